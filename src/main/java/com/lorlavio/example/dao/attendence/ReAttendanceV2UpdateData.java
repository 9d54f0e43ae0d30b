package com.lorlavio.example.dao.attendence;

import com.lorlavio.example.dao.AttendanceUpdateData;

import java.util.List;

/* Request of reTakeAttendance: replaces the students' presence in an attendance already taken. */
public class ReAttendanceV2UpdateData {

    private String attendance_id;
    private List<AttendanceUpdateData> students;

    public ReAttendanceV2UpdateData(String attendanceId, List<AttendanceUpdateData> students) {
        this.attendance_id = attendanceId;
        this.students = students;
    }
}
