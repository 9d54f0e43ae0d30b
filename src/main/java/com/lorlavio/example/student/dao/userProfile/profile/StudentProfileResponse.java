/*
 * A status code plus the User it describes, both read-only.
 */
package com.lorlavio.example.student.dao.userProfile.profile;

/* The logged-in student's profile reply. */
public class StudentProfileResponse {
    private int code;
    private User user;

    public int getCode() {
        return code;
    }

    public User getUser() {
        return user;
    }
}
