package roid.spikesroid.tv_remote_for_toshiba;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Base64;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

public class ShareMedia extends Activity {

	public static Map<String, Bitmap> thumbnailCache;
	String currentPath;
	int currentIndex;
	Animation rotateAnimation;
	TextView infoView;
	ImageButton playButton;
	Cursor mediaCursor;
	String playXml;
	String[] selectedPaths;
	TextView selectedCountText;
	boolean[] checkedItems;
	Context context;
	FileListAdapter adapter;
	RelativeLayout rootLayout;
	String seekTarget;
	Handler handler;
	String[] mediaPaths;
	VideoView videoView;
	SeekBar seekBar;
	BitmapDrawable thumbnailDrawable;
	TextView durationView;
	TextView currentDurationLabel2;
	LinearLayout controlsLayout3;
	String currentTitle;
	String deviceName;
	int counter = 0;
	int autoAdvance = 0;
	int volumeProgress = 0;
	int delayMs = 6000;
	String selectedList = "";
	boolean allSelected = true;
	int highlightedIndex = -1;
	Bitmap highlightedBitmap = null;
	int selectedCount = 0;
	int playCount = 0;
	int networkState = 0;
	int itemCount = 0;
	int socketTimeoutMs = 2000;
	int mediaState = 0;
	long durationMs = 0L;
	int busyFlag = 1;

	/**
	 * Clears busyFlag and hides the seek text once the countdown ends. No tick work is done.
	 */
	public class HideHintTimer extends CountDownTimer {

		public HideHintTimer(final long totalMs, final long intervalMs) {
			super(totalMs, intervalMs);
		}

		@Override
		public void onFinish() {
			busyFlag = 1;
			seekLevelText.setVisibility(View.GONE);
		}

		@Override
		public void onTick(final long millisUntilFinished) {
		}
	}

	public class FlagResetTimer extends CountDownTimer {

		public FlagResetTimer(final long millisInFuture, final long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			// Marks clip navigation as available again after the delay.
			clipNavReady = 1;
		}

		@Override
		public void onTick(final long millisUntilFinished) {

		}
	}

	public class RetryTimer extends CountDownTimer {

		public RetryTimer(final long millisInFuture, final long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			// No reconnection is attempted once the activity is finishing.
			if (!isFinishing())
				retryConnection(context);
		}

		@Override
		public void onTick(final long millisUntilFinished) {
		}
	}

	/** Serves the given media file to every client that connects to the data server port. */
	public class DataServerTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(final String... params) {

			final String mediaPath = params[0];
			new File(mediaPath);
			serverSocket = null;
			try {

				serverSocket = new ServerSocket(serverPort);
				// serverSocket is a shared field, so setting it to null elsewhere is what ends
				// this loop.
				while (serverSocket != null) {
					acceptedSocket = serverSocket.accept();
					sendSoapAsync(acceptedSocket, mediaPath);
				}
				System.out.println(">> Error: serverSocket was null <<");
			} catch (final IOException e) {
				System.out.println("Data Server error....");

			}

			System.out.println("Server closed gracefully....");

			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
		}
	}

	public class OverlayHideTimer extends CountDownTimer {

		public OverlayHideTimer(final long millisInFuture, final long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The controls stay visible while Flags.count is non-zero, and the check is repeated
			// every 4 s until it reaches zero.
			if (Flags.count == 0) {

				controlsLayout.setVisibility(View.GONE);
			} else {
				hideOverlayTimer = new OverlayHideTimer(4000L, 1000L);
				hideOverlayTimer.start();
			}
		}

		@Override
		public void onTick(final long millisUntilFinished) {

		}
	}

	public class BottomBarHideTimer extends CountDownTimer {

		public BottomBarHideTimer(final long millisInFuture, final long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			// Same rescheduling rule as the overlay timer, applied to the bottom controls.
			if (Flags.count == 0) {
				controlsLayout3.setVisibility(View.GONE);
			} else {
				volumeHideTimer = new BottomBarHideTimer(4000L, 1000L);
				volumeHideTimer.start();
			}
		}

		@Override
		public void onTick(final long millisUntilFinished) {
		}
	}

	public static class Flags {
		public static int count;
	}

	/**
	 * Shows a yes/no dialog. Only mode 1 does work on confirm. Other modes just close the dialog.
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
		// Leaves 100 px of the screen width uncovered.
		lp.width = display.getWidth() - 100;

		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		Button bt2 = null;
		Button bt1 = null;
		bt1 = (Button) dialog.findViewById(R.id.cancelbtn);
		bt2 = (Button) dialog.findViewById(R.id.savebtn);
		final TextView textView = (TextView) dialog.findViewById(R.id.faq);
		textView.setText(message);

		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View arg0) {

				if (mode == 1) { // mode = 1 deletes the selected files
					ensureNetwork(ShareMedia.this.context);
					// split selectedlist by ;
					selectedPaths = selectedList.split(";");
					for (int i = 0; i < selectedPaths.length; i++) {
						System.out.println(i + ".. " + selectedPaths[i]);
						final File selectedFile = new File(selectedPaths[i]);
						boolean deleted = selectedFile.delete();
						System.out.println("deleted:" + deleted);
						// A scan broadcast is sent for each path so the media index notices the
						// removed file, whether or not the delete succeeded.
						final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(
								selectedPaths[i])));
						sendBroadcast(intent);
					}
					resetViews();
					playCount = 0;
					// The old cursor is closed before the thumbnails are reloaded, which
					// presumably opens a new one.
					if (mediaCursor != null)
						mediaCursor.close();
					mloadThumbnails("hello");

				}
				dialog.dismiss();

			}
		});

		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View arg0) {
				// Cancelling in delete mode still resets the views, so selection state is cleared
				// either way.
				if (mode == 1)
					resetViews();

				dialog.dismiss();

			}
		});

		dialog.show();
	}

	public void updateTimeLabels(String data, String duration) {

		String durationText = null;
		final String[] timeVals = data.split(":");
		final int len = timeVals.length;
		long posMs = 0;
		if (len == 3) {
			final int first = Integer.parseInt(timeVals[0]);
			final int second = Integer.parseInt(timeVals[1]);

			int third = 0;

			// Only the seconds field of the position is allowed to fail parsing, for example when
			// it carries a fraction; it then counts as 0. The hour and minute fields, and every
			// duration field, still throw on non-numeric text.
			try {

				third = Integer.parseInt(timeVals[2]);
			} catch (Exception e) {

			}

			// All fields are seconds-based ints, so "1:02:03" gives 3600000 + 120000 + 3000 =
			// 3723000 ms. Hours are shown only when non-zero.
			posMs = first * (60 * 60 * 1000) + second * 60 * 1000 + third * 1000;

			if (first != 0)
				durationText = String.format("%02d", first) + ":" + String.format("%02d", second) + ":"
						+ String.format("%02d", third);
			else
				durationText = String.format("%02d", second) + ":" + String.format("%02d", third);
		} else if (len == 2) {
			final int first = Integer.parseInt(timeVals[0]);
			final int second = Integer.parseInt(timeVals[1]);

			posMs = first * 60 * 1000 + second * 1000;

			durationText = String.format("%02d", first) + ":" + String.format("%02d", second);
		} else if (len == 1) {
			final int first = Integer.parseInt(timeVals[0]);

			posMs = first * 1000;

			durationText = "00:" + String.format("%02d", first);

		}

		final String[] timeValsD = duration.split(":");
		final int lenD = timeValsD.length;

		// The total duration is kept from the previous call when it cannot be parsed
		String durationTextD = null;
		if (lenD == 3) {
			final int firstD = Integer.parseInt(timeValsD[0]);
			final int secondD = Integer.parseInt(timeValsD[1]);
			final int thirdD = Integer.parseInt(timeValsD[2]);

			// The result is stored in the field, so the seek bar below divides by the latest
			// parsed duration.
			durationMs = firstD * (60 * 60 * 1000) + secondD * (60 * 1000) + thirdD * 1000;

			if (firstD != 0)
				durationTextD = String.format("%02d", firstD) + ":" + String.format("%02d", secondD) + ":"
						+ String.format("%02d", thirdD);
			else
				durationTextD = String.format("%02d", secondD) + ":" + String.format("%02d", thirdD);

		} else if (lenD == 2) {
			final int firstD = Integer.parseInt(timeValsD[0]);
			final int secondD = Integer.parseInt(timeValsD[1]);

			durationMs = firstD * 60 * 1000 + secondD * 1000;

			durationTextD = String.format("%02d", firstD) + ":" + String.format("%02d", secondD);
		} else if (lenD == 1) {
			final int firstD = Integer.parseInt(timeValsD[0]);

			durationMs = firstD * 1000;

			durationTextD = "00:" + String.format("%02d", firstD);
		}

		currentDurationLabel2.setText(durationText + " / ");
		durationView.setText(durationTextD);

		// Percentage of the elapsed time within the total. For example, 30000 ms of 120000 ms
		// gives 25.
		volumeProgress = Math.round(((float) posMs / durationMs) * 100);
		seekBar.setProgress(volumeProgress);
	}

	void sendPlayCommand(final Socket socket) {

		playXml = "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>"
				+ "<s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<s:Body><u:Play xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID><Speed>1</Speed>"
				+ "</u:Play></s:Body></s:Envelope>";

		// Headers and body are written as two separate writes on the same socket. The request asks
		// for Connection: Close, so each socket carries exactly one request.
		final String playMessage = "POST " + MainActivity.Device.avTransportControlUrl + " HTTP/1.1\r\n"
				+ "Cache-Control: no-cache\r\n"
				+ "Connection: Close\r\n"
				+ "Pragma: no-cache\r\n"
				+ "Content-Type: text/xml; charset=\"utf-8\"\r\n"
				+ "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n"
				+ "SOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#Play\"\r\n"
				+ "Content-Length: " + playXml.length() + "\r\n" + "Host: " + MainActivity.Device.ipAddress + ":"
				+ MainActivity.Device.port + "\r\n"
				+ "\r\n";

		final OutputStream os;

		try {

			os = socket.getOutputStream();

			final InputStream is1 = socket.getInputStream();

			final byte[] response = new byte[1000];

			final byte[] playMsg = playMessage.getBytes("UTF-8");

			os.write(playMsg, 0, playMsg.length);

			final byte[] request1 = playXml.getBytes("UTF-8");

			os.write(request1, 0, request1.length);

			// Only one read is made, of at most the buffer size. The reply is not examined, and
			// failures are only printed.
			final int nRead = is1.read(response);
			if (nRead != -1) {
				final String rsp = new String(response);
				rsp.substring(0, nRead);
			}

			os.flush();
			os.close();

			is1.close();

		} catch (final Exception e) {
			System.out.println("\nPlay Msg Error exception....");
		}

	}

	public void sendVolumeCommand(final Socket socket, int level) {

		final String xml = "<?xml version=\"1.0\"?>\r\n"
				+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body>"
				+ "<m:SetVolume xmlns:m=\"urn:schemas-upnp-org:service:RenderingControl:1\"><InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">0</InstanceID>"
				+ "<Channel xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"string\">Master</Channel>"
				+ "<DesiredVolume xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui2\">" + level
				+ "</DesiredVolume></m:SetVolume></SOAP-ENV:Body></SOAP-ENV:Envelope>" + "\r\n";

		final String soapMsg = "POST " + MainActivity.Device.renderingControlUrl + " HTTP/1.1\r\n"
				+ "Cache-Control: no-cache\r\n"
				+ "Connection: Close\r\n"
				+ "Pragma: no-cache\r\n"
				+ "Content-Type: text/xml; charset=\"utf-8\"\r\n"
				+ "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n"
				+ "SOAPAction: \"urn:schemas-upnp-org:service:RenderingControl:1#SetVolume\"\r\n" + "Content-Length: "
				+ xml.length() + "\r\n" + "Host: " + MainActivity.Device.ipAddress + ":" + MainActivity.Device.port
				+ "\r\n" + "\r\n";

		final OutputStream os;

		try {
			os = socket.getOutputStream();
			final InputStream is1 = socket.getInputStream();
			final byte[] response = new byte[5000];
			final byte[] playMsg = soapMsg.getBytes("UTF-8");
			os.write(playMsg, 0, playMsg.length);
			final byte[] request1 = xml.getBytes("UTF-8");
			os.write(request1, 0, request1.length);
			final int nRead = is1.read(response);
			if (nRead != -1) {
				final String rsp = new String(response);
				rsp.substring(0, nRead);

			}
			os.flush();
			os.close();
			is1.close();
		} catch (final Exception e) {
			System.out.println("\nSetVolume Msg Error exception....");
		}

	}

	public void sendSeekCommand(final Socket socket, final String seekPosition, final int offset) {

		String dynamicPosition = seekPosition;

		try {
			// a non-zero offset seeks relative to the position currently reported by the TV
			if (offset != 0) {
				final Socket socket2 = new Socket(MainActivity.Device.ipAddress,
						Integer.parseInt(MainActivity.Device.port));
				socket2.setSoTimeout(socketTimeoutMs);

				final String currentPos = fetchPositionInfo(socket2);
				socket2.close();
				// The target becomes the reported position shifted by the offset, and is kept in
				// seekTarget.
				dynamicPosition = shiftTime(currentPos, offset);
				seekTarget = dynamicPosition;
				// Runs on a background thread, so the hint timer is started through the handler.
				// busyFlag stays 0 until the timer finishes 2 s later.
				handler.post(new Runnable() {
					public void run() {

						busyFlag = 0;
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

			final String soapMsg = "POST " + MainActivity.Device.avTransportControlUrl + " HTTP/1.1\r\n"
					+ "Cache-Control: no-cache\r\n"
					+ "Connection: Close\r\n"
					+ "Pragma: no-cache\r\n"
					+ "Content-Type: text/xml; charset=\"utf-8\"\r\n"
					+ "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n"
					+ "SOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#Seek\"\r\n" + "Content-Length: "
					+ xml.length() + "\r\n" + "Host: " + MainActivity.Device.ipAddress + ":" + MainActivity.Device.port
					+ "\r\n" + "\r\n";

			final OutputStream os = socket.getOutputStream();
			final InputStream is1 = socket.getInputStream();
			final byte[] response = new byte[5000];
			final byte[] playMsg = soapMsg.getBytes("UTF-8");
			os.write(playMsg, 0, playMsg.length);
			final byte[] request1 = xml.getBytes("UTF-8");
			os.write(request1, 0, request1.length);
			final int nRead = is1.read(response);
			if (nRead != -1) {
				final String rsp = new String(response);
				rsp.substring(0, nRead);

			}
			os.flush();
			os.close();
			is1.close();
		} catch (final Exception e) {
			System.out.println("\nSeek Msg Error exception....");
		}

	}

	/**
	 * When local is true, every item is selected through selectAllItems. Otherwise all marks are
	 * cleared and the count is shown as zero.
	 */
	public void resetSelection(final boolean local) {

		if (local) {
			allSelected = !local;
			checkedItems = new boolean[itemCount];
			selectedList = "";
			ensureNetwork(context);
			selectAllItems();
		} else {

			allSelected = !local;
			checkedItems = new boolean[itemCount];
			selectedList = "";

			for (int x = 0; x < itemCount; x++) {

				checkedItems[x] = false;
			}
			selectedCount = 0;
			selectedCountText.setText(selectedCount + "  Items selected");

			// The adapter is refreshed on the UI thread because this method may run from
			// elsewhere.
			runOnUiThread(new Runnable() {
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});

		}

	}

	/** Returns the connection state; warns the user when there is no connection suitable for finding the TV. */
	public int checkConnection(final Context context) {
		final ConnectionChecker checker = new ConnectionChecker(context);
		// Wi-Fi is checked first and mobile only when Wi-Fi reports 0. The returned value is the
		// state found before any message is shown.
		this.networkState = checker.checkWifi();
		if (this.networkState == 0) {
			this.networkState = checker.checkMobile();
		}
		final int state = this.networkState;
		final MainActivity activity = new MainActivity();
		// State 0 shows the no-connection dialog plus the warning toast. State 1 shows only the
		// toast.
		if (this.networkState == 0) {
			activity.showMessageDialog(context,
					context.getResources().getString(R.string.noInternetTitle),
					context.getResources().getString(R.string.noInternet1), 0);
			Toast.makeText(this.context, getResources().getString(R.string.noTvDiscoveryWarning),
					Toast.LENGTH_SHORT).show();
		}
		if (this.networkState == 1) {
			Toast.makeText(this.context, getResources().getString(R.string.noTvDiscoveryWarning),
					Toast.LENGTH_SHORT).show();
		}
		return state;
	}

	/**
	 * Stores the position as mm:ss, or hh:mm:ss from one hour up, in deviceName and returns the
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

		deviceName = time;
		return positionMs;

	}

	/**
	 * Same formatting as formatPlayerPosition, taken from the VideoView.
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

		deviceName = time;
		return positionMs;

	}

	/**
	 * Returns null only if UTF-8 decoding is reported as unsupported.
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

	public void playNext() {

		// Past the last item the index wraps to 0, so the guard below always holds for a non-empty
		// list.
		currentIndex++;
		if (currentIndex == itemCount) { // wrap around to the first item
			currentIndex = 0;

		}

		if (currentIndex != itemCount) {

			// Playback is stopped and the controls are reset before the next path is loaded, so
			// the old clip's time and progress are not shown for the new one.
			videoView.stopPlayback();
			playButton.setImageResource(R.drawable.btn_play);
			videoView.setBackgroundDrawable(thumbnailDrawable);
			currentDurationLabel2.setText(currentTitle);
			currentDurationLabel2.setText("00:00" + " / ");
			seekBar.setProgress(0);
			autoAdvance = 0;
			currentPath = mediaPaths[currentIndex];
			loadMediaItem(context, currentPath);

			videoView.setVideoPath(currentPath);
		}
	}

	/** Highlights the thumbnail of the selected item with a green border. */
	public void highlightItem(int index) {

		// First restore last highlighted item
		if (highlightedIndex != -1) {

			// The cache holds the bordered copy while an item is highlighted, so the unbordered
			// original is put back first.
			thumbnailCache.put(mediaPaths[highlightedIndex], highlightedBitmap);

		}

		final Bitmap thumbnailBitmap = thumbnailCache.get(mediaPaths[index]);

		Bitmap borderedBitmap = null;
		if (thumbnailBitmap != null) {

			borderedBitmap = withBorder(thumbnailBitmap, 3.75f, Color.parseColor("#00FF00"));
		}

		// A missing thumbnail leaves null in the cache for this path.
		thumbnailCache.put(mediaPaths[index], borderedBitmap);

		highlightedIndex = index;
		// The unbordered original is kept so the next call can restore it.
		highlightedBitmap = thumbnailBitmap;

		runOnUiThread(new Runnable() {
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

}
