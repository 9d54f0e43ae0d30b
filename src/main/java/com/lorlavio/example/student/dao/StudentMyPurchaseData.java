/*
 * The courses a student bought, each with id, name, description, picture path, likes and sections
 * that carry only a free flag. Unlike StoreStudentV2Data, there is no type, cost, purchased flag
 * or ts.
 */
package com.lorlavio.example.student.dao;

import java.io.Serializable;
import java.util.List;

/* The courses the student bought. */
public class StudentMyPurchaseData {
    private int code;
    private List<CoursesBean> courses;

    public int getCode() {
        return code;
    }

    public List<CoursesBean> getCourses() {
        return courses;
    }

    /**
     * Implements Serializable with its nested SectionsBean, so a course can be written out
     * together with its sections.
     */
    public static class CoursesBean implements Serializable {
        private String _id;
        private String name;
        private String description;
        private String picture;
        private int likes;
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

        public int getLikes() {
            return likes;
        }

        public List<SectionsBean> getSections() {
            return sections;
        }

        public static class SectionsBean implements Serializable {
            private boolean free;

            public boolean isFree() {
                return free;
            }
        }
    }
}
