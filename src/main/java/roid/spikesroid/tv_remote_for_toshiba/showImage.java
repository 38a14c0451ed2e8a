/*
 * Shows one image full screen from the path array in MainActivity.Settings, starting at
 * selectedMediaIndex, and lets the user step through the array by horizontal swipe or with the up
 * and down buttons. Each step first draws a small subsampled decode at once, then calls loadImage,
 * which decodes the full file and replaces it. currentIndex is the shared position read by the
 * swipe handler, the buttons and the share action, and stepping stays between 0 and maxMediaCount
 * - 1. A tap toggles the overlay controls, and other buttons rotate the screen, share the current
 * file through FileProvider or close the viewer.
 */
package roid.spikesroid.tv_remote_for_toshiba;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.File;
import java.util.ArrayList;

public class showImage extends Activity
{
    LinearLayout screenshotLayout;

    /**
     * imagePaths refers to MainActivity.Settings.mediaPaths, and currentIndex is the index of the
     * image on screen.
     */
    String[] imagePaths;
    int currentIndex = 0, startIndex;

    float touchUpX, touchDownX;

    /**
     * swipeThreshold is the horizontal distance in pixels a touch must cover to count as a swipe.
     * orientationMode is 0 at start and after a portrait request, and 1 after a landscape request.
     */
    int swipeThreshold = 350,orientationMode=0;

    Context context;

    /**
     * 0 means the overlay controls are shown and 1 means they are hidden; each touch-down flips
     * it.
     */
    int controlsVisible=0;

    /**
     * Replaces the quick preview with a full-size decode of path. The background step returns
     * null, so the file is decoded in onPostExecute on the main thread. That decode is skipped if
     * the activity is finishing.
     */
    @SuppressLint("NewApi")
    public void loadImage(final String path, final TouchImageView view)
    {
        AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>()
        {
            @Override
            protected Bitmap doInBackground(Void... params)
            {
                return decodeInBackground();
            }

            protected void onPostExecute(Bitmap result)
            {
                showDecodedBitmap(result);
            }

            protected Bitmap decodeInBackground()
            {
                return null;
            }

            protected void showDecodedBitmap(Bitmap result)
            {
                if (!showImage.this.isFinishing())
                {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves
                    // the memory of the full-size bitmap, and dithering smooths the reduced color
                    // depth.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inDither = true;

                    Bitmap bm = BitmapFactory.decodeFile(path, options);
                    view.setImageBitmap(bm);
                }
            }
        };

        // From Honeycomb on, execute() runs tasks one after another, so the thread pool executor
        // is used there to let loads run in parallel.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }

        else
        {
            task.execute((Void[]) null);
        }
    }

    /**
     * Shows the image before currentIndex: a coarse decode first, then the full one through
     * loadImage. Callers check that currentIndex is not 0 before calling.
     */
    public void showPrevious(final TouchImageView screenshotView, final TextView screenShotText)
    {

        String path = imagePaths[currentIndex - 1];

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        // The decoder rounds a sample size down to a power of two, so 10 acts as 8: a 4000 by 3000
        // photo decodes to 500 by 375 pixels.
        options.inSampleSize = 10;

        Bitmap bm = BitmapFactory.decodeFile(path, options);
        screenshotView.setImageBitmap(bm);

        // The index moves only after the preview is set, and the full load uses the same path.
        currentIndex--;

        loadImage(path, screenshotView);  //load high res image
    }

    /**
     * Shows the image after currentIndex in the same way, and callers stop when currentIndex
     * equals maxMediaCount - 1. The null check skips a slot that holds no path and leaves the
     * index unchanged.
     */
    public void showNext(final TouchImageView screenshotView, final TextView screenShotText)
    {

        String path = imagePaths[currentIndex + 1];

        if (path != null)
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            options.inSampleSize = 10;

            Bitmap bm = BitmapFactory.decodeFile(path, options);

            screenshotView.setImageBitmap(bm);

            currentIndex++;

            loadImage(path, screenshotView);  //load high res image
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screenshot_display_test);

        context=this;
        // startIndex must be a valid index into imagePaths. It is kept apart from currentIndex,
        // which changes while browsing.
        imagePaths = MainActivity.Settings.mediaPaths; //all image paths
        startIndex=MainActivity.Settings.selectedMediaIndex;

        final String imagePath = imagePaths[startIndex]; // path of the currently selected image

        currentIndex=startIndex;

        final TextView screenShotText = (TextView) findViewById(R.id.screenshotText);

        // The shown name is the text after the last slash, so a path ending in /DCIM/a.jpg shows
        // a.jpg. With no slash, lastIndexOf gives -1 and the whole path is shown.
        String displayName = imagePath.subSequence(imagePath.lastIndexOf("/") + 1, imagePath.length()).toString();

        screenShotText.setText(displayName);

        screenshotLayout = (LinearLayout) findViewById(R.id.screenshotDis);

        Animation comeOut = AnimationUtils.loadAnimation(this, R.anim.come_out_fast);
        screenshotLayout.startAnimation(comeOut);

        final TouchImageView screenshotView = (TouchImageView) findViewById(R.id.screenshotView);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        // The first preview uses a sample size of 8, which is already a power of two and is
        // applied as given.
        options.inSampleSize = 8;

        Bitmap bm = BitmapFactory.decodeFile(imagePath, options);
        screenshotView.setImageBitmap(bm);
        loadImage(imagePath, screenshotView);

        screenshotView.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                // Every touch-down toggles the controls, including the one that starts a swipe.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    RelativeLayout back1=(RelativeLayout)findViewById(R.id.ok123);
                    RelativeLayout deleteLay=(RelativeLayout)findViewById(R.id.ok1234);

                    if(controlsVisible==0)
                    {
                        controlsVisible=1;

                        back1.setVisibility(View.GONE);
                        deleteLay.setVisibility(View.GONE);
                    }

                    else if(controlsVisible==1)
                    {
                        controlsVisible=0;

                        back1.setVisibility(View.VISIBLE);
                        deleteLay.setVisibility(View.VISIBLE);
                    }
                }

                // The same down event is handled again here to record where the finger started,
                // which the up event needs.
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_UP:
                    {
                        touchUpX = event.getX();
                        // reverseDeltaX is deltaX with the sign flipped. A positive value means a
                        // left-to-right swipe.
                        float deltaX = touchDownX - touchUpX;
                        float reverseDeltaX = touchUpX - touchDownX;

                        // For example, down at x = 800 and up at x = 300 gives a deltaX of 500,
                        // which is above 350, so the next image shows. A 200-pixel move changes
                        // nothing.
                        if (deltaX > swipeThreshold)
                        {
                            System.out.println("Right to Left swipe detected...");

                            if(currentIndex!=MainActivity.Settings.maxMediaCount-1)
                            {
                                showNext(screenshotView, screenShotText);
                            }
                        }

                        else if (reverseDeltaX > swipeThreshold)
                        {
                            System.out.println("Left to Right swipe detected...");

                            if(currentIndex!=0)
                            {
                                showPrevious(screenshotView, screenShotText);
                            }

                        }
                        break;
                    }

                    case MotionEvent.ACTION_DOWN:
                    {
                        touchDownX = event.getX();
                        break;
                    }
                }

                // Returning true keeps the touch stream coming to this listener, so the up event
                // that follows a down is delivered.
                return true;
            }
        });

        ImageButton prevBtn = (ImageButton) findViewById(R.id.downButton);
        prevBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(currentIndex!=0) {
                    showPrevious(screenshotView, screenShotText);
                }
            }
        });

        ImageButton nextBtn = (ImageButton) findViewById(R.id.upButton);
        nextBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                System.out.println("Global.maxMediaCount:"+MainActivity.Settings.maxMediaCount+", posTemp:"+currentIndex);

                if(currentIndex!=MainActivity.Settings.maxMediaCount-1)
                {
                    showNext(screenshotView, screenShotText);
                }
            }
        });

        ImageButton orientationButton=(ImageButton)findViewById(R.id.orientBtn);
        orientationButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each click requests the other fixed orientation, and since orientationMode
                // starts at 0, the first click asks for landscape.
                if(orientationMode==0) //portrait mode
                {
                    orientationMode=1;

                    showImage.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

                else if(orientationMode==1) //landscape mode
                {
                    orientationMode=0;

                    showImage.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

        Button cancelBtn = (Button) findViewById(R.id.canbtn);
        cancelBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               showImage.this.finish();

            }
        });

        final ImageButton allshareBtn=(ImageButton)findViewById(R.id.allshare1);
        allshareBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sets a flag in MainActivity.Settings and closes the viewer, leaving the flag for
                // other code to act on.
                MainActivity.Settings.medButtonPending =1;

                showImage.this.finish();
            }
        });

        ImageButton shareBtn = (ImageButton) findViewById(R.id.shareBtn);
        shareBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the current image is shared, though the multiple-send intent would accept
                // several streams.
                String [] paths = {imagePaths[currentIndex]};

                Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
                i.setType("image/*");
                i.putExtra(Intent.EXTRA_SUBJECT, "\"" + showImage.this.getResources().getString(R.string.app_name) + "\" sent app attachments");
                i.putExtra(Intent.EXTRA_TEXT, "www.remoteapps.example");

                ArrayList<Uri> files = new ArrayList<Uri>();

                for (String path : paths)
                {
                    File fileWithinMyDir = new File(path);
                    // FileProvider turns the file into a content URI under this authority, and
                    // getUriForFile throws IllegalArgumentException if the file lies outside the
                    // provider's configured paths.
                    Uri contentUri = FileProvider.getUriForFile(context, "roid.spikesroid.tv_remote_for_toshiba.provider", fileWithinMyDir);
                    files.add(contentUri);
                }

                i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                // The chooser lets the user pick the receiving app, and request code 2000
                // identifies the result.
                startActivityForResult(Intent.createChooser(i, "Share via..."),2000);
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The start and stop reports are paired in onStart and onStop, so Google Analytics can
        // time each visible period of this activity.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
