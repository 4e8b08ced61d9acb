/*
 * Draws a transparent overlay on top of the game screen. A render thread clears it every frame and
 * draws a fading "N Popped" text that rises from the last touch. When static flags in PlayArea or
 * PlayScreen_Zen are set, it also draws one centred banner that grows frame by frame.
 * surfaceCreated sizes everything from the display and a 320x570 reference, creates bitmapArray
 * and starts the thread. surfaceDestroyed recycles the banners, resets their load flags and joins
 * the thread. A touch restarts the thread if needed, places the text and hit-tests the intro OK
 * button.
 */
package com.briletia.bubblecrusher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.InputStream;

public class MyDraw extends SurfaceView implements SurfaceHolder.Callback
{
	public SurfaceHolder holder;

	/**
	 * popped shows the text; skullflag and timesupflag stay true until their banner has been
	 * loaded for the current surface, and surfaceDestroyed sets them true again.
	 */
	static boolean popped=false,skullflag=true,timesupflag=true;
	/**
	 * The text's target height: doDrawPopped moves y up one pixel per frame until it reaches newy.
	 */
	public static int newy;
	private Paint paint;
	public static Bitmap img_intro=null,img_ok=null;
	public int x=50,y=50,particleX=0,particleY=0;
	/**
	 * count is the text alpha, set to 250 on each touch and lowered by 7 per frame; newcount is
	 * the number shown.
	 */
	int count=250,newcount=0;
	private MyThread myThread;
	Matrix m=new Matrix();
	/**
	 * Sizes are scaled from a 320x570 reference screen; levelstdWidth by levelstdHeight is the
	 * reference size of the level background.
	 */
	int myx,myy,screenWidth=1, screenHeight=1,levelstdHeight=150,levelstdWidth=290,levelHeight,levelWidth,txtSize,fontSize=0,levelx,levely,newintrox,newintroy,  introx,introy,introHeight,introWidth,txtSize2;
	MainScreen mobj;
	PlayArea playareaobj;
	/**
	 * Banner scale, reset to 0 while no banner flag is set and raised by 0.1 per frame until it
	 * passes 1.
	 */
	float scale=0.8f;
	/**
	 * flag keeps the render loop running. threadNeeded is true while a new render thread still has
	 * to be started.
	 */
	static boolean flag,startTimerFlag=false,flagIntro = false,threadNeeded = false;
	boolean levelflag=true , introflag=true,introflag11=true,introflag15=true,introflag21=true;
	/**
	 * Keys: 1 level background, 2 skull banner, 3 time-up banner, 4 the late or bad banner.
	 */
	SparseArray<Bitmap> bitmapArray;
	Matrix m2=new Matrix();
	/**
	 * Shared by the late and bad banners, so whichever is loaded first fills key 4 until
	 * surfaceDestroyed resets it.
	 */
	static boolean lateflag=true;

	class MyThread extends Thread
	{
		Paint paint1 = new Paint();
		SurfaceHolder myHolder;
		MyDraw myDraw;

		public MyThread(SurfaceHolder holder, MyDraw DrawMain)
		{
			myHolder = holder;
			myDraw = DrawMain;
			// Every new thread sets threadNeeded; startThread clears it after start().
			threadNeeded=true;
		}

		public void setFlag(boolean myFlag){flag = myFlag;}
		/**
		 * Each pass draws the popped text, then at most one banner, checked in the order skull,
		 * time-up, late, bad.
		 */
		public void run()
		{
			while(flag)
			{
				Canvas canvas1 = null;
				try 
				{
					canvas1 = myHolder.lockCanvas(null);
					doDrawPopped(canvas1);
					
					if(PlayArea.skull || PlayScreen_Zen.skull)
					{
						// Loaded once per surface and scaled to 240/320 of the width and 150/570
						// of the height; on a 480x800 screen that is 360x210.
						if(skullflag)
						{
							try
							{
								System.gc();
								try {
									bitmapArray.put(2,Bitmap.createScaledBitmap(getImageFromAsset("skullpopedimage.png"), (screenWidth*240)/320,(screenHeight*150)/570, true));
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							catch (Error e) {
								mobj.clicked = 0;
								System.exit(0);
							}
							// Cleared even if loading failed, so no retry happens before the next
							// surfaceDestroyed; the null check below guards drawing.
							skullflag=false;
						}

						if(bitmapArray.get(2) != null)
							commonAnimation(canvas1 , 2);
					}
					else if(PlayArea.timeup)
					{
						if(timesupflag)
						{
							checkBitmap(img_intro);
							try
							{
								try {
									bitmapArray.put(3,Bitmap.createScaledBitmap(getImageFromAsset("timesupimage.png"), (screenWidth*240)/320,(screenHeight*150)/570, true));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							catch (Error e) 
							{
								mobj.clicked = 0;
								System.exit(0);
							}
							timesupflag=false;
						}

						if(bitmapArray.get(3) != null)
							commonAnimation(canvas1 , 3);
					}
					else if(PlayScreen_Zen.late)
					{
						if(lateflag)
						{
							checkBitmap(img_intro);
							try
							{
								try {
									bitmapArray.put(4,Bitmap.createScaledBitmap(getImageFromAsset("yourlateimage.png"), (screenWidth*240)/320,(screenHeight*150)/570, true));
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							catch (Error e) 
							{
								mobj.clicked = 0;
								System.exit(0);
							}
							lateflag=false;
						}
						if(bitmapArray.get(4) != null)
							commonAnimation(canvas1 , 4);
					}
					else if(PlayScreen_Zen.bad)
					{
						if(lateflag)
						{
							checkBitmap(img_intro);
							try
							{
								try {
									bitmapArray.put(4,Bitmap.createScaledBitmap(getImageFromAsset("badbubblepopedimage.png"), (screenWidth*240)/320,(screenHeight*150)/570, true));
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							catch (Error e) 
							{
								mobj.clicked = 0;
								System.exit(0);
							}
							lateflag=false;
						}
						if(bitmapArray.get(4) != null)
							commonAnimation(canvas1 , 4);
					}
					
					else
					{
						// With no banner active, the animation is reset so the next banner grows
						// again from scale 0.
						txtSize2=0;
						scale=0;
						newintrox=introx;
						newintroy=introy;
					}
				}
				finally 
				{
					// Posts only a canvas that was actually locked.
					if (canvas1 != null)
						myHolder.unlockCanvasAndPost(canvas1);
				}
			}
		}

		private void doDrawPopped(Canvas canvas)
		{
			try 
			{
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				// The text rises toward newy and hides once it gets there; a touch at y=300 gives
				// newy=270, so it shows for 30 frames and ends at alpha 250-30*7=40.
				if(newy < y) y--;
				else popped=false;

				paint1.setTextSize(fontSize);
				paint1.setColor(Color.rgb(15, 36, 103));
				paint1.setFilterBitmap(true);
				paint1.setDither(true);
				paint1.setAntiAlias(true);
				count-=7;
				paint1.setAlpha(count);

				if(popped) canvas.drawText(newcount+" Popped", x, y-30, paint1);
				canvas.save();
			} catch (Exception e) {}
		}

		private void commonAnimation(Canvas canvas,int i)
		{
			try 
			{
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				// setScale replaces the whole matrix, so scaling does not pile up across frames:
				// the bitmap is scaled about its own centre, then its centre is moved to the
				// screen centre.
				m.setScale(scale, scale,(bitmapArray.get(i).getWidth()/2),(bitmapArray.get(i).getHeight()/2));
				m.postTranslate(screenWidth/2- bitmapArray.get(i).getWidth()/2,screenHeight/2- bitmapArray.get(i).getHeight()/2);

				// Raised after the matrix is built, so each frame draws the scale from before this
				// step.
				if(scale<=1) scale+=0.1f;
				canvas.drawBitmap( bitmapArray.get(i), m, paint);
			} 
			catch (Exception e) {e.printStackTrace();}
		}
	}//Thread ends
	
	public MyDraw(Context context){super(context); init();}
	public MyDraw(Context context, AttributeSet attrs){super(context,attrs); init();}
	public MyDraw(Context context, AttributeSet attrs, int defStyle){super(context,attrs,defStyle); init();}

	@SuppressLint("NewApi")
	private void init()
	{
		// Together with the transparent pixel format, this lets the game view beneath show
		// through.
		setZOrderOnTop(true);
		// Constructing a MyThread sets threadNeeded; this instance is never started, because
		// startThread replaces it.
		myThread = new MyThread(getHolder(), this);
		holder = getHolder();
		holder.setFormat(PixelFormat.TRANSPARENT);
	    holder.addCallback(this);
		setFocusable(true);
		paint = new Paint();
		paint.setFilterBitmap(true);
		playareaobj=new PlayArea();
		mobj=new MainScreen();
	}

	public MyDraw(Context context, int myHeight, int myWidth, float myScale)
	{
		 super(context);
		 init();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getContext());
		DisplayMetrics displaymetrics = new DisplayMetrics();

		// ModeSurface 0 means a PlayArea host and 1 means a PlayScreen_Zen host; if the cast
		// fails, the metrics keep their default values.
		if(shared.getInt("ModeSurface", 0)==0)
		{
			try {
			((PlayArea)getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);} catch (Exception e) {}
		}
		else if(shared.getInt("ModeSurface", 0)==1)
		{
			try {
			((PlayScreen_Zen)getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);} catch (Exception e) {}
		}
		screenHeight = displaymetrics.heightPixels;
		screenWidth = displaymetrics.widthPixels;
	
		// For 480x800: levelHeight=210, levelWidth=435, levelx=23, levely=295, txtSize=84.
		calculate(screenHeight,screenWidth,levelstdHeight,levelstdWidth);
		calculateIntro(screenHeight,screenWidth);
		newintrox=introx;
		newintroy=introy;
		// Assigned before the thread starts, since it reads the array at once.
		bitmapArray=new SparseArray<Bitmap>();
	
		// Skipped when a thread is already running, because startThread clears threadNeeded.
		if(threadNeeded)
		{
			System.out.println("Surface Created::::Start Thread()");
			try
			{
				startThread();
			}catch (Exception e) {e.printStackTrace();	}
		}

		try {
			try {
				bitmapArray.put(1,Bitmap.createScaledBitmap(getImageFromAsset("levelchangebg.png"), levelWidth,levelHeight, true));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		catch (Error e) 
		{
			e.printStackTrace();
			mobj.clicked = 0;
			System.exit(0);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{ 
		// Banners 2 to 4 are recycled and dropped, and their flags reset so the next surface
		// reloads them; key 1 stays.
		if(bitmapArray.get(2)!=null) {bitmapArray.get(2).recycle(); bitmapArray.delete(2);}
		if(bitmapArray.get(3)!=null) {bitmapArray.get(3).recycle(); bitmapArray.delete(3);}
		if(bitmapArray.get(4)!=null) {bitmapArray.get(4).recycle(); bitmapArray.delete(4);}
		skullflag=true;
		timesupflag=true;
		lateflag=true;
		if (getBackground() != null)
			getBackground().setCallback(null);

		holder.removeCallback(this);    	
		destroyThread();
	}

	/**
	 * Returns null when the asset cannot be opened; the IOException is caught here.
	 */
	private Bitmap getImageFromAsset(String filePath) throws IOException 
	{
		
		Bitmap bitmapTempScaling=null;
		try {
			InputStream is = getContext().getAssets().open(filePath);
			bitmapTempScaling = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmapTempScaling;
	}

	public void startThread()
	{
		 // A fresh thread each time, since a finished Thread cannot be started again.
		 myThread = new MyThread(getHolder(),MyDraw.this);
		myThread.setFlag(true);
		myThread.start();
		threadNeeded=false;
	}

	/**
	 * Clears the loop flag, then joins, retrying after each interrupt until the thread has ended.
	 */
	public void destroyThread()
	{
		Runtime.getRuntime().gc();
		skullflag=true;
		boolean retry = true;
		myThread.setFlag(false);
		// The next surface or touch starts a new thread.
		threadNeeded=true;
		
		while (retry)
		{
			try
			{
				myThread.join();
				retry = false;
			}
			catch (InterruptedException e) {}
		}
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event)
	{
		newcount=PlayArea.count;

		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			if(threadNeeded){try{startThread();}catch (Exception e) {}}

			// The text appears only when PlayArea.count is above 10 and pausebtnclick is set.
			if(newcount>10 && PlayArea.pausebtnclick)
				 popped=true;
			else 
				 popped=false;

			x=(int) event.getX();
			y=(int) event.getY();

			particleX=(int) event.getX();
			particleY=(int) event.getY();

			// Keeps the text away from the right and top edges.
			if(x>250) x-=50;
			if(y<100) y+=50;

			// The font scales with height: 800 px gives 28.
			fontSize=(20*screenHeight)/570;

			newy=y;
			newy-=30;

			count=250;

			try 
			{
				if(flagIntro)
				{
					// The OK button is centred horizontally and spans from introHeight+okHeight to
					// introHeight+2*okHeight vertically; an exception from null images is
					// swallowed.
					if(event.getX()>=((screenWidth/2)-(img_ok.getWidth()/2)) && event.getX()<=(((screenWidth/2)-(img_ok.getWidth()/2)+img_ok.getWidth())) &&  event.getY()>=(img_intro.getHeight()+img_ok.getHeight()) && event.getY()<=(img_intro.getHeight()+img_ok.getHeight()+img_ok.getHeight()))
					{
						if(playareaobj.Sound_Status)
							SoundManager.playSound(4, 1);
						// Ends the intro: bubbles and pausing are enabled and the timer start is
						// requested.
						PlayArea.levelchange=false;
						PlayArea.BubbleEnable=true;
						PlayArea.stop=false;
						startTimerFlag=true;
						flagIntro=false;
						PlayArea.pauseenable=true;
					}
				}
			} catch (Exception e) {}
		}
		
		return true;
	}

	/**
	 * Level background size and top-left corner for a centred box, plus the text size, all from
	 * the 320x570 reference.
	 */
	public void calculate(int aheight, int awidth, int levelheight, int levelwidth)
	{
		levelHeight=(aheight*levelheight)/570;
		levelWidth=(awidth*levelwidth)/320;
		levelx=(awidth/2)-(levelWidth/2);
		levely=(aheight/2)-(levelHeight/2);

		txtSize=(60 * aheight)/570;						
	}

	public void calculateIntro(int aheight, int awidth)
	{
		// For 480x800: introHeight=561, introWidth=375, introx=53, introy=120.
		introHeight=(aheight*400)/570;
		introWidth=(awidth*250)/320;
		introx=(awidth/2)-(introWidth/2);
		introy=(aheight/2)-(introHeight/2);					
	}

	public void checkBitmap(Bitmap bitmap)
	{
		// Recycles a non-null bitmap, then asks for garbage collection either way.
		if (bitmap != null)
		{
			bitmap.recycle();
		}
		System.gc();
	}
}
