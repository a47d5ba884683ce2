/*
 * Enumerates two chart styles, each with a fixed int code: LINE_GRAPH 0, BAR_CHART 1.
 */
package com.taltavel.app.view.voiceWaveView;

public enum DskLineType {
    /**
     * 折线图
     */
    LINE_GRAPH(0),
    /**
     * 柱状图
     */
    BAR_CHART(1);

    private int value;

    private DskLineType(int value) {
        this.value =value;
    }

    public int value() {
        return this.value;
    }
}
