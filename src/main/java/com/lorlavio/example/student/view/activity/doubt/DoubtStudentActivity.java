/*
 * Lists the doubts of the batch kept in Config and lets the student ask a new doubt or reply to
 * one. onCreate reuses the teacher's doubt adapter with close and delete hidden, then loads the
 * list. openBox prepares a single input box for either a new doubt or a reply, and
 * onActivityResult turns picked images into Base64 strings in images. send checks the box, posts
 * through DoubtAPICall, hides the box and reloads; replyDoubt decides which call it makes.
 */
package com.lorlavio.example.student.view.activity.doubt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.student.networking.DoubtAPICall;
import com.lorlavio.example.teacher.adapter.DoubtTeacherAdapter;
import com.lorlavio.example.teacher.dao.DoubtListData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The doubt sessions of the selected batch, as the teacher sees them. The student asks a new doubt
 * or replies to an open one, with images picked from the device; closing and deleting are the
 * teacher's, so those buttons are hidden.
 */
public class DoubtStudentActivity extends BaseActivity {

    /**
     * Request code for the image picker, checked in onActivityResult.
     */
    private static final int PICK_IMAGES = 120;

    private CoordinatorLayout coordinatorLayout;
    /**
     * Both are only shown or hidden, so they are kept as plain Views.
     */
    private View emptyStateText, replyLayout;
    private TextView replyToText, imagesText;
    private EditText titleEdit, replyEdit;
    private DoubtTeacherAdapter adapter;
    private ArrayList<DoubtListData.DoubtsBean> doubts = new ArrayList<>();
    /**
     * Base64 text of the picked images; each pick adds to it until openBox clears it for the next
     * doubt or reply.
     */
    private ArrayList<String> images = new ArrayList<>();
    /* The doubt being replied to, or null while asking a new one. */
    private DoubtListData.DoubtsBean replyDoubt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doubt_student);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.doubt_sessions));
        toolbar.setSubtitle(Config.getSelectedBatchName());
        emptyStateText = findViewById(R.id.txtNoDoubt);
        replyLayout = findViewById(R.id.llReply);
        replyToText = findViewById(R.id.txtReplyTo);
        imagesText = findViewById(R.id.txtImages);
        titleEdit = findViewById(R.id.etTitle);
        replyEdit = findViewById(R.id.etReply);
        findViewById(R.id.mbAsk).setOnClickListener(this);
        findViewById(R.id.mbAttach).setOnClickListener(this);
        findViewById(R.id.mbSendReply).setOnClickListener(this);
        findViewById(R.id.mbCancelReply).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.rvDoubts);
        // Anonymous subclass of the teacher adapter. The hiding runs after super on every bind, so
        // it overrides whatever visibility super set, recycled rows included.
        adapter = new DoubtTeacherAdapter(this, doubts, this) {
            @Override
            public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.itemView.findViewById(R.id.mbClose).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.mbDelete).setVisibility(View.GONE);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        loadDoubts();
    }

    private void loadDoubts() {
        // The batch id is read at each load, so a reload follows whichever batch is selected in
        // Config at that moment.
        DoubtAPICall.getInstance().getDoubtsItems(Config.getSelectedBatchId()).observe(this, data -> {
            if (data != null && data.getCode() == 200) {
                doubts.clear();
                doubts.addAll(data.getDoubts());
                adapter.notifyDataSetChanged();
                emptyStateText.setVisibility(doubts.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                showError();
            }
        });
    }

    private void showError() {
        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.something_went_wrong), Env.currentActivity);
    }

    /** Opens the box to ask a new doubt (doubt null) or to reply to this one, with no images yet. */
    private void openBox(DoubtListData.DoubtsBean doubt) {
        replyDoubt = doubt;
        images.clear();
        imagesText.setText("");
        titleEdit.setText("");
        replyEdit.setText("");
        // A reply has no title, so the title field is hidden and send does not check it.
        titleEdit.setVisibility(doubt == null ? View.VISIBLE : View.GONE);
        replyEdit.setHint(doubt == null ? R.string.doubt_description : R.string.your_reply);
        // reply_to is a format string filled with the doubt's title.
        replyToText.setText(doubt == null ? getResources().getString(R.string.ask_doubt) : getResources().getString(R.string.reply_to, doubt.getTitle()));
        replyLayout.setVisibility(View.VISIBLE);
    }

    private void send() {
        String title = titleEdit.getText().toString().trim();
        String message = replyEdit.getText().toString().trim();
        // A new doubt needs a title but may have an empty description.
        if (replyDoubt == null && TextUtils.isEmpty(title)) {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_doubt_title), Env.currentActivity);
            return;
        }
        // A reply passes with text, with images, or with both; only a reply with neither is
        // refused.
        if (replyDoubt != null && TextUtils.isEmpty(message) && images.isEmpty()) {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_reply), Env.currentActivity);
            return;
        }
        Util.showProDialog(this);
        (replyDoubt == null ? DoubtAPICall.getInstance().newDoubt(title, message, new ArrayList<>(images))
                : DoubtAPICall.getInstance().doubtReply(replyDoubt.get_id(), message, new ArrayList<>(images))).observe(this, (GenericData data) -> {
            // Any non-null response counts as done; its code is not checked, and its status text
            // is shown as the success message.
            if (data != null) {
                replyLayout.setVisibility(View.GONE);
                Util.hideKeyboard(this, replyEdit);
                Util.showSuccessSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);
                loadDoubts();
            } else {
                showError();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other requests and empty results change nothing.
        if (requestCode != PICK_IMAGES || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        // Several images arrive as ClipData; a single image may come only through getData.
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // Each picked image goes to the server as Base64 text.
        for (Uri uri : uris) {
            // try-with-resources closes each stream. A null stream or a read failure throws into
            // the catch, so that image is skipped and the rest are still read.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int read; (read = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, read);
                }
                // NO_WRAP keeps the Base64 text on one line, with no line breaks.
                images.add(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Shows the total kept so far, e.g. picking two images and then three more reads 5.
        imagesText.setText(getResources().getString(R.string.doubt_images, images.size()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mbReply) {
            // Reply buttons come from the adapter's rows, with their doubt as the tag.
            openBox((DoubtListData.DoubtsBean) v.getTag());
        } else if (id == R.id.mbAsk) {
            openBox(null);
        } else if (id == R.id.mbAttach) {
            // EXTRA_ALLOW_MULTIPLE lets the picker return several images at once; a picker that
            // ignores it returns one.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, PICK_IMAGES);
        } else if (id == R.id.mbSendReply) {
            send();
        } else if (id == R.id.mbCancelReply) {
            // Cancel only hides the box; its text and images stay until the next openBox clears
            // them.
            replyLayout.setVisibility(View.GONE);
        }
    }
}
