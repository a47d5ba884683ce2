/*
 * Draws a radar chart of one or more overlaid data sets on a View and reports taps that land on
 * plotted points. onDraw computes one center and radius and passes them to four passes run in a
 * fixed order (grid, axes, data, labels), so each later layer paints over the earlier ones. The
 * item count of the first data set fixes how many spokes there are, with spoke 0 at the top and
 * the rest going clockwise on screen. drawData rebuilds the shared vertex list on every frame, and
 * the ACTION_DOWN hit test in onTouchEvent reads that list to call the listener with one or
 * several hits. The public setters only change the data-set list or the style and then call
 * invalidate, so every change shows up on the next draw.
 */
package com.taltavel.ck.widget.YDRadarChartView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 雷达图自定义View
 * 
 * 用于展示多维度数据的雷达图，支持多数据集叠加显示
 * 支持网格、轴线、数据点和标签的自定义绘制
 * 支持顶点点击事件监听
 */
public class YDRadarChartView extends View {

    // 基础配置
    private YDRadarChartStyle style;                                    // 雷达图样式配置
    /**
     * List order is draw order, so later sets paint over earlier ones; the set at index 0 also
     * supplies the spoke count and the label texts.
     */
    private List<YDRadarChartDataSet> dataSets;                        // 数据集列表
    /**
     * Refilled in drawData on every draw, so the hit test always uses screen positions from the
     * most recent frame; it stays empty until data has been drawn once.
     */
    private List<YDRadarChartVertex> vertices;                         // 顶点列表，用于存储所有数据点，主要用于处理点击事件

    // 画笔相关
    private Paint gridPaint;                                           // 网格画笔
    /**
     * The fill, line and vertex paints are reused for every data set; drawData sets their colors
     * again for each set before drawing it.
     */
    private Paint fillPaint;                                           // 数据填充画笔
    private Paint linePaint;                                           // 数据线画笔
    private Paint vertexPaint;                                         // 顶点画笔
    private Paint vertexBorderPaint;                                   // 顶点边框画笔

    // 路径相关
    private Path gridPath;                                             // 网格路径
    /**
     * This one path is reset and rebuilt for each visible data set within a single draw.
     */
    private Path dataPath;                                             // 数据路径

    // 触摸相关
    private PointF touchPoint;                                         // 触摸点
    /**
     * When this is null, touches are still consumed but no hit test runs.
     */
    private OnVertexClickListener onVertexClickListener;               // 顶点点击监听器

    /**
     * 顶点点击监听器接口
     * 
     * 分别处理单个顶点和多个顶点被点击的情况
     */
    public interface OnVertexClickListener {
        /**
         * 处理单个顶点点击事件
         * @param vertex 被点击的单个顶点
         */
        void onVertexClick(YDRadarChartVertex vertex);

        /**
         * 处理多个顶点点击事件
         * @param vertices 被点击的多个顶点列表
         */
        void onVerticesClick(List<YDRadarChartVertex> vertices);
    }

    /**
     * 构造函数
     */
    public YDRadarChartView(Context context) {
        super(context);
        init(null);
    }

    public YDRadarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init never reads attrs, so all three constructors start from the same default style and
        // empty data.
        init(attrs);
    }

    public YDRadarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * 初始化数据和画笔
     */
    private void init(AttributeSet attrs) {
        // 初始化数据结构
        dataSets = new ArrayList<>();
        vertices = new ArrayList<>();

        // 设置默认样式
        style = YDRadarChartStyle.defaultStyle();

        // 初始化画笔
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // drawAxis copies this paint, so the stroke style and any dash effect set here also apply
        // to the axes.
        gridPaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);

        vertexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        vertexPaint.setStyle(Paint.Style.FILL);

        vertexBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        vertexBorderPaint.setStyle(Paint.Style.STROKE);

        // 初始化路径
        gridPath = new Path();
        dataPath = new Path();
    }

    /**
     * 设置雷达图样式
     */
    public void setStyle(YDRadarChartStyle style) {
        // The paints are restyled from the style on every draw, so replacing the style only needs
        // this redraw.
        this.style = style;
        invalidate();
    }

    /**
     * 设置单个数据集
     */
    public void setDataSet(YDRadarChartDataSet dataSet) {
        // The list is cleared first, so passing null leaves no data and onDraw then draws nothing.
        dataSets.clear();
        if (dataSet != null) {
            dataSets.add(dataSet);
        }
        invalidate();
    }

    /**
     * 设置多个数据集
     */
    public void setDataSets(List<YDRadarChartDataSet> dataSets) {
        // The ArrayList copy means later adds or removes on the caller's list do not change the
        // chart, but the data-set objects themselves are shared.
        this.dataSets = new ArrayList<>(dataSets);
        invalidate();
    }

    /**
     * 添加数据集
     */
    public void addDataSet(YDRadarChartDataSet dataSet) {
        if (dataSet != null) {
            dataSets.add(dataSet);
            invalidate();
        }
    }

    /**
     * 删除数据集
     */
    public void removeDataSet(YDRadarChartDataSet dataSet) {
        // Matching uses equals, and the view redraws only when an element was actually removed.
        if (dataSets.remove(dataSet)) {
            invalidate();
        }
    }

    /**
     * 删除指定索引的数据集
     */
    public void removeDataSetAtIndex(int index) {
        // An out-of-range index is ignored without redrawing.
        if (index >= 0 && index < dataSets.size()) {
            dataSets.remove(index);
            invalidate();
        }
    }

    /**
     * 删除所有数据集
     */
    public void removeAllDataSets() {
        dataSets.clear();
        invalidate();
    }

    /**
     * 设置顶点点击监听器
     */
    public void setOnVertexClickListener(OnVertexClickListener listener) {
        this.onVertexClickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The early return also ensures that dataSize is at least 1 in every pass below, so the
        // 360 / dataSize divisions never divide by zero.
        if (dataSets.isEmpty() || dataSets.get(0).getItems().isEmpty()) {
            return;
        }

        // 调整中心点和半径，给底部标签留出空间
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The radius is taken before the center moves down; for a 400x300 view the center starts
        // at (200, 150) and the radius is 150 * 0.7 = 105, and with a label margin of 10 the
        // center then moves to y = 170.
        float radius = Math.min(centerX, centerY) * 0.7f; // 缩小半径，为标签留出空间
        centerY += style.getLabelMargin() * 2; // 向下移动中心点，为标签留出空间

        // 绘制网格
        drawGrid(canvas, centerX, centerY, radius);

        // 绘制轴线
        drawAxis(canvas, centerX, centerY, radius);

        // 绘制数据
        drawData(canvas, centerX, centerY, radius);

        // 绘制标签
        drawLabels(canvas, centerX, centerY, radius);
    }

    /**
     * 绘制网格
     */
    private void drawGrid(Canvas canvas, float centerX, float centerY, float radius) {
        // 设置网格线样式
        gridPaint.setColor(style.getGridMainLineColor());
        // setAlpha must come after setColor, because setColor replaces the alpha too; a style
        // alpha of 0.5 becomes (int) 127.5 = 127.
        gridPaint.setAlpha((int) (style.getGridMainLineAlpha() * 255));
        gridPaint.setStrokeWidth(style.getGridMainLineWidth());
        
        // 线型为2时使用虚线
        if (style.getLineStyle() == 2) {
            // The dash interval array is one drawn segment followed by one gap, starting at phase
            // 0.
            gridPaint.setPathEffect(new DashPathEffect(
                new float[]{style.getGridLineDashLength(), style.getGridLineSpaceLength()}, 0));
        } else {
            gridPaint.setPathEffect(null);
        }

        // Only the first data set fixes the axis count and angles. Every other visible set is
        // indexed against this count, so a set with fewer items draws only the items it has
        // in drawData. Extra items beyond this count are never drawn.
        int dataSize = dataSets.get(0).getItems().size();
        // Five items give 72 degrees between spokes.
        float angleStep = 360f / dataSize;

        // 绘制网格圈
        for (int i = 1; i <= style.getGridCount(); i++) {
            // The rings are spaced evenly out to the full radius; with a grid count of 4 and a
            // radius of 100 they fall at 25, 50, 75 and 100, and a count of 0 draws no rings.
            float currentRadius = (radius * i) / style.getGridCount();

            // 重置路径
            gridPath.reset();

            // 网格形状为1时为多边形，否则为圆形
            if (style.getGridShapeMode() == 1) {
                // 多边形网格
                for (int j = 0; j < dataSize; j++) {
                    // Subtracting 90 degrees puts index 0 straight up, since screen y grows
                    // downward.
                    float angle = (float) Math.toRadians(angleStep * j - 90); // 从顶部开始
                    float x = centerX + currentRadius * (float) Math.cos(angle);
                    float y = centerY + currentRadius * (float) Math.sin(angle);

                    if (j == 0) {
                        gridPath.moveTo(x, y);
                    } else {
                        gridPath.lineTo(x, y);
                    }
                }
                // close adds the edge from the last corner back to the first.
                gridPath.close();
            } else {
                // 圆形网格
                gridPath.addCircle(centerX, centerY, currentRadius, Path.Direction.CW);
            }

            // 绘制网格线
            canvas.drawPath(gridPath, gridPaint);
        }
    }

    /**
     * 绘制轴线
     */
    private void drawAxis(Canvas canvas, float centerX, float centerY, float radius) {
        // Copying gridPaint keeps the stroke style and dash effect, while setColor below replaces
        // the grid alpha with the alpha of the axis color.
        Paint axisPaint = new Paint(gridPaint);
        axisPaint.setColor(style.getAxisColor());
        axisPaint.setStrokeWidth(style.getAxisLineWidth());

        int dataSize = dataSets.get(0).getItems().size();
        float angleStep = 360f / dataSize;

        // 绘制从中心到各顶点的轴线
        for (int i = 0; i < dataSize; i++) {
            float angle = (float) Math.toRadians(angleStep * i - 90); // 从顶部开始
            float x = centerX + radius * (float) Math.cos(angle);
            float y = centerY + radius * (float) Math.sin(angle);

            // Each spoke reaches the full radius, which ends on the outermost grid ring.
            canvas.drawLine(centerX, centerY, x, y, axisPaint);
        }
    }

    /**
     * 绘制数据
     */
    private void drawData(Canvas canvas, float centerX, float centerY, float radius) {
        // The spoke count comes from the first set, even if that set is hidden.
        int dataSize = dataSets.get(0).getItems().size();
        float angleStep = 360f / dataSize;

        // 清空顶点列表
        vertices.clear();

        // 绘制每个数据集
        for (YDRadarChartDataSet dataSet : dataSets) {
            // Hidden sets add no path, no markers and no vertices.
            if (dataSet.isHidden()) {
                continue;
            }

            // 设置填充画笔
            fillPaint.setColor(dataSet.getFillColor());
            // One fill alpha from the style applies to every set and overrides the alpha in the
            // set's own fill color.
            fillPaint.setAlpha((int) (style.getFillAlpha() * 255));

            // 设置线画笔
            linePaint.setColor(dataSet.getLineColor());
            linePaint.setStrokeWidth(style.getConnectLineWidth());

            // 重置路径
            dataPath.reset();

            // 绘制数据多边形
            List<PointF> points = new ArrayList<>();
            // The loop stops at the shorter of the spoke count and this set's item count, so any
            // extra items in a set are never plotted.
            for (int i = 0; i < dataSize && i < dataSet.getItems().size(); i++) {
                float angle = (float) Math.toRadians(angleStep * i - 90); // 从顶部开始
                YDRadarChartData item = dataSet.getItems().get(i);
                // The value is a fraction of the radius: 1 reaches the outer ring and 0.5 reaches
                // halfway; values above 1 go past the grid, and a negative value lands on the
                // opposite side of the center.
                float dataRadius = radius * (float) item.getValue();

                float x = centerX + dataRadius * (float) Math.cos(angle);
                float y = centerY + dataRadius * (float) Math.sin(angle);

                points.add(new PointF(x, y));

                if (i == 0) {
                    dataPath.moveTo(x, y);
                } else {
                    // 连线形状为2时为曲线，否则为折线
                    if (style.getLineShapeMode() == 2) {
                        // 曲线模式 - 使用二次贝塞尔曲线，控制点取前后两点的中点
                        PointF prevPoint = points.get(i - 1);
                        float controlX1 = (prevPoint.x + x) / 2;
                        float controlY1 = (prevPoint.y + y) / 2;
                        dataPath.quadTo(controlX1, controlY1, x, y);
                    } else {
                        // 折线模式
                        dataPath.lineTo(x, y);
                    }
                }

                // 保存顶点信息
                YDRadarChartVertex vertex = YDRadarChartVertex.create(new PointF(x, y), i, item, dataSet);
                // Each vertex keeps its screen point, spoke index, item and owning set, so a tap
                // can be reported with its data.
                vertices.add(vertex);
            }

            // 闭合路径
            dataPath.close();

            // 绘制填充
            canvas.drawPath(dataPath, fillPaint);

            // 绘制线
            canvas.drawPath(dataPath, linePaint);

            // 绘制顶点
            if (style.getVertexStyle() > 0) {
                // A vertex style of 0 or less skips markers; a style other than 1, 2 or 3 matches
                // no case and also draws none.
                vertexPaint.setColor(dataSet.getVertexColor());
                vertexBorderPaint.setColor(style.getVertexBorderColor());

                for (PointF point : points) {
                    switch (style.getVertexStyle()) {
                        case 1: // 圆点
                            // The fill is drawn before the border stroke so the border sits on
                            // top; the marker's diameter is the vertex size.
                            canvas.drawCircle(point.x, point.y, style.getVertexSize() / 2, vertexPaint);
                            canvas.drawCircle(point.x, point.y, style.getVertexSize() / 2, vertexBorderPaint);
                            break;
                        case 2: // 矩形
                            // This gives a square whose side equals the vertex size, centered on
                            // the point.
                            float size = style.getVertexSize() / 2;
                            RectF rect = new RectF(
                                point.x - size,
                                point.y - size,
                                point.x + size,
                                point.y + size
                            );
                            canvas.drawRect(rect, vertexPaint);
                            canvas.drawRect(rect, vertexBorderPaint);
                            break;
                        case 3: // 三角形
                            Path trianglePath = new Path();
                            float triangleSize = style.getVertexSize() / 2;
                            // The triangle points up, with its apex half a size above the point
                            // and its base half a size below.
                            trianglePath.moveTo(point.x, point.y - triangleSize);
                            trianglePath.lineTo(point.x + triangleSize, point.y + triangleSize);
                            trianglePath.lineTo(point.x - triangleSize, point.y + triangleSize);
                            trianglePath.close();
                            canvas.drawPath(trianglePath, vertexPaint);
                            canvas.drawPath(trianglePath, vertexBorderPaint);
                            break;
                    }
                }
            }
        }
    }

    /**
     * 绘制标签
     */
    private void drawLabels(Canvas canvas, float centerX, float centerY, float radius) {
        // Only the vertex-label flag controls whether text is drawn below.
        if (!style.isShowAxisLabels() && !style.isShowVertexLabels()) {
            return;
        }

        int dataSize = dataSets.get(0).getItems().size();
        float angleStep = 360f / dataSize;

        // 标签位于半径外30像素处
        float labelRadius = radius + 30;

        for (int i = 0; i < dataSize; i++) {
            float angle = (float) Math.toRadians(angleStep * i - 90);
            float x = centerX + labelRadius * (float) Math.cos(angle);
            float y = centerY + labelRadius * (float) Math.sin(angle);

            // Labels always come from the first data set, whichever sets are visible.
            YDRadarChartData data = dataSets.get(0).getItems().get(i);
            String title = data.getTitle();
            String subTitle = data.getSubTitle();

            // 绘制标签
            if (style.isShowVertexLabels() && title != null) {
                // Angles start at -90 degrees and go up by one step; with 5 items they are -90,
                // -18, 54, 126 and 198 degrees, which fall into the top, right, bottom, bottom and
                // left branches. Any angle outside the first three ranges, including angles past
                // 225 degrees, uses the left branch.
                float titleWidth = style.getTitlePaint().measureText(title);
                float subtitleWidth = subTitle != null ? style.getSubTitlePaint().measureText(subTitle) : 0;

                // 根据标签位置调整对齐方式
                if (angle >= -Math.PI / 4 && angle < Math.PI / 4) { // 右侧标签
                    // 标题在上，副标题在下
                    canvas.drawText(title, x, y, style.getTitlePaint());
                    // On the right the text starts at the anchor, with the subtitle one label
                    // margin below the title baseline.
                    if (subTitle != null) {
                        canvas.drawText(subTitle, x, y + style.getLabelMargin(), style.getSubTitlePaint());
                    }
                } else if (angle >= Math.PI / 4 && angle < 3 * Math.PI / 4) { // 底部标签
                    // 文字居中对齐
                    float textX = x - titleWidth / 2;
                    canvas.drawText(title, textX, y, style.getTitlePaint());
                    if (subTitle != null) {
                        canvas.drawText(subTitle, textX, y + style.getLabelMargin(), style.getSubTitlePaint());
                    }
                } else if (angle >= -3 * Math.PI / 4 && angle < -Math.PI / 4) { // 顶部标签
                    // 文字居中对齐
                    float textX = x - titleWidth / 2;
                    // At the top the title is raised by one label margin and the subtitle sits on
                    // the anchor, so the text stack grows away from the chart.
                    canvas.drawText(title, textX, y - style.getLabelMargin(), style.getTitlePaint());
                    if (subTitle != null) {
                        canvas.drawText(subTitle, textX, y, style.getSubTitlePaint());
                    }
                } else { // 左侧标签
                    // 右对齐
                    float textX = x - titleWidth;
                    canvas.drawText(title, textX, y, style.getTitlePaint());
                    if (subTitle != null) {
                        canvas.drawText(subTitle, textX + (titleWidth - subtitleWidth) / 2, y + style.getLabelMargin(), style.getSubTitlePaint());
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the press is handled; returning true keeps the gesture on this view, and every
        // later event goes to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 记录触摸点
            touchPoint = new PointF(event.getX(), event.getY());

            // 检查是否点击了顶点
            checkVertexClick(touchPoint.x, touchPoint.y);

            return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 检查点击是否在顶点上
     */
    private void checkVertexClick(float x, float y) {
        // Without a listener the touch is still consumed, but no distance checks run.
        if (onVertexClickListener == null) {
            return;
        }

        // 创建顶点列表，用于存储所有被点击的顶点
        List<YDRadarChartVertex> clickedVertices = new ArrayList<>();
        
        // 检查所有顶点是否被点击
        for (YDRadarChartVertex vertex : vertices) {
            float vx = vertex.getPoint().x;
            float vy = vertex.getPoint().y;

            // 计算点击点与顶点的距离
            float distance = (float) Math.sqrt((x - vx) * (x - vx) + (y - vy) * (y - vy));

            // 距离在30像素以内则认为点击了顶点
            if (distance <= 30) {
                clickedVertices.add(vertex);
            }
        }
        
        // 根据点击的顶点数量，调用相应的回调方法
        if(clickedVertices.size() == 1){
        	// One hit goes to onVertexClick; several go to onVerticesClick in draw order (by set,
        	// then by spoke index); no hit calls nothing.
        	onVertexClickListener.onVertexClick(clickedVertices.get(0));
            return;
        }else if (clickedVertices.size() > 1) {
            // 处理多个顶点被点击的情况
            onVertexClickListener.onVerticesClick(clickedVertices);
        }
    }
}
