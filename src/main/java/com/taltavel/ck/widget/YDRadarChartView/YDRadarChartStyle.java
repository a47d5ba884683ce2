/*
 * Holds the drawing settings for the radar chart and the Paint objects built from them. Only
 * defaultStyle() calls initPaints, so a style made with new has null paints and zero grid, axis
 * and label values. The setters for grid color and width, axis color and width, label color and
 * size, and connect line color also push the new value into the live paint when one exists. All
 * other setters only store the field, and the paint getters return shared Paint instances that
 * callers draw with.
 */
package com.taltavel.ck.widget.YDRadarChartView;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * 雷达图样式配置
 */
public class YDRadarChartStyle {

    // 网格线属性
    private int gridColor;
    private float gridLineWidth;
    private int gridCount;
    
    // 主线属性
    private float gridMainLineAlpha = 1f;
    private float gridMainLineWidth = 1.5f;
    private float gridLineDashLength = 4f;
    private float gridLineSpaceLength = 4f;
    
    // 线条样式属性
    private int lineStyle = 1;
    private int gridShapeMode = 1;
    private int lineShapeMode = 1;
    
    // 显示控制
    private boolean showAxisLabels = true;
    private boolean showVertexLabels = true;
    
    // 填充和连线属性
    private float fillAlpha = 0.1f;
    private float connectLineWidth = 1.0f;
    private int connectLineColor = Color.parseColor("#09CFB6");
    
    // 顶点属性
    private int vertexStyle = 1;
    private float vertexSize = 8f;
    private int vertexBorderColor = Color.WHITE;
    
    // 轴线属性
    private int axisColor;
    private float axisLineWidth;
    
    // 标签属性
    private int labelColor;
    private float labelTextSize;
    private float labelMargin;

    // 画笔对象
    private Paint gridPaint;
    private Paint axisPaint;
    private Paint labelPaint;
    private Paint fillPaint;
    private Paint linePaint;
    private Paint vertexPaint;
    private Paint titlePaint;
    private Paint subTitlePaint;

    /**
     * 默认样式
     */
    public static YDRadarChartStyle defaultStyle() {
        // The implicit constructor runs the field initializers first, then the assignments below
        // override them. initPaints must come last because it reads these fields; calling it
        // earlier would build paints with zero colors and widths.
        YDRadarChartStyle style = new YDRadarChartStyle();
        
        // 默认网格属性
        style.gridColor = Color.parseColor("#E5E5E5");
        style.gridLineWidth = 1f;
        style.gridCount = 4;
        
        // 默认主线属性
        style.gridMainLineAlpha = 1f;
        style.gridMainLineWidth = 1.5f;
        style.gridLineDashLength = 4f;
        style.gridLineSpaceLength = 4f;
        
        // 默认线条样式属性
        style.lineStyle = 2;
        style.gridShapeMode = 1;
        style.lineShapeMode = 1;
        
        // 默认显示控制
        style.showAxisLabels = true;
        style.showVertexLabels = true;
        
        // 默认填充和连线属性
        style.fillAlpha = 0.2f;
        style.connectLineWidth = 1.0f;
        style.connectLineColor = Color.parseColor("#09CFB6");
        
        // 默认顶点属性
        style.vertexStyle = 1;
        style.vertexSize = 8f;
        style.vertexBorderColor = Color.WHITE;
        
        // 默认轴线属性
        style.axisColor = Color.parseColor("#E5E5E5");
        style.axisLineWidth = 1f;
        
        // 默认标签属性
        style.labelColor = Color.parseColor("#333333");
        style.labelTextSize = 24f;
        // initPaints later overwrites this with 40, so a style from defaultStyle reports a label
        // margin of 40, not 0.
        style.labelMargin = 0f;

        style.initPaints();
        return style;
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        // Every paint here is created with anti-aliasing so that diagonal grid and axis lines
        // render smoothly.
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(gridColor);
        gridPaint.setStrokeWidth(gridLineWidth);
        gridPaint.setStyle(Paint.Style.STROKE);

        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setColor(axisColor);
        axisPaint.setStrokeWidth(axisLineWidth);
        axisPaint.setStyle(Paint.Style.STROKE);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(labelColor);
        labelPaint.setTextSize(labelTextSize);
        // With center alignment, the x passed to drawText is the horizontal middle of the label,
        // so callers can place a label directly at a point.
        labelPaint.setTextAlign(Paint.Align.CENTER);

        // fillPaint gets no color here and keeps Paint's default until a caller sets one;
        // fillAlpha is not applied to it in this class.
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(connectLineColor);
        linePaint.setStrokeWidth(connectLineWidth);

        // Like fillPaint, vertexPaint receives no color from this class. vertexBorderColor and
        // vertexSize are stored separately and are not applied here.
        vertexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        vertexPaint.setStyle(Paint.Style.FILL);

        // The title paint copies labelColor and labelTextSize once. setLabelColor and
        // setLabelTextSize update only labelPaint, so the title keeps the values it had at
        // creation.
        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(labelColor);
        titlePaint.setTextSize(labelTextSize);
        titlePaint.setTextAlign(Paint.Align.CENTER);

        // The subtitle paint uses fixed color, size and synthetic bold values that are not tied to
        // any field, and no setter changes them.
        subTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        subTitlePaint.setColor(Color.parseColor("#09CFB6"));
        subTitlePaint.setTextSize(28f);
        subTitlePaint.setTextAlign(Paint.Align.CENTER);
        subTitlePaint.setFakeBoldText(true);

        // 标签边距
        labelMargin = 40f;
    }

    /**
     * 获取主线透明度
     */
    public float getGridMainLineAlpha() {
        return gridMainLineAlpha;
    }
    
    /**
     * 设置主线透明度
     */
    public void setGridMainLineAlpha(float gridMainLineAlpha) {
        // The main-line alpha, width, dash and space values are only stored; none of them is
        // applied to a paint in this class.
        this.gridMainLineAlpha = gridMainLineAlpha;
    }
    
    /**
     * 获取主线宽度
     */
    public float getGridMainLineWidth() {
        return gridMainLineWidth;
    }
    
    /**
     * 设置主线宽度
     */
    public void setGridMainLineWidth(float gridMainLineWidth) {
        this.gridMainLineWidth = gridMainLineWidth;
    }
    
    /**
     * 获取虚线长度
     */
    public float getGridLineDashLength() {
        return gridLineDashLength;
    }
    
    /**
     * 设置虚线长度
     */
    public void setGridLineDashLength(float gridLineDashLength) {
        this.gridLineDashLength = gridLineDashLength;
    }
    
    /**
     * 获取虚线间距长度
     */
    public float getGridLineSpaceLength() {
        return gridLineSpaceLength;
    }
    
    /**
     * 设置虚线间距长度
     */
    public void setGridLineSpaceLength(float gridLineSpaceLength) {
        this.gridLineSpaceLength = gridLineSpaceLength;
    }
    
    /**
     * 获取线条样式
     */
    public int getLineStyle() {
        return lineStyle;
    }
    
    /**
     * 设置线条样式
     */
    public void setLineStyle(int lineStyle) {
        // lineStyle, gridShapeMode and lineShapeMode are plain ints that are stored without range
        // checks.
        this.lineStyle = lineStyle;
    }
    
    /**
     * 获取网格形状模式
     */
    public int getGridShapeMode() {
        return gridShapeMode;
    }
    
    /**
     * 设置网格形状模式
     */
    public void setGridShapeMode(int gridShapeMode) {
        this.gridShapeMode = gridShapeMode;
    }
    
    /**
     * 获取线条形状模式
     */
    public int getLineShapeMode() {
        return lineShapeMode;
    }
    
    /**
     * 设置线条形状模式
     */
    public void setLineShapeMode(int lineShapeMode) {
        this.lineShapeMode = lineShapeMode;
    }
    
    /**
     * 获取是否显示轴向标签
     */
    public boolean isShowAxisLabels() {
        return showAxisLabels;
    }
    
    /**
     * 设置是否显示轴向标签
     */
    public void setShowAxisLabels(boolean showAxisLabels) {
        this.showAxisLabels = showAxisLabels;
    }
    
    /**
     * 获取是否显示顶点标签
     */
    public boolean isShowVertexLabels() {
        return showVertexLabels;
    }
    
    /**
     * 设置是否显示顶点标签
     */
    public void setShowVertexLabels(boolean showVertexLabels) {
        this.showVertexLabels = showVertexLabels;
    }
    
    /**
     * 获取填充透明度
     */
    public float getFillAlpha() {
        return fillAlpha;
    }
    
    /**
     * 设置填充透明度
     */
    public void setFillAlpha(float fillAlpha) {
        // Only the field changes here; fillPaint is left untouched.
        this.fillAlpha = fillAlpha;
    }
    
    /**
     * 获取连接线宽度
     */
    public float getConnectLineWidth() {
        return connectLineWidth;
    }
    
    /**
     * 设置连接线宽度
     */
    public void setConnectLineWidth(float connectLineWidth) {
        // Only the field changes; linePaint keeps the stroke width set in initPaints, unlike
        // setConnectLineColor, which does update the paint.
        this.connectLineWidth = connectLineWidth;
    }
    
    /**
     * 获取连接线颜色
     */
    public int getConnectLineColor() {
        return connectLineColor;
    }
    
    /**
     * 设置连接线颜色
     */
    public void setConnectLineColor(int connectLineColor) {
        this.connectLineColor = connectLineColor;
        // The null check lets this setter work on a style built with new, where only the field is
        // stored because no paint exists yet.
        if (linePaint != null) {
            linePaint.setColor(connectLineColor);
        }
    }
    
    /**
     * 获取顶点样式
     */
    public int getVertexStyle() {
        return vertexStyle;
    }
    
    /**
     * 设置顶点样式
     */
    public void setVertexStyle(int vertexStyle) {
        this.vertexStyle = vertexStyle;
    }
    
    /**
     * 获取顶点大小
     */
    public float getVertexSize() {
        return vertexSize;
    }
    
    /**
     * 设置顶点大小
     */
    public void setVertexSize(float vertexSize) {
        // Vertex style, size and border color are only stored; vertexPaint is not touched by these
        // setters.
        this.vertexSize = vertexSize;
    }
    
    /**
     * 获取顶点边框颜色
     */
    public int getVertexBorderColor() {
        return vertexBorderColor;
    }
    
    /**
     * 设置顶点边框颜色
     */
    public void setVertexBorderColor(int vertexBorderColor) {
        this.vertexBorderColor = vertexBorderColor;
    }

    public Paint getTitlePaint() {
        // This may be null on a style that did not come from defaultStyle.
        return titlePaint;
    }

    public Paint getSubTitlePaint() {
        return subTitlePaint;
    }

    /**
     * 获取网格线颜色
     */
    public int getGridColor() {
        return gridColor;
    }

    /**
     * 设置网格线颜色
     */
    public void setGridColor(int gridColor) {
        // Updating the field and the paint together keeps getGridColor and getGridPaint
        // consistent; getGridMainLineColor follows as well, since it reads the same field.
        this.gridColor = gridColor;
        if (gridPaint != null) {
            gridPaint.setColor(gridColor);
        }
    }

    /**
     * 获取网格线宽度
     */
    public float getGridLineWidth() {
        return gridLineWidth;
    }

    /**
     * 设置网格线宽度
     */
    public void setGridLineWidth(float gridLineWidth) {
        this.gridLineWidth = gridLineWidth;
        if (gridPaint != null) {
            gridPaint.setStrokeWidth(gridLineWidth);
        }
    }

    /**
     * 获取网格层数
     */
    public int getGridCount() {
        return gridCount;
    }

    /**
     * 设置网格层数
     */
    public void setGridCount(int gridCount) {
        // The count is stored as given, with no check for zero or negative values.
        this.gridCount = gridCount;
    }

    /**
     * 获取轴线颜色
     */
    public int getAxisColor() {
        return axisColor;
    }

    /**
     * 设置轴线颜色
     */
    public void setAxisColor(int axisColor) {
        this.axisColor = axisColor;
        if (axisPaint != null) {
            axisPaint.setColor(axisColor);
        }
    }

    /**
     * 获取轴线宽度
     */
    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    /**
     * 设置轴线宽度
     */
    public void setAxisLineWidth(float axisLineWidth) {
        this.axisLineWidth = axisLineWidth;
        if (axisPaint != null) {
            axisPaint.setStrokeWidth(axisLineWidth);
        }
    }

    /**
     * 获取标签颜色
     */
    public int getLabelColor() {
        return labelColor;
    }

    /**
     * 设置标签颜色
     */
    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
        if (labelPaint != null) {
            labelPaint.setColor(labelColor);
        }
    }

    /**
     * 获取标签文字大小
     */
    public float getLabelTextSize() {
        return labelTextSize;
    }

    /**
     * 设置标签文字大小
     */
    public void setLabelTextSize(float labelTextSize) {
        this.labelTextSize = labelTextSize;
        if (labelPaint != null) {
            labelPaint.setTextSize(labelTextSize);
        }
    }

    /**
     * 获取标签边距
     */
    public float getLabelMargin() {
        return labelMargin;
    }

    /**
     * 设置标签边距
     */
    public void setLabelMargin(float labelMargin) {
        // Only the field changes here; no paint uses the margin.
        this.labelMargin = labelMargin;
    }

    /**
     * 获取主网格线颜色
     */
    public int getGridMainLineColor() {
        // There is no separate main-line color field, so this always tracks gridColor.
        return gridColor; // 与网格线颜色相同
    }

    /**
     * 获取网格画笔
     */
    public Paint getGridPaint() {
        // Returns the shared Paint itself. A caller who changes it directly alters every later
        // draw that uses it, while getGridColor and getGridLineWidth still report the old field
        // values.
        return gridPaint;
    }

    /**
     * 获取轴线画笔
     */
    public Paint getAxisPaint() {
        return axisPaint;
    }

    /**
     * 获取标签画笔
     */
    public Paint getLabelPaint() {
        return labelPaint;
    }
    
    /**
     * 获取填充画笔
     */
    public Paint getFillPaint() {
        return fillPaint;
    }
    
    /**
     * 获取线条画笔
     */
    public Paint getLinePaint() {
        return linePaint;
    }
    
    /**
     * 获取顶点画笔
     */
    public Paint getVertexPaint() {
        return vertexPaint;
    }
}
