/*
 * Shows a teacher the result of one test as server-rendered HTML in a WebView. onCreate reads the
 * result id from the intent and runs init to configure the WebView. If the id is non-empty, it
 * then calls fetchTestResult, which requests the result through Retrofit and hands the response
 * body to showResultHtml. A progress dialog covers both the request and the page load:
 * fetchTestResult opens it, and onPageFinished or the error paths close it. The window is marked
 * secure, and the lifecycle callbacks pass pause, resume and destroy on to the WebView.
 */
package com.lorlavio.example.teacher.views.activity.test;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.dao.TestListStudentData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestWebResultActivity extends BaseActivity {
    private WebView webView;
    private TestListStudentData.TestsBean test = null;
    /**
     * An empty string means no result id came in the intent, and onCreate then skips the fetch.
     */
    private String resultId = "";
    private CoordinatorLayout coordinatorLayout;
    private FirebaseAnalytics firebaseAnalytics;

    /*API*/
    private void fetchTestResult(String result_id) {
        // Without connectivity only a toast is shown and no dialog is opened, so nothing needs
        // dismissing.
        if (Util.hasInternet(Env.currentActivity)) {
            Util.showProDialog(Env.currentActivity);
            // On Android, Retrofit delivers onResponse and onFailure on the main thread, so these
            // callbacks can touch views directly; the JWT token is sent with the request.
            APIClient.getClient().create(APIInterface.class).testResult(Config.getJwtToken(), result_id).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            // The dialog stays open here, because loading the HTML fires
                            // onPageStarted and then onPageFinished, which dismisses it; string()
                            // reads the whole body and can throw IOException.
                            showResultHtml(response.body().string());

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Util.dismissProDialog();
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e("FILE", "error");
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    Util.dismissProDialog();
                }
            });
        } else {
            Util.showToast(getResources().getString(R.string.no_internet));
        }
    }

    private void showResultHtml(String html) {
        try {
            // With a null base URL the page is loaded as about:blank, so relative URLs in the
            // markup have no server to resolve against.
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            webView = findViewById(R.id.webview);
            webView.setWebChromeClient(new WebChromeClient());
            WebSettings webSettings = webView.getSettings();
            // JavaScript and DOM storage let the result page run its scripts, and the wide
            // viewport with SINGLE_COLUMN layout fits the content to the screen width.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            WebAppResultInterface appInterface = new WebAppResultInterface(Env.currentActivity, TestWebResultActivity.this);
            // Exposes appInterface to page scripts as the global object Android, so the result
            // page can call back into the app.
            webView.addJavascriptInterface(appInterface, "Android");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    Log.e("URL", url);
                    return false;
                }

                @TargetApi(Build.VERSION_CODES.N)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Returning false lets the WebView load the requested URL itself instead of
                    // handing it to another app.
                    return false;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    Log.e("URL", url);
                    // Reopens the progress dialog for each navigation, and onPageFinished closes
                    // it again.
                    Util.showProMessageDialog(Env.currentActivity, "Loading Result...");
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.e("URL", url);
                    Util.dismissProDialog();
                }
            });
            firebaseAnalytics.setCurrentScreen(this, "Teacher Test Result", null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onBackPressed() {
        // The result code has to be set before super.onBackPressed finishes the activity, or the
        // caller would not receive 105.
        setResult(105);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultId = getIntent().hasExtra("resultId") ? getIntent().getStringExtra("resultId") : "";
        setContentView(R.layout.activity_test_web_student);
        // FLAG_SECURE blocks screenshots and keeps the window content out of screen recordings and
        // the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // onCreate already runs on the UI thread, so runOnUiThread runs init at once, and the
        // WebView is configured before fetchTestResult starts the request.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
        if (!TextUtils.isEmpty(resultId)) {
            fetchTestResult(resultId);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources once the activity is torn down, so webView must not be
        // used after this.
        webView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Suspends the WebView's processing while the activity is hidden, and onResume resumes it.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
}
