/*
 * Lets the user change the default currency and reach the category screen. onCreate loads the
 * stored currency through myDbAdapter, falling back to the shared static
 * Home.oSys_DefaultCurrency, and preselects it in a spinner built from the currency_array
 * resource. Each later pick that differs from that static is written to the database first. It is
 * copied into the static only when the write reports at least one row. The back action and the
 * category link both start a new screen and finish this one.
 */
package com.bratenix.pradeep.spendwise;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Settings: the default currency that new events start with, and the way to the categories.
 */
public class AppSettings extends AppCompatActivity {

    Toolbar toolbar;
    Spinner spnCurrency;
    /**
     * Created in onCreate and kept as a field because the spinner listener writes through it long
     * after onCreate returns.
     */
    myDbAdapter helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // With the action bar title cleared, the toolbar_leftArrow text acts as the heading.
        // Tapping it goes through onBackPressed, so it also opens a fresh Home.
        getSupportActionBar().setTitle(null);
        TextView toolbar_leftArrow = (TextView) findViewById(R.id.toolbar_leftArrow);
        toolbar_leftArrow.setText(Html.fromHtml("Settings"));
        toolbar_leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        helper = new myDbAdapter(this);
        String compareValue = Home.oSys_DefaultCurrency;
        Cursor cursor_getDefaultCurrency = helper.Home_get_SysMas_DefaultCurrency();
        if (cursor_getDefaultCurrency != null && cursor_getDefaultCurrency.moveToFirst()) {
            // trim matters because adapter.getPosition matches entries with equals, so a stored
            // value with extra spaces would match no entry of currency_array.
            compareValue = cursor_getDefaultCurrency.getString(cursor_getDefaultCurrency.getColumnIndex("sysCurrency")).trim();
            cursor_getDefaultCurrency.close();
        }

        spnCurrency = (Spinner) findViewById(R.id.editcurrency);
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.currency_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnCurrency.setAdapter(adapter);
        spnCurrency.setSelection(adapter.getPosition(compareValue));
        spnCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String oCurrency = adapter.getItem(position).toString();
                // The first callback reports the preselected currency: nothing changes then.
                if (!oCurrency.equals(Home.oSys_DefaultCurrency)) {
                    // A result of zero or less counts as a failed update. The static keeps its old
                    // value, so picking the same currency again retries the write.
                    if (helper.Home_upd_SysMas_DefaultCurrency(oCurrency) <= 0) {
                        Toast.makeText(AppSettings.this, "Error : Default Currency not updated", Toast.LENGTH_SHORT).show();
                    } else {
                        Home.oSys_DefaultCurrency = oCurrency;
                        Toast.makeText(AppSettings.this, "Default Currency : " + oCurrency, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.lblCategoryUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AppSettings.this, CategoryShow.class);
                startActivity(i);
                // Settings is finished as CategoryShow starts, so it does not stay beneath it.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(AppSettings.this, Home.class);
        startActivity(i);
        finish();
    }
}
