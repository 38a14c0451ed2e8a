package roid.spikesroid.tv_remote_for_toshiba;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdView;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Map;

public class ShareMedia extends Activity {
	
	public static Map<String, Bitmap> thumbnailCache;
	String currentPath;
	int currentIndex;
	ImageButton backButton;
	ImageView albumArt;
	TextView titleText, artistText;
	String[] selectedPaths;
	TextView selectedCountText;
	ImageButton dlnaButton;
	CheckBox loopCheckBox;
	View imagesTabBar, videoTabBar, audioTabBar;
	boolean[] checkedItems;
	LinearLayout controlsLayout2;
	TableRow actionRow;
	RelativeLayout browseBar;
	LinearLayout mediaTabsLayout;
	ImageButton playPauseButton, closeSelectionButton;
	Context context;
	GridView mediaGrid;
	MediaGridAdapter adapter;
	Bitmap defaultBitmap;
	ActionTimer adTimeoutTimer;
	RelativeLayout rootLayout;
	ImageView loadClipView, thumbnailView;
	RelativeLayout audioPanel;
	String[] mediaPaths;
	VideoView videoView;
	BitmapDrawable thumbnailDrawable;
	LinearLayout controlsLayout;
	VerticalSeekBar volumeSeekBar;
	int lastIndex = -1;
	int playState = 0;
	int seekPosition = 0;
	int pauseState = 0;
	int repeatCount = 0;
	int delayMs = 6000;
	String selectedList = "";
	boolean allSelected = true;
	int highlightedIndex = -1;
	int playCount = 0;
	int connectionType = 0;
	int itemCount = 0;
	int thumbSize = 0;
	int clientConnected = 0;
	protected AdView adView = null;
	int elapsed = 0;
	int mediaType = 1;
	int clickedPosition = 0;

	public class WarningTimer extends CountDownTimer{
		
		public WarningTimer(long milliInFuture, long countDownInterval) {
			super(milliInFuture, countDownInterval);
			
		}

		/**
		 * Hides the warning text once the countdown ends; ticks are ignored, only the finish
		 * matters.
		 */
		@Override
		public void onFinish() {
			
			warningText.setVisibility(LinearLayout.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
		}
		
	}

	public class ShakeTimer extends CountDownTimer{
		
		public ShakeTimer(long milliInFuture, long countDownInterval) {
			super(milliInFuture, countDownInterval);
			
		}

		/**
		 * Clears shakeFlag when the window ends, so the next shake is treated as a new one.
		 */
		@Override
		public void onFinish() {
			
			shakeFlag = 0;
			System.out.println("shakeTimerFlag EXPIRED...");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
		}
		
	}

	public class FlagResetTimer extends CountDownTimer{
		
		public FlagResetTimer(long milliInFuture, long countDownInterval) {
			super(milliInFuture, countDownInterval);
			
		}

		/**
		 * Sets clipNavReady back to 1 when the delay ends, which lets clip navigation run again.
		 */
		@Override
		public void onFinish() {
			clipNavReady = 1;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
		}
		
	}

	public class RetryTimer extends CountDownTimer{
		
		public RetryTimer(long milliInFuture, long countDownInterval) {
			super(milliInFuture, countDownInterval);				
		}

		/**
		 * Skips the retry when the activity is finishing, so a timer that outlives the screen does
		 * not reconnect after it closes.
		 */
		@Override
		public void onFinish() {
			if(!isFinishing())
				retryConnection(context);
			
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
		}
		
	}

	public class ActionTimer extends CountDownTimer{
		
		public ActionTimer(long milliInFuture, long countDownInterval) {
			super(milliInFuture, countDownInterval);				
		}

		/**
		 * Same guard as the retry timer: no ad load once the activity is finishing.
		 */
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
	 * Serves one file over a raw socket: the first param is the path of the file sent to every
	 * client that connects on serverPort.
	 */
	public class DataServerTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
	        String sourcePath = params[0];
	        File sourceFile = new File(sourcePath);  
	        serverSocket = null;
	        try {
	        	// Binding fails with an IOException if serverPort is already in use, for example
	        	// by a previous server still open; the task then logs and returns without serving.
	        	serverSocket = new ServerSocket(serverPort);
	        	// hand every accepted client the file at sourcePath
	        	while (serverSocket != null) {
	        		// accept() blocks this background thread until a client connects; the loop
	        		// only ends when accept or the socket constructor throws, so the lines after
	        		// it run only after an IOException.
	        		acceptedSocket = serverSocket.accept();
	        		sendSoapAsync(acceptedSocket,sourcePath);
	        	}
	        	System.out.println(">> Error: serverSocket was null <<");
	        } catch (IOException ex) {
	        	System.out.println("Data Server error....");    		               
	        }
	        System.out.println("Server closed gracefully....");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
		}
    }
	
	public class BottomBarHideTimer extends CountDownTimer{
		
		public BottomBarHideTimer(long milliInFuture, long countDownInterval) {
			super(milliInFuture, countDownInterval);
			
		}

		/**
		 * Hides the bottom bar only when Flags.count is 0; otherwise it starts a fresh 4 s timer,
		 * so the bar stays up for as long as the count stays non-zero.
		 */
		@Override
		public void onFinish() {
			if (Flags.count == 0) {
				// 8 is the value of View.GONE.
				controlsLayout3.setVisibility(8);
			} else {
				volumeHideTimer = new BottomBarHideTimer(4000, 1000);
				volumeHideTimer.start();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}
	
	public class OverlayHideTimer extends CountDownTimer {

		public OverlayHideTimer(long milliInFuture, long countDownInterval) {
			super(milliInFuture, countDownInterval);

		}

		/**
		 * Same rule as the bottom bar timer: while Flags.count is not 0 a new 4 s timer replaces
		 * this one instead of hiding the overlay.
		 */
		@Override
		public void onFinish() {
			if (Flags.count == 0) {
				controlsLayout.setVisibility(8);
			} else {
				hideOverlayTimer = new OverlayHideTimer(4000, 1000);
				hideOverlayTimer.start();
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}
	
	// while count is not 0 the hide timers restart instead of hiding their bars
	public static class Flags {

		public static int count;
	}

	/**
	 * Binds the tab bar, selection and action views and installs every listener. playPauseButton,
	 * closeSelectionButton, mediaGrid and the layouts it touches must already be assigned before
	 * this runs, or the setOn... calls on them throw.
	 */
	public void setupViews(){
		imagesTabBar = (View) findViewById(R.id.bar1);
		videoTabBar = (View) findViewById(R.id.bar2);
		audioTabBar = (View) findViewById(R.id.bar3);
	    ImageButton imagesTab = (ImageButton) findViewById(R.id.imagesTab);
	    ImageButton videoTab = (ImageButton) findViewById(R.id.videoTab);
	    ImageButton audioTab = (ImageButton) findViewById(R.id.audioTab);
	    loopCheckBox = (CheckBox) findViewById(R.id.allSelectCheckBox);
	    ImageButton exitMedia = (ImageButton) findViewById(R.id.exitMedia);
	    ImageButton orientBtn = (ImageButton) findViewById(R.id.orientBtn);
	    ImageButton share = (ImageButton) findViewById(R.id.shareLongClick);
	    ImageButton delete = (ImageButton) findViewById(R.id.deleteLongClick);
	    dlnaButton = (ImageButton) findViewById(R.id.dlnaLongClick);
	    selectedCountText = (TextView) findViewById(R.id.selectedCount);
	    // Starts on the images tab, matching mediaType's initial value of 1.
	    imagesTab.setBackgroundColor(Color.parseColor("#00000000"));
		imagesTab.setImageResource(R.drawable.imagetab_sel);
		videoTab.setImageResource(R.drawable.videotab);
		audioTab.setImageResource(R.drawable.audiotab);
		imagesTabBar.setVisibility(View.VISIBLE);
		imagesTabBar.setBackgroundColor(Color.parseColor("#30B9E2"));
		videoTabBar.setVisibility(View.INVISIBLE);
		audioTabBar.setVisibility(View.INVISIBLE);
		
	    exitMedia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					System.out.println("exitMedia clicked.....");
					// Only sends a command when connectionType is 2 and no client is connected;
					// any exception from the send is swallowed so the click never crashes the
					// screen.
					if(connectionType == 2 && clientConnected == 0)
						sendCommand("nothing", 2);
				}catch(Exception E){}
			}
		});
	    
	    selectedCountText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the count re-applies allSelected to the checkbox; this fires the change
				// listener only if the checked state actually changes.
				loopCheckBox.setChecked(allSelected);				
			}
		});
	    
	    
	    loopCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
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
	    
	    
	    closeSelectionButton.setOnClickListener(new View.OnClickListener() {
			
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
	    
	    share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// selectedList holds paths joined by ';'. An empty list splits into one empty
				// string, which still yields one Uri.
				selectedPaths = selectedList.split(";");
				String appName = getResources().getString(R.string.app_name);
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
	    		shareIntent.setType("*/*");
				shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "\""+appName+"\" sent app attachments");
				ArrayList<Uri> uris = new ArrayList<Uri>();
				for(String path: selectedPaths)
					uris.add(Uri.fromFile(new File(path)));
				shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
	    		// The chooser is started before the views are reset, so the selected Uris are
	    		// already in the intent when the selection is cleared.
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
					// Switching tabs only when the type changes avoids reloading the grid on a
					// repeat tap. Each tab switch follows the same order: clear the selection, set
					// mediaType, rebuild the default bitmap at thumbSize, empty the shared cache,
					// then reattach the adapter and reload.
					if(mediaType!=1){
						
						// Sized from the previous tab's itemCount before it is zeroed, so the
						// array only matches the new list once loading sets itemCount again.
						checkedItems = new boolean[itemCount];
				    	selectedList = "";
						elapsed = 0;
						mediaTabsLayout.setVisibility(LinearLayout.VISIBLE);
						browseBar.setVisibility(LinearLayout.GONE);
						mediaType = 1;
						playCount = 0;
						highlightedIndex = -1;
						defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.folder);
						// createScaledBitmap needs a positive size; thumbSize starts at 0 and must
						// be set before any tab switch.
						defaultBitmap = Bitmap.createScaledBitmap(defaultBitmap, thumbSize, thumbSize, false);
						// The cache is static and shared by all tabs, so it is emptied before
						// another media type fills it; stale thumbnails would otherwise show under
						// the wrong tab.
						if(thumbnailCache!=null)
							thumbnailCache.clear();
						itemCount = 0;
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
				// Tints the tab on press only; returning false lets the click listener still run,
				// and the click restores the transparent background.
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
					// Video and audio use different loading indicators, so loadClipView is rebound
					// on each switch to the indicator of the active tab.
					loadClipView = (ImageView)findViewById(R.id.loadClip);
					checkedItems = new boolean[itemCount];
			    	selectedList = "";
					elapsed = 0;
					playPauseButton.setVisibility(LinearLayout.GONE);
					closeSelectionButton.setVisibility(LinearLayout.VISIBLE);		    	
					mediaTabsLayout.setVisibility(LinearLayout.VISIBLE);
					browseBar.setVisibility(LinearLayout.GONE);
					mediaType = 2;
					playCount = 0;
					highlightedIndex = -1;
					defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.videodefault);
					defaultBitmap = Bitmap.createScaledBitmap(defaultBitmap, thumbSize, thumbSize, false);
					if(thumbnailCache!=null)
						thumbnailCache.clear();
					itemCount = 0;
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
					loadVideoPaths();				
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
						elapsed = 0;
						playPauseButton.setVisibility(LinearLayout.GONE);
						closeSelectionButton.setVisibility(LinearLayout.VISIBLE);
						mediaTabsLayout.setVisibility(LinearLayout.VISIBLE);
						browseBar.setVisibility(LinearLayout.GONE);
						mediaType = 3;
						playCount = 0;
						highlightedIndex = -1;
						defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.audiodefault);
						defaultBitmap = Bitmap.createScaledBitmap(defaultBitmap, thumbSize, thumbSize, false);
						if(thumbnailCache!=null)
						thumbnailCache.clear();
						itemCount = 0;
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
						loadAudioPaths();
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
				// Reread on every click so a port change in settings takes effect without
				// restarting this screen; "NULL" is the default when none is stored.
				MainActivity.Settings.allsharePort=PreferenceManager.getDefaultSharedPreferences(context).getString("allshare_port", "NULL");
				// While elapsed is 1 the grid is in selection mode and a click toggles the item
				// instead of opening it.
				if(elapsed == 1){
					toggleSelected(mediaPaths[position], position);
				}
				else{
					if(mediaType == 1){
						
						highlightItem(position);
						// "phoneMode" plays or shows media on this device; any other value sends
						// it to the remote target through checkAndStart.
						if(!MainActivity.Settings.allsharePort.equals("phoneMode"))
							checkAndStart(mediaPaths[position]);
						else
							if(MainActivity.Settings.allsharePort.equals("phoneMode")){
								System.out.println("position:"+position);
								// The viewer reads the list and position from these static
								// settings, so they are set before the intent starts.
								MainActivity.Settings.imageCount=itemCount;
								MainActivity.Settings.imagePaths=mediaPaths;
								MainActivity.Settings.imagePosition=position;
									
								Intent intent = new Intent(context,showImage.class);
								context.startActivity(intent);
							}
						
					}
					else if(mediaType == 2){
						showToolTip3();
						highlightItem(position);
						controlsLayout2.setVisibility(LinearLayout.GONE);
						rootLayout.setVisibility(LinearLayout.VISIBLE);
						currentIndex = position;
						
						if(MainActivity.Settings.allsharePort.equals("phoneMode")){
							videoView = (VideoView) findViewById(R.id.video_player_view);
							videoView.setVisibility(View.VISIBLE);
							thumbnailView = (ImageView) findViewById(R.id.videoThumbNail);
							thumbnailView.setVisibility(View.GONE);
							orientBtn.setVisibility(View.VISIBLE);
							loadClipView.setAnimation(null);
							loadClipView.setVisibility(View.INVISIBLE);
							startVideo(context,mediaPaths[position]);
						}
						else
							if(!MainActivity.Settings.allsharePort.equals("phoneMode")){
								orientBtn.setVisibility(View.GONE);
								showPlayerControls(mediaPaths[position]);			
								checkAndStart(mediaPaths[position]);
								// createVideoThumbnail can return null for a file it cannot
								// decode.
								Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(mediaPaths[position], MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
								thumbnailDrawable = new BitmapDrawable(videoThumbnail);
								videoView = (VideoView) findViewById(R.id.video_player_view);
								videoView.setVisibility(View.GONE);
								thumbnailView = (ImageView) findViewById(R.id.videoThumbNail);
								thumbnailView.setVisibility(View.VISIBLE);
								thumbnailView.setImageDrawable(thumbnailDrawable);
							}
						
						
				    	// When an ad is present it is hidden and the handler returns early, so
				    	// actionRow stays as it is; the row is hidden only when there is no ad,
				    	// after the pending ad timer is cancelled.
				    	if (adView!=null)
				    	{
				    		adView.setVisibility(View.GONE);
				    		adView.b();
				    		return;
				    	}
				    	else
				    		if(adTimeoutTimer!=null)
					    		adTimeoutTimer.cancel();
				    	actionRow.setVisibility(View.GONE);
					}
					else if(mediaType == 3){
						
						showToolTip3();
						highlightItem(position);
						controlsLayout2.setVisibility(LinearLayout.GONE);
						audioPanel.setVisibility(LinearLayout.VISIBLE);
						currentIndex = position;
						
						if(MainActivity.Settings.allsharePort.equals("phoneMode")){
							loadClipView.setVisibility(View.INVISIBLE);
							startAudio(context,mediaPaths[position]);
						}		
						else
							if(!MainActivity.Settings.allsharePort.equals("phoneMode")){
								initControls(mediaPaths[position]);			
								checkAndStart(mediaPaths[position]);
							}
						
				    	if (adView!=null)
				    	{
				    		adView.setVisibility(View.GONE);
				    		adView.b();
				    		return;
				    	}
				    	else
				    		if(adTimeoutTimer!=null)
					    		adTimeoutTimer.cancel();
				    	actionRow.setVisibility(View.GONE);
					}
						
					
				}			
			}

			
		});
	    
	    mediaGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				
				// A long press only enters selection mode; in selection mode it is consumed and
				// does nothing.
				if(elapsed != 1){
					selectItem(position);
				}
				// Returning true consumes the long press so no item click follows it.
				return true;
			}
		});
	    
	    mediaGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            	// Thumbnails for visible cells are refreshed only once scrolling stops, not on
            	// every scroll frame.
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

	
	
	
	
}
