/*
 * Builds the grid of tiles on the teacher home screen and opens a feature screen when a tile is
 * tapped. Each tile shows a title, an icon loaded from a remote base URL plus a relative path, and
 * a count badge on one tile. The tap handler switches on the tile's title string. Most branches
 * first check static permission flags in Config, or that a batch is selected, and show a dialog or
 * snackbar when the check fails. Screens are launched through the stored context or through
 * Env.currentActivity, and Util.startAct(Env.currentActivity) runs after each launch.
 */
package com.lorlavio.example.teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.views.activity.TeacherAnnouncementListActivity;
import com.lorlavio.example.teacher.views.activity.assignment.AssignmentTeacher;
import com.lorlavio.example.teacher.views.activity.attendance.AttendanceV2Activity;
import com.lorlavio.example.teacher.views.activity.chat.ChatListTeacherActivity;
import com.lorlavio.example.teacher.views.activity.doubt.DoubtTeacherActivity;
import com.lorlavio.example.teacher.views.activity.ebook.EBookListActivity;
import com.lorlavio.example.teacher.views.activity.enquiry.EnquiryManagementActivity;
import com.lorlavio.example.teacher.views.activity.gallery.GalleryViewActivity;
import com.lorlavio.example.teacher.views.activity.money.FeeManagementActivity;
import com.lorlavio.example.teacher.views.activity.notification.NotificationTeacherActivity;
import com.lorlavio.example.teacher.views.activity.refer_and_earn.ReferNewTeacher;
import com.lorlavio.example.teacher.views.activity.syllabus.SyllabusListActivity;
import com.lorlavio.example.teacher.views.activity.usermanagement.StudentManagementActivity;
import com.lorlavio.example.teacher.views.activity.usermanagement.TeacherManagementActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;
import com.lorlavio.example.views.activities.BiometricAttendance;

import java.util.List;

/**
 * titles and imagePaths are parallel lists read at the same position. The item count comes from
 * imagePaths, so titles needs at least as many entries.
 */
public class TeacherHomeGridAdapter extends RecyclerView.Adapter<TeacherHomeGridAdapter.ScheduledAdapterViewHolders> {
    private Context context;
    private List<String> titles, imagePaths;
    private View.OnClickListener clickListener;
    private DisplayImageOptions displayOptions;
    private CoordinatorLayout coordinatorLayout;
    private Activity activity;
    private int notificationCount = 0;

    /**
     * notificationCount is fixed when the adapter is built; a new count only shows if a new
     * adapter is made. clickListener and activity are stored but never used; clicks are routed
     * by title in onBindViewHolder.
     */
    public TeacherHomeGridAdapter(Context context, View.OnClickListener clickListener, List<String> titles, List<String> imagePaths, Activity activity, int notificationCount, CoordinatorLayout coordinatorLayout) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.clickListener = clickListener;
        this.titles = titles;
        this.activity = activity;
        this.coordinatorLayout = coordinatorLayout;
        this.notificationCount = notificationCount;
        // Icons are cached in memory and on disk, and EXIF orientation is honoured. The options
        // are built once and shared by every row.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        // Uses imagePaths rather than titles. If titles is shorter, titles.get in onBindViewHolder
        // throws, and the catch below leaves that row unbound.
        return imagePaths.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ScheduledAdapterViewHolders holder, final int position) {
        try {

            holder.titleText.setText(titles.get(position));

            // The notification badge sits on a different tile depending on whether attendance is shown
            if (Config.getIsAttendanceTake() ||
                    Config.getIsAdmin() ||
                    (Config.getIsAttendanceReTake())) {
                // With attendance enabled the badge goes on index 7, the eighth tile; otherwise it
                // goes on index 6. The badge is set to GONE in every other case so a recycled
                // holder never keeps a badge from an earlier bind.
                if (position == 7 && notificationCount > 0) {
                    holder.notificationCountText.setVisibility(View.VISIBLE);
                    // Concatenating with "" turns the int into text, so 5 becomes "5". Passing the
                    // int alone to setText would select the overload that takes a string resource
                    // id.
                    holder.notificationCountText.setText(notificationCount + "");
                } else {
                    holder.notificationCountText.setVisibility(View.GONE);
                }
            } else {
                if (position == 6 && notificationCount > 0) {
                    holder.notificationCountText.setVisibility(View.VISIBLE);
                    holder.notificationCountText.setText(notificationCount + "");
                } else {
                    holder.notificationCountText.setVisibility(View.GONE);
                }
            }

            // Each imagePaths entry is a path relative to the server root. For example,
            // "icons/fees.png" becomes the base URL followed by icons/fees.png.
            String imagePath = "https://api2.coaching-app.example/" + imagePaths.get(position);
            ImageLoader.getInstance()
                    .displayImage(imagePath, holder.iconImage, displayOptions);

            // A new listener is attached on every bind and replaces the one left by the holder's
            // previous position. The position is captured at bind time.
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The match is exact and case-sensitive, so a title that matches no case does
                    // nothing when tapped.
                    switch (titles.get(position)) {
                        case "Your faculty":
                            // Admins always pass this check; other users need the user-management
                            // flag. The same admin override appears in every permission-gated
                            // branch below.
                            if (Config.getIsUserManagement() || Config.getIsAdmin()) {
                                Intent intent = new Intent(Env.currentActivity, TeacherManagementActivity.class);
                                Env.currentActivity.startActivity(intent);
                                Util.startAct(Env.currentActivity);
                            } else {
                                Util.showOKDialog(context.getResources().getString(R.string.no_permission));
                            }
                            break;
                        case "Your students":
                            if (Config.getIsUserManagement() || Config.getIsAdmin()) {
                                Intent intent = new Intent(Env.currentActivity, StudentManagementActivity.class);
                                Env.currentActivity.startActivity(intent);
                                Util.startAct(Env.currentActivity);
                            } else {
                                Util.showOKDialog(context.getResources().getString(R.string.no_permission));
                            }
                            break;
                        case "Announcement":
                            // TextUtils.isEmpty is true for both null and "", so either one blocks
                            // the screen and shows the snackbar instead.
                            if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                                Intent intent = new Intent(context, TeacherAnnouncementListActivity.class);
                                // The extra keys differ between screens: "batch_id_announcement"
                                // here, "batch_id" for doubts and "batchId" for attendance. Each
                                // receiving screen must read its own key.
                                intent.putExtra("batch_id_announcement", Config.getSelectedBatchId());
                                intent.putExtra("batch_subject_name", Config.getSelectedBatchName());
                                context.startActivity(intent);
                                Util.startAct(Env.currentActivity);
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, "Please select your batch first", Env.currentActivity);
                            }
                            break;
                        case "Notifications":
                            context.startActivity(new Intent(context, NotificationTeacherActivity.class));
                            Util.startAct(Env.currentActivity);
                            break;
                        case "Assignment":
                            context.startActivity(new Intent(context, AssignmentTeacher.class));
                            Util.startAct(Env.currentActivity);
                            break;
                        case "Doubt Sessions":
                            if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                                Intent intent = new Intent(context, DoubtTeacherActivity.class);
                                intent.putExtra("batch_id", Config.getSelectedBatchId());
                                intent.putExtra("batchName", Config.getSelectedBatchName());
                                context.startActivity(intent);
                                Util.startAct(Env.currentActivity);
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, "Please select your batch first", Env.currentActivity);
                            }
                            break;
                        case "Attendance":
                            if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                                // Uses the same three flags as the badge placement check, so the
                                // badge index and this permission agree on whether attendance is
                                // available.
                                if (Config.getIsAttendanceTake() || Config.getIsAdmin() || (Config.getIsAttendanceReTake())) {
                                    Intent intent = new Intent(context, AttendanceV2Activity.class);
                                    intent.putExtra("batchId", Config.getSelectedBatchId());
                                    intent.putExtra("batchName", Config.getSelectedBatchName());
                                    // The attendance screen always opens on today's date as
                                    // returned by Util.getTodayDate.
                                    intent.putExtra("date", Util.getTodayDate());
                                    context.startActivity(intent);
                                    Util.startAct(Env.currentActivity);
                                } else {
                                    Util.showOKDialog(context.getResources().getString(R.string.no_permission));
                                }
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, "Please select your batch first", Env.currentActivity);
                            }
                            break;
                        case "E-Books":
                            context.startActivity(new Intent(context, EBookListActivity.class));
                            Util.startAct(Env.currentActivity);
                            break;
                        case "Chats":
                            if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                                // A selected batch is required here, but no batch extras are put
                                // on the intent.
                                context.startActivity(new Intent(context, ChatListTeacherActivity.class));
                                Util.startAct(Env.currentActivity);
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, "Please select your batch first", Env.currentActivity);
                            }
                            break;
                        case "Refer & Earn":
                            // The intent is built from Env.currentActivity but started through the
                            // adapter's context.
                            context.startActivity(new Intent(Env.currentActivity, ReferNewTeacher.class));
                            Util.startAct(Env.currentActivity);
                            break;
                        case "Your enquiries":
                            if (Config.getIsAdmin() || Config.getIsCreateEnquiry()) {
                                context.startActivity(new Intent(Env.currentActivity, EnquiryManagementActivity.class));
                                Util.startAct(Env.currentActivity);
                            } else {
                                // Reads the no-permission string through Env.currentActivity,
                                // where the other branches read it through context.
                                Util.showOKDialog(Env.currentActivity.getResources().getString(R.string.no_permission));
                            }
                            break;
                        case "Gallery":
                            context.startActivity(new Intent(Env.currentActivity, GalleryViewActivity.class));
                            Util.startAct(Env.currentActivity);
                            break;
                        case "Biometrics":
                            if (Config.getIsBiometricMode() || Config.getIsAdmin()) {
                                context.startActivity(new Intent(context, BiometricAttendance.class));
                                Util.startAct(Env.currentActivity);
                            } else {
                                Util.showOKDialog(context.getResources().getString(R.string.no_permission));
                            }
                            break;
                        case "Fees":
                            if (Config.getIsMoney() || Config.getIsAdmin()) {
                                context.startActivity(new Intent(Env.currentActivity, FeeManagementActivity.class));
                                Util.startAct(Env.currentActivity);
                            } else {
                                Util.showOKDialog(context.getResources().getString(R.string.no_permission));
                            }
                            break;
                        case "Syllabus":
                            context.startActivity(new Intent(context, SyllabusListActivity.class));
                            Util.startAct(Env.currentActivity);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while binding is printed and swallowed. The row may be left partly
            // bound, for example with a title but no icon or click handler.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ScheduledAdapterViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the layout's root parameters resolve against
        // the RecyclerView, which attaches the view itself later.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stundet_home_gridview_layout, parent, false);
        // Overrides the inflated root parameters so each tile fills its grid cell's width and
        // wraps its height.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new ScheduledAdapterViewHolders(view);
    }

    /**
     * Looks up the four child views once per holder so each bind reuses them instead of searching
     * the tree again.
     */
    public class ScheduledAdapterViewHolders extends RecyclerView.ViewHolder {
        private TextView titleText, notificationCountText;
        private ImageView iconImage;
        private RelativeLayout mainLayout;

        public ScheduledAdapterViewHolders(View view) {
            super(view);
            titleText = view.findViewById(R.id.txtTitle);
            iconImage = view.findViewById(R.id.imvIcon);
            mainLayout = view.findViewById(R.id.rlMain);
            notificationCountText = view.findViewById(R.id.txtNotificationCount);
        }
    }
}
