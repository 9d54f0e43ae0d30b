/*
 * Binds gallery uploads into a grid of cells, each showing a picture or, for a video, a thumbnail
 * with a play icon over it. onCreateViewHolder inflates a cell and makes it fill the width its
 * grid slot gives it. onBindViewHolder chooses what to show from the upload's numeric type. The
 * image and the delete button share the caller's click listener, and both carry the upload bean as
 * their tag. The delete button is hidden for read-only galleries unless Config reports an admin
 * user.
 */
package com.lorlavio.example.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GalleryData;
import com.lorlavio.example.utils.Util;

import java.util.List;

/**
 * Shows gallery uploads (images and videos) in a RecyclerView grid.
 */
public class TeacherGalleryGridAdapter extends RecyclerView.Adapter<TeacherGalleryGridAdapter.ScheduledAdapterViewHolders> {

    private List<GalleryData.UploadsBean> uploads;
    private Context context;
    private boolean readOnly;
    private int selectedIndex = 0;
    private DisplayImageOptions imageOptions;
    private View.OnClickListener clickListener;


    public TeacherGalleryGridAdapter(Context context,View.OnClickListener clickListener, List<GalleryData.UploadsBean> uploads, boolean readOnly) {

        this.context = context;
        this.uploads = uploads;
        this.readOnly = readOnly;
        this.clickListener = clickListener;

        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

    }

    @Override
    public int getItemCount() {
        return uploads.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduledAdapterViewHolders holder, int position) {
        try {
            GalleryData.UploadsBean data = uploads.get(position);
            // Type 0 is treated as a picture and type 1 as a video; any other value changes
            // neither the image nor the play icon, so the cell keeps what its last binding set.
            if (data.getType() == 0) {

                holder.playIcon.setVisibility(View.GONE);

                // The upload's link is appended to a fixed host prefix and loaded with the shared
                // cache options.
                ImageLoader.getInstance().displayImage("https://api2.example/" + data.getLink(), holder.image, imageOptions);

            } else if (data.getType() == 1) {

                holder.playIcon.setVisibility(View.VISIBLE);

                // An empty video link loads no thumbnail and clears the row's previous image.
                ImageLoader.getInstance().displayImage(TextUtils.isEmpty(data.getLink()) ? null : Util.getThumbnailUrl(data.getLink()), holder.image, imageOptions);
            }

            // Because one listener handles both views and both carry the same bean, it can tell a
            // preview tap from a delete tap only by the clicked view.
            holder.image.setOnClickListener(clickListener);
            holder.deleteButton.setOnClickListener(clickListener);

            holder.image.setTag(data);
            holder.deleteButton.setTag(data);

            if (readOnly && !Config.getIsAdmin()) {
                holder.deleteButton.setVisibility(View.GONE);
            } else {
                holder.deleteButton.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // Any failure while binding is printed, and the rest of the binding for that cell is
            // skipped.
            e.printStackTrace();
        }

    }

    @Override
    public ScheduledAdapterViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.gallery_gridview_layout, parent, false);
        // Replacing the inflated layout params makes each cell as wide as its grid slot, with a
        // height sized to its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ScheduledAdapterViewHolders(view);
    }

    public class ScheduledAdapterViewHolders extends RecyclerView.ViewHolder {

        private ImageView image;
        private ImageView deleteButton;
        private ImageView playIcon;

        public ScheduledAdapterViewHolders(View view) {
            super(view);
            image = view.findViewById(R.id.imvImage);
            deleteButton = view.findViewById(R.id.imvDelete);
            playIcon = view.findViewById(R.id.imvPlay);
        }
    }
}
