package com.lorlavio.example.teacher.dao;

import java.util.ArrayList;

/* The body of a new group chat in a batch: its name and the ids of its students and teachers. */
public class CreateGroupRequest {
    private String batch_id;
    private String group_name;
    private ArrayList<String> students;
    private ArrayList<String> teachers;

    public CreateGroupRequest(String batch_id, String group_name, ArrayList<String> students, ArrayList<String> teachers) {
        this.batch_id = batch_id;
        this.group_name = group_name;
        this.students = students;
        this.teachers = teachers;
    }
}
