/*
 * Loads a teacher's permission flags from the teacher-report endpoint and turns them into a JSON
 * object with Gson. Each switch in the layout is matched to a key of that object by its tag.
 * Saving starts from the same loaded object, overwrites the tagged keys with the switch states and
 * posts the result. The switches start disabled and are enabled only after a successful load, and
 * only for an admin viewing a non-admin teacher. The loaded allow object is the state the two
 * calls share: saving is refused until it is set.
 */
package com.lorlavio.example.teacher.views.fragment.usermanagment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.dao.TeacherReportData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The permissions tab of a teacher: one switch per permission flag (its tag is the flag's name);
 * only an admin can change and save them.
 */
public class PermissionFragment extends BaseFragment {

    private String teacherId;
    private LinearLayout permissionsLayout;
    private MaterialButton saveButton;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Set only by a successful load and null until then; onClick checks it before saving.
     */
    private TeacherReportData.AllowBean allow;

    public static PermissionFragment newInstance(String teacherId) {
        PermissionFragment fragment = new PermissionFragment();
        Bundle args = new Bundle();
        args.putString("teacherId", teacherId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_permission, container, false);
        teacherId = getArguments().getString("teacherId");
        permissionsLayout = view.findViewById(R.id.llPermissions);
        saveButton = view.findViewById(R.id.mbSave);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        saveButton.setOnClickListener(this);
        // The save button is shown only to admins; the switches stay disabled below until a load
        // decides their state.
        saveButton.setVisibility(Config.getIsAdmin() ? View.VISIBLE : View.GONE);
        // Every switch is disabled before the flags arrive, so nothing can be toggled before it
        // shows the server's value.
        for (int i = 0; i < permissionsLayout.getChildCount(); i++) {
            permissionsLayout.getChildAt(i).setEnabled(false);
        }
        loadPermissions();
        return view;
    }

    private void loadPermissions() {
        final APIInterface api = APIClient.getClient().create(APIInterface.class);
        api.getTeacherReport(Config.getJwtToken(), teacherId).enqueue(new Callback<TeacherReportData>() {
            @Override
            public void onResponse(Call<TeacherReportData> call, Response<TeacherReportData> response) {
                TeacherReportData data = response.body();
                // The reply can arrive after the fragment has left its activity, when getResources
                // throws and the views are gone, so nothing is touched then.
                if (!isAdded()) {
                    return;
                }
                if (data != null && data.getCode() == 200) {
                    allow = data.getTeacher().getAllow();
                    // Gson keys the object by the bean's serialized field names. Each switch's tag
                    // must be one of those names, and its value a boolean, for get and
                    // getAsBoolean to succeed.
                    JsonObject flags = new Gson().toJsonTree(allow).getAsJsonObject();
                    for (int i = 0; i < permissionsLayout.getChildCount(); i++) {
                        // Every child is cast to a switch, so the layout must hold switches and
                        // nothing else.
                        SwitchMaterial flagSwitch = (SwitchMaterial) permissionsLayout.getChildAt(i);
                        flagSwitch.setChecked(flags.get((String) flagSwitch.getTag()).getAsBoolean());
                        // An admin's rights do not depend on the flags.
                        flagSwitch.setEnabled(Config.getIsAdmin() && !allow.isAdmin());
                    }
                } else {
                    // Reached both for a missing body and for any code other than 200.
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<TeacherReportData> call, Throwable t) {
                // Network or conversion failures end here. The snackbar is skipped once detached,
                // for the same reason as in onResponse.
                t.printStackTrace();
                if (isAdded()) {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
                }
            }
        });
    }

    private void savePermissions() {
        // Starting from the loaded flags keeps every field that no switch covers at its loaded
        // value; the loop overwrites only the tagged keys.
        JsonObject flags = new Gson().toJsonTree(allow).getAsJsonObject();
        for (int i = 0; i < permissionsLayout.getChildCount(); i++) {
            SwitchMaterial flagSwitch = (SwitchMaterial) permissionsLayout.getChildAt(i);
            // addProperty replaces an existing key. A tag with no matching field only adds a key
            // that Gson ignores when reading the bean back below.
            flags.addProperty((String) flagSwitch.getTag(), flagSwitch.isChecked());
        }
        // The dialog is not cancellable and blocks further taps until a reply. It is dismissed
        // before the isAdded check, so it is closed even when the fragment has gone.
        Util.showProDialog(Env.currentActivity);
        final APIInterface api = APIClient.getClient().create(APIInterface.class);
        // The edited JSON is read back into the bean type that the save call takes.
        api.saveTeacherPermissions(Config.getJwtToken(), teacherId, new Gson().fromJson(flags, TeacherReportData.AllowBean.class)).enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                if (!isAdded()) {
                    return;
                }
                GenericData data = response.body();
                if (data != null && data.getCode() == 200) {
                    // The server's status text is used as the success message.
                    Util.showSuccessSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                Util.dismissProDialog();
                t.printStackTrace();
                if (isAdded()) {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A tap before a successful load finds allow null and does nothing, since there are no
        // loaded flags to build the request from.
        if (view.getId() == R.id.mbSave && allow != null) {
            savePermissions();
        }
    }
}
