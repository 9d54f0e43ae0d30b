/*
 * Holds a trimmed course record (id, name, picture and base cost) for listing. StoreTeacherData
 * carries the fuller record with description, type, discount, published flag and likes. The two
 * CoursesBean and CostBean pairs are distinct classes, so a value of one can't be used where the
 * other is expected.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

/* The institute's courses as the store lists them: the published ones (getStoreList). */
public class StoreData {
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
        private String picture;
        private CostBean cost;

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }

        public CostBean getCost() {
            return cost;
        }

        public static class CostBean {
            /**
             * base is a float, so fractional prices are kept as they come; no currency unit is
             * fixed here.
             */
            private float base;

            public float getBase() {
                return base;
            }
        }
    }
}
