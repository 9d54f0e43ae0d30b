/*
 * A reply model whose three lists each hold FeeBean rows of the same shape. Each list can be given
 * to a ParentFeeListAdapter on its own, and each is null when its key is missing from the reply.
 */
package com.lorlavio.example.parent.dao;

import java.util.List;

/* A child's fees, split by the server into due (unpaid, date passed), upcoming (unpaid) and paid. */
public class ParentFeeData {
    private int code;
    private String status;
    private List<FeeBean> due;
    private List<FeeBean> upcoming;
    private List<FeeBean> paid;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public List<FeeBean> getDue() {
        return due;
    }

    public List<FeeBean> getUpcoming() {
        return upcoming;
    }

    public List<FeeBean> getPaid() {
        return paid;
    }

    public static class FeeBean {
        private String title;
        /**
         * A primitive float, so a missing amount reads 0.0; it is passed unchanged into the
         * fee_amount format.
         */
        private float amount;
        private String due_date;
        /**
         * Null while the fee is unpaid, and ParentFeeListAdapter uses that null to choose the
         * due-date text.
         */
        private String paid_on;

        public String getTitle() {
            return title;
        }

        public float getAmount() {
            return amount;
        }

        public String getDue_date() {
            return due_date;
        }

        public String getPaid_on() {
            return paid_on;
        }
    }
}
