package com.lorlavio.example.teacher.dao;

import java.util.List;

/* The teacher's batches; a batch with no payments is free. "selected" marks the working batch on the client; ts stamps the list for checkRefresh. */
public class ClassListData {
    private int code;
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
        private PaymentsBean payments;
        private List<String> students;
        private boolean selected;

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }

        public PaymentsBean getPayments() {
            return payments;
        }

        public List<String> getStudents() {
            return students;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public static class PaymentsBean {
            /** free, ot (one-time), sub (monthly) or priv (private). */
            private String type;
            private float ot_amount;
            /** The billing months of a "sub" batch, each with its price. */
            private List<MonthlyBean> monthly;

            public String getType() {
                return type;
            }

            public float getOt_amount() {
                return ot_amount;
            }

            public List<MonthlyBean> getMonthly() {
                return monthly;
            }

            public static class MonthlyBean {
                private int month;
                private int year;
                private float amount;

                public int getMonth() {
                    return month;
                }

                public int getYear() {
                    return year;
                }

                public float getAmount() {
                    return amount;
                }
            }
        }
    }
}
