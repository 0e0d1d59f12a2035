/*
 * Declares an empty public class with no fields or methods.
 */
package com.galnetra.util;

public class AppParams {

}
