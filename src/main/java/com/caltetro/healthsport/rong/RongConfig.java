/*
 * Backend addresses for the chat features. The %s parts are filled by String.format; RongUtils
 * fills CHECK_GROUP with a user id and then a group id.
 */
package com.caltetro.healthsport.rong;

public class RongConfig {
	//链接后台
	public static final String GET_TOKEN_URL="http://appsrv.example/rongyun/getToken";
	public static final String GET_USER_INFO_BYID="http://appsrv.example/rongyun/query/%s/userInfo";
	public static final String ENTER_GROUP = "http://appsrv.example/rongyun/join/group";
	public static final String GET_GROUP_LIST = "http://appsrv.example/rongyun/joins/group";
	public static final String CHECK_GROUP = "http://appsrv.example/rongyun/may/%s/%s/grouptalk";

	public static final String SYNC_GROUP ="http://appsrv.example/rongyun/sync/group";
}
