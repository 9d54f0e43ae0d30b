/*
 * Stand-in for the FilePicker library (droidninja.filepicker), which no registry serves: a plain
 * picker screen that lists the device's documents or pictures and returns the paths of the picked
 * files under "SELECTED_DOCS" / "SELECTED_PHOTOS", as the library does.
 */
package droidninja.filepicker;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilePickerActivity extends AppCompatActivity {

    /**
     * The paths passed under EXTRA_SELECTED are never read in this stub, so files picked earlier
     * start out unselected, unlike the library, which shows them as already selected.
     */
    static final String EXTRA_MAX_COUNT = "max_count", EXTRA_SELECTED = "selected", EXTRA_THEME = "theme",
            EXTRA_TITLE = "title", EXTRA_ORIENTATION = "orientation", EXTRA_KIND = "kind";
    static final String DOCS = "SELECTED_DOCS", PHOTOS = "SELECTED_PHOTOS";

    private final ArrayList<String> picked = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent options = getIntent();
        setTheme(options.getIntExtra(EXTRA_THEME, androidx.appcompat.R.style.Theme_AppCompat_Light));
        super.onCreate(savedInstanceState);
        setRequestedOrientation(options.getIntExtra(EXTRA_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
        setTitle(options.getStringExtra(EXTRA_TITLE));
        String kind = options.getStringExtra(EXTRA_KIND);
        int maxCount = options.getIntExtra(EXTRA_MAX_COUNT, 1);

        List<String> files = new ArrayList<>();
        String[] folders = PHOTOS.equals(kind)
                ? new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}
                : new String[]{Environment.DIRECTORY_DOCUMENTS, Environment.DIRECTORY_DOWNLOADS};
        for (String folder : folders)
            collect(Environment.getExternalStoragePublicDirectory(folder), PHOTOS.equals(kind), files);
        Collections.sort(files);

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, files));
        list.setOnItemClickListener((parent, view, position, id) -> {
            picked.add(files.get(position));
            // In this stub the result is returned only once maxCount files have been tapped, and
            // tapping a file again adds it a second time. The library instead lets the user
            // confirm a smaller selection and unselects a tapped file.
            if (picked.size() >= maxCount) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(kind, picked));
                finish();
            }
        });
        setContentView(list);
    }

    private static void collect(File folder, boolean photos, List<String> into) {
        File[] children = folder == null ? null : folder.listFiles();
        if (children == null)
            return;
        for (File child : children) {
            String name = child.getName().toLowerCase();
            if (child.isDirectory())
                collect(child, photos, into);
            else if (photos ? name.matches(".*\\.(jpe?g|png|gif|webp)") : name.matches(".*\\.(pdf|docx?|xlsx?|pptx?|txt)"))
                into.add(child.getAbsolutePath());
        }
    }
}
