/*
 * Collects server endpoint URLs as constants built by adding paths to SERVER_URL through its alias
 * SERVER_URL2, while IMAGE_URL is a separate base. Constants containing %s are String.format
 * templates, and each %s must be filled before the URL is requested.
 */
package com.galnetra.util;

public class UrlConfig {

//	真实服务器
 public static final String SERVER_URL ="http://api.service.example/";
	
	 public static final String IMAGE_URL ="http://img.service.example/";
	 
	
	public static final String SERVER_URL2 = SERVER_URL;
		
	// 注册
	public static final String VCODE_URL = SERVER_URL2+"service/captchas/send"; // 获取验证码
	public static final String REGIST_URL = SERVER_URL2
			+ "service/register"; // 注册
	
	
	// 忘记密码
	public static final String VERCODE_URL = SERVER_URL2
	+ "service/captchas/check/1"; // 忘记密码验证码验证
	/**
	 * Uses the same check path as VERCODE_URL and differs only in the final step number, 2 instead
	 * of 1.
	 */
	public static final String NEWPASSWORDVERCODE_URL = SERVER_URL2
	+ "service/captchas/check/2"; // 忘记密码输入新密码
	
    public static final String CHANGEPASSWORD_URL = SERVER_URL2
	+ "service/updatepass"; // 修改密码
	// 登录
	public static final String LOGIN_URL = SERVER_URL2 + "login";

	public static final String CREATEGROUP_URL =  SERVER_URL2
	+ "auth/activity/GROUP_ACTIVITY/index";//发起群组活动
	
	public static final String ADD_ORGANIZATION_URL = SERVER_URL2
	+ "auth/3/pre/join";//加入感兴趣
	
	public static final String SINGLE_ACTIVITY = SERVER_URL2
	+ "auth/activity/SINGLE_ACTIVITY/index";//发起单体活动

	/**
	 * For example, String.format(REGISTRATION, "42") gives SERVER_URL followed by
	 * auth/activity/join/42.
	 */
	public static final String REGISTRATION = SERVER_URL2
            + "auth/activity/join/%s";//报名
	

	public static final String SHARE_URL = SERVER_URL2
	+ "module/activity/%s";//分享
	
    public static final String ORGANIZATION_QR = SERVER_URL2
    + "module/massorg/%s";//社团二维码
	
	
	public static final String UPLOAD_URL1 = SERVER_URL2
			+ "auth/activity/publish/%s"; // 基本活动信息提交

	/**
	 * Same template as UPLOAD_URL1, so both format to the same URL for the same argument.
	 */
	public static final String UPLOAD_URL2 = SERVER_URL2
			+ "auth/activity/publish/%s";

	/* 照片上传（上传到服务器） */
	public static final String RELEASEPIC_URL = SERVER_URL2
			+ "service/image";

	/* 照片上传（上传到服务器） */
	public static final String RELEASEPIC_MORE_URL = SERVER_URL2
			+ "service/images";

	/**
	 * Takes three arguments in order, each filling one %s.
	 */
	public static final String RELEASE_URL = SERVER_URL2
			+ "auth/activity/%s/%s/trend2/%s";

	/* 推送设置绑定 */
	public static final String BINDING = SERVER_URL2
			+ "auth/bind/%s/user";
}
