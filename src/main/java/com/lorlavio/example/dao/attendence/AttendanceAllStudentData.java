/*
 * A read-only reply model with a student list inside it. Fields are filled only by name-based
 * deserialization, and callers read them through the getters.
 */
package com.lorlavio.example.dao.attendence;

import java.util.List;

/* Reply of getAllStudentAttendanceList: each student of the batch with the days present and absent in the range. */
public class AttendanceAllStudentData {

    private int code;
    private List<StudentsBean> students;

    public int getCode() {
        return code;
    }

    public List<StudentsBean> getStudents() {
        return students;
    }

    public static class StudentsBean {
        private String id;
        private String name;
        private String profileimage;
        /**
         * present and absent are primitive ints, so a count missing from the reply reads 0, while
         * the String fields read null.
         */
        private int present;
        private int absent;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getProfileimage() {
            return profileimage;
        }

        public int getPresent() {
            return present;
        }

        public int getAbsent() {
            return absent;
        }
    }
}
