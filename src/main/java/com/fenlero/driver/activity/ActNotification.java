/*
 * Shows the driver's unread notifications from the local SQLite store as three groups (service,
 * offers, messages) and acts on taps by opening the matching screen or sending a service-state
 * change to the server. Each onResume rereads the store through DaoMaestros and rebuilds the list
 * with subLlenarNotificaciones_ex2. HTTP results come back through subAccDesMensaje, which routes
 * on the result code and one of three process keys: a pending-notification download is merged into
 * the store, a read-state update opens the service-in-progress screen, and a cancellation clears
 * the local service. The field poBeanServicioOferta is shared state. The click handlers load it
 * from the store before either state request reads its ids. A server error on the read-state
 * update flips the backup-server flag, stops the push service and prepares a dialog whose accept
 * button restarts push and resends the request.
 */
package com.fenlero.driver.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterNotification;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanNotification;
import com.fenlero.driver.bean.BeanNotificationSqllite;
import com.fenlero.driver.bean.BeanServActEstado;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.controller.NotificationController;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpGetPendingNotifications;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.retrofit.IDownloadNotification;
import com.fenlero.driver.retrofit.request.NexusRequest;
import com.fenlero.driver.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.dao.DaoPushService;
import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.service.PushServicePaho;
import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDAlertDialogYesNo;

/**
 * Activity built on SDCompactActivity. HTTP results reach it through subAccDesMensaje, and as an
 * IDownloadNotification it is handed to NexusRequest as the callback for notification
 * acknowledgements.
 */
public class ActNotification extends SDCompactActivity implements IDownloadNotification {

    private ImageButton imbSilenciar;
    private ListView lstNotifications;
    /**
     * Set to false in onResume and to true in onPause. It is public, so code outside the activity
     * can tell whether this screen is in the foreground.
     */
    public boolean isBackground = false;
    /**
     * Holds the last unread list read from the store. It only decides between filling the list and
     * showing the empty message; the rows shown are rebuilt from separate per-type queries.
     */
    private List<BeanNotificationSqllite> beanNotificationSqlliteList;

    /**
     * Keeps the most recent pending-notification download response after subValidateNotificaton
     * reads it.
     */
    private BeanGeneric ioBeanGeneric;
    /**
     * The three process keys are given to the HTTP helpers and compared in subAccDesMensaje to
     * route each response, so their values must stay distinct.
     */
    private static int PROCESS_GET_PENDING_NOTIFICATIONS = 1;
    private static int PROCESS_ACTUALIZAR_ESTADO = 2;
    private static int PROCESS_ACTUALIZAR_ESTADO_ANULADO = 3;
    /**
     * Service record shared by the click handlers, the two state requests and subLimpiarServicio.
     * It starts as an empty bean and is replaced from fnAllServicio before a request reads its
     * ids.
     */
    BeanServicioOferta poBeanServicioOferta = new BeanServicioOferta();
    /**
     * The field initializer runs when the activity object is built, so mContext is the activity
     * itself and is usable for dialogs and DAOs.
     */
    private Context mContext = this;
    /**
     * Filled only by debug_subCargarNotificaciones.
     */
    private List<BeanNotificationSqllite> ilBeanNotificationSqllites = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Screen-setup hook of SDCompactActivity. lstNotifications is assigned here, so the refresh in
     * onResume depends on this hook having run first.
     */
    @Override
    protected void subSetControles() {
        // The layout must be inflated before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_new_notification);
        setStatusBarDark(true);
        setCompactToolbar(R.id.ann_toolbar, true);

        imbSilenciar = (ImageButton) findViewById(R.id.not_imb_silenciar);
        imbSilenciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses every system notification shown by the app. Stored notification rows
                // and the list are left unchanged.
                Util.fnCancelAllNotifications(mContext);
            }
        });

        lstNotifications = (ListView) findViewById(R.id.not_lst_notifications);


        subConfigStrings();
        obtenerPutExtras();
    }

    /**
     * Reads the string extra "key_ExtraButtonBackNot" from the launching intent and logs it. A
     * missing bundle or a missing value is skipped without error.
     */
    private void obtenerPutExtras() {
        Bundle loBundle = getIntent().getExtras();
        if (loBundle != null) {
            String lsExtraButtonBackNot = loBundle.getString("key_ExtraButtonBackNot");
            Log.i(getClass().getSimpleName(), "EXTRA_KEY_BUTTON_BACK_NOTIFICATION : " + lsExtraButtonBackNot);
            if (lsExtraButtonBackNot != null) {
                if (lsExtraButtonBackNot.equals("true")) {

                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Marks the screen as foreground before the refresh below.
        isBackground = false;
        super.onResume();

        // Rereads the store every time the screen returns, so notifications saved while it was
        // paused appear without a network call.
        subLeerNotificacionesSQLite();
    }

    /**
     * The body is empty and super is not called, so the back key does nothing here. The screen
     * closes only through the finish calls in subGotoServicioCurso and subLimpiarServicio.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.i(getClass().getSimpleName(), "ON DESTROY");

    }

    @Override
    protected void onPause() {
        // Flag is raised before super.onPause so it is already true while the activity pauses.
        isBackground = true;
        super.onPause();


    }

    private void subConfigStrings() {
    }

    /**
     * Requests pending notifications for the current conductor id under process key 1. The
     * response is handled asynchronously in subAccDesMensaje, and any exception while building the
     * request (for example no current conductor) is only logged.
     */
    private void subHttpGetPendingNotifications() {
        try {
            BeanGeneric beanGeneric = new BeanGeneric();
            HashMap<String, String> values = new HashMap<String, String>();
            values.put("idConductor", ((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor());
            beanGeneric.setValues(values);

            Log.i(getClass().getSimpleName(), "beanGeneric.getValue():" + beanGeneric.getValue());

            Log.i(getClass().getSimpleName(), "subHttpGetPendingNotifications json: " + BeanMapper.toJson(beanGeneric));

            HttpGetPendingNotifications loHttpGetPendingNotifications = new HttpGetPendingNotifications(mContext, beanGeneric, ConfiguracionLib.EnumTypeActivity.get(this), PROCESS_GET_PENDING_NOTIFICATIONS);
            loHttpGetPendingNotifications.execute();
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "ERROR EXCEPTIONS: " + ex.getMessage());
        }
    }

    /**
     * Routes every HTTP result by result code, then by process key. The two OK codes behave the
     * same. On the error codes, a download falls back to the local store and a cancellation still
     * clears the local service. A read-state update (key 2) acts only on OK or ERROR_SERVER;
     * ERROR_MSG and ERROR_NOMSG for key 2 take no action.
     */
    @Override
    protected void subAccDesMensaje(long idEvento) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(getClass().getSimpleName(), "process:" + getHttpConexion(idEvento).getIiProcessKey());
        Log.v(getClass().getSimpleName(), "getIdHttpResultado():" + getIdHttpResultado(idEvento));
        // OK_MSG and OK_NOMSG run identical branches, so a success with or without a server
        // message is treated the same.
        if (getIdHttpResultado(idEvento) == ConfiguracionLib.EnumServerResponse.OK_MSG) {
            if (getHttpConexion(idEvento).getIiProcessKey() == PROCESS_GET_PENDING_NOTIFICATIONS) {
                subValidateNotificaton(idEvento);
            } else if (getHttpConexion(idEvento).getIiProcessKey() == PROCESS_ACTUALIZAR_ESTADO) {
                subGotoServicioCurso();
            } else if (getHttpConexion(idEvento).getIiProcessKey() == PROCESS_ACTUALIZAR_ESTADO_ANULADO) {
                subLimpiarServicio();
            }
        } else if (getIdHttpResultado(idEvento) == ConfiguracionLib.EnumServerResponse.OK_NOMSG) {

            if (getHttpConexion(idEvento).getIiProcessKey() == PROCESS_GET_PENDING_NOTIFICATIONS) {
                subValidateNotificaton(idEvento);
            } else if (getHttpConexion(idEvento).getIiProcessKey() == PROCESS_ACTUALIZAR_ESTADO) {
                subGotoServicioCurso();
            } else if (getHttpConexion(idEvento).getIiProcessKey() == PROCESS_ACTUALIZAR_ESTADO_ANULADO) {
                subLimpiarServicio();
            }
        } else if (getIdHttpResultado(idEvento) == ConfiguracionLib.EnumServerResponse.ERROR_MSG) {
            if (getHttpConexion(idEvento).getIiProcessKey() == PROCESS_GET_PENDING_NOTIFICATIONS) {
                subResponseErrorNotification();
            } else if (getHttpConexion(idEvento).getIiProcessKey() == PROCESS_ACTUALIZAR_ESTADO_ANULADO) {
                subLimpiarServicio();
            }
        } else if (getIdHttpResultado(idEvento) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG) {
            if (getHttpConexion(idEvento).getIiProcessKey() == PROCESS_GET_PENDING_NOTIFICATIONS) {
                subResponseErrorNotification();
            } else if (getHttpConexion(idEvento).getIiProcessKey() == PROCESS_ACTUALIZAR_ESTADO_ANULADO) {
                subLimpiarServicio();
            }
        } else if (getIdHttpResultado(idEvento) == ConfiguracionLib.EnumServerResponse.ERROR_SERVER) {
            if (getHttpConexion(idEvento).getIiProcessKey() == PROCESS_GET_PENDING_NOTIFICATIONS) {
                subResponseErrorNotification();
            } else if (getHttpConexion(idEvento).getIiProcessKey() == PROCESS_ACTUALIZAR_ESTADO) {
                // Only the read-state update gets the server-switch-and-retry flow; the
                // cancellation on ERROR_SERVER goes straight to local cleanup.
                subVolverConsultarPorErrorServidor(getHttpConexion(idEvento).getIiProcessKey());
            } else if (getHttpConexion(idEvento).getIiProcessKey() == PROCESS_ACTUALIZAR_ESTADO_ANULADO) {
                subLimpiarServicio();
            }
        }
    }


    /**
     * Merges the downloaded notifications into the store, then shows the unread ones. Each new
     * item is saved as unread and acknowledged to the server once. Any exception, such as a
     * response that is not a BeanGeneric, is logged and shown to the driver in a dialog with its
     * message.
     */
    private void subValidateNotificaton(long idEvento) {
        try {
            Log.i(getClass().getSimpleName(), "subValidateNotificaton()");
            ioBeanGeneric = (BeanGeneric) getHttpConexion(idEvento).getHttpResponseObject();

            Log.e(getClass().getSimpleName(), "ioBeanGeneric json:" + BeanMapper.toJson(ioBeanGeneric));

            // A null or empty list skips the merge, but the stored unread notifications are still
            // shown afterwards.
            List<Object> list = ioBeanGeneric.getList();
            DaoMaestros ioDaoMaestros = new DaoMaestros(this);
            if (list != null && list.size() > 0) {

                Log.i(getClass().getSimpleName(), "list.size():" + list.size());
                for (Object o : list) {
                    // List elements are untyped objects, so each one is serialised back to JSON
                    // and parsed as BeanNotification to reach its fields.
                    String jsonList = BeanMapper.toJson(o);
                    Log.i(getClass().getSimpleName(), "jsonList:" + jsonList);
                    BeanNotification beanNotification = BeanMapper.fromJson(jsonList, BeanNotification.class);

                    BeanNotificationSqllite beanNotSqllite = new BeanNotificationSqllite();
                    beanNotSqllite.setIdNotification(beanNotification.getIdNotification());
                    // Deduplicates by notification id. An id already in the store is neither saved
                    // again nor acknowledged again, so repeated downloads of the same item cost
                    // one local query each.
                    if (!ioDaoMaestros.fnIfExistNotification(beanNotSqllite)) {
                        beanNotSqllite.setTypeNotification(beanNotification.getValueNotification().getTipoMensaje());
                        beanNotSqllite.setBodyNotification(beanNotification.getValueNotification().getCuerpoMensaje());
                        beanNotSqllite.setStatusNotification(Configuracion.NOTIFICATION_STATUS_NO_READ);
                        ioDaoMaestros.fnSaveNotification(beanNotSqllite);

                        // Acknowledgement payload sent to the server: conductor id and
                        // notification id as strings, plus the notification value as JSON and its
                        // topic.
                        BeanGeneric beanGenericGetSendReNot = new BeanGeneric();
                        HashMap<String, String> values = new HashMap<String, String>();
                        values.put("idConductor", ((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor());
                        values.put("idNotificacion", String.valueOf(beanNotSqllite.getIdNotification()));
                        beanGenericGetSendReNot.setValues(values);
                        String valueNotification = BeanMapper.toJson(beanNotification.getValueNotification());

                        NexusRequest ioRequest = new NexusRequest(this);
                        // This activity is passed as the callback, so the result reaches
                        // subAccNotification or subSaveNotification.
                        ioRequest.nexReqSendRecivedNotification(beanGenericGetSendReNot, valueNotification, beanNotification.getValueNotification().getTopic(), this);
                    }
                }
            }
            // Rereads all unread rows, so older unread notifications show alongside those just
            // saved.
            beanNotificationSqlliteList = ioDaoMaestros.fnSelectNoReadNotification();

            if (beanNotificationSqlliteList != null && beanNotificationSqlliteList.size() > 0) {
                Log.i(getClass().getSimpleName(), "beanNotificationSqlliteList.size():" + beanNotificationSqlliteList.size());
                subLlenarNotificaciones_ex2();
            } else {
                Util.showToastDialogCallBack(mContext, getString(R.string.mg_title_company_name), "No se encontraron notificaciones pendientes", ConfiguracionLib.EnumTypeDialog.INFORMATION);
            }
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "ERROR EXCEPTION: " + ex.getMessage());
            Util.showToastDialogCallBack(mContext, getString(R.string.mg_title_company_name), "Sucedio un inconveniente al revisar las notificaciones pendientes, contactactar a base. Exception: " + ex.getMessage(), ConfiguracionLib.EnumTypeDialog.INFORMATION);
        }
    }

    /**
     * Older list builder: hard-coded header texts, the single service item, then every unread
     * offer (type 3) and every unread message (type 1).
     */
    @Deprecated
    private void subLlenarNotificaciones_ex1() {
        try {
            DaoMaestros ioDaoMaestros = new DaoMaestros(mContext);
            List<BeanNotificationSqllite> listNotificaciones = new ArrayList<BeanNotificationSqllite>();
            List<BeanNotificationSqllite> listMensajes = ioDaoMaestros.fnSelectNoReadNotificationForType(1);
            List<BeanNotificationSqllite> listOfertas = ioDaoMaestros.fnSelectNoReadNotificationForType(3);


            BeanNotificationSqllite titleServicivio = new BeanNotificationSqllite();
            titleServicivio.setBodyNotification("SERVICIO");
            titleServicivio.setIdNotification(0);
            titleServicivio.setTypeNotification(Configuracion.NOTIFICATION_TYPE_HEADER_LIST);
            listNotificaciones.add(titleServicivio);
            // This call also marks older unread service notifications as read, so building the
            // list changes the store.
            BeanNotificationSqllite beanNotificationSqlliteService = subVerifyAnUpdateStatusNotificationService();
            if (beanNotificationSqlliteService.getIdNotification() > 0) {
                listNotificaciones.add(beanNotificationSqlliteService);
            }


            BeanNotificationSqllite titleOfertas = new BeanNotificationSqllite();
            titleOfertas.setBodyNotification("OFERTAS");
            titleOfertas.setIdNotification(0);
            titleOfertas.setTypeNotification(Configuracion.NOTIFICATION_TYPE_HEADER_LIST);
            listNotificaciones.add(titleOfertas);
            for (BeanNotificationSqllite beanNotificationSqllite : listOfertas) {
                listNotificaciones.add(beanNotificationSqllite);
            }

            BeanNotificationSqllite titleMensajes = new BeanNotificationSqllite();
            titleMensajes.setBodyNotification("MENSAJES");
            titleMensajes.setIdNotification(0);
            titleMensajes.setTypeNotification(Configuracion.NOTIFICATION_TYPE_HEADER_LIST);
            listNotificaciones.add(titleMensajes);
            for (BeanNotificationSqllite beanNotificationSqllite : listMensajes) {
                listNotificaciones.add(beanNotificationSqllite);
            }

            AdapterNotification adapter = new AdapterNotification(this, listNotificaciones);
            lstNotifications.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "ERROR EXCEPTION:" + ex.getMessage());
        }
    }

    /**
     * Builds exactly six rows: a header and one item for each of service, offers and messages.
     * When a group has no unread notification, a placeholder row of type
     * NOTIFICATION_TYPE_NO_ITEMS takes the item's place. Header and placeholder rows use id 0 and
     * their own types, which marks them apart from stored notifications.
     */
    private void subLlenarNotificaciones_ex2() {
        try {
            DaoMaestros ioDaoMaestros = new DaoMaestros(mContext);
            List<BeanNotificationSqllite> listNotificaciones = new ArrayList<BeanNotificationSqllite>();

            BeanNotificationSqllite titleServicivio = new BeanNotificationSqllite();
            titleServicivio.setBodyNotification(getResources().getString(R.string.mg_notificacion_servicio));
            titleServicivio.setIdNotification(0);
            titleServicivio.setTypeNotification(Configuracion.NOTIFICATION_TYPE_HEADER_LIST);
            listNotificaciones.add(titleServicivio);
            // Returns the current service notification and, as a side effect, marks older unread
            // service notifications read.
            BeanNotificationSqllite beanNotificationSqlliteService = subVerifyAnUpdateStatusNotificationService();
            if (beanNotificationSqlliteService.getIdNotification() > 0) {
                listNotificaciones.add(beanNotificationSqlliteService);
            } else {
                BeanNotificationSqllite noItemService = new BeanNotificationSqllite();
                noItemService.setBodyNotification(getResources().getString(R.string.mg_notificacion_no_existe_notif_tipo_servicio));
                noItemService.setIdNotification(0);
                noItemService.setTypeNotification(Configuracion.NOTIFICATION_TYPE_NO_ITEMS);
                listNotificaciones.add(noItemService);
            }

            BeanNotificationSqllite titleOfertas = new BeanNotificationSqllite();
            // Offer count for the header. It falls back to 0 on a DAO error, which gives the plain
            // label with no number.
            int cantOfertas = subGetCountNotificationForType(3);
            if (cantOfertas > 0) {
                // Example: 1 unread offer uses the singular string; 4 unread offers give "4 "
                // followed by the mg_notificacion_oferta string.
                if (cantOfertas == 1) {
                    titleOfertas.setBodyNotification(getResources().getString(R.string.mg_notificacion_1_oferta));
                } else {
                    titleOfertas.setBodyNotification(cantOfertas + " " + getResources().getString(R.string.mg_notificacion_oferta));
                }
            } else {
                titleOfertas.setBodyNotification(getResources().getString(R.string.mg_notificacion_oferta));
            }
            titleOfertas.setIdNotification(0);
            titleOfertas.setTypeNotification(Configuracion.NOTIFICATION_TYPE_HEADER_LIST);
            listNotificaciones.add(titleOfertas);

            // Only the latest unread offer is listed, even when the header counts several; null
            // means none or a query error.
            BeanNotificationSqllite bnSqlliteOfertas = subGetLastNotificationForType(3);
            if (bnSqlliteOfertas != null) {
                listNotificaciones.add(bnSqlliteOfertas);
            } else {
                BeanNotificationSqllite noItemOfertas = new BeanNotificationSqllite();
                noItemOfertas.setBodyNotification(getResources().getString(R.string.mg_notificacion_no_existe_notif_tipo_oferta));
                noItemOfertas.setIdNotification(0);
                noItemOfertas.setTypeNotification(Configuracion.NOTIFICATION_TYPE_NO_ITEMS);
                listNotificaciones.add(noItemOfertas);
            }


            BeanNotificationSqllite titleMensajes = new BeanNotificationSqllite();
            // Message header follows the same count rule as offers. Example: 0 messages gives the
            // plain label, and 2 gives "2 " plus the label.
            int cantMensajes = subGetCountNotificationForType(1);
            if (cantMensajes > 0) {
                if (cantMensajes == 1) {
                    titleMensajes.setBodyNotification(getResources().getString(R.string.mg_notificacion_1_mensaje));
                } else {
                    titleMensajes.setBodyNotification(cantMensajes + " " + getResources().getString(R.string.mg_notificacion_mensaje));
                }
            } else {
                titleMensajes.setBodyNotification(getResources().getString(R.string.mg_notificacion_mensaje));
            }
            titleMensajes.setIdNotification(0);
            titleMensajes.setTypeNotification(Configuracion.NOTIFICATION_TYPE_HEADER_LIST);
            listNotificaciones.add(titleMensajes);

            BeanNotificationSqllite bnSqlliteMensajes = subGetLastNotificationForType(1);
            if (bnSqlliteMensajes != null) {
                listNotificaciones.add(bnSqlliteMensajes);
            } else {
                BeanNotificationSqllite noItemMensajes = new BeanNotificationSqllite();
                noItemMensajes.setBodyNotification(getResources().getString(R.string.mg_notificacion_no_existe_notif_tipo_mensaje));
                noItemMensajes.setIdNotification(0);
                noItemMensajes.setTypeNotification(Configuracion.NOTIFICATION_TYPE_NO_ITEMS);
                listNotificaciones.add(noItemMensajes);
            }

            // A new adapter replaces the previous one on each refresh, so the list always mirrors
            // the store at that moment.
            AdapterNotification adapter = new AdapterNotification(this, listNotificaciones);
            lstNotifications.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "ERROR EXCEPTION:" + ex.getMessage());
        }
    }

    /**
     * Shows the given list as it stands, with no headers or placeholders added.
     */
    @Deprecated
    private void subLlenarNotificaciones(List<BeanNotificationSqllite> beanNotificationSqlliteList) {
        AdapterNotification adapter = new AdapterNotification(this, beanNotificationSqlliteList);
        lstNotifications.setAdapter(adapter);

    }

    /**
     * Fallback after a failed download. It shows the locally stored unread notifications, or an
     * informational dialog when there are none.
     */
    private void subResponseErrorNotification() {
        try {
            DaoMaestros daoMaestros = new DaoMaestros(this);
            beanNotificationSqlliteList = daoMaestros.fnSelectNoReadNotification();
            if (beanNotificationSqlliteList != null && beanNotificationSqlliteList.size() > 0) {
                Log.i(getClass().getSimpleName(), "beanNotificationSqlliteList.size():" + beanNotificationSqlliteList.size());
                subLlenarNotificaciones_ex2();
            } else {
                Util.showToastDialogCallBack(mContext, getString(R.string.mg_title_company_name), "No se encontraron notificaciones pendientes", ConfiguracionLib.EnumTypeDialog.INFORMATION);
            }
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "ERROR EXCEPTION: " + ex.getMessage());
            Util.showToastDialogCallBack(mContext, getString(R.string.mg_title_company_name), "Sucedio un inconveniente al revisar las notificaciones pendientes, contactactar a base. Exception: " + ex.getMessage(), ConfiguracionLib.EnumTypeDialog.INFORMATION);
        }
    }

    /**
     * Fills ilBeanNotificationSqllites with 3 hard-coded headers and 10 sample rows and shows
     * them. Only the first sample row gets a type (2); the other nine keep the bean's default.
     * Rows are appended to the field, so a second call lists 26 rows.
     */
    @Deprecated
    private void debug_subCargarNotificaciones() {
        BeanNotificationSqllite beanNotificationSqllite1 = new BeanNotificationSqllite();
        beanNotificationSqllite1.setBodyNotification("NUEVO SERVICIO ASIGNADO");
        beanNotificationSqllite1.setIdNotification(1);
        beanNotificationSqllite1.setTypeNotification(2);

        BeanNotificationSqllite beanNotificationSqllite2 = new BeanNotificationSqllite();
        beanNotificationSqllite2.setBodyNotification("NUEVO OFERTAS DAS ASD ASD ADSA DSA DSADSADASDAS A DSA DSAD ADSAASD ASD SAD ASDSADSADSADASD");
        beanNotificationSqllite2.setIdNotification(2);

        BeanNotificationSqllite beanNotificationSqllite3 = new BeanNotificationSqllite();
        beanNotificationSqllite3.setBodyNotification("NUEVO OFERTAS");
        beanNotificationSqllite3.setIdNotification(3);

        BeanNotificationSqllite beanNotificationSqllite4 = new BeanNotificationSqllite();
        beanNotificationSqllite4.setBodyNotification("NUEVO OFERTAS");
        beanNotificationSqllite4.setIdNotification(4);

        BeanNotificationSqllite beanNotificationSqllite5 = new BeanNotificationSqllite();
        beanNotificationSqllite5.setBodyNotification("NUEVO OFERTA DISPONIBLE");
        beanNotificationSqllite5.setIdNotification(5);

        BeanNotificationSqllite beanNotificationSqllite6 = new BeanNotificationSqllite();
        beanNotificationSqllite6.setBodyNotification("NUEVO OFERTAS");
        beanNotificationSqllite6.setIdNotification(6);

        BeanNotificationSqllite beanNotificationSqllite7 = new BeanNotificationSqllite();
        beanNotificationSqllite7.setBodyNotification("NUEVO MESAJE");
        beanNotificationSqllite7.setIdNotification(7);

        BeanNotificationSqllite beanNotificationSqllite8 = new BeanNotificationSqllite();
        beanNotificationSqllite8.setBodyNotification("NUEVO MESAJE");
        beanNotificationSqllite8.setIdNotification(8);

        BeanNotificationSqllite beanNotificationSqllite9 = new BeanNotificationSqllite();
        beanNotificationSqllite9.setBodyNotification("NUEVO MESAJE");
        beanNotificationSqllite9.setIdNotification(9);

        BeanNotificationSqllite beanNotificationSqllite10 = new BeanNotificationSqllite();
        beanNotificationSqllite10.setBodyNotification("NUEVO MESAJE");
        beanNotificationSqllite10.setIdNotification(10);


        BeanNotificationSqllite titleServicivio = new BeanNotificationSqllite();
        titleServicivio.setBodyNotification("SERVICIO");
        titleServicivio.setIdNotification(0);
        titleServicivio.setTypeNotification(Configuracion.NOTIFICATION_TYPE_HEADER_LIST);


        BeanNotificationSqllite titleMensajes = new BeanNotificationSqllite();
        titleMensajes.setBodyNotification("MENSAJES");
        titleMensajes.setIdNotification(0);
        titleMensajes.setTypeNotification(Configuracion.NOTIFICATION_TYPE_HEADER_LIST);

        BeanNotificationSqllite titleOfertas = new BeanNotificationSqllite();
        titleOfertas.setBodyNotification("OFERTAS");
        titleOfertas.setIdNotification(0);
        titleOfertas.setTypeNotification(Configuracion.NOTIFICATION_TYPE_HEADER_LIST);

        ilBeanNotificationSqllites.add(titleServicivio);

        ilBeanNotificationSqllites.add(beanNotificationSqllite1);

        ilBeanNotificationSqllites.add(titleOfertas);
        ilBeanNotificationSqllites.add(beanNotificationSqllite2);
        ilBeanNotificationSqllites.add(beanNotificationSqllite3);
        ilBeanNotificationSqllites.add(beanNotificationSqllite4);
        ilBeanNotificationSqllites.add(beanNotificationSqllite5);
        ilBeanNotificationSqllites.add(beanNotificationSqllite6);

        ilBeanNotificationSqllites.add(titleMensajes);
        ilBeanNotificationSqllites.add(beanNotificationSqllite7);
        ilBeanNotificationSqllites.add(beanNotificationSqllite8);
        ilBeanNotificationSqllites.add(beanNotificationSqllite9);
        ilBeanNotificationSqllites.add(beanNotificationSqllite10);

        AdapterNotification adapter = new AdapterNotification(this, ilBeanNotificationSqllites);
        lstNotifications.setAdapter(adapter);
    }

    /**
     * Returns the service notification selected by fnSelectNoReadNotificationService. Older unread
     * service rows (lower id, per the query used) are marked read so they are not shown again. The
     * result starts as an empty bean, so an exception before the query assigns it returns that
     * bean, which callers reject by its id check.
     */
    private BeanNotificationSqllite subVerifyAnUpdateStatusNotificationService() {
        BeanNotificationSqllite beanNotificationSqllite = new BeanNotificationSqllite();
        try {
            DaoMaestros daoMaestros = new DaoMaestros(this);
            beanNotificationSqllite = daoMaestros.fnSelectNoReadNotificationService();
            //Se verifica que exista una notificacion tipo servicio o grop
            if (beanNotificationSqllite != null && beanNotificationSqllite.getIdNotification() > 0) {
                // Passing the current id limits the update to earlier unread service rows. The
                // current row itself stays unread.
                List<BeanNotificationSqllite> listNotif = daoMaestros.fnSelectNoReadNotificationServiceBefore(beanNotificationSqllite.getIdNotification());
                //Se verifica que exitan otras notificaciones anteriores(menor ID) tipo Servicio o grop no leidas
                if (listNotif != null && listNotif.size() > 0) {
                    //Si existen las notificaciones se actualiza el estado a LEIDO para no tener que ser mostrada o descargada
                    for (BeanNotificationSqllite beanNotificationSqlliteNoRead : listNotif) {
                        beanNotificationSqlliteNoRead.setStatusNotification(Configuracion.NOTIFICATION_STATUS_READ);
                        daoMaestros.fnUpdateNotificationStatus(beanNotificationSqlliteNoRead);
                    }
                }
            } else {
                Log.i(getClass().getSimpleName(), "NO HAY NOTIFICACIONES REFERENTES AL SERVICIO O CANCELACION DE SERVICIO");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error Exception:" + ex.getMessage());
        }
        return beanNotificationSqllite;
    }

    /**
     * Older tap handler. It dismisses system notifications, marks the tapped row read and routes
     * by type. Type 2 loads the stored service: a flagEstado above 2 opens the service screen
     * directly; otherwise it sends the read-state update, whose success opens that screen. Types
     * 7, 8 and 13 stop after marking read, and unknown types are logged.
     */
    @Deprecated
    public void subButtonVerClick(BeanNotificationSqllite beanNotificationSqllite) {
        try {
            Util.fnCancelAllNotifications(mContext);
            DaoMaestros daoMaestros = new DaoMaestros(mContext);
            beanNotificationSqllite.setStatusNotification(Configuracion.NOTIFICATION_STATUS_READ);
            daoMaestros.fnUpdateNotificationStatus(beanNotificationSqllite);

            Intent loIntent;
            Log.e(getClass().getSimpleName(), "tipoNotificacion: " + beanNotificationSqllite.getTypeNotification());
            if (beanNotificationSqllite.getTypeNotification() == 1) {//Tipo notificaciones MENSAJES
                loIntent = new Intent(this, ActMensajes.class);
                loIntent.putExtra("isTabPosition", 1);
            } else if (beanNotificationSqllite.getTypeNotification() == 2) {//Tipo notificaciones SERVICIO
                poBeanServicioOferta = daoMaestros.fnAllServicio();
                if (poBeanServicioOferta.getFlagEstado() > 2) {
                    subValideAndGotoActiviy();
                    return;
                } else {
                    subHttpActualizarEstado();
                    return;
                }
            } else if (beanNotificationSqllite.getTypeNotification() == 3) {//Tipo notificaciones OFERTAS
                loIntent = new Intent(this, ActOfertas.class);
            } else if (beanNotificationSqllite.getTypeNotification() == 4) {
                loIntent = new Intent(this, ActFragPosicionActual.class);
            } else if (beanNotificationSqllite.getTypeNotification() == 7) {
                return;
            } else if (beanNotificationSqllite.getTypeNotification() == 8) {
                return;
            } else if (beanNotificationSqllite.getTypeNotification() == 9) {
                loIntent = new Intent(this, ActFragPosicionActual.class);
            } else if (beanNotificationSqllite.getTypeNotification() == 13) {
                return;
            } else {
                Log.e(getClass().getSimpleName(), getString(R.string.log_id_tipo_mensaje_no_definido));
                return;
            }
            startActivity(loIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error Exception:" + ex.getMessage());
        }
    }

    /**
     * Tap handler with the same routing as subButtonVerClick. For messages (1) and offers (3) it
     * deletes every stored notification of that type instead of marking one read. Since the list
     * shows only the latest item per type with a count, the group's header count and item both
     * clear on the next refresh.
     */
    public void subButtonVerClick_ex1(BeanNotificationSqllite beanNotificationSqllite) {
        try {
            Util.fnCancelAllNotifications(mContext);
            DaoMaestros daoMaestros = new DaoMaestros(mContext);
            if (beanNotificationSqllite.getTypeNotification() == 3 || beanNotificationSqllite.getTypeNotification() == 1) {
                daoMaestros.fnDelNotificationForType(beanNotificationSqllite.getTypeNotification());
            } else {
                beanNotificationSqllite.setStatusNotification(Configuracion.NOTIFICATION_STATUS_READ);
                daoMaestros.fnUpdateNotificationStatus(beanNotificationSqllite);
            }

            Intent loIntent;
            Log.e(getClass().getSimpleName(), "tipoNotificacion: " + beanNotificationSqllite.getTypeNotification());
            if (beanNotificationSqllite.getTypeNotification() == 1) {//Tipo notificaciones MENSAJES
                loIntent = new Intent(this, ActMensajes.class);
                loIntent.putExtra("isTabPosition", 1);
            } else if (beanNotificationSqllite.getTypeNotification() == 2) {//Tipo notificaciones SERVICIO
                // Loading the service here is what gives subHttpActualizarEstado the service and
                // destination ids it sends.
                poBeanServicioOferta = daoMaestros.fnAllServicio();
                if (poBeanServicioOferta.getFlagEstado() > 2) {
                    subValideAndGotoActiviy();
                    return;
                } else {
                    subHttpActualizarEstado();
                    return;
                }
            } else if (beanNotificationSqllite.getTypeNotification() == 3) {//Tipo notificaciones OFERTAS
                loIntent = new Intent(this, ActOfertas.class);
            } else if (beanNotificationSqllite.getTypeNotification() == 4) {
                loIntent = new Intent(this, ActFragPosicionActual.class);
            } else if (beanNotificationSqllite.getTypeNotification() == 7) {
                return;
            } else if (beanNotificationSqllite.getTypeNotification() == 8) {
                return;
            } else if (beanNotificationSqllite.getTypeNotification() == 9) {
                loIntent = new Intent(this, ActFragPosicionActual.class);
            } else if (beanNotificationSqllite.getTypeNotification() == 13) {
                return;
            } else {
                Log.e(getClass().getSimpleName(), getString(R.string.log_id_tipo_mensaje_no_definido));
                return;
            }
            startActivity(loIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error Exception:" + ex.getMessage());
        }
    }

    /**
     * Sends SERVICIO_ESTADO_LECTURA for the shared service, with both notify flags set to false,
     * under process key 2. The current backup-server flag picks the endpoint. On success,
     * subAccDesMensaje opens the service-in-progress screen, and exceptions are only logged.
     */
    private void subHttpActualizarEstado() {

        try {
            BeanServActEstado beanServActEstado = new BeanServActEstado();
            beanServActEstado.setIdServicio(poBeanServicioOferta.getIdServicio());
            beanServActEstado.setIdDestino(poBeanServicioOferta.getIdDestino());

            // Throws if there is no current conductor; the catch below absorbs it and no request
            // is sent.
            beanServActEstado.setIdConductor(((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor());
            beanServActEstado.setEstado(Configuracion.SERVICIO_ESTADO_LECTURA);
            beanServActEstado.setNotificarCliente(false);
            beanServActEstado.setNotificarConductor(false);

            String beanServActEstadoJson = BeanMapper.toJson(beanServActEstado);

            Log.i(getClass().getSimpleName(), "Info JSON:" + beanServActEstadoJson);

            //SE ENVIA PARA ACTUALIZAR EL ESTADO DEL SERVICIO EN EL SERVIDOR
            WSServiciosConductor mWSServiciosConductor = new WSServiciosConductor(this, PROCESS_ACTUALIZAR_ESTADO, ((ApplicationClass) getApplication()).getCurrentConductor().isUseServerBackup());
            mWSServiciosConductor.subActualizarEstado(beanServActEstadoJson, ConfiguracionLib.EnumTypeActivity.get(this));

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpCancelarServicio>: " + ex.getMessage());
        }
    }

    /**
     * Opens the service screen on top of this one without finishing it, so returning goes back to
     * the notifications list.
     */
    private void subValideAndGotoActiviy() {
        Intent loIntent = new Intent(ActNotification.this, ActFragServicioCurso.class);
        startActivity(loIntent);
    }

    /**
     * Cancels one system notification by its id through NotificationManager, leaving stored rows
     * and other notifications alone.
     */
    private void subClearNotification(int notificationId) {
        Log.e(getClass().getSimpleName(), "INFORMACION DE ID MENSAJE PUSH ACTIVITY ALERTA : " + notificationId);
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(notificationId);
    }

    @Override
    public void subSaveNotification(BeanMensajePush beanMensajePush) {

    }

    @Override
    public void subAccNotification(int idNotification, String valueNotification, String topic) {
        NotificationController mNotificationController = new NotificationController(mContext, false);
        mNotificationController.subNCAccNotification(idNotification, valueNotification, topic);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing service screen in the task,
     * and finish removes this list, so this screen cannot be returned to.
     */
    private void subGotoServicioCurso() {
        Intent mIntent = new Intent(this, ActFragServicioCurso.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mIntent);
        finish();
    }


    /**
     * Flips the backup-server flag at once and stops the push service. The dialog's accept button
     * then persists that flag, restarts push and resends the request only when the failed process
     * was the read-state update. Example: with the backup flag false, the flag becomes true, and
     * the retried subHttpActualizarEstado reads true and targets the backup server.
     */
    private void subVolverConsultarPorErrorServidor(final int processError) {
        final boolean isServerBackUp = subVerificarUseServer();
        subDetenerServicioPush();
        final SDAlertDialogYesNo alertDialog = new SDAlertDialogYesNo(mContext, getString(R.string.mg_title_company_name), getString(R.string.mg_message_error_server), ConfiguracionLib.EnumTypeDialog.ERROR);
        alertDialog.getBtnAccept().setText(getString(R.string.mg_message_error_server_acept));
        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                subUsarServerBackUp(isServerBackUp);

                if (processError == PROCESS_ACTUALIZAR_ESTADO) {
                    subHttpActualizarEstado();
                }
            }
        });

    }

    /**
     * Toggles the conductor's backup-server flag in memory and returns the new value: true becomes
     * false and returns false, false becomes true and returns true.
     */
    private boolean subVerificarUseServer() {
        boolean isServerBackUp;
        if (((ApplicationClass) getApplicationContext()).getCurrentConductor().isUseServerBackup()) {
            ((ApplicationClass) getApplicationContext()).getCurrentConductor().setUseServerBackup(false);
            isServerBackUp = false;
        } else {
            ((ApplicationClass) getApplicationContext()).getCurrentConductor().setUseServerBackup(true);
            isServerBackUp = true;
        }
        return isServerBackUp;
    }

    /**
     * Stops the push service with the ".STOP" action on the application context, so the stop does
     * not depend on this activity's lifetime.
     */
    public void subDetenerServicioPush() {
        Intent loIntent = new Intent(this, PushServicePaho.class);
        loIntent.setAction(".STOP");
        getApplication().getApplicationContext().stopService(loIntent);
    }

    /**
     * Stores the chosen server flag through DaoPushService before restarting push, so the flag is
     * saved before the service starts again.
     */
    private void subUsarServerBackUp(boolean isServerBackUp) {
        DaoPushService mDaoPushService = new DaoPushService(mContext);
        mDaoPushService.fnActualizarUseServerBackUp(isServerBackUp);
        subIniciarServicioPush();
    }


    /**
     * Starts the push service with the ".FASTSTART" action.
     */
    public void subIniciarServicioPush() {
        Intent loIntent = new Intent(this, PushServicePaho.class);
        loIntent.setAction(".FASTSTART");
        getApplication().getApplicationContext().startService(loIntent);
    }

    /**
     * Latest unread notification of the given type. It returns null both when none exists and when
     * the query throws, and callers treat both as an empty group.
     */
    private BeanNotificationSqllite subGetLastNotificationForType(int typeNotification) {
        BeanNotificationSqllite beanNotificationSqllite = null;
        try {
            DaoMaestros daoMaestros = new DaoMaestros(this);
            beanNotificationSqllite = daoMaestros.fnSelectNoReadLastNotificationForType(typeNotification);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error Exception:" + ex.getMessage());
        }
        return beanNotificationSqllite;
    }

    /**
     * Refresh used by onResume. It reads only the local store, rebuilds the list when something is
     * unread, and otherwise shows the empty-notice dialog, which appears on each resume while the
     * store has nothing unread.
     */
    public void subLeerNotificacionesSQLite() {
        try {
            DaoMaestros daoMaestros = new DaoMaestros(this);
            beanNotificationSqlliteList = daoMaestros.fnSelectNoReadNotification();
            if (beanNotificationSqlliteList != null && beanNotificationSqlliteList.size() > 0) {
                Log.i(getClass().getSimpleName(), "beanNotificationSqlliteList.size():" + beanNotificationSqlliteList.size());
                subLlenarNotificaciones_ex2();
            } else {
                Util.showToastDialogCallBack(mContext, getString(R.string.mg_title_company_name), "No se encontraron notificaciones pendientes", ConfiguracionLib.EnumTypeDialog.INFORMATION);
            }
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "ERROR EXCEPTION: " + ex.getMessage());
            Util.showToastDialogCallBack(mContext, getString(R.string.mg_title_company_name), "Sucedio un inconveniente al revisar las notificaciones pendientes, contactactar a base. Exception: " + ex.getMessage(), ConfiguracionLib.EnumTypeDialog.INFORMATION);
        }
    }

    /**
     * Unread count for a type. It returns 0 when the query throws, so a DAO error looks the same
     * as an empty group.
     */
    private int subGetCountNotificationForType(int typeNotification) {
        int countNotification = 0;
        try {
            DaoMaestros daoMaestros = new DaoMaestros(this);
            countNotification = daoMaestros.fnGetCountNoReadNotificationForType(typeNotification);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error Exception:" + ex.getMessage());
        }
        return countNotification;
    }

    /**
     * Same request as subHttpActualizarEstado, but it sends SERVICIO_ESTADO_ANULADO_OPERADOR under
     * process key 3. Every outcome of key 3, success or error, ends in subLimpiarServicio.
     */
    private void subHttpActualizarEstadoAnulado() {

        try {
            BeanServActEstado beanServActEstado = new BeanServActEstado();
            beanServActEstado.setIdServicio(poBeanServicioOferta.getIdServicio());
            beanServActEstado.setIdDestino(poBeanServicioOferta.getIdDestino());

            beanServActEstado.setIdConductor(((ApplicationClass) getApplication()).getCurrentConductor().getIdConductor());
            beanServActEstado.setEstado(Configuracion.SERVICIO_ESTADO_ANULADO_OPERADOR);
            beanServActEstado.setNotificarCliente(false);
            beanServActEstado.setNotificarConductor(false);

            String beanServActEstadoJson = BeanMapper.toJson(beanServActEstado);

            Log.i(getClass().getSimpleName(), "Info JSON:" + beanServActEstadoJson);

            //SE ENVIA PARA ACTUALIZAR EL ESTADO DEL SERVICIO EN EL SERVIDOR
            WSServiciosConductor mWSServiciosConductor = new WSServiciosConductor(this, PROCESS_ACTUALIZAR_ESTADO_ANULADO, ((ApplicationClass) getApplication()).getCurrentConductor().isUseServerBackup());
            mWSServiciosConductor.subActualizarEstado(beanServActEstadoJson, ConfiguracionLib.EnumTypeActivity.get(this));

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpCancelarServicio>: " + ex.getMessage());
        }
    }

    /*****************************************************************
     * LIMPIAR DATOS DEL SERVICIO PROVENIENTES DEL SERVIDOR POR ANULAR DESDE OPERADOR
     *****************************************************************/
    private void subLimpiarServicio() {

        DaoMaestros ioDaoMaestros = new DaoMaestros(mContext);
        // Marks the shared service as finished with flag "S", then clears the conductor's
        // current-service id. The && skips the second update if the first one fails. The screen
        // closes only when both succeed; otherwise an error dialog stays on this screen.
        if (ioDaoMaestros.fnActualizarEstadoServicioUOferta(poBeanServicioOferta.getIdServicio(), Configuracion.SERVICIO_ESTADO_TERMINO, "S")
                && ioDaoMaestros.fnUpdIdSerEnCursoConductor(Configuracion.SIN_SERVICIO_EN_CURSO)) {
            finish();
        } else {
            Util.showToastDialog(mContext,
                    getString(R.string.mg_title_company_name), getString(R.string.mp_message_custom_no_datos_servicio),
                    ConfiguracionLib.EnumTypeDialog.ERROR);
        }
    }

    /**
     * Cancel handler for a tapped notification. It loads the stored service first so the
     * cancellation carries its ids, dismisses system notifications and clears the tapped
     * notification. For types 1 and 3 that means deleting every row of the type; for other types
     * it marks this one row read. It then sends the cancellation whatever the notification type,
     * and any exception is only logged.
     */
    public void subButtonCancelarClick(BeanNotificationSqllite beanNotificationSqllite) {
        try {
            DaoMaestros ioDaoMaestros = new DaoMaestros(mContext);
            poBeanServicioOferta = ioDaoMaestros.fnAllServicio();
            Util.fnCancelAllNotifications(mContext);


            if (beanNotificationSqllite.getTypeNotification() == 3 || beanNotificationSqllite.getTypeNotification() == 1) {
                ioDaoMaestros.fnDelNotificationForType(beanNotificationSqllite.getTypeNotification());
            } else {
                beanNotificationSqllite.setStatusNotification(Configuracion.NOTIFICATION_STATUS_READ);
                ioDaoMaestros.fnUpdateNotificationStatus(beanNotificationSqllite);
            }

            subHttpActualizarEstadoAnulado();
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "ERROR EXCEPTION:" + ex.getMessage());
        }
    }
}
