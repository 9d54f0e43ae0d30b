package com.lorlavio.example.dao;

/* A payment order the server created for a purchase, and the buyer's contact for the checkout's prefill. */
public class RazorPayCourseOrderData {
    private int code;
    private OrderBean order;
    private UserBean user;

    public int getCode() {
        return code;
    }

    public OrderBean getOrder() {
        return order;
    }

    public UserBean getUser() {
        return user;
    }

    /* The order as Razorpay knows it: amount in paise, currency, order id and the purchase it pays. */
    public static class OrderBean {
        private String id;
        private long amount;
        private String currency;
        private NotesBean notes;

        public String getId() {
            return id;
        }

        public long getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency;
        }

        public NotesBean getNotes() {
            return notes;
        }

        public static class NotesBean {
            private String purchase_id;

            public String getPurchase_id() {
                return purchase_id;
            }
        }
    }

    public static class UserBean {
        private String email;
        private String phone_number;

        public String getEmail() {
            return email;
        }

        public String getPhone_number() {
            return phone_number;
        }
    }
}
