package com.lorlavio.example.teacher.dao;

/* Body of manageStudent: what to do (add, remove, block or unblock) with which student of which batch; a student to add is named by mobile number. */
public class ManageStudentRequest {
    private String batch_id;
    private String action;
    private String student_id;
    private String mobile;

    public ManageStudentRequest(String batch_id, String action) {
        this.batch_id = batch_id;
        this.action = action;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
