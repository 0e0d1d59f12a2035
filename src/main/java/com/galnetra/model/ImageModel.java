/*
 * Holds the small, middle, large and origin URL strings of one image as public fields.
 */
package com.galnetra.model;

import java.io.Serializable;

/**
 * @Title: ImageModel.java
 * @Package com.galnetra.model
 * @Description:图片链接
 * 
 */
public class ImageModel implements Serializable
{
	public String middleUrl;
	public String largeUrl;
	public String originUrl;
	public String smallUrl;
}
