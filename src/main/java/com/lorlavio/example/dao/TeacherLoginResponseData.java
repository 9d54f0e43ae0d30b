/*
 * Same shape as LoginResponseData without student_id: code and status, token, and the user's id,
 * name and image.
 */
package com.lorlavio.example.dao;

/* The reply of a login: the session's token and the user it belongs to. */
public class TeacherLoginResponseData {
    private int code;
    private String status;
    private String token;
    private String user_id;
    private String name;
    private String image;

    public int getCode() {
        return code;
    }

    /**
     * As in LoginResponseData, code and status are the only settable fields.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
