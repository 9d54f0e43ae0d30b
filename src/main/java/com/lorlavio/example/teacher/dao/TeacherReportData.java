/*
 * Holds code, the teacher with an AllowBean of permission flags, and data with a list of per-batch
 * ReportBean entries. Each ReportBean has a classes_attended count, an enable_attendance flag and
 * AttendanceBean records. Every class implements Serializable, so the whole report can be passed
 * on by Java serialization; teacherName and teacherProfile are the only fields with setters. Two
 * classes here are named TeacherBean: the outer one holds the teacher's details, and the one
 * inside AttendanceBean holds only present. The class in use depends on where the name is written.
 */
package com.lorlavio.example.teacher.dao;

import java.io.Serializable;
import java.util.List;

/*
 * One teacher's report (getTeacherReport): the teacher with the permission flags, and per batch
 * the classes the teacher attended and the attendance records behind that count.
 */
public class TeacherReportData implements Serializable {

    private int code;
    private TeacherBean teacher;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public TeacherBean getTeacher() {
        return teacher;
    }

    public DataBean getData() {
        return data;
    }

    public static class TeacherBean implements Serializable {

        private String _id;
        private String name;
        private String phone_number;
        private String profileimage;
        private AllowBean allow;

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public String getProfileimage() {
            return profileimage;
        }

        public AllowBean getAllow() {
            return allow;
        }
    }

    /* The teacher's permission flags, read and saved as one object (the field names are the flags' names). */
    public static class AllowBean implements Serializable {

        /**
         * Only admin has a getter. The other flags have no accessor in this class, so they are
         * kept and passed on only as part of the whole object.
         */
        private boolean admin;
        private boolean announcement_create;
        private boolean attendance_take;
        private boolean attendance_retake;
        private boolean batches_edit_create;
        private boolean biometric_mode;
        private boolean liveclass_create;
        private boolean material_upload;
        private boolean store_manage;
        private boolean tests_create;
        private boolean user_management;
        private boolean money;
        private boolean enquiry_management;

        public boolean isAdmin() {
            return admin;
        }
    }

    public static class DataBean implements Serializable {

        private List<ReportBean> report;

        public List<ReportBean> getReport() {
            return report;
        }

        public static class ReportBean implements Serializable {

            private String batch_name;
            /**
             * classes_attended is a string, not a number, so arithmetic on it needs parsing first,
             * e.g. "12" → 12.
             */
            private String classes_attended;
            private boolean enable_attendance;
            private List<AttendanceBean> attendance;
            // Not in the reply: the report tab writes whose report this is before opening the attendance.
            private String teacherName;
            /**
             * Set alongside teacherName in the same way. Both are plain strings that stay with the
             * ReportBean when it is serialized.
             */
            private String teacherProfile;

            public String getBatch_name() {
                return batch_name;
            }

            public String getClasses_attended() {
                return classes_attended;
            }

            public boolean isEnable_attendance() {
                return enable_attendance;
            }

            public List<AttendanceBean> getAttendance() {
                return attendance;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public void setTeacherName(String teacherName) {
                this.teacherName = teacherName;
            }

            public String getTeacherProfile() {
                return teacherProfile;
            }

            public void setTeacherProfile(String teacherProfile) {
                this.teacherProfile = teacherProfile;
            }

            /**
             * One dated record; the date is a string, and the teacher's presence sits one level
             * down in the nested TeacherBean.
             */
            public static class AttendanceBean implements Serializable {

                private String date;
                private TeacherBean teacher;

                public String getDate() {
                    return date;
                }

                public TeacherBean getTeacher() {
                    return teacher;
                }

                /**
                 * Shares its simple name with the outer TeacherBean but holds only present. Inside
                 * AttendanceBean the name refers to this nested class, which shadows the outer
                 * one.
                 */
                public static class TeacherBean implements Serializable {

                    private boolean present;

                    public boolean isPresent() {
                        return present;
                    }
                }
            }
        }
    }
}
