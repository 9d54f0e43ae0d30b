/*
 * Stand-in for PRDownloader (com.downloader), which no registry serves: downloads a URL to a file with
 * HttpURLConnection on a background thread; the listeners are called on the main thread.
 */
package com.downloader;

public class DownloadRequestBuilder {
    private final String url, dirPath, fileName;

    public DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest build() {
        return new DownloadRequest(url, dirPath, fileName);
    }
}
