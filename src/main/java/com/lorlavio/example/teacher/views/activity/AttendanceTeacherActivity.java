/*
 * Screen where a teacher views and saves one day's attendance for a batch, including the teacher's
 * own presence flag. onCreate reads the batch id, date and name from the intent, runs init to bind
 * views and build the API service, then loads the attendance list. The response decides whether
 * saving is allowed, fills the teacher row and the student list, and stores the attendance id and
 * student beans in fields. submitAttendance later reads those same fields to build the save
 * request. After a successful save the list is requested again, so the screen shows the server's
 * state.
 */
package com.lorlavio.example.teacher.views.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.dao.AttendaceListResponseData;
import com.lorlavio.example.dao.AttendanceSaveResponseData;
import com.lorlavio.example.dao.AttendanceUpdateData;
import com.lorlavio.example.dao.AttendanceUpdateRequestData;
import com.lorlavio.example.teacher.adapter.AttendanceListAdapter;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceTeacherActivity extends BaseActivity {

    private RecyclerView attendanceRecyclerView;
    private LinearLayout noDataLayout;

    /**
     * Batch fields default to empty strings, so a missing intent extra sends "" to the server
     * instead of null.
     */
    private String batchName = "";
    private String batchId = "";
    private String date = "";

    private String jwtToken;
    private APIInterface apiService;
    private ImageView saveButton;
    private TextView noAuthorityText;
    /**
     * Filled only once a list response carries an attendance id; until then a save sends an empty
     * id.
     */
    private String attendanceId = "";
    private CoordinatorLayout coordinatorLayout;
    private CircleImageView teacherImage;
    private CheckBox teacherCheckBox;
    /**
     * Starts empty and is replaced only by a non-null student list from the server. A reload that
     * returns no students therefore keeps the previous list.
     */
    private List<AttendaceListResponseData.AttendanceBean.StudentsBean> students = new ArrayList<>();
    private DisplayImageOptions imageOptions;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_attendance_details);

        // Each extra is read only if present, so the fields never become null from the intent.
        batchId = getIntent().hasExtra("batchId") ? getIntent().getStringExtra("batchId") : "";
        date = getIntent().hasExtra("date") ? getIntent().getStringExtra("date") : "";
        batchName = getIntent().hasExtra("batchName") ? getIntent().getStringExtra("batchName") : "";
        // onCreate already runs on the UI thread, so runOnUiThread executes init immediately. That
        // guarantees apiService and jwtToken are set before fetchAttendance runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });

        fetchAttendance();
    }

    /**
     * Any exception here is only logged. A failed lookup would leave later fields null, and later
     * calls that use them would throw inside their own catch blocks.
     */
    private void init() {
        try {
            // Caches profile images in memory and on disk and follows EXIF rotation; used for the
            // teacher photo.
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            apiService = APIClient.getClient().create(APIInterface.class);
            jwtToken = Config.getJwtToken();
            noAuthorityText = findViewById(R.id.noAuthorityText);
            teacherImage = findViewById(R.id.cvTeacherImage);
            teacherCheckBox = findViewById(R.id.chbTeacher);

            Toolbar toolbar = findViewById(R.id.txtToolbar);
            // The toolbar title is set only on API 21 and above; older devices keep the layout's
            // default title.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toolbar.setTitle(batchName);
            }

            coordinatorLayout = findViewById(R.id.coordinatorLayout);

            ImageView backButton = findViewById(R.id.imvBack);
            saveButton = findViewById(R.id.imvSave);
            noDataLayout = findViewById(R.id.llNoData);
            attendanceRecyclerView = findViewById(R.id.attendance_list_recycler_view);

            LinearLayoutManager layoutManager = new LinearLayoutManager(Env.currentActivity);

            attendanceRecyclerView.setLayoutManager(layoutManager);
            attendanceRecyclerView.setItemAnimator(new DefaultItemAnimator());

            // The activity itself handles clicks, dispatched by view id in onClick.
            saveButton.setOnClickListener(this);
            backButton.setOnClickListener(this);

            // Shows green or red artwork for the teacher's presence; the checked state itself is
            // what the save request sends.
            teacherCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        teacherCheckBox.setButtonDrawable(getResources().getDrawable(R.drawable.ic_green_check));
                    } else {
                        teacherCheckBox.setButtonDrawable(getResources().getDrawable(R.drawable.ic_red_check));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("fmfbmf"," f kb: "+e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Back closes the screen, then Util.endAct runs on the current activity.
            case R.id.imvBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;

            case R.id.imvSave:
                // Saving needs the attendance-taking permission or admin rights; anyone else gets
                // a dialog and nothing is sent.
                if (Config.getIsAttendanceTake() || Config.getIsAdmin()) {
                    submitAttendance();
                } else {
                    Util.showOKDialog(getResources().getString(R.string.no_permission));
                }
                break;

        }
    }


    /**
     * Opens the progress dialog before the request. Every branch of the response callback closes
     * it.
     */
    private void fetchAttendance() {
        try {
            // Without a connection no request is made, and the list and no-data views keep their
            // layout defaults.
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                requestAttendanceList(jwtToken, batchId, date);
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Parameters shadow the fields of the same name. The reload after a save passes the fields, so
     * the values match.
     */
    private void requestAttendanceList(String jwtToken, String batchId, String date) {
        try {
            apiService.attendancelistresponse(jwtToken, batchId,date).enqueue(new Callback<AttendaceListResponseData>() {
                @Override
                public void onResponse(Call<AttendaceListResponseData> call, Response<AttendaceListResponseData> response) {
                    // The dialog is closed first, so an exception later in this callback cannot
                    // leave it open.
                    Util.dismissProDialog();
                    try {
                        AttendaceListResponseData attendaceListResponseData = response.body();
                        // Both a null body and any code other than 200 fall to the server-error
                        // branch.
                        if (attendaceListResponseData != null && attendaceListResponseData.getCode() == 200) {
                            if (attendaceListResponseData.getAttendance() != null) {
                                // Status 1 means attendance was already recorded. Non-admins get a
                                // read-only view with the recorder's name, no save button and a
                                // disabled teacher box. Admins get different text and keep
                                // editing. For example, status 1 with an admin flag ends with save
                                // visible and the box enabled, because the admin block overrides
                                // the settings above it.
                                if (attendaceListResponseData.getAttendance().getStatus() == 1) {
                                    teacherCheckBox.setEnabled(false);
                                    noAuthorityText.setVisibility(View.VISIBLE);
                                    noAuthorityText.setText(String.format("%s %s.\n%s", getResources().getString(R.string.Today_attendance_has_already_been_taken_by), attendaceListResponseData.getAttendance().getTaken_by().getName(), getString(R.string.Contact_admin_for_any_further_change)));

                                    saveButton.setVisibility(View.GONE);
                                    if (Config.getIsAdmin()) {
                                        noAuthorityText.setText(String.format("%s %s.\n%s", getResources().getString(R.string.Today_attendance_has_already_been_taken_by), attendaceListResponseData.getAttendance().getTaken_by().getName(), getResources().getString(R.string.You_can_change_the_attendance)));
                                        saveButton.setVisibility(View.VISIBLE);
                                        teacherCheckBox.setEnabled(true);
                                    }
                                } else {
                                    noAuthorityText.setVisibility(View.GONE);
                                    saveButton.setVisibility(View.VISIBLE);
                                    teacherCheckBox.setEnabled(true);
                                }
                                // Teacher, students and the attendance id are used only when the
                                // record has an id. Without one, students keeps whatever it held
                                // before.
                                if (attendaceListResponseData.getAttendance().get_id() != null) {
                                    if (attendaceListResponseData.getAttendance().getTeacher() != null) {
                                        teacherCheckBox.setChecked(attendaceListResponseData.getAttendance().getTeacher().isPresent());
                                        teacherCheckBox.setText(attendaceListResponseData.getAttendance().getTeacher().getId().getName());
                                        // The profile image path is appended to a fixed base
                                        // address and loaded with the caching options built in
                                        // init.
                                        ImageLoader.getInstance().displayImage("https://api2.coaching.example/" + attendaceListResponseData.getAttendance().getTeacher().getId().getProfileimage(), teacherImage, imageOptions);
                                    }
                                    attendanceId = attendaceListResponseData.getAttendance().get_id();
                                    if (attendaceListResponseData.getAttendance().getStudents() != null) {
                                        students = attendaceListResponseData.getAttendance().getStudents();
                                    }
                                }
                                // An empty list hides the recycler, shows the no-data layout and
                                // explains that class may not have started. The adapter also gets
                                // the status, so it can follow the same already-taken rule.
                                if (students != null && students.size() > 0) {
                                    AttendanceListAdapter attendanceListAdapter = new AttendanceListAdapter(Env.currentActivity, students,attendaceListResponseData.getAttendance().getStatus());
                                    attendanceRecyclerView.setAdapter(attendanceListAdapter);
                                    attendanceRecyclerView.setVisibility(View.VISIBLE);
                                    noDataLayout.setVisibility(View.GONE);
                                } else {
                                    attendanceRecyclerView.setVisibility(View.GONE);
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Class_might_not_have_started_yet), Env.currentActivity);
                                }
                            } else {
                                showNoData();
                            }
                        } else {
                            // The dialog was already closed above; closing it again here does no
                            // harm.
                            Util.dismissProDialog();
                            showNoData();
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<AttendaceListResponseData> call, Throwable t) {
                    Util.dismissProDialog();
                    Log.i("fvdfbdfb","fbdfbdfb d: 5");
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                    showNoData();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The save request is built from the current student beans, so any present flags changed on
     * those objects are what gets sent. With no students, an empty list is sent and the teacher
     * flag still goes with it.
     */
    private void submitAttendance() {
        try {
            ArrayList<AttendanceUpdateData> attendanceUpdateDataList = new ArrayList<>();
            if (students.size() > 0) {
                for (int i = 0; i < students.size(); i++) {
                    // Each entry pairs a student's server id with their present flag; a student
                    // without an id object would throw, be caught below and show the retry error.
                    attendanceUpdateDataList.add(new AttendanceUpdateData(students.get(i).getId().get_id(), students.get(i).isPresent()));
                }
            }
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                sendAttendanceUpdate(jwtToken, attendanceId, attendanceUpdateDataList);
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * Only flips views that are not already in the target state: no authority text, no list, and
     * the no-data layout visible.
     */
    private void showNoData() {
        try {
            if (noAuthorityText.getVisibility() == View.VISIBLE) {
                noAuthorityText.setVisibility(View.GONE);
            }
            if (attendanceRecyclerView.getVisibility() == View.VISIBLE) {
                attendanceRecyclerView.setVisibility(View.GONE);
            }
            if (noDataLayout.getVisibility() == View.GONE) {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The request carries the stored attendance id, the teacher checkbox state read at send time,
     * and the per-student list.
     */
    private void sendAttendanceUpdate(String jwtToken, String attendanceId, ArrayList<AttendanceUpdateData> attendanceUpdateData) {
        try {
            AttendanceUpdateRequestData attendanceUpdateRequestData = new AttendanceUpdateRequestData();
            attendanceUpdateRequestData.setAttendanceId(attendanceId);
            attendanceUpdateRequestData.setTeacher(teacherCheckBox.isChecked());
            attendanceUpdateRequestData.setStudents(attendanceUpdateData);
            apiService.attendancesaveresponse(jwtToken, attendanceUpdateRequestData).enqueue(new Callback<AttendanceSaveResponseData>() {
                @Override
                public void onResponse(Call<AttendanceSaveResponseData> call, Response<AttendanceSaveResponseData> response) {
                    Util.dismissProDialog();
                    AttendanceSaveResponseData attendanceSaveResponseData = response.body();
                    // A non-200 code or a null body shows the same error as a failed request.
                    if (attendanceSaveResponseData != null && attendanceSaveResponseData.getCode() == 200) {
                        // On success the server's status text is shown, then the list is fetched
                        // again without a progress dialog, since requestAttendanceList does not
                        // open one.
                        Util.showSuccessSnackBar(coordinatorLayout, attendanceSaveResponseData.getStatus(), Env.currentActivity);
                        requestAttendanceList(jwtToken, batchId, date);
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                }

                @Override
                public void onFailure(Call<AttendanceSaveResponseData> call, Throwable t) {
                    Util.dismissProDialog();
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
