/*
 * Lists a batch's chapters and sends a tapped chapter to its material screen or its downloads
 * screen. onCreate reads the extras, sets the title and the today button by the "downloaded" flag,
 * and calls loadChapters, which fetches the chapters with the JWT and shows them or an error.
 * onActivityResult closes the loop: a chapter screen started with OPEN_CHAPTER triggers a refetch
 * on RESULT_OK or a locked snackbar on LOCKED.
 */
package com.lorlavio.example.student.view.activity.batch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.study_material.ChapterStudentAdapter;
import com.lorlavio.example.student.dao.study_material.Category;
import com.lorlavio.example.student.dao.study_material.StudyMaterialStudentData;
import com.lorlavio.example.student.view.activity.download.StudyMaterialDocumentsStudentDownloadActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import org.json.JSONObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The chapters of a batch ("batchid_view", "batch_name"). A chapter opens its material in
 * StudyMaterialDocumentsStudentActivity, or, when started with "downloaded" (the home's Downloaded
 * tile), its saved videos in StudyMaterialDocumentsStudentDownloadActivity; both get "chapter" and
 * "batch_name". The material screens return RESULT_OK when the chapters should be fetched again
 * and 150 when a locked card was tapped.
 */
public class StudyMaterialStudentActivity extends BaseActivity {

    /**
     * OPEN_CHAPTER is the request code for chapter screens; LOCKED is a result code they send
     * back, so it is compared against resultCode, not requestCode.
     */
    private static final int OPEN_CHAPTER = 107, LOCKED = 150;

    private CoordinatorLayout coordinatorLayout;
    private RecyclerView recyclerView;
    private TextView noDataText;
    private String batchId;
    /**
     * False unless the caller passed "downloaded" as true; it picks the title, the today button's
     * visibility and which screen a chapter opens.
     */
    private boolean downloaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_material_student);
        batchId = getIntent().getStringExtra("batchid_view");
        downloaded = getIntent().getBooleanExtra("downloaded", false);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("batch_name"));
        ((TextView) findViewById(R.id.titleText)).setText(downloaded ? "Downloaded" : getResources().getString(R.string.chapters));
        ImageButton backButton = findViewById(R.id.imbBack);
        backButton.setOnClickListener(this);
        MaterialButton todayButton = findViewById(R.id.mbTodayMaterial);
        todayButton.setOnClickListener(this);
        // The today button leads to today's online material, so it is hidden in downloaded mode.
        todayButton.setVisibility(downloaded ? View.GONE : View.VISIBLE);
        noDataText = findViewById(R.id.txtNoData);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadChapters();
    }

    private void loadChapters() {
        // Offline, only a toast is shown and no dialog is opened, so none is left to dismiss; the
        // list keeps what it showed before.
        if (!Util.hasInternet(Env.currentActivity)) {
            Util.showNoInternetToast();
            return;
        }
        Util.showProDialog(Env.currentActivity);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        apiInterface.getStudyMaterialStudent(Config.getJwtToken(), batchId).enqueue(new Callback<StudyMaterialStudentData>() {
            @Override
            public void onResponse(Call<StudyMaterialStudentData> call, Response<StudyMaterialStudentData> response) {
                Util.dismissProDialog();
                try {
                    // Success needs both a parsed body and code 200. A body with another code has
                    // no error body, so the generic message shows.
                    if (response.body() != null && response.body().getCode() == 200) {
                        showChapters(response.body().getCategories());
                    } else {
                        String message = getResources().getString(R.string.server_error);
                        if (response.errorBody() != null)
                            message = new JSONObject(response.errorBody().string()).optString("error", message);
                        Util.showErrorSnackBar(coordinatorLayout, message, Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<StudyMaterialStudentData> call, Throwable t) {
                Util.dismissProDialog();
                t.printStackTrace();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
            }
        });
    }

    private void showChapters(List<Category> chapters) {
        // A null list and an empty one both count as no data; the recycler is hidden so rows from
        // an earlier load do not stay on screen.
        boolean empty = chapters == null || chapters.isEmpty();
        noDataText.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        // The activity is passed as both the context and the third argument. Chapter taps reach
        // onClick as llMain views whose tag is cast to Category.
        if (!empty)
            recyclerView.setAdapter(new ChapterStudentAdapter(this, chapters, this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbBack:
                // finish closes the screen before endAct runs on the activity held in
                // Env.currentActivity.
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.mbTodayMaterial:
                startActivity(new Intent(Env.currentActivity, StudyMaterialBatchesStudentActivity.class));
                Util.startAct(Env.currentActivity);
                break;
            case R.id.llMain:
                Intent intent = new Intent(Env.currentActivity, downloaded
                        ? StudyMaterialDocumentsStudentDownloadActivity.class : StudyMaterialDocumentsStudentActivity.class);
                // Putting the Category as an extra requires it to be Serializable or Parcelable;
                // the cast fails on a row whose tag is anything else.
                intent.putExtra("chapter", (Category) v.getTag());
                intent.putExtra("batch_name", getIntent().getStringExtra("batch_name"));
                // Started for a result so the chapter screen can ask for a refetch or report a
                // locked card.
                startActivityForResult(intent, OPEN_CHAPTER);
                Util.startAct(Env.currentActivity);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != OPEN_CHAPTER)
            return;
        // Any other result, such as RESULT_CANCELED when the user just backs out, leaves the list
        // as it is.
        if (resultCode == RESULT_OK) {
            loadChapters();
        } else if (resultCode == LOCKED) {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.material_locked), Env.currentActivity);
        }
    }
}
