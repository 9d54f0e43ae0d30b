/*
 * Loads the gallery through GalleryAPICall into a two-column grid and lets the teacher edit or
 * delete its items. Grid clicks reach onClick with the item in the view's tag, and the image and
 * delete buttons route to editItem and deleteItem. Both open a dialog before calling the server,
 * and on success change local state instead of reloading: an edit updates the item's fields, and a
 * delete removes it from uploads and tells the adapter. A null result from any call counts as
 * failure.
 */
package com.lorlavio.example.teacher.views.activity.gallery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.dao.GalleryData;
import com.lorlavio.example.teacher.adapter.TeacherGalleryGridAdapter;
import com.lorlavio.example.teacher.networking.GalleryAPICall;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

/**
 * The institute's gallery, opened from the home grid's "Gallery" tile: photos and video links in a
 * grid. Tapping an item edits its title and description; its delete button removes it.
 */
public class GalleryViewActivity extends BaseActivity {

    private CoordinatorLayout coordinatorLayout;
    private RecyclerView galleryRecyclerView;
    private TextView noDataText;
    /**
     * Replaced by each successful fetch; deleteItem finds and removes items here by position.
     */
    private List<GalleryData.UploadsBean> uploads = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_view);

        Toolbar toolbar = findViewById(R.id.txtToolbar);
        toolbar.setTitle(R.string.gallery_title);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        noDataText = findViewById(R.id.txtNoData);
        galleryRecyclerView = findViewById(R.id.rvGallery);
        // Two items per row.
        galleryRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        findViewById(R.id.imvBack).setOnClickListener(this);

        fetchGallery();
    }

    private void fetchGallery() {
        Util.showProDialog(Env.currentActivity);
        GalleryAPICall.getInstance().getGalleryItems().observe(this, data -> {
            // Null means the request failed; the grid and the empty-state text keep their current
            // state.
            if (data == null) {
                Util.showErrorSnackBar(coordinatorLayout, getString(R.string.server_error), Env.currentActivity);
                return;
            }
            // A missing list becomes empty, so neither the adapter nor the empty-state check sees
            // null.
            uploads = data.getUploads() != null ? data.getUploads() : new ArrayList<>();
            // A teacher's gallery is not read-only: every item can be deleted.
            galleryRecyclerView.setAdapter(new TeacherGalleryGridAdapter(this, this, uploads, false));
            noDataText.setVisibility(uploads.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imvBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.imvImage:
                // The tapped image carries its gallery item as the view's tag.
                editItem((GalleryData.UploadsBean) v.getTag());
                break;
            case R.id.imvDelete:
                deleteItem((GalleryData.UploadsBean) v.getTag());
                break;
        }
    }

    private void editItem(GalleryData.UploadsBean item) {
        // Inflated without a parent because it becomes the dialog's content view.
        View view = getLayoutInflater().inflate(R.layout.dialog_edit_gallery, null);
        EditText titleText = view.findViewById(R.id.etGalleryTitle);
        EditText descriptionText = view.findViewById(R.id.etGalleryDescription);
        // The fields start with the current values, so saving unchanged text resends them.
        titleText.setText(item.getTitle());
        descriptionText.setText(item.getDescription());
        new AlertDialog.Builder(this)
                .setTitle(R.string.gallery_edit)
                .setView(view)
                .setPositiveButton(R.string.gallery_save, (dialog, which) -> {
                    String title = titleText.getText().toString().trim();
                    String description = descriptionText.getText().toString().trim();
                    // The dialog has already closed when the positive button runs, so an empty
                    // title ends the edit with an error and it must be opened again.
                    if (TextUtils.isEmpty(title)) {
                        Util.showErrorSnackBar(coordinatorLayout, getString(R.string.gallery_enter_title), Env.currentActivity);
                        return;
                    }
                    Util.showProDialog(Env.currentActivity);
                    GalleryAPICall.getInstance().editPhoto(item.get_id(), title, description).observe(this, data -> {
                        if (data == null) {
                            Util.showErrorSnackBar(coordinatorLayout, getString(R.string.server_error_try), Env.currentActivity);
                            return;
                        }
                        // Local fields change only after the server answers, so a failed edit
                        // leaves the item as it was.
                        item.setTitle(title);
                        item.setDescription(description);
                        Util.showSuccessSnackBar(coordinatorLayout, getString(R.string.gallery_updated), Env.currentActivity);
                    });
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void deleteItem(GalleryData.UploadsBean item) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.gallery_delete_confirm)
                .setPositiveButton(R.string.gallery_delete, (dialog, which) -> {
                    Util.showProDialog(Env.currentActivity);
                    GalleryAPICall.getInstance().deletePhoto(item.get_id()).observe(this, data -> {
                        if (data == null) {
                            Util.showErrorSnackBar(coordinatorLayout, getString(R.string.server_error_try), Env.currentActivity);
                            return;
                        }
                        // The item's index in the current list is used both to remove it and to
                        // tell the adapter which cell went away.
                        int position = uploads.indexOf(item);
                        uploads.remove(position);
                        galleryRecyclerView.getAdapter().notifyItemRemoved(position);
                        // Removing the last item shows the empty-state text.
                        noDataText.setVisibility(uploads.isEmpty() ? View.VISIBLE : View.GONE);
                        Util.showSuccessSnackBar(coordinatorLayout, getString(R.string.gallery_deleted), Env.currentActivity);
                    });
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
