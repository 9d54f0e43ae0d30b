package com.lorlavio.example.dao;

/* One student's presence in an attendance being saved. */
public class AttendanceUpdateData {

    private String id;
    private boolean present;

    public AttendanceUpdateData(String id, boolean present) {
        this.id = id;
        this.present = present;
    }
}
