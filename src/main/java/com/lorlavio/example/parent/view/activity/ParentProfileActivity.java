/*
 * The parent's profile: name, mobile number, e-mail and how many children are linked, from the
 * parent's children call.
 */
package com.lorlavio.example.parent.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lorlavio.example.R;
import com.lorlavio.example.parent.networking.ParentAPICall;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

/**
 * Shows the parent's profile once the children reply arrives; the activity itself is passed as the
 * back button's click listener, so BaseActivity must make it a View.OnClickListener.
 */
public class ParentProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_profile);
        findViewById(R.id.imbBack).setOnClickListener(this);
        // Captured by the observer so failures show as a snackbar inside this screen's own layout.
        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinatorLayout);
        Util.showProDialog(Env.currentActivity);
        // The observer is bound to this activity as lifecycle owner, and one reply fills both the
        // parent's details and the child count, which is the size of the children list passed into
        // children_count.
        ParentAPICall.getInstance().getChildren().observe(this, data -> {
            // A null reply shows the generic something_went_wrong text; a non-200 reply shows the
            // server's status text instead, and in both cases the profile fields stay as inflated.
            if (data == null || data.getCode() != 200) {
                Util.showErrorSnackBar(coordinatorLayout, data == null ? getString(R.string.something_went_wrong) : data.getStatus(), this);
                return;
            }
            ((TextView) findViewById(R.id.tvName)).setText(data.getParent().getName());
            ((TextView) findViewById(R.id.tvMobile)).setText(data.getParent().getPhone_number());
            ((TextView) findViewById(R.id.tvEmail)).setText(data.getParent().getEmail());
            ((TextView) findViewById(R.id.tvChildren)).setText(getString(R.string.children_count, data.getChildren().size()));
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back button is routed here; any other view id is ignored, and finish() runs
        // before Util.endAct is given Env.currentActivity.
        if (view.getId() == R.id.imbBack) {
            finish();
            Util.endAct(Env.currentActivity);
        }
    }
}
