/*
 * Help screen that plays the background music when Music_Status allows it and waits for its back
 * button. Pressing the button plays an animation and, when enabled, a click sound. Releasing it,
 * after a 180 ms delay, stores Help as true, stops the music and closes the screen. Music stops in
 * onPause and restarts in onResume, and onDestroy strips the view tree.
 */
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

@SuppressLint("ClickableViewAccessibility") public class HelpScreen extends Activity {
    Animation selectorDown, selectorUp;
    //SharedPreference
    SharedPreferences sharedBubble;
    SharedPreferences.Editor EditBubble;
    ScrollView scr;
    /**
     * Read once in onCreate; a missing Sound_Status key counts as on.
     */
    boolean Sound_Status = false;
    ImageView img1, img2;
    Button btnHelp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helpscreen);
        selectorDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.selectordown);
        selectorUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.selectorup);

        sharedBubble = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        EditBubble = sharedBubble.edit();
        if (sharedBubble.getBoolean("Music_Status", true)) {
            startService(new Intent(getApplicationContext(), BackgroundSound.class));
        }
        if (sharedBubble.getBoolean("Sound_Status", true)) {
            Sound_Status = true;
        }
        btnHelp = (Button) findViewById(R.id.btn_help_back);
        // Acts on raw down and up events rather than clicks; returning false lets the button's own
        // touch handling continue.
        btnHelp.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        btnHelp.startAnimation(selectorDown);
                        if (Sound_Status) {
                            SoundManager.playSound(4, 1);

                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        btnHelp.startAnimation(selectorUp);
                        // Each ACTION_UP schedules its own delayed run; the 180 ms delay lets the
                        // release animation show before the screen closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // commit writes synchronously, so the flag is saved before the
                                // activity finishes.
                                EditBubble.putBoolean("Help", true);
                                EditBubble.commit();
                                // Stops the music at once rather than waiting for onPause.
                                stopService(new Intent().setClass(getApplicationContext(), BackgroundSound.class));
                                finish();
                            }
                        }, 180);
                        break;
                    }
                }
                return false;
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        stopService(new Intent().setClass(getApplicationContext(), BackgroundSound.class));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the music stopped in onPause when it is still enabled.
        if (sharedBubble.getBoolean("Music_Status", true)) {

            startService(new Intent(getApplicationContext(), BackgroundSound.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches drawables and empties the layout rooted at R.id.myMain before requesting a
        // garbage collection.
        unbindDrawables(findViewById(R.id.myMain));

        System.gc();
    }

    /**
     * Depth-first teardown: clears each background drawable's callback, recurses into the
     * children, then empties each group once its children are done.
     */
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
}
