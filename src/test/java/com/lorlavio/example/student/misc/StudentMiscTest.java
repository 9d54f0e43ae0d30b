package com.lorlavio.example.student.misc;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorlavio.example.AppTest;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.StudentHome;
import com.lorlavio.example.student.adapter.batch.ActiveClassStudentViewPagerAdapter;
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;

import java.util.ArrayList;
import java.util.List;

/* Helpers of the student's grid screens: from the launcher to the tile's screen. */
public abstract class StudentMiscTest extends AppTest {

    /**
     * Logs in as student-1, picks "Class 10 Science" (batch-1) in the home's batch sheet, taps the
     * grid tile of this title and returns the screen it starts.
     */
    protected static <T extends Activity> T openTile(String title, Class<T> screen) throws InterruptedException {
        StudentDashboardActivity dashboard = StudentHome.open();
        ViewPager pager = dashboard.findViewById(R.id.vpLiveClass);
        waitFor(() -> pager.getAdapter() != null);
        click(dashboard, R.id.rlBatchName);
        View page = ((ActiveClassStudentViewPagerAdapter) pager.getAdapter()).getCurrentFrag(0).getView();
        ((TextView) page.findViewById(R.id.search_bar)).setText("Class 10 Science");
        RecyclerView batches = page.findViewById(R.id.batch_recycler_view);
        batches.measure(0, 0);
        batches.layout(0, 0, 1000, 3000);
        batches.getChildAt(0).performClick();
        assertEquals("batch-1", Config.getSelectedBatchId());
        return StudentHome.tapTile(dashboard, title, screen).get();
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
