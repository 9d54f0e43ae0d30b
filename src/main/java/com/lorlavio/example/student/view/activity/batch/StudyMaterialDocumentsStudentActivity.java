/*
 * Shows the study materials of one chapter, taken from the launching intent, as a two-column grid,
 * and lets a student filter, bookmark, open and save them offline. Each filter chip rebuilds the
 * list from the chapter's material list through showMaterials, and the activity itself handles the
 * clicks of the chips, the back button and the adapter's card, bookmark and download buttons.
 * Tapping a card picks a viewer by material type, after checking a stored per-material access
 * count against the material's allowed attempts. Saving a YouTube video offline goes through
 * startOfflineDownload, ExtractStreamsTask (or extractYoutubeStreams as fallback) and
 * downloadVideo, which writes the video id plus .mp4 into the cache directory that hasCachedFile
 * and the offline filter look in. Bookmark toggles are sent to the server and undone locally on
 * failure, and any bookmark response makes the activity finish with RESULT_OK.
 */
package com.lorlavio.example.student.view.activity.batch;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.github.kotvertolet.youtubejextractor.JExtractorCallback;
import com.github.kotvertolet.youtubejextractor.YoutubeJExtractor;
import com.github.kotvertolet.youtubejextractor.exception.YoutubeRequestException;
import com.github.kotvertolet.youtubejextractor.models.AdaptiveVideoStream;
import com.github.kotvertolet.youtubejextractor.models.newModels.VideoPlayerConfig;
import com.github.kotvertolet.youtubejextractor.models.youtube.playerResponse.MuxedStream;
import com.google.android.material.chip.Chip;
import com.mlsdev.animatedrv.AnimatedRecyclerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.batches.ResponceClass;
import com.lorlavio.example.student.adapter.study_material.StudyMaterialCardStudentAdapter;
import com.lorlavio.example.student.dao.study_material.Category;
import com.lorlavio.example.student.dao.study_material.Material;
import com.lorlavio.example.teacher.views.activity.batch.PlayAudioActivity;
import com.lorlavio.example.teacher.views.activity.batch.ViewPdfTeacherActivity;
import com.lorlavio.example.teacher.views.activity.batch.VimeoVideosActivity;
import com.lorlavio.example.teacher.views.activity.batch.WatchOfflineVideoActivity;
import com.lorlavio.example.teacher.views.activity.batch.WatchVideoActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;
import com.lorlavio.example.ytextractor.ExtractorException;
import com.lorlavio.example.ytextractor.YoutubeStreamExtractor;
import com.lorlavio.example.ytextractor.model.YTMedia;
import com.lorlavio.example.ytextractor.model.YTSubtitles;
import com.lorlavio.example.ytextractor.model.YoutubeMeta;

import droidninja.filepicker.utils.GridSpacingItemDecoration;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is also the click listener for its own views and for the adapter's item views, so
 * every tap lands in onClick and is routed by view id.
 */
public class StudyMaterialDocumentsStudentActivity extends BaseActivity {

    /**
     * Holds this activity and is handed to every adapter that showMaterials creates, so card taps
     * come back to onClick.
     */
    private View.OnClickListener clickListener;
    private AnimatedRecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    private Chip chipAll, chipVideo, chipDocument, chipPhoto, chipBookMark, chipOffline;
    private ProgressDialog progressDialog;
    private ImageButton backButton;
    private ImageView deleteButton;
    private SwipeRefreshLayout swipeRefresh;
    private AppCompatTextView noDataText;
    /**
     * Used only to delay the access count of an image preview; closing the preview clears all of
     * its pending callbacks.
     */
    private Handler handler;
    /**
     * Chapter deserialized from the intent extra "chapter"; every filter reads its material list,
     * so it must be set before any chip is tapped.
     */
    private Category chapter;
    private DisplayImageOptions displayOptions;
    /**
     * Set once any bookmark request gets a response; onBackPressed then finishes with RESULT_OK
     * instead of the default back behaviour.
     */
    private boolean hasBookmarkChanged = false;
    /*Downloading Video*/
    protected DownloadFile.Listener listener;
    protected DownloadFile downloadFile;
    /**
     * Id of the video being saved offline; downloadVideo names the output file from this field
     * rather than from its arguments, so startOfflineDownload must set it first.
     */
    private String videoId = "";
    /**
     * Material chosen for offline saving; both stream extraction paths pass it on to downloadVideo
     * when they find a URL.
     */
    private Material selectedMaterial = null;
    /**
     * True only after the offline chip is tapped; with it set, tapping a YouTube card that has a
     * cached file plays that file instead of streaming.
     */
    private boolean offlineMode = false;
    /**
     * Id returned by PRDownloader for the current download, read by the progress dialog's Cancel
     * button when it is pressed.
     */
    private int downloadId = 0;

    /**
     * Callers pass "/" + id + ".mp4"; the two-argument File constructor resolves that against the
     * cache directory, the same place downloadVideo writes to. Any exception counts as no cached
     * file.
     */
    private boolean hasCachedFile(String videoId) {
        try {
            File file = new File(Env.currentActivity.getCacheDir(), videoId);
            return file.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Shows a horizontal progress dialog and downloads videoUrl into the cache directory as the
     * videoId field plus ".mp4", updating the dialog as bytes arrive and dismissing it on
     * completion or error.
     */
    private void downloadVideo(Material material, String videoUrl) {
        try {
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setTitle(getResources().getString(R.string.downloading));
            progressDialog.setMessage(getResources().getString(R.string.preparing));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The button reads downloadId when clicked, so it cancels whichever download was
            // started after the dialog was configured.
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    progressDialog.dismiss();
                    PRDownloader.cancel(downloadId);
                }
            });
            progressDialog.show();
            // PRDownloader is initialized again on each download, before download() is called,
            // with its database option enabled.
            PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                    .setDatabaseEnabled(true)
                    .build();
            PRDownloader.initialize(getApplicationContext(), config);

            // The file name comes from the videoId field, so a later check with hasCachedFile("/"
            // + id + ".mp4") finds this file once it is complete.
            downloadId = PRDownloader.download(videoUrl, Env.currentActivity.getCacheDir().getAbsolutePath(), videoId + ".mp4")
                    .build()
                    .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                        @Override
                        public void onStartOrResume() {
                            progressDialog.setTitle(getResources().getString(R.string.download_started));
                        }
                    })
                    .setOnPauseListener(new OnPauseListener() {
                        @Override
                        public void onPause() {

                        }
                    })
                    .setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel() {
                            Toast.makeText(StudyMaterialDocumentsStudentActivity.this, "Cancelled", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(com.downloader.Progress progress) {
                            // Whole-number percentage: 2,621,440 of 5,242,880 bytes gives
                            // 262,144,000 / 5,242,880 = 50.
                            long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                            progressDialog.setProgress(Math.toIntExact(progressPercent));
                            // Shows both sizes in megabytes, for example "2.50Mb/5.00Mb" for the
                            // numbers above.
                            progressDialog.setMessage(formatSize(progress.currentBytes) + "/" + formatSize(progress.totalBytes));
                        }
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            Toast.makeText(StudyMaterialDocumentsStudentActivity.this, "File downloaded successfully", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onError(com.downloader.Error error) {
                            progressDialog.dismiss();
                            // A server's error answer comes without a connection exception.
                            Toast.makeText(StudyMaterialDocumentsStudentActivity.this, "" + (error.getConnectionException() != null
                                    ? error.getConnectionException().getMessage() : getResources().getString(R.string.server_error)),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallback stream lookup used when ExtractStreamsTask's extractor reports an error; it looks
     * for a muxed stream with itag 18 and, if found, starts downloadVideo for selectedMaterial.
     * Every failure path dismisses the progress dialog and shows "Video is not available."
     */
    private void extractYoutubeStreams(String videoId) {
        try {
            new YoutubeStreamExtractor(new YoutubeStreamExtractor.ExtractorListner() {
                @Override
                public void onExtractionDone(List<YTMedia> adativeStream, List<YTMedia> muxedStream, List<YTSubtitles> subtitles, YoutubeMeta ytMeta) {
                    Util.dismissProDialog();
                    // Only muxed streams are searched; adaptive streams and subtitles from the
                    // listener are ignored.
                    if (muxedStream != null && muxedStream.size() > 0) {
                        String streamUrl = "";
                        for (YTMedia ytMedia : muxedStream) {
                            // The first stream with a non-empty MIME type, URL and quality label
                            // and itag 18 wins; later matches are skipped by the break.
                            if (ytMedia != null && !TextUtils.isEmpty(ytMedia.getMimeType())
                                    && !TextUtils.isEmpty(ytMedia.getUrl()) &&
                                    !TextUtils.isEmpty(ytMedia.getQualityLabel()) && ytMedia.getItag() == 18) {
                                streamUrl = ytMedia.getUrl();
                                break;
                            }
                        }
                        // An empty URL here means no stream met all the conditions, even though
                        // muxed streams were returned.
                        if (!TextUtils.isEmpty(streamUrl)) {
                            downloadVideo(selectedMaterial, streamUrl);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, "Video is not available.", Env.currentActivity);
                        }
                    } else {
                        Util.dismissProDialog();
                        Util.showErrorSnackBar(coordinatorLayout, "Video is not available.", Env.currentActivity);
                    }
                }

                @Override
                public void onExtractionGoesWrong(ExtractorException e) {
                    Util.dismissProDialog();
                    Util.showErrorSnackBar(coordinatorLayout, "Video is not available.", Env.currentActivity);
                    e.printStackTrace();
                }
            }).useDefaultLogin().Extract(videoId);
        } catch (Exception e) {
            Util.dismissProDialog();
            Util.showErrorSnackBar(coordinatorLayout, "Video is not available.", Env.currentActivity);
            e.printStackTrace();
        }

    }

    /**
     * Stores the material and video id in fields before starting the background task, because the
     * download step later reads them from there; the progress dialog shown by the caller is
     * dismissed if starting the task throws.
     */
    @SuppressLint("StaticFieldLeak")
    private void startOfflineDownload(Material material, String videoId) {
        try {
            this.selectedMaterial = material;
            this.videoId = videoId;
            new ExtractStreamsTask().execute(videoId);
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    /**
     * Filters the chapter's materials to those whose saved flag is set; bookmark toggles change
     * that flag in place, so the list reflects them without a reload.
     */
    private void showSavedMaterials() {
        try {
            List<Material> materials = new ArrayList<>();
            for (Material material : chapter.getMaterials()) {
                if (material.getSaved())
                    materials.add(material);
            }
            showMaterials(materials);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only type 0 materials, so items of other unlisted types appear under All but not under
     * this filter.
     */
    private void showDocuments() {
        try {
            List<Material> materials = new ArrayList<>();
            for (Material material : chapter.getMaterials()) {
                if (material.getType() == 0) materials.add(material);
            }
            showMaterials(materials);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists type 2 (YouTube) materials whose video file is in the cache directory. The inner catch
     * stops at the first failing material but still shows whatever was collected before it.
     */
    private void showOfflineMaterials() {
        try {
            List<Material> materials = new ArrayList<>();
            try {
                for (Material material : chapter.getMaterials()) {
                    String vId = "";
                    // A link of exactly 11 characters is taken as a bare video id; anything else
                    // is parsed by Util.getYouTubeId. The same rule is used when playing and when
                    // saving.
                    if (material.getLink().length() != 11) {
                        vId = Util.getYouTubeId(material.getLink());
                    } else {
                        vId = material.getLink();
                    }
                    // The type is checked after the id is derived, so a non-video material with a
                    // link is still parsed here before being skipped.
                    if (material.getType() == 2 && hasCachedFile("/" + vId + ".mp4")) {
                        materials.add(material);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            showMaterials(materials);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only type 1 materials, the same type the card click opens as an image preview.
     */
    private void showPhotos() {
        try {
            List<Material> materials = new ArrayList<>();
            for (Material material : chapter.getMaterials()) {
                if (material.getType() == 1) materials.add(material);
            }
            showMaterials(materials);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps type 2 materials; an exception while scanning still shows the items collected so far.
     */
    private void showVideos() {
        try {
            List<Material> materials = new ArrayList<>();
            try {
                for (Material material : chapter.getMaterials()) {
                    if (material.getType() == 2)
                        materials.add(material);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            showMaterials(materials);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Divides by 1,048,576 and prints two decimals: 5,242,880 bytes gives "5.00Mb", 1,572,864
     * gives "1.50Mb".
     */
    private String formatSize(long size) {
        double sizeMb = 1024d * 1024d;
        return String.format(Locale.ENGLISH, "%.2fMb", size / sizeMb);
    }

    /**
     * Fills the grid with a fresh adapter for the given list, or shows the no-data text when the
     * list is null or empty or when anything fails while building it.
     */
    private void showMaterials(List<Material> materials) {
        try {
            if (materials != null && materials.size() > 0) {
                for (Material material : materials) {
                    // Rewrites each material's display date from the ISO timestamp format to a
                    // month-name-and-year form; this changes the shared material objects, so
                    // repeated calls redo the same conversion.
                    String date = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMMM yyyy", material.getCreatedAt());
                    material.setDate(date);
                }
                // A new adapter replaces the old one on every filter change; the final false
                // argument is passed through unchanged.
                StudyMaterialCardStudentAdapter adapter = new StudyMaterialCardStudentAdapter(this, materials, clickListener, false);
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                // Replays the animated recycler view's layout animation for the new items.
                recyclerView.scheduleLayoutAnimation();
            } else {
                recyclerView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // On failure the grid is hidden the same way as for an empty list.
            recyclerView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }

    /**
     * Opens a full-screen, non-cancelable dialog with a zoomable image. When the material has an
     * attempt limit it counts one access after the dialog has stayed open for 18 seconds, and on
     * close it reports the viewing time in seconds if online.
     */
    private void showImagePreview(String imageLink, String materialID, int attempts) {
        try {
            long currentTime = System.currentTimeMillis();

            // Increments the locally stored access count for this material id; onClick compares
            // that count with the allowed attempts before opening the material again.
            Runnable saveReport = new Runnable() {
                @Override
                public void run() {
                    // Count this view as one access
                    Config.setMaterialAccess(Config.getMaterialAccess(materialID) + 1, materialID);
                }
            };

            Dialog dialog = new Dialog(Env.currentActivity, R.style.dialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the close button is the only way out and its cleanup always runs.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dialog has a window of its own, which the activity's FLAG_SECURE does not cover.
            if (Config.getScreenShotMode())
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            dialog.setContentView(R.layout.preview_image);

            ImageView imgExit = dialog.findViewById(R.id.btnIvClose);
            ImageView img = dialog.findViewById(R.id.iv_preview_image);
            // Pinch-to-zoom and panning are handled by the library touch handler on the image
            // view.
            img.setOnTouchListener(new ImageMatrixTouchHandler(Env.currentActivity));
            // The material link is a relative path appended to the fixed server base URL; the
            // loader uses the memory and disk caching set up in init.
            ImageLoader.getInstance().displayImage("https://api.learning-portal.example/" + imageLink, img, displayOptions);

            // Materials with attempts of 0 or less are unlimited and are never counted; for
            // limited ones, closing within 18,000 ms means the view is not counted at all.
            if (attempts > 0)
                handler.postDelayed(saveReport, 18000);

            imgExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing all callbacks cancels the pending access count if the 18 seconds
                    // have not passed yet.
                    handler.removeCallbacksAndMessages(null);
                    dialog.dismiss();

                    if (Util.hasInternet(getApplicationContext())) {
                        long finalTime = System.currentTimeMillis();
                        long timeDifference = finalTime - currentTime;
                        // Integer division drops the remainder: 45,900 ms open gives 45 seconds.
                        timeDifference = timeDifference / 1000;
                        // The report is skipped entirely without internet, so offline viewing time
                        // is not recorded.
                        Util.updateReport(Config.getUserType(), 2, timeDifference, materialID);
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown whenever the stored access count for a material has reached its allowed attempts; it
     * only informs and opens nothing.
     */
    private void showAccessLimitDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Limit Reached...");
        alert.setMessage("You are not allowed to Access this Material anymore as you have exceeded the number times it can be Accessed..");
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.show();
    }

    /**
     * Flips the material's saved flag and swaps the button icon to match. Calling it a second time
     * undoes the first call, which is how failed bookmark requests are rolled back.
     */
    private void toggleBookmarkIcon(Material material, View view) {
        try {
            material.setSaved(!material.getSaved());
            if (material.getSaved())
                ((AppCompatImageButton) view).setImageDrawable(getResources().getDrawable(R.drawable.ic_round_bookmark));
            else
                ((AppCompatImageButton) view).setImageDrawable(getResources().getDrawable(R.drawable.ic_round_unbookmark));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PDF links on Lollipop and later open in the in-app PDF viewer along with the material id and
     * attempt limit; every other link is handed to the system DownloadManager with a progress
     * dialog shown until a download-complete broadcast arrives.
     */
    private void openOrDownloadMaterial(Material material) {
        String url = "https://api.learning-portal.example/" + material.getLink();
        // The extension check is case-insensitive, so ".PDF" links also open in the viewer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && url.toLowerCase().endsWith(".pdf")) {
            Intent intent = new Intent(Env.currentActivity, ViewPdfTeacherActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("id", material.getId());
            intent.putExtra("attempt", material.getAttempts());
            startActivity(intent);
            Util.startAct(Env.currentActivity);
        } else {
            // API levels above 25 save into the app's external Documents directory; older ones
            // save into the public Downloads directory.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setTitle(material.getName());
                request.setDescription(getResources().getString(R.string.downloading));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // Hidden from the Downloads app list; the notification still shows progress and
                // completion.
                request.setVisibleInDownloadsUi(false);
                request.setDestinationInExternalFilesDir(Env.currentActivity, Environment.DIRECTORY_DOCUMENTS,
                        Uri.parse(url).getLastPathSegment());
                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                manager.enqueue(request);
            } else {
                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri downloadUri = Uri.parse(url);
                DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                request.setTitle(material.getName());
                request.setDescription(getResources().getString(R.string.downloading));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setVisibleInDownloadsUi(false);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadUri.getLastPathSegment());
                manager.enqueue(request);
            }

            // Dismisses the progress dialog on any download-complete broadcast; a new receiver is
            // registered on each non-PDF open.
            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Util.dismissProDialog();
                }
            }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            // The dialog is shown after enqueueing, so it stays up until the receiver above is
            // called.
            Util.showProMessageDialog(Env.currentActivity, getResources().getString(R.string.downloading));
        }
    }

    /**
     * Binds views, sets up the two-column grid and click handlers, reads the chapter from the
     * intent and shows all its materials. Everything else in the activity relies on the fields
     * assigned here.
     */
    private void init() {
        try {
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true).build();

            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            // Lets the adapters created later send their item clicks back to this activity.
            clickListener = this;
            // Created on the UI thread during onCreate, so delayed runnables posted to it run on
            // the main thread.
            handler = new Handler();
            // Reused by every offline download; downloadVideo reconfigures it each time.
            progressDialog = new ProgressDialog(Env.currentActivity);
            chipAll = findViewById(R.id.chipAll);
            chipVideo = findViewById(R.id.chipVideo);
            chipDocument = findViewById(R.id.chipDocument);
            chipPhoto = findViewById(R.id.chipPhoto);
            chipBookMark = findViewById(R.id.chipBookMark);
            chipOffline = findViewById(R.id.chipOffline);
            swipeRefresh = findViewById(R.id.swipeRefresh);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimary, R.color.colorAccent);
            recyclerView = findViewById(R.id.download_data_recycler_view);
            backButton = findViewById(R.id.imbBack);
            deleteButton = findViewById(R.id.imbDelete1);
            deleteButton.setVisibility(View.GONE);

            // Two columns with 20-pixel spacing, including the outer edges, since the last
            // decoration argument is true.
            GridLayoutManager layoutManager = new GridLayoutManager(Env.currentActivity, 2);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 20, true));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            Toolbar toolbar = findViewById(R.id.toolbar);
            TextView titleText = findViewById(R.id.titleText);
            titleText.setSelected(true);
            AppCompatImageButton ibChapterMenuBar = findViewById(R.id.ibChapterMenuBar);
            ibChapterMenuBar.setVisibility(View.GONE);
            noDataText = findViewById(R.id.txtNoData);

            // region : Click Events
            backButton.setOnClickListener(this);
            chipAll.setOnClickListener(this);
            chipVideo.setOnClickListener(this);
            chipDocument.setOnClickListener(this);
            chipPhoto.setOnClickListener(this);
            chipBookMark.setOnClickListener(this);
            chipOffline.setOnClickListener(this);
            //endregion

            // region : Enable Toolbar and Show Title
            toolbar.setTitle(getIntent().getStringExtra("batch_name"));
            chapter = (Category) getIntent().getSerializableExtra("chapter");

            // Without a chapter the grid stays empty and the no-data view keeps its layout state.
            if (chapter != null) {
                titleText.setText(chapter.getName());

                //Show Data
                showMaterials(chapter.getMaterials());
            }
            //endregion

            // region : Swipe to Refresh Data
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                // Refresh does not reload here; it closes the screen with RESULT_OK, so fresh data
                // depends on the activity that launched this one.
                public void onRefresh() {
                    swipeRefresh.setRefreshing(false);
                    setResult(RESULT_OK);
                    StudyMaterialDocumentsStudentActivity.this.finish();
                    Util.endAct(Env.currentActivity);
                }
            });
            //endregion
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the material's already toggled saved flag to the server with the stored JWT. On a 200
     * code it confirms with a snackbar and refreshes the bookmark list if that filter is active;
     * on any other code, an exception or a network failure it toggles the flag and icon back.
     */
    private void updateBookmark(final Material material, final View ibBookmark) {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<ResponceClass> call = apiInterface.UpdateBookmarkStudent(Config.getJwtToken(),
                material.getId(), material.getSaved());
        call.enqueue(new Callback<ResponceClass>() {
            @Override
            public void onResponse(Call<ResponceClass> call, final Response<ResponceClass> response) {
                Util.dismissProDialog();
                // Set on every response, successful or not, so leaving the screen afterwards
                // reports RESULT_OK.
                if (!hasBookmarkChanged)
                    hasBookmarkChanged = true;
                try {
                    // A body with code 200 is the only success case; a null body, which Retrofit
                    // gives for HTTP error statuses, takes the error branch.
                    if (response.body() != null && response.body().getCode() == 200) {
                        if (material.getSaved()) {
                            Util.showSuccessSnackBar(coordinatorLayout,
                                    getResources().getString(R.string.material_has_been_saved), Env.currentActivity);
                        } else
                            Util.showSuccessSnackBar(coordinatorLayout,
                                    getResources().getString(R.string.material_has_been_unsaved), Env.currentActivity);

                        // With the bookmark filter active, a just-unsaved material drops out of
                        // the list right away.
                        if (chipBookMark.isChecked())
                            showSavedMaterials();
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout,
                                getResources().getString(R.string.server_error), Env.currentActivity);
                        // Reverts the optimistic toggle made in onClick, so the flag and icon
                        // match what the server still holds.
                        toggleBookmarkIcon(material, ibBookmark);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.showErrorSnackBar(coordinatorLayout,
                            getResources().getString(R.string.server_error), Env.currentActivity);
                    toggleBookmarkIcon(material, ibBookmark);
                }

            }

            @Override
            public void onFailure(Call<ResponceClass> call, Throwable t) {
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout,
                        getResources().getString(R.string.server_error), Env.currentActivity);
                t.printStackTrace();
                // The same rollback as for an error response.
                toggleBookmarkIcon(material, ibBookmark);
            }
        });
    }

    /**
     * Colors the first chip with the primary color and white text and resets the other five to
     * white with grey text. Callers list the tapped chip first and the remaining five in any
     * order.
     */
    private void highlightChip(final Chip chip1, final Chip chip2, final Chip chip3,
                               final Chip chip4, final Chip chip5, final Chip chip6) {
        try {
            // Posted through runOnUiThread; when called from the main thread, as onClick is, it
            // runs immediately.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chip1.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                    chip1.setTextColor(getResources().getColor(R.color.white));

                    chip2.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    chip2.setTextColor(getResources().getColor(R.color.material_grey800));

                    chip3.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    chip3.setTextColor(getResources().getColor(R.color.material_grey800));

                    chip4.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    chip4.setTextColor(getResources().getColor(R.color.material_grey800));

                    chip5.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    chip5.setTextColor(getResources().getColor(R.color.material_grey800));

                    chip6.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    chip6.setTextColor(getResources().getColor(R.color.material_grey800));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the download progress dialog if it is showing; it has no caller in this file.
     */
    public void hideProgress() {
        try {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the return from the offline player started with request code 1.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "Result", Toast.LENGTH_SHORT).show();
            }

            // When the player comes back cancelled, the offline list is rebuilt so it matches the
            // files now in the cache directory.
            if (resultCode == RESULT_CANCELED) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        showOfflineMaterials();
                    }
                });
            }
        }
    }

    /**
     * After any bookmark response the screen closes with RESULT_OK and the shared-element
     * transition; otherwise the default back handling runs with no result set.
     */
    @Override
    public void onBackPressed() {
        if (hasBookmarkChanged) {
            setResult(RESULT_OK);
            supportFinishAfterTransition();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Single handler for every clickable view, chosen by view id: back, the six filter chips, and
     * the card root, bookmark and download buttons the adapter binds with this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.chipAll:
                offlineMode = false;
                // All resets offlineMode and shows the full chapter list unfiltered; this case
                // uses chapter without a null check.
                showMaterials(chapter.getMaterials());
                highlightChip(chipAll, chipVideo, chipDocument, chipPhoto, chipBookMark, chipOffline);
                break;
            case R.id.chipVideo:
                offlineMode = false;
                highlightChip(chipVideo, chipAll, chipDocument, chipPhoto, chipBookMark, chipOffline);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showVideos();
                    }
                });

                break;

            case R.id.chipOffline:
                // Only this chip turns offline mode on; each other chip and a bookmark tap turn it
                // off, so cached playback works only from this filtered list.
                offlineMode = true;
                highlightChip(chipOffline, chipBookMark, chipAll, chipVideo, chipDocument, chipPhoto);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showOfflineMaterials();
                    }
                });

                break;

            case R.id.chipDocument:
                offlineMode = false;
                highlightChip(chipDocument, chipAll, chipVideo, chipPhoto, chipBookMark, chipOffline);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDocuments();
                    }
                });

                break;
            case R.id.chipPhoto:
                offlineMode = false;
                highlightChip(chipPhoto, chipAll, chipVideo, chipDocument, chipBookMark, chipOffline);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPhotos();
                    }
                });

                break;
            case R.id.chipBookMark:
                offlineMode = false;
                highlightChip(chipBookMark, chipAll, chipVideo, chipDocument, chipPhoto, chipOffline);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSavedMaterials();
                    }
                });

                break;

            case R.id.ibBookMark:
                try {
                    offlineMode = false;
                    // The adapter stores the material on the bookmark button under the
                    // R.id.ibBookMark key.
                    final Material material = (Material) v.getTag(R.id.ibBookMark);
                    if (Util.hasInternet(Env.currentActivity)) {
                        // The icon and flag change before the request is sent, and updateBookmark
                        // reverts them if the server does not confirm.
                        toggleBookmarkIcon(material, v);

                        Util.showProDialog(Env.currentActivity);
                        updateBookmark(material, v);
                    } else {
                        Util.showNoInternetToast();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Opens a tapped card by type: 1 image, 5 Vimeo, 2 YouTube, 4 audio, and anything else
            // as a document. Materials with no link only get an error snackbar.
            case R.id.root:
                try {
                    final Material material = (Material) v.getTag(R.id.root);
                    if (material != null && !TextUtils.isEmpty(material.getLink())) {
                        if (material.getType() == 1) { // image
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // Attempts of 0 or less mean no limit. With a limit of 3, a
                                    // stored count of 3 shows the limit dialog while 2 opens the
                                    // material.
                                    if (material.getAttempts() > 0) {
                                        if (Config.getMaterialAccess(material.getId()) >= material.getAttempts()) {
                                            showAccessLimitDialog();
                                        } else {
                                            showImagePreview(material.getLink(), material.getId(), material.getAttempts());
                                        }
                                    } else {
                                        showImagePreview(material.getLink(), material.getId(), material.getAttempts());
                                    }
                                }
                            });
                        } else if (material.getType() == 5) { // vimeo video
                            // Vimeo, YouTube and audio viewers get the material id and attempt
                            // limit as extras; only the image preview in this class increments the
                            // count.
                            if (material.getAttempts() > 0) {

                                if (Config.getMaterialAccess(material.getId()) >= material.getAttempts()) {
                                    showAccessLimitDialog();
                                } else {
                                    Intent i = new Intent(Env.currentActivity, VimeoVideosActivity.class);
                                    i.putExtra("videoUrl", material.getLink());
                                    i.putExtra("id", material.getId());
                                    i.putExtra("attempts", material.getAttempts());
                                    startActivity(i);
                                    Util.startAct(Env.currentActivity);
                                }
                            } else {
                                Intent i = new Intent(Env.currentActivity, VimeoVideosActivity.class);
                                i.putExtra("videoUrl", material.getLink());
                                i.putExtra("id", material.getId());
                                i.putExtra("attempts", material.getAttempts());
                                startActivity(i);
                                Util.startAct(Env.currentActivity);
                            }
                        } else if (material.getType() == 2) { // youtube video
                            String vId = "";
                            // Same id rule as the offline filter, so the cached file name matches
                            // what downloadVideo wrote.
                            if (material.getLink().length() != 11) {
                                vId = Util.getYouTubeId(material.getLink());
                            } else {
                                vId = material.getLink();
                            }
                            // Cached playback is used only in offline mode; from any other filter
                            // a cached video is still streamed and still limited by attempts.
                            if (offlineMode && hasCachedFile("/" + vId + ".mp4")) {
                                Intent i = new Intent(Env.currentActivity, WatchOfflineVideoActivity.class);
                                i.putExtra("mId", material.getId());
                                // The path is built from the package name plus the cache folder
                                // and the same file name that downloadVideo uses.
                                i.putExtra("videoId", "/data/user/0/" + getPackageName() + "/cache/" + vId + ".mp4");
                                // Request code 1 is the one onActivityResult reacts to by
                                // reloading the offline list.
                                startActivityForResult(i, 1);
                                Util.startAct(Env.currentActivity);

                            } else {
                                if (material.getAttempts() > 0) {
                                    if (Config.getMaterialAccess(material.getId()) >= material.getAttempts()) {
                                        showAccessLimitDialog();
                                    } else {
                                        Intent i = new Intent(Env.currentActivity, WatchVideoActivity.class);
                                        // The raw link is passed, not the derived id, so the
                                        // player receives whatever form the material stores.
                                        i.putExtra("videoId", material.getLink());
                                        i.putExtra("id", material.getId());
                                        i.putExtra("attempts", material.getAttempts());
                                        startActivity(i);
                                        Util.startAct(Env.currentActivity);
                                    }
                                } else {
                                    Intent i = new Intent(Env.currentActivity, WatchVideoActivity.class);
                                    i.putExtra("videoId", material.getLink());
                                    i.putExtra("id", material.getId());
                                    i.putExtra("attempts", material.getAttempts());
                                    startActivity(i);
                                    Util.startAct(Env.currentActivity);
                                }
                            }

                        } else if (material.getType() == 4) { // audio
                            if (material.getAttempts() > 0) {
                                if (Config.getMaterialAccess(material.getId()) >= material.getAttempts()) {
                                    showAccessLimitDialog();
                                } else {
                                    Intent i = new Intent(Env.currentActivity, PlayAudioActivity.class);
                                    i.putExtra("audioId", material.getLink());
                                    i.putExtra("id", material.getId());
                                    i.putExtra("name", material.getName());
                                    i.putExtra("attempts", material.getAttempts());
                                    startActivity(i);
                                    Util.startAct(Env.currentActivity);
                                }
                            } else {
                                Intent i = new Intent(Env.currentActivity, PlayAudioActivity.class);
                                i.putExtra("audioId", material.getLink());
                                i.putExtra("id", material.getId());
                                i.putExtra("name", material.getName());
                                i.putExtra("attempts", material.getAttempts());
                                startActivity(i);
                                Util.startAct(Env.currentActivity);
                            }
                        } else { // document
                            if (material.getAttempts() > 0) {
                                if (Config.getMaterialAccess(material.getId()) >= material.getAttempts()) {
                                    showAccessLimitDialog();
                                } else {
                                    openOrDownloadMaterial(material);
                                }
                            } else {
                                openOrDownloadMaterial(material);
                            }
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, "Material link not found", Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ibdownload:
                // The download button's material is read with the key-less getTag, unlike the root
                // and bookmark buttons.
                final Material material = (Material) v.getTag();
                String vId = "";
                // A null allow-download flag is handled exactly like true, so only an explicit
                // false blocks saving.
                if (material.getAllowDl() != null) {
                    if (material.getAllowDl()) {
                        if (material.getLink().length() != 11) {
                            vId = Util.getYouTubeId(material.getLink());
                        } else {
                            vId = material.getLink();
                        }
                        // Asks for confirmation only when no cached file exists yet; otherwise a
                        // snackbar says the video is already saved.
                        if (!hasCachedFile("/" + vId + ".mp4")) {
                            final String finalVid = vId;
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            dialog.dismiss();
                                            // The progress dialog shown here stays up until a
                                            // stream extraction callback or onPostExecute
                                            // dismisses it.
                                            Util.showProDialog(Env.currentActivity);
                                            startOfflineDownload(material, finalVid);
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            dialog.dismiss();
                                            //No button clicked
                                            break;
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(Env.currentActivity);
                            builder.setMessage("Do you want to save this video offline?").setPositiveButton("Yes", dialogClickListener)
                                    .setNegativeButton("No", dialogClickListener).show();
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout,
                                    getResources().getString(R.string.save_in_offline), Env.currentActivity);
                        }

                    } else {
                        // An explicit false flag blocks the download before any id is derived.
                        Toast.makeText(this, "This video is not available to download...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Same flow as the allowed branch above, used when the flag is missing.
                    if (material.getLink().length() != 11) {
                        vId = Util.getYouTubeId(material.getLink());
                    } else {
                        vId = material.getLink();
                    }
                    if (!hasCachedFile("/" + vId + ".mp4")) {
                        final String finalVid = vId;
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        dialog.dismiss();
                                        Util.showProDialog(Env.currentActivity);
                                        startOfflineDownload(material, finalVid);
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        dialog.dismiss();
                                        //No button clicked
                                        break;
                                }
                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(Env.currentActivity);
                        builder.setMessage("Do you want to save this video offline?").setPositiveButton("Yes", dialogClickListener)
                                .setNegativeButton("No", dialogClickListener).show();
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout,
                                getResources().getString(R.string.save_in_offline), Env.currentActivity);
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * Applies the secure window flag before the layout is set, then runs init; runOnUiThread on
     * the main thread runs init at once, so the views are bound before onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When screenshot mode is on, FLAG_SECURE blocks screenshots and screen recording of this
        // window.
        if (Config.getScreenShotMode())
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_study_material_detail_student2);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    /**
     * Re-runs the Util checks on every resume, showing the permission-denied message for developer
     * options or an emulator and a settings dialog naming any app the check reports.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Util.isDeveloperOption())
            Util.showPermissionDenied();
        String name = Util.appInstalledOrNot();
        if (!TextUtils.isEmpty(name)) {
            Util.showOKSettingIntentDialog(name);
        }
        if (Util.isEmulatorDetect())
            Util.showPermissionDenied();
    }

    /**
     * Background task that extracts YouTube stream URLs for one video id and, in onPostExecute,
     * downloads the first stream labelled 360P. Extraction errors switch to extractYoutubeStreams
     * instead.
     */
    private class ExtractStreamsTask extends AsyncTask<String, String, List<AdaptiveVideoStream>> {
        @Override
        protected List<AdaptiveVideoStream> doInBackground(String... strings) {
            YoutubeJExtractor youtubeJExtractor = new YoutubeJExtractor();
            List<AdaptiveVideoStream> streams = new ArrayList<>();
            try {
                // An empty id skips extraction, so the task returns an empty list and
                // onPostExecute downloads nothing.
                if (!TextUtils.isEmpty(strings[0])) {
                    youtubeJExtractor.extract(strings[0], new JExtractorCallback() {
                        List<AdaptiveVideoStream> adaptiveVideoStreams = null;
                        List<MuxedStream> muxedStreams = null;

                        @Override
                        public void onSuccess(VideoPlayerConfig extractionResult) {
                            // Results are copied into the outer list, which onPostExecute receives
                            // only through doInBackground's return value, so streams added after
                            // that return are never seen.
                            Util.dismissProDialog();
                            if (extractionResult != null) {
                                adaptiveVideoStreams = extractionResult.getStreamingData().getAdaptiveVideoStreams();
                                muxedStreams = extractionResult.getStreamingData().getMuxedStreams();
                                // Prefer muxed (audio + video) streams when there are any
                                if (muxedStreams != null && muxedStreams.size() > 0) {
                                    // Adaptive streams are dropped whenever muxed ones exist, and
                                    // each muxed stream is wrapped as an adaptive stream with
                                    // empty or zero values for the fields it lacks.
                                    adaptiveVideoStreams.clear();
                                    for (MuxedStream muxedStream : muxedStreams) {
                                        AdaptiveVideoStream adaptiveStream = new AdaptiveVideoStream(muxedStream.getMimeType(), "", muxedStream.getBitrate(), muxedStream.getItag(),
                                                muxedStream.getUrl(), muxedStream.getAverageBitrate(), 0, 0, "", muxedStream.getQualityLabel(), muxedStream.getProjectionType());
                                        adaptiveVideoStreams.add(adaptiveStream);
                                    }
                                }
                            }
                            // Replaces the shared list's contents with the chosen streams.
                            streams.clear();
                            streams.addAll(adaptiveVideoStreams);
                        }

                        @Override
                        public void onError(Exception exception) {
                            // On an extractor or network error the dialog is shown again and the
                            // fallback extractor takes over, so the download may start from there
                            // instead of from onPostExecute.
                            exception.printStackTrace();
                            Util.dismissProDialog();
                            Util.showProDialog(Env.currentActivity);
                            extractYoutubeStreams(strings[0]);
                        }

                        @Override
                        public void onNetworkException(YoutubeRequestException networkException) {
                            networkException.printStackTrace();
                            Util.dismissProDialog();
                            Util.showProDialog(Env.currentActivity);
                            extractYoutubeStreams(strings[0]);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception thrown by extract itself also goes to the fallback extractor.
                Util.showProDialog(Env.currentActivity);
                extractYoutubeStreams(strings[0]);
            }
            // The list holds whatever the callback added by this point; an error path returns it
            // empty.
            return streams;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Dismisses the progress dialog and downloads only when a stream has a "360P" quality
         * label, compared case-insensitively.
         */
        @Override
        protected void onPostExecute(List<AdaptiveVideoStream> result) {
            Util.dismissProDialog();
            super.onPostExecute(result);
            // An empty list, such as after an error, does nothing here because the fallback path
            // handles that case.
            if (result.size() > 0) {
                String url = "";
                for (AdaptiveVideoStream stream : result) {
                    // The first matching stream wins; with no 360P label the URL stays empty and
                    // nothing is downloaded.
                    if (!TextUtils.isEmpty(stream.getQualityLabel()) && stream.getQualityLabel().equalsIgnoreCase("360P")) {
                        url = stream.getUrl();
                        break;
                    }
                }
                if (!TextUtils.isEmpty(url)) {
                    // selectedMaterial and the videoId field were set by startOfflineDownload
                    // before this task ran, and downloadVideo names the file from videoId.
                    downloadVideo(selectedMaterial, url);
                }
            }
        }
    }

}
