package com.lorlavio.example.usermanagement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.AppTest;
import com.lorlavio.example.R;
import com.lorlavio.example.login.LoginActivity;
import com.lorlavio.example.teacher.TeacherHome;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;

import org.robolectric.Robolectric;

/** Helpers of the user-management tests: open a screen from the dashboard's tile, lay it out, find its shown lists and rows, follow a tap. */
abstract class UserManagementTestSupport extends AppTest {

    /** Measures and lays out the view tree as a 1080x1920 screen would. */
    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The lists on screen (not on a pager's other pages), in view-tree order, that have rows. */
    static java.util.List<RecyclerView> lists(View root) {
        layout(root);
        java.util.List<RecyclerView> found = new java.util.ArrayList<>();
        collect(root, found);
        return found;
    }

    private static void collect(View view, java.util.List<RecyclerView> found) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() != null && ((RecyclerView) view).getAdapter().getItemCount() > 0)
            found.add((RecyclerView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // of a pager's pages only the current one (the pager shows its fragment's menu)
                if (!(view instanceof ViewPager) || ((androidx.fragment.app.FragmentActivity) view.getContext()).getSupportFragmentManager()
                        .getFragments().stream().anyMatch(f -> f.getView() == child && f.isMenuVisible()))
                    collect(child, found);
            }
    }

    /** The first shown list with rows, waiting for it. */
    static RecyclerView list(View root) throws InterruptedException {
        waitFor(() -> !lists(root).isEmpty());
        return lists(root).get(0);
    }

    static View row(RecyclerView list, int position) {
        layout(list.getRootView());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void selectTab(Activity activity, int tabLayoutId, int index) {
        ((TabLayout) activity.findViewById(tabLayoutId)).getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and starts the screen it opens. */
    static <T extends Activity> T tapOpens(Activity from, View view, Class<T> screen) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Logs in as this teacher, waits for the dashboard's grid to show the tile and taps it. */
    static View tapTile(String mobile, String pin, String title) throws InterruptedException {
        LoginActivity login = login(R.id.rbTeacher, mobile, pin);
        TeacherDashboardActivity dashboard = Robolectric.buildActivity(TeacherDashboardActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        waitFor(() -> dashboard.findViewById(R.id.recycler_viewGrid) != null && TeacherHome.tile(dashboard, title) != null);
        View tile = TeacherHome.tile(dashboard, title);
        tile.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return tile;
    }

    /** Opens the screen of this tile of the admin teacher's dashboard. */
    static <T extends Activity> T openTile(String title, Class<T> screen) throws InterruptedException {
        return TeacherHome.openTile(TeacherHome.open(), title, screen);
    }
}
