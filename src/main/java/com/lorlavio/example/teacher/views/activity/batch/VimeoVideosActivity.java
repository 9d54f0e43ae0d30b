/*
 * Plays a Vimeo video full screen in a WebView by taking the last path segment of the videoUrl
 * extra as the video id and loading the Vimeo player page with autoplay on. A progress bar stays
 * until the page reports full progress. A positive attempts extra schedules an 18-second delayed
 * material-access increment, which the back key cancels by clearing the handler.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;

public class VimeoVideosActivity extends AppCompatActivity {
    private WebView webView;
    private ProgressBar progressBar;
    String id = "";
    private Handler handler;

    @Override
    public void onBackPressed() {
        handler.removeCallbacksAndMessages(null);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title request comes before setContentView, which requestWindowFeature needs in
        // order to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_vimeo_videos);

        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progressBar);
        handler = new Handler();
        id = getIntent().getStringExtra("id");
        // The key read here is attempts, not attempt as in the PDF screen.
        int attempts = getIntent().hasExtra("attempts") ? getIntent().getIntExtra("attempts", 0) : 0;
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webView.setBackgroundColor(Color.BLACK);

        // Get the video URL from the intent
        String videoUrl = getIntent().getStringExtra("videoUrl");
        String vimeoVideoId = videoUrl.substring(videoUrl.lastIndexOf("/") + 1, videoUrl.length());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Load the Vimeo video URL
        webView.loadUrl("https://player.vimeo.com/video/" + vimeoVideoId + "?autoplay=1");

        if (attempts > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Config.setMaterialAccess(Config.getMaterialAccess(id) + 1, id);
                }
            }, 1000 * 18);
        }
    }
}
