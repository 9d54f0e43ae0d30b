/*
 * Carries the reply that lists a batch's tests: an int status code and a list of test entries.
 * Each entry holds an id, name, type, publish flag, question count, total marks as a double and
 * attempt count. Every field is reached through a getter only, so the list is null if the reply
 * never filled it.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

/* Reply of getTestListing: a batch's tests, newest first, with their publish state. */
public class TestAllData {
    private int code;
    private List<TestsBean> tests;

    public int getCode() {
        return code;
    }

    public List<TestsBean> getTests() {
        return tests;
    }

    public static class TestsBean {
        private String _id;
        private String name;
        private String type;
        /**
         * Read through isPublished(), the boolean getter form, not getPublished().
         */
        private boolean published;
        private int questions;
        private double total_marks;
        private int attempts;

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public boolean isPublished() {
            return published;
        }

        public int getQuestions() {
            return questions;
        }

        public double getTotal_marks() {
            return total_marks;
        }

        public int getAttempts() {
            return attempts;
        }
    }
}
