/*
 * Each course carries its description, type, cost with discount, published flag and like count
 * beside the id, name and picture. This lets the teacher's view show courses the store would hide
 * and what they cost after discount. Every field is read through a getter only.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

/* The institute's store courses as the teacher sees them. */
public class StoreTeacherData {
    private int code;
    private List<CoursesBean> courses;

    public int getCode() {
        return code;
    }

    public List<CoursesBean> getCourses() {
        return courses;
    }

    public static class CoursesBean {
        private String _id;
        private String name;
        private String description;
        private String picture;
        /** "paid" or "free". */
        private String type;
        private CostBean cost;
        /** Shown in the store only when true. */
        private boolean published;
        private int likes;

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }

        public String getType() {
            return type;
        }

        public CostBean getCost() {
            return cost;
        }

        public String getDescription() {
            return description;
        }

        public boolean isPublished() {
            return published;
        }

        public int getLikes() {
            return likes;
        }

        /**
         * The price after discount is not stored; a caller works it out, e.g. base 1000 with
         * discount 20 gives 1000 × (1 − 20/100) = 800.
         */
        public static class CostBean {
            private float base;
            /** Percent off the base price. */
            private float discount;

            public float getBase() {
                return base;
            }

            public float getDiscount() {
                return discount;
            }
        }
    }
}
