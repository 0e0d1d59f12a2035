/*
 * Background thread that uploads the activity's local image files with a fixed JPG suffix and
 * reports back to the activity's handler. With no files it sends what = 2 and an empty string, so
 * publishing goes on without images. A non-null response is sent as what = 2 with that response,
 * and a null response or an IOException is sent as what = 0.
 */
package com.galnetra.activity.event;

import android.os.Message;

import com.galnetra.http.HttpUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class UploadThread extends Thread{
		final PublishPicturesActivity activity;
		Message msg=new Message();
		UploadThread(PublishPicturesActivity activity){
			this.activity=activity;
		}
		@Override
		public void run() {
			Map<String,String> params=new HashMap<String,String>();
			JSONObject retObj=new JSONObject();
			params.put("suffix", "JPG");
			try {
				Map<String,File> files=activity.getLocalFiles();
				if(files==null||files.size()==0){
					msg.what=2;
					msg.obj="";
					activity.handler.sendMessage(msg);
				}
				else{
					String retStr=HttpUtil.postParamsAndFiles("http://appsrv.sportsapp.example/service/images", params, files);
					if(retStr!=null){
						msg.what=2;
						msg.obj=retStr;
						activity.handler.sendMessage(msg);
						
					}else {
						msg.what=0;
						activity.handler.sendMessage(msg);
					}
				}
				
		 } catch (IOException e) {
			e.printStackTrace();
			msg.what=0;
			activity.handler.sendMessage(msg);
		}
	      
		}
	}
