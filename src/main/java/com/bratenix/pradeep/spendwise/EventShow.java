/*
 * Shows one event: its header picture, the total spent, and one row per member with what they paid
 * and their due or refund balance, all read through myDbAdapter by the event name taken from the
 * launching intent. onCreate loads the event record, fills memlist, binds CustomAdapter, and sets
 * every click handler. A long press switches the toolbar menu into member mode (edit, delete, make
 * admin), and a back press or a tap on the toolbar header switches it back, so onCreateOptionsMenu
 * must have run first to set myMenu. Member lists and first-time flags are shared with other
 * screens through static fields on Home.
 */
package com.bratenix.pradeep.spendwise;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class EventShow extends AppCompatActivity {

    /**
     * Static, so other screens can read it; set in onCreate to the text between the first "(" and
     * the first ")" of the event's Currency value, e.g. "Dollar ($)" gives "$", and an empty pair
     * gives a single space.
     */
    public static String Currency_Sign = " ";
    /**
     * Static flag set to "Y" just before ExpenseStats is started from the statistics panel.
     */
    public static String oPieChart_ShowPercent;
    LinearLayout LL_ViewDet;
    TextView txtTotExp;
    Cursor cursor;
    /**
     * One HashMap per member row, keyed MemName, MemExpenses, MemDueRefund, IconColor and AdminSw;
     * CustomAdapter reads these exact keys.
     */
    ArrayList<HashMap<String, Object>> memlist = new ArrayList<>();  // create an empty array
    CustomAdapter adapter;
    private ListView listView;
    /**
     * Event name from the "eventName" extra; it is the key for every helper query and is passed on
     * to every screen started from here.
     */
    String oparamName;
    String oparamDate;
    /**
     * Path returned by getPathFromURI for the last picture picked in onActivityResult.
     */
    String oget_SelImagePath;
    ImageView img_EventShow;
    /**
     * Request code passed to startActivityForResult for the gallery pick and matched in
     * onActivityResult.
     */
    private static final int SELECT_PICTURE=100;
    /**
     * Set in onCreateOptionsMenu; the long-press, toolbar-header and back-press handlers show and
     * hide its items to switch between event and member mode.
     */
    Menu myMenu;
    TextView txtTotExp_Sign;
    /**
     * ImgAddr column of the event: either a drawable resource name starting with "img_event" or a
     * file name inside imageDir on external storage.
     */
    String oimgAddr;
    /**
     * Name text of the last long-pressed row, as shown, so it carries the "(Admin)" suffix for the
     * admin; used by member edit, delete and make-admin actions.
     */
    String olv_SelMember;
    Toolbar toolbar;
    /**
     * File name of the event's custom picture in imageDir; stays "" when the picture is a bundled
     * drawable.
     */
    String FileName_old = "";
    AlertDialog dialog;
    myDbAdapter helper;

    /**
     * Member name of the row whose icon was tapped, stored in a field so the dialog's Edit button
     * can read it when it fires later.
     */
    String otxtMemName_Public = "";
    /**
     * xlsName column of the event: the spreadsheet file in SpendWiseDoc that the share action
     * looks for and that ExpenseExport receives.
     */
    String xlsfileName_Old = "";

    LinearLayout LL_TotExp;
    LinearLayout LL_Summary;
    LinearLayout LL_Stats;

    LinearLayout LL_MemNameExp;
    LinearLayout LL_picTip_PersonAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_show);

        // get ToolBar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The leading 80 of this ARGB colour is the alpha, so the toolbar is drawn about half
        // transparent over the picture.
        toolbar.setBackgroundColor(Color.parseColor("#80111999"));


        // One database helper for the whole activity; every query and update below goes through
        // it.
        helper = new myDbAdapter(this);

        // get intent data
        Bundle extras = getIntent().getExtras();

        // get extras from intent
        oparamName = extras.getString("eventName");

        // These two shared lists start empty each time this screen is created.
        Home.ExpenseBy_Person = new ArrayList<>();
        Home.ExpenseBy_Amt = new ArrayList<>();

        txtTotExp_Sign = (TextView) findViewById(R.id.txtTotExp_Sign);
        txtTotExp = (TextView) findViewById(R.id.txtTotExp);

        // Get the simple ImageView
        img_EventShow = (ImageView) findViewById(R.id.img_EventShow);


        //Get Image address
        // read data from database for event record
        Cursor mCursor = helper.get_EventRec(oparamName);
        // The cursor is read without moveToFirst, so get_EventRec must return it already
        // positioned on the event's row.
        oimgAddr = mCursor.getString(mCursor.getColumnIndex("ImgAddr"));
        xlsfileName_Old = mCursor.getString(mCursor.getColumnIndex("xlsName"));


        String getCurrency_Sign = mCursor.getString(mCursor.getColumnIndex("Currency"));
        // The Currency value is expected to hold a "(" before a ")"; only the text between them is
        // kept as the sign.
        Currency_Sign = getCurrency_Sign.substring(getCurrency_Sign.indexOf("(") +1, getCurrency_Sign.indexOf(")"));
        if (Currency_Sign.isEmpty())
        {
            Currency_Sign = " ";
        }

        //Check if oimgAddr Start with "img_event"
        //if it is true then assign image directly
        //else read image from folder
        if ( oimgAddr.substring(0,9).equals("img_event"))
        {
            // getIdentifier returns 0 when no drawable has this name; the image view then keeps
            // whatever its layout sets.
            int drawableID = this.getResources().getIdentifier(oimgAddr, "drawable", this.getPackageName());
            if ( drawableID != 0)
            {
                // Get the drawable resource id from the image name
                int oDrawID = getResources().getIdentifier(oimgAddr, "drawable", getPackageName());

                // Convert resourceId to drawable
                Drawable myDrawable = ResourcesCompat.getDrawable(getResources(),
                                                                    oDrawID,
                                                                    null);

                //Resize and crop image
                Bitmap myBitMap = ( (BitmapDrawable)myDrawable).getBitmap();


                int bw = myBitMap.getWidth();
                int bh = myBitMap.getHeight();
                // new width is screen width
                int nw = Resources.getSystem().getDisplayMetrics().widthPixels;
                // Scales to the screen width while keeping the aspect ratio, e.g. an 800x600
                // picture on a 1080-pixel-wide screen gives ratio 1.35 and height 810.
                float ratio = (float) nw / bw;
                // adjust height based on new width
                int nh = (int) (bh * ratio);

                myBitMap = Bitmap.createScaledBitmap(myBitMap, nw, nh, true);


                //Create bitmap using fixed input ratio
                int myOutWidth = nw;
                // Keeps a 2:1 band from the top-left corner, e.g. 1080 wide gives a 1080x540 crop.
                int myOutHeight = myOutWidth / 2;
                myBitMap = Bitmap.createBitmap(myBitMap, 0, 0, myOutWidth, myOutHeight);
                img_EventShow.setImageBitmap( myBitMap);



            }
        } else
        {
            // Remembered so that choosing a new picture or deleting the event removes this file.
            FileName_old = oimgAddr;

            loadImageFromExrnalStorage(FileName_old);
        }


        String oEventName = oparamName;

        // Date string shown under the event name and passed to ExpenseSummary and MemberAdd.
        String oEventDate = mCursor.getString(mCursor.getColumnIndex("Date"));
        oparamDate = oEventDate;

        // The sign sits in its own view, followed by a space, ahead of the total.
        String otxtCurencySign = Currency_Sign + " ";
        String otxtAmount = "0.00";

        //Get total expenses of the event
        Cursor c_TotAmount = helper.get_EventTotExp(oparamName);
        // With no total row, "0.00" remains. The click handlers below read this shown text to
        // decide whether to open their screens, so it has a point as decimal separator.
        if(c_TotAmount != null && c_TotAmount.moveToFirst()){
            otxtAmount = String.format(Locale.US, "%.2f",
                                        c_TotAmount.getDouble(c_TotAmount.getColumnIndex("oTotAmount")));
        }
        if (c_TotAmount != null) c_TotAmount.close();

        txtTotExp_Sign.setText(otxtCurencySign);
        txtTotExp.setText(otxtAmount);



        // read data from database
        cursor = helper.get_EventMem(oparamName);

        // Read & List data
        listView = (ListView) findViewById(R.id.listView);
        // The adapter keeps this same list object, so rows added in the loop below are what it
        // shows once set on the ListView.
        memlist = new ArrayList<HashMap<String, Object>>();  // create an empty array
        adapter = new CustomAdapter(EventShow.this, memlist);

        double oAmtExpend = 0.00;
        String txtoAmtExpend = "";
        double oAmtDeposit = 0.00;
        double oAmtShareby = 0.00;

        if (cursor != null && cursor.moveToFirst()) {

            // loop to get all member
            while (cursor.isAfterLast() == false) {
                // The trimmed name is the key for the three per-member amount queries.
                String oName = cursor.getString(cursor.getColumnIndex("MemName")).trim();


                //================== Start ======================
                //Get Expenses
                Cursor c_AmtExpend = helper.get_MemAmtExpend(oparamName, oName);
                if(c_AmtExpend != null && c_AmtExpend.moveToFirst()){
                    oAmtExpend = c_AmtExpend.getDouble(c_AmtExpend.getColumnIndex("oTotAmount"));
                    // Uses the device locale, so the decimal mark may be a comma; these strings
                    // are only displayed, never parsed back.
                    txtoAmtExpend = String.format(Locale.getDefault(), "%.2f",oAmtExpend);
                }
                if (c_AmtExpend != null) c_AmtExpend.close();


                //Get Deposit Amount
                Cursor c_MemDeposit = helper.get_MemDeposit(oparamName, oName);
                if(c_MemDeposit != null && c_MemDeposit.moveToFirst()){
                    oAmtDeposit = c_MemDeposit.getDouble(c_MemDeposit.getColumnIndex("oTotAmount"));

                    //Check if Admin Switch
                    String oAdminSwitch = c_MemDeposit.getString(c_MemDeposit.getColumnIndex("Adminsw"));
                    // For the admin, the deposit total is subtracted in the balance, e.g. a
                    // deposit of 500 enters as -500.
                    if ( oAdminSwitch.equals("Y"))
                        oAmtDeposit = oAmtDeposit * -1;
                }
                if (c_MemDeposit != null) c_MemDeposit.close();


                //Get Amount Share By
                Cursor c_AmtShareby = helper.get_MemAmtShareBy(oparamName, oName);
                if(c_AmtShareby != null && c_AmtShareby.moveToFirst()){
                    oAmtShareby = c_AmtShareby.getDouble(c_AmtShareby.getColumnIndex("oTotAmount"));
                }
                if (c_AmtShareby != null) c_AmtShareby.close();

                //Get Due/Refund
                double oAmtDueRefund = (oAmtExpend + oAmtDeposit) - oAmtShareby;
                String txtoAmtDueRefund = String.format(Locale.getDefault(), "%.2f",oAmtDueRefund);

                //================== End ======================


                String oIconColor = cursor.getString(cursor.getColumnIndex("IconColor")).trim();
                // AdminSw "Y" marks the event admin; CustomAdapter appends "(Admin)" to the shown
                // name for such rows.
                String oAdminSw = cursor.getString(cursor.getColumnIndex("Adminsw")).trim();

                // create a hash map to store values
                HashMap<String, Object> mapRead = new HashMap<String, Object>();

                // adding each child node to HashMap key => value
                mapRead.put("MemName", oName);
                mapRead.put("MemExpenses", txtoAmtExpend);
                mapRead.put("MemDueRefund", txtoAmtDueRefund);
                mapRead.put("IconColor", oIconColor);
                mapRead.put("AdminSw", oAdminSw);


                // adding HashList to ArrayList
                memlist.add(mapRead);



                //Store in Drop down list in Expense entry screen
                if (Home.AddedToArray_YN.equals("N")) {
                    //save Member Name
                    Home.MemList_ShareBy.add(oName);
                    // MemList_ShareBy_YN runs parallel to MemList_ShareBy, one "N" per name at the
                    // same index; the member delete keeps them aligned by removing both at one
                    // position.
                    Home.MemList_ShareBy_YN.add("N");
                    Home.MemList_ExpenseBy.add(oName);
                }

                cursor.moveToNext();

            }
            cursor.close();
        }

        Home.AddedToArray_YN = "Y"; //Record stored in array



        // Binding data
        listView.setAdapter(adapter);


        LL_picTip_PersonAdmin = (LinearLayout) findViewById(R.id.LL_picTip_PersonAdmin);

        // The tip appears only while the stored first-time string lacks the Person_Admin marker
        // and the event has at least one member.
        if  ( !Home.oSys_FirstTimeSW.contains(Home.oSys_FirstTimeSW_Person_Admin) && Home.MemList_ShareBy.size() > 0)
        {
            LL_picTip_PersonAdmin.setAlpha ((float) 0.70);
            LL_picTip_PersonAdmin.setVisibility(View.VISIBLE);
        }

        //Change header format with param
        setTitle(Html.fromHtml("<b>" + oEventName + "</b>"));
        toolbar.setSubtitle(Html.fromHtml( "<small>" + oEventDate + "</small>"));

        // Closed only here because the Date column was still needed above.
        mCursor.close();


        //member List click event
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView a, View v, int position, long id) {

                // CustomAdapter forwards taps through performItemClick with the tapped child view,
                // so its id tells which widget was hit: the icon opens the stats dialog, the plus
                // button opens ExpenseAdd, and LL_MemNameExp matches neither branch.
                long oClickedID = v.getId();

                if  ( oClickedID == R.id.LL_IconMem )
                {
                    // create a pop dialog

                    // get selected values
                    String otxtMemName = ((HashMap) listView.getItemAtPosition(position)).get("MemName").toString();
                    otxtMemName_Public = otxtMemName;

                    //get filed value
                    String txtAmtExpend = "0";
                    double oAmtExpend = 0;

                    //Expend
                    String txtAmtDeposit = "0";
                    double oAmtDeposit = 0;

                    String txtAmtShareBy = "0";
                    double oAmtShareby = 0;

                    String oAdminSW = "N";

                    String optionList_Item;

                    // Filled in a fixed order, paid at 0, deposit at 1, share at 2 and balance at
                    // 3; each add(index) equals the list size at that moment, so it appends.
                    List<CharSequence> MemList_Stats = new ArrayList<>();

                    //Expend
                    Cursor c_EventAmtExpend = helper.get_MemAmtExpend(oparamName, otxtMemName);
                    if(c_EventAmtExpend != null && c_EventAmtExpend.moveToFirst()){
                        oAmtExpend = c_EventAmtExpend.getDouble(c_EventAmtExpend.getColumnIndex("oTotAmount"));
                        txtAmtExpend = String.format(Locale.getDefault(), "%.2f", oAmtExpend);

                        optionList_Item = "Amount Expend : " + txtAmtExpend;
                        MemList_Stats.add(0, optionList_Item);

                        c_EventAmtExpend.close();
                    }
                    else
                    {
                        oAmtExpend = 0;

                        optionList_Item = "Amount Expend : 0" ;
                        MemList_Stats.add(0, optionList_Item);
                    }


                    //Deposit
                    Cursor c_EventDeposit = helper.get_MemDeposit(oparamName, otxtMemName);
                    if(c_EventDeposit != null && c_EventDeposit.moveToFirst()){
                        oAmtDeposit = c_EventDeposit.getDouble(c_EventDeposit.getColumnIndex("oTotAmount"));

                        // Stays "N" when the member has no deposit row, and then the dialog title
                        // has no "(Admin)".
                        oAdminSW = c_EventDeposit.getString(c_EventDeposit.getColumnIndex("Adminsw"));


                        if ( oAdminSW.equals("Y"))
                        {
                            // The admin's deposit is shown positive under "Deposit By All", while
                            // the balance below uses its negative.
                            txtAmtDeposit = String.format(Locale.getDefault(), "%.2f", oAmtDeposit);

                            optionList_Item = "Deposit By All : " + txtAmtDeposit ;
                            MemList_Stats.add(1, optionList_Item);

                            oAmtDeposit = oAmtDeposit * -1;


                        }
                        else
                        {
                            txtAmtDeposit = String.format(Locale.getDefault(), "%.2f", oAmtDeposit);

                            optionList_Item = "Deposit Amount : " + txtAmtDeposit ;
                            MemList_Stats.add(1, optionList_Item);
                        }


                        c_EventDeposit.close();
                    }
                    else
                    {
                        optionList_Item = "Deposit Amount : 0" ;
                        MemList_Stats.add(1, optionList_Item);
                    }



                    //share By
                    Cursor c_EventAmtShareBy = helper.get_MemAmtShareBy(oparamName, otxtMemName);
                    if(c_EventAmtShareBy != null && c_EventAmtShareBy.moveToFirst()){
                        oAmtShareby = c_EventAmtShareBy.getDouble(c_EventAmtShareBy.getColumnIndex("oTotAmount"));
                        txtAmtShareBy = String.format(Locale.getDefault(), "%.2f", oAmtShareby);

                        optionList_Item = "Amount Share By : " + txtAmtShareBy;
                        MemList_Stats.add(2, optionList_Item);

                        c_EventAmtShareBy.close();
                    }
                    else
                    {
                        optionList_Item = "Amount Share By : 0" ;
                        MemList_Stats.add(2, optionList_Item);

                    }


                    //Due / Refund Amount
                    double oAmtRefund = (oAmtExpend + oAmtDeposit) - oAmtShareby;
                    String otxtAmtRefund = String.format(Locale.getDefault(), "%.2f", oAmtRefund);

                    optionList_Item = "Due(-)/Refund Amount  : " + otxtAmtRefund;
                    MemList_Stats.add(3, optionList_Item);


                    //create a dialog box using AlertDialog.Builder
                    AlertDialog.Builder builder = new AlertDialog.Builder(EventShow.this);

                    if  ( oAdminSW.equals("Y") )
                    {
                        builder.setTitle(otxtMemName + " (Admin)");
                    }
                    else
                    {
                        builder.setTitle(otxtMemName);
                    }



                    // add a list
                    builder.setItems(MemList_Stats.toArray(new CharSequence[MemList_Stats.size()]), new DialogInterface.OnClickListener()  {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            // No need to do any action here
                        }
                    });

                    // Opens MemberEdit for the tapped member and finishes this screen, so it is
                    // rebuilt from the database when started again.
                    builder.setPositiveButton("Edit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // open Member Edit form using intent

                            Intent i = new Intent(EventShow.this, MemberEdit.class);

                            // get event name
                            String eventName = oparamName;

                            //add event to intent
                            Bundle mBundle = new Bundle();
                            mBundle.putString("eventName", eventName);


                            //Member name to edit
                            mBundle.putString("eventMemName", otxtMemName_Public);


                            // pass bundle to intent
                            i.putExtras(mBundle);

                            // open new activity
                            startActivity(i);

                            // close current activity
                            finish();


                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }


                if  ( oClickedID == R.id.iconPlusBlack )
                {
                    // open Expense Add form using intent
                    Intent i = new Intent(EventShow.this, ExpenseAdd.class);

                    // get event name
                    String eventName = oparamName;

                    // get selected values
                    String otxtMemName = ((HashMap) listView.getItemAtPosition(position)).get("MemName").toString();

                    //add event to intent
                    Bundle mBundle = new Bundle();
                    mBundle.putString("eventName", eventName);

                    //add Member name to intent
                    mBundle.putString("eventMemName", otxtMemName);

                    //add Total Members to intent
                    mBundle.putInt("TotMem",  Home.MemList_ShareBy.size());


                    // pass bundle to intent
                    i.putExtras(mBundle);

                    // open new activity
                    startActivity(i);

                    // close current activity
                    finish();

                }
            }
        });

        //Member List long press
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                                           View arg1, int position, long arg3) {

                // Text as shown in the row, so an admin's name includes "(Admin)".
                TextView txtMemName = (TextView) arg1.findViewById(R.id.txtMemName);
                String otxtMemName = txtMemName.getText().toString();

                //Member name for update procedure
                olv_SelMember = txtMemName.getText().toString();


                // Static fields on EventAdd record that a member was selected for edit or delete
                // and at which row position.
                EventAdd.MemEditDelSw = true;
                EventAdd.MemSel_MemPos = position;


                //action bar clear
                getSupportActionBar().setTitle(null);

                getSupportActionBar().setSubtitle(null);

                TextView toolbar_leftArrow = (TextView) findViewById(R.id.toolbar_leftArrow);
                toolbar_leftArrow.setText(Html.fromHtml("<b>" + otxtMemName + "</b>" +
                        "<br /><<font size='6pt'>" + oparamDate + "</font>"));

                //==================== Start ==================
                // Code to hide right menu icon
                myMenu.findItem(R.id.action_edit)
                        .setVisible(false);
                myMenu.findItem(R.id.action_delete)
                        .setVisible(false);
                myMenu.findItem(R.id.action_change_img)
                        .setVisible(false);
                myMenu.findItem(R.id.action_share_exp)
                        .setVisible(false);
                myMenu.findItem(R.id.action_add_person)
                        .setVisible(false);
                myMenu.findItem(R.id.action_shortcut_home)
                        .setVisible(false);
                myMenu.findItem(R.id.action_export_exp)
                        .setVisible(false);

                // Code to Show right menu icon
                myMenu.findItem(R.id.icon_editmem)
                        .setVisible(true);


                //check if Mem Is Admin
                String oIsAdmin = "N";
                double oAmtExpend = 0;
                // The admin is recognised only by the "(Admin)" suffix that CustomAdapter adds to
                // the shown name.
                if ( otxtMemName.contains("(Admin)")  )
                {
                    oIsAdmin = "Y";
                }

                //Get Expenses
                Cursor c_AmtExpend = helper.get_MemAmtExpend(oparamName, otxtMemName);
                if(c_AmtExpend != null && c_AmtExpend.moveToFirst()){
                    oAmtExpend = c_AmtExpend.getDouble(c_AmtExpend.getColumnIndex("oTotAmount"));
                    c_AmtExpend.close();
                }

                //Show Delete Icon if only Expenses is not added
                if ( oIsAdmin.equals("N") && oAmtExpend == 0)
                {
                    myMenu.findItem(R.id.icon_delmem)
                            .setVisible(true);
                }
                else
                {
                    myMenu.findItem(R.id.icon_delmem)
                            .setVisible(false);
                }

                //Show Update Admin
                if ( oIsAdmin.equals("N"))
                {
                    myMenu.findItem(R.id.icon_updadmin)
                            .setVisible(true);
                }
                else
                {
                    myMenu.findItem(R.id.icon_updadmin).setVisible(false);
                }

                //==================== End ==================

                return true;
            }
        });

        // Total Expenses Clicked
        LL_TotExp = (LinearLayout) findViewById(R.id.LL_TotExp);
        // Each of the three panels below parses the shown total and opens its screen only when it
        // is above zero; "0.00" gives the toast instead.
        LL_TotExp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // open Expense Show form using intent
                if (Double.parseDouble(txtTotExp.getText().toString()) > 0 )
                {
                    Intent i = new Intent(EventShow.this, ExpenseShow.class);

                    // get event name
                    String eventName = oparamName;

                    //add event to intent
                    Bundle mBundle = new Bundle();
                    mBundle.putString("eventName", eventName);

                    // pass bundle to intent
                    i.putExtras(mBundle);

                    // open new activity
                    startActivity(i);

                    // close current activity
                    finish();
                }
                else
                {
                    Toast.makeText(EventShow.this, "Total Expenses zero !", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Summary
        LL_Summary = (LinearLayout) findViewById(R.id.LL_Summary);
        LL_Summary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open Summary form using intent
                if (Double.parseDouble(txtTotExp.getText().toString()) > 0 )
                {
                    Intent i = new Intent(EventShow.this, ExpenseSummary.class);

                    // get event name
                    String eventName = oparamName;

                    //add event to intent
                    Bundle mBundle = new Bundle();
                    mBundle.putString("eventName", eventName);
                    // ExpenseSummary also receives the event date, which the other two panels do
                    // not send.
                    mBundle.putString("eventDate", oparamDate);

                    // pass bundle to intent
                    i.putExtras(mBundle);

                    // open new activity
                    startActivity(i);

                    // close current activity
                    finish();
                }
                else
                {
                    Toast.makeText(EventShow.this, "Total Expenses zero !", Toast.LENGTH_SHORT).show();
                }


            }
        });

        // Statistic
        LL_Stats = (LinearLayout) findViewById(R.id.LL_Stats);
        LL_Stats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // open Statistic form using intent
                if (Double.parseDouble(txtTotExp.getText().toString()) > 0 )
                {
                    Intent i = new Intent(EventShow.this, ExpenseStats.class);

                    // get event name
                    String eventName = oparamName;

                    //add event to intent
                    Bundle mBundle = new Bundle();
                    mBundle.putString("eventName", eventName);



                    //Sort Expense by Category Item
                    //=========== Start ============

                    String SortByItem = "Category";

                    //add event to intent
                    mBundle.putString("SortByItem", SortByItem);

                    // pass bundle to intent
                    i.putExtras(mBundle);

                    //=========== End ============



                    //OnStart - ExpenseStats
                    oPieChart_ShowPercent = "Y";


                    // open new activity
                    startActivity(i);

                    // close current activity
                    finish();
                }
                else
                {
                    Toast.makeText(EventShow.this, "Total Expenses zero !", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // View Details
        LL_ViewDet = (LinearLayout) findViewById(R.id.LL_ViewDet);
        // Unlike the three panels above, details open without checking the total.
        LL_ViewDet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // open View Detail form using intent
                Intent i = new Intent(EventShow.this, ViewDetails.class);

                // get event name
                String eventName = oparamName;

                //add event to intent
                Bundle mBundle = new Bundle();
                mBundle.putString("eventName", eventName);

                // pass bundle to intent
                i.putExtras(mBundle);

                // open new activity
                startActivity(i);

                // close current activity
                finish();
            }
        });


        //Handle toolbar close button

        //get the toolbar
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);

        // Setting toolbar as the ActionBar with setSupportActionBar() call
        setSupportActionBar(mToolbar);
        // Clear the ActionBar title and subtitle
        getSupportActionBar().setTitle(null);

        getSupportActionBar().setSubtitle(null);

        // This view is the visible header: event name in bold with the date on the next line, and
        // tapping it acts as the back action.
        TextView toolbar_leftArrow=(TextView)findViewById(R.id.toolbar_leftArrow);

        toolbar_leftArrow.setText(Html.fromHtml("<b>" + oEventName + "</b>" +
                                                   "<br /><<font size='6pt'>" + oEventDate + "</font>"));


        // Same three-way choice as onBackPressed: first dismiss the admin tip and store its flag,
        // else leave member mode, else go to Home.
        toolbar_leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if  ( !Home.oSys_FirstTimeSW.contains(Home.oSys_FirstTimeSW_Person_Admin) )
                {
                    // The marker is appended to the in-memory flag string first, then the whole
                    // string is stored; a result of 0 or less only shows the toast.
                    Home.oSys_FirstTimeSW = Home.oSys_FirstTimeSW + Home.oSys_FirstTimeSW_Person_Admin;
                    long oUpdSW = helper.Home_upd_SysMas_FirstTimeSw(Home.oSys_FirstTimeSW);

                    if ( oUpdSW <= 0 )
                        Toast.makeText( EventShow.this,"Error : oSys_FirstTimeSW_Person_Admin not set to " + Home.oSys_FirstTimeSW_Person_Admin, Toast.LENGTH_SHORT).show();

                    LL_picTip_PersonAdmin.setVisibility(View.GONE);
                }
                else if ( myMenu.findItem(R.id.icon_editmem).isVisible() )
                {
                    //Reset Visibility to false
                getSupportActionBar().setTitle(null);

                getSupportActionBar().setSubtitle(null);

                TextView toolbar_leftArrow = (TextView) findViewById(R.id.toolbar_leftArrow);
                toolbar_leftArrow.setText(Html.fromHtml("<b>" + oparamName + "</b>" +
                                                        "<br /><<font size='6pt'>" + oparamDate + "</font>"));

                //==================== Start ==================
                // Code to show right menu icon
                myMenu.findItem(R.id.action_edit)
                        .setVisible(true);
                myMenu.findItem(R.id.action_delete)
                        .setVisible(true);
                myMenu.findItem(R.id.action_change_img)
                        .setVisible(true);
                myMenu.findItem(R.id.action_share_exp)
                        .setVisible(true);
                myMenu.findItem(R.id.action_add_person)
                        .setVisible(true);
                myMenu.findItem(R.id.action_shortcut_home)
                        .setVisible(true);
                myMenu.findItem(R.id.action_export_exp)
                        .setVisible(true);

                // Code to hide member menu icon
                myMenu.findItem(R.id.icon_editmem)
                        .setVisible(false);

                myMenu.findItem(R.id.icon_delmem).setVisible(false);
                myMenu.findItem(R.id.icon_updadmin).setVisible(false);

                //==================== End ==================
            }
            else
            {
                // open Home form using intent
                Intent i = new Intent(EventShow.this, Home.class);
                // open new activity
                startActivity(i);
                // close current activity
                finish();
            }

        }
        });

        // Runs after the adapter is set, so every member row is counted when the list height is
        // fixed.
        getListViewSize(listView);


        //Picture Tip - Admin
        LL_picTip_PersonAdmin = (LinearLayout) findViewById(R.id.LL_picTip_PersonAdmin);
        // Tapping the tip stores the same first-time flag and hides the tip, as the back and
        // header handlers do.
        LL_picTip_PersonAdmin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if  ( !Home.oSys_FirstTimeSW.contains(Home.oSys_FirstTimeSW_Person_Admin) )
                {
                    Home.oSys_FirstTimeSW = Home.oSys_FirstTimeSW + Home.oSys_FirstTimeSW_Person_Admin;
                    long oUpdSW = helper.Home_upd_SysMas_FirstTimeSw(Home.oSys_FirstTimeSW);

                    if ( oUpdSW <= 0 )
                        Toast.makeText( EventShow.this,"Error : oSys_FirstTimeSW_Person_Admin not set to " + Home.oSys_FirstTimeSW_Person_Admin, Toast.LENGTH_SHORT).show();

                    LL_picTip_PersonAdmin.setVisibility(View.GONE);
                }
            }

        });




    }

    //function to update listview height based on item
    public static void getListViewSize(ListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter != null) {
            //set listAdapter in loop for getting final size
            int totalHeight = 0;
            for (int size = 0; size < myListAdapter.getCount(); size++) {
                // A fresh row view is inflated for each position since no view is passed in for
                // reuse.
                View listItem = myListAdapter.getView(size, null, myListView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            //setting listview item in adapter
            ViewGroup.LayoutParams params = myListView.getLayoutParams();
            params.height = totalHeight + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));
            myListView.setLayoutParams(params);
            // print height of adapter on log
            Log.i("height of listItem:", String.valueOf(totalHeight));
        }
    }

    @Override
    public void onBackPressed() {

        if  ( !Home.oSys_FirstTimeSW.contains(Home.oSys_FirstTimeSW_Person_Admin) )
        {
            // Same flag update as in the header click handler, so whichever handler runs first
            // stores the marker.
            Home.oSys_FirstTimeSW = Home.oSys_FirstTimeSW + Home.oSys_FirstTimeSW_Person_Admin;
            long oUpdSW = helper.Home_upd_SysMas_FirstTimeSw(Home.oSys_FirstTimeSW);

            if ( oUpdSW <= 0 )
                Toast.makeText( this,"Error : oSys_FirstTimeSW_Person_Admin not set to " + Home.oSys_FirstTimeSW_Person_Admin, Toast.LENGTH_SHORT).show();

            LL_picTip_PersonAdmin.setVisibility(View.GONE);
        }

       else if ( myMenu.findItem(R.id.icon_editmem).isVisible() )
        {
            //Reset Visibility to false
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

            getSupportActionBar().setTitle(null);

            getSupportActionBar().setSubtitle(null);

            TextView toolbar_leftArrow = (TextView) findViewById(R.id.toolbar_leftArrow);
            toolbar_leftArrow.setText(Html.fromHtml("<b>" + oparamName + "</b>" +
                    "<br /><<font size='6pt'>" + oparamDate + "</font>"));

            //==================== Start ==================
            // Code to show right menu icon
            myMenu.findItem(R.id.action_edit)
                    .setVisible(true);
            myMenu.findItem(R.id.action_delete)
                    .setVisible(true);
            myMenu.findItem(R.id.action_change_img)
                    .setVisible(true);
            myMenu.findItem(R.id.action_share_exp)
                    .setVisible(true);


            myMenu.findItem(R.id.action_add_person)
                    .setVisible(true);
            myMenu.findItem(R.id.action_shortcut_home)
                    .setVisible(true);
            myMenu.findItem(R.id.action_export_exp)
                    .setVisible(true);


            // Code to hide member menu icon
            myMenu.findItem(R.id.icon_editmem)
                    .setVisible(false);

            myMenu.findItem(R.id.icon_delmem).setVisible(false);
            myMenu.findItem(R.id.icon_updadmin).setVisible(false);

            //==================== End ==================
        }
        else
        {
            // open Home form using intent
            Intent i = new Intent(EventShow.this, Home.class);

            // open new activity
            startActivity(i);

            // close current activity
            finish();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_eventshow, menu);


        // Kept for the handlers in onCreate and onBackPressed, which switch item visibility.
        myMenu = menu;
        return true;
    }

    //Update Admin
    public void showDialog_UpdAdmin() throws Exception{


        // Create Alert using Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(EventShow.this);


        builder.setMessage(Html.fromHtml("<b>Change Admin</b><br /><br />Change Admin for this event?" +
                                         "<br/>Admin's deposit amount is ignored !"));

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

                //Update Admin
                int oUpdAdmin =
                        helper.EventShow_updAdmin(oparamName, olv_SelMember);
                if(oUpdAdmin <= 0)
                {
                    Toast.makeText(EventShow.this, "Member '" + olv_SelMember + "' not deleted !", Toast.LENGTH_SHORT).show();
                }


                //back to eventShow
                if  ( !oparamName.isEmpty() )
                {
                    //Start Activity using Intent
                    Intent i = new Intent(EventShow.this, EventShow.class);

                    //add event to intent
                    Bundle mBundle = new Bundle();
                    mBundle.putString("eventName", oparamName);

                    // pass bundle to intent
                    i.putExtras(mBundle);

                    // open new activity
                    startActivity(i);

                    // close current activity
                    finish();
                }

                dialog.dismiss();

            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        });

        builder.show();


    }

    //Member Delete
    public void showDialog_MemberDel() throws Exception{


        // Create Alert using Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(EventShow.this);


        builder.setMessage(Html.fromHtml("<b>Delete</b><br /><br />Are you sure to delete this member?"));

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

                //Delete Member
                int oDel =
                helper.EventShow_delMember(oparamName, olv_SelMember);
                // When the member row delete removes nothing, the later steps are skipped and the
                // screen stays as it was.
                if(oDel <= 0)
                {
                    Toast.makeText(EventShow.this, "Member '" + olv_SelMember + "' not deleted !", Toast.LENGTH_SHORT).show();
                }
                else
                {

                //=============== Start ================

                //Get ExpenseRecID
                Cursor c_ExpenseRecID = helper.EventShowDel_getTShareBy_ID_SpendBy( oparamName, olv_SelMember);

                if(c_ExpenseRecID != null && c_ExpenseRecID.moveToFirst()){
                    while (!c_ExpenseRecID.isAfterLast())
                    {
                        Long oExpRecID = c_ExpenseRecID.getLong(c_ExpenseRecID.getColumnIndex("oExpRecID"));
                        String oExpRec_SpendBy = c_ExpenseRecID.getString(c_ExpenseRecID.getColumnIndex("oExpRec_SpendBy"));


                        double oShareBy_Exp_Amount = 0;
                        // Current share amount for this expense record.
                        Cursor c_ShareBy_Exp_Amount =
                        helper.EventShowDel_getShareBy_ID_SpendBy_Amount(oparamName, olv_SelMember, oExpRecID, oExpRec_SpendBy);
                        if(c_ShareBy_Exp_Amount != null && c_ShareBy_Exp_Amount.moveToFirst())
                        {
                            oShareBy_Exp_Amount = c_ShareBy_Exp_Amount.getDouble(c_ShareBy_Exp_Amount.getColumnIndex("oTotAmount"));
                        }
                        if (c_ShareBy_Exp_Amount != null) c_ShareBy_Exp_Amount.close();


                        int oCount = 0;
                        // How many members share this expense record.
                        Cursor c_ShareBy_SharedWith_Count =
                        helper.EventShowDel_getShareBy_ID_SpendBy_Count(oparamName, olv_SelMember, oExpRecID, oExpRec_SpendBy);
                        if(c_ShareBy_SharedWith_Count != null && c_ShareBy_SharedWith_Count.moveToFirst())
                        {
                            oCount = c_ShareBy_SharedWith_Count.getInt(c_ShareBy_SharedWith_Count.getColumnIndex("oCount"));
                        }
                        if (c_ShareBy_SharedWith_Count != null) c_ShareBy_SharedWith_Count.close();



                        // Find new share amount
                        // New amount = oldAmount / (Total shared with -1 )

                        double oShareBy_New_Amount;
                        // Guards against dividing by zero: a count of 1 or less keeps the old
                        // amount, e.g. amount 300 with a count of 3 becomes 150, and with a count
                        // of 1 stays 300.
                        if ( oCount > 1)
                        {
                            oShareBy_New_Amount = (oShareBy_Exp_Amount / (oCount - 1) );
                        } else
                        {
                            oShareBy_New_Amount = oShareBy_Exp_Amount;  //No, change
                        }


                        // A failed reset only shows a toast, and the loop goes on with the next
                        // expense record.
                        long oUpd = helper.EventShowDel_ResetShareBy(oparamName, olv_SelMember, oExpRecID, oExpRec_SpendBy, oShareBy_New_Amount);

                        if(oUpd <= 0)  //
                        {
                            Toast.makeText(EventShow.this, "Error : Shareby not updated", Toast.LENGTH_SHORT).show();
                        }



                        c_ExpenseRecID.moveToNext();
                    }
                }
                if (c_ExpenseRecID != null) c_ExpenseRecID.close();





                //delete share by member
                int oDelEventShareBy =
                helper.EventShowDel_delShareBy(oparamName, olv_SelMember);
                if(oDelEventShareBy <= 0)
                {
                    Toast.makeText(EventShow.this, "Members of Event '" + oparamName + "' not deleted !", Toast.LENGTH_SHORT).show();
                }

                // Shown even when deleting the share rows reported nothing removed.
                Toast.makeText(EventShow.this, "Member '" + olv_SelMember + "' deleted successfully !", Toast.LENGTH_SHORT).show();
                // ExpenseAdd offers and splits with Home's lists, so the member leaves them too.
                int oPos = Home.MemList_ShareBy.indexOf(olv_SelMember);
                if (oPos >= 0) {
                    // Both lists are removed at the same position so names and their "N"/"Y" flags
                    // stay paired; the ExpenseBy list is removed by value.
                    Home.MemList_ShareBy.remove(oPos);
                    Home.MemList_ShareBy_YN.remove(oPos);
                    Home.MemList_ExpenseBy.remove(olv_SelMember);
                }

                //=============== End ================




                //back to eventShow
                if  ( !oparamName.isEmpty() )
                {
                    //Start Activity using Intent
                    Intent i = new Intent(EventShow.this, EventShow.class);

                    //add event to intent
                    Bundle mBundle = new Bundle();
                    mBundle.putString("eventName", oparamName);

                    // pass bundle to intent
                    i.putExtras(mBundle);

                    // open new activity
                    startActivity(i);

                    // close current activity
                    finish();
                }
                }

                dialog.dismiss();

            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();




            }
        });

        builder.show();


    }


    //Event Delete
    public void showDialog_EventDel() throws Exception{


        // Create Alert using Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(EventShow.this);


        builder.setMessage(Html.fromHtml("<b>Delete</b><br /><br />Are you sure to delete this event?"));

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

                //Delete event
                int oDel =
                helper.EventShow_del_Event(oparamName);
                if(oDel <= 0)
                {
                    // When the event row is not removed, nothing else is deleted and this screen
                    // stays open.
                    Toast.makeText(EventShow.this, "Event '" + oparamName + "' not deleted !", Toast.LENGTH_SHORT).show();
                }
                else
                {

                // ================================ Start =======================================
                // Start to remove image
                String rootDirectory = Environment.getExternalStorageDirectory().toString();
                // The picture is looked up under imageDir on external storage by the file name
                // remembered in onCreate.
                File myDir = new File(rootDirectory + "/" + "imageDir");
                myDir.mkdir();
                File myFile = new File(myDir, FileName_old);

                //Remove Old Photo
                myFile.delete();
                // ================================ End==== =======================================




                //delete share by event
                int oDelEventShareBy =
                helper.EventShow_del_EventShareBy(oparamName);
                // Each of these three deletes only reports a failure with a toast; the next one
                // still runs.
                if(oDelEventShareBy <= 0)
                {
                    Toast.makeText(EventShow.this, "Members of Event '" + oparamName + "' not deleted !", Toast.LENGTH_SHORT).show();
                }


                //delete expenses of event
                int oDelEventExp =
                helper.EventShow_del_EventExp(oparamName);
                if(oDelEventExp <= 0)
                {
                    Toast.makeText(EventShow.this, "Expenses of Event '" + oparamName + "' not deleted !", Toast.LENGTH_SHORT).show();
                }


                //delete member of event
                int oDelMem =
                helper.EventShow_del_EventMem(oparamName);
                if(oDelMem <= 0)
                {
                    Toast.makeText(EventShow.this, "Members of Event '" + oparamName + "' not deleted !", Toast.LENGTH_SHORT).show();
                }


                //Start Activity using Intent
                Intent i = new Intent(EventShow.this, Home.class);
                Toast.makeText(EventShow.this, "Event '" + oparamName + "' deleted successfully !", Toast.LENGTH_SHORT).show();
                startActivity(i);
                finish();
                }



                dialog.dismiss();

            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();



            }
        });

        builder.show();


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.icon_editmem) {

                //Edit Member
                Intent i = new Intent(EventShow.this, MemberEdit.class);

                // get event name
                String eventName = oparamName;

                //add event to intent
                Bundle mBundle = new Bundle();
                mBundle.putString("eventName", eventName);

                //Member name to edit
                mBundle.putString("eventMemName", olv_SelMember);

                // pass bundle to intent
                i.putExtras(mBundle);

                // open new activity
                startActivity(i);

                // close current activity
                finish();

                return true;
        }
        else if (id == R.id.icon_delmem) {
            // show dialog with Member Delete Option

            // show AlertDialog
            try
            {
                // The dialog methods declare Exception; a failure here is printed and the item
                // still counts as handled.
                showDialog_MemberDel();

            } catch (Exception e)
            {
                e.printStackTrace();
            }

            return true;
        }
        else if (id == R.id.icon_updadmin) {
            // show dialog with Update Admin Option

            // show AlertDialog
            try
            {
                showDialog_UpdAdmin();

            } catch (Exception e)
            {
                e.printStackTrace();
            }

            return true;
        }

        else if (id == R.id.action_edit) {

            String eventName = oparamName;


            // An empty name or "*" opens nothing, but the item still counts as handled.
            if (eventName.equals("") || eventName.equals("*")) {
                // nothing to edit

            }else
            {
                if (!eventName.isEmpty()) {
                    // open Event Edit form using intent
                    Intent i = new Intent(EventShow.this, EventEdit.class);

                    //add event to intent
                    Bundle mBundle = new Bundle();
                    mBundle.putString("eventName", eventName);

                    // pass bundle to intent
                    i.putExtras(mBundle);

                    // open new activity
                    startActivity(i);

                    // close current activity
                    finish();
                }
            }
            return true;
        }

        else if (id == R.id.action_delete) {
            // show dialog with Event Option

            // show AlertDialog
            try
            {
                showDialog_EventDel();

            } catch (Exception e)
            {
                e.printStackTrace();
            }

            return true;
        }
        //Change Image
        else if (id == R.id.action_change_img){
            // create an intent to retrieve image from sd card
            Intent intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // start the activity to an image from sd card
            startActivityForResult(intent, SELECT_PICTURE);


            return true;
        }


        //Share Export File

        else if (id == R.id.action_share_exp)
        {
            //open Reading Excel
            String rootDirectory = Environment.getExternalStorageDirectory().toString();

            // The spreadsheet is looked for in SpendWiseDoc at the external storage root; mkdir
            // does nothing when the folder already exists.
            File myDir = new File(rootDirectory + "/SpendWiseDoc");

            myDir.mkdir();

            File myFile = new File(myDir, xlsfileName_Old);

            if ( myFile.exists() )
            {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("application/vnd.ms-excel");
                // Subject and text both start with the event name; the file is attached as a file
                // Uri.
                share.putExtra(Intent.EXTRA_SUBJECT, oparamName + "  " +  "Expenses File");


                share.putExtra(Intent.EXTRA_TEXT, oparamName + "  " +  "Expenses");

                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(myFile));
                startActivity(Intent.createChooser(share, "Share Via"));
            }
            else {
                // When the spreadsheet is missing, a dialog tells the user to export the expenses
                // first.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EventShow.this);

                // set title
                alertDialogBuilder.setTitle("Share Expense");

                // set dialog message
                String oMsg = "Expense file " + xlsfileName_Old + " not found !";
                oMsg = oMsg + "\nExport expense and try again!";


                alertDialogBuilder
                        .setMessage(oMsg)
                        .setCancelable(false)
                        .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {


                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();

                // Set font 'Text Message'
                TextView txtMsg = (TextView) alertDialog.findViewById(android.R.id.message);
                // The float overload sets the size in scaled pixels (sp).
                txtMsg.setTextSize(20);



            }


            return true;

        }
        //Add person
        else if (id == R.id.action_add_person)
        {
            // open Member Add form using intent
            Intent i = new Intent(EventShow.this, MemberAdd.class);

            // get event name
            String eventName = oparamName;

            //add event to intent
            Bundle mBundle = new Bundle();
            mBundle.putString("eventName", eventName);

            //add date for navigation bar
            mBundle.putString("date", oparamDate);



            // pass bundle to intent
            i.putExtras(mBundle);

            // open new activity
            startActivity(i);

            // close current activity
            finish();

            return true;
        }
        //shortcut to Home Screen
        else if (id == R.id.action_shortcut_home)
        {
            // Target activity is opened when your shortcut is clicked
            Intent shortcutIntent = new Intent(this, EventShow.class);
            shortcutIntent.putExtra("eventName", oparamName); // put a data key-value pair on shortcutIntent


            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, oparamName);

            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.spendwise));

            // Sent as a broadcast; launchers that listen for this action create the icon.
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getApplicationContext().sendBroadcast(addIntent);

        }

        // export Expense
        else if (id == R.id.action_export_exp)
        {

            // open Export Expense form using intent
            Intent i = new Intent(EventShow.this, ExpenseExport.class);

            // get event name
            String eventName = oparamName;

            //add event to intent
            Bundle mBundle = new Bundle();
            mBundle.putString("eventName", eventName);

            //add xlsfileName_Old
            mBundle.putString("xlsfileName_Old", xlsfileName_Old);


            // pass bundle to intent
            i.putExtras(mBundle);

            // open new activity
            startActivity(i);

            // close current activity
            finish();



            return true;

        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            // compare the resultCode with the
            // SELECT_PICTURE constant
            if (requestCode == SELECT_PICTURE) {
                // Get the url of the image from data
                Uri selectedImageUri = data.getData();
                if (null != selectedImageUri) {

                    // Get the path from the uri
                    oget_SelImagePath = getPathFromURI(selectedImageUri);

                    try {
                    Uri selectedImage = data.getData();
                    String[] filepathColumm = { MediaStore.Images.Media.DATA };
                    // Reads the picked image's file path from the MediaStore DATA column.
                    Cursor cursor = getContentResolver().query(selectedImage, filepathColumm, null, null, null);
                    if (null != cursor && cursor.moveToFirst())
                    {
                        int columnIndex = cursor.getColumnIndex(filepathColumm[0]);
                        String picturePath = cursor.getString(columnIndex);
                        cursor.close();

                        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                        // decodeFile returns null when the file can't be decoded; the save below
                        // then fails and the catch shows the toast, so the database keeps the old
                        // name.
                        Bitmap bm = BitmapFactory.decodeFile(picturePath, bmOptions);

                        // Shown at its decoded size, without the scaling and cropping used when
                        // the screen loads.
                        img_EventShow.setImageBitmap(bm);

                        Date currentTime = new Date();

                        // Get Calendar object set to the current date and time
                        Calendar cal = new GregorianCalendar();

                        // Set the calendar to current date and time
                        cal.setTime(currentTime);

                        int year = cal.get(Calendar.YEAR);

                        // Calendar month is 0 based
                        int month = cal.get(Calendar.MONTH) + 1;
                        int day = cal.get(Calendar.DAY_OF_MONTH);

                        int hour = cal.get(Calendar.HOUR_OF_DAY);
                        int minute = cal.get(Calendar.MINUTE);
                        int second = cal.get(Calendar.SECOND);

                        String oFileName = "img_";

                        String oFName = oparamName;
                        // A name longer than three characters gives its first three plus "_", e.g.
                        // "Goa Trip" gives "Goa_"; a name of exactly three characters stays
                        // without the "_".
                        if(oFName.length() > 3)
                        {
                            oFName = oFName.substring(0, 3) + "_";
                        }

                        String oAlphas = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

                        // The three-character prefix is used only if all three are letters A–Z in
                        // either case; otherwise, and for an event name shorter than three
                        // characters, "img_" stays.
                        if  ( oFName.length() >= 3 && oAlphas.contains(oFName.toUpperCase().substring(0,1))
                                && oAlphas.contains(oFName.toUpperCase().substring(1,2))
                                && oAlphas.contains(oFName.toUpperCase().substring(2,3)))
                        {
                            oFileName = oFName;
                        }

                        // The time fields are joined without zero padding, e.g. month 3 and day 7
                        // add "37".
                        oFileName = oFileName + year + month + day + hour + minute + second;
                        oFileName += ".png";


                        // Runs before the database update; it throws on a write error, so the new
                        // name is stored only after the file is written.
                        saveToExternalStorage(bm, FileName_old, oFileName);


                        //Save Image Path in DB
                        int count = helper.EventShow_ChngImg_updEventImgAddr(oparamName, oFileName);
                        if(count <= 0){
                            Toast.makeText(this, "Error : Image Name : " + oFileName + "\n" + "not saved in the database !" , Toast.LENGTH_SHORT).show();
                        }

                    }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
                    }




                }
            }
        }

    }

    /**
     * Returns the MediaStore DATA column for the given content Uri, or null when the query finds
     * no row.
     */
    public String getPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
            cursor.close();
        }
        return res;
    }


    //Save to Local directory
    private void saveToExternalStorage(Bitmap bitmapImage, String FileName_old, String FileName_New){
        // Deletes FileName_old in imageDir, then writes the bitmap as FileName_New. A write error
        // is logged and thrown, so the caller does not record the new name.
        String rootDirectory = Environment.getExternalStorageDirectory().toString();

        File myDir = new File(rootDirectory + "/" + "imageDir");
        myDir.mkdir();
        File myFile_Old = new File(myDir, FileName_old);

        //Remove Old Photo (none yet: an empty name would be the folder itself)
        if (!FileName_old.isEmpty()) myFile_Old.delete();

        File myFile_New = new File(myDir, FileName_New);

        try {

            FileOutputStream fos = new FileOutputStream(myFile_New);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();


        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }


    //Display Image
    private void loadImageFromExrnalStorage(String FileName)
    {
        try {
            File sdcard = Environment.getExternalStorageDirectory();
            File myDir = new File(sdcard.getAbsolutePath() + "/" + "imageDir");
            File f = new File(myDir, FileName);

            FileInputStream fis = new FileInputStream(f);
            Bitmap b = BitmapFactory.decodeStream(fis);
            fis.close();


            //Resize and crop image

            int bw = b.getWidth();
            int bh = b.getHeight();
            // new width is screen width
            int nw = Resources.getSystem().getDisplayMetrics().widthPixels;
            // e.g. a 2000x1500 photo on a 1080-pixel screen gives ratio 0.54 and a scaled height
            // of 810.
            float ratio = (float) nw / bw;
            // adjust height based on new width
            int nh = (int) (bh * ratio);

            b = Bitmap.createScaledBitmap(b, nw, nh, true);

            //Create bitmap using fixed input ratio
            int myOutWidth = nw;
            // A picture wider than 2:1 is kept at its scaled height.
            int myOutHeight = Math.min(myOutWidth / 2, nh);

            // With the limit above, a 1080x810 scaled picture gives a 1080x540 crop, and a
            // 1080x400 one keeps all 400 rows.
            b = Bitmap.createBitmap(b, 0, 0, myOutWidth, myOutHeight);



            img_EventShow.setImageBitmap(b);

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

    }



    /**
     * Binds each memlist map to a row view, reusing row views through ViewHolder tags, and
     * forwards taps on the icon, name area and plus button to the ListView's item click handler.
     */
    class CustomAdapter extends BaseAdapter {

        // Declare Variables
        LinearLayout LL_IconMem;
        ImageButton iconPlusBlack;
        private Context context;
        private ArrayList<HashMap<String, Object>> data;

        CustomAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
            this.context = context;
            this.data = data;

        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id; the click handlers read the row data from the
            // list instead.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            // view holder for the row widgets
            ViewHolder holder = null;

            if (convertView == null)
            {
                holder = new ViewHolder();

                // Inflated without a parent; the holder keeps the child widgets so a reused view
                // is not searched again.
                convertView = LayoutInflater.from(context).inflate(R.layout.eventshow_info, null);

                holder.LL_IconMem = (LinearLayout) convertView.findViewById(R.id.LL_IconMem);
                holder.MemFirstLetter = (TextView) convertView.findViewById(R.id.MemFirstLetter);



                holder.txtMemName = (TextView) convertView.findViewById(R.id.txtMemName);
                holder.txtMemExpenses = (TextView) convertView.findViewById(R.id.txtMemExpenses);
                holder.txtMemDueRefund = (TextView) convertView.findViewById(R.id.txtMemDueRefund);


                convertView.setTag(holder);
            } else
                {
                // Get holder back...much faster than inflate
                holder = (ViewHolder) convertView.getTag();
            }


            // Change background color of Circle
            String oBGColor = data.get(position).get("IconColor").toString().trim();

            // Tints the icon circle with the member's colour; parseColor throws
            // IllegalArgumentException for a string it does not recognise.
            holder.LL_IconMem.getBackground().setColorFilter(Color.parseColor(oBGColor), PorterDuff.Mode.SCREEN);


            String oAdminSw = data.get(position).get("AdminSw").toString().trim();


            String oMemName = data.get(position).get("MemName").toString().trim();
            if ( oAdminSw.equals("Y") )
                oMemName = oMemName + "(Admin)";

            // The icon shows the first character of the name.
            holder.MemFirstLetter.setText(oMemName.substring(0,1));


            holder.txtMemName.setText(oMemName);

            String oMemExpenses = data.get(position).get("MemExpenses").toString();
            holder.txtMemExpenses.setText(oMemExpenses);


            String oMemDueRefund = " (" + data.get(position).get("MemDueRefund").toString() + ") ";


            // A balance starting with "-" keeps the layout's text colour, while zero and positive
            // balances turn green, e.g. "-150.00" versus "150.00"; the text is the same in both
            // cases.
            if ( data.get(position).get("MemDueRefund").toString().substring(0,1).equals("-") ) {

                holder.txtMemDueRefund.setText(oMemDueRefund);

            } else
            {
                holder.txtMemDueRefund.setText( oMemDueRefund );

                //to change text color
                int oTextColor = ContextCompat.getColor(EventShow.this, R.color.colorGreen);
                holder.txtMemDueRefund.setTextColor(oTextColor);
            }

            LL_IconMem = (LinearLayout) convertView.findViewById(R.id.LL_IconMem);
            // The tapped child view and the row position go to performItemClick, so onItemClick
            // can tell the widget apart by v.getId().
            LL_IconMem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    ((ListView) parent).performItemClick(v, position, 0);
                }
            });






            // Stored in the activity field and reassigned for every row bound.
            LL_MemNameExp = (LinearLayout) convertView.findViewById(R.id.LL_MemNameExp);
            LL_MemNameExp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    ((ListView) parent).performItemClick(v, position, 0);
                }
            });


            // ADD icon Clicked
            iconPlusBlack = (ImageButton) convertView.findViewById(R.id.iconPlusBlack);
            // The plus button opens ExpenseAdd for this row's member through the same item click
            // path.
            iconPlusBlack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((ListView) parent).performItemClick(v, position, 0);
                }
            });

            // End ADD icon Clicked

            return convertView;

        }

        /**
         * Caches the widgets looked up when a row view is first inflated; it is stored as the
         * view's tag.
         */
        class ViewHolder {
            LinearLayout LL_IconMem;
            TextView MemFirstLetter;
            TextView txtMemName, txtMemExpenses, txtMemDueRefund;

        }
    }

}
