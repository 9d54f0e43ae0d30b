/*
 * Shows one student's header (photo, name, phone, institute) and a tabbed ViewPager of report
 * pages for the Student passed in under the StudentData extra. init first sets up the pager with
 * null report data, then binds the header, then fetches the report. A code-200 reply swaps in a
 * new pager adapter holding the student, purchases and report. Leaving through the back key or the
 * back button sets result 110, which StudentManagementActivity uses to reload its list.
 */
package com.lorlavio.example.teacher.views.activity.usermanagement;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.dao.enroll.Student;
import com.lorlavio.example.teacher.adapter.usermanagment.StudentReportDetailViewPagerAdapter;
import com.lorlavio.example.teacher.dao.StudentReportData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentReportDetail extends BaseActivity {

    private TabLayout tabLayout;
    private StudentReportDetailViewPagerAdapter pagerAdapter;
    /**
     * Null when the StudentData extra is missing.
     */
    private  Student student;
    private TextView nameText,phoneText,coachingNameText;
    private CircleImageView profileImage;
    private DisplayImageOptions imageOptions;
    private CoordinatorLayout coordinatorLayout;
    private ImageView backButton;
    private ViewPager viewPager;

    private void init(){

        try {


            // Profile images are cached in memory and on disk, and EXIF orientation is honoured.
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            tabLayout = findViewById(R.id.tab_layout);
            backButton = findViewById(R.id.imvBack);
            nameText = findViewById(R.id.txtName);
            phoneText = findViewById(R.id.txtMobileNumber);
            coachingNameText = findViewById(R.id.txtCochingName);
            profileImage = findViewById(R.id.civProfileImage);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);

            viewPager = findViewById(R.id.viewPager);
            // Keeps up to 3 pages on each side of the current one alive instead of recreating
            // them.
            viewPager.setOffscreenPageLimit(3);

            backButton.setOnClickListener(this);

            setupViewPager();
            bindStudentData(student);
            // Runs after the placeholder pager and the header are in place. With a null student
            // this call throws and the catch below absorbs it, leaving the placeholder pager.
            loadStudentReport(student.getId());


        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog and fetches the report for studentID when online; otherwise it
     * only shows a no-internet snackbar.
     */
    private void loadStudentReport(String studentID){

        if(Util.hasInternet(Env.currentActivity)){
            Util.showProDialog(Env.currentActivity );
            final APIInterface api = APIClient.getClient().create(APIInterface.class);
            Call<StudentReportData> call = api.getStudentReport(Config.getJwtToken(),studentID);
            call.enqueue(new Callback<StudentReportData>() {
                @Override
                public void onFailure(Call<StudentReportData> call, Throwable t) {
                    // A failure is only logged and the dialog closed; no message reaches the user.
                    Log.e("FILE", "error");
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(Call<StudentReportData> call, Response<StudentReportData> response) {
                    try {
                        if(response.isSuccessful()){
                            StudentReportData responseData = response.body();
                            // On an HTTP success whose code is not 200, the dialog closes with no
                            // message and the placeholder pager stays.
                            if(responseData.getCode() == 200){

                                // Replaces the placeholder adapter. setupWithViewPager is called
                                // again so the tabs follow the new adapter.
                                pagerAdapter = new StudentReportDetailViewPagerAdapter(getSupportFragmentManager(),student,responseData.getStudent(),responseData.getData().getPurchases(),responseData.getData().getReport());
                                viewPager.setAdapter(pagerAdapter);
                                tabLayout.setupWithViewPager(viewPager);

                            }
                            Util.dismissProDialog();
                        }else{
                            Util.dismissProDialog();
                            Util.showErrorSnackBar(coordinatorLayout,getResources().getString(R.string.server_error_try),Env.currentActivity);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });

        }else {
            Util.showErrorSnackBar(coordinatorLayout,getResources().getString(R.string.no_internet),Env.currentActivity);
        }
    }

    /**
     * The image address is a fixed base followed by the student's profileimage path. The phone is
     * shown with a "+91-" prefix, and the institute name comes from Config, not from the student.
     */
    private void bindStudentData(Student student) {
        try {
            String imageUrl = "https://api.media-host.example/"+student.getProfileimage();
            ImageLoader.getInstance().displayImage(imageUrl, profileImage, imageOptions);
            nameText.setText(student.getName());
            phoneText.setText("+91-"+student.getPhone_number());
            coachingNameText.setText(Config.getInstituteName());

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void setupViewPager() {

        try {

            // The three null arguments stand for the report student, purchases and report, which
            // are filled in once loadStudentReport succeeds.
            pagerAdapter = new StudentReportDetailViewPagerAdapter(getSupportFragmentManager(),student,null,null,null);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);

        }catch (Exception ex){
            ex.printStackTrace();
        }


    }


    @Override
    public void onBackPressed() {
        // Result 110 makes StudentManagementActivity reload its list.
        setResult(110);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        if(view.getId() == R.id.imvBack)
        {
            // Uses the same 110 result as the back key, so both ways out trigger the reload.
            setResult(110);
            finish();
            Util.endAct(Env.currentActivity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_report_detail);

        // The hasExtra check yields null instead of a cast when the extra is missing.
        student = getIntent().hasExtra("StudentData") ? (Student) getIntent().getSerializableExtra("StudentData") : null;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

}
