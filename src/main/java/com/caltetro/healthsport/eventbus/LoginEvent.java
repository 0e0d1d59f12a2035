/*
 * Holds one public mutable boolean, login, as a plain message object.
 */
package com.caltetro.healthsport.eventbus;

public class LoginEvent {
    public boolean login;
}
