package com.bratenix.pradeep.spendwise;

import android.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends UserSteps {

    @Test
    public void firstStartCreatesTheDatabaseAndAsksForTheCurrency() {
        Home home = start(Home.class, null);

        assertEquals(7, count("SELECT count(*) FROM sqlite_master WHERE type='table' AND name IN ('SysMas','LoginMas','EventMas','MemMas','CatgMas','ExpMas','ShareBy')"));
        assertEquals(1, count("SELECT count(*) FROM SysMas WHERE sysCurrency=? AND sysDateFormat=?", "India-INR(₹)", "dd-MMM-yyyy"));
        assertEquals(11, count("SELECT count(*) FROM CatgMas"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.LL_NoEventView).getVisibility());
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(prompt.isShowing());

        start(Home.class, null);
        assertEquals(1, count("SELECT count(*) FROM SysMas"));
        assertEquals(11, count("SELECT count(*) FROM CatgMas"));
    }
}
