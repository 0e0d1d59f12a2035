/*
 * Groups the title, description, thumbnail bitmap and web page URL of one share.
 */
package com.galnetra.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ShareModel implements Serializable {
	public String title;
	public String description;
	public Bitmap iconThumb;
	public String webpageUrl;

}
