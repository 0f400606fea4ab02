// Stand-in for the Baidu PlayMCI SDK's com.nortetec.base.SWPlayInfo (vendor SDK, not served by any registry):
// only its VideoLevel (one selectable stream quality) is used.
package com.nortetec.base;

public class SWPlayInfo {
    public static class VideoLevel {
        public final int encodeType;
        public final int width;
        public final int height;
        public final int maxFrameRate;
        public final int minFrameRate;
        public final int bitRate;
        public final int gop;
        public final int profile;
        public final int levelId;
        public final int maxDescentFrame;
        public final int minDescentFrame;

        public VideoLevel(int encodeType, int width, int height, int maxFrameRate, int minFrameRate, int bitRate,
                int gop, int profile, int levelId, int maxDescentFrame, int minDescentFrame) {
            this.encodeType = encodeType;
            this.width = width;
            this.height = height;
            this.maxFrameRate = maxFrameRate;
            this.minFrameRate = minFrameRate;
            this.bitRate = bitRate;
            this.gop = gop;
            this.profile = profile;
            this.levelId = levelId;
            this.maxDescentFrame = maxDescentFrame;
            this.minDescentFrame = minDescentFrame;
        }
    }
}
