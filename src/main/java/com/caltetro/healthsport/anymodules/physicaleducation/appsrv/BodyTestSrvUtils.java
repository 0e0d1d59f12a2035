/*
 * Declares an empty public class with no fields, methods or explicit constructors.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.appsrv;

public class BodyTestSrvUtils {
}
