/*
 * Robolectric tests of the expense screens. They cover adding with an even split or with picked
 * sharers and several payers, listing, editing and deleting, per-payer tabs, the summary table,
 * the pie chart, and spreadsheet export and sharing. Setup writes event "Goa" and members A
 * (admin), B (deposit 50) and C straight through myDbAdapter. expense() adds one ExpMas row plus a
 * ShareBy row per member. Results are read back with SQL, by rendering adapter rows off-screen,
 * from toasts and dialogs, and from the exported workbook through Apache POI.
 */
package com.bratenix.pradeep.spendwise;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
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
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExpenseTest extends UserSteps {

    /** Event "Goa" with members A (admin), B (deposit 50) and C. */
    private static void event() {
        start(Home.class, null);
        myDbAdapter db = db();
        // The event is dated 01-Jan-2024 with the sortable date 20240101. Among the member rows
        // only A carries Y, which marks it as admin.
        db.insert_EventRec("Goa", "Beach", "Trip", "01-Jan-2024", "India-INR(₹)", "N", "img_event_00", "0", "3", "0", "20240101", "*");
        db.insert_MemRec("Goa", "01-Jan-2024", "A", "0", "", "", "Y", "0", "#8080FF", "0", "0", "0");
        db.insert_MemRec("Goa", "01-Jan-2024", "B", "50", "", "", "N", "0", "#8080FF", "0", "0", "0");
        db.insert_MemRec("Goa", "01-Jan-2024", "C", "0", "", "", "N", "0", "#8080FF", "0", "0", "0");
    }

    /**
     * Opens EventShow directly with the "eventName" extra instead of going through Home's list.
     */
    private static EventShow show() { return start(EventShow.class, new Intent().putExtra("eventName", "Goa")); }

    /** Dinner 90.00 paid by A and Taxi 30.00 paid by B, each shared by all, opened in EventShow. */
    private static EventShow twoExpenses() {
        event();
        expense("A", "Dinner", "Food", 90);
        expense("B", "Taxi", "Travel", 30);
        return show();
    }

    private static myDbAdapter db() { return new myDbAdapter(RuntimeEnvironment.getApplication()); }

    /** An expense as ExpenseAdd writes it, shared by all three. */
    private static void expense(String by, String descr, String category, double amount) {
        long id = db().insert_ExpenseRec("Goa", "05-Jan-2024", by, descr, category, "Y", amount);
        // Each member gets a third whoever pays: 90 gives 30.0 each and 30 gives 10.0 each, so the
        // two expenses together make 40 per member.
        for (String s : new String[] {"A", "B", "C"}) db().insert_ShareByExpRec(id, "Goa", "05-Jan-2024", by, descr, category, s, amount / 3);
    }

    /** Picks the item with the given text in the latest list dialog. */
    private static void pick(String text) {
        // Matches list items by their text and clicks the first match. It fails with the missing
        // text when no item matches.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView lv = d.getListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (lv.getAdapter().getItem(i).toString().equals(text)) { shadowOf(d).clickOnItem(i); return; }
        throw new AssertionError("no item " + text);
    }

    private static ExpenseAdd plus(EventShow show, int member) {
        ListView lv = show.findViewById(R.id.listView);
        // getView renders a fresh row for position member without laying out the ListView. Its
        // plus icon still opens ExpenseAdd for that member.
        lv.getAdapter().getView(member, null, lv).findViewById(R.id.iconPlusBlack).performClick();
        return next(show, ExpenseAdd.class);
    }

    private static String text(View v) { return ((TextView) v).getText().toString(); }

    private static List<Object> shares(String by) {
        List<Object> l = new ArrayList<>();
        // Returns sharer names and amounts in turn for every ShareBy row of one payer, sorted by
        // sharer so comparisons with asList are stable.
        Cursor c = query("SELECT ShareBy, Amount FROM ShareBy WHERE SpendBy=? ORDER BY ShareBy", by);
        while (c.moveToNext()) { l.add(c.getString(0)); l.add(c.getDouble(1)); }
        return l;
    }

    /** Picks a toolbar spinner entry as a tap does (the listener gets the entry's view). */
    private static void select(Activity a, int position) {
        ((Spinner) a.findViewById(R.id.toolbar_SortBy)).setSelection(position, false);
        idle();
    }

    private static void tap(Activity a, int id) { a.findViewById(id).performClick(); }

    private static void type(Activity a, int id, String t) { ((EditText) a.findViewById(id)).setText(t); }

    private static void save(Activity a) { shadowOf(a).clickMenuItem(R.id.action_save); }

    @Test
    public void addExpenseSharedByAll() {
        event();
        ExpenseAdd add = plus(show(), 0);
        type(add, R.id.editdescr, "Dinner");
        tap(add, R.id.LL_editcategory);
        pick("Food");
        tap(add, R.id.LL_editexpby);
        pick("A");
        type(add, R.id.editexpbyamt, "90");
        save(add);

        assertEquals(1, count("SELECT count(*) FROM ExpMas WHERE EventName='Goa' AND SpendBy='A' AND Descr='Dinner' AND Category='Food' AND ShareByAll='Y' AND Amount=90"));
        // 90 split three ways gives 30.0 to each of A, B and C in ShareBy.
        assertEquals(asList("A", 30.0, "B", 30.0, "C", 30.0), shares("A"));
        EventShow show = next(add, EventShow.class);
        assertEquals("90.00", text(show.findViewById(R.id.txtTotExp)));
    }

    @Test
    public void pickedPersonsAndSeveralPayersSplitEachAmount() {
        event();
        ExpenseAdd add = plus(show(), 0);
        type(add, R.id.editdescr, "Taxi");
        tap(add, R.id.LL_editcategory);
        pick("Travel");
        // Unticking share-by-all makes the persons dialog choose the sharers, and yes() confirms
        // the choice of A and B.
        tap(add, R.id.cboxshareby);
        tap(add, R.id.LL_shareby_person);
        AlertDialog persons = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        for (int i : new int[] {0, 1, 2, 2}) // C ticked, then unticked again
            persons.getListView().performItemClick(null, i, i);
        yes();
        assertEquals("A,B", text(add.findViewById(R.id.shareby_person_Names)));

        tap(add, R.id.LL_editexpby);
        pick("A");
        type(add, R.id.editexpbyamt, "40");
        ViewGroup rows = add.findViewById(R.id.LL_expby);
        // Each plus tap adds a payer row to LL_expby. The first added row is child 2 and the
        // second is child 3.
        tap(add, R.id.iconPlusBlack);
        payer(rows.getChildAt(2), "B", "20");
        tap(add, R.id.iconPlusBlack);
        payer(rows.getChildAt(3), "C", "30");
        // The save must use B's changed amount of 25, not the 20 typed first.
        amount(rows.getChildAt(2)).setText("25"); // B's amount corrected after C's row was added
        save(add);

        // There is one ExpMas row per payer, each split between A and B alone: 40 / 2 = 20, 25 / 2
        // = 12.5 and 30 / 2 = 15.
        assertEquals(3, count("SELECT count(*) FROM ExpMas WHERE ShareByAll='N'"));
        assertEquals(1, count("SELECT count(*) FROM ExpMas WHERE SpendBy='B' AND Amount=25"));
        assertEquals(asList("A", 20.0, "B", 20.0), shares("A"));
        assertEquals(asList("A", 12.5, "B", 12.5), shares("B"));
        assertEquals(asList("A", 15.0, "B", 15.0), shares("C"));
    }

    private static void payer(View row, String who, String amount) {
        row.findViewById(R.id.LL_editExpBy_id).performClick();
        pick(who);
        amount(row).setText(amount);
    }

    /** The amount field of an added payer row (it has no id). */
    private static EditText amount(View row) {
        // An added payer row has no id on its amount field, so the field is found by position:
        // child 0 of the row, then that view's child 2, then its child 0. Any change to that
        // layout breaks this lookup.
        ViewGroup outer = (ViewGroup) ((ViewGroup) row).getChildAt(0);
        return (EditText) ((ViewGroup) outer.getChildAt(2)).getChildAt(0);
    }

    @Test
    public void addExpenseRefusesIncompleteInput() {
        event();
        ExpenseAdd add = plus(show(), 0);
        EditText descr = add.findViewById(R.id.editdescr);
        // Fields are checked in order: description, then category, then sharers when share-by-all
        // is unticked, then amount. Nothing reaches ExpMas while any of them is missing.
        save(add);
        assertEquals("Enter Description ", ShadowToast.getTextOfLatestToast());
        descr.setText("Dinner");
        save(add);
        assertEquals("Select Category", ShadowToast.getTextOfLatestToast());
        tap(add, R.id.LL_editcategory);
        pick("Food");
        tap(add, R.id.cboxshareby);
        save(add);
        assertEquals("'Expense share by all' is unchecked\nSelect person !", ShadowToast.getTextOfLatestToast());
        tap(add, R.id.cboxshareby);
        save(add);
        // Only the end of the amount message is fixed; the text before the line break is not
        // checked.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("\nPlease enter amount !"));
        assertEquals(0, count("SELECT count(*) FROM ExpMas"));
    }

    /** Long-presses the list row showing the given description. */
    private static void longPress(ListView lv, String descr) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Rows are rendered off-screen. The long-click listener is called directly with that
            // row, its position, and the position again as the id.
            View row = lv.getAdapter().getView(i, null, lv);
            if (text(row.findViewById(R.id.lblDescr)).equals(descr)) {
                lv.getOnItemLongClickListener().onItemLongClick(lv, row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + descr);
    }

    @Test
    public void listEditAndDeleteExpenses() {
        EventShow show = twoExpenses();
        tap(show, R.id.LL_TotExp);
        ExpenseShow list = next(show, ExpenseShow.class);
        // 90 + 30 = 120.00, with the event's currency sign in front.
        assertEquals("₹ 120.00", text(list.findViewById(R.id.lblTotAmt)));
        ListView lv = list.findViewById(R.id.listView);
        assertEquals(2, lv.getAdapter().getCount());

        longPress(lv, "Dinner");
        shadowOf(list).clickMenuItem(R.id.action_edit);
        ExpenseEdit edit = next(list, ExpenseEdit.class);
        type(edit, R.id.editexpbyamt, "60");
        save(edit);
        assertEquals(1, count("SELECT count(*) FROM ExpMas WHERE Descr='Dinner' AND Amount=60"));
        // Lowering Dinner to 60 re-splits it to 60 / 3 = 20 per member, and the list total becomes
        // 60 + 30 = 90.00.
        assertEquals(asList("A", 20.0, "B", 20.0, "C", 20.0), shares("A"));

        list = next(edit, ExpenseShow.class);
        assertEquals("₹ 90.00", text(list.findViewById(R.id.lblTotAmt)));
        longPress((ListView) list.findViewById(R.id.listView), "Taxi");
        shadowOf(list).clickMenuItem(R.id.action_del);
        yes();
        assertEquals(0, count("SELECT count(*) FROM ExpMas WHERE Descr='Taxi'"));
        // Deleting Taxi removes its ExpMas row and its ShareBy rows, which leaves Dinner.
        assertEquals(0, count("SELECT count(*) FROM ShareBy WHERE Descr='Taxi'"));
        assertEquals(1, count("SELECT count(*) FROM ExpMas"));
        next(list, EventShow.class);
    }

    @Test
    @Config(qualifiers = "de")
    public void listAndEditUnderACommaLocaleAndAMissingRecord() {
        EventShow show = twoExpenses();
        tap(show, R.id.LL_TotExp);
        ExpenseShow list = next(show, ExpenseShow.class);
        longPress((ListView) list.findViewById(R.id.listView), "Dinner");
        shadowOf(list).clickMenuItem(R.id.action_edit);
        Intent dinner = shadowOf(list).getNextStartedActivity();
        // Under the German locale the edit field still shows "90.00" with a dot.
        assertEquals("90.00", text(start(ExpenseEdit.class, dinner).findViewById(R.id.editexpbyamt)));

        // The record is deleted behind the list using the id that the edit intent carries in
        // "lblExpId". Reopening ExpenseEdit with that intent must report the record missing and
        // finish.
        db().delEventExpense("Goa", dinner.getStringExtra("lblExpId"), "A", "Dinner");
        ExpenseEdit edit = start(ExpenseEdit.class, dinner);
        assertEquals("Error : Expense record not found !", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        next(edit, ExpenseShow.class);
    }

    @Test
    public void expensesByPersonInTabs() {
        EventShow show = twoExpenses();
        tap(show, R.id.LL_TotExp);
        ExpenseShow list = next(show, ExpenseShow.class);
        // Entry 1 of the toolbar spinner opens ExpenseShow_SortBy. Its tabs hold only the payers A
        // and B, not C, who spent nothing. Each tab's page shows that payer's total and one row.
        select(list, 1);
        ExpenseShow_SortBy tabs = next(list, ExpenseShow_SortBy.class);
        idle();
        TabLayout tl = tabs.findViewById(R.id.sliding_tabs);
        List<String> tabTexts = new ArrayList<>();
        for (int i = 0; i < tl.getTabCount(); i++) tabTexts.add(tl.getTabAt(i).getText().toString());
        for (Fragment f : tabs.getSupportFragmentManager().getFragments())
            tabTexts.add(text(f.getView().findViewById(R.id.lblTotAmt)) + " " + ((ListView) f.getView().findViewById(R.id.listView)).getCount());
        assertEquals(asList("A", "B", "₹ 90.00 1", "₹ 30.00 1"), tabTexts);
    }

    @Test
    public void summaryShowsEachMembersFigures() {
        EventShow show = twoExpenses();
        tap(show, R.id.LL_Summary);
        ExpenseSummary sum = next(show, ExpenseSummary.class);
        assertEquals(asList("A", "B", "C"), column(sum, R.id.listViewPerson));
        assertEquals(asList("90.00", "30.00", "0.00"), column(sum, R.id.listViewSpend));
        // The admin's deposit column shows the others' deposits as a negative, -50.00, while B
        // shows its own 50.00.
        assertEquals(asList("-50.00", "50.00", "0.00"), column(sum, R.id.listViewDeposit));
        assertEquals(asList("40.00", "40.00", "40.00"), column(sum, R.id.listViewShareBy));
        // Due/refund is spent plus the deposit figure minus the share: A 90 - 50 - 40 = +0.00, B
        // 30 + 50 - 40 = +40.00, C 0 + 0 - 40 = -40.00.
        assertEquals(asList("+0.00", "+40.00", "-40.00"), column(sum, R.id.listViewDueRefund));
        assertEquals("₹ 120.00", text(sum.findViewById(R.id.col_TotAmtSpend)));
        assertEquals("₹ 120.00", text(sum.findViewById(R.id.col_TotAmtShareBy)));
    }

    private static List<String> column(ExpenseSummary sum, int id) {
        // Each summary column is its own ListView, and each of its rows holds one TextView1.
        ListView lv = sum.findViewById(id);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            l.add(text(lv.getAdapter().getView(i, null, lv).findViewById(R.id.TextView1)));
        return l;
    }

    /** The texts the chart draws: slice labels and values, then the centre lines. */
    private static List<String> drawn(ExpenseStats stats) {
        PieChart chart = stats.findViewById(R.id.piechart);
        // The chart is laid out at 800 by 600 and drawn into a Canvas that records every drawText
        // string instead of painting it. The first six strings are two slice labels with their
        // values and then the two centre lines. subList fails if fewer than six were drawn.
        chart.layout(0, 0, 800, 600);
        final List<String> texts = new ArrayList<>();
        chart.draw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)) {
            @Override public void drawText(String t, float x, float y, Paint p) { texts.add(t); }
        });
        return texts.subList(0, 6);
    }

    @Test
    public void statisticsPieChartTogglesPercentAndAmount() {
        EventShow show = twoExpenses();
        tap(show, R.id.LL_Stats);
        ExpenseStats stats = next(show, ExpenseStats.class);
        // Food's 90 of 120 is 75.0 % and Travel's 30 is 25.0 %.
        assertEquals(asList("Food", "75.0 %", "Travel", "25.0 %", "Total Expenses", "120.00"), drawn(stats));
        // Tapping the chart reopens ExpenseStats with amounts in place of percentages. Spinner
        // entry 1 then groups the slices by payer.
        tap(stats, R.id.piechart);
        stats = next(stats, ExpenseStats.class);
        assertEquals(asList("Food", "90", "Travel", "30", "Total Expenses", "120.00"), drawn(stats));
        select(stats, 1);
        stats = next(stats, ExpenseStats.class);
        assertEquals(asList("A", "90", "B", "30", "Total Expenses", "120.00"), drawn(stats));
    }

    /** The workbook's rows, cells joined by "|". */
    private static List<String> rows(File file) throws Exception {
        // Each row becomes its 0-based POI row number, a colon, then every cell's text followed by
        // "|". The sheet iterator yields only rows that exist, so a list index and its row number
        // can differ. POI's getStringCellValue throws on numeric cells, so every cell read here
        // must hold text.
        Sheet sheet = new HSSFWorkbook(new FileInputStream(file)).getSheetAt(0);
        List<String> l = new ArrayList<>();
        for (Row r : sheet) {
            StringBuilder b = new StringBuilder(r.getRowNum() + ":");
            for (Cell c : r) b.append(c.getStringCellValue()).append('|');
            l.add(b.toString());
        }
        return l;
    }

    private static String xlsName() {
        Cursor c = query("SELECT xlsName FROM EventMas WHERE Name='Goa'");
        // Gives null when no EventMas row matches.
        return c.moveToFirst() ? c.getString(0) : null;
    }

    @Test
    public void exportWritesTheWorkbookAndOffersToShare() throws Exception {
        EventShow show = twoExpenses();
        // External storage is reported as mounted before the export runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(show).clickMenuItem(R.id.action_export_exp);
        ExpenseExport export = next(show, ExpenseExport.class);
        // The recorded name must be "Goa_" plus digits plus ".xls", and the file sits in
        // SpendWiseDoc on external storage.
        assertTrue(xlsName(), xlsName().matches("Goa_\\d+\\.xls"));
        File file = new File(Environment.getExternalStorageDirectory(), "SpendWiseDoc/" + xlsName());
        List<String> rows = rows(file);
        assertEquals(11, rows.size());
        // List index 1 is POI row 3 and index 3 is row 6. Indices 5 to 7 are rows 9 to 11, one per
        // member, and indices 9 and 10 are rows 14 and 15, one per expense.
        assertEquals(asList("3:Goa|Trip|01-Jan-2024|Beach|", "6:120.00|"), asList(rows.get(1), rows.get(3)));
        // Member rows repeat the summary: name, admin mark, two empty cells, spent, deposit
        // figure, share and due/refund.
        assertEquals(asList("9:A|Admin|||90.00|-50.00|40.00|0.00|", "10:B||||30.00|50.00|40.00|40.00|",
                "11:C||||0.00|0.00|40.00|-40.00|"), rows.subList(5, 8));
        assertEquals(asList("14:05-Jan-2024|Food|Dinner|A|90.00|All|", "15:05-Jan-2024|Travel|Taxi|B|30.00|All|"), rows.subList(9, 11));
        // Confirming the dialog starts two activities in order: one whose EXTRA_INTENT is an
        // ACTION_SEND for the file, then EventShow. Each getNextStartedActivity call takes the
        // next one.
        yes();
        Intent share = shadowOf(export).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(EventShow.class.getName(), shadowOf(export).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareTheExportOrSayItIsMissing() throws Exception {
        event();
        File dir = new File(Environment.getExternalStorageDirectory(), "SpendWiseDoc");
        dir.mkdirs();
        File file = new File(dir, "Goa_1.xls");
        file.createNewFile();
        // An empty file named in EventMas is enough here: the share item sends it as EXTRA_STREAM.
        db().ExpExport_updEventXlsName("Goa", "Goa_1.xls");
        EventShow show = show();
        shadowOf(show).clickMenuItem(R.id.action_share_exp);
        Intent share = shadowOf(show).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Once the file is gone, the share item shows an alert that names the missing file.
        file.delete();
        shadowOf(show).clickMenuItem(R.id.action_share_exp);
        assertEquals("Expense file Goa_1.xls not found !\nExport expense and try again!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
