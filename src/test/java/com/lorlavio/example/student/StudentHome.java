package com.lorlavio.example.student;

import static org.junit.Assert.assertEquals;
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
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/* The student's way in for the screen tests: log in on the launcher, reach the dashboard, tap a tile. */
public final class StudentHome {

    /** Logs the seeded student in and returns the dashboard once the home shows the name. */
    public static StudentDashboardActivity open() throws InterruptedException {
        LoginActivity login = AppTest.login(R.id.rbStudent, "9000000002", "2222");
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(StudentDashboardActivity.class.getName(), intent.getComponent().getClassName());
        StudentDashboardActivity dashboard = Robolectric.buildActivity(StudentDashboardActivity.class, intent).setup().get();
        AppTest.waitFor(() -> ((TextView) dashboard.findViewById(R.id.txtName)).getText().toString().equals("Hello, Rohan Mehta"));
        return dashboard;
    }

    /** The grid's tile with this title, laid out. */
    public static View tile(Activity dashboard, String title) {
        RecyclerView grid = dashboard.findViewById(R.id.recycler_viewGrid);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 3000);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < grid.getChildCount(); i++)
            if (title.equals(((TextView) grid.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString()))
                return grid.getChildAt(i);
        throw new AssertionError("no tile " + title);
    }

    /** Taps the grid's tile with this title and returns the controller of the screen it opens. */
    public static <T extends Activity> ActivityController<T> tapTile(Activity dashboard, String title, Class<T> type) {
        tile(dashboard, title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return next(dashboard, type);
    }

    /** The controller of the screen of this type that the given one started last, set up. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && !intent.getComponent().getClassName().equals(type.getName()))
            intent = shadowOf(from).getNextStartedActivity();
        if (intent == null)
            throw new AssertionError(type.getSimpleName() + " was not started");
        return Robolectric.buildActivity(type, intent).setup();
    }
}
