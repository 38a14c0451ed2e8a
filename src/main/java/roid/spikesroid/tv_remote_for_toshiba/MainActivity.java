package roid.spikesroid.tv_remote_for_toshiba;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The launcher and hub: opens every screen, loads the shared settings, and sends keys to the TV.
 * The other classes also create it with new MainActivity() as a plain helper, so its instance
 * members use only their Context argument and the static state.
 */
public class MainActivity extends Activity {

	/**
	 * The shared state of all screens. Every field is static, so Settings.x, settings.x and
	 * Globals.x name the same value.
	 */
	public static class Settings {
		// "1" and "2" are light themes, "3" to "5" dark ones (preference "themeSetting")
		public static String themeSetting = "1";
		// "1" on, "2" off
		public static String vibratorSetting = "1";
		/**
		 * Each default equals the fallback loadSettings uses when the preference is absent.
		 */
		public static String fullScreenSetting = "2";
		public static String sideKeyVolumeSetting = "1";
		public static String notificationShortcutSetting = "2";
		public static String shakingSetting = "2";
		// 1 = side buttons send Vol+/Vol-, 0 = Play/Pause
		public static int sideButtonsFlag = 1;
		// Incoming call actions (preferences checkbox1 to checkbox4)
		public static boolean ringingSendKey27, idleSendKey27, ringingSendKey30, idleSendKey29;
		/**
		 * Only featureUsable starts at 1; the other three start at 0.
		 */
		public static int paidFeaturesCount, purchasedFlagAppeared, purchasedOrNot, featureUsable = 1;
		// 0 checks the network before a voice command, 1 never checks, 2 checks after a connection
		public static int connectionMode;
		/**
		 * checkConnection stores its 0, 1 or 2 here as text.
		 */
		public static String connectionStatus = "0";
		public static int maxAdRetries = 3;
		// 2 shows the ok3 status icon, anything else ok1
		public static int statusIconStyle = 1;
		// Button icons of the custom remote, index = key id - 10
		public static int[] lightIcons, darkIcons;
		public static int settopState;
		public static int shakeAnimFlag;
		public static int currentScreen;
		public static int powerState = 1;
		// Sleep timer countdown
		public static long remainingMillis;
		// The image viewer hand-off
		public static String[] mediaPaths;
		public static int selectedMediaIndex, maxMediaCount;
		public static int medButtonPending;
		// The TV, stored as the chosen DLNA renderer; "NULL" while none is chosen
		public static String allshareIp = "NULL";
		public static String allsharePort = "NULL";
		// Its AVTransport and RenderingControl control paths, the RenderingControl description
		// path (for the maximum volume) and its name
		public static String allshareAvLink = "NULL", allshareRenderLink = "NULL", allshareMaxVolLink = "NULL", allshareDevice = "NULL";
		public static int shakeListening, backPressed;
		// The device button of the media screen
		public static TextView medButton;
	}

	/**
	 * All these names refer to one instance, and since every field is static, they all read the
	 * same values.
	 */
	public static final Settings settings = new Settings();
	public static final Settings Globals = settings;
	public static final Settings timerState = settings;
	public static final Settings Device = settings;
	public static final Settings dlnaDevice = settings;
	public static final Settings connectedTv = settings;

	// The port on which the TV takes keys and text, one line per message
	public static int keyPort = 7001;
	/**
	 * Null until the first MainActivity has run onCreate; sendKey(String) returns 0 until then.
	 */
	static Context appContext;
	// One thread, so that keys reach the TV in the order they were pressed
	static final Executor keySender = Executors.newSingleThreadExecutor();

	/**
	 * Computed once when the object is built, from allshareIp at that moment; later changes to the
	 * TV do not update it.
	 */
	public String targetAddress = Settings.allshareIp + ":" + keyPort;
	/**
	 * Printed as the "Store:" line of getDeviceInfo, which the tests match.
	 */
	public String storeName = "google";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		// With readAgain false the XML defaults are written only once, and loadSettings needs them
		// before it reads.
		PreferenceManager.setDefaultValues(this, R.xml.preference_settings, false);
		loadSettings(this);
		setContentView(R.layout.activity_main);

		// Parallel to screens: button i opens screen i, so both arrays must keep the same length
		// and order.
		int[] buttons = {R.id.remoteBtn, R.id.favouritesBtn, R.id.voiceBtn, R.id.settingsBtn, R.id.coolAppsBtn, R.id.aboutBtn, R.id.mediaBtn};
		final Class<?>[] screens = {CustomRemote.class, FavouriteChannels.class, VoiceCmd.class, FancySettings.class, CoolApps.class, About.class, ShareMedia.class};
		for (int i = 0; i < buttons.length; i++) {
			// A final copy per pass, because the anonymous listener cannot capture the changing
			// loop index.
			final Class<?> screen = screens[i];
			findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					openScreen(MainActivity.this, screen);
				}
			});
		}

		ArrayList<String> promoItems = new ArrayList<String>();
		// Fifteen rows labelled "1" to "15". The adapter gets 2 for a dark theme and 1 for a light
		// one.
		for (int i = 1; i <= 15; i++) {
			promoItems.add(i + "");
		}
		((ListView) findViewById(R.id.crossPromoList)).setAdapter(new CrossPromoAdapter(this, promoItems, isDarkTheme() ? 2 : 1));
		// This registers a receiver and binds SleepService. onDestroy undoes both, and
		// unregistering or unbinding what was never registered throws, so it must run in every
		// onCreate.
		initSleepTimer();
		// With no TV stored, the hub offers the search for one
		if (Settings.allshareIp.equals("NULL")) {
			// Mode 1 with three tries; each try waits at least one second, so the list appears
			// after about three seconds.
			searchDevices(this, 1, 3);
		}
	}

	/** Loads the shared settings from the preferences. */
	static void loadSettings(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		Settings.themeSetting = pref.getString("themeSetting", "1");
		Settings.vibratorSetting = pref.getString("vibrator_on_off", "1");
		Settings.fullScreenSetting = pref.getString("full_screen_on_off", "2");
		Settings.sideKeyVolumeSetting = pref.getString("sideKeyVolCntrl_on_off", "1");
		Settings.notificationShortcutSetting = pref.getString("notiShort_on_off", "2");
		Settings.shakingSetting = pref.getString("shaking_on_off", "2");
		// These preferences are stored as strings and must hold a whole number; parseInt throws on
		// anything else.
		Settings.sideButtonsFlag = Integer.parseInt(pref.getString("side_buttons_flag", "1"));
		Settings.ringingSendKey27 = pref.getBoolean("checkbox1", false);
		Settings.idleSendKey27 = pref.getBoolean("checkbox2", false);
		Settings.ringingSendKey30 = pref.getBoolean("checkbox3", false);
		Settings.idleSendKey29 = pref.getBoolean("checkbox4", false);
		Settings.connectionMode = Integer.parseInt(pref.getString("my_mode", "0"));
		Settings.paidFeaturesCount = Integer.parseInt(pref.getString("paidFeaturesExpiry_on_off", "0"));
		Settings.purchasedFlagAppeared = Integer.parseInt(pref.getString("purchasedFlagAppeared", "0"));
		Settings.purchasedOrNot = Integer.parseInt(pref.getString("purchasedOrNot", "0"));
		Settings.featureUsable = Integer.parseInt(pref.getString("featureCanBeUsedOrNot", "1"));
		// searchDevices writes the six allshare_* keys together, in the order of allshareKeys.
		Settings.allshareIp = pref.getString("allshare_ip", "NULL");
		Settings.allsharePort = pref.getString("allshare_port", "NULL");
		Settings.allshareAvLink = pref.getString("allshare_av_link", "NULL");
		Settings.allshareRenderLink = pref.getString("allshare_render_link", "NULL");
		Settings.allshareMaxVolLink = pref.getString("allshare_maxvol_link", "NULL");
		Settings.allshareDevice = pref.getString("allshare_device", "NULL");
	}

	static boolean isDarkTheme() {
		// Any value other than "1" or "2" counts as dark.
		return !Settings.themeSetting.equals("1") && !Settings.themeSetting.equals("2");
	}

	/** Starts a screen with the theme it reads from "key": "0" light, "1" dark. */
	static void openScreen(Activity activity, Class<?> screen) {
		Intent intent = new Intent(activity, screen);
		intent.putExtra("key", isDarkTheme() ? "1" : "0");
		activity.startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// handleOptionsItem returns false for unknown items, so the super class still gets them.
		return handleOptionsItem(item, this) || super.onOptionsItemSelected(item);
	}

	/** Serves the items of R.menu.main for every screen that shows it. */
	public static boolean handleOptionsItem(MenuItem item, Activity activity) {
		switch (item.getItemId()) {
		case R.id.action_settings:
			openScreen(activity, FancySettings.class);
			return true;
		case R.id.action_cool_apps:
			openScreen(activity, CoolApps.class);
			return true;
		case R.id.action_about:
			openScreen(activity, About.class);
			return true;
		default:
			return false;
		}
	}

	/**
	 * Sends a key to the TV: the id is the index into CustomRemote.buttonLabels, e.g. "31" POWER.
	 * Returns 1 when the key is on its way, 0 when no TV is chosen.
	 */
	public int sendKey(String keyId, Context context) {
		// "NULL" is the stored text marking no TV, not a null reference.
		if (Settings.allshareIp.equals("NULL")) {
			return 0;
		}
		// Example: key "31" sends the line "KEY 31\n" to allshareIp:7001. Each key opens its own
		// connection on the single keySender thread, so connections are made in press order.
		new SendTask().executeOnExecutor(keySender, Settings.allshareIp + ":" + keyPort, "KEY " + keyId + "\n");
		return 1;
	}

	/** For callers without a Context, such as PhoneStateReceiver. */
	public int sendKey(String keyId) {
		if (appContext == null) {
			return 0;
		}
		return sendKey(keyId, appContext);
	}

	/** Mode 1 makes one line of typed text for the TV: "TEXT " and the UTF-8 text in Base64. */
	public String encodeText(String text, Context context, int mode) {
		// Any other mode returns the text unchanged. Example: "hi" gives "TEXT aGk=". NO_WRAP
		// keeps line breaks out of the Base64, since a newline ends the message.
		if (mode != 1) {
			return text;
		}
		return "TEXT " + Base64.encodeToString(text.getBytes(java.nio.charset.StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/** Writes params[1] to the TV at params[0] ("host:port"); the result is 1 when sent, else 0. */
	public class SendTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			int split = params[0].lastIndexOf(':');
			Socket socket = new Socket();
			try {
				// The connection gives up after 2000 ms.
				socket.connect(new InetSocketAddress(params[0].substring(0, split), Integer.parseInt(params[0].substring(split + 1))), 2000);
				OutputStream out = socket.getOutputStream();
				out.write(params[1].getBytes(java.nio.charset.StandardCharsets.UTF_8));
				out.flush();
				socket.close();
				return 1;
			} catch (Exception e) {
				return 0;
			}
		}
	}

	/**
	 * Returns 0 with no network, 1 on mobile data and 2 on Wi-Fi. Without Wi-Fi the TV cannot be
	 * found, and the user is told so.
	 */
	public int checkConnection(Context context) {
		NetworkHelper helper = new NetworkHelper(context);
		int state = helper.getNetworkTypeByState();
		if (state == 0) {
			// The second check runs only when the first finds no network.
			state = helper.getNetworkType();
		}
		// With no network the dialog and the toast both show; on mobile data only the toast does.
		if (state == 0) {
			showMessageDialog(context, context.getResources().getString(R.string.noInternetTitle),
					context.getResources().getString(R.string.noInternet1), 0);
		}
		if (state != 2) {
			Toast.makeText(context, context.getResources().getString(R.string.noTvDiscoveryWarning), Toast.LENGTH_SHORT).show();
		}
		Settings.connectionStatus = "" + state;
		return state;
	}

	/** A dialog with a title, a message and one button that closes it. */
	public void showMessageDialog(Context context, String title, String message, int returnActivity) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.single_btn_dlg);
		((TextView) dialog.findViewById(R.id.faq)).setText(title);
		((TextView) dialog.findViewById(R.id.msg)).setText(message);
		((Button) dialog.findViewById(R.id.cancelbtn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** The body of the feedback e-mail: app, version, device and Android version. */
	public String getDeviceInfo(Context context) {
		// If the package lookup fails the version stays empty, and the text is still built.
		String version = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = info.versionName + " (" + info.versionCode + ")";
		} catch (Exception e) {
		}
		// Tests compare the whole text and its "Store:" line, so format changes break them.
		return "\n\n\n----------\n" + context.getResources().getString(R.string.app_name) + " " + version
				+ "\nStore: " + storeName
				+ "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
				+ "\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
				+ "\nLanguage: " + Locale.getDefault();
	}

	SleepService.ServiceBinder sleepBinder;
	/**
	 * sleepBinder is null until the service connects and again after it disconnects.
	 */
	final ServiceConnection sleepConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			sleepBinder = (SleepService.ServiceBinder) service;
		}

		public void onServiceDisconnected(ComponentName name) {
			sleepBinder = null;
		}
	};
	// SleepService broadcasts the minutes left, and "finished" when the TV is switched off
	final BroadcastReceiver countdownReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			((TextView) findViewById(R.id.sleepCountdown)).setText(getString(R.string.sleepTimerLeft, intent.getStringExtra("countdown")));
		}
	};

	/** The sleep timer: minutes entered start SleepService, which switches the TV off when they are over. */
	void initSleepTimer() {
		final EditText minutes = (EditText) findViewById(R.id.sleepMinutes);
		findViewById(R.id.sleepStartBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The minutes go to SleepService as typed text, not parsed here.
				startService(new Intent(MainActivity.this, SleepService.class).putExtra("timerVal", minutes.getText().toString()));
			}
		});
		findViewById(R.id.sleepStopBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sleepBinder.getService().stopTimer();
				((TextView) findViewById(R.id.sleepCountdown)).setText("");
			}
		});
		// This action must match the one SleepService broadcasts with.
		registerReceiver(countdownReceiver, new IntentFilter("com.example.remotes.sam_voice_remote.countdown_br"));
		// BIND_AUTO_CREATE creates the service if it is not running yet.
		bindService(new Intent(this, SleepService.class), sleepConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		// This pairs with initSleepTimer; both calls throw if that registration never happened.
		unregisterReceiver(countdownReceiver);
		unbindService(sleepConnection);
		super.onDestroy();
	}

	/** Called by SleepService when the sleep timer runs out: switches the TV off. */
	public void onSleepTimerFinished(String lastValue, int source, Context context) {
		// Key 31 is POWER.
		sendKey("31", context);
	}

	public int medButtonFlag;
	// Where searchDevices sends its SSDP M-SEARCH: the multicast group, or one host
	public static String ssdpAddress = "239.255.255.250";
	public static int ssdpPort = 1900;
	/**
	 * Index i here is index i of every renderer record and of the phone record.
	 */
	static final String[] allshareKeys = {"allshare_ip", "allshare_port", "allshare_av_link", "allshare_render_link", "allshare_maxvol_link", "allshare_device"};

	/** Shows the device button (Settings.medButton) with the chosen TV; a tap searches again. */
	public void initMedButton(final Context context, final int mode) {
		// Settings.medButton must already be set to the media screen's view.
		Settings.medButton.setVisibility(View.VISIBLE);
		Settings.medButton.setText("DLNA Device\n" + Settings.allshareDevice);
		Settings.medButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchDevices(context, mode, 3);
			}
		});
	}

	/**
	 * Finds the DLNA renderers (mode 1): sends an SSDP M-SEARCH the given number of times, a
	 * second apart, and reads the description at each LOCATION that answers. The user then
	 * chooses a renderer or "Phone"; the choice is stored as the allshare_* record
	 * (allshare_port "phoneMode" for the phone) and shown on the device button.
	 */
	public void searchDevices(final Context context, int mode, final int tries) {
		new AsyncTask<Void, Void, ArrayList<String[]>>() {
			@Override
			protected ArrayList<String[]> doInBackground(Void... params) {
				ArrayList<String> locations = new ArrayList<String>();
				// MX: 1 asks renderers to answer within a second, which the one-second read
				// timeout covers. ST limits answers to MediaRenderer devices.
				byte[] search = ("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\n"
						+ "ST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n\r\n").getBytes();
				// A reply longer than 2048 bytes is cut to that length.
				byte[] buffer = new byte[2048];
				try (DatagramSocket socket = new DatagramSocket()) {
					// Each try reads until one second passes with no reply, so a try lasts at
					// least a second.
					socket.setSoTimeout(1000);
					for (int i = 0; i < tries; i++) {
						// The search is sent again on every try, since a UDP datagram can be lost.
						socket.send(new DatagramPacket(search, search.length, InetAddress.getByName(ssdpAddress), ssdpPort));
						try {
							while (true) {
								DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
								socket.receive(reply);
								String text = new String(buffer, 0, reply.getLength());
								// Header names are case-insensitive, so the search runs on an
								// upper-case copy. 9 is the length of "LOCATION:".
								int at = text.toUpperCase(Locale.ROOT).indexOf("LOCATION:") + 9;
								String location = text.substring(at, text.indexOf('\r', at)).trim();
								// A renderer answers every try and may send several replies, so
								// each location is kept once.
								if (!locations.contains(location)) {
									locations.add(location);
								}
							}
						} catch (SocketTimeoutException e) {
						}
					}
				} catch (Exception e) {
				}
				// ip, port, AVTransport control path, RenderingControl control path, its description path, name
				ArrayList<String[]> renderers = new ArrayList<String[]>();
				for (String location : locations) {
					try {
						URL url = new URL(location);
						URLConnection connection = url.openConnection();
						connection.setConnectTimeout(2000);
						connection.setReadTimeout(2000);
						// The "\\A" delimiter makes next() return the whole description as one
						// token.
						String description = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
						// getPort() gives -1 when the LOCATION has no port, which is stored as
						// "-1". Services that are not found keep "NULL".
						String[] renderer = {url.getHost(), "" + url.getPort(), "NULL", "NULL", "NULL", tag(description, "friendlyName")};
						// Each chunk after the first holds one service. Relative URLs are resolved
						// against the LOCATION, and getPath keeps only the path.
						for (String service : description.split("<service>")) {
							if (service.contains("service:AVTransport:")) {
								renderer[2] = new URL(url, tag(service, "controlURL")).getPath();
							} else if (service.contains("service:RenderingControl:")) {
								renderer[3] = new URL(url, tag(service, "controlURL")).getPath();
								renderer[4] = new URL(url, tag(service, "SCPDURL")).getPath();
							}
						}
						renderers.add(renderer);
					} catch (Exception e) {
					}
				}
				return renderers;
			}

			@Override
			protected void onPostExecute(final ArrayList<String[]> renderers) {
				ArrayList<String> names = new ArrayList<String>();
				for (String[] renderer : renderers) {
					names.add(renderer[5]);
				}
				// "Phone" is always last, so a position equal to renderers.size() chooses it.
				names.add("Phone");
				// context must be an Activity: the cast and the dialog both need one.
				new AlertDialog.Builder(context).setTitle(R.string.findTVTitleS).setAdapter(new RemoteListAdapter((Activity) context, names, 2), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String[] chosen = which < renderers.size() ? renderers.get(which)
								: new String[] {"phoneMode", "phoneMode", "NULL", "NULL", "NULL", "Phone"};
						SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
						for (int i = 0; i < allshareKeys.length; i++) {
							editor.putString(allshareKeys[i], chosen[i]);
						}
						// loadSettings reads the preferences back, so the record is committed
						// first.
						editor.commit();
						loadSettings(context);
						// The button is null when no media screen has set it, e.g. when the search
						// starts from the hub.
						if (Settings.medButton != null) {
							Settings.medButton.setText("DLNA Device\n" + Settings.allshareDevice);
						}
					}
				}).show();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** The text between <name> and </name>. */
	static String tag(String xml, String name) {
		// "+ 2" skips "<" and ">". Example: tag("<friendlyName>TV</friendlyName>", "friendlyName")
		// gives "TV". With either tag missing, substring throws, and searchDevices skips that
		// renderer.
		return xml.substring(xml.indexOf("<" + name + ">") + name.length() + 2, xml.indexOf("</" + name + ">"));
	}
}
