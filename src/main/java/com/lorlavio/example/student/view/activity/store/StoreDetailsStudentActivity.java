/*
 * Shows an older-store course from the "courseData" extra: its syllabus straight from the extra,
 * then its tests once StoreAPICall returns the details. Buy Now reuses
 * StoreBuyStudentV2Activity.buyCourse with this activity as the checkout listener. A reported
 * success goes to confirmPurchase, which sends the order id, payment id and signature to the
 * server and hands the reply to PurchaseCallback. A test opens the playlist only when the course
 * from the extra is marked bought.
 */
package com.lorlavio.example.student.view.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.store.SyllabusCourseAdapter;
import com.lorlavio.example.student.adapter.store.TestsAdapter;
import com.lorlavio.example.student.dao.StoreDetailData;
import com.lorlavio.example.student.dao.StoreStudentData;
import com.lorlavio.example.student.networking.StoreAPICall;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

/**
 * A course of the older store (extra "courseData"): its syllabus, its lessons' tests and the buy
 * button. Razorpay's checkout reports here, and the payment counts only once the server confirms
 * it (PurchaseCallback); the caller waits for result 111, which a bought course sets.
 */
public class StoreDetailsStudentActivity extends BaseActivity implements PaymentResultWithDataListener {

    CoordinatorLayout coordinatorLayout;
    /**
     * The course as passed in; nothing in this class reassigns it. Its purchased flag decides the
     * buy button, result 111 and whether tests open.
     */
    StoreStudentData.CoursesBean course;
    private RecyclerView syllabusRecyclerView, testsRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_details_student);
        course = (StoreStudentData.CoursesBean) getIntent().getSerializableExtra("courseData");
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        syllabusRecyclerView = findViewById(R.id.rvSyllabus);
        testsRecyclerView = findViewById(R.id.rvTests);
        syllabusRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        testsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.imbBack).setOnClickListener(this);
        findViewById(R.id.mbBuyNow).setOnClickListener(this);
        Checkout.preload(getApplicationContext());
        // The syllabus shows at once from the extra, before the tests request returns.
        showCourseDetails(course);
        Util.showProDialog(Env.currentActivity);
        // Each value from the observable goes to showTests while this activity is alive.
        StoreAPICall.getInstance().getStoreDetail(course.get_id()).observe(this, this::showTests);
    }

    /**
     * Works on the course it is given, not on the field. A bought course hides Buy Now, shows the
     * purchased label and sets result 111 without finishing the screen.
     */
    void showCourseDetails(StoreStudentData.CoursesBean course) {
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(course.getName());
        syllabusRecyclerView.setAdapter(new SyllabusCourseAdapter(this, this, course.getLessons()));
        findViewById(R.id.txtPurchased).setVisibility(course.isPurchased() ? View.VISIBLE : View.GONE);
        findViewById(R.id.mbBuyNow).setVisibility(course.isPurchased() ? View.GONE : View.VISIBLE);
        if (course.isPurchased())
            setResult(111);
    }

    private void showTests(StoreDetailData data) {
        // A null value is taken as a failed request.
        if (data == null) {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
            return;
        }
        // All lessons' test ids are joined in lesson order into one list: lessons with 2 and 3
        // tests give 5 rows, starting with the first lesson's.
        List<StoreDetailData.CourseBean.LessonsBean.TestBean.IdsBean> tests = new ArrayList<>();
        for (StoreDetailData.CourseBean.LessonsBean lesson : data.getCourse().getLessons())
            tests.addAll(lesson.getTest().getIds());
        testsRecyclerView.setAdapter(new TestsAdapter(this, this, tests));
    }

    /** Asks the server whether it received this payment for the course. */
    void confirmPurchase(PaymentData data, String orderId) {
        // DelayedPurchaseRunnable calls this again with the payment data and order id it was
        // given. Nothing is charged here; it only reports the checkout's payment id and signature
        // to the server.
        APIInterface api = APIClient.getClient().create(APIInterface.class);
        api.confirmCoursePurchase(Config.getJwtToken(), course.get_id(), orderId, data.getPaymentId(), data.getSignature())
                .enqueue(new PurchaseCallback(this, data, orderId));
    }

    @Override
    public void onPaymentSuccess(String paymentId, PaymentData paymentData) {
        // The progress dialog opens once here; confirmPurchase shows none itself, so a repeat call
        // from DelayedPurchaseRunnable adds no dialog.
        Util.showProDialog(Env.currentActivity);
        // The order id comes from the payment data that Razorpay returned.
        confirmPurchase(paymentData, paymentData.getOrderId());
    }

    @Override
    public void onPaymentError(int code, String message, PaymentData paymentData) {
        // Cancellation and failure alike show one message.
        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.store_payment_failed), Env.currentActivity);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imbBack) {
            finish();
            Util.endAct(Env.currentActivity);
        } else if (v.getId() == R.id.mbBuyNow) {
            // The shared V2 helper creates the order, and the checkout then reports back to this
            // activity's onPaymentSuccess.
            StoreBuyStudentV2Activity.buyCourse(this, coordinatorLayout, course.get_id(), course.getName());
        } else if (v.getId() == R.id.mbStart || v.getId() == R.id.mbView) {
            // a lesson's test belongs to the course's playlist, open once the course is bought
            if (course.isPurchased()) {
                Intent intent = new Intent(Env.currentActivity, CoursePlaylistActivity.class);
                intent.putExtra("courseId", course.get_id());
                startActivity(intent);
                Util.startAct(Env.currentActivity);
            } else {
                // A course that is not bought shows the locked message instead.
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.store_tests_locked), Env.currentActivity);
            }
        }
    }
}
