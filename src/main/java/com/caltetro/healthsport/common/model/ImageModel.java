/*
 * Serializable holder of four image URL strings with no behaviour of its own.
 */
package com.caltetro.healthsport.common.model;

import java.io.Serializable;

public class ImageModel implements Serializable {
	public String originUrl;
	public String largeUrl;
	public String middleUrl;
	public String smallUrl;
}
