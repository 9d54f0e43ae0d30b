package com.lorlavio.example.teacher.dao;

import com.lorlavio.example.dao.enroll.Student;

import java.util.ArrayList;

/*
 * The institute's teachers (getTeacherList), each in the same row shape as a student of the
 * students list: name, mobile, picture, joining date and the names of the teacher's batches.
 */
public class TeacherListData {

    private int code;
    private ArrayList<Student> teachers;

    public int getCode() {
        return code;
    }

    public ArrayList<Student> getTeachers() {
        return teachers;
    }
}
