/*
 * Handles Messenger messages from a bound client. The single registered client's reply Messenger
 * is kept in the static PushServicePaho.mCliente field, which the service shares with this
 * handler. A client must send MSG_REGISTER_CLIENT before MSG_SEND_MESSAGE has anyone to answer,
 * and registering again replaces the earlier client. While broadcast mode is on in
 * ConfiguracionPush, every message is ignored.
 */
package pe.com.rennero.taxicommunityconductor.pushsiedevsservice.ipc;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.service.ConfiguracionPush;
import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.service.PushServicePaho;
import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.util.LoggerPush;

/**
 * @see Clase encargada de manejar las conexiones IPC entre los clientes y el servicio
 */
public class PushIncomingHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        // Broadcast mode is on by default, so nothing below runs, not even the default case, until
        // ConfiguracionPush is switched to Messenger mode.
        if(!ConfiguracionPush.isComunicacionBroadcast()){

            switch (msg.what) {

                case ConfiguracionPush.MSG_REGISTER_CLIENT:
                    //El cliente se registró
                    PushServicePaho.mCliente = msg.replyTo;
                    LoggerPush.v("Se registr\ufffd un nuevo cliente sobre el servicio");
                    break;

                case ConfiguracionPush.MSG_UNREGISTER_CLIENT:
                    //El cliente ya no está en el rango
                    PushServicePaho.mCliente = null;
                    LoggerPush.v("Se elimin\ufffd el registro del cliente activo.");
                    break;


                case ConfiguracionPush.MSG_SEND_MESSAGE:

                    LoggerPush.v("Recibio un mensaje del cliente asociado");
                    try {
                        // Sends arg1 back to the registered client under the same MSG_SEND_MESSAGE
                        // code, with arg2 set to zero. With no client registered the message is
                        // dropped. A RemoteException clears the stored reference.
                        if (PushServicePaho.mCliente != null) PushServicePaho.mCliente.send(Message.obtain(null, ConfiguracionPush.MSG_SEND_MESSAGE, msg.arg1, 0));
                    } catch (RemoteException e) {
                        // El cliente se encuentra muerto
                        PushServicePaho.mCliente = null;
                    }
                    break;

                default:
                    // Unknown what codes are passed to the base Handler.
                    super.handleMessage(msg);
                    break;
            }
        }


    }
}
