/*
 * Plays the raw background track on a loop as a started service. onCreate prepares one looping
 * player, each start command starts it only if it is not already playing, and onDestroy stops and
 * releases it.
 */
package com.briletia.bubblecrusher;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * Background music. Loops while started; stopped and released when the service is stopped.
 */
public class BackgroundSound extends Service {
	MediaPlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		player = MediaPlayer.create(this, R.raw.background_music);
		player.setLooping(true);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!player.isPlaying())
			player.start();
		// START_STICKY asks Android to recreate the service if it is killed while started.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		player.stop();
		player.release();
		super.onDestroy();
	}
}
