package com.lorlavio.example.teacher.dao;

import java.util.List;

/* Tests of the institute: the total, those held today, and tests per day (date yyyy-MM-dd). */
public class TeacherReportSummaryTest {
    private int total_tests;
    private int tests_today;
    private List<TestsGraphBean> tests_graph;

    public int getTotal_tests() {
        return total_tests;
    }

    public int getTests_today() {
        return tests_today;
    }

    public List<TestsGraphBean> getTests_graph() {
        return tests_graph;
    }

    public static class TestsGraphBean {
        private String date;
        private int count;

        public String getDate() {
            return date;
        }

        public int getCount() {
            return count;
        }
    }
}
