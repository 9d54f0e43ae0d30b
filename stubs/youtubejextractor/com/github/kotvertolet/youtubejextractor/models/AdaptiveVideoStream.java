/*
 * Stand-in for the YoutubeJExtractor library (com.github.kotvertolet.youtubejextractor), which no
 * registry serves. YouTube can't be reached here, so it asks the app's backend (the base-URL
 * setting, GET videos/{id}/formats) for the streams of the videos it stores.
 */
package com.github.kotvertolet.youtubejextractor.models;

public class AdaptiveVideoStream extends StreamItem {
    private final String qualityLabel;

    public AdaptiveVideoStream(String mimeType, String codec, int bitrate, int iTag, String url, int averageBitrate,
                               int width, int height, String title, String qualityLabel, String projectionType) {
        super(mimeType, iTag, url);
        this.qualityLabel = qualityLabel;
    }

    public String getQualityLabel() {
        return qualityLabel;
    }
}
