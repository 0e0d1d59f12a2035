package com.caltetro.healthsport.widget.pullrefresh;

/**
 * Define an simple interface for the Loading Layout, so that we can implement
 * different styles of Loading Layout.
 */
public interface ILoadingLayout {
	/**
	 * This enums contains all possible states of the Loading Layout.
	 * 
	 */
	public static enum State {
		/**
		 * When the UI is in a non-important state.
		 */
		NONE,
		/**
		 * When the UI is in a reset state.
		 */
		RESET,
		/**
		 * When the UI is in a state that the user is being Pulling.
		 */
		PULL_TO_REFRESH,
		/**
		 * When the UI is in a state that the user can do releasing to do refresh process.
		 */
		RELEASE_TO_REFRESH,
		/**
		 * When the UI is in a state that is doing refreshing.
		 */
		REFRESHING,

		/**
		 * @deprecated no more be used!
		 */
		@Deprecated
		LOADING,
		/**
		 * When the UI is in a state that there is no more data to be loaded.
		 */
		NO_MORE_DATA;
	}

	/**
	 * Get current state of the Loading Layout.<br>
	 * Also see {@link State}.
	 * 
	 */
	public State getState();

	/**
	 * Pairs with getState, which should report the last state set here. LOADING is deprecated and
	 * should not be passed.
	 */
	void setState(State state);

	/**
	 * Get content size of the Loading Layout.<br>
	 * Note: Make sure the return value larger than zero.
	 * 
	 */
	public int getContentSize();

	/**
	 * Callback for onPull(float), the Loading Layout should adjust the offset of the pulling
	 * distance for current state of the Loading Layout.
	 */
	public void onPull(float scale);
}
