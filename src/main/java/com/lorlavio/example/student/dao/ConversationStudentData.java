/*
 * A reply of conversations. Each conversation has an _id, a group flag with a group name, teacher
 * details and its last message. StartNewChatStudentData reuses ConversationsBean, so both replies
 * fill the same rows. select has the bean's only setter and starts false.
 */
package com.lorlavio.example.student.dao;

import java.util.List;

/* The student's conversations: one-to-one chats with teachers and the groups the student is in. */
public class ConversationStudentData {
    private int code;
    private List<ConversationsBean> conversations;

    public int getCode() {
        return code;
    }

    public List<ConversationsBean> getConversations() {
        return conversations;
    }

    public static class ConversationsBean {
        /**
         * The conversation's id. The nested teacher bean has none.
         */
        private String _id;
        private boolean group;
        private String group_name;
        /**
         * Carries only a name and picture path, unlike TeacherData's teachers, which also have
         * _id.
         */
        private TeacherIdBean teacher_id;
        /**
         * Null when the reply has no last message, so its fields must be reached through a null
         * check.
         */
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

        public TeacherIdBean getTeacher_id() {
            return teacher_id;
        }

        public LastMessageBean getLast_message() {
            return last_message;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public static class TeacherIdBean {
            private String name;
            private String profileimage;

            public String getName() {
                return name;
            }

            public String getProfileimage() {
                return profileimage;
            }
        }

        public static class LastMessageBean {
            private String message;
            /* "t" for a teacher, "s" for a student. */
            private String from;
            /**
             * A plain boolean, false when absent.
             */
            private boolean read;
            /**
             * Raw string, not parsed here.
             */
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
