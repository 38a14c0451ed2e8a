package roid.spikesroid.tv_remote_for_toshiba;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared helpers of the media screen tests: a MediaStore with the rows a test adds, and media files. */
class MediaFixture {
	/**
	 * Static, so the provider sees them; setUp clears them, and each row is type, _id, _data path,
	 * datetaken.
	 */
	static final List<String[]> rows = new ArrayList<String[]>();

	/** Answers MediaStore's queries ("media" authority) from the rows of the queried type; unknown columns are refused. */
	public static class Media extends ContentProvider {
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			List<String> columns = Arrays.asList("type", "_id", "_data", "datetaken");
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String[] row : rows) {
				// A deleted file leaves MediaStore, as the media scanner would see to
				if (row[0].equals(uri.getPathSegments().get(1)) && new File(row[2]).exists()) {
					MatrixCursor.RowBuilder values = cursor.newRow();
					for (String column : projection) {
						// Index below 1 rejects both unknown columns (-1) and "type" (0), which is
						// not a MediaStore column.
						if (columns.indexOf(column) < 1) {
							throw new IllegalArgumentException("Invalid column " + column);
						}
						values.add(row[columns.indexOf(column)]);
					}
				}
			}
			return cursor;
		}

		/**
		 * Only query is answered; the other calls return nothing.
		 */
		public String getType(Uri uri) { return null; }
		public boolean onCreate() { return true; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** A fresh MediaStore and the chosen TV's ip and port ("phoneMode" for the phone). */
	static void setUp(String ip, String port) {
		rows.clear();
		// Registered under the "media" authority, so MediaStore uris resolve to this provider.
		Robolectric.setupContentProvider(Media.class, "media");
		// Thumbnail requests get an 8×8 stub instead of failing.
		ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("allshare_ip", ip).putString("allshare_port", port).commit();
	}

	/** Opens the media screen with the hub's button, shows the tab (0: images) and waits for its count items. */
	static ShareMedia open(int tab, int count) throws Exception {
		MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
		hub.findViewById(R.id.mediaBtn).performClick();
		ShareMedia media = Robolectric.buildActivity(ShareMedia.class, Shadows.shadowOf(hub).getNextStartedActivity()).setup().get();
		// Tab 0 is the images tab the screen opens on, so no click is made.
		if (tab != 0) {
			media.findViewById(tab).performClick();
		}
		// This returns even if the count is never reached, so callers still assert it.
		waitFor(() -> media.mediaGrid.getAdapter().getCount() == count);
		return media;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Makes Wi-Fi the phone's network, with the address 127.0.0.1. */
	static void wifi() {
		DhcpInfo address = new DhcpInfo();
		// The first octet goes in the low byte: 0x7f = 127, then 0, 0, and 0x01 = 1, giving
		// 127.0.0.1.
		address.ipAddress = 0x0100007f;
		Shadows.shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(address);
		ShadowConnectivityManager network = Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		network.setActiveNetworkInfo(wifi);
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		// Mobile is marked disconnected, so Wi-Fi is the only connected network.
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
	}

	/** Runs the main looper until done holds, for at most 10 s of background work. */
	static void waitFor(BooleanSupplier done) throws Exception {
		// 200 × 50 ms = 10 s at most; a timeout does not fail here, the caller's assertion does.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A "video" or "audio" file of size bytes with its title and duration, which Robolectric's MediaPlayer can play. */
	static String clip(String type, String name, int size, String title, int durationMs) throws Exception {
		String path = add(type, name, new byte[size]);
		// Registered so the player accepts this path and reports this duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		// Tags are registered for the file's Uri with the app context.
		DataSource tags = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(path)));
		ShadowMediaMetadataRetriever.addMetadata(tags, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
		ShadowMediaMetadataRetriever.addMetadata(tags, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
		return path;
	}

	/** Writes a file under the app's external storage and adds it to MediaStore as "images", "video" or "audio". */
	static String add(String type, String name, byte[] content) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			if (content == null) {
				// A null content writes a real 40×30 PNG so the file decodes as an image.
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				out.write(content);
			}
		}
		// _id follows insertion order from 1, and datetaken is the file's modified time.
		rows.add(new String[] {type, "" + (rows.size() + 1), file.getPath(), "" + file.lastModified()});
		return file.getPath();
	}
}
