/*
 * A read-only reply model whose private fields have no setters or constructor. Only a deserializer
 * that sets fields by name fills it, and callers then read the code and the format list through
 * the getters.
 */
package com.lorlavio.example.dao;

import java.util.List;

/* The server's stream formats of a YouTube video (getVideoFormat). */
public class VideoPlayData {
    private int code;
    /**
     * This is null when the reply has no formats key, so callers check it before iterating.
     */
    private List<FormatsBean> formats;

    public int getCode() {
        return code;
    }

    public List<FormatsBean> getFormats() {
        return formats;
    }

    public static class FormatsBean {
        private String container;
        /**
         * Kept as a String, so an itag is compared as text rather than as a number.
         */
        private String itag;
        private String qualityLabel;
        private String url;

        public String getContainer() {
            return container;
        }

        public String getItag() {
            return itag;
        }

        public String getQualityLabel() {
            return qualityLabel;
        }

        public String getUrl() {
            return url;
        }
    }
}
