/*
 * Stand-in for the YoutubeJExtractor library (com.github.kotvertolet.youtubejextractor), which no
 * registry serves. YouTube can't be reached here, so it asks the app's backend (the base-URL
 * setting, GET videos/{id}/formats) for the streams of the videos it stores.
 */
package com.github.kotvertolet.youtubejextractor.exception;

public class YoutubeRequestException extends Exception {
    public YoutubeRequestException(String message) {
        super(message);
    }
}
