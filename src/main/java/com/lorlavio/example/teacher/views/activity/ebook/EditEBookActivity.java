/*
 * Creates and edits e-books for the selected batch with one subject and title form. onCreate
 * flattens the passed e-book tree into three index-aligned lists (books, their subject names and
 * the display rows), so a tapped list position finds its book and subject directly. Tapping a row
 * sets editing, and save picks the create or edit request by whether editing is set. On a 200
 * response the activity returns result code 105 and closes.
 */
package com.lorlavio.example.teacher.views.activity.ebook;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.batches.ResponceClass;
import com.lorlavio.example.teacher.dao.EbookListData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds an e-book to the selected batch, or edits one of those in extra "data" (the list's e-books
 * by subject; null when none were loaded) after a tap on it. A save returns 105, so the list reloads.
 */
public class EditEBookActivity extends BaseActivity {

    private CoordinatorLayout coordinatorLayout;
    private AutoCompleteTextView subjectInput;
    private EditText titleInput;
    /**
     * Index-aligned with bookSubjects and with the rows in the list view: position i in each
     * describes the same book.
     */
    private ArrayList<EbookListData.EbooksBean.SubjectsBean.BooksBean> books = new ArrayList<>();
    /**
     * Name of the subject that contained the book at the same index in books.
     */
    private ArrayList<String> bookSubjects = new ArrayList<>();
    // The e-book being edited; null while a new one is written.
    private EbookListData.EbooksBean.SubjectsBean.BooksBean editing = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_ebook);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle("E-Book");
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        subjectInput = findViewById(R.id.etSubject);
        titleInput = findViewById(R.id.etTitle);
        findViewById(R.id.imbBack).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);

        ArrayList<String> subjects = new ArrayList<>();
        ArrayList<String> rows = new ArrayList<>();
        // A missing extra or a missing subject list leaves every list empty, so only creation is
        // possible.
        EbookListData.EbooksBean ebooks = (EbookListData.EbooksBean) getIntent().getSerializableExtra("data");
        if (ebooks != null && ebooks.getSubjects() != null) {
            for (EbookListData.EbooksBean.SubjectsBean subject : ebooks.getSubjects()) {
                // Every subject name feeds the subject field's suggestions, even a subject with no
                // books.
                subjects.add(subject.getName());
                if (subject.getBooks() != null) {
                    for (EbookListData.EbooksBean.SubjectsBean.BooksBean book : subject.getBooks()) {
                        books.add(book);
                        bookSubjects.add(subject.getName());
                        // Row text is the title with the subject in brackets: a book "Algebra"
                        // under "Maths" shows as "Algebra (Maths)".
                        rows.add(book.getTitle() + " (" + subject.getName() + ")");
                    }
                }
            }
        }
        subjectInput.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, subjects));
        ListView listView = findViewById(R.id.lvEbooks);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Once set, editing stays set for the rest of this screen, so later saves update this
            // book even if the fields are changed.
            editing = books.get(position);
            subjectInput.setText(bookSubjects.get(position));
            titleInput.setText(editing.getTitle());
        });
    }

    private void save() {
        String subject = subjectInput.getText().toString().trim();
        String title = titleInput.getText().toString().trim();
        // Subject and then title are checked in that order, and the first empty one stops the save
        // with its own message.
        if (TextUtils.isEmpty(subject)) {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_subject), Env.currentActivity);
            return;
        }
        if (TextUtils.isEmpty(title)) {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_ebook_title), Env.currentActivity);
            return;
        }
        // No request starts while offline; the form keeps its values.
        if (!Util.hasInternet(Env.currentActivity)) {
            Util.showNoInternetToast();
            return;
        }
        Util.showProDialog(Env.currentActivity);
        APIInterface api = APIClient.getClient().create(APIInterface.class);
        // A new e-book is tied to the batch selected in Config; an edit addresses the book by its
        // own id and sends only subject and title.
        Call<ResponceClass> call = editing == null
                ? api.createEBook(Config.getJwtToken(), Config.getSelectedBatchId(), subject, title)
                : api.editEBook(Config.getJwtToken(), editing.get_id(), subject, title);
        call.enqueue(new Callback<ResponceClass>() {
            @Override
            public void onResponse(Call<ResponceClass> call, Response<ResponceClass> response) {
                Util.dismissProDialog();
                // Only a body with code 200 counts as success; other codes and an empty body show
                // the same error as a network failure.
                if (response.body() != null && response.body().getCode() == 200) {
                    // The list reloads on 105.
                    setResult(105);
                    finish();
                    Util.endAct(Env.currentActivity);
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<ResponceClass> call, Throwable t) {
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                save();
                break;
            case R.id.imbBack:
                // Back closes without setting a result, so the caller gets RESULT_CANCELED, not
                // 105.
                finish();
                Util.endAct(Env.currentActivity);
                break;
        }
    }
}
