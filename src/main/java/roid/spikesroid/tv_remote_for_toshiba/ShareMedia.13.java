package roid.spikesroid.tv_remote_for_toshiba;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

public class ShareMedia extends Activity {

	//widget objects
	GridView mediaGrid;
	ImageView albumArt;
	ImageButton volumeButton;
	TextView volumeLevelText;
	TextView seekLevelText;
	TextView warningText;
	ImageButton playButton2;
	SeekBar seekBar;
	TextView durationView;
	TextView currentDurationLabel2;
	TextView selectedCountText;
	LinearLayout controlsLayout3;
	VerticalSeekBar volumeSeekBar;
	ImageButton playPauseButton;
	ImageButton closeSelectionButton;
	ImageButton medButton;
	ImageView bitmapView;

	//variables
	String[] mediaPaths;
	boolean[] checkedItems;
	Context context;
	int visibleFirst = 0;
	int visibleLast = 0;
	int rangeStart2 = 0;
	int rangeEnd = 0;
	int itemCount = 0;
	int selectedIndex = -1;
	int clientConnected = 0;
	int elapsed = 0;

	OutputStream clipOutputStream = null;
	String[] clipTimeInfo;
	String playState;
	int clickedPosition = 0;
	RelativeLayout rootLayout;
	long totalDurationMs = 0;
	long duration;
	int currentVolume = 0;

	FileListAdapter adapter;

	int counter = 0;
	int counter2 = 0;
	int imageIndex = 0;
	int volumeProgress = 0;
	BottomBarHideTimer volumeHideTimer = null;
	NetworkHelper netHelper;
	int maxVolume2 = 0;
	int connectionType = 0;
	Dialog errorDialog;
	VideoView videoView;
	String selectedList = "";
	int selectedCount = 0;
	public static Map<String, Bitmap> thumbnailCache;

	long clipLengthMs = 0;

	//flags
	int controlsEnabled = 1;
	int clipNavReady = 1;
	int busyFlag = 1;

	//configuration
	public static class Flags {
		public static int count;
	}

	public void initControls(String time) {

		//retrieve objects and variables
		playButton2 = (ImageButton)findViewById(R.id.btnPlay1);	

		volumeButton = (ImageButton)findViewById(R.id.volumeBtn1);
		volumeLevelText = (TextView)findViewById(R.id.volumeLevelText1);
		ImageButton forwardButton = (ImageButton)findViewById(R.id.btnForward1);
		ImageButton backwardButton = (ImageButton)findViewById(R.id.btnBackward1);
		ImageButton previousButton = (ImageButton)findViewById(R.id.btnPrevious1);
		ImageButton nextButton = (ImageButton)findViewById(R.id.btnNext1);
		seekLevelText = (TextView)findViewById(R.id.seekLevelText1);
		warningText	= (TextView)findViewById(R.id.warningText1);	
		albumArt = (ImageView)findViewById(R.id.running_cd);
		albumArt.setVisibility(View.VISIBLE);
		durationView = (TextView)findViewById(R.id.songTotalDurationLabel1);
		currentDurationLabel2 = (TextView)findViewById(R.id.songCurrentDurationLabel1);
		controlsLayout3 = (LinearLayout)findViewById(R.id.vbar1);
		volumeSeekBar = (VerticalSeekBar)findViewById(R.id.VerticalSeekBar1);
		seekBar = (SeekBar)findViewById(R.id.seekbar1);

		//get volume progress
		sendQuery(2, null, 0);
		controlsEnabled = 1;
		startPositionPolling(0);

		//play or pause 
		playButton2.setOnClickListener(new View.OnClickListener() {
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
					// busyFlag is set back to 1 by HideHintTimer; while it is 0 seeking is refused
					// with a 1-second warning.
					if(busyFlag == 1) {
						sendCommand(4, "00:02:00", 1);
					} else {
						seekLevelText.setVisibility(View.GONE);
						warningText.setVisibility(View.VISIBLE);
						WarningTimer warningTimer = new WarningTimer(1000, 1000);
						// Cancelling a timer that has just been built does nothing; only start
						// matters.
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
					if(busyFlag == 1) {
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
						// Locks clip navigation for 3 seconds so repeated taps cannot start
						// several streams; FlagResetTimer clears the lock.
						clipNavReady = 0;

						FlagResetTimer flagResetTimer = new FlagResetTimer(3000, 1000);
						flagResetTimer.start();

						//get clip time info
						String timeInfo = clipTimeInfo[0];
						int clipIndex = timeInfo.lastIndexOf(":");
						int minuteFlag = 0;
						int clipSecond = 0;
						if(clipIndex != -1) {
							timeInfo = timeInfo.substring(clipIndex + 1, timeInfo.length());
							if(!timeInfo.equals("00")) {						
								// Throws NumberFormatException on a non-numeric field; the outer
								// catch then swallows it and clipNavReady stays 0 until
								// FlagResetTimer fires.
								clipSecond = Integer.parseInt(timeInfo);
							} else {
								minuteFlag = 1;
							}
						}

						// Blocks clip change while the player is transitioning, or when the
						// seconds field of the current time is "00" or below 3, unless playback is
						// stopped; a change is then refused and the warning shown for 2 seconds.
						if((playState.equals("transitioning") || minuteFlag == 1 || clipSecond < 3) && !playState.equals("stopped")) {
	
							// The lock is released and its timer cancelled at once when the change
							// is refused, so only a real clip change waits the full 3 seconds.
							clipNavReady = 1;
							flagResetTimer.cancel();
							seekLevelText.setVisibility(View.GONE);
							warningText.setVisibility(View.VISIBLE);
							WarningTimer warningTimer = new WarningTimer(2000, 1000);
							warningTimer.cancel();
							warningTimer.start();				
						} else {

							// On the first clip this goes to -1; the else branch puts it back to 0
							// rather than wrapping round.
							clickedPosition--;
							if(clickedPosition != -1) {
								highlightItem(clickedPosition);
								// The old stream and server sockets are closed before
								// checkAndStart so the new clip can reuse them; a null stream
								// throws here and the clip is not started.
								clipOutputStream.close();
								closeServerSockets();
								albumArt.setAnimation(null);
								albumArt.setVisibility(View.VISIBLE);
								seekBar.setProgress(0);
								currentDurationLabel2.setText("00:00" + " / ");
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
						int clipIndex = timeInfo.lastIndexOf(":");
						int minuteFlag = 0;
						int clipSecond = 0;
						if(clipIndex != -1) {
							timeInfo = timeInfo.substring(clipIndex + 1, timeInfo.length());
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
							// Past the last clip the index is clamped back to the last one instead
							// of wrapping to the first.
							clickedPosition++;
							if(clickedPosition < mediaPaths.length) {
								highlightItem(clickedPosition);
								clipOutputStream.close();
								closeServerSockets();
								albumArt.setAnimation(null);
								albumArt.setVisibility(View.VISIBLE);
								seekBar.setProgress(0);
								currentDurationLabel2.setText("00:00" + " / ");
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
		volumeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(controlsLayout3.getVisibility() == View.GONE) {
					controlsLayout3.setVisibility(View.VISIBLE);
					controlsLayout3.bringToFront();
					sendQuery(2, null, 0);

				} else if(controlsLayout3.getVisibility() == View.VISIBLE){
					controlsLayout3.setVisibility(View.GONE);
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
				// Maps the 0..100 bar to 0..maxVolume2 with rounding; e.g. maxVolume2 30 at
				// progress 50 gives 15.
				currentVolume = Math.round(maxVolume2 * volumeProgress / 100.0F);
				volumeLevelText.setText(currentVolume + "");

				//change volume icon and text color if mute
				if(currentVolume == 0) {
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
				//change volume
				sendQuery(3, null, 0);
			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				if(seekBar.isPressed()) {

					//calculate current time
					int floatProgress = (int)clipLengthMs * progress / 100;

					long second = (floatProgress / 1000) % 60;
					long minute = (floatProgress / (1000 * 60)) % 60;
					// Hours wrap at 24, so a position of 25 hours would read as 01.
					long hour = (floatProgress / (1000 * 60 * 60)) % 24;

					String currentTime = String.format("%02d:%02d:%02d", hour, minute, second);
					String[] hms = currentTime.split(":");

					//get current time at seekbar point
					int hour2 = Integer.parseInt(hms[0]);
					if(hour2 == 0) {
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
				int floatProgress = (int)clipLengthMs * seekBar.getProgress() / 100;

				long second = (floatProgress / 1000) % 60;
				long minute = (floatProgress / (1000 * 60)) % 60;
				long hour = (floatProgress / (1000 * 60 * 60)) % 24;

				String currentTime = String.format("%02d:%02d:%02d", hour, minute, second);	

				//set seek position
				sendCommand(4, currentTime, 0);
			}
		});
	}

	@SuppressLint("NewApi")
	public String getVideoDuration(String path) {

		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(context, Uri.fromFile(new File(path)));		
		// Throws NumberFormatException if the file has no duration metadata; callers must handle
		// it.
		totalDurationMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

		//convert milliseconds to seconds, minutes and hours
		long second = (totalDurationMs / 1000) % 60;
		long minute = (totalDurationMs / (1000 * 60)) % 60;
		// Unlike the seek bar, hours are not wrapped here, so a clip over a day still shows its
		// full hour count.
		long hour = totalDurationMs / (1000 * 60 * 60);

		return String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":" +String.format("%02d", second);
	}

	public void clearThumbnails() {

		// The visible range is kept so only thumbnails for visible rows are reloaded into the
		// fresh cache.
		visibleFirst = mediaGrid.getFirstVisiblePosition();
		visibleLast = mediaGrid.getLastVisiblePosition();

		if(thumbnailCache != null) {
			thumbnailCache.clear();
		}
		// A new map is always made, so after this call the cache is non-null even if it was null
		// before.
		thumbnailCache = new HashMap<String, Bitmap>();

		rangeStart2 = visibleFirst;
		rangeEnd = visibleLast;
		String arg = "hello";
		loadThumbnails(arg);
	}

	public void checkWifiState() {

		//check current wifi state
		netHelper = new NetworkHelper(context);

		connectionType = netHelper.getNetworkTypeByState();
		if(connectionType == 0) {
			connectionType = netHelper.getNetworkType();
		}

		// The image dialog is shown only when something is selected, connection type is 2 and no
		// client is connected; otherwise the selection is cleared.
		if(selectedList.length() != 0 && connectionType == 2 && clientConnected == 0) {			
			showImageDialog();
		} else {
			selectedList = "";
			playPauseButton.setVisibility(View.GONE);
			closeSelectionButton.setVisibility(View.VISIBLE);
			elapsed = 0;

			clearThumbnails();

			Toast.makeText(context, "Please switch ON your WiFi connection", Toast.LENGTH_LONG).show();
		}

		//reload grid
		resetViews();
		String arg = "hello";
		loadThumbnails(arg);
	}

	public void selectAllItems() {

		AsyncTask<Void, Void, Void> selectAllItemsTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Void doInBackground(Void... voids) {

				// Selects every item; selectedList is appended to, so any earlier entries stay and
				// may appear twice.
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

				// Skips UI updates when the activity is finishing, since its views and dialog may
				// already be gone.
				if(!ShareMedia.this.isFinishing()) {
					//update selected counter
					selectedCountText.setText(selectedCount + "  Items selected");
					//dismiss progress
					bitmapView.setAnimation(null);
					errorDialog.dismiss();
				}
			}
		};

		// From Honeycomb on, plain execute runs tasks one at a time, so the thread pool lets this
		// run beside other tasks.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			selectAllItemsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
		} else {
			selectAllItemsTask.execute((Void[])null);
		}
	}

	public void showMedButton() {

		MainActivity ma = new MainActivity();
		checkNetworkStatus(context);
		if(ma.medButtonFlag == 0) {
			//show send shared media button
			MainActivity.Settings.medButton = (TextView)findViewById(R.id.MedButtonSS);
			ma.initMedButton(context, 1);
		} else {
			ma.medButtonFlag = 0;
		}
	}

	public void showToolTip3() {

		//update application launch count by using preferences
		SharedPreferences toolTipCountPref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor prefEditor = toolTipCountPref.edit();
		// The count is kept as a string preference, so it is parsed and written back as text.
		int toolTipCount = Integer.parseInt(toolTipCountPref.getString("toolTipCountPref", "0"));
		toolTipCount++;
		prefEditor.putString("toolTipCountPref", "" + toolTipCount);
		prefEditor.commit();

		// The tooltip is shown only on the first two calls, 2 seconds after the call.
		if(toolTipCount <= 2) {

			AsyncTask<Void, Void, String> actionInit = new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... arg0) {

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {			
						e.printStackTrace();
					}
					String str = "val";
					return str;
				}

				@Override
				protected void onPostExecute(String str) {

					if(!ShareMedia.this.isFinishing()) {
						showToolTip2();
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

	//------------------------ timer to load native ad ---------------------

	public class ActionTimer extends CountDownTimer {

		public ActionTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			if(!ShareMedia.this.isFinishing()) {
				loadNativeAd();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	//------------------------ timer to retry connection ---------------------

	public class RetryTimer extends CountDownTimer {

		public RetryTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			if(!ShareMedia.this.isFinishing()) {
				retryConnection(context);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	//------------------------ timer to re-enable clip navigation ---------------------

	public class FlagResetTimer extends CountDownTimer {

		public FlagResetTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			clipNavReady = 1;
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	//------------------------ timer to re-enable seeking and hide seek text ---------------------

	public class HideHintTimer extends CountDownTimer {

		public HideHintTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {		
			busyFlag = 1;
			seekLevelText.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}
	
	//------------------------ timer to hide warning text ---------------------

	public class WarningTimer extends CountDownTimer {

		public WarningTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			warningText.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}
	
	//------------------------ timer to reset the shake flag ---------------------

	public class ShakeTimer extends CountDownTimer {

		public ShakeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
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

	//----------------------------------- auto hide controlsLayout3 timer ---------------------

	public class BottomBarHideTimer extends CountDownTimer {

		public BottomBarHideTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			// While Flags.count is non-zero the volume bar stays up, and the check repeats every 4
			// seconds.
			if(Flags.count == 0) {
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
	
	/**
	 * Serves one media file: every accepted connection is handed to sendSoapAsync, and the loop
	 * runs until accept throws, e.g. when the socket is closed.
	 */
	public class DataServerTask extends AsyncTask<Object, Object, Object> {
		
		protected Void runServer(String... parameters) {
			
			String filePath;
			filePath = parameters[0];
			File mediaFile = new File(filePath);
			
			serverSocket = null;
			
			try{
				
				// Fails with IOException if serverPort is still bound, so the old socket must be
				// closed before a new clip starts.
				serverSocket = new ServerSocket(serverPort); 
				
				
			 		while (serverSocket != null) { 
					 
					acceptedSocket = serverSocket.accept();
					sendSoapAsync(acceptedSocket, filePath);
					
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
			
			// The parameters must be Strings with the file path first; other Object arrays fail
			// the cast.
			return (Void) runServer((String[])params);
			
		}
	
		@Override
		protected void onPostExecute(Object arg) {
			
			onServerDone((Void)arg);
		}
	}
	
}
