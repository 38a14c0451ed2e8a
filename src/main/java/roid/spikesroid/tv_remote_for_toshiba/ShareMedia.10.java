package roid.spikesroid.tv_remote_for_toshiba;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URL;

public class ShareMedia extends Activity {

	MediaPlayer mediaPlayer;

	String[] mediaPaths;

	String currentPath, currentTitle;

	String deviceName;

	String currentPath2;

	RelativeLayout audioPanel;

	LinearLayout controlsLayout2, controlsLayout3, controlsLayout;

	int clientConnected = 0;

	RelativeLayout rootLayout;

	AudioManager audioManager;

	Animation rotateAnimation;

	int currentIndex, mode = 0, imageIndex = 0;

	int itemCount = 0;

	ImageButton playButton, actionButton;

	TextView titleText;

	TextView currentDurationLabel;

	TextView albumView, artistView, genreView, mediaNameView;

	ImageView albumArt;

	ImageView runningCd;

	ImageView loadClipView;

	SeekBar progressSeekBar;

	SeekBar seekBar2;

	VerticalSeekBar verticalVolumeBar;

	Context context;

	int errorFlag = 0, autoAdvance = 0, progressFlag = 0;

	int maxVolume;

	NetworkHelper nh;

	int connectionType = 0;

	int mediaType = 1;

	long duration, currentPosition;

	Handler handler2 = new Handler();

	Handler seekHandler = new Handler();

	OverlayHideTimer hideOverlayTimer = null;

	long skipForwardTime = 15000L;

	int timeoutMillis = 6000;

	public class WarningTimer extends CountDownTimer {
		public WarningTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {

			warningText.setVisibility(8);

		}

		public void onTick(long millisUntilFinished) {
		}
	}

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

	class ViewHolder {
		ImageView firstImage;
		ImageView secondImage;
		ImageView thirdImage;
		TextView label;
		int position;
	}

	public class RetryTimer extends CountDownTimer {
		public RetryTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {

			// A retry is skipped once the activity is finishing, since retryConnection would touch
			// views being torn down.
			if (!isFinishing()) {
				retryConnection(context);
			}

		}

		public void onTick(long millisUntilFinished) {
		}
	}

	public class DataServerTask extends AsyncTask<String, Void, Void> {

		protected void onServerDone(Void result) {

		}

		/**
		 * This accepts connections in a loop on serverPort and hands each one to sendSoapAsync
		 * with the same file path. The loop only ends when accept throws, for example when
		 * serverSocket is closed elsewhere.
		 */
		protected Void runServer(String... params) {

			String source_file = params[0];

			File target_music_file = new File(source_file);

			serverSocket = null;
			try {
				// Binding fails with IOException if the port is already in use, for example by a
				// server from an earlier call. That lands in the catch and ends the task.
				serverSocket = new ServerSocket(serverPort);

				while (serverSocket != null) {
					acceptedSocket = serverSocket.accept();
					sendSoapAsync(acceptedSocket, source_file);
				}

				System.out.println(">> Error: serverSocket was null <<");
			}

			catch (IOException e) {
				System.out.println("Data Server error....");

			}
			System.out.println("Server closed gracefully....");
			return null;
		}

		@Override
		protected Void doInBackground(String... args) {
			Void result = runServer(args);
			return result;
		}

		protected void onPostExecute(Void result) {
			onServerDone(result);
		}
	}

	public class OverlayHideTimer extends CountDownTimer {
		public OverlayHideTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {

			// keep the volume overlay open while the volume bar is in use
			if (VolumeSeekState.active == 0) {
				controlsLayout.setVisibility(8);
			} else {
				hideOverlayTimer = new OverlayHideTimer(4000L, 1000L);
				hideOverlayTimer.start();
			}

		}

		public void onTick(long millisUntilFinished) {
		}
	}

	public static class VolumeSeekState {
		public static int active;
	}

	/**
	 * bindViews runs before anything else because it creates the MediaPlayer and finds the views
	 * used below. Each call therefore makes a new player without releasing the previous one.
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
		prepareMedia(context, currentPath);
			try {
				
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
			} catch (Exception e) {
				System.out.println("Play error...");
				e.printStackTrace();

			}
		
		autoAdvance = 0;
		progressFlag = 0;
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

	@SuppressLint("NewApi")
	public void checkAndStart(String currentPath) {

		if (mediaType != 1) {
			loadClipView.setVisibility(0);
			loadClipView.bringToFront();
			loadClipView.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.rotate));
		}

		currentPath2 = currentPath;
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				int result;

				// The literal string "NULL" marks an unset address or port. In that case the host
				// counts as unreachable (0) without any network probe. A non-numeric port throws
				// inside the background thread.
				if (!MainActivity.Settings.ipAddress.equals("NULL")
						&& !MainActivity.Settings.port.equals("NULL"))
					result = isHostReachable(MainActivity.Settings.ipAddress,
							Integer.parseInt(MainActivity.Settings.port), 2000);
				else
					result = 0;

				// The result is passed as a string and parsed again in onPostExecute; only "1" and
				// "0" are handled there.
				return "" + result;
			}

			protected void onPostExecute(String result) {
				
				// UI work is skipped if the activity is finishing by the time the probe returns,
				// which takes up to 2000 ms.
				if (!isFinishing()) {
					
					if (Integer.parseInt(result) == 1) {

						errorFlag = 0;

						nh = new NetworkHelper(context);
						connectionType = nh.getConnectionType();
						// A connection type of 0 falls back to the helper's second lookup. Only
						// type 2, with no client connected, starts the local data server and sends
						// the play command.
						if (connectionType == 0)
							connectionType = nh.getFallbackConnectionType();

						if (connectionType == 2 && clientConnected == 0) {
							DataServerTask dst = new DataServerTask();
							// THREAD_POOL_EXECUTOR is used from Honeycomb on so this long-running
							// server does not block the default serial executor used by other
							// AsyncTasks.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								dst.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										new String[] { currentPath });
							} else {

								dst.execute(new String[] { currentPath });
							}
					
							sendCommand(currentPath, 1);
						}

					}

					else if (Integer.parseInt(result) == 0) {

						errorFlag = 1;
						showMedButton();
						// On failure, whichever panel is visible (the root layout first) is
						// swapped for controlsLayout2.
						if (rootLayout.getVisibility() == 0) {
							controlsLayout2.setVisibility(0);
							rootLayout.setVisibility(8);

						}

						else if (audioPanel.getVisibility() == 0) {
							controlsLayout2.setVisibility(0);
							audioPanel.setVisibility(8);

						}

					}

				}

			}
		};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			// The reachability probe also uses the pool so it is not queued behind the data server
			// task, which never finishes on its own.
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

				if (result.indexOf("Volume") != -1) {

					// The text is lower-cased only after slicing, so the "<serviceStateTable>" and
					// "<allowedValueRange>" tags are matched case-sensitively. "+ 20" is the
					// length of "</allowedValueRange>", keeping the closing tag; "+ 9" is the
					// length of "<maximum>".
					result = result.substring(result.indexOf("<allowedValueRange>"),
							result.indexOf("</allowedValueRange>") + 20)
							.toLowerCase();
					result = result.substring(
							result.indexOf("<maximum>") + 9,
							result.indexOf("</maximum>"));
				}
			}

		}

		catch (Exception e) {

			System.out.println("!!!! getMaxVolume Error !!!!");
			// Any failure, including a missing range tag making substring throw, yields 100. If
			// "<serviceStateTable>" or "Volume" is absent, though, result still holds the whole or
			// partial document, and the parseInt after the try throws.
			result = "100";

		}

		return Integer.parseInt(result);

	}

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
		runningCd.setVisibility(4);
		titleText = (TextView) findViewById(R.id.songTotalDurationLabel1);

		currentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel1);
		controlsLayout = (LinearLayout) findViewById(R.id.vbar1);
		verticalVolumeBar = (VerticalSeekBar) findViewById(R.id.VerticalSeekBar1);
		progressSeekBar = (SeekBar) findViewById(R.id.seekbar1);

		mediaPlayer = new MediaPlayer();

		runningCd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handlePlayClick(playButton);
			}
		});

		// Playback only starts once prepare() completes; play controls before then act on an
		// unprepared player.
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer arg0) {

				playButton.setImageResource(R.drawable.btn_pause);
				mediaPlayer.start();
				startProgressTracking(mediaPlayer);
				postDelayedTask(2);

			}
		});

		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {

						// The player is stopped and reset so it returns to idle, and a later
						// setDataSource in any queue mode is legal.
						playButton.setImageResource(R.drawable.btn_play);
						runningCd.setAnimation(null);
						mediaPlayer.stop();
						mediaPlayer.reset();
						autoAdvance = 1;
						currentDurationLabel.setText(currentTitle);
						currentDurationLabel.setText("00:00 / ");
						progressSeekBar.setProgress(0);
						// The stored preference is a string with default "1" (stop). A non-numeric
						// value throws NumberFormatException here.
						int audioQueueShuffleVal = Integer.parseInt(prefs
								.getString("audioQueueShufflePref", "1"));
						System.out.println("audioQueueShuffleVal:"
								+ audioQueueShuffleVal);
						// 1: stop, 2: repeat the current item, 3: next item until the last one, 4: next item, looping
						if (audioQueueShuffleVal == 1) {

						}

						else if (audioQueueShuffleVal == 2) {

							autoAdvance = 0;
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
							// always advances, and playNext2 handles the wrap.
							if (currentIndex != itemCount - 1) {
								playNext2();
							}
						}

						else if (audioQueueShuffleVal == 4) {

							playNext2();
						}

					}
				});

		volumeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (controlsLayout.getVisibility() == 8) {
					controlsLayout.setVisibility(0);
					controlsLayout.bringToFront();
					int vol = audioManager
							.getStreamVolume(AudioManager.STREAM_MUSIC);
					// The stream volume is mapped to 0..100 for the bar, e.g. 7 of max 15 gives
					// 47. A maxVolume of 0 divides by zero as a float, giving NaN or Infinity.
					int progress = Math.round(((float) vol / maxVolume) * 100);
					verticalVolumeBar.setProgressAndThumb(progress);

					// Opening the overlay starts a 4-second auto-hide. Closing it by hand cancels
					// the timer so a pending onFinish does not act on the hidden layout.
					hideOverlayTimer = new OverlayHideTimer(4000, 1000);
					hideOverlayTimer.start();

				}

				else if (controlsLayout.getVisibility() == 0) {
					controlsLayout.setVisibility(8);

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

				// This is the inverse mapping back to stream units, e.g. progress 47 with max 15
				// gives 7.
				int progVal = Math.round(((float) maxVolume * progress) / 100);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						progVal, 0);
				volumeLevelText.setText("" + progVal);

				if (progVal == 0) {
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

					// A mid-track seek only applies while the user presses the bar; programmatic
					// setProgress calls from the progress updater have isPressed() false and must
					// not seek.
					@Override
					public void onProgressChanged(SeekBar seekBar,
							final int progress, boolean fromUser) {
						if (seekBar.isPressed()) {
							// Because of operator order, duration is cast to int before the
							// multiply, so seekPos = int(duration) * progress / 100 in int
							// arithmetic; for a 200000 ms track at progress 50 that is 100000 ms.
							// A very long duration times progress can overflow int.
							int seekPos = (int) duration
									* seekBar.getProgress() / 100;

							mediaPlayer.seekTo(seekPos);

							
								seekHandler.post(new Runnable() {
									public void run() {
										currentPosition = formatPlayerPosition(mediaPlayer);
								
										if (currentPosition <= duration) {

											
												currentDurationLabel
														.setText(deviceName
																+ " / ");
											

											progressSeekBar.setProgress(progress);

										}
									}
								});
							}
						
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// Progress updates are stopped while dragging so the updater does not move
						// the thumb under the user's finger; onStopTrackingTouch restarts them
						// through postDelayedTask(2).
						handler2.removeCallbacks(progressUpdater);
						runningCd.setAnimation(null);
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						int seekPos = (int) duration * seekBar.getProgress()
								/ 100;

						mediaPlayer.seekTo(seekPos);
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

				handlePlayClick(playButton);

			}
		});

		forwardButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int skip;
				// The jump is the same skipForwardTime (15000 ms) in both directions. Near the end
				// it goes to 2000 ms before the end instead of past it; with duration 60000 and
				// position 50000 the seek goes to 58000. A duration under 2000 gives a negative
				// target.
				if (((duration - currentPosition) > skipForwardTime)) {
					skip = (int) (currentPosition + skipForwardTime);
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
				// Positions at or below 15000 ms clamp to 0 rather than going negative.
				if (currentPosition > (skipForwardTime)) {
					skipBackward = (int) (currentPosition - skipForwardTime);
				} else {
					skipBackward = (int) 0;
				}
				mediaPlayer.seekTo(skipBackward);
			}
		});

		previousButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The index wraps from the first item to the last (itemCount - 1). With itemCount
				// 0 it wraps to -1, and the second check then skips playback entirely.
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

					autoAdvance = 0;
					try {

						// The new path is read before prepareMedia and setDataSource. The player
						// was reset just above, because setDataSource is only valid in the idle
						// state.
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

				playNext2();

			}
		});

		shuffleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int audioQueueShuffleVal = Integer.parseInt(prefs.getString(
						"audioQueueShufflePref", "1"));

				// This cycles the mode through 1 → 2 → 3 → 4 → 1. The stored value stays within
				// 1..4, which the completion listener depends on.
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

				// commit() writes synchronously, so the next completion reads the new mode.
				editor.commit();

			}
		});

	}

}
