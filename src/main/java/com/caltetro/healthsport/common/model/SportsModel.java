package com.caltetro.healthsport.common.model;

import java.io.Serializable;

/**
 * Serializable record of string fields with no behaviour, held in lists by Sports1Model.
 */
public  class SportsModel implements Serializable{

	  public String id;
	  public String name;
	  public String score;
	  public String kslbweight;

}
