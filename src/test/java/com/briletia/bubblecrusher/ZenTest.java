/*
 * Plays Zen mode through Robolectric from the menu's Zen button. It finds bubbles by tag and reads
 * the score and timer texts and the static flags on PlayScreen_Zen and MyDraw. Some of the game's
 * clocks run on real threads, so the tests mix looper idling with Thread.sleep and join. @After
 * stops the timer and the scan task and pauses the screen so that no thread outlives a test. The
 * static flags are reset in @Before because they keep their values between tests.
 */
package com.briletia.bubblecrusher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;

import static com.briletia.bubblecrusher.Screens.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZenTest {
	ActivityController<PlayScreen_Zen> controller;
	PlayScreen_Zen zen;

	@Before
	public void startZenFromTheMenu() {
		// These statics survive a new activity, so a previous test's skull, late, bad or stop flag
		// would otherwise carry over.
		PlayScreen_Zen.skull = PlayScreen_Zen.late = PlayScreen_Zen.bad = PlayScreen_Zen.stop = false;
		PlayArea.pausebtnclick = true;
		prefs().edit().putBoolean("Help", true).commit();
		MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
		main.findViewById(R.id.btnZen).performClick();
		controller = Robolectric.buildActivity(PlayScreen_Zen.class, shadowOf(main).getNextStartedActivity()).setup();
		zen = controller.get();
		idle(2000);
	}

	@After
	public void stopTheClocks() {
		zen.timeCounter = -1;
		zen.scanTask.cancel();
		// As the app does, pausing the screen stops MyDraw's drawing thread.
		if (!zen.isDestroyed())
			controller.pause();
	}

	/**
	 * Returns the first bubble whose tag matches, or null. In these tests "0" is a fresh bubble
	 * and "9" a skull.
	 */
	ImageView bubble(String tag) {
		for (ImageView b : zen.Bubble)
			if (tag.equals(b.getTag()))
				return b;
		return null;
	}

	void stopTheTimer() throws InterruptedException {
		// A timeCounter of -1 lets thread1 run out, and join waits for that, so the clock no
		// longer changes values under the test.
		zen.timeCounter = -1;
		zen.thread1.join();
	}

	String text(int id) {
		return ((TextView) zen.findViewById(id)).getText().toString();
	}

	/** The clock's "0M:SS" in seconds. */
	int clock() {
		String shown = text(R.id.txtTimer);
		// For "01:59", index 1 gives 1 × 60 and indices 3 to 5 give 59, so 119.
		return Integer.parseInt(shown.substring(1, 2)) * 60 + Integer.parseInt(shown.substring(3, 5));
	}

	@Test
	public void playedGameEndsInGameOverWithItsFigures() {
		prefs().edit().putInt("BestScoreZen", 1000).commit();
		// Eleven fresh pops at 100 each make 1100, past the stored best of 1000, so the best shown
		// follows the score.
		for (int i = 0; i < 11; i++)
			tap(bubble("0"));
		assertEquals("1100", text(R.id.txtScore));
		assertEquals("1100", text(R.id.TxtBestScore));
		// MyDraw, under the board, gets each touch and counts the pops for its "N Popped" text.
		assertEquals(11, ((MyDraw) zen.findViewById(R.id.ticker)).newcount);
		assertTrue(MyDraw.popped);
		// A skull sets the skull flag; the tap after it scores nothing because the board takes no
		// more pops.
		tap(bubble("9"));
		assertTrue(PlayScreen_Zen.skull);
		tap(bubble("0"));
		assertEquals("1100", text(R.id.txtScore));
		// The results open about 2 s after the skull; 2.5 s covers that.
		idle(2500);
		Intent over = shadowOf(zen).getNextStartedActivity();
		assertEquals(GameOver.class.getName(), over.getComponent().getClassName());
		assertTrue(zen.isFinishing());
		controller.pause();

		GameOver screen = Robolectric.buildActivity(GameOver.class, over).setup().get();
		assertEquals("Score 1100", ((TextView) screen.findViewById(R.id.txtGameOverScore)).getText());
		assertEquals("Popped 12", ((TextView) screen.findViewById(R.id.txtGameOverPopped)).getText());
		assertEquals("Bad pops 0", ((TextView) screen.findViewById(R.id.txtGameOverBad)).getText());
		assertEquals("Best 1100", ((TextView) screen.findViewById(R.id.txtGameOverBest)).getText());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.txtNewBest).getVisibility());
		assertFalse(prefs().getBoolean("isNewBest", true));
		screen.findViewById(R.id.btnPlayAgain).performClick();
		assertEquals("PlayScreen_Zen", next(screen));
		assertTrue(screen.isFinishing());

		// Rebuilt from the same intent, the screen keeps the mark hidden because the first one
		// cleared isNewBest.
		screen = Robolectric.buildActivity(GameOver.class, over).setup().get();
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.txtNewBest).getVisibility());
		screen.findViewById(R.id.btnMainMenu).performClick();
		assertNull(next(screen));
		assertTrue(screen.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void poppedCountIsDrawnOverTheBoard() {
		MyDraw mydraw = (MyDraw) zen.findViewById(R.id.ticker);
		// As on a device, the shown overlay gets its surface; this sizes the text to the screen.
		mydraw.surfaceCreated(mydraw.holder);
		for (int i = 0; i < 11; i++)
			tap(bubble("0"));
		Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		// A surface that hands over the bitmap's canvas and ends the loop once the frame is posted.
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
					if (method.getName().equals("lockCanvas"))
						return canvas;
					MyDraw.flag = false;
					return null;
				});
		MyDraw.flag = true;
		// run is called on the test thread, so one frame is drawn and the loop ends when the proxy
		// clears flag on the post call.
		mydraw.new MyThread(holder, mydraw).run();
		int text = 0;
		for (int x = 0; x < 320; x++)
			for (int y = 0; y < 470; y++)
				if (Color.alpha(frame.getPixel(x, y)) > 100 && Math.abs(Color.blue(frame.getPixel(x, y)) - 103) < 8)
					text++;
		assertTrue(text > 100);
	}

	@Test
	public void overlayDrawsAgainAfterItsSurfaceOrTheScreenStops() {
		MyDraw mydraw = (MyDraw) zen.findViewById(R.id.ticker);
		mydraw.surfaceCreated(mydraw.holder);
		assertTrue(MyDraw.flag);
		mydraw.surfaceDestroyed(mydraw.holder);
		assertFalse(MyDraw.flag);
		// The next touch on the board starts a new drawing thread.
		tap(bubble("0"));
		assertTrue(MyDraw.flag);
		// Back from the background, the screen starts one.
		controller.pause().stop();
		assertFalse(MyDraw.flag);
		controller.restart();
		assertTrue(MyDraw.flag);
	}

	@Test
	public void eachKindOfBubbleScoresAndActs() throws InterruptedException {
		stopTheTimer();
		// With the timer thread stopped, timeCounter stays as set, so each time bonus can be read
		// exactly.
		zen.timeCounter = 100;
		String[] tags = {"0", "2", "3", "4", "5", "6", "7", "8"};
		// Running totals: 100 for a fresh bubble, 150 for each of the four smiles (tags 2 to 5),
		// 1000 for the key (6) and 100 for each +5 s bubble (7 and 8).
		int[] scores = {100, 250, 400, 550, 700, 1700, 1800, 1900};
		for (int i = 0; i < tags.length; i++) {
			ImageView b = zen.Bubble[i];
			b.setTag(tags[i]);
			tap(b);
			assertEquals("1", b.getTag());
			assertEquals(String.valueOf(scores[i]), text(R.id.txtScore));
		}
		// Tags 7 and 8 add 5 s each: 100 + 10 = 110.
		assertEquals(110, zen.timeCounter);
		assertArrayEquals(new int[] {1, 1, 1, 1}, zen.SmilesArr);
		assertEquals("00", text(R.id.TxtKeysZen));
		// The key count shows the key only 2 s after it is popped.
		idle(2000);
		assertEquals("01", text(R.id.TxtKeysZen));

		// A popped bubble costs 50 points and 2 seconds, each floored at 0.
		tap(zen.Bubble[0]);
		assertEquals("1850", text(R.id.txtScore));
		assertEquals(108, zen.timeCounter);
		assertEquals("01", text(R.id.TxtBadBubbleZen));
		assertEquals(0, PlayArea.count);
		// Here 30 − 50 and 1 − 2 would go negative, so score and time floor at 0.
		zen.scr = 30;
		zen.timeCounter = 1;
		tap(zen.Bubble[0]);
		assertEquals("0", text(R.id.txtScore));
		assertEquals(0, zen.timeCounter);
	}

	@Test
	public void tenBadPopsEndTheGame() {
		ImageView b = bubble("0");
		// The first tap pops the bubble. The next nine land on it while it is popped, each a bad
		// pop, so nine leave the game running and the tenth ends it.
		tap(b);
		for (int i = 0; i < 9; i++)
			tap(b);
		idle(2500);
		assertNull(next(zen));
		tap(b);
		idle(2500);
		Intent over = shadowOf(zen).getNextStartedActivity();
		assertEquals(10, over.getIntExtra("GlobalBadCount", 0));
		assertEquals(1, over.getIntExtra("Mode", 0));
		assertTrue(PlayScreen_Zen.bad);
	}

	@Test
	public void timeUpThenASkullEndsTheGameOnce() throws InterruptedException {
		stopTheTimer();
		// Sending 0 on handler1 does what the clock does when time runs out.
		zen.handler1.sendEmptyMessage(0);
		idle(0);
		// In the 2 s before the results open, the board takes no more pops.
		tap(bubble("9"));
		assertFalse(PlayScreen_Zen.skull);
		idle(4500);
		assertEquals("GameOver", next(zen));
		assertNull(next(zen));
	}

	@Test
	public void skullThenTimeUpEndsTheGameOnce() throws InterruptedException {
		stopTheTimer();
		tap(bubble("9"));
		// On its last second the clock still posts 0.
		zen.handler1.sendEmptyMessage(0);
		idle(4500);
		assertEquals("GameOver", next(zen));
		// Only one GameOver is started, though both the skull and time-up ended the game.
		assertNull(next(zen));
	}

	@Test
	public void refillsPlaceSmilesThenPowerUpsInOrder() {
		ImageView[] popped = new ImageView[5];
		for (int i = 0; i < 5; i++) {
			popped[i] = bubble("0");
			tap(popped[i]);
			idle(1000);
		}
		// The first refill places smile 1 and holds the others to power-ups for 5 s: key (2 s
		// later), +5 s, +5 s, skull.
		idle(15000);
		String[] tags = {"2", "6", "7", "8", "9"};
		for (int i = 0; i < 5; i++)
			assertEquals(tags[i], popped[i].getTag());
		// After 8 s of play refills come 5 s after the pop; smile 1 is on the board, so smile 2.
		ImageView later = bubble("0");
		tap(later);
		idle(5000);
		assertEquals("3", later.getTag());
	}

	@Test
	public void idleCountdownEndsTheGameAsLate() throws InterruptedException {
		// The idle countdown runs in real time, so the test sleeps in 100 ms steps for up to 15 s,
		// with idle(0) running what the countdown posts, until late is set.
		for (int waited = 0; !PlayScreen_Zen.late && waited < 15000; waited += 100) {
			Thread.sleep(100);
			idle(0);
		}
		assertTrue(PlayScreen_Zen.late);
		assertEquals("00", text(R.id.TxtTimerZen));
		idle(2500);
		assertEquals("GameOver", next(zen));
	}

	@Test
	public void pausePanelStopsTheClockAndStoresTheToggles() throws InterruptedException {
		// 2.5 s of real time lets the 2:00 clock tick once, to 01:59, before the pause.
		Thread.sleep(2500);
		idle(0);
		zen.findViewById(R.id.btnPause).performClick();
		assertEquals(View.VISIBLE, zen.findViewById(R.id.LinearPauseScreen).getVisibility());
		zen.thread1.join(1500);
		assertFalse(zen.thread1.isAlive());
		String shown = text(R.id.txtTimer);
		assertEquals("01:59", shown);
		assertEquals(118, prefs().getInt("Timer", 0));

		press(zen.findViewById(R.id.btnPauseMusic));
		assertFalse(prefs().getBoolean("Music_Status", true));
		// Turning music off stops the BackgroundSound service at once.
		assertEquals(BackgroundSound.class.getName(), shadowOf(zen).getNextStoppedService().getComponent().getClassName());
		press(zen.findViewById(R.id.btnPauseSound));
		assertFalse(prefs().getBoolean("Sound_Status", true));
		press(zen.findViewById(R.id.btnPauseSound));
		assertTrue(prefs().getBoolean("Sound_Status", false));
		press(zen.findViewById(R.id.btnPauseMusic));
		assertTrue(prefs().getBoolean("Music_Status", false));

		press(zen.findViewById(R.id.btn_pause_resume));
		assertEquals(View.INVISIBLE, zen.findViewById(R.id.LinearPauseScreen).getVisibility());
		assertTrue(zen.isEnabled);
		Thread.sleep(1500);
		idle(0);
		assertEquals(shown, text(R.id.txtTimer));
	}

	@Test
	public void pauseForLessThanASecondLeavesOneClock() throws InterruptedException {
		zen.findViewById(R.id.btnPause).performClick();
		int paused = clock();
		press(zen.findViewById(R.id.btn_pause_resume));
		Thread.sleep(3500);
		idle(0);
		// One clock ticks three times in 3.5 s; the one from before the pause, still asleep then,
		// must not tick along.
		assertTrue(clock() >= paused - 3);
	}

	@Test
	public void quitGameStopsTheIdleCountdown() throws InterruptedException {
		zen.findViewById(R.id.btnPause).performClick();
		press(zen.findViewById(R.id.btn_pause_quit));
		assertTrue(zen.isFinishing());
		// The finished screen is destroyed, then 20 s of looper time and 6 s of real time pass;
		// the main looper must then have nothing left to run.
		controller.pause().stop().destroy();
		idle(20000);
		// The countdown's first tick would come 5 s after the game started.
		Thread.sleep(6000);
		assertTrue(shadowOf(getMainLooper()).isIdle());
	}

	@Test
	public void quitDialogKeepsPlayingOrQuits() {
		// Back opens the quit dialog and disables the board. The negative button closes the
		// dialog, enables the board again and leaves the timer thread running.
		zen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertTrue(zen.dialog.isShowing());
		assertFalse(zen.isEnabled);
		zen.dialog.findViewById(R.id.negativeButton).performClick();
		assertFalse(zen.dialog.isShowing());
		assertTrue(zen.isEnabled);
		assertTrue(zen.thread1.isAlive());

		zen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		zen.dialog.findViewById(R.id.positiveButton).performClick();
		// The screen is finishing within 500 ms of looper time after the positive button.
		idle(500);
		assertTrue(zen.isFinishing());
	}
}
