/*
 * Holds one radar-chart entry, a title, a subtitle and a numeric value, fixed in the constructor
 * and read through getters; the value is not range-checked here.
 */
package com.taltavel.ck.widget.YDRadarChartView;

/**
 * One axis of the radar chart: its title, the text under the title, and the value (0 to 1) drawn
 * along it.
 */
public class YDRadarChartData {

    private final String title;
    private final String subTitle;
    private final double value;

    public YDRadarChartData(String title, String subTitle, double value) {
        this.title = title;
        this.subTitle = subTitle;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public double getValue() {
        return value;
    }
}
