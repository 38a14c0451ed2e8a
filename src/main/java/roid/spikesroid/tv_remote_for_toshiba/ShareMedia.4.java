package roid.spikesroid.tv_remote_for_toshiba;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.SocketException;

public class ShareMedia extends Activity {
	MediaPlayer mediaPlayer;
	AudioManager audioManager;
	int maxVolume;
	String currentMediaUri;
	Animation animation;
	TextView currentMediaName;
	ImageButton playButton;
	Bitmap albumArtBitmap;
	ImageView headerImage;
	TextView txtDuration;
	ImageView picmessageImageView;
	TextView currentImageNameText;
	Dialog progressDialog;
	TextView selectedMediaCount;
	boolean[] checkedValues;
	Context context;
	MediaAdapter adapter;
	RelativeLayout containerLayout;
	ImageButton volumeBtn;
	Handler handler;
	byte[] content;
	RandomAccessFile raf;
	TextView volumeTinyTextView;
	VideoView videoView;
	SeekBar seekbar;
	TextView durationTxtView;
	VerticalSeekBar verticalSeekBar;
	long duration;
	String currentDuration;
	int toggle = 0;
	int selectedId = -1;
	int mode = 0;
	int flag2 = 0;
	Handler handler2 = new Handler();
	int sendVolume = 0;
	BottomBarHideTimer hideBottomBarTimer = null;
	int maxVolume2 = 0;
	int delayMillis = 6000;
	int currentRetry = 0;
	String selectedList = "";
	int selectedCount = 0;
	long contentLength = 0L;
	int streamSource = 0;
	BufferedInputStream bis = null;
	int connectTimeout = 2000;
	int counter = 0;
	int permissionCallBackCode = 2;
	int volumeFromServer = 0;
	int seekPosition = 0;
	int currentVolume2 = 0;

	class ViewHolder {
		ImageView iconView;
		ImageView thumbView;
		ImageView checkView;
		TextView nameView;
		int position;
	}

	public class RetryTimer extends CountDownTimer {
		public RetryTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			// Skips the retry when the activity is closing, so no network work starts for a screen
			// that is going away.
			if(!isFinishing())
				retryNetworkCheck(context);
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	public class ActionTimer extends CountDownTimer {
		public ActionTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			if(!isFinishing())
				loadNativeAd();

		}
		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	public class OverlayHideTimer extends CountDownTimer {
		public OverlayHideTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {

			// With keepControlsVisible set, the timer recreates itself every four seconds instead
			// of hiding, and keeps checking the setting.
			if(AppSettings.keepControlsVisible==0)
				controlsLayout.setVisibility(View.GONE);
			else{
				hideOverlayTimer = new OverlayHideTimer(4000, 1000);
				hideOverlayTimer.start();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	public class BottomBarHideTimer extends CountDownTimer {
		public BottomBarHideTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {

			// Same self-renewing rule as OverlayHideTimer, applied to the bottom bar.
			if(AppSettings.keepControlsVisible==0)
				controlsLayout3.setVisibility(View.GONE);
			else{
				hideBottomBarTimer = new BottomBarHideTimer(4000, 1000);
				hideBottomBarTimer.start();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	// op 1: fetch the TV's maximum volume, op 2: read the current volume, op 3: send the selected volume
	@SuppressLint("NewApi")
	public void runCommandTask(final int op, final String cmdPart,final int volVAl) {
		AsyncTask<Void, Void, Void> ft = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... movies) {
				try {
					if (op == 1) {
						// The maximum is fetched once and cached in maxVolume2; a fetch that
						// returns 0 is retried on the next call.
						if(maxVolume2 == 0){
							maxVolume2 = fetchMaxVolume("http://" + MainActivity.connectedTv.ipAddress + ":"
									+ Integer.parseInt(MainActivity.connectedTv.port) + MainActivity.connectedTv.urlPath);
						}
					}
					else if (op == 2){
						if(maxVolume2 == 0){
							maxVolume2 = fetchMaxVolume("http://" + MainActivity.connectedTv.ipAddress + ":"
									+ Integer.parseInt(MainActivity.connectedTv.port) + MainActivity.connectedTv.urlPath);
						}
						
						Socket socket = new Socket(MainActivity.connectedTv.ipAddress,Integer.parseInt(MainActivity.connectedTv.port));
						// The timeout bounds each blocking read; a TV that does not answer throws
						// here and lands in the catch, so no UI update is posted.
						socket.setSoTimeout(connectTimeout);
						volumeFromServer = getVolume(socket);
						socket.close();
						// The TV's raw volume becomes a 0 to 100 percentage for the seek bar; raw
						// 15 of max 60 gives 25. If maxVolume2 is still 0 the division yields
						// Infinity or NaN, and Math.round turns that into Integer.MAX_VALUE or 0.
						float percent = Math.round(((float)volumeFromServer/(float)maxVolume2 * 100));
						seekPosition = Math.round(percent);
						
						handler.post(new Runnable() {

							public void run() {

								if (volumeFromServer == 0){
									volumeBtn.setImageResource(R.drawable.mute_white);
									volumeTinyTextView.setTextColor(Color.parseColor("#ff0000"));
								}
								else{
									volumeBtn.setImageResource(R.drawable.volume_white);
									volumeTinyTextView.setTextColor(Color.parseColor("#2090ea"));
								}

								volumeTinyTextView.setText(volumeFromServer + "");
								verticalSeekBar.setProgressAndThumb(seekPosition);
								// Each volume read restarts the bottom bar countdown, so the bar
								// stays up five seconds after the latest reading.
								hideBottomBarTimer = new BottomBarHideTimer(5000,1000);
								hideBottomBarTimer.start();
							}
						});

					}
					else if (op == 3){

						// Inverse of the op 2 mapping: seek bar percent back to the TV scale; 25
						// percent of max 60 gives 15. With maxVolume2 at 0 this always sends 0.
						currentVolume2 = Math.round(maxVolume2 * sendVolume / 100.0F);

						Socket socket = new Socket(MainActivity.connectedTv.ipAddress,Integer.parseInt(MainActivity.connectedTv.port));
						socket.setSoTimeout(connectTimeout);
						sendVolumeCommand(socket,currentVolume2);
						socket.close();
						handler.post(new Runnable() {
							public void run() {
								volumeTinyTextView.setText(currentVolume2 + "");

										if(currentVolume2 == 0){
											volumeBtn.setImageResource(R.drawable.mute_white);
											volumeTinyTextView.setTextColor(Color.parseColor("#ff0000"));
										}
										else{
											volumeBtn.setImageResource(R.drawable.volume_white);
											volumeTinyTextView.setTextColor(Color.parseColor("#2090ea"));
										}

									}
						});
					}
				} catch (Exception e) {
					System.out.println("threadWork failed...");
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

			}

		};
		// From Honeycomb on, plain execute runs tasks one at a time, so the thread pool lets
		// volume commands run alongside other background tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			ft.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		else
			ft.execute((Void[]) null);

	}


	public void showProgressDialog(final Context context) {
		progressDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(R.layout.transparent_progress_dialog);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		picmessageImageView = (ImageView)progressDialog.findViewById(R.id.currentImageBitmap);
		currentImageNameText = (TextView) progressDialog.findViewById(R.id.currentImageName);
		picmessageImageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate));
		progressDialog.show();
	}


	public void setupPlayer(final Context context, String path) {
		// The previous player is stopped before the new path is bound, so two sources never play
		// at once.
		stopPlayer();

		currentMediaUri = path;
		currentMediaName = (TextView)findViewById(R.id.mediaName);
		
		TextView volumeTextView = (TextView) findViewById(R.id.volumeLevelText);
		ImageButton volumeBtn2 = (ImageButton) findViewById(R.id.volumeBtn);
		resetMediaDisplay(context,currentMediaUri);
		new MediaController(context);
		videoView.setMediaController(null);
		videoView.setVideoPath(path);
		mode = 0;
		flag2 = 0;
		seekbar.setProgress(0);
		seekbar.setMax(100);

		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int curentvolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// This shows the phone's music stream volume, not the TV's; a red mute icon marks zero.
		if (curentvolume == 0){
			volumeBtn2.setImageResource(R.drawable.mute_white);
			volumeTextView.setTextColor(Color.parseColor("#ff0000"));
		}
		else{
			volumeBtn2.setImageResource(R.drawable.volume_white);
			volumeTextView.setTextColor(Color.parseColor("#2090ea"));

		}
		volumeTextView.setText(curentvolume  + "");
	}

	public void showPermissionDialog(final Context context,String msg1, String msg2,final int path){
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.permission_dlg);

		int margin = (int) (25 * context.getResources().getDisplayMetrics().density);
	       Display displaymetrics = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay( );
	      
	       WindowManager.LayoutParams params = new WindowManager.LayoutParams( WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT ); 
	       params.copyFrom( dialog.getWindow().getAttributes() );
	       // The dialog spans the screen width minus 25dp, scaled by display density.
	       params.width = displaymetrics.getWidth() - margin;
	       dialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		final Button btnAnimFade = (Button) dialog.findViewById(R.id.cancelbtn);
		TextView tView = (TextView) dialog.findViewById(R.id.faq);
		TextView mView = (TextView) dialog.findViewById(R.id.msg);
		tView.setText(msg1);
		mView.setText(msg2);
		
		RelativeLayout lView = (RelativeLayout) dialog.findViewById(R.id.contact);
		int colorText;
		// Theme indexes 1 and 2 get the light style and 3 to 5 the basic rectangle; any other
		// index keeps the layout defaults.
		if(MainActivity.connectedTv.themeIndex.equals("1") || MainActivity.connectedTv.themeIndex.equals("2")){
			colorText = Color.parseColor("#57696F");
			lView.setBackgroundColor(Color.parseColor("#EBF1F5"));
			mView.setTextColor(colorText);
		}else if(MainActivity.connectedTv.themeIndex.equals("3") || MainActivity.connectedTv.themeIndex.equals("4") || MainActivity.connectedTv.themeIndex.equals("5")){
			colorText = Color.parseColor("#9D9D9D");
			lView.setBackgroundResource(R.drawable.basic_rect_filled);
			mView.setTextColor(colorText);
		}
		

		btnAnimFade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result comes back to onRequestPermissionsResult with request code
				// permissionCallBackCode.
				ActivityCompat.requestPermissions(ShareMedia.this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						permissionCallBackCode);
				dialog.dismiss();
			}
		});    
		dialog.show();    
	}
	
	@SuppressLint("NewApi")
	public void showMediaInfo(final Context context, String path, String title, String album, String artist, String genre,byte[] albumArt) {
		ImageView headerImage = (ImageView) findViewById(R.id.albumArt);
		TextView txtAlbumName = (TextView) findViewById(R.id.title);
		TextView txtSongName = (TextView) findViewById(R.id.album);
		TextView txtArtist = (TextView) findViewById(R.id.artist);
		TextView txtGenre = (TextView) findViewById(R.id.genre);
		TextView audioName = (TextView) findViewById(R.id.mediaName1);
		audioName.setSelected(true);
 		try{
			// A null or undecodable art array throws here and is ignored, leaving albumArtBitmap
			// at its previous value, which is still shown.
			albumArtBitmap = BitmapFactory.decodeByteArray(albumArt, 0, albumArt.length);
			// The art is stretched to 700 by 700 without keeping its aspect ratio.
			albumArtBitmap = Bitmap.createScaledBitmap(albumArtBitmap,700,700, false);
		}catch(Exception e){
			
		}
		headerImage.setImageBitmap(albumArtBitmap);
		txtAlbumName.setText(title);
		txtSongName.setText(album);
		txtArtist.setText(artist);
		txtGenre.setText(genre);
		
		// Shows only the part after the last slash; a path without a slash is shown whole.
		String getFileName = path.lastIndexOf("/") != -1 ? path.substring(path.lastIndexOf("/") + 1, path.length()) : path;
		audioName.setText(getFileName);
	}

	public void showPlayerDuration(MediaPlayer mediaPlayer) {
		duration = mediaPlayer.getDuration();
		// Milliseconds split into fields; 3725000 ms gives 01:02:05, while anything under an hour
		// drops the hour field, as in 05:30.
		long hrs = (duration / 1000) / 3600;
		long min = (((duration / 1000) - (hrs * 3600)) / 60);
		long sec = (((duration / 1000) - ((hrs * 3600) + (min * 60))));
		if (hrs == 0) {
			currentDuration = String.format("%02d", min) + ":" + String.format("%02d", sec);
		} else {
			currentDuration = String.format("%02d", hrs) + ":"+ String.format("%02d", min) + ":" + String.format("%02d", sec);
		}
		txtDuration.setText(currentDuration);
	}


	public void togglePlayButton(final ImageButton playBtn) {
		if (mediaPlayer.isPlaying()) {
			playBtn.setImageResource(R.drawable.btn_play);
			mediaPlayer.pause();
			headerImage.setAnimation(null);
		} else {
			// Mode 1 means the player was reset and needs its source set and prepared again; that
			// branch prepares without starting playback or switching the button icon.
			if(mode != 1){
				playBtn.setImageResource(R.drawable.btn_pause);
				mediaPlayer.start();
				headerImage.startAnimation(AnimationUtils.loadAnimation(context,R.anim.rotate_clockwise));
				postDelayedTask(2);
			} else {
				mode = 0;
				try {
					mediaPlayer.setDataSource(currentMediaUri);
					mediaPlayer.prepare();
				}catch (Exception e){
					System.out.println("Play error...");
					e.printStackTrace();
				}
				headerImage.startAnimation(AnimationUtils.loadAnimation(context,R.anim.rotate_clockwise));
			}
		}
	}

	public void hidePanel(RelativeLayout musicDetails,Dialog progressDialog2,LinearLayout albumInfo) {
		// Only acts while the details panel is visible, so repeated calls load no extra ads and
		// dismiss nothing twice.
		if (musicDetails.getVisibility()==View.VISIBLE) {
			loadNativeAd();
			musicDetails.setVisibility(View.INVISIBLE);
			progressDialog2.dismiss();
		}
	}


	public void showVideoDuration(VideoView mediaPlayer) {
		duration = mediaPlayer.getDuration();		
		long hrs = (duration / 1000) / 3600;
		long min = (((duration / 1000) - (hrs * 3600)) / 60);
		long sec = (((duration / 1000) - ((hrs * 3600) + (min * 60))));
		if (hrs == 0) {
			currentDuration = String.format("%02d", min) + ":"+ String.format("%02d", sec);
		} else {
			currentDuration = String.format("%02d", hrs) + ":"+ String.format("%02d", min) + ":"+ String.format("%02d", sec);
		}

		durationTxtView.setText(currentDuration);
	}


	public void copyFile(File myFile, InputStream is, OutputStream os) {
		byte[] buffer = new byte[2048];
		int count;
		FileInputStream fis;
		BufferedInputStream bis2 = null;
		try {
			fis = new FileInputStream(myFile);
			// streamSource 1 means prepareThumbnail left a PNG re-encoded as JPEG in the field
			// bis, so myFile is opened but its bytes are not sent; in that case fis is closed
			// unread.
			if(streamSource==0)
				bis2 = new BufferedInputStream(fis);
			else
				bis2 = bis;

			// The loop stops only when read returns 0 or -1; a SocketException on write is
			// swallowed, so the remaining input is still read and dropped rather than ending the
			// copy early.
			while ((count = bis2.read(buffer, 0, buffer.length)) > 0) {

				try {
					os.write(buffer, 0, count);
				} catch (SocketException se) {
				}
			}

			os.flush();
			fis.close();
			bis2.close();
			is.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

	}

	public void sendFileRange(File ff, OutputStream os, long fileName2, long fileSize, long sendLength) {
		if(sendLength == 0) 
			return;
		byte[] buffer = new byte[2048];
		int n = 0; // no of bytes read each time


		try{
			raf = new RandomAccessFile(ff.toString(), "r");
			// fileName2 is used as the starting byte offset in the file, not as a name.
			raf.seek(fileName2);
			long posInFile = raf.getFilePointer();

			int totalRead = 0 ;

			// totalRead is compared with fileSize, not sendLength, so the range ends once fileSize
			// bytes have been written from the seek offset, or at end of file; the last chunk can
			// overshoot by up to 2047 bytes.
			while ((n = raf.read(buffer, 0, buffer.length)) > 0) {
				try{
					os.write(buffer, 0, n);
					totalRead += n;
				} catch(SocketException se){
					break;
				}

				 if (totalRead>=fileSize)
					 break;
			}

			os.flush();
			raf.close();

		}catch(IOException ioe){
			System.out.println("\n**** Send FILE DATA ERROR ***\n");
			try{
				os.flush();
				raf.close();
			}catch(Exception ioe2){
				System.out.println("\n**** Send FILE DATA ERROR ***\n");
			}
			ioe.printStackTrace();
		}
	}


	public void sendAlbumArt(InputStream is,OutputStream os){
		if(content != null){
			int len = content.length;
			int sentLen = 0;
			// Album art goes out in 2048-byte chunks; for 5000 bytes that is 2048, 2048, then 904
			// with a flush. An empty array writes zero bytes and finishes at once.
			while (true) {
				int remaining = len - sentLen;
				try{
					if(remaining>= 2048){
						// sentLen only advances after a full chunk is written, so the else branch
						// always sends exactly the tail left over.
						os.write(content, sentLen, 2048);
						sentLen +=2048; 
					}else{
						os.write(content, sentLen, remaining);
						os.flush();
						is.close();
						break;
					}
				}catch(Exception de){

					try {
						if(os!=null)
						os.flush();
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}else{
			System.out.println("Sending AlbumArt is failed...");
		}
	}

	// PNG files are re-encoded as JPEG in memory; other files are streamed from disk
	public void prepareThumbnail(String path) {
		// Throws StringIndexOutOfBoundsException when the path has no dot, as lastIndexOf returns
		// -1. The match is case-sensitive, so ".PNG" takes the file branch.
		String types = path.substring(path.lastIndexOf("."),path.length());
		if(types.equals(".png")){
			try {
				streamSource =1;
			    ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			    // decodeFile returns null for an undecodable file; the resulting exception is
			    // swallowed, leaving streamSource at 1 with the previous bis and contentLength.
			    BitmapFactory.decodeFile(path.toString()).compress(Bitmap.CompressFormat.JPEG, 100, baos);
			    byte[] b = baos.toByteArray();
			    // contentLength is the size of the JPEG bytes, which differs from the PNG size on
			    // disk, so any length reported to the receiver must come from here.
			    contentLength =  b.length;
			    InputStream in = new ByteArrayInputStream(b);
			    bis = new BufferedInputStream(in);			    
			    baos.flush();
			    baos.close();

			} catch (Exception e) {
			}

		}else{
			File file12 = new File(path);
			contentLength =  file12.length();
			streamSource = 0;
		}
	}


	public void toggleSelection(String val,int pos) {
		// Membership is a substring test on the ';'-joined list, so a value contained inside an
		// already selected value counts as selected, and its removal by replace can strip part of
		// another entry.
		if (!selectedList.contains(val)) {
			checkedValues[pos]=true;
			selectedCount++;
			selectedList = selectedList + val + ";";
		} else {
			checkedValues[pos]=false;
			selectedCount--;
			selectedList = selectedList.replace(val+";", "");
		}
		selectedMediaCount.setText(selectedCount+"  Items selected");
		// The adapter is refreshed on the UI thread, yet the count label above is set directly, so
		// this method is still meant to be called from the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				adapter.notifyDataSetChanged();

			}
		});
	}
}
