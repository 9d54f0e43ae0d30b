/*
 * Robolectric tests of the teacher gallery, reached from the dashboard's Gallery tile and listing
 * three seeded items newest first. Each test waits for the three rows, then reaches a cell's view
 * by laying out the recycler. It checks the play and delete marks, the edit dialog that writes
 * title and description back to the store, or the confirmed delete that removes the item.
 */
package com.lorlavio.example.teacher.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.dao.GalleryData;
import com.lorlavio.example.teacher.TeacherTiles;
import com.lorlavio.example.teacher.views.activity.gallery.GalleryViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

public class GalleryViewActivityTest extends TeacherTiles {

    /** Logs in as the teacher and taps the dashboard's "Gallery" tile. */
    private static GalleryViewActivity open() throws Exception {
        GalleryViewActivity activity = openTile("Gallery", GalleryViewActivity.class, null);
        // Three rows is the seeded gallery size, and the tests use positions 0 to 2.
        waitFor(() -> rows(activity) == 3);
        return activity;
    }

    private static int rows(GalleryViewActivity activity) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(R.id.rvGallery)).getAdapter();
        // A null adapter counts as zero so the wait can poll before the list is filled.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static View cell(GalleryViewActivity activity, int row, int id) {
        RecyclerView recyclerView = activity.findViewById(R.id.rvGallery);
        // Measuring and laying out in a 480 by 2000 box binds the view holders; without a layout
        // findViewHolderForAdapterPosition can return null and the lookup would throw.
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 480, 2000);
        return recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void teacherViewsTheGalleryNewestFirst() throws Exception {
        GalleryViewActivity activity = open();
        // The image view's tag holds the row's gallery bean, which is how the row's data is read
        // back.
        assertEquals("Prize distribution", ((GalleryData.UploadsBean) cell(activity, 0, R.id.imvImage).getTag()).getTitle());
        // The video link (gallery-2) carries the play mark; photos don't.
        assertEquals(View.GONE, cell(activity, 0, R.id.imvPlay).getVisibility());
        assertEquals(View.VISIBLE, cell(activity, 1, R.id.imvPlay).getVisibility());
        // Row 2 is the oldest item, gallery-1, the one the delete test removes.
        assertEquals(View.VISIBLE, cell(activity, 2, R.id.imvDelete).getVisibility());
    }

    @Test
    public void teacherEditsAnItemsTitleAndDescription() throws Exception {
        GalleryViewActivity activity = open();
        // Tapping row 1, gallery-2, opens an edit dialog prefilled with its current title.
        cell(activity, 1, R.id.imvImage).performClick();
        AlertDialog dialog = dialog();
        assertEquals("Science fair", ((EditText) dialog.findViewById(R.id.etGalleryTitle)).getText().toString());
        ((EditText) dialog.findViewById(R.id.etGalleryTitle)).setText("Science fair 2026");
        ((EditText) dialog.findViewById(R.id.etGalleryDescription)).setText("Models by Class 10");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The save reports through a snackbar, so the test waits for it before reading the store.
        waitForSnackbar(activity);
        assertEquals("Gallery item updated", snackbarText(activity));
        assertEquals("Science fair 2026", Store.str(backend.store.byId("gallery", "gallery-2"), "title"));
        assertEquals("Models by Class 10", Store.str(backend.store.byId("gallery", "gallery-2"), "description"));
    }

    @Test
    public void teacherDeletesAnItem() throws Exception {
        GalleryViewActivity activity = open();
        cell(activity, 2, R.id.imvDelete).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming removes gallery-1 and the list drops from three rows to two.
        waitFor(() -> rows(activity) == 2);
        assertNull(backend.store.byId("gallery", "gallery-1"));
        assertEquals("Gallery item deleted", snackbarText(activity));
    }
}
