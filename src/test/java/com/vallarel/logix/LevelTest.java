/*
 * Tests level selection and level play through Game, with taps at points of the 800x480 screen.
 * The last test reads each level file and rebuilds its grid. A depth-first search with the same
 * hops the game accepts finds a route, which is then played in the game until the completed screen
 * appears. In the grid, '0' is empty, '2' the start, '3' the finish, and any other character above
 * '0' is a cell to clear.
 */
package com.vallarel.logix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.vallarel.logix.settings.GameSettings;
import com.vallarel.logix.ui.LevelActivity;
import com.vallarel.logix.ui.LevelSelectionActivity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LevelTest {

	static Game level(int pIndex, int pReplay) {
		return new Game(new Intent(Game.createApplication(), LevelActivity.class).putExtra("LEVEL_INDEX", pIndex).putExtra("LEVEL_REPLAY", pReplay));
	}

	static void tapCell(Game pGame, int pRow, int pColumn) {
		// Cell (r, c) is hit at x = 80 + 80c, y = 100 + 64r, so (2, 2) is tapped at (240, 228).
		pGame.tap(pColumn * 80 + 80, pRow * 64 + 100);
	}

	/**
	 * The extras of the activity that the level handed over to, after its last move.
	 */
	static Bundle handedOver(Game pGame, String pScreen) {
		assertEquals(pScreen, pGame.screen());
		// Checks the screen first, so a wrong hand-over fails here rather than reading another
		// activity's extras.
		return pGame.activity().getIntent().getExtras();
	}

	@Test
	public void choosingAnUnlockedLevelOpensIt() {
		Game game = new Game(new Intent(Game.createApplication(), LevelSelectionActivity.class));
		// (90, 70) is the first box of the first page; level 1 opens at index 0, and the HUD shows
		// its number and 0 seconds.
		game.tap(90, 70);
		assertEquals(0, handedOver(game, "LevelActivity").getInt("LEVEL_INDEX"));
		assertEquals("[level: 1, 0]", game.texts().toString());
	}

	@Test
	public void lockedBoxDoesNothing() {
		Game game = new Game(new Intent(Game.createApplication(), LevelSelectionActivity.class));
		// (250, 70) is the second box, locked on a first start.
		game.tap(250, 70);
		assertEquals("LevelSelectionActivity", game.screen());
		// A touch on the open box 1 that turns into a scroll selects nothing for the next tap.
		game.drag(90, 70, 190, 70);
		game.tap(250, 70);
		assertEquals("LevelSelectionActivity", game.screen());
	}

	@Test
	public void dragPastOneHundredFiftyPixelsTurnsThePageAndAShorterOneSnapsBack() {
		Game game = new Game(new Intent(Game.createApplication(), LevelSelectionActivity.class));
		// A 300 px drag right on the first page stays on page 1 of 4; the 300 px drag left then
		// turns to page 2.
		game.drag(300, 240, 600, 240);
		assertTrue(game.texts().contains("1/4"));
		game.drag(600, 240, 300, 240);
		assertTrue(game.texts().contains("2/4"));
		// A 140 px drag is under the threshold, so the page snaps back.
		game.drag(600, 240, 460, 240);
		assertTrue(game.texts().contains("2/4"));
		// The first text shown is box 16, the first of page 2; it is locked, so tapping it does
		// nothing.
		assertEquals("16", game.texts().get(0));
		game.tap(90, 70);
		assertEquals("LevelSelectionActivity", game.screen());
		game.drag(300, 240, 600, 240);
		assertTrue(game.texts().contains("1/4"));
	}

	// Level 1: start (1,1); cells (1,0), (1,2), (2,2); the finish at (2,0).

	@Test
	public void clearingEveryCellOntoTheFinishCompletesTheLevel() {
		Game game = level(0, 1);
		// Waiting 2.1 s makes the handed-over time 2, counted in whole seconds.
		game.waitSeconds(2.1);
		tapCell(game, 1, 0);
		tapCell(game, 1, 2);
		tapCell(game, 2, 2);
		tapCell(game, 2, 0);
		Bundle extras = handedOver(game, "LevelCompletedActivity");
		assertEquals(0, extras.getInt("LEVEL_INDEX"));
		assertEquals(1, extras.getInt("LEVEL_REPLAY"));
		assertEquals(2, extras.getInt("LEVEL_TIME"));
	}

	@Test
	public void reachingTheFinishEarlyRestartsTheLevelWithOneMoreReplay() {
		Game game = level(0, 1);
		tapCell(game, 1, 0);
		// The finish is reached while (1,2) and (2,2) are still there.
		tapCell(game, 2, 0);
		Bundle extras = handedOver(game, "LevelActivity");
		assertEquals(0, extras.getInt("LEVEL_INDEX"));
		assertEquals(2, extras.getInt("LEVEL_REPLAY"));
	}

	@Test
	public void onlyHopsOfOneOrTwoAlongARowOrColumnOntoACellStillThereCount() {
		// Level 4: start (2,0); cells (1,0), (1,1), (1,2), (1,3); the finish at (0,3).
		Game game = level(3, 0);
		tapCell(game, 1, 1); // diagonal
		tapCell(game, 1, 0);
		tapCell(game, 1, 3); // three away
		tapCell(game, 1, 2);
		tapCell(game, 1, 0); // left already, so gone
		tapCell(game, 1, 1);
		tapCell(game, 1, 3);
		assertEquals("LevelActivity", game.screen());
		tapCell(game, 0, 3);
		assertEquals(0, handedOver(game, "LevelCompletedActivity").getInt("LEVEL_REPLAY"));
	}

	@Test
	public void theResetDialogOpensOnceOverTheHudAndNoClosesIt() {
		Game game = level(0, 0);
		// (600, 30) on the HUD opens the reset dialog; the second tap and the one at (670, 30)
		// come while it is open, and (400, 310) is its No.
		game.tap(600, 30);
		game.tap(600, 30);
		game.tap(670, 30);
		game.tap(400, 310);
		assertEquals("LevelActivity", game.screen());
		for (Entity entity : ((SimpleBaseGameActivity) game.activity()).getEngine().getScene().getChildren()) {
			// No visible Rectangle may remain among the scene's children once No is chosen.
			assertFalse(entity instanceof Rectangle && entity.isVisible());
		}
		game.waitSeconds(1.1);
		// The clock keeps running after the dialog closes.
		assertEquals("[level: 1, 1]", game.texts().toString());
	}

	@Test
	public void missingLevelFileSendsThePlayerBackToLevelSelection() {
		// Index GAME_LEVELS is one past the last level file, since the files are numbered from 1.
		assertEquals("LevelSelectionActivity", level(GameSettings.GAME_LEVELS, 0).screen());
	}

	@Test
	public void everyLevelFileLoadsWithItsActiveCellsAndCanBeSolved() throws IOException {
		Pattern rowPattern = Pattern.compile("<row id=\"(\\d)\" cells=\"(\\d+)\"/>");
		for (int level = 1; level <= GameSettings.GAME_LEVELS; level++) {
			// Files are numbered from 1 while the game's index starts at 0, hence level - 1 below.
			String file = new String(Files.readAllBytes(Paths.get("src/main/assets/level/level" + level + ".lvl")));
			char[][] grid = new char[6][9];
			int cells = 0;
			int[] start = null;
			for (Matcher m = rowPattern.matcher(file); m.find();) {
				int row = Integer.parseInt(m.group(1));
				for (int column = 0; column < m.group(2).length(); column++) {
					grid[row][column] = m.group(2).charAt(column);
					// Counts every non-empty place, start and finish included; the total must
					// equal the file's activeCells.
					if (grid[row][column] != '0') {
						cells++;
					}
					if (grid[row][column] == '2') {
						start = new int[] {row, column};
					}
				}
			}
			assertTrue(file, file.contains("index=\"" + level + "\" activeCells=\"" + cells + "\""));
			List<int[]> path = new ArrayList<int[]>();
			assertNotNull("level " + level, start);
			// The start is already occupied, so cells - 1 hops remain.
			assertTrue("level " + level + " has no solution", solve(grid, start, cells - 1, path));
			Game game = level(level - 1, 0);
			for (int[] cell : path) {
				tapCell(game, cell[0], cell[1]);
			}
			assertEquals("level " + level, level - 1, handedOver(game, "LevelCompletedActivity").getInt("LEVEL_INDEX"));
		}
	}

	/**
	 * Depth-first search for hops that visit every cell and land on the finish last, trying first
	 * the cells with the fewest hops onward.
	 */
	private static boolean solve(char[][] pGrid, int[] pFrom, int pLeft, List<int[]> pPath) {
		char from = pGrid[pFrom[0]][pFrom[1]];
		// Landing on the finish ends the search, which succeeds only if it was the last cell left;
		// this matches the game's restart when the finish comes early.
		if (pLeft == 0 || from == '3') {
			return pLeft == 0 && from == '3';
		}
		// The cell being left is cleared so no route returns to it, and it is restored at the end
		// so backtracking leaves the caller's grid unchanged.
		pGrid[pFrom[0]][pFrom[1]] = '0';
		List<int[]> hops = hops(pGrid, pFrom);
		// Cells with the fewest onward hops are tried first, which reaches dead ends sooner; the
		// counts are taken with the current cell already cleared.
		hops.sort(Comparator.comparingInt(pTo -> hops(pGrid, pTo).size()));
		boolean solved = false;
		for (int i = 0; i < hops.size() && !solved; i++) {
			pPath.add(hops.get(i));
			solved = solve(pGrid, hops.get(i), pLeft - 1, pPath);
			if (!solved) {
				pPath.remove(pPath.size() - 1);
			}
		}
		pGrid[pFrom[0]][pFrom[1]] = from;
		return solved;
	}

	private static List<int[]> hops(char[][] pGrid, int[] pFrom) {
		List<int[]> hops = new ArrayList<int[]>();
		// Covers one or two places along the row or column in each direction; diagonals and longer
		// jumps are left out.
		for (int[] hop : new int[][] {{0, 1}, {0, 2}, {0, -1}, {0, -2}, {1, 0}, {2, 0}, {-1, 0}, {-2, 0}}) {
			int row = pFrom[0] + hop[0];
			int column = pFrom[1] + hop[1];
			if (row >= 0 && row < 6 && column >= 0 && column < 9 && pGrid[row][column] > '0') {
				hops.add(new int[] {row, column});
			}
		}
		return hops;
	}
}
