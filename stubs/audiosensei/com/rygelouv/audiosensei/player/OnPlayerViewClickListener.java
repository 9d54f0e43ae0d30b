/*
 * Stand-in for AudioSensei (com.rygelouv.audiosensei), which no registry serves: the click callback
 * of a control inside the player view.
 */
package com.rygelouv.audiosensei.player;

import android.view.View;

public interface OnPlayerViewClickListener {
    void onPlayerViewClick(View view);
}
