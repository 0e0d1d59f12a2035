/*
 * Plain holder for one item's result, description, maximum, rank and icon; not Serializable.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.model;

public class RankModel {

	public String item;	
	public String result;
	public String desc;
	public int max;
	public int rank;
	public String icon;
}
