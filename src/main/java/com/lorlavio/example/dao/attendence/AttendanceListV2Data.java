package com.lorlavio.example.dao.attendence;

import com.lorlavio.example.dao.batches.Student;

import java.util.List;

/*
 * Reply of getAttendanceList: the batch's students, each marked as in the latest attendance taken in
 * the date range, and the attendance records taken in that range (empty when none was taken).
 */
public class AttendanceListV2Data {

    private int code;
    private List<Student> students;
    private List<AttendanceBean> attendance;

    public int getCode() {
        return code;
    }

    public List<Student> getStudents() {
        return students;
    }

    public List<AttendanceBean> getAttendance() {
        return attendance;
    }

    public static class AttendanceBean {
        private String _id;
        private TakenByBean taken_by;

        public String get_id() {
            return _id;
        }

        public TakenByBean getTaken_by() {
            return taken_by;
        }

        public static class TakenByBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
