/*
 * Drives a student home screen: greeting and ticker, a grid menu, auto-sliding course and banner
 * pagers, and a bottom sheet with a tab pager of batches. initViews binds views and loads batches
 * and home data, either from JSON cached in Config or through view models and a Retrofit refresh
 * check. selectBatches writes the chosen batch to Config, which the open* methods read before
 * starting activities. Two Timers move the pagers from a background thread via runOnUiThread;
 * onStop cancels them and onResume restarts them. onClick serves the fragment's buttons and the
 * items of adapters given it as listener.
 */
package com.lorlavio.example.student.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mlsdev.animatedrv.AnimatedRecyclerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.student_home.BannersData;
import com.lorlavio.example.dao.student_home.StudentHomeData;
import com.lorlavio.example.student.adapter.batch.ActiveClassStudentViewPagerAdapter;
import com.lorlavio.example.student.adapter.home.CourseHomeSliderAdapter;
import com.lorlavio.example.student.adapter.home.HomeGridAdapter;
import com.lorlavio.example.student.adapter.home.StudentHomeSliderAda;
import com.lorlavio.example.student.dao.ClassStudentsData;
import com.lorlavio.example.student.dao.StoreStudentData;
import com.lorlavio.example.student.dao.StoreStudentV2Data;
import com.lorlavio.example.student.model.BatchViewModel;
import com.lorlavio.example.student.model.HomeViewModel;
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;
import com.lorlavio.example.student.view.activity.batch.StudyMaterialStudentActivity;
import com.lorlavio.example.student.view.activity.liveclass.LiveClassActivity;
import com.lorlavio.example.student.view.activity.quiz.DailyQuizStudentActivity;
import com.lorlavio.example.student.view.activity.store.CoursePlaylistActivity;
import com.lorlavio.example.student.view.activity.store.StoreBuyStudentV2Activity;
import com.lorlavio.example.student.view.activity.store.StoreDetailsStudentActivity;
import com.lorlavio.example.student.view.activity.store.StoreDetailsStudentV2Activity;
import com.lorlavio.example.student.view.activity.test.TestV2StudentActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends BaseFragment {

    private CoordinatorLayout coordinatorLayout;
    private RecyclerView gridRecyclerView;
    /**
     * Holds this fragment itself, set in initViews, and is handed to the course and grid adapters
     * so their item clicks reach onClick.
     */
    private View.OnClickListener clickListener;
    private RelativeLayout batchNameLayout, batchBottomSheet;
    private TextView batchNameText, nameText, tickerText, noLiveClassText, recommendedText;
    private CircleImageView profileImage;
    /**
     * Options for the profile image only, built once in initViews with memory and disk caching and
     * EXIF orientation.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Tick counters for the two slider tasks. Each flips between 0 and 1, so only every second
     * timer tick moves a pager. They are not reset when a timer is recreated, so a restarted
     * slider can move on its first tick.
     */
    private int courseTickCounter = 0,bannerTickCounter = 0;
    /**
     * Parallel lists filled by buildMenu: menuIcons.get(i) is the icon for menuTitles.get(i), so
     * both must receive entries in the same order.
     */
    private List<String> menuTitles = new ArrayList<>(), menuIcons = new ArrayList<>();
    private ImageButton liveButton, testButton, materialButton;
    private AnimatedRecyclerView animatedRecyclerView;
    private View topView;
    /**
     * Id of the batch picked by selectBatches; Config.getSelectedBatchId holds the same value, and
     * that is what the open* methods check.
     */
    private String selectedBatchId = "";
    private ActiveClassStudentViewPagerAdapter liveClassAdapter;
    private LinearLayoutManager layoutManager;
    private ImageView backIcon;
    private Parcelable layoutState = null;
    /**
     * Copy of the last list given to selectBatches. It holds the same bean objects, so selection
     * flags set through it also show in the list passed to setupLiveClassPager.
     */
    private ArrayList<ClassStudentsData.BatchesBean> batches = new ArrayList<>();
    /**
     * Courses shown in coursePager. CourseSlideTask uses its size as the wrap-around bound, and
     * onResume restarts the slider only when it is non-empty.
     */
    private List<StoreStudentV2Data.CoursesBean> courses = new ArrayList<>();
    public BottomSheetBehavior mBottomSheetBehaviour;
    /**
     * Banner image URLs refilled by showBanners. The same list object goes to the banner adapter,
     * bounds BannerSlideTask's wrap-around and tells onResume whether a banner slider is worth
     * restarting.
     */
    private List<String> bannerUrls = new ArrayList<>();
    /**
     * One Timer per slider; each TimerTask.run executes on its Timer's own background thread, not
     * the UI thread.
     */
    private Timer courseSliderTimer, bannerTimer;
    /**
     * coursePager shows courses. bannerPager and bannerPagerDown are two banner slots, and only
     * the one picked by R.string.isBannerDown ("1" means bannerPagerDown) is shown and driven.
     */
    private ViewPager coursePager,bannerPager,bannerPagerDown;
    private TabLayout liveClassTabs;
    private ScrollView scrollView;
    private ViewPager liveClassPager;
    private HomeViewModel homeViewModel;

    /**
     * Opens study material for the batch stored in Config after a chain of gates:
     * Util.isDeveloperOption must be false, Util.isEmulatorDetect false, and
     * Util.appInstalledOrNot must return an empty message. Otherwise a dialog or a denial is shown
     * and nothing starts. A selected batch id is then required; it is empty after selectBatches
     * got no batches, which leads to the snackbar.
     */
    private void openStudyMaterial() {

        try {

            if (!Util.isDeveloperOption()) {

                if(!Util.isEmulatorDetect()){

                    String errorMessage =  Util.appInstalledOrNot();
                    // A non-empty message both explains the block to the user and stops the
                    // method; a null or empty one lets it go on, since TextUtils.isEmpty treats
                    // both as empty.
                    if (!TextUtils.isEmpty(errorMessage)) {
                        Util.showOKSettingIntentDialog(errorMessage);
                        return;
                    }

                    if(!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                        Intent intent = new Intent(Env.currentActivity, StudyMaterialStudentActivity.class);
                        intent.putExtra("batchid_view", Config.getSelectedBatchId());
                        intent.putExtra("batch_name",Config.getSelectedBatchName());
                        // Request code 106, the same one openTest uses.
                        startActivityForResult(intent, 106);
                        Util.startAct(Env.currentActivity);
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, "Please select your batch first", Env.currentActivity);
                    }

                } else {
                    Util.showOKSettingIntentDialog("This Feature is not works on Emulator.");
                }

            } else {

                Util.showPermissionDenied();

            }

        } catch(Exception e){

            // Any exception from the gates or the launch is printed and swallowed, so a failed
            // open leaves the screen unchanged.
            e.printStackTrace();

        }

    }

    /**
     * Same gate chain as openStudyMaterial, but starts TestV2StudentActivity with the batch id,
     * name and image from Config under other extra keys ("batch_id", "batchName", "image").
     */
    private void openTest() {

        try {

            if (!Util.isDeveloperOption()) {

                if(!Util.isEmulatorDetect()){

                    String errorMessage =  Util.appInstalledOrNot();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        Util.showOKSettingIntentDialog(errorMessage);
                        return;
                    }

                    if(!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                        Intent intent = new Intent(Env.currentActivity, TestV2StudentActivity.class);
                        intent.putExtra("batch_id",Config.getSelectedBatchId());
                        intent.putExtra("batchName",Config.getSelectedBatchName() );
                        intent.putExtra("image", Config.getSelectedBatchImage());
                        startActivityForResult(intent, 106);
                        Util.startAct(Env.currentActivity);
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, "Please select your batch first", Env.currentActivity);
                    }

                } else {
                    Util.showOKSettingIntentDialog("This Feature is not works on Emulator.");
                }

            } else {

                Util.showPermissionDenied();

            }

        } catch(Exception e){

            e.printStackTrace();

        }

    }

    /**
     * Builds a fresh adapter over bannerUrls, sets it on whichever banner pager
     * R.string.isBannerDown selects and restarts the banner timer. Ticks come at 4000 ms and then
     * every 6000 ms; since BannerSlideTask acts on every second tick, starting from counter 0 the
     * first slide is at 10000 ms and then every 12000 ms.
     */
    private void startBannerSlider() {
        try {

            StudentHomeSliderAda adapter = new StudentHomeSliderAda(Env.currentActivity, bannerUrls);

            if(getResources().getString(R.string.isBannerDown).equalsIgnoreCase("1")) {
                // setPageMargin takes pixels, so the gap between banners is 30 px whatever the
                // screen density.
                bannerPagerDown.setPageMargin(30);
                bannerPagerDown.setAdapter(adapter);
            }else {
                bannerPager.setPageMargin(30);
                bannerPager.setAdapter(adapter);
            }

            // Cancelling the old timer first keeps a repeated call, such as a new showBanners,
            // from leaving two timers moving the same pager.
            if(bannerTimer != null) bannerTimer.cancel();
            bannerTimer = new Timer();
            bannerTimer.scheduleAtFixedRate(new BannerSlideTask(), 4000, 6000);

        } catch(Exception e){
            e.printStackTrace();
        }
    }

    // Advances the course pager on every second timer tick
    private class CourseSlideTask extends TimerTask {
        /**
         * Runs on the Timer thread. A tick with the counter at 0 only raises it to 1; the next
         * tick resets it and posts slideCourse to the UI thread, where ViewPager changes must
         * happen. With the 2000 ms delay and period from startCourseSlider, the pager moves at
         * 4000 ms, 8000 ms and so on.
         */
        @Override
        public void run() {
            try {

                if(courseTickCounter == 1) {

                    courseTickCounter = 0;

                    // getActivity() is null once the fragment is detached. The tick is then
                    // dropped, with the counter already back at 0.
                    if(getActivity() != null) {

                        getActivity().runOnUiThread(() -> slideCourse());
                    }


                } else {
                    courseTickCounter++;
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Moves one page forward and wraps to the first page after the last. With 3 courses the
         * pages go 0→1→2→0. With an empty list the bound is -1, so it just sets page 0.
         */
        private void slideCourse() {
            if(coursePager.getCurrentItem() < (courses.size() - 1)){
                coursePager.setCurrentItem(coursePager.getCurrentItem() + 1);
            } else {
                coursePager.setCurrentItem(0);
            }
        }
    }

    // Advances the banner pager on every second timer tick
    private class BannerSlideTask extends TimerTask {
        /**
         * Same two-tick scheme as CourseSlideTask, driving the banner pager at the period set in
         * startBannerSlider.
         */
        @Override
        public void run() {
            try {

                if(bannerTickCounter == 1) {

                    bannerTickCounter = 0;

                    if(getActivity() != null) {

                        getActivity().runOnUiThread(() -> slideBanner());

                    }

                } else {

                    bannerTickCounter++;

                }

            } catch (Exception e){

                e.printStackTrace();

            }
        }

        /**
         * Picks the pager by the same isBannerDown test as startBannerSlider, so it moves the
         * pager that holds the adapter. It wraps with bannerUrls.size() as the bound; with 2
         * banners the pages go 0→1→0.
         */
        private void slideBanner() {

            if(getResources().getString(R.string.isBannerDown).equalsIgnoreCase("1")) {

                if(bannerPagerDown.getCurrentItem() < (bannerUrls.size() - 1)){
                    bannerPagerDown.setCurrentItem(bannerPagerDown.getCurrentItem() + 1);
                } else {
                    bannerPagerDown.setCurrentItem(0);
                }

            }else {

                if(bannerPager.getCurrentItem() < (bannerUrls.size() - 1)){
                    bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
                } else {
                    bannerPager.setCurrentItem(0);
                }

            }

        }
    }

    /**
     * Stores the batch list and settles which batch is selected, writing its id, name, picture,
     * enrollment and payment type to Config. A stored selection is kept when its id matches a
     * batch, ignoring case; otherwise the first batch becomes selected. It then shows the batches
     * in the live-class tab pager. A null or empty list instead clears every selection field in
     * Config and leaves the pager as it was.
     */
    private void selectBatches(List<ClassStudentsData.BatchesBean> classes) {
        try {
            if(classes != null && classes.size() > 0){
                // clear followed by addAll copies the references, not the beans, into
                // this.batches.
                this.batches.clear();
                this.batches.addAll(classes);

                if(TextUtils.isEmpty(Config.getSelectedBatchId()) && classes.size() > 0){

                    batchNameText.setText(classes.get(0).getName());
                    this.selectedBatchId = classes.get(0).get_id();
                    Config.setSelectedBatchId(selectedBatchId);
                    Config.setSelectedBatchName(classes.get(0).getName());
                    Config.setSelectedBatchImage(classes.get(0).getPicture());
                    Config.setIsEnrolledInBatch(classes.get(0).isEnrolled());

                    // A batch without payments info is stored as type "free"; otherwise its
                    // payment type string is stored as is.
                    if (classes.get(0).getPayments() != null) {
                        Config.setSelectedBatchType(classes.get(0).getPayments().getType());
                    } else {
                        Config.setSelectedBatchType("free");
                    }

                    classes.get(0).setSelected(true);

                } else {

                    boolean isSelected =  false;

                    // Marks the matching batch as selected and clears the flag on all others. If
                    // two batches matched the stored id, both would be marked and batchNameText
                    // would keep the later name.
                    for(ClassStudentsData.BatchesBean bean: this.batches){

                        if(Config.getSelectedBatchId().equalsIgnoreCase(bean.get_id())){
                            bean.setSelected(true);
                            batchNameText.setText(bean.getName());
                            isSelected = true;
                        } else {
                            bean.setSelected(false);
                        }
                    }

                    // The stored id no longer matches any batch, for example when that batch has
                    // been removed, so the code falls back to the first batch, image included.
                    if(!isSelected){

                        batchNameText.setText(classes.get(0).getName());
                        this.selectedBatchId = classes.get(0).get_id();
                        Config.setSelectedBatchId(selectedBatchId);
                        Config.setSelectedBatchName(classes.get(0).getName());
                        Config.setSelectedBatchImage(classes.get(0).getPicture());
                        Config.setIsEnrolledInBatch(classes.get(0).isEnrolled());

                        if (classes.get(0).getPayments() != null) {
                            Config.setSelectedBatchType(classes.get(0).getPayments().getType());
                        } else {
                            Config.setSelectedBatchType("free");
                        }

                        classes.get(0).setSelected(true);

                    }
                }

                // A non-empty list hides the "no live class" text before the pager is set up.
                noLiveClassText.setVisibility(View.GONE);

                setupLiveClassPager(classes);

            } else {

                // Blank values here make the open* methods show "Please select your batch first".
                Config.setSelectedBatchId("");
                Config.setSelectedBatchName("");
                Config.setSelectedBatchImage("");
                Config.setSelectedBatchType("");
                Config.setIsEnrolledInBatch(false);

            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the recommended heading and the course pager and starts the slider when there is at
     * least one course. Null or empty hides both, which is why loadHomeData passes null to mean
     * none.
     */
    private void showCourses(List<StoreStudentV2Data.CoursesBean> courses) {
        try {

            if(courses != null && courses.size() > 0){
                recommendedText.setVisibility(View.VISIBLE);
                coursePager.setVisibility(View.VISIBLE);
                startCourseSlider(courses);
            } else {
                recommendedText.setVisibility(View.GONE);
                coursePager.setVisibility(View.GONE);
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the greeting, profile picture and ticker from Config. Called from initViews and again
     * whenever the profile LiveData reports true.
     */
    private void updateProfile() {
        try {
            nameText.setText("Hello, " + Config.getUserName());
            // The stored image value is a path appended to the API host; ImageLoader loads it
            // asynchronously using the caching set in imageOptions.
            ImageLoader.getInstance().displayImage("https://api.example/" + Config.getUserImage(), profileImage, imageOptions);
            if (!TextUtils.isEmpty(Config.getTicker())) {
                tickerText.setText(Config.getTicker());
            } else {
                // Fallback text used when Config holds no ticker, or a null one.
                tickerText.setText("Hello and welcome to our app. You can visit store");
            }
            tickerText.setVisibility(View.VISIBLE);
            // A TextView with marquee ellipsizing scrolls only while it is selected, so this
            // starts the ticker moving if the layout uses marquee.
            tickerText.setSelected(true);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the grid menu entries. Each feature whose R.string.is...HiddenInStudent value equals
     * "no" (any case) gets a title, and "Share App" always comes last. Icons are added in a second
     * pass with the same tests in the same order, so titles and icons line up by index. For
     * example, with only Fees and Chats shown, titles are Fees, Chats, Share App and icons are
     * wallet, chat, faculty. Adding or reordering a feature means changing both passes.
     */
    private void buildMenu() {

        try {

            // Clearing first makes a rebuild replace the lists instead of appending a second set.
            this.menuTitles.clear();
            menuIcons.clear();

            if (getResources().getString(R.string.isAnnouncementHiddenInStudent).equalsIgnoreCase("no")) {
                this.menuTitles.add("Announcement");
            }

            if (getResources().getString(R.string.isDownloadedHiddenInStudent).equalsIgnoreCase("no")) {
                this.menuTitles.add("Downloaded");
            }

            if (getResources().getString(R.string.isAssignmentHiddenInStudent).equalsIgnoreCase("no")) {
                this.menuTitles.add("Assignment");
            }

            if (getResources().getString(R.string.isAttendanceHiddenInStudent).equalsIgnoreCase("no")) {
                this.menuTitles.add("Attendance");
            }

            if (getResources().getString(R.string.isDoubtSessionsHiddenInStudent).equalsIgnoreCase("no")) {
                this.menuTitles.add("Doubt Sessions");
            }

            if (getResources().getString(R.string.isFeesHiddenInStudent).equalsIgnoreCase("no")) {
                this.menuTitles.add("Fees");
            }

            if (getResources().getString(R.string.isChatsHiddenInStudent).equalsIgnoreCase("no")) {
                this.menuTitles.add("Chats");
            }

            if (getResources().getString(R.string.isGalleryHiddenInStudent).equalsIgnoreCase("no")) {
                this.menuTitles.add("Gallery");
            }

            if (getResources().getString(R.string.isNotificationsHiddenInStudent).equalsIgnoreCase("no")) {
                this.menuTitles.add("Notifications");
            }

            if (getResources().getString(R.string.isEnquiryHiddenInStudent).equalsIgnoreCase("no")) {
                this.menuTitles.add("Enquiry");
            }

            if (getResources().getString(R.string.isEBookHiddenInStudent).equalsIgnoreCase("no")) {
                this.menuTitles.add("EBook");
            }

            if (getResources().getString(R.string.isSyllabusHiddenInStudent).equalsIgnoreCase("no")) {
                this.menuTitles.add("Syllabus");
            }

            // Always present; it is paired with the faculty.png icon appended last below.
            this.menuTitles.add("Share App");

            if (getResources().getString(R.string.isAnnouncementHiddenInStudent).equalsIgnoreCase("no")) {
                this.menuIcons.add("uploads/icons/announcement.png");
            }

            if (getResources().getString(R.string.isDownloadedHiddenInStudent).equalsIgnoreCase("no")) {
                this.menuIcons.add("uploads/icons/downloads.png");
            }

            if (getResources().getString(R.string.isAssignmentHiddenInStudent).equalsIgnoreCase("no")) {
                this.menuIcons.add("uploads/icons/assignment.png");
            }

            if (getResources().getString(R.string.isAttendanceHiddenInStudent).equalsIgnoreCase("no")) {
                this.menuIcons.add("uploads/icons/attendance.png");
            }

            if (getResources().getString(R.string.isDoubtSessionsHiddenInStudent).equalsIgnoreCase("no")) {
                this.menuIcons.add("uploads/icons/doubts.png");
            }

            if (getResources().getString(R.string.isFeesHiddenInStudent).equalsIgnoreCase("no")) {
                this.menuIcons.add("uploads/icons/wallet.png");
            }

            if (getResources().getString(R.string.isChatsHiddenInStudent).equalsIgnoreCase("no")) {
                this.menuIcons.add("/uploads/icons/chat.png");
            }

            if (getResources().getString(R.string.isGalleryHiddenInStudent).equalsIgnoreCase("no")) {
                this.menuIcons.add("/uploads/icons/gallery.png");
            }

            if (getResources().getString(R.string.isNotificationsHiddenInStudent).equalsIgnoreCase("no")) {
                this.menuIcons.add("uploads/icons/notifications.png");
            }

            if (getResources().getString(R.string.isEnquiryHiddenInStudent).equalsIgnoreCase("no")) {
                this.menuIcons.add("uploads/icons/enquiry.png");
            }

            if (getResources().getString(R.string.isEBookHiddenInStudent).equalsIgnoreCase("no")) {
                this.menuIcons.add("uploads/icons/ebook.png");
            }

            if (getResources().getString(R.string.isSyllabusHiddenInStudent).equalsIgnoreCase("no")) {
                this.menuIcons.add("uploads/icons/syllabus.png");
            }

            this.menuIcons.add("uploads/icons/faculty.png");

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Creates a new tab adapter over the given batches on the child fragment manager, so its pages
     * belong to this fragment, and links the tabs to the pager. Any error is also shown to the
     * user as a toast.
     */
    private void setupLiveClassPager(List<ClassStudentsData.BatchesBean> batches) {

        try {

            liveClassAdapter = new ActiveClassStudentViewPagerAdapter(getChildFragmentManager(), batchNameText, batches);

            liveClassPager.setAdapter(liveClassAdapter);
            liveClassPager.setOffscreenPageLimit(0);
            // setupWithViewPager builds the tabs from the adapter's page titles and keeps tab and
            // page selection in step.
            liveClassTabs.setupWithViewPager(liveClassPager);

        } catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Rebuilds bannerUrls from the up to five banner fields, in order, and restarts the banner
     * slider over them. A null BannersData leaves the current banners and timer as they are.
     * Package access lets BannersRunnable, in the same package, call it.
     */
    final void showBanners(BannersData bannersData) {

        if(bannersData != null){

            try {

                // Only null fields are skipped, so with banners 1 and 3 set the list becomes
                // [banner1, banner3], and an empty string would still be kept.
                bannerUrls.clear();
                if(bannersData.getStudentHomeBanner1() != null) {
                    bannerUrls.add(bannersData.getStudentHomeBanner1());
                }

                if(bannersData.getStudentHomeBanner2() != null) {
                    bannerUrls.add(bannersData.getStudentHomeBanner2());
                }

                if(bannersData.getStudentHomeBanner3() != null) {
                    bannerUrls.add(bannersData.getStudentHomeBanner3());
                }

                if(bannersData.getStudentHomeBanner4() != null) {
                    bannerUrls.add(bannersData.getStudentHomeBanner4());
                }

                if(bannersData.getStudentHomeBanner5() != null) {
                    bannerUrls.add(bannersData.getStudentHomeBanner5());
                }

                // startBannerSlider cancels any earlier bannerTimer before it starts a new one.
                startBannerSlider();

            } catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Inflates fragment_home without attaching it to the container, then binds it through
     * initViews.
     */
    @Override
    public View onCreateViewPost(LayoutInflater inflater,
                                 @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_home, container, false);
        // Activity.runOnUiThread runs the Runnable at once when called on the UI thread and posts
        // it otherwise; in the first case the views are bound before root is returned.
        // getActivity() must be non-null here.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(root);
            }
        });

        return root;
    }

    /**
     * Installs a new course adapter, with this fragment as click listener, and starts a timer with
     * a 2000 ms delay and period. CourseSlideTask slides on every second tick, so pages move every
     * 4000 ms.
     */
    private void startCourseSlider(List<StoreStudentV2Data.CoursesBean> courses) {
        try {

            // The negative pixel margin pulls neighbouring pages 310 px into the current page's
            // width, so they overlap its edges.
            coursePager.setPageMargin(-310);

            CourseHomeSliderAdapter courseHomeSliderAdapter = new CourseHomeSliderAdapter(Env.currentActivity,
                    courses, clickListener, getActivity());
            coursePager.setAdapter(courseHomeSliderAdapter);

            courseSliderTimer = new Timer();
            courseSliderTimer.scheduleAtFixedRate(new CourseSlideTask(), 2000, 2000);

        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Restarts the course and banner sliders that onStop stopped. It then re-applies the cached
     * batch list, so a batch chosen elsewhere is picked up.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The slider is restarted only when no timer is set and there are courses to page through,
        // so an empty list never starts a timer.
        if(courseSliderTimer == null && courses.size() > 0) {
            startCourseSlider(courses);
        }

        if(bannerTimer == null && bannerUrls.size() > 0) {

            // Posted because startBannerSlider touches the banner ViewPager. onResume already runs
            // on the UI thread, so runOnUiThread runs it at once.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startBannerSlider();
                }
            });

        }

        // An empty cache leaves nothing to re-apply. A parse error is printed and the current
        // selection stays.
        if(!TextUtils.isEmpty(Config.getAllBatchStudent())){

            try {

                List<ClassStudentsData.BatchesBean> batches = new Gson().fromJson(Config.getAllBatchStudent(), new TypeToken<List<ClassStudentsData.BatchesBean>>() {
                }.getType());
                selectBatches(batches);

            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the linear layout manager's state in layoutState alongside the default saved state.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        layoutState = layoutManager.onSaveInstanceState();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Nulling the fields lets onResume tell that the sliders must be restarted.
        if(courseSliderTimer != null){
            // Timer.cancel discards scheduled runs; a run already in progress still finishes and
            // may still post one slide.
            courseSliderTimer.cancel();
            courseSliderTimer = null;
        }
        if(bannerTimer != null){
            bannerTimer.cancel();
            bannerTimer = null;
        }
    }

    /**
     * Fetches the batch list through BatchViewModel's LiveData when online. Each result is cached
     * in Config as JSON with its timestamp, which onResume, initViews and checkBatchesRefresh read
     * later, and is then applied by selectBatches. A null result empties the cache and passes an
     * empty list, which clears the selection. Offline, it only shows a toast.
     */
    private void loadBatches() {

        try {

            if (Util.hasInternet(Env.currentActivity)) {

                List<ClassStudentsData.BatchesBean> batches = new ArrayList<>();

                // ViewModelProviders.of(this) scopes the view model to this fragment, so repeated
                // calls return the same instance. Observing with this fragment as owner removes
                // the observer when the fragment is destroyed.
                BatchViewModel batchViewModel = ViewModelProviders.of(this).get(BatchViewModel.class);

                batchViewModel.init();

                batchViewModel.getClassList().observe(this, classStudentsData -> {

                    // The progress dialog is dismissed on every emission, even a null one.
                    Util.dismissProDialog();

                    if (classStudentsData != null && classStudentsData.getBatches() != null) {
                        Config.setAllBatchStudent(new Gson().toJson(classStudentsData.getBatches()));
                        Config.setAllBatchStudentTs(classStudentsData.getTs());
                        batches.addAll(classStudentsData.getBatches());
                    } else {
                        Config.setAllBatchStudent("");
                    }

                    selectBatches(batches);

                });

            } else {

                Util.showNoInternetToast();

            }

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * When online, gets the view model and sets up three feeds. Courses come from Config's cached
     * JSON if it holds a non-empty array, and from the API otherwise. The profile flag triggers
     * updateProfile. Banners are posted to the UI thread through BannersRunnable, or, if absent,
     * the active banner pager is hidden. Offline, only a toast is shown, and the pagers stay as
     * initViews left them.
     */
    private void loadHomeData() {

        try {

            if (Util.hasInternet(Env.currentActivity)) {

                homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);

                homeViewModel.init();

                // A cached "[]" counts as no cache, so an empty course list is fetched again
                // rather than reused.
                if (!TextUtils.isEmpty(Config.getStoreStudent()) && !Config.getStoreStudent().equalsIgnoreCase("[]")) {

                    try {

                        List<StoreStudentV2Data.CoursesBean> coursesBeans = new Gson().fromJson(Config.getStoreStudent(), new TypeToken<List<StoreStudentV2Data.CoursesBean>>() {
                        }.getType());

                        if (coursesBeans.size() > 0) {
                            courses.clear();
                            courses.addAll(coursesBeans);

                            showCourses(courses);
                        } else {
                            showCourses(null);
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                } else {

                    // On success the API result replaces the courses field, and its JSON and
                    // timestamp go to Config, so the next load takes the cached path.
                    homeViewModel.getHomeDataFromAPI().observe(HomeFragment.this, storeData -> {

                        if (storeData != null && storeData.getCourses() != null) {
                            courses.clear();
                            courses = storeData.getCourses();
                            Config.setStoreStudentTS(storeData.getTs());
                            Config.setStoreStudent(new Gson().toJson(courses));

                            showCourses(courses);

                        } else {
                            // An empty cache value sends the next loadHomeData back to the API.
                            Config.setStoreStudent("");
                            showCourses(null);
                        }

                    });

                }

                homeViewModel.getStudentProfile().observe(HomeFragment.this, profileLoaded -> {

                    if (profileLoaded) {

                        updateProfile();

                    }
                });

                homeViewModel.getBannerListFromServer().observe(HomeFragment.this, homeData -> {
                    if(homeData != null && homeData.getBannersData() != null){

                        // BannersRunnable calls showBanners with this data once it runs on the UI
                        // thread.
                        getActivity().runOnUiThread(new BannersRunnable(HomeFragment.this, homeData));

                    } else {
                        // The same isBannerDown test used elsewhere chooses which pager to hide.
                        if(getResources().getString(R.string.isBannerDown).equalsIgnoreCase("1")) {
                            bannerPagerDown.setVisibility(View.GONE);
                        }else {
                            bannerPager.setVisibility(View.GONE);
                        }
                    }
                });

            } else {

                Util.showNoInternetToast();

            }

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Asks the server whether the "batches_alt/list2" data has changed, sending the JWT and the
     * timestamp saved by loadBatches. It calls loadBatches only when the answer has code 200 and
     * isRefresh() is true. Other codes show the returned status in a snackbar; an unsuccessful
     * HTTP response or an empty body shows the generic server error. Retrofit's enqueue runs the
     * request off the main thread and, on Android, delivers the callbacks on it.
     */
    private void checkBatchesRefresh() {

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);

        Call<GenericData> call = apiInterface.checkRefresh(Config.getJwtToken(), "batches_alt/list2", Config.getAllBatchStudentTs(), "");

        call.enqueue(new Callback<GenericData>() {

            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {

                Util.dismissProDialog();

                GenericData refreshData = response.body();

                if (refreshData != null && response.isSuccessful()) {

                    if (refreshData.getCode() == 200) {

                        if(refreshData.isRefresh()){
                            loadBatches();
                        }

                    } else {

                        Util.showErrorSnackBar(coordinatorLayout, refreshData.getStatus(), Env.currentActivity);

                    }
                } else {

                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);

                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {

                // A network failure only prints the cause and closes the progress dialog, so the
                // cached batches already shown stay.
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }
        });
    }

    /**
     * Binds views, sets up the grid menu and banner position, and then loads data. The cached
     * batch list is shown at once, while checkBatchesRefresh may replace it later.
     */
    private void initViews(View root) {

        try {

            // This assignment compiles only because BaseFragment makes this fragment a
            // View.OnClickListener; the same instance also receives clicks from the buttons wired
            // below.
            clickListener = this;

            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();

            coordinatorLayout = root.findViewById(R.id.coordinatorLayout);

            recommendedText = root.findViewById(R.id.txtRecommended);

            topView = root.findViewById(R.id.viewTop);
            scrollView = root.findViewById(R.id.scrollView);
            scrollView.setFillViewport(true);
            batchNameText = root.findViewById(R.id.txtBatchName);
            tickerText = root.findViewById(R.id.txtTicker);
            batchNameLayout = root.findViewById(R.id.rlBatchName);
            animatedRecyclerView = root.findViewById(R.id.recycler_view);
            profileImage = root.findViewById(R.id.civProfileImage);
            batchBottomSheet = root.findViewById(R.id.student_batchs_bottom_sheet);
            // BottomSheetBehavior.from throws unless batchBottomSheet is a direct child of a
            // CoordinatorLayout with a bottom-sheet behaviour; the catch below would then swallow
            // the error.
            mBottomSheetBehaviour = BottomSheetBehavior.from(batchBottomSheet);
            noLiveClassText = root.findViewById(R.id.txtNoLiveClass);
            backIcon = root.findViewById(R.id.ic_back);
            layoutManager = new LinearLayoutManager(getContext());
            liveClassTabs = root.findViewById(R.id.tabLiveClass);
            liveClassPager = root.findViewById(R.id.vpLiveClass);

            liveClassTabs.setSelectedTabIndicatorColor(getResources().getColor(R.color.black));

            // Hideable is needed for the back icon's STATE_HIDDEN request in onClick to be
            // accepted.
            mBottomSheetBehaviour.setHideable(true);

            nameText = root.findViewById(R.id.txtName);

            liveButton = root.findViewById(R.id.imvLive);
            testButton = root.findViewById(R.id.imvTest);
            materialButton = root.findViewById(R.id.imvMaterial);
            gridRecyclerView = root.findViewById(R.id.recycler_viewGrid);

            coursePager = root.findViewById(R.id.viewPager);

            bannerPager = root.findViewById(R.id.viewPagerBanner);

            bannerPagerDown = root.findViewById(R.id.viewPagerBanner1);

            liveButton.setOnClickListener(this);
            testButton.setOnClickListener(this);
            materialButton.setOnClickListener(this);
            batchNameLayout.setOnClickListener(this);
            backIcon.setOnClickListener(this);
            profileImage.setOnClickListener(this);

            gridRecyclerView.setHasFixedSize(false);
            // Nested scrolling is turned off both on the view and through ViewCompat, so the grid
            // takes no part in nested scrolling.
            gridRecyclerView.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(gridRecyclerView, false);

            gridRecyclerView.setItemAnimator(new DefaultItemAnimator());

            // Menu items are laid out three per row.
            gridRecyclerView.setLayoutManager(new GridLayoutManager(Env.currentActivity, 3));

            // "1" shows the lower banner pager and hides the top pager and topView; any other
            // value does the reverse. startBannerSlider, slideBanner and loadHomeData repeat this
            // test to pick the same pager.
            if(getResources().getString(R.string.isBannerDown).equalsIgnoreCase("1")) {
                bannerPager.setVisibility(View.GONE);
                topView.setVisibility(View.GONE);
                bannerPagerDown.setVisibility(View.VISIBLE);
            } else {
                bannerPagerDown.setVisibility(View.GONE);
                topView.setVisibility(View.VISIBLE);
                bannerPager.setVisibility(View.VISIBLE);
            }

            // buildMenu must run before the grid adapter is created, because the adapter receives
            // these two lists.
            buildMenu();
            updateProfile();
            HomeGridAdapter gridMenuAdapter = new HomeGridAdapter(Env.currentActivity, clickListener, menuTitles, menuIcons, getActivity());
            gridRecyclerView.setAdapter(gridMenuAdapter);

            // loadBatches is called here only when Config has no batch JSON. With a cache, the
            // refresh check is enqueued before the cache is parsed, but its callback runs later on
            // the UI thread, so it cannot overtake the selectBatches call below.
            if (TextUtils.isEmpty(Config.getAllBatchStudent())) {
                loadBatches();
            } else {
                try {
                    if (Util.hasInternet(Env.currentActivity)) {
                        checkBatchesRefresh();
                    }
                    List<ClassStudentsData.BatchesBean> batches = new Gson().fromJson(Config.getAllBatchStudent(), new TypeToken<List<ClassStudentsData.BatchesBean>>() {}.getType());
                    selectBatches(batches);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Runs on whichever path the batches took; courses, profile and banners do not depend
            // on the batch selection.
            loadHomeData();

            // Any change to batchNameText, such as selectBatches makes when it applies a batch,
            // collapses an expanded batch sheet.
            batchNameText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    if(mBottomSheetBehaviour.getState() == BottomSheetBehavior.STATE_EXPANDED){
                        mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }

                }
            });

        } catch (Exception e){
            e.printStackTrace();
        }

        // Placed after the try block, so the sheet is made non-draggable even when a later step
        // threw and was caught, provided the behaviour was already obtained.
        mBottomSheetBehaviour.setDraggable(false);

    }

    /**
     * Handles this fragment's own buttons and the course items whose adapters received this
     * fragment as listener; for those items the clicked view's tag carries the course bean. Ids
     * not listed fall through and are ignored.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.imvLive:

                // When Config.getEmulatorMode() is true, an emulator check runs here first;
                // openLiveClass then runs its own gate chain either way, and the next two cases
                // work the same.
                if(Config.getEmulatorMode()) {

                    if(!Util.isEmulatorDetect()){
                        openLiveClass();
                    } else {
                        Util.showOKSettingIntentDialog("This Feature is not works on Emulator.");
                    }

                } else {
                    openLiveClass();
                }
                break;

            case R.id.imvMaterial:

                if(Config.getEmulatorMode()) {

                    if(!Util.isEmulatorDetect()){
                        openStudyMaterial();
                    } else {
                        Util.showOKSettingIntentDialog("This Feature is not works on Emulator.");
                    }

                } else {
                    openStudyMaterial();
                }
                break;

            case R.id.imvTest:

                if(Config.getEmulatorMode()) {

                    if(!Util.isEmulatorDetect()){
                        openTest();
                    } else {
                        Util.showOKSettingIntentDialog("This Feature is not works on Emulator.");
                    }


                } else {
                    openTest();
                }
                break;

            case R.id.civProfileImage:
                if(Env.currentActivity instanceof StudentDashboardActivity){
                    ((StudentDashboardActivity)Env.currentActivity).openProfile();
                }
                break;

            case R.id.rlBatchName:
                // Toggles the batch sheet: expanded goes to collapsed, and any other state, hidden
                // included, goes to expanded.
                if (mBottomSheetBehaviour.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                break;

            case R.id.ic_back:
                // Hides the sheet fully; tapping the batch name expands it again.
                mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;

            case R.id.rlMain:

                // The tag must be a StoreStudentV2Data.CoursesBean. Any other type makes the cast
                // throw, and onClick has no catch.
                StoreStudentV2Data.CoursesBean courseData = (StoreStudentV2Data.CoursesBean) v.getTag();

                if (!Util.isDeveloperOption()) {

                    if(!Util.isEmulatorDetect()){

                        String errorMessage =  Util.appInstalledOrNot();
                        if (!TextUtils.isEmpty(errorMessage)) {
                            Util.showOKSettingIntentDialog(errorMessage);
                            return;
                        }

                        // Paid courses that are not yet bought go to StoreBuyStudentV2Activity
                        // with request code 111. Free courses (any case of "free") and purchased
                        // ones open StoreDetailsStudentV2Activity directly.
                        if (!courseData.getType().equalsIgnoreCase("free") && !courseData.isPurchased()) {
                            Intent intent = new Intent(Env.currentActivity, StoreBuyStudentV2Activity.class);
                            intent.putExtra("data", courseData);
                            startActivityForResult(intent, 111);
                            Util.startAct(Env.currentActivity);
                        } else {
                            Intent intent = new Intent(Env.currentActivity, StoreDetailsStudentV2Activity.class);
                            intent.putExtra("data", courseData);
                            startActivity(intent);
                            Util.startAct(Env.currentActivity);
                        }

                    } else {
                        Util.showOKSettingIntentDialog("This Feature is not works on Emulator.");
                    }

                } else {

                    Util.showPermissionDenied();

                }

                break;

            case R.id.mbBuyNow:
                // This view carries the older StoreStudentData.CoursesBean, and this local name
                // hides the courses field for the rest of the switch.
                StoreStudentData.CoursesBean courses = (StoreStudentData.CoursesBean) v.getTag();

                if (!Util.isDeveloperOption()) {

                    if(!Util.isEmulatorDetect()){

                        String errorMessage =  Util.appInstalledOrNot();
                        if (!TextUtils.isEmpty(errorMessage)) {
                            Util.showOKSettingIntentDialog(errorMessage);
                            return;
                        }

                        // An unpurchased paid course opens StoreDetailsStudentActivity for result
                        // 111; otherwise CoursePlaylistActivity opens with only the course id.
                        if (!courses.getType().equalsIgnoreCase("free") && !courses.isPurchased()) {
                            Intent intent = new Intent(Env.currentActivity, StoreDetailsStudentActivity.class);
                            intent.putExtra("courseData", courses);
                            startActivityForResult(intent, 111);
                            Util.startAct(Env.currentActivity);
                        } else {
                            Intent intent = new Intent(Env.currentActivity, CoursePlaylistActivity.class);
                            intent.putExtra("courseId", courses.get_id());
                            startActivity(intent);
                            Util.startAct(Env.currentActivity);
                        }

                    } else {
                        Util.showOKSettingIntentDialog("This Feature is not works on Emulator.");
                    }

                } else {

                    Util.showPermissionDenied();

                }


                break;
        }

    }

    /**
     * Same gate chain as openStudyMaterial. A selected batch is required even though no batch data
     * is passed to DailyQuizStudentActivity, and the activity is started without a result request.
     */
    public void openDailyQuiz() {

        try {

            if (!Util.isDeveloperOption()) {

                if(!Util.isEmulatorDetect()){

                    String errorMessage =  Util.appInstalledOrNot();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        Util.showOKSettingIntentDialog(errorMessage);
                        return;
                    }

                    if(!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                        Intent intent = new Intent(Env.currentActivity, DailyQuizStudentActivity.class);
                        startActivity(intent);
                        Util.startAct(Env.currentActivity);
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, "Please select your batch first", Env.currentActivity);
                    }

                } else {
                    Util.showOKSettingIntentDialog("This Feature is not works on Emulator.");
                }

            } else {

                Util.showPermissionDenied();

            }

        } catch(Exception e){

            e.printStackTrace();

        }

    }

    /**
     * Same gate chain as openStudyMaterial; it starts LiveClassActivity with only the batch id,
     * using request code 103. onClick reaches it for imvLive.
     */
    public void openLiveClass() {

        try {

            if (!Util.isDeveloperOption()) {

                if(!Util.isEmulatorDetect()){

                    String errorMessage =  Util.appInstalledOrNot();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        Util.showOKSettingIntentDialog(errorMessage);
                        return;
                    }

                    if(!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                        Intent intent = new Intent(Env.currentActivity, LiveClassActivity.class);
                        intent.putExtra("batch_id",Config.getSelectedBatchId());
                        startActivityForResult(intent, 103);
                        Util.startAct(Env.currentActivity);
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, "Please select your batch first", Env.currentActivity);
                    }

                } else {
                    Util.showOKSettingIntentDialog("This Feature is not works on Emulator.");
                }

            } else {

                Util.showPermissionDenied();

            }

        } catch(Exception e){

            e.printStackTrace();

        }

    }

}
