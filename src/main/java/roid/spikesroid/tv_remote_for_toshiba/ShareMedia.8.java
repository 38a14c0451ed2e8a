package roid.spikesroid.tv_remote_for_toshiba;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.ThumbnailUtils;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import java.util.Map;

public class ShareMedia extends Activity
{

	RelativeLayout rootLayout;
	Context context;
	int maxVolume;
	AudioManager audioManager;
	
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
			// When the timer ends, clip navigation is re-enabled by setting the flag back to 1.
			clipNavReady = 1;
		}

		@Override
		public void onTick(long millisUntilFinished) 
		{
		}
		
	}
	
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
			// The tip dialog is skipped once the activity is finishing, since showing a dialog on
			// a finishing activity can fail.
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
	
	//Player elements starts ----------- >>>
	
	TextView durationView,currentDurationLabel2;
	TextView infoView;
	LinearLayout controlsLayout3;
	VerticalSeekBar volumeSeekBar;
	long duration,currentPosition;
	String currentTitle,currentPath,deviceName;
	
	int autoAdvance = 0;
	SeekBar seekBar;
	VideoView videoView;
	
	ImageButton playButton;
	int progressFlag = 0;
	Handler handler2 = new Handler();
	BottomBarHideTimer volumeHideTimer = null;
	long skipStepMs = 15000;
	int orientationMode = 0;
	  
	public void bindPlayerControls()
	{
		
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
		final Editor editor = preferences.edit();
		final LinearLayout playerFooter = (LinearLayout) findViewById(R.id.player_footer_bg);
		final TextView volumeLevelText = (TextView) findViewById(R.id.volumeLevelText);
		Button nextBtn = (Button) findViewById(R.id.savebtn);
		playButton = (ImageButton) findViewById(R.id.btnPlay);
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
		currentDurationLabel2 = (TextView) findViewById(R.id.songCurrentDurationLabel);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		videoView = (VideoView) findViewById(R.id.video_player_view);
		volumeSeekBar = (VerticalSeekBar) findViewById(R.id.VerticalSeekBar);
		controlsLayout3 = (LinearLayout) findViewById(R.id.vbar); 
		
		
		videoView.setOnTouchListener(new OnTouchListener()
		{
			 
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
			
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						// Each touch down toggles the chrome: state 0 hides the footer, header and
						// volume panel, and state 1 slides the footer and header back in.
						// Returning true consumes the touch.
						if(progressFlag == 0)
						{	
							progressFlag = 1;
							playerFooter.setVisibility(View.INVISIBLE);
							headerLayout.setVisibility(View.INVISIBLE);
								if(controlsLayout3.getVisibility() == View.VISIBLE)
								{
									controlsLayout3.setVisibility(View.INVISIBLE);
									
								}
							
						}
						else if(progressFlag == 1)
						{
							progressFlag = 0;
							playerFooter.setVisibility(View.VISIBLE);
							playerFooter.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_up_slow));
							headerLayout.setVisibility(View.VISIBLE);
							headerLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_down_slow));
						}
					}
				
				return true;
			}
		});
		
		videoView.setOnPreparedListener(new OnPreparedListener() 
        {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) 
            {
           if(videoView != null)
           {
             // The thumbnail set as the background when playback stopped is cleared here, or it
             // would cover the video.
             videoView.setBackgroundDrawable(null);
             
             if(playerFooter.getVisibility() == View.INVISIBLE)
             {	
            	 playerFooter.setVisibility(View.VISIBLE);
            	 name.setVisibility(View.VISIBLE);
            	 volumeBtn.setVisibility(View.VISIBLE);
             }
             
             videoView.start();
             
             playButton.setImageResource(R.drawable.btn_pause);
             // The position display is refreshed first, then progress polling is queued.
             refreshVideoPosition(videoView);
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
				
				// The flag marks that playback was stopped, so the play button must reload
				// currentPath instead of calling start on a released player.
				autoAdvance = 1;
				videoView.stopPlayback();
				playButton.setImageResource(R.drawable.btn_play);
				videoView.setBackgroundDrawable(thumbnailDrawable);
				
				currentDurationLabel2.setText(currentTitle);
				currentDurationLabel2.setText("00:00" + " / ");
				seekBar.setProgress(0);
				
				// The stored value is a string; one that does not parse as an integer throws
				// NumberFormatException inside the completion callback. Values 1 to 4 pick the
				// behaviour after a clip ends, and any other value acts like 1.
				int videoQueueShuffleVal = Integer.parseInt(preferences.getString("videoQueueShufflePref", "1"));
				System.out.println("videoQueueShuffleVal:" + videoQueueShuffleVal);
				 
				if(videoQueueShuffleVal == 1)
				{ 
				//Do nothing	
				}
				else if(videoQueueShuffleVal == 2)//Single repeat 
				{
					// Single repeat clears the flag and reloads the same path; the prepared
					// listener then starts it again.
					autoAdvance = 0;
					videoView.setVideoPath(currentPath);
				}
				else if(videoQueueShuffleVal == 3)//List repeat off 
				{
					// In list-repeat-off mode, playback stops after the last index instead of
					// wrapping round.
					if(currentIndex == itemCount - 1 )
					{
					//last item: stop here
					}
					else
					{
						playNext();
					}
					
				}
				else if(videoQueueShuffleVal == 4)//List repeat on 
				{
					playNext();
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
			
				if(controlsLayout3.getVisibility() == View.GONE)
				{  
					controlsLayout3.setVisibility(View.VISIBLE);
					controlsLayout3.bringToFront();
					
					// This is the inverse of the volume bar's mapping, so opening the panel shows
					// the current stream volume as a percent; maxVolume must be nonzero here or
					// the division yields NaN or infinity.
					int volumeProgress = (int)Math.round (((float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float)maxVolume) * 100);
					volumeSeekBar.setProgressAndThumb(volumeProgress);
					volumeHideTimer = new BottomBarHideTimer(4000,1000);
					volumeHideTimer.start(); 
					
				}
				else if(controlsLayout3.getVisibility() == View.VISIBLE)
				{
					controlsLayout3.setVisibility(View.GONE);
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
				// The volume bar is a 0 to 100 percent scale mapped onto the stream's own range;
				// with maxVolume 15, a progress of 50 gives round(7.5) = 8.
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
				// duration is cast to int before the multiply, so a duration above about 21.4
				// million ms (roughly six hours) times a progress of 100 overflows int; the bar
				// runs 0 to 100, so 50 on a 600000 ms clip seeks to 300000.
				int dur = ((int)duration * seekBar.getProgress())/ 100;
				videoView.seekTo(dur);
			    postDelayedTask(1);
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) 
			{
			   // Progress polling is halted while dragging so the updater does not move the thumb
			   // under the finger; it is re-posted on release.
			   handler2.removeCallbacks(videoProgressUpdater);
			}

			public void onProgressChanged(SeekBar seekBar, final int progresscount,
					boolean fromUser) 
			{
				if (seekBar.isPressed()) 
				{
					// This is the same percent-to-milliseconds mapping as on release, applied only
					// while the bar is pressed, so setProgress calls from code do not trigger a
					// seek here.
					int dur = ((int)duration * seekBar.getProgress())/ 100;
					videoView.seekTo(dur);
					seekHandler.post(new Runnable() 
					{
						public void run() 
						{
							
							currentPosition = formatVideoPosition(videoView);
							currentDurationLabel2.setText(deviceName+ " / ");
							// The outer seekBar parameter shadows the field, so the field is named
							// through ShareMedia.this.
							ShareMedia.this.seekBar.setProgress(progresscount);
						}
					});
				}
			}
		});
		
		
				
				playButton.setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						if (videoView.isPlaying()) 
						{
							playButton.setImageResource(R.drawable.btn_play);
							videoView.pause();
						} 
						else 
						{
							if(autoAdvance != 1)
							{
								playButton.setImageResource(R.drawable.btn_pause);
								videoView.start();		
								postDelayedTask(1);
							}
							else
							{
								autoAdvance = 0;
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
					
						
						// Skipping forward by skipStepMs is only allowed when more than that
						// remains; otherwise the seek goes to 2000 ms before the end so it does
						// not land past the clip.
						if (((duration - currentPosition) > skipStepMs)) 
						{
							
							iforwardPosition = (int) (currentPosition + skipStepMs);
						} 
						else 
						{
							// For a clip shorter than 2000 ms this gives a negative position.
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
						// Skipping back clamps to 0, so a position of 9000 ms with a 15000 ms step
						// seeks to the start.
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
						playNext();
				}
				});
				
				btnPrevious.setOnClickListener(new View.OnClickListener() 
				 {
				
				
					public void onClick(View v) 
					{						
						// Stepping back from index 0 wraps to the last item. When itemCount is 0
						// the index becomes -1 again, and the guard below skips the reload.
						currentIndex = currentIndex - 1;
						if (currentIndex == -1) 
						{
							currentIndex = itemCount - 1; 
						}
						
						if(currentIndex != -1)
						{
							videoView.stopPlayback();
							playButton.setImageResource(R.drawable.btn_play);
							videoView.setBackgroundDrawable(thumbnailDrawable);
							currentDurationLabel2.setText(currentTitle);
							currentDurationLabel2.setText("00:00" + " / ");
							seekBar.setProgress(0);
							autoAdvance = 0;
							
							// currentPath is reassigned before setVideoInfo so the title and
							// thumbnail match the new item.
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
					    int queueShuffleVal = Integer.parseInt(preferences.getString("videoQueueShufflePref", "1"));
						
						// The mode cycles 1, 2, 3, 4 and back to 1; resetting to 0 before the
						// increment gives the wrap from 4.
						if(queueShuffleVal == 4)
						{
							queueShuffleVal = 0;	
						}
						
						queueShuffleVal++;
						
						if(queueShuffleVal == 1)
						{
							shuffleBtn.setImageResource(R.drawable.default_icon);
						    Toast.makeText(context,getResources().getString(R.string.suffle1),1).show();	
						}
						else if(queueShuffleVal == 2)
						{
							shuffleBtn.setImageResource(R.drawable.single_repeat);
						    Toast.makeText(context,getResources().getString(R.string.suffle2),1).show();	
						}
						else if(queueShuffleVal == 3)//List repeat off 
						{
							shuffleBtn.setImageResource(R.drawable.list_repeat_off);
						    Toast.makeText(context,getResources().getString(R.string.suffle3),1).show();	
						}
						else if(queueShuffleVal == 4)// List repeat on
						{
							shuffleBtn.setImageResource(R.drawable.list_repeat_on);
						    Toast.makeText(context,getResources().getString(R.string.suffle4),1).show();	
						}
						
						// The mode is stored as a string because the completion listener reads it
						// back with getString and parses it.
						editor.putString("videoQueueShufflePref", ""+queueShuffleVal);
						editor.commit();	
						
						}
				});		
		
	}
	
	public class BottomBarHideTimer extends CountDownTimer
	{

		public BottomBarHideTimer(long millisInFuture,long countDownInterval) 
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() 
		{
			// While Flags.count is nonzero the volume panel stays up, and a fresh 4 second timer
			// is chained to check again.
			if(Flags.count == 0)
			{	
			controlsLayout3.setVisibility(View.GONE);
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
	
	//------------< Player elements ends  
	
	String selectedList = "";
	boolean[] checkedItems;
	
	LinearLayout mediaTabsLayout;
	LinearLayout footerLayout;
	RelativeLayout browseBar;
	TextView selectedCountText;
	
	
	ImageButton closeSelectionButton,dlnaButton;
	View adContainerView,adLoadingView,adPlaceholderView;
	
	String[] mediaPaths;
	int itemCount, currentIndex;
	
	int selectedCount = 0;
	int elapsed = 0;
    int mediaType = 1; //Video
	
	BitmapDrawable thumbnailDrawable;
	FileListAdapter adapter;
	
	 
	public static Map<String, Bitmap> thumbnailCache;
	int highlightedIndex = -1;
    Bitmap highlightedBitmap = null;
   
public void selectItem(int itemIndex)
{
	
	 // The array is rebuilt on every call, so only the newest index stays checked, while
	 // selectedCount and selectedList keep accumulating. Calling this twice on one index counts it
	 // twice and appends the path twice.
	 checkedItems = new boolean[itemCount]; //reinitialize 
	 checkedItems[itemIndex] = true;
	 
	 selectedCount++;
	 
	footerLayout.setBackgroundColor(Color.parseColor("#404040"));
	selectedCountText.setText(selectedCount+"  Items selected");
	elapsed = 1;
	
	if(mediaType == 1)
	{
		closeSelectionButton.setVisibility(View.GONE);
		dlnaButton.setVisibility(View.VISIBLE);
	}
	
	
	// Paths are joined with a trailing ';' after each one, for example "a.mp4;b.mp4;".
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
	adContainerView.setVisibility(View.INVISIBLE);
	adLoadingView.setVisibility(View.INVISIBLE);
	adPlaceholderView.setVisibility(View.INVISIBLE);
	
	// The bitmap held for the highlighted row is put back into the shared cache under that row's
	// path before the list redraws.
	if(highlightedIndex != -1)
	{
		thumbnailCache.put(mediaPaths[highlightedIndex], highlightedBitmap);
	}
	
	   // The adapter refresh is posted to the UI thread so this method can be called from other
	   // threads.
	   runOnUiThread(new Runnable() 
	    	{
	    		@Override
	            public void run()
	            {
	            	adapter.notifyDataSetChanged();
	            }
	    	});
	
	
}  
	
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
			// Flags.count is 0, and is otherwise re-armed for another 4 seconds.
			if(Flags.count == 0)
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
	
	public static class Flags 
	{
		 public static int count;
		
	}
	
	public void showTipDialog(Context context)
    {    
        final Context ctx = context;
		   
        	    final Dialog dialog = new Dialog(ctx);
    	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	        dialog.setContentView(R.layout.device_btn_tip_dialog);
    	        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    	        
    	        final LinearLayout tip = (LinearLayout) dialog.findViewById(R.id.tableRow222);
    		    final RelativeLayout ad = (RelativeLayout) dialog.findViewById(R.id.tip1);
    		    final Button hide = (Button) dialog.findViewById(R.id.bottomTransBtn);
    		    hide.setOnClickListener(new OnClickListener() 
	        	        {
	        				public void onClick(View v) 
	        				{
	        					hideTip(ad,dialog,tip);
	        				}
	        			});
    		    
		        ad.setOnClickListener(new OnClickListener() 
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
        			
        			// The dialog window is sized to the full display so its transparent background
        			// covers the screen.
        			lp.width = display.getWidth();
        			lp.height = display.getHeight();
        			 
        			 dialog.getWindow().setAttributes(lp);
                    
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
                    {
        	        	 
        	            @Override
        	            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) 
        	            {
        	                // Every key is consumed; Back only loads the ad and dismisses on key
        	                // up, so the down and up events do not both act.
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
	
	public void setVideoInfo(Context context,String currentPath)
	{                       
			String name;
			
			// The name shown is the part after the last '/', so "/sdcard/a.mp4" gives "a.mp4"; a
			// path with no '/' is shown as is.
			if(currentPath.lastIndexOf("/")!=-1)
			name = currentPath.substring(currentPath.lastIndexOf("/")+1,currentPath.length());
			else
			name = currentPath;
			
			infoView.setText(name); 
			
			// The mini thumbnail becomes the placeholder background shown while the player is
			// stopped.
			Bitmap thumb = ThumbnailUtils.createVideoThumbnail(currentPath,MediaStore.Video.Thumbnails.MINI_KIND);
			thumbnailDrawable = new BitmapDrawable(thumb);
			
	 }
	
	Handler seekHandler = new Handler();

}
