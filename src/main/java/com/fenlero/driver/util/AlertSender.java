/*
 * An empty class with no members, state or behavior of its own.
 */
package com.fenlero.driver.util;

public class AlertSender {
}
