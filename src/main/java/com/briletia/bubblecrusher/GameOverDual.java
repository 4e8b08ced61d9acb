/*
 * Shows the result screen after a two-player match. It picks the winner from the static score
 * counters of either the key mode or the time mode, chosen by the stored DualMode value, and then
 * zeroes those counters. onCreate bumps a stored visit counter, reads the sound and music switches
 * and starts the background music. One second later it wires the two buttons and the ad banner.
 * Both buttons share one clicked flag so a single press is acted on: Play Again reopens the
 * matching mode and Main Menu just finishes. Music stops in onPause and restarts in onResume, and
 * onDestroy strips the view tree.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SuppressLint({"ClickableViewAccessibility", "CommitPrefEdits"}) public class GameOverDual extends Activity {
    Animation selectorDown, selectorUp;
    // Shared press guard for both buttons: 0 lets a press through, and 1 blocks further presses
    // until the 2000 ms timer after Play Again or onResume clears it.
    int clicked = 0;
    // Cached copy of the Sound_Status preference, read once in onCreate; it gates every click
    // sound on this screen.
    boolean Sound_Status = false;
    SharedPreferences.Editor editBubble;
    SharedPreferences sharedBubble;
    int screenWidth;
    // Text scale factor, which is the screen width in dp divided by 640; it is multiplied by a
    // base size before each setTextSize call.
    float txtSizePX;
    int BOTTOMADCICK = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gameoverdual);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        // Pixels over density gives the width in dp, and dividing by 640 gives a scale. For
        // example, 1080 px at density 2.625 is about 411 dp, so txtSizePX is about 0.64, and a
        // base of 30 gives text of about 19 sp.
        txtSizePX = screenWidth / displaymetrics.density / 640;

        sharedBubble = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editBubble = sharedBubble.edit();
        // Counts entries into this screen under rate_count; the count is incremented and committed
        // synchronously before it is read back on the next line.
        int rate_count = sharedBubble.getInt("rate_count", 0);
        rate_count++;
        editBubble.putInt("rate_count", rate_count);
        editBubble.commit();

        int rateCount = sharedBubble.getInt("rate_count", 0);
        int rateModu = rateCount % SplashScreen.FULLADCOUNT;
        selectorDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.selectordown);
        selectorUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.selectorup);

        // A missing Sound_Status or Music_Status key counts as on.
        if (sharedBubble.getBoolean("Sound_Status", true)) {
            Sound_Status = true;
        }
        if (sharedBubble.getBoolean("Music_Status", true)) {
            startService(new Intent(getApplicationContext(), BackgroundSound.class));
        }
        // DualMode 1 selects the key-mode results; any other value, including a missing key read
        // as 0, selects the time-mode results.
        int key = sharedBubble.getInt("DualMode", 0);
        // Button wiring and the banner wait 1000 ms, so touches on either button before then reach
        // none of the handlers in ClickEvents.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ClickEvents();
                // The banner is only requested when remove_ads is false or absent.
                if (!sharedBubble.getBoolean("remove_ads", false)) {
                    setAdBanner2();
                }
            }
        }, 1000);
        if (key == 1) {
            setDataKeyMode();

        } else {
            setDataTimeMode();


        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (sharedBubble.getBoolean("remove_ads", false)) {
            removeAds();
        }
    }

    // Blanks the ad container by dropping its background and click listener, then makes it
    // INVISIBLE, which keeps its layout space.
    public void removeAds() {
        LinearLayout linearAds = (LinearLayout) findViewById(R.id.linearAdsDualOver);
        linearAds.setBackgroundResource(0);
        linearAds.setOnClickListener(null);
        linearAds.setVisibility(View.INVISIBLE);

    }

    // Attaches touch handlers to Play Again and Main Menu. Each handler animates on ACTION_DOWN
    // and acts on ACTION_UP, both only while clicked is 0. Each returns false, so the button's own
    // touch handling still runs.
    public void ClickEvents() {
        final Button btnPlayAgain = (Button) findViewById(R.id.btnPlayAgainDual);
        btnPlayAgain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        if (clicked == 0) {
                            btnPlayAgain.startAnimation(selectorDown);
                            if (Sound_Status) {
                                SoundManager.playSound(4, 1);
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if (clicked == 0) {
                            // Sets the lock for both buttons at once; the timer below clears it
                            // after 2000 ms, so Play Again can fire again if this screen is still
                            // showing.
                            clicked = 1;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    clicked = 0;
                                }
                            }, 2000);
                            btnPlayAgain.startAnimation(selectorUp);
                            // Waits 180 ms so the release animation is visible before the screen
                            // changes.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Here a missing DualMode defaults to 1 and reopens key mode,
                                    // and 2 reopens time mode. Any other value leaves the screen
                                    // open, with the lock released by the 2000 ms timer.
                                    if (sharedBubble.getInt("DualMode", 1) == 1) {
                                        SplashScreen.MYGLOBAL_ADS_COUNT++;
                                        startActivity(new Intent().setClass(getApplicationContext(), DualKey.class));
                                        // finish only marks the activity to close, so the two
                                        // preference writes below still run; Dual_Ads is set to 1
                                        // only on the key-mode path.
                                        finish();
                                        editBubble.putInt("Dual_Ads", 1);
                                        editBubble.commit();
                                    } else if (sharedBubble.getInt("DualMode", 1) == 2) {
                                        startActivity(new Intent().setClass(getApplicationContext(), DualTime.class));
                                        finish();
                                    }
                                }
                            }, 180);
                        }
                        break;
                    }
                }
                return false;

            }
        });

        final Button btnDualMainMenu = (Button) findViewById(R.id.btnDualMainMenu);
        btnDualMainMenu.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        if (clicked == 0) {
                            btnDualMainMenu.startAnimation(selectorDown);
                            if (Sound_Status) {
                                SoundManager.playSound(4, 1);
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if (clicked == 0) {
                            // Main Menu sets the lock without a reset timer; only onResume clears
                            // it.
                            clicked = 1;
                            btnDualMainMenu.startAnimation(selectorUp);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Finishing returns to the activity beneath this one in the
                                    // back stack; any exception thrown by finish is ignored.
                                    try {
                                        finish();
                                    } catch (Exception e) {
                                    }
                                }
                            }, 180);


                        }

                        break;
                    }
                }
                return false;
            }
        });
    }

    // Shows key-mode results from DualKey.KeyCount for player 1 and DualKey.KeyCount1 for player
    // 2. Player 1 wins only with a strictly higher count, so a tie goes to player 2. Scores always
    // get a leading 0: 7 shows as 07 and 12 as 012.
    public void setDataKeyMode() {
        RotateAnimation ranim = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotategameover);
        // Keeps the rotation's end state after it finishes instead of snapping back.
        ranim.setFillAfter(true);
        LinearLayout linearPlayer1loose = (LinearLayout) findViewById(R.id.linearplayer1loose);
        LinearLayout linearPlayer2loose = (LinearLayout) findViewById(R.id.linearplayer2loose);
        LinearLayout linearPlayer1win = (LinearLayout) findViewById(R.id.linearplayer1win);
        LinearLayout linearPlayer2win = (LinearLayout) findViewById(R.id.linearplayer2win);
        TextView txtPlayer1WinScore = (TextView) findViewById(R.id.txtPlayer1WinScore);
        TextView txtPlayer2WinScore = (TextView) findViewById(R.id.txtPlayer2WinScore);
        TextView txtPlayer1LoseScore = (TextView) findViewById(R.id.txtPlayer1LoseScore);
        TextView txtPlayer2LoseScore = (TextView) findViewById(R.id.txtPlayer2LoseScore);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Scales all four score labels to 30 times txtSizePX; the time-mode method leaves their
        // sizes as set in the layout.
        txtPlayer1WinScore.setTextSize(txtSizePX * 30);
        txtPlayer2WinScore.setTextSize(txtSizePX * 30);
        txtPlayer1LoseScore.setTextSize(txtSizePX * 30);
        txtPlayer2LoseScore.setTextSize(txtSizePX * 30);
        if (DualKey.KeyCount > DualKey.KeyCount1) {

            txtPlayer1WinScore.setText("0" + DualKey.KeyCount);
            txtPlayer2LoseScore.setText("0" + DualKey.KeyCount1);
            // Player 1 wins: the rotation is attached to player 1's win panel, to run when it is
            // next drawn, and player 2's lose panel is shown.
            linearPlayer1win.setAnimation(ranim);
            linearPlayer2loose.setVisibility(View.VISIBLE);
        } else {
            txtPlayer2WinScore.setText("0" + DualKey.KeyCount1);
            txtPlayer1LoseScore.setText("0" + DualKey.KeyCount);
            // Player 2 wins or ties: player 2's win panel is shown and the rotation is attached to
            // player 1's lose panel.
            linearPlayer2win.setVisibility(View.VISIBLE);
            linearPlayer1loose.setAnimation(ranim);
        }
        // Zeroes the counters of both modes, because they are static and would otherwise carry
        // into the next match.
        DualKey.KeyCount = 0;
        DualKey.KeyCount1 = 0;
        DualTime.KeyCount = 0;
        DualTime.KeyCount1 = 0;
    }


    // Time-mode version using DualTime.KeyCount and KeyCount1 with the same strict comparison, so
    // a tie again shows player 2 as winner. Only scores below 10 get a leading 0: 7 shows as 07
    // and 12 as 12.
    public void setDataTimeMode() {
        RotateAnimation ranim = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotategameover);
        ranim.setFillAfter(true);
        LinearLayout linearPlayer1loose = (LinearLayout) findViewById(R.id.linearplayer1loose);
        LinearLayout linearPlayer2loose = (LinearLayout) findViewById(R.id.linearplayer2loose);

        LinearLayout linearPlayer1win = (LinearLayout) findViewById(R.id.linearplayer1win);
        LinearLayout linearPlayer2win = (LinearLayout) findViewById(R.id.linearplayer2win);
        TextView txtPlayer1WinScore = (TextView) findViewById(R.id.txtPlayer1WinScore);
        TextView txtPlayer2WinScore = (TextView) findViewById(R.id.txtPlayer2WinScore);
        TextView txtPlayer1LoseScore = (TextView) findViewById(R.id.txtPlayer1LoseScore);
        TextView txtPlayer2LoseScore = (TextView) findViewById(R.id.txtPlayer2LoseScore);

        if (DualTime.KeyCount > DualTime.KeyCount1) {
            if (DualTime.KeyCount < 10) {
                txtPlayer1WinScore.setText("0" + DualTime.KeyCount);
            } else {
                txtPlayer1WinScore.setText(String.valueOf(DualTime.KeyCount));

            }
            if (DualTime.KeyCount1 < 10) {
                txtPlayer2LoseScore.setText("0" + DualTime.KeyCount1);
            } else {
                txtPlayer2LoseScore.setText(String.valueOf(DualTime.KeyCount1));
            }


            linearPlayer1win.setAnimation(ranim);
            linearPlayer2loose.setVisibility(View.VISIBLE);

        } else {
            if (DualTime.KeyCount1 < 10) {
                txtPlayer2WinScore.setText("0" + DualTime.KeyCount1);
            } else {
                txtPlayer2WinScore.setText(String.valueOf(DualTime.KeyCount1));
            }
            if (DualTime.KeyCount < 10) {
                txtPlayer1LoseScore.setText("0" + DualTime.KeyCount);
            } else {
                txtPlayer1LoseScore.setText(String.valueOf(DualTime.KeyCount));
            }
            linearPlayer2win.setVisibility(View.VISIBLE);
            linearPlayer1loose.setAnimation(ranim);
        }
        // Clears the counters of both modes, whichever mode was played, as the key-mode method
        // does.
        DualKey.KeyCount = 0;
        DualKey.KeyCount1 = 0;
        DualTime.KeyCount = 0;
        DualTime.KeyCount1 = 0;

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops the music whenever the screen leaves the foreground; onResume restarts it if music
        // is enabled.
        stopService(new Intent().setClass(getApplicationContext(), BackgroundSound.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches drawables and empties the layout rooted at R.id.myMain, then requests a garbage
        // collection.
        unbindDrawables(findViewById(R.id.myMain));

        System.gc();
    }

    // Walks the view tree depth first, clearing each background drawable's callback so the
    // drawable no longer refers to its view. Children are visited before removeAllViews, so the
    // loop's indexes stay valid while it recurses.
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

    // True when the system reports a connected active network. One without working internet
    // access still returns true.
    public final boolean isInternetOn() {

        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        NetworkInfo mNetwork = connec.getActiveNetworkInfo();

        if (mNetwork != null && mNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }

    }

    // Shows the connection dialog with one button that dismisses it. The content view is set
    // before findViewById so the button exists, and any exception while building the dialog is
    // swallowed.
    public void ConnectionDialog() {
        try {
            final Dialog dialog = new Dialog(GameOverDual.this, R.style.MyTheme);
            dialog.setContentView(R.layout.connectiondialog);
            dialog.setCancelable(true);
            dialog.show();
            Button btnPositive = (Button) dialog.findViewById(R.id.positiveButtonConnect);
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Closes the screen on any key press, not only Back, and returns false to report the key
        // as unhandled.
        finish();
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Releases the shared button lock whenever the screen comes back to the foreground.
        clicked = 0;
        // Restarts the music stopped in onPause. On first start this follows the startService in
        // onCreate, which for a running service only delivers another start request.
        if (sharedBubble.getBoolean("Music_Status", true)) {
            startService(new Intent(getApplicationContext(), BackgroundSound.class));
        }
    }

    // Rebuilds the ad container with a single banner over the rv background; existing children are
    // removed first so repeated calls do not stack banners.
    public void setAdBanner() {
        LinearLayout linearAds = (LinearLayout) findViewById(R.id.linearAdsDualOver);
        linearAds.removeAllViews();
        AdView adView = new AdView(this);

        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        adView.setAdSize(AdSize.BANNER);
        adView.setBackgroundResource(R.drawable.rv);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        linearAds.addView(adView);
    }

    // Called from onCreate. When online it fills the container with a live banner; when offline it
    // shows the rv image and a tap calls showDialog(0).
    public void setAdBanner2() {
        final LinearLayout linearAds = (LinearLayout) findViewById(R.id.linearAdsDualOver);
        linearAds.setBackgroundResource(0);
        if (isInternetOn()) {
            try {
                // Exceptions from the banner setup are dropped here, leaving the container blank.
                RealAdMob(linearAds);
            } catch (Exception e) {
            }
        } else {
            linearAds.setBackgroundResource(R.drawable.rv);
            linearAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    showDialog(0);
                }
            });
        }
    }

    // For Ads
    private void RealAdMob(LinearLayout linearAds) {
        // Clears children and background before adding the banner, so the ad view is the only
        // child; failures are printed and otherwise ignored.
        try {
            BOTTOMADCICK = 6;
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
                    if (isInternetOn()) {
                    } else {

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Builds a full-screen promotion dialog. One of four images is picked by shuffling 0..3 and
    // reading the first element. When online, a tap on the image opens the link for that same
    // index; otherwise it shows dialog 2. Continue starts DualKey and closes this screen.
    private void fullAdsDialog() {
        final Dialog dialog = new Dialog(GameOverDual.this, R.style.AdsDialog);
        dialog.setContentView(R.layout.full_ads_dialog);

        final Button btn_continue = (Button) dialog.findViewById(R.id.btnMoreContinue);
        final ImageView imgPromoteAd = (ImageView) dialog.findViewById(R.id.imgPromoteAD);
        final List<Integer> aList = new LinkedList<Integer>();
        for (int i = 0; i <= 3; i++) {
            aList.add(i);
        }
        // Shuffling and then reading element 0 gives each of the four indexes an equal chance; the
        // list is kept so the click handler reuses the same pick.
        Collections.shuffle(aList);
        if (aList.get(0) == 0) {
            imgPromoteAd.setBackgroundResource(R.drawable.full_bestalarm);
        } else if (aList.get(0) == 1) {
            imgPromoteAd.setBackgroundResource(R.drawable.full_car);
        } else if (aList.get(0) == 2) {
            imgPromoteAd.setBackgroundResource(R.drawable.full_finger);
        } else if (aList.get(0) == 3) {
            imgPromoteAd.setBackgroundResource(R.drawable.full_tiny);
        }

        imgPromoteAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the sound and the link, so it closes even when
                // the device is offline.
                dialog.dismiss();
                if (Sound_Status) {
                    SoundManager.playSound(4, 1);
                }
                if (isInternetOn()) {

                    if (aList.get(0) == 0) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.example.phonesecurity")));
                    } else if (aList.get(0) == 1) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.example.extremecarparking")));
                    } else if (aList.get(0) == 2) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.example.fingerslayer")));
                    } else if (aList.get(0) == 3) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.example.tinyballvsevildevil")));
                    }
                } else {
                    showDialog(2);
                }
            }
        });
        dialog.setCancelable(true);
        // Continue text is 32 times the screen scale factor.
        btn_continue.setTextSize(32 * txtSizePX);

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Sound_Status) {

                    SoundManager.playSound(4, 1);
                }
                dialog.dismiss();
                startActivity(new Intent().setClass(getApplicationContext(), DualKey.class));
                finish();
            }
        });
        dialog.show();
    }

    // Only id 2 is handled, and its dialog is built, shown and wired right here. The method
    // returns null for every id, including 0 and 2.
    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id) {
            case 2: {
                try {
                    final Dialog dialogconnect = new Dialog(this, R.style.MyTheme);
                    dialogconnect.setContentView(R.layout.connectiondialog);
                    dialogconnect.setCancelable(true);

                    dialogconnect.show();
                    Button btnOk = (Button) dialogconnect.findViewById(R.id.positiveButtonConnect);
                    btnOk.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The OK button plays the click sound when enabled, then dismisses.
                            if (Sound_Status) {
                                SoundManager.playSound(4, 1);
                            }
                            dialogconnect.dismiss();
                        }
                    });
                    break;
                } catch (Exception e) {

                }

            }

        }
        return null;

    }

    // Rate Us option
    public void showRateDialog(final Context mContext) {
        // Builds a two-button rating prompt on the given context. The negative slot carries Rate!
        // and opens the app's store page, and the positive slot only dismisses. Because it is not
        // cancelable, Back or an outside touch cannot close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("** Please Review Us **");
        builder.setMessage("Please take a moment to rate this Application. Simply click the rate button below and you will be taken to the Google Play Store.");

        builder.setNegativeButton("Rate!", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.bubblecrusher")));
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("Maybe Later", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();
    }

}
