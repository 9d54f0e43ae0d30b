/*
 * Stand-in for PRDownloader (com.downloader), which no registry serves: downloads a URL to a file with
 * HttpURLConnection on a background thread; the listeners are called on the main thread.
 */
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
