package com.briletia.bubblecrusher;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** What the tests do as a player would: touches, the clock, the screen that opens next. */
class Screens {
	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static void idle(long millis) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Name of the screen that this one asked for last, or null. */
	static String next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getShortClassName().replace(".", "");
	}

	static MotionEvent event(int action, float x, float y) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
	}

	/** A finger down and up on the view, dispatched from the window's root as Android does. */
	static void tap(View view) {
		// The visible rectangle, unlike the view's corner, stays right in a turned layout.
		Rect at = new Rect();
		view.getGlobalVisibleRect(at);
		float x = at.exactCenterX(), y = at.exactCenterY();
		View root = view.getRootView();
		root.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
		root.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
	}

	/** A button pressed and released, then the 180 ms that the screens wait before acting. */
	static void press(View button) {
		button.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, 1));
		button.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 1, 1));
		idle(200);
	}

	static boolean played(int rawSound) throws ReflectiveOperationException {
		Field pool = SoundManager.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		return shadowOf((android.media.SoundPool) pool.get(null)).wasResourcePlayed(rawSound);
	}
}
