/*
 * Has the same shape as the free list, with priv in place of free: each enrollment pairs
 * priv.added_at with the student's id, name and picture. The nested classes are declared anew
 * here. Although their fields match, they can't be passed where FreeStudentEnrollData's or
 * PaidOTStudentData's look-alike types are expected.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

/* Reply of getPrivateStudent: the students a teacher added to a private batch, with when. */
public class PrivateStudentsData {
    private int code;
    private List<EnrollmentsBean> enrollments;

    public int getCode() {
        return code;
    }

    public List<EnrollmentsBean> getEnrollments() {
        return enrollments;
    }

    public static class EnrollmentsBean {
        private PrivBean priv;
        private StudentIdBean student_id;

        public PrivBean getPriv() {
            return priv;
        }

        public StudentIdBean getStudent_id() {
            return student_id;
        }

        /**
         * Only the time of adding is kept; unlike the paid list, no adding teacher is recorded.
         */
        public static class PrivBean {
            private String added_at;

            public String getAdded_at() {
                return added_at;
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
