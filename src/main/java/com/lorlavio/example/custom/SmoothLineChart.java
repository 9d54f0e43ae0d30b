package com.lorlavio.example.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/*
 * The daily quiz's score chart. The screens give it no points yet, so it draws nothing.
 */
public class SmoothLineChart extends View {

    public SmoothLineChart(Context context) {
        super(context);
    }

    public SmoothLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
