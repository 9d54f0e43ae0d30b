/*
 * Shows the signed-in student's purchased courses in a vertical list fetched from the server, and
 * opens a course's content screen when a row is tapped. onCreateViewPost inflates the layout and
 * then starts an asynchronous request with the stored JWT token. The callback either fills the
 * list with an adapter or shows the empty-state text. The adapter gets this fragment as its
 * listener, and onClick reads the course back from the tapped view's tag, so rows must carry a
 * CoursesBean tag.
 */
package com.lorlavio.example.student.view.fragment.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.store.StorePurchasesStudentAdapter;
import com.lorlavio.example.student.dao.StudentMyPurchaseData;
import com.lorlavio.example.student.view.activity.store.ContentDetailsStudentActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/* The courses the student bought; a tap opens the course's contents. */
public class PurchaseStudentFragment extends BaseFragment {

    private RecyclerView purchasesRecyclerView;
    private View noPurchaseText;

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase_student, container, false);
        purchasesRecyclerView = view.findViewById(R.id.rvPurchases);
        noPurchaseText = view.findViewById(R.id.txtNoPurchase);
        purchasesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        APIInterface api = APIClient.getClient().create(APIInterface.class);
        // The request is enqueued, so the view is returned before any data arrives; the callback
        // later writes into the two fields set just above.
        api.getMyPurchasesStudent(Config.getJwtToken()).enqueue(new Callback<StudentMyPurchaseData>() {
            @Override
            public void onResponse(Call<StudentMyPurchaseData> call, Response<StudentMyPurchaseData> response) {
                StudentMyPurchaseData data = response.body();
                // A missing body, a code other than 200 or an empty course list each count as no
                // purchases; the short-circuit order keeps getCourses from being called on a null
                // body.
                boolean none = data == null || data.getCode() != 200 || data.getCourses().isEmpty();
                noPurchaseText.setVisibility(none ? View.VISIBLE : View.GONE);
                if (!none) {
                    // No adapter is set on the empty path, so the list stays blank behind the
                    // message.
                    purchasesRecyclerView.setAdapter(new StorePurchasesStudentAdapter(Env.currentActivity, PurchaseStudentFragment.this, data.getCourses()));
                }
            }

            @Override
            public void onFailure(Call<StudentMyPurchaseData> call, Throwable t) {
                // A network or parsing failure is shown the same way as an empty purchase list.
                noPurchaseText.setVisibility(View.VISIBLE);
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Env.currentActivity, ContentDetailsStudentActivity.class);
        // The tag is cast to CoursesBean, so a row whose tag is anything else would fail here; the
        // course goes to the details screen under the key "dataMy".
        intent.putExtra("dataMy", (StudentMyPurchaseData.CoursesBean) v.getTag());
        startActivity(intent);
        Util.startAct(Env.currentActivity);
    }
}
