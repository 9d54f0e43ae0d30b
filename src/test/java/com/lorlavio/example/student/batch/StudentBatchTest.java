/*
 * Drives the student's Batch tab on the dashboard and checks each visible result against the test
 * backend's store. Helpers open the tab and switch between its All and Enrolled pages. They lay
 * out the lists so that rows exist, then read row names, enrolment labels and dialog texts.
 * storedNames and enrolled read the store directly, so the expected values come from the same seed
 * the app loads. Tests cover filtering, free enrolment, private requests, refresh, paid checkout
 * with the Razorpay intent, subscription billing, the material preview and rotation. The dashboard
 * field is set by openBatchTab, so page and waitForCheckout need that call first.
 */
package com.lorlavio.example.student.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlavio.example.AppTest;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.StudentHome;
import com.lorlavio.example.student.adapter.batch.ClassStudentViewPagerAdapter;
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;
import com.lorlavio.example.student.view.activity.batch.BatchMaterialActivity;
import com.lorlavio.example.views.BaseView.Env;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.Store;
import backend.StudentBatchApi;

public class StudentBatchTest extends AppTest {

    /**
     * Set by openBatchTab and read by page, openPreview, waitForCheckout and the tests, so it
     * stays null until openBatchTab runs.
     */
    private StudentDashboardActivity dashboard;

    /** Logs the student in, lets the home cache the batches and taps the Batch tab; returns its pager. */
    private ViewPager openBatchTab() throws InterruptedException {
        dashboard = StudentHome.open();
        // The tab is switched only after Config holds at least one of the student's batches, which
        // the home caches after login.
        waitFor(() -> !Config.getAllBatchStudent().isEmpty());
        ((BottomNavigationView) dashboard.findViewById(R.id.bottomAppBar)).setSelectedItemId(R.id.batch);
        // Runs the queued main-looper work so the fragment for the selected item is attached
        // before vpBatch is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard.findViewById(R.id.vpBatch);
    }

    /**
     * Clicks the tab's view in tabBatch, runs the looper, and returns the root view of the
     * fragment the adapter holds at that position; these tests use 0 for All and 1 for Enrolled.
     */
    private View page(ViewPager pager, int tab) {
        ((TabLayout) dashboard.findViewById(R.id.tabBatch)).getTabAt(tab).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((ClassStudentViewPagerAdapter) pager.getAdapter()).getCurrentFrag(tab).getView();
    }

    /** The rows of a list, laid out, by their name. */
    private static List<View> rows(View page) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Under Robolectric nothing is laid out by itself, so the list is measured and placed in a
        // fixed 1000 by 5000 box to bind its rows; only rows that fit in that height become
        // children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        List<View> rows = new ArrayList<>();
        // The visibility check sits in the loop condition, so a hidden list yields an empty result
        // even if it still has children.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++)
            rows.add(list.getChildAt(i));
        return rows;
    }

    /**
     * Names come back in screen order, so assertEquals against storedNames also checks that the
     * list keeps the store's order.
     */
    private static List<String> names(View page) {
        List<String> names = new ArrayList<>();
        for (View row : rows(page))
            names.add(((TextView) row.findViewById(R.id.txtName)).getText().toString());
        return names;
    }

    /**
     * Returns the first row whose txtName equals name exactly, and fails the test with
     * AssertionError when no row does.
     */
    private static View row(View page, String name) {
        for (View row : rows(page))
            if (((TextView) row.findViewById(R.id.txtName)).getText().toString().equals(name))
                return row;
        throw new AssertionError("no row " + name);
    }

    /**
     * Text of the row's txtEnrolled label; the tests expect Not enrolled, Enrolled or Requested.
     */
    private static String state(View page, String name) {
        return ((TextView) row(page, name).findViewById(R.id.txtEnrolled)).getText().toString();
    }

    /**
     * Taps the row's mbView button and runs the looper, so any dialog or request the tap starts is
     * under way when this returns.
     */
    private static void tapView(View page, String name) {
        row(page, name).findViewById(R.id.mbView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Names of the stored batches of institute inst-1 that pass filter, in the store's order,
     * which gives the expected list for each of the screen's filters.
     */
    private static List<String> storedNames(java.util.function.Predicate<JsonObject> filter) {
        List<String> names = new ArrayList<>();
        for (JsonObject batch : backend.store.find("batches", b -> "inst-1".equals(Store.str(b, "institute_id")) && filter.test(b)))
            names.add(Store.str(batch, "name"));
        return names;
    }

    /**
     * A batch with no payments object counts as free; otherwise the payments object's type is
     * used, which these tests expect to be ot, sub or priv.
     */
    private static String type(JsonObject batch) {
        return batch.has("payments") ? Store.str(batch.getAsJsonObject("payments"), "type") : "free";
    }

    private static boolean enrolled(String batchId) {
        // Reads the store, not the screen; the quotes around student-1 keep a longer id that
        // begins with it from matching.
        return backend.store.byId("batches", batchId).get("students").toString().contains("\"student-1\"");
    }

    private static String dialogText(int id) {
        // Reads from the most recently shown dialog, so after a dialog's OK opens another dialog
        // the next call reads the new one.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static float rupees(String text) {
        // Drops the "₹ " prefix and parses the rest, so "₹ 454.55" gives 454.55.
        return Float.parseFloat(text.substring("₹ ".length()));
    }

    private static void dialogClick(int id) {
        // Drains the looper after the click so the next dialog or request has started before the
        // test reads anything.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void allAndEnrolledTabsFilterBySearchAndPaymentType() throws Exception {
        ViewPager pager = openBatchTab();
        View all = page(pager, 0);
        // With no chip and no search, the All page shows every stored batch of the institute.
        assertEquals(storedNames(b -> true), names(all));

        all.findViewById(R.id.chipPaid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The Paid chip keeps both the one-time (ot) and subscription (sub) types; private (priv)
        // batches have a chip of their own.
        assertEquals(storedNames(b -> type(b).equals("ot") || type(b).equals("sub")), names(all));
        all.findViewById(R.id.chipFree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(storedNames(b -> type(b).equals("free")), names(all));
        // This also makes sure the free list contains the batch that the enrolment tests use.
        assertTrue(names(all).contains("Open Doubt Hour"));
        all.findViewById(R.id.chipPrivate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(storedNames(b -> type(b).equals("priv")), names(all));
        all.findViewById(R.id.chipAll).performClick();
        ((TextView) all.findViewById(R.id.search_bar)).setText("CLASS");
        // CLASS is typed in capitals, so the expected list matches names that contain class in any
        // case.
        assertEquals(storedNames(b -> Store.str(b, "name").toLowerCase().contains("class")), names(all));

        View enrolled = page(pager, 1);
        // The Enrolled page must list exactly the stored batches whose students include student-1.
        // The non-empty check keeps the comparison from passing on two empty lists.
        List<String> expected = storedNames(b -> b.has("students") && b.get("students").toString().contains("\"student-1\""));
        assertFalse(expected.isEmpty());
        assertEquals(expected, names(enrolled));
    }

    @Test
    public void studentEnrolsInAFreeBatch() throws Exception {
        View all = page(openBatchTab(), 0);
        assertEquals("Not enrolled", state(all, "Open Doubt Hour"));
        tapView(all, "Open Doubt Hour");
        // The label changes only when the enrolment's reply arrives, so the test waits for it and
        // then confirms the change in the store.
        waitFor(() -> state(all, "Open Doubt Hour").equals("Enrolled"));
        assertTrue(enrolled("batch-home-3"));
        // the chips filter the reloaded list, not the one before the enrolment
        all.findViewById(R.id.chipFree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enrolled", state(all, "Open Doubt Hour"));
    }

    @Test
    public void studentRequestsAPrivateBatchAndItsTeacherSeesIt() throws Exception {
        View all = page(openBatchTab(), 0);
        tapView(all, "Olympiad Coaching (private)");
        waitFor(() -> state(all, "Olympiad Coaching (private)").equals("Requested"));
        // The request goes into the batch's requests array, not its students, with student-1 as
        // the only entry.
        assertEquals("[\"student-1\"]", backend.store.byId("batches", "tb-batch-priv").get("requests").toString());
        assertFalse(enrolled("tb-batch-priv"));
        // Exactly one notification action is tied to the batch, and it is addressed to teacher-1.
        List<JsonObject> actions = backend.store.where("notification_actions", "batch_id", "tb-batch-priv");
        assertEquals(1, actions.size());
        assertEquals("teacher-1", Store.str(actions.get(0), "user_id"));
    }

    /** The teacher adds the student to a batch; the Enrolled tab's pull to refresh brings it to the list, the search and the chips. */
    @Test
    public void enrolledTabsRefreshReachesItsSearchAndChips() throws Exception {
        View enrolled = page(openBatchTab(), 1);
        // Open Doubt Hour starts outside the Enrolled list. The test then writes student-1 into
        // its students array directly in the store, without going through the app.
        assertFalse(names(enrolled).contains("Open Doubt Hour"));
        JsonArray students = new JsonArray();
        students.add("student-1");
        backend.store.byId("batches", "batch-home-3").add("students", students);

        SwipeRefreshLayout swipe = enrolled.findViewById(R.id.swipeRefresh);
        // SwipeRefreshLayout has no public getter for its listener, so the private mListener field
        // is read by reflection and called as a pull gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> names(enrolled).contains("Open Doubt Hour"));
        ((TextView) enrolled.findViewById(R.id.search_bar)).setText("doubt");
        // The search and then the Free chip must both work on the refreshed list that now holds
        // the new batch.
        assertEquals(List.of("Open Doubt Hour"), names(enrolled));
        enrolled.findViewById(R.id.chipFree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(names(enrolled).contains("Open Doubt Hour"));
    }

    /** The student taps a free batch and goes home before the server's reply comes. */
    @Test
    public void leavingTheBatchTabBeforeTheEnrolmentsReply() throws Exception {
        View all = page(openBatchTab(), 0);
        row(all, "Open Doubt Hour").findViewById(R.id.mbView).performClick();
        // The wait dialog is captured right after the tap, before the looper has run the
        // enrolment's reply.
        Dialog wait = ShadowDialog.getLatestDialog();
        ((BottomNavigationView) dashboard.findViewById(R.id.bottomAppBar)).setSelectedItemId(R.id.home);
        // Forces the switch to home to finish now, so the Batch tab's fragment is gone while the
        // request is still pending.
        dashboard.getSupportFragmentManager().executePendingTransactions();
        // The dialog must still close, and the store must still record the enrolment, after the
        // tab that started it is gone.
        waitFor(() -> !wait.isShowing());
        assertTrue(enrolled("batch-home-3"));
    }

    /** A rotation rebuilds the batch content preview and the dashboard with its batch tab and the home's batch sheet. */
    @Test
    public void thePreviewAndTheBatchTabOutliveARotation() throws Exception {
        BatchMaterialActivity preview = openPreview();
        assertEquals(List.of("Cell wall notes"), materialNames(preview, 2));
        preview.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate, Env.currentActivity must point at the new instance and not at the old
        // one.
        assertTrue(Env.currentActivity instanceof BatchMaterialActivity && Env.currentActivity != preview);

        dashboard.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The same check for the dashboard, whose rebuild also rebuilds its batch tab and the
        // home's batch sheet.
        assertTrue(Env.currentActivity instanceof StudentDashboardActivity && Env.currentActivity != dashboard);
    }

    /** The order the server made, the checkout the app opened with it; the batch is bought only once the server has the payment. */
    @Test
    public void oneTimeBatchOpensCheckoutForTheServersOrderAndStaysUnpaidUntilTheServerHasThePayment() throws Exception {
        View all = page(openBatchTab(), 0);
        tapView(all, "Botany One-Time");
        // The first dialog shows the full price. Its OK opens a bill dialog that splits that price
        // into base and tax.
        assertEquals("₹ 1180.0", dialogText(R.id.txtAmount));
        dialogClick(R.id.btnOk);
        // 18% GST included in 1180: 1000 and 180 of tax
        assertEquals("₹ 1000.0", dialogText(R.id.txtAmount));
        assertEquals("₹ 180.0", dialogText(R.id.txtAmountTax));
        assertEquals("₹ 1180.0", dialogText(R.id.txtAmountTotal));
        dialogClick(R.id.btnOk);

        waitFor(() -> !backend.store.all("batch_purchases").isEmpty());
        // The test reads the first purchase row and checks that it belongs to student-1 with the
        // full 1180.
        JsonObject purchase = backend.store.all("batch_purchases").get(0);
        assertEquals("student-1", Store.str(purchase, "user_id"));
        assertEquals(1180.0, purchase.get("amount").getAsDouble(), 0);
        Intent checkout = waitForCheckout();
        // The checkout's OPTIONS extra must carry the server's order_id and the amount 118000,
        // which is 1180 multiplied by 100.
        String options = checkout.getExtras().get("OPTIONS").toString();
        assertTrue(options, options.contains("\"order_id\":\"" + Store.str(purchase, "order_id") + "\""));
        assertTrue(options, options.contains("\"amount\":118000"));

        // the checkout reports success, but no payment reached the server: still not enrolled
        dashboard.onPaymentSuccess("pay_reported_by_the_app");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("created", Store.str(purchase, "status"));
        assertFalse(enrolled("sb-batch-ot"));
        waitFor(() -> "Not enrolled".equals(state(page((ViewPager) dashboard.findViewById(R.id.vpBatch), 0), "Botany One-Time"))); // once the reload's reply replaces the loading rows

        // paymentCaptured records pay_1 against the order on the store's side and must return
        // true. Only after that does onPaymentSuccess with the same id turn the row to Enrolled.
        assertTrue(new StudentBatchApi(backend.store).paymentCaptured(Store.str(purchase, "order_id"), "pay_1"));
        dashboard.onPaymentSuccess("pay_1");
        waitFor(() -> state(all, "Botany One-Time").equals("Enrolled"));
    }

    @Test
    public void subscriptionBatchBillsTheChosenMonth() throws Exception {
        View all = page(openBatchTab(), 0);
        tapView(all, "Class 11 Maths Monthly");
        ViewGroup months = ShadowDialog.getLatestDialog().findViewById(R.id.llMonthPayment);
        // Two month rows are offered for this subscription batch.
        assertEquals(2, months.getChildCount());
        // May, then the month above it
        ((CheckBox) months.getChildAt(1).findViewById(R.id.chBox)).setChecked(true);
        ((CheckBox) months.getChildAt(0).findViewById(R.id.chBox)).setChecked(true);
        // Checking the first row after the second unchecks the second, so only one month can be
        // chosen at a time.
        assertTrue(((CheckBox) months.getChildAt(0).findViewById(R.id.chBox)).isChecked());
        assertFalse(((CheckBox) months.getChildAt(1).findViewById(R.id.chBox)).isChecked());
        dialogClick(R.id.btnOk);

        // 10% GST included in 500: 454.55 and 45.45 of tax
        ViewGroup bill = ShadowDialog.getLatestDialog().findViewById(R.id.llMonthPayment);
        // The bill lists only the checked month, April, with its pre-tax share of the 500 price.
        assertEquals(1, bill.getChildCount());
        assertEquals("April", ((TextView) bill.getChildAt(0).findViewById(R.id.txtName)).getText().toString());
        assertEquals(454.55, rupees(((TextView) bill.getChildAt(0).findViewById(R.id.txtAmount)).getText().toString()), 0.01);
        assertEquals(45.45, rupees(dialogText(R.id.txtAmountTax)), 0.01);
        assertEquals("₹ 500.0", dialogText(R.id.txtAmountTotal));
        dialogClick(R.id.btnOk);

        waitFor(() -> !backend.store.all("batch_purchases").isEmpty());
        JsonObject purchase = backend.store.all("batch_purchases").get(0);
        // The purchase records month 4, which matches the April row chosen, and the full 500
        // amount.
        assertEquals(4, purchase.get("month").getAsInt());
        assertEquals(2026, purchase.get("year").getAsInt());
        assertEquals(500.0, purchase.get("amount").getAsDouble(), 0);
        // 50000 is 500 multiplied by 100, the same scale as the one-time checkout's 118000.
        // Starting checkout does not enrol the student.
        assertTrue(waitForCheckout().getExtras().get("OPTIONS").toString().contains("\"amount\":50000"));
        assertFalse(enrolled("sb-batch-sub"));
    }

    @Test
    public void studentPreviewsABatchsMaterialByType() throws Exception {
        BatchMaterialActivity preview = openPreview();
        TabLayout tabs = preview.findViewById(R.id.tabLayout);
        // Tab 1 is titled Videos. Tabs 1 to 3 each show one seeded item, and tabs 0 and 4 show
        // nothing.
        assertEquals("Videos", tabs.getTabAt(1).getText().toString());
        assertEquals(List.of("Cell organelles explained"), materialNames(preview, 1));
        assertEquals(List.of("Cell wall notes"), materialNames(preview, 2));
        assertEquals(List.of("Onion peel under the microscope"), materialNames(preview, 3));
        assertEquals(List.of(), materialNames(preview, 0));
        assertEquals(List.of(), materialNames(preview, 4));
    }

    /** Opens the content preview of the one-time batch from its dialog and waits for its five tabs. */
    private BatchMaterialActivity openPreview() throws Exception {
        tapView(page(openBatchTab(), 0), "Botany One-Time");
        // In the batch's dialog, txtBy opens the content preview. next skips any other started
        // intents until it finds BatchMaterialActivity.
        dialogClick(R.id.txtBy);
        BatchMaterialActivity preview = StudentHome.next(dashboard, BatchMaterialActivity.class).get();
        waitFor(() -> ((TabLayout) preview.findViewById(R.id.tabLayout)).getTabCount() == 5);
        return preview;
    }

    /**
     * Selects a preview tab, takes the fragment that the pager's adapter gives for that position
     * and reads its rows, dropping the "Name: " prefix, so "Name: Cell wall notes" gives "Cell
     * wall notes".
     */
    private static List<String> materialNames(BatchMaterialActivity preview, int tab) {
        ((TabLayout) preview.findViewById(R.id.tabLayout)).getTabAt(tab).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = preview.findViewById(R.id.viewPager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        List<String> names = new ArrayList<>();
        for (View row : rows(page.getView())) {
            String name = ((TextView) row.findViewById(R.id.txtName)).getText().toString();
            names.add(name.substring("Name: ".length()));
        }
        return names;
    }

    /**
     * Pops the dashboard's started intents until the Razorpay checkout intent turns up; any
     * intents passed over are consumed.
     */
    private Intent waitForCheckout() throws InterruptedException {
        // A list holds the result because the lambda cannot assign a local variable. A non-empty
        // list also stops the inner loop, and waitFor repeats the drain until a checkout intent
        // has been started.
        List<Intent> found = new ArrayList<>();
        waitFor(() -> {
            Intent next = shadowOf(dashboard).getNextStartedActivity();
            while (next != null && found.isEmpty()) {
                if ("com.razorpay.CheckoutActivity".equals(next.getComponent().getClassName()))
                    found.add(next);
                next = shadowOf(dashboard).getNextStartedActivity();
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }
}
