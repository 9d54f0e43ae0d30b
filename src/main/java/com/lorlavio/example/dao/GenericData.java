package com.lorlavio.example.dao;

/* The plain reply of most endpoints: a code (200 is success), a message and, for checkRefresh, whether to reload. */
public class GenericData {
    private int code;
    private String status;
    private boolean refresh;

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

    public boolean isRefresh() {
        return refresh;
    }
}
