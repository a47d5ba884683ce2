/*
 * Lists arc layouts as pairs of arc count and sweep in degrees, where the step between arcs is 360
 * divided by the count. DASH_TWELVE, for example, puts a 16° arc every 30°, and the round caps
 * make the DOT types' 8° arcs look like dots. Keep the order, since a position picks an entry.
 */
package com.elnovo.jjs.elnovo.widget;

/**
 * The loading animations ZLoadingView draws: a number of arcs spread evenly round a ring, each of
 * the given sweep, turning. Callers may pick one by its position in this list.
 */
public enum Z_TYPE {
    ARC_QUARTER(1, 90),
    ARC_HALF(1, 180),
    ARC_WIDE(1, 270),
    ARC_PAIR(2, 120),
    ARC_TRIPLE(3, 80),
    ARC_QUAD(4, 60),
    DASH_SIX(6, 30),
    DASH_EIGHT(8, 24),
    DASH_TWELVE(12, 16),
    DOT_FOUR(4, 8),
    DOT_SIX(6, 8),
    DOT_EIGHT(8, 8);

    /** Arcs round the ring. */
    final int segments;
    /** Sweep of each arc in degrees. */
    final float sweep;

    Z_TYPE(int segments, float sweep) {
        this.segments = segments;
        this.sweep = sweep;
    }
}
