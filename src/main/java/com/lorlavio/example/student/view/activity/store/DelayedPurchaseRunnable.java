package com.lorlavio.example.student.view.activity.store;

/* Sends a purchase confirmation again, after the server could not be reached. */
class DelayedPurchaseRunnable implements Runnable {

    private final PurchaseCallback callback;

    DelayedPurchaseRunnable(PurchaseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.confirmPurchase(callback.data, callback.orderId);
    }
}
