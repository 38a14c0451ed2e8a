package roid.spikesroid.tv_remote_for_toshiba;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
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
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.util.Arrays;
import java.util.Locale;

/**
 * All state lives in instance fields shared by the listeners and helpers; parseCodes and
 * layoutButtonRows fill fields that buildButtons reads straight afterwards, so those calls must
 * keep their order.
 */
public class CustomRemote extends Activity 
{
	// Static strings loaded from resources in onCreate
	static String
	selectRemoteMessage, 
	deleteRemoteMessage, 
	cancelMessage, 
	saveMessage, 
	addRemoteMessage,	
	newRemoteNameMessage, 
	remoteNameBlankMessage, 
	addRemoteButtonMessage,	
	newRemoteCancelledMessage, 
	remoteSaveSuccessMessage, 
	minOneButtonMessage, 
	customRemoteGuideMessage, 
	maxButtonLimitMessage, 
	blankButtonMessage, 
	verticalSpaceMessage, 
	selectRemoteButtonMessage, 
	deleteRemoteSuccessMessage, 
	notAllowedFirstRowMessage, 
	onlyOneAbcdRowMessage, 
	onlyOneTextRowMessage, 
	inputTextHint, 
	appName, 
	notificationTitle, 
	presentStatus, 
	notPresentStatus, 
	settingsTitle, 
	newName;

	// Parent layout of the activity, used when toggling full screen
	static RelativeLayout mainLayout;
	/**
	 * Static so the static setFullScreen can reach it; onCreate assigns it, so setFullScreen must
	 * not run before then.
	 */
	static Window window;

	// Context
	Context
	context, // Activity context
	dialogContext; // Context used by the feature dialog animations

	// Input field for typing text
	EditText inputField = null;

	/**
	 * Fetched in onCreate; each vibration lasts 80 ms and is skipped when the vibrator setting is
	 * "2".
	 */
	Vibrator vibrator;

	// Dialogs
	Dialog 
	yesNoDialog,
	listDialog, // List of buttons that can be added
	featureDialog; // Feature dialog

	// Buttons
	Button saveButton;
	Button cancelButton;	
	/**
	 * Sized to every cell of buttonCodes, blanks and spacers included, but only indices below the
	 * number of shown buttons are filled; index j is the button whose id is j + 1000 and whose
	 * code is buttonCodeStrings[j].
	 */
	Button[] buttons;

	// Holds the remote buttons
	RelativeLayout buttonLayout;

	// Transmitting-status "OK" icon
	ImageView statusImage;

	ImageButton
	featureButton, // Information (i) icon-feature button in the footer
	questionButton; // Question-mark icon's button (?) in feature dialog

	// Parent layout of remote buttons
	LinearLayout customLayout;
	LinearLayout featuresLayout; // Parent layout of All Features Dialog

	// Parent layout for native ads
	TableRow adPlaceholder;

	// Ads
	protected AdView adView;
	/**
	 * Kept so banner retries in loadBannerAd reload with the same request.
	 */
	AdRequest adRequest;
	VideoController videoController;
	/**
	 * The native ad on screen; it is destroyed before a newer one replaces it, on the first back
	 * press and in onDestroy.
	 */
	private UnifiedNativeAd currentNativeAd;
	/**
	 * Reload timer made anew by bindNativeAd after each native ad; cancelled when a native load
	 * fails, when the banner appears, and when the screen closes.
	 */
	AdTimer adTimer;

	/**
	 * Used by dispatchKeyEvent to send the volume codes.
	 */
	MainActivity mainActivity;
	/**
	 * Target of sendCommand, which the key repeat task calls from its background thread.
	 */
	MainActivity remoteActivity;

	/**
	 * Default preferences holding customRemoteData; saveCustomRemote and removeRemoteButton read
	 * it here and rewrite it through prefsEditor.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	/**
	 * Loaded in onCreate; when exitAnimation ends its listener finishes the activity.
	 */
	Animation exitAnimation;
	Animation enterAnimation;

	/**
	 * Fresh copy of buttonLabels made each time the add dialog opens, so list positions equal the
	 * codes.
	 */
	private ArrayList<String> buttonLabelList;

	int unusedFlag = 0;
	/**
	 * Set to 1 in onCreate so the first onResume skips reapplying full screen; that onResume
	 * clears it.
	 */
	int firstRun = 0;
	int sideMargin = 0;
	/**
	 * Milliseconds between sends while a key is held: 90 for codes 33, 34, 47 and 48, 60 for the
	 * other repeatable codes.
	 */
	int repeatDelay = 0;
	/**
	 * 1 from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on a repeatable key; the KeyRepeatTask
	 * loop on a background thread polls it to know when to stop.
	 */
	int touchDown = 0;
	/**
	 * Raw stored layout, for example "Custom Remote;1;2;381;382;#": a name, codes each ended by
	 * ';', and '#' after each row. The default "NULL" has no '#' and so yields no rows.
	 */
	String customRemoteData = "";
	String[] placeholderNames = null;
	String emptyText = "";
	String remoteName = null;
	/**
	 * One code array per '#'-terminated row, filled by parseLayout; only row 0 is drawn and
	 * edited.
	 */
	int[][] remoteRows = null;
	/**
	 * The name field that opens each row.
	 */
	String[] remoteRowNames = null;
	int rowCount = 0;
	// Labels of all buttons that can be put on the custom remote
	String[] buttonLabels = new String[] {
			"ZERO",
			"ONE",
			"TWO",
			"THREE",
			"FOUR",
			"FIVE",
			"SIX",
			"SEVEN",
			"EIGHT",
			"NINE",
			"3D",
			"A.RATIO",
			"BACKWARD",
			"BLUE",
			"DOWN",
			"EJECT",
			"ENTER",
			"EXIT",
			"FREEZE",
			"FORWARD",
			"GREEN",
			"GUIDE",
			"HOME",
			"INFO",
			"INTERNET",
			"LEFT",
			"MENU",
			"MUTE",
			"NEXT",
			"PLAY",
			"PAUSE",
			"POWER",
			"PREVIOUS",
			"PROGRAM",
			"PROGRAM",
			"Q.MENU",
			"RECORD",
			"RED",
			"RETURN",
			"RIGHT",
			"SLEEP",
			"STOP",
			"SOURCE",
			"SWAP",
			"S.TITLE",
			"TEXT",
			"UP",
			"VOLUME",
			"VOLUME",
			"YELLOW"
			};
	int selectedCode = 0;
	ArrayList<Integer> selectedCodes = null;
	int selectedCount = 0;
	int[] selectedRemote = null;
	int selectedPosition = 0;
	int addRowIndex = -2; // Position of the text input row (code 700)
	int addRowCount = 0;
	/**
	 * Set to 1 when the text field goes below earlier buttons, so the cells of the row that
	 * follows the field anchor under it instead of under the row above; the right cell clears it
	 * again.
	 */
	int inputAtTop = 0;
	/**
	 * Id given to the text field, 3000, which lies above the 1000 + j button ids.
	 */
	int inputId = 0;
	/**
	 * Set to 1 by parseCodes when it meets a 600 marker and not cleared there, so it stays 1 once
	 * a layout has had an A-B-C-D row; the add dialog checks it.
	 */
	int hasAbcdRow = 0;
	/**
	 * Set to 1 by parseCodes when it meets a 700 text marker and likewise not cleared there; the
	 * add dialog checks it before allowing another text row.
	 */
	int hasTextRow = 0;
	/**
	 * Set to 1 by parseCodes when the 700 marker is the first code; the first row's right cell
	 * then anchors below the text field (id 3000) instead of the parent's top.
	 */
	int addAtFirstRow = 0;
	/**
	 * Number of cells in buttonCodes, blanks and spacers included.
	 */
	int buttonCount = 0;
	/**
	 * Code sequences in the layout format, in which 400, 500 and 600 keep the meanings parseCodes
	 * gives them: blank cell, spacer cell and A-B-C-D row marker.
	 */
	int[] rowCodesA = { 100, 400, 101, 400, 102, 400, 500, 500, 500, 1, 2, 3, 600, 8, 5, 6, 4, 5, 6, 9, 2, 3, 400, 400, 400, 14, 15, 400, 1, 2, 3, 6, 7, 8, 4, 4, 4 };
	int[] rowCodesB = { 100, 400, 101, 400, 9, 400, 500, 500, 500, 1, 2, 3, 600, 8, 5, 6, 600, 4, 5, 6, 1, 2, 3, 14, 15, 400 };
	int[] rowCodesC = { 100, 400, 101, 400, 102, 400, 500, 500, 500, 1, 2, 3, 600, 8, 5, 6, 600, 4, 5, 6, 1, 2, 3, 400, 400, 400, 14, 16, 400 };
	int[] extraCodes = { 400, 400, 400, 400, 400, 400, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58 };
	int[] buttonCodes; // Layout codes including blanks (400) and spacers (500)
	int[] visibleCodes = null; // Codes of the buttons actually shown
	/**
	 * String form of visibleCodes, indexed by button id - 1000; the click listeners parse entries
	 * back to ints.
	 */
	public String[] buttonCodeStrings;
	/**
	 * Four codes per A-B-C-D row, 37, 20, 49 and 13, which are the buttonLabels indices of RED,
	 * GREEN, YELLOW and BLUE.
	 */
	public String[] abcdCodeStrings;
	/**
	 * Indices of the 600 markers, shifted by parseCodes to positions in buttonCodes; the array
	 * holds two, so a layout with a third marker makes parseCodes throw
	 * ArrayIndexOutOfBoundsException.
	 */
	int[] abcdRowPositions;
	int abcdRowCount = 0;
	/**
	 * Checked by buildButtons together with inputAtTop to pick the view a row anchors below; when
	 * it is 1 as the text field is made, the field's id is copied to pendingInputId and the flag
	 * cleared.
	 */
	int pendingInput = 0;
	int pendingInputId = 0;
	/**
	 * Id of the last button added; a text field placed after the first row goes below it.
	 */
	int lastRowButtonId = 0;
	/**
	 * Outputs of layoutButtonRows: how many ids back the anchor button is, how many rows lie
	 * between, and the resulting top margin in pixels.
	 */
	int rowOffset = 0;
	int rowDelta = 0;
	int rowTopMargin = 0;
	int textSizeSmall = 12;
	/**
	 * Pixels of top margin per row between a button and a non-adjacent anchor.
	 */
	int rowSpacing = 50;
	/**
	 * Pixels per row when a spacer (500) lies between, and the step used for the margin of a
	 * button with no anchor.
	 */
	int rowHeight = 20;
	/**
	 * Set when layoutButtonRows passes a 500 spacer and cleared only when a non-adjacent anchor
	 * uses it, so it can carry over into a later call.
	 */
	int pendingSpacing = 0;
	/**
	 * Top margin of first-row buttons, set from density in applyTheme.
	 */
	int topMargin = 0;
	/**
	 * 0 makes a key tap send its code; 1, armed by the delete dialog's confirm button, makes the
	 * next key tap delete that button and return to 0.
	 */
	int pendingAction = 0;
	/**
	 * Amount subtracted from each int in reverseDecodeChars.
	 */
	int iconOffset = 70;
	/**
	 * Time in ms from a native ad being shown, or its video ending, to the next native ad load.
	 */
	int adTimeoutMillis = 60000;
	int adLoadCount = 0;
	/**
	 * Banner load failures counted over the activity's life; loadBannerAd stops retrying once it
	 * passes MainActivity.Settings.maxAdRetries.
	 */
	int adFailCount = 0;
	/**
	 * Pause in ms between network checks while checkWifiAndLoad waits for Wi-Fi.
	 */
	int wifiWaitMillis = 6000;
	/**
	 * 0 is light and 1 dark; dark by default, replaced in onCreate by the intent extra "key".
	 */
	int themeMode = 1;
	/**
	 * Pixel sizes set from screen density in applyTheme and used by the two styleButton methods.
	 */
	int smallPadding = 0;
	int mediumPadding = 0;
	int smallMargin = 0;
	int widePadding = 0;
	int tallPadding = 0;
	int emsPaddingX = 0;
	int emsPaddingY = 0;
	int unusedCounter = 0;
	/**
	 * Toggles between 0 and 1 in onBackPressed; only a press while it is 0 releases the ads and
	 * goes back.
	 */
	int backPressCount = 0;

	/**
	 * Attached only to repeatable keys; it records press state for KeyRepeatTask and leaves the
	 * event unconsumed.
	 */
	private View.OnTouchListener repeatTouchListener = new View.OnTouchListener() 
	{
		@Override
		public boolean onTouch(View view, MotionEvent event) 
		{
			int view_id = view.getId();

			// Tracks whether a repeatable key is being held down
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				touchDown = 1;
			else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				touchDown = 0;

			// Returning false lets the button's own handling run, which is what fires the click
			// and the long click.
			return false;
		}
	};	

	// For the feature icons in the feature dialog
	public View.OnClickListener featureClickListener = new View.OnClickListener() 
	{
		// Every feature icon in the dialog replays the list animation through showFeatures, then
		// vibrates unless the vibrator setting is "2".
		@Override
		public void onClick(View v) 
		{
			int id = v.getId();

			showFeatures();

			if (!MainActivity.Settings.vibratorSetting.equals("2")) 
			{
				vibrator.vibrate(80L);
			}
		}
	};	

	/**
	 * On a long press, starts a KeyRepeatTask for the held key; buildButtons attaches it only to
	 * codes 14, 25, 33, 34, 39, 46, 47 and 48, the buttonLabels entries DOWN, LEFT, the two
	 * PROGRAM, RIGHT, UP and the two VOLUME.
	 */
	private View.OnLongClickListener repeatLongClickListener = new View.OnLongClickListener() 
	{
		@Override
		public boolean onLongClick(View v) 
		{
			int id = v.getId();
			// Buttons carry id j + 1000, so subtracting 1000 gives the index into
			// buttonCodeStrings; id 1004 reads entry 4.
			id = id - 1000;
			System.out.println("<>ID: " + id);
			final String myCode = buttonCodeStrings[id];
			System.out.println("<>myCode: " + myCode);

			// Every repeatable code is at most 100, so this branch sets the delay; code 47 gives
			// 90 ms between sends, code 25 gives 60 ms.
			if (Integer.parseInt(buttonCodeStrings[id]) <= 100) 
			{
				// Delay between repeated sends while the key is held
				if (myCode.equals("47") || myCode.equals("48") || myCode.equals("33") || myCode.equals("34"))
				{
					repeatDelay = 90;
				} 
				else 
				{
					repeatDelay = 60;
				}
			}
			KeyRepeatTask myRepeatTask = new KeyRepeatTask();
			// The loop runs until release, so it goes on the thread pool; on the default serial
			// executor it would hold up every other AsyncTask until the key is let go.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				myRepeatTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, myCode);
			} 
			else 
			{
				myRepeatTask.execute(myCode);
			}
			// Consuming the long click keeps the ordinary click from also firing when the finger
			// lifts.
			return true;
		}
	};

	/**
	 * Shared by the key buttons, the info icon and the footer save and cancel buttons; every tap
	 * ends with a vibration and the status icon animation.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			int id = v.getId();
			MainActivity mainActivity = new MainActivity();
			LinearLayout tableRow = (LinearLayout) findViewById(R.id.tableRow222345);
			findViewById(R.id.view3);
			LinearLayout tableRowRemoteName = (LinearLayout) findViewById(R.id.tableRowRemoteName);
			// The info icon switches to its dark image and opens the feature dialog.
			if (id == R.id.featureDisplay) 
			{
				featureButton.setImageResource(R.drawable.info1_black);
				showFeatureDialog(2);
			} 
			else if (id != R.id.savbtn && id != R.id.canbtn) 
			{
				// Key buttons have ids from 1000, so this gives the position in buttonCodeStrings
				// and, for deletes, the position among the shown buttons.
				id = id - 1000;

				// Codes up to 100 are TV keys; 381 and 382 are the add and delete buttons.
				if (Integer.parseInt(buttonCodeStrings[id]) <= 100) // buttons
				{
					if (pendingAction == 0) // send proper command
					{
						mainActivity.sendKey(buttonCodeStrings[id], context);
					} 
					else if (pendingAction == 1) 
					{
						// Delete the respective button
						if (themeMode == 0) 
						{
							// Restores the normal background, undoing the highlight set when
							// delete mode was armed.
							customLayout.setBackgroundColor(Color.parseColor("#EBF1F5"));
						} 
						else if (themeMode == 1) 
						{
							customLayout.setBackgroundColor(Color.parseColor("#1C1C1C"));
						}
						// The code is an index into buttonLabels, so code 22 reports HOME.
						Toast.makeText(context, buttonLabels[Integer.parseInt(buttonCodeStrings[id])] + " deleted successfully...", Toast.LENGTH_SHORT).show();
						pendingAction = 0;
						// removeRemoteButton counts shown buttons only, matching this index; it
						// rewrites the preference and returns the new codes for the redraw.
						selectedRemote = removeRemoteButton(id);
						buildButtons(selectedRemote);
					}
				} 
				else 
				{
					// Tapping add or delete drops delete mode first.
					pendingAction = 0;
					if (Integer.parseInt(buttonCodeStrings[id]) == 381) {
						// Add button operation
						if (buttonCodeStrings.length <= 50)
						{
							// Runs only while buttonCodeStrings has at most 50 entries, add and
							// delete included; beyond that the tap only vibrates and animates.
							if (themeMode == 0) {
								customLayout.setBackgroundColor(Color.parseColor("#EBF1F5"));
							} else if (themeMode == 1) {
								customLayout.setBackgroundColor(Color.parseColor("#1C1C1C"));
							}
							showListDialog();
						}
					} 
					else if (Integer.parseInt(buttonCodeStrings[id]) == 382) 
					{
						// Opens the confirmation whose confirm button arms delete mode.
						showYesNoDialog(context);						
					}
				}
			}

			if (!MainActivity.Settings.vibratorSetting.equals("2")) 
			{
				vibrator.vibrate(80L);
			}

			// wave_scale pulses the status icon as feedback for any tap.
			statusImage.startAnimation(getAnimation(3));
		}
	};

	/**
	 * Maps a small selector to an animation resource; 8, 9, 10 and values above 14 get null.
	 */
	private Animation getAnimation(int which) 
	{

		if (which == 0) 
		{
			return AnimationUtils.loadAnimation(this, R.anim.shake);
		}
		if (which == 1) 
		{
			return AnimationUtils.loadAnimation(this, R.anim.fade);
		}
		if (which == 2) 
		{
			return AnimationUtils.loadAnimation(this, R.anim.slide_left);
		}
		if (which == 3) 
		{
			return AnimationUtils.loadAnimation(this, R.anim.wave_scale);
		}
		if (which == 4) 
		{
			return AnimationUtils.loadAnimation(this, R.anim.hold);
		}
		if (which == 5) 
		{
			return AnimationUtils.loadAnimation(this, R.anim.zoom_enter);
		}
		if (which == 6) 
		{
			return AnimationUtils.loadAnimation(this, R.anim.slide_right);
		}
		if (which == 7) 
		{
			return AnimationUtils.loadAnimation(this, R.anim.bounce1);
		}
		if (which == 11) 
		{
			return AnimationUtils.loadAnimation(this, R.anim.bounce11);
		}
		if (which == 12) 
		{
			return AnimationUtils.loadAnimation(this, R.anim.bounce12);
		}
		if (which == 13) 
		{
			return AnimationUtils.loadAnimation(this, R.anim.bounce13);
		}
		if (which == 14) 
		{
			return AnimationUtils.loadAnimation(this, R.anim.fade_in);
		}			
		return null;
	}

	/**
	 * Sets one of the two opposite window flags and clears the other, then asks the layout to
	 * re-measure; needs window and mainLayout, both set in onCreate.
	 */
	public static void setFullScreen(boolean yes) 
	{
		if (yes) 
		{
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} 
		else 
		{
			window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		mainLayout.requestLayout();
	}

	/**
	 * Posts a notification that reopens this activity when tapped; notificationIdIndex is the
	 * notification id, so posting again with the same id replaces the earlier one.
	 */
	private void showNotification(int drawable, String title, String text, int permanentNotificationFlag, int notificationIdIndex)
	{
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(drawable).setContentTitle(title).setContentText(text);
		Intent notificationIntent = new Intent(this, CustomRemote.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
		// extras.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);	
		Notification noti = builder.build();
		// With 1 the flags field is set to FLAG_ONGOING_EVENT, replacing any flags it held, so the
		// user cannot swipe the notification away.
		if (permanentNotificationFlag == 1) 
		{
			noti.flags = Notification.FLAG_ONGOING_EVENT;
		}
		final NotificationManager mgr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.notify(notificationIdIndex, noti);
	}
	
	/**
	 * Registers the asset views of the inflated layout, fills them from the ad, hides absent
	 * assets, then attaches the ad and starts the reload timer, or defers the timer to the end of
	 * a video.
	 */
	private void bindNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) 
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
			// INVISIBLE rather than GONE keeps the slot, so the ad layout does not shift when an
			// asset is missing; the price and rating views follow the same rule.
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
		// Called after the asset views are registered so the SDK can bind to them.
		adView.setNativeAd(nativeAd);
		videoController = nativeAd.getVideoController();

		// For video ads the timer only starts when the video ends, so a reload never cuts a
		// playing video short.
		if (videoController.hasVideoContent()) 
		{
			videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
				@Override
				public void onVideoEnd() 
				{
					// Reload the ad after the timeout once the video has ended
					if (!isFinishing()) 
					{
						// A 60 s countdown by default; its onFinish loads a new native ad unless
						// the activity is finishing.
						adTimer = new AdTimer(adTimeoutMillis, 1000L);
						adTimer.start();
					}
					super.onVideoEnd();
				}
			});
		} 
		else if (!isFinishing()) 
		{
			// Ads without video start the reload countdown right away.
			adTimer = new AdTimer(adTimeoutMillis, 1000L);
			adTimer.start();
		}
	}

	// Dialog listing the buttons that can be added
	public void showListDialog()
	{
		// A new dialog is built on every open, so the list and its listener start fresh each time.
		listDialog = new Dialog(this);

		listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		listDialog.setContentView(R.layout.custom_dialog);

		ListView list = (ListView) listDialog.findViewById(R.id.list);
		// Row position in the list equals the index into buttonLabels, and that index becomes the
		// stored code.
		buttonLabelList = new ArrayList<String>(Arrays.asList(buttonLabels));
		list.setAdapter(new RemoteListAdapter(this, buttonLabelList, 1));
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		lp.copyFrom(listDialog.getWindow().getAttributes());
		// Almost full screen width, 2 px short.
		lp.width = display.getWidth() - 2;
		listDialog.getWindow().setAttributes(lp);

		LinearLayout customDlg = (LinearLayout) listDialog.findViewById(R.id.customDlg);
		View view = listDialog.findViewById(R.id.bar1);
		// Theme settings "1" and "2" are light and "3" and "4" dark; any other value leaves the
		// layout's own colors.
		if (MainActivity.Settings.themeSetting.equals("1") || MainActivity.Settings.themeSetting.equals("2")) {
			Color.parseColor("#57696F");
			customDlg.setBackgroundColor(Color.parseColor("#EBF1F5"));
			list.setBackgroundColor(Color.parseColor("#EBF1F5"));
			view.setBackgroundColor(Color.parseColor("#EBF1F5"));
			list.setDivider(getResources().getDrawable(R.drawable.drawer_list_divider_white));
		} else if (MainActivity.Settings.themeSetting.equals("3") || MainActivity.Settings.themeSetting.equals("4")) {
			Color.parseColor("#9D9D9D");
			customDlg.setBackgroundColor(Color.parseColor("#1C1C1C"));
			list.setBackgroundColor(Color.parseColor("#1C1C1C"));
			view.setBackgroundColor(Color.parseColor("#1C1C1C"));
			list.setDivider(getResources().getDrawable(R.drawable.drawer_list_divider_black));
		}
		Button canbtn = (Button) listDialog.findViewById(R.id.canbtn);
		canbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listDialog.dismiss();
			}
		});
		listDialog.show();
		// The dialog closes first, then the pick is checked: more than 50 shown buttons, or an
		// A-B-C-D or Type Text row that is not allowed, gives a toast and changes nothing.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listDialog.dismiss();
				String rowLabel = buttonLabels[position];
				if ((visibleCodes != null ? visibleCodes.length : 0) > 50) {
					Toast.makeText(context, maxButtonLimitMessage, Toast.LENGTH_SHORT).show();
				} else if (selectedRemote == null && rowLabel.equals("A-B-C-D")) {
					Toast.makeText(context, notAllowedFirstRowMessage, Toast.LENGTH_SHORT).show();
				} else if (hasAbcdRow == 1 && rowLabel.equals("A-B-C-D")) {
					Toast.makeText(context, onlyOneAbcdRowMessage, Toast.LENGTH_SHORT).show();
				} else if (hasTextRow == 1 && rowLabel.equals("Type Text")) {
					Toast.makeText(context, onlyOneTextRowMessage, Toast.LENGTH_SHORT).show();
				} else {
					System.out.println("position: " + position);
					// The list position is the new code, for example 22 for HOME; saveCustomRemote
					// stores it before the add and delete buttons and buildButtons redraws.
					selectedRemote = saveCustomRemote(position);
					buildButtons(selectedRemote);
				}
			}
		});
	}

	/**
	 * Works out the top margin of the cell at index cellIndex in buttonCodes, which is laid out three
	 * cells per row. It walks back to the nearest real button, skipping blanks (400) and spacers
	 * (500). It sets rowOffset, rowDelta, rowTopMargin and pendingSpacing as side effects that
	 * buildButtons reads straight afterwards.
	 */
	void layoutButtonRows(int cellIndex) 
	{
		// Computes the top margin of a button from the nearest real button above it
		int column = cellIndex % 3;
		// Set to 1 once a real button is found above; otherwise the fallback formula at the end
		// applies.
		int found = 0;
		int start;
		// rowOffset is how many buttons back the anchor starts, and buildButtons uses it as
		// buttons[j].getId() - rowOffset. Example: cellIndex = 4 (centre of row 1) gives start = 2 and
		// rowOffset = 2.
		if (column == 2) {
			start = cellIndex - 3;
			rowOffset = 3;
		} else if (column == 1) {
			start = cellIndex - 2;
			rowOffset = 2;
		} else if (column == 0) {
			start = cellIndex - 1;
			rowOffset = 1;
		} else {
			start = 0;
		}
		// Walks back from start over blanks and spacers to the nearest real button; j can run to
		// -1 when none exists.
		int j = start;
		while (j >= 0) {
			// A spacer on the way makes a non-adjacent anchor use rowHeight per row instead of
			// rowSpacing.
			if (buttonCodes[j] == 500) {
				pendingSpacing = 1;
			}
			if (buttonCodes[j] == 400 || buttonCodes[j] == 500) {
				j--;
				continue;
			}
			// The number of rows between this cell and the anchor. Example: cellIndex = 7, j = 2 gives
			// 2 - 0 = 2, so the margin is 2 * rowSpacing = 100 px, or 40 px after a spacer.
			rowDelta = cellIndex / 3 - j / 3;
			// Anchor in the row just above gets the small fixed gap, 8 dp as set in applyTheme.
			if (rowDelta == 1) {
				rowTopMargin = smallMargin;
			} else if (pendingSpacing == 1) {
				rowTopMargin = rowDelta * rowHeight;
				pendingSpacing = 0;
			} else {
				rowTopMargin = rowDelta * rowSpacing;
			}
			found = 1;
			break;
		}
		// With no button above at all, the margin grows with the row index. Example: start = 2
		// gives (0 + 1) * 20 + 25 = 45. For cellIndex = 0, start is -1 and the loop is skipped, so the
		// margin is also 45.
		if (found == 0) {
			rowTopMargin = (start / 3 + 1) * rowHeight + 25;
		}
	}

	/**
	 * Waits timeToWait ms off the main thread, then shows and animates the write-to-us texts and
	 * the pointing hand in featureDialog. Callers pass reset 1; with any other value the views
	 * stay null and the first setVisibility throws NullPointerException.
	 */
	@SuppressLint("NewApi")
	public void showDelayedTexts(final int timeToWait, final int reset) {
		final AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(timeToWait);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void res) {
				// The wait may outlast the screen, so nothing is shown once the activity is
				// finishing.
				if (!isFinishing()) {
					TextView writeToUs;
					TextView pairingTxt4;
					TextView pairingTxt5 = null;
					ImageView pointingHand;
					if (reset == 1) {
						pointingHand = (ImageView) featureDialog.findViewById(R.id.pointingHand);
						writeToUs = (TextView) featureDialog.findViewById(R.id.writeToUs);
						pairingTxt4 = (TextView) featureDialog.findViewById(R.id.pairingTxt4);
						pairingTxt5 = (TextView) featureDialog.findViewById(R.id.pairingTxt5);
					} else {
						writeToUs = null;
						pairingTxt4 = null;
						pointingHand = null;
					}
					writeToUs.setVisibility(View.VISIBLE);
					writeToUs.startAnimation(AnimationUtils.loadAnimation(CustomRemote.this, R.anim.come_out));

					pairingTxt4.setVisibility(View.VISIBLE);
					pairingTxt4.startAnimation(AnimationUtils.loadAnimation(CustomRemote.this, R.anim.come_out));

					pairingTxt5.setVisibility(View.VISIBLE);
					pairingTxt5.startAnimation(AnimationUtils.loadAnimation(CustomRemote.this, R.anim.come_out));

					pointingHand.setVisibility(View.VISIBLE);
					pointingHand.startAnimation(AnimationUtils.loadAnimation(CustomRemote.this, R.anim.come_out));
				}
			}

		};
		// Thread pool so the sleep does not delay other AsyncTasks queued on the serial executor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		} else {
			task.execute((Void[]) null);
		}
	}

	/**
	 * Hides the first buttonCount buttons and the text field; they stay children of the layout,
	 * only GONE, while buildButtons adds fresh views. buildButtons passes the previous
	 * visibleCodes.length, which equals the filled part of buttons.
	 */
	public void hideButtons(int buttonCount, int visibleCount, RelativeLayout buttonLayout) 
	{
		if (buttonCount > 0) 
		{
			for (int j = 0; j < buttonCount; j++) 
			{
				buttons[j].setVisibility(View.GONE);
			}
			if (inputField != null) 
			{
				inputField.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Splits one row such as "Custom Remote;1;2;381;382;" into its name and codes: it counts ';'
	 * first, 5 here, so the row gets 4 codes, then cuts fields one by one from the front. Each
	 * field must end with ';', text after the last ';' is dropped, a non-number throws
	 * NumberFormatException, and a row without ';' gives a negative array size.
	 */
	void parseRow(int index, String rowString) 
	{
		int delimCount = 0;
		for (int h = 0; h < rowString.length(); h++) 
		{
			if (rowString.charAt(h) == ';') 
			{
				delimCount++;
			}
		}
		// The first field is the row name, the rest are button codes
		remoteRows[index] = new int[delimCount - 1];
		String tempRows = "";
		int lengthSum = 0, r = 0;
		for (int b = 0; b < delimCount; b++) 
		{
			if (b == 0) 
			{
				tempRows = rowString.substring(0, rowString.indexOf(";"));
				remoteRowNames[index] = tempRows;
			} 
			else 
			{
				// On later passes tempRows holds the rest of the row, so its text before the next
				// ';' is the next code.
				tempRows = tempRows.substring(0, tempRows.indexOf(";"));
				remoteRows[index][r] = Integer.valueOf(tempRows);
				r++;
			}
			// Skips past the field and its ';'; after the name "Custom Remote" lengthSum is 14 and
			// the rest is "1;2;381;382;".
			lengthSum = lengthSum + tempRows.length() + 1; // delimiter length
			tempRows = rowString.substring(lengthSum, rowString.length());
		}
	}

	/**
	 * Colors the yes/no dialog by theme setting; the dialog must already have a layout holding the
	 * writeToUs and yesno views.
	 */
	public void applyDialogTheme(Dialog dialog) 
	{
		TextView writeToUs = (TextView) dialog.findViewById(R.id.writeToUs);
		RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.yesno);
		if (MainActivity.Settings.themeSetting.equals("1") || MainActivity.Settings.themeSetting.equals("2")) {
			writeToUs.setTextColor(Color.parseColor("#57696F"));
			layout.setBackgroundColor(Color.parseColor("#EBF1F5"));
		} else if (MainActivity.Settings.themeSetting.equals("3") || MainActivity.Settings.themeSetting.equals("4")) {
			writeToUs.setTextColor(Color.parseColor("#9D9D9D"));
			layout.setBackgroundResource(R.drawable.basic_rect_filled);
		}
	}

	/**
	 * Confirms delete mode; the dialog is 25 dp narrower than the screen, e.g. 50 px at density 2.
	 */
	public void showYesNoDialog(Context context) 
	{		
		yesNoDialog = new Dialog(context);

		yesNoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		yesNoDialog.setContentView(R.layout.yesno);
		
		Button saveBtn = (Button) yesNoDialog.findViewById(R.id.savebtn);
		Button cnlBtn = (Button) yesNoDialog.findViewById(R.id.cnlbtn);
		
		int marginDp = 25;
		// this.context, not the parameter, supplies the density; both are the activity when called
		// from the click listener.
		int margin = (int) (marginDp * this.context.getResources().getDisplayMetrics().density);
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		lp.copyFrom(yesNoDialog.getWindow().getAttributes());
		lp.width = display.getWidth() - margin;

		yesNoDialog.getWindow().setAttributes(lp);

		applyDialogTheme(yesNoDialog);
		
		// Confirming arms delete mode and tints the remote so the mode is visible; the next key
		// tap deletes that key.
		saveBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Highlight the remote to show that delete mode is active
				if (themeMode == 0) 
				{
					customLayout.setBackgroundColor(Color.parseColor("#AFC8D8"));
				} 
				else if (themeMode == 1) 
				{
					customLayout.setBackgroundColor(Color.parseColor("#5F5F5F"));
				}				
				pendingAction = 1;				
				yesNoDialog.dismiss();				
			}
		});		
		cnlBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				yesNoDialog.dismiss();
			}
		});	

		// Returns true for every key, so the dialog's own key handling never runs; back dismisses
		// on its down event and other keys are swallowed.
		yesNoDialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) 
				{
					yesNoDialog.dismiss();
				}
				return true;
			}
		});
		yesNoDialog.show();
	}

	/**
	 * Light-theme look for one cell: codes 0 to 9 show their digit, 381 and 382 the add and delete
	 * captions with icons, other codes their buttonLabels text. code must be below 50, the size of
	 * buttonLabels, and other non-digit codes must be at least 10 for the icon lookup.
	 */
	public void styleButton(Button b, int code) 
	{
		int iconId = 0;
		if (code >= 0 && code <= 9) // number keys
		{
			b.setBackgroundResource(R.drawable.selector_basic_rect);
			b.setPadding(widePadding, tallPadding, widePadding, tallPadding);
			b.setTextSize(18);
			b.setTextColor(Color.parseColor("#57696F"));
			b.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
			if (code == 10) 
			{
				b.setText("0");
			} 
			else 
			{
				// Digit keys show their code, so code 7 reads "7".
				b.setText("" + code);
			}
		} 
		else 
		{
			if (code == 381 || code == 382) // Add and delete buttons
			{
				b.setBackgroundResource(R.drawable.selector_basic_rect);
				b.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
				b.setEms(8);
				b.setTextSize(10);
				b.setTextColor(Color.parseColor("#57696F"));
				b.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
				if (code == 381) 
				{
					b.setText("ADD BUTTON");
					iconId = R.drawable.plus_white;
				} 
				else if (code == 382) 
				{
					b.setText("DEL BUTTON");
					iconId = R.drawable.delete_button;
				} 
				else 
				{
					return;
				}
				// The icon goes above the caption.
				b.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
			} 
			else 
			{
				String label = buttonLabels[code];
				b.setBackgroundResource(R.drawable.selector_basic_rect);
				// The four color keys get colored text and no icon.
				if (label.equals("RED") || label.equals("GREEN") || label.equals("YELLOW") || label.equals("BLUE")) 
				{
					b.setPadding(emsPaddingX, emsPaddingY, emsPaddingX, emsPaddingY);
					b.setEms(8);
					b.setMaxLines(1);
					b.setTextSize(10);
					b.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
					b.setText(label);
					if (label.equals("BLUE")) 
					{
						b.setTextColor(Color.parseColor("#1111EE"));
					} 
					else if (label.equals("RED")) 
					{
						b.setTextColor(Color.parseColor("#EE1111"));
					} 
					else if (label.equals("YELLOW")) 
					{
						b.setTextColor(Color.parseColor("#F9C000"));
					} 
					else if (label.equals("GREEN")) 
					{
						b.setTextColor(Color.parseColor("#008643"));
					} 
					else 
					{
						return;
					}
				} 
				else 
				{
					b.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
					b.setEms(8);
					b.setTextSize(10);
					b.setTextColor(Color.parseColor("#57696F"));
					b.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
					b.setText(label);
					// Icons begin at label 10 ("3D"), so code uses icon code - 10. Example:
					// "HOME" (22) uses icon 12.
					iconId = getLightIcon(code);
					b.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
				}
			}
		}
	}
	
	/**
	 * Splits the stored string into rows at each '#' and hands each to parseRow; the count of '#'
	 * sizes remoteRows, so text after the last '#' is ignored and a string with none, such as the
	 * default "NULL", gives zero rows.
	 */
	void parseLayout(String remoteData) 
	{
		rowCount = 0;

		for (int r = 0; r < remoteData.length(); r++) 
		{
			if (remoteData.charAt(r) == '#') 
			{
				rowCount++;
			}
		}
		remoteRows = new int[rowCount][];
		remoteRowNames = new String[rowCount];
		String tempRows = "";
		int lengthSum = 0;
		for (int b = 0; b < rowCount; b++) 
		{
			String row;
			if (b == 0) 
			{
				row = remoteData.substring(0, remoteData.indexOf("#"));
			} 
			else 
			{
				row = tempRows.substring(0, tempRows.indexOf("#"));
			}
			// Skips past the row and its '#', so tempRows starts at the next row.
			lengthSum = lengthSum + row.length() + 1; // delimiter length
			tempRows = remoteData.substring(lengthSum, remoteData.length());
			parseRow(b, row);
		}
	}

	/**
	 * Posts the send to the main thread, since KeyRepeatTask calls this from its background
	 * thread.
	 */
	public void sendCommand(final String code, final Context target) 
	{
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				remoteActivity.sendKey(code, target);
			}
		});
	}

	// Splits the layout codes: 600 marks an A-B-C-D row, 700 the text input row
	void parseCodes(int[] codes) 
	{
		int i = 0;
		abcdRowCount = 0;
		// Recreated on every call. Example: codes 700, 1, 2, 3, 381, 382 give addRowIndex 0,
		// addAtFirstRow 1, and buttonCodes and visibleCodes of 1, 2, 3, 381, 382.
		abcdRowPositions = new int[2];
		int markerCount = 0;
		for (int n = 0; n < codes.length; n++) 
		{
			if (codes[n] == 600) 
			{
				hasAbcdRow = 1;
				abcdRowCount++;
				abcdRowPositions[markerCount] = n;
				markerCount++;
			}
		}
		// Removing the first marker moves the second back one cell, so markers at 5 and 12 end at
		// 5 and 11; with a single marker the unused second entry becomes -1.
		abcdRowPositions[1] = abcdRowPositions[1] - 1;
		// Reset per call; -2 never equals a cell index, so without a 700 marker buildButtons adds
		// no text field.
		addRowIndex = -2;
		addRowCount = 0;
		for (int n = 0; n < codes.length; n++) 
		{
			if (codes[n] == 700) 
			{
				hasTextRow = 1;
				// With several 700 markers the last index wins, while addRowCount counts them all
				// so each is stripped.
				addRowIndex = n;
				addRowCount++;
			}
		}
		if (addRowIndex == 0) 
		{
			// Only ever set to 1 here, never back to 0.
			addAtFirstRow = 1;
		}
		// A text marker before the A-B-C-D marker moves it back one cell.
		if (addRowCount > 0 && addRowIndex < abcdRowPositions[0]) 
		{
			abcdRowPositions[0] = abcdRowPositions[0] - 1;
		}
		// Likewise an A-B-C-D marker before the text marker moves it back one cell; the
		// abcdRowCount check keeps the default 0 from counting as a marker.
		if (abcdRowCount > 0 && abcdRowPositions[0] < addRowIndex) 
		{
			addRowIndex--;
		}
		// Copies every code except the markers, keeping blanks (400) and spacers (500) so the
		// three-column grid stays aligned.
		buttonCodes = new int[codes.length - markerCount - addRowCount];
		int p = 0;
		for (int n = 0; n < codes.length; n++) 
		{
			if (codes[n] != 600 && codes[n] != 700) 
			{
				buttonCodes[p] = codes[n];
				p++;
			}
		}
		// Drops blanks and spacers; visibleCodes keeps the order in which buildButtons gives out
		// ids.
		int visibleCount = 0;
		for (int n = 0; n < buttonCodes.length; n++) 
		{
			if (buttonCodes[n] != 400 && buttonCodes[n] != 500) 
			{
				visibleCount++;
			}
		}
		visibleCodes = new int[visibleCount];
		int v = 0;
		for (int n = 0; n < buttonCodes.length; n++) 
		{
			if (buttonCodes[n] != 400 && buttonCodes[n] != 500) 
			{
				visibleCodes[v] = buttonCodes[n];
				v++;
			}
		}
		buttonCodeStrings = new String[visibleCodes.length];
		for (int n = 0; n < visibleCodes.length; n++) 
		{
			buttonCodeStrings[n] = "" + visibleCodes[n];
		}
		abcdCodeStrings = new String[abcdRowCount * 4];
		// Positions 0 to 3 belong to the first A-B-C-D row and 4 to 7 to the second, each in the
		// order RED, GREEN, YELLOW, BLUE.
		for (; i < abcdRowCount * 4; i++) 
		{
			if (i == 0 || i == 4) 
			{
				abcdCodeStrings[i] = "37";
			} 
			else if (i == 1 || i == 5) 
			{
				abcdCodeStrings[i] = "20";
			} 
			else if (i == 2 || i == 6) 
			{
				abcdCodeStrings[i] = "49";
			} 
			else if (i == 3 || i == 7) 
			{
				abcdCodeStrings[i] = "13";
			}
		}
	}

	/**
	 * Base64-decodes with the platform decoder and reads the bytes as UTF-8; malformed input makes
	 * Base64.decode throw IllegalArgumentException, and as every Java platform must support UTF-8
	 * the null return is not reached in practice.
	 */
	public String decodeBase64(String encoded) 
	{
		byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
		String decoded;
		try 
		{
			decoded = new String(bytes, "UTF-8");
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
			decoded = null;
		}
		return decoded;
	}

	// Shows the feature list with slide-in animations
	public void showFeatures() 
	{
		// Needs featureDialog from showFeatureDialog; it swaps the ball view for the scrolling
		// list, then gives each of the twelve rows its own numbered slide_left animation.
		RelativeLayout featureBalls = (RelativeLayout) featureDialog.findViewById(R.id.featureBalls0);
		ScrollView featuresBounce = (ScrollView) featureDialog.findViewById(R.id.featuresBounce);
		featureBalls.setVisibility(View.GONE);
		featuresBounce.setVisibility(View.VISIBLE);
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

	/**
	 * mode 1 is the light look and restyles texts, icons, backgrounds and paddings; mode 2, dark,
	 * only recolors a few views and the texts. showFeatureDialog passes only 1 or 2; any other
	 * mode leaves textColor 0, which as an ARGB color is fully transparent.
	 */
	void applyFeatureTheme(int mode) 
	{		
		int textColor = 0;	
		float density = getResources().getDisplayMetrics().density;
		// 15 dp and 5 dp in pixels, e.g. 30 and 10 at density 2.
		int buttonPadding = (int) (15.0F * density);
		int layoutPadding = (int) (density * 5.0F);
		
		LinearLayout features = (LinearLayout) featureDialog.findViewById(R.id.features);
		Button canbtn = (Button) featureDialog.findViewById(R.id.canbtn);
		TextView info = (TextView) featureDialog.findViewById(R.id.info);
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
		
		View view = featureDialog.findViewById(R.id.bar1);
		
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
		ImageButton question = (ImageButton) featureDialog.findViewById(R.id.question);
		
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
		
		ImageButton drop1Line = (ImageButton) featureDialog.findViewById(R.id.drop1Line);
		ImageButton drop2Line = (ImageButton) featureDialog.findViewById(R.id.drop2Line);
		ImageButton drop3Line = (ImageButton) featureDialog.findViewById(R.id.drop3Line);
		ImageButton drop4Line = (ImageButton) featureDialog.findViewById(R.id.drop4Line);
		ImageButton drop5Line = (ImageButton) featureDialog.findViewById(R.id.drop5Line);
		ImageButton drop6Line = (ImageButton) featureDialog.findViewById(R.id.drop6Line);
		ImageButton drop7Line = (ImageButton) featureDialog.findViewById(R.id.drop7Line);
		ImageButton drop8Line = (ImageButton) featureDialog.findViewById(R.id.drop8Line);
		ImageButton drop9Line = (ImageButton) featureDialog.findViewById(R.id.drop9Line);
		ImageButton drop10Line = (ImageButton) featureDialog.findViewById(R.id.drop10Line);
		ImageButton drop11Line = (ImageButton) featureDialog.findViewById(R.id.drop11Line);
		ImageButton drop12Line = (ImageButton) featureDialog.findViewById(R.id.drop12Line);
		
		if (mode == 1) 
		{
			textColor = Color.parseColor("#57696F"); // text Color
			helpButton.setImageResource(R.drawable.help33_white);
			question.setImageResource(R.drawable.abt_w);
			canbtn.setTextColor(Color.parseColor("#57696F"));
			view.setBackgroundColor(Color.parseColor("#D0D0D0"));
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
			drop1.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
			feat1.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
			drop1Line.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
			drop2.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
			feat2.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
			drop2Line.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
			drop3.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
			feat3.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
			drop3Line.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
			drop4.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
			feat4.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
			drop4Line.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
			drop5.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
			feat5.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
			drop5Line.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
			drop6.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
			feat6.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
			drop6Line.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
			drop7.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
			feat7.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
			drop7Line.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
			drop8.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
			feat8.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
			drop8Line.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
			drop9.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
			feat9.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
			drop9Line.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
			drop10.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
			feat10.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
			drop10Line.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
			drop11.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
			feat11.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
			drop11Line.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
			drop12.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
			feat12.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
			drop12Line.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
		} 
		else if (mode == 2) 
		{
			textColor = Color.parseColor("#9D9D9D");
			helpButton.setImageResource(R.drawable.help33_black);
			question.setImageResource(R.drawable.abt_b);
			canbtn.setTextColor(Color.parseColor("#9D9D9D"));
			view.setBackgroundColor(Color.parseColor("#444444"));
			info.setTextColor(Color.parseColor("#9D9D9D"));
		}
		// The link color and the twelve text colors apply in both modes.
		pairingTxt4.setLinkTextColor(Color.parseColor("#33B5E5"));
		pairingTxt5.setLinkTextColor(Color.parseColor("#33B5E5"));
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
	 * Dark-theme twin of styleButton with the same branches and limits; it swaps in dark
	 * backgrounds and grey text, and its BLUE text is a lighter shade.
	 */
	public void styleButtonDark(Button b, int code) 
	{
		int iconId = 0;
		if (code >= 0 && code <= 9) // number keys
		{
			b.setBackgroundResource(R.drawable.selector_basic_rect_black);
			b.setPadding(widePadding, tallPadding, widePadding, tallPadding);
			b.setTextSize(18);
			b.setTextColor(Color.parseColor("#9D9D9D"));
			b.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
			if (code == 10) 
			{
				b.setText("0");
			} 
			else 
			{
				b.setText("" + code);
			}
		} 
		else 
		{
			if (code == 381 || code == 382) // Add and delete buttons
			{
				b.setBackgroundResource(R.drawable.selector_basic_rect_black);
				b.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
				b.setEms(8);
				b.setTextSize(10);
				b.setTextColor(Color.parseColor("#9D9D9D"));
				b.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
				if (code == 381) 
				{
					b.setText("ADD BUTTON");
					iconId = R.drawable.plus_white;
				} 
				else if (code == 382) 
				{
					b.setText("DEL BUTTON");
					iconId = R.drawable.delete_button;
				} 
				else 
				{
					return;
				}
				b.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
			} 
			else 
			{
				String label = buttonLabels[code];
				b.setBackgroundResource(R.drawable.selector_basic_rect_black);
				if (label.equals("RED") || label.equals("GREEN") || label.equals("YELLOW") || label.equals("BLUE")) 
				{
					b.setPadding(emsPaddingX, emsPaddingY, emsPaddingX, emsPaddingY);
					b.setEms(8);
					b.setMaxLines(1);
					b.setTextSize(10);
					b.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
					b.setText(label);
					if (label.equals("BLUE")) 
					{
						b.setTextColor(Color.parseColor("#8C78ED"));
					} 
					else if (label.equals("RED")) 
					{
						b.setTextColor(Color.parseColor("#EE1111"));
					} 
					else if (label.equals("YELLOW")) 
					{
						b.setTextColor(Color.parseColor("#F9C000"));
					} 
					else if (label.equals("GREEN")) 
					{
						b.setTextColor(Color.parseColor("#008643"));
					} 
					else 
					{
						return;
					}					
				} 
				else 
				{
					b.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
					b.setEms(8);
					b.setTextSize(10);
					b.setTextColor(Color.parseColor("#9D9D9D"));
					b.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
					b.setText(label);
					// Same code - 10 offset into the dark icon table.
					iconId = getDarkIcon(code);
					b.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
				}
			}
		}
	}

	// Lays the remote out in rows of three buttons (left, center, right)
	public void buildButtons(int[] tableCodes) 
	{
		// Hides the previous buttons before parseCodes replaces visibleCodes, because the count
		// passed must describe the old array.
		if (visibleCodes != null) 
		{
			hideButtons(visibleCodes.length, abcdRowCount, buttonLayout);
		}
		parseCodes(tableCodes);
		// Row passes run from 0 to rowTotal inclusive so a short last row is drawn; with 5 cells
		// rowTotal is 1, the second pass covers cells 3 and 4, and the i < buttonCount checks stop
		// at cell 5.
		int rowTotal = buttonCodes.length / 3;
		buttonCount = buttonCodes.length;
		// Slots from the shown-button count upward stay null.
		buttons = new Button[buttonCount];
		if (buttonCount != 0) 
		{
			buttonLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
			// i walks the cells of buttonCodes, blanks included; j counts buttons made, so ids
			// stay consecutive across gaps.
			int i = 0;
			int j = 0;
			for (int k = 0; k <= rowTotal; k++) 
			{
				// Text area
				if (i == addRowIndex) 
				{
					// i is checked only at a row's start, so the field is placed only when the
					// marker sits at a multiple of 3.
					RelativeLayout.LayoutParams inputLayout = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
					// At cell 0 the field is pinned to the top; later it goes below the last
					// button made, and the cells of this row then anchor under the field.
					if (i == 0) 
					{
						inputLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						inputLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
						inputAtTop = 0;
						// Margins here are raw pixels, not dp.
						inputLayout.setMargins(15, 35, 15, 13);
					} 
					else 
					{
						inputLayout.addRule(RelativeLayout.BELOW, lastRowButtonId);
						inputLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
						inputAtTop = 1;
						inputLayout.setMargins(15, 25, 15, 24);
					}
					// A new field with the fixed id 3000 on every build; the old one was hidden by
					// hideButtons.
					inputField = new EditText(this);
					inputField.setId(3000);
					inputField.setFocusable(false); // Let's disable default focus
					inputField.setFocusableInTouchMode(true);
					inputField.setLayoutParams(inputLayout);
					inputField.setHint(inputTextHint);
					inputField.setBackgroundResource(android.R.drawable.editbox_background);
					inputField.setEms(13);
					buttonLayout.addView(inputField);
					inputId = 3000;
					if (pendingInput == 1) 
					{
						pendingInputId = inputId;
						pendingInput = 0;
					}
					InputFilter[] filterArray = new InputFilter[1];
					// Typed text is capped at 255 characters.
					filterArray[0] = new InputFilter.LengthFilter(255);
					inputField.setFilters(filterArray);
					inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
					inputField.addTextChangedListener(new TextWatcher()
					{
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) 
						{
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) 
						{
						}

						// Runs after every edit and sends the whole field text with a trailing
						// newline, so typing "ab" sends "a" and then "ab"; MainActivity.encodeText
						// formats it and a SendTask on the thread pool sends it to targetAddress.
						@Override 
						public void afterTextChanged(Editable s) 
						{
							// Sends the typed text to the TV
							MainActivity activity = new MainActivity();
							StringBuffer sb = new StringBuffer();
							sb.append(activity.encodeText(inputField.getText().toString() + "\n", activity, 1) + "\n");
							MainActivity sender = new MainActivity();
							MainActivity.SendTask sendTask = sender.new SendTask();
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
							{
								sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity.targetAddress, sb.toString());
							} 
							else 
							{
								sendTask.execute(activity.targetAddress, sb.toString());
							}
						}
					});
				}
				// Left column
				if (i < buttonCount && buttonCodes[i] != 400 && buttonCodes[i] != 500) 
				{
					buttons[j] = new Button(this);
					// Ids follow shown buttons only: codes 1, 400, 2 give "1" id 1000 and "2" id
					// 1001, which buttonClickListener maps back to buttonCodeStrings[1], "2".
					buttons[j].setId(j + 1000);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
					// First-row cells are pinned to the parent's top edge instead of another
					// button.
					if (k == 0)
					{
						params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						params.setMargins(sideMargin, topMargin, 0, 0);
					} 
					else 
					{
						// Fills rowOffset and rowTopMargin for this cell before they are read
						// below.
						layoutButtonRows(i);
						if (pendingInput != 1 && inputAtTop != 1) 
						{
							// The anchor is the button rowOffset ids back; with a full row above,
							// the left cell at cell 3 gets 1003 - 1 = 1002, the right button of
							// the row above. BELOW only sets the vertical place, and
							// ALIGN_PARENT_LEFT keeps it left.
							params.addRule(RelativeLayout.BELOW, buttons[j].getId() - rowOffset);
						} 
						else if (pendingInput == 1) 
						{
							params.addRule(RelativeLayout.BELOW, pendingInputId);
						} 
						else if (inputAtTop == 1) 
						{
							params.addRule(RelativeLayout.BELOW, inputId);
						}
						params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						params.setMargins(sideMargin, rowTopMargin, 0, 0);
						// Repeatable keys get a long click listener
						if (buttonCodes[i] == 33 || buttonCodes[i] == 34 || buttonCodes[i] == 47 || buttonCodes[i] == 48 || buttonCodes[i] == 14 || buttonCodes[i] == 25 || buttonCodes[i] == 39 || buttonCodes[i] == 46) 
						{
							// Long-press repeat goes only to these codes and only below the first
							// row, since the k == 0 branch skips this.
							buttons[j].setOnLongClickListener(repeatLongClickListener);
							buttons[j].setOnTouchListener(repeatTouchListener);
						}
					}
					buttons[j].setLayoutParams(params);
					// themeMode 0 is light and 1 dark; other values leave the button unstyled.
					if (themeMode == 0) 
					{
						styleButton(buttons[j], buttonCodes[i]);
					} 
					else if (themeMode == 1)
					{
						styleButtonDark(buttons[j], buttonCodes[i]);
					}
					buttons[j].setOnClickListener(buttonClickListener);
					// Remembered so a text field on a later row can sit below it.
					lastRowButtonId = buttons[j].getId();
					buttonLayout.addView(buttons[j]);
					i++;
					j++;
				} 
				else 
				{
					// A blank, a spacer or a cell past the end still uses up the cell, keeping
					// later cells in their columns.
					i++;
				}
				// Center column
				if (i < buttonCount && buttonCodes[i] != 400 && buttonCodes[i] != 500) 
				{
					buttons[j] = new Button(this);
					buttons[j].setId(j + 1000);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
					if (k == 0)
					{
						// The first-row center ignores the computed rowTopMargin and uses
						// topMargin like the rest of the first row.
						layoutButtonRows(i);
						params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						params.addRule(RelativeLayout.CENTER_HORIZONTAL);
						params.setMargins(0, topMargin, 0, 0);
					} 
					else 
					{
						layoutButtonRows(i);
						if (pendingInput != 1 && inputAtTop != 1) 
						{
							// For the center cell rowOffset is 2, so with a full row above it
							// anchors at 1004 - 2 = 1002, the same button as the left cell;
							// CENTER_HORIZONTAL sets its column.
							params.addRule(RelativeLayout.BELOW, buttons[j].getId() - rowOffset);
						} 
						else if (pendingInput == 1) 
						{
							params.addRule(RelativeLayout.BELOW, pendingInputId);
						} 
						else if (inputAtTop == 1) 
						{
							params.addRule(RelativeLayout.BELOW, inputId);
						}
						params.addRule(RelativeLayout.CENTER_HORIZONTAL);
						params.setMargins(0, rowTopMargin, 0, 0);
						// Repeatable keys get a long click listener
						if (buttonCodes[i] == 33 || buttonCodes[i] == 34 || buttonCodes[i] == 47 || buttonCodes[i] == 48 || buttonCodes[i] == 14 || buttonCodes[i] == 25 || buttonCodes[i] == 39 || buttonCodes[i] == 46) 
						{
							buttons[j].setOnLongClickListener(repeatLongClickListener);
							buttons[j].setOnTouchListener(repeatTouchListener);
						}
					}
					buttons[j].setLayoutParams(params);
					if (themeMode == 0) 
					{
						styleButton(buttons[j], buttonCodes[i]);
					} 
					else if (themeMode == 1)
					{
						styleButtonDark(buttons[j], buttonCodes[i]);
					}
					buttons[j].setOnClickListener(buttonClickListener);
					lastRowButtonId = buttons[j].getId();
					buttonLayout.addView(buttons[j]);
					i++;
					j++;
				} 
				else 
				{
					i++;
				}
				// Right column
				if (i < buttonCount && buttonCodes[i] != 400 && buttonCodes[i] != 500) 
				{
					buttons[j] = new Button(this);
					buttons[j].setId(j + 1000);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
					if (k == 0) 
					{
						layoutButtonRows(i);
						// When the text field is the first code, the first row's right button sits
						// below the field (id 3000) instead of at the top.
						if (addAtFirstRow != 1) 
						{
							params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						} 
						else 
						{
							params.addRule(RelativeLayout.BELOW, 3000);
						}
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						params.setMargins(0, topMargin, sideMargin, 0);
					} 
					else 
					{
						layoutButtonRows(i);
						if (pendingInput != 1 && inputAtTop != 1) 
						{
							// rowOffset 3 for the right cell again reaches 1002 in a full grid.
							params.addRule(RelativeLayout.BELOW, buttons[j].getId() - rowOffset);
						} 
						else 
						{
							if (pendingInput == 1) 
							{
								params.addRule(RelativeLayout.BELOW, pendingInputId);
							} 
							else if (inputAtTop == 1) 
							{
								params.addRule(RelativeLayout.BELOW, inputId);
							}
							// Once the right cell is placed, the row below the text field is done,
							// so the field flags are cleared.
							inputAtTop = 0;
							pendingInput = 0;
							pendingInputId = 0;
						}
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						params.setMargins(0, rowTopMargin, sideMargin, 0);
						// Repeatable keys get a long click listener
						if (buttonCodes[i] == 33 || buttonCodes[i] == 34 || buttonCodes[i] == 47 || buttonCodes[i] == 48 || buttonCodes[i] == 14 || buttonCodes[i] == 25 || buttonCodes[i] == 39 || buttonCodes[i] == 46) 
						{
							buttons[j].setOnLongClickListener(repeatLongClickListener);
							buttons[j].setOnTouchListener(repeatTouchListener);
						}
					}
					buttons[j].setLayoutParams(params);
					if (themeMode == 0) 
					{
						styleButton(buttons[j], buttonCodes[i]);
					} 
					else if (themeMode == 1)
					{
						styleButtonDark(buttons[j], buttonCodes[i]);
					}
					buttons[j].setOnClickListener(buttonClickListener);
					lastRowButtonId = buttons[j].getId();
					buttonLayout.addView(buttons[j]);
					i++;
					j++;
				} 
				else 
				{
					// An empty right cell also ends the row and clears the text field flags.
					i++;
					inputAtTop = 0;
					pendingInput = 0;
					pendingInputId = 0;
				}
			}
		}
	}

	/**
	 * Subtracts iconOffset from each int and returns the characters in reverse order; for example
	 * 135, 136 become 'A', 'B' and are returned as "BA".
	 */
	public String reverseDecodeChars(int[] chars) {
		int length = chars.length;
		int lengthMinusOne = length - 1;
		StringBuffer sb = new StringBuffer();
		sb.setLength(length);
		for (int i = 0; i < length; i++) {
			sb.setCharAt(i, (char) (chars[i] - iconOffset));
		}
		StringBuffer sb2 = new StringBuffer();
		sb2.setLength(length);
		for (int i = 0; i < length; i++) {
			sb2.setCharAt(i, sb.charAt(lengthMinusOne--));
		}
		return sb2.toString();
	}

	/**
	 * All three footer views use buttonClickListener; save and cancel fall through its id checks
	 * and only vibrate and animate the status icon.
	 */
	public void bindViews() 
	{
		statusImage = (ImageView) findViewById(R.id.imageButtonNew3);
		
		featureButton = (ImageButton) findViewById(R.id.featureDisplay);
		featureButton.setOnClickListener(buttonClickListener);
		
		saveButton = (Button) findViewById(R.id.savbtn);
		saveButton.setOnClickListener(buttonClickListener);
		
		cancelButton = (Button) findViewById(R.id.canbtn);
		cancelButton.setOnClickListener(buttonClickListener);
	}

	// Feature dialog
	void showFeatureDialog(final int theme) 
	{
		// Builds the all-features dialog on each call; dialogContext is set first because
		// showFeatures uses it for its animations.
		dialogContext = this;
		featureDialog = new Dialog(this);

		featureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		featureDialog.setContentView(R.layout.all_feature_dialog);		
		String featuresDescription = getResources().getString(R.string.featDesD);
		final MainActivity mainHelper = new MainActivity();
		featuresLayout = (LinearLayout) featureDialog.findViewById(R.id.features);
		Button canbtn = (Button) featureDialog.findViewById(R.id.canbtn);		
		
		featureDialog.setTitle(featuresDescription);
		// Themed after setContentView, as applyFeatureTheme looks views up inside the dialog.
		if (MainActivity.Settings.themeSetting.equals("1") || MainActivity.Settings.themeSetting.equals("2")) {
			applyFeatureTheme(1);
		} else if (MainActivity.Settings.themeSetting.equals("3") || MainActivity.Settings.themeSetting.equals("4")) {
			applyFeatureTheme(2);
		}

		final TextView pairingTxt4 = (TextView) featureDialog.findViewById(R.id.pairingTxt4);
		// Opens an email chooser whose subject is the app name and whose body comes from
		// MainActivity.getDeviceInfo.
		pairingTxt4.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				pairingTxt4.setBackgroundColor(android.R.color.transparent);
				Intent email = new Intent(Intent.ACTION_SEND);
				email.setType("plain/text");
				email.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
				email.putExtra(Intent.EXTRA_SUBJECT, CustomRemote.this.getResources().getString(R.string.app_name));
				email.putExtra(Intent.EXTRA_TEXT, mainHelper.getDeviceInfo(CustomRemote.this));
				CustomRemote.this.startActivity(Intent.createChooser(email, "Choose an Email client"));
			}
		});
		// Tints the text on press as touch feedback; returning false lets the click go through.
		pairingTxt4.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View view, MotionEvent event) 
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					pairingTxt4.setBackgroundColor(Color.parseColor("#778080FF"));
				}

				return false;
			}
		});
		ImageView pointingHand = (ImageView) featureDialog.findViewById(R.id.pointingHand);
		pointingHand.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_slow_y));
		// Shows the write-to-us texts after a delay
		showDelayedTexts(2500, 1);		
		// The dialog is 4 dp narrower and 32 dp shorter than the screen, e.g. 12 and 96 px at
		// density 3.
		float scale = context.getResources().getDisplayMetrics().density;
		
		int widthMarginDp = 4;
		int heightMarginDp = 32;		
		
		int widthMargin = (int) (widthMarginDp * scale);
		int heightMargin = (int) (heightMarginDp * scale);
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		lp.copyFrom(featureDialog.getWindow().getAttributes());
		lp.width = display.getWidth() - widthMargin;
		lp.height = display.getHeight() - heightMargin;

		featureDialog.getWindow().setAttributes(lp);
		TextView info = (TextView) featureDialog.findViewById(R.id.info);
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
		// The twelve icons cycle through three bounce animations.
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
		info.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadein_slow));

		// The question icon replays the feature list animation.
		questionButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{				
				showFeatures();
			}
		});
		ImageButton helpButton = (ImageButton) featureDialog.findViewById(R.id.help);
		helpButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadein_slow));
		helpButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(context, About.class);
				context.startActivity(intent);
			}
		});
		// Closing records that the first-run dialog was seen and stores the current version code,
		// which stays 0 if the package lookup fails.
		canbtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(CustomRemote.this);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("firstTimeInstallDetection", "1");
				editor.commit();
				int versionCode = 0;
				try 
				{
					versionCode = CustomRemote.this.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				} 
				catch (PackageManager.NameNotFoundException e) 
				{
				}
				editor.putString("versionDetection", String.valueOf(versionCode));
				editor.commit();
				featureDialog.dismiss();
				int value = theme;
				if (!MainActivity.Settings.vibratorSetting.equals("2")) 
				{
					vibrator.vibrate(80L);
				}
			}
		});
		featureDialog.show();
	}

	/**
	 * Chooses the UI language before the layout inflates. firstTimeInstallDetection "0" reapplies
	 * preference defaults and uses the system language; otherwise manualLangSelection decides,
	 * where 100, the default, means system and 0 to 28 map to fixed codes. Any other number leaves
	 * lang null and new Locale(null) throws NullPointerException; non-numeric stored values throw
	 * NumberFormatException.
	 */
	public void applyLanguage() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		int firstTimeDetector = Integer.valueOf(prefs.getString("firstTimeInstallDetection", "2"));
		String lang = null;
		if (firstTimeDetector == 0) {
			PreferenceManager.setDefaultValues(this, R.xml.preference_settings, true);

			Locale locale = Locale.getDefault();
			lang = locale.getLanguage();
		} else {
			int value = Integer.parseInt(prefs.getString("manualLangSelection", "100"));

			if (value == 100) {
				Locale locale = Locale.getDefault();
				lang = locale.getLanguage();
			} else {
				if (value == 0) {
					lang = "ar"; // Arabic
				} else if (value == 1) {
					lang = "ca"; // Catalan
				} else if (value == 2) {
					lang = "zh";
				} else if (value == 3) {
					lang = "cs"; // czech
				} else if (value == 4) {
					lang = "da"; // danish
				} else if (value == 5) {
					lang = "de"; // german
				} else if (value == 6) {
					lang = "en";
				} else if (value == 7) {
					lang = "el"; // Greek
				} else if (value == 8) {
					lang = "es"; // spanish
				} else if (value == 9) {
					lang = "fi"; // finnish
				} else if (value == 10) {
					lang = "fr"; // french
				} else if (value == 11) {
					lang = "iw"; // hebrew
				} else if (value == 12) {
					lang = "hu"; // hungarian
				} else if (value == 13) {
					lang = "it"; // italian
				} else if (value == 14) {
					lang = "ja";
				} else if (value == 15) {
					lang = "ko";
				} else if (value == 16) {
					lang = "nl"; // dutch
				} else if (value == 17) {
					lang = "no"; // norwegian
				} else if (value == 18) {
					lang = "pl"; // polish
				} else if (value == 19) {
					lang = "pt"; // portuguese
				} else if (value == 20) {
					lang = "ru"; // russian
				} else if (value == 21) {
					lang = "sv";
				} else if (value == 22) {
					lang = "sl";
				} else if (value == 23) {
					lang = "sr"; // serbian
				} else if (value == 24) {
					lang = "ta"; // tamil
				} else if (value == 25) {
					lang = "te";
				} else if (value == 26) {
					lang = "th"; // thai
				} else if (value == 27) {
					lang = "tr"; // turkish
				} else if (value == 28) {
					lang = "uk"; // ukrainian
				}
			}
		}

		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration tempconfig = new Configuration();
		tempconfig.locale = locale;
		// Updates the base context's resources so strings and layouts loaded afterwards use the
		// chosen locale.
		getBaseContext().getResources().updateConfiguration(tempconfig, getBaseContext().getResources().getDisplayMetrics());
	}

	/**
	 * Computes the dp-based paddings and margins and colors the screen chrome, mode 0 light and 1
	 * dark; it must run before buildButtons, which styles buttons with these sizes. Other modes
	 * leave statusColor 0, a transparent status bar.
	 */
	public void applyTheme(int mode) 
	{
		int statusColor = 0;
		float density = getResources().getDisplayMetrics().density;
		// At density 2 smallPadding is 28 px, widePadding 84, tallPadding 40, emsPaddingX 53 and
		// emsPaddingY 51; the casts truncate.
		smallPadding = (int) (14.0F * density);
		mediumPadding = (int) (28.0F * density);
		smallMargin = (int) (8.0F * density);
		sideMargin = (int) (10.0F * density);
		topMargin = (int) (2.0F * density);
		widePadding = (int) (42.0F * density);
		tallPadding = (int) (20.0F * density);
		emsPaddingX = (int) (26.5 * density);
		emsPaddingY = (int) (density * 25.5);
		View view1 = findViewById(R.id.view1);
		View view3 = findViewById(R.id.view3);
		RelativeLayout footer = (RelativeLayout) findViewById(R.id.tableFooter);
		customLayout = (LinearLayout) findViewById(R.id.customRem);
		ImageButton featureDisplay = (ImageButton) findViewById(R.id.featureDisplay);
		TextView MedButtonSS = (TextView) findViewById(R.id.MedButtonSS);
		ImageButton textButton = (ImageButton) findViewById(R.id.textButtonSS);
		Button savbtn = (Button) findViewById(R.id.savbtn);
		Button canbtn = (Button) findViewById(R.id.canbtn);
		if (mode == 0) 
		{
			statusColor = Color.parseColor("#008577");
			customLayout.setBackgroundColor(Color.parseColor("#EBF1F5"));
			footer.setBackgroundColor(Color.parseColor("#FFFFFF"));
			featureDisplay.setImageResource(R.drawable.info1_white);
			MedButtonSS.setTextColor(Color.parseColor("#7D7D7D"));
			savbtn.setTextColor(Color.parseColor("#7D7D7D"));
			canbtn.setTextColor(Color.parseColor("#7D7D7D"));
			textButton.setImageResource(R.drawable.noti_grey);
			view1.setBackgroundColor(Color.parseColor("#D0D0D0"));
			view3.setBackgroundColor(Color.parseColor("#D0D0D0"));
		} 
		else if (mode == 1) 
		{
			statusColor = Color.parseColor("#1C1C1C");
			customLayout.setBackgroundColor(Color.parseColor("#1C1C1C"));
			footer.setBackgroundColor(Color.parseColor("#1C1C1C"));
			featureDisplay.setImageResource(R.drawable.info1_black);
			MedButtonSS.setTextColor(Color.parseColor("#9D9D9D"));
			savbtn.setTextColor(Color.parseColor("#9D9D9D"));
			canbtn.setTextColor(Color.parseColor("#9D9D9D"));
			textButton.setImageResource(R.drawable.noti_grey);
			view1.setBackgroundColor(Color.parseColor("#444444"));
			view3.setBackgroundColor(Color.parseColor("#444444"));
		}
		// Status bar coloring exists from Lollipop on; the translucent flag is cleared so the
		// color shows.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(statusColor);
		}
	}

	/**
	 * Re-reads the side-key setting on every key event, so a change made in settings takes effect
	 * at once; "2" turns the mapping off.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		MainActivity.Settings.sideKeyVolumeSetting = PreferenceManager.getDefaultSharedPreferences(this).getString("sideKeyVolCntrl_on_off", "");

		// Side volume keys control the TV volume unless disabled
		if (MainActivity.Settings.sideKeyVolumeSetting != null && !MainActivity.Settings.sideKeyVolumeSetting.equals("2") && event.getAction() == KeyEvent.ACTION_DOWN) 
		{
			// Only the down event is mapped, sending code 47 or 48; returning true keeps the
			// phone's own volume unchanged, while up events fall through to the default handling.
			if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) 
			{
				mainActivity.sendKey("47", context);
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) 
			{
				mainActivity.sendKey("48", context);
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Callers treat 0 as no connection; when the state-based check gives 0 the type-based check is
	 * asked as well.
	 */
	public int getAdStatus() 
	{
		NetworkHelper networkHelper = new NetworkHelper(context);
		int adStatus = networkHelper.getNetworkTypeByState();
		if (adStatus == 0)
		{
			adStatus = networkHelper.getNetworkType();
		}
		return adStatus;
	}

	/**
	 * code must be 10 to 49. The icon arrays built in onCreate have 40 entries, one for each label
	 * from index 10 on.
	 */
	int getLightIcon(int code) 
	{
		// Example: code 49, YELLOW, reads entry 39, the last of the 40.
		return MainActivity.Settings.lightIcons[code - 10];
	}

	/**
	 * Same code - 10 offset into the dark icon table.
	 */
	int getDarkIcon(int code) 
	{
		return MainActivity.Settings.darkIcons[code - 10];
	}

	/**
	 * Returns the native ad unit id cached under OtherNativeIdPref; on the first call it builds it
	 * by running the stored int table through reverseDecodeChars and then decodeBase64, and saves
	 * the result so later calls skip that work.
	 */
	public String getNativeAdId() 
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		String adIds = prefs.getString("OtherNativeIdPref", "notSetYet");
		if (adIds.equals("notSetYet")) 
		{
			int[] adIdCodes = new int[] { 0x83, 0x8f, 0x9a, 0x93, 0xbe, 0x9f, 0xb0, 0x93, 0x77, 0xa9, 0x9a, 0x94, 0x7a, 0x8f, 0xc0, 0x92, 0x77, 0x97, 0x9a, 0x94, 0x79, 0xa9, 0xb0, 0x93, 0x7a, 0x9b, 0xc0, 0x94, 0x78,
					0xa9, 0x9a, 0x95, 0x78, 0x9b, 0xb0, 0x94, 0x76, 0x76, 0xaf, 0x9f, 0x77, 0x88, 0x9e, 0x92, 0xbd, 0x88, 0x9e, 0x9f, 0xba, 0x8b, 0x78, 0x9f };
			adIds = decodeBase64(reverseDecodeChars(adIdCodes));
			editor.putString("OtherNativeIdPref", adIds);
			editor.commit();
			System.out.println("Inside................");
		}		
		return adIds;
	}

	/**
	 * Requests a native ad with muted video; on success the old ad is destroyed and the new one
	 * inflated, bound and shown in adPlaceholder, and on failure the reload timer stops, the
	 * placeholder hides and the banner takes over.
	 */
	public void loadNativeAd() 
	{
		AdLoader.Builder builder = new AdLoader.Builder(context, getNativeAdId());
		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() 
		{
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) 
			{
				int smallNativeLayout;
				// Settings 1 and 2 use the white layout, 3 to 5 the black one.
				if (MainActivity.Settings.themeSetting.equals("1") || MainActivity.Settings.themeSetting.equals("2")) 
				{
					smallNativeLayout = R.layout.ad_native_small_white;
				} 
				else if (MainActivity.Settings.themeSetting.equals("3") || MainActivity.Settings.themeSetting.equals("4") || MainActivity.Settings.themeSetting.equals("5")) 
				{
					smallNativeLayout = R.layout.ad_native_small_black;
				} 
				else 
				{
					smallNativeLayout = 0;
				}
				// Destroy the old ad before showing the new one
				if (currentNativeAd != null) 
				{
					currentNativeAd.destroy();
				}
				currentNativeAd = nativeAd;
				UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(smallNativeLayout, null);
				bindNativeAd(nativeAd, adView);
				// Clears the previous ad view so only one is shown.
				adPlaceholder.removeAllViews();
				adPlaceholder.addView(adView);
				adPlaceholder.setVisibility(View.VISIBLE);			
			}
		});
		VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
		NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
		builder.withNativeAdOptions(adOptions);
		AdListener adListener = new AdListener() 
		{
			@Override
			public void onAdFailedToLoad(int errorCode) 
			{
				// Fall back to the banner ad
				if (adTimer != null) {
					// Stops a pending reload so the native loop ends once the banner takes over.
					adTimer.cancel();
				}
				adPlaceholder.setVisibility(View.GONE);
				loadBannerAd();
			}
		};
		builder.withAdListener(adListener).build().loadAd(new AdRequest.Builder().build());
	}

	/**
	 * loadAd returns at once and its callbacks arrive later on the main thread, so the listener
	 * set at the end still receives them.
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
				// A banner load hides the native slot, stops the native reload timer and slides
				// the banner in.
				adPlaceholder.setVisibility(View.GONE);
				if (adTimer != null) 
				{
					adTimer.cancel();
				}
				adView.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(CustomRemote.this, R.anim.slip_from_down);
				adView.startAnimation(animation);
				super.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) 
			{
				// Retry a limited number of times while a network is available
				adFailCount++;
				// Retries with the same request while adFailCount is within maxAdRetries and a
				// network exists; with a limit of 3 the first three failures retry and later ones
				// do not. adFailCount is not reset here, so the limit covers the activity's life.
				if (adFailCount <= MainActivity.Settings.maxAdRetries && getAdStatus() != 0) 
				{
					adView.loadAd(adRequest);
				}
			}
		};
		adView.setAdListener(adListener);
	}

	// Adds a button before the add and delete buttons of the custom remote
	public int[] saveCustomRemote(int addedButtonPosition) {
		// Adds code addedButtonPosition to row 0 just before the trailing add (381) and delete
		// (382) codes. "Custom Remote;1;2;381;382;#" splits into the name, four codes and a final
		// "#" field, so the codes are fields 1 to length - 2; the default "NULL" gives one field
		// and a negative array size, and remoteRows must already exist from parseLayout.
		String[] splittedCurrentRemote = prefs.getString("customRemoteData", "NULL").split(";");
		int[] tempRow0 = new int[splittedCurrentRemote.length - 2];
		int n = 0;
		remoteRows[0] = tempRow0;
		int fieldIndex = 1, codeIndex = 0;
		while (fieldIndex < splittedCurrentRemote.length - 1) {
			remoteRows[0][codeIndex] = Integer.parseInt(splittedCurrentRemote[fieldIndex]);
			fieldIndex++;
			codeIndex++;
		}
		String storedString = "Custom Remote;";
		int[] newCodes = new int[remoteRows[0].length + 1];
		// Copies all but the last code, then the slot of 381 is overwritten; adding 22 to 1, 2,
		// 381, 382 gives 1, 2, 22, 381, 382.
		for (int i = 0; i < remoteRows[0].length - 1; i++) {
			System.out.println("--->" + remoteRows[0][i]);
			newCodes[i] = remoteRows[0][i];
		}
		newCodes[remoteRows[0].length - 2] = addedButtonPosition;
		newCodes[remoteRows[0].length - 1] = 381;
		newCodes[remoteRows[0].length] = 382;
		for (; n < newCodes.length; n++) {
			System.out.println("<--->" + newCodes[n]);
			storedString = storedString + newCodes[n] + ";";
		}
		// Writes back row 0 alone, so further '#' rows in the old string are not kept.
		String finalString = storedString + "#";
		System.out.println("--->" + finalString);
		// commit writes synchronously, so the stored layout matches the returned codes before the
		// redraw.
		prefsEditor.putString("customRemoteData", finalString);
		prefsEditor.commit();
		return newCodes;
	}

	// Removing button from custom remote
	public int[] removeRemoteButton(int position) {
		// Drops the position-th shown button from row 0 and stores the result in the same one-row
		// format saveCustomRemote writes, reading the stored string the same way.
		String[] splittedCurrentRemote = prefs.getString("customRemoteData", "NULL").split(";");
		int[] tempRow0 = new int[splittedCurrentRemote.length - 2];
		int n = 0;
		remoteRows[0] = tempRow0;
		int fieldIndex = 1, codeIndex = 0;
		while (fieldIndex < splittedCurrentRemote.length - 1) {
			remoteRows[0][codeIndex] = Integer.parseInt(splittedCurrentRemote[fieldIndex]);
			fieldIndex++;
			codeIndex++;
		}
		String storedString = "Custom Remote;";
		// One code fewer. position counts the shown buttons only, so the blanks, spacers and rows
		// (400 and up) are always copied and the position-th shown button is left out.
		int[] newCodes = new int[remoteRows[0].length - 1];
		int p = 0, v = 0;
		for (int i = 0; i < remoteRows[0].length; i++) {
			// Short-circuit means v only counts codes below 400; 1, 400, 2, 381, 382 with position
			// 1 drops the 2 and keeps 1, 400, 381, 382. position must be below that count, or the
			// last copy overruns newCodes.
			if (remoteRows[0][i] >= 400 || v++ != position) {
				newCodes[p] = remoteRows[0][i];
				p++;
			}
		}
		for (; n < newCodes.length; n++) {
			storedString = storedString + newCodes[n] + ";";
		}
		String finalString = storedString + "#";
		prefsEditor.putString("customRemoteData", finalString);
		prefsEditor.commit();
		return newCodes;
	}	

	/**
	 * Single entry point for ads; the native load falls back to the banner on failure.
	 */
	public void startAds() 
	{		
		loadNativeAd();
	}

	/**
	 * Used when no connection is found at start: off the main thread it turns Wi-Fi on if it is
	 * off and polls every wifiWaitMillis until a network appears or the activity finishes, then
	 * starts ads on the main thread. If Wi-Fi is already on it returns at once and ads still
	 * start.
	 */
	@SuppressLint("NewApi")
	public void checkWifiAndLoad() 
	{
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() 
		{
			int isLoadable = 0;

			@Override
			protected Void doInBackground(Void... params) 
			{
				try 
				{
					WifiManager wifi = (WifiManager) context.getSystemService(WIFI_SERVICE);
					if (!wifi.isWifiEnabled()) 
					{
						// Needs the change-Wi-Fi permission; where the platform refuses the
						// toggle, the loop waits for some other connection.
						wifi.setWifiEnabled(true);
						// Wait until a network is available
						do 
						{
							Thread.sleep(wifiWaitMillis);
						} while (getAdStatus() == 0 && !isFinishing());
						isLoadable = 1;
						return null;
					}
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void res) 
			{
				// Skips loading when the screen closed during the wait.
				if (!isFinishing()) 
				{
					int loadable = isLoadable;
					startAds();
				}
			}
		};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		} 
		else 
		{
			task.execute((Void[]) null);
		}
	}

	/**
	 * The first press releases the ad timer and native ad, then goes back; a press while
	 * backPressCount is 1 only resets the count.
	 */
	@Override
	public void onBackPressed() 
	{
		if (backPressCount == 0) 
		{
			if (adTimer != null) {
				adTimer.cancel();
			}
			if (currentNativeAd != null) {
				currentNativeAd.destroy();
			}
			backPressCount = 1;
			super.onBackPressed();
		} else if (backPressCount == 1) {
			backPressCount = 0;
		}
	}

	/**
	 * Order matters: language before setContentView so the layout inflates localized, icon tables
	 * and applyTheme before buildButtons, which reads them, and window and mainLayout before
	 * setFullScreen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		applyLanguage();
		setContentView(R.layout.custom_remote);

		context = this;

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();

		// Button icons for the light theme
		MainActivity.Settings.lightIcons = new int[] { R.drawable.threed_w,
		R.drawable.aspect_w,
		R.drawable.backward_w,
		R.drawable.bluee,
		R.drawable.down_w,
		R.drawable.eject_w,
		R.drawable.input_w,
		R.drawable.exit_w,
		R.drawable.freeze_w,
		R.drawable.forward_w,
		R.drawable.greenn,
		R.drawable.guide_w,
		R.drawable.home_w,
		R.drawable.info_w,
		R.drawable.smart_w,
		R.drawable.left_w,
		R.drawable.menu_w,
		R.drawable.mute_w,
		R.drawable.next_w,
		R.drawable.play_w,
		R.drawable.pause_w,
		R.drawable.power,
		R.drawable.previous_w,
		R.drawable.prog_up_w,
		R.drawable.prog_down_w,
		R.drawable.qmenu_w,
		R.drawable.record,
		R.drawable.redd,
		R.drawable.return_w,
		R.drawable.right_w,
		R.drawable.sleep_w,
		R.drawable.stop_w,
		R.drawable.smart_w,
		R.drawable.swap_w,
		R.drawable.subtitle_w,
		R.drawable.text_w,
		R.drawable.up_w,
		R.drawable.vol_plus_w,
		R.drawable.vol_minus_w,
		R.drawable.yelloww
				};

		// Button icons for the dark theme
		MainActivity.Settings.darkIcons = new int[] { R.drawable.threed_b,
		R.drawable.aspect_b,
		R.drawable.backward_b,
		R.drawable.bluee,
		R.drawable.down_b,
		R.drawable.eject_b,
		R.drawable.input_b,
		R.drawable.exit_b,
		R.drawable.freeze_b,
		R.drawable.forward_b,
		R.drawable.greenn,
		R.drawable.guide_b,
		R.drawable.home_b,
		R.drawable.info_b,
		R.drawable.smart_b,
		R.drawable.left_b,
		R.drawable.menu_b,
		R.drawable.mute_b,
		R.drawable.next_b,
		R.drawable.play_b,
		R.drawable.pause_b,
		R.drawable.power,
		R.drawable.previous_b,
		R.drawable.prog_up_b,
		R.drawable.prog_down_b,
		R.drawable.qmenu_b,
		R.drawable.record,
		R.drawable.redd,
		R.drawable.return_b,
		R.drawable.right_b,
		R.drawable.sleep_b,
		R.drawable.stop_b,
		R.drawable.smart_b,
		R.drawable.swap_b,
		R.drawable.subtitle_b,
		R.drawable.text_b,
		R.drawable.up_b,
		R.drawable.vol_plus_b,
		R.drawable.vol_minus_b,
		R.drawable.yelloww
				};

		// Fetch theme infos
		Bundle extras = getIntent().getExtras();
		if (extras != null) 
		{
			// The caller passes the theme as a string under "key", e.g. "0" for light; extras
			// without that key make parseInt throw NumberFormatException.
			themeMode = Integer.parseInt(extras.getString("key"));
		}
		applyTheme(themeMode);
		remoteActivity = new MainActivity();
		adPlaceholder = (TableRow) findViewById(R.id.fl_adplaceholder);
		// Ads start at once when a network exists; otherwise checkWifiAndLoad waits for one.
		if (getAdStatus() != 0 && !isFinishing()) // network available
		{
			startAds();
		} 
		else if (!isFinishing()) 
		{
			checkWifiAndLoad();
		}

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		mainActivity = new MainActivity();
		window = getWindow();

		mainLayout = (RelativeLayout) findViewById(R.id.relativeLayout);

		// Lets the first onResume skip reapplying full screen, which is done just below.
		firstRun = 1;
		new MainActivity.Settings();
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		MainActivity.Settings.fullScreenSetting = sharedPreferences.getString("full_screen_on_off", "");
		MainActivity.Settings.vibratorSetting = sharedPreferences.getString("vibrator_on_off", "");
		MainActivity.Settings.sideKeyVolumeSetting = sharedPreferences.getString("sideKeyVolCntrl_on_off", "");
		MainActivity.Settings.notificationShortcutSetting = sharedPreferences.getString("notiShort_on_off", "NULL");
		if (MainActivity.Settings.fullScreenSetting.equals("1")) 
		{
			setFullScreen(true);
		} 
		else 
		{
			setFullScreen(false);
		}
		ImageView statusView = (ImageView) findViewById(R.id.imageButtonNew3);
		// True for every style but 2, so ok3 appears only when statusIconStyle is 2.
		if (MainActivity.Settings.statusIconStyle == 1 || MainActivity.Settings.statusIconStyle != 2) 
		{
			statusView.setImageResource(R.drawable.ok1);
		} 
		else 
		{			
			statusView.setImageResource(R.drawable.ok3);
		}
		bindViews();

		selectRemoteMessage = getResources().getString(R.string.selRemoteMsg);
		deleteRemoteMessage = getResources().getString(R.string.delRemoteMsg);
		cancelMessage = getResources().getString(R.string.myCancelS);
		saveMessage = getResources().getString(R.string.mySaveMsg);
		addRemoteMessage = getResources().getString(R.string.addRemMsg);
		newRemoteNameMessage = getResources().getString(R.string.newRemNameMsg);
		remoteNameBlankMessage = getResources().getString(R.string.remNameBlankMsg);
		addRemoteButtonMessage = getResources().getString(R.string.addRemBtnMsg);
		newRemoteCancelledMessage = getResources().getString(R.string.newRemCancldMsg);
		remoteSaveSuccessMessage = getResources().getString(R.string.remSaveSuccessMsg);
		minOneButtonMessage = getResources().getString(R.string.minOneBtnMsg);
		customRemoteGuideMessage = getResources().getString(R.string.cusRemoteGuideMsg);
		maxButtonLimitMessage = getResources().getString(R.string.maxBtnLimitMsg);
		blankButtonMessage = getResources().getString(R.string.blankBtnMsg);
		verticalSpaceMessage = getResources().getString(R.string.verticalSpaceMsg);
		selectRemoteButtonMessage = getResources().getString(R.string.selRemoteBtnMsg);
		deleteRemoteSuccessMessage = getResources().getString(R.string.delRemSuccessMsg);
		notAllowedFirstRowMessage = getResources().getString(R.string.notAllowedInFirstRowMsg);
		onlyOneAbcdRowMessage = getResources().getString(R.string.onlyOneAbcdRowMsg);
		onlyOneTextRowMessage = getResources().getString(R.string.onlyOneTextRowMsg);
		inputTextHint = getResources().getString(R.string.inputTextHint);
		appName = getResources().getString(R.string.app_name);
		notificationTitle = getResources().getString(R.string.notititle);
		presentStatus = getResources().getString(R.string.presentStatus);
		notPresentStatus = getResources().getString(R.string.notPresentStatus);
		settingsTitle = getResources().getString(R.string.title_activity_settings);
		newName = getResources().getString(R.string.new1);

		// readAgain true applies the XML defaults to any preference not yet set and keeps values
		// already set.
		PreferenceManager.setDefaultValues(this, R.xml.preference_settings, true);

		// The default "NULL" has no '#', so parseLayout yields no rows and no buttons are built.
		customRemoteData = sharedPreferences.getString("customRemoteData", "NULL");

		if (MainActivity.Settings.notificationShortcutSetting != null && MainActivity.Settings.notificationShortcutSetting.equals("1")) 
		{
			// Notification id 0, not ongoing.
			showNotification(R.drawable.noti, appName, notificationTitle + "...", 0, 0);
		}
		parseLayout(customRemoteData);
		// Only row 0 is drawn.
		if (remoteRows != null && Integer.valueOf("0") >= 0 && remoteRows.length != 0) 
		{
			buildButtons(remoteRows[Integer.valueOf("0")]);
		}
		enterAnimation = AnimationUtils.loadAnimation(context, R.anim.emitting_from_top_left);
		enterAnimation.setAnimationListener(new Animation.AnimationListener() 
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
			}
		});
		// exitAnimation finishes the activity when it ends.
		exitAnimation = AnimationUtils.loadAnimation(context, R.anim.emitting_from_top_left_back);
		exitAnimation.setAnimationListener(new Animation.AnimationListener() 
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
		getMenuInflater().inflate(R.menu.main, menu);
		// readAgain false applies preference defaults only if they were never applied before.
		PreferenceManager.setDefaultValues(this, R.xml.preference_settings, false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{		
		new MainActivity();
		// Menu handling is shared through MainActivity's static handleOptionsItem.
		return MainActivity.handleOptionsItem(item, this);
	}	

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Skip the first resume, full screen was already applied in onCreate
		if (firstRun != 1) 
		{
			// Reapplies the current MainActivity.Settings.fullScreenSetting on every resume after
			// the first.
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
			firstRun = 0;
		}
	}

	@Override
	public void onStart() 
	{
		super.onStart();
		// Start and stop reports pair up so Google Analytics can track time on this screen.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() 
	{
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	// Reloads the native ad when the timer runs out
	@Override
	protected void onDestroy() 
	{
		// A rotation destroys the screen without onBackPressed, so the ad timer and native ad
		// are released here too.
		if (adTimer != null) {
			adTimer.cancel();
		}
		if (currentNativeAd != null) {
			currentNativeAd.destroy();
		}
		// super.onDestroy runs last, after the ad resources are released.
		super.onDestroy();
	}

	/**
	 * A countdown whose ticks are ignored; when it runs out it loads a new native ad, which starts
	 * a new timer through bindNativeAd, giving a reload about every adTimeoutMillis.
	 */
	public class AdTimer extends CountDownTimer 
	{
		public AdTimer(long millisInFuture, long interval) 
		{
			super(millisInFuture, interval);
		}

		@Override
		public void onFinish() 
		{
			// No reload once the activity is finishing.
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

	// Sends the code repeatedly while the key is held down
	public class KeyRepeatTask extends AsyncTask<String, String, String> 
	{
		/**
		 * Loops on the background thread while touchDown is 1, sending through sendCommand and
		 * sleeping repeatDelay ms each time; at 60 ms a one-second hold sends about 16 times. The
		 * touch listener sets touchDown to 1 on press, before the long click starts this task, and
		 * release sets 0, which ends the loop.
		 */
		protected String sendRepeatedly(String... myCode) 
		{
			String myKey = myCode[0];
			while (true)
			{
				if (touchDown == 1)
				{
					sendCommand(myKey, context);
					System.out.println("executing code ...");
					try 
					{
						Thread.sleep(repeatDelay);
					} 
					catch (InterruptedException e) 
					{
					}
				} 
				else if (touchDown == 0)
				{
					break;
				}
			}
			return "ok";
		}

		/**
		 * Empty hooks; onPostExecute and onProgressUpdate route to them.
		 */
		protected void onResult(String result) 
		{
		}

		protected void onProgress(String... progress) 
		{
		}

		@Override
		protected String doInBackground(String... myCode) 
		{
			// Runs off the main thread; sendCommand hops back to the main thread for each send.
			return sendRepeatedly(myCode);
		}

		@Override
		protected void onPostExecute(String result) 
		{
			onResult(result);
		}

		@Override
		protected void onPreExecute() 
		{
		}

		@Override
		protected void onProgressUpdate(String... progress) 
		{
			onProgress(progress);
		}
	}
}
