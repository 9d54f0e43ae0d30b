/*
 * Robolectric tests of the fee screen reached from the teacher dashboard, whose tabs hold the fee
 * and group lists, a group creation form and a fee entry form. Each test calls open, which waits
 * until the fee list holds as many rows as the store's fees collection and the group list holds
 * the one seeded group. The test then acts on a tab and checks list text, dialogs, snackbars and
 * the stored JSON. Fee rows are found by their text prefix rather than by fixed positions because
 * the list is sorted by due date.
 */
package com.lorlavio.example.teacher.fee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.TeacherTiles;
import com.lorlavio.example.teacher.views.activity.money.FeeManagementActivity;
import com.lorlavio.example.utils.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Store;

public class FeeManagementActivityTest extends TeacherTiles {

    /** Logs in as the teacher (an admin, so the fees are open) and taps the dashboard's "Fees" tile. */
    private static FeeManagementActivity open() throws Exception {
        FeeManagementActivity activity = openTile("Fees", FeeManagementActivity.class, null);
        // The expected count comes from the store itself, so the wait holds for whatever the seed
        // data contains.
        int stored = backend.store.all("fees").size();
        waitFor(() -> rows(activity, R.id.lvFees) == stored && rows(activity, R.id.lvGroups) == 1);
        return activity;
    }

    private static int rows(FeeManagementActivity activity, int list) {
        ListView listView = activity.findViewById(list);
        // A null adapter counts as zero rows so the wait can poll before the list is filled.
        return listView.getAdapter() == null ? 0 : listView.getAdapter().getCount();
    }

    /** The position of the fee row that starts with this text. */
    private static int feeRow(FeeManagementActivity activity, String start) {
        ListView listView = activity.findViewById(R.id.lvFees);
        // Each adapter item's toString is matched, so the row text format is what identifies a
        // fee; the first match wins, and no match fails the test with the prefix in the message.
        for (int i = 0; i < listView.getAdapter().getCount(); i++)
            if (listView.getAdapter().getItem(i).toString().startsWith(start))
                return i;
        throw new AssertionError("no fee row " + start);
    }

    /**
     * The tests use position 1 for the group form and position 2 for the fee entry form.
     */
    private static void tab(FeeManagementActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(position).select();
    }

    @Test
    public void teacherListsTheInstitutesFees() throws Exception {
        FeeManagementActivity activity = open();
        int row = feeRow(activity, "Priya Nair, Lab fee");
        // The row text is name, title, amount, due date and paid state, and the amount goes
        // through Util.showInCurrency so the check does not hard-code a currency format.
        assertEquals("Priya Nair, Lab fee: " + Util.showInCurrency("800") + " due 2026-03-25 (Unpaid)",
                ((ListView) activity.findViewById(R.id.lvFees)).getAdapter().getItem(row));
        // Latest due first: Kabir's April fee comes before Priya's March ones.
        assertTrue(feeRow(activity, "Kabir Singh, Fee") < row);
    }

    @Test
    public void teacherOpensAStudentsMonth() throws Exception {
        FeeManagementActivity activity = open();
        int row = feeRow(activity, "Priya Nair, Lab fee");
        ((ListView) activity.findViewById(R.id.lvFees)).performItemClick(null, row, row);
        // The dialog is polled for because it may not exist right after the click.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("Class 10 monthly: " + Util.showInCurrency("3000") + " due 2026-03-10 (Paid)"));
        // The summary totals the student's month: 3000 paid plus 800 unpaid gives total 3800, paid
        // 3000 and due 800.
        assertTrue(message, message.endsWith("Total " + Util.showInCurrency("3800") + ", paid " + Util.showInCurrency("3000")
                + ", due " + Util.showInCurrency("800")));
    }

    @Test
    public void teacherCreatesAFeeGroup() throws Exception {
        FeeManagementActivity activity = open();
        tab(activity, 1);
        type(activity, R.id.etGroupName, "Weekend batch");
        ListView students = activity.findViewById(R.id.lvGroupStudents);
        assertEquals("Kabir Singh", students.getAdapter().getItem(0).toString());
        // Rows 0 and 1 are checked, and the stored group keeps them in list order, student-3 then
        // student-2, so the student list is not in id order.
        students.setItemChecked(0, true);
        students.setItemChecked(1, true);
        click(activity, R.id.mbCreateGroup);
        waitFor(() -> rows(activity, R.id.lvGroups) == 2);
        // The new group is appended as row 1 after the seeded group, and its label carries the
        // student count.
        assertEquals("Weekend batch (2 students)", ((ListView) activity.findViewById(R.id.lvGroups)).getAdapter().getItem(1));
        JsonArray stored = backend.store.where("fee_groups", "name", "Weekend batch").get(0).getAsJsonArray("students");
        assertEquals("[\"student-3\",\"student-2\"]", stored.toString());
    }

    @Test
    public void teacherAddsAFeeEntryForAGroup() throws Exception {
        FeeManagementActivity activity = open();
        int before = rows(activity, R.id.lvFees);
        tab(activity, 2);
        type(activity, R.id.etFromDate, "2026-05-01");
        type(activity, R.id.etToDate, "2026-05-10");
        type(activity, R.id.etAmount, "3000");
        // Only the dates and the amount are entered, yet one fee is added for each of two
        // students, so the fee list grows by two.
        click(activity, R.id.mbSaveEntry);
        waitFor(() -> rows(activity, R.id.lvFees) == before + 2);
        assertEquals("Fee added for 2 students", snackbarText(activity));
        List<JsonObject> added = backend.store.where("fees", "due_date", "2026-05-10");
        assertEquals(2, added.size());
        // The new fees are found by the due date typed as the end date, and the test relies on the
        // order the store's where returns them in.
        assertEquals("student-1", Store.str(added.get(0), "student_id"));
        // No title was typed, yet the stored entry carries one.
        assertEquals("Class 10 monthly", Store.str(added.get(1), "title"));
        assertEquals(3000, added.get(1).get("amount").getAsInt());
    }
}
