/*
 * A status code and one list of tests, each with flags for the student and a nested block of
 * publish settings. The per-test type and status are ints, while the publish settings' type is a
 * String, so the two are not compared directly. Every value is read-only and filled from the
 * reply's keys as spelled. Publish and unpublish times, like the price, stay as text.
 */
package com.lorlavio.example.student.dao.test;

import java.util.List;

/* Reply of getTestListingStudent: the selected batch's tests as the student sees them (type 1 quiz, 2 mock test, 3 previous-year paper; status 1 not yet published). */
public class TestAllStudentData {
    private int code;
    private List<TestsBean> tests;

    public int getCode() {
        return code;
    }

    public List<TestsBean> getTests() {
        return tests;
    }

    public static class TestsBean {
        private String _id;
        private String name;
        private int type;
        private int status;
        /**
         * An int counter, separate from the attempts value inside the publish settings.
         */
        private int attempted;
        private boolean join;
        private boolean purchased;
        /**
         * Null when the reply has no publish settings block, so callers check before reading it.
         */
        private PublishSettingsBean publish_settings;

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public int getAttempted() {
            return attempted;
        }

        public boolean isJoin() {
            return join;
        }

        public boolean isPurchased() {
            return purchased;
        }

        public PublishSettingsBean getPublish_settings() {
            return publish_settings;
        }

        public static class PublishSettingsBean {
            private String type;
            private int attempts;
            /**
             * Kept as text, so any amount arithmetic needs parsing first.
             */
            private String price;
            /**
             * Both bounds stay unparsed strings; auto_unpublish below is a separate flag read
             * alongside them.
             */
            private String publish_at;
            private String unpublish_at;
            private boolean auto_unpublish;

            public String getType() {
                return type;
            }

            public int getAttempts() {
                return attempts;
            }

            public String getPrice() {
                return price;
            }

            public String getPublish_at() {
                return publish_at;
            }

            public String getUnpublish_at() {
                return unpublish_at;
            }

            public boolean isAuto_unpublish() {
                return auto_unpublish;
            }
        }
    }
}
