package com.lorlavio.example.teacher.dao;

/* The courses an institute offers, each with the batch it runs in, as the onboarding course list shows them. */
public class CourseOfferedData {

    public static class CoursesOfferedBean {
        private String name;
        private BatchIdBean batch_id;

        public String getName() {
            return name;
        }

        public BatchIdBean getBatch_id() {
            return batch_id;
        }

        public static class BatchIdBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
