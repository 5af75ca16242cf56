/*
 * Wraps the SOAP operations of the driver backend. Each public sub method hands an anonymous
 * NexSOAPWebServiceHTTPConexion callback to the inherited subInitializeHttpConexion, and a private
 * fnCall helper names the remote operation and attaches its string parameters. In most callbacks,
 * subConnect runs the helper and stores a bean on the HttpConexion: either the server's JSON reply
 * parsed with BeanMapper, or a local bean holding an error id and message when the call throws.
 * subPostConnect then reads that bean back and reports its result id and text through
 * subSetHttpResponseIdMessage. The steps share state only through the connection's response object
 * and the inherited ioContext and URL fields.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanComando;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanDescMaestConduc;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanDisponiblesPorZonas;
import com.fenlero.driver.bean.BeanGcm;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanHistorialServicio;
import com.fenlero.driver.bean.BeanInfoApp;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.bean.BeanPromocion;
import com.fenlero.driver.bean.BeanResumenServicio;
import com.fenlero.driver.bean.BeanServActEstado;
import com.fenlero.driver.bean.BeanServicio;
import com.fenlero.driver.bean.BeanTipoPago;
import com.fenlero.driver.bean.BeanTipoPagoPorEmpresa;
import com.fenlero.driver.bean.BeanTracking;
import com.fenlero.driver.bean.BeanVerificarTerminoServicio;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.conection.SOAPWebService;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.Utilitario;

/**
 * Clase para consumo de webservice
 */
public class WSServiciosConductor extends SOAPWebService {

    /**
     * Public constant holding an endpoint text. The constructors below do not read it; they take
     * the service name and namespace from Configuracion.
     */
    public static final String WS_NAMESERVICE = "http://203.0.113.162/WSMovil/WServiceMovil.asmx";



    /**
     * Passes the configured service name and namespace to the base SOAP client. The declared
     * checked exception comes from the superclass constructor, so callers must handle it before
     * any request method can be used.
     */
    public WSServiciosConductor(Context poContext) throws NexSOAPWebServiceException {
        super(poContext, Configuracion.WS_SERVICE_NAME, Configuracion.WS_NAMESPACE);
    }

    /**
     * Same as the plain constructor, but also forwards a process code to the superclass. That code
     * is only passed through here; its meaning is defined by the base class.
     */
    public WSServiciosConductor(Context poContext, int process) throws NexSOAPWebServiceException {
        super(poContext, Configuracion.WS_SERVICE_NAME, Configuracion.WS_NAMESPACE, process);
    }

    /**
     * Also forwards the useServerBackup flag as the last superclass argument. Which server
     * actually receives the requests is decided by the base class, not here.
     */
    public WSServiciosConductor(Context poContext, int process, boolean useServerBackup) throws NexSOAPWebServiceException {
        super(poContext, Configuracion.WS_SERVICE_NAME, Configuracion.WS_NAMESPACE, process, useServerBackup);
    }

    /**
     * @param poBeanConductor bean conductor en json string
     */
    //********************************************METODOS*********************************************
    public void subValidarConductor(final String poBeanConductor, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {
        // Registers this request with the inherited connection machinery, passing the localized
        // "connecting" text and the caller's activity type. poBeanConductor must already be the
        // driver bean serialized as JSON, because it is sent unchanged as a string parameter.
        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subPreConnect(HttpConexion httpConexion) {
                // Checks coverage with Utilitario.fnVerSignal. Without signal it only shows the
                // out-of-coverage toast and returns normally; nothing in this hook cancels the
                // request.
                if (!Utilitario.fnVerSignal(ioContext)) {
                    Utilitario.showToast(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                // Starts empty so the finally block can tell a received reply from a failed call.
                // When the helper throws, the assignment inside try never completes, so this stays
                // at zero length.
                String lsResponse = "";

                // Fallback result. It survives only when no reply text arrives, and the catch
                // block writes the error id and message into it.
                BeanConductor beanConductorResp = new BeanConductor();

                try {
                    // Runs the SOAP call synchronously inside this hook and receives the server's
                    // reply as a JSON string.
                    lsResponse = fnCallWMValidarConductor(poBeanConductor);
                    Log.v("respuesta del WM: ", lsResponse);
                } catch (Exception e) {
                    // Errors are split into two cases. An exception without a message, such as a
                    // bare NullPointerException, gets ERROR_NOMSG and the localized retry text. An
                    // exception carrying a message gets ERROR_SERVER and that message verbatim;
                    // for example, an exception with message "timeout" yields ERROR_SERVER with
                    // "timeout".
                    if (e.getMessage() == null) {
                        beanConductorResp.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanConductorResp.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanConductorResp.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanConductorResp.setResultado(e.getMessage());
                    }
                    // The return does not skip the finally block. Finally runs next, finds
                    // lsResponse still empty, and stores the error bean filled above.
                    return;
                } finally {
                    // On success the parsed bean replaces the fallback, so the result id and
                    // message come from the server's JSON rather than from local values.
                    if (!lsResponse.isEmpty()) {
                        beanConductorResp = BeanMapper.fromJson(lsResponse, BeanConductor.class);
                    }
                    // Runs on both the success and the failure path, so the bean reaches
                    // subPostConnect through the connection object either way.
                    poHttpConexion.setHttpResponseObject(beanConductorResp);
                }
            }

            // Left empty for this request; the result is handled in subConnect and subPostConnect
            // instead.
            @Override
            public void subCallHttpResponse(HttpConexion httpConexion) {

            }

            @Override
            public void subPostConnect(HttpConexion httpConexion) {
                // Skips reporting if no response object was stored. The cast assumes the object is
                // the BeanConductor that subConnect set.
                if (httpConexion.getHttpResponseObject() != null) {
                    final BeanConductor beanConductorResponse = (BeanConductor) httpConexion.getHttpResponseObject();
                    // Maps the integer result id back to an EnumServerResponse value and pairs it
                    // with the result text. The base class therefore receives the outcome in one
                    // form, whether it came from the server or from the catch block.
                    httpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanConductorResponse.getIdResultado()), beanConductorResponse.getResultado());
                }
            }
        });
    }

    /**
     * Sends the wmValidarConductor operation with one string parameter and returns the response
     * object converted with toString. SOAP failures propagate as exceptions to subConnect's catch
     * block.
     */
    private String fnCallWMValidarConductor(final String wpBeanConductor) throws NexSOAPWebServiceException {

        // URL is the inherited endpoint field; logging it shows which server this call targeted.
        Log.v("WMValidarConductor", "URL WS: " + URL);
        Log.v("WMValidarConductor", "WM = fnCallWMValidarConductor");
        // The operation name must match the remote service exactly. The anonymous property
        // callback is where request parameters are attached.
        return fnConsumeHTTPSOAPPrimitive("wmValidarConductor", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                // wpBeanConductor is the parameter name the service expects. Renaming it here
                // without a matching server change breaks the call.
                addProperty("wpBeanConductor", wpBeanConductor, String.class);
            }
        }).toString();

    }

    /**
     * @param poIdConductor id del conductor
     */
    //********************************************METODOS*********************************************
    public void subDescMaestConduc(final String poIdConductor, final String poVersionApp, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {
        // Fetches the master description for a driver. Unlike most requests here, it sends two
        // plain strings, the driver id and the app version, rather than a JSON bean.
        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subPreConnect(HttpConexion httpConexion) {
                if (!Utilitario.fnVerSignal(ioContext)) {
                    Utilitario.showToast(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String lsResponse = "";

                // Default BeanDescMaestConduc that carries the error id and text when the call
                // throws; otherwise the parsed reply replaces it.
                BeanDescMaestConduc beanDescMaestCResp = new BeanDescMaestConduc();

                try {
                    lsResponse = fnCallWMDescMaestConduc(poIdConductor,poVersionApp);
                    Log.v("respuesta del WM: ", lsResponse);
                } catch (Exception e) {
                    // Same two-way split as the other requests: a null message gives ERROR_NOMSG
                    // with the localized retry text, and any other message gives ERROR_SERVER with
                    // the exception text.
                    if (e.getMessage() == null) {
                        beanDescMaestCResp.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanDescMaestCResp.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanDescMaestCResp.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanDescMaestCResp.setResultado(e.getMessage().toString());
                    }

                    // Control passes to finally, which stores this error bean because lsResponse
                    // is still empty.
                    return;
                } finally {
                    // A non-empty reply is deserialized into BeanDescMaestConduc. An empty reply
                    // from a successful call keeps the freshly constructed bean, whose id and
                    // message were never set here.
                    if (!lsResponse.isEmpty()) {
                        beanDescMaestCResp = BeanMapper.fromJson(lsResponse, BeanDescMaestConduc.class);
                    }
                    // Stores whichever bean was chosen so that subPostConnect can read it from the
                    // same connection.
                    poHttpConexion.setHttpResponseObject(beanDescMaestCResp);
                }
            }

            @Override
            public void subCallHttpResponse(HttpConexion httpConexion) {

            }

            @Override
            public void subPostConnect(HttpConexion httpConexion) {
                if (httpConexion.getHttpResponseObject() != null) {
                    final BeanDescMaestConduc respDescMaesCond = (BeanDescMaestConduc) httpConexion.getHttpResponseObject();
                    // Reports the result id and text of the stored bean, whether it was parsed
                    // from the server or filled in by the catch block.
                    httpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(respDescMaesCond.getIdResultado()), respDescMaesCond.getResultado());
                }
            }
        });
    }

    /**
     * Sends wmDescMaestConductor with the driver id and app version. Both values are written to
     * the verbose log before sending.
     */
    private String fnCallWMDescMaestConduc(final String wpidConductor, final String wpVersionApp) throws NexSOAPWebServiceException {

        Log.v("WMDescMaestConduc", "URL WS: " + URL);
        Log.v("WMDescMaestConduc", "WM wmDescMaestConductor = fnCallWMDescMaestConduc "
                + "wpIdConductor: " + wpidConductor + " wpVersionApp:" + wpVersionApp);
        return fnConsumeHTTPSOAPPrimitive("wmDescMaestConductor", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                // The wire name is wpIdConductor with an uppercase I, although the Java argument
                // is spelled wpidConductor. The server matches on the wire name.
                addProperty("wpIdConductor", wpidConductor, String.class);
                addProperty("wpVersionApp", wpVersionApp, String.class);
            }
        }).toString();

    }

    /**
     * @param poIdConductor id del conductor
     */
    //********************************************METODOS*********************************************
    public void subListarHistorialServ(final String poIdConductor, final String poIdMovil, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {
        // Requests the service history for a driver and a mobile unit; both ids travel as separate
        // string parameters.
        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subPreConnect(HttpConexion httpConexion) {
                if (!Utilitario.fnVerSignal(ioContext)) {
                    Utilitario.showToast(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String lsResponse = "";

                // Error carrier for this request. It is stored only when no reply text was
                // received.
                BeanHistorialServicio beanHistorialServicio = new BeanHistorialServicio();

                try {
                    lsResponse = fnCallWMListarHistorialServ(poIdConductor, poIdMovil);
                    Log.v("respuesta del WM: ", lsResponse);
                } catch (Exception e) {
                    // A failure without a message becomes ERROR_NOMSG with the generic retry text;
                    // a failure with a message becomes ERROR_SERVER carrying that message.
                    if (e.getMessage() == null) {
                        beanHistorialServicio.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanHistorialServicio.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanHistorialServicio.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanHistorialServicio.setResultado(e.getMessage().toString());
                    }

                    // Finally still runs after this return and keeps this bean, because lsResponse
                    // is empty.
                    return;

                } finally {
                    // Chooses the bean with a conditional expression. An empty lsResponse, which
                    // is always the case after a failure, keeps the local bean; any other text is
                    // parsed into a new BeanHistorialServicio.
                    final BeanHistorialServicio respBeanHistServ = lsResponse.isEmpty() ? beanHistorialServicio : BeanMapper.fromJson(lsResponse, BeanHistorialServicio.class);
                    poHttpConexion.setHttpResponseObject(respBeanHistServ);
                }
            }

            @Override
            public void subCallHttpResponse(HttpConexion httpConexion) {

            }

            @Override
            public void subPostConnect(HttpConexion httpConexion) {
                if (httpConexion.getHttpResponseObject() != null) {
                    // Assumes the stored object is the BeanHistorialServicio placed by subConnect;
                    // the null check skips reporting otherwise.
                    final BeanHistorialServicio respBeanHistServ = (BeanHistorialServicio) httpConexion.getHttpResponseObject();
                    httpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(respBeanHistServ.getIdResultado()), respBeanHistServ.getResultado());
                }
            }
        });
    }

    /**
     * Sends wmListarHistorialServ with the driver id and the mobile id, both of which are written
     * to the verbose log first.
     */
    private String fnCallWMListarHistorialServ(final String wpidConductor, final String wpidMovil) throws NexSOAPWebServiceException {

        Log.v("WMListarHistorialServ", "URL WS: " + URL);
        Log.v("WMListarHistorialServ", "WM = fnCallWMListarHistorialServ "
                + "[wpidConductor = " + wpidConductor + "]"
                + "[wpidConductor = " + wpidMovil + "]"
        );
        return fnConsumeHTTPSOAPPrimitive("wmListarHistorialServ", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                // These parameter names use a lowercase "id" (wpidConductor, wpidMovil), unlike
                // wpIdConductor in wmDescMaestConductor. Each must match its own operation's
                // contract.
                addProperty("wpidConductor", wpidConductor, String.class);
                addProperty("wpidMovil", wpidMovil, String.class);
            }
        }).toString();

    }

    /**
     * @param poIdConductor id del conductor
     */
    //********************************************METODOS*********************************************
    public void subListarServPreAsig(final String poIdConductor, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {
        // Lists the services pre-assigned to the given driver; the reply is parsed into
        // BeanServicio.
        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subPreConnect(HttpConexion httpConexion) {
                if (!Utilitario.fnVerSignal(ioContext)) {
                    Utilitario.showToast(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String lsResponse = "";

                // Local BeanServicio that holds the error id and text if the SOAP call fails.
                BeanServicio beanServicio = new BeanServicio();

                try {
                    lsResponse = fnCallWMListarServPreAsig(poIdConductor);
                    Log.v("respuesta del WM: ", lsResponse);
                } catch (Exception e) {
                    // With no exception message the user sees the localized retry text; otherwise
                    // the exception message itself becomes the result text under ERROR_SERVER.
                    if (e.getMessage() == null) {
                        beanServicio.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanServicio.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanServicio.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanServicio.setResultado(e.getMessage().toString());
                    }

                    // Ends the catch, but finally still runs and stores the error bean, because
                    // lsResponse stayed empty.
                    return;
                } finally {
                    // The reassignment happens only for a non-empty reply, so a failed call's
                    // error fields are never overwritten by parsing.
                    if (!lsResponse.isEmpty()) {
                        beanServicio = BeanMapper.fromJson(lsResponse, BeanServicio.class);
                    }
                    poHttpConexion.setHttpResponseObject(beanServicio);
                }
            }

            @Override
            public void subCallHttpResponse(HttpConexion httpConexion) {

            }

            @Override
            public void subPostConnect(HttpConexion httpConexion) {
                if (httpConexion.getHttpResponseObject() != null) {
                    // The cast matches the BeanServicio type stored in subConnect. Changing one
                    // type without the other would fail at this line.
                    final BeanServicio respBeanServ = (BeanServicio) httpConexion.getHttpResponseObject();
                    httpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(respBeanServ.getIdResultado()), respBeanServ.getResultado());
                }
            }
        });
    }

    /**
     * Sends wmListarServPreAsig with the single parameter wpidConductor.
     */
    private String fnCallWMListarServPreAsig(final String wpidConductor) throws NexSOAPWebServiceException {

        Log.v("WMListarServPreAsig", "URL WS: " + URL);
        Log.v("WMListarServPreAsig", "WM = fnCallWMListarServPreAsig "
                + "[wpidConductor = " + wpidConductor + "]"
        );
        return fnConsumeHTTPSOAPPrimitive("wmListarServPreAsig", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpidConductor", wpidConductor, String.class);
            }
        }).toString();

    }

    /**
     * Responder mensaje
     * @param poBeanMensaje obbjeto de BeanMensaje
     */
    //********************************************METODOS*********************************************
    public void subResponderMensaje(final String poBeanMensaje, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {
        // Sends a reply to a message. poBeanMensaje is the message bean already serialized to JSON
        // and travels as the wpBeanMensaje parameter.
        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subPreConnect(HttpConexion httpConexion) {
                if (!Utilitario.fnVerSignal(ioContext)) {
                    Utilitario.showToast(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String lsResponse = "";

                // Both message operations read their reply as BeanMensajeEntrante, so this bean
                // carries the result id and text.
                BeanMensajeEntrante beanMensajeEntranteResp = new BeanMensajeEntrante();

                try {
                    lsResponse = fnCallWMResponderMensaje(poBeanMensaje);
                    Log.v("respuesta del WM: ", lsResponse);
                } catch (Exception e) {
                    // A missing exception message maps to ERROR_NOMSG with the retry text; a
                    // present one maps to ERROR_SERVER with that text.
                    if (e.getMessage() == null) {
                        beanMensajeEntranteResp.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanMensajeEntranteResp.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanMensajeEntranteResp.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanMensajeEntranteResp.setResultado(e.getMessage().toString());
                    }

                    // Finally follows this return and stores the error bean, since no reply text
                    // was assigned.
                    return;
                } finally {
                    if (!lsResponse.isEmpty()) {
                        // Only a non-empty reply is parsed; the parsed bean then supplies the id
                        // and message reported in subPostConnect.
                        beanMensajeEntranteResp = BeanMapper.fromJson(lsResponse, BeanMensajeEntrante.class);
                    }
                    poHttpConexion.setHttpResponseObject(beanMensajeEntranteResp);
                }
            }

            @Override
            public void subCallHttpResponse(HttpConexion httpConexion) {

            }

            @Override
            public void subPostConnect(HttpConexion httpConexion) {
                if (httpConexion.getHttpResponseObject() != null) {
                    final BeanMensajeEntrante beanMensajeEntranteResponse = (BeanMensajeEntrante) httpConexion.getHttpResponseObject();
                    // Reports the outcome stored by subConnect as an enum value plus text.
                    httpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanMensajeEntranteResponse.getIdResultado()), beanMensajeEntranteResponse.getResultado());
                }
            }
        });
    }

    /**
     * Logs the full message JSON, then sends it to wmResponderMensaje.
     */
    private String fnCallWMResponderMensaje(final String wpBeanMensaje) throws NexSOAPWebServiceException {

        Log.v("WMResponderMensaje", "URL WS: " + URL);
        Log.v("WMResponderMensaje", "WM = fnCallWMResponderMensaje "
                + "[wpBeanMensaje = " + wpBeanMensaje + "]"
        );
        return fnConsumeHTTPSOAPPrimitive("wmResponderMensaje", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpBeanMensaje", wpBeanMensaje, String.class);
            }
        }).toString();

    }

    /**
     * @param poBeanMensaje bean del mensaje en json string
     */
    //********************************************METODOS*********************************************
    public void subEnviarMensaje(final String poBeanMensaje, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {
        // Sends a new message. The flow matches subResponderMensaje, but the target is
        // wmEnviarMensaje; the reply is likewise read as BeanMensajeEntrante.
        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subPreConnect(HttpConexion httpConexion) {
                if (!Utilitario.fnVerSignal(ioContext)) {
                    Utilitario.showToast(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String lsResponse = "";

                // Error carrier for this send. It is replaced by the parsed reply when one
                // arrives.
                BeanMensajeEntrante beanMensajeEntranteResp = new BeanMensajeEntrante();

                try {
                    lsResponse = fnCallWMEnviarMensaje(poBeanMensaje);
                    Log.v("respuesta del WM: ", lsResponse);
                } catch (Exception e) {
                    // Same split: ERROR_NOMSG with the generic text when the exception has no
                    // message, ERROR_SERVER with the message otherwise.
                    if (e.getMessage() == null) {
                        beanMensajeEntranteResp.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanMensajeEntranteResp.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanMensajeEntranteResp.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanMensajeEntranteResp.setResultado(e.getMessage().toString());
                    }

                    // Finally still runs; with lsResponse empty it keeps this error bean.
                    return;
                } finally {
                    if (!lsResponse.isEmpty()) {
                        beanMensajeEntranteResp = BeanMapper.fromJson(lsResponse, BeanMensajeEntrante.class);
                    }
                    // Stores the bean for subPostConnect on both the success and the failure path.
                    poHttpConexion.setHttpResponseObject(beanMensajeEntranteResp);
                }
            }

            @Override
            public void subCallHttpResponse(HttpConexion httpConexion) {

            }

            @Override
            public void subPostConnect(HttpConexion httpConexion) {
                if (httpConexion.getHttpResponseObject() != null) {
                    final BeanMensajeEntrante beanMensajeEntranteResponse = (BeanMensajeEntrante) httpConexion.getHttpResponseObject();
                    // Converts the stored integer id to EnumServerResponse and hands it with the
                    // result text to the connection.
                    httpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanMensajeEntranteResponse.getIdResultado()), beanMensajeEntranteResponse.getResultado());
                }
            }
        });
    }

    /**
     * Sends wmEnviarMensaje with the message JSON as wpBeanMensaje, logging the JSON first.
     */
    private String fnCallWMEnviarMensaje(final String wpBeanMensaje) throws NexSOAPWebServiceException {

        Log.v("WMEnviarMensaje", "URL WS: " + URL);
        Log.v("WMEnviarMensaje", "WM = fnCallWMEnviarMensaje "
                + "[wpBeanMensaje = " + wpBeanMensaje + "]"
        );
        return fnConsumeHTTPSOAPPrimitive("wmEnviarMensaje", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpBeanMensaje", wpBeanMensaje, String.class);
            }
        }).toString();

    }

    /**
     * @param poDetBeanTracking bean del tracking
     */
    //********************************************METODOS*********************************************
    public void subRegistrarPosicion(final String poDetBeanTracking, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {
        // Posts a tracking position. Its error handling differs from every other request in this
        // class, as traced in subConnect below.
        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subPreConnect(HttpConexion httpConexion) {
                if (!Utilitario.fnVerSignal(ioContext)) {
                    Utilitario.showToast(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String lsResponse = "";

                // This initial bean is never stored: the finally block always reassigns it from
                // the parsed reply.
                BeanTracking respBeanTracking = new BeanTracking();

                try {
                    lsResponse = fnCallWMRegistrarPosicion(poDetBeanTracking);
                    Log.v("respuesta del WM: ", lsResponse);
                } catch (Exception e) {
                    // On failure nothing is recorded. No error id or message is set, and control
                    // goes straight to finally with lsResponse still empty.
                    return;
                } finally {
                    // Parses lsResponse unconditionally, including the empty string left after a
                    // failure. What BeanMapper.fromJson returns or throws for that input decides
                    // what subPostConnect sees.
                    respBeanTracking = BeanMapper.fromJson(lsResponse, BeanTracking.class);
                    poHttpConexion.setHttpResponseObject(respBeanTracking);
                }
            }

            @Override
            public void subCallHttpResponse(HttpConexion httpConexion) {

            }

            @Override
            public void subPostConnect(HttpConexion httpConexion) {
                // Only casts the stored object. No result id or message is passed to
                // subSetHttpResponseIdMessage for this request, so its outcome is not reported
                // through the connection.
                if (httpConexion.getHttpResponseObject() != null) {
                    final BeanTracking respBeanTracking = (BeanTracking) httpConexion.getHttpResponseObject();
                }
            }
        });
    }

    /**
     * Sends wmRegistrarPosicion with the tracking detail JSON as wpDetBeanTracking.
     */
    private String fnCallWMRegistrarPosicion(final String wpDetBeanTracking) throws NexSOAPWebServiceException {

        Log.v("WMRegistrarPosicion", "URL WS: " + URL);
        Log.v("WMRegistrarPosicion", "WM = fnCallWMRegistrarPosicion "
                + "[wpDetBeanTracking = " + wpDetBeanTracking + "]"
        );
        return fnConsumeHTTPSOAPPrimitive("wmRegistrarPosicion", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpDetBeanTracking", wpDetBeanTracking, String.class);
            }
        }).toString();

    }

    //********************************************METODOS*********************************************
    public void subVerPromociones(final String poDetBeanProm, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {
        // Queries promotions. poDetBeanProm is sent as the wpDetBeanProm string, and the reply is
        // parsed into BeanPromocion.
        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subPreConnect(HttpConexion httpConexion) {
                if (!Utilitario.fnVerSignal(ioContext)) {
                    Utilitario.showToast(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String lsResponse = "";

                // Holds the error result when the promotions call throws.
                BeanPromocion beanPromocionResp = new BeanPromocion();

                try {
                    lsResponse = fnCallWMVerPromociones(poDetBeanProm);
                    Log.v("respuesta del WM: ", lsResponse);
                } catch (Exception e) {
                    // No message gives ERROR_NOMSG with the retry text; a message gives
                    // ERROR_SERVER with that text.
                    if (e.getMessage() == null) {
                        beanPromocionResp.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanPromocionResp.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanPromocionResp.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanPromocionResp.setResultado(e.getMessage().toString());
                    }

                    // Finally runs after this return and stores the error bean, because lsResponse
                    // is still empty.
                    return;
                } finally {
                    if (!lsResponse.isEmpty()) {
                        // Replaces the fallback with the server's reply only when some text came
                        // back.
                        beanPromocionResp = BeanMapper.fromJson(lsResponse, BeanPromocion.class);
                    }
                    poHttpConexion.setHttpResponseObject(beanPromocionResp);
                }
            }

            @Override
            public void subCallHttpResponse(HttpConexion httpConexion) {

            }

            @Override
            public void subPostConnect(HttpConexion httpConexion) {
                if (httpConexion.getHttpResponseObject() != null) {
                    final BeanPromocion beanPromocionResponse = (BeanPromocion) httpConexion.getHttpResponseObject();
                    // Passes the stored result id and text to the connection as the outcome of
                    // this request.
                    httpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanPromocionResponse.getIdResultado()), beanPromocionResponse.getResultado());
                }
            }
        });
    }

    /**
     * Sends wmVerPromociones with one string parameter, logged before sending.
     */
    private String fnCallWMVerPromociones(final String wpDetBeanProm) throws NexSOAPWebServiceException {

        Log.v("WMVerPromociones", "URL WS: " + URL);
        Log.v("WMVerPromociones", "WM = fnCallWMVerPromociones "
                + "[wpDetBeanProm = " + wpDetBeanProm + "]"
        );
        return fnConsumeHTTPSOAPPrimitive("wmVerPromociones", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpDetBeanProm", wpDetBeanProm, String.class);
            }
        }).toString();

    }

    /**
     * @param beanServActEstadoJson bean de actualizar estado en json string
     */
    //********************************************METODOS*********************************************
    public void subActualizarEstado(final String beanServActEstadoJson, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {
        // String overload: takes the state-change bean already serialized as JSON and posts it to
        // wmActualizarEstado. The reply is read as BeanServicio, not as BeanServActEstado.
        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subPreConnect(HttpConexion httpConexion) {
                if (!Utilitario.fnVerSignal(ioContext)) {
                    Utilitario.showToast(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String lsResponse = "";

                // Error carrier of the reply type BeanServicio.
                BeanServicio beanServicioResp = new BeanServicio();

                try {

                    // The JSON is passed through untouched; callers are responsible for producing
                    // it.
                    lsResponse = fnCallWMActualizarEstado(beanServActEstadoJson);
                    Log.v("respuesta del WM: ", lsResponse);
                } catch (Exception e) {
                    // No message gives ERROR_NOMSG with the generic text; a message gives
                    // ERROR_SERVER with that text.
                    if (e.getMessage() == null) {
                        beanServicioResp.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanServicioResp.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanServicioResp.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanServicioResp.setResultado(e.getMessage().toString());
                    }

                    // Finally still runs and stores this bean, since lsResponse was never
                    // assigned.
                    return;
                } finally {
                    if (!lsResponse.isEmpty()) {
                        // A non-empty reply becomes the reported result; an empty one keeps the
                        // local bean.
                        beanServicioResp = BeanMapper.fromJson(lsResponse, BeanServicio.class);
                    }
                    poHttpConexion.setHttpResponseObject(beanServicioResp);
                }
            }

            @Override
            public void subCallHttpResponse(HttpConexion httpConexion) {

            }

            @Override
            public void subPostConnect(HttpConexion httpConexion) {
                if (httpConexion.getHttpResponseObject() != null) {
                    final BeanServicio beanServicioResponse = (BeanServicio) httpConexion.getHttpResponseObject();
                    // Reports the outcome of the state change through the connection.
                    httpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanServicioResponse.getIdResultado()), beanServicioResponse.getResultado());
                }
            }
        });
    }//********************************************METODOS*********************************************
    /**
     * Bean overload: it serializes poBeanServActEstado itself, then follows the same request,
     * parsing and reporting path through fnCallWMActualizarEstado.
     */
    public void subActualizarEstado(final BeanServActEstado poBeanServActEstado, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {
        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subPreConnect(HttpConexion httpConexion) {
                if (!Utilitario.fnVerSignal(ioContext)) {
                    Utilitario.showToast(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String lsResponse = "";

                // Error carrier; as in the string overload, the reply type is BeanServicio.
                BeanServicio beanServicioResp = new BeanServicio();

                try {
                    // Serialization happens inside the try, so any exception from
                    // BeanMapper.toJson is reported through the same ERROR_NOMSG / ERROR_SERVER
                    // split as a failed network call.
                    final String beanServActEstadoJson = BeanMapper.toJson(poBeanServActEstado);
                    lsResponse = fnCallWMActualizarEstado(beanServActEstadoJson);
                    Log.v("respuesta del WM: ", lsResponse);
                } catch (Exception e) {
                    // If toJson or the SOAP call throws without a message, the result is
                    // ERROR_NOMSG with the localized retry text; otherwise it is ERROR_SERVER with
                    // the exception text.
                    if (e.getMessage() == null) {
                        beanServicioResp.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanServicioResp.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanServicioResp.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanServicioResp.setResultado(e.getMessage().toString());
                    }

                    // lsResponse is still empty here, so finally keeps the error bean.
                    return;
                } finally {
                    if (!lsResponse.isEmpty()) {
                        beanServicioResp = BeanMapper.fromJson(lsResponse, BeanServicio.class);
                    }
                    // The bean stored here is what subPostConnect casts back to BeanServicio.
                    poHttpConexion.setHttpResponseObject(beanServicioResp);
                }
            }

            @Override
            public void subCallHttpResponse(HttpConexion httpConexion) {

            }

            @Override
            public void subPostConnect(HttpConexion httpConexion) {
                if (httpConexion.getHttpResponseObject() != null) {
                    final BeanServicio beanServicioResponse = (BeanServicio) httpConexion.getHttpResponseObject();
                    // Reports the state-change outcome as an enum value plus text.
                    httpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanServicioResponse.getIdResultado()), beanServicioResponse.getResultado());
                }
            }
        });
    }

    /**
     * Shared by both subActualizarEstado overloads; the JSON goes out as wpBeanServActEstado and
     * is logged first.
     */
    private String fnCallWMActualizarEstado(final String wpBeanServActEstado) throws NexSOAPWebServiceException {

        Log.v("WMActualizarEstado", "URL WS: " + URL);
        Log.v("WMActualizarEstado", "WM = fnCallWMActualizarEstado "
                + "[wpBeanServActEstado = " + wpBeanServActEstado + "]"
        );
        return fnConsumeHTTPSOAPPrimitive("wmActualizarEstado", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpBeanServActEstado", wpBeanServActEstado, String.class);
            }
        }).toString();

    }

    /**
     * @param poBeanComando bean del comando
     */
    //********************************************METODOS*********************************************
    public void subRegistrarComando(final String poBeanComando, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {
        // Registers a command. The JSON bean goes out as wpBeanComando, and the reply is parsed
        // into BeanComando.
        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subPreConnect(HttpConexion httpConexion) {
                if (!Utilitario.fnVerSignal(ioContext)) {
                    Utilitario.showToast(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String lsResponse = "";

                // Holds the error result if registration fails.
                BeanComando beanComandoResp = new BeanComando();

                try {
                    lsResponse = fnCallWMRegistrarComando(poBeanComando);
                    Log.v("respuesta del WM: ", lsResponse);
                } catch (Exception e) {
                    // Missing message gives ERROR_NOMSG with the retry text; present message gives
                    // ERROR_SERVER with that text.
                    if (e.getMessage() == null) {
                        beanComandoResp.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanComandoResp.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanComandoResp.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanComandoResp.setResultado(e.getMessage().toString());
                    }

                    // Finally runs after this return and stores the error bean, because no reply
                    // text exists.
                    return;
                } finally {
                    if (!lsResponse.isEmpty()) {
                        // Parsing happens only for a non-empty reply, so error fields from the
                        // catch are never overwritten.
                        beanComandoResp = BeanMapper.fromJson(lsResponse, BeanComando.class);
                    }
                    poHttpConexion.setHttpResponseObject(beanComandoResp);
                }
            }

            @Override
            public void subCallHttpResponse(HttpConexion httpConexion) {

            }

            @Override
            public void subPostConnect(HttpConexion httpConexion) {
                if (httpConexion.getHttpResponseObject() != null) {
                    final BeanComando beanComandoResponse = (BeanComando) httpConexion.getHttpResponseObject();
                    // Hands the stored result id and text to the connection.
                    httpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanComandoResponse.getIdResultado()), beanComandoResponse.getResultado());
                }
            }
        });
    }

    /**
     * Sends wmRegistrarComando with the command JSON, logged before sending.
     */
    private String fnCallWMRegistrarComando(final String wpBeanComando) throws NexSOAPWebServiceException {

        Log.v("WMRegistrarComando", "URL WS: " + URL);
        Log.v("WMRegistrarComando", "WM = fnCallWMRegistrarComando "
                + "[wpBeanComando = " + wpBeanComando + "]"
        );
        return fnConsumeHTTPSOAPPrimitive("wmRegistrarComando", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpBeanComando", wpBeanComando, String.class);
            }
        }).toString();

    }

    /**
     * @param poDetBeanServ bean del servicio
     */
    //********************************************METODOS*********************************************
    public void subActualizarServicio(final String poDetBeanServ, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {
        // Updates a service and reads the reply as BeanResumenServicio, a different bean type from
        // the BeanServicio used by the assign and list requests.
        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subPreConnect(HttpConexion httpConexion) {
                if (!Utilitario.fnVerSignal(ioContext)) {
                    Utilitario.showToast(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String lsResponse = "";

                // Error carrier typed as BeanResumenServicio to match the cast in subPostConnect.
                BeanResumenServicio beanResumenServicio = new BeanResumenServicio();

                try {
                    lsResponse = fnCallWMActualizarServicio(poDetBeanServ);
                    Log.v("respuesta del WM: ", lsResponse);
                } catch (Exception e) {
                    // No message gives ERROR_NOMSG with the generic text; a message gives
                    // ERROR_SERVER with that message.
                    if (e.getMessage() == null) {
                        beanResumenServicio.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanResumenServicio.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanResumenServicio.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanResumenServicio.setResultado(e.getMessage().toString());
                    }

                    // Finally still executes and keeps this bean, since lsResponse is empty.
                    return;
                } finally {
                    if (!lsResponse.isEmpty()) {
                        // A received reply is parsed into BeanResumenServicio and replaces the
                        // fallback.
                        beanResumenServicio = BeanMapper.fromJson(lsResponse, BeanResumenServicio.class);
                    }
                    poHttpConexion.setHttpResponseObject(beanResumenServicio);
                }
            }

            @Override
            public void subCallHttpResponse(HttpConexion httpConexion) {

            }

            @Override
            public void subPostConnect(HttpConexion httpConexion) {
                if (httpConexion.getHttpResponseObject() != null) {
                    // The cast must stay in step with the BeanResumenServicio stored in
                    // subConnect.
                    final BeanResumenServicio respBeanServ = (BeanResumenServicio) httpConexion.getHttpResponseObject();
                    httpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(respBeanServ.getIdResultado()), respBeanServ.getResultado());
                }
            }
        });
    }

    /**
     * Sends wmActualizarServicio with the service detail JSON as wpDetBeanServ.
     */
    private String fnCallWMActualizarServicio(final String wpDetBeanServ) throws NexSOAPWebServiceException {

        Log.v("WMActualizarServicio", "URL WS: " + URL);
        Log.v("WMActualizarServicio", "WM = fnCallWMActualizarServicio "
                + "[wpDetBeanServ = " + wpDetBeanServ + "]"
        );
        return fnConsumeHTTPSOAPPrimitive("wmActualizarServicio", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpDetBeanServ", wpDetBeanServ, String.class);
            }
        }).toString();

    }

    /**
     * @param poBeanComando bean del comando
     */
    //********************************************METODOS*********************************************
    public void subVerComandoActual(final String poBeanComando, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {
        // Asks for the current command. It sends the same wpBeanComando parameter as
        // subRegistrarComando, but calls wmVerComandoActual; the reply is also parsed into
        // BeanComando.
        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subPreConnect(HttpConexion httpConexion) {
                if (!Utilitario.fnVerSignal(ioContext)) {
                    Utilitario.showToast(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String lsResponse = "";

                // Holds the error result if the query fails.
                BeanComando beanComandoResp = new BeanComando();

                try {
                    lsResponse = fnCallWMVerComandoActual(poBeanComando);
                    Log.v("respuesta del WM: ", lsResponse);
                } catch (Exception e) {
                    // The null-message case uses the localized retry text under ERROR_NOMSG;
                    // otherwise the exception message is reported under ERROR_SERVER.
                    if (e.getMessage() == null) {
                        beanComandoResp.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanComandoResp.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanComandoResp.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanComandoResp.setResultado(e.getMessage().toString());
                    }

                    // Finally follows and stores this error bean, because lsResponse is empty.
                    return;
                } finally {
                    if (!lsResponse.isEmpty()) {
                        // Only a non-empty reply is parsed into the reported BeanComando.
                        beanComandoResp = BeanMapper.fromJson(lsResponse, BeanComando.class);
                    }
                    poHttpConexion.setHttpResponseObject(beanComandoResp);
                }
            }

            @Override
            public void subCallHttpResponse(HttpConexion httpConexion) {

            }

            @Override
            public void subPostConnect(HttpConexion httpConexion) {
                if (httpConexion.getHttpResponseObject() != null) {
                    final BeanComando beanComandoResponse = (BeanComando) httpConexion.getHttpResponseObject();
                    // Reports the current-command outcome through the connection.
                    httpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanComandoResponse.getIdResultado()), beanComandoResponse.getResultado());
                }
            }
        });
    }

    /**
     * Sends wmVerComandoActual with the command JSON as wpBeanComando.
     */
    private String fnCallWMVerComandoActual(final String wpBeanComando) throws NexSOAPWebServiceException {

        Log.v("WMVerComandoActual", "URL WS: " + URL);
        Log.v("WMVerComandoActual", "WM = fnCallWMVerComandoActual "
                + "[wpBeanComando = " + wpBeanComando + "]"
        );
        return fnConsumeHTTPSOAPPrimitive("wmVerComandoActual", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpBeanComando", wpBeanComando, String.class);
            }
        }).toString();

    }

    /**
     * @param poBeanDestino objeto del destino
     */
    //********************************************METODOS*********************************************
    public void subGuardarNuevoDestino(final String poBeanDestino, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {
        // Saves a new destination. The reply bean type BeanDestino is shared with
        // subActualizarDestino.
        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subPreConnect(HttpConexion httpConexion) {
                if (!Utilitario.fnVerSignal(ioContext)) {
                    Utilitario.showToast(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String lsResponse = "";

                // Error carrier for the save; it is replaced when the server replies with text.
                BeanDestino beanDestino = new BeanDestino();

                try {
                    lsResponse = fnCallWMGuardarNuevoDestino(poBeanDestino);
                    Log.v("respuesta del WM: ", lsResponse);
                } catch (Exception e) {
                    // No message gives ERROR_NOMSG with the retry text; a message gives
                    // ERROR_SERVER with that text.
                    if (e.getMessage() == null) {
                        beanDestino.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanDestino.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanDestino.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanDestino.setResultado(e.getMessage().toString());
                    }

                    // Finally still runs and keeps this bean, because lsResponse is empty.
                    return;
                } finally {
                    if (!lsResponse.isEmpty()) {
                        // Parses a non-empty reply into BeanDestino; the result id in that JSON
                        // decides the reported outcome.
                        beanDestino = BeanMapper.fromJson(lsResponse, BeanDestino.class);
                    }
                    poHttpConexion.setHttpResponseObject(beanDestino);
                }
            }

            @Override
            public void subCallHttpResponse(HttpConexion httpConexion) {

            }

            @Override
            public void subPostConnect(HttpConexion httpConexion) {
                if (httpConexion.getHttpResponseObject() != null) {
                    final BeanDestino beanDestino = (BeanDestino) httpConexion.getHttpResponseObject();
                    // Maps the stored id to EnumServerResponse and passes it with the text to the
                    // connection.
                    httpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanDestino.getIdResultado()), beanDestino.getResultado());
                }
            }
        });
    }

    /**
     * Sends wmGuardarNuevoDestino with the destination JSON as wpBeanDestino.
     */
    private String fnCallWMGuardarNuevoDestino(final String wpBeanDestino) throws NexSOAPWebServiceException {

        Log.v("WMGuardarNuevoDestino", "URL WS: " + URL);
        Log.v("WMGuardarNuevoDestino", "WM = fnCallWMGuardarNuevoDestino "
                + "[wpBeanDestino = " + wpBeanDestino + "]"
        );
        return fnConsumeHTTPSOAPPrimitive("wmGuardarNuevoDestino", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpBeanDestino", wpBeanDestino, String.class);
            }
        }).toString();

    }

    /**
     * @param poBeanVerifTermServ objeto
     */
    //********************************************METODOS*********************************************
    public void subVerificarTerminoServicio(final String poBeanVerifTermServ, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {
        // Checks whether a service has ended; the reply is parsed into
        // BeanVerificarTerminoServicio.
        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subPreConnect(HttpConexion httpConexion) {
                if (!Utilitario.fnVerSignal(ioContext)) {
                    Utilitario.showToast(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String lsResponse = "";

                // Holds the error result when the check fails.
                BeanVerificarTerminoServicio beanVerfTermServ = new BeanVerificarTerminoServicio();

                try {
                    lsResponse = fnCallWMVerificarTerminoServicio(poBeanVerifTermServ);
                    Log.v("respuesta del WM: ", lsResponse);
                } catch (Exception e) {
                    // No message gives ERROR_NOMSG with the generic text; a message gives
                    // ERROR_SERVER with that text.
                    if (e.getMessage() == null) {
                        beanVerfTermServ.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanVerfTermServ.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanVerfTermServ.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanVerfTermServ.setResultado(e.getMessage().toString());
                    }

                    // Finally runs next and stores this bean, since no reply text was assigned.
                    return;
                } finally {
                    if (!lsResponse.isEmpty()) {
                        // A non-empty reply replaces the fallback with the server's verdict.
                        beanVerfTermServ = BeanMapper.fromJson(lsResponse, BeanVerificarTerminoServicio.class);
                    }
                    poHttpConexion.setHttpResponseObject(beanVerfTermServ);
                }
            }

            @Override
            public void subCallHttpResponse(HttpConexion httpConexion) {

            }

            @Override
            public void subPostConnect(HttpConexion httpConexion) {
                if (httpConexion.getHttpResponseObject() != null) {
                    final BeanVerificarTerminoServicio beanVerfTermServ = (BeanVerificarTerminoServicio) httpConexion.getHttpResponseObject();
                    // Reports the stored result id and text.
                    httpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanVerfTermServ.getIdResultado()), beanVerfTermServ.getResultado());
                }
            }
        });
    }

    /**
     * Sends the wmVerificarTerminoServicio operation with the verification JSON, logged before
     * sending.
     */
    private String fnCallWMVerificarTerminoServicio(final String wpBeanVerifTermServ) throws NexSOAPWebServiceException {

        Log.v("WMVerifTermServ", "URL WS: " + URL);
        Log.v("WMVerifTermServ", "WM = fnCallWMVerificarTerminoServicio "
                + "[wpBeanVerifTermServ = " + wpBeanVerifTermServ + "]"
        );
        return fnConsumeHTTPSOAPPrimitive("wmVerificarTerminoServicio", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                // The wire parameter is named wpBeanVerificarPago, not after the Java argument.
                // wmVerificarEstadoServicio sends the same name, and the server matches on it.
                addProperty("wpBeanVerificarPago", wpBeanVerifTermServ, String.class);
            }
        }).toString();

    }

    /**
     * @param poDetBeanServicio objeto del pago
     */
    //********************************************METODOS*********************************************
    public void subActualizarTipoPago(final String poDetBeanServicio, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {
        // Changes the payment type of a service. The argument is a service detail JSON sent as
        // wpDetBeanServicio, and the reply is parsed into BeanTipoPago.
        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subPreConnect(HttpConexion httpConexion) {
                if (!Utilitario.fnVerSignal(ioContext)) {
                    Utilitario.showToast(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String lsResponse = "";

                // Error carrier typed as BeanTipoPago.
                BeanTipoPago beanTipoPago = new BeanTipoPago();

                try {
                    lsResponse = fnCallWMActualizarTipoPago(poDetBeanServicio);
                    Log.v("respuesta del WM: ", lsResponse);
                } catch (Exception e) {
                    // No message gives ERROR_NOMSG with the retry text; a message gives
                    // ERROR_SERVER with that text.
                    if (e.getMessage() == null) {
                        beanTipoPago.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanTipoPago.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanTipoPago.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanTipoPago.setResultado(e.getMessage().toString());
                    }

                    // Finally keeps this bean, because lsResponse stays empty after the exception.
                    return;
                } finally {
                    if (!lsResponse.isEmpty()) {
                        // The reply, when present, is parsed into BeanTipoPago and becomes the
                        // reported result.
                        beanTipoPago = BeanMapper.fromJson(lsResponse, BeanTipoPago.class);
                    }
                    poHttpConexion.setHttpResponseObject(beanTipoPago);
                }
            }

            @Override
            public void subCallHttpResponse(HttpConexion httpConexion) {

            }

            @Override
            public void subPostConnect(HttpConexion httpConexion) {
                if (httpConexion.getHttpResponseObject() != null) {
                    final BeanTipoPago beanTipoPago = (BeanTipoPago) httpConexion.getHttpResponseObject();
                    // Passes the payment-type outcome to the connection.
                    httpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanTipoPago.getIdResultado()), beanTipoPago.getResultado());
                }
            }
        });
    }

    /**
     * Sends wmActualizarTipoPago with one string parameter.
     */
    private String fnCallWMActualizarTipoPago(final String wpDetBeanServicio) throws NexSOAPWebServiceException {

        Log.v("WMActualizarTipoPago", "URL WS: " + URL);
        Log.v("WMActualizarTipoPago", "WM = fnCallWMActualizarTipoPago "
                + "[wpDetBeanServicio = " + wpDetBeanServicio + "]"
        );
        return fnConsumeHTTPSOAPPrimitive("wmActualizarTipoPago", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpDetBeanServicio", wpDetBeanServicio, String.class);
            }
        }).toString();

    }

    /**
     * @param poBeanDestino objeto del destino
     */
    //********************************************METODOS*********************************************
    public void subActualizarDestino(final String poBeanDestino, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {
        // Updates an existing destination. The flow matches subGuardarNuevoDestino, but the target
        // is wmActualizarDestino.
        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subPreConnect(HttpConexion httpConexion) {
                if (!Utilitario.fnVerSignal(ioContext)) {
                    Utilitario.showToast(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String lsResponse = "";

                // Error carrier of the shared BeanDestino type.
                BeanDestino beanDestino = new BeanDestino();

                try {
                    lsResponse = fnCallWMActualizarDestino(poBeanDestino);
                    Log.v("respuesta del WM: ", lsResponse);
                } catch (Exception e) {
                    // No message gives ERROR_NOMSG with the generic text; a message gives
                    // ERROR_SERVER with that text.
                    if (e.getMessage() == null) {
                        beanDestino.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanDestino.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanDestino.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanDestino.setResultado(e.getMessage().toString());
                    }

                    // Finally still runs and stores this bean.
                    return;
                } finally {
                    if (!lsResponse.isEmpty()) {
                        // Only a non-empty reply replaces the fallback.
                        beanDestino = BeanMapper.fromJson(lsResponse, BeanDestino.class);
                    }
                    poHttpConexion.setHttpResponseObject(beanDestino);
                }
            }

            @Override
            public void subCallHttpResponse(HttpConexion httpConexion) {

            }

            @Override
            public void subPostConnect(HttpConexion httpConexion) {
                if (httpConexion.getHttpResponseObject() != null) {
                    final BeanDestino beanDestino = (BeanDestino) httpConexion.getHttpResponseObject();
                    // Reports the destination update outcome.
                    httpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanDestino.getIdResultado()), beanDestino.getResultado());
                }
            }
        });
    }

    /**
     * Sends wmActualizarDestino with the same wpBeanDestino parameter name used by
     * wmGuardarNuevoDestino.
     */
    private String fnCallWMActualizarDestino(final String wpBeanDestino) throws NexSOAPWebServiceException {

        Log.v("WMActualizarDestino", "URL WS: " + URL);
        Log.v("WMActualizarDestino", "WM = fnCallWMActualizarDestino "
                + "[wpBeanDestino = " + wpBeanDestino + "]"
        );
        return fnConsumeHTTPSOAPPrimitive("wmActualizarDestino", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpBeanDestino", wpBeanDestino, String.class);
            }
        }).toString();

    }

    /**
     * @param poBeanTipoPagoPorEmpresa objeto de tipo pago por empresa
     */
    //********************************************METODOS*********************************************
    public void subObtenerTipoPagoPoEmpresa(final String poBeanTipoPagoPorEmpresa, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {
        // Retrieves the payment types available to a company; the reply is parsed into
        // BeanTipoPagoPorEmpresa.
        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subPreConnect(HttpConexion httpConexion) {
                if (!Utilitario.fnVerSignal(ioContext)) {
                    Utilitario.showToast(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String lsResponse = "";

                // Holds the error result if the lookup fails.
                BeanTipoPagoPorEmpresa beanTipoPagoPorEmpresa = new BeanTipoPagoPorEmpresa();

                try {
                    lsResponse = fnCallwmObtenerTiposPagoPorEmpresa(poBeanTipoPagoPorEmpresa);
                    Log.v("respuesta del WM: ", lsResponse);
                } catch (Exception e) {
                    // No message gives ERROR_NOMSG with the retry text; a message gives
                    // ERROR_SERVER with that text.
                    if (e.getMessage() == null) {
                        beanTipoPagoPorEmpresa.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanTipoPagoPorEmpresa.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanTipoPagoPorEmpresa.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanTipoPagoPorEmpresa.setResultado(e.getMessage().toString());
                    }

                    // Finally stores this bean, since lsResponse is empty.
                    return;
                } finally {
                    if (!lsResponse.isEmpty()) {
                        // Parses a received reply into BeanTipoPagoPorEmpresa.
                        beanTipoPagoPorEmpresa = BeanMapper.fromJson(lsResponse, BeanTipoPagoPorEmpresa.class);
                    }
                    poHttpConexion.setHttpResponseObject(beanTipoPagoPorEmpresa);
                }
            }

            @Override
            public void subCallHttpResponse(HttpConexion httpConexion) {

            }

            @Override
            public void subPostConnect(HttpConexion httpConexion) {
                if (httpConexion.getHttpResponseObject() != null) {
                    final BeanTipoPagoPorEmpresa beanTipoPagoPorEmpresa = (BeanTipoPagoPorEmpresa) httpConexion.getHttpResponseObject();
                    // Passes the lookup outcome to the connection.
                    httpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanTipoPagoPorEmpresa.getIdResultado()), beanTipoPagoPorEmpresa.getResultado());
                }
            }
        });
    }

    /**
     * Sends wmObtenerTiposPagoPorEmpresa; note that the operation name uses "Tipos" (plural).
     */
    private String fnCallwmObtenerTiposPagoPorEmpresa(final String wpBeanTipoPagoPorEmpresa) throws NexSOAPWebServiceException {

        Log.v("WMObtenerTiposPagoPorEm", "URL WS: " + URL);
        Log.v("WMObtenerTiposPagoPorEm", "WM = fnCallwmObtenerTiposPagoPorEmpresa "
                + "[wpBeanTipoPagoPorEmpresa = " + wpBeanTipoPagoPorEmpresa + "]"
        );
        return fnConsumeHTTPSOAPPrimitive("wmObtenerTiposPagoPorEmpresa", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpBeanTipoPagoPorEmpresa", wpBeanTipoPagoPorEmpresa, String.class);
            }
        }).toString();

    }

    /**
     * @param poBeanInfoApp objeto de InfoApp
     */
    //********************************************METODOS*********************************************
    public void subObtenerVersionApp(final String poBeanInfoApp, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {
        // Requests app version information. The reply is parsed into BeanInfoApp, and the flow
        // otherwise matches the other requests.
        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subPreConnect(HttpConexion httpConexion) {
                if (!Utilitario.fnVerSignal(ioContext)) {
                    Utilitario.showToast(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                String lsResponse = "";

                // Error carrier for the version check.
                BeanInfoApp beanInfoApp = new BeanInfoApp();
                Log.i(getClass().getSimpleName(), "WsServiciosConductor in");
                try {
                    lsResponse = fnCallwmObtenerVersionApp(poBeanInfoApp);
                    Log.i(" respuesta del WM: ", lsResponse);
                } catch (Exception e) {
                    // Unlike the other requests, the stack trace is printed before the error bean
                    // is filled, so failures of the version check leave a trace in the log.
                    e.printStackTrace();
                    // No message gives ERROR_NOMSG with the generic text; a message gives
                    // ERROR_SERVER with that text.
                    if (e.getMessage() == null) {
                        beanInfoApp.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanInfoApp.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanInfoApp.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanInfoApp.setResultado(e.getMessage().toString());
                    }

                    // Finally runs after this return and keeps the error bean.
                    return;
                } finally {
                    if (!lsResponse.isEmpty()) {
                        // A non-empty reply is parsed into BeanInfoApp and becomes the reported
                        // result.
                        beanInfoApp = BeanMapper.fromJson(lsResponse, BeanInfoApp.class);
                    }
                    poHttpConexion.setHttpResponseObject(beanInfoApp);
                }
            }

            @Override
            public void subCallHttpResponse(HttpConexion httpConexion) {

            }

            @Override
            public void subPostConnect(HttpConexion httpConexion) {
                if (httpConexion.getHttpResponseObject() != null) {
                    final BeanInfoApp beanInfoApp = (BeanInfoApp) httpConexion.getHttpResponseObject();
                    // Reports the version-check outcome through the connection.
                    httpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanInfoApp.getIdResultado()), beanInfoApp.getResultado());
                }
            }
        });
    }

    /**
     * Sends wmObtenerVersionApp with the app info JSON as wpBeanInfoApp.
     */
    private String fnCallwmObtenerVersionApp(final String wpBeanInfoApp) throws NexSOAPWebServiceException {

        Log.v("WMObtenerVersionApp", "URL WS: " + URL);
        Log.v("WMObtenerVersionApp", "WM = fnCallwmObtenerVersionApp "
                + "[wpBeanInfoApp = " + wpBeanInfoApp + "]"
        );
        return fnConsumeHTTPSOAPPrimitive("wmObtenerVersionApp", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpBeanInfoApp", wpBeanInfoApp, String.class);
            }
        }).toString();

    }

    /**
     * @param poDetBeanServ bean del servicio
     */
    //********************************************METODOS*********************************************
    public void subAsignarServicio(final String poDetBeanServ, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {
        // Assigns a service. The detail JSON goes out as wpDetBeanServ, the same parameter name
        // used by wmActualizarServicio, and the reply is read as BeanServicio.
        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subPreConnect(HttpConexion httpConexion) {
                if (!Utilitario.fnVerSignal(ioContext)) {
                    Utilitario.showToast(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String lsResponse = "";

                // Holds the error result if the assignment call fails.
                BeanServicio beanServicio = new BeanServicio();

                try {
                    lsResponse = fnCallWMAsignarServicio(poDetBeanServ);
                    Log.v("respuesta del WM: ", lsResponse);
                } catch (Exception e) {
                    // No message gives ERROR_NOMSG with the retry text; a message gives
                    // ERROR_SERVER with that text.
                    if (e.getMessage() == null) {
                        beanServicio.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanServicio.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanServicio.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanServicio.setResultado(e.getMessage().toString());
                    }

                    // Finally stores this bean, because lsResponse is still empty.
                    return;
                } finally {
                    if (!lsResponse.isEmpty()) {
                        // Only a non-empty reply is parsed into BeanServicio.
                        beanServicio = BeanMapper.fromJson(lsResponse, BeanServicio.class);
                    }
                    poHttpConexion.setHttpResponseObject(beanServicio);
                }
            }

            @Override
            public void subCallHttpResponse(HttpConexion httpConexion) {

            }

            @Override
            public void subPostConnect(HttpConexion httpConexion) {
                if (httpConexion.getHttpResponseObject() != null) {
                    final BeanServicio respBeanServ = (BeanServicio) httpConexion.getHttpResponseObject();
                    // Passes the assignment outcome to the connection.
                    httpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(respBeanServ.getIdResultado()), respBeanServ.getResultado());
                }
            }
        });
    }

    /**
     * Sends wmAsignarServicio with the service detail JSON.
     */
    private String fnCallWMAsignarServicio(final String wpDetBeanServ) throws NexSOAPWebServiceException {

        Log.v("WMAsignarServicio", "URL WS: " + URL);
        Log.v("WMAsignarServicio", "WM = fnCallWMAsignarServicio "
                + "[wpDetBeanServ = " + wpDetBeanServ + "]"
        );
        return fnConsumeHTTPSOAPPrimitive("wmAsignarServicio", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpDetBeanServ", wpDetBeanServ, String.class);
            }
        }).toString();

    }

    /**
     * @param poBeanConductor objeto de Conductor
     */
    //********************************************METODOS*********************************************
    public void subObtenerDatosConductor(final String poBeanConductor, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {
        // Fetches driver data. It sends the same wpBeanConductor parameter as subValidarConductor,
        // but to wmObtenerDatosConductor; the reply is also parsed into BeanConductor.
        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subPreConnect(HttpConexion httpConexion) {
                if (!Utilitario.fnVerSignal(ioContext)) {
                    Utilitario.showToast(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String lsResponse = "";

                // Error carrier for the fetch.
                BeanConductor beanConductorResp = new BeanConductor();

                try {
                    lsResponse = fnCallWMObtenerDatosConductor(poBeanConductor);
                    Log.v("respuesta del WM: ", lsResponse);
                } catch (Exception e) {
                    // No message gives ERROR_NOMSG with the generic text; a message gives
                    // ERROR_SERVER with that text.
                    if (e.getMessage() == null) {
                        beanConductorResp.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanConductorResp.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanConductorResp.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanConductorResp.setResultado(e.getMessage().toString());
                    }

                    // Finally follows and stores this error bean.
                    return;
                } finally {
                    if (!lsResponse.isEmpty()) {
                        // A non-empty reply replaces the fallback with the server's driver data.
                        beanConductorResp = BeanMapper.fromJson(lsResponse, BeanConductor.class);
                    }
                    poHttpConexion.setHttpResponseObject(beanConductorResp);
                }
            }

            @Override
            public void subCallHttpResponse(HttpConexion httpConexion) {

            }

            @Override
            public void subPostConnect(HttpConexion httpConexion) {
                if (httpConexion.getHttpResponseObject() != null) {
                    final BeanConductor beanConductorResponse = (BeanConductor) httpConexion.getHttpResponseObject();
                    // Reports the fetch outcome.
                    httpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanConductorResponse.getIdResultado()), beanConductorResponse.getResultado());
                }
            }
        });
    }

    /**
     * Sends wmObtenerDatosConductor; unlike most helpers, it does not log the argument.
     */
    private String fnCallWMObtenerDatosConductor(final String wpBeanConductor) throws NexSOAPWebServiceException {

        Log.v("WMObtenerDatosConductor", "URL WS: " + URL);
        Log.v("WMObtenerDatosConductor", "WM = fnCallWMObtenerDatosConductor");
        return fnConsumeHTTPSOAPPrimitive("wmObtenerDatosConductor", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpBeanConductor", wpBeanConductor, String.class);
            }
        }).toString();

    }

    /**
     * @param poBeanVerifTermServ bean del estado del servicio
     */
    //********************************************METODOS*********************************************
    public void subVerificarEstadoServicio(final String poBeanVerifTermServ, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {
        // Checks the state of a service. The reply uses BeanVerificarTerminoServicio, the same
        // type as subVerificarTerminoServicio.
        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subPreConnect(HttpConexion httpConexion) {
                if (!Utilitario.fnVerSignal(ioContext)) {
                    Utilitario.showToast(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String lsResponse = "";

                // Holds the error result when the check fails.
                BeanVerificarTerminoServicio beanVerfTermServ = new BeanVerificarTerminoServicio();

                try {
                    lsResponse = fnCallWMVerificarEstadoServicio(poBeanVerifTermServ);
                    Log.v("respuesta del WM: ", lsResponse);
                } catch (Exception e) {
                    // No message gives ERROR_NOMSG with the retry text; a message gives
                    // ERROR_SERVER with that text.
                    if (e.getMessage() == null) {
                        beanVerfTermServ.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanVerfTermServ.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanVerfTermServ.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanVerfTermServ.setResultado(e.getMessage().toString());
                    }

                    // Finally stores this bean, since no reply text was assigned.
                    return;
                } finally {
                    if (!lsResponse.isEmpty()) {
                        // Parses a received reply into BeanVerificarTerminoServicio.
                        beanVerfTermServ = BeanMapper.fromJson(lsResponse, BeanVerificarTerminoServicio.class);
                    }
                    poHttpConexion.setHttpResponseObject(beanVerfTermServ);
                }
            }

            @Override
            public void subCallHttpResponse(HttpConexion httpConexion) {

            }

            @Override
            public void subPostConnect(HttpConexion httpConexion) {
                if (httpConexion.getHttpResponseObject() != null) {
                    final BeanVerificarTerminoServicio beanVerfTermServ = (BeanVerificarTerminoServicio) httpConexion.getHttpResponseObject();
                    // Reports the state-check outcome.
                    httpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanVerfTermServ.getIdResultado()), beanVerfTermServ.getResultado());
                }
            }
        });
    }

    /**
     * Sends wmVerificarEstadoServicio with the JSON argument, logged first.
     */
    private String fnCallWMVerificarEstadoServicio(final String wpBeanVerifEstadoServ) throws NexSOAPWebServiceException {

        Log.v("WMVerificarEstadoServic", "URL WS: " + URL);
        Log.v("WMVerificarEstadoServic", "WM = fnCallWMVerificarEstadoServicio "
                + "[wpBeanVerifEstadoServ = " + wpBeanVerifEstadoServ + "]"
        );
        return fnConsumeHTTPSOAPPrimitive("wmVerificarEstadoServicio", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                // Uses the wire name wpBeanVerificarPago, the same name wmVerificarTerminoServicio
                // receives.
                addProperty("wpBeanVerificarPago", wpBeanVerifEstadoServ, String.class);
            }
        }).toString();

    }

    /**
     * @param poBeanDisponiblePorZonas objeto de los Servicios disponbles por zona
     */
    //********************************************METODOS*********************************************
    public void subListarServiciosPorZonas(final String poBeanDisponiblePorZonas, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {
        // Lists the services available in zones; the zone bean JSON goes out as
        // wpBeanDisponiblesPorZonas.
        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subPreConnect(HttpConexion httpConexion) {
                if (!Utilitario.fnVerSignal(ioContext)) {
                    Utilitario.showToast(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String lsResponse = "";
                // Error carrier for the zone listing.
                BeanDisponiblesPorZonas beanDisponiblesPorZonas = new BeanDisponiblesPorZonas();

                try {
                    lsResponse = fnCallWMListarServiciosPorZonas(poBeanDisponiblePorZonas);
                    Log.v("respuesta del WM: ", lsResponse);
                } catch (Exception e) {
                    // No message gives ERROR_NOMSG with the generic text; a message gives
                    // ERROR_SERVER with that text.
                    if (e.getMessage() == null) {
                        beanDisponiblesPorZonas.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanDisponiblesPorZonas.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanDisponiblesPorZonas.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanDisponiblesPorZonas.setResultado(e.getMessage().toString());
                    }

                    // Finally still runs and, with lsResponse empty, picks this bean.
                    return;
                } finally {
                    // Conditional choice: an empty reply keeps the local bean, and any other text
                    // is parsed into a new BeanDisponiblesPorZonas.
                    final BeanDisponiblesPorZonas respBeanDisponiblesPorZonas = lsResponse.isEmpty() ? beanDisponiblesPorZonas : BeanMapper.fromJson(lsResponse, BeanDisponiblesPorZonas.class);
                    poHttpConexion.setHttpResponseObject(respBeanDisponiblesPorZonas);
                }
            }

            @Override
            public void subCallHttpResponse(HttpConexion httpConexion) {

            }

            @Override
            public void subPostConnect(HttpConexion httpConexion) {
                if (httpConexion.getHttpResponseObject() != null) {
                    final BeanDisponiblesPorZonas respBeanDisponiblesPorZonas = (BeanDisponiblesPorZonas) httpConexion.getHttpResponseObject();
                    // Reports the listing outcome.
                    httpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(respBeanDisponiblesPorZonas.getIdResultado()), respBeanDisponiblesPorZonas.getResultado());
                }
            }
        });
    }

    /**
     * Sends wmListarServiciosPorZonas with one string parameter.
     */
    private String fnCallWMListarServiciosPorZonas(final String wpBeanDisponiblesPorZonas) throws NexSOAPWebServiceException {

        Log.v("WMListarHistorialServ", "URL WS: " + URL);
        Log.v("WMListarHistorialServ", "WM = fnCallWMListarServiciosPorZonas "
                + "[wpBeanDisponiblesPorZonas = " + wpBeanDisponiblesPorZonas + "]"
        );
        return fnConsumeHTTPSOAPPrimitive("wmListarServiciosPorZonas", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpBeanDisponiblesPorZonas", wpBeanDisponiblesPorZonas, String.class);
            }
        }).toString();

    }

    //********************************************METODOS*********************************************
    public void subListarZonas(ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {
        // Lists zones. It takes no request data, only the activity type, and reads the reply as
        // BeanDisponiblesPorZonas.
        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subPreConnect(HttpConexion httpConexion) {
                if (!Utilitario.fnVerSignal(ioContext)) {
                    Utilitario.showToast(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String lsResponse = "";
                // Filled by the catch block, but on failure the finally block below stores a
                // different bean.
                BeanDisponiblesPorZonas beanDisponiblesPorZonas = new BeanDisponiblesPorZonas();

                try {
                    lsResponse = fnCallWMListarZonas();
                    Log.v("respuesta del WM: ", lsResponse);
                } catch (Exception e) {
                    // Sets ERROR_NOMSG or ERROR_SERVER on the local bean, yet that bean is not the
                    // one stored, as traced at the finally block.
                    if (e.getMessage() == null) {
                        beanDisponiblesPorZonas.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanDisponiblesPorZonas.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanDisponiblesPorZonas.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanDisponiblesPorZonas.setResultado(e.getMessage().toString());
                    }

                    // Finally still runs and takes the empty-reply branch.
                    return;
                } finally {
                    // Both tests reject only a zero-length reply, so any non-empty text is parsed.
                    // After a failed call the else branch runs, and the connection receives
                    // ERROR_MSG with the generic retry text, not the ERROR_NOMSG or ERROR_SERVER
                    // bean filled in the catch.
                    if (!lsResponse.equals("") && !lsResponse.isEmpty()) {

                        final BeanDisponiblesPorZonas respBeanDisponiblesPorZonas = BeanMapper.fromJson(lsResponse, BeanDisponiblesPorZonas.class);
                        poHttpConexion.setHttpResponseObject(respBeanDisponiblesPorZonas);
                    } else {
                        final BeanDisponiblesPorZonas respBeanDisponiblesPorZonas = new BeanDisponiblesPorZonas();
                        // An empty reply from a successful call is also reported as ERROR_MSG
                        // here, whereas other requests keep an unset default bean in that case.
                        respBeanDisponiblesPorZonas.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_MSG.getValue());
                        respBeanDisponiblesPorZonas.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                        poHttpConexion.setHttpResponseObject(respBeanDisponiblesPorZonas);
                    }

                }
            }

            @Override
            public void subCallHttpResponse(HttpConexion httpConexion) {

            }

            @Override
            public void subPostConnect(HttpConexion httpConexion) {
                if (httpConexion.getHttpResponseObject() != null) {
                    final BeanDisponiblesPorZonas respBeanDisponiblesPorZonas = (BeanDisponiblesPorZonas) httpConexion.getHttpResponseObject();
                    // Reports either the parsed zones result or the ERROR_MSG bean.
                    httpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(respBeanDisponiblesPorZonas.getIdResultado()), respBeanDisponiblesPorZonas.getResultado());
                }
            }
        });
    }

    /**
     * Calls wmListarZonas; the property callback is empty, so the request carries no parameters.
     */
    private String fnCallWMListarZonas() throws NexSOAPWebServiceException {

        Log.v("WMListarHistorialServ", "URL WS: " + URL);
        Log.v("WMListarHistorialServ", "WM = fnCallWMListarZonas "
                + "[NO PARAMETERS]"
        );
        return fnConsumeHTTPSOAPPrimitive("wmListarZonas", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {

            }
        }).toString();

    }

    /**
     * @param poBeanDisponiblePorZonas objeto de los Servicios disponbles por zona
     */
    //********************************************METODOS*********************************************
    public void subListarDetallesServiciosPorZonas(final String poBeanDisponiblePorZonas, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {
        // Lists service details per zone. It uses the same bean type and parameter name as
        // subListarServiciosPorZonas, but calls wmListarDetalleServiciosPorZonas.
        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subPreConnect(HttpConexion httpConexion) {
                if (!Utilitario.fnVerSignal(ioContext)) {
                    Utilitario.showToast(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String lsResponse = "";
                // Error carrier for the detail listing.
                BeanDisponiblesPorZonas beanDisponiblesPorZonas = new BeanDisponiblesPorZonas();

                try {
                    lsResponse = fnCallWMListarDetalleServiciosPorZonas(poBeanDisponiblePorZonas);
                    Log.v("respuesta del WM: ", lsResponse);
                } catch (Exception e) {
                    // No message gives ERROR_NOMSG with the retry text; a message gives
                    // ERROR_SERVER with that text.
                    if (e.getMessage() == null) {
                        beanDisponiblesPorZonas.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanDisponiblesPorZonas.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanDisponiblesPorZonas.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanDisponiblesPorZonas.setResultado(e.getMessage().toString());
                    }

                    // Finally picks this bean, because lsResponse stays empty.
                    return;
                } finally {
                    // Keeps the local bean for an empty reply and parses any other text.
                    final BeanDisponiblesPorZonas respBeanDisponiblesPorZonas = lsResponse.isEmpty() ? beanDisponiblesPorZonas : BeanMapper.fromJson(lsResponse, BeanDisponiblesPorZonas.class);
                    poHttpConexion.setHttpResponseObject(respBeanDisponiblesPorZonas);
                }
            }

            @Override
            public void subCallHttpResponse(HttpConexion httpConexion) {

            }

            @Override
            public void subPostConnect(HttpConexion httpConexion) {
                if (httpConexion.getHttpResponseObject() != null) {
                    final BeanDisponiblesPorZonas respBeanDisponiblesPorZonas = (BeanDisponiblesPorZonas) httpConexion.getHttpResponseObject();
                    // Reports the detail-listing outcome.
                    httpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(respBeanDisponiblesPorZonas.getIdResultado()), respBeanDisponiblesPorZonas.getResultado());
                }
            }
        });
    }

    /**
     * Sends wmListarDetalleServiciosPorZonas with wpBeanDisponiblesPorZonas.
     */
    private String fnCallWMListarDetalleServiciosPorZonas(final String wpBeanDisponiblesPorZonas) throws NexSOAPWebServiceException {

        Log.v("WMListarHistorialServ", "URL WS: " + URL);
        Log.v("WMListarHistorialServ", "WM = fnCallWMListarDetalleServiciosPorZonas "
                + "[wpBeanDisponiblesPorZonas = " + wpBeanDisponiblesPorZonas + "]"
        );
        return fnConsumeHTTPSOAPPrimitive("wmListarDetalleServiciosPorZonas", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpBeanDisponiblesPorZonas", wpBeanDisponiblesPorZonas, String.class);
            }
        }).toString();

    }

    /**
     * @param poBeanConductor objeto de tipo conductor
     */
    //********************************************METODOS*********************************************
    public void subRegistrarGcm(final String poBeanConductor, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {
        // Registers a push token. The argument is named poBeanConductor but is sent as the
        // wpBeanGcm parameter, and the reply is parsed into BeanGcm.
        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subPreConnect(HttpConexion httpConexion) {
                if (!Utilitario.fnVerSignal(ioContext)) {
                    Utilitario.showToast(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String lsResponse = "";

                // Holds the error result if registration fails.
                BeanGcm beanGcmResp = new BeanGcm();

                try {
                    lsResponse = fnCallWMRegistrarGcm(poBeanConductor);
                    Log.v("respuesta del WM: ", lsResponse);
                } catch (Exception e) {
                    // No message gives ERROR_NOMSG with the generic text; a message gives
                    // ERROR_SERVER with that text.
                    if (e.getMessage() == null) {
                        beanGcmResp.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanGcmResp.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanGcmResp.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanGcmResp.setResultado(e.getMessage().toString());
                    }

                    // Finally stores this bean, since no reply text was assigned.
                    return;
                } finally {
                    if (!lsResponse.isEmpty()) {
                        // A received reply is parsed into BeanGcm and replaces the fallback.
                        beanGcmResp = BeanMapper.fromJson(lsResponse, BeanGcm.class);
                    }
                    poHttpConexion.setHttpResponseObject(beanGcmResp);
                }
            }

            @Override
            public void subCallHttpResponse(HttpConexion httpConexion) {

            }

            @Override
            public void subPostConnect(HttpConexion httpConexion) {
                if (httpConexion.getHttpResponseObject() != null) {
                    final BeanGcm beanGcmResponse = (BeanGcm) httpConexion.getHttpResponseObject();
                    // Reports the registration outcome.
                    httpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanGcmResponse.getIdResultado()), beanGcmResponse.getResultado());
                }
            }
        });
    }

    /**
     * Sends wmRegistrarGcm with the JSON argument, logged first.
     */
    private String fnCallWMRegistrarGcm(final String wpBeanGcm) throws NexSOAPWebServiceException {

        Log.v("WMRegistrarGcm", "URL WS: " + URL);
        Log.v("WMRegistrarGcm", "WM = fnCallWMRegistrarGcm "
                + "[wpBeanGcm = " + wpBeanGcm + "]"
        );
        return fnConsumeHTTPSOAPPrimitive("wmRegistrarGcm", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpBeanGcm", wpBeanGcm, String.class);
            }
        }).toString();

    }

    /**
     * @param poClient bean genérico en json string
     */
    //********************************************METODOS*********************************************
    public void subObtenerIp(final String poClient, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {
        // Requests parameters from the server using a generic bean; the reply is parsed into
        // BeanGeneric.
        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subPreConnect(HttpConexion httpConexion) {
                if (!Utilitario.fnVerSignal(ioContext)) {
                    Utilitario.showToast(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String lsResponse = "";

                // Error carrier for this request.
                BeanGeneric beanGenericResp = new BeanGeneric();

                try {
                    lsResponse = fnCallWMObtenerIp(poClient);
                    Log.v("respuesta del WM: ", lsResponse);
                } catch (Exception e) {
                    // No message gives ERROR_NOMSG with the retry text; a message gives
                    // ERROR_SERVER with that text.
                    if (e.getMessage() == null) {
                        beanGenericResp.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanGenericResp.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanGenericResp.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanGenericResp.setResultado(e.getMessage().toString());
                    }

                    // Finally follows and stores this bean, because lsResponse is empty.
                    return;
                } finally {
                    if (!lsResponse.isEmpty()) {
                        // Only a non-empty reply is parsed into BeanGeneric.
                        beanGenericResp = BeanMapper.fromJson(lsResponse, BeanGeneric.class);
                    }
                    poHttpConexion.setHttpResponseObject(beanGenericResp);
                }
            }

            @Override
            public void subCallHttpResponse(HttpConexion httpConexion) {

            }

            @Override
            public void subPostConnect(HttpConexion httpConexion) {
                if (httpConexion.getHttpResponseObject() != null) {
                    final BeanGeneric beanGenericResponse = (BeanGeneric) httpConexion.getHttpResponseObject();
                    // Reports the outcome through the connection.
                    httpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanGenericResponse.getIdResultado()), beanGenericResponse.getResultado());
                }
            }
        });
    }

    /**
     * Logs the generic bean JSON before sending it.
     */
    private String fnCallWMObtenerIp(final String wpBeanGeneric) throws NexSOAPWebServiceException {

        Log.v("WMObtenerIp", "URL WS: " + URL);
        Log.v("WMObtenerIp", "WM = fnCallWMObtenerIp "
                + "[wpBeanGeneric = " + wpBeanGeneric + "]"
        );
        // The remote operation called is wmGetParameters, not one named after the Java method, and
        // its single parameter is wpBeanGeneric.
        return fnConsumeHTTPSOAPPrimitive("wmGetParameters", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpBeanGeneric", wpBeanGeneric, String.class);
            }
        }).toString();

    }

}
