/*
 * Shows a list of students fetched from the server, with paging on scroll, server-side search,
 * pull-to-refresh and, for admins, a popup to add a student. The master list lives in students and
 * search hits live in searchResults. Each full load or search builds a new UserStudentAdapter over
 * one of these lists, and closing search rebuilds it over students. Paging appends to students,
 * using the last loaded creation date as the cursor, and the visibility of loadMoreProgressBar
 * serves as the in-flight flag. Tapping a row opens StudentReportDetail, and its result code 110
 * triggers a full reload.
 */
package com.lorlavio.example.teacher.views.activity.usermanagement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.batches.NewAddedUserResponse;
import com.lorlavio.example.dao.enroll.EnrollStudentResponseData;
import com.lorlavio.example.dao.enroll.Student;
import com.lorlavio.example.dao.student_data_models.BodyDate;
import com.lorlavio.example.dao.student_data_models.UserName;
import com.lorlavio.example.teacher.adapter.usermanagment.UserStudentAdapter;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentManagementActivity extends BaseActivity {

    /**
     * Replaced on each full load, each search and each search close, so paging's
     * notifyDataSetChanged reaches whichever list the current adapter holds.
     */
    private UserStudentAdapter adapter;
    private RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Holds only the hits of the latest search reply; it is cleared at each search reply and at
     * each successful full load.
     */
    private ArrayList<Student> searchResults = new ArrayList<>();
    /**
     * Master list: replaced by a full load and appended to by paging. Its last entry's created_at
     * is the paging cursor.
     */
    private ArrayList<Student> students = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set to this activity and passed to every adapter, so row taps arrive in onClick with the
     * row's Student in the view tag.
     */
    private View.OnClickListener clickListener;
    private TextView titleText, noDataText;
    private ImageButton searchButton;
    private SearchView searchView;
    private FloatingActionButton createNewButton;
    private ImageView backButton;
    private LinearLayoutManager layoutManager;
    /**
     * Captured in onSaveInstanceState and applied by restoreScrollPosition after the next full
     * load that returns rows; it stays null until the first save.
     */
    private Parcelable recyclerViewState = null;
    /**
     * Holds only the skeleton from the latest loadStudents or searchStudents call, because a newer
     * call overwrites it and every callback hides whatever this field holds then.
     */
    private SkeletonScreen skeletonScreen;
    /**
     * Besides showing progress, its visibility gates paging: the scroll listener requests a page
     * only while it is GONE, and every paging outcome hides it again.
     */
    private ProgressBar loadMoreProgressBar;

    /**
     * Finds the views, wires listeners and starts the first load when online. The layout manager
     * is set before any load so restoreScrollPosition has it. Any exception inside the try is
     * printed and the remaining setup steps in it are skipped.
     */
    private void init() {
        try {
            clickListener = this;
            swipeRefreshLayout = findViewById(R.id.swipeRefresh);
            // The four colours are cycled by the pull-to-refresh spinner.
            swipeRefreshLayout.setColorSchemeResources(
                    R.color.colorPrimary, R.color.colorAccent,
                    R.color.colorPrimary, R.color.colorAccent);

            createNewButton = findViewById(R.id.fbCreateNew);
            titleText = findViewById(R.id.txtTitle);
            searchButton = findViewById(R.id.imbSearch);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            backButton = findViewById(R.id.imvBack);
            searchView = findViewById(R.id.searchView);

            searchView.focusSearch(View.FOCUS_RIGHT);
            searchView.isEnabled();

            backButton.setOnClickListener(this);
            searchButton.setOnClickListener(this);
            createNewButton.setOnClickListener(this);
            recyclerView = findViewById(R.id.reports_recycler_view_student);
            noDataText = findViewById(R.id.txtNoData);
            loadMoreProgressBar = findViewById(R.id.load_more);
            // Kept in a field so its scroll state can be saved in onSaveInstanceState and restored
            // after a reload.
            layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);

            // hide and show create new button
            if (Config.getIsAdmin()) {
                createNewButton.setVisibility(View.VISIBLE);
            } else {
                createNewButton.setVisibility(View.GONE);
            }

            // Closing search brings back the master list through a fresh adapter over students,
            // with the no-data text shown only when students is empty. Returning false keeps
            // SearchView's default close handling.
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    searchButton.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                    noDataText.setVisibility(students.isEmpty() ? View.VISIBLE : View.GONE);
                    adapter = new UserStudentAdapter(Env.currentActivity, students, clickListener);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    return false;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting only hides the keyboard; the search itself is already sent as the
                    // text changes.
                    Util.hideKeyboard(StudentManagementActivity.this, searchView);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Needs more than 3 characters, so "abcd" sends a search and "abc" does not.
                    // Each further keystroke sends another request, and replies replace
                    // searchResults in the order they arrive. Shortening the text back below 4
                    // characters does not restore the master list.
                    if (newText.length() > 3) {
                        // search students on the server and show the results
                        searchStudents(newText);
                    }
                    return false;
                }
            });

            // A refresh runs a full load only when online; loadStudents' callbacks stop the
            // spinner.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (Util.hasInternet(Env.currentActivity)) {
                        loadStudents();
                    } else {
                        Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Initial load; without a connection the list stays empty until a refresh or a 110
            // result.
            if (Util.hasInternet(Env.currentActivity)) {
                loadStudents();
            } else {
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Requests the next page when scrolling stops at the bottom of the list.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


                // canScrollVertically(1) is false only when the list cannot move further down.
                // Together with the idle state, this fires once when a fling or drag ends at the
                // last row.
                if (!recyclerView.canScrollVertically(1)) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (loadMoreProgressBar.getVisibility() == View.GONE) {
                            // The master list's last date is the paging cursor, also while search
                            // results are shown. The next page is asked for by date, not by offset
                            // or page number.
                            loadMoreStudents(students.isEmpty() ? "NO" : students.get(students.size() - 1).getCreated_at());
                        }
                    }
                }


            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 110 is the result StudentReportDetail sets on leaving. The request code is not checked,
        // so any child that returns 110 causes a reload.
        if (resultCode == 110) {
            if (Util.hasInternet(Env.currentActivity)) {
                loadStudents();
            } else {
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Posts lastDate, wrapped in BodyDate, to the paged endpoint. On code 200 the page is appended
     * to students and the current adapter is notified. If search results are shown, that adapter
     * holds searchResults, so the new rows appear only after search is closed, when the adapter is
     * rebuilt over students.
     */
    private void loadMoreStudents(final String lastDate) {

        // Showing the bar blocks further page requests from the scroll listener until a reply,
        // failure or exception hides it.
        if (loadMoreProgressBar.getVisibility() == View.GONE) {
            loadMoreProgressBar.setVisibility(View.VISIBLE);
        }

        try {
            final APIInterface api = APIClient.getClient().create(APIInterface.class);
            BodyDate bodyDate = new BodyDate(lastDate);
            Call<EnrollStudentResponseData> call = api.userStudentsResponseData1(Config.getJwtToken(), bodyDate);
            call.enqueue(new Callback<EnrollStudentResponseData>() {
                @Override
                public void onFailure(Call<EnrollStudentResponseData> call, Throwable t) {
                    t.printStackTrace();
                    // The "" + concatenation turns a null message into the text "null" instead of
                    // passing null to Toast.
                    Toast.makeText(StudentManagementActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                    if (loadMoreProgressBar.getVisibility() == View.VISIBLE) {
                        loadMoreProgressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onResponse(Call<EnrollStudentResponseData> call, Response<EnrollStudentResponseData> response) {
                    try {
                        EnrollStudentResponseData data = response.body();
                        if (data != null && data.getCode() == 200) {
                            // Rows are appended as given; nothing here removes duplicates of
                            // students already in the list.
                            students.addAll(data.getStudents());
                            adapter.notifyDataSetChanged();
                        }
                        // Hidden for any reply, so that a refused page does not block paging.
                        if (loadMoreProgressBar.getVisibility() == View.VISIBLE) {
                            loadMoreProgressBar.setVisibility(View.GONE);
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(StudentManagementActivity.this, "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                        if (loadMoreProgressBar.getVisibility() == View.VISIBLE) {
                            loadMoreProgressBar.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
            if (loadMoreProgressBar.getVisibility() == View.VISIBLE) {
                loadMoreProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a skeleton over the list and fetches the first page. On code 200 with rows, it
     * replaces students, clears searchResults, sets a new adapter and restores the saved scroll
     * position. On code 200 with no rows, it shows the no-data text and hides the list. Any other
     * reply leaves the list unchanged but still hides the skeleton and the refresh spinner.
     */
    private void loadStudents() {
        try {
            // The skeleton wraps the current adapter, so hiding it puts that adapter back until a
            // successful reply replaces it.
            skeletonScreen = Skeleton.bind(recyclerView)
                    .adapter(adapter)
                    .load(R.layout.item_skeleton)
                    .show();

            final APIInterface api = APIClient.getClient().create(APIInterface.class);
            Call<EnrollStudentResponseData> call = api.userStudentsResponseData(Config.getJwtToken());
            call.enqueue(new Callback<EnrollStudentResponseData>() {
                @Override
                public void onFailure(Call<EnrollStudentResponseData> call, Throwable t) {
                    t.printStackTrace();
                    Toast.makeText(StudentManagementActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                    if (skeletonScreen != null) {
                        skeletonScreen.hide();
                    }
                    // Stops the pull-to-refresh spinner on failure as well, so a failed refresh
                    // does not leave it spinning.
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onResponse(Call<EnrollStudentResponseData> call, Response<EnrollStudentResponseData> response) {

                    if (skeletonScreen != null) {
                        skeletonScreen.hide();

                    }

                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    try {
                        EnrollStudentResponseData data = response.body();
                        if (data != null && data.getCode() == 200) {
                            // success
                            int totalStudent = data.getTotal();
                            // The count comes from the server total, not from the rows received: a
                            // total of 57 with a first page of 20 rows shows "Students (57)".
                            titleText.setText("Students (" + totalStudent + ")");

                            if (data.students.size() > 0) {

                                noDataText.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                searchResults.clear();
                                students.clear();
                                students.addAll(data.getStudents());
                                // A new adapter is needed because the current one may be bound to
                                // searchResults.
                                adapter = new UserStudentAdapter(Env.currentActivity, students, clickListener);
                                recyclerView.setAdapter(adapter);
                                // Called after the adapter is set, so the restored position
                                // applies to the new rows.
                                restoreScrollPosition();
                            } else {
                                noDataText.setVisibility(View.VISIBLE);
                                titleText.setText("Students");
                                recyclerView.setVisibility(View.GONE);
                            }


                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(StudentManagementActivity.this, "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends the typed name, wrapped in UserName, to the search endpoint and shows the reply
     * through a new adapter over searchResults. students is not touched, so closing search can
     * show the master list again.
     */
    private void searchStudents(String username) {

        try {
            skeletonScreen = Skeleton.bind(recyclerView)
                    .adapter(adapter)
                    .load(R.layout.item_skeleton)
                    .show();

            final APIInterface api = APIClient.getClient().create(APIInterface.class);
            UserName userName = new UserName(username);
            Call<EnrollStudentResponseData> call = api.userStudentsResponseSearch(Config.getJwtToken(), userName);
            call.enqueue(new Callback<EnrollStudentResponseData>() {
                @Override
                public void onFailure(Call<EnrollStudentResponseData> call, Throwable t) {
                    t.printStackTrace();
                    Toast.makeText(StudentManagementActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                    // Search does not touch the refresh spinner; only the skeleton is hidden.
                    if (skeletonScreen != null) {
                        skeletonScreen.hide();
                    }
                }

                @Override
                public void onResponse(Call<EnrollStudentResponseData> call, Response<EnrollStudentResponseData> response) {

                    if (skeletonScreen != null) {
                        skeletonScreen.hide();
                    }

                    try {
                        EnrollStudentResponseData data = response.body();
                        if (data != null && data.getCode() == 200) {
                            // success; no match shows an empty list under the no-data text
                            searchResults.clear();
                            searchResults.addAll(data.getStudents());
                            noDataText.setVisibility(searchResults.isEmpty() ? View.VISIBLE : View.GONE);
                            adapter = new UserStudentAdapter(Env.currentActivity, searchResults, clickListener);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(StudentManagementActivity.this, "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();

            Toast.makeText(this, "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The caller shows the progress dialog before this call, and both callbacks dismiss it. Only
     * code 200 counts as success. A null body or any other code shows the "already exists"
     * message. The call itself enqueues no request if creating it throws, and the exception is
     * only printed.
     */
    private void addNewStudent(String username, String phone, final PopupWindow window) {

        try {

            final APIInterface api = APIClient.getClient().create(APIInterface.class);
            Call<NewAddedUserResponse> call = api.userNewStudentResponse(Config.getJwtToken(), username, phone);
            call.enqueue(new Callback<NewAddedUserResponse>() {
                @Override
                public void onFailure(Call<NewAddedUserResponse> call, Throwable t) {
                    Util.dismissProDialog();
                    Util.showErrorSnackBar(StudentManagementActivity.this.coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                }

                @Override
                public void onResponse(Call<NewAddedUserResponse> call, Response<NewAddedUserResponse> response) {

                    final NewAddedUserResponse responseData = response.body();
                    Util.dismissProDialog();
                    if (responseData != null && responseData.getCode() == 200) {

                        try {
                            // The popup is closed only on success, so on any other outcome the
                            // entered text stays for correction.
                            window.dismiss();
                            Util.showSuccessSnackBar(coordinatorLayout, responseData.getMessage(), Env.currentActivity);
                            // A reload runs only when the reply carries the new student.
                            if (responseData.getStudent() != null) {
                                loadStudents();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Util.showErrorSnackBar(StudentManagementActivity.this.coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                        }


                    } else {
                        Util.showErrorSnackBar(StudentManagementActivity.this.coordinatorLayout, "This Student already exists", Env.currentActivity);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Saves the layout manager state so that the next full load with rows can scroll back to the
     * same place.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle state) {
        super.onSaveInstanceState(state);
        if (layoutManager != null) {
            recyclerViewState = layoutManager.onSaveInstanceState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void restoreScrollPosition() {
        try {
            if (recyclerViewState != null) {
                layoutManager.onRestoreInstanceState(recyclerViewState);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dispatches taps on the back, search and create buttons and on list rows. For llMainLayout,
     * the tapped view's tag must be a Student.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.fbCreateNew:

                showAddStudentDialog();

                break;

            case R.id.imvBack:

                finish();
                Util.endAct(Env.currentActivity);

                break;

            case R.id.llMainLayout:

                final Student student =(Student)view.getTag();
                Intent intent = new Intent(Env.currentActivity,StudentReportDetail.class);
                // Read back in StudentReportDetail with getSerializableExtra under the same key.
                intent.putExtra("StudentData",student);
                // Request code 106 is not checked in onActivityResult; only result 110 matters
                // there.
                startActivityForResult(intent, 106);
                Util.startAct(Env.currentActivity);
                break;

            case R.id.imbSearch:


                // Swaps the search button for the search view. setIconified(false) expands it and
                // moves focus to its input.
                searchButton.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);

                searchView.focusSearch(View.FOCUS_RIGHT);
                searchView.isEnabled();

                searchView.setIconified(false);

                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports_student);

        // onCreate already runs on the main thread, so runOnUiThread runs init at once, before
        // onCreate returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    /**
     * Opens a full-screen, focusable popup with name and mobile fields. OK validates the trimmed
     * inputs, checks the connection, shows the progress dialog and calls addNewStudent. Cancel
     * only dismisses the popup.
     */
    private void showAddStudentDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View layoutView = inflater.inflate(R.layout.add_new_student, null, false);
            final TextInputEditText nameEditText = layoutView.findViewById(R.id.add_student_editext);
            final TextInputEditText mobileEditText = layoutView.findViewById(R.id.add_student_mobile_no_editext);
            // Every callback returns false, so no selection action mode starts and the copy/paste
            // menu never appears on the mobile field.
            mobileEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });

            Button cancelButton = layoutView.findViewById(R.id.cancel);
            // This is the popup's own layout, and it shadows the field of the same name.
            // Validation errors show inside the popup, while server results are shown on the
            // activity's layout.
            final CoordinatorLayout coordinatorLayout = layoutView.findViewById(R.id.coordinatorLayout);
            Button okButton = layoutView.findViewById(R.id.ok_confirm);
            final PopupWindow popupWindow = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            // display the popup in the center
            popupWindow.showAtLocation(StudentManagementActivity.this.coordinatorLayout, Gravity.CENTER, 0, 0);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same trimmed values are read again for addNewStudent, so validation and
                    // submission see the same text.
                    if (validateInputs(nameEditText.getText().toString().trim(), mobileEditText.getText().toString().trim(), coordinatorLayout)) {
                        if (Util.hasInternet(Env.currentActivity)) {
                            Util.showProDialog(Env.currentActivity);
                            addNewStudent(nameEditText.getText().toString().trim(), mobileEditText.getText().toString().trim(), popupWindow);
                        } else {
                            Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The name must be non-empty after trimming, and the mobile number must have at least 10
     * characters; no digit or upper-length check is made here. "98765" fails, and any 10-character
     * string passes. Each failure shows its message in the given layout.
     */
    private boolean validateInputs(String name, String mobileNumber, CoordinatorLayout coordinatorLayout) {
        if (TextUtils.isEmpty(name)) {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Empty_name_field), Env.currentActivity);
            return false;
        } else if (mobileNumber.length() < 10) {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Invalid_mobile_field), Env.currentActivity);
            return false;
        }
        return true;
    }
}
