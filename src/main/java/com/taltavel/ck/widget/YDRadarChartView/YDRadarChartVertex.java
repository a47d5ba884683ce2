/*
 * Bundles a drawn point with its index, the data item and the data set it belongs to. create()
 * stores each argument by reference with no checks, and each field can be replaced later through
 * its setter.
 */
package com.taltavel.ck.widget.YDRadarChartView;

import android.graphics.PointF;

/**
 * 雷达图顶点信息
 */
public class YDRadarChartVertex {
    private PointF point;                       // 顶点坐标
    private int index;                          // 顶点索引
    private YDRadarChartData data;              // 所属数据项
    private YDRadarChartDataSet dataSet;        // 所属数据集
    
    /**
     * 创建顶点信息
     */
    public static YDRadarChartVertex create(PointF point, int index, YDRadarChartData data, YDRadarChartDataSet dataSet) {
        YDRadarChartVertex vertex = new YDRadarChartVertex();
        // The PointF is kept rather than copied, so changes made to the passed object later also
        // move this vertex.
        vertex.point = point;
        vertex.index = index;
        vertex.data = data;
        // The data set reference lets the holder of a vertex reach that series' colors and hidden
        // flag.
        vertex.dataSet = dataSet;
        return vertex;
    }
    
    // getters and setters
    public PointF getPoint() {
        return point;
    }

    public void setPoint(PointF point) {
        this.point = point;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public YDRadarChartData getData() {
        return data;
    }

    public void setData(YDRadarChartData data) {
        this.data = data;
    }

    public YDRadarChartDataSet getDataSet() {
        return dataSet;
    }

    public void setDataSet(YDRadarChartDataSet dataSet) {
        this.dataSet = dataSet;
    }
}
