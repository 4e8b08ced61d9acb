package com.briletia.bubblecrusher;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

/**
 * Main menu. Loads the sound effects once, opens the help once for a new player, and has a button
 * for each mode and for help. MyDraw constructs it with new, so its initialisers must not touch
 * the framework.
 */
public class MainScreen extends Activity implements View.OnClickListener
{
	int clicked=0;
	SharedPreferences sharedBubble;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainscreen);
		sharedBubble = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		SoundManager.getInstance();
		SoundManager.initSounds(getApplicationContext());
		SoundManager.loadSounds();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		findViewById(R.id.btnZen).setOnClickListener(this);
		findViewById(R.id.btnDualKey).setOnClickListener(this);
		findViewById(R.id.btnDualTime).setOnClickListener(this);
		findViewById(R.id.btnHelp).setOnClickListener(this);

		// HelpScreen's Back stores "Help" = true, so a new player sees the help once.
		if(!sharedBubble.getBoolean("Help", false))
			startActivity(new Intent().setClass(getApplicationContext(), HelpScreen.class));
	}

	@Override
	public void onClick(View v)
	{
		if(sharedBubble.getBoolean("Sound_Status", true))
			SoundManager.playSound(4, 1);

		switch (v.getId())
		{
			case R.id.btnZen:
				// MyDraw reads ModeSurface to take the screen size from PlayScreen_Zen.
				sharedBubble.edit().putInt("ModeSurface", 1).commit();
				startActivity(new Intent().setClass(getApplicationContext(), PlayScreen_Zen.class));
				break;

			case R.id.btnDualKey:
				startActivity(new Intent().setClass(getApplicationContext(), DualKey.class));
				break;

			case R.id.btnDualTime:
				startActivity(new Intent().setClass(getApplicationContext(), DualTime.class));
				break;

			case R.id.btnHelp:
				startActivity(new Intent().setClass(getApplicationContext(), HelpScreen.class));
				break;
		}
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
