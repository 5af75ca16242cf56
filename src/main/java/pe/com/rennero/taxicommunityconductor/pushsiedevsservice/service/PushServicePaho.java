/*
 * Runs an Android started service that keeps one Paho MQTT client connected to a broker,
 * subscribes it to a personal topic and a first group topic, and hands each new incoming message
 * to the app. Static action helpers record the requested action in lastAction and call
 * startService; onStartCommand routes the intent through handleStart to start, stop or
 * unsubscribe, and reuses lastAction when the system restarts the service with a null intent or
 * after the task is removed. Connection state lives in the static CURRENT_STATUS and is broadcast
 * whenever sendBroadcastStatus(int) updates it. Incoming JSON is parsed, checked against the DAO
 * by notification id, stored, then delivered by Messenger or by broadcast depending on
 * configuration. start() must create the client before subscribeToTopic or unsubscribe can use it.
 */
package pe.com.rennero.taxicommunityconductor.pushsiedevsservice.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.Properties;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.bean.BeanMensajePush;
import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.dao.DaoPushService;
import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.ipc.PushIncomingHandler;
import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.util.LoggerPush;
import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.util.UtilitarioPush;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.Utilitario;

/**
 * Started, not bound, service: all control arrives as intents whose action strings are matched in
 * handleStart.
 */
@SuppressLint("WorldReadableFiles")
public class PushServicePaho extends Service{

    /**
     * Messenger used by notificarMensaje when broadcast communication is off; while it is null,
     * messages in that mode are only logged. Nothing shown here assigns it beyond its initial
     * null.
     */
    public static Messenger mCliente = null;
    /**
     * Written by every static action helper before startService; onStart, onStartCommand and
     * onTaskRemoved copy it into intents that arrive without an action. Being static, it lasts
     * only as long as the process.
     */
    static String lastAction = "";
    /**
     * Wraps PushIncomingHandler, but onBind returns null, so this service never hands it out.
     */
    private static final Messenger mMessenger = new Messenger(new PushIncomingHandler());
    private static DaoPushService ioDaoPushService;

    /**
     * Status codes sent in the KEY_CURRENT_STATUS extra; RECONNECT is also used while a first
     * connection is in progress.
     */
    public static final int STATUS_DISCONNECT = 0;
    public static final int STATUS_CONNECT = 1;
    public static final int STATUS_RECONNECT = 2;
    /**
     * Shared static status; sendBroadcastStatus(int) writes it, and the no-argument overload
     * rebroadcasts it unchanged.
     */
    public static int CURRENT_STATUS = STATUS_DISCONNECT;
    public static String KEY_CURRENT_STATUS = "KEY_CURRENT_STATUS";

    /**
     * Created once, on the first start(), and reused afterwards; stop() disconnects it without
     * clearing the field.
     */
    MqttAndroidClient mqttAndroidClient;
    /**
     * Full broker URI rebuilt on each start(); the connect failure callback reads it for its log
     * lines.
     */
    String ipMqtt = "";
    /**
     * Holds only the most recent retry timer, which is the one STOP and onDestroy cancel.
     */
    CountDownTimer timeRetryReconnect = null;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so callers must use startService through the static
        // helpers.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(getClass().getSimpleName(), "onCreate");
        Properties params = UtilitarioPush.readProperties(this, "params.properties");
        // LOG_MODE and LOG_LEVEL default to "0" when the properties file does not define them.
        LoggerPush.initialize("PushRenneRo", params.getProperty("LOG_MODE", "0"), params.getProperty("LOG_LEVEL", "0"));
        ioDaoPushService = new DaoPushService(this);
        // onCreate runs before the first onStartCommand, so configuration is in place before
        // handleStart can call start().
        inicializarParametros(params);
    }

    private void inicializarParametros(Properties params) {
        Log.v(getClass().getSimpleName(), "inicializarParametros");
        String nroIMEI = UtilitarioPush.fnNumIMEITopicPush(this);
        // The IMEI-derived value is the personal topic name.
        String idTopicPersonal = nroIMEI;
        String idTopicGrupo1 = UtilitarioPush.fnGetPropertyGrupo1(params, this);
        // Stays null when the property is missing; only the personal and first group topics are
        // subscribed here.
        String idTopicGrupo2 = params.getProperty("MQTT_TOPIC_PREFIX_GRUPO2", null);

        // Each property falls back to the value ConfiguracionPush already holds, so its getters
        // are read before initialize replaces them. The client id generated here is not the one
        // start() connects with; start() uses getClientIdImei.
        ConfiguracionPush.initialize(
                MqttClient.generateClientId(),
                idTopicPersonal,
                idTopicGrupo1,
                idTopicGrupo2,
                subObtenerDirMQTT(this, params),
                params.getProperty("MQTT_PORT", String.valueOf(ConfiguracionPush.getBrokerPuerto())),
                params.getProperty("MQTT_AUTENTICAR", ConfiguracionPush.getAuthHabilitada()),
                params.getProperty("MQTT_USUARIO", ConfiguracionPush.getAuthUsuario()),
                params.getProperty("MQTT_PASSWORD", ConfiguracionPush.getAuthPassword()),
                params.getProperty("MQTT_BROADCAST", "T")
        );
    }

    /**
     * Envia un broadcast con el estado actual del MQTT
     */
    public void sendBroadcastStatus() {
        Log.e("ESTADO_MQTT", "Estado : " + CURRENT_STATUS);
        Intent intentSendBroadcast = new Intent();
        intentSendBroadcast.putExtra(KEY_CURRENT_STATUS, CURRENT_STATUS);
        // The same action string is used for incoming status requests, so receivers and requests
        // share one action.
        intentSendBroadcast.setAction("action.push.service.receiver.requeststatus");
        sendBroadcast(intentSendBroadcast);
    }

    /**
     * Actualiza el estado actual del MQTT y lo envia por broadcast
     */
    public void sendBroadcastStatus(int currentStatus) {
        // The shared status is set before broadcasting, so a later status request reports this
        // newest value.
        CURRENT_STATUS = currentStatus;
        Log.e("ESTADO_MQTT", "Estado : " + CURRENT_STATUS);
        Intent intentSendBroadcast = new Intent();
        intentSendBroadcast.putExtra(KEY_CURRENT_STATUS, CURRENT_STATUS);
        intentSendBroadcast.setAction("action.push.service.receiver.requeststatus");
        sendBroadcast(intentSendBroadcast);
    }


    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.v(getClass().getSimpleName(), "onStart");
        Log.v("mqttAndroidClient", "mqttAndroidClient is null?" + (mqttAndroidClient == null));
        // A null intent arrives when the system recreates the service; rebuilding it from
        // lastAction repeats the last command sent by a helper.
        if (intent == null) {
            intent = new Intent();
            intent.setAction(lastAction);
        }
        if(intent.getAction().equals("action.push.service.receiver.requeststatus")){
            sendBroadcastStatus();
            intent.setAction(lastAction);
        }else {
            handleStart(intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(getClass().getSimpleName(), "onStartCommand");
        Log.v("onStartCommand", "Intent = " + intent);
        Log.v("mqttAndroidClient", "mqttAndroidClient is null?" + (mqttAndroidClient == null));
        if (intent == null) {
            intent = new Intent();
            intent.setAction(lastAction);
        }
        // The status is broadcast at once, then the action becomes lastAction and handleStart
        // still runs. When actionNotifyLastStatus made the request in this process, lastAction
        // already holds the status action, so handleStart matches no branch.
        if(intent.getAction().equals("action.push.service.receiver.requeststatus")){
            sendBroadcastStatus();
            intent.setAction(lastAction);
        }
        handleStart(intent);
        // If the process is killed, the system recreates the service and redelivers the last
        // intent instead of a null one.
        return START_REDELIVER_INTENT;
    }

    private void handleStart(Intent intent) {
        Log.v(getClass().getSimpleName(), "handleStart");
        try {
            Log.v(getClass().getSimpleName(), "Ejecutando accion en el servicio: " + intent);
            // Exceptions thrown by stop() or start() in the branches below are caught and logged,
            // so a failed command never crashes the service.
            if (intent.getAction() == null) {
                Log.e(getClass().getSimpleName(), "No se ha especificado un action para ejecutar sobre el servicio.");
            } else if (intent.getAction().equals(".STOP")) {
                // The pending retry is cancelled before disconnecting; otherwise its onFinish
                // would call start() and reconnect after the stop.
                if (timeRetryReconnect != null) {
                    timeRetryReconnect.cancel();
                }
                stop();
                sendBroadcastStatus(STATUS_DISCONNECT);
                // Ends the service after the DISCONNECT broadcast; onDestroy cancels the timer
                // again.
                stopSelf();
            } else if (intent.getAction().equals(".START")) {
                start();
            } else if (intent.getAction().equals(".FASTSTART")) {
                start();
            } else if (intent.getAction().equals(".UNSUBSCRIBE")) {
                // Only the personal and first group topics are unsubscribed, matching what
                // subscribeToTopic subscribed.
                unsubscribe(ConfiguracionPush.getMqttTopicPersonal());
                unsubscribe(ConfiguracionPush.getMqttTopicGrupo1());
            }
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "ERROR: " + (ex.getMessage() == null ? "ERROR SIN EXCEP " : ex.getMessage()));
            ex.printStackTrace();
        }
    }

    /**
     * Any exception is printed and swallowed, including when start() has not yet created the
     * client.
     */
    private void unsubscribe(String appId) {
        try {
            mqttAndroidClient.unsubscribe(appId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Proceso verdadero de inicialización del servicio paho
     */
    private synchronized void start() {
        Log.v(getClass().getSimpleName(), "start");

        Log.v(getClass().getSimpleName(), "Iniciando servicio...");
        // Listeners see the connecting state before the asynchronous connect reports success or
        // failure.
        sendBroadcastStatus(STATUS_RECONNECT);

        DaoPushService daoPushService = new DaoPushService(this);
        Properties params = UtilitarioPush.readProperties(this, "params.properties");
        // The DAO flag is read on every call, so each retry picks the backup or the main host. An
        // existing client keeps the URI it was built with; a new value shows only in logs.
        if (daoPushService.fnVerUseServerBackup()) {
            ipMqtt = subObtenerDirMQTTBackup(this, params);
            Log.i(getClass().getSimpleName(), "INFO MQTT_HOST_BACKUP " + ipMqtt);
        } else {
            ipMqtt = subObtenerDirMQTT(this, params);
            Log.i(getClass().getSimpleName(), "INFO MQTT_HOST " + ipMqtt);
        }
        ipMqtt = "tcp://" + ipMqtt + ":" + ConfiguracionPush.getBrokerPuerto();
        String clientId = ConfiguracionPush.getClientIdImei(this);
        Log.e(getClass().getSimpleName(), "IP : " + ipMqtt + " ClientId:" + clientId);
        // The client and its callback are built only once per service instance; later calls just
        // reconnect the same object.
        if(mqttAndroidClient == null){
            Log.e(getClass().getSimpleName(), "Iniciando Paho");
            mqttAndroidClient = new MqttAndroidClient(getApplicationContext(), ipMqtt, clientId);
            mqttAndroidClient.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    Log.e(getClass().getSimpleName(), "connectComplete: " + serverURI + " reconnect:" + reconnect);

                    // After an automatic reconnect the subscriptions are requested again and
                    // CONNECT comes from their success; on a first connect, subscription is done
                    // by the connect listener below.
                    if (reconnect) {
                        sendBroadcastStatus(STATUS_RECONNECT);
                        subscribeToTopic();
                    } else {
                        sendBroadcastStatus(STATUS_CONNECT);
                        Log.e(getClass().getSimpleName(), "Connected to: " + serverURI);
                    }
                }

                @Override
                public void connectionLost(Throwable cause) {
                    Log.e(getClass().getSimpleName(), "The Connection was lost.");
                    // No retry is started here; the automatic reconnect option set below drives
                    // reconnection after a loss.
                    sendBroadcastStatus(STATUS_DISCONNECT);
                }

                @Override
                public void messageArrived(String topicName, MqttMessage mqttMessage) throws Exception {
                    Log.e(getClass().getSimpleName(), "messageArrived topic: " + topicName + " Message: " + new String(mqttMessage.getPayload()));
                    // The payload is decoded with the platform default charset.
                    String s = new String(mqttMessage.getPayload());
                    String codMensaje = "";
                    LoggerPush.v("Llego mensaje: " + s + " topic: " + topicName);
                    try
                    {
                        Log.e("<PRUEBABeanMapper>", "ENTRO ANTES DE BeanMapper ");
                        String mensaje = s;
                        BeanMensajePush beanMensajePush = BeanMapper.fromJson(mensaje, BeanMensajePush.class);

                        Log.e("<PRUEBABeanMapper>", "ENTRO DESPUES DE BeanMapper -" + mensaje + "bean-" + beanMensajePush);
                        if (beanMensajePush != null){
                            DaoPushService daoPushService = new DaoPushService(PushServicePaho.this);
                            // Solo se guarda y notifica si la notificacion aun no existe
                            if(daoPushService.fnExistNotification(beanMensajePush.getIdNotificacion()) == false) {
                                guardarMensaje(PushServicePaho.this, beanMensajePush);
                                // The raw JSON text is forwarded, not the parsed bean; codMensaje
                                // is never assigned anything else here.
                                notificarMensaje(PushServicePaho.this, mensaje, topicName, codMensaje);
                            }else {
                                Log.e("notificacion", "al parecer ya lo descargo ummmmmmmmmmm, asi que ya no lo guardo :D");
                            }
                        }
                        else{
                            Log.e("ERROR: <messageArrived>", "beanMensajePush = null");
                            // A payload that maps to null, or one whose parsing throws below,
                            // produces a synthetic error notice for the user instead.
                            subCrearYEnviarPushError(topicName);
                        }
                    }catch (Exception exception){
                        Log.e("ERROR: <messageArrived>", String.valueOf(exception.getMessage()));
                        subCrearYEnviarPushError(topicName);
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {

                }
            });
        }

        if (mqttAndroidClient != null && !mqttAndroidClient.isConnected()) {
            MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
            // Paho reconnects on its own after a lost connection, and connectComplete then reports
            // reconnect as true.
            mqttConnectOptions.setAutomaticReconnect(true);
            mqttConnectOptions.setCleanSession(ConfiguracionPush.isMqttInicioLimpio());
            // Keep-alive interval in seconds: 6 * 60 = 360.
            mqttConnectOptions.setKeepAliveInterval(6 * 60);
            String authUsuario = ConfiguracionPush.getAuthUsuario();
            // Credentials are sent only when the flag is "T" and the user name is non-empty; a
            // null password becomes an empty char array.
            if ("T".equals(ConfiguracionPush.getAuthHabilitada()) && authUsuario != null && authUsuario.length() > 0) {
                mqttConnectOptions.setUserName(authUsuario);
                String authPassword = ConfiguracionPush.getAuthPassword();
                mqttConnectOptions.setPassword((authPassword == null ? "" : authPassword).toCharArray());
            }
            try {
                mqttAndroidClient.connect(mqttConnectOptions, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        // Offline buffer for outgoing publishes: up to 100 held in memory only,
                        // and with deleteOldest false a full buffer rejects new publishes rather
                        // than dropping old ones.
                        DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
                        disconnectedBufferOptions.setBufferEnabled(true);
                        disconnectedBufferOptions.setBufferSize(100);
                        disconnectedBufferOptions.setPersistBuffer(false);
                        disconnectedBufferOptions.setDeleteOldestMessages(false);
                        mqttAndroidClient.setBufferOpts(disconnectedBufferOptions);

                        subscribeToTopic();
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        Log.e(getClass().getSimpleName(), "Failed to connect to: " + ipMqtt);
                        throwable.printStackTrace();

                        Log.e(getClass().getSimpleName(), "Retry to connect to: " + ipMqtt);
                        sendBroadcastStatus(STATUS_DISCONNECT);

                        // Schedules start() again in 3 seconds; the cycle repeats after each
                        // failure until a connect succeeds or STOP cancels the timer.
                        retryConnectMqtt();
                    }
                });
            } catch (MqttException exception) {
                exception.printStackTrace();
            }
        } else {
            // The client is already connected, so only the CONNECT status is rebroadcast.
            Log.e(getClass().getSimpleName(), "Servicio ya se encuentra activo");
            sendBroadcastStatus(STATUS_CONNECT);
        }
    }

    public void retryConnectMqtt(){
        // Total 3000 ms with ignored 1000 ms ticks; each call replaces the field, so only the
        // latest timer can be cancelled.
        timeRetryReconnect = new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                Log.e(PushServicePaho.this.getClass().getSimpleName(), "Retry Connect");
                PushServicePaho.this.start();
            }
        };
        timeRetryReconnect.start();
    }

    /**
     * Guarda el mensaje recibido desde el servidor MQTT
     */
    public static void guardarMensaje(Context ctx,
                                      BeanMensajePush beanMensajePush) {
        // A new DAO is created per call, so this static method works from callbacks and from the
        // error path alike.
        DaoPushService daoPushService = new DaoPushService(ctx);
        daoPushService.fnGrabarMensajePush(beanMensajePush);
    }

    /**
     * Notifica el mensaje al cliente
     */
    public static void notificarMensaje(Context ctx, String mensaje,
                                        String topicName, String codMensaje) {
        try {
            // Two delivery modes: a Message with what 2 and the bunMensaje, bunCodMensaje and
            // bunTopicName extras to the registered Messenger, or an explicit broadcast with the
            // same extras.
            if (!ConfiguracionPush.isComunicacionBroadcast()) {
                if (mCliente != null) {
                    Message msg = Message.obtain(null, 2);
                    Bundle loBundle = new Bundle();
                    loBundle.putString("bunMensaje", mensaje);
                    loBundle.putString("bunCodMensaje",
                            codMensaje);
                    loBundle.putString("bunTopicName",
                            topicName);
                    msg.setData(loBundle);
                    msg.replyTo = mCliente;
                    mCliente.send(msg);
                } else {
                    LoggerPush
                            .e("No hay un cliente registrado para recibir el mensaje.");
                }
            } else {
                LoggerPush
                        .v("Enviando broadcast: pe.com.rennero.alotaxichoer.push.action.message, topicName: "
                                + topicName);
                Intent intent = new Intent();
                intent.setAction(
                        "pe.com.rennero.alotaxichoer.push.action.message");
                // Restricting the broadcast to this app's package keeps other apps' receivers from
                // getting the message.
                intent.setPackage(ctx.getPackageName());
                Bundle loBundle = new Bundle();
                loBundle.putString("bunMensaje", mensaje);
                loBundle.putString("bunTopicName",
                        topicName);
                loBundle.putString(
                        "bunCodMensaje",
                        codMensaje);
                intent.putExtras(loBundle);
                ctx.sendBroadcast(intent);
            }
        } catch (Exception ex) {
            LoggerPush.e("Error notificarMensaje()");
            LoggerPush.e(ex);
        }
    }

    private synchronized void stop() throws MqttException {
        // Disconnects only when connected; the client object stays, so a later start() sees it
        // disconnected and connects it again.
        if(mqttAndroidClient != null && mqttAndroidClient.isConnected()) {
            mqttAndroidClient.disconnect();
        }
    }

    /**
     * Both topics use QoS 2. Each success broadcasts CONNECT and each failure DISCONNECT, so the
     * final status comes from whichever callback arrives last: a personal success followed by a
     * group failure leaves DISCONNECT.
     */
    public void subscribeToTopic() {
        try {
            final String idTopicPersonal = ConfiguracionPush.getMqttTopicPersonal();
            final String idTopicGrupo1 = ConfiguracionPush.getMqttTopicGrupo1();

            mqttAndroidClient.subscribe(idTopicPersonal, 2, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.e(getClass().getSimpleName(), "Subscribed! " + idTopicPersonal);
                    sendBroadcastStatus(STATUS_CONNECT);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.e(getClass().getSimpleName(), "Failed to subscribe " + idTopicPersonal);
                    sendBroadcastStatus(STATUS_DISCONNECT);
                }
            });
            mqttAndroidClient.subscribe(idTopicGrupo1, 2, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.e(getClass().getSimpleName(), "Subscribed! " + idTopicGrupo1);
                    sendBroadcastStatus(STATUS_CONNECT);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.e(getClass().getSimpleName(), "Failed to subscribe " + idTopicGrupo1);
                    sendBroadcastStatus(STATUS_DISCONNECT);
                }
            });
        } catch (MqttException ex) {
            Log.e(getClass().getSimpleName(), "Exception whilst subscribing");
            ex.printStackTrace();
        }
    }

    private static String subObtenerDirMQTT(Context ioContext, Properties params) {
        String ipMQTTHost = "";
        // When the connection-parameter preference equals key_pcCompany, the host comes from
        // shared preferences; otherwise it comes from MQTT_HOST in the properties file.
        if (Utilitario.fnReadPreference(ioContext, "key_ParameterConnection", Context.MODE_MULTI_PROCESS).equals("key_pcCompany")) {
            ipMQTTHost = Utilitario.fnReadPreference(ioContext, "key_MqttHost", Context.MODE_MULTI_PROCESS);
        } else {
            ipMQTTHost = params.getProperty("MQTT_HOST", String.valueOf(ConfiguracionPush.getMqttQOS()));
        }
        return ipMQTTHost;
    }

    private static String subObtenerDirMQTTBackup(Context ioContext, Properties params) {
        String ipMQTTHostBackup = "";
        // Same selection as subObtenerDirMQTT, using the backup preference key and the
        // MQTT_HOST_BACKUP property.
        if (Utilitario.fnReadPreference(ioContext, "key_ParameterConnection", Context.MODE_MULTI_PROCESS).equals("key_pcCompany")) {
            ipMQTTHostBackup = Utilitario.fnReadPreference(ioContext, "key_MqttHostBackup", Context.MODE_MULTI_PROCESS);
        } else {
            ipMQTTHostBackup = params.getProperty("MQTT_HOST_BACKUP", String.valueOf(ConfiguracionPush.getMqttQOS()));
        }
        return ipMQTTHostBackup;
    }

    private void subCrearYEnviarPushError(String topicName) {
        // Builds a local notice with ID_MENSAJE_PUSH_ERROR and stores and delivers it like a real
        // message, without the duplicate check messageArrived applies.
        BeanMensajePush beanMensajePush = new BeanMensajePush();
        beanMensajePush.setIdMensajePush(ConfiguracionPush.ID_MENSAJE_PUSH_ERROR);
        beanMensajePush.setTituloMensaje("ATENCIÓN");
        beanMensajePush.setCuerpoMensaje("Lo sentimos sucedio, un inconveniente al recibir la notificacion, por favor informar a base ");
        try {
            String jsonBeanMensajePush = BeanMapper.toJson(beanMensajePush);
            guardarMensaje(this, beanMensajePush);
            notificarMensaje(this, jsonBeanMensajePush, topicName, "");
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "ERROR <subCrearYEnviarPushError>: " + ex.getMessage());
        }
    }

    /**
     * Inicializa el servicio
     */
    public static void actionStart(final Context ctx) {
        // Each helper sets lastAction before startService, so a restart with a null intent or
        // after task removal repeats this request.
        Log.v(PushServicePaho.class.getSimpleName(), "actionStart");
        Intent i = new Intent(ctx, PushServicePaho.class);
        i.setAction(".START");
        lastAction = i.getAction();
        ctx.startService(i);
    }

    /**
     * Inicializa el servicio con la accion FASTSTART
     */
    public static void actionFastStart(final Context ctx) {
        Log.v(PushServicePaho.class.getSimpleName(), "actionFastStart");
        Intent i = new Intent(ctx, PushServicePaho.class);
        i.setAction(".FASTSTART");
        lastAction = i.getAction();
        ctx.startService(i);
    }

    /**
     * Solicita el envio por broadcast del último estado del Servicio Paho.
     */
    public static void actionNotifyLastStatus(final Context ctx) {
        // The reply is the status broadcast carrying KEY_CURRENT_STATUS; this also makes the
        // status request the action later restarts repeat.
        Log.v(PushServicePaho.class.getSimpleName(), "ACTION_GET_LAST_STATUS");
        Intent i = new Intent(ctx, PushServicePaho.class);
        i.setAction("action.push.service.receiver.requeststatus");
        lastAction = i.getAction();
        ctx.startService(i);
    }

    /**
     * Detiene el servicio
     */
    public static void actionStop(final Context ctx) {
        Log.v(PushServicePaho.class.getSimpleName(), "actionStop");
        // Stopping also goes through startService; because lastAction becomes STOP, a restart
        // scheduled by onTaskRemoved would stop the service again.
        Intent i = new Intent(ctx, PushServicePaho.class);
        i.setAction(".STOP");
        lastAction = i.getAction();
        ctx.startService(i);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // When the app's task is swiped away, an alarm restarts this service with lastAction.
        Log.e("onTaskRemoved", "onTaskRemoved = restart-kill");
        Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
        restartServiceIntent.setAction(lastAction);
        restartServiceIntent.setPackage(getPackageName());

        // Request code 1 with FLAG_ONE_SHOT gives a pending intent that can fire only once.
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        // Programa el reinicio del servicio tras 500 ms
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M, setExactAndAllowWhileIdle lets the alarm fire in Doze;
            // ELAPSED_REALTIME does not wake a sleeping device.
            alarmService.setExactAndAllowWhileIdle( AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + 500,
                    restartServicePendingIntent );
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmService.setExact(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 500, restartServicePendingIntent);
        }else{
            alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 500, restartServicePendingIntent);
        }
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer keeps its onFinish from calling start() on a destroyed service.
        if (timeRetryReconnect != null) {
            timeRetryReconnect.cancel();
        }
        super.onDestroy();
    }
}
