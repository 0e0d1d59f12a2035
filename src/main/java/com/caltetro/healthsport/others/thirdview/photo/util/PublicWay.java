/*
 * Holds a shared, changeable limit on how many pictures may be picked.
 */
package com.caltetro.healthsport.others.thirdview.photo.util;

/**
 * 公共类
 */
public class PublicWay {
	public static int num = 3;//最大选择图片数量
}
