/*
 * Holds one constant, the name of the location service permission.
 */
package com.bririvo.daiweina;

public final class Manifest {
	public static final class permission {
		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
	}
}
