/*
 * Holds one entry's name, score and kslbweight as strings; score may be null.
 */
package com.galnetra.model;

import java.io.Serializable;

public class SportsModel implements Serializable {
 
	
	public String name;
	public String score;
	public String kslbweight;
	public String id;
	 
}
