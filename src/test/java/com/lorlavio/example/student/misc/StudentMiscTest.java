package com.lorlavio.example.student.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorlavio.example.AppTest;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.login.LoginActivity;
import com.lorlavio.example.student.adapter.batch.ActiveClassStudentViewPagerAdapter;
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/* Helpers of the student's grid screens (issue 16): from the launcher to the tile's screen. */
public abstract class StudentMiscTest extends AppTest {

    /**
     * Logs in as student-1, picks "Class 10 Science" (batch-1) in the home's batch sheet, taps the
     * grid tile of this title and returns the screen it starts.
     */
    protected static <T extends Activity> T openTile(String title, Class<T> screen) throws InterruptedException {
        LoginActivity login = login(R.id.rbStudent, "9000000002", "2222");
        StudentDashboardActivity dashboard = Robolectric.buildActivity(StudentDashboardActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ViewPager pager = dashboard.findViewById(R.id.vpLiveClass);
        waitFor(() -> pager.getAdapter() != null);
        click(dashboard, R.id.rlBatchName);
        View page = ((ActiveClassStudentViewPagerAdapter) pager.getAdapter()).getCurrentFrag(0).getView();
        ((TextView) page.findViewById(R.id.search_bar)).setText("Class 10 Science");
        tap(page.findViewById(R.id.batch_recycler_view), "Class 10 Science");
        assertEquals("batch-1", Config.getSelectedBatchId());

        tap(dashboard.findViewById(R.id.recycler_viewGrid), title);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lays the list out and taps its row that shows this text. */
    private static void tap(RecyclerView list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        throw new AssertionError("no row " + text);
    }

    /** The texts of every TextView under this view, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /** Lays the list out and returns the texts of its row at this position. */
    protected static List<String> row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return texts(list.getLayoutManager().findViewByPosition(position));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
