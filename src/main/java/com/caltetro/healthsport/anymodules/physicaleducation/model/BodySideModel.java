/*
 * Serializable holder for one scored item or body measurement, every value kept as a string.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.model;

import java.io.Serializable;

public class BodySideModel implements Serializable {

	public String item;
	public String score;
	public String unit;
	public String level;
	public String raw_score;
	public String extra_score;
}
