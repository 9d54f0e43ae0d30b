package com.lorlavio.example.teacher.dao;

import java.util.List;

/* Body of createBatchV2 and editBatchV2 (the edit names its batch in batch_id): the batch's terms and its teachers. */
public class CreateBatchRequest {
    private String batch_id;
    private String name;
    private String description;
    /** free, ot, sub or priv */
    private String type;
    private float amount;
    private List<String> teachers;

    public void setBatch_id(String batch_id) {
        this.batch_id = batch_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setTeachers(List<String> teachers) {
        this.teachers = teachers;
    }
}
