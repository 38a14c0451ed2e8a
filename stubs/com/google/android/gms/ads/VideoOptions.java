// Stand-in for Google's ads SDK: VideoOptions; a(boolean) is the obfuscated setStartMuted and a()
// the obfuscated build().
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        public Builder setStartMuted(boolean muted) {
            return this;
        }

        public Builder a(boolean muted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }

        public VideoOptions a() {
            return build();
        }
    }
}
