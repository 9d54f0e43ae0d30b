/*
 * Stand-in for AnimatedRecyclerView (com.mlsdev.animatedrv), which no registry serves: a RecyclerView
 * whose rows fade in when scheduleLayoutAnimation() is called.
 */
package com.mlsdev.animatedrv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.RecyclerView;

public class AnimatedRecyclerView extends RecyclerView {

    public AnimatedRecyclerView(Context context) {
        this(context, null);
    }

    public AnimatedRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(300);
        setLayoutAnimation(new LayoutAnimationController(fadeIn, 0.15f));
    }
}
