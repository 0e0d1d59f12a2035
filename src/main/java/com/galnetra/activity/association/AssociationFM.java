/*
 * Fragment that takes the click listener role but does nothing with any click.
 */
package com.galnetra.activity.association;

import android.view.View;

import com.caltetro.healthsport.anymodules.common.BaseFragment;

public class AssociationFM extends BaseFragment implements View.OnClickListener{
	@Override
	public void onClick(View v) {
	}
}
