/*
 * Stand-in for the FilePicker library (droidninja.filepicker), which no registry serves: a plain
 * picker screen that lists the device's documents or pictures and returns the paths of the picked
 * files under "SELECTED_DOCS" / "SELECTED_PHOTOS", as the library does.
 */
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

import droidninja.filepicker.models.sort.SortingTypes;

import java.util.ArrayList;

public class FilePickerBuilder {

    private final Intent options = new Intent();

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        options.putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount);
        return this;
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedFiles) {
        options.putStringArrayListExtra(FilePickerActivity.EXTRA_SELECTED, selectedFiles);
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        options.putExtra(FilePickerActivity.EXTRA_THEME, theme);
        return this;
    }

    public FilePickerBuilder setActivityTitle(String title) {
        options.putExtra(FilePickerActivity.EXTRA_TITLE, title);
        return this;
    }

    /** Documents are listed sorted by name whatever is asked; the other options do not change the plain list. */
    public FilePickerBuilder sortDocumentsBy(SortingTypes type) {
        return this;
    }

    public FilePickerBuilder enableDocSupport(boolean enabled) {
        return this;
    }

    public FilePickerBuilder enableSelectAll(boolean enabled) {
        return this;
    }

    public FilePickerBuilder withOrientation(int orientation) {
        options.putExtra(FilePickerActivity.EXTRA_ORIENTATION, orientation);
        return this;
    }

    public FilePickerBuilder enableVideoPicker(boolean enabled) {
        return this;
    }

    public FilePickerBuilder enableCameraSupport(boolean enabled) {
        return this;
    }

    public FilePickerBuilder showGifs(boolean show) {
        return this;
    }

    public FilePickerBuilder showFolderView(boolean show) {
        return this;
    }

    public FilePickerBuilder enableImagePicker(boolean enabled) {
        return this;
    }

    public FilePickerBuilder setCameraPlaceholder(int drawable) {
        return this;
    }

    public void pickFile(Activity activity, int requestCode) {
        start(activity, requestCode, FilePickerActivity.DOCS);
    }

    public void pickPhoto(Activity activity, int requestCode) {
        start(activity, requestCode, FilePickerActivity.PHOTOS);
    }

    private void start(Activity activity, int requestCode, String kind) {
        Intent intent = new Intent(activity, FilePickerActivity.class).putExtras(options);
        intent.putExtra(FilePickerActivity.EXTRA_KIND, kind);
        activity.startActivityForResult(intent, requestCode);
    }
}
