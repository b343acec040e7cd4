/*
 * Shows one event member's details in a full-screen popup form so the deposit, mobile and email
 * can be changed and saved. The event name and member label come from the launching intent. The
 * member's current values are read through myDbAdapter to prefill the fields. A static list of
 * every member name of the event is rebuilt along the way. Okay replaces blank or placeholder
 * fields with defaults, writes the update keyed by event and member name, and reports the outcome
 * in a toast. Okay and Cancel both start EventShow with the event name and finish this activity.
 */
package com.bratenix.pradeep.spendwise;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MemberEdit extends AppCompatActivity {

    /**
     * Database access object, created in onCreate before any query; cursor holds the member-list
     * query and is closed once read.
     */
    myDbAdapter helper;
    Cursor cursor;
    /**
     * Event name and member name taken from the intent; the member name has any "(Admin)" marker
     * cut off and becomes the key of the update.
     */
    String oparamName,oparamMember;
    /**
     * Public and static, so any class can read it; onCreate replaces it with a fresh list each
     * time, so it holds only the members of the event last opened here.
     */
    public  static List<String> EventMemList = new ArrayList<String>();

    /**
     * Limits the deposit field to an amount: optional integer part with a leading 1-9 and up to 14
     * digits, then an optional point and at most 2 decimals.
     */
    InputFilter filter = new InputFilter() {
        final int maxDigitsBeforeDecimalPoint = 14;
        final int maxDigitsAfterDecimalPoint = 2;
        // Builds the text as it would read after the edit and tests it against the pattern. A
        // match returns null, which keeps the edit. Typing "4" after "12.3" gives "12.34" and is
        // kept. Typing "5" after that gives "12.345", which fails, so "" drops the insertion.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder builder = new StringBuilder(dest);
            builder.replace(dstart, dend, source.subSequence(start, end).toString());
            // first digit (1-9) counts towards the digits before the decimal point
            if (!builder.toString().matches("(([1-9]{1})([0-9]{0,"+(maxDigitsBeforeDecimalPoint-1)+"})?)?(\\.[0-9]{0,"+maxDigitsAfterDecimalPoint+"})?"))
            {
                // A failing deletion has an empty source; returning the removed span puts it back.
                // Deleting the "1" of "105" would leave "05", which fails the leading 1-9 rule, so
                // the "1" is restored.
                if(source.length()==0)
                    return dest.subSequence(dstart, dend);
                return "";
            }
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_edit);

        helper = new myDbAdapter(this);
        EventMemList = new ArrayList<String>();

        //*********************************************************
        // get parameter values passed via bundle from event-show
        //*********************************************************
        Bundle bundle = this.getIntent().getExtras();
        // Both extras must be present; a missing bundle or key ends in an exception at its first
        // use.
        oparamName = bundle.getString("eventName");
        String otmp = bundle.getString("eventMemName");
        // Keeps only the text before the marker, including any space before it: "X (Admin)"
        // becomes "X ".
        if(otmp.contains("(Admin)")) {
            oparamMember = otmp.substring(0,otmp.indexOf("(Admin)"));
        }else{
            oparamMember = otmp;
        }

        //*********************************************************
        // populate list of all members
        //*********************************************************
        cursor = helper.get_EventMem(oparamName);
        // Each member name is trimmed before it is added, so the list holds names without padding.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    EventMemList.add(cursor.getString(cursor.getColumnIndex("MemName")).trim());
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        //*********************************************************
        // locate rootlayout
        //*********************************************************
        final RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.activity_member_edit);

        //**********************************************************
        // inflate popup with popup_layout
        //**********************************************************
        final LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, because the layout is hosted by the PopupWindow rather than the
        // activity's view tree.
        final View popupView = layoutInflater.inflate(R.layout.activity_member_edit_popup, null);

        // MATCH_PARENT for both sizes makes the popup cover the whole window.
        final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        //**********************************************************
        // get references to variables defined in popup layout
        //**********************************************************
        final TextView pop_lblName = (TextView) popupView.findViewById(R.id.name);
        final EditText pop_txtName = (EditText) popupView.findViewById(R.id.editname);
        final TextView pop_lblErrMsg = (TextView) popupView.findViewById(R.id.ErrMsg);
        final TextView pop_lblDeposit = (TextView) popupView.findViewById(R.id.deposit);
        final EditText pop_txtDeposit = (EditText) popupView.findViewById(R.id.editdeposit);
        // Installed before the stored deposit is set, so that prefilled value passes through the
        // filter too.
        pop_txtDeposit.setFilters(new InputFilter[] { filter });
        final TextView pop_lblMobile = (TextView) popupView.findViewById(R.id.mobile);
        final EditText pop_txtMobile = (EditText) popupView.findViewById(R.id.editmobile);
        final TextView pop_lblEmail = (TextView) popupView.findViewById(R.id.email);
        final EditText pop_txtEmail = (EditText) popupView.findViewById(R.id.editemail);

        final TextView btnPopCancel = (TextView) popupView.findViewById(R.id.btnPopCancel);
        final TextView btnPopOkay = (TextView) popupView.findViewById(R.id.btnPopOkay);

        //***********************************
        // get member details of current item
        //***********************************
        Cursor cursor_SelMember = helper.MemberEdit_getMemDetails(oparamName, oparamMember);
        // When no row matches, the fields keep their layout defaults. The name field is only
        // displayed; the update below uses oparamMember, not this text.
        if (cursor_SelMember != null) {
            if (cursor_SelMember.moveToFirst()) {
                pop_txtName.setText(cursor_SelMember.getString(cursor_SelMember.getColumnIndex("MemName")).trim());
                pop_txtDeposit.setText(cursor_SelMember.getString(cursor_SelMember.getColumnIndex("Deposit")).trim());
                pop_txtMobile.setText(cursor_SelMember.getString(cursor_SelMember.getColumnIndex("Mobile")).trim());
                pop_txtEmail.setText(cursor_SelMember.getString(cursor_SelMember.getColumnIndex("EMail")).trim());
            }
            cursor_SelMember.close();
        }

        //*******************************
        // handle popup field: Deposit
        //*******************************
        pop_txtDeposit.setOnTouchListener(new View.OnTouchListener() {
            // Highlights the Deposit label and resets the other two labels to black. It clears the
            // placeholder to empty. Returning false lets the EditText still handle the touch, so
            // it gets focus and the cursor.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                pop_lblDeposit.setVisibility(View.VISIBLE);
                pop_lblDeposit.setTextColor(ContextCompat.getColor(MemberEdit.this, R.color.colorTitle));
                pop_lblMobile.setTextColor(Color.BLACK);
                pop_lblEmail.setTextColor(Color.BLACK);
                if (pop_txtDeposit.getText().toString().equals("Deposit Amount (Optional)")) {
                    pop_txtDeposit.setText("");
                }
                return false;
            }
        });
        // Focus that arrives without a touch, for example by moving from another field, gets the
        // same highlighting. Here the placeholder becomes "0.00" instead of empty.
        pop_txtDeposit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    pop_lblDeposit.setVisibility(View.VISIBLE);
                    pop_lblDeposit.setTextColor(ContextCompat.getColor(MemberEdit.this, R.color.colorTitle));
                    pop_lblMobile.setTextColor(Color.BLACK);
                    pop_lblEmail.setTextColor(Color.BLACK);
                    if (pop_txtDeposit.getText().toString().equals("Deposit Amount (Optional)")) {
                        pop_txtDeposit.setText("0.00");
                    }
                }
            }
        });

        //*********************************
        // handle popup field: Mobile
        //*********************************
        pop_txtMobile.setOnTouchListener(new View.OnTouchListener() {
            // Same pattern as Deposit: highlight this label, blacken the others, clear the
            // placeholder, and return false so normal touch handling continues.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                pop_lblMobile.setVisibility(View.VISIBLE);
                pop_lblDeposit.setTextColor(Color.BLACK);
                pop_lblMobile.setTextColor(ContextCompat.getColor(MemberEdit.this, R.color.colorTitle));
                pop_lblEmail.setTextColor(Color.BLACK);
                if (pop_txtMobile.getText().toString().equals("Mobile Phone (Optional)")) {
                    pop_txtMobile.setText("");
                }
                return false;
            }
        });
        pop_txtMobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    pop_lblMobile.setVisibility(View.VISIBLE);
                    pop_lblDeposit.setTextColor(Color.BLACK);
                    pop_lblMobile.setTextColor(ContextCompat.getColor(MemberEdit.this, R.color.colorTitle));
                    pop_lblEmail.setTextColor(Color.BLACK);
                    if (pop_txtMobile.getText().toString().equals("Mobile Phone (Optional)")) {
                        pop_txtMobile.setText("");
                    }
                }
            }
        });

        //*******************************
        // handle popup field: Email
        //*******************************
        pop_txtEmail.setOnTouchListener(new View.OnTouchListener() {
            // Same pattern for Email. The placeholder is compared with its exact spelling, so it
            // must match the text the field actually shows.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                pop_lblEmail.setVisibility(View.VISIBLE);
                pop_lblDeposit.setTextColor(Color.BLACK);
                pop_lblMobile.setTextColor(Color.BLACK);
                pop_lblEmail.setTextColor(ContextCompat.getColor(MemberEdit.this, R.color.colorTitle));
                if (pop_txtEmail.getText().toString().equals("Email Addess (Optional)")) {
                    pop_txtEmail.setText("");
                }
                return false;
            }
        });
        pop_txtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    pop_lblEmail.setVisibility(View.VISIBLE);
                    pop_lblDeposit.setTextColor(Color.BLACK);
                    pop_lblMobile.setTextColor(Color.BLACK);
                    pop_lblEmail.setTextColor(ContextCompat.getColor(MemberEdit.this, R.color.colorTitle));
                    if (pop_txtEmail.getText().toString().equals("Email Addess (Optional)")) {
                        pop_txtEmail.setText("");
                    }
                }
            }
        });

        //**********************************************************
        // handle button click of "Cancel" popup field
        //**********************************************************
        btnPopCancel.setOnClickListener(new View.OnClickListener() {
            // Returns to EventShow for the same event and finishes this activity; with an empty
            // event name it only closes the popup.
            public void onClick(View v) {
                if (!oparamName.isEmpty()) {
                    Intent i = new Intent(MemberEdit.this, EventShow.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("eventName", oparamName);
                    i.putExtras(bundle);
                    startActivity(i);
                    finish();
                }
                popupWindow.dismiss();
            }
        });

        //**********************************************************
        // handle button click of "Okay" popup field
        //**********************************************************
        btnPopOkay.setOnClickListener(new View.OnClickListener() {
            // Defaults: an empty or placeholder deposit saves as "0.00"; an empty or placeholder
            // mobile or email saves as "*".
            public void onClick(View v) {
                // check field input
                String oValOk = "Y";
                if (oValOk.equals("Y")) {

                    // replace empty or placeholder values by defaults
                    String oDeposit = pop_txtDeposit.getText().toString().trim();
                    String oMobile = pop_txtMobile.getText().toString().trim();
                    String oEmail = pop_txtEmail.getText().toString().trim();
                    if (oDeposit.equals("Deposit Amount (Optional)") || oDeposit.isEmpty()) {
                        oDeposit = "0.00";
                    }
                    if (oMobile.equals("Mobile Phone (Optional)") || oMobile.isEmpty()) {
                        oMobile = "*";
                    }
                    if (oEmail.equals("Email Addess (Optional)") || oEmail.isEmpty()) {
                        oEmail = "*";
                    }

                    String oAddMem_Event = oparamName;
                    String oAddMem_Name = oparamMember;
                    String oAddMem_Deposit = oDeposit;
                    String oAddMem_Mobile = oMobile;
                    String oAddMem_EMail = oEmail;
                    // The helper's result is treated as a count of changed rows; zero or below
                    // means no member matched the event and name pair.
                    if (helper.MemberEdit_updMemRec(oAddMem_Event,oAddMem_Name,oAddMem_Deposit,oAddMem_Mobile,oAddMem_EMail) <= 0){
                        Toast.makeText(MemberEdit.this, "Members not updated !", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(MemberEdit.this, "Member updated successfully!", Toast.LENGTH_SHORT).show();
                    }
                    // Navigates back exactly as Cancel does, whether or not the update succeeded.
                    if (!oparamName.isEmpty()) {
                        Intent i = new Intent(MemberEdit.this, EventShow.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("eventName", oparamName);
                        i.putExtras(bundle);
                        startActivity(i);
                        finish();
                    }
                    popupWindow.dismiss();
                }
            }
        });

        //******************************************************************
        // A special case is needed for the EditText,
        // needed to be able to use the onscreen keyboard
        //******************************************************************
        popupWindow.setFocusable(true); //make the popup focusable so its fields can take input
        popupWindow.update();
        popupWindow.setOutsideTouchable(false); //a click outside of the popup window does not dismiss it
        // Resizes the popup when the soft keyboard opens, so the lower fields stay reachable.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //**********************************************************
        // finally display the popup window
        //**********************************************************
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posting to the root layout delays showAtLocation until the view is attached and
                // has a window token; calling it directly in onCreate would fail. The lookup finds
                // the root layout itself, so the popup is centred on the activity.
                popupWindow.showAtLocation((View) rootLayout.findViewById(R.id.activity_member_edit), Gravity.CENTER, 0, 0);
            }
        });
    }
}
