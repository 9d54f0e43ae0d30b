/*
 * A reply holding an int code and a list of messages. Each message carries its text, a sender
 * marker, two nested sender beans, and two string time fields. Nothing here is parsed or set:
 * getters return what was filled in, and missing fields stay null.
 */
package com.lorlavio.example.student.dao;

import java.util.List;

/* One conversation's messages, oldest first, each with its sender and its day. */
public class ChatStudentData {
    private int code;
    private List<ChatsBean> chats;

    public int getCode() {
        return code;
    }

    public List<ChatsBean> getChats() {
        return chats;
    }

    public static class ChatsBean {
        private String message;
        /* "t" for a teacher, "s" for a student. */
        private String from;
        /**
         * Of the two sender beans, only this one carries an _id besides name and picture path.
         */
        private FromIdSBean from_id_s;
        /**
         * Holds only a name and picture path, so no sender id can be read from it.
         */
        private FromIdTBean from_id_t;
        /**
         * created_at and date are both raw strings; no date handling happens here.
         */
        private String created_at;
        private String date;

        public String getMessage() {
            return message;
        }

        public String getFrom() {
            return from;
        }

        public FromIdSBean getFrom_id_s() {
            return from_id_s;
        }

        public FromIdTBean getFrom_id_t() {
            return from_id_t;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getDate() {
            return date;
        }

        public static class FromIdSBean {
            private String _id;
            private String name;
            private String profileimage;

            public String get_id() {
                return _id;
            }

            public String getName() {
                return name;
            }

            public String getProfileimage() {
                return profileimage;
            }
        }

        public static class FromIdTBean {
            private String name;
            private String profileimage;

            public String getName() {
                return name;
            }

            public String getProfileimage() {
                return profileimage;
            }
        }
    }
}
