package roid.spikesroid.tv_remote_for_toshiba;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.g;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity registers itself as the recognizer's listener in startListening, so every speech
 * callback below runs on this instance and updates its views directly.
 */
public class VoiceCmd extends android.support.v7.app.AppCompatActivity implements RecognitionListener
{
    /**
     * Localised texts are copied from resources in onCreate. They are static, so they hold
     * whatever the most recently created instance loaded. repeatCommand reads the four volume and
     * seek messages when it builds its status line.
     */
    static String noVoiceMsg, connErrorTitle, connErrorMsg, sayCloseText, decreaseVolMsg, increaseVolMsg, forwardMovMsg,
            backwardMovMsg, appName, notificationTitle, presentStatus, notPresentStatus, settingsTitle, newLabel;
    /**
     * Static so that the static setFullScreen can reach it. It must be assigned before
     * setFullScreen runs, and onCreate assigns it first.
     */
    static RelativeLayout footerLayout;
    /**
     * The window whose flags setFullScreen changes. onCreate assigns it from getWindow() before
     * its first setFullScreen call.
     */
    static Window activityWindow;
    private ImageButton speakButton;
    private TextView statusText;
    private ImageButton helpButton;
    Intent recognizerIntent;
    ProgressBar progressBar;
    ArrayList<String> resultList;
    /**
     * A countdown built in onCreate from listenMillis (12 s) and tickMillis (1 s). When it
     * finishes it calls finishActivity(1).
     */
    private ExitTimer listenTimer;
    private final long listenMillis = 12000;
    private final long tickMillis = 1000;
    Animation exitAnimation;
    ImageButton infoButton;
    TableRow adContainer;
    /**
     * Adds one flag and clears the opposite one, so the window never keeps both FLAG_FULLSCREEN
     * and FLAG_FORCE_NOT_FULLSCREEN. The footer then asks for a new layout pass, which lets it
     * re-measure against the changed window height.
     */
    public static void setFullScreen(boolean isFullScreen)
    {
        if(isFullScreen)
        {
            activityWindow.addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activityWindow.clearFlags( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        else
        {
            activityWindow.addFlags( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            activityWindow.clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        footerLayout.requestLayout();
    }
    /**
     * Maps a SpeechRecognizer error constant to fixed English text for the status line. Codes
     * outside the listed constants fall to the default retry message. onError is the caller.
     */
    public static String getErrorMessage(int errorCode)
    {
        String result;
        switch (errorCode)
        {
            case SpeechRecognizer.ERROR_AUDIO:
                result = "Audio recording error";
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                result = "Error";
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                result = "Insufficient permissions";
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                result = "Network error";
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                result = "Network timeout";
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                result = "No match";
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                result = "RecognitionService busy";
                break;
            case SpeechRecognizer.ERROR_SERVER:
                result = "error from server";
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                result = "No speech input";
                break;
            default:
                result = "Didn't understand, please try again.";
                break;
        }
        return result;
    }
    /**
     * Looks up an animation resource by a small integer id. Ids with no case return null. The ids
     * used in this class are 11, 12 and 13 for the feature buttons and 6 for animateViewsIn.
     */
    private Animation getAnimation(int animId)
    {
        Animation anim = null;
        switch (animId)
        {
            case 1:
                anim = AnimationUtils.loadAnimation(VoiceCmd.this, R.anim.fade);
                break;
            case 14:
                anim = AnimationUtils.loadAnimation(VoiceCmd.this, R.anim.fade_in);
                break;
            case 3:
                anim = AnimationUtils.loadAnimation(VoiceCmd.this, R.anim.wave_scale);
                break;
            case 0:
                anim = AnimationUtils.loadAnimation(VoiceCmd.this, R.anim.shake);
                break;
            case 5:
                anim = AnimationUtils.loadAnimation(VoiceCmd.this, R.anim.zoom_enter);
                break;
            case 11:
                anim = AnimationUtils.loadAnimation(VoiceCmd.this, R.anim.bounce11);
                break;
            case 12:
                anim = AnimationUtils.loadAnimation(VoiceCmd.this, R.anim.bounce12);
                break;
            case 13:
                anim = AnimationUtils.loadAnimation(VoiceCmd.this, R.anim.bounce13);
                break;
            case 2:
                anim = AnimationUtils.loadAnimation(VoiceCmd.this, R.anim.slide_left);
                break;
            case 6:
                anim = AnimationUtils.loadAnimation(VoiceCmd.this, R.anim.slide_right);
                break;
            case 7:
                anim = AnimationUtils.loadAnimation(VoiceCmd.this, R.anim.bounce1);
                break;
            case 4:
                anim = AnimationUtils.loadAnimation(VoiceCmd.this, R.anim.hold);
                break;
        }
        return anim;
    }
    /**
     * Side output of countOccurrences. Each call overwrites it, so after a chain of || calls it
     * holds the count from the last call that actually ran. If "plus" matches, the short-circuit
     * skips the "class" and "+" calls, and matchCount keeps the "plus" count.
     */
    int matchCount=0;
    /**
     * Counts the non-overlapping places where word occurs in text and leaves that count in matchCount.
     * The return value is only 0 or 1. "plus plus" searched for "plus" sets matchCount to 2 and
     * returns 1. word must not be empty.
     */
    public int countOccurrences(String text, String word)
    {
        int lastIndex = 0;
        int count = 0;
        while(true)
        {
            // Searches only the part of text after the previous match. Because of this, matches
            // never overlap: "aaa" searched for "aa" counts 1, not 2.
            int index = (text.substring(lastIndex, text.length())).indexOf(word);
            if(index != -1)
            {
                count = count+1 ;
                // Moves the search start past the whole match. For "plus plus": the first index is
                // 0, so lastIndex becomes 4. Then " plus" gives index 1, so lastIndex becomes 9.
                // The empty remainder gives -1 and the loop stops with count 2.
                lastIndex = lastIndex + index + word.length();
            } else
            {
                break;
            }
        }
        matchCount = count ;
        return (count==0)?0:1;
    }
    String pendingCommand = null;
    /**
     * Sets a progress text only for key codes "47", "48", "19" and "12". Other codes, such as the
     * program keys "33" and "34", leave the status line as it was. It then sends the key count
     * times without blocking the caller. A count of 0 or less sends nothing.
     */
    public void repeatCommand(final String keyCode, final int count)
    {
        if (keyCode.equals("47"))
        {
            statusText.setText(increaseVolMsg + " " + count + "...");
        }
        else if (keyCode.equals("48"))
        {
            statusText.setText(decreaseVolMsg + " " + count + "...");
        }
        else if (keyCode.equals("19"))
        {
            statusText.setText(forwardMovMsg + " " + count + "...");
        }
        else if (keyCode.equals("12"))
        {
            statusText.setText(backwardMovMsg + " " + count + "...");
        }
        // A MainActivity constructed directly. It serves here only as the object whose sendKey is
        // called with this screen's cmdContext.
        final MainActivity activity = new MainActivity() ;
        // The loop runs on its own thread, so the sleeps between presses keep the screen
        // responsive: 10 presses in connection mode 1 take about 3 seconds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sets the pause between presses. It starts at 135 ms and becomes 300 ms once
                // connectionMode reads 1. The mode is checked on every press, so a change during
                // the loop affects the later presses. For example, 5 presses in mode 0 take about
                // 675 ms.
                int delay = 135 ;
                for(int press=1;press <= count; press++)
                {
                    if(MainActivity.Globals.connectionMode==1)
                    {
                        delay = 300 ;
                    }
                    activity.sendKey(keyCode, cmdContext);
                    try
                    {
                        // An interrupt only cuts this pause short. The loop carries on and still
                        // sends the rest of the count.
                        Thread.sleep(delay);
                    }
                    catch(InterruptedException ie) {
                    }
                }
            }
        }).start();
    }
    /**
     * Waits msec on a pool thread, then in onPostExecute reveals four views of featuresDialog,
     * each with the come_out animation. The views are looked up only when hintStatus is 1, so
     * callers must pass 1. showFeaturesDialog passes 1 with a 2500 ms delay.
     */
    @SuppressLint("NewApi")
    public void animatePairingHint(final int msec, final int hintStatus)
    {
        AsyncTask<Void, Void, Void> task =
                new AsyncTask<Void, Void, Void>() {
                    int flag = 0;
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            Thread.sleep(msec);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    protected void onPostExecute(Void result) {
                        // The delay may outlast the screen. Once the activity is finishing, the
                        // views are left untouched.
                        if (!isFinishing()) {
                            ImageView pointingHandImg = null;
                            TextView writeToUs = null, pairingTxt4 = null, pairingTxt5 = null;
                            if (hintStatus == 1) {
                                pointingHandImg = (ImageView) featuresDialog.findViewById(R.id.pointingHand);
                                writeToUs = (TextView) featuresDialog.findViewById(R.id.writeToUs);
                                pairingTxt4 = (TextView) featuresDialog.findViewById(R.id.pairingTxt4);
                                pairingTxt5 = (TextView) featuresDialog.findViewById(R.id.pairingTxt5);
                            }
                            writeToUs.setVisibility(View.VISIBLE);
                            writeToUs.startAnimation(AnimationUtils.loadAnimation(
                                    VoiceCmd.this, R.anim.come_out));
                            pairingTxt4.setVisibility(View.VISIBLE);
                            pairingTxt4.startAnimation(AnimationUtils.loadAnimation(
                                    VoiceCmd.this, R.anim.come_out));
                            pairingTxt5.setVisibility(View.VISIBLE);
                            pairingTxt5.startAnimation(AnimationUtils.loadAnimation(
                                    VoiceCmd.this, R.anim.come_out));
                            pointingHandImg.setVisibility(View.VISIBLE);
                            pointingHandImg.startAnimation(AnimationUtils.loadAnimation(
                                    VoiceCmd.this, R.anim.come_out));
                        }
                    }
                };

        // Use the thread pool executor where the API supports it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        else task.execute((Void[]) null);
    }
    /**
     * Plays a three-stage hint, where each stage schedules the next one 4500 ms later by calling
     * this method again. showVoiceGuide starts it with stage 1 after 2000 ms. At 2 s hand1 bounces
     * in. At 6.5 s hand1 is hidden and hand2 bounces in. At 11 s hand2 is hidden.
     */
    @SuppressLint("NewApi")
    public void animateHands(final int voiceGuideStatus, final int msec)
    {
        AsyncTask<Void, Void, Void> task =
                new AsyncTask<Void, Void, Void>() {
                    int flag = 0;
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            Thread.sleep(msec);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    protected void onPostExecute(Void result) {
                        // Every stage checks isFinishing, so leaving the screen stops the chain:
                        // no later stage is scheduled from a finishing activity.
                        if (!isFinishing()) {
                            ImageView hand1img = (ImageView) findViewById(R.id.hand1);
                            ImageView hand2img = (ImageView) findViewById(R.id.hand2);

                            if (voiceGuideStatus == 1) {
                                hand1img.setVisibility(View.VISIBLE);
                                hand1img.startAnimation(AnimationUtils.loadAnimation(
                                        VoiceCmd.this, R.anim.bounce_from_right));
                                // The recursive call happens here in onPostExecute, on the UI
                                // thread. Each stage's AsyncTask starts after the previous stage
                                // has already drawn its hand.
                                animateHands(2, 4500);
                            } else if (voiceGuideStatus == 2) {
                                hand1img.setAnimation(null);hand1img.setVisibility(View.GONE);
                                hand2img.setVisibility(View.VISIBLE);
                                hand2img.startAnimation(AnimationUtils.loadAnimation(
                                        VoiceCmd.this, R.anim.bounce_from_left));
                                // Stage 3 only hides hand2 and schedules nothing, which ends the
                                // sequence.
                                animateHands(3, 4500);
                            } else if (voiceGuideStatus == 3) {
                                hand2img.setAnimation(null);hand2img.setVisibility(View.GONE);
                            }
                        }
                    }
                };

        // Use the thread pool executor where the API supports it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        else task.execute((Void[]) null);
    }
    /**
     * Shows an explanation dialog before the RECORD_AUDIO request. Its single button makes the
     * request and closes the dialog. The request code sent is the field permissionRequestCode (0),
     * not rqID, and onRequestPermissionsResult matches on case 0.
     */
    public void showPermissionDialog(final Context context, String title, String msg,
                                                                                int rqID)
    {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.permission_dlg);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        // The margin is 25 dp converted to pixels. At density 2.0 that is 50 px, so on a 1080 px
        // wide display the dialog is 1030 px wide.
        int margin = (int)(25 * density);
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // Copies the window's current attributes first, so that only the width changes and the
        // other settings stay.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = display.getWidth() - margin ;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Button cancelbtn = (Button) dialog.findViewById(R.id.cancelbtn);
        TextView faq = (TextView) dialog.findViewById(R.id.faq);
        TextView msgText = (TextView) dialog.findViewById(R.id.msg);
        faq.setText(title);
        msgText.setText(msg);
        RelativeLayout contact = (RelativeLayout) dialog.findViewById(R.id.contact);
        // Theme settings "1" and "2" get the light colours, and "3" to "5" get the dark ones. Any
        // other value keeps the colours from the layout.
        if(MainActivity.Globals.themeSetting.equals("1") || MainActivity.Globals.themeSetting.equals("2"))
        {
            msgText.setTextColor(Color.parseColor("#57696F"));
            contact.setBackgroundColor(Color.parseColor("#EBF1F5"));
        }
        else if(MainActivity.Globals.themeSetting.equals("3") || MainActivity.Globals.themeSetting.equals("4")
                || MainActivity.Globals.themeSetting.equals("5"))
        {
            msgText.setTextColor(Color.parseColor("#9D9D9D"));
            contact.setBackgroundResource(R.drawable.basic_rect_filled);
        }
        cancelbtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                ActivityCompat.requestPermissions(VoiceCmd.this, new String[]{Manifest.permission.RECORD_AUDIO}, permissionRequestCode);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Builds the features dialog and stores it, with this activity, in featuresDialog and
     * dialogContext. applyDialogTheme, animatePairingHint, animateFeaturesIn and
     * featureClickListener all read these fields, so they work only after this method has run. The
     * theme argument is not read. Colours come from MainActivity.Globals.themeSetting.
     */
    void showFeaturesDialog(int theme)
    {
        dialogContext = this ;
        featuresDialog = new Dialog(this);
        featuresDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        featuresDialog.setContentView(R.layout.all_feature_dialog);
        String featD = getResources().getString(R.string.featDesD);
        final MainActivity activity = new MainActivity()  ;
        featuresLayout = (LinearLayout) featuresDialog.findViewById(R.id.features);
        Button canbtn = (Button) featuresDialog.findViewById(R.id.canbtn);

        featuresDialog.setTitle(featD);
        // Theme settings "1" and "2" get dialog theme 1, and "3" and "4" get dialog theme 2. Every
        // other value, including "5", keeps the layout's own colours.
        if(MainActivity.Globals.themeSetting.equals("1") || MainActivity.Globals.themeSetting.equals("2"))
        {
            applyDialogTheme(1);
        }
        else if(MainActivity.Globals.themeSetting.equals("3") || MainActivity.Globals.themeSetting.equals("4"))
        {
            applyDialogTheme(2);
        }
        final TextView pairingTxt4 = (TextView) featuresDialog.findViewById(R.id.pairingTxt4);
        // Opens a chooser for an email draft whose subject is the app name and whose body is
        // MainActivity.getDeviceInfo for this screen. The touch highlight set on press is cleared
        // here.
        pairingTxt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pairingTxt4.setBackgroundColor(Color.TRANSPARENT);
                Intent email = new Intent(Intent.ACTION_SEND);

                email.setType("plain/text");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                email.putExtra(android.content.Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name));
                email.putExtra(Intent.EXTRA_TEXT, activity.getDeviceInfo(VoiceCmd.this));
                startActivity(Intent.createChooser(email, "Choose an Email client"));
            }
        });
        // Colours the text on ACTION_DOWN as press feedback. Returning false lets the event
        // continue, so the click listener above still fires.
        pairingTxt4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pairingTxt4.setBackgroundColor(Color.parseColor("#778080FF"));
                }
                return false;
            }
        });
        final ImageView pointingHandImg = (ImageView) featuresDialog.findViewById(R.id.pointingHand);
        pointingHandImg.startAnimation(AnimationUtils.loadAnimation(VoiceCmd.this, R.anim.shake_slow_y));
        // The pairing and contact hints appear 2.5 s after the dialog is built, while the pointing
        // hand shakes in the meantime.
        animatePairingHint(2500,1) ;

        float density = appContext.getResources().getDisplayMetrics().density;
        Display display = ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        lp.copyFrom(featuresDialog.getWindow().getAttributes());
        // Fills nearly the whole screen: width minus 4 dp and height minus 32 dp. At density 3 on
        // a 1080 x 1920 display the dialog is 1068 x 1824 px.
        lp.width = display.getWidth() - (int)(4*density) ;
        lp.height = display.getHeight() - (int)(32*density) ;
        featuresDialog.getWindow().setAttributes(lp);

        TextView info = (TextView) featuresDialog.findViewById(R.id.info);
        final ImageButton drop1, drop2,drop3, drop4, drop5, drop6, drop7, drop8, drop9, drop10, drop11, drop12;
        drop1 = (ImageButton) featuresDialog.findViewById(R.id.drop1);
        drop2 = (ImageButton) featuresDialog.findViewById(R.id.drop2);
        drop3 = (ImageButton) featuresDialog.findViewById(R.id.drop3);
        drop4 = (ImageButton) featuresDialog.findViewById(R.id.drop4);
        drop5 = (ImageButton) featuresDialog.findViewById(R.id.drop5);
        drop6= (ImageButton) featuresDialog.findViewById(R.id.drop6);
        drop7 = (ImageButton) featuresDialog.findViewById(R.id.drop7);
        drop8 = (ImageButton) featuresDialog.findViewById(R.id.drop8);
        drop9 = (ImageButton) featuresDialog.findViewById(R.id.drop9);
        drop10 = (ImageButton) featuresDialog.findViewById(R.id.drop10);
        drop11 = (ImageButton) featuresDialog.findViewById(R.id.drop11);
        drop12 = (ImageButton) featuresDialog.findViewById(R.id.drop12);
        questionButton = (ImageButton) featuresDialog.findViewById(R.id.question);
        // All twelve feature buttons share one listener, which expands the list view of the
        // features and gives a short vibration.
        drop1.setOnClickListener(featureClickListener);
        drop2.setOnClickListener(featureClickListener);
        drop3.setOnClickListener(featureClickListener);
        drop4.setOnClickListener(featureClickListener);
        drop5.setOnClickListener(featureClickListener);
        drop6.setOnClickListener(featureClickListener);
        drop7.setOnClickListener(featureClickListener);
        drop8.setOnClickListener(featureClickListener);
        drop9.setOnClickListener(featureClickListener);
        drop10.setOnClickListener(featureClickListener);
        drop11.setOnClickListener(featureClickListener);
        drop12.setOnClickListener(featureClickListener);
        // Bounce animations 11, 12 and 13 repeat in groups of three, so neighbouring buttons start
        // out of step.
        drop1.startAnimation(getAnimation(11));
        drop2.startAnimation(getAnimation(12));
        drop3.startAnimation(getAnimation(13));
        drop4.startAnimation(getAnimation(11));
        drop5.startAnimation(getAnimation(12));
        drop6.startAnimation(getAnimation(13));
        drop7.startAnimation(getAnimation(11));
        drop8.startAnimation(getAnimation(12));
        drop9.startAnimation(getAnimation(13));
        drop10.startAnimation(getAnimation(11));
        drop11.startAnimation(getAnimation(12));
        drop12.startAnimation(getAnimation(13));
        questionButton.startAnimation(AnimationUtils.loadAnimation(VoiceCmd.this, R.anim.fadein_slow));
        info.startAnimation(AnimationUtils.loadAnimation(VoiceCmd.this, R.anim.fadein_slow));
        questionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                animateFeaturesIn();
            }
        });
        ImageButton help = (ImageButton) featuresDialog.findViewById(R.id.help);
        help.startAnimation(AnimationUtils.loadAnimation(VoiceCmd.this, R.anim.fadein_slow));
        help.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent aboutIntent= new Intent(appContext, About.class);
                appContext.startActivity(aboutIntent);
            }
        });
        // Closing the dialog records that the first run is done ("firstTimeInstallDetection" set
        // to "1") and stores the current version code. applyLanguage reads the first of these to
        // choose between the system locale and the manual language. If the package lookup fails,
        // the stored version is "0".
        canbtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(VoiceCmd.this);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("firstTimeInstallDetection", "1");
                editor.commit();
                int versionCode = 0;
                try
                {
                    versionCode = getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
                }
                catch (PackageManager.NameNotFoundException e)
                {
                }
                editor.putString("versionDetection", String.valueOf(versionCode));
                editor.commit();
                featuresDialog.dismiss();
                // A vibrator setting of "2" turns the 80 ms buzz off here, as it does in every
                // other handler in this class.
                if(!MainActivity.Globals.vibratorSetting.equals("2"))
                {
                    vibrator.vibrate(80L);
                }
            }
        });
        featuresDialog.show();
    }
    /**
     * Set in onCreate. dispatchKeyEvent uses it to send the volume key codes.
     */
    MainActivity mainActivity;
    /**
     * A pendingRefresh value of 1 makes the next onResume replay animateViewsIn once and then
     * clear the flag.
     */
    int modeFlag=0, pendingRefresh=0 ;
    /**
     * Reads the side-key preference again on every key event, so a change made in settings applies
     * without restarting the screen. Unless the value is "2", each ACTION_DOWN of a hardware
     * volume key sends "47" (up) or "48" (down) and is consumed. A held key repeats ACTION_DOWN
     * and so sends repeatedly. Any other event goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        MainActivity.Globals.sideKeyVolumeSetting = PreferenceManager.getDefaultSharedPreferences(this).getString(
                "sideKeyVolCntrl_on_off", "") ;
        if(MainActivity.Globals.sideKeyVolumeSetting!=null && !MainActivity.Globals.sideKeyVolumeSetting.equals("2"))
        {
            if(event.getAction() == KeyEvent.ACTION_DOWN)
            {
                if(event.getKeyCode()==KeyEvent.KEYCODE_VOLUME_UP)
                {
                    mainActivity.sendKey("47", cmdContext);
                    return true;
                }
                else if(event.getKeyCode()==KeyEvent.KEYCODE_VOLUME_DOWN)
                {
                    mainActivity.sendKey("48", cmdContext);
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
    int stateFlag =0 ;
    int progressMax = 10;
    int firstResume = 0 ;
    /**
     * The context passed to every sendKey call. onCreate sets it to this activity.
     */
    Context cmdContext=null;
    int purchaseState = 0 ;
    int pairingDelay = 3000, pairingTimeout = 6000 ;
    int extraFlag=0, extraCounter=0;
    /**
     * Shared by the twelve feature buttons. It switches the dialog to the sliding list and gives
     * feedback unless vibration is turned off.
     */
    View.OnClickListener featureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            animateFeaturesIn();
            if (!MainActivity.Globals.vibratorSetting.equals("2"))
            {
                vibrator.vibrate(80L);
            }
        }
    };
    View.OnClickListener vibrateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            new MainActivity();
            if (!MainActivity.Globals.vibratorSetting.equals("2"))
            {
                vibrator.vibrate(80L);
            }
        }
    };
    Vibrator vibrator;
    LinearLayout featuresLayout;
    /**
     * The dialog built by showFeaturesDialog. Every method that calls findViewById on it depends
     * on that method having run first.
     */
    Dialog featuresDialog;
    Context dialogContext;
    Context appContext;
    ImageButton questionButton;
    /**
     * adFailCount counts banner load failures for the life of this activity. loadBannerAd retries
     * only while the count is at most MainActivity.Globals.maxAdRetries.
     */
    int retryCount=0, adFailCount=0;
    /**
     * Restyles the features dialog. Theme 1 sets light colours, icons, backgrounds and padding for
     * every row. Theme 2 changes only a few colours and icons. Callers pass only 1 or 2. Any other
     * value leaves color at 0, and that is the value text1 to text12 receive below.
     */
    public void applyDialogTheme(int theme){
        int color = 0 ;
        float density = getResources().getDisplayMetrics().density;
        // Buttons get 15 dp of padding and feature rows get 5 dp. At density 2 these are 30 px and
        // 10 px.
        int buttonPadding = (int)(15*density), layoutPadding = (int)(5*density);
        LinearLayout features = (LinearLayout) featuresDialog.findViewById(R.id.features);
        Button canbtn = (Button) featuresDialog.findViewById(R.id.canbtn);
        TextView info = (TextView) featuresDialog.findViewById(R.id.info);
        TextView writeToUs = (TextView) featuresDialog.findViewById(R.id.writeToUs);
        TextView pairingTxt4 = (TextView) featuresDialog.findViewById(R.id.pairingTxt4);
        TextView pairingTxt5 = (TextView) featuresDialog.findViewById(R.id.pairingTxt5);
        TextView text1 = (TextView) featuresDialog.findViewById(R.id.text1);
        TextView text2 = (TextView) featuresDialog.findViewById(R.id.text2);
        TextView text3 = (TextView) featuresDialog.findViewById(R.id.text3);
        TextView text4 = (TextView) featuresDialog.findViewById(R.id.text4);
        TextView text5 = (TextView) featuresDialog.findViewById(R.id.text5);
        TextView text6 = (TextView) featuresDialog.findViewById(R.id.text6);
        TextView text7 = (TextView) featuresDialog.findViewById(R.id.text7);
        TextView text8 = (TextView) featuresDialog.findViewById(R.id.text8);
        TextView text9 = (TextView) featuresDialog.findViewById(R.id.text9);
        TextView text10 = (TextView) featuresDialog.findViewById(R.id.text10);
        TextView text11 = (TextView) featuresDialog.findViewById(R.id.text11);
        TextView text12 = (TextView) featuresDialog.findViewById(R.id.text12);
        View bar1 = (View) featuresDialog.findViewById(R.id.bar1);

        final ImageButton drop1 = (ImageButton) featuresDialog.findViewById(R.id.drop1);
        final ImageButton drop2 = (ImageButton) featuresDialog.findViewById(R.id.drop2);
        final ImageButton drop3 = (ImageButton) featuresDialog.findViewById(R.id.drop3);
        final ImageButton drop4 = (ImageButton) featuresDialog.findViewById(R.id.drop4);
        final ImageButton drop5 = (ImageButton) featuresDialog.findViewById(R.id.drop5);
        final ImageButton drop6 = (ImageButton) featuresDialog.findViewById(R.id.drop6);
        final ImageButton drop7 = (ImageButton) featuresDialog.findViewById(R.id.drop7);
        final ImageButton drop8 = (ImageButton) featuresDialog.findViewById(R.id.drop8);
        final ImageButton drop9 = (ImageButton) featuresDialog.findViewById(R.id.drop9);
        final ImageButton drop10 = (ImageButton) featuresDialog.findViewById(R.id.drop10);
        final ImageButton drop11 = (ImageButton) featuresDialog.findViewById(R.id.drop11);
        final ImageButton drop12 = (ImageButton) featuresDialog.findViewById(R.id.drop12);
        final ImageButton help = (ImageButton) featuresDialog.findViewById(R.id.help);
        final ImageButton question = (ImageButton) featuresDialog.findViewById(R.id.question);

        final RelativeLayout feat1 = (RelativeLayout) featuresDialog.findViewById(R.id.feat1);
        final RelativeLayout feat2 = (RelativeLayout) featuresDialog.findViewById(R.id.feat2);
        final RelativeLayout feat3 = (RelativeLayout) featuresDialog.findViewById(R.id.feat3);
        final RelativeLayout feat4 = (RelativeLayout) featuresDialog.findViewById(R.id.feat4);
        final RelativeLayout feat5 = (RelativeLayout) featuresDialog.findViewById(R.id.feat5);
        final RelativeLayout feat6 = (RelativeLayout) featuresDialog.findViewById(R.id.feat6);
        final RelativeLayout feat7 = (RelativeLayout) featuresDialog.findViewById(R.id.feat7);
        final RelativeLayout feat8 = (RelativeLayout) featuresDialog.findViewById(R.id.feat8);
        final RelativeLayout feat9 = (RelativeLayout) featuresDialog.findViewById(R.id.feat9);
        final RelativeLayout feat10 = (RelativeLayout) featuresDialog.findViewById(R.id.feat10);
        final RelativeLayout feat11 = (RelativeLayout) featuresDialog.findViewById(R.id.feat11);
        final RelativeLayout feat12 = (RelativeLayout) featuresDialog.findViewById(R.id.feat12);
        final ImageButton drop1Line = (ImageButton) featuresDialog.findViewById(R.id.drop1Line);
        final ImageButton drop2Line = (ImageButton) featuresDialog.findViewById(R.id.drop2Line);
        final ImageButton drop3Line = (ImageButton) featuresDialog.findViewById(R.id.drop3Line);
        final ImageButton drop4Line = (ImageButton) featuresDialog.findViewById(R.id.drop4Line);
        final ImageButton drop5Line = (ImageButton) featuresDialog.findViewById(R.id.drop5Line);
        final ImageButton drop6Line = (ImageButton) featuresDialog.findViewById(R.id.drop6Line);
        final ImageButton drop7Line = (ImageButton) featuresDialog.findViewById(R.id.drop7Line);
        final ImageButton drop8Line = (ImageButton) featuresDialog.findViewById(R.id.drop8Line);
        final ImageButton drop9Line = (ImageButton) featuresDialog.findViewById(R.id.drop9Line);
        final ImageButton drop10Line = (ImageButton) featuresDialog.findViewById(R.id.drop10Line);
        final ImageButton drop11Line = (ImageButton) featuresDialog.findViewById(R.id.drop11Line);
        final ImageButton drop12Line = (ImageButton) featuresDialog.findViewById(R.id.drop12Line);

        if(theme == 1)
        {
            color = Color.parseColor("#57696F");
            help.setImageResource(R.drawable.help33_white);
            question.setImageResource(R.drawable.abt_w);
            canbtn.setTextColor(Color.parseColor("#57696F"));
            bar1.setBackgroundColor(Color.parseColor("#D0D0D0"));
            features.setBackgroundColor(Color.parseColor("#EBF1F5"));
            info.setTextColor(Color.parseColor("#57696F"));
            writeToUs.setTextColor(Color.parseColor("#57696F"));
            pairingTxt4.setTextColor(Color.parseColor("#57696F"));
            pairingTxt5.setTextColor(Color.parseColor("#57696F"));

            drop1.setImageResource(R.drawable.side_button_white_w);
            drop2.setImageResource(R.drawable.mic_menu2_w);
            drop3.setImageResource(R.drawable.dlna_white_icon_w);
            drop4.setImageResource(R.drawable.ir_icon_white_w);
            drop5.setImageResource(R.drawable.sleep_www);
            drop6.setImageResource(R.drawable.macro1_ww);
            drop7.setImageResource(R.drawable.myeditfeature_white_w);
            drop8.setImageResource(R.drawable.ring_white_w);
            drop9.setImageResource(R.drawable.hand_icon_white_w);
            drop10.setImageResource(R.drawable.custo_w);
            drop11.setImageResource(R.drawable.favu_w);
            drop12.setImageResource(R.drawable.lang1_w);

            feat1.setBackgroundResource(R.drawable.rectangle_shadow_blue);
            feat2.setBackgroundResource(R.drawable.rectangle_shadow_blue);
            feat3.setBackgroundResource(R.drawable.rectangle_shadow_blue);
            feat4.setBackgroundResource(R.drawable.rectangle_shadow_blue);
            feat5.setBackgroundResource(R.drawable.rectangle_shadow_blue);
            feat6.setBackgroundResource(R.drawable.rectangle_shadow_blue);
            feat7.setBackgroundResource(R.drawable.rectangle_shadow_blue);
            feat8.setBackgroundResource(R.drawable.rectangle_shadow_blue);
            feat9.setBackgroundResource(R.drawable.rectangle_shadow_blue);
            feat10.setBackgroundResource(R.drawable.rectangle_shadow_blue);
            feat11.setBackgroundResource(R.drawable.rectangle_shadow_blue);
            feat12.setBackgroundResource(R.drawable.rectangle_shadow_blue);

            drop1Line.setImageResource(R.drawable.side_button_white_w);
            drop2Line.setImageResource(R.drawable.mic_menu2_w);
            drop3Line.setImageResource(R.drawable.dlna_white_icon_w);
            drop4Line.setImageResource(R.drawable.ir_icon_white_w);
            drop5Line.setImageResource(R.drawable.sleep_www);
            drop6Line.setImageResource(R.drawable.macro1_ww);
            drop7Line.setImageResource(R.drawable.myeditfeature_white_w);
            drop8Line.setImageResource(R.drawable.ring_white_w);
            drop9Line.setImageResource(R.drawable.hand_icon_white_w);
            drop10Line.setImageResource(R.drawable.custo_w);
            drop11Line.setImageResource(R.drawable.favu_w);
            drop12Line.setImageResource(R.drawable.lang1_w);
            drop1Line.setBackgroundResource(R.drawable.round_selector);
            drop2Line.setBackgroundResource(R.drawable.round_selector);
            drop3Line.setBackgroundResource(R.drawable.round_selector);
            drop4Line.setBackgroundResource(R.drawable.round_selector);
            drop5Line.setBackgroundResource(R.drawable.round_selector);
            drop6Line.setBackgroundResource(R.drawable.round_selector);
            drop7Line.setBackgroundResource(R.drawable.round_selector);
            drop8Line.setBackgroundResource(R.drawable.round_selector);
            drop9Line.setBackgroundResource(R.drawable.round_selector);
            drop10Line.setBackgroundResource(R.drawable.round_selector);
            drop11Line.setBackgroundResource(R.drawable.round_selector);
            drop12Line.setBackgroundResource(R.drawable.round_selector);
            drop1.setBackgroundResource(R.drawable.round_selector);
            drop2.setBackgroundResource(R.drawable.round_selector);
            drop3.setBackgroundResource(R.drawable.round_selector);
            drop4.setBackgroundResource(R.drawable.round_selector);
            drop5.setBackgroundResource(R.drawable.round_selector);
            drop6.setBackgroundResource(R.drawable.round_selector);
            drop7.setBackgroundResource(R.drawable.round_selector);
            drop8.setBackgroundResource(R.drawable.round_selector);
            drop9.setBackgroundResource(R.drawable.round_selector);
            drop10.setBackgroundResource(R.drawable.round_selector);
            drop11.setBackgroundResource(R.drawable.round_selector);
            drop12.setBackgroundResource(R.drawable.round_selector);

            drop1.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding) ;
            feat1.setPadding(layoutPadding,layoutPadding,layoutPadding,layoutPadding);
            drop1Line.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding) ;
            drop2.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding) ;
            feat2.setPadding(layoutPadding,layoutPadding,layoutPadding,layoutPadding);
            drop2Line.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding) ;
            drop3.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding) ;
            feat3.setPadding(layoutPadding,layoutPadding,layoutPadding,layoutPadding);
            drop3Line.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding) ;
            drop4.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding) ;
            feat4.setPadding(layoutPadding,layoutPadding,layoutPadding,layoutPadding);
            drop4Line.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding) ;
            drop5.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding) ;
            feat5.setPadding(layoutPadding,layoutPadding,layoutPadding,layoutPadding);
            drop5Line.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding) ;
            drop6.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding) ;
            feat6.setPadding(layoutPadding,layoutPadding,layoutPadding,layoutPadding);
            drop6Line.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding) ;
            drop7.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding) ;
            feat7.setPadding(layoutPadding,layoutPadding,layoutPadding,layoutPadding);
            drop7Line.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding) ;
            drop8.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding) ;
            feat8.setPadding(layoutPadding,layoutPadding,layoutPadding,layoutPadding);
            drop8Line.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding) ;
            drop9.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding) ;
            feat9.setPadding(layoutPadding,layoutPadding,layoutPadding,layoutPadding);
            drop9Line.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding) ;
            drop10.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding) ;
            feat10.setPadding(layoutPadding,layoutPadding,layoutPadding,layoutPadding);
            drop10Line.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding) ;
            drop11.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding) ;
            feat11.setPadding(layoutPadding,layoutPadding,layoutPadding,layoutPadding);
            drop11Line.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding) ;
            drop12.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding) ;
            feat12.setPadding(layoutPadding,layoutPadding,layoutPadding,layoutPadding);
            drop12Line.setPadding(buttonPadding,buttonPadding,buttonPadding,buttonPadding) ;
        }
        else if(theme == 2)
        {
            color = Color.parseColor("#9D9D9D");
            help.setImageResource(R.drawable.help33_black);
            question.setImageResource(R.drawable.abt_b);
            canbtn.setTextColor(Color.parseColor("#9D9D9D"));
            bar1.setBackgroundColor(Color.parseColor("#444444"));
            info.setTextColor(Color.parseColor("#9D9D9D"));

        }
        // The link colour and the twelve row text colours are applied whatever the theme, after
        // the branch has chosen color.
        pairingTxt4.setLinkTextColor(Color.parseColor("#33B5E5"));
        pairingTxt5.setLinkTextColor(Color.parseColor("#33B5E5"));
        text1.setTextColor(color);
        text2.setTextColor(color);
        text3.setTextColor(color);
        text4.setTextColor(color);
        text5.setTextColor(color);
        text6.setTextColor(color);
        text7.setTextColor(color);
        text8.setTextColor(color);
        text9.setTextColor(color);
        text10.setTextColor(color);
        text11.setTextColor(color);
        text12.setTextColor(color);
    }

    protected AdView bannerAd;
    AdRequest adRequest;
    AdTimer adTimer;
    private g adListener = null;
    /**
     * The amount unscrambleChars subtracts from each code before reversing the text.
     */
    int shiftOffset=70;
    /**
     * The delay between showing a native ad and asking for a new one, used for every AdTimer this
     * class creates.
     */
    int adTimeoutMillis=60000;
    /**
     * Decodes standard Base64 and reads the bytes as UTF-8. Every Java runtime must support UTF-8,
     * so in practice the null return in the catch path is not reached.
     */
    public String decodeBase64(String coded){
        byte[] valueDecoded= Base64.decode(coded, Base64.DEFAULT);
        try {
            return new String(valueDecoded , "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Turns an int array into text in two passes. First it subtracts shiftOffset from each element
     * to get a character. Then it writes those characters in reverse order. With shiftOffset 70,
     * the array {120, 119, 118} gives "210" in the first pass and "012" after the reversal.
     */
    public String unscrambleChars(int[] intArray)
    {
        int lp, len=intArray.length;

        StringBuffer str = new StringBuffer();
        str.setLength(len);

        for(lp=0;lp < len; lp++)
        {
            str.setCharAt(lp, (char)(intArray[lp] - shiftOffset));
        }

        StringBuffer str2 = new StringBuffer();
        str2.setLength(len);
        int start=0, end=len-1;

        // Walks start forward and end backward together, so character i of the result is character
        // len-1-i of the first pass. An empty array gives an empty string.
        while(start < len)
        {
            str2.setCharAt(start, str.charAt(end));
            start++;
            end--;
        }
        return str2.toString() ;
    }
    /**
     * Returns the native ad unit id, cached in preferences under "VoiceNativeIdPref". The first
     * call, which sees the placeholder "notSetYet", builds the id from the array with
     * unscrambleChars and then decodeBase64, and stores it. Later calls read the stored value
     * without rebuilding it.
     */
    public String getVoiceNativeId()
    {
        SharedPreferences preferences =  PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        String nativeId = preferences.getString("VoiceNativeIdPref", "notSetYet")  ;
        if(nativeId.equals("notSetYet"))
        {
            int temp[] = { 131, 159, 192, 147, 191, 169, 176, 148, 123, 143, 154, 148, 189, 147, 192, 146, 119, 151, 154, 148, 121, 169, 176, 147, 122, 155, 192, 148, 120, 169, 154,
                    149, 120, 155, 176, 148, 118, 118, 175, 159, 119, 136, 158, 146, 189, 136, 158, 159, 186, 139, 120, 159 };
            String str = decodeBase64(unscrambleChars(temp) ) ;
            nativeId = str ;

            editor.putString("VoiceNativeIdPref",nativeId);
            editor.commit() ;
            System.out.println("Inside................");
        }
        return nativeId;
    }
    /**
     * The native ad currently on screen. It is kept so that it can be destroyed when a new one
     * replaces it, on back press, or in onDestroy.
     */
    private UnifiedNativeAd nativeAd;
    VideoController videoController;
    /**
     * Registers each asset view with the ad view before calling setNativeAd, fills in whatever
     * assets the ad carries, and then arms the refresh timer. An ad with video starts the timer
     * only when the video ends. Any other ad starts it at once, so a new ad is requested
     * adTimeoutMillis later.
     */
    private void bindNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // A missing body, call to action, price or rating is hidden with INVISIBLE rather than
        // GONE, which keeps its space in the layout.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // This comes after all the set*View calls, so the ad view already knows which child views
        // show which assets when the ad is attached.
        adView.setNativeAd(nativeAd);

        videoController = nativeAd.getVideoController();
        // For video ads the refresh countdown waits for onVideoEnd, so a playing video is not
        // replaced partway through.
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    if (!isFinishing())
                    {
                        adTimer = new AdTimer(adTimeoutMillis, 1000);
                        adTimer.start();
                    }
                    super.onVideoEnd();
                }
            });
        } else {

            if (!isFinishing())
            {
                adTimer = new AdTimer(adTimeoutMillis, 1000);
                adTimer.start();
            }

        }
    }
    /**
     * Requests one native ad for the id from getVoiceNativeId, with video starting muted. On
     * success it picks a white or black layout from themeSetting, destroys the previous ad, binds
     * the new one and swaps it into adContainer. On failure it cancels any refresh timer, hides
     * the container and tries a banner instead.
     */
    public void loadNativeAd()
    {
        AdLoader.Builder builder = new AdLoader.Builder(appContext, getVoiceNativeId());
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                int adLayout = 0 ;
                if(MainActivity.Globals.themeSetting.equals("1") || MainActivity.Globals.themeSetting.equals("2"))
                { adLayout = R.layout.ad_native_small_white;
                }
                else if(MainActivity.Globals.themeSetting.equals("3") || MainActivity.Globals.themeSetting.equals("4")
                        || MainActivity.Globals.themeSetting.equals("5"))
                {
                    adLayout = R.layout.ad_native_small_black;
                }

                // Releases the old ad before the field is overwritten. Without this, the replaced
                // ad would no longer be referenced by this class and would never be destroyed.
                if (VoiceCmd.this.nativeAd != null) {
                    VoiceCmd.this.nativeAd.destroy();
                }
                VoiceCmd.this.nativeAd = nativeAd;
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(adLayout, null);
                bindNativeAd(nativeAd, adView);
                // Clears the container first, so a refresh replaces the earlier ad view instead of
                // stacking a second one beside it.
                adContainer.removeAllViews();
                adContainer.addView(adView);
                adContainer.setVisibility(View.VISIBLE);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        final AdListener loadListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // With the timer cancelled, no later native reload runs, and the banner from
                // loadBannerAd takes over the ad slot.
                if (adTimer != null) {
                    adTimer.cancel();
                }
                adContainer.setVisibility(View.GONE);
                loadBannerAd() ;
            }
        };

        AdLoader adLoader = builder.withAdListener(loadListener).build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }
    /**
     * Loads the banner in R.id.ad and then attaches its listener. When the banner loads, it hides
     * the native container, stops the native refresh timer and slides the banner in. When it
     * fails, it reloads only while adFailCount stays within maxAdRetries and isNetworkReady is
     * non-zero. With maxAdRetries 3, failures 1 to 3 can retry and the fourth stops. A failure
     * while offline still counts but does not retry.
     */
    public void loadBannerAd(){
        bannerAd = (AdView) findViewById(R.id.ad);
        adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);

        final AdListener bannerListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                // Hiding the native slot and cancelling its timer keeps a later native refresh
                // from appearing over the banner.
                adContainer.setVisibility(View.GONE);
                if (adTimer != null) {
                    adTimer.cancel();
                }
                bannerAd.setVisibility(View.VISIBLE);
                bannerAd.startAnimation(AnimationUtils.loadAnimation(VoiceCmd.this, R.anim.slip_from_down));
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adFailCount++;
                if(adFailCount<=MainActivity.Globals.maxAdRetries)
                {
                    if(isNetworkReady()!=0)
                    {
                        bannerAd.loadAd(adRequest);
                    }
                }
            }
        };
        bannerAd.setAdListener(bannerListener);
    }

    /**
     * The single entry point for ads. onCreate and waitForWifi both call it, and it starts with
     * the native ad.
     */
    public void loadAds() {
        loadNativeAd();
    }
    int wifiWaitMillis = 6000 ;
    /**
     * On a pool thread, turns Wi-Fi on if it is disabled, then polls isNetworkReady every
     * wifiWaitMillis until it returns non-zero or the screen is finishing. If Wi-Fi was already
     * enabled, the task ends at once. Either way onPostExecute calls loadAds, unless the activity
     * is finishing.
     */
    @SuppressLint("NewApi")
    public void waitForWifi()
    {
        AsyncTask<Void, Void, Void> task =
                new AsyncTask<Void, Void, Void>() {
                    int wifiReady = 0 ;
                    @Override
                    protected Void doInBackground(Void... params) {
                        try
                        {
                            WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
                            if(!wifiManager.isWifiEnabled()) {
                                wifiManager.setWifiEnabled(true);
                                do {
                                    // The do-while sleeps before its first check, so enabling
                                    // Wi-Fi delays the ad request by at least 6 s.
                                    Thread.sleep(wifiWaitMillis);
                                } while (isNetworkReady() == 0 && !isFinishing());
                                wifiReady = 1 ;
                            }
                        } catch (InterruptedException e) { e.printStackTrace(); }
                        return null;
                    }
                    protected void onPostExecute(Void result) {

                        if (!isFinishing())
                        {
                            loadAds();
                        }
                    }
                };

        // Use the thread pool executor where the API supports it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        else task.execute((Void[]) null);
    }
    /**
     * Asks NetworkHelper for a network type by state and falls back to its second lookup when the
     * first gives 0. Every caller in this class reads 0 as no network and any other value as
     * ready.
     */
    public int isNetworkReady(){
        NetworkHelper networkHelper = new NetworkHelper(appContext);
        int networkType = networkHelper.getNetworkTypeByState();
        if(networkType==0)networkType=networkHelper.getNetworkType();
        return networkType ;
    }
    int initFlag = 0 ;
    /**
     * Applies the language before setContentView, so the layout and the strings read below come
     * from the chosen locale's resources. The window and footer fields are stored before the first
     * setFullScreen call that needs them. adContainer and appContext are set before loadAds or
     * waitForWifi, whose callbacks use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        applyLanguage();
        setContentView(R.layout.activity_voice_cmd);
        speakButton = (ImageButton) findViewById(R.id.btnSpeak);
        initFlag = 0 ;

        activityWindow = getWindow();
        footerLayout = (RelativeLayout) findViewById(R.id.tableFooter);
        firstResume=1;
        vibrator =(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

        // With readAgain true, default values from the preference XML are written for any keys
        // that are not yet set. The getString defaults below therefore matter only for keys
        // missing from that XML.
        PreferenceManager.setDefaultValues(VoiceCmd.this,R.xml.preference_settings,true) ;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        MainActivity.Globals.fullScreenSetting = sharedPref.getString("full_screen_on_off", "");
        setFullScreen(MainActivity.Globals.fullScreenSetting.equals("1"));
        MainActivity.Globals.vibratorSetting =sharedPref.getString("vibrator_on_off", "") ;
        MainActivity.Globals.sideKeyVolumeSetting = sharedPref.getString("sideKeyVolCntrl_on_off", "") ;
        MainActivity.Globals.notificationShortcutSetting = sharedPref.getString("notiShort_on_off", "NULL") ;
        // These purchase flags are stored as strings and parsed as ints, so the stored values must
        // be numeric.
        MainActivity.Globals.purchasedFlagAppeared = Integer.parseInt(sharedPref.getString("purchasedFlagAppeared", "0"));
        MainActivity.Globals.purchasedOrNot = Integer.parseInt(sharedPref.getString("purchasedOrNot", "0"));

        loadSettings();
        MainActivity.Globals.currentScreen = 0 ;
        cmdContext = this;
        appContext = this ;
        mainActivity = new MainActivity();

        // The optional "key" extra picks the colour theme: 0 light, 1 dark. Without extras the
        // theme is 0. A caller that sends extras must include a numeric "key", because the value
        // goes straight to parseInt.
        Bundle extras = getIntent().getExtras();
        int colorType = 0 ;
        if (extras != null)
        {
            String key = extras.getString("key");
            colorType = Integer.parseInt(key);
        }
        // applyColorTheme also assigns infoButton. The listener set on infoButton further down
        // depends on this call coming first.
        applyColorTheme(colorType);

        TextView txtText = (TextView)findViewById(R.id.txtText);
        // Lifting a finger on the status text opens the voice help screen. Returning false leaves
        // the touch to the view's own handling.
        txtText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    cmdContext.startActivity(new Intent(cmdContext, VoiceHelp.class));
                }
                return false;
            }
        });
        adContainer = (TableRow) findViewById(R.id.fl_adplaceholder);

        // With a network, ads load at once. Without one, waitForWifi tries to bring Wi-Fi up and
        // loads them afterwards.
        if(isNetworkReady()!=0)
        {
            if(isFinishing())
            {   }
            else loadAds() ;
        }
        else {
            if(isFinishing())
            {   }
            else waitForWifi()  ;
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        noVoiceMsg = getResources().getString(R.string.noVoiceSupportS) ;
        connErrorTitle = getResources().getString(R.string.tvConErrS) ;
        connErrorMsg = getResources().getString(R.string.tvConErrMsgS) ;
        sayCloseText = getResources().getString(R.string.sayCloseS) ;
        increaseVolMsg = getResources().getString(R.string.increaseVolMsg);
        decreaseVolMsg = getResources().getString(R.string.decreaseVolMsg);
        forwardMovMsg = getResources().getString(R.string.forwardMovMsg);
        backwardMovMsg = getResources().getString(R.string.backwardMovMsg);
        appName = getResources().getString(R.string.app_name) ;
        notificationTitle = getResources().getString(R.string.notititle);

        statusText = (TextView) findViewById(R.id.txtText);
        helpButton = (ImageButton) findViewById(R.id.btnHelp);
        presentStatus = getResources().getString(R.string.presentStatus);
        notPresentStatus = getResources().getString(R.string.notPresentStatus);

        settingsTitle = getResources().getString(R.string.title_activity_settings);
        newLabel = getResources().getString(R.string.new1);

        listenTimer = new ExitTimer(listenMillis, tickMillis);
        // Drives a two-state switch. With listeningState 0 it vibrates, then starts recognition
        // only if the connection check passes. Mode 0 needs checkConnection to be non-zero. Mode 1
        // always passes. Mode 2 needs connectionStatus other than "0" and a non-zero
        // checkConnection. Any other mode never starts. With listeningState 1 and listenActive 1,
        // a tap stops the session and clears the progress bar.
        speakButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(listeningState==0)
                {
                    MainActivity mainActivity = new MainActivity();
                    if (!MainActivity.Globals.vibratorSetting.equals("2")) {
                        vibrator.vibrate(80L);
                    }
                    boolean statusFlg = false;
                    if(MainActivity.Globals.connectionMode==0)
                    {if(mainActivity.checkConnection(cmdContext)!=0) statusFlg=true ;
                    }
                    else if(MainActivity.Globals.connectionMode==1){statusFlg=true;  }
                    else if(MainActivity.Globals.connectionMode==2 && !MainActivity.Globals.connectionStatus.equals("0")){
                        if(mainActivity.checkConnection(cmdContext)!=0) statusFlg = true ;
                    }
                    if(statusFlg)
                    {
                        startVoiceRecognition();
                    }
                }
                else if(listeningState==1)
                {
                    if(listenActive==1) {
                        listeningState=0;
                        progressBar.setIndeterminate(false);
                        progressBar.setVisibility(View.INVISIBLE);
                        speechRecognizer.stopListening();
                    }
                }
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent helpIntent = new Intent(cmdContext, VoiceHelp.class);
                cmdContext.startActivity(helpIntent);
            }
        });
        // infoButton has a value here only because applyColorTheme ran earlier in onCreate.
        infoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showFeaturesDialog(2);
            }
        });
        // Whenever this animation finishes on any view, the activity finishes.
        exitAnimation = AnimationUtils.loadAnimation(appContext, R.anim.emitting_from_top_left_back);
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                VoiceCmd.this.finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // With readAgain false, the defaults are written only if they have never been applied
        // before, so opening the menu does not reset settings.
        PreferenceManager.setDefaultValues(VoiceCmd.this, R.xml.preference_settings, false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MainActivity.handleOptionsItem(item, this);
    }


    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    public void loadSettings()
    {
    }
    /**
     * Slides the title, footer, help and info views in with animation id 6 (slide_right). The
     * local footerLayout here hides the static field of the same name.
     */
    public void animateViewsIn(){
        RelativeLayout nameView = (RelativeLayout)findViewById(R.id.name_view);
        RelativeLayout footerLayout = (RelativeLayout)findViewById(R.id.tableFooter);
        ImageButton btnHelp = (ImageButton)findViewById(R.id.btnHelp);
        ImageButton myInfo = (ImageButton)findViewById(R.id.myInfo);
        nameView.startAnimation(getAnimation(6));
        footerLayout.startAnimation(getAnimation(6));
        btnHelp.startAnimation(getAnimation(6));
        myInfo.startAnimation(getAnimation(6));
    }
    /**
     * Theme 0 gives light colours and theme 1 gives dark ones, for the mic, help and info buttons,
     * the backgrounds and the texts. It assigns infoButton as a side effect. On Lollipop and
     * later, the status bar takes color, which is teal for 0 and near-black for 1.
     */
    public void applyColorTheme(int theme){
        int color = 0 ;
        RelativeLayout tableFooter = (RelativeLayout) findViewById(R.id.tableFooter);
        LinearLayout voiceCmd = (LinearLayout) findViewById(R.id.voiceCmd);
        ImageButton btnHelp = (ImageButton) findViewById(R.id.btnHelp);
        infoButton = (ImageButton) findViewById(R.id.myInfo);
        TextView txtText = (TextView)findViewById(R.id.txtText);
        TextView MedButtonSS = (TextView)findViewById(R.id.MedButtonSS);
        View view0 = (View) findViewById(R.id.view0);

        if(theme==0)
        {
            speakButton.setImageResource(R.drawable.mic_white);
            speakButton.setBackgroundResource(R.drawable.round_selector);
        }
        else if(theme == 1)
        {
            speakButton.setImageResource(R.drawable.mic_black);
            speakButton.setBackgroundResource(R.drawable.round_selector_black);
        }

        if(theme==0)
        {
            color = Color.parseColor("#008577");
            view0.setBackgroundColor(Color.parseColor("#CCDBE0"));
            voiceCmd.setBackgroundColor(Color.parseColor("#EBF1F5"));
            tableFooter.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnHelp.setImageResource(R.drawable.help33_white);
            btnHelp.setBackgroundResource(R.drawable.round_selector);
            infoButton.setImageResource(R.drawable.myinfo_white);
            infoButton.setBackgroundResource(R.drawable.round_selector);
            txtText.setTextColor(Color.parseColor("#7D7D7D"));
            txtText.setBackgroundResource(R.drawable.selector_basic_rect);
            MedButtonSS.setTextColor(Color.parseColor("#57696F"));
        }
        else if(theme == 1)
        {
            color = Color.parseColor("#1C1C1C");
            view0.setBackgroundColor(Color.parseColor("#7D7D7D"));
            voiceCmd.setBackgroundColor(Color.parseColor("#1C1C1C"));
            tableFooter.setBackgroundColor(Color.parseColor("#1C1C1C"));
            btnHelp.setImageResource(R.drawable.help33_black);
            btnHelp.setBackgroundResource(R.drawable.round_selector_black);
            infoButton.setImageResource(R.drawable.myinfo_black);
            infoButton.setBackgroundResource(R.drawable.round_selector_black);
            txtText.setTextColor(Color.parseColor("#9D9D9D"));
            txtText.setBackgroundResource(R.drawable.selector_basic_rect_black);
            MedButtonSS.setTextColor(Color.parseColor("#9D9D9D"));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(color);
        }
    }
    /**
     * Picks the locale for this screen. When "firstTimeInstallDetection" is 0, it resets
     * preference defaults and uses the system language. Otherwise "manualLangSelection" chooses:
     * 100 (the default) means the system language, and 0 to 28 index the codes below, for example
     * "6" gives "en". Other indices have no code, so the stored value must be 100 or 0 to 28. The
     * first-run key defaults to "2", so an unset key takes the manual branch.
     */
    public void applyLanguage()
    {
        String lang = null;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String defaultPref = sharedPref.getString("firstTimeInstallDetection", "2");

        if(Integer.valueOf(defaultPref)==0)
        {
            PreferenceManager.setDefaultValues(this, R.xml.preference_settings, true);
            lang = Locale.getDefault().getLanguage();
        }
        else
        {
            String langPref = sharedPref.getString("manualLangSelection", "100");
            int langIndex = Integer.parseInt(langPref) ;
            if(langIndex!=100)
            {
                if(langIndex==0)lang="ar";
                else if(langIndex==1)lang="ca";
                else if(langIndex==2)lang="zh";
                else if(langIndex==3)lang="cs";
                else if(langIndex==4)lang="da";
                else if(langIndex==5)lang="de";
                else if(langIndex==6)lang="en";
                else if(langIndex==7)lang="el";
                else if(langIndex==8)lang="es";
                else if(langIndex==9)lang="fi";
                else if(langIndex==10)lang="fr";
                else if(langIndex==11)lang="iw";
                else if(langIndex==12)lang="hu";
                else if(langIndex==13)lang="it";
                else if(langIndex==14)lang="ja";
                else if(langIndex==15)lang="ko";
                else if(langIndex==16)lang="nl";
                else if(langIndex==17)lang="no";
                else if(langIndex==18)lang="pl";
                else if(langIndex==19)lang="pt";
                else if(langIndex==20)lang="ru";
                else if(langIndex==21)lang="sv";
                else if(langIndex==22)lang="sl";
                else if(langIndex==23)lang="sr";
                else if(langIndex==24)lang="ta";
                else if(langIndex==25)lang="te";
                else if(langIndex==26)lang="th";
                else if(langIndex==27)lang="tr";
                else if(langIndex==28)lang="uk";
            }
            else
            {
                lang = Locale.getDefault().getLanguage();
            }
        }
        // Sets both the JVM default locale and the base context's resource configuration.
        // Resources loaded after this, such as the layout in onCreate, come out in that language.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }
    /**
     * The first back press sets exitPending, tears down the recognizer, the ad timer and the
     * native ad, and then lets the default handling close the screen. A press that arrives while
     * exitPending is 1 only resets it to 0.
     */
    @Override
    public void onBackPressed()
    {
        if(exitPending==0)
        {
            exitPending=1 ;
            // destroy is wrapped so that an exception from the recognizer cannot stop the rest of
            // the teardown or the exit.
            if(VoiceCmd.this.speechRecognizer!=null)
            {try{VoiceCmd.this.speechRecognizer.destroy(); }
            catch(Exception ie){}
            }
            if(adTimer!=null) adTimer.cancel();
            if(nativeAd != null) nativeAd.destroy();
            super.onBackPressed();
        }
        else if(exitPending==1){exitPending=0;}
    }
    @Override
    protected void onDestroy()
    {
        // A rotation destroys the screen without onBackPressed, so the recognizer, the ad timer and
        // the native ad are released here too.
        if(speechRecognizer!=null) speechRecognizer.destroy();
        if(adTimer!=null) adTimer.cancel();
        if(nativeAd != null) nativeAd.destroy();
        super.onDestroy();
    }
    /**
     * A one-shot countdown that drives the native-ad refresh cycle. When it finishes it loads a
     * new native ad, unless the activity is finishing, and bindNativeAd then starts the next
     * timer. The ticks do nothing.
     */
    public class AdTimer extends CountDownTimer {
        public AdTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
        }
        @Override
        public void onFinish() {
            if (!VoiceCmd.this.isFinishing()) {
                VoiceCmd.this.loadNativeAd();
            }
        }
    }
    /**
     * Maps one recognised phrase to a remote key code and sends it. Repeatable keys (volume,
     * forward, backward, program) go through repeatCommand with a count. All other keys are
     * sent once.
     */
    public void handleVoiceCommand(String msg)
    {
        MainActivity mainActivity = new MainActivity() ;
        String command=null ;
        // The while loop serves as a breakable block, and its body runs once. Every branch ends
        // with break, except "switch off", which raises flag to 1 and continues, and that then
        // fails the loop test.
        int flag=0 , plus_flag=0, minus_flag=0, forwardFlag = 0, backwardFlag=0;
        while (flag<=0)
        {
            plus_flag = 0 ;
            matchCount=0 ;
            // Plus is tested before minus, so a phrase that contains both raises the volume.
            // Thanks to the short-circuit, matchCount holds the count from the first word that
            // matched.
            if(VoiceCmd.this.countOccurrences(msg, "plus")!=0 || VoiceCmd.this.countOccurrences(msg, "class")!=0
                    || VoiceCmd.this.countOccurrences(msg, "+")!=0){
                plus_flag = 1 ;
            }
            if(plus_flag == 1)
            {
                // The digit count, when there is one, wins over the match count. "plus plus"
                // strips to "", so the count stays 2. "plus 5" becomes 5. "plus" alone gives 1.
                int repeatCount = matchCount ;
                // The character class strips letters plus the ASCII ranges space to "/", ":" to
                // "@" and "^" to "`". This leaves the digits. "plus 5" becomes "5" and sends 5
                // presses. Characters outside these ranges survive and reach parseInt. What it
                // cannot read, such as a phone number too long for an int, counts as out of range.
                String countText = msg.replaceAll("[a-zA-Z -/:-@^-`]", "");
                if(countText.length()!=0) try{repeatCount = Integer.parseInt(countText);}catch(NumberFormatException e){repeatCount = 0;}
                // A count below 1 or above 100 falls back to a single press. "plus 200" sends 1
                // press, not 100.
                if(repeatCount > 100 || repeatCount < 1 )repeatCount = 1 ;
                VoiceCmd.this.repeatCommand("47", repeatCount);
                break ;
            }
            matchCount=0 ;
            minus_flag = 0 ;
            // Tested only after the plus branch fails. The words "minus", "my", "-" and "mine" all
            // lower the volume ("48"), and the count follows the same rules as for plus.
            if(VoiceCmd.this.countOccurrences(msg, "minus")!=0 || VoiceCmd.this.countOccurrences(msg, "my")!=0
                    || VoiceCmd.this.countOccurrences(msg, "-")!=0 || VoiceCmd.this.countOccurrences(msg, "mine")!=0){
                minus_flag = 1 ;
            }
            if(minus_flag == 1)
            {
                int repeatCount = matchCount ;
                String countText = msg.replaceAll("[a-zA-Z -/:-@^-`]", "");
                if(countText.length()!=0) try{repeatCount = Integer.parseInt(countText);}catch(NumberFormatException e){repeatCount = 0;}
                if(repeatCount > 100 || repeatCount < 1 )repeatCount = 1 ;
                VoiceCmd.this.repeatCommand("48", repeatCount);
                break ;
            }
            matchCount = 0 ;
            // "program" together with "up" or "down" sends "33" or "34" as many times as "up" or
            // "down" occurs. "program up up" sends 2 presses. "program" with neither word falls
            // through to the checks below.
            if(countOccurrences(msg, "program")!=0){
                if(countOccurrences(msg, "up")!=0){
                    VoiceCmd.this.repeatCommand("33", matchCount);
                    break ;
                }
                else if(countOccurrences(msg, "down")!=0){
                    VoiceCmd.this.repeatCommand("34", matchCount);
                    break ;
                }
            }
            matchCount=0 ;
            forwardFlag = 0 ;
            backwardFlag = 0 ;
            // "forward" is tested first, so a phrase containing both directions seeks forward
            // ("19"). Otherwise "backward", "rewind" or "remind" selects "12".
            if(countOccurrences(msg, "forward")!=0){
                forwardFlag = 1 ;
            }
            else if(countOccurrences(msg, "backward")!=0 || countOccurrences(msg, "rewind")!=0 || countOccurrences(msg, "remind")!=0) {
                backwardFlag = 1 ;
            }
            if(forwardFlag == 1 || backwardFlag == 1)
            {
                if(forwardFlag == 1)
                {
                    command = "19" ;
                }
                else if(backwardFlag == 1)
                {
                    command = "12" ;
                }
                // The step count is the first match in this order: a bare direction word or "1",
                // then "2", "3", "4", "one", "two", "three", "four", "to". "forward 3" sends 3.
                // "forward 12" contains "1" and sends 1. "forward five" matches none, falls
                // through to the exact phrases, and sends nothing.
                if(msg.equals("forward") || msg.equals("backward") || msg.equals("rewind") || msg.equals("remind")
                        || countOccurrences(msg, "1")!=0)
                {
                    VoiceCmd.this.repeatCommand(command, 1);
                    break ;
                }
                else if(countOccurrences(msg, "2")!=0)
                {
                    VoiceCmd.this.repeatCommand(command, 2);
                    break ;
                }
                else if(countOccurrences(msg, "3")!=0)
                {
                    VoiceCmd.this.repeatCommand(command, 3);
                    break ;
                }
                else if(countOccurrences(msg, "4")!=0)
                {
                    VoiceCmd.this.repeatCommand(command, 4);
                    break ;
                }
                else if(countOccurrences(msg, "one")!=0)
                {
                    VoiceCmd.this.repeatCommand(command, 1);
                    break ;
                }
                else if(countOccurrences(msg, "two")!=0)
                {
                    VoiceCmd.this.repeatCommand(command, 2);
                    break ;
                }
                else if(countOccurrences(msg, "three")!=0)
                {
                    VoiceCmd.this.repeatCommand(command, 3);
                    break ;
                }
                else if(countOccurrences(msg, "four")!=0)
                {
                    VoiceCmd.this.repeatCommand(command, 4);
                    break ;
                }
                else if(countOccurrences(msg, "to")!=0)
                {
                    VoiceCmd.this.repeatCommand(command, 2);
                    break ;
                }
            }
            // From here on the whole phrase must equal a word exactly, and the comparison is
            // case-sensitive. That is why "Internet" and "HDMI" are listed next to their
            // lower-case forms. Each match only chooses a key code, and the single send after the
            // chain sends it.
            if(msg.equals("mute") || msg.equals("cute")
                    || msg.equals("nude") || msg.equals("new") || msg.equals("news") || msg.equals("route")
                    || msg.equals("view") || msg.equals("you"))
            {
                command = "27" ;
            }
            else if(msg.equals("switch off"))
            {
                // Power off sends "31" directly and records powerState 0. The continue then ends
                // the loop, which skips the shared send below.
                command = "31" ;mainActivity.sendKey(command, VoiceCmd.this.cmdContext); MainActivity.Globals.powerState=0;
                flag++ ;
                continue ;
            }
            else if(msg.equals("tv") || msg.equals("devices"))
            {
                command = "42" ;
            }
            else if(msg.equals("smart") || msg.equals("internet") || msg.equals("Internet"))
            {
                command = "24" ;
            }
            else if(msg.equals("play"))
            {
                command = "29" ;
            }
            else if(msg.equals("pause") || msg.equals("paul") || msg.equals("pass") || msg.equals("boss")
                    || msg.equals("still") || msg.equals("wait") || msg.equals("bose"))
            {
                command = "30" ;
            }
            else if(msg.equals("stop"))
            {
                command = "41" ;
            }
            else if(msg.equals("record"))
            {
                command = "36" ;
            }
            else if(msg.equals("exit"))
            {
                command = "17" ;
            }
            else if(msg.equals("return") || msg.equals("back"))
            {
                command = "38" ;
            }
            else if(msg.equals("menu"))
            {
                command = "26" ;
            }
            else if(msg.equals("tools") || msg.equals("tool"))
            {
                command = "35" ;
            }
            else if(msg.equals("left"))
            {
                command = "25" ;
            }
            else if(msg.equals("right"))
            {
                command = "39" ;
            }
            else if(msg.equals("up") || msg.equals("aap"))
            {
                command = "46" ;
            }
            else if(msg.equals("down") || msg.equals("download"))
            {
                command = "14" ;
            }
            else if(msg.equals("a") || msg.equals("hey"))
            {
                command = "37" ;
            }
            else if(msg.equals("b"))
            {
                command = "20" ;
            }
            else if(msg.equals("c"))
            {
                command = "49" ;
            }
            else if(msg.equals("d"))
            {
                command = "13" ;
            }
            else if(msg.equals("enter") || msg.equals("go"))
            {
                command = "16" ;
            }
            else if(msg.equals("1") || msg.equals("one")){
                command = "1" ;
            }
            else if(msg.equals("2") || msg.equals("two")){
                command = "2" ;
            }
            else if(msg.equals("3") || msg.equals("three")){
                command = "3" ;
            }
            else if(msg.equals("4") || msg.equals("four")){
                command = "4" ;
            }
            else if(msg.equals("5") || msg.equals("five")){
                command = "5" ;
            }
            else if(msg.equals("6") || msg.equals("six")){
                command = "6" ;
            }
            else if(msg.equals("7") || msg.equals("seven")){
                command = "7" ;
            }
            else if(msg.equals("8") || msg.equals("eight")){
                command = "8" ;
            }
            else if(msg.equals("9") || msg.equals("nine")){
                command = "9" ;
            }
            else if(msg.equals("0") || msg.equals("zero")){
                command = "0" ;
            }
            else if(msg.equals("hdmi") || msg.equals("HDMI"))
            {
                command = "42" ;
            }
            else break;

            mainActivity.sendKey(command, VoiceCmd.this.cmdContext);
            break ;
        }
    }
    /**
     * A countdown whose finish calls finishActivity(1). That closes any activity this screen
     * started for a result with request code 1. The ticks do nothing.
     */
    public class ExitTimer extends CountDownTimer
    {
        public ExitTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish()
        {
            VoiceCmd.this.finishActivity(1);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
    /**
     * Guards the teardown in onBackPressed: 0 means no exit is under way.
     */
    int exitPending=0 ;
    /**
     * Switches the features dialog from the grid of round buttons to the scrolling list, then
     * slides each of the twelve rows in with its own slide_left0 to slide_left11 animation, which
     * gives a staggered entrance. It reads featuresDialog and dialogContext, so showFeaturesDialog
     * must have run first.
     */
    public void animateFeaturesIn(){

        RelativeLayout featureBalls0 = (RelativeLayout) featuresDialog.findViewById(R.id.featureBalls0);
        ScrollView featuresBounce = (ScrollView) featuresDialog.findViewById(R.id.featuresBounce);
        featureBalls0.setVisibility(View.GONE);
        featuresBounce.setVisibility(View.VISIBLE);

        RelativeLayout feat1 = (RelativeLayout) featuresDialog.findViewById(R.id.feat1);
        RelativeLayout feat2 = (RelativeLayout) featuresDialog.findViewById(R.id.feat2);
        RelativeLayout feat3 = (RelativeLayout) featuresDialog.findViewById(R.id.feat3);
        RelativeLayout feat4 = (RelativeLayout) featuresDialog.findViewById(R.id.feat4);
        RelativeLayout feat5 = (RelativeLayout) featuresDialog.findViewById(R.id.feat5);
        RelativeLayout feat6 = (RelativeLayout) featuresDialog.findViewById(R.id.feat6);
        RelativeLayout feat7 = (RelativeLayout) featuresDialog.findViewById(R.id.feat7);
        RelativeLayout feat8 = (RelativeLayout) featuresDialog.findViewById(R.id.feat8);
        RelativeLayout feat9 = (RelativeLayout) featuresDialog.findViewById(R.id.feat9);
        RelativeLayout feat10 = (RelativeLayout) featuresDialog.findViewById(R.id.feat10);
        RelativeLayout feat11 = (RelativeLayout) featuresDialog.findViewById(R.id.feat11);
        RelativeLayout feat12 = (RelativeLayout) featuresDialog.findViewById(R.id.feat12);

        feat1.startAnimation(AnimationUtils.loadAnimation(dialogContext, R.anim.slide_left0));
        feat2.startAnimation(AnimationUtils.loadAnimation(dialogContext, R.anim.slide_left1));
        feat3.startAnimation(AnimationUtils.loadAnimation(dialogContext, R.anim.slide_left2));
        feat4.startAnimation(AnimationUtils.loadAnimation(dialogContext, R.anim.slide_left3));
        feat5.startAnimation(AnimationUtils.loadAnimation(dialogContext, R.anim.slide_left4));
        feat6.startAnimation(AnimationUtils.loadAnimation(dialogContext, R.anim.slide_left5));
        feat7.startAnimation(AnimationUtils.loadAnimation(dialogContext, R.anim.slide_left6));
        feat8.startAnimation(AnimationUtils.loadAnimation(dialogContext, R.anim.slide_left7));
        feat9.startAnimation(AnimationUtils.loadAnimation(dialogContext, R.anim.slide_left8));
        feat10.startAnimation(AnimationUtils.loadAnimation(dialogContext, R.anim.slide_left9));
        feat11.startAnimation(AnimationUtils.loadAnimation(dialogContext, R.anim.slide_left10));
        feat12.startAnimation(AnimationUtils.loadAnimation(dialogContext, R.anim.slide_left11));
    }


    @Override
    public void onReadyForSpeech(Bundle params) {
    }
    /**
     * Switches the progress bar from the indeterminate spinner set in startListening to a level
     * meter for the incoming audio.
     */
    @Override
    public void onBeginningOfSpeech() {
        Log.d("KAKA", "onBeginningOfSpeech");
        statusText.setText("Listening...");
        progressBar.setIndeterminate(false);
        // progressMax is 10, so onRmsChanged levels map straight onto a 0..10 bar. The cast to
        // int drops the fraction, and values above 10 fill the bar.
        progressBar.setMax(progressMax);
    }
    @Override
    public void onRmsChanged(float rmsdB) {
        // The bar keeps progress between 0 and the max, so -2.5 dB, cast to -2, shows an empty
        // bar, and 14.7 dB, cast to 14, shows a full one.
        progressBar.setProgress((int) rmsdB);
    }
    @Override
    public void onBufferReceived(byte[] buffer) {
    }
    /**
     * Returns the screen to idle: both state flags go to 0, the mic icon changes back, the bar is
     * hidden, and the recognizer is told to stop. onError also calls this method, so both ways a
     * session ends pass through here.
     */
    @Override
    public void onEndOfSpeech()
    {
        Log.d("KAKA", "onEndOfSpeech");
        progressBar.setIndeterminate(true);
        listeningState=0 ;
        listenActive=0 ;
        speakButton.setImageResource(R.drawable.mic_black);
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.INVISIBLE);
        speechRecognizer.stopListening();
    }

    /**
     * Checks that some activity handles ACTION_RECOGNIZE_SPEECH and shows noVoiceMsg if none does.
     * On Android 6.0 and later, it goes through the runtime permission check. Earlier versions
     * grant permissions at install, so it starts listening directly.
     */
    public void startVoiceRecognition()
    {
        PackageManager pm = getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        // no activity is available to handle speech recognition
        if (activities.size() == 0)
        {
            Toast.makeText(this.getApplicationContext(),noVoiceMsg,Toast.LENGTH_SHORT).show();
        }
        else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                requestRecordPermission() ;
            }
            else
            {
                startListening();
            }
        }
    }
    /**
     * If RECORD_AUDIO is already granted, listening starts at once. If the system says a rationale
     * should be shown, the explanation dialog makes the request. Otherwise the request is made
     * directly. Both requests end in onRequestPermissionsResult.
     */
    @TargetApi(23)
    public void requestRecordPermission()
    {
        if (ActivityCompat.checkSelfPermission(VoiceCmd.this,
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(VoiceCmd.this,
                    Manifest.permission.RECORD_AUDIO)) {

                // Explain the permission first; the dialog requests it when dismissed.
                showPermissionDialog(VoiceCmd.this, "INFO",
                        "1. This Feature needs RECORD_AUDIO permission.\n\n2. " +
                                "Neither we SAVE nor we SHARE the recorded audio. It is only used within " +
                                "the app to accept the audio commands.",
                        permissionRequestCode);
            } else {

                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(VoiceCmd.this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        permissionRequestCode);
            }
        } else
        {
            startListening() ;
        }
    }
    /**
     * The request code for RECORD_AUDIO. It matches case 0 in onRequestPermissionsResult.
     */
    int permissionRequestCode = 0 ;
    /**
     * Listening starts only on a grant. A denial or a cancelled request, whose result array is
     * empty, leaves the screen idle without any message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    startListening();
                }
                return;
            }
        }
    }
    @Override
    public void onPartialResults(Bundle partialResults)
    {
    }
    /**
     * Created on the first startListening and reused after that. onBackPressed and onDestroy
     * release it.
     */
    SpeechRecognizer speechRecognizer = null ;
    /**
     * listeningState is 1 while a session runs and decides what the speak button does.
     * listenActive must be 1 for a tap to stop the session. recognizerReady makes sure the
     * recognizer and its intent are built only once.
     */
    int listeningState = 0 , listenActive =1, recognizerReady=0;
    public void startListening()
    {
        listeningState=1 ;
        listenActive=1 ;
        Log.d("KAKA", "recordAudio");
        // The one-time setup. It asks for English, free-form recognition, up to 3 candidates, and
        // 2 s of silence to mark the end of speech. onResults reads only the first candidate.
        if(recognizerReady==0)
        {
            Log.d("KAKA", "recordAudio123");
            recognizerReady=1;
            progressBar = (ProgressBar) findViewById(R.id.progressBar1);
            progressBar.setVisibility(View.INVISIBLE);
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
            speechRecognizer.setRecognitionListener(this);
            recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en");
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 2000);
        }

        // Every start shows the red mic and a spinning bar until onBeginningOfSpeech turns the bar
        // into a level meter.
        statusText.setText("Listening...");
        speakButton.setImageResource(R.drawable.mic_red);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
        speechRecognizer.startListening(recognizerIntent);
    }
    @Override
    public void onError(int errorCode)
    {
        Log.d("KAKA", "onError");
        String errorMessage = getErrorMessage(errorCode);
        statusText.setText(errorMessage);
        // An error such as no speech ends the session without onEndOfSpeech, so the mic is reset
        // here.
        onEndOfSpeech();
    }
    /**
     * pendingRefresh replays the slide-in animations once. showVoiceGuide runs on every resume,
     * but plays its hands only the first time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onCreate has applied the full-screen preference, so it is applied again on every resume
        // except the first.
        if(pendingRefresh==1){animateViewsIn();pendingRefresh=0 ;}
        if(firstResume!=1)
        {
            if(MainActivity.Globals.fullScreenSetting.equals("1")){setFullScreen(true);}
            else setFullScreen(false);
        }
        else firstResume=0;
        showVoiceGuide() ;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics sees when this screen is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
    /**
     * Plays the hand guide once per install. The first time "VoiceGuide_Pref" reads "0", it is set
     * to "1" before the animation starts, so later resumes skip it.
     */
    public void showVoiceGuide(){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        String voiceCounterStr = sharedPref.getString("VoiceGuide_Pref", "0");
        int value = Integer.parseInt(voiceCounterStr) ;
        if(value==0)
        {
            editor.putString("VoiceGuide_Pref", "1");
            editor.commit() ;
            animateHands(1, 2000);
        }
    }

    /**
     * Takes the top candidate. If it contains a word that is often misheard, the first such word
     * in the order listed is swapped for its intended command in the displayed text. The listed
     * words contain no regex metacharacters, so replaceAll treats them literally. Only the display
     * uses the rewritten text. handleVoiceCommand gets voiceText, the unmodified first result, and
     * its own synonym lists cover the same words.
     */
    @Override
    public void onResults(Bundle results)
    {
        resultList = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        String matches = resultList.get(0).toString();
        String voiceText = resultList.get(0).toString();
        if(matches.indexOf("nude")!=-1 || matches.indexOf("cute")!=-1 || matches.indexOf("new")!=-1 || matches.indexOf("news")!=-1
                || matches.indexOf("route")!=-1 || matches.indexOf("view")!=-1 || matches.indexOf("you")!=-1
                || matches.indexOf("class")!=-1 || matches.indexOf("my")!=-1 || matches.indexOf("mine")!=-1
                || matches.indexOf("download")!=-1 || matches.indexOf("pass")!=-1 || matches.indexOf("boss")!=-1
                || matches.indexOf("paul")!=-1 || matches.indexOf("bose")!=-1 || matches.indexOf("remind")!=-1 || matches.indexOf("hey")!=-1
                || matches.indexOf("aap")!=-1 || matches.indexOf("tool")!=-1)
        {
            String searchString = null;
            String replacement = null;
            if(matches.indexOf("nude")!=-1)
            {
                searchString = "nude" ;
                replacement = "mute" ;
            }
            else if(matches.indexOf("cute")!=-1)
            {
                searchString = "cute";
                replacement = "mute" ;
            }
            else if(matches.indexOf("new")!=-1)
            {
                searchString = "new" ;
                replacement = "mute" ;
            }
            else if(matches.indexOf("news")!=-1)
            {
                searchString = "news" ;
                replacement = "mute" ;
            }
            else if(matches.indexOf("route")!=-1)
            {
                searchString = "route" ;
                replacement = "mute" ;
            }
            else if(matches.indexOf("view")!=-1)
            {
                searchString = "view" ;
                replacement = "mute" ;
            }
            else if(matches.indexOf("you")!=-1)
            {
                searchString = "you" ;
                replacement = "mute" ;
            }
            else if(matches.indexOf("class")!=-1)
            {
                searchString = "class" ;
                replacement = "plus" ;
            }
            else if(matches.indexOf("my")!=-1)
            {
                searchString = "my" ;
                replacement = "minus" ;
            }
            else if(matches.indexOf("mine")!=-1)
            {
                searchString = "mine" ;
                replacement = "minus" ;
            }
            else if(matches.indexOf("download")!=-1)
            {
                searchString = "download" ;
                replacement = "down" ;
            }
            else if(matches.indexOf("pass")!=-1)
            {
                searchString = "pass" ;
                replacement = "pause" ;
            }
            else if(matches.indexOf("boss")!=-1)
            {
                searchString = "boss" ;
                replacement = "pause" ;
            }
            else if(matches.indexOf("paul")!=-1)
            {
                searchString = "paul" ;
                replacement = "pause" ;
            }
            else if(matches.indexOf("bose")!=-1)
            {
                searchString = "bose" ;
                replacement = "pause" ;
            }
            else if(matches.indexOf("remind")!=-1)
            {
                searchString = "remind" ;
                replacement = "backward" ;
            }
            else if(matches.indexOf("hey")!=-1)
            {
                searchString = "hey" ;
                replacement = "a" ;
            }
            else if(matches.indexOf("aap")!=-1)
            {
                searchString = "aap" ;
                replacement = "up" ;
            }
            else if(matches.indexOf("tool")!=-1)
            {
                searchString = "tool" ;
                replacement = "tools" ;
            }
            matches = matches.replaceAll(searchString, replacement);
        }
        // Text of up to 30 characters is shown whole. Longer text is cut to its first 31
        // characters plus "......", so a 40-character phrase shows 31 characters and six dots.
        if(matches.length()<=30) statusText.setText(matches);
        else statusText.setText(matches.substring(0, 31) + "......");
        if(voiceText!= null)
        {
            VoiceCmd.this.handleVoiceCommand(voiceText);
        }
    }
}
