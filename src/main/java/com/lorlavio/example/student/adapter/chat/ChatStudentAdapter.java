/*
 * Binds chat message beans into a RecyclerView using two row layouts chosen by getItemViewType:
 * type 0 inflates chat_sender_row and type 1 inflates chat_receiver_row. onBindViewHolder shows a
 * date header above the first message of each run of equal dates, then fills in the message, time
 * and sender details. The teacherMode flag, fixed at construction, switches both the layout choice
 * and the binding rules to sender checks against Config.getUserId(). Web addresses in message text
 * are turned into links. The list is held by reference, so rows reflect the caller's list each
 * time they are bound.
 */
package com.lorlavio.example.student.adapter.chat;

import android.content.Context;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.student.dao.ChatStudentData;
import com.lorlavio.example.utils.Util;

import java.util.ArrayList;

public class ChatStudentAdapter extends RecyclerView.Adapter<ChatStudentAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private ArrayList<ChatStudentData.ChatsBean> chats;
    private Context context;
    private View.OnClickListener clickListener;
    private DisplayImageOptions imageOptions;
    /**
     * Outside teacherMode, the image path used for the avatar on rows whose sender code is not
     * "s". In teacherMode, avatars come from each message's sender record instead.
     */
    private String profileImagePath;
    /**
     * Chooses between two sets of rules, in both getItemViewType and onBindViewHolder.
     */
    private boolean teacherMode;

    public ChatStudentAdapter(Context context, ArrayList<ChatStudentData.ChatsBean> chats, View.OnClickListener clickListener, String profileImagePath, boolean teacherMode) {
        inflater = LayoutInflater.from(context);
        this.chats = chats;
        this.context = context;
        this.teacherMode = teacherMode;
        this.clickListener = clickListener;
        this.profileImagePath = profileImagePath;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final ChatStudentData.ChatsBean chat = chats.get(position);

        // Headers group messages by date. A row shows its date only at position 0 or when its date
        // differs, ignoring case, from the row above; dates A, A, B put headers on rows 0 and 2
        // and hide the one on row 1.
        if (position == 0) {
            holder.dateText.setVisibility(View.VISIBLE);
            holder.dateText.setText(chat.getDate());
        } else {
            if (!chat.getDate().equalsIgnoreCase(chats.get(position - 1).getDate())) {
                holder.dateText.setVisibility(View.VISIBLE);
                holder.dateText.setText(chat.getDate());
            } else {
                // Must be hidden explicitly because a reused holder may still be showing a header.
                holder.dateText.setVisibility(View.GONE);
            }
        }
        if (teacherMode) {

            // The current user's own message has sender code "s" and a sender id equal to
            // Config.getUserId(). It is shown without a name and timed from created_at.
            if (chats.get(position).getFrom().equalsIgnoreCase("s") && chats.get(position).getFrom_id_s() != null &&
                    !TextUtils.isEmpty(chats.get(position).getFrom_id_s().get_id())
                    && chats.get(position).getFrom_id_s().get_id().equalsIgnoreCase(Config.getUserId())) {
                holder.messageText.setText(chat.getMessage());
                holder.timeText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "hh:mm aa", chat.getCreated_at()));
                holder.nameText.setVisibility(View.GONE);
            } else if (chats.get(position).getFrom().equalsIgnoreCase("s") && chats.get(position).getFrom_id_s() == null
                    && chats.get(position).getFrom_id_s() == null) {
                // An "s" message with no sender record is stamped with the device's current time
                // instead of a stored timestamp.
                holder.messageText.setText(chat.getMessage());
                holder.timeText.setText(Util.getCurrentDate("hh:mm aa"));
                holder.nameText.setVisibility(View.GONE);
            } else if (chats.get(position).getFrom().equalsIgnoreCase("s") && chats.get(position).getFrom_id_s() != null &&
                    !TextUtils.isEmpty(chats.get(position).getFrom_id_s().get_id()) &&
                    !chats.get(position).getFrom_id_s().get_id().equalsIgnoreCase(Config.getUserId())) {
                // An "s" message from a different sender id shows that sender's name and avatar.
                holder.messageText.setText(chat.getMessage());
                holder.nameText.setText(chat.getFrom_id_s().getName());
                holder.nameText.setVisibility(View.VISIBLE);
                holder.timeText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "hh:mm aa", chat.getCreated_at()));
                ImageLoader.getInstance().displayImage("https://api2.learnhub.example/" + chat.getFrom_id_s().getProfileimage(), holder.profileImage, imageOptions);
            } else if (chats.get(position).getFrom().equalsIgnoreCase("t")) {
                holder.messageText.setText(chat.getMessage());
                holder.nameText.setVisibility(View.VISIBLE);
                holder.nameText.setText(chat.getFrom_id_t().getName());
                ImageLoader.getInstance().displayImage("https://api2.learnhub.example/" + chat.getFrom_id_t().getProfileimage(), holder.profileImage, imageOptions);
                holder.timeText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "hh:mm aa", chat.getCreated_at()));
            }
            // Linkify scans the text already in the view, so it must come after setText. Matches
            // for WEB_URLS become clickable spans.
            Linkify.addLinks(holder.messageText, Linkify.WEB_URLS);
        } else {
            // Outside teacherMode, only messages whose code is not "s" get the fixed avatar from
            // profileImagePath.
            if (!chat.getFrom().equalsIgnoreCase("s")) {
                ImageLoader.getInstance().displayImage("https://api2.learnhub.example/" + profileImagePath, holder.profileImage, imageOptions);
            }
            holder.messageText.setText(chat.getMessage());
            Linkify.addLinks(holder.messageText, Linkify.WEB_URLS);
            // An empty created_at falls back to the current time in the same 12-hour pattern, so
            // the time field never keeps a reused holder's value.
            if (!TextUtils.isEmpty(chat.getCreated_at())) {
                holder.timeText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "hh:mm aa", chat.getCreated_at()));
            } else {
                holder.timeText.setText(Util.getCurrentDate("hh:mm aa"));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        // These rules mirror the sender checks in onBindViewHolder. For example, an "s" message
        // whose sender id equals Config.getUserId() falls through to 0, the sender layout, while
        // one with another id returns 1.
        if (teacherMode) {
            // Messages from teachers or from other students use the receiver layout
            if (TextUtils.isEmpty(chats.get(position).getFrom())) {
                return 0;
            } else if (chats.get(position).getFrom().equalsIgnoreCase("t")) {
                return 1;
            } else if (chats.get(position).getFrom().equalsIgnoreCase("s") && chats.get(position).getFrom_id_s() != null
                    && !TextUtils.isEmpty(chats.get(position).getFrom_id_s().get_id())
                    && !chats.get(position).getFrom_id_s().get_id().equalsIgnoreCase(Config.getUserId())) {
                return 1;
            } else
                return 0;
        } else {
            // Outside teacherMode, only "t" messages use type 1; an empty or any other code gives
            // 0.
            if (TextUtils.isEmpty(chats.get(position).getFrom()) || !chats.get(position).getFrom().equalsIgnoreCase("t")) {
                return 0;
            } else
                return 1;
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Types 0 and 1 are the only values getItemViewType returns.
        if (viewType == 0) {
            view = inflater.inflate(R.layout.chat_sender_row, parent, false);
        } else if (viewType == 1) {
            view = inflater.inflate(R.layout.chat_receiver_row, parent, false);
        }

        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    /**
     * Both layouts are read through the same ids, so one holder type serves either view type.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView dateText, timeText, messageText, nameText;
        private CircleImageView profileImage;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.txtDate);
            timeText = itemView.findViewById(R.id.txtTime);
            messageText = itemView.findViewById(R.id.txtMessage);
            profileImage = itemView.findViewById(R.id.civProfileImage);
            nameText = itemView.findViewById(R.id.txtName);
        }
    }
}
