/*
 * Runs the parent dashboard. A bottom navigation bar swaps fragments into home_frame_container,
 * and its navigation item toggles a bottom sheet holding the profile, user-management,
 * notification and manage-children buttons. currentStudentId, read from Config, decides whether a
 * student-specific tab shows its fragment or the no-data placeholder. onCreate builds the API
 * client, loads the student id, binds views in init, attaches click handlers, and then pushes the
 * FCM token to the server when online. Manage-children screens are launched for result 104, so the
 * dashboard can return to home once a student exists.
 */
package com.lorlavio.example.parent.view.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.EnumLabel;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.parent.view.fragment.FeeManagementParent;
import com.lorlavio.example.parent.view.fragment.ParentHomeFragment;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ParentHomeActivity extends BaseActivity {
    BottomNavigationView bottomNav;
    private APIInterface apiService;
    private FloatingActionButton fab;
    private DisplayImageOptions imageOptions;
    private CircleImageView imageProfile;
    private TextView name;
    private LinearLayout noData;
    private ImageButton profile;
    private MaterialButton manageChildren;
    private MaterialButton notifications;
    private MaterialButton userMngmnt;
    private FrameLayout frameLayout;
    private BottomSheetBehavior behavior;
    /**
     * An empty string means no child is selected; it is assigned in onCreate before init, so the
     * navigation listener never sees it null.
     */
    private String currentStudentId;
    private CoordinatorLayout coordinatorLayout;
    private Calendar calendar = Calendar.getInstance();
    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is set
     * finishes the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private boolean isActive = true;


    /**
     * Each item first collapses an expanded bottom sheet. Home always shows its fragment, fee
     * management goes through setLayout's student check, batch only collapses the sheet, and
     * navigation toggles the sheet. Returning true marks the item as selected; unknown ids return
     * false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            // Re-reads Config when no student was known, so a child chosen elsewhere is picked up
            // on the next tab switch.
            if (currentStudentId.equals("")) {
                currentStudentId = Config.getCurrentStudentId();
            }

            Fragment selectedFragment = null;

            switch (item.getItemId()) {

                case R.id.home:
                    if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
                        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    fab.setVisibility(View.GONE);
                    selectedFragment = new ParentHomeFragment();
                    setDirectLayout(selectedFragment, "ParentHomeFragment");

                    return true;

                case R.id.batch:

                    if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
                        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    return true;

                case R.id.fee_management:
                    if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
                        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    fab.setVisibility(View.GONE);
                    FeeManagementParent feeManagement = new FeeManagementParent();
                    setLayout(feeManagement, "FeeManagementParent");
                    return true;
                case R.id.navigation:
                    if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        // canShowFab always returns false, so collapsing through this item leaves
                        // the FAB hidden.
                        if (fab.getVisibility() == View.GONE && canShowFab())
                            fab.setVisibility(View.VISIBLE);
                    } else {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        if (fab.getVisibility() == View.VISIBLE)
                            fab.setVisibility(View.GONE);
                        // Fills the header lazily when it is blank and Config now has a name,
                        // reloading the profile image from the same base URL that init uses.
                        if (name.getText().toString().trim().equals("") && !Config.getUserName().equals("")) {
                            name.setText(Config.getUserName());
                            ImageLoader.getInstance().displayImage(("https://api.tutorapp.example/" + Config.getUserImage()), imageProfile, imageOptions);
                        }
                    }
                    return true;
            }


            return false;
        }
    };


    private void init() {
        try {
            // Caches the profile image in memory and on disk and applies its EXIF orientation.
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .build();
            fab = findViewById(R.id.fabs);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            View nestedScrollView = findViewById(R.id.nestedScrollView);
            bottomNav = findViewById(R.id.bottom_app_bar);
            notifications = findViewById(R.id.notifications);
            userMngmnt = findViewById(R.id.mbUserManagement);
            manageChildren = findViewById(R.id.manageMyChildren);
            frameLayout = findViewById(R.id.home_frame_container);
            noData = findViewById(R.id.noDataAvailable);
            profile = findViewById(R.id.settingImageIcon);
            imageProfile = findViewById(R.id.imageProfile);
            ImageLoader.getInstance().displayImage(("https://api.tutorapp.example/" + Config.getUserImage()), imageProfile, imageOptions);
            name = findViewById(R.id.user_name);
            name.setText(Config.getUserName());

            addChildren = findViewById(R.id.addChildrenByParentBtn);
            final DatePickerDialog.OnDateSetListener datePicker = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                }

            };

            // Assigned before setSelectedItemId below, because selecting an item runs navListener,
            // which reads behavior's state.
            behavior = BottomSheetBehavior.from(nestedScrollView);
            bottomNav.setOnNavigationItemSelectedListener(navListener);
            // Runs navListener for home, which shows ParentHomeFragment as the initial content.
            bottomNav.setSelectedItemId(R.id.home);
            Util.checkPlayStoreUpdate(Env.currentActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean canShowFab() {
        return false;
    }

    private void doNothing() {

    }

    private void resetDoubleBackToExitPressedOnce() {
        doubleBackToExitPressedOnce = false;
    }

    /**
     * Shows a fragment whatever currentStudentId holds, swapping the placeholder back for the
     * container when needed, and always hides the FAB.
     */
    public void setDirectLayout(Fragment selectedFragment, String tag) {

        if (noData.getVisibility() == View.VISIBLE) {
            noData.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
        }
        fab.setVisibility(View.GONE);
        replaceFragment(selectedFragment, tag);
    }

    /**
     * Shows the fragment only when a student is selected. When currentStudentId is "", the
     * placeholder is shown, the container and FAB are hidden, and the given fragment is never
     * attached. For example, tapping fee management before any child is added shows
     * noDataAvailable.
     */
    public void setLayout(Fragment selectedFragment, String tag) {
        if (currentStudentId.equals("")) {
            {
                if (noData.getVisibility() == View.GONE) {
                    noData.setVisibility(View.VISIBLE);
                    frameLayout.setVisibility(View.GONE);
                }
                if (fab.getVisibility() == View.VISIBLE)
                    fab.setVisibility(View.GONE);
            }
        } else {
            if (noData.getVisibility() == View.VISIBLE) {
                noData.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
            }
            replaceFragment(selectedFragment, tag);
        }
    }

    /**
     * The null check covers calls made before init has bound fab.
     */
    public void showFabBar() {
        if (fab != null)
            fab.setVisibility(View.VISIBLE);
    }

    /**
     * Opens ParentBasicActivity in manage-children mode with request code 104, the same code the
     * sheet button uses, so onActivityResult handles both.
     */
    private void openManageChildren(View view) {
        Intent i = new Intent(getApplicationContext(), ParentBasicActivity.class);
        i.putExtra("frag", EnumLabel.manage_children_parent);
        startActivityForResult(i, 104);
        Util.startAct(Env.currentActivity);
    }

    /**
     * Restores the fragment container, opens the profile screen, collapses the sheet and hides the
     * FAB.
     */
    private void openProfile(View view) {
        if (noData.getVisibility() == View.VISIBLE) {
            noData.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
        }
        Intent intent = new Intent(this, ParentProfileActivity.class);
        startActivity(intent);
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        fab.setVisibility(View.GONE);
    }

    /**
     * Replaces the container's fragment under the given tag and records the transaction on the
     * back stack; exceptions are only logged.
     */
    private void replaceFragment(Fragment fragment, String tag) {

        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.home_frame_container, fragment, tag);
            fragmentTransaction.addToBackStack(null);

            // Commit the transaction
            fragmentTransaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Must run after init, since it uses the views bound there. The three sheet buttons route
     * through this activity's onClick, the others use lambdas, and the FAB click does nothing.
     */
    private void onClicks() {
        try {
            addChildren.setOnClickListener(view -> openManageChildren(view));
            fab.setOnClickListener(view -> doNothing());
            notifications.setOnClickListener(this);
            userMngmnt.setOnClickListener(this);
            manageChildren.setOnClickListener(this);
            profile.setOnClickListener(view -> openProfile(view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the stored FCM token as a text/plain body together with apiKey, which onCreate
     * supplies from the JWT. Success is silent; a non-200 code or a failure shows a snackbar. Both
     * callbacks close the progress dialog opened in onCreate.
     */
    private void updateFcmKey(String apiKey) {
        RequestBody fcmKey = RequestBody.create(MediaType.parse("text/plain"), Config.getFcmToken());
        Call<GenericData> call = apiService.updateFCMStudent(apiKey, fcmKey);
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                try {
                    GenericData data = response.body();
                    if (data != null && data.getCode() == 200) {
                    } else
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.FCM_Token_not_updated), Env.currentActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.FCM_Token_not_updated), Env.currentActivity);
            }
        });
    }

    /**
     * 104 is the request code used to launch ParentBasicActivity. Once Config holds a student id,
     * reselecting home runs navListener again, which picks up that id if the field was empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 104 && !TextUtils.isEmpty(Config.getCurrentStudentId())) {
            bottomNav.setSelectedItemId(R.id.home);
        }
    }

    private MaterialButton addChildren;

    /**
     * For example, a first press at 0 ms shows the toast and a second at 1500 ms exits. A second
     * press at 2500 ms finds the flag already reset and shows the toast again.
     */
    @Override
    public void onBackPressed() {
        // Any sheet state other than collapsed, such as expanded or dragging, is handled first by
        // collapsing, and that press does not count toward exiting.
        if (behavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            if (doubleBackToExitPressedOnce) {
                finish();
            } else {
                doubleBackToExitPressedOnce = true;
                Toast.makeText(this, getResources().getString(R.string.Please_click_BACK_again_to_exit), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(this::resetDoubleBackToExitPressedOnce, 2000);
            }
        }
    }


    /**
     * Handles the three bottom-sheet buttons registered in onClicks; each collapses the sheet, and
     * notifications does nothing more.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manageMyChildren:
                Intent intent = new Intent(getApplicationContext(), ParentBasicActivity.class);
                intent.putExtra("frag", EnumLabel.manage_children_parent);
                startActivityForResult(intent, 104);
                Util.startAct(Env.currentActivity);
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            case R.id.mbUserManagement:
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                startActivity(new Intent(this, StudentReportDetailsFromParent.class));
                Util.startAct(Env.currentActivity);
                break;
            case R.id.notifications:
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_dashboard);

        // Created before updateFcmKey runs at the end of onCreate, which uses it.
        apiService = APIClient.getClient().create(APIInterface.class);
        // Must be set before init, because init selects the home tab and the listener calls equals
        // on this field.
        currentStudentId = Config.getCurrentStudentId();
        init();
        onClicks();
        // The token update runs only with connectivity and a non-empty stored token; the dialog
        // shown here is dismissed by updateFcmKey's callbacks.
        if (Util.hasInternet(Env.currentActivity) && !TextUtils.isEmpty(Config.getFcmToken())) {
            Util.showProDialog(Env.currentActivity);
            updateFcmKey(Config.getJwtToken());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

        /**
         * Permission results are received but not acted on.
         */
        @Override
        public void onRequestPermissionsResult ( int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults){

        }

    }
