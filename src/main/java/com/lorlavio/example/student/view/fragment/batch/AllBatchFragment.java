/*
 * Shows the student's batches in a RecyclerView with chip filters by payment type, a name search
 * and pull-to-refresh, and starts enrolment or purchase when a row is tapped. The list starts as
 * the one passed to the constructor. loadBatches observes BatchViewModel, and onBatchesLoaded
 * caches the result in Config, refills that same list and redraws it through showBatches. A row
 * tap branches on payment type: free batches and requestable private batches go straight to an
 * onboarding call. One-time (ot) and subscription (sub) batches go through a details dialog, a
 * bill dialog, then a server order call whose result opens Razorpay Checkout. initViews must run
 * before any view field, chip or filter is used.
 */
package com.lorlavio.example.student.view.fragment.batch;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.chip.Chip;
import com.google.gson.Gson;
import com.razorpay.Checkout;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.RazorPayCourseOrderData;
import com.lorlavio.example.student.adapter.batch.AllBatchAdapter;
import com.lorlavio.example.student.dao.ClassStudentsData;
import com.lorlavio.example.student.model.BatchViewModel;
import com.lorlavio.example.student.view.activity.batch.BatchMaterialActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment itself is the View.OnClickListener for the four chips and is passed as
 * clickListener to every adapter it builds; onClick dispatches on the tapped view's id.
 */
public class AllBatchFragment extends BaseFragment {

    private String jwtToken = "";
    private AllBatchAdapter adapter;
    private EditText searchBar;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private CoordinatorLayout coordinatorLayout;
    private SwipeRefreshLayout swipeRefresh;
    private Chip allChip, freeChip, paidChip, privateChip;
    private HorizontalScrollView filterBar;
    private SkeletonScreen skeletonScreen;
    private LinearLayoutManager layoutManager;
    /**
     * Layout-manager state captured in onSaveInstanceState and reapplied by restoreScrollPosition
     * after each adapter swap and on resume; while it is null, restoring is skipped.
     */
    private Parcelable scrollState = null;
    /**
     * Set to this in initViews; openRazorpayCheckout reaches the hosting activity through it, so
     * checkout depends on initViews having run.
     */
    private AllBatchFragment owner = null;
    private View.OnClickListener clickListener;
    /**
     * Id of a batch whose purchase dialog showBatches opens by itself; an empty string targets no
     * batch. Nothing in this class clears it after use.
     */
    private String batchId = "";
    /**
     * batches and allBatches refer to the one list object given to the constructor, so refilling
     * it in onBatchesLoaded updates both. The all chip and the search read batches; the type
     * filters read allBatches.
     */
    private List<ClassStudentsData.BatchesBean> batches;
    private List<ClassStudentsData.BatchesBean> allBatches;
    /**
     * Reused search result, cleared on every text change and handed straight to a new adapter, so
     * that adapter holds this very list.
     */
    private List<ClassStudentsData.BatchesBean> filteredBatches = new ArrayList<>();
    /**
     * Result of the last free, paid or private filter; the search narrows this list instead of
     * batches whenever the all chip is not checked.
     */
    private List<ClassStudentsData.BatchesBean> typeFilteredBatches = new ArrayList<>();

    /**
     * The list is stored by reference, not copied: later loads clear and refill it in place, so
     * the caller's list changes as well.
     */
    public AllBatchFragment(String batchId, List<ClassStudentsData.BatchesBean> batches) {
        this.batchId = batchId;
        this.batches = batches;
        this.allBatches = batches;
    }

    /** The framework recreates the fragment with this after a rotation; it starts empty until reloaded. */
    public AllBatchFragment() {
        this("", new ArrayList<>());
    }

    /**
     * Runs for every emission of the view model's LiveData. list is the fresh list created in
     * loadBatches: rows are appended to it, then copied into the shared list.
     */
    private void onBatchesLoaded(final List<ClassStudentsData.BatchesBean> list, final ClassStudentsData classData) {

        // skeletonScreen is always assigned in loadBatches before the observer is registered, so
        // it is set whenever this runs; a pull-to-refresh spinner is also stopped here.
        skeletonScreen.hide();
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        // A non-empty result is cached in Config as Gson JSON together with its timestamp, e.g.
        // three batches become a JSON array of three objects. An empty list stores an empty
        // string. When data or its list is missing, the cache is also emptied but the timestamp is
        // left as it was.
        if (classData != null && classData.getBatches() != null) {

            if (classData.getBatches().size() > 0) {
                Config.setAllBatchStudent(new Gson().toJson(classData.getBatches()));
            } else {
                Config.setAllBatchStudent("");
            }
            Config.setAllBatchStudentTs(classData.getTs());
            list.addAll(classData.getBatches());

        } else {
            Config.setAllBatchStudent("");
        }

        // The list given to the constructor (batches and allBatches, shared with the Enrolled tab)
        // is refilled with the freshly loaded one, so the chips and the search see it too.
        batches.clear();
        batches.addAll(list);
        // Chip colours and the search text are not reset here, so after a reload the full list
        // shows even if another chip still looks selected.
        this.showBatches(batches);
    }

    /**
     * Onboards the student into a free batch. The caller has already shown the progress dialog,
     * and every callback path dismisses it.
     */
    private void enrollFreeBatch(String id) {

        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> call = apiService.onBoardFreeStudent(Config.getJwtToken(), id);
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                // A network failure only logs the cause and closes the progress dialog; the user
                // sees no message.
                System.out.println(t.getCause());

                Util.dismissProDialog();
            }

            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response1) {
                Util.dismissProDialog();
                GenericData resData = response1.body();

                if (resData != null && response1.isSuccessful()) {

                    // Success needs a body, an HTTP 2xx status and a code field of 200. It then
                    // sets the boarding flags in Config and reloads the list so the batch shows as
                    // enrolled. Any other code shows the server's status text.
                    if (resData.getCode() == 200) {
                        Util.showSuccessSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.success), Env.currentActivity);
                        Config.setIsBoarding(true);
                        Config.setBoardingId("");
                        loadBatches();
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, resData.getStatus(), Env.currentActivity);
                    }
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, "You are blocked", Env.currentActivity);
                }
            }
        });
    }

    /**
     * Sends a join request for a private batch through onBoardOldStudent. Handling matches
     * enrollFreeBatch, except that an HTTP error or an empty body shows the server_error_try
     * string.
     */
    private void requestPrivateBatch(String id) {

        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> call = apiService.onBoardOldStudent(Config.getJwtToken(), id);
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());

                Util.dismissProDialog();
            }

            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response1) {
                Util.dismissProDialog();
                GenericData resData = response1.body();

                if (resData != null && response1.isSuccessful()) {

                    if (resData.getCode() == 200) {
                        Util.showSuccessSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.success), Env.currentActivity);
                        Config.setIsBoarding(true);
                        Config.setBoardingId("");
                        loadBatches();
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, resData.getStatus(), Env.currentActivity);
                    }
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }
        });
    }

    /**
     * Opens Razorpay Checkout for an order the server has already created in payOtBatch or
     * paySubBatch. Amount, currency and order id are passed as the server returned them, so no
     * price is computed on the device. The user's email and phone prefill the form, and the
     * purchase id travels in notes.
     */
    private void openRazorpayCheckout(final RazorPayCourseOrderData data, final String batchName) {

        try {
            final Checkout co = new Checkout();
            co.setKeyID(Env.currentActivity.getResources().getString(R.string.razorpay_live_key));

            // Failures while building the options or opening checkout, such as a JSONException or
            // a missing order, user or notes object, show a toast with the message. The outer
            // catch only logs failures from creating Checkout or setting the key.
            try {
                co.setImage(R.mipmap.ic_launcher);

                final JSONObject options = new JSONObject();
                options.put("name", Env.currentActivity.getResources().getString(R.string.CoachingName));
                options.put("description", "Batch Name: " + batchName);
                options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
                options.put("currency", data.getOrder().getCurrency());
                options.put("amount", data.getOrder().getAmount());
                options.put("order_id", data.getOrder().getId());

                JSONObject preFill = new JSONObject();
                preFill.put("email", data.getUser().getEmail());
                preFill.put("contact", data.getUser().getPhone_number());
                options.put("prefill", preFill);

                JSONObject notes = new JSONObject();
                notes.put("purchase_id", data.getOrder().getNotes().getPurchase_id());
                options.put("notes", notes);

                JSONObject modal = new JSONObject();
                // With backdropclose false, tapping outside the payment form does not close it.
                modal.put("backdropclose", false);

                options.put("modal", modal);
                co.setFullScreenDisable(true);
                // owner is this fragment, so its activity hosts the checkout screen.
                co.open(owner.getActivity(), options);

            } catch (Exception e) {
                Toast.makeText(owner.getActivity(), "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies the saved scroll position to the layout manager. showBatches calls it after each
     * adapter swap and onResume calls it too. Any failure is logged and the list keeps its current
     * position.
     */
    private void restoreScrollPosition() {
        try {
            if (scrollState != null) {
                layoutManager.onRestoreInstanceState(scrollState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Central redraw used by the loader, the chips and view creation. It builds a fresh
     * AllBatchAdapter over the given list, switches between the list and the empty text, replays
     * the layout animation and restores scroll. Exceptions are logged and swallowed.
     */
    private void showBatches(final List<ClassStudentsData.BatchesBean> batches_list) {
        try {
            // An empty list hides the RecyclerView and shows the empty-text view, whose text
            // initViews set to No Batch Found.
            if (batches_list.size() > 0) {

                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new AllBatchAdapter(Env.currentActivity, clickListener, batches_list);
                recyclerView.setAdapter(adapter);
                recyclerView.scheduleLayoutAnimation();
                restoreScrollPosition();

                // When the fragment was opened for a specific batch, the matching dialog opens
                // each time a list holding that batch, still not enrolled, is shown. Types other
                // than ot, sub and priv open nothing.
                if (!TextUtils.isEmpty(batchId)) {
                    for (final ClassStudentsData.BatchesBean batch : batches_list) {

                        // The id is compared case-insensitively, and an already enrolled batch
                        // never triggers a dialog.
                        if (batch.get_id().equalsIgnoreCase(batchId) && !batch.isEnrolled()) {
                            if (batch.getPayments().getType().equalsIgnoreCase("ot")) {
                                showOtDialog(batch);
                            } else if (batch.getPayments().getType().equalsIgnoreCase("sub")) {
                                showSubDialog(batch);
                            } else if (batch.getPayments().getType().equalsIgnoreCase("priv")) {
                                Util.showOKDialog("You are not enrolled in this batch, Please send a batch request for this batch or ask teacher to add to you in this batch.");
                            }
                        }
                    }
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Details dialog for a one-time (ot) batch: name, optional description and ot_amount.
     * Proceeding closes it and opens showOtBillDialog. The txtBy link opens BatchMaterialActivity
     * with month and year 0 and does not dismiss the dialog, so it is still there on return.
     */
    private void showOtDialog(final ClassStudentsData.BatchesBean batch) {

        try {

            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("");

            final View custom_dialog = getLayoutInflater().inflate(R.layout.pop_up_batch_ot, null);
            builder.setView(custom_dialog);
            final AlertDialog dialog = builder.create();
            // The window attributes are copied, widened to MATCH_PARENT and applied before show so
            // the dialog fills the screen; the other three dialogs repeat this pattern.
            WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
            lWindowParams.copyFrom(dialog.getWindow().getAttributes());
            lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            lWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            dialog.getWindow().setAttributes(lWindowParams);
            dialog.show();

            final Button cancel_button = custom_dialog.findViewById(R.id.btnCancel);
            final Button ok_button = custom_dialog.findViewById(R.id.btnOk);
            final TextView txtBatchName = custom_dialog.findViewById(R.id.txtBatchName);
            final TextView txtBatchDesc = custom_dialog.findViewById(R.id.txtBatchDesc);
            final TextView txtAmount = custom_dialog.findViewById(R.id.txtAmount);
            final TextView txtBy = custom_dialog.findViewById(R.id.txtBy);

            txtBatchName.setText(batch.getName());
            if (!TextUtils.isEmpty(batch.getDescription())) {
                txtBatchDesc.setVisibility(View.VISIBLE);
                txtBatchDesc.setText(batch.getDescription());
            } else {
                txtBatchDesc.setVisibility(View.GONE);
            }
            // The amount is printed exactly as returned, after the rupee sign, with no number
            // formatting.
            txtAmount.setText("₹ " + batch.getPayments().getOt_amount());

            txtBy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Env.currentActivity, BatchMaterialActivity.class);
                    intent.putExtra("batch_id", batch.get_id());
                    intent.putExtra("month", 0);
                    intent.putExtra("year", 0);
                    startActivity(intent);
                    Util.startAct(Env.currentActivity);
                }
            });

            ok_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showOtBillDialog(batch);
                }
            });

            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bill for a one-time purchase. The tax is taken out of ot_amount, not added on top, so the
     * total shown is always ot_amount. For example, ot_amount 1180 with tax 18 gives taxes 180,
     * a net amount of 1000 and a total of 1180.
     */
    private void showOtBillDialog(final ClassStudentsData.BatchesBean batch) {
        try {

            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("");

            final View custom_dialog = getLayoutInflater().inflate(R.layout.pop_up_batch_ot_bill, null);
            builder.setView(custom_dialog);
            final AlertDialog dialog = builder.create();
            WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
            lWindowParams.copyFrom(dialog.getWindow().getAttributes());
            lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            lWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            dialog.getWindow().setAttributes(lWindowParams);
            dialog.show();

            final Button cancel_button = custom_dialog.findViewById(R.id.btnCancel);
            final Button ok_button = custom_dialog.findViewById(R.id.btnOk);
            final TextView txtBatchName = custom_dialog.findViewById(R.id.txtBatchName);
            final TextView txtAmount = custom_dialog.findViewById(R.id.txtAmount);
            final TextView txtTax = custom_dialog.findViewById(R.id.txtTax);
            final RelativeLayout rlTax = custom_dialog.findViewById(R.id.rlTax);
            final TextView txtAmountTax = custom_dialog.findViewById(R.id.txtAmountTax);
            final TextView txtAmountTotal = custom_dialog.findViewById(R.id.txtAmountTotal);
            final TextView txtValid = custom_dialog.findViewById(R.id.txtValid);

            txtBatchName.setText(batch.getName());
            float taxes = 0f;
            float othTotalAmount = batch.getPayments().getOt_amount();
            // The tax row appears when tax_incl is true or tax is above 0. With tax_incl true and
            // tax 0, taxes works out to 0 and the row shows ₹ 0.0.
            if (batch.getPayments().isTax_incl() || batch.getPayments().getTax() > 0) {
                rlTax.setVisibility(View.VISIBLE);
                txtTax.setText("Taxes (GST@" + batch.getPayments().getTax() + "%)");
                taxes = batch.getPayments().getTax() / (100f + batch.getPayments().getTax()) * batch.getPayments().getOt_amount();
                txtAmountTax.setText("₹ " + taxes);
            } else {
                rlTax.setVisibility(View.GONE);
            }
            // Floats are concatenated directly, so 1000 prints as ₹ 1000.0 and fractions are not
            // rounded. For example, ot_amount 1000 at tax 18 gives a tax of about 152.54, printed
            // with all its float digits.
            txtAmount.setText("₹ " + (othTotalAmount - taxes));
            txtAmountTotal.setText("₹ " + (float) batch.getPayments().getOt_amount());
            // Validity is shown in months exactly as the payments object reports it.
            txtValid.setText("You purchase validity is " + batch.getPayments().getValidity() + " months");

            ok_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Offline, a toast appears and the bill stays open. Online, the bill closes
                    // and the progress dialog stays up until a payOtBatch callback dismisses it.
                    if (Util.hasInternet(Env.currentActivity)) {

                        dialog.dismiss();
                        Util.showProDialog(Env.currentActivity);
                        payOtBatch(batch.get_id(), batch.getName());
                    } else {
                        Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Details dialog for a subscription (sub) batch: one checkbox row per monthly entry, at most
     * one of them checked. The choice lives in the enable flag of the MonthlyBean objects from
     * getMonthly, which the OK button, the details link and showSubBillDialog read back.
     */
    private void showSubDialog(final ClassStudentsData.BatchesBean batch) {
        try {

            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("");

            final View custom_dialog = getLayoutInflater().inflate(R.layout.pop_up_batch_sub, null);
            builder.setView(custom_dialog);
            final AlertDialog dialog = builder.create();
            WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
            lWindowParams.copyFrom(dialog.getWindow().getAttributes());
            lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            lWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            dialog.getWindow().setAttributes(lWindowParams);
            dialog.show();

            final Button cancel_button = custom_dialog.findViewById(R.id.btnCancel);
            final Button ok_button = custom_dialog.findViewById(R.id.btnOk);
            final TextView txtBatchName = custom_dialog.findViewById(R.id.txtBatchName);
            final LinearLayout llMonthPayment = custom_dialog.findViewById(R.id.llMonthPayment);
            final TextView txtBatchDesc = custom_dialog.findViewById(R.id.txtBatchDesc);

            txtBatchName.setText(batch.getName());
            if (!TextUtils.isEmpty(batch.getDescription())) {
                txtBatchDesc.setVisibility(View.VISIBLE);
                txtBatchDesc.setText(batch.getDescription());
            } else {
                txtBatchDesc.setVisibility(View.GONE);
            }

            // Without monthly entries, the container is never made visible and OK always ends in
            // the select-month toast.
            if (batch.getPayments().getMonthly() != null && batch.getPayments().getMonthly().size() > 0) {

                for (final ClassStudentsData.BatchesBean.PaymentsBean.MonthlyBean monthly : batch.getPayments().getMonthly()) {

                    final View view = getLayoutInflater().inflate(R.layout.item_monthly_payment_list_student, null);

                    final CheckBox chBox = view.findViewById(R.id.chBox);
                    final TextView txtName = view.findViewById(R.id.txtName);
                    final TextView txtAmount = view.findViewById(R.id.txtAmount);
                    final TextView txtDetails = view.findViewById(R.id.txtDetails);
                    txtName.setText(Util.getMonthYear(monthly.getMonth()));
                    txtAmount.setText("₹ " + monthly.getAmount());
                    // The MonthlyBean is kept as the row's tag, so the checkbox listener can map
                    // every row in the container back to its month.
                    view.setTag(monthly);

                    chBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            // Walks every row in the container. The tapped month takes the new
                            // checked state; when it is checked, all other months are set to
                            // unchecked and disabled.
                            int cCount = llMonthPayment.getChildCount();
                            for (int i = 0; i < cCount; i++) {
                                final View mView = llMonthPayment.getChildAt(i);
                                CheckBox mChBox = mView.findViewById(R.id.chBox);
                                final ClassStudentsData.BatchesBean.PaymentsBean.MonthlyBean mMonthly = (ClassStudentsData.BatchesBean.PaymentsBean.MonthlyBean) mView.getTag();
                                if (monthly.get_id().equalsIgnoreCase(mMonthly.get_id())) {
                                    // Setting the tapped box to the state it already has raises no
                                    // second event. Unchecking another box fires that box's
                                    // listener with false, which only clears its own flag, so the
                                    // cascade stops after one level. Example: with May checked,
                                    // tapping June unchecks May and leaves only June enabled.
                                    mChBox.setChecked(isChecked);

                                    if (isChecked) {
                                        mMonthly.setEnable(true);
                                    } else {
                                        mMonthly.setEnable(false);
                                    }
                                } else if (isChecked) {
                                    mChBox.setChecked(false);
                                    mMonthly.setEnable(false);
                                }
                            }
                        }
                    });

                    // Whichever row's link is tapped, the month and year come from the last
                    // enabled entry, not from that row. With nothing enabled both stay 0 and
                    // nothing opens.
                    txtDetails.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int year = 0;
                            int month = 0;
                            for (ClassStudentsData.BatchesBean.PaymentsBean.MonthlyBean monthly1 : batch.getPayments().getMonthly()) {
                                if (monthly1.isEnable()) {
                                    month = monthly1.getMonth();
                                    year = monthly1.getYear();
                                }
                            }

                            if (month > 0 || year > 0) {
                                Intent intent = new Intent(Env.currentActivity, BatchMaterialActivity.class);
                                intent.putExtra("batch_id", batch.get_id());
                                intent.putExtra("month", month);
                                intent.putExtra("year", year);
                                startActivity(intent);
                                Util.startAct(Env.currentActivity);
                            }
                        }
                    });

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The margins are raw pixels: 1 on the left and 40 on top of each row.
                    params.setMargins(1, 40, 0, 0);
                    llMonthPayment.addView(view, params);
                }

                llMonthPayment.setVisibility(View.VISIBLE);
            }

            ok_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    boolean isSelected = false;
                    // OK passes only if some monthly entry has its enable flag set; the flag, not
                    // the checkbox widget, is what counts here.
                    if (batch.getPayments().getMonthly() != null && batch.getPayments().getMonthly().size() > 0) {
                        for (ClassStudentsData.BatchesBean.PaymentsBean.MonthlyBean monthly : batch.getPayments().getMonthly()) {
                            if (monthly.isEnable()) {
                                isSelected = true;
                            }
                        }
                    }

                    if (isSelected) {
                        dialog.dismiss();
                        showSubBillDialog(batch);
                    } else {
                        Util.showToast("Please select month and year");
                    }
                }
            });

            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bill for the enabled months. taxes is recomputed from the running subTotal each time a month
     * is added. Each row shows that month's amount minus that month's tax, and the tax line ends
     * with the value for the full subTotal. For example, two months of 550 at tax 10 give rows of
     * 500 and 500, a tax of 100 and a total of 1100.
     */
    private void showSubBillDialog(final ClassStudentsData.BatchesBean batch) {
        try {

            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("");

            final View custom_dialog = getLayoutInflater().inflate(R.layout.pop_up_batch_sub_bill, null);
            builder.setView(custom_dialog);
            final AlertDialog dialog = builder.create();
            WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
            lWindowParams.copyFrom(dialog.getWindow().getAttributes());
            lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            lWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            dialog.getWindow().setAttributes(lWindowParams);
            dialog.show();

            final Button cancel_button = custom_dialog.findViewById(R.id.btnCancel);
            final Button ok_button = custom_dialog.findViewById(R.id.btnOk);
            final TextView txtBatchName = custom_dialog.findViewById(R.id.txtBatchName);
            final LinearLayout llMonthPayment = custom_dialog.findViewById(R.id.llMonthPayment);
            final TextView txtTax = custom_dialog.findViewById(R.id.txtTax);
            final RelativeLayout rlTax = custom_dialog.findViewById(R.id.rlTax);
            final TextView txtAmountTax = custom_dialog.findViewById(R.id.txtAmountTax);
            final TextView txtAmountTotal = custom_dialog.findViewById(R.id.txtAmountTotal);
            final TextView txtValid = custom_dialog.findViewById(R.id.txtValid);

            txtBatchName.setText(batch.getName());
            float subTotal = 0f;
            int year = 0;
            int month = 0;
            if (batch.getPayments().getMonthly() != null && batch.getPayments().getMonthly().size() > 0) {
                float taxes = 0f;
                // Only enabled entries get a bill row. month and year keep the values of the last
                // such entry, and those are what paySubBatch sends.
                for (ClassStudentsData.BatchesBean.PaymentsBean.MonthlyBean monthly : batch.getPayments().getMonthly()) {
                    if (monthly.isEnable()) {

                        final View view = getLayoutInflater().inflate(R.layout.item_monthly_payment_bill_list, null);
                        final TextView txtName = view.findViewById(R.id.txtName);
                        final TextView txtAmount = view.findViewById(R.id.txtAmount);

                        txtName.setText(Util.getMonthYear(monthly.getMonth()));
                        subTotal += monthly.getAmount();
                        if (batch.getPayments().isTax_incl() || batch.getPayments().getTax() > 0) {
                            rlTax.setVisibility(View.VISIBLE);
                            txtTax.setText("Taxes (GST@" + batch.getPayments().getTax() + "%)");
                            taxes = batch.getPayments().getTax() / (100f + batch.getPayments().getTax()) * subTotal;
                            txtAmountTax.setText("₹ " + taxes);
                        } else {
                            rlTax.setVisibility(View.GONE);
                        }
                        // Each row's figure uses only that row's amount, amount × 100 / (100 +
                        // tax), so it does not depend on the running subTotal.
                        txtAmount.setText("₹ " + (monthly.getAmount() - batch.getPayments().getTax() / (100f + batch.getPayments().getTax()) * monthly.getAmount()));
                        month = monthly.getMonth();
                        year = monthly.getYear();

                        llMonthPayment.addView(view);
                    }
                }

                llMonthPayment.setVisibility(View.VISIBLE);
            }
            // The total is the plain sum of the enabled amounts, tax already included. With
            // nothing enabled it shows ₹ 0.0, and month and year stay 0.
            txtAmountTotal.setText("₹ " + subTotal);
            txtValid.setText("You purchase validity is " + batch.getPayments().getValidity() + " months");

            // Copies are needed because month and year are reassigned in the loop, and the
            // anonymous listener may only capture effectively final locals.
            int finalMonth = month;
            int finalYear = year;
            ok_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the one-time bill, this one closes before the internet check, so
                    // offline the bill is gone and the user must start again from the list.
                    dialog.dismiss();
                    if (Util.hasInternet(Env.currentActivity)) {
                        Util.showProDialog(Env.currentActivity);
                        paySubBatch(batch.get_id(), batch.getName(), finalMonth, finalYear);
                    } else {
                        Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a reload: a skeleton placeholder covers the RecyclerView, then BatchViewModel's class
     * list is observed with this fragment as lifecycle owner. Results therefore reach
     * onBatchesLoaded on the main thread and stop once the fragment is destroyed.
     * ViewModelProviders.of(this) returns the same view model for the fragment's lifetime, while
     * each call adds one more observer and a fresh list.
     */
    private void loadBatches() {

        try {
            if (Util.hasInternet(Env.currentActivity)) {

                // skeletonScreen must be assigned before the observer can fire, because
                // onBatchesLoaded hides it without a null check.
                skeletonScreen = Skeleton.bind(recyclerView)
                        .adapter(adapter)
                        .load(R.layout.item_skeleton)
                        .show();

                final List<ClassStudentsData.BatchesBean> list = new ArrayList<>();
                final BatchViewModel viewModel = ViewModelProviders.of(this).get(BatchViewModel.class);
                viewModel.init();
                viewModel.getClassList().observe(this, classData -> onBatchesLoaded(list, classData));

            } else {
                // Offline, only a toast appears; a refresh spinner started by a swipe is not
                // stopped on this path.
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paints the first chip as selected (primary background, white text) and the other three as
     * unselected (white background, grey text). Callers pass all four chips with the selected one
     * first.
     */
    private void selectChip(Chip chipSelected, Chip chip1, Chip chip2, Chip chip3) {

        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chipSelected.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                    chipSelected.setTextColor(getResources().getColor(R.color.white));

                    chip1.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    chip1.setTextColor(getResources().getColor(R.color.material_grey800));

                    chip2.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    chip2.setTextColor(getResources().getColor(R.color.material_grey800));

                    chip3.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    chip3.setTextColor(getResources().getColor(R.color.material_grey800));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds typeFilteredBatches from allBatches with the free batches, matched
     * case-insensitively, and shows them. Clearing the search box can run the search watcher,
     * which sets its own adapter; showBatches then replaces it. If collecting fails, the error is
     * logged and the partial result is still shown.
     */
    private void filterFreeBatches() {

        try {

            typeFilteredBatches.clear();
            searchBar.setText("");

            for (ClassStudentsData.BatchesBean batch : allBatches) {
                if (batch.getPayments().getType().equalsIgnoreCase("free")) {
                    typeFilteredBatches.add(batch);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            showBatches(typeFilteredBatches);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the free filter, but for the ot and sub types, which together make up the paid view.
     * The search box is cleared before the list here, so a watcher run sees the previous filter,
     * but showBatches overwrites that adapter right after.
     */
    private void filterPaidBatches() {

        try {

            searchBar.setText("");
            typeFilteredBatches.clear();

            for (ClassStudentsData.BatchesBean batch : allBatches) {
                if (batch.getPayments().getType().equalsIgnoreCase("ot") ||
                        batch.getPayments().getType().equalsIgnoreCase("sub")) {

                    typeFilteredBatches.add(batch);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            showBatches(typeFilteredBatches);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the free filter for type priv. A failure inside the loop is logged, and whatever was
     * collected before it is still shown.
     */
    private void filterPrivateBatches() {

        try {

            typeFilteredBatches.clear();
            searchBar.setText("");

            try {
                for (ClassStudentsData.BatchesBean batch : allBatches) {
                    if (batch.getPayments().getType().equalsIgnoreCase("priv")) {
                        typeFilteredBatches.add(batch);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            showBatches(typeFilteredBatches);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to create a payment order for a one-time batch and hands the returned order
     * to openRazorpayCheckout. Every path dismisses the progress dialog the bill showed. A network
     * failure shows server_error; an HTTP error or an empty body shows server_error_try.
     */
    private void payOtBatch(String batchId, final String batchName) {

        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Call<RazorPayCourseOrderData> call = apiService.doPaymentBatch(Config.getJwtToken(), batchId);
        call.enqueue(new Callback<RazorPayCourseOrderData>() {

            @Override
            public void onFailure(Call<RazorPayCourseOrderData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error), Env.currentActivity);

            }

            @Override
            public void onResponse(Call<RazorPayCourseOrderData> call, Response<RazorPayCourseOrderData> response) {

                Util.dismissProDialog();
                if (response.body() != null && response.isSuccessful()) {
                    RazorPayCourseOrderData resData = response.body();
                    if (resData != null) {
                        openRazorpayCheckout(resData, batchName);
                    }
                } else {
                    // error case
                    Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }
        });
    }

    /**
     * Same flow as payOtBatch, but the order covers the one month and year chosen in the
     * subscription bill.
     */
    private void paySubBatch(String batchId, final String batchName, int month, int year) {

        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Call<RazorPayCourseOrderData> call = apiService.doPaymentSubBatch(Config.getJwtToken(), batchId, month, year);
        call.enqueue(new Callback<RazorPayCourseOrderData>() {

            @Override
            public void onFailure(Call<RazorPayCourseOrderData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error), Env.currentActivity);

            }

            @Override
            public void onResponse(Call<RazorPayCourseOrderData> call, Response<RazorPayCourseOrderData> response) {

                Util.dismissProDialog();
                if (response.body() != null && response.isSuccessful()) {
                    RazorPayCourseOrderData resData = response.body();
                    if (resData != null) {
                        openRazorpayCheckout(resData, batchName);
                    }
                } else {
                    // error case
                    Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }
        });
    }

    /**
     * Binds every view, sends chip clicks to onClick and installs the search watcher. It must
     * finish before swipeRefresh, searchBar, the chips or layoutManager are touched, which
     * onCreateViewPost arranges.
     */
    private void initViews(View view) {
        try {
            owner = this;
            jwtToken = Config.getJwtToken();
            // This fragment is also the listener handed to every AllBatchAdapter built here.
            clickListener = this;
            recyclerView = view.findViewById(R.id.recycler_view);
            emptyText = view.findViewById(R.id.txtNoLiveClass);
            searchBar = view.findViewById(R.id.search_bar);

            allChip = view.findViewById(R.id.chipAll);
            freeChip = view.findViewById(R.id.chipFree);
            paidChip = view.findViewById(R.id.chipPaid);
            privateChip = view.findViewById(R.id.chipPrivate);
            emptyText.setText("No Batch Found");
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            filterBar = view.findViewById(R.id.horizontal_bar);
            // The filter bar is forced visible, whatever the layout's initial state.
            if (filterBar.getVisibility() == View.GONE) {
                filterBar.setVisibility(View.VISIBLE);
            }
            swipeRefresh = view.findViewById(R.id.swipeRefresh);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimary, R.color.colorAccent);

            allChip.setOnClickListener(this);
            freeChip.setOnClickListener(this);
            privateChip.setOnClickListener(this);
            paidChip.setOnClickListener(this);

            searchBar.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Rebuilds the result on every edit, from batches when the all chip reports
                    // checked and otherwise from the last type filter. Names are lowercased and
                    // trimmed, while the query is only lowercased. So an empty query matches every
                    // batch, and a query ending in a space never matches a name that ends just
                    // before that space.
                    filteredBatches.clear();

                    if (allChip.isChecked()) {

                        for (ClassStudentsData.BatchesBean batch : batches) {
                            if (batch.getName().toLowerCase().trim().contains(s.toString().toLowerCase())) {
                                filteredBatches.add(batch);
                            }
                        }
                    } else {

                        for (ClassStudentsData.BatchesBean batch : typeFilteredBatches) {
                            if (batch.getName().toLowerCase().trim().contains(s.toString().toLowerCase())) {
                                filteredBatches.add(batch);
                            }
                        }
                    }

                    // Show the filtered list in a new adapter
                    adapter = new AllBatchAdapter(Env.currentActivity, clickListener, filteredBatches);
                    // Unlike showBatches, this neither toggles the empty text nor restores scroll,
                    // so an empty result shows a blank list.
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, cancelled included, leaves the list unchanged.
        if (resultCode == 104) {
            loadBatches();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chipAll:
                // Clearing the search may run the watcher first; showBatches then replaces its
                // adapter with the full shared list.
                searchBar.setText("");
                showBatches(batches);
                selectChip(allChip, freeChip, paidChip, privateChip);
                break;
            case R.id.chipFree:
                selectChip(freeChip, allChip, paidChip, privateChip);
                // Called from a click on the main thread, runOnUiThread runs the filter at once,
                // after the chip colours are set.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        filterFreeBatches();
                    }
                });
                break;
            case R.id.chipPaid:
                selectChip(paidChip, allChip, freeChip, privateChip);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        filterPaidBatches();
                    }
                });
                break;
            case R.id.chipPrivate:
                selectChip(privateChip, allChip, freeChip, paidChip);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        filterPrivateBatches();
                    }
                });
                break;

            case R.id.mbView:
                // The tapped row carries its batch as the view tag. An enrolled batch does
                // nothing. Otherwise the payment type decides: ot and sub open their purchase
                // dialogs, priv sends a join request when allowed and none is pending, and free
                // onboards directly.
                final ClassStudentsData.BatchesBean batch = (ClassStudentsData.BatchesBean) v.getTag();
                if (!batch.isEnrolled()) {
                    if (batch.getPayments().getType().equalsIgnoreCase("ot")) {
                        showOtDialog(batch);
                    } else if (batch.getPayments().getType().equalsIgnoreCase("sub")) {
                        showSubDialog(batch);
                    } else if (batch.getPayments().getType().equalsIgnoreCase("priv")) {
                        // isRequest tells whether this private batch accepts join requests, and
                        // isRequested marks one the student already sent.
                        if (batch.getPayments() != null && batch.getPayments().isRequest()) {
                            if (!batch.isRequested()) {
                                if (Util.hasInternet(Env.currentActivity)) {
                                    Util.showProDialog(Env.currentActivity);
                                    requestPrivateBatch(batch.get_id());
                                } else {
                                    Util.showToast(getResources().getString(R.string.no_internet));
                                }
                            } else {
                                Util.showOKDialog("You have already sent a request for this batch.");
                            }
                        } else {
                            Util.showOKDialog("You are not enrolled in this batch, Please ask teacher to add to you in this batch.");
                        }
                    } else if (batch.getPayments().getType().equalsIgnoreCase("free")) {

                        if (!batch.isEnrolled()) {
                            if (Util.hasInternet(Env.currentActivity)) {
                                Util.showProDialog(Env.currentActivity);
                                enrollFreeBatch(batch.get_id());
                            } else {
                                Util.showToast(getResources().getString(R.string.no_internet));
                            }
                        } else {
                            Util.showOKDialog("You are already enrolled in this batch.");
                        }
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates the layout, binds the views, then shows the constructor's list. No network load
        // happens here, only on pull-to-refresh, after a successful onboarding or request, or on
        // result 104.
        final View view = inflater.inflate(R.layout.fragment_all_batch, container, false);

        // onCreateView runs on the main thread, where runOnUiThread executes at once, so initViews
        // has finished before swipeRefresh is used below.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBatches();
            }
        });

        // With the no-argument constructor this list is empty, so the empty text shows until a
        // refresh fills it.
        showBatches(batches);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts the list back where it was when the user returns, for example from
        // BatchMaterialActivity.
        restoreScrollPosition();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the field is updated and nothing is written to outState, so the position lasts only
        // as long as this fragment instance.
        scrollState = layoutManager.onSaveInstanceState();
    }
}
