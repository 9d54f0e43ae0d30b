/*
 * Stand-in for AudioSensei (com.rygelouv.audiosensei), which no registry serves: a small player view
 * with a play/pause button (id "button_play", as the library names it) that plays the audio at the
 * target URL with MediaPlayer.
 */
package com.rygelouv.audiosensei.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.IOException;

public class AudioSenseiPlayerView extends LinearLayout {

    private final Button playButton;
    private String target;
    private MediaPlayer player;

    public AudioSenseiPlayerView(Context context) {
        this(context, null);
    }

    public AudioSenseiPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playButton = new Button(context);
        playButton.setId(getResources().getIdentifier("button_play", "id", context.getPackageName()));
        playButton.setText("Play");
        playButton.setOnClickListener(v -> toggle());
        addView(playButton);
    }

    public void setAudioTarget(String url) {
        target = url;
        release();
    }

    /** The control with this id toggles playback, then tells the listener. */
    public void registerViewClickListener(int viewId, OnPlayerViewClickListener listener) {
        View control = findViewById(viewId);
        if (control != null)
            control.setOnClickListener(v -> {
                toggle();
                listener.onPlayerViewClick(v);
            });
    }

    private void toggle() {
        try {
            if (player == null) {
                player = new MediaPlayer();
                player.setDataSource(target);
                player.setOnPreparedListener(MediaPlayer::start);
                player.setOnCompletionListener(mp -> playButton.setText("Play"));
                player.prepareAsync();
                playButton.setText("Pause");
            } else if (player.isPlaying()) {
                player.pause();
                playButton.setText("Play");
            } else {
                player.start();
                playButton.setText("Pause");
            }
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            release();
        }
    }

    private void release() {
        if (player != null)
            player.release();
        player = null;
        playButton.setText("Play");
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }
}
