/*
 * Stand-in for PRDownloader (com.downloader), which no registry serves: downloads a URL to a file with
 * HttpURLConnection on a background thread; the listeners are called on the main thread.
 */
package com.downloader;

import android.content.Context;


import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PRDownloader {

    static final Map<Integer, DownloadRequest> running = new ConcurrentHashMap<>();

    /** Nothing to set up here: downloads are not kept in a database between runs. */
    public static void initialize(Context context, PRDownloaderConfig config) {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static void cancel(int downloadId) {
        DownloadRequest request = running.remove(downloadId);
        if (request != null)
            request.cancel();
    }
}
