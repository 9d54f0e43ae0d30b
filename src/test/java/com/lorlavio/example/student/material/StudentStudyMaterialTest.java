/*
 * Robolectric tests of the student's study material screens, each starting from the dashboard with
 * the science batch picked by StudentMaterial.home. Private helpers follow the path through the
 * app: chapters taps the material entry and waits for the chapter list, chapter opens one
 * chapter's screen, card lays out a material row, and tapOk confirms the latest dialog. Tests
 * change records in backend.store before opening screens, so the app sees the changes on its first
 * request, and then assert on both views and the store. bookmarkUnreached points APIClient at a
 * closed port and afterwards restores the backend's port, so later requests in the same test reach
 * the server again.
 */
package com.lorlavio.example.student.material;

import static com.lorlavio.example.student.material.StudentMaterial.count;
import static com.lorlavio.example.student.material.StudentMaterial.row;
import static com.lorlavio.example.student.material.StudentMaterial.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlavio.example.AppTest;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.parent.view.activity.ParentBasicActivity;
import com.lorlavio.example.student.StudentHome;
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;
import com.lorlavio.example.student.view.activity.attendance.AttendanceHistoryStudentActivity;
import com.lorlavio.example.student.view.activity.batch.StudyMaterialBatchesStudentActivity;
import com.lorlavio.example.student.view.activity.batch.StudyMaterialDocumentsStudentActivity;
import com.lorlavio.example.student.view.activity.batch.StudyMaterialStudentActivity;
import com.lorlavio.example.student.view.activity.download.StudyMaterialDocumentsStudentDownloadActivity;
import com.lorlavio.example.teacher.views.activity.batch.ViewPdfTeacherActivity;
import com.lorlavio.example.teacher.views.activity.batch.WatchOfflineVideoActivity;
import com.lorlavio.example.teacher.views.activity.batch.WatchVideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;

import backend.Store;

public class StudentStudyMaterialTest extends AppTest {

    /** Taps the home's material entry for the selected batch and waits for the chapters. */
    private static StudyMaterialStudentActivity chapters(StudentDashboardActivity dashboard) throws InterruptedException {
        // Clicking imvMaterial starts the chapter list for the batch picked on the home, and
        // StudentHome.next builds that screen from the started intent.
        click(dashboard, R.id.imvMaterial);
        StudyMaterialStudentActivity chapters = StudentHome.next(dashboard, StudyMaterialStudentActivity.class).get();
        // The count stays at zero until the chapters arrive and the list is visible.
        waitFor(() -> count(chapters, R.id.recycler_view) > 0);
        return chapters;
    }

    /** Taps the chapter at this position and returns the screen it opens. */
    private static <T extends Activity> ActivityController<T> chapter(Activity chapters, int position, Class<T> type) {
        // row lays the list out first, and the position must exist after that layout, or
        // getChildAt returns null.
        row(chapters.findViewById(R.id.recycler_view), position).performClick();
        return StudentHome.next(chapters, type);
    }

    private static View card(Activity screen, int position) {
        // The material cards of both the online screen and the downloaded screen live in
        // download_data_recycler_view.
        return row(screen.findViewById(R.id.download_data_recycler_view), position);
    }

    private static void tapOk(int button) {
        // The latest dialog is the confirmation just opened by the preceding tap.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(button).performClick();
        // Idling runs the work the button click posted before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject stored(String materialId) {
        return backend.store.byId("materials", materialId);
    }

    /** Adds to the notes' chapter a material of this type and link, newer than the seeded ones. */
    private static void add(int type, String link) {
        // Copying the first seeded material keeps its chapter and batch fields, so the copy lands
        // in the same chapter. Removing _id stops the copy from reusing the seeded record's id,
        // and the later createdAt puts it ahead of the seeds in the newest-first list.
        JsonObject material = stored("material-seed-1").deepCopy();
        material.remove("_id");
        material.addProperty("type", type);
        material.addProperty("link", link);
        material.addProperty("createdAt", "2026-03-01T10:00:00.000Z");
        backend.store.insert("materials", material);
    }

    /** Taps the first card's bookmark while the server can't be reached; the error shows and no dialog is left up. */
    private static void bookmarkUnreached(Activity screen) throws Exception {
        int closedPort;
        // Port 0 asks the system for a free port. Closing the socket at once leaves that port with
        // no listener, so requests to it fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        APIClient.setBaseUrl("http://127.0.0.1:" + closedPort + "/");
        card(screen, 0).findViewById(R.id.ibBookMark).performClick();
        // The failed bookmark request must show up as the server error snackbar.
        waitFor(() -> screen.getString(R.string.server_error).equals(snackbarText(screen)));
        // The base URL is restored before the remaining assertions, so the rest of the test talks
        // to the backend again.
        APIClient.setBaseUrl("http://127.0.0.1:" + backend.port() + "/");
        // The dialog opened for the bookmark request must be closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void studentSeesTheChaptersOfTheSelectedBatch() throws Exception {
        StudyMaterialStudentActivity chapters = chapters(StudentMaterial.home());
        // The batch picked on the home is passed along as the batch_name extra.
        assertEquals("Class 10 Science", chapters.getIntent().getStringExtra("batch_name"));
        assertEquals(3, count(chapters, R.id.recycler_view)); // the chapters of the batch's two subjects
        View light = row(chapters.findViewById(R.id.recycler_view), 0);
        assertEquals("Light", text(light, R.id.txtName));
        assertEquals("Physics", text(light, R.id.txtType));
        // The date field of a chapter row shows its material count, and the store check below
        // confirms that chapter-1 has exactly those two.
        assertEquals("2 materials", text(light, R.id.txtDate));
        assertEquals(2, backend.store.find("materials", m -> "chapter-1".equals(Store.str(m, "chapter_id"))).size());
    }

    @Test
    public void studentFiltersAChaptersMaterialAndOpensItInItsViewer() throws Exception {
        StudyMaterialStudentActivity chapters = chapters(StudentMaterial.home());
        StudyMaterialDocumentsStudentActivity material = chapter(chapters, 0, StudyMaterialDocumentsStudentActivity.class).get();
        assertEquals(2, count(material, R.id.download_data_recycler_view));
        assertEquals("Reflection of light", text(card(material, 0), R.id.tvFileHeading)); // newest first
        // The second card, the seeded notes, still has all three views allowed.
        assertEquals("Views Remaining: 3", text(card(material, 1), R.id.tvView));

        // The document chip narrows the list to the notes alone.
        click(material, R.id.chipDocument);
        assertEquals(1, count(material, R.id.download_data_recycler_view));
        card(material, 0).findViewById(R.id.root).performClick();
        Intent pdf = shadowOf(material).getNextStartedActivity();
        assertEquals(ViewPdfTeacherActivity.class.getName(), pdf.getComponent().getClassName());
        // The remaining view count is passed to the viewer as the attempt extra.
        assertEquals(3, pdf.getIntExtra("attempt", 0));
        assertTrue(pdf.getStringExtra("url").endsWith("/uploads/light-notes.pdf"));

        click(material, R.id.chipPhoto);
        // This chapter has no photo in the seed, so the empty state shows.
        assertEquals(View.VISIBLE, material.findViewById(R.id.txtNoData).getVisibility());

        click(material, R.id.chipVideo);
        assertEquals("Reflection of light", text(card(material, 0), R.id.tvFileHeading));
        card(material, 0).findViewById(R.id.root).performClick();
        Intent video = shadowOf(material).getNextStartedActivity();
        assertEquals(WatchVideoActivity.class.getName(), video.getComponent().getClassName());
        // A video card opens the streaming player, with the material's stored link passed as the
        // videoId extra.
        assertEquals(Store.str(stored("material-seed-2"), "link"), video.getStringExtra("videoId"));
    }

    @Test
    public void studentPreviewsAPhotoUnderScreenshotProtectionAndDownloadsAWorksheet() throws Exception {
        // A photo and a document are added before any screen loads. Each is newer than the seeds,
        // so each comes first under its own filter.
        add(1, "uploads/light-rays.png");
        add(0, "uploads/light-worksheet.docx");
        StudentDashboardActivity dashboard = StudentMaterial.home();
        // Screenshot mode is turned on before the material screen opens, so it is already on when
        // the preview shows.
        Config.setScreenShotMode(true);
        StudyMaterialDocumentsStudentActivity material = chapter(chapters(dashboard), 0, StudyMaterialDocumentsStudentActivity.class).get();
        click(material, R.id.chipPhoto);
        card(material, 0).findViewById(R.id.root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog preview = ShadowDialog.getLatestDialog();
        // FLAG_SECURE on the preview window is what blocks screenshots, and the bitwise check
        // ignores the window's other flags.
        assertTrue((preview.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        preview.findViewById(R.id.btnIvClose).performClick();

        click(material, R.id.chipDocument);
        // The first document is now the added worksheet. Unlike the PDF notes, it is queued with
        // the system DownloadManager instead of being opened in a viewer.
        card(material, 0).findViewById(R.id.root).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) material.getSystemService(Activity.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        // The destination of the request keeps the stored file name.
        assertTrue(shadowOf(downloads.getRequest(0)).getDestination().getPath().endsWith("/light-worksheet.docx"));
    }

    @Test
    public void studentIsStoppedAtTheViewLimitAndTheCardLocks() throws Exception {
        stored("material-seed-1").addProperty("attempts", 1); // the teacher allows one view of the notes
        StudentDashboardActivity dashboard = StudentMaterial.home();
        StudyMaterialStudentActivity chapters = chapters(dashboard);
        ActivityController<StudyMaterialDocumentsStudentActivity> screen = chapter(chapters, 0, StudyMaterialDocumentsStudentActivity.class);
        StudyMaterialDocumentsStudentActivity material = screen.get();
        card(material, 1).findViewById(R.id.root).performClick();
        // The PDF viewer is built from the intent the card started, so the test can drive its
        // lifecycle by hand.
        ActivityController<ViewPdfTeacherActivity> pdf = StudentHome.next(material, ViewPdfTeacherActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16)); // read long enough to count
        // The viewer is closed before the wait, and after that a report for the notes must appear
        // in material_reports.
        pdf.pause().stop().destroy();
        waitFor(() -> !backend.store.where("material_reports", "material_id", "material-seed-1").isEmpty());
        // The locally counted views for the notes are now one, equal to the limit of one.
        assertEquals(1, Config.getMaterialAccess("material-seed-1"));

        card(material, 1).findViewById(R.id.root).performClick(); // a second view is refused
        // No viewer starts, and a dialog is shown instead.
        assertEquals(null, shadowOf(material).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // opened again from the home, the notes are locked
        StudyMaterialDocumentsStudentActivity again = chapter(chapters(dashboard), 0, StudyMaterialDocumentsStudentActivity.class).get();
        // The reloaded screen takes the used views into account, so the notes card shows the lock
        // and hides its remaining views.
        View notes = card(again, 1);
        assertEquals(View.VISIBLE, notes.findViewById(R.id.tvLock).getVisibility());
        assertEquals(View.GONE, notes.findViewById(R.id.tvView).getVisibility());
        notes.findViewById(R.id.tvLock).performClick();
        // Tapping the lock finishes the screen with result code 150.
        assertEquals(150, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
    }

    @Test
    public void studentBookmarksAndUnbookmarksAMaterial() throws Exception {
        StudyMaterialDocumentsStudentActivity material = chapter(chapters(StudentMaterial.home()), 0, StudyMaterialDocumentsStudentActivity.class).get();
        card(material, 0).findViewById(R.id.ibBookMark).performClick();
        waitFor(() -> "Material has been bookmarked".equals(snackbarText(material)));
        // Exactly one bookmark links this student to card 0, the video material.
        assertEquals(1, backend.store.find("bookmarks", b -> "student-1".equals(Store.str(b, "user_id"))
                && "material-seed-2".equals(Store.str(b, "material_id"))).size());
        // The bookmark chip shows only bookmarked cards, which is now just this one.
        click(material, R.id.chipBookMark);
        assertEquals(1, count(material, R.id.download_data_recycler_view));

        // Tapping the same button a second time removes the bookmark.
        card(material, 0).findViewById(R.id.ibBookMark).performClick();
        // This was the only bookmark, so the collection is empty afterwards.
        waitFor(() -> backend.store.all("bookmarks").isEmpty());
        waitFor(() -> count(material, R.id.download_data_recycler_view) == 0); // the unsaved card leaves the filter
    }

    @Test
    public void bookmarkThatCannotReachTheServerLeavesNoScreenBlocked() throws Exception {
        StudentDashboardActivity dashboard = StudentMaterial.home();
        bookmarkUnreached(chapter(chapters(dashboard), 0, StudyMaterialDocumentsStudentActivity.class).get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the snackbar times out
        // A one-byte file with the saved video's name in the cache dir is enough for the
        // Downloaded list to show its chapter.
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "lightVideo1.mp4").toPath(), new byte[1]); // saved offline
        StudyMaterialStudentActivity downloaded = StudentHome.tapTile(dashboard, "Downloaded", StudyMaterialStudentActivity.class).get();
        waitFor(() -> count(downloaded, R.id.recycler_view) > 0);
        // The same failure is checked on the bookmark of the downloaded screen.
        bookmarkUnreached(chapter(downloaded, 0, StudyMaterialDocumentsStudentDownloadActivity.class).get());
        // Neither attempt reached the backend, so the store holds no bookmark.
        assertTrue(backend.store.all("bookmarks").isEmpty());
    }

    @Test
    public void savingAVideoTheServerCannotSendEndsWithAnError() throws Exception {
        // allowDl makes the video card offer its download button.
        stored("material-seed-2").addProperty("allowDl", true);
        backend.store.remove("files", "file-seed-3"); // the video's stream is gone from the server
        StudyMaterialDocumentsStudentActivity material = chapter(chapters(StudentMaterial.home()), 0, StudyMaterialDocumentsStudentActivity.class).get();
        card(material, 0).findViewById(R.id.ibdownload).performClick();
        // Confirms the save prompt.
        tapOk(DialogInterface.BUTTON_POSITIVE);
        // On this path the failure is reported as a toast, not a snackbar.
        waitFor(() -> material.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No partial file is left under the name the saved video would have had.
        assertFalse(new File(RuntimeEnvironment.getApplication().getCacheDir(), "lightVideo1.mp4").exists());
    }

    @Test
    public void studentSavesAYouTubeVideoOfflineThenPlaysAndDeletesItFromDownloaded() throws Exception {
        stored("material-seed-2").addProperty("allowDl", true); // the teacher lets the video be saved
        StudentDashboardActivity dashboard = StudentMaterial.home();
        StudyMaterialDocumentsStudentActivity material = chapter(chapters(dashboard), 0, StudyMaterialDocumentsStudentActivity.class).get();
        card(material, 0).findViewById(R.id.ibdownload).performClick();
        tapOk(DialogInterface.BUTTON_POSITIVE); // "Do you want to save this video offline?"
        // Saved videos go to the app's cache dir under this name, and the Downloaded screen finds
        // them there.
        File saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lightVideo1.mp4");
        // The served stream is the text of the backend's files record for the video.
        String served = Store.str(backend.store.where("files", "name", "light-360.mp4").get(0), "text");
        // Waiting for equal lengths lets the background download finish before the contents are
        // compared.
        waitFor(() -> saved.length() == served.length());
        assertEquals(served, new String(Files.readAllBytes(saved.toPath()))); // the stream the backend stores for the video
        // The offline chip lists only the cards saved on this device.
        click(material, R.id.chipOffline);
        assertEquals(1, count(material, R.id.download_data_recycler_view));

        StudyMaterialStudentActivity downloaded = StudentHome.tapTile(dashboard, "Downloaded", StudyMaterialStudentActivity.class).get();
        waitFor(() -> count(downloaded, R.id.recycler_view) > 0);
        StudyMaterialDocumentsStudentDownloadActivity videos = chapter(downloaded, 0, StudyMaterialDocumentsStudentDownloadActivity.class).get();
        // There is one saved video, so there is one card.
        assertEquals(1, count(videos, R.id.download_data_recycler_view));
        card(videos, 0).findViewById(R.id.root).performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(WatchOfflineVideoActivity.class.getName(), play.getComponent().getClassName());
        // The offline player is given the cached file path, not the online link.
        assertTrue(play.getStringExtra("videoId").endsWith("/cache/lightVideo1.mp4"));

        // Checking the card selects it for the delete button. Confirming then removes the file and
        // closes the screen.
        card(videos, 0).findViewById(R.id.mbCheckBox).performClick();
        click(videos, R.id.imbDelete1);
        // This confirmation is the platform AlertDialog, unlike the androidx dialog that tapOk
        // casts to.
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(saved.exists());
        assertTrue(videos.isFinishing());

        // The player screen on a phone with picture-in-picture stays open when the screen is turned off.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        // A new player is built from the same intent. With picture-in-picture reported as
        // supported, stopping the player must not finish it.
        ActivityController<WatchOfflineVideoActivity> player = Robolectric.buildActivity(WatchOfflineVideoActivity.class, play).setup();
        player.pause().stop(); // the screen is turned off
        assertFalse(player.get().isFinishing());
        player.start().resume();
        // After resuming, the player view has a player attached again.
        assertNotNull(((PlayerView) player.get().findViewById(R.id.playerView)).getPlayer());
        player.pause().stop().destroy();
    }

    @Test
    public void studentOpensTodaysMaterialCardsAndACardsDetail() throws Exception {
        JsonObject today = stored("material-seed-4").deepCopy(); // the teacher adds material today
        today.remove("_id");
        today.addProperty("name", "Salts worksheet");
        // Store.now() gives the copy a creation time inside today's window.
        today.addProperty("createdAt", Store.now());
        backend.store.insert("materials", today);
        StudyMaterialStudentActivity chapters = chapters(StudentMaterial.home());
        // The today button opens the list of today's material cards.
        click(chapters, R.id.mbTodayMaterial);
        StudyMaterialBatchesStudentActivity cards = StudentHome.next(chapters, StudyMaterialBatchesStudentActivity.class).get();
        // the cards' fragment is added once the reply comes
        waitFor(() -> ((RecyclerView) cards.findViewById(R.id.recyclerView_study_material_student)).getAdapter().getItemCount() == 1);
        RecyclerView list = cards.findViewById(R.id.recyclerView_study_material_student);
        View card = row(list, 0);
        // The card shows the teacher of the batch.
        assertEquals("Asha Verma", text(card, R.id.teacher_name_student));

        // Viewing a card opens the detail screen, which is ParentBasicActivity.
        card.findViewById(R.id.view_student_material_data).performClick();
        ParentBasicActivity detail = StudentHome.next(cards, ParentBasicActivity.class).get();
        assertEquals("Study material", text(detail.getWindow().getDecorView(), R.id.your_title));
        assertEquals("Asha Verma", text(detail.getWindow().getDecorView(), R.id.txt_teacher_name));
        // The detail screen lists every material of the batch, the seeded ones plus today's, as
        // counted from the store.
        waitFor(() -> count(detail, R.id.download_data_recycler_view) == backend.store.where("materials", "batch_id", "batch-1").size());
        // Today's material is the newest, so it is the first row.
        assertEquals("Salts worksheet", text(row(detail.findViewById(R.id.download_data_recycler_view), 0), R.id.txtName));

        // a student taken off the batch meanwhile gets no list, and the screen stays up
        backend.store.byId("batches", "batch-1").add("students", new JsonArray());
        // The same card is opened again after the batch's student list has been emptied.
        card.findViewById(R.id.view_student_material_data).performClick();
        ParentBasicActivity refused = StudentHome.next(cards, ParentBasicActivity.class).get();
        // The latest dialog must close once the refusal arrives.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, count(refused, R.id.download_data_recycler_view));

        // the side sheet's Attendance entry opens the attendance history
        click(cards, R.id.open_drawer);
        click(cards, R.id.attendance_layout_student);
        StudentHome.next(cards, AttendanceHistoryStudentActivity.class);
    }
}
