package com.lorlavio.example.teacher.dao;

import java.util.List;

/* Reply of getPaidSubStudent: the monthly subscribers of a batch, in the paid list's form (ot holds the subscription's terms). */
public class PaidSubStudentData {
    private int code;
    private List<PaidOTStudentData.EnrollmentsBean> enrollments;

    public int getCode() {
        return code;
    }

    public List<PaidOTStudentData.EnrollmentsBean> getEnrollments() {
        return enrollments;
    }
}
