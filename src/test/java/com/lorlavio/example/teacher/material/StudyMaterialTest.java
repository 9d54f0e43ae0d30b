/*
 * Robolectric tests of the batch study material flow: the list reached from the dashboard's
 * material button, the upload screen started from it, and the PDF, video, Vimeo and audio viewers
 * its rows start. openList picks the seeded science batch and waits for rows. openUpload grants
 * camera and storage before building the upload screen, and chooseType and pick act out the user
 * choosing a type and a file. Uploads are checked through the store's materials, files and
 * material_reports collections, and the viewers through what they load, play and report when
 * destroyed.
 */
package com.lorlavio.example.teacher.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ui.PlayerView;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.lorlavio.example.AppTest;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.TeacherHome;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.login.LoginActivity;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;
import com.lorlavio.example.teacher.views.activity.batch.PlayAudioActivity;
import com.lorlavio.example.teacher.views.activity.batch.StudyMaterialListActivity;
import com.lorlavio.example.teacher.views.activity.batch.StudyMaterialUploadActivity;
import com.lorlavio.example.teacher.views.activity.batch.ViewPdfTeacherActivity;
import com.lorlavio.example.teacher.views.activity.batch.VimeoVideosActivity;
import com.lorlavio.example.teacher.views.activity.batch.WatchVideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import backend.Store;

public class StudyMaterialTest extends AppTest {

    /** Logs in as the teacher, picks "Class 10 Science" on the home and taps its material tile. */
    static StudyMaterialListActivity openList() throws Exception {
        TeacherDashboardActivity home = TeacherHome.open();
        TeacherHome.pickBatch(home, "Class 10 Science");
        click(home, R.id.imvMaterial);
        Intent started = shadowOf(home).getNextStartedActivity();
        // The list screen takes the batch id in the batchid_view extra, the same extra the
        // unknown-batch test sets by hand.
        assertEquals("batch-1", started.getStringExtra("batchid_view"));
        StudyMaterialListActivity list = Robolectric.buildActivity(StudyMaterialListActivity.class, started).setup().get();
        // The list fills from the backend asynchronously, so it is returned only once a row is
        // bound.
        waitFor(() -> rows(list) > 0);
        return list;
    }

    static int rows(Activity list) {
        RecyclerView recycler = list.findViewById(R.id.rvMaterial);
        // A null adapter counts as zero rows so the waits can poll before loading ends.
        return recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount();
    }

    static String rowName(Activity list, int position) {
        RecyclerView recycler = list.findViewById(R.id.rvMaterial);
        // A 1000 by 2000 layout binds child views for the seeded rows; getChildAt counts only
        // laid-out children, which match adapter positions while nothing is scrolled.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        return ((TextView) recycler.getChildAt(position).findViewById(R.id.txtName)).getText().toString();
    }

    /** Taps the row at this position and builds the screen it starts. */
    static <T extends Activity> ActivityController<T> openRow(Activity list, int position, Class<T> screen) {
        RecyclerView recycler = list.findViewById(R.id.rvMaterial);
        // Called only for its layout, so getChildAt has a child to click.
        rowName(list, 0);
        recycler.getChildAt(position).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        // Fails fast if the row opened another viewer than expected, before building it.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup();
    }

    /** Taps the upload button of the list and builds the upload screen it starts. */
    static StudyMaterialUploadActivity openUpload(Activity list) {
        // Granting these first keeps the upload screen from asking for them; the storage-refusal
        // test builds the screen without this to see the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(list, R.id.fbUpload);
        Intent started = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(StudyMaterialUploadActivity.class, started).setup().get();
    }

    static void chooseType(StudyMaterialUploadActivity upload, int position) {
        AutoCompleteTextView types = upload.findViewById(R.id.autoCompleteFile);
        types.setText(types.getAdapter().getItem(position).toString(), false);
        // setText with false skips filtering, so the item listener is called by hand to run the
        // screen's type change as a tap would, with null views, id 0 and the position picking the
        // type.
        types.getOnItemClickListener().onItemClick(null, null, position, 0);
    }

    static List<JsonObject> materials(String name) {
        return backend.store.where("materials", "name", name);
    }

    @Test
    public void teacherListsAndFiltersTheBatchsMaterial() throws Exception {
        StudyMaterialListActivity list = openList();
        assertEquals(4, rows(list));
        assertEquals("Acids and bases: lecture", rowName(list, 0)); // newest first

        Spinner subjects = list.findViewById(R.id.spnSubject);
        subjects.setSelection(1); // Physics
        // Spinner selection callbacks are posted to the main looper, so it is idled before waiting
        // for the reload.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> rows(list) == 3);
        Spinner chapters = list.findViewById(R.id.spnChapter);
        assertEquals(3, chapters.getAdapter().getCount()); // all, Light, Electricity
        // Position 2 is Electricity, which leaves one row.
        chapters.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> rows(list) == 1);
        assertEquals("Ohm's law demonstration", rowName(list, 0));
    }

    @Test
    public void anUnknownBatchShowsTheServersError() throws Exception {
        // Logs in and opens the list straight away with a batch id the backend does not know; the
        // server's error text is shown as it comes.
        login(R.id.rbTeacher, "9000000001", "1111");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyMaterialListActivity.class).putExtra("batchid_view", "batch-x");
        StudyMaterialListActivity list = Robolectric.buildActivity(StudyMaterialListActivity.class, intent).setup().get();
        waitForSnackbar(list);
        assertEquals("Batch not found", snackbarText(list));
    }

    /** Taps the file field and hands back, as the picked file, one of this name holding these bytes. */
    private static void pick(StudyMaterialUploadActivity upload, String name, String bytes) throws Exception {
        click(upload, R.id.file_upload_edittxt);
        // The picker is started for a result, and answering that same intent with a file Uri acts
        // out the user's choice.
        Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
        // The file goes in the activity's cache dir so the screen can read it through a file Uri.
        File file = new File(upload.getCacheDir(), name);
        Files.write(file.toPath(), bytes.getBytes());
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void teacherUploadsAPdfToTheChosenChapter() throws Exception {
        StudyMaterialListActivity list = openList();
        ((Spinner) list.findViewById(R.id.spnSubject)).setSelection(2); // Chemistry
        // Chemistry leaves one row before the upload, so the new upload makes it two.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> rows(list) == 1);
        StudyMaterialUploadActivity upload = openUpload(list);
        chooseType(upload, 2); // File
        type(upload, R.id.name_edittext, "Acids worksheet");
        pick(upload, "worksheet.pdf", "%PDF-1.4 /Type /Page");
        click(upload, R.id.imvDone);
        waitFor(upload::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        JsonObject stored = materials("Acids worksheet").get(0);
        assertEquals("subject-2", Store.str(stored, "subject_id"));
        // A file upload is stored with type 0 and attempts 1.
        assertEquals(0, stored.get("type").getAsInt());
        assertEquals(1, stored.get("attempts").getAsInt());
        // The list started the upload screen for a result; passing RESULT_OK back to that intent
        // makes the list reload with the new item first.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> rows(list) == 2);
        assertEquals("Acids worksheet", rowName(list, 0));
    }

    @Test
    public void teacherUploadsThePickedAudio() throws Exception {
        StudyMaterialUploadActivity upload = openUpload(openList());
        chooseType(upload, 3); // Audio
        type(upload, R.id.name_edittext, "Salts recap");
        pick(upload, "salts.mp3", "ID3 salts");
        click(upload, R.id.imvDone);
        waitFor(upload::isFinishing);
        JsonObject stored = materials("Salts recap").get(0);
        // Audio is stored as type 4, the link is uploads/ plus the stored file name, and that
        // file's base64 content decodes back to the picked bytes.
        assertEquals(4, stored.get("type").getAsInt());
        String file = Store.str(stored, "link").substring("uploads/".length());
        assertEquals("ID3 salts", new String(java.util.Base64.getDecoder().decode(Store.str(backend.store.where("files", "name", file).get(0), "base64"))));
    }

    @Test
    public void aPhotoPickedBeforeSwitchingToFileIsNotUploadedAsTheFile() throws Exception {
        StudyMaterialUploadActivity upload = openUpload(openList());
        chooseType(upload, 0); // Photo
        type(upload, R.id.name_edittext, "Prism");
        pick(upload, "prism.png", "PNG prism");
        assertTrue(upload.findViewById(R.id.file_upload_edittxt).isEnabled()); // another file can be picked
        chooseType(upload, 2); // File, none picked
        // Switching the type drops the earlier photo, so saving finds no file and nothing is
        // stored.
        click(upload, R.id.imvDone);
        waitForSnackbar(upload);
        assertEquals("Please select a file", snackbarText(upload));
        assertTrue(materials("Prism").isEmpty());
    }

    @Test
    public void storageRefusedForGoodIsNotAskedForAgain() throws Exception {
        StudyMaterialListActivity list = openList();
        click(list, R.id.fbUpload);
        // Built without openUpload, so no permission is granted and the screen asks for three.
        StudyMaterialUploadActivity upload = Robolectric.buildActivity(StudyMaterialUploadActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(upload).getLastRequestedPermission();
        int denied = PackageManager.PERMISSION_DENIED;
        upload.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{denied, denied, denied}); // "don't ask again"
        // assertSame shows no second request after the refusal, and the file field is then
        // disabled.
        assertSame(asked, shadowOf(upload).getLastRequestedPermission());
        assertFalse(upload.findViewById(R.id.file_upload_edittxt).isEnabled());
    }

    @Test
    public void teacherAddsAYouTubeLink() throws Exception {
        StudyMaterialUploadActivity upload = openUpload(openList());
        chooseType(upload, 1); // Video
        type(upload, R.id.name_edittext, "Mirrors");
        type(upload, R.id.file_upload_edittxt, "https://youtu.be/unknownVid1");
        click(upload, R.id.imvDone);
        waitForSnackbar(upload); // the backend knows no such video
        assertEquals("YouTube video URL or video id is invalid", snackbarText(upload));

        type(upload, R.id.file_upload_edittxt, "https://www.youtube.com/watch?v=lightVideo1");
        click(upload, R.id.imvDone);
        waitFor(upload::isFinishing);
        JsonObject stored = materials("Mirrors").get(0);
        // A YouTube video is stored as type 2, and its teacherId is an object whose _id is the
        // logged-in teacher.
        assertEquals(2, stored.get("type").getAsInt());
        assertEquals("teacher-1", stored.getAsJsonObject("teacherId").get("_id").getAsString());
    }

    @Test
    public void teacherTypesAVimeoLink() throws Exception {
        StudyMaterialUploadActivity upload = openUpload(openList());
        chooseType(upload, 4); // Vimeo video
        // For Vimeo the link is typed into the file field, so the field must take focus.
        assertTrue(upload.findViewById(R.id.file_upload_edittxt).isFocusable());
        type(upload, R.id.name_edittext, "Circuits");
        type(upload, R.id.file_upload_edittxt, "https://vimeo.com/12345678");
        click(upload, R.id.imvDone);
        waitFor(upload::isFinishing);
        assertEquals("https://vimeo.com/12345678", Store.str(materials("Circuits").get(0), "link"));
    }

    /**
     * The tests poll this after destroying each viewer to see that the viewer reported its
     * material.
     */
    static boolean reported(String materialId) {
        return !backend.store.where("material_reports", "material_id", materialId).isEmpty();
    }

    @Test
    public void teacherOpensEachMaterialInItsViewer() throws Exception {
        StudyMaterialListActivity list = openList(); // newest first: audio, Vimeo, YouTube, PDF

        // Rows are newest first, so position 3 is the PDF, material-seed-1.
        ActivityController<ViewPdfTeacherActivity> pdf = openRow(list, 3, ViewPdfTeacherActivity.class);
        LinearLayout pages = pdf.get().findViewById(R.id.llRoot);
        waitFor(() -> pages.getChildCount() == 2); // the pager joins once the download is done
        assertEquals(2, ((ViewPager) pages.getChildAt(1)).getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16)); // attempts are limited: one access counted
        // One access is counted once the viewer stays open through the 16 idled seconds; the
        // back-icon test shows that leaving early counts none.
        assertEquals(1, Config.getMaterialAccess("material-seed-1"));
        pdf.destroy();
        waitFor(() -> reported("material-seed-1"));

        ActivityController<WatchVideoActivity> video = openRow(list, 2, WatchVideoActivity.class);
        PlayerView player = video.get().findViewById(R.id.playerView);
        waitFor(() -> player.getPlayer() != null); // formats came from the backend, not the YouTube fallback
        // No screen is started, so the video plays here instead of being handed to another app.
        assertNull(shadowOf(video.get()).getNextStartedActivity());
        // Pausing and stopping before destroy runs the full teardown, after which material-seed-2
        // is reported.
        video.pause().stop().destroy();
        waitFor(() -> reported("material-seed-2"));

        VimeoVideosActivity vimeo = openRow(list, 1, VimeoVideosActivity.class).get();
        // The Vimeo screen loads the embedded player URL for the stored video id with autoplay on.
        assertEquals("https://player.vimeo.com/video/76979871?autoplay=1", shadowOf((WebView) vimeo.findViewById(R.id.webview)).getLastLoadedUrl());

        // ShadowMediaPlayer needs media info for the exact data source, here the file the backend
        // serves, to prepare; 60000 ms is the duration given.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + backend.port() + "/uploads/acids-lecture.mp3"),
                new ShadowMediaPlayer.MediaInfo(60_000, 0)); // what the player would read from the served file
        ActivityController<PlayAudioActivity> audio = openRow(list, 0, PlayAudioActivity.class);
        assertEquals("Acids and bases: lecture", ((TextView) audio.get().findViewById(R.id.txtName)).getText().toString());
        waitFor(() -> ((TextView) audio.get().findViewById(R.id.btnPlay)).getText().toString().equals("Pause")); // playing
        audio.destroy();
        waitFor(() -> reported("material-seed-4"));
    }

    @Test
    public void leavingAPdfByItsBackIconCountsNoAccess() throws Exception {
        ViewPdfTeacherActivity pdf = openRow(openList(), 3, ViewPdfTeacherActivity.class).get();
        click(pdf, R.id.ic_back);
        // Idling the same 16 seconds as the full viewer test shows the count stays 0, because the
        // back icon closed the screen first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(0, Config.getMaterialAccess("material-seed-1"));
    }

    @Test
    public void theVideoScreenOutlivesARotationAndABackPressWithoutStreams() throws Exception {
        StudyMaterialListActivity list = openList();
        ActivityController<WatchVideoActivity> video = openRow(list, 2, WatchVideoActivity.class);
        PlayerView view = video.get().findViewById(R.id.playerView);
        waitFor(() -> view.getPlayer() != null);
        view.findViewById(R.id.exo_fullscreen_button).performClick();
        // The fullscreen tap and the seek put the player in a non-default state before the screen
        // is recreated.
        view.getPlayer().seekTo(5_000);
        video.recreate(); // the turn to landscape, before the streams are fetched again
        waitFor(() -> ((PlayerView) video.get().findViewById(R.id.playerView)).getPlayer() != null);
        video.pause().stop().destroy();

        // With the active network cleared the next video screen gets no streams, and back must
        // still finish it.
        shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WatchVideoActivity offline = openRow(list, 2, WatchVideoActivity.class).get(); // no streams come
        offline.onBackPressed();
        assertTrue(offline.isFinishing());
    }
}
