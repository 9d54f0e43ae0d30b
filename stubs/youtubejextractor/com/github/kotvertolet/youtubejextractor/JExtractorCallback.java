/*
 * Stand-in for the YoutubeJExtractor library (com.github.kotvertolet.youtubejextractor), which no
 * registry serves. YouTube can't be reached here, so it asks the app's backend (the base-URL
 * setting, GET videos/{id}/formats) for the streams of the videos it stores.
 */
package com.github.kotvertolet.youtubejextractor;

import com.github.kotvertolet.youtubejextractor.exception.YoutubeRequestException;
import com.github.kotvertolet.youtubejextractor.models.newModels.VideoPlayerConfig;

public interface JExtractorCallback {
    void onSuccess(VideoPlayerConfig videoPlayerConfig);

    void onNetworkException(YoutubeRequestException e);

    void onError(Exception e);
}
