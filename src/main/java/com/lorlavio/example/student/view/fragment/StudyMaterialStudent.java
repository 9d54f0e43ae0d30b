/*
 * Builds a student's study-material screen along with a bottom-sheet menu of other sections.
 * initViews uses Gson to decode the batch and profile JSON strings from the fragment arguments. It
 * then fills in the name and profile image, wires the menu rows to this fragment's onClick, and
 * lists the batch's items for today. Rows for attendance, announcements, reports and fees are
 * passed up through openSection to the host, which onAttach requires to implement
 * OnFragmentInteractionListener. The timetable row instead starts the dashboard activity and
 * finishes the current one. The listener is set in onAttach, can be replaced by
 * setbatchobjectlistner, and is cleared in onDetach.
 */
package com.lorlavio.example.student.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.EnumLabel;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.dao.student_data_models.BatchesResponseStudent;
import com.lorlavio.example.dao.student_data_models.UserProfileResponseStudentModel;
import com.lorlavio.example.student.adapter.batch.StudentStudyMaterialAdapter;
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;
import com.lorlavio.example.views.BaseView.BaseFragment;

public class StudyMaterialStudent extends BaseFragment {

    private APIInterface apiInterface;
    private String jwtToken;
    private RecyclerView studyMaterialRecycler;
    private StudentStudyMaterialAdapter adapter;
    private DisplayImageOptions displayOptions;
    private CircleImageView studentImage;
    private TextView userName;
    private LinearLayout coursesLayout;
    private LinearLayout studyMaterialLayout;
    private LinearLayout timetableLayout;
    private LinearLayout feeManagementLayout;
    private LinearLayout reportsLayout;
    private LinearLayout chatsLayout;
    private LinearLayout testsLayout;
    private LinearLayout announcementLayout;
    private LinearLayout attendanceLayout;
    private BottomSheetBehavior bottomSheetBehavior;
    private ImageButton drawerButton;
    /**
     * Decoded from the arguments in initViews; its user's name and image path fill the header.
     */
    private UserProfileResponseStudentModel profile;

    /**
     * Public so other code can read the decoded batch; it stays null until initViews has run.
     */
    public BatchesResponseStudent batch;
    private BottomAppBar bottomAppBar;

    /**
     * The host callback, null until onAttach and again after onDetach; openSection checks for null
     * before using it.
     */
    private OnFragmentInteractionListener listener = null;


    private void initViews(View v) {

        // Any exception is caught and printed, and the rest of the setup after the failing line is
        // skipped. One example is a missing argument: Gson returns null for a null string, so
        // profile.getUser() throws.
        try {
            displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
            apiInterface = APIClient.getClient().create(APIInterface.class);
            jwtToken = Config.getJwtToken();

            Gson gson = new Gson();
            // Both arguments are JSON strings, so the caller must have serialized these objects
            // under these keys.
            batch = gson.fromJson(getArguments().getString("student_data_bundle"), BatchesResponseStudent.class);
            profile = gson.fromJson(getArguments().getString("student_profile_data"), UserProfileResponseStudentModel.class);

            studentImage = v.findViewById(R.id.student_image);
            userName = v.findViewById(R.id.user_name);
            userName.setText(profile.getUser().getName());
            ImageLoader.getInstance().displayImage("https://api2.classroom-service.example/" + profile.getUser().getProfileimage(), studentImage, displayOptions);
            coursesLayout = v.findViewById(R.id.courses_layout_student);
            drawerButton = v.findViewById(R.id.open_drawer);
            studyMaterialRecycler = v.findViewById(R.id.recyclerView_study_material_student);
            studyMaterialLayout = v.findViewById(R.id.study_material_layout_student);
            feeManagementLayout = v.findViewById(R.id.fee_management_layout_student);
            reportsLayout = v.findViewById(R.id.reports_layout_student);
            chatsLayout = v.findViewById(R.id.chats_layout_student);
            testsLayout = v.findViewById(R.id.tests_layout_student);
            timetableLayout = v.findViewById(R.id.timetable_layout_student);
            announcementLayout = v.findViewById(R.id.announcement_layout_student);
            attendanceLayout = v.findViewById(R.id.attendance_layout_student);
            bottomAppBar = v.findViewById(R.id.bottom_app_bar_student);

            // This fragment handles clicks for all nine menu rows; onClick tells them apart by
            // view id.
            timetableLayout.setOnClickListener(this);
            coursesLayout.setOnClickListener(this);
            studyMaterialLayout.setOnClickListener(this);
            feeManagementLayout.setOnClickListener(this);
            reportsLayout.setOnClickListener(this);
            chatsLayout.setOnClickListener(this);
            testsLayout.setOnClickListener(this);
            announcementLayout.setOnClickListener(this);
            attendanceLayout.setOnClickListener(this);

            // The menu sits in a bottom sheet; it starts hidden, and only the drawer button
            // expands it.
            bottomSheetBehavior = BottomSheetBehavior.from(v.findViewById(R.id.nestedScrollView_Student));
            drawerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            });
            // The peek height is in pixels. Because the state is set to hidden right after, the
            // sheet stays off screen until the drawer button expands it.
            bottomSheetBehavior.setPeekHeight(400);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            studyMaterialRecycler.setLayoutManager(layoutManager);
            studyMaterialRecycler.setItemAnimator(new DefaultItemAnimator());
            studyMaterialRecycler.setAdapter(adapter);
            // The list shown is batch.getToday() from the decoded batch, wrapped in a new adapter.
            studyMaterialRecycler.setAdapter(new StudentStudyMaterialAdapter(getActivity(), batch.getToday()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every request carries the value "studyMaterial" so the host knows which screen sent it; if
     * no listener is attached, the call is dropped.
     */
    public void openSection(EnumLabel sectionName) {

        if (listener != null)
            listener.batch("studyMaterial", sectionName);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the interface fails at once with a
        // RuntimeException, so every host activity of this fragment must implement it.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + "must implement OnFragmentCommunicationListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Section rows hand off to the host and then hide the sheet. The study material row only
        // hides the sheet, because this screen is already showing. Courses, chats and tests do
        // nothing.
        switch (v.getId()) {

            case R.id.courses_layout_student:
                break;

            case R.id.chats_layout_student:
                break;

            case R.id.tests_layout_student:
                break;

            case R.id.attendance_layout_student:
                openSection(EnumLabel.student_attendance);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;

            case R.id.announcement_layout_student:
                openSection(EnumLabel.student_announcement);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;

            case R.id.reports_layout_student:
                openSection(EnumLabel.student_reports);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;

            case R.id.fee_management_layout_student:
                openSection(EnumLabel.student_fee_management);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;

            case R.id.study_material_layout_student:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;

            case R.id.timetable_layout_student:
                // Starts the dashboard and finishes the current activity. The sheet is hidden
                // after finish is called, because finish only schedules the activity's teardown.
                startActivity(new Intent(getContext(), StudentDashboardActivity.class));
                getActivity().finish();
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because this callback already runs on the main thread, runOnUiThread runs initViews at
        // once and the views are set up before the view is returned.
        View view = inflater.inflate(R.layout.fragment_study_material_student, container, false);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                initViews(view);
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference here keeps openSection from calling into an activity the
        // fragment has left.
        listener = null;
    }

    /**
     * Lets a caller set the listener directly; a later onAttach replaces it with the host context.
     */
    public void setbatchobjectlistner(OnFragmentInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the name of the screen that sent the request and the chosen section label.
     */
    public interface OnFragmentInteractionListener {
        void batch(String value, EnumLabel sectionName);
    }

}
