/*
 * Nests a course reply three levels deep: the course, then its sections, each with a name, a free
 * flag and a list of contents that hold only a name.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

/* A store course's sections with their contents; the server leaves out the contents the student may not open. */
public class CourseContentTeacherData {
    private int code;
    private CourseBean course;

    public int getCode() {
        return code;
    }

    public CourseBean getCourse() {
        return course;
    }

    public static class CourseBean {
        /**
         * The course bean holds nothing but its sections.
         */
        private List<SectionsBean> sections;

        public List<SectionsBean> getSections() {
            return sections;
        }

        public static class SectionsBean {
            private String name;
            /**
             * free is a flag on the whole section; contents carry no flag of their own.
             */
            private boolean free;
            private List<ContentsBean> contents;

            public String getName() {
                return name;
            }

            public boolean isFree() {
                return free;
            }

            public List<ContentsBean> getContents() {
                return contents;
            }

            public static class ContentsBean {
                private String name;

                public String getName() {
                    return name;
                }
            }
        }
    }
}
