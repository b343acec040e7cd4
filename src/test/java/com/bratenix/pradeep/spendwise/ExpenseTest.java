package com.bratenix.pradeep.spendwise;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExpenseTest extends UserSteps {

    /** Event "Goa" with members A (admin), B (deposit 50) and C, opened in EventShow. */
    private static EventShow openEvent() {
        start(Home.class, null);
        myDbAdapter db = db();
        db.insert_EventRec("Goa", "Beach", "Trip", "01-Jan-2024", "India-INR(₹)", "N", "img_event_00", "0", "3", "0", "20240101", "*");
        db.insert_MemRec("Goa", "01-Jan-2024", "A", "0", "", "", "Y", "0", "#8080FF", "0", "0", "0");
        db.insert_MemRec("Goa", "01-Jan-2024", "B", "50", "", "", "N", "0", "#8080FF", "0", "0", "0");
        db.insert_MemRec("Goa", "01-Jan-2024", "C", "0", "", "", "N", "0", "#8080FF", "0", "0", "0");
        return start(EventShow.class, new Intent().putExtra("eventName", "Goa"));
    }

    private static myDbAdapter db() {
        return new myDbAdapter(RuntimeEnvironment.getApplication());
    }

    /** An expense as ExpenseAdd writes it, shared equally by the given members. */
    private static void expense(String by, String descr, String category, double amount, String... shareBy) {
        long id = db().insert_ExpenseRec("Goa", "05-Jan-2024", by, descr, category, shareBy.length == 3 ? "Y" : "N", amount);
        for (String s : shareBy) db().insert_ShareByExpRec(id, "Goa", "05-Jan-2024", by, descr, category, s, amount / shareBy.length);
    }

    /** Picks the item with the given text in the latest list dialog. */
    private static void pick(String text) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView lv = d.getListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (lv.getAdapter().getItem(i).toString().equals(text)) { shadowOf(d).clickOnItem(i); return; }
        throw new AssertionError("no item " + text);
    }

    private static ExpenseAdd plus(EventShow show, int member) {
        ListView lv = show.findViewById(R.id.listView);
        lv.getAdapter().getView(member, null, lv).findViewById(R.id.iconPlusBlack).performClick();
        return next(show, ExpenseAdd.class);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static List<Object> shares(String by) {
        List<Object> l = new ArrayList<>();
        android.database.Cursor c = query("SELECT ShareBy, Amount FROM ShareBy WHERE SpendBy=? ORDER BY ShareBy", by);
        while (c.moveToNext()) { l.add(c.getString(0)); l.add(c.getDouble(1)); }
        return l;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addExpenseSharedByAll() {
        ExpenseAdd add = plus(openEvent(), 0);
        ((EditText) add.findViewById(R.id.editdescr)).setText("Dinner");
        add.findViewById(R.id.LL_editcategory).performClick();
        pick("Food");
        add.findViewById(R.id.LL_editexpby).performClick();
        pick("A");
        ((EditText) add.findViewById(R.id.editexpbyamt)).setText("90");
        shadowOf(add).clickMenuItem(R.id.action_save);

        assertEquals(1, count("SELECT count(*) FROM ExpMas WHERE EventName='Goa' AND SpendBy='A' AND Descr='Dinner' AND Category='Food' AND ShareByAll='Y' AND Amount=90"));
        assertEquals(Arrays.asList("A", 30.0, "B", 30.0, "C", 30.0), shares("A"));
        EventShow show = next(add, EventShow.class);
        assertEquals("90.00", text(show.findViewById(R.id.txtTotExp)));
    }

    @Test
    public void pickedPersonsAndSeveralPayersSplitEachAmount() {
        ExpenseAdd add = plus(openEvent(), 0);
        ((EditText) add.findViewById(R.id.editdescr)).setText("Taxi");
        add.findViewById(R.id.LL_editcategory).performClick();
        pick("Travel");
        add.findViewById(R.id.cboxshareby).performClick();
        add.findViewById(R.id.LL_shareby_person).performClick();
        AlertDialog persons = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        for (int i : new int[] {0, 1, 2, 2}) // C ticked, then unticked again
            persons.getListView().performItemClick(null, i, i);
        persons.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("A,B", text(add.findViewById(R.id.shareby_person_Names)));

        add.findViewById(R.id.LL_editexpby).performClick();
        pick("A");
        ((EditText) add.findViewById(R.id.editexpbyamt)).setText("40");
        ViewGroup rows = add.findViewById(R.id.LL_expby);
        add.findViewById(R.id.iconPlusBlack).performClick();
        payer(rows.getChildAt(2), "B", "20");
        add.findViewById(R.id.iconPlusBlack).performClick();
        payer(rows.getChildAt(3), "C", "30");
        amount(rows.getChildAt(2)).setText("25"); // B's amount corrected after C's row was added
        shadowOf(add).clickMenuItem(R.id.action_save);

        assertEquals(3, count("SELECT count(*) FROM ExpMas WHERE ShareByAll='N'"));
        assertEquals(1, count("SELECT count(*) FROM ExpMas WHERE SpendBy='B' AND Amount=25"));
        assertEquals(Arrays.asList("A", 20.0, "B", 20.0), shares("A"));
        assertEquals(Arrays.asList("A", 12.5, "B", 12.5), shares("B"));
        assertEquals(Arrays.asList("A", 15.0, "B", 15.0), shares("C"));
    }

    private static void payer(View row, String who, String amount) {
        row.findViewById(R.id.LL_editExpBy_id).performClick();
        pick(who);
        amount(row).setText(amount);
    }

    private static EditText amount(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = amount(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    @Test
    public void addExpenseRefusesIncompleteInput() {
        ExpenseAdd add = plus(openEvent(), 0);
        EditText descr = add.findViewById(R.id.editdescr);
        shadowOf(add).clickMenuItem(R.id.action_save);
        assertEquals("Enter Description ", ShadowToast.getTextOfLatestToast());
        descr.setText("Dinner");
        shadowOf(add).clickMenuItem(R.id.action_save);
        assertEquals("Select Category", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.LL_editcategory).performClick();
        pick("Food");
        add.findViewById(R.id.cboxshareby).performClick();
        shadowOf(add).clickMenuItem(R.id.action_save);
        assertEquals("'Expense share by all' is unchecked\nSelect person !", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.cboxshareby).performClick();
        shadowOf(add).clickMenuItem(R.id.action_save);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("\nPlease enter amount !"));
        assertEquals(0, count("SELECT count(*) FROM ExpMas"));
    }
}
