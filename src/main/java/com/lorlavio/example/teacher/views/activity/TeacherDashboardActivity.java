package com.lorlavio.example.teacher.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.networking.HomeAPICall;
import com.lorlavio.example.teacher.views.activity.editProfile.TeacherProfileActivity;
import com.lorlavio.example.teacher.views.fragment.TeacherHomeFragment;
import com.lorlavio.example.teacher.views.fragment.batch.ClassListTeacherFragment;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The teacher's home after login. It hosts TeacherHomeFragment and, as a tab, the batches, opens other fragments over it and
 * the teacher's profile, and hands activity results on to the home.
 */
public class TeacherDashboardActivity extends BaseActivity {

    private TeacherHomeFragment homeFragment;
    private CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_dashboard);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        // The batches are a tab over the home; the home tab (or back) returns to it.
        BottomNavigationView navigation = findViewById(R.id.bottomNavigation);
        navigation.setOnNavigationItemSelectedListener(item -> {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            if (item.getItemId() == R.id.navigation_batches) {
                OpenFragment(new ClassListTeacherFragment());
            }
            return true;
        });
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                navigation.getMenu().findItem(R.id.navigation_home).setChecked(true);
            }
        });
        findViewById(R.id.fabDailyQuiz).setOnClickListener(this);

        if (savedInstanceState != null) {
            homeFragment = (TeacherHomeFragment) getSupportFragmentManager().findFragmentByTag("home");
        } else if (Util.hasInternet(Env.currentActivity)) {
            // The home's grid reads the permission flags, which come with the profile, so the home
            // is shown once the profile is stored.
            Util.showProDialog(Env.currentActivity);
            HomeAPICall.getInstance().apiCallToFetchUserProfile().observe(this, fetched -> showHome());
            if (!TextUtils.isEmpty(Config.getFcmToken())) {
                updateFcmKey();
            }
        } else {
            showHome();
        }
    }

    private void showHome() {
        if (homeFragment == null) {
            homeFragment = new TeacherHomeFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.home_frame_container, homeFragment, "home")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Sends the stored FCM token as a text/plain part. Success is silent; a failure shows a
     * snackbar.
     */
    private void updateFcmKey() {
        RequestBody fcmKey = RequestBody.create(MediaType.parse("text/plain"), Config.getFcmToken());
        APIClient.getClient().create(APIInterface.class).updateFCMTeacher(Config.getJwtToken(), fcmKey).enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                if (response.body() == null || response.body().getCode() != 200) {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.FCM_Token_not_updated), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.FCM_Token_not_updated), Env.currentActivity);
            }
        });
    }

    /** Shows the fragment over the home; back returns to the home. */
    public void OpenFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_frame_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void openProfile() {
        startActivity(new Intent(this, TeacherProfileActivity.class));
        Util.startAct(this);
    }

    /** The home starts no activity for a result itself, so the results that reach here go on to it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (homeFragment != null) {
            homeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fabDailyQuiz && homeFragment != null) {
            homeFragment.openDailyQuiz();
        }
    }
}
