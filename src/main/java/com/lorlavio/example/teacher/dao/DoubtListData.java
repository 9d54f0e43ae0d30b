/*
 * Holds a batch's doubts behind a result code. Each doubt carries a title, text, image strings,
 * the asking student, a closed flag, its creation time and its replies. StudentIdBean and
 * RepliesBean sit directly in DoubtListData, not inside DoubtsBean.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

/* The doubts asked in a batch, newest first, each with its replies and whether it is closed. */
public class DoubtListData {
    private int code;
    private List<DoubtsBean> doubts;

    public int getCode() {
        return code;
    }

    public List<DoubtsBean> getDoubts() {
        return doubts;
    }

    public static class DoubtsBean {
        private String _id;
        private String title;
        private String description;
        /**
         * Images are kept as plain strings, as are the images of replies.
         */
        private List<String> images;
        private StudentIdBean student_id;
        private boolean closed;
        private String created_at;
        private List<RepliesBean> replies;

        public String get_id() {
            return _id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public List<String> getImages() {
            return images;
        }

        public StudentIdBean getStudent_id() {
            return student_id;
        }

        public boolean isClosed() {
            return closed;
        }

        public String getCreated_at() {
            return created_at;
        }

        public List<RepliesBean> getReplies() {
            return replies;
        }
    }

    /**
     * Only the student's name is readable; _id has no getter.
     */
    public static class StudentIdBean {
        private String _id;
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * A reply exposes its text, its author's name and its image strings through getters.
     */
    public static class RepliesBean {
        private String message;
        /* "t" for a teacher, "s" for a student. */
        private String from;
        private String name;
        private List<String> images;
        private String created_at;

        public String getMessage() {
            return message;
        }

        public String getName() {
            return name;
        }

        public List<String> getImages() {
            return images;
        }
    }
}
