/*
 * Courses for a student, each with lessons. Each lesson has an optional material, made of an
 * enabled flag and link strings, and an optional test, made of an enabled flag and id strings. The
 * course and every nested bean implement Serializable, so a course can be written out whole,
 * lessons included. The outer reply class does not implement it. purchased has the file's only
 * setter.
 */
package com.lorlavio.example.student.dao;

import java.io.Serializable;
import java.util.List;

/* The first store's course list for a student, each course with its lessons. */
public class StoreStudentData {
    private int code;
    private List<CoursesBean> courses;

    public int getCode() {
        return code;
    }

    public List<CoursesBean> getCourses() {
        return courses;
    }

    /**
     * Serializing a course also writes its lessons, materials and tests, which is why each nested
     * class implements Serializable too.
     */
    public static class CoursesBean implements Serializable {
        private String _id;
        private String name;
        private String picture;
        private String type;
        private boolean purchased;
        private List<LessonsBean> lessons;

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

        public boolean isPurchased() {
            return purchased;
        }

        /**
         * Lets code change the purchased state on a course it already holds.
         */
        public void setPurchased(boolean purchased) {
            this.purchased = purchased;
        }

        public List<LessonsBean> getLessons() {
            return lessons;
        }

        public static class LessonsBean implements Serializable {
            private String name;
            private String description;
            private MaterialBean material;
            private TestBean test;

            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
            }

            public MaterialBean getMaterial() {
                return material;
            }

            public TestBean getTest() {
                return test;
            }

            /**
             * enabled and links are separate fields; a disabled material can still carry links.
             */
            public static class MaterialBean implements Serializable {
                private boolean enabled;
                private List<String> links;

                public boolean isEnabled() {
                    return enabled;
                }

                public List<String> getLinks() {
                    return links;
                }
            }

            public static class TestBean implements Serializable {
                private boolean enabled;
                /**
                 * Test ids here are plain strings, unlike StoreDetailData, which nests whole test
                 * objects.
                 */
                private List<String> ids;

                public boolean isEnabled() {
                    return enabled;
                }

                public List<String> getIds() {
                    return ids;
                }
            }
        }
    }
}
