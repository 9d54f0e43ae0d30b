package com.lorlavio.example.teacher.dao;

import java.util.ArrayList;

/* The body of a group chat's edit: the group, its new name and its new member ids. */
public class EditGroupRequest {
    private String conversation_id;
    private String group_name;
    private ArrayList<String> students;
    private ArrayList<String> teachers;

    public EditGroupRequest(String conversation_id, String group_name, ArrayList<String> students, ArrayList<String> teachers) {
        this.conversation_id = conversation_id;
        this.group_name = group_name;
        this.students = students;
        this.teachers = teachers;
    }
}
