/*
 * Stand-in for PRDownloader (com.downloader), which no registry serves: downloads a URL to a file with
 * HttpURLConnection on a background thread; the listeners are called on the main thread.
 */
package com.downloader;

import android.os.Handler;
import android.os.Looper;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs one download on its own thread, registered in PRDownloader.running under a new id until it
 * ends, and posts start, progress, completion, cancel and error to the main thread; cancel() stops
 * the copy loop at the next read, deletes the partial file and calls the cancel listener.
 */
public class DownloadRequest {
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private final String url, dirPath, fileName;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener startListener;
    private OnProgressListener progressListener;
    private OnCancelListener cancelListener;
    private volatile boolean cancelled;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        startListener = listener;
        return this;
    }

    /** Downloads here are never paused, so this listener is kept but not called. */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public void cancel() {
        cancelled = true;
    }

    public int start(OnDownloadListener listener) {
        int id = nextId.getAndIncrement();
        PRDownloader.running.put(id, this);
        new Thread(() -> {
            File file = new File(dirPath, fileName);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() / 100 != 2) {
                    // As in the library, a server's error answer carries no connection exception.
                    main.post(() -> listener.onError(new Error(null)));
                    return;
                }
                long total = connection.getContentLengthLong();
                if (startListener != null)
                    main.post(startListener::onStartOrResume);
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    while (!cancelled && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        Progress progress = new Progress(done, total > 0 ? total : done);
                        if (progressListener != null)
                            main.post(() -> progressListener.onProgress(progress));
                    }
                }
                if (cancelled) {
                    file.delete();
                    if (cancelListener != null)
                        main.post(cancelListener::onCancel);
                } else {
                    main.post(listener::onDownloadComplete);
                }
            } catch (IOException e) {
                main.post(() -> listener.onError(new Error(e)));
            } finally {
                PRDownloader.running.remove(id);
            }
        }).start();
        return id;
    }
}
