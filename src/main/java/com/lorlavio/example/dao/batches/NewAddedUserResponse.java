package com.lorlavio.example.dao.batches;

/*
 * Reply of userNewStudentResponse: a message and the student that was added.
 */
public class NewAddedUserResponse {

    private int code;
    private String message;
    private com.lorlavio.example.dao.enroll.Student student;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public com.lorlavio.example.dao.enroll.Student getStudent() {
        return student;
    }
}
