package com.lorlavio.example.student.dao;

import java.util.List;

/* A student's attendance over a date range: one row per class held in the student's batches. */
public class AttendanceV2Data {
    private int code;
    private List<AttendanceBean> attendance;

    public int getCode() {
        return code;
    }

    public List<AttendanceBean> getAttendance() {
        return attendance;
    }

    public static class AttendanceBean {
        private String date;
        private String batch_name;
        private String status;

        public String getDate() {
            return date;
        }

        public String getBatch_name() {
            return batch_name;
        }

        public String getStatus() {
            return status;
        }
    }
}
