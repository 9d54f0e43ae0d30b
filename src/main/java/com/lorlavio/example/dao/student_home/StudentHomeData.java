package com.lorlavio.example.dao.student_home;

/* The student home's reply: the banners the institute shows on the home screen. */
public class StudentHomeData {
    private int code;
    private BannersData bannersData;

    public int getCode() {
        return code;
    }

    public BannersData getBannersData() {
        return bannersData;
    }
}
