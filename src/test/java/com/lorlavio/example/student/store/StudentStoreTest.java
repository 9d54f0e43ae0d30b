/*
 * Tests the student's store under Robolectric against the test backend. The flows covered are
 * listing courses, opening a course's buy screen and its sections, opening an older store course,
 * and paying for a course. The static helpers reach the screens: storePage reopens the dashboard's
 * store tab, laidOut forces a list to lay out its rows, and checkout collects the options the
 * screen handed to Razorpay's checkout activity. Payments are simulated by calling
 * onPaymentSuccess with a PaymentData built by reflection, while the backend decides separately
 * whether the payment was captured. The tests assert against both the views and the store's
 * documents.
 */
package com.lorlavio.example.student.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorlavio.example.AppTest;
import com.lorlavio.example.R;
import com.lorlavio.example.student.StudentHome;
import com.lorlavio.example.student.dao.StoreStudentV2Data;
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;
import com.lorlavio.example.student.view.activity.store.ContentDetailsStudentActivity;
import com.lorlavio.example.student.view.activity.store.StoreBuyStudentV2Activity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.student.adapter.store.StoreViewPagerStudentAdapter;
import com.lorlavio.example.student.view.activity.store.StoreDetailsStudentActivity;
import com.razorpay.PaymentData;
import org.json.JSONObject;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.time.Duration;
import backend.Store;
import backend.StudentStoreApi;

import java.util.ArrayList;
import java.util.List;

public class StudentStoreTest extends AppTest {

    /** Taps the course of this name on the home's course slider. */
    static void tapCourse(StudentDashboardActivity dashboard, String name) throws InterruptedException {
        // The search covers only the slider pages that are currently children of the ViewPager.
        // Each page's rlMain is tagged with its course bean, so the match is made by the bean's
        // name.
        ViewPager courses = dashboard.findViewById(R.id.viewPager);
        waitFor(() -> courses.getVisibility() == View.VISIBLE);
        for (int i = 0; i < courses.getChildCount(); i++) {
            View page = courses.getChildAt(i).findViewById(R.id.rlMain);
            if (name.equals(((StoreStudentV2Data.CoursesBean) page.getTag()).getName())) {
                page.performClick();
                // Runs the work the click posted to the main looper, such as starting the next
                // activity, before returning.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached when no current page carries the name.
        throw new AssertionError("no course " + name);
    }

    static RecyclerView laidOut(Activity activity, int id) throws InterruptedException {
        return laidOut(activity.getWindow().getDecorView(), id);
    }

    /**
     * Waits for the adapter, then measures and lays the list out at 1000 by 3000 pixels and idles
     * the main looper. Only after this does getChildAt return bound rows.
     */
    static RecyclerView laidOut(View root, int id) throws InterruptedException {
        RecyclerView list = root.findViewById(id);
        waitFor(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** The options of the Razorpay checkout that this screen opened. */
    static String checkout(Activity screen) throws InterruptedException {
        // Each poll drains every intent the screen started and keeps those aimed at Razorpay's
        // CheckoutActivity. Other intents are consumed and dropped, so a later next call will not
        // see them.
        List<Intent> found = new ArrayList<>();
        waitFor(() -> {
            for (Intent next = shadowOf(screen).getNextStartedActivity(); next != null; next = shadowOf(screen).getNextStartedActivity())
                if ("com.razorpay.CheckoutActivity".equals(next.getComponent().getClassName()))
                    found.add(next);
            return !found.isEmpty();
        });
        // The OPTIONS extra is the checkout's JSON text, which callers parse for the order id.
        return found.get(0).getExtras().get("OPTIONS").toString();
    }

    /** The dashboard's store tab, opened afresh, and the view of its page at this position. */
    static View storePage(StudentDashboardActivity dashboard, int position) throws InterruptedException {
        BottomNavigationView menu = dashboard.findViewById(R.id.bottomAppBar);
        // Going through home first makes the store item a new selection each time, so the tab is
        // shown again even if it was already current.
        menu.setSelectedItemId(R.id.home);
        menu.setSelectedItemId(R.id.store);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = dashboard.findViewById(R.id.vpStore);
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        // The page's fragment is fetched from the adapter, and its view may only exist after
        // another pass, hence the wait.
        Fragment page = ((StoreViewPagerStudentAdapter) pager.getAdapter()).getCurrentFrag(position);
        waitFor(() -> page.getView() != null);
        return page.getView();
    }

    /** Taps the older store's first course in the store tab and opens its details. */
    static StoreDetailsStudentActivity openOlderCourse(StudentDashboardActivity dashboard) throws InterruptedException {
        // Position 0 is the courses page, whose older courses slider holds the older store's
        // courses.
        ViewPager older = storePage(dashboard, 0).findViewById(R.id.vpOlderCourses);
        waitFor(() -> older.getChildCount() > 0);
        older.getChildAt(0).findViewById(R.id.rlMain).performClick();
        return StudentHome.next(dashboard, StoreDetailsStudentActivity.class).get();
    }

    /** Razorpay's report of a payment for the order, as its checkout hands it to the app. */
    static PaymentData payment(String orderId, String paymentId) throws Exception {
        PaymentData payment = new PaymentData();
        // Each setter is looked up by name, made accessible and invoked on the new object. The
        // signature is always the fixed text "signature".
        for (String[] field : new String[][]{{"setOrderId", orderId}, {"setPaymentId", paymentId}, {"setSignature", "signature"}}) {
            Method setter = PaymentData.class.getDeclaredMethod(field[0], String.class);
            setter.setAccessible(true);
            setter.invoke(payment, field[1]);
        }
        return payment;
    }

    /** The contents screen's section tabs, once the sections have come and its loading skeleton has given way to its views. */
    static TabLayout sectionTabs(ContentDetailsStudentActivity screen) throws InterruptedException {
        // The sections appear as tabs of tabDoubt; a count above zero means the skeleton has been
        // replaced.
        waitFor(() -> ((TabLayout) screen.findViewById(R.id.tabDoubt)).getTabCount() > 0);
        return screen.findViewById(R.id.tabDoubt);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The store tab lists the published courses and the older store's; a paid section stays locked; no purchases yet. */
    @Test
    public void storeTabListsTheCoursesAndKeepsPaidSectionsLocked() throws Exception {
        StudentDashboardActivity dashboard = StudentHome.open();
        View courses = storePage(dashboard, 0);
        // Counts inst-1's published courses in the store. Both the course list and the slider must
        // show exactly that many.
        int published = backend.store.find("courses", c -> "inst-1".equals(Store.str(c, "institute_id")) && c.get("published").getAsBoolean()).size();
        RecyclerView list = laidOut(courses, R.id.rvCourses);
        assertEquals(published, list.getAdapter().getItemCount());
        assertEquals(published, ((ViewPager) courses.findViewById(R.id.vpSlider)).getAdapter().getCount());
        ViewPager older = courses.findViewById(R.id.vpOlderCourses);
        waitFor(() -> older.getVisibility() == View.VISIBLE);
        // Older store courses are the documents that carry a lessons field.
        assertEquals(backend.store.find("courses", c -> c.has("lessons")).size(), older.getAdapter().getCount());

        View algebra = null;
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i), R.id.txtName).equals("Algebra Crash Course"))
                algebra = list.getChildAt(i);
        // The list price is 500 and the stored cost 400.0, so the discount is (500 − 400) / 500 =
        // 20%.
        assertEquals("₹500  ₹400.0  20% OFF", text(algebra, R.id.txtAmount));
        algebra.findViewById(R.id.llMain).performClick();
        StoreBuyStudentV2Activity buy = StudentHome.next(dashboard, StoreBuyStudentV2Activity.class).get();
        // Row 1 is the course's second section, a paid one, whose contents must stay locked.
        laidOut(buy, R.id.rvSections).getChildAt(1).findViewById(R.id.rlIntro).performClick();
        ContentDetailsStudentActivity paid = StudentHome.next(buy, ContentDetailsStudentActivity.class).get();
        TabLayout tabs = sectionTabs(paid);
        assertEquals("Quadratics", tabs.getTabAt(0).getText().toString());
        // The contents area shows the locked notice in place of any content.
        assertEquals(paid.getString(R.string.store_section_locked), text(paid.getWindow().getDecorView(), R.id.txtContent));

        View purchases = storePage(dashboard, 1);
        waitFor(() -> purchases.findViewById(R.id.txtNoPurchase).getVisibility() == View.VISIBLE);
    }

    /**
     * An older store course: its syllabus and tests, locked until bought; Razorpay's success alone
     * buys nothing, the server's record of the payment does, and the course then shows in My purchases.
     */
    @Test
    public void olderCourseIsBoughtOnlyOnceTheServerHasThePayment() throws Exception {
        StudentDashboardActivity dashboard = StudentHome.open();
        StoreDetailsStudentActivity details = openOlderCourse(dashboard);
        assertEquals(2, laidOut(details, R.id.rvSyllabus).getAdapter().getItemCount());
        // The first syllabus entry summarises its items: a video, one document and one test.
        assertEquals("Video, 1 documents, 1 Tests", text(laidOut(details, R.id.rvSyllabus).getChildAt(0), R.id.txtDocument));
        View test = laidOut(details, R.id.rvTests).getChildAt(0);
        assertEquals("Triangles test", text(test, R.id.txtTitle));
        assertEquals("15 min", text(test, R.id.txtTimer));
        test.findViewById(R.id.mbStart).performClick();
        // Starting a test of an unbought course only shows the locked snackbar.
        waitFor(() -> details.getString(R.string.store_tests_locked).equals(snackbarText(details)));
        // Letting that snackbar expire keeps it from matching the later snackbar checks.
        letSnackbarsTimeOut();

        details.findViewById(R.id.mbBuyNow).performClick();
        String orderId = new JSONObject(checkout(details)).getString("order_id");
        // Calls the Razorpay success callback directly. The server has not recorded the payment
        // yet, so the screen reports it missing and keeps Buy now visible.
        details.onPaymentSuccess("pay_1", payment(orderId, "pay_1"));
        waitFor(() -> "The payment has not reached us yet".equals(snackbarText(details)));
        assertEquals(View.VISIBLE, details.findViewById(R.id.mbBuyNow).getVisibility());

        // The payment is marked captured in the backend store for this order. The same callback
        // then confirms, the purchased label shows, and the screen sets result code 111.
        new StudentStoreApi(backend.store).paymentCaptured(orderId, "pay_1");
        details.onPaymentSuccess("pay_1", payment(orderId, "pay_1"));
        waitFor(() -> details.findViewById(R.id.txtPurchased).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, details.findViewById(R.id.mbBuyNow).getVisibility());
        assertEquals(111, shadowOf(details).getResultCode());

        // The course now heads My purchases, and opening it shows its first section and its name
        // in the toolbar.
        RecyclerView bought = laidOut(storePage(dashboard, 1), R.id.rvPurchases);
        assertEquals("Geometry Lessons", text(bought.getChildAt(0), R.id.txtName));
        bought.getChildAt(0).performClick();
        ContentDetailsStudentActivity content = StudentHome.next(dashboard, ContentDetailsStudentActivity.class).get();
        assertEquals("Circles", sectionTabs(content).getTabAt(0).getText().toString());
        assertEquals("Geometry Lessons", ((Toolbar) content.findViewById(R.id.toolbar)).getTitle().toString());
    }

    /** A confirmation that could not reach the server is sent again two seconds later. */
    @Test
    public void unreachedConfirmationIsSentAgain() throws Exception {
        StoreDetailsStudentActivity details = openOlderCourse(StudentHome.open());
        details.findViewById(R.id.mbBuyNow).performClick();
        String orderId = new JSONObject(checkout(details)).getString("order_id");
        new StudentStoreApi(backend.store).paymentCaptured(orderId, "pay_2");
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there.
        // Pointing the client at it makes the confirmation fail with a server error.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        APIClient.setBaseUrl("http://127.0.0.1:" + closedPort + "/");
        details.onPaymentSuccess("pay_2", payment(orderId, "pay_2"));
        waitFor(() -> details.getString(R.string.server_error).equals(snackbarText(details)));
        // The real backend address is restored before the retry fires.
        APIClient.setBaseUrl("http://127.0.0.1:" + backend.port() + "/");
        // Advances the main looper's clock by two seconds so the scheduled retry runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> details.findViewById(R.id.txtPurchased).getVisibility() == View.VISIBLE);
    }

    /** A published course with no sections yet shows its price in the store list and opens with no sections. */
    @Test
    public void courseWithoutSectionsOpensWithNone() throws Exception {
        StudentDashboardActivity dashboard = StudentHome.open();
        RecyclerView list = laidOut(storePage(dashboard, 0), R.id.rvCourses);
        View olympiad = null;
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i), R.id.txtName).equals("Science Olympiad Prep"))
                olympiad = list.getChildAt(i);
        // The list price and the stored cost are both 499, so the discount is 0%.
        assertEquals("₹499  ₹499.0  0% OFF", text(olympiad, R.id.txtAmount));
        olympiad.findViewById(R.id.llMain).performClick();
        StoreBuyStudentV2Activity buy = StudentHome.next(dashboard, StoreBuyStudentV2Activity.class).get();
        assertEquals(0, laidOut(buy, R.id.rvSections).getAdapter().getItemCount());
    }

    /** A paid course opens its buy screen: price from the stored cost, sections with free ones open and the rest locked. */
    @Test
    public void paidCourseShowsItsSectionsAndLocks() throws Exception {
        StudentDashboardActivity dashboard = StudentHome.open();
        tapCourse(dashboard, "Algebra Crash Course");
        StoreBuyStudentV2Activity buy = StudentHome.next(dashboard, StoreBuyStudentV2Activity.class).get();
        // The buy screen's price comes from the stored cost of 400, not the list price of 500.
        assertEquals("₹400", ((TextView) buy.findViewById(R.id.txtPrice)).getText().toString());
        RecyclerView sections = laidOut(buy, R.id.rvSections);
        assertEquals(3, sections.getAdapter().getItemCount());
        // Section titles are numbered from 1, and only the first section is shown without a lock.
        assertEquals("1. Linear equations", ((TextView) sections.getChildAt(0).findViewById(R.id.intro)).getText().toString());
        assertEquals(View.GONE, sections.getChildAt(0).findViewById(R.id.imvLock).getVisibility());
        assertEquals(View.VISIBLE, sections.getChildAt(1).findViewById(R.id.imvLock).getVisibility());
    }

    /** Buy now: the server makes an order at the stored price, the checkout opens with it, and the course stays unbought. */
    @Test
    public void buyingOpensCheckoutForTheServersOrderAndLeavesTheCourseUnbought() throws Exception {
        int purchases = backend.store.all("purchases").size();
        StudentDashboardActivity dashboard = StudentHome.open();
        tapCourse(dashboard, "Algebra Crash Course");
        StoreBuyStudentV2Activity buy = StudentHome.next(dashboard, StoreBuyStudentV2Activity.class).get();
        laidOut(buy, R.id.rvSections);
        buy.findViewById(R.id.mbBuyNow).performClick();
        String options = checkout(buy);
        assertEquals(1, backend.store.all("course_orders").size());
        String orderId = backend.store.all("course_orders").get(0).get("order_id").getAsString();
        // 40000 is the 400-rupee price in paise, the unit Razorpay amounts use. The options must
        // also carry the order the server stored.
        assertTrue(options, options.contains(orderId) && options.contains("40000"));
        // Opening the checkout creates no purchase and leaves Buy now visible.
        assertEquals(purchases, backend.store.all("purchases").size());
        assertEquals(View.VISIBLE, buy.findViewById(R.id.mbBuyNow).getVisibility());
    }

    /** A section's contents: the free section's open, a paid one's stay locked and the server sends none of them. */
    @Test
    public void freeSectionsOpenAndLockedOnesStayLocked() throws Exception {
        JsonArray sections = backend.store.byId("courses", "course-home-1").getAsJsonArray("sections");
        // Gives each of the course's first two sections one named content. The free section then
        // has something to show, and the paid one has something the server must withhold.
        for (int i = 0; i < 2; i++) {
            JsonObject content = new JsonObject();
            content.addProperty("name", "Lesson " + i);
            JsonArray contents = new JsonArray();
            contents.add(content);
            sections.get(i).getAsJsonObject().add("contents", contents);
        }
        StudentDashboardActivity dashboard = StudentHome.open();
        tapCourse(dashboard, "Algebra Crash Course");
        StoreBuyStudentV2Activity buy = StudentHome.next(dashboard, StoreBuyStudentV2Activity.class).get();
        RecyclerView rows = laidOut(buy, R.id.rvSections);

        rows.getChildAt(0).findViewById(R.id.rlIntro).performClick();
        ContentDetailsStudentActivity free = StudentHome.next(buy, ContentDetailsStudentActivity.class).get();
        TabLayout freeTabs = sectionTabs(free);
        // Lets the section's contents bind after the tabs appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, freeTabs.getTabCount());
        assertEquals("Linear equations", freeTabs.getTabAt(0).getText().toString());
        assertEquals("Lesson 0", ((TextView) free.findViewById(R.id.txtContent)).getText().toString());

        // Viewing a free section records no purchase for student-1.
        assertTrue(backend.store.where("purchases", "user_id", "student-1").isEmpty());
    }
}
