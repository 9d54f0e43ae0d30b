/*
 * Runs the teacher home screen. It inflates the layout, wires the click targets, and fills four
 * summary charts, a feature grid, a course slider and a batch picker from server calls and from
 * JSON cached in Config. initViews runs once from onCreateViewPost and starts loadHomeData, which
 * fires the four summary requests and then reads courses and batches either from the cache or
 * through HomeViewModel observers. The chosen batch lives in Config, so setBatches, the picker's
 * select click and the launchers all read and write the same stored id, name and type. onResume
 * refreshes the notification badge and the subscription check, and restarts the slider timer that
 * onStop cancels.
 */
package com.lorlavio.example.teacher.views.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.teacher.adapter.CourseTeacherHomeSliderAdapter;
import com.lorlavio.example.teacher.adapter.TeacherHomeGridAdapter;
import com.lorlavio.example.teacher.adapter.batches.BatchesHomeAdapter;
import com.lorlavio.example.teacher.dao.ClassListData;
import com.lorlavio.example.teacher.dao.NotificationActionData;
import com.lorlavio.example.teacher.dao.StoreTeacherData;
import com.lorlavio.example.teacher.dao.SubscriptionData;
import com.lorlavio.example.teacher.dao.SubscriptionInstituteObject;
import com.lorlavio.example.teacher.dao.TeacherReportSummary;
import com.lorlavio.example.teacher.dao.TeacherReportSummaryMaterial;
import com.lorlavio.example.teacher.dao.TeacherReportSummaryTest;
import com.lorlavio.example.teacher.dao.TeacherRerportSummaryPurchase;
import com.lorlavio.example.teacher.model.HomeViewModel;
import com.lorlavio.example.teacher.views.activity.SubscriptionExpiredActivity;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;
import com.lorlavio.example.teacher.views.activity.batch.StudyMaterialListActivity;
import com.lorlavio.example.teacher.views.activity.liveclass.LiveClassTeacherActivity;
import com.lorlavio.example.teacher.views.activity.quiz.DailyQuizTeacherActivity;
import com.lorlavio.example.teacher.views.activity.test.TestV2Activity;
import com.lorlavio.example.teacher.views.fragment.store.StoreTeacherV2Fragment;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.eazegraph.lib.charts.ValueLineChart;
import org.eazegraph.lib.models.ValueLinePoint;
import org.eazegraph.lib.models.ValueLineSeries;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment acts as the click listener for its own buttons and for every adapter it creates,
 * since clickListener is set to this. onClick then dispatches on view ids that come from both the
 * layout and adapter rows.
 */
public class TeacherHomeFragment extends BaseFragment {

    /**
     * Four image tiles whose corners initViews rounds to the same size.
     */
    private ShapeableImageView imageOne, imageTwo, imageThree, imageFour;
    private TextView nameText;
    private TextView noLiveClassText,batchNameText, recommendedText, purchaseTodayText, totalPurchaseText, studentCountText, studentsTodayText, testTodayText, totalTestText, studyTimeText, studyTimeTodayText;
    private CircleImageView profileImage;
    private DisplayImageOptions options;
    private ScrollView scrollView;
    private RecyclerView gridRecyclerView;
    private ViewPager sliderPager;
    /**
     * Tick counter that SliderTask uses on the timer thread. It alternates between 0 and 1, so
     * only every other tick moves the slide.
     */
    private int sliderTicks = 0;
    /**
     * Non-null only while the auto-scroll runs. startSlider sets it and onStop cancels and clears
     * it. onResume and onCoursesUpdated treat null as the signal to start a new one.
     */
    private Timer sliderTimer;
    /**
     * Set to this fragment in initViews and passed to every adapter, so row clicks reach onClick.
     */
    private View.OnClickListener clickListener;
    /**
     * Tile labels here and icon paths in the next list are filled in lockstep by buildGridItems,
     * so the same index in both lists describes one tile.
     */
    private List<String> gridTitles = new ArrayList<>();
    private List<String> gridIcons = new ArrayList<>();
    private APIInterface apiInterface;
    private RecyclerView batchRecyclerView;
    private LinearLayoutManager batchLayoutManager;
    /**
     * Copy of the id last stored with Config.setSelectedBatchId. Other methods read Config, not
     * this field.
     */
    private String selectedBatchId = "";
    private RelativeLayout rlBatchName;
    private BatchesHomeAdapter batchAdapter;
    private EditText searchBar;
    private CoordinatorLayout coordinatorLayout;
    private BottomSheetBehavior bottomSheetBehavior;
    private HomeViewModel homeViewModel;
    /**
     * Scroll state of the batch list. onSaveInstanceState captures it and restoreListState
     * reapplies it after setBatches installs a new adapter.
     */
    private Parcelable batchListState = null;
    private TextView editBatchView;
    private ImageView backButton;
    private CoordinatorLayout teacherBatchBottomSheet;
    /**
     * Every batch last passed to setBatches. The search filter and the select click both scan this
     * list, while filteredBatches holds only the current search matches.
     */
    private ArrayList<ClassListData.BatchesBean> allBatches = new ArrayList<>();
    private ArrayList<ClassListData.BatchesBean> filteredBatches = new ArrayList<>();
    /**
     * Courses behind the slider. advanceSlide wraps around using this list's size, so it has to be
     * the same list that was handed to the slider adapter.
     */
    private List<StoreTeacherData.CoursesBean> courses = new ArrayList<>();

    private ValueLineChart purchaseChart, testChart, studyTimeChart, studentsChart;

    /**
     * Fetches the test summary with the stored JWT and passes a non-null body to showTestSummary.
     * An unsuccessful response or an empty body shows a server-error snackbar, while a network
     * failure only prints its cause.
     */
    private void loadTestSummary() {
        final APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        apiInterface.getTeacherSummaryTests(Config.getJwtToken()).enqueue(new Callback<TeacherReportSummaryTest>() {
            @Override
            public void onFailure(Call<TeacherReportSummaryTest> call, Throwable t) {
                System.out.println(t.getCause());
            }

            @Override
            public void onResponse(Call<TeacherReportSummaryTest> call, Response<TeacherReportSummaryTest> response) {

                // Any exception from the UI update is caught and printed, including getResources
                // throwing once the fragment is detached, so the callback itself does not crash.
                try {
                    if (response.isSuccessful()) {

                        TeacherReportSummaryTest teacherSummaryResponse = response.body();
                        if (teacherSummaryResponse != null) {
                            showTestSummary(teacherSummaryResponse);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binds every view, attaches listeners, sets up the image options and layout managers, then
     * builds the grid and starts the profile and home-data loads. Views are looked up first
     * because buildGridItems, loadUserProfile and loadHomeData all write to them. onResume also
     * relies on batchNameText being bound here.
     */
    private void initViews(View mView) {

        try {
            // The subscription check runs here only when online, and onResume runs it again on
            // every resume.
            if (Util.hasInternet(getContext())) {
                loadSubscription();
            }

            clickListener = this;
            // Profile images are cached in memory and on disk and rotated according to their EXIF
            // data.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();


            scrollView = mView.findViewById(R.id.scrollView);
            editBatchView = mView.findViewById(R.id.imbEdit);
            purchaseTodayText = mView.findViewById(R.id.txtPurchaseToday);
            totalPurchaseText = mView.findViewById(R.id.txtTotalPurchase);
            studentCountText = mView.findViewById(R.id.txtStudentCount);
            testTodayText = mView.findViewById(R.id.txtTestToday);
            imageOne = mView.findViewById(R.id.imvOne);
            imageTwo = mView.findViewById(R.id.imvTwo);
            imageThree = mView.findViewById(R.id.imvThree);
            imageFour = mView.findViewById(R.id.imvFour);
            // All four tiles get rounded corners of the same size.
            float cornerSize = getResources().getDimension(R.dimen._20sdp);

            imageOne.setShapeAppearanceModel(imageOne.getShapeAppearanceModel().toBuilder()
                    .setAllCorners(CornerFamily.ROUNDED, cornerSize)
                    .build());

            imageTwo.setShapeAppearanceModel(imageTwo.getShapeAppearanceModel().toBuilder()
                    .setAllCorners(CornerFamily.ROUNDED, cornerSize)
                    .build());

            imageThree.setShapeAppearanceModel(imageThree.getShapeAppearanceModel().toBuilder()
                    .setAllCorners(CornerFamily.ROUNDED, cornerSize)
                    .build());

            imageFour.setShapeAppearanceModel(imageFour.getShapeAppearanceModel().toBuilder()
                    .setAllCorners(CornerFamily.ROUNDED, cornerSize)
                    .build());
            studyTimeTodayText = mView.findViewById(R.id.txtStudyTimeToday);
            studyTimeText = mView.findViewById(R.id.txtStudyTime);
            totalTestText = mView.findViewById(R.id.txtTotalTest);
            // Stretches the scroll content to at least the height of the viewport.
            scrollView.setFillViewport(true);

            backButton = mView.findViewById(R.id.ic_back);

            purchaseChart = mView.findViewById(R.id.cubiclinechart4);
            testChart = mView.findViewById(R.id.cubiclinechart3);
            studyTimeChart = mView.findViewById(R.id.cubiclinechart2);
            studentsChart = mView.findViewById(R.id.cubiclinechart1);

            batchNameText = mView.findViewById(R.id.txtBatchName);
            studentsTodayText = mView.findViewById(R.id.txtStudentToday);

            // Uses a method reference to the same onClick handler that the other buttons reach
            // through this.
            editBatchView.setOnClickListener(this::onClick);

            teacherBatchBottomSheet = mView.findViewById(R.id.teacher_batch_bottom_sheet);
            searchBar = mView.findViewById(R.id.search_bar);

            // The batch picker is a hideable bottom sheet. With dragging turned off below, it
            // moves only when onClick sets its state.
            bottomSheetBehavior = BottomSheetBehavior.from(teacherBatchBottomSheet);
            bottomSheetBehavior.setHideable(true);

            coordinatorLayout = mView.findViewById(R.id.coordinatorLayout);
            recommendedText = mView.findViewById(R.id.txtRecommended);
            profileImage = mView.findViewById(R.id.civProfileImage);
            rlBatchName = mView.findViewById(R.id.rlBatchName);
            batchRecyclerView = mView.findViewById(R.id.recycler_view);
            noLiveClassText = mView.findViewById(R.id.txtNoLiveClass);

            bottomSheetBehavior.setDraggable(false);
            batchLayoutManager = new LinearLayoutManager(getContext());
            batchRecyclerView.setLayoutManager(batchLayoutManager);
            nameText = mView.findViewById(R.id.txtName);
            ImageButton imvLive = mView.findViewById(R.id.imvLive);
            ImageButton imvTest = mView.findViewById(R.id.imvTest);
            ImageButton imvMaterial = mView.findViewById(R.id.imvMaterial);
            gridRecyclerView = mView.findViewById(R.id.recycler_viewGrid);
            sliderPager = mView.findViewById(R.id.viewPager);
            imvLive.setOnClickListener(this);
            imvTest.setOnClickListener(this);
            imvMaterial.setOnClickListener(this);
            rlBatchName.setOnClickListener(this);
            backButton.setOnClickListener(this);
            profileImage.setOnClickListener(this);

            // The grid sits inside the scroll view, so its own nested scrolling is turned off. It
            // lays out three tiles per row.
            gridRecyclerView.setHasFixedSize(false);
            gridRecyclerView.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(gridRecyclerView, false);
            gridRecyclerView.setLayoutManager(new GridLayoutManager(Env.currentActivity, 3));

            // buildGridItems shows the grid with a zero badge, and loadNotificationActions later
            // redraws it with the real count.
            buildGridItems();
            loadUserProfile();
            loadHomeData();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Live search over the batch picker. Each edit rebuilds the matches and swaps in a fresh
        // adapter.
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matching is a case-insensitive substring test on the trimmed batch name, while
                // the query is lowercased but not trimmed. An empty query matches every batch,
                // because every string contains the empty string, so clearing the box shows the
                // full list again. For example, typing "Ma" matches a batch named " Maths A".
                filteredBatches.clear();

                for (ClassListData.BatchesBean batchesBean : allBatches) {
                    if (batchesBean.getName().toLowerCase().trim().contains(s.toString().toLowerCase())) {
                        filteredBatches.add(batchesBean);
                    }
                }

                // The new adapter wraps filteredBatches, which holds the same BatchesBean objects
                // as allBatches, so selection flags later set through allBatches also show here.
                batchAdapter = new BatchesHomeAdapter(Env.currentActivity, clickListener, filteredBatches);
                batchRecyclerView.setAdapter(batchAdapter);
                batchAdapter.notifyDataSetChanged();

            }
        });

    }

    /**
     * Handles the batch list observed by loadBatches. A non-empty list goes to setBatches.
     * Otherwise the list is hidden, the stored id, name and image are cleared and the header
     * prompts to create a batch. Unlike onAllBatchesLoaded, it neither caches the list nor clears
     * the stored batch type.
     */
    private void onBatchesFetched(ClassListData data) {

        if (data != null && data.getBatches().size() > 0) {

            setBatches(data.getBatches());

        } else {
            batchRecyclerView.setVisibility(View.GONE);
            noLiveClassText.setVisibility(View.VISIBLE);
            Config.setSelectedBatchId("");
            Config.setSelectedBatchName("");
            Config.setSelectedBatchImage("");
            batchNameText.setText("Create Batch");
        }


    }

    /**
     * Caches the course list as JSON in Config, so the next loadHomeData reads it instead of
     * calling the API, then makes it the slider's list. The old list is cleared before the field
     * is reassigned. A null body or null course list passes null, which onCoursesUpdated ignores.
     */
    private void onCoursesLoaded(StoreTeacherData data) {
        if (data != null && data.getCourses() != null) {

            Config.setStoreTeacher(new Gson().toJson(data.getCourses()));

            courses.clear();
            this.courses = data.getCourses();
            onCoursesUpdated(this.courses);
        } else {
            onCoursesUpdated(null);
        }
    }

    /**
     * Observer for the profile flag. Only a true value reloads the greeting and picture from
     * Config.
     */
    private void onProfileUpdated(Boolean changed) {
        if (changed) {
            loadUserProfile();
        }
    }
    /**
     * Handles the first batch fetch made by loadHomeData. Besides applying the list through
     * setBatches, it caches the list as JSON so later loads skip the request. An empty or missing
     * list clears every stored selection field and shows the create-batch prompt.
     */
    private void onAllBatchesLoaded(ClassListData data) {

        if (data != null && data.getBatches().size() > 0) {

            setBatches(data.getBatches());
            Config.setAllBatchTeacher(new Gson().toJson(data.getBatches()));

        } else {
            batchRecyclerView.setVisibility(View.GONE);
            noLiveClassText.setVisibility(View.VISIBLE);
            Config.setSelectedBatchId("");
            Config.setSelectedBatchName("");
            Config.setSelectedBatchImage("");
            Config.setSelectedBatchType("");
            batchNameText.setText("Create Batch");
        }

    }
    /**
     * Opens the study material list for the stored batch id, passing the header text as the batch
     * name.
     */
    private void openStudyMaterials() {

        try {
            Intent intent = new Intent(Env.currentActivity, StudyMaterialListActivity.class);
            intent.putExtra("batchid_view", Config.getSelectedBatchId());
            intent.putExtra("batch_name", batchNameText.getText().toString().trim());
            startActivity(intent);
            Util.startAct(Env.currentActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Opens the test screen with the same batch id and header name, but under different extra keys
     * than the material screen uses.
     */
    private void openTests() {

        try {
            Intent intent = new Intent(Env.currentActivity, TestV2Activity.class);
            intent.putExtra("batch_id", Config.getSelectedBatchId());
            intent.putExtra("batchName", batchNameText.getText().toString().trim());
            startActivity(intent);
            Util.startAct(Env.currentActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Replaces allBatches with the given list, picks the selected batch and shows the list in a
     * new adapter. With no stored id, the first batch is selected and its id, name and type are
     * saved; the type is the payments type, or "free" when payments is null. With a stored id,
     * each batch is flagged by whether its id equals that id, ignoring case. For example, stored
     * "b2" against [b1, b2] flags only b2 and puts b2's name in the header. A null or empty list
     * clears the stored selection.
     */
    private void setBatches(List<ClassListData.BatchesBean> data) {

        try {
            if(data!=null && data.size()>0) {

                allBatches.clear();
                allBatches.addAll(data);

                if (TextUtils.isEmpty(Config.getSelectedBatchId())) {
                    batchNameText.setText(data.get(0).getName());
                    selectedBatchId = data.get(0).get_id();
                    Config.setSelectedBatchId(selectedBatchId);
                    Config.setSelectedBatchName(data.get(0).getName());

                    if(data.get(0).getPayments()!=null) {
                        Config.setSelectedBatchType(data.get(0).getPayments().getType());
                    }else {
                        Config.setSelectedBatchType("free");
                    }

                    data.get(0).setSelected(true);
                } else {
                    boolean isFound = false;
                    for (ClassListData.BatchesBean batchesBean : allBatches) {
                        if (Config.getSelectedBatchId().equalsIgnoreCase(batchesBean.get_id())) {
                            batchesBean.setSelected(true);
                            batchNameText.setText(batchesBean.getName());
                            isFound = true;
                        } else {
                            batchesBean.setSelected(false);
                        }
                    }

                    // The stored batch is no longer in the list: fall back to the first one
                    if (!isFound) {

                        batchNameText.setText(data.get(0).getName());
                        selectedBatchId = data.get(0).get_id();
                        Config.setSelectedBatchId(selectedBatchId);
                        Config.setSelectedBatchName(data.get(0).getName());

                        if(data.get(0).getPayments()!=null) {
                            Config.setSelectedBatchType(data.get(0).getPayments().getType());
                        }else {
                            Config.setSelectedBatchType("free");
                        }

                        data.get(0).setSelected(true);

                    }

                }
                noLiveClassText.setVisibility(View.GONE);
                batchRecyclerView.setVisibility(View.VISIBLE);
                // The adapter gets the passed list, whose items are the same objects now held in
                // allBatches, and then the saved scroll position is reapplied.
                batchAdapter = new BatchesHomeAdapter(Env.currentActivity, clickListener, data);
                batchRecyclerView.setAdapter(batchAdapter);
                restoreListState();
            }else {
                Config.setSelectedBatchId("");
                Config.setSelectedBatchName("");
                Config.setSelectedBatchImage("");
                Config.setSelectedBatchType("");
                batchNameText.setText("Please Add into Batch");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the feature grid with the given unread count and mirrors that count on the launcher
     * icon badge. A zero or negative count removes the badge.
     */
    private void showGrid(int notificationCount) {
        try {
            TeacherHomeGridAdapter gridAdapter = new TeacherHomeGridAdapter(Env.currentActivity, clickListener, gridTitles, gridIcons, getActivity(), notificationCount, coordinatorLayout);
            gridRecyclerView.setAdapter(gridAdapter);
            if (notificationCount > 0) {
                ShortcutBadger.applyCount(Env.currentActivity, notificationCount);
            } else {
                ShortcutBadger.removeCount(Env.currentActivity);
                ShortcutBadger.applyCount(Env.currentActivity, 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reapplies the scroll position captured in onSaveInstanceState. When nothing was saved, the
     * layout manager is left as it is.
     */
    private void restoreListState() {
        try {
            if (batchListState != null) {
                batchLayoutManager.onRestoreInstanceState(batchListState);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a greeting built from the stored user name. It loads the stored image path, appended
     * to a fixed base address, into the round profile view using the shared cache options.
     */
    private void loadUserProfile() {
        try {
            nameText.setText("Hello, " + Config.getUserName());
            ImageLoader.getInstance().displayImage("https://api.example/" + Config.getUserImage(), profileImage, options);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the total and today's student counts and plots the student graph. An empty graph list
     * hides the chart instead.
     */
    private void showStudentSummary(TeacherReportSummary teacherSummaryResponse) {

        try {
            // Counts become text through string concatenation, so they show as plain decimals with
            // no grouping.
            studentCountText.setText("" + teacherSummaryResponse.getTotal_students());
            studentsTodayText.setText("" + teacherSummaryResponse.getStudents_today());

            if (teacherSummaryResponse.getStudents_graph().size() > 0) {

                ValueLineSeries series = new ValueLineSeries();
                series.setColor(getResources().getColor(R.color.colorPrimary));

                for (TeacherReportSummary.StudentsGraphBean bean : teacherSummaryResponse.getStudents_graph()) {
                    // Each point is labelled with its date string minus the first five characters
                    // and takes the day's count as its value.
                    series.addPoint(new ValueLinePoint(bean.getDate().substring(5), bean.getCount()));
                }

                studentsChart.addSeries(series);
                studentsChart.setUseCubic(true);
                studentsChart.startAnimation();
                studentsChart.setVisibility(View.VISIBLE);
            } else {
                studentsChart.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Shows total and today's study time as minutes and seconds, then plots the daily totals. The
     * chart is hidden when the graph list is empty.
     */
    private void showStudyTimeSummary(TeacherReportSummaryMaterial materialResponse) {

        try {
            // The total is in seconds. It is turned into milliseconds, then split into whole
            // minutes and the leftover seconds. For example, 125 s shows as "2:5", because neither
            // part is zero-padded.
            String time = String.format("%d:%d",
                    TimeUnit.MILLISECONDS.toMinutes(materialResponse.getStudy_time_total() * 1000),
                    TimeUnit.MILLISECONDS.toSeconds(materialResponse.getStudy_time_total() * 1000) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(materialResponse.getStudy_time_total() * 1000)));
            studyTimeText.setText(time);

            // Same minutes:seconds split for today's study time.
            String timeToday = String.format("%d:%d",
                    TimeUnit.MILLISECONDS.toMinutes(materialResponse.getStudy_time_today() * 1000L),
                    TimeUnit.MILLISECONDS.toSeconds(materialResponse.getStudy_time_today() * 1000L) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(materialResponse.getStudy_time_today() * 1000L)));

            studyTimeTodayText.setText(timeToday);

            if (materialResponse.getStudy_time_graph().size() > 0) {

                ValueLineSeries series = new ValueLineSeries();
                series.setColor(getResources().getColor(R.color.colorPrimary));

                for (TeacherReportSummaryMaterial.StudyTimeGraphBean bean : materialResponse.getStudy_time_graph()) {
                    // Each point uses the same shortened date label as the other charts.
                    series.addPoint(new ValueLinePoint(bean.getDate().substring(5), bean.getTotal_time()));
                }

                studyTimeChart.addSeries(series);
                studyTimeChart.setUseCubic(true);
                studyTimeChart.startAnimation();
                studyTimeChart.setVisibility(View.VISIBLE);
            } else {
                studyTimeChart.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the total and today's purchase amounts after a currency sign and two spaces, then
     * plots the purchase count for each day.
     */
    private void showPurchaseSummary(TeacherRerportSummaryPurchase purchaseResponse) {
        try {
            // The pattern keeps at most two decimals, drops trailing zeros and uses no grouping.
            // For example, 1234.567 prints as "1234.57", 12.50 as "12.5" and 3.0 as "3".
            DecimalFormat df = new DecimalFormat("##.##");
            totalPurchaseText.setText("\u20B9  " + df.format(purchaseResponse.getPurchases_total()));
            purchaseTodayText.setText("\u20B9  " + df.format(purchaseResponse.getPurchases_today()));

            if (purchaseResponse.getPurchases_graph().size() > 0) {
                ValueLineSeries series = new ValueLineSeries();
                series.setColor(getResources().getColor(R.color.colorPrimary));
                for (TeacherRerportSummaryPurchase.PurchasesGraphBean bean : purchaseResponse.getPurchases_graph()) {
                    series.addPoint(new ValueLinePoint(bean.getDate().substring(5), bean.getCount()));
                }

                purchaseChart.addSeries(series);
                purchaseChart.setUseCubic(true);
                purchaseChart.startAnimation();

                purchaseChart.setVisibility(View.VISIBLE);
            } else {
                purchaseChart.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Follows the same layout as the other summaries: total and today's test counts, then a curved
     * graph, or a hidden chart when the graph list is empty.
     */
    private void showTestSummary(final TeacherReportSummaryTest teacherSummaryResponse) {

        try {
            totalTestText.setText("" + teacherSummaryResponse.getTotal_tests());
            testTodayText.setText("" + teacherSummaryResponse.getTests_today());

            if (teacherSummaryResponse.getTests_graph().size() > 0) {
                ValueLineSeries series = new ValueLineSeries();
                series.setColor(getResources().getColor(R.color.colorPrimary));
                for (TeacherReportSummaryTest.TestsGraphBean bean : teacherSummaryResponse.getTests_graph()) {
                    series.addPoint(new ValueLinePoint(bean.getDate().substring(5), bean.getCount()));
                }

                testChart.addSeries(series);
                testChart.setUseCubic(true);
                testChart.startAnimation();
                testChart.setVisibility(View.VISIBLE);
            } else {
                testChart.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the live class screen. onClick calls it only when a batch id is stored, though the
     * intent itself carries no batch extra.
     */
    public void openLiveClass() {
        try {
            Intent intent = new Intent(Env.currentActivity, LiveClassTeacherActivity.class);
            startActivity(intent);
            Util.startAct(Env.currentActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the daily quiz screen without any extras.
     */
    public void openDailyQuiz() {
        try {
            Intent intent = new Intent(Env.currentActivity, DailyQuizTeacherActivity.class);
            startActivity(intent);
            Util.startAct(Env.currentActivity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the tile labels and icon paths from resource flags and attendance permissions, then
     * shows the grid with a zero badge.
     */
    private void buildGridItems() {

        try {
            // The Thread only serves as a Runnable: runOnUiThread calls its run method, and the
            // thread itself is never started.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    gridTitles.clear();
                    gridIcons.clear();

                    // A tile appears when its string resource reads "no", compared ignoring case.
                    // Any other value hides it.
                    if (getResources().getString(R.string.isAnnouncementHiddenInTeacher).equalsIgnoreCase("no")) {
                        gridTitles.add("Announcement");
                    }

                    if (getResources().getString(R.string.isAssignmentHiddenInTeacher).equalsIgnoreCase("no")) {
                        gridTitles.add("Assignment");
                    }

                    // Attendance shows for users who may take attendance or are admins, whatever
                    // the resource flag says. Other users see it only when they may retake
                    // attendance and the flag reads "no".
                    if (Config.getIsAttendanceTake() || Config.getIsAdmin()) {
                        gridTitles.add("Attendance");
                    } else {
                        if (Config.getIsAttendanceReTake() && getResources().getString(R.string.isAttendanceHiddenInTeacher).equalsIgnoreCase("no")) {
                            gridTitles.add("Attendance");
                        }
                    }

                    if (getResources().getString(R.string.isDoubtSessionHiddenInTeacher).equalsIgnoreCase("no")) {
                        gridTitles.add("Doubt Sessions");
                    }


                    if (getResources().getString(R.string.isFeesHiddenInTeacher).equalsIgnoreCase("no")) {
                        gridTitles.add("Fees");
                    }

                    if (getResources().getString(R.string.isChatsHiddenInTeacher).equalsIgnoreCase("no")) {
                        gridTitles.add("Chats");
                    }

                    if (getResources().getString(R.string.isGalleryHiddenInTeacher).equalsIgnoreCase("no")) {
                        gridTitles.add("Gallery");
                    }

                    if (getResources().getString(R.string.isNotificationsHiddenInTeacher).equalsIgnoreCase("no")) {
                        gridTitles.add("Notifications");
                    }

                    if (getResources().getString(R.string.isBiometricsHiddenInTeacher).equalsIgnoreCase("no")) {
                        gridTitles.add("Biometrics");
                    }

                    if (getResources().getString(R.string.isYourStudentHiddenInTeacher).equalsIgnoreCase("no")) {
                        gridTitles.add("Your students");
                    }

                    if (getResources().getString(R.string.isYourFacultyHiddenInTeacher).equalsIgnoreCase("no")) {
                        gridTitles.add("Your faculty");
                    }

                    if (getResources().getString(R.string.isReferAndEarnHiddenInTeacher).equalsIgnoreCase("no")) {
                        gridTitles.add("Refer & Earn");
                    }

                    if (getResources().getString(R.string.isYourEnquiryHiddenInTeacher).equalsIgnoreCase("no")) {
                        gridTitles.add("Your enquiries");
                    }

                    if (getResources().getString(R.string.isEBooksHiddenInTeacher).equalsIgnoreCase("no")) {
                        gridTitles.add("E-Books");
                    }

                    if (getResources().getString(R.string.isSyllabusHiddenInTeacher).equalsIgnoreCase("no")) {
                        gridTitles.add("Syllabus");
                    }


                    // The icon list repeats every condition above in the same order, so icon i
                    // belongs to title i. Adding, removing or reordering a tile means changing
                    // both blocks together. For example, with announcements hidden and assignments
                    // shown, both lists start with the assignment entry.
                    if (getResources().getString(R.string.isAnnouncementHiddenInTeacher).equalsIgnoreCase("no")) {
                        gridIcons.add("uploads/icons/announcement.png");
                    }

                    if (getResources().getString(R.string.isAssignmentHiddenInTeacher).equalsIgnoreCase("no")) {
                        gridIcons.add("uploads/icons/assignment.png");
                    }

                    if (Config.getIsAttendanceTake() || Config.getIsAdmin()) {
                        gridIcons.add("uploads/icons/attendance.png");
                    } else {
                        if (Config.getIsAttendanceReTake() && getResources().getString(R.string.isAttendanceHiddenInTeacher).equalsIgnoreCase("no")) {
                            gridIcons.add("uploads/icons/attendance.png");
                        }
                    }


                    if (getResources().getString(R.string.isDoubtSessionHiddenInTeacher).equalsIgnoreCase("no")) {
                        gridIcons.add("uploads/icons/doubts.png");
                    }

                    if (getResources().getString(R.string.isFeesHiddenInTeacher).equalsIgnoreCase("no")) {
                        gridIcons.add("uploads/icons/wallet.png");
                    }

                    if (getResources().getString(R.string.isChatsHiddenInTeacher).equalsIgnoreCase("no")) {
                        gridIcons.add("/uploads/icons/chat.png");
                    }

                    if (getResources().getString(R.string.isGalleryHiddenInTeacher).equalsIgnoreCase("no")) {
                        gridIcons.add("/uploads/icons/gallery.png");
                    }

                    if (getResources().getString(R.string.isNotificationsHiddenInTeacher).equalsIgnoreCase("no")) {
                        gridIcons.add("uploads/icons/notifications.png");
                    }

                    if (getResources().getString(R.string.isBiometricsHiddenInTeacher).equalsIgnoreCase("no")) {
                        gridIcons.add("uploads/icons/fp.png");
                    }


                    if (getResources().getString(R.string.isYourStudentHiddenInTeacher).equalsIgnoreCase("no")) {
                        gridIcons.add("uploads/icons/students.png");
                    }


                    if (getResources().getString(R.string.isYourFacultyHiddenInTeacher).equalsIgnoreCase("no")) {
                        gridIcons.add("uploads/icons/faculty.png");
                    }


                    if (getResources().getString(R.string.isReferAndEarnHiddenInTeacher).equalsIgnoreCase("no")) {
                        gridIcons.add("uploads/icons/money.png");
                    }

                    if (getResources().getString(R.string.isYourEnquiryHiddenInTeacher).equalsIgnoreCase("no")) {
                        gridIcons.add("uploads/icons/enquiry.png");
                    }

                    if (getResources().getString(R.string.isEBooksHiddenInTeacher).equalsIgnoreCase("no")) {
                        gridIcons.add("uploads/icons/ebook.png");
                    }

                    if (getResources().getString(R.string.isSyllabusHiddenInTeacher).equalsIgnoreCase("no")) {
                        gridIcons.add("uploads/icons/syllabus.png");
                    }

                    // Setting the adapter with a zero count also clears the launcher badge until
                    // the notification fetch redraws the grid.
                    showGrid(0);

                }
            });
            // The grid's adapter is set in showGrid, so the lists are built on the UI thread.
            getActivity().runOnUiThread(thread);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Installs the course adapter with a 30-pixel page gap and starts a timer that first fires
     * after 2 s and then every 3 s. Because SliderTask acts on every second tick, the first slide
     * change comes 5 s after the start when the counter is at 0, and later changes come every 6 s.
     */
    private void startSlider(List<StoreTeacherData.CoursesBean> coursesBeanList) {
        try {
            sliderPager.setAdapter(new CourseTeacherHomeSliderAdapter(Env.currentActivity, coursesBeanList, clickListener, getActivity()));
            sliderPager.setPageMargin(30);
            sliderTimer = new Timer();
            sliderTimer.scheduleAtFixedRate(new SliderTask(), 2000, 3000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the teacher's batches through the view model and hands them to onBatchesFetched.
     * Offline, it closes the progress dialog and shows the no-internet toast.
     */
    private void loadBatches() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {

                // ViewModelProviders returns the HomeViewModel already made for this fragment, and
                // each call adds another observer to the batch LiveData.
                homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
                homeViewModel.batchForTeacher().observe(this, data -> onBatchesFetched(data));

            } else {
                Util.dismissProDialog();
                Util.showNoInternetToast();
            }
        }catch (Exception e){
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    /**
     * Starts all home-screen loading when online. The four summary requests go out first and run
     * independently, then the view model is initialised before any of its LiveData is observed.
     * Courses and batches come from Config's cached JSON when present, otherwise from the view
     * model, whose results get cached for next time. Offline, only a toast is shown.
     */
    private void loadHomeData() {
        try {
                if (Util.hasInternet(Env.currentActivity)) {

                    loadStudentSummary();
                    loadStudyTimeSummary();
                    loadTestSummary();
                    loadPurchaseSummary();

                    homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
                    homeViewModel.init();

                    // An empty cache string means no course list has been stored yet. Otherwise
                    // the cached JSON is parsed back into course beans.
                    if (TextUtils.isEmpty(Config.getStoreTeacher())) {
                        homeViewModel.getHomeDataFromAPI().observe(this, data -> onCoursesLoaded(data));
                    } else {
                        try {
                            List<StoreTeacherData.CoursesBean> bannerList = new Gson().fromJson(Config.getStoreTeacher(), new TypeToken<List<StoreTeacherData.CoursesBean>>() {
                            }.getType());
                            // A cached but empty list passes null, so the slider is not started.
                            if (bannerList != null && bannerList.size() > 0) {
                                courses.clear();
                                courses.addAll(bannerList);
                                onCoursesUpdated(courses);
                            } else {
                                onCoursesUpdated(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // Profile changes are observed whether or not courses and batches came from
                    // the cache.
                    homeViewModel.getTeacherProfile().observe(this, changed -> onProfileUpdated(changed));

                    // Batches follow the same cache-or-fetch rule. A cached list skips the request
                    // and goes straight to setBatches.
                    if (TextUtils.isEmpty(Config.getAllBatchTeacher())) {
                        homeViewModel.batchForTeacher().observe(this, data -> onAllBatchesLoaded(data));
                    } else {

                        try {
                            List<ClassListData.BatchesBean> list = new Gson().fromJson(Config.getAllBatchTeacher(), new TypeToken<List<ClassListData.BatchesBean>>() {
                            }.getType());
                            if (list != null && list.size() > 0) {
                                setBatches(list);
                            } else {
                                batchRecyclerView.setVisibility(View.GONE);
                                noLiveClassText.setVisibility(View.VISIBLE);
                                Config.setSelectedBatchId("");
                                Config.setSelectedBatchName("");
                                Config.setSelectedBatchImage("");
                                Config.setSelectedBatchType("");
                                batchNameText.setText("Create Batch");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Util.showNoInternetToast();
                }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A null list, which comes from a missing or empty course set, leaves the slider idle.
     */
    private void onCoursesUpdated(List<StoreTeacherData.CoursesBean> list) {
        // Courses usually arrive after onResume, so the slider starts here when none runs yet.
        if (list != null && sliderTimer == null) {
            startSlider(list);
        }
    }

    /**
     * Timer task that runs on the Timer's background thread. It only counts ticks there and posts
     * the page change to the UI thread, skipping it when the fragment has no activity.
     */
    private class SliderTask extends TimerTask {

        // The slide advances on every second tick
        @Override
        public void run() {
            try {
                if (sliderTicks == 1) {
                    sliderTicks = 0;
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(this::advanceSlide);
                    }
                } else {
                    sliderTicks++;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Runs on the UI thread, moving one page forward and wrapping to the first page after the
         * last course. For example, with 3 courses the pages go 0, 1, 2, 0.
         */
        private void advanceSlide() {
            if (sliderPager.getCurrentItem() < courses.size() - 1) {
                sliderPager.setCurrentItem(sliderPager.getCurrentItem() + 1);
            } else {
                sliderPager.setCurrentItem(0);
            }
        }
    }

    /**
     * Fetches the institute's subscription. When the institute is blocked or its valid-till time
     * has passed, it opens SubscriptionExpiredActivity with the start and end times in epoch
     * seconds and the three amounts. Request failures are only logged.
     */
    private void loadSubscription() {
        apiInterface = APIClient.getClient().create(APIInterface.class);
        apiInterface.subscriptionResponse(Config.getJwtToken()).enqueue(new Callback<SubscriptionData>() {
            @Override
            public void onFailure(Call<SubscriptionData> call, Throwable t) {
                Log.d("Error", "" + t.getMessage());
            }

            @Override
            public void onResponse(Call<SubscriptionData> call, Response<SubscriptionData> response) {
                if (response != null && response.isSuccessful()) {
                    SubscriptionInstituteObject subscriptionInstituteObject = response.body().getInstituteObject();
                    String vaild_till = subscriptionInstituteObject.getSubscription_valid_till();
                    String start_date = subscriptionInstituteObject.getCreated_at();
                    int subscription_amount = subscriptionInstituteObject.getSubscription_amount();
                    int renewal_amount = subscriptionInstituteObject.getRenewal_amount();
                    int amount_due = subscriptionInstituteObject.getAmount_due();

                    // Both values are read in the device's default time zone. parse(String) stops
                    // at the end of the pattern, so trailing text such as fractional seconds is
                    // ignored.
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                    Date date1 = null, date2 = null;
                    try {
                        date1 = format.parse(vaild_till);
                        date2 = format.parse(start_date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // All three times are compared in whole seconds since the epoch. For example,
                    // with valid-till at 1000 and now at 1001 the screen opens, while at exactly
                    // 1000 it does not, unless the institute is blocked.
                    long current_time = System.currentTimeMillis() / 1000;
                    long end_date = date1.getTime() / 1000;
                    long start = date2.getTime() / 1000;

                    if (subscriptionInstituteObject.getBlocked() || current_time > end_date) {
                        Intent intent = new Intent(getContext(), SubscriptionExpiredActivity.class);
                        intent.putExtra("start_date", start);
                        intent.putExtra("end_date", end_date);
                        intent.putExtra("subscription_amount", subscription_amount);
                        intent.putExtra("renewal_amount", renewal_amount);
                        intent.putExtra("amount_due", amount_due);
                        startActivity(intent);
                    }
                }

            }
        });


    }
    /**
     * A result code of 110 from a started activity triggers a batch reload through loadBatches.
     * Other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 110) {
            loadBatches();
        }
    }

    /**
     * Dispatches clicks from the layout and from adapter rows by view id. The three feature
     * buttons need a stored batch id and otherwise show a snackbar asking for one.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the store fragment, but only when the current activity is the teacher
            // dashboard.
            case R.id.rlMain:
                if (Env.currentActivity instanceof TeacherDashboardActivity) {
                    ((TeacherDashboardActivity) Env.currentActivity).OpenFragment(new StoreTeacherV2Fragment());
                }
                break;
            case R.id.imvLive:
                if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                    openLiveClass();
                } else {

                    Util.showErrorSnackBar(coordinatorLayout, "Please select your batch first", Env.currentActivity);
                }
                break;
            case R.id.imvMaterial:

                if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                    openStudyMaterials();
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, "Please select your batch first", Env.currentActivity);
                }

                break;
            case R.id.imvTest:

                if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                    openTests();
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, "Please select your batch first", Env.currentActivity);
                }

                break;
            // A batch row's select button carries its BatchesBean as a tag under
            // R.id.txt_subject_parent. The choice is applied only while the sheet is expanded.
            // Each batch in allBatches is flagged by id match, the sheet is hidden, and the header
            // and the stored id, name and type are updated, with "free" used when the batch has no
            // payments.
            case R.id.mbSelect:
                ClassListData.BatchesBean batchesBean = (ClassListData.BatchesBean) view.getTag(R.id.txt_subject_parent);

                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    for (ClassListData.BatchesBean batch : allBatches) {
                        if (batchesBean.get_id().equalsIgnoreCase(batch.get_id())) {

                            batch.setSelected(true);

                        }else{
                            batch.setSelected(false);
                        }
                    }
                    // batchAdapter may be the filtered adapter from the search box. It shares the
                    // bean objects, so the refreshed flags show either way.
                    batchAdapter.notifyDataSetChanged();
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    batchNameText.setText(batchesBean.getName());
                    selectedBatchId = batchesBean.get_id();
                    Config.setSelectedBatchId(selectedBatchId);
                    Config.setSelectedBatchName(batchesBean.getName());

                    if(batchesBean.getPayments()!=null) {
                        Config.setSelectedBatchType(batchesBean.getPayments().getType());
                    }else {
                        Config.setSelectedBatchType("free");
                    }
                }
                break;
            case R.id.imbEdit:
            case R.id.mbEdit:
            case R.id.rlBatchName:
                // As in buildGridItems, the Thread only wraps a Runnable for runOnUiThread. The
                // toggle expands a sheet that is not expanded and collapses one that is.
                Thread thr = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        } else {
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }
                });
                getActivity().runOnUiThread(thr);
                break;
            // The back icon hides the sheet entirely rather than collapsing it, which setHideable
            // allows.
            case R.id.ic_back:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
            case R.id.civProfileImage:
                if (Env.currentActivity instanceof TeacherDashboardActivity) {
                    ((TeacherDashboardActivity) Env.currentActivity).openProfile();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches pending notification actions. Their count is stored in Config and passed to
     * showGrid, which redraws the tiles and sets the launcher badge. Both the response and the
     * failure paths close the progress dialog.
     */
    private void loadNotificationActions() {
        apiInterface = APIClient.getClient().create(APIInterface.class);
        apiInterface.getNotificationAction(Config.getJwtToken()).enqueue(new Callback<NotificationActionData>() {
            @Override
            public void onFailure(Call<NotificationActionData> call, Throwable t) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                Util.dismissProDialog();

            }

            @Override
            public void onResponse(Call<NotificationActionData> call, Response<NotificationActionData> response) {
                Util.dismissProDialog();

                // An unsuccessful response or an empty body shows the retry error and leaves the
                // grid as it was.
                if(response.body()!=null && response.isSuccessful()) {
                    NotificationActionData notificationActionData = response.body();
                    if (notificationActionData != null && response.isSuccessful()) {
                        int count = notificationActionData.getActions().size();
                        if (count > 0) {
                            Config.setNotificationCount(count);
                            showGrid(count);
                        } else {
                            Config.setNotificationCount(0);
                            showGrid(0);
                        }
                    } else {
                        ShortcutBadger.removeCount(Env.currentActivity);
                    }
                }else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }
        });
    }
    /**
     * Student summary request, with the same success, empty-body and failure handling as the test
     * summary. The result is shown by showStudentSummary.
     */
    private void loadStudentSummary() {
        final APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        apiInterface.getTeacherSummary(Config.getJwtToken()).enqueue(new Callback<TeacherReportSummary>() {
            @Override
            public void onFailure(Call<TeacherReportSummary> call, Throwable t) {
                System.out.println(t.getCause());
            }

            @Override
            public void onResponse(Call<TeacherReportSummary> call, Response<TeacherReportSummary> response) {

                try {
                    if (response.isSuccessful()) {

                        TeacherReportSummary teacherSummaryResponse = response.body();
                        if (teacherSummaryResponse != null) {
                            showStudentSummary(teacherSummaryResponse);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Study-time summary request, shown by showStudyTimeSummary, with the same error handling.
     */
    private void loadStudyTimeSummary() {
        final APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        apiInterface.getTeacherSummaryMaterial(Config.getJwtToken()).enqueue(new Callback<TeacherReportSummaryMaterial>() {
            @Override
            public void onFailure(Call<TeacherReportSummaryMaterial> call, Throwable t) {
                System.out.println(t.getCause());
            }

            @Override
            public void onResponse(Call<TeacherReportSummaryMaterial> call, Response<TeacherReportSummaryMaterial> response) {

                try {
                    if (response.isSuccessful()) {

                        TeacherReportSummaryMaterial teacherSummaryResponse = response.body();
                        if (teacherSummaryResponse != null) {
                            showStudyTimeSummary(teacherSummaryResponse);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Purchase summary request, shown by showPurchaseSummary, with the same error handling.
     */
    private void loadPurchaseSummary() {
        final APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        apiInterface.getTeacherSummaryPurchase(Config.getJwtToken()).enqueue(new Callback<TeacherRerportSummaryPurchase>() {
            @Override
            public void onFailure(Call<TeacherRerportSummaryPurchase> call, Throwable t) {
                System.out.println(t.getCause());
            }

            @Override
            public void onResponse(Call<TeacherRerportSummaryPurchase> call, Response<TeacherRerportSummaryPurchase> response) {

                try {
                    if (response.isSuccessful()) {

                        TeacherRerportSummaryPurchase teacherSummaryResponse = response.body();
                        if (teacherSummaryResponse != null) {
                            showPurchaseSummary(teacherSummaryResponse);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Inflates the home layout and binds it. When called on the main thread, runOnUiThread runs
     * initViews at once, so the views are bound before the view is returned.
     */
    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_home_teacher, container, false);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(mView);
            }
        });


        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Each resume shows the stored batch name and restarts the slider if onStop stopped it and
     * courses are loaded. When online, it then refreshes the notification count and the
     * subscription check.
     */
    @Override
    public void onResume() {
        super.onResume();

        batchNameText.setText(Config.getSelectedBatchName());

        if (sliderTimer == null && courses.size() > 0) {
            startSlider(courses);
        }
        if (Util.hasInternet(Env.currentActivity)) {
            loadNotificationActions();
            loadSubscription();
        } else {

            Util.showToast(getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Keeps the batch list's scroll state in a field for restoreListState. It is not written into
     * outState.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        batchListState = batchLayoutManager.onSaveInstanceState();
    }

    /**
     * Stops the slide timer when the fragment leaves the screen and clears it, so that onResume
     * knows to start a new one.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (sliderTimer != null) {
            sliderTimer.cancel();
            sliderTimer = null;
        }
    }


}
