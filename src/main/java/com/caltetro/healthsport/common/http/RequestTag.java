/*
 * Enum with no constants; a variable of this type can only hold null.
 */
package com.caltetro.healthsport.common.http;

public enum RequestTag {
    ;
}
