/*
 * Holds one student's report in three parts: code, the student's profile, and a data object with a
 * list of per-batch ReportBean and a list of PurchasesBean. Every class here, down to the smallest
 * nested one, implements Serializable, so the whole graph can be written out by Java
 * serialization. A new field whose type isn't Serializable would make that fail with
 * NotSerializableException. No serialVersionUID is declared, so each class gets a default one
 * computed from its shape, which changes when its fields change.
 */
package com.lorlavio.example.teacher.dao;

import java.io.Serializable;
import java.util.List;

/*
 * One student's report (getStudentReport): the student's profile, a report per batch (teachers,
 * attendance, test results, fees) and the student's purchases.
 */
public class StudentReportData implements Serializable {

    private int code;
    private StudentBean student;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public StudentBean getStudent() {
        return student;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Dates such as dob and created_at are kept as strings; parsing and formatting are the
     * caller's task.
     */
    public static class StudentBean implements Serializable {

        private String name;
        private String email;
        private String gender;
        private String dob;
        private String phone_number;
        private String created_at;

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getGender() {
            return gender;
        }

        public String getDob() {
            return dob;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public String getCreated_at() {
            return created_at;
        }
    }

    /**
     * report and purchases are independent lists; either is null if the reply omits its key, so
     * callers check before iterating.
     */
    public static class DataBean implements Serializable {

        private List<ReportBean> report;
        private List<PurchasesBean> purchases;

        public List<ReportBean> getReport() {
            return report;
        }

        public List<PurchasesBean> getPurchases() {
            return purchases;
        }

        /**
         * The summary values attendance_percentage, test_average and fee_due arrive with the reply
         * beside the raw attendance, test_results and fees. Nothing here recomputes one from the
         * other, so a screen may show both without their being checked against each other.
         */
        public static class ReportBean implements Serializable {

            private String _id;
            private String name;
            private List<TeachersBean> teachers;
            /**
             * A double; any rounding for display is left to the caller.
             */
            private double attendance_percentage;
            private double test_average;
            private boolean fee_due;
            private List<AttendanceBean> attendance;
            private List<TestResultsBean> test_results;
            private FeesBean fees;
            // Not in the reply: the report screen writes who the report is of before opening a sub-screen.
            private String studentName;
            /**
             * Set alongside studentName in the same way. Both are Serializable strings, so they
             * stay with the ReportBean when it is passed on by serialization.
             */
            private String studentImage;

            public String getName() {
                return name;
            }

            public List<TeachersBean> getTeachers() {
                return teachers;
            }

            public double getAttendance_percentage() {
                return attendance_percentage;
            }

            public double getTest_average() {
                return test_average;
            }

            public boolean isFee_due() {
                return fee_due;
            }

            public List<AttendanceBean> getAttendance() {
                return attendance;
            }

            public List<TestResultsBean> getTest_results() {
                return test_results;
            }

            public FeesBean getFees() {
                return fees;
            }

            public String getStudentName() {
                return studentName;
            }

            public void setStudentName(String studentName) {
                this.studentName = studentName;
            }

            public String getStudentImage() {
                return studentImage;
            }

            public void setStudentImage(String studentImage) {
                this.studentImage = studentImage;
            }

            public static class TeachersBean implements Serializable {

                private String name;

                public String getName() {
                    return name;
                }
            }

            public static class AttendanceBean implements Serializable {

                private String date;
                private boolean present;

                public String getDate() {
                    return date;
                }

                public boolean isPresent() {
                    return present;
                }
            }

            /**
             * marks_scored and total_marks are strings, so a score needs parsing, e.g. "42" of
             * "50" gives 42 / 50 × 100 = 84 percent. A blank or non-numeric string would make
             * Integer.parseInt or Double.parseDouble throw NumberFormatException.
             */
            public static class TestResultsBean implements Serializable {

                private String _id;
                private String name;
                private String created_at;
                private String marks_scored;
                private String total_marks;

                public String get_id() {
                    return _id;
                }

                public String getName() {
                    return name;
                }

                public String getCreated_at() {
                    return created_at;
                }

                public String getMarks_scored() {
                    return marks_scored;
                }

                public String getTotal_marks() {
                    return total_marks;
                }
            }

            /* The batch's fees of this student, split by today's date. */
            public static class FeesBean implements Serializable {

                /**
                 * The three lists share FeeBean, so a fee moves between them without changing
                 * shape.
                 */
                private List<FeeBean> due;
                private List<FeeBean> upcoming;
                private List<FeeBean> paid;

                public List<FeeBean> getDue() {
                    return due;
                }

                public List<FeeBean> getUpcoming() {
                    return upcoming;
                }

                public List<FeeBean> getPaid() {
                    return paid;
                }
            }

            /**
             * One fee entry; due_date and paid_on are kept as strings and amount as a double, with
             * no unit fixed here.
             */
            public static class FeeBean implements Serializable {

                private String title;
                private double amount;
                private String due_date;
                private String paid_on;

                public String getTitle() {
                    return title;
                }

                public double getAmount() {
                    return amount;
                }

                public String getDue_date() {
                    return due_date;
                }

                public String getPaid_on() {
                    return paid_on;
                }
            }
        }

        /**
         * One purchase; type, gateway_type and status are plain strings with no fixed set of
         * values in this class, and course_id and batch are separate nested objects.
         */
        public static class PurchasesBean implements Serializable {

            private String type;
            private CourseIdBean course_id;
            private BatchBean batch;
            private float amount;
            private String gateway_type;
            private String status;
            private String created_at;

            public String getType() {
                return type;
            }

            public CourseIdBean getCourse_id() {
                return course_id;
            }

            public BatchBean getBatch() {
                return batch;
            }

            public float getAmount() {
                return amount;
            }

            public String getGateway_type() {
                return gateway_type;
            }

            public String getStatus() {
                return status;
            }

            public String getCreated_at() {
                return created_at;
            }

            public static class CourseIdBean implements Serializable {

                private String name;

                public String getName() {
                    return name;
                }
            }

            /**
             * The batch name sits two levels down and is read as
             * getBatch().getBatch_id().getName(). Either level may be null, so callers check each
             * step.
             */
            public static class BatchBean implements Serializable {

                private BatchIdBean batch_id;

                public BatchIdBean getBatch_id() {
                    return batch_id;
                }

                public static class BatchIdBean implements Serializable {

                    private String name;

                    public String getName() {
                        return name;
                    }
                }
            }
        }
    }
}
