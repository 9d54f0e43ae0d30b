/*
 * Holds the profile reply: a code and a UserBean with the user's own fields, the institute as
 * InstituteIdBean and the permission flags as AllowBean. UserBean and both nested beans implement
 * Serializable while the outer reply does not, so a UserBean can be passed on by itself through
 * Java serialization. Only name, email, gender and joining date can be changed on it.
 */
package com.lorlavio.example.dao;

import java.io.Serializable;

/* The teacher's own profile: the user, the institute and the permission flags ("allow"). */
public class UserProfileResponseData {
    private int code;
    private UserBean user;

    public int getCode() {
        return code;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * Java serialization needs the class of every non-transient field to be serializable too. That
     * is why InstituteIdBean and AllowBean implement Serializable as well; without it, serializing
     * a UserBean with either field set throws NotSerializableException.
     */
    public static class UserBean implements Serializable {
        private String _id;
        private String name;
        private String email;
        private String gender;
        private String joining_date;
        private String phone_number;
        private String profileimage;
        private InstituteIdBean institute_id;
        private AllowBean allow;

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }

        /**
         * Name, email, gender and joining_date carry setters so edits can be held in the bean; id,
         * phone number, image, institute and permissions stay as received.
         */
        public void setName(String name) {
            this.name = name;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getJoining_date() {
            return joining_date;
        }

        public void setJoining_date(String joining_date) {
            this.joining_date = joining_date;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public String getProfileimage() {
            return profileimage;
        }

        public InstituteIdBean getInstitute_id() {
            return institute_id;
        }

        public AllowBean getAllow() {
            return allow;
        }

        /**
         * Its three fields have like-named String keys in Config: InstitudeId, InstituteName and
         * InstituteAddress.
         */
        public static class InstituteIdBean implements Serializable {
            private String _id;
            private String name;
            private String address;

            public String get_id() {
                return _id;
            }

            public String getName() {
                return name;
            }

            public String getAddress() {
                return address;
            }
        }

        /**
         * Thirteen boolean permission flags. Java initialises each to false, so a flag that is
         * never set stays false and reads as not allowed. Each has a matching boolean key in
         * Config.
         */
        public static class AllowBean implements Serializable {
            private boolean admin;
            private boolean announcement_create;
            private boolean attendance_take;
            private boolean attendance_retake;
            private boolean batches_edit_create;
            private boolean biometric_mode;
            private boolean liveclass_create;
            private boolean material_upload;
            private boolean store_manage;
            private boolean tests_create;
            private boolean user_management;
            private boolean money;
            /**
             * The last flag; its Config counterpart is named IsCreateEnquiry rather than after the
             * field.
             */
            private boolean enquiry_management;

            public boolean isAdmin() {
                return admin;
            }

            public boolean isAnnouncement_create() {
                return announcement_create;
            }

            public boolean isAttendance_take() {
                return attendance_take;
            }

            public boolean isAttendance_retake() {
                return attendance_retake;
            }

            public boolean isBatches_edit_create() {
                return batches_edit_create;
            }

            public boolean isBiometric_mode() {
                return biometric_mode;
            }

            public boolean isLiveclass_create() {
                return liveclass_create;
            }

            public boolean isMaterial_upload() {
                return material_upload;
            }

            public boolean isStore_manage() {
                return store_manage;
            }

            public boolean isTests_create() {
                return tests_create;
            }

            public boolean isUser_management() {
                return user_management;
            }

            public boolean isMoney() {
                return money;
            }

            public boolean isEnquiry_management() {
                return enquiry_management;
            }
        }
    }
}
