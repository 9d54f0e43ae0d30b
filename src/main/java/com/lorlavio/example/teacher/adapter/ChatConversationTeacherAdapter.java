/*
 * Binds a list of conversation beans to chat rows in a RecyclerView, showing either a group name
 * with the current user's image or a student's name and image, plus a preview of the last message,
 * an unread marker and a selection checkbox. Every row click goes to one shared listener, which
 * learns the tapped conversation from the row's tag. Checkbox changes are written straight into
 * the bean, so the caller's list holds the selection state. The list is held by reference, so
 * changes to it need the matching RecyclerView notify calls.
 */
package com.lorlavio.example.teacher.adapter;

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
import com.lorlavio.example.teacher.dao.ChatConversationData;
import com.lorlavio.example.utils.Util;

import java.util.ArrayList;

public class ChatConversationTeacherAdapter extends RecyclerView.Adapter<ChatConversationTeacherAdapter.MyViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Built once in the constructor and shared by every bind: images are cached in memory and on
     * disk, and EXIF orientation is honoured.
     */
    private DisplayImageOptions imageOptions;
    private View.OnClickListener clickListener;
    /**
     * The caller's list, used as passed; positions and the select flags read in onBindViewHolder
     * come from these same beans.
     */
    private ArrayList<ChatConversationData.ConversationsBean> conversations;

    public ChatConversationTeacherAdapter(Context context, ArrayList<ChatConversationData.ConversationsBean> conversations, View.OnClickListener clickListener) {

        this.inflater = LayoutInflater.from(context);
        this.conversations = conversations;
        this.context = context;
        this.clickListener = clickListener;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true).build();
    }


    @Override
    public int getItemCount() {
        return conversations.size();
    }


    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        final ChatConversationData.ConversationsBean conversation = conversations.get(position);

        // The listener is shared by all rows; the tag set next lets it find the conversation, and
        // rebinding overwrites both, so a recycled row never reports its old conversation.
        holder.mainLayout.setOnClickListener(clickListener);
        holder.mainLayout.setTag(conversation);

        // In this adapter the type label is always hidden and the checkbox always shown, whatever
        // the recycled row showed before.
        holder.typeText.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.VISIBLE);

        // Group conversations take their image path from Config.getUserImage() rather than from a
        // participant; both branches prefix the same base URL.
        if (conversation.isGroup()){
            holder.nameText.setText(conversation.getGroup_name());
            ImageLoader.getInstance().displayImage("https://api2.classroom.example/" +Config.getUserImage(), holder.profileImage, imageOptions);
        }else if (conversation.getStudent_id() != null){
            holder.nameText.setText(conversation.getStudent_id().getName());
            ImageLoader.getInstance().displayImage("https://api2.classroom.example/" +conversation.getStudent_id().getProfileimage(), holder.profileImage, imageOptions);
        }

        if (conversation.getLast_message() != null){

            holder.messageText.setVisibility(View.VISIBLE);
            holder.dateText.setVisibility(View.VISIBLE);

            // The unread dot shows only when the last message is unread and its sender code is "s"
            // (any case); getFrom() must be non-null here or this throws.
            if (conversation.getLast_message().isRead() == false && conversation.getLast_message().getFrom().equalsIgnoreCase("s")){
                holder.readIndicator.setVisibility(View.VISIBLE);
            }else {
                holder.readIndicator.setVisibility(View.GONE);
            }

            holder.messageText.setText(conversation.getLast_message().getMessage());

            // The raw created_at string is passed with its expected input pattern (with a literal
            // 'Z') and the display pattern of day, short month and 12-hour time.
            holder.dateText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM hh:mm aa", conversation.getLast_message().getCreated_at()));

        }else {
            // Message and date are hidden when there is no last message, because a recycled row
            // may still show them from an earlier bind.
            holder.messageText.setVisibility(View.GONE);
            holder.dateText.setVisibility(View.GONE);
        }

        // Fresh params on each bind, so the large margin given to the last row does not stay on a
        // row that is later reused at another position.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (position == conversations.size()-1){
            // 75dp is converted to pixels for the bottom margin; on a screen with density 2.0 that
            // gives 150px of extra space below the last row.
            params.setMargins(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, context.getResources().getDisplayMetrics()));
        }else {
            // These 8s are raw pixels, not dp, so the gap between rows shrinks on denser screens.
            params.setMargins(8, 8, 8, 8);
        }

        holder.rootLayout.setLayoutParams(params);

        // Each bind replaces the previous listener, so toggles always reach the conversation
        // currently bound to this row; the box is then set from that conversation's flag.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                conversation.setSelect(isChecked);
            }
        });
        // Runs after the new listener is attached; if the state changes, the listener writes the
        // same value back into this conversation, so nothing is lost.
        holder.checkBox.setChecked(conversation.isSelect());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout's own params are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_row_item_layout, parent, false);
        return new MyViewHolder(view);
    }


    /**
     * Looks up each row's views once at inflation, so binds only set values on cached references.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, typeText, messageText, dateText ;
        private CircleImageView profileImage;
        private LinearLayout mainLayout, rootLayout;
        private View readIndicator;
        private MaterialCheckBox checkBox;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtStudentName);
            typeText = itemView.findViewById(R.id.txtType);
            messageText = itemView.findViewById(R.id.txtMessage);
            dateText = itemView.findViewById(R.id.txtDate);
            profileImage =  itemView.findViewById(R.id.civProfileImage);
            mainLayout = itemView.findViewById(R.id.llMain);
            readIndicator = itemView.findViewById(R.id.viewRead);
            rootLayout = itemView.findViewById(R.id.llMainLayout);
            checkBox = itemView.findViewById(R.id.mbCheckBox);
        }
    }
}
