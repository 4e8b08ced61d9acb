package com.briletia.bubblecrusher;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Two-player time mode: a 30-second race on DualKey's board. Each fresh bubble popped scores 1.
 * The clock stops while the screen is paused, under the Pause screen too.
 */
public class DualTime extends DualKey
{
	// Player 1's and player 2's pops. GameOverDual reads and resets them.
	static int KeyCount=0;
	static int KeyCount1=0;

	int seconds=30;
	// Uptime at which the running second is up; while paused, what was left of it.
	long secondUp, left=1000;
	Handler clock=new Handler();
	Runnable tick=new Runnable() {
		@Override
		public void run() {
			seconds--;
			showInfo();
			if(seconds<=0)
				gameOver();
			else
			{
				// Counted from when this second was due, not from when this ran, so lateness
				// does not add up over the game.
				secondUp+=1000;
				clock.postAtTime(this, secondUp);
			}
		}
	};

	@Override
	int mode()
	{
		return 2;
	}

	@Override
	void resetCounts()
	{
		KeyCount=0;
		KeyCount1=0;
	}

	@Override
	void showInfo()
	{
		txtDualInfo.setText(seconds<10 ? "00:0"+seconds : "00:"+seconds);
	}

	@Override
	boolean popped(int player, int i)
	{
		if(player==0) KeyCount++; else KeyCount1++;
		showCounts(KeyCount, KeyCount1);
		return false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if(!over)
		{
			secondUp=SystemClock.uptimeMillis()+left;
			clock.postAtTime(tick, secondUp);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		clock.removeCallbacks(tick);
		left=Math.max(0, secondUp-SystemClock.uptimeMillis());
	}
}
