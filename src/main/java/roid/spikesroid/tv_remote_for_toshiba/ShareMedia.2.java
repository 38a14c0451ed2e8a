package roid.spikesroid.tv_remote_for_toshiba;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class ShareMedia extends Activity {
    /**
     * Static and lazily filled by initAudioMimeTypes. It stays null until that method runs.
     */
    public static Map<String, String> audioMimeTypes;
    /**
     * Static and lazily filled by initVideoMimeTypes. It stays null until that method runs.
     */
    public static Map<String, String> videoMimeTypes;
    AudioManager audioManager;
    int maxVolume;
    String deviceAddress;
    int devicePort;
    String playCommand;
    String stopCommand;
    SharedPreferences wmbPreference;
    SharedPreferences.Editor wpEditor;
    Context context;
    RelativeLayout rootLayout;
    LinearLayout contentLayout;
    int indexPosition = 0;
    /**
     * 15000 ms, that is 15 seconds.
     */
    long timeoutMillis = 15000L;
    /**
     * This code must match the one checked in the permission result callback.
     */
    int permissionRequestCode = 2;
    int toolTipCount = 0;
    String currentPath = "";

    public class RetryTimer extends CountDownTimer {

        public RetryTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // When timer is finished
            if (!ShareMedia.this.isFinishing()) {
                // context must already be assigned when the timer fires.
                ShareMedia.this.onTimerFinished(ShareMedia.this.context);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    public static class Flags {
        /**
         * A static field, so its value is shared across all instances for the life of the process.
         */
        public static int count;
    }

    // Loads the play/stop commands from preferences; on first run they are decoded and stored
    public void loadCommands() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        playCommand = defaultSharedPreferences.getString("Play2Pref", "notSetYet");
        // "notSetYet" is the sentinel meaning nothing was stored yet. Both commands are decoded
        // and written only on that first run, and every later call reads the stored strings.
        if (playCommand.equals("notSetYet")) {
            playCommand = decodeString(decodeArray(new int[]{131, 131, 173, 137, 148, 122, 154, 160, 189, 127, 141, 168, 178, 160, 180, 168, 140, 182,
                    176, 156, 149, 156, 155, 146, 151, 140, 118, 154, 154, 127, 137, 150, 113, 177, 142, 160, 188, 144,
                    177, 149, 157, 123, 155, 152, 186, 135, 156, 151, 150, 148, 119, 146, 126, 122, 154, 171, 174, 190,
                    141, 155, 124, 118, 120, 146, 126, 122, 138, 160, 178, 156, 141, 169, 154, 127, 137, 150, 190, 122,
                    176, 143, 180, 123, 157, 167, 191, 152, 121, 169, 175, 118, 138, 170, 177, 182, 138, 170, 177, 136,
                    175, 143, 192, 156, 141, 169, 123, 152, 158, 159, 118, 140, 141, 160, 124, 118, 120, 168, 176, 119,
                    137, 170, 179, 127, 120, 169, 188, 144, 121, 159, 182, 119, 157, 146, 192, 140, 157, 168, 178, 174,
                    120, 159, 192, 182, 176, 168, 191, 156, 180, 143, 127, 151, 142, 160, 124, 147, 180, 168, 185, 119,
                    141, 171, 173, 151, 157, 160, 178, 136, 121, 155, 126, 122, 138, 152, 144, 156, 120, 159, 187, 140,
                    141, 170, 192, 123, 157, 153, 188, 189, 138, 147, 113, 143, 137, 148, 182, 156, 180, 143, 127, 151,
                    142, 160, 124, 151, 142, 160, 173, 143, 191, 169, 178, 136, 158, 171, 118, 140, 141, 170, 174, 152,
                    179, 149, 186, 127, 120, 159, 186, 151, 180, 160, 188, 148, 121, 168, 191, 148, 157, 167, 186, 119,
                    191, 169, 174, 119, 157, 160, 181, 148, 120, 169, 124, 122, 179, 169, 119, 144, 153, 150, 118, 152,
                    179, 149, 192, 123, 141, 168, 186, 174, 142, 143, 139, 178, 155, 160, 176, 123, 157, 159, 118, 148,
                    180, 168, 144, 190, 176, 150, 175, 139, 176, 149, 118, 144, 121, 168, 189, 148, 180, 168, 174, 144,
                    142, 156, 157, 140, 177, 149, 178, 148, 157, 167, 120, 144, 158, 160, 192, 182, 192, 160, 191, 127,
                    157, 146, 189, 123, 141, 169, 119, 119, 191, 169, 174, 119, 157, 160, 181, 148, 120, 169, 124, 122,
                    179, 169, 119, 144, 153, 150, 186, 182, 192, 169, 187, 190, 157, 168, 122, 136, 153, 171, 174, 190,
                    141, 155, 124, 118, 141, 150, 113, 177, 142, 160, 188, 144, 177, 149, 157, 123, 155, 152, 186, 135,
                    156, 151, 150, 148, 140, 150, 113, 143, 191, 146, 180, 123, 157, 167, 177, 127, 120, 159, 187, 156,
                    120, 146, 189, 140, 120, 168, 192, 127, 191, 160, 191, 127, 179, 146, 189, 140, 120, 168, 192, 190,
                    157, 168, 122, 123, 191, 169, 174, 119, 157, 160, 181, 148, 120, 169, 188, 126, 175, 149, 189, 152,
                    142, 170, 181, 144, 153, 150, 178, 190, 157, 171, 118, 148, 119, 160, 187, 178, 141, 160, 188, 148,
                    179, 168, 178, 182, 176, 156, 149, 156, 155, 146, 151, 140, 118, 154, 154, 136, 175, 143, 188, 155,
                    141, 169, 188, 190, 157, 160, 120, 123, 157, 160, 188, 135, 158, 159, 188, 148, 121, 146, 180, 144,
                    121, 168, 187, 135, 158, 159, 188, 148, 142, 168, 186, 174, 180, 146, 192, 140, 157, 168, 178, 174,
                    120, 159, 192, 127, 191, 146, 124, 135, 142, 170, 118, 174, 179, 143, 127, 159, 178, 154, 140, 119,
                    137, 155, 136, 127, 118, 155, 124, 147, 180, 168, 185, 119, 141, 171, 173, 155, 141, 169, 188, 190,
                    157, 160, 120, 123, 157, 152, 124, 159, 178, 154, 140, 119, 137, 155, 136, 127, 118, 155, 126, 181,
                    151, 138, 113, 126, 176, 143, 189, 122, 153, 147, 175, 118, 176, 168, 188, 178, 120, 169, 191, 156,
                    179, 170, 173, 189, 157, 168, 122, 127, 138, 150}));
            // The stop command is only assigned here, when play was still unset, so a stored play
            // value with no stored stop value leaves stopCommand as the "notSetYet" sentinel from
            // the else branch.
            stopCommand = decodeString(decodeArray(new int[]{113, 155, 141, 169, 188, 190, 157, 160, 120, 123, 157, 152, 124, 159, 178, 154, 140, 119,
                    137, 155, 136, 127, 118, 155, 188, 189, 176, 150, 123, 152, 120, 168, 137, 182, 176, 156, 149, 156,
                    155, 146, 151, 140, 118, 154, 154, 127, 137, 150, 113, 135, 121, 168, 118, 148, 178, 149, 186, 127,
                    137, 150, 113, 151, 155, 153, 178, 148, 179, 168, 174, 152, 121, 169, 187, 178, 118, 146, 126, 135,
                    176, 150, 175, 151, 154, 167, 119, 144, 153, 150, 118, 152, 179, 149, 118, 152, 141, 143, 175, 147,
                    158, 160, 189, 178, 142, 170, 174, 152, 158, 159, 177, 182, 154, 168, 188, 148, 157, 146, 118, 160,
                    120, 168, 192, 127, 179, 169, 176, 178, 157, 168, 186, 147, 158, 159, 186, 156, 141, 167, 176, 148,
                    180, 149, 187, 144, 158, 170, 175, 118, 138, 170, 177, 182, 192, 169, 187, 190, 157, 168, 122, 136,
                    137, 152, 144, 156, 120, 159, 187, 140, 141, 170, 192, 123, 157, 153, 126, 122, 176, 143, 190, 181,
                    138, 170, 191, 127, 141, 169, 192, 123, 157, 159, 191, 152, 178, 156, 136, 182, 154, 160, 176, 178,
                    179, 170, 191, 156, 120, 169, 124, 169, 179, 169, 188, 119, 137, 169, 187, 136, 158, 170, 186, 147,
                    158, 159, 186, 156, 141, 167, 176, 148, 180, 149, 187, 144, 158, 170, 175, 118, 154, 168, 124, 147,
                    180, 168, 185, 119, 141, 171, 173, 135, 121, 168, 118, 148, 178, 149, 186, 190, 176, 150, 123, 152,
                    120, 168, 137, 182, 176, 156, 149, 156, 155, 146, 151, 140, 118, 154, 154, 190, 176, 150, 175, 126,
                    191, 160, 187, 178, 141, 160, 188, 148, 179, 168, 178, 127, 137, 169, 174, 127, 120, 169, 188, 169,
                    179, 169, 188, 123, 137, 169, 174, 127, 120, 169, 185, 119, 141, 171, 187, 147, 158, 159, 186, 156,
                    141, 167, 176, 148, 121, 146, 188, 181, 138, 169, 118, 152, 142, 167, 175, 118, 154, 160, 185, 178,
                    142, 170, 154, 170, 179, 168, 182, 152, 120, 168, 176, 123, 157, 160, 124, 159, 178, 154, 140, 119,
                    137, 155, 136, 127, 118, 155, 173, 143, 191, 146, 178, 136, 121, 168, 185, 156, 179, 170, 187, 156,
                    120, 146, 189, 140, 120, 168, 192, 127, 191, 160, 191, 127, 179, 146, 189, 140, 120, 168, 192, 190,
                    157, 168, 122, 123, 191, 169, 174, 119, 157, 160, 181, 148, 120, 169, 188, 126, 175, 149, 189, 152,
                    142, 170, 181, 144, 153, 150, 157, 123, 155, 152, 186, 135, 156, 151, 150, 148, 178, 149, 192, 123,
                    141, 168, 186, 174, 142, 143, 178, 136, 121, 168, 185, 156, 179, 170, 187, 156, 177, 149, 157, 123,
                    155, 152, 186, 135, 156, 151, 150, 148, 140, 150, 113, 126, 176, 143, 189, 122, 153, 147, 175, 118,
                    176, 168, 188, 178, 120, 169, 191, 156, 179, 170, 173, 189, 157, 168, 122, 127, 138, 150}));
            // Both keys are written in one commit, so a later run finds both commands or neither.
            editor.putString("Play2Pref", playCommand);
            editor.putString("Stop2Pref", stopCommand);
            editor.commit();
        } else {
            // This re-reads the play value already loaded above, so the branch only adds the stop
            // value.
            playCommand = defaultSharedPreferences.getString("Play2Pref", "notSetYet");
            stopCommand = defaultSharedPreferences.getString("Stop2Pref", "notSetYet");
        }
    }

    public void enableWifi() {
        // "wifi" is the value of Context.WIFI_SERVICE. context must be assigned before this is
        // called, or the call fails on null.
        WifiManager wifi = (WifiManager) context.getSystemService("wifi");
        // The enable request is only sent when Wi-Fi is off, so calling this repeatedly has no
        // extra effect.
        if (!wifi.isWifiEnabled()) {
            wifi.setWifiEnabled(true);
        }
    }

    // Shows the device button tooltip only the first time
    public void showDeviceTooltipOnce() {
        // The counter is stored as a string, so a stored non-numeric value makes parseInt throw.
        toolTipCount = Integer.parseInt(wmbPreference.getString("deviceBtn_tool_tip", "0"));
        // After the first display the stored count is 1, so the tooltip timer never starts again.
        if (toolTipCount < 1) {
            toolTipCount++;
            wpEditor.putString("deviceBtn_tool_tip", String.valueOf(toolTipCount));
            // commit() writes synchronously, so the count is persisted before the timer starts.
            wpEditor.commit();
            // The duration and interval are both 700 ms, so onTick has no work to do. The tooltip
            // step runs in onFinish after the delay.
            new RetryTimer(700L, 700L).start();
        }
    }

    @TargetApi(23)
    public void requestStoragePermission() {
        // A result of 0 is PackageManager.PERMISSION_GRANTED, so this branch runs only when the
        // permission is missing.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                showInfoDialog(this, "INFO",
                        "1. This Feature needs WRITE_EXTERNAL_STORAGE permission.\n\n2. This is required to display your Images/Audio/Video on this page.",
                        0);
            } else {
                // The outcome arrives later in onRequestPermissionsResult with
                // permissionRequestCode (2), not as a return value here.
                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                        permissionRequestCode);
            }
        } else {
            // With the permission already granted, thumbnails load straight from currentPath,
            // which starts out as an empty string.
            loadThumbnails(currentPath);
        }
    }

    public void initVideoMimeTypes() {
        String asc = "3gp:3gpp#" +
                "3g2:3gpp2#" +
                "h261:h261#" +
                "h263:h263#" +
                "h264:h264#" +
                "jpgv:jpeg#" +
                "jpm:jpm#" +
                "jpgm:jpm#" +
                "mj2:mj2#" +
                "mjp2:mj2#" +
                "mp4:mp4#" +
                "mp4v:mp4#" +
                "mpg4:mp4#" +
                "mpeg:mpeg#" +
                "mpg:mpeg#" +
                "mpe:mpeg#" +
                "m1v:mpeg#" +
                "m2v:mpeg#" +
                "ogv:ogg#" +
                "qt:quicktime#" +
                "mov:quicktime#" +
                "uvh:vnd.dece.hd#" +
                "uvvh:vnd.dece.hd#" +
                "uvm:vnd.dece.mobile#" +
                "uvvm:vnd.dece.mobile#" +
                "uvp:vnd.dece.pd#" +
                "uvvp:vnd.dece.pd#" +
                "uvs:vnd.dece.sd#" +
                "uvvs:vnd.dece.sd#" +
                "uvv:vnd.dece.video#" +
                "uvvv:vnd.dece.video#" +
                "dvb:vnd.dvb.file#" +
                "fvt:vnd.fvt#" +
                "mxu:vnd.mpegurl#" +
                "m4u:vnd.mpegurl#" +
                "pyv:vnd.ms-playready.media.pyv#" +
                "uvu:vnd.uvvu.mp4#" +
                "uvvu:vnd.uvvu.mp4#" +
                "viv:vnd.vivo#" +
                "webm:webm#" +
                "f4v:x-f4v#" +
                "fli:x-fli#" +
                "flv:x-flv#" +
                "m4v:x-m4v#" +
                "mkv:x-matroska#" +
                "mk3d:x-matroska#" +
                "mks:x-matroska#" +
                "mng:x-mng#" +
                "asf:x-ms-asf#" +
                "asx:x-ms-asf#" +
                "vob:x-ms-vob#" +
                "wm:x-ms-wm#" +
                "wmv:x-ms-wmv#" +
                "wmx:x-ms-wmx#" +
                "wvx:x-ms-wvx#" +
                "avi:x-msvideo#" +
                "movie:x-sgi-movie#" +
                "smv:x-smv#" +
                "3gp2:3gpp2#" +
                "3gpp:3gpp#" +
                "asr:x-ms-asf#" +
                "dif:x-dv#" +
                "dv:x-dv#" +
                "IVF:x-ivf#" +
                "lsf:x-la-asf#" +
                "lsx:x-la-asf#" +
                "m2t:vnd.dlna.mpeg-tts#" +
                "m2ts:vnd.dlna.mpeg-tts#" +
                "mod:mpeg#" +
                "mp2:mpeg#" +
                "mp2v:mpeg#" +
                "mpa:mpeg#" +
                "mpv2:mpeg#" +
                "mqv:quicktime#" +
                "mts:vnd.dlna.mpeg-tts#" +
                "nsc:x-ms-asf#" +
                "ts:vnd.dlna.mpeg-tts#" +
                "tts:vnd.dlna.mpeg-tts#" +
                "vbk:mpeg#" +
                "wmp:x-ms-wmp#";

        // String.split drops trailing empty strings, so the final '#' adds no empty entry to the
        // list.
        String[] cdc = asc.split("#");

        // The map is static and built only once per process, so every instance shares it after the
        // first call. The split above still runs on every call.
        if (videoMimeTypes == null) {
            videoMimeTypes = new HashMap<String, String>();
            for (int i = 0; i < cdc.length; i++) {
                String iType = cdc[i];
                // 3gp:3gpp
                String key = iType.substring(0, iType.indexOf(":"));
                // value here is 3gpp ( the last piece at the end, all we need )
                String value = iType.substring(iType.indexOf(":") + 1, iType.length());
                // Keys are stored case-sensitively, as written: "IVF" matches only the uppercase
                // extension. A repeated key would keep its last value.
                videoMimeTypes.put(key, "video/" + value);
            }
        }
    }

    public void initAudioMimeTypes() {
        String asc = "3adp:adpcm#" +
                "au:basic#" +
                "snd:basic#" +
                "mid:midi#" +
                "midi:midi#" +
                "kar:midi#" +
                "rmi:midi#" +
                "m4a:mp4#" +
                "mp4a:mp4#" +
                "mpga:mpeg#" +
                "mp2:mpeg#" +
                "mp2a:mpeg#" +
                "mp3:mpeg#" +
                "m2a:mpeg#" +
                "m3a:mpeg#" +
                "oga:ogg#" +
                "ogg:ogg#" +
                "spx:ogg#" +
                "s3m:s3m#" +
                "uva:vnd.dece.audio#" +
                "uvva:vnd.dece.audio#" +
                "dra:vnd.dra#" +
                "dts:vnd.dts#" +
                "dtshd:vnd.dts.hd#" +
                "rip:vnd.rip#" +
                "weba:webm#" +
                "aac:x-aac#" +
                "aif:x-aiff#" +
                "aiff:x-aiff#" +
                "aifc:x-aiff#" +
                "caf:x-caf#" +
                "flac:x-flac#" +
                "mka:x-matroska#" +
                "m3u:x-mpegurl#" +
                "wax:x-ms-wax#" +
                "wma:x-ms-wma#" +
                "ram:x-pn-realaudio#" +
                "ra:x-pn-realaudio#" +
                "rmp:x-pn-realaudio-plugin#" +
                "wav:x-wav#" +
                "xm:xm";

        // The audio list has no trailing '#', so its last entry "xm:xm" is still split off as a
        // normal entry.
        String[] cdc = asc.split("#");

        // The map is static and built once per process. Later calls leave any existing map
        // untouched.
        if (audioMimeTypes == null) {
            audioMimeTypes = new HashMap<String, String>();
            for (int i = 0; i < cdc.length; i++) {
                String iType = cdc[i];
                // 3adp:adpcm
                String key = iType.substring(0, iType.indexOf(":"));
                // value here is adpcm ( the last piece at the end, all we need )
                String value = iType.substring(iType.indexOf(":") + 1, iType.length());
                // Each extension maps to "audio/" plus the text after the colon. For example,
                // "mp3:mpeg" becomes mp3 -> audio/mpeg.
                audioMimeTypes.put(key, "audio/" + value);
            }
        }
    }

    // Returns 1 if a connection to host:port succeeds within timeout ms, else 0
    public int isHostReachable(String host, int port, int timeout) {
        Socket sock = null;
        int reachable;
        try {
            InetSocketAddress sockaddr = new InetSocketAddress(host, port);
            sock = new Socket();   // Create an unbound socket
            // The timeout is in milliseconds, and with java.net.Socket a value of 0 means wait
            // with no limit. A negative value makes connect throw, which this method reports as 0.
            sock.connect(sockaddr, timeout);
            sock.close();
            reachable = 1;
        } catch (Exception e) {
            // sock is null when the address or socket construction itself failed, so there is
            // nothing to close.
            if (sock != null) {
                try {
                    sock.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            reachable = 0;
        }
        return reachable;
    }
}
