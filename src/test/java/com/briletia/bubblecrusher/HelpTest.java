/*
 * Checks the first-run path. With no "Help" preference the menu opens HelpScreen. Its Back button
 * plays the button sound, stores Help as true and finishes. A menu built afterwards opens nothing.
 */
package com.briletia.bubblecrusher;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.briletia.bubblecrusher.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
	@Test
	public void newPlayerSeesHelpOnceAndBackPlaysTheButtonSound() throws ReflectiveOperationException {
		MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
		Intent help = shadowOf(main).getNextStartedActivity();
		assertEquals(HelpScreen.class.getName(), help.getComponent().getClassName());

		HelpScreen screen = Robolectric.buildActivity(HelpScreen.class, help).setup().get();
		press(screen.findViewById(R.id.btn_help_back));
		assertTrue(played(R.raw.button_tap));
		assertTrue(prefs().getBoolean("Help", false));
		assertTrue(screen.isFinishing());

		// With Help now true, MainScreen's onCreate skips starting HelpScreen.
		assertNull(next(Robolectric.buildActivity(MainScreen.class).setup().get()));
	}
}
