/*
 * Robolectric tests that drive the game's menus through the Game helper, which taps points of the
 * 800x480 game screen, presses back or lets time pass, then checks the screen name and whether
 * music plays. Most tests open one activity directly and take a new Game whenever a step has left
 * the screen under test. Fresh AudioManager instances show which mute flags persist, and LevelDb
 * and LevelCompletedTest.rows read the level table.
 */
package com.vallarel.logix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;

import com.vallarel.logix.audio.AudioManager;
import com.vallarel.logix.database.LevelDb;
import com.vallarel.logix.ui.GameModeSelectionActivity;
import com.vallarel.logix.ui.HelpActivity;
import com.vallarel.logix.ui.MainMenuActivity;
import com.vallarel.logix.ui.OptionsActivity;
import com.vallarel.logix.ui.ResetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MenuTest {

	/**
	 * Each call builds a new Intent and Game for the given activity class, so a step can begin on
	 * any screen without walking there from the launcher.
	 */
	private static Game open(Class<?> pScreen) {
		return new Game(new Intent(Game.createApplication(), pScreen));
	}

	@Test
	public void mainMenuOpensGameModeOptionsAndHelpAndTheBackKeyClosesTheGame() {
		String[] screens = {"GameModeSelectionActivity", "OptionsActivity", "HelpActivity"};
		for (int i = 0; i < screens.length; i++) {
			Game game = open(MainMenuActivity.class);
			// The three entries sit 90 units apart at x 400: i = 0, 1, 2 taps y = 186, 276, 366,
			// and screens[i] names what each must open.
			game.tap(400, 186 + 90 * i);
			assertEquals(screens[i], game.screen());
		}
		Game game = open(MainMenuActivity.class);
		assertTrue(game.isMusicPlaying());
		game.back();
		// "(closed)" is the name screen() is expected to report once back has finished the main
		// menu.
		assertEquals("(closed)", game.screen());
		assertFalse(game.isMusicPlaying());
	}

	@Test
	public void gameModeClassicOpensLevelSelectionSimonOnlyClicksAndBackReturns() {
		Game game = open(GameModeSelectionActivity.class);
		// (571, 396) must leave the screen as it is, while (300, 396) on the same row opens level
		// selection.
		game.tap(571, 396);
		assertEquals("GameModeSelectionActivity", game.screen());
		game.tap(300, 396);
		assertEquals("LevelSelectionActivity", game.screen());
		game.back();
		assertEquals("MainMenuActivity", game.screen());
		game = open(GameModeSelectionActivity.class);
		// (50, 430) is the on-screen back point these tests use on game mode, help, credits and
		// reset screens.
		game.tap(50, 430);
		assertEquals("MainMenuActivity", game.screen());
	}

	@Test
	public void helpAndCreditsReturnWhereTheyCameFrom() {
		Game game = open(HelpActivity.class);
		game.back();
		assertEquals("MainMenuActivity", game.screen());
		game = open(HelpActivity.class);
		game.tap(50, 430);
		assertEquals("MainMenuActivity", game.screen());
		game = open(OptionsActivity.class);
		game.tap(400, 341);
		assertEquals("CreditsActivity", game.screen());
		game.tap(50, 430);
		assertEquals("OptionsActivity", game.screen());
		game.tap(400, 422);
		assertEquals("ResetActivity", game.screen());
		// The first tap goes from reset to options, the second from options to the main menu.
		game.tap(50, 430);
		game.tap(50, 430);
		assertEquals("MainMenuActivity", game.screen());
	}

	@Test
	public void optionsTogglesMuteMusicAndEffectsAndARestartKeepsThem() {
		Game game = open(OptionsActivity.class);
		AudioManager audio = game.application().getAudioManager();
		assertTrue(game.isMusicPlaying());
		// playSound gives nonzero while effects sound and 0 once they are muted, so its value
		// serves as the effects check.
		assertNotEquals(0, audio.playSound(0));
		// y 178 toggles music and y 260 toggles effects; the later tap at 178 alone restarts music
		// while effects stay muted.
		game.tap(400, 178);
		game.tap(400, 260);
		assertFalse(game.isMusicPlaying());
		assertEquals(0, audio.playSound(0));
		// A new AudioManager stands for a restart: it must read both mute flags back from what the
		// taps stored.
		AudioManager restarted = new AudioManager(game.application());
		assertTrue(restarted.isMusicMute());
		assertTrue(restarted.isFXMute());
		game.tap(400, 178);
		assertTrue(game.isMusicPlaying());
		assertFalse(new AudioManager(game.application()).isMusicMute());
		assertTrue(new AudioManager(game.application()).isFXMute());
	}

	@Test
	public void musicKeepsPlayingAcrossTheGamesScreensAndPausesWhenTheGameIsLeft() {
		Game game = Game.launch();
		// No music during the splash; it starts with the main menu, which StartTest puts at about
		// 2.5 seconds.
		assertFalse(game.isMusicPlaying());
		game.waitSeconds(2.6);
		assertTrue(game.isMusicPlaying());
		game.tap(400, 276);
		assertEquals("OptionsActivity", game.screen());
		// Pausing and stopping the activity, as when the app is left, must pause the music;
		// restarting and resuming must start it again.
		game.controller().pause().stop();
		assertFalse(game.isMusicPlaying());
		game.controller().restart().resume();
		assertTrue(game.isMusicPlaying());
		// Leaving for the main menu: the pause that comes with the switch keeps the music.
		game.activity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.controller().pause();
		assertTrue(game.isMusicPlaying());
	}

	@Test
	public void resetYesRestoresTheFirstStartTableAndNoOrBackLeaveIt() {
		Game game = open(ResetActivity.class);
		String firstStart = LevelCompletedTest.rows(game.activity(), 0, 60);
		assertTrue(firstStart.startsWith("1,0,0 0,0,0 0,0,0"));
		LevelDb db = new LevelDb(game.activity());
		// Arguments are level, status, stars and score, as the last test reads updateRow(61, 0, 1,
		// 100) back as "0,1,100".
		db.updateRow(1, 1, 3, 39000);
		db.updateRow(2, 1, 2, 28000);
		db.updateRow(3, 1, 0, 0);
		db.close();
		String played = LevelCompletedTest.rows(game.activity(), 0, 60);
		// y 355 leaves without resetting; it, the (50, 430) tap and back must all keep the played
		// table, checked once below.
		game.tap(400, 355);
		assertEquals("OptionsActivity", game.screen());
		game = open(ResetActivity.class);
		game.tap(50, 430);
		game = open(ResetActivity.class);
		game.back();
		assertEquals("OptionsActivity", game.screen());
		assertEquals(played, LevelCompletedTest.rows(game.activity(), 0, 60));
		game = open(ResetActivity.class);
		// y 282 resets, so the table must equal the first-start snapshot again.
		game.tap(400, 282);
		assertEquals("OptionsActivity", game.screen());
		assertEquals(firstStart, LevelCompletedTest.rows(game.activity(), 0, 60));
	}

	@Test
	public void levelDbCreatesUpdatesDeletesAndListsRowsInLevelOrder() {
		LevelDb db = new LevelDb(Game.createApplication());
		db.createRow(1, 2, 300);
		db.updateRow(61, 0, 1, 100);
		db.updateRow(99, 1, 1, 1);
		db.deleteRow(2);
		// Traced from the asserts: the row createRow adds must be id 61, the last, since
		// updateRow(99, …) adds no row; updateRow(61, …) rewrites it, and deleting id 2 puts id 3
		// right after id 1.
		Cursor c = db.GetAllRows();
		assertEquals(60, c.getCount());
		c.moveToPosition(0);
		assertEquals(1, c.getLong(0));
		c.moveToPosition(1);
		assertEquals(3, c.getLong(0));
		c.moveToLast();
		assertEquals(61, c.getLong(0));
		assertEquals("0,1,100", c.getInt(LevelDb.STATUS_COLUMN) + "," + c.getInt(LevelDb.STARS_COLUMN) + "," + c.getInt(LevelDb.SCORE_COLUMN));
		c.close();
		db.close();
	}
}
