/*
 * Immutable holder for one stream entry that the extractor builds from a backend format object,
 * exposing its four values through getters.
 */
package com.lorlavio.example.ytextractor.model;

/* One stream of a video: its itag, mime type, quality label and address. */
public class YTMedia {
    private final int itag;
    private final String mimeType;
    /**
     * May be null when the backend format had no quality label, so callers check before using it.
     */
    private final String qualityLabel;
    private final String url;

    public YTMedia(int itag, String mimeType, String qualityLabel, String url) {
        this.itag = itag;
        this.mimeType = mimeType;
        this.qualityLabel = qualityLabel;
        this.url = url;
    }

    public int getItag() {
        return itag;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getQualityLabel() {
        return qualityLabel;
    }

    public String getUrl() {
        return url;
    }
}
