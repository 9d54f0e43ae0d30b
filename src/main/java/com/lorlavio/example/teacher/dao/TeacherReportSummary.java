package com.lorlavio.example.teacher.dao;

import java.util.List;

/* Students of the institute: the total, those joined today, and joins per day (date yyyy-MM-dd). */
public class TeacherReportSummary {
    private int total_students;
    private int students_today;
    private List<StudentsGraphBean> students_graph;

    public int getTotal_students() {
        return total_students;
    }

    public int getStudents_today() {
        return students_today;
    }

    public List<StudentsGraphBean> getStudents_graph() {
        return students_graph;
    }

    public static class StudentsGraphBean {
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
