/*
 * Collects one expense for an event and saves it through myDbAdapter: a description, a date, a
 * category, one or more payers with amounts, and the members who share it. Working state lives in
 * static lists on Home. ExpenseBy_Person and ExpenseBy_Amt hold one entry per payer row: index 0
 * is the fixed first row, and later indices are rows added with the plus button.
 * MemList_ShareBy_YN holds a Y/N flag parallel to MemList_ShareBy. Click listeners and text
 * watchers keep these lists in step with the screen, and addExpense reads them back to validate
 * and insert records. Saving, or confirming an exit, opens EventShow for the event and finishes
 * when the event name is non-empty.
 */
package com.bratenix.pradeep.spendwise;

import static android.graphics.Typeface.BOLD;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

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
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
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

public class ExpenseAdd extends AppCompatActivity {
    LinearLayout LL_editexpby,LL_expby, LL_shareby_person, LL_editcategory, LL_shareby_person_Names;
    /**
     * prmTotMem comes from the TotMem extra and caps the number of payer rows. oTotExpByRows
     * counts payer rows including the fixed first one, so it starts at 1. It is also the row
     * number tagged onto each newly added row.
     */
    int prmTotMem, oTotExpByRows=1;

    myDbAdapter helper;
    EditText txtDate;
    EditText txtDescr,editexpbyamt;
    TextView lblshareby_person, lblcategory;
    TextView lblshareby_person_Names, lbldescr,editexpby;
    ImageButton arrowshareby_person,arrowcategory, iconPlusBlack,arroweditexpby;
    /**
     * prmEventName is handed back to EventShow on exit. prmEventMemName is the default payer name
     * shown on the fixed row and on every added row.
     */
    String prmEventName, prmEventMemName;
    /**
     * Holds the most recently built share-by person picker.
     */
    AlertDialog dialog;
    CheckBox cboxshareby;
    ScrollView scrollView;

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_add);

        setTitle("Add Expense");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //connect to database
        helper=new myDbAdapter(ExpenseAdd.this);

        // The extras are read without a null check, so the activity must be started with a bundle
        // carrying eventName, eventMemName and TotMem. A missing int extra reads as 0.
        Bundle oBundle = getIntent().getExtras();
        prmEventName = oBundle.getString("eventName");
        prmEventMemName = oBundle.getString("eventMemName");
        prmTotMem = oBundle.getInt("TotMem");

        lbldescr = (TextView) findViewById(R.id.descr);
        txtDescr = (EditText) findViewById(R.id.editdescr);
        txtDate = (EditText) findViewById(R.id.editdate);
        // Dates are shown as dd-MMM-yyyy with English month names; addExpense relies on this form when
        // it pads the date to 11 characters.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

        Date myDate = new Date();
        txtDate.setText(dateFormat.format(myDate));

        // Resizes the layout around the soft keyboard and shows the keyboard when the screen
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        LL_editcategory = (LinearLayout) findViewById(R.id.LL_editcategory);
        lblcategory = (TextView) findViewById(R.id.category);
        arrowcategory = (ImageButton) findViewById(R.id.arrowcategory);
        LL_editcategory.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Rebuilt from the database on every tap. Position i in this list is the item
                // index the dialog reports when a category is chosen.
                final List<CharSequence> oCategoryList = new ArrayList<CharSequence>();
                Cursor Cursor_Catg = helper.fetchAllCategory();
                if (Cursor_Catg != null) {
                    for (int i = 0; i < Cursor_Catg.getCount(); i++) {
                        // Names are trimmed before display, so the label and the saved record get
                        // the trimmed text.
                        String oName = Cursor_Catg.getString(Cursor_Catg.getColumnIndex("Name")).trim();
                        oCategoryList.add(i, oName);
                        Cursor_Catg.moveToNext();
                    }
                    // Closed once read; the list keeps its own strings for the dialog's lifetime.
                    Cursor_Catg.close();
                }

                LayoutInflater inflater = getLayoutInflater();
                View alertDialogView = inflater.inflate(R.layout.custom_title, null);
                LinearLayout LL_alertDialogue = (LinearLayout) alertDialogView.findViewById(R.id.LL_alertDialogue);
                int oBGColor = ContextCompat.getColor(ExpenseAdd.this, R.color.colorTitleBackground);
                LL_alertDialogue.setBackgroundColor(oBGColor);
                TextView alertDialogue_Title = (TextView) alertDialogView.findViewById(R.id.alertDialogue_Title);
                String oMsg = "Select Category";
                alertDialogue_Title.setText(oMsg);

                final AlertDialog.Builder builder = new AlertDialog.Builder(ExpenseAdd.this)
                        .setCustomTitle(alertDialogView);
                builder.setItems(oCategoryList.toArray(new CharSequence[oCategoryList.size()]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // addExpense later reads this label and rejects it while it is empty or
                        // still shows the placeholder "Select category".
                        lblcategory.setText(oCategoryList.get(item));

                    }
                });
                final AlertDialog alert = builder.create();
                alert.show();
            }
        });

        cboxshareby = (CheckBox) findViewById(R.id.cboxshareby);
        LL_shareby_person = (LinearLayout) findViewById(R.id.LL_shareby_person);
        LL_shareby_person_Names = (LinearLayout) findViewById(R.id.LL_shareby_person_Names);
        lblshareby_person = (TextView) findViewById(R.id.shareby_person);
        lblshareby_person_Names = (TextView) findViewById(R.id.shareby_person_Names);
        arrowshareby_person = (ImageButton) findViewById(R.id.arrowshareby_person);

        cboxshareby.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checked means everyone shares: both person pickers are hidden and every flag is
                // set to Y, so the per-member split in addExpense covers all members. Unchecked
                // shows the pickers, resets every flag to N and clears the names label. The user
                // must then pick at least one person before saving.
                if (cboxshareby.isChecked()) {
                    LL_shareby_person.setVisibility(LinearLayout.GONE);
                    LL_shareby_person_Names.setVisibility(LinearLayout.GONE);
                    if (!Home.MemList_ShareBy.isEmpty()) {
                        for (int i = 0; i < Home.MemList_ShareBy.size(); i++) {
                            Home.MemList_ShareBy_YN.set(i, "Y");
                        }
                    }
                } else {
                    LL_shareby_person.setVisibility(LinearLayout.VISIBLE);
                    LL_shareby_person_Names.setVisibility(LinearLayout.VISIBLE);

                    if(Home.MemList_ShareBy.isEmpty()){
                        Toast.makeText(ExpenseAdd.this, "Error : No Member Found !", Toast.LENGTH_SHORT).show();
                    }else {
                        for(int i=0; i< Home.MemList_ShareBy.size();i++){
                            Home.MemList_ShareBy_YN.set(i,"N");
                        }
                        // Looks the same label up again before clearing it.
                        lblshareby_person_Names = (TextView) findViewById(R.id.shareby_person_Names);
                        lblshareby_person_Names.setText("");
                    }
                }
            }
        });

        LL_shareby_person.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The picker needs at least one member to list; with none, only a toast is shown.
                if(Home.MemList_ShareBy.isEmpty()){
                    Toast.makeText(ExpenseAdd.this, "Error : No Member Found !", Toast.LENGTH_SHORT).show();
                }else {
                    // Every flag is reset to N before the picker opens, which matches the dialog
                    // starting with no items ticked (the checked array passed below is null).
                    for(int i=0; i< Home.MemList_ShareBy.size();i++){
                        Home.MemList_ShareBy_YN.set(i,"N");
                    }
                    // Indices ticked during this dialog session. A box is recorded as unticked
                    // only if it was ticked here, which holds because every box starts unticked.
                    final ArrayList seletedItems = new ArrayList();
                    AlertDialog.Builder builder = new AlertDialog.Builder(ExpenseAdd.this);
                    builder.setTitle("Select Person");
                    builder.setMultiChoiceItems(Home.MemList_ShareBy.toArray(new CharSequence[Home.MemList_ShareBy.size()]), null,
                            new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int indexSelected,
                                                    boolean isChecked) {
                                    // Flags change on every toggle, not only on OK. Cancel
                                    // therefore keeps whatever was toggled, while the names label
                                    // stays as it was.
                                    if (isChecked) {
                                        seletedItems.add(indexSelected);
                                        Home.MemList_ShareBy_YN.set(indexSelected,"Y");
                                    } else if (seletedItems.contains(indexSelected)) {
                                        Home.MemList_ShareBy_YN.set(indexSelected,"N");
                                        seletedItems.remove(Integer.valueOf(indexSelected));
                                    }
                                }
                            })

                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                    // On OK the flags are walked to build a comma-joined list of Y
                                    // members and to note whether any member is N. Example:
                                    // members A, B and C with only B ticked build "B,", the
                                    // trailing comma is cut to give "B", and oAllSelected becomes
                                    // N.
                                    String oAllSelected = "Y";
                                    String txtshareby_Names="";
                                    lblshareby_person_Names = (TextView) findViewById(R.id.shareby_person_Names);
                                    if( Home.MemList_ShareBy.isEmpty()){
                                        //text shareby_Names is ""
                                    }else {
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
                                        // When every member is ticked, the screen switches to
                                        // share-by-all mode: the picker is hidden and the checkbox
                                        // is checked. setChecked does not run the checkbox's click
                                        // listener, so the flags are not reset here.
                                        if (oAllSelected.equals("Y")) {
                                            LL_shareby_person.setVisibility(LinearLayout.GONE);
                                            cboxshareby.setChecked(true);

                                        }
                                    }
                                }
                            })

                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });

                    // Kept in the field so the picker can be reached after this handler returns.
                    dialog = builder.create();
                    dialog.show();
                }
            }
        });


        iconPlusBlack = (ImageButton) findViewById(R.id.iconPlusBlack);
        iconPlusBlack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // No more rows once payer rows equal the member count. For example, TotMem 3
                // allows the fixed row plus two added rows.
                if(oTotExpByRows == prmTotMem){
                    Toast.makeText(ExpenseAdd.this, "Event " + prmEventName + " has  " + prmTotMem + " members."+
                            "\nYou can add "+ prmTotMem + " expenses only.", Toast.LENGTH_SHORT).show();
                }else {
                    // A row can be added only when every existing payer has a nonzero amount.
                    // Double.equals compares against a boxed 0.0, so an empty or "." amount
                    // (stored as 0.0) blocks a new row. The toast names the first payer found
                    // without an amount.
                    if(!Home.ExpenseBy_Person.isEmpty()) {
                        for (int i = 0; i < Home.ExpenseBy_Person.size(); i++) {
                            if (Home.ExpenseBy_Amt.get(i).equals(0.00)) {
                                Toast.makeText(ExpenseAdd.this, "Expense by : " + Home.ExpenseBy_Person.get(i) + "\nPlease enter amount !",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }else{
                        Toast.makeText(ExpenseAdd.this, "Expense by : " + "\nSelect person array is empty !",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The count is raised before the row is built, so the new row's tags equal the
                    // new count. With one row the tag becomes 2, and tag minus 1 gives list index
                    // 1, the slot that the add() calls below append.
                    oTotExpByRows = oTotExpByRows+1;

                    // A 2-pixel grey divider placed at the top of the row's column.
                    View New_View_DrawLine = new View(ExpenseAdd.this);
                    LinearLayout.LayoutParams New_View_Params = new LinearLayout.LayoutParams(MATCH_PARENT, 2);
                    New_View_DrawLine.setBackgroundColor(Color.parseColor("#c0c0c0"));
                    New_View_DrawLine.setLayoutParams(New_View_Params);

                    // Row layout: a horizontal container with weight sum 2 holds a vertical column
                    // of weight 1.85 and an X delete label of weight 0.1. The column holds the
                    // divider, the person selector and the amount field.
                    LinearLayout New_LL_expby_MostOuter2 = new LinearLayout(ExpenseAdd.this);
                    New_LL_expby_MostOuter2.setBackgroundColor(Color.WHITE);
                    New_LL_expby_MostOuter2.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams New_LL_expby_MostOuter2_Params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                    New_LL_expby_MostOuter2_Params.setMargins(35, 5, 20, 30);
                    New_LL_expby_MostOuter2.setWeightSum(2f);
                    New_LL_expby_MostOuter2.setLayoutParams(New_LL_expby_MostOuter2_Params);
                    // The handlers in this class do not read this tag or the column's tag. They
                    // find a row's parts through the inner views' ids and row-number tags.
                    New_LL_expby_MostOuter2.setTag("New_LL_expby_Outer2");
                    New_LL_expby_MostOuter2.setId(R.id.LL_ExpByOuter_id);

                    LinearLayout New_LL_expby_Outer2 = new LinearLayout(ExpenseAdd.this);
                    New_LL_expby_Outer2.setBackgroundColor(Color.WHITE);
                    New_LL_expby_Outer2.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams New_LL_expby_Outer2_Params = new LinearLayout.LayoutParams(0, WRAP_CONTENT);
                    New_LL_expby_Outer2_Params.setMargins(20, 0, 0, 0);
                    New_LL_expby_Outer2_Params.weight = 1.85f;
                    New_LL_expby_Outer2.setLayoutParams(New_LL_expby_Outer2_Params);
                    New_LL_expby_Outer2.setTag("New_LL_expby_MostOuter2");
                    New_LL_expby_Outer2.setId(R.id.LL_ExpByMostOuter_id);
                    New_LL_expby_Outer2.addView(New_View_DrawLine);


                    //LL_editExpBy: Edit Person and arrow
                    LinearLayout New_LL_editExpBy2 = new LinearLayout(ExpenseAdd.this);
                    New_LL_editExpBy2.setBackgroundColor(Color.WHITE);
                    New_LL_editExpBy2.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams New_LL_editExpBy2_Params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                    New_LL_editExpBy2_Params.setMargins(0, 0, 0, 0);
                    New_LL_editExpBy2.setWeightSum(2f);
                    New_LL_editExpBy2.setLayoutParams(New_LL_editExpBy2_Params);
                    New_LL_editExpBy2.setTag("New_LL_editExpBy2");
                    New_LL_editExpBy2.setId(R.id.LL_editExpBy_id);
                    New_LL_editExpBy2.setOnClickListener(viewOnClickListener);

                    TextView New_editExpBy2;
                    New_editExpBy2 = new TextView(ExpenseAdd.this);
                    LinearLayout.LayoutParams New_editExpBy2_Params = new LinearLayout.LayoutParams(0, WRAP_CONTENT);
                    New_editExpBy2_Params.setMargins(0, 0, 0, 0);
                    New_editExpBy2_Params.weight = 1.88f;
                    New_editExpBy2.setId((int) System.currentTimeMillis());
                    New_editExpBy2.setText(prmEventMemName);
                    New_editExpBy2.setTextSize(18.0f);
                    New_editExpBy2.setLayoutParams(New_editExpBy2_Params);
                    // This row-number tag is read again on every use. afterTextChanged and
                    // viewOnClickListener subtract 1 from it to get this row's list index, and the
                    // delete handler lowers it when an earlier row is removed.
                    New_editExpBy2.setTag(oTotExpByRows);
                    // Every added row reuses this id. Lookups stay per-row because they search
                    // only within the clicked row's own view subtree.
                    New_editExpBy2.setId(R.id.tv_editExpBy_id);
                    // The new payer is appended with the default member and amount 0.0, keeping
                    // both lists parallel to the rows on screen.
                    Home.ExpenseBy_Person.add(prmEventMemName);
                    Home.ExpenseBy_Amt.add(0.00);
                    New_LL_editExpBy2.addView(New_editExpBy2);

                    ImageButton New_arroweditexpby2 = new ImageButton(ExpenseAdd.this);
                    LinearLayout.LayoutParams New_arroweditexpby2_Params = new LinearLayout.LayoutParams(0, WRAP_CONTENT);
                    New_arroweditexpby2_Params.setMargins(0, 0, 0, 0);
                    New_arroweditexpby2_Params.weight = .12f;
                    New_arroweditexpby2_Params.gravity = Gravity.CENTER;
                    New_arroweditexpby2.setBackgroundColor(Color.parseColor("#ffffff"));
                    New_arroweditexpby2.setImageResource(R.drawable.down_arrow);
                    New_arroweditexpby2.setLayoutParams(New_arroweditexpby2_Params);

                    New_LL_editExpBy2.addView(New_arroweditexpby2);

                    LinearLayout New_LL_editExpByAmt2 = new LinearLayout(ExpenseAdd.this);
                    New_LL_editExpByAmt2.setBackgroundColor(Color.WHITE);
                    New_LL_editExpByAmt2.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams New_LL_editExpByAmt2_Params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                    New_LL_editExpByAmt2_Params.setMargins(0, 0, 0, 10);
                    New_LL_editExpByAmt2.setLayoutParams(New_LL_editExpByAmt2_Params);

                    EditText New_editExpByAmt2;
                    New_editExpByAmt2 = new EditText(ExpenseAdd.this);
                    LinearLayout.LayoutParams New_editExpByAmt2_Params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                    New_editExpByAmt2_Params.setMargins(0, 0, 0, 0);
                    New_editExpByAmt2.setId((int) System.currentTimeMillis());
                    New_editExpByAmt2.setHint("Enter Amount");
                    New_editExpByAmt2.setTextSize(18.0f);
                    New_editExpByAmt2.setSingleLine(true);
                    // Only digits and '.' can be typed. The shared filter then limits the shape of
                    // the number, which rules out a minus sign despite the signed input type.
                    New_editExpByAmt2.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
                    New_editExpByAmt2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    New_editExpByAmt2.setLayoutParams(New_editExpByAmt2_Params);
                    New_editExpByAmt2.setFilters(new InputFilter[]{filter});
                    // Moves focus into the new amount field so the user can type at once.
                    New_editExpByAmt2.requestFocus();
                    New_LL_editExpByAmt2.addView(New_editExpByAmt2);

                    New_editExpByAmt2.addTextChangedListener(new TextWatcher() {

                        public void afterTextChanged(Editable e) {
                            String textFromEditView = e.toString();
                            Double oAmt = 0.00;
                            // Empty text or a lone "." count as 0.0. The filter lets through only
                            // these and well-formed numbers, so parseDouble receives valid text.
                            if (!textFromEditView.equals("") && !textFromEditView.equals(".")) {
                                oAmt = Double.parseDouble(textFromEditView);
                            }

                            // The tag is read on each change rather than once. After a deletion
                            // renumbers this row, the amount still lands in the right list slot.
                            int position = Integer.parseInt(New_editExpBy2.getTag().toString())-1;
                            Home.ExpenseBy_Amt.set(position, oAmt);
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }
                    });

                    New_LL_expby_Outer2.addView(New_LL_editExpBy2);
                    New_LL_expby_Outer2.addView(New_LL_editExpByAmt2);
                    New_LL_expby_MostOuter2.addView(New_LL_expby_Outer2);

                    TextView New_DelExpBy2;
                    New_DelExpBy2 = new TextView(ExpenseAdd.this);
                    LinearLayout.LayoutParams New_DelExpBy2_Params = new LinearLayout.LayoutParams(0, WRAP_CONTENT);
                    New_DelExpBy2_Params.setMargins(5, 15, 0, 0);
                    New_DelExpBy2_Params.weight = 0.1f;
                    New_DelExpBy2.setBackgroundColor(Color.parseColor("#ffffff"));
                    New_DelExpBy2.setText("X");
                    New_DelExpBy2.setTypeface(null, BOLD);
                    New_DelExpBy2.setTextSize(22.0f);
                    New_DelExpBy2.setLayoutParams(New_DelExpBy2_Params);
                    // The delete label carries the same row number. The delete handler uses it as
                    // the child position in LL_expby and, minus 1, as the list index.
                    New_DelExpBy2.setTag(oTotExpByRows);
                    New_DelExpBy2.setId(R.id.tv_delExpBy_id);
                    New_DelExpBy2.setOnClickListener(viewDelOnClickListener);
                    New_LL_expby_MostOuter2.addView(New_DelExpBy2);
                    LL_expby = (LinearLayout) findViewById(R.id.LL_expby);
                    // The finished row is appended as the last child of LL_expby.
                    LL_expby.addView(New_LL_expby_MostOuter2);
                }
            }
        });

        LL_editexpby = (LinearLayout) findViewById(R.id.LL_editexpby);
        editexpby = (TextView) findViewById(R.id.editexpby);
        // The fixed first row: the entries appended below must land at index 0, since the picker
        // and the amount watcher always write index 0. The two payer lists are therefore expected
        // to be empty when this activity starts.
        editexpby.setText(prmEventMemName);
        Home.ExpenseBy_Person.add(prmEventMemName);
        Home.ExpenseBy_Amt.add(0.00);
        arroweditexpby = (ImageButton)findViewById(R.id.arroweditexpby);
        LL_editexpby.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                /// DialogTitle with background color
                LayoutInflater inflater = getLayoutInflater();
                View alertDialogView = inflater.inflate(R.layout.custom_title, null);
                LinearLayout LL_alertDialogue = (LinearLayout) alertDialogView.findViewById(R.id.LL_alertDialogue);
                int oBGColor = Color.parseColor("#FF5922");
                LL_alertDialogue.setBackgroundColor(oBGColor);
                TextView alertDialogue_Title = (TextView) alertDialogView.findViewById(R.id.alertDialogue_Title);
                String oMsg = "Select Person";
                alertDialogue_Title.setText(oMsg);
                /// end DialogTitle

                final AlertDialog.Builder builder = new AlertDialog.Builder(ExpenseAdd.this)
                        .setCustomTitle(alertDialogView);
                builder.setItems(Home.MemList_ExpenseBy.toArray(new CharSequence[Home.MemList_ExpenseBy.size()]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        editexpby.setText(Home.MemList_ExpenseBy.get(item));
                        // The fixed row always owns list index 0.
                        Home.ExpenseBy_Person.set(0, editexpby.getText().toString());
                    }
                });
                final AlertDialog alert = builder.create();
                alert.show();
            }
        });

//        for Expense Amount
        editexpbyamt = (EditText) findViewById(R.id.editexpbyamt);
        // Uses the same amount filter as the added rows.
        editexpbyamt.setFilters(new InputFilter[]{filter});
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        TextView toolbar_leftArrow = (TextView) findViewById(R.id.toolbar_leftArrow);
        toolbar_leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception is only printed, and the screen stays open.
                    showDialog();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        txtDescr.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The description label is highlighted only while the field has focus.
                if(!hasFocus){
                    lbldescr.setTextColor(Color.parseColor("#000000"));
                }else{
                    lbldescr.setTextColor(ContextCompat.getColor(ExpenseAdd.this, R.color.colorTitle));
                }
            }
        });

        editexpbyamt.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable e) {

                String textFromEditView = e.toString();
                Double oAmt = 0.00;
                // Same empty-or-"." rule as the added rows. When the first character is typed, the
                // ScrollView also scrolls to its bottom.
                if (!textFromEditView.equals("")) {
                    if (!textFromEditView.equals(".")) {
                        oAmt = Double.parseDouble(textFromEditView);
                    }
                    if (textFromEditView.length() == 1) {
                        scrollView = (ScrollView) findViewById(R.id.scrollView);
                        scrollView.scrollTo(0, scrollView.getBottom());
                    }
                }
                // Always writes index 0, including 0.0 when the field is cleared; addExpense
                // treats 0.0 as a missing amount.
                Home.ExpenseBy_Amt.set(0, oAmt);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

    }

    /**
     * Back does not call super, so back never closes the screen directly; it only opens the exit
     * confirmation.
     */
    @Override
    public void onBackPressed() {
        try {
            showDialog();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * "Yes" opens EventShow for the event and finishes this activity when the event name is
     * non-empty. With an empty name the dialog simply closes and the screen stays. "No" only
     * closes the dialog.
     */
    public void showDialog() throws Exception{
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        String htmlCode = "<b>Add Expense</b><br /><br />Are you sure to exit without saving this expense?";
        builder.setMessage(Html.fromHtml(htmlCode));
        builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String eventName = prmEventName;
                if(!eventName.isEmpty()) {
                    Intent i = new Intent(ExpenseAdd.this, EventShow.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("eventName", eventName);
                    i.putExtras(bundle);
                    startActivity(i);
                    finish();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /* Method to ADD a new expense
   * */
    public void addExpense(View view) {

        String otxtEventName = prmEventName;
        String oZero_padding = "";
        // A 10-character date, which a one-digit day produces, gets a leading "0" so it is stored
        // as 11 characters.
        if(txtDate.getText().toString().length() == 10){
            oZero_padding = "0";
        }

        String otxtDate = oZero_padding+txtDate.getText().toString();
        String otxtDescr = txtDescr.getText().toString().trim();
        String otxtCategory = lblcategory.getText().toString();
        Double otxtAmount = 0.00;
        final CheckBox oShareByAll = cboxshareby;
        // The text "Enter" is treated the same as an empty description.
        if (otxtDescr.equals("Enter") || otxtDescr.isEmpty()) {
            Message.message(getApplicationContext(), "Enter Description ");
            txtDescr.requestFocus();
        } else if (otxtDate.isEmpty()) {
            Message.message(getApplicationContext(), "Enter Date");
            txtDate.requestFocus();
        } else if (otxtCategory.equals("Select category") || otxtCategory.isEmpty()) {
            Message.message(getApplicationContext(), "Select Category");
        } else {
            // Share-by-all is applied again here, forcing every flag to Y regardless of any
            // earlier individual picks.
            if (oShareByAll.isChecked()) {
                if (!Home.MemList_ShareBy.isEmpty()) {
                    String oMsg = "";
                    for (int i = 0; i < Home.MemList_ShareBy.size(); i++) {
                        Home.MemList_ShareBy_YN.set(i, "Y");
                        oMsg = oMsg + Home.MemList_ShareBy.get(i).toString()+ " " + Home.MemList_ShareBy_YN.get(i) + "\n";
                    }
                }
            }else{
                // At least one member has to be selected in 'MemList_ShareBy_YN'
                if(!Home.MemList_ShareBy.isEmpty()) {
                    // With an empty member list this check is skipped entirely.
                    int oFound = 0;
                    for (int i = 0; i < Home.MemList_ShareBy.size(); i++) {
                        if (Home.MemList_ShareBy_YN.get(i).equals("Y")) {
                            oFound = 1;
                        }
                    }
                    if (oFound == 0) {
                        Toast.makeText(this, "'Expense share by all' is unchecked\nSelect person !", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            // Every payer row needs a nonzero amount. The message names the first payer without
            // one. An empty payer list is rejected outright.
            if(!Home.ExpenseBy_Person.isEmpty()) {
                for (int i = 0; i < Home.ExpenseBy_Person.size(); i++) {
                    if (Home.ExpenseBy_Amt.get(i).equals(0.00)) {
                        Toast.makeText(ExpenseAdd.this, "Expense by : " + Home.ExpenseBy_Person.get(i) + "\nPlease enter amount !",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }else{
                Toast.makeText(ExpenseAdd.this, "Expense by \nSelect person/Enter Amount !",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            int oRecAdded=0;
            // One expense record is inserted per payer row. Each carries the same event, date,
            // description, category and share flag, and that payer's own amount.
            for(int i=0;i<Home.ExpenseBy_Person.size();i++) {
                String otxtSpendBy = Home.ExpenseBy_Person.get(i);
                otxtAmount = Home.ExpenseBy_Amt.get(i);
                String otxtShareByAll;
                if (oShareByAll.isChecked()) {
                    otxtShareByAll = "Y";
                } else {
                    otxtShareByAll = "N";
                }
                String oErrMsg = "";
                long id_ExpRec = helper.insert_ExpenseRec(otxtEventName, otxtDate, otxtSpendBy, otxtDescr, otxtCategory, otxtShareByAll,otxtAmount);
                // A non-positive id counts as failure: a message is shown, no share rows are
                // written for this payer, and the loop moves on to the next payer.
                if (id_ExpRec <= 0) {
                    Message.message(getApplicationContext(), "Error : add Expense record is Unsuccessful.");
                } else {
                    // The Y flags are counted again for each payer; the count is the same every
                    // time, since the flags do not change inside this loop.
                    int oTotShareBy_Cnt =0;
                    for(int k=0;k<Home.MemList_ShareBy.size();k++) {
                        if(Home.MemList_ShareBy_YN.get(k).equals("Y")) {
                            oTotShareBy_Cnt++;
                        }
                    }
                    // Each payer's amount is split evenly across the Y members and rounded to 2
                    // decimals. Example: 100 shared by 3 gives 33.333…, which formats to "33.33"
                    // and parses to 33.33 for each share, so the shares total 99.99. Formatting
                    // with Locale.US keeps '.' as the separator that parseDouble expects.
                    double otxtShareBy_Amt = otxtAmount/oTotShareBy_Cnt;

                    //round double to 2 decimal places using String.format()
                    String str = String.format(Locale.US, "%.2f", otxtShareBy_Amt);
                    double otxtShareBy_Amt_Rnd=Double.parseDouble(str);

                    for(int j=0;j<Home.MemList_ShareBy.size();j++) {
                        if(Home.MemList_ShareBy_YN.get(j).equals("Y")) {
                            String otxtShareBy = Home.MemList_ShareBy.get(j).toString();
                            // Each share record is linked to its expense through id_ExpRec. Failed
                            // inserts are collected by member name and shown together after the
                            // loop.
                            if (helper.insert_ShareByExpRec(id_ExpRec, otxtEventName, otxtDate, otxtSpendBy, otxtDescr, otxtCategory, otxtShareBy,otxtShareBy_Amt_Rnd) <= 0) {
                                oErrMsg = oErrMsg + " ShareBy " + otxtShareBy + " record not created\n";
                            }
                        }
                    }
                    if (!oErrMsg.isEmpty()) {
                        Message.message(getApplicationContext(), oErrMsg);
                    }
                    oRecAdded++;
                }
            }
            // Shown after the loop, even when some inserts above reported errors.
            Message.message(getApplicationContext(), "Expense record added successfully ! ");

            String eventName = prmEventName;
            // As in the exit dialog, the screen stays open when the event name is empty.
            if(!eventName.isEmpty()) {
                Intent i = new Intent(this, EventShow.class);
                Bundle bundle = new Bundle();
                bundle.putString("eventName", otxtEventName);
                i.putExtras(bundle);
                startActivity(i);
                finish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu){
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_expenseadd, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        int id = item.getItemId();


        // The settings item is consumed and does nothing.
        if (id == R.id.action_settings) {
            return true;
        }
        // Save runs addExpense, then falls through to super for the return value.
        if(id == R.id.action_save){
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

    /**
     * Attached to the person selector of every added row; v is that selector. It opens the member
     * picker and writes the chosen name both to the row's label and to the row's slot in
     * ExpenseBy_Person.
     */
    private View.OnClickListener viewOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            TextView tvGetPerson = (TextView) v.findViewById(R.id.tv_editExpBy_id);
            // The list index is tag minus 1 and is fixed when the dialog opens. Example: a row
            // tagged 3 writes index 2.
            int oSelRow = Integer.parseInt(tvGetPerson.getTag().toString()) - 1;
            LinearLayout LL_editExpBy2 = (LinearLayout) v;
            String oLL_editExpBy2_Tag = LL_editExpBy2.getTag().toString();
            if (oLL_editExpBy2_Tag.equals("New_LL_editExpBy2")) {

                /// DialogTitle with background color
                LayoutInflater inflater = getLayoutInflater();
                View alertDialogView = inflater.inflate(R.layout.custom_title, null);
                LinearLayout LL_alertDialogue = (LinearLayout) alertDialogView.findViewById(R.id.LL_alertDialogue);
                int oBGColor = Color.parseColor("#FF5922");
                LL_alertDialogue.setBackgroundColor(oBGColor);
                TextView alertDialogue_Title = (TextView) alertDialogView.findViewById(R.id.alertDialogue_Title);
                String oMsg = "Select Person";
                alertDialogue_Title.setText(oMsg);
                /// end DialogTitle

                AlertDialog.Builder builder = new AlertDialog.Builder(ExpenseAdd.this)
                        .setCustomTitle(alertDialogView);
                builder.setItems(Home.MemList_ExpenseBy.toArray(new CharSequence[Home.MemList_ExpenseBy.size()]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        tvGetPerson.setText(Home.MemList_ExpenseBy.get(item));
                        Home.ExpenseBy_Person.set(oSelRow, tvGetPerson.getText().toString());
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    };

    /**
     * Attached to each added row's X label. For a label tagged N, it removes child N of LL_expby
     * and entry N-1 from both payer lists. Example: rows tagged 2, 3 and 4; deleting 2 retags 3 as
     * 2 and 4 as 3, removes child 2, and removes list index 1.
     */
    private View.OnClickListener viewDelOnClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            TextView tvGetDelPerson = (TextView) view.findViewById(R.id.tv_delExpBy_id);
            int oSelRow = Integer.parseInt(tvGetDelPerson.getTag().toString());

            LL_expby = (LinearLayout) findViewById(R.id.LL_expby);

            // Renumbers every row after the deleted one, so tags keep matching child positions and
            // list indices. Each child from oSelRow+1 onward must be an added row containing both
            // tagged views.
            for (int i = oSelRow + 1; i < LL_expby.getChildCount(); i++) {
                View viewChild = LL_expby.getChildAt(i);
                TextView tvGetChild_editPerson = (TextView) viewChild.findViewById(R.id.tv_editExpBy_id);
                int oRowChild_editPerson = Integer.parseInt(tvGetChild_editPerson.getTag().toString());
                tvGetChild_editPerson.setTag(oRowChild_editPerson - 1);

                TextView tvGetChild_delPerson = (TextView) viewChild.findViewById(R.id.tv_delExpBy_id);
                int oRowChild_delPerson = Integer.parseInt(tvGetChild_delPerson.getTag().toString());
                tvGetChild_delPerson.setTag(oRowChild_delPerson - 1);
            }
            LL_expby.removeViewAt(oSelRow);
            // Lowering the count frees room under the member-count limit for another row.
            oTotExpByRows = oTotExpByRows - 1;
            Home.ExpenseBy_Person.remove(oSelRow-1);
            Home.ExpenseBy_Amt.remove(oSelRow-1);
        }
    };

    //    Filter for expense amount
    InputFilter filter = new InputFilter() {
        // An amount may have at most 14 digits before the decimal point and 2 after it.
        final int maxDigitsBeforeDecimalPoint = 14;
        final int maxDigitsAfterDecimalPoint = 2;

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Builds the text as it would read after the edit, with dest[dstart, dend) replaced by
            // source[start, end).
            StringBuilder builder = new StringBuilder(dest);
            builder.replace(dstart, dend,
                    source.subSequence(start, end).toString());
            // The integer part must start with 1–9 followed by up to 13 digits; after that comes
            // an optional '.' with up to 2 digits. So "12.34", ".5", "7." and "" pass, while
            // "0.5", "012", "1.234" and "-3" fail.
            if (!builder.toString().matches(
                    "(([1-9]{1})([0-9]{0,"
                            + (maxDigitsBeforeDecimalPoint - 1) + "})?)?(\\.[0-9]{0,"
                            + maxDigitsAfterDecimalPoint + "})?"

            )) {
                // A rejected insertion returns "", dropping the typed characters. A rejected
                // deletion (empty source) returns the removed text, so it stays. Example: deleting
                // "1" from "10" would leave "0", which fails, so the "1" is kept.
                if (source.length() == 0)
                    return dest.subSequence(dstart, dend);
                return "";
            }

            // Null accepts the edit unchanged.
            return null;

        }
    };

}
