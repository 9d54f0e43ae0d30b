/*
 * Plays a YouTube video from the videoId extra in an android-youtube-player view tied to the
 * activity lifecycle, with a custom controller built once the player is ready. Entering full
 * screen hides the system bars, forces landscape and hides the bottom bar; leaving restores
 * portrait, the controller buttons, a 50 px bottom margin and the bar. A timed screen-dim wake
 * lock and the keep-screen-on flag hold the display. onDestroy reports viewing seconds when online
 * and releases the lock if still held, and onStop pauses playback.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

public class WatchYouTubeVideoActivity extends BaseActivity {
    /**
     * Set at the start of init; onDestroy subtracts it for the reported seconds.
     */
    private long startTime = 0;
    private FrameLayout mediaFrame;
    private YouTubePlayerView playerView;
    private String videoId = "";
    private boolean autoPlay = true;
    protected PowerManager.WakeLock mWakeLock;
    private FirebaseAnalytics analytics;
    private String id = "";
    private BottomAppBar bottomAppBar;
    private ImageView backButton;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout mainRoot;
    private DefaultPlayerUiController uiController;

    @Override
    @SuppressLint("InvalidWakeLockTag")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE is set here only in screenshot mode, while both full-screen callbacks set it
        // regardless of that mode.
        if (Config.getScreenShotMode()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The SuppressLint annotation on onCreate silences the lint check on this tag.
        this.mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        // The timeout is 600,000 ms; the long suffix keeps the product in long arithmetic.
        this.mWakeLock.acquire(10*60*1000L /*10 minutes*/);
        // Keep-screen-on holds the display for the whole visit, while the wake lock ends at its
        // timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoId = getIntent().hasExtra("videoId") ? getIntent().getStringExtra("videoId") : "";
        id = getIntent().hasExtra("id") ? getIntent().getStringExtra("id") : "";
        setContentView(R.layout.activity__youtubewatch_video);

        runOnUiThread(this::init);
    }

    private void init() {
        try {
            startTime = System.currentTimeMillis();
            analytics = FirebaseAnalytics.getInstance(this);

            backButton = findViewById(R.id.ic_back);
            backButton.setOnClickListener(this);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            bottomAppBar = findViewById(R.id.bottom_app_bar_batches);
            mainRoot = findViewById(R.id.llMainRoot);
            mediaFrame = findViewById(R.id.main_media_frameUtube);
            // Lower-casing and then comparing without case means both s and S give the student
            // screen name; every other user type is logged as teacher.
            if (Config.getUserType().toLowerCase().equalsIgnoreCase("s")) {
                analytics.setCurrentScreen(this, "Student Material Video", null);
            } else {
                analytics.setCurrentScreen(this, "Teacher Material Video", null);
            }
            playerView = findViewById(R.id.youtube_player_view);
            // As a lifecycle observer the player view receives the activity's lifecycle events
            // without manual forwarding.
            getLifecycle().addObserver(playerView);
            // The player's own controls are built once the player is ready (android-youtube-player 11).
            playerView.getYouTubePlayerWhenReady(youTubePlayer -> {
                uiController = new DefaultPlayerUiController(playerView, youTubePlayer);
                playerView.setCustomPlayerUi(uiController.getRootView());
                uiController.showYouTubeButton(false);
                uiController.showFullscreenButton(true);
                uiController.showVideoTitle(false);
                uiController.showBufferingProgress(true);
                uiController.showUi(true);
            });
            // Automatic initialization lets the view set up the player itself, which then fires
            // the ready callback above and onReady below.
            playerView.setEnableAutomaticInitialization(true);

            playerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
                @Override
                public void onYouTubePlayerEnterFullScreen() {
                    hideSystemUI();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                    // Margins are reset to zero so the player fills the screen while the bottom
                    // bar is gone.
                    ViewGroup.MarginLayoutParams layoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, 0);
                    mainRoot.setLayoutParams(layoutParams);
                    bottomAppBar.setVisibility(View.GONE);
                }

                @Override
                public void onYouTubePlayerExitFullScreen() {
                    // The controller buttons are set again here, together with orientation, margin
                    // and bottom bar.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                    uiController.showYouTubeButton(false);
                    uiController.showFullscreenButton(true);
                    uiController.showVideoTitle(false);
                    ViewGroup.MarginLayoutParams layoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, 50);
                    mainRoot.setLayoutParams(layoutParams);
                    bottomAppBar.setVisibility(View.VISIBLE);
                }
            });

            // YouTube ids are 11 characters, so a value of that length is used as is; any other
            // length goes through Util.getYouTubeId.
            if (videoId.length() != 11) {
                videoId = Util.getYouTubeId(videoId);
            }
            // Fixes the resolved id for the listener below.
            final String youTubeId = videoId;
            playerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                    // Loads from second 0, and play follows the load.
                    youTubePlayer.loadVideo(youTubeId, 0);
                    youTubePlayer.play();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Immersive sticky hides the navigation and status bars; a swipe shows them briefly before
     * they hide again.
     */
    public void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onClick(View view) {
        // This local shadows the material id field, which is why onDestroy reads this.id.
        int id = view.getId();
        if (id == R.id.ic_back) {
            finish();
            Util.endAct(Env.currentActivity);
        }
    }

    @Override
    protected void onDestroy() {
        // Seconds are truncated, so 95800 ms since init is sent as 95; nothing is sent while
        // offline.
        if (Util.hasInternet(getApplicationContext())) {
            long endTime = System.currentTimeMillis();
            long diff = endTime - startTime;
            Util.updateReport(Config.getUserType(), 2, diff / 1000, this.id);
        }
        // the timed wake lock may already have been released by its timeout
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && !getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) && !autoPlay) {
            if (this.playerView != null) {
                this.playerView.release();
                this.playerView = null;
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Util.isDeveloperOption()) {
            Util.showPermissionDenied();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If the player is not ready yet, the pause waits until it is.
        playerView.getYouTubePlayerWhenReady(YouTubePlayer::pause);
    }
}
