/*
 * Shows store courses as rows with a picture, name and base price, each row opening its course
 * through a shared click listener. onCreateViewHolder inflates a row layout and caches its four
 * views in the holder. onBindViewHolder then reads the course at that position and fills them. The
 * whole row container is the tap target, and its tag holds the course so the listener can identify
 * it.
 */
package com.lorlavio.example.teacher.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.teacher.dao.StoreData;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.MyViewHolder> {

    /**
     * Created once in the constructor with memory and disk caching and EXIF-based rotation, and
     * handed to every image request.
     */
    private DisplayImageOptions imageOptions;
    private Context context;
    private int spare;
    private View.OnClickListener clickListener;
    /**
     * The list is used as given; its size is the row count.
     */
    private List<StoreData.CoursesBean> stores;

    public StoreListAdapter(Context context, View.OnClickListener clickListener, List<StoreData.CoursesBean> stores) {
        this.context = context;
        this.spare = spare;
        this.stores = stores;
        this.clickListener=clickListener;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return this.stores.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // There is no try block here, so any exception from the calls below leaves
        // onBindViewHolder.
        StoreData.CoursesBean store = stores.get(position);

        // The picture path from the course is appended to a fixed server prefix to form the
        // request address.
        ImageLoader.getInstance().displayImage("https://api2.coursehub.example/" + store.getPicture(), holder.image, imageOptions);

        holder.name.setText(store.getName());
        // The view named date holds the price: the base cost is turned into a string and handed to
        // Util.showInCurrency for display. getCost() must not be null for this line to succeed.
        holder.date.setText(Util.showInCurrency(String.valueOf(store.getCost().getBase())));

        holder.container.setOnClickListener(clickListener);
        // Setting the course as the tag lets the shared listener recover which course's row was
        // tapped.
        holder.container.setTag(store);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teacher_store_list, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView name, date;
        private CircleImageView image;
        private RelativeLayout container;

        public MyViewHolder(@NonNull View view) {
            super(view);
            name = view.findViewById(R.id.txtName);
            date = view.findViewById(R.id.txtDate);
            image = view.findViewById(R.id.student_image);
            container = view.findViewById(R.id.rlMain);
        }
    }
}
