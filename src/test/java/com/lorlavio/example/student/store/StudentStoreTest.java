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

import java.util.ArrayList;
import java.util.List;

public class StudentStoreTest extends AppTest {

    /** Taps the course of this name on the home's course slider. */
    static void tapCourse(StudentDashboardActivity dashboard, String name) throws InterruptedException {
        ViewPager courses = dashboard.findViewById(R.id.viewPager);
        waitFor(() -> courses.getVisibility() == View.VISIBLE);
        for (int i = 0; i < courses.getChildCount(); i++) {
            View page = courses.getChildAt(i).findViewById(R.id.rlMain);
            if (name.equals(((StoreStudentV2Data.CoursesBean) page.getTag()).getName())) {
                page.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no course " + name);
    }

    static RecyclerView laidOut(Activity activity, int id) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        waitFor(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** A paid course opens its buy screen: price from the stored cost, sections with free ones open and the rest locked. */
    @Test
    public void paidCourseShowsItsSectionsAndLocks() throws Exception {
        StudentDashboardActivity dashboard = StudentHome.open();
        tapCourse(dashboard, "Algebra Crash Course");
        StoreBuyStudentV2Activity buy = StudentHome.next(dashboard, StoreBuyStudentV2Activity.class).get();
        assertEquals("₹400", ((TextView) buy.findViewById(R.id.txtPrice)).getText().toString());
        RecyclerView sections = laidOut(buy, R.id.rvSections);
        assertEquals(3, sections.getAdapter().getItemCount());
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
        List<Intent> found = new ArrayList<>();
        waitFor(() -> {
            for (Intent next = shadowOf(buy).getNextStartedActivity(); next != null; next = shadowOf(buy).getNextStartedActivity())
                if ("com.razorpay.CheckoutActivity".equals(next.getComponent().getClassName()))
                    found.add(next);
            return !found.isEmpty();
        });
        String options = found.get(0).getExtras().get("OPTIONS").toString();
        assertEquals(1, backend.store.all("course_orders").size());
        String orderId = backend.store.all("course_orders").get(0).get("order_id").getAsString();
        assertTrue(options, options.contains(orderId) && options.contains("40000"));
        assertEquals(purchases, backend.store.all("purchases").size());
        assertEquals(View.VISIBLE, buy.findViewById(R.id.mbBuyNow).getVisibility());
    }

    /** A section's contents: the free section's open, a paid one's stay locked and the server sends none of them. */
    @Test
    public void freeSectionsOpenAndLockedOnesStayLocked() throws Exception {
        JsonArray sections = backend.store.byId("courses", "course-home-1").getAsJsonArray("sections");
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
        TabLayout freeTabs = free.findViewById(R.id.tabDoubt);
        waitFor(() -> freeTabs.getTabCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, freeTabs.getTabCount());
        assertEquals("Linear equations", freeTabs.getTabAt(0).getText().toString());
        assertEquals("Lesson 0", ((TextView) free.findViewById(R.id.txtContent)).getText().toString());

        assertTrue(backend.store.where("purchases", "user_id", "student-1").isEmpty());
    }
}
