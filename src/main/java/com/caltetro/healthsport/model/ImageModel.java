/*
 * Serializable holder for one image's URLs at four sizes.
 */
package com.caltetro.healthsport.model;

import java.io.Serializable;

public class ImageModel implements Serializable {
	public String middleUrl;
	public String originUrl;
	public String smallUrl;
	public String largeUrl;

}
