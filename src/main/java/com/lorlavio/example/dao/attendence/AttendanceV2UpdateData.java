package com.lorlavio.example.dao.attendence;

import com.lorlavio.example.dao.AttendanceUpdateData;

import java.util.List;

/* Request of takeAttendance: the day's attendance of a batch, one entry per student. */
public class AttendanceV2UpdateData {

    private String batch_id;
    private String date;
    private List<AttendanceUpdateData> students;

    public AttendanceV2UpdateData(String batchId, String date, List<AttendanceUpdateData> students) {
        this.batch_id = batchId;
        this.date = date;
        this.students = students;
    }
}
