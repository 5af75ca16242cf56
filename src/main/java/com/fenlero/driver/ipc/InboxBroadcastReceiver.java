/*
 * Forwards push messages to SrvRecibirMensaje when their topic matches the device's own push topic
 * or one of two group topics read from params.properties. Messages on any other topic are dropped.
 * All three branches copy the same three extras (message, message code and topic), so a change to
 * the forwarded data must be made in each of them.
 */
package com.fenlero.driver.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenlero.driver.service.SrvRecibirMensaje;

import java.util.Properties;

import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.util.UtilitarioPush;

public class InboxBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context poContext, Intent poIntent) {
        Bundle loBundle = poIntent.getExtras();
        Intent loIntent = new Intent(poContext, SrvRecibirMensaje.class);
        // The intent must carry extras with a topic. A missing bundle or topic throws
        // NullPointerException on this line or at the first equals.
        String topic = loBundle.getString("bunTopicName");
        Properties properties = UtilitarioPush.
                readProperties(poContext, "params.properties");
        // The device's own topic is checked first, so a message whose topic also equals a group
        // property is still forwarded only once.
        if (topic.equals(UtilitarioPush.fnNumIMEITopicPush(poContext))) {
            loIntent.putExtra("bunMensaje", loBundle.getString("bunMensaje"));
            loIntent.putExtra("bunCodMensaje", loBundle.getString("bunCodMensaje"));
            loIntent.putExtra("bunTopicName", topic);
            poContext.startService(loIntent);
        } else if (topic.equals(properties.
                getProperty("MQTT_TOPIC_PREFIX_GRUPO1", ""))) {
            loIntent.putExtra("bunMensaje", loBundle.getString("bunMensaje"));
            loIntent.putExtra("bunCodMensaje", loBundle.getString("bunCodMensaje"));
            loIntent.putExtra("bunTopicName", topic);
            poContext.startService(loIntent);
        } else if (topic.equals(properties.
                getProperty("MQTT_TOPIC_PREFIX_GRUPO2", ""))) {
            loIntent.putExtra("bunMensaje", loBundle.getString("bunMensaje"));
            loIntent.putExtra("bunCodMensaje", loBundle.getString("bunCodMensaje"));
            loIntent.putExtra("bunTopicName", topic);
            poContext.startService(loIntent);
        }
    }
}
