// Stand-in for Google Mobile Ads (not served, an ad service): video options; the stand-in's ads carry no video.
package com.google.android.gms.ads;

public final class VideoOptions {
    public static final class Builder {
        public Builder setStartMuted(boolean startMuted) { return this; }

        public VideoOptions build() { return new VideoOptions(); }
    }
}
