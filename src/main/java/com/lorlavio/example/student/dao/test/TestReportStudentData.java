package com.lorlavio.example.student.dao.test;

import java.util.List;

/* Reply of getTestReportStudentV2: the student's own results of one test, newest first. */
public class TestReportStudentData {
    private int code;
    private List<ResultsBean> results;

    public int getCode() {
        return code;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        private String _id;
        private double marks_scored;

        public String get_id() {
            return _id;
        }

        public double getMarks_scored() {
            return marks_scored;
        }
    }
}
