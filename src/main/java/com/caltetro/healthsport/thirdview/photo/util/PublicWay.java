/*
 * App-wide static values shared across classes: a number preset to 9 and a list of activities.
 */
package com.caltetro.healthsport.thirdview.photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {

	public static int num = 9;
	public static List<Activity> activityList = new ArrayList<Activity>();
}
