/*
 * Streams one audio material with MediaPlayer and toggles pause and play from a single button.
 * Preparation runs asynchronously, so playback starts by itself once the player is ready. When the
 * intent carries a positive "attempts", a task on the shared handler raises the stored access
 * count for the material id after 18 seconds. Leaving by back or destroy removes that pending
 * task, so shorter visits are not counted. On destroy the seconds since creation are reported when
 * online, and the player is released.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

/**
 * Plays an audio material ("audioId" is its link on the server, "name" its title). Like the other
 * viewers it counts an access after 18 seconds when "attempts" limits them, and reports the time
 * spent when it closes.
 */
public class PlayAudioActivity extends BaseActivity {

    private MediaPlayer player;
    private MaterialButton playButton;
    private CoordinatorLayout coordinatorLayout;
    private Handler handler;
    /**
     * Empty when the intent has no "id"; both the access count and the time report key on it.
     */
    private String id = "";
    /**
     * Wall-clock time of creation. onDestroy turns the difference into whole seconds, so 95 400 ms
     * becomes 95.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_audio);
        startTime = System.currentTimeMillis();
        handler = new Handler();
        id = getIntent().hasExtra("id") ? getIntent().getStringExtra("id") : "";
        String audio = getIntent().hasExtra("audioId") ? getIntent().getStringExtra("audioId") : "";
        int attempts = getIntent().getIntExtra("attempts", 0);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        TextView nameText = findViewById(R.id.txtName);
        nameText.setText(getIntent().getStringExtra("name"));
        playButton = findViewById(R.id.btnPlay);
        playButton.setOnClickListener(this);
        findViewById(R.id.ic_back).setOnClickListener(this);
        try {
            player = new MediaPlayer();
            // A link that already starts with "http" is used as it is; any other is taken as a
            // path under the API client's base URL.
            player.setDataSource(audio.startsWith("http") ? audio : APIClient.getClient().baseUrl() + audio);
            player.setOnPreparedListener(mp -> {
                mp.start();
                playButton.setText(R.string.pause_audio);
            });
            player.setOnCompletionListener(mp -> playButton.setText(R.string.play_audio));
            // Until the prepared listener runs, start() and pause() may throw
            // IllegalStateException, which onClick catches and logs.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Url_not_supported), Env.currentActivity);
        }
        if (attempts > 0) {
            // The count is read and written back under the material id; without a positive
            // "attempts" nothing is stored.
            handler.postDelayed(() -> Config.setMaterialAccess(Config.getMaterialAccess(id) + 1, id), 18000);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ic_back) {
            finish();
            Util.endAct(Env.currentActivity);
        } else if (viewId == R.id.btnPlay) {
            try {
                if (player.isPlaying()) {
                    player.pause();
                    playButton.setText(R.string.play_audio);
                } else {
                    player.start();
                    playButton.setText(R.string.pause_audio);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        handler.removeCallbacksAndMessages(null);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (Util.hasInternet(getApplicationContext())) {
            // Integer division means a stay under one second reports zero. Nothing is reported
            // while offline, and the player is released either way.
            Util.updateReport(Config.getUserType(), 2, (System.currentTimeMillis() - startTime) / 1000, id);
        }
        player.release();
        super.onDestroy();
    }
}
