/*
 * Builds an exam's question list from a JSON array. Each question carries its subject fields plus
 * three AnswerModel lists. options holds label and value pairs. answers and selects hold only
 * option values. isSingle treats a question with at most one entry in answers as single choice.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.model;

import com.caltetro.healthsport.anymodules.physicaleducation.viewmodel.AnswerModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionModel implements Serializable {

	public int id;
	public int subId;
	public String subName;
	public int sort;
	public int totalCount;
	public boolean isMarked;
	public ArrayList<AnswerModel> options;
	public ArrayList<AnswerModel> answers;
	public ArrayList<AnswerModel> selects;

	public boolean isSingle(){
		// An empty answers list also counts as single. A null answers list, as on a model not
		// built by parse, throws NullPointerException.
		return answers.size()<=1;
	}
	
	public static ArrayList<QuestionModel> parse(JSONArray jsonArray){
		ArrayList<QuestionModel> datas = new ArrayList<QuestionModel>();
		
		// A JSONException in any question stops the loop. Questions parsed before it are still
		// returned, so the list can be shorter than the array.
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				QuestionModel model = new QuestionModel();

				JSONObject jsobject = jsonArray.getJSONObject(i);
				
				// id is the 1-based position in the array, so the third element gets id 3.
				model.id = i + 1;
				model.subId = jsobject.getInt("subId");
				model.subName = jsobject.getString("subName");
				model.sort = jsobject.getInt("sort");
				model.totalCount = jsobject.getInt("totalCount");
				model.isMarked = jsobject.getBoolean("isMarked");
				
				JSONArray optsjson = jsobject.getJSONArray("options");
				JSONArray ansjson = jsobject.getJSONArray("answers");
				// All three arrays are fetched before any list is built, so a question missing any
				// of them is dropped along with every later one.
				JSONArray chosejson = jsobject.getJSONArray("selects");
				
				ArrayList<AnswerModel> options = new ArrayList<AnswerModel>();
				for (int j = 0; j < optsjson.length(); j++) {
					JSONObject jsoo = optsjson.getJSONObject(j);
					AnswerModel am = new AnswerModel();
					// Options map optLabel to content and optValue to option, while answers and
					// selects read a different key, optionValue.
					am.content = jsoo.getString("optLabel");
					am.option = jsoo.getString("optValue");
					
					options.add(am);
				}
				model.options = options;
				
				ArrayList<AnswerModel> answers = new ArrayList<AnswerModel>();
				for (int j = 0; j < ansjson.length(); j++) {
					AnswerModel am = new AnswerModel();
					JSONObject jsoo = ansjson.getJSONObject(j);
					am.option = jsoo.getString("optionValue");
					
					answers.add(am);
				}
				model.answers = answers;
				
				ArrayList<AnswerModel> selects = new ArrayList<AnswerModel>();
				for (int j = 0; j < chosejson.length(); j++) {
					AnswerModel am = new AnswerModel();
					JSONObject jsoo = chosejson.getJSONObject(j);
					am.option = jsoo.getString("optionValue");
					
					selects.add(am);
				}
				model.selects = selects;
				
				datas.add(model);
			}
			
		} catch (JSONException e) {
			// The error is only printed, never rethrown.
			e.printStackTrace();
		}
		
		return datas;
	}

}
