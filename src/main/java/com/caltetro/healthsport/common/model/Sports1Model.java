/*
 * Serializable wrapper for a list of SportsModel entries.
 */
package com.caltetro.healthsport.common.model;

import java.io.Serializable;
import java.util.ArrayList;

public  class Sports1Model implements Serializable {

	  public ArrayList<SportsModel> ksxms;

}
