/*
 * Plays both two-player modes as players would. A menu button starts the game, taps go through the
 * window's root, and the looper clock drives the one-second bubble refresh and the time-mode
 * clock. The ended game's next intent builds GameOverDual. Scores travel through the static
 * counters on DualKey and DualTime, so assertResult also expects all four to be back at 0. A
 * tapped bubble ignores taps for 1000 ms, so helpers idle a second between taps on the same
 * bubble.
 */
package com.briletia.bubblecrusher;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static com.briletia.bubblecrusher.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The two-player modes, played from the main menu through to their game-over screen. */
@RunWith(RobolectricTestRunner.class)
public class DualTest {
	static <T extends Activity> ActivityController<T> build(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** The menu's button for a mode, pressed, and the game that it starts. */
	static <T extends DualKey> ActivityController<T> start(Class<T> mode, int button) {
		// Without Help set, MainScreen first starts HelpScreen, and getNextStartedActivity would
		// return that instead of the game.
		prefs().edit().putBoolean("Help", true).commit();
		MainScreen main = build(MainScreen.class, null).get();
		main.findViewById(button).performClick();
		return build(mode, shadowOf(main).getNextStartedActivity());
	}

	/** Finds the key, a second apart each time, since it may move under a bubble still popped. */
	static void findKeys(DualKey game, int player, int keys) {
		for (int i = 0; i < keys; i++) {
			// The new key is (i+1+rand(8))%9, always one of the other eight bubbles. For example,
			// key 8 with a draw of 0 moves to 0. That bubble can still be showing a pop, and its
			// "1" tag ignores taps until the refresh.
			tap(game.Bubble[player][game.key[player]]);
			idle(1000);
		}
	}

	/** The game-over screen, as the ended game asked for it. */
	static GameOverDual results(Activity game) {
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(GameOverDual.class.getName(), intent.getComponent().getClassName());
		return build(GameOverDual.class, intent).get();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void assertCounts(DualKey game, String player1, String player2) {
		assertEquals(player1, text(game, R.id.txtPlayer1Count));
		assertEquals(player2, text(game, R.id.txtPlayer2Count));
	}

	/** The winner's and loser's panels and scores; player 1's panel is turned rather than shown. */
	static void assertResult(GameOverDual over, boolean player1Wins, String win, String lose) {
		View turned = over.findViewById(player1Wins ? R.id.linearplayer1win : R.id.linearplayer1loose);
		View shown = over.findViewById(player1Wins ? R.id.linearplayer2loose : R.id.linearplayer2win);
		assertTrue(turned.getAnimation() instanceof RotateAnimation);
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertEquals(win, text(over, player1Wins ? R.id.txtPlayer1WinScore : R.id.txtPlayer2WinScore));
		assertEquals(lose, text(over, player1Wins ? R.id.txtPlayer2LoseScore : R.id.txtPlayer1LoseScore));
		// GameOverDual is expected to reset both modes' counters once it has read them.
		assertEquals(0, DualKey.KeyCount + DualKey.KeyCount1 + DualTime.KeyCount + DualTime.KeyCount1);
	}

	@Test
	public void keyModeEndsAtFiveKeysWithTheWinnerShown() throws ReflectiveOperationException {
		DualKey game = start(DualKey.class, R.id.btnDualKey).get();
		// The bubble one past the key is never the key, so this is a miss: no score, only a bad
		// bubble for a second.
		tap(game.Bubble[0][(game.key[0] + 1) % 9]);
		assertCounts(game, "00", "00");
		idle(1000);
		findKeys(game, 0, 4);
		findKeys(game, 1, 2);
		assertCounts(game, "04", "02");
		assertTrue(played(R.raw.keyfindlevelchange));
		// Four keys is one short of five, so no game-over screen has been asked for yet.
		assertNull(next(game));
		findKeys(game, 0, 1);
		assertEquals(1, prefs().getInt("DualMode", 0));
		assertTrue(game.isFinishing());
		assertResult(results(game), true, "05", "02");
	}

	@Test
	public void timeModeCountsFreshPopsForThirtySeconds() {
		DualTime game = start(DualTime.class, R.id.btnDualTime).get();
		assertEquals("00:30", text(game, R.id.txtDualInfo));
		// Each fresh pop scores in time mode. The second tap lands on the "1" tag and counts
		// nothing, so player 2 has 1.
		tap(game.Bubble[1][0]);
		tap(game.Bubble[1][0]);
		tap(game.Bubble[0][4]);
		assertCounts(game, "01", "01");
		idle(1000);
		tap(game.Bubble[1][0]);
		assertCounts(game, "01", "02");
		// With the second above, 29 of the 30 ticks have run: the display shows 00:01 and the game
		// is still on.
		idle(28000);
		assertEquals("00:01", text(game, R.id.txtDualInfo));
		assertNull(next(game));
		idle(1000);
		assertEquals(2, prefs().getInt("DualMode", 0));
		assertTrue(game.isFinishing());
		// Player 2's 2 pops beat player 1's 1.
		assertResult(results(game), false, "02", "01");
	}

	@Test
	public void pauseStopsTheClockUntilResumed() {
		ActivityController<DualTime> controller = start(DualTime.class, R.id.btnDualTime);
		DualTime game = controller.get();
		game.findViewById(R.id.btnDualPause).performClick();
		IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(1, asked.requestCode);
		assertEquals(2, asked.intent.getIntExtra("Mode", 0));
		// onPause removes the tick and keeps the rest of the running second in left, so 5 s on the
		// looper changes nothing.
		controller.pause();
		idle(5000);
		assertEquals("00:30", text(game, R.id.txtDualInfo));
		Pause pause = build(Pause.class, asked.intent).get();
		pause.findViewById(R.id.btn_pause_resume).performClick();
		assertTrue(pause.isFinishing());
		// onResume posts the tick about a full second from now, since the pause came right after
		// the start, so the next second shows 00:29.
		controller.resume();
		idle(1000);
		assertEquals("00:29", text(game, R.id.txtDualInfo));
	}

	@Test
	public void pauseButtonsQuitOpenHelpAndToggleMusicAndSound() {
		DualKey game = start(DualKey.class, R.id.btnDualKey).get();
		game.findViewById(R.id.btnDualPause).performClick();
		IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(1, asked.requestCode);
		assertEquals(1, asked.intent.getIntExtra("Mode", 0));
		Pause pause = build(Pause.class, asked.intent).get();
		pause.findViewById(R.id.btnPauseHelp).performClick();
		assertEquals("HelpScreen", next(pause));
		String[] toggles = {"Music_Status", "Sound_Status"};
		int[] buttons = {R.id.btnPauseMusic, R.id.btnPauseSound};
		for (int i = 0; i < 2; i++) {
			pause.findViewById(buttons[i]).performClick();
			// Each toggle defaults to true; one press stores false and a second press stores true
			// again.
			assertFalse(prefs().getBoolean(toggles[i], true));
			pause.findViewById(buttons[i]).performClick();
			assertTrue(prefs().getBoolean(toggles[i], false));
		}
		pause.findViewById(R.id.btn_pause_quit).performClick();
		Intent quit = shadowOf(pause).getNextStartedActivity();
		assertEquals(MainScreen.class.getName(), quit.getComponent().getClassName());
		// The menu comes back from under the game, which closes with this screen.
		assertTrue((quit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(pause.isFinishing());
	}

	@Test
	public void gameOverPlaysTheSameModeAgainOrGoesBackToTheMenu() {
		DualKey keys = start(DualKey.class, R.id.btnDualKey).get();
		// Player 2 reaches five first while player 1 has 0.
		findKeys(keys, 1, 5);
		GameOverDual over = results(keys);
		assertResult(over, false, "05", "00");
		idle(1000);
		// press waits 200 ms after the release, past the 180 ms the screen takes before acting on
		// a button.
		press(over.findViewById(R.id.btnPlayAgainDual));
		assertEquals("DualKey", next(over));
		assertTrue(over.isFinishing());
		over = build(GameOverDual.class, over.getIntent()).get();
		idle(1000);
		press(over.findViewById(R.id.btnDualMainMenu));
		assertNull(next(over));
		assertTrue(over.isFinishing());

		DualTime time = start(DualTime.class, R.id.btnDualTime).get();
		tap(time.Bubble[0][0]);
		tap(time.Bubble[1][0]);
		// One pop each; the full 30 s runs the clock to 0 and ends in a tie at 01.
		idle(30000);
		over = results(time);
		// On equal scores the results are expected in the layout where player 2 wins.
		assertResult(over, false, "01", "01");
		idle(1000);
		press(over.findViewById(R.id.btnPlayAgainDual));
		assertEquals("DualTime", next(over));
		assertTrue(over.isFinishing());
	}
}
