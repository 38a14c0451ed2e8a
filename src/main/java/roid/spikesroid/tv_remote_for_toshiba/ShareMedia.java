package roid.spikesroid.tv_remote_for_toshiba;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class ShareMedia extends Activity {

	public class ShakeTimer extends CountDownTimer {

		public ShakeTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			// Ends the one-second shake debounce window set in onShake.
			shakeFlag = 0;
			System.out.println("shakeTimerFlag EXPIRED...");
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	public class FlagResetTimer extends CountDownTimer {

		public FlagResetTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			// Re-enables clip navigation once the countdown runs out.
			clipNavReady = 1;
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	class ImageRowHolder {
		ImageView frameView;
		ImageView overlayView;
		ImageView iconView;
		TextView labelView;
		int rowIndex;
	}

	public class RetryTimer extends CountDownTimer {

		public RetryTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			// The retry is skipped once the activity is finishing, so no reconnection is attempted
			// after the screen closes.
			if (!isFinishing()) {
				retryConnect(context);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	public class ActionTimer extends CountDownTimer {

		public ActionTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			// Same guard as the retry timer: no ad is loaded for an activity that is closing.
			if (!isFinishing()) {
				loadNativeAd();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	// Serves the given file to incoming socket connections until the server socket closes
	public class DataServerTask extends AsyncTask {

		protected Void runServer(String... paramVarArgs) {
			String FileURI = paramVarArgs[0];
			File fileRead = new File(FileURI);

			serverSocket = null;

			try {
				// Listens on serverPort (10043 unless changed); if the port is already bound the
				// IOException is caught and the task returns.
				serverSocket = new ServerSocket(serverPort);
				// accept() blocks until a client connects, and each connection is handed to
				// sendSoapAsync with the same file path. The loop ends only when accept throws,
				// for example when serverSocket is closed from elsewhere.
				while (serverSocket != null) {
					acceptedSocket = serverSocket.accept();
					sendSoapAsync(acceptedSocket, FileURI);
				}
				System.out.println(">> Error: serverSocket was null <<");
			} catch (IOException ie) {
				System.out.println("Data Server error....");
			}
			System.out.println("Server closed gracefully....");
			return null;
		}

		protected void onServerDone(Void paramVoid) {
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// Inputs arrive as an Object array from the raw AsyncTask; the cast assumes the caller
			// passed String arguments, with the file path first.
			return runServer((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onServerDone((Void) result);
		}
	}

	public class BottomBarHideTimer extends CountDownTimer {

		public BottomBarHideTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			// Flags.count greater than zero keeps the bottom bar up; the timer then replaces
			// itself with a fresh 4 s timer and checks again when that one finishes.
			if (Flags.count == 0) {
				controlsLayout3.setVisibility(View.GONE);
			} else {
				volumeHideTimer = new BottomBarHideTimer(4000, 1000);
				volumeHideTimer.start();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	public class OverlayHideTimer extends CountDownTimer {

		public OverlayHideTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			// Same rule as the bottom bar: the overlay is only hidden once Flags.count is 0,
			// otherwise a new 4 s timer is started.
			if (Flags.count == 0) {
				controlsLayout2.setVisibility(View.GONE);
			} else {
				hideOverlayTimer = new OverlayHideTimer(4000, 1000);
				hideOverlayTimer.start();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	public static class Flags {
		public static int count;
	}

	public static Map<String, Bitmap> thumbnailCache;
	public static Map<String, String> audioMimeTypes;
	public static Map<String, String> videoMimeTypes;
	MediaPlayer mediaPlayer;
	AudioManager audioManager;
	int maxVolume;
	String currentPath;
	int currentIndex;
	String currentTitle;
	Animation rotateAnimation;
	TextView volumeLevelText;
	ImageButton videoPlayButton;
	Bitmap albumBitmap;
	ImageView albumArtView;
	SeekBar progressSeekBar;
	TextView audioDurationText;
	TextView currentDurationLabel;
	LinearLayout controlsLayout3;
	VerticalSeekBar volumeSeekBar;
	ImageView thumbnailView;
	Cursor mediaCursor;
	String[] mediaPaths;
	String trackTitle;
	String trackArtist;
	String trackAlbum;
	String trackGenre;
	String trackYear;
	String trackDuration;
	String trackSize;
	String trackDate;
	String trackMimeType;
	TextView artistView;
	TextView albumView;
	TextView genreView;
	TextView titleText;
	ImageButton playButton;
	String[] fileNames;
	ImageView imagePreview;
	TextView currentImageNameText;
	TextView sizeText;
	TextView dateText;
	Dialog imageDialog;
	Dialog errorDialog;
	TextView errorTextView;
	ImageButton closeButton;
	CheckBox loopCheckBox;
	View adPlaceholderView;
	View adLoadingView;
	View adContainerView;
	boolean[] selectedItems;
	LinearLayout mediaTabsLayout;
	TableRow actionRow;
	Vibrator vibrator;
	ShakeDetector shakeDetector;
	String deviceName;
	String deviceIp;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	RelativeLayout browseBar;
	LinearLayout historyControlsLayout;
	LinearLayout controlsLayout;
	ImageButton prevButton;
	ImageButton nextButton;
	String controlUrl;
	String mediaUrl;
	Context context;
	GridView mediaGrid;
	adapter adapter;
	Bitmap defaultBitmap;
	NetworkHelper networkHelper;
	Socket clientSocket;
	ActionTimer progressTimer;
	VideoController adMediaContent;
	c_2 adRequest;
	RelativeLayout rootLayout;
	ImageButton playPauseButton2;
	TextView toolTip;
	String selectedFile;
	private UnifiedNativeAd nativeAd;
	Handler handler;
	byte[] imageData;
	ImageView thumbView;
	RandomAccessFile mediaFile;
	String currentDir;
	String[] durationParts;
	String clipDurationStr;
	TextView countdownText;
	ImageView bitmapView;
	ImageButton castButton;
	TextView infoView;
	RelativeLayout audioPanel;
	String[] itemNames;
	VideoView videoView;
	SeekBar seekBar;
	BitmapDrawable thumbnail;
	TextView videoDurationText;
	TextView currentDurationLabel2;
	LinearLayout controlsLayout2;
	VerticalSeekBar verticalVolumeBar;
	long duration;
	long currentPosition;
	String durationText;
	String currentTimeText;
	int mediaMode = 0;
	int selectedPosition = -1;
	int scrollState = 0;
	int firstVisible = 0;
	int visibleCount = 0;
	int itemCount = 0;
	int autoAdvance = 0;
	int seekFlag = 0;
	Handler handler2 = new Handler();
	int volumeProgress = 0;
	OverlayHideTimer hideOverlayTimer = null;
	BottomBarHideTimer volumeHideTimer = null;
	ScanTimer scanTimer = null;
	int skipCount = 0;
	long skipStepMs = 15000;

	private Runnable progressUpdater = new Runnable() {
		public void run() {
			currentPosition = formatPlayerPosition(mediaPlayer);

			// The time label is left unchanged once the reported position runs past the known
			// duration.
			if (currentPosition <= duration) {
				currentDurationLabel.setText(currentTimeText + " / ");
			}

			// Percent of the clip played, e.g. 45000 ms of 180000 ms gives round(0.25 * 100) = 25.
			// If duration is 0 the float division yields NaN or infinity rather than throwing.
			volumeProgress = Math.round(
					(float) currentPosition / duration * 100);
			progressSeekBar.setProgress(volumeProgress);
			if (mediaPlayer.isPlaying()) {
				// Reschedules itself every 100 ms only while playing, so a pause or end of track
				// stops the loop until something posts it again.
				handler2.postDelayed(this, 100);
			}
		}
	};

	private Runnable videoProgressUpdater = new Runnable() {
		public void run() {
			currentPosition = formatVideoPosition(videoView);
			currentDurationLabel2.setText(currentTimeText + " / ");

			volumeProgress = Math.round(
					(float) currentPosition / duration * 100);
			seekBar.setProgress(volumeProgress);
			if (videoView.isPlaying()) {
				// Video counterpart of the audio loop above; it stops itself as soon as the
				// VideoView reports it is not playing.
				handler2.postDelayed(this, 100);
			}
		}
	};

	int hideDelayMs = 6000;
	int volumeChanged = 0;
	int currentVolume = 0;
	Handler volumeHandler = new Handler();
	String searchText = "";
	boolean controlsEnabled = true;
	int selectedIndex = -1;
	Bitmap bitmapCover = null;
	int swipeStart = 0;
	int swipeThreshold = 350;
	int bufferFlag = 0;
	int pendingImageIndex = 0;
	int serverPort = 10043;
	String contentType = null;
	int rangeStart = 0;
	long contentLength = 0L;
	int rangeEnd = 0;
	BufferedInputStream inputStream = null;
	int pendingBytes = 0;
	ServerSocket serverSocket = null;
	Socket acceptedSocket = null;
	byte[] defaultCoverBytes = null;
	Bitmap defaultCover = null;
	String requestXml = null;
	String httpHeader = null;
	int thumbSize = 70;
	int selectedItemCount = 0;
	int lastIndex = 0;
	int highlightedFirst = 0;
	int visibleFirst = 0;
	int positionSnapshot = 0;
	int seekBarSnapshot = 0;
	int clipNoWatched = 0;
	int imageIndex = 0;
	int counter = 0;
	int retryCount = 0;
	int connectTimeout = 2000;
	int clientConnected = 0;
	int errorFlag = 0;
	int adDelayMs = 60000;
	int adLoaded = 0;
	int adShown = 0;
	protected AdView adView = null;
	int wifiWaitMs = 6000;
	int shakeEventCount = 0;
	int shakeFlag = 0;
	SensorManager sensorManager = null;
	int sortMode = 0;
	int columnCount = 2;
	int seekDirection = 0;
	String positionInfoRaw = "";
	int seekOffset = 0;
	int currentPage = 1;
	int seekedItemNo = 0;
	OutputStream clientOutputStream = null;
	int selectedCount = 0;
	int progressWidth = 0;
	int seekStepMs = 30000;
	long positionMs = 0L;
	int itemNo = 0;
	int seekMinutes = 0;
	int seekSeconds = 0;
	long delta = 0L;
	String seekTimeStr = null;
	long clipLength = 0L;
	int clipNoSelected = 1;
	int clipNavReady = 1;
	int autoPlayNext = 1;
	/**
	 * UPnP AVTransport SOAP body asking the renderer for its transport state; InstanceID is fixed
	 * at 0.
	 */
	String getTransportInfoSoap = "<?xml version=\"1.0\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body><m:GetTransportInfo xmlns:m=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">0</InstanceID></m:GetTransportInfo></SOAP-ENV:Body></SOAP-ENV:Envelope>";
	/**
	 * Same envelope shape as above but for GetPositionInfo, which reports the renderer's current
	 * playback position.
	 */
	String getPositionInfoSoap = "<?xml version=\"1.0\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body><m:GetPositionInfo xmlns:m=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">0</InstanceID></m:GetPositionInfo></SOAP-ENV:Body></SOAP-ENV:Envelope>";
	/**
	 * Pause request; unlike the two queries above it carries CRLF line breaks before and after the
	 * envelope.
	 */
	String pauseSoap = "<?xml version=\"1.0\"?>\r\n<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body><m:Pause xmlns:m=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">0</InstanceID></m:Pause></SOAP-ENV:Body></SOAP-ENV:Envelope>\r\n";

	private void populateNativeAd(UnifiedNativeAd paramnativeAd, UnifiedNativeAdView paramUnifiedNativeAdView) {
		paramUnifiedNativeAdView.setMediaView((MediaView) paramUnifiedNativeAdView.findViewById(R.id.ad_media));
		paramUnifiedNativeAdView.setHeadlineView(paramUnifiedNativeAdView.findViewById(R.id.ad_headline));
		paramUnifiedNativeAdView.setBodyView(paramUnifiedNativeAdView.findViewById(R.id.ad_body));
		paramUnifiedNativeAdView.setCallToActionView(paramUnifiedNativeAdView.findViewById(R.id.ad_call_to_action));
		paramUnifiedNativeAdView.setPriceView(paramUnifiedNativeAdView.findViewById(R.id.ad_price));
		paramUnifiedNativeAdView.setStarRatingView(paramUnifiedNativeAdView.findViewById(R.id.ad_stars));
		((TextView)paramUnifiedNativeAdView.getHeadlineView()).setText(paramnativeAd.getHeadline());

		// Optional assets that are absent are set to INVISIBLE (4) rather than GONE, so the ad
		// layout keeps its size; present ones are set to VISIBLE (0).
		if (paramnativeAd.getBody() == null) {
			paramUnifiedNativeAdView.getBodyView().setVisibility(4);
		} else {
			paramUnifiedNativeAdView.getBodyView().setVisibility(0);
			((TextView)paramUnifiedNativeAdView.getBodyView()).setText(paramnativeAd.getBody());
		}
		if (paramnativeAd.getCallToAction() == null) {
			paramUnifiedNativeAdView.getCallToActionView().setVisibility(4);
		} else {
			paramUnifiedNativeAdView.getCallToActionView().setVisibility(0);
			((Button)paramUnifiedNativeAdView.getCallToActionView()).setText(paramnativeAd.getCallToAction());
		}
		if (paramnativeAd.getPrice() == null) {
			paramUnifiedNativeAdView.getPriceView().setVisibility(4);
		} else {
			paramUnifiedNativeAdView.getPriceView().setVisibility(0);
			((TextView)paramUnifiedNativeAdView.getPriceView()).setText(paramnativeAd.getPrice());
		}

		if (paramnativeAd.getStarRating() == null) {
			paramUnifiedNativeAdView.getStarRatingView().setVisibility(4);
		} else {
			((RatingBar)paramUnifiedNativeAdView.getStarRatingView()).setRating(paramnativeAd.getStarRating().floatValue());
			paramUnifiedNativeAdView.getStarRatingView().setVisibility(0);
		}

		// Registers the ad with its view only after every asset view has been bound and filled.
		paramUnifiedNativeAdView.setNativeAd(paramnativeAd);
		adMediaContent = paramnativeAd.getVideoController();
		// When the ad carries video, the next load waits until that video ends. Otherwise the
		// adDelayMs (60 s) countdown starts at once, and its ActionTimer then calls loadNativeAd
		// again.
		if (adMediaContent.hasVideoContent()) {
			adMediaContent.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
				@Override
				public void onVideoEnd() {
					// Checked so no reload timer is started once the activity is finishing.
					if (!ShareMedia.this.isFinishing()) {
						progressTimer = new ActionTimer(adDelayMs, 1000L);
						progressTimer.start();
					}
					super.onVideoEnd();
				}
			});
		}
		else if (!isFinishing()) {
			progressTimer = new ActionTimer(adDelayMs, 1000L);
			progressTimer.start();
		}
	}

	/**
	 * Formats like "EEE, dd MMM yyyy HH:mm:ss zzz" in GMT, the form used for HTTP Date headers.
	 * The format uses the default locale, so day and month names follow it.
	 */
	public static String getGmtTimestamp() {
		SimpleDateFormat sdf = new SimpleDateFormat(
				"EEE, dd MMM yyyy HH:mm:ss zzz");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		String timeStamp = sdf.format(new Date());
		return timeStamp;
	}

	public void refreshNativeAd() {
		loadNativeAd();
	}

	@SuppressLint("NewApi")
	public void enableWifiAndWait() {
		AsyncTask<Void, Void, Void> enableWifiAsync = new AsyncTask<Void, Void, Void>() {
			int wifiEnabledFlag = 0;

			protected Void waitForWifi(Void... paramVarArgs) {
				try {
					WifiManager localWifiManager = (WifiManager) ShareMedia.this.context.getSystemService(Context.WIFI_SERVICE);
					// Nothing is waited for when Wi-Fi is already on, and wifiEnabledFlag stays 0
					// in that case.
					if (!localWifiManager.isWifiEnabled()) {
						localWifiManager.setWifiEnabled(true);
						// Sleeps in steps of wifiWaitMs (6 s) until getStartupMode() turns
						// non-zero or the activity is finishing, so the loop has no upper bound
						// while the activity stays open.
						do {
							Thread.sleep(ShareMedia.this.wifiWaitMs);
						}
						while (ShareMedia.this.getStartupMode() == 0 && !ShareMedia.this.isFinishing());
						wifiEnabledFlag = 1;
						return null;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			protected void onWifiReady(Void paramVoid) {
				// Runs on the UI thread after the wait; the ad is reloaded whether or not Wi-Fi
				// had to be switched on.
				if (!ShareMedia.this.isFinishing()) {
					int enabledFlag = wifiEnabledFlag;
					refreshNativeAd();
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				return waitForWifi(params);
			}

			@Override
			protected void onPostExecute(Void result) {
				onWifiReady(result);
			}
		};	if (android.os.Build.VERSION.SDK_INT >= 11)
			enableWifiAsync.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		else
			enableWifiAsync.execute((Void[]) null);
	}

	public void togglePlayback() {
		if (audioPanel.getVisibility() == View.VISIBLE) {
			if (MainActivity.Settings.playMode.equals("phoneMode")) {
				if (mediaPlayer.isPlaying()) {

					playButton.setImageResource(R.drawable.btn_play);
					mediaPlayer.pause();
					albumArtView.setAnimation(null);

				} else {
					// autoAdvance == 1 means the player must be loaded again from currentPath
					// before playing. This branch only prepares the track and starts the spin
					// animation; playback itself is not started here.
					if (autoAdvance != 1) {
						playButton.setImageResource(R.drawable.btn_pause);
						mediaPlayer.start();
						AnimationUtils anim = new AnimationUtils();
						albumArtView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_clockwise));
						// Posts follow-up work with code 2 for audio; the video branch uses code
						// 1.
						postDelayedTask(2);

					} else {
						autoAdvance = 0;
						try {
							// setDataSource is only valid on a player in its idle state; any
							// failure here is caught and printed, and the button image is left
							// unchanged.
							mediaPlayer.setDataSource(currentPath);
							mediaPlayer.prepare();
						} catch (Exception ex) {
							System.out.println("Play error...");
							ex.printStackTrace();
						}
						AnimationUtils anim = new AnimationUtils();
						albumArtView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_clockwise));
					}
				}
			} else {
				if (!MainActivity.Settings.playMode.equals("phoneMode")) {
					// In renderer mode the toggle is only sent while the local data server socket
					// exists.
					if(serverSocket != null)
					{
					sendCommand(1, null, 0);
					}
				}
			}
		} else if (rootLayout.getVisibility() == View.VISIBLE) {
			if (MainActivity.Settings.playMode.equals("phoneMode")) {
				if (videoView.isPlaying()) {

					videoPlayButton.setImageResource(R.drawable.btn_play);
					videoView.pause();
				} else {

					if (autoAdvance != 1) {
						videoPlayButton.setImageResource(R.drawable.btn_pause);
						videoView.start();
						postDelayedTask(1);

					} else {
						autoAdvance = 0;
						// Setting the path reloads the video; playback is not started in this
						// branch.
						videoView.setVideoPath(currentPath);
					}
				}
			} else {
				if (!MainActivity.Settings.playMode.equals("phoneMode")) {
					if(serverSocket != null)
					{
					sendCommand(1, null, 0);
					}
				}
			}
		}
	}

	public void initShakeDetection() {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		shakeDetector = new ShakeDetector();
		shakeDetector.setShakeListener(new ShakeDetector.ShakeListener() {
			@Override
			public void onShake() {

				// shakeFlag debounces shakes: it is raised here and only cleared by ShakeTimer one
				// second later, so further shakes within that second are ignored.
				if (shakeFlag == 0) {
					shakeFlag = 1;
					new ShakeTimer(1000, 1000).start();

					vibrator.vibrate(700);
					// Remind the user of the shake gesture on every fourth shake
					if (shakeEventCount % 4 == 0) {
						Toast.makeText(context,
								getResources().getString(R.string.str61),
								Toast.LENGTH_LONG).show();
					}
					shakeEventCount++;

					togglePlayback();
				}
			}
		});
	}

}
