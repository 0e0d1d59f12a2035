/*
 * Opens a screen with a fixed title string and puts a new BodySideFM into R.id.container; that
 * fragment fetches and lists the student's physique test scores.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.pelesson;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;

public class BodySideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_body_side);

		inittitle("体测成绩");

		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction().replace(R.id.container, new BodySideFM())
				.commit();

	}

}
