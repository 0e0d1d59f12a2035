/*
 * Declares an empty class with no fields or methods.
 */
package com.caltetro.healthsport.util;

public class AppParams {

}
