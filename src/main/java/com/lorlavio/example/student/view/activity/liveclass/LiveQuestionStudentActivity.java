/*
 * Shows the question thread of one live class, named by the "liveClassId" extra, and posts new
 * questions to it. loadMessages fetches the whole thread, replaces the adapter and scrolls to the
 * last message. sendQuestion posts the trimmed text; on success it clears the box and calls
 * loadMessages again, so the new question appears from the server's copy. errorText pulls the
 * server's error message for both calls, and onDestroy releases the adapter's media player.
 */
package com.lorlavio.example.student.view.activity.liveclass;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.student.adapter.liveclass.QuestionMessageAdapter;
import com.lorlavio.example.teacher.dao.QuestionMessageData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A live class's question thread: the students' questions and the teacher's replies, and a box to
 * ask a new question.
 */
public class LiveQuestionStudentActivity extends BaseActivity {

    private APIInterface apiService;
    private CoordinatorLayout coordinatorLayout;
    private RecyclerView recyclerView;
    private EditText messageText;
    private QuestionMessageAdapter adapter;
    /**
     * Replaced in onCreate by the extra, which is null when the extra is absent.
     */
    private String liveClassId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_questions_student);
        liveClassId = getIntent().getStringExtra("liveClassId");
        // One service instance is kept and used for both loading and sending.
        apiService = APIClient.createService(APIInterface.class);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("name"));
        toolbar.setSubtitle(getResources().getString(R.string.questions_thread));
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        messageText = findViewById(R.id.etMessage);
        findViewById(R.id.mbSend).setOnClickListener(this);
        loadMessages();
    }

    private void loadMessages() {
        Util.showProDialog(Env.currentActivity);
        apiService.getQuestionMessages(Config.getJwtToken(), liveClassId).enqueue(new Callback<QuestionMessageData>() {
            @Override
            public void onResponse(Call<QuestionMessageData> call, Response<QuestionMessageData> response) {
                Util.dismissProDialog();
                // An HTTP error or an empty body shows the server's own message when one can be
                // read.
                if (!response.isSuccessful() || response.body() == null) {
                    Util.showErrorSnackBar(coordinatorLayout, errorText(response), Env.currentActivity);
                    return;
                }
                // Each load builds a new adapter, so the list always holds the server's whole
                // thread rather than appended rows.
                adapter = new QuestionMessageAdapter(Env.currentActivity, LiveQuestionStudentActivity.this, response.body().getMessages());
                recyclerView.setAdapter(adapter);
                // Jumps to the newest message, the last item; with 3 messages that is position 2.
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }

            @Override
            public void onFailure(Call<QuestionMessageData> call, Throwable t) {
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
            }
        });
    }

    /**
     * Reads the error body as JSON and returns its "error" field. A missing body, text that is not
     * JSON or an absent field all land in the catch and give the generic retry message.
     */
    private String errorText(Response<?> response) {
        try {
            return new JSONObject(response.errorBody().string()).getString("error");
        } catch (Exception e) {
            return getResources().getString(R.string.server_error_try);
        }
    }

    private void sendQuestion() {
        // Surrounding spaces are removed, so a message of only spaces counts as empty and is not
        // sent.
        String message = messageText.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.type_question), Env.currentActivity);
            return;
        }
        Util.showProDialog(Env.currentActivity);
        apiService.sendQuestionMessage(Config.getJwtToken(), liveClassId, message).enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                // Only the HTTP status is checked here; the reply body is not read.
                if (!response.isSuccessful()) {
                    Util.showErrorSnackBar(coordinatorLayout, errorText(response), Env.currentActivity);
                    return;
                }
                // The box is cleared only after the server accepts the question, so a failed send
                // keeps the typed text for another try.
                messageText.setText("");
                // The thread is fetched again instead of the message being added locally.
                loadMessages();
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mbSend) {
            sendQuestion();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the audio row's player keeps playing until released
        if (adapter != null && adapter.mediaPlayer != null) {
            adapter.mediaPlayer.release();
        }
    }
}
