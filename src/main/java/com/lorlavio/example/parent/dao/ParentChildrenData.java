/*
 * A reply model filled by name-based deserialization. Its ChildBean type is shared with
 * ChildReportData and is bound row by row in ChildrenParentAdapter, whose current-child marker
 * compares each child's _id with Config's current student id.
 */
package com.lorlavio.example.parent.dao;

import java.util.List;

/* A parent's profile and linked children (the parent home, manage-children and profile screens); after adding a child, student_id names it. */
public class ParentChildrenData {
    private int code;
    private String status;
    /**
     * This stays null in replies that do not carry student_id.
     */
    private String student_id;
    private ParentBean parent;
    /**
     * This list is null when the reply has no children key.
     */
    private List<ChildBean> children;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getStudent_id() {
        return student_id;
    }

    public ParentBean getParent() {
        return parent;
    }

    public List<ChildBean> getChildren() {
        return children;
    }

    public static class ParentBean {
        private String name;
        private String phone_number;
        private String email;
        private String image;

        public String getName() {
            return name;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public String getEmail() {
            return email;
        }

        public String getImage() {
            return image;
        }
    }

    /**
     * ChildReportData's student field also reuses this type.
     */
    public static class ChildBean {
        private String _id;
        private String name;
        private String phone_number;
        private String image;

        /**
         * ChildrenParentAdapter calls equals on this id, so every child in a bound list needs one.
         */
        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public String getImage() {
            return image;
        }
    }
}
