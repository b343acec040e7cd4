/*
 * Shared steps for the screen tests: each test starts on a deleted database file, screens are
 * built through Robolectric's full lifecycle, and the next screen is opened from the intent the
 * previous one started. Queries open the same file read-only, outside the app's own helper.
 */
package com.bratenix.pradeep.spendwise;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: a fresh database, and the screens opened the way the user opens them. */
public abstract class UserSteps {

    @Before
    public void freshDatabase() {
        // Deleting the file before each test makes every Home start a first start; mkdirs lets the
        // delete work before the folder exists.
        File dir = new File(myDbAdapter.myDbHelper.DATABASE_FILE_PATH);
        dir.mkdirs();
        new File(dir, "SpendWise").delete();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen that the given one started last, opened with its intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // The pending intent is consumed, so a second call for the same screen finds none.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return start(screen, intent);
    }

    static Cursor query(String sql, String... args) {
        // A separate read-only connection is opened on the file, so the test never writes to the
        // app's data.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myDbAdapter.myDbHelper.DATABASE_FILE_PATH + "/SpendWise", null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery(sql, args);
        // getCount forces SQLite to run the query before the cursor is returned.
        c.getCount();
        return c;
    }

    static int count(String sql, String... args) {
        Cursor c = query(sql, args);
        // Reads column 0 of the first row, so the query must return at least one row.
        c.moveToFirst();
        return c.getInt(0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the latest dialog with its positive button. */
    static void yes() {
        // idle() then runs whatever the button's handler posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
