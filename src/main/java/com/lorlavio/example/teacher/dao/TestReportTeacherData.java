package com.lorlavio.example.teacher.dao;

/*
 * A test's report (getTestReportV2): the summary of who attempted it and their marks.
 */
public class TestReportTeacherData {

    public static class SummaryBean {

        public static class AttemptedTestsBean {

            private StudentIdBean student_id;
            private double marks_scored;
            private double total_marks;
            private String created_at;

            public StudentIdBean getStudent_id() {
                return student_id;
            }

            public double getMarks_scored() {
                return marks_scored;
            }

            public double getTotal_marks() {
                return total_marks;
            }

            public String getCreated_at() {
                return created_at;
            }

            public static class StudentIdBean {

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
    }
}
