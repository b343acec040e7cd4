/*
 * Robolectric tests of the launcher screen Home, each run on a database file that UserSteps
 * deletes beforehand. The first start must create and seed the tables, and a second start must
 * leave them as they are. Events written straight into the database must show two to a row, and
 * only a filled right-hand cell may open EventShow.
 */
package com.bratenix.pradeep.spendwise;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends UserSteps {

    @Test
    public void firstStartCreatesTheDatabaseAndAsksForTheCurrency() {
        Home home = start(Home.class, null);

        // All seven named tables must exist, so any table the first start fails to create drops
        // the count below 7.
        assertEquals(7, count("SELECT count(*) FROM sqlite_master WHERE type='table' AND name IN ('SysMas','LoginMas','EventMas','MemMas','CatgMas','ExpMas','ShareBy')"));
        assertEquals(1, count("SELECT count(*) FROM SysMas WHERE sysCurrency=? AND sysDateFormat=?", "India-INR(₹)", "dd-MMM-yyyy"));
        assertEquals(11, count("SELECT count(*) FROM CatgMas"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.LL_NoEventView).getVisibility());
        // On a first start the latest dialog, the currency prompt, must already be showing without
        // any user step.
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(prompt.isShowing());

        // A second start on the same file must not add a second settings row or seed the
        // categories again, so both counts stay at 1 and 11.
        start(Home.class, null);
        assertEquals(1, count("SELECT count(*) FROM SysMas"));
        assertEquals(11, count("SELECT count(*) FROM CatgMas"));
    }

    @Test
    public void eventsAreListedTwoToARowAndTheOddCellOpensNothing() {
        start(Home.class, null);
        // Home is started first so that the database exists before the three events are written
        // through the adapter.
        myDbAdapter db = new myDbAdapter(RuntimeEnvironment.getApplication());
        for (String name : new String[]{"Goa", "Ooty", "Pune"})
            db.insert_EventRec(name, "p", "d", "01-Jan-2024", "USA-USD($)", "N", "img_event_01", "0", "0", "0", "20240101", "");
        // A new Home is started because the list is filled when the screen is built, not when rows
        // are inserted.
        Home home = start(Home.class, null);
        ListView list = home.findViewById(R.id.listView);
        // Three events packed two per row give two rows, since (3 + 1) / 2 = 2.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Goa Ooty $ 0", name(first, R.id.txtName1) + " " + name(first, R.id.txtName2) + " " + name(first, R.id.txtTotExp2));
        View last = list.getAdapter().getView(1, null, list);
        // The odd event sits alone in the left cell, so the right cell's name text is empty.
        assertEquals("Pune", name(last, R.id.txtName1) + name(last, R.id.txtName2));

        // The empty right cell must start nothing, so no intent is pending afterwards.
        last.findViewById(R.id.LL_Right).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        first.findViewById(R.id.LL_Right).performClick();
        assertEquals("Ooty", next(home, EventShow.class).getIntent().getStringExtra("eventName"));
    }

    private static String name(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
