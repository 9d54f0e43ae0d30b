/*
 * Holds a code and a list of enrollments, each pairing the time the student joined the free batch
 * with a small student record (id, name, picture). Callers walk getEnrollments and, per row, read
 * getFree().getJoined_at() and getStudent_id(). Values are exposed only through getters, so a key
 * absent from the reply leaves its field at the Java default (null, or 0 for code).
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

/* Reply of getFreeEnrollStudent (and of getFreeBlockStudent, through BlockStudentData): students with the day they joined the free batch. */
public class FreeStudentEnrollData {
    private int code;
    private List<EnrollmentsBean> enrollments;

    public int getCode() {
        return code;
    }

    public List<EnrollmentsBean> getEnrollments() {
        return enrollments;
    }

    /**
     * One row of the list; free and student_id are separate nested objects, so either can be null
     * if the reply omits it, and callers check before reading through it.
     */
    public static class EnrollmentsBean {
        private FreeBean free;
        private StudentIdBean student_id;

        public FreeBean getFree() {
            return free;
        }

        public StudentIdBean getStudent_id() {
            return student_id;
        }

        public static class FreeBean {
            private String joined_at;

            /**
             * joined_at is a plain string, so any parsing or formatting of the date is left to the
             * caller.
             */
            public String getJoined_at() {
                return joined_at;
            }
        }

        public static class StudentIdBean {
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
}
