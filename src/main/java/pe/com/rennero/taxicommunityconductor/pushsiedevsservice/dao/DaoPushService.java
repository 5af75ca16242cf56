package pe.com.rennero.taxicommunityconductor.pushsiedevsservice.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.bean.BeanMensajePush;
import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.service.ConfiguracionPush;
import pe.com.selnelia.dao.DAOGestor;

/**
 * Clase Data Access Object de Messaging Push Service
 */
public class DaoPushService extends DAOGestor {

	/**Atributo que contiene el valor de la respuesta de una operacion en bd*/
	int responseConsulta;
	
	/**
	 * Constructor de la clase
	 * @param poContext Contexto actual de la aplicacion
	 */
	public DaoPushService(Context poContext) {
		// Every instance works on the database named by ConfiguracionPush.getDbName().
		super(poContext, ConfiguracionPush.getDbName());

	}

	/**
	 * Metodo para agregar un nuevo registro en la tabla TRMensajesPush, usando la hora actual como idMensaje.
	 * @param poBeanMensajePush mensaje push a grabar
	 * @return true si la insercion se ejecuto correctamente, false en otro caso
	 */
	public boolean fnGrabarMensajePush(BeanMensajePush poBeanMensajePush) {
		boolean lbResultado;
		try {
			String lsQuerys;
			List<String> lstQuerys = new ArrayList<String>();
			
			// Insertando mensaje push
			StringBuffer lsSqlAltaOF = new StringBuffer();
			lsSqlAltaOF.append("INSERT INTO TRMensajesPush (idMensaje, tipoMensaje, tituloMensaje, cuerpoMensaje, value, topic,idNotificacion) VALUES (");
			// The current time in milliseconds becomes idMensaje. Two messages saved within the
			// same millisecond get the same id.
			lsSqlAltaOF.append(System.currentTimeMillis()).append(",");
			lsSqlAltaOF.append(poBeanMensajePush.getTipoMensaje()).append(",'");
			// Text values go inside single quotes, with each quote doubled. A null value is
			// appended by StringBuffer as the four letters null, so it is stored as the string
			// 'null' rather than SQL NULL.
			lsSqlAltaOF.append(fnEscaparTexto(poBeanMensajePush.getTituloMensaje())).append("','");
			lsSqlAltaOF.append(fnEscaparTexto(poBeanMensajePush.getCuerpoMensaje())).append("','");
			lsSqlAltaOF.append(fnEscaparTexto(poBeanMensajePush.getValue())).append("','");
			lsSqlAltaOF.append(fnEscaparTexto(poBeanMensajePush.getTopic())).append("','");
			// idNotificacion is written inside quotes, as a text literal.
			lsSqlAltaOF.append(poBeanMensajePush.getIdNotificacion()).append("')");
			lsQuerys = lsSqlAltaOF.toString();
			lstQuerys.add(lsQuerys);			
			Log.v(getClass().getSimpleName(), "SQL <fnGrabarMensajePush>: " + lsSqlAltaOF.toString());

			// Runs as a one-statement batch. Any exception while building or running it returns
			// false.
			lbResultado =  executeSQLBatch(lstQuerys);
		} catch (Exception e) {
			lbResultado = false;
			Log.e(getClass().getSimpleName(), "Error SQL <fnGrabarMsgPred>: " + e.getMessage());
		}
		return lbResultado;
	}
	
	/**
	 * Returns true when at least one stored message has this idNotificacion. Returns false when
	 * none matches or on any error.
	 */
	public boolean fnExistNotification(int piIdNotificacion){
		
		boolean lbResultado = false;
		try {
			
			List<String> lstQuerys = new ArrayList<String>();
			
			StringBuffer lsSqlSelect = new StringBuffer();
			
			lsSqlSelect.append("Select idNotificacion ");
			lsSqlSelect.append("FROM TRMensajesPush ");
			lsSqlSelect.append("WHERE idNotificacion = ").append(piIdNotificacion).append(";");
			
			String historicoQuery =lsSqlSelect.toString();
			lstQuerys.add(historicoQuery);	
			
			Log.v(getClass().getSimpleName(), "SQL <fnExistNotification>: " +lsSqlSelect.toString());
			
			getSQLQuery(lsSqlSelect.toString(), new RowListener() {

				@Override
				public void setRow(long poPsition, Cursor poCur) throws Exception {
					// Any row counts as a match; its content is never read.
					setObject(true);
				}
			});
			
			// A null object is read as no match.
			lbResultado = getObject()==null?false:(Boolean) getObject();
			
		}catch (Exception e) {
			lbResultado = false;
			Log.e(getClass().getSimpleName(), "Error SQL <fnExistNotification>: " + e.getMessage());
		}
		return lbResultado;
		
	}
	
	/**
	 * Obtiene el valor del campo useServerBackup de la tabla TRConductor
	 * @return true si useServerBackup vale 1, false en otro caso
	 */
	public boolean fnVerUseServerBackup() {
		Log.i("DaoMaestros", "fnVeruseServerBackup");
		try {
			//Creando query
			StringBuilder loSbSql = new StringBuilder();

			loSbSql.append(" Select ");
			loSbSql.append(" useServerBackup");
			loSbSql.append(" from TRConductor ");
			// Only the row with the lowest idConductor is read.
			loSbSql.append(" Order by idConductor ASC Limit 1 ");

			Log.i(getClass().getSimpleName(), "SQL <fnVeruseServerBackup" + loSbSql.toString());

			getSQLQuery(loSbSql.toString(), new RowListener() {
				@Override
				public void setRow(long poPsition, Cursor loCursor) throws Exception {

					int liIdx = 0;
					// Stored in a field because the anonymous listener cannot assign an enclosing
					// local variable.
					responseConsulta = loCursor.getInt(liIdx++);
				}
			});

			// The field is not reset before the query, so with no rows the result follows an
			// earlier call's value. On a new instance that value is 0, giving false.
			if (responseConsulta == 1) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Actualiza valor del campo useServerBackup del objecto TRConductor
	 * @param useServerBackUp con true actualiza el campo con 1, 0 caso contrario
	 * @return true si la actualizacion se ejecuto correctamente, false en otro caso
	 */
	public boolean fnActualizarUseServerBackUp(boolean useServerBackUp) {
		boolean lbResultado = false;
		try {
			StringBuffer lsQueryBD = new StringBuffer();

			// There is no WHERE clause, so every row in TRConductor is updated, while
			// fnVerUseServerBackup reads only the lowest idConductor.
			lsQueryBD.append(" UPDATE TRConductor SET ");
			if (useServerBackUp) {
				lsQueryBD.append(" useServerBackup = ").append(1);
			} else {
				lsQueryBD.append(" useServerBackUp = ").append(0);
			}

			Log.i(getClass().getSimpleName(), "SQL <fnActualizarUseServerBackUp>: " + lsQueryBD.toString());

			// Errors are logged and the method returns false.
			lbResultado = executeSQLQuery(lsQueryBD.toString());
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "Error SQL <fnActualizarUseServerBackUp>: " + e.getMessage());
		}
		return lbResultado;
	}

	/**
	 * Duplica las comillas simples para usar el texto dentro de un literal SQL
	 * @param psValor texto a escapar, puede ser null
	 * @return texto escapado, o null si psValor es null
	 */
	private static String fnEscaparTexto(String psValor) {
		// For example, O'Brien becomes O''Brien.
		return psValor == null ? null : psValor.replace("'", "''");
	}
}
