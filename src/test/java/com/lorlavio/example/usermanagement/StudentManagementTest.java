/*
 * Tests the students screen opened from the admin teacher's dashboard: listing, search, adding a
 * student, paging, and how failed loads leave the list. open waits for the title to show a count,
 * because the list first holds loading rows. name lays the list out at 1080x1920 so view holders
 * exist before a row is read. scrollToEnd scrolls, advances the main looper and waits for
 * load_more to be gone, which marks the reply. Expected values are compared with backend.store,
 * and one test points APIClient at a closed port to make requests fail.
 */
package com.lorlavio.example.usermanagement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.teacher.views.activity.usermanagement.StudentManagementActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

import backend.Store;

public class StudentManagementTest extends UserManagementTestSupport {

    /** Logs in as the admin teacher and taps the dashboard's students tile. */
    private static StudentManagementActivity open() throws InterruptedException {
        StudentManagementActivity activity = openTile("Your students", StudentManagementActivity.class);
        // the title counts the students once they have arrived (the loading rows come first)
        waitFor(() -> ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString().startsWith("Students ("));
        return activity;
    }

    private static RecyclerView rows(StudentManagementActivity activity) {
        return activity.findViewById(R.id.reports_recycler_view_student);
    }

    /** The name shown on the row at this position. */
    private static String name(StudentManagementActivity activity, int position) {
        RecyclerView list = rows(activity);
        // Without a measure and layout pass RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.student_name_info)).getText().toString();
    }

    /** Scrolls the list at its end; once it settles there the screen asks for the next page. Waits for the reply. */
    private static void scrollToEnd(StudentManagementActivity activity) throws InterruptedException {
        name(activity, 0); // lays the list out
        rows(activity).smoothScrollBy(0, 500);
        // A smooth scroll runs on animation frames, so a second of fake time is run on the main
        // looper for it to finish and settle at the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // load_more turning GONE marks that the page request has been answered, whether with rows
        // or with a failure.
        waitFor(() -> activity.findViewById(R.id.load_more).getVisibility() == View.GONE);
    }

    @Test
    public void listsTheInstitutesStudentsNewestFirst() throws Exception {
        StudentManagementActivity activity = open();
        // Three stored students give a count of 3; newest first puts Kabir Singh ahead of Priya
        // Nair.
        assertEquals("Students (3)", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(3, rows(activity).getAdapter().getItemCount());
        assertEquals("Kabir Singh", name(activity, 0));
        assertEquals("Priya Nair", name(activity, 1));
    }

    @Test
    public void searchesFromTheFourthLetter() throws Exception {
        StudentManagementActivity activity = open();
        click(activity, R.id.imbSearch);
        SearchView search = activity.findViewById(R.id.searchView);
        search.setQuery("pri", false); // under four letters: nothing is asked
        // Running the main looper flushes any pending query callback; the count staying at 3 shows
        // that the three-letter query filtered nothing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, rows(activity).getAdapter().getItemCount());
        search.setQuery("priya", false);
        // Five letters pass the four-letter threshold; waitFor polls until the reply narrows the
        // list to the one match.
        waitFor(() -> rows(activity).getAdapter().getItemCount() == 1);
        assertEquals("Priya Nair", name(activity, 0));
    }

    @Test
    public void adminAddsAStudent() throws Exception {
        StudentManagementActivity activity = open();
        click(activity, R.id.fbCreateNew);
        // The create button shows a PopupWindow rather than starting an activity, and the
        // application's shadow hands back the latest one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View form = popup.getContentView();
        ((TextInputEditText) form.findViewById(R.id.add_student_editext)).setText("Meera Iyer");
        ((TextInputEditText) form.findViewById(R.id.add_student_mobile_no_editext)).setText("9000000020");
        form.findViewById(R.id.ok_confirm).performClick();
        // Submitting the form must grow the list from 3 to 4 and update the title's count to
        // match.
        waitFor(() -> rows(activity).getAdapter().getItemCount() == 4);
        assertEquals("Student added", snackbarText(activity));
        assertEquals("Students (4)", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        // Newest first puts the added student at position 0.
        assertEquals("Meera Iyer", name(activity, 0));
        // The student is looked up in the store by phone number and its "name" field is read with
        // Store.str.
        assertEquals("Meera Iyer", Store.str(backend.store.where("users", "phone_number", "9000000020").get(0), "name"));
    }

    @Test
    public void searchShowsOnlyItsHitsAndPagingFollowsTheWholeList() throws Exception {
        StudentManagementActivity activity = open();
        click(activity, R.id.imbSearch);
        SearchView search = activity.findViewById(R.id.searchView);
        search.setQuery("priya", false);
        waitFor(() -> rows(activity).getAdapter().getItemCount() == 1);
        scrollToEnd(activity); // the next page comes after the whole list's last student: none
        // "zzzz" has four letters, so it is sent, and it matches no name.
        search.setQuery("zzzz", false);
        waitFor(() -> rows(activity).getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoData).getVisibility());
        search.setQuery("", false);
        // Clearing the query and closing the search view must bring back all 3 rows at once,
        // without waiting for a reply, and hide the no-data text.
        search.setIconified(true);
        assertEquals(3, rows(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.txtNoData).getVisibility());
    }

    @Test
    public void failedLoadsLeaveNoLoadingRows() throws Exception {
        StudentManagementActivity activity = open();
        // the admin's right to manage users is taken away: the next page is refused
        backend.store.byId("users", "teacher-1").addProperty("is_admin", false);
        // The refused page request must still end with load_more gone and the three rows kept.
        scrollToEnd(activity);

        int closedPort;
        // Binding to port 0 lets the system pick a free port; closing the socket at once leaves a
        // port nothing listens on, so every request to the new base URL fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        APIClient.setBaseUrl("http://127.0.0.1:" + closedPort + "/");
        // Counts the toasts shown so far; each failed request below must add exactly one.
        int toasts = ShadowToast.shownToastCount();
        // back from a student's report the list is asked for again
        name(activity, 0);
        rows(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llMainLayout).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        // Hands the report's intent back with result code 110, which makes the screen ask for the
        // list again, now from the closed port.
        shadowOf(activity).receiveResult(report, 110, null);
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
        // After the failed reload the three students stay and no loading rows are left.
        assertEquals(3, rows(activity).getAdapter().getItemCount());

        click(activity, R.id.imbSearch);
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("priya", false);
        // The search request fails too, giving the second toast, and the list still holds all 3
        // students.
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals(3, rows(activity).getAdapter().getItemCount());
    }
}
