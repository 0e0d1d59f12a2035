/*
 * Plain mutable holder for one public int field, number, with no behaviour.
 */
package com.caltetro.healthsport.anymodules.message.model;

public class MessageEvent {
    public int number;

}
