/*
 * Stand-in for the YoutubeJExtractor library (com.github.kotvertolet.youtubejextractor), which no
 * registry serves. YouTube can't be reached here, so it asks the app's backend (the base-URL
 * setting, GET videos/{id}/formats) for the streams of the videos it stores.
 */
package com.github.kotvertolet.youtubejextractor.models.newModels;

public class VideoDetails {
    private final boolean liveContent;

    public VideoDetails(boolean liveContent) {
        this.liveContent = liveContent;
    }

    public boolean isLiveContent() {
        return liveContent;
    }
}
