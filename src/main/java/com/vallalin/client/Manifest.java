/*
 * Holds the app's custom MiPush receive permission name as a constant.
 */
package com.vallalin.client;

public final class Manifest {

    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.vallalin.client.permission.MIPUSH_RECEIVE";
    }
}
