package com.lorlavio.example.dao.batches;

/* The reply of the update endpoints (profile, bookmarks, assignments): a code (200 is success) and a message. */
public class ResponceClass {
    private int code;
    private String status;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
