package roid.spikesroid.tv_remote_for_toshiba;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class ShareMedia extends Activity {

	Animation rotateAnimation;
	ImageButton stopButton;
	ImageView albumArt;
	String albumArtist, album, genre, title;
	String soapBody, stopCommand, currentPath;
	Context context;
	Socket clientSocket;
	RelativeLayout rootLayout;
	Handler handler;
	byte[] thumbnailBytes;
	ImageButton play;
	SeekBar seekBar;
	LinearLayout mediaInfo;
	long duration;
	int mode = 0;
	int selectedIndex = -1;
	int delayMs = 6000;
	byte[] defaultCoverBytes = null;
	Bitmap defaultCover = null;
	int connectTimeout = 2000;
	int errorFlag = 0;
	int mediaType = 1 /* audio(1) image(2) video(3) */;

	@SuppressLint("NewApi")
	public void sendCommand(final int action, final String unit, final int deltaSeconds) {

		AsyncTask<Void, Void, Void> sendCommandTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {

					// A fresh connection is opened for every command because each request sends
					// "Connection: Close" and the stream is closed after one reply, so a socket is
					// never reused.
					clientSocket = new Socket(MainActivity.Settings.host, Integer.parseInt(MainActivity.Settings.port));
					clientSocket.setSoTimeout(connectTimeout);
					if (action == 1) {

						// The state query needs its own socket: it consumes and closes one
						// connection, so clientSocket is kept free for the pause or play request
						// that follows.
						Socket tempSocket = new Socket(MainActivity.Settings.host,
								Integer.parseInt(MainActivity.Settings.port));
						tempSocket.setSoTimeout(connectTimeout);
						String currentState = getTransportState(tempSocket);
						tempSocket.close();

						// Only "playing", "paused_playback" and "stopped" are acted on; any other
						// state string leaves the button and the renderer unchanged.
						if (currentState.equals("playing")) {
							sendPause(clientSocket);
							handler.post(new Runnable() {
								@Override
								public void run() {
									play.setImageResource(R.drawable.btn_play);

									// Only for mediaType 3 does the art rotate while playing; it
									// is halted here and restarted on resume.
									if (mediaType == 3) {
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
									play.setImageResource(R.drawable.btn_pause);
									if (mediaType == 3) {
										albumArt.startAnimation(AnimationUtils.loadAnimation(context,
												R.anim.rotate_clockwise));
									}

								}
							});

						} else if (currentState.equals("stopped")) {
							// On "stopped" the renderer has dropped the media, so play means
							// serving the file again rather than sending a Play request.
							handler.post(new Runnable() {

								@Override
								public void run() {

									// Closing first frees the data server port before
									// checkAndStart opens it again for the same path.
									closeServerSockets();// Close first
									checkAndStart(currentPath);// Then start the current media again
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

		// From Honeycomb on, execute() runs tasks one at a time, so the thread pool is chosen to
		// let a command run while another one is still waiting on the network.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			sendCommandTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		else
			sendCommandTask.execute((Void[]) null);
	}

	public void prepareMedia(Context context, String path) {

		loadMetadata(path, 0);

		showMediaInfo(this.context, path, title, album, albumArtist, genre, thumbnailBytes);

	}

	/**
	 * Fills title, album, albumArtist, genre and thumbnailBytes from the file, falling back to
	 * placeholder text or path parts when a tag is missing.
	 */
	public void loadMetadata(final String path, int toastNo) {

		final MediaMetadataRetriever mediaMetaDataRetriever = new MediaMetadataRetriever();
		mediaMetaDataRetriever.setDataSource(context, Uri.fromFile(new File(path)));

		this.albumArtist = mediaMetaDataRetriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);

		if (this.albumArtist == null) // If no albumArtist
			this.albumArtist = "No Singer";

		mediaMetaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);

		this.album = mediaMetaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
		if (this.album == null) {

			try {
				// With no album tag, the parent folder name is used: "/music/Rock/song.mp3" gives
				// "Rock". A path with no "/" throws and falls back to "No Album".
				String test3 = path.substring(0, path.lastIndexOf("/"));
				test3 = test3.substring(test3.lastIndexOf("/") + 1, test3.length());
				this.album = test3;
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
			// Without a title tag, the file name after the last "/" is used, or the whole path
			// when it has none.
			this.title = path.lastIndexOf("/") != -1 ? path.substring(path.lastIndexOf("/") + 1, path.length())
					: path;

		}
		String artist = mediaMetaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);

		if (artist == null) // If no artist
			artist = "No Singer";

		// ===============================================================

		mediaMetaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COMPOSER);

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
			// An inSampleSize below 1 is treated as 1, so the artwork is decoded at full size.
			bo.inSampleSize = 0;

			Bitmap artworkBitmap = BitmapFactory.decodeByteArray(thumbnailBytes, 0, thumbnailBytes.length, bo);

			// Compress the JPEG image according to the size
			long pixelCount = bo.outHeight * bo.outWidth;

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
			// The default cover is encoded only once and then reused for every file without
			// embedded art.
			if (defaultCover == null) {

				defaultCover = ((BitmapDrawable) getResources().getDrawable(R.drawable.audiodefault_old1))
						.getBitmap();

				defaultCover.compress(Bitmap.CompressFormat.JPEG, 80, thumbOutputStream);

				defaultCoverBytes = thumbOutputStream.toByteArray();
			}

			thumbnailBytes = defaultCoverBytes;
		}
	}

	void sendStop(Socket host) {

		soapBody = stopCommand;

		String sendMessage = "POST " + MainActivity.Settings.avTransportUrl + " HTTP/1.1\r\n"
				+ "Cache-Control: no-cache\r\n" + "Connection: Close\r\n" + "Pragma: no-cache\r\n"
				+ "Content-Type: text/xml; charset=\"utf-8\"\r\n"
				+ "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n"
				+ "SOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#Stop\"\r\n" + "Content-Length: "
				+ soapBody.length() + "\r\n" + "Host: " + MainActivity.Settings.host + ":"
				+ MainActivity.Settings.port + "\r\n" + "\r\n";

		try {
			OutputStream out = host.getOutputStream();
			InputStream in = host.getInputStream();

			byte[] buff = new byte[1000];
			int bytesRead;

			byte btsend[] = sendMessage.getBytes("UTF-8");
			out.write(btsend, 0, btsend.length);

			// Headers and body go out in two writes; the renderer reads them as one request
			// because Content-Length tells it where the body ends.
			btsend = soapBody.getBytes("UTF-8");
			out.write(btsend, 0, btsend.length);

			// Only one read of up to 1000 bytes is done, so a longer reply is cut off; it is
			// enough to wait for the renderer to answer before the socket is closed.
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

	public class RetryTimer extends CountDownTimer {

		public RetryTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			// Check if activity still active
			if (!isFinishing())
				// If yes then check reconnect
				reconnect(context);

		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	public class ActionTimer extends CountDownTimer {

		public ActionTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			// Check if activity still active
			if (!isFinishing())
				// If yes then
				loadNativeAd();

		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	public void sendSetMute(Socket host, int muteValue) {

		String soapBodySetMute = "<?xml version=\"1.0\"?>\r\n"
				+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
				+ "<SOAP-ENV:Body>"
				+ "<m:SetMute xmlns:m=\"urn:schemas-upnp-org:service:RenderingControl:1\">"
				+ "<InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">0</InstanceID>"
				+ "<Channel xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"string\">Master</Channel>"
				+ "<DesiredMute xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"boolean\">" + muteValue
				+ "</DesiredMute>" + "</m:SetMute>" + "</SOAP-ENV:Body>" + "</SOAP-ENV:Envelope>\r\n";

		String sendMessage = "POST " + MainActivity.Settings.renderingControlUrl + " HTTP/1.1\r\n"
				+ "Cache-Control: no-cache\r\n" + "Connection: Close\r\n" + "Pragma: no-cache\r\n"
				+ "Content-Type: text/xml; charset=\"utf-8\"\r\n"
				+ "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n"
				+ "SOAPAction: \"urn:schemas-upnp-org:service:RenderingControl:1#SetMute\"\r\n" + "Content-Length: "
				+ soapBodySetMute.length() + "\r\n" + "Host: " + MainActivity.Settings.host + ":"
				+ MainActivity.Settings.port + "\r\n" + "\r\n";
		System.out.println("\n================= SetMute ============================\n");

		try {
			OutputStream out = host.getOutputStream();
			InputStream in = host.getInputStream();

			// This reply is read into a 5000-byte buffer, larger than the one sendStop uses,
			// because it is printed in full.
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

	public class DataServerTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {

			String path = params[0];
			new File(path);
			serverSocket = null;

			try {
				// Binding fails if the port is still held by an earlier server, which is why the
				// previous one is closed before a restart.
				serverSocket = new ServerSocket(serverPort);
				// The loop only ends when accept throws, for example once closeServerSockets
				// closes serverSocket from another thread; the file is then served to each client
				// in turn.
				while (serverSocket != null) {
					acceptedSocket = serverSocket.accept();
					serveFile(acceptedSocket, path);
				}
				System.out.println(">> Error: serverSocket was null <<");
			} catch (IOException e) {
				System.out.println("Data Server error....");
			}
			System.out.println("Server closed gracefully....");
			return null;
		}

		protected void onPostExecute(Void result) {
		}
	}

	public static class Flags {

		public static int count;
	}

	class ImageRowHolder {

		ImageView frameView;
		ImageView overlayView;
		TextView labelView;
		int rowIndex;
		ImageView iconView;
	}

}
