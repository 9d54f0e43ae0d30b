/*
 * Robolectric tests of the teacher dashboard and the screens it leads to. When a test needs
 * another case it first edits the seeded backend store, then opens the dashboard through
 * TeacherHome and waits for its asynchronous parts. It then checks the text, the tiles, the Config
 * values the dashboard stores, or the screen the dashboard starts. The static helpers are shared
 * entry points, and expiredScreen serves both the lapsed-subscription and blocked-institute tests
 * by building whatever SubscriptionExpiredActivity the dashboard starts. Store edits are made
 * before openDashboard so the dashboard reads them while opening.
 */
package com.lorlavio.example.teacher.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.lorlavio.example.AppTest;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.TeacherHome;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.login.LoginActivity;
import com.lorlavio.example.teacher.views.activity.SubscriptionExpiredActivity;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;
import com.lorlavio.example.teacher.views.activity.editProfile.TeacherBasicInfoEditingActivity;
import com.lorlavio.example.teacher.views.activity.editProfile.TeacherProfileActivity;
import com.lorlavio.example.teacher.views.activity.notification.NotificationTeacherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

public class TeacherHomeTest extends AppTest {

    /** Logs in as the seeded teacher and opens the dashboard the launcher starts. */
    static TeacherDashboardActivity openDashboard() throws InterruptedException {
        return TeacherHome.open();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static List<View> tiles(Activity activity) {
        return TeacherHome.tiles(activity);
    }

    static View tile(Activity activity, String title) {
        return TeacherHome.tile(activity, title);
    }

    /**
     * Polls until the notifications tile exists and its count badge is visible; tests use this as
     * the point after which the tile list is checked.
     */
    static void waitForBadge(Activity activity) throws InterruptedException {
        waitFor(() -> {
            View notifications = tile(activity, "Notifications");
            return notifications != null && notifications.findViewById(R.id.txtNotificationCount).getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void homeShowsTheTeachersDashboard() throws Exception {
        TeacherDashboardActivity dashboard = openDashboard();
        waitForBadge(dashboard);
        // The chart and the course slider fill apart from the badge, so they are waited for as
        // well before the text checks.
        waitFor(() -> dashboard.findViewById(R.id.cubiclinechart4).getVisibility() == View.VISIBLE
                && ((ViewPager) dashboard.findViewById(R.id.viewPager)).getAdapter() != null);

        assertEquals("Hello, Asha Verma", text(dashboard, R.id.txtName));
        // Three students of the institute, 725 s of study, every stored test, and every stored purchase.
        assertEquals("3", text(dashboard, R.id.txtStudentCount));
        // 725 seconds are 12 minutes and 5 seconds, shown as 12:5 with no zero padding.
        assertEquals("12:5", text(dashboard, R.id.txtStudyTime));
        // Expected totals are computed from the store, so the checks follow the seed data instead
        // of fixed numbers.
        assertEquals(String.valueOf(backend.store.all("tests").size()), text(dashboard, R.id.txtTotalTest));
        double purchases = 0;
        for (JsonObject purchase : backend.store.all("purchases"))
            purchases += purchase.get("amount").getAsDouble();
        // The sum is formatted with at most two decimals and prefixed by the rupee sign and two
        // spaces, matching the dashboard's text.
        assertEquals("\u20B9  " + new java.text.DecimalFormat("#.##").format(purchases), text(dashboard, R.id.txtTotalPurchase));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.cubiclinechart1).getVisibility());
        // The slider holds every course of the institute.
        assertEquals(backend.store.where("courses", "institute_id", "inst-1").size(), ((ViewPager) dashboard.findViewById(R.id.viewPager)).getAdapter().getCount());
        // Two open notification actions; the admin sees the attendance tile.
        assertEquals("2", ((TextView) tile(dashboard, "Notifications").findViewById(R.id.txtNotificationCount)).getText().toString());
        assertNotNull(tile(dashboard, "Attendance"));
        // An admin sees 15 tiles; the permission test expects 14 once the attendance tile is gone.
        assertEquals(15, tiles(dashboard).size());
        assertTrue(Config.getIsAdmin());
        // The subscription runs till 2099: the home stays.
        assertEquals(null, shadowOf(dashboard).getNextStartedActivity());

        // The click goes to the tile's rlMain child, not to the tile view itself.
        tile(dashboard, "Notifications").findViewById(R.id.rlMain).performClick();
        assertEquals(NotificationTeacherActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tilesFollowThePermissionFlags() throws Exception {
        JsonObject teacher = backend.store.byId("users", "teacher-1");
        // Dropping admin and granting only the money flag removes the attendance tile and sets
        // Config's money flag, so tiles follow the user record's flags.
        teacher.addProperty("is_admin", false);
        JsonObject allow = new JsonObject();
        allow.addProperty("money", true);
        teacher.add("allow", allow);

        TeacherDashboardActivity dashboard = openDashboard();
        waitForBadge(dashboard);
        assertEquals(null, tile(dashboard, "Attendance"));
        assertEquals(14, tiles(dashboard).size());
        assertFalse(Config.getIsAdmin());
        assertTrue(Config.getIsMoney());
    }

    @Test
    public void pickingABatchMakesItTheWorkingBatch() throws Exception {
        TeacherDashboardActivity dashboard = openDashboard();
        RecyclerView batches = dashboard.findViewById(R.id.recycler_view);
        // The batch list fills asynchronously, so at least one item must be bound before the
        // selection checks.
        waitFor(() -> batches.getAdapter() != null && batches.getAdapter().getItemCount() > 0);
        // With none chosen before, the first batch is the working one.
        assertFalse(Config.getSelectedBatchId().isEmpty());
        assertEquals(Config.getSelectedBatchName(), text(dashboard, R.id.txtBatchName));

        // Picking updates Config's id, name and type together with the dashboard header; the
        // second seeded batch has type sub.
        TeacherHome.pickBatch(dashboard, "Class 12 Physics");

        assertEquals("batch-home-2", Config.getSelectedBatchId());
        assertEquals("Class 12 Physics", Config.getSelectedBatchName());
        assertEquals("sub", Config.getSelectedBatchType());
        assertEquals("Class 12 Physics", text(dashboard, R.id.txtBatchName));
    }

    /** Opens the dashboard and returns the expired screen it was sent to. */
    static SubscriptionExpiredActivity expiredScreen() throws InterruptedException {
        TeacherDashboardActivity dashboard = openDashboard();
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals.
        waitFor(() -> (started[0] = shadowOf(dashboard).getNextStartedActivity()) != null);
        assertEquals(SubscriptionExpiredActivity.class.getName(), started[0].getComponent().getClassName());
        // The dashboard only starts the screen, so the test builds it from the captured intent to
        // read its fields.
        return Robolectric.buildActivity(SubscriptionExpiredActivity.class, started[0]).setup().get();
    }

    @Test
    public void anExpiredSubscriptionLocksTheHome() throws Exception {
        JsonObject institute = backend.store.byId("institutes", "inst-1");
        // Giving the institute an end already past makes the dashboard send the teacher to the
        // expired screen.
        institute.addProperty("subscription_start", "2025-02-10T12:00:00.000Z");
        institute.addProperty("subscription_end", "2026-02-10T12:00:00.000Z");
        institute.addProperty("renewal_amount", 10000);
        institute.addProperty("amount_due", 500);

        SubscriptionExpiredActivity expired = expiredScreen();
        assertEquals("10 February 2025", text(expired, R.id.date_start));
        assertEquals("10 February 2026", text(expired, R.id.date_end));
        assertEquals("\u20B9 12000", text(expired, R.id.sub_amout));
        assertEquals("\u20B9 10000", text(expired, R.id.renewal_amout));
        assertEquals("\u20B9 500", text(expired, R.id.due_amout));
        // The total due adds the renewal and the amount due: 10000 plus 500 gives 10500.
        assertEquals("\u20B9 10500", text(expired, R.id.total_due));
        expired.onBackPressed();
        // Back does not finish this screen, so the locked home cannot be left that way.
        assertFalse(expired.isFinishing());
    }

    @Test
    public void aBlockedInstituteIsLockedBeforeItsEndDate() throws Exception {
        // Only the blocked flag changes and the seeded end date stays in the future, yet the lock
        // screen still opens.
        backend.store.byId("institutes", "inst-1").addProperty("blocked", true);

        SubscriptionExpiredActivity expired = expiredScreen();
        assertEquals("31 December 2099", text(expired, R.id.date_end));
        assertEquals("\u20B9 12000", text(expired, R.id.renewal_amout));
        // With no amount due stored the field shows a dash, and with no renewal amount stored
        // 12000 is shown.
        assertEquals("-", text(expired, R.id.due_amout));
    }

    @Test
    public void teacherEditsOwnProfile() throws Exception {
        TeacherDashboardActivity dashboard = openDashboard();
        waitFor(() -> dashboard.findViewById(R.id.civProfileImage) != null);
        // The profile image starts the profile screen, which the test builds from the captured
        // intent.
        click(dashboard, R.id.civProfileImage);
        TeacherProfileActivity profile = Robolectric.buildActivity(TeacherProfileActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        waitFor(() -> "Asha Verma".equals(text(profile, R.id.txtName)));

        click(profile, R.id.mbEdit);
        Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
        TeacherBasicInfoEditingActivity editing = Robolectric.buildActivity(TeacherBasicInfoEditingActivity.class, edit).setup().get();
        assertEquals("asha@bright.example", text(editing, R.id.tvEmail));
        // An address with nothing after the at sign is refused with a snackbar, before any save.
        type(editing, R.id.tvEmail, "asha.verma@");
        click(editing, R.id.saveBtn);
        assertEquals("Please enter a proper e-mail address", snackbarText(editing));

        type(editing, R.id.tvUsername, "Asha V. Sharma");
        type(editing, R.id.tvEmail, "asha.sharma@bright.example");
        click(editing, R.id.saveBtn);
        // Saving is asynchronous, so the snackbar text is polled before the store is read.
        waitFor(() -> "Updated successfully".equals(snackbarText(editing)));
        JsonObject stored = backend.store.byId("users", "teacher-1");
        assertEquals("Asha V. Sharma", Store.str(stored, "name"));
        assertEquals("asha.sharma@bright.example", Store.str(stored, "email"));

        editing.onBackPressed();
        // The editor's result is handed back to the profile's request, after which the profile
        // shows the new name and email.
        shadowOf(profile).receiveResult(edit, shadowOf(editing).getResultCode(), shadowOf(editing).getResultIntent());
        waitFor(() -> "Asha V. Sharma".equals(text(profile, R.id.txtName)));
        assertEquals("asha.sharma@bright.example", text(profile, R.id.txtEmail));
    }
}
