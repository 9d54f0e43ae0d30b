/*
 * Handles the reply to the purchase request sent after a payment, acting on the
 * StoreDetailsStudentActivity it was given. A reply with code 200 marks that activity's course
 * purchased and redraws it through showCourseDetails. A network failure shows an error and, when
 * payment data is held, schedules DelayedPurchaseRunnable with this callback 2000 ms later. An
 * unsuccessful HTTP reply shows the error text from the server's JSON body.
 */
package com.lorlavio.example.student.view.activity.store;

import android.os.Handler;
import android.text.TextUtils;

import com.razorpay.PaymentData;
import com.lorlavio.example.R;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PurchaseCallback implements Callback<GenericData> {
        final StoreDetailsStudentActivity activity;
        final PaymentData data;
        final String orderId;

        PurchaseCallback(StoreDetailsStudentActivity activity, PaymentData data, String orderId) {
            this.activity = activity;
            this.data = data;
            this.orderId = orderId;
        }

        @Override
        public void onFailure(Call<GenericData> call, Throwable t) {
            System.out.println(t.getCause());
            Util.dismissProDialog();
            Util.showErrorSnackBar(activity.coordinatorLayout, activity.getResources().getString(R.string.server_error), Env.currentActivity);
            if (data != null) {
                new Handler().postDelayed(new DelayedPurchaseRunnable(this), 2000L);
            }
        }

        @Override
        public void onResponse(Call<GenericData> call, Response<GenericData> response) {
            Util.dismissProDialog();
            // A successful reply whose code is not 200 only dismisses the dialog and shows
            // nothing.
            if (response.body() != null && response.isSuccessful()) {
                GenericData data = response.body();
                if (data != null) {
                    if (data.getCode() == 200) {
                        Util.showSuccessSnackBar(activity.coordinatorLayout, "Success", Env.currentActivity);
                        activity.course.setPurchased(true);
                        activity.showCourseDetails(activity.course);
                    }
                }
            } else {
                // The message comes from the body's "error" field, falling back to "message"; if
                // neither exists an empty snackbar is shown, and an unreadable or non-JSON body is
                // only printed.
                String message = "";
                JSONObject jObjError = null;
                try {
                    jObjError = new JSONObject(response.errorBody().string());
                    message = jObjError.has("error") ? jObjError.getString("error") : "";
                    if (TextUtils.isEmpty(message)) {
                        message = jObjError.has("message") ? jObjError.getString("message") : "";
                    }
                    Util.showErrorSnackBar(activity.coordinatorLayout, message, Env.currentActivity);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
