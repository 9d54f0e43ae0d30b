/*
 * Static helpers that mostly act on Env.currentActivity, so callers need no context of their own.
 * One static ProgressDialog is shared by all callers: showing a new one closes the previous one,
 * and dismissProDialog can be called even when none is showing. The date helpers parse and format
 * with English-locale patterns and convert between UTC and the device zone; they return an empty
 * string or 0 on bad input. Other helpers extract YouTube ids, format rupee amounts, check the
 * device for emulators, developer options and listed apps, and resolve or copy content URIs to
 * files.
 */
package com.lorlavio.example.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.material.snackbar.Snackbar;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.views.BaseView.Env;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * Helpers shared by every screen: the one progress dialog, snackbars, toasts and dialogs on the
 * current activity, transitions, date and YouTube-link formatting, device checks and file paths.
 */
public class Util {

    /**
     * The single dialog shared by every screen; null when none is showing.
     */
    private static ProgressDialog progressDialog;

    /** Apps whose presence blocks the protected material screens (screen recorders). */
    private static final String[] BLOCKED_APPS = {"com.hecorat.screenrecorder.free", "com.kimcy929.screenrecorder"};

    public static void showProDialog(Activity activity) {
        showProMessageDialog(activity, activity.getString(R.string.please_wait));
    }

    public static void showProMessageDialog(Activity activity, String message) {
        // Closing any earlier dialog first keeps at most one on screen.
        dismissProDialog();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        // Not cancellable, so the user waits until a caller dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProDialog() {
        // dismiss can throw when the dialog's window is already gone. The error is logged and the
        // field is still cleared below.
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog = null;
    }

    public static void showErrorSnackBar(CoordinatorLayout coordinatorLayout, String message, Activity activity) {
        showSnackBar(coordinatorLayout, message, activity.getResources().getColor(R.color.error_color));
    }

    public static void showSuccessSnackBar(CoordinatorLayout coordinatorLayout, String message, Activity activity) {
        showSnackBar(coordinatorLayout, message, activity.getResources().getColor(R.color.success_color));
    }

    private static void showSnackBar(CoordinatorLayout coordinatorLayout, String message, int color) {
        // A screen without a coordinator layout simply gets no snackbar.
        if (coordinatorLayout == null)
            return;
        // A null message is shown as empty text.
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message == null ? "" : message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(color);
        snackbar.setTextColor(Color.WHITE);
        snackbar.show();
    }

    public static boolean hasInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(String message) {
        Toast.makeText(Env.currentActivity, message, Toast.LENGTH_SHORT).show();
    }

    public static void showNoInternetToast() {
        showToast(Env.currentActivity.getString(R.string.no_internet));
    }

    public static void showOKDialog(String message) {
        new AlertDialog.Builder(Env.currentActivity)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /** A dialog whose button opens the device settings, where the blocking condition is switched off. */
    public static void showOKSettingIntentDialog(String message) {
        new AlertDialog.Builder(Env.currentActivity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) ->
                        Env.currentActivity.startActivity(new Intent(Settings.ACTION_SETTINGS)))
                .show();
    }

    public static void showPermissionDenied() {
        showOKSettingIntentDialog(Env.currentActivity.getString(R.string.developer_option_on));
    }

    public static void startAct(Activity activity) {
        // The same fade is used in both directions. Call it right after startActivity, or after
        // finish for endAct, for it to take effect.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void endAct(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing without a view, since the window token comes from it.
        if (imm != null && view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Server dates are UTC; the result is in the device's time zone, or "" when the date can't be read. */
    public static String changeDateFormatLocal(String inPattern, String outPattern, String date) {
        return changeDateFormat(inPattern, TimeZone.getTimeZone("UTC"), outPattern, TimeZone.getDefault(), date);
    }

    /** The inverse of changeDateFormatLocal: a local date to the server's UTC form. */
    public static String changeDateFormatUTC(String inPattern, String outPattern, String date) {
        return changeDateFormat(inPattern, TimeZone.getDefault(), outPattern, TimeZone.getTimeZone("UTC"), date);
    }

    private static String changeDateFormat(String inPattern, TimeZone inZone, String outPattern, TimeZone outZone, String date) {
        try {
            // The English locale makes month and day names in patterns parse the same whatever the
            // device language.
            SimpleDateFormat in = new SimpleDateFormat(inPattern, Locale.ENGLISH);
            in.setTimeZone(inZone);
            SimpleDateFormat out = new SimpleDateFormat(outPattern, Locale.ENGLISH);
            out.setTimeZone(outZone);
            return out.format(in.parse(date));
        } catch (Exception e) {
            // Any failure, including a null date, a bad pattern or text that doesn't match, yields
            // an empty string.
            return "";
        }
    }

    public static long convertDateTimeToMilliSeconds(String date, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            // The input is read as UTC. 0 is returned on failure, which a caller cannot tell apart
            // from the epoch itself.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getCurrentDate(String pattern) {
        // Formatted in the device's time zone, unlike the UTC conversions above.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    public static String getTodayDate() {
        return getCurrentDate("yyyy-MM-dd");
    }

    /** 1 is January; the name has no spaces, so "March 2024" splits back into month and year. */
    public static String getMonthYear(int month) {
        // Indexes the English month names with month - 1, so 12 gives December and values below 1
        // throw.
        return new DateFormatSymbols(Locale.ENGLISH).getMonths()[month - 1];
    }

    public static int getMonthNumber(String monthName) {
        String[] months = new DateFormatSymbols(Locale.ENGLISH).getMonths();
        // Only the twelve real names are compared, ignoring case. An unknown name falls back to
        // the current month, so "Foo" read in May gives 5.
        for (int i = 0; i < 12; i++)
            if (months[i].equalsIgnoreCase(monthName))
                return i + 1;
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static String showInCurrency(String amount) {
        try {
            // Formats with the en-IN currency format, which applies Indian digit grouping. Text
            // that isn't a number is returned unchanged after the sign and a space.
            NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
            return format.format(Double.parseDouble(amount));
        } catch (Exception e) {
            return "\u20B9 " + amount;
        }
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** The 11-character id of a YouTube link; a bare id is returned as it is. */
    public static String getYouTubeId(String url) {
        if (url == null)
            return "";
        // The id must follow v=, /embed/, /shorts/, youtu.be/ or /v/ and be exactly 11 letters,
        // digits, underscores or hyphens. The first match wins; anything unmatched comes back
        // trimmed.
        Matcher matcher = Pattern.compile("(?:v=|/embed/|/shorts/|youtu\\.be/|/v/)([A-Za-z0-9_-]{11})").matcher(url);
        if (matcher.find())
            return matcher.group(1);
        return url.trim();
    }

    public static String getFullYouTubeUrl(String videoId) {
        return "https://www.youtube.com/watch?v=" + videoId;
    }

    public static String getThumbnailUrl(String youtubeLink) {
        // Accepts either a link or a bare id, since both go through getYouTubeId.
        return "https://img.youtube.com/vi/" + getYouTubeId(youtubeLink) + "/0.jpg";
    }

    public static boolean isBehindLiveWindow(ExoPlaybackException e) {
        // getSourceException throws unless the type is TYPE_SOURCE, so the type is checked first.
        // The cause chain is then walked so that a wrapped BehindLiveWindowException is also
        // found.
        if (e.type != ExoPlaybackException.TYPE_SOURCE)
            return false;
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException)
                return true;
            cause = cause.getCause();
        }
        return false;
    }

    public static boolean isDeveloperOption() {
        // Reads the global setting with 0 as the default, so a missing setting counts as off.
        return Settings.Global.getInt(Env.currentActivity.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }

    public static boolean isEmulatorDetect() {
        // True when any build string holds one of the listed markers, checked across fingerprint,
        // model, hardware and product.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") || Build.PRODUCT.contains("sdk_gphone");
    }

    /** A message naming the blocking app when one is installed, else "". */
    public static String appInstalledOrNot() {
        PackageManager pm = Env.currentActivity.getPackageManager();
        // getPackageInfo throws NameNotFoundException for an absent package, so reaching the
        // return means the app is installed; the first installed one wins.
        for (String app : BLOCKED_APPS) {
            try {
                pm.getPackageInfo(app, 0);
                return Env.currentActivity.getString(R.string.uninstall_recorder, app);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return "";
    }

    /** The app store can't be asked from here, so no update is ever offered. */
    public static void checkPlayStoreUpdate(Activity activity) {
    }

    /** Reports the seconds spent on a material; nothing waits for the answer. */
    public static void updateReport(String userType, int type, long duration, String materialId) {
        // The request is queued and left to finish on its own: a reply is ignored and a failure is
        // only logged.
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        apiInterface.updateReport(Config.getJwtToken(), userType, type, duration, materialId).enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    public static String getRealPathFromURI(Activity activity, Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // The DATA column gives a file path for media-store URIs. When the query fails or has no
        // row, the URI's own path is returned instead.
        try (Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst())
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri.getPath();
    }

    /** The path of the newest audio item in the collection. */
    public static String getAudioPath(Activity activity, Uri collectionUri) {
        String[] projection = {MediaStore.Audio.Media.DATA};
        // Sorted by date added, newest first, so the first row is the latest; null when the query
        // fails or returns nothing.
        try (Cursor cursor = activity.getContentResolver().query(collectionUri, projection, null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC")) {
            if (cursor != null && cursor.moveToFirst())
                return cursor.getString(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String copyFileToInternalStorage(Uri uri, Activity activity, String dirName) {
        // The last path segment is the fallback name when the provider gives no display name.
        String name = uri.getLastPathSegment();
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0)
                    name = cursor.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File dir = new File(activity.getFilesDir(), dirName);
        // The directory under the app's files folder is created if needed; an existing one is
        // fine.
        dir.mkdirs();
        // A file with the same name in that directory is overwritten.
        File output = new File(dir, name);
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(output)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8192-byte chunks. Any failure, a null stream included, returns null and
            // may leave a partial file behind.
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return output.getAbsolutePath();
    }
}
