/*
 * Lets the user edit one saved event and write the changes back to the database. onCreate loads
 * the record named by the "eventName" intent extra, fills the form and keeps a snapshot of the
 * loaded values in the *_old fields. Touch, focus and text listeners switch the hint, highlight
 * and error labels as the user moves between fields. editEvent checks the input, updates the
 * record through myDbAdapter and reopens EventShow. Back and the toolbar arrow both open a
 * confirmation dialog before leaving without saving.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EventEdit extends AppCompatActivity {

    /**
     * Values as loaded from the database; txtName_old is the key editEvent uses to find the record
     * to update.
     */
    String txtName_old,txtPlaces_old,txtDate_old,txtDescr_old;
    String spnCurrency_old;
    myDbAdapter helper;
    TextView lblName,lblNameTip,lblNameErrMsg ;
    TextView lblPlaces,lbleditplacesTip,lbleditplacesErrMsg;

    TextView lblDate,lblCurrency;

    TextView lblDescr,lbleditdescrErrMsg;

    EditText txtName_new,txtPlaces_new;

    Spinner spnCurrency_new;

    EditText txtDate_new;

    EditText txtDescr_new;
    /**
     * Event name received from the intent; the dialog's Yes button sends it back to EventShow.
     */
    public String oparamName;
    String txtimgaddr_old;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_edit);
        setTitle("Edit Event");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        helper=new myDbAdapter(this);
        // The activity must be started with an "eventName" string extra; EventShow receives the
        // same key when this screen closes.
        oparamName= getIntent().getExtras().getString("eventName");

        // The Places, Descr, Date and Currency columns are read from this cursor below, and it is
        // closed at 107 before any listener runs.
        Cursor cursor = helper.get_EventRec(oparamName);

        lblName = (TextView) findViewById(R.id.Name);
        txtName_new = (EditText)findViewById(R.id.editname);
        lblNameTip = (TextView) findViewById(R.id.editnameTip);
        lblNameErrMsg = (TextView) findViewById(R.id.editnameErrMsg);

        lblPlaces= (TextView) findViewById(R.id.places);
        txtPlaces_new = (EditText) findViewById(R.id.editplaces);
        lbleditplacesTip = (TextView) findViewById(R.id.editplacesTip);
        lbleditplacesErrMsg = (TextView) findViewById(R.id.editplacesErrMsg);

        lblDescr = (TextView) findViewById(R.id.descr);
        txtDescr_new = (EditText) findViewById(R.id.editdescr);
        lbleditdescrErrMsg = (TextView) findViewById(R.id.editdescrErrMsg);

        lblDate = (TextView) findViewById(R.id.created_at);
        txtDate_new = (EditText) findViewById(R.id.editdate);
           // Today's date in dd-MMM-yyyy form is only a default; the stored Date value replaces it
           // at 104.
           SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
           Date myDate = new Date();
           txtDate_new.setText(dateFormat.format(myDate));

           lblCurrency = (TextView) findViewById(R.id.currency);
           spnCurrency_new = (Spinner) findViewById(R.id.editcurrency);

           // India-INR is the first selection; the stored currency replaces it once adapter2 is
           // set below.
           String compareValue = "India-INR";

           ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                   R.array.currency_array, android.R.layout.simple_spinner_item);

           adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
           spnCurrency_new.setAdapter(adapter);

           if (!compareValue.isEmpty()) {
               int spinnerPosition = adapter.getPosition(compareValue);
               spnCurrency_new.setSelection(spinnerPosition);
           }

        // The name field is filled from the intent value, not from the cursor.
        txtName_new.setText(oparamName);
        txtPlaces_new.setText(cursor.getString(cursor.getColumnIndex("Places")));
        txtDescr_new.setText(cursor.getString(cursor.getColumnIndex("Descr")));
        txtDate_new.setText(cursor.getString(cursor.getColumnIndex("Date")));

        // This must be read before the cursor is closed on the next line.
        String compareValue2 = cursor.getString(cursor.getColumnIndex("Currency"));
        cursor.close();
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,
                R.array.currency_array, android.R.layout.simple_spinner_item);

        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnCurrency_new.setAdapter(adapter2);

        // When the stored currency is empty, the spinner keeps the new adapter's default
        // selection.
        if (!compareValue2.isEmpty()) {
            int spinnerPosition = adapter.getPosition(compareValue2);
            spnCurrency_new.setSelection(spinnerPosition);
        }

        // The snapshot is taken after the form is filled, so it matches the stored record and
        // editEvent can tell whether the name changed.
        txtName_old = txtName_new.getText().toString();
        txtPlaces_old = txtPlaces_new.getText().toString();
        txtDescr_old = txtDescr_new.getText().toString();
        txtDate_old = txtDate_new.getText().toString();
        spnCurrency_old = spnCurrency_new.getSelectedItem().toString();

 txtPlaces_new.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                    @Override
        public void afterTextChanged(Editable s) {
    // The places tip shows only while the field holds text.
    if (txtPlaces_new.getText().toString().isEmpty()) {
        lbleditplacesTip.setVisibility(View.GONE);
    } else {
        lbleditplacesTip.setVisibility(View.VISIBLE);
    }
                    }
       });


        //------------------------------------------------
        // setting name related tips visible and others gone
        //--------------------------------------------------
        txtName_new.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the touch go on to the EditText, so it still gains focus
                // and places the cursor.
                lblName.setVisibility(View.VISIBLE);
                lblName.setTextColor(ContextCompat.getColor(EventEdit.this, R.color.colorTitle));
                lblPlaces.setTextColor(Color.BLACK);
                lblDescr.setTextColor(Color.BLACK);
                lblNameTip.setVisibility(View.VISIBLE);
                lblNameErrMsg.setVisibility(View.GONE);
                return false;
            }
        });
        //------------------------------------------------
        // below snippet is lose focus of name textview
        //---------------------------------------------
        txtName_new.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs only when the name field loses focus; it repeats the name checks editEvent
                // makes, so errors appear before saving.
                if (!hasFocus) {

                    if (txtName_new.getText().toString().isEmpty()) {
                        lblNameErrMsg.setText("Please enter event name");
                        lblNameTip.setVisibility(View.GONE);
                        lblNameErrMsg.setVisibility(View.VISIBLE);
                        // Moving focus to places keeps the user moving through the form while the
                        // name error stays on screen.
                        txtPlaces_new.requestFocus();
                    } else {
                        String old_value = txtName_old;
                        String new_value = txtName_new.getText().toString();
                        // An unchanged name is not looked up, because the event's own record would
                        // always match it.
                        if (!new_value.equals(old_value)) {
                            // check_EventRec reports a clash by returning the string "EXIST".
                            String exist_flag = helper.check_EventRec(new_value);
                            if (exist_flag.equals("EXIST")) {
                                lblNameErrMsg.setText("Event already exists!");
                                lblNameTip.setVisibility(View.GONE);
                                lblNameErrMsg.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });
//------------------------------------------------
// setting places related textViews visible and others gone
//---------------------------------------------

        txtPlaces_new.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Highlights the places label and resets the other two labels to black, as the
                // name listener does for its own field.
                lblPlaces.setVisibility(View.VISIBLE);
                lblName.setTextColor(Color.BLACK);
                lblPlaces.setTextColor(ContextCompat.getColor(EventEdit.this, R.color.colorTitle));
                lblDescr.setTextColor(Color.BLACK);
                lbleditplacesTip.setVisibility(View.VISIBLE);
                lbleditplacesErrMsg.setVisibility(View.GONE);
                return false;
            }
        });

//------------------------------------------------
// setting description related textViews visible and others gone
//---------------------------------------------

        txtDescr_new.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                lblDescr.setVisibility(View.VISIBLE);
                lblName.setTextColor(Color.BLACK);
                lblPlaces.setTextColor(Color.BLACK);
                lblDescr.setTextColor(ContextCompat.getColor(EventEdit.this, R.color.colorTitle));
                // The description has no tip label, so only its error message is hidden here.
                lbleditdescrErrMsg.setVisibility(View.GONE);
                return false;
            }
        });

//----------------------------------------------------
// Toolbar back arrow asks before leaving without saving
//---------------------------------------------------------
        setSupportActionBar(toolbar);
        // The action bar title is cleared because the layout's own left-arrow TextView serves as
        // the navigation control.
        getSupportActionBar().setTitle(null);
        TextView toolbar_leftArrow = (TextView)findViewById(R.id.toolbar_leftArrow);
        toolbar_leftArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    showDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Both onBackPressed and the toolbar arrow call this, so every way back goes through the same
     * confirmation.
     */
    public void showDialog() throws Exception {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);


        alertDialogBuilder
                .setMessage(Html.fromHtml("<b>Edit</b>"+ "<br /><br />"+
                "Are you sure to exit without saving this event?"))
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Yes returns to EventShow under the name the screen opened with; edits
                        // not yet saved are dropped.
                        String eventName_back=oparamName;
                        if(!eventName_back.isEmpty()) {
                            Intent i = new Intent(EventEdit.this,EventShow.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("eventName", eventName_back);
                            i.putExtras(bundle);
                            startActivity(i);
                            // finish removes this screen, so pressing back in EventShow does not
                            // return to the unsaved form.
                            finish();
                        }
                        dialog.dismiss();
                    }
                });


        // No only closes the dialog and leaves the form as it was.
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        alertDialogBuilder.show();
    }
    //----check here to avoid any accidental clicks on Back button

    @Override
    public void onBackPressed() {
        try {
            // The default back action is replaced by the dialog, so a single press never leaves
            // the form.
            showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //---------------------------------------
// functions to edit the event record in DB
//-----------------------------------------------
    public void editEvent(View view) {

        // The old name is the key that identifies the record in both update calls below; new_name
        // is not trimmed, unlike places and description.
        String old_name = txtName_old;
        String new_name = txtName_new.getText().toString();
        String new_places = txtPlaces_new.getText().toString().trim();
        String new_description = txtDescr_new.getText().toString().trim();
        String new_date = "";

        // pad single-digit day to "dd-MMM-yyyy"
        if(txtDate_new.getText().toString().length()==10) {
            new_date = "0";
        }
        new_date = new_date + txtDate_new.getText().toString();
        String new_currency = spnCurrency_new.getSelectedItem().toString().trim();
        // build a sortable yyyyMMdd date from the month abbreviation
        String findMth = "JanFebMarAprMayJunJulAugSepOctNovDec";
        // Each abbreviation takes three characters, so the index divided by 3 plus 1 gives the
        // month number; for Mar the index is 6, so 6/3+1 = 3, which is padded to 03. An
        // abbreviation not in the list gives -1, and -1/3+1 = 1.
        int monthPos = findMth.indexOf(new_date.substring(3, 6));
        monthPos = (monthPos/3) + 1;
        String txtMth = "";
        if(monthPos < 10) {
            txtMth = "0" + String.valueOf(monthPos);
        }
        else
        {
            txtMth = String.valueOf(monthPos);
        }
        // Year, then month, then day: dd-Mar-yyyy becomes yyyy03dd, a string that sorts in date
        // order.
        String new_dateSortable = new_date.substring(7, 11) + txtMth + new_date.substring(0,2);


        // Checks run in a fixed order: name, name clash, places, then description. The first
        // failure shows its message and returns before anything is written.
        if (old_name.isEmpty() || new_name.isEmpty()) {


            lblNameErrMsg.setText("Please enter event name");
            lblNameTip.setVisibility(View.GONE);
            lblNameErrMsg.setVisibility(View.VISIBLE);
            txtPlaces_new.requestFocus();
            return;
        }
        // As in the focus listener, the clash check runs only when the name has been changed.
        if (!new_name.equals(old_name)) {
            String exist_flag = helper.check_EventRec(new_name);
            if (exist_flag.equals("EXIST")) {
                lblNameErrMsg.setText("Event already exists!");
                lblNameTip.setVisibility(View.GONE);
                lblNameErrMsg.setVisibility(View.VISIBLE);
                txtPlaces_new.requestFocus();
                return;
            }
        }
        if (new_places.isEmpty()) {
            lbleditplacesErrMsg.setText("Please enter to do list/places to visit");
            lbleditplacesTip.setVisibility(View.GONE);
            lbleditplacesErrMsg.setVisibility(View.VISIBLE);
            txtDescr_new.requestFocus();
            return;
        }
        if (new_description.isEmpty()) {
            lbleditdescrErrMsg.setText("Please enter something about this event");
            lbleditdescrErrMsg.setVisibility(View.VISIBLE);
            txtPlaces_new.requestFocus();
            return;
        }

                // The record is found by old_name and given the new name and the other values,
                // including the sortable date.
                int retid = helper.edit_EventRec(old_name,new_name,
                        new_places,new_description,
                        new_date,new_currency,new_dateSortable);

                // A result of zero or less counts as failure, and the related records are then
                // left unchanged.
                if (retid <= 0) {
                    Message.message(getApplicationContext(), "Error : edit Event record is Unsuccessful.");
                } else {
                    // Runs only after a successful event update, passing the old and new names and
                    // the date to the related records.
                    helper.edit_EventMemRec(old_name, new_name,new_date);
                    Message.message(getApplicationContext(),  "Event Updated successfully");
                }


                // This returns to EventShow under the new name, or under the old name when the
                // update failed, since the record then still has the old name.
                String eventName_back = retid > 0 ? new_name : old_name;
                if (!eventName_back.isEmpty()) {
                    Intent i = new Intent(this, EventShow.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("eventName", eventName_back);
                    i.putExtras(bundle);
                    startActivity(i);
                    finish();
                }



        }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_eventedit, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings is handled here and does nothing more; update runs editEvent and then falls
        // through to the superclass.
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        else if(id == R.id.action_update)
        {
            // editEvent never reads its View argument, so the action view passed here has no
            // effect.
            editEvent(item.getActionView());
        }
          return super.onOptionsItemSelected(item);
    }



    public void showDatePickerDialog(View v) {
        // Opens DatePickerFragment under the "datePicker" tag through the support fragment
        // manager.
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }



}
