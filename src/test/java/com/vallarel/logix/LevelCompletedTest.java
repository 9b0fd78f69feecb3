/*
 * Opens the level-completed screen straight from an intent with a level index, replay count and
 * time in seconds. It then checks the words shown, the level table rows, the score sent to the
 * leaderboard singleton, the toasts and where each button leads. Buttons are hit at points of the
 * 800x480 screen: (240,335) replays, (540,335) opens the next level, (400,416) returns to the main
 * menu and (716,427) is the publisher button. The expected scores fit 40000, less 10000 per replay
 * counted up to three, less 2 per second.
 */
package com.vallarel.logix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;
import com.vallarel.logix.database.LevelDb;
import com.vallarel.logix.ui.LevelCompletedActivity;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LevelCompletedTest {

	/**
	 * Game.createApplication sets up the media player shadow before the screen is built.
	 */
	private static Game completed(int pIndex, int pReplay, int pSeconds) {
		Context context = Game.createApplication();
		return new Game(new Intent(context, LevelCompletedActivity.class).putExtra("LEVEL_INDEX", pIndex).putExtra("LEVEL_REPLAY", pReplay).putExtra("LEVEL_TIME", pSeconds));
	}

	/**
	 * Each row of the level table as status, stars, score.
	 */
	static String rows(Context pContext, int pFrom, int pTo) {
		LevelDb db = new LevelDb(pContext);
		Cursor c = db.GetAllRows();
		StringBuilder rows = new StringBuilder();
		// Starts at row pFrom and stops before row pTo, so (0, 3) gives the first three levels,
		// each as status,stars,score, separated by spaces.
		for (c.moveToPosition(pFrom); c.getPosition() < pTo; c.moveToNext()) {
			rows.append(c.getInt(LevelDb.STATUS_COLUMN)).append(',').append(c.getInt(LevelDb.STARS_COLUMN)).append(',').append(c.getInt(LevelDb.SCORE_COLUMN)).append(' ');
		}
		c.close();
		db.close();
		return rows.toString().trim();
	}

	@Test
	public void completingALevelScoresItUnlocksTheNextAndUpdatesTheLeaderboard() {
		Game game = completed(0, 0, 10);
		// Replay 0 after 10 seconds scores 40000 - 2 x 10 = 39980 with three stars; the next level
		// is unlocked as 1,0,0 and the third stays locked.
		assertEquals("[Excellent!, Score: 39980, Best Score: 39980]", game.texts().toString());
		assertEquals("1,3,39980 1,0,0 0,0,0", rows(game.activity(), 0, 3));
		Score score = ScoreloopManagerSingleton.get().getLastScore();
		// The leaderboard gets the score as the result and the stars as the minor result.
		assertEquals(39980, score.getResult(), 0);
		assertEquals(3, score.getMinorResult(), 0);
		assertEquals(game.activity().getString(R.string.sl_update), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void starsFollowTheReplayCountAndTheStoredStarsAndBestScoreOnlyRise() {
		String[] texts = {"[Excellent!, Score: 39900, Best Score: 39900]", "[Great, Score: 29900, Best Score: 39900]", "[Good, Score: 19900, Best Score: 39900]", "[Resolved, Score: 9900, Best Score: 39900]", "[Resolved, Score: 9900, Best Score: 39900]"};
		for (int replay = 0; replay < texts.length; replay++) {
			Game game = completed(4, replay, 50);
			assertEquals(texts[replay], game.texts().toString());
			// substring(2) drops the status, so only stars and best score are compared; both stay
			// at the first run's 3 and 39900 while later runs score less.
			assertEquals("3,39900", rows(game.activity(), 4, 5).substring(2));
			// Leaves through the main-menu button before the next run.
			game.tap(400, 416);
		}
		// A better run raises it again, and the totals on the leaderboard count this run.
		Game game = completed(4, 0, 20);
		assertEquals("1,3,39960", rows(game.activity(), 4, 5));
		assertEquals(39960, ScoreloopManagerSingleton.get().getLastScore().getResult(), 0);
	}

	@Test
	public void theNextLevelIsUnlockedOnlyWhileLocked() {
		completed(1, 0, 0).tap(400, 416);
		// Level 2 was already unlocked by the first run, so completing level 1 with replay 2 (one
		// star, 20000) leaves its 3 stars and 40000 in place.
		Game game = completed(0, 2, 0);
		assertEquals("1,1,20000 1,3,40000", rows(game.activity(), 0, 2));
	}

	@Test
	public void afterTheLastLevelNextGoesToTheMainMenu() {
		// Index 59 is the last level, so Next leads to the main menu instead of a level.
		Game game = completed(59, 0, 0);
		assertEquals("1,3,40000", rows(game.activity(), 59, 60));
		game.tap(540, 335);
		assertEquals("MainMenuActivity", game.screen());
	}

	@Test
	public void replayNextAndMainMenuAndTheSwallowedBackKey() {
		Game game = completed(6, 3, 0);
		game.back();
		assertEquals("LevelCompletedActivity", game.screen());
		game.tap(240, 335);
		Bundle extras = LevelTest.handedOver(game, "LevelActivity");
		assertEquals(6, extras.getInt("LEVEL_INDEX"));
		// Replay hands over the same index with the replay count back at 0.
		assertEquals(0, extras.getInt("LEVEL_REPLAY"));
		game = completed(6, 3, 0);
		game.tap(540, 335);
		extras = LevelTest.handedOver(game, "LevelActivity");
		assertEquals(7, extras.getInt("LEVEL_INDEX"));
		assertEquals(0, extras.getInt("LEVEL_REPLAY"));
		game = completed(6, 3, 0);
		game.tap(400, 416);
		assertEquals("MainMenuActivity", game.screen());
	}

	@Test
	public void thePublisherButtonSendsItsRequestWhenOnline() {
		Game game = completed(0, 0, 0);
		game.tap(716, 427);
		assertTrue(ShadowLog.getLogsForTag("PlayHaven").toString().contains("logix_level_complete"));
	}

	@Test
	public void offlineNothingGoesToTheLeaderboardAndThePublisherButtonSaysSo() {
		Context context = Game.createApplication();
		// With no active network the screen sees the device as offline.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Game game = completed(0, 0, 0);
		assertNull(ScoreloopManagerSingleton.get().getLastScore());
		// The update toast shown online does not appear either.
		assertEquals(0, ShadowToast.shownToastCount());
		game.tap(716, 427);
		assertEquals(game.activity().getString(R.string.no_nwk), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowLog.getLogsForTag("PlayHaven").isEmpty());
		TiledSprite button = null;
		for (Entity entity : ((SimpleBaseGameActivity) game.activity()).getEngine().getScene().getChildren()) {
			// The child at x 664 is taken as the publisher button.
			if (entity.getX() == 664) {
				button = (TiledSprite) entity;
			}
		}
		// Offline, the button stays on its first frame.
		assertEquals(0, button.getCurrentTileIndex());
	}
}
