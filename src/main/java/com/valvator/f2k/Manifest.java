/*
 * Holds the app's custom permission name as a string constant.
 */
package com.valvator.f2k;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.valvator.f2k.permission.C2D_MESSAGE";
    }
}
