/*
 * Collects the details of a new event (name, to-do list or places, description, date and
 * currency), checks them, and hands them in a Bundle to EventAdd_Mem so members can be added next.
 * onCreate resets the public static member lists and indices, wires the views, prefills today's
 * date and the stored default currency, and shows a one-time help dialog tracked by a flag string
 * kept in Home and saved through myDbAdapter. The toolbar save item reaches addEvent through
 * onOptionsItemSelected; addEvent validates the fields in order, derives a sort date and a
 * rotating image name, then starts the member screen. Back and the toolbar arrow both return to
 * Home, asking first only when a name has been typed.
 */
package com.bratenix.pradeep.spendwise;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventAdd extends AppCompatActivity {
    myDbAdapter helper;
    Toolbar toolbar;
    EditText txtName, txtPlaces, txtDescr, txtDate;
    TextView lblName, lblNameTip, lblNameErrMsg, lblPlaces, lblPlacesErrMsg, lblDescr, lblDescrErrMsg, lblDate,
             lbleditplacesTip, lblCurrency;
    Spinner spnCurrency;
    /**
     * Kept in static fields so other screens can read and fill them; they outlive any one activity
     * instance, which is why onCreate replaces each of them.
     */
    public static List<String> EventMemList = new ArrayList<>();
    public static List<Integer> AdminSwList = new ArrayList<>();
    public static List<String> MemDepList = new ArrayList<>(), MemMobList = new ArrayList<>(), MemEMailList = new ArrayList<>();
    public static List<Integer> MemIconColorList = new ArrayList<>();
    /**
     * A value of -1 means nothing is selected yet; these are reset in onCreate together with the
     * lists.
     */
    public static int AdminSel_Position = -1, oTotMemAdded = 0, MemSel_MemPos = -1;
    public static boolean MemEditDelSw = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_add);

        // New lists and reset indices on every create, so a new event never inherits members or
        // selections left by an earlier visit to this screen.
        EventMemList = new ArrayList<>();
        AdminSwList  = new ArrayList<>();
        MemDepList   = new ArrayList<>();
        MemMobList   = new ArrayList<>();
        MemEMailList = new ArrayList<>();
        MemIconColorList = new ArrayList<>();
        AdminSel_Position = -1;
        MemEditDelSw = false;
        MemSel_MemPos = -1;
        oTotMemAdded = 0;

        setTitle("Create New Event");

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        helper = new myDbAdapter(this);

        lblName        = (TextView)findViewById(R.id.Name);
        txtName        = (EditText)findViewById(R.id.editname);
        lblNameTip     = (TextView)findViewById(R.id.editnameTip);
        lblNameErrMsg  = (TextView)findViewById(R.id.editnameErrMsg);
        lblPlaces      = (TextView)findViewById(R.id.places);
        txtPlaces      = (EditText)findViewById(R.id.editplaces);
        lbleditplacesTip = (TextView)findViewById(R.id.editplacesTip);
        lblPlacesErrMsg = (TextView)findViewById(R.id.editplacesErrMsg);
        lblDescr       = (TextView)findViewById(R.id.descr);
        txtDescr       = (EditText)findViewById(R.id.editdescr);
        lblDescrErrMsg = (TextView)findViewById(R.id.editdescrErrMsg);
        lblDate        = (TextView)findViewById(R.id.created_at);
        txtDate        = (EditText)findViewById(R.id.editdate);
        // Format Date as "dd-MMM-yyyy"
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        // The date defaults to today in dd-MMM-yyyy, with the English month names that the sort
        // date looks up.
        Date myDate = new Date();
        txtDate.setText(dateFormat.format(myDate));

        lblCurrency    = (TextView)findViewById(R.id.currency);
        spnCurrency    = (Spinner) findViewById(R.id.editcurrency);

        // Get default currency from Sys_Mas
        String compareValue = "India-INR(₹)";
        // The stored default currency replaces the built-in fallback only when the cursor has a
        // first row; a non-null cursor is closed either way.
        Cursor cursor_getDefaultCurrency = helper.Home_get_SysMas_DefaultCurrency();
        if (cursor_getDefaultCurrency != null) {
            if (cursor_getDefaultCurrency.moveToFirst()) {
                compareValue = cursor_getDefaultCurrency.getString(cursor_getDefaultCurrency.getColumnIndex("sysCurrency")).trim();
            }
            cursor_getDefaultCurrency.close();
        }

        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.currency_array, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spnCurrency.setAdapter(adapter);

        // preselect the default currency
        if (!(compareValue.isEmpty())) {
            // getPosition matches the whole item text, so the stored value must equal an entry of
            // currency_array exactly after the trim above.
            int spinnerPosition = adapter.getPosition(compareValue);
            spnCurrency.setSelection(spinnerPosition);
        }

        // The tip under the places field shows only while the field holds text, and it is hidden
        // again once the field is cleared.
        txtPlaces.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                if (txtPlaces.getText().toString().isEmpty()) {
                    lbleditplacesTip.setVisibility(View.GONE);
                } else {
                    lbleditplacesTip.setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // highlight field - name
        txtName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each of the three touch listeners colours its own label with colorTitle and the
                // other two black, clears its placeholder if it is still showing, and hides its
                // error; returning false leaves the event unconsumed, so the EditText still takes
                // focus and places the cursor.
                lblName.setVisibility(View.VISIBLE);
                lblName.setTextColor(ContextCompat.getColor(EventAdd.this, R.color.colorTitle));
                lblPlaces.setTextColor(Color.BLACK);
                lblDescr.setTextColor(Color.BLACK);
                // The placeholder is cleared only on an exact match, so text the user typed is
                // kept.
                if (txtName.getText().toString().equals("Event Name"))
                    txtName.setText("");
                lblNameTip.setVisibility(View.VISIBLE);
                lblNameErrMsg.setVisibility(View.GONE);
                return false;
            }
        });

        txtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The duplicate check runs when the name field loses focus, giving an early
                // warning; addEvent repeats it, so the check still applies if focus never leaves
                // this field.
                if (!hasFocus) {
                    String oName = txtName.getText().toString();

                    // check_EventRec reports a match with the string EXIST; any other answer
                    // leaves the tip and the error label as they are.
                    String ochkEvent = helper.check_EventRec(oName);
                    if (ochkEvent.equals("EXIST")) {
                        lblNameErrMsg.setText("Event already exists!");
                        lblNameTip.setVisibility(View.GONE);
                        lblNameErrMsg.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // highlight field - places
        txtPlaces.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lblPlaces.setVisibility(View.VISIBLE);
                lblName.setTextColor(Color.BLACK);
                lblPlaces.setTextColor(ContextCompat.getColor(EventAdd.this, R.color.colorTitle));
                lblDescr.setTextColor(Color.BLACK);
                if (txtPlaces.getText().toString().equals("To Do List"))
                    txtPlaces.setText("");
                lblPlacesErrMsg.setVisibility(View.GONE);
                return false;
            }
        });

        // highlight field - descr
        txtDescr.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lblDescr.setVisibility(View.VISIBLE);
                lblName.setTextColor(Color.BLACK);
                lblPlaces.setTextColor(Color.BLACK);
                lblDescr.setTextColor(ContextCompat.getColor(EventAdd.this, R.color.colorTitle));
                if (txtDescr.getText().toString().equals("Description"))
                    txtDescr.setText("");
                lblDescrErrMsg.setVisibility(View.GONE);
                return false;
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);

        final TextView leftArrow = (TextView)findViewById(R.id.toolbar_leftArrow);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // method to up arrow
                String oName = txtName.getText().toString().trim();
                // A name that is empty or still the placeholder leaves nothing worth keeping, so
                // the screen returns to Home at once; otherwise showDialog asks first.
                if (oName.equals("Event Name") || oName.isEmpty()) {  // exit without save
                    Intent i = new Intent(EventAdd.this, Home.class);
                    startActivity(i);
                    finish();
                    return;
                } else { // ask - really exit?
                    try {
                        // showDialog declares Exception; a failure is only printed, and the user
                        // stays on the form.
                        showDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // First Time accessed
        if (!(Home.oSys_FirstTimeSW.contains(Home.oSys_FirstTimeSW_EventAdd))) {
            // Home.oSys_FirstTimeSW accumulates one marker per screen already introduced; this
            // help dialog appears only while the EventAdd marker is absent.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Create New Event");
            builder.setMessage("There are two parts \n  1. Event Details\n  2. Member Details\n\nClick icon on the top/right\n  to save!");
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Do nothing but close the dialog
                }
            });

            AlertDialog alert = builder.create();
            alert.show();

            // Enlarge the message text. Must be called after show()
            ((TextView) alert.findViewById(android.R.id.message)).setTextSize(20);

            // The marker is appended in memory and then persisted so the dialog does not show
            // again; an update result of zero or less counts as failure and is only reported by a
            // toast, while the in-memory marker stays set.
            Home.oSys_FirstTimeSW = Home.oSys_FirstTimeSW + Home.oSys_FirstTimeSW_EventAdd;
            if (helper.Home_upd_SysMas_FirstTimeSw(Home.oSys_FirstTimeSW) <= 0)    // error
                Toast.makeText(this, "Error : oSys_FirstTimeSW_EventAdd not set to "+Home.oSys_FirstTimeSW_EventAdd, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Asks before leaving: Yes starts Home and finishes this activity, discarding what was typed;
     * No only closes the dialog and keeps the form.
     */
    public void showDialog() throws Exception {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(Html.fromHtml("<b>Exit</b><br /><br />Are you sure to exit without saving this event?"));
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(EventAdd.this, Home.class);
                startActivity(i);
                finish();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // method to back button
        String oName = txtName.getText().toString().trim();
        // Same exit rule as the toolbar arrow, so both ways out behave alike.
        if (oName.equals("Event Name") || oName.isEmpty()) {  // exit without save
            Intent i = new Intent(this, Home.class);
            startActivity(i);
            finish();
            return;
        } else { // ask - really exit?
            try {
                showDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
         }
    }

    /**
     * Reached from the save menu item, and the view argument is never read. The method does not
     * insert the event itself: it validates the fields, derives the remaining values and starts
     * EventAdd_Mem with them.
     */
    public void addEvent(View view) {
        // method to save event
        String oImgAddr = "", oStatus = "", oTotMem = "", oTotExp = "", oXlsname = "";
        String oName = txtName.getText().toString().trim();
        String oPlaces = txtPlaces.getText().toString().trim();
        String oDescr = txtDescr.getText().toString().trim();
        // pad a missing leading 0 in the day (i.e 4-Jul-2017 instead of 04-Jul-2017)
        String oDate = "";
        // dd-MMM-yyyy is 11 characters long; a 10-character entry such as 4-Jul-2017 has a
        // one-digit day, and the leading 0 restores the fixed positions that the substrings below
        // rely on.
        if (txtDate.getText().toString().length() == 10) { // missing 0
            oDate = "0";
        }
        oDate = oDate + txtDate.getText().toString();
        String oCurrency = spnCurrency.getSelectedItem().toString();
        String oAdminsw = "N";

        //Calculate sort date
        String oMonthsTab = "JanFebMarAprMayJunJulAugSepOctNovDec";
        String txtMth;
        // Month abbreviations sit at multiples of 3 in the table, so index / 3 + 1 gives the month
        // number: Jul is found at 18, and 18 / 3 + 1 = 7, padded to 07.
        int oGetMthPos = oMonthsTab.indexOf(oDate.substring(3, 6));
        oGetMthPos = (oGetMthPos / 3) + 1;
        if (oGetMthPos < 10) {
            txtMth = "0" + String.valueOf(oGetMthPos);
        } else {
            txtMth = String.valueOf(oGetMthPos);
        }
        // Year, month and day are joined so that plain string order matches date order:
        // 04-Jul-2017 gives 2017 + 07 + 04 = 20170704.
        String oDate_sort = oDate.substring(7,11) + txtMth + oDate.substring(0,2);

        // A new event starts with status 0, zero members, zero expense and xlsname *, all passed
        // on as strings.
        oStatus = "0";
        oTotMem = "0";
        oTotExp = "0";
        oXlsname = "*";

        // Fields are checked in screen order, and the first failure stops the save with its own
        // message; placeholders count as empty, the same as blank input.
        if (oName.equals("Event Name") || oName.isEmpty()) {
            // Event Name not entered
            lblNameErrMsg.setText("Please enter event name");
            lblNameTip.setVisibility(View.GONE);
            lblNameErrMsg.setVisibility(View.VISIBLE);
            // Moving focus to the places field takes it off the name field if the name had it,
            // which fires the name field's focus-change duplicate check.
            txtPlaces.requestFocus();
            return;
        }
        if (oPlaces.equals("To Do List") || oPlaces.isEmpty()) {
            // To do list/places to visit not entered
            lblPlacesErrMsg.setText("Please enter to do list/places to visit");
            lbleditplacesTip.setVisibility(View.GONE);
            lblPlacesErrMsg.setVisibility(View.VISIBLE);
            return;
        }
        if (oDescr.equals("Description") || oDescr.isEmpty()) {
            // Descr not entered
            lblDescrErrMsg.setText("Please enter something about this event");
            lblDescrErrMsg.setVisibility(View.VISIBLE);
            return;
        }
        // oDate is empty only when the date field is empty; Message.message reports a missing date
        // or currency.
        if (oDate.isEmpty() || oCurrency.isEmpty()) {
            // Date/Currency not entered
            Message.message(getApplicationContext(), "Enter Date/Currency");
            return;
        }

        // check whether Event already exists...
        String ochkEvent = helper.check_EventRec (oName);
        // Repeated here because the focus-change check may never have run, for example when save
        // is pressed while the name field still has focus.
        if (ochkEvent.equals("EXIST")) {
            // Event Name already exists
            lblNameErrMsg.setText("Event already exists!");
            lblNameTip.setVisibility(View.GONE);
            lblNameErrMsg.setVisibility(View.VISIBLE);
            txtPlaces.requestFocus();
            return;
        }

        //// generate next imgAddr ////
        String getImgAddr = helper.get_LastImg ();
        // get_LastImg answers * when no image name exists yet, and in that case the event gets
        // img_event_00.
        if (getImgAddr.equals("*"))           // 00  (for the First)
            oImgAddr = "img_event_00";
        else
        if (getImgAddr.substring(0,10).equals("img_event_")) {
            // Image names cycle through seven suffixes, with the last image's two-digit suffix
            // choosing the next one: 00 becomes 01, and so on up to 06, which becomes 00 again. So
            // img_event_03 yields img_event_04, and any name not recognised falls back to 00.
            if (getImgAddr.substring(10,12).equals("00"))   // 01
                oImgAddr = "img_event_01";
            else
            if (getImgAddr.substring(10,12).equals("01"))   // 02
                oImgAddr = "img_event_02";
            else
            if (getImgAddr.substring(10,12).equals("02"))   // 03
                oImgAddr = "img_event_03";
            else
            if (getImgAddr.substring(10,12).equals("03"))   // 04
                oImgAddr = "img_event_04";
            else
            if (getImgAddr.substring(10,12).equals("04"))   // 05
                oImgAddr = "img_event_05";
            else
            if (getImgAddr.substring(10,12).equals("05"))   // 06
                oImgAddr = "img_event_06";
            else
            if (getImgAddr.substring(10,12).equals("06"))   // 00
                oImgAddr = "img_event_00";
            else
                oImgAddr = "img_event_00";                  // Default
        } else
            oImgAddr = "img_event_00";                      // Default

        // Members already added: mark the member part as seen
        if (EventMemList.size() > 0 && !(Home.oSys_FirstTimeSW.contains(Home.oSys_FirstTimeSW_Person))) {
            // The person marker is recorded only once EventMemList holds members, and it is saved
            // the same way as the EventAdd marker.
            Home.oSys_FirstTimeSW = Home.oSys_FirstTimeSW + Home.oSys_FirstTimeSW_Person;
            if (helper.Home_upd_SysMas_FirstTimeSw(Home.oSys_FirstTimeSW) <= 0)    // error
                Toast.makeText(this, "Error : oSys_FirstTimeSW_Person not set to "+Home.oSys_FirstTimeSW_Person, Toast.LENGTH_SHORT).show();
        }

        // Event details added, add event - members now...
        Intent i = new Intent(this, EventAdd_Mem.class);

        // Every value reaches EventAdd_Mem through these string keys, which the receiving screen
        // has to read by the same names; adminsw starts as N.
        Bundle bundle = new Bundle();
        bundle.putString("eventName", oName);
        bundle.putString("places", oPlaces);
        bundle.putString("descr", oDescr);
        bundle.putString("date", oDate);
        bundle.putString("currency", oCurrency);
        bundle.putString("adminsw", oAdminsw);
        bundle.putString("imgaddr", oImgAddr);
        bundle.putString("status", oStatus);
        bundle.putString("totmem", oTotMem);
        bundle.putString("totexp", oTotExp);
        bundle.putString("date_sort", oDate_sort);
        bundle.putString("xlsname", oXlsname);

        i.putExtras(bundle);

        // finish is not called, so this form stays on the back stack behind the member screen.
        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_eventadd, menu);
        // Returning true shows the menu_eventadd items, including the save action handled below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Settings is consumed and nothing is done.
            return true;
        }

        else if (id == R.id.action_save) {
            // getActionView may return null, which addEvent accepts because it never reads its
            // argument; after the call, control falls through to the superclass handler.
            addEvent(item.getActionView());
        }

        return super.onOptionsItemSelected(item);
    }

    public void showDatePickerDialog (View v) {
        // Opens DatePickerFragment through the support fragment manager under the tag datePicker,
        // so the date can be chosen rather than typed.
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }
}
