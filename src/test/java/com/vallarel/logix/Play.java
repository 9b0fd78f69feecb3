package com.vallarel.logix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the game under Robolectric, its Android host here. It launches the launcher
 * activity, then reads the player's actions from standard input, one a line: "wait S", "tap X Y",
 * "drag X1 Y1 X2 Y2" (in the 800x480 game screen) and "back". After each it prints the screen shown
 * and whether the music plays, the words that its texts show, and any new toast.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Play {

	public static void main(String[] pArgs) {
		Result result = new JUnitCore().run(Play.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws IOException {
		Game game = Game.launch();
		int toasts = 0;
		show(game);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && game.activity() != null; line = in.readLine()) {
			String[] words = line.trim().split("\\s+");
			if (words[0].equals("wait") && words.length == 2) {
				game.waitSeconds(Double.parseDouble(words[1]));
			} else if (words[0].equals("tap") && words.length == 3) {
				game.tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
			} else if (words[0].equals("drag") && words.length == 5) {
				game.drag(Float.parseFloat(words[1]), Float.parseFloat(words[2]), Float.parseFloat(words[3]), Float.parseFloat(words[4]));
			} else if (words[0].equals("back") && words.length == 1) {
				game.back();
			} else {
				System.out.println("? wait S | tap X Y | drag X1 Y1 X2 Y2 | back");
				continue;
			}
			System.out.println("> " + line.trim());
			show(game);
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
			}
		}
	}

	private static void show(Game pGame) {
		System.out.println(pGame.screen() + (pGame.isMusicPlaying() ? " (music playing)" : " (music paused)"));
		List<String> texts = pGame.texts();
		if (!texts.isEmpty()) {
			System.out.println("  texts: " + String.join(" | ", texts));
		}
	}
}
