package roid.spikesroid.tv_remote_for_toshiba;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.util.Map;

public class ShareMedia extends Activity {
	public static Map<String, Bitmap> thumbnailCache;
	String currentFile;
	Animation rotateAnimation;
	ImageButton actionBtn;
	String[] selectedPaths;
	ImageView bitmapView;
	TextView countView;
	TextView countdownText;
	TextView currentImageNameText;
	Dialog imageDialog;
	ImageButton controlsBtn;
	ImageButton closeSelection;
	Context context;
	RelativeLayout rootLayout;
	ImageButton volumeBtn;
	TextView seekTxt;
	String transportState;
	String[] positionInfo;
	TextView warningTxt;
	ImageView thumbnailView;
	ImageButton btnPlay;
	TextView volumeLevelText;
	String[] mediaPaths;
	VideoView videoView;
	SeekBar seekbar;
	BitmapDrawable thumbnailDrawable;
	TextView songTotalDurationLabel;
	TextView songCurrentDurationLabel;
	LinearLayout controlsLayout3;
	VerticalSeekBar VerticalSeekBar2;
	long duration;
	int selectedItem = -1;
	int counter = 0;
	int seekCount = 0;
	int volumeProgress = 0;
	BottomBarHideTimer volumeHideTimer = null;
	ScanTimer slideshowTimer = null;
	int maxVolume = 0;
	int pendingImageIndex = 0;
	String selectedList = "";
	int connectionType = 0;
	int thumbSize = 0;
	int clientConnected = 0;
	int slideshowPosition = 0;
	OutputStream os = null;
	int clickedPosition = 0;
	int currentVolume = 0;
	long clipLengthMs = 0L;
	int controlsMode = 1;
	int clipNavigationEnabled = 1;
	int btnselect = 1;

	@SuppressWarnings("deprecation")
	public void showPlayerControls(String path) {
		LinearLayout media_player_bg = (LinearLayout) findViewById(R.id.player_footer_bg);
		RelativeLayout slide_player_bg = (RelativeLayout) findViewById(R.id.upperVideoPanel);
		slide_player_bg.setVisibility(View.VISIBLE);
		  Animation sleAnim = (new AnimationUtils()).loadAnimation(context, R.anim.slide_down_slow); 
		  slide_player_bg.startAnimation(sleAnim);         
		  media_player_bg.setVisibility(View.VISIBLE);
		  Animation ubAnim = 	(new AnimationUtils()).loadAnimation(context, R.anim.slide_up_slow); 
		  media_player_bg.startAnimation(ubAnim);  
		volumeLevelText = (TextView) findViewById(R.id.volumeLevelText);
		Button savebtn = (Button) findViewById(R.id.savebtn);
		btnPlay = (ImageButton) findViewById(R.id.btnPlay);
		volumeBtn = (ImageButton) findViewById(R.id.volumeBtn);
		seekTxt = (TextView) findViewById(R.id.seekLevelText);
		warningTxt = (TextView) findViewById(R.id.warningText);
		ImageButton orientBtn = (ImageButton) findViewById(R.id.orientBtn);
		TextView mediaName = (TextView) findViewById(R.id.mediaName);
		ImageButton btnForward = (ImageButton) findViewById(R.id.btnForward);
		ImageButton btnBackward = (ImageButton) findViewById(R.id.btnBackward);
		ImageButton btnNext = (ImageButton) findViewById(R.id.btnNext);
		ImageButton btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
		songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
		songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		videoView = (VideoView) findViewById(R.id.video_player_view);
		VerticalSeekBar2 = (VerticalSeekBar) findViewById(R.id.VerticalSeekBar);
		controlsLayout3 = (LinearLayout) findViewById(R.id.vbar);
		sendVolumeCommand(2, null, 0);
		controlsMode = 1;
		updateControls(0);
		
		btnPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {
					sendTransportCommand(1, null, 0);
				} catch (Exception e) {
				}
			}
		});
		btnForward.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {
					// btnselect must be 1 for a seek to be sent; HideHintTimer sets it back to 1.
					// Otherwise a warning is shown briefly.
					if (btnselect == 1) {
						sendTransportCommand(4, "00:03:00", 1);
					} else {
						seekTxt.setVisibility(View.GONE);
						warningTxt.setVisibility(View.VISIBLE);
						WarningTimer warningTimer = new WarningTimer(1000, 1000);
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
					if (btnselect == 1) {
						sendTransportCommand(4, "00:02:00", 2);
					} else {
						seekTxt.setVisibility(View.GONE);
						warningTxt.setVisibility(View.VISIBLE);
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
					if (clipNavigationEnabled == 1) {
						// Clearing the flag blocks repeated taps; FlagResetTimer sets it back to 1
						// after 3 seconds.
						clipNavigationEnabled = 0;
						FlagResetTimer flagResetTimer = new FlagResetTimer(3000, 1000);
						flagResetTimer.start();
						long clipTicks=0;
						String playerState=transportState;
						// This reads the seconds field after the last colon of the reported
						// position. For example, "00:01:07" gives 7. A time with no colon leaves
						// clipTicks at 0.
						String clipTime = positionInfo[0];
						if (clipTime.lastIndexOf(":") != -1) {
							clipTicks = Integer.parseInt(clipTime.substring(
									clipTime.lastIndexOf(":") + 1,
									clipTime.length()));
						}
						// Moving to another clip is allowed only when the player is stopped, or
						// when it is not transitioning and at least 3 seconds have played.
						if ((!playerState.equals("transitioning") && (clipTicks >= 3))
								|| playerState.equals("stopped")) {
							clickedPosition = clickedPosition - 1;
							// Stepping back past the first clip leaves the index at 0 instead of
							// -1.
							if (clickedPosition != -1) {
								
								highlightItem(clickedPosition);
								
								// The open stream and server sockets are closed before the next
								// file is served, so only one file is on offer at a time.
								os.close();
							   closeServerSockets();
								seekbar.setProgress(0);
								songCurrentDurationLabel.setText("00:00 / ");
								songTotalDurationLabel.setText("00:00");
								checkAndStart(mediaPaths[clickedPosition]);
								
								 Bitmap thumb;
      							thumb= ThumbnailUtils.createVideoThumbnail(mediaPaths[clickedPosition],
									2);
      								thumbnailDrawable = new BitmapDrawable(thumb);
								thumbnailView.setImageDrawable(thumbnailDrawable);
							
							} else {
								clickedPosition = 0;
							}
						} else {
							// When the move is refused, the flag is re-enabled at once and the
							// pending reset is cancelled, so the next tap is not blocked.
							clipNavigationEnabled = 1;
							flagResetTimer.cancel();
							seekTxt.setVisibility(View.GONE);
							warningTxt.setVisibility(View.VISIBLE);
							WarningTimer warningTimer = new WarningTimer(2000, 1000);
							warningTimer.cancel();
							warningTimer.start();
						}
					} else {
						seekTxt.setVisibility(View.GONE);
						warningTxt.setVisibility(View.VISIBLE);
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
					if (clipNavigationEnabled == 1) {
						clipNavigationEnabled =0;
						FlagResetTimer flagResetTimer = new FlagResetTimer(3000, 1000);
						flagResetTimer.start();
						long clipTicks=0;
						String playerState=transportState;
						String clipTime = positionInfo[0];
						if (clipTime.lastIndexOf(":") != -1) {
							clipTicks = Integer.parseInt(clipTime.substring(
									clipTime.lastIndexOf(":") + 1,
									clipTime.length()));
						}
						if ((!playerState.equals("transitioning") && (clipTicks >= 3))
								|| playerState.equals("stopped")) {
							clickedPosition = clickedPosition + 1;
							// Stepping forward past the last clip clamps the index to the final
							// entry.
							if (clickedPosition < mediaPaths.length) {
								
								highlightItem(clickedPosition);
								
								os.close();
							    closeServerSockets();
								
								seekbar.setProgress(0);
								songCurrentDurationLabel.setText("00:00 / ");
								songTotalDurationLabel.setText("00:00");
								checkAndStart(mediaPaths[clickedPosition]);
								  Bitmap thumb;
        							 thumb= ThumbnailUtils.createVideoThumbnail(mediaPaths[clickedPosition],
                    							2);
          								thumbnailDrawable = new BitmapDrawable(thumb);
                							thumbnailView.setImageDrawable(thumbnailDrawable);
							
							} else {
								// This keeps clickedPosition a valid index for mediaPaths.
								clickedPosition = mediaPaths.length - 1;
							}
						} else {
							clipNavigationEnabled = 1;
							flagResetTimer.cancel();
							seekTxt.setVisibility(View.GONE);
							warningTxt.setVisibility(View.VISIBLE);
							WarningTimer warningTimer = new WarningTimer(2000, 1000);
							warningTimer.cancel();
							warningTimer.start();
						}
					} else {
						seekTxt.setVisibility(View.GONE);
						warningTxt.setVisibility(View.VISIBLE);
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
				// This toggles the volume bar. Hiding it also cancels any pending auto-hide timer.
				if (controlsLayout3.getVisibility() == View.GONE) {
					controlsLayout3.setVisibility(View.VISIBLE);
					controlsLayout3.bringToFront();
					
					sendVolumeCommand(2, null, 0);
					
				} else if (controlsLayout3.getVisibility() == View.VISIBLE) {
					controlsLayout3.setVisibility(View.GONE);
					if (volumeHideTimer != null) {
						volumeHideTimer.cancel();
					}
				}
			}
		});
		
		VerticalSeekBar2
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						volumeProgress = progress;
						// scale the bar's percentage to the device's volume range
						currentVolume = Math.round(maxVolume * volumeProgress / 100.0F);
						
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
						// The volume is sent only when the drag ends, not on every progress
						// change.
						sendVolumeCommand(3, null, 0);
					}

				});
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress2,
					boolean fromUser) {
				if (seekBar.isPressed()) {
					// The int cast applies to clipLengthMs before the multiply, so the target is
					// computed in int milliseconds. For example, clipLengthMs 90000 at progress 50
					// gives 45000 ms, which is 00:00:45.
					int myProgress2 =(int) clipLengthMs
							* progress2 / 100;
					
					  long seconds = myProgress2 / 1000 % 60; long minutes =
					  myProgress2 / (60 * 1000) % 60; long hours = myProgress2
					  / (60 * 60 * 1000) % 24; String productivityHours =
					  String.format("%02d:%02d:%02d", hours, minutes, seconds); String
					  time[] = productivityHours.split(":"); if(Integer.parseInt(time[0])==0)
					  seekTxt.setText(time[1] + ":" + time[2]); else
					  
					  seekTxt.setText(productivityHours);
					 
					
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				seekTxt.setVisibility(View.VISIBLE);
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				seekTxt.setVisibility(View.GONE);
				// This is the same percentage-to-time mapping as the drag hint, so the seek target
				// matches the last value shown.
				int myProgress2 = (int) clipLengthMs
                        * seekBar.getProgress() / 100;
				
				  long seconds = myProgress2 / 1000 % 60; long minutes =
				  myProgress2 / (60 * 1000) % 60; long hours = myProgress2 / (60
				  * 60 * 1000) % 24; String productivityHours =
				  String.format("%02d:%02d:%02d", hours, minutes, seconds);
				 
				 // The seek is sent as an absolute hh:mm:ss target. Hours are taken modulo 24, so
				 // clips of a day or more wrap.
				 sendTransportCommand(4,productivityHours,0);
			}
		});
	}
	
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
		rotateAnimation = new AnimationUtils().loadAnimation(context,
				R.anim.slide_from_left_to_right_1);
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				// A cache miss decodes the file and scales it to a thumbSize square before it is
				// shown.
				Bitmap bitmap = thumbnailCache.get(currentFile);
				if (bitmap == null)
					bitmap = ThumbnailUtils.extractThumbnail(
							BitmapFactory.decodeFile(currentFile), thumbSize,
							thumbSize);
				bitmapView.setImageBitmap(bitmap);
				bitmapView.startAnimation(new AnimationUtils().loadAnimation(
						context, R.anim.slide_from_left_to_right));

			}

			public void onAnimationRepeat(Animation animation) {
				System.out.println("ON REPEAT ANIMATION");
			}

			public void onAnimationStart(Animation animation) {
			}
		});
		// The selection is a ';'-separated path list. It is split into selectedPaths and then
		// cleared so the next selection starts empty.
		selectedPaths = selectedList.split(";");
		selectedList = "";
		controlsBtn.setVisibility(View.GONE);
		closeSelection.setVisibility(View.VISIBLE);
		slideshowTimer = new ScanTimer(1L, 2L);
		slideshowTimer.start();
		slideshowPosition = 0;
		exitBtn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					exitBtn.setBackgroundColor(Color.parseColor("#77BFBFBF"));
				// Returning false leaves the touch unconsumed, so the click listener below still
				// runs.
				return false;
			}
		});
		exitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Both exit paths stop the slideshow timer, reset the selection state and clear
				// thumbnails before dismissing the dialog.
				if (slideshowTimer != null)
					slideshowTimer.cancel();
				selectedList = "";
				pendingImageIndex = 0;
				clearThumbnails();
				// "nothing" is sent only for connectionType 2 when no client has connected.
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
				// Every key event is consumed, so only an up-event of Back closes the dialog.
				return true;
			}
		});
		imageDialog.show();
	}

	/*-------------------------- WARNING CLASS ------------------------------------------*/

	public class WarningTimer extends CountDownTimer {
		public WarningTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			warningTxt.setVisibility(View.GONE);
		}

		public void onTick(long millisUntilFinished) {
		}
	}

	/*-------------------------- SEEK HINT HIDE CLASS ------------------------------------------*/

	public class HideHintTimer extends CountDownTimer {
		public HideHintTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * This re-enables the forward and back seek buttons and hides the seek hint.
		 */
		public void onFinish() {
			btnselect = 1;
			seekTxt.setVisibility(View.GONE);
		}

		public void onTick(long millisUntilFinished) {
		}
	}

	/*-------------------------- CLIP NAVIGATION RESET CLASS ------------------------------------------*/

	public class FlagResetTimer extends CountDownTimer {
		public FlagResetTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			// This lifts the 3-second block set by the previous and next handlers.
			clipNavigationEnabled = 1;
		}

		public void onTick(long millisUntilFinished) {
		}
	}

	/*-------------------------- RETRY QUEUE CLASS ------------------------------------------*/

	public class RetryTimer extends CountDownTimer {
		public RetryTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			// This skips reconnecting once the activity is finishing.
			if (!isFinishing()) {
				ReconnectToServer(context);
			}
		}

		public void onTick(long millisUntilFinished) {
		}
	}

	public class DelayedTaskTimer extends CountDownTimer {
		public DelayedTaskTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			// The delayed task does not run on an activity that is finishing.
			if (!isFinishing()) {
				runDelayedTask();
			}
		}

		public void onTick(long millisUntilFinished) {
		}
	}

	// Accepts clients on the server port and hands each connection the given file path.
	public class DataServerTask extends AsyncTask {
		protected Void runServer(String strings[]) {
			String uri = strings[0];
			new File(uri);
			serverSocket = null;
			try {
				serverSocket = new ServerSocket(serverPort);
				// accept() blocks until a client connects, and each connection is handed the same
				// path. The loop ends only when an IOException is thrown, for example when the
				// socket is closed elsewhere.
				while (serverSocket != null) {
					acceptedSocket = serverSocket.accept();
                   sendSoapAsync(acceptedSocket,uri);
				}
				System.out.println(">> Error: serverSocket was null <<");
			} catch (IOException e) {
				System.out.println("Data Server error....");
			}
			System.out.println("Server closed gracefully....");
			return null;
		}

		protected void onServerDone(Void void3) {
		}

		@Override
		protected Object doInBackground(Object... params) {
			return runServer((String[])params);
			
		}

		@Override
		protected void onPostExecute(Object result) {
			onServerDone((Void)result);
			
		}
	}

	/*-------------------------- CONTROLS BAR HIDE CLASS ------------------------------------------*/

	public class BottomBarHideTimer extends CountDownTimer {
		public BottomBarHideTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * While Flags.count is nonzero the bar stays visible, and a new 4-second timer is
		 * scheduled to check again.
		 */
		public void onFinish() {
			if (Flags.count == 0)
				controlsLayout3.setVisibility(View.GONE);
			else {
				volumeHideTimer = new BottomBarHideTimer(4000, 1000);
				volumeHideTimer.start();
			}
		}

		public void onTick(long millisUntilFinished) {
		}
	}

	public static class Flags {
		public static int count;
	}

}
