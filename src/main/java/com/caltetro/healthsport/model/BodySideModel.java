/*
 * Serializable holder of one item's score, unit, extra score, level and raw score, all as strings.
 */
package com.caltetro.healthsport.model;

import java.io.Serializable;

public class BodySideModel implements Serializable {
	public String	item;
	public String	score;
	public String	unit;
	public String	extra_score;
	public String	level;
	public String	raw_score;
}
