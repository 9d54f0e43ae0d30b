/*
 * Holds a purchase-list result: a status code plus a list of purchases. Each purchase carries an
 * amount, status, type, gateway type and creation time, along with a nested batch (id, tax,
 * validity) and a nested student reference (id, name, profile image). Every member is a plain
 * getter or setter with no checks, so a field that was never set stays null for objects and 0 for
 * numbers.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

public class PurchaseData {
    /**
     * Only stored here; no code in this class interprets it.
     */
    private int code;
    /**
     * May be null if never set, so callers should check it before iterating.
     */
    private List<PurchasesBean> purchases;

    public int getCode() {
        return code;
    }

    public List<PurchasesBean> getPurchases() {
        return purchases;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setPurchases(List<PurchasesBean> purchases) {
        this.purchases = purchases;
    }

    public static class PurchasesBean {
        private String _id;
        /**
         * Held as a float, so values keep only about seven significant decimal digits.
         */
        private float amount;
        private BatchBean batch;
        /**
         * Kept as the raw string and never parsed here.
         */
        private String created_at;
        private String gateway_type;
        private String status;
        /**
         * Despite its name, this holds the student object with id, name and profile image, not a
         * bare id string.
         */
        private StudentIdBean student_id;
        private String type;

        public float getAmount() {
            return amount;
        }

        public BatchBean getBatch() {
            return batch;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getGateway_type() {
            return gateway_type;
        }

        public String getStatus() {
            return status;
        }

        public StudentIdBean getStudent_id() {
            return student_id;
        }

        public String getType() {
            return type;
        }

        public String get_id() {
            return _id;
        }

        public void setAmount(float amount) {
            this.amount = amount;
        }

        public void setBatch(BatchBean batch) {
            this.batch = batch;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setGateway_type(String gateway_type) {
            this.gateway_type = gateway_type;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStudent_id(StudentIdBean student_id) {
            this.student_id = student_id;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        /**
         * Describes the batch a purchase was made for. Tax and validity are whole numbers whose
         * units are not defined in this class.
         */
        public static class BatchBean {
            private String batch_id;
            private int tax;
            private int validity;

            public String getBatch_id() {
                return batch_id;
            }

            public int getTax() {
                return tax;
            }

            public int getValidity() {
                return validity;
            }

            public void setBatch_id(String batch_id) {
                this.batch_id = batch_id;
            }

            public void setTax(int tax) {
                this.tax = tax;
            }

            public void setValidity(int validity) {
                this.validity = validity;
            }
        }

        /**
         * Holds the purchasing student's id, display name and profile image path as given.
         */
        public static class StudentIdBean {
            private String _id;
            private String name;
            private String profileimage;

            public String getName() {
                return name;
            }

            public String getProfileimage() {
                return profileimage;
            }

            public String get_id() {
                return _id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setProfileimage(String profileimage) {
                this.profileimage = profileimage;
            }

            public void set_id(String _id) {
                this._id = _id;
            }
        }
    }
}
