/*
 * Lets a teacher add one study item to a chapter: either a photo, PDF or audio file picked on the
 * device and sent through FileUploader, or a YouTube or Vimeo link registered with the server
 * through a Retrofit call. The type dropdown decides how the input field behaves. File types make
 * it a tap target that starts a picker, whose result lands in onActivityResult and fills
 * selectedFiles and filePath. Link types let the user type a URL. Pressing done runs
 * uploadButtonClick, which maps the type to a numeric code, validates the inputs, and then either
 * checks the file size and uploads, or checks the link and sends it. A successful upload returns
 * RESULT_OK to the caller and closes the screen.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.adapters.CustomSpinnerAdapter;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.dao.ClassListData;
import com.lorlavio.example.utils.FileUploader;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Clicks on done, cross and the input field reach this activity's onClick, because init registers
 * the activity itself as their click listener.
 */
public class StudyMaterialUploadActivity extends BaseActivity {

    /**
     * Request code sent with the three-permission request and matched in
     * onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode = 1;
    /**
     * Request codes for the library photo and document pickers used below Android Q.
     * onActivityResult tells them apart from the system pickers, which answer under 2 and 0, and
     * from the audio chooser, which answers under 109.
     */
    public static final int RC_PHOTO_PICKER_PERM = 123;
    public static final int RC_FILE_PICKER_PERM = 321;

    private TextInputEditText fileUploadEditText, nameEditText;
    /**
     * filePath mirrors the first entry of selectedFiles once a pick returns, and is reset on each
     * type change. fileType holds the dropdown label as shown, such as "Vimeo video". attemptLimit
     * starts at "1" and later holds "1" to "20", or "0" for the Unlimited option.
     */
    private String filePath = "", fileType = "", fileName, attemptLimit = "1";
    /**
     * Horizontal progress dialog used only by file uploads. Link uploads show Util's dialog
     * instead.
     */
    private ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Absolute paths of picked files. The pickers append to it, and uploadFiles sends every entry.
     */
    private ArrayList<String> selectedFiles = new ArrayList<>();
    private TextInputLayout fileUploadLayout, batchMonthLayout;
    private List<String> fileTypes = new ArrayList<>(), attemptOptions = new ArrayList<>();
    private ArrayAdapter<String> fileTypeAdapter, attemptAdapter;
    private AutoCompleteTextView fileTypeView, attemptView;
    private int batchPosition = -1, subjectPosition = -1;
    /**
     * The three ids come from the launching intent in init. monthNumber and year stay empty until
     * the month spinner reports a selection. enteredUrl holds the trimmed field text from the last
     * done press, and isYouTubeId reads it again when its check completes.
     */
    private String batchId = "", subjectId = "", chapterId = "", enteredUrl = "", monthNumber = "", year = "", uploadTargetId;
    private TextView fileTitleText, batchMonthText;
    private Spinner batchMonthSpinner;
    private RelativeLayout freeBatchLayout;
    private SwitchMaterial freeSwitch;
    /**
     * Follows the downloadable check box and is sent with both file uploads and link uploads.
     */
    private Boolean downloadable = false;
    private AppCompatCheckBox downloadableCheckBox;




    /**
     * Fills the month spinner with one label per monthly payment entry, then parses the chosen
     * label back into monthNumber and year for uploadFiles. Each label is the month text from
     * Util.getMonthYear, a space, and the year. The parse splits on spaces and takes parts 0 and
     * 1, so it relies on the month text containing no space.
     */
    private void setupMonthSpinner(List<ClassListData.BatchesBean.PaymentsBean.MonthlyBean> monthlyList) {
        try {
            List<String> stringList = new ArrayList<>();
            for (ClassListData.BatchesBean.PaymentsBean.MonthlyBean monthly : monthlyList) {
                stringList.add(Util.getMonthYear(monthly.getMonth()) + " " + monthly.getYear());
            }
            CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(Env.currentActivity, stringList);
            batchMonthSpinner.setAdapter(adapter);
            batchMonthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // The spinner's first child is the view that shows the current selection. It
                    // is recoloured black on each selection and can be null before layout.
                    TextView tv = (TextView) adapterView.getChildAt(0);
                    if (tv != null) tv.setTextColor(Color.BLACK);
                    String[] data = stringList.get(position).split(" ");
                    monthNumber = String.valueOf(Util.getMonthNumber(data[0]));
                    year = data[1];
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception e) {
            // A failure here leaves the spinner without an adapter and leaves the month fields
            // empty.
            e.printStackTrace();
        }
    }

    /**
     * Builds the thumbnail address for the given id and starts isYouTubeId on it. The upload
     * itself happens only in that task's onPostExecute, which sends the full entered text rather
     * than the id. youtubeId is passed as the task's second argument, which doInBackground does
     * not read.
     */
    private void validateYouTubeId(String id, String youtubeId) {

        // The thumbnail is asked of the backend (base-URL setting), which answers for the videos it knows.
        String imageUrl = APIClient.getClient().baseUrl() + "vi/" + id + "/mqdefault.jpg";
        new isYouTubeId().execute(imageUrl, youtubeId);
    }

    /**
     * Refuses files above 50 MB and shows a snackbar. Whole megabytes come from integer division,
     * so the size is rounded down: 52,428,800 bytes gives 50 and passes, while 53,477,376 bytes
     * gives 51 and is refused. File.length() reports 0 for a path that does not exist, so such a
     * path also passes. Any exception returns false.
     */
    private boolean checkFileSize(String filePath) {
        try {
            File file = new File(filePath);
            long fileSizeInBytes = file.length();
            long fileSizeInKB = fileSizeInBytes / 1024;
            long fileSizeInMB = fileSizeInKB / 1024;
            if (fileSizeInMB > 50) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.file_size_50mb_greater), Env.currentActivity);
                return false;
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Opens a chooser for any audio type. The result comes back to onActivityResult under request
     * code 109.
     */
    private void pickAudio() {
        try {
            // setType below clears the data URI given here, as Intent.setType does, so the chooser
            // is driven by the audio MIME type alone.
            Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.setType("audio/*");
            startActivityForResult(Intent.createChooser(galleryIntent, "Pick Audio"), 109);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On Android Q and above, the system document picker offers PDFs only and answers under
     * request code 0. Below Q, the library picker allows one document and answers under
     * RC_FILE_PICKER_PERM with a path list in SELECTED_DOCS.
     */
    private void pickDocument() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/pdf");
                startActivityForResult(Intent.createChooser(intent, "Pick PDF"), 0);
            } else {
                // setSelectedFiles hands the current list to the library as preselected entries.
                // onClick clears the list only after this launch call returns.
                FilePickerBuilder.getInstance().setMaxCount(1)
                        .setSelectedFiles(selectedFiles)
                        .setActivityTheme(R.style.LibAppTheme)
                        .setActivityTitle(getResources().getString(R.string.Please_select_doc))
                        .enableDocSupport(true)
                        .enableSelectAll(false)
                        .sortDocumentsBy(SortingTypes.name)
                        .withOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .pickFile(this, RC_FILE_PICKER_PERM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On Q and above, the gallery answers under request code 2 with a content URI, which
     * onActivityResult turns into a path. Below Q, the library picker, with camera and GIF
     * support, answers under RC_PHOTO_PICKER_PERM with paths in SELECTED_PHOTOS.
     */
    private void pickPhoto() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(galleryIntent, 2);
            } else {
                FilePickerBuilder.getInstance().setMaxCount(1)
                        .setSelectedFiles(selectedFiles)
                        .setActivityTheme(R.style.LibAppTheme)
                        .setActivityTitle(getResources().getString(R.string.Please_select_media))
                        .enableVideoPicker(false)
                        .enableCameraSupport(true)
                        .showGifs(true)
                        .showFolderView(true)
                        .enableSelectAll(false)
                        .enableImagePicker(true)
                        .setCameraPlaceholder(R.drawable.ic_camera)
                        .withOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .pickPhoto(this, RC_PHOTO_PICKER_PERM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Asks for camera, write storage and read storage together. onRequestPermissionsResult reads
     * the grants by position in this order, so the two must stay in step.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                RequestPermissionCode);
    }

    /**
     * Registers a link-based video (YouTube or Vimeo) with the server instead of uploading a file.
     * fileType is sent as text: "2" for YouTube, "5" for Vimeo. uploadTargetId is the uploading
     * teacher's id, set in init().
     */
    private void uploadVideoUrl(String subjectId, String chapterID, String fileName, String youtubeUrl, String batchId, String fileType) {
        try {

            // The dialog is shown here even when the caller already showed one. Every path out of
            // the call closes it through Util.dismissProDialog.
            Util.showProDialog(Env.currentActivity);
            Call<GenericData> genericDataCall = APIClient.getClient().create(APIInterface.class)
                    .studymaterialuploadForVideo(Config.getJwtToken(), uploadTargetId, youtubeUrl, subjectId, chapterID,
                            fileName, fileType, batchId, freeSwitch.isChecked(), attemptLimit, downloadable);
            // The call runs asynchronously. Retrofit on Android delivers these callbacks on the
            // main thread, so they update the UI directly.
            genericDataCall.enqueue(new Callback<GenericData>() {
                @Override
                public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                    Util.dismissProDialog();
                    // Only a non-null body with status 200 reports success, using the server's
                    // status string, then sets RESULT_OK and closes the screen. Any other response
                    // only closes the dialog and leaves the form as it is.
                    if (response.body() != null) {
                        GenericData uploadResponse = response.body();
                        if (response.code() == 200) {
                            Util.showSuccessSnackBar(coordinatorLayout, uploadResponse.getStatus(), Env.currentActivity);
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                            Util.endAct(Env.currentActivity);
                        }
                    }
                }

                @Override
                public void onFailure(Call<GenericData> call, Throwable t) {
                    Log.e("fail", t.toString());
                    Util.dismissProDialog();
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                }
            });


        } catch (Exception ex) {
            // Covers exceptions thrown before the call is enqueued. The dialog is closed, the same
            // as on failure.
            Util.dismissProDialog();
            ex.printStackTrace();
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
        }
    }

    /**
     * Binds the views, fills both dropdowns, reads the ids and wires the listeners. It must run
     * after setContentView, or every findViewById here returns null. The input field starts
     * disabled and is enabled only once all three permissions are held, or at once below Android
     * M.
     */
    private void init() {
        try {
            progressDialog = new ProgressDialog(Env.currentActivity);
            downloadableCheckBox = findViewById(R.id.downloadable);
            fileUploadEditText = findViewById(R.id.file_upload_edittxt);
            freeBatchLayout = findViewById(R.id.rlFreeBatch);
            batchMonthSpinner = findViewById(R.id.spnBatchMonth);
            batchMonthText = findViewById(R.id.txtBatchMonth);
            batchMonthLayout = findViewById(R.id.txtInput);
            fileTypeView = findViewById(R.id.autoCompleteFile);
            attemptView = findViewById(R.id.autoCompleteAttempt);
            fileTitleText = findViewById(R.id.txtFileTitle);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            ImageView doneImageView = findViewById(R.id.imvDone);
            ImageView crossImageView = findViewById(R.id.imvCross);
            fileUploadLayout = findViewById(R.id.fileUploadTIL);
            nameEditText = findViewById(R.id.name_edittext);
            freeSwitch = findViewById(R.id.swtFree);
            doneImageView.setOnClickListener(this);
            crossImageView.setOnClickListener(this);
            fileUploadEditText.setOnClickListener(this);
            // The label order here is not tied to the numeric type codes. uploadButtonClick maps
            // each label to its code by name.
            fileTypes.add("Photo");
            fileTypes.add("Video");
            fileTypes.add("File");
            fileTypes.add("Audio");
            fileTypes.add("Vimeo video");
            // onClick later finds the chosen label again through fileTypeAdapter.getPosition.
            fileTypeAdapter = new ArrayAdapter<>(Env.currentActivity, R.layout.dropdown_menu_popup_item, fileTypes);
            fileTypeView.setAdapter(fileTypeAdapter);
            // Builds "1" to "20", then "Unlimited", for 21 options in all.
            for (int i = 1; i <= 20; i++){
                attemptOptions.add(String.valueOf(i));
            }
            attemptOptions.add("Unlimited");
            attemptAdapter = new ArrayAdapter<>(Env.currentActivity, R.layout.dropdown_menu_popup_item, attemptOptions);
            attemptView.setAdapter(attemptAdapter);


            try {
                // A missing extra yields null. validateInputs then rejects an empty batchId, while
                // null subject and chapter ids are passed on unchanged.
                batchId = getIntent().getStringExtra("batchId");
                chapterId = getIntent().getStringExtra("chapter_id");
                subjectId = getIntent().getStringExtra("subject_id");
                // The uploader id is taken from the logged-in user, not from the intent.
                uploadTargetId = Config.getUserId();
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Keeps the downloadable field in step with the box. If the box is never touched, the
            // default false is sent.
            downloadableCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    downloadable = isChecked;
                }
            });

            // Hides the keyboard whenever the name field loses focus. The input field below does
            // the same.
            nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus)
                        Util.hideKeyboard(StudyMaterialUploadActivity.this, coordinatorLayout);
                }
            });

            fileUploadEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus)
                        Util.hideKeyboard(StudyMaterialUploadActivity.this, coordinatorLayout);
                }
            });

            attemptView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The position indexes attemptOptions directly: position 4 gives "5", and
                    // position 20, "Unlimited", becomes "0".
                    attemptLimit = attemptOptions.get(position);
                    if(attemptLimit.equalsIgnoreCase("Unlimited"))
                        attemptLimit="0";
                }
            });
            fileTypeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The field's text, the path and the picked files are cleared on every type
                    // change so a path or URL kept from the previous type is not submitted under
                    // the new one.
                    fileType = fileTypes.get(position);
                    filePath = "";
                    selectedFiles.clear();
                    if (fileType.equalsIgnoreCase("Photo")) {
                        fileTitleText.setText(R.string.Click_here_to_add_a_file);
                        fileUploadEditText.setFocusable(false);
                        fileUploadEditText.setClickable(true);
                        fileUploadLayout.setHint(getResources().getString(R.string.click_here_to_selected_file));
                        fileUploadEditText.setText("");
                    } else if (fileType.equalsIgnoreCase("Video")) {
                        fileUploadLayout.setHint(getResources().getString(R.string.enter_YouTube_URL_of_video));
                        fileTitleText.setText(R.string.Click_here_to_add_video);
                        fileUploadEditText.setText("");
                        // The link types (YouTube, and Vimeo below) make the field focusable and
                        // typeable. The other types turn it into a tap target that opens a picker.
                        fileUploadEditText.setFocusable(true);
                        fileUploadEditText.setClickable(false);
                        fileUploadEditText.setEnabled(true);
                    } else if (fileType.equalsIgnoreCase("File")) {
                        fileUploadLayout.setHint(getResources().getString(R.string.click_here_to_selected_file));
                        fileTitleText.setText(R.string.Click_here_to_add_a_file);
                        fileUploadEditText.setText("");
                        fileUploadEditText.setFocusable(false);
                        fileUploadEditText.setClickable(true);
                    } else if (fileType.equalsIgnoreCase("Vimeo video")) {
                        fileUploadLayout.setHint(getResources().getString(R.string.enter_Vimeo_URL_of_video));
                        fileTitleText.setText(R.string.Click_here_to_add_a_file);
                        fileUploadEditText.setText("");
                        fileUploadEditText.setFocusable(true);
                        fileUploadEditText.setClickable(false);
                        fileUploadEditText.setEnabled(true);
                    } else if (fileType.equalsIgnoreCase("Audio")) {
                        fileTitleText.setText(R.string.Click_here_to_add_a_audio);
                        fileUploadEditText.setFocusable(false);
                        fileUploadEditText.setClickable(true);
                        fileUploadLayout.setHint(getResources().getString(R.string.click_here_to_selected_audio));
                        fileUploadEditText.setText("");
                    }
                }
            });
            // Disabled until the permission check below succeeds. onRequestPermissionsResult and
            // onActivityResult enable it again later.
            fileUploadEditText.setEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasPermissions()) {
                    fileUploadEditText.setEnabled(true);
                } else {
                    requestPermissions();
                }
            } else {
                fileUploadEditText.setEnabled(true);
            }
            // The month row is shown and loaded only for batches of type "sub" while online.
            // Offline, a sub batch gets no month row, and monthNumber and year stay empty.
            if(Util.hasInternet(Env.currentActivity) && Config.getSelectedBatchType().equalsIgnoreCase("sub")){
                batchMonthText.setVisibility(View.VISIBLE);
                batchMonthLayout.setVisibility(View.VISIBLE);
                fetchClassList();
            }
            else{
                batchMonthText.setVisibility(View.GONE);
                batchMonthLayout.setVisibility(View.GONE);
            }
            // The free-access switch is hidden for batches of type "free". Its checked state is
            // still read and sent with every upload.
            if(Config.getSelectedBatchType().equalsIgnoreCase("free")){
               freeBatchLayout.setVisibility(View.GONE);
            }
            else{
                freeBatchLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads all classes and feeds the monthly payment list of the batch that matches
     * Config.getSelectedBatchId into the month spinner. A missing or empty list shows an error. A
     * list with no matching batch leaves the spinner empty without a message. If several batches
     * match, the last one processed sets the spinner.
     */
    private void fetchClassList() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<ClassListData> classListCall = apiInterface.getClassList(Config.getJwtToken());
        classListCall.enqueue(new Callback<ClassListData>() {
            @Override
            public void onResponse(Call<ClassListData> call, Response<ClassListData> response) {
                Util.dismissProDialog();
                ClassListData data = response.body();
                if (data == null || data.getBatches() == null || data.getBatches().size() == 0) {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_add_a_batch_first), Env.currentActivity);
                } else {
                    for (ClassListData.BatchesBean batch : data.getBatches()) {
                        if (batch.get_id().equalsIgnoreCase(Config.getSelectedBatchId())) {
                            setupMonthSpinner(batch.getPayments().getMonthly());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ClassListData> call, Throwable t) {
                // A failed load leaves the month row visible but empty.
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                Util.dismissProDialog();
            }
        });

    }

    /**
     * Checks in a fixed order and reports only the first problem: type chosen, then name, then
     * batch id, then the input for the type. Link codes 2 and 5 need the entered URL. File codes
     * 1, 0 and 4 need filePath, which a finished pick sets. Any other code passes. The file checks
     * look at filePath and not at selectedFiles; uploadButtonClick checks the list separately. An
     * exception shows a generic error and returns false.
     */
    private boolean validateInputs(String enteredUrl, int uriType) {
        try {
            boolean result = true;
            if (TextUtils.isEmpty(fileType.trim())) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_select_a_file_type), Env.currentActivity);
                result = false;
            } else if (TextUtils.isEmpty(fileName.trim())) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_select_a_file_name), Env.currentActivity);
                result = false;
            } else if (TextUtils.isEmpty(batchId)) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.batchID_missing_try_again), Env.currentActivity);
                result = false;
            }else if (uriType == 2) {
                if (TextUtils.isEmpty(enteredUrl.trim())) {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.video_url_is_missing), Env.currentActivity);
                    return false;
                }
            } else if (uriType == 5) {
                if (TextUtils.isEmpty(enteredUrl.trim())) {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.video_url_is_missing), Env.currentActivity);
                    return false;
                }
            } else if (uriType == 1) {
                if (TextUtils.isEmpty(filePath.trim())) {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.photo_path_is_missing), Env.currentActivity);
                    result = false;
                } else result = true;
            } else if (uriType == 0) {
                if (TextUtils.isEmpty(filePath.trim())) {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.file_path_is_missing), Env.currentActivity);
                    result = false;
                } else {
                    result = true;
                }
            } else if (uriType == 4) {
                if (TextUtils.isEmpty(filePath.trim())) {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.audio_path_is_missing), Env.currentActivity);
                    result = false;
                } else {
                    result = true;
                }
            } else {
                result = true;

            }
            return result;
        } catch (
                Exception e) {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.error_while_checking_data), Env.currentActivity);
            return false;
        }
    }

    /**
     * True only when all three permissions from requestPermissions are granted. The field and the
     * photo, document and audio pickers all rely on this one combined check.
     */
    private boolean hasPermissions() {

        int cameraResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int writeResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);


        return cameraResult == PackageManager.PERMISSION_GRANTED &&
                writeResult == PackageManager.PERMISSION_GRANTED &&
                readResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Closes the upload progress dialog if it is showing. showProgress opens it.
     */
    public void hideProgress() {
        try {
            if (progressDialog.isShowing()) progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects picked file paths from whichever picker returned. Document and audio results (codes
     * 0 and 109) are first copied into internal storage. The gallery photo (code 2) is resolved to
     * a real path. The library pickers (123 and 321) already return path lists. A cancel on 0, 2
     * or 109 re-enables the field and returns early, while the library codes fall through to the
     * shared tail.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode != RESULT_OK) {
                    fileUploadEditText.setEnabled(true);
                    return;
                } else {
                    // The copy's path is what goes into the list, so FileUploader later reads it
                    // as a plain File.
                    String path = Util.copyFileToInternalStorage(data.getData(), this, "fel");
                    selectedFiles.add(path);

                }
                break;
            case 2:
                if (resultCode != RESULT_OK) {
                    fileUploadEditText.setEnabled(true);
                    return;
                } else {
                    Uri selectedImageUri = data.getData();
                    String imagePath = null;
                    try {
                        // If resolving the URI throws, nothing is added, and the tail below leaves
                        // filePath unchanged.
                        imagePath = Util.getRealPathFromURI(Env.currentActivity, selectedImageUri);
                        selectedFiles.add(imagePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case RC_PHOTO_PICKER_PERM:
                if (resultCode == RESULT_OK && data != null) {
                    // The library returns its picks as a string list extra, which is appended to
                    // the list as it is.
                    selectedFiles.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                } else {
                    fileUploadEditText.setEnabled(true);
                }
                break;
            case RC_FILE_PICKER_PERM:
                if (resultCode == RESULT_OK && data != null) {
                    selectedFiles.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                } else {
                    fileUploadEditText.setEnabled(true);
                }
                break;
            case 109:
                if (resultCode != RESULT_OK) {
                    fileUploadEditText.setEnabled(true);
                    return;
                } else {
                    // The picked audio is copied into internal storage, like a picked document.
                    String audioPath = Util.copyFileToInternalStorage(data.getData(), this, "fel");
                    selectedFiles.add(audioPath);
                }
                break;
        }

        // Only the first entry is shown and used as filePath. onClick clears the list before each
        // pick, so a pick normally leaves one entry. The field, disabled while picking, is enabled
        // again so that another file can be picked.
        fileUploadEditText.setEnabled(true);
        if (selectedFiles != null && selectedFiles.size() > 0) {
            filePath = selectedFiles.get(0);
            fileUploadEditText.setText(selectedFiles.get(0));
        }
    }

    /**
     * Done runs the upload, cross closes without a result, and a tap on the input field starts the
     * picker for the current type. The type is read again from the dropdown text, not from the
     * fileType field. An empty or unknown text gives position -1, so fileTypes.get throws and the
     * catch asks the user to select a file type first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imvDone:
                uploadButtonClick();
                break;
            case R.id.imvCross:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.file_upload_edittxt:
                try {
                    String text = fileTypeView.getText().toString().trim();
                    int fileTypePos = fileTypeAdapter.getPosition(text);
                    String fileType = fileTypes.get(fileTypePos);
                    if (fileType.equalsIgnoreCase("Photo")) {
                        fileTitleText.setText(getResources().getString(R.string.click_to_add_a_file));
                        // The field is disabled while the picker is open. onActivityResult enables
                        // it again on any outcome.
                        fileUploadEditText.setEnabled(false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (hasPermissions()) {
                                pickPhoto();
                            } else {
                                requestPermissions();
                            }
                        } else {
                            pickPhoto();
                        }
                        // This clear runs after the picker is launched but before its result
                        // arrives, so the list is empty when onActivityResult appends to it.
                        selectedFiles.clear();
                    } else if (fileType.equalsIgnoreCase("Video")) {
                        fileTitleText.setText(getResources().getString(R.string.click_to_add_a_video));
                        selectedFiles.clear();
                    } else if (fileType.equalsIgnoreCase("File")) {
                        fileTitleText.setText(getResources().getString(R.string.click_to_add_a_file));
                        // Unlike photo and audio, this branch leaves the field enabled while the
                        // document picker is open.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (hasPermissions()) {
                                pickDocument();
                            } else {
                                requestPermissions();
                            }
                        } else {
                            pickDocument();
                        }
                        selectedFiles.clear();
                    }
                    // This is a separate if rather than an else-if. One label matches only one
                    // branch, so the outcome is the same.
                    if (fileType.equalsIgnoreCase("Audio")) {
                        fileTitleText.setText(getResources().getString(R.string.click_to_add_a_audio));
                        fileUploadEditText.setEnabled(false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (hasPermissions()) {
                                pickAudio();
                            } else {
                                requestPermissions();
                            }
                        } else {
                            pickAudio();
                        }
                        selectedFiles.clear();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_Select_a_file_type_first), Env.currentActivity);
                }
                break;
        }


    }

    /**
     * The layout is set before init binds views. runOnUiThread, called here on the main thread,
     * runs init at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_studymaterial_uploadfles);
        this.runOnUiThread(new Runnable() {
            public void run() {
                init();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                // The platform delivers empty arrays when the request is interrupted, and in that
                // case nothing changes.
                if (grantResults.length > 0) {
                    // Indexes 0, 1 and 2 follow the permission order in requestPermissions(). A
                    // denial asks again at once, but only while the system would still ask the
                    // user. If the user has chosen not to be asked again, or the system refuses a
                    // permission by itself, the field simply stays disabled.
                    boolean cameraGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writeGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean readGranted = grantResults[2] == PackageManager.PERMISSION_GRANTED;


                    if (!(cameraGranted && writeGranted && readGranted)) {
                        for (int i = 0; i < permissions.length; i++)
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                                requestPermissions();
                                break;
                            }
                    } else {
                        // With all three granted, the field becomes usable.
                        fileUploadEditText.setEnabled(true);
                    }
                }
                break;
        }
    }

    /**
     * Sets up a non-cancellable horizontal dialog on a 0 to 100 scale. It then dismisses and shows
     * the dialog, so a call while it is already up restarts it with the new message. Failures are
     * ignored.
     */
    public void showProgress(String message) {
        try {
            progressDialog.setCancelable(false);
            progressDialog.setTitle(getResources().getString(R.string.Please_wait));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setMessage(message);
            if (progressDialog.isShowing()) progressDialog.dismiss();
            progressDialog.show();
        } catch (Exception ignore) {
        }
    }

    /**
     * Called from FileUploader's progress callback. progress should lie between 0 and 100 to match
     * setMax.
     */
    public void updateProgress(int progress, String title, String message) {
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setProgress(progress);

    }

    /**
     * Maps the chosen label to a type code: Photo 1, File 0, Video 2, Audio 4, Vimeo video 5. An
     * empty or unknown label keeps 0, but validateInputs rejects an empty type first. Then it
     * reads the name and field text, validates, checks connectivity, and takes either the file
     * route or the link route.
     */
    public void uploadButtonClick() {
        try {

            int uriType = 0;
            if (fileType.equalsIgnoreCase("Photo")) {
                uriType = 1;
            } else if (fileType.equalsIgnoreCase("File")) {
                uriType = 0;

            } else if (fileType.equalsIgnoreCase("Video")) {
                uriType = 2;
            } else if (fileType.equalsIgnoreCase("Audio")) {
                uriType = 4;
            } else if (fileType.equalsIgnoreCase("Vimeo video")) {
                uriType = 5;
            }

            fileName = nameEditText.getText().toString().trim();
            enteredUrl = fileUploadEditText.getText().toString().trim();

            if (validateInputs(enteredUrl, uriType)) {
                if (Util.hasInternet(Env.currentActivity)) {
                    // For file types, only the first selected file's size is checked. An empty
                    // list closes the dialog without a message.
                    if (uriType != 2 && uriType != 5) {
                        Util.showProMessageDialog(Env.currentActivity, getResources().getString(R.string.uploading_files));
                        if (selectedFiles.size() > 0) {
                            if (checkFileSize(selectedFiles.get(0))) {
                                uploadFiles(subjectId, chapterId, uriType, batchId, fileName, attemptLimit);
                            } else {
                                Util.dismissProDialog();
                            }
                        } else {
                            Util.dismissProDialog();
                        }

                    } else {
                        if (!TextUtils.isEmpty(enteredUrl)) {
                            if (fileType.equalsIgnoreCase("Video") && !TextUtils.isEmpty(enteredUrl)) {
                                // For YouTube entries, fewer than 11 characters is refused,
                                // exactly 11 is taken as a bare video id, and a longer entry must
                                // yield an id from Util.getYouTubeId. A 10-character entry fails
                                // at once, and a 40-character link passes only if an id comes
                                // back.
                                if (enteredUrl.length() < 11) {
                                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_correct_yutube_url), Env.currentActivity);
                                } else if (enteredUrl.length() > 11 && TextUtils.isEmpty(Util.getYouTubeId(enteredUrl))) {
                                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_correct_yutube_url), Env.currentActivity);
                                } else {
                                    if (Util.hasInternet(Env.currentActivity)) {
                                        Util.showProDialog(Env.currentActivity);
                                        // The id decides which thumbnail is checked, but the
                                        // upload still sends the full entered text.
                                        final String id = enteredUrl.length() == 11 ? enteredUrl : Util.getYouTubeId(enteredUrl);
                                        Util.hideKeyboard(StudyMaterialUploadActivity.this, fileUploadEditText);
                                        validateYouTubeId(id, enteredUrl);
                                    } else {
                                        Util.showToast(getResources().getString(R.string.no_internet));
                                    }


                                }
                            }
                            // Vimeo entries only need 11 or more characters. No id check is made
                            // before sending with type code "5".
                            if (fileType.equalsIgnoreCase("Vimeo video") && !TextUtils.isEmpty(enteredUrl)) {
                                if (enteredUrl.length() < 11) {
                                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_correct_vimeo_url), Env.currentActivity);
                                } else {
                                    if (Util.hasInternet(Env.currentActivity)) {
                                        Util.hideKeyboard(StudyMaterialUploadActivity.this, fileUploadEditText);
                                        Util.showProDialog(Env.currentActivity);
                                        uploadVideoUrl(subjectId, chapterId, fileName, enteredUrl, batchId, String.valueOf(5));
                                    } else {
                                        Util.showToast(getResources().getString(R.string.no_internet));
                                    }
                                }
                            }
                        } else {
                            Util.dismissProDialog();
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_correct_yutube_url), Env.currentActivity);
                        }
                    }
                } else {
                    // Offline, nothing is sent and the form stays as it is.
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads all of selectedFiles in one request through FileUploader. It also sends the free
     * flag, the ids, the type code, the month and year, the attempt limit and the download flag.
     * typeCode is the numeric type code.
     */
    public void uploadFiles(String subjectId, String chapterId, int typeCode, String batchId, final String fileName, String limit) {
        // One File per stored path, in list order. The paths are not checked to exist here.
        File[] files = new File[selectedFiles.size()];
        for (int i = 0; i < selectedFiles.size(); i++)
            files[i] = new File(selectedFiles.get(i));
        // The progress dialog opens before the upload starts, so onProgressUpdate has a dialog to
        // update.
        showProgress(getResources().getString(R.string.uploading));
        // monthNumber and year are sent even when empty, which happens for batches not of type
        // "sub" or when no month was picked.
        new FileUploader().uploadFiles(freeSwitch.isChecked(), "https://api2.edu-backend.example/", subjectId, chapterId, typeCode, batchId, fileName, "file", monthNumber, year, limit, downloadable, files, new FileUploader.FileUploaderCallback() {
            @Override
            public void onError() {
                // Both dialogs are closed and the form stays filled, so the upload can be retried.
                hideProgress();
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Uploading_Failed), Env.currentActivity);
            }

            @Override
            public void onFinish(String[] responses) {
                hideProgress();
                Util.dismissProDialog();
                Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Uploading_successful), Env.currentActivity);
                // Each server response is logged under its index.
                for (int count = 0; count < responses.length; count++) {
                    Log.e("RESPONSE " + count, responses[count]);
                }
                // RESULT_OK with an empty intent tells the caller an item was added. finish then
                // closes this screen.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                Util.endAct(Env.currentActivity);
            }

            @Override
            public void onProgressUpdate(int currentpercent, int totalpercent, int filenumber) {
                // The bar shows the overall percentage, and the title names the number of the file
                // being sent.
                updateProgress(totalpercent, getResources().getString(R.string.uploading) + " " + filenumber, "");
                Log.e("Progress Status", currentpercent + " " + totalpercent + " " + filenumber);
            }


        });
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Checks a YouTube id off the main thread by requesting its thumbnail. Any exception,
     * including an error status that makes getInputStream throw, yields null. It continues on the
     * main thread in onPostExecute, which reads subjectId, chapterId, fileName, enteredUrl and
     * batchId from the activity fields as they are at that moment.
     */
    protected class isYouTubeId extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... strings) {
            try {
                URL url = new URL(strings[0]);
                final InputStream in = url.openConnection().getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                // Only the first line is read. Any non-empty content counts as a known video.
                return reader.readLine();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String firstLine) {
            super.onPostExecute(firstLine);
            Util.dismissProDialog();
            // A non-empty first line sends the link with type code "2". An empty or null one
            // reports the id as invalid.
            if (!TextUtils.isEmpty(firstLine)) {
                Util.showProDialog(Env.currentActivity);
                uploadVideoUrl(subjectId, chapterId, fileName, enteredUrl, batchId, String.valueOf(2));
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Youtube_video_url_or_video_id_is_Invalid), Env.currentActivity);
            }

        }
    }
}
