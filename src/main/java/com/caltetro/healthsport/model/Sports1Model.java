package com.caltetro.healthsport.model;

import java.util.ArrayList;

/**
 * Groups one batch item's sub-tests; not Serializable, unlike its elements.
 */
public class Sports1Model {
	public ArrayList<SportsModel> ksxms;// 内含项目
}
