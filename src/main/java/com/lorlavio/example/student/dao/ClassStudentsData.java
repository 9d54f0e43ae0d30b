/*
 * A reply holding the batch list and its ts string. Each batch carries server fields, payment
 * terms and an isSelected flag, and that flag has the batch's only setter.
 * StudentBatchesHomeAdapter flips it so one batch is highlighted, and copies the selected batch's
 * id, name, picture, enrolment and payment type into Config. Payment terms hold one-time amount,
 * tax fields, validity and an optional monthly schedule.
 */
package com.lorlavio.example.student.dao;

import java.util.List;

/*
 * The batches a student can see, each with the student's enrolment and its payment terms, and the
 * time stamp of the list (sent back to checkRefresh).
 */
public class ClassStudentsData {
    private int code;
    /**
     * Kept as a string; no parsing happens here.
     */
    private String ts;
    private List<BatchesBean> batches;

    public int getCode() {
        return code;
    }

    public String getTs() {
        return ts;
    }

    public List<BatchesBean> getBatches() {
        return batches;
    }

    public static class BatchesBean {
        private String _id;
        private String name;
        private String description;
        private String picture;
        private boolean enrolled;
        private boolean requested;
        /**
         * Defaults to false. StudentBatchesHomeAdapter.select sets it true for the tapped batch
         * and false for every other batch in the same list.
         */
        private boolean isSelected;
        /**
         * May be null; the adapter then records the batch type as "free".
         */
        private PaymentsBean payments;

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getPicture() {
            return picture;
        }

        public boolean isEnrolled() {
            return enrolled;
        }

        public boolean isRequested() {
            return requested;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public PaymentsBean getPayments() {
            return payments;
        }

        /* "free", "ot" (one-time), "sub" (monthly) or "priv" (on request). */
        public static class PaymentsBean {
            private String type;
            /**
             * Amounts and tax are floats, so a value such as 499.5 fits.
             */
            private float ot_amount;
            private float tax;
            private boolean tax_incl;
            private String validity;
            private boolean request;
            /**
             * Null when the batch has no monthly schedule.
             */
            private List<MonthlyBean> monthly;

            public String getType() {
                return type;
            }

            public float getOt_amount() {
                return ot_amount;
            }

            public float getTax() {
                return tax;
            }

            public boolean isTax_incl() {
                return tax_incl;
            }

            public String getValidity() {
                return validity;
            }

            public boolean isRequest() {
                return request;
            }

            public List<MonthlyBean> getMonthly() {
                return monthly;
            }

            /**
             * One month's charge, given by an int month, an int year and a float amount. enable
             * has a setter, so code holding the list can switch single months.
             */
            public static class MonthlyBean {
                private String _id;
                private float amount;
                private int month;
                private int year;
                private boolean enable;

                public String get_id() {
                    return _id;
                }

                public float getAmount() {
                    return amount;
                }

                public int getMonth() {
                    return month;
                }

                public int getYear() {
                    return year;
                }

                public boolean isEnable() {
                    return enable;
                }

                public void setEnable(boolean enable) {
                    this.enable = enable;
                }
            }
        }
    }
}
