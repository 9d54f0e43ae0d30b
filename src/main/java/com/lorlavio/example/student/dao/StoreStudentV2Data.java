/*
 * Courses for a student with the list's ts string. Each course carries likes, a purchased flag, a
 * cost with int base and discount, and sections that carry only a free flag. CoursesBean and its
 * nested beans implement Serializable, so a course can be written out with its cost and sections.
 */
package com.lorlavio.example.student.dao;

import java.io.Serializable;
import java.util.List;

/* The store's courses as a student sees them (with whether the student bought each), and the list's time stamp. */
public class StoreStudentV2Data {
    private int code;
    /**
     * Raw string, not parsed here.
     */
    private String ts;
    private List<CoursesBean> courses;

    public int getCode() {
        return code;
    }

    public String getTs() {
        return ts;
    }

    public List<CoursesBean> getCourses() {
        return courses;
    }

    public static class CoursesBean implements Serializable {
        private String _id;
        private String name;
        private String description;
        private String picture;
        private String type;
        private int likes;
        private boolean purchased;
        /**
         * Null when the reply has no cost, so base and discount must be reached through a null
         * check.
         */
        private CostBean cost;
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

        public String getPicture() {
            return picture;
        }

        public String getType() {
            return type;
        }

        public int getLikes() {
            return likes;
        }

        public boolean isPurchased() {
            return purchased;
        }

        public CostBean getCost() {
            return cost;
        }

        public List<SectionsBean> getSections() {
            return sections;
        }

        public static class CostBean implements Serializable {
            /**
             * Both are ints; no price is worked out here.
             */
            private int base;
            private int discount;

            public int getBase() {
                return base;
            }

            public int getDiscount() {
                return discount;
            }
        }

        /**
         * Carries only the free flag. In a course with sections [true, false, false], one section
         * is free.
         */
        public static class SectionsBean implements Serializable {
            private boolean free;

            public boolean isFree() {
                return free;
            }
        }
    }
}
