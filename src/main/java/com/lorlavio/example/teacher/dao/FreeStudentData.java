package com.lorlavio.example.teacher.dao;

import com.lorlavio.example.dao.batches.Student;

import java.util.List;

/* Reply of getFreeStudent: the students who joined the institute's free batches, found by name or mobile. */
public class FreeStudentData {

    private int code;
    private List<Student> students;

    public int getCode() {
        return code;
    }

    public List<Student> getStudents() {
        return students;
    }
}
