/*
 * Stand-in for the FilePicker library (droidninja.filepicker), which no registry serves: a plain
 * picker screen that lists the device's documents or pictures and returns the paths of the picked
 * files under "SELECTED_DOCS" / "SELECTED_PHOTOS", as the library does.
 */
package droidninja.filepicker.models.sort;

public enum SortingTypes {
    name, none
}
