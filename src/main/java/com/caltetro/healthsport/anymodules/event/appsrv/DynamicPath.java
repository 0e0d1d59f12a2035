package com.caltetro.healthsport.anymodules.event.appsrv;

/**
 * 活动签到路径
 */
public interface DynamicPath {
    /**
     * 活动签到
     */
    String SIGN = "http://appsrv.sportapp.example/service/activity/sign";
    /**
     * 获取签到用户
     * get
     */
    String GET_SIGN_LIST = "http://appsrv.sportapp.example/service/activity/%s/signs";

    /**
     * 随机抽取获赠礼用户路径
     * get
     */
    String RANDOM_REWARD = "http://appsrv.sportapp.example/auth/activity/%s/random";

    /**
     * 获取获赠礼用户路径
     * get
     */
    String GET_REWARD_LIST = "http://appsrv.sportapp.example/service/activity/%s/rewards";
}
