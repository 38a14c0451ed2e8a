/*
 * Browses the device's images, videos and audio from the media store in a thumbnail grid, then
 * plays the chosen item on the phone when the saved port setting is "phoneMode", or otherwise
 * casts it to a network renderer. A cast runs in a fixed order. checkAndStart closes any old
 * listener and probes the renderer, DataServerTask opens an HTTP listener on serverPort, and
 * sendCommand sends Stop, SetAVTransportURI (which stores requestXml) and, unless the clip is too
 * short, Play, each over a fresh socket. The renderer then fetches the file from that listener,
 * and serveFile matches each request against the URIs in requestXml to stream the file or its
 * album art. Remote play, pause, seek and volume go through the socket helpers, and
 * startPositionPolling repeats every second to refresh the controls. Background AsyncTasks share
 * many activity fields, such as mediaType, mediaPaths, thumbnailCache, selectedList and the
 * position and volume values, and post view changes through handler or runOnUiThread.
 */
package roid.spikesroid.tv_remote_for_toshiba;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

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

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

/**
 * Activity for the sharing media window
 * Handles getting request from client, then serving the appropriate file to client, handled in serveFile()
 * Activity that sends UPnP AVTransport and RenderingControl SOAP requests over raw sockets and
 * shows a full-screen image dialog with a countdown.
 */
public class ShareMedia extends Activity {

	/**
	 * Static map from a media path to the thumbnail drawn for it in the grid. The adapter shows
	 * defaultBitmap for any path missing here, updateVisibleCache drops entries that scroll out of
	 * view, and highlightItem stores a bordered copy under the highlighted path. Because the field
	 * is static, every instance of the activity shares it, and several methods replace it with a
	 * fresh map.
	 */
	public static Map<String, Bitmap> thumbnailCache;
	/**
	 * Static extension-to-MIME maps, filled once by initAudioMimeTypes and initVideoMimeTypes; for
	 * example "mp3" maps to "audio/mpeg". sendTransportUri looks up the lower-cased file extension
	 * here and falls back to "audio/mpeg" or "video/mp4" when there is no entry.
	 */
	public static Map<String, String> audioMimeTypes;
	public static Map<String, String> videoMimeTypes;
	/**
	 * Local audio player. bindViews releases the previous instance and creates a new one each time
	 * the audio panel opens in phone mode, so listeners always belong to the current object.
	 */
	MediaPlayer mediaPlayer;
	AudioManager audioManager;
	/**
	 * Highest STREAM_MUSIC index, used to map the local volume bars between a 0..100 percent and
	 * the device's own volume steps.
	 */
	int maxVolume;
	/**
	 * Index into mediaPaths of the item playing locally. The next and previous handlers wrap it
	 * from the last index to 0 and from 0 to the last.
	 */
	int currentIndex;
	String currentTitle;
	Animation slideOutAnimation;
	TextView volumeLevelText;
	ImageButton videoPlayButton;
	Bitmap albumArtBitmap;
	ImageView albumArt;
	SeekBar progressSeekBar;
	TextView audioDurationText;
	TextView currentDurationLabel;
	LinearLayout volumeBarLayout;
	VerticalSeekBar volumeSeekBar;
	ImageView thumbnailView;
	/**
	 * Cursor from the last media store query. It stays open after loadImagePaths or loadVideoPaths
	 * so loadThumbnails can move to rows by grid position and read their ids. It is closed when
	 * items are deleted and when the activity is left from the grid.
	 */
	Cursor mediaCursor;
	/**
	 * list of media paths
	 */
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
	Dialog progressDialog;
	TextView errorTextView;
	ImageButton closeButton;
	CheckBox selectAllBox;
	View audioTabBar;
	View videoTabBar;
	View imagesTabBar;
	/**
	 * One selection flag per grid position, read by the adapter while selectionMode is 1. It is
	 * reallocated with itemCount entries, all false, whenever the selection is reset or a new tab
	 * opens.
	 */
	boolean[] checkedItems;
	LinearLayout mediaTabsLayout;
	TableRow adPlaceholder;
	Vibrator vibrator;
	ShakeDetector shakeDetector;
	String deviceName;
	String deviceIp;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	RelativeLayout browseBar;
	LinearLayout historyControlsLayout;
	LinearLayout controlsLayout;
	ImageButton prevButton;
	ImageButton nextButton;
	String controlUrl;
	String mediaUrl;
	Context context;
	GridView mediaGrid;
	MediaGridAdapter adapter;
	Bitmap defaultBitmap;
	NetworkHelper networkHelper;
	Socket clientSocket;
	ActionTimer adTimeoutTimer;
	VideoController videoController;
	AdRequest adRequest;
	RelativeLayout videoPanel;
	ImageButton tvPlayButton;
	TextView toolTip;
	String selectedFile;
	private UnifiedNativeAd nativeAd;
	/**
	 * Main-thread handler created at the end of onCreate. Background tasks post their view updates
	 * through it, because views may only be touched on the main thread.
	 */
	Handler handler;
	byte[] imageData;
	ImageView thumbView;
	RandomAccessFile raf;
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
	BitmapDrawable thumbnailDrawable;
	TextView durationView;
	TextView currentTimeLabel;
	LinearLayout mediaBrowserLayout;
	VerticalSeekBar verticalVolumeBar;
	/**
	 * Duration in milliseconds of the item playing locally, set when the MediaPlayer or VideoView
	 * is prepared. Seek bar percentages and the skip buttons are computed against it.
	 */
	long duration;
	/**
	 * Last local playback position in milliseconds, refreshed by the progress updaters and read by
	 * the 15 s skip buttons.
	 */
	long currentPosition;
	String durationText;
	String currentTimeText;
	int mediaMode = 0;
	int selectedPosition = -1;
	int scrollState = 0;
	int firstVisible = 0;
	int visibleCount = 0;
	// number of items in the media list
	int itemCount = 0;
	/**
	 * Set to 1 when local playback completes. The play buttons then load the current path again
	 * instead of calling start, because completion leaves the player stopped.
	 */
	int playbackEnded = 0;
	int seekFlag = 0;
	/**
	 * Handler on the creating thread that runs the progress updaters every 100 ms while playback
	 * continues; the seek bars remove the updaters from it during a drag.
	 */
	Handler progressHandler = new Handler();
	/**
	 * Percentage with two writers. The local progress updaters store the playback percent here,
	 * and in renderer mode the volume bar stores its position, which runCommandTask op 3 then
	 * reads.
	 */
	int volumeProgress = 0;
	/**
	 * Timers that hide the audio volume overlay and the video volume bar after a few seconds. They
	 * are kept in fields so the volume buttons can cancel them, and a running timer may replace
	 * itself here.
	 */
	OverlayHideTimer hideOverlayTimer = null;
	BottomBarHideTimer volumeHideTimer = null;
	/**
	 * Drives the image slideshow. Each ScanTimer stores its successor here, so cancelling this
	 * field stops the whole chain.
	 */
	ScanTimer slideshowTimer = null;
	int skipCount = 0;
	/**
	 * Step of 15000 ms for the local forward and back buttons of both players.
	 */
	long skipStepMs = 15000;

	/**
	 * Refreshes the local audio time label and seek bar. The percent is position over duration, so
	 * 30000 ms into a 120000 ms track sets progress 25. It keeps posting itself only while the
	 * player is playing.
	 */
	private Runnable progressUpdater = new Runnable() {
		public void run() {
			currentPosition = formatPlayerPosition(mediaPlayer);

			if (currentPosition <= duration) {
				currentDurationLabel.setText(currentTimeText + " / ");
			}

			volumeProgress = Math.round(
					(float) currentPosition / duration * 100);
			progressSeekBar.setProgress(volumeProgress);
			if (mediaPlayer.isPlaying()) {
				progressHandler.postDelayed(this, 100);
			}
		}
	};

	/**
	 * Video counterpart of progressUpdater. It writes the same shared currentTimeText and
	 * volumeProgress fields, but updates the video seek bar and label.
	 */
	private Runnable videoProgressUpdater = new Runnable() {
		public void run() {
			currentPosition = formatVideoPosition(videoView);
			currentTimeLabel.setText(currentTimeText + " / ");

			volumeProgress = Math.round(
					(float) currentPosition / duration * 100);
			seekBar.setProgress(volumeProgress);
			if (videoView.isPlaying()) {
				progressHandler.postDelayed(this, 100);
			}
		}
	};

	/**
	 * Time in milliseconds each image stays in the slideshow before the next ScanTimer casts the
	 * following one.
	 */
	int delayMs = 6000;
	int volumeChanged = 0;
	int currentVolume = 0;
	Handler volumeHandler = new Handler();
	String searchText = "";
	boolean controlsEnabledFlag = true;
	int selectedIndex = -1;
	Bitmap bitmapCover = null;
	int swipeStart = 0;
	int swipeThreshold = 350;
	int bufferFlag = 0;
	int pendingImageIndex = 0;
	/**
	 * Port of the built-in HTTP listener. The same value goes into every URI sent to the renderer
	 * and into DataServerTask's ServerSocket, so the two always agree.
	 */
	int serverPort = 10043;
	String contentType = null;
	int rangeStart = 0;
	/**
	 * Byte length of what serveFile sends: the file size, or for a PNG image the size of its JPEG
	 * re-encoding from prepareThumbnail. The Content-Length and Content-Range headers are derived
	 * from it.
	 */
	long contentLength = 0L;
	int rangeEnd = 0;
	/**
	 * In-memory JPEG stream prepared by prepareThumbnail. copyFile reads from it instead of the
	 * file when streamSource is 1.
	 */
	BufferedInputStream bis = null;
	int pendingBytes = 0;
	/**
	 * Listener of the current cast session, or null when there is none. The play toggle and the
	 * back key test it to know whether a renderer session was started, and closeServerSockets sets
	 * it back to null.
	 */
	ServerSocket serverSocket = null;
	/**
	 * Most recently accepted client connection; closeServerSockets closes it together with the
	 * listener.
	 */
	Socket acceptedSocket = null;
	/**
	 * JPEG bytes of the default album art, encoded once by loadMetadata and reused for every track
	 * without embedded art.
	 */
	byte[] defaultCoverBytes = null;
	Bitmap defaultCover = null;
	/**
	 * Body of the last SetAVTransportURI request. serveFile extracts the CurrentURI and
	 * albumArtURI paths from it to recognise the renderer's GET requests, so it must be set before
	 * the renderer connects.
	 */
	String requestXml = null;
	String httpHeader = null;
	/**
	 * Amount subtracted from every code in decodeChars.
	 */
	int charOffset = 70;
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
	/**
	 * Read timeout in milliseconds put on every renderer socket. A renderer that stays silent
	 * makes the pending read throw after 2 s, which ends that request.
	 */
	int connectTimeout = 2000;
	/**
	 * Checked to be 0 before a listener is started and before a closing Stop is sent.
	 */
	int clientConnected = 0;
	/**
	 * Set to 1 when the renderer cannot be reached or a cast command throws. The slideshow stops
	 * at its next step when it sees 1, and checkAndStart and showImageDialog set it back to 0.
	 */
	int errorFlag = 0;
	/**
	 * Delay of 60 s after which ActionTimer loads a new native ad.
	 */
	int adDelayMs = 60000;
	int adLoaded = 0;
	int adShown = 0;
	protected AdView adView = null;
	/**
	 * Sleep step, in milliseconds, while enableWifiAndWait waits for a network after switching
	 * Wi-Fi on.
	 */
	int wifiWaitMs = 6000;
	int shakeEventCount = 0;
	int shakeFlag = 0;
	/**
	 * Set by initShakeDetection. onBackPressed unregisters the shake listener from it when it
	 * exists.
	 */
	SensorManager sensorManager = null;
	int sortMode = 0;
	int columnCount = 2;
	int seekDirection = 0;
	String positionInfoRaw = "";
	int seekOffset = 0;
	int currentPage = 1;
	int seekedItemNo = 0;
	/**
	 * Output stream of the client most recently served by serveFile. The renderer next and
	 * previous handlers close it before casting another item.
	 */
	OutputStream clipOutputStream = null;
	int selectedCount = 0;
	int progressWidth = 0;
	/**
	 * seek level for one seek event
	 */
	int seekLevel = 30000;
	long positionMs = 0L;
	int itemNo = 0;
	int seekMinutes = 0;
	int seekSeconds = 0;
	long delta = 0L;
	String seekTimeStr = null;
	/**
	 * Renderer's track length in milliseconds, parsed from GetPositionInfo by updateTimeLabels.
	 * The renderer seek bars map their percent onto it, and shiftTime stops forward seeks 3 s
	 * before it.
	 */
	long clipLengthMs = 0L;
	/**
	 * While 1, each finished startPositionPolling round schedules the next one. A cast failure or
	 * leaving the player sets 0, which ends the polling.
	 */
	int controlsEnabled = 1;
	/**
	 * Gate for the renderer next and previous buttons. It is 0 for three seconds after a switch is
	 * accepted, and FlagResetTimer restores 1.
	 */
	int clipNavReady = 1;
	/**
	 * Gate for the renderer forward and back buttons. sendSeekCommand sets 0 after a relative
	 * seek, and HideHintTimer restores 1 two seconds later.
	 */
	int seekReady = 1;
	/**
	 * Fixed SOAP bodies for GetTransportInfo, GetPositionInfo and Pause on instance 0. They are
	 * plain ASCII, so the length() used for Content-Length equals the number of UTF-8 bytes
	 * actually written.
	 */
	String getTransportInfoSoap = "<?xml version=\"1.0\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body><m:GetTransportInfo xmlns:m=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">0</InstanceID></m:GetTransportInfo></SOAP-ENV:Body></SOAP-ENV:Envelope>";
	String getPositionInfoSoap = "<?xml version=\"1.0\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body><m:GetPositionInfo xmlns:m=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">0</InstanceID></m:GetPositionInfo></SOAP-ENV:Body></SOAP-ENV:Envelope>";
	String pauseSoap = "<?xml version=\"1.0\"?>\r\n<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body><m:Pause xmlns:m=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">0</InstanceID></m:Pause></SOAP-ENV:Body></SOAP-ENV:Envelope>\r\n";

	/**
	 * Binds the ad's asset views in the inflated layout, fills them and attaches the ad, then
	 * schedules the next reload with a 60 s ActionTimer. Missing optional assets hide their views
	 * while keeping space, but the headline is always set.
	 */
	private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
		adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		adView.setBodyView(adView.findViewById(R.id.ad_body));
		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		adView.setPriceView(adView.findViewById(R.id.ad_price));
		adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
		((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());

		// Optional assets that are absent are set to INVISIBLE rather than GONE, so the ad
		// layout keeps its size.
		if (nativeAd.getBody() == null) {
			adView.getBodyView().setVisibility(View.INVISIBLE);
		} else {
			adView.getBodyView().setVisibility(View.VISIBLE);
			((TextView)adView.getBodyView()).setText(nativeAd.getBody());
		}
		if (nativeAd.getCallToAction() == null) {
			adView.getCallToActionView().setVisibility(View.INVISIBLE);
		} else {
			adView.getCallToActionView().setVisibility(View.VISIBLE);
			((Button)adView.getCallToActionView()).setText(nativeAd.getCallToAction());
		}
		if (nativeAd.getPrice() == null) {
			adView.getPriceView().setVisibility(View.INVISIBLE);
		} else {
			adView.getPriceView().setVisibility(View.VISIBLE);
			((TextView)adView.getPriceView()).setText(nativeAd.getPrice());
		}

		if (nativeAd.getStarRating() == null) {
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		} else {
			((RatingBar)adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}

		adView.setNativeAd(nativeAd);
		videoController = nativeAd.getVideoController();
		// For a video ad the 60 s countdown starts only when the video ends, so the ad is not
		// replaced mid-play; for other ads it starts right away. Either way no timer starts once
		// the activity is finishing.
		if (videoController.hasVideoContent()) {
			videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
				@Override
				public void onVideoEnd() {
					if (!ShareMedia.this.isFinishing()) {
						adTimeoutTimer = new ActionTimer(adDelayMs, 1000L);
						adTimeoutTimer.start();
					}
					super.onVideoEnd();
				}
			});
		}
		else if (!isFinishing()) {
			adTimeoutTimer = new ActionTimer(adDelayMs, 1000L);
			adTimeoutTimer.start();
		}
	}

	/**
	 * Value for the HTTP Date header, formatted as day name, day, month, year, time and zone in
	 * GMT. A new SimpleDateFormat is built on each call because SimpleDateFormat instances must
	 * not be shared between threads, and serveFile runs on several threads at once.
	 */
	public static String getGmtTimestamp() {
		SimpleDateFormat sdf = new SimpleDateFormat(
				"EEE, dd MMM yyyy HH:mm:ss zzz");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		return sdf.format(new Date());
	}

	/**
	 * Starts a native ad load; onCreate and enableWifiAndWait call it once a network is expected.
	 */
	public void refreshNativeAd() {
		loadNativeAd();
	}

	/**
	 * Turns Wi-Fi on in the background when it is off and then loads a native ad on the main
	 * thread. When Wi-Fi was already on, doInBackground returns at once and the ad loads right
	 * away; otherwise the wait loop must end first.
	 */
	@SuppressLint("NewApi")
	public void enableWifiAndWait() {
		AsyncTask<Void, Void, Void> enableWifiAsync = new AsyncTask<Void, Void, Void>() {
			int wifiEnabledFlag = 0;

			protected Void waitForWifi(Void... params) {
				try {
					WifiManager localWifiManager = (WifiManager) ShareMedia.this.context.getSystemService(Context.WIFI_SERVICE);
					if (!localWifiManager.isWifiEnabled()) {
						// setWifiEnabled only asks for the radio to turn on, so a connection is
						// not there yet when it returns.
						localWifiManager.setWifiEnabled(true);
						// Sleeps in steps of wifiWaitMs (6 s) until currentNetworkType() turns
						// non-zero or the activity is finishing, so the loop has no upper bound
						// while the activity stays open.
						do {
							Thread.sleep(ShareMedia.this.wifiWaitMs);
						}
						while (ShareMedia.this.currentNetworkType() == 0 && !ShareMedia.this.isFinishing());
						wifiEnabledFlag = 1;
						return null;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			protected void onWifiReady(Void result) {
				if (!ShareMedia.this.isFinishing()) {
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
		};	if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			enableWifiAsync.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		else
			enableWifiAsync.execute((Void[]) null);
	}

	/**
	 * Play and pause for the shake gesture. It acts on whichever player panel is visible: in phone
	 * mode it toggles the local MediaPlayer or VideoView, and otherwise it asks the renderer to
	 * toggle through sendCommand action 1, but only once serverSocket shows that a cast session
	 * was started.
	 */
	public void togglePlayback() {
		if (audioPanel.getVisibility() == View.VISIBLE) {
			if (MainActivity.Settings.allsharePort.equals("phoneMode")) {
				if (mediaPlayer.isPlaying()) {

					playButton.setImageResource(R.drawable.btn_play);
					mediaPlayer.pause();
					albumArt.setAnimation(null);

				} else {
					// playbackEnded == 1 means the player must be loaded again from currentPath
					// before playing. This branch only prepares the track and starts the spin
					// animation; playback itself is not started here.
					if (playbackEnded != 1) {
						playButton.setImageResource(R.drawable.btn_pause);
						mediaPlayer.start();
						albumArt.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_clockwise));
						postDelayedTask(2);

					} else {
						playbackEnded = 0;
						try {
							mediaPlayer.setDataSource(currentPath);
							mediaPlayer.prepare();
						} catch (Exception ex) {
							System.out.println("Play error...");
							ex.printStackTrace();
						}
						albumArt.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_clockwise));
					}
				}
			} else {
				if (!MainActivity.Settings.allsharePort.equals("phoneMode")) {
					if(serverSocket != null)
					{
					sendCommand(1, null, 0);
					}
				}
			}
		} else if (videoPanel.getVisibility() == View.VISIBLE) {
			if (MainActivity.Settings.allsharePort.equals("phoneMode")) {
				if (videoView.isPlaying()) {

					videoPlayButton.setImageResource(R.drawable.btn_play);
					videoView.pause();
				} else {

					if (playbackEnded != 1) {
						videoPlayButton.setImageResource(R.drawable.btn_pause);
						videoView.start();
						postDelayedTask(1);

					} else {
						playbackEnded = 0;
						// setVideoPath prepares the clip asynchronously; the OnPreparedListener
						// from bindPlayerControls starts playback once it is ready.
						videoView.setVideoPath(currentPath);
					}
				}
			} else {
				if (!MainActivity.Settings.allsharePort.equals("phoneMode")) {
					if(serverSocket != null)
					{
					sendCommand(1, null, 0);
					}
				}
			}
		}
	}

	/**
	 * Creates the shake detector and its listener. onResume registers it with the accelerometer,
	 * and onBackPressed unregisters it when the activity closes.
	 */
	public void initShakeDetection() {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		shakeDetector = new ShakeDetector();
		shakeDetector.setShakeListener(new ShakeDetector.ShakeListener() {
			@Override
			public void onShake() {

				// shakeFlag stays 1 for one second after a handled shake, until ShakeTimer resets
				// it, so the burst of events from one shake toggles playback only once.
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

    String deviceAddress;
    int devicePort;
    /**
     * SOAP bodies read by loadCommands; sendStop sends stopCommand as the body of its Stop
     * request.
     */
    String playCommand;
    String stopCommand;
    LinearLayout contentLayout;
    int indexPosition = 0;
    /**
     * Request code for the storage permission; onRequestPermissionsResult handles it as case 2.
     */
    int permissionRequestCode = 2;
    int toolTipCount = 0;
    /**
     * Path of the file currently playing locally; onCreate seeds it from the intent extra "path".
     */
    String currentPath = "";

    // while Flags.dragging is not 0 the hide timers restart instead of hiding their bars
    /**
     * Shared static flag, 1 while a volume bar is dragged; one value for the whole process.
     * shared flag checked before hiding the overlay controls
     */
    public static class Flags {
        public static int dragging;
    }

    // Loads the play/stop commands from preferences; on first run they are decoded and stored
    public void loadCommands() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        playCommand = defaultSharedPreferences.getString("Play2Pref", "notSetYet");
        // Only Play2Pref is checked, since both keys are written together below; every later run
        // therefore reads both values from preferences.
        if (playCommand.equals("notSetYet")) {
            // Each stored body is produced in two steps: decodeChars undoes the character shift
            // and reversal, and decodeBase64 turns the resulting Base64 text into a UTF-8 string.
            playCommand = decodeBase64(decodeChars(new int[]{131, 131, 173, 137, 148, 122, 154, 160, 189, 127, 141, 168, 178, 160, 180, 168, 140, 182,
                    176, 156, 149, 156, 155, 146, 151, 140, 118, 154, 154, 127, 137, 150, 113, 177, 142, 160, 188, 144,
                    177, 149, 157, 123, 155, 152, 186, 135, 156, 151, 150, 148, 119, 146, 126, 122, 154, 171, 174, 190,
                    141, 155, 124, 118, 120, 146, 126, 122, 138, 160, 178, 156, 141, 169, 154, 127, 137, 150, 190, 122,
                    176, 143, 180, 123, 157, 167, 191, 152, 121, 169, 175, 118, 138, 170, 177, 182, 138, 170, 177, 136,
                    175, 143, 192, 156, 141, 169, 123, 152, 158, 159, 118, 140, 141, 160, 124, 118, 120, 168, 176, 119,
                    137, 170, 179, 127, 120, 169, 188, 144, 121, 159, 182, 119, 157, 146, 192, 140, 157, 168, 178, 174,
                    120, 159, 192, 182, 176, 168, 191, 156, 180, 143, 127, 151, 142, 160, 124, 147, 180, 168, 185, 119,
                    141, 171, 173, 151, 157, 160, 178, 136, 121, 155, 126, 122, 138, 152, 144, 156, 120, 159, 187, 140,
                    141, 170, 192, 123, 157, 153, 188, 189, 138, 147, 113, 143, 137, 148, 182, 156, 180, 143, 127, 151,
                    142, 160, 124, 151, 142, 160, 173, 143, 191, 169, 178, 136, 158, 171, 118, 140, 141, 170, 174, 152,
                    179, 149, 186, 127, 120, 159, 186, 151, 180, 160, 188, 148, 121, 168, 191, 148, 157, 167, 186, 119,
                    191, 169, 174, 119, 157, 160, 181, 148, 120, 169, 124, 122, 179, 169, 119, 144, 153, 150, 118, 152,
                    179, 149, 192, 123, 141, 168, 186, 174, 142, 143, 139, 178, 155, 160, 176, 123, 157, 159, 118, 148,
                    180, 168, 144, 190, 176, 150, 175, 139, 176, 149, 118, 144, 121, 168, 189, 148, 180, 168, 174, 144,
                    142, 156, 157, 140, 177, 149, 178, 148, 157, 167, 120, 144, 158, 160, 192, 182, 192, 160, 191, 127,
                    157, 146, 189, 123, 141, 169, 119, 119, 191, 169, 174, 119, 157, 160, 181, 148, 120, 169, 124, 122,
                    179, 169, 119, 144, 153, 150, 186, 182, 192, 169, 187, 190, 157, 168, 122, 136, 153, 171, 174, 190,
                    141, 155, 124, 118, 141, 150, 113, 177, 142, 160, 188, 144, 177, 149, 157, 123, 155, 152, 186, 135,
                    156, 151, 150, 148, 140, 150, 113, 143, 191, 146, 180, 123, 157, 167, 177, 127, 120, 159, 187, 156,
                    120, 146, 189, 140, 120, 168, 192, 127, 191, 160, 191, 127, 179, 146, 189, 140, 120, 168, 192, 190,
                    157, 168, 122, 123, 191, 169, 174, 119, 157, 160, 181, 148, 120, 169, 188, 126, 175, 149, 189, 152,
                    142, 170, 181, 144, 153, 150, 178, 190, 157, 171, 118, 148, 119, 160, 187, 178, 141, 160, 188, 148,
                    179, 168, 178, 182, 176, 156, 149, 156, 155, 146, 151, 140, 118, 154, 154, 136, 175, 143, 188, 155,
                    141, 169, 188, 190, 157, 160, 120, 123, 157, 160, 188, 135, 158, 159, 188, 148, 121, 146, 180, 144,
                    121, 168, 187, 135, 158, 159, 188, 148, 142, 168, 186, 174, 180, 146, 192, 140, 157, 168, 178, 174,
                    120, 159, 192, 127, 191, 146, 124, 135, 142, 170, 118, 174, 179, 143, 127, 159, 178, 154, 140, 119,
                    137, 155, 136, 127, 118, 155, 124, 147, 180, 168, 185, 119, 141, 171, 173, 155, 141, 169, 188, 190,
                    157, 160, 120, 123, 157, 152, 124, 159, 178, 154, 140, 119, 137, 155, 136, 127, 118, 155, 126, 181,
                    151, 138, 113, 126, 176, 143, 189, 122, 153, 147, 175, 118, 176, 168, 188, 178, 120, 169, 191, 156,
                    179, 170, 173, 189, 157, 168, 122, 127, 138, 150}));
            stopCommand = decodeBase64(decodeChars(new int[]{113, 155, 141, 169, 188, 190, 157, 160, 120, 123, 157, 152, 124, 159, 178, 154, 140, 119,
                    137, 155, 136, 127, 118, 155, 188, 189, 176, 150, 123, 152, 120, 168, 137, 182, 176, 156, 149, 156,
                    155, 146, 151, 140, 118, 154, 154, 127, 137, 150, 113, 135, 121, 168, 118, 148, 178, 149, 186, 127,
                    137, 150, 113, 151, 155, 153, 178, 148, 179, 168, 174, 152, 121, 169, 187, 178, 118, 146, 126, 135,
                    176, 150, 175, 151, 154, 167, 119, 144, 153, 150, 118, 152, 179, 149, 118, 152, 141, 143, 175, 147,
                    158, 160, 189, 178, 142, 170, 174, 152, 158, 159, 177, 182, 154, 168, 188, 148, 157, 146, 118, 160,
                    120, 168, 192, 127, 179, 169, 176, 178, 157, 168, 186, 147, 158, 159, 186, 156, 141, 167, 176, 148,
                    180, 149, 187, 144, 158, 170, 175, 118, 138, 170, 177, 182, 192, 169, 187, 190, 157, 168, 122, 136,
                    137, 152, 144, 156, 120, 159, 187, 140, 141, 170, 192, 123, 157, 153, 126, 122, 176, 143, 190, 181,
                    138, 170, 191, 127, 141, 169, 192, 123, 157, 159, 191, 152, 178, 156, 136, 182, 154, 160, 176, 178,
                    179, 170, 191, 156, 120, 169, 124, 169, 179, 169, 188, 119, 137, 169, 187, 136, 158, 170, 186, 147,
                    158, 159, 186, 156, 141, 167, 176, 148, 180, 149, 187, 144, 158, 170, 175, 118, 154, 168, 124, 147,
                    180, 168, 185, 119, 141, 171, 173, 135, 121, 168, 118, 148, 178, 149, 186, 190, 176, 150, 123, 152,
                    120, 168, 137, 182, 176, 156, 149, 156, 155, 146, 151, 140, 118, 154, 154, 190, 176, 150, 175, 126,
                    191, 160, 187, 178, 141, 160, 188, 148, 179, 168, 178, 127, 137, 169, 174, 127, 120, 169, 188, 169,
                    179, 169, 188, 123, 137, 169, 174, 127, 120, 169, 185, 119, 141, 171, 187, 147, 158, 159, 186, 156,
                    141, 167, 176, 148, 121, 146, 188, 181, 138, 169, 118, 152, 142, 167, 175, 118, 154, 160, 185, 178,
                    142, 170, 154, 170, 179, 168, 182, 152, 120, 168, 176, 123, 157, 160, 124, 159, 178, 154, 140, 119,
                    137, 155, 136, 127, 118, 155, 173, 143, 191, 146, 178, 136, 121, 168, 185, 156, 179, 170, 187, 156,
                    120, 146, 189, 140, 120, 168, 192, 127, 191, 160, 191, 127, 179, 146, 189, 140, 120, 168, 192, 190,
                    157, 168, 122, 123, 191, 169, 174, 119, 157, 160, 181, 148, 120, 169, 188, 126, 175, 149, 189, 152,
                    142, 170, 181, 144, 153, 150, 157, 123, 155, 152, 186, 135, 156, 151, 150, 148, 178, 149, 192, 123,
                    141, 168, 186, 174, 142, 143, 178, 136, 121, 168, 185, 156, 179, 170, 187, 156, 177, 149, 157, 123,
                    155, 152, 186, 135, 156, 151, 150, 148, 140, 150, 113, 126, 176, 143, 189, 122, 153, 147, 175, 118,
                    176, 168, 188, 178, 120, 169, 191, 156, 179, 170, 173, 189, 157, 168, 122, 127, 138, 150}));
            // commit writes synchronously, so both values are stored before this method returns.
            editor.putString("Play2Pref", playCommand);
            editor.putString("Stop2Pref", stopCommand);
            editor.commit();
        } else {
            playCommand = defaultSharedPreferences.getString("Play2Pref", "notSetYet");
            stopCommand = defaultSharedPreferences.getString("Stop2Pref", "notSetYet");
        }
    }

    public void enableWifi() {
        // Called from onCreate. "wifi" is the value of Context.WIFI_SERVICE, and unlike
        // enableWifiAndWait this method does not wait for a connection.
        WifiManager wifi = (WifiManager) context.getSystemService("wifi");
        if (!wifi.isWifiEnabled()) {
            wifi.setWifiEnabled(true);
        }
    }

    // Shows the device button tooltip only the first time
    public void showDeviceTooltipOnce() {
        // The counter is stored as a string. After the first display it reads 1, so the tip
        // dialog, which RetryTimer opens after 700 ms, never shows again.
        toolTipCount = Integer.parseInt(prefs.getString("deviceBtn_tool_tip", "0"));
        if (toolTipCount < 1) {
            toolTipCount++;
            prefsEditor.putString("deviceBtn_tool_tip", String.valueOf(toolTipCount));
            prefsEditor.commit();
            new RetryTimer(700L, 700L).start();
        }
    }

    /**
     * Path taken on Android 6 and later from onCreate. With the permission already granted the
     * grid loads at once. Otherwise the load happens in onRequestPermissionsResult after the user
     * answers, asked either straight away or through the explanation dialog's button.
     */
    @TargetApi(23)
    public void requestStoragePermission() {
        if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                showPermissionDialog(this, "INFO",
                        "1. This Feature needs WRITE_EXTERNAL_STORAGE permission.\n\n2. This is required to display your Images/Audio/Video on this page.",
                        0);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                        permissionRequestCode);
            }
        } else {
            loadThumbnails(currentPath);
        }
    }

    public void initVideoMimeTypes() {
        // Each "#"-separated entry is "extension:subtype"; the loop below turns "mkv:x-matroska"
        // into the key "mkv" with the value "video/x-matroska". The trailing "#" does no harm
        // because String.split drops trailing empty strings.
        String typeList = "3gp:3gpp#" +
                "3g2:3gpp2#" +
                "h261:h261#" +
                "h263:h263#" +
                "h264:h264#" +
                "jpgv:jpeg#" +
                "jpm:jpm#" +
                "jpgm:jpm#" +
                "mj2:mj2#" +
                "mjp2:mj2#" +
                "mp4:mp4#" +
                "mp4v:mp4#" +
                "mpg4:mp4#" +
                "mpeg:mpeg#" +
                "mpg:mpeg#" +
                "mpe:mpeg#" +
                "m1v:mpeg#" +
                "m2v:mpeg#" +
                "ogv:ogg#" +
                "qt:quicktime#" +
                "mov:quicktime#" +
                "uvh:vnd.dece.hd#" +
                "uvvh:vnd.dece.hd#" +
                "uvm:vnd.dece.mobile#" +
                "uvvm:vnd.dece.mobile#" +
                "uvp:vnd.dece.pd#" +
                "uvvp:vnd.dece.pd#" +
                "uvs:vnd.dece.sd#" +
                "uvvs:vnd.dece.sd#" +
                "uvv:vnd.dece.video#" +
                "uvvv:vnd.dece.video#" +
                "dvb:vnd.dvb.file#" +
                "fvt:vnd.fvt#" +
                "mxu:vnd.mpegurl#" +
                "m4u:vnd.mpegurl#" +
                "pyv:vnd.ms-playready.media.pyv#" +
                "uvu:vnd.uvvu.mp4#" +
                "uvvu:vnd.uvvu.mp4#" +
                "viv:vnd.vivo#" +
                "webm:webm#" +
                "f4v:x-f4v#" +
                "fli:x-fli#" +
                "flv:x-flv#" +
                "m4v:x-m4v#" +
                "mkv:x-matroska#" +
                "mk3d:x-matroska#" +
                "mks:x-matroska#" +
                "mng:x-mng#" +
                "asf:x-ms-asf#" +
                "asx:x-ms-asf#" +
                "vob:x-ms-vob#" +
                "wm:x-ms-wm#" +
                "wmv:x-ms-wmv#" +
                "wmx:x-ms-wmx#" +
                "wvx:x-ms-wvx#" +
                "avi:x-msvideo#" +
                "movie:x-sgi-movie#" +
                "smv:x-smv#" +
                "3gp2:3gpp2#" +
                "3gpp:3gpp#" +
                "asr:x-ms-asf#" +
                "dif:x-dv#" +
                "dv:x-dv#" +
                "IVF:x-ivf#" +
                "lsf:x-la-asf#" +
                "lsx:x-la-asf#" +
                "m2t:vnd.dlna.mpeg-tts#" +
                "m2ts:vnd.dlna.mpeg-tts#" +
                "mod:mpeg#" +
                "mp2:mpeg#" +
                "mp2v:mpeg#" +
                "mpa:mpeg#" +
                "mpv2:mpeg#" +
                "mqv:quicktime#" +
                "mts:vnd.dlna.mpeg-tts#" +
                "nsc:x-ms-asf#" +
                "ts:vnd.dlna.mpeg-tts#" +
                "tts:vnd.dlna.mpeg-tts#" +
                "vbk:mpeg#" +
                "wmp:x-ms-wmp#";

        String[] entries = typeList.split("#");

        // The map is static and built only when null, so it is filled once per process and later
        // calls return without work.
        if (videoMimeTypes == null) {
            videoMimeTypes = new HashMap<String, String>();
            for (int i = 0; i < entries.length; i++) {
                String entry = entries[i];
                // 3gp:3gpp
                String key = entry.substring(0, entry.indexOf(":"));
                // value here is 3gpp ( the last piece at the end, all we need )
                String value = entry.substring(entry.indexOf(":") + 1, entry.length());
                videoMimeTypes.put(key, "video/" + value);
            }
        }
    }

    public void initAudioMimeTypes() {
        // Same "extension:subtype" format as the video table, with "audio/" added in front, so
        // "m4a:mp4" becomes the key "m4a" with the value "audio/mp4".
        String typeList = "3adp:adpcm#" +
                "au:basic#" +
                "snd:basic#" +
                "mid:midi#" +
                "midi:midi#" +
                "kar:midi#" +
                "rmi:midi#" +
                "m4a:mp4#" +
                "mp4a:mp4#" +
                "mpga:mpeg#" +
                "mp2:mpeg#" +
                "mp2a:mpeg#" +
                "mp3:mpeg#" +
                "m2a:mpeg#" +
                "m3a:mpeg#" +
                "oga:ogg#" +
                "ogg:ogg#" +
                "spx:ogg#" +
                "s3m:s3m#" +
                "uva:vnd.dece.audio#" +
                "uvva:vnd.dece.audio#" +
                "dra:vnd.dra#" +
                "dts:vnd.dts#" +
                "dtshd:vnd.dts.hd#" +
                "rip:vnd.rip#" +
                "weba:webm#" +
                "aac:x-aac#" +
                "aif:x-aiff#" +
                "aiff:x-aiff#" +
                "aifc:x-aiff#" +
                "caf:x-caf#" +
                "flac:x-flac#" +
                "mka:x-matroska#" +
                "m3u:x-mpegurl#" +
                "wax:x-ms-wax#" +
                "wma:x-ms-wma#" +
                "ram:x-pn-realaudio#" +
                "ra:x-pn-realaudio#" +
                "rmp:x-pn-realaudio-plugin#" +
                "wav:x-wav#" +
                "xm:xm";

        String[] entries = typeList.split("#");

        if (audioMimeTypes == null) {
            audioMimeTypes = new HashMap<String, String>();
            for (int i = 0; i < entries.length; i++) {
                String entry = entries[i];
                // 3adp:adpcm
                String key = entry.substring(0, entry.indexOf(":"));
                // value here is adpcm ( the last piece at the end, all we need )
                String value = entry.substring(entry.indexOf(":") + 1, entry.length());
                audioMimeTypes.put(key, "audio/" + value);
            }
        }
    }

    // Returns 1 if a connection to host:port succeeds within timeout ms, else 0
    public int isHostReachable(String host, int port, int timeout) {
        Socket sock = null;
        int reachable;
        try {
            // checkAndStart uses this probe before casting. Any failure, such as an unresolvable
            // host, a refused connection or the timeout, counts as unreachable, and the probe
            // socket is closed on both paths.
            InetSocketAddress sockaddr = new InetSocketAddress(host, port);
            sock = new Socket();   // Create an unbound socket
            sock.connect(sockaddr, timeout);
            sock.close();
            reachable = 1;
        } catch (Exception e) {
            if (sock != null) {
                try {
                    sock.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            reachable = 0;
        }
        return reachable;
    }

    LinearLayout headerBarLayout;
    ImageButton playPauseButton;
    ImageButton dlnaButton;
    ImageButton menuButton;
    ImageButton devicesButton;
    String mimeType;
    String albumArtist;
    String album;
    String genre;
    String title;
    String year;
    String performer;
    String composer;
    /**
     * JPEG bytes of the current track's cover, or of the default cover, set by loadMetadata.
     * serveFile sends them for the album art URI, and showMediaInfo decodes them for the panel.
     */
    byte[] thumbnailBytes;
    int status = 0;
    /**
     * Selected paths, each followed by ";", such as "/a/x.jpg;/a/y.jpg;". Membership is tested
     * with contains and items are removed with replace, while the share, delete and slideshow code
     * split the string on ";".
     */
    String selectedList = "";
    /**
     * Address of this device put into every URI sent to the renderer; sendCommand refreshes it
     * before each cast according to connectionType.
     */
    String localIp = null;
    // thumbnail width/height in pixels
    int thumbSize = 0;
    int listPosition = 0;
    int selectionMode = 0;
    // 1 for image, 2 for video, 3 for music
    // image=1; video=2; audio=3
    int mediaType = 1;

    /**
     * Sends SetAVTransportURI for URI over socket s. It picks a random resource id, builds the
     * request for the current mediaType into the requestXml and httpHeader fields, and writes
     * them. It returns 0 when a video or audio clip is three seconds or shorter, in which case
     * nothing is sent and the caller skips Play.
     */
    @SuppressLint("NewApi")
    int sendTransportUri(Socket s,String URI){
        String baseURI=null;
        boolean result =true;
        // fileSize goes into the res size attribute of the metadata; File.length() returns 0 for a
        // file that does not exist.
        long fileSize =new File(URI).length();
        OutputStream output;InputStream input;
        if(mediaType==IMAGE){
            int resID =new Random().nextInt(10000000)+40000000;
            // Image metadata uses a fixed title and always declares image/jpeg. PNG files are
            // re-encoded to JPEG by prepareThumbnail when served, so the declared type holds for
            // them too.
            requestXml="<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:SetAVTransportURI xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID><CurrentURI>http://"+localIp+":"+serverPort+"/dlna/image/"+resID+"</CurrentURI><CurrentURIMetaData>&lt;DIDL-Lite xmlns=&quot;urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/&quot; xmlns:dc=&quot;http://purl.org/dc/elements/1.1/&quot; xmlns:upnp=&quot;urn:schemas-upnp-org:metadata-1-0/upnp/&quot; xmlns:dlna=&quot;urn:schemas-dlna-org:metadata-1-0/&quot; xmlns:sec=&quot;http://www.sec.co.kr/dlna&quot;&gt;&lt;item id=&quot;1&quot; parentID=&quot;0&quot;&gt;&lt;dc:title&gt;IMG-20170916-WA0001&lt;/dc:title&gt;&lt;upnp:class&gt;object.item.imageItem.photo&lt;/upnp:class&gt;&lt;res sec:URIType=&quot;public&quot; protocolInfo=&quot;http-get:*:image/jpeg:*&quot;&gt;http://"+localIp+":"+serverPort+"/dlna/image/"+resID+"&lt;/res&gt;&lt;/item&gt;&lt;/DIDL-Lite&gt;</CurrentURIMetaData></u:SetAVTransportURI></s:Body></s:Envelope>";
            httpHeader = "POST "+MainActivity.Settings.allshareAvLink+" HTTP/1.1\r\nCache-Control: no-cache\r\nConnection: Close\r\nPragma: no-cache\r\nContent-Type: text/xml; charset=\"utf-8\"\r\nUser-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\nSOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#SetAVTransportURI\"\r\nContent-Length: "+requestXml.length()+"\r\nHost: "+MainActivity.Settings.allshareIp+":"+MainActivity.Settings.allsharePort+"\r\n\r\n";
        }
        else if(mediaType==VIDEO){
            // baseURI is the file name after the last "/", used as the DIDL title, so
            // "/sdcard/Movies/a.mp4" gives "a.mp4".
            if(URI.lastIndexOf("/")!=-1)baseURI = URI.substring(URI.lastIndexOf("/")+1, URI.length());
            else baseURI = URI ;
            int resID =new Random().nextInt(10000000)+40000000; //a 8-digit random no for the resource attr.

            // The extension after the last "." is lower-cased before the lookup, so "CLIP.MP4"
            // finds the "mp4" entry.
            String ext = URI.substring(URI.lastIndexOf(".")+1, URI.length()).toLowerCase();
            mimeType = videoMimeTypes.get(ext);
            if(mimeType==null) mimeType="video/mp4"; //default video mime type.
            String dur=getVideoDuration(URI);
            durationParts = dur.split(":"); // clips of three seconds or less are not sent
            // getVideoDuration returns "HH:MM:SS", so "00:00:03" is refused, while "00:00:04" or
            // "00:01:00" goes through.
            if( (durationParts[0].equals("00"))&&(durationParts[1].equals("00")) && (Integer.parseInt(durationParts[2])<=3) )
            {
                result = false; //video won't play
            }
            requestXml="<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?><s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:SetAVTransportURI xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID><CurrentURI>http://"+localIp+":"+serverPort+"/dlna/media/"+resID+"</CurrentURI><CurrentURIMetaData>&lt;DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:sec=\"http://www.sec.co.kr/\"&gt;&lt;item id=\""+resID+"\" parentID=\"video\" restricted=\"0\"&gt;&lt;dc:title&gt;"+didlText(baseURI)+"&lt;/dc:title&gt;&lt;dc:creator&gt;AllConnect&lt;/dc:creator&gt;&lt;upnp:class&gt;object.item.videoItem&lt;/upnp:class&gt;&lt;res protocolInfo=\"http-get:*:"+mimeType+":DLNA.ORG_PN=AVC_MP4_BL_CIF15_AAC_520;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000\" size=\""+fileSize+"\" duration=\""+dur+"\"&gt;http://"+localIp+":"+serverPort+"/dlna/media/"+resID+"&lt;/res&gt;&lt;/item&gt;&lt;/DIDL-Lite&gt;</CurrentURIMetaData></u:SetAVTransportURI></s:Body></s:Envelope>";
            // Here the header counts the body's UTF-8 bytes rather than characters, because the
            // title comes from the file name and may contain non-ASCII letters.
            httpHeader = "POST "+MainActivity.Settings.allshareAvLink+" HTTP/1.1\r\nUser-Agent: Android/6.0.1 UPnP/1.0 MediaCaster/2.0\r\nSoapaction: \"urn:schemas-upnp-org:service:AVTransport:1#SetAVTransportURI\"\r\nContent-Type: text/xml;charset=\"utf-8\"\r\nHost: "+MainActivity.Settings.allshareIp+":"+MainActivity.Settings.allsharePort+"\r\nContent-Length: "+requestXml.getBytes(Charset.forName("UTF-8")).length+"\r\n\r\n";

            // This method runs inside a background task, so the name label is set through handler
            // on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    TextView mediaNameView = (TextView)findViewById(R.id.mediaName);
                    mediaNameView.setSelected(true);
                    if(URI.lastIndexOf("/")!=-1) mediaNameView.setText(URI.substring(URI.lastIndexOf("/")+1, URI.length()));
                    else mediaNameView.setText(URI) ;
                }
            });
        }
        else if(mediaType ==AUDIO){
            if(URI.lastIndexOf("/")!=-1)baseURI = URI.substring(URI.lastIndexOf("/")+1, URI.length());
            else baseURI = URI ;
            int resID =new Random().nextInt(10000000)+40000000; //a 8-digit random no for the resource attr.

            String ext = URI.substring(URI.lastIndexOf(".")+1, URI.length()).toLowerCase();
            mimeType = audioMimeTypes.get(ext);
            if(mimeType==null) mimeType="audio/mpeg"; //default audio mime type.

            String dur=getVideoDuration(URI);
            durationParts = dur.split(":"); // clips of three seconds or less are not sent
            if( (durationParts[0].equals("00"))&&(durationParts[1].equals("00")) && (Integer.parseInt(durationParts[2])<=3) ) result = false; //audio won't play
            // loadMetadata must run before the request is built, since title, album, albumArtist,
            // genre, year, composer and thumbnailBytes are all read from fields it sets.
            loadMetadata(URI,1);
            handler.post(new Runnable(){
                @Override
                public void run() {
                    showMediaInfo(context, URI, title, album, albumArtist, genre, thumbnailBytes);

                }});
            // Besides the track, the audio metadata announces an albumArtURI and a second JPEG_TN
            // res at /dlna/audio/<id>/thumbnail, and serveFile answers that path with
            // thumbnailBytes. The year is inserted as it is, with "-01-02" appended to form a
            // dc:date.
            requestXml="<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?><s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:SetAVTransportURI xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID><CurrentURI>http://"+localIp+":"+serverPort+"/dlna/audio/"+resID+"</CurrentURI><CurrentURIMetaData>&lt;DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:sec=\"http://www.sec.co.kr/\"&gt;&lt;item id=\""+resID+"\" parentID=\"audio\" restricted=\"0\"&gt;" +
                    "&lt;dc:title&gt;"+didlText(title)+"&lt;/dc:title&gt;" +
                    "&lt;dc:creator&gt;&amp;lt;unknown&amp;gt;&lt;/dc:creator&gt;" +
                    "&lt;upnp:class&gt;object.item.audioItem.musicTrack&lt;/upnp:class&gt;" +
                    "&lt;upnp:b&gt;mp3&lt;/upnp:b&gt;" +
                    "&lt;upnp:d role=\"Performer\"&gt;&amp;lt;unknown&amp;gt;&lt;/upnp:d&gt;" +
                    "&lt;upnp:artist role=\"AlbumArtist\"&gt;"+didlText(albumArtist)+"&lt;/upnp:artist&gt;" +
                    "&lt;upnp:album&gt;"+didlText(album)+"&lt;/upnp:album&gt;" +
                    "&lt;upnp:genre&gt;"+didlText(genre)+"&lt;/upnp:genre&gt;" +
                    "&lt;dc:date&gt;"+year+"-01-02&lt;/dc:date&gt;" +
                    "&lt;upnp:artist role=\"Performer\"&gt;"+didlText(performer)+"&lt;/upnp:artist&gt;" +
                    "&lt;upnp:author role=\"Composer\"&gt;"+didlText(composer)+"&lt;/upnp:author&gt;" +
                    "&lt;upnp:albumArtURI&gt;http://"+localIp+":"+serverPort+"/dlna/audio/"+resID+"/thumbnail&lt;/upnp:albumArtURI&gt;" +
                    "&lt;upnp:l&gt;http://"+localIp+":"+serverPort+"/dlna/audio/"+resID+"/thumbnail&lt;/upnp:l&gt;" +
                    "&lt;res protocolInfo=\"http-get:*:"+mimeType+":DLNA.ORG_PN=MP3;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000\" size=\""+fileSize+"\" duration=\""+dur+"\"&gt;http://"+localIp+":"+serverPort+"/dlna/audio/"+resID+"&lt;/res&gt;" +
                    "&lt;res protocolInfo=\"http-get:*:image/jpeg:DLNA.ORG_PN=JPEG_TN;DLNA.ORG_OP=00;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=00d00000000000000000000000000000\"&gt;http://"+localIp+":"+serverPort+"/dlna/audio/"+resID+"/thumbnail&lt;/res&gt;&lt;/item&gt;&lt;/DIDL-Lite&gt;</CurrentURIMetaData></u:SetAVTransportURI></s:Body></s:Envelope>";
            httpHeader = "POST "+MainActivity.Settings.allshareAvLink+" HTTP/1.1\r\nUser-Agent: Android/6.0.1 UPnP/1.0 MediaCaster/2.0\r\nSoapaction: \"urn:schemas-upnp-org:service:AVTransport:1#SetAVTransportURI\"\r\nContent-Type: text/xml;charset=\"utf-8\"\r\nHost: "+MainActivity.Settings.allshareIp+":"+MainActivity.Settings.allsharePort+"\r\nContent-Length: "+requestXml.getBytes(Charset.forName("UTF-8")).length+"\r\n\r\n";
        }
        //End of HTTP header and request XML declaration
        if(result==true){
            try{
                output=s.getOutputStream(); input=s.getInputStream();
                byte[] buffer = new byte[1000];
                byte[] header = httpHeader.getBytes("UTF-8");
                output.write(header, 0, header.length);
                byte[] xml = requestXml.getBytes("UTF-8");
                output.write(xml, 0, xml.length);
                int bytesReceived = input.read(buffer);
                if(bytesReceived != -1){
                    String responseStr = new String(buffer).substring(0, bytesReceived);
                }
            }
            catch(Exception ee){System.out.println("\nSetAVTransportURI Msg Error exception....");}
        }
        else{
            // On the main thread the labels show the short clip's minutes and seconds, for example
            // "00:03", together with a toast explaining why nothing plays.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    currentTimeLabel.setText("00:00 / ");
                    durationView.setText(durationParts[1]+":"+durationParts[2]);
                    Toast.makeText(context, "Very small clip to play (Duration:  "+durationParts[1]+":"+durationParts[2]+")", Toast.LENGTH_SHORT).show();
                    Toast.makeText(context, "Very small clip to play (Duration:  "+durationParts[1]+":"+durationParts[2]+")", Toast.LENGTH_SHORT).show();
                }});
        }
        return (result==true) ? 1 : 0;
    }

    /**
     * A tag value for the DIDL text, which sits escaped inside the SOAP body, so it is escaped
     * twice; a missing tag still reads "null".
     */
    static String didlText(String value) {
        return TextUtils.htmlEncode(TextUtils.htmlEncode(String.valueOf(value)));
    }

    /**
     * Scales bitmap to thumbSize minus the border on both sides, then draws it on a thumbSize
     * canvas inside a stroked rectangle. With density 2 and 3.75 dp, borderInPx is 7; for
     * thumbSize 300 the picture becomes 286 square, the canvas is 300, and the rectangle runs from
     * 3 to 297 so the stroke, centred on that line, covers the edge band.
     */
    public Bitmap withBorder(Bitmap bitmap, float borderWidthInDp, int borderColor) {
        float density = context.getResources().getDisplayMetrics().density;
        int borderInPx = (int)(borderWidthInDp*density);
        bitmap = Bitmap.createScaledBitmap(bitmap, thumbSize-2*borderInPx, thumbSize-2*borderInPx, false);
        Bitmap bmpWithBorder = Bitmap.createBitmap(bitmap.getWidth() + 2*borderInPx, bitmap.getHeight() + 2*borderInPx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpWithBorder);
        Paint paint = new Paint();
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderInPx);
        paint.setAntiAlias(true);
        Rect rectangle = new Rect(borderInPx/2, borderInPx/2, canvas.getWidth()-borderInPx/2,canvas.getHeight()-borderInPx/2);
        canvas.drawRect(rectangle, paint);
        canvas.drawBitmap(bitmap, borderInPx, borderInPx, null);
        return bmpWithBorder;
    }

    /**
     * shiftTime uses this for Seek targets. 3725000 ms gives "01:02:05"; hours are not wrapped, so
     * 90000000 ms gives "25:00:00".
     */
    public String formatDuration(long duration) {
        //Convert milliseconds to hh:mm:ss format
        long sec = (duration / 1000) % 60;
        long min = (duration / (60 * 1000)) % 60;
        long hour = duration / (60 * 60 * 1000);
        return ""+String.format("%02d", hour)+":"+String.format("%02d", min)+":"+String.format("%02d", sec);
    }

    /**
     * Turns a stored code table back into text in two passes: each code minus charOffset becomes
     * one character, and the resulting string is then read back to front. Callers pass the output
     * on to decodeBase64.
     */
    public String decodeChars(int[] codes){
        int length =codes.length;
        StringBuffer buf = new StringBuffer();
        buf.setLength(length);
        for (int i=0; i <length; i++) {
            buf.setCharAt(i, (char)(codes[i] - charOffset));
        }

        //Now transform it back to String by reversing it
        StringBuffer result = new StringBuffer();
        result.setLength(length);
        for (int i=0, j=length-1; i<length; i++, j--) {
            result.setCharAt(i, buf.charAt(j));
        }
        return result.toString();
    }

    /**
     * Clears the selection state and shows only the panel that matches mediaType (IMAGE,
     * VIDEO or AUDIO); other values leave those three panels as they were.
     */
    public void resetViews(){
        selectedList="";
        selectionMode=0;
        selectedCount=0;
        selectAllBox.setChecked(false);
        playPauseButton.setVisibility(View.GONE);
        dlnaButton.setVisibility(View.GONE);
        devicesButton.setVisibility(View.VISIBLE);
        mediaTabsLayout.setVisibility(View.VISIBLE);
        browseBar.setVisibility(View.GONE);
        headerBarLayout.setBackgroundColor(Color.parseColor("#252525"));

        if(mediaType==IMAGE){
            imagesTabBar.setVisibility(View.VISIBLE);
            imagesTabBar.setBackgroundColor(Color.parseColor("#30B9E2"));
            videoTabBar.setVisibility(View.INVISIBLE);
            audioTabBar.setVisibility(View.INVISIBLE);
        }else if(mediaType==VIDEO){
            videoTabBar.setVisibility(View.VISIBLE);
            videoTabBar.setBackgroundColor(Color.parseColor("#30B9E2"));
            imagesTabBar.setVisibility(View.INVISIBLE);
            audioTabBar.setVisibility(View.INVISIBLE);
        }else if(mediaType==AUDIO){
            audioTabBar.setVisibility(View.VISIBLE);
            audioTabBar.setBackgroundColor(Color.parseColor("#30B9E2"));
            imagesTabBar.setVisibility(View.INVISIBLE);
            videoTabBar.setVisibility(View.INVISIBLE);
        }
        // The new array starts all false, and with selectionMode now 0 the adapter hides the
        // selection overlays when it redraws.
        checkedItems= new boolean[itemCount];
        runOnUiThread(new Runnable() { public void run() {adapter.notifyDataSetChanged();}});
    }

    /**
     * Task 1 starts the video updater and task 2 the audio updater after 100 ms. Each updater
     * posts itself again every 100 ms while its player is playing, so one call starts a loop that
     * ends by itself on pause or completion.
     */
    public void postDelayedTask(int taskID){
        if(taskID==1)  progressHandler.postDelayed(videoProgressUpdater, 100);
        else if(taskID==2) progressHandler.postDelayed(progressUpdater, 100);
    }

    /**
     * Two-step entry animation for the audio art. Step 1 waits 110 ms on a background thread, then
     * on the main thread shows albumArt with a slide and starts step 2, which waits 700 ms and
     * starts the endless rotation. Sleeping in doInBackground keeps the waits off the main thread.
     */
    public void animateIcon(int step, final Context ctx) {
        AsyncTask<Void, Void, Void> menuAnimationTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {}
            @Override
            protected Void doInBackground(Void... params) {
                try{
                    if(step==1) Thread.sleep(110);
                    else if(step==2) Thread.sleep(700);
                }catch (InterruptedException ex) {ex.printStackTrace();}
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                if(step==1){
                    albumArt.setVisibility(View.VISIBLE);
                    albumArt.startAnimation( AnimationUtils.loadAnimation(ctx, R.anim.slide_slow_right) );
                    animateIcon(2, ctx);
                }else if(step==2) {
                    albumArt.startAnimation( AnimationUtils.loadAnimation(ctx, R.anim.rotate_clockwise) );
                }
            }
        };
        // From Honeycomb on, tasks go to THREAD_POOL_EXECUTOR so they run in parallel, because
        // plain execute there queues every task of the app on one serial thread. Every task in
        // this class makes the same choice.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) menuAnimationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
        else menuAnimationTask.execute((Void[])null);
    }

	TextView selectedCountText;
	RelativeLayout containerLayout;
	ImageButton volumeBtn;
	String currentDuration;
	int toggle = 0;
	int selectedId = -1;
	int controlsHidden = 0;
	/**
	 * Renderer's maximum volume from fetchMaxVolume, cached after the first non-zero result.
	 */
	int tvMaxVolume = 0;
	int currentRetry = 0;
	/**
	 * 0 makes copyFile stream the file on disk and 1 the in-memory JPEG in bis; prepareThumbnail
	 * sets it for each image.
	 */
	int streamSource = 0;
	/**
	 * Last volume reported by GetVolume, in the renderer's own units.
	 */
	int volumeFromServer = 0;
	int seekPosition = 0;

	class ViewHolder {
		ImageView iconView;
		ImageView thumbView;
		ImageView checkView;
		TextView nameView;
		int position;
	}

	// op 1: fetch the TV's maximum volume, op 2: read the current volume, op 3: send the selected volume
	@SuppressLint("NewApi")
	public void runCommandTask(final int op, final String cmdPart,final int volVAl) {
		AsyncTask<Void, Void, Void> volumeTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					if (op == 1) {
						// The maximum is fetched once and cached in tvMaxVolume; a fetch that
						// returns 0 is retried on the next call.
						if(tvMaxVolume == 0){
							tvMaxVolume = fetchMaxVolume("http://" + MainActivity.connectedTv.allshareIp + ":"
									+ Integer.parseInt(MainActivity.connectedTv.allsharePort) + MainActivity.connectedTv.allshareMaxVolLink);
						}
					}
					else if (op == 2){
						if(tvMaxVolume == 0){
							tvMaxVolume = fetchMaxVolume("http://" + MainActivity.connectedTv.allshareIp + ":"
									+ Integer.parseInt(MainActivity.connectedTv.allsharePort) + MainActivity.connectedTv.allshareMaxVolLink);
						}
						
						// Each request uses its own socket with the 2 s read timeout, because
						// every request asks the renderer to close the connection after its reply.
						Socket socket = new Socket(MainActivity.connectedTv.allshareIp,Integer.parseInt(MainActivity.connectedTv.allsharePort));
						socket.setSoTimeout(connectTimeout);
						volumeFromServer = getVolume(socket);
						socket.close();
						// The TV's raw volume becomes a 0 to 100 percentage for the seek bar; raw
						// 15 of max 60 gives 25. If tvMaxVolume is still 0 the division yields
						// Infinity or NaN, and Math.round turns that into Integer.MAX_VALUE or 0.
						float percent = Math.round(((float)volumeFromServer/(float)tvMaxVolume * 100));
						seekPosition = Math.round(percent);
						
						// View changes go through handler to the main thread. A level of 0 shows
						// the mute icon with red text, and a 5 s BottomBarHideTimer hides the bar
						// afterwards unless a drag keeps it.
						handler.post(new Runnable() {

							public void run() {

								if (volumeFromServer == 0){
									volumeBtn.setImageResource(R.drawable.mute_white);
									volumeLevelText.setTextColor(Color.parseColor("#ff0000"));
								}
								else{
									volumeBtn.setImageResource(R.drawable.volume_white);
									volumeLevelText.setTextColor(Color.parseColor("#2090ea"));
								}

								volumeLevelText.setText(volumeFromServer + "");
								volumeSeekBar.setProgressAndThumb(seekPosition);
								volumeHideTimer = new BottomBarHideTimer(5000,1000);
								volumeHideTimer.start();
							}
						});

					}
					else if (op == 3){

						// Inverse of the op 2 mapping: seek bar percent back to the TV scale; 25
						// percent of max 60 gives 15. With tvMaxVolume at 0 this always sends 0.
						currentVolume = Math.round(tvMaxVolume * volumeProgress / 100.0F);

						Socket socket = new Socket(MainActivity.connectedTv.allshareIp,Integer.parseInt(MainActivity.connectedTv.allsharePort));
						socket.setSoTimeout(connectTimeout);
						sendVolumeCommand(socket,currentVolume);
						socket.close();
						handler.post(new Runnable() {
							public void run() {
								volumeLevelText.setText(currentVolume + "");

										if(currentVolume == 0){
											volumeBtn.setImageResource(R.drawable.mute_white);
											volumeLevelText.setTextColor(Color.parseColor("#ff0000"));
										}
										else{
											volumeBtn.setImageResource(R.drawable.volume_white);
											volumeLevelText.setTextColor(Color.parseColor("#2090ea"));
										}

									}
						});
					}
				} catch (Exception e) {
					// Any failure, such as a socket error or an unparsable port, ends the task
					// with only a log line and no view change.
					System.out.println("threadWork failed...");
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

			}

		};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			volumeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		else
			volumeTask.execute((Void[]) null);

	}

	/**
	 * Full-screen translucent dialog with a spinning image, shown during bulk work; loadThumbnails
	 * and selectAllItems dismiss it when they finish. It reassigns the shared bitmapView and
	 * currentImageNameText fields, which the slideshow and tip dialogs also assign.
	 */
	public void showProgressDialog(final Context context) {
		progressDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(R.layout.transparent_progress_dialog);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		bitmapView = (ImageView)progressDialog.findViewById(R.id.currentImageBitmap);
		currentImageNameText = (TextView) progressDialog.findViewById(R.id.currentImageName);
		bitmapView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate));
		progressDialog.show();
	}

	/**
	 * Opens the local video player on path. bindPlayerControls runs first because it assigns
	 * videoView, seekBar and the labels used below, and the OnPreparedListener installed there
	 * starts playback after setVideoPath.
	 */
	public void setupPlayer(final Context context, String path) {
		bindPlayerControls();

		currentPath = path;
		// infoView must be found before setVideoInfo, which writes the file name into it.
		infoView = (TextView)findViewById(R.id.mediaName);
		
		TextView volumeTextView = (TextView) findViewById(R.id.volumeLevelText);
		ImageButton volumeButton = (ImageButton) findViewById(R.id.volumeBtn);
		setVideoInfo(context,currentPath);
		// setMediaController(null) keeps the built-in controller overlay off, so only the custom
		// footer controls appear.
		new MediaController(context);
		videoView.setMediaController(null);
		videoView.setVideoPath(path);
		playbackEnded = 0;
		controlsHidden = 0;
		seekBar.setProgress(0);
		seekBar.setMax(100);

		// The volume label shows the current STREAM_MUSIC index, in red with a mute icon when it
		// is 0.
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int curentvolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (curentvolume == 0){
			volumeButton.setImageResource(R.drawable.mute_white);
			volumeTextView.setTextColor(Color.parseColor("#ff0000"));
		}
		else{
			volumeButton.setImageResource(R.drawable.volume_white);
			volumeTextView.setTextColor(Color.parseColor("#2090ea"));

		}
		volumeTextView.setText(curentvolume  + "");
	}

	/**
	 * Explanation dialog for the storage permission, 25 dp narrower than the screen and coloured
	 * by themeSetting. Its button asks for the permission again and closes the dialog.
	 */
	public void showPermissionDialog(final Context context,String title, String msg,final int path){
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.permission_dlg);

		int margin = (int) (25 * context.getResources().getDisplayMetrics().density);
	       Display displaymetrics = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay( );
	      
	       WindowManager.LayoutParams params = new WindowManager.LayoutParams( WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT ); 
	       params.copyFrom( dialog.getWindow().getAttributes() );
	       params.width = displaymetrics.getWidth() - margin;
	       dialog.getWindow().setAttributes(params);

		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		final Button allowButton = (Button) dialog.findViewById(R.id.cancelbtn);
		TextView tView = (TextView) dialog.findViewById(R.id.faq);
		TextView mView = (TextView) dialog.findViewById(R.id.msg);
		tView.setText(title);
		mView.setText(msg);
		
		RelativeLayout lView = (RelativeLayout) dialog.findViewById(R.id.contact);
		int colorText;
		// Theme values "1" or "2" and "3" to "5" pick different text and background colours; any
		// other value keeps the layout defaults.
		if(MainActivity.connectedTv.themeSetting.equals("1") || MainActivity.connectedTv.themeSetting.equals("2")){
			colorText = Color.parseColor("#57696F");
			lView.setBackgroundColor(Color.parseColor("#EBF1F5"));
			mView.setTextColor(colorText);
		}else if(MainActivity.connectedTv.themeSetting.equals("3") || MainActivity.connectedTv.themeSetting.equals("4") || MainActivity.connectedTv.themeSetting.equals("5")){
			colorText = Color.parseColor("#9D9D9D");
			lView.setBackgroundResource(R.drawable.basic_rect_filled);
			mView.setTextColor(colorText);
		}
		

		allowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result comes back to onRequestPermissionsResult with request code
				// permissionRequestCode.
				ActivityCompat.requestPermissions(ShareMedia.this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						permissionRequestCode);
				dialog.dismiss();
			}
		});    
		dialog.show();    
	}
	
	/**
	 * Fills the audio panel with the given tags and cover. Inside this method the byte[] parameter
	 * albumArt hides the ImageView field of the same name, so the field is not touched here.
	 */
	@SuppressLint("NewApi")
	public void showMediaInfo(final Context context, String path, String title, String album, String artist, String genre,byte[] albumArt) {
		ImageView headerImage = (ImageView) findViewById(R.id.albumArt);
		TextView txtTitle = (TextView) findViewById(R.id.title);
		TextView txtAlbum = (TextView) findViewById(R.id.album);
		TextView txtArtist = (TextView) findViewById(R.id.artist);
		TextView txtGenre = (TextView) findViewById(R.id.genre);
		TextView audioName = (TextView) findViewById(R.id.mediaName1);
		audioName.setSelected(true);
 		// Null or undecodable bytes throw here and are ignored, so the previously shown
 		// albumArtBitmap stays on screen.
 		try{
			albumArtBitmap = BitmapFactory.decodeByteArray(albumArt, 0, albumArt.length);
			albumArtBitmap = Bitmap.createScaledBitmap(albumArtBitmap,700,700, false);
		}catch(Exception e){
			
		}
		headerImage.setImageBitmap(albumArtBitmap);
		txtTitle.setText(title);
		txtAlbum.setText(album);
		txtArtist.setText(artist);
		txtGenre.setText(genre);
		
		String fileName = path.lastIndexOf("/") != -1 ? path.substring(path.lastIndexOf("/") + 1, path.length()) : path;
		audioName.setText(fileName);
	}

	/**
	 * Stores the local player's duration and shows it as mm:ss, or hh:mm:ss from one hour up:
	 * 3725000 ms gives hrs 1, min 2, sec 5 and "01:02:05".
	 */
	public void showPlayerDuration(MediaPlayer mediaPlayer) {
		duration = mediaPlayer.getDuration();
		long hrs = (duration / 1000) / 3600;
		long min = (((duration / 1000) - (hrs * 3600)) / 60);
		long sec = (((duration / 1000) - ((hrs * 3600) + (min * 60))));
		if (hrs == 0) {
			currentDuration = String.format("%02d", min) + ":" + String.format("%02d", sec);
		} else {
			currentDuration = String.format("%02d", hrs) + ":"+ String.format("%02d", min) + ":" + String.format("%02d", sec);
		}
		audioDurationText.setText(currentDuration);
	}

	/**
	 * Play and pause for the local audio player, wired to playButton and the rotating disc; it
	 * follows the same steps as the phone-mode audio branch of togglePlayback.
	 */
	public void togglePlayButton(final ImageButton playBtn) {
		if (mediaPlayer.isPlaying()) {
			playBtn.setImageResource(R.drawable.btn_play);
			mediaPlayer.pause();
			albumArt.setAnimation(null);
		} else {
			if(playbackEnded != 1){
				playBtn.setImageResource(R.drawable.btn_pause);
				mediaPlayer.start();
				albumArt.startAnimation(AnimationUtils.loadAnimation(context,R.anim.rotate_clockwise));
				postDelayedTask(2);
			} else {
				// After completion the player was stopped and reset, so it needs a data source and
				// prepare again before it can play.
				playbackEnded = 0;
				try {
					mediaPlayer.setDataSource(currentPath);
					mediaPlayer.prepare();
				}catch (Exception e){
					System.out.println("Play error...");
					e.printStackTrace();
				}
				albumArt.startAnimation(AnimationUtils.loadAnimation(context,R.anim.rotate_clockwise));
			}
		}
	}

	public void hidePanel(RelativeLayout panel,Dialog dialog,LinearLayout tipRow) {
		// Only acts while the panel is visible, so repeated calls load no extra ads and
		// dismiss nothing twice.
		if (panel.getVisibility()==View.VISIBLE) {
			loadNativeAd();
			panel.setVisibility(View.INVISIBLE);
			dialog.dismiss();
		}
	}

	/**
	 * Same breakdown as showPlayerDuration for the VideoView, called from onPrepared once the
	 * duration is known.
	 */
	public void showVideoDuration(VideoView videoView) {
		duration = videoView.getDuration();		
		long hrs = (duration / 1000) / 3600;
		long min = (((duration / 1000) - (hrs * 3600)) / 60);
		long sec = (((duration / 1000) - ((hrs * 3600) + (min * 60))));
		if (hrs == 0) {
			currentDuration = String.format("%02d", min) + ":"+ String.format("%02d", sec);
		} else {
			currentDuration = String.format("%02d", hrs) + ":"+ String.format("%02d", min) + ":"+ String.format("%02d", sec);
		}

		durationView.setText(currentDuration);
	}

	/**
	 * Sends a whole image after the headers in 2048-byte chunks. A write that fails with
	 * SocketException is skipped and reading continues to the end. Closing the request stream at
	 * the end also closes the client socket, since closing either stream of a socket closes the
	 * socket.
	 */
	public void copyFile(File myFile, InputStream is, OutputStream os) {
		byte[] buffer = new byte[2048];
		int count;
		FileInputStream fis;
		BufferedInputStream source = null;
		try {
			fis = new FileInputStream(myFile);
			// With streamSource 1 the re-encoded JPEG is sent; the file stream is still opened and
			// closed as well.
			if(streamSource==0)
				source = new BufferedInputStream(fis);
			else
				source = bis;

			while ((count = source.read(buffer, 0, buffer.length)) > 0) {

				try {
					os.write(buffer, 0, count);
				} catch (SocketException se) {
				}
			}

			os.flush();
			fis.close();
			source.close();
			is.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

	}

	/**
	 * Streams the range that serveFile announced: it seeks to startOffset and writes 2048-byte
	 * chunks until rangeLength bytes are sent or the file ends. For a 10000000-byte file requested
	 * from 4000000, rangeLength is 6000000 and the loop ends at end of file. An empty file sends
	 * nothing.
	 */
	public void sendFileRange(File file, OutputStream os, long startOffset, long rangeLength, long totalLength) {
		if(totalLength == 0) 
			return;
		byte[] buffer = new byte[2048];
		int n = 0; // no of bytes read each time


		try{
			raf = new RandomAccessFile(file.toString(), "r");
			raf.seek(startOffset);
			long posInFile = raf.getFilePointer();

			int totalRead = 0 ;

			// totalRead is compared with rangeLength, not totalLength, so the range ends once
			// rangeLength bytes have been written from the seek offset, or at end of file; the last
			// chunk can overshoot by up to 2047 bytes.
			while ((n = raf.read(buffer, 0, buffer.length)) > 0) {
				try{
					os.write(buffer, 0, n);
					totalRead += n;
				} catch(SocketException se){
					// A socket error, such as the renderer closing a connection it no longer
					// needs, ends the loop quietly.
					break;
				}

				 if (totalRead>=rangeLength)
					 break;
			}

			os.flush();
			raf.close();

		}catch(IOException ioe){
			System.out.println("\n**** Send FILE DATA ERROR ***\n");
			try{
				os.flush();
				raf.close();
			}catch(Exception ioe2){
				System.out.println("\n**** Send FILE DATA ERROR ***\n");
			}
			ioe.printStackTrace();
		}
	}

	/**
	 * Sends thumbnailBytes in 2048-byte writes: 5000 bytes go out as 2048, 2048 and 904, then the
	 * stream is flushed and the request stream closed. With exactly 4096 bytes the last write has
	 * length 0. Any write error also flushes, closes and stops.
	 */
	public void sendAlbumArt(InputStream is,OutputStream os){
		if(thumbnailBytes != null){
			int len = thumbnailBytes.length;
			int sentLen = 0;
			while (true) {
				int remaining = len - sentLen;
				try{
					if(remaining>= 2048){
						os.write(thumbnailBytes, sentLen, 2048);
						sentLen +=2048; 
					}else{
						os.write(thumbnailBytes, sentLen, remaining);
						os.flush();
						is.close();
						break;
					}
				}catch(Exception de){

					try {
						if(os!=null)
						os.flush();
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}else{
			System.out.println("Sending AlbumArt is failed...");
		}
	}

	// PNG files are re-encoded as JPEG in memory; other files are streamed from disk
	public void prepareThumbnail(String path) {
		// The extension check is case-sensitive, so ".png" is re-encoded and ".PNG" is streamed
		// from disk. Both paths set contentLength and streamSource, which serveFile and copyFile
		// then read.
		String extension = path.substring(path.lastIndexOf("."),path.length());
		if(extension.equals(".png")){
			try {
				streamSource =1;
			    ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			    // Quality 100 keeps the JPEG as close to the PNG as the format allows;
			    // contentLength becomes the byte count of this JPEG, not the file size.
			    BitmapFactory.decodeFile(path.toString()).compress(Bitmap.CompressFormat.JPEG, 100, baos);
			    byte[] b = baos.toByteArray();
			    contentLength =  b.length;
			    InputStream in = new ByteArrayInputStream(b);
			    bis = new BufferedInputStream(in);			    
			    baos.flush();
			    baos.close();

			} catch (Exception e) {
			}

		}else{
			File file = new File(path);
			contentLength =  file.length();
			streamSource = 0;
		}
	}

	/**
	 * Flips one item's selection. Membership is decided by searching selectedList for the path,
	 * and then the mark, the count, the list and the label all change together.
	 */
	public void toggleSelection(String val,int pos) {
		if (!selectedList.contains(val)) {
			checkedItems[pos]=true;
			selectedCount++;
			selectedList = selectedList + val + ";";
		} else {
			checkedItems[pos]=false;
			selectedCount--;
			selectedList = selectedList.replace(val+";", "");
		}
		// The label reads, for example, "3  Items selected"; the grid redraw is posted to the main
		// thread.
		selectedCountText.setText(selectedCount+"  Items selected");
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				adapter.notifyDataSetChanged();

			}
		});
	}

	String playXml;
	String[] selectedPaths;
	String seekTarget;
	boolean allSelected = true;
	/**
	 * Grid position currently drawn with the green border, or -1 when none; highlightedBitmap
	 * holds its plain thumbnail so it can be put back.
	 */
	int highlightedIndex = -1;
	Bitmap highlightedBitmap = null;
	/**
	 * 0 makes the next loadThumbnails query the media store again; tab switches and deletions
	 * reset it.
	 */
	int initialLoadDone = 0;
	int networkState = 0;
	int mediaState = 0;

	/**
	 * Yes/no dialog 100 px narrower than the screen, showing message. Mode 1 is the delete action
	 * for every selected file, and its no button also leaves selection mode.
	 */
	public void showConfirmDialog(final String title, final int mode, final Context context, final String message) {

		// Create custom dialog object
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.yes_no_dlg);
		final Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();

		final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = display.getWidth() - 100;

		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		Button yesButton = null;
		Button noButton = null;
		noButton = (Button) dialog.findViewById(R.id.cancelbtn);
		yesButton = (Button) dialog.findViewById(R.id.savebtn);
		final TextView textView = (TextView) dialog.findViewById(R.id.faq);
		textView.setText(message);

		yesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {

				if (mode == 1) { // mode = 1 deletes the selected files
					showProgressDialog(ShareMedia.this.context);
					// split selectedlist by ;
					selectedPaths = selectedList.split(";");
					// Each path is deleted and then announced with ACTION_MEDIA_SCANNER_SCAN_FILE,
					// so the media store rescans it and drops the removed entry before the grid is
					// queried again.
					for (int i = 0; i < selectedPaths.length; i++) {
						System.out.println(i + ".. " + selectedPaths[i]);
						final File selectedFile = new File(selectedPaths[i]);
						boolean deleted = selectedFile.delete();
						System.out.println("deleted:" + deleted);
						final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(
								selectedPaths[i])));
						sendBroadcast(intent);
					}
					resetViews();
					initialLoadDone = 0;
					// The list is read again from the media store, so the highlighted index, the
					// count and the cached window of the old list no longer apply.
					highlightedIndex = -1;
					itemCount = 0;
					cachedFirst = 0;
					cachedLast = 0;
					adapter.notifyDataSetChanged();
					if (mediaCursor != null)
						mediaCursor.close();
					// initialLoadDone is 0 now, so this call rebuilds mediaPaths from a new query
					// and reloads the first page of thumbnails.
					loadThumbnails("hello");

				}
				dialog.dismiss();

			}
		});

		noButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				if (mode == 1)
					resetViews();

				dialog.dismiss();

			}
		});

		dialog.show();
	}

	/**
	 * Parses the renderer's position and duration strings, in h:mm:ss, mm:ss or ss form, into
	 * milliseconds and labels, then sets the seek bar. For "0:01:05" and "0:03:20", posMs is
	 * 65000, clipLengthMs 200000, the labels read "01:05 / " and "03:20", and progress is
	 * Math.round(32.5) = 33.
	 */
	public void updateTimeLabels(String position, String duration) {

		String positionText = null;
		final String[] timeVals = position.split(":");
		final int len = timeVals.length;
		long posMs = 0;
		if (len == 3) {
			final int first = Integer.parseInt(timeVals[0]);
			final int second = Integer.parseInt(timeVals[1]);

			int third = 0;

			// Only the position's seconds are parsed inside a try; a value such as "05.000" fails
			// to parse and leaves third at 0.
			try {

				third = Integer.parseInt(timeVals[2]);
			} catch (Exception e) {

			}

			posMs = first * (60 * 60 * 1000) + second * 60 * 1000 + third * 1000;

			if (first != 0)
				positionText = String.format("%02d", first) + ":" + String.format("%02d", second) + ":"
						+ String.format("%02d", third);
			else
				positionText = String.format("%02d", second) + ":" + String.format("%02d", third);
		} else if (len == 2) {
			final int first = Integer.parseInt(timeVals[0]);
			final int second = Integer.parseInt(timeVals[1]);

			posMs = first * 60 * 1000 + second * 1000;

			positionText = String.format("%02d", first) + ":" + String.format("%02d", second);
		} else if (len == 1) {
			final int first = Integer.parseInt(timeVals[0]);

			posMs = first * 1000;

			positionText = "00:" + String.format("%02d", first);

		}

		final String[] timeValsD = duration.split(":");
		final int lenD = timeValsD.length;

		// The total duration is kept from the previous call when it cannot be parsed
		String durationTextD = null;
		if (lenD == 3) {
			final int firstD = Integer.parseInt(timeValsD[0]);
			final int secondD = Integer.parseInt(timeValsD[1]);
			final int thirdD = Integer.parseInt(timeValsD[2]);

			clipLengthMs = firstD * (60 * 60 * 1000) + secondD * (60 * 1000) + thirdD * 1000;

			if (firstD != 0)
				durationTextD = String.format("%02d", firstD) + ":" + String.format("%02d", secondD) + ":"
						+ String.format("%02d", thirdD);
			else
				durationTextD = String.format("%02d", secondD) + ":" + String.format("%02d", thirdD);

		} else if (lenD == 2) {
			final int firstD = Integer.parseInt(timeValsD[0]);
			final int secondD = Integer.parseInt(timeValsD[1]);

			clipLengthMs = firstD * 60 * 1000 + secondD * 1000;

			durationTextD = String.format("%02d", firstD) + ":" + String.format("%02d", secondD);
		} else if (lenD == 1) {
			final int firstD = Integer.parseInt(timeValsD[0]);

			clipLengthMs = firstD * 1000;

			durationTextD = "00:" + String.format("%02d", firstD);
		}

		currentTimeLabel.setText(positionText + " / ");
		durationView.setText(durationTextD);

		int clipProgress = Math.round(((float) posMs / clipLengthMs) * 100);
		seekBar.setProgress(clipProgress);
	}

	/**
	 * Sends AVTransport Play at speed 1 and reads one reply chunk. The request sets Connection:
	 * Close and the streams are closed after the reply, so the socket cannot carry a second
	 * request. Content-Length uses the character count, which equals the byte count because the
	 * body is ASCII.
	 */
	void sendPlayCommand(final Socket socket) {

		playXml = "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>"
				+ "<s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<s:Body><u:Play xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID><Speed>1</Speed>"
				+ "</u:Play></s:Body></s:Envelope>";

		final String playMessage = "POST " + MainActivity.Device.allshareAvLink + " HTTP/1.1\r\n"
				+ "Cache-Control: no-cache\r\n"
				+ "Connection: Close\r\n"
				+ "Pragma: no-cache\r\n"
				+ "Content-Type: text/xml; charset=\"utf-8\"\r\n"
				+ "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n"
				+ "SOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#Play\"\r\n"
				+ "Content-Length: " + playXml.length() + "\r\n" + "Host: " + MainActivity.Device.allshareIp + ":"
				+ MainActivity.Device.allsharePort + "\r\n"
				+ "\r\n";

		final OutputStream os;

		try {

			os = socket.getOutputStream();

			final InputStream is = socket.getInputStream();

			final byte[] response = new byte[1000];

			final byte[] playMsg = playMessage.getBytes("UTF-8");

			os.write(playMsg, 0, playMsg.length);

			final byte[] bodyBytes = playXml.getBytes("UTF-8");

			os.write(bodyBytes, 0, bodyBytes.length);

			final int nRead = is.read(response);
			if (nRead != -1) {
				final String rsp = new String(response);
				rsp.substring(0, nRead);
			}

			os.flush();
			os.close();

			is.close();

		} catch (final Exception e) {
			System.out.println("\nPlay Msg Error exception....");
		}

	}

	/**
	 * Sends RenderingControl SetVolume for the Master channel, with level already in the
	 * renderer's own scale, and reads one reply chunk before closing.
	 */
	public void sendVolumeCommand(final Socket socket, int level) {

		final String xml = "<?xml version=\"1.0\"?>\r\n"
				+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body>"
				+ "<m:SetVolume xmlns:m=\"urn:schemas-upnp-org:service:RenderingControl:1\"><InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">0</InstanceID>"
				+ "<Channel xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"string\">Master</Channel>"
				+ "<DesiredVolume xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui2\">" + level
				+ "</DesiredVolume></m:SetVolume></SOAP-ENV:Body></SOAP-ENV:Envelope>" + "\r\n";

		final String soapMsg = "POST " + MainActivity.Device.allshareRenderLink + " HTTP/1.1\r\n"
				+ "Cache-Control: no-cache\r\n"
				+ "Connection: Close\r\n"
				+ "Pragma: no-cache\r\n"
				+ "Content-Type: text/xml; charset=\"utf-8\"\r\n"
				+ "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n"
				+ "SOAPAction: \"urn:schemas-upnp-org:service:RenderingControl:1#SetVolume\"\r\n" + "Content-Length: "
				+ xml.length() + "\r\n" + "Host: " + MainActivity.Device.allshareIp + ":" + MainActivity.Device.allsharePort
				+ "\r\n" + "\r\n";

		final OutputStream os;

		try {
			os = socket.getOutputStream();
			final InputStream is = socket.getInputStream();
			final byte[] response = new byte[5000];
			final byte[] headerBytes = soapMsg.getBytes("UTF-8");
			os.write(headerBytes, 0, headerBytes.length);
			final byte[] bodyBytes = xml.getBytes("UTF-8");
			os.write(bodyBytes, 0, bodyBytes.length);
			final int nRead = is.read(response);
			if (nRead != -1) {
				final String rsp = new String(response);
				rsp.substring(0, nRead);

			}
			os.flush();
			os.close();
			is.close();
		} catch (final Exception e) {
			System.out.println("\nSetVolume Msg Error exception....");
		}

	}

	/**
	 * Sends AVTransport Seek with Unit REL_TIME. With offset 0, seekPosition is the target in
	 * hh:mm:ss. With offset 1 or 2 the target is computed instead: the current position is fetched
	 * over a second socket and shiftTime moves it 30 s forward or back, so "00:01:00" becomes
	 * "00:01:30" going forward.
	 */
	public void sendSeekCommand(final Socket socket, final String seekPosition, final int offset) {

		String dynamicPosition = seekPosition;

		try {
			// a non-zero offset seeks relative to the position currently reported by the TV
			if (offset != 0) {
				final Socket positionSocket = new Socket(MainActivity.Device.allshareIp,
						Integer.parseInt(MainActivity.Device.allsharePort));
				positionSocket.setSoTimeout(connectTimeout);

				final String currentPos = fetchPositionInfo(positionSocket);
				positionSocket.close();
				dynamicPosition = shiftTime(currentPos, offset);
				seekTarget = dynamicPosition;
				// Runs on a background thread, so the hint timer is started through the handler.
				// seekReady stays 0 until the timer finishes 2 s later.
				handler.post(new Runnable() {
					public void run() {

						seekReady = 0;
						final HideHintTimer seekTimer = new HideHintTimer(2000L, 1000L);
						seekTimer.start();
					}
				});
			}

			final String xml = "<?xml version=\"1.0\"?>\r\n"
					+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body>"
					+ "<m:Seek xmlns:m=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">0</InstanceID>"
					+ "<Unit xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"string\">REL_TIME</Unit>"
					+ "<Target xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"string\">" + dynamicPosition
					+ "</Target></m:Seek></SOAP-ENV:Body></SOAP-ENV:Envelope>" + "\r\n";

			final String soapMsg = "POST " + MainActivity.Device.allshareAvLink + " HTTP/1.1\r\n"
					+ "Cache-Control: no-cache\r\n"
					+ "Connection: Close\r\n"
					+ "Pragma: no-cache\r\n"
					+ "Content-Type: text/xml; charset=\"utf-8\"\r\n"
					+ "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n"
					+ "SOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#Seek\"\r\n" + "Content-Length: "
					+ xml.length() + "\r\n" + "Host: " + MainActivity.Device.allshareIp + ":" + MainActivity.Device.allsharePort
					+ "\r\n" + "\r\n";

			final OutputStream os = socket.getOutputStream();
			final InputStream is = socket.getInputStream();
			final byte[] response = new byte[5000];
			final byte[] headerBytes = soapMsg.getBytes("UTF-8");
			os.write(headerBytes, 0, headerBytes.length);
			final byte[] bodyBytes = xml.getBytes("UTF-8");
			os.write(bodyBytes, 0, bodyBytes.length);
			final int nRead = is.read(response);
			if (nRead != -1) {
				final String rsp = new String(response);
				rsp.substring(0, nRead);

			}
			os.flush();
			os.close();
			is.close();
		} catch (final Exception e) {
			System.out.println("\nSeek Msg Error exception....");
		}

	}

	/**
	 * When selectAll is true, every item is selected through selectAllItems. Otherwise all marks are
	 * cleared and the count is shown as zero.
	 */
	public void resetSelection(final boolean selectAll) {

		if (selectAll) {
			// allSelected stores the opposite of the new state. Tapping the selected-count label
			// sets the box to allSelected, which therefore flips the box each time: after select
			// all it unchecks and clears.
			allSelected = !selectAll;
			checkedItems = new boolean[itemCount];
			selectedList = "";
			// The progress dialog stays up until selectAllItems finishes its background pass and
			// dismisses it.
			showProgressDialog(context);
			selectAllItems();
		} else {

			allSelected = !selectAll;
			checkedItems = new boolean[itemCount];
			selectedList = "";

			for (int x = 0; x < itemCount; x++) {

				checkedItems[x] = false;
			}
			selectedCount = 0;
			selectedCountText.setText(selectedCount + "  Items selected");

			runOnUiThread(new Runnable() {
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});

		}

	}

	/** Returns the connection state; warns the user when there is no connection suitable for finding the TV. */
	public int checkConnection(final Context context) {
		// getNetworkTypeByState is tried first, and getNetworkType only when it returns 0.
		final NetworkHelper checker = new NetworkHelper(context);
		this.networkState = checker.getNetworkTypeByState();
		if (this.networkState == 0) {
			this.networkState = checker.getNetworkType();
		}
		final int state = this.networkState;
		// showMessageDialog is called on a newly constructed MainActivity object, with this
		// activity's context passed for the dialog.
		final MainActivity activity = new MainActivity();
		if (this.networkState == 0) {
			activity.showMessageDialog(context,
					context.getResources().getString(R.string.noInternetTitle),
					context.getResources().getString(R.string.noInternet1), 0);
			Toast.makeText(this.context, getResources().getString(R.string.noTvDiscoveryWarning),
					Toast.LENGTH_SHORT).show();
		}
		// State 1 gets the discovery warning toast as well, but no dialog.
		if (this.networkState == 1) {
			Toast.makeText(this.context, getResources().getString(R.string.noTvDiscoveryWarning),
					Toast.LENGTH_SHORT).show();
		}
		return state;
	}

	/**
	 * Stores the position as mm:ss, or hh:mm:ss from one hour up, in currentTimeText and returns the
	 * raw milliseconds. For example, 3725000 ms becomes "01:02:05".
	 */
	public long formatPlayerPosition(MediaPlayer player) {
		final long positionMs = player.getCurrentPosition();
		final long posSec = positionMs / 1000;
		final long hours = posSec / 3600;
		final long minutes = (posSec - (hours * 3600)) / 60;
		final long seconds = posSec - ((hours * 3600) + (minutes * 60));

		final String time;
		if (hours == 0)
			time = String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
		else
			time = String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":"
					+ String.format("%02d", seconds);

		currentTimeText = time;
		return positionMs;

	}

	/**
	 * VideoView counterpart of formatPlayerPosition; both write the shared currentTimeText field,
	 * so the labels use whichever ran last.
	 */
	public long formatVideoPosition(VideoView media) {
		final long positionMs = media.getCurrentPosition();
		final long posSec = positionMs / 1000;
		final long hours = posSec / 3600;
		final long minutes = (posSec - (hours * 3600)) / 60;
		final long seconds = posSec - ((hours * 3600) + (minutes * 60));

		final String time;
		if (hours == 0)
			time = String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
		else
			time = String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":"
					+ String.format("%02d", seconds);

		currentTimeText = time;
		return positionMs;

	}

	/**
	 * Decodes Base64 text to bytes and reads them as UTF-8. Every Java runtime must support UTF-8,
	 * so the catch does not run in practice.
	 */
	public String decodeBase64(final String encodedString) {
		final byte[] binaryText = Base64.decode(encodedString, Base64.DEFAULT);

		String decodedText = null;
		try {
			decodedText = new String(binaryText, "UTF-8");
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return decodedText;

	}

	/**
	 * Moves the local video player to the next item, wrapping from the last index to 0. It stops
	 * the current clip, shows the new clip's thumbnail as background until onPrepared clears it,
	 * and sets the path so the prepared listener starts it.
	 */
	public void playNextVideo() {

		currentIndex++;
		if (currentIndex == itemCount) { // wrap around to the first item
			currentIndex = 0;

		}

		if (currentIndex != itemCount) {

			videoView.stopPlayback();
			videoPlayButton.setImageResource(R.drawable.btn_play);
			videoView.setBackgroundDrawable(thumbnailDrawable);
			currentTimeLabel.setText(currentTitle);
			currentTimeLabel.setText("00:00" + " / ");
			seekBar.setProgress(0);
			playbackEnded = 0;
			currentPath = mediaPaths[currentIndex];
			setVideoInfo(context, currentPath);

			videoView.setVideoPath(currentPath);
		}
	}

	/** Highlights the thumbnail of the selected item with a green border. */
	public void highlightItem(int index) {

		// First restore last highlighted item
		if (highlightedIndex != -1) {

			// The previous item gets its saved plain thumbnail back before the new one is
			// bordered, so only one item is highlighted at a time.
			thumbnailCache.put(mediaPaths[highlightedIndex], highlightedBitmap);

		}

		final Bitmap thumbnailBitmap = thumbnailCache.get(mediaPaths[index]);

		Bitmap borderedBitmap = null;
		if (thumbnailBitmap != null) {

			// withBorder draws a 3.75 dp green frame at the current thumbSize.
			borderedBitmap = withBorder(thumbnailBitmap, 3.75f, Color.parseColor("#00FF00"));
		}

		// With no cached thumbnail, null is stored, and the adapter draws defaultBitmap for this
		// item.
		thumbnailCache.put(mediaPaths[index], borderedBitmap);

		highlightedIndex = index;
		highlightedBitmap = thumbnailBitmap;

		runOnUiThread(new Runnable() {
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	ImageButton stopButton;
	/**
	 * castPath is the path last passed to checkAndStart; the play toggle casts it again when the
	 * renderer reports stopped.
	 */
	String soapBody, castPath;
	LinearLayout mediaInfo;
	int mode = 0;

	/**
	 * Runs one renderer action on a pool thread: 1 toggles play and pause, 2 reads the transport
	 * state, 3 reads the position, 4 seeks using unit and deltaSeconds, 5 sets the volume to
	 * deltaSeconds, 6 sets mute to deltaSeconds and 7 reads the volume. Errors only log.
	 */
	@SuppressLint("NewApi")
	public void sendCommand(final int action, final String unit, final int deltaSeconds) {

		AsyncTask<Void, Void, Void> sendCommandTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {

					// A fresh connection is opened for every command because each request sends
					// "Connection: Close" and the stream is closed after one reply, so a socket is
					// never reused. It is local, so commands running at once keep their own sockets.
					Socket clientSocket = new Socket(MainActivity.Settings.allshareIp, Integer.parseInt(MainActivity.Settings.allsharePort));
					clientSocket.setSoTimeout(connectTimeout);
					if (action == 1) {

						// The state query gets its own socket because getTransportState reads
						// until the renderer closes the connection, which leaves that socket
						// unusable for the command that follows.
						Socket tempSocket = new Socket(MainActivity.Settings.allshareIp,
								Integer.parseInt(MainActivity.Settings.allsharePort));
						tempSocket.setSoTimeout(connectTimeout);
						String currentState = getTransportState(tempSocket);
						tempSocket.close();

						// getTransportState lower-cases the reply, so the states are compared in
						// lower case. When the query fails it returns null, the call on it throws,
						// and the task ends in the catch without sending a command.
						if (currentState.equals("playing")) {
							sendPause(clientSocket);
							handler.post(new Runnable() {
								@Override
								public void run() {
									tvPlayButton.setImageResource(R.drawable.btn_play);

									// Only for mediaType AUDIO does the art rotate while playing; it
									// is halted here and restarted on resume.
									if (mediaType == AUDIO) {
										albumArt.setAnimation(null);
										albumArt.setVisibility(View.VISIBLE);

									}

								}
							});
						} else if (currentState.equals("paused_playback")) {

							sendPlayCommand(clientSocket);
							handler.post(new Runnable() {
								@Override
								public void run() {
									tvPlayButton.setImageResource(R.drawable.btn_pause);
									if (mediaType == AUDIO) {
										albumArt.startAnimation(AnimationUtils.loadAnimation(context,
												R.anim.rotate_clockwise));
									}

								}
							});

						} else if (currentState.equals("stopped")) {
							// When the renderer reports stopped, the clip is cast again from the
							// start. This runs on the main thread because checkAndStart touches
							// views.
							handler.post(new Runnable() {

								@Override
								public void run() {

									closeServerSockets();// Close first
									checkAndStart(castPath);// Then start the current media again
								}
							});

						}

					} else if (action == 2) {

						getTransportState(clientSocket);

					} else if (action == 3) {

						fetchPositionInfo(clientSocket);

					} else if (action == 4) {

						sendSeekCommand(clientSocket, unit, deltaSeconds);

					} else if (action == 5)

						sendVolumeCommand(clientSocket, deltaSeconds);

					else if (action == 6)

						sendSetMute(clientSocket, deltaSeconds);

					else if (action == 7)

						getVolume(clientSocket);

					clientSocket.close();

				} catch (Exception e) {

					System.out.println("signallingThread failed...");

				}

				return null;
			}

			protected void onPostExecute(Void result) {

			};
		};

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			sendCommandTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		else
			sendCommandTask.execute((Void[]) null);
	}

	/**
	 * Reads the tags of path into fields and shows them on the audio panel; local playback calls
	 * it before each track loads.
	 */
	public void prepareMedia(Context context, String path) {

		loadMetadata(path, 0);

		showMediaInfo(this.context, path, title, album, albumArtist, genre, thumbnailBytes);

	}

	/**
	 * Fills title, album, albumArtist, genre, year, composer and thumbnailBytes from the file,
	 * falling back to placeholder text or path parts when a tag is missing.
	 */
	public void loadMetadata(final String path, int toastNo) {

		final MediaMetadataRetriever mediaMetaDataRetriever = new MediaMetadataRetriever();
		mediaMetaDataRetriever.setDataSource(context, Uri.fromFile(new File(path)));

		this.albumArtist = mediaMetaDataRetriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);

		if (this.albumArtist == null) // If no albumArtist
			this.albumArtist = "No Singer";

		this.year = mediaMetaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);

		this.album = mediaMetaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
		if (this.album == null) {

			try {
				// The album falls back to the parent folder's name, so ".../Music/Rock/song.mp3"
				// gives "Rock". A path without "/" makes substring throw, and the album becomes
				// "No Album".
				String folderName = path.substring(0, path.lastIndexOf("/"));
				folderName = folderName.substring(folderName.lastIndexOf("/") + 1, folderName.length());
				this.album = folderName;
			} catch (Exception e) {
				this.album = "No Album";
			}
		}

		this.genre = mediaMetaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
		if (this.genre == null) // If no genre
			this.genre = "No Genre";
		// ===============================================================
		this.title = mediaMetaDataRetriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);

		if (this.title == null) // If no title
		{
			this.title = path.lastIndexOf("/") != -1 ? path.substring(path.lastIndexOf("/") + 1, path.length())
					: path;

		}
		// The track artist is merged into albumArtist below: album artist "A" with artist "B"
		// becomes "A  ( B )", and only an artist "B" becomes "B".
		String artist = mediaMetaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);

		if (artist == null) // If no artist
			artist = "No Singer";

		// ===============================================================

		this.composer = mediaMetaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COMPOSER);

		// Set the Album Artist and Track Artist Value to a single String var
		if (!this.albumArtist.equals("No Singer") && !artist.equals("No Singer"))
			this.albumArtist += "  ( " + artist + " )";
		else if (this.albumArtist.equals("No Singer") && !artist.equals("No Singer"))
			this.albumArtist = artist;

		// get artwork
		thumbnailBytes = mediaMetaDataRetriever.getEmbeddedPicture();

		ByteArrayOutputStream thumbOutputStream = new ByteArrayOutputStream();

		if (thumbnailBytes != null) {

			BitmapFactory.Options bo = new BitmapFactory.Options();
			// BitmapFactory treats an inSampleSize of 1 or less as 1, so the art is decoded at
			// full size; bo also receives the width and height used below.
			bo.inSampleSize = 0;

			Bitmap artworkBitmap = BitmapFactory.decodeByteArray(thumbnailBytes, 0, thumbnailBytes.length, bo);
			if (artworkBitmap == null)
				artworkBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.audiodefault_old1)).getBitmap();

			// Compress the JPEG image according to the size
			long pixelCount = bo.outHeight * bo.outWidth;

			// JPEG quality falls as the pixel count grows: 150 x 150 = 22500 keeps 100, 300 x 300
			// = 90000 gives 85, 800 x 800 = 640000 gives 55 and anything larger gives 5, which
			// keeps the served art small.
			int compressionLevel = 0;
			if (pixelCount <= 22500)
				compressionLevel = 100;
			else if (pixelCount > 22500 && pixelCount <= 62500)
				compressionLevel = 90;
			else if (pixelCount > 62500 && pixelCount <= 360000)
				compressionLevel = 85;
			else if (pixelCount > 360000 && pixelCount <= 640000)
				compressionLevel = 55;
			else if (pixelCount > 640000)
				compressionLevel = 5;

			artworkBitmap.compress(Bitmap.CompressFormat.JPEG, compressionLevel, thumbOutputStream);
			thumbnailBytes = thumbOutputStream.toByteArray();

		} else {

			if (thumbnailBytes != null) {
				return; // Don't set thumbnailBytes to default
			}
			// The default cover is encoded once at quality 80, and its bytes are reused for every
			// later track without art.
			if (defaultCover == null) {

				defaultCover = ((BitmapDrawable) getResources().getDrawable(R.drawable.audiodefault_old1))
						.getBitmap();

				defaultCover.compress(Bitmap.CompressFormat.JPEG, 80, thumbOutputStream);

				defaultCoverBytes = thumbOutputStream.toByteArray();
			}

			thumbnailBytes = defaultCoverBytes;
		}
	}

	/**
	 * Sends AVTransport Stop with the stopCommand body from loadCommands. sendCommand(String, int)
	 * calls it before each new cast and for the stop action on exit.
	 */
	void sendStop(Socket socket) {

		soapBody = stopCommand;

		String sendMessage = "POST " + MainActivity.Settings.allshareAvLink + " HTTP/1.1\r\n"
				+ "Cache-Control: no-cache\r\n" + "Connection: Close\r\n" + "Pragma: no-cache\r\n"
				+ "Content-Type: text/xml; charset=\"utf-8\"\r\n"
				+ "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n"
				+ "SOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#Stop\"\r\n" + "Content-Length: "
				+ soapBody.length() + "\r\n" + "Host: " + MainActivity.Settings.allshareIp + ":"
				+ MainActivity.Settings.allsharePort + "\r\n" + "\r\n";

		try {
			OutputStream out = socket.getOutputStream();
			InputStream in = socket.getInputStream();

			byte[] buff = new byte[1000];
			int bytesRead;

			byte btsend[] = sendMessage.getBytes("UTF-8");
			out.write(btsend, 0, btsend.length);

			btsend = soapBody.getBytes("UTF-8");
			out.write(btsend, 0, btsend.length);

			bytesRead = in.read(buff);
			if (bytesRead != -1) {

				new String(buff).substring(0, bytesRead);
			}

			out.flush();
			out.close();
			in.close();
		} catch (Exception e)

		{
			System.out.println("\nPlay Msg Error exception....");
		}
	}

	/**
	 * Sends RenderingControl SetMute for the Master channel. muteValue is written as the number
	 * itself, 1 or 0, and the reply is printed for the log.
	 */
	public void sendSetMute(Socket socket, int muteValue) {

		String soapBodySetMute = "<?xml version=\"1.0\"?>\r\n"
				+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
				+ "<SOAP-ENV:Body>"
				+ "<m:SetMute xmlns:m=\"urn:schemas-upnp-org:service:RenderingControl:1\">"
				+ "<InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">0</InstanceID>"
				+ "<Channel xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"string\">Master</Channel>"
				+ "<DesiredMute xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"boolean\">" + muteValue
				+ "</DesiredMute>" + "</m:SetMute>" + "</SOAP-ENV:Body>" + "</SOAP-ENV:Envelope>\r\n";

		String sendMessage = "POST " + MainActivity.Settings.allshareRenderLink + " HTTP/1.1\r\n"
				+ "Cache-Control: no-cache\r\n" + "Connection: Close\r\n" + "Pragma: no-cache\r\n"
				+ "Content-Type: text/xml; charset=\"utf-8\"\r\n"
				+ "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n"
				+ "SOAPAction: \"urn:schemas-upnp-org:service:RenderingControl:1#SetMute\"\r\n" + "Content-Length: "
				+ soapBodySetMute.length() + "\r\n" + "Host: " + MainActivity.Settings.allshareIp + ":"
				+ MainActivity.Settings.allsharePort + "\r\n" + "\r\n";
		System.out.println("\n================= SetMute ============================\n");

		try {
			OutputStream out = socket.getOutputStream();
			InputStream in = socket.getInputStream();

			byte[] buff = new byte[5000];
			int bytesRead;
			String response = null;

			byte btsend[] = sendMessage.getBytes("UTF-8");
			out.write(btsend, 0, btsend.length);

			btsend = soapBodySetMute.getBytes("UTF-8");
			out.write(btsend, 0, btsend.length);

			bytesRead = in.read(buff);
			if (bytesRead != -1) {

				response = new String(buff).substring(0, bytesRead);
			}

			System.out.println("Response from player for SetMute:-\n" + response);
			out.flush();
			out.close();
			in.close();
		} catch (Exception e)

		{
			System.out.println("\nSetMute Msg Error exception....");
		}
		System.out.println("\n================= SetMute ============================\n");
	}

    /**
     * Answers one HTTP request on an accepted client. HEAD gets headers only. GET for the image
     * URI gets the whole JPEG and closes the listener; GET for the video URI, and any audio GET
     * other than the art path, gets a 206 reply from the requested byte offset; the art path gets
     * thumbnailBytes. The client socket is closed afterwards.
     */
    public void serveFile(Socket client, String filePath){
        String response = null;


        OutputStream output = null;

        int dataRead = 0;
        long requestedRangeStart = 0;
        String requestStr = null;


        File localFile = new File(filePath);

        InputStream input = null;

        byte[] buffer = new byte[1000];


        try {
            // Images go through prepareThumbnail. For video and music, contentLength is the size of the
            // file on disk, and every header and range calculation below depends on it.
            if (mediaType == IMAGE) {
                prepareThumbnail(localFile.toString());
            }
            else {
                contentLength = localFile.length();
            }

            output = client.getOutputStream();
            input = client.getInputStream();
            // Kept in a field so the renderer next and previous handlers can close the stream of
            // the clip being served.
            clipOutputStream = output;


            // Only the first read, at most 1000 bytes, is parsed, so request lines beyond it are
            // not seen.
            if ((dataRead = input.read(buffer)) > 0){
                requestStr = new String(buffer).substring(0, dataRead);
                // The method is taken from the first characters of the request: "HEAD" from four
                // and "GET" from three.
                String requestType = requestStr.substring(0, 4);
                String shortRequestType = requestStr.substring(0, 3);

                if (requestType.equals("HEAD")){
                    if (mediaType == IMAGE) {
                        response = "HTTP/1.1 200 OK\r\n" +
                                "Content-Length: " + contentLength + "\r\n" +
                                "Content-Type: image/jpeg\r\n" +
                                "Last-Modified: Sun, 16 Nov 2014 14:01:56 GMT\r\n" +
                                "Server: Microsoft-HTTPAPI/2.0\r\n" +
                                "Accept-Ranges: bytes\r\n" +
                                "ContentFeatures.DLNA.ORG: DLNA.ORG_PN=JPEG_LRG;DLNA.ORG_OP=01;DLNA.ORG_FLAGS=00d00000000000000000000000000000\r\n" +
                                "TransferMode.DLNA.ORG: Interactive\r\n" +
                                "Date: " + ShareMedia.getGmtTimestamp() + "\r\n\r\n";
                    }
                    else if (mediaType == VIDEO){

                        response = "HTTP/1.1 200 OK\r\n" +
                                "Content-Type: " + mimeType + "\r\n" +//File.mime type
                                "Date: " + ShareMedia.getGmtTimestamp() + "\r\n" +
                                "Content-Length: " + contentLength + "\r\n" +
                                "TransferMode.dlna.org: Streaming\r\n" +
                                "ContentFeatures.dlna.org: DLNA.ORG_PN=AVC_MP4_BL_CIF15_AAC_520;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000\r\n" +
                                "Accept-Ranges: bytes\r\n" +
                                "Connection: keep-alive\r\n\r\n";
                    }

                    else if (mediaType == AUDIO){

                        response = "HTTP/1.1 200 OK\r\n" +
                                "Content-Type: " + mimeType + "\r\n" +//File.mime type
                                "Date: " + ShareMedia.getGmtTimestamp() + "\r\n" +
                                "Content-Length: " + contentLength + "\r\n" +
                                "TransferMode.dlna.org: Streaming\r\n" +
                                "ContentFeatures.dlna.org: DLNA.ORG_PN=MP3;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000\r\n" +
                                "Accept-Ranges: bytes\r\n" +
                                "Connection: close\r\n\r\n";
                    }
                    // For a mediaType outside 1 to 3, response is still null when it reaches
                    // this line.
                    byte[] responseByte = response.getBytes("UTF-8");
                    output.write(responseByte, 0, responseByte.length);

                }//end of "if" - HEAD

                else if (shortRequestType.equals("GET")){
                    // The request is lower-cased so that header names such as Range match whatever
                    // case the renderer uses.
                    requestStr = requestStr.toLowerCase();
                    // requestXml must already hold the last SetAVTransportURI body; both paths
                    // matched below come from it.
                    String xml = requestXml.toLowerCase();
                    int len;
                    // Album art tags are matched in their escaped form (&lt; ... &gt;) because
                    // they sit inside escaped metadata in the stored request XML. The currenturi
                    // tag below is matched unescaped.
                    int tagStart = xml.indexOf("&lt;upnp:albumarturi&gt;");
                    int tagEnd = xml.indexOf("&lt;/upnp:albumarturi&gt;");

                    String thumbNailURI = null;
                    if (tagStart != -1 && tagEnd != -1) {
                        len = ("&lt;upnp:albumarturi&gt;".length());
                        thumbNailURI = xml.substring(tagStart + len, tagEnd);
                        thumbNailURI = thumbNailURI.substring(14, thumbNailURI.length());
                        thumbNailURI = thumbNailURI.substring(thumbNailURI.indexOf("/"), thumbNailURI.length());
                    }

                    tagStart = xml.indexOf("<currenturi>");
                    tagEnd = xml.indexOf("</currenturi>");

                    String viewFile = null;
                    if (tagStart != -1 && tagEnd != -1) {
                        len = ("<currenturi>".length());
                        viewFile = xml.substring(tagStart + len, tagEnd);
                        viewFile = viewFile.substring(14, viewFile.length());
                        viewFile = viewFile.substring(viewFile.indexOf("/"), viewFile.length());
                    }



                    if (mediaType ==  IMAGE) {
                        if (requestStr.contains(viewFile)) {
                            response = "HTTP/1.1 200 OK\r\n" +
                                    "Content-Length: " + contentLength + "\r\n" +
                                    "Content-Type: image/jpeg\r\n" +
                                    "Last-Modified: Sun, 16 Nov 2014 14:01:56 GMT\r\n" +
                                    "Server: Microsoft-HTTPAPI/2.0\r\n" +
                                    "Accept-Ranges: bytes\r\n" +
                                    "ContentFeatures.DLNA.ORG: DLNA.ORG_PN=JPEG_LRG;DLNA.ORG_OP=01;DLNA.ORG_FLAGS=00d00000000000000000000000000000\r\n" +
                                    "TransferMode.DLNA.ORG: Interactive\r\n" +
                                    "Date: " + ShareMedia.getGmtTimestamp() + "\r\n\r\n";

                            byte[] responseByte = response.getBytes("UTF-8");
                            output.write(responseByte, 0, responseByte.length);

                            copyFile(localFile, input, output);

                            // Closing the listener after one image makes DataServerTask's accept
                            // throw, which ends that task, so each image is served once.
                            if (serverSocket != null) {
                                serverSocket.close();
                            }
                        }// end of "if" viewFile
                        else
                            System.out.println("\n\n\n\n\t\t*** UNKNOWN IMAGE URI ---- ***\n\n");
                    }
                    else if (mediaType == VIDEO) {
                        if (requestStr.contains(viewFile)) {
                            // start of the requested byte range, 0 when no range is given
                            int rangeIndex = requestStr.indexOf("bytes=");
                            // requestedRangeStart is local, so requests served at the same time keep
                            // their own ranges.
                            requestedRangeStart = 0;
                            // A request with "Range: bytes=1000-" gives 1000. An unparsable
                            // number, or a start at or past contentLength, falls back to 0.
                            if (rangeIndex != -1) {
                                len = ("bytes=".length());
                                String actualrange = requestStr.substring(rangeIndex + len, requestStr.length());
                                // Only the start of the range is used; an end such as the 999 in
                                // "bytes=0-999" is not read, and the reply always runs to the end
                                // of the file.
                                String rangeStartText = actualrange.substring(0, actualrange.indexOf("-")).replaceAll(" ", "");
                                try {
                                    requestedRangeStart=Long.parseLong(rangeStartText);
                                } catch (NumberFormatException nfe) {
                                    requestedRangeStart = 0;
                                }
                                if (requestedRangeStart < 0 || requestedRangeStart >= contentLength) {
                                    requestedRangeStart = 0;
                                }
                            }
                            else requestedRangeStart = 0;


                            // The reply is always 206, even when no Range header came and requestedRangeStart
                            // is 0. Content-Length is always contentLength minus requestedRangeStart.
                            response = "HTTP/1.1 206 Partial Content\r\n" +
                                    "Content-Type: "+mimeType+"\r\n" +
                                    "Date: "+ShareMedia.getGmtTimestamp()+"\r\n" +
                                    "Cache-Control: private, max-age=20000\r\n" +
                                    "Content-Range: bytes "+requestedRangeStart+"-"+(contentLength-1)+"/"+contentLength+"\r\n"+
                                    "TransferMode.dlna.org: Streaming\r\n" +
                                    "ContentFeatures.dlna.org: DLNA.ORG_PN=AVC_MP4_BL_CIF15_AAC_520;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000\r\n" +
                                    "Accept-Ranges: bytes\r\n" +
                                    "Connection: keep-alive\r\n" +
                                    "Content-Length: "+(contentLength-requestedRangeStart)+"\r\n\r\n";


                            // For a 5000-byte file requested from 1000, the headers read
                            // "Content-Range: bytes 1000-4999/5000" and "Content-Length: 4000",
                            // and sendFileRange then sends those 4000 bytes.
                            byte[] responseByte = response.getBytes("UTF-8");
                            output.write(responseByte, 0, responseByte.length);

                            sendFileRange(localFile, output, requestedRangeStart, contentLength-requestedRangeStart,contentLength);
                        }// end of "if" viewFile
                        else
                            System.out.println("\n\n\n\n\t\t*** UNKNOWN VIDEO URI ---- ***\n\n");
                    }

                    else if (mediaType == AUDIO){
                        // Any audio GET that is not for the art path gets the track itself, with
                        // the same range handling as the video branch.
                        if (!requestStr.contains(thumbNailURI)) {
                            // start of the requested byte range, 0 when no range is given
                            int rangeIndex = requestStr.indexOf("bytes=");
                            requestedRangeStart = 0;
                            if (rangeIndex != -1) {
                                len = ("bytes=".length());
                                String actualrange = requestStr.substring(rangeIndex + len, requestStr.length());
                                String rangeStartText = actualrange.substring(0, actualrange.indexOf("-")).replaceAll(" ", "");
                                try {
                                    requestedRangeStart=Long.parseLong(rangeStartText);
                                } catch (NumberFormatException nfe) {
                                    requestedRangeStart = 0;
                                }
                                if (requestedRangeStart < 0 || requestedRangeStart >= contentLength) {
                                    requestedRangeStart = 0;
                                }
                            }
                            else requestedRangeStart = 0;

                            // Unlike the video reply, the audio reply asks the renderer to close
                            // the connection, and its DLNA features carry no profile name.
                            response = "HTTP/1.1 206 Partial Content\r\n" +
                                    "Content-Type: "+mimeType+"\r\n" +
                                    "Date: "+ShareMedia.getGmtTimestamp()+"\r\n" +
                                    "Cache-Control: private, max-age=20000\r\n" +
                                    "Content-Range: bytes "+requestedRangeStart+"-"+(contentLength-1)+"/"+contentLength+"\r\n"+
                                    "TransferMode.dlna.org: Streaming\r\n" +
                                    "ContentFeatures.dlna.org: DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000\r\n" +
                                    "Accept-Ranges: bytes\r\n" +
                                    "Connection: close\r\n" +
                                    "Content-Length: "+(contentLength-requestedRangeStart)+"\r\n\r\n";



                            byte[] responseByte = response.getBytes("UTF-8");
                            output.write(responseByte, 0, responseByte.length);

                            sendFileRange(localFile, output, requestedRangeStart, contentLength-requestedRangeStart,contentLength);
                        }

                        else if (requestStr.contains(thumbNailURI)){
                            String thumbnailResponse;
                            // The art reply declares thumbnailBytes.length as its size, and
                            // sendAlbumArt writes exactly that many bytes.
                            thumbnailResponse = "HTTP/1.1 200 OK\r\n" +
                                    "Content-Type: image/jpeg\r\n" +
                                    "Date: " + ShareMedia.getGmtTimestamp() + "\r\n" +
                                    "Content-Length: " + thumbnailBytes.length + "\r\n" +
                                    "TransferMode.dlna.org: Interactive\r\n" +
                                    "ContentFeatures.dlna.org: DLNA.ORG_PN=JPEG_TN;DLNA.ORG_OP=00;DLNA.ORG_CI=0;DLNA.ORG.FLAGS=00D00000000000000000000000000000\r\n" +
                                    "Accept-Ranges: bytes\r\n" +
                                    "Connection: close\r\n\r\n";
                            if (output != null) {
                                byte[] headerBytes = thumbnailResponse.getBytes("UTF-8");
                                output.write(headerBytes, 0, headerBytes.length);

                                sendAlbumArt(input, output);
                            }
                        }
                    } //music

                }//end of "else if" - GET

                if (client != null){
                    client.close();
                }
            }//end of main "if"
            else System.out.println("\nClient has closed either in between or files are finished ..");


        }
        catch (IOException ioe){
            System.out.println("Server error 2");
        }
    }

    //Does a requests and get the response from renderer for getTransportState
    public String getTransportState(Socket client){

        String getPostTransportInfo = "POST "+MainActivity.Settings.allshareAvLink+" HTTP/1.1\r\n" +
                "Cache-Control: no-cache\r\n" +
                "Connection: Close\r\n" +
                "Pragma: no-cache\r\n" +
                "Content-Type: text/xml; charset=\"utf-8\"\r\n" +
                "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n"+
                "SOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#GetTransportInfo\"\r\n" +
                "Content-Length: "+getTransportInfoSoap.length() +"\r\n" +
                "Host: "+MainActivity.Settings.allshareIp+":"+MainActivity.Settings.allsharePort+"\r\n" +
                "\r\n";

        String transportState = null;
        try {
            String response = "";
            OutputStream output = client.getOutputStream();
            InputStream input = client.getInputStream();

            byte[] tempBuffer = new byte[5000];

            byte[] data = getPostTransportInfo.getBytes("UTF-8");
            output.write(data, 0, data.length);

            data = getTransportInfoSoap.getBytes("UTF-8");
            output.write(data, 0, data.length);

            int dataRead = 0;
            // The loop reads until the renderer closes the connection, which the Connection: Close
            // header asks for, or until the 2 s read timeout throws.
            while ((dataRead = input.read(tempBuffer)) != -1){
                response = response + new String(tempBuffer).substring(0, dataRead);
            }//end of while
            response = response.toLowerCase();
            // 23 is the length of "<currenttransportstate>", so the result is the bare state, such
            // as "playing", "paused_playback", "stopped" or "transitioning".
            transportState = response.substring(response.indexOf("<currenttransportstate>")+23,response.indexOf("</currenttransportstate>"));

            output.flush();
            output.close();

            input.close();

            return transportState;
        }
        catch (Exception e) {
            System.out.println("\nTransport Info Msg Error exception....");
        }

        return transportState;
    }
	
	//------------------------ timer to re-enable clip navigation ---------------------
	/**
	 * Sets clipNavReady back to 1 when the delay ends, which lifts the 3-second block set by
	 * the previous and next handlers.
	 */
	public class FlagResetTimer extends CountDownTimer
	{

		public FlagResetTimer(long millisInFuture,
				long countDownInterval) 
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() 
		{	
			clipNavReady = 1;
		}

		@Override
		public void onTick(long millisUntilFinished) 
		{
		}
		
	}
	
	//------------------------ timer to retry connection ---------------------
	/**
	 * Calls showTipDialog when the countdown ends, unless the activity is already finishing.
	 */
	public class RetryTimer extends CountDownTimer
	{

		public RetryTimer(long millisInFuture,
				long countDownInterval) 
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() 
		{	
			if(!isFinishing())
			{
			showTipDialog(context); 
			}
		}

		@Override
		public void onTick(long millisUntilFinished) 
		{
		}
		
	}

	/**
	 * 0 for portrait and 1 for landscape, toggled by the local video orientation button;
	 * onBackPressed returns to portrait and sets 0.
	 */
	int orientationMode = 0;
	  
	/**
	 * Wires the local video panel: tap-to-hide overlays, the prepared and completion listeners,
	 * orientation, volume, seek, play, 15 s skips, next, previous and the repeat mode. It assigns
	 * videoView, seekBar and the label fields by id, and showPlayerControls assigns the same
	 * fields from the same ids for renderer mode.
	 */
	public void bindPlayerControls()
	{
		
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
		final Editor editor = preferences.edit();
		final LinearLayout playerFooter = (LinearLayout) findViewById(R.id.player_footer_bg);
		final TextView volumeLevelText = (TextView) findViewById(R.id.volumeLevelText);
		Button saveBtn = (Button) findViewById(R.id.savebtn);
		videoPlayButton = (ImageButton) findViewById(R.id.btnPlay);
		final ImageButton volumeBtn = (ImageButton) findViewById(R.id.volumeBtn);
		ImageButton orientBtn = (ImageButton) findViewById(R.id.orientBtn);
		final RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.upperVideoPanel);
		final TextView name = (TextView) findViewById(R.id.mediaName);
		ImageButton btnForward = (ImageButton) findViewById(R.id.btnForward);
		ImageButton btnBackward = (ImageButton) findViewById(R.id.btnBackward);
		ImageButton btnNext = (ImageButton) findViewById(R.id.btnNext); 
		ImageButton btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
		final ImageButton shuffleBtn = (ImageButton) findViewById(R.id.queueShuffleBtn);
		durationView = (TextView) findViewById(R.id.songTotalDurationLabel);
		currentTimeLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		videoView = (VideoView) findViewById(R.id.video_player_view);
		volumeSeekBar = (VerticalSeekBar) findViewById(R.id.VerticalSeekBar);
		volumeBarLayout = (LinearLayout) findViewById(R.id.vbar); 
		
		
		videoView.setOnTouchListener(new OnTouchListener()
		{
			 
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
			
					// Each touch-down on the video toggles controlsHidden between 0 and 1, hiding
					// the footer, header and volume bar or sliding the footer and header back in.
					// Returning true consumes the touch.
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						if(controlsHidden == 0)
						{	
							controlsHidden = 1;
							playerFooter.setVisibility(View.INVISIBLE);
							headerLayout.setVisibility(View.INVISIBLE);
								if(volumeBarLayout.getVisibility() == View.VISIBLE)
								{
									volumeBarLayout.setVisibility(View.INVISIBLE);
									
								}
							
						}
						else if(controlsHidden == 1)
						{
							controlsHidden = 0;
							playerFooter.setVisibility(View.VISIBLE);
							playerFooter.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_up_slow));
							headerLayout.setVisibility(View.VISIBLE);
							headerLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_down_slow));
						}
					}
				
				return true;
			}
		});
		
		// Fires after each setVideoPath: it clears the thumbnail background, shows the footer
		// again, starts playback, shows the duration and starts the progress updater.
		videoView.setOnPreparedListener(new OnPreparedListener() 
        {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) 
            {
           if(videoView != null)
           {
             videoView.setBackgroundDrawable(null);
             
             if(playerFooter.getVisibility() == View.INVISIBLE)
             {	
            	 playerFooter.setVisibility(View.VISIBLE);
            	 name.setVisibility(View.VISIBLE);
            	 volumeBtn.setVisibility(View.VISIBLE);
             }
             
             videoView.start();
             
             videoPlayButton.setImageResource(R.drawable.btn_pause);
             showVideoDuration(videoView);
           	 postDelayedTask(1);
           	 	headerLayout.bringToFront();
             
           }
           }
        });
		
		 videoView.setOnCompletionListener(new OnCompletionListener() 
	     {

			@Override
			public void onCompletion(MediaPlayer mp) 
			{
				
				// Completion marks playbackEnded, stops the view and restores the thumbnail, then
				// follows the repeat mode saved under videoQueueShufflePref: 1 stops, 2 replays
				// the clip, 3 advances unless this was the last item, and 4 always advances with
				// wrap-around.
				playbackEnded = 1;
				videoView.stopPlayback();
				videoPlayButton.setImageResource(R.drawable.btn_play);
				videoView.setBackgroundDrawable(thumbnailDrawable);
				
				currentTimeLabel.setText(currentTitle);
				currentTimeLabel.setText("00:00" + " / ");
				seekBar.setProgress(0);
				
				int videoQueueShuffleVal = Integer.parseInt(preferences.getString("videoQueueShufflePref", "1"));
				System.out.println("videoQueueShuffleVal:" + videoQueueShuffleVal);
				 
				if(videoQueueShuffleVal == 1)
				{ 
				//Do nothing	
				}
				else if(videoQueueShuffleVal == 2)//Single repeat 
				{
					playbackEnded = 0;
					videoView.setVideoPath(currentPath);
				}
				else if(videoQueueShuffleVal == 3)//List repeat off 
				{
					if(currentIndex == itemCount - 1 )
					{
					//last item: stop here
					}
					else
					{
						playNextVideo();
					}
					
				}
				else if(videoQueueShuffleVal == 4)//List repeat on 
				{
					playNextVideo();
				}
			}
	       });
		
		orientBtn.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				
				if(orientationMode == 0)
				{
				   orientationMode = 1;
				   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				else if(orientationMode == 1)
				{
				   orientationMode = 0;
				   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
					
			}
		});
		
		volumeBtn.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
			
				if(volumeBarLayout.getVisibility() == View.GONE)
				{  
					volumeBarLayout.setVisibility(View.VISIBLE);
					volumeBarLayout.bringToFront();
					
					// The bar shows the device volume as a percent, so index 7 of 15 gives
					// Math.round(46.67) = 47. BottomBarHideTimer hides the bar again after 4 s.
					int volumeProgress = Math.round (((float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float)maxVolume) * 100);
					volumeSeekBar.setProgressAndThumb(volumeProgress);
					volumeHideTimer = new BottomBarHideTimer(4000,1000);
					volumeHideTimer.start(); 
					
				}
				else if(volumeBarLayout.getVisibility() == View.VISIBLE)
				{
					volumeBarLayout.setVisibility(View.GONE);
					if(volumeHideTimer != null)
					volumeHideTimer.cancel();
				}
				
			}
		});
		
		volumeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() 
		{

			@Override
			public void onStopTrackingTouch(SeekBar seekbar) 
			{
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekbar) 
			{
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progresscount,boolean fromUser) 
			{
				// Inverse of the mapping on opening: progress 47 of maxVolume 15 gives
				// Math.round(7.05) = 7, applied to STREAM_MUSIC at once while dragging.
				int sVolume =  Math.round(maxVolume * progresscount / 100.0F);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, sVolume, 0);
				volumeLevelText.setText("" + sVolume);
				if(sVolume == 0)
				{
					volumeBtn.setImageResource(R.drawable.mute_white);
					volumeLevelText.setTextColor(Color.parseColor("#ff0000"));
				}
				else
				{
					volumeBtn.setImageResource(R.drawable.volume_white);
					volumeLevelText.setTextColor(Color.parseColor("#2090ea"));
				}
			}
		});
		
		
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() 
		{ 
			public void onStopTrackingTouch(SeekBar seekBar)
			{			
				// Seeks to the same percent of duration, so progress 25 of a 200000 ms clip seeks
				// to 50000 ms, then restarts the updater that was stopped when the drag began.
				int dur = ((int)duration * seekBar.getProgress())/ 100;
				videoView.seekTo(dur);
			    postDelayedTask(1);
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) 
			{
			   progressHandler.removeCallbacks(videoProgressUpdater);
			}

			public void onProgressChanged(SeekBar seekBar, final int progresscount,
					boolean fromUser) 
			{
				// isPressed limits seeking to finger drags, so the updater's own setProgress calls
				// do not seek.
				if (seekBar.isPressed()) 
				{
					int dur = ((int)duration * seekBar.getProgress())/ 100;
					videoView.seekTo(dur);
					seekHandler.post(new Runnable() 
					{
						public void run() 
						{
							
							currentPosition = formatVideoPosition(videoView);
							currentTimeLabel.setText(currentTimeText+ " / ");
							ShareMedia.this.seekBar.setProgress(progresscount);
						}
					});
				}
			}
		});
		
		
				
				videoPlayButton.setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						if (videoView.isPlaying()) 
						{
							videoPlayButton.setImageResource(R.drawable.btn_play);
							videoView.pause();
						} 
						else 
						{
							if(playbackEnded != 1)
							{
								videoPlayButton.setImageResource(R.drawable.btn_pause);
								videoView.start();		
								postDelayedTask(1);
							}
							else
							{
								playbackEnded = 0;
								videoView.setVideoPath(currentPath);
							}
							
							
						}
					}
				});
				
				
				btnForward.setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						
						int iforwardPosition;
					
						
						// Forward jumps 15 s while more than 15 s remain, and otherwise to 2 s
						// before the end: with duration 100000 and position 90000 the target is
						// 98000.
						if (((duration - currentPosition) > skipStepMs)) 
						{
							
							iforwardPosition = (int) (currentPosition + skipStepMs);
						} 
						else 
						{
							iforwardPosition = (int) (duration - 2000);
						}
					
						videoView.seekTo(iforwardPosition);
					  
				}
				});
				
				btnBackward.setOnClickListener(new View.OnClickListener() 
				{

				
					public void onClick(View v) 
					{
						int ibackwardPosition;	
						// Backward jumps 15 s, or to 0 when less than that has played.
						if(currentPosition > skipStepMs)
						{		
							
							ibackwardPosition = (int) (currentPosition - skipStepMs);
						}
						else
						{
							ibackwardPosition = 0;
						}
				
						videoView.seekTo(ibackwardPosition);
						
					}
				});

				btnNext.setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						playNextVideo();
				}
				});
				
				btnPrevious.setOnClickListener(new View.OnClickListener() 
				 {
				
				
					public void onClick(View v) 
					{						
						// Previous wraps from the first item to the last, then loads that clip the
						// same way playNextVideo does.
						currentIndex = currentIndex - 1;
						if (currentIndex == -1) 
						{
							currentIndex = itemCount - 1; 
						}
						
						if(currentIndex != -1)
						{
							videoView.stopPlayback();
							videoPlayButton.setImageResource(R.drawable.btn_play);
							videoView.setBackgroundDrawable(thumbnailDrawable);
							currentTimeLabel.setText(currentTitle);
							currentTimeLabel.setText("00:00" + " / ");
							seekBar.setProgress(0);
							playbackEnded = 0;
							
							currentPath = mediaPaths[currentIndex];
							setVideoInfo(context,currentPath);
							videoView.setVideoPath(currentPath);	
							
						}
					
					}
				});
				shuffleBtn.setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
					    // The repeat mode cycles 1, 2, 3, 4 and back to 1: 4 becomes 0 and the
					    // increment makes it 1. The new value is saved as a string, and the
					    // completion listener reads it.
					    int queueShuffleVal = Integer.parseInt(preferences.getString("videoQueueShufflePref", "1"));
						
						if(queueShuffleVal == 4)
						{
							queueShuffleVal = 0;	
						}
						
						queueShuffleVal++;
						
						if(queueShuffleVal == 1)
						{
							shuffleBtn.setImageResource(R.drawable.default_icon);
						    Toast.makeText(context,getResources().getString(R.string.suffle1),Toast.LENGTH_LONG).show();	
						}
						else if(queueShuffleVal == 2)
						{
							shuffleBtn.setImageResource(R.drawable.single_repeat);
						    Toast.makeText(context,getResources().getString(R.string.suffle2),Toast.LENGTH_LONG).show();	
						}
						else if(queueShuffleVal == 3)//List repeat off 
						{
							shuffleBtn.setImageResource(R.drawable.list_repeat_off);
						    Toast.makeText(context,getResources().getString(R.string.suffle3),Toast.LENGTH_LONG).show();	
						}
						else if(queueShuffleVal == 4)// List repeat on
						{
							shuffleBtn.setImageResource(R.drawable.list_repeat_on);
						    Toast.makeText(context,getResources().getString(R.string.suffle4),Toast.LENGTH_LONG).show();	
						}
						
						editor.putString("videoQueueShufflePref", ""+queueShuffleVal);
						editor.commit();	
						
						}
				});		
		
	}
	
	//----------------------------------- auto hide volumeBarLayout timer ---------------------
	/**
	 * Hides the volume bar when the countdown ends if Flags.dragging is 0; otherwise a fresh
	 * 4 s timer replaces this one in volumeHideTimer, so a cancel stops the whole chain.
	 */
	public class BottomBarHideTimer extends CountDownTimer
	{

		public BottomBarHideTimer(long millisInFuture,long countDownInterval) 
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() 
		{
			// While Flags.dragging is nonzero the volume panel stays up, and a fresh 4 second timer
			// is chained to check again.
			if(Flags.dragging == 0)
			{	
			volumeBarLayout.setVisibility(View.GONE);
			}
			else
			{
				volumeHideTimer = new BottomBarHideTimer(4000,1000); 
				volumeHideTimer.start();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) 
		{
		}
		
	}
   
/**
 * Long-press entry into selection mode with itemIndex as the first selected item. checkedItems is
 * recreated before marking it, and the header, browse bar and action buttons switch to selection
 * mode; images also show the cast button in place of the devices button. A highlighted thumbnail
 * gets its plain bitmap back.
 */
public void selectItem(int itemIndex)
{
	
	 checkedItems = new boolean[itemCount]; //reinitialize 
	 checkedItems[itemIndex] = true;
	 
	 selectedCount++;
	 
	headerBarLayout.setBackgroundColor(Color.parseColor("#404040"));
	selectedCountText.setText(selectedCount+"  Items selected");
	selectionMode = 1;
	
	if(mediaType == IMAGE)
	{
		devicesButton.setVisibility(View.GONE);
		dlnaButton.setVisibility(View.VISIBLE);
	}
	
	
	selectedList = selectedList + mediaPaths[itemIndex] + ";";
	
	//hide media local nav tabs in the header -->
	mediaTabsLayout.setVisibility(View.GONE);
	browseBar.setVisibility(View.VISIBLE);
	
	CheckBox selectAllCheckBox = (CheckBox) findViewById(R.id.allSelectCheckBox);
	selectAllCheckBox.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_slow_right1));
	TextView selectedCountView = (TextView)findViewById(R.id.selectedCount);
	selectedCountView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.come_out_fast));
	
	ImageButton dlnaBtn = (ImageButton) findViewById(R.id.dlnaLongClick);
	dlnaBtn.startAnimation(AnimationUtils.loadAnimation(context, R.anim.come_out_fast)); 
	
	ImageButton shareBtn = (ImageButton) findViewById(R.id.shareLongClick);
	shareBtn.startAnimation(AnimationUtils.loadAnimation(context, R.anim.come_out_fast)); 
	
	ImageButton deleteBtn = (ImageButton) findViewById(R.id.deleteLongClick);
	deleteBtn.startAnimation(AnimationUtils.loadAnimation(context, R.anim.come_out_fast)); 
	
	//hide native ads
	imagesTabBar.setVisibility(View.INVISIBLE);
	videoTabBar.setVisibility(View.INVISIBLE);
	audioTabBar.setVisibility(View.INVISIBLE);
	
	if(highlightedIndex != -1)
	{
		thumbnailCache.put(mediaPaths[highlightedIndex], highlightedBitmap);
	}
	
	   runOnUiThread(new Runnable() 
	    	{
	    		@Override
	            public void run()
	            {
	            	adapter.notifyDataSetChanged();
	            }
	    	});
	
	
}  
	
	// keep the volume overlay open while the volume bar is in use
	/**
	 * Hides the overlay controls when the countdown ends if Flags.dragging is 0; otherwise a
	 * fresh 4 s timer replaces this one in hideOverlayTimer, so a cancel reaches the latest.
	 */
	public class OverlayHideTimer extends CountDownTimer
	{

		public OverlayHideTimer(long millisInFuture,long countDownInterval) 
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() 
		{
			// This follows the same rule as the volume panel: the overlay hides only when
			// Flags.dragging is 0, and is otherwise re-armed for another 4 seconds.
			if(Flags.dragging == 0)
		    {	 
		    	controlsLayout.setVisibility(View.GONE);
		    }
		    else
		    {
		    	hideOverlayTimer = new OverlayHideTimer(4000,1000); 
		 		hideOverlayTimer.start();
		    }	
		}

		@Override
		public void onTick(long millisUntilFinished) 
		{
		}
		
	}
	
	/**
	 * Full-screen tip dialog opened once by RetryTimer. The hide button and a tap on the panel
	 * both load a native ad and close it, and the back key closes it on key-up. Returning true for
	 * every key keeps other keys from reaching the activity while it is open.
	 */
	public void showTipDialog(Context context)
    {    
        final Context ctx = context;
		   
        	    final Dialog dialog = new Dialog(ctx);
    	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	        dialog.setContentView(R.layout.device_btn_tip_dialog);
    	        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    	        
    	        final LinearLayout tip = (LinearLayout) dialog.findViewById(R.id.tableRow222);
    		    final RelativeLayout panel = (RelativeLayout) dialog.findViewById(R.id.tip1);
    		    final Button hide = (Button) dialog.findViewById(R.id.bottomTransBtn);
    		    hide.setOnClickListener(new OnClickListener() 
	        	        {
	        				public void onClick(View v) 
	        				{
	        					hidePanel(panel,dialog,tip);
	        				}
	        			});
    		    
		        panel.setOnClickListener(new OnClickListener() 
				{
					public void onClick(View v) 
					{
						loadNativeAd();
						dialog.dismiss(); 
					}
				});
                    
                    float scale = ctx.getResources().getDisplayMetrics().density; 
        		    WindowManager wm = (WindowManager)ctx.getSystemService(WINDOW_SERVICE); 
        			Display display = wm.getDefaultDisplay();
        			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
        			WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        			lp.copyFrom(dialog.getWindow().getAttributes());
        			
        			lp.width = display.getWidth();
        			lp.height = display.getHeight();
        			 
        			 dialog.getWindow().setAttributes(lp);
                    
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
                    {
        	        	 
        	            @Override
        	            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) 
        	            {
        	                if (keyCode == KeyEvent.KEYCODE_BACK) 
        	                {
        	                    if (event.getAction() == KeyEvent.ACTION_UP)
        	                    {	
        	                    	loadNativeAd();
        	                		dialog.dismiss(); 
        	                    }
        	                    return true;
        	                }
        	                return true;
        	            }
        	        }); 
                  
        	    dialog.show();         
    }
	
	/**
	 * Shows the file name and builds a MINI_KIND thumbnail drawable of the clip. The video view
	 * uses that drawable as its background until onPrepared, and again after completion or a
	 * switch.
	 */
	public void setVideoInfo(Context context,String currentPath)
	{                       
			String name;
			
			if(currentPath.lastIndexOf("/")!=-1)
			name = currentPath.substring(currentPath.lastIndexOf("/")+1,currentPath.length());
			else
			name = currentPath;
			
			infoView.setText(name); 
			
			Bitmap thumb = ThumbnailUtils.createVideoThumbnail(currentPath,MediaStore.Video.Thumbnails.MINI_KIND);
			thumbnailDrawable = new BitmapDrawable(thumb);
			
	 }
	
	Handler seekHandler = new Handler();
	/** media types */
	final static int IMAGE = 1;
	final static int VIDEO = 2;
	final static int AUDIO = 3;
	/** number of thumbnails loaded in initial load */
	final static int THUMBNAILS = 15;
	TextView seekLevelText;
	ImageView loadClipView;
	String playState;
	/**
	 * Last GetPositionInfo result split at "#": [0] is the position and [1] the duration. The
	 * renderer next and previous buttons read the seconds of [0].
	 */
	String[] clipTimeInfo;
	String positionInfo;
	TextView warningText;
	/**
	 * NetworkHelper's result at the last check. 2 makes casts use the Wi-Fi DHCP address and is
	 * required before a listener starts; 1 uses the first non-loopback interface address.
	 */
	int connectionType = 0;
	/**
	 * First grid position loadThumbnails fills next; rangeEnd holds the last, inclusive.
	 */
	int thumbRangeStart = 0;
	/**
	 * 1 while a cast command task from sendCommand(String, int) runs, set back to 0 when it
	 * finishes.
	 */
	int commandBusy = 0;
	/**
	 * 0 until the first successful position poll of a cast hides the loading spinner; sendCommand
	 * resets it before each SetAVTransportURI.
	 */
	int loadingHidden = 0;

	/** sets clipNavReady once the countdown ends */
	public class ClipNavTimer extends CountDownTimer {
		public ClipNavTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			clipNavReady = 1;
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * method to load the media list on first call and to scan and populate
	 * thumbnails of the current range into the bitmap cache
	 * @param pathName - name of the path from which to load thumbnails
	 */
	@SuppressLint("NewApi")
	public void loadThumbnails(final String pathName) {
		// On the first call for a tab (initialLoadDone 0) it queries the media store for that type
		// and loads positions 0 to 14. Later calls load thumbRangeStart..rangeEnd as set by
		// updateVisibleCache or clearThumbnails. Thumbnails are stored in thumbnailCache by path,
		// and the grid is refreshed after each one.
		final AsyncTask<Void, Void, Void> loadThumbnailTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
			}
			@Override
			protected Void doInBackground(Void... args) {
				try {
					// First call of thumbnail loading task
					if (initialLoadDone == 0) {
						// initialLoadDone flips to 1 before the query, so a second call made while
						// this one runs skips the query.
						initialLoadDone = 1;
						thumbRangeStart = 0;
						rangeEnd = THUMBNAILS - 1;
						// initial load of all items in image/video folder
						if (mediaType == IMAGE) {
							loadImagePaths();
						} else if (mediaType == VIDEO) {
							loadVideoPaths();
						} else if (mediaType == AUDIO) {
							loadAudioPaths();
						}
						// update add item after loading file list is complete
						if (itemCount != 0) {
							runOnUiThread(new Runnable() {
								public void run() {
									adapter.notifyDataSetChanged();
								}
							});
						} 
					}
					// Images and videos read their ids from mediaCursor by grid position, while
					// audio reads art through mediaPaths; the cursor check still gates all three.
					if (mediaCursor != null && mediaCursor.getCount() > 0) {
						int idColumn = mediaCursor
								.getColumnIndex(MediaStore.Images.Media._ID);
						BitmapFactory.Options options = new BitmapFactory.Options();
						// inSampleSize 2 decodes the system thumbnail at half its width and height
						// before it is scaled to thumbSize.
						options.inSampleSize = 2;
						// for clip images, load directly into bitmap array
						if (mediaType == IMAGE) {
							// The loop also stops if the cursor was closed meanwhile, for instance
							// after a delete.
							for (int index = thumbRangeStart; index <= rangeEnd
									&& !mediaCursor.isClosed(); index++) {
								mediaCursor.moveToPosition(index);
								int id = mediaCursor.getInt(idColumn);
								int pathColumn = mediaCursor
										.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
								String uri = mediaCursor.getString(pathColumn);
								String currentPath = mediaCursor
										.getString(pathColumn);
								File imageFile = new File(currentPath);
								if (imageFile.isFile()) {
									// The thumbnail is stretched to a thumbSize square, ignoring
									// its aspect ratio.
									Bitmap bitmap = Bitmap.createScaledBitmap(
											MediaStore.Images.Thumbnails
													.getThumbnail(
															getApplicationContext()
																	.getContentResolver(),
															id,
															MediaStore.Images.Thumbnails.MINI_KIND,
															options),
											thumbSize, thumbSize, false);
									thumbnailCache.put(uri, bitmap);
								}
								// The grid refreshes after each item, so thumbnails appear one by
								// one while the task runs.
								runOnUiThread(new Runnable() {
									public void run() {
										adapter.notifyDataSetChanged();
									}
								});
							}
							// for video clips
						} else if (mediaType == VIDEO) {
							for (int index = thumbRangeStart; index <= rangeEnd
									&& !mediaCursor.isClosed(); index++) {
								mediaCursor.moveToPosition(index);
								int id = mediaCursor.getInt(idColumn);
								int pathColumn = mediaCursor
										.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
								String uri = mediaCursor.getString(pathColumn);
								String currentPath = mediaCursor
										.getString(pathColumn);
								File clipFile = new File(currentPath);
								try {
									if (clipFile.isFile()) {
										Bitmap bitmap = Bitmap.createScaledBitmap(
												MediaStore.Video.Thumbnails
														.getThumbnail(
																getApplicationContext()
																		.getContentResolver(),
																id,
																MediaStore.Video.Thumbnails.MINI_KIND,
																options),
												thumbSize, thumbSize, false);
										thumbnailCache.put(uri, bitmap);
									}
								} catch (Exception e2) {
									System.out.println("\nHELLO----------------------->2\n");
								}
								runOnUiThread(new Runnable() {
									public void run() {
										adapter.notifyDataSetChanged();
									}
								});
							}
							// for audio clips
						} else if (mediaType == AUDIO) {
							// Audio art is the file's embedded picture; a track without one, or
							// with one that fails to decode, gets defaultBitmap.
							String albumName = null, artistName = null, genreName = null;
							for (int index = thumbRangeStart; index <= rangeEnd; index++) {
								String currentPath = mediaPaths[index];
								Bitmap bitmap;
								File clipFile = new File(currentPath);
								if (clipFile.isFile()) {
									MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
									mediaMetadataRetriever
											.setDataSource(currentPath);
									byte[] artBytes = mediaMetadataRetriever
											.getEmbeddedPicture();
									try {
										bitmap = Bitmap.createScaledBitmap(
												BitmapFactory.decodeByteArray(
														artBytes,
														0,
														artBytes.length),
												thumbSize, thumbSize, false);
										albumName = mediaMetadataRetriever
												.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
										artistName = mediaMetadataRetriever
												.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
										genreName = mediaMetadataRetriever
												.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
										albumName = albumName == null ? "Unknown Album" : albumName;
										artistName = artistName == null ? "Unknown Artist" : artistName;
										genreName = genreName == null ? "Unknown Genre" : genreName;
									} catch (Exception e) {
										bitmap = defaultBitmap;
										albumName = albumName == null ? "Unknown Album" : albumName;
										artistName = artistName == null ? "Unknown Artist" : artistName;
										genreName = genreName == null ? "Unknown Genre" : genreName;
									}
									thumbnailCache.put(currentPath, bitmap);
								}
								runOnUiThread(new Runnable() {
									public void run() {
										adapter.notifyDataSetChanged();
									}
								});
							}
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Dismisses the progress dialog opened for a delete or a select all, if it is
				// still showing and the activity is not closing.
				if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
					bitmapView.setAnimation(null);
					progressDialog.dismiss();
				}
			}

		};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			loadThumbnailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					(Void[]) null);
		} else {
			loadThumbnailTask.execute((Void[]) null);
		}
	}

	/**
	 * Async task to send commands to media renderer 
	 * @param currentPath - file path to be sent to the player
	 * @param cmdType - nature of command to be sent to the player
	 */
	@SuppressLint("NewApi")
	public void sendCommand(final String currentPath, final int cmdType) {
		final AsyncTask<Void, Void, Void> soapSendToSocketAsync = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... args) {
				commandBusy = 1;
				int status = -1;
				Socket clientSocket = null;
				try {
					// cmdType 1 casts: Stop, then SetAVTransportURI, then Play only if
					// sendTransportUri returned 1. Each request gets a new socket because each one
					// asks the renderer to close the connection after its reply. cmdType 2 only
					// sends Stop.
					if (cmdType == 1)
					{
						// set local host IP based on type of connection
						if (connectionType != 0) {
							if (connectionType == 2) {		
								localIp = getWifiIpAddress();
							} else if (connectionType == 1) {
								localIp = getLocalIpAddress();
							}
						}
						// Stop first ends whatever the renderer was playing before the new URI is
						// set.
						clientSocket = new Socket(MainActivity.settings.allshareIp,
								Integer.parseInt(MainActivity.settings.allsharePort));
						clientSocket.setSoTimeout(connectTimeout);
						sendStop(clientSocket);
						clientSocket.close();
						loadingHidden = 0;
						clientSocket = new Socket(MainActivity.settings.allshareIp,
								Integer.parseInt(MainActivity.settings.allsharePort));
						clientSocket.setSoTimeout(connectTimeout);
						status = sendTransportUri(clientSocket, currentPath);
						clientSocket.close();
						if (status == 1) {
							clientSocket = new Socket(MainActivity.settings.allshareIp,
									Integer.parseInt(MainActivity.settings.allsharePort));
							clientSocket.setSoTimeout(connectTimeout);
							sendPlayCommand(clientSocket);
							clientSocket.close();
						}
					} else if (cmdType == 2) {
						clientSocket = new Socket(MainActivity.settings.allshareIp,
								Integer.parseInt(MainActivity.settings.allsharePort));
						clientSocket.setSoTimeout(connectTimeout);
						sendStop(clientSocket);
						clientSocket.close();
					}
					
				} catch (Exception e) {
					// Any failure stops position polling, closes the listener and sets errorFlag,
					// which ends a running slideshow at its next step.
					System.out.println("sendMsgToPlayer Connection Error..." + clientSocket);
					controlsEnabled = 0;
					closeServerSockets();
					errorFlag = 1;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				commandBusy = 0;
			}
		};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			soapSendToSocketAsync.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		} else {
			soapSendToSocketAsync.execute((Void[]) null);
		}
	}

	/**
	 * Async Task to serve the requested media to an accepted client socket
	 * @param socket - accepted client socket
	 * @param directoryPath - path of media to be served
	 */
	@SuppressLint("NewApi")
	public void serveFileAsync(final Socket socket, final String directoryPath) {
		// Each client is served on a pool thread, so the accept loop can take the next connection
		// at once, for example a HEAD followed by ranged GETs.
		final AsyncTask<String, String, String> serveTask = new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				serveFile(socket, directoryPath);
				return "ok";
			}

			@Override
			protected void onPostExecute(String result) {
			}
		};

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			serveTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
		} else {
			serveTask.execute((String[]) null);
		}
	}

	/**
	 * Method to shift the position of a "position#duration" string
	 * forward (1) or back (2) by seekLevel milliseconds
	 */
	public String shiftTime(String currentDuration, int direction) {
		// The position before "#" is parsed as h:mm:ss. Forward from "00:04:50" with clipLengthMs
		// 300000 gives 320000, clamped to 297000 and "00:04:57"; back from "00:00:20" gives
		// -10000, returned as "00:00:00". Any other direction returns null.
		int index = currentDuration.indexOf("#");
		currentDuration = currentDuration.substring(0, index);
		String split[] = currentDuration.split(":");
		long hms = Integer.parseInt(split[0]) * 60 * 60 * 1000
				+ Integer.parseInt(split[1]) * 60 * 1000
				+ Integer.parseInt(split[2]) * 1000;

		if (direction == 1) {
			hms = hms + seekLevel;
			if (hms >= clipLengthMs - 3000) {
				return formatDuration(clipLengthMs - 3000);
			}
		} else if (direction == 2) {
			hms = hms - seekLevel;
			if (hms <= 10) {
				return "00:00:00";
			}
		} else {
			return null;
		}
		return formatDuration(hms);

	}

	/**
	 * sends a SOAP GetPositionInfo message over the specified socket,
	 * and returns current track and seek information in "current-seek-time#total-seek-time" format
	 * @param socket - current media renderer socket
	 * @return positionInfo string for given media item if successful 
	 */
    public String fetchPositionInfo(final Socket socket) {
		// Reads until the renderer closes the connection. 9 and 15 are the lengths of "<reltime>"
		// and "<trackduration>", so a reply with 0:01:05 and 0:03:20 yields "0:01:05#0:03:20". It
		// returns null on failure.
		String positionInfo = null;
		String responseData = "";
		int bytesRead = 0;
		String soapHeader = "POST " + MainActivity.settings.allshareAvLink
				+ " HTTP/1.1\r\n"
				+ "Cache-Control: no-cache\r\n"
				+ "Connection: Close\r\n"
				+ "Pragma: no-cache\r\n"
				+ "Content-Type: text/xml; charset=\"utf-8\"\r\n"
				+ "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n"
				+ "SOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#GetPositionInfo\"\r\n"
				+ "Content-Length: " + getPositionInfoSoap.length() + "\r\n"
				+ "Host: " + MainActivity.settings.allshareIp + ":"+ MainActivity.settings.allsharePort
				+ "\r\n\r\n";
        try {
        	OutputStream outputStream = socket.getOutputStream();
			InputStream inputStream = socket.getInputStream();
			byte[] buffer = new byte[5000];
			byte[] data = soapHeader.getBytes("UTF-8");
			outputStream.write(data, 0, data.length);
			data = getPositionInfoSoap.getBytes("UTF-8");
			outputStream.write(data, 0, data.length);
   			while ((bytesRead = inputStream.read(buffer)) != -1) {
				responseData = responseData
						+ new String(buffer).substring(0, bytesRead);
			}
   			responseData = responseData.toLowerCase();
			int start = responseData.indexOf("<reltime>");
			int end = responseData.indexOf("</reltime>");
			String relTime = responseData.substring(start+9, end);
			start = responseData.indexOf("<trackduration>");
			end = responseData.indexOf("</trackduration>");
			String trackDurationText = responseData.substring(start+15, end);
			positionInfo = relTime + "#" + trackDurationText;
            outputStream.flush();
			outputStream.close();
			inputStream.close();
			return positionInfo;
        } catch (Exception e) {
          System.out.println("\nPosition Info Msg Error exception....");
        }
		return positionInfo;
	}

	/**
	 * Advances to the next track, wrapping to the first, and prepares it for local playback
	 */
	public void playNextAudio() {
		currentIndex++;
		if (currentIndex == itemCount) {
			currentIndex = 0;
		}
		if (currentIndex != itemCount) {
			playButton.setImageResource(R.drawable.btn_play);
			albumArt.setAnimation(null);
			// stop and reset return the player to the idle state, which setDataSource requires.
			mediaPlayer.stop();
			mediaPlayer.reset();
			currentDurationLabel.setText(currentTitle);
			currentDurationLabel.setText("00:00 / ");
			progressSeekBar.setProgress(0);
			playbackEnded = 0;
			try {
				currentPath = mediaPaths[currentIndex];
				prepareMedia(context, currentPath);
				mediaPlayer.setDataSource(currentPath);
				mediaPlayer.prepare();
			} catch (Exception e) {
				System.out.println("Play error...");
				e.printStackTrace();
			}
			albumArt.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.rotate_clockwise));
		}
	}

	/**
	 * Async task to poll the renderer
	 * obtains transport state and position information & updates seek bar
	 * @param delay - transport polling delay in ms
	 */
	@SuppressLint("NewApi")
	public void startPositionPolling(final int delay) {
		// Waits delay ms, asks the transport state and updates the play button; a stopped renderer
		// also resets the seek bar and labels. When playing, it asks the position and, on the main
		// thread, hides the loading spinner on the first success, refreshes the labels unless the
		// seek bar is being dragged, and shows the position in seekLevelText while seekReady is 0.
		final AsyncTask<Void, Void, Void> positionTransportThread = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... args) {
				try {
					Thread.sleep(delay);
					Socket playerPartnerSocket = new Socket(MainActivity.settings.allshareIp,
							Integer.parseInt(MainActivity.settings.allsharePort));
					playerPartnerSocket.setSoTimeout(connectTimeout);
					playState = getTransportState(playerPartnerSocket);
					playerPartnerSocket.close();
					if (playState != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (playState.equals("playing")) {
									tvPlayButton.setImageResource(R.drawable.btn_pause);
								} else if (playState
										.equals("paused_playback")) {
									tvPlayButton.setImageResource(R.drawable.btn_play);
								} else if (playState.equals("stopped")) {
									tvPlayButton.setImageResource(R.drawable.btn_play);
									if (mediaType == AUDIO && albumArt != null) {
										albumArt.setAnimation(null);
									}
									seekBar.setProgress(0);
									currentTimeLabel.setText("00:00 / ");
									durationView.setText("00:00");
								}
							}
						});
						if (playState.equals("playing")) {
							Socket positionSocket = new Socket(
									MainActivity.settings.allshareIp,
									Integer.parseInt(MainActivity.settings.allsharePort));
							positionSocket
									.setSoTimeout(connectTimeout);
							positionInfo = fetchPositionInfo(positionSocket);
							positionSocket.close();
							if (positionInfo != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										if (loadingHidden == 0) {
											loadingHidden = 1;
											loadClipView.setAnimation(null);
											loadClipView
													.setVisibility(View.INVISIBLE);
											if (mediaType == AUDIO
													&& albumArt != null) {
												albumArt
														.startAnimation(AnimationUtils.loadAnimation(
																		context,
																		R.anim.rotate_clockwise));
											}
										}
										if (!seekBar.isPressed()) {
											clipTimeInfo = positionInfo
													.split("#");
											updateTimeLabels(
													clipTimeInfo[0],
													clipTimeInfo[1]);
											if (seekReady == 0) {
												warningText.setVisibility(View.GONE);
												seekLevelText.setVisibility(View.VISIBLE);
												String[] sliceTime = clipTimeInfo[0].split(":");
												// A zero hour is dropped, so "0:01:05" shows as
												// "01:05".
												if (Integer.parseInt(sliceTime[0]) == 0) {
													seekLevelText.setText(sliceTime[1] + ":" + sliceTime[2]);
												} else {
													seekLevelText.setText(clipTimeInfo[0]);
												}
											}
										}
									}
								});
							}
						}
					}
				} catch (Exception e) {
					System.out.println("positionTransportThread failed >>>>>...");
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				if (controlsEnabled == 1) {
					// Every finished round schedules the next one after 1000 ms while
					// controlsEnabled is 1. Each outside call starts its own chain, and all chains
					// stop once controlsEnabled is 0.
					startPositionPolling(1000);
				} else {
					System.out.println("!!!!!!! positionTransportThread Stopped !!!!!!");
				}
			}
		};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			positionTransportThread.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		} else {
			positionTransportThread.execute((Void[]) null);
		}
	}

	ImageButton actionButton;

	TextView mediaNameView;

	ImageView runningCd;

	SeekBar seekBar2;

	/**
	 * Same effect as ClipNavTimer: clipNavReady returns to 1 when the countdown ends.
	 */
	public class NavReadyTimer extends CountDownTimer {
		public NavReadyTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {

			clipNavReady = 1;

		}

		public void onTick(long millisUntilFinished) {
		}
	}

	class ViewHolder2 {
		ImageView firstImage;
		ImageView secondImage;
		ImageView thirdImage;
		TextView label;
		int position;
	}

	public static class VolumeSeekState {
		public static int active;
	}

	/**
	 * bindViews runs before anything else because it creates the MediaPlayer and finds the views
	 * used below. Each call therefore releases the previous player and makes a new one.
	 */
	public void startPlayback(Context context, String path) {
		bindViews();
		this.currentPath = path;

		animateIcon(1, context);
		
		final TextView volumeLevelText = (TextView) findViewById(R.id.volumeLevelText1);
		final ImageButton volumeButton = (ImageButton) findViewById(R.id.volumeBtn1);	
		albumArt = (ImageView) findViewById(R.id.albumArt);
		albumView = (TextView) findViewById(R.id.album);
	    artistView = (TextView) findViewById(R.id.artist);
	    genreView = (TextView) findViewById(R.id.genre);
		mediaNameView = (TextView) findViewById(R.id.mediaName1); 
		// Tags are read before setDataSource, so the panel is filled even when prepare fails.
		prepareMedia(context, currentPath);
			try {
				
				mediaPlayer.setDataSource(path);
				// prepare is synchronous, so this call blocks the main thread until the file is
				// ready or fails.
				mediaPlayer.prepare();
			} catch (Exception e) {
				System.out.println("Play error...");
				e.printStackTrace();

			}
		
		playbackEnded = 0;
		controlsHidden = 0;
		progressSeekBar.setProgress(0);
		progressSeekBar.setMax(100);

		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		if (vol == 0) {
			volumeButton.setImageResource(R.drawable.mute_white);
			volumeLevelText.setTextColor(Color.parseColor("#ff0000"));

		} else {
			volumeButton.setImageResource(R.drawable.volume_white);
			volumeLevelText.setTextColor(Color.parseColor("#2090ea"));

		}

		volumeLevelText.setText("" + vol);

	}

	/**
	 * Starts a cast of currentPath. A spinner shows except for images, and the renderer is probed
	 * on a pool thread with a 2 s connect timeout. When reachable, with connection type 2 and
	 * clientConnected 0, DataServerTask starts listening and sendCommand(currentPath, 1) sends
	 * Stop, SetAVTransportURI and Play. When unreachable, errorFlag is set, showMedButton runs and
	 * the player panel gives way to the grid.
	 */
	@SuppressLint("NewApi")
	public void checkAndStart(String currentPath) {

		// A listener left from an earlier file, which the TV never fetched, still holds the data
		// server port; it is closed so that this file can be served.
		closeServerSockets();

		if (mediaType != IMAGE) {
			loadClipView.setVisibility(View.VISIBLE);
			loadClipView.bringToFront();
			loadClipView.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.rotate));
		}

		castPath = currentPath;
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				int result;

				// "NULL" is the stored placeholder when no renderer has been saved, and it counts
				// as unreachable.
				if (!MainActivity.Settings.allshareIp.equals("NULL")
						&& !MainActivity.Settings.allsharePort.equals("NULL"))
					result = isHostReachable(MainActivity.Settings.allshareIp,
							Integer.parseInt(MainActivity.Settings.allsharePort), 2000);
				else
					result = 0;

				return "" + result;
			}

			protected void onPostExecute(String result) {
				
				if (!isFinishing()) {
					
					if (Integer.parseInt(result) == 1) {

						errorFlag = 0;

						networkHelper = new NetworkHelper(context);
						connectionType = networkHelper.getNetworkTypeByState();
						if (connectionType == 0)
							connectionType = networkHelper.getNetworkType();

						// Only connection type 2 starts the listener and the commands; other types
						// leave the spinner showing and cast nothing.
						if (connectionType == 2 && clientConnected == 0) {
							DataServerTask dataServerTask = new DataServerTask();
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								dataServerTask.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										new String[] { currentPath });
							} else {

								dataServerTask.execute(new String[] { currentPath });
							}
					
							sendCommand(currentPath, 1);
						}

					}

					else if (Integer.parseInt(result) == 0) {

						errorFlag = 1;
						showMedButton();
						// On failure, whichever panel is visible (the root layout first) is
						// swapped for mediaBrowserLayout.
						if (videoPanel.getVisibility() == View.VISIBLE) {
							mediaBrowserLayout.setVisibility(View.VISIBLE);
							videoPanel.setVisibility(View.GONE);

						}

						else if (audioPanel.getVisibility() == View.VISIBLE) {
							mediaBrowserLayout.setVisibility(View.VISIBLE);
							audioPanel.setVisibility(View.GONE);

						}

					}

				}

			}
		};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

		} else {
		
			task.execute((Void[]) null);
		}

	}

	/**
	 * Get the max volume of a renderer 
	 * @param url address of the service description
	 */
	public int fetchMaxVolume(final String url) {

		// Make sure this method is NOT called on MainActivity thread!

		StringBuilder builder = null;
		String result = null;

		try {

			InputStream is = new URL(url).openConnection().getInputStream();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is));
			builder = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}

			reader.close();
			result = builder.toString();
			int pos = result.indexOf("<serviceStateTable>");
			if (pos != -1) {
				result = result.substring(pos, result.length());

				int volumePos = result.indexOf("<name>Volume</name>");
				if (volumePos != -1) {
					// Only the Volume variable's own entry is searched for its range; other
					// variables such as Brightness can have a range too.
					result = result.substring(volumePos, result.indexOf("</stateVariable>", volumePos));

					result = result.substring(result.indexOf("<allowedValueRange>"),
							result.indexOf("</allowedValueRange>") + 20)
							.toLowerCase();
					// 9 is the length of "<maximum>" and 20 that of "</allowedValueRange>", so a
					// range holding <maximum>100</maximum> yields "100". The earlier searches for
					// "<serviceStateTable>" and "<name>Volume</name>" are case-sensitive; only
					// this last piece is lower-cased.
					result = result.substring(
							result.indexOf("<maximum>") + 9,
							result.indexOf("</maximum>"));
				} else result = "100";
			} else result = "100";

		}

		catch (Exception e) {

			System.out.println("!!!! getMaxVolume Error !!!!");
			// Any failure, including a missing range tag making substring throw, yields 100, as
			// does a document without "<serviceStateTable>" or "Volume".
			result = "100";

		}

		return Integer.parseInt(result);

	}

	/**
	 * Wires the local audio panel: the prepared and completion listeners, volume overlay, seek
	 * bar, play, 15 s skips, next, previous and the repeat mode saved under audioQueueShufflePref.
	 */
	public void bindViews() {

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = prefs.edit();

		playButton = (ImageButton) findViewById(R.id.btnPlay1);
		final ImageButton volumeButton = (ImageButton) findViewById(R.id.volumeBtn1);
		final TextView volumeLevelText = (TextView) findViewById(R.id.volumeLevelText1);
		ImageButton forwardButton = (ImageButton) findViewById(R.id.btnForward1);
		ImageButton backwardButton = (ImageButton) findViewById(R.id.btnBackward1);
		ImageButton previousButton = (ImageButton) findViewById(R.id.btnPrevious1);
		ImageButton nextButton = (ImageButton) findViewById(R.id.btnNext1);
		final ImageButton shuffleButton = (ImageButton) findViewById(R.id.queueShuffleBtn1);

		runningCd = (ImageView) findViewById(R.id.running_cd);
		runningCd.setVisibility(View.INVISIBLE);
		audioDurationText = (TextView) findViewById(R.id.songTotalDurationLabel1);

		currentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel1);
		controlsLayout = (LinearLayout) findViewById(R.id.vbar1);
		verticalVolumeBar = (VerticalSeekBar) findViewById(R.id.VerticalSeekBar1);
		progressSeekBar = (SeekBar) findViewById(R.id.seekbar1);

		if (mediaPlayer != null)
			mediaPlayer.release();
		mediaPlayer = new MediaPlayer();

		runningCd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				togglePlayButton(playButton);
			}
		});

		// Starts playback as soon as the player is prepared, shows the duration and starts the
		// progress updater.
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {

				playButton.setImageResource(R.drawable.btn_pause);
				mediaPlayer.start();
				showPlayerDuration(mediaPlayer);
				postDelayedTask(2);

			}
		});

		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {

						playButton.setImageResource(R.drawable.btn_play);
						runningCd.setAnimation(null);
						// stop and reset leave the player idle, so the repeat and next branches
						// below can set a new data source.
						mediaPlayer.stop();
						mediaPlayer.reset();
						playbackEnded = 1;
						currentDurationLabel.setText(currentTitle);
						currentDurationLabel.setText("00:00 / ");
						progressSeekBar.setProgress(0);
						int audioQueueShuffleVal = Integer.parseInt(prefs
								.getString("audioQueueShufflePref", "1"));
						System.out.println("audioQueueShuffleVal:"
								+ audioQueueShuffleVal);
						// 1: stop, 2: repeat the current item, 3: next item until the last one, 4: next item, looping
						if (audioQueueShuffleVal == 1) {

						}

						else if (audioQueueShuffleVal == 2) {

							playbackEnded = 0;
							try {

								mediaPlayer.setDataSource(currentPath);

								mediaPlayer.prepare();
							} catch (Exception e) {
								System.out.println("Play error...");
								e.printStackTrace();

							}

							runningCd.startAnimation(AnimationUtils
									.loadAnimation(context,
											R.anim.rotate_clockwise));

						} else if (audioQueueShuffleVal == 3) {
							// Mode 3 stops after the last item (index itemCount - 1). Mode 4
							// always advances, and playNextAudio handles the wrap.
							if (currentIndex != itemCount - 1) {
								playNextAudio();
							}
						}

						else if (audioQueueShuffleVal == 4) {

							playNextAudio();
						}

					}
				});

		volumeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (controlsLayout.getVisibility() == View.GONE) {
					controlsLayout.setVisibility(View.VISIBLE);
					controlsLayout.bringToFront();
					int vol = audioManager
							.getStreamVolume(AudioManager.STREAM_MUSIC);
					// Opening the overlay sets the bar to the device volume as a percent: index 10
					// of 15 gives 67. OverlayHideTimer closes the overlay after 4 s unless a drag
					// holds it.
					int progress = Math.round(((float) vol / maxVolume) * 100);
					verticalVolumeBar.setProgressAndThumb(progress);

					hideOverlayTimer = new OverlayHideTimer(4000, 1000);
					hideOverlayTimer.start();

				}

				else if (controlsLayout.getVisibility() == View.VISIBLE) {
					controlsLayout.setVisibility(View.GONE);

					if (hideOverlayTimer != null) {
						hideOverlayTimer.cancel();
					}

				}
			}
		});

		verticalVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Progress 50 with maxVolume 15 gives Math.round(7.5) = 8, applied to STREAM_MUSIC
				// at once.
				int streamVolume = Math.round(((float) maxVolume * progress) / 100);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						streamVolume, 0);
				volumeLevelText.setText("" + streamVolume);

				if (streamVolume == 0) {
					volumeButton.setImageResource(R.drawable.mute_white);
					volumeLevelText.setTextColor(Color.parseColor("#ff0000"));

				} else {
					volumeButton.setImageResource(R.drawable.volume_white);
					volumeLevelText.setTextColor(Color.parseColor("#2090ea"));

				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		progressSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onProgressChanged(SeekBar seekBar,
							final int progress, boolean fromUser) {
						if (seekBar.isPressed()) {
							// Finger drags seek to the same percent of duration, so progress 40 of
							// 180000 ms seeks to 72000 ms.
							int seekPos = (int) duration
									* seekBar.getProgress() / 100;

							mediaPlayer.seekTo(seekPos);

							
								seekHandler.post(new Runnable() {
									public void run() {
										currentPosition = formatPlayerPosition(mediaPlayer);
								
										if (currentPosition <= duration) {

											
												currentDurationLabel
														.setText(currentTimeText
																+ " / ");
											

											progressSeekBar.setProgress(progress);

										}
									}
								});
							}
						
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// The updater and the disc rotation stop while the finger is down, so they
						// do not move the thumb during the drag.
						progressHandler.removeCallbacks(progressUpdater);
						runningCd.setAnimation(null);
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						int seekPos = (int) duration * seekBar.getProgress()
								/ 100;

						mediaPlayer.seekTo(seekPos);
						// The rotation restarts only if the player is still playing after the
						// seek.
						if (mediaPlayer.isPlaying())
							runningCd.startAnimation(AnimationUtils
									.loadAnimation(context,
											R.anim.rotate_clockwise));

						postDelayedTask(2);

					}
				});

		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				togglePlayButton(playButton);

			}
		});

		forwardButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int skip;
				// The jump is the same skipStepMs (15000 ms) in both directions. Near the end
				// it goes to 2000 ms before the end instead of past it; with duration 60000 and
				// position 50000 the seek goes to 58000. A duration under 2000 gives a negative
				// target.
				if (((duration - currentPosition) > skipStepMs)) {
					skip = (int) (currentPosition + skipStepMs);
				} else {
					skip = (int) (duration - 2000);
				}
				mediaPlayer.seekTo(skip);
			}
		});

		backwardButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int skipBackward;
				if (currentPosition > (skipStepMs)) {
					skipBackward = (int) (currentPosition - skipStepMs);
				} else {
					skipBackward = 0;
				}
				mediaPlayer.seekTo(skipBackward);
			}
		});

		previousButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Previous wraps from index 0 to the last item and reloads the player the same way
				// playNextAudio does.
				currentIndex--;
				if (currentIndex == -1) {

					currentIndex = itemCount - 1;
				}

				if (currentIndex != -1) {

					playButton.setImageResource(R.drawable.btn_play);
					runningCd.setAnimation(null);
					mediaPlayer.stop();
					mediaPlayer.reset();
					currentDurationLabel.setText(currentTitle);
					currentDurationLabel.setText("00:00 / ");
					progressSeekBar.setProgress(0);

					playbackEnded = 0;
					try {

						currentPath = mediaPaths[currentIndex];
						prepareMedia(context, currentPath);
						mediaPlayer.setDataSource(currentPath);
						mediaPlayer.prepare();
					} catch (Exception e) {
						System.out.println("Play error...");
						e.printStackTrace();

					}

					runningCd.startAnimation(AnimationUtils.loadAnimation(
							context, R.anim.rotate_clockwise));
				}

			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				playNextAudio();

			}
		});

		shuffleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The repeat mode cycles 1 to 4 and back to 1, saved as a string for the
				// completion listener.
				int audioQueueShuffleVal = Integer.parseInt(prefs.getString(
						"audioQueueShufflePref", "1"));

				if (audioQueueShuffleVal == 4) {
					audioQueueShuffleVal = 0;

				}
				audioQueueShuffleVal++;

				if (audioQueueShuffleVal == 1) {
					shuffleButton.setImageResource(R.drawable.default_icon);
					Toast.makeText(context, getResources().getString(R.string.suffle1),
							Toast.LENGTH_LONG).show();
				}

				else if (audioQueueShuffleVal == 2) {
					shuffleButton.setImageResource(R.drawable.single_repeat);
					Toast.makeText(context, getResources().getString(R.string.suffle2),
							Toast.LENGTH_LONG).show();

				}

				else if (audioQueueShuffleVal == 3) {

					shuffleButton.setImageResource(R.drawable.list_repeat_off);
					Toast.makeText(context, getResources().getString(R.string.suffle3),
							Toast.LENGTH_LONG).show();

				}

				else if (audioQueueShuffleVal == 4) {

					shuffleButton.setImageResource(R.drawable.list_repeat_on);
					Toast.makeText(context, getResources().getString(R.string.suffle4),
							Toast.LENGTH_LONG).show();

				}

				editor.putString("audioQueueShufflePref", ""
						+ audioQueueShuffleVal);

				editor.commit();

			}
		});

	}
    // Display current displayed image #
    TextView countView;

    /**
     * Sends AVTransport Pause with pauseSoap and reads one reply chunk; the address comes from
     * MainActivity.dlnaDevice.
     */
    public void sendPause(Socket sock) {

        String sendMessage ="POST "+MainActivity.dlnaDevice.allshareAvLink+" HTTP/1.1\r\nCache-Control: no-cache\r\nConnection: Close\r\nPragma: no-cache\r\nContent-Type: text/xml; charset=\"utf-8\"\r\nUser-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n" +
                "SOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#Pause\"\r\n" +
                "Content-Length: "+ pauseSoap.length()+"\r\nHost: " +MainActivity.dlnaDevice.allshareIp+":"+MainActivity.dlnaDevice.allsharePort+"\r\n\r\n";


        OutputStream out;
        InputStream in;
        try {
            out=sock.getOutputStream();
            in=sock.getInputStream();

            byte[] buff;
            buff = new byte[5000];


            byte[] btsend = sendMessage.getBytes("UTF-8");
            out.write(btsend,0,btsend.length);

            btsend = pauseSoap.getBytes("UTF-8");
            out.write(btsend,0,btsend.length);

            int bytesRead = in.read(buff);
            if (bytesRead != -1) {
                String response = new String(buff);
                response = response.substring(0, bytesRead);
            }

            out.flush();
            out.close();
            in.close();
        } catch (Exception e) {

            System.out.println("\nPause Msg Error exception....");
        }

    }

    /**
     * Sends GetVolume for the Master channel and reads until the renderer closes. 15 is the length
     * of "<currentvolume>", so a reply holding 12 in that tag gives 12 after lower-casing. A
     * failure returns 0, the same value as a muted reading.
     */
    public int getVolume(Socket sock) {
        String soapBody = "<?xml version=\"1.0\"?>\r\n<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body><m:GetVolume xmlns:m=\"urn:schemas-upnp-org:service:RenderingControl:1\"><InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">0</InstanceID><Channel xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"string\">Master</Channel></m:GetVolume></SOAP-ENV:Body></SOAP-ENV:Envelope>\r\n";
        String sendMessage ="POST "+MainActivity.dlnaDevice.allshareRenderLink+" HTTP/1.1\r\nCache-Control: no-cache\r\nConnection: Close\r\nPragma: no-cache\r\nContent-Type: text/xml; charset=\"utf-8\"\r\nUser-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n" +
                "SOAPAction: \"urn:schemas-upnp-org:service:RenderingControl:1#GetVolume\"\r\n" +
                "Content-Length: "+soapBody.length()+"\r\nHost: " +MainActivity.dlnaDevice.allshareIp+":"+MainActivity.dlnaDevice.allsharePort+"\r\n\r\n";


        OutputStream out;
        InputStream in;
        int volume = 0;
        try {
            out=sock.getOutputStream();
            in=sock.getInputStream();

            byte[] buff;
            int bytesRead;
            buff = new byte[5000];
            String response="";

            byte[] btsend = sendMessage.getBytes("UTF-8");
            out.write(btsend,0,btsend.length);

            btsend = soapBody.getBytes("UTF-8");
            out.write(btsend,0,btsend.length);

            while ((bytesRead = in.read(buff)) != -1)
            {
                // append the bytes read to the response
                String received = new String(buff);
                received = received.substring(0, bytesRead);
                response += received;
            }
            response = response.toLowerCase();
            int start = response.indexOf("<currentvolume>");
            response = response.substring(start+15,response.indexOf("</currentvolume>"));
            volume = Integer.parseInt(response);
            out.flush();
            out.close();
            in.close();

            return volume;
        } catch (Exception e) {
            System.out.println("\nGetVolume Msg Error exception....");
        }
        return volume;
    }

    /**
     * Full-screen player tip shown by countAndShowPlayerToolTip. A tap anywhere or a back key-up
     * closes it, and every key is consumed while it is open. It reassigns bitmapView, countView,
     * countdownText and currentImageNameText.
     */
    public void showPlayerToolTip() {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.tool_tip_dialog);
        Button exitBtn = (Button) dialog.findViewById(R.id.exitBtn);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        bitmapView = (ImageView)dialog.findViewById(R.id.currentImageBitmap);
        countView = (TextView)dialog.findViewById(R.id.currentImageCount);
        countdownText = (TextView)dialog.findViewById(R.id.timerValueText);
        currentImageNameText = (TextView)dialog.findViewById(R.id.currentImageName);
        TextView tapToClose = (TextView)dialog.findViewById(R.id.tapToClose);

        tapToClose.setText(getResources().getString(R.string.str39)+"...");

        final RelativeLayout toolTipLayout = (RelativeLayout) dialog.findViewById(R.id.tool_tip_layout);


        toolTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        toolTipLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.come_out));

        exitBtn.startAnimation(AnimationUtils.loadAnimation(ShareMedia.this, R.anim.come_out));

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_UP){
                    if(keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                    }
                }
                return true;
            }
        });


        dialog.show();
    }

	/**
	 * Path of the slideshow image whose thumbnail is swapped in when the slide-out animation ends.
	 */
	String currentFile;
	ImageButton actionBtn;
	int selectedItem = -1;
	int seekCount = 0;
	int slideshowPosition = 0;
	/**
	 * Grid position of the item opened last; the renderer next and previous buttons step from it.
	 */
	int clickedPosition = 0;

	/**
	 * Sets up renderer-mode controls on the video panel. It binds the shared fields, asks for the
	 * renderer's volume (runCommandTask op 2), enables and starts position polling, and installs
	 * listeners: play toggles through action 1, forward and back do 30 s relative seeks, next and
	 * previous cast neighbouring items, and the seek bar sends an absolute target.
	 */
	@SuppressWarnings("deprecation")
	public void showPlayerControls(String path) {
		LinearLayout media_player_bg = (LinearLayout) findViewById(R.id.player_footer_bg);
		RelativeLayout slide_player_bg = (RelativeLayout) findViewById(R.id.upperVideoPanel);
		slide_player_bg.setVisibility(View.VISIBLE);
		  slide_player_bg.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_down_slow));
		  media_player_bg.setVisibility(View.VISIBLE);
		  media_player_bg.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_up_slow));
		volumeLevelText = (TextView) findViewById(R.id.volumeLevelText);
		Button savebtn = (Button) findViewById(R.id.savebtn);
		tvPlayButton = (ImageButton) findViewById(R.id.btnPlay);
		volumeBtn = (ImageButton) findViewById(R.id.volumeBtn);
		seekLevelText = (TextView) findViewById(R.id.seekLevelText);
		warningText = (TextView) findViewById(R.id.warningText);
		ImageButton orientBtn = (ImageButton) findViewById(R.id.orientBtn);
		TextView mediaName = (TextView) findViewById(R.id.mediaName);
		ImageButton btnForward = (ImageButton) findViewById(R.id.btnForward);
		ImageButton btnBackward = (ImageButton) findViewById(R.id.btnBackward);
		ImageButton btnNext = (ImageButton) findViewById(R.id.btnNext);
		ImageButton btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
		durationView = (TextView) findViewById(R.id.songTotalDurationLabel);
		currentTimeLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		videoView = (VideoView) findViewById(R.id.video_player_view);
		volumeSeekBar = (VerticalSeekBar) findViewById(R.id.VerticalSeekBar);
		volumeBarLayout = (LinearLayout) findViewById(R.id.vbar);
		runCommandTask(2, null, 0);
		controlsEnabled = 1;
		startPositionPolling(0);
		
		tvPlayButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {
					sendCommand(1, null, 0);
				} catch (Exception e) {
				}
			}
		});
		btnForward.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {
					// seekReady must be 1 for a seek to be sent; HideHintTimer sets it back to 1.
					// Otherwise a warning is shown briefly.
					if (seekReady == 1) {
						// With offset 1, sendSeekCommand computes the target itself from the
						// current position plus seekLevel.
						sendCommand(4, "00:03:00", 1);
					} else {
						seekLevelText.setVisibility(View.GONE);
						warningText.setVisibility(View.VISIBLE);
						WarningTimer warningTimer = new WarningTimer(1000, 1000);
						// cancel on a timer that has not started has no effect; start then hides
						// the warning after 1 s.
						warningTimer.cancel();
						warningTimer.start();
					}
				} catch (Exception e) {
					System.out.println("GetTransportInfo failed...");
				}
			}
		});
		btnBackward.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {
					if (seekReady == 1) {
						sendCommand(4, "00:02:00", 2);
					} else {
						seekLevelText.setVisibility(View.GONE);
						warningText.setVisibility(View.VISIBLE);
						WarningTimer warningTimer = new WarningTimer(1000, 1000);
						warningTimer.cancel();
						warningTimer.start();
					}
				} catch (Exception e) {
					System.out.println("GetPositionInfo failed...");
				}
			}
		});
		
		btnPrevious.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {
					if (clipNavReady == 1) {
						clipNavReady = 0;
						FlagResetTimer flagResetTimer = new FlagResetTimer(3000, 1000);
						flagResetTimer.start();
						long clipTicks=0;
						String playerState=playState;
						// Only the seconds field of the last reported position is read, so
						// "0:00:05" gives 5. Switching is allowed when the renderer is stopped, or
						// when it is not transitioning and that field is at least 3.
						String clipTime = clipTimeInfo[0];
						if (clipTime.lastIndexOf(":") != -1) {
							clipTicks = Integer.parseInt(clipTime.substring(
									clipTime.lastIndexOf(":") + 1,
									clipTime.length()));
						}
						if ((!playerState.equals("transitioning") && (clipTicks >= 3))
								|| playerState.equals("stopped")) {
							clickedPosition = clickedPosition - 1;
							if (clickedPosition != -1) {
								
								highlightItem(clickedPosition);
								
								// The old clip's stream and listener are closed before
								// checkAndStart casts the new item.
								clipOutputStream.close();
							   closeServerSockets();
								seekBar.setProgress(0);
								currentTimeLabel.setText("00:00 / ");
								durationView.setText("00:00");
								checkAndStart(mediaPaths[clickedPosition]);
								
								 Bitmap thumb;
      							thumb= ThumbnailUtils.createVideoThumbnail(mediaPaths[clickedPosition],
									MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
      								thumbnailDrawable = new BitmapDrawable(thumb);
								thumbnailView.setImageDrawable(thumbnailDrawable);
							
							} else {
								// Going before the first item keeps position 0 and does nothing
								// else.
								clickedPosition = 0;
							}
						} else {
							clipNavReady = 1;
							flagResetTimer.cancel();
							seekLevelText.setVisibility(View.GONE);
							warningText.setVisibility(View.VISIBLE);
							WarningTimer warningTimer = new WarningTimer(2000, 1000);
							warningTimer.cancel();
							warningTimer.start();
						}
					} else {
						seekLevelText.setVisibility(View.GONE);
						warningText.setVisibility(View.VISIBLE);
						WarningTimer warningTimer = new WarningTimer(2000, 1000);
						warningTimer.cancel();
						warningTimer.start();
					}
				} catch (Exception e) {
					System.out.println("previous clip failed...");
				}
			}
		});
		
		
		btnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {
					if (clipNavReady == 1) {
						clipNavReady =0;
						FlagResetTimer flagResetTimer = new FlagResetTimer(3000, 1000);
						flagResetTimer.start();
						long clipTicks=0;
						String playerState=playState;
						String clipTime = clipTimeInfo[0];
						if (clipTime.lastIndexOf(":") != -1) {
							clipTicks = Integer.parseInt(clipTime.substring(
									clipTime.lastIndexOf(":") + 1,
									clipTime.length()));
						}
						if ((!playerState.equals("transitioning") && (clipTicks >= 3))
								|| playerState.equals("stopped")) {
							clickedPosition = clickedPosition + 1;
							if (clickedPosition < mediaPaths.length) {
								
								highlightItem(clickedPosition);
								
								clipOutputStream.close();
							    closeServerSockets();
								
								seekBar.setProgress(0);
								currentTimeLabel.setText("00:00 / ");
								durationView.setText("00:00");
								checkAndStart(mediaPaths[clickedPosition]);
								  Bitmap thumb;
        							 thumb= ThumbnailUtils.createVideoThumbnail(mediaPaths[clickedPosition],
                    							MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
          								thumbnailDrawable = new BitmapDrawable(thumb);
                							thumbnailView.setImageDrawable(thumbnailDrawable);
							
							} else {
								clickedPosition = mediaPaths.length - 1;
							}
						} else {
							clipNavReady = 1;
							flagResetTimer.cancel();
							seekLevelText.setVisibility(View.GONE);
							warningText.setVisibility(View.VISIBLE);
							WarningTimer warningTimer = new WarningTimer(2000, 1000);
							warningTimer.cancel();
							warningTimer.start();
						}
					} else {
						seekLevelText.setVisibility(View.GONE);
						warningText.setVisibility(View.VISIBLE);
						WarningTimer warningTimer = new WarningTimer(2000, 1000);
						warningTimer.cancel();
						warningTimer.start();
					}
				} catch (Exception e) {
					System.out.println("next clip failed...");
				}
			}
		});
		
		
		volumeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (volumeBarLayout.getVisibility() == View.GONE) {
					volumeBarLayout.setVisibility(View.VISIBLE);
					volumeBarLayout.bringToFront();
					
					runCommandTask(2, null, 0);
					
				} else if (volumeBarLayout.getVisibility() == View.VISIBLE) {
					volumeBarLayout.setVisibility(View.GONE);
					if (volumeHideTimer != null) {
						volumeHideTimer.cancel();
					}
				}
			}
		});
		
		volumeSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						volumeProgress = progress;
						// scale the bar's percentage to the device's volume range
						currentVolume = Math.round(tvMaxVolume * volumeProgress / 100.0F);
						
						volumeLevelText.setText("" + currentVolume);
						if (currentVolume == 0) {
							volumeBtn.setImageResource(R.drawable.mute_white);
							volumeLevelText.setTextColor(Color
									.parseColor("#ff0000"));
						} else {
							volumeBtn.setImageResource(R.drawable.volume_white);
							volumeLevelText.setTextColor(Color
									.parseColor("#2090ea"));
						}
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onStopTrackingTouch(SeekBar seekBar) {
						runCommandTask(3, null, 0);
					}

				});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (seekBar.isPressed()) {
					// The target is the bar's percent of clipLengthMs: 40 percent of 200000 ms is
					// 80000 ms, shown as "01:20".
					int positionMs =(int) clipLengthMs
							* progress / 100;
					
					  long seconds = positionMs / 1000 % 60; long minutes =
					  positionMs / (60 * 1000) % 60; long hours = positionMs
					  / (60 * 60 * 1000) % 24; String currentTime =
					  String.format("%02d:%02d:%02d", hours, minutes, seconds); String
					  time[] = currentTime.split(":"); if(Integer.parseInt(time[0])==0)
					  seekLevelText.setText(time[1] + ":" + time[2]); else
					  
					  seekLevelText.setText(currentTime);
					 
					
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				seekLevelText.setVisibility(View.VISIBLE);
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				seekLevelText.setVisibility(View.GONE);
				int positionMs = (int) clipLengthMs
                        * seekBar.getProgress() / 100;
				
				  long seconds = positionMs / 1000 % 60; long minutes =
				  positionMs / (60 * 1000) % 60; long hours = positionMs / (60
				  * 60 * 1000) % 24; String currentTime =
				  String.format("%02d:%02d:%02d", hours, minutes, seconds);
				 
				 // Offset 0 sends the absolute target as hh:mm:ss.
				 sendCommand(4,currentTime,0);
			}
		});
	}
	
	/**
	 * Opens the slideshow for the selected images. selectedList is split into selectedPaths and
	 * cleared, and ScanTimer(1, 2) fires almost at once to show and cast the first image; each
	 * later ScanTimer advances by one. Exit or back cancels the chain, clears the state, reloads
	 * thumbnails, sends Stop for a connection type 2 session and closes the dialog.
	 */
	public void showImageDialog() {
		imageDialog = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		imageDialog.setContentView(R.layout.transparent_dialog);
		Button exitBtn = (Button) imageDialog.findViewById(R.id.exitBtn);
		imageDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		bitmapView = (ImageView) imageDialog
				.findViewById(R.id.currentImageBitmap);
		countView = (TextView) imageDialog.findViewById(R.id.currentImageCount);
		countdownText = (TextView) imageDialog
				.findViewById(R.id.timerValueText);
		currentImageNameText = (TextView) imageDialog
				.findViewById(R.id.currentImageName);
		slideOutAnimation = AnimationUtils.loadAnimation(context,
				R.anim.slide_from_left_to_right_1);
		// When the slide-out ends, the view takes currentFile's thumbnail, decoding and shrinking
		// the file when none is cached, and slides back in.
		slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				Bitmap bitmap = thumbnailCache.get(currentFile);
				if (bitmap == null)
					bitmap = ThumbnailUtils.extractThumbnail(
							BitmapFactory.decodeFile(currentFile), thumbSize,
							thumbSize);
				bitmapView.setImageBitmap(bitmap);
				bitmapView.startAnimation(AnimationUtils.loadAnimation(
						context, R.anim.slide_from_left_to_right));

			}

			public void onAnimationRepeat(Animation animation) {
				System.out.println("ON REPEAT ANIMATION");
			}

			public void onAnimationStart(Animation animation) {
			}
		});
		selectedPaths = selectedList.split(";");
		selectedList = "";
		playPauseButton.setVisibility(View.GONE);
		devicesButton.setVisibility(View.VISIBLE);
		errorFlag = 0;
		slideshowTimer = new ScanTimer(1L, 2L);
		slideshowTimer.start();
		slideshowPosition = 0;
		exitBtn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					exitBtn.setBackgroundColor(Color.parseColor("#77BFBFBF"));
				return false;
			}
		});
		exitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (slideshowTimer != null)
					slideshowTimer.cancel();
				selectedList = "";
				pendingImageIndex = 0;
				clearThumbnails();
				if (connectionType == 2) {
					if (clientConnected == 0) {
						sendCommand("nothing", 2);
					}
				}
				imageDialog.dismiss();
			}
		});
		imageDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (slideshowTimer != null)
							slideshowTimer.cancel();
						selectedList = "";
						pendingImageIndex = 0;
						clearThumbnails();
						if (connectionType == 2) {
							if (clientConnected == 0) {
								sendCommand("nothing", 2);
							}
						}
						imageDialog.dismiss();
					}
				}
				return true;
			}
		});
		imageDialog.show();
	}

	/**
	 * Loads a native ad when the countdown ends, unless the activity is finishing.
	 */
	public class DelayedTaskTimer extends CountDownTimer {
		public DelayedTaskTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			if (!isFinishing()) {
				loadNativeAd();
			}
		}

		public void onTick(long millisUntilFinished) {
		}
	}

	ImageButton medButton;
	int visibleLast = 0;
	/**
	 * Length in milliseconds of the file last read by getVideoDuration.
	 */
	long totalDurationMs = 0;
	int counter2 = 0;

	/**
	 * Renderer-mode controls on the audio panel, using the ids ending in 1. It binds the shared
	 * fields to those views, reads the renderer volume, starts polling and installs listeners like
	 * those of showPlayerControls. Here albumArt is the rotating disc view, and a tap on it also
	 * toggles play.
	 */
	public void initControls(String path) {

		//retrieve objects and variables
		tvPlayButton = (ImageButton)findViewById(R.id.btnPlay1);	

		volumeBtn = (ImageButton)findViewById(R.id.volumeBtn1);
		volumeLevelText = (TextView)findViewById(R.id.volumeLevelText1);
		ImageButton forwardButton = (ImageButton)findViewById(R.id.btnForward1);
		ImageButton backwardButton = (ImageButton)findViewById(R.id.btnBackward1);
		ImageButton previousButton = (ImageButton)findViewById(R.id.btnPrevious1);
		ImageButton nextButton = (ImageButton)findViewById(R.id.btnNext1);
		seekLevelText = (TextView)findViewById(R.id.seekLevelText1);
		warningText	= (TextView)findViewById(R.id.warningText1);	
		// albumArt now points to the disc view, whereas startPlayback points it to the cover
		// image; the field follows whichever ran last.
		albumArt = (ImageView)findViewById(R.id.running_cd);
		albumArt.setVisibility(View.VISIBLE);
		durationView = (TextView)findViewById(R.id.songTotalDurationLabel1);
		currentTimeLabel = (TextView)findViewById(R.id.songCurrentDurationLabel1);
		volumeBarLayout = (LinearLayout)findViewById(R.id.vbar1);
		volumeSeekBar = (VerticalSeekBar)findViewById(R.id.VerticalSeekBar1);
		seekBar = (SeekBar)findViewById(R.id.seekbar1);

		//get volume progress
		runCommandTask(2, null, 0);
		controlsEnabled = 1;
		startPositionPolling(0);

		//play or pause 
		tvPlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					sendCommand(1, null, 0);
				} catch(Exception e) {
					System.out.println("Play failed...");
				}
			}
		});

		albumArt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					sendCommand(1, null, 0);
				} catch(Exception e) {
					System.out.println("Play failed...");
				}
			}
		});


		//skip-forward
		forwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// seekReady is set back to 1 by HideHintTimer; while it is 0 seeking is refused
					// with a 1-second warning.
					if(seekReady == 1) {
						// As in showPlayerControls, offset 1 moves forward by seekLevel from the
						// position the renderer reports.
						sendCommand(4, "00:02:00", 1);
					} else {
						seekLevelText.setVisibility(View.GONE);
						warningText.setVisibility(View.VISIBLE);
						WarningTimer warningTimer = new WarningTimer(1000, 1000);
						warningTimer.cancel();
						warningTimer.start();
					}

				} catch(Exception e) {
					System.out.println("seek backward failed...");
				}
			}
		});

		//skip-backward
		backwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					if(seekReady == 1) {
						sendCommand(4, "00:01:00", 2);
					} else {
						seekLevelText.setVisibility(View.GONE);
						warningText.setVisibility(View.VISIBLE);
						WarningTimer warningTimer = new WarningTimer(1000, 1000);
						warningTimer.cancel();
						warningTimer.start();
					}

				} catch(Exception e) {
					System.out.println("seek forward failed...");
				}
			}
		});

		//skip-previous
		previousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					if(clipNavReady == 1) {
						clipNavReady = 0;

						FlagResetTimer flagResetTimer = new FlagResetTimer(3000, 1000);
						flagResetTimer.start();

						//get clip time info
						String timeInfo = clipTimeInfo[0];
						// Switching is refused while the renderer is transitioning, or when the
						// seconds field is "00" or below 3, unless it is stopped. "0:02:07" allows
						// a switch, while "0:02:00" and "0:02:01" do not.
						int colonIndex = timeInfo.lastIndexOf(":");
						int minuteFlag = 0;
						int clipSecond = 0;
						if(colonIndex != -1) {
							timeInfo = timeInfo.substring(colonIndex + 1, timeInfo.length());
							if(!timeInfo.equals("00")) {						
								clipSecond = Integer.parseInt(timeInfo);
							} else {
								minuteFlag = 1;
							}
						}

						if((playState.equals("transitioning") || minuteFlag == 1 || clipSecond < 3) && !playState.equals("stopped")) {
	
							clipNavReady = 1;
							flagResetTimer.cancel();
							seekLevelText.setVisibility(View.GONE);
							warningText.setVisibility(View.VISIBLE);
							WarningTimer warningTimer = new WarningTimer(2000, 1000);
							warningTimer.cancel();
							warningTimer.start();				
						} else {

							clickedPosition--;
							if(clickedPosition != -1) {
								highlightItem(clickedPosition);
								// The old stream and listener close before the neighbouring item
								// is cast; the disc stops rotating until polling sees the new item
								// playing.
								clipOutputStream.close();
								closeServerSockets();
								albumArt.setAnimation(null);
								albumArt.setVisibility(View.VISIBLE);
								seekBar.setProgress(0);
								currentTimeLabel.setText("00:00" + " / ");
								durationView.setText("00:00");
								checkAndStart(mediaPaths[clickedPosition]);
							} else {
								System.out.println("!!! Invalid clip !!!");
								clickedPosition = 0;
							}
						}
					} else {
						seekLevelText.setVisibility(View.GONE);
						warningText.setVisibility(View.VISIBLE);
						WarningTimer warningTimer = new WarningTimer(2000, 1000);
						warningTimer.cancel();
						warningTimer.start();
					}
				} catch(Exception e) {
					System.out.println("previous clip failed...");
				}
			}
		});

		//skip-next
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {		

					if(clipNavReady == 1) {
						clipNavReady = 0;

						FlagResetTimer flagResetTimer = new FlagResetTimer(3000, 1000);
						flagResetTimer.start();

						//get clip time info
						String timeInfo = clipTimeInfo[0];
						int colonIndex = timeInfo.lastIndexOf(":");
						int minuteFlag = 0;
						int clipSecond = 0;
						if(colonIndex != -1) {
							timeInfo = timeInfo.substring(colonIndex + 1, timeInfo.length());
							if(!timeInfo.equals("00")) {						
								clipSecond = Integer.parseInt(timeInfo);
							} else {
								minuteFlag = 1;
							}
						}

						if((playState.equals("transitioning") || minuteFlag == 1 || clipSecond < 3) && !playState.equals("stopped")) {
				
							clipNavReady = 1;
							flagResetTimer.cancel();
							seekLevelText.setVisibility(View.GONE);
							warningText.setVisibility(View.VISIBLE);
							WarningTimer warningTimer = new WarningTimer(2000, 1000);
							warningTimer.cancel();
							warningTimer.start();				
						} else {
							clickedPosition++;
							if(clickedPosition < mediaPaths.length) {
								highlightItem(clickedPosition);
								clipOutputStream.close();
								closeServerSockets();
								albumArt.setAnimation(null);
								albumArt.setVisibility(View.VISIBLE);
								seekBar.setProgress(0);
								currentTimeLabel.setText("00:00" + " / ");
								durationView.setText("00:00");
								checkAndStart(mediaPaths[clickedPosition]);
							} else {
								System.out.println("!!! Invalid clip !!!");
								clickedPosition = (mediaPaths.length - 1);
							}
						}
					} else {
						seekLevelText.setVisibility(View.GONE);
						warningText.setVisibility(View.VISIBLE);
						WarningTimer warningTimer = new WarningTimer(2000, 1000);
						warningTimer.cancel();
						warningTimer.start();
					}
				} catch(Exception e) {
					System.out.println("next clip failed...");
				}
			}
		});

		//volume
		volumeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(volumeBarLayout.getVisibility() == View.GONE) {
					volumeBarLayout.setVisibility(View.VISIBLE);
					volumeBarLayout.bringToFront();
					runCommandTask(2, null, 0);

				} else if(volumeBarLayout.getVisibility() == View.VISIBLE){
					volumeBarLayout.setVisibility(View.GONE);
					if(volumeHideTimer != null) {
						volumeHideTimer.cancel();
					}
				}
			}
		});

		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				//get current volume value
				volumeProgress = progress;
				// Maps the 0..100 bar to 0..tvMaxVolume with rounding; e.g. tvMaxVolume 30 at
				// progress 50 gives 15.
				currentVolume = Math.round(tvMaxVolume * volumeProgress / 100.0F);
				volumeLevelText.setText(currentVolume + "");

				//change volume icon and text color if mute
				if(currentVolume == 0) {
					volumeBtn.setImageResource(R.drawable.mute_white);
					volumeLevelText.setTextColor(Color.parseColor("#ff0000"));
				} else {
					volumeBtn.setImageResource(R.drawable.volume_white);
					volumeLevelText.setTextColor(Color.parseColor("#2090ea"));
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				//change volume
				runCommandTask(3, null, 0);
			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				if(seekBar.isPressed()) {

					//calculate current time
					int positionMs = (int)clipLengthMs * progress / 100;

					// The bar's percent of clipLengthMs is shown as hh:mm:ss, without the hour
					// when it is 0.
					long second = (positionMs / 1000) % 60;
					long minute = (positionMs / (1000 * 60)) % 60;
					long hour = (positionMs / (1000 * 60 * 60)) % 24;

					String currentTime = String.format("%02d:%02d:%02d", hour, minute, second);
					String[] hms = currentTime.split(":");

					//get current time at seekbar point
					if(Integer.parseInt(hms[0]) == 0) {
						seekLevelText.setText(hms[1] + ":" + hms[2]);
					} else {
						seekLevelText.setText(currentTime);
					}

				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				seekLevelText.setVisibility(View.VISIBLE);				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {	
				seekLevelText.setVisibility(View.GONE);

				//calculate current time
				int positionMs = (int)clipLengthMs * seekBar.getProgress() / 100;

				long second = (positionMs / 1000) % 60;
				long minute = (positionMs / (1000 * 60)) % 60;
				long hour = (positionMs / (1000 * 60 * 60)) % 24;

				String currentTime = String.format("%02d:%02d:%02d", hour, minute, second);	

				//set seek position
				sendCommand(4, currentTime, 0);
			}
		});
	}

	/**
	 * Returns the file's duration as "HH:MM:SS" and stores the milliseconds in totalDurationMs, so
	 * 65000 gives "00:01:05". sendTransportUri uses it for both video and audio.
	 */
	@SuppressLint("NewApi")
	public String getVideoDuration(String path) {

		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(context, Uri.fromFile(new File(path)));		
		totalDurationMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

		//convert milliseconds to seconds, minutes and hours
		long second = (totalDurationMs / 1000) % 60;
		long minute = (totalDurationMs / (1000 * 60)) % 60;
		long hour = totalDurationMs / (1000 * 60 * 60);

		return String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":" +String.format("%02d", second);
	}

	/**
	 * Empties the thumbnail cache and reloads only the rows now on screen, as a fresh start at the
	 * current scroll position would.
	 */
	public void clearThumbnails() {

		visibleFirst = mediaGrid.getFirstVisiblePosition();
		visibleLast = mediaGrid.getLastVisiblePosition();

		if(thumbnailCache != null) {
			thumbnailCache.clear();
		}
		thumbnailCache = new HashMap<String, Bitmap>();

		thumbRangeStart = visibleFirst;
		rangeEnd = visibleLast;
		loadThumbnails("hello");
	}

	/**
	 * Cast action for a selection. With something selected, connection type 2 and clientConnected
	 * 0, it opens the slideshow; otherwise it drops the selection and asks for Wi-Fi. Either way
	 * the views are reset and the visible thumbnails reloaded.
	 */
	public void checkWifiState() {

		//check current wifi state
		networkHelper = new NetworkHelper(context);

		connectionType = networkHelper.getNetworkTypeByState();
		if(connectionType == 0) {
			connectionType = networkHelper.getNetworkType();
		}

		if(selectedList.length() != 0 && connectionType == 2 && clientConnected == 0) {			
			showImageDialog();
		} else {
			selectedList = "";
			playPauseButton.setVisibility(View.GONE);
			devicesButton.setVisibility(View.VISIBLE);
			selectionMode = 0;

			clearThumbnails();

			Toast.makeText(context, "Please switch ON your WiFi connection", Toast.LENGTH_LONG).show();
		}

		//reload grid
		resetViews();
		loadThumbnails("hello");
	}

	/**
	 * Marks every item and builds selectedList on a pool thread, then on the main thread updates
	 * the count and closes the progress dialog opened by resetSelection.
	 */
	public void selectAllItems() {

		AsyncTask<Void, Void, Void> selectAllItemsTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Void doInBackground(Void... voids) {

				selectedCount = itemCount;

				for(int i = 0; i < itemCount; i ++) {
					checkedItems[i] = true;
					selectedList += mediaPaths[i] + ";";
				}

				// update UI:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});

				return null;
			}

			@Override
			protected void onPostExecute(Void voids) {

				if(!ShareMedia.this.isFinishing()) {
					//update selected counter
					selectedCountText.setText(selectedCount + "  Items selected");
					//dismiss progress
					bitmapView.setAnimation(null);
					progressDialog.dismiss();
				}
			}
		};

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			selectAllItemsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
		} else {
			selectAllItemsTask.execute((Void[])null);
		}
	}

	/**
	 * Runs checkConnection for its warnings, then uses a new MainActivity object: when its
	 * medButtonFlag is 0 it binds MedButtonSS to Settings.medButton and calls
	 * initMedButton(context, 1); otherwise it clears that flag.
	 */
	public void showMedButton() {

		MainActivity mainActivity = new MainActivity();
		checkConnection(context);
		if(mainActivity.medButtonFlag == 0) {
			//show send shared media button
			MainActivity.Settings.medButton = (TextView)findViewById(R.id.MedButtonSS);
			mainActivity.initMedButton(context, 1);
		} else {
			mainActivity.medButtonFlag = 0;
		}
	}

	/**
	 * Counts player openings in toolTipCountPref and shows the player tip 2 s later for the first
	 * two: a stored "1" becomes 2 and shows it, and "2" becomes 3 and does not.
	 */
	public void countAndShowPlayerToolTip() {

		//update application launch count by using preferences
		SharedPreferences toolTipCountPref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor prefEditor = toolTipCountPref.edit();
		int toolTipCount = Integer.parseInt(toolTipCountPref.getString("toolTipCountPref", "0"));
		toolTipCount++;
		prefEditor.putString("toolTipCountPref", "" + toolTipCount);
		prefEditor.commit();

		if(toolTipCount <= 2) {

			AsyncTask<Void, Void, String> actionInit = new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {			
						e.printStackTrace();
					}
					return "val";
				}

				@Override
				protected void onPostExecute(String result) {

					if(!ShareMedia.this.isFinishing()) {
						showPlayerToolTip();
					}
				}
			};

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				actionInit.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
			} else {
				actionInit.execute((Void[]) null);
			}
		}
	}

	//------------------------ timer to re-enable seeking and hide seek text ---------------------
	/**
	 * Sets seekReady back to 1 and hides the seek level text once the countdown ends, which
	 * re-enables the forward and back seek buttons.
	 */
	public class HideHintTimer extends CountDownTimer {

		public HideHintTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {		
			seekReady = 1;
			seekLevelText.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}
	
	// Serves the given file to incoming socket connections until the server socket closes
	/**
	 * Listens on serverPort and hands every accepted client, with the same file path (the first
	 * param), to serveFileAsync. The loop ends only when accept throws, for example when
	 * closeServerSockets closes serverSocket; if the port is still bound, the IOException ends
	 * the task.
	 */
	public class DataServerTask extends AsyncTask<Object, Object, Object> {
		
		protected Void runServer(String... parameters) {
			
			String filePath;
			filePath = parameters[0];
			File mediaFile = new File(filePath);
			
			// serverSocket is cleared first, so if binding fails the field stays null and other
			// code sees no session.
			serverSocket = null;
			
			try{
				
				// new ServerSocket(port) binds on all local addresses, so the renderer can reach
				// localIp:serverPort. The loop blocks in accept and hands each connection, with
				// the same file path, to serveFileAsync.
				serverSocket = new ServerSocket(serverPort); 
				
				
			 		while (serverSocket != null) { 
					 
					acceptedSocket = serverSocket.accept();
					serveFileAsync(acceptedSocket, filePath);
					
				}
			 		
			 		System.out.println(">> Error: serverSocket was null <<");
			 	
			} catch (IOException e) { 
				
			 System.out.println("Data Server error....");
			}  
			
			System.out.println("Server closed gracefully....");	
			return null; 

		}
		
		protected void onServerDone(Void arg) {}
		
		@Override
		protected Object doInBackground(Object... params) {
			
			// Callers pass a String[] holding the path, and the same array arrives here, so the
			// cast to String[] holds.
			return runServer((String[])params);
			
		}
	
		@Override
		protected void onPostExecute(Object arg) {
			
			onServerDone((Void)arg);
		}
	}

	ImageButton backButton;
	TextView artistText;
	int playStateCode = 0;
	int pauseState = 0;
	int repeatCount = 0;

	/*-------------------------- WARNING CLASS ------------------------------------------*/
	//------------------------ timer to hide warning text ---------------------
	// Hides the warning once the countdown ends.
	public class WarningTimer extends CountDownTimer{
		
		public WarningTimer(long milliInFuture, long countDownInterval) {
			super(milliInFuture, countDownInterval);
			
		}

		@Override
		public void onFinish() {
			
			warningText.setVisibility(LinearLayout.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
		}
		
	}

	// Ends the one-second shake debounce window set in onShake.
	//------------------------ timer to reset the shake flag ---------------------
	/****************************************
	// ******h. ShakeTimer: clears the shake flag when it expires
	 *****************************************/
	// this code is executed when countdown finishes
	public class ShakeTimer extends CountDownTimer{
		
		public ShakeTimer(long milliInFuture, long countDownInterval) {
			super(milliInFuture, countDownInterval);
			
		}

		@Override
		public void onFinish() {
			
			shakeFlag = 0;
			System.out.println("shakeTimerFlag EXPIRED...");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
		}
		
	}

	//------------------------ timer to load native ad ---------------------
	// The ad is skipped once the activity is finishing so nothing is loaded into a closing
	// screen.
	public class ActionTimer extends CountDownTimer{
		
		public ActionTimer(long milliInFuture, long countDownInterval) {
			super(milliInFuture, countDownInterval);				
		}

		@Override
		public void onFinish() {
			if(!isFinishing())
				loadNativeAd();
			
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
		}
		
	}

	/**
	 * Binds the tab bar, selection and action views and installs every listener. playPauseButton,
	 * devicesButton, mediaGrid and the layouts it touches must already be assigned before
	 * this runs, or the setOn... calls on them throw.
	 */
	public void setupViews(){
		imagesTabBar = (View) findViewById(R.id.bar1);
		videoTabBar = (View) findViewById(R.id.bar2);
		audioTabBar = (View) findViewById(R.id.bar3);
	    ImageButton imagesTab = (ImageButton) findViewById(R.id.imagesTab);
	    ImageButton videoTab = (ImageButton) findViewById(R.id.videoTab);
	    ImageButton audioTab = (ImageButton) findViewById(R.id.audioTab);
	    selectAllBox = (CheckBox) findViewById(R.id.allSelectCheckBox);
	    ImageButton exitMedia = (ImageButton) findViewById(R.id.exitMedia);
	    ImageButton orientBtn = (ImageButton) findViewById(R.id.orientBtn);
	    ImageButton share = (ImageButton) findViewById(R.id.shareLongClick);
	    ImageButton delete = (ImageButton) findViewById(R.id.deleteLongClick);
	    dlnaButton = (ImageButton) findViewById(R.id.dlnaLongClick);
	    selectedCountText = (TextView) findViewById(R.id.selectedCount);
	    imagesTab.setBackgroundColor(Color.parseColor("#00000000"));
		imagesTab.setImageResource(R.drawable.imagetab_sel);
		videoTab.setImageResource(R.drawable.videotab);
		audioTab.setImageResource(R.drawable.audiotab);
		imagesTabBar.setVisibility(View.VISIBLE);
		imagesTabBar.setBackgroundColor(Color.parseColor("#30B9E2"));
		videoTabBar.setVisibility(View.INVISIBLE);
		audioTabBar.setVisibility(View.INVISIBLE);
		
	    // Exit only sends Stop for a renderer session over connection type 2; it does not close
	    // the activity.
	    exitMedia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					System.out.println("exitMedia clicked.....");
					if(connectionType == 2 && clientConnected == 0)
						sendCommand("nothing", 2);
				}catch(Exception E){}
			}
		});
	    
	    selectedCountText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectAllBox.setChecked(allSelected);				
			}
		});
	    
	    
	    selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				resetSelection(isChecked);
				
			}
		});
	    
	    playPauseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkWifiState();				
			}
		});
	    
	    
	    devicesButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMedButton();
			}
		});
	   
	   
	    delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showConfirmDialog("", 1,context,"title");				
			}
		});
	    
	    // Shares the selected files through the system chooser as file URIs, with request code
	    // 2000, then leaves selection mode and reloads the thumbnails.
	    share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectedPaths = selectedList.split(";");
				String appName = getResources().getString(R.string.app_name);
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
	    		shareIntent.setType("*/*");
				shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "\""+appName+"\" sent app attachments");
				ArrayList<Uri> uris = new ArrayList<Uri>();
				for(String path: selectedPaths)
					uris.add(Uri.fromFile(new File(path)));
				shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
	    		startActivityForResult(Intent.createChooser(shareIntent, "Share via"),2000);
	    		resetViews();
				loadThumbnails("hello");
			}
		});
	    
	    dlnaButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkWifiState();				
			}
		});
	    
	   imagesTab.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Switching to another type resets the selection, forces a new media store
					// query through initialLoadDone 0, picks that type's default thumbnail, clears
					// the cache window and reloads the grid. The video and audio tabs do the same
					// and also pick the loading spinner view their player uses.
					if(mediaType!=1){
						
						checkedItems = new boolean[itemCount];
				    	selectedList = "";
						selectionMode = 0;
						mediaTabsLayout.setVisibility(LinearLayout.VISIBLE);
						browseBar.setVisibility(LinearLayout.GONE);
						mediaType = 1;
						initialLoadDone = 0;
						highlightedIndex = -1;
						defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.folder);
						defaultBitmap = Bitmap.createScaledBitmap(defaultBitmap, thumbSize, thumbSize, false);
						if(thumbnailCache!=null)
							thumbnailCache.clear();
						itemCount = 0;
						cachedFirst = 0;
						cachedLast = 0;
						mediaGrid.setAdapter(adapter);
						loadThumbnails("hello");
						imagesTab.setBackgroundColor(Color.parseColor("#00000000"));
						imagesTab.setImageResource(R.drawable.imagetab_sel);
						videoTab.setImageResource(R.drawable.videotab);
						audioTab.setImageResource(R.drawable.audiotab);
						imagesTabBar.setVisibility(View.VISIBLE);
						imagesTabBar.setBackgroundColor(Color.parseColor("#30B9E2"));
						videoTabBar.setVisibility(View.INVISIBLE);
						audioTabBar.setVisibility(View.INVISIBLE);
					}
				}
			});
	   
	   imagesTab.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					imagesTab.setBackgroundColor(Color.parseColor("#44BFBFBF"));
				}
				
				return false;
			}
		});
	   
	   videoTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mediaType!=2){
					loadClipView = (ImageView)findViewById(R.id.loadClip);
					checkedItems = new boolean[itemCount];
			    	selectedList = "";
					selectionMode = 0;
					playPauseButton.setVisibility(LinearLayout.GONE);
					devicesButton.setVisibility(LinearLayout.VISIBLE);		    	
					mediaTabsLayout.setVisibility(LinearLayout.VISIBLE);
					browseBar.setVisibility(LinearLayout.GONE);
					mediaType = 2;
					initialLoadDone = 0;
					highlightedIndex = -1;
					defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.videodefault);
					defaultBitmap = Bitmap.createScaledBitmap(defaultBitmap, thumbSize, thumbSize, false);
					if(thumbnailCache!=null)
						thumbnailCache.clear();
					itemCount = 0;
					cachedFirst = 0;
					cachedLast = 0;
					mediaGrid.setAdapter(adapter);
					loadThumbnails("hello");
					videoTab.setBackgroundColor(Color.parseColor("#00000000"));
					videoTab.setImageResource(R.drawable.videotab_sel);
					imagesTab.setImageResource(R.drawable.imagetab);
					audioTab.setImageResource(R.drawable.audiotab);
					videoTabBar.setVisibility(View.VISIBLE);
					videoTabBar.setBackgroundColor(Color.parseColor("#30B9E2"));
					imagesTabBar.setVisibility(View.INVISIBLE);
					audioTabBar.setVisibility(View.INVISIBLE);
				}
		    	
			}
		});
	   
	   videoTab.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					videoTab.setBackgroundColor(Color.parseColor("#44BFBFBF"));
				}
				
				return false;
			}
		});
	    
	   audioTab.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mediaType!=3){
						loadClipView = (ImageView)findViewById(R.id.loadClip1);
						checkedItems = new boolean[itemCount];
				    	selectedList = "";
						selectionMode = 0;
						playPauseButton.setVisibility(LinearLayout.GONE);
						devicesButton.setVisibility(LinearLayout.VISIBLE);
						mediaTabsLayout.setVisibility(LinearLayout.VISIBLE);
						browseBar.setVisibility(LinearLayout.GONE);
						mediaType = 3;
						initialLoadDone = 0;
						highlightedIndex = -1;
						defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.audiodefault);
						defaultBitmap = Bitmap.createScaledBitmap(defaultBitmap, thumbSize, thumbSize, false);
						if(thumbnailCache!=null)
						thumbnailCache.clear();
						itemCount = 0;
						cachedFirst = 0;
						cachedLast = 0;
						mediaGrid.setAdapter(adapter);
						loadThumbnails("hello");
						audioTab.setBackgroundColor(Color.parseColor("#00000000"));
						audioTab.setImageResource(R.drawable.audiotab_sel);
						videoTab.setImageResource(R.drawable.videotab);
						imagesTab.setImageResource(R.drawable.imagetab);
						audioTabBar.setVisibility(View.VISIBLE);
						audioTabBar.setBackgroundColor(Color.parseColor("#30B9E2"));
						imagesTabBar.setVisibility(View.INVISIBLE);
						videoTabBar.setVisibility(View.INVISIBLE);
					}
			    	
				}
			});
	   
	   audioTab.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					audioTab.setBackgroundColor(Color.parseColor("#44BFBFBF"));
				}
				
				return false;
			}
		});
	   
	   
	   
	    mediaGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				clickedPosition = position;
				// The port preference is read on each click, and "phoneMode" selects playback on
				// this device instead of a renderer.
				MainActivity.Settings.allsharePort=PreferenceManager.getDefaultSharedPreferences(context).getString("allshare_port", "NULL");
				// While selectionMode is 1 the grid is in selection mode and a click toggles the item
				// instead of opening it.
				if(selectionMode == 1){
					toggleSelection(mediaPaths[position], position);
				}
				else{
					if(mediaType == 1){
						
						highlightItem(position);
						if(!MainActivity.Settings.allsharePort.equals("phoneMode"))
							checkAndStart(mediaPaths[position]);
						else
							if(MainActivity.Settings.allsharePort.equals("phoneMode")){
								System.out.println("position:"+position);
								MainActivity.Settings.maxMediaCount=itemCount;
								MainActivity.Settings.mediaPaths=mediaPaths;
								MainActivity.Settings.selectedMediaIndex=position;
									
								// Phone-mode images open the showImage activity, which receives
								// the list, count and index through static MainActivity.Settings
								// fields.
								Intent intent = new Intent(context,showImage.class);
								context.startActivity(intent);
							}
						
					}
					else if(mediaType == 2){
						countAndShowPlayerToolTip();
						highlightItem(position);
						// The player panel replaces the grid. In phone mode the VideoView plays
						// the file; otherwise a still thumbnail stands in while the renderer
						// plays, and showPlayerControls provides the controls.
						mediaBrowserLayout.setVisibility(LinearLayout.GONE);
						videoPanel.setVisibility(LinearLayout.VISIBLE);
						currentIndex = position;
						
						if(MainActivity.Settings.allsharePort.equals("phoneMode")){
							videoView = (VideoView) findViewById(R.id.video_player_view);
							videoView.setVisibility(View.VISIBLE);
							thumbnailView = (ImageView) findViewById(R.id.videoThumbNail);
							thumbnailView.setVisibility(View.GONE);
							orientBtn.setVisibility(View.VISIBLE);
							loadClipView.setAnimation(null);
							loadClipView.setVisibility(View.INVISIBLE);
							setupPlayer(context,mediaPaths[position]);
						}
						else
							if(!MainActivity.Settings.allsharePort.equals("phoneMode")){
								orientBtn.setVisibility(View.GONE);
								showPlayerControls(mediaPaths[position]);			
								checkAndStart(mediaPaths[position]);
								Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(mediaPaths[position], MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
								thumbnailDrawable = new BitmapDrawable(videoThumbnail);
								videoView = (VideoView) findViewById(R.id.video_player_view);
								videoView.setVisibility(View.GONE);
								thumbnailView = (ImageView) findViewById(R.id.videoThumbNail);
								thumbnailView.setVisibility(View.VISIBLE);
								thumbnailView.setImageDrawable(thumbnailDrawable);
							}
						
						
				    	// When an ad is present it is hidden and the handler returns early, so
				    	// adPlaceholder stays as it is; the row is hidden only when there is no ad,
				    	// after the pending ad timer is cancelled.
				    	if (adView!=null)
				    	{
				    		adView.setVisibility(View.GONE);
				    		adView.pause();
				    		return;
				    	}
				    	else
				    		if(adTimeoutTimer!=null)
					    		adTimeoutTimer.cancel();
				    	adPlaceholder.setVisibility(View.GONE);
					}
					else if(mediaType == 3){
						
						countAndShowPlayerToolTip();
						highlightItem(position);
						mediaBrowserLayout.setVisibility(LinearLayout.GONE);
						audioPanel.setVisibility(LinearLayout.VISIBLE);
						currentIndex = position;
						
						if(MainActivity.Settings.allsharePort.equals("phoneMode")){
							loadClipView.setVisibility(View.INVISIBLE);
							startPlayback(context,mediaPaths[position]);
						}		
						else
							if(!MainActivity.Settings.allsharePort.equals("phoneMode")){
								initControls(mediaPaths[position]);			
								checkAndStart(mediaPaths[position]);
							}
						
				    	if (adView!=null)
				    	{
				    		adView.setVisibility(View.GONE);
				    		adView.pause();
				    		return;
				    	}
				    	else
				    		if(adTimeoutTimer!=null)
					    		adTimeoutTimer.cancel();
				    	adPlaceholder.setVisibility(View.GONE);
					}
						
					
				}			
			}

			
		});
	    
	    mediaGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				
				// Returning true consumes the long click, so the grid does not also deliver a
				// normal click for it.
				if(selectionMode != 1){
					selectItem(position);
				}
				return true;
			}
		});
	    
	    mediaGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            	// Thumbnails are recomputed only when scrolling stops, not for every scroll event.
            	if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ){
            		updateVisibleCache();
            	}
            	
            }

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
	    });
		
		
	    
	}

    int flag=0;
    int adLoadCount=0;
    ImageButton mediaButton;
    /**
     * Inclusive range of grid positions whose thumbnails are in thumbnailCache; updateVisibleCache
     * compares the visible range with it.
     */
    int cachedFirst = 0, cachedLast = 0;

    /**
     * Queries image paths sorted by _ID descending and copies them into mediaPaths in cursor
     * order. The cursor stays in mediaCursor for loadThumbnails. With no rows, itemCount and
     * mediaPaths keep their earlier values.
     */
    public void loadImagePaths(){
        try {
            String[] projections = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATE_TAKEN};
            mediaCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projections,
                    null, null , MediaStore.Images.Media._ID + " DESC");
            if(mediaCursor!=null && mediaCursor.getCount()>0){
                int i=0;
                itemCount = mediaCursor.getCount();
                mediaPaths= new String[itemCount];
                while(mediaCursor.moveToNext()){
                    int columnIndex=mediaCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    String photoPath = mediaCursor.getString(columnIndex);
                    mediaPaths[i]=photoPath;
                    i++;
                }
            }
        }catch(Exception e){
            System.out.println("ERROR HERE...");
            e.printStackTrace();
        }
    }

    /**
     * Video version of loadImagePaths, with the same ordering and the cursor kept open for
     * loadThumbnails.
     */
    public void loadVideoPaths(){
        try {
            String[] projections = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATE_TAKEN};
            mediaCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projections,
                    null, null , MediaStore.Video.Media._ID + " DESC");
            if(mediaCursor!=null && mediaCursor.getCount()>0){
                int i=0;
                itemCount = mediaCursor.getCount();
                mediaPaths= new String[itemCount];
                while(mediaCursor.moveToNext()){
                    int columnIndex=mediaCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    String videoPath = mediaCursor.getString(columnIndex);
                    mediaPaths[i]=videoPath;
                    i++;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Back goes one layer at a time. Selection mode ends first. An open player panel is closed
     * next, stopping local playback or sending Stop to the renderer and closing the listener, with
     * the ad shown again. Only from the grid does the activity finish and release its sensor
     * listener, cursor, ad and sockets.
     */
    @Override
    public void onBackPressed() {
        MainActivity.Globals.backPressed=1;
        if(selectionMode==1){
            resetViews();
        }else {
             // A video or audio panel is covering the media grid.
             if(mediaBrowserLayout.getVisibility()==View.GONE) {
                 if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
                     if(adView!=null){
                         adView.setVisibility(View.VISIBLE);
                         adView.resume();
                     }else{
                         loadNativeAd();
                     }
                 }
                 // The video player is open.
                 if(videoPanel.getVisibility()==View.VISIBLE) {
                     if(MainActivity.Globals.allsharePort.equals("phoneMode")) {
                         if (videoView != null) {
                             progressHandler.removeCallbacks(videoProgressUpdater);
                             if (videoView.isPlaying()) {
                                 videoView.stopPlayback();
                                 videoView = null;
                             }
                         }
                         if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                             setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                             orientationMode=0;
                         }
                     }else if(!MainActivity.Globals.allsharePort.equals("phoneMode")){//DLNA mode
                         if(serverSocket != null){//Connection to DLNA device was made
                             sendCommand("nothing", 2);
                             controlsEnabled=0;
                             closeServerSockets();
                             seekBar.setProgress(0);
                             currentTimeLabel.setText("00:00 / ");
                             durationView.setText("00:00");
                         }
                     }
                     mediaBrowserLayout.setVisibility(View.VISIBLE);
                     videoPanel.setVisibility(View.GONE);
                }else if(audioPanel.getVisibility()==View.VISIBLE){
                     albumArt.setAnimation(null);
                     albumArt.setVisibility(View.INVISIBLE);
                     if(MainActivity.Globals.allsharePort.equals("phoneMode")) {
                         if (mediaPlayer != null) {
                             progressHandler.removeCallbacks(progressUpdater);
                             if (mediaPlayer.isPlaying()) {
                                 mediaPlayer.stop();
                                 mediaPlayer.reset();
                                 mediaPlayer.release();
                             }
                         }
                     }else if(!MainActivity.Globals.allsharePort.equals("phoneMode")){//DLNA mode
                         if(serverSocket != null){//Connection to DLNA device was made
                             sendCommand("nothing", 2);
                             controlsEnabled=0;
                             closeServerSockets();
                             seekBar.setProgress(0);
                             currentTimeLabel.setText("00:00 / ");
                             durationView.setText("00:00");
                         }
                     }
                     mediaBrowserLayout.setVisibility(View.VISIBLE);
                     audioPanel.setVisibility(View.GONE);
                }else{
                     return;
                 }
             }else {
                 if(adTimeoutTimer!=null){
                     adTimeoutTimer.cancel();
                 }
                 if (nativeAd!=null){
                     nativeAd.destroy();
                 }
                 // super.onBackPressed finishes the activity, but the cleanup below still runs,
                 // since finishing takes effect only after this method returns.
                 super.onBackPressed();
                 if(sensorManager!=null) {
                     sensorManager.unregisterListener(shakeDetector);
                 }
                 if (mediaCursor != null) {
                     mediaCursor.close();
                 }
                 if(mediaType==1 && connectionType==2){//This is a DLNA connection for images
                     if(clientConnected==0){//Connection to DLNA device was made but media was not streamed
                         sendCommand("nothing", 2);
                     }
                 }
                 try {
                     if(clientSocket!=null) {
                         clientSocket.close();
                     }
                     closeServerSockets();
                 } catch (IOException e) {
                     e.printStackTrace();
                 }
             }
        }
    }

    /**
     * Order matters here: the layout is set before any findViewById, loadDlnaSettings needs the
     * MedButtonSS view, thumbSize must exist before defaultBitmap is scaled, the adapter is
     * attached before thumbnails load, and setupViews needs the buttons and grid found above.
     * handler is created last, and only later player and cast actions use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_media_layout);
        this.context = this;
        int statusBarColor = 0;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        if (MainActivity.Globals.themeSetting != null) {
            if (MainActivity.Globals.themeSetting.equals("1") || MainActivity.Globals.themeSetting.equals("2")) {
                statusBarColor = Color.parseColor("#008577");
            } else if (MainActivity.Globals.themeSetting.equals("3") || MainActivity.Globals.themeSetting.equals("4") || MainActivity.Globals.themeSetting.equals("5")) {
                statusBarColor = Color.parseColor("#1C1C1C");
            }
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }

        final float scale = context.getResources().getDisplayMetrics().density;
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        loadCommands();
        initVideoMimeTypes();
        initAudioMimeTypes();
        enableWifi();
        browseBar = (RelativeLayout) findViewById(R.id.longClickFunctionGrid);
        mediaTabsLayout = (LinearLayout) findViewById(R.id.mediaTabs);
        headerBarLayout = (LinearLayout) findViewById(R.id.mediaTabsBars);

        loadDlnaSettings();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        int itemWidthWithSpacing = (screenWidth / 3);
        // Three thumbnails per row: on a 1080 px screen at density 3 each is 360 - 6 = 354 px.
        thumbSize = itemWidthWithSpacing - (int)((scale) * 2.1);

        playPauseButton = (ImageButton) findViewById(R.id.transbtn);
        devicesButton = (ImageButton) findViewById(R.id.devicesbtn);
        defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.folder);
        defaultBitmap = Bitmap.createScaledBitmap(defaultBitmap, thumbSize, thumbSize, false);
        mediaBrowserLayout = (LinearLayout) findViewById(R.id.mediaContentLayout);
        videoPanel = (RelativeLayout) findViewById(R.id.videoPlayerLayout);
        audioPanel = (RelativeLayout) findViewById(R.id.audioPlayerLayout);
        // Flags.dragging is static and keeps its value from earlier instances, so it starts at 0
        // here.
        ShareMedia.Flags.dragging=0;

        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            currentPath=extras.getString("path");
        }

        thumbnailCache = new HashMap<String, Bitmap>();

        mediaGrid = (GridView) findViewById(R.id.grid);
        itemCount=0;
        adapter = new MediaGridAdapter(R.layout.dlna_item_grid, R.drawable.folder);
        mediaGrid.setAdapter(adapter);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            requestStoragePermission();
        }else{
            loadThumbnails(currentPath);
        }

        setupViews();

        adPlaceholder = (TableRow) findViewById(R.id.fl_adplaceholder);

        // With a network an ad loads now; otherwise Wi-Fi is switched on and the ad waits for a
        // connection.
        if(currentNetworkType()!=0) {
            if (isFinishing()) {
            } else {
                refreshNativeAd();
            }
        }else {
            if (isFinishing()) {
            } else {
                enableWifiAndWait();
            }
        }

        showDeviceTooltipOnce();
        handler = new Handler(Looper.getMainLooper());
        MainActivity.Globals.shakeListening=0;
        MainActivity.Globals.medButtonPending=0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Request code 2 is permissionRequestCode; without the grant, no thumbnails are loaded.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadThumbnails(currentPath);
                } else {
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainActivity.Globals.shakingSetting= prefs.getString("shaking_on_off", "NULL");
        // The accelerometer listener is registered only when the shaking preference is "1" and no
        // listener is active, which shakeListening tracks across resumes.
        if(Integer.valueOf(MainActivity.Globals.shakingSetting)==1 && MainActivity.Globals.shakeListening==0){
            MainActivity.Globals.shakeListening=1;
            initShakeDetection();
            sensorManager.registerListener(shakeDetector,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        }
        if(MainActivity.Globals.medButtonPending==1){
            MainActivity.Globals.medButtonPending=0;
            showMedButton();
        }
    }

    /**
     * Reports activity start and stop to the analytics library for screen tracking.
     */
    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Audio version of loadImagePaths; for audio, loadThumbnails reads art through mediaPaths
     * rather than the cursor.
     */
    public void loadAudioPaths(){
        try {
            String[] projections = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID};
            mediaCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projections,
                    null, null , MediaStore.Audio.Media._ID + " DESC");
            if(mediaCursor!=null && mediaCursor.getCount()>0){
                int i=0;
                itemCount = mediaCursor.getCount();
                mediaPaths= new String[itemCount];
                while(mediaCursor.moveToNext()){
                    int columnIndex=mediaCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                    String audioPath = mediaCursor.getString(columnIndex);
                    mediaPaths[i]=audioPath;
                    i++;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the first non-loopback address of any interface, IPv4 or IPv6 as the enumeration
     * yields it, or null when there is none; sendCommand uses it for connection type 1.
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }

    /**
     * Formats the DHCP-assigned address from WifiManager in dotted form; sendCommand uses it for
     * connection type 2.
     */
    public String getWifiIpAddress() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int ipAddressInt = wifiManager.getDhcpInfo().ipAddress;

        return Formatter.formatIpAddress(ipAddressInt);
    }

    /**
     * Keeps thumbnailCache holding bitmaps only for the grid rows on screen. The range
     * cachedFirst..cachedLast is what is cached now. The new range to fetch is handed to
     * loadThumbnails through thumbRangeStart..rangeEnd. Entries that scrolled out are dropped first,
     * so memory stays bounded by one screen of thumbnails.
     */
    public void updateVisibleCache(){
        // For example, with 0..14 cached and 9..23 visible, entries 0..8 are dropped and 15..23
        // loaded. A jump to 60..74 clears everything and loads 60..74. Scrolling back from 9..23
        // to 3..17 drops 18..23 and loads 3..8.
        visibleFirst = mediaGrid.getFirstVisiblePosition();
        visibleLast = mediaGrid.getLastVisiblePosition();
        if(visibleFirst>cachedFirst || visibleFirst<cachedFirst){
            if(visibleFirst>cachedFirst){
                if(visibleFirst<cachedLast){
                    for(int i=cachedFirst; i<visibleFirst; i++){
                        thumbnailCache.remove(mediaPaths[i]);
                    }
                    thumbRangeStart=cachedLast+1;
                }else{
                    if (thumbnailCache != null){
                        thumbnailCache.clear();
                    }
                    thumbnailCache = new HashMap<String, Bitmap>();
                    thumbRangeStart=visibleFirst;
                }
                rangeEnd=visibleLast;
                // The argument here is not used as a folder path. Calls from this method are
                // driven by thumbRangeStart and rangeEnd.
                loadThumbnails("hello");
                cachedFirst=visibleFirst;
                cachedLast=visibleLast;
            }else{//visibleFirst < cachedFirst
                if(visibleLast>cachedFirst){
                    for(int i=visibleLast+1; i<=cachedLast; i++){
                        thumbnailCache.remove(mediaPaths[i]);
                    }
                    thumbRangeStart=visibleFirst;
                    rangeEnd=cachedFirst-1;
                }else{
                    if (thumbnailCache != null){
                        thumbnailCache.clear();
                    }
                    thumbnailCache = new HashMap<String, Bitmap>();
                    thumbRangeStart=visibleFirst;
                    rangeEnd=visibleLast;
                }
                loadThumbnails("hello");
                cachedFirst=visibleFirst;
                cachedLast=visibleLast;
            }
        }else if(visibleFirst==cachedFirst){
            // The same first row with more rows visible loads only the new rows after cachedLast.
            if(visibleLast>cachedLast){
                thumbRangeStart=cachedLast+1;
                rangeEnd=visibleLast;
                loadThumbnails("hello");
                cachedFirst=visibleFirst;
                cachedLast=visibleLast;
            }else{
                cachedFirst=visibleFirst;
                cachedLast=visibleLast;
            }
        }else{
            if(visibleLast!=cachedLast){
                if(visibleFirst==0){
                    if(thumbnailCache!=null){
                        thumbnailCache.clear();
                    }
                    thumbnailCache=new HashMap<String, Bitmap>();
                    thumbRangeStart=visibleFirst;
                    rangeEnd=visibleLast;
                    System.out.println("7 --->");
                    loadThumbnails("hello");
                    cachedFirst=visibleFirst;
                    cachedLast=visibleLast;
                }else{
                    cachedFirst=visibleFirst;
                    cachedLast=visibleLast;
                }
            }else{//visibleLast==cachedLast
                if(visibleLast>cachedLast){
                    thumbRangeStart=visibleFirst;
                    rangeEnd=cachedFirst-1;
                    loadThumbnails("hello");
                    cachedFirst=visibleFirst;
                    cachedLast=visibleLast;
                }else{
                    cachedFirst=visibleFirst;
                    cachedLast=visibleLast;
                }
            }
        }
    }

    /**
     * Closes the last accepted client and the listener. Closing the listener makes its blocked
     * accept throw, which ends DataServerTask, and null in serverSocket tells other code that no
     * session is active.
     */
    public void closeServerSockets(){
        try {
            if(acceptedSocket!=null) {
                acceptedSocket.close();
            }
            if(serverSocket!=null){
                serverSocket.close();
                serverSocket=null;
            }
        }catch(IOException e){
        }
    }

    /**
     * Without a saved renderer, the "NULL" placeholders are copied and a device search starts
     * through MainActivity.searchDevices(context, 1, 3). Otherwise every saved link and the device
     * name are copied into Globals and shown on the device button.
     */
    public void loadDlnaSettings(){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sharedPref.edit();
        if(sharedPref.getString("allshare_ip", "NULL").equals("NULL")){
            MainActivity.Globals.allshareIp = sharedPref.getString("allshare_ip", "NULL");
            MainActivity.Globals.allsharePort = sharedPref.getString("allshare_port", "NULL");
            new MainActivity().searchDevices(context, 1, 3);
        }else{
            MainActivity.Globals.allshareIp = sharedPref.getString("allshare_ip", "NULL");
            MainActivity.Globals.allsharePort = sharedPref.getString("allshare_port", "NULL");
            MainActivity.Globals.allshareAvLink = sharedPref.getString("allshare_av_link", "NULL");
            MainActivity.Globals.allshareRenderLink = sharedPref.getString("allshare_render_link", "NULL");
            MainActivity.Globals.allshareMaxVolLink = sharedPref.getString("allshare_maxvol_link", "NULL");
            MainActivity.Globals.allshareDevice = sharedPref.getString("allshare_device", "NULL");
            TextView button = (TextView)findViewById(R.id.MedButtonSS);
            button.setText("DLNA Device\n"+MainActivity.Globals.allshareDevice);
        }
    }

    /**
     * NetworkHelper's state-based type, or its other check when that returns 0; callers treat 0 as
     * no usable network.
     */
    public int currentNetworkType(){
        NetworkHelper networkHelper = new NetworkHelper(context);
        int status = networkHelper.getNetworkTypeByState();
        if(status==0){
            status = networkHelper.getNetworkType();
        }
        return status;
    }

    /**
     * Returns the native ad unit id, decoding it with decodeChars and decodeBase64 only on first
     * use and caching the result in preferences.
     */
    public String getNativeAdId(){
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = sharedPrefs.edit();
        String nativeAdId = sharedPrefs.getString("ShareMediaNativeIdPref","notSetYet");
        if(nativeAdId.equals("notSetYet")){
            nativeAdId=decodeBase64(decodeChars(new int[]{131, 139, 176, 148, 118, 143, 192, 148, 122, 143, 154, 149,
                    118, 173, 192, 146, 119, 151, 154, 148, 121, 169, 176, 147, 122, 155, 192, 148, 120, 169, 154,
                    149, 120, 155, 176, 148, 118, 118, 175, 159, 119, 136, 158, 146, 189, 136, 158, 159, 186, 139,
                    120, 159}));
            edit.putString("ShareMediaNativeIdPref", nativeAdId);
            edit.commit();
            System.out.println("Inside................");
        }
        return nativeAdId;
    }

    /**
     * Requests one native ad. On load, the layout is chosen by theme, the previous ad is
     * destroyed, and the new one is populated into adPlaceholder; populateNativeAd also schedules
     * the next reload. Video ads start muted. On failure the refresh timer stops, the placeholder
     * hides and a banner ad is tried instead.
     */
    public void loadNativeAd(){
        AdLoader.Builder builder = new AdLoader.Builder(context, getNativeAdId());
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                int nativeAdLay=0;
                if(MainActivity.Globals.themeSetting.equals("1") || MainActivity.Globals.themeSetting.equals("2")) {//White theme
                    nativeAdLay=R.layout.ad_native_small_white;
                }else if(MainActivity.Globals.themeSetting.equals("3") || MainActivity.Globals.themeSetting.equals("4") || MainActivity.Globals.themeSetting.equals("5")){//Dark theme
                    nativeAdLay=R.layout.ad_native_small_black;
                }
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = ad;
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(nativeAdLay, null);
                populateNativeAd(ad, adView);
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);
                adPlaceholder.setVisibility(View.VISIBLE);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                    if(adTimeoutTimer!=null){
                        adTimeoutTimer.cancel();
                    }
                    adPlaceholder.setVisibility(View.GONE);
                    loadBannerAd();
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads the banner. Once it loads, the native placeholder and its refresh timer are dropped.
     * Failed loads are retried while adLoadCount stays within MainActivity.Globals.maxAdRetries
     * and a network is present.
     */
    public void loadBannerAd(){
        // Look up the AdView as a resource and load a request.
        adView = (AdView) findViewById(R.id.ad);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                adPlaceholder.setVisibility(View.GONE);
                if(adTimeoutTimer!=null){
                    adTimeoutTimer.cancel();
                }
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                    adLoadCount++;
                    if (adLoadCount <= MainActivity.Globals.maxAdRetries && currentNetworkType() != 0) {
                        adView.loadAd(adRequest);
                    }
            }
        };
        adView.setAdListener(adListener);
    }

    //*****  Image Selection Grid Adapter *************************************

    public class MediaGridAdapter extends BaseAdapter {
    	
    	/**
    	 * Grid adapter over mediaPaths with itemCount cells. Each cell shows the cached thumbnail
    	 * or defaultBitmap, a play icon for videos with a thumbnail, the file name for audio, and
    	 * in selection mode a selected or unselected overlay taken from checkedItems.
    	 */
    	private LayoutInflater mInflater = (LayoutInflater) ShareMedia.this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    	int imgLayout;
    	int mType;
    	public MediaGridAdapter(int myImgLayout, int myType){
    		imgLayout = myImgLayout;
    		mType = myType;
    	}
    	
    	@Override
        public int getCount() {
    		
            return itemCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {	
			
			ImageRowHolder holder;
			// Recycled cells keep their ImageRowHolder in the tag, so child views are looked up
			// only when a cell is first inflated.
			if (convertView == null) {
                holder = new ImageRowHolder();                                    
                convertView = mInflater.inflate(imgLayout, null);
                holder.imageView = (ImageView)convertView.findViewById(R.id.thumbImage);
                holder.selectView = (ImageView)convertView.findViewById(R.id.selection);
                
                holder.vidImageView = (ImageView)convertView.findViewById(R.id.vidPlay);
				holder.audioTitle = (TextView)convertView.findViewById(R.id.audioSongName);

                convertView.setTag(holder);
			} 
			else {
                holder = (ImageRowHolder) convertView.getTag();
            }
			
			holder.imageView.setId(position);

					
			if(mediaPaths != null) {
				String key = mediaPaths[position];			// current MediaPath
				Bitmap tBitmap = thumbnailCache.get(key);	// get cached thumbnail
			 	if(tBitmap != null) {						// null means not in thumbnailCache yet
			 		holder.imageView.setImageBitmap(tBitmap);	// so use the thumbnail
			 		// The play icon is shown only for videos whose thumbnail is already cached.
			 		if(mediaType == 2)			            // show PLAY icon if mediaType is VIDEO
						holder.vidImageView.setVisibility(View.VISIBLE);
			 	}
			 	else {										// otherwise use default thumbnail
			 		holder.imageView.setImageBitmap(defaultBitmap);
			 	}
			 	
			 	if(mediaType == 3) 							// AUDIO option, so display the name
			 	{	
			 		String audioPath = mediaPaths[position];
			 		//*** obtain shortened media name to be displayed ****
			         String audioFileName = null;
			 	    if (audioPath.lastIndexOf("/")!=-1){
			 	    	audioFileName = audioPath.substring(audioPath.lastIndexOf("/")+1, audioPath.length());
			 	    }
			 	    else
			 	    	audioFileName = audioPath;
					
					holder.audioTitle.setText(audioFileName);
					holder.audioTitle.setVisibility(View.VISIBLE);
			 	}
					
			}
			else {
				holder.imageView.setImageBitmap(defaultBitmap);
			}
			
			// **** SELECTED / NOT SELECTED overlay
			if (selectionMode == 1) {					// 1 = display the selection overlay
					holder.selectView.setVisibility(View.VISIBLE);
					if(checkedItems[position] == false)
					{
						holder.selectView.setImageResource(R.drawable.not_selected);
					}
					else
					{
						holder.selectView.setImageResource(R.drawable.selected);
					}
				} 
			else {
				holder.selectView.setVisibility(View.GONE);
			}
			
			convertView.setBackgroundColor(Color.parseColor("#000000"));
			holder.rowIndex = position;
			
			return convertView;
		} 
    }

	/////////////////////////////////////////////////////////////////////////////////
    class ImageRowHolder { 
	    int rowIndex; 
	    ImageView imageView;
	    ImageView selectView;
	    ImageView vidImageView;
	    TextView audioTitle;
	}

	//****************************************************	
	//****  START of SLIDESHOW TIMER countdown TASK ******	
	//****************************************************
	public class ScanTimer extends CountDownTimer
	     {
	         /**
	          * Slideshow step timer; each finished countdown casts one image and starts the next
	          * timer for delayMs.
	          */
	         public ScanTimer(long millisInFuture, long countDownInterval)
	         {
	             super(millisInFuture, countDownInterval);
	         } 

	         /**
	          * While images remain, each finish shows the counter and the name with "(x/y)", shows
	          * the first image directly or starts the slide-out for later ones, casts the image
	          * with checkAndStart and schedules the next ScanTimer. The dialog closes when the
	          * list ends or errorFlag is 1. errorFlag comes from checkAndStart runs for earlier
	          * images, which report asynchronously.
	          */
	         @Override
	         public void onFinish() {
	        	 
	             // This is how you determine when the selectedPaths array is empty and slideshow is finished
	         	if(pendingImageIndex < selectedPaths.length)
	         	{	  
	         		// Set the picture counter - 1, 2, 3...
	        		countView.setText("" + (pendingImageIndex + 1));
	        		
	        		if (pendingImageIndex==0)  						//  START OF SLIDESHOW: FIRST IMG   (slide in from left->right animation) 
		   			{		
	        			String filePath = selectedPaths[pendingImageIndex];
	        			Bitmap myBitmap = thumbnailCache.get(filePath);			// get the cached lowres thumbnail first.
						if(myBitmap == null) {									// If NULL, create a thumbnail from the file
							myBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(filePath), thumbSize, thumbSize);
						}
	        			
	        			bitmapView.setImageBitmap(myBitmap);
						bitmapView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_from_left_to_right));
		   			}
	        		
		   			else									//  CONTINUE SLIDESHOW: SUBSEQUENT IMAGES
		   			{
		   				// Later images only set currentFile and start slideOutAnimation, so the
		   				// bitmap shown must be swapped by whatever reacts to that animation.
		   				currentFile = selectedPaths[pendingImageIndex];	
		   				bitmapView.startAnimation(slideOutAnimation);
		   			}
	        		
	        		 String imgPath = selectedPaths[pendingImageIndex];
	        		  
	        	     //*** obtain full media name to be displayed ****
	        	     String imgFileName = imgPath.substring(imgPath.lastIndexOf("/")+1, imgPath.length());
	        		  
	        		 // Display the NAME of the image being sent... followed by (x/y)
	        		 currentImageNameText.setText(imgFileName + "   (" + (pendingImageIndex + 1) + "/" + selectedPaths.length + ")");

	            	if(errorFlag == 0)
	            	{
	            		checkAndStart(selectedPaths[pendingImageIndex]);	
	            		pendingImageIndex++;

	            		slideshowTimer = new ScanTimer(delayMs, 1000);
	            		slideshowTimer.start();
	            		return;
	            	}
	            	else 						// stop the slideshow due to some error
	            	{	
	            		Toast.makeText(context, getResources().getString(R.string.conList3S) + "...", Toast.LENGTH_LONG).show();
	            		
	            		selectedList = "";
		            	pendingImageIndex = 0;
		            	errorFlag = 0;
		            	
		            	clearThumbnails();
	            	}
	        	}
	        	else
	        	{
	        		// ---- RESET at the end of the slideshow ----
	        		selectedList = "";
	            	pendingImageIndex = 0;
	            	
	            	clearThumbnails();
	            	
	            	// At the end a Stop is sent only for a connection type 2 session with
	            	// clientConnected 0.
	            	if (connectionType == 2 && clientConnected == 0)
	            	{
	            		sendCommand("nothing", 2);
	            	}
	        	}
    			
	        	imageDialog.dismiss();
	         }

	         /**
	          * Shows whole seconds left, so 4999 ms displays "4 seconds left...".
	          */
	         @Override
	         public void onTick(long millisUntilFinished) {
	        	 countdownText.setText((millisUntilFinished / 1000) + " seconds left...");
	         }
	     }

	//****************************************************
	//******   END of SLIDESHOW TIMER countdown TASK ****
	//****************************************************
}
