/*
 * Shows the results of a finished Zen game from the starting intent's extras and the stored best
 * score. It then either starts a new Zen game or, by finishing, leaves the screen. The "New best"
 * mark appears once for each time the flag is set, because showing it also clears the flag. Music
 * runs only while this screen is in front.
 */
package com.briletia.bubblecrusher;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

/**
 * Zen game-over screen. Shows the extras Score, GlobalCount (bubbles popped) and GlobalBadCount
 * (bad pops) with the best score, and a "New best" mark while "isNewBest" is set, which it then
 * clears.
 */
public class GameOver extends Activity implements View.OnClickListener
{
	SharedPreferences sharedBubble;
	boolean Sound_Status=false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameover);
		sharedBubble = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Sound_Status is read once here, so a toggle changed elsewhere later is not seen by the
		// button sound.
		Sound_Status = sharedBubble.getBoolean("Sound_Status", true);

		Intent intent = getIntent();
		((TextView) findViewById(R.id.txtGameOverScore)).setText("Score " + intent.getIntExtra("Score", 0));
		((TextView) findViewById(R.id.txtGameOverPopped)).setText("Popped " + intent.getIntExtra("GlobalCount", 0));
		((TextView) findViewById(R.id.txtGameOverBad)).setText("Bad pops " + intent.getIntExtra("GlobalBadCount", 0));
		((TextView) findViewById(R.id.txtGameOverBest)).setText("Best " + sharedBubble.getInt("BestScoreZen", 0));

		if(sharedBubble.getBoolean("isNewBest", false))
		{
			findViewById(R.id.txtNewBest).setVisibility(View.VISIBLE);
			// The flag is cleared at once, so a screen rebuilt from the same intent leaves the
			// mark hidden, which ZenTest checks.
			sharedBubble.edit().putBoolean("isNewBest", false).commit();
		}

		findViewById(R.id.btnPlayAgain).setOnClickListener(this);
		findViewById(R.id.btnMainMenu).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if(Sound_Status)
			SoundManager.playSound(4, 1);
		if(v.getId() == R.id.btnPlayAgain)
			startActivity(new Intent().setClass(getApplicationContext(), PlayScreen_Zen.class));
		// Both buttons finish this screen; Main menu starts nothing and only finishes.
		finish();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if(sharedBubble.getBoolean("Music_Status", true))
			startService(new Intent(getApplicationContext(), BackgroundSound.class));
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		stopService(new Intent().setClass(getApplicationContext(), BackgroundSound.class));
	}
}
