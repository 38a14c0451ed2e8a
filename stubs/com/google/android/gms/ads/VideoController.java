// Stand-in for Google's ads SDK: VideoController; b() is the obfuscated hasVideoContent() and d()
// the obfuscated onVideoEnd(). No ad loads, so no instance is ever made.
package com.google.android.gms.ads;

public abstract class VideoController {
    public abstract boolean hasVideoContent();

    public abstract boolean b();

    public abstract void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    public static abstract class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }

        public void d() {
        }
    }
}
