/*
 * Declares a public class with no fields or methods, holding no state.
 */
package com.caltetro.healthsport.common.util;

public class AppParams {
}
