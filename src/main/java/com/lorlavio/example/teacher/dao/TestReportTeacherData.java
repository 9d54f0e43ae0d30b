/*
 * Carries one test's report as nested read-only values: a status code, then a summary holding the
 * test's name and two lists built from the same entry type. Each entry ties an id to a student
 * object with a name and profile image, plus marks scored, total marks and a creation date string.
 * Because the not-attempted list reuses that type, its score fields hold whatever the reply gives,
 * which is 0 when a value is absent.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

/* Reply of getTestReportV2: a test's name, who attempted it (score and date) and who did not. */
public class TestReportTeacherData {
    private int code;
    private SummaryBean summary;

    public int getCode() {
        return code;
    }

    public SummaryBean getSummary() {
        return summary;
    }

    public static class SummaryBean {
        private String name;
        private List<AttemptedTestsBean> attempted_tests;
        /**
         * Shares AttemptedTestsBean with attempted_tests, so entries here may leave marks and the
         * date at 0 or null.
         */
        private List<AttemptedTestsBean> not_attempted;

        public String getName() {
            return name;
        }

        public List<AttemptedTestsBean> getAttempted_tests() {
            return attempted_tests;
        }

        public List<AttemptedTestsBean> getNot_attempted() {
            return not_attempted;
        }

        public static class AttemptedTestsBean {
            private String _id;
            /**
             * A nested object, not a plain id string: it carries the student's name and profile
             * image.
             */
            private StudentIdBean student_id;
            private double marks_scored;
            private double total_marks;
            private String created_at;

            public String get_id() {
                return _id;
            }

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
