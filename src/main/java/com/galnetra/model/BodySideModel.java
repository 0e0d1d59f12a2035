package com.galnetra.model;

import java.io.Serializable;

/**
 * @Title: BodySideModel.java
 * @Package com.galnetra.model
 * 
 */
public class BodySideModel implements Serializable
{
	/**
	 * Every field, score included, is held as a String, so numbers need parsing first.
	 */
	public String item; // 项目名称
	public String score; // 分数
	public String unit; // 单位
	public String level; // 等级
	public String raw_score; // 原始成绩
	public String extra_score; // 加分

}
