/*
 * Holds one permission name as a string constant under a nested permission class.
 */
package com.fenlero.driver;

public final class Manifest {

	public static final class permission {

		public static final String C2D_MESSAGE = "com.fenlero.driver.blackcab.permission.C2D_MESSAGE";
	}
}
