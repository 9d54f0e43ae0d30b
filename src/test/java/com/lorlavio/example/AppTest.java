package com.lorlavio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/*
 * Base of the screen tests: the backend stand-in runs in-process on 127.0.0.1 (started once, its
 * data reloaded before each test) and the app starts from its launcher screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        if (backend == null)
            backend = BackendServer.start(0);
        backend.store.reset();
        APIClient.setBaseUrl("http://127.0.0.1:" + backend.port() + "/");
    }

    /** Runs the main looper until the condition holds (replies arrive on OkHttp's thread); at most 20 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (holds(condition))
                return;
            Thread.sleep(5);
        }
        throw new AssertionError("timed out waiting");
    }

    /** A condition on views that are still being filled counts as not yet holding. */
    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static LoginActivity launch() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in from the launcher as the seeded user of this role and waits for the session and for its snackbar to go. */
    public static LoginActivity login(int roleButton, String mobile, String pin) throws InterruptedException {
        LoginActivity activity = launch();
        click(activity, roleButton);
        type(activity, R.id.etMobile, mobile);
        click(activity, R.id.btnCheck);
        waitFor(() -> activity.findViewById(R.id.loginGroup).getVisibility() == View.VISIBLE);
        type(activity, R.id.etPin, pin);
        click(activity, R.id.btnLogin);
        waitFor(() -> !com.lorlavio.example.config.Config.getJwtToken().isEmpty());
        // The number check's snackbar would otherwise hold back the first one of the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return activity;
    }

    /** The text of the snackbar shown on this activity, or null. */
    public static String snackbarText(Activity activity) {
        View view = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    public static void waitForSnackbar(Activity activity) throws InterruptedException {
        waitFor(() -> snackbarText(activity) != null);
    }

    /**
     * Lets a snackbar still on screen time out when a test ends: Material queues snackbars app-wide,
     * so one left showing would hold back the next test's.
     */
    @After
    public void letSnackbarsTimeOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }
}
