package com.lorlavio.example.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.AppTest;
import com.lorlavio.example.R;
import com.lorlavio.example.login.LoginActivity;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/* The teacher's way in for the screen tests: log in on the launcher, reach the dashboard, pick a batch, tap a tile. */
public final class TeacherHome {

    /** Logs the seeded teacher in and returns the dashboard once its home is shown. */
    public static TeacherDashboardActivity open() throws InterruptedException {
        LoginActivity login = AppTest.login(R.id.rbTeacher, "9000000001", "1111");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(TeacherDashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        TeacherDashboardActivity dashboard = Robolectric.buildActivity(TeacherDashboardActivity.class, next).setup().get();
        // The home is shown once the profile has arrived.
        AppTest.waitFor(() -> dashboard.findViewById(R.id.recycler_view) != null);
        return dashboard;
    }

    /** Chooses the working batch in the home's batch sheet. */
    public static void pickBatch(TeacherDashboardActivity dashboard, String name) throws InterruptedException {
        RecyclerView batches = dashboard.findViewById(R.id.recycler_view);
        AppTest.waitFor(() -> batches.getAdapter() != null && batches.getAdapter().getItemCount() > 0);
        AppTest.click(dashboard, R.id.rlBatchName);
        View row = null;
        for (int tries = 0; row == null && tries < 100; tries++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // every row laid out, however many batches there are
            batches.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            batches.layout(0, 0, 900, batches.getMeasuredHeight());
            for (int i = 0; i < batches.getChildCount(); i++)
                if (name.equals(((TextView) batches.getChildAt(i).findViewById(R.id.txtName)).getText().toString()))
                    row = batches.getChildAt(i);
        }
        row.findViewById(R.id.mbSelect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grid's tiles, laid out. */
    public static List<View> tiles(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.recycler_viewGrid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 900, grid.getMeasuredHeight());
        List<View> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++)
            tiles.add(grid.getChildAt(i));
        return tiles;
    }

    public static View tile(Activity activity, String title) {
        for (View tile : tiles(activity))
            if (title.equals(((TextView) tile.findViewById(R.id.txtTitle)).getText().toString()))
                return tile;
        return null;
    }

    /** Taps the tile with this title and returns the screen it opens. */
    public static <T extends Activity> T openTile(TeacherDashboardActivity dashboard, String title, Class<T> type) throws InterruptedException {
        return tapTile(dashboard, title, type).get();
    }

    /** Taps the tile with this title and returns the controller of the screen it opens. */
    public static <T extends Activity> ActivityController<T> tapTile(TeacherDashboardActivity dashboard, String title, Class<T> type) throws InterruptedException {
        AppTest.waitFor(() -> tile(dashboard, title) != null);
        tile(dashboard, title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        while (intent != null && !intent.getComponent().getClassName().equals(type.getName()))
            intent = shadowOf(dashboard).getNextStartedActivity();
        if (intent == null)
            throw new AssertionError("the " + title + " tile did not open " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup();
    }
}
