/*
 * Plays a video inside the app with ExoPlayer, using stream URLs from the app's API, the
 * youtube_extractor library or YoutubeJExtractor, and opens WatchYouTubeVideoActivity when none of
 * them yields a playable format. Each source fills the shared formats list and audioUrl, picks a
 * default quality (one labelled 360 where present), creates the fullscreen dialog and control
 * bindings, and passes the chosen URL to playMedia. playMedia builds the player once and prepares
 * a DASH, HLS or progressive source, depending on how the URL looks. Playback errors are counted,
 * and the count drives a series of replays, quality steps and a fresh extraction. The lifecycle
 * callbacks save the position to Config and to instance state, move the video into
 * picture-in-picture on back or home, release the player on stop and prepare currentUrl again on
 * resume.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.github.kotvertolet.youtubejextractor.JExtractorCallback;
import com.github.kotvertolet.youtubejextractor.YoutubeJExtractor;
import com.github.kotvertolet.youtubejextractor.exception.YoutubeRequestException;
import com.github.kotvertolet.youtubejextractor.models.AdaptiveAudioStream;
import com.github.kotvertolet.youtubejextractor.models.AdaptiveVideoStream;
import com.github.kotvertolet.youtubejextractor.models.StreamItem;
import com.github.kotvertolet.youtubejextractor.models.newModels.VideoPlayerConfig;
import com.github.kotvertolet.youtubejextractor.models.youtube.playerResponse.MuxedStream;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.harshmandan.youtube_extractor.Interfaces.YoutubeExtractorCallback;
import com.harshmandan.youtube_extractor.Models.VideoStream;
import com.harshmandan.youtube_extractor.YoutubeExtractor;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.FormatData;
import com.lorlavio.example.dao.VideoPlayData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing PlaybackPreparer lets the PlayerView hand a play press back to this activity
 * through preparePlayback when the player is idle, as it is after an error.
 */
public class WatchVideoActivity extends BaseActivity implements PlaybackPreparer {

    private ImageView backButton;

    private LinearLayout rootLayout;
    /**
     * Held for at most ten minutes after onCreate because of its timeout, and released in
     * onDestroy if it is still held; FLAG_KEEP_SCREEN_ON keeps the screen on beyond that while
     * this window is showing.
     */
    protected PowerManager.WakeLock mWakeLock;
    private FirebaseAnalytics analytics;

    private FrameLayout mediaFrame;
    private Handler handler;
    private ProgressBar progressBar;

    /**
     * Set when init runs; onDestroy turns the time between this and the end into whole seconds for
     * the report.
     */
    private long startTime;
    private BottomAppBar bottomAppBar;
    private CoordinatorLayout coordinatorLayout;

    private PlayerView playerView;
    private DataSource.Factory dataSourceFactory;
    private SimpleExoPlayer player;
    private int resumeWindowIndex;
    private long resumePosition;

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate; a missing key reads as
     * 0 or false.
     */
    private final String resumeWindowKey = "resumeWindow";
    private final String resumePositionKey = "resumePosition";
    private final String fullscreenKey = "playerFullscreen";

    /**
     * Created only once formats are known; until then, onResume skips its fullscreen step because
     * this is null.
     */
    private Dialog fullscreenDialog;

    private FrameLayout fullscreenButton;

    private ImageView fullscreenIcon;
    private ImageView settingsButton;
    private TextView speedText;
    private LinearLayout speedLayout;

    /**
     * Holds either an 11-character id or a longer link; extractWithNewPipe replaces an
     * 11-character id with the full URL from Util, so from then on the Config position key and the
     * fallback intent both carry that URL.
     */
    private String videoId = "";
    private String videoDbId = "";

    /**
     * The quality list shown in the format dialog. Fillers set pos to the running count of entries
     * they add, so while the list is built from empty, pos equals the list index and can be
     * compared with selectedFormatIndex directly.
     */
    private List<FormatData> formats = new ArrayList<>();
    /**
     * URL of the separate audio stream that playMedia merges with progressive video; when it is
     * empty, the video URL plays alone. Fillers take it from entries whose itag is 249, 250 or
     * 251, and the last such entry wins.
     */
    private String audioUrl = "";
    /**
     * The URL last chosen for playback; onResume prepares it again whenever formats is non-empty.
     */
    private String currentUrl = "";

    private boolean fullscreen = false;
    private boolean playerReady = false;

    /**
     * Counts playback errors other than behind-live-window; onPlayerError uses the count to choose
     * between a replay, the DASH manifest, a quality step and a fresh extraction, and resets it to
     * 0 once it passes 10.
     */
    private int errorCount = 0;
    private float playbackSpeed = 1.0f;
    /**
     * Index into formats of the quality that is playing; it is set when a default is picked or a
     * row is tapped, and onPlayerError steps it up.
     */
    private int selectedFormatIndex = 0;
    /**
     * Position 0 to 5 of the highlighted row in showSpeedDialog, for 0.75x, 1.0x, 1.25x, 1.5x,
     * 1.75x and 2.0x; the starting value 1 matches the player's default speed of 1.0.
     */
    private int selectedSpeedIndex = 1;

    /**
     * Set only inside StreamFetchTask from the extractor's streaming data; while both stay empty,
     * the manifest branches in onPlayerError, loadAdaptiveFormats and onPostExecute act as if no
     * manifest exists.
     */
    private String dashManifestUrl = "";
    private String hlsManifestUrl = "";
    /**
     * Becomes true when onPictureInPictureModeChanged reports leaving picture-in-picture;
     * refreshPipState then calls onBackPressed, and onResume skips its seek.
     */
    private boolean pipExited = false;
    /**
     * Set when an extraction step throws; while it is true, both back paths finish the screen
     * instead of entering picture-in-picture.
     */
    private boolean extractionFailed = false;
    /**
     * Starts true; on Android O and later, refreshPipState replaces it with the app-ops check, so
     * the next back press finishes normally when that mode is not allowed.
     */
    private boolean pipSupported = true;

    /**
     * Only the HLS branch of playMedia sets this, so that behind-live-window recovery can prepare
     * the same source again from a fresh state.
     */
    private MediaSource lastMediaSource = null;
    private int lastFormatIndex = 0;

    /**
     * Lets the position saved in Config override the resume seek only on the first playMedia call
     * that finds one, so later quality switches keep their own position.
     */
    private boolean resumeSeekPending = true;

    @Override
    @SuppressLint("InvalidWakeLockTag")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // In screenshot mode, Config marks the activity window secure, which blocks screenshots
        // and screen recording of it; the fullscreen dialog's window gets the same flag
        // separately.
        if (Config.getScreenShotMode()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Restores what onSaveInstanceState wrote; a restored fullscreen value of true makes
        // onResume move the player into the fullscreen dialog once that dialog exists.
        if (savedInstanceState != null) {
            resumeWindowIndex = savedInstanceState.getInt(resumeWindowKey);
            resumePosition = savedInstanceState.getLong(resumePositionKey);
            fullscreen = savedInstanceState.getBoolean(fullscreenKey);
        }

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        // The ten-minute timeout releases the lock on its own if onDestroy never runs; because of
        // it, onDestroy checks isHeld before releasing.
        mWakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A missing extra becomes an empty string here.
        videoId = getIntent().hasExtra("videoId") ? getIntent().getStringExtra("videoId") : "";
        videoDbId = getIntent().hasExtra("id") ? getIntent().getStringExtra("id") : "";
        setContentView(R.layout.activity_watch_video);
        // onCreate already runs on the main thread, so runOnUiThread runs init at once, before
        // onCreate returns and after the layout above is set.
        runOnUiThread(this::init);


    }

    /**
     * Finds the views, starts the stream lookup and schedules the access counter; an exception is
     * printed, and the screen stays as far as it got.
     */
    private void init() {
        try {
            handler = new Handler();
            startTime = System.currentTimeMillis();

            analytics = FirebaseAnalytics.getInstance(this);
            backButton = findViewById(R.id.ic_back);
            progressBar = findViewById(R.id.progressBar);
            backButton.setOnClickListener(this);

            // attempts comes from the intent; only a value above 0 schedules the access counter
            // below.
            int attempts = 0;
            if (getIntent().hasExtra("attempts")) {
                attempts = getIntent().getIntExtra("attempts", 0);
            }


            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            bottomAppBar = findViewById(R.id.bottom_app_bar_batches);
            rootLayout = findViewById(R.id.llMainRoot);
            mediaFrame = findViewById(R.id.main_media_frame);
            playerView = findViewById(R.id.playerView);

            /**
             * Play youtube video
             */

            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                // The string resource acts as a switch: "1", in any letter case, asks the app's
                // API first, whose failures fall through to extractWithNewPipe; any other value
                // goes straight to extractWithNewPipe.
                if (getResources().getString(R.string.isVideoExtractServer).equalsIgnoreCase("1")) {
                    requestVideoFormats();
                } else {
                    extractWithNewPipe();
                }

            } else {
                // With no internet, no lookup starts, so formats stays empty and onResume never
                // calls playMedia.
                Util.showNoInternetToast();
            }

            // User type "s", in either case, logs the student screen name; any other value,
            // including an empty one, logs the teacher name.
            if (Config.getUserType().toLowerCase().equalsIgnoreCase("s")) {
                analytics.setCurrentScreen(this,
                        "Student Material Video", null /* class override */);
            } else {
                analytics.setCurrentScreen(this,
                        "Teacher Material Video", null /* class override */);
            }

            // After 18 seconds, the Config counter for this video's database id goes up by one.
            // Leaving earlier through back, stop or destroy clears the handler's callbacks, so a
            // visit shorter than 18 seconds is not counted.
            if (attempts > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Config.setMaterialAccess(Config.getMaterialAccess(videoDbId) + 1, videoDbId);
                    }
                }, 18000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Extract video streams with the NewPipeExtractor library
     */

    private void extractWithNewPipe() {
        // An 11-character value is treated as a bare video id and widened to a full URL for the
        // extractor; this also rewrites the videoId field.
        if (videoId.length() == 11) {
            videoId = Util.getFullYouTubeUrl(videoId);
        }
        new YoutubeExtractor().Extract(videoId, "NewPipeExtractor", new YoutubeExtractorCallback() {
            @Override
            public void onError(String error) {
                // Any extractor error ends on the fallback screen, run on the main thread.
                runOnUiThread(() -> openFallbackActivity());
            }

            @Override
            public void onSuccess(List<VideoStream> stream) {
                // Closes the dialog that the caller showed before starting this extraction.
                Util.dismissProDialog();
                if (stream != null && stream.size() > 0) {

                    int index = 0;
                    lastFormatIndex = 0;
                    // Labels already in formats are skipped by a case-insensitive match, so when
                    // several streams share a quality label, only the first one's URL is kept.
                    for (VideoStream vStream : stream) {

                        boolean isAlreadyThere = false;
                        for (FormatData formatData : formats) {
                            if (formatData.getFormat().equalsIgnoreCase(vStream.getQualityLabel())) {
                                isAlreadyThere = true;
                                break;
                            }
                        }

                        // Streams with no URL or no quality label are not listed, but their itag
                        // is still checked for audio below.
                        if (vStream != null && !TextUtils.isEmpty(vStream.getUrl()) && !TextUtils.isEmpty(vStream.getQualityLabel())) {
                            if (!isAlreadyThere) {
                                FormatData newFormat = new FormatData();
                                newFormat.setUrl(vStream.getUrl());
                                newFormat.setFormat(vStream.getQualityLabel());
                                newFormat.setPos(index);
                                formats.add(newFormat);
                                index++;
                            }
                        }

                        // Itags 249, 250 and 251 set audioUrl; when several are present, the one
                        // latest in stream order wins, and audioUrl is not cleared first.
                        switch (vStream.getiTag()) {
                            case 249:
                                audioUrl = vStream.getUrl();
                                break;
                            case 250:
                                audioUrl = vStream.getUrl();
                                break;
                            case 251:
                                audioUrl = vStream.getUrl();
                                break;
                        }

                    }

                    // The dialog and the control listeners are created only here, once streams
                    // exist, so before this the fullscreen, settings and speed controls have no
                    // listeners.
                    createFullscreenDialog();
                    bindPlayerControls();

                    // The default is the last entry whose label contains 360, or else the first
                    // entry; for 240p, 360p, 720p index 1 is chosen, and for 720p, 1080p index 0.
                    if (formats.size() > 0) {

                        int defaultIndex = 0;
                        for (int i = 0; i < formats.size(); i++) {
                            if (formats.get(i).getFormat().toLowerCase().contains("360")) {
                                defaultIndex = i;
                            }
                        }

                        selectedFormatIndex = defaultIndex;
                        currentUrl = formats.get(defaultIndex).getUrl();
                        playMedia(formats.get(defaultIndex).getUrl(), audioUrl);
                    } else {
                        // Streams that all lack a usable label or URL still end on the fallback
                        // screen.
                        openFallbackActivity();
                    }

                } else {

                    openFallbackActivity();
                }
            }
        });
    }

    /**
     * Load from our server
     */

    private void requestVideoFormats() {

        try {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                // An 11-character value is sent as it is; anything else is reduced to its id by
                // Util first.
                if (videoId.length() == 11) {
                    requestFormatsFromApi(videoId);
                } else {
                    requestFormatsFromApi(Util.getYouTubeId(videoId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Rebuilds formats from YoutubeJExtractor streams, keeping only entries whose extension
     * contains mp4, then plays the default quality. An empty input list opens the fallback screen;
     * a non-empty list with no mp4 entry leaves formats empty, and nothing plays.
     */
    private void loadAdaptiveFormats(List<AdaptiveVideoStream> adaptiveVideoStreams) {
        formats.clear();
        try {
            if (adaptiveVideoStreams.size() > 0) {

                int index = 0;
                for (AdaptiveVideoStream stream : adaptiveVideoStreams) {
                    if (stream != null && !TextUtils.isEmpty(stream.getUrl()) && !TextUtils.isEmpty(stream.getQualityLabel())) {

                        if (stream.getExtension().contains("mp4")) {

                            // Without a DASH manifest, every mp4 quality is listed; with one, only
                            // labels containing 144, 240, 360, 720 or 1080 are. The test matches
                            // substrings, so 1440p passes through 144 while 2160p is dropped.
                            if (TextUtils.isEmpty(dashManifestUrl)) {
                                FormatData formatData = new FormatData();
                                formatData.setUrl(stream.getUrl());
                                formatData.setFormat(stream.getQualityLabel());
                                formatData.setPos(index);
                                formats.add(formatData);
                                index++;
                            } else {
                                if (stream.getQualityLabel().contains("144") || stream.getQualityLabel().contains("240") || stream.getQualityLabel().contains("360") || stream.getQualityLabel().contains("720") || stream.getQualityLabel().contains("1080")) {
                                    FormatData formatData = new FormatData();
                                    formatData.setUrl(stream.getUrl());
                                    formatData.setFormat(stream.getQualityLabel());
                                    formatData.setPos(index);
                                    formats.add(formatData);
                                    index++;
                                }

                            }
                        }

                    }
                }

                createFullscreenDialog();
                bindPlayerControls();
                if (formats.size() > 0) {
                    // Unlike extractWithNewPipe, the default here falls back to the last entry
                    // when no label contains 360: for 720p, 1080p index 1 is picked.
                    int defaultIndex = formats.size() - 1;
                    for (int i = 0; i < formats.size(); i++) {
                        if (formats.get(i).getFormat().toLowerCase().contains("360")) {
                            defaultIndex = i;
                        }
                    }
                    selectedFormatIndex = defaultIndex;
                    currentUrl = formats.get(defaultIndex).getUrl();
                    playMedia(formats.get(selectedFormatIndex).getUrl(), audioUrl);
                }
            } else {
                openFallbackActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After an exception, formats keeps whatever was added so far, and picture-in-picture
            // is blocked on back.
            extractionFailed = true;
        }
    }

    /**
     * Asks the app's API for stream formats by video id. A successful response whose body code is
     * 200 and whose formats survive parseFormats plays the default quality; an empty list, another
     * code, an error status or a network failure each move on to extractWithNewPipe.
     */
    private void requestFormatsFromApi(String videoId) {

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<VideoPlayData> call = apiInterface.getVideoFormat(videoId);
        call.enqueue(new Callback<VideoPlayData>() {
            @Override
            public void onResponse(Call<VideoPlayData> call, Response<VideoPlayData> response) {

                // The dialog is closed when the response arrives and reopened before each handoff
                // to extractWithNewPipe, whose onSuccess closes it again.
                Util.dismissProDialog();

                if (response.body() != null && response.isSuccessful()) {
                    VideoPlayData playData = response.body();

                    // getCode is the API's own status inside the body, checked separately from the
                    // HTTP status; only 200 counts.
                    if (playData != null && playData.getCode() == 200) {

                        if (playData.getFormats().size() > 0) {
                            parseFormats(playData.getFormats());

                            if (formats.size() > 0) {
                                // Same default rule as loadAdaptiveFormats: the last label
                                // containing 360, or else the last entry.
                                int defaultIndex = formats.size() - 1;
                                for (int i = 0; i < formats.size(); i++) {
                                    if (formats.get(i).getFormat().toLowerCase().contains("360")) {
                                        defaultIndex = i;
                                    }
                                }
                                selectedFormatIndex = defaultIndex;
                                currentUrl = formats.get(defaultIndex).getUrl();
                                createFullscreenDialog();
                                bindPlayerControls();
                                playMedia(formats.get(defaultIndex).getUrl(), audioUrl);
                            } else {
                                // Reached when the server sent formats but parseFormats kept none
                                // of them.
                                Util.showProDialog(Env.currentActivity);
                                extractWithNewPipe();
                            }
                        } else {
                            Util.showProDialog(Env.currentActivity);
                            extractWithNewPipe();
                        }
                    } else {
                        Util.showProDialog(Env.currentActivity);
                        extractWithNewPipe();
                    }
                } else {
                    Util.dismissProDialog();
                    try {
                        // An error body that is not JSON, such as an HTML page, or none at all (a
                        // success code with an empty body) is only logged; NewPipe extraction
                        // follows whatever it holds.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                    } catch (JSONException | IOException | NullPointerException e) {
                        e.printStackTrace();
                    }
                    Util.showProDialog(Env.currentActivity);
                    extractWithNewPipe();
                }

            }

            @Override
            public void onFailure(Call<VideoPlayData> call, Throwable t) {
                // Unlike the other handoffs, no dialog is reopened here before extraction starts.
                System.out.println(t.getCause());
                Util.dismissProDialog();
                extractWithNewPipe();
            }
        });

    }

    /**
     * Fetch formats with the YoutubeJExtractor library
     */

    @SuppressLint("StaticFieldLeak")
    private void extractAdaptiveStreams(String youTubeId) {
        try {
            // Extraction runs in an AsyncTask; if starting it throws, the dialog is closed and
            // nothing plays.
            new StreamFetchTask().execute(youTubeId);
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    /**
     * Bind the custom player control views
     */

    private void bindPlayerControls() {
        try {
            // The control views are looked up inside the ExoPlayer controller, so its layout must
            // contain these ids; a missing one throws at its setOnClickListener call, leaving that
            // control and the ones after it without listeners.
            PlayerControlView controlView = playerView.findViewById(R.id.exo_controller);
            fullscreenIcon = controlView.findViewById(R.id.exo_fullscreen_icon);
            fullscreenButton = controlView.findViewById(R.id.exo_fullscreen_button);
            settingsButton = controlView.findViewById(R.id.imvSettings);
            speedLayout = controlView.findViewById(R.id.llSpeed);
            speedText = controlView.findViewById(R.id.txtSpeed);

            // The fullscreen field, not whether the dialog is showing, decides which way the
            // toggle goes.
            fullscreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!fullscreen) {
                        enterFullscreen();
                    } else {
                        exitFullscreen();
                    }
                }
            });

            /**
             * Format view dialog
             */

            settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFormatDialog();
                }
            });

            /**
             * Change playback speed
             */

            speedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSpeedDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Create full screen dialog
     */


    private void createFullscreenDialog() {
        try {
            // Back inside the dialog first calls exitFullscreen, which puts the player view back
            // in main_media_frame, and then the dialog's own back handling.
            fullscreenDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
                @Override
                public void onBackPressed() {
                    if (fullscreen) exitFullscreen();
                    super.onBackPressed();
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Actual video and audio stream merging functionality
     */

    private void playMedia(String finalUrl, String audioUrl) {

        try {
            // Builds the player only when none exists, then prepares a source for finalUrl; later
            // calls reuse the same player and replace its source.
            boolean newPlayer = player == null;
            if (player == null) {
                BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
                // In ExoPlayer's argument order these are a 15 s minimum buffer, a 50 s maximum
                // buffer, 2.5 s buffered before playback starts and 5 s before it resumes after a
                // rebuffer.
                LoadControl loadControl = new DefaultLoadControl.Builder()
                        .setBufferDurationsMs(15000,
                                50000,
                                2500,
                                5000)
                        .createDefaultLoadControl();

                TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
                player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).build();
                playerView.setShutterBackgroundColor(Color.TRANSPARENT);
                playerView.setPlayer(player);
                playerView.setPlaybackPreparer(this);
                player.setPlayWhenReady(true);
                playerView.requestFocus();
            }

            // C.INDEX_UNSET is -1, and resumeWindowIndex starts at 0 and only ever receives player
            // indices, so this seek runs on every call. Because prepare is called below with
            // resetPosition false, the seek survives the new source, which keeps the position
            // across quality switches.
            boolean haveResumePosition = resumeWindowIndex != C.INDEX_UNSET;
            if (haveResumePosition) {
                player.seekTo(resumeWindowIndex, resumePosition);
            }

            // A position stored in Config for this videoId replaces that seek once per activity
            // instance, after which resumeSeekPending stays false.
            if (Config.getVideoPosition(videoId) > 0 && resumeSeekPending) {
                player.seekTo(Config.getVideoPosition(videoId));
                resumeSeekPending = false;
            }

            DefaultBandwidthMeter bandWidth = new DefaultBandwidthMeter();
            // The URL's text picks the source type: the DASH manifest prefix selects DASH, a .m3u8
            // ending selects HLS, and anything else is played as a progressive file. The DASH
            // branch uses a local factory, so the dataSourceFactory field keeps its previous
            // value.
            if (finalUrl.startsWith("https://manifest.googlevideo.com/api/manifest/dash/expire/") && !finalUrl.endsWith(".m3u8")) {
                DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory(com.google.android.exoplayer2.util.Util.getUserAgent(this, "mediaPlayerSample"), bandWidth);
                DashMediaSource dashMediaSource = new DashMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(finalUrl));
                player.prepare(dashMediaSource, false, false);
            } else if (finalUrl.endsWith(".m3u8")) {
                dataSourceFactory = new DefaultDataSourceFactory(this, com.google.android.exoplayer2.util.Util.getUserAgent(this, "mediaPlayerSample"), bandWidth);
                MediaSource hlsMediaSource = new HlsMediaSource.Factory(new DefaultHttpDataSourceFactory("My Agent")).setAllowChunklessPreparation(true).createMediaSource(Uri.parse(finalUrl));
                player.prepare(hlsMediaSource, false, false);
                // Only an HLS source is remembered for behind-live-window recovery.
                lastMediaSource = hlsMediaSource;
            } else {
                dataSourceFactory = new DefaultDataSourceFactory(this, com.google.android.exoplayer2.util.Util.getUserAgent(this, "mediaPlayerSample"), bandWidth);
                // With an audio URL, video and audio play as two progressive sources joined by
                // MergingMediaSource; the video side is wrapped in LoopingMediaSource, so it
                // starts over when it reaches its end.
                if (!TextUtils.isEmpty(audioUrl)) {
                    ProgressiveMediaSource audioMediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(audioUrl));
                    ProgressiveMediaSource videoMediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(finalUrl));
                    final MediaSource videoSource = new LoopingMediaSource(videoMediaSource);
                    final MergingMediaSource mergedSource = new MergingMediaSource(videoSource, audioMediaSource);
                    player.prepare(mergedSource, false, false);
                } else {
                    // Without audio, the video URL plays alone and is not looped.
                    ProgressiveMediaSource videoMediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(finalUrl));
                    player.prepare(videoMediaSource, false, false);
                }
            }

            // Shown on every call; the listener hides it on STATE_READY or on an error.
            progressBar.setVisibility(View.VISIBLE);

            // The listener is added once, to the player just built, so that each state change and
            // error runs one handler however often playMedia is called.
            if (newPlayer) player.addListener(new Player.EventListener() {

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // Only buffering and ready change the spinner; idle and ended leave it as it
                    // is.
                    if (playbackState == Player.STATE_BUFFERING) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else if (playbackState == Player.STATE_READY) {
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPlayerError(final ExoPlaybackException error) {
                    progressBar.setVisibility(View.GONE);
                    // Behind-live-window errors do not add to errorCount. An HLS source is
                    // prepared again with position and state reset; otherwise the selected format
                    // plays again, or the first entry if a manifest URL is known.
                    if (Util.isBehindLiveWindow(error)) {
                        if (lastMediaSource != null) {
                            prepareSource(lastMediaSource);
                        } else {
                            if (TextUtils.isEmpty(hlsManifestUrl) && TextUtils.isEmpty(dashManifestUrl)) {
                                playMedia(formats.get(selectedFormatIndex).getUrl(), audioUrl);
                            } else {
                                playMedia(formats.get(0).getUrl(), audioUrl);
                            }
                        }
                    } else {
                        // Traced with no DASH manifest: errors 1 to 5 replay the selected format,
                        // 6 to 9 step to the next entry if there is one and switch while keeping
                        // the position, 10 replays, and 11 resets the count and runs
                        // YoutubeJExtractor again. With a DASH manifest known, every error from
                        // the fourth on plays the manifest, so the later steps are never reached.
                        errorCount++;
                        if (errorCount > 3 && !TextUtils.isEmpty(dashManifestUrl)) {
                            playMedia(dashManifestUrl, audioUrl);
                        } else {
                            if (errorCount > 5 && errorCount < 10) {
                                if (formats.size() > (selectedFormatIndex + 1)) {
                                    selectedFormatIndex++;
                                }
                                switchStream(formats.get(selectedFormatIndex).getUrl(), false);
                            } else if (errorCount > 10) {
                                errorCount = 0;
                                Util.showProDialog(Env.currentActivity);
                                if (videoId.length() == 11) {
                                    extractAdaptiveStreams(videoId);
                                } else {
                                    extractAdaptiveStreams(Util.getYouTubeId(videoId));
                                }
                            } else {
                                playMedia(formats.get(selectedFormatIndex).getUrl(), audioUrl);
                            }

                        }
                    }
                }

                // This and the remaining overrides either do nothing or only call the interface's
                // default.
                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    Player.EventListener.super.onIsPlayingChanged(isPlaying);
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
                    Player.EventListener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onSeekProcessed() {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {
                    Player.EventListener.super.onTimelineChanged(timeline, reason);
                }

                @Override
                public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private class StreamFetchTask extends AsyncTask<String, String, List<AdaptiveVideoStream>> {

        @Override
        protected List<AdaptiveVideoStream> doInBackground(String... strings) {

            // Runs the YoutubeJExtractor lookup on a worker thread and returns the streams its
            // callback collected; it also writes the manifest URL fields and audioUrl as side
            // effects.
            YoutubeJExtractor ytExtractor = new YoutubeJExtractor();
            List<AdaptiveVideoStream> videoStreams = new ArrayList<>();

            try {
                if (!TextUtils.isEmpty(strings[0])) {
                    ytExtractor.extract(strings[0], new JExtractorCallback() {
                        List<AdaptiveVideoStream> adaptiveVideoStreams = null;
                        List<MuxedStream> muxedStreams = null;

                        @Override
                        public void onSuccess(VideoPlayerConfig videoPlayerConfig) {
                            Util.dismissProDialog();
                            if (videoPlayerConfig != null) {
                                adaptiveVideoStreams = videoPlayerConfig.getStreamingData().getAdaptiveVideoStreams();
                                muxedStreams = videoPlayerConfig.getStreamingData().getMuxedStreams();

                                // For live content the adaptive list is emptied, so only muxed
                                // streams and the manifests remain.
                                if (videoPlayerConfig.getVideoDetails().isLiveContent()) {
                                    adaptiveVideoStreams.clear();
                                }

                                // With no adaptive streams, each muxed stream is wrapped as an
                                // AdaptiveVideoStream, with empty strings and zeros for the fields
                                // muxed data lacks, and added to the list that
                                // getAdaptiveVideoStreams returned.
                                if (adaptiveVideoStreams == null || adaptiveVideoStreams.size() < 1) {
                                    for (MuxedStream muxedStream : muxedStreams) {
                                        AdaptiveVideoStream adaptiveVideoStream = new AdaptiveVideoStream(muxedStream.getMimeType(), "", muxedStream.getBitrate(), muxedStream.getItag(), muxedStream.getUrl(), muxedStream.getAverageBitrate(), 0, 0, "", muxedStream.getQualityLabel(), muxedStream.getProjectionType());
                                        adaptiveVideoStreams.add(adaptiveVideoStream);
                                    }
                                }

                                List<AdaptiveAudioStream> adaptiveAudioStreams = videoPlayerConfig.getStreamingData().getAdaptiveAudioStreams();

                                // Written on every successful lookup, replacing earlier values;
                                // onPostExecute, loadAdaptiveFormats and onPlayerError read them.
                                dashManifestUrl = videoPlayerConfig.getStreamingData().getDashManifestUrl();
                                hlsManifestUrl = videoPlayerConfig.getStreamingData().getHlsManifestUrl();

                                // Same itag rule as the other fillers; audioUrl keeps its earlier
                                // value if no stream here matches.
                                if (adaptiveAudioStreams.size() > 0) {
                                    for (StreamItem stream : adaptiveAudioStreams) {
                                        switch (stream.getiTag()) {
                                            case 249:
                                                audioUrl = stream.getUrl();
                                                break;
                                            case 250:
                                                audioUrl = stream.getUrl();
                                                break;
                                            case 251:
                                                audioUrl = stream.getUrl();
                                                break;
                                        }
                                    }
                                }
                            }
                            // videoStreams is filled inside the callback and returned from
                            // doInBackground. It only holds streams if the extractor calls
                            // onSuccess before extract returns.
                            videoStreams.clear();
                            videoStreams.addAll(adaptiveVideoStreams);
                        }

                        @Override
                        public void onNetworkException(YoutubeRequestException e) {
                            // A network failure only closes the dialog; the empty list then makes
                            // onPostExecute open the fallback screen, unless an earlier lookup
                            // left a manifest URL behind.
                            e.printStackTrace();
                            Util.dismissProDialog();
                        }

                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                            Util.dismissProDialog();
                            openFallbackActivity();
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
                // Marks the extraction as failed, which blocks picture-in-picture on back.
                extractionFailed = true;
            }
            return videoStreams;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<AdaptiveVideoStream> adaptiveVideoStreams) {
            Util.dismissProDialog();
            super.onPostExecute(adaptiveVideoStreams);

            // Runs on the main thread. Streams go to loadAdaptiveFormats; an empty list with a
            // manifest URL plays that manifest as the only format, with HLS taking precedence over
            // DASH; with neither, the fallback screen opens.
            if (adaptiveVideoStreams.size() > 0) {
                loadAdaptiveFormats(adaptiveVideoStreams);
            } else {
                if (TextUtils.isEmpty(hlsManifestUrl) && TextUtils.isEmpty(dashManifestUrl)) {
                    openFallbackActivity();
                } else {
                    FormatData formatData = new FormatData();
                    if (!TextUtils.isEmpty(hlsManifestUrl)) {
                        formatData.setUrl(hlsManifestUrl);
                    } else {
                        formatData.setUrl(dashManifestUrl);
                    }
                    formatData.setPos(0);
                    // The list is empty in this branch, so setFormat is never called and the
                    // single row keeps an unset label.
                    for (AdaptiveVideoStream stream : adaptiveVideoStreams) {
                        formatData.setFormat(stream.getQualityLabel());
                    }
                    formats.clear();
                    formats.add(formatData);
                    selectedFormatIndex = 0;
                    currentUrl = formats.get(0).getUrl();
                    createFullscreenDialog();
                    bindPlayerControls();
                    playMedia(formats.get(0).getUrl(), audioUrl);
                }
            }
        }
    }

    private void enterFullscreen() {
        try {
            // Moves the single PlayerView out of its current parent into the dialog, because a
            // view can have only one parent; exitFullscreen moves it back. Orientation stays
            // landscape until exitFullscreen sets portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(Env.currentActivity, R.drawable.ic_fullscreen_exit));
            fullscreen = true;
            // The dialog has its own window, so it needs FLAG_SECURE separately; unlike the
            // activity window, it gets the flag whatever Config's screenshot mode says.
            fullscreenDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            fullscreenDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds formats and audioUrl from the API's format list. Only webm entries with a quality
     * label are listed, one per label, and any entry, listed or not, can set audioUrl.
     */
    private void parseFormats(List<VideoPlayData.FormatsBean> serverFormats) {
        try {
            formats.clear();
            audioUrl = "";

            int index = 0;
            for (VideoPlayData.FormatsBean item : serverFormats) {

                if (!TextUtils.isEmpty(item.getContainer())) {
                    if (item.getContainer().equals("webm")) {
                        // The first test passes for any non-empty itag, and an empty itag equals
                        // none of the listed ones, so in effect every webm entry with a non-empty
                        // itag goes on.
                        if ((!TextUtils.isEmpty(item.getItag())) || item.getItag().equals("242") || item.getItag().equals("243") || item.getItag().equals("244") || item.getItag().equals("245") || item.getItag().equals("246") || item.getItag().equals("247") || item.getItag().equals("248") || item.getItag().equals("271") || item.getItag().equals("278") || item.getItag().equals("313")) {

                            FormatData formatData = new FormatData();

                            boolean isAvailable = false;
                            // A case-insensitive label match against entries already listed keeps
                            // only the first URL for each quality.
                            for (FormatData existing : formats) {
                                if (!TextUtils.isEmpty(item.getQualityLabel())) {
                                    if (existing.getFormat().equalsIgnoreCase(item.getQualityLabel())) {
                                        isAvailable = true;
                                    }
                                }
                            }

                            if (!isAvailable) {
                                if (!TextUtils.isEmpty(item.getQualityLabel())) {
                                    formatData.setUrl(item.getUrl());
                                    formatData.setFormat(item.getQualityLabel());
                                    formatData.setPos(index);
                                    formats.add(formatData);
                                    index++;
                                }
                            }

                        }
                    }
                }

                // Audio entries are picked by itag whatever their container, and the last match
                // wins.
                switch (item.getItag()) {
                    case "249":
                        audioUrl = item.getUrl();
                        break;
                    case "250":
                        audioUrl = item.getUrl();
                        break;
                    case "251":
                        audioUrl = item.getUrl();
                        break;
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If extraction fails then
     * open the YouTube player activity instead
     */

    private void openFallbackActivity() {
        try {
            // Hands the video to WatchYouTubeVideoActivity with the same two extras and finishes
            // this screen; videoId may already hold the full URL set by extractWithNewPipe.
            Intent intent = new Intent(Env.currentActivity, WatchYouTubeVideoActivity.class);
            intent.putExtra("videoId", videoId);
            intent.putExtra("id", videoDbId);
            startActivity(intent);
            Util.startAct(Env.currentActivity);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void prepareSource(MediaSource lastMediaSource) {
        try {
            // Passing true for resetPosition and resetState starts the source afresh, dropping the
            // live position that fell behind.
            player.prepare(lastMediaSource, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releasePlayer() {
        try {
            if (player != null) {
                // Setting player to null makes the next playMedia build a new player, add a new
                // listener and attach it to playerView.
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showFormatDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("");
            // Lists each format as a tappable row followed by a divider, highlighting the row
            // whose pos equals selectedFormatIndex; the dialog is shown first and filled
            // afterwards.
            View view = getLayoutInflater().inflate(R.layout.video_format_option_menu, null);
            builder.setView(view);
            AlertDialog dialog = builder.create();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);
            dialog.show();
            MaterialButton cancelButton = view.findViewById(R.id.btnCancel);
            LinearLayout llMain = view.findViewById(R.id.llMain);

            for (FormatData formatData : formats) {

                LinearLayout.LayoutParams lpMain = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );

                TextView format = new TextView(this);
                format.setText(formatData.getFormat());
                format.setTag(formatData);
                format.setGravity(Gravity.CENTER);
                format.setTextSize(getResources().getDimension(R.dimen._6ssp));

                if (selectedFormatIndex == formatData.getPos()) {
                    format.setTextColor(Env.currentActivity.getResources().getColor(R.color.colorPrimary));
                } else {
                    format.setTextColor(Env.currentActivity.getResources().getColor(R.color.material_grey800));
                }

                lpMain.setMargins(0, 10, 0, 0);
                format.setLayoutParams(lpMain);
                format.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        FormatData selectedFormat = (FormatData) view.getTag();
                        // The tag carries the FormatData, so its pos becomes the selected index.
                        // switchStream does not read the isDash argument; playMedia chooses the
                        // source type from the URL.
                        selectedFormatIndex = selectedFormat.getPos();
                        switchStream(selectedFormat.getUrl(), selectedFormat.isDash());
                    }
                });

                LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) getResources().getDimension(R.dimen._1sdp)
                );

                View lineView = new View(this);

                lpLine.setMargins(0, 10, 0, 0);
                lineView.setBackgroundColor(getResources().getColor(R.color.material_grey300));
                lineView.setLayoutParams(lpLine);

                llMain.addView(format);
                llMain.addView(lineView);
            }

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    private void setPlaybackSpeed(float speed) {
        try {
            // The label is the float's string form followed by X: 1.25f shows 1.25X, and 1.0f
            // shows 1.0X.
            speedText.setText(speed + "X");
            PlaybackParameters param = new PlaybackParameters(speed);
            player.setPlaybackParameters(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSpeedDialog() {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("");
            View view = getLayoutInflater().inflate(R.layout.pop_up_change_speed, null);
            builder.setView(view);
            AlertDialog dialog = builder.create();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);
            dialog.show();
            MaterialButton cancelButton = view.findViewById(R.id.btnCancel);
            TextView speed075Text = view.findViewById(R.id.txtFirst);
            TextView speed100Text = view.findViewById(R.id.txtSecound);
            TextView speed125Text = view.findViewById(R.id.txtThird);
            TextView speed150Text = view.findViewById(R.id.txtFourth);
            TextView speed175Text = view.findViewById(R.id.txtFifth);
            TextView speed200Text = view.findViewById(R.id.txtSixth);

            // Only the current choice is coloured; the other rows keep the layout's colour.
            switch (selectedSpeedIndex) {
                case 0:
                    speed075Text.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
                case 1:
                    speed100Text.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
                case 2:
                    speed125Text.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
                case 3:
                    speed150Text.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
                case 4:
                    speed175Text.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
                case 5:
                    speed200Text.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
            }

            speed075Text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    setPlaybackSpeed(0.75f);
                    selectedSpeedIndex = 0;
                }
            });

            speed100Text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    setPlaybackSpeed(1.0f);
                    selectedSpeedIndex = 1;
                }
            });

            speed125Text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    setPlaybackSpeed(1.25f);
                    selectedSpeedIndex = 2;
                }
            });

            speed150Text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    setPlaybackSpeed(1.5f);
                    selectedSpeedIndex = 3;
                }
            });

            speed175Text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    setPlaybackSpeed(1.75f);
                    selectedSpeedIndex = 4;
                }
            });

            speed200Text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    setPlaybackSpeed(2.0f);
                    selectedSpeedIndex = 5;
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void switchStream(String url, boolean isDash) {

        try {

            if (playerView != null && player != null) {
                // Records the current window and position before calling playMedia, which seeks
                // there and prepares without resetting the position, so the new quality starts
                // where the old one was.
                resumeWindowIndex = player.getCurrentWindowIndex();
                resumePosition = Math.max(0, player.getContentPosition());
            }

            currentUrl = url;
            playMedia(url, audioUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ic_back) {
            // Picture-in-picture is used when Android N or later, the device feature, pipSupported
            // and a successful extraction all allow it; otherwise the position is saved, the
            // delayed counter is cancelled and the screen finishes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                    getPackageManager().hasSystemFeature(
                            PackageManager.FEATURE_PICTURE_IN_PICTURE) && pipSupported && !extractionFailed) {
                enterPipMode();
            } else {
                handler.removeCallbacksAndMessages(null);
                if (player != null) {
                    Config.setVideoPosition(player.getCurrentPosition(), videoId);
                }
                finish();
                Util.endAct(Env.currentActivity);
            }
        }
    }

    private boolean isPipAllowed() {
        final AppOpsManager appOpsManager =
                (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow reports this app's app-ops mode for picture-in-picture; any mode other
        // than MODE_ALLOWED counts as not allowed. The op string exists only from Android O, which
        // is why refreshPipState checks for O before calling this.
        final int mode = appOpsManager.checkOpNoThrow(
                AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                getApplicationInfo().uid,
                getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void refreshPipState() {
        try {
            // If the mode change has reported leaving picture-in-picture by this point,
            // onBackPressed runs, which either tries picture-in-picture again or finishes,
            // depending on pipSupported and extractionFailed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pipSupported = isPipAllowed();
            }
            if (pipExited) {
                onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void exitFullscreen() {
        try {
            // Reverses enterFullscreen: the view leaves the dialog and rejoins main_media_frame,
            // orientation becomes portrait, and the icon switches back.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            ((FrameLayout) findViewById(R.id.main_media_frame)).addView(playerView);
            fullscreen = false;
            fullscreenDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            fullscreenDialog.dismiss();
            fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(Env.currentActivity, R.drawable.ic_fullscreen));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Same picture-in-picture test as the back icon; otherwise the position is saved to Config
        // before the default back handling finishes the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_PICTURE_IN_PICTURE) && pipSupported && !extractionFailed) {
            enterPipMode();
        } else {
            if (player != null) {
                Config.setVideoPosition(player.getCurrentPosition(), videoId);
            }
            handler.removeCallbacksAndMessages(null);
            super.onBackPressed();
        }
    }

    private void enterPipMode() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                    getPackageManager().hasSystemFeature(
                            PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                // resumePosition is taken before entering, and the controller is hidden for the
                // small window until onResume shows it again. pipSupported is not checked here, so
                // a home press through onUserLeaveHint tries picture-in-picture whatever its
                // value.
                resumePosition = player.getCurrentPosition();
                playerView.setUseController(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
                } else {
                    enterPictureInPictureMode();
                }

                // refreshPipState runs 40 ms later, after this call has returned, so it sees
                // pipExited as set by any mode change reported in that time.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshPipState();
                    }
                }, 40);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (Util.hasInternet(getApplicationContext())) {
            long endTime = System.currentTimeMillis();
            // Seconds spent on the screen, truncated: a start at 1,000,000 ms and an end at
            // 1,095,500 ms gives 95. The report is sent only when internet is available.
            long duration = (endTime - startTime) / 1000;
            Util.updateReport(Config.getUserType(), 2, duration, videoDbId);
        }
        if (player != null) {
            Config.setVideoPosition(player.getCurrentPosition(), videoId);
        }
        handler.removeCallbacksAndMessages(null);
        // isHeld prevents releasing a lock that the ten-minute timeout already released, which
        // would throw.
        if (mWakeLock.isHeld()) mWakeLock.release();

        // The player is released here only when all three conditions hold: Android below N, no
        // picture-in-picture feature, and pipSupported false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && !getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_PICTURE_IN_PICTURE) && !pipSupported) {
            releasePlayer();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is captured on every pause, including on entering picture-in-picture, for
        // onSaveInstanceState and for the resume seek in playMedia.
        if (playerView != null && player != null) {
            resumeWindowIndex = player.getCurrentWindowIndex();
            resumePosition = Math.max(0, player.getContentPosition());
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && !getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_PICTURE_IN_PICTURE) && !pipSupported) {
            releasePlayer();
        }
        // Dismissing the dialog does not clear fullscreen, so onResume puts the player back into
        // it.
        if (fullscreenDialog != null) {
            fullscreenDialog.dismiss();
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);

        // The bottom bar is hidden in the small window and shown again on return.
        if (isInPictureInPictureMode) {
            bottomAppBar.setVisibility(View.GONE);
        } else {
            bottomAppBar.setVisibility(View.VISIBLE);
        }

        // Leaving picture-in-picture sets pipExited, which refreshPipState and onResume then read.
        if (newConfig != null) {
            resumePosition = player.getContentPosition();
            pipExited = !isInPictureInPictureMode;
        }

        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    }

    @Override
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        // Reads the value that the two-argument onSaveInstanceState below writes under
        // ARG_VIDEO_POSITION.
        resumePosition = savedInstanceState.getLong("ARG_VIDEO_POSITION");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With developer options on, the permission-denied message appears on every resume.
        if (Util.isDeveloperOption()) {
            Util.showPermissionDenied();
        }

        // After the activity is recreated, the dialog and controls come only with the formats.
        if (fullscreen && fullscreenDialog != null) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(Env.currentActivity, R.drawable.ic_fullscreen_exit));
            fullscreenDialog.show();
        }

        // currentUrl is prepared again on each resume once formats exist, so a quality chosen by
        // the user or by error handling survives a stop.
        if (formats != null && formats.size() > 0) {
            playMedia(currentUrl, audioUrl);
        }

        if (resumePosition > 0 && !pipExited && player != null) {
            // Skipped right after leaving picture-in-picture, and while the player is not built
            // yet (a recreated activity); playMedia then seeks to the restored position.
            player.seekTo(resumePosition);
        }

        // Shows the controller again after enterPipMode hid it.
        if (playerView != null) {
            playerView.setUseController(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(resumeWindowKey, resumeWindowIndex);
        outState.putLong(resumePositionKey, resumePosition);
        outState.putBoolean(fullscreenKey, fullscreen);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new media session is created on each start and connected to the player field as it is
        // at this moment; a player built or replaced later is not passed to it.
        MediaSessionCompat mediaSession = new MediaSessionCompat(this, getPackageName());
        MediaSessionConnector connector = new MediaSessionConnector(mediaSession);
        connector.setPlayer(player, null);
        mediaSession.setActive(true);
    }

    @Override
    protected void onStop() {
        // Saves the position and cancels the delayed access counter before stopping.
        if (player != null) {
            Config.setVideoPosition(player.getCurrentPosition(), videoId);
        }
        handler.removeCallbacksAndMessages(null);

        super.onStop();
        // When the picture-in-picture window is closed, stopping releases the player, drops the
        // view reference and removes the task, so the screen is not resumed from recents. player
        // is released but not set to null here. Any other stop (screen off, another screen on
        // top) releases the player, and onResume builds it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_PICTURE_IN_PICTURE) && isInPictureInPictureMode()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (playerView != null) {
                    playerView = null;
                }
                if (player != null) {
                    player.release();
                }
                finishAndRemoveTask();
            }

        } else {
            releasePlayer();
        }

    }

    @Override
    protected void onUserLeaveHint() {
        // Leaving through home or recents tries picture-in-picture.
        super.onUserLeaveHint();
        enterPipMode();
    }

    @Override
    public void preparePlayback() {
        if (player != null) {
            // retry prepares the current source again, so pressing play after an error restarts
            // loading.
            player.retry();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Writes the current position under the key that onRestoreInstanceState reads; player must
        // be non-null when this runs.
        outState.putLong("ARG_VIDEO_POSITION", player.getCurrentPosition());
    }
}
