/*
 * Shows a question thread where each row's layout depends on the message type and its sender.
 * getItemViewType turns the type code (1 image, 4 audio, 5 text, per the inline labels) into a
 * view type, adding 10 for sender "t", and onCreateViewHolder maps the result to a right-hand or
 * left-hand layout. onBindViewHolder then fills only the view that suits the message type, handing
 * image taps to the caller's listener and playing audio through one MediaPlayer field shared by
 * every row.
 */
package com.lorlavio.example.student.adapter.liveclass;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.rygelouv.audiosensei.player.AudioSenseiPlayerView;
import com.rygelouv.audiosensei.player.OnPlayerViewClickListener;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.QuestionMessageData;

import java.util.List;

public class QuestionMessageAdapter extends RecyclerView.Adapter<QuestionMessageAdapter.QuestionMessageViewHolders> {

    /**
     * Null until the first play tap on any audio row; each later tap on any row releases it and
     * puts a new one here.
     */
    public MediaPlayer mediaPlayer = null;
    private Context context;
    private View.OnClickListener clickListener;
    private List<QuestionMessageData.MessagesBean> messages;
    private DisplayImageOptions imageOptions;

    public QuestionMessageAdapter(Context context, View.OnClickListener clickListener, List<QuestionMessageData.MessagesBean> messages) {
        this.context = context;
        this.clickListener = clickListener;
        this.messages = messages;
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public int getItemCount() {
        return this.messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Worked cases: type 4 from "t" gives 14, the left audio layout; type 4 from "S" stays 4;
        // a null type gives 0, which onCreateViewHolder sends to the default message layout.
        int viewType = 0;
        if (messages.get(position).getType() != null) {
            viewType = messages.get(position).getType();
            // Sender "s" in any case, an empty sender and any other sender all keep the base type;
            // only "t" shifts it.
            if(!TextUtils.isEmpty(messages.get(position).getFrom()) && messages.get(position).getFrom().equalsIgnoreCase("s")){}
            else if(!TextUtils.isEmpty(messages.get(position).getFrom()) && messages.get(position).getFrom().equalsIgnoreCase("t")){
                // messages from the teacher use the left-aligned layouts
                viewType += 10;
            }
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionMessageViewHolders holders, int position) {
        try {
            QuestionMessageData.MessagesBean message = messages.get(position);
            // Binding switches on the base type, not on the view type, so a teacher's row with
            // view type 14 is bound as audio just like a type 4 row. A null type throws on
            // unboxing and the catch below only logs it.
            switch (message.getType()) {
                case 1://Image
                    // The row carries the message as its tag, so the shared listener can tell
                    // which message was tapped from the view alone.
                    holders.imageLayout.setOnClickListener(clickListener);
                    holders.imageLayout.setTag(message);
                    break;
                //if type is audio play audio
                case 4://Audio
                    // The player view gets the remote link as its target, and its play button also
                    // runs the listener below, which streams the same link through the shared
                    // field.
                    holders.audioPlayer.setAudioTarget("https://api2.media-host.example/"+message.getLink());
                    holders.audioPlayer.registerViewClickListener(R.id.button_play, new OnPlayerViewClickListener() {
                        @Override
                        public void onPlayerViewClick(View v) {
                            // Each tap releases the previous player and stores a new one in the
                            // public field, so the owner can reach the latest one. It starts once
                            // the stream is prepared, off the UI thread.
                            if (mediaPlayer != null)
                                mediaPlayer.release();
                            mediaPlayer = new MediaPlayer();
                            try {
                                //Here mediaPlayer is your MediaPlayer declared globaly
                                mediaPlayer.setDataSource("https://api2.media-host.example/"+message.getLink());
                                mediaPlayer.setOnPreparedListener(MediaPlayer::start);
                                mediaPlayer.prepareAsync();
                            } catch (Exception e) {
                            }
                        }
                    });
                    break;
                case 5://Message
                    holders.messageText.setText(message.getMessage());
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public QuestionMessageViewHolders onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View layoutView = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Codes 1, 4 and 5 get the right-hand layouts and 11, 14 and 15 the left-hand ones;
        // anything else, including 0, takes the default below.
        if (viewType == 5) {//Message
            layoutView = inflater.inflate(R.layout.question_student_message_row, viewGroup, false);
        }else if (viewType == 1) {//Image
            layoutView = inflater.inflate(R.layout.question_student_image_row, viewGroup, false);
        } else if (viewType == 4) {//Audio
            layoutView = inflater.inflate(R.layout.question_student_audio_row, viewGroup, false);
        }else if (viewType == 15) {//Message
            layoutView = inflater.inflate(R.layout.question_student_message_row_left, viewGroup, false);
        }else if (viewType == 11) {//Image
            layoutView = inflater.inflate(R.layout.question_student_image_row_left, viewGroup, false);
        } else if (viewType == 14) {//Audio
            layoutView = inflater.inflate(R.layout.question_student_audio_row_left, viewGroup, false);
        } else {//a type without a layout of its own shows as a message
            layoutView = inflater.inflate(R.layout.question_student_message_row, viewGroup, false);
        }
        return new QuestionMessageViewHolders(layoutView);
    }

    /**
     * Each holder looks up all three views once; a lookup for a view its layout lacks gives null,
     * and binding touches only the view for the row's type.
     */
    public class QuestionMessageViewHolders extends RecyclerView.ViewHolder {
        private TextView messageText;
        private LinearLayout imageLayout;
        public AudioSenseiPlayerView audioPlayer;

        public QuestionMessageViewHolders(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.txtMessage);
            imageLayout = itemView.findViewById(R.id.llImage);
            audioPlayer = itemView.findViewById(R.id.audio_player);
        }
    }
}
