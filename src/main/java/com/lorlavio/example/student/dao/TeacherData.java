/*
 * A reply of an int code and a teacher list, each teacher with an id, a name and a picture path.
 */
package com.lorlavio.example.student.dao;

import java.util.List;

/* The teachers of a batch, whom its students can chat with. */
public class TeacherData {
    private int code;
    private List<TeachersBean> teachers;

    public int getCode() {
        return code;
    }

    public List<TeachersBean> getTeachers() {
        return teachers;
    }

    public static class TeachersBean {
        /**
         * Present here but absent from ConversationStudentData's TeacherIdBean.
         */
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
}
