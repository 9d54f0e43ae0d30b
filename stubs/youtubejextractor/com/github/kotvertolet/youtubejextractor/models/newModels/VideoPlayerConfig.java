/*
 * Stand-in for the YoutubeJExtractor library (com.github.kotvertolet.youtubejextractor), which no
 * registry serves. YouTube can't be reached here, so it asks the app's backend (the base-URL
 * setting, GET videos/{id}/formats) for the streams of the videos it stores.
 */
package com.github.kotvertolet.youtubejextractor.models.newModels;

public class VideoPlayerConfig {
    private final StreamingData streamingData;
    private final VideoDetails videoDetails;

    public VideoPlayerConfig(StreamingData streamingData, VideoDetails videoDetails) {
        this.streamingData = streamingData;
        this.videoDetails = videoDetails;
    }

    public StreamingData getStreamingData() {
        return streamingData;
    }

    public VideoDetails getVideoDetails() {
        return videoDetails;
    }
}
