/*
 * Stand-in for PRDownloader (com.downloader), which no registry serves: downloads a URL to a file with
 * HttpURLConnection on a background thread; the listeners are called on the main thread.
 */
package com.downloader;

public class PRDownloaderConfig {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setDatabaseEnabled(boolean enabled) {
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig();
        }
    }
}
