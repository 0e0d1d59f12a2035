package com.caltetro.healthsport.anymodules.person.srv;

/**
 *用户管理服务
 */
public interface UserSrv {
}
