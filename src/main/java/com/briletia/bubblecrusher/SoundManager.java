/*
 * Keeps one shared SoundPool and a map from small integer keys to the sample IDs that
 * SoundPool.load returns, so game code can play sounds by key. initSounds must run first, because
 * it creates the pool, the map and the AudioManager that every other method uses. loadSounds or
 * addSound then fill the map, and playSound looks keys up in it. All state is static and every
 * method swallows exceptions, so calls made out of order simply do nothing.
 */
package com.briletia.bubblecrusher;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager  
{ 
 
private static SoundManager _instance; 
private static SoundPool mSoundPool; 
private static HashMap<Integer, Integer> mSoundPoolMap; 
private static AudioManager  mAudioManager;
private static Context mContext; 
 
private SoundManager(){ 
     
} 
 
/**
 * Creates the instance lazily; since all fields are static, the instance itself carries no state.
 */
public static synchronized SoundManager getInstance() 
{ 
    try {
		if (_instance == null) 
{ 
  _instance = new SoundManager(); 
}                 
}catch(Exception e){}
return _instance; 
} 
 
public static void initSounds(Context theContext)  
{ 
	try{
	 mContext = theContext; 
   // Up to 10 streams can play at once; the 0 is the sample-rate quality argument.
   mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0); 
   mSoundPoolMap = new HashMap<Integer, Integer>();           
   mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE); 
	}catch(Exception e){}
} 
 
public static void addSound(int Index,int SoundID)  
{ 
	try{
    mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1)); 
	}catch(Exception e){}
} 
public static void loadSounds()  
{ 
try{ 
     // Keys 10, 12 and 16 are left unassigned, so playSound with such a key finds null and plays
     // nothing.
     mSoundPoolMap.put(1, mSoundPool.load(mContext, R.raw.balloon_refill, 1)); 
     mSoundPoolMap.put(2, mSoundPool.load(mContext, R.raw.bubble_pop, 1)); 
     mSoundPoolMap.put(3, mSoundPool.load(mContext, R.raw.bubble_sound_pop, 1)); 
     mSoundPoolMap.put(4, mSoundPool.load(mContext, R.raw.button_tap, 1));
     mSoundPoolMap.put(5, mSoundPool.load(mContext, R.raw.funnyface_01, 1));
     mSoundPoolMap.put(6, mSoundPool.load(mContext, R.raw.funnyface_02, 1));
     mSoundPoolMap.put(7, mSoundPool.load(mContext, R.raw.funnyface_03, 1));
     mSoundPoolMap.put(8, mSoundPool.load(mContext, R.raw.funnyface_04_rejected, 1));
     mSoundPoolMap.put(9, mSoundPool.load(mContext, R.raw.funnyface_05_clown, 1));
     mSoundPoolMap.put(11, mSoundPool.load(mContext, R.raw.gameover, 1));
     mSoundPoolMap.put(13, mSoundPool.load(mContext, R.raw.keyfindlevelchange, 1));
     mSoundPoolMap.put(14, mSoundPool.load(mContext, R.raw.sec10_get, 1));
     mSoundPoolMap.put(15, mSoundPool.load(mContext, R.raw.secondminus, 1));
     mSoundPoolMap.put(17, mSoundPool.load(mContext, R.raw.timetickling, 1));
     mSoundPoolMap.put(18, mSoundPool.load(mContext, R.raw.bonus, 1));
     mSoundPoolMap.put(19, mSoundPool.load(mContext, R.raw.levelch1, 1));
} catch (Exception e) {}
} 

public static void playSound(int index,float speed)  
{ 
	try{
  float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
   // An unknown key makes get return null, and unboxing it throws, which the catch swallows.
   mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, speed);
		
	}catch(Exception e){}
} 
 
 
 
public static void stopSound(int index){ 
try{
	// The argument goes to SoundPool.stop unchanged, so it must be a stream ID returned by play,
	// not a map key.
	mSoundPool.stop(index);
	}catch (Exception e) {
	}
} 
 
public static void unload(int index)
{
	 try {
	mSoundPool.unload(mSoundPoolMap.get(index));
	mAudioManager.unloadSoundEffects();
	// Clearing the instance makes the next getInstance build a new one, while the static pool and
	// map stay as they are.
	_instance = null;
	}catch(Exception e){}
}
}
