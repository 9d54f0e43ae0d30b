/*
 * Shows the study materials of one batch to a student. When the view is created, setupViews builds
 * the image options and the API client, reads the batch id, teacher name and image path from the
 * fragment arguments, and then calls materialDetail if there is a batch id and a connection. It
 * shows a progress dialog before that call. materialDetail sends the token and batch id through
 * Retrofit's enqueue. Its callback closes the dialog and, on a success status, replaces the list
 * and binds a new adapter to the recycler view. Without a connection only a toast is shown and the
 * list stays empty.
 */
package com.lorlavio.example.student.view.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.MaterialResponseData;
import com.lorlavio.example.teacher.adapter.study_material.StudyMaterialDetailsAdapter;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentStudyMaterialDetail extends BaseFragment {

    private RecyclerView recyclerView;
    private ArrayList<MaterialResponseData.Material> materials = new ArrayList<>();
    private StudyMaterialDetailsAdapter adapter;
    private DisplayImageOptions displayOptions;
    private ImageView batchImage;
    /**
     * Set by loadBatchArguments; it is null without arguments and an empty string when the key is
     * missing, and either value skips the download.
     */
    private String batchId;
    private TextView uploadTime;
    private TextView teacherName;
    private APIInterface apiInterface;
    /**
     * Read once from Config in setupViews and sent with the materials request.
     */
    private String jwtToken;


    private void setupViews(View v) {

        // Any exception during setup, such as a missing view that leaves a field null, is caught
        // and only logged, so the screen stays up with whatever was set before the failing line.
        try {
            displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
            apiInterface = APIClient.getClient().create(APIInterface.class);
            jwtToken = Config.getJwtToken();

            recyclerView = v.findViewById(R.id.download_data_recycler_view);
            teacherName = v.findViewById(R.id.txt_teacher_name);
            uploadTime = v.findViewById(R.id.upload_time);
            batchImage = v.findViewById(R.id.image_batch);
            // Must run after the views are found, because it writes into teacherName and
            // batchImage, and before the batch id check below, because it sets batchId.
            loadBatchArguments();

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            // Both null and the empty default from getString stop the request, and the recycler
            // view then has no adapter.
            if (batchId != null && !batchId.equals("")) {

                if (Util.hasInternet(Env.currentActivity)) {
                    // The dialog opened here is closed by both callbacks in materialDetail, on
                    // success and on failure.
                    Util.showProDialog(Env.currentActivity);
                    materialDetail(jwtToken, batchId);
                } else {
                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
                Log.i("jkbjkvbjkd", "lkfnvjkndvbkl error : " + e.getMessage());
            } catch (Exception nu) {
                nu.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when the fragment has no arguments, which leaves batchId null. The image path
     * argument is appended to a fixed base address and loaded with displayOptions, so setupViews
     * has to build those options first.
     */
    private void loadBatchArguments() {
        if (getArguments() != null) {
            batchId = getArguments().getString("student_side_batch_id_view", "");
            teacherName.setText(getArguments().getString("student_side_batch_view_teacher_name", ""));
            ImageLoader.getInstance().displayImage("https://api2.classroom-service.example/" + getArguments().getString("student_side_batch_image_view", ""), batchImage, displayOptions);
        }
    }

    /**
     * The request runs off the main thread through enqueue, and on Android Retrofit delivers the
     * callback on the main thread, so the callback can touch views directly.
     */
    public void materialDetail(String token, String batchId) {

        apiInterface.studentMaterialResponse(token, batchId).enqueue(new Callback<MaterialResponseData>() {
            @Override
            public void onResponse(Call<MaterialResponseData> call, Response<MaterialResponseData> response) {
                Util.dismissProDialog();
                // body() is null for non-2xx responses, which leave the list as it is; only an
                // exact "success" fills the list.
                MaterialResponseData materialResponseData = response.body();
                if (materialResponseData != null && "success".equals(materialResponseData.getStatus())) {
                    // The response list replaces the field instead of being copied into it, and a
                    // fresh adapter is built on each success, so the recycler view always shows
                    // the latest list.
                    materials = materialResponseData.getMaterial();
                    adapter = new StudyMaterialDetailsAdapter(getActivity(), materials, null);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(Call<MaterialResponseData> call, Throwable t) {
                // On a network or parsing failure the dialog closes and nothing else changes; no
                // message is shown.
                Util.dismissProDialog();
            }
        });

    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is passed to setupViews through runOnUiThread. This method already runs on the
        // main thread, so Activity.runOnUiThread runs the Runnable at once and setup finishes
        // before the view is returned.
        View view = inflater.inflate(R.layout.fragment_student_study_material_detail, container, false);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                setupViews(view);
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {

    }
}
