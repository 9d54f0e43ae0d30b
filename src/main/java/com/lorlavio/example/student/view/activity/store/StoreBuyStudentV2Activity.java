/*
 * Shows one not-yet-bought V2 course and runs its purchase through Razorpay. onCreate fills the
 * title, description and price from the "data" extra. loadCourse then asks the server for the
 * sections and the purchased flag, which decide the lock state, the buy button and result 111. Buy
 * Now calls buyCourse, which gets a server-priced order and opens the checkout with this activity
 * as the listener. A reported success only reloads the course, so the purchased flag is set only
 * from the server's reply. StoreDetailsStudentActivity calls the static buyCourse as well.
 */
package com.lorlavio.example.student.view.activity.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.RazorPayCourseOrderData;
import com.lorlavio.example.student.adapter.store.SectionListBuyStudentAdapter;
import com.lorlavio.example.student.dao.StoreDetailStudentData;
import com.lorlavio.example.student.dao.StoreStudentV2Data;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A paid course the student has not bought: its price, its sections (free ones open, the rest
 * locked) and the buy button, which opens Razorpay's checkout for an order the server prices from
 * the stored course. Extra "data" (V2 course); the caller waits for result 111.
 */
public class StoreBuyStudentV2Activity extends BaseActivity implements PaymentResultWithDataListener {

    /**
     * The course passed in by the caller; its id, name, cost and description are read here, and it
     * is handed on to the section screen.
     */
    StoreStudentV2Data.CoursesBean course;
    private CoordinatorLayout coordinatorLayout;
    private RecyclerView sectionsRecyclerView;
    private TextView purchasedText;
    /**
     * Holds the server's answer from the latest successful load; it starts false, so sections open
     * locked until then.
     */
    private boolean purchased = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_buy_student_v2);
        course = (StoreStudentV2Data.CoursesBean) getIntent().getSerializableExtra("data");
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(course.getName());
        ((TextView) findViewById(R.id.txtDescription)).setText(course.getDescription());
        // The discount is a percentage off the base: a base of 500 with a discount of 10 gives 500
        // × 90 / 100 = 450. This price is only displayed; the checkout amount comes from the
        // server's order.
        float price = course.getCost().getBase() * (100f - course.getCost().getDiscount()) / 100;
        ((TextView) findViewById(R.id.txtPrice)).setText(getString(R.string.store_price, price));
        purchasedText = findViewById(R.id.txtPurchased);
        sectionsRecyclerView = findViewById(R.id.rvSections);
        sectionsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.imbBack).setOnClickListener(this);
        findViewById(R.id.mbBuyNow).setOnClickListener(this);
        // Preloads Razorpay's checkout before Buy Now is tapped.
        Checkout.preload(getApplicationContext());
        loadCourse();
    }

    private void loadCourse() {
        // The lambda runs only on a 200 response, so a failure leaves the previous sections and
        // buy state in place.
        loadCourse(coordinatorLayout, course.get_id(), data -> {
            sectionsRecyclerView.setAdapter(new SectionListBuyStudentAdapter(Env.currentActivity, this, data.getSections()));
            // only the server's word makes the course bought
            purchased = data.isPurchased();
            purchasedText.setVisibility(purchased ? View.VISIBLE : View.GONE);
            // Buy Now hides once the course is bought, so it cannot be paid for twice from this
            // screen.
            findViewById(R.id.mbBuyNow).setVisibility(purchased ? View.GONE : View.VISIBLE);
            // Result 111 is set without finishing, so it is returned whenever the student leaves.
            if (purchased)
                setResult(111);
        });
    }

    /**
     * Receives the fetched course on success; the failure paths never call it.
     */
    interface CourseShower {
        void show(StoreDetailStudentData.CourseBean course);
    }

    /** Fetches the course's sections and whether the student bought it, and shows them; a failure shows the server error. */
    static void loadCourse(CoordinatorLayout coordinatorLayout, String courseId, CourseShower shower) {
        // Without a connection only a toast is shown, and the shower is never called.
        if (!Util.hasInternet(Env.currentActivity)) {
            Util.showNoInternetToast();
            return;
        }
        Util.showProDialog(Env.currentActivity);
        // Being static, the method creates its service on each call instead of holding one.
        APIInterface api = APIClient.getClient().create(APIInterface.class);
        api.getStoreCourseStudent(Config.getJwtToken(), courseId).enqueue(new Callback<StoreDetailStudentData>() {
            @Override
            public void onResponse(Call<StoreDetailStudentData> call, Response<StoreDetailStudentData> response) {
                Util.dismissProDialog();
                StoreDetailStudentData data = response.body();
                if (data != null && data.getCode() == 200) {
                    shower.show(data.getCourse());
                } else {
                    // Strings are read through the layout's resources, since this static method is
                    // given no Activity.
                    Util.showErrorSnackBar(coordinatorLayout, coordinatorLayout.getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<StoreDetailStudentData> call, Throwable t) {
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, coordinatorLayout.getResources().getString(R.string.server_error_try), Env.currentActivity);
            }
        });
    }

    /**
     * Opens the course's contents for a tapped section: a free section opens the course's free
     * sections, any other its paid ones, locked while the course is not bought.
     */
    static void openSection(Activity activity, StoreStudentV2Data.CoursesBean course, View section, boolean locked, boolean buying) {
        // The tapped view's tag must hold the section; that section's free flag decides between
        // the free and the paid contents.
        Intent intent = new Intent(Env.currentActivity, ContentDetailsStudentActivity.class);
        intent.putExtra("data", course);
        intent.putExtra("isFree", ((StoreDetailStudentData.CourseBean.SectionsBean) section.getTag()).isFree());
        intent.putExtra("isLock", locked);
        intent.putExtra("isBuy", buying);
        activity.startActivityForResult(intent, 105);
        Util.startAct(Env.currentActivity);
    }

    /**
     * Asks the server for an order for the course, priced from the stored course, and opens
     * Razorpay's checkout for it on the given screen, which hears the payment's result.
     */
    static void buyCourse(Activity activity, CoordinatorLayout coordinatorLayout, String courseId, String courseName) {
        Util.showProDialog(Env.currentActivity);
        APIInterface api = APIClient.getClient().create(APIInterface.class);
        // Only the course id is sent; the server sets the price, currency and order id that the
        // checkout uses.
        api.doPaymentCourse(Config.getJwtToken(), courseId).enqueue(new Callback<RazorPayCourseOrderData>() {
            @Override
            public void onResponse(Call<RazorPayCourseOrderData> call, Response<RazorPayCourseOrderData> response) {
                Util.dismissProDialog();
                RazorPayCourseOrderData data = response.body();
                if (data != null && data.getCode() == 200) {
                    // The checkout opens on the given activity, which hears the result through
                    // PaymentResultWithDataListener; both shown callers implement it.
                    openRazorpayCheckout(activity, courseName, data);
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, activity.getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<RazorPayCourseOrderData> call, Throwable t) {
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, activity.getResources().getString(R.string.server_error_try), Env.currentActivity);
            }
        });
    }

    private static void openRazorpayCheckout(Activity activity, String courseName, RazorPayCourseOrderData data) {
        try {
            Checkout checkout = new Checkout();
            // The key comes from resources, while the amount, currency and order id are the
            // server's, so the charge matches the order.
            checkout.setKeyID(activity.getResources().getString(R.string.razorpay_store_key));
            JSONObject options = new JSONObject();
            options.put("name", activity.getResources().getString(R.string.CoachingName));
            options.put("description", "Course Name: " + courseName);
            options.put("currency", data.getOrder().getCurrency());
            options.put("amount", data.getOrder().getAmount());
            options.put("order_id", data.getOrder().getId());
            JSONObject preFill = new JSONObject();
            // Email and phone prefill the checkout form from the user the server returned with the
            // order.
            preFill.put("email", data.getUser().getEmail());
            preFill.put("contact", data.getUser().getPhone_number());
            options.put("prefill", preFill);
            JSONObject notes = new JSONObject();
            // The server's purchase id is sent in the notes, so the payment carries it.
            notes.put("purchase_id", data.getOrder().getNotes().getPurchase_id());
            options.put("notes", notes);
            checkout.open(activity, options);
        } catch (Exception e) {
            // Any failure while building the options or opening the checkout is only logged; no
            // message appears and the checkout stays closed.
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentSuccess(String paymentId, PaymentData paymentData) {
        // The checkout's word is not proof of payment: ask the server again.
        loadCourse();
    }

    @Override
    public void onPaymentError(int code, String message, PaymentData paymentData) {
        // Cancellation and failure alike show one message; the purchased state is not touched.
        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.store_payment_failed), Env.currentActivity);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imbBack) {
            finish();
            Util.endAct(Env.currentActivity);
        } else if (v.getTag() instanceof StoreDetailStudentData.CourseBean.SectionsBean) {
            // Section rows are recognised by their tag before the Buy Now id is checked; a section
            // opens locked unless the server reported the course bought.
            openSection(this, course, v, !purchased, true);
        } else if (v.getId() == R.id.mbBuyNow) {
            buyCourse(this, coordinatorLayout, course.get_id(), course.getName());
        }
    }
}
