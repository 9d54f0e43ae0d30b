/*
 * Stand-in for the youtube_extractor library (com.harshmandan.youtube_extractor), which no registry
 * serves. YouTube can't be reached here, so it asks the app's backend (the base-URL setting,
 * GET videos/{id}/formats) for the streams of the videos it stores.
 */
package com.harshmandan.youtube_extractor.Interfaces;

import com.harshmandan.youtube_extractor.Models.VideoStream;

import java.util.List;

public interface YoutubeExtractorCallback {
    void onError(String error);

    void onSuccess(List<VideoStream> streams);
}
