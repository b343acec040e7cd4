/*
 * Robolectric tests that walk the event screens as a user would: Home, EventAdd, EventAdd_Mem,
 * EventShow and the member and event edit screens. After each flow they check the rows left in
 * EventMas, MemMas, ExpMas and ShareBy with SQL counts. Most tests build one event, "Trip", with
 * members A, B (deposit 12.50) and C through newEvent and createEvent. Expenses are written
 * straight through myDbAdapter by expense(). The private helpers at the bottom wrap list rows,
 * popups and dialogs, while start, next, idle, yes, count and query come from UserSteps.
 */
package com.bratenix.pradeep.spendwise;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventTest extends UserSteps {

    @Test
    public void job6_createEventWithMembersFromHome() throws Exception {
        EventAdd_Mem mem = newEvent("Trip");
        addMember(mem, "D", "5");
        // Row 3 is D, the fourth member added, so deleting it before the save leaves only A, B and
        // C in MemMas.
        row(mem, R.id.simpleListView, 3).performLongClick();
        shadowOf(mem).clickMenuItem(R.id.action_del);
        yes();
        // Row 2 is C. The null name passed to fillPopup below keeps C's name, while the mobile
        // typed above is saved with it.
        row(mem, R.id.simpleListView, 2).performLongClick();
        shadowOf(mem).clickMenuItem(R.id.action_editmem);
        ((EditText) popup().findViewById(R.id.editmobile)).setText("555");
        fillPopup(null, "");                      // deposit cleared
        save(mem);
        // The picker was set to 2024, 2, 5, and DatePicker months start at 0, so month 2 is March.
        // The date is stored as "05-Mar-2024" and as the sortable "20240305".
        assertEquals(1, count("SELECT count(*) FROM EventMas WHERE Name='Trip' AND Places='Goa' AND Date='05-Mar-2024' AND DateSort='20240305' AND Currency=?", "India-INR(₹)"));
        assertEquals("A:Y:0.0 B:N:12.5 C:N:0.0", members("Trip"));
        assertEquals(1, count("SELECT count(*) FROM MemMas WHERE MemName='C' AND Mobile='555'"));
    }

    @Test
    public void job6_validationMessages() {
        // A stored event named "Trip" lets the later fillEvent(add, "Trip") hit the duplicate-name
        // check.
        new myDbAdapter(RuntimeEnvironment.getApplication()).insert_EventRec("Trip", "p", "d", "05-Mar-2024", "India-INR(₹)",
                "N", "img_event_00", "0", "0", "0", "20240305", "*");
        Home home = start(Home.class, null);
        home.findViewById(R.id.imageButton).performClick();
        EventAdd add = next(home, EventAdd.class);
        shadowOf(add).clickMenuItem(R.id.action_save);
        assertEquals("Please enter event name", text(add, R.id.editnameErrMsg));
        fillEvent(add, "Trip");
        assertEquals("Event already exists!", text(add, R.id.editnameErrMsg));
        fillEvent(add, "Tour");
        EventAdd_Mem mem = next(add, EventAdd_Mem.class);
        shadowOf(mem).clickMenuItem(R.id.imgBtnSave_RtArrow);
        assertEquals("Error : Please add member !  ", ShadowToast.getTextOfLatestToast());
        // Pressing OK on an empty popup shows the name error and leaves that popup as the latest
        // one, so fillPopup("A", null) below completes it.
        addMember(mem, null, null);
        assertEquals("Please enter name", text(popup(), R.id.ErrMsg));
        fillPopup("A", null);
        addMember(mem, "A", null);
        assertEquals("Name already added !", text(popup(), R.id.ErrMsg));
        popup().findViewById(R.id.btnPopCancel).performClick();
        // Cancel drops the duplicate. With no member marked as admin, the save is refused and no
        // "Tour" row reaches EventMas.
        shadowOf(mem).clickMenuItem(R.id.imgBtnSave_RtArrow);
        assertEquals("Error : Select Admin  !", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("SELECT count(*) FROM EventMas WHERE Name='Tour'"));
    }

    @Test
    @Config(qualifiers = "de")
    public void job6_defaultDateUnderAGermanLocale() {
        // No date is picked here, so the event gets the screen's default date. The expected Date
        // is formatted with Locale.US, so German month names would not match, and DateSort is the
        // yyyyMMdd form of the same day.
        Home home = start(Home.class, null);
        home.findViewById(R.id.imageButton).performClick();
        EventAdd add = next(home, EventAdd.class);
        fillEvent(add, "Trip");
        EventAdd_Mem mem = next(add, EventAdd_Mem.class);
        addMember(mem, "A", null);
        save(mem);
        Date today = new Date();
        assertEquals(1, count("SELECT count(*) FROM EventMas WHERE Date=? AND DateSort=?",
                new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(today), new SimpleDateFormat("yyyyMMdd").format(today)));
    }

    @Test
    public void job7_openEventFromHome() {
        EventShow show = open(createEvent());
        assertTrue(text(show, R.id.toolbar_leftArrow).startsWith("Trip"));
        assertEquals("0.00", text(show, R.id.txtTotExp));
        assertEquals("₹ ", text(show, R.id.txtTotExp_Sign));
        assertEquals("A(Admin) B C", cell(show, 0, R.id.txtMemName) + " " + cell(show, 1, R.id.txtMemName) + " " + cell(show, 2, R.id.txtMemName));
    }

    @Test
    public void job8_memberCircleOpensBalanceThenMemberEdit() {
        EventShow show = open(createEvent());
        // Tapping the member circle on row 1 opens B's balance dialog. Confirming it leads to
        // MemberEdit, whose popup shows B's stored deposit as "12.5", the double's own text rather
        // than two decimals.
        row(show, R.id.listView, 1).findViewById(R.id.LL_IconMem).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("B", shadowOf(dialog).getTitle().toString());
        yes();
        next(show, MemberEdit.class);
        idle();
        assertEquals("12.5", text(popup(), R.id.editdeposit));
    }

    @Test
    public void rules_dueRefundOnEventShowAndInBalanceDialog() {
        Home home = createEvent();
        // The two expenses make 120.00 in all and a share of 40 each: A's 90 splits into 30 per
        // member and B's 30 into 10 per member.
        expense("A", 90, "A", "B", "C");
        expense("B", 30, "A", "B", "C");
        EventShow show = open(home);
        assertEquals("120.00", text(show, R.id.txtTotExp));
        // A (admin): 90 spent - 12.50 deposits of the others - 40 share; B: 30 + 12.50 - 40; C: -40
        String[] shown = new String[3];
        // Each entry joins the spent amount with the due/refund text, which carries its own
        // brackets and a trailing space.
        for (int i = 0; i < 3; i++) shown[i] = cell(show, i, R.id.txtMemExpenses) + cell(show, i, R.id.txtMemDueRefund);
        assertArrayEquals(new String[]{"90.00 (37.50) ", "30.00 (2.50) ", "0.00 (-40.00) "}, shown);

        // For the admin the deposit line reads "Deposit By All" and holds the other members'
        // deposits. B's dialog shows "Deposit Amount", its own deposit.
        assertArrayEquals(new CharSequence[]{"Amount Expend : 90.00", "Deposit By All : 12.50", "Amount Share By : 40.00",
                "Due(-)/Refund Amount  : 37.50"}, balance(show, 0, "A (Admin)"));
        assertArrayEquals(new CharSequence[]{"Amount Expend : 30.00", "Deposit Amount : 12.50", "Amount Share By : 40.00",
                "Due(-)/Refund Amount  : 2.50"}, balance(show, 1, "B"));
    }

    @Test
    public void job9_addMemberLaterIsOfferedInExpenseAdd() {
        EventShow show = open(createEvent());
        // Adds D with a deposit of 3.75 through MemberAdd. The plus icon on A's row then opens
        // ExpenseAdd with A as payer and D already among the four payers offered.
        shadowOf(show).clickMenuItem(R.id.action_add_person);
        MemberAdd add = next(show, MemberAdd.class);
        idle();
        fillPopup("D", "3.75");
        assertEquals("A:Y:0.0 B:N:12.5 C:N:0.0 D:N:3.75", members("Trip"));
        show = next(add, EventShow.class);
        row(show, R.id.listView, 0).findViewById(R.id.iconPlusBlack).performClick();
        ExpenseAdd expense = next(show, ExpenseAdd.class);
        assertEquals("A", text(expense, R.id.editexpby));
        assertArrayEquals(new CharSequence[]{"A", "B", "C", "D"}, payers(expense));
    }

    @Test
    public void job10_editMember() {
        EventShow show = open(createEvent());
        // Long-pressing row 1 selects B, so the edit item opens MemberEdit for B. The mobile,
        // e-mail and deposit typed in its popup land in B's MemMas row.
        row(show, R.id.listView, 1).performLongClick();
        shadowOf(show).clickMenuItem(R.id.icon_editmem);
        MemberEdit edit = next(show, MemberEdit.class);
        idle();
        ((EditText) popup().findViewById(R.id.editmobile)).setText("999");
        ((EditText) popup().findViewById(R.id.editemail)).setText("b@x.in");
        fillPopup(null, "7.25");
        assertEquals(1, count("SELECT count(*) FROM MemMas WHERE MemName='B' AND Deposit=7.25 AND Mobile='999' AND EMail='b@x.in'"));
        next(edit, EventShow.class);
    }

    @Test
    public void job11_deleteMemberRecomputesSharesAndLeavesExpenseAdd() {
        Home home = createEvent();
        // A's 90 is shared by A, B and C at 30 each. Deleting C must re-split it as 90 / 2 = 45
        // for A and B and drop C's ShareBy rows.
        expense("A", 90, "A", "B", "C");
        EventShow show = open(home);
        row(show, R.id.listView, 2).performLongClick();
        // The delete item must be visible after the long-press. show.myMenu is the activity's own
        // menu field.
        assertTrue(show.myMenu.findItem(R.id.icon_delmem).isVisible());
        shadowOf(show).clickMenuItem(R.id.icon_delmem);
        yes();
        assertEquals("A:Y:0.0 B:N:12.5", members("Trip"));
        assertEquals(2, count("SELECT count(*) FROM ShareBy WHERE Amount=45"));
        assertEquals(0, count("SELECT count(*) FROM ShareBy WHERE ShareBy='C'"));
        show = next(show, EventShow.class);
        // A (admin): 90 - 12.50 (B's deposit) - 45
        assertEquals("90.00 (32.50) ", cell(show, 0, R.id.txtMemExpenses) + cell(show, 0, R.id.txtMemDueRefund));
        // Plus on row 1, now B, opens ExpenseAdd, whose payer list offers only A and B.
        row(show, R.id.listView, 1).findViewById(R.id.iconPlusBlack).performClick();
        assertArrayEquals(new CharSequence[]{"A", "B"}, payers(next(show, ExpenseAdd.class)));
    }

    @Test
    public void job12_changeAdmin() {
        EventShow show = open(createEvent());
        row(show, R.id.listView, 1).performLongClick();
        // Making B admin moves the Y flag from A to B while the deposits stay as they were. The
        // reopened EventShow labels B's row as admin.
        shadowOf(show).clickMenuItem(R.id.icon_updadmin);
        yes();
        assertEquals("A:N:0.0 B:Y:12.5 C:N:0.0", members("Trip"));
        assertEquals("B(Admin)", cell(next(show, EventShow.class), 1, R.id.txtMemName));
    }

    @Test
    public void job13_editAndRenameEvent() {
        Home home = createEvent();
        expense("B", 30, "A", "B", "C");
        EventShow show = open(home);
        shadowOf(show).clickMenuItem(R.id.action_edit);
        EventEdit edit = next(show, EventEdit.class);
        ((EditText) edit.findViewById(R.id.editname)).setText("Tour");
        ((EditText) edit.findViewById(R.id.editplaces)).setText("Ooty");
        ((EditText) edit.findViewById(R.id.editdescr)).setText("Hills");
        ((EditText) edit.findViewById(R.id.editdate)).setText("10-Apr-2024");
        Spinner currency = edit.findViewById(R.id.editcurrency);
        // The first currency entry is chosen and read back, so the assertion does not depend on
        // the order of currency_array.
        currency.setSelection(0);
        String picked = currency.getSelectedItem().toString();
        shadowOf(edit).clickMenuItem(R.id.action_update);
        // "10-Apr-2024" must also give DateSort "20240410". The rename must carry over to MemMas,
        // to the one ExpMas row and to its three ShareBy rows, and EventShow still totals 30.00
        // under the new name.
        assertEquals(1, count("SELECT count(*) FROM EventMas WHERE Name='Tour' AND Places='Ooty' AND Descr='Hills' AND Date='10-Apr-2024' AND DateSort='20240410' AND Currency=?", picked));
        assertEquals("A:Y:0.0 B:N:12.5 C:N:0.0", members("Tour"));
        assertEquals(1, count("SELECT count(*) FROM ExpMas WHERE EventName='Tour'"));
        assertEquals(3, count("SELECT count(*) FROM ShareBy WHERE EventName='Tour'"));
        assertEquals("30.00", text(next(edit, EventShow.class), R.id.txtTotExp));
    }

    @Test
    public void job14_deleteEvent() {
        Home home = createEvent();
        expense("B", 30, "A", "B", "C");
        EventShow show = open(home);
        shadowOf(show).clickMenuItem(R.id.action_delete);
        yes();
        // One query adds up the row counts of all four tables, so any row the delete leaves behind
        // makes it non-zero.
        assertEquals(0, count("SELECT (SELECT count(*) FROM EventMas)+(SELECT count(*) FROM MemMas)+(SELECT count(*) FROM ExpMas)+(SELECT count(*) FROM ShareBy)"));
        assertEquals(View.VISIBLE, next(show, Home.class).findViewById(R.id.LL_NoEventView).getVisibility());
    }

    @Test
    public void job15_changePictureFromGallery() throws Exception {
        // Both results match scaling to a width of 320: 300 × 320 / 400 = 240, and 300 × 320 / 900
        // ≈ 106.7, shown as 106.
        EventShow show = open(createEvent());
        assertTrue(pick(show, 400, 300).contains("320 x 240"));   // the 4:3 pick, not the square img_event_00
        assertTrue(pick(show, 900, 300).contains("320 x 106"));   // wider than 2:1: cropped to its scaled height
    }

    /** Picks a w x h picture from the gallery; the description of the picture that EventShow shows on reopening. */
    private static String pick(EventShow show, int w, int h) throws Exception {
        // The picked picture is a real PNG file of w by h pixels, so the code under test can load
        // it both by path and by stream.
        File png = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The width goes into the URI so that two picks in one test register distinct content
        // entries.
        Uri uri = Uri.parse("content://gallery/picked/" + w);
        // The cursor answers a query on this URI with one row whose "_data" column holds the temp
        // file's path.
        RoboCursor media = new RoboCursor();
        media.setColumnNames(Collections.singletonList("_data"));
        media.setResults(new Object[][]{{png.getPath()}});
        shadowOf(show.getContentResolver()).setCursor(uri, media);
        shadowOf(show.getContentResolver()).registerInputStream(uri, new FileInputStream(png));

        shadowOf(show).clickMenuItem(R.id.action_change_img);
        // The change-picture item must ask for a result with ACTION_PICK. The reply then carries
        // the registered URI as its data.
        Intent pick = shadowOf(show).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(show).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idle();

        android.database.Cursor c = query("SELECT ImgAddr FROM EventMas");
        c.moveToFirst();
        String img = c.getString(0);
        // The stored ImgAddr must start with "Tri_", end with ".png" and name a file in imageDir
        // on external storage. The assertion message shows the actual name.
        assertTrue(img, img.startsWith("Tri_") && img.endsWith(".png"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "imageDir/" + img).isFile());
        // A new EventShow started with the same intent loads the saved picture, and the
        // Robolectric bitmap description reports its size.
        ImageView shown = start(EventShow.class, show.getIntent()).findViewById(R.id.img_EventShow);
        return shadowOf(((BitmapDrawable) shown.getDrawable()).getBitmap()).getDescription();
    }

    @Test
    public void job16_shortcutToHomeScreen() {
        EventShow show = open(createEvent());
        shadowOf(show).clickMenuItem(R.id.action_shortcut_home);
        Intent sent = null;
        // The loop keeps the last INSTALL_SHORTCUT broadcast. If none was sent, sent stays null
        // and the next line fails the test.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) sent = i;
        assertEquals("Trip", sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The shortcut's own intent must open EventShow for "Trip" when started directly.
        Intent target = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(EventShow.class.getName(), target.getComponent().getClassName());
        assertTrue(text(start(EventShow.class, target), R.id.toolbar_leftArrow).startsWith("Trip"));
    }

    // ---- flow helpers ----

    /** Home's plus -> EventAdd (name, places, description, picked date) -> EventAdd_Mem with A, B (12.50), C, unsaved. */
    private static EventAdd_Mem newEvent(String name) {
        Home home = start(Home.class, null);
        home.findViewById(R.id.imageButton).performClick();
        EventAdd add = next(home, EventAdd.class);
        // Tapping the date field opens a DatePickerDialog. Setting the dialog's date and pressing
        // its positive button enters the date as a user's tap would.
        add.findViewById(R.id.editdate).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        fillEvent(add, name);
        EventAdd_Mem mem = next(add, EventAdd_Mem.class);
        addMember(mem, "A", null);
        addMember(mem, "B", "12.50");
        addMember(mem, "C", null);
        return mem;
    }

    /** A tapped as admin, event saved; the Home it returns to. */
    private static Home createEvent() {
        return save(newEvent("Trip"));
    }

    private static Home save(EventAdd_Mem mem) {
        // Tapping LL_memlist_info on row 0 marks A as admin. Without it the save is refused with
        // "Select Admin", as job6_validationMessages shows.
        row(mem, R.id.simpleListView, 0).findViewById(R.id.LL_memlist_info).performClick();
        shadowOf(mem).clickMenuItem(R.id.imgBtnSave_RtArrow);
        return next(mem, Home.class);
    }

    private static EventShow open(Home home) {
        row(home, R.id.listView, 0).findViewById(R.id.LL_Left).performClick();
        return next(home, EventShow.class);
    }

    private static void fillEvent(EventAdd add, String name) {
        ((EditText) add.findViewById(R.id.editname)).setText(name);
        ((EditText) add.findViewById(R.id.editplaces)).setText("Goa");
        ((EditText) add.findViewById(R.id.editdescr)).setText("Holiday");
        shadowOf(add).clickMenuItem(R.id.action_save);
    }

    private static void addMember(EventAdd_Mem mem, String name, String deposit) {
        mem.findViewById(R.id.imgBtn_AddMem).performClick();
        fillPopup(name, deposit);
    }

    private static void expense(String payer, double amount, String... sharers) {
        myDbAdapter db = new myDbAdapter(RuntimeEnvironment.getApplication());
        // Writes one ExpMas row, then one ShareBy row per sharer with an equal part, such as 90 /
        // 3 = 30 for three sharers. Every row is tied to the returned expense id and to the event
        // "Trip".
        long id = db.insert_ExpenseRec("Trip", "06-Mar-2024", payer, "Meal", "Food", "Y", amount);
        for (String s : sharers) db.insert_ShareByExpRec(id, "Trip", "06-Mar-2024", payer, "Meal", "Food", s, amount / sharers.length);
    }

    private static CharSequence[] balance(EventShow show, int i, String title) {
        // Opens the balance dialog from the member circle, checks its title and returns its list
        // items, one line per figure.
        row(show, R.id.listView, i).findViewById(R.id.LL_IconMem).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        return shadowOf(dialog).getItems();
    }

    private static CharSequence[] payers(ExpenseAdd add) {
        add.findViewById(R.id.LL_editexpby).performClick();
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getItems();
    }

    /** MemMas rows of the event as "name:admin:deposit". */
    private static String members(String event) {
        // Ordered by MemName so the joined string is stable. getDouble prints deposits as "12.5"
        // or "0.0", not as "12.50".
        android.database.Cursor c = query("SELECT MemName, Adminsw, Deposit FROM MemMas WHERE EventName=? ORDER BY MemName", event);
        StringBuilder s = new StringBuilder();
        while (c.moveToNext()) s.append(s.length() > 0 ? " " : "").append(c.getString(0)).append(':').append(c.getString(1)).append(':').append(c.getDouble(2));
        return s.toString();
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void fillPopup(String name, String deposit) {
        View p = popup();
        // A null argument leaves that field untouched, while an empty string clears it. OK is
        // pressed in both cases.
        if (name != null) ((EditText) p.findViewById(R.id.editname)).setText(name);
        if (deposit != null) ((EditText) p.findViewById(R.id.editdeposit)).setText(deposit);
        p.findViewById(R.id.btnPopOkay).performClick();
    }

    private static View row(Activity screen, int list, int i) {
        ListView l = screen.findViewById(list);
        // setSelection brings row i into view before layout. getChildAt needs an index relative to
        // the first visible row: i = 3 with first visible 1 gives child 2.
        l.setSelection(i);
        idle();
        return l.getChildAt(i - l.getFirstVisiblePosition());
    }

    private static String cell(Activity show, int i, int id) {
        return text(row(show, R.id.listView, i), id);
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
