/*
 * A reply model filled by name-based deserialization and read through getters. The child reuses
 * ParentChildrenData.ChildBean, so it has the same id, name, phone and image fields as the
 * children list.
 */
package com.lorlavio.example.parent.dao;

import java.util.List;

/* One child's report for the parent: the child and, per batch, the classes attended of those held. */
public class ChildReportData {
    private int code;
    private String status;
    private ParentChildrenData.ChildBean student;
    private List<BatchBean> batches;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public ParentChildrenData.ChildBean getStudent() {
        return student;
    }

    public List<BatchBean> getBatches() {
        return batches;
    }

    public static class BatchBean {
        private String name;
        /**
         * present and total are raw counts; no ratio is computed here, and total may be 0.
         */
        private int present;
        private int total;

        public String getName() {
            return name;
        }

        public int getPresent() {
            return present;
        }

        public int getTotal() {
            return total;
        }
    }
}
