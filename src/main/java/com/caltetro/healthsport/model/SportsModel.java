/*
 * Serializable sub-test record with id, name, score and weight strings.
 */
package com.caltetro.healthsport.model;

import java.io.Serializable;

public class SportsModel implements Serializable {
	public String id;
	public String name;
	public String score;
	public String kslbweight;

}
