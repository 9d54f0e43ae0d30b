/*
 * Exercises the parent's screens end to end against the in-process backend. Each test logs in from
 * the launcher as a seeded parent, builds the dashboard from the intent the login screen started,
 * then follows the next started intent to the screen under test. It checks what that screen shows
 * and, where something changes, the parent's record in the backend store. The helpers read
 * recorded intents, collect the texts of a view tree and look up user records by id.
 */
package com.lorlavio.example.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorlavio.example.AppTest;
import com.lorlavio.example.EnumLabel;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.parent.view.activity.ParentBasicActivity;
import com.lorlavio.example.parent.view.activity.ParentHomeActivity;
import com.lorlavio.example.parent.view.activity.ParentProfileActivity;
import com.lorlavio.example.parent.view.activity.StudentReportDetailsFromParent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/* The parent's jobs, from the launcher: dashboard, FCM token, children, attendance, fees, profile, report. */
public class ParentHomeActivityTest extends AppTest {

    /** Logs in as this parent and opens the dashboard that the launcher started. */
    private static ParentHomeActivity openDashboard(String mobile, String pin) throws InterruptedException {
        // Logging in must finish the login screen, and the dashboard is built from the intent it
        // started.
        Activity login = login(R.id.rbParent, mobile, pin);
        assertTrue(login.isFinishing());
        return Robolectric.buildActivity(ParentHomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Builds the activity that this one started last. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // taken once; the class check fails at once when a click opened a different screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of every TextView under this view, in order. */
    private static List<String> texts(View view) {
        // Walks the tree depth first, so the texts come in layout order; buttons and edit fields
        // count too, since they extend TextView.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    private static JsonObject user(String id) {
        // Reads the record straight from the store, so assertions see what the app sent rather
        // than what it shows.
        return backend.store.byId("users", id);
    }

    @Test
    public void dashboardShowsTheCurrentChild() throws Exception {
        ParentHomeActivity home = openDashboard("9000000003", "3333");
        // The child's details load after the dashboard appears, so the name is awaited before the
        // other fields are read.
        waitFor(() -> text(home, R.id.tvChildName).equals("Rohan Mehta"));
        assertEquals("9000000002", text(home, R.id.tvChildMobile));
        assertEquals("student-1", Config.getCurrentStudentId());
        // The stored user name stays the parent's own; the child's name is shown only on the
        // dashboard.
        assertEquals("Sunil Mehta", Config.getUserName());
    }

    @Test
    public void theFcmTokenReachesTheBackend() throws Exception {
        Activity login = login(R.id.rbParent, "9000000003", "3333");
        // The token changes after login but before the dashboard is built, so the dashboard's
        // start-up must send this new value; the wait polls the parent record until fcm_key
        // matches.
        Config.setFcmToken("fcm-token-new");
        Robolectric.buildActivity(ParentHomeActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        waitFor(() -> "fcm-token-new".equals(user("parent-1").get("fcm_key").getAsString()));
    }

    @Test
    public void addingAChildLinksItAndMakesItCurrent() throws Exception {
        ParentHomeActivity home = openDashboard("9000000003", "3333");
        click(home, R.id.manageMyChildren);
        // Manage children is started for a result and names its fragment through the frag extra,
        // and the same intent is used to build the screen.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(EnumLabel.manage_children_parent, intent.getSerializableExtra("frag"));
        ParentBasicActivity manage = Robolectric.buildActivity(ParentBasicActivity.class, intent).setup().get();
        RecyclerView list = manage.findViewById(R.id.rvChildren);
        // The adapter is set only once the children have loaded, so its presence marks the end of
        // loading.
        waitFor(() -> list.getAdapter() != null);

        click(manage, R.id.fab);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etChildMobile)).setText("9000000012");
        ((EditText) dialog.findViewById(R.id.etChildPin)).setText("4444");
        // The positive button sends the typed number and PIN for linking.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two rows mean the new child was linked; it also becomes current, and the parent record
        // lists both ids in order.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("student-2", Config.getCurrentStudentId());
        assertEquals("[\"student-1\",\"student-2\"]", user("parent-1").get("children").toString());

        // picking the first child makes it current again
        list.measure(0, 0);
        // A RecyclerView makes no row views until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without these two calls.
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Checked right after the click with no wait, so the current child is set within the click
        // handler.
        assertEquals("student-1", Config.getCurrentStudentId());
    }

    @Test
    public void aWrongChildPinIsRefusedAfterARotation() throws Exception {
        ParentHomeActivity home = openDashboard("9000000003", "3333");
        click(home, R.id.manageMyChildren);
        // the rotated screen holds one children list, the one the add button acts on
        ParentBasicActivity manage = Robolectric.buildActivity(ParentBasicActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().recreate().get();
        assertEquals(1, manage.getSupportFragmentManager().getFragments().size());
        click(manage, R.id.fab);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etChildMobile)).setText("9000000012");
        ((EditText) dialog.findViewById(R.id.etChildPin)).setText("1234");
        // A wrong child PIN must leave both the parent's children and the current child as they
        // were.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Incorrect PIN".equals(snackbarText(manage)));
        assertEquals(1, user("parent-1").getAsJsonArray("children").size());
        assertEquals("student-1", Config.getCurrentStudentId());
    }

    @Test
    public void attendanceHistoryOfTheChildOverAPickedRange() throws Exception {
        ParentHomeActivity home = openDashboard("9000000003", "3333");
        // The history button is only visible once the dashboard has loaded a child, so it is
        // awaited before the click.
        waitFor(() -> home.findViewById(R.id.mbAttendanceHistory).getVisibility() == View.VISIBLE);
        click(home, R.id.mbAttendanceHistory);
        ParentBasicActivity history = next(home, ParentBasicActivity.class);
        assertEquals("Attendance", text(history, R.id.your_title));

        click(history, R.id.tvFromDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 0 is the first month of the year.
        picker.updateDate(2026, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView list = history.findViewById(R.id.rvAttendance);
        // Confirming the start date triggers the fetch; the seeded records give three rows in that
        // range.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("2026-01-01", text(history, R.id.tvFromDate));
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // The first row's texts, in layout order, are its date, batch name and status.
        assertEquals(List.of("2026-01-07", "Class 9 Mathematics", "absent"), texts(list.getChildAt(0)));
    }

    @Test
    public void feeTabsShowDueUpcomingAndPaid() throws Exception {
        ParentHomeActivity home = openDashboard("9000000003", "3333");
        click(home, R.id.fee_management);
        androidx.viewpager.widget.ViewPager pager = home.findViewById(R.id.viewPager);
        waitFor(() -> pager != null && pager.getAdapter() != null);
        List<String> tabs = new ArrayList<>();
        String[] titles = {"November tuition", "Annual exam fee", "October tuition"};
        for (int i = 0; i < 3; i++) {
            // The looper is idled so the pager creates the page; instantiateItem then hands back
            // the fragment already made for that position.
            pager.setCurrentItem(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            View page = ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
            RecyclerView list = page.findViewById(R.id.rvFees);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            // Each tab holds exactly one fee, whose first text is its title, so the titles are
            // collected in tab order: due, upcoming, paid.
            assertEquals(1, list.getAdapter().getItemCount());
            tabs.add(texts(list.getChildAt(0)).get(0));
        }
        assertEquals(List.of(titles), tabs);
    }

    @Test
    public void profileShowsTheParent() throws Exception {
        ParentHomeActivity home = openDashboard("9000000003", "3333");
        click(home, R.id.settingImageIcon);
        ParentProfileActivity profile = next(home, ParentProfileActivity.class);
        waitFor(() -> text(profile, R.id.tvName).equals("Sunil Mehta"));
        assertEquals("9000000003", text(profile, R.id.tvMobile));
        // The count comes from the parent's one linked child.
        assertEquals("Children linked: 1", text(profile, R.id.tvChildren));
    }

    @Test
    public void childReportCountsClassesAttendedPerBatch() throws Exception {
        ParentHomeActivity home = openDashboard("9000000003", "3333");
        click(home, R.id.mbUserManagement);
        StudentReportDetailsFromParent report = next(home, StudentReportDetailsFromParent.class);
        waitFor(() -> text(report, R.id.tvName).equals("Rohan Mehta"));
        List<String> batches = texts(report.findViewById(R.id.llBatches));
        // containsAll ignores order and extra rows; a batch with no classes reads 0 of 0, and the
        // whole list is the failure message.
        assertTrue(batches.toString(), batches.containsAll(List.of("Class 9 Mathematics: attended 2 of 3 classes", "Class 10 Science: attended 0 of 0 classes")));
    }

    @Test
    public void withoutAChildFeesAskToAddOne() throws Exception {
        // This parent has no linked child, so the current child id stays empty.
        ParentHomeActivity home = openDashboard("9000000004", "4444");
        waitFor(() -> home.findViewById(R.id.tvNoChild).getVisibility() == View.VISIBLE);
        assertEquals("", Config.getCurrentStudentId());
        click(home, R.id.fee_management);
        // Without a child the fee section shows the no-data view in place of the fragment
        // container.
        assertEquals(View.VISIBLE, home.findViewById(R.id.noDataAvailable).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_frame_container).getVisibility());
        click(home, R.id.addChildrenByParentBtn);
        // The add button starts the manage screen for a result with request code 104; only the
        // request is checked, so the parent still has no children.
        assertEquals(104, shadowOf(home).getNextStartedActivityForResult().requestCode);
        assertEquals(0, user("parent-2").getAsJsonArray("children").size());
    }
}
