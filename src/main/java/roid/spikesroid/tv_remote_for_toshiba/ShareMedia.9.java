package roid.spikesroid.tv_remote_for_toshiba;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

public class ShareMedia extends Activity {
	/** media types */
	final static int IMAGE = 1;
	final static int VIDEO = 2;
	final static int AUDIO = 3;
	/** number of thumbnails loaded in initial load */
	final static int THUMBNAILS = 15;

	public static Map<String, Bitmap> thumbnailCache;
	MediaPlayer mediaPlayer;
	String currentPath;
	int currentIndex;
	Animation rotateAnimation;
	ImageButton nextButton;
	ImageView albumArt;
	SeekBar progressSeekBar;
	TextView currentDurationLabel;
	Cursor mediaCursor;
	ImageButton playButton;
	ImageView bitmapView;
	Dialog errorDialog;
	Context context;
	FileListAdapter adapter;
	Bitmap defaultBitmap;
	Socket clientSocket;
	RelativeLayout rootLayout;
	TextView seekLevelText;
	Handler handler;
	ImageView loadClipView;
	String playState;
	String[] clipTimeInfo;
	String positionInfo;
	TextView warningText;
	ImageButton playButton2;
	/** list of media paths */
	String[] mediaPaths;
	SeekBar seekBar;
	BitmapDrawable thumbnailDrawable;
	TextView durationView;
	TextView currentDurationLabel2;
	LinearLayout controlsLayout3;
	long duration;
	String currentTitle;
	int autoAdvance = 0;
	int progressFlag = 0;
	int delayMs = 6000;
	int playCount = 0;
	String localIp = null;
	int connectionType = 0;
	int rangeStart2 = 0;
	int rangeEnd = 0;
	int itemCount = 0;
	int thumbSize = 0;
	int connectTimeout = 2000;
	int commandBusy = 0;
	int errorFlag = 0;
	int mediaType = IMAGE;
	int overlayShown = 0;
	/** seek level for one seek event */
	int seekLevel = 30000;
	long totalDuration2 = 0;
	int controlsEnabled = 1;
	int busyFlag = 1;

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

	/** calls restartPlayback once the countdown ends, if the activity is still running */
	public class RetryTimer extends CountDownTimer {
		public RetryTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			if (!isFinishing()) {
				restartPlayback(context);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/** listens on serverPort and serves the given path to every accepted client */
	public class DataServerTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... args) {
			String path = args[0];
			new File(path);
			serverSocket = null;
			try {
				serverSocket = new ServerSocket(serverPort);
				while (serverSocket != null) {
					acceptedSocket = serverSocket.accept();
					sendSoapAsync(acceptedSocket, path);
				}
				System.out.println(">> Error: serverSocket was null <<");
			} catch (IOException e) {
				System.out.println("Data Server error....");
			}
			System.out.println("Server closed gracefully....");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}

	/** hides the overlay controls when the countdown ends, unless Flags.count is set; then it restarts itself */
	public class OverlayHideTimer extends CountDownTimer {
		public OverlayHideTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			if (Flags.count == 0) 	{
				controlsLayout.setVisibility(View.GONE);
			} else {
				hideOverlayTimer = new OverlayHideTimer(4000, 1000);
				hideOverlayTimer.start();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/** shared flag checked before hiding the overlay controls */
	public static class Flags {
		public static int count;
	}

	/**
	 * method to load the media list on first call and to scan and populate
	 * thumbnails of the current range into the bitmap cache
	 * @param pathName - name of the path from which to load thumbnails
	 */
	@SuppressLint("NewApi")
	public void loadThumbnails(final String pathName) {
		final AsyncTask<Void, Void, Void> loadThumbnailTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
			}
			@Override
			protected Void doInBackground(Void... args) {
				try {
					// First call of thumbnail loading task
					if (playCount == 0) {
						playCount = 1;
						rangeStart2 = 0;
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
					if (mediaCursor != null && mediaCursor.getCount() > 0) {
						int idColumn = mediaCursor
								.getColumnIndex(MediaStore.Images.Media._ID);
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 2;
						// for clip images, load directly into bitmap array
						if (mediaType == IMAGE) {
							for (int index = rangeStart2; index <= rangeEnd
									&& !mediaCursor.isClosed(); index++) {
								mediaCursor.moveToPosition(index);
								int id = mediaCursor.getInt(idColumn);
								int pathColumn = mediaCursor
										.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
								String uri = mediaCursor.getString(pathColumn);
								String currentPath = mediaCursor
										.getString(pathColumn);
								File filex = new File(currentPath);
								if (filex.isFile()) {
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
								runOnUiThread(new Runnable() {
									public void run() {
										adapter.notifyDataSetChanged();
									}
								});
							}
							// for video clips
						} else if (mediaType == VIDEO) {
							for (int index = rangeStart2; index <= rangeEnd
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
							String albumName = null, artistName = null, genreName = null;
							for (int index = rangeStart2; index <= rangeEnd; index++) {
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
				if (!isFinishing() && errorDialog != null && errorDialog.isShowing()) {
					bitmapView.setAnimation(null);
					errorDialog.dismiss();
				}
			}

		};
		if (Build.VERSION.SDK_INT >= 11) {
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
				try {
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
						clientSocket = new Socket(MainActivity.settings.host,
								Integer.parseInt(MainActivity.settings.port));
						clientSocket.setSoTimeout(connectTimeout);
						sendStop(clientSocket);
						clientSocket.close();
						overlayShown = 0;
						clientSocket = new Socket(MainActivity.settings.host,
								Integer.parseInt(MainActivity.settings.port));
						clientSocket.setSoTimeout(connectTimeout);
						status = sendTransportUri(clientSocket, currentPath);
						clientSocket.close();
						if (status == 1) {
							clientSocket = new Socket(MainActivity.settings.host,
									Integer.parseInt(MainActivity.settings.port));
							clientSocket.setSoTimeout(connectTimeout);
							sendPlayCommand(clientSocket);
							clientSocket.close();
						}
					} else if (cmdType == 2) {
						clientSocket = new Socket(MainActivity.settings.host,
								Integer.parseInt(MainActivity.settings.port));
						clientSocket.setSoTimeout(connectTimeout);
						sendStop(clientSocket);
						clientSocket.close();
					}
					
				} catch (Exception e) {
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
		if (Build.VERSION.SDK_INT >= 11) {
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
	public void sendSoapAsync(final Socket socket, final String directoryPath) {
		final AsyncTask<String, String, String> soapSendToSocketAsync = new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... arg0) {
				serveFile(socket, directoryPath);
				return "ok";
			}

			@Override
			protected void onPostExecute(String result) {
			}
		};

		if (Build.VERSION.SDK_INT >= 11) {
			soapSendToSocketAsync.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
		} else {
			soapSendToSocketAsync.execute((String[]) null);
		}
	}

	/**
	 * Method to shift the position of a "position#duration" string
	 * forward (1) or back (2) by seekLevel milliseconds
	 */
	public String shiftTime(String currentDuration, int direction) {
		int index = currentDuration.indexOf("#");
		currentDuration = currentDuration.substring(0, index);
		String split[] = currentDuration.split(":");
		long hms = Integer.parseInt(split[0]) * 60 * 60 * 1000
				+ Integer.parseInt(split[1]) * 60 * 1000
				+ Integer.parseInt(split[2]) * 1000;

		if (direction == 1) {
			hms = hms + seekLevel;
			if (hms >= totalDuration2 - 3000) {
				String clipTiming = formatDuration(totalDuration2 - 3000);
				return clipTiming;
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
		String positionInfo = null;
		String responseData = "";
		int eofReached = 0;
		String soapSearchHeader = "POST " + MainActivity.settings.controlUrl
				+ " HTTP/1.1\r\n"
				+ "Cache-Control: no-cache\r\n"
				+ "Connection: Close\r\n"
				+ "Pragma: no-cache\r\n"
				+ "Content-Type: text/xml; charset=\"utf-8\"\r\n"
				+ "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n"
				+ "SOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#GetPositionInfo\"\r\n"
				+ "Content-Length: " + getPositionInfoSoap.length() + "\r\n"
				+ "Host: " + MainActivity.settings.host + ":"+ MainActivity.settings.port
				+ "\r\n\r\n";
        try {
        	OutputStream outputStream = socket.getOutputStream();
			InputStream inputStream = socket.getInputStream();
			byte[] b = new byte[5000];
			byte[] temp = soapSearchHeader.getBytes("UTF-8");
			outputStream.write(temp, 0, temp.length);
			temp = getPositionInfoSoap.getBytes("UTF-8");
			outputStream.write(temp, 0, temp.length);
   			while ((eofReached = inputStream.read(b)) != -1) {
				responseData = responseData
						+ new String(b).substring(0, eofReached);
			}
   			responseData = responseData.toLowerCase();
			int start = responseData.indexOf("<reltime>");
			int end = responseData.indexOf("</reltime>");
			String p = responseData.substring(start+9, end);
			start = responseData.indexOf("<trackduration>");
			end = responseData.indexOf("</trackduration>");
			String q = responseData.substring(start+15, end);
			positionInfo = p + "#" + q;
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
	public void playNext2() {
		currentIndex++;
		if (currentIndex == itemCount) {
			currentIndex = 0;
		}
		if (currentIndex != itemCount) {
			playButton.setImageResource(R.drawable.btn_play);
			albumArt.setAnimation(null);
			mediaPlayer.stop();
			mediaPlayer.reset();
			currentDurationLabel.setText(currentTitle);
			currentDurationLabel.setText("00:00 / ");
			progressSeekBar.setProgress(0);
			autoAdvance = 0;
			try {
				currentPath = mediaPaths[currentIndex];
				prepareMedia(context, currentPath);
				mediaPlayer.setDataSource(currentPath);
				mediaPlayer.prepare();
			} catch (Exception e) {
				System.out.println("Play error...");
				e.printStackTrace();
			}
			ImageView playImage = albumArt;
			AnimationUtils au = new AnimationUtils();
			playImage.startAnimation(au.loadAnimation(context,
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
		final AsyncTask<Void, Void, Void> positionTransportThread = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... args) {
				try {
					Thread.sleep(delay);
					Socket playerPartnerSocket = new Socket(MainActivity.settings.host,
							Integer.parseInt(MainActivity.settings.port));
					playerPartnerSocket.setSoTimeout(connectTimeout);
					playState = getTransportState(playerPartnerSocket);
					playerPartnerSocket.close();
					if (playState != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (playState.equals("playing")) {
									playButton2.setImageResource(R.drawable.btn_pause);
								} else if (playState
										.equals("paused_playback")) {
									playButton2.setImageResource(R.drawable.btn_play);
								} else if (playState.equals("stopped")) {
									playButton2.setImageResource(R.drawable.btn_play);
									if (mediaType == AUDIO && albumArt != null) {
										albumArt.setAnimation(null);
									}
									seekBar.setProgress(0);
									currentDurationLabel2.setText("00:00 / ");
									durationView.setText("00:00");
								}
							}
						});
						if (playState.equals("playing")) {
							Socket playerPartnerSocket2 = new Socket(
									MainActivity.settings.host,
									Integer.parseInt(MainActivity.settings.port));
							playerPartnerSocket2
									.setSoTimeout(connectTimeout);
							positionInfo = fetchPositionInfo(playerPartnerSocket2);
							playerPartnerSocket2.close();
							if (positionInfo != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										if (overlayShown == 0) {
											overlayShown = 1;
											loadClipView.setAnimation(null);
											loadClipView
													.setVisibility(View.INVISIBLE);
											if (mediaType == AUDIO
													&& albumArt != null) {
												ImageView playImage = albumArt;
												AnimationUtils au = new AnimationUtils();
												playImage
														.startAnimation(au
																.loadAnimation(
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
											if (busyFlag == 0) {
												warningText.setVisibility(View.GONE);
												seekLevelText.setVisibility(View.VISIBLE);
												String[] sliceTime = clipTimeInfo[0].split(":");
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
					startPositionPolling(1000);
				} else {
					System.out.println("!!!!!!! positionTransportThread Stopped !!!!!!");
				}
			}
		};
		if (Build.VERSION.SDK_INT >= 11) {
			positionTransportThread.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		} else {
			positionTransportThread.execute((Void[]) null);
		}
	}
}
