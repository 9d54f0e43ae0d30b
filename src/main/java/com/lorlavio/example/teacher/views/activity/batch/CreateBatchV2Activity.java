/*
 * Collects a new batch's fields and sends them as one CreateBatchRequest through BatchViewModel.
 * onCreate initialises the model and observes its teacher list, which showTeachers turns into
 * check boxes. createBatch later reads those boxes back, so the tag set on each box is the id that
 * gets sent. selectedType maps the checked radio button to the type string, and createBatch
 * refuses an empty name or an unpriced one-time or monthly batch before sending. A non-null reply
 * sets result 105 and closes the screen; a null one leaves the form open for another try.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;

import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.UserTeachersResponseData;
import com.lorlavio.example.teacher.dao.CreateBatchRequest;
import com.lorlavio.example.teacher.model.BatchViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a batch: its name, description, payment type (free, one-time, monthly or private) with
 * the amount of a paid one, and the teachers who teach it. Started for a result by the batch list;
 * result 105 tells it to reload.
 */
public class CreateBatchV2Activity extends BaseActivity {

    private CoordinatorLayout coordinatorLayout;
    private EditText nameText, descriptionText, amountText;
    private RadioGroup typeGroup;
    private LinearLayout teachersLayout;
    private BatchViewModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_batch_v2);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(getResources().getString(R.string.create_batch));
        nameText = findViewById(R.id.etName);
        descriptionText = findViewById(R.id.etDescription);
        amountText = findViewById(R.id.etAmount);
        typeGroup = findViewById(R.id.rgType);
        teachersLayout = findViewById(R.id.llTeachers);
        findViewById(R.id.btnCreate).setOnClickListener(this);

        model = ViewModelProviders.of(this).get(BatchViewModel.class);
        model.init();
        // The teachers arrive asynchronously; until they do, the layout is empty and a create
        // sends no teachers.
        model.getTeachers().observe(this, this::showTeachers);
    }

    /** One check box per teacher, tagged with the teacher's id; the teacher signed in is ticked. */
    private void showTeachers(UserTeachersResponseData data) {
        if (data == null) {
            return;
        }
        // Cleared first so that a second delivery of the list replaces the boxes instead of adding
        // duplicates.
        teachersLayout.removeAllViews();
        for (UserTeachersResponseData.TeachersBean teacher : data.getTeachers()) {
            CheckBox box = new CheckBox(this);
            box.setText(teacher.getName());
            // The tag holds the id that createBatch reads back; the box text is only for display.
            box.setTag(teacher.get_id());
            // The signed-in user starts ticked but can untick themselves, so a batch may be
            // created without them.
            box.setChecked(teacher.get_id().equals(Config.getUserId()));
            teachersLayout.addView(box);
        }
    }

    private String selectedType() {
        // Any other id, including -1 when no button is checked, gives free.
        int checked = typeGroup.getCheckedRadioButtonId();
        if (checked == R.id.rbOt) {
            return "ot";
        } else if (checked == R.id.rbSub) {
            return "sub";
        } else if (checked == R.id.rbPriv) {
            return "priv";
        }
        return "free";
    }

    private void createBatch() {
        String name = nameText.getText().toString().trim();
        String type = selectedType();
        // The amount is parsed before the name check and even for free or private batches, for
        // which it is sent as typed.
        float amount = TextUtils.isEmpty(amountText.getText()) ? 0 : Float.parseFloat(amountText.getText().toString());
        if (TextUtils.isEmpty(name)) {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_batch_name), Env.currentActivity);
            return;
        }
        // One-time and monthly batches are sold, so they need a price.
        if ((type.equals("ot") || type.equals("sub")) && amount <= 0) {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_batch_amount), Env.currentActivity);
            return;
        }
        List<String> teachers = new ArrayList<>();
        for (int i = 0; i < teachersLayout.getChildCount(); i++) {
            // Each child is cast to CheckBox, which holds because showTeachers adds nothing else
            // to this layout.
            CheckBox box = (CheckBox) teachersLayout.getChildAt(i);
            if (box.isChecked()) {
                teachers.add((String) box.getTag());
            }
        }
        CreateBatchRequest request = new CreateBatchRequest();
        request.setName(name);
        request.setDescription(descriptionText.getText().toString().trim());
        request.setType(type);
        request.setAmount(amount);
        request.setTeachers(teachers);

        Util.showProDialog(Env.currentActivity);
        model.createBatch(request).observe(this, data -> {
            // Any non-null reply counts as created; only a null reply keeps the form open with the
            // not-saved message.
            if (data != null) {
                setResult(105);
                finish();
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.batch_not_saved), Env.currentActivity);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCreate) {
            createBatch();
        }
    }
}
