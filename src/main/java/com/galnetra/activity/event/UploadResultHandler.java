/*
 * Main-thread handler for the publish flow's background results, and every message first closes
 * the publish dialog if it is showing. Code 0 shows a failure toast. Code 1 reads the publish
 * response's success flag and finishes the activity when it is true. Code 2 gathers the fileName
 * values from the image-upload response into a new name list and then calls Release to continue
 * publishing.
 */
package com.galnetra.activity.event;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class UploadResultHandler extends Handler {
		final PublishPicturesActivity activity;
		UploadResultHandler(PublishPicturesActivity activity){
			this.activity=activity;
		}
		// 0: failure, 1: publish result, 2: image upload result
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(activity.publishLiodialog!=null&&activity.publishLiodialog.isShowing()){
				activity.publishLiodialog.cancel();
					
			}
			switch (msg.what) {
			case 0:
				Toast.makeText(activity, "发布失败!", Toast.LENGTH_LONG).show();;
				break;
			case 1:
				String returnData=(String)msg.obj;
				try {
					JSONObject root=new JSONObject(returnData);
					// A parse error leaves activity.tag at its earlier value, so the toast then
					// follows whatever tag held before.
					activity.tag=root.getBoolean("success");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if(activity.tag==true){
					Toast.makeText(activity, "发布成功！", Toast.LENGTH_SHORT).show();
					activity.finish();
				}else{
					Toast.makeText(activity, "发布失败！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				String returnData1=(String)msg.obj;
				// The list is replaced before parsing, so an empty or unparsable response leaves
				// it empty while Release still runs. UploadThread sends an empty string when there
				// are no files.
				activity.imgNameList = new ArrayList<String>();
				try {
					JSONObject root1 = new JSONObject(returnData1);
					JSONArray data = root1.getJSONArray("images");
					for (int i = 0; i < data.length(); i++) {
						JSONObject obj2 = data.getJSONObject(i);				
						activity.imgName = obj2.getString("fileName");
						activity.imgNameList.add(activity.imgName);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				activity.Release();
			}
		}
	}
