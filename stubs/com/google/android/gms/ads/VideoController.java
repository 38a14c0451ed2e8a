// Stand-in for Google's ads SDK: VideoController. No ad loads, so no instance is ever made.
package com.google.android.gms.ads;

public abstract class VideoController {
    public abstract boolean hasVideoContent();

    public abstract void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    public static abstract class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
