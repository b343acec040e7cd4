/*
 * Runs the screen for editing one saved expense. onCreate loads the row named by the extras
 * eventName, lblExpId, lblExpBy and lblExpDescr through myDbAdapter and fills the form. The member
 * flags in Home.MemList_ShareBy_YN are set from the ShareByAll column or from the share-by rows.
 * The category, share-by and spender pickers and the amount watcher then write the user's choices
 * into those flags and into Home.ExpenseBy_Person and Home.ExpenseBy_Amt at index 0. Saving goes
 * from the save menu item to addExpense. It updates the expense row by its original key, replaces
 * its share-by rows with equal rounded shares, and returns to ExpenseShow or ExpenseShow_SortBy,
 * the same screen that leaving without saving returns to.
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
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The activity keeps the key of the record being edited in the prm fields, separate from the form.
 * The user can change the spender and the description on the form, and the old key is still needed
 * to find, update and delete the stored rows.
 */
public class ExpenseEdit extends AppCompatActivity {

    /**
     * prmExpenseId, prmExpendBy and prmExpDescr, with prmEventName, are the original lookup key
     * passed to every fetch, update and delete call. prmSortByItem picks the return screen:
     * "Total" selects ExpenseShow, and any other value selects ExpenseShow_SortBy, which receives
     * that value back.
     */
    String prmEventName,prmExpenseId,prmExpendBy,prmExpDescr,prmSortByItem;
    int prmTotMem;
    Toolbar toolbar;
    /**
     * Database adapter created once in onCreate. Every read and write on this screen goes through
     * it, including the calls made later from click handlers.
     */
    myDbAdapter helper;

    LinearLayout LL_editexpby,LL_editcategory;
    ImageButton arroweditexpby,arrowcategory,arrowshareby_person;

    TextView lbldescr, lblcategory, editexpby, lblshareby_person, lblshareby_person_Names;
    CheckBox cboxshareby;
    LinearLayout LL_shareby_person, LL_shareby_person_Names;

    EditText txtDate, txtDescr, editexpbyamt;
    ScrollView scrollView;

    // Dialog for selecting share-by persons
    AlertDialog dialog;


    /**
     * The steps run in a fixed order: find the views, load the record, seed the Home.ExpenseBy
     * lists, then attach the listeners. If the record is missing, the method returns before the
     * seeding, so none of the later handlers exist on that path.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_expense_edit);

        this.setTitle("Edit Expense");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        helper = new myDbAdapter(this);

        // The key names read here have to match the ones the launching screen puts in.
        // Bundle.getInt returns 0 when TotMem is absent.
        Bundle bundle = this.getIntent().getExtras();
        prmEventName = bundle.getString("eventName");

        prmExpenseId = bundle.getString("lblExpId");
        prmExpendBy = bundle.getString("lblExpBy");
        prmExpDescr = bundle.getString("lblExpDescr");
        prmSortByItem = bundle.getString("SortByItem");
        prmTotMem = bundle.getInt("TotMem");

        lbldescr = (TextView) findViewById(R.id.descr);
        txtDescr = (EditText) findViewById(R.id.editdescr);

        lblcategory = (TextView) findViewById(R.id.category);

        cboxshareby = (CheckBox) findViewById(R.id.cboxshareby);
        LL_shareby_person = (LinearLayout) findViewById(R.id.LL_shareby_person);
        LL_shareby_person_Names = (LinearLayout) findViewById(R.id.LL_shareby_person_Names);

        txtDate = (EditText) findViewById(R.id.editdate);
        // Starts the date field at today in dd-MMM-yyyy with US month abbreviations. addExpense
        // looks those English abbreviations up in its month table. The loaded Date column replaces
        // this text when the record is found.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        Date myDate = new Date();
        txtDate.setText(dateFormat.format(myDate));

        editexpby = (TextView) findViewById(R.id.editexpby);
        editexpbyamt = (EditText) findViewById(R.id.editexpbyamt);

        // Fetch data from Event Expense

        Cursor cursor_EditRec = helper.fetchEdit_ExpRec(prmExpenseId,prmEventName,prmExpendBy,prmExpDescr);

        // Only the first row of the cursor is read. A null cursor or an empty result goes to the
        // not-found branch below.
        if (cursor_EditRec != null && cursor_EditRec.moveToFirst()) {

            txtDescr.setText(cursor_EditRec.getString(cursor_EditRec.getColumnIndex("Descr")).trim());

            lblcategory.setText(cursor_EditRec.getString(cursor_EditRec.getColumnIndex("Category")).trim());

            // The flag is trimmed and compared with exactly "Y". Any other stored text, including
            // "y", leaves the box unchecked.
            String oSharByAll = cursor_EditRec.getString(cursor_EditRec.getColumnIndex("ShareByAll")).trim();
            if (oSharByAll.equals("Y"))
                cboxshareby.setChecked(true);
            else
                cboxshareby.setChecked(false);

            txtDate.setText(cursor_EditRec.getString(cursor_EditRec.getColumnIndex("Date")).trim());

            editexpby.setText(cursor_EditRec.getString(cursor_EditRec.getColumnIndex("SpendBy")).trim());

            // Shows the stored amount with two decimals and a point, so 12.5 becomes "12.50", which
            // the input filter and the parse below accept.
            String otxtAmount = String.format(Locale.US, "%.2f", cursor_EditRec.getDouble(cursor_EditRec.getColumnIndex("Amount")));
            editexpbyamt.setText(otxtAmount);

            // Close Cursor

            cursor_EditRec.close();

            // The shared Y/N flags are reset to match the stored choice. When the record is shared
            // by all, every member is flagged Y. The loops run to the size of MemList_ShareBy, so
            // MemList_ShareBy_YN must be at least that long.
            if (cboxshareby.isChecked()) {
                if (!Home.MemList_ShareBy.isEmpty()) {
                    for (int i = 0; i < Home.MemList_ShareBy.size(); i++) {
                        Home.MemList_ShareBy_YN.set(i, "Y");
                    }
                }
            } else {

                // When the record is not shared by all, every flag starts at N. Only members that
                // have a stored share-by row are switched back to Y below.
                if (!Home.MemList_ShareBy.isEmpty()) {
                    for (int i = 0; i < Home.MemList_ShareBy.size(); i++) {
                        Home.MemList_ShareBy_YN.set(i, "N");
                    }
                }

                LL_shareby_person.setVisibility(View.VISIBLE);
                LL_shareby_person_Names.setVisibility(View.VISIBLE);
                lblshareby_person_Names = (TextView) findViewById(R.id.shareby_person_Names);
                String txtshareby_Names =  "";
                // Fetch data from Event Expense Share by

                Cursor cursor_Edit_SharByRec = helper.fetchEdit_ExpSharByRec(prmExpenseId,prmEventName,prmExpendBy, prmExpDescr);
                // Each ShareBy name is compared with the member names by exact string. The first
                // match is flagged Y and its name is added to the label text with a trailing
                // comma. A stored name that matches no member is skipped.
                if (cursor_Edit_SharByRec != null) {
                    if (cursor_Edit_SharByRec.moveToFirst()) {

                        while (!cursor_Edit_SharByRec.isAfterLast()) {

                            String oShareBy = cursor_Edit_SharByRec.getString(cursor_Edit_SharByRec.getColumnIndex("ShareBy")).trim();

                            for (int i = 0; i < Home.MemList_ShareBy.size(); i++) {
                                if (Home.MemList_ShareBy.get(i).toString().equals(oShareBy) ) {
                                    Home.MemList_ShareBy_YN.set(i, "Y");
                                    txtshareby_Names = txtshareby_Names + oShareBy + "," ;
                                    break;
                                }
                            }

                            cursor_Edit_SharByRec.moveToNext();
                        }
                        if (!txtshareby_Names.isEmpty()) {
                            // Cuts the final comma, so "A,B," becomes "A,B". When nothing matched,
                            // the text stays empty and the label is cleared.
                            txtshareby_Names = txtshareby_Names.substring(0, txtshareby_Names.lastIndexOf(','));
                        }
                        lblshareby_person_Names.setText(txtshareby_Names);
                    }

                    // Close Cursor

                    cursor_Edit_SharByRec.close();
                }
            }
        }
        else {
            // Not-found path: close the cursor, tell the user, and return to the list screen with
            // the same extras that leaving without saving uses.
            if (cursor_EditRec != null) cursor_EditRec.close();
            Toast.makeText(ExpenseEdit.this, "Error : Expense record not found !", Toast.LENGTH_SHORT).show();
            // The return screen depends on prmSortByItem. "Total" goes to ExpenseShow; anything
            // else goes to ExpenseShow_SortBy, which also receives the sort item. Both screens
            // receive totExpenses as "0.00".
            if (prmSortByItem.equals("Total")) {
                Intent i = new Intent(ExpenseEdit.this, ExpenseShow.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("eventName", prmEventName);
                bundle2.putString("totExpenses", "0.00");
                i.putExtras(bundle2);
                startActivity(i);
                finish();
            }
            else {
                Intent i = new Intent(ExpenseEdit.this, ExpenseShow_SortBy.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("eventName", prmEventName);
                bundle2.putString("totExpenses", "0.00");
                bundle2.putString("SortByItem", prmSortByItem);
                i.putExtras(bundle2);
                startActivity(i);
                finish();
            }
            return;
        }

        // finish() above does not return from onCreate, so the return ends it when the record was
        // not found. The text watcher is attached only further down, so loading the record did not
        // write into these lists. Index 0 is seeded here from the field text instead.
        Home.ExpenseBy_Person = new ArrayList<String>();
        Home.ExpenseBy_Amt = new ArrayList<Double>();

        // Index 0 of the two parallel lists is the one spender and amount that addExpense saves.
        // The spender picker and the amount watcher only ever overwrite index 0.
        Home.ExpenseBy_Person.add(editexpby.getText().toString());
        // The field holds text such as "12.50" from the formatting above, so parseDouble yields
        // 12.5 here.
        Home.ExpenseBy_Amt.add(Double.parseDouble(editexpbyamt.getText().toString()));


        /****** Category *****/

        LL_editcategory = (LinearLayout) findViewById(R.id.LL_editcategory);

        lblcategory = (TextView) findViewById(R.id.category);

        arrowcategory = (ImageButton) findViewById(R.id.arrowcategory);

        // The category list is rebuilt on every tap from the Name column of fetchAllCategory, one
        // entry per row in cursor order. The picked entry's text becomes lblcategory, and
        // addExpense saves that text as the category.
        LL_editcategory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final List<CharSequence> oCategoryList = new ArrayList<CharSequence>();

                Cursor Cursor_Catg = helper.fetchAllCategory();
                if (Cursor_Catg !=null) {
                    for (int i = 0; i < Cursor_Catg.getCount(); i++) {
                        String oName = Cursor_Catg.getString(Cursor_Catg.getColumnIndex("Name")).trim();
                        oCategoryList.add(i,oName);
                        Cursor_Catg.moveToNext();
                    }
                    Cursor_Catg.close();
                }

                // Set custom title color
                View titleView = getLayoutInflater().inflate(R.layout.custom_title, null);

                LinearLayout LL_alertDialogue;
                LL_alertDialogue = (LinearLayout)titleView.findViewById(R.id.LL_alertDialogue);
                int oBGColor = Color.parseColor("#0086CB");
                LL_alertDialogue.setBackgroundColor(oBGColor);

                TextView alertDialogue_Title = (TextView)titleView.findViewById(R.id.alertDialogue_Title);
                String oMsg = "Select Category";
                alertDialogue_Title.setText(oMsg);

                AlertDialog.Builder builder = new AlertDialog.Builder(ExpenseEdit.this).setCustomTitle(titleView);

                // The item index from the dialog maps straight into oCategoryList, because the
                // array shown was built from that list in the same order.
                builder.setItems(oCategoryList.toArray(new CharSequence[oCategoryList.size()]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        lblcategory.setText(oCategoryList.get(item));
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

            /****** Share by  *****/

        cboxshareby = (CheckBox) findViewById(R.id.cboxshareby);
        LL_shareby_person = (LinearLayout) findViewById(R.id.LL_shareby_person);
        LL_shareby_person_Names = (LinearLayout) findViewById(R.id.LL_shareby_person_Names);

        lblshareby_person = (TextView) findViewById(R.id.shareby_person);
        lblshareby_person_Names = (TextView) findViewById(R.id.shareby_person_Names);

        arrowshareby_person = (ImageButton) findViewById(R.id.arrowshareby_person);

        // Ticking the box hides the person picker and flags every member Y. Unticking shows the
        // picker, sets every flag to N and clears the names label, so the user has to pick people
        // again; addExpense refuses to save while no member is flagged.
        cboxshareby.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (cboxshareby.isChecked()) {

                    LL_shareby_person.setVisibility(View.GONE);
                    LL_shareby_person_Names.setVisibility(View.GONE);

                    if (!Home.MemList_ShareBy.isEmpty()) {
                        for (int i = 0; i < Home.MemList_ShareBy.size(); i++) {
                            Home.MemList_ShareBy_YN.set(i, "Y");
                        }
                    }

                } else {

                    LL_shareby_person.setVisibility(View.VISIBLE);
                    LL_shareby_person_Names.setVisibility(View.VISIBLE);

                    // With no members loaded, unticking still shows the picker rows but only
                    // reports the error, and no flags change.
                    if (Home.MemList_ShareBy.isEmpty()) {
                        Toast.makeText(ExpenseEdit.this, "Error : No Member Found !", Toast.LENGTH_SHORT).show();
                    } else {
                        for (int i = 0; i < Home.MemList_ShareBy.size(); i++) {
                            Home.MemList_ShareBy_YN.set(i, "N");
                        }
                        lblshareby_person_Names = (TextView) findViewById(R.id.shareby_person_Names);
                        lblshareby_person_Names.setText("");
                    }
                }
            }
        });

        // The person picker opens with its ticks taken from the current Y/N flags. Each tick or
        // untick is written straight into Home.MemList_ShareBy_YN, so those changes stay in effect
        // even when the dialog is closed with Cancel.
        LL_shareby_person.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Home.MemList_ShareBy.isEmpty()) {
                    Toast.makeText(ExpenseEdit.this, "Error : No Member Found !", Toast.LENGTH_SHORT).show();
                } else {

                    // Holds ticked indexes as Integer objects. The removal below passes
                    // Integer.valueOf, so List.remove(Object) runs rather than removal by
                    // position.
                    final List seletedItems = new ArrayList();
                    final boolean[] checkedValues = new boolean[Home.MemList_ShareBy.size()];

                    if (!Home.MemList_ShareBy.isEmpty()) {
                        for (int i = 0; i < Home.MemList_ShareBy.size(); i++) {
                            if (Home.MemList_ShareBy_YN.get(i).equals("Y")) {
                                checkedValues[i] = true;
                            } else {
                                checkedValues[i] = false;
                            }
                        }
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(ExpenseEdit.this);
                    // Set the dialog title
                    builder.setTitle("Select Person")
                            .setMultiChoiceItems(Home.MemList_ShareBy.toArray(new CharSequence[Home.MemList_ShareBy.size()]), checkedValues,
                                    (new DialogInterface.OnMultiChoiceClickListener() {
                                        public void onClick(DialogInterface dialog, int indexSelected,
                                                            boolean isChecked) {

                                            if (isChecked) {
                                                // If the user checked the item, add it to the selected items
                                                seletedItems.add(indexSelected);
                                                Home.MemList_ShareBy_YN.set(indexSelected, "Y");

                                            } else {
                                                Home.MemList_ShareBy_YN.set(indexSelected, "N");
                                                // If the item is already in the array, remove it
                                                if (seletedItems.contains(indexSelected)) {
                                                    seletedItems.remove(Integer.valueOf(indexSelected));
                                                }
                                            }
                                        }
                                    }))
                            // Set the action buttons
                            .setPositiveButton("OK", (new DialogInterface.OnClickListener() {

                                // OK rebuilds the names label from the flags in member order. For
                                // example, members A, B and C flagged Y, N, Y give "A,C" and leave
                                // oAllSelected at "N". If every flag is Y, the picker rows are
                                // hidden and the box is ticked. setChecked does not run the box's
                                // click listener, so the flags are left as they are.
                                public void onClick(DialogInterface dialog, int id) {

                                    String oAllSelected = "Y";

                                    String txtshareby_Names = "";
                                    lblshareby_person_Names = (TextView) findViewById(R.id.shareby_person_Names);
                                    if (!Home.MemList_ShareBy.isEmpty()) {
                                        for (int i = 0; i < Home.MemList_ShareBy.size(); i++) {
                                            if (Home.MemList_ShareBy_YN.get(i).equals("N")) {
                                                oAllSelected = "N";
                                            } else {
                                                txtshareby_Names = txtshareby_Names + Home.MemList_ShareBy.get(i).toString() + ",";
                                            }
                                        }

                                        if (!txtshareby_Names.isEmpty()) {
                                            txtshareby_Names = txtshareby_Names.substring(0, txtshareby_Names.lastIndexOf(','));
                                        }
                                        lblshareby_person_Names.setText(txtshareby_Names);

                                        if (oAllSelected.equals("Y")) {
                                            LL_shareby_person.setVisibility(View.GONE);
                                            LL_shareby_person_Names.setVisibility(View.GONE);
                                            cboxshareby.setChecked(true);
                                        }
                                        dialog.dismiss();
                                    }
                                }
                            }))
                            .setNegativeButton("Cancel", (new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }));

                    // The dialog is stored in the field, which is replaced each time the picker
                    // opens.
                    dialog = builder.create();
                    dialog.show();
                }
            }
        });

        /****** editexpby *****/

        LL_editexpby = (LinearLayout) findViewById(R.id.LL_editexpby);

        editexpby = (TextView) findViewById(R.id.editexpby);

        arroweditexpby = (ImageButton) findViewById(R.id.arroweditexpby);

        // The spender list comes from Home.MemList_ExpenseBy. The chosen name goes into the field
        // and into ExpenseBy_Person at index 0, which is the spender addExpense writes.
        LL_editexpby.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set custom title color
                View titleView = getLayoutInflater().inflate(R.layout.custom_title, null);

                LinearLayout LL_alertDialogue;
                LL_alertDialogue = (LinearLayout)titleView.findViewById(R.id.LL_alertDialogue);
                int oBGColor = Color.parseColor("#FF5922");
                LL_alertDialogue.setBackgroundColor(oBGColor);

                TextView alertDialogue_Title = (TextView)titleView.findViewById(R.id.alertDialogue_Title);
                String oMsg = "Select Person";
                alertDialogue_Title.setText(oMsg);

                AlertDialog.Builder builder = new AlertDialog.Builder(ExpenseEdit.this).setCustomTitle(titleView);

                builder.setItems(Home.MemList_ExpenseBy.toArray(new CharSequence[Home.MemList_ExpenseBy.size()]),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                editexpby.setText(Home.MemList_ExpenseBy.get(item));
                                Home.ExpenseBy_Person.set(0, editexpby.getText().toString());
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        /****** Expense by amount *****/

        editexpbyamt = (EditText) findViewById(R.id.editexpbyamt);

        // Filters apply only to edits made after this call. The loaded amount was set above,
        // before the filter existed.
        editexpbyamt.setFilters(new InputFilter[]{filter});

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Clearing the action bar title leaves only the toolbar's own layout visible, including
        // the text arrow handled below.
        getSupportActionBar().setTitle(null);

        TextView toolbar_leftArrow = (TextView) findViewById(R.id.toolbar_leftArrow);

        // The back arrow opens the same exit-without-saving prompt as the back key.
        toolbar_leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    showDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The description label takes the title colour while its field has focus and goes back to
        // black when focus leaves.
        txtDescr.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    lbldescr.setTextColor(Color.BLACK);
                }
                else {
                    lbldescr.setTextColor(ContextCompat.getColor(ExpenseEdit.this, R.color.colorTitle));
                }

            }
        });

        // Keeps ExpenseBy_Amt at index 0 equal to the typed amount. Empty text or a lone "."
        // stores 0.0, which addExpense treats as no amount entered; ".5" stores 0.5. The input
        // filter only lets text through that parseDouble accepts once "" and "." are handled here.
        editexpbyamt.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable e) {
                String textFromEditView = e.toString();
                Double oAmt  = 0.00;
                if (!textFromEditView.equals("")) {

                    if (!textFromEditView.equals("."))
                        oAmt = Double.parseDouble(textFromEditView);

                    // When the field goes from empty to its first character, the view scrolls to
                    // the bottom.
                    if (textFromEditView.length() == 1) {
                        scrollView = (ScrollView) findViewById(R.id.scrollView);
                        scrollView.scrollTo(0, scrollView.getBottom());
                    }
                }

                Home.ExpenseBy_Amt.set(0,oAmt);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

        });

    }

    /**
     * The back key opens the exit-without-saving prompt instead of leaving at once.
     */
    @Override
    public void onBackPressed() {
        try {
            showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * "Yes" returns to the same list screen the other exits use, without writing anything. "No"
     * only closes the prompt. The two exits above catch any exception thrown here and only print
     * it.
     */
    public void showDialog() throws  Exception {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Html.fromHtml shows the heading in bold above the question, separated by two line
        // breaks.
        builder.setMessage(Html.fromHtml("<b>Edit Expense</b><br /><br />Are you sure to exit without saving this expense?"))
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes button clicked, do something
                        if (prmSortByItem.equals("Total")) {
                            Intent i = new Intent(ExpenseEdit.this, ExpenseShow.class);
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("eventName", prmEventName);
                            bundle2.putString("totExpenses", "0.00");
                            i.putExtras(bundle2);
                            startActivity(i);
                            finish();
                        }
                        else {
                            Intent i = new Intent(ExpenseEdit.this, ExpenseShow_SortBy.class);
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("eventName", prmEventName);
                            bundle2.putString("totExpenses", "0.00");
                            bundle2.putString("SortByItem", prmSortByItem);
                            i.putExtras(bundle2);
                            startActivity(i);
                            finish();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // No button clicked
                        // do nothing
                        dialog.dismiss();

                    }
                })
                .show();

    }
   /**
    * Runs the save. It checks the description, date and category, the share-by choice and the
    * amount, in that order, and each failed check shows a message and stops. It then updates the
    * expense row, replaces its share-by rows and returns to the list screen. onOptionsItemSelected
    * calls it for the save item.
    */
   public  void addExpense(View view) {

        // Edit Expense

        String otxtEventName = prmEventName;
        // Pads a single-digit day. Ten characters means a one-digit day, and the "0" in front
        // makes the usual eleven-character dd-MMM-yyyy form. The fixed substring positions used
        // for the sort key depend on that form.
        String otxtDate = (txtDate.getText().toString().length()==10) ? "0" : "";
        otxtDate = otxtDate +  txtDate.getText().toString();
        String otxtDescr = txtDescr.getText().toString().trim();
        String otxtCategory = lblcategory.getText().toString();

        Double otxtAmount = 0.0;
        String otxtShareByAll = "";
        CheckBox oShareByAll = cboxshareby;

        // "Enter" and "Select category" are placeholder texts and are rejected just like empty
        // fields.
        if (otxtDescr.equals("Enter") || otxtDescr.isEmpty()) {
            Message.message(getApplicationContext(), "Enter Description ");
        }
        else if (otxtDate.isEmpty()) {
            Message.message(getApplicationContext(), "Enter Date");
        }
        else if (otxtCategory.equals("Select category") || otxtCategory.isEmpty()) {
            Message.message(getApplicationContext(), "Select Category");
        }
        else {
            // When shared by all, every flag is forced to Y, so a share row is written for every
            // member. Otherwise at least one member must be flagged Y. With an empty member list,
            // neither case checks anything and the save goes on.
            if (oShareByAll.isChecked()) {
                otxtShareByAll = "Y";
                if (!Home.MemList_ShareBy.isEmpty()) {
                    for (int i = 0; i < Home.MemList_ShareBy.size(); i++) {
                        Home.MemList_ShareBy_YN.set(i, "Y");
                    }
                }
            } else {
                otxtShareByAll = "N";
                if (!Home.MemList_ShareBy.isEmpty()) {
                    int oFound = 0;
                    for (int i = 0; i < Home.MemList_ShareBy.size(); i++) {
                        if (Home.MemList_ShareBy_YN.get(i).equals("Y")) {
                            oFound = 1;
                        }
                    }
                    if (oFound == 0) {
                        Toast.makeText(ExpenseEdit.this, "'Expense share by all' is unchecked\n" +
                                "Select person/s !", Toast.LENGTH_SHORT).show();

                        return;
                    }
                }
            }

            // Check Expense by person selected or not

            if (!Home.ExpenseBy_Person.isEmpty()) {
                // In this screen the lists hold only the single entry seeded in onCreate. An
                // amount of exactly 0.0 is rejected as not entered. Anything above
                // 9999999999999.99 is rejected as too large.
                int ii = 0;
                for (ii = 0; ii < Home.ExpenseBy_Person.size(); ii++) {
                    if (Home.ExpenseBy_Amt.get(ii).equals(0.0)) {
                        Toast.makeText(ExpenseEdit.this, "Expense by : " + Home.ExpenseBy_Person.get(ii) +
                                        "\nPlease enter amount !",
                                Toast.LENGTH_SHORT).show();

                        return;
                    }
                    if (Double.parseDouble(Home.ExpenseBy_Amt.get(ii).toString())>9999999999999.99) {
                        Toast.makeText(ExpenseEdit.this, "Wrong Expense by Amount : " + Home.ExpenseBy_Amt.get(ii).toString() +
                                        "\nMaximum amount allowed is 9999999999999.99 !",
                                Toast.LENGTH_SHORT).show();

                        return;
                    }
                }
            }

            // Save Expense

            if (Home.ExpenseBy_Person.isEmpty()) {
                Toast.makeText(ExpenseEdit.this, "Expense by \nSelect person/Enter Amount !", Toast.LENGTH_SHORT).show();
            } else {

                int oRecAdded = 0;
                // Writes one expense update per spender entry; here that is the one entry at index
                // 0.
                for (int ii = 0; ii < Home.ExpenseBy_Person.size(); ii++) {

                            String otxtSpendBy = Home.ExpenseBy_Person.get(ii);
                            otxtAmount = Home.ExpenseBy_Amt.get(ii);

                            if (oShareByAll.isChecked()) {
                                otxtShareByAll = "Y";
                            } else {
                                otxtShareByAll = "N";
                            }

                // Create Sort Date

                String oMonthsTab = "JanFebMarAprMayJunJulAugSepOctNovDec";

                // The month is found from its position in the packed table, three letters per
                // month. For example, "Mar" is found at index 6, and 6/3 + 1 gives 3; "Sep" at
                // index 24 gives 9.
                int oGetMthPos = oMonthsTab.indexOf(otxtDate.substring(3,6));

                oGetMthPos = (oGetMthPos/3) + 1;

                String txtMth;

                // Pads single-digit months, so 3 becomes "03" and the key keeps a fixed width.
                if (oGetMthPos < 10) {
                    txtMth = "0" + String.valueOf(oGetMthPos);
                }
                else {
                    txtMth = String.valueOf(oGetMthPos);
                }

                // Builds a yyyyMMdd key from the year at positions 7 to 10, the padded month, and
                // the day at positions 0 and 1. Comparing these keys as text gives the same order
                // as the dates.
                String oDateSort = otxtDate.substring(7,11) + txtMth + otxtDate.substring(0,2);

                String oErrMsg = "";
                // The prm values find the stored row, and the otxt values are the new contents.
                // The category and description are saved as typed, and the date goes with its sort
                // key.
                int oUpdEventExp = helper.Update_EventExpense(prmEventName, prmExpenseId, prmExpendBy, prmExpDescr,
                         otxtEventName, otxtDate, otxtSpendBy, otxtDescr, otxtCategory, otxtShareByAll,otxtAmount,
                         oDateSort);

                // A count of zero or less means no row was updated. The user is told, and the
                // share-by rows are left alone because the block below also requires a positive
                // count.
                if (oUpdEventExp<=0) {
                    Toast.makeText(ExpenseEdit.this,  "ID : \'" + prmExpenseId + "\'\n" +
                                                               "Expense By : \'" + prmExpendBy + "\'\n" +
                                                               "Expense : \'"  + prmExpDescr + "\'\n" +
                            "Not updated !", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Delete old record of EventExpenseShareBy

                        int oDelEventExpShareBy = helper.delEventExpShareBy(prmEventName,prmExpenseId, prmExpendBy, prmExpDescr);
                        // The old share-by rows are deleted by the original key before new ones
                        // are inserted. If nothing was deleted, the user is told, but the inserts
                        // still run.
                        if (oDelEventExpShareBy <= 0) {
                            Toast.makeText(ExpenseEdit.this, "Event : \'" + prmEventName + "\'\n" +
                                    "Expense By : \'" + prmExpendBy + "\'\n" +
                                    "Expense : \'"  + prmExpDescr + "\'\n" +
                                        " Share By record/s not deleted !", Toast.LENGTH_SHORT).show();
                        }

                }

                            if (oUpdEventExp > 0) {

                                // Count total 'Y' in Share By members

                                int oTotShareBy_Cnt = 0;
                                for (int k = 0; k < Home.MemList_ShareBy.size(); k++) {
                                    if (Home.MemList_ShareBy_YN.get(k).equals("Y")) {
                                        oTotShareBy_Cnt++;
                                    }
                                }
                                // Each flagged member gets an equal share rounded to cents. For
                                // example, 100.00 over 3 members is 33.333..., stored as 33.33
                                // each, so the stored shares can add up to a little less or more
                                // than the total.
                                double otxtShareBy_Amt = otxtAmount / oTotShareBy_Cnt;
                                double otxtShareBy_Amt_Rnd = Math.round(otxtShareBy_Amt * 100.0) / 100.0;


                                // Insert Event Expense Share By record

                                for (int j = 0; j < Home.MemList_ShareBy.size(); j++) {
                                    if (Home.MemList_ShareBy_YN.get(j).equals("Y")) {

                                        String otxtShareBy = Home.MemList_ShareBy.get(j).toString();

                                        // Each new share row carries the original expense id,
                                        // parsed as a long, together with the edited event, date,
                                        // spender, description and category.
                                        long oExpAddedShare = helper.insert_ShareByExpRec(Long.parseLong(prmExpenseId), otxtEventName, otxtDate,
                                                otxtSpendBy, otxtDescr, otxtCategory,
                                                otxtShareBy, otxtShareBy_Amt_Rnd);
                                        if (oExpAddedShare <= 0) {
                                            // Failed inserts are collected and reported together
                                            // in one message after the loop.
                                            oErrMsg = oErrMsg + " ShareBy " + otxtShareBy + " record not created\n";
                                        }
                                    }
                                }
                                if (!oErrMsg.isEmpty()) {
                                    Message.message(getApplicationContext(), oErrMsg);
                                }
                                oRecAdded = oRecAdded + 1;
                            }
                        }

                        // The screen always returns to the list after this point, whether or not
                        // the update or the share-by inserts succeeded.
                        if (prmSortByItem.equals("Total")) {
                            Intent i = new Intent(ExpenseEdit.this, ExpenseShow.class);
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("eventName", prmEventName);
                            bundle2.putString("totExpenses", "0.00");
                            i.putExtras(bundle2);
                            startActivity(i);
                            finish();
                        }
                        else {
                        Intent i = new Intent(ExpenseEdit.this, ExpenseShow_SortBy.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("eventName", prmEventName);
                        bundle2.putString("totExpenses", "0.00");
                        bundle2.putString("SortByItem", prmSortByItem);
                        i.putExtras(bundle2);
                        startActivity(i);
                        finish();
                        }

            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_expenseedit, menu);
        return true;
    }

    /**
     * The save item runs addExpense and then still falls through to the default handling, whose
     * result is returned. The settings item is consumed without doing anything.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle oClicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        else if (id == R.id.action_save) {
            addExpense(item.getActionView());
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows DatePickerFragment under the tag "datePicker".
     */
    public void showDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");

    }

    // 14 digits before + 2 digits after the decimal sign.
    InputFilter filter = new InputFilter() {

        final int maxDigitsBeforeDecimalPoint=14;
        final int maxDigitsAfterDecimalPoint=2;

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Builds the text the field would hold after the edit by splicing the new characters
            // into the current text, then tests the whole result against the pattern. The pattern
            // allows up to 14 digits, then optionally a point with up to 2 decimals, so "", ".",
            // "123.45" and "7." pass while "1.234" does not. Returning null accepts the edit
            // unchanged.
            StringBuilder builder = new StringBuilder(dest);
            builder.replace(dstart, dend,
                    source.subSequence(start, end).toString());
            if (!builder.toString().matches(
                    "(([0-9]{1})([0-9]{0,"+(maxDigitsBeforeDecimalPoint-1)+"})?)?(\\.[0-9]{0,"+maxDigitsAfterDecimalPoint+"})?"

            )) {
                // A rejected deletion, where the source is empty, returns the removed characters
                // so they stay. For example, deleting the point in "12345678901234.5" would leave
                // 15 digits, so the point is kept. A rejected insertion returns "", which drops
                // what was typed.
                if(source.length()==0)
                    return dest.subSequence(dstart, dend);
                return "";
            }

            return null;

        }

    };

}
