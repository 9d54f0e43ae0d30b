/*
 * Holds a result code and a list of fee entries; FeePayDetailsData reuses the same entry type.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

/* The institute's fee entries, one per student and period, latest due first (getFeeListTeacher). */
public class FeeTeacherData {

    private int code;
    private List<FeesBean> fees;

    public int getCode() {
        return code;
    }

    public List<FeesBean> getFees() {
        return fees;
    }

    public static class FeesBean {

        private String student_id;
        private String student_name;
        private String title;
        /**
         * amount is a whole number, so fractional fees do not fit this field.
         */
        private int amount;
        /**
         * The due date is kept as text, so sorting or comparing dates is left to the caller.
         */
        private String due_date;
        private boolean paid;

        public String getStudent_id() {
            return student_id;
        }

        public String getStudent_name() {
            return student_name;
        }

        public String getTitle() {
            return title;
        }

        public int getAmount() {
            return amount;
        }

        public String getDue_date() {
            return due_date;
        }

        public boolean isPaid() {
            return paid;
        }
    }
}
