/*
 * Robolectric tests for the teacher's e-book screens, checked against the backend store.
 * openEbooks picks a batch on the dashboard and opens the list. The tab helpers select a subject
 * tab and wait until the pager's fragment for that tab has drawn its titles. The editor is built
 * from the intent the list started, and save hands the editor's result back to the list by hand so
 * the list reloads. The tests compare tabs and titles on screen with store records, before and
 * after adding and editing a book.
 */
package com.lorlavio.example.teacher.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.lorlavio.example.AppTest;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.adapter.store.FragmentAdapter;
import com.lorlavio.example.teacher.TeacherHome;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;
import com.lorlavio.example.teacher.views.activity.ebook.EBookListActivity;
import com.lorlavio.example.teacher.views.activity.ebook.EditEBookActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import backend.Store;

public class EBookTeacherTest extends AppTest {

    /** Logs the teacher in, picks the batch with the seeded e-books on the home and taps the E-Books tile. */
    private static EBookListActivity openEbooks() throws InterruptedException {
        TeacherDashboardActivity dashboard = TeacherHome.open();
        TeacherHome.pickBatch(dashboard, "Class 10 Science");
        // Later store checks filter on batch-1, so the picked batch must be the one whose books
        // the list shows.
        assertEquals("batch-1", Config.getSelectedBatchId());
        return TeacherHome.openTile(dashboard, "E-Books", EBookListActivity.class);
    }

    private static TabLayout waitForTabs(EBookListActivity list, int count) throws InterruptedException {
        // count is the number of distinct subjects, for example 2 for Physics and Chemistry in the
        // seeded batch.
        TabLayout tabs = list.findViewById(R.id.tabDoubt);
        waitFor(() -> tabs.getTabCount() == count);
        return tabs;
    }

    /** The titles the subject tab at this index shows, or null while the list loads. */
    private static String shownTitles(EBookListActivity list, int tab) {
        ViewPager pager = list.findViewById(R.id.vpDoubt);
        // Returns null while the pager is not inflated, another tab is current, or the tab's
        // fragment has no view yet, so a waiting caller keeps polling instead of failing.
        if (pager == null || pager.getCurrentItem() != tab || ((FragmentAdapter) pager.getAdapter()).getItem(tab).getView() == null)
            return null;
        ListView books = ((FragmentAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.lvEbooks);
        StringBuilder text = new StringBuilder();
        // Joins each adapter item's string with ", ", so two books read "Motion and Force, Light
        // and Optics".
        for (int i = 0; i < books.getAdapter().getCount(); i++)
            text.append(i > 0 ? ", " : "").append(books.getAdapter().getItem(i));
        return text.toString();
    }

    /** Selects the subject tab and waits until it shows these titles. */
    private static void assertTitles(EBookListActivity list, int tab, String titles) throws InterruptedException {
        TabLayout tabs = list.findViewById(R.id.tabDoubt);
        // getTabAt returns null past the tab count, so the tab and the pager must exist before
        // select is called.
        waitFor(() -> tabs.getTabCount() > tab && list.findViewById(R.id.vpDoubt) != null);
        tabs.getTabAt(tab).select();
        waitFor(() -> titles.equals(shownTitles(list, tab)));
    }

    /** Taps the list's create button and opens the editor it starts. */
    private static Intent openEditor(EBookListActivity list) {
        click(list, R.id.fbCreateNew);
        // Robolectric records the start instead of running it; the intent is kept to build the
        // editor and later to route its result back to the list.
        return shadowOf(list).getNextStartedActivityForResult().intent;
    }

    /** Saves in the editor and hands its result back to the list, as returning to it does. */
    private static void save(EBookListActivity list, Intent intent, EditEBookActivity editor) throws InterruptedException {
        click(editor, R.id.btnSave);
        waitFor(editor::isFinishing);
        // The list is only told to reload through receiveResult, which delivers code 105 with no
        // data as returning from the editor would.
        assertEquals(105, shadowOf(editor).getResultCode());
        shadowOf(list).receiveResult(intent, 105, null);
    }

    @Test
    public void teacherSeesTheBatchsEbooksBySubject() throws Exception {
        EBookListActivity list = openEbooks();
        TabLayout tabs = waitForTabs(list, 2);
        assertEquals("Physics", tabs.getTabAt(0).getText());
        assertEquals("Chemistry", tabs.getTabAt(1).getText());
        assertTitles(list, 0, "Motion and Force, Light and Optics");
        assertTitles(list, 1, "Atoms and Molecules");
        assertEquals(3, backend.store.where("ebooks", "batch_id", "batch-1").size());
    }

    @Test
    public void teacherAddsAnEbookAndEditsOneAndTheListReloads() throws Exception {
        EBookListActivity list = openEbooks();
        waitForTabs(list, 2);

        Intent intent = openEditor(list);
        // Starting the editor must leave the list alive, since it later receives the editor's
        // result.
        assertFalse(list.isFinishing());
        EditEBookActivity editor = Robolectric.buildActivity(EditEBookActivity.class, intent).setup().get();
        type(editor, R.id.etTitle, "Cells and Tissues");
        click(editor, R.id.btnSave);
        // Saving without a subject keeps the editor open and only shows this message.
        assertEquals("Please enter the subject", snackbarText(editor));
        type(editor, R.id.etSubject, "Biology");
        save(list, intent, editor);
        List<JsonObject> added = backend.store.where("ebooks", "title", "Cells and Tissues");
        assertEquals("Biology", Store.str(added.get(0), "subject"));
        assertEquals("batch-1", Store.str(added.get(0), "batch_id"));
        // A new subject adds a tab at the end, so Biology becomes the third tab at index 2.
        assertEquals("Biology", waitForTabs(list, 3).getTabAt(2).getText());
        assertTitles(list, 2, "Cells and Tissues");

        // Editing: the editor lists the books; a tap fills the form with that one.
        intent = openEditor(list);
        editor = Robolectric.buildActivity(EditEBookActivity.class, intent).setup().get();
        ListView books = editor.findViewById(R.id.lvEbooks);
        // Editor rows read "title (subject)"; position 1 is the second seeded book.
        assertEquals("Light and Optics (Physics)", books.getAdapter().getItem(1));
        // Clicks position 1 with id 1 and no row view, which is enough for the item listener to
        // fill the form.
        books.performItemClick(null, 1, 1);
        assertEquals("Physics", ((EditText) editor.findViewById(R.id.etSubject)).getText().toString());
        type(editor, R.id.etTitle, "Light and Lenses");
        save(list, intent, editor);
        // The edit updates ebook-3 in place rather than adding a record, and tab 0 then shows the
        // new title.
        assertEquals("Light and Lenses", Store.str(backend.store.byId("ebooks", "ebook-3"), "title"));
        assertTitles(list, 0, "Motion and Force, Light and Lenses");
    }
}
