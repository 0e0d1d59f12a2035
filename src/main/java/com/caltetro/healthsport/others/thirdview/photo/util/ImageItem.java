/*
 * Holds one local image file path in a public field, which is also reachable through its getter
 * and setter.
 */
package com.caltetro.healthsport.others.thirdview.photo.util;

/**
 * 一张图片（本地文件路径）
 */
public class ImageItem {
	public String imagePath;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
