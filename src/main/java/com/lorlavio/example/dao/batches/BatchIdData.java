package com.lorlavio.example.dao.batches;

/* Body of deleteBatchByID: the batch to delete. */
public class BatchIdData {
    private String batch_id;

    public BatchIdData(String batch_id) {
        this.batch_id = batch_id;
    }
}
