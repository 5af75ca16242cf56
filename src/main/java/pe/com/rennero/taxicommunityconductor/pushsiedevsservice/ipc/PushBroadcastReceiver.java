/*
 * Turns incoming broadcast actions into static calls on PushServicePaho to start, fast-start or
 * stop the service or report its last status. Every branch passes the application context rather
 * than the receiver's own context.
 */
package pe.com.rennero.taxicommunityconductor.pushsiedevsservice.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.service.ConfiguracionPush;
import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.service.PushServicePaho;
import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.util.LoggerPush;

/**
 * @描述：The received broadcast
 */
public class PushBroadcastReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {

        LoggerPush.v("PushNextel recibi\ufffd intent broadcast: "+intent);

        // Actions are compared without regard to case, and the checks run in order until one
        // matches. Boot completion, the mass-storage disconnect and ACTION_FASTSTART all take the
        // same fast-start path.
        if(intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)){

            PushServicePaho.actionFastStart(context.getApplicationContext());

        }else if(intent.getAction().equalsIgnoreCase(Intent.ACTION_UMS_DISCONNECTED)){

            PushServicePaho.actionFastStart(context.getApplicationContext());

        }else if(intent.getAction().equalsIgnoreCase(ConfiguracionPush.ACTION_START)){

            // ACTION_START and ACTION_STOP are short dotted strings such as ".START", so the
            // broadcast's action must be exactly that text to land here.
            PushServicePaho.actionStart(context.getApplicationContext());

        }else if(intent.getAction().equalsIgnoreCase(ConfiguracionPush.ACTION_STOP)){

            PushServicePaho.actionStop(context.getApplicationContext());

        }else if(intent.getAction().equalsIgnoreCase(ConfiguracionPush.ACTION_FASTSTART)){

            PushServicePaho.actionFastStart(context.getApplicationContext());

        }else if(intent.getAction().equalsIgnoreCase(ConfiguracionPush.ACTION_GET_LAST_STATUS)){

            // An action that matches none of these checks is dropped without any call.
            PushServicePaho.actionNotifyLastStatus(context.getApplicationContext());

        }
    }

}
