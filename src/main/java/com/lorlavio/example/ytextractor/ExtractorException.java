package com.lorlavio.example.ytextractor;

/* Stream extraction failed (no such video, or the backend could not be reached). */
public class ExtractorException extends Exception {
    public ExtractorException(String message) {
        super(message);
    }
}
