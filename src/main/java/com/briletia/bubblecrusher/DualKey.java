package com.briletia.bubblecrusher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

/**
 * Two-player key mode. Player 1 sits across the table, player 2 below. A key hides under one
 * random bubble in each half; finding it scores 1 and moves the key. The first to 5 keys wins.
 * Any other tap pops the bubble, which is fresh again after a second.
 */
@SuppressLint("ClickableViewAccessibility")
public class DualKey extends Activity implements View.OnTouchListener
{
	// Player 1's and player 2's keys. GameOverDual reads and resets them.
	static int KeyCount=0;
	static int KeyCount1=0;

	SharedPreferences sharedBubble;
	boolean Sound_Status=false;
	boolean over=false;
	ImageView[][] Bubble=new ImageView[2][9];
	int[] key=new int[2];
	TextView[] txtCount=new TextView[2];
	TextView txtDualInfo;
	Random rand=new Random();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dualscreen);
		sharedBubble = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		resetCounts();

		txtCount[0]=(TextView)findViewById(R.id.txtPlayer1Count);
		txtCount[1]=(TextView)findViewById(R.id.txtPlayer2Count);
		txtDualInfo=(TextView)findViewById(R.id.txtDualInfo);
		int[] grids={R.id.gridPlayer1, R.id.gridPlayer2};
		for(int p=0;p<2;p++)
		{
			LinearLayout grid=(LinearLayout)findViewById(grids[p]);
			for(int i=0;i<9;i++)
			{
				Bubble[p][i]=(ImageView)((LinearLayout)grid.getChildAt(i/3)).getChildAt(i%3);
				Bubble[p][i].setTag("0");
				Bubble[p][i].setBackgroundResource(R.drawable.bubble);
				Bubble[p][i].setOnTouchListener(this);
			}
			key[p]=rand.nextInt(9);
		}

		findViewById(R.id.btnDualPause).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play(4);
				Intent intent=new Intent().setClass(getApplicationContext(), Pause.class);
				intent.putExtra("Mode", mode());
				startActivityForResult(intent, 1);
			}
		});
		showInfo();
	}

	// 1 for key mode, 2 for time mode: the "Mode" extra for Pause and the stored "DualMode".
	int mode()
	{
		return 1;
	}

	void resetCounts()
	{
		KeyCount=0;
		KeyCount1=0;
	}

	void showInfo()
	{
		txtDualInfo.setText("First to 5 keys");
	}

	void showCounts(int player1, int player2)
	{
		txtCount[0].setText((player1<10 ? "0" : "")+player1);
		txtCount[1].setText((player2<10 ? "0" : "")+player2);
	}

	// A pop in player's half at bubble i. Returns true when it found the key.
	boolean popped(int player, int i)
	{
		if(i!=key[player])
			return false;
		play(13);
		if(player==0) KeyCount++; else KeyCount1++;
		key[player]=(i+1+rand.nextInt(8))%9;
		showCounts(KeyCount, KeyCount1);
		if(KeyCount==5||KeyCount1==5)
			gameOver();
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if(event.getAction()!=MotionEvent.ACTION_DOWN||over||!"0".equals(v.getTag()))
			return true;
		for(int p=0;p<2;p++)
			for(int i=0;i<9;i++)
				if(Bubble[p][i]==v)
				{
					final ImageView img=Bubble[p][i];
					img.setTag("1");
					play(2);
					img.setBackgroundResource(popped(p, i) ? R.drawable.playareakeyfind : R.drawable.badbubble);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							img.setTag("0");
							img.setBackgroundResource(R.drawable.bubble);
						}
					}, 1000);
				}
		return true;
	}

	void gameOver()
	{
		over=true;
		play(11);
		sharedBubble.edit().putInt("DualMode", mode()).commit();
		startActivity(new Intent().setClass(getApplicationContext(), GameOverDual.class));
		finish();
	}

	void play(int index)
	{
		if(Sound_Status)
			SoundManager.playSound(index, 1);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Pause may have changed the toggles.
		Sound_Status=sharedBubble.getBoolean("Sound_Status", true);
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
