/*
 * Stand-in for Tencent LiteAV, whose served build has only ARM native code: the player's settings
 * and statistics types.
 */
package com.tencent.live2;

public class V2TXLiveDef {

    public enum V2TXLiveFillMode {
        V2TXLiveFillModeFill,
        V2TXLiveFillModeFit
    }

    public enum V2TXLiveRotation {
        V2TXLiveRotation0,
        V2TXLiveRotation90,
        V2TXLiveRotation180,
        V2TXLiveRotation270
    }

    /** Figures of the stream being played. */
    public static class V2TXLivePlayerStatistics {
        public int width;
        public int height;
        public int fps;
        /** kbps */
        public int videoBitrate;
        /** kbps */
        public int audioBitrate;
    }
}
