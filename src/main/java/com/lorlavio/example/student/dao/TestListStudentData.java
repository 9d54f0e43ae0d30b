package com.lorlavio.example.student.dao;

/* A student's test list; the teacher's result screen holds one test of it. */
public class TestListStudentData {

    public static class TestsBean {
    }
}
