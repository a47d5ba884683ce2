/*
 * Stand-in for GuideView, which no registry serves: a view shown beside the highlighted target of
 * a guide.
 */
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {

    int ANCHOR_LEFT = 1;
    int ANCHOR_TOP = 2;
    int ANCHOR_RIGHT = 3;
    int ANCHOR_BOTTOM = 4;
    int ANCHOR_OVER = 5;

    /** Lined up with the target's start (left or top) edge. */
    int FIT_START = 16;
    /** Lined up with the target's end (right or bottom) edge. */
    int FIT_END = 32;
    int FIT_CENTER = 48;

    int ROUNDRECT = 0;
    int CIRCLE = 1;

    View getView(LayoutInflater inflater);

    /** Which side of the target the view goes on (ANCHOR_*). */
    int getAnchor();

    /** How the view lines up along that side (FIT_*). */
    int getFitPosition();

    /** Shift in pixels. */
    int getXOffset();

    /** Shift in pixels. */
    int getYOffset();
}
