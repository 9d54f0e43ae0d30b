/*
 * Custom view that draws straight segments between consecutive values, spaced evenly across the
 * width, with the largest value at the top edge and zero at the bottom.
 */
package com.lorlavio.example.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/*
 * The daily quiz's score chart: a line through the points it is given, left to right, scaled to the
 * largest one.
 */
public class SmoothLineChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] values = new float[0];

    public SmoothLineChart(Context context) {
        super(context);
    }

    public SmoothLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Keeps the array itself rather than a copy and redraws. A null array makes the next onDraw
     * throw, and later edits to the array appear on the next redraw.
     */
    public void setData(float[] values) {
        this.values = values;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // max starts at 0, so only positive values raise it; with fewer than two points or no
        // positive value nothing is drawn.
        float max = 0;
        for (float value : values)
            max = Math.max(max, value);
        if (values.length < 2 || max <= 0)
            return;
        paint.setColor(Color.rgb(21, 101, 192));
        paint.setStrokeWidth(4);
        // E.g. values {2, 4} in a 300×100 view: step is 300 and max is 4, so the line runs from
        // (0, 50) to (300, 0).
        float step = getWidth() / (float) (values.length - 1);
        for (int i = 1; i < values.length; i++)
            canvas.drawLine((i - 1) * step, getHeight() * (1 - values[i - 1] / max), i * step, getHeight() * (1 - values[i] / max), paint);
    }
}
