package com.lorlavio.example.teacher.dao;

import java.util.List;

/* One student's fees due in one month, with the month's total, paid and outstanding amounts (feePayDetail). */
public class FeePayDetailsData {

    private int code;
    private String student_name;
    private int total;
    private int paid;
    private int due;
    private List<FeeTeacherData.FeesBean> fees;

    public int getCode() {
        return code;
    }

    public String getStudent_name() {
        return student_name;
    }

    public int getTotal() {
        return total;
    }

    public int getPaid() {
        return paid;
    }

    public int getDue() {
        return due;
    }

    public List<FeeTeacherData.FeesBean> getFees() {
        return fees;
    }
}
