/*
 * Keeps the shared list of selected images and uploads their file paths in one request. The names
 * the server returns are joined into a JSON-style array string and passed to the caller's
 * HttpResult.
 */
package com.caltetro.healthsport.others.thirdview.photo.util;

import com.caltetro.healthsport.common.http.CommonInterface;
import com.caltetro.healthsport.common.http.HttpResult;

import java.util.ArrayList;

public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<>();//已选中的图片
	public static int max = 0;//最大数
	public static void uploadImagesToServer(final HttpResult<String> imageNames) {
		// With nothing selected, no upload starts and neither callback of imageNames is ever
		// called.
		if (tempSelectBitmap.size() != 0) {
			ArrayList<String> files = new ArrayList<>();
			for (ImageItem imageItem : tempSelectBitmap) {
				files.add(imageItem.getImagePath());
			}
			CommonInterface.uploadImages(files,new HttpResult<ArrayList<String>>() {

				@Override
				public void onSuccess(ArrayList<String> strings) {
					if (strings!=null&&strings.size()>0) {
						StringBuffer sb = new StringBuffer();
						sb.append("[");
						for(int i=0;i<strings.size();i++){
							sb.append("\"");
							sb.append(strings.get(i));
							sb.append("\"");
							// Commas go only between items, so returned names a and b become
							// ["a","b"]; a null or empty reply counts as a failure.
							if(i!=strings.size()-1){
								sb.append(",");
							}
						}
						sb.append("]");
						imageNames.onSuccess(sb.toString());
					}else {
						imageNames.onFailure("上传图片失败");
					}
				}

				@Override
				public void onFailure(String s) {
					imageNames.onFailure("上传图片失败"+s);
				}

			});
		}
	}

}
