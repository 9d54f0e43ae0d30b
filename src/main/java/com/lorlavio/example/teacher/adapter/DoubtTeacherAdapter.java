/*
 * Renders each doubt with its title, description, the asking student's name, a reformatted
 * creation date, its open or closed state, and one text block that combines image counts and
 * replies. The reply, close and delete buttons get the doubt as their tag and the caller's
 * listener, which has to tell them apart by view id. Every view in a row is set on each bind, so a
 * recycled row takes nothing over from the doubt it showed before.
 */
package com.lorlavio.example.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.DoubtListData;
import com.lorlavio.example.utils.Util;

import java.util.ArrayList;

/**
 * The batch's doubts with their replies. The reply, close and delete buttons share one listener,
 * which finds the doubt through the button's tag. A closed doubt takes no more replies.
 */
public class DoubtTeacherAdapter extends RecyclerView.Adapter<DoubtTeacherAdapter.MyViewHolder> {

    private Context context;
    private View.OnClickListener clickListener;
    private ArrayList<DoubtListData.DoubtsBean> doubts;

    public DoubtTeacherAdapter(Context context, ArrayList<DoubtListData.DoubtsBean> doubts, View.OnClickListener clickListener) {
        this.context = context;
        this.doubts = doubts;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return doubts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        DoubtListData.DoubtsBean doubt = doubts.get(position);
        holder.titleText.setText(doubt.getTitle());
        holder.descriptionText.setText(doubt.getDescription());
        // A doubt with no linked student shows an empty name instead of the recycled row's
        // previous one.
        holder.studentText.setText(doubt.getStudent_id() != null ? doubt.getStudent_id().getName() : "");
        // Parses the server's ISO timestamp in UTC form and shows it as a two-digit day, a short
        // month name and a 12-hour time with AM or PM.
        holder.dateText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM hh:mm aa", doubt.getCreated_at()));
        holder.statusText.setText(context.getResources().getString(doubt.isClosed() ? R.string.doubt_closed : R.string.doubt_open));

        // Lines are built in order: first the doubt's own image count, then one line per reply as
        // "name: message", with that reply's image count added after a space.
        StringBuilder replies = new StringBuilder();
        if (doubt.getImages() != null && !doubt.getImages().isEmpty()) {
            replies.append(context.getResources().getString(R.string.doubt_images, doubt.getImages().size()));
        }
        if (doubt.getReplies() != null) {
            for (DoubtListData.RepliesBean reply : doubt.getReplies()) {
                // A newline goes only between entries; for example, an image note and two replies
                // give three lines with no trailing newline.
                if (replies.length() > 0) {
                    replies.append("\n");
                }
                replies.append(reply.getName()).append(": ").append(reply.getMessage());
                if (reply.getImages() != null && !reply.getImages().isEmpty()) {
                    replies.append(" ").append(context.getResources().getString(R.string.doubt_images, reply.getImages().size()));
                }
            }
        }
        holder.repliesText.setText(replies);
        // Hidden when the doubt has neither images nor replies, because the builder is then empty.
        holder.repliesText.setVisibility(replies.length() > 0 ? View.VISIBLE : View.GONE);

        // Reply and close are hidden for closed doubts, while delete stays visible in both states.
        holder.replyButton.setVisibility(doubt.isClosed() ? View.GONE : View.VISIBLE);
        holder.closeButton.setVisibility(doubt.isClosed() ? View.GONE : View.VISIBLE);
        // Tags and listeners are set on every bind so that a recycled button points at the doubt
        // now shown.
        holder.replyButton.setTag(doubt);
        holder.closeButton.setTag(doubt);
        holder.deleteButton.setTag(doubt);
        holder.replyButton.setOnClickListener(clickListener);
        holder.closeButton.setOnClickListener(clickListener);
        holder.deleteButton.setOnClickListener(clickListener);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_doubt_teacher, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText, descriptionText, studentText, dateText, statusText, repliesText;
        private View replyButton, closeButton, deleteButton;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.txtTitle);
            descriptionText = itemView.findViewById(R.id.txtDescription);
            studentText = itemView.findViewById(R.id.txtStudent);
            dateText = itemView.findViewById(R.id.txtDate);
            statusText = itemView.findViewById(R.id.txtStatus);
            repliesText = itemView.findViewById(R.id.txtReplies);
            replyButton = itemView.findViewById(R.id.mbReply);
            closeButton = itemView.findViewById(R.id.mbClose);
            deleteButton = itemView.findViewById(R.id.mbDelete);
        }
    }
}
