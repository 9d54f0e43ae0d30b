package com.lorlavio.example.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;


import com.lorlavio.example.AppTest;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.login.LoginActivity;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;

import org.robolectric.Robolectric;

/* Opens a teacher screen from the start: log in, the dashboard the launcher starts, a tap on its grid tile. */
public abstract class TeacherTiles extends AppTest {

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
        return TeacherHome.openTile(dashboard, title, screen);
    }
}
