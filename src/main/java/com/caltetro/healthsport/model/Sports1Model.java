package com.caltetro.healthsport.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Groups one batch item's sub-tests.
 */
public class Sports1Model implements Serializable {
	public ArrayList<SportsModel> ksxms;// 内含项目
}
