/*
 * Binds conversation beans to the rows of a RecyclerView list, with a tick box on each row.
 * onCreateViewHolder inflates one row layout, MyViewHolder looks up its views once, and
 * onBindViewHolder fills them for each position. A group row shows the group name with the image
 * from Config.getUserImage(); otherwise the row shows the teacher entry's name and image, then the
 * last message preview, its time and an unread dot. The list passed in is kept by reference, so
 * getItemCount and every bind read it live, and ticking a box writes the choice back into that
 * same bean.
 */
package com.lorlavio.example.student.adapter.chat;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.student.dao.ConversationStudentData;
import com.lorlavio.example.utils.Util;

import java.util.ArrayList;

public class ChatConversationStudentAdapter extends RecyclerView.Adapter<ChatConversationStudentAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    /**
     * Shared with the caller, not copied. The selection state of each row lives in these beans, so
     * a reused holder can restore its tick from them.
     */
    private ArrayList<ConversationStudentData.ConversationsBean> conversations;
    private Context context;
    private View.OnClickListener clickListener;
    private DisplayImageOptions imageOptions;

    public ChatConversationStudentAdapter(Context context, ArrayList<ConversationStudentData.ConversationsBean> conversations, View.OnClickListener clickListener) {
        inflater = LayoutInflater.from(context);
        this.conversations = conversations;
        this.context = context;
        this.clickListener = clickListener;
        // Caches decoded images in memory and on disk and applies EXIF orientation. It is built
        // once and reused for every row image.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final ConversationStudentData.ConversationsBean conversation = conversations.get(position);
        // One listener serves all rows, and the bean set as the tag lets it find the tapped
        // conversation through getTag.
        holder.itemLayout.setOnClickListener(clickListener);
        holder.itemLayout.setTag(conversation);

        // The type label is always hidden and the box always shown. Both are set on every bind
        // because holders are reused across positions.
        holder.typeText.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.VISIBLE);

        if (conversation.isGroup()){
            holder.nameText.setText(conversation.getGroup_name());
            ImageLoader.getInstance().displayImage("https://api2.learnhub.example/" + Config.getUserImage(), holder.profileImage, imageOptions);
        }else if (conversation.getTeacher_id() != null){
            holder.nameText.setText(conversation.getTeacher_id().getName());
            ImageLoader.getInstance().displayImage("https://api2.learnhub.example/" + conversation.getTeacher_id().getProfileimage(), holder.profileImage, imageOptions);
        }

        if (conversation.getLast_message() != null){
            holder.messageText.setVisibility(View.VISIBLE);
            holder.dateText.setVisibility(View.VISIBLE);
            // The dot appears only when the last message is unread and its sender code equals "t",
            // ignoring case. Every other case hides it, which also clears a dot left on a reused
            // holder.
            if (!conversation.getLast_message().isRead() && conversation.getLast_message().getFrom().equalsIgnoreCase("t")){
                holder.readIndicator.setVisibility(View.VISIBLE);
            }else {
                holder.readIndicator.setVisibility(View.GONE);
            }
            holder.messageText.setText(conversation.getLast_message().getMessage());
            // The stored timestamp is parsed with a pattern ending in a literal Z and is shown
            // with the day, short month name and 12-hour time with a marker.
            holder.dateText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM hh:mm aa", conversation.getLast_message().getCreated_at()));
        }else {
            // Without a last message, both the preview and the time are hidden so a reused holder
            // does not keep the previous row's text.
            holder.messageText.setVisibility(View.GONE);
            holder.dateText.setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only the final row gets a 65dp bottom gap, converted to pixels by screen density; for
        // example, a density of 2.0 gives 130 px. Every other row resets to zero because holders
        // move between positions.
        if (position == conversations.size() -1){
            lp.setMargins(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, context.getResources().getDisplayMetrics()));
        }else
            lp.setMargins(0, 0, 0, 0);

        holder.rowLayout.setLayoutParams(lp);

        // A new listener is attached on every bind so that it captures this position's
        // conversation and not the item the holder showed before; the tick is then set from it.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isSelect) {
                conversation.setSelect(isSelect);
            }
        });
        // The listener must be replaced before this call. setChecked fires the current listener,
        // so calling it first would write this row's value into the bean the holder showed before.
        // Here it fires the new listener, which stores the same value back.
        holder.checkBox.setChecked(conversation.isSelect());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_row_item_layout, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    /**
     * Holds row views found once at creation so binds avoid repeated lookups. itemLayout takes the
     * click and tag, while rowLayout takes the margins.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, typeText, messageText, dateText;
        private LinearLayout itemLayout, rowLayout;
        private CircleImageView profileImage;
        private View readIndicator;
        private MaterialCheckBox checkBox;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtStudentName);
            typeText = itemView.findViewById(R.id.txtType);
            messageText = itemView.findViewById(R.id.txtMessage);
            dateText = itemView.findViewById(R.id.txtDate);
            profileImage = itemView.findViewById(R.id.civProfileImage);
            itemLayout = itemView.findViewById(R.id.llMain);
            readIndicator = itemView.findViewById(R.id.viewRead);
            rowLayout = itemView.findViewById(R.id.llMainLayout);
            checkBox = itemView.findViewById(R.id.mbCheckBox);
        }
    }
}
