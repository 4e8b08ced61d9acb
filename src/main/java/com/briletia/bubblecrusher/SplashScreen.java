/*
 * Shows a splash layout for ten seconds, then records the screen size and heap limit in static
 * fields and hands over to MainScreen. On creation it resets three ad counters in the default
 * shared preferences. When the Req4Flurry flag is 1, it posts the device ID to a reward server on
 * a background thread and adds the returned integer to the stored coins. It also builds a
 * full-page ad dialog whose image and link come from parsed JSON or, when offline or without an
 * image, from two bundled drawables. Tapping the ad opens its link, while the close button
 * launches a given intent.
 */
package com.briletia.bubblecrusher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

@SuppressLint({"UseValueOf", "ClickableViewAccessibility"})
public class SplashScreen extends Activity{
	public static Context context;
	SharedPreferences.Editor editBubble;
	static SharedPreferences sharedBubble;
	
	// Height, Width and dpi stay 0, and heapSize stays null, until getScreenSize runs just before
	// MainScreen starts.
	static float Height;
	static float Width;
	static float dpi;
	static Double heapSize;
	static Drawable FULLADIMG = null;

	static int FULLADCOUNT = 4;	
	static int MYGLOBAL_ADS_COUNT=0;
    static String FULLADSTR = null;
    static String FULLADAPPNAME = null;
	// Set to 1 for 2.5 seconds after an ad tap, so repeated taps in that window are ignored.
	static int clicked=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		// If inflating the main splash layout throws, the second layout is used instead.
		try {
			setContentView(R.layout.splashscreen);
		} catch (Exception e) {
			setContentView(R.layout.splashscreen2);
		}
		sharedBubble = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editBubble = sharedBubble.edit();
		// The three counters are reset to 0 on every launch, and commit writes them synchronously.
		editBubble.putInt("Dual_Ads", 0);
		editBubble.putInt("Zen_Ads", 0);
		editBubble.putInt("more_ads", 0);
		editBubble.commit();

		if (sharedBubble.getInt("Req4Flurry", 0)==1){
			// The reward check goes over the network, so it runs off the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// sendAndGetData returns 0 when the request fails, so coins stay
						// unchanged; a non-numeric reply throws from parseInt and the catch skips
						// the whole update.
						editBubble.putInt("coins", sharedBubble.getInt("coins", 0) + sendAndGetData());
						editBubble.putInt("Req4Flurry", 1);
						editBubble.commit();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}}).start();
		}
		// After 10000 ms the screen metrics are captured, MainScreen starts, and this activity
		// finishes so Back does not return to it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getScreenSize();
				startActivity(new Intent().setClass(getApplicationContext(), MainScreen.class));
				finish();
				}}, 10000);
	}
	private int sendAndGetData()
	 {
	     String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID);
	     // Starts as "0" so that a failed encoding or request still parses to a reward of 0.
	     String response="0";
	     DefaultHttpClient hc = new DefaultHttpClient();
	     ResponseHandler <String> res = new BasicResponseHandler();
	     // The server URL can be overridden through the RewardServerUrl preference; otherwise the
	     // built-in default is used.
	     String serverUrl = sharedBubble.getString("RewardServerUrl", "http://203.0.113.10/rvrwfa/rw-check.php");
	     HttpPost postMethod = new HttpPost(serverUrl);
	    
	      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
	      nameValuePairs.add(new BasicNameValuePair("udid",android_id));
	      nameValuePairs.add(new BasicNameValuePair("app_name","BUBBLE_CRUSHER_ANDROID"));
	      try 
	      {
	        postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	      } 
	      catch (UnsupportedEncodingException e)
	      {e.printStackTrace();}
	      try 
	      {
	       // BasicResponseHandler returns the body as a string and throws for status codes of 300
	       // or above, which leaves response at "0".
	       response=hc.execute(postMethod,res);
	       }
	      catch (ClientProtocolException e) 
	      {e.printStackTrace();} 
	      catch (IOException e) 
	      {e.printStackTrace();}
	      return(Integer.parseInt(response));
	 }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches drawable callbacks and child views so the view tree and its backgrounds can be
		// collected once the activity is gone.
		unbindDrawables(findViewById(R.id.myMain));
		System.gc();
	}
	
	// Recurses depth-first: each view's background callback is cleared, every child is processed,
	// and then the group's children are removed.
	private void unbindDrawables(View view) {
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Returns false without calling super, so Activity's own onKeyDown handling never runs for
		// any key while the splash is showing.
		return false;
	}
	public void getScreenSize() {
		DisplayMetrics dmetrics = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dmetrics);
		Height = dmetrics.heightPixels;
		Width = dmetrics.widthPixels;
		dpi = dmetrics.density;
		// maxMemory is divided by 1048576 in long arithmetic before boxing, giving whole
		// megabytes; for example, 268435456 bytes becomes 256.0.
		heapSize=new Double(Runtime.getRuntime().maxMemory()/1048576);
		System.out.println("Height = "+Height);
		System.out.println("Wdith = "+Width);
	}
	public static void fullPageBannerAD(){
    	String responseBody = "{\"data\":[{\"inAppId\":\"b1\",\"inAppDetails\":\"100,000 Coins\",\"inAppPrice\":\"1.99\",\"inAppPromoText\":\"\",\"consumaleStatus\":\"1\",\"count\":0},{\"inAppId\":\"b2\",\"inAppDetails\":\"300,000 Coins\",\"inAppPrice\":\"3.99\",\"inAppPromoText\":\"\",\"consumaleStatus\":\"1\",\"count\":0},{\"inAppId\":\"b4\",\"inAppDetails\":\"500,000 Coins\",\"inAppPrice\":\"5.99\",\"inAppPromoText\":\"\",\"consumaleStatus\":\"1\",\"count\":0},{\"inAppId\":\"b5\",\"inAppDetails\":\"1,000,000 Coins\",\"inAppPrice\":\"8.99\",\"inAppPromoText\":\"\",\"consumaleStatus\":\"1\",\"count\":0},{\"inAppId\":\"b6\",\"inAppDetails\":\"Remove Ads\",\"inAppPrice\":\"0.99\",\"inAppPromoText\":\"\",\"consumaleStatus\":\"2\",\"count\":0}]}";
    	JSONArray myarray = null;
    	String imgurl = null;
    	if(responseBody != null){
    		JSONParser parser = new JSONParser();
    		try {
    			Object object = parser.parse(responseBody);
    			JSONObject jsonObject = (JSONObject) object;
    			Object data = jsonObject.get("data");
    			myarray = (JSONArray) data;
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		try {
    			// If parsing failed, myarray is null and iterator throws, which the outer catch
    			// swallows.
    			Iterator<?> iterator = myarray.iterator();
    			// Each element overwrites FULLADSTR, imgurl and FULLADAPPNAME, so only the last
    			// element's values remain; a missing key makes get return null and toString throw,
    			// so the catch sets the fallback.
    			while (iterator.hasNext()){
    				Object t = iterator.next();
    				try{
    					FULLADSTR = ((JSONObject) t).get("linkurl").toString();
    				} catch (Exception e1) {
    					FULLADSTR = null;
    					e1.printStackTrace();
    				}
    				try {
    					imgurl = ((JSONObject) t).get("imageurl").toString();
    				} catch (Exception e1) {
    					imgurl = null;
    					e1.printStackTrace();
    				}
    				try {
    					FULLADAPPNAME = ((JSONObject) t).get("name").toString();
    				} catch (Exception e1) {
    					FULLADAPPNAME="";
    					e1.printStackTrace();
    				}
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		InputStream is;
    		// A null or malformed imgurl throws MalformedURLException, which leaves FULLADIMG as
    		// it was.
    		try {
    			is = (InputStream) new URL(imgurl).getContent();
    			FULLADIMG = Drawable.createFromStream(is, "spot_icon");
    			is.close();
    		} catch (MalformedURLException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    		System.gc();
    	}
	}
	public final boolean isInternetOn() 
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo myNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Reports connected only when an active network exists and says it is connected; no active
		// network yields false.
		if (myNetworkInfo != null && myNetworkInfo.isConnected()) return true;
		return false;
	}
	// Makes the same check as isInternetOn, but through a caller-supplied context for use outside
	// this activity.
	public final boolean isInternetOn1(Context c) 
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo myNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (myNetworkInfo != null && myNetworkInfo.isConnected()) return true;
		return false;
	}
	public void fullpageAdBanner(final Context context, final Intent i) {
		try{
			final Dialog dialog = new Dialog(context, R.style.AdsDialog);
			dialog.setContentView(R.layout.fullpagead);
			final Animation selectorDown = AnimationUtils.loadAnimation(context,R.anim.selectordown);
			final Animation selectorUp = AnimationUtils.loadAnimation(context,R.anim.selectorup);
			final FrameLayout frameLayout = (FrameLayout) dialog.findViewById(R.id.fullpageadParent);
			// Falls back to a random bundled image and a store search link when offline or when no
			// ad image was downloaded.
			if(!isInternetOn1(context) || FULLADIMG==null){
				Random r = new Random();
				// one of two bundled fallback ad images
				FULLADIMG = context.getResources().getDrawable(new int[] {R.drawable.full_bestalarm, R.drawable.full_car}[r.nextInt(2)]);
				FULLADSTR = "https://play.google.com/store/search?q=pub:Example Games";
			}
			frameLayout.setBackgroundDrawable(FULLADIMG);
			final ImageView btnMenu = (ImageView) dialog.findViewById(R.id.fullpageclose);
			dialog.show();
			frameLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag guards against double taps: only the first tap within 2.5 seconds
					// dismisses the dialog and opens the link.
					if(clicked==0){
						clicked=1;
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								clicked=0;
							}
						}, 2500);
						if(sharedBubble.getBoolean("Sound_Status", true))
							SoundManager.playSound(4, 1f);
						dialog.dismiss();
						if(isInternetOn1(context)){
							Intent goToAppstore = new Intent(Intent.ACTION_VIEW, Uri.parse(FULLADSTR));
							// NEW_TASK lets the view intent start even when the given context is
							// not an activity.
							goToAppstore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(goToAppstore);
						}else{
							// When offline, the dialog is already dismissed, and a non-cancelable
							// alert is shown whose Ok button only plays the tap sound.
							AlertDialog alert= new AlertDialog.Builder(context)
							.setTitle("Connection Error!")
							.setMessage(" There is a problem connecting to the internet.")
							.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if(sharedBubble.getBoolean("Sound_Status", true))
										SoundManager.playSound(4, 1f);
								}
							}).create();
							alert.setCancelable(false);	alert.show();
						}
					}
				}
			});
			btnMenu.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Down starts the press animation and the tap sound. Up plays the release
					// animation and, after 300 ms so it can show, dismisses the dialog and starts
					// intent i if one was given.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						btnMenu.startAnimation(selectorUp);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								try{ if(i!=null) context.startActivity(i);}catch (Exception e) {}
								System.gc();
							}
						}, 300);
						return true;
					} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
						btnMenu.startAnimation(selectorDown);
						if(sharedBubble.getBoolean("Sound_Status", true))
							SoundManager.playSound(4, 1f);
						return true;
					} else {
						// Other actions return false, so the touch is not consumed.
						return false;
					}
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
