/*
 * Stand-in for the YoutubeJExtractor library (com.github.kotvertolet.youtubejextractor), which no
 * registry serves. YouTube can't be reached here, so it asks the app's backend (the base-URL
 * setting, GET videos/{id}/formats) for the streams of the videos it stores.
 */
package com.github.kotvertolet.youtubejextractor.models.newModels;

import com.github.kotvertolet.youtubejextractor.models.AdaptiveAudioStream;
import com.github.kotvertolet.youtubejextractor.models.AdaptiveVideoStream;
import com.github.kotvertolet.youtubejextractor.models.youtube.playerResponse.MuxedStream;

import java.util.ArrayList;
import java.util.List;

public class StreamingData {
    private final List<AdaptiveVideoStream> adaptiveVideoStreams = new ArrayList<>();
    private final List<AdaptiveAudioStream> adaptiveAudioStreams = new ArrayList<>();
    private final List<MuxedStream> muxedStreams = new ArrayList<>();
    private final String dashManifestUrl;
    private final String hlsManifestUrl;

    public StreamingData(String dashManifestUrl, String hlsManifestUrl) {
        this.dashManifestUrl = dashManifestUrl;
        this.hlsManifestUrl = hlsManifestUrl;
    }

    public List<AdaptiveVideoStream> getAdaptiveVideoStreams() {
        return adaptiveVideoStreams;
    }

    public List<AdaptiveAudioStream> getAdaptiveAudioStreams() {
        return adaptiveAudioStreams;
    }

    public List<MuxedStream> getMuxedStreams() {
        return muxedStreams;
    }

    public String getDashManifestUrl() {
        return dashManifestUrl;
    }

    public String getHlsManifestUrl() {
        return hlsManifestUrl;
    }
}
