package com.lorlavio.example.teacher.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.AppTest;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.TeacherHome;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;

import org.robolectric.Robolectric;

/* Helpers of the teacher chat and doubt tests: the teacher logged in with the seeded batch picked. */
abstract class ChatAppTest extends AppTest {

    /** Logs the teacher in on the launcher, picks the seeded batch on the home and taps the tile. */
    static <T extends Activity> T openTile(String title, Class<T> type) throws InterruptedException {
        TeacherDashboardActivity dashboard = TeacherHome.open();
        TeacherHome.pickBatch(dashboard, "Class 10 Science");
        return TeacherHome.openTile(dashboard, title, type);
    }

    /** Builds the activity the given one started last (as a tap would open it). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the list shows this many rows. */
    static void waitForRows(RecyclerView list, int count) throws InterruptedException {
        waitFor(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row whose view of this id shows this text. */
    static View rowWith(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (text.equals(text(list.getChildAt(i), id)))
                return list.getChildAt(i);
        throw new AssertionError("no row shows " + text);
    }
}
