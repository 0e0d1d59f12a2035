/*
 * Offers one static method, showSoftInput, whose body is empty.
 */
package com.caltetro.healthsport.utils;

public class SoftInputUtils {

  public static void showSoftInput() {
  }


}
