package roid.spikesroid.tv_remote_for_toshiba;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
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
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

public class ShareMedia extends Activity {

	int mode = 0;
	boolean[] checkedItems;
	int selectedIndex = -1;
	int counter = 0;
	int counter2 = 0;
	int autoAdvance = 0;
	
	Handler handler2 = new Handler();
	
	RelativeLayout rootLayout;
	VideoView videoView;
	ImageButton backButton;
	ImageView bitmapView;
	
	Context context;
	
    Animation rotateAnimation;
    TextView currentImageNameText;
    
    BottomBarHideTimer volumeHideTimer = null;
    OverlayHideTimer hideOverlayTimer = null;
    
    SeekBar seekBar;
    TextView seekLevelText;
    LinearLayout controlsLayout;
    LinearLayout controlsLayout3;
    ScanTimer slideshowTimer = null;
    String currentFile;
    int delayMs = 6000;
    TextView countdownText;
    Dialog imageDialog;
    int pendingImageIndex = 0;
    TextView countView;			// Display current displayed image #
    String selectedList = "";
    
    public static Map<String, Bitmap> thumbnailCache;
    String[] mediaPaths;
    int serverPort = 10043;
    int connectionType = 0;
    ServerSocket serverSocket = null;
    Socket acceptedSocket = null;
    String[] selectedPaths;
    
    int itemCount = 0;		// number of items in the media list
    int thumbSize = 0;		// thumbnail width/height in pixels
    Bitmap defaultBitmap;
    int clientConnected = 0;
    int errorFlag = 0;
    int shakeFlag = 0;
    int elapsed = 0;
    
    public static class Flags {
	  	public static int count;
	  }
    int mediaType = 1;		// image=1; video=2; audio=3
    int clipNavReady = 1;
    int busyFlag = 1;
    
    
    
    
    //*****  Image Selection Grid Adapter *************************************

    public class MediaGridAdapter extends BaseAdapter {
    	
    	private LayoutInflater mInflater = (LayoutInflater) ShareMedia.this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    	int imgLayout;
    	int mType;
    	public MediaGridAdapter(int myImgLayout, int myType){
    		imgLayout = myImgLayout;
    		mType = myType;
    	}
    	
    	@Override
        public int getCount() {
    		
            // itemCount must not exceed the length of mediaPaths, since getView indexes that array
            // by position.
            return itemCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {	
			
			ImageRowHolder holder;
			// Views are recycled, so every field set below must be set on both branches of each
			// check; the play icon and audio title are only ever made visible here, so a recycled
			// view can keep showing them for a row that should not.
			if (convertView == null) {
                holder = new ImageRowHolder();                                    
                convertView = mInflater.inflate(imgLayout, null);
                holder.imageView = (ImageView)convertView.findViewById(R.id.thumbImage);
                holder.selectView = (ImageView)convertView.findViewById(R.id.selection);
                
                holder.vidImageView = (ImageView)convertView.findViewById(R.id.vidPlay);
				holder.audioTitle = (TextView)convertView.findViewById(R.id.audioSongName);

                convertView.setTag(holder);
			} 
			else {
                holder = (ImageRowHolder) convertView.getTag();
            }
			
			// The thumbnail view's id is overwritten with the row position, so after this call it
			// no longer matches R.id.thumbImage and later lookups must go through the holder.
			holder.imageView.setId(position);

					
			if(mediaPaths != null) {
				String key = mediaPaths[position];			// current MediaPath
				// Thumbnails are looked up by the full media path, so the cache key must match the
				// entry in mediaPaths exactly; a miss falls back to defaultBitmap until a
				// thumbnail is stored under that path.
				Bitmap tBitmap = thumbnailCache.get(key);	// get cached thumbnail
			 	if(tBitmap != null) {						// null means not in thumbnailCache yet
			 		holder.imageView.setImageBitmap(tBitmap);	// so use the thumbnail
			 		if(mediaType == 2)			            // show PLAY icon if mediaOption is VIDEO
						holder.vidImageView.setVisibility(View.VISIBLE);
			 	}
			 	else {										// otherwise use default thumbnail
			 		holder.imageView.setImageBitmap(defaultBitmap);
			 	}
			 	
			 	if(mediaType == 3) 							// AUDIO option, so display the name
			 	{	
			 		String imgPath = mediaPaths[position];
			 		//*** obtain shortened media name to be displayed ****
			         String imgFileName = null;
			 	    if (imgPath.lastIndexOf("/")!=-1){
			 	    	// Keeps only the text after the last slash, e.g. "/sdcard/Music/song.mp3"
			 	    	// gives "song.mp3"; a path ending in a slash gives an empty name.
			 	    	imgFileName = imgPath.substring(imgPath.lastIndexOf("/")+1, imgPath.length());
			 	    }
			 	    else
			 	    	imgFileName = imgPath;
					
					holder.audioTitle.setText(imgFileName);
					holder.audioTitle.setVisibility(View.VISIBLE);
			 	}
					
			}
			else {
				holder.imageView.setImageBitmap(defaultBitmap);
			}
			
			// **** SELECTED / NOT SELECTED overlay
			if (elapsed == 1) {					// 1 = display the selection overlay
					holder.selectView.setVisibility(View.VISIBLE);
					// checkedItems is indexed by position, so it must have at least itemCount
					// entries whenever the selection overlay is on.
					if(checkedItems[position] == false)
					{
						holder.selectView.setImageResource(R.drawable.not_selected);
					}
					else
					{
						holder.selectView.setImageResource(R.drawable.selected);
					}
				} 
			else {
				holder.selectView.setVisibility(View.GONE);
			}
			
			convertView.setBackgroundColor(Color.parseColor("#000000"));
			holder.rowIndex = position;
			
			return convertView;
		} 
    }

    
	/////////////////////////////////////////////////////////////////////////////////
    class ImageRowHolder { 
	    int rowIndex; 
	    ImageView imageView;
	    ImageView selectView;
	    ImageView vidImageView;
	    TextView audioTitle;
	}
    
    
	//****************************************************	
	//****  START of SLIDESHOW TIMER countdown TASK ******	
	//****************************************************
	public class ScanTimer extends CountDownTimer
	     {
	         public ScanTimer(long millisInFuture, long countDownInterval)
	         {
	             super(millisInFuture, countDownInterval);
	         } 

	         @Override
	         public void onFinish() {
	        	 
	             // This is how you determine when the selectedImages array is empty and slideshow is finished
	         	if(pendingImageIndex < selectedPaths.length)
	         	{	  
	         		// Set the picture counter - 1, 2, 3...
	        		countView.setText("" + (pendingImageIndex + 1));
	        		
	        		if (pendingImageIndex==0)  						//  START OF SLIDESHOW: FIRST IMG   (slide in from left->right animation) 
		   			{		
	        			String filePath = selectedPaths[pendingImageIndex];
	        			Bitmap myBitmap = thumbnailCache.get(filePath);			// get the cached lowres thumbnail first.
						// A cache miss decodes the full file and scales it to thumbSize square;
						// this runs on the main thread, and a failed decode leaves the view with a
						// null bitmap.
						if(myBitmap == null) {									// If NULL, create a thumbnail from the file
							Bitmap bitMAP = BitmapFactory.decodeFile(filePath);
							myBitmap = ThumbnailUtils.extractThumbnail(bitMAP, thumbSize, thumbSize);
						}
	        			
	        			bitmapView.setImageBitmap(myBitmap);
						bitmapView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_from_left_to_right));
		   			}
	        		
		   			else									//  CONTINUE SLIDESHOW: SUBSEQUENT IMAGES
		   			{
		   				// Later images only set currentFile and start rotateAnimation, so the
		   				// bitmap shown must be swapped by whatever reacts to that animation.
		   				currentFile = selectedPaths[pendingImageIndex];	
		   				bitmapView.startAnimation(rotateAnimation);
		   			}
	        		
	        		 String imgPath = selectedPaths[pendingImageIndex];
	        		  
	        	     //*** obtain full media name to be displayed ****
	        	     String imgFileName = imgPath.substring(imgPath.lastIndexOf("/")+1, imgPath.length());
	        		  
	        		 // Display the NAME of the image being sent... followed by (x/y)
	        		 currentImageNameText.setText(imgFileName + "   (" + (pendingImageIndex + 1) + "/" + selectedPaths.length + ")");

	            	// errorFlag is checked only once per image, so an error raised while sending
	            	// is acted on at the next timer finish, one delay later.
	            	if(errorFlag == 0)
	            	{
	            		checkAndStart(selectedPaths[pendingImageIndex]);	
	            		// The index moves on only after the send is started, so the counter text
	            		// shown above is always one ahead of the zero-based index.
	            		pendingImageIndex++;

	            		// With delayMs of 6000 and a 1000 ms interval, onTick updates the
	            		// countdown roughly six times before the next image.
	            		slideshowTimer = new ScanTimer(delayMs, 1000);
	            		slideshowTimer.start();
	            		return;
	            	}
	            	else 						// stop the slideshow due to some error
	            	{	
	            		Toast.makeText(context, getResources().getString(R.string.conList3S) + "...", Toast.LENGTH_LONG).show();
	            		
	            		selectedList = "";
		            	pendingImageIndex = 0;
		            	// The error path resets the same state as the normal end, so a new
		            	// slideshow always starts again from the first image.
		            	errorFlag = 0;
		            	
		            	clearThumbnails();
	            	}
	        	}
	        	else
	        	{
	        		// ---- RESET at the end of the slideshow ----
	        		selectedList = "";
	            	pendingImageIndex = 0;
	            	
	            	clearThumbnails();
	            	
	            	if (connectionType == 2 && clientConnected == 0)
	            	{
	            		sendCommand("nothing", 2);
	            	}
	        	}
    			
	        	// Reached on both the error path and the normal end, but skipped by the early
	        	// return while images remain, so the dialog stays open for the whole slideshow.
	        	imageDialog.dismiss();
	         }

	         @Override
	         public void onTick(long millisUntilFinished) {
	        	 // Integer division rounds down, so 5999 ms remaining shows as "5 seconds
	        	 // left...".
	        	 countdownText.setText((millisUntilFinished / 1000) + " seconds left...");
	         }
	     }
	//****************************************************
	//******   END of SLIDESHOW TIMER countdown TASK ****
	//****************************************************

	
	// Listens on the server port and hands every accepted client the media path
	public class DataServerTask extends AsyncTask<String, Void, Void> {
		
	@Override
	protected Void doInBackground(String... params) {
		String path = params[0];            // path of the media to share
		// The File object is discarded and never checks that the path exists.
		new File(path);
		
		// The old server socket is dropped without being closed, so a second run while the first
		// still holds serverPort fails to bind and lands in the IOException branch.
		serverSocket = null;
		
		try{ 
		serverSocket = new ServerSocket( serverPort );
		// Run loop for getting client requests
		while (serverSocket != null){
			// Server is waiting for client here
			acceptedSocket = serverSocket.accept( );
			
			sendSoapAsync(acceptedSocket, path);
		}
		
		// Only reached if the loop condition turns false; an IOException from bind or accept skips
		// this line and goes to the catch.
		System.out.println(">> Error: serverSocket was null <<");
		
		} catch (IOException ioe){
			System.out.println("Data Server error....");
		}
		
		System.out.println("Server closed gracefully....");
	
	    return null;
	}

	 @Override
	 protected void onPostExecute(Void result) {
	 }
	 
	
	}	
	
	
	
	
	public class ActionTimer extends CountDownTimer
    {
	   	
        public ActionTimer(long millisInFuture, long countDownInterval) 
        {
            super(millisInFuture, countDownInterval);
        } 

        @Override
        public void onFinish() {
            // The ad is skipped once the activity is finishing so nothing is loaded into a closing
            // screen.
            if (!isFinishing()) {
                loadNativeAd();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {}
   	 }
    //****** END of TIMER countdown TASK *****
    
    
    
    /****************************************
     // ******h. ShakeTimer: clears the shake flag when it expires
     *****************************************/
     public class ShakeTimer extends CountDownTimer {
     	
         public ShakeTimer(long millisInFuture, long countDownInterval) 
         {
             super(millisInFuture, countDownInterval);
         } 

         @Override
         public void onFinish() {
             
        	 // this code is executed when countdown finishes
        	 shakeFlag = 0;
             System.out.println("shakeTimerFlag EXPIRED...");
         }

         @Override
         public void onTick(long millisUntilFinished) {
         }
   	 }
     //******************************************************
     //****** END of SHAKETIMER countdown TASK **************
     //******************************************************
    
     
    
    /*****************************************************************************
     // ******HideHintTimer: Resets the busy flag and hides the seek level text
     *****************************************************************************/
     public class HideHintTimer extends CountDownTimer {
     	
         public HideHintTimer(long millisInFuture, long countDownInterval) 
         {
             super(millisInFuture, countDownInterval);
         } 
         @Override
         public void onFinish() {
             // busyFlag goes back to 1 at the same time the seek hint is hidden, so controls are
             // re-enabled only after the hint has gone.
             busyFlag = 1;
           	  seekLevelText.setVisibility(View.GONE);
        }
         @Override
         public void onTick(long millisUntilFinished) { }
   	 }
     //******************************************************
     //** END HideHintTimer   **
     //******************************************************
    
    
    
    /*****************************************************************************
     // ******FlagResetTimer: Reset a flag to re-enable controls
     *****************************************************************************/
     public class FlagResetTimer extends CountDownTimer {
     	
         public FlagResetTimer(long millisInFuture, long countDownInterval) 
         {
             super(millisInFuture, countDownInterval);
         } 
         @Override
         public void onFinish() {
             
        	 clipNavReady = 1;
        }
         @Override
         public void onTick(long millisUntilFinished) { }
   	 }
     //******************************************************
     //** END FlagResetTimer   **
     //******************************************************
    
    
    
	
    /************** START of Overlay Thread Timer **************/
    // hide the controls layout once Flags.count is 0, otherwise check again later
    public class OverlayHideTimer extends CountDownTimer
    {
   	 	 public OverlayHideTimer(long millisInFuture, long countDownInterval) 
   	     {
   	         super(millisInFuture, countDownInterval);
   	     } 

   	     @Override
   	     public void onFinish() {
   	         // this code is executed when countdown finishes 
   	    	 if(Flags.count == 0) 
   	    	 {	 
   	    		controlsLayout.setVisibility(View.GONE);
   	    	 }
   	    	 else 
   	    	 {
   	    		 // A new timer replaces the field, so cancelling through hideOverlayTimer always
   	    		 // reaches the latest one in the chain.
   	    		 hideOverlayTimer = new OverlayHideTimer(4000, 1000);	// start the timer again
   	    		 hideOverlayTimer.start();
   	    	 }
   	     }
   	 
   	     @Override
   	     public void onTick(long millisUntilFinished) {
   	     }
    }
  	 /************** END of OverlayHideTimer Thread Timer   ****************/
    
    
    /************** START of Bottom Bar Thread Timer **************/
    // hide the bottom controls layout once Flags.count is 0, otherwise check again later
    public class BottomBarHideTimer extends CountDownTimer
    {
   	 	 public BottomBarHideTimer(long millisInFuture, long countDownInterval) 
   	     {
   	         super(millisInFuture, countDownInterval);
   	     } 

   	     @Override
   	     public void onFinish() {
   	         // this code is executed when countdown finishes 
   	    	 if(Flags.count == 0) 
   	    	 {	 
   	    		controlsLayout3.setVisibility(View.GONE);
   	    	 }
   	    	 else 
   	    	 {
   	    		// As with the overlay, the newest timer is kept in volumeHideTimer so a cancel
   	    		// stops the whole repeat chain.
   	    		volumeHideTimer = new BottomBarHideTimer(4000, 1000);	// start the timer again
   	    		volumeHideTimer.start();
   	    	 }
   	     }
   	 
   	     @Override
   	     public void onTick(long millisUntilFinished) {
   	     }
    }
  	 /************** END of BottomBarHideTimer Thread Timer   ****************/
    
    
    
    public class RetryTimer extends CountDownTimer {

        public RetryTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Retrying is skipped once the activity is finishing, so a timer that outlives the
            // screen does not reconnect.
            if (!isFinishing()) {
                retryConnection(context);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {}
    }
    


}
