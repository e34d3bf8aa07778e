/*
 * Defines this app's custom permission name strings as constants, grouped under the nested
 * permission class.
 */
package com.alnevio.sj.activity;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.alnevio.sj.activity.permission.JPUSH_MESSAGE";
        public static final String MAPS_RECEIVE="com.alnevio.sj.activity.permission.MAPS_RECEIVE";
        public static final String activity="getui.permission.GetuiService.com.alnevio.sj.activity";
    }
}
