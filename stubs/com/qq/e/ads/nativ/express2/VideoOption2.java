/* Stand-in for the GDT ad SDK's video options of express2 native ads. */
package com.qq.e.ads.nativ.express2;

public class VideoOption2 {
    private final int maxVideoDuration;

    private VideoOption2(Builder builder) {
        this.maxVideoDuration = builder.maxVideoDuration;
    }

    public int getMaxVideoDuration() {
        return maxVideoDuration;
    }

    public static class Builder {
        private int maxVideoDuration;

        public Builder setMaxVideoDuration(int seconds) {
            this.maxVideoDuration = seconds;
            return this;
        }

        public VideoOption2 build() {
            return new VideoOption2(this);
        }
    }
}
