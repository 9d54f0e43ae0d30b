package com.lorlavio.example.dao;

import java.util.ArrayList;

/* Request of attendancesaveresponse: the attendance record, the teacher's own presence and the students'. */
public class AttendanceUpdateRequestData {

    private String attendance_id;
    private boolean teacher;
    private ArrayList<AttendanceUpdateData> students;

    public void setAttendanceId(String attendanceId) {
        this.attendance_id = attendanceId;
    }

    public void setTeacher(boolean teacher) {
        this.teacher = teacher;
    }

    public void setStudents(ArrayList<AttendanceUpdateData> students) {
        this.students = students;
    }
}
