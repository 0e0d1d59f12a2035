/*
 * Serializable record of an interest's string id and name.
 */
package com.caltetro.healthsport.model;

import java.io.Serializable;

public class InterestsModel implements Serializable {
	public String id;
	public String name;

}
