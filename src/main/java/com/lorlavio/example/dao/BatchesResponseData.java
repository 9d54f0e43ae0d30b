package com.lorlavio.example.dao;

import com.lorlavio.example.student.dao.ClassStudentsData;

import java.util.List;

/* The batches of one student, as studentBatchesresponse returns them. */
public class BatchesResponseData {
    private int code;
    private List<ClassStudentsData.BatchesBean> batches;
}
