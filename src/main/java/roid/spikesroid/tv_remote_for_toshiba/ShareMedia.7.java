package roid.spikesroid.tv_remote_for_toshiba;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.RelativeLayout;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Activity for the sharing media window
 * Handles getting request from client, then serving the appropriate file to client, handled in serveFile()
 */
public class ShareMedia extends Activity {
    RelativeLayout rootLayout;

    String mimeType;

    byte[] thumbnailBytes;
    long contentLength = 0;

    ServerSocket serverSocket = null;

    String requestXml = null;
    int errorFlag = 0;

    int mediaType = 1; // 1 for image, 2 for video, 3 for music

    int Rstart = 0;

    OutputStream clipOutputStream = null;

    /**
     * Shared static counter. It holds a single value for the whole process, not one per activity.
     */
    public static class Flags{
        public static int count;
    }


    /**
     * Countdown that calls retryConnection when it finishes. The retry is skipped if the activity
     * is already finishing.
     */
    public class RetryTimer extends CountDownTimer {
        public RetryTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (!isFinishing()) {
                retryConnection(context);
            }
        }
    }
    

    /**
     * Answers a single HTTP request from the renderer on this socket. HEAD gets headers only, and
     * GET gets headers plus the body, with Range support for video and music. The response depends
     * on mediaType and on the URIs in requestXml.
     */
    public void serveFile(Socket client, String filePath){
        String responseStream = null;


        OutputStream output = null;

        int dataRead = 0;
        String requestStr = null;


        File localFile = new File(filePath);

        InputStream input = null;

        byte[] buffer = new byte[1000];


        try {
            // Images go through prepareFile. For video and music, contentLength is the size of the
            // file on disk, and every header and range calculation below depends on it.
            if (mediaType == 1) {
                prepareFile(localFile.toString());
            }
            else {
                contentLength = localFile.length();
            }

            output = client.getOutputStream();
            input = client.getInputStream();
            // Keeps a reference to this connection's output stream in a field, where it outlives
            // this call.
            clipOutputStream = output;


            // Only one read of up to 1000 bytes is parsed, so the request line and any Range
            // header must arrive in that first read. Later bytes on the socket are never looked
            // at.
            if ((dataRead = input.read(buffer)) > 0){
                requestStr = new String(buffer).substring(0, dataRead);
                String requestType = requestStr.substring(0, 4);
                String requestType2 = requestStr.substring(0, 3);

                // The method is taken from the first 4 and the first 3 characters of the request.
                // Anything other than HEAD or GET gets no reply before the socket is closed.
                if (requestType.equals("HEAD")){
                    if (mediaType == 1) { //image
                        responseStream = "HTTP/1.1 200 OK\r\n" +
                                "Content-Length: " + contentLength + "\r\n" +
                                "Content-Type: image/jpeg\r\n" +
                                "Last-Modified: Sun, 16 Nov 2014 14:01:56 GMT\r\n" +
                                "Server: Microsoft-HTTPAPI/2.0\r\n" +
                                "Accept-Ranges: bytes\r\n" +
                                "ContentFeatures.DLNA.ORG: DLNA.ORG_PN=JPEG_LRG;DLNA.ORG_OP=01;DLNA.ORG_FLAGS=00d00000000000000000000000000000\r\n" +
                                "TransferMode.DLNA.ORG: Interactive\r\n" +
                                "Date: " + ShareMedia.getGmtTimestamp() + "\r\n\r\n";
                    }
                    else if (mediaType == 2){ //video

                        responseStream = "HTTP/1.1 200 OK\r\n" +
                                "Content-Type: " + mimeType + "\r\n" +//File.mime type
                                "Date: " + ShareMedia.getGmtTimestamp() + "\r\n" +
                                "Content-Length: " + contentLength + "\r\n" +
                                "TransferMode.dlna.org: Streaming\r\n" +
                                "ContentFeatures.dlna.org: DLNA.ORG_PN=AVC_MP4_BL_CIF15_AAC_520;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000\r\n" +
                                "Accept-Ranges: bytes\r\n" +
                                "Connection: keep-alive\r\n\r\n";
                    }

                    else if (mediaType == 3){ //music

                        responseStream = "HTTP/1.1 200 OK\r\n" +
                                "Content-Type: " + mimeType + "\r\n" +//File.mime type
                                "Date: " + ShareMedia.getGmtTimestamp() + "\r\n" +
                                "Content-Length: " + contentLength + "\r\n" +
                                "TransferMode.dlna.org: Streaming\r\n" +
                                "ContentFeatures.dlna.org: DLNA.ORG_PN=MP3;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000\r\n" +
                                "Accept-Ranges: bytes\r\n" +
                                "Connection: close\r\n\r\n";
                    }
                    // For a mediaType outside 1 to 3, responseStream is still null when it reaches
                    // this line.
                    byte[] responseByte = responseStream.getBytes("UTF-8");
                    output.write(responseByte, 0, responseByte.length);

                }//end of "if" - HEAD

                else if (requestType2.equals("GET")){
                    requestStr = requestStr.toLowerCase();
                    String xml = requestXml.toLowerCase();
                    int len;
                    // Album art tags are matched in their escaped form (&lt; ... &gt;) because
                    // they sit inside escaped metadata in the stored request XML. The currenturi
                    // tag below is matched unescaped.
                    int i = xml.indexOf("&lt;upnp:albumarturi&gt;");
                    int k = xml.indexOf("&lt;/upnp:albumarturi&gt;");

                    String thumbNailURI = null;
                    if (i != -1 && k != -1) {
                        len = ("&lt;upnp:albumarturi&gt;".length());
                        thumbNailURI = xml.substring(i + len, k);
                        thumbNailURI = thumbNailURI.substring(14, thumbNailURI.length());
                        thumbNailURI = thumbNailURI.substring(thumbNailURI.indexOf("/"), thumbNailURI.length());
                    }

                    i = xml.indexOf("<currenturi>");
                    k = xml.indexOf("</currenturi>");

                    String viewFile = null;
                    if (i != -1 && k != -1) {
                        len = ("<currenturi>".length());
                        viewFile = xml.substring(i + len, k);
                        // Same trimming as for the thumbnail URI: skip 14 characters, then keep
                        // from the first "/" onward.
                        viewFile = viewFile.substring(14, viewFile.length());
                        viewFile = viewFile.substring(viewFile.indexOf("/"), viewFile.length());
                    }



                    if (mediaType ==  1) {
                        if (requestStr.contains(viewFile)) {
                            responseStream = "HTTP/1.1 200 OK\r\n" +
                                    "Content-Length: " + contentLength + "\r\n" +
                                    "Content-Type: image/jpeg\r\n" +
                                    "Last-Modified: Sun, 16 Nov 2014 14:01:56 GMT\r\n" +
                                    "Server: Microsoft-HTTPAPI/2.0\r\n" +
                                    "Accept-Ranges: bytes\r\n" +
                                    "ContentFeatures.DLNA.ORG: DLNA.ORG_PN=JPEG_LRG;DLNA.ORG_OP=01;DLNA.ORG_FLAGS=00d00000000000000000000000000000\r\n" +
                                    "TransferMode.DLNA.ORG: Interactive\r\n" +
                                    "Date: " + ShareMedia.getGmtTimestamp() + "\r\n\r\n";

                            byte[] responseByte = responseStream.getBytes("UTF-8");
                            output.write(responseByte, 0, responseByte.length);

                            streamFile(localFile, input, output);

                            // After an image has been sent, the listening socket is closed, so
                            // this server takes no further connections.
                            if (serverSocket != null) {
                                serverSocket.close();
                            }
                        }// end of "if" viewFile
                        else
                            System.out.println("\n\n\n\n\t\t*** UNKNOWN IMAGE URI ---- ***\n\n");
                    }
                    else if (mediaType == 2) {
                        if (requestStr.contains(viewFile)) {
                            // start of the requested byte range, 0 when no range is given
                            int l = requestStr.indexOf("bytes=");
                            // Rstart is a field, so it is reset before every request so that no
                            // value carries over from an earlier connection.
                            Rstart = 0;
                            if (l != -1) {
                                len = ("bytes=".length());
                                String actualrange = requestStr.substring(l + len, requestStr.length());
                                // Only the start of the range is used, and any end value after "-"
                                // is ignored. For example, "bytes=500-" with contentLength 1000
                                // gives Content-Range "bytes 500-999/1000" and Content-Length 500.
                                String rangem = actualrange.substring(0, actualrange.indexOf("-")).replaceAll(" ", "");
                                try {
                                    Rstart=Integer.parseInt(rangem);
                                } catch (NumberFormatException nfe) {
                                    Rstart = 0;
                                }
                                // A start that is negative or at or beyond the end of the file
                                // falls back to 0, so the whole file is sent.
                                if (Rstart < 0 || Rstart >= contentLength) {
                                    Rstart = 0;
                                }
                            }
                            else Rstart = 0;


                            // The reply is always 206, even when no Range header came and Rstart
                            // is 0. Content-Length is always contentLength minus Rstart.
                            responseStream = "HTTP/1.1 206 Partial Content\r\n" +
                                    "Content-Type: "+mimeType+"\r\n" +
                                    "Date: "+ShareMedia.getGmtTimestamp()+"\r\n" +
                                    "Cache-Control: private, max-age=20000\r\n" +
                                    "Content-Range: bytes "+Rstart+"-"+(contentLength-1)+"/"+contentLength+"\r\n"+
                                    "TransferMode.dlna.org: Streaming\r\n" +
                                    "ContentFeatures.dlna.org: DLNA.ORG_PN=AVC_MP4_BL_CIF15_AAC_520;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000\r\n" +
                                    "Accept-Ranges: bytes\r\n" +
                                    "Connection: keep-alive\r\n" +
                                    "Content-Length: "+(contentLength-Rstart)+"\r\n\r\n";


                            byte[] responseByte = responseStream.getBytes("UTF-8");
                            output.write(responseByte, 0, responseByte.length);

                            streamRange(localFile, output, Rstart, contentLength-Rstart,contentLength);
                        }// end of "if" viewFile
                        else
                            System.out.println("\n\n\n\n\t\t*** UNKNOWN VIDEO URI ---- ***\n\n");
                    }

                    else if (mediaType == 3){ //music
                        // For music, every GET that does not name the thumbnail path is answered
                        // with the audio file. Only a request containing the thumbnail path takes
                        // the image branch.
                        if (!requestStr.contains(thumbNailURI)) {
                            // start of the requested byte range, 0 when no range is given
                            int l = requestStr.indexOf("bytes=");
                            // Same range rules as the video branch: start only, and 0 when the
                            // header is absent, unparsable or out of bounds.
                            Rstart = 0;
                            if (l != -1) {
                                len = ("bytes=".length());
                                String actualrange = requestStr.substring(l + len, requestStr.length());
                                String rangem = actualrange.substring(0, actualrange.indexOf("-")).replaceAll(" ", "");
                                try {
                                    Rstart=Integer.parseInt(rangem);
                                } catch (NumberFormatException nfe) {
                                    Rstart = 0;
                                }
                                if (Rstart < 0 || Rstart >= contentLength) {
                                    Rstart = 0;
                                }
                            }
                            else Rstart = 0;

                            responseStream = "HTTP/1.1 206 Partial Content\r\n" +
                                    "Content-Type: "+mimeType+"\r\n" +
                                    "Date: "+ShareMedia.getGmtTimestamp()+"\r\n" +
                                    "Cache-Control: private, max-age=20000\r\n" +
                                    "Content-Range: bytes "+Rstart+"-"+(contentLength-1)+"/"+contentLength+"\r\n"+
                                    "TransferMode.dlna.org: Streaming\r\n" +
                                    "ContentFeatures.dlna.org: DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000\r\n" +
                                    "Accept-Ranges: bytes\r\n" +
                                    "Connection: close\r\n" +
                                    "Content-Length: "+(contentLength-Rstart)+"\r\n\r\n";



                            byte[] responseByte = responseStream.getBytes("UTF-8");
                            output.write(responseByte, 0, responseByte.length);

                            streamRange(localFile, output, Rstart, contentLength-Rstart,contentLength);
                        }

                        else if (requestStr.contains(thumbNailURI)){
                            String thumbnailResponse;
                            thumbnailResponse = "HTTP/1.1 200 OK\r\n" +
                                    "Content-Type: image/jpeg\r\n" +
                                    "Date: " + ShareMedia.getGmtTimestamp() + "\r\n" +
                                    "Content-Length: " + thumbnailBytes.length + "\r\n" +
                                    "TransferMode.dlna.org: Interactive\r\n" +
                                    "ContentFeatures.dlna.org: DLNA.ORG_PN=JPEG_TN;DLNA.ORG_OP=00;DLNA.ORG_CI=0;DLNA.ORG.FLAGS=00D00000000000000000000000000000\r\n" +
                                    "Accept-Ranges: bytes\r\n" +
                                    "Connection: close\r\n\r\n";
                            if (output != null) {
                                byte[] headerBytes = thumbnailResponse.getBytes("UTF-8");
                                output.write(headerBytes, 0, headerBytes.length);

                                copyStream(input, output);
                            }
                        }
                    } //music

                }//end of "else if" - GET

                // The client socket is closed after any request that produced data, whatever
                // Connection header was sent.
                if (client != null){
                    client.close();
                }
            }//end of main "if"
            else System.out.println("\nClient has closed either in between or files are finished ..");


        }
        catch (IOException ioe){
            System.out.println("Server error 2");
        }
    }


    //Does a requests and get the response from renderer for getTransportState
    public String getTransportState(Socket client){

        String getPostTransportInfo = "POST "+MainActivity.Settings.controlUrl+" HTTP/1.1\r\n" +
                "Cache-Control: no-cache\r\n" +
                "Connection: Close\r\n" +
                "Pragma: no-cache\r\n" +
                "Content-Type: text/xml; charset=\"utf-8\"\r\n" +
                "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n"+
                "SOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#GetTransportInfo\"\r\n" +
                "Content-Length: "+getTransportInfoSoap.length() +"\r\n" +
                "Host: "+MainActivity.Settings.hostAddress+":"+MainActivity.Settings.hostPort+"\r\n" +
                "\r\n";

        String startMethod = null;
        try {
            String response = "";
            String temp;
            OutputStream output = client.getOutputStream();
            InputStream input = client.getInputStream();

            temp = getPostTransportInfo;
            byte[] tempBuffer = new byte[5000];

            byte[] data = temp.getBytes("UTF-8");
            output.write(data, 0, data.length);

            data = getTransportInfoSoap.getBytes("UTF-8");
            output.write(data, 0, data.length);

            int dataRead = 0;
            // The whole reply is gathered before parsing, with each chunk cut to the bytes
            // actually read.
            while ((dataRead = input.read(tempBuffer)) != -1){
                response = response + new String(tempBuffer).substring(0, dataRead);
            }//end of while
            response = response.toLowerCase();
            // 23 is the length of "<currenttransportstate>", so the substring starts right after
            // the opening tag. The reply is lowercased first, so the tag matches whatever its case
            // and the result comes back lowercase.
            startMethod = response.substring(response.indexOf("<currenttransportstate>")+23,response.indexOf("</currenttransportstate>"));

            output.flush();
            output.close();

            input.close();

            return startMethod;
        }
        catch (Exception e) {
            System.out.println("\nTransport Info Msg Error exception....");
        }

        return startMethod;
    }

}
