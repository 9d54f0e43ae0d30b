/*
 * Holds one batch's details behind a result code: its id, name, description, payment terms,
 * teachers and student count, all read through getters.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

/* Reply of getClassDetails: one batch with its terms, its teachers and how many students it has. */
public class ClassDetailsData {
    private int code;
    private BatchBean batch;

    public int getCode() {
        return code;
    }

    public BatchBean getBatch() {
        return batch;
    }

    public static class BatchBean {
        private String _id;
        private String name;
        private String description;
        /**
         * Reuses the payment type from ClassListData, so any change there also changes what this
         * reply reads.
         */
        private ClassListData.BatchesBean.PaymentsBean payments;
        private List<TeacherBean> teachers;
        /**
         * A bare count, unlike ClassListData, which lists the student strings themselves.
         */
        private int student_count;

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public ClassListData.BatchesBean.PaymentsBean getPayments() {
            return payments;
        }

        public List<TeacherBean> getTeachers() {
            return teachers;
        }

        public int getStudent_count() {
            return student_count;
        }

        /**
         * Each teacher carries only an id and a name.
         */
        public static class TeacherBean {
            private String _id;
            private String name;

            public String get_id() {
                return _id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
