/*
 * Holds one series for the radar chart: a mutable list of data items plus its fill, line and
 * vertex colors and a hidden flag. Items enter through addItem or addItems, which skip a null
 * argument, or through setItems, which swaps in a whole list. The getters hand out the internal
 * list itself, so edits made through the returned list bypass the null checks here.
 */
package com.taltavel.ck.widget.YDRadarChartView;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * 雷达图数据集
 */
public class YDRadarChartDataSet {
    // 数据项列表
    private List<YDRadarChartData> items = new ArrayList<>();
    
    // 样式属性
    private int fillColor = Color.parseColor("#09CFB6");         // 填充颜色
    private int lineColor = Color.parseColor("#09CFB6");         // 线条颜色
    private int vertexColor = Color.parseColor("#00000000");      // 顶点颜色，默认透明填充
    private boolean hidden = false;                              // 是否隐藏
    
    /**
     * 获取数据项列表
     */
    public List<YDRadarChartData> getItems() {
        return items;
    }
    
    /**
     * 获取数据项列表 (与getItems相同)
     */
    public List<YDRadarChartData> getDataItems() {
        return getItems();
    }
    
    /**
     * 设置数据列表
     */
    public void setItems(List<YDRadarChartData> items) {
        // Keeps the caller's list object rather than a copy, so later addItem or removeItem calls
        // change that same list, and changes the caller makes appear here too.
        this.items = items;
    }
    
    /**
     * 设置数据列表 (与setItems相同)
     */
    public void setDataItems(List<YDRadarChartData> items) {
        setItems(items);
    }
    
    /**
     * 添加数据项
     */
    public void addItem(YDRadarChartData item) {
        // A null item is dropped silently instead of being added.
        if (item != null) {
            items.add(item);
        }
    }

    /**
     * 批量添加数据项
     */
    public void addItems(List<YDRadarChartData> newItems) {
        if (newItems != null) {
            // Only the list argument is checked for null; null elements inside newItems are
            // appended as they are.
            items.addAll(newItems);
        }
    }

    /**
     * 移除指定索引的数据项
     */
    public void removeItem(int index) {
        // Indices out of range, including negative ones, are ignored instead of throwing; with
        // three items, index 3 does nothing. The int parameter selects List.remove by position,
        // not by object.
        if (index >= 0 && index < items.size()) {
            items.remove(index);
        }
    }

    /**
     * 清空所有数据项
     */
    public void removeAllItems() {
        items.clear();
    }
    
    // 填充颜色
    public int getFillColor() {
        return fillColor;
    }
    
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }
    
    // 线条颜色
    public int getLineColor() {
        return lineColor;
    }
    
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }
    
    // 顶点颜色
    public int getVertexColor() {
        return vertexColor;
    }
    
    public void setVertexColor(int vertexColor) {
        this.vertexColor = vertexColor;
    }
    
    // 隐藏状态
    public boolean isHidden() {
        return hidden;
    }
    
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
