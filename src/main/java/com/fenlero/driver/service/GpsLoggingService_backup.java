/*
 * Declares an empty public class with no members.
 */
package com.fenlero.driver.service;

public class GpsLoggingService_backup {

}
