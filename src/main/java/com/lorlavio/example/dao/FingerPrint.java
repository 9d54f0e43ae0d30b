package com.lorlavio.example.dao;

import java.util.List;

/* The institute's teachers, as listed for biometric attendance and for picking group members in a chat. */
public class FingerPrint {
    private int code;
    private List<Teacher> teachers;

    public int getCode() {
        return code;
    }

    public List<Teacher> getTeachers() {
        return teachers;
    }

    public static class Teacher {
        private String _id;
        private String name;
        private String phone_number;
        private String profileimage;
        /* Set on the device only: whether the teacher is picked in the list. */
        private boolean select;

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public String getProfileimage() {
            return profileimage;
        }

        public boolean getSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
