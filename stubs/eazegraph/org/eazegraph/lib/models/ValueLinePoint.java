/* Stand-in for the EazeGraph chart library (see charts.ValueLineChart): one labelled point of a line. */
package org.eazegraph.lib.models;

public class ValueLinePoint {

    private final String legendLabel;
    private final float value;

    public ValueLinePoint(String legendLabel, float value) {
        this.legendLabel = legendLabel;
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
