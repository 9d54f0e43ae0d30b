/*
 * Holds one attendance reply: a code and a single record with its id, status, who took it, the
 * teacher's presence and identity, and a list of students each with identity and presence. Apart
 * from a student's present flag, every field is read-only, so the student list is the one part
 * that can be edited after the reply is read.
 */
package com.lorlavio.example.dao;

import java.util.List;

/* Reply of attendancelistresponse: the day's attendance record of a batch; status 1 once it has been taken. */
public class AttendaceListResponseData {

    private int code;
    private AttendanceBean attendance;

    public int getCode() {
        return code;
    }

    public AttendanceBean getAttendance() {
        return attendance;
    }

    public static class AttendanceBean {
        private String _id;
        private int status;
        private TakenByBean taken_by;
        private TeacherBean teacher;
        private List<StudentsBean> students;

        public String get_id() {
            return _id;
        }

        public int getStatus() {
            return status;
        }

        public TakenByBean getTaken_by() {
            return taken_by;
        }

        public TeacherBean getTeacher() {
            return teacher;
        }

        public List<StudentsBean> getStudents() {
            return students;
        }

        public static class TakenByBean {
            private String name;

            public String getName() {
                return name;
            }
        }

        public static class TeacherBean {
            /**
             * The teacher's own presence, kept apart from the students' list.
             */
            private boolean present;
            private IdBean id;

            public boolean isPresent() {
                return present;
            }

            public IdBean getId() {
                return id;
            }

            /**
             * Unlike the student's IdBean below, this one has no _id. The two are separate classes
             * with the same simple name, reached as TeacherBean.IdBean and StudentsBean.IdBean.
             */
            public static class IdBean {
                private String name;
                private String profileimage;

                public String getName() {
                    return name;
                }

                public String getProfileimage() {
                    return profileimage;
                }
            }
        }

        public static class StudentsBean {
            private IdBean id;
            private boolean present;

            public IdBean getId() {
                return id;
            }

            public boolean isPresent() {
                return present;
            }

            /**
             * The only setter in the reply; it lets each student's present flag be flipped in
             * place on the objects held by getStudents.
             */
            public void setPresent(boolean present) {
                this.present = present;
            }

            public static class IdBean {
                private String _id;
                private String name;
                private String profileimage;

                public String get_id() {
                    return _id;
                }

                public String getName() {
                    return name;
                }

                public String getProfileimage() {
                    return profileimage;
                }
            }
        }
    }
}
