package roid.spikesroid.tv_remote_for_toshiba;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Activity that sends UPnP AVTransport and RenderingControl SOAP requests over raw sockets and
 * shows a full-screen image dialog with a countdown.
 */
public class ShareMedia extends Activity {

    Context context;
    int selectedIndex = -1;
    ImageView bitmapView;
    TextView currentImageNameText;
    TextView countView, countdownText;

    int mode = 0;
    int errorFlag = 0;

    class ImageRowHolder{
        int rowIndex;
        TextView labelView;
        ImageView iconView, frameView, overlayView;
    }

    public void sendPause(Socket sock) {

        // Content-Length is taken from pauseSoap.length(), a character count; it matches the UTF-8
        // byte count written below only while the body is pure ASCII.
        String tosend3 ="POST "+MainActivity.dlnaDevice.avTransportControlUrl+" HTTP/1.1\r\nCache-Control: no-cache\r\nConnection: Close\r\nPragma: no-cache\r\nContent-Type: text/xml; charset=\"utf-8\"\r\nUser-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n" +
                "SOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#Pause\"\r\n" +
                "Content-Length: "+ pauseSoap.length()+"\r\nHost: " +MainActivity.dlnaDevice.hostAddress+":"+MainActivity.dlnaDevice.port+"\r\n\r\n";


        OutputStream out;
        InputStream in;
        try {
            out=sock.getOutputStream();
            in=sock.getInputStream();

            byte[] buffl;
            buffl = new byte[5000];


            // Headers are written first and the SOAP body second, on the same socket; the order
            // forms one HTTP request.
            byte[] bufft3 = tosend3.getBytes("UTF-8");
            out.write(bufft3,0,bufft3.length);

            bufft3 = pauseSoap.getBytes("UTF-8");
            out.write(bufft3,0,bufft3.length);

            // Only a single read is done, up to 5000 bytes; the reply is not otherwise used, and
            // this read just waits for the device to answer.
            int valg = in.read(buffl);
            if (valg != -1) {
                String respg = new String(buffl);
                respg = respg.substring(0, valg);
            }

            // Closing the socket's streams closes the socket, so the caller cannot reuse it after
            // this call.
            out.flush();
            out.close();
            in.close();
        } catch (Exception e) {

            // Any I/O failure is only logged; the caller gets no signal that the pause was not
            // sent.
            System.out.println("\nPause Msg Error exception....");
        }

    }

    /**
     * Returns the CurrentVolume value from the device's reply, or 0 when sending, reading or
     * parsing fails.
     */
    public int getVolume(Socket sock) {
        String str = "<?xml version=\"1.0\"?>\r\n<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body><m:GetVolume xmlns:m=\"urn:schemas-upnp-org:service:RenderingControl:1\"><InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">0</InstanceID><Channel xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"string\">Master</Channel></m:GetVolume></SOAP-ENV:Body></SOAP-ENV:Envelope>\r\n";
        String tosend3 ="POST "+MainActivity.dlnaDevice.renderingControlUrl+" HTTP/1.1\r\nCache-Control: no-cache\r\nConnection: Close\r\nPragma: no-cache\r\nContent-Type: text/xml; charset=\"utf-8\"\r\nUser-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n" +
                "SOAPAction: \"urn:schemas-upnp-org:service:RenderingControl:1#GetVolume\"\r\n" +
                "Content-Length: "+str.length()+"\r\nHost: " +MainActivity.dlnaDevice.hostAddress+":"+MainActivity.dlnaDevice.port+"\r\n\r\n";


        OutputStream out;
        InputStream in;
        int res = 0;
        try {
            out=sock.getOutputStream();
            in=sock.getInputStream();

            byte[] buffl;
            int bytesRead;
            buffl = new byte[5000];
            String respg="";

            byte[] bufft3 = tosend3.getBytes("UTF-8");
            out.write(bufft3,0,bufft3.length);

            bufft3 = str.getBytes("UTF-8");
            out.write(bufft3,0,bufft3.length);

            // Reads until end of stream, which relies on "Connection: Close" making the device
            // close the socket after it replies.
            while ((bytesRead = in.read(buffl)) != -1)
            {
                // append the bytes read to the response
                String received = new String(buffl);
                // Each chunk is cut to bytesRead, because the rest of the buffer still holds bytes
                // from earlier reads.
                received = received.substring(0, bytesRead);
                respg += received;
            }
            // Lowercasing lets the tag match regardless of the device's casing; 15 is the length
            // of "<currentvolume>", so the substring starts right after it.
            respg = respg.toLowerCase();
            int start = respg.indexOf("<currentvolume>");
            respg = respg.substring(start+15,respg.indexOf("</currentvolume>"));
            // If the tag is missing or its value is not a number, an exception is thrown and the
            // method returns 0.
            res = Integer.parseInt(respg);
            out.flush();
            out.close();
            in.close();

            return res;
        } catch (Exception e) {
            System.out.println("\nGetVolume Msg Error exception....");
        }
        return res;
    }

    public class ActionTimer extends CountDownTimer{

        public ActionTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The timer can fire after the activity has begun finishing, so the callback is
            // skipped in that case.
            if (!ShareMedia.this.isFinishing()){
                ShareMedia.this.handleTimerFinish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }



    /**
     * Assigns the view fields from the dialog layout; they stay null until this method has run.
     */
    public void showToolTip2() {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.tool_tip_dialog);
        Button exitBtn = (Button) dialog.findViewById(R.id.exitBtn);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        bitmapView = (ImageView)dialog.findViewById(R.id.currentImageBitmap);
        countView = (TextView)dialog.findViewById(R.id.currentImageCount);
        countdownText = (TextView)dialog.findViewById(R.id.timerValueText);
        currentImageNameText = (TextView)dialog.findViewById(R.id.currentImageName);
        TextView tapToClose = (TextView)dialog.findViewById(R.id.tapToClose);

        tapToClose.setText(getResources().getString(R.string.str39)+"...");

        final RelativeLayout main_layout1 = (RelativeLayout) dialog.findViewById(R.id.tool_tip_layout);


        main_layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        AnimationUtils anim1 = new AnimationUtils();
        main_layout1.startAnimation(anim1.loadAnimation(context, R.anim.come_out));

        AnimationUtils anim2 = new AnimationUtils();
        exitBtn.startAnimation(anim2.loadAnimation(ShareMedia.this, R.anim.come_out));

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_UP){
                    if(keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                    }
                }
                // Returning true consumes every key, so only Back on key-up closes the dialog,
                // along with a tap on the layout.
                return true;
            }
        });


        dialog.show();
    }

}
