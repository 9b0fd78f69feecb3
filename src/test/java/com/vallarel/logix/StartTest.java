/*
 * Checks the launcher's timing: the splash still shows at 2.4 seconds and the main menu has
 * replaced it by 2.6, bracketing a switch near 2.5.
 */
package com.vallarel.logix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {

	@Test
	public void launcherShowsTheSplashThenTheMainMenuAfterTwoAndAHalfSeconds() {
		Game game = Game.launch();
		assertEquals("SplashScreenActivity", game.screen());
		game.waitSeconds(2.4);
		assertEquals("SplashScreenActivity", game.screen());
		// Waits add up: 2.4 + 0.2 puts the clock at 2.6 seconds.
		game.waitSeconds(0.2);
		assertEquals("MainMenuActivity", game.screen());
	}
}
