package com.lorlavio.example.teacher.dao;

import java.util.List;

/* Reply of getFreeBlockStudent: the students blocked from a free batch, in the free list's form (joined_at is when they were blocked). */
public class BlockStudentData {
    private int code;
    private List<FreeStudentEnrollData.EnrollmentsBean> enrollments;

    public int getCode() {
        return code;
    }

    public List<FreeStudentEnrollData.EnrollmentsBean> getEnrollments() {
        return enrollments;
    }
}
