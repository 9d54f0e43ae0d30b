/*
 * The test paper is a name, an int duration, a list of sections and a flat list of questions. Each
 * question has an int s_id beside its question body. Nothing here groups the questions under
 * sections. Each body carries correct_marks, main_html text and the option texts.
 */
package com.lorlavio.example.student.dao;

import java.util.List;

/* Reply of startTestStudent: the test paper (sections and questions with their options, no answer keys). */
public class TestStartData {
    private int code;
    private TestBean test;

    public int getCode() {
        return code;
    }

    public TestBean getTest() {
        return test;
    }

    public static class TestBean {
        private String name;
        private int duration;
        private List<SectionsBean> sections;
        /**
         * Kept apart from sections, so callers that show questions by section have to do the
         * grouping themselves.
         */
        private List<QuestionsBean> questions;

        public String getName() {
            return name;
        }

        public int getDuration() {
            return duration;
        }

        public List<SectionsBean> getSections() {
            return sections;
        }

        public List<QuestionsBean> getQuestions() {
            return questions;
        }

        public static class SectionsBean {
            /**
             * An int, the same type as a question's s_id.
             */
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public static class QuestionsBean {
            private int s_id;
            /**
             * Null when absent, so the question body must be reached through a null check.
             */
            private QIdBean q_id;

            public int getS_id() {
                return s_id;
            }

            public QIdBean getQ_id() {
                return q_id;
            }

            public static class QIdBean {
                private int correct_marks;
                /**
                 * HTML markup kept as a string; nothing here renders it.
                 */
                private String main_html;
                /**
                 * Option texts in list order. No answer key field exists in this bean.
                 */
                private List<String> options;

                public int getCorrect_marks() {
                    return correct_marks;
                }

                public String getMain_html() {
                    return main_html;
                }

                public List<String> getOptions() {
                    return options;
                }
            }
        }
    }
}
