package com.lorlavio.example.student.dao;

import java.io.Serializable;

/* The courses the student bought. */
public class StudentMyPurchaseData {

    public static class CoursesBean implements Serializable {
        private String _id;
        private String name;

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }
    }
}
