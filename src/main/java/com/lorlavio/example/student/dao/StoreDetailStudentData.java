/*
 * A reply holding one course with its id, name, description, purchased flag and sections. Each
 * section has a name and a free flag marking it as viewable without buying. Missing booleans
 * default to false, so an absent purchased flag reads as not bought.
 */
package com.lorlavio.example.student.dao;

import java.util.List;

/* One store course as the student sees it before or after buying: its sections with their free previews. */
public class StoreDetailStudentData {
    private int code;
    private CourseBean course;

    public int getCode() {
        return code;
    }

    public CourseBean getCourse() {
        return course;
    }

    public static class CourseBean {
        private String _id;
        private String name;
        private String description;
        /**
         * False when absent.
         */
        private boolean purchased;
        private List<SectionsBean> sections;

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public boolean isPurchased() {
            return purchased;
        }

        public List<SectionsBean> getSections() {
            return sections;
        }

        public static class SectionsBean {
            private String name;
            /**
             * False when absent, so a section reads as paid unless the reply marks it free.
             */
            private boolean free;

            public String getName() {
                return name;
            }

            public boolean isFree() {
                return free;
            }
        }
    }
}
