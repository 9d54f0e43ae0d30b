/*
 * Loads the gallery items once on create and shows them read-only in a two-column grid, with a
 * no-data label when there are none. The list comes from GalleryAPICall's observable, bound to
 * this activity's lifecycle, so deliveries stop once the screen is destroyed. Each delivered value
 * replaces the adapter.
 */
package com.lorlavio.example.student.view.activity.gallery;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.dao.GalleryData;
import com.lorlavio.example.student.networking.GalleryAPICall;
import com.lorlavio.example.teacher.adapter.TeacherGalleryGridAdapter;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

/**
 * The institute's gallery as its students see it: the teachers' photos and video links in a grid,
 * read-only.
 */
public class GalleryStudentActivity extends BaseActivity {

    private CoordinatorLayout coordinatorLayout;
    private RecyclerView galleryRecyclerView;
    private TextView noDataText;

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

        Util.showProDialog(Env.currentActivity);
        GalleryAPICall.getInstance().getGalleryItems().observe(this, data -> {
            // A null value stands for a failed request: only the error is shown, and the grid and
            // label stay as they were.
            if (data == null) {
                Util.showErrorSnackBar(coordinatorLayout, getString(R.string.server_error), Env.currentActivity);
                return;
            }
            // A missing upload list counts as empty, so the adapter never gets null and the
            // no-data label appears.
            List<GalleryData.UploadsBean> uploads = data.getUploads() != null ? data.getUploads() : new ArrayList<>();
            // A fresh adapter is set for every delivered value rather than the old one being
            // updated.
            galleryRecyclerView.setAdapter(new TeacherGalleryGridAdapter(this, this, uploads, true));
            noDataText.setVisibility(uploads.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imvBack) {
            finish();
            Util.endAct(Env.currentActivity);
        }
    }
}
