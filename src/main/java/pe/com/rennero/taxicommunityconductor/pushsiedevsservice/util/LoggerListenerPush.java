/*
 * Single-method callback interface that receives a log message's text as a String.
 */
package pe.com.rennero.taxicommunityconductor.pushsiedevsservice.util;

public interface LoggerListenerPush {
    public abstract void notifyMessage(String message);
}
