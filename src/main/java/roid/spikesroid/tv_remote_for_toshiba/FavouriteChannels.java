/*
 * Shows the user's favourite TV channels as a grid of buttons, and sends a tapped channel's number
 * to the TV one digit at a time through MainActivity.sendKey, followed by key "16". The list is
 * kept in the default SharedPreferences under "favRemoteData" as rows ending in '#', each holding
 * entries of the form name:number:mode:;. reloadFavButtons parses that string into the parallel
 * arrays favNameList, favValues and favModes, and buildFavButtons lays out one button per entry in
 * a three-column RelativeLayout. The add, edit and delete dialogs change those arrays or the
 * string, save it and call reloadFavButtons again. Footer buttons, and the hardware volume keys
 * unless settings turn them off, send keys "47" and "48"; a held volume button repeats through
 * KeyRepeatTask. onCreate must run applyLocale before setContentView and applyTheme before the
 * buttons are built, and it starts the ad cycle, in which AdTimer reloads a native ad and a failed
 * load falls back to a banner ad.
 */
package roid.spikesroid.tv_remote_for_toshiba;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * All state lives in instance fields shared by the listeners, the dialogs and the AsyncTasks. The
 * tasks touch views only in onPostExecute, which runs on the UI thread, and KeyRepeatTask hands
 * each send back to the UI thread through sendRemoteKey.
 */
public class FavouriteChannels extends Activity
{
    /**
     * Localised texts for the dialogs, toasts and the notification. onCreate loads them from
     * string resources after applyLocale has switched the locale, so they follow the chosen
     * language.
     */
    static String favChannelGuideMsg;
    static String addFavChMsg;
    static String delFavChMsg;
    static String delMsg;
    static String addedMsg;
    static String maxBtnLimitMsg;
    static String chEditedMsg;
    static String noChangeMsg;
    static String blankFieldsMsg;
    static String deletedMsg;
    static String appName;
    static String notiTitle;
    static String presentStatus;
    static String notPresentStatus;
    static String settingsTitle;
    static String newLabel;
    /**
     * These are static because the static setFullScreen uses them. onCreate assigns both before
     * its first call to setFullScreen, and that method needs both to be set.
     */
    static RelativeLayout footerLayout;
    static Window activityWindow;
    /**
     * Name and number of the entry open in the edit dialog, or "" and 0 when adding. The save
     * handler compares against them to detect an unchanged entry, and deleteFavEntry names the
     * entry in its toast from pendingName.
     */
    int pendingValue;
    /**
     * A plain MainActivity instance, used only to call sendKey for channel digits and for repeated
     * volume keys.
     */
    MainActivity mainActivity;
    ImageButton featureButton;
    /**
     * Countdown started after each native ad is shown; when it finishes, a new native ad is
     * requested. It is cancelled when an ad fails to load, when a banner loads, and when the
     * screen goes away.
     */
    AdTimer adTimer;
    VideoController videoController;
    TableRow adPlaceholder;
    /**
     * Decimal digits of the channel number being sent. sendNumberKeys reads them one character at
     * a time, using keyIndex as the position.
     */
    String favChKeys;
    Animation exitAnim;
    Animation enterAnim;
    RelativeLayout buttonLayout;
    /**
     * Buttons of the current build, indexed so that a button's view id minus 1000 is its position.
     * With the all-5 layout this position is also the entry's index in favNameList and favValues.
     */
    Button[] favButtons;
    /**
     * Layout codes with the 600 row breaks removed. Codes 400 and 500 mark empty slots, and any
     * other code makes a button. Slot i sits in row i / 3 and column i % 3.
     */
    int[] buttonTypes;
    /**
     * Indexes into buttonTypes at which a row of four keypad buttons is inserted; splitButtonTypes
     * fills it.
     */
    int[] rowBreaks;
    ImageButton volPlusButton;
    private UnifiedNativeAd adNativeAd;
    ImageButton volMinusButton;
    ImageButton muteButton;
    ImageButton addButton;
    ImageButton setButton;
    Button saveButton;
    Button cancelButton;
    ImageView bannerImage;
    LinearLayout featuresLayout;
    Dialog featureDialog;
    Context featureContext;
    ImageButton questionButton;
    Context appContext;
    protected AdView adView;
    AdRequest adRequest;
    Vibrator vibrator;
    MainActivity remoteActivity;
    String pendingName;
    int flag_a = 0;
    /**
     * Set to 1 at the end of onCreate, so the onResume that follows skips the full-screen setup
     * onCreate has already done.
     */
    int firstRunFlag = 0;
    /**
     * The whole favourite list as stored in preferences: rows ended by '#', each a run of
     * name:number:mode:; entries, for example "News:101:8:;Film:5:8:;#".
     */
    String favRemoteData = "";
    String[] favNames = null;
    String favTextBuffer = "";
    int gapMargin = 0;
    String favChannels = null;
    /**
     * Milliseconds between sends while a volume button is held; the long-click listener sets it to
     * 90.
     */
    int repeatDelay = 0;
    /**
     * Set to 1 from touch down until touch up or cancel on a volume button. KeyRepeatTask keeps
     * sending while it is 1 and returns once it is 0.
     */
    int repeatFlag = 0;
    /**
     * Parallel arrays: entry k has name favNameList[k], number favValues[k] and mode favModes[k].
     * parseFavEntry, deleteFavEntry and the edit dialog always give the three the same length.
     */
    String[] favNameList = null;
    int[] favValues = null;
    int[] favModes = null;
    /**
     * Layout passed to buildFavButtons, holding one code 5 per entry, so every slot becomes a
     * favourite button.
     */
    int[] favDefaults = null;
    /**
     * Next favNameList index to use as a label. buildFavButtons reads it with a post-increment, so
     * it must be 0 before each build.
     */
    int wordIndex = 0;
    int[][] rowArrays = null;
    String[] rowNames = null;
    /**
     * Number of '#' characters in the parsed data, counted by parseFavData.
     */
    int rowCount = 0;
    String[] buttonLabels = { "Blank Button", "Vertical Space", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Zero",
            "TTX", "PRE-CH", "Mute", "VOL +", "VOL -", "VOL/PROG/Mute/CH-LIST", "CH LIST", "MENU", "SMART TV", "SEARCH", "TOOLS", "INFO", "RETURN",
            "EXIT", "ENTER", "UP/DOWN/LEFT/RIGHT/ENTER", "A-B-C-D", "FAMILY STORY", "HDMI", "P. MODE", "SUPPORT", "P. SIZE", "SRS", "REWIND",
            "PUASE", "FORWARD", "RECORD", "PLAY", "STOP", "HDMI1", "HDMI2", "HDMI3", "HDMI4", "E-SAVE", "MEDIA", "SOCIAL", "GUIDE", "SBT", "COMP",
            "AD", "AV", "3D", "POWER", "SOURCE", "TV" };
    int buttonTypeNumber = 0;
    ArrayList<Integer> favIcons = null;
    int morphedButtonCount = 0;
    int[] buttonTypeNumbers = null;
    int savedKeyCode = 0;
    int[] buttonKeyCodes = { 400, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 59, 60, 149, 150, 151, 900, 152, 26, 27, 28, 29, 31, 35, 37, 153, 901, 902,
            38, 39, 40, 41, 42, 43, 14, 15, 16, 17, 18, 19, 44, 45, 46, 47, 50, 51, 52, 53, 54, 55, 56, 57, 58, 100, 101, 102 };
    int buttonCount = 0;
    /**
     * Two keypad rows of four buttons: slots 0 to 3 serve the first row break and slots 4 to 7 the
     * second, with view ids 2000 to 2007.
     */
    Button[] keypadButtons = new Button[8];
    /**
     * Fixed layouts in the same coding as buttonTypes: 400 and 500 leave a slot empty, and 600
     * marks where a keypad row goes.
     */
    int[] layoutA = { 100, 400, 101, 400, 102, 400, 500, 500, 500, 1, 2, 3, 600, 8, 5, 6, 4, 5, 6, 9, 2, 3, 400, 400, 400, 14, 15, 400, 1, 2, 3, 6, 7, 8,
            4, 4, 4 };
    int[] layoutB = { 100, 400, 101, 400, 9, 400, 500, 500, 500, 1, 2, 3, 600, 8, 5, 6, 600, 4, 5, 6, 1, 2, 3, 14, 15, 400 };
    int[] layoutC = { 100, 400, 101, 400, 102, 400, 500, 500, 500, 1, 2, 3, 600, 8, 5, 6, 600, 4, 5, 6, 1, 2, 3, 400, 400, 400, 14, 16, 400 };
    int[] layoutD = { 400, 400, 400, 400, 400, 400, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58 };
    /**
     * Codes of the real buttons in the last build. Its length tells hideButtons how many old
     * buttons to hide before a rebuild.
     */
    int[] layoutE = null;
    /**
     * Number of 600 entries in the last layout, which is also how many keypad rows hideButtons
     * must hide.
     */
    int breakCount = 0;
    /**
     * After a keypad row is added, pendingRule is 1 and pendingAnchor holds the id of the row's
     * last view. Every button of the next grid row is then placed below the keypad row instead of
     * below the row above, and both values are cleared when that grid row ends.
     */
    int pendingRule = 0;
    int pendingAnchor = 0;
    /**
     * View id of the view added last, either a favourite button or a keypad button; a new keypad
     * row is anchored below it.
     */
    int lastButtonId = 0;
    /**
     * Outputs of computeRowSpacing. rowOffset is how many buttons back the vertical anchor is,
     * rowSpan is how many rows separate the slot from the nearest real button above, and rowMargin
     * is the resulting top margin in pixels.
     */
    int rowOffset = 0;
    int rowSpan = 0;
    int rowMargin = 0;
    /**
     * Raw pixel heights per skipped row, used to compute rowMargin; altRowHeight is used instead
     * once hasSpecialRow is 1. Unlike the paddings set in applyTheme, these are not scaled by
     * screen density.
     */
    int rowHeight = 50;
    int altRowHeight = 20;
    /**
     * computeRowSpacing sets this to 1 when its search passes a 500 slot; from then on its margins
     * use altRowHeight.
     */
    int hasSpecialRow = 0;
    int topMargin = 0;
    
    /**
     * Starts a key repeat when a volume button is held long enough to count as a long press.
     */
    private View.OnLongClickListener repeatLongClickListener = new View.OnLongClickListener()
    {
        @Override
        public boolean onLongClick(View view)
        {
            int viewId = view.getId();
            String keyCode = "";
            // MedButtonSU is the volume minus button and sends "48"; textButtonSU is volume plus
            // and sends "47". For any other view, keyCode stays empty.
            if (viewId == R.id.MedButtonSU)
            {
                // A delay of 90 ms between sends gives about eleven volume steps per second while
                // the button is held.
                repeatDelay = 90;
                keyCode = "48";
            }
            else if (viewId == R.id.textButtonSU)
            {
                repeatDelay = 90;
                keyCode = "47";
            }
            // The task loops until repeatFlag drops to 0, which the touch listener does when the
            // finger lifts.
            KeyRepeatTask keyRepeatTask = new KeyRepeatTask();
            // From Honeycomb on, execute runs tasks one after another on a shared serial executor,
            // so this endless loop would hold up the other AsyncTasks of this class. The thread
            // pool runs it alongside them instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                keyRepeatTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, keyCode);
            else
                keyRepeatTask.execute(keyCode);
            // Returning true consumes the long press, so releasing the button does not also fire
            // the click listener and send one more key.
            return true;
        }
    };
    
    // Holding volume up or down keeps repeatFlag at 1, so the KeyRepeatTask started by the long
    // press sends the key until it is released.
    private View.OnTouchListener repeatTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                repeatFlag = 1;
            else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                repeatFlag = 0;
            // Returning false leaves the event to the button, so click and long-click detection
            // still run.
            return false;
        }
    };
    
    /**
     * Shared by all twelve feature icons in the feature dialog; tapping any of them replays the
     * slide-in of the whole list.
     */
    public View.OnClickListener featureClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int viewId = v.getId();
            showFeatureAnimations();
            // A vibratorSetting of "2" turns vibration off; any other value vibrates.
            if (!MainActivity.Settings.vibratorSetting.equals("2"))
            {
                vibrator.vibrate(80); // vibrate for 80 ms
            }
            
        }
    };
    
    /**
     * Set to 1 while a channel's digits are being sent. Taps on favourite buttons send nothing
     * until sendNumberKeys clears it after the final key.
     */
    int favChLock = 0;
    
    /**
     * Opens the edit dialog for a favourite button; the button's view id minus 1000 is the entry
     * index.
     */
    private View.OnLongClickListener editLongClickListener = new View.OnLongClickListener()
    {
        @Override
        public boolean onLongClick(View view)
        {
            int viewId = view.getId();
            
            // Restyles the pressed button to the theme's plain look (background, text colour,
            // padding and a width of 6 ems) before the dialog opens. themeMode values other than 0
            // and 1 leave the background and colour unchanged.
            if (themeMode == 0)
            {
                favButtons[viewId - 1000].setBackgroundResource(R.drawable.selector_basic_rect);
                favButtons[viewId - 1000].setTextColor(Color.parseColor("#57696F"));
            }
            else if (themeMode == 1)
            {
                favButtons[viewId - 1000].setBackgroundResource(R.drawable.selector_basic_rect_black);
                favButtons[viewId - 1000].setTextColor(Color.parseColor("#9D9D9D"));
            }
            favButtons[viewId - 1000].setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            favButtons[viewId - 1000].setEms(6);
            showFavEditDialog(2, viewId); // a long click opens the edit dialog for this button
            
            return true;
        }
    };
    
    /**
     * Handles the footer buttons and the favourite channel buttons
     */
    private View.OnClickListener buttonListenerFavRemote = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            int viewId = v.getId(); // get button ID
            // A fresh MainActivity object is created only to reach sendKey; key codes are passed
            // as strings.
            MainActivity keySender = new MainActivity();
            LinearLayout tableRow222345 = (LinearLayout) findViewById(R.id.tableRow222345);
            
            LinearLayout tableRowRemoteName = (LinearLayout) findViewById(R.id.tableRowRemoteName);
            
            // Footer buttons have fixed ids; every other id that reaches this listener is treated
            // as a favourite button.
            switch (viewId)
            {
                case R.id.MedButtonSU:
                    // The banner image plays wave_scale as visual feedback for each key sent.
                    bannerImage.startAnimation(getAnimation(3));
                    keySender.sendKey("48", appContext);
                    break;
                case R.id.MisButtonSU:
                    // Flag 1 opens the dialog in add mode, where the viewId argument of 0 is not
                    // read.
                    showFavEditDialog(1, 0);
                    break;
                case R.id.SetButtonSU:
                    showInfoDialog();
                    break;
                case R.id.btnSpeak2U:
                    bannerImage.startAnimation(getAnimation(3));
                    keySender.sendKey("27", appContext);
                    break;
                case R.id.featureDisplay:
                    showFeatureDialog(2);
                    break;
                case R.id.textButtonSU:
                    bannerImage.startAnimation(getAnimation(3));
                    keySender.sendKey("47", appContext);
                    break;
                // The activity layout's own save and cancel buttons do nothing here except vibrate
                // below.
                case R.id.savbtn:
                case R.id.canbtn:
                    break;
                default:
                    if (themeMode == 0)
                    {
                        favButtons[viewId - 1000].setBackgroundResource(R.drawable.selector_basic_rect);
                        favButtons[viewId - 1000].setTextColor(Color.parseColor("#57696F"));
                    }
                    else if (themeMode == 1)
                    {
                        favButtons[viewId - 1000].setBackgroundResource(R.drawable.selector_basic_rect_black);
                        favButtons[viewId - 1000].setTextColor(Color.parseColor("#9D9D9D"));
                    }
                    favButtons[viewId - 1000].setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
                    favButtons[viewId - 1000].setEms(6);
                    
                    System.out.println("favChLock: " + favChLock);
                    // While a number is still being sent, further taps only restyle the button and
                    // vibrate; nothing is queued.
                    if (favChLock == 0)
                    {
                        System.out.println("Function called..");
                        favChLock = 1;
                        // For example, the number 105 becomes "105", which sendNumberKeys sends as
                        // "1", "0" and "5", then "16".
                        favChKeys = String.valueOf(favValues[viewId - 1000]);
                        sendNumberKeys();
                    }
                    
                    break;
            }
            // Runs for every id, including savbtn and canbtn.
            if (!MainActivity.Settings.vibratorSetting.equals("2"))
            {
                vibrator.vibrate(80); // vibrate for 80 ms
            }
        }
    };
    
    /**
     * Subtracted from each code in decodeCharArray.
     */
    int keyCodeOffset = 70;
    /**
     * Native ad refresh period for AdTimer, in ms (60 s).
     */
    int adTimeoutMs = 60000, spareA = 0;
    /**
     * Counts failed banner loads for the retry limit in loadBannerAd.
     */
    int adFailCount = 0;
    /**
     * Wait in ms (6 s) between network checks while waitForWifi waits for Wi-Fi to connect.
     */
    int wifiCheckDelay = 6000;
    /**
     * 0 is the light theme and 1 the dark one. onCreate overwrites it from the intent's "key"
     * extra whenever extras exist.
     */
    int themeMode = 1;
    /**
     * Pixel sizes filled in by applyTheme. keyDelay is the wait before the next digit: 0 before
     * the first digit of a number and 900 ms after that.
     */
    int buttonPadding = 0, smallPadding = 0, keyDelay = 0;
    /**
     * The index is the digit's value, so the character '7' maps to key "7".
     */
    String[] digitNames = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
    /**
     * Position in favChKeys of the next digit to send; reset to 0 once the whole number has been
     * sent.
     */
    int keyIndex = 0;
    int adFlag = 0;
    /**
     * 0 normally; 1 after a back press has started closing the screen.
     */
    int backPressedState = 0;
    
    /**
     * Builds a notification that reopens this activity when tapped and posts it under
     * notificationId. onCreate passes ongoing 0 and id 0, so the user can swipe it away.
     */
    private void showNotification(int icon, String title, String text, int ongoing, int notificationId)
    {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(icon).setContentTitle(title).setContentText(text);
        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent for this activity and updates its
        // extras. Posting under the same notificationId replaces the previous notification.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, new Intent(this, FavouriteChannels.class), PendingIntent.FLAG_UPDATE_CURRENT);
        
        mBuilder.setContentIntent(pIntent);
        
        Notification notification = mBuilder.build();
        
        // ongoing 1 makes the notification ongoing. Note that this replaces the flags rather than
        // adding to them.
        if (ongoing == 1)
            notification.flags = Notification.FLAG_ONGOING_EVENT;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
    }
    
    /**
     * Fills the inflated native ad layout with the ad's assets and then starts the refresh timer.
     * Optional assets that are missing are set INVISIBLE rather than GONE, so the layout keeps
     * their space and does not shift.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView)
    {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        
        if (nativeAd.getBody() == null)
        {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        }
        else
        {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        
        if (nativeAd.getCallToAction() == null)
        {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        }
        else
        {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        
        if (nativeAd.getPrice() == null)
        {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        }
        else
        {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        
        if (nativeAd.getStarRating() == null)
        {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        }
        else
        {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        
        // Registers the ad with its view only after all asset views are set, so the SDK can handle
        // clicks and impressions on those views.
        adView.setNativeAd(nativeAd);
        
        // Start the timer that reloads a new ad after a certain interval
        videoController = nativeAd.getVideoController();
        // A video ad gets its full play: the refresh timer starts only when the video ends.
        // Without video the timer starts at once, so a new ad is requested every adTimeoutMs.
        if (videoController.hasVideoContent())
        {
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks()
            {
                @Override
                public void onVideoEnd()
                {
                    // The video can end after the screen has started closing; no new timer is
                    // started then.
                    if (!isFinishing())
                    {
                        adTimer = new AdTimer(adTimeoutMs, 1000);
                        adTimer.start();
                    }
                    super.onVideoEnd();
                }
            });
        }
        else
        {
            if (!isFinishing())
            {
                adTimer = new AdTimer(adTimeoutMs, 1000);
                adTimer.start();
            }
        }
        
    }
    
    /**
     * Switches the window into or out of full screen. Each branch sets one of the two opposing
     * flags and clears the other, so the two are never both set.
     */
    public static void setFullScreen(boolean enabled)
    {
        if (enabled)
        {
            activityWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activityWindow.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        else
        {
            activityWindow.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            activityWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Lays the footer out again so it follows the new window height.
        footerLayout.requestLayout();
    }
    
    /**
     * Loads the animation for a number: 0 shake, 1 fade, 2 slide left, 3 wave scale (the key-press
     * feedback), 4 hold, 5 zoom, 6 slide right, 7 and 11 to 13 bounces, 14 fade in. Numbers
     * without a case, such as 8, return null.
     */
    private Animation getAnimation(int aniNum)
    {
        Animation mAnimation = null;
        switch (aniNum)
        {
            case 0:
                mAnimation = AnimationUtils.loadAnimation(FavouriteChannels.this, R.anim.shake);
                break;
            case 1:
                mAnimation = AnimationUtils.loadAnimation(FavouriteChannels.this, R.anim.fade);
                break;
            case 2:
                mAnimation = AnimationUtils.loadAnimation(FavouriteChannels.this, R.anim.slide_left);
                break;
            case 3:
                mAnimation = AnimationUtils.loadAnimation(FavouriteChannels.this, R.anim.wave_scale);
                break;
            case 4:
                mAnimation = AnimationUtils.loadAnimation(FavouriteChannels.this, R.anim.hold);
                break;
            case 5:
                mAnimation = AnimationUtils.loadAnimation(FavouriteChannels.this, R.anim.zoom_enter);
                break;
            case 6:
                mAnimation = AnimationUtils.loadAnimation(FavouriteChannels.this, R.anim.slide_right);
                break;
            case 7:
                mAnimation = AnimationUtils.loadAnimation(FavouriteChannels.this, R.anim.bounce1);
                break;
            case 11:
                mAnimation = AnimationUtils.loadAnimation(FavouriteChannels.this, R.anim.bounce11);
                break;
            case 12:
                mAnimation = AnimationUtils.loadAnimation(FavouriteChannels.this, R.anim.bounce12);
                break;
            case 13:
                mAnimation = AnimationUtils.loadAnimation(FavouriteChannels.this, R.anim.bounce13);
                break;
            case 14:
                mAnimation = AnimationUtils.loadAnimation(FavouriteChannels.this, R.anim.fade_in);
                break;
        }
        return mAnimation;
    }
    
    /**
     * Shortens labels longer than 6 characters to their first 6 characters plus "..", so
     * "Cartoons" gives "Cartoo..". Names of 6 characters or fewer are returned unchanged.
     */
    public String truncateName(String data)
    {
        if (data.length() > 6)
            data = data.substring(0, 6) + "..";
        
        return data;
    }
    
    /**
     * Stores the whole list string. commit writes synchronously, so any later read of
     * "favRemoteData" already sees the new value.
     */
    public void saveFavRemoteData()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("favRemoteData", favRemoteData);
        editor.commit();
    }
    
    /**
     * Finds the nearest real button above the given index and sets the row offset and top margin for it
     */
    void computeRowSpacing(int index)
    {
        int aboveIndex;
        // Chooses where the search starts and how many buttons back the vertical anchor is. With
        // full rows every case reaches the right button of the row above: slot 3 (left) starts at
        // 2 with offset 1, slot 4 (middle) at 2 with offset 2, and slot 5 (right) at 2 with offset
        // 3. In buildFavButtons the anchors 1003 - 1, 1004 - 2 and 1005 - 3 all give 1002.
        int column = index % 3;
        if (column == 2)
        {
            aboveIndex = index - 3;
            rowOffset = 3;
        }
        else if (column == 1)
        {
            aboveIndex = index - 2;
            rowOffset = 2;
        }
        else if (column == 0)
        {
            aboveIndex = index - 1;
            rowOffset = 1;
        }
        else
            aboveIndex = 0;
        
        // Walks back over empty slots (400 and 500) to the nearest real button. If none is found,
        // rowSpan and rowMargin keep their values from the previous call.
        while (aboveIndex >= 0)
        {
            
            if (buttonTypes[aboveIndex] == 500)
            {
                hasSpecialRow = 1;
            }
            
            if (buttonTypes[aboveIndex] != 400 && buttonTypes[aboveIndex] != 500)
            {
                // Counts the rows between the two slots. For slot 9, with real slot 5 above it and
                // slots 6 to 8 empty, this gives 3 - 1 = 2.
                rowSpan = (index / 3) - (aboveIndex / 3);
                
                // Slots one row apart get the small padding; more rows reserve height for the
                // skipped rows. For example, rowSpan 2 gives 2 * 50 = 100 px, or 2 * 20 = 40 px
                // once a 500 slot has been seen.
                rowMargin = rowSpan == 1 ? smallPadding : (rowSpan * (hasSpecialRow == 1 ? altRowHeight : rowHeight));
                return;
            }
            
            aboveIndex--;
        }
    }
    
    /**
     * Waits delay ms off the UI thread, then reveals the email hint texts and the pointing hand in
     * the feature dialog with the come_out animation.
     */
    @SuppressLint("NewApi")
    public void showDelayedHints(final int delay, final int hintType)
    {
        AsyncTask<Void, Void, Void> hintTask = new AsyncTask<Void, Void, Void>()
        {
            
            int buttonCount = 0;
            
            @Override
            protected Void doInBackground(Void... params)
            {
                
                try
                {
                    Thread.sleep(delay);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                
                return null;
            }
            
            // Runs on the UI thread via onPostExecute. Views are looked up only for hintType 1,
            // which is the value showFeatureDialog passes.
            protected void showViews(Void response)
            {
                
                // The delay can outlive the screen, so nothing is shown once the activity is
                // finishing.
                if (!isFinishing())
                {
                    ImageView pointingHand = null;
                    TextView writeToUs = null, pairingTxt4 = null, pairingTxt5 = null;
                    if (hintType == 1)
                    {
                        pointingHand = (ImageView) featureDialog.findViewById(R.id.pointingHand);
                        writeToUs = (TextView) featureDialog.findViewById(R.id.writeToUs);
                        pairingTxt4 = (TextView) featureDialog.findViewById(R.id.pairingTxt4);
                        pairingTxt5 = (TextView) featureDialog.findViewById(R.id.pairingTxt5);
                    }
                    
                    writeToUs.setVisibility(View.VISIBLE);
                    Animation Anim = AnimationUtils.loadAnimation(FavouriteChannels.this, R.anim.come_out);
                    writeToUs.startAnimation(Anim);
                    
                    pairingTxt4.setVisibility(View.VISIBLE);
                    Anim = AnimationUtils.loadAnimation(FavouriteChannels.this, R.anim.come_out);
                    pairingTxt4.startAnimation(Anim);
                    
                    pairingTxt5.setVisibility(View.VISIBLE);
                    Anim = AnimationUtils.loadAnimation(FavouriteChannels.this, R.anim.come_out);
                    pairingTxt5.startAnimation(Anim);
                    
                    pointingHand.setVisibility(View.VISIBLE);
                    Anim = AnimationUtils.loadAnimation(FavouriteChannels.this, R.anim.come_out);
                    pointingHand.startAnimation(Anim);
                    
                }
                
            }
            
            @Override
            protected void onPostExecute(Void response)
            {
                showViews(response);
                
            }
        };
        // The thread pool keeps this sleep from delaying other AsyncTasks on the serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            hintTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        else
            hintTask.execute((Void[]) null);
    }
    
    /**
     * Hides len favourite buttons and four keypad buttons for each break. favButtons and keypadButtons
     * must still hold the views from the last build.
     */
    public void hideButtons(int len, int rowBreakCount, RelativeLayout buttonLayout)
    {
        int i, j;
        // Views are set GONE, not removed, so they stay as children of the layout. With len 0
        // nothing is hidden, keypad rows included.
        if (len > 0)
        {
            for (i = 0; i < len; i++)
            {
                favButtons[i].setVisibility(View.GONE);
                
            }
            // One break means keypad slots 0 to 3 are hidden; two breaks mean slots 0 to 7.
            for (j = 0; j < rowBreakCount * 4; j++)
            {
                keypadButtons[j].setVisibility(View.GONE);
            }
            
        }
    }
    
    /**
     * Parses one row of "name:value:mode:;" entries into the name, value and mode arrays
     */
    void parseFavEntry(int row, String rowData)
    {
        // Each entry ends in ';', so the count of ';' is the number of entries, and "" gives three
        // empty arrays. Each call replaces the arrays, so after parseFavData they hold only the
        // last row.
        int buttonCount = 0;
        
        for (int i = 0; i < rowData.length(); i++)
        {
            
            if (rowData.charAt(i) == ';')
            {
                buttonCount++;
            }
        }
        
        favNameList = new String[buttonCount];
        favValues = new int[buttonCount];
        favModes = new int[buttonCount];
        String data = "";
        String remaining = "";
        String entry, rest, field;
        int offset = 0;
        
        for (int k = 0; k < buttonCount; k++)
        {
            // The first entry is cut from rowData itself. Later ones are cut from remaining, the
            // text left after the entries already consumed.
            if (k == 0)
                entry = rowData.substring(0, rowData.indexOf(";"));
            else
                entry = remaining.substring(0, remaining.indexOf(";"));
            
            // Trace for "News:101:8:;Film:5:8:;": the entry "News:101:8:" gives the name "News"
            // and the number field "101". Cutting after 4 + 3 + 2 characters then reaches the mode
            // field "8". An entry without ':' makes substring throw.
            data = entry.substring(0, entry.indexOf(":"));
            
            favNameList[k] = data; // name of the favourite button
            
            data = entry.substring(data.length() + 1, entry.length());
            field = data.substring(0, data.indexOf(":"));
            try
            {
                // A number field that is not an integer is stored as 5000.
                favValues[k] = Integer.valueOf(field);
                
            }
            catch (Exception e)
            {
                favValues[k] = Integer.valueOf("5000");
            }
            
            // Skips the name, the number and their two colons to reach the mode field.
            rest = entry.substring(favNameList[k].length() + field.length() + 2, entry.length());
            field = rest.substring(0, rest.indexOf(":"));
            try
            {
                // A mode field that is not an integer is stored as 7000.
                favModes[k] = Integer.valueOf(field);
                
            }
            catch (Exception e)
            {
                favModes[k] = Integer.valueOf("7000");
            }
            
            // Steps past the entry and its ';', which is 11 + 1 = 12 in the trace, leaving
            // "Film:5:8:;" for the next pass.
            offset += entry.length() + 1;
            remaining = rowData.substring(offset, rowData.length());
            
        }
        
    }
    
    /**
     * Colours the info dialog light for themeSetting "1" or "2" and dark for "3" or "4". Any other
     * value keeps the layout's own colours.
     */
    public void styleInfoDialog(Dialog dialog)
    {
        String hex, bar;
        int themeType = 0;
        TextView title = (TextView) dialog.findViewById(R.id.infoText);
        TextView usageTime = (TextView) dialog.findViewById(R.id.usageText);
        TextView mainUsage = (TextView) dialog.findViewById(R.id.usageText1);
        View seperatorBar = (View) dialog.findViewById(R.id.bar1);
        RelativeLayout mainLayout = (RelativeLayout) dialog.findViewById(R.id.fabRemInfo);
        if (MainActivity.Settings.themeSetting.equals("1") || MainActivity.Settings.themeSetting.equals("2"))
        {
            themeType = 1;
        }
        else if (MainActivity.Settings.themeSetting.equals("3") || MainActivity.Settings.themeSetting.equals("4"))
        {
            themeType = 2;
        }
        if (themeType == 1)
        { // white themes
            hex = "#57696F";
            bar = "#D0D0D0";
            mainLayout.setBackgroundColor(Color.parseColor("#EBF1F5"));
            title.setTextColor(Color.parseColor(hex));
            usageTime.setTextColor(Color.parseColor(hex));
            mainUsage.setTextColor(Color.parseColor(hex));
            seperatorBar.setBackgroundColor(Color.parseColor(bar));
        }
        else if (themeType == 2)
        { // dark themes
            hex = "#9D9D9D";
            bar = "#444444";
            
            mainLayout.setBackgroundResource(R.drawable.basic_rect_filled);
            title.setTextColor(Color.parseColor(hex));
            usageTime.setTextColor(Color.parseColor(hex));
            mainUsage.setTextColor(Color.parseColor(hex));
            seperatorBar.setBackgroundColor(Color.parseColor(bar));
        }
        
    }
    
    /**
     * Posts sendKey to the UI thread. KeyRepeatTask calls this from its background thread, so the
     * key is always sent from the main thread.
     */
    public void sendRemoteKey(final String keysToSend, final Context appContext)
    {
        
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                mainActivity.sendKey(keysToSend, appContext);
            }
        });
        
    }
    
    /**
     * Drops the 600 row breaks from the layout, remembers where they were and collects the real buttons
     */
    void splitButtonTypes(int[] layout)
    {
        int breakIndexCount = 0;
        breakCount = 0;
        
        // Holds at most two break positions; a layout with three 600 codes would index past the
        // end of this array.
        rowBreaks = new int[2];
        int j = 0;
        for (int i = 0; i < layout.length; i++)
        {
            if (layout[i] == 600)
            {
                breakCount++;
                rowBreaks[j++] = i;
            }
        }
        // Removing the first 600 shifts every later slot one place to the left, so the second
        // position is lowered to match buttonTypes. For layoutB, the 600s at 12 and 16 become 12
        // and 15. With a single break the second position becomes -1, which no slot matches.
        rowBreaks[1] = rowBreaks[1] - 1;
        int separtedLayoutLen = layout.length - j;
        buttonTypes = new int[separtedLayoutLen];
        int k = 0;
        
        // Copies every code except 600, keeping the original order.
        for (int i = 0; i < layout.length; i++)
        {
            if (layout[i] != 600)
            {
                buttonTypes[k] = layout[i];
                k++;
            }
        }
        
        int keypadButtonCount = 0;
        for (int i = 0; i < buttonTypes.length; i++)
        {
            if (buttonTypes[i] != 400 && buttonTypes[i] != 500)
            {
                keypadButtonCount++;
            }
        }
        // layoutE keeps only the codes that make a button, in slot order.
        layoutE = new int[keypadButtonCount];
        
        int p = 0;
        for (int q = breakIndexCount; q < buttonTypes.length; q++)
        {
            if (buttonTypes[q] != 400 && buttonTypes[q] != 500)
            {
                layoutE[p] = buttonTypes[q];
                p++;
            }
        }
    }
    
    /**
     * Returns the theme's button background for code 5. Every other code, including the codes 10
     * to 13 used for keypad buttons, gets 0, and setBackgroundResource(0) removes the background.
     */
    int getButtonBackground(int buttonType)
    {
        int background = 0;
        
        if (buttonType == 5)
        {
            if (themeMode == 0)
            {
                background = R.drawable.selector_basic_rect;
            }
            else if (themeMode == 1)
            {
                background = R.drawable.selector_basic_rect_black;
            }
        }
        
        return background;
    }
    
    /**
     * Shows the guide dialog, nearly as wide as the screen and styled by styleInfoDialog; its
     * cancel button only dismisses it.
     */
    public void showInfoDialog()
    {
        final Dialog infoDialog = new Dialog(this);
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.setContentView(R.layout.fav_remote_info);
        Button cancelButton = (Button) infoDialog.findViewById(R.id.canbtn);
        
        infoDialog.setTitle(favChannelGuideMsg);
        
        // Size the dialog to the screen width
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // copyFrom keeps the dialog's other window attributes, and only the width is replaced: 14
        // px narrower than the display, so 1080 gives 1066.
        params.copyFrom(infoDialog.getWindow().getAttributes());
        params.width = width - 14;
        infoDialog.getWindow().setAttributes(params);
        styleInfoDialog(infoDialog);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                infoDialog.dismiss();
            }
        });
        infoDialog.show();
    }
    
    /**
     * Add or edit dialog for one entry. Flag 1 adds a new entry; flag 2 edits the entry of button
     * viewId and turns the cancel button into a delete button. Both paths save the list and
     * rebuild the buttons.
     */
    public void showFavEditDialog(final int flag, final int viewId)
    {
        final Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.remote_input);
        final EditText nameText = (EditText) alertDialog.findViewById(R.id.fname);
        final EditText numberText = (EditText) alertDialog.findViewById(R.id.lname);
        
        TextView title = (TextView) alertDialog.findViewById(R.id.add_fav_ch_title);
        
        Button saveButton = (Button) alertDialog.findViewById(R.id.savebtn);
        Button cancelButton = (Button) alertDialog.findViewById(R.id.canbtn);
        alertDialog.setTitle(addFavChMsg);
        title.setText(addFavChMsg);
        if (flag == 2)
        {
            alertDialog.setTitle(delFavChMsg);
            title.setText(delFavChMsg);
            cancelButton.setText(delMsg);
            saveButton.setText(getResources().getString(R.string.mySaveMsg));
            // The entry index is the button id minus 1000, as in the click listeners.
            String edName = favNameList[viewId - 1000];
            int edValue = favValues[viewId - 1000];
            pendingName = edName;
            pendingValue = edValue;
            nameText.setText(edName);
            try
            {
                numberText.setText(Integer.toString(edValue));
            }
            catch (Exception e)
            {
                numberText.setText(Integer.toString(100));
            }
        }
        else
        {
            // Reset so that an add can never match the values of an earlier edit.
            pendingName = "";
            pendingValue = 0;
        }
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        params.copyFrom(alertDialog.getWindow().getAttributes());
        params.width = width - 14;
        alertDialog.getWindow().setAttributes(params);
        styleFavDialog(alertDialog);
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // ':', ';' and '#' separate the stored fields, entries and rows, so a name keeps none.
                String channelName = nameText.getText().toString().replaceAll("[:;#]", "");
                String channelNumber = numberText.getText().toString();
                // Both fields must be filled in; otherwise a toast is shown and the dialog stays
                // open.
                if (channelName.length() != 0 && channelNumber.length() != 0)
                {
                    // Only in edit mode: an unchanged name and number show a toast and close the
                    // dialog without saving.
                    if (channelName.equals(pendingName) && pendingValue == Integer.valueOf(channelNumber) && flag != 1)
                    {
                        Toast.makeText(getApplicationContext(), noChangeMsg, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        if (flag == 1)
                        {
                            String toastMsg;
                            
                            int savedCount = 0;
                            if (favValues != null)
                                savedCount = favValues.length;
                            // Adding is allowed while 50 or fewer entries are stored; at 51 only
                            // the limit message appears.
                            if (savedCount <= 50)
                            { // add the new button while the limit is not reached
                                // Cuts the trailing '#' of the last row and appends the entry with
                                // mode 8 and a new '#'. For example, "News:101:8:;#" plus Film 5
                                // gives "News:101:8:;Film:5:8:;#".
                                favRemoteData = favRemoteData.substring(0, favRemoteData.length() - 1) + channelName + ":" + channelNumber + ":" + 8 + ":;"
                                        + "#";
                                saveFavRemoteData();
                                toastMsg = channelName + " " + addedMsg;
                            }
                            else
                            { // otherwise only show the limit message
                                toastMsg = maxBtnLimitMsg;
                            }
                            Toast.makeText(appContext, toastMsg, Toast.LENGTH_SHORT).show();
                            // The buttons are rebuilt in both cases, including after the limit
                            // message.
                            reloadFavButtons();
                        }
                        
                        if (flag == 2)
                        {
                            // Updates the arrays in place and writes them back as a single row, so
                            // the stored string loses any row structure it had.
                            favNameList[viewId - 1000] = channelName;
                            try
                            {
                                favValues[viewId - 1000] = Integer.valueOf(channelNumber);
                                
                            }
                            catch (Exception e)
                            {
                                // A number that is not an integer is saved as 3000.
                                favValues[viewId - 1000] = Integer.valueOf("3000");
                            }
                            // An edited entry always gets mode 8, the same as a new one.
                            favModes[viewId - 1000] = 8;
                            String newFavData = "";
                            
                            String data = "";
                            for (int i = 0; i < favNameList.length; i++)
                            {
                                data = favNameList[i] + ":" + favValues[i] + ":" + favModes[i] + ":;";
                                newFavData = newFavData + data;
                            }
                            
                            newFavData = newFavData + "#";
                            favRemoteData = newFavData;
                            saveFavRemoteData();
                            Toast.makeText(appContext, chEditedMsg, Toast.LENGTH_SHORT).show();
                            reloadFavButtons();
                        }
                    }
                    alertDialog.dismiss();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), blankFieldsMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        // In edit mode this button deletes the entry before closing; in add mode it only closes
        // the dialog.
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (flag == 2)
                    deleteFavEntry(viewId); // in edit mode this button deletes the entry
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
    
    /**
     * Applies the theme to the add and edit dialog. The dark theme also gives both text fields a
     * filled background and 10 dp padding, which is 20 px at density 2.0.
     */
    public void styleFavDialog(Dialog dialog)
    {
        RelativeLayout mainLayout;
        mainLayout = (RelativeLayout) dialog.findViewById(R.id.customRemInput);
        EditText nameText = (EditText) dialog.findViewById(R.id.fname);
        EditText numberText = (EditText) dialog.findViewById(R.id.lname);
        int dps = 10;
        final float scale = appContext.getResources().getDisplayMetrics().density;
        int px = (int) (scale * dps); // converts dps to px
        int themeType = 0;
        if (MainActivity.Settings.themeSetting.equals("1") || MainActivity.Settings.themeSetting.equals("2"))
        {
            themeType = 1;
        }
        else if (MainActivity.Settings.themeSetting.equals("3") || MainActivity.Settings.themeSetting.equals("4"))
        {
            themeType = 2;
        }
        if (themeType == 1)
        { // white themes
            int textColor = Color.parseColor("#57696F");
            mainLayout.setBackgroundColor(Color.parseColor("#EBF1F5"));
            nameText.setTextColor(textColor);
            numberText.setTextColor(textColor);
        }
        else if (themeType == 2)
        { // dark themes
            int textColor = Color.parseColor("#9D9D9D");
            mainLayout.setBackgroundResource(R.drawable.basic_rect_filled);
            nameText.setTextColor(textColor);
            numberText.setTextColor(textColor);
            nameText.setBackgroundResource(R.drawable.basic_rect_filled);
            numberText.setBackgroundResource(R.drawable.basic_rect_filled);
            nameText.setPadding(px, px, px, px);
            numberText.setPadding(px, px, px, px);
        }
    }
    
    /**
     * Splits the stored data into rows separated by '#' and parses each row
     */
    void parseFavData(String favData)
    {
        // rowCount is the number of '#' characters. Data without any, such as the "NULL" default
        // read in onCreate, gives no rows, so parseFavEntry is not called and the entry arrays
        // keep their previous contents.
        rowCount = 0;
        
        for (int i = 0; i < favData.length(); i++)
        {
            
            if (favData.charAt(i) == '#')
            {
                rowCount++;
            }
        }
        
        // Allocated with one slot per row, but not filled in this method.
        rowArrays = new int[rowCount][];
        rowNames = new String[rowCount];
        String remaining = "";
        String rowEntity = "";
        int offset = 0;
        
        for (int l = 0; l < rowCount; l++)
        {
            
            if (l == 0)
                rowEntity = favData.substring(0, favData.indexOf("#"));
            else
                rowEntity = remaining.substring(0, remaining.indexOf("#"));
            
            // Uses the same cutting scheme as parseFavEntry. For "A:1:8:;#B:2:8:;#" the first row
            // is "A:1:8:;", offset moves to 8, and "B:2:8:;#" remains.
            offset += rowEntity.length() + 1;
            remaining = favData.substring(offset, favData.length());
            parseFavEntry(l, rowEntity);
            
        }
        
    }
    
    /**
     * Rebuilds the button grid from a layout. It hides the previous build, splits out the row
     * breaks, then fills rows of three slots (left, middle, right) in a RelativeLayout. Each real
     * slot gets the next name from favNameList, the view id buttonIndex + 1000, the click and
     * long-click listeners, and a position from computeRowSpacing or from a keypad anchor.
     */
    public void buildFavButtons(int[] layout)
    {
        
        int slotIndex = 0, buttonIndex = 0;
        // layoutE is null before the first build, so nothing is hidden then.
        if (layoutE != null)
        {
            hideButtons(layoutE.length, breakCount, buttonLayout);
        }
        
        splitButtonTypes(layout); // split the layout so that the row breaks are handled separately
        // rows is rounded down, and the loop runs to rows inclusive so that a partial last row is
        // still built. With 7 entries, rows is 2 and the passes cover slots 0-2, 3-5 and 6, where
        // the middle and right checks find slotIndex past the end.
        int rows = buttonTypes.length / 3;
        buttonCount = buttonTypes.length;
        favButtons = new Button[buttonCount];
        // An empty layout creates no views.
        if (buttonCount != 0)
        {
            buttonLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
            for (int i = 0; i <= rows; i++)
            {
                int column = i % 3;
                
                // slotIndex is 3 * i at the top of each pass, so a break takes effect only when
                // its position is a multiple of 3. The keypad row is then added before that grid
                // row.
                if (breakCount != 0)
                {
                    if (slotIndex == rowBreaks[0])
                    {
                        pendingAnchor = createKeypadRow(lastButtonId, 0);
                        pendingRule = 1;
                    }
                    
                    if (slotIndex == rowBreaks[1])
                    {
                        pendingAnchor = createKeypadRow(lastButtonId, 1);
                        pendingRule = 1;
                    }
                }
                
                // Left slot: a button is made only for a real code. Empty slots just advance
                // slotIndex, which keeps the column positions fixed.
                if (slotIndex < buttonCount && buttonTypes[slotIndex] != 400 && buttonTypes[slotIndex] != 500)
                { // left button of the row
                    favButtons[buttonIndex] = new Button(this);
                    // Ids count only real buttons, so they stay consecutive even when slots are
                    // empty.
                    favButtons[buttonIndex].setId(buttonIndex + 1000);
                    RelativeLayout.LayoutParams rLParams;
                    rLParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    
                    // The first grid row is pinned to the parent's top edge; later rows are placed
                    // below an earlier view.
                    if (i == 0)
                    { // first row
                        rLParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        rLParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        rLParams.setMargins(gapMargin, topMargin, 0, 0);
                    }
                    else
                    {
                        computeRowSpacing(slotIndex);
                        
                        if (pendingRule != 1)
                        { // place below the button of the previous row
                            // favButtons[buttonIndex] was just given the id buttonIndex + 1000, so
                            // this anchors the button below the one created rowOffset buttons
                            // earlier.
                            rLParams.addRule(RelativeLayout.BELOW, favButtons[buttonIndex].getId() - rowOffset);
                        }
                        else
                        { // place below the keypad row
                            rLParams.addRule(RelativeLayout.BELOW, pendingAnchor);
                        }
                        rLParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        // Codes 20 and 23 get fixed pixel margins instead of the computed ones.
                        // With the all-5 layout from reloadFavButtons, the else branch applies.
                        if (buttonTypes[slotIndex] == 20 || buttonTypes[slotIndex] == 23)
                        {
                            if (buttonTypes[slotIndex] == 20)
                                rLParams.setMargins(0, 6, 0, 0);
                            else if (buttonTypes[slotIndex] == 23)
                                rLParams.setMargins(0, 0, 0, 6);
                        }
                        else
                            rLParams.setMargins(gapMargin, rowMargin, 0, 0);
                    }
                    
                    favButtons[buttonIndex].setLayoutParams(rLParams);
                    favButtons[buttonIndex].setBackgroundResource(getButtonBackground(buttonTypes[slotIndex]));
                    // Labels are taken from favNameList in slot order; a layout with more real
                    // slots than names would run past the end of the array.
                    String data = favNameList[wordIndex++];
                    data = truncateName(data);
                    favButtons[buttonIndex].setEms(6);
                    favButtons[buttonIndex].setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
                    favButtons[buttonIndex].setText(data.toUpperCase());
                    
                    if (themeMode == 0)
                    {
                        favButtons[buttonIndex].setTextColor(Color.parseColor("#57696F"));
                        
                    }
                    else if (themeMode == 1)
                    {
                        favButtons[buttonIndex].setTextColor(Color.parseColor("#9D9D9D"));
                    }
                    favButtons[buttonIndex].setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                    favButtons[buttonIndex].setOnClickListener(buttonListenerFavRemote);
                    favButtons[buttonIndex].setOnLongClickListener(editLongClickListener);
                    // Recorded so that a keypad row can be placed below the last button added.
                    lastButtonId = favButtons[buttonIndex].getId();
                    buttonLayout.addView(favButtons[buttonIndex]);
                    slotIndex++;
                    buttonIndex++;
                }
                else
                {
                    slotIndex++;
                }
                
                if (slotIndex < buttonCount && buttonTypes[slotIndex] != 400 && buttonTypes[slotIndex] != 500)
                { // middle button of the row
                    favButtons[buttonIndex] = new Button(this);
                    favButtons[buttonIndex].setId(buttonIndex + 1000);
                    RelativeLayout.LayoutParams rLParams;
                    rLParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    
                    // Middle slot: centred horizontally, otherwise handled like the left slot.
                    if (i == 0)
                    {
                        rLParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        rLParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        
                        rLParams.setMargins(0, topMargin, 0, 0);
                    }
                    else
                    {
                        computeRowSpacing(slotIndex);
                        if (pendingRule != 1)
                        {
                            rLParams.addRule(RelativeLayout.BELOW, favButtons[buttonIndex].getId() - rowOffset);
                        }
                        else
                        {
                            rLParams.addRule(RelativeLayout.BELOW, pendingAnchor);
                        }
                        rLParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        // Codes 21, 24, 30 and 36 use fixed margins; all other codes use
                        // rowMargin.
                        if (buttonTypes[slotIndex] == 21 || buttonTypes[slotIndex] == 24 || buttonTypes[slotIndex] == 30
                                || buttonTypes[slotIndex] == 36)
                        {
                            if (buttonTypes[slotIndex] == 21)
                                rLParams.setMargins(0, 6, 0, 0);
                            else if (buttonTypes[slotIndex] == 30)
                                rLParams.setMargins(0, 10, 0, 10);
                            else if (buttonTypes[slotIndex] == 24)
                                rLParams.setMargins(0, 35, 0, 10);
                            else if (buttonTypes[slotIndex] == 36)
                                rLParams.setMargins(0, 13, 0, 6);
                        }
                        else
                            rLParams.setMargins(0, rowMargin, 0, 0);
                    }
                    
                    favButtons[buttonIndex].setLayoutParams(rLParams);
                    favButtons[buttonIndex].setBackgroundResource(getButtonBackground(buttonTypes[slotIndex]));
                    favButtons[buttonIndex].setEms(6);
                    favButtons[buttonIndex].setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
                    String data = favNameList[wordIndex++];
                    data = truncateName(data);
                    favButtons[buttonIndex].setText(data.toUpperCase());
                    
                    if (themeMode == 0)
                    {
                        favButtons[buttonIndex].setTextColor(Color.parseColor("#57696F"));
                    }
                    else if (themeMode == 1)
                    {
                        favButtons[buttonIndex].setTextColor(Color.parseColor("#9D9D9D"));
                    }
                    
                    favButtons[buttonIndex].setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                    favButtons[buttonIndex].setOnClickListener(buttonListenerFavRemote);
                    favButtons[buttonIndex].setOnLongClickListener(editLongClickListener);
                    
                    lastButtonId = favButtons[buttonIndex].getId();
                    buttonLayout.addView(favButtons[buttonIndex]);
                    slotIndex++;
                    buttonIndex++;
                }
                else
                {
                    slotIndex++;
                }
                
                // Right slot: aligned to the parent's right edge, with gapMargin on that side.
                if (slotIndex < buttonCount && buttonTypes[slotIndex] != 400 && buttonTypes[slotIndex] != 500)
                { // right button of the row
                    favButtons[buttonIndex] = new Button(this);
                    favButtons[buttonIndex].setId(buttonIndex + 1000);
                    RelativeLayout.LayoutParams rLParams;
                    rLParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    if (i == 0)
                    {
                        rLParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        rLParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        rLParams.setMargins(0, topMargin, gapMargin, 0);
                    }
                    else
                    {
                        computeRowSpacing(slotIndex);
                        if (pendingRule != 1)
                        {
                            rLParams.addRule(RelativeLayout.BELOW, favButtons[buttonIndex].getId() - rowOffset);
                        }
                        else
                        {
                            rLParams.addRule(RelativeLayout.BELOW, pendingAnchor);
                            // The right slot ends the row, so the keypad anchor is cleared here,
                            // or in the else branch below when this slot is empty.
                            pendingRule = 0;
                            pendingAnchor = 0;
                        }
                        rLParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        if (buttonTypes[slotIndex] == 22 || buttonTypes[slotIndex] == 25)
                        {
                            if (buttonTypes[slotIndex] == 22)
                                rLParams.setMargins(0, 10, 0, 0);
                            else if (buttonTypes[slotIndex] == 25)
                                rLParams.setMargins(0, 0, 0, 10);
                        }
                        else
                            rLParams.setMargins(0, rowMargin, gapMargin, 0);
                        
                    }
                    
                    favButtons[buttonIndex].setLayoutParams(rLParams);
                    favButtons[buttonIndex].setBackgroundResource(getButtonBackground(buttonTypes[slotIndex]));
                    favButtons[buttonIndex].setEms(6);
                    favButtons[buttonIndex].setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
                    String data = favNameList[wordIndex++];
                    data = truncateName(data);
                    favButtons[buttonIndex].setText(data.toUpperCase());
                    
                    if (themeMode == 0)
                    {
                        favButtons[buttonIndex].setTextColor(Color.parseColor("#57696F"));
                    }
                    else if (themeMode == 1)
                    {
                        favButtons[buttonIndex].setTextColor(Color.parseColor("#9D9D9D"));
                    }
                    favButtons[buttonIndex].setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                    favButtons[buttonIndex].setOnClickListener(buttonListenerFavRemote);
                    
                    favButtons[buttonIndex].setOnLongClickListener(editLongClickListener);
                    lastButtonId = favButtons[buttonIndex].getId();
                    buttonLayout.addView(favButtons[buttonIndex]);
                    slotIndex++;
                    buttonIndex++;
                }
                else
                {
                    slotIndex++;
                    pendingRule = 0;
                    pendingAnchor = 0;
                    
                }
                
            }
        }
    }
    
    /**
     * Adds a row of four keypad buttons below the given view and returns the id of the last one
     */
    public int createKeypadRow(int belowId, int idx)
    {
        int btnPoint = 0, lastViewId = 0;
        // idx 0 fills keypadButtons 0 to 3 and idx 1 fills slots 4 to 7; any other value acts like
        // 0.
        if (idx == 0)
        {
            btnPoint = 0;
        }
        else if (idx == 1)
        {
            btnPoint = 4;
        }
        
        // Ids 2000 + i keep the keypad views apart from the favourite buttons, whose ids start at
        // 1000.
        for (int i = btnPoint; i < btnPoint + 4; i++)
        {
            keypadButtons[i] = new Button(this);
            keypadButtons[i].setId(i + 2000);
            RelativeLayout.LayoutParams rLParams;
            rLParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            System.out.println("belowId: " + belowId);
            rLParams.addRule(RelativeLayout.BELOW, belowId);
            
            // The first button goes at the left edge, the second and third each to the right of
            // the previous one, and the fourth at the right edge.
            if (i == 0 || i == 4)
                rLParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            else if (i == 1 || i == 5)
                rLParams.addRule(RelativeLayout.RIGHT_OF, keypadButtons[i - 1].getId());
            else if (i == 2 || i == 6)
                rLParams.addRule(RelativeLayout.RIGHT_OF, keypadButtons[i - 1].getId());
            else if (i == 3 || i == 7)
                rLParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            
            if (i == 0 || i == 4)
                rLParams.setMargins(10, 13, 10, 10);
            else if (i == 1 || i == 5)
                rLParams.setMargins(20, 13, 10, 10);
            else if (i == 2 || i == 6)
                rLParams.setMargins(20, 13, 10, 10);
            else if (i == 3 || i == 7)
                rLParams.setMargins(10, 13, 10, 10);
            
            keypadButtons[i].setLayoutParams(rLParams);
            // i % 4 + 10 gives the codes 10 to 13, for which getButtonBackground returns 0.
            keypadButtons[i].setBackgroundResource(getButtonBackground(i % 4 + 10));
            keypadButtons[i].setOnClickListener(buttonListenerFavRemote);
            buttonLayout.addView(keypadButtons[i]);
            lastViewId = keypadButtons[i].getId();
            // Also updates lastButtonId, so a second keypad row stacks below this one.
            lastButtonId = lastViewId;
        }
        
        // Returns 2003 for idx 0 and 2007 for idx 1; buildFavButtons uses the result as
        // pendingAnchor.
        return lastViewId;
    }
    
    /**
     * Decodes Base64 with the default flags and reads the bytes as UTF-8. It returns null only if
     * that charset were unavailable.
     */
    public String decodeBase64(String data)
    {
        byte[] bytes = Base64.decode(data, 0);
        String outStr = null;
        
        try
        {
            outStr = new String(bytes, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        
        return outStr;
    }
    
    /**
     * Subtracts keyCodeOffset from every code and returns the characters in reverse order
     * 
     * @param data
     */
    public String decodeCharArray(int[] data)
    {
        int i, len = data.length;
        
        StringBuffer intermediate = new StringBuffer();
        intermediate.setLength(len);
        
        // Example: the codes 167 and 168 become 97 and 98, that is "ab", and the reversal below
        // returns "ba".
        for (i = 0; i < len; i++)
        {
            intermediate.setCharAt(i, (char) (data[i] - keyCodeOffset));
        }
        
        StringBuffer dataBuffer = new StringBuffer();
        dataBuffer.setLength(len);
        
        // copy the characters in reverse order
        for (i = 0, len = len - 1; i < dataBuffer.length(); i++, len--)
            dataBuffer.setCharAt(i, intermediate.charAt(len));
        
        return dataBuffer.toString();
    }
    
    /**
     * Must run after favRemoteData is set. It parses the data, makes an all-5 layout with one slot
     * per entry, resets wordIndex and builds the grid. Three entries give favDefaults {5, 5, 5},
     * so all three become buttons.
     */
    public void reloadFavButtons()
    {
        parseFavData(favRemoteData);
        
        favDefaults = new int[favValues.length];
        
        for (int i = 0; i < favValues.length; i++)
        {
            favDefaults[i] = 5;
        }
        wordIndex = 0;
        
        buildFavButtons(favDefaults);
    }
    
    /**
     * Removes the entry of button viewId by copying the other entries into arrays one shorter,
     * then saves them as a single row and rebuilds. Deleting id 1001 from A, B, C leaves A, C,
     * which get ids 1000 and 1001 in the new build.
     */
    public void deleteFavEntry(int viewId)
    {
        String newData = "";
        int oldCount = favNameList.length;
        String[] oldEntName = new String[oldCount];
        int[] oldEntValues = new int[oldCount];
        int[] oldEntModes = new int[oldCount];
        
        for (int i = 0; i < oldCount; i++)
        {
            oldEntName[i] = favNameList[i];
            oldEntValues[i] = favValues[i];
            oldEntModes[i] = favModes[i];
        }
        
        favNameList = new String[favNameList.length - 1];
        favValues = new int[favValues.length - 1];
        favModes = new int[favModes.length - 1];
        int newIndex = 0;
        
        for (int i = 0; i < oldEntName.length; i++)
        {
            if (viewId - 1000 != i)
            {
                
                favNameList[newIndex] = oldEntName[i];
                favValues[newIndex] = oldEntValues[i];
                favModes[newIndex] = oldEntModes[i];
                newIndex++;
            }
            
        }
        String data = "";
        for (int i = 0; i < favNameList.length; i++)
        {
            
            data = favNameList[i] + ":" + favValues[i] + ":" + favModes[i] + ":;";
            newData = newData + data;
        }
        
        newData = newData + "#";
        favRemoteData = newData;
        saveFavRemoteData();
        // pendingName was set when the edit dialog opened, so the toast names the deleted entry.
        Toast.makeText(appContext, pendingName + " " + deletedMsg, Toast.LENGTH_SHORT).show();
        reloadFavButtons(); // rebuild the button layout after deleting a button
    }
    
    /**
     * Replaces the feature dialog's first panel with the scrolling list and slides the twelve
     * items in with slide_left0 to slide_left11. It needs featureDialog and featureContext, which
     * showFeatureDialog sets.
     */
    public void showFeatureAnimations()
    {
        RelativeLayout featureBalls0 = (RelativeLayout) featureDialog.findViewById(R.id.featureBalls0);
        ScrollView featureBalls = (ScrollView) featureDialog.findViewById(R.id.featuresBounce);
        featureBalls0.setVisibility(View.GONE);
        featureBalls.setVisibility(View.VISIBLE);
        
        RelativeLayout feat1 = (RelativeLayout) featureDialog.findViewById(R.id.feat1);
        RelativeLayout feat2 = (RelativeLayout) featureDialog.findViewById(R.id.feat2);
        RelativeLayout feat3 = (RelativeLayout) featureDialog.findViewById(R.id.feat3);
        RelativeLayout feat4 = (RelativeLayout) featureDialog.findViewById(R.id.feat4);
        RelativeLayout feat5 = (RelativeLayout) featureDialog.findViewById(R.id.feat5);
        RelativeLayout feat6 = (RelativeLayout) featureDialog.findViewById(R.id.feat6);
        RelativeLayout feat7 = (RelativeLayout) featureDialog.findViewById(R.id.feat7);
        RelativeLayout feat8 = (RelativeLayout) featureDialog.findViewById(R.id.feat8);
        RelativeLayout feat9 = (RelativeLayout) featureDialog.findViewById(R.id.feat9);
        RelativeLayout feat10 = (RelativeLayout) featureDialog.findViewById(R.id.feat10);
        RelativeLayout feat11 = (RelativeLayout) featureDialog.findViewById(R.id.feat11);
        RelativeLayout feat12 = (RelativeLayout) featureDialog.findViewById(R.id.feat12);
        
        Animation Anim = AnimationUtils.loadAnimation(featureContext, R.anim.slide_left0);
        feat1.startAnimation(Anim);
        
        Anim = AnimationUtils.loadAnimation(featureContext, R.anim.slide_left1);
        feat2.startAnimation(Anim);
        
        Anim = AnimationUtils.loadAnimation(featureContext, R.anim.slide_left2);
        feat3.startAnimation(Anim);
        
        Anim = AnimationUtils.loadAnimation(featureContext, R.anim.slide_left3);
        feat4.startAnimation(Anim);
        
        Anim = AnimationUtils.loadAnimation(featureContext, R.anim.slide_left4);
        feat5.startAnimation(Anim);
        
        Anim = AnimationUtils.loadAnimation(featureContext, R.anim.slide_left5);
        feat6.startAnimation(Anim);
        
        Anim = AnimationUtils.loadAnimation(featureContext, R.anim.slide_left6);
        feat7.startAnimation(Anim);
        
        Anim = AnimationUtils.loadAnimation(featureContext, R.anim.slide_left7);
        feat8.startAnimation(Anim);
        
        Anim = AnimationUtils.loadAnimation(featureContext, R.anim.slide_left8);
        feat9.startAnimation(Anim);
        
        Anim = AnimationUtils.loadAnimation(featureContext, R.anim.slide_left9);
        feat10.startAnimation(Anim);
        
        Anim = AnimationUtils.loadAnimation(featureContext, R.anim.slide_left10);
        feat11.startAnimation(Anim);
        
        Anim = AnimationUtils.loadAnimation(featureContext, R.anim.slide_left11);
        feat12.startAnimation(Anim);
        
    }
    
    /**
     * Themes the feature dialog. Type 1 is the light style, with icons, card backgrounds and
     * paddings. Type 2 (dark) changes only the help and about icons, the cancel text, the bar and
     * the info text. For any other type, textColor stays 0, which is fully transparent.
     */
    public void styleFeatureDialog(int type)
    {
        final float scale = getResources().getDisplayMetrics().density;
        
        // At density 2.0 this gives 30 px of padding for the icons and 10 px around each card.
        int padding = (int) (15 * scale); // padding for the drop icons
        int featPadding = (int) (scale * 5); // padding for the layouts around the feature icons
        
        int textColor = 0;
        LinearLayout featuresLayout = (LinearLayout) featureDialog.findViewById(R.id.features);
        Button cancelButton = (Button) featureDialog.findViewById(R.id.canbtn);
        
        TextView animate = (TextView) featureDialog.findViewById(R.id.info);
        
        TextView writeToUs = (TextView) featureDialog.findViewById(R.id.writeToUs);
        TextView text4 = (TextView) featureDialog.findViewById(R.id.pairingTxt4);
        TextView text5 = (TextView) featureDialog.findViewById(R.id.pairingTxt5);
        TextView t1 = (TextView) featureDialog.findViewById(R.id.text1);
        TextView t2 = (TextView) featureDialog.findViewById(R.id.text2);
        TextView t3 = (TextView) featureDialog.findViewById(R.id.text3);
        TextView t4 = (TextView) featureDialog.findViewById(R.id.text4);
        TextView t5 = (TextView) featureDialog.findViewById(R.id.text5);
        TextView t6 = (TextView) featureDialog.findViewById(R.id.text6);
        TextView t7 = (TextView) featureDialog.findViewById(R.id.text7);
        TextView t8 = (TextView) featureDialog.findViewById(R.id.text8);
        TextView t9 = (TextView) featureDialog.findViewById(R.id.text9);
        TextView t10 = (TextView) featureDialog.findViewById(R.id.text10);
        TextView t11 = (TextView) featureDialog.findViewById(R.id.text11);
        TextView t12 = (TextView) featureDialog.findViewById(R.id.text12);
        
        View hr = (View) featureDialog.findViewById(R.id.bar1);
        ImageButton drop1 = (ImageButton) featureDialog.findViewById(R.id.drop1);
        ImageButton drop2 = (ImageButton) featureDialog.findViewById(R.id.drop2);
        ImageButton drop3 = (ImageButton) featureDialog.findViewById(R.id.drop3);
        ImageButton drop4 = (ImageButton) featureDialog.findViewById(R.id.drop4);
        ImageButton drop5 = (ImageButton) featureDialog.findViewById(R.id.drop5);
        ImageButton drop6 = (ImageButton) featureDialog.findViewById(R.id.drop6);
        ImageButton drop7 = (ImageButton) featureDialog.findViewById(R.id.drop7);
        ImageButton drop8 = (ImageButton) featureDialog.findViewById(R.id.drop8);
        ImageButton drop9 = (ImageButton) featureDialog.findViewById(R.id.drop9);
        ImageButton drop10 = (ImageButton) featureDialog.findViewById(R.id.drop10);
        ImageButton drop11 = (ImageButton) featureDialog.findViewById(R.id.drop11);
        ImageButton drop12 = (ImageButton) featureDialog.findViewById(R.id.drop12);
        ImageButton helpButton = (ImageButton) featureDialog.findViewById(R.id.help);
        ImageButton questionButton = (ImageButton) featureDialog.findViewById(R.id.question);
        
        RelativeLayout feat1 = (RelativeLayout) featureDialog.findViewById(R.id.feat1);
        RelativeLayout feat2 = (RelativeLayout) featureDialog.findViewById(R.id.feat2);
        RelativeLayout feat3 = (RelativeLayout) featureDialog.findViewById(R.id.feat3);
        RelativeLayout feat4 = (RelativeLayout) featureDialog.findViewById(R.id.feat4);
        RelativeLayout feat5 = (RelativeLayout) featureDialog.findViewById(R.id.feat5);
        RelativeLayout feat6 = (RelativeLayout) featureDialog.findViewById(R.id.feat6);
        RelativeLayout feat7 = (RelativeLayout) featureDialog.findViewById(R.id.feat7);
        RelativeLayout feat8 = (RelativeLayout) featureDialog.findViewById(R.id.feat8);
        RelativeLayout feat9 = (RelativeLayout) featureDialog.findViewById(R.id.feat9);
        RelativeLayout feat10 = (RelativeLayout) featureDialog.findViewById(R.id.feat10);
        RelativeLayout feat11 = (RelativeLayout) featureDialog.findViewById(R.id.feat11);
        RelativeLayout feat12 = (RelativeLayout) featureDialog.findViewById(R.id.feat12);
        
        ImageButton drop1L = (ImageButton) featureDialog.findViewById(R.id.drop1Line);
        ImageButton drop2L = (ImageButton) featureDialog.findViewById(R.id.drop2Line);
        ImageButton drop3L = (ImageButton) featureDialog.findViewById(R.id.drop3Line);
        ImageButton drop4L = (ImageButton) featureDialog.findViewById(R.id.drop4Line);
        ImageButton drop5L = (ImageButton) featureDialog.findViewById(R.id.drop5Line);
        ImageButton drop6L = (ImageButton) featureDialog.findViewById(R.id.drop6Line);
        ImageButton drop7L = (ImageButton) featureDialog.findViewById(R.id.drop7Line);
        ImageButton drop8L = (ImageButton) featureDialog.findViewById(R.id.drop8Line);
        ImageButton drop9L = (ImageButton) featureDialog.findViewById(R.id.drop9Line);
        ImageButton drop10L = (ImageButton) featureDialog.findViewById(R.id.drop10Line);
        ImageButton drop11L = (ImageButton) featureDialog.findViewById(R.id.drop11Line);
        ImageButton drop12L = (ImageButton) featureDialog.findViewById(R.id.drop12Line);
        
        if (type == 1)
        {
            textColor = Color.parseColor("#57696F");
            
            helpButton.setImageResource(R.drawable.help33_white);
            questionButton.setImageResource(R.drawable.abt_w);
            
            cancelButton.setTextColor(Color.parseColor("#57696F"));
            hr.setBackgroundColor(Color.parseColor("#D0D0D0"));
            featuresLayout.setBackgroundColor(Color.parseColor("#EBF1F5"));
            animate.setTextColor(Color.parseColor("#57696F"));
            writeToUs.setTextColor(Color.parseColor("#57696F"));
            text4.setTextColor(Color.parseColor("#57696F"));
            text5.setTextColor(Color.parseColor("#57696F"));
            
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
            
            drop1L.setImageResource(R.drawable.side_button_white_w);
            drop2L.setImageResource(R.drawable.mic_menu2_w);
            drop3L.setImageResource(R.drawable.dlna_white_icon_w);
            drop4L.setImageResource(R.drawable.ir_icon_white_w);
            drop5L.setImageResource(R.drawable.sleep_www);
            drop6L.setImageResource(R.drawable.macro1_ww);
            drop7L.setImageResource(R.drawable.myeditfeature_white_w);
            drop8L.setImageResource(R.drawable.ring_white_w);
            drop9L.setImageResource(R.drawable.hand_icon_white_w);
            drop10L.setImageResource(R.drawable.custo_w);
            drop11L.setImageResource(R.drawable.favu_w);
            drop12L.setImageResource(R.drawable.lang1_w);
            
            drop1L.setBackgroundResource(R.drawable.round_selector);
            drop2L.setBackgroundResource(R.drawable.round_selector);
            drop3L.setBackgroundResource(R.drawable.round_selector);
            drop4L.setBackgroundResource(R.drawable.round_selector);
            drop5L.setBackgroundResource(R.drawable.round_selector);
            drop6L.setBackgroundResource(R.drawable.round_selector);
            drop7L.setBackgroundResource(R.drawable.round_selector);
            drop8L.setBackgroundResource(R.drawable.round_selector);
            drop9L.setBackgroundResource(R.drawable.round_selector);
            drop10L.setBackgroundResource(R.drawable.round_selector);
            drop11L.setBackgroundResource(R.drawable.round_selector);
            drop12L.setBackgroundResource(R.drawable.round_selector);
            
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
            
            drop1.setPadding(padding, padding, padding, padding);
            feat1.setPadding(featPadding, featPadding, featPadding, featPadding);
            drop1L.setPadding(padding, padding, padding, padding);
            
            drop2.setPadding(padding, padding, padding, padding);
            feat2.setPadding(featPadding, featPadding, featPadding, featPadding);
            drop2L.setPadding(padding, padding, padding, padding);
            
            drop3.setPadding(padding, padding, padding, padding);
            feat3.setPadding(featPadding, featPadding, featPadding, featPadding);
            drop3L.setPadding(padding, padding, padding, padding);
            
            drop4.setPadding(padding, padding, padding, padding);
            feat4.setPadding(featPadding, featPadding, featPadding, featPadding);
            drop4L.setPadding(padding, padding, padding, padding);
            
            drop5.setPadding(padding, padding, padding, padding);
            feat5.setPadding(featPadding, featPadding, featPadding, featPadding);
            drop5L.setPadding(padding, padding, padding, padding);
            
            drop6.setPadding(padding, padding, padding, padding);
            feat6.setPadding(featPadding, featPadding, featPadding, featPadding);
            drop6L.setPadding(padding, padding, padding, padding);
            
            drop7.setPadding(padding, padding, padding, padding);
            feat7.setPadding(featPadding, featPadding, featPadding, featPadding);
            drop7L.setPadding(padding, padding, padding, padding);
            
            drop8.setPadding(padding, padding, padding, padding);
            feat8.setPadding(featPadding, featPadding, featPadding, featPadding);
            drop8L.setPadding(padding, padding, padding, padding);
            
            drop9.setPadding(padding, padding, padding, padding);
            feat9.setPadding(featPadding, featPadding, featPadding, featPadding);
            drop9L.setPadding(padding, padding, padding, padding);
            
            drop10.setPadding(padding, padding, padding, padding);
            feat10.setPadding(featPadding, featPadding, featPadding, featPadding);
            drop10L.setPadding(padding, padding, padding, padding);
            
            drop11.setPadding(padding, padding, padding, padding);
            feat11.setPadding(featPadding, featPadding, featPadding, featPadding);
            drop11L.setPadding(padding, padding, padding, padding);
            
            drop12.setPadding(padding, padding, padding, padding);
            feat12.setPadding(featPadding, featPadding, featPadding, featPadding);
            drop12L.setPadding(padding, padding, padding, padding);
            
        }// colours for the white themes
        else if (type == 2)
        {
            textColor = Color.parseColor("#9D9D9D");
            helpButton.setImageResource(R.drawable.help33_black);
            questionButton.setImageResource(R.drawable.abt_b);
            cancelButton.setTextColor(Color.parseColor("#9D9D9D"));
            hr.setBackgroundColor(Color.parseColor("#444444"));
            animate.setTextColor(Color.parseColor("#9D9D9D"));
        }
        // Applied for every type: the link colour for both email hint texts, and textColor for the
        // twelve feature labels.
        text4.setLinkTextColor(Color.parseColor("#33B5E5"));
        text5.setLinkTextColor(Color.parseColor("#33B5E5"));
        t1.setTextColor(textColor);
        t2.setTextColor(textColor);
        t3.setTextColor(textColor);
        t4.setTextColor(textColor);
        t5.setTextColor(textColor);
        t6.setTextColor(textColor);
        t7.setTextColor(textColor);
        t8.setTextColor(textColor);
        t9.setTextColor(textColor);
        t10.setTextColor(textColor);
        t11.setTextColor(textColor);
        t12.setTextColor(textColor);
        
    }
    
    /**
     * Unless sideKeyVolCntrl_on_off is "2", the phone's volume keys control the TV. The setting is
     * read again on every key event, so a change in settings takes effect at once.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        MainActivity.Settings.sideKeyVolumeSetting = PreferenceManager.getDefaultSharedPreferences(this).getString("sideKeyVolCntrl_on_off", "");
        if (MainActivity.Settings.sideKeyVolumeSetting != null && !MainActivity.Settings.sideKeyVolumeSetting.equals("2"))
        {
            // Only key down is handled, and it is consumed, so the phone's own volume does not
            // change. The matching key up goes to the default handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                switch (event.getKeyCode())
                {
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        remoteActivity.sendKey("48", appContext);
                        return true;
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        remoteActivity.sendKey("47", appContext);
                        return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
    
    /**
     * Sends the digits of favChKeys one by one, followed by key "16"
     */
    public void sendNumberKeys()
    {
        // One task per key: each task sleeps keyDelay ms, then its onPostExecute sends one digit
        // and starts the next task. For "105" the keys go out at about 0, 900, 1800 and 2700 ms:
        // "1", "0", "5", then "16".
        AsyncTask<Void, Void, String> digitTask = new AsyncTask<Void, Void, String>()
        {
            @Override
            protected String doInBackground(Void... params)
            {
                
                try
                {
                    Thread.sleep(keyDelay);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                
                return "val";
            }
            
            protected void showKey(String data)
            {
                System.out.println("-->" + keyIndex);
                // The first task of a number slept 0 ms; each later task waits 900 ms.
                keyDelay = 900;
                
                if (keyIndex < favChKeys.length())
                {
                    bannerImage.startAnimation(getAnimation(3));
                    // Character.getNumericValue turns the digit character into the index, so '5'
                    // gives 5 and sends key "5". Fallback values such as 5000 are sent digit by
                    // digit like any other number.
                    mainActivity.sendKey(digitNames[Character.getNumericValue(favChKeys.charAt(keyIndex))], appContext);
                    
                    // The next task is started before keyIndex advances. This works because that
                    // task's showKey runs only after its sleep, on this same UI thread.
                    sendNumberKeys();
                    keyIndex++;
                }
                else
                {
                    // After the last digit the lock and counters are reset, so the next tap starts
                    // a new number, and then key "16" is sent.
                    favChLock = 0;
                    keyIndex = 0;
                    keyDelay = 0;
                    mainActivity.sendKey("16", appContext);
                }
                
            }
            
            @Override
            protected void onPreExecute()
            {
                
            }
            
            @Override
            protected void onPostExecute(String data)
            {
                showKey(data);
                
            }
        };
        
        // Each task runs on the thread pool, so its sleep does not occupy the serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            digitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        else
            digitTask.execute((Void[]) null);
    }
    
    /**
     * Builds and shows the feature dialog: theme styling, an email link carrying the device info,
     * animated feature icons, a help button that opens About, and a cancel button that records the
     * first start as done.
     */
    void showFeatureDialog(int remoteType)
    {
        // Kept in fields because showFeatureAnimations and showDelayedHints look up views in this
        // dialog later.
        featureContext = this;
        featureDialog = new Dialog(this);
        String title;
        
        featureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        featureDialog.setContentView(R.layout.all_feature_dialog);
        
        title = getResources().getString(R.string.featDesD);
        
        final MainActivity toGmail = new MainActivity();
        
        featuresLayout = (LinearLayout) featureDialog.findViewById(R.id.features);
        
        Button cancelButton = (Button) featureDialog.findViewById(R.id.canbtn);
        
        featureDialog.setTitle(title);
        
        // ==== Applying theme on the dialog ==== //
        if (MainActivity.Settings.themeSetting.equals("1") || MainActivity.Settings.themeSetting.equals("2"))
        {
            // themeSetting "1" or "2" picks the light styling and "3" or "4" the dark one; any
            // other value leaves the layout as inflated.
            styleFeatureDialog(1);
        }
        else if (MainActivity.Settings.themeSetting.equals("3") || MainActivity.Settings.themeSetting.equals("4"))
        {
            styleFeatureDialog(2);
        }
        
        final TextView text4 = (TextView) featureDialog.findViewById(R.id.pairingTxt4);
        text4.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                text4.setBackgroundColor(android.R.color.transparent); // reset the highlight set on touch
                
                // Opens a chooser of email apps, with the app name as the subject and
                // MainActivity.getDeviceInfo as the body.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("plain/text");
                i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]
                { "support@app.example" });
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                i.putExtra(android.content.Intent.EXTRA_TEXT, toGmail.getDeviceInfo(FavouriteChannels.this));
                startActivity(Intent.createChooser(i, "Choose an Email client"));
            }
        });
        
        text4.setOnTouchListener(new View.OnTouchListener()
        {
            
            public boolean onTouch(View v, MotionEvent event)
            {
                // Highlights the text on touch down; the click handler then clears it. Returning
                // false lets the click go through.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    text4.setBackgroundColor(Color.parseColor("#778080FF"));
                
                return false;
            }
        });
        
        ImageView pointingHand = (ImageView) featureDialog.findViewById(R.id.pointingHand);
        Animation Anim = AnimationUtils.loadAnimation(this, R.anim.shake_slow_y);
        pointingHand.startAnimation(Anim);
        
        // The hint texts appear 2.5 s after the dialog opens.
        showDelayedHints(2500, 1);
        
        final float scale = appContext.getResources().getDisplayMetrics().density;
        
        // ==== Size the dialog to the screen ==== //
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        Display display = wm.getDefaultDisplay();
        // Leaves 4 dp of width and 32 dp of height free, which is 8 px and 64 px at density 2.0.
        int main_width = display.getWidth() - (int) (4 * scale);
        int main_height = display.getHeight() - (int) (32 * scale);
        
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        params.copyFrom(featureDialog.getWindow().getAttributes());
        params.width = main_width;
        params.height = main_height;
        featureDialog.getWindow().setAttributes(params);
        
        TextView animate = (TextView) featureDialog.findViewById(R.id.info);
        ImageButton drop1 = (ImageButton) featureDialog.findViewById(R.id.drop1);
        ImageButton drop2 = (ImageButton) featureDialog.findViewById(R.id.drop2);
        ImageButton drop3 = (ImageButton) featureDialog.findViewById(R.id.drop3);
        ImageButton drop4 = (ImageButton) featureDialog.findViewById(R.id.drop4);
        ImageButton drop5 = (ImageButton) featureDialog.findViewById(R.id.drop5);
        ImageButton drop6 = (ImageButton) featureDialog.findViewById(R.id.drop6);
        ImageButton drop7 = (ImageButton) featureDialog.findViewById(R.id.drop7);
        ImageButton drop8 = (ImageButton) featureDialog.findViewById(R.id.drop8);
        ImageButton drop9 = (ImageButton) featureDialog.findViewById(R.id.drop9);
        ImageButton drop10 = (ImageButton) featureDialog.findViewById(R.id.drop10);
        ImageButton drop11 = (ImageButton) featureDialog.findViewById(R.id.drop11);
        ImageButton drop12 = (ImageButton) featureDialog.findViewById(R.id.drop12);
        questionButton = (ImageButton) featureDialog.findViewById(R.id.question);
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
        
        // The three bounce animations are used in turn, so neighbouring icons move out of step.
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
        
        questionButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadein_slow));
        animate.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadein_slow));
        
        questionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showFeatureAnimations();
                
            }
        });
        
        ImageButton helpButton = (ImageButton) featureDialog.findViewById(R.id.help);
        helpButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadein_slow));
        helpButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent i = new Intent(appContext, About.class);
                appContext.startActivity(i);
            }
        });
        
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FavouriteChannels.this);
                SharedPreferences.Editor editor = prefs.edit();
                // Marks the first start as done; applyLocale treats only the value "0" here as a
                // first start.
                editor.putString("firstTimeInstallDetection", "1");
                editor.commit();
                int version = 0;
                try
                {
                    // If the package lookup fails, version 0 is saved.
                    version = getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
                }
                catch (PackageManager.NameNotFoundException e)
                {
                }
                editor.putString("versionDetection", String.valueOf(version));
                editor.commit(); // save all the fields
                featureDialog.dismiss();
                if (!MainActivity.Settings.vibratorSetting.equals("2"))
                {
                    vibrator.vibrate(80); // vibrate for 80 ms
                }
                
            }
        });
        
        featureDialog.show();
    }
    
    /**
     * Looks up the footer views and sets their listeners. The two volume buttons also get the
     * long-click and touch listeners that drive key repeat.
     */
    public void bindViews()
    {
        bannerImage = (ImageView) findViewById(R.id.imageButtonNew3);
        featureButton = (ImageButton) findViewById(R.id.featureDisplay);
        featureButton.setOnClickListener(buttonListenerFavRemote);
        volPlusButton = (ImageButton) findViewById(R.id.textButtonSU);
        volPlusButton.setOnClickListener(buttonListenerFavRemote);
        volPlusButton.setOnLongClickListener(repeatLongClickListener);
        volPlusButton.setOnTouchListener(repeatTouchListener);
        volMinusButton = (ImageButton) findViewById(R.id.MedButtonSU);
        volMinusButton.setOnClickListener(buttonListenerFavRemote);
        volMinusButton.setOnLongClickListener(repeatLongClickListener);
        volMinusButton.setOnTouchListener(repeatTouchListener);
        muteButton = (ImageButton) findViewById(R.id.btnSpeak2U);
        muteButton.setOnClickListener(buttonListenerFavRemote);
        addButton = (ImageButton) findViewById(R.id.MisButtonSU);
        addButton.setOnClickListener(buttonListenerFavRemote);
        setButton = (ImageButton) findViewById(R.id.SetButtonSU);
        setButton.setOnClickListener(buttonListenerFavRemote);
        saveButton = (Button) findViewById(R.id.savbtn);
        saveButton.setOnClickListener(buttonListenerFavRemote);
        cancelButton = (Button) findViewById(R.id.canbtn);
        cancelButton.setOnClickListener(buttonListenerFavRemote);
    }
    
    /**
     * Converts the dp sizes to pixels and colours the screen for theme 0 (light) or 1 (dark). It
     * must run before reloadFavButtons, because buildFavButtons reads these sizes. At density 2.0:
     * buttonPadding 34, smallPadding 16, gapMargin 14 and topMargin 4 px.
     */
    public void applyTheme(int theme)
    {
        final float scale = getResources().getDisplayMetrics().density;
        buttonPadding = (int) (17 * scale); // converts dps to pixels
        smallPadding = (int) (8 * scale);
        gapMargin = (int) (7 * scale);
        topMargin = (int) (scale * 2);
        View view1 = (View) findViewById(R.id.view1);
        View view2 = (View) findViewById(R.id.view2);
        RelativeLayout refFooter = (RelativeLayout) findViewById(R.id.tableFooter);
        TableRow refFooterParent = (TableRow) findViewById(R.id.tableRow2224);
        LinearLayout refFavRemoteDisplay = (LinearLayout) findViewById(R.id.favRem);
        ImageButton refTextButtonSU = (ImageButton) findViewById(R.id.textButtonSU);
        ImageButton refMedButtonSU = (ImageButton) findViewById(R.id.MedButtonSU);
        ImageButton refbtnSpeak2U = (ImageButton) findViewById(R.id.btnSpeak2U);
        ImageButton refMisButtonSU = (ImageButton) findViewById(R.id.MisButtonSU);
        ImageButton refSetButtonSU = (ImageButton) findViewById(R.id.SetButtonSU);
        ImageButton refFeatureDisplay = (ImageButton) findViewById(R.id.featureDisplay);
        TextView refMedButtonSS = (TextView) findViewById(R.id.MedButtonSS);
        ImageButton refTextButtonSS = (ImageButton) findViewById(R.id.textButtonSS);
        int statusBarColor;
        
        if (theme == 0)
        {
            statusBarColor = Color.parseColor("#008577");
            refFavRemoteDisplay.setBackgroundColor(Color.parseColor("#EBF1F5"));
            refFooter.setBackgroundColor(Color.parseColor("#FFFFFF"));
            refFooterParent.setBackgroundColor(Color.parseColor("#EBF1F5"));
            
            refTextButtonSU.setImageResource(R.drawable.fav_vol_plus_final_white);
            refMedButtonSU.setImageResource(R.drawable.fav_vol_minus_final_white);
            
            refbtnSpeak2U.setImageResource(R.drawable.fav_vol_mute_final_white);
            refMisButtonSU.setImageResource(R.drawable.plus_icon_white);
            refSetButtonSU.setImageResource(R.drawable.info_blue_white);
            refFeatureDisplay.setImageResource(R.drawable.info1_white);
            refMedButtonSS.setTextColor(Color.parseColor("#7D7D7D"));
            refTextButtonSS.setImageResource(R.drawable.noti_grey);
            view1.setBackgroundColor(Color.parseColor("#D0D0D0"));
            view2.setBackgroundColor(Color.parseColor("#D0D0D0"));
        }
        else if (theme == 1)
        {
            statusBarColor = Color.parseColor("#1C1C1C");
            refFavRemoteDisplay.setBackgroundColor(Color.parseColor("#1C1C1C"));
            refFooter.setBackgroundColor(Color.parseColor("#1C1C1C"));
            refFooterParent.setBackgroundColor(Color.parseColor("#1C1C1C"));
            
            refTextButtonSU.setImageResource(R.drawable.fav_vol_plus_final_black);
            refMedButtonSU.setImageResource(R.drawable.fav_vol_minus_final_black);
            refbtnSpeak2U.setImageResource(R.drawable.fav_vol_mute_final_black);
            refMisButtonSU.setImageResource(R.drawable.plus_icon_black);
            refSetButtonSU.setImageResource(R.drawable.info_blue_black);
            refFeatureDisplay.setImageResource(R.drawable.info1_black);
            refMedButtonSS.setTextColor(Color.parseColor("#9D9D9D"));
            refTextButtonSS.setImageResource(R.drawable.noti_grey);
            view1.setBackgroundColor(Color.parseColor("#444444"));
            view2.setBackgroundColor(Color.parseColor("#444444"));
        }
        else
        {
            // Any other theme leaves the views as inflated and uses a status bar colour of 0,
            // which is transparent.
            statusBarColor = 0;
        }
        
        // style the status bar on lollipop and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = FavouriteChannels.this.getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(statusBarColor);
        }
    }
    
    /**
     * Sets the app locale before the layout is inflated. A firstTimeInstallDetection of "0" means
     * a first start: preference defaults are applied and the system language is used. Otherwise
     * manualLangSelection decides, and "100", its default, means the system language.
     */
    public void applyLocale()
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String langCode;
        // A missing key reads as "2", which does not count as a first start.
        int flag = Integer.valueOf(preferences.getString("firstTimeInstallDetection", "2"));
        if (flag == 0) // first start: use the default locale
        {
            PreferenceManager.setDefaultValues(this, R.xml.preference_settings, true);
            langCode = Locale.getDefault().getLanguage();
        }
        else
        {
            int selection = Integer.parseInt(preferences.getString("manualLangSelection", "100"));
            
            // Values 0 to 28 map, in order, to the language codes below.
            if (selection != 100) // the user has selected a language
            {
                if (selection == 0)
                    langCode = "ar";
                else if (selection == 1)
                    langCode = "ca";
                else if (selection == 2)
                    langCode = "zh";
                else if (selection == 3)
                    langCode = "cs";
                else if (selection == 4)
                    langCode = "da";
                else if (selection == 5)
                    langCode = "de";
                else if (selection == 6)
                    langCode = "en";
                else if (selection == 7)
                    langCode = "el";
                else if (selection == 8)
                    langCode = "es";
                else if (selection == 9)
                    langCode = "fi";
                else if (selection == 10)
                    langCode = "fr";
                else if (selection == 11)
                    langCode = "iw";
                else if (selection == 12)
                    langCode = "hu";
                else if (selection == 13)
                    langCode = "it";
                else if (selection == 14)
                    langCode = "ja";
                else if (selection == 15)
                    langCode = "ko";
                else if (selection == 16)
                    langCode = "nl";
                else if (selection == 17)
                    langCode = "no";
                else if (selection == 18)
                    langCode = "pl";
                else if (selection == 19)
                    langCode = "pt";
                else if (selection == 20)
                    langCode = "ru";
                else if (selection == 21)
                    langCode = "sv";
                else if (selection == 22)
                    langCode = "sl";
                else if (selection == 23)
                    langCode = "sr";
                else if (selection == 24)
                    langCode = "ta";
                else if (selection == 25)
                    langCode = "te";
                else if (selection == 26)
                    langCode = "th";
                else if (selection == 27)
                    langCode = "tr";
                else if (selection == 28)
                    langCode = "uk";
                else
                    langCode = null;
            }
            else
            {
                langCode = Locale.getDefault().getLanguage();
            }
        }
        // Replaces the default locale and updates the base context's resources, so later getString
        // calls, including the messages loaded in onCreate, use the chosen language.
        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);
        Configuration newConfig = new Configuration();
        newConfig.locale = locale;
        getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
    }
    
    /**
     * Returns NetworkHelper's network type, trying getNetworkType when getNetworkTypeByState gives
     * 0. Callers treat 0 as no connection.
     */
    public int getNetworkState()
    {
        
        NetworkHelper networkHelper = new NetworkHelper(appContext);
        int networkType = networkHelper.getNetworkTypeByState();
        
        if (networkType == 0) // fall back to the second check
        {
            networkType = networkHelper.getNetworkType();
        }
        
        return networkType;
    }
    
    /**
     * Returns the native ad unit id. On the first call it is built from the int array with
     * decodeCharArray and decodeBase64, then cached under "OtherNativeIdPref"; later calls read
     * the cached value.
     */
    public String getAdUnitId()
    {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preference.edit();
        String adUnitId = preference.getString("OtherNativeIdPref", "notSetYet");
        if (adUnitId.equals("notSetYet"))
        {
            int[] array = { 131, 143, 154, 147, 190, 159, 176, 147, 119, 169, 154, 148, 122, 143, 192, 146, 119, 151, 154, 148, 121, 169, 176, 147,
                    122, 155, 192, 148, 120, 169, 154, 149, 120, 155, 176, 148, 118, 118, 175, 159, 119, 136, 158, 146, 189, 136, 158, 159, 186, 139,
                    120, 159 };
            adUnitId = decodeBase64(decodeCharArray(array));
            editor.putString("OtherNativeIdPref", adUnitId);
            editor.commit();
            System.out.println("Inside................");
        }
        
        return adUnitId;
    }
    
    /**
     * Loads a native ad; falls back to the banner ad when it fails
     */
    public void loadNativeAd()
    {
        // Each call builds a new AdLoader for the ad unit returned by getAdUnitId.
        AdLoader.Builder builder = new AdLoader.Builder(appContext, getAdUnitId());
        
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener()
        {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad)
            {
                int nativeAdItem = 0;
                // Light themes use the white ad layout, and themes "3" to "5" use the black one.
                if (MainActivity.Settings.themeSetting.equals("1") || MainActivity.Settings.themeSetting.equals("2"))
                {
                    nativeAdItem = R.layout.ad_native_small_white; // white ui
                }
                else if (MainActivity.Settings.themeSetting.equals("3") || MainActivity.Settings.themeSetting.equals("4")
                        || MainActivity.Settings.themeSetting.equals("5"))
                {
                    nativeAdItem = R.layout.ad_native_small_black; // dark ui
                }
                
                // Only one native ad is held at a time; the previous one is destroyed before the
                // new one replaces it.
                if (adNativeAd != null)
                {
                    adNativeAd.destroy();
                }
                
                adNativeAd = ad;
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(nativeAdItem, null);
                populateAdView(ad, adView);
                
                // The placeholder holds only the newest ad view.
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);
                adPlaceholder.setVisibility(View.VISIBLE);
                
            }
        });
        
        // Video ads start muted.
        VideoOptions adMobOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(adMobOptions).build();
        builder.withNativeAdOptions(adOptions);
        
        AdListener adListener = new AdListener()
        {
            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                // Stops any pending refresh, hides the native slot and switches to the banner ad.
                if (adTimer != null)
                {
                    adTimer.cancel(); // cancel previous timer ;
                }
                adPlaceholder.setVisibility(View.GONE);
                loadBannerAd();
            }
            
        };
        
        AdLoader adLoader = builder.withAdListener(adListener).build();
        
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }
    
    /**
     * Loads the banner in R.id.ad. On success it replaces the native slot and cancels the refresh
     * timer, which stops the native ad cycle; on failure it retries within the limit.
     */
    public void loadBannerAd()
    {
        adView = (AdView) findViewById(R.id.ad);
        
        adRequest = new AdRequest.Builder().build();
        
        adView.loadAd(adRequest);
        
        AdListener adListener = new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                adPlaceholder.setVisibility(View.GONE);
                
                if (adTimer != null)
                {
                    adTimer.cancel(); // cancel previous timer ;
                }
                
                adView.setVisibility(View.VISIBLE);
                Animation Anim = AnimationUtils.loadAnimation(FavouriteChannels.this, R.anim.slip_from_down);
                
                adView.startAnimation(Anim);
                super.onAdLoaded();
            }
            
            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                adFailCount++;
                // The banner is retried only while the failure count is within maxAdRetries and a
                // network is available. adFailCount is never reset here, so the limit covers the
                // whole activity lifetime.
                if (adFailCount <= MainActivity.Settings.maxAdRetries && getNetworkState() != 0)
                {
                    // Retries with the same request object.
                    adView.loadAd(adRequest);
                }
                
            }
            
        };
        
        adView.setAdListener(adListener);
        
    }
    
    /**
     * Entry point for ads; loading always begins with a native ad.
     */
    public void loadAdsNow()
    {
        loadNativeAd();
    }
    
    /**
     * Turns Wi-Fi on when it is off, waits for a connection and then loads the ads
     */
    @SuppressLint("NewApi")
    public void waitForWifi()
    {
        AsyncTask<Void, Void, Void> wifiTask = new AsyncTask<Void, Void, Void>()
        {
            
            boolean internetAvailable = false;
            
            @Override
            protected Void doInBackground(Void... params)
            {
                
                try
                {
                    WifiManager wifi = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
                    // Only when Wi-Fi is off, it is turned on, and the task polls every
                    // wifiCheckDelay ms until getNetworkState is non-zero or the screen is
                    // finishing. With Wi-Fi already on, the task returns at once.
                    if (!wifi.isWifiEnabled())
                    {
                        wifi.setWifiEnabled(true);
                        do
                        {
                            Thread.sleep(wifiCheckDelay);
                        }
                        while (getNetworkState() == 0 && !isFinishing());
                        internetAvailable = true;
                        return null;
                    }
                }
                
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                
                return null;
            }
            
            // Runs on the UI thread. Ads are requested whether or not a connection came up, unless
            // the screen is finishing.
            protected void showAds(Void response)
            {
                if (!isFinishing())
                    loadAdsNow();
                
            }
            
            @Override
            protected void onPostExecute(Void response)
            {
                showAds(response);
                
            }
        };
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            wifiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        else
            wifiTask.execute((Void[]) null);
    }
    
    /**
     * The first press releases the ad timer and the native ad, sets the state to 1 and closes the
     * screen through the default handling. A press while the state is 1 only resets it to 0.
     */
    @Override
    public void onBackPressed()
    {
        if (backPressedState == 0)
        {
            if (adTimer != null)
            {
                adTimer.cancel();
            }
            if (adNativeAd != null)
            {
                adNativeAd.destroy();
            }
            
            backPressedState = 1;
            
            super.onBackPressed();
        }
        else if (backPressedState == 1)
        {
            backPressedState = 0;
        }
        
    }
    
    /**
     * Sets up the screen in an order that matters: the locale before setContentView so the layout
     * uses it, the theme sizes before the buttons are built, and the ads once network state is
     * known. Then come the settings, the footer listeners, the localised messages, the optional
     * notification and finally the favourite buttons read from preferences.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        applyLocale();
        
        setContentView(R.layout.favourite_channels);
        
        mainActivity = new MainActivity();
        
        appContext = this;
        
        Bundle extras = getIntent().getExtras();
        
        if (extras != null)
            themeMode = Integer.parseInt(extras.getString("key")); // theme passed in by the caller
        
        applyTheme(themeMode);
        
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        
        adPlaceholder = (TableRow) findViewById(R.id.fl_adplaceholder);
        
        // Ads load now when a network exists; otherwise waitForWifi turns Wi-Fi on and loads them
        // after a connection.
        if (getNetworkState() != 0 && !isFinishing())
        {
            loadAdsNow();
        }
        else if (!isFinishing())
        { // otherwise wait for a connection first
            waitForWifi();
        }
        
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        
        remoteActivity = new MainActivity();
        // Static fields that setFullScreen needs.
        activityWindow = getWindow();
        footerLayout = (RelativeLayout) findViewById(R.id.footer4);
        firstRunFlag = 1;
        
        new MainActivity.Settings();
        
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(FavouriteChannels.this);
        
        // Copies the preferences into MainActivity.Settings, where the listeners and dialogs read
        // them.
        MainActivity.Settings.fullScreenSetting = settings.getString("full_screen_on_off", "");
        MainActivity.Settings.vibratorSetting = settings.getString("vibrator_on_off", "");
        MainActivity.Settings.sideKeyVolumeSetting = settings.getString("sideKeyVolCntrl_on_off", "");
        // Defaults to "NULL", so the notification is posted only when the setting is "1".
        MainActivity.Settings.notificationShortcutSetting = settings.getString("notiShort_on_off", "NULL");
        
        if (MainActivity.Settings.fullScreenSetting.equals("1"))
        {
            setFullScreen(true);
        }
        else
        {
            setFullScreen(false);
        }
        
        final ImageView imageButtonNew3 = (ImageView) findViewById(R.id.imageButtonNew3);
        
        // statusIconStyle 2 uses ok3; 1 and every other value use ok1.
        if (MainActivity.Settings.statusIconStyle == 1)
        {
            imageButtonNew3.setImageResource(R.drawable.ok1);
        }
        else if (MainActivity.Settings.statusIconStyle == 2)
        {
            imageButtonNew3.setImageResource(R.drawable.ok3);
        }
        else
        {
            imageButtonNew3.setImageResource(R.drawable.ok1);
        }
        
        bindViews(); // initializes the footer buttons and their listeners
        
        favChannelGuideMsg = getResources().getString(R.string.favChannelGuideMsg);
        addFavChMsg = getResources().getString(R.string.addFavChMsg);
        delFavChMsg = getResources().getString(R.string.delFavChMsg);
        delMsg = getResources().getString(R.string.delMsg);
        addedMsg = getResources().getString(R.string.addedMsg);
        maxBtnLimitMsg = getResources().getString(R.string.maxBtnLimitMsg);
        chEditedMsg = getResources().getString(R.string.chEditedMsg);
        noChangeMsg = getResources().getString(R.string.noChangeMsg);
        blankFieldsMsg = getResources().getString(R.string.blankFieldsMsg);
        deletedMsg = getResources().getString(R.string.deletedMsg);
        appName = getResources().getString(R.string.app_name);
        notiTitle = getResources().getString(R.string.notititle);
        presentStatus = getResources().getString(R.string.presentStatus);
        notPresentStatus = getResources().getString(R.string.notPresentStatus);
        settingsTitle = getResources().getString(R.string.title_activity_settings);
        newLabel = getResources().getString(R.string.new1);
        
        PreferenceManager.setDefaultValues(this, R.xml.preference_settings, true);
        
        // Posted with ongoing 0 and id 0, so it can be dismissed, and a later post replaces it.
        if (MainActivity.Settings.notificationShortcutSetting != null && MainActivity.Settings.notificationShortcutSetting.equals("1"))
            showNotification(R.drawable.noti, appName, notiTitle + "...", 0, 0);
        
        // Reads the saved list, where a missing key gives "NULL", then builds the grid from it.
        favRemoteData = settings.getString("favRemoteData", "NULL");
        reloadFavButtons();
        enterAnim = AnimationUtils.loadAnimation(appContext, R.anim.emitting_from_top_left);
        enterAnim.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation a)
            {
            }
            
            @Override
            public void onAnimationRepeat(Animation a)
            {
            }
            
            @Override
            public void onAnimationEnd(Animation a)
            {
            }
        });
        // When exitAnim ends, the activity finishes.
        exitAnim = AnimationUtils.loadAnimation(appContext, R.anim.emitting_from_top_left_back);
        exitAnim.setAnimationListener(new Animation.AnimationListener()
        {
            
            @Override
            public void onAnimationStart(Animation animation)
            {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation)
            {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation)
            {
                finish();
                
            }
        });
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // With readAgain false, defaults are applied only if they have never been applied before.
        PreferenceManager.setDefaultValues(this, R.xml.preference_settings, false);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        new MainActivity();
        // Menu handling is delegated to MainActivity's static helper, passing this activity.
        return MainActivity.handleOptionsItem(item, FavouriteChannels.this);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        getWindow();
        // Reapplies the full-screen setting each time the screen returns, except right after
        // onCreate, which has already done it.
        if (firstRunFlag != 1)
        {
            if (MainActivity.Settings.fullScreenSetting.equals("1"))
            {
                setFullScreen(true);
            }
            else
            {
                setFullScreen(false);
            }
        }
        else
        {
            firstRunFlag = 0;
        }
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        // Reports the screen's start and stop to Google Analytics.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
    
    @Override
    protected void onDestroy()
    {
        // A rotation destroys the screen without onBackPressed, so the ad timer and native ad
        // are released here too.
        if (adTimer != null)
        {
            adTimer.cancel();
        }
        if (adNativeAd != null)
        {
            adNativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Counts down adTimeoutMs in 1 s ticks that do nothing. When it ends it asks for a new native
     * ad, and populateAdView starts a new timer for that ad, so native ads refresh about every 60
     * s.
     */
    public class AdTimer extends CountDownTimer
    {
        public AdTimer(long startTime, long interval)
        {
            super(startTime, interval);
        }
        
        @Override
        public void onFinish()
        {
            // No reload once the screen is finishing.
            if (!isFinishing())
            {
                loadNativeAd();
            }
        }
        
        @Override
        public void onTick(long millisUntilFinished)
        {
        
        }
    }
    
    /**
     * Keeps sending the given key while repeatFlag is 1
     */
    public class KeyRepeatTask extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground(String... keyCode)
        {
            // The long click fires while the finger is still down, so repeatFlag is normally
            // already 1 here. If the finger was lifted before the first check, the task returns at
            // once.
            String keysToSend = keyCode[0];
            while (true)
            {
                if (repeatFlag == 1)
                {
                    // Each send is posted to the UI thread; the task then sleeps repeatDelay ms,
                    // for example 90 ms, before checking the flag again.
                    sendRemoteKey(keysToSend, appContext);
                    try
                    {
                        Thread.sleep(repeatDelay);
                    }
                    catch (InterruptedException e)
                    {
                    }
                    continue;
                }
                if (repeatFlag == 0)
                {
                    return "ok";
                }
            }
        }
        
        @Override
        protected void onProgressUpdate(String... status)
        {
        }
        
        @Override
        protected void onPreExecute()
        {
        }
        
        @Override
        protected void onPostExecute(String result)
        {
            
        }
    }
}
