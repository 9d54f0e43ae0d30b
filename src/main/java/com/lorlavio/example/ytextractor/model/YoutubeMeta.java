package com.lorlavio.example.ytextractor.model;

/* Details of an extracted video; the callers read none of them. */
public class YoutubeMeta {
}
