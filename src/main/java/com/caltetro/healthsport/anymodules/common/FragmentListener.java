/*
 * Callbacks a fragment uses to ask its host to switch or skip to another fragment, update the
 * right-hand view, or go back.
 */
package com.caltetro.healthsport.anymodules.common;

import android.os.Bundle;

public interface FragmentListener {
	void changeFragment(BaseFragment newFragment, Bundle savedInstanceState);

	void skipFragment(BaseFragment newFragment, Bundle savedInstanceState);

	void skipFragmentAndKillCurrentFM(BaseFragment newFragment,
									  Bundle savedInstanceState);

	void changeRightViewState();

	void back();
}
