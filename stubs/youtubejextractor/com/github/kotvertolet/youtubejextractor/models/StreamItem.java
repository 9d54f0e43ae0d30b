/*
 * Stand-in for the YoutubeJExtractor library (com.github.kotvertolet.youtubejextractor), which no
 * registry serves. YouTube can't be reached here, so it asks the app's backend (the base-URL
 * setting, GET videos/{id}/formats) for the streams of the videos it stores.
 */
package com.github.kotvertolet.youtubejextractor.models;

public class StreamItem {
    protected final String mimeType;
    protected final int iTag;
    protected final String url;

    public StreamItem(String mimeType, int iTag, String url) {
        this.mimeType = mimeType;
        this.iTag = iTag;
        this.url = url;
    }

    public int getiTag() {
        return iTag;
    }

    public String getUrl() {
        return url;
    }

    /** The container, from the mime type ("video/mp4; codecs=..." gives "mp4"). */
    public String getExtension() {
        String type = mimeType == null ? "" : mimeType.split(";")[0];
        return type.substring(type.indexOf('/') + 1);
    }
}
