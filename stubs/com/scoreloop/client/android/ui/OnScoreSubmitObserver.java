package com.scoreloop.client.android.ui;

/**
 * Stand-in for Scoreloop's OnScoreSubmitObserver: told when a score was handed in.
 */
public interface OnScoreSubmitObserver {
	public static final int STATUS_SUCCESS_SCORE = 1;

	public void onScoreSubmit(final int pStatus, final Exception pError);
}
