package com.lorlavio.example.teacher.dao;

import java.util.List;

/* The purchases of one course, with the buyer and the course filled in (getCoursePurchasesTeacher). */
public class StorePurchasesTeacherData {
    private int code;
    private List<PurchasesBean> purchases;

    public int getCode() {
        return code;
    }

    public List<PurchasesBean> getPurchases() {
        return purchases;
    }

    public static class PurchasesBean {
        /** In paise when the gateway is razorpay, else in rupees. */
        private float amount;
        private String gateway_type;
        /** Whether the money has reached the institute. */
        private boolean settled;
        private String created_at;
        private CourseIdBean course_id;
        /** The main course when the purchase was part of one; not set otherwise. */
        private CourseIdBean coursemain_id;
        private StudentIdBean student_id;

        public float getAmount() {
            return amount;
        }

        public String getGateway_type() {
            return gateway_type;
        }

        public boolean isSettled() {
            return settled;
        }

        public String getCreated_at() {
            return created_at;
        }

        public CourseIdBean getCourse_id() {
            return course_id;
        }

        public CourseIdBean getCoursemain_id() {
            return coursemain_id;
        }

        public StudentIdBean getStudent_id() {
            return student_id;
        }

        public static class CourseIdBean {
            private String name;

            public String getName() {
                return name;
            }
        }

        public static class StudentIdBean {
            private String name;
            private String phone_number;
            private String profileimage;

            public String getName() {
                return name;
            }

            public String getPhone_number() {
                return phone_number;
            }

            public String getProfileimage() {
                return profileimage;
            }
        }
    }
}
