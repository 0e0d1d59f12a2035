/*
 * Declares an empty public interface with no methods or constants.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.appsrv;

public interface BodyTestSrv {
}
