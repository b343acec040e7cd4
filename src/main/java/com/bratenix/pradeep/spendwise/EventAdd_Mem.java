/*
 * Collects the members of a new event before it is saved, keeping each member in the parallel
 * static lists of EventAdd (names, admin switches, deposits, mobiles, emails, icon colors) so that
 * one index means one member in every list. Event fields arrive as intent extras in onCreate; a
 * floating button opens a popup that validates and appends a member, a row tap makes that member
 * the single admin, and a long press switches the toolbar menu to edit/delete mode for that row.
 * The menu must be inflated by onCreateOptionsMenu before any of these handlers run, since they
 * all toggle items through myMenu. Saving requires at least one member and an admin, then addEvent
 * writes the event row, one row per member, and returns to Home.
 */
package com.bratenix.pradeep.spendwise;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import static com.bratenix.pradeep.spendwise.EventAdd.AdminSel_Position;
import static com.bratenix.pradeep.spendwise.EventAdd.AdminSwList;
import static com.bratenix.pradeep.spendwise.EventAdd.EventMemList;
import static com.bratenix.pradeep.spendwise.EventAdd.MemDepList;
import static com.bratenix.pradeep.spendwise.EventAdd.MemEMailList;
import static com.bratenix.pradeep.spendwise.EventAdd.MemEditDelSw;
import static com.bratenix.pradeep.spendwise.EventAdd.MemIconColorList;
import static com.bratenix.pradeep.spendwise.EventAdd.MemMobList;
import static com.bratenix.pradeep.spendwise.EventAdd.MemSel_MemPos;
import static com.bratenix.pradeep.spendwise.EventAdd.oTotMemAdded;

public class EventAdd_Mem extends AppCompatActivity {

    /**
     * Darkens a color by multiplying its HSV value (brightness) by 0.8 while keeping hue and
     * saturation; applied repeatedly the value goes 1.0, 0.8, 0.64, so each call gives a visibly
     * deeper tone of the same hue.
     */
    public  int getDarkerShadeColor(int baseColor) {
        int rgba = baseColor;
        float[] hsv = new float[3];
        Color.colorToHSV(rgba, hsv);
        hsv[2] *= 0.8f; // value component
        rgba = Color.HSVToColor(hsv);
        return rgba;
    }

    /**
     * Same HSV approach as getDarkerShadeColor but scales the value by 1.35 to brighten the color
     * instead of darkening it.
     */
    public  int getLighterShadeColor(int baseColor) {
        int rgba = baseColor;
        float[] hsv = new float[3];
        Color.colorToHSV(rgba, hsv);
        hsv[2] *= 1.35f; // value component
        rgba = Color.HSVToColor(hsv);
        return rgba;
    }

    // Fields
    Toolbar toolbar;
    ImageButton FAB;
    /**
     * Database helper created near the end of onCreate; addEvent and the tip handler call it, so
     * both depend on onCreate having finished.
     */
    myDbAdapter helper;
    /**
     * Set only in onCreateOptionsMenu; every handler that shows or hides the edit, delete,
     * edit-event and save items reads it, and would fail if it ran before the menu existed.
     */
    Menu myMenu;

    ListView simpleList;
    /**
     * Wraps the shared EventMemList and AdminSwList directly, so changes to those lists show up
     * after notifyDataSetChanged; the add and edit flows replace it with a new instance instead.
     */
    CustomAdapter customAdapter;
    LinearLayout LL_picTip_Person;
    LinearLayout LL_hdg_memdet;

    /**
     * Nine static colors, one per group of first letters (the group letters are in each name);
     * each time a group is used its string is replaced by a darker shade, and because the fields
     * are static the darkened value carries over to later instances of this activity in the same
     * process.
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

    // Fields to store item contents
    String oparamName;
    String oparamDate;
    String oparamPlace;
    String oparamDescr;
    String oparamCurrency;
    String oparamAdminsw;
    String oparamImgAddr;
    String oparamStatus;

    /**
     * oparamTotmem is overwritten in addEvent from oTotMemAdded before the insert, so the value
     * passed in the extras is not what gets stored.
     */
    String oparamTotmem;
    String oparamTotexp;
    String oparamDateSort;
    String oparamXlsName;

    /**
     * Both views only echo the place and description from the extras; they are not read back when
     * the event is saved.
     */
    TextView txtPlaces;
    TextView txtDescr;

    /**
     * Builds the screen from intent extras, binds the member list to the shared lists, and wires
     * the row tap, row long press, add-member button, toolbar header and tip banner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_addmem);
        this.setTitle("New Event");
        toolbar = (Toolbar) findViewById(R.id.toolbar); // Attaching the layout to the toolbar object
        setSupportActionBar(toolbar); // Setting toolbar as the ActionBar with setSupportActionBar() call

        // Retrieve the content
        Bundle bundle = getIntent ().getExtras ();
        // Extra keys must match those put by the sending activity; each value is kept unchanged in
        // its field and passed to insert_EventRec in addEvent.
        oparamName = bundle.getString ("eventName");
        oparamDate = bundle.getString ("date");
        oparamPlace = bundle.getString ("places");
        oparamDescr = bundle.getString ("descr");
        oparamCurrency = bundle.getString ("currency");
        oparamAdminsw = bundle.getString ("adminsw");
        oparamImgAddr = bundle.getString ("imgaddr");
        oparamStatus = bundle.getString ("status");

        oparamTotmem = bundle.getString ("totmem");
        oparamTotexp = bundle.getString ("totexp");
        oparamDateSort = bundle.getString ("date_sort");
        oparamXlsName = bundle.getString ("xlsname");

        txtPlaces = (TextView) findViewById(R.id.places) ;
        txtDescr = (TextView) findViewById(R.id.descr);

        txtPlaces.setText(oparamPlace);
        txtDescr.setText(oparamDescr);

        // The member lists are static, so they may already hold members when this screen opens;
        // the heading row is then shown straight away rather than waiting for the first add.
        if (EventMemList.size() > 0) {
            LL_hdg_memdet = (LinearLayout) findViewById(R.id.LL_hdg_memdet);
            LL_hdg_memdet.setVisibility(View.VISIBLE);
        }
        // get reference to the simpleListView
        simpleList = (ListView)findViewById(R.id.simpleListView);
        // create an object of CustomAdapter and set Adapter to CustomAdapter
        customAdapter = new CustomAdapter(getApplicationContext(), EventMemList, AdminSwList);
        // Registering the list for a context menu does not affect the long-press handler below,
        // which returns true and so consumes the long press itself.
        simpleList.setAdapter(customAdapter);
        registerForContextMenu(simpleList);

        // Tapping a row makes that member the admin; only one member holds switch 1 at a time.
        simpleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Proceeds only when the clicked view's id is memlist_id; the adapter forwards row
                // taps by passing the parent of the tapped LL_memlist_info as this view.
                if (view.getId() == R.id.memlist_id)  {
                    TextView txtMemName = (TextView) view.findViewById(R.id.txtMemName);
                    String otxtMemName = txtMemName.getText().toString();

                    // Clears the previous admin before marking the new one; for example with admin
                    // at 2 and a tap on 4, AdminSwList goes from [0,0,1,0,0] to [0,0,0,0,1] and
                    // AdminSel_Position becomes 4. A negative position means no admin yet, so
                    // nothing is cleared.
                    if ( AdminSel_Position >= 0)  {
                        AdminSwList.set(AdminSel_Position, 0);
                    }
                    AdminSwList.set(position, 1);
                    AdminSel_Position = position; // record admin position
                    customAdapter.notifyDataSetChanged();
                    Toast.makeText(EventAdd_Mem.this,otxtMemName + " is selected as an admin!" + "\n" + "Deposit amount is ignored !" , Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Long press puts the screen into member edit/delete mode for this row, replacing the
        // event name in the header with the member name.
        simpleList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // create the action menu here
                TextView txtMemName = (TextView) view.findViewById(R.id.txtMemName);
                String otxtMemName = txtMemName.getText().toString();
                // Set Modify Indicator as true
                MemEditDelSw = true;
                // The edit popup and the delete dialog both act on this index, so it must still
                // point at the same member when they run.
                MemSel_MemPos = position;   // member position selected for edit/delete
                getSupportActionBar().setTitle(null);
                getSupportActionBar().setSubtitle(null);
                TextView toolbar_leftArrow = (TextView) findViewById(R.id.toolbar_leftArrow);
                toolbar_leftArrow.setText(Html.fromHtml("<b>" + otxtMemName + "</b><br /><<font size='6pt'>" + oparamDate + "</font>" ));

                // Swaps the event-level items for the member-level ones; the cancel and save
                // paths, the header arrow and the dialog buttons all perform the reverse swap.
                myMenu.findItem(R.id.action_editevent).setVisible(false);
                myMenu.findItem(R.id.imgBtnSave_RtArrow).setVisible(false);

                myMenu.findItem(R.id.action_editmem).setVisible(true);
                myMenu.findItem(R.id.action_del).setVisible(true);
                return true;
            }
        });

        // Action on FAB to add person(s)
        FAB=(ImageButton) findViewById(R.id.imgBtn_AddMem);
        // SCREEN blending lightens the button background with the given color rather than
        // replacing it.
        FAB.getBackground().setColorFilter((Color.parseColor("#FF5922")), PorterDuff.Mode.SCREEN);
        FAB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds a full-screen popup from the add-member layout; every label and field
                // below belongs to this popup instance, and the listeners capture them as finals.
                RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.activity_event_addmem);
                LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.activity_event_addmem_popup, null);
                final PopupWindow popupWindow = new PopupWindow(popupView,
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                final TextView pop_lblName = (TextView) popupView.findViewById(R.id.name);
                final EditText pop_txtName = (EditText) popupView.findViewById(R.id.editname);
                final TextView pop_lblErrMsg = (TextView) popupView.findViewById(R.id.ErrMsg);
                final TextView pop_lblDeposit = (TextView) popupView.findViewById(R.id.deposit);
                final EditText pop_txtDeposit = (EditText) popupView.findViewById(R.id.editdeposit);
                // Limits the deposit to the amount pattern enforced by the filter field defined at
                // the end of this class.
                pop_txtDeposit.setFilters(new InputFilter[] {filter});
                final TextView pop_lblMobile = (TextView) popupView.findViewById(R.id.mobile);
                final EditText pop_txtMobile = (EditText) popupView.findViewById(R.id.editmobile);
                final TextView pop_lblEmail = (TextView) popupView.findViewById(R.id.email);
                final EditText pop_txtEmail = (EditText) popupView.findViewById(R.id.editemail);
                TextView btnPopCancel = (TextView) popupView.findViewById(R.id.btnPopCancel);
                TextView btnPopOkay = (TextView) popupView.findViewById(R.id.btnPopOkay);

                // Touching the name field hides any earlier error, highlights its label and dims
                // the other three labels.
                pop_txtName.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        pop_lblErrMsg.setVisibility(View.GONE);
                        pop_lblName.setVisibility(View.VISIBLE);
                        pop_lblName.setTextColor(ContextCompat.getColor(EventAdd_Mem.this, R.color.colorTitle));
                        pop_lblDeposit.setTextColor(Color.BLACK);
                        pop_lblMobile.setTextColor(Color.BLACK);
                        pop_lblEmail.setTextColor(Color.BLACK);
                        // The field may show the literal placeholder text "Name"; it is cleared on
                        // first touch so the user does not type after it.
                        if (pop_txtName.getText().toString().equals("Name")) {
                            pop_txtName.setText("");
                        }
                        // Returning false lets the EditText still handle the touch normally, so
                        // focus and the cursor behave as usual.
                        return false;
                    }
                });
                // Warns about a duplicate as soon as the name field loses focus; the Okay button
                // repeats the check, so this is only early feedback.
                pop_txtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Validate the input only if the edittext is losing the focus
                        // and at least one element already added
                        if (!hasFocus && !EventMemList.isEmpty()) {
                            final String oMSg = "Name already added !";
                            for (int i=0; i < EventMemList.size(); i++) {
                                // Comparison is exact and case-sensitive on the untrimmed text,
                                // whereas the Okay check trims first; "Ann " passes here but is
                                // caught on Okay if "Ann" exists.
                                if (EventMemList.get(i).equals(pop_txtName.getText().toString())) {
                                    pop_lblErrMsg.setText(oMSg);
                                    pop_lblErrMsg.setVisibility(View.VISIBLE);
                                    return;
                                }
                            }
                        }
                    }
                });
                // Touch and focus handlers do the same work for the deposit field so the label is
                // highlighted whether the field is reached by tap or by keyboard navigation.
                pop_txtDeposit.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        pop_lblDeposit.setVisibility(View.VISIBLE);
                        pop_lblName.setTextColor(Color.BLACK);
                        pop_lblDeposit.setTextColor(ContextCompat.getColor(EventAdd_Mem.this, R.color.colorTitle));
                        pop_lblMobile.setTextColor(Color.BLACK);
                        pop_lblEmail.setTextColor(Color.BLACK);
                        if (pop_txtDeposit.getText().toString().equals("Deposit Amount (Optional)")) {
                            pop_txtDeposit.setText("");
                        }
                        return false;
                    }
                });
                pop_txtDeposit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            pop_lblDeposit.setVisibility(View.VISIBLE);
                            pop_lblName.setTextColor(Color.BLACK);
                            pop_lblDeposit.setTextColor(ContextCompat.getColor(EventAdd_Mem.this, R.color.colorTitle));
                            pop_lblMobile.setTextColor(Color.BLACK);
                            pop_lblEmail.setTextColor(Color.BLACK);
                            if (pop_txtDeposit.getText().toString().equals("Deposit Amount (Optional)")) {
                                pop_txtDeposit.setText("");
                            }
                        }
                    }
                });
                // The mobile handlers repeat the deposit pattern: show and highlight this label,
                // dim the others, clear the "Mobile Phone (Optional)" placeholder.
                pop_txtMobile.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        pop_lblMobile.setVisibility(View.VISIBLE);
                        pop_lblName.setTextColor(Color.BLACK);
                        pop_lblDeposit.setTextColor(Color.BLACK);
                        pop_lblMobile.setTextColor(ContextCompat.getColor(EventAdd_Mem.this, R.color.colorTitle));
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
                            pop_lblMobile.setTextColor(ContextCompat.getColor(EventAdd_Mem.this, R.color.colorTitle));
                            pop_lblEmail.setTextColor(Color.BLACK);
                            if (pop_txtMobile.getText().toString().equals("Mobile Phone (Optional)")) {
                                pop_txtMobile.setText("");
                            }
                        }
                    }
                });
                // The email handlers follow the same pattern; the placeholder they clear is
                // spelled "Email Addess (Optional)" here and in the Okay check, and both must
                // match the layout text for clearing to work.
                pop_txtEmail.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        pop_lblEmail.setVisibility(View.VISIBLE);
                        pop_lblName.setTextColor(Color.BLACK);
                        pop_lblDeposit.setTextColor(Color.BLACK);
                        pop_lblMobile.setTextColor(Color.BLACK);
                        pop_lblEmail.setTextColor(ContextCompat.getColor(EventAdd_Mem.this, R.color.colorTitle));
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
                            pop_lblEmail.setTextColor(ContextCompat.getColor(EventAdd_Mem.this, R.color.colorTitle));
                            if (pop_txtEmail.getText().toString().equals("Email Addess (Optional)")) {
                                pop_txtEmail.setText("");
                            }
                        }
                    }
                });
                // To cancel adding the member and restore the toolbar
                btnPopCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel also resets the header and menu to event mode, undoing a pending
                        // long-press selection.
                        getSupportActionBar().setTitle(null);
                        getSupportActionBar().setSubtitle(null);
                        TextView toolbar_leftArrow = (TextView) findViewById(R.id.toolbar_leftArrow);
                        toolbar_leftArrow.setText(Html.fromHtml("<b>" + oparamName + "</b><br /><<font size='6pt'>" + oparamDate + "</font>" ));
                        myMenu.findItem(R.id.action_editevent).setVisible(true);
                        myMenu.findItem(R.id.imgBtnSave_RtArrow).setVisible(true);
                        myMenu.findItem(R.id.action_editmem).setVisible(false);
                        myMenu.findItem(R.id.action_del).setVisible(false);
                        popupWindow.dismiss();
                    }
                });
                // To add member and display
                btnPopOkay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both checks below run even if the first fails, so the last failing check
                        // decides which error message is shown.
                        String oValOk = "Y";
                        // To check if name exists, and is valid
                        String oName = pop_txtName.getText().toString().trim();
                        // A name that is still the placeholder or only spaces is rejected, since
                        // trimming turns "   " into an empty string.
                        if (oName.equals("Name") || oName.isEmpty()) {
                            String oMsg= "Please enter name";
                            pop_lblErrMsg.setText(oMsg);
                            pop_lblErrMsg.setVisibility(View.VISIBLE);
                            oValOk = "N";
                        }
                        // To check if name is already in the list
                        if (!EventMemList.isEmpty())  {
                            // Stops at the first match; the same name cannot be added twice, which
                            // keeps names usable as keys in the member table.
                            for (int i = 0; i < EventMemList.size(); i++) {
                                if (EventMemList.get(i).equals(oName)) {
                                    oValOk =  "N";
                                    final String oMsg = "Name already added !";
                                    pop_lblErrMsg.setText(oMsg);
                                    pop_lblErrMsg.setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                        }

                        // If validated successfully then add name to list and display
                        if (oValOk == "Y") {
                            // Reached only when both checks passed; the optional fields are read
                            // and defaulted below before anything is appended.
                            String oDeposit = pop_txtDeposit.getText().toString().trim();
                            String oMobile = pop_txtMobile.getText().toString().trim();
                            String oEmail = pop_txtEmail.getText().toString().trim();

                            // Blank or placeholder optional fields get defaults: deposit "0.00",
                            // mobile and email "*". The edit flow uses an empty string for the
                            // last two instead.
                            if (oDeposit.equals("Deposit Amount (Optional)") ||
                                    oDeposit.isEmpty()) {
                                oDeposit = "0.00";
                            }
                            if (oMobile.equals("Mobile Phone (Optional)") ||
                                    oMobile.isEmpty()) {
                                oMobile = "*";
                            }
                            if (oEmail.equals("Email Addess (Optional)") ||
                                    oEmail.isEmpty()) {
                                oEmail = "*";
                            }
                            // Counts members for the save checks and the total stored with the
                            // event; the delete path decrements it, so it stays equal to the list
                            // sizes.
                            oTotMemAdded++;
                            // This is to add member to list box
                            EventMemList.add(oName);

                            // This is to add admin switch to list box
                            AdminSwList.add(0);

                            // This is to add deposit to list box
                            MemDepList.add(oDeposit);

                            // This is to add mobile phone to list box
                            MemMobList.add(oMobile);

                            // This is to add email addess to list box
                            MemEMailList.add(oEmail);

                            // This is to add icon color to list box
                            String oFirstLetter = oName.substring(0,1).toUpperCase();
                            // Picks the icon color from the first letter: the letter is uppercased
                            // first, so only the uppercase alternatives can match; "sam" becomes
                            // "S" and falls in the A group.
                            int oIconColor;
                            String oSel;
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
                                // Anything that is not an ASCII letter, such as a digit or an
                                // accented letter, uses the A group color.
                                oIconColor = Color.parseColor(ocolorAJS);
                                oSel = "A";
                            }
                            // The color is stored per member in the parallel list; the adapter
                            // tints icons from it and addEvent saves it as a hex string.
                            MemIconColorList.add(oIconColor);

                            // For next use, darken the color
                            int oDarkColor = getDarkerShadeColor(oIconColor);

                            // Replaces the group's palette entry with the darker shade, so the
                            // next member in the same group gets a deeper tone; two names starting
                            // with "S" get brightness v and then 0.8·v.
                            if (oSel.equals("A")) {
                                // Masking with 0xFFFFFF drops the alpha byte so the string is
                                // always six hex digits after "#", the form Color.parseColor reads
                                // back.
                                ocolorAJS = String.format("#%06X", (0xFFFFFF & oDarkColor));
                            } else if (oSel.equals("B")) {
                                ocolorBKT = String.format("#%06X", (0xFFFFFF & oDarkColor));
                            } else if (oSel.equals("C")) {
                                ocolorCLU = String.format("#%06X", (0xFFFFFF & oDarkColor));
                            } else if (oSel.equals("D")) {
                                ocolorDMV = String.format("#%06X", (0xFFFFFF & oDarkColor));
                            } else if (oSel.equals("E")) {
                                ocolorENW = String.format("#%06X", (0xFFFFFF & oDarkColor));
                            } else if (oSel.equals("F")) {
                                ocolorFOX = String.format("#%06X", (0xFFFFFF & oDarkColor));
                            } else if (oSel.equals("G")) {
                                ocolorGPY = String.format("#%06X", (0xFFFFFF & oDarkColor));
                            } else if (oSel.equals("H")) {
                                ocolorHQZ = String.format("#%06X", (0xFFFFFF & oDarkColor));
                            } else if (oSel.equals("I")) {
                                ocolorIR = String.format("#%06X", (0xFFFFFF & oDarkColor));
                            }

                            LL_hdg_memdet = (LinearLayout) findViewById(R.id.LL_hdg_memdet);
                            LL_hdg_memdet.setVisibility(View.VISIBLE);

                            // A new adapter is bound instead of notifying the old one; both wrap
                            // the same shared lists, so the result is the same rows.
                            customAdapter = new CustomAdapter(getApplicationContext(), EventMemList, AdminSwList);
                            // set the adapter for the list View
                            simpleList.setAdapter(customAdapter);
                            registerForContextMenu(simpleList);

                            // After a successful add the header and menu go back to event mode and
                            // the popup closes; on a failed check the popup stays open with its
                            // error.
                            getSupportActionBar().setTitle(null);
                            getSupportActionBar().setSubtitle(null);
                            TextView toolbar_leftArrow = (TextView) findViewById(R.id.toolbar_leftArrow);
                            toolbar_leftArrow.setText(Html.fromHtml("<b>" + oparamName + "</b><br /><<font size='6pt'>" + oparamDate + "</font>" ));
                            myMenu.findItem(R.id.action_editevent).setVisible(true);
                            myMenu.findItem(R.id.imgBtnSave_RtArrow).setVisible(true);
                            myMenu.findItem(R.id.action_editmem).setVisible(false);
                            myMenu.findItem(R.id.action_del).setVisible(false);
                            popupWindow.dismiss();

                            LL_picTip_Person = (LinearLayout) findViewById(R.id.LL_picTip_Person);
                            // The tip about tapping a person is shown until its marker is in
                            // Home.oSys_FirstTimeSW; the tip banner's click handler adds that
                            // marker.
                            if (!Home.oSys_FirstTimeSW.contains(Home.oSys_FirstTimeSW_Person) && EventMemList.size() > 0) {
                                LL_picTip_Person.setAlpha(0.7f);
                                LL_picTip_Person.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                });
                // Focusable lets the popup's fields take keyboard input; ADJUST_RESIZE shrinks the
                // popup when the keyboard appears, and outside touches do not dismiss it.
                popupWindow.setFocusable(true);
                popupWindow.update();
                popupWindow.setOutsideTouchable(false);
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                popupWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
            }
        });

        // The toolbar setup below also runs after the listeners are wired, giving the initial
        // event-mode header.
        helper = new myDbAdapter(this);
        setSupportActionBar(toolbar); // Setting toolbar as the ActionBar with setSupportActionBar() call
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setSubtitle(null);
        TextView toolbar_leftArrow = (TextView) findViewById(R.id.toolbar_leftArrow);
        // The header shows the event name in bold with the date below it; the same markup is
        // rebuilt wherever the screen returns to event mode.
        toolbar_leftArrow.setText(Html.fromHtml("<b>" + oparamName + "</b><br /><<font size='6pt'>" + oparamDate + "</font>" ));
        // The header arrow has two roles: in member mode it only leaves that mode, otherwise it
        // acts as Back.
        toolbar_leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility of the edit-member item is the only record of which mode the screen
                // is in.
                if (myMenu.findItem(R.id.action_editmem).isVisible()) {
                    getSupportActionBar().setTitle(null);
                    getSupportActionBar().setSubtitle(null);
                    TextView toolbar_leftArrow = (TextView) findViewById(R.id.toolbar_leftArrow);
                    toolbar_leftArrow.setText(Html.fromHtml("<b>" + oparamName + "</b><br /><<font size='6pt'>" + oparamDate + "</font>"));
                    myMenu.findItem(R.id.action_editevent).setVisible(true);
                    myMenu.findItem(R.id.imgBtnSave_RtArrow).setVisible(true);
                    myMenu.findItem(R.id.action_editmem).setVisible(false);
                    myMenu.findItem(R.id.action_del).setVisible(false);
                } else {
                    onBackPressed();
                }
            }
        });
        // Tips popup message configure
        LL_picTip_Person = (LinearLayout) findViewById(R.id.LL_picTip_Person);
        // Tapping the tip records that it has been seen, both in memory and through the helper,
        // then hides it; once recorded, tapping again does nothing.
        LL_picTip_Person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Home.oSys_FirstTimeSW.contains(Home.oSys_FirstTimeSW_Person)){
                    // Update system master for the particular message not to be shown
                    Home.oSys_FirstTimeSW = Home.oSys_FirstTimeSW + Home.oSys_FirstTimeSW_Person;
                    // A result of zero or less from the update is reported with a toast, but the
                    // marker stays appended in memory and the tip is still hidden.
                    if (helper.Home_upd_SysMas_FirstTimeSw(Home.oSys_FirstTimeSW) <= 0) {
                        Toast.makeText(EventAdd_Mem.this, "Error : oSys_FirstTimeSW_Person not set to " + Home.oSys_FirstTimeSW_Person  ,Toast.LENGTH_SHORT).show();
                    }
                    LL_picTip_Person.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Saves the event and then every member; the event row is inserted first and members are
     * written only if it succeeded.
     */
    public void addEvent(View view) {
        // Add the record to Event Master file
        oparamTotmem = String.valueOf(oTotMemAdded);
        // All event fields come from the extras except the member total; a non-positive id means
        // the insert failed, and the user stays on this screen.
        long lid =  helper.insert_EventRec(oparamName, oparamPlace, oparamDescr, oparamDate, oparamCurrency, oparamAdminsw, oparamImgAddr,
                oparamStatus,oparamTotmem, oparamTotexp, oparamDateSort,oparamXlsName);
        if (lid <= 0)
        {
            Message.message(getApplicationContext(), "Error : add Event record is Unsuccessful.");
        }
        else {
            // Add members
            if (!EventMemList.isEmpty()) {
                // Walks the parallel lists by index, so all six must have the same length here;
                // add, edit and delete keep that true.
                for (int i = 0; i < EventMemList.size(); i++) {
                    String oAddMem_Event = oparamName;
                    String oAddMem_Date = oparamDate;
                    String oAddMem_Name = EventMemList.get(i);
                    String oAddMem_Deposit= MemDepList.get(i);
                    String oAddMem_Mobile = MemMobList.get(i);
                    String oAddMem_EMail = MemEMailList.get(i);
                    // Switch value 1 in AdminSwList becomes "Y"; any other value is stored as "N".
                    String oAddMem_AdminSw = "N";
                    if (AdminSwList.get(i).equals(1)) {
                        oAddMem_AdminSw = "Y";
                    }
                    String oAddMem_NoOfExp = "0";
                    // The stored color int is turned back into a "#RRGGBB" string without alpha,
                    // matching the palette format.
                    String oAddMem_IconColor = String.format("#%06X", (0xFFFFFF & MemIconColorList.get(i)));
                    String oAddMem_AmtExpend = "0.00";
                    String oAddMem_AmtShareBy = "0.00";
                    String oAddMem_AmtDueRefund = "0.00";

                    // Each member starts with no expenses and zeroed amounts; only name, deposit,
                    // contact details, admin flag and icon color come from this screen.
                    long lid_mem = helper.insert_MemRec(
                            oAddMem_Event,
                            oAddMem_Date,
                            oAddMem_Name,
                            oAddMem_Deposit,
                            oAddMem_Mobile,
                            oAddMem_EMail,
                            oAddMem_AdminSw,
                            oAddMem_NoOfExp,
                            oAddMem_IconColor,
                            oAddMem_AmtExpend,
                            oAddMem_AmtShareBy,
                            oAddMem_AmtDueRefund
                    );
                    // A failed member insert only shows a toast; the loop continues and the
                    // success message and return to Home follow regardless.
                    if (lid_mem <= 0) {
                        Toast.makeText(this,"Member  = " + oAddMem_Name + " not added !",Toast.LENGTH_SHORT).show();
                    }
                }
            }
            Message.message(getApplicationContext(), "Event record added Successfully ! ");
            // Starts Home and finishes this activity so Back does not return to the saved form.
            Intent i = new Intent(this, Home.class);
            startActivity(i);
            finish();
        }
    }


    // For Action Bar ///

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_eventadd_mem, menu);
        // Kept so the list and popup handlers can toggle item visibility later.
        myMenu = menu;
        return true;
    }

    /**
     * Dispatches toolbar items: edit event goes back, edit member opens a prefilled popup, save
     * validates and writes, delete asks for confirmation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The settings item is consumed with no action.
            case R.id.action_settings:
                return true;
            // Going back returns to the event details screen with the member lists left intact,
            // since they are static.
            case R.id.action_editevent:
                onBackPressed();
                return true;
            // Reuses the add-member popup layout with a new heading, filling it from the lists at
            // MemSel_MemPos set by the last long press.
            case R.id.action_editmem:
                RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.activity_event_addmem);
                LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.activity_event_addmem_popup, null);
                final PopupWindow popupWindow = new PopupWindow(popupView,
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                final TextView pop_lblHdg = (TextView) popupView.findViewById(R.id.hdg_main);
                pop_lblHdg.setText("Edit Member");
                final TextView pop_lblDeposit = (TextView) popupView.findViewById(R.id.deposit);
                pop_lblDeposit.setVisibility(View.VISIBLE);
                final TextView pop_lblMobile = (TextView) popupView.findViewById(R.id.mobile);
                pop_lblMobile.setVisibility(View.VISIBLE);
                final TextView pop_lblEmail = (TextView) popupView.findViewById(R.id.email);
                pop_lblEmail.setVisibility(View.VISIBLE);

                final TextView pop_lblName = (TextView) popupView.findViewById(R.id.name);
                final EditText pop_txtName = (EditText) popupView.findViewById(R.id.editname);
                // The stored mobile or email may be "*" from the add flow, and that text appears
                // in the field as is.
                pop_txtName.setText(EventMemList.get(MemSel_MemPos));
                final TextView pop_lblErrMsg = (TextView) popupView.findViewById(R.id.ErrMsg);
                final EditText pop_txtDeposit = (EditText) popupView.findViewById(R.id.editdeposit);
                pop_txtDeposit.setText(MemDepList.get(MemSel_MemPos));
                final EditText pop_txtMobile = (EditText) popupView.findViewById(R.id.editmobile);
                pop_txtMobile.setText(MemMobList.get(MemSel_MemPos));
                final EditText pop_txtEmail = (EditText) popupView.findViewById(R.id.editemail);
                pop_txtEmail.setText(MemEMailList.get(MemSel_MemPos));
                TextView btnPopCancel = (TextView) popupView.findViewById(R.id.btnPopCancel);
                TextView btnPopOkay = (TextView) popupView.findViewById(R.id.btnPopOkay);

                pop_txtName.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        pop_lblErrMsg.setVisibility(View.GONE);
                        pop_lblName.setVisibility(View.VISIBLE);
                        pop_lblName.setTextColor(ContextCompat.getColor(EventAdd_Mem.this, R.color.colorTitle));
                        pop_lblDeposit.setTextColor(Color.BLACK);
                        pop_lblMobile.setTextColor(Color.BLACK);
                        pop_lblEmail.setTextColor(Color.BLACK);
                        if (pop_txtName.getText().toString().equals("Name")) {
                            pop_txtName.setText("");
                        }
                        return false;
                    }
                });
                pop_txtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Validate the input only if the edittext is losing the focus
                        // and at least one element already added
                        if (!hasFocus && !EventMemList.isEmpty()) {
                            String oMsg = "Name already added !";
                            for (int i=0; i < EventMemList.size(); i++) {
                                // The member's own index is skipped, so keeping the current name
                                // is not reported as a duplicate.
                                if (EventMemList.get(i).equals(pop_txtName.getText().toString()) && i != MemSel_MemPos) {
                                    pop_lblErrMsg.setText(oMsg);
                                    pop_lblErrMsg.setVisibility(View.VISIBLE);
                                    return;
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
                        pop_lblDeposit.setTextColor(ContextCompat.getColor(EventAdd_Mem.this, R.color.colorTitle));
                        pop_lblMobile.setTextColor(Color.BLACK);
                        pop_lblEmail.setTextColor(Color.BLACK);
                        if (pop_txtDeposit.getText().toString().equals("Deposit Amount (Optional)")) {
                            pop_txtDeposit.setText("");
                        }
                        return false;
                    }
                });
                pop_txtDeposit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            pop_lblDeposit.setVisibility(View.VISIBLE);
                            pop_lblName.setTextColor(Color.BLACK);
                            pop_lblDeposit.setTextColor(ContextCompat.getColor(EventAdd_Mem.this, R.color.colorTitle));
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
                        pop_lblMobile.setTextColor(ContextCompat.getColor(EventAdd_Mem.this, R.color.colorTitle));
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
                            pop_lblMobile.setTextColor(ContextCompat.getColor(EventAdd_Mem.this, R.color.colorTitle));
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
                        pop_lblEmail.setTextColor(ContextCompat.getColor(EventAdd_Mem.this, R.color.colorTitle));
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
                            pop_lblEmail.setTextColor(ContextCompat.getColor(EventAdd_Mem.this, R.color.colorTitle));
                            if (pop_txtEmail.getText().toString().equals("Email Addess (Optional)")) {
                                pop_txtEmail.setText("");
                            }
                        }
                    }
                });
                // To cancel editing the member
                btnPopCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel here only closes the popup; the toolbar was already reset to
                        // event mode when the popup opened.
                        popupWindow.dismiss();
                    }
                });
                // To update member and display
                btnPopOkay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same two checks as the add flow, except that the duplicate test
                        // ignores the entry being edited.
                        String oValOk = "Y";
                        // To check if name exists, and is valid
                        String oName = pop_txtName.getText().toString().trim();
                        if (oName.equals("Name") || oName.isEmpty()) {
                            String oMsg= "Please enter name";
                            pop_lblErrMsg.setText(oMsg);
                            pop_lblErrMsg.setVisibility(View.VISIBLE);
                            oValOk = "N";
                        }
                        // To check if name is already in the list
                        if (!EventMemList.isEmpty())  {
                            for (int i = 0; i < EventMemList.size(); i++) {
                                // Example: editing index 1 of ["Ann","Bob"] and entering "Bob"
                                // passes, while entering "Ann" is rejected.
                                if (EventMemList.get(i).equals(oName) && i != MemSel_MemPos) {
                                    oValOk =  "N";
                                    String oMsg = "Name already added !";
                                    pop_lblErrMsg.setText(oMsg);
                                    pop_lblErrMsg.setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                        }

                        // If validated successfully then update the list and display
                        if (oValOk.equals("Y")) {
                            // Only name, deposit, mobile and email are replaced; the admin switch
                            // and icon color stay as they were, so a renamed member keeps the
                            // color chosen from the old first letter.
                            String oDeposit = pop_txtDeposit.getText().toString().trim();
                            String oMobile = pop_txtMobile.getText().toString().trim();
                            String oEmail = pop_txtEmail.getText().toString().trim();

                            // In the edit flow a blank or placeholder mobile or email is stored as
                            // an empty string, not as the "*" used when adding; deposit gets "0.00".
                            if (oDeposit.equals("Deposit Amount (Optional)") ||
                                    oDeposit.isEmpty()) {
                                oDeposit = "0.00";
                            }
                            if (oMobile.equals("Mobile Phone (Optional)") ||
                                    oMobile.isEmpty()) {
                                oMobile = "";
                            }
                            if (oEmail.equals("Email Addess (Optional)") ||
                                    oEmail.isEmpty()) {
                                oEmail = "";
                            }
                            // This is to update member in list box
                            EventMemList.set(MemSel_MemPos, oName);

                            // This is to update deposit in list box
                            MemDepList.set(MemSel_MemPos, oDeposit);

                            // This is to update mobile phone in list box
                            MemMobList.set(MemSel_MemPos, oMobile);

                            // This is to update email addess in list box
                            MemEMailList.set(MemSel_MemPos, oEmail);

                            LL_hdg_memdet = (LinearLayout) findViewById(R.id.LL_hdg_memdet);
                            LL_hdg_memdet.setVisibility(View.VISIBLE);

                            // No registerForContextMenu call here; the list registered in onCreate
                            // is the same ListView.
                            customAdapter = new CustomAdapter(getApplicationContext(), EventMemList, AdminSwList);
                            // set the adapter for the list View
                            simpleList.setAdapter(customAdapter);

                            popupWindow.dismiss();
                        }
                    }
                });
                popupWindow.setFocusable(true);
                popupWindow.update();
                popupWindow.setOutsideTouchable(false);
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                popupWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);

                // The header and menu return to event mode as soon as the popup is shown, so
                // Cancel and Okay in the popup need not reset them.
                getSupportActionBar().setTitle(null);
                getSupportActionBar().setSubtitle(null);
                TextView toolbar_leftArrow = (TextView) findViewById(R.id.toolbar_leftArrow);
                toolbar_leftArrow.setText(Html.fromHtml("<b>" + oparamName + "</b><br /><<font size='6pt'>" + oparamDate + "</font>" ));
                myMenu.findItem(R.id.action_editevent).setVisible(true);
                myMenu.findItem(R.id.imgBtnSave_RtArrow).setVisible(true);
                myMenu.findItem(R.id.action_editmem).setVisible(false);
                myMenu.findItem(R.id.action_del).setVisible(false);

                return true;
            // Save needs at least one member and a chosen admin; each failure shows its own
            // message and nothing is written.
            case R.id.imgBtnSave_RtArrow:
                // Validate event fully
                if (oTotMemAdded == 0) {
                    Message.message(getApplicationContext(),"Error : Please add member !  ");
                }
                else if (AdminSel_Position < 0){
                    Message.message(getApplicationContext(),"Error : Select Admin  !");
                }
                else {
                    // Both checks passed, so addEvent writes the event and all members and leaves
                    // the screen.
                    addEvent(item.getActionView());
                }
                return true;
            // Any exception thrown while building the dialog is printed and swallowed, so the menu
            // action still reports it was handled.
            case R.id.action_del:
                try {
                    showDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /********************* Custom show dialog box ******************************/
    public void showDialog() throws Exception
    {
        // Confirms deleting the member selected by the last long press; Yes removes that index
        // from every parallel list, No just returns to event mode.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(Html.fromHtml("<b>Delete</b><br /><br />Are you sure to delete this event?"));
        builder.setPositiveButton("Yes",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which){
                // Captures the index and name first so the toast can name the member after the
                // entry has been removed.
                int oMemPos = MemSel_MemPos;
                String oMemNam = EventMemList.get(oMemPos) ;
                if (!EventMemList.isEmpty()) {
                    // Removal happens only while the edit/delete switch set by the long press is
                    // on; the header and menu reset whatever the switch is.
                    if (MemEditDelSw) {
                        EventMemList.remove(oMemPos);
                        // Keeps the admin index pointing at the same member: deleting the admin
                        // clears it to -1, and deleting a row before it shifts it down, e.g. admin
                        // 3 with row 1 deleted becomes 2.
                        if (AdminSel_Position >= 0) {
                            if (AdminSel_Position == oMemPos) {
                                AdminSel_Position = -1;
                            } else if (AdminSel_Position > oMemPos) {
                                // keep the admin index aligned with the shifted list
                                AdminSel_Position = AdminSel_Position - 1;
                            }
                        }
                        // The remaining lists are trimmed at the same index so every list stays
                        // aligned with EventMemList.
                        AdminSwList.remove(oMemPos);
                        MemDepList.remove(oMemPos);
                        MemMobList.remove(oMemPos);
                        MemEMailList.remove(oMemPos);
                        MemIconColorList.remove(oMemPos);
                        // Keeps the counter equal to the list size so the save check still sees
                        // zero members once the last one is deleted.
                        oTotMemAdded = oTotMemAdded - 1;
                        Toast.makeText(EventAdd_Mem.this, oMemNam + " member deleted successfully !", Toast.LENGTH_SHORT).show();
                        // Notifying is enough here because the adapter holds the same list objects
                        // that were just trimmed.
                        customAdapter.notifyDataSetChanged();
                    }
                    getSupportActionBar().setTitle(null);
                    getSupportActionBar().setSubtitle(null);
                    TextView toolbar_leftArrow = (TextView) findViewById(R.id.toolbar_leftArrow);
                    toolbar_leftArrow.setText(Html.fromHtml("<b>" + oparamName + "</b><br /><<font size='6pt'>" + oparamDate + "</font>" ));
                    myMenu.findItem(R.id.action_editevent).setVisible(true);
                    myMenu.findItem(R.id.imgBtnSave_RtArrow).setVisible(true);
                    myMenu.findItem(R.id.action_editmem).setVisible(false);
                    myMenu.findItem(R.id.action_del).setVisible(false);
                }
                dialog.dismiss();
            }
        });
        // No leaves the lists untouched and only takes the screen out of member mode.
        builder.setNegativeButton("No",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which){
                getSupportActionBar().setTitle(null);
                getSupportActionBar().setSubtitle(null);
                TextView toolbar_leftArrow = (TextView) findViewById(R.id.toolbar_leftArrow);
                toolbar_leftArrow.setText(Html.fromHtml("<b>" + oparamName + "</b><br /><<font size='6pt'>" + oparamDate + "</font>" ));
                myMenu.findItem(R.id.action_editevent).setVisible(true);
                myMenu.findItem(R.id.imgBtnSave_RtArrow).setVisible(true);
                myMenu.findItem(R.id.action_editmem).setVisible(false);
                myMenu.findItem(R.id.action_del).setVisible(false);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    // Date picker configuration
    public void showDatePickerDialog(View v) {
        // Shows the date picker fragment under the tag "datePicker" in this activity's support
        // fragment manager.
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Renders one row per member from the shared lists, marking the admin and tinting an initial
     * icon with the member's stored color.
     */
    class CustomAdapter extends BaseAdapter {
        Context context;
        /**
         * These start as empty lists but the constructor replaces them with references to the
         * caller's lists, so the adapter sees later changes to those lists.
         */
        List<String> oEventMemList =  new ArrayList<String>();
        List<Integer> oAdminSwList = new ArrayList<Integer>();
        LayoutInflater inflater;
        LinearLayout LL_memlist_info;

        /**
         * Inflation uses the application context passed in.
         */
        public CustomAdapter(Context applicationContext, List<String> EventMemList, List<Integer> AdminSwList) {
            this.context = context;
            this.oEventMemList = EventMemList;
            this.oAdminSwList = AdminSwList;
            inflater = (LayoutInflater.from(applicationContext));
        }

        @Override
        public int getCount() {
            // The row count follows the name list; the other lists must be at least as long or
            // getView fails on a missing index.
            return oEventMemList.size();
        }

        /**
         * Neither item lookup carries data, so list callbacks receive a null item and id 0 and
         * rely on the position alone.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, final ViewGroup parent) {
            // A new row is inflated on every call instead of reusing the recycled view, so no
            // state carries over between rows.
            view = inflater.inflate(R.layout.memlist_info, null);
            TextView oMemName = (TextView) view.findViewById(R.id.txtMemName);
            LinearLayout oicon = (LinearLayout) view.findViewById(R.id.icon);
            TextView oMemFirstLetter = (TextView) view.findViewById(R.id.MemFirstLetter);

            // The admin row gets an "(Admin)" suffix after the name; since it is appended at the
            // end, the initial taken below is still the name's first character.
            if (oAdminSwList.get(position) == 1)  {
                String oMsg = oEventMemList.get(position) + " (Admin)";
                oMemName.setText(oMsg);
            }
            else {
                oMemName.setText(oEventMemList.get(position));
            }
            // Takes the first character of the shown text for the icon; rows are built only from
            // names that passed the non-empty check.
            oMemFirstLetter.setText(oMemName.getText().toString().substring(0,1));
            // SCREEN blends the member color over the icon background, lightening it rather than
            // painting it solid.
            oicon.getBackground().setColorFilter((MemIconColorList.get(position)), PorterDuff.Mode.SCREEN);

            LL_memlist_info = (LinearLayout) view.findViewById(R.id.LL_memlist_info);
            // Tapping the row's inner layout is forwarded to the ListView as an item click with
            // the layout's parent as the view, which is what the onItemClick id check in onCreate
            // expects.
            LL_memlist_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ListView) parent).performItemClick((View) v.getParent(), position,0);
                }
            });
            return view;
        }
    }

    /**
     * Restricts the deposit field to amounts with up to 14 digits before the point and 2 after.
     */
    InputFilter filter = new InputFilter() {
        private final int maxDigitsBeforeDecimalPoint = 14;
        private final int maxDigitsAfterDecimalPoint = 2;

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Builds the text the field would hold after this edit so the whole result can be
            // tested, not just the inserted characters.
            StringBuilder builder = new StringBuilder(dest);
            builder.replace(dstart, dend, source.subSequence(start, end).toString());
            // The integer part, if present, starts with 1-9 followed by up to 13 digits, and the
            // fraction is optional with up to two digits; "12.34" passes, "12.345" fails, and
            // "0.5" fails because of the leading zero while ".5" passes.
            if (!builder.toString().matches(
                    "(([1-9]{1})([0-9]{0," + (maxDigitsBeforeDecimalPoint - 1) + "})?)?(\\.[0-9]{0,"
                            + maxDigitsAfterDecimalPoint + "})?")) {
                // When a deletion would leave invalid text, the removed characters are returned so
                // the deletion is undone; for example deleting the "1" of "10" would leave "0", so
                // the "1" is kept. An invalid insertion is blocked by returning an empty string.
                if(source.length()==0)
                    return dest.subSequence(dstart, dend);
                return "";
            }

            // Returning null accepts the edit unchanged.
            return null;
        }
    };
}
