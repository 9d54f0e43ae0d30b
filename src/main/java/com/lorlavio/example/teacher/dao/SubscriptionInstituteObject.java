/*
 * Fields are read through getters only. Both dates are strings in the pattern named above, so
 * comparing subscription_valid_till with today means parsing it first, e.g. with SimpleDateFormat
 * on that pattern. The amounts are ints, so they hold whole numbers only.
 */
package com.lorlavio.example.teacher.dao;

/* The institute's subscription dates (yyyy-MM-dd'T'HH:mm:ss), amounts and whether it is blocked. */
public class SubscriptionInstituteObject {
    private String created_at;
    private String subscription_valid_till;
    private int subscription_amount;
    private int renewal_amount;
    private int amount_due;
    private boolean blocked;

    public String getCreated_at() {
        return created_at;
    }

    public String getSubscription_valid_till() {
        return subscription_valid_till;
    }

    public int getSubscription_amount() {
        return subscription_amount;
    }

    public int getRenewal_amount() {
        return renewal_amount;
    }

    public int getAmount_due() {
        return amount_due;
    }

    public boolean getBlocked() {
        return blocked;
    }
}
