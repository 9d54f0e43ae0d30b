/*
 * Holds a teacher report's study-time figures as read-only values: the all-time and today's
 * seconds as longs, and a per-day list whose entries pair a date string with that day's seconds.
 * Nothing here writes the fields, so any field left unfilled stays 0 or null.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

/* Students' study time in seconds: the total, today's, and per day (date yyyy-MM-dd). */
public class TeacherReportSummaryMaterial {
    private long study_time_total;
    private long study_time_today;
    /**
     * Null rather than empty when unfilled, so callers that loop over it need a null check.
     */
    private List<StudyTimeGraphBean> study_time_graph;

    public long getStudy_time_total() {
        return study_time_total;
    }

    public long getStudy_time_today() {
        return study_time_today;
    }

    public List<StudyTimeGraphBean> getStudy_time_graph() {
        return study_time_graph;
    }

    public static class StudyTimeGraphBean {
        private String date;
        private long total_time;

        public String getDate() {
            return date;
        }

        public long getTotal_time() {
            return total_time;
        }
    }
}
