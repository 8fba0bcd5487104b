/*
 * Holds one permission name constant, for the Baidu location service.
 */
package com.selvanor.kzdriver;

public final class Manifest {

    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
    }
}
