/*
 * Checks that the student's gallery lists every gallery entry of institute inst-1, newest first,
 * and offers no delete button on its items.
 */
package com.lorlavio.example.student.misc;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.dao.GalleryData;
import com.lorlavio.example.student.view.activity.gallery.GalleryStudentActivity;

import org.junit.Test;

public class GalleryStudentTest extends StudentMiscTest {

    @Test
    public void studentSeesTheInstitutesGalleryReadOnly() throws Exception {
        GalleryStudentActivity gallery = openTile("Gallery", GalleryStudentActivity.class);
        RecyclerView grid = gallery.findViewById(R.id.rvGallery);
        waitFor(() -> grid.getAdapter() != null);
        // The grid's count must equal the store's gallery documents for inst-1.
        assertEquals(backend.store.where("gallery", "institute_id", "inst-1").size(), grid.getAdapter().getItemCount());
        row(grid, 0);
        View newest = grid.getLayoutManager().findViewByPosition(0);
        // The image view's tag carries the bound bean, so the row's title is read from it rather
        // than from a text view.
        assertEquals("Prize distribution", ((GalleryData.UploadsBean) newest.findViewById(R.id.imvImage).getTag()).getTitle());
        assertEquals(View.GONE, newest.findViewById(R.id.imvDelete).getVisibility());
    }
}
