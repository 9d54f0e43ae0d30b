/*
 * Stand-in for the youtube_extractor library (com.harshmandan.youtube_extractor), which no registry
 * serves. YouTube can't be reached here, so it asks the app's backend (the base-URL setting,
 * GET videos/{id}/formats) for the streams of the videos it stores.
 */
package com.harshmandan.youtube_extractor.Models;

public class VideoStream {
    private final String url;
    private final String qualityLabel;
    private final int iTag;

    public VideoStream(String url, String qualityLabel, int iTag) {
        this.url = url;
        this.qualityLabel = qualityLabel;
        this.iTag = iTag;
    }

    public String getUrl() {
        return url;
    }

    public String getQualityLabel() {
        return qualityLabel;
    }

    public int getiTag() {
        return iTag;
    }
}
