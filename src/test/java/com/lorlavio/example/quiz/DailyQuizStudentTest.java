/*
 * Checks the daily quiz screen for a logged-in student: it builds the activity directly, then
 * checks its toolbar title, its chart view, that the attempt button shows, and that the back
 * button closes the screen.
 */
package com.lorlavio.example.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.lorlavio.example.AppTest;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.SmoothLineChart;
import com.lorlavio.example.student.view.activity.quiz.DailyQuizStudentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DailyQuizStudentTest extends AppTest {

    @Test
    public void studentOpensTheDailyQuizScreen() throws Exception {
        // The screen is built only after the seeded student has logged in.
        login(R.id.rbStudent, "9000000002", "2222");
        // HomeFragment.openDailyQuiz starts it with no extras.
        DailyQuizStudentActivity activity = Robolectric.buildActivity(DailyQuizStudentActivity.class).setup().get();
        assertEquals("Daily Quiz", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertTrue(activity.findViewById(R.id.smoothChartES) instanceof SmoothLineChart);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mbAttempt).getVisibility());
        click(activity, R.id.imbBack);
        // Tapping the back image button finishes the activity, which isFinishing confirms.
        assertTrue(activity.isFinishing());
    }
}
