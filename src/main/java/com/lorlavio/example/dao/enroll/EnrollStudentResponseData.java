package com.lorlavio.example.dao.enroll;

import java.util.ArrayList;

/*
 * A page of the institute's students (userStudentsResponseData, userStudentsResponseData1,
 * userStudentsResponseSearch) and the total count.
 */
public class EnrollStudentResponseData {

    private int code;
    private int total;
    public ArrayList<Student> students;

    public int getCode() {
        return code;
    }

    public int getTotal() {
        return total;
    }

    public ArrayList<Student> getStudents() {
        return students;
    }
}
