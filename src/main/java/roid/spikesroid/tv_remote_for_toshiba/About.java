/*
 * Shows an animated feature list with theme-dependent styling, two contact links and an ad slot.
 * onCreate sets the language before inflating the layout, then either loads ads at once or, with
 * no network, first turns Wi-Fi on in the background and waits for a connection. A loaded native
 * ad is bound into adContainer and starts an AdCountdownTimer; when the timer finishes it requests
 * a new native ad, which gives a repeating refresh cycle. If a native request fails, the ad row is
 * hidden and a banner takes over, retrying a limited number of times. adCountdown and nativeAd are
 * shared across these callbacks and are released on Back and on destroy.
 */
package roid.spikesroid.tv_remote_for_toshiba;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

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
import java.util.Locale;

/**
 * MainActivity.settings must already be set before this screen starts, because onCreate, the click
 * listener and the ad callbacks all read its string fields directly.
 */
public class About extends Activity{
    private g adLoader;
    protected AdView adView;
    AdRequest adRequest;
    Vibrator vibrator;
    ImageButton questionButton;
    /**
     * Built with new in onCreate and used only for its storeName and getDeviceInfo when building
     * the support email.
     */
    MainActivity mainActivity;
    /**
     * Set to this in onCreate before any ad loading starts; loadNativeAd, the Wi-Fi task and
     * animateFeatures all depend on it being non-null.
     */
    Context context;
    /**
     * Holds the most recent refresh timer only. Each bound native ad replaces it, and every path
     * that ends the native cycle (native failure, banner loaded, Back, destroy) cancels it through
     * this field.
     */
    AdCountdownTimer adCountdown;
    int initialCheckDelay=3000;
    int recheckDelay=6000;
    int alreadyNotReTried=0;

    int alreadyChecked=0;
    /**
     * Counts banner load failures. It is only ever incremented, so the retry limit applies across
     * the whole life of this screen, not per request.
     */
    int adLoadTry=0;

    int index=0;
    /**
     * Subtracted from each entry in getHindiString to get a character code.
     */
    int charOffset=70;
    int adTimeoutMillis=60000;
    /**
     * Milliseconds between connectivity checks while waiting for Wi-Fi to come up in
     * enableWifiAndLoad.
     */
    int wifistartDelay=6000;
    /**
     * Taken from the last bound native ad so video-end callbacks can be attached to it.
     */
    VideoController videoController;
    /**
     * The native ad currently on screen. It is destroyed before a newer one replaces it and again
     * on Back.
     */
    private UnifiedNativeAd nativeAd;

    /**
     * Table row that holds the inflated native ad view. It is hidden whenever the banner is used
     * instead.
     */
    TableRow adContainer;

    /**
     * All twelve feature buttons share this listener. Whichever one is tapped, it replays the same
     * staggered slide-in through animateFeatures.
     */
    public View.OnClickListener featureClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            animateFeatures();
            // Any vibratorSetting other than "2" gives an 80 ms buzz on each feature tap.
            if(!MainActivity.settings.vibratorSetting.equals("2")){About.this.vibrator.vibrate(80);}
        }
    };
    /**
     * Registers each asset view with the SDK, fills in the texts, then hands over the ad and
     * starts the refresh timer. Missing optional assets are set INVISIBLE rather than GONE, so the
     * layout keeps its size and the other views do not shift between ads.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // The media view has to be registered before setNativeAd further down, so the SDK has a
        // place to put the image or video.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Body, call to action, price and rating are optional in a native ad. Each one is checked
        // for null before it is cast and filled in.
        if(nativeAd.getBody()==null){
            adView.getBodyView().setVisibility(View.INVISIBLE);
        }else{
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if(nativeAd.getCallToAction()==null){
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        }else{
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if(nativeAd.getPrice()==null){
            adView.getPriceView().setVisibility(View.INVISIBLE);
        }else{
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        // The rating arrives as a Double and RatingBar takes a float, so it is converted before
        // display.
        if(nativeAd.getStarRating()==null){
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        }else{
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad. The SDK will populate the adView's MediaView
        // with the media content from this native ad.
        adView.setNativeAd(nativeAd);

        // The controller is also returned for ads without video, so the next check decides whether
        // the refresh waits for playback.
        videoController = nativeAd.getVideoController();

        // With video, the countdown starts only in onVideoEnd, so a clip that is still playing is
        // never swapped out. Without video, the countdown starts as soon as the ad is bound.
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                public void onVideoEnd() {
                    // The video may end after the user has left. Skipping the timer then stops a
                    // new ad request from being made for a closing screen.
                    if (!isFinishing()){
                        // adTimeoutMillis is 60000 ms, so a fresh native ad is requested about one
                        // minute after this one is bound.
                        adCountdown = new AdCountdownTimer(adTimeoutMillis,1000);
                        adCountdown.start();}

                    super.onVideoEnd();
                }
            });
        } else {
            // Same guard for ads without video, where the timer starts right away.
            if (!isFinishing()){
                adCountdown = new AdCountdownTimer(adTimeoutMillis,1000);
                adCountdown.start();}
        }

    }

    /**
     * Maps a small code to an animation resource. Codes 0 to 7 and 11 to 14 are mapped; any other
     * code returns null. onCreate uses only 11, 12 and 13.
     */
    private Animation loadMyAnimation(int id)
    {
        Animation anim = null;
        switch(id)
        {
            case 0 : anim = AnimationUtils.loadAnimation(this, R.anim.shake);
                break;
            case 1 : anim = AnimationUtils.loadAnimation(this, R.anim.fade);
                break;
            case 2 : anim = AnimationUtils.loadAnimation(this, R.anim.slide_left);
                break;
            case 3 : anim = AnimationUtils.loadAnimation(this, R.anim.wave_scale);
                break;
            case 4 : anim = AnimationUtils.loadAnimation(this, R.anim.hold);
                break;
            case 5 : anim = AnimationUtils.loadAnimation(this, R.anim.zoom_enter);
                break;
            case 6 : anim = AnimationUtils.loadAnimation(this, R.anim.slide_right);
                break;
            case 7 : anim = AnimationUtils.loadAnimation(this, R.anim.bounce1);
                break;
            case 11 : anim = AnimationUtils.loadAnimation(this, R.anim.bounce11);
                break;
            case 12 : anim = AnimationUtils.loadAnimation(this, R.anim.bounce12);
                break;
            case 13 : anim = AnimationUtils.loadAnimation(this, R.anim.bounce13);
                break;
            case 14 : anim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
                break;
        }
        return anim;
    }

    /**
     * Base64-decodes the input and reads the bytes as UTF-8. UTF-8 is a charset every Java runtime
     * must support, so the catch branch, which would return null, does not run in practice.
     */
    public String DecryptString(String str) {
        byte[] data = Base64.decode(str, Base64.DEFAULT);
        String text=null;
        try {
            text = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return text;
    }
    // Shifts every value down by charOffset and reverses the result
    public String getHindiString(int[] hind){
        // For example, with charOffset 70 the input {171, 170} first becomes "ed" (171-70=101,
        // 170-70=100) and is then reversed to "de". An empty array gives an empty string.
        int descramblerLength=hind.length;
        int startInd=descramblerLength-1;
        StringBuffer buff=new StringBuffer();
        // setLength fills the buffer with '\0' characters, so setCharAt can write to every index
        // from 0 to length-1 without going out of bounds.
        buff.setLength(descramblerLength);
        for (int l=0;l<descramblerLength;l++){
            buff.setCharAt(l, (char) (hind[l]-charOffset));
        }
        StringBuffer buff2=new StringBuffer();
        buff2.setLength(descramblerLength);
        for (int l=0; l<descramblerLength; l++){
            buff2.setCharAt(l, buff.charAt(startInd));
            startInd--;
        }
        return buff2.toString();
    }

    /**
     * Chooses a language code and makes it the default for the app's resources. On first install
     * it resets preferences to their XML defaults and uses the device language. Otherwise the
     * stored index 0 to 28 picks a fixed code, and 100 means follow the device.
     */
    public void applyLocale(){
        String lang=null;
        SharedPreferences sharedPref2 = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag is stored as a string and parsed. The default "2" means a missing key is
        // treated as not a first install.
        if(Integer.valueOf(sharedPref2.getString("firstTimeInstallDetection", "2")) == 0){
            // readAgain=true writes the XML default values again, including for keys that were set
            // before.
            PreferenceManager.setDefaultValues(this, R.xml.preference_settings, true);
            lang= Locale.getDefault().getLanguage();
        }else {
            // A missing selection defaults to "100", which falls through to the device language.
            int langNum= Integer.parseInt(sharedPref2.getString("manualLangSelection", "100"));
            if (langNum==100){lang= Locale.getDefault().getLanguage();
            }else if(langNum==0){lang="ar";
            }else if(langNum==1){lang="ca";
            }else if(langNum==2){lang="zh";
            }else if(langNum==3){lang="cs";
            }else if(langNum==4){lang="da";
            }else if(langNum==5){lang="de";
            }else if(langNum==6){lang="en";
            }else if(langNum==7){lang="el";
            }else if(langNum==8){lang="es";
            }else if(langNum==9){lang="fi";
            }else if(langNum==10){lang="fr";
            }else if(langNum==11){lang="iw";
            }else if(langNum==12){lang="hu";
            }else if(langNum==13){lang="it";
            }else if(langNum==14){lang="ja";
            }else if(langNum==15){lang="ko";
            }else if(langNum==16){lang="nl";
            }else if(langNum==17){lang="no";
            }else if(langNum==18){lang="pl";
            }else if(langNum==19){lang="pt";
            }else if(langNum==20){lang="ru";
            }else if(langNum==21){lang="sv";
            }else if(langNum==22){lang="sl";
            }else if(langNum==23){lang="sr";
            }else if(langNum==24){lang="ta";
            }else if(langNum==25){lang="te";
            }else if(langNum==26){lang="th";
            }else if(langNum==27){lang="tr";
            }else if(langNum==28){lang="uk";
            }
        }
        // Setting both the JVM default and the base context configuration makes resources resolved
        // afterwards use this locale. onCreate calls this before setContentView so the layout is
        // inflated with the translated strings.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * onCreate calls this with 1 for theme settings "1"/"2" and with 2 for "3"/"4". Each call
     * looks up every view again by id instead of keeping references.
     */
    public void applyTextColors(int theme){
        // Stays 0 unless theme is 1 or 2, so the twelve feature texts below get color 0 in
        // any other case.
        int color = 0;
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels. At density 2.0, buttonPadding = 30 px and layoutPadding = 10 px;
        // the int cast drops any fraction.
        int buttonPadding=(int)(15*density); int layoutPadding=(int)(5*density);
        LinearLayout featureBalls=(LinearLayout)findViewById(R.id.features);
        RelativeLayout featureBalls1 = (RelativeLayout) findViewById(R.id.feat1);
        RelativeLayout featureBalls2 = (RelativeLayout) findViewById(R.id.feat2);
        RelativeLayout featureBalls3 = (RelativeLayout) findViewById(R.id.feat3);
        RelativeLayout featureBalls4 = (RelativeLayout) findViewById(R.id.feat4);
        RelativeLayout featureBalls5 = (RelativeLayout) findViewById(R.id.feat5);
        RelativeLayout featureBalls6 = (RelativeLayout) findViewById(R.id.feat6);
        RelativeLayout featureBalls7 = (RelativeLayout) findViewById(R.id.feat7);
        RelativeLayout featureBalls8 = (RelativeLayout) findViewById(R.id.feat8);
        RelativeLayout featureBalls9 = (RelativeLayout) findViewById(R.id.feat9);
        RelativeLayout featureBalls10 = (RelativeLayout) findViewById(R.id.feat10);
        RelativeLayout featureBalls11= (RelativeLayout) findViewById(R.id.feat11);
        RelativeLayout featureBalls12 = (RelativeLayout) findViewById(R.id.feat12);
        TextView info=(TextView)findViewById(R.id.info);
        TextView writeToUs=(TextView)findViewById(R.id.writeToUs);
        TextView pairingTxt4 = (TextView) findViewById(R.id.pairingTxt4);
        TextView pairingTxt5 = (TextView) findViewById(R.id.pairingTxt5);
        TextView text1 = (TextView) findViewById(R.id.text1);
        TextView text2 = (TextView) findViewById(R.id.text2);
        TextView text3 = (TextView) findViewById(R.id.text3);
        TextView text4 = (TextView) findViewById(R.id.text4);
        TextView text5 = (TextView) findViewById(R.id.text5);
        TextView text6 = (TextView) findViewById(R.id.text6);
        TextView text7 = (TextView) findViewById(R.id.text7);
        TextView text8 = (TextView) findViewById(R.id.text8);
        TextView text9 = (TextView) findViewById(R.id.text9);
        TextView text10 = (TextView) findViewById(R.id.text10);
        TextView text11 = (TextView) findViewById(R.id.text11);
        TextView text12 = (TextView) findViewById(R.id.text12);
        View line1 = (View)findViewById(R.id.bar1);
        ImageButton drop1=(ImageButton)findViewById(R.id.drop1);
        ImageButton drop2=(ImageButton)findViewById(R.id.drop2);
        ImageButton drop3=(ImageButton)findViewById(R.id.drop3);
        ImageButton drop4=(ImageButton)findViewById(R.id.drop4);
        ImageButton drop5=(ImageButton)findViewById(R.id.drop5);
        ImageButton drop6=(ImageButton)findViewById(R.id.drop6);
        ImageButton drop7=(ImageButton)findViewById(R.id.drop7);
        ImageButton drop8=(ImageButton)findViewById(R.id.drop8);
        ImageButton drop9=(ImageButton)findViewById(R.id.drop9);
        ImageButton drop10=(ImageButton)findViewById(R.id.drop10);
        ImageButton drop11=(ImageButton)findViewById(R.id.drop11);
        ImageButton drop12=(ImageButton)findViewById(R.id.drop12);
        ImageButton drop1ln=(ImageButton)findViewById(R.id.drop1Line);
        ImageButton drop2ln=(ImageButton)findViewById(R.id.drop2Line);
        ImageButton drop3ln=(ImageButton)findViewById(R.id.drop3Line);
        ImageButton drop4ln=(ImageButton)findViewById(R.id.drop4Line);
        ImageButton drop5ln=(ImageButton)findViewById(R.id.drop5Line);
        ImageButton drop6ln=(ImageButton)findViewById(R.id.drop6Line);
        ImageButton drop7ln=(ImageButton)findViewById(R.id.drop7Line);
        ImageButton drop8ln=(ImageButton)findViewById(R.id.drop8Line);
        ImageButton drop9ln=(ImageButton)findViewById(R.id.drop9Line);
        ImageButton drop10ln=(ImageButton)findViewById(R.id.drop10Line);
        ImageButton drop11ln=(ImageButton)findViewById(R.id.drop11Line);
        ImageButton drop12ln=(ImageButton)findViewById(R.id.drop12Line);
        ImageButton help=(ImageButton)findViewById(R.id.help);
        ImageButton question=(ImageButton)findViewById(R.id.question);

        // Theme 1 restyles the whole feature grid: icons, backgrounds and padding. Theme 2 changes
        // only the help and question icons, the divider and the info text.
        if(theme==1){
            // Theme 1 uses a single slate tone for the feature texts, info and both contact links.
            color = Color.parseColor("#57696F");
            help.setImageResource(R.drawable.help33_white);
            question.setImageResource(R.drawable.abt_w);
            line1.setBackgroundColor(Color.parseColor("#D0D0D0"));
            featureBalls.setBackgroundColor(Color.parseColor("#EBF1F5"));
            info.setTextColor(Color.parseColor("#57696F"));
            writeToUs.setTextColor(Color.parseColor("#57696F"));
            pairingTxt4.setTextColor(Color.parseColor("#57696F"));
            pairingTxt5.setTextColor(Color.parseColor("#57696F"));
            // Each feature has two image buttons, the plain one and the Line one, and both get the
            // same icon so the two sets match.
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
            featureBalls1.setBackgroundResource(R.drawable.rectangle_shadow_blue1);
            featureBalls2.setBackgroundResource(R.drawable.rectangle_shadow_blue1);
            featureBalls3.setBackgroundResource(R.drawable.rectangle_shadow_blue1);
            featureBalls4.setBackgroundResource(R.drawable.rectangle_shadow_blue1);
            featureBalls5.setBackgroundResource(R.drawable.rectangle_shadow_blue1);
            featureBalls6.setBackgroundResource(R.drawable.rectangle_shadow_blue1);
            featureBalls7.setBackgroundResource(R.drawable.rectangle_shadow_blue1);
            featureBalls8.setBackgroundResource(R.drawable.rectangle_shadow_blue1);
            featureBalls9.setBackgroundResource(R.drawable.rectangle_shadow_blue1);
            featureBalls10.setBackgroundResource(R.drawable.rectangle_shadow_blue1);
            featureBalls11.setBackgroundResource(R.drawable.rectangle_shadow_blue1);
            featureBalls12.setBackgroundResource(R.drawable.rectangle_shadow_blue1);
            drop1ln.setImageResource(R.drawable.side_button_white_w);
            drop2ln.setImageResource(R.drawable.mic_menu2_w);
            drop3ln.setImageResource(R.drawable.dlna_white_icon_w);
            drop4ln.setImageResource(R.drawable.ir_icon_white_w);
            drop5ln.setImageResource(R.drawable.sleep_www);
            drop6ln.setImageResource(R.drawable.macro1_ww);
            drop7ln.setImageResource(R.drawable.myeditfeature_white_w);
            drop8ln.setImageResource(R.drawable.ring_white_w);
            drop9ln.setImageResource(R.drawable.hand_icon_white_w);
            drop10ln.setImageResource(R.drawable.custo_w);
            drop11ln.setImageResource(R.drawable.favu_w);
            drop12ln.setImageResource(R.drawable.lang1_w);

            // The Line buttons and the plain buttons get different round selector backgrounds.
            drop1ln.setBackgroundResource(R.drawable.round_selector123);
            drop2ln.setBackgroundResource(R.drawable.round_selector123);
            drop3ln.setBackgroundResource(R.drawable.round_selector123);
            drop4ln.setBackgroundResource(R.drawable.round_selector123);
            drop5ln.setBackgroundResource(R.drawable.round_selector123);
            drop6ln.setBackgroundResource(R.drawable.round_selector123);
            drop7ln.setBackgroundResource(R.drawable.round_selector123);
            drop8ln.setBackgroundResource(R.drawable.round_selector123);
            drop9ln.setBackgroundResource(R.drawable.round_selector123);
            drop10ln.setBackgroundResource(R.drawable.round_selector123);
            drop11ln.setBackgroundResource(R.drawable.round_selector123);
            drop12ln.setBackgroundResource(R.drawable.round_selector123);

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

            // The buttons get 15 dp of padding and their containers get 5 dp, applied as pixel
            // values computed above.
            drop1.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            featureBalls1.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
            drop1ln.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            drop2.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            featureBalls2.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
            drop2ln.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            drop3.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            featureBalls3.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
            drop3ln.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            drop4.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            featureBalls4.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
            drop4ln.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            drop5.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            featureBalls5.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
            drop5ln.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            drop6.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            featureBalls6.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
            drop6ln.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            drop7.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            featureBalls7.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
            drop7ln.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            drop8.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            featureBalls8.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
            drop8ln.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            drop9.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            featureBalls9.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
            drop9ln.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            drop10.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            featureBalls10.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
            drop10ln.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            drop11.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            featureBalls11.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
            drop11ln.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            drop12.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
            featureBalls12.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
            drop12ln.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);

        }else if(theme==2){
            // Theme 2 keeps the layout's own backgrounds and icons and only sets a grey tone for
            // the feature texts and info.
            color = Color.parseColor("#9D9D9D");
            help.setImageResource(R.drawable.help33_black);
            question.setImageResource(R.drawable.abt_b);
            line1.setBackgroundColor(Color.parseColor("#444444"));
            info.setTextColor(Color.parseColor("#9D9D9D"));
        }
        // Link colors are set for every theme, including ones that match neither branch.
        pairingTxt4.setLinkTextColor(Color.parseColor("#33B5E5"));
        pairingTxt5.setLinkTextColor(Color.parseColor("#33B5E5"));
        // All twelve feature texts get the same color as the theme branch chose.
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

    /**
     * Waits delayTime ms on a background thread, then on the UI thread reveals the write-to-us
     * text, both contact links and the pointing hand with a come_out animation. onCreate calls it
     * with 2500 and objectNum 1, so these views appear about 2.5 s after the screen opens.
     */
    @SuppressLint("NewApi")
    public void showDelayedViews(final int delayTime,final int objectNum) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            int ledim=0;
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // The sleep runs in doInBackground so the UI thread is not blocked during the
                    // delay.
                    Thread.sleep(delayTime);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                return null;

            }
            @Override
            protected void onPostExecute(Void result) {
                // The screen may have closed while the task slept, so views are only touched if it
                // is still running.
                if(!isFinishing()){
                    TextView pairingTxt4 = null;
                    TextView pairingTxt5 = null;
                    TextView writeToUs = null;
                    ImageView pointingHand = null;
                    // The views are looked up only for objectNum 1 or 2, the values this screen
                    // uses.
                    if(objectNum==1 || objectNum==2){
                        pointingHand=(ImageView)findViewById(R.id.pointingHand);
                        writeToUs = (TextView) findViewById(R.id.writeToUs);
                        pairingTxt4 = (TextView) findViewById(R.id.pairingTxt4);
                        pairingTxt5 = (TextView) findViewById(R.id.pairingTxt5);
                    }
                    writeToUs.setVisibility(View.VISIBLE);
                    writeToUs.startAnimation(AnimationUtils.loadAnimation(About.this, R.anim.come_out));
                    pairingTxt4.setVisibility(View.VISIBLE);
                    pairingTxt4.startAnimation(AnimationUtils.loadAnimation(About.this, R.anim.come_out));
                    pairingTxt5.setVisibility(View.VISIBLE);
                    pairingTxt5.startAnimation(AnimationUtils.loadAnimation(About.this, R.anim.come_out));
                    pointingHand.setVisibility(View.VISIBLE);
                    pointingHand.startAnimation(AnimationUtils.loadAnimation(About.this, R.anim.come_out));
                }
            }

        };
        // From Honeycomb on, plain execute runs tasks one after another, so the thread pool is
        // used to let this delay run alongside the Wi-Fi task.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
        }
        else{
            task.execute((Void[])null);
        }
    }
    /**
     * Asks NetworkHelper for the network type by state first and falls back to its second method
     * only when that gives 0. Every caller here treats 0 as no usable connection.
     */
    public int getConnectionStatus(){
        int confirmNetwork=0;
        NetworkHelper networkHelper = new NetworkHelper(About.this);
        confirmNetwork=networkHelper.getNetworkTypeByState();
        if(confirmNetwork==0){
            confirmNetwork=networkHelper.getNetworkType();
        }
        return confirmNetwork;
    }

    /**
     * Builds the native ad unit id once and caches it in preferences under OtherNativeIdPref. On
     * the first call the sentinel "notSetYet" is found, the int table is descrambled with
     * getHindiString and Base64-decoded with DecryptString, and the result is stored. Later calls
     * return the stored string, so editing the table has no effect on installs that have already
     * saved an id.
     */
    public String getNativeAdId(){
        int[] myAds= {131, 143, 154, 147, 190, 159, 176, 147, 119, 169, 154, 148, 122, 143, 192, 146, 119, 151, 154, 148, 121, 169, 176, 147, 122, 155, 192, 148, 120, 169, 154, 149, 120, 155, 176, 148, 118, 118, 175, 159, 119, 136, 158, 146, 189, 136, 158, 159, 186, 139, 120, 159};
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        String adUnitId =sharedPref.getString("OtherNativeIdPref", "notSetYet");
        if(adUnitId.equals("notSetYet")){
            adUnitId=DecryptString(getHindiString(myAds));
            editor.putString("OtherNativeIdPref", adUnitId);
            // commit writes synchronously, so the id is saved before the ad request built from it
            // is sent.
            editor.commit();
            System.out.println("Inside................");
        }
        return adUnitId;
    }
    /**
     * Requests one native ad. On success the ad is inflated in a layout that matches the theme and
     * swapped into adContainer; on failure control moves to the banner path. Each request uses
     * getNativeAdId and context, so context must be set first.
     */
    public void loadNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(context, getNativeAdId());
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Theme settings "1"/"2" use the light layout and "3" to "5" use the dark one.
                int adLayout = 0;
                if(MainActivity.settings.themeSetting.equals("1") || MainActivity.settings.themeSetting.equals("2")){
                    adLayout=R.layout.ad_native_small_white;
                }else if(MainActivity.settings.themeSetting.equals("3") || MainActivity.settings.themeSetting.equals("4") || MainActivity.settings.themeSetting.equals("5")){
                    adLayout=R.layout.ad_native_small_black;
                }
                // The previous ad is destroyed before the field is overwritten, so each refresh
                // releases the ad it replaces.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(adLayout, null);
                populateNativeAd(unifiedNativeAd , adView );

                // Clearing the row first keeps at most one ad view in it across refreshes.
                adContainer.removeAllViews();
                adContainer.addView(adView);
                adContainer.setVisibility(View.VISIBLE);

            }
        });
        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Fall back to the banner ad
                if(adCountdown != null){adCountdown.cancel();}
                // After the timer is cancelled and the row is hidden, no further native refresh is
                // scheduled, and this screen stays on the banner from here on.
                adContainer.setVisibility(View.GONE);
                loadBannerAd();
            }
        }).build().loadAd(
                new AdRequest.Builder().build());
    }

    /**
     * Finds the banner view, starts a request and attaches a listener. A successful load hides the
     * native row, cancels any pending native refresh and slides the banner in.
     */
    public void loadBannerAd(){
        adView = (AdView) findViewById(R.id.ad);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        AdListener adListener = new AdListener(){
            @Override
            public void onAdLoaded(){
                adContainer.setVisibility(View.GONE);
                if(adCountdown != null){adCountdown.cancel();}
                adView.setVisibility(View.VISIBLE);
                adView.startAnimation(AnimationUtils.loadAnimation(About.this, R.anim.slip_from_down));
                super.onAdLoaded();
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Retries the same request while the failure count stays within maxAdRetries and a
                // connection exists. With maxAdRetries 3, failures 1, 2 and 3 each retry and the
                // 4th stops, so there are at most four loads in all.
                adLoadTry++;
                if(adLoadTry <= MainActivity.settings.maxAdRetries && getConnectionStatus()!=0){
                    adView.loadAd(adRequest);

                }
            }

        };
        adView.setAdListener(adListener);

    }
    /**
     * Single entry point used by onCreate and the Wi-Fi task. It always tries a native ad first;
     * the banner is only reached through a native failure.
     */
    public void loadAds(){
        loadNativeAd();
    }

    /**
     * In the background, turns Wi-Fi on if it is off and waits for a connection, then loads ads on
     * the UI thread. If Wi-Fi is already on but not connected, ads are requested at once without
     * waiting.
     */
    @SuppressLint("NewApi")
    public void enableWifiAndLoad(){

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            int enabled=0;
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                    if(!wifiManager.isWifiEnabled())
                    {
                        wifiManager.setWifiEnabled(true);
                        // The do-while always sleeps at least once before checking. For example,
                        // if a connection appears 10 s after enabling, the checks at 6 s and 12 s
                        // return 0 and then nonzero, so the loop ends after about 12 s. It also
                        // stops early if the screen is closing.
                        do {
                            Thread.sleep(wifistartDelay);
                        } while(getConnectionStatus()==0 && !isFinishing());
                        enabled=1;
                    }
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                return null;

            }
            @Override
            protected void onPostExecute(Void result) {
                // Ads are only requested if the screen is still open after the wait.
                if(!isFinishing()){
                    loadAds();
                }
            }

        };
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
        }
        else{
            task.execute((Void[])null);
        }
    }



    /**
     * Hides featureBalls0, shows the scrolling feature list and starts slide_left0 to slide_left11
     * on the twelve feature containers in order, one animation per container.
     */
    public void animateFeatures(){
        RelativeLayout featureBalls0=(RelativeLayout)findViewById(R.id.featureBalls0);
        ScrollView featuresBounce=(ScrollView)findViewById(R.id.featuresBounce);
        featureBalls0.setVisibility(View.GONE);
        featuresBounce.setVisibility(View.VISIBLE);
        RelativeLayout featureBalls1 = (RelativeLayout) findViewById(R.id.feat1);
        RelativeLayout featureBalls2 = (RelativeLayout) findViewById(R.id.feat2);
        RelativeLayout featureBalls3 = (RelativeLayout) findViewById(R.id.feat3);
        RelativeLayout featureBalls4 = (RelativeLayout) findViewById(R.id.feat4);
        RelativeLayout featureBalls5 = (RelativeLayout) findViewById(R.id.feat5);
        RelativeLayout featureBalls6 = (RelativeLayout) findViewById(R.id.feat6);
        RelativeLayout featureBalls7 = (RelativeLayout) findViewById(R.id.feat7);
        RelativeLayout featureBalls8 = (RelativeLayout) findViewById(R.id.feat8);
        RelativeLayout featureBalls9 = (RelativeLayout) findViewById(R.id.feat9);
        RelativeLayout featureBalls10 = (RelativeLayout) findViewById(R.id.feat10);
        RelativeLayout featureBalls11 = (RelativeLayout) findViewById(R.id.feat11);
        RelativeLayout featureBalls12 = (RelativeLayout) findViewById(R.id.feat12);
        featureBalls1.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_left0));
        featureBalls2.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_left1));
        featureBalls3.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_left2));
        featureBalls4.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_left3));
        featureBalls5.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_left4));
        featureBalls6.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_left5));
        featureBalls7.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_left6));
        featureBalls8.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_left7));
        featureBalls9.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_left8));
        featureBalls10.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_left9));
        featureBalls11.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_left10));
        featureBalls12.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_left11));

    }

    /**
     * Stops the refresh timer and releases the current native ad before the screen closes.
     */
    @Override
    public void onBackPressed() {
        if(adCountdown != null){adCountdown.cancel();}
        if(nativeAd != null){nativeAd.destroy();}
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        // Rotation or the system can destroy the screen without Back, so the timer is cancelled here too.
        if(adCountdown != null){adCountdown.cancel();}
        super.onDestroy();
    }
    /**
     * Used only for its end: onFinish requests a new native ad, and binding that ad starts a new
     * timer in populateNativeAd, which keeps the refresh cycle going. Ticks come every 1000 ms and
     * do nothing.
     */
    public class AdCountdownTimer extends CountDownTimer {

        public AdCountdownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // Skips the reload if the screen is closing, which ends the cycle.
            if(!isFinishing()){loadNativeAd();}
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * The order matters here. The locale is set before the layout is inflated, and context and
     * adContainer are assigned before any ad load starts. Theme styling, listeners and entrance
     * animations are set up after that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyLocale();
        setContentView(R.layout.activity_about);



        vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        context=this;


        adContainer = (TableRow) findViewById(R.id.fl_adplaceholder);

        // With a connection, ads load immediately; without one, enableWifiAndLoad turns Wi-Fi on
        // first and loads ads once it connects.
        if(getConnectionStatus()!=0){
            if(!isFinishing()){loadAds();}
        }else{
            if(!isFinishing()){enableWifiAndLoad();}
        }

        LinearLayout featureBalls=(LinearLayout)findViewById(R.id.features);

        ImageView pointing=(ImageView)findViewById(R.id.pointingHand);
        pointing.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_slow_y));


        // Theme settings "1"/"2" get style 1 and "3"/"4" get style 2. Any other value, including
        // "5", keeps the layout's own colors.
        if(MainActivity.settings.themeSetting.equals("1") || MainActivity.settings.themeSetting.equals("2")){
            applyTextColors(1);
        }else if(MainActivity.settings.themeSetting.equals("3") || MainActivity.settings.themeSetting.equals("4")){
            applyTextColors(2);
        }

        mainActivity =  new MainActivity();

        final TextView pairingTxt4=(TextView)findViewById(R.id.pairingTxt4);
        pairingTxt4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clears the highlight that the touch listener set on ACTION_DOWN, then opens a
                // chooser for a plain-text support email.
                pairingTxt4.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                Intent Email = new Intent(Intent.ACTION_SEND);
                Email.setType("plain/text");
                Email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@remote-apps.example"});
                // The subject joins the app name with the upper-cased store name, and the body
                // carries the device info from MainActivity.
                Email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name)+"  ("+mainActivity.storeName.toUpperCase()+" STORE)");
                Email.putExtra(Intent.EXTRA_TEXT, mainActivity.getDeviceInfo(About.this) );
                startActivity(Intent.createChooser(Email, "Choose an Email client"));
            }
        });
        // Tints the link when a finger goes down. Returning false lets the event continue, so the
        // click listener still fires and clears the tint.
        pairingTxt4.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch( event.getAction() ) {
                    case MotionEvent.ACTION_DOWN:

                        pairingTxt4.setBackgroundColor(Color.parseColor("#778080FF"));

                        break;
                }

                return false;
            }
        });
        final TextView pairingTxt5=(TextView)findViewById(R.id.pairingTxt5);
        pairingTxt5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clears the touch highlight before opening the site in a browser.
                pairingTxt5.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                Intent browser = new Intent(Intent.ACTION_VIEW);
                browser.setData(Uri.parse("https://www.remote-apps.example/"));
                context.startActivity(browser);
            }
        });
        // Same press highlight as the email link; returning false lets the click through.
        pairingTxt5.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch( event.getAction() ) {
                    case MotionEvent.ACTION_DOWN:

                        pairingTxt5.setBackgroundColor(Color.parseColor("#778080FF"));

                        break;
                }

                return false;
            }
        });
        // Reveals the contact texts and pointing hand 2500 ms after creation.
        showDelayedViews(2500,1);

        TextView info=(TextView)findViewById(R.id.info);

        ImageButton drop1=(ImageButton)findViewById(R.id.drop1);
        ImageButton drop2=(ImageButton)findViewById(R.id.drop2);
        ImageButton drop3=(ImageButton)findViewById(R.id.drop3);
        ImageButton drop4=(ImageButton)findViewById(R.id.drop4);
        ImageButton drop5=(ImageButton)findViewById(R.id.drop5);
        ImageButton drop6=(ImageButton)findViewById(R.id.drop6);
        ImageButton drop7=(ImageButton)findViewById(R.id.drop7);
        ImageButton drop8=(ImageButton)findViewById(R.id.drop8);
        ImageButton drop9=(ImageButton)findViewById(R.id.drop9);
        ImageButton drop10=(ImageButton)findViewById(R.id.drop10);
        ImageButton drop11=(ImageButton)findViewById(R.id.drop11);
        ImageButton drop12=(ImageButton)findViewById(R.id.drop12);
        questionButton=(ImageButton)findViewById(R.id.question);

        // Every feature button gets the shared listener.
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

        // The bounce variants 11, 12 and 13 repeat across the twelve buttons, so neighbouring
        // buttons move out of step.
        drop1.startAnimation(loadMyAnimation(11));
        drop2.startAnimation(loadMyAnimation(12));
        drop3.startAnimation(loadMyAnimation(13));
        drop4.startAnimation(loadMyAnimation(11));
        drop5.startAnimation(loadMyAnimation(12));
        drop6.startAnimation(loadMyAnimation(13));
        drop7.startAnimation(loadMyAnimation(11));
        drop8.startAnimation(loadMyAnimation(12));
        drop9.startAnimation(loadMyAnimation(13));
        drop10.startAnimation(loadMyAnimation(11));
        drop11.startAnimation(loadMyAnimation(12));
        drop12.startAnimation(loadMyAnimation(13));

        questionButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadein_slow));
        info.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadein_slow));

        questionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                animateFeatures();
            }
        });

        ImageButton help = (ImageButton)findViewById(R.id.help);
        help.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadein_slow));
        // Opens another instance of this screen on top of the current one.
        help.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(context,About.class );
                context.startActivity(i);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // readAgain=false only fills preference keys that have no value yet, unlike the reset in
        // applyLocale.
        PreferenceManager.setDefaultValues(this, R.xml.preference_settings, false);
        return true;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Reports this screen's start and stop to Google Analytics, in step with the activity
        // lifecycle.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

}
