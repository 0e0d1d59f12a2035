package com.galnetra.model;

import java.io.Serializable;

/**
 * @Title: InterestsModel.java
 * @Package com.galnetra.model
 * @Description:感兴趣的活动
 * 
 */
public class InterestsModel implements Serializable
{
	/**
	 * id is a String here, unlike the int ids of CreateEventModel.
	 */
	public String id;
	public String name;
}
