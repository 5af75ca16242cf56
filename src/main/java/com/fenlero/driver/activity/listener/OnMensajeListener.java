package com.fenlero.driver.activity.listener;

/**
 * Told by the message tabs when a message is to be sent: the item is the message bean's JSON.
 */
public interface OnMensajeListener {

    void onItemMensajeEntrantes(Object item);

    void onItemMensajeEnviar(Object item);
}
