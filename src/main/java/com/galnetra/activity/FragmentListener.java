/*
 * Callbacks a host activity gives BaseFragment for switching fragments, changing the right view's
 * state and going back.
 */
package com.galnetra.activity;

import android.os.Bundle;

public interface FragmentListener {
	public void skipFragment(BaseFragment fm, Bundle bundle);
	public void skipFragmentAndKillCurrentFM(BaseFragment fm, Bundle bundle);
	public void changeFragment(BaseFragment aFM, Bundle bundle);
	public void changeRightViewState();
	public void back();
}
