package com.lorlavio.example.student.misc;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.AppTest;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/* Helpers of the student's grid screens (issue 16): log in as the seeded student and open a screen. */
public abstract class StudentMiscTest extends AppTest {

    /** Logs in as student-1 with batch-1 selected, and opens this screen. */
    protected static <T extends Activity> T openAsStudent(Class<T> screen) throws InterruptedException {
        login(R.id.rbStudent, "9000000002", "2222");
        Config.setSelectedBatchId("batch-1");
        return Robolectric.buildActivity(screen).setup().get();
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
