/*
 * Stand-in for Tencent LiteAV, whose served build has only ARM native code: the view a player
 * renders into. The stand-in players decode no pictures, so it stays as the app styles it.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
