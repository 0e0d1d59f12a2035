package com.galnetra.activity.association;

import android.view.View;

import com.galnetra.activity.BaseFragment;

public class AssociationFM extends BaseFragment implements View.OnClickListener{
	@Override
	public void onClick(View v) {
	}
}
