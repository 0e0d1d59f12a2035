package com.caltetro.healthsport.common.model;

import java.util.ArrayList;

public  class Sports1Model {

	  public ArrayList<SportsModel> ksxms;

}
