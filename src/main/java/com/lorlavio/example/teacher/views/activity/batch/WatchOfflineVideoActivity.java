/*
 * Plays a video file whose path arrives in the "videoId" intent extra, using an ExoPlayer view
 * with a speed picker, a fullscreen dialog and picture-in-picture. onCreate reads the extras,
 * takes a timed wake lock and runs init, which wires the views and the fullscreen dialog, looks up
 * the controller buttons and builds the player. When online, init also asks the server for the
 * material's status and offers to delete the file if the video was removed. onPause records the
 * window and position, onStop releases the player, and onResume rebuilds it and seeks back.
 * onDestroy reports the seconds spent since init.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.FormatData;
import com.lorlavio.example.student.dao.study_material.MaterialStatus;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WatchOfflineVideoActivity extends BaseActivity implements PlaybackPreparer {
    private String pendingPath = "";
    private String pendingTitle = "";
    /**
     * Set in onPictureInPictureModeChanged to true when the window leaves PiP. onResume reads it
     * to skip its seek, and onPipExited reads it to run onBackPressed.
     */
    private boolean returnedFromPip = false;
    /**
     * When true, both the system back key and the back icon skip PiP and take the normal back or
     * finish path.
     */
    private boolean backDisabled = false;
    /**
     * Starts true and is re-read from the PiP app-op in onPipExited on API 26 and up. It gates PiP
     * in onBackPressed and onClick.
     */
    private boolean pipAllowed = true;
    private int loadCount = 0;
    private int errorCount = 0;
    /**
     * Wall-clock milliseconds recorded in init; onDestroy subtracts it to get the watch time it
     * reports.
     */
    private long startTime = 0;
    private String reportData = "";
    /**
     * Taken from the "mId" extra and sent with both the status check and the time report.
     */
    private String materialId = "";

    private FrameLayout mainMediaFrame, fullscreenButton;
    private ImageView imvSettings;
    private ImageView btnBack;
    private ImageView fullscreenIcon;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout mainRoot;
    private BottomAppBar bottomAppBar;
    private LinearLayout llSpeed;
    private TextView txtSpeed;

    /**
     * Saved and restored with the instance state, so onResume can put the player back into the
     * dialog after recreation.
     */
    private boolean isFullscreen = false;

    private ProgressBar progressBar;

    /**
     * Built once in createFullscreenDialog. enterFullscreen and onResume move playerView into it,
     * and exitFullscreen moves it back.
     */
    private Dialog fullscreenDialog;
    private PlayerView playerView;

    private SimpleExoPlayer player;

    private MediaSource pendingSource = null;

    /**
     * Neither field is initialised, so resumeWindow starts at 0, not C.INDEX_UNSET (-1). The first
     * initPlayer call therefore seeks to window 0 at position 0.
     */
    private int resumeWindow;
    private long resumePosition;

    /**
     * Despite the name, this holds a file path or URI string. It is parsed as a Uri for playback
     * and opened as a File for deletion.
     */
    private String videoId = "";
    private List<FormatData> formatDataList = new ArrayList<>();
    private boolean statusChecked = false;
    private APIInterface apiInterface;
    private float speed = 1.0f;
    private int diff = 0;

    /**
     * Bundle keys shared by onSaveInstanceState and onCreate's restore; they must stay identical
     * in both places.
     */
    private final String resumeWindowKey = "resumeWindow";
    private final String resumePositionKey = "resumePosition";
    private final String playerFullscreenKey = "playerFullscreen";
    private FirebaseAnalytics analytics;

    /**
     * Acquired with a 10-minute timeout in onCreate and released in onDestroy only while still
     * held.
     */
    protected PowerManager.WakeLock mWakeLock;

    /**
     * The Dialog subclass intercepts back so a fullscreen player is first moved back into the
     * activity layout before the dialog's default back handling. This must run before
     * enterFullscreen or onResume use fullscreenDialog, or they hit a null dialog inside their try
     * blocks.
     */
    private void createFullscreenDialog() {

        try {
            fullscreenDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
                public void onBackPressed() {
                    if (isFullscreen)
                        exitFullscreen();
                    super.onBackPressed();
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The platform calls this two-argument variant only for activities that persist across
     * reboots. The "ARG_VIDEO_POSITION" value it writes is read by the matching
     * onRestoreInstanceState below.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putLong("ARG_VIDEO_POSITION", player.getCurrentPosition());
    }

    /**
     * Builds the player only when none exists, so a player released in onStop is rebuilt here on
     * the next onResume. Every call seeks to the saved resume point and prepares the file again.
     * For example, onPause stores window 0 and 42000 ms, and the next call seeks to 42 s before
     * preparing. Because prepare is called with resetPosition false, that seek is kept.
     */
    private void initPlayer(String videoId) {
        try {
            boolean newPlayer = player == null;
            if (player == null) {
                ExoTrackSelection.Factory adaptiveTrackSelectionFactory =
                        new AdaptiveTrackSelection.Factory();

                // Keeps at least 15 s and at most 50 s buffered. Playback starts once 2.5 s are
                // loaded, and restarts after a stall once 5 s are loaded.
                DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                        .setBufferDurationsMs(15000, 50000, 2500, 5000).createDefaultLoadControl();
                player =
                        new SimpleExoPlayer.Builder(this).setTrackSelector(
                                new DefaultTrackSelector(adaptiveTrackSelectionFactory)).setLoadControl(loadControl)
                                .setBandwidthMeter(new DefaultBandwidthMeter()).build();
                // A transparent shutter avoids a black frame covering the view while the first
                // frame loads.
                playerView.setShutterBackgroundColor(Color.TRANSPARENT);
                playerView.setPlayer(player);
                playerView.setPlaybackPreparer(this);

                // Play-when-ready is set only on a new player, so a rebuilt player starts playing
                // as soon as it is ready.
                player.setPlayWhenReady(true);
                playerView.requestFocus();
            }

            // C.INDEX_UNSET is -1, so this check is true whenever resumeWindow holds a real index,
            // including its default of 0.
            boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
            if (haveResumePosition) {
                player.seekTo(resumeWindow, resumePosition);
            }

            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            DataSource.Factory mediaDataSourceFactory =
                    new DefaultHttpDataSourceFactory(Util.getUserAgent(this, "mediaPlayerSample"),
                            bandwidthMeter);

            // A path with no URI scheme is read as a local file by the default data source, which
            // is how a downloaded video path plays here.
            MediaSource mediaSource = buildMediaSource(Uri.parse(videoId));
            // prepare runs on every call, including each onResume, so the same file is re-prepared
            // each time the activity resumes. The listener is added only to a player just built.
            player.prepare(mediaSource, false, false);

            // Shown on every prepare and hidden by the listener below once the player reports
            // READY.
            progressBar.setVisibility(View.VISIBLE);

            if (newPlayer) player.addListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

                }

                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {
                    Player.EventListener.super.onTimelineChanged(timeline, reason);
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                // Only BUFFERING and READY change the spinner. IDLE and ENDED leave it as it was,
                // although onPlayerError hides it.
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    if (playbackState == Player.STATE_BUFFERING)
                        progressBar.setVisibility(View.VISIBLE);
                    else if (playbackState == Player.STATE_READY) {
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    Player.EventListener.super.onIsPlayingChanged(isPlaying);
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    progressBar.setVisibility(View.GONE);
                    // Only a behind-live-window error triggers a retry, and only when
                    // pendingSource is set. No shown code assigns pendingSource, so other errors
                    // just hide the spinner.
                    if (com.lorlavio.example.utils.Util.isBehindLiveWindow(error)) {
                        if (pendingSource != null)
                            resumeSource(pendingSource);
                    }
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
                    Player.EventListener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
                }

                @Override
                public void onPositionDiscontinuity(int reason) {


                }

                @Override
                public void onSeekProcessed() {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The player view is detached from its current parent before it is added to the dialog,
     * because Android refuses to add a view that still has a parent. The dialog's own window gets
     * FLAG_SECURE, since the activity's flag does not carry over to a separate dialog window.
     */
    private void enterFullscreen() {
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(Env.currentActivity, R.drawable.ic_fullscreen_exit));
            isFullscreen = true;
            fullscreenDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            fullscreenDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A progressive source reads the whole file as one stream. The default extractors detect the
     * container format from the data itself, so the file needs no particular extension.
     */
    private MediaSource buildMediaSource(Uri uri) {
        return new ProgressiveMediaSource.Factory(
                new DefaultDataSourceFactory(Env.currentActivity, "ua"),
                new DefaultExtractorsFactory()).createMediaSource(uri);
    }

    /**
     * Nulling the field is what makes the next initPlayer call build a fresh player and attach a
     * new listener.
     */
    private void releasePlayer() {
        try {
            if (player != null) {
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-prepares with resetPosition and resetState true, so playback restarts from the source's
     * default position and drops the old timeline.
     */
    private void resumeSource(MediaSource source) {
        try {
            player.prepare(source, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must press OK. OK deletes the file at videoId
     * when it exists. On success it returns RESULT_CANCELED and finishes. On failure only a toast
     * appears, and the activity stays open with playback paused.
     */
    private void showVideoRemovedDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle("Sorry...");
        alertDialog.setCancelable(false);
        alertDialog.setMessage("The video has been removed by the admin from the study material");
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);

        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                boolean result;
                if (fileExists(videoId))
                    result = (new File(videoId)).delete();
                else {
                    Toast.makeText(WatchOfflineVideoActivity.this, "File not found..", Toast.LENGTH_SHORT).show();
                    result = false;
                }

                if (result) {
                    Toast.makeText(WatchOfflineVideoActivity.this, "Deleted Successfully", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent();

                    WatchOfflineVideoActivity.this.setResult(RESULT_CANCELED, intent);
                    WatchOfflineVideoActivity.this.finish();
                    com.lorlavio.example.utils.Util.endAct(Env.currentActivity);
                } else {
                    Toast.makeText(WatchOfflineVideoActivity.this, "Something went wrong..", Toast.LENGTH_SHORT).show();
                }
            }
        });

        alertDialog.show();
    }


    /**
     * The label shows the raw float, so 1.25f appears as "1.25X" and 1.0f as "1.0X".
     */
    @SuppressLint("SetTextI18n")
    private void setSpeed(float speed) {
        try {
            txtSpeed.setText(speed + "X");
            final PlaybackParameters param = new PlaybackParameters(speed);
            player.setPlaybackParameters(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index into the six speeds in showSpeedDialog: 0 is 0.75x, 1 is 1.0x, 2 is 1.25x, 3 is 1.5x,
     * 4 is 1.75x and 5 is 2.0x. It starts at 1 to match the player's normal speed.
     */
    private int selectedSpeedIndex = 1;

    /**
     * Returns false both for a missing file and when the File check throws.
     */
    private boolean fileExists(String path) {
        boolean result = false;
        try {
            result = new File(path).exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Inflates a fresh copy of the speed layout on each call. The window attributes are set before
     * show so the dialog opens at full size. Each option dismisses the dialog, applies its speed
     * and records its index for the next time the dialog opens.
     */
    private void showSpeedDialog() {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("");
            // Get the layout inflater
            final LayoutInflater inflater = this.getLayoutInflater();

            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            final View layout = inflater.inflate(R.layout.pop_up_change_speed, null);
            builder.setView(layout);
            final AlertDialog dialog = builder.create();

            WindowManager.LayoutParams attrs = new WindowManager.LayoutParams();
            attrs.copyFrom(dialog.getWindow().getAttributes());
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
            attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(attrs);
            dialog.show();

            final MaterialButton btnCancel = layout.findViewById(R.id.btnCancel);
            final TextView txtFirst = layout.findViewById(R.id.txtFirst);
            final TextView txtSecound = layout.findViewById(R.id.txtSecound);
            final TextView txtThird = layout.findViewById(R.id.txtThird);
            final TextView txtFourth = layout.findViewById(R.id.txtFourth);
            final TextView txtFifth = layout.findViewById(R.id.txtFifth);
            final TextView txtSixth = layout.findViewById(R.id.txtSixth);

            // Only the current speed is tinted. Because the layout is inflated anew each time, the
            // other options keep their layout colour.
            switch (selectedSpeedIndex) {
                case 0:
                    txtFirst.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
                case 1:
                    txtSecound.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
                case 2:
                    txtThird.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
                case 3:
                    txtFourth.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
                case 4:
                    txtFifth.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
                case 5:
                    txtSixth.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;

            }

            txtFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    setSpeed(0.75f);
                    selectedSpeedIndex = 0;
                }
            });

            txtSecound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    setSpeed(1.0f);
                    selectedSpeedIndex = 1;
                }
            });

            txtThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    setSpeed(1.25f);
                    selectedSpeedIndex = 2;
                }
            });

            txtFourth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    setSpeed(1.5f);
                    selectedSpeedIndex = 3;
                }
            });

            txtFifth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    setSpeed(1.75f);
                    selectedSpeedIndex = 4;
                }
            });

            txtSixth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    setSpeed(2.0f);
                    selectedSpeedIndex = 5;
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setContentView must come before init, because init looks up every view by id. onCreate
     * already runs on the UI thread, so runOnUiThread executes init immediately, before onCreate
     * returns.
     */
    @Override
    @SuppressLint("InvalidWakeLockTag")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording of this window when screenshot mode
        // is on in Config.
        if (Config.getScreenShotMode())
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Retrieve the saved playback state, if any.
        if (savedInstanceState != null) {
            resumeWindow = savedInstanceState.getInt(resumeWindowKey);
            resumePosition = savedInstanceState.getLong(resumePositionKey);
            isFullscreen = savedInstanceState.getBoolean(playerFullscreenKey);
        }
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        // The timeout lets the lock lapse by itself after 10 minutes. FLAG_KEEP_SCREEN_ON below
        // keeps the screen awake while the window is visible.
        mWakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        videoId = getIntent().hasExtra("videoId") ? getIntent().getStringExtra("videoId") : "";
        materialId = getIntent().hasExtra("mId") ? getIntent().getStringExtra("mId") : "";

        setContentView(R.layout.activity_watch_video);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    /**
     * If fullscreen was saved, the player view is moved back into the dialog, which onPause
     * dismissed but did not clear. After initPlayer, the seek restores the position captured in
     * onPause, except right after leaving PiP, where playback simply continues.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (com.lorlavio.example.utils.Util.isDeveloperOption())
            com.lorlavio.example.utils.Util.showPermissionDenied();

        if (isFullscreen) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(Env.currentActivity, R.drawable.ic_fullscreen_exit));
            fullscreenDialog.show();
        }

        initPlayer(videoId);
        // This overload seeks within the current window. A position of 0 is skipped, leaving the
        // player where initPlayer put it.
        if (resumePosition > 0 && !returnedFromPip)
            player.seekTo(resumePosition);

        if (playerView != null)
            playerView.setUseController(true);

    }

    /**
     * Called when the user leaves with Home or Recents, so the video continues in a PiP window
     * instead of stopping.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        enterPip();
    }

    /**
     * Also reached from onPipExited. There, pipAllowed may have just turned false, which sends it
     * to the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) && pipAllowed && !backDisabled)
            enterPip();
        else
            super.onBackPressed();
    }

    /**
     * Pairs with the two-argument onSaveInstanceState above; the platform calls it only for
     * activities that persist across reboots.
     */
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        resumePosition = savedInstanceState.getLong("ARG_VIDEO_POSITION");
    }

    /**
     * Stores the values onPause captured rather than asking the player, which onStop may have
     * released by now.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(resumeWindowKey, resumeWindow);
        outState.putLong(resumePositionKey, resumePosition);
        outState.putBoolean(playerFullscreenKey, isFullscreen);
        super.onSaveInstanceState(outState);
    }

    /**
     * PlayerView calls this through the PlaybackPreparer interface when its retry control is used
     * after an error. retry prepares the same source again.
     */
    @Override
    public void preparePlayback() {
        if (player != null)
            player.retry();
    }

    @Override
    protected void onDestroy() {


        // The report is sent only when online. For example, startTime 1,000,000 and endTime
        // 1,125,500 give 125 seconds, because integer division drops the half second.
        if (com.lorlavio.example.utils.Util.hasInternet(getApplicationContext())) {
            long endTime = System.currentTimeMillis();
            long totalTime = (endTime - startTime) / 1000;
            com.lorlavio.example.utils.Util.updateReport(Config.getUserType(), 2, totalTime, materialId);
        }
        // The timed lock may already have expired (after 10 minutes), so it is released only while held.
        if (mWakeLock.isHeld()) mWakeLock.release();
        // Below API 24 the player is released here only when the device lacks the PiP feature and
        // pipAllowed is false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (!(getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) || pipAllowed)) {
                releasePlayer();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping in PiP means the PiP window was closed. The player is released and the task
        // removed so no headless playback survives. player is not nulled here, unlike
        // releasePlayer. Any other stop (screen off, a configuration change) releases the player,
        // and onResume builds it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) && isInPictureInPictureMode()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (playerView != null)
                    playerView = null;
                if (player != null)
                    player.release();
                finishAndRemoveTask();
            }
        } else {
            releasePlayer();
        }
    }


    /**
     * Reads the per-app PiP toggle for this app's uid. checkOpNoThrow returns a mode rather than
     * throwing on an unknown or denied op.
     */
    private boolean isPipPermissionGranted() {
        AppOpsManager appOpsManager = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
        return appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, getApplicationInfo().uid, getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Runs 40 ms after enterPip. It refreshes pipAllowed from the app-op. If the window has
     * already left PiP by then, it calls onBackPressed, which finishes through the default path
     * when PiP is no longer allowed.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void onPipExited() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pipAllowed = isPipPermissionGranted();
            }
            if (returnedFromPip) {
                onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the bottom bar in PiP so only the video fills the small window. On every change it
     * stores the content position and marks whether the window just left PiP, which onResume and
     * onPipExited read.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        if (isInPictureInPictureMode)
            bottomAppBar.setVisibility(View.GONE);
        else
            bottomAppBar.setVisibility(View.VISIBLE);
        if (newConfig != null) {
            resumePosition = player.getContentPosition();
            returnedFromPip = !isInPictureInPictureMode;
        }
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    }


    /**
     * Records the window index and position while the player still exists, clamped at 0 so a
     * negative position never reaches seekTo. The fullscreen dialog is dismissed so its window
     * does not outlive the activity's, but isFullscreen stays true so onResume can show it again.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (playerView != null && player != null) {
            this.resumeWindow = player.getCurrentWindowIndex();
            this.resumePosition = Math.max(0, player.getContentPosition());
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (!(getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) || pipAllowed)) {
                releasePlayer();
            }
        }

        if (fullscreenDialog != null)
            fullscreenDialog.dismiss();
    }

    /**
     * Moves the player view back into main_media_frame, adding it as the frame's last child. It
     * returns the screen to portrait and restores the enter-fullscreen icon.
     */
    private void exitFullscreen() {
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            ((FrameLayout) findViewById(R.id.main_media_frame)).addView(playerView);
            isFullscreen = false;

            fullscreenDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            fullscreenDialog.dismiss();
            fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(Env.currentActivity, R.drawable.ic_fullscreen));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the position and hides the controller, which cannot be used in the small PiP window.
     * API 26 and up use the params-based call, while API 24 and 25 use the no-argument form. The
     * Handler is bound to the main thread's looper, so onPipExited runs there 40 ms later.
     */
    private void enterPip() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                resumePosition = player.getCurrentPosition();
                playerView.setUseController(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
                else enterPictureInPictureMode();

                Handler handler = new Handler();
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        onPipExited();
                    }
                };
                // The 40 ms delay gives the system time to switch modes before onPipExited checks
                // the app-op and returnedFromPip.
                handler.postDelayed(run, 40);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fullscreen and speed views live inside PlayerView's controller layout, so playerView
     * must already be found. This is why init calls this after the findViewById calls and before
     * initPlayer. The settings icon is hidden; only the speed control and fullscreen toggle are
     * wired.
     */
    private void initControls() {
        try {
            /*assign controls*/
            PlayerControlView controller = playerView.findViewById(R.id.exo_controller);
            fullscreenIcon = controller.findViewById(R.id.exo_fullscreen_icon);
            fullscreenButton = controller.findViewById(R.id.exo_fullscreen_button);
            imvSettings = controller.findViewById(R.id.imvSettings);
            llSpeed = controller.findViewById(R.id.llSpeed);
            txtSpeed = controller.findViewById(R.id.txtSpeed);
            imvSettings.setVisibility(View.GONE);
            fullscreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isFullscreen)
                        enterFullscreen();
                    else
                        exitFullscreen();
                }
            });

            llSpeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSpeedDialog();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * apiInterface is created before checkMaterialStatus uses it, and the check is skipped when
     * offline. The status callback arrives later and pauses the player, which initPlayer builds at
     * the end of this method.
     */
    private void init() {
        try {
            apiInterface = APIClient.getClient().create(APIInterface.class);
            if (com.lorlavio.example.utils.Util.hasInternet(this))
                checkMaterialStatus();
            startTime = System.currentTimeMillis();
            analytics = FirebaseAnalytics.getInstance(WatchOfflineVideoActivity.this);
            btnBack = findViewById(R.id.ic_back);
            progressBar = findViewById(R.id.progressBar);
            btnBack.setOnClickListener(this);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            bottomAppBar = findViewById(R.id.bottom_app_bar_batches);
            mainRoot = findViewById(R.id.llMainRoot);
            mainMediaFrame = findViewById(R.id.main_media_frame);
            playerView = findViewById(R.id.playerView);
            // Lower-casing before equalsIgnoreCase changes nothing: any case of "s" selects the
            // student screen name, and every other user type selects the teacher one.
            if (Config.getUserType().toLowerCase().equalsIgnoreCase("s"))
                analytics.setCurrentScreen(this, "Student Material Video", null);
            else
                analytics.setCurrentScreen(this, "Teacher Material Video", null);
            createFullscreenDialog();
            initControls();
            initPlayer(videoId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * btnBack registers this activity as its click listener. The back icon follows the same PiP
     * rule as onBackPressed, but otherwise finishes explicitly and calls Util.endAct.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ic_back) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) && pipAllowed && !backDisabled)
                enterPip();
            else {
                finish();
                com.lorlavio.example.utils.Util.endAct(Env.currentActivity);
            }
        }

    }


    /**
     * Each start creates a new media session, connects it to the current player field and
     * activates it. This lets system media controls reach playback.
     */
    @Override
    protected void onStart() {
        super.onStart();
        MediaSessionCompat mediaSession = new MediaSessionCompat(this, getPackageName());
        MediaSessionConnector mediaSessionConnector = new MediaSessionConnector(mediaSession);
        mediaSessionConnector.setPlayer(player,null);
        mediaSession.setActive(true);
    }


    /**
     * Sends the JWT and materialId, and reads only a body with code 200 and a non-empty material
     * list. A status of 1 on the first entry pauses playback and shows the removal dialog. Any
     * other status, an empty list or a failed call leaves playback running.
     */
    private void checkMaterialStatus() {
        apiInterface.getMaterialStatus(Config.getJwtToken(), materialId).enqueue(new Callback<MaterialStatus>() {
            @Override
            public void onResponse(Call<MaterialStatus> call, Response<MaterialStatus> response) {
                try {
                    if (response.body() != null && response.body().getCode() == 200) {
                        MaterialStatus materialStatus = response.body();
                        if (materialStatus.getMaterial().size() > 0) {
                            int status = materialStatus.getMaterial().get(0).getStatus();
                            if (status == 1) {
                                player.setPlayWhenReady(false);
                                showVideoRemovedDialog();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<MaterialStatus> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

}
