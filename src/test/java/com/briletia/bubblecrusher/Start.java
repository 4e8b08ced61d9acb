package com.briletia.bubblecrusher;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does: SplashScreen, its 10 s on Robolectric's clock, then the screen
 * that it asks for, whose words it prints. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws ClassNotFoundException {
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		System.out.println(screen.getClass().getSimpleName() + " shows:");
		print(screen.findViewById(R.id.myMain));
	}

	private static void print(View view) {
		if (view instanceof TextView)
			System.out.println("  [" + ((TextView) view).getText() + "]");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
