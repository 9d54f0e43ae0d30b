package com.lorlavio.example.dao.student_home;

/* Up to five banner image addresses of the student home; an unset slot is null. */
public class BannersData {
    private String studentHomeBanner1;
    private String studentHomeBanner2;
    private String studentHomeBanner3;
    private String studentHomeBanner4;
    private String studentHomeBanner5;

    public String getStudentHomeBanner1() {
        return studentHomeBanner1;
    }

    public String getStudentHomeBanner2() {
        return studentHomeBanner2;
    }

    public String getStudentHomeBanner3() {
        return studentHomeBanner3;
    }

    public String getStudentHomeBanner4() {
        return studentHomeBanner4;
    }

    public String getStudentHomeBanner5() {
        return studentHomeBanner5;
    }
}
