package com.briletia.bubblecrusher;

import android.app.Activity;

/**
 * Play state shared by MyDraw and PlayScreen_Zen. Nothing starts this activity: MyDraw constructs
 * it with new, so its initialisers must not touch the framework.
 */
public class PlayArea extends Activity {
	static boolean skull=false, timeup=false, levelchange=false, BubbleEnable=false, stop=false, pauseenable=false;
	// Set whenever play runs and cleared while paused. MyDraw shows "N Popped" only while it is set.
	static boolean pausebtnclick=true;
	// Bubbles popped in a row. A bad pop or a skull sets it to -1.
	static int count=0;
	boolean Sound_Status=false;
}
