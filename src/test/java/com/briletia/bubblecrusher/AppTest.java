/*
 * Robolectric checks of start-up and the menu. The splash opens the menu at 10 s of looper time,
 * each menu button starts its own screen and that screen's layout builds, and the music service
 * loops and then releases its player. Screens supplies the clock, preference and sound helpers.
 */
package com.briletia.bubblecrusher;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import static com.briletia.bubblecrusher.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	@Test
	public void splashOpensMainScreenAfterItsDelay() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// At 9.9 s nothing has been asked for; the next 100 ms reaches the 10 s delay.
		idle(9900);
		assertNull(next(splash));
		idle(100);
		assertEquals("MainScreen", next(splash));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void eachMainScreenButtonOpensItsScreen() throws ReflectiveOperationException {
		// Marking the help as seen keeps MainScreen from starting HelpScreen first, which would
		// otherwise head the started-activity queue.
		prefs().edit().putBoolean("Help", true).commit();
		MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
		assertEquals(BackgroundSound.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		int[] buttons = {R.id.btnZen, R.id.btnDualKey, R.id.btnDualTime, R.id.btnHelp};
		String[] screens = {"PlayScreen_Zen", "DualKey", "DualTime", "HelpScreen"};
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i], intent.getComponent().getShortClassName().substring(1));
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// Each started screen is also built from its own intent, which checks that its layout
			// has the myMain view.
			assertNotNull(Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.myMain));
		}
		assertEquals(1, prefs().getInt("ModeSurface", 0));
		assertTrue(played(R.raw.button_tap));
	}

	@Test
	public void backgroundSoundLoopsItsMusicWhileStarted() {
		// ShadowMediaPlayer needs media info before create can prepare a source; this gives a 2000
		// ms track with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		ServiceController<BackgroundSound> service = Robolectric.buildService(BackgroundSound.class).create().startCommand(0, 1);
		MediaPlayer player = service.get().player;
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		service.destroy();
		// END is the state after release, which onDestroy calls after stop.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}
}
