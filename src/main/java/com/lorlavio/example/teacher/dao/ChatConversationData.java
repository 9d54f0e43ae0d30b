/*
 * Holds the result code and the conversation list of a teacher's conversation reply, exposed
 * through getters. Each conversation carries a group flag, a group name, a student with a name and
 * an image path, and its last message. select is the only field with a setter, so it is the only
 * field the app changes.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

/* The teacher's conversations in a batch: one-to-one chats with students, or groups. */
public class ChatConversationData {
    private int code;
    private List<ConversationsBean> conversations;

    public int getCode() {
        return code;
    }

    public List<ConversationsBean> getConversations() {
        return conversations;
    }

    public static class ConversationsBean {
        private String _id;
        private boolean group;
        private String group_name;
        /**
         * Gives a student's name and profile image path; its _id field has no getter.
         */
        private StudentIdBean student_id;
        private LastMessageBean last_message;
        /* Set on the device only: whether the row is ticked. */
        private boolean select;

        public String get_id() {
            return _id;
        }

        public boolean isGroup() {
            return group;
        }

        public String getGroup_name() {
            return group_name;
        }

        public StudentIdBean getStudent_id() {
            return student_id;
        }

        public LastMessageBean getLast_message() {
            return last_message;
        }

        public boolean isSelect() {
            return select;
        }

        /**
         * Ticking a row changes this object, so the tick lasts only as long as the list object
         * that holds it.
         */
        public void setSelect(boolean select) {
            this.select = select;
        }

        public static class StudentIdBean {
            private String _id;
            private String name;
            private String profileimage;

            public String getName() {
                return name;
            }

            public String getProfileimage() {
                return profileimage;
            }
        }

        /**
         * created_at is kept as a string, so any sorting or formatting by time is left to the
         * caller.
         */
        public static class LastMessageBean {
            private String message;
            private String from;
            private boolean read;
            private String created_at;

            public String getMessage() {
                return message;
            }

            public String getFrom() {
                return from;
            }

            public boolean isRead() {
                return read;
            }

            public String getCreated_at() {
                return created_at;
            }
        }
    }
}
