/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenlero.driver.broadcast;

public class BroadcastListenerService {
}
