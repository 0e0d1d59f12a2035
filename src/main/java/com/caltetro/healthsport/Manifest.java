/*
 * Declares one permission name string as a constant, inside a nested class.
 */
package com.caltetro.healthsport;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.caltetro.healthsport.permission.JPUSH_MESSAGE";
    }
}
