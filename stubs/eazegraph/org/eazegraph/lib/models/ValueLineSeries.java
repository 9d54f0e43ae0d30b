/* Stand-in for the EazeGraph chart library (see charts.ValueLineChart): a line's colour and points. */
package org.eazegraph.lib.models;

import java.util.ArrayList;
import java.util.List;

public class ValueLineSeries {

    private int color;
    private final List<ValueLinePoint> points = new ArrayList<>();

    public void setColor(int color) {
        this.color = color;
    }

    public void addPoint(ValueLinePoint point) {
        points.add(point);
    }

    public int getColor() {
        return color;
    }

    public List<ValueLinePoint> getSeries() {
        return points;
    }
}
