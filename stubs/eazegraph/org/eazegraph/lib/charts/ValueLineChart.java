/*
 * Stand-in for the EazeGraph chart library (org.eazegraph.lib), which no registry serves: with the
 * members the app calls, a view that draws each added series as a plain line over its points
 * (no curves, legend or animation).
 */
package org.eazegraph.lib.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.eazegraph.lib.models.ValueLinePoint;
import org.eazegraph.lib.models.ValueLineSeries;

import java.util.ArrayList;
import java.util.List;

public class ValueLineChart extends View {

    private final List<ValueLineSeries> series = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ValueLineChart(Context context) {
        super(context);
    }

    public ValueLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSeries(ValueLineSeries line) {
        series.add(line);
        invalidate();
    }

    public void setUseCubic(boolean useCubic) {
    }

    public void startAnimation() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStrokeWidth(4f);
        for (ValueLineSeries line : series) {
            List<ValueLinePoint> points = line.getSeries();
            float max = 1f;
            for (ValueLinePoint point : points)
                max = Math.max(max, point.getValue());
            paint.setColor(line.getColor());
            float step = points.size() > 1 ? getWidth() / (float) (points.size() - 1) : 0f;
            for (int i = 1; i < points.size(); i++)
                canvas.drawLine(step * (i - 1), y(points.get(i - 1), max), step * i, y(points.get(i), max), paint);
        }
    }

    private float y(ValueLinePoint point, float max) {
        return getHeight() - getHeight() * point.getValue() / max;
    }
}
