/*
 * Stand-in for Tencent LiteAV, whose served build has only ARM native code: what the VOD player
 * reports, on the main thread (events: TXLiveConstants).
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {

    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
