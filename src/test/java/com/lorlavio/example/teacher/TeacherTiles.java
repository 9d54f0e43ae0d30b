package com.lorlavio.example.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.AppTest;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.login.LoginActivity;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;

import org.robolectric.Robolectric;

/* Opens a teacher screen from the start: log in, the dashboard the launcher starts, a tap on its grid tile. */
public abstract class TeacherTiles extends AppTest {

    private static View tile(Activity dashboard, String title) {
        RecyclerView grid = dashboard.findViewById(R.id.recycler_viewGrid);
        if (grid == null)
            return null;
        grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 900, grid.getMeasuredHeight());
        for (int i = 0; i < grid.getChildCount(); i++)
            if (title.equals(((TextView) grid.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString()))
                return grid.getChildAt(i);
        return null;
    }

    /**
     * Logs in as the seeded teacher (an admin), with this batch picked on the home (its picker keeps
     * a stored choice; null leaves the home's first batch), taps the dashboard's tile and starts the
     * screen it opens.
     */
    protected static <T extends Activity> T openTile(String title, Class<T> screen, String batchId) throws InterruptedException {
        LoginActivity login = login(R.id.rbTeacher, "9000000001", "1111");
        if (batchId != null)
            Config.setSelectedBatchId(batchId);
        TeacherDashboardActivity dashboard = Robolectric.buildActivity(TeacherDashboardActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        waitFor(() -> tile(dashboard, title) != null);
        tile(dashboard, title).findViewById(R.id.rlMain).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        if (!screen.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("the tile opened " + intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
