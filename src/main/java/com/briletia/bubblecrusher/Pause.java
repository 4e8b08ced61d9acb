/*
 * Pause menu with resume, quit, help, music and sound buttons. Each music and sound button keeps
 * its state in its tag: "0" means on, "1" means off. Toggling saves the state to the default
 * SharedPreferences under Music_Status and Sound_Status, and the music toggle also starts or stops
 * the BackgroundSound service. On create, LoadPauseScreen finds the buttons, attaches listeners
 * and syncs both buttons from the preferences.
 */
package com.briletia.bubblecrusher;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class Pause extends Activity implements View.OnClickListener
{
	Button btnPauseResume,btnPauseHelp,btnPauseQuit,btnPauseMusic,btnPauseSound;
	SharedPreferences sharedBubble;
	SharedPreferences.Editor editBubble;
	/**
	 * Mirrors the Sound_Status preference; set by Sound_Status() and onSoundButtonPressed.
	 */
	boolean Sound_Status=false;
	int Mode=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pausescreen);

		sharedBubble = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editBubble = sharedBubble.edit();
		// The caller must supply a "Mode" extra whose text parses as an int, or creation throws.
		Mode=Integer.parseInt(getIntent().getSerializableExtra("Mode").toString());
		
		LoadPauseScreen();
	}

	public void loadSounds()
	{
		// Sets up SoundManager with the application context and lets the volume keys control the
		// music stream.
		SoundManager.getInstance();
		SoundManager.initSounds(getApplicationContext());
		SoundManager.loadSounds();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	public void onMusicButtonPressed()
	{
		if(Sound_Status)
			SoundManager.playSound(4, 1);
		
	    // Tag 0 means music is on, so the press turns it off; tag 1 turns it on.
	    switch(Integer.parseInt((btnPauseMusic.getTag()).toString()))
	    {
	    	case 0:
	    		btnPauseMusic.setTag("1");
	    		btnPauseMusic.setBackgroundResource(R.drawable.music_but_off);
	    		stopService(new Intent().setClass(getApplicationContext(),BackgroundSound.class));
	    		editBubble.putBoolean("Music_Status",false);
	    		editBubble.commit();
	    		break;
	    		
	    	case 1:
	    		btnPauseMusic.setTag("0");
	    		btnPauseMusic.setBackgroundResource(R.drawable.music_but);
	    		startService(new Intent().setClass(getApplicationContext(),BackgroundSound.class));
	    		editBubble.putBoolean("Music_Status",true);
	    		editBubble.commit();
	    		break;
			}
	}
	
	public void Music_Status()
 	{    
 		try
		{
			// Defaults to true, so a first run counts as music on and starts the service.
			if(sharedBubble.getBoolean("Music_Status",true)==true)
			{
				startService(new Intent(getApplicationContext(),BackgroundSound.class));
				btnPauseMusic.setBackgroundResource(R.drawable.music_but);
				btnPauseMusic.setTag("0");
			}
			else
			{
				btnPauseMusic.setBackgroundResource(R.drawable.music_but_off);
				btnPauseMusic.setTag("1");
			}
		}
		catch (Exception e) {}
	}
		
	public void onSoundButtonPressed()
	{
		// The click sound plays only when Sound_Status is false before the toggle, that is, when
		// this press turns sound on.
		if(!Sound_Status)
			SoundManager.playSound(4, 1);
		
	    switch(Integer.parseInt((btnPauseSound.getTag()).toString()))
	    {
	    	case 0:
	    		btnPauseSound.setBackgroundResource(R.drawable.sound_but_off);
	    		btnPauseSound.setTag("1");
	    		Sound_Status=false;
	    		editBubble.putBoolean("Sound_Status",false);
	    		editBubble.commit();
	    		break;
	    		
	    	case 1:
	    		btnPauseSound.setBackgroundResource(R.drawable.sound_but);
	    		btnPauseSound.setTag("0");
	    		Sound_Status=true;
	    		editBubble.putBoolean("Sound_Status",true);
	    		editBubble.commit();
	    		break;
	    	}
	}
	
	public void Sound_Status()
	{    
		try
		{
			if(sharedBubble.getBoolean("Sound_Status",true)==true)
			{
				btnPauseSound.setBackgroundResource(R.drawable.sound_but);
				btnPauseSound.setTag("0");
				Sound_Status=true;
			}
			else
			{
				btnPauseSound.setBackgroundResource(R.drawable.sound_but_off);
				btnPauseSound.setTag("1");
				Sound_Status=false;
			}
		}
		catch (Exception e) {}
	}	
	
	public void ClickEvents()
	{
		// These lookups are local and only attach listeners; the fields are set in
		// LoadPauseScreen.
		Button btnPauseResume = (Button) findViewById(R.id.btn_pause_resume);
		Button btnPauseQuit = (Button) findViewById(R.id.btn_pause_quit);
		btnPauseResume.setOnClickListener(this);
		btnPauseQuit.setOnClickListener(this);
		
		Button btnPauseHelp = (Button) findViewById(R.id.btnPauseHelp);
		Button btnPauseMusic = (Button) findViewById(R.id.btnPauseMusic);
		Button btnPauseSound = (Button) findViewById(R.id.btnPauseSound);
		
		btnPauseHelp.setOnClickListener(this);
		btnPauseMusic.setOnClickListener(this);
		btnPauseSound.setOnClickListener(this);
	}
	
	public void LoadPauseScreen()
	{
		btnPauseHelp = (Button) findViewById(R.id.btnPauseHelp);
		btnPauseMusic = (Button) findViewById(R.id.btnPauseMusic);
		btnPauseSound = (Button) findViewById(R.id.btnPauseSound);
		// The fields must be found first, because Sound_Status and Music_Status set their
		// backgrounds and tags.
		ClickEvents();
		Sound_Status();
		Music_Status();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
			case R.id.btn_pause_resume: 
				// Resume sends a back-key press to this activity, then closes the pause screen.
				onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				finish();
					break;
					
			case R.id.btn_pause_quit:
				// Quit brings back MainScreen from under the game, closing the game and this screen.
				Intent i=new Intent();
			    i.setClass(getApplicationContext(),MainScreen.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
				break;
				
			case R.id.btnPauseHelp:
				startActivity((new Intent()).setClass(getApplicationContext(), HelpScreen.class));
				break;
				
			case R.id.btnPauseMusic:
				onMusicButtonPressed();
				break;
				
			case R.id.btnPauseSound:
				onSoundButtonPressed();
				break;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Detaches drawable callbacks and removes child views below the root layout.
		unbindDrawables(findViewById(R.id.myMain));
		System.gc();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	/**
	 * Goes depth first: each child's background is detached before its parent removes all of its
	 * views.
	 */
	private void unbindDrawables(View view)
	{
		if (view.getBackground() != null)
			view.getBackground().setCallback(null);

		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			((ViewGroup) view).removeAllViews();
		}
	}
}
