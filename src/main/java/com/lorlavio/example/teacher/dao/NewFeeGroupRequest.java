package com.lorlavio.example.teacher.dao;

import java.util.List;

/* A new fee group: its name and the ids of its students (createNewFeeGroup). */
public class NewFeeGroupRequest {

    private String name;
    private List<String> students;

    public NewFeeGroupRequest(String name, List<String> students) {
        this.name = name;
        this.students = students;
    }
}
