/*
 * Shows the "my events" screen by placing a MySportFM fragment in the my_event_content container
 * under the title "我的活动".
 */
package com.caltetro.healthsport.anymodules.person.activity;

import android.os.Bundle;

import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.person.fragment.MySportFM;

/**
 * 我的活动界面
 *
 */
public class MyEventActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_event);
		inittitle("我的活动");
		// Adds the fragment only on first creation; after recreation the fragment manager restores
		// the earlier one, and adding again would stack a duplicate.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(R.id.my_event_content, new MySportFM()).commit();
	}

}
