/*
 * Runs a timed bubble-popping round on a grid of 63 image views, where each bubble's tag string
 * holds its state: 0 plain, 1 popped, 2 to 5 a smiley, 6 a key, 7 and 8 a time bonus, 9 a skull.
 * onCreate shows a loading dialog, looks up widgets after 0.5 s, and after 2 s builds the board
 * and starts the 120-second countdown thread, the idle countdown and the pause button. Each touch
 * goes through ChangeImage, which scores by tag, and then RefillBubble, which rewrites the tag
 * later. The round ends when the clock reaches zero, a skull is popped, ten bad bubbles are popped
 * or the player idles, and each of these paths calls onGameOver. The remaining time is saved to
 * preferences on pause so it can be restored.
 */
package com.briletia.bubblecrusher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Game state lives in fields shared by touch listeners, delayed Handler posts, the countdown
 * thread and the idle Timer thread. The static flags outlive any one instance, so onPause and
 * onResume reset them explicitly.
 */
@SuppressLint({ "NewApi", "ClickableViewAccessibility", "HandlerLeak" })
public class PlayScreen_Zen extends Activity{

	// Reused for the quit prompt. It is created in mappingWidgets, so it is null until 0.5 s after
	// onCreate.
	Dialog dialog;
	// Shown by onCreate and dismissed by LoadBubble once the board is built.
	Dialog loadingdialog;

	TextView txtTimer;
	TextView txtScore;
	TextView txtTimerZen;
	TextView txtBest;
	TextView txtBestScore;
	TextView TxtKeysZen;
	TextView TxtBadBubbleZen;

	// The countdown thread most recently started by startTimer. A new call interrupts it before
	// replacing it.
	Thread thread1;
	String strSec;
	// Created inside startTimer on the calling thread. Its message's what field carries the
	// seconds left.
	Handler handler1;

	AnimationDrawable anim1;		
	AnimationDrawable anim2;
	AnimationDrawable anim3;
	AnimationDrawable anim4;

	Animation keyFoundAnimation;

	// Gates effect sounds. CheckSounds sets it from preferences, and every game-ending path clears
	// it so later pops stay silent.
	boolean Sound_Status=false;
	// Stays false until 8 s after the first touch, when CheckFirstTouch's post sets it and
	// shortens the refill delay.
	boolean Is_Fresh=false;
	// While true, CheckRefillSound plays nothing. It is held true whenever sound is switched off.
	boolean Is_Refill_Sound=false;

	// False once the round is ending, which blocks the pause button and the back-key resume path.
	static boolean pauseenable=true;

	// Delay in ms before RefillBubble acts. It is read when the post is made, so a pop keeps the
	// value current at that moment: 15000 early on, 5000 later.
	int time=15000;
	// Counts skulls on the board, starting at 1 for the skull LoadBubble places. RefillBubble
	// re-arms the skull slot only while it is below 10, so refills add at most nine skulls.
	int Skulls=1;

	TimerTask scanTask;
	Timer scanTimer;
	// Seconds left on the clock, written by both the countdown thread and UI-thread code. Setting
	// it to -1 makes the thread's loop end.
	int timeCounter=120;

	MyDraw mydraw;
	LinearLayout imgAnimation;
	// skull, late and bad record which end condition fired. stop is polled by the countdown thread
	// every second and makes it end.
	static boolean skull=false;
	static boolean timeup=false;
	static boolean late=false;
	static boolean stop=false;
	static boolean bad=false;
	LinearLayout linearZenBottom;

	// Filled in LoadBubble, in the same order as arr.
	ImageView[] Bubble;
	Animation SkullpoppedAnimation;

	// The countdown value and its split into minutes and seconds for the display.
	int sec;
	int min;
	int xsec;
	// Reaching 10 ends the round. It is shown as two digits.
	int BadPoppedCount=0;
	int scr=0;


	SharedPreferences sharedBubble;
	SharedPreferences.Editor editBubble;

	//Zen

	int countTime=5;
	// Keys found. The count is increased 2 s after a key pop, when its image reverts.
	int Keys=0;
	int SmilesCount=4;
	// Counts every pop, including bad and skull pops, and is passed to GameOver.
	int BubblePopped=0;
	// Best score, loaded from preferences and written back only in onPause.
	int BestScoreZen=0;
	// Lets the pause-screen resume and quit buttons act once per pause. The pause button and
	// onResume reset it to 0.
	int clicked=0;
	// Ensures the ten-bad-pops ending fires only once.
	int flag=0;
	int BOTTOMADCICK=0;
	// One slot per smiley kind: 1 means waiting to be placed, -1 means placed. A pop of that
	// smiley sets the slot back to 1, so RefillBubble places at most one of each kind at a time.
	int [] SmilesArr={1,1,1,1};
	// The same scheme for the key (slot 0), the two time bonuses (1 and 2) and the skull (3).
	int [] PowerArr={1,1,1,1};

	// While true, RefillBubble skips smileys and places a power-up or leaves special bubbles
	// alone. It clears itself 4 or 5 s after being set.
	boolean wait=false;
	// Gates pops. The idle countdown also only counts down while this is true.
	boolean isEnabled=true;
	boolean doSound=true;
	// Lets the low-time tick play once. Nothing here sets it back to true.
	boolean tictac=true;

	LinearLayout linearPause;
	LinearLayout linearHelpScreen;
	Button btnHelpBack;
	Animation selectorDown;
	Animation selectorUp;

	// Bubble view ids. Index i here is Bubble[i].
	int[] arr;
	// Screens taller than 1000 px get their text resized by txtSizePX.
	int myScreenHeight=1;
	// Screen width in dp divided by 640. For example, 1080 px at density 3 is 360 dp, giving
	// 0.5625, so a size of 25 becomes about 14 sp.
	float txtSizePX;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playarea);
		// MyDraw is placed on top of the window before anything else is set up.
		createSurfaceView(savedInstanceState);

		LoadingDialog();

		// Looked up now because both onResume and LoadBubble use it before or during the delayed
		// setup.
		linearPause = (LinearLayout) findViewById(R.id.LinearPauseScreen);

		try
		{


			// Widget lookup runs 0.5 s in. It must finish before the 2 s block, because LoadBubble
			// reads Bubble, arr and txtTimer.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mappingWidgets();	 
				}}, 500);	


			// LoadBubble must come first in this block, because it loads sharedBubble, which the
			// ad check then reads. The countdown, idle timer and pause button start only once the
			// board exists.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					LoadBubble();
					startTimer(120);
					if(!sharedBubble.getBoolean("remove_ads", false))
					{
						setAdBanner2();
					}
					CheckTime();
					OnPauseButtonPressed();

				}}, 2000);

		}catch(Exception e){
		}

		// Computed synchronously, so it is ready before the delayed posts use it in LoadBubble.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int screenWidth = displaymetrics.widthPixels;
		txtSizePX = (screenWidth / displaymetrics.density) / 640f;

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// sharedBubble is available here because onResume has already loaded it before focus
		// arrives.
		if(sharedBubble.getBoolean("remove_ads", false))
		{  
			removeAds();
		}
	}

	// Empties the ad slot visually and drops its tap handler so it does nothing.
	public void removeAds()
	{
		LinearLayout linearAds=(LinearLayout)findViewById(R.id.linearLayout30);
		linearAds.setBackgroundResource(0);
		linearAds.setOnClickListener(null);
		linearAds.setVisibility(View.INVISIBLE);
	}

	// Loads sounds and the help, pause and dialog widgets. The bubble array is only allocated here
	// and filled by LoadBubble.
	public void mappingWidgets()
	{

		SoundManager.getInstance();
		SoundManager.initSounds(getApplicationContext());
		SoundManager.loadSounds();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		linearHelpScreen=(LinearLayout)findViewById(R.id.linearHelpScreen);
		btnHelpBack=(Button)findViewById(R.id.btn_help_back);
		selectorDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.selectordown);
		selectorUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.selectorup);

		dialog = new Dialog(this,R.style.MyTheme);

		LinearLayout linearIntro=(LinearLayout)findViewById(R.id.linearIntro1);
		linearIntro.setVisibility(View.INVISIBLE);
		txtTimer=(TextView)findViewById(R.id.txtTimer);

		Bubble=new ImageView[63];

		arr=new int[]{R.id.bubble1,R.id.bubble2,R.id.bubble3,R.id.bubble4,R.id.bubble5,R.id.bubble6,R.id.bubble7,R.id.bubble8
				,R.id.bubble9,R.id.bubble10,R.id.bubble11,R.id.bubble12,R.id.bubble13,R.id.bubble14,R.id.bubble15,R.id.bubble16,R.id.bubble17,R.id.bubble18
				,R.id.bubble19,R.id.bubble20,R.id.bubble21,R.id.bubble22,R.id.bubble23,R.id.bubble24,R.id.bubble25,R.id.bubble26,R.id.bubble27,R.id.bubble28
				,R.id.bubble29,R.id.bubble30,R.id.bubble31,R.id.bubble32,R.id.bubble33,R.id.bubble34,R.id.bubble35,R.id.bubble36,R.id.bubble37,R.id.bubble38
				,R.id.bubble39,R.id.bubble40,R.id.bubble41,R.id.bubble42,R.id.bubble43,R.id.bubble44,R.id.bubble45,R.id.bubble46,R.id.bubble47,R.id.bubble48
				,R.id.bubble49,R.id.bubble50,R.id.bubble51,R.id.bubble52,R.id.bubble53,R.id.bubble54,R.id.bubble55,R.id.bubble56,R.id.bubble57,R.id.bubble58,
				R.id.bubble59,R.id.bubble60,R.id.bubble61,R.id.bubble62,R.id.bubble63
		};


	}

	// Replaces the ad container's contents with a freshly loaded banner.
	public void setAdBanner() {

		final LinearLayout linearAds = (LinearLayout) findViewById(R.id.linearLayout30);
		linearAds.removeAllViews();
		@SuppressWarnings("deprecation")
		final AdView adView = new AdView(this);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		adView.setAdSize(AdSize.BANNER);
		adView.setBackgroundResource(R.drawable.rv);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		linearAds.addView(adView);

	}

	// Offline, the container shows a placeholder image whose tap calls showDialog(0). Online, a
	// banner is loaded, and a later tap calls showDialog(0) only if the connection has since
	// dropped.
	@SuppressWarnings("deprecation")
	public void setAdBanner2() {

		LinearLayout linearAds = (LinearLayout) findViewById(R.id.linearLayout30);
		linearAds.setBackgroundResource(0);

		if(!isInternetOn())
		{
			linearAds.setBackgroundResource(R.drawable.rv);
			linearAds.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showDialog(0);
				}
			});
		}
		else
		{
			try {
				BOTTOMADCICK=6;
				linearAds.removeAllViews();
				linearAds.setBackgroundResource(0);
				AdView adView = new AdView(this);
				adView.setAdUnitId("YOUR_AD_UNIT_ID");
				adView.setAdSize(AdSize.BANNER);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
				linearAds.addView(adView);
				linearAds.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(!isInternetOn())
						{
							showDialog(0);
						}
					}
				});
			}catch (Exception e) {
				try
				{
					e.printStackTrace();
				}
				catch (Exception ee) {
				}
			}
		}
	}



	// Hides the other mode's panels, shows the bottom bar, dismisses the loading dialog, reads
	// preferences and resets the board to 63 plain bubbles plus one skull.
	@SuppressWarnings("deprecation")
	public void LoadBubble()
	{
		LinearLayout linearClassicBottom=(LinearLayout)findViewById(R.id.linearClassicBottom);
		linearClassicBottom.setVisibility(View.INVISIBLE);
		FrameLayout linearClassicBottom1=(FrameLayout)findViewById(R.id.linearClassicB);
		linearClassicBottom1.setVisibility(View.INVISIBLE);
		LinearLayout linearIntro=(LinearLayout)findViewById(R.id.linearIntro1);
		linearIntro.setVisibility(View.INVISIBLE);
		linearPause.setVisibility(View.INVISIBLE);
		removePauseScreenBackgrounds();
		linearZenBottom=(LinearLayout)findViewById(R.id.linearZenBottom);
		linearZenBottom.setVisibility(View.VISIBLE);
		loadingdialog.dismiss();
		sharedBubble=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editBubble=sharedBubble.edit();
		// Clearing isHelp lets onResume re-enable input later.
		editBubble.putBoolean("isHelp", false);
		editBubble.commit();

		// With sound switched off, Is_Refill_Sound is also held true so the refill chime stays
		// silent.
		if(!sharedBubble.getBoolean("Sound_Status", true))
		{
			doSound=false;
			Is_Refill_Sound=true;
		}
		else
		{
			doSound=true;
			Is_Refill_Sound=false;
		}

		BestScoreZen=sharedBubble.getInt("BestScoreZen", 0);
		txtBestScore=(TextView)findViewById(R.id.TxtBestScore);
		txtBestScore.setText(String.valueOf(BestScoreZen));

		SkullpoppedAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.over);

		keyFoundAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.keyfound);

		txtScore=(TextView)findViewById(R.id.txtScore);
		TxtKeysZen=(TextView)findViewById(R.id.TxtKeysZen);
		TxtBadBubbleZen=(TextView)findViewById(R.id.TxtBadBubbleZen);
		txtBest=(TextView)findViewById(R.id.TextView010);
		txtTimerZen=(TextView)findViewById(R.id.TxtTimerZen);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		myScreenHeight = displaymetrics.heightPixels;

		if(myScreenHeight>1000)
		{
			txtScore.setTextSize(25*txtSizePX);
			txtBestScore.setTextSize(25*txtSizePX);
			txtBest.setTextSize(25*txtSizePX);
			txtTimer.setTextSize(25*txtSizePX);
			TxtKeysZen.setTextSize(25*txtSizePX);
			TxtBadBubbleZen.setTextSize(25*txtSizePX);
			txtTimerZen.setTextSize(25*txtSizePX);
		}

		LinearLayout ltopclassic=(LinearLayout)findViewById(R.id.linearLayout80);
		ltopclassic.setVisibility(View.VISIBLE);
		// Shared pop counter, reset for the new round and increased on each pop.
		PlayArea.count=0;

		for(int i=0;i<63;i++)
		{
			Bubble[i]=(ImageView)findViewById(arr[i]);
			Bubble[i].setTag("0");
			Bubble[i].setBackgroundResource(R.drawable.bubble);
			Bubble[i].setImageResource(0);
		}

		Random rand= new Random();       
		// nextInt(62) gives 0 to 61, and the +1 makes the skull land on index 1 to 62, so bubble 0
		// never starts as the skull.
		int skullIndex=rand.nextInt(62);        
		Bubble[skullIndex+1].setTag("9");
		Bubble[skullIndex+1].setBackgroundResource(R.drawable.playareaskull);

		for(int i=0;i<63;i++)
		{

			final int bubbleIndex = i;

			// Each listener captures its own index, so the pop and the refill both act on the
			// touched view.
			Bubble[i].setOnTouchListener(new View.OnTouchListener()
			{

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// Runs on every touch event, not only on press, so each event before the first
					// 8 s have passed queues another post.
					CheckFirstTouch();		

					if(event.getAction()==MotionEvent.ACTION_DOWN)
					{
						if(isEnabled)
						{
							// The pop is scored first, and then a refill is scheduled for the same
							// view.
							ChangeImage(Bubble[bubbleIndex]);
							PlayArea.count++;
							RefillBubble(Bubble[bubbleIndex]);
						}
					}
					// Returning false leaves the event unconsumed.
					return false;
				}
			});

		}
	}


	// Scores a pop by the bubble's tag and swaps its image; most cases revert the image to the
	// popped look 2 s later. Tags outside 0 to 9 only reset the idle countdown and count as a pop.
	public void ChangeImage(final ImageView img)
	{
		countTime=5;

		BubblePopped++;

		switch(Integer.parseInt((img.getTag().toString())))
		{

		// A plain bubble is worth 100 and becomes tag 1.
		case 0:
			scr=scr+100;
			BestScoreZen();
			txtScore.setText(String.valueOf(scr));
			img.setBackgroundResource(R.drawable.badbubble);
			img.setTag("1");
			if(Sound_Status)
				SoundManager.playSound(2, 1);
			break;

		// Popping an already popped bubble costs 50 points, floored at 0 (scr 120 becomes 70, scr
		// 30 becomes 0), and 2 seconds of clock, also floored at 0.
		case 1:
			PlayArea.count=-1;
			img.setBackgroundResource(R.drawable.playareaminus2sec);
			if(Sound_Status)
				SoundManager.playSound(15, 1);
			if(scr>50)
				scr=scr-50;
			else if(scr>0&&scr<=50)
				scr=0;
			txtScore.setText(String.valueOf(scr));
			BadPoppedCount++;

			if(BadPoppedCount<10)
			{
				TxtBadBubbleZen.setText("0"+BadPoppedCount);
			}

			else
			{
				TxtBadBubbleZen.setText(String.valueOf(BadPoppedCount));
			}

			if(timeCounter>2)
				timeCounter=timeCounter-2;
			else timeCounter=0;

			img.startAnimation(SkullpoppedAnimation);

			// Checked 10 ms later. At ten bad pops, input, pausing and sound are shut off before
			// the round ends; the bubble's tag stays 1.
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					if (BadPoppedCount>=10&&flag==0) {

						flag=1;
						bad = true;
						if(Sound_Status)
							SoundManager.playSound(11, 1);
						isEnabled=false;
						pauseenable=false;
						Sound_Status=false;

						onGameOver();
					}
				}
			}, 10);

			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					img.setBackgroundResource(R.drawable.badbubble);
				}
			}, 2000);
			break;

		// Each smiley kind is worth 150, and resetting its slot to 1 lets RefillBubble place it
		// again.
		case 2:
			scr=scr+150;
			BestScoreZen();
			txtScore.setText(String.valueOf(scr));
			img.setBackgroundResource(R.drawable.bubblenewfunnyset1bad);
			if(Sound_Status)
				SoundManager.playSound(5, 1);
			SmilesArr[0]=1;
			img.setTag("1");
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					img.setBackgroundResource(R.drawable.badbubble);
				}
			}, 2000);
			break;

		case 3:
			if(Sound_Status)
				SoundManager.playSound(6, 1);
			scr=scr+150;
			BestScoreZen();
			txtScore.setText(String.valueOf(scr));
			img.setBackgroundResource(R.drawable.bubblenewfunnyset2bad);
			SmilesArr[1]=1;
			img.setTag("1");
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					img.setBackgroundResource(R.drawable.badbubble);
				}
			}, 2000);
			break;

		case 4:
			if(Sound_Status)
				SoundManager.playSound(7, 1);
			scr=scr+150;
			BestScoreZen();
			txtScore.setText(String.valueOf(scr));
			img.setBackgroundResource(R.drawable.bubblenewfunnyset3bad);
			SmilesArr[2]=1;
			img.setTag("1");
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					img.setBackgroundResource(R.drawable.badbubble);
				}
			}, 2000);
			break;

		case 5:
			if(Sound_Status)
				SoundManager.playSound(8, 1);
			scr=scr+150;
			BestScoreZen();
			txtScore.setText(String.valueOf(scr));
			img.setBackgroundResource(R.drawable.bubblenewfunnyset4bad);
			SmilesArr[3]=1;
			img.setTag("1");
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					img.setBackgroundResource(R.drawable.badbubble);
				}
			}, 2000);
			break;

		// A key is worth 1000. The key count on screen updates only when the image reverts.
		case 6:
			if(Sound_Status)
				SoundManager.playSound(13, 1);
			scr=scr+1000;
			BestScoreZen();
			txtScore.setText(String.valueOf(scr));
			img.setBackgroundResource(R.drawable.playareakeyfind);
			img.startAnimation(keyFoundAnimation);
			PowerArr[0]=1;
			img.setTag("1");
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					img.setBackgroundResource(R.drawable.badbubble);
					Keys++;
					if(Keys<10)
						TxtKeysZen.setText("0"+Keys);
					else
						TxtKeysZen.setText(String.valueOf(Keys));
				}
			}, 2000);
			break;

		// Both time bonuses add 5 seconds to the running clock, which the countdown thread shows
		// on its next tick.
		case 7:
			if(Sound_Status)
				SoundManager.playSound(14, 1);
			scr=scr+100;
			BestScoreZen();
			txtScore.setText(String.valueOf(scr));
			img.setBackgroundResource(R.drawable.playareaplus5sec);
			timeCounter+=5;
			img.startAnimation(SkullpoppedAnimation);
			PowerArr[1]=1;
			img.setTag("1");
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					img.setBackgroundResource(R.drawable.badbubble);
				}
			}, 2000);
			break;

		case 8:
			if(Sound_Status)
				SoundManager.playSound(14, 1);
			scr=scr+100;
			BestScoreZen();
			txtScore.setText(String.valueOf(scr));
			img.setBackgroundResource(R.drawable.playareaplus5sec);
			img.startAnimation(SkullpoppedAnimation);
			timeCounter+=5;
			PowerArr[2]=1;

			img.setTag("1");
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					img.setBackgroundResource(R.drawable.badbubble);
				}
			}, 2000);
			break;

		// Popping the skull ends the round: input and pausing are blocked at once, and onGameOver
		// runs after 0.5 s, which adds its own 2 s before leaving.
		case 9:
			PlayArea.count=-1;
			if(Sound_Status)
				SoundManager.playSound(11, 1);	
			skull=true;
			stop=true;
			img.setBackgroundResource(R.drawable.badbubble);
			PowerArr[3]=1;
			img.setTag("1");
			isEnabled=false;
			pauseenable=false;
			PlayArea.pausebtnclick=false;
			Sound_Status=false;

			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					onGameOver();
				}
			}, 500);	

			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					img.setBackgroundResource(R.drawable.badbubble);
				}
			}, 200);
			break;
		}

	}

	private void createSurfaceView(Bundle savedInstanceState) {

		mydraw = (MyDraw) findViewById(R.id.ticker);
		mydraw.setZOrderOnTop(true);
		mydraw.setBackgroundDrawable(null);
	}

	// Saves the best score and the remaining time under TimerZen before setting timeCounter to -1.
	// Reversing that order would save -1. stop makes the countdown thread end on its next check.
	@Override
	protected void onPause() {
		super.onPause();
		// MyDraw.threadNeeded tells onRestart to start the drawing thread again.
		MyDraw.threadNeeded=true;

		doSound=false;
		skull=false;
		late=false;
		bad=false;
		stop=true;
		isEnabled=false;
		PlayArea.timeup=false;

		stopService(new Intent().setClass(getApplicationContext(), BackgroundSound.class));
		editBubble.putInt("BestScoreZen", BestScoreZen);
		editBubble.putInt("TimerZen", timeCounter);
		editBubble.commit();

		MyDraw dest=new MyDraw(this);
		dest.destroyThread();
		// Lets onResume see that the clock needs restarting from the saved value.
		timeCounter=-1;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		doSound=false;
		PlayArea.pausebtnclick=true;
		// Detaches drawables from the whole view tree before the activity goes.
		unbindDrawables(findViewById(R.id.myMain));
		// Ends the idle countdown's thread, however the game ended.
		if(scanTimer!=null)
			scanTimer.cancel();
		System.gc();
	}

	// Depth first: each child's background callback is cleared before its parent's children are
	// removed.
	private void unbindDrawables(View view)
	{
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}


	// Counts down from timer seconds. A background thread decrements timeCounter once per second
	// and posts each value to handler1 on the UI thread for display. A second call ends the thread
	// of the first, so only one decrements the shared counter.
	public void startTimer(final int timer) {
		if(thread1!=null)
			thread1.interrupt();

		// Created on the UI thread, so handleMessage can update the views directly.
		handler1 = new Handler() {

			public void handleMessage(Message msg) {

				txtTimer.setTextColor(Color.BLACK);

				// For example, 75 gives min 1 and sec 15, displayed as 01:15.
				xsec = msg.what;
				sec = xsec % 60;
				min = xsec / 60;

				// The last five seconds and zero turn red.
				if(sec<6&&min==0)
				{
					txtTimer.setTextColor(Color.RED);

					// The tick plays once, when the clock first drops to 5 or less.
					if(Sound_Status&tictac)
					{
						SoundManager.playSound(17, 1);
						tictac=false;
					}

				}
				// At zero, pops and pausing are blocked and the game ends 2 s later, unless a
				// skull, bad pops or idling has ended it already.
				if (sec == 0 && min ==0 && pauseenable) {

					if(Sound_Status)
						SoundManager.playSound(11, 1);
					PlayArea.timeup=true;
					pauseenable=false;
					isEnabled=false;

					new Handler().postDelayed(new Runnable()
					{ 
						@Override
						public void run()
						{
							onGameOver();
						}
					}, 2000 );
				}

				if(sec < 10)//for preceding 0 with sec
					strSec = "0" + Integer.toString(sec);
				else
					strSec = Integer.toString(sec);

				// The format assumes minutes are a single digit, so 120 shows as 02:00. QuitDialog
				// and the pause resume parse this exact layout.
				txtTimer.setText( "0" + Integer.toString(min) + ":" + strSec);
			}

		};


		thread1 = new Thread(new Runnable() {

			@Override
			public void run() {
				// Set by the thread itself, so a restart overwrites whatever value callers left in
				// timeCounter.
				timeCounter=timer;

				while (timeCounter>=0) {
					try {
						// A set stop turns the counter to -1, so the loop ends after this sleep
						// without sending a message.
						if(stop)
						{
							timeCounter=-1;
						}
						// Each value is sent after a one-second sleep, so starting from 120 the
						// first message is 120 and the last is 0.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
					if(timeCounter<0)
					{

					}
					else
					{
						handler1.sendEmptyMessage(timeCounter);
					}
					timeCounter--;
				}
			}
		});

		thread1.start();
	}

	// Restarts the drawing thread when onPause flagged that it is needed. A failed start is
	// ignored.
	@Override
	protected void onRestart() {
		super.onRestart();


		doSound=true;

		if(MyDraw.threadNeeded)
		{
			try
			{
				mydraw.startThread();
			}catch (Exception e) {
				
			}
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		clicked=0;
		pauseenable=true;


		try
		{
			sharedBubble=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			editBubble=sharedBubble.edit();
			doSound=true;

			// The countdown thread would end at once if stop stayed set.
			if(stop==true)
			{
				stop=false;
			}

			// onPause leaves timeCounter at -1, so returning from the background restarts the
			// clock from the value onPause saved, or 120 if none was saved.
			if(timeCounter<=0)
			{
				timeCounter=sharedBubble.getInt("TimerZen", 120);
				startTimer(timeCounter);
			}

			CheckSounds();

			// Input is re-enabled only if the help screen, the pause panel and the dialog are all
			// closed.
			if(!sharedBubble.getBoolean("isHelp", false)&&linearPause.getVisibility()==View.INVISIBLE&&!dialog.isShowing())

				isEnabled=true;	
		}	

		catch (Exception e) {
			
		}

	}

	// Starts music if it is enabled. It can only switch effect sounds on; it never turns them off.
	public void CheckSounds()
	{

		if(sharedBubble.getBoolean("Music_Status", true))
		{
			startService(new Intent(getApplicationContext(),BackgroundSound.class));
		}

		if(sharedBubble.getBoolean("Sound_Status", true))
			Sound_Status=true;

	}


	// After time ms, decides what the popped view becomes. With wait clear, it places the first
	// smiley whose slot is 1, or else a plain bubble. With wait set, it leaves unpopped specials
	// (tags 2 to 9) alone and otherwise places the first armed power-up.
	@SuppressLint("HandlerLeak")
	public void RefillBubble(final ImageView img)
	{

		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				if(!wait)
				{
					// Smiley kinds are tried in slot order, and the break stops after placing one.
					for(int i=0;i<4;i++)
					{
						if(SmilesArr[i]==1)
						{
							SmilesArr[i]=-1;

							if(i==0)
							{
								try
								{
									SmilesCount--;
									// The smiley's frame animation replaces the background and is
									// started; a failed cast skips the placement without restoring
									// the slot.
									img.setBackgroundResource(R.anim.smile1);
									anim1 = (AnimationDrawable)img.getBackground();
									anim1.start();
									img.setTag("2");
									wait=true;
								}catch (Exception e) {

								}
								break;

							}
							else if(i==1)
							{
								try
								{

									SmilesCount--;
									img.setBackgroundResource(R.anim.smile2);
									anim2 = (AnimationDrawable)img.getBackground();
									anim2.start();
									img.setTag("3");
									wait=true;
								}catch (Exception e) {

								}
								break;

							}
							else if(i==2)
							{
								try
								{
									SmilesCount--;
									img.setBackgroundResource(R.anim.smile3);
									anim3 = (AnimationDrawable)img.getBackground();
									anim3.start();
									img.setTag("4");
									wait=true;
								}catch (Exception e) {

								}
								break;

							}
							else if(i==3)
							{
								try
								{
									SmilesCount--;
									img.setBackgroundResource(R.anim.smile4);
									anim4 = (AnimationDrawable)img.getBackground();
									anim4.start();
									img.setTag("5");
									wait=true;
								}catch (Exception e) {

								}
								break;

							}

						}
					}
					// After a smiley, the next 5 s of refills take the power-up path.
					if(wait)
					{
						new Handler().postDelayed(new Runnable(){
							@Override
							public void run() {
								wait=false;
							}
						}, 5000);
					}


					else
					{
						// No smiley was pending, so the bubble goes plain and wait blocks smileys
						// for 4 s.
						wait=true;
						new Handler().postDelayed(new Runnable(){
							@Override
							public void run() {
								wait=false;
							}
						}, 4000);

						img.setBackgroundResource(R.drawable.bubble);
						img.setTag("0");
					}

				}
				else
				{

					int Tag=Integer.parseInt((img.getTag().toString()));

					// Tags 2 to 9 are still unpopped specials, so they are left in place.
					if((Tag>1)&&(Tag<10))
					{

					}
					else
					{
						// Each slot that is not armed resets the bubble to plain before a later
						// slot can override it. For example, with {-1,1,1,-1}, slot 0 makes it
						// plain and slot 1 then makes it tag 7 and disarms itself.
						for(int i=0;i<4;i++)
						{

							if(PowerArr[i]==1)
							{
								PowerArr[i]=-1;

								if(i==0)
								{

									// The key is hidden behind a plain-bubble image and gets its
									// tag only 2 s after the refill.
									new Handler().postDelayed(new Runnable(){
										@Override
										public void run() {
											img.setBackgroundResource(R.drawable.bubble);
											img.setTag("6");
											wait=true;

										}
									}, 2000);
									break;


								}
								else if(i==1)
								{
									img.setBackgroundResource(R.drawable.bubble);
									img.setTag("7");
									wait=true;

									break;
								}
								else if(i==2)
								{
									img.setBackgroundResource(R.drawable.bubble);
									img.setTag("8");
									wait=true;

									break;
								}
								else if(i==3)
								{

									// The skull slot re-arms after 10 s until Skulls reaches 10.
									Skulls++;
									img.setBackgroundResource(R.drawable.playareaskull);
									img.setTag("9");
									wait=true;


									new Handler().postDelayed(new Runnable(){
										@Override
										public void run() {
											if(Skulls<10)
											{
												PowerArr[3]=1;

											}
										}
									}, 10000);


									break;
								}

							}else
							{
								img.setBackgroundResource(R.drawable.bubble);
								img.setTag("0");
							}
						}
					}
				}
				// Runs after every refill, whichever branch was taken.
				CheckRefillSound();

			}
		}, time);
	}

	// Until Is_Fresh is set, each call queues an 8 s post that drops the refill delay from 15 s to
	// 5 s.
	public void CheckFirstTouch()
	{
		if(!Is_Fresh)
		{
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					time=5000;
					Is_Fresh=true;
				}
			}, 8000);
		}

	}

	// Plays the refill chime at most once per second: the flag blocks repeats until the 1 s post
	// clears it.
	public void CheckRefillSound()
	{
		if(!Is_Refill_Sound)
		{
			if(doSound)
				SoundManager.playSound(1, 1);

			Is_Refill_Sound=true;
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {

					Is_Refill_Sound=false;

				}
			}, 1000);
		}

	}


	// Stops the idle countdown and opens GameOver 2 s later with the pop counts and score, marked
	// with mode 1 and level 0, then closes this activity.
	public void onGameOver()
	{
		scanTask.cancel();
		final Intent intent=new Intent();
		intent.putExtra("GlobalCount", BubblePopped);
		intent.putExtra("GlobalBadCount", BadPoppedCount);
		intent.putExtra("Score", scr);
		intent.putExtra("Level", 0);
		intent.putExtra("Mode", 1);
		intent.setClass(getApplicationContext(), GameOver.class);
		new Handler().postDelayed(new Runnable()
		{

			public void run() {

				startActivity(intent);
				finish();

			}
		}, 2000);

	}

	// Idle countdown: the Timer thread wakes every second after a 5 s start delay and hands each
	// tick to a Handler created on the UI thread.
	public void CheckTime()
	{ 
		final Handler handler = new Handler();
		scanTimer = new Timer(); 

		scanTask = new TimerTask()
		{

			public void run() {
				handler.post(new Runnable() {  
					public void run() {  

						if(countTime>=0)
						{
							// Text is resized on each tick for screens taller than 1000 px.
							if(myScreenHeight>1000)
							{
								txtTimerZen.setTextSize(25*txtSizePX);
							}
							txtTimerZen.setText("0"+countTime);
							// The countdown is shown but does not drop while input is off, such as
							// when paused. From 5 it shows 05 down to 00 and ends the round on the
							// next tick, about six seconds after the last pop.
							if(isEnabled)
								countTime--;
						}

						else
						{
							// Pausing is blocked and the task cancels itself, so the ending runs
							// once.
							pauseenable=false; 
							scanTask.cancel();
							late=true;

							if(Sound_Status)
								SoundManager.playSound(11, 1);	

							new Handler().postDelayed(new Runnable(){

								@Override
								public void run() {

									onGameOver();
								}
							}, 500);

						}

					}  
				});  
			}

		}; 

		scanTimer.schedule(scanTask,5000,1000); 
	}



	// Pausing saves the remaining time under Timer before setting timeCounter to -1, which ends
	// the countdown thread together with stop.
	public void OnPauseButtonPressed()
	{
		Button btnPaButton=(Button)findViewById(R.id.btnPause);
		btnPaButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {

				if(pauseenable)
				{
					// The click sound plays only when the round was running.
					if(Sound_Status&&isEnabled)
						SoundManager.playSound(4, 1);
					isEnabled=false;
					stop=true;
					PlayArea.pausebtnclick=false;
					linearPause.setVisibility(View.VISIBLE);
					setPauseScreenBackgrounds();
					linearZenBottom.setVisibility(View.INVISIBLE);
					editBubble.putInt("Timer", timeCounter);
					editBubble.commit();
					timeCounter=-1;
					clicked=0;
					PauseScreenMethods();
				}

			}
		});
	}

	// No resumes the round and Yes closes the activity after 0.5 s. The dialog cannot be dismissed
	// by back or an outside touch.
	public void QuitDialog()
	{
		try
		{
			dialog.setContentView(R.layout.quitdialog);	
			dialog.setCancelable(false);
			dialog.show();

			Button btnNegative=(Button)dialog.findViewById(R.id.negativeButton);
			btnNegative.setOnClickListener(new View.OnClickListener() 
			{ 
				@Override 
				public void onClick(View v) 
				{ 
					if(Sound_Status)
						SoundManager.playSound(4, 1);
					isEnabled=true;
					// stop must be cleared before startTimer, or the new thread would end on its
					// first check.
					stop=false;
					timeCounter=sharedBubble.getInt("TimerZen", 75);
					// Remaining time is parsed from the mm:ss display: 01:15 gives 15 + 1 × 60 =
					// 75. The new thread then overwrites the TimerZen value placed in timeCounter
					// with this parsed value.
					startTimer(Integer.parseInt(txtTimer.getText().toString().substring(3, 5))+(Integer.parseInt(txtTimer.getText().toString().substring(1,2))*60));
					dialog.dismiss();
				}
			});

			Button btnPositive=(Button)dialog.findViewById(R.id.positiveButton);
			btnPositive.setOnClickListener(new View.OnClickListener() 
			{ 
				@Override 
				public void onClick(View v) 
				{ 
					if(Sound_Status)
						SoundManager.playSound(4, 1);
					
					new Handler().postDelayed(new Runnable()
					{

						@Override
						public void run() {
							finish();

						}
					}, 500);

					dialog.dismiss();
				}
			});

		}catch (Exception e) {
			
		}
	}



	// The loading dialog can be cancelled by the user. Any failure to show it is ignored.
	public void LoadingDialog()
	{
		try
		{
			loadingdialog = new Dialog(this,R.style.MyTheme);
			loadingdialog.setContentView(R.layout.loadingdialog);	
			loadingdialog.setCancelable(true);
			loadingdialog.show();
		}catch (Exception e) {
			
		}
	}



	// Back while playing stops the clock, saves the time under "TimerZen" and asks to quit. Back
	// while input is off, on the pause or help screen, closes both panels and resumes from
	// "Timer", or 75 if unset. Once the game has ended, back does nothing.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if((keyCode==KeyEvent.KEYCODE_BACK))
		{
			if(isEnabled)
			{
				stop=true;
				isEnabled=false;
				try
				{
					editBubble.putInt("TimerZen", timeCounter);
					editBubble.commit();
				}catch (Exception e) {
					e.printStackTrace();
				}

				QuitDialog();
			}
			else if(pauseenable)
			{
				try
				{
					linearPause.setVisibility(View.INVISIBLE);
					removePauseScreenBackgrounds();
					linearHelpScreen.setVisibility(View.INVISIBLE);
					removeHelpScreenBackgrounds();
					stop=false;
					// Reads the value the pause button saved, or 75 if nothing was saved.
					timeCounter=sharedBubble.getInt("Timer", 75);
					startTimer(timeCounter);

					isEnabled=true;
					PlayArea.pausebtnclick=false;
					linearZenBottom.setVisibility(View.VISIBLE);
				}
				catch (Exception e) {
					
				}
			}
		}

		return false;
	}

	// Updates only the on-screen best score and the isNewBest flag. The best score itself is
	// stored in onPause.
	public void BestScoreZen()
	{
		if(scr>BestScoreZen)
		{
			txtBestScore.setText(String.valueOf(scr));
			BestScoreZen=scr;
			editBubble.putBoolean("isNewBest", true);
			editBubble.commit();
		}
	}

	// Wires the pause, help, music and sound buttons. It runs on each pause press, replacing the
	// previous listeners. The 180 ms delays let the press animation play before acting.
	@SuppressLint("ClickableViewAccessibility")
	public void PauseScreenMethods()
	{
		final Button btnPauseResume=(Button)findViewById(R.id.btn_pause_resume);
		final Button btnPauseQuit=(Button)findViewById(R.id.btn_pause_quit);

		btnPauseResume.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:

					// After one resume or quit, clicked blocks further presses until the next
					// pause.
					if(clicked==0)
					{
						btnPauseResume.startAnimation(selectorDown);

						if(Sound_Status)
							SoundManager.playSound(4, 1);
					}
					break;

				case MotionEvent.ACTION_UP:

					if(clicked==0)
					{
						clicked=1;
						btnPauseResume.startAnimation(selectorUp);

						new Handler().postDelayed(new Runnable(){
							@Override
							public void run() {
								linearPause.setVisibility(View.INVISIBLE);
								removePauseScreenBackgrounds();
								isEnabled=true;

								PlayArea.pausebtnclick=true;
								linearZenBottom.setVisibility(View.VISIBLE);
								editBubble.putBoolean("isHelp", false);
								editBubble.commit();
								stop=false;
								// This value is used only if parsing the displayed time fails.
								timeCounter=sharedBubble.getInt("Timer", 75);

								try
								{
									// Uses the same mm:ss parse as QuitDialog, so the clock
									// resumes from the time last shown.
									startTimer(Integer.parseInt(txtTimer.getText().toString().substring(3, 5))+(Integer.parseInt(txtTimer.getText().toString().substring(1,2))*60));
								}
								catch (Exception e) {
									startTimer(timeCounter);
								}
							}
						}, 180);
					}
					break;
				}
				return false;
			}
		});



		btnPauseQuit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					if(clicked==0)
					{
						btnPauseQuit.startAnimation(selectorDown);

						if(Sound_Status)
							SoundManager.playSound(4, 1);
					}
					break;

				case MotionEvent.ACTION_UP:
					if(clicked==0)
					{
						clicked=1;
						btnPauseQuit.startAnimation(selectorUp);
						
						new Handler().postDelayed(new Runnable(){
							@Override
							public void run() {
								PlayArea.pausebtnclick=true;
								finish();
							}
						}, 180);

					}
					break;
				}
				return false;
			}
		});



		final Button btnPauseHelp=(Button)findViewById(R.id.btnPauseHelp);

		final Button btnPauseMusic=(Button)findViewById(R.id.btnPauseMusic);
		final Button btnPauseSound=(Button)findViewById(R.id.btnPauseSound);

		// Tag 1 marks a switch as off. It is set here to match preferences, because the toggles
		// flip on the tag.
		if(!sharedBubble.getBoolean("Sound_Status", true))
		{
			btnPauseSound.setTag("1");
			btnPauseSound.setBackgroundResource(R.drawable.sound_but_off);
		}

		if(!sharedBubble.getBoolean("Music_Status", true))
		{
			btnPauseMusic.setTag("1");
			btnPauseMusic.setBackgroundResource(R.drawable.music_but_off);
		}

		btnPauseHelp.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					btnPauseHelp.startAnimation(selectorDown);

					if(Sound_Status)
						SoundManager.playSound(4, 1);

					break;

				case MotionEvent.ACTION_UP:
					btnPauseHelp.startAnimation(selectorUp);
					new Handler().postDelayed(new Runnable(){
						@Override
						public void run() {
							linearHelpScreen.setVisibility(View.VISIBLE);
							setHelpScreenBackgrounds();
							// isHelp stops onResume from re-enabling input while help is open.
							editBubble.putBoolean("isHelp", true);
							editBubble.commit();
						}
					}, 180);
					break;

				}
				return false;
			}
		});

		btnHelpBack.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					btnHelpBack.startAnimation(selectorDown);
					
					if(Sound_Status)
						SoundManager.playSound(4, 1);
					
					break;

				case MotionEvent.ACTION_UP:
					btnHelpBack.startAnimation(selectorUp);
					new Handler().postDelayed(new Runnable(){
						@Override
						public void run() {
							linearHelpScreen.setVisibility(View.INVISIBLE);
							removeHelpScreenBackgrounds();
						}
					}, 180);
					break;

				}
				return false;
			}
		});


		btnPauseMusic.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					btnPauseMusic.startAnimation(selectorDown);
					break;

				case MotionEvent.ACTION_UP:
					btnPauseMusic.startAnimation(selectorUp);
					new Handler().postDelayed(new Runnable(){
						@Override
						public void run() {
							onMusicButtonPressed(btnPauseMusic);
						}
					}, 180);


				}
				return false;
			}
		});
		
		
		

		btnPauseSound.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					btnPauseSound.startAnimation(selectorDown);
					break;

				case MotionEvent.ACTION_UP:
					btnPauseSound.startAnimation(selectorUp);
					new Handler().postDelayed(new Runnable(){
						@Override
						public void run() {
							onSoundButtonPressed(btnPauseSound);
						}
					}, 180);


				}
				return false;
			}
		});
	}



	// Tag 0 turns music off and tag 1 turns it on. Each flip starts or stops the background
	// service and stores the choice.
	public void onMusicButtonPressed(final Button btnPauseMusic)
	{
		if(Sound_Status)
			SoundManager.playSound(4, 1);

		switch(Integer.parseInt(btnPauseMusic.getTag().toString()))
		{
		case 0:
			btnPauseMusic.setTag("1");
			btnPauseMusic.setBackgroundResource(R.drawable.music_but_off);
			stopService(new Intent().setClass(getApplicationContext(), BackgroundSound.class));
			editBubble.putBoolean("Music_Status", false);
			editBubble.commit();
			break;
		case 1:

			btnPauseMusic.setTag("0");
			btnPauseMusic.setBackgroundResource(R.drawable.music_but);
			startService(new Intent().setClass(getApplicationContext(), BackgroundSound.class));
			editBubble.putBoolean("Music_Status", true);
			editBubble.commit();
			break;
		}
	}


	// The click plays only when sound was off, so switching sound on is heard and switching it off
	// is silent.
	public void onSoundButtonPressed(final Button btnPauseSound)
	{
		if(!Sound_Status)
			SoundManager.playSound(4, 1);

		switch(Integer.parseInt(btnPauseSound.getTag().toString()))
		{
		case 0:

			btnPauseSound.setBackgroundResource(R.drawable.sound_but_off);
			btnPauseSound.setTag("1");
			// Both refill-chime flags follow the switch, so turning sound off also silences
			// refills.
			doSound=false;
			Is_Refill_Sound=true;
			Sound_Status=false;
			editBubble.putBoolean("Sound_Status", false);
			editBubble.commit();
			break;

		case 1:
			btnPauseSound.setBackgroundResource(R.drawable.sound_but);
			btnPauseSound.setTag("0");
			doSound=true;
			Is_Refill_Sound=false;
			Sound_Status=true;
			editBubble.putBoolean("Sound_Status", true);
			editBubble.commit();
			break;
		}
	}

	public final boolean isInternetOn() {

		// get Connectivity Manager object to check connection
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Check for network connections
		NetworkInfo ni2 = connec.getActiveNetworkInfo();
		// Online only while the active network is connected.
		if(ni2!=null&&ni2.isConnected())

			return true;
		else
			return false;

	}

	
	// Pause images are loaded only while the panel is shown and cleared with 0 when it hides.
	public void setPauseScreenBackgrounds()
	{
		LinearLayout linearPauseBg = (LinearLayout) findViewById(R.id.linearPauseBg);
		LinearLayout linearPauseTxt = (LinearLayout) findViewById(R.id.linearPauseTxt);

		linearPauseBg.setBackgroundResource(R.drawable.pause_bg);
		linearPauseTxt.setBackgroundResource(R.drawable.pause_text);
	}
	public void removePauseScreenBackgrounds()
	{
		LinearLayout linearPauseBg = (LinearLayout) findViewById(R.id.linearPauseBg);
		LinearLayout linearPauseTxt = (LinearLayout) findViewById(R.id.linearPauseTxt);

		linearPauseBg.setBackgroundResource(0);
		linearPauseTxt.setBackgroundResource(0);
	}

	
	// The help image is set and cleared the same way as the pause images.
	public void setHelpScreenBackgrounds()
	{
		LinearLayout linearHelpScreen = (LinearLayout) findViewById(R.id.linearHelpScreen);
		linearHelpScreen.setBackgroundResource(R.drawable.help_bglatest);
	}
	
	public void removeHelpScreenBackgrounds()
	{
		LinearLayout linearHelpScreen = (LinearLayout) findViewById(R.id.linearHelpScreen);
		linearHelpScreen.setBackgroundResource(0);
	}

}
