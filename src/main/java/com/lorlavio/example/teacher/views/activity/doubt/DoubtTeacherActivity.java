/*
 * Lists a batch's doubts and lets the teacher reply to, close or delete each one, with every
 * action going through DoubtAPICall, whose results arrive as values observed against this
 * activity. onCreate reads the batch id, wires the buttons and the list, then calls loadDoubts,
 * which refills the shared doubts list in place so the adapter built over it can redraw. A reply
 * takes steps: startReply records the target doubt and resets the form, each image pick appends
 * Base64 text to replyImages, and sendReply posts the text and images together. Each successful
 * reply, close or delete ends by calling loadDoubts again, so the list shows the server's state
 * instead of a local edit.
 */
package com.lorlavio.example.teacher.views.activity.doubt;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.adapter.DoubtTeacherAdapter;
import com.lorlavio.example.teacher.dao.DoubtListData;
import com.lorlavio.example.teacher.networking.DoubtAPICall;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The doubt sessions of a batch (extras "batch_id", "batchName"): the students' doubts with their
 * replies. The teacher replies, with images picked from the device, closes a doubt or deletes it.
 */
public class DoubtTeacherActivity extends BaseActivity {

    /**
     * Request code that ties the image picker's result back to onActivityResult.
     */
    private static final int PICK_IMAGES = 120;

    private CoordinatorLayout coordinatorLayout;
    private View emptyStateText, replyLayout;
    private TextView replyToText, imagesText;
    private EditText replyEdit;
    private DoubtTeacherAdapter adapter;
    /**
     * Handed to the adapter in onCreate and refilled in place by loadDoubts, never replaced, so
     * the adapter keeps seeing the current rows.
     */
    private ArrayList<DoubtListData.DoubtsBean> doubts = new ArrayList<>();
    /**
     * Base64 text of each picked image for the open reply; startReply empties it and each pick
     * adds to it.
     */
    private ArrayList<String> replyImages = new ArrayList<>();
    /**
     * The doubt the reply box is for; set by startReply and read by sendReply for its id.
     */
    private DoubtListData.DoubtsBean replyDoubt;
    private String batchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doubt_teacher);
        // Every doubt request on this screen is scoped to this id, read once here.
        batchId = getIntent().getStringExtra("batch_id");
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.doubt_sessions));
        toolbar.setSubtitle(getIntent().getStringExtra("batchName"));
        emptyStateText = findViewById(R.id.txtNoDoubt);
        replyLayout = findViewById(R.id.llReply);
        replyToText = findViewById(R.id.txtReplyTo);
        imagesText = findViewById(R.id.txtImages);
        replyEdit = findViewById(R.id.etReply);
        findViewById(R.id.mbAttach).setOnClickListener(this);
        findViewById(R.id.mbSendReply).setOnClickListener(this);
        findViewById(R.id.mbCancelReply).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.rvDoubts);
        // The activity is passed as click listener so the row buttons reach onClick below.
        adapter = new DoubtTeacherAdapter(this, doubts, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // First load; later loads follow each successful change.
        loadDoubts();
    }

    private void loadDoubts() {
        // Each call registers a new observer for this request's result, bound to this activity's
        // lifecycle.
        DoubtAPICall.getInstance().getDoubtsItems(batchId).observe(this, data -> {
            // Anything but a non-null result with code 200 counts as failure and leaves the
            // current rows untouched.
            if (data != null && data.getCode() == 200) {
                // Clearing and then adding keeps the same list object the adapter holds.
                doubts.clear();
                doubts.addAll(data.getDoubts());
                adapter.notifyDataSetChanged();
                // The empty-state text shows only when a successful load returns no doubts, not on
                // failure.
                emptyStateText.setVisibility(doubts.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                showError();
            }
        });
    }

    private void showError() {
        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.something_went_wrong), Env.currentActivity);
    }

    /** Opens the reply box for this doubt, with no images attached yet. */
    private void startReply(DoubtListData.DoubtsBean doubt) {
        replyDoubt = doubt;
        // Attachments picked for an earlier reply must not carry over to a different doubt.
        replyImages.clear();
        imagesText.setText("");
        replyEdit.setText("");
        replyToText.setText(getResources().getString(R.string.reply_to, doubt.getTitle()));
        replyLayout.setVisibility(View.VISIBLE);
    }

    private void sendReply() {
        String message = replyEdit.getText().toString().trim();
        // A reply needs text or at least one image; text of only spaces counts as empty after the
        // trim.
        if (TextUtils.isEmpty(message) && replyImages.isEmpty()) {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_reply), Env.currentActivity);
            return;
        }
        Util.showProDialog(this);
        // A copy of the image list is sent, with a last argument that is true only when no image
        // is attached.
        DoubtAPICall.getInstance().doubtReply(replyDoubt.get_id(), message, new ArrayList<>(replyImages), replyImages.isEmpty()).observe(this, data -> {
            if (data != null) {
                // On success the reply box hides and the keyboard closes; on failure the box stays
                // open with its text and images kept, so the teacher can send again.
                replyLayout.setVisibility(View.GONE);
                Util.hideKeyboard(this, replyEdit);
                Util.showSuccessSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);
                loadDoubts();
            } else {
                showError();
            }
        });
    }

    private void closeDoubt(DoubtListData.DoubtsBean doubt) {
        Util.showProDialog(this);
        DoubtAPICall.getInstance().closeDoubt(doubt.get_id()).observe(this, data -> {
            if (data != null) {
                Util.showSuccessSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);
                loadDoubts();
            } else {
                showError();
            }
        });
    }

    private void deleteDoubt(DoubtListData.DoubtsBean doubt) {
        // The doubt is removed only after the positive button; the negative button just closes the
        // dialog.
        new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.delete_doubt_confirm, doubt.getTitle()))
                .setNegativeButton(R.string.doubt_cancel, null)
                .setPositiveButton(R.string.doubt_delete, (dialog, which) -> {
                    Util.showProDialog(this);
                    DoubtAPICall.getInstance().deleteDoubt(doubt.get_id()).observe(this, data -> {
                        if (data != null) {
                            Util.showSuccessSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);
                            loadDoubts();
                        } else {
                            showError();
                        }
                    });
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results of other requests, a cancelled picker, and a result with no data.
        if (requestCode != PICK_IMAGES || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        // With multiple selection allowed, the picker returns ClipData holding every chosen item,
        // while a single pick may come only through getData, so both are checked; three chosen
        // images arrive as ClipData with an item count of 3.
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // Each picked image goes to the server as Base64 text.
        for (Uri uri : uris) {
            // Try-with-resources closes each stream even when reading it fails.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies the stream into memory 8192 bytes at a time until read stops returning a
                // positive count; a 20000-byte image takes reads of 8192, 8192 and 3616 bytes.
                for (int read; (read = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, read);
                }
                // NO_WRAP keeps the Base64 text on one line with no inserted line breaks.
                replyImages.add(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The count covers every image attached so far, including earlier picks for the same
        // reply.
        imagesText.setText(getResources().getString(R.string.doubt_images, replyImages.size()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The row buttons carry their doubt as the view's tag, which this cast relies on.
        if (id == R.id.mbReply) {
            startReply((DoubtListData.DoubtsBean) v.getTag());
        } else if (id == R.id.mbClose) {
            closeDoubt((DoubtListData.DoubtsBean) v.getTag());
        } else if (id == R.id.mbDelete) {
            deleteDoubt((DoubtListData.DoubtsBean) v.getTag());
        } else if (id == R.id.mbAttach) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, PICK_IMAGES);
        } else if (id == R.id.mbSendReply) {
            sendReply();
        } else if (id == R.id.mbCancelReply) {
            // Cancelling only hides the box; the draft text and images stay until the next
            // startReply clears them.
            replyLayout.setVisibility(View.GONE);
        }
    }
}
