package com.lorlavio.example.dao.student_data_models;

/*
 * Body of userStudentsResponseSearch: the text typed in the search box.
 */
public class UserName {

    private String username;

    public UserName(String username) {
        this.username = username;
    }
}
