package com.lorlavio.example.ytextractor.model;

/* A subtitle track of a video (the backend stores none, so the list is empty). */
public class YTSubtitles {
}
