/*
 * Each enrollment joins an ot object holding the terms with the student's id, name and picture.
 * The terms are added, added_at and added_by for a teacher's addition, purchased_at, and
 * valid_till. PaidSubStudentData reuses EnrollmentsBean, so a change to this nested type changes
 * both replies at once. active is the only field with a setter, so a caller can change it on the
 * device after an action without fetching the list again.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

/* Reply of getPaidOtStudent (and of getPaidSubStudent, through PaidSubStudentData): paid enrolments, bought or added by a teacher, with their end. */
public class PaidOTStudentData {
    private int code;
    private List<EnrollmentsBean> enrollments;

    public int getCode() {
        return code;
    }

    public List<EnrollmentsBean> getEnrollments() {
        return enrollments;
    }

    public static class EnrollmentsBean {
        private OtBean ot;
        private StudentIdBean student_id;
        private boolean active;

        public OtBean getOt() {
            return ot;
        }

        public StudentIdBean getStudent_id() {
            return student_id;
        }

        public boolean isActive() {
            return active;
        }

        /**
         * Changes this object only; nothing here sends the new value anywhere.
         */
        public void setActive(boolean active) {
            this.active = active;
        }

        /**
         * added stands beside both added_at/added_by and purchased_at. A caller reads added first
         * to learn which of these time fields describe the enrollment.
         */
        public static class OtBean {
            private boolean added;
            private String added_at;
            private AddedByBean added_by;
            private String purchased_at;
            /**
             * valid_till is a string, so checking whether the enrollment has ended means parsing
             * it and comparing it with today.
             */
            private String valid_till;

            public boolean isAdded() {
                return added;
            }

            public String getAdded_at() {
                return added_at;
            }

            public AddedByBean getAdded_by() {
                return added_by;
            }

            public String getPurchased_at() {
                return purchased_at;
            }

            public String getValid_till() {
                return valid_till;
            }

            public static class AddedByBean {
                private String name;

                public String getName() {
                    return name;
                }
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
