package com.lorlavio.example.teacher.dao;

import java.util.List;

/* The students of a batch, as listed for starting a chat or picking group members. */
public class StudentData {
    private int code;
    private List<StudentsBean> students;

    public int getCode() {
        return code;
    }

    public List<StudentsBean> getStudents() {
        return students;
    }

    public static class StudentsBean {
        private String _id;
        private String name;
        private String phone_number;
        private String profileimage;
        /* Set on the device only: whether the student is picked in the list. */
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

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
