/*
 * Holds the activity service URL templates; each %s is filled with an activity id by
 * String.format, while SIGN gets its parameters appended as a query.
 */
package com.caltetro.healthsport.activitys.event.appsrv;

public interface DynamicPath {
    public static final String GET_REWARD_LIST = "http://appsrv.example/service/activity/%s/rewards";
    public static final String SIGN = "http://appsrv.example/service/activity/sign";
    public static final String GET_SIGN_LIST = "http://appsrv.example/service/activity/%s/signs";
    public static final String RANDOM_REWARD = "http://appsrv.example/auth/activity/%s/random";

}
