package roid.spikesroid.tv_remote_for_toshiba;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class ShareMedia extends Activity {

    public static Map<String, Bitmap> thumbnailCache;
    int imageIndex=0, autoAdvance=0, flag=0, connectionType=0, clientConnected=0;
    String [] mediaPaths;
    int mediaType=1, adLoadCount=0;
    Cursor mediaCursor;
    GridView mediaGrid;
    CrossPromoAdapter adapter;
    Context context;
    Bitmap defaultBitmap;
    private UnifiedNativeAd nativeAd;
    TableRow actionRow;
    String currentTitle, deviceName;
    ImageView albumArt;
    Handler mediaSeekBarHandler = new Handler();
    MediaPlayer mediaPlayer;
    ImageButton mediaButton;
    ImageButton playPauseButton;
    ImageButton backButton;
    TextView durationView, mediaNameView, warningText, currentDurationLabel2;
    long duration = 0, currentPosition = 0;
    SeekBar seekBar;
    LinearLayout controlsLayout2, controlsLayout3;
    RelativeLayout rootLayout, audioPanel;
    VideoView videoView;
    int volumeProgress=0;
    BottomBarHideTimer volumeHideTimer = null;
    VerticalSeekBar volumeSeekBar;
    AudioManager audioManager;
    int maxVolume;
    int maxVolume2=0;
    long skipStepMs = 15000;
    LinearLayout footerLayout;
    LinearLayout mediaTabsLayout;
    RelativeLayout browseBar;
    String currentPath = "";
    int savedOrientation=0;
    ServerSocket serverSocket=null;
    Socket clientSocket, acceptedSocket=null;
    BitmapDrawable mediaDrawable;
    int visibleFirst = 0, visibleLast = 0, cachedFirst = 0, cachedLast = 0,
            rangeStart2 = 0, rangeEnd = 0, itemCount=0, thumbSize=0;
    ActionTimer adTimeoutTimer;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Vibrator vibrator;
    ShakeDetector shakeDetector;
    SensorManager sensorManager = null;
    protected AdView adView = null;
    AdRequest adRequest;
    Handler handler;
    int elapsed=0;
    int controlsEnabled=1;
    public static class Flags{public static int count=0;}
    public class OverlayHideTimer extends CountDownTimer {
        public OverlayHideTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // While Flags.count is non-zero the overlay is kept. The timer re-arms itself for
            // another 4s and hides the overlay only once the count drops to zero.
            if(Flags.count==0) {
                controlsLayout.setVisibility(View.GONE);
            }else{
                hideOverlayTimer=new OverlayHideTimer(4000, 1000);
                hideOverlayTimer.start();
            }
        }
    }

    public class BottomBarHideTimer extends CountDownTimer {
        public BottomBarHideTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Same rule as OverlayHideTimer, but for the volume bar: it re-arms every 4s until
            // Flags.count is zero.
            if (Flags.count == 0) {
                controlsLayout3.setVisibility(View.GONE);
            } else {
                volumeHideTimer = new BottomBarHideTimer(4000, 1000); // Create a new timer if flag is set
                volumeHideTimer.start(); // Start the timer again
            }
        }
    }

    ScanTimer slideshowTimer = null;

    public class RetryTimer extends CountDownTimer {
        public RetryTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Retrying after the activity has finished would act on a dead context.
            if(!isFinishing()) {
                retryConnection(context);
            }
        }
    }

    public class FlagResetTimer extends CountDownTimer {
        public FlagResetTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Not needed, but required by CountDownTimer
        }

        @Override
        public void onFinish() {
            // Reopens clip navigation once the delay has passed.
            clipNavReady = 1;
        }
    }

    public void loadImagePaths(){
        try {
            // Paths are read from the DATA column, newest _ID first. mediaPaths is sized to the
            // row count, so the grid index matches the cursor order. An empty or null result
            // leaves the previous mediaPaths and itemCount untouched.
            String[] projections = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC"};
            mediaCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projections,
                    null, null , MediaStore.Images.Media._ID + " DESC");
            if(mediaCursor!=null && mediaCursor.getCount()>0){
                int i=0;
                itemCount = mediaCursor.getCount();
                mediaPaths= new String[itemCount];
                // The cursor starts before the first row, so moveToNext visits every row,
                // including the first.
                while(mediaCursor.moveToNext()){
                    int columnIndex=mediaCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    String photoPath = mediaCursor.getString(columnIndex);
                    mediaPaths[i]=photoPath;
                    i++;
                }
            }
        }catch(Exception e){
            System.out.println("ERROR HERE...");
            e.printStackTrace();
        }
    }
    public void loadVideoPaths(){
        try {
            String[] projections = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATE_TAKEN + " DESC"};
            mediaCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projections,
                    null, null , MediaStore.Video.Media._ID + " DESC");
            if(mediaCursor!=null && mediaCursor.getCount()>0){
                int i=0;
                itemCount = mediaCursor.getCount();
                mediaPaths= new String[itemCount];
                while(mediaCursor.moveToNext()){
                    // For video rows this reads the same DATA column name as for images.
                    int columnIndex=mediaCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    String videoPath = mediaCursor.getString(columnIndex);
                    mediaPaths[i]=videoPath;
                    i++;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        MainActivity.Globals.backPressed=1;
        if(elapsed==1){
            resetViews();
        }else {
             // 8 is View.GONE, meaning a video or audio panel is covering the media grid.
             if(controlsLayout2.getVisibility()==8) {
                 if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
                     if(adView!=null){
                         adView.setVisibility(View.VISIBLE);
                         adView.a();
                     }else{
                         loadNativeAd();
                     }
                 }
                 // 0 is View.VISIBLE. The video player is open.
                 if(rootLayout.getVisibility()==0) {
                     if(MainActivity.Globals.allsharePort.equals("phoneMode")) {
                         if (videoView != null) {
                             // The progress callbacks are removed before stopping, so the seek-bar
                             // updater does not touch a stopped view.
                             mediaSeekBarHandler.removeCallbacks(videoProgressUpdater);
                             if (videoView.isPlaying()) {
                                 videoView.stopPlayback();
                                 videoView = null;
                             }
                         }
                         // Video may have forced landscape. Portrait is restored before the grid
                         // is shown again.
                         if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                             setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                             savedOrientation=0;
                         }
                     }else if(!MainActivity.Globals.allsharePort.equals("phoneMode")){//DLNA mode
                         if(serverSocket != null){//Connection to DLNA device was made
                             // Sends command type 2 to the DLNA device before the sockets are
                             // closed, since it cannot be sent afterwards. The seek bar and labels
                             // are then reset to zero for the next item.
                             sendCommand("nothing", 2);
                             // Disables the remote playback controls until a new connection is
                             // made.
                             controlsEnabled=0;
                             closeServerSockets();
                             seekBar.setProgress(0);
                             currentDurationLabel2.setText("00:00 / ");
                             durationView.setText("00:00");
                         }
                     }
                     controlsLayout2.setVisibility(View.VISIBLE);
                     rootLayout.setVisibility(View.GONE);
                }else if(audioPanel.getVisibility()==0){
                     // The album art animation is cleared so it stops running while hidden.
                     albumArt.setAnimation(null);
                     albumArt.setVisibility(View.INVISIBLE);
                     if(MainActivity.Globals.allsharePort.equals("phoneMode")) {
                         if (mediaPlayer != null) {
                             mediaSeekBarHandler.removeCallbacks(progressUpdater);
                             if (mediaPlayer.isPlaying()) {
                                 mediaPlayer.stop();
                                 mediaPlayer.reset();
                                 mediaPlayer.release();
                             }
                         }
                     }else if(!MainActivity.Globals.allsharePort.equals("phoneMode")){//DLNA mode
                         if(serverSocket != null){//Connection to DLNA device was made
                             sendCommand("nothing", 2);
                             controlsEnabled=0;
                             closeServerSockets();
                             seekBar.setProgress(0);
                             currentDurationLabel2.setText("00:00 / ");
                             durationView.setText("00:00");
                         }
                     }
                     controlsLayout2.setVisibility(View.VISIBLE);
                     audioPanel.setVisibility(View.GONE);
                }else{
                     return;
                 }
             }else {
                 // Leaving the activity. The pending ad timer and the native ad are released
                 // first, so no callback lands on a finished activity.
                 if(adTimeoutTimer!=null){
                     adTimeoutTimer.cancel();
                 }
                 if (nativeAd!=null){
                     nativeAd.k();
                 }
                 super.onBackPressed();
                 if(sensorManager!=null) {
                     sensorManager.unregisterListener(shakeDetector);
                 }
                 if (mediaCursor != null) {
                     mediaCursor.close();
                 }
                 // An image share that opened a DLNA connection but never streamed still needs
                 // command type 2 sent to the device before its sockets are closed.
                 if(mediaType==1 && connectionType==2){//This is a DLNA connection for images
                     if(clientConnected==0){//Connection to DLNA device was made but media was not streamed
                         sendCommand("nothing", 2);
                     }
                 }
                 try {
                     if(clientSocket!=null) {
                         clientSocket.close();
                     }
                     closeServerSockets();
                 } catch (IOException e) {
                     e.printStackTrace();
                 }
             }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_media_layout);
        this.context = this;
        int flagColor = 0;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        if (MainActivity.Globals.theme != null) {
            if (MainActivity.Globals.theme.equals("1") || MainActivity.Globals.theme.equals("2")) {
                flagColor = Color.parseColor("#008577");
            } else if (MainActivity.Globals.theme.equals("3") || MainActivity.Globals.theme.equals("4") || MainActivity.Globals.theme.equals("5")) {
                flagColor = Color.parseColor("#1C1C1C");
            }
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(flagColor);
        }

        // Screen density is used to convert dp spacing into pixels for the thumbnail size.
        final float scale = context.getResources().getDisplayMetrics().density;
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        loadCommands();
        enableWifi();
        browseBar = (RelativeLayout) findViewById(R.id.longClickFunctionGrid);
        mediaTabsLayout = (LinearLayout) findViewById(R.id.mediaTabs);
        footerLayout = (LinearLayout) findViewById(R.id.mediaTabsBars);

        loadDlnaSettings();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        int itemWidthWithSpacing = (screenWidth / 3);
        // Three columns; each thumbnail is one third of the width minus about 2.1dp of spacing.
        // Example: width 1080px at density 3 gives 360 - 6 = 354px.
        thumbSize = itemWidthWithSpacing - (int)((scale) * 2.1);

        playPauseButton = (ImageButton) findViewById(R.id.transbtn);
        backButton = (ImageButton) findViewById(R.id.devicesbtn);
        defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.folder);
        // The placeholder is pre-scaled to the thumbnail size, so grid cells do not rescale it on
        // every bind.
        defaultBitmap = Bitmap.createScaledBitmap(defaultBitmap, thumbSize, thumbSize, false);
        controlsLayout2 = (LinearLayout) findViewById(R.id.mediaContentLayout);
        rootLayout = (RelativeLayout) findViewById(R.id.videoPlayerLayout);
        audioPanel = (RelativeLayout) findViewById(R.id.audioPlayerLayout);
        // The shared overlay counter starts at zero so the hide timers can fire.
        ShareMedia.Flags.count=0;

        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            currentPath=extras.getString("path");
        }

        thumbnailCache = new HashMap<String, Bitmap>();

        mediaGrid = (GridView) findViewById(R.id.grid);
        itemCount=0;
        adapter = new CrossPromoAdapter(R.layout.dlna_item_grid, R.drawable.folder);
        mediaGrid.setAdapter(adapter);

        // From Android M, storage must be granted at runtime. Thumbnails then load from
        // onRequestPermissionsResult instead of here.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            requestStoragePermission();
        }else{
            loadThumbnails(currentPath);
        }

        setupViews();

        actionRow = (TableRow) findViewById(R.id.fl_adplaceholder);

        // A non-zero startup mode means a network type was detected. Zero means there is none yet,
        // so Wi-Fi is enabled and the code waits for it.
        if(getStartupMode()!=0) {
            if (isFinishing()) {
            } else {
                restartTimer();
            }
        }else {
            if (isFinishing()) {
            } else {
                enableWifiAndWait();
            }
        }

        showToolTip();
        // Bound to the main looper so posted work can touch views.
        handler = new Handler(Looper.getMainLooper());
        MainActivity.Globals.shakeListening=0;
        MainActivity.Globals.medButtonPending=0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Request code 2 is the storage permission asked for in onCreate. If it is denied, the
            // grid stays empty.
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadThumbnails(currentPath);
                } else {
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainActivity.Globals.shakingOnOff= prefs.getString("shaking_on_off", "NULL");
        // The preference stores "1" to enable shaking. shakeListening guards against registering
        // the listener twice across resumes. The "NULL" default would make Integer.valueOf throw,
        // so the preference is expected to be set.
        if(Integer.valueOf(MainActivity.Globals.shakingOnOff)==1 && MainActivity.Globals.shakeListening==0){
            MainActivity.Globals.shakeListening=1;
            initShakeDetection();
            sensorManager.registerListener(shakeDetector,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        }
        // A change requested while the activity was paused is applied once and then cleared.
        if(MainActivity.Globals.medButtonPending==1){
            MainActivity.Globals.medButtonPending=0;
            showMedButton();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).a(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).c(this);
    }

    public void loadAudioPaths(){
        try {
            // Audio has no DATE_TAKEN, so only path and id are projected.
            String[] projections = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID};
            mediaCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projections,
                    null, null , MediaStore.Audio.Media._ID + " DESC");
            if(mediaCursor!=null && mediaCursor.getCount()>0){
                int i=0;
                itemCount = mediaCursor.getCount();
                mediaPaths= new String[itemCount];
                while(mediaCursor.moveToNext()){
                    int columnIndex=mediaCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                    String audioPath = mediaCursor.getString(columnIndex);
                    mediaPaths[i]=audioPath;
                    i++;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the first non-loopback address of any interface. This may be IPv6 or a non-Wi-Fi
     * interface, depending on enumeration order. It returns null if there is none or enumeration
     * fails.
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }
    public String getWifiIpAddress() {
        String ipAddress;

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int ipAddressInt = wifiManager.getDhcpInfo().ipAddress;

        ipAddress = Formatter.formatIpAddress(ipAddressInt);
        return ipAddress;
    }

    /**
     * Keeps thumbnailCache holding bitmaps only for the grid rows on screen. The range
     * cachedFirst..cachedLast is what is cached now. The new range to fetch is handed to
     * loadThumbnails through rangeStart2..rangeEnd. Entries that scrolled out are dropped first,
     * so memory stays bounded by one screen of thumbnails.
     */
    public void updateVisibleCache(){
        visibleFirst = mediaGrid.getFirstVisiblePosition();
        visibleLast = mediaGrid.getLastVisiblePosition();
        // The window's first visible position moved, so the scroll went either down or up.
        if(visibleFirst>cachedFirst || visibleFirst<cachedFirst){
            if(visibleFirst>cachedFirst){
                // Scrolled down but the old and new windows overlap. Only the rows above the new
                // top are evicted, and only rows past the old bottom need loading. Example: cached
                // 0..11, visible 3..14, so 0..2 are removed and 12..14 are loaded.
                if(visibleFirst<cachedLast){
                    for(int i=cachedFirst; i<visibleFirst; i++){
                        String key = mediaPaths[i];
                        thumbnailCache.remove(key);
                    }
                    rangeStart2=cachedLast+1;
                }else{
                    if (thumbnailCache != null){
                        thumbnailCache.clear();
                    }
                    thumbnailCache = new HashMap<String, Bitmap>();
                    rangeStart2=visibleFirst;
                }
                rangeEnd=visibleLast;
                // The argument here is not used as a folder path. Calls from this method are
                // driven by rangeStart2 and rangeEnd.
                loadThumbnails("hello");
                // The cached window must be updated only after loading, so the next scroll event
                // is compared against what was actually requested.
                cachedFirst=visibleFirst;
                cachedLast=visibleLast;
            }else{//visibleFirst < cachedFirst
                // Scrolled up with overlap. Rows below the new bottom are evicted, and only the
                // rows between the new top and the old top are loaded. Example: cached 6..17,
                // visible 3..14, so 15..17 are removed and 3..5 are loaded.
                if(visibleLast>cachedFirst){
                    for(int i=visibleLast+1; i<=cachedLast; i++){
                        String key = mediaPaths[i];
                        thumbnailCache.remove(key);
                    }
                    rangeStart2=visibleFirst;
                    rangeEnd=cachedFirst-1;
                }else{
                    if (thumbnailCache != null){
                        thumbnailCache.clear();
                    }
                    thumbnailCache = new HashMap<String, Bitmap>();
                    rangeStart2=visibleFirst;
                    rangeEnd=visibleLast;
                }
                loadThumbnails("hello");
                cachedFirst=visibleFirst;
                cachedLast=visibleLast;
            }
        }else if(visibleFirst==cachedFirst){
            if(visibleLast>cachedLast){
                rangeStart2=cachedLast+1;
                rangeEnd=visibleLast;
                loadThumbnails("hello");
                cachedFirst=visibleFirst;
                cachedLast=visibleLast;
            }else{
                cachedFirst=visibleFirst;
                cachedLast=visibleLast;
            }
        }else{
            if(visibleLast!=cachedLast){
                // Reaching the top resets the cache to exactly the visible rows.
                if(visibleFirst==0){
                    if(thumbnailCache!=null){
                        thumbnailCache.clear();
                    }
                    thumbnailCache=new HashMap<String, Bitmap>();
                    rangeStart2=visibleFirst;
                    rangeEnd=visibleLast;
                    System.out.println("7 --->");
                    loadThumbnails("hello");
                    cachedFirst=visibleFirst;
                    cachedLast=visibleLast;
                }else{
                    cachedFirst=visibleFirst;
                    cachedLast=visibleLast;
                }
            }else{//visibleLast==cachedLast
                if(visibleLast>cachedLast){
                    rangeStart2=visibleFirst;
                    rangeEnd=cachedFirst-1;
                    loadThumbnails("hello");
                    cachedFirst=visibleFirst;
                    cachedLast=visibleLast;
                }else{
                    cachedFirst=visibleFirst;
                    cachedLast=visibleLast;
                }
            }
        }
    }

    /**
     * Closes the accepted client first and then the listening socket. serverSocket is nulled so
     * that the other checks for serverSocket != null treat the DLNA session as ended. Close errors
     * are ignored because the sockets are being abandoned anyway.
     */
    public void closeServerSockets(){
        try {
            if(acceptedSocket!=null) {
                acceptedSocket.close();
            }
            if(serverSocket!=null){
                serverSocket.close();
                serverSocket=null;
            }
        }catch(IOException e){
        }
    }

    public void loadDlnaSettings(){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sharedPref.edit();
        // No saved DLNA device yet. The stored values, still "NULL", are loaded into the globals
        // and a device search is started. Otherwise the saved device's links are restored and its
        // name is shown on the button.
        if(sharedPref.getString("allshare_ip", "NULL").equals("NULL")){
            MainActivity.Globals.allshareIp = sharedPref.getString("allshare_ip", "NULL");
            MainActivity.Globals.allsharePort = sharedPref.getString("allshare_port", "NULL");
            new MainActivity().searchDevices(context, 1, 3);
        }else{
            MainActivity.Globals.allshareIp = sharedPref.getString("allshare_ip", "NULL");
            MainActivity.Globals.allsharePort = sharedPref.getString("allshare_port", "NULL");
            MainActivity.Globals.allshareAvLink = sharedPref.getString("allshare_av_link", "NULL");
            MainActivity.Globals.allshareRenderLink = sharedPref.getString("allshare_render_link", "NULL");
            MainActivity.Globals.allshareMaxVolLink = sharedPref.getString("allshare_maxvol_link", "NULL");
            MainActivity.Globals.allshareDevice = sharedPref.getString("allshare_device", "NULL");
            TextView button = (TextView)findViewById(R.id.MedButtonSS);
            button.setText("DLNA Device\n"+MainActivity.Globals.allshareDevice);
        }
    }

    /**
     * Prefers the network type from connection state and falls back to the other lookup only when
     * that reports 0.
     */
    public int getStartupMode(){
        NetworkHelper networkHelper = new NetworkHelper(context);
        int status = networkHelper.getNetworkTypeByState();
        if(status==0){
            status = networkHelper.getNetworkType();
        }
        return status;
    }

    /**
     * The native ad unit id is cached in preferences on first use and read from there on later
     * calls.
     */
    public String getNativeAdId(){
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = sharedPrefs.edit();
        String nativeAdId = sharedPrefs.getString("ShareMediaNativeIdPref","notSetYet");
        if(nativeAdId.equals("notSetYet")){
            nativeAdId=decodeString(decodeChars(new int[]{131, 139, 176, 148, 118, 143, 192, 148, 122, 143, 154, 149,
                    118, 173, 192, 146, 119, 151, 154, 148, 121, 169, 176, 147, 122, 155, 192, 148, 120, 169, 154,
                    149, 120, 155, 176, 148, 118, 118, 175, 159, 119, 136, 158, 146, 189, 136, 158, 159, 186, 139,
                    120, 159}));
            edit.putString("ShareMediaNativeIdPref", nativeAdId);
            edit.commit();
            System.out.println("Inside................");
        }
        return nativeAdId;
    }

    public void loadNativeAd(){
        AdLoader.Builder builder = new AdLoader.Builder(context, getNativeAdId());
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd appInstallAd) {
                int nativeAdLay=0;
                if(MainActivity.Globals.theme.equals("1") || MainActivity.Globals.theme.equals("2")) {//White theme
                    nativeAdLay=R.layout.ad_native_small_white;
                }else if(MainActivity.Globals.theme.equals("3") || MainActivity.Globals.theme.equals("4") || MainActivity.Globals.theme.equals("5")){//Dark theme
                    nativeAdLay=R.layout.ad_native_small_black;
                }
                // The previous native ad is released before it is replaced, so only one is held at
                // a time.
                if (nativeAd != null) {
                    nativeAd.k();
                }
                nativeAd = appInstallAd;
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(nativeAdLay, null);
                populateNativeAd(appInstallAd, adView);
                actionRow.removeAllViews();
                actionRow.addView(adView);
                actionRow.setVisibility(View.VISIBLE);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().a(true).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                    if(adTimeoutTimer!=null){
                        adTimeoutTimer.cancel();
                    }
                    actionRow.setVisibility(View.GONE);
                    loadBannerAd();
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    public void loadBannerAd(){
        // Look up the AdView as a resource and load a request.
        adView = (AdView) findViewById(R.id.ad);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        AdListener adListener = new AdListener() {
            @Override
            public void a() {
                actionRow.setVisibility(View.GONE);
                if(adTimeoutTimer!=null){
                    adTimeoutTimer.cancel();
                }
                adView.setVisibility(View.VISIBLE);
                super.a();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                    // Banner retries are capped at maxAdRetries and are skipped while no network
                    // is detected.
                    adLoadCount++;
                    if (adLoadCount <= MainActivity.Globals.maxAdRetries && getStartupMode() != 0) {
                        adView.loadAd(adRequest);
                    }
            }
        };
        adView.setAdListener(adListener);
    }

    public class WarningTimer extends CountDownTimer {
        public WarningTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Hides the warning once the countdown ends.
            warningText.setVisibility(View.GONE);
        }
    }
}
