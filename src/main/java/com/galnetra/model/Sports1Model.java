/*
 * Wraps one item's SportsModel list, as filled by PhySportsModel.getAllSportsJson.
 */
package com.galnetra.model;

import java.io.Serializable;
import java.util.List;

public class Sports1Model implements Serializable {

	public List<SportsModel> ksxms;

}
