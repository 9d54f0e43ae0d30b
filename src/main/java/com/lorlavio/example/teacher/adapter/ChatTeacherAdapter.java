/*
 * Renders a chat thread in two row layouts, sender and receiver, chosen per message by
 * getItemViewType. teacherMode changes both which messages go on the receiver side and how each
 * row is filled: in teacher mode messages from other teachers and from students show a name and
 * picture, while outside it every non-teacher message uses the one profileImageUrl given at
 * construction. A date header shows above a message only when its date text differs from the
 * previous message's. Sender codes are the strings "s" and "t", compared without regard to case.
 */
package com.lorlavio.example.teacher.adapter;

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
import com.lorlavio.example.teacher.dao.ChatTeacherData;
import com.lorlavio.example.utils.Util;

import java.util.ArrayList;

public class ChatTeacherAdapter extends RecyclerView.Adapter<ChatTeacherAdapter.MyViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions imageOptions;
    private View.OnClickListener clickListener;
    private ArrayList<ChatTeacherData.ChatsBean> chats;
    /**
     * Image path used only outside teacher mode, for every message whose sender is not "t".
     */
    private String profileImageUrl;
    /**
     * Chosen at construction and never changed here, so view types stay the same for the life of
     * the adapter.
     */
    private boolean teacherMode;

    public ChatTeacherAdapter(Context context, ArrayList<ChatTeacherData.ChatsBean> chats, View.OnClickListener clickListener, String profileImageUrl, boolean teacherMode) {

        this.inflater = LayoutInflater.from(context);
        this.chats = chats;
        this.context = context;
        this.teacherMode = teacherMode;
        this.profileImageUrl = profileImageUrl;
        this.clickListener = clickListener;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true).build();
    }


    @Override
    public int getItemCount() {
        return chats.size();
    }

    // 0 inflates the sender row, 1 the receiver row
    @Override
    public int getItemViewType(int position) {
        // Outside teacher mode only "s" messages go to the receiver layout. In teacher mode "t"
        // messages from another teacher do too: with Config.getUserId() "a1", a "t" message with
        // id "b2" returns 1, while id "A1" returns 0 because the match ignores case.
        if (!teacherMode) {
            if (!TextUtils.isEmpty(chats.get(position).getFrom()) && chats.get(position).getFrom().equalsIgnoreCase("s")) {
                return 1;
            } else {
                return 0;
            }
        } else {
            if (!TextUtils.isEmpty(chats.get(position).getFrom()) && (chats.get(position).getFrom().equalsIgnoreCase("s") || (chats.get(position).getFrom().equalsIgnoreCase("t") && chats.get(position).getFrom_id_t() != null && !TextUtils.isEmpty(chats.get(position).getFrom_id_t().get_id()) && !chats.get(position).getFrom_id_t().get_id().equalsIgnoreCase(Config.getUserId())))) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        final ChatTeacherData.ChatsBean chat = chats.get(position);

        // Compares date strings with the previous item, so dates X, X, Y show a header on rows 0
        // and 2 only; getDate() must be non-null from row 1 on.
        if (position == 0) {
            holder.dateText.setVisibility(View.VISIBLE);
            holder.dateText.setText(chat.getDate());
        } else {
            if (chat.getDate().equalsIgnoreCase(chats.get(position - 1).getDate())) {
                holder.dateText.setVisibility(View.GONE);
            } else {
                holder.dateText.setVisibility(View.VISIBLE);
                holder.dateText.setText(chat.getDate());
            }
        }


        // In teacher mode getFrom must be non-null, unlike in getItemViewType. The branches cover
        // the user's own message, a teacher message with no teacher id, another teacher's message,
        // and a student message.
        if (teacherMode) {
            // The user's own message: the time comes from created_at and the name is hidden.
            if (chats.get(position).getFrom().equalsIgnoreCase("t") && chats.get(position).getFrom_id_t() != null && !TextUtils.isEmpty(chats.get(position).getFrom_id_t().get_id()) && chats.get(position).getFrom_id_t().get_id().equalsIgnoreCase(Config.getUserId())) {
                holder.messageText.setText(chat.getMessage());
                holder.timeText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa", chat.getCreated_at()));
                holder.nameText.setVisibility(View.GONE);
            } else if (chats.get(position).getFrom().equalsIgnoreCase("t") && (chats.get(position).getFrom_id_t() == null || TextUtils.isEmpty(chats.get(position).getFrom_id_t().get_id()))) {
                // A teacher message with no sender id shows the current clock time instead of a
                // stored timestamp.
                holder.messageText.setText(chat.getMessage());
                holder.timeText.setText(Util.getCurrentDate("hh:mm aa"));
                holder.nameText.setVisibility(View.GONE);
            } else if (chats.get(position).getFrom().equalsIgnoreCase("t") && chats.get(position).getFrom_id_t() != null && !TextUtils.isEmpty(chats.get(position).getFrom_id_t().get_id()) && !chats.get(position).getFrom_id_t().get_id().equalsIgnoreCase(Config.getUserId())) {

                // Another teacher's message: shows that teacher's name and picture, which requires
                // getFrom_id_t() to be present, as the condition checks.
                holder.messageText.setText(chat.getMessage());
                holder.nameText.setText(chat.getFrom_id_t().getName());
                holder.nameText.setVisibility(View.VISIBLE);

                holder.timeText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa", chat.getCreated_at()));

                ImageLoader.getInstance().displayImage("https://api2.classroom.example/" +chat.getFrom_id_t().getProfileimage(), holder.profileImage, imageOptions);

            } else if (chats.get(position).getFrom().equalsIgnoreCase("s")) {

                // A student message: getFrom_id_s() must be non-null, since this branch reads its
                // name and image without a check.
                holder.messageText.setText(chat.getMessage());
                holder.nameText.setVisibility(View.VISIBLE);
                holder.nameText.setText(chat.getFrom_id_s().getName());

                ImageLoader.getInstance().displayImage("https://api2.classroom.example/" +chat.getFrom_id_s().getProfileimage(), holder.profileImage, imageOptions);

                holder.timeText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa", chat.getCreated_at()));
            }

            // Runs after the text is set because it scans the view's current text and turns web
            // URLs into clickable links.
            Linkify.addLinks(holder.messageText, Linkify.WEB_URLS);
        } else {

            // Teacher-sent rows skip the image load; every other message loads the single
            // profileImageUrl.
            if (!"t".equalsIgnoreCase(chat.getFrom())) {
                ImageLoader.getInstance().displayImage("https://api2.classroom.example/" + profileImageUrl, holder.profileImage, imageOptions);
            }

            holder.messageText.setText(chat.getMessage());

            Linkify.addLinks(holder.messageText, Linkify.WEB_URLS);

            // Messages without created_at show the current clock time instead.
            if (!TextUtils.isEmpty(chat.getCreated_at())) {
                holder.timeText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa", chat.getCreated_at()));
            } else {
                holder.timeText.setText(Util.getCurrentDate("hh:mm aa"));
            }
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates through the adapter's context rather than the parent's.
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = null;
        // getItemViewType returns only 0 or 1, so one of these two branches always runs.
        if (viewType == 0) {
            view = inflater.inflate(R.layout.chat_sender_row, parent, false);
        } else if (viewType == 1) {
            view = inflater.inflate(R.layout.chat_receiver_row, parent, false);
        }
        return new MyViewHolder(view);
    }


    /**
     * Both row layouts are read through these ids; dateText, timeText and messageText are set on
     * every bind, so both layouts must provide them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView dateText, timeText, messageText, nameText;
        private CircleImageView profileImage;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.txtDate);
            timeText = itemView.findViewById(R.id.txtTime);
            messageText = itemView.findViewById(R.id.txtMessage);
            nameText = itemView.findViewById(R.id.txtName);
            profileImage = itemView.findViewById(R.id.civProfileImage);
        }
    }


}
