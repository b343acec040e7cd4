/*
 * Robolectric tests that walk the user's paths from Home: searching events, setting the default
 * currency, adding, renaming and deleting categories, the details and FAQ screens, the feedback
 * mail and signing in. Each step opens the next screen from the intent the previous one started,
 * through UserSteps.next, and checks the results by querying the database file directly. Helpers
 * at the end seed events with one member each, open the category list through settings, fill the
 * category popup, long-press a listed category and submit the sign-in form.
 */
package com.bratenix.pradeep.spendwise;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends UserSteps {

    // job 2
    @Test
    public void searchListsMatchingEventsAndOpensThePickedOne() {
        // Events are inserted before Home starts, so its list and the search both see them.
        addEvent("Goa Trip", "Ann");
        addEvent("Delhi Tour", "Bob");
        Home home = start(Home.class, null);
        shadowOf(home).clickMenuItem(R.id.action_search);
        TextView filter = home.findViewById(R.id.myFilter);
        assertEquals(View.VISIBLE, filter.getVisibility());
        // Setting the filter text is enough to raise the pick dialog; no key or button press is
        // sent.
        filter.setText("Goa");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Select Event!", shadowOf(dialog).getTitle().toString());
        // Only "Goa Trip" contains "Goa", so the dialog lists a single event.
        assertEquals(1, dialog.getListView().getAdapter().getCount());
        assertEquals("Goa Trip", dialog.getListView().getAdapter().getItem(0).toString());
        shadowOf(dialog).clickOnItem(0);
        EventShow show = next(home, EventShow.class);
        assertEquals("Goa Trip", show.getIntent().getStringExtra("eventName"));
    }

    // job 3
    @Test
    public void settingsStoreTheDefaultCurrencyForTheNextEvent() {
        Home home = start(Home.class, null);
        shadowOf(home).clickMenuItem(R.id.action_settings);
        AppSettings settings = next(home, AppSettings.class);
        Spinner spinner = settings.findViewById(R.id.editcurrency);
        assertEquals("India-INR(₹)", spinner.getSelectedItem().toString());
        // Position 3 of the currency list is expected to be "Europe-EUR(€)". idle() lets the
        // spinner's selection listener run, and that listener is what writes SysMas.
        spinner.setSelection(3);
        idle();
        assertEquals(1, count("SELECT count(*) FROM SysMas WHERE sysCurrency=?", "Europe-EUR(€)"));

        // The back arrow must both finish the settings screen and start Home again, which next()
        // then reopens.
        settings.findViewById(R.id.toolbar_leftArrow).performClick();
        assertTrue(settings.isFinishing());
        home = next(settings, Home.class);
        home.findViewById(R.id.imageButton).performClick();
        EventAdd add = next(home, EventAdd.class);
        // A new event's currency spinner starts on the stored default, not on the seeded
        // "India-INR(₹)".
        assertEquals("Europe-EUR(€)", ((Spinner) add.findViewById(R.id.editcurrency)).getSelectedItem().toString());
    }

    // job 4
    @Test
    public void categoryUpdateOpensTheCategoryList() {
        Home home = start(Home.class, null);
        // On a first start, the positive answer to the currency prompt is expected to open
        // AppSettings.
        yes();
        AppSettings settings = next(home, AppSettings.class);
        settings.findViewById(R.id.lblCategoryUpdate).performClick();
        CategoryShow show = next(settings, CategoryShow.class);
        // The category list shows exactly the 11 seeded categories.
        assertEquals(11, ((ListView) show.findViewById(R.id.listView)).getAdapter().getCount());
    }

    // job 5
    @Test
    public void categoriesAreAddedRenamedAndDeleted() {
        Home home = start(Home.class, null);
        CategoryShow show = openCategories(home);
        shadowOf(show).clickMenuItem(R.id.action_save);
        CategoryAdd add = next(show, CategoryAdd.class);
        okay(add, "Books "); // a keyboard suggestion leaves the trailing space
        // The trailing space typed in the popup is trimmed before storing, so exactly one "Books"
        // row exists.
        assertEquals(1, count("SELECT count(*) FROM CatgMas WHERE Name=?", "Books"));

        show = next(add, CategoryShow.class);
        // The long press selects the row that the following edit and delete menu items act on.
        longPress(show, "Books");
        shadowOf(show).clickMenuItem(R.id.action_edit);
        CategoryEdit edit = next(show, CategoryEdit.class);
        okay(edit, "Novels");
        assertEquals(0, count("SELECT count(*) FROM CatgMas WHERE Name=?", "Books"));
        assertEquals(1, count("SELECT count(*) FROM CatgMas WHERE Name=?", "Novels"));

        show = next(edit, CategoryShow.class);
        longPress(show, "Novels");
        shadowOf(show).clickMenuItem(R.id.action_del);
        // Deletion waits for the confirmation dialog, so the row is still there until yes()
        // presses its positive button.
        yes();
        assertEquals(0, count("SELECT count(*) FROM CatgMas WHERE Name=?", "Novels"));
        // The add, rename and delete cancel out, leaving the 11 seeded categories.
        assertEquals(11, count("SELECT count(*) FROM CatgMas"));
        // After deleting, the list screen starts itself again; next() fails if no screen was
        // started.
        next(show, CategoryShow.class);
    }

    // job 24
    @Test
    public void viewDetailsShowsAllEventsOrOne() {
        // The Delhi event is dated 20240102, a day after Goa, and each event gets one member with
        // a 100 deposit.
        addEvent("Goa Trip", "Ann");
        addEvent("Delhi Tour", "Bob");
        Home home = start(Home.class, null);
        shadowOf(home).clickMenuItem(R.id.action_viewdetails);
        ViewDetails all = next(home, ViewDetails.class);
        ListView list = all.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The details list has Delhi Tour, the later-dated event, in its first row.
        assertEquals("Event : Delhi Tour", text(row, R.id.txtEventName));
        // The stored deposit "100" is shown with two decimals as "100.00".
        assertEquals("Deposit : 100.00", text(row, R.id.txtMemDeposit));
        assertEquals("Mobile  : 555", text(row, R.id.txtMemMobile));
        assertEquals("Email    : bob@x.org", text(row, R.id.txtMemEMail));

        all.onBackPressed();
        home = next(all, Home.class);
        ((ListView) home.findViewById(R.id.listView)).getAdapter().getView(0, null, home.findViewById(R.id.listView)).findViewById(R.id.LL_Left).performClick();
        EventShow show = next(home, EventShow.class);
        show.findViewById(R.id.LL_ViewDet).performClick();
        ViewDetails one = next(show, ViewDetails.class);
        list = one.findViewById(R.id.listView);
        // Opened from one event, the details screen lists only that event's member.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Ann (Admin)", text(list.getAdapter().getView(0, null, list), R.id.txtMemName));
    }

    // job 25
    @Test
    public void faqExpandsQuestionsIntoAnswers() {
        Home home = start(Home.class, null);
        shadowOf(home).clickMenuItem(R.id.action_faq);
        EventFaq faq = next(home, EventFaq.class);
        ExpandableListView lv = faq.findViewById(R.id.lvExp);
        assertEquals("What is SpendWise", lv.getExpandableListAdapter().getGroup(0).toString());
        // expandGroup returns true only when the group was collapsed, so the FAQ list starts
        // collapsed.
        assertTrue(lv.expandGroup(0));
        View answer = lv.getExpandableListAdapter().getChildView(0, 0, false, null, lv);
        assertEquals("It is an Event wise Expense Manager", text(answer, R.id.lblListItem));
    }

    // job 26
    @Test
    public void sendFeedbackOffersAMailChooser() {
        Home home = start(Home.class, null);
        shadowOf(home).clickMenuItem(R.id.action_send_feedback);
        // The feedback item starts a chooser, not the mail intent itself; the ACTION_SEND intent
        // is carried in EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(home.getString(R.string.title_send_feedback), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(home.getString(R.string.mail_feedback_email), send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(home.getString(R.string.mail_feedback_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(home.getString(R.string.mail_feedback_message), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // job 27
    @Test
    public void storedUserSignsInAndHomeOpens() {
        new myDbAdapter(RuntimeEnvironment.getApplication()).insertData("ann", "secret");
        // The password must not be stored as plain text, so no row contains "secret" anywhere in
        // its Password column.
        assertEquals(0, count("SELECT count(*) FROM LoginMas WHERE Password LIKE '%secret%'"));
        Login_signIn login = signIn("ann", "secret");
        next(login, Home.class);
    }

    @Test
    public void categoryInputIsChecked() {
        Home home = start(Home.class, null);
        CategoryShow show = openCategories(home);
        shadowOf(show).clickMenuItem(R.id.action_save);
        CategoryAdd add = next(show, CategoryAdd.class);
        // Blank input counts as empty after trimming, and "Name" is rejected with the same
        // message.
        assertEquals("Please enter Category", okay(add, "  "));
        assertEquals("Please enter Category", okay(add, "Name"));
        // "Food " trims to the seeded "Food", so it is refused as a duplicate and the count stays
        // 11.
        assertEquals("Category already added !", okay(add, "Food "));
        assertEquals(11, count("SELECT count(*) FROM CatgMas"));

        // CategoryEdit is started directly; the "Category" extra names the row to rename.
        CategoryEdit edit = start(CategoryEdit.class, new Intent().putExtra("Category", "Food"));
        assertEquals("Please enter Category", okay(edit, ""));
        // Renaming to another existing category is refused, so "Food" keeps its row.
        assertEquals("Category already exists !", okay(edit, "Drink"));
        assertEquals(1, count("SELECT count(*) FROM CatgMas WHERE Name=?", "Food"));

        // An unknown category gives a toast, finishes the screen and starts the list screen.
        CategoryEdit gone = start(CategoryEdit.class, new Intent().putExtra("Category", "Opera"));
        assertEquals("Category 'Opera' not found !", ShadowToast.getTextOfLatestToast());
        assertTrue(gone.isFinishing());
        next(gone, CategoryShow.class);
    }

    @Test
    public void signInRejectsWrongPasswordAndEmptyFields() {
        new myDbAdapter(RuntimeEnvironment.getApplication()).insertData("ann", "secret");
        Login_signIn login = signIn("ann", "wrong");
        // A wrong password and an unknown user get the same message, so the toast does not reveal
        // which one failed.
        assertEquals(" User Name or Password does not match", ShadowToast.getTextOfLatestToast());
        login = signIn("bob", "secret");
        assertEquals(" User Name or Password does not match", ShadowToast.getTextOfLatestToast());
        login = signIn("ann", "");
        // An empty field is refused before the database is checked, and no screen is started.
        assertEquals("Enter Username/Password first", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    /**
     * Writes an event and one member through the adapter. Names starting with "D" get the date
     * 20240102 and all others 20240101, which sets the order the details test expects.
     */
    private static void addEvent(String name, String member) {
        myDbAdapter db = new myDbAdapter(RuntimeEnvironment.getApplication());
        db.insert_EventRec(name, "Beach,Fort", "Fun", "01-Jan-2024", "India-INR(₹)", "Y", "img_event_01", "0", "1", "0",
                name.startsWith("D") ? "20240102" : "20240101", "");
        db.insert_MemRec(name, "01-Jan-2024", member, "100", "555", member.toLowerCase() + "@x.org", "Y", "0", "#FF0000", "0", "0", "0");
    }

    private static CategoryShow openCategories(Home home) {
        shadowOf(home).clickMenuItem(R.id.action_settings);
        AppSettings settings = next(home, AppSettings.class);
        settings.findViewById(R.id.lblCategoryUpdate).performClick();
        return next(settings, CategoryShow.class);
    }

    /** Types the name in the shown popup, presses Okay and returns the error label's text. */
    private static String okay(Activity screen, String name) {
        // Lets queued main-thread work run, so the popup the screen posts is showing before it is
        // fetched.
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View v = popup.getContentView();
        ((TextView) v.findViewById(R.id.editcategory)).setText(name);
        v.findViewById(R.id.btnPopOkay).performClick();
        // The error label is read from the same popup view, which stays open after a refused
        // entry.
        return text(v, R.id.ErrMsg);
    }

    /**
     * Scans the adapter's rows for the category's label and calls the long-click listener
     * directly, passing the position as the row id too.
     */
    private static void longPress(CategoryShow show, String name) {
        ListView list = show.findViewById(R.id.listView);
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            View row = list.getAdapter().getView(p, null, list);
            if (text(row, R.id.lblCategory).equals(name)) {
                list.getOnItemLongClickListener().onItemLongClick(list, row, p, p);
                return;
            }
        }
        // Fails the test when no row carries the name.
        throw new AssertionError(name + " not listed");
    }

    private static Login_signIn signIn(String name, String pass) {
        Login_signIn login = start(Login_signIn.class, null);
        ((TextView) login.findViewById(R.id.editName)).setText(name);
        ((TextView) login.findViewById(R.id.editPass)).setText(pass);
        // The sign-in button is taken to be the last child of the layout's root view.
        ViewGroup root = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(root.getChildCount() - 1).performClick();
        return login;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
