/*
 * Plain holder for one album: its name, picture count and image list.
 */
package com.caltetro.healthsport.others.thirdview.photo.util;

import java.util.List;

public class ImageBucket {
  public int count = 0;//相册中的图片数量
  public String bucketName;//相册名称
  public List<ImageItem> imageList;//相册中的图片
}
