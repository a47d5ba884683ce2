/*
 * Gives the guide library one tip view and its placement: two lines of text inflated from
 * view_guide_text, anchored at the bottom and centred, with a y offset of 10 and no x offset.
 */
package com.elnovo.jjs.elnovo.widget.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.binioter.guideview.Component;
import com.elnovo.yixiaozu.R;

/**
 * The tip under the monitor's sound button on the first connection: turn the sound on to hear
 * the heartbeat.
 */
public class SimpleComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        // Inflated without a parent, so the layout root's own layout parameters are not applied
        // here.
        View view = inflater.inflate(R.layout.view_guide_text, null);
        ((TextView) view.findViewById(R.id.tv_text)).setText("打开声音");
        ((TextView) view.findViewById(R.id.tv_sub)).setText("点这里打开声音，听宝宝的心跳");
        return view;
    }

    @Override
    public int getAnchor() {
        return Component.ANCHOR_BOTTOM;
    }

    @Override
    public int getFitPosition() {
        return Component.FIT_CENTER;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 10;
    }
}
