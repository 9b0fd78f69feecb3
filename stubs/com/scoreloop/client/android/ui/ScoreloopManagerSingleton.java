/*
 * Stand-in for the Scoreloop leaderboard server's client: keeps the last score handed in and calls
 * the observer back; nothing leaves the device.
 */
package com.scoreloop.client.android.ui;

import com.scoreloop.client.android.core.model.Score;

public final class ScoreloopManagerSingleton {
	private static final ScoreloopManager INSTANCE = new ScoreloopManager();

	public static ScoreloopManager get() {
		return INSTANCE;
	}

	public static final class ScoreloopManager {
		private OnScoreSubmitObserver mOnScoreSubmitObserver;
		private Score mLastScore;

		public void setOnScoreSubmitObserver(final OnScoreSubmitObserver pObserver) {
			this.mOnScoreSubmitObserver = pObserver;
		}

		public Score getLastScore() {
			return this.mLastScore;
		}

		public void onGamePlayEnded(final Score pScore, final Boolean pShowSubmitDialog) {
			this.mLastScore = pScore;
			if (this.mOnScoreSubmitObserver != null) {
				this.mOnScoreSubmitObserver.onScoreSubmit(OnScoreSubmitObserver.STATUS_SUCCESS_SCORE, null);
			}
		}
	}
}
