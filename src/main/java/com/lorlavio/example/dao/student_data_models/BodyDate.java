package com.lorlavio.example.dao.student_data_models;

/*
 * Body of userStudentsResponseData1: the created_at of the last student shown; the next page
 * holds the students added before it.
 */
public class BodyDate {

    private String date;

    public BodyDate(String date) {
        this.date = date;
    }
}
