/*
 * Reply with only a numeric code and a status message, no attendance data.
 */
package com.lorlavio.example.dao;

/* Reply of attendancesaveresponse. */
public class AttendanceSaveResponseData {

    private int code;
    private String status;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }
}
