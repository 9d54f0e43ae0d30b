/*
 * Binds one tile per position by reading the title and icon path at the same index and loading the
 * icon from the API client's base URL through Universal Image Loader. A tap is handled here by
 * matching the tile's title in open(), which starts the screen for that title from the stored
 * activity. The Downloaded tile needs a batch selected in Config and passes it on in extras, while
 * the Share App tile sends the app's share text through a system chooser. getItemCount follows
 * iconPaths, so titles must hold at least as many entries.
 */
package com.lorlavio.example.student.adapter.home;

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
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.student.view.activity.assignment.AssignmentListStudentActivity;
import com.lorlavio.example.student.view.activity.attendance.AttendanceHistoryStudentActivity;
import com.lorlavio.example.student.view.activity.chat.ChatListStudentActivity;
import com.lorlavio.example.student.view.activity.doubt.DoubtStudentActivity;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.view.activity.batch.StudyMaterialStudentActivity;
import com.lorlavio.example.student.view.activity.ebook.EBookListStudentActivity;
import com.lorlavio.example.student.view.activity.gallery.GalleryStudentActivity;
import com.lorlavio.example.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The student home's feature grid. titles and iconPaths are read by the same index. The home's
 * click handler has no grid case, so each tile starts its own screen here, chosen by its title;
 * a title whose screen is not in the app yet does nothing.
 */
public class HomeGridAdapter extends RecyclerView.Adapter<HomeGridAdapter.GridViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private List<String> titles, iconPaths;
    private Activity activity;
    private DisplayImageOptions displayOptions;

    public HomeGridAdapter(Context context, View.OnClickListener clickListener, List<String> titles, List<String> iconPaths, Activity activity) {
        this.context = context;
        this.clickListener = clickListener;
        this.titles = titles;
        this.iconPaths = iconPaths;
        this.activity = activity;
        // Icons are cached in memory and on disk and rotated by their EXIF orientation.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stundet_home_gridview_layout, parent, false);
        // Replaces the inflated params so each tile takes the full width it is given and wraps its
        // height.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder holder, int position) {
        String title = titles.get(position);
        holder.titleText.setText(title);
        String iconPath = iconPaths.get(position);
        // One leading slash is stripped before the path is appended: "/icons/ebook.png" becomes
        // "icons/ebook.png" after the base URL, while "icons/ebook.png" is used as is.
        ImageLoader.getInstance().displayImage(APIClient.getClient().baseUrl() + (iconPath.startsWith("/") ? iconPath.substring(1) : iconPath), holder.iconImage, displayOptions);
        // The listener captures this position's title and is replaced on every bind, so a recycled
        // tile opens the screen for its current title.
        holder.mainLayout.setOnClickListener(view -> open(title));
    }

    private void open(String title) {
        // The String switch matches with equals, case included, so a title that differs in case or
        // spacing does nothing; a null title would throw NullPointerException.
        switch (title) {
            case "EBook":
                // Each screen tile starts its activity from the stored activity and then calls
                // Util.startAct on it.
                activity.startActivity(new Intent(activity, EBookListStudentActivity.class));
                Util.startAct(activity);
                break;
            case "Chats":
                activity.startActivity(new Intent(activity, ChatListStudentActivity.class));
                Util.startAct(activity);
                break;
            case "Doubt Sessions":
                activity.startActivity(new Intent(activity, DoubtStudentActivity.class));
                Util.startAct(activity);
                break;
            case "Assignment":
                activity.startActivity(new Intent(activity, AssignmentListStudentActivity.class));
                Util.startAct(activity);
                break;
            case "Attendance":
                activity.startActivity(new Intent(activity, AttendanceHistoryStudentActivity.class));
                Util.startAct(activity);
                break;
            case "Gallery":
                activity.startActivity(new Intent(activity, GalleryStudentActivity.class));
                Util.startAct(activity);
                break;
            case "Downloaded":
                // The selected batch's chapters, each opening its videos saved offline.
                if (TextUtils.isEmpty(Config.getSelectedBatchId())) {
                    Util.showToast("Please select your batch first");
                    break;
                }
                Intent downloaded = new Intent(activity, StudyMaterialStudentActivity.class);
                // The study-material screen gets the selected batch's id and name, plus downloaded
                // set to true.
                downloaded.putExtra("batchid_view", Config.getSelectedBatchId());
                downloaded.putExtra("batch_name", Config.getSelectedBatchName());
                downloaded.putExtra("downloaded", true);
                activity.startActivity(downloaded);
                Util.startAct(activity);
                break;
            case "Share App":
                // A plain-text ACTION_SEND whose text is share_app_text formatted with app_name;
                // the chooser is titled with the tile's title, and unlike the other cases
                // Util.startAct is not called.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, context.getString(R.string.app_name)));
                activity.startActivity(Intent.createChooser(share, title));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Counts by iconPaths; a titles list shorter than this would make titles.get throw
        // IndexOutOfBoundsException in onBindViewHolder.
        return iconPaths.size();
    }

    /**
     * Finds the tile's layout, icon and title once, when the row is inflated.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mainLayout;
        private ImageView iconImage;
        private TextView titleText;

        public GridViewHolder(View view) {
            super(view);
            mainLayout = view.findViewById(R.id.rlMain);
            iconImage = view.findViewById(R.id.imvIcon);
            titleText = view.findViewById(R.id.txtTitle);
        }
    }
}
