/*
 * The reply nests course, then lessons, then one test per lesson, then a list of test beans. Each
 * test bean holds a name, a total_time and its question texts. Every level is a reference that
 * stays null when absent, so a reader walking down has to check each step.
 */
package com.lorlavio.example.student.dao;

import java.util.List;

/* An older store course as getStudentCourseDetail sends it: its lessons, each with its tests. */
public class StoreDetailData {
    /**
     * A string status, where the sibling replies use an int code.
     */
    private String status;
    private CourseBean course;

    public String getStatus() {
        return status;
    }

    public CourseBean getCourse() {
        return course;
    }

    public static class CourseBean {
        private List<LessonsBean> lessons;

        public List<LessonsBean> getLessons() {
            return lessons;
        }

        public static class LessonsBean {
            /**
             * A single test object per lesson, which itself holds a list of tests.
             */
            private TestBean test;

            public TestBean getTest() {
                return test;
            }

            public static class TestBean {
                private List<IdsBean> ids;

                public List<IdsBean> getIds() {
                    return ids;
                }

                /* One test: total_time in seconds, and its questions' texts. */
                public static class IdsBean {
                    private String name;
                    /**
                     * A long; for example, 5400 seconds is 90 minutes.
                     */
                    private long total_time;
                    private List<String> questions;

                    public String getName() {
                        return name;
                    }

                    public long getTotal_time() {
                        return total_time;
                    }

                    public List<String> getQuestions() {
                        return questions;
                    }
                }
            }
        }
    }
}
