package pe.com.rennero.taxicommunityconductor.pushsiedevsservice.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Unknown JSON fields are skipped, so payloads with extra fields still deserialize. Jackson also
 * relies on the no-argument constructor to build the bean.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeanMensajePush {	
	/**
	 * DaoPushService stores the current time as idMensaje instead of this value.
	 */
	@JsonProperty
	private int idMensajePush;
	@JsonProperty
	private int tipoMensaje;
	/**
	 * Text fields start empty, so a payload that omits them leaves "" rather than null. An
	 * explicit null from JSON, a setter or the full constructor still gets through.
	 */
	@JsonProperty
	private String tituloMensaje = "";
	@JsonProperty
	private String cuerpoMensaje = "";
	@JsonProperty
	private String value = "";
	@JsonProperty
	private String topic = "";
	/**
	 * fnExistNotification matches on this value to tell whether the notification is already
	 * stored.
	 */
	@JsonProperty
	private int idNotificacion;
	
	/**
	 * Constructor vacio
	 */
	public BeanMensajePush(){
		super();
	}
		
	public BeanMensajePush(int idMensajePush, int tipoMensaje, String tituloMensaje, String cuerpoMensaje, String value,
			String topic,int idNotificacion) {
		super();
		this.idMensajePush = idMensajePush;
		this.tipoMensaje = tipoMensaje;
		this.tituloMensaje = tituloMensaje;
		this.cuerpoMensaje = cuerpoMensaje;
		this.value = value;
		this.topic = topic;
		this.idNotificacion = idNotificacion;
	}

	/**
	 * @return the idMensajePush
	 */
	public int getIdMensajePush() {
		return idMensajePush;
	}
	/**
	 * @param idMensajePush the idMensajePush to set
	 */
	public void setIdMensajePush(int idMensajePush) {
		this.idMensajePush = idMensajePush;
	}
	/**
	 * @return the tipoMensaje
	 */
	public int getTipoMensaje() {
		return tipoMensaje;
	}
	/**
	 * @param tipoMensaje the tipoMensaje to set
	 */
	public void setTipoMensaje(int tipoMensaje) {
		this.tipoMensaje = tipoMensaje;
	}
	/**
	 * @return the tituloMensaje
	 */
	public String getTituloMensaje() {
		return tituloMensaje;
	}
	/**
	 * @param tituloMensaje the tituloMensaje to set
	 */
	public void setTituloMensaje(String tituloMensaje) {
		this.tituloMensaje = tituloMensaje;
	}
	/**
	 * @return the cuerpoMensaje
	 */
	public String getCuerpoMensaje() {
		return cuerpoMensaje;
	}
	/**
	 * @param cuerpoMensaje the cuerpoMensaje to set
	 */
	public void setCuerpoMensaje(String cuerpoMensaje) {
		this.cuerpoMensaje = cuerpoMensaje;
	}
	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}
	/**
	 * @return the topic
	 */
	public String getTopic() {
		return topic;
	}
	/**
	 * @param topic the topic to set
	 */
	public void setTopic(String topic) {
		this.topic = topic;
	}

	/**
	 * @return the idNotificacion
	 */
	public int getIdNotificacion() {
		return idNotificacion;
	}

	/**
	 * @param idNotificacion the idNotificacion to set
	 */
	public void setIdNotificacion(int idNotificacion) {
		this.idNotificacion = idNotificacion;
	}
	
}
