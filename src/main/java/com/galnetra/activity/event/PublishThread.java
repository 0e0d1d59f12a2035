/*
 * Background thread that publishes a trend for an activity. It reads the trimmed comment and
 * builds form parameters: fixed term, trend type and suffix values, the image names, and the
 * user's uid and token. These are posted to a URL built from the activity id. The result goes to
 * the activity's handler as what = 1 with the response string, or as what = 0 when the response is
 * null or an IOException is thrown.
 */
package com.galnetra.activity.event;

import android.os.Message;

import com.galnetra.application.HdxmApplication;
import com.galnetra.http.HttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class PublishThread extends Thread{
		final PublishPicturesActivity activity;
		/**
		 * Only one message is created, and each run sends it exactly once on one of the three
		 * paths.
		 */
		Message msg=new Message();
		PublishThread(PublishPicturesActivity activity){
			this.activity=activity;
		}
		@Override
		 public void run() {
			Map<String,Object> params=new HashMap<String,Object>();
			JSONObject json=new JSONObject();
			String uid=HdxmApplication.userModel.uid;
			String token=HdxmApplication.userModel.token;
			// The trimmed text is also written back to the activity's comment field.
			activity.comment=activity.contextET.getText().toString().trim();	
			params.put("activityId", activity.activityId);
			params.put("term", "0");
			params.put("trendType", "1");
			params.put("comment", activity.comment);
			params.put("suffix", "JPG");
			// The array value remains only when the list is empty; otherwise the block below
			// replaces it with a string.
			params.put("images", activity.imgNameList.toArray(new String[activity.imgNameList.size()]));		
			if(activity.imgNameList != null && activity.imgNameList.size() > 0){
				// images are sent as a JSON array string
				StringBuffer buffer=new StringBuffer();
				buffer.append("[");
				// For the names a and b the loop builds ["a","b"], with a comma only between
				// entries.
				for(int i = 0; i < activity.imgNameList.size(); i ++){
					buffer.append("\"");
					buffer.append((String)activity.imgNameList.get(i));
					buffer.append("\"");
					if(i != activity.imgNameList.size() - 1){
						buffer.append(",");
					}
				}
				buffer.append("]");
				params.put("images", buffer.toString());
			}
			params.put("uid", uid);
			params.put("token", token);			
			String url = String.format("http://appsrv.sportsapp.example/auth/activity/%s/%s/trend2/%s", activity.activityId, "0","1");	
			try {
				String retStr=HttpUtil.postParams2(url, params);
				if(retStr!=null){
					msg.what=1;
					msg.obj=retStr;
					activity.handler.sendMessage(msg);
				}else {
					msg.what=0;
					activity.handler.sendMessage(msg);
				}			
		 } catch (IOException e) {
			e.printStackTrace();
			msg.what=0;
			activity.handler.sendMessage(msg);
		}
			
		 }
	}
