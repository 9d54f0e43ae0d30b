/*
 * Checks that a logged-in student sees the selected batch's e-books grouped into one tab per
 * subject. The test logs in, picks a batch in Config, builds the list screen, then reads the tab
 * names and, through the pager's FragmentAdapter, the list inside each subject's fragment.
 */
package com.lorlavio.example.ebook;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.AppTest;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.view.activity.ebook.EBookListStudentActivity;
import com.lorlavio.example.teacher.adapter.store.FragmentAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EBookListTest extends AppTest {

    /** The e-book titles on the subject tab at this index. */
    private static String titles(Activity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.vpDoubt);
        // The fragment's view is read directly, so the pager must already have created that page,
        // or getView returns null.
        ListView list = ((FragmentAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.lvEbooks);
        StringBuilder text = new StringBuilder();
        // Joins each row's text with a comma and a space, so two rows A and B give "A, B", which
        // the assertions compare as a whole.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            text.append(i > 0 ? ", " : "").append(list.getAdapter().getItem(i));
        return text.toString();
    }

    private static void assertSubjects(Activity activity) throws InterruptedException {
        TabLayout tabs = activity.findViewById(R.id.tabDoubt);
        // Subjects arrive from the backend asynchronously, so the tab count is polled until both
        // are in.
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("Physics", tabs.getTabAt(0).getText());
        assertEquals("Chemistry", tabs.getTabAt(1).getText());
        assertEquals("Motion and Force, Light and Optics", titles(activity, 0));
        tabs.getTabAt(1).select();
        // The pager moves only once the main looper runs, which waitFor does while polling.
        waitFor(() -> ((ViewPager) activity.findViewById(R.id.vpDoubt)).getCurrentItem() == 1);
        assertEquals("Atoms and Molecules", titles(activity, 1));
    }

    @Test
    public void studentListsTheBatchsEbooksBySubject() throws Exception {
        login(R.id.rbStudent, "9000000002", "2222");
        // Set before the screen is built, so the screen's requests use this batch.
        Config.setSelectedBatchId("batch-1");
        assertSubjects(Robolectric.buildActivity(EBookListStudentActivity.class).setup().get());
    }
}
