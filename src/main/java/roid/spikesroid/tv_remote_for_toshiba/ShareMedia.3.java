package roid.spikesroid.tv_remote_for_toshiba;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Random;

public class ShareMedia extends Activity {
    public static Map<String, String> audioMimeTypes;
    public static Map<String, String> videoMimeTypes;
    LinearLayout footerLayout;
    TextView infoView;
    CheckBox loopCheckBox;
    ImageView albumArt;
    RelativeLayout browseBar;
    ImageButton playPauseButton;
    ImageButton dlnaButton;
    ImageButton menuButton;
    ImageButton closeSelectionButton;
    FileListAdapter adapter;
    Handler handler;
    View adContainerView;
    View adLoadingView;
    View adPlaceholderView;
    LinearLayout mediaTabsLayout;
    String mimeType;
    boolean[] checkedItems;
    Animation rotateAnimation;
    SeekBar seekBar;
    TextView currentDurationLabel2;
    TextView durationView;
    String[] durationParts;
    String albumArtist;
    String album;
    String genre;
    String title;
    String year;
    String performer;
    String composer;
    Context context;
    byte[] thumbnailBytes;
    int status = 0;
    Handler handler2 = new Handler();
    int timeoutMs = 6000;
    String selectedList = "";
    int selectedCount = 0;
    int serverPort = 10043;
    String positionSource = null;
    String requestXml = null;
    String httpHeader = null;
    int charOffset = 70;
    int itemCount = 0;
    int thumbSize = 0;
    int listPosition = 0;
    int elapsed = 0;
    int mediaType = 1;

    public class HideHintTimer extends CountDownTimer{
        public HideHintTimer(long startTime, long interval){
            super(startTime, interval);
        }
        @Override
        public void onFinish() {
            // Runs when the countdown ends: sets busyFlag and hides the seek level text.
            busyFlag=1;
            seekLevelText.setVisibility(View.GONE);
        }
        @Override
        public void onTick(long millisUntilFinished) {}
    }

    public class RetryTimer extends CountDownTimer{
        public RetryTimer(long startTime, long interval){
            super(startTime, interval);
        }
        @Override
        public void onFinish() {
            // Skips reconnecting once the activity is finishing, so no connection is restarted for
            // a closing screen.
            if(isFinishing()==false)
                restartConnection(context);
        }
        @Override
        public void onTick(long millisUntilFinished) {}
    }

    public static class Flags{
        public static int count =0;
    }

    @SuppressLint("NewApi")
    int sendTransportUri(Socket s,String URI){
        String baseURI=null;
        boolean result =true;
        long fileSize =new File(URI).length();
        OutputStream output;InputStream input;
        if(mediaType==1){ // picture
            // resID falls in 40000000..49999999, always eight digits; the same number must appear
            // in CurrentURI and in the res element so the device fetches the path the media server
            // serves.
            int resID =new Random().nextInt(10000000)+40000000;
            requestXml="<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:SetAVTransportURI xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID><CurrentURI>http://"+positionSource+":"+serverPort+"/dlna/image/"+resID+"</CurrentURI><CurrentURIMetaData>&lt;DIDL-Lite xmlns=&quot;urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/&quot; xmlns:dc=&quot;http://purl.org/dc/elements/1.1/&quot; xmlns:upnp=&quot;urn:schemas-upnp-org:metadata-1-0/upnp/&quot; xmlns:dlna=&quot;urn:schemas-dlna-org:metadata-1-0/&quot; xmlns:sec=&quot;http://www.sec.co.kr/dlna&quot;&gt;&lt;item id=&quot;1&quot; parentID=&quot;0&quot;&gt;&lt;dc:title&gt;IMG-20170916-WA0001&lt;/dc:title&gt;&lt;upnp:class&gt;object.item.imageItem.photo&lt;/upnp:class&gt;&lt;res sec:URIType=&quot;public&quot; protocolInfo=&quot;http-get:*:image/jpeg:*&quot;&gt;http://"+positionSource+":"+serverPort+"/dlna/image/"+resID+"&lt;/res&gt;&lt;/item&gt;&lt;/DIDL-Lite&gt;</CurrentURIMetaData></u:SetAVTransportURI></s:Body></s:Envelope>";
            // Content-Length here is the character count of requestXml, which matches the bytes
            // written only while the picture body is plain ASCII.
            httpHeader = "POST "+MainActivity.Settings.controlUrl+" HTTP/1.1\r\nCache-Control: no-cache\r\nConnection: Close\r\nPragma: no-cache\r\nContent-Type: text/xml; charset=\"utf-8\"\r\nUser-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\nSOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#SetAVTransportURI\"\r\nContent-Length: "+requestXml.length()+"\r\nHost: "+MainActivity.Settings.host+":"+MainActivity.Settings.port+"\r\n\r\n";
        }
        else if(mediaType==2){ // video
            if(URI.lastIndexOf("/")!=-1)baseURI = URI.substring(URI.lastIndexOf("/")+1, URI.length());
            else baseURI = URI ;
            // The random id also names the item in the metadata, so each send gets a fresh path on
            // the local server.
            int resID =new Random().nextInt(10000000)+40000000; //a 8-digit random no for the resource attr.

            // With no dot in the path, lastIndexOf returns -1 and the whole path becomes the
            // lookup key, which then falls back to the default type.
            String ext = URI.substring(URI.lastIndexOf(".")+1, URI.length()).toLowerCase();
            mimeType = videoMimeTypes.get(ext);
            if(mimeType==null) mimeType="video/mp4"; //default video mime type.
            String dur=getVideoDuration(URI);
            // dur is expected as "hh:mm:ss"; only a clip whose hours and minutes are both "00" and
            // whose seconds are 3 or less is refused, so "00:00:03" is skipped and "00:00:04" is
            // sent.
            durationParts = dur.split(":"); // clips of three seconds or less are not sent
            // Integer.parseInt throws on a non-numeric seconds field, and fewer than three parts
            // throws an index error, so this depends on getVideoDuration always returning three
            // colon-separated fields.
            if( (durationParts[0].equals("00"))&&(durationParts[1].equals("00")) && (Integer.parseInt(durationParts[2])<=3) )
            {
                result = false; //video won't play
            }
            requestXml="<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?><s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:SetAVTransportURI xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID><CurrentURI>http://"+positionSource+":"+serverPort+"/dlna/media/"+resID+"</CurrentURI><CurrentURIMetaData>&lt;DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:sec=\"http://www.sec.co.kr/\"&gt;&lt;item id=\""+resID+"\" parentID=\"video\" restricted=\"0\"&gt;&lt;dc:title&gt;"+baseURI+"&lt;/dc:title&gt;&lt;dc:creator&gt;AllConnect&lt;/dc:creator&gt;&lt;upnp:class&gt;object.item.videoItem&lt;/upnp:class&gt;&lt;res protocolInfo=\"http-get:*:"+mimeType+":DLNA.ORG_PN=AVC_MP4_BL_CIF15_AAC_520;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000\" size=\""+fileSize+"\" duration=\""+dur+"\"&gt;http://"+positionSource+":"+serverPort+"/dlna/media/"+resID+"&lt;/res&gt;&lt;/item&gt;&lt;/DIDL-Lite&gt;</CurrentURIMetaData></u:SetAVTransportURI></s:Body></s:Envelope>";
            httpHeader = "POST "+MainActivity.Settings.controlUrl+" HTTP/1.1\r\nUser-Agent: Android/6.0.1 UPnP/1.0 MediaCaster/2.0\r\nSoapaction: \"urn:schemas-upnp-org:service:AVTransport:1#SetAVTransportURI\"\r\nContent-Type: text/xml;charset=\"utf-8\"\r\nHost: "+MainActivity.Settings.host+":"+MainActivity.Settings.port+"\r\nContent-Length: "+requestXml.getBytes(Charset.forName("UTF-8")).length+"\r\n\r\n";

            handler.post(new Runnable() {
                @Override
                public void run() {
                    TextView mediaNameView = (TextView)findViewById(R.id.mediaName);
                    mediaNameView.setSelected(true);
                    if(URI.lastIndexOf("/")!=-1) mediaNameView.setText(URI.substring(URI.lastIndexOf("/")+1, URI.length()));
                    else mediaNameView.setText(URI) ;
                }
            });
        }
        else if(mediaType ==3){ // music
            if(URI.lastIndexOf("/")!=-1)baseURI = URI.substring(URI.lastIndexOf("/")+1, URI.length());
            else baseURI = URI ;
            int resID =new Random().nextInt(10000000)+40000000; //a 8-digit random no for the resource attr.

            String ext = URI.substring(URI.lastIndexOf(".")+1, URI.length()).toLowerCase();
            mimeType = audioMimeTypes.get(ext);
            if(mimeType==null) mimeType="audio/mpeg"; //default audio mime type.

            String dur=getVideoDuration(URI);
            durationParts = dur.split(":"); // clips of three seconds or less are not sent
            if( (durationParts[0].equals("00"))&&(durationParts[1].equals("00")) && (Integer.parseInt(durationParts[2])<=3) ) result = false; //audio won't play
            // Metadata is loaded before the XML is built because title, album, albumArtist, genre,
            // year, performer and composer are read from fields this call fills.
            loadMetadata(URI,1);
            handler.post(new Runnable(){
                @Override
                public void run() {
                    // UI work goes through handler.post because this method runs on a network
                    // thread; the posted task reads the fields at run time, not at posting time.
                    prepareAudioTags(context, URI, title, album, albumArtist, genre, thumbnailBytes);

                }});
            requestXml="<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?><s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:SetAVTransportURI xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID><CurrentURI>http://"+positionSource+":"+serverPort+"/dlna/audio/"+resID+"</CurrentURI><CurrentURIMetaData>&lt;DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:sec=\"http://www.sec.co.kr/\"&gt;&lt;item id=\""+resID+"\" parentID=\"audio\" restricted=\"0\"&gt;" +
                    "&lt;dc:title&gt;"+title+"&lt;/dc:title&gt;" +
                    "&lt;dc:creator&gt;&amp;lt;unknown&amp;gt;&lt;/dc:creator&gt;" +
                    "&lt;upnp:class&gt;object.item.audioItem.musicTrack&lt;/upnp:class&gt;" +
                    "&lt;upnp:b&gt;mp3&lt;/upnp:b&gt;" +
                    "&lt;upnp:d role=\"Performer\"&gt;&amp;lt;unknown&amp;gt;&lt;/upnp:d&gt;" +
                    "&lt;upnp:artist role=\"AlbumArtist\"&gt;"+albumArtist+"&lt;/upnp:artist&gt;" +
                    "&lt;upnp:album&gt;"+album+"&lt;/upnp:album&gt;" +
                    "&lt;upnp:genre&gt;"+genre+"&lt;/upnp:genre&gt;" +
                    "&lt;dc:date&gt;"+year+"-01-02&lt;/dc:date&gt;" +
                    "&lt;upnp:artist role=\"Performer\"&gt;"+performer+"&lt;/upnp:artist&gt;" +
                    "&lt;upnp:author role=\"Composer\"&gt;"+composer+"&lt;/upnp:author&gt;" +
                    "&lt;upnp:albumArtURI&gt;http://"+positionSource+":"+serverPort+"/dlna/audio/"+resID+"/thumbnail&lt;/upnp:albumArtURI&gt;" +
                    "&lt;upnp:l&gt;http://"+positionSource+":"+serverPort+"/dlna/audio/"+resID+"/thumbnail&lt;/upnp:l&gt;" +
                    "&lt;res protocolInfo=\"http-get:*:audio/mpeg:DLNA.ORG_PN=MP3;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000\" size=\""+fileSize+"\" duration=\""+dur+"\"&gt;http://"+positionSource+":"+serverPort+"/dlna/audio/"+resID+"&lt;/res&gt;" +
                    "&lt;res protocolInfo=\"http-get:*:image/jpeg:DLNA.ORG_PN=JPEG_TN;DLNA.ORG_OP=00;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=00d00000000000000000000000000000\"&gt;http://"+positionSource+":"+serverPort+"/dlna/audio/"+resID+"/thumbnail&lt;/res&gt;&lt;/item&gt;&lt;/DIDL-Lite&gt;</CurrentURIMetaData></u:SetAVTransportURI></s:Body></s:Envelope>";
            httpHeader = "POST "+MainActivity.Settings.controlUrl+" HTTP/1.1\r\nUser-Agent: Android/6.0.1 UPnP/1.0 MediaCaster/2.0\r\nSoapaction: \"urn:schemas-upnp-org:service:AVTransport:1#SetAVTransportURI\"\r\nContent-Type: text/xml;charset=\"utf-8\"\r\nHost: "+MainActivity.Settings.host+":"+MainActivity.Settings.port+"\r\nContent-Length: "+requestXml.getBytes(Charset.forName("UTF-8")).length+"\r\n\r\n";
        }
        //End of HTTP header and request XML declaration
        if(result==true){
            try{
                output=s.getOutputStream(); input=s.getInputStream();
                byte[] buffer = new byte[1000];
                // The header and body are encoded as UTF-8 here; Content-Length for video and
                // music counts the UTF-8 bytes, so both must keep the same charset or the receiver
                // reads a truncated or overlong body.
                byte[] header = httpHeader.getBytes("UTF-8");
                output.write(header, 0, header.length);
                byte[] xml = requestXml.getBytes("UTF-8");
                output.write(xml, 0, xml.length);
                // Only the first read of up to 1000 bytes is taken; the response is not checked,
                // so a failed SOAP action still returns 1.
                int bytesReceived = input.read(buffer);
                if(bytesReceived != -1){
                    String responseStr = new String(buffer).substring(0, bytesReceived);
                }
            }
            catch(Exception ee){System.out.println("\nSetAVTransportURI Msg Error exception....");}
        }
        else{
            handler.post(new Runnable() {
                @Override
                public void run() {
                    currentDurationLabel2.setText("00:00 / ");
                    // Only minutes and seconds are shown; the hour part is always "00" on this
                    // branch.
                    durationView.setText(durationParts[1]+":"+durationParts[2]);
                    Toast.makeText(context, "Very small clip to play (Duration:  "+durationParts[1]+":"+durationParts[2]+")", Toast.LENGTH_SHORT).show();
                    Toast.makeText(context, "Very small clip to play (Duration:  "+durationParts[1]+":"+durationParts[2]+")", Toast.LENGTH_SHORT).show();
                }});
        }
        // Returns 1 when the request was sent (or attempted) and 0 when the clip was too short.
        return (result==true) ? 1 : 0;
    }

    /**
     * The source is scaled to thumbSize minus the border on both sides, so the result is always
     * thumbSize square; e.g. thumbSize 200, 2 dp at density 2.0 gives a 4 px border, a 192 px
     * image and a 200 px bitmap.
     */
    public Bitmap withBorder(Bitmap bitmap, float borderWidthInDp, int borderColor) {
        float density = context.getResources().getDisplayMetrics().density;
        int borderInPx = (int)(borderWidthInDp*density);
        bitmap = Bitmap.createScaledBitmap(bitmap, thumbSize-2*borderInPx, thumbSize-2*borderInPx, false);
        Bitmap bmpWithBorder = Bitmap.createBitmap(bitmap.getWidth() + 2*borderInPx, bitmap.getHeight() + 2*borderInPx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpWithBorder);
        Paint paint = new Paint();
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderInPx);
        paint.setAntiAlias(true);
        // A stroke is centred on its path, so the rectangle is inset by half the border width to
        // keep the whole stroke inside the bitmap.
        Rect rectangle = new Rect(borderInPx/2, borderInPx/2, canvas.getWidth()-borderInPx/2,canvas.getHeight()-borderInPx/2);
        canvas.drawRect(rectangle, paint);
        canvas.drawBitmap(bitmap, borderInPx, borderInPx, null);
        return bmpWithBorder;
    }

    public String formatDuration(long duration) {
        //Convert milliseconds to hh:mm:ss format
        long sec = (duration / 1000) % 60;
        long min = (duration / (60 * 1000)) % 60;
        long hour = duration / (60 * 60 * 1000);
        String result =  ""+String.format("%02d", hour)+":"+String.format("%02d", min)+":"+String.format("%02d", sec);
        return result;
    }

    /**
     * Each code has charOffset subtracted and the result is then reversed, so the last code
     * becomes the first character; an empty array gives an empty string.
     */
    public String decodeChars(int[] codes){
        int length =codes.length;
        StringBuffer buf = new StringBuffer();
        buf.setLength(length);
        for (int i=0; i <length; i++) {
            buf.setCharAt(i, (char)(codes[i] - charOffset));
        }

        //Now transform it back to String by reversing it
        StringBuffer result = new StringBuffer();
        result.setLength(length);
        for (int i=0, j=length-1; i<length; i++, j--) {
            result.setCharAt(i, buf.charAt(j));
        }
        return result.toString();
    }


    /**
     * Clears the selection state and shows only the panel that matches mediaType (1 picture, 2
     * video, 3 music); other values leave those three panels as they were.
     */
    public void resetViews(){
        selectedList="";
        elapsed=0;
        selectedCount=0;
        loopCheckBox.setChecked(false);
        playPauseButton.setVisibility(View.GONE);
        dlnaButton.setVisibility(View.GONE);
        closeSelectionButton.setVisibility(View.VISIBLE);
        mediaTabsLayout.setVisibility(View.VISIBLE);
        browseBar.setVisibility(View.GONE);
        footerLayout.setBackgroundColor(Color.parseColor("#252525"));

        if(mediaType==1){
            adContainerView.setVisibility(View.VISIBLE);
            adContainerView.setBackgroundColor(Color.parseColor("#30B9E2"));
            adLoadingView.setVisibility(View.INVISIBLE);
            adPlaceholderView.setVisibility(View.INVISIBLE);
        }else if(mediaType==2){
            adLoadingView.setVisibility(View.VISIBLE);
            adLoadingView.setBackgroundColor(Color.parseColor("#30B9E2"));
            adContainerView.setVisibility(View.INVISIBLE);
            adPlaceholderView.setVisibility(View.INVISIBLE);
        }else if(mediaType==3){
            adPlaceholderView.setVisibility(View.VISIBLE);
            adPlaceholderView.setBackgroundColor(Color.parseColor("#30B9E2"));
            adContainerView.setVisibility(View.INVISIBLE);
            adLoadingView.setVisibility(View.INVISIBLE);
        }
        // checkedItems is reallocated to itemCount, so all checks are cleared and the array tracks
        // the current list size.
        checkedItems= new boolean[itemCount];
        // notifyDataSetChanged must run on the UI thread, hence runOnUiThread even if the caller
        // is already on it.
        runOnUiThread(new Runnable() { public void run() {adapter.notifyDataSetChanged();}});
    }

    /**
     * Task 1 schedules the video progress updater and task 2 the audio one, each after 100 ms;
     * other IDs do nothing.
     */
    public void postDelayedTask(int taskID){
        if(taskID==1)  handler2.postDelayed(videoProgressUpdater, 100);
        else if(taskID==2) handler2.postDelayed(progressUpdater, 100);
    }

    /**
     * Step 1 waits 110 ms, slides the album art in, then starts step 2, which waits 700 ms and
     * starts the rotation; the waits run off the UI thread and the animations run in onPostExecute
     * on it.
     */
    public void animateIcon(int step, final Context ctx) {
        AsyncTask<Void, Void, Void> menuAnimationTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {}
            @Override
            protected Void doInBackground(Void... params) {
                try{
                    if(step==1) Thread.sleep(110);
                    else if(step==2) Thread.sleep(700);
                }catch (InterruptedException ex) {ex.printStackTrace();}
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                if(step==1){
                    albumArt.setVisibility(View.VISIBLE);
                    albumArt.startAnimation( new AnimationUtils().loadAnimation(ctx, R.anim.slide_slow_right) );
                    animateIcon(2, ctx);
                }else if(step==2) {
                    albumArt.startAnimation( new AnimationUtils().loadAnimation(ctx, R.anim.rotate_clockwise) );
                }
            }
        };
        // From API 11 on, plain execute runs tasks one at a time, so the thread pool lets this
        // delay run beside other AsyncTasks.
        if(Build.VERSION.SDK_INT >= 11) menuAnimationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
        else menuAnimationTask.execute((Void[])null);
    }

}
