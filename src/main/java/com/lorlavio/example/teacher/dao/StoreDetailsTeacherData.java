package com.lorlavio.example.teacher.dao;

import java.util.List;

/* One course of the institute with its sections, as the teacher sees it (getTeacherCourseDetail). */
public class StoreDetailsTeacherData {
    /** "success" when the course was found. */
    private String status;
    private CourseBean course;

    public String getStatus() {
        return status;
    }

    public CourseBean getCourse() {
        return course;
    }

    public static class CourseBean {
        private String _id;
        private String name;
        private List<SectionsBean> sections;

        public String getName() {
            return name;
        }

        public List<SectionsBean> getSections() {
            return sections;
        }

        public static class SectionsBean {
            private String name;
            /** Open to students who have not bought the course. */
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
