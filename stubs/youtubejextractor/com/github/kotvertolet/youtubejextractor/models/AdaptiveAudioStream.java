/*
 * Stand-in for the YoutubeJExtractor library (com.github.kotvertolet.youtubejextractor), which no
 * registry serves. YouTube can't be reached here, so it asks the app's backend (the base-URL
 * setting, GET videos/{id}/formats) for the streams of the videos it stores.
 */
package com.github.kotvertolet.youtubejextractor.models;

public class AdaptiveAudioStream extends StreamItem {
    public AdaptiveAudioStream(String mimeType, int iTag, String url) {
        super(mimeType, iTag, url);
    }
}
