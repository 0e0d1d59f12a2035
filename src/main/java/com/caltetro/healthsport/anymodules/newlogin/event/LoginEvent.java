/*
 * These flags travel through EventBus, and each subscriber checks only the ones it acts on.
 */
package com.caltetro.healthsport.anymodules.newlogin.event;

public class LoginEvent {
    public boolean register;
    public boolean bind;
    public boolean skip;
    public boolean changePwd;
    public boolean login;
}
