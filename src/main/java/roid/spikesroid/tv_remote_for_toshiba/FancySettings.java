/*
 * Runs a settings screen whose toggles flip preference strings in the default SharedPreferences
 * and copy each new value into the static fields of MainActivity.settings. onCreate applies the
 * saved locale, loads its strings, restores the stored toggle and purchase state and starts
 * loading ads: a native ad first and a banner if that fails. If no network is found, it first
 * tries to turn Wi-Fi on in the background. Dialogs for incoming-call keys, language and a feature
 * tour are built each time they open and take their colours from themeSetting. While side-key
 * control is not "2", the hardware volume keys become key codes passed to sendKey.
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
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Locale;

/**
 * Extends Activity directly. Much of its state lives in the static MainActivity.settings object
 * rather than in this instance. Every toggle both commits a preference string and assigns the
 * matching settings field, so the two stay in step while this screen is open. Views are looked up
 * by id in several methods, so layout ids and these lookups must change together.
 */
public class FancySettings extends Activity{

	static String adNetworkName = "google";
	/**
	 * Static so that the static setFullScreen can reach it. onCreate assigns it from getWindow()
	 * before its own setFullScreen calls. A later instance of this screen overwrites it with its
	 * own window.
	 */
	static Window window;
	static String[] shareTargets = { "SMS", "WhatsApp", "Gmail", "Google+",
			"Facebook", "twitter"
	};
	/**
	 * Static strings filled from resources in onCreate. The shortcut notification uses the first
	 * as its title and the second, with "..." appended, as its text.
	 */
	static String appName = null;
	static String notificationTitle = null;

	/**
	 * Obtained in onCreate. Every tap handler buzzes it for 80 ms unless
	 * MainActivity.settings.vibratorSetting is "2".
	 */
	Vibrator vibrator;
	/**
	 * A MainActivity made with new, not a running screen. This class uses it only to call sendKey
	 * from dispatchKeyEvent.
	 */
	MainActivity mainActivity;
	NetworkHelper connectivityChecker;
	Dialog incomingCallDialog;
	Dialog languageDialog;
	LinearLayout featuresLayout;
	Dialog featureDialog;
	Context featureContext;
	Context appContext;
	ImageButton questionButton;
	CheckBox checkBox1;
	CheckBox checkBox2;
	CheckBox checkBox3;
	CheckBox checkBox4;
	NotificationManager notificationManager;
	Context activityContext;
	ImageButton sideKeyVolumeButton;
	ImageButton fullScreenButton;
	ImageButton vibratorButton;
	ImageButton notificationButton;
	ImageButton shakingButton;
	ImageButton featuresButton;
	ImageButton incomingCallButton;
	ImageButton sideButtonsButton;
	ImageButton backButton;
	Button purchaseButton;
	ImageView vibratorStateIcon;
	ImageView notificationStateIcon;
	ImageView shakingStateIcon;
	ImageView sideVolumeStateIcon;
	ImageView fullScreenStateIcon;
	ImageButton infoButton;
	TextView premiumMessageView;
	TextView incomingCallLabel;
	TextView sideButtonsLabel;
	TextView shakingLabel;
	TextView featuresLabel;
	TextView sideVolumeLabel;
	TextView fullScreenLabel;
	/**
	 * Timer for the native-ad refresh cycle. populateNativeAdView starts a fresh one and its
	 * finish loads another ad. Ad failure, a loaded banner, back and destroy all cancel it.
	 */
	AdCountdownTimer adTimer;
	VideoController videoController;
	TableRow adPlaceholder;
	TextView medButtonLabel;
	Animation exitAnimation;
	private Context localizedContext;
	/**
	 * The native ad now on screen. loadNativeAd destroys the earlier one before storing a new one,
	 * and back and destroy release it.
	 */
	private UnifiedNativeAd nativeAd;

	protected AdView adView;
	AdRequest adRequest;
	/**
	 * Read only when sideButtonsFlag is 0. Each Volume Up press flips it, so starting from 1,
	 * presses send "30", "29", "30", and so on.
	 */
	int volumeToggle = 1;
	/**
	 * Gate for the limited-use logic. While it is 0, checkPaidFeatureExpiry does nothing and
	 * onCreate skips the block that greys out the paid rows.
	 */
	int premiumEnabled = 0;
	int defaultMode = 1;
	int defaultTtl = 20;
	String multicastAddress = "239.255.255.250";
	int multicastPort = 1900;
	String searchTarget = null;
	String deviceName = null;
	String deviceIp = null;
	String fullScreenPref = null;
	String lastDeviceName = null;
	int connectAttempts = 0;
	int scanCount = 0;
	int resultCode = 0;
	Handler handler = new Handler();
	private com.google.android.gms.ads.g interstitialAd = null;
	int shortDelayMs = 3000;
	int longDelayMs = 6000;
	int settingA = 0;
	int settingB = 0;
	/**
	 * Number of counted uses before the paid rows lock. With 10, a call that finds the count at 9
	 * raises it to 10, and the next call locks them.
	 */
	int maxFreeUses = 10;
	/**
	 * The stored manualLangSelection as read when the language dialog opens. The confirm handler
	 * compares the new choice with it to decide whether to show the restart notice.
	 */
	int languageIndex = 0;
	int purchaseFlag = 0;
	int purchaseFlagAppeared = 0;
	int featureLimitFlag = 0;
	int featureAnimFlag = 0;
	int modeSetting = 0;
	String selectedTvName = null;
	String selectedTvAddress = null;
	int timeoutA = 0;
	int timeoutB = 0;

	StringBuffer encodedPartA = new StringBuffer("Doalrpevts i");
	StringBuffer encodedPartB = new StringBuffer("39742106");
	StringBuffer encodedPartC = new StringBuffer("o.uaiRJHSNl@)cem\nMdnjEA:vgl r-");
	int clickCountA = 0;
	int clickCountB = 0;
	List<CharSequence> dialogItems = null;
	int dialogIndex = 0;
	String[] numberWords = {"One","Two","Three","Four","Five","Six","Seven","Eight","Nine","Ten"};
	final String[] findTvLabel = {" Click Find TV "};
	final String[] connectLabel = {" Click to Connect "};
	String pendingTvName = null;
	String pendingTvAddress = null;
	int pendingStatus = 0;
	String findTvTitle = null;
	String findTvText = null;
	String cfindTvText = null;
	String myCancelText = null;
	String conWrongMsg = null;
	String conRightMsg1 = null;
	String conRightMsg2 = null;
	String conList1 = null;
	String conList2 = null;
	String conList3 = null;
	String conList4 = null;
	String manualText = null;
	String contestTitle = null;
	String connectText1 = null;
	String presentStatus = null;
	String notPresentStatus = null;
	String noInternet = null;
	String noInternet1 = null;
	String noTvDiscoveryWarning = null;
	String selectedTvText = null;
	String processingWaitText = null;
	String processingText = null;
	String newLabel1 = null;
	String newLabel2 = null;
	String newLabel3 = null;
	String newLabel4 = null;
	String newLabel5 = null;
	String newLabel6 = null;
	String newLabel7 = null;
	String newLabel8 = null;
	String newLabel9 = null;
	String newLabel10 = null;
	String newLabel11 = null;
	String newLabel12 = null;

	String remAdTitleKey = null;
	String remAdSumKey = null;
	String freeTitleKey = null;
	String freeSumKey = null;
	String alreadyUsingKey = null;
	String purFailedKey = null;
	String purSuccessKey = null;
	String remAdInfoKey = null;
	String coolApps = null;
	String rateApp = null;
	String shareApp = null;
	String manualTitle = null;
	String appArea = null;
	String testCat = null;
	String tvModeCat = null;
	String othersText = null;

	String restartAppText = null;
	String langChangedText = null;
	String okText = null;

	String supportUsTitle = null;
	String supportUsSum = null;
	String supportFailedKey = null;
	String whySupport = null;
	String supportSuccess = null;

	String muteSum = null;
	String unmuteSum = null;
	String pauseSum = null;
	String playSum = null;
	String incomingCallTitle = null;
	String settingsActivityTitle = null;
	String rateLinkUrl = null;

	/**
	 * Shared by all twelve feature icons in the tour dialog, so every icon gives the same result.
	 * The dialog switches to the detail list with its slide-in animations, then gives a short buzz
	 * unless vibration is off.
	 */
	public View.OnClickListener featureClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();

			showFeatureDetails();
			if(!MainActivity.settings.vibratorSetting.equals("2")){
				vibrator.vibrate(80);
			}
		}
	};

	int onBringShake = 0;

	/**
	 * One listener for every row of the settings screen, chosen by view id. The toggle cases read
	 * the stored string and flip "1" (on) to "2" (off) or back. Each then updates the tick icon,
	 * copies the value into MainActivity.settings and commits. The buzz after the switch reads
	 * vibratorSetting after the vibrator case may have changed it: the tap that turns vibration
	 * off gives no buzz, and the tap that turns it on does.
	 */
	public View.OnClickListener settingsClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A new editor on each tap. commit() writes synchronously, so the value is stored
			// before any dialog or window change that follows.
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activityContext);
			SharedPreferences.Editor editor = pref.edit();
			int buttonId = v.getId();
			switch (buttonId) {
			case R.id.featureDisplay:
				// Swaps the info icon to its pressed image, then builds and shows the feature tour
				// dialog from scratch.
				infoButton.setImageResource(R.drawable.info1_black);
				showFeatureDialog(2);
				break;
			case R.id.settings11Btn:
				fullScreenButton.setBackgroundResource(android.R.color.transparent);
				// The paid rows (full screen, language, incoming call and side-key volume) count a
				// use through checkPaidFeatureExpiry before acting. The count stays put while
				// premiumEnabled is 0.
				checkPaidFeatureExpiry();
				// A stored "1" means full screen is on, so the tap stores "2" and shows the empty
				// tick, and a stored "2" becomes "1". A value that is neither leaves
				// fullScreenSetting as it was, and that old value is written back.
				if(Integer.valueOf(pref.getString("full_screen_on_off","NULL"))==1){
					fullScreenStateIcon.setBackgroundResource(R.drawable.tick_off);
					MainActivity.settings.fullScreenSetting ="2";
				}
				else if(Integer.valueOf(pref.getString("full_screen_on_off","NULL"))==2){
					fullScreenStateIcon.setBackgroundResource(R.drawable.tick_on);
					MainActivity.settings.fullScreenSetting ="1";
				}
				editor.putString("full_screen_on_off",MainActivity.settings.fullScreenSetting);
				editor.commit();
				// Applied at once through the static window, so the change shows without leaving
				// the screen.
				if(MainActivity.settings.fullScreenSetting.equals("1")){
					setFullScreen(true);
				}
				else{
					setFullScreen(false);
				}
				break;
			case R.id.settings7Btn:
				featuresButton.setBackgroundResource(android.R.color.transparent);
				checkPaidFeatureExpiry();
				// The settings7Btn row opens the language dialog. The choice takes effect through
				// that dialog's confirm button, not here.
				showLanguageDialog();
				break;
			case R.id.settings6Btn:
				incomingCallButton.setBackgroundResource(android.R.color.transparent);
				checkPaidFeatureExpiry();
				// Opens the dialog whose four check boxes choose which key codes are sent in the
				// ringing and idle call states. Each box saves itself when tapped.
				showIncomingCallDialog();
				break;
			case R.id.settings66Btn:
				sideButtonsButton.setBackgroundResource(android.R.color.transparent);
				// Side-buttons mode is stored as "1" or "0", not "1" and "2", and defaults to "1"
				// when unset.
				TextView textView = (TextView) findViewById(R.id.settings66);
				// Flag "1" becomes "0": Volume Up will alternate "30" and "29" in
				// dispatchKeyEvent, and Volume Down sends nothing. Flag "0" becomes "1": Volume Up
				// and Volume Down send "47" and "48". Both the notice and the row label name the
				// new mode.
				if(Integer.valueOf(pref.getString("side_buttons_flag","1"))==1){
					MainActivity.settings.sideButtonsFlag =0;
					editor.putString("side_buttons_flag","0");

					// returnActivity is 0, so the OK button only dismisses the notice.
					showSingleButtonDialog(appContext , getResources().getString(R.string.str41),
							getResources().getString(R.string.str40) +"  Play/Pause", 0);
					textView.setText("Side Buttons (Play/Pause)");
				}
				else if(Integer.valueOf(pref.getString("side_buttons_flag","1"))==0){
					MainActivity.settings.sideButtonsFlag =1;
					editor.putString("side_buttons_flag","1");

					showSingleButtonDialog(appContext , getResources().getString(R.string.str41),
							getResources().getString(R.string.str40) +"  Vol+/Vol-", 0);
					textView.setText("Side Buttons (Vol+/Vol-)");
				}
				editor.commit();
				break;

			case R.id.settings2Btn:
				vibratorButton.setBackgroundResource(android.R.color.transparent);
				// Same flip as the other toggles. Only vibratorSetting changes, and the buzz at
				// the end of onClick reads the new value.
				if(Integer.valueOf(pref.getString("vibrator_on_off","NULL"))==1){
					vibratorStateIcon.setBackgroundResource(R.drawable.tick_off);
					MainActivity.settings.vibratorSetting ="2";
				}
				else if(Integer.valueOf(pref.getString("vibrator_on_off","NULL"))==2){
					vibratorStateIcon.setBackgroundResource(R.drawable.tick_on);
					MainActivity.settings.vibratorSetting ="1";
				}
				editor.putString("vibrator_on_off", MainActivity.settings.vibratorSetting);
				editor.commit();
				break;
			case R.id.settings3Btn:
				notificationButton.setBackgroundResource(android.R.color.transparent);
				// After the flip, a stored "1" posts the shortcut notification with id 0 and any
				// other value cancels id 0, so the notification follows the stored value.
				if(Integer.valueOf(pref.getString("notiShort_on_off","NULL"))==1){
					notificationStateIcon.setBackgroundResource(R.drawable.tick_off);
					MainActivity.settings.notificationShortcutSetting ="2";
				}
				else if(Integer.valueOf(pref.getString("notiShort_on_off","NULL"))==2){
					notificationStateIcon.setBackgroundResource(R.drawable.tick_on);
					MainActivity.settings.notificationShortcutSetting ="1";
				}
				editor.putString("notiShort_on_off", MainActivity.settings.notificationShortcutSetting);
				editor.commit();
				if(MainActivity.settings.notificationShortcutSetting.equals("1")){
					// Uses id 0 and is not ongoing. Posting again with id 0 replaces any shortcut
					// already shown, so at most one is visible.
					showNotification(R.drawable.noti, appName, notificationTitle+"...", 0 ,0 );
				}
				else if(!MainActivity.settings.notificationShortcutSetting.equals("1")){
					notificationManager.cancel(0);
				}
				break;

			case R.id.settings3extBtn:
				shakingButton.setBackgroundResource(android.R.color.transparent);
				// The stored value and MainActivity.settings.shakingSetting are the only effects
				// of this row.
				if(Integer.valueOf(pref.getString("shaking_on_off","NULL"))==1){
					shakingStateIcon.setBackgroundResource(R.drawable.tick_off);
					MainActivity.settings.shakingSetting ="2";
				}
				else if(Integer.valueOf(pref.getString("shaking_on_off","NULL"))==2){
					shakingStateIcon.setBackgroundResource(R.drawable.tick_on);
					MainActivity.settings.shakingSetting ="1";
				}
				editor.putString("shaking_on_off", MainActivity.settings.shakingSetting);
				editor.commit();
				break;
			case R.id.settings8Btn:
				sideKeyVolumeButton.setBackgroundResource(android.R.color.transparent);
				checkPaidFeatureExpiry();
				// When this becomes "2", dispatchKeyEvent stops catching the volume keys and they
				// go back to the system.
				if(Integer.valueOf(pref.getString("sideKeyVolCntrl_on_off","NULL"))==1){
					sideVolumeStateIcon.setBackgroundResource(R.drawable.tick_off);
					MainActivity.settings.sideKeyVolumeSetting ="2";
				}
				else if(Integer.valueOf(pref.getString("sideKeyVolCntrl_on_off","NULL"))==2){
					sideVolumeStateIcon.setBackgroundResource(R.drawable.tick_on);
					MainActivity.settings.sideKeyVolumeSetting ="1";
				}
				editor.putString("sideKeyVolCntrl_on_off", MainActivity.settings.sideKeyVolumeSetting);
				editor.commit();
				break;

			case R.id.settingsBackBtn:
				// Leaves without the ad cleanup done in onBackPressed. onDestroy releases the
				// timer and the native ad instead.
				finish();
				break;
			default:
				break;
			}
			if(!MainActivity.settings.vibratorSetting.equals("2")){
				vibrator.vibrate(80);
			}
		}
	};

	/**
	 * Banner load failures so far. loadBannerAd retries while it is at most
	 * MainActivity.settings.maxAdRetries. Nothing in this class resets it, so the retries are
	 * spread over the whole life of the screen.
	 */
	int retryFlag = 0;
	int adFailCount = 0;
	/**
	 * Subtracted from each value by decodeCipher. Changing it changes the result for every table
	 * decoded that way, including the one in getOrCreateNativeId.
	 */
	int cipherShift = 70;
	/**
	 * Length of the countdown in milliseconds (60 s) before the native ad is loaded again.
	 */
	int adTimeoutMs = 60000;
	/**
	 * Wait in milliseconds between network checks while enableWifiAndLoadAds waits for Wi-Fi.
	 */
	int wifiWaitMs = 6000;
	/**
	 * Replaced in onCreate before applyThemeColors runs, so its initial 1 only holds when the
	 * intent carries no extras.
	 */
	int themeMode = 1;
	int pendingFlag = 0;
	/**
	 * Guards onBackPressed: 0 means the next press leaves the screen, 1 means it only resets the
	 * flag.
	 */
	int backPressed = 0;

	/**
	 * Returns 1 if a TCP connection to ip:portNumber completes within timeout milliseconds, else
	 * 0. Every IO failure ends in 0, whether a refusal, a timeout or an unknown host, so the
	 * caller cannot tell them apart. The call blocks, so it belongs off the main thread, where
	 * Android raises NetworkOnMainThreadException for network access.
	 */
	public static int isPortOpen(final String ip, final int portNumber, final int timeout) {
		Socket socket = null;
		try {
			SocketAddress socketAddress = new InetSocketAddress(ip,portNumber);
			// try to connect within the given timeout
			socket = new Socket();
			socket.connect(socketAddress,timeout);
			// The socket is closed here and again in finally. A second close on a Socket has no
			// effect.
			socket.close();
			return 1;
		} catch (SocketTimeoutException e) {
			// not opened, or was not reachable
		} catch (SocketException e) {
			// not opened, or was not reachable
		} catch (IOException e) {

		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
		return 0;
	}

	/**
	 * Reads the IPv4 address of the current Wi-Fi DHCP lease, which Android keeps as an int, and
	 * formats it in dotted form with Formatter.formatIpAddress. That formatter handles only IPv4,
	 * and the context must supply WIFI_SERVICE.
	 */
	public static String getLocalIp(Context context) {
		WifiManager wm = (WifiManager) context.getSystemService(WIFI_SERVICE);
		return Formatter.formatIpAddress(wm.getDhcpInfo().ipAddress);
	}

	/**
	 * persistent 1 marks the notification as ongoing. Posting again with the same notificationId
	 * replaces the earlier one. Tapping it reopens this activity.
	 */
	private void showNotification(int iconId, String contentTitle, String contentText, int persistent , int notificationId) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(FancySettings.this);
		builder.setSmallIcon(iconId).setContentTitle(contentTitle).setContentText(contentText);
		Intent nIntent = new Intent(FancySettings.this,FancySettings.class);
		// Request code 0 with FLAG_UPDATE_CURRENT means every post reuses one PendingIntent.
		// Tapping any version of the notification opens a new FancySettings.
		PendingIntent contentIntent = PendingIntent.getActivity(FancySettings.this, 0, nIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);
		Notification notification = builder.build();
		if(persistent ==1){
			// An ongoing notification stays until code cancels it. Every call in this class passes
			// persistent 0, which keeps it dismissable.
			notification.flags = Notification.FLAG_ONGOING_EVENT;
		}
		// Kept in the field so the notification toggle can later cancel id 0 through the same
		// manager.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId, notification);
	}

	/**
	 * Registers the layout's asset views with the UnifiedNativeAdView, fills each asset the ad
	 * carries and hides the rest. It then attaches the ad and schedules the next refresh. The
	 * headline is always set. The inflated layout must contain every id looked up here, or the
	 * casts and setters fail.
	 */
	private void populateNativeAdView(UnifiedNativeAd nativeAd,
			UnifiedNativeAdView adView) {
		adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		adView.setBodyView(adView.findViewById(R.id.ad_body));
		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		adView.setIconView(adView.findViewById(R.id.ad_app_icon));
		adView.setPriceView(adView.findViewById(R.id.ad_price));
		adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
		adView.setStoreView(adView.findViewById(R.id.ad_store));
		adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

		// Optional assets are hidden when the ad does not provide them.
		if (nativeAd.getBody() == null) {
			// Body, call to action, price and stars use INVISIBLE, which keeps their space so the
			// layout does not shift. Icon, store and advertiser use GONE and give their space up.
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

		if (nativeAd.getIcon() == null) {
			adView.getIconView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getIconView()).setImageDrawable(
					nativeAd.getIcon().getDrawable());
			adView.getIconView().setVisibility(View.VISIBLE);
		}

		if (nativeAd.getPrice() == null) {
			adView.getPriceView().setVisibility(View.INVISIBLE);
		} else {
			adView.getPriceView().setVisibility(View.VISIBLE);
			((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
		}

		if (nativeAd.getStore() == null) {
			adView.getStoreView().setVisibility(View.GONE);
		} else {
			adView.getStoreView().setVisibility(View.VISIBLE);
			((TextView) adView.getStoreView()).setText(nativeAd.getStore());
		}

		if (nativeAd.getStarRating() == null) {
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		} else {
			((RatingBar) adView.getStarRatingView())
					.setRating(nativeAd.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}

		if (nativeAd.getAdvertiser() == null) {
			adView.getAdvertiserView().setVisibility(View.GONE);
		} else {
			((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
			adView.getAdvertiserView().setVisibility(View.VISIBLE);
		}

		// Attached only after every asset view is registered and filled, since the SDK tracks
		// impressions and clicks on the views registered with it.
		adView.setNativeAd(nativeAd);

		// The refresh timer starts after a video ends, or at once when there is no video.
		videoController = nativeAd.getVideoController();
		// With video, the refresh countdown waits for the clip to end, so a playing video is not
		// replaced mid-way. Without video, it starts now.
		if (videoController.hasVideoContent()) {
			videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
				@Override
				public void onVideoEnd() {
					// No timer starts once the activity is finishing, so no reload is scheduled
					// after the user has left.
					if(!isFinishing()){
						adTimer = new AdCountdownTimer(adTimeoutMs, 1000);
						adTimer.start();
					}

					super.onVideoEnd();
				}
			});
		} else {

			if(!isFinishing()){
				adTimer = new AdCountdownTimer(adTimeoutMs, 1000);
				adTimer.start();
			}

		}
	}

	/**
	 * Static, and works on the static window. Each branch adds one flag and clears its opposite,
	 * so FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN are never set together.
	 */
	public static void setFullScreen(boolean onOrOff){
		if (onOrOff) {
			window.addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
			window.clearFlags( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN );

		} else {
			window.addFlags( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN );
			window.clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
		}
	}

	/**
	 * Maps a small id to an animation resource. Ids 0 to 7 and 11 to 14 are mapped; 8, 9, 10 and
	 * any other id return null. showFeatureDialog cycles through 11, 12 and 13.
	 */
	private Animation loadAnimationById(int animId){
		Animation animationToLoad = null;
		if(animId ==0){
			animationToLoad =AnimationUtils.loadAnimation(FancySettings.this, R.anim.shake);
		}
		else if(animId ==1){
			animationToLoad =AnimationUtils.loadAnimation(FancySettings.this, R.anim.fade);
		}
		else if(animId ==2){
			animationToLoad =AnimationUtils.loadAnimation(FancySettings.this, R.anim.slide_left);
		}
		else if(animId ==3){
			animationToLoad =AnimationUtils.loadAnimation(FancySettings.this, R.anim.wave_scale);
		}
		else if(animId ==4){
			animationToLoad =AnimationUtils.loadAnimation(FancySettings.this, R.anim.hold);
		}
		else if(animId ==5){
			animationToLoad =AnimationUtils.loadAnimation(FancySettings.this, R.anim.zoom_enter);
		}
		else if(animId ==6){
			animationToLoad =AnimationUtils.loadAnimation(FancySettings.this, R.anim.slide_right);
		}
		else if(animId ==7){
			animationToLoad =AnimationUtils.loadAnimation(FancySettings.this, R.anim.bounce1);
		}
		else if(animId ==11){
			animationToLoad =AnimationUtils.loadAnimation(FancySettings.this, R.anim.bounce11);
		}
		else if(animId ==12){
			animationToLoad =AnimationUtils.loadAnimation(FancySettings.this, R.anim.bounce12);
		}
		else if(animId ==13){
			animationToLoad =AnimationUtils.loadAnimation(FancySettings.this, R.anim.bounce13);
		}
		else if(animId ==14){
			animationToLoad =AnimationUtils.loadAnimation(FancySettings.this, R.anim.fade_in);
		}
		return animationToLoad;
	}

	/**
	 * Decodes standard Base64 (Base64.DEFAULT also accepts line breaks) and reads the bytes as
	 * UTF-8. Every Android runtime has UTF-8, so the catch is not expected to run; if it did, null
	 * would be returned. Malformed Base64 makes Base64.decode throw IllegalArgumentException.
	 */
	public String decodeBase64(String wkey){
		byte[] data = Base64.decode(wkey,Base64.DEFAULT);
		String text = null;
		try {
			text = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return text;
	}

	// Shifts every value back by cipherShift, then reverses the order.
	public String decodeCipher(int[] inData) {
		// Example: {167, 168} minus 70 gives {97, 98}, the chars "ab", and the reversal returns
		// "ba". A value below 70 gives a negative int, which the char cast wraps to a large code
		// unit.
		int size = inData.length;
		int i,j,k=0;
		StringBuffer temp = new StringBuffer();
		// setLength fills the buffer with the null character so setCharAt can write every index
		// from 0 to size-1. An empty array gives an empty string.
		temp.setLength(size);
		for(i=0;i<size;i++){
			temp.setCharAt(i, (char)(inData[i]-cipherShift));
		}
		StringBuffer key = new StringBuffer();
		key.setLength(size);
		// j starts at the last index and moves down while i moves up, so index i receives
		// temp[size-1-i].
		j=size-1;
		for(i=0;i<size;i++){
			key.setCharAt(i, temp.charAt(j));
			k++;
			j--;
		}
		return key.toString();
	}

	/**
	 * Switches the feature dialog from its animated intro to the scrollable list. It slides in the
	 * twelve rows, each with its own resource from slide_left0 to slide_left11. It needs
	 * featureDialog and featureContext as set by showFeatureDialog, so it works only after that
	 * dialog has been built.
	 */
	public void showFeatureDetails(){

		RelativeLayout layOut0 = (RelativeLayout) featureDialog.findViewById(R.id.featureBalls0);
		ScrollView scrollView = (ScrollView) featureDialog.findViewById(R.id.featuresBounce);

		layOut0.setVisibility(LinearLayout.GONE);
		scrollView.setVisibility(ScrollView.VISIBLE);

		RelativeLayout layOut1 = (RelativeLayout) featureDialog.findViewById(R.id.feat1);
		RelativeLayout layOut2 = (RelativeLayout) featureDialog.findViewById(R.id.feat2);
		RelativeLayout layOut3 = (RelativeLayout) featureDialog.findViewById(R.id.feat3);
		RelativeLayout layOut4 = (RelativeLayout) featureDialog.findViewById(R.id.feat4);
		RelativeLayout layOut5 = (RelativeLayout) featureDialog.findViewById(R.id.feat5);
		RelativeLayout layOut6 = (RelativeLayout) featureDialog.findViewById(R.id.feat6);
		RelativeLayout layOut7 = (RelativeLayout) featureDialog.findViewById(R.id.feat7);
		RelativeLayout layOut8 = (RelativeLayout) featureDialog.findViewById(R.id.feat8);
		RelativeLayout layOut9 = (RelativeLayout) featureDialog.findViewById(R.id.feat9);
		RelativeLayout layOut10 = (RelativeLayout) featureDialog.findViewById(R.id.feat10);
		RelativeLayout layOut11= (RelativeLayout) featureDialog.findViewById(R.id.feat11);
		RelativeLayout layOut12 = (RelativeLayout) featureDialog.findViewById(R.id.feat12);

		layOut1.startAnimation(AnimationUtils.loadAnimation(featureContext, R.anim.slide_left0));
		layOut2.startAnimation(AnimationUtils.loadAnimation(featureContext, R.anim.slide_left1));
		layOut3.startAnimation(AnimationUtils.loadAnimation(featureContext, R.anim.slide_left2));
		layOut4.startAnimation(AnimationUtils.loadAnimation(featureContext, R.anim.slide_left3));
		layOut5.startAnimation(AnimationUtils.loadAnimation(featureContext, R.anim.slide_left4));
		layOut6.startAnimation(AnimationUtils.loadAnimation(featureContext, R.anim.slide_left5));
		layOut7.startAnimation(AnimationUtils.loadAnimation(featureContext, R.anim.slide_left6));
		layOut8.startAnimation(AnimationUtils.loadAnimation(featureContext, R.anim.slide_left7));
		layOut9.startAnimation(AnimationUtils.loadAnimation(featureContext, R.anim.slide_left8));
		layOut10.startAnimation(AnimationUtils.loadAnimation(featureContext, R.anim.slide_left9));
		layOut11.startAnimation(AnimationUtils.loadAnimation(featureContext, R.anim.slide_left10));
		layOut12.startAnimation(AnimationUtils.loadAnimation(featureContext, R.anim.slide_left11));
	}

	/**
	 * Colours the feature dialog built by showFeatureDialog. Theme 1 is the light scheme and also
	 * sets icons, row backgrounds and paddings. Theme 2 is the dark scheme and only changes
	 * colours, two icons and the divider. The twelve row titles get the chosen text colour in both
	 * cases.
	 */
	public void applyTheme(int theme){
		float scale = getResources().getDisplayMetrics().density;
		int paddingDp = 15;
		int layoutPaddingDp = 5;
		// The dp-to-px conversion truncates. With density 2.0, 15 dp is 30 px and 5 dp is 10 px.
		// With density 1.5, 5 dp is 7.5, cast down to 7 px.
		int paddingPixel = (int)(paddingDp * scale);
		int layoutPaddingPixel = (int)(scale * layoutPaddingDp);

		LinearLayout layout = (LinearLayout) featureDialog.findViewById(R.id.features);
		Button cancelButton = (Button) featureDialog.findViewById(R.id.canbtn);
		TextView infoText = (TextView) featureDialog.findViewById(R.id.info);
		TextView writeToUs = (TextView) featureDialog.findViewById(R.id.writeToUs);
		TextView pairingTxt4 = (TextView) featureDialog.findViewById(R.id.pairingTxt4);
		TextView pairingTxt5 = (TextView) featureDialog.findViewById(R.id.pairingTxt5);

		TextView text1 = (TextView) featureDialog.findViewById(R.id.text1);
		TextView text2 = (TextView) featureDialog.findViewById(R.id.text2);
		TextView text3 = (TextView) featureDialog.findViewById(R.id.text3);
		TextView text4 = (TextView) featureDialog.findViewById(R.id.text4);
		TextView text5 = (TextView) featureDialog.findViewById(R.id.text5);
		TextView text6 = (TextView) featureDialog.findViewById(R.id.text6);
		TextView text7 = (TextView) featureDialog.findViewById(R.id.text7);
		TextView text8 = (TextView) featureDialog.findViewById(R.id.text8);
		TextView text9 = (TextView) featureDialog.findViewById(R.id.text9);
		TextView text10 = (TextView) featureDialog.findViewById(R.id.text10);
		TextView text11 = (TextView) featureDialog.findViewById(R.id.text11);
		TextView text12 = (TextView) featureDialog.findViewById(R.id.text12);
		View viewLine = featureDialog.findViewById(R.id.bar1);

		ImageButton clickForDetailsButton1 = (ImageButton) featureDialog.findViewById(R.id.drop1);
		ImageButton clickForDetailsButton2 = (ImageButton) featureDialog.findViewById(R.id.drop2);
		ImageButton clickForDetailsButton3 = (ImageButton) featureDialog.findViewById(R.id.drop3);
		ImageButton clickForDetailsButton4 = (ImageButton) featureDialog.findViewById(R.id.drop4);
		ImageButton clickForDetailsButton5 = (ImageButton) featureDialog.findViewById(R.id.drop5);
		ImageButton clickForDetailsButton6 = (ImageButton) featureDialog.findViewById(R.id.drop6);
		ImageButton clickForDetailsButton7 = (ImageButton) featureDialog.findViewById(R.id.drop7);
		ImageButton clickForDetailsButton8 = (ImageButton) featureDialog.findViewById(R.id.drop8);
		ImageButton clickForDetailsButton9 = (ImageButton) featureDialog.findViewById(R.id.drop9);
		ImageButton clickForDetailsButton10 = (ImageButton) featureDialog.findViewById(R.id.drop10);
		ImageButton clickForDetailsButton11 = (ImageButton) featureDialog.findViewById(R.id.drop11);
		ImageButton clickForDetailsButton12 = (ImageButton) featureDialog.findViewById(R.id.drop12);
		ImageButton helpButton = (ImageButton) featureDialog.findViewById(R.id.help);
		// A local that shadows the questionButton field. showFeatureDialog sets the field from the
		// same view.
		ImageButton questionButton = (ImageButton) featureDialog.findViewById(R.id.question);

		RelativeLayout featureLayout1 = (RelativeLayout) featureDialog.findViewById(R.id.feat1);
		RelativeLayout featureLayout2 = (RelativeLayout) featureDialog.findViewById(R.id.feat2);
		RelativeLayout featureLayout3 = (RelativeLayout) featureDialog.findViewById(R.id.feat3);
		RelativeLayout featureLayout4 = (RelativeLayout) featureDialog.findViewById(R.id.feat4);
		RelativeLayout featureLayout5 = (RelativeLayout) featureDialog.findViewById(R.id.feat5);
		RelativeLayout featureLayout6 = (RelativeLayout) featureDialog.findViewById(R.id.feat6);
		RelativeLayout featureLayout7 = (RelativeLayout) featureDialog.findViewById(R.id.feat7);
		RelativeLayout featureLayout8 = (RelativeLayout) featureDialog.findViewById(R.id.feat8);
		RelativeLayout featureLayout9 = (RelativeLayout) featureDialog.findViewById(R.id.feat9);
		RelativeLayout featureLayout10 = (RelativeLayout) featureDialog.findViewById(R.id.feat10);
		RelativeLayout featureLayout11 = (RelativeLayout) featureDialog.findViewById(R.id.feat11);
		RelativeLayout featureLayout12 = (RelativeLayout) featureDialog.findViewById(R.id.feat12);

		ImageButton clickForDetailsButtonLine1 = (ImageButton) featureDialog.findViewById(R.id.drop1Line);
		ImageButton clickForDetailsButtonLine2 = (ImageButton) featureDialog.findViewById(R.id.drop2Line);
		ImageButton clickForDetailsButtonLine3= (ImageButton) featureDialog.findViewById(R.id.drop3Line);
		ImageButton clickForDetailsButtonLine4 = (ImageButton) featureDialog.findViewById(R.id.drop4Line);
		ImageButton clickForDetailsButtonLine5 = (ImageButton) featureDialog.findViewById(R.id.drop5Line);
		ImageButton clickForDetailsButtonLine6 = (ImageButton) featureDialog.findViewById(R.id.drop6Line);
		ImageButton clickForDetailsButtonLine7 = (ImageButton) featureDialog.findViewById(R.id.drop7Line);
		ImageButton clickForDetailsButtonLine8 = (ImageButton) featureDialog.findViewById(R.id.drop8Line);
		ImageButton clickForDetailsButtonLine9 = (ImageButton) featureDialog.findViewById(R.id.drop9Line);
		ImageButton clickForDetailsButtonLine10 = (ImageButton) featureDialog.findViewById(R.id.drop10Line);
		ImageButton clickForDetailsButtonLine11 = (ImageButton) featureDialog.findViewById(R.id.drop11Line);
		ImageButton clickForDetailsButtonLine12 = (ImageButton) featureDialog.findViewById(R.id.drop12Line);

		int textColor = 0;
		if(theme == 1){
			textColor = Color.parseColor("#57696F");

			helpButton.setImageResource(R.drawable.help33_white);
			questionButton.setImageResource(R.drawable.abt_w);
			cancelButton.setTextColor(Color.parseColor("#57696F"));
			viewLine.setBackgroundColor(Color.parseColor("#D0D0D0"));
			layout.setBackgroundColor(Color.parseColor("#EBF1F5"));
			infoText.setTextColor(Color.parseColor("#57696F"));
			writeToUs.setTextColor(Color.parseColor("#57696F"));
			pairingTxt4.setTextColor(Color.parseColor("#57696F"));
			pairingTxt5.setTextColor(Color.parseColor("#57696F"));

			// Light theme: the grid icons and the list icons get the same image for each feature,
			// so icon n matches text n in both rows.
			clickForDetailsButton1.setImageResource(R.drawable.side_button_white_w);
			clickForDetailsButton2.setImageResource(R.drawable.mic_menu2_w);
			clickForDetailsButton3.setImageResource(R.drawable.dlna_white_icon_w);
			clickForDetailsButton4.setImageResource(R.drawable.ir_icon_white_w);
			clickForDetailsButton5.setImageResource(R.drawable.sleep_www);
			clickForDetailsButton6.setImageResource(R.drawable.macro1_ww);
			clickForDetailsButton7.setImageResource(R.drawable.myeditfeature_white_w);
			clickForDetailsButton8.setImageResource(R.drawable.ring_white_w);
			clickForDetailsButton9.setImageResource(R.drawable.hand_icon_white_w);
			clickForDetailsButton10.setImageResource(R.drawable.custo_w);
			clickForDetailsButton11.setImageResource(R.drawable.favu_w);
			clickForDetailsButton12.setImageResource(R.drawable.lang1_w);

			featureLayout1.setBackgroundResource(R.drawable.rectangle_shadow_blue);
			featureLayout2.setBackgroundResource(R.drawable.rectangle_shadow_blue);
			featureLayout3.setBackgroundResource(R.drawable.rectangle_shadow_blue);
			featureLayout4.setBackgroundResource(R.drawable.rectangle_shadow_blue);
			featureLayout5.setBackgroundResource(R.drawable.rectangle_shadow_blue);
			featureLayout6.setBackgroundResource(R.drawable.rectangle_shadow_blue);
			featureLayout7.setBackgroundResource(R.drawable.rectangle_shadow_blue);
			featureLayout8.setBackgroundResource(R.drawable.rectangle_shadow_blue);
			featureLayout9.setBackgroundResource(R.drawable.rectangle_shadow_blue);
			featureLayout10.setBackgroundResource(R.drawable.rectangle_shadow_blue);
			featureLayout11.setBackgroundResource(R.drawable.rectangle_shadow_blue);
			featureLayout12.setBackgroundResource(R.drawable.rectangle_shadow_blue);

			clickForDetailsButtonLine1.setImageResource(R.drawable.side_button_white_w);
			clickForDetailsButtonLine2.setImageResource(R.drawable.mic_menu2_w);
			clickForDetailsButtonLine3.setImageResource(R.drawable.dlna_white_icon_w);
			clickForDetailsButtonLine4.setImageResource(R.drawable.ir_icon_white_w);
			clickForDetailsButtonLine5.setImageResource(R.drawable.sleep_www);
			clickForDetailsButtonLine6.setImageResource(R.drawable.macro1_ww);
			clickForDetailsButtonLine7.setImageResource(R.drawable.myeditfeature_white_w);
			clickForDetailsButtonLine8.setImageResource(R.drawable.ring_white_w);
			clickForDetailsButtonLine9.setImageResource(R.drawable.hand_icon_white_w);
			clickForDetailsButtonLine10.setImageResource(R.drawable.custo_w);
			clickForDetailsButtonLine11.setImageResource(R.drawable.favu_w);
			clickForDetailsButtonLine12.setImageResource(R.drawable.lang1_w);

			clickForDetailsButtonLine1.setBackgroundResource(R.drawable.round_selector);
			clickForDetailsButtonLine2.setBackgroundResource(R.drawable.round_selector);
			clickForDetailsButtonLine3.setBackgroundResource(R.drawable.round_selector);
			clickForDetailsButtonLine4.setBackgroundResource(R.drawable.round_selector);
			clickForDetailsButtonLine5.setBackgroundResource(R.drawable.round_selector);
			clickForDetailsButtonLine6.setBackgroundResource(R.drawable.round_selector);
			clickForDetailsButtonLine7.setBackgroundResource(R.drawable.round_selector);
			clickForDetailsButtonLine8.setBackgroundResource(R.drawable.round_selector);
			clickForDetailsButtonLine9.setBackgroundResource(R.drawable.round_selector);
			clickForDetailsButtonLine10.setBackgroundResource(R.drawable.round_selector);
			clickForDetailsButtonLine11.setBackgroundResource(R.drawable.round_selector);
			clickForDetailsButtonLine12.setBackgroundResource(R.drawable.round_selector);

			clickForDetailsButton1.setBackgroundResource(R.drawable.round_selector);
			clickForDetailsButton2.setBackgroundResource(R.drawable.round_selector);
			clickForDetailsButton3.setBackgroundResource(R.drawable.round_selector);
			clickForDetailsButton4.setBackgroundResource(R.drawable.round_selector);
			clickForDetailsButton5.setBackgroundResource(R.drawable.round_selector);
			clickForDetailsButton6.setBackgroundResource(R.drawable.round_selector);
			clickForDetailsButton7.setBackgroundResource(R.drawable.round_selector);
			clickForDetailsButton8.setBackgroundResource(R.drawable.round_selector);
			clickForDetailsButton9.setBackgroundResource(R.drawable.round_selector);
			clickForDetailsButton10.setBackgroundResource(R.drawable.round_selector);
			clickForDetailsButton11.setBackgroundResource(R.drawable.round_selector);
			clickForDetailsButton12.setBackgroundResource(R.drawable.round_selector);

			// Padding in the pixels derived above, so the touch area scales with screen density.
			clickForDetailsButton1.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
			featureLayout1.setPadding(layoutPaddingPixel, layoutPaddingPixel, layoutPaddingPixel, layoutPaddingPixel);
			clickForDetailsButtonLine1.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);

			clickForDetailsButton2.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
			featureLayout2.setPadding(layoutPaddingPixel, layoutPaddingPixel, layoutPaddingPixel, layoutPaddingPixel);
			clickForDetailsButtonLine2.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);

			clickForDetailsButton3.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
			featureLayout3.setPadding(layoutPaddingPixel, layoutPaddingPixel, layoutPaddingPixel, layoutPaddingPixel);
			clickForDetailsButtonLine3.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);

			clickForDetailsButton4.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
			featureLayout4.setPadding(layoutPaddingPixel, layoutPaddingPixel, layoutPaddingPixel, layoutPaddingPixel);
			clickForDetailsButtonLine4.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);

			clickForDetailsButton5.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
			featureLayout5.setPadding(layoutPaddingPixel, layoutPaddingPixel, layoutPaddingPixel, layoutPaddingPixel);
			clickForDetailsButtonLine5.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);

			clickForDetailsButton6.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
			featureLayout6.setPadding(layoutPaddingPixel, layoutPaddingPixel, layoutPaddingPixel, layoutPaddingPixel);
			clickForDetailsButtonLine6.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);

			clickForDetailsButton7.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
			featureLayout7.setPadding(layoutPaddingPixel, layoutPaddingPixel, layoutPaddingPixel, layoutPaddingPixel);
			clickForDetailsButtonLine7.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);

			clickForDetailsButton8.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
			featureLayout8.setPadding(layoutPaddingPixel, layoutPaddingPixel, layoutPaddingPixel, layoutPaddingPixel);
			clickForDetailsButtonLine8.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);

			clickForDetailsButton9.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
			featureLayout9.setPadding(layoutPaddingPixel, layoutPaddingPixel, layoutPaddingPixel, layoutPaddingPixel);
			clickForDetailsButtonLine9.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);

			clickForDetailsButton10.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
			featureLayout10.setPadding(layoutPaddingPixel, layoutPaddingPixel, layoutPaddingPixel, layoutPaddingPixel);
			clickForDetailsButtonLine10.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);

			clickForDetailsButton11.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
			featureLayout11.setPadding(layoutPaddingPixel, layoutPaddingPixel, layoutPaddingPixel, layoutPaddingPixel);
			clickForDetailsButtonLine11.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);

			clickForDetailsButton12.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
			featureLayout12.setPadding(layoutPaddingPixel, layoutPaddingPixel, layoutPaddingPixel, layoutPaddingPixel);
			clickForDetailsButtonLine12.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);

		}
		else if(theme == 2){
			// The dark branch leaves row backgrounds, icon images and paddings as the layout
			// defines them.
			textColor = Color.parseColor("#9D9D9D");
			helpButton.setImageResource(R.drawable.help33_black);
			questionButton.setImageResource(R.drawable.abt_b);
			cancelButton.setTextColor(Color.parseColor("#9D9D9D"));
			viewLine.setBackgroundColor(Color.parseColor("#444444"));
			infoText.setTextColor(Color.parseColor("#9D9D9D"));

		}
		// Runs for both themes. showFeatureDialog calls this only with 1 or 2, so textColor is
		// always set by one branch.
		text1.setTextColor(textColor);
		text2.setTextColor(textColor);
		text3.setTextColor(textColor);
		text4.setTextColor(textColor);
		text5.setTextColor(textColor);
		text6.setTextColor(textColor);
		text7.setTextColor(textColor);
		text8.setTextColor(textColor);
		text9.setTextColor(textColor);
		text10.setTextColor(textColor);
		text11.setTextColor(textColor);
		text12.setTextColor(textColor);
	}

	/**
	 * Sleeps delayTime milliseconds on a worker thread. Then, on the main thread, it fades in the
	 * contact text, the two pairing texts and the pointing hand of the feature dialog. Those views
	 * are only looked up when theme is 1, the value showFeatureDialog passes.
	 */
	@SuppressLint("NewApi")
	public void showDelayedViews(int delayTime, int theme) {
		AsyncTask<Void, Void, Void> aTask = null;

		aTask = new AsyncTask<Void,Void,Void>() {
			int countIteration = 0;

			@Override
			protected Void doInBackground(Void... params) {

				try {
					Thread.sleep(delayTime);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(final Void unused) {
				// Skipped if the activity is finishing, so the views of a closed screen are not
				// touched after the delay.
				if(!isFinishing()){
					TextView writeToUs = null;
					TextView pairingTxt4 = null;
					TextView pairingTxt5 = null;
					ImageView pointingHand = null;
					if(theme == 1){
						pointingHand = (ImageView) featureDialog.findViewById(R.id.pointingHand);
						writeToUs = (TextView) featureDialog.findViewById(R.id.writeToUs);
						pairingTxt4 = (TextView) featureDialog.findViewById(R.id.pairingTxt4);
						pairingTxt5 = (TextView) featureDialog.findViewById(R.id.pairingTxt5);
					}
					writeToUs.setVisibility(LinearLayout.VISIBLE);
					writeToUs.startAnimation(AnimationUtils.loadAnimation(FancySettings.this, R.anim.come_out));

					pairingTxt4.setVisibility(LinearLayout.VISIBLE);
					pairingTxt4.startAnimation(AnimationUtils.loadAnimation(FancySettings.this, R.anim.come_out));

					pairingTxt5.setVisibility(LinearLayout.VISIBLE);
					pairingTxt5.startAnimation(AnimationUtils.loadAnimation(FancySettings.this, R.anim.come_out));
					pointingHand.setVisibility(View.VISIBLE);
					pointingHand.startAnimation(AnimationUtils.loadAnimation(FancySettings.this, R.anim.come_out));
				}

			}
		};
		// From Honeycomb on, execute() runs tasks one at a time on a shared serial executor. The
		// thread pool keeps this sleep from holding back other AsyncTasks, such as the Wi-Fi wait.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			aTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		}
		else{
			aTask.execute((Void[]) null);
		}

	}

	/**
	 * Shows a titled one-button notice coloured from themeSetting. When returnActivity is 1, OK
	 * first starts a new FancySettings. Every call in this class passes 0, so OK only dismisses.
	 */
	public void showSingleButtonDialog(Context context, String title,
			String message,int returnActivity){

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.single_btn_dlg);
		// The dialog is as wide as the screen less 25 dp. With density 3.0 that is 75 px, so a
		// screen 1080 px wide gives a dialog 1005 px wide.
		float scale = context.getResources().getDisplayMetrics().density;
		int paddingPixel  = (int)(25 * scale);

		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// copyFrom keeps the dialog's own window attributes, so only the width changes.
		lp.copyFrom(dialog.getWindow().getAttributes());

		lp.width = display.getWidth()-paddingPixel;

		dialog.getWindow().setAttributes(lp);

		Button okButton = (Button) dialog.findViewById(R.id.cancelbtn);
		TextView titleText=(TextView) dialog.findViewById(R.id.faq);
		TextView messageText=(TextView) dialog.findViewById(R.id.msg);
		RelativeLayout parentLayout = (RelativeLayout) dialog.findViewById(R.id.contact);

		int textColor = 0;

		// Themes "1" and "2" use the light colours and "3" and "4" the dark ones. Any other value
		// keeps the layout's own colours.
		if(MainActivity.settings.themeSetting.equals("1") || MainActivity.settings.themeSetting.equals("2")){
			textColor = Color.parseColor("#57696F");
			parentLayout.setBackgroundColor(Color.parseColor("#EBF1F5"));
			titleText.setTextColor(Color.parseColor("#2d8df1"));
			messageText.setTextColor(textColor);
			okButton.setTextColor(textColor);
		}
		else if(MainActivity.settings.themeSetting.equals("3") || MainActivity.settings.themeSetting.equals("4")){
			textColor = Color.parseColor("#9D9D9D");
			parentLayout.setBackgroundColor(Color.parseColor("#1C1C1C"));
			titleText.setTextColor(Color.parseColor("#2d8df1"));
			messageText.setTextColor(textColor);
			okButton.setTextColor(textColor);
		}

		titleText.setText(title);
		messageText.setText(message);

		okButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(returnActivity ==1){
					Intent intent = new Intent(appContext, FancySettings.class);
					appContext.startActivity(intent);
				}
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Rebuilt on every open. The four boxes load from the booleans "checkbox1" to "checkbox4",
	 * default false. Each tap commits its box and sets the matching MainActivity.settings field:
	 * box 1 ringingSendKey27, box 2 idleSendKey27, box 3 ringingSendKey30, box 4 idleSendKey29.
	 */
	public void showIncomingCallDialog(){
		boolean[] checkFlags = {false,false,false,false};
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// One editor is shared by all four box listeners. Each commit writes what that tap put,
		// and an editor may be reused after commit.
		SharedPreferences.Editor editor = preferences.edit();

		incomingCallDialog = new Dialog(FancySettings.this);
		incomingCallDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		incomingCallDialog.setContentView(R.layout.incomingcall_dialog);

		// Same sizing as the other dialogs: the screen width less 25 dp.
		float scale = appContext.getResources().getDisplayMetrics().density;
		int paddingPixel  = (int)(25 * scale);
		Display display = ((WindowManager) activityContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		lp.copyFrom(incomingCallDialog.getWindow().getAttributes());

		lp.width = width-paddingPixel;
		incomingCallDialog.getWindow().setAttributes(lp);
		// The fields are reassigned on every open, so they always point at the boxes of the latest
		// dialog.
		checkBox1 = (CheckBox) incomingCallDialog.findViewById(R.id.checkBox1);
		checkBox2 = (CheckBox) incomingCallDialog.findViewById(R.id.checkBox2);
		checkBox3 = (CheckBox) incomingCallDialog.findViewById(R.id.checkBox3);
		checkBox4 = (CheckBox) incomingCallDialog.findViewById(R.id.checkBox4);

		checkFlags[0] = preferences.getBoolean("checkbox1", false);
		checkFlags[1] = preferences.getBoolean("checkbox2", false);
		checkFlags[2] = preferences.getBoolean("checkbox3", false);
		checkFlags[3] = preferences.getBoolean("checkbox4", false);
		checkBox1.setChecked(checkFlags[0]);
		checkBox2.setChecked(checkFlags[1]);
		checkBox3.setChecked(checkFlags[2]);
		checkBox4.setChecked(checkFlags[3]);

		Button cancelButton = (Button) incomingCallDialog.findViewById(R.id.canbtn);

		LinearLayout incomingLayout = (LinearLayout) incomingCallDialog.findViewById(R.id.incoming);
		TextView incomCallTitle = (TextView) incomingCallDialog.findViewById(R.id.incomingCallTitle);
		TextView checkBox1Text = (TextView) incomingCallDialog.findViewById(R.id.checkBox1Text);
		TextView checkBox2Text = (TextView) incomingCallDialog.findViewById(R.id.checkBox2Text);
		TextView checkBox3Text = (TextView) incomingCallDialog.findViewById(R.id.checkBox3Text);
		TextView checkBox4Text = (TextView) incomingCallDialog.findViewById(R.id.checkBox4Text);
		View topBar = incomingCallDialog.findViewById(R.id.topbar);
		View viewLine = incomingCallDialog.findViewById(R.id.bar1);
		int textColor = 0;
		if(MainActivity.settings.themeSetting.equals("1") || MainActivity.settings.themeSetting.equals("2")){
			textColor = Color.parseColor("#57696F");

			incomingLayout.setBackgroundColor(Color.parseColor("#EBF1F5"));
			checkBox1Text.setTextColor(textColor);
			checkBox1Text.setTextColor(textColor);
			checkBox2Text.setTextColor(textColor);
			checkBox3Text.setTextColor(textColor);
			checkBox4Text.setTextColor(textColor);
			cancelButton.setTextColor(textColor);
			topBar.setBackgroundColor(Color.parseColor("#D0D0D0"));
			viewLine.setBackgroundColor(Color.parseColor("#D0D0D0"));

		}
		else if(MainActivity.settings.themeSetting.equals("3") || MainActivity.settings.themeSetting.equals("4")){
			textColor = Color.parseColor("#9D9D9D");
			incomingLayout.setBackgroundColor(Color.parseColor("#1C1C1C"));
			checkBox1Text.setTextColor(textColor);
			checkBox2Text.setTextColor(textColor);
			checkBox3Text.setTextColor(textColor);
			checkBox4Text.setTextColor(textColor);
			cancelButton.setTextColor(textColor);
			topBar.setBackgroundColor(Color.parseColor("#444444"));
			viewLine.setBackgroundColor(Color.parseColor("#444444"));
		}

		checkBox1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click listener runs after the box has toggled, so isChecked() already gives
				// the new state.
				if(checkBox1.isChecked()){
					editor.putBoolean("checkbox1", true);
					MainActivity.settings.ringingSendKey27 = true;

				}
				else{
					editor.putBoolean("checkbox1", false);
					MainActivity.settings.ringingSendKey27 = false;

				}
				editor.commit();
			}
		});
		checkBox2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(checkBox2.isChecked()){
					editor.putBoolean("checkbox2", true);
					MainActivity.settings.idleSendKey27 = true;

				}
				else{
					editor.putBoolean("checkbox2", false);
					MainActivity.settings.idleSendKey27 = false;

				}
				editor.commit();
			}
		});
		checkBox3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(checkBox3.isChecked()){
					editor.putBoolean("checkbox3", true);
					MainActivity.settings.ringingSendKey30 = true;
				}
				else{
					editor.putBoolean("checkbox3", false);
					MainActivity.settings.ringingSendKey30 = false;

				}
				editor.commit();
			}
		});
		checkBox4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(checkBox4.isChecked()){
					editor.putBoolean("checkbox4", true);
					MainActivity.settings.idleSendKey29 = true;
				}
				else{
					editor.putBoolean("checkbox4", false);
					MainActivity.settings.idleSendKey29 = false;

				}
				editor.commit();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// Only dismisses, because each box already saved itself when tapped.
				incomingCallDialog.dismiss();
			}
		});
		incomingCallDialog.show();

	}

	/**
	 * The dialog is sized to the screen minus 4 dp in width and 32 dp in height. The theme is
	 * picked from themeSetting rather than from the theme parameter.
	 */
	void showFeatureDialog(int theme){
		// featureContext is read later by showFeatureDetails to load its animations.
		featureContext = this;
		featureDialog = new Dialog(FancySettings.this);
		featureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		featureDialog.setContentView(R.layout.all_feature_dialog);

		String dialogDescription = getResources().getString(R.string.featDesD);
		// A MainActivity made with new, used only for getDeviceInfo in the email body.
		MainActivity mainHelper = new MainActivity();

		featuresLayout = (LinearLayout) featureDialog.findViewById(R.id.features);
		Button cancelButton = (Button) featureDialog.findViewById(R.id.canbtn);
		featureDialog.setTitle(dialogDescription);
		// Themes "1" and "2" map to applyTheme(1), and "3" and "4" to applyTheme(2). For any other
		// value applyTheme is not called, and the layout keeps its own colours.
		if(MainActivity.settings.themeSetting.equals("1") || MainActivity.settings.themeSetting.equals("2")){
			applyTheme(1);
		}
		else if(MainActivity.settings.themeSetting.equals("3") || MainActivity.settings.themeSetting.equals("4")){
			applyTheme(2);
		}
		TextView emailText = (TextView) featureDialog.findViewById(R.id.pairingTxt4);

		// Builds an ACTION_SEND intent with the app name as subject and the device details as
		// body, and lets the user pick a mail app through a chooser. The tap also clears the
		// highlight set by the touch listener below.
		emailText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				emailText.setBackgroundColor(activityContext.getResources().getColor(android.R.color.transparent));
				Intent email = new Intent(android.content.Intent.ACTION_SEND);

				email.setType("plain/text");

				email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@remoteapp.example"});

				email.putExtra(android.content.Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name));

				email.putExtra(android.content.Intent.EXTRA_TEXT, mainHelper.getDeviceInfo(FancySettings.this));
				startActivity(Intent.createChooser(email, "Choose an Email client"));
			}
		});
		// Sets a translucent highlight on finger down and returns false, so the event is not
		// consumed and the click listener still runs.
		emailText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_DOWN){
					emailText.setBackgroundColor(Color.parseColor("#778080FF"));
				}
				return false;
			}
		});
		ImageView pointingHand = (ImageView) featureDialog.findViewById(R.id.pointingHand);

		pointingHand.startAnimation(AnimationUtils.loadAnimation(FancySettings.this, R.anim.shake_slow_y));

		// About 2.5 s after the dialog opens, the contact texts and the pointing hand appear.
		// Theme 1 is the only value for which showDelayedViews finds those views.
		showDelayedViews(2500, 1);

		float scale = appContext.getResources().getDisplayMetrics().density;
		Display display = ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		lp.copyFrom(featureDialog.getWindow().getAttributes());

		// With density 2.0, 4 dp is 8 px and 32 dp is 64 px. On a 1080 × 1920 px display, the
		// dialog is 1072 × 1856 px.
		int widthPixel  = (int)(4 * scale);
		int heightPixel  = (int)(32 * scale);

		lp.width = width-widthPixel;
		lp.height = height-heightPixel;
		featureDialog.getWindow().setAttributes(lp);

		TextView info_text = (TextView) featureDialog.findViewById(R.id.info);
		ImageButton clickForDetailsButton1 = (ImageButton) featureDialog.findViewById(R.id.drop1);
		ImageButton clickForDetailsButton2 = (ImageButton) featureDialog.findViewById(R.id.drop2);
		ImageButton clickForDetailsButton3 = (ImageButton) featureDialog.findViewById(R.id.drop3);
		ImageButton clickForDetailsButton4 = (ImageButton) featureDialog.findViewById(R.id.drop4);
		ImageButton clickForDetailsButton5 = (ImageButton) featureDialog.findViewById(R.id.drop5);

		ImageButton clickForDetailsButton6 = (ImageButton) featureDialog.findViewById(R.id.drop6);
		ImageButton clickForDetailsButton7 = (ImageButton) featureDialog.findViewById(R.id.drop7);
		ImageButton clickForDetailsButton8 = (ImageButton) featureDialog.findViewById(R.id.drop8);
		ImageButton clickForDetailsButton9 = (ImageButton) featureDialog.findViewById(R.id.drop9);
		ImageButton clickForDetailsButton10 = (ImageButton) featureDialog.findViewById(R.id.drop10);
		ImageButton clickForDetailsButton11 = (ImageButton) featureDialog.findViewById(R.id.drop11);
		ImageButton clickForDetailsButton12 = (ImageButton) featureDialog.findViewById(R.id.drop12);
		questionButton = (ImageButton) featureDialog.findViewById(R.id.question);

		clickForDetailsButton1.setOnClickListener(featureClickListener);
		clickForDetailsButton2.setOnClickListener(featureClickListener);
		clickForDetailsButton3.setOnClickListener(featureClickListener);
		clickForDetailsButton4.setOnClickListener(featureClickListener);
		clickForDetailsButton5.setOnClickListener(featureClickListener);
		clickForDetailsButton6.setOnClickListener(featureClickListener);
		clickForDetailsButton7.setOnClickListener(featureClickListener);
		clickForDetailsButton8.setOnClickListener(featureClickListener);
		clickForDetailsButton9.setOnClickListener(featureClickListener);
		clickForDetailsButton10.setOnClickListener(featureClickListener);
		clickForDetailsButton11.setOnClickListener(featureClickListener);
		clickForDetailsButton12.setOnClickListener(featureClickListener);

		// Ids 11, 12 and 13 repeat every three icons, so neighbouring icons bounce with different
		// animations.
		clickForDetailsButton1.startAnimation(loadAnimationById(11));
		clickForDetailsButton2.startAnimation(loadAnimationById(12));
		clickForDetailsButton3.startAnimation(loadAnimationById(13));
		clickForDetailsButton4.startAnimation(loadAnimationById(11));
		clickForDetailsButton5.startAnimation(loadAnimationById(12));
		clickForDetailsButton6.startAnimation(loadAnimationById(13));
		clickForDetailsButton7.startAnimation(loadAnimationById(11));
		clickForDetailsButton8.startAnimation(loadAnimationById(12));
		clickForDetailsButton9.startAnimation(loadAnimationById(13));
		clickForDetailsButton10.startAnimation(loadAnimationById(11));
		clickForDetailsButton11.startAnimation(loadAnimationById(12));
		clickForDetailsButton12.startAnimation(loadAnimationById(13));

		questionButton.startAnimation(AnimationUtils.loadAnimation(FancySettings.this, R.anim.fadein_slow));
		info_text.startAnimation(AnimationUtils.loadAnimation(FancySettings.this, R.anim.fadein_slow));

		// The question button shows the same detail list as tapping any feature icon, but without
		// the buzz.
		questionButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showFeatureDetails();

			}

		});

		ImageButton helpButton = (ImageButton) featureDialog.findViewById(R.id.help);
		helpButton.startAnimation(AnimationUtils.loadAnimation(FancySettings.this, R.anim.fadein_slow));
		helpButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// Opens the About screen through appContext, which is this activity.
				Intent help = new Intent(appContext, About.class);
				appContext.startActivity(help);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Closing stores firstTimeInstallDetection "1" and the current versionCode as
				// versionDetection, then dismisses. With "1" stored, applySavedLanguage no longer
				// takes its "0" branch and uses manualLangSelection instead.
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(FancySettings.this);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("firstTimeInstallDetection", "1");
				editor.commit();
				int versionCode = 0;
				try {

					// If the package cannot be found, versionCode stays 0 and "0" is stored.
					versionCode = FancySettings.this.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					// do nothing
				}

				editor.putString("versionDetection", String.valueOf(versionCode));
				editor.commit();
				featureDialog.dismiss();

				if(!MainActivity.settings.vibratorSetting.equals("2")){

					vibrator.vibrate(80);
				}
			}
		});
		featureDialog.show();
	}

	/**
	 * Chooses and applies the app language. With firstTimeInstallDetection "0", the device
	 * language is used. Otherwise manualLangSelection decides: "100", the default, means the
	 * device language, and 0 to 28 map to fixed codes; for example, a stored "10" gives "fr". The
	 * method also copies the saved themeSetting into MainActivity.settings.
	 */
	public void applySavedLanguage(){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// readAgain true makes the XML defaults be read again; they fill in every key still unset
		// and keep existing values. The "2" default on the next line applies only if no value
		// exists for that key after this.
		PreferenceManager.setDefaultValues(this, R.xml.preference_settings, true);
		String localCode=null;
		// Parses the stored string. The default "2" goes to the manual branch, just as "1" does.
		if(Integer.valueOf(preferences.getString("firstTimeInstallDetection","2"))==0){
			Locale lc = Locale.getDefault();
			localCode = lc.getLanguage();
		}
		else{
			int language = Integer.parseInt(preferences.getString("manualLangSelection","100"));

			if(language == 100){
				Locale lc = Locale.getDefault();
				localCode = lc.getLanguage();
			}
			else if(language == 0){
				localCode = "ar";
			}
			else if(language == 1){
				localCode = "ca";
			}
			else if(language ==  2){
				localCode = "zh";
			}
			else if(language ==  3){
				localCode = "cs";
			}
			else if(language == 4){
				localCode = "da";
			}
			else if(language ==  5){
				localCode = "de";
			}
			else if(language == 6){
				localCode = "en";
			}
			else if(language == 7){
				localCode = "el";
			}
			else if(language ==  8){
				localCode = "es";
			}
			else if(language ==  9){
				localCode = "fi";
			}
			else if(language == 10){
				localCode = "fr";
			}
			else if(language == 11){
				// "iw" is the older ISO 639 code for Hebrew, which Java's Locale has long used.
				localCode = "iw";
			}
			else if(language ==  12){
				localCode = "hu";
			}
			else if(language ==  13){
				localCode = "it";
			}
			else if(language ==  14){
				localCode = "ja";
			}
			else if(language ==  15){
				localCode = "ko";
			}
			else if(language ==  16){
				localCode = "nl";
			}
			else if(language ==  17){
				localCode = "no";
			}
			else if(language ==  18){
				localCode = "pl";
			}
			else if(language ==  19){
				localCode = "pt";
			}
			else if(language ==  20){
				localCode = "ru";
			}
			else if(language == 21){
				localCode = "sv";
			}
			else if(language == 22){
				localCode = "sl";
			}
			else if(language== 23){
				localCode = "sr";
			}
			else if(language== 24){
				localCode = "ta";
			}
			else if(language == 25){
				localCode = "te";
			}
			else if(language == 26){
				localCode = "th";
			}
			else if(language == 27){
				localCode = "tr";
			}
			else if(language == 28){
				localCode = "uk";
			}
		}

		// Locale.setDefault changes the default for the whole process, so later formatting follows
		// this language too. updateConfiguration then makes the base context's resources return
		// strings in it.
		Locale locale = new Locale(localCode);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		// The theme preference that MainActivity loads. Its default "100" matches none of the theme
		// branches, which test for "1" to "5", so the preference defaults must have been applied.
		String savedValue = preferences.getString("themeSetting","100");

		if(savedValue != null){
			MainActivity.settings.themeSetting = savedValue;
		}

	}

	/**
	 * Theme 0 is light and 1 is dark. The value comes from the "key" extra, which defaults to
	 * themeMode 1. The status bar colour is only applied on API 21 and above.
	 */
	public void applyThemeColors(int themeSelection){
		View view1 = findViewById(R.id.view1);
		findViewById(R.id.view2);
		findViewById(R.id.view3);

		LinearLayout settingsLayout = (LinearLayout) findViewById(R.id.SettingsLayout);
		TextView text2 = (TextView) findViewById(R.id.settings2);
		TextView text3 = (TextView) findViewById(R.id.settings3);
		TextView text3ext = (TextView) findViewById(R.id.settings3ext);
		TextView text6 = (TextView) findViewById(R.id.settings6);
		TextView text66 = (TextView) findViewById(R.id.settings66);
		TextView text7 = (TextView) findViewById(R.id.settings7);
		TextView text8 = (TextView) findViewById(R.id.settings8);
		TextView text11 = (TextView) findViewById(R.id.settings11);
		TextView text13 = (TextView) findViewById(R.id.settings13);

		TextView titleText = (TextView) findViewById(R.id.settingsTitle);
		View settingsCategory1bar = (View) findViewById(R.id.settingsCategory1bar);
		View settings2bar = (View) findViewById(R.id.settings2bar);
		View settings3bar = (View) findViewById(R.id.settings3bar);
		View settings3extbar = (View) findViewById(R.id.settings3extbar);
		View settingsCategory2bar = (View) findViewById(R.id.settingsCategory2bar);
		View settings6bar = (View) findViewById(R.id.settings6bar);
		View settings66bar = (View) findViewById(R.id.settings66bar);
		View settings7bar = (View) findViewById(R.id.settings7bar);
		View settings8bar = (View) findViewById(R.id.settings8bar);
		View settings11bar = (View) findViewById(R.id.settings11bar);

		ImageView imageView = (ImageView) findViewById(R.id.goback);
		int statusBarColor = 0;
		// Every text and divider handled here is set in both branches. A new row added to the
		// layout needs a line in each branch to follow the theme.
		if(themeSelection == 0){
			statusBarColor = Color.parseColor("#008577");
			settingsLayout.setBackgroundColor(Color.parseColor("#EBF1F5"));
			imageView.setImageResource(R.drawable.goback_white);
			text2.setTextColor(Color.parseColor("#57696F"));
			text3.setTextColor(Color.parseColor("#57696F"));
			text3ext.setTextColor(Color.parseColor("#57696F"));
			text6.setTextColor(Color.parseColor("#57696F"));
			text66.setTextColor(Color.parseColor("#57696F"));
			text7.setTextColor(Color.parseColor("#57696F"));
			text8.setTextColor(Color.parseColor("#57696F"));
			text11.setTextColor(Color.parseColor("#57696F"));
			text13.setTextColor(Color.parseColor("#57696F"));
			titleText.setTextColor(Color.parseColor("#57696F"));
			settingsCategory1bar.setBackgroundColor(Color.parseColor("#D0D0D0"));
			settings2bar.setBackgroundColor(Color.parseColor("#D0D0D0"));
			settings3bar.setBackgroundColor(Color.parseColor("#D0D0D0"));
			settings3extbar.setBackgroundColor(Color.parseColor("#D0D0D0"));
			settingsCategory2bar.setBackgroundColor(Color.parseColor("#D0D0D0"));
			settings6bar.setBackgroundColor(Color.parseColor("#D0D0D0"));
			settings66bar.setBackgroundColor(Color.parseColor("#D0D0D0"));
			settings7bar.setBackgroundColor(Color.parseColor("#D0D0D0"));
			settings8bar.setBackgroundColor(Color.parseColor("#D0D0D0"));
			settings11bar.setBackgroundColor(Color.parseColor("#D0D0D0"));

		}
		else if(themeSelection == 1){

			statusBarColor = Color.parseColor("#1C1C1C");

			imageView.setImageResource(R.drawable.goback_black);
			settingsLayout.setBackgroundColor(Color.parseColor("#1C1C1C"));
			text2.setTextColor(Color.parseColor("#9D9D9D"));
			text3.setTextColor(Color.parseColor("#9D9D9D"));
			text3ext.setTextColor(Color.parseColor("#9D9D9D"));
			text6.setTextColor(Color.parseColor("#9D9D9D"));
			text66.setTextColor(Color.parseColor("#9D9D9D"));
			text7.setTextColor(Color.parseColor("#9D9D9D"));
			text8.setTextColor(Color.parseColor("#9D9D9D"));
			text11.setTextColor(Color.parseColor("#9D9D9D"));
			text13.setTextColor(Color.parseColor("#9D9D9D"));
			titleText.setTextColor(Color.parseColor("#9D9D9D"));
			settingsCategory1bar.setBackgroundColor(Color.parseColor("#404040"));
			settings2bar.setBackgroundColor(Color.parseColor("#404040"));
			settings3bar.setBackgroundColor(Color.parseColor("#404040"));
			settings3extbar.setBackgroundColor(Color.parseColor("#404040"));
			settingsCategory2bar.setBackgroundColor(Color.parseColor("#404040"));
			settings6bar.setBackgroundColor(Color.parseColor("#404040"));
			settings66bar.setBackgroundColor(Color.parseColor("#404040"));
			settings7bar.setBackgroundColor(Color.parseColor("#404040"));
			settings8bar.setBackgroundColor(Color.parseColor("#404040"));
			settings11bar.setBackgroundColor(Color.parseColor("#404040"));

		}

		// apply to status bar
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			// setStatusBarColor takes effect only when the window draws system bar backgrounds and
			// the status bar is not translucent, so both flags change first.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(statusBarColor);
		}
	}

	/**
	 * Rebuilt on every open, with the radio for the stored manualLangSelection (0 to 28)
	 * pre-checked; "100", the default, checks none. Confirm stores the checked index and maps it
	 * to a language code with the same table as applySavedLanguage. It then updates the
	 * configuration of this activity's resources and, if the choice changed, tells the user to
	 * restart.
	 */
	public void showLanguageDialog( ){

		boolean[] languageCheckedFlag={false,false,false,false};
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = preferences.edit();
		languageDialog = new Dialog(FancySettings.this);
		languageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		languageDialog.setContentView(R.layout.language_dialog);

		float scale = appContext.getResources().getDisplayMetrics().density;
		Display display = ((WindowManager) activityContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		lp.copyFrom(languageDialog.getWindow().getAttributes());

		int paddingPixel  = (int)(25 * scale);

		lp.width = width-paddingPixel;
		languageDialog.getWindow().setAttributes(lp);
		// Kept in a field so the confirm handler can compare the new choice with it.
		languageIndex = Integer.parseInt(preferences.getString("manualLangSelection","100"));

		RadioButton lang0 = (RadioButton) languageDialog.findViewById(R.id.lang0);
		RadioButton lang1 = (RadioButton) languageDialog.findViewById(R.id.lang1);
		RadioButton lang2 = (RadioButton) languageDialog.findViewById(R.id.lang2);
		RadioButton lang3 = (RadioButton) languageDialog.findViewById(R.id.lang3);
		RadioButton lang4 = (RadioButton) languageDialog.findViewById(R.id.lang4);
		RadioButton lang5 = (RadioButton) languageDialog.findViewById(R.id.lang5);
		RadioButton lang6 = (RadioButton) languageDialog.findViewById(R.id.lang6);
		RadioButton lang7 = (RadioButton) languageDialog.findViewById(R.id.lang7);
		RadioButton lang8 = (RadioButton) languageDialog.findViewById(R.id.lang8);

		RadioButton lang9 = (RadioButton) languageDialog.findViewById(R.id.lang9);
		RadioButton lang10 = (RadioButton) languageDialog.findViewById(R.id.lang10);
		RadioButton lang11 = (RadioButton) languageDialog.findViewById(R.id.lang11);
		RadioButton lang12 = (RadioButton) languageDialog.findViewById(R.id.lang12);
		RadioButton lang13 = (RadioButton) languageDialog.findViewById(R.id.lang13);
		RadioButton lang14 = (RadioButton) languageDialog.findViewById(R.id.lang14);
		RadioButton lang15 = (RadioButton) languageDialog.findViewById(R.id.lang15);
		RadioButton lang16 = (RadioButton) languageDialog.findViewById(R.id.lang16);
		RadioButton lang17 = (RadioButton) languageDialog.findViewById(R.id.lang17);

		RadioButton lang18 = (RadioButton) languageDialog.findViewById(R.id.lang18);
		RadioButton lang19 = (RadioButton) languageDialog.findViewById(R.id.lang19);
		RadioButton lang20 = (RadioButton) languageDialog.findViewById(R.id.lang20);
		RadioButton lang21 = (RadioButton) languageDialog.findViewById(R.id.lang21);
		RadioButton lang22 = (RadioButton) languageDialog.findViewById(R.id.lang22);
		RadioButton lang23 = (RadioButton) languageDialog.findViewById(R.id.lang23);
		RadioButton lang24 = (RadioButton) languageDialog.findViewById(R.id.lang24);
		RadioButton lang25 = (RadioButton) languageDialog.findViewById(R.id.lang25);
		RadioButton lang26 = (RadioButton) languageDialog.findViewById(R.id.lang26);
		RadioButton lang27 = (RadioButton) languageDialog.findViewById(R.id.lang27);
		RadioButton lang28= (RadioButton) languageDialog.findViewById(R.id.lang28);
		LinearLayout linearLayout = (LinearLayout) languageDialog.findViewById(R.id.features);
		TextView infoText = (TextView) languageDialog.findViewById(R.id.info1);
		View topBar = languageDialog.findViewById(R.id.topbar);
		View viewLine = languageDialog.findViewById(R.id.bar1);
		// okButton here and confirmButton below are the same canbtn view. This reference only gets
		// the theme colour.
		Button okButton = (Button) languageDialog.findViewById(R.id.canbtn);
		int textColor = 0;
		if(MainActivity.settings.themeSetting.equals("1") || MainActivity.settings.themeSetting.equals("2")){

			textColor = Color.parseColor("#57696F");
			linearLayout.setBackgroundColor(Color.parseColor("#EBF1F5"));
			infoText.setTextColor(textColor);
			okButton.setTextColor(textColor);
			topBar.setBackgroundColor(Color.parseColor("#D0D0D0"));
			viewLine.setBackgroundColor(Color.parseColor("#D0D0D0"));

		}
		else if(MainActivity.settings.themeSetting.equals("3") || MainActivity.settings.themeSetting.equals("4")){
			textColor = Color.parseColor("#9D9D9D");
			linearLayout.setBackgroundColor(Color.parseColor("#1C1C1C"));
			infoText.setTextColor(textColor);
			okButton.setTextColor(textColor);
			topBar.setBackgroundColor(Color.parseColor("#444444"));
			viewLine.setBackgroundColor(Color.parseColor("#444444"));

		}
		lang0.setTextColor(textColor);
		lang1.setTextColor(textColor);
		lang2.setTextColor(textColor);
		lang3.setTextColor(textColor);
		lang4.setTextColor(textColor);
		lang5.setTextColor(textColor);
		lang6.setTextColor(textColor);
		lang7.setTextColor(textColor);
		lang8.setTextColor(textColor);
		lang9.setTextColor(textColor);
		lang10.setTextColor(textColor);
		lang11.setTextColor(textColor);
		lang12.setTextColor(textColor);
		lang13.setTextColor(textColor);
		lang14.setTextColor(textColor);
		lang15.setTextColor(textColor);
		lang16.setTextColor(textColor);
		lang17.setTextColor(textColor);
		lang18.setTextColor(textColor);
		lang19.setTextColor(textColor);
		lang20.setTextColor(textColor);
		lang21.setTextColor(textColor);
		lang22.setTextColor(textColor);
		lang23.setTextColor(textColor);
		lang24.setTextColor(textColor);
		lang25.setTextColor(textColor);
		lang26.setTextColor(textColor);
		lang27.setTextColor(textColor);
		lang28.setTextColor(textColor);
		// With a stored value outside 0 to 28, no radio starts checked.
		if(languageIndex == 0){
			lang0.setChecked(true);
		}
		else if(languageIndex == 1){
			lang1.setChecked(true);
		}
		else if(languageIndex ==  2){
			lang2.setChecked(true);
		}
		else if(languageIndex ==  3){
			lang3.setChecked(true);
		}
		else if(languageIndex ==  4){
			lang4.setChecked(true);
		}
		else if(languageIndex ==  5){
			lang5.setChecked(true);
		}
		else if(languageIndex == 6){
			lang6.setChecked(true);
		}
		else if(languageIndex ==  7){
			lang7.setChecked(true);
		}
		else if(languageIndex == 8){
			lang8.setChecked(true);
		}
		else if(languageIndex == 9){
			lang9.setChecked(true);
		}
		else if(languageIndex == 10){
			lang10.setChecked(true);
		}
		else if(languageIndex ==  11){
			lang11.setChecked(true);
		}
		else if(languageIndex == 12){
			lang12.setChecked(true);
		}
		else if(languageIndex ==  13){
			lang13.setChecked(true);
		}
		else if(languageIndex ==  14){
			lang14.setChecked(true);
		}
		else if(languageIndex ==  15){
			lang15.setChecked(true);
		}
		else if(languageIndex == 16){
			lang16.setChecked(true);
		}
		else if(languageIndex == 17){
			lang17.setChecked(true);
		}
		else if(languageIndex ==  18){
			lang18.setChecked(true);
		}
		else if(languageIndex == 19){
			lang19.setChecked(true);
		}
		else if(languageIndex ==  20){
			lang20.setChecked(true);
		}
		else if(languageIndex ==  21){
			lang21.setChecked(true);
		}
		else if(languageIndex == 22){
			lang22.setChecked(true);
		}
		else if(languageIndex == 23){
			lang23.setChecked(true);
		}
		else if(languageIndex == 24){
			lang24.setChecked(true);
		}
		else if(languageIndex ==  25){
			lang25.setChecked(true);
		}
		else if(languageIndex == 26){
			lang26.setChecked(true);
		}
		else if(languageIndex == 27){
			lang27.setChecked(true);
		}
		else if(languageIndex == 28){
			lang28.setChecked(true);
		}
		Button confirmButton = (Button) languageDialog.findViewById(R.id.canbtn);
		confirmButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(FancySettings.this);
				SharedPreferences.Editor editor = preferences.edit();

				RadioGroup languageGroup =  (RadioGroup) languageDialog.findViewById(R.id.radioSex);
				// getCheckedRadioButtonId returns -1 when nothing is checked. Then no branch
				// matches and the stored choice stays as it was.
				int selectedId = languageGroup.getCheckedRadioButtonId();

				if(selectedId == R.id.lang0){
					editor.putString("manualLangSelection", "0");
				}
				else if(selectedId == R.id.lang1){
					editor.putString("manualLangSelection", "1");
				}
				else if(selectedId == R.id.lang2){
					editor.putString("manualLangSelection", "2");
				}
				else if(selectedId == R.id.lang3){
					editor.putString("manualLangSelection", "3");
				}
				else if(selectedId == R.id.lang4){
					editor.putString("manualLangSelection", "4");
				}
				else if(selectedId == R.id.lang5){
					editor.putString("manualLangSelection", "5");
				}
				else if(selectedId == R.id.lang6){
					editor.putString("manualLangSelection", "6");
				}
				else if(selectedId == R.id.lang7){
					editor.putString("manualLangSelection", "7");
				}
				else if(selectedId == R.id.lang8){
					editor.putString("manualLangSelection", "8");
				}
				else if(selectedId == R.id.lang9){
					editor.putString("manualLangSelection", "9");
				}
				else if(selectedId == R.id.lang10){
					editor.putString("manualLangSelection", "10");
				}
				else if(selectedId == R.id.lang11){
					editor.putString("manualLangSelection", "11");
				}
				else if(selectedId == R.id.lang12){
					editor.putString("manualLangSelection", "12");
				}
				else if(selectedId == R.id.lang13){
					editor.putString("manualLangSelection", "13");
				}
				else if(selectedId == R.id.lang14){
					editor.putString("manualLangSelection", "14");
				}
				else if(selectedId == R.id.lang15){
					editor.putString("manualLangSelection", "15");
				}
				else if(selectedId == R.id.lang16){
					editor.putString("manualLangSelection", "16");
				}
				else if(selectedId == R.id.lang17){
					editor.putString("manualLangSelection", "17");
				}
				else if(selectedId == R.id.lang18){
					editor.putString("manualLangSelection", "18");
				}
				else if(selectedId == R.id.lang19){
					editor.putString("manualLangSelection", "19");
				}
				else if(selectedId == R.id.lang20){
					editor.putString("manualLangSelection", "20");
				}
				else if(selectedId == R.id.lang21){
					editor.putString("manualLangSelection", "21");
				}
				else if(selectedId == R.id.lang22){
					editor.putString("manualLangSelection", "22");
				}
				else if(selectedId == R.id.lang23){
					editor.putString("manualLangSelection", "23");
				}
				else if(selectedId == R.id.lang24){
					editor.putString("manualLangSelection", "24");
				}
				else if(selectedId == R.id.lang25){
					editor.putString("manualLangSelection", "25");
				}
				else if(selectedId == R.id.lang26){
					editor.putString("manualLangSelection", "26");
				}
				else if(selectedId == R.id.lang27){
					editor.putString("manualLangSelection", "27");
				}
				else if(selectedId == R.id.lang28){
					editor.putString("manualLangSelection", "28");
				}
				// Committed before the value is read back on the next lines, which therefore see
				// the new choice.
				editor.commit();

				String localCode=null;

				// Reading back gives the stored choice. With "100", no branch below matches and
				// localCode stays null, so nothing is applied.
				int language = Integer.parseInt(preferences.getString("manualLangSelection","100"));

				if(language == 0){
					localCode = "ar";
				}
				else if(language == 1){
					localCode = "ca";
				}
				else if(language ==  2){
					localCode = "zh";
				}
				else if(language ==  3){
					localCode = "cs";
				}
				else if(language == 4){
					localCode = "da";
				}
				else if(language ==  5){
					localCode = "de";
				}
				else if(language == 6){
					localCode = "en";
				}
				else if(language == 7){
					localCode = "el";
				}
				else if(language ==  8){
					localCode = "es";
				}
				else if(language ==  9){
					localCode = "fi";
				}
				else if(language == 10){
					localCode = "fr";
				}
				else if(language == 11){
					localCode = "iw";
				}
				else if(language ==  12){
					localCode = "hu";
				}
				else if(language ==  13){
					localCode = "it";
				}
				else if(language ==  14){
					localCode = "ja";
				}
				else if(language ==  15){
					localCode = "ko";
				}
				else if(language ==  16){
					localCode = "nl";
				}
				else if(language ==  17){
					localCode = "no";
				}
				else if(language ==  18){
					localCode = "pl";
				}
				else if(language ==  19){
					localCode = "pt";
				}
				else if(language ==  20){
					localCode = "ru";
				}
				else if(language == 21){
					localCode = "sv";
				}
				else if(language == 22){
					localCode = "sl";
				}
				else if(language== 23){
					localCode = "sr";
				}
				else if(language== 24){
					localCode = "ta";
				}
				else if(language == 25){
					localCode = "te";
				}
				else if(language == 26){
					localCode = "th";
				}
				else if(language == 27){
					localCode = "tr";
				}
				else if(language == 28){
					localCode = "uk";
				}

				if(localCode != null ){

					// localizedContext is this activity, so its own resources get the new locale.
					Resources resources = localizedContext.getResources();
					DisplayMetrics dm = resources.getDisplayMetrics();
					Configuration config = resources.getConfiguration();

					Locale locale = new Locale(localCode);

					config.locale = locale;

					// Updating the configuration in place affects strings loaded from now on.
					// Views already inflated keep their text until the screen is built again.
					resources.updateConfiguration(config, dm);
					// Example: the stored value was 6 when the dialog opened and 10 is picked now;
					// 10 differs from 6, so the notice shows. Picking 6 again shows nothing.
					if(language != languageIndex){
						showSingleButtonDialog(appContext, langChangedText,
								restartAppText  , 0 );
					}

				}
				languageDialog.dismiss();
			}

		});

		languageDialog.show();
	}

	/**
	 * While sideKeyVolumeSetting is not "2", key-down events of the two volume keys become sendKey
	 * calls. Returning true consumes them, so the phone volume does not change. Key-up events and
	 * all other keys go to the default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{

		// An unset preference was loaded as "" in onCreate, which is not "2", so the keys are
		// caught by default.
		if(!MainActivity.settings.sideKeyVolumeSetting.equals("2") && event.getAction() == KeyEvent.ACTION_DOWN){

			int keyCode = event.getKeyCode();
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				// Flag 1 sends "47" for Volume Up. Flag 0 alternates "30" and "29" through
				// volumeToggle.
				if(MainActivity.settings.sideButtonsFlag ==1){
					mainActivity.sendKey("47", appContext);
				}
				else if(MainActivity.settings.sideButtonsFlag ==0){
					// alternates between the two codes on each press
					if(volumeToggle ==1){
						mainActivity.sendKey("30", appContext);
						volumeToggle =0;
					}
					else if(volumeToggle ==0){
						mainActivity.sendKey("29", appContext);
						volumeToggle= 1;
					}
				}
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if(MainActivity.settings.sideButtonsFlag ==1){
					mainActivity.sendKey("48", appContext);
				}
				// Volume Down is consumed in both modes but sends "48" only with flag 1. With flag
				// 0 it does nothing.
				return true;
			default: break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Counts one use of a paid row and locks those rows once the count reaches maxFreeUses. It
	 * acts only when premiumEnabled is not 0, no lock has been recorded, and nothing was bought.
	 * Example with 10: a count of 9 becomes 10 and is stored. The next call finds 10, greys out
	 * the four rows and shows the purchase button and message. It then stores
	 * featureCanBeUsedOrNot "0" and purchasedFlagAppeared "1".
	 */
	public void checkPaidFeatureExpiry(){

		if(premiumEnabled !=0){
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(
					activityContext);
			SharedPreferences.Editor editor = pref.edit();

			// Only the stored purchasedFlagAppeared becomes "1" below. The in-memory field keeps
			// its value until onCreate reads the preference again.
			if(MainActivity.settings.purchasedFlagAppeared !=1){
				if(MainActivity.settings.purchasedOrNot ==0){
					if(MainActivity.settings.paidFeaturesCount < maxFreeUses){
						MainActivity.settings.paidFeaturesCount=MainActivity.settings.paidFeaturesCount+1;
						editor.putString("paidFeaturesExpiry_on_off", String.valueOf(MainActivity.settings.paidFeaturesCount));
					}
					else{
						MainActivity.settings.featureUsable = 0;
						editor.putString("featureCanBeUsedOrNot", "0");

						incomingCallButton.setClickable(false);
						incomingCallButton.setEnabled(false);
						incomingCallLabel.setTextColor(Color.parseColor("#DD2233"));
						featuresButton.setClickable(false);
						featuresButton.setEnabled(false);
						featuresLabel.setTextColor(Color.parseColor("#DD2233"));

						sideKeyVolumeButton.setClickable(false);
						sideKeyVolumeButton.setEnabled(false);
						sideVolumeLabel.setTextColor(Color.parseColor("#DD2233"));

						fullScreenButton.setClickable(false);
						fullScreenButton.setEnabled(false);
						fullScreenLabel.setTextColor(Color.parseColor("#DD2233"));

						String premiumFetExpired = getResources().getString(R.string.premiumFetExpired);

						purchaseButton.setVisibility(LinearLayout.VISIBLE);
						// Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 15 sp.
						premiumMessageView.setTextSize(2, 15);
						premiumMessageView.setTypeface(null, Typeface.BOLD);
						premiumMessageView.setTextColor(Color.parseColor("#D26900"));
						premiumMessageView.setText(premiumFetExpired);

						editor.putString("purchasedFlagAppeared","1");

					}
					// One commit covers both branches, so either the raised count or the lock
					// state is stored before returning.
					editor.commit();
				}

			}
		}
	}

	/**
	 * Finds the settings rows, their labels and their tick icons, and sets settingsClickListener
	 * on every button. It must run after setContentView and before refreshToggleIcons and the
	 * premium block in onCreate, which use these fields.
	 */
	public void bindViews(){
		featuresButton = (ImageButton) findViewById(R.id.settings7Btn);
		featuresButton.setOnClickListener(settingsClickListener);

		incomingCallButton = (ImageButton) findViewById(R.id.settings6Btn);
		incomingCallButton.setOnClickListener(settingsClickListener);

		sideButtonsButton = (ImageButton) findViewById(R.id.settings66Btn);
		sideButtonsButton.setOnClickListener(settingsClickListener);

		vibratorButton = (ImageButton) findViewById(R.id.settings2Btn);
		vibratorButton.setOnClickListener(settingsClickListener);

		notificationButton = (ImageButton) findViewById(R.id.settings3Btn);
		notificationButton.setOnClickListener(settingsClickListener);

		shakingButton = (ImageButton) findViewById(R.id.settings3extBtn);
		shakingButton.setOnClickListener(settingsClickListener);

		sideKeyVolumeButton = (ImageButton) findViewById(R.id.settings8Btn);
		sideKeyVolumeButton.setOnClickListener(settingsClickListener);

		fullScreenButton = (ImageButton) findViewById(R.id.settings11Btn);
		fullScreenButton.setOnClickListener(settingsClickListener);

		backButton= (ImageButton) findViewById(R.id.settingsBackBtn);
		backButton.setOnClickListener(settingsClickListener);

		purchaseButton = (Button) findViewById(R.id.featurePurchaseBtn);
		purchaseButton.setOnClickListener(settingsClickListener);

		premiumMessageView = (TextView) findViewById(R.id.settings13);
		incomingCallLabel = (TextView) findViewById(R.id.settings6);
		sideButtonsLabel = (TextView) findViewById(R.id.settings66);
		shakingLabel = (TextView) findViewById(R.id.settings3ext);
		featuresLabel = (TextView) findViewById(R.id.settings7);
		sideVolumeLabel = (TextView) findViewById(R.id.settings8);
		fullScreenLabel = (TextView) findViewById(R.id.settings11);

		vibratorStateIcon = (ImageView) findViewById(R.id.vibrOnOff);
		notificationStateIcon = (ImageView) findViewById(R.id.notificationOnOff);
		shakingStateIcon = (ImageView) findViewById(R.id.shakingOnOff);
		sideVolumeStateIcon = (ImageView) findViewById(R.id.controlVolBySide);
		fullScreenStateIcon = (ImageView) findViewById(R.id.fullScreenOnOff);

	}

	/**
	 * Shows each toggle's stored state: "1" gives tick_on and "2" gives tick_off. Any other number
	 * leaves the icon as the layout has it. Side buttons and incoming call have no tick icon.
	 */
	public void refreshToggleIcons(){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = preferences.edit();
		if(Integer.valueOf(preferences.getString("vibrator_on_off","NULL"))==1){
			vibratorStateIcon.setBackgroundResource(R.drawable.tick_on);
		}
		else if(Integer.valueOf(preferences.getString("vibrator_on_off","NULL"))==2){
			vibratorStateIcon.setBackgroundResource(R.drawable.tick_off);
		}

		if(Integer.valueOf(preferences.getString("notiShort_on_off","NULL"))==1){
			notificationStateIcon.setBackgroundResource(R.drawable.tick_on);
		}
		else if(Integer.valueOf(preferences.getString("notiShort_on_off","NULL"))==2){
			notificationStateIcon.setBackgroundResource(R.drawable.tick_off);
		}
		if(Integer.valueOf(preferences.getString("shaking_on_off","NULL"))==1){
			shakingStateIcon.setBackgroundResource(R.drawable.tick_on);
		}
		else if(Integer.valueOf(preferences.getString("shaking_on_off","NULL"))==2){
			shakingStateIcon.setBackgroundResource(R.drawable.tick_off);
		}

		if(Integer.valueOf(preferences.getString("sideKeyVolCntrl_on_off","NULL"))==1){
			sideVolumeStateIcon.setBackgroundResource(R.drawable.tick_on);
		}
		else if(Integer.valueOf(preferences.getString("sideKeyVolCntrl_on_off","NULL"))==2){
			sideVolumeStateIcon.setBackgroundResource(R.drawable.tick_off);
		}
		if(Integer.valueOf(preferences.getString("full_screen_on_off","NULL"))==1){
			fullScreenStateIcon.setBackgroundResource(R.drawable.tick_on);
		}
		else if(Integer.valueOf(preferences.getString("full_screen_on_off","NULL"))==2){
			fullScreenStateIcon.setBackgroundResource(R.drawable.tick_off);
		}
	}

	/**
	 * Asks a new NetworkHelper for a network type by state and, when that gives 0, asks
	 * getNetworkType once more. Callers treat 0 as no network and anything else as connected.
	 */
	public int checkNetworkStatus(){
		NetworkHelper networkHelper = new NetworkHelper(appContext);
		int networkType = networkHelper.getNetworkTypeByState();
		if(networkType == 0){
			networkType = networkHelper.getNetworkType();
		}

		return networkType;
	}

	// The id is kept encoded and is decoded once, then cached in the preferences.
	public String getOrCreateNativeId(){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = preferences.edit();
		// The sentinel "notSetYet" means no id has been stored. Any other stored string is
		// returned as is, without decoding.
		String nativeId = preferences.getString("SettingsNativeIdPref", "notSetYet");
		if(nativeId.equals("notSetYet")){
			int[] data = {

					0x83, 0x8f, 0xb0, 0x94, 0x78, //1-5
					0x97, 0x8a, 0x93, 0xbe, 0x9b, //6-10
					0x8a, 0x94, 0xbd, 0x93, 0xc0, //11-15
					0x92, 0x77, 0x97, 0x9a, 0x94, //16-20
					0x79, 0xa9, 0xb0, 0x93, 0x7a,	//21-25
					0x9b, 0xc0, 0x94, 0x78, 0xa9,	//26-30
					0x9a, 0x95, 0x78, 0x9b, 0xb0,	//31-35
					0x94, 0x76, 0x76, 0xaf, 0x9f,	//36-40
					0x77, 0x88, 0x9e, 0x92, 0xbd,	//41-45
					0x88, 0x9e, 0x9f, 0xba, 0x8b,	//46 - 50
					0x78, 0x9f						//51,52
			};
			// decodeCipher runs first and its result is then read as Base64. The table must stay
			// in this encoded form for both steps to succeed.
			String itemsToShow = decodeBase64(decodeCipher(data));
			nativeId = itemsToShow;
			editor.putString("SettingsNativeIdPref", nativeId);
			editor.commit();

			// Printed on the call that decodes and stores the id; later calls read the stored
			// value and skip it.
			System.out.println("Inside................");
		}
		return nativeId;
	}

	/**
	 * Requests a native ad for the id from getOrCreateNativeId. On success, the previous ad is
	 * destroyed and a layout matching the theme is inflated. populateNativeAdView then fills it
	 * and starts the next refresh countdown, and the placeholder row shows it. On failure, the
	 * countdown is cancelled, the placeholder is hidden and loadBannerAd takes over.
	 */
	public void loadNativeAd(){
		AdLoader.Builder builder = new AdLoader.Builder(appContext, getOrCreateNativeId());
		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
				// layoutId stays 0 when themeSetting is none of "1" through "5".
				int layoutId = 0;

				// Light layout for "1" and "2"; dark layout for "3", "4" and "5".
				if(MainActivity.settings.themeSetting.equals("1") || MainActivity.settings.themeSetting.equals("2") ){
					layoutId = R.layout.ad_native_big_white;
				}

				else if(MainActivity.settings.themeSetting.equals("3") || MainActivity.settings.themeSetting.equals("4") || MainActivity.settings.themeSetting.equals("5")){
					layoutId = R.layout.ad_native_big_black;
				}

				// Destroyed before the reference is replaced, so only the ad on screen holds SDK
				// resources.
				if (nativeAd != null) {
					nativeAd.destroy();
				}
				nativeAd = ad;

				// Inflate a layout and add it to the placeholder.
				UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
						.inflate(layoutId, null);

				populateNativeAdView(ad, adView);

				// removeAllViews comes first, so a refresh replaces the old ad view instead of
				// stacking a second one.
				adPlaceholder.removeAllViews();
				adPlaceholder.addView(adView);

			}
		});

		// Native video starts muted.
		VideoOptions videoOptions =new VideoOptions.Builder().setStartMuted(true).build();

		NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

		builder.withNativeAdOptions(adOptions);

		AdRequest nativeAdRequest = new AdRequest.Builder().build();
		builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				if(adTimer != null){
					adTimer.cancel();
				}
				adPlaceholder.setVisibility(TableRow.GONE);
				loadBannerAd();
			}
		});

		// loadAd returns at once. The listeners above run later, on the main thread.
		builder.build().loadAd(nativeAdRequest);

	}

	/**
	 * Loads the banner into R.id.ad. On success, it hides the native placeholder, cancels the
	 * native refresh countdown and slides the banner in. On failure, it retries with the same
	 * request. Example with maxAdRetries 3: failures 1 to 3 retry while a network is found, and
	 * the fourth stops.
	 */
	public void loadBannerAd(){
		adView = (AdView) findViewById(R.id.ad);
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		AdListener adListener = new AdListener() {

			@Override
			public void onAdLoaded() {
				// Cancelling the countdown stops the native refresh, so once the banner shows, no
				// native ad replaces it.
				adPlaceholder.setVisibility(TableRow.GONE);
				if(adTimer != null){
					adTimer.cancel();
				}
				adView.setVisibility(AdView.VISIBLE);
				adView.startAnimation(AnimationUtils.loadAnimation(FancySettings.this, R.anim.slip_from_down));
				super.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				adFailCount = adFailCount+1;
				if(adFailCount <=MainActivity.settings.maxAdRetries && checkNetworkStatus()!=0){
					adView.loadAd(adRequest);
				}
			}
		};

		adView.setAdListener(adListener);
	}

	/**
	 * Single entry point for ads. Both onCreate and the Wi-Fi wait start here, and the native path
	 * falls back to the banner on its own.
	 */
	public void startAdLoad(){

		loadNativeAd();

	}

	/**
	 * On a worker thread: if Wi-Fi is off, it asks for it to be switched on, then checks every
	 * wifiWaitMs (6 s). It stops when checkNetworkStatus finds a network or the activity is
	 * finishing. If Wi-Fi is already on, there is no wait. Back on the main thread, ads start
	 * loading unless the activity is finishing.
	 */
	@SuppressLint("NewApi")
	public void enableWifiAndLoadAds(){
		AsyncTask<Void, Void, Void> aTask;
		aTask = new AsyncTask<Void,Void,Void>() {
			int wifiReady = 0;

			@Override
			protected Void doInBackground(Void... params) {

				try {
					WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
					if(!wifiManager.isWifiEnabled()){
						// From Android 10 the platform ignores this call for ordinary apps. The
						// loop then ends only when some network appears or the screen is closing.
						wifiManager.setWifiEnabled(true);
						while(true){
							Thread.sleep(wifiWaitMs);
							// isFinishing ends the loop after the user leaves, so the thread stops
							// polling for a closed screen.
							if(checkNetworkStatus()!=0 || isFinishing()){
								wifiReady =1;
								break;
							}
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(final Void unused){
				if(!isFinishing()){
					startAdLoad();
				}

			}
		};
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			aTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		}
		else{
			aTask.execute((Void[]) null);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

	}

	@Override
	public void onBackPressed() {
		// First press: cancel the refresh countdown, destroy the native ad, then let the default
		// handling finish the activity. A press that arrives while backPressed is 1 only resets it
		// to 0 without leaving.
		if(backPressed ==0){
			backPressed = 1;
			if(adTimer != null){
				adTimer.cancel();
			}
			// The native ad is destroyed here, before the activity is left.
			if(nativeAd != null){
				nativeAd.destroy();
			}

			super.onBackPressed();
		}
		else if(backPressed ==1){

			backPressed =0;

		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// the language is set before the layout is inflated
		applySavedLanguage();
		// The layout is inflated after applySavedLanguage, so every string it loads is in the
		// chosen language.
		setContentView(R.layout.fancy_settings);
		vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

		// connectivityChecker is built from the application context. checkNetworkStatus builds its
		// own helper on each call.
		connectivityChecker = new NetworkHelper(getApplicationContext());
		// activityContext, localizedContext and appContext all point at this activity. The dialogs
		// and the language change use them interchangeably.
		activityContext = this;
		localizedContext=this;
		appContext = this;
		mainActivity = new MainActivity();
		appContext = this;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// When extras are present, "key" must hold a number, or parseInt throws
			// NumberFormatException. It picks the light (0) or dark (1) colours below.
			themeMode = Integer.parseInt(extras.getString("key"));

		}
		applyThemeColors(themeMode);
		PreferenceManager.setDefaultValues(this, R.xml.preference_settings, true);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Assigned before the setFullScreen calls below, which use the static window.
		window=getWindow();

		purchaseFlag =1;
		// Unset keys load as "", which matches neither "1" nor "2". Full screen then counts as
		// off, while vibration and side-key volume count as on.
		MainActivity.settings.fullScreenSetting = preferences.getString("full_screen_on_off","");
		MainActivity.settings.vibratorSetting = preferences.getString("vibrator_on_off","");
		MainActivity.settings.sideKeyVolumeSetting = preferences.getString("sideKeyVolCntrl_on_off","");

		MainActivity.settings.notificationShortcutSetting = preferences.getString("notiShort_on_off","NULL");
		if(MainActivity.settings.fullScreenSetting.equals("1")){
			setFullScreen(true);
		}else{
			setFullScreen(false);
		}

		// Strings are read after applySavedLanguage, so they come in the chosen language.
		findTvTitle = getResources().getString(R.string.findTVTitleS);
		findTvText = getResources().getString(R.string.findTVS);
		cfindTvText = getResources().getString(R.string.cfindTVS);
		cfindTvText = " "+cfindTvText;
		myCancelText = getResources().getString(R.string.myCancelS);
		conList1 = getResources().getString(R.string.conList1S);
		conList1 = " "+conList1;
		conList2 = getResources().getString(R.string.conList2S);
		conList3 = getResources().getString(R.string.conList3S);
		conList4 = getResources().getString(R.string.conList4S);
		conWrongMsg = getResources().getString(R.string.conWrongMsgS);
		contestTitle = getResources().getString(R.string.contestTitleS);
		connectText1 = getResources().getString(R.string.connect1S);
		conRightMsg1 = getResources().getString(R.string.conRightMsg1S);
		conRightMsg2 = getResources().getString(R.string.conRightMsg2S);
		presentStatus = getResources().getString(R.string.presentStatus);
		notPresentStatus = getResources().getString(R.string.notPresentStatus);
		noTvDiscoveryWarning = getResources().getString(R.string.noTvDiscoveryWarning);
		noInternet = getResources().getString(R.string.noInternet);
		noInternet1 = getResources().getString(R.string.noInternet1);
		selectedTvText = getResources().getString(R.string.selectedTv);
		manualText = getResources().getString(R.string.manual);
		processingText = getResources().getString(R.string.processing);
		processingWaitText = getResources().getString(R.string.processingWait);
		newLabel1 = getResources().getString(R.string.new1);
		newLabel2 = getResources().getString(R.string.new2);
		newLabel3 = getResources().getString(R.string.new3);
		newLabel4 = getResources().getString(R.string.new4);
		newLabel5 = getResources().getString(R.string.new5);
		newLabel6 = getResources().getString(R.string.new6);
		newLabel7 = getResources().getString(R.string.new7);
		newLabel8 = getResources().getString(R.string.new8);
		newLabel9 = getResources().getString(R.string.new9);
		newLabel10 = getResources().getString(R.string.new10);
		newLabel11 = getResources().getString(R.string.new11);
		newLabel12 = getResources().getString(R.string.new12);

		remAdTitleKey = getResources().getString(R.string.remAdTitlekey);
		remAdSumKey = getResources().getString(R.string.remAdSumkey);
		freeTitleKey = getResources().getString(R.string.freeTitlekey);
		freeSumKey = getResources().getString(R.string.freeSumkey);
		alreadyUsingKey  = getResources().getString(R.string.allReadyUsingkey);
		purFailedKey = getResources().getString(R.string.purFailedkey);
		purSuccessKey = getResources().getString(R.string.purSuccesskey);
		remAdInfoKey = getResources().getString(R.string.remAdInfokey);
		whySupport = getResources().getString(R.string.whySupport);
		supportSuccess = getResources().getString(R.string.supportSuccess);
		appName = getResources().getString(R.string.app_name);
		notificationTitle = getResources().getString(R.string.notititle);
		coolApps = getResources().getString(R.string.coolApps);
		rateApp = getResources().getString(R.string.rateApp);
		shareApp = getResources().getString(R.string.shareApp);
		manualTitle = getResources().getString(R.string.manualTitle);

		supportUsTitle= getResources().getString(R.string.supportUsTitle);
		supportUsSum = getResources().getString(R.string.supportUsSum);
		supportFailedKey = getResources().getString(R.string.supportFailedkey);
		appArea= getResources().getString(R.string.appArea);
		testCat= getResources().getString(R.string.testCat);
		tvModeCat= getResources().getString(R.string.tvModeCat);
		othersText= getResources().getString(R.string.Others);
		restartAppText = getResources().getString(R.string.restartApp);
		langChangedText = getResources().getString(R.string.langChanged);
		okText = getResources().getString(R.string.ok1);
		muteSum = getResources().getString(R.string.MuteSum);
		unmuteSum = getResources().getString(R.string.UnMuteSum);
		pauseSum = getResources().getString(R.string.PauseSum);
		playSum = getResources().getString(R.string.PlaySum);
		incomingCallTitle = getResources().getString(R.string.incomingCallTitle);
		settingsActivityTitle = getResources().getString(R.string.title_activity_settings);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// notiShort_on_off is read again with the default "NULL", which is not "1", so an unset
		// key means no notification.
		MainActivity.settings.notificationShortcutSetting = pref.getString("notiShort_on_off","NULL");
		// Stored as strings and parsed here. paidFeaturesExpiry_on_off, purchasedFlagAppeared and
		// purchasedOrNot default to 0, and featureCanBeUsedOrNot to 1.
		MainActivity.settings.paidFeaturesCount = Integer.parseInt(pref.getString("paidFeaturesExpiry_on_off","0"));
		MainActivity.settings.purchasedFlagAppeared = Integer.parseInt(pref.getString("purchasedFlagAppeared","0"));
		MainActivity.settings.purchasedOrNot = Integer.parseInt(pref.getString("purchasedOrNot","0"));
		MainActivity.settings.featureUsable = Integer.parseInt(pref.getString("featureCanBeUsedOrNot","1"));

		MainActivity.settings.connectionMode = Integer.parseInt(pref.getString("my_mode","0"));
		if(MainActivity.settings.notificationShortcutSetting != null){
			if(MainActivity.settings.notificationShortcutSetting.equals("1")){
				showNotification(R.drawable.noti, appName, notificationTitle+"...", 0 ,0 );
			}
		}
		// Found before ads start, because every ad callback shows, hides or fills this row.
		adPlaceholder = (TableRow) findViewById(R.id.fl_adplaceholder);
		// With a network, ads load now. Without one, enableWifiAndLoadAds tries Wi-Fi in the
		// background and loads them afterwards.
		if(checkNetworkStatus()!=0 && !isFinishing()){
			startAdLoad();
		}
		else{
			if(!isFinishing()){
				enableWifiAndLoadAds();
			}
		}

		medButtonLabel =(TextView) findViewById(R.id.MedButtonSS);
		// bindViews runs after ad loading has started. The ad callbacks do not use the fields it
		// sets.
		bindViews();
		// Mode 0 (Play/Pause) replaces the layout's label; mode 1 keeps it.
		if(MainActivity.settings.sideButtonsFlag ==0){
			sideButtonsLabel.setText("Side Buttons (Play/Pause)");
		}
		if(premiumEnabled !=0){
			// A lock already recorded by checkPaidFeatureExpiry is restored here, greying the same
			// four rows. After a purchase (purchasedOrNot 1), the message is hidden instead.
			if(MainActivity.settings.purchasedFlagAppeared ==1 && MainActivity.settings.purchasedOrNot ==0){
				purchaseButton.setVisibility(LinearLayout.VISIBLE);
				premiumMessageView.setTextSize(2, 15);
				premiumMessageView.setTypeface(null, Typeface.BOLD);
				premiumMessageView.setTextColor(Color.parseColor("#D26900"));
				String premiumFetExpired = getResources().getString(R.string.premiumFetExpired);
				premiumMessageView.setText(premiumFetExpired);
				incomingCallButton.setClickable(false);
				incomingCallButton.setEnabled(false);
				incomingCallLabel.setTextColor(Color.parseColor("#DD2233"));

				featuresButton.setClickable(false);
				featuresButton.setEnabled(false);
				featuresLabel.setTextColor(Color.parseColor("#DD2233"));

				sideKeyVolumeButton.setClickable(false);
				sideKeyVolumeButton.setEnabled(false);
				sideVolumeLabel.setTextColor(Color.parseColor("#DD2233"));

				fullScreenButton.setClickable(false);
				fullScreenButton.setEnabled(false);
				fullScreenLabel.setTextColor(Color.parseColor("#DD2233"));

			}
			if(MainActivity.settings.purchasedOrNot ==1){
				premiumMessageView.setVisibility(TextView.GONE);

			}

		}
		refreshToggleIcons();

		// When exitAnimation ends, the activity finishes.
		exitAnimation =  AnimationUtils.loadAnimation(appContext, R.anim.emitting_from_top_left_back);
		exitAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				finish();
			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			@Override
			public void onAnimationStart(Animation animation) {

			}
		});
	}

	@Override
	public void onDestroy() {
		// A rotation destroys the screen without onBackPressed, so the ad timer and native ad
		// are released here too.
		if(adTimer != null){
			adTimer.cancel();
		}
		if(nativeAd != null){
			nativeAd.destroy();
		}
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();

		Window window = getWindow();

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

		// A shakeAnimFlag of 1 makes the side-buttons label shake once. The flag is reset first,
		// so later resumes do not repeat the shake until something sets it to 1 again.
		if(MainActivity.settings.shakeAnimFlag ==1){
			TextView sideButtonsText = (TextView) window.findViewById(R.id.settings66);
			MainActivity.settings.shakeAnimFlag = 0;
			sideButtonsText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_slow));
		}

	}

	@Override
	public void onStart() {
		// The start report here and the stop report in onStop bracket the time the screen is
		// visible to Analytics.
		super.onStart();
		// Report the activity start to Analytics.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop(){
		super.onStop();
		// Report the activity stop to Analytics.
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * CountDownTimer that drives the native-ad refresh. populateNativeAdView starts one for
	 * adTimeoutMs with 1 s ticks; when it finishes, a new native ad is requested, and showing that
	 * ad starts the next timer. The loop ends when a load fails, a banner loads, back is pressed
	 * or the activity is destroyed, since each of these cancels it.
	 */
	public class AdCountdownTimer extends CountDownTimer {

		public AdCountdownTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			// Skipped while finishing, so no load starts for a closed screen.
			if(!isFinishing()){

				loadNativeAd();

			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Static nested holder: port and names are class-level fields, shared by every user of
	 * FancySettings.Config.
	 */
	public static class Config{
		public static int port;
		public static String[] names;
	}
}
