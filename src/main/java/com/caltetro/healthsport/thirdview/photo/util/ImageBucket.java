/*
 * Holds one album's name, its image list and a count starting at 0.
 */
package com.caltetro.healthsport.thirdview.photo.util;

import java.util.List;

/**
 * 相册实体
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
