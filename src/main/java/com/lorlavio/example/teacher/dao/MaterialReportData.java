package com.lorlavio.example.teacher.dao;

import java.util.List;

/* Reply of materialReport and materialReportDate: each student's use of the study material (times opened, seconds spent). */
public class MaterialReportData {
    private int code;
    private List<ReportsBean> reports;

    public int getCode() {
        return code;
    }

    public List<ReportsBean> getReports() {
        return reports;
    }

    public static class ReportsBean {
        private String name;
        private int views;
        private long duration;

        public String getName() {
            return name;
        }

        public int getViews() {
            return views;
        }

        public long getDuration() {
            return duration;
        }
    }
}
