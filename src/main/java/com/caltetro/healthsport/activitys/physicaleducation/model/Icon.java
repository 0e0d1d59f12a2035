/*
 * Holds one public constant: a fixed array of four integers.
 */
package com.caltetro.healthsport.activitys.physicaleducation.model;

public class Icon {

    public static final int[] Rankicons={2130837685,2130837688,2130837589,2130837574};
}
