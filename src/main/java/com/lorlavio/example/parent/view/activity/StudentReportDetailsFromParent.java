/*
 * The current child's report: the child and, for each of the child's batches, the classes
 * attended of those held.
 */
package com.lorlavio.example.parent.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.parent.dao.ChildReportData;
import com.lorlavio.example.parent.networking.ParentAPICall;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

/**
 * Builds the report from one request for the child id held in Config when the screen is created; a
 * later change of the current child does not reload it.
 */
public class StudentReportDetailsFromParent extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_report_parent);
        findViewById(R.id.imbBack).setOnClickListener(this);
        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinatorLayout);
        TextView noData = findViewById(R.id.tvNoData);
        // TextUtils.isEmpty covers both null and "", the value ParentHomeFragment stores when no
        // child is linked; then only the no-data label shows, and no request or progress dialog is
        // started.
        if (TextUtils.isEmpty(Config.getCurrentStudentId())) {
            noData.setVisibility(View.VISIBLE);
            return;
        }
        Util.showProDialog(Env.currentActivity);
        // Observed with this activity as lifecycle owner; a null reply falls back to the generic
        // message, a non-200 one shows the server's status, and either way no rows are built.
        ParentAPICall.getInstance().getReport(Config.getCurrentStudentId()).observe(this, data -> {
            if (data == null || data.getCode() != 200) {
                Util.showErrorSnackBar(coordinatorLayout, data == null ? getString(R.string.something_went_wrong) : data.getStatus(), this);
                return;
            }
            ((TextView) findViewById(R.id.tvName)).setText(data.getStudent().getName());
            ((TextView) findViewById(R.id.tvMobile)).setText(data.getStudent().getPhone_number());
            LinearLayout batches = findViewById(R.id.llBatches);
            for (ChildReportData.BatchBean batch : data.getBatches()) {
                TextView row = new TextView(this);
                // Each batch becomes a plain TextView formatted from batch_attendance; a batch
                // "Maths" with 8 present of 10 is formatted with the arguments "Maths", 8, 10.
                row.setText(getString(R.string.batch_attendance, batch.getName(), batch.getPresent(), batch.getTotal()));
                batches.addView(row);
            }
            // The same no-data label also marks an empty report: shown when the reply has no
            // batches, hidden otherwise.
            noData.setVisibility(data.getBatches().isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void onClick(View view) {
        // Back closes the screen; other ids fall through with no action.
        if (view.getId() == R.id.imbBack) {
            finish();
            Util.endAct(Env.currentActivity);
        }
    }
}
