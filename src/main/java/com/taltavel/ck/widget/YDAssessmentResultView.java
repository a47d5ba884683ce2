/*
 * Draws a fixed-layout table on a canvas: a grey header row of titles, one text row per
 * AssessmentData entry, and optional merged regions that span several rows or columns.
 * setHeaderTitles, setColumnRatios and setData store the inputs. Column widths are rebuilt from
 * the ratios whenever the ratios or the view size change, and the content height is rebuilt from
 * the row count in setData. onMeasure reports that height, so the view grows with its data. onDraw
 * returns early until both titles and widths exist. After that it paints in this order: border,
 * header, plain cells, merged cells on top, then grid lines that leave out the insides of merged
 * regions.
 */
package com.taltavel.ck.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class YDAssessmentResultView extends View {

    // 绘制相关属性
    private Paint gridPaint;
    private Paint headerPaint;
    private Paint cellPaint;
    private Paint gradePaint;
    private Paint resultPaint;
    private Paint referencePaint;
    private Paint upArrowPaint;
    private Paint downArrowPaint;

    // 数据
    private List<AssessmentData> dataSource;
    private List<MergedCell> mergedCells;
    private String[] headerTitles;
    private float[] columnRatios;
    /**
     * Pixel widths derived from columnRatios times the current view width; null until
     * setColumnRatios is called.
     */
    private float[] columnWidths;
    /**
     * Row and header heights are fixed raw canvas units; every y position in the drawing code is a
     * multiple of them.
     */
    private float rowHeight = 100;
    private float headerHeight = 88;
    /**
     * Stays 0 until setData runs, so the view measures to zero height before any data is set.
     */
    private float contentHeight;

    // 记录每个单元格是否需要绘制（用于合并单元格）
    private boolean[][] cellMatrix;

    public YDAssessmentResultView(Context context) {
        super(context);
        init(null);
    }

    public YDAssessmentResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public YDAssessmentResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // 初始化画笔
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(Color.parseColor("#E1E1E1"));
        gridPaint.setStrokeWidth(1);
        gridPaint.setStyle(Paint.Style.STROKE);

        headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        headerPaint.setColor(Color.parseColor("#F5F5F5"));
        headerPaint.setStyle(Paint.Style.FILL);

        cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cellPaint.setColor(Color.parseColor("#333333"));
        // Text sizes are raw pixel values, so they do not scale with screen density.
        cellPaint.setTextSize(26); // 主标题
        cellPaint.setTextAlign(Paint.Align.CENTER);

        gradePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradePaint.setColor(Color.parseColor("#1AB3B3"));
        gradePaint.setTextSize(28); // 分档
        gradePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        gradePaint.setTextAlign(Paint.Align.CENTER);

        resultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        resultPaint.setColor(Color.parseColor("#1AB3B3"));
        resultPaint.setTextSize(24);
        resultPaint.setTextAlign(Paint.Align.CENTER);

        referencePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        referencePaint.setColor(Color.parseColor("#808080")); // gray
        referencePaint.setTextSize(24);
        referencePaint.setTextAlign(Paint.Align.CENTER);

        upArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        upArrowPaint.setColor(Color.parseColor("#33CC33"));
        upArrowPaint.setTextSize(24);
        upArrowPaint.setTextAlign(Paint.Align.CENTER);

        downArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        downArrowPaint.setTextSize(24);
        downArrowPaint.setColor(Color.parseColor("#CC3333"));
        downArrowPaint.setTextAlign(Paint.Align.CENTER);

        // 初始化数据
        dataSource = new ArrayList<>();
        // Start with empty lists so the drawing loops over mergedCells have something to iterate
        // before setData is called.
        mergedCells = new ArrayList<>();
    }

    /**
     * 设置表头标题
     */
    public void setHeaderTitles(String[] headerTitles) {
        this.headerTitles = headerTitles;
        invalidate();
    }

    /**
     * 设置列宽比例
     */
    public void setColumnRatios(float[] columnRatios) {
        this.columnRatios = columnRatios;
        // Uses getWidth(), which is 0 before the first layout; onSizeChanged recomputes the widths
        // once the real width is known.
        updateColumnWidths();
        invalidate();
    }

    /**
     * 设置数据源
     */
    public void setData(List<AssessmentData> data, List<MergedCell> mergedCells) {
        this.dataSource = data;
        // A null list is swapped for an empty one because the row and vertical-line drawing loops
        // iterate mergedCells without a null check.
        this.mergedCells = mergedCells != null ? mergedCells : new ArrayList<>();
        // The matrix takes its column count from headerTitles as it is now, so titles should be
        // set before data.
        initializeCellMatrix();
        calculateContentHeight();
        // The height follows the row count, so the view is measured again
        requestLayout();
        invalidate();
    }

    /**
     * 更新列宽
     */
    private void updateColumnWidths() {
        // Ratios are fractions of the full width, and their sum decides how much of the view the
        // columns fill. For example, {0.25, 0.25, 0.5} on an 800 px view gives 200, 200 and 400
        // px.
        if (columnRatios != null) {
            float totalWidth = getWidth();
            columnWidths = new float[columnRatios.length];
            for (int i = 0; i < columnRatios.length; i++) {
                columnWidths[i] = columnRatios[i] * totalWidth;
            }
        }
    }

    /**
     * 初始化单元格矩阵（用于处理合并单元格）
     */
    private void initializeCellMatrix() {
        // 如果dataSource为空或null，直接返回
        if (dataSource == null || dataSource.isEmpty()) {
            // With no rows, no matrix is built here.
            return;
        }

        int rowCount = dataSource.size();
        int colCount = headerTitles != null ? headerTitles.length : 0;
        // Every cell starts as drawable. Each merged region then clears the cells it covers and
        // sets its top-left anchor back to true.
        cellMatrix = new boolean[rowCount][colCount];

        // 先标记所有单元格都需要绘制
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < colCount; j++) {
                cellMatrix[i][j] = true;
            }
        }

        // 标记合并单元格，被合并的单元格设为false（不绘制）
        for (MergedCell mergedCell : mergedCells) {
            for (int i = mergedCell.startRow; i < mergedCell.startRow + mergedCell.rowSpan; i++) {
                for (int j = mergedCell.startColumn; j < mergedCell.startColumn + mergedCell.colSpan; j++) {
                    // Parts of a span that reach past the last row or column are ignored rather
                    // than written out of bounds.
                    if (i < rowCount && j < colCount) {
                        cellMatrix[i][j] = false;
                    }
                }
            }
            // 合并单元格的主单元格保持绘制状态
            if (mergedCell.startRow < rowCount && mergedCell.startColumn < colCount) {
                // The anchor is the one cell in the region that still counts as drawn.
                cellMatrix[mergedCell.startRow][mergedCell.startColumn] = true;
            }
        }
    }

    /**
     * 计算内容高度
     */
    private void calculateContentHeight() {
        contentHeight = headerHeight;
        if (dataSource != null) {
            // For example, 3 rows give 88 + 3 × 100 = 388.
            contentHeight += dataSource.size() * rowHeight;
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Widths depend on getWidth(), so they must be rebuilt after every size change.
        updateColumnWidths();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Without titles or widths there are no column positions to draw against, so nothing is
        // painted, not even the border.
        if (headerTitles == null || columnWidths == null) {
            return;
        }

        float width = getWidth();
        RectF contentRect = new RectF(0, 0, width, contentHeight);
        // 绘制边框
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.parseColor("#E1E1E1"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        // The rounded outline covers header and rows together; its 8 px radius matches the
        // header's rounded top corners.
        canvas.drawRoundRect(contentRect, 8, 8, borderPaint);

        // 绘制表头背景
        drawHeaderBackground(canvas);

        // 绘制表头
        drawHeaderTitles(canvas);

        // 绘制数据行
        drawDataRows(canvas);

        // 绘制合并单元格
        drawMergedCells(canvas);

        // 绘制网格线
        drawGridLines(canvas);
    }

    /**
     * 绘制表头背景
     */
    private void drawHeaderBackground(Canvas canvas) {
        RectF headerRect = new RectF(0, 0, getWidth(), headerHeight);
        Path headerPath = new Path();
        // The radii array holds x/y pairs for top-left, top-right, bottom-right and bottom-left.
        // Only the two top corners are rounded, so the grey fill meets the rows with a square
        // edge.
        headerPath.addRoundRect(headerRect, new float[]{8, 8, 8, 8, 0, 0, 0, 0}, Path.Direction.CW);
        canvas.drawPath(headerPath, headerPaint);
    }

    /**
     * 绘制表头标题
     */
    private void drawHeaderTitles(Canvas canvas) {
        float x = 0;
        // Adding the baseline offset to the header's vertical midpoint centres the glyphs in the
        // 88 px band.
        float y = headerHeight / 2 + getTextBaseline(cellPaint);

        for (int i = 0; i < headerTitles.length; i++) {
            float columnWidth = columnWidths[i];
            float centerX = x + columnWidth / 2;

            canvas.drawText(headerTitles[i], centerX, y, cellPaint);
            x += columnWidth;
        }
    }

    /**
     * 绘制数据行
     */
    private void drawDataRows(Canvas canvas) {
        if (dataSource == null) return;
        float y = headerHeight;
        for (int i = 0; i < dataSource.size(); i++) {
            AssessmentData data = dataSource.get(i);
            float x = 0;
            // The loop runs over the titles but indexes columnWidths, so the ratios array must
            // have at least as many entries as there are titles.
            for (int j = 0; j < headerTitles.length; j++) {
                // 位于合并单元格区域内的单元格由drawMergedCells绘制
                boolean isMerged = false;
                // Any cell inside a merged region is skipped, not only the anchor; drawMergedCells
                // paints the region's single text instead.
                for (MergedCell mergedCell : mergedCells) {
                    if (i >= mergedCell.startRow && i < mergedCell.startRow + mergedCell.rowSpan &&
                            j >= mergedCell.startColumn && j < mergedCell.startColumn + mergedCell.colSpan) {
                        isMerged = true;
                        break;
                    }
                }

                if (!isMerged) {
                    // Column index picks the field and paint. Columns 0–5 map to activity, step,
                    // indicator, grade, result with trend, and reference, and any column past 5
                    // stays empty.
                    if (j == 0) {
                        // 活动
                        drawCell(canvas, data.getActivity(), x, y, columnWidths[j], cellPaint);
                    } else if (j == 1) {
                        // 步骤
                        drawCell(canvas, data.getStep(), x, y, columnWidths[j], cellPaint);
                    } else if (j == 2) {
                        // 指标
                        drawCell(canvas, data.getIndicator(), x, y, columnWidths[j], cellPaint);
                    } else if (j == 3) {
                        // 分档
                        drawCell(canvas, data.getGrade(), x, y, columnWidths[j], gradePaint);
                    } else if (j == 4) {
                        // 结果
                        drawResultCell(canvas, data.getResult(), data.getTrend(), x, y, columnWidths[j]);
                    } else if (j == 5) {
                        // 参照
                        drawCell(canvas, data.getReference(), x, y, columnWidths[j], referencePaint);
                    }
                }

                // x advances for skipped cells too, so later columns keep their positions.
                x += columnWidths[j];
            }

            y += rowHeight;
        }
    }

    /**
     * 绘制结果单元格（包含箭头）
     */
    private void drawResultCell(Canvas canvas, String result, String trend, float x, float y, float columnWidth) {
        // A row without a result leaves the cell blank, as drawCell does
        if (result == null) {
            return;
        }
        float centerX = x + columnWidth / 2;
        // Vertical centre of the row plus the baseline offset gives the text baseline.
        float resultY = y + rowHeight / 2 + getTextBaseline(resultPaint);

        // 绘制结果值
        canvas.drawText(result, centerX, resultY, resultPaint);

        // 绘制趋势箭头
        if (trend != null) {
            // The arrow is centre-aligned, so its centre lands 5 px to the right of the result
            // text's right edge. For example, a 40 px wide result centred at 300 puts the arrow at
            // 325.
            float arrowX = centerX + resultPaint.measureText(result) / 2 + 5;
            // Only the exact string "up" gives the green up arrow; any other non-null trend draws
            // the red down arrow.
            Paint arrowPaint = trend.equals("up") ? upArrowPaint : downArrowPaint;
            String arrowText = trend.equals("up") ? "↑" : "↓";

            canvas.drawText(arrowText, arrowX, resultY, arrowPaint);
        }
    }

    /**
     * 绘制合并单元格
     */
    private void drawMergedCells(Canvas canvas) {
        for (MergedCell mergedCell : mergedCells) {
            // 计算合并区域的左上角位置
            float left = 0;
            // The region's left edge is the sum of the widths of all columns before startColumn.
            for (int i = 0; i < mergedCell.startColumn; i++) {
                left += columnWidths[i];
            }
            // startRow counts data rows from 0 below the header. For example, startRow 1 gives top
            // = 88 + 100 = 188.
            float top = headerHeight + mergedCell.startRow * rowHeight;

            // 计算合并区域的宽高
            float cellWidth = 0;
            // Widths are indexed directly, so startColumn + colSpan must not exceed the number of
            // column widths.
            for (int i = 0; i < mergedCell.colSpan; i++) {
                cellWidth += columnWidths[mergedCell.startColumn + i];
            }
            float cellHeight = mergedCell.rowSpan * rowHeight;
            float right = left + cellWidth;
            float bottom = top + cellHeight;
            // 绘制合并单元格背景
            Paint mergedCellPaint = new Paint();
            mergedCellPaint.setColor(mergedCell.backgroundColor);
            // The background is filled over the plain rows already drawn; the default transparent
            // colour leaves them visible.
            canvas.drawRect(left, top, right, bottom, mergedCellPaint);
            // 绘制合并单元格文本
            if (mergedCell.content != null) {
                // 使用合并单元格的样式
                Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setColor(mergedCell.textColor);
                textPaint.setTextSize(26); // 使用与主标题相同的字号
                textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                textPaint.setTextAlign(mergedCell.textAlignment);
                // 调整文本位置
                float textX;
                // LEFT and RIGHT anchor the text exactly at the region's edges with no padding;
                // CENTER uses the middle of the combined width.
                if (mergedCell.textAlignment == Paint.Align.CENTER) {
                    textX = left + cellWidth / 2;
                } else if (mergedCell.textAlignment == Paint.Align.LEFT) {
                    textX = left;
                } else {
                    textX = right;
                }

                // The text is centred vertically over the whole span. For example, rowSpan 2 from
                // top 188 centres it on 288.
                float textY = top + cellHeight / 2 + getTextBaseline(textPaint);
                canvas.drawText(mergedCell.content, textX, textY, textPaint);
            }
        }
    }

    /**
     * 绘制网格线（水平线与垂直线，合并区域内部不绘制）
     */
    private void drawGridLines(Canvas canvas) {
        // Grid lines are drawn last so they sit on top of merged-cell backgrounds.
        if (headerTitles == null || dataSource == null) {
            return;
        }
        float startX = 0;
        float startY = 0;
        float endX = getWidth();

        // 绘制水平网格线
        // 绘制顶部边框
        canvas.drawLine(startX, startY, endX, startY, gridPaint);
        // 绘制表头下方边框
        canvas.drawLine(startX, headerHeight, endX, headerHeight, gridPaint);
        // 绘制数据行的水平线
        float y = headerHeight;
        // y moves to the bottom edge of row i before the line under that row is drawn.
        for (int i = 0; i < dataSource.size(); i++) {
            y += rowHeight;
            // 绘制行下方线
            if (mergedCells == null || mergedCells.isEmpty()) {
                // 没有合并单元格，直接绘制
                canvas.drawLine(startX, y, endX, y, gridPaint);
            } else {
                // 检查当前行是否被合并, column by column: the other columns keep their line
                float lineX = startX;
                // The line under a row is drawn one column segment at a time, so a merged region
                // removes it only across its own columns.
                for (int j = 0; j < columnWidths.length; j++) {
                    boolean isLineMerged = false;
                    for (MergedCell mergedCell : mergedCells) {
                        // The rowSpan - 1 bound keeps the line under a region's last row. For
                        // example, startRow 1 with rowSpan 2 hides the line at y = 288 but draws
                        // the one at y = 388.
                        if (i >= mergedCell.startRow && i < mergedCell.startRow + mergedCell.rowSpan - 1
                                && j >= mergedCell.startColumn && j < mergedCell.startColumn + mergedCell.colSpan) {
                            // 如果当前行是合并单元格的中间行，不绘制分隔线
                            isLineMerged = true;
                            break;
                        }
                    }
                    if (!isLineMerged) {
                        canvas.drawLine(lineX, y, lineX + columnWidths[j], y, gridPaint);
                    }
                    lineX += columnWidths[j];
                }
            }
        }
        // 绘制垂直网格线
        float x = 0;
        // The <= bound includes both the left edge at x = 0 and the right edge after the last
        // column.
        for (int j = 0; j <= columnWidths.length; j++) {
            // 绘制垂直线（从表头到底部）
            y = headerHeight;
            // Vertical lines start below the header, so the header has no column dividers. Each
            // pass handles one row-high segment or jumps over a whole merged span.
            while (y <= contentHeight) {
                // 检查当前垂直区域是否被合并
                boolean isVerticalMerged = false;
                float mergeEndY = y + rowHeight;
                for (MergedCell mergedCell : mergedCells) {
                    float mergeStartY = headerHeight + mergedCell.startRow * rowHeight;
                    float mergeEndYCell = mergeStartY + mergedCell.rowSpan * rowHeight;
                    // 检查是否在合并单元格的列范围内且与当前行重叠
                    if (y >= mergeStartY && y < mergeEndYCell) {
                        float cellStartX = 0;
                        for (int i = 0; i < mergedCell.startColumn; i++) {
                            cellStartX += columnWidths[i];
                        }
                        float cellEndX = cellStartX;
                        for (int i = 0; i < mergedCell.colSpan; i++) {
                            cellEndX += columnWidths[mergedCell.startColumn + i];
                        }
                        // Strict comparisons keep the region's own left and right borders. Only
                        // dividers strictly inside the span are suppressed.
                        if (x > cellStartX && x < cellEndX) {
                            isVerticalMerged = true;
                            // 跳过合并单元格内部不绘制
                            mergeEndY = mergeEndYCell;
                            break;
                        }
                    }
                }

                if (!isVerticalMerged) {
                    // 如果不是合并区域，绘制这一段的垂直线
                    float currentEndY = Math.min(y + rowHeight, contentHeight);
                    canvas.drawLine(x, y, x, currentEndY, gridPaint);
                    y += rowHeight;
                } else {
                    // 如果是合并区域，直接跳到合并区域结束
                    y = mergeEndY;
                }
            }

            // 移动到下一个列
            if (j < columnWidths.length) {
                x += columnWidths[j];
            }
        }


    }

    /**
     * 绘制单元格文本
     */
    private void drawCell(Canvas canvas, String text, float x, float y, float width, Paint paint) {
        // Null or empty text leaves the cell blank.
        if (text == null || text.isEmpty()) {
            return;
        }

        float textX = x + width / 2;
        // Same centring as the header: row midpoint plus baseline offset.
        float textY = y + rowHeight / 2 + getTextBaseline(paint);
        canvas.drawText(text, textX, textY, paint);
    }

    /**
     * 获取文本基线位置
     */
    private float getTextBaseline(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // ascent is negative, so this is half the text height minus the descent. For example,
        // ascent -24 and descent 6 give 15 - 6 = 9; a midpoint of 50 gives a baseline of 59, and
        // the glyphs then span 35 to 65, centred on 50.
        return (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
    }

    /**
     * 获取内容高度
     */
    public float getContentHeight() {
        return contentHeight;
    }

    /**
     * 宽度取测量规格给定值，高度取内容高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height ignores heightMeasureSpec entirely; width is the spec's size whatever its mode.
        int height = (int) contentHeight;

        setMeasuredDimension(width, height);
    }

    /**
     * 合并单元格数据类
     */
    public static class MergedCell {
        /**
         * startRow and startColumn are zero-based; startRow counts data rows only, not the header.
         */
        private int startRow;
        private int startColumn;
        /**
         * A span of 1 by 1 covers just the anchor cell.
         */
        private int rowSpan = 1;
        private int colSpan = 1;
        private String content;
        /**
         * Transparent by default, so a region without a colour only hides the grid lines inside it
         * and the plain cell texts.
         */
        private int backgroundColor = Color.TRANSPARENT;
        private int textColor = Color.parseColor("#333333");
        /**
         * Alignment decides both the Paint alignment and which edge the text x is taken from when
         * drawing.
         */
        private Paint.Align textAlignment = Paint.Align.CENTER;
        private int borderColor = Color.parseColor("#D9D9D9");
        private float borderWidth = 0.5f;
        private Typeface font = Typeface.DEFAULT;

        // Getters and setters
        public int getStartRow() {
            return startRow;
        }

        public void setStartRow(int startRow) {
            this.startRow = startRow;
        }

        public int getStartColumn() {
            return startColumn;
        }

        public void setStartColumn(int startColumn) {
            this.startColumn = startColumn;
        }

        public int getRowSpan() {
            return rowSpan;
        }

        public void setRowSpan(int rowSpan) {
            this.rowSpan = rowSpan;
        }

        public int getColSpan() {
            return colSpan;
        }

        public void setColSpan(int colSpan) {
            this.colSpan = colSpan;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public Paint.Align getTextAlignment() {
            return textAlignment;
        }

        public void setTextAlignment(Paint.Align textAlignment) {
            this.textAlignment = textAlignment;
        }

        public int getBorderColor() {
            return borderColor;
        }

        public void setBorderColor(int borderColor) {
            this.borderColor = borderColor;
        }

        public float getBorderWidth() {
            return borderWidth;
        }

        public void setBorderWidth(float borderWidth) {
            this.borderWidth = borderWidth;
        }

        public Typeface getFont() {
            return font;
        }

        public void setFont(Typeface font) {
            this.font = font;
        }
    }

    /**
     * 评估数据类
     */
    public static class AssessmentData {
        private String activity;
        private String step;
        private String indicator;
        private String grade;
        private String result;
        /**
         * Holds the arrow direction for the result column: "up" or any other non-null value, with
         * null meaning no arrow.
         */
        private String trend;
        private String reference;

        /**
         * Arguments follow the table's column order, with trend placed right after the result it
         * annotates.
         */
        public AssessmentData(String activity, String step, String indicator, String grade,
                             String result, String trend, String reference) {
            this.activity = activity;
            this.step = step;
            this.indicator = indicator;
            this.grade = grade;
            this.result = result;
            this.trend = trend;
            this.reference = reference;
        }

        // Getters
        public String getActivity() {
            return activity;
        }

        public String getStep() {
            return step;
        }

        public String getIndicator() {
            return indicator;
        }

        public String getGrade() {
            return grade;
        }

        public String getResult() {
            return result;
        }

        public String getTrend() {
            return trend;
        }

        public String getReference() {
            return reference;
        }
    }
}
