/*
 * Pull-to-refresh indicator contract: report content size, react to pull scale, and hold a refresh
 * State.
 */
package com.caltetro.healthsport.widget.pulltorefresh;

public interface ILoadingLayout {

	int getContentSize();
	enum State {
		NONE,

		RESET,

		PULL_TO_REFRESH,

		RELEASE_TO_REFRESH,

		REFRESHING,
		@Deprecated
		LOADING,

		NO_MORE_DATA

	}
	void onPull(float scale);

	void setState(State state);

	State getState();
}
