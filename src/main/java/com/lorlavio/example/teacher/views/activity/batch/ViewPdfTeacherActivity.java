/*
 * Displays a PDF from a URL extra in a vertically paged viewer. If a file with the URL's file name
 * already exists in the app cache directory it is opened directly; otherwise a progress dialog is
 * shown while this activity, as DownloadFile.Listener, receives progress, success or failure
 * callbacks. Success and the cached path both end in showPdf, which builds the adapter, attaches
 * the pager to the root layout and keeps a page-number card updated. A positive attempt extra
 * schedules a delayed material-access increment on the shared handler, and onDestroy reports the
 * seconds since init when online.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.views.VerticalViewPager;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

import java.io.File;

public class ViewPdfTeacherActivity extends BaseActivity implements DownloadFile.Listener {
    private PDFPagerAdapter pdfAdapter;
    private VerticalViewPager pdfViewPager;
    private ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout rootLayout;
    private CardView indicatorCard;
    private TextView indicatorText;
    private FirebaseAnalytics analytics;
    private Handler handler;
    /**
     * True while the page card sits at its shown position; onPageSelected reads it so only the
     * first page change in a one-second window animates the card.
     */
    private boolean indicatorVisible = true;
    /**
     * Both default to empty when the extra is missing; an empty url stops init at an error
     * snackbar.
     */
    private String url = "", id = "";
    /**
     * Only a value above zero turns on the delayed access increment in init.
     */
    private int attempt = 0;
    /**
     * Stays -1 until init sets it to the current wall-clock time; onDestroy subtracts it to get
     * the viewing time.
     */
    private long startTime = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings and blanks it in
        // the recent-apps view.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_view_pdf);
        url = getIntent().hasExtra("url") ? getIntent().getStringExtra("url") : "";
        id = getIntent().hasExtra("id") ? getIntent().getStringExtra("id") : "";
        attempt = getIntent().hasExtra("attempt") ? getIntent().getIntExtra("attempt", 0) : 0;
        runOnUiThread(this::init);
    }

    /**
     * Builds an uncancelable alert on Env.currentActivity whose OK button dismisses it and then
     * opens the system manage-storage screen through ACTION_MANAGE_STORAGE; any failure while
     * building or showing the dialog is only logged.
     */
    private void showStorageSettingsDialog() {
        Intent intent = new Intent();
        intent.setAction(StorageManager.ACTION_MANAGE_STORAGE);
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(Env.currentActivity);
            builder.setTitle(Env.currentActivity.getResources().getString(R.string.exo_download_failed) + "!");
            builder.setMessage(Env.currentActivity.getResources().getString(R.string.out_of_memory))
                    .setCancelable(false)
                    .setPositiveButton(Env.currentActivity.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startActivity(intent);

                        }

                    });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        try {
            // The handler is created here, so onBackPressed and onClick rely on init having
            // reached this line.
            handler = new Handler();
            startTime = System.currentTimeMillis();
            analytics = FirebaseAnalytics.getInstance(this);
            // Created before any download starts, since showProgress, hideProgress and
            // onProgressUpdate all use this dialog.
            progressDialog = new ProgressDialog(Env.currentActivity);
            ImageView ivBack = findViewById(R.id.ic_back);
            rootLayout = findViewById(R.id.llRoot);
            indicatorCard = findViewById(R.id.indicatorCard);
            indicatorText = findViewById(R.id.indicatorText);
            showIndicator();
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            // The activity itself is the click listener; onClick matches the back icon by its id.
            ivBack.setOnClickListener(this);

            if (!TextUtils.isEmpty(url)) {
                // A file already in the cache directory under the URL's file name is opened at
                // once, without the progress dialog.
                if (!isFileCached(url)) {
                    showProgress(getResources().getString(R.string.Opening_File));
                    // The three-argument pager is given this activity as its
                    // DownloadFile.Listener, so onProgressUpdate, onSuccess and the two onFailure
                    // overloads receive its results.
                    pdfViewPager = new VerticalViewPager(Env.currentActivity, url, this);
                } else {
                    showPdf(url);
                }
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Url_not_supported), Env.currentActivity);
            }

            analytics.setCurrentScreen(this, "Teacher Material Pdf", null);
            // The access count for id goes up by one only if the screen is still open after 16
            // seconds, because onBackPressed and the back icon clear the handler's pending
            // callbacks.
            if (attempt > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Config.setMaterialAccess(Config.getMaterialAccess(id) + 1, id);
                    }
                }, 1000 * 16);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the cache file named after the URL, so a partial download is not later taken as
     * cached by isFileCached, which checks only that the file exists; the log line records whether
     * a delete happened.
     */
    private void deleteIncompleteDownload() {
        try {
            File pdfFile = new File(Env.currentActivity.getCacheDir(), FileUtil.extractFileNameFromURL(url));
            Log.e("Error", "Error While downloading data, delete downloading file status: " + (pdfFile.exists() ? pdfFile.delete() : false));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for the file name extracted from the URL in the cache directory; any exception while
     * resolving it counts as not cached.
     */
    private boolean isFileCached(String url) {
        try {
            File pdfFile = new File(Env.currentActivity.getCacheDir(), FileUtil.extractFileNameFromURL(url));
            return pdfFile.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Animates translationY to an absolute -100 while hideIndicator animates to +100, so repeated
     * calls move between two fixed positions instead of adding offsets.
     */
    private void showIndicator() {
        indicatorVisible = true;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(indicatorCard, "translationY", -100);
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }

    private void showPdf(String url) {
        try {
            hideProgress();
            // The adapter receives only the file name, the same one isFileCached looks for in the
            // cache directory.
            pdfAdapter = new PDFPagerAdapter(Env.currentActivity, FileUtil.extractFileNameFromURL(url), getWindow());
            // After a download the pager built in init is reused; on the cached path none exists
            // yet, so the one-argument pager is created here.
            if (pdfViewPager == null) {
                pdfViewPager = new VerticalViewPager(this);
            }
            pdfViewPager.setAdapter(pdfAdapter);
            // Captured once for the label; in a 12-page file the third page reads 3/12.
            final int pageCount = pdfAdapter.getCount();

            pdfViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // On the first change the card is hidden and re-shown one second later;
                    // changes inside that second only update the text, because indicatorVisible
                    // stays false until showIndicator runs.
                    if (indicatorVisible) {
                        hideIndicator();
                        // This is a new Handler rather than the field, so clearing the field's
                        // callbacks on exit does not remove this re-show.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showIndicator();
                            }
                        }, 1000);
                    }
                    // position is zero-based; the first page reads "1/pageCount".
                    indicatorText.setText((position + 1) + "/" + pageCount);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The pager is added only here, after its adapter is set, at full width and content
            // height.
            rootLayout.addView(pdfViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    private void hideIndicator() {
        indicatorVisible = false;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(indicatorCard, "translationY", 100);
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }

    /**
     * Dismisses only a dialog that is showing; if progressDialog is still null the exception is
     * caught and logged.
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

    @Override
    public void onBackPressed() {
        handler.removeCallbacksAndMessages(null);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // This local holds the clicked view's id and hides the material id field inside this
        // method.
        int id = view.getId();
        if (id == R.id.ic_back) {
            // Leaving by the back icon, as by the back key, counts no access before 16 seconds.
            handler.removeCallbacksAndMessages(null);
            finish();
            Util.endAct(Env.currentActivity);
        }
    }

    @Override
    protected void onDestroy() {
        // Viewing time is reported only with a connection; the millisecond difference is divided
        // by 1000 with truncation, so 125400 ms is sent as 125.
        if (Util.hasInternet(getApplicationContext())) {
            long endTime = System.currentTimeMillis();
            long diff = endTime - startTime;
            Util.updateReport(Config.getUserType(), 2, diff / 1000, id);
        }
        super.onDestroy();
        // The adapter exists only once showPdf has run, so it is closed only in that case.
        if (pdfAdapter != null) {
            pdfAdapter.close();
        }
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        hideProgress();
        deleteIncompleteDownload();
        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Url_not_supported), Env.currentActivity);
    }

    @Override
    public void onFailure(Error exception) {
        exception.printStackTrace();
        hideProgress();
        deleteIncompleteDownload();
        showStorageSettingsDialog();
        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Device_is_out_of_memory), Env.currentActivity);
    }

    @Override
    public void onProgressUpdate(long progress, long total) {
        // For 512 of 2048 bytes this gives 25.0, set as 25 on the 0 to 100 bar; with a total of 0
        // the double division yields NaN or Infinity instead of throwing.
        double percent = calculatePercentage(progress, total);
        progressDialog.setProgress((int) percent);
    }

    public double calculatePercentage(double obtained, double total) {
        return obtained * 100 / total;
    }

    @Override
    public void onSuccess(String url, String destinationPath) {
        showPdf(url);
    }

    /**
     * Sets up a cancelable horizontal bar with a maximum of 100 to match calculatePercentage, and
     * dismisses an already visible dialog before showing it again.
     */
    public void showProgress(String message) {
        try {
            progressDialog.setCancelable(true);
            progressDialog.setTitle(getResources().getString(R.string.Please_wait));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setMessage(message);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the checks repeat after the user returns from settings; each
        // check that matches leads to a Util dialog call.
        if (Util.isDeveloperOption()) {
            Util.showPermissionDenied();
        }
        String blockedAppMessage = Util.appInstalledOrNot();
        if (!TextUtils.isEmpty(blockedAppMessage)) {
            Util.showOKSettingIntentDialog(blockedAppMessage);
        }

        if (Util.isEmulatorDetect()) {
            Util.showPermissionDenied();
        }
    }
}
