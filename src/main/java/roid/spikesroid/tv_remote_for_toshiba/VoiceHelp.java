/*
 * Runs the voice help screen and keeps an ad slot filled while it is open. onCreate applies the
 * saved language and, with a network, requests a native ad; without one a background task turns
 * Wi-Fi on and requests when it finishes. Each loaded native ad is themed, shown in adContainer
 * and followed by an AdTimer that requests a fresh one a minute later, or a minute after a video
 * ad ends. A failed native load stops that cycle and switches to a bottom banner with capped
 * retries.
 */
package roid.spikesroid.tv_remote_for_toshiba;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RatingBar;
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
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

@SuppressWarnings( "deprecation" )
public class VoiceHelp extends Activity 
{
	/**
	 * Set to this in onCreate; requestNativeAd and the Wi-Fi task read it, so neither may run
	 * before onCreate assigns it.
	 */
	Context context;
	TableRow adContainer ;
	VideoController videoController;
	/**
	 * The ad now shown; it is destroyed before being replaced and again when the screen closes.
	 */
	private UnifiedNativeAd currentNativeAd;
	/**
	 * Subtracted from every code in decodeCharCodes before the characters are reversed.
	 */
	int decodeOffset=70;
	/**
	 * 60 * 1000 ms, so each native ad stays one minute before AdTimer requests the next.
	 */
	int adTimeoutMillis=60*1000,retryCount=0;
	/**
	 * Banner failures for this activity instance; it is never reset, so the retry cap covers all
	 * banner loads together.
	 */
	int failedAdCount=0;
	int wifiRetryDelayMillis=6000;
	
	/**
	 * Registers each asset view, fills optional assets or hides them, then binds the ad and starts
	 * the refresh timer. The inflated layout must contain every id used here with matching widget
	 * types, a Button for the call to action and a RatingBar for stars, or the casts fail.
	 */
	private void populateNativeAdView( UnifiedNativeAd nativeAd, UnifiedNativeAdView adView )
	{
	    adView.setMediaView( (MediaView) adView.findViewById(R.id.ad_media));
	   adView.setHeadlineView( adView.findViewById( R.id.ad_headline ) );


	   adView.setBodyView( adView.findViewById( R.id.ad_body ) );
	   adView.setCallToActionView( adView.findViewById( R.id.ad_call_to_action ) );
	   adView.setPriceView( adView.findViewById( R.id.ad_price ) );
	   adView.setStarRatingView( adView.findViewById( R.id.ad_stars ) );

	  
	  

	   ((TextView) adView.getHeadlineView()).setText( nativeAd.getHeadline() );

	   // INVISIBLE rather than GONE keeps the space, so the layout looks the same whether or not
	   // an asset is present.
	   if (nativeAd.getBody() == null)
	   {
	       adView.getBodyView().setVisibility( View.INVISIBLE );
	   }
	   else
	   {
	       adView.getBodyView().setVisibility( View.VISIBLE );
	       ((TextView) adView.getBodyView()).setText( nativeAd.getBody() );
	   }

	   if (nativeAd.getCallToAction() == null)
	   {
	       adView.getCallToActionView().setVisibility( View.INVISIBLE );
	   }
	   else
	   {
	       adView.getCallToActionView().setVisibility( View.VISIBLE );
	       ((Button) adView.getCallToActionView()).setText( nativeAd.getCallToAction() );
	   }

	   if (nativeAd.getPrice() == null)
	   {
	       adView.getPriceView().setVisibility( View.INVISIBLE );
	   }
	   else
	   {
	       adView.getPriceView().setVisibility( View.VISIBLE );
	       ((TextView) adView.getPriceView()).setText( nativeAd.getPrice() );
	   }

	   if (nativeAd.getStarRating() == null)
	   {
	       adView.getStarRatingView().setVisibility( View.INVISIBLE );
	   }
	   else
	   {
	       ((RatingBar) adView.getStarRatingView()).setRating( nativeAd.getStarRating().floatValue() );
	       adView.getStarRatingView().setVisibility( View.VISIBLE );
	   }

	   
	   // Called only after every asset view is registered, so the ad is bound to the complete set
	   // of views.
	   adView.setNativeAd( nativeAd );
	  videoController=nativeAd.getVideoController();
	  // With video content the countdown starts only when playback ends; the else below pairs with
	  // this if, since the callback setter is its single statement.
	  if(videoController.hasVideoContent())
	   videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks()
	            {
	                @Override
	                public void onVideoEnd()
	                {
	            		if(!VoiceHelp.this.isFinishing())
	                	{
	                		adTimer = new AdTimer(adTimeoutMillis, 1000);
	            			adTimer.start();
	                	}
	                    super.onVideoEnd();
	                }
	            } );

	  else
	  {
		  if(!VoiceHelp.this.isFinishing())
      	{
      		adTimer = new AdTimer(adTimeoutMillis, 1000);
  			adTimer.start();
      	}
		  
	  }
	}
	/**
	 * Decodes Base64 text and reads the bytes as UTF-8, a charset every Java platform must
	 * support, so the null from the catch path is not expected; malformed Base64 throws
	 * IllegalArgumentException from decode instead.
	 */
	public String decodeBase64( final String str )
	{
		
		
		byte[] data=Base64.decode(str,Base64.DEFAULT);
		String strFin=null;
		try
		{
			strFin = new String(data, "UTF-8");
			
			
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
	
		return strFin;
	  
	}
	/**
	 * Undoes a two-step encoding: subtract decodeOffset from each code, then reverse the order.
	 * With codes {120, 121} the first pass gives '2', '3' and the second returns "32".
	 */
	public String decodeCharCodes(int[] charCodes)
	{
		int numShift=decodeOffset;
		int arrLength=charCodes.length;
		int arrThird=arrLength-1;
		StringBuffer arrFirst=new StringBuffer();
	 
		// setLength pre-fills the buffer with null characters so setCharAt can write to any index
		// up to arrLength - 1.
		arrFirst.setLength(arrLength);
		
		for (int j = 0; j < arrLength; j++)
		{
			arrFirst.setCharAt(j,(char)(charCodes[j]-numShift));
			
		}
		
		
		StringBuffer arrSecond=new StringBuffer();
		arrSecond.setLength(arrLength);
		for (int i = 0; i <arrLength; i++)
		{ 
			arrSecond.setCharAt(i,arrFirst.charAt(arrThird));
			 
		     arrThird--;
			
		}
		
		
		return arrSecond.toString();	
	}

	/**
	 * Applies a language to the default Locale and this activity's resources, so it must run
	 * before setContentView. When firstTimeInstallDetection parses to 0 it writes the preference
	 * defaults and uses the device language; otherwise manualLangSelection 0 to 28 picks a code
	 * below and 100, also the default, keeps the device language. Both stored strings must be
	 * numeric or parsing throws NumberFormatException.
	 */
	public void setAppLocale()
    {
    	String selectedLanguage=null;
		SharedPreferences sharedPrefSet=PreferenceManager.getDefaultSharedPreferences(this);
		if(Integer.valueOf(sharedPrefSet.getString("firstTimeInstallDetection","2"))==0)
    	{
    		PreferenceManager.setDefaultValues(this, R.xml.preference_settings,true);
    		selectedLanguage=Locale.getDefault().getLanguage();
    	}
    	else
    	{
    	int langValueSel=Integer.parseInt(sharedPrefSet.getString("manualLangSelection","100"));
        if (langValueSel==100)
        {
        
        	 selectedLanguage=Locale.getDefault().getLanguage();
         }
        else if (langValueSel==0)
        {
        	selectedLanguage ="ar";
        }
        else if (langValueSel==1)
        {
           selectedLanguage="ca";// Catalan
        }
        else if(langValueSel==2)
        {
              selectedLanguage="zh";// Chinese
        }
        else if (langValueSel==3)
        {
             selectedLanguage="cs";// Czech
        }
        else if (langValueSel==4)
        {
             selectedLanguage="da";// Danish
        }
        else if (langValueSel==5)
        {
             selectedLanguage="de";// German
        }
        else if (langValueSel==6)
        {
             selectedLanguage="en";// English
        }
        else if (langValueSel==7)
        {
             selectedLanguage="el";//  Greek
        }
        else if (langValueSel==8)
        {
             selectedLanguage="es";// Spanish
        }
        else if (langValueSel==9)
        {
             selectedLanguage="fi";// Finnish
        }
        else if (langValueSel==10)
        {
             selectedLanguage="fr";//  French
        }
        else if (langValueSel==11)
        {
             selectedLanguage="iw"; // Hebrew
        }
        else if(langValueSel==12)
        {
        	selectedLanguage="hu";// Hungarian
        }
        else if (langValueSel==13)
        {
             selectedLanguage="it";// Italian
        }
        else if (langValueSel==14)
        {
        	selectedLanguage="ja";// Japanese
        }
        else if (langValueSel==15)
        {
        	selectedLanguage= "ko";// Korean
        }
        else if (langValueSel==16)
        {
        	selectedLanguage="nl";// Dutch
        }
        else if (langValueSel==17)
        {
        	selectedLanguage="no";//Norwegian
        }
        else if(langValueSel==18)
        {
        	selectedLanguage="pl"; // Polish
        }
        else if (langValueSel==19)
        {
        	selectedLanguage="pt";// Portuguese
        }
        else if (langValueSel==20)
        { 
        	selectedLanguage="ru";// Russian
        }
        else if (langValueSel==21)
        {
        	selectedLanguage="sv";// Swedish
        }
        else if (langValueSel==22)
        {
        	selectedLanguage="sl";// Slovenian
        }
        else if (langValueSel==23)
        {
        	selectedLanguage="sr";// Serbian
        }
        else if (langValueSel==24)
        {
        	selectedLanguage="ta";// Tamil
        }
        else if (langValueSel==25)
        {
        	selectedLanguage="te";//Telugu
        	
        }
        else if (langValueSel==26)
        {
        	selectedLanguage="th";// Thai
        }
        else if (langValueSel==27)
        {
        	selectedLanguage="tr";// Turkish
        }
        else if (langValueSel==28)
        {
        	selectedLanguage ="uk";// Ukranian

        }
    	}
        // An index outside 0 to 28 and not 100 leaves selectedLanguage null, and the Locale
        // constructor throws NullPointerException on null.
        Locale locale = new Locale(selectedLanguage);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }
    /**
     * Returns 0 for none, 1 for mobile, 2 for Wi-Fi; the state-based check runs first and the
     * active-network check only when it finds nothing, so either one reporting a connection is
     * enough.
     */
    public int getNetworkType()
    {
    	int networkType=new NetworkHelper(this).getNetworkTypeByState();
		if(networkType == 0)
		{
			networkType=new NetworkHelper(this).getNetworkType();
		
		}
    	return networkType;
    	
    }
	/**
	 * Only onFinish matters: the one-second ticks are ignored, and at the end a new native ad is
	 * requested unless the screen is closing.
	 */
	public class AdTimer extends CountDownTimer
	{

		public AdTimer(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish()
		{
			if(!VoiceHelp.this.isFinishing())
			requestNativeAd();
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			
			
		}
		
	}
	/**
	 * Reads the native ad unit from preferences, where "notSetYet" marks a missing value. The
	 * first call decodes the built-in table through decodeCharCodes then decodeBase64 and commits
	 * the result, so later calls skip decoding.
	 */
	public String getAdUnitId()
	//Function returns the Ad Unit ID for the app
	{
		SharedPreferences sharedPrefset=PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPrefset.edit();
		String adUnitId=sharedPrefset.getString("VoiceNativeIdPref","notSetYet");
		if(adUnitId.equals("notSetYet"))
		{
			int[] myJavaIntArray = {131, 159, 192, 147, 191, 169, 176, 148, 123, 143, 154, 148, 189, 147, 192, 146, 119, 151, 154, 148, 121, 169, 176, 147, 122, 155, 192, 148, 120, 169, 154, 149, 120, 155, 176, 148, 118, 118, 175, 159, 119, 136, 158, 146, 189, 136, 158, 159, 186, 139, 120, 159};
			String adId=decodeCharCodes(myJavaIntArray);
			adId=decodeBase64(adId);//GET BASE64 ENCODED VALUE AND DECODE THE SAME TO GET APP'S NATIVE AD UNIT
			adUnitId=adId;	
			editor.putString("VoiceNativeIdPref", adUnitId);
			editor.commit();
			System.out.println("Inside................");
		}
		return adUnitId;
	}
	/**
	 * Builds a loader for the cached unit with muted video and posts one request; success replaces
	 * the shown ad and failure drops to the banner.
	 */
	public void requestNativeAd()
	//FUNCTION TO REQUEST NATIVE AD FROM ADMOB SERVERS
	{
		

		AdLoader.Builder builder = new AdLoader.Builder(context, getAdUnitId());
	        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener()
	        {
	            @Override
	            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad)
	            {
	            	int adLayout=0;
	            	// Themes 1 and 2 use the white layout and 3 to 5 the black one; any other
	            	// themeSetting leaves adLayout 0, which inflate cannot resolve.
	            	if(MainActivity.Settings.themeSetting.equals("1")||MainActivity.Settings.themeSetting.equals("2"))
	            	adLayout=R.layout.ad_native_small_white;
	            	else if(MainActivity.Settings.themeSetting.equals("3")||MainActivity.Settings.themeSetting.equals("4")||MainActivity.Settings.themeSetting.equals("5"))
	            		adLayout=R.layout.ad_native_small_black;
	                
	                // The old ad is destroyed before the reference moves to the new one, so only
	                // one ad is held at a time.
	                if ( currentNativeAd != null )
	                {
	                    currentNativeAd.destroy();
	                }
	                currentNativeAd = ad;

	                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(adLayout,null);
	                populateNativeAdView( ad, adView );
	              
	                adContainer.removeAllViews();
	                adContainer.addView( adView );
	                adContainer.setVisibility( View.VISIBLE );
	                
	            }
	        });
	        VideoOptions videoOptions = new VideoOptions.Builder()
	                .setStartMuted( true )
	                .build();

	        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions( videoOptions )
                    .build();

	        builder.withNativeAdOptions( adOptions );

	        // On failure the timer is stopped so no further native request fires, and the banner
	        // takes over.
	        AdListener adListener = new AdListener()
    		{
    			@Override
    			public void onAdFailedToLoad(int errorCode)
    			{
    				if(adTimer!=null)
    				adTimer.cancel();
    				adContainer.setVisibility(View.GONE);	
    				setupBannerAd();
    			}
    		}; 


	        
	        builder.withAdListener(adListener).build().loadAd(new AdRequest.Builder().build());
	}
	/**
	 * Loads the banner in R.id.ad and reuses adRequest for retries. A loaded banner hides the
	 * native row, stops the refresh timer and slides in; each failure adds to failedAdCount and
	 * reloads only while a network exists. If maxAdRetries were 3, failures one to three would
	 * reload and the fourth would end it.
	 */
	public void setupBannerAd()
	//FUNCTION TO REQUESET BANNER AD TO SHOW AT THE BOTTOM OF THE APP
	{
		adView = (AdView) findViewById(R.id.ad);
	     adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		AdListener listener=new AdListener()
		{
			@Override
			public void onAdLoaded()
			// 	Called when an ad is done loading.
			{
				adContainer.setVisibility(View.GONE);
				if(adTimer!=null)
				adTimer.cancel();
				adView.setVisibility(View.VISIBLE);
				adView.startAnimation( AnimationUtils.loadAnimation( VoiceHelp.this, R.anim.slip_from_down ) );
				super.onAdLoaded();

			}

			@Override
			public void onAdFailedToLoad(int errorCode) 
			{
				failedAdCount++;
				if(failedAdCount<=(MainActivity.Settings.maxAdRetries))
				{
					if(getNetworkType() != 0)
						adView.loadAd(adRequest);		
				}

			}
		};
		adView.setAdListener(listener);

	} 


	protected AdView adView;
	AdTimer adTimer;

	AdRequest adRequest;
	
	public void showNativeAd()
	//FUNCTION TO SHOW THE NATIVE AD
	{
		
		requestNativeAd();
			
	
	}
	/**
	 * If Wi-Fi is off, the task turns it on and polls every wifiRetryDelayMillis until a network
	 * is reported or the screen is closing; if it is already on, nothing waits. onPostExecute then
	 * requests a native ad unless the screen is closing, also after an interrupted sleep.
	 */
	@SuppressLint("NewApi")
	public void enableWifiAndShowAd()
	//FUNCTION TO START ENABLING WIFI ON A BACKGROUND THREAD AND SHOWA THE AD AFTER ENABLING WIFI
	//**WAITS UNTIL A NETWORK IS CONNECTED OR THE ACTIVITY IS FINISHING**//
	{
		 AsyncTask<Void, Void, Void> task=new AsyncTask<Void , Void, Void>()
				 {
				 int enabled=0;
				protected Void doInBackground(Void ... params)//Perform a Background task
				 {
				 try
				 {
					 WifiManager mainWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					  if (!mainWifi.isWifiEnabled())//code to turn on wifi
					  {
						  mainWifi.setWifiEnabled(true); 
						  // do-while: sleeps once before the first check, giving the radio time to
						  // connect.
						  do
						  { 
							  Thread.sleep(wifiRetryDelayMillis);
						  }
						  while(getNetworkType() == 0 && !VoiceHelp.this.isFinishing());
								  
						  enabled=1;
					 } 
				  
				 } 
				 catch (InterruptedException e) 
				 {
				 	e.printStackTrace();			 
				 }
				 
				return null;
				
				 }
				 protected void onPostExecute(Void result) { //When done
					if(!VoiceHelp.this.isFinishing())
					{
						showNativeAd();
					}
				}
				 };
				 // The parallel pool keeps this possibly long poll from holding up other
				 // AsyncTasks on the default serial executor.
				 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		           {
		              // Supported only for API versions >= 11.
		             task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void[]) null); //Run it with executor
		           }
		         else
		         {
		            task.execute((Void[]) null);//Run it
		         }
			
		}
	@Override
	public void onBackPressed()
	{
		if(adTimer!=null)
		adTimer.cancel();
		if ( currentNativeAd != null )
        {
            currentNativeAd.destroy();
        }
		super.onBackPressed();
	}
	@Override
	protected void onDestroy()
	{
		// A rotation destroys the screen without onBackPressed, so the refresh stops here too.
		if(adTimer!=null)
		adTimer.cancel();
		if ( currentNativeAd != null )
        {
            currentNativeAd.destroy();
        }
		super.onDestroy();
	}
	/**
	 * Order matters: the locale before setContentView so strings load translated, and context and
	 * adContainer before any ad request, since the loader and the Wi-Fi task read them.
	 */
	@Override 
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		 setAppLocale();
			 
		setContentView(R.layout.activity_voice_help);
		context=this;
		adContainer=(TableRow) findViewById(R.id.fl_adplaceholder);
		 if(getNetworkType() != 0)
		 {

			 if(!VoiceHelp.this.isFinishing())
		    	{
		    		showNativeAd();
		    	}
			  
	    }
	    else
	     {
	    	  if(!VoiceHelp.this.isFinishing())
		    	{
		    		enableWifiAndShowAd();
		    	}
	    	
	     }
	   
	}
	@Override
	public void onStart() 
	{
		super.onStart();
		
		// Report the activity start to Analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	 @Override
	  public void onStop() {
	    super.onStop();
	    // Report the activity stop to Analytics
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	  }

}
