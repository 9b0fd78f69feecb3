/*
 * Stand-in for Scoreloop's OnScoreSubmitObserver: told when a score was handed in.
 */
package com.scoreloop.client.android.ui;

public interface OnScoreSubmitObserver {
	public static final int STATUS_SUCCESS_SCORE = 1;

	public void onScoreSubmit(final int pStatus, final Exception pError);
}
