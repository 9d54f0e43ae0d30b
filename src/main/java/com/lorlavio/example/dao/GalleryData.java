/*
 * Wraps the gallery list reply: a numeric code beside a list of UploadsBean entries, each read
 * through plain getters.
 */
package com.lorlavio.example.dao;

import java.util.List;

/* The institute's gallery: photos (type 0, link is a server path) and video links (type 1). */
public class GalleryData {

    private int code;
    private List<UploadsBean> uploads;

    public int getCode() {
        return code;
    }

    public List<UploadsBean> getUploads() {
        return uploads;
    }

    public static class UploadsBean {

        private String _id;
        private int type;
        private String link;
        private String title;
        private String description;

        public String get_id() {
            return _id;
        }

        public int getType() {
            return type;
        }

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Title and description are the only settable fields, so an entry's text can be updated
         * locally while its id, type and link stay as received.
         */
        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
