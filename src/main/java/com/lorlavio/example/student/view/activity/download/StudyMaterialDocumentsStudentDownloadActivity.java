/*
 * Lists a chapter's videos that are saved in the app cache as "<id>.mp4" files, and lets the
 * student open, bookmark, save or delete study materials from that list. onCreate calls init,
 * which reads the chapter passed in the intent and filters its materials through
 * loadDownloadedMaterials into a two-column grid. Every card and toolbar click comes back to
 * onClick, which dispatches by view id. Saving a video runs as a chain: a confirm dialog,
 * extractStreams on a background task, choice of the 360p stream in onPostExecute, then
 * startDownload, with progress and outcome reported through the DownloadFile.Listener callbacks.
 * The fields videoId and pendingMaterial carry the chosen video through that chain, so download
 * and clean-up use whatever id extractStreams last stored.
 */
package com.lorlavio.example.student.view.activity.download;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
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

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.github.kotvertolet.youtubejextractor.JExtractorCallback;
import com.github.kotvertolet.youtubejextractor.YoutubeJExtractor;
import com.github.kotvertolet.youtubejextractor.exception.YoutubeRequestException;
import com.github.kotvertolet.youtubejextractor.models.AdaptiveVideoStream;
import com.github.kotvertolet.youtubejextractor.models.newModels.VideoPlayerConfig;
import com.github.kotvertolet.youtubejextractor.models.youtube.playerResponse.MuxedStream;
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
import com.lorlavio.example.teacher.views.activity.batch.WatchOfflineVideoActivity;
import com.lorlavio.example.teacher.views.activity.batch.WatchVideoActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import droidninja.filepicker.utils.GridSpacingItemDecoration;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.remote.DownloadFileUrlConnectionImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click handler for its own buttons and for the adapter's cards, and as the listener
 * that the file downloader reports progress, success and failure to.
 */
public class StudyMaterialDocumentsStudentDownloadActivity extends BaseActivity implements DownloadFile.Listener {
    private AnimatedRecyclerView recyclerView;
    private AppCompatTextView noDataText;
    /**
     * Chapter taken from the "chapter" intent extra; its material list feeds both the grid and the
     * delete selection.
     */
    private Category chapter;
    private ImageButton backButton;
    private DisplayImageOptions imageOptions;
    private View.OnClickListener clickListener;
    private boolean bookmarkRequested = false;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Turns true once any bookmark request gets a server response; onBackPressed then returns
     * RESULT_OK so the caller can tell that bookmarks may have changed.
     */
    private boolean bookmarkChanged = false;
    private ProgressDialog progressDialog;
    /**
     * Id of the video being saved, set in extractStreams; downloadVideo and deleteDownloadingFile
     * both build the cache path "/<videoId>.mp4" from it, so starting a second save changes the
     * file that later callbacks of the first one touch.
     */
    private String videoId = "";
    private ImageView deleteButton;
    /**
     * Material whose streams are being extracted, held so onPostExecute can pass it on to
     * startDownload.
     */
    private Material pendingMaterial = null;
    protected DownloadFile.Listener listener;
    /**
     * Downloader stored by downloadVideo; its results arrive in onProgressUpdate, onSuccess and
     * both onFailure overloads.
     */
    protected DownloadFile downloadFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When Config's screenshot mode is on, FLAG_SECURE keeps this window out of screenshots
        // and screen recordings.
        if (Config.getScreenShotMode()){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_study_material_detail_student_downoad);
        // onCreate already runs on the main thread, so runOnUiThread runs init at once instead of
        // posting it for later.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });

    }


    private void init() {
        // Any failure during setup is only printed, leaving the screen with whatever views were
        // wired before it.
        try {
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true).build();
            recyclerView = findViewById(R.id.download_data_recycler_view);
            GridLayoutManager manager = new GridLayoutManager(Env.currentActivity, 2);
            recyclerView.setLayoutManager(manager);
            // The span count 2 given to the spacing decoration matches the layout manager's two
            // columns.
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 20, true));
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            // The adapter receives this listener, so card taps come back to onClick with the
            // material stored in the tapped view's tag.
            clickListener = this;
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            Toolbar toolbar = findViewById(R.id.toolbar);
            backButton = findViewById(R.id.imbBack);
            TextView titleText = findViewById(R.id.titleText);
            titleText.setSelected(true);
            AppCompatImageButton filterButton = findViewById(R.id.ibChapterMenuBar);
            filterButton.setVisibility(View.GONE);
            deleteButton = findViewById(R.id.imbDelete1);
            // One ProgressDialog is reused for every video save; showProgress, hideProgress and
            // onProgressUpdate act on it, apart from the progress dialogs Util shows.
            progressDialog = new ProgressDialog(Env.currentActivity);
            noDataText = findViewById(R.id.txtNoData);
            backButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            toolbar.setTitle(getIntent().getStringExtra("batch_name"));
            chapter = (Category) getIntent().getSerializableExtra("chapter");

            // Without a chapter extra nothing is loaded, and the grid and no-data text keep their
            // layout defaults.
            if (chapter != null) {
                titleText.setText(chapter.getName());
                loadDownloadedMaterials();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends the saved flag as it already stands, because onClick flips the flag and icon before
     * calling this; every failure path here calls toggleBookmark again to undo that. Example: a
     * saved material is tapped, becomes unsaved, the server answers with code 500, and
     * toggleBookmark marks it saved again.
     */
    private void updateBookmark(final Material material, final View view) {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<ResponceClass> call = apiInterface.UpdateBookmarkStudent(Config.getJwtToken(),
                material.getId(), material.getSaved());
        call.enqueue(new Callback<ResponceClass>() {
            @Override
            public void onFailure(Call<ResponceClass> call, Throwable t) {
                // The progress dialog opened by onClick is closed before the error snackbar and
                // the undo.
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                t.printStackTrace();
                toggleBookmark(material, view);
            }

            @SuppressLint("NewApi")
            @Override
            public void onResponse(Call<ResponceClass> call, Response<ResponceClass> response) {
               Util.dismissProDialog();
                // Set on any response, including a non-200 code, so leaving the screen reports a
                // possible change even when the server refused it.
                if (!bookmarkChanged) bookmarkChanged = true;
                try {
                    // Only a body with code 200 counts as success; the snackbar wording follows
                    // the flag that was sent.
                    if (response.body() != null && response.body().getCode() == 200) {
                        if (material.getSaved()) {
                            Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.material_has_been_saved), Env.currentActivity);
                        } else {
                            Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.material_has_been_unsaved), Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                        toggleBookmark(material, view);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                    toggleBookmark(material, view);
                }
            }
        });
    }

    /**
     * Shown after the downloader reports an Error; the dialog can't be cancelled, and its OK
     * button opens the system storage management screen through the MANAGE_STORAGE intent action.
     */
    private void showOutOfMemoryDialog() {
        final Intent intent = new Intent();
        intent.setAction("android.os.storage.action.MANAGE_STORAGE");
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Env.currentActivity);
            alertDialogBuilder.setTitle(Env.currentActivity.getResources().getString(R.string.exo_download_failed)+"!");
            String errorMessage = Env.currentActivity.getResources().getString(R.string.out_of_memory);

            alertDialogBuilder
                    .setMessage(errorMessage)
                    .setCancelable(false)
                    .setPositiveButton(Env.currentActivity.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            startActivity(intent);
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Removes the partial file of the current save after a failure; the name comes from the
     * videoId field, so the field must still hold the id of the download that failed.
     */
    private void deleteDownloadingFile() {
        try {
            File file = new File(Env.currentActivity.getCacheDir(), "/" + videoId + ".mp4");
            boolean fileDeleteStatus = false;

            // The delete is only tried when the file exists, so a logged false covers both a
            // missing file and a failed delete.
            if (file.exists()) fileDeleteStatus = file.delete();

            Log.e("Error", "Error While downloading data, delete downloading file status: " + fileDeleteStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a path relative to the cache directory, such as "/<id>.mp4", which File joins under
     * getCacheDir; any exception counts as not cached.
     */
    private boolean isVideoCached(String videoId) {
        try {
            return new File(Env.currentActivity.getCacheDir(), videoId).exists();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Ids arrive bare, as the delete dialog collects them, and get the "/" prefix and ".mp4"
     * suffix here. deleteStatus is reassigned for each file found, so the final toast follows the
     * last existing file: with A present and deleted and B missing, B gets a "File not found.."
     * toast and the run still ends with "Deleted Successfully".
     */
    private void deleteOfflineVideos(List<String> ids) {
        boolean deleteStatus = false;
        for (String id : ids) {
            String videoId = "/" + id + ".mp4";
            if (isVideoCached(videoId)) {
                File fileObj = new File(Env.currentActivity.getCacheDir(), videoId);
                deleteStatus = fileObj.delete();
            } else {
                Toast.makeText(StudyMaterialDocumentsStudentDownloadActivity.this, "File not found..", Toast.LENGTH_SHORT).show();
            }

        }
        if (deleteStatus) {
            Toast.makeText(StudyMaterialDocumentsStudentDownloadActivity.this, "Deleted Successfully", Toast.LENGTH_SHORT).show();
            // After a successful delete, finish plus Util.endAct close the screen, the same pair
            // the back button uses.
            finish();
            Util.endAct(Env.currentActivity);
        } else {
            Toast.makeText(StudyMaterialDocumentsStudentDownloadActivity.this, "Something went wrong..", Toast.LENGTH_SHORT).show();
        }
        // The progress dialog opened by the delete confirmation is closed on both outcomes.
        Util.dismissProDialog();

    }

    /**
     * Opens the horizontal progress dialog, then starts the download with this activity as its
     * listener; the Handler is created on the calling thread, which is the main thread when called
     * from onPostExecute.
     */
    private void startDownload(Material material, String url) {
        try {
            showProgress(getResources().getString(R.string.save_video));
            downloadVideo(new DownloadFileUrlConnectionImpl(Env.currentActivity,
                    new Handler(), this), url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the material and the id resolved in onClick for the later steps of the chain, then
     * runs the extraction off the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private void extractStreams(Material material, String videoId) {
        try {
            pendingMaterial = material;
            this.videoId = videoId;
            new StreamExtractTask().execute(videoId);
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    /**
     * Background step of the save chain: turns a video id into a list of streams, then on the main
     * thread picks one URL and hands it to startDownload.
     */
    private class StreamExtractTask extends AsyncTask<String, String, List<AdaptiveVideoStream>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<AdaptiveVideoStream> doInBackground(String... strings) {
            // The list returned is whatever onSuccess has copied into streams by the time extract
            // returns; if no callback has filled it, onPostExecute gets an empty list and nothing
            // is saved.
            YoutubeJExtractor extractor = new YoutubeJExtractor();
            List<AdaptiveVideoStream> streams = new ArrayList<>();
            try {
                // An empty id skips extraction, and the empty list is returned.
                if (!TextUtils.isEmpty(strings[0])) {
                    extractor.extract(strings[0], new JExtractorCallback() {
                        List<AdaptiveVideoStream> videoStreamList = null;
                        List<MuxedStream> muxedStreamList = null;


                        @Override
                        public void onSuccess(VideoPlayerConfig videoPlayerConfig) {
                            Util.dismissProDialog();
                            if (videoPlayerConfig != null) {
                                videoStreamList = videoPlayerConfig.getStreamingData().getAdaptiveVideoStreams();
                                muxedStreamList = videoPlayerConfig.getStreamingData().getMuxedStreams();
                                String title = "";

                                // Replace the adaptive streams with the muxed (audio + video) ones
                                if (muxedStreamList != null && muxedStreamList.size() > 0) {
                                    // When at least one muxed stream exists, only the muxed
                                    // streams reach the selection step; otherwise the adaptive
                                    // streams are kept as they came.
                                    videoStreamList.clear();
                                    for (MuxedStream stream : muxedStreamList) {
                                        AdaptiveVideoStream adaptiveStream = new AdaptiveVideoStream(stream.getMimeType(),
                                                "", stream.getBitrate(), stream.getItag(), stream.getUrl(),
                                                stream.getAverageBitrate(), 0, 0, title, stream.getQualityLabel(),
                                                stream.getProjectionType());
                                        videoStreamList.add(adaptiveStream);
                                    }
                                }
                            }
                            // Replaces the task's result list with the chosen streams.
                            streams.clear();
                            streams.addAll(videoStreamList);
                        }

                        // Both error callbacks close the dialog and show the same snackbar,
                        // leaving streams empty so onPostExecute does nothing.
                        @Override
                        public void onError(Exception exception) {
                            exception.printStackTrace();
                            Util.dismissProDialog();
                            Util.showErrorSnackBar(coordinatorLayout, "Video is not available.", Env.currentActivity);
                        }

                        @Override
                        public void onNetworkException(YoutubeRequestException networkException) {
                            networkException.printStackTrace();
                            Util.dismissProDialog();
                            Util.showErrorSnackBar(coordinatorLayout, "Video is not available.", Env.currentActivity);
                        }
                    });
                }
            } catch (Exception e) {
                // Exceptions thrown by extract itself are reported with the same message.
                e.printStackTrace();
                Util.showErrorSnackBar(coordinatorLayout, "Video is not available.", Env.currentActivity);
            }
            return streams;
        }

        @Override
        protected void onPostExecute(List<AdaptiveVideoStream> videoStreamList) {
            // Closes the dialog opened when the user confirmed the save.
            Util.dismissProDialog();
            super.onPostExecute(videoStreamList);
            // The first stream whose quality label equals "360p", ignoring case, wins: labels
            // 720p, 360p, 144p give the 360p URL. If no label matches, url stays null and no
            // download starts, with no message.
            if (videoStreamList.size() > 0) {
                String url = null;
                for (AdaptiveVideoStream stream : videoStreamList) {
                    if (!TextUtils.isEmpty(stream.getQualityLabel()) && stream.getQualityLabel().equalsIgnoreCase("360P")) {
                        url = stream.getUrl();
                        break;
                    }
                }
                if (!TextUtils.isEmpty(url))
                    startDownload(pendingMaterial, url);
            }
        }
    }

    /**
     * Builds the visible list from type 2 materials whose "/<id>.mp4" exists in the cache. A link
     * exactly 11 characters long is used as the id itself; any other length goes through
     * Util.getYouTubeId.
     */
    private void loadDownloadedMaterials() {
        try {
            List<Material> filterList = new ArrayList<>();
            // The inner catch ends the scan at the first material that fails but still shows those
            // collected before it.
            try {
                for (Material material : chapter.getMaterials()) {
                    String id = "";
                    int linkLength = material.getLink().length();
                    if (linkLength == 11) id = material.getLink();
                    else id = Util.getYouTubeId(material.getLink());

                    if (material.getType() == 2) {
                        if (isVideoCached("/" + id + ".mp4")) {
                            filterList.add(material);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            showMaterials(filterList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The destination is "<cacheDir>/<videoId>.mp4", the same name isVideoCached and
     * loadDownloadedMaterials look for, so a finished file appears in the grid once the list is
     * reloaded.
     */
    private void downloadVideo(DownloadFile downloadFile, String url) {
        this.downloadFile = downloadFile;
        downloadFile.download(url, new File(Env.currentActivity.getCacheDir(), "/" + videoId + ".mp4").getAbsolutePath());
    }

    /**
     * Before binding, each material's date is set from createdAt reformatted to month name and
     * year; a null or empty list shows the no-data text instead of the grid.
     */
    private void showMaterials(List<Material> materials) {
        try {
            if (materials != null && materials.size() > 0) {
                for (int pos = 0; pos < materials.size(); pos++) {
                    Material material = materials.get(pos);
                    String date = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                            "MMMM yyyy", material.getCreatedAt());
                    material.setDate(date);
                }
                StudyMaterialCardStudentAdapter adapter = new StudyMaterialCardStudentAdapter
                        (StudyMaterialDocumentsStudentDownloadActivity.this,
                                materials, clickListener, true);
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                // The layout animation plays again each time a new adapter is set.
                recyclerView.scheduleLayoutAnimation();
            } else {
                recyclerView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // A failure while formatting or binding falls back to the empty state.
            recyclerView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }

    /**
     * Full-screen, non-cancellable image viewer with pinch zoom; the link is appended to the API
     * base address, and viewing time is counted from when the dialog is built.
     */
    private void showImagePreview(String link, String materialId) {
        try {
            final long timeStart = System.currentTimeMillis();
            final Dialog dialog = new Dialog(Env.currentActivity, R.style.dialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Same screenshot block as the activity window, applied to the dialog's own window.
            if(Config.getScreenShotMode()){
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }

            dialog.setContentView(R.layout.preview_image);
            final ImageView closeButton = dialog.findViewById(R.id.btnIvClose);
            final ImageView image = dialog.findViewById(R.id.iv_preview_image);
            image.setOnTouchListener(new ImageMatrixTouchHandler(Env.currentActivity));
            ImageLoader.getInstance().displayImage("https://api2.classportal.example/" + link, image, imageOptions);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Viewing time is reported only when online, in whole seconds: a dialog closed
                    // 95,400 ms after it was built reports 95, because integer division drops the
                    // remainder.
                    if (Util.hasInternet(getApplicationContext())) {
                        long timeEnd = System.currentTimeMillis();
                        long timeTaken = (timeEnd - timeStart) / 1000;
                        Util.updateReport(Config.getUserType(), 2, timeTaken, materialId);
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Flips the saved flag and swaps the bookmark icon to match; onClick uses it for the instant
     * change and updateBookmark for the undo. If the view is not an AppCompatImageButton the cast
     * fails after the flag has flipped, so only the flag changes.
     */
    private void toggleBookmark(Material material, View view) {
        try {
            material.setSaved(!material.getSaved());
            if (material.getSaved()) {
                ((AppCompatImageButton) view).setImageDrawable(getResources().getDrawable(R.drawable.ic_round_bookmark));
            } else {
                ((AppCompatImageButton) view).setImageDrawable(getResources().getDrawable(R.drawable.ic_round_unbookmark));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens PDFs in the in-app viewer on Lollipop and later, judged by the lowercased URL ending
     * in ".pdf"; everything else goes to DownloadManager.
     */
    private void downloadMaterial(Material material) {
        String url = "https://api2.classportal.example/" + material.getLink();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && url.toLowerCase().endsWith(".pdf")) {
            Intent intent = new Intent(Env.currentActivity, ViewPdfTeacherActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("id", material.getId());
            intent.putExtra("attempt", material.getAttempts());
            startActivity(intent);
            Util.startAct(Env.currentActivity);
        } else {
            // Above N_MR1, that is from API 26 on, the file goes to the app's external Documents
            // folder; older versions save to the public Downloads folder, both under the URL's
            // last path segment as the file name.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setTitle(material.getName());
                request.setDescription(getResources().getString(R.string.downloading));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                request.setVisibleInDownloadsUi(false);
                request.setDestinationInExternalFilesDir(Env.currentActivity, Environment.DIRECTORY_DOCUMENTS, Uri.parse(url).getLastPathSegment());
                ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            } else {
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                final Uri uri = Uri.parse(url);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setTitle(material.getName());
                request.setDescription(getResources().getString(R.string.downloading));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                request.setVisibleInDownloadsUi(false);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
                downloadManager.enqueue(request);
            }
            // The message dialog shown below stays up until a download-complete broadcast reaches
            // this receiver.
            BroadcastReceiver onComplete = new BroadcastReceiver() {
                public void onReceive(Context ctxt, Intent intent) {
                    Util.dismissProDialog();

                }
            };
            registerReceiver(onComplete,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            Util.showProMessageDialog(Env.currentActivity, getResources().getString(R.string.downloading));
        }
    }

    /**
     * Dismisses only when showing, so it can be called after any download outcome.
     */
    public void hideProgress() {
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Request code 1 is the offline player started from onClick; a cancelled result reloads the
     * list so the grid matches the files now in the cache.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(StudyMaterialDocumentsStudentDownloadActivity.this, "Result", Toast.LENGTH_SHORT).show();
            }
            if (resultCode == RESULT_CANCELED) {
                loadDownloadedMaterials();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With bookmarks changed, the result is set before finishing so the caller sees RESULT_OK;
        // otherwise the default back handling runs.
        if (bookmarkChanged) {
            setResult(RESULT_OK);
            supportFinishAfterTransition();
        } else super.onBackPressed();
    }

    @Override
    public void onClick(final View v) {

        // Each branch reads its Material from the tapped view's tag, so the adapter must store it
        // under the matching key: R.id.ibBookMark, R.id.root, or the unkeyed tag for the download
        // button.
        switch (v.getId()) {
            case R.id.ibBookMark:
                try {
                    bookmarkRequested = false;
                    Material bookmarkMaterial = (Material) v.getTag(R.id.ibBookMark);
                    // Offline, nothing changes and only a toast shows; online, the icon flips
                    // before the request is sent.
                    if (Util.hasInternet(Env.currentActivity)) {
                        toggleBookmark(bookmarkMaterial, v);
                        Util.showProDialog(Env.currentActivity);
                        updateBookmark(bookmarkMaterial, v);
                    } else {
                        Util.showNoInternetToast();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.root:
                try {
                    final Material material = (Material) v.getTag(R.id.root);
                    // A material with no link only gets the "Material link not found" snackbar.
                    if (material != null && !TextUtils.isEmpty(material.getLink())) {
                        // The same view limit as on the chapter's material screen.
                        if (material.getAttempts() > 0 && Config.getMaterialAccess(material.getId()) >= material.getAttempts()) {
                            // An attempts value of 0 means no limit; with attempts 3 and an access
                            // count of 3 this dialog shows, and break leaves the switch without
                            // opening anything.
                            new AlertDialog.Builder(this).setTitle("Limit Reached...").setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage("You are not allowed to Access this Material anymore as you have exceeded the number times it can be Accessed..").show();
                            break;
                        }
                        // Type 1 opens the image preview, 2 a video player, 4 the audio player,
                        // and any other type goes to downloadMaterial.
                        if (material.getType() == 1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showImagePreview(material.getLink(), material.getId());
                                }
                            });
                        } else if (material.getType() == 2) {
                            String id = "";
                            int linkLength = material.getLink().length();
                            if (linkLength == 11) id = material.getLink();
                            else id = Util.getYouTubeId(material.getLink());

                            // A cached video plays from its file, started for result with request
                            // code 1, and the path passed is built from the package name and ends
                            // in the same "<id>.mp4" name; an uncached one opens the online player
                            // with the raw link.
                            if (isVideoCached("/" + id + ".mp4")) {
                                Intent intent = new Intent(Env.currentActivity, WatchOfflineVideoActivity.class);
                                intent.putExtra("mId", material.getId());
                                intent.putExtra("videoId", "/data/user/0/" + getPackageName() + "/cache/" + id +
                                        ".mp4");
                                startActivityForResult(intent, 1);
                                Util.startAct(Env.currentActivity);
                            } else {
                                Intent intent = new Intent(Env.currentActivity, WatchVideoActivity.class);
                                intent.putExtra("videoId", material.getLink());
                                intent.putExtra("id", material.getId());
                                intent.putExtra("attempts", material.getAttempts());
                                startActivity(intent);
                                Util.startAct(Env.currentActivity);
                            }

                        } else if (material.getType() == 4) {
                            Intent intent = new Intent(Env.currentActivity, PlayAudioActivity.class);
                            intent.putExtra("audioId", material.getLink());
                            intent.putExtra("id", material.getId());
                            intent.putExtra("name", material.getName());
                            intent.putExtra("attempts", material.getAttempts());
                            startActivity(intent);
                            Util.startAct(Env.currentActivity);
                        } else downloadMaterial(material);
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, "Material link not found", Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ibdownload:
                // Reads the material from the unkeyed tag, then resolves its id with the same
                // 11-character rule as the other branches.
                final Material downloadMaterial = (Material) v.getTag();
                String id = "";
                int linkLength = downloadMaterial.getLink().length();
                if (linkLength == 11) id = downloadMaterial.getLink();
                else id = Util.getYouTubeId(downloadMaterial.getLink());

                final String youtubeId = id;
                // An already saved video only gets a snackbar; otherwise a Yes/No dialog asks
                // first, and Yes opens the progress dialog before extractStreams starts the save
                // chain.
                if (isVideoCached("/" + id + ".mp4")) {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.save_in_offline), Env.currentActivity);
                } else {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    dialog.dismiss();
                                    Util.showProDialog(Env.currentActivity);
                                    extractStreams(downloadMaterial, youtubeId);
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(Env.currentActivity);
                    builder.setMessage("Do you want to save this video offline?").setPositiveButton("Yes", listener)
                            .setNegativeButton("No", listener).show();
                }
                break;

            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;

            case R.id.imbDelete1:
                DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();

                                List<String> deletedMaterialsId = new ArrayList<>();
                                int deletedMaterialsSize = 0;

                                // The selection comes from every material in the chapter, not only
                                // the cached ones shown, using isSelect; ids are collected bare,
                                // without prefix or suffix.
                                for (Material material : chapter.getMaterials()) {
                                    if (material.isSelect()) {
                                        String deletedMaterialId = "";
                                        int linkLength = material.getLink().length();

                                        if (linkLength == 11) deletedMaterialId = material.getLink();
                                        else deletedMaterialId = Util.getYouTubeId(material.getLink());

                                        deletedMaterialsId.add(deletedMaterialId);
                                        deletedMaterialsSize++;
                                    }
                                }

                                // With nothing selected, a snackbar asks for a selection; with a
                                // selection, deletion runs only when Util.hasInternet reports a
                                // connection, otherwise a no-internet toast shows.
                                if (deletedMaterialsSize > 0) {
                                    if (Util.hasInternet(Env.currentActivity)) {
                                        Util.showProDialog(Env.currentActivity);
                                        deleteOfflineVideos(deletedMaterialsId);
                                    } else
                                        Util.showToast(getResources().getString(R.string.no_internet));
                                } else {
                                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_select_atleast_one_material), Env.currentActivity);
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                };
                // This confirmation uses the platform AlertDialog builder, while the save prompt
                // uses the AppCompat one.
                android.app.AlertDialog.Builder deleteBuilder = new android.app.AlertDialog.Builder(Env.currentActivity);
                deleteBuilder.setMessage("Are you sure you want to delete?").setPositiveButton("Yes", deleteListener)
                        .setNegativeButton("No", deleteListener).show();
                break;
        }
    }

    /**
     * A download exception closes the progress dialog, removes the partial file and shows the
     * message.
     */
    @Override
    public void onFailure(Exception e) {
        Log.e("Offline Video", e.getMessage());
        hideProgress();
        deleteDownloadingFile();
        Util.showErrorSnackBar(coordinatorLayout, e.getMessage(), Env.currentActivity);
    }

    /**
     * An Error gets the same clean-up and also opens the storage dialog.
     */
    @Override
    public void onFailure(Error e) {
        Log.e("Offline Video", e.getMessage());
        hideProgress();
        deleteDownloadingFile();
        showOutOfMemoryDialog();
        Util.showErrorSnackBar(coordinatorLayout, e.getMessage(), Env.currentActivity);
    }

    /**
     * Example: progress 512 of total 2048 gives 25.0, set as 25 on the dialog's 0 to 100 scale.
     */
    @Override
    public void onProgressUpdate(long progress, long total) {
        double percent = calculatePercentage(progress, total);
        progressDialog.setProgress((int) percent);
    }

    /**
     * Computed in double: a total of 0 gives Infinity, or NaN when progress is also 0, which the
     * int cast in onProgressUpdate turns into Integer.MAX_VALUE or 0.
     */
    public double calculatePercentage(double obtained, double total) {
        return obtained * 100 / total;
    }

    /**
     * The file is already in the cache here; the grid itself is not reloaded at this point.
     */
    @Override
    public void onSuccess(String downloadId, String filePath) {
        hideProgress();
        Util.showToast("Your video is saved offline Successfully");
        Log.e("Offline Video", downloadId);
        Log.e("Offline Path", filePath);
    }

    /**
     * Sets up the shared dialog as a horizontal 0 to 100 bar; a dialog already showing is
     * dismissed before show, so the new message replaces the old one.
     */
    public void showProgress(String message) {
        try {
            progressDialog.setCancelable(true);
            progressDialog.setTitle(getResources().getString(R.string.Please_wait));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setMessage(message); // Setting Message
            if (progressDialog.isShowing()) progressDialog.dismiss();
            progressDialog.show(); // Display Progress Dialog


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every resume, not only on creation: developer options or an emulator lead to
     * Util.showPermissionDenied, and a non-empty message from Util.appInstalledOrNot is shown in a
     * settings dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Util.isDeveloperOption()) {
            Util.showPermissionDenied();
        }
        String resp = Util.appInstalledOrNot();
        if (!TextUtils.isEmpty(resp)) {
            Util.showOKSettingIntentDialog(resp);
        }
        if (Util.isEmulatorDetect()) {
            Util.showPermissionDenied();
        }
    }
}
