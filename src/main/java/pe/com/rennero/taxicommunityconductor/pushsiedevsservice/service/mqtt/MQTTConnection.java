/*
 * Declares an empty public class with no fields or methods.
 */
package pe.com.rennero.taxicommunityconductor.pushsiedevsservice.service.mqtt;

public class MQTTConnection {
}
