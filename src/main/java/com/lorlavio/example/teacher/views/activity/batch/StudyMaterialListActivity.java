/*
 * Fetches one batch's study materials, filtered by subject and chapter ids, where an empty id
 * means no filter. The list rows hand their material back to onClick through the view tag. The
 * first successful answer also fills the subject picker. Choosing a subject rebuilds the chapter
 * picker from that subject's chapters and reloads; choosing a chapter reloads again. batchId,
 * subjectId and chapterId are the shared state that every load and the upload screen read. A
 * tapped material is routed by its type code to a photo dialog or to a viewer screen.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorlavio.example.R;
import com.lorlavio.example.adapters.CustomSpinnerAdapter;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.adapter.StudyMaterialListAdapter;
import com.lorlavio.example.teacher.dao.StudyMaterialListData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The study material of one batch ("batchid_view", "batch_name"). The subject and chapter pickers
 * narrow the list; a tap opens the material in its viewer; the upload button (for teachers who
 * may upload material) opens the upload screen for the chosen subject and chapter, and the list
 * reloads when it returns RESULT_OK.
 */
public class StudyMaterialListActivity extends BaseActivity {

    /**
     * Request code that identifies the upload screen's answer in onActivityResult.
     */
    private static final int UPLOAD_REQUEST = 101;

    private CoordinatorLayout coordinatorLayout;
    private Spinner subjectSpinner, chapterSpinner;
    private RecyclerView recyclerView;
    private TextView noDataText;
    /**
     * Empty ids stand for "all": the request sends them as they are, and the first entry of each
     * picker maps to them.
     */
    private String batchId = "", subjectId = "", chapterId = "";
    /**
     * Null until the first successful load. It is also the test that keeps later loads from
     * rebuilding the pickers and losing their selection.
     */
    private List<StudyMaterialListData.SubjectsBean> subjects;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_material_list);
        batchId = getIntent().hasExtra("batchid_view") ? getIntent().getStringExtra("batchid_view") : "";
        init();
    }

    private void init() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(getIntent().hasExtra("batch_name") ? getIntent().getStringExtra("batch_name") : getResources().getString(R.string.study_material));
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            subjectSpinner = findViewById(R.id.spnSubject);
            chapterSpinner = findViewById(R.id.spnChapter);
            recyclerView = findViewById(R.id.rvMaterial);
            noDataText = findViewById(R.id.txtNoData);
            FloatingActionButton uploadButton = findViewById(R.id.fbUpload);
            findViewById(R.id.imbBack).setOnClickListener(this);
            uploadButton.setOnClickListener(this);
            // Uploading follows the teacher's material-upload permission; admins may always upload.
            uploadButton.setVisibility(Config.getIsMaterialUpload() || Config.getIsAdmin() ? View.VISIBLE : View.GONE);
            recyclerView.setLayoutManager(new LinearLayoutManager(Env.currentActivity));
            // The first load runs with empty subject and chapter ids, so it lists the whole batch.
            loadMaterials();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadMaterials() {
        // Offline, nothing is requested and the list keeps whatever it already shows.
        if (!Util.hasInternet(Env.currentActivity)) {
            Util.showNoInternetToast();
            return;
        }
        Util.showProDialog(Env.currentActivity);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        apiInterface.getBatchMaterials(Config.getJwtToken(), batchId, subjectId, chapterId).enqueue(new Callback<StudyMaterialListData>() {
            @Override
            public void onResponse(Call<StudyMaterialListData> call, Response<StudyMaterialListData> response) {
                Util.dismissProDialog();
                try {
                    StudyMaterialListData data = response.body();
                    if (data != null && data.getCode() == 200) {
                        // The pickers are filled once, from the first answer.
                        if (subjects == null) {
                            subjects = data.getSubjects();
                            showSubjects();
                        }
                        // A new list adapter is set on every load, so the rows always reflect the
                        // latest filters.
                        showMaterials(data.getMaterials());
                    } else {
                        String message = getResources().getString(R.string.server_error);
                        // On a failed status, an "error" text in the JSON error body replaces the
                        // generic message. A body that is not JSON throws, and the catch below
                        // only logs it.
                        if (response.errorBody() != null)
                            message = new JSONObject(response.errorBody().string()).optString("error", message);
                        Util.showErrorSnackBar(coordinatorLayout, message, Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<StudyMaterialListData> call, Throwable t) {
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
            }
        });
    }

    private void showSubjects() {
        List<String> labels = new ArrayList<>();
        // Position 0 is the "all subjects" entry, so subject i of the list sits at position i + 1.
        labels.add(getResources().getString(R.string.all_subjects));
        for (StudyMaterialListData.SubjectsBean subject : subjects)
            labels.add(subject.getName());
        subjectSpinner.setAdapter(new CustomSpinnerAdapter(Env.currentActivity, labels));
        // The chapter picker starts with only its "all chapters" entry until a subject is chosen.
        showChapters(new ArrayList<>());
        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Example: with subjects A and B, position 2 maps to subjects.get(1), which is B;
                // position 0 maps to the empty id.
                String selected = position == 0 ? "" : subjects.get(position - 1).getId();
                // The spinner also reports its first item when it is laid out; only a change reloads.
                if (selected.equals(subjectId))
                    return;
                subjectId = selected;
                // chapterId is cleared before the chapter picker is rebuilt. Its initial report of
                // position 0 then matches, so one subject change causes one load, not two.
                chapterId = "";
                showChapters(position == 0 ? new ArrayList<>() : subjects.get(position - 1).getChapters());
                loadMaterials();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void showChapters(List<StudyMaterialListData.ChaptersBean> chapters) {
        List<String> labels = new ArrayList<>();
        labels.add(getResources().getString(R.string.all_chapters));
        for (StudyMaterialListData.ChaptersBean chapter : chapters)
            labels.add(chapter.getName());
        // A fresh adapter and listener are made on each call, and the listener holds this call's
        // chapters list. Positions therefore always index the chapters currently shown.
        chapterSpinner.setAdapter(new CustomSpinnerAdapter(Env.currentActivity, labels));
        chapterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String selected = position == 0 ? "" : chapters.get(position - 1).getId();
                if (selected.equals(chapterId))
                    return;
                chapterId = selected;
                loadMaterials();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void showMaterials(List<StudyMaterialListData.MaterialsBean> materials) {
        // The empty-state text shows when the filtered answer has no materials.
        noDataText.setVisibility(materials.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setAdapter(new StudyMaterialListAdapter(Env.currentActivity, this, materials));
    }

    /** Opens a material in the viewer of its type, with the extras that viewer reads. */
    private void openMaterial(StudyMaterialListData.MaterialsBean material) {
        // Built for every type, but only the photo dialog and the default viewer use the full URL;
        // the other viewers get the bare link.
        String fileUrl = APIClient.getClient().baseUrl() + material.getLink();
        Intent intent;
        switch (material.getType()) {
            // Type 1 shows in a dialog and returns early, so it gets no "id" extra and no screen
            // transition.
            case 1:
                showPhoto(fileUrl);
                return;
            case 2:
                intent = new Intent(Env.currentActivity, WatchVideoActivity.class);
                intent.putExtra("videoId", material.getLink());
                intent.putExtra("attempts", material.getAttempts());
                break;
            case 4:
                intent = new Intent(Env.currentActivity, PlayAudioActivity.class);
                intent.putExtra("audioId", material.getLink());
                intent.putExtra("name", material.getName());
                intent.putExtra("attempts", material.getAttempts());
                break;
            case 5:
                intent = new Intent(Env.currentActivity, VimeoVideosActivity.class);
                intent.putExtra("videoUrl", material.getLink());
                intent.putExtra("attempts", material.getAttempts());
                break;
            // Every type other than 1, 2, 4 and 5, type 3 included, opens in the PDF viewer. That
            // viewer receives the full URL, with the attempts under the key "attempt".
            default:
                intent = new Intent(Env.currentActivity, ViewPdfTeacherActivity.class);
                intent.putExtra("url", fileUrl);
                intent.putExtra("attempt", material.getAttempts());
        }
        // Each viewer screen gets the material id; PlayAudioActivity keys its access count and
        // time report on it.
        intent.putExtra("id", material.getId());
        startActivity(intent);
        Util.startAct(Env.currentActivity);
    }

    private void showPhoto(String url) {
        ImageView image = new ImageView(Env.currentActivity);
        // The touch handler lets the image be pinch-zoomed inside the dialog.
        image.setOnTouchListener(new ImageMatrixTouchHandler(Env.currentActivity));
        ImageLoader.getInstance().displayImage(url, image);
        new AlertDialog.Builder(Env.currentActivity).setView(image).setPositiveButton(R.string.OK, null).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imbBack) {
            finish();
            Util.endAct(Env.currentActivity);
        } else if (id == R.id.fbUpload) {
            Intent intent = new Intent(Env.currentActivity, StudyMaterialUploadActivity.class);
            // The upload screen starts with the current filters, which are empty ids when "all" is
            // chosen.
            intent.putExtra("batchId", batchId);
            intent.putExtra("chapter_id", chapterId);
            intent.putExtra("subject_id", subjectId);
            startActivityForResult(intent, UPLOAD_REQUEST);
            Util.startAct(Env.currentActivity);
        } else if (v.getTag() instanceof StudyMaterialListData.MaterialsBean) {
            openMaterial((StudyMaterialListData.MaterialsBean) v.getTag());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads with the current filters. Because subjects is already set, the pickers and their
        // selection are left as they are.
        if (requestCode == UPLOAD_REQUEST && resultCode == RESULT_OK)
            loadMaterials();
    }
}
