package com.lorlavio.example.teacher.dao;

/* Reply of createBatchV2: the code and the new batch's id. */
public class CreateClassData {
    private int code;
    private String status;
    private String batch_id;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getBatch_id() {
        return batch_id;
    }
}
