/*
 * Shows a full-screen popup form for adding a member to an event, whose name and date come from
 * the launching intent's extras. onCreate loads the event's existing member names into
 * EventMemList, builds the popup, and wires listeners that highlight the active field's label and
 * clear placeholder text. The Okay button validates the name, fills defaults for optional fields,
 * picks an icon colour from the name's first letter, inserts the record through myDbAdapter, and
 * updates shared counters and lists in EventAdd and Home. Both buttons then return to EventShow
 * for the same event and finish this activity.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MemberAdd extends AppCompatActivity {
    myDbAdapter helper;
    Cursor cursor;
    /**
     * Static, so it is shared across instances, but onCreate replaces it with a fresh list each
     * time. It holds the trimmed names of members already stored for the event, and both
     * duplicate-name checks read it.
     */
    public static List<String> EventMemList = new ArrayList<String>();
    String oparamName,oparamDate;
    Integer MemIconColor;
    /**
     * These nine colour strings are static, so they keep their values for the life of the process.
     * Each successful add replaces the chosen group's entry with a darker shade, so the next
     * member in the same letter group gets a darker icon.
     */
    private static String ocolorAJS = "#8080FF";
    private static String ocolorBKT = "#9FFFFF";
    private static String ocolorCLU = "#92DEAA";
    private static String ocolorDMV = "#FF9DCE";
    private static String ocolorENW = "#FF9B6A";
    private static String ocolorFOX = "#BC79FF";
    private static String ocolorGPY = "#84C1C1";
    private static String ocolorHQZ = "#75FF75";
    private static String ocolorIR = "#FFFF88";

// Decimal input filter (up to 14 digits before and 2 after the decimal point)
    InputFilter filter = new InputFilter()
    {
        // These limits feed the regex below. Changing them alters the accepted amount format
        // without touching the pattern text.
        final int maxDigitsBeforeDecimalPoint = 14;
        final int maxDigitsAfterDecimalPoint = 2;
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            // Rebuilds the full text as it would look after this edit. Whole-value validation
            // needs more than the inserted characters.
            StringBuilder builder = new StringBuilder(dest);
            builder.replace(dstart, dend, source.subSequence(start, end).toString());
            // Whole text must be empty or an optional integer part with no leading zero and at
            // most 14 digits, then optionally a dot and up to 2 decimals. "123.45" and ".5" pass;
            // "0.5" fails because the first digit must be 1-9; "12.345" fails.
            if (!builder.toString().matches(
                    "(([1-9]{1})([0-9]{0," + (maxDigitsBeforeDecimalPoint - 1) + "})?)?(\\.[0-9]{0,"
                            + maxDigitsAfterDecimalPoint + "})?"
            )) {
                // An empty source means a deletion. Returning the removed characters puts them
                // back, so a delete that would leave invalid text is undone.
                if (source.length() == 0)
                    return dest.subSequence(dstart, dend);
                return "";
            }
            // Null tells the framework to accept the edit unchanged.
            return null;
        }
    };
    //--------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_add);

//Create db Helper
        helper = new myDbAdapter(this);

// Create new event member list
        EventMemList = new ArrayList<String>();

// Get event name and date from the extras
        Bundle params = getIntent().getExtras();
        // The launching intent must carry extras, or params is null. The "eventName" value is used
        // both to load members and to navigate back.
        oparamName = params.getString("eventName");
        oparamDate = params.getString("date");

// Get event member name and add it to current event member list (EventMemList)
        cursor = helper.get_EventMem(oparamName);
        // Walks every row for this event and trims each MemName, so the duplicate checks compare
        // trimmed, case-sensitive strings.
        if (cursor != null && cursor.moveToFirst() != false) {
            while (!cursor.isAfterLast()) {
                EventMemList.add(cursor.getString(cursor.getColumnIndex("MemName")).trim());
                cursor.moveToNext();
            }
        }
        // The cursor is only needed to fill the list, so it is closed right after.
        if (cursor != null) cursor.close();
//-------------------------------------------------------------------------------------------------------------------
// Activity layout
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.activity_member_add);

// Layout Inflater
        LayoutInflater layoutInflater
                = (LayoutInflater)getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the PopupWindow below supplies MATCH_PARENT width and height
        // instead.
        final View popupView = layoutInflater.inflate(R.layout.activity_member_add_popup, null);

// PopupWindow
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

// pop-up window text view fields
        final TextView pop_lblName = (TextView) popupView.findViewById(R.id.name);
        final EditText pop_txtName = (EditText) popupView.findViewById(R.id.editname);
        final TextView pop_lblErrMsg = (TextView) popupView.findViewById(R.id.ErrMsg);
        final TextView pop_lblDeposit = (TextView) popupView.findViewById(R.id.deposit);
        final EditText pop_txtDeposit = (EditText) popupView.findViewById(R.id.editdeposit);
        // Only the deposit field gets the decimal filter; the other fields accept free text.
        pop_txtDeposit.setFilters(new InputFilter[]{filter});

        final TextView pop_lblMobile = (TextView) popupView.findViewById(R.id.mobile);
        final EditText pop_txtMobile = (EditText) popupView.findViewById(R.id.editmobile);
        final TextView pop_lblEmail = (TextView) popupView.findViewById(R.id.email);
        final EditText pop_txtEmail = (EditText) popupView.findViewById(R.id.editemail);

// pop-up window buttons
        TextView btnPopCancel = (TextView) popupView.findViewById(R.id.btnPopCancel);
        TextView btnPopOkay = (TextView) popupView.findViewById(R.id.btnPopOkay);

// Pop Events
        pop_txtName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the name field hides any earlier error and highlights this label while
                // resetting the other three to black.
                pop_lblErrMsg.setVisibility(View.GONE);
                pop_lblName.setVisibility(View.VISIBLE);
                pop_lblName.setTextColor(ContextCompat.getColor(MemberAdd.this,R.color.colorTitle));
                pop_lblDeposit.setTextColor(Color.BLACK);
                pop_lblMobile.setTextColor(Color.BLACK);
                pop_lblEmail.setTextColor(Color.BLACK);
                // Clears the literal placeholder text so the user types into an empty field.
                if (pop_txtName.getText().toString().equals("Name")) {
                    pop_txtName.setText("");
                }
                // Returning false leaves the touch unconsumed, so the EditText still places the
                // cursor and opens the keyboard.
                return false;
            }
        });

        pop_txtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs only when the name field loses focus. It shows the duplicate message early,
                // but Okay repeats the check before saving.
                if (!hasFocus && !EventMemList.isEmpty()) {
                    for (int i = 0; i < EventMemList.size(); i++) {
                        if (EventMemList.get(i).equals(pop_txtName.getText().toString())) {
                            pop_lblErrMsg.setText("Name already added !");
                            pop_lblErrMsg.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
            }
        });
        pop_txtDeposit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pop_lblDeposit.setVisibility(View.VISIBLE);
                pop_lblName.setTextColor(Color.BLACK);
                pop_lblDeposit.setTextColor(ContextCompat.getColor(MemberAdd.this,R.color.colorTitle));
                pop_lblMobile.setTextColor(Color.BLACK);
                pop_lblEmail.setTextColor(Color.BLACK);
                if (pop_txtDeposit.getText().toString().equals("Deposit Amount (Optional)")) {
                    pop_txtDeposit.setText("");
                }
                return false;
            }
        });
        // Repeats the touch handler's highlighting when focus arrives without a touch, such as
        // moving here from the keyboard.
        pop_txtDeposit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pop_lblDeposit.setVisibility(View.VISIBLE);
                    pop_lblName.setTextColor(Color.BLACK);
                    pop_lblDeposit.setTextColor(ContextCompat.getColor(MemberAdd.this,R.color.colorTitle));
                    pop_lblMobile.setTextColor(Color.BLACK);
                    pop_lblEmail.setTextColor(Color.BLACK);
                    if (pop_txtDeposit.getText().toString().equals("Deposit Amount (Optional)")) {
                        pop_txtDeposit.setText("");
                    }
                }
            }
        });
        pop_txtMobile.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pop_lblMobile.setVisibility(View.VISIBLE);
                pop_lblName.setTextColor(Color.BLACK);
                pop_lblDeposit.setTextColor(Color.BLACK);
                pop_lblMobile.setTextColor(ContextCompat.getColor(MemberAdd.this,R.color.colorTitle));
                pop_lblEmail.setTextColor(Color.BLACK);
                if (pop_txtMobile.getText().toString().equals("Mobile Phone (Optional)")) {
                    pop_txtMobile.setText("");
                }
                return false;
            }
        });
        pop_txtMobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pop_lblMobile.setVisibility(View.VISIBLE);
                    pop_lblName.setTextColor(Color.BLACK);
                    pop_lblDeposit.setTextColor(Color.BLACK);
                    pop_lblMobile.setTextColor(ContextCompat.getColor(MemberAdd.this,R.color.colorTitle));
                    pop_lblEmail.setTextColor(Color.BLACK);
                    if (pop_txtMobile.getText().toString().equals("Mobile Phone (Optional)")) {
                        pop_txtMobile.setText("");
                    }
                }
            }
        });
        pop_txtEmail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pop_lblEmail.setVisibility(View.VISIBLE);
                pop_lblName.setTextColor(Color.BLACK);
                pop_lblDeposit.setTextColor(Color.BLACK);
                pop_lblMobile.setTextColor(Color.BLACK);
                pop_lblEmail.setTextColor(ContextCompat.getColor(MemberAdd.this,R.color.colorTitle));
                if (pop_txtEmail.getText().toString().equals("Email Addess (Optional)")) {
                    pop_txtEmail.setText("");
                }
                return false;
            }
        });
        pop_txtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pop_lblEmail.setVisibility(View.VISIBLE);
                    pop_lblName.setTextColor(Color.BLACK);
                    pop_lblDeposit.setTextColor(Color.BLACK);
                    pop_lblMobile.setTextColor(Color.BLACK);
                    pop_lblEmail.setTextColor(ContextCompat.getColor(MemberAdd.this,R.color.colorTitle));
                    if (pop_txtEmail.getText().toString().equals("Email Addess (Optional)")) {
                        pop_txtEmail.setText("");
                    }
                }
            }
        });

// Pop-up Cancel button click
        btnPopCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
// Case New - Take back to event info
                String eventName = oparamName;
                // An empty event name skips navigation, and only the popup is dismissed.
                if (!eventName.isEmpty()) {
                    Intent i = new Intent(MemberAdd.this, EventShow.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("eventName", eventName);
                    i.putExtras(bundle);
                    startActivity(i);
                    finish();
                }
                // Dismissed after finish so the popup window does not outlive the activity's
                // window.
                popupWindow.dismiss();
            }
        });

// Pop-up Okay button click
        btnPopOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oValOk = "Y";
                String oName = pop_txtName.getText().toString().trim();
                String oDeposit = "";
                String oMobile = "";
                String oEmail = "";
                String oMsg = "";
// Val 1
                if (oName.equals("Name") || oName.isEmpty()) {
                    oMsg = "Please enter name";
                    pop_lblErrMsg.setText(oMsg);
                    pop_lblErrMsg.setVisibility(View.VISIBLE);
                    oValOk = "N";
                }
// Val 2 (name shold not be duplicate)
                if (!EventMemList.isEmpty()) {
                    oMsg = "Name already added !";
                    for (int i = 0; i < EventMemList.size(); i++) {
                        if (EventMemList.get(i).equals(oName)) {
                            oValOk = "N";
                            pop_lblErrMsg.setText(oMsg);
                            pop_lblErrMsg.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
                // On failure nothing is saved and the popup stays open with the error shown.
                if (oValOk.equals("Y")) {
                    oDeposit = pop_txtDeposit.getText().toString().trim();
                    oMobile = pop_txtMobile.getText().toString().trim();
                    oEmail = pop_txtEmail.getText().toString().trim();
                    // Unfilled optional fields get stored defaults: deposit "0.00", and "*" for
                    // mobile and email.
                    if (oDeposit.equals("Deposit Amount (Optional)") || oDeposit.isEmpty()) {
                        oDeposit = "0.00";
                    }
                    if (oMobile.equals("Mobile Phone (Optional)") || oMobile.isEmpty()) {
                        oMobile = "*";
                    }
                    if (oEmail.equals("Email Addess (Optional)") || oEmail.isEmpty()) {
                        oEmail = "*";
                    }
// Find icon background color and new color
                    int oIconColor = 0;
                    // Safe because Val 1 rejected an empty name; upper-casing means only the
                    // capital letters in the patterns can match.
                    String oFirstLetter = oName.substring(0, 1).toUpperCase();
                    String oSel = "";
                    // Letters are grouped nine apart in the alphabet (A, J, S / B, K, T / ... / I,
                    // R), giving nine colour groups.
                    if (oFirstLetter.matches("A|a|J|j|S|s")) {
                        oIconColor = Color.parseColor(ocolorAJS);
                        oSel = "A";
                    } else if (oFirstLetter.matches("B|b|K|k|T|t")) {
                        oIconColor = Color.parseColor(ocolorBKT);
                        oSel = "B";
                    } else if (oFirstLetter.matches("C|c|L|l|U|u")) {
                        oIconColor = Color.parseColor(ocolorCLU);
                        oSel = "C";
                    } else if (oFirstLetter.matches("D|d|M|m|V|v")) {
                        oIconColor = Color.parseColor(ocolorDMV);
                        oSel = "D";
                    } else if (oFirstLetter.matches("E|e|N|n|W|w")) {
                        oIconColor = Color.parseColor(ocolorENW);
                        oSel = "E";
                    } else if (oFirstLetter.matches("F|f|O|o|X|x")) {
                        oIconColor = Color.parseColor(ocolorFOX);
                        oSel = "F";
                    } else if (oFirstLetter.matches("G|g|P|p|Y|y")) {
                        oIconColor = Color.parseColor(ocolorGPY);
                        oSel = "G";
                    } else if (oFirstLetter.matches("H|h|Q|q|Z|z")) {
                        oIconColor = Color.parseColor(ocolorHQZ);
                        oSel = "H";
                    } else if (oFirstLetter.matches("I|i|R|r")) {
                        oIconColor = Color.parseColor(ocolorIR);
                        oSel = "I";
                    } else {
                        oIconColor = Color.parseColor(ocolorAJS);
                        oSel = "A";
                    }
                    // The member keeps the group's current colour; only later members in the same
                    // group see the darkened one.
                    MemIconColor = oIconColor;
                    // Darkens the current colour by 20% brightness; the branch below stores it
                    // back into the static field picked by oSel.
                    int oDarkColor = getDarkerShadeColor(oIconColor);
                    if (oSel.equals("A")) {
                        // The mask drops the alpha byte, so the string is always "#RRGGBB", the
                        // same form Color.parseColor read.
                        ocolorAJS = String.format("#%06X", 0xFFFFFF & oDarkColor);
                    } else if (oSel.equals("B")) {
                        ocolorBKT = String.format("#%06X", 0xFFFFFF & oDarkColor);
                    } else if (oSel.equals("C")) {
                        ocolorCLU = String.format("#%06X", 0xFFFFFF & oDarkColor);
                    } else if (oSel.equals("D")) {
                        ocolorDMV = String.format("#%06X", 0xFFFFFF & oDarkColor);
                    } else if (oSel.equals("E")) {
                        ocolorENW = String.format("#%06X", 0xFFFFFF & oDarkColor);
                    } else if (oSel.equals("F")) {
                        ocolorFOX = String.format("#%06X", 0xFFFFFF & oDarkColor);
                    } else if (oSel.equals("G")) {
                        ocolorGPY = String.format("#%06X", 0xFFFFFF & oDarkColor);
                    } else if (oSel.equals("H")) {
                        ocolorHQZ = String.format("#%06X", 0xFFFFFF & oDarkColor);
                    } else if (oSel.equals("I")) {
                        ocolorIR = String.format("#%06X", 0xFFFFFF & oDarkColor);
                    }
// Insert member in event member database
                    long lid;
                    String oAddMem_Event = oparamName;
                    String oAddMem_Date = oparamDate;
                    String oAddMem_Name = oName;
                    String oAddMem_Deposit = oDeposit;
                    String oAddMem_Mobile = oMobile;
                    String oAddMem_EMail = oEmail;
                    String oAddMem_AdminSw = "N";
                    String oAddMem_NoOfExp = "0";
                    // Stored as a six-digit hex string built from the colour picked above, not the
                    // darkened one.
                    String oAddMem_IconColor = String.format("#%06X", 0xFFFFFF & MemIconColor);
                    String oAddMem_AmtExpend = "0.00";
                    String oAddMem_AmtShareBy = "0.00";
                    String oAddMem_AmtDueRefund = "0.00";
                    // New members start with admin flag "N", zero expenses, and zero running
                    // amounts; the deposit is the only amount taken from the form.
                    lid = helper.insert_MemRec(oAddMem_Event, oAddMem_Date, oAddMem_Name,
                                             oAddMem_Deposit, oAddMem_Mobile, oAddMem_EMail,
                                             oAddMem_AdminSw, oAddMem_NoOfExp,
                            oAddMem_IconColor, oAddMem_AmtExpend, oAddMem_AmtShareBy,oAddMem_AmtDueRefund);
                    // A non-positive id is treated as a failed insert; the user is told, and
                    // navigation still happens below.
                    if (lid <= 0) {
                        Toast.makeText(MemberAdd.this, "Member  = " + oAddMem_Name + " not added !", Toast.LENGTH_SHORT).show();
                    }
                    else {
// Increase total number of added member
                        EventAdd.oTotMemAdded += 1;
// Add to "Share by" and "Expense by" list
                        Home.MemList_ShareBy.add(oAddMem_Name);
                        // Kept parallel to MemList_ShareBy by index; a new member starts as "N",
                        // not selected.
                        Home.MemList_ShareBy_YN.add("N");
                        Home.MemList_ExpenseBy.add(oAddMem_Name);
                    }
// Case New - Take back to event info
                    String eventName = oparamName;
                    // Same return path as Cancel, so the event screen reloads and shows the new
                    // member.
                    if (!eventName.isEmpty()) {
                        Intent i = new Intent(MemberAdd.this, EventShow.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("eventName", eventName);
                        i.putExtras(bundle);
                        startActivity(i);
                        finish();
                    }
                    popupWindow.dismiss();
                }
            }
        });
//-------------------------------------------------------------------------------------------------------------------
        popupWindow.setFocusable(true);
        popupWindow.update();
        // With outside touches disabled, the form closes only through Okay or Cancel.
        popupWindow.setOutsideTouchable(false);
        // Resizes the popup when the soft keyboard opens so the lower fields stay reachable.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Posting defers showing until the activity's root view is attached and has a window
        // token, which showAtLocation needs.
        findViewById(R.id.activity_member_add).post(new Runnable() {
            public void run() {
                popupWindow.showAtLocation(
                        (View) findViewById(R.id.activity_member_add),
                        Gravity.CENTER,
                        0, 0);
            }
        });
    }
    //------------------------------------------------------------------------------------------------------------------------
    public int getDarkerShadeColor(int c){
        // Scales only the HSV value, which scales each RGB channel about equally. Example: #8080FF
        // has value 1.0, becomes 0.8, giving about #6666CC.
        float[] hsv = new float[3];
        int color = c;
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        color = Color.HSVToColor(hsv);
        return color;
    }
    public int getLighterShadeColor(int c){
        float[] hsv = new float[3];
        int color = c;
        Color.colorToHSV(color, hsv);
        // Raises HSV value by 35%, the reverse direction of getDarkerShadeColor with a different
        // factor.
        hsv[2] *= 1.35f;
        color = Color.HSVToColor(hsv);
        return color;
    }
}
