/*
 * Lists the expenses of one event, named by the "eventName" extra, under the event's total and a
 * sort dropdown on a custom toolbar. onCreate reads the event total, the event row and every
 * expense row through the database helper. It builds one map per expense, joining the sharers'
 * names when the expense is not shared by all, hands the maps to CustomAdapter and then sizes the
 * ListView to fit every row. A long press copies the pressed row's description, date, id and payer
 * into fields and shows the edit and delete menu items; the edit intent and the delete dialog
 * later read those fields. Picking a sort other than "Total" replaces this screen with
 * ExpenseShow_SortBy, while back, the toolbar arrow and a successful delete return to EventShow,
 * and a first-time tip stays up until a flag is appended to the shared Home.oSys_FirstTimeSW
 * string and saved.
 */
package com.bratenix.pradeep.spendwise;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * myMenu is assigned only in onCreateOptionsMenu, so the long-press, arrow and back handlers that
 * read it need the options menu to have been created first.
 */
public class ExpenseShow extends AppCompatActivity {


    /**
     * One map per expense with keys Descr, Amount, Date, ExpId, ExpBy and ShareBy; getView reads
     * these keys by name, so a new key must be added both in onCreate and in getView.
     */
    ArrayList<HashMap<String, Object>> memlist = new ArrayList<HashMap<String, Object>>();
    ListView listView;
    CustomAdapter adapter;
    myDbAdapter helper;
    Cursor cursor;
    Toolbar toolbar;
    /**
     * These hold the views of the long-pressed row; only their text is kept, in the olv_ fields
     * below.
     */
    TextView lv_lblExpDescr;
    TextView lv_lblExpDate;
    TextView lv_lblExpId;
    TextView lv_lblExpBy;
    TextView lblTotAmt;
    Menu myMenu;
    /**
     * Text of the long-pressed row, null until a row is long-pressed; the edit action and the
     * delete dialog pass these on to identify the selected expense.
     */
    String olv_lblExpDescr;
    String olv_lblExpDate;
    String olv_lblExpId;
    String olv_lblExpBy;
    LinearLayout LL_picTip_Expenses;
    /**
     * Event name from the launching intent, used as the key for every query and passed to every
     * screen this one starts.
     */
    String oparamName;
    String oparamDate;
    /**
     * Set to "Total" in onCreate and forwarded to ExpenseEdit as the sort in effect.
     */
    String oparamSortByItem;
    /**
     * Index of the sort option last handled by the spinner listener; starting at 0, the index of
     * "Total", keeps the spinner's first selection callback from opening the sort screen.
     */
    int currentItem = 0;
    /**
     * CustomAdapter.getView writes these and getListViewSize reads them. Being static they outlive
     * this activity, so getListViewSize resets oMaxLines_listView before measuring each list.
     */
    static int oHeight_listViewItem = 0;
    static int oAddlHeight_listView = 0;
    static int oMaxLines_listView = 0;
    /**
     * Number of expense rows loaded; it only decides whether the tip overlay is shown.
     */
    int totExpRecs = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_show);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //----------- for Sort-By dropdown
        List<String> list = new ArrayList<String>();
        // "Total" must stay at index 0, because currentItem starts at 0 and the listener treats
        // "Total" as this screen's own sort.
        list.add("Total");
        list.add("Person");
        list.add("Category");
        list.add("Date");
        Spinner toolbar_SortBy = (Spinner) findViewById(R.id.toolbar_SortBy);

        // The closed spinner on the toolbar draws its text white, while the open dropdown draws
        // black text on a white background.
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, list) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Builds the dropdown row through super.getView, so the closed view and the
                // dropdown rows both use the simple_spinner_dropdown_item layout given to the
                // constructor.
                View view = super.getView(position, convertView, parent);
                TextView text = (TextView) view.findViewById(android.R.id.text1);

                // Set the item text color
                text.setTextColor(Color.BLACK);
                text.setBackgroundColor(Color.parseColor("#FFFFFF"));

                return view;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView text = (TextView) view.findViewById(android.R.id.text1);

                // Set the item text color
                text.setTextColor(Color.WHITE);

                return view;
            }

        };

        toolbar_SortBy.setAdapter(adapter2);
        //----------- |for Sort-By dropdown


        helper = new myDbAdapter(this);

        // The extras bundle and its "eventName" string are read without a check, so the launching
        // intent must supply them.
        Bundle bundle = getIntent().getExtras();
        oparamName = bundle.getString("eventName");

        lblTotAmt = (TextView) findViewById(R.id.lblTotAmt);
        // The total is shown only when the cursor has a first row; it is formatted to two decimals
        // in the device locale, e.g. 1234.5 becomes "1234.50", or "1234,50" where the decimal mark
        // is a comma, after EventShow.Currency_Sign and a space.
        Cursor cursorTotExp = helper.get_EventTotExp(oparamName);
        if (cursorTotExp != null) {
            if (cursorTotExp.moveToFirst()) {

                String otxtAmount = String.format(Locale.getDefault(), "%.2f", cursorTotExp.getDouble(cursorTotExp.getColumnIndex("oTotAmount")));
                String oMsg = EventShow.Currency_Sign + " " + otxtAmount;
                lblTotAmt.setText(oMsg);
                cursorTotExp.close();
            }
        }

        //for 1st read qry
        oparamSortByItem = "Total";

        // The Date column is read straight away with no moveToFirst, so get_EventRec must return
        // its cursor already on the event's row.
        Cursor cursorEventRec = helper.get_EventRec(oparamName);
        String oEventName = oparamName;
        String oEventDate = cursorEventRec.getString(cursorEventRec.getColumnIndex("Date"));
        oparamDate = oEventDate;

        // Each expense row supplies _id, Descr, Amount, Date, SpendBy and ShareByAll; the text
        // columns are trimmed as they are read.
        cursor = helper.fetchExpenseRec(oparamName);

        listView = (ListView) findViewById(R.id.listView);
        memlist = new ArrayList<HashMap<String, Object>>();
        // The adapter keeps a reference to memlist, so the rows added in the loop below are the
        // ones it shows once setAdapter is called.
        adapter = new CustomAdapter(this, memlist);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {

                    int oid_ExpenseRec = cursor.getInt(cursor.getColumnIndex("_id"));

                    String olblDescr = cursor.getString(cursor.getColumnIndex("Descr")).trim();
                    double olblAmount = cursor.getDouble(cursor.getColumnIndex("Amount"));
                    String olblDate = cursor.getString(cursor.getColumnIndex("Date")).trim();
                    String olblExpBy = cursor.getString(cursor.getColumnIndex("SpendBy")).trim();
                    String olblShareByAll = cursor.getString(cursor.getColumnIndex("ShareByAll"));

                    HashMap<String, Object> mapRead = new HashMap<String, Object>();

                    mapRead.put("Descr", olblDescr);
                    mapRead.put("Amount", olblAmount);
                    mapRead.put("Date", olblDate);
                    mapRead.put("ExpId", oid_ExpenseRec);
                    mapRead.put("ExpBy", olblExpBy);

                    // share by All
                    if (olblShareByAll.equals("Y")) {
                        mapRead.put("ShareBy", "Share By : All");
                    } else {
                        String oShareByNames = "";
                        Long oFindid_ExpRec = Long.valueOf(oid_ExpenseRec);


                        Cursor cursor_ShareByNames = helper.fetchShow_ShareByNames(oFindid_ExpRec, oparamName, olblExpBy);

                        if (cursor_ShareByNames != null && cursor_ShareByNames.moveToFirst()) {
                            // Joins the names with commas and no spaces: sharers A, B and C give
                            // "A,B,C". A comma is added only after moveToNext shows another row
                            // follows, so none trails; with no rows the text is just "Share By :
                            // ".
                            while (cursor_ShareByNames.isAfterLast() != true) {
                                oShareByNames += cursor_ShareByNames.getString(cursor_ShareByNames.getColumnIndex("ShareBy")).trim();
                                cursor_ShareByNames.moveToNext();
                                if (cursor_ShareByNames.isAfterLast() != true) {
                                    oShareByNames += ",";
                                }
                            }
                        }
                        if (cursor_ShareByNames != null) {
                            cursor_ShareByNames.close();
                        }
                        mapRead.put("ShareBy", "Share By : " + oShareByNames);

                    }//--- | if (olblShareByAll.equals("Y"))

                    memlist.add(mapRead);

                    totExpRecs += 1;
                    cursor.moveToNext();

                }
            }
            cursor.close();
        }

        // Attached after the loop, so the list draws from the complete memlist.
        listView.setAdapter(adapter);
        // This title and subtitle are cleared again when the toolbar is reset below, leaving the
        // arrow view's text as the visible header.
        setTitle(Html.fromHtml("<b>" + oEventName + "</b>"));
        toolbar.setSubtitle(Html.fromHtml("<small>" + oEventDate + "</small>"));

        cursorEventRec.close();


        // A plain click does nothing; rows are selected by long press only.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int i, long l) {

            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            // Reads the selection from the pressed row's TextViews as getView filled them, not
            // from memlist, so the id and payer sent to edit and delete are the text shown in
            // lblExpId and lblExpby.
            public boolean onItemLongClick(AdapterView<?> parent, View viewClicked,
                                           int position, long id) {

                lv_lblExpDescr = (TextView) viewClicked.findViewById(R.id.lblDescr);
                olv_lblExpDescr = lv_lblExpDescr.getText().toString();
                lv_lblExpDate = (TextView) viewClicked.findViewById(R.id.lblDate);
                olv_lblExpDate = lv_lblExpDate.getText().toString();
                lv_lblExpId = (TextView) viewClicked.findViewById(R.id.lblExpId);
                olv_lblExpId = lv_lblExpId.getText().toString();
                lv_lblExpBy = (TextView) viewClicked.findViewById(R.id.lblExpby);
                olv_lblExpBy = lv_lblExpBy.getText().toString();

                getSupportActionBar().setTitle(null);
                getSupportActionBar().setSubtitle(null);
                TextView toolbar_leftArrow = (TextView) findViewById(R.id.toolbar_leftArrow);

                // Shows the selected description in bold with its date beneath on the arrow view;
                // the sort spinner is hidden while a row is selected.
                toolbar_leftArrow.setText(Html.fromHtml("<b>" + olv_lblExpDescr + "</b><br /><font size='6pt'>" + olv_lblExpDate + "</font>"));

                Spinner toolbar_SortBy = (Spinner) findViewById(R.id.toolbar_SortBy);
                toolbar_SortBy.setVisibility(View.GONE);

                // Visible edit and delete items are the selection-mode flag that the arrow handler
                // and onBackPressed check.
                myMenu.findItem(R.id.action_edit).setVisible(true);
                myMenu.findItem(R.id.action_del).setVisible(true);

                // Returning true consumes the long press, so the click listener is not also called
                // for it.
                return true;
            }
        });


        //************************************************************
        // i am making toolbar as actionbar and resetting the toolbar
        //************************************************************

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is set as the action bar a second time and its title and subtitle cleared,
        // so the arrow view's "Expense Details" text is the only header.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setSubtitle(null);
        TextView toolbar_leftArrow = (TextView) findViewById(R.id.toolbar_leftArrow);
        toolbar_leftArrow.setText(Html.fromHtml("<b>Expense Details</b>"));

        toolbar_leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Three-way: first records that the expenses tip was seen, hides it and stays on
                // this screen. Otherwise, with a row selected, it restores the normal toolbar.
                // Otherwise it returns to EventShow for this event.
                if (!Home.oSys_FirstTimeSW.contains(Home.oSys_FirstTimeSW_Expenses)) {
                    Home.oSys_FirstTimeSW += Home.oSys_FirstTimeSW_Expenses;
                    // The flag is appended to the shared string before the save; the tip is hidden
                    // whether or not the update reports a row changed, and a result of 0 or less
                    // only shows an error toast.
                    if (helper.Home_upd_SysMas_FirstTimeSw(Home.oSys_FirstTimeSW) <= 0) {
                        Toast.makeText(ExpenseShow.this, "Error : oSys_FirstTimeSW_Expenses not set to " + Home.oSys_FirstTimeSW_Expenses, Toast.LENGTH_SHORT).show();
                    }
                    LL_picTip_Expenses.setVisibility(View.GONE);
                } else if (myMenu.findItem(R.id.action_edit).isVisible()) {
                    getSupportActionBar().setTitle(null);
                    getSupportActionBar().setSubtitle(null);
                    TextView toolbar_leftArrow = (TextView) findViewById(R.id.toolbar_leftArrow);
                    toolbar_leftArrow.setText(Html.fromHtml("<b>Expense Details</b>"));
                    Spinner toolbar_SortBy = (Spinner) findViewById(R.id.toolbar_SortBy);
                    toolbar_SortBy.setVisibility(View.VISIBLE);

                    myMenu.findItem(R.id.action_edit).setVisible(false);
                    myMenu.findItem(R.id.action_del).setVisible(false);

                } else {
                    String eventName = oparamName;
                    // EventShow is started only for a non-empty event name; with an empty name
                    // this branch does nothing.
                    if (!eventName.isEmpty()) {
                        Intent i = new Intent(ExpenseShow.this, EventShow.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("eventName", eventName);
                        i.putExtras(bundle);
                        // finish() after startActivity replaces this screen instead of stacking
                        // EventShow on top of it.
                        startActivity(i);
                        finish();
                    }
                }

            }
        });

        //---------------------------------------------------------------------------------
        // Spinner Sort By Click events
        //---------------------------------------------------------------------------------
        Spinner toolbar_SortBy1 = (Spinner) findViewById(R.id.toolbar_SortBy);

        currentItem = 0;
        toolbar_SortBy1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // A Spinner also reports its first selection, index 0, when it is laid out;
                // comparing with currentItem ignores that call and any repeat of the same pick.
                if (currentItem != i) {
                    // The selected view is the text1 TextView from the spinner item layout, so its
                    // text is the chosen label.
                    TextView spinner_item_text = (TextView) view;
                    String oSortByItem = "Total";
                    // Picking "Total" only updates currentItem; any other label, e.g. "Person",
                    // starts ExpenseShow_SortBy with that label as SortByItem and finishes this
                    // screen.
                    if (!spinner_item_text.getText().toString().equals(oSortByItem)) {
                        Intent j = new Intent(ExpenseShow.this, ExpenseShow_SortBy.class);
                        String eventName = oparamName;

                        Bundle bundle = new Bundle();
                        bundle.putString("eventName", eventName);
                        bundle.putString("SortByItem", spinner_item_text.getText().toString());
                        j.putExtras(bundle);
                        startActivity(j);
                        finish();
                    }
                    currentItem = i;
                }//----| if (currentItem!=i) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Sets the ListView's height from the summed row heights, so all rows are laid out at once
        // rather than scrolled inside the list.
        getListViewSize(listView);

        // The arrow and back handlers use this view only when invoked, after this lookup has run.
        LL_picTip_Expenses = (LinearLayout) findViewById(R.id.LL_picTip_Expenses);


        // The tip appears only when the expenses flag is not yet in the shared switch string and
        // at least one expense exists; 0.7 alpha leaves the list visible behind it.
        if (!Home.oSys_FirstTimeSW.contains(Home.oSys_FirstTimeSW_Expenses) && totExpRecs > 0) {
            LL_picTip_Expenses.setAlpha(0.7F);
            LL_picTip_Expenses.setVisibility(View.VISIBLE);
        }

        // A tap on the tip does only the recording and hiding of the arrow handler's first branch;
        // once the flag is stored, taps do nothing.
        LL_picTip_Expenses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Home.oSys_FirstTimeSW.contains(Home.oSys_FirstTimeSW_Expenses)) {
                    Home.oSys_FirstTimeSW += Home.oSys_FirstTimeSW_Expenses;
                    if (helper.Home_upd_SysMas_FirstTimeSw(Home.oSys_FirstTimeSW) <= 0) {
                        Toast.makeText(ExpenseShow.this, "Error : oSys_FirstTimeSW_Expenses not set to " + Home.oSys_FirstTimeSW_Expenses, Toast.LENGTH_SHORT).show();
                    }
                    LL_picTip_Expenses.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {

        // Same order as the back arrow: record the tip as seen and hide it, then leave selection
        // mode, and only then go back to EventShow.
        if (!Home.oSys_FirstTimeSW.contains(Home.oSys_FirstTimeSW_Expenses)) {
            Home.oSys_FirstTimeSW += Home.oSys_FirstTimeSW_Expenses;
            if (helper.Home_upd_SysMas_FirstTimeSw(Home.oSys_FirstTimeSW) <= 0) {
                Toast.makeText(ExpenseShow.this, "Error : oSys_FirstTimeSW_Expenses not set to " + Home.oSys_FirstTimeSW_Expenses, Toast.LENGTH_SHORT).show();
            }
            LL_picTip_Expenses.setVisibility(View.GONE);
        } else if (myMenu.findItem(R.id.action_edit).isVisible()) {
            // Unlike the arrow handler, this branch sets the toolbar as the action bar again
            // before clearing its title; the rest leaves selection mode the same way.
            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            getSupportActionBar().setTitle(null);
            getSupportActionBar().setSubtitle(null);
            TextView toolbar_leftArrow = (TextView) findViewById(R.id.toolbar_leftArrow);

            toolbar_leftArrow.setText(Html.fromHtml("<b>Expense Details</b>"));

            Spinner toolbar_SortBy = (Spinner) findViewById(R.id.toolbar_SortBy);
            toolbar_SortBy.setVisibility(View.VISIBLE);

            myMenu.findItem(R.id.action_edit).setVisible(false);
            myMenu.findItem(R.id.action_del).setVisible(false);

        } else {
            String eventName = oparamName;
            if (!eventName.isEmpty()) {
                Intent i = new Intent(this, EventShow.class);
                Bundle bundle = new Bundle();
                bundle.putString("eventName", eventName);
                i.putExtras(bundle);
                startActivity(i);
                finish();
            }
        }

    }

    /*Method to Set ListView Height DYnamically Based on the ListItems*/
    public static void getListViewSize(ListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter == null) {
            return;
        }
        //set listAdapter in loop to get detail of each item
        int totalHeight = 0;
        int listWidth = myListView.getMeasuredWidth();
        oMaxLines_listView = 0;
        for (int size = 0; size < myListAdapter.getCount(); size++) {
            View listItem = myListAdapter.getView(size, null, myListView);
            // An unspecified height lets each row take its natural wrapped height; the width goes
            // in UNSPECIFIED mode, so its size is only a hint.
            listItem.measure(View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            //get the height of listItem
            totalHeight += listItem.getMeasuredHeight();
        }
        //Get Total height of all item add dividers height
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        // The extra height uses the largest line count of any row and applies it to every row, not
        // per row.
        oAddlHeight_listView = (oHeight_listViewItem * oMaxLines_listView * myListAdapter.getCount());
        // Dividers sit only between rows, so there are count − 1 of them.
        params.height = (oAddlHeight_listView + totalHeight) + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));
        myListView.setLayoutParams(params);
        Log.i("height of listItem:", String.valueOf(totalHeight));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_expenseshow, menu);

        // Kept so the long-press, arrow and back handlers can show or hide the edit and delete
        // items.
        myMenu = menu;

        return true;
    }

    /**
     * On "Yes" deletes the expense row first, keyed by event name, selected id, payer and
     * description, and only if that reports at least one row does it delete the share-by rows with
     * the same keys. A share-by result of 0 or less shows a warning toast, but the success toast
     * and the return to EventShow still follow; if the expense delete fails, the dialog just
     * closes.
     */
    public void showDialog() throws Exception {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(Html.fromHtml("<b>Delete</b><br /><br />Are you sure to delete this expense?"));

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                int oDelEventExp = helper.delEventExpense(oparamName, olv_lblExpId, olv_lblExpBy, olv_lblExpDescr);
                if (oDelEventExp <= 0) {
                    Toast.makeText(ExpenseShow.this, "Event : '" + oparamName + "'" + "\nExpense By : '" + olv_lblExpBy + "'\nExpense : '" + olv_lblExpDescr + "' not deleted !", Toast.LENGTH_SHORT).show();
                } else {
                    int oDelEventExpShareBy = helper.delEventExpShareBy(oparamName, olv_lblExpId, olv_lblExpBy, olv_lblExpDescr);
                    if (oDelEventExpShareBy <= 0) {
                        Toast.makeText(ExpenseShow.this, "Event : '" + oparamName + "'" + "\nExpense By : '" + olv_lblExpBy + "'\nExpense : '" + olv_lblExpDescr + "'\n Share By record/s not deleted !", Toast.LENGTH_SHORT).show();
                    }

                    Toast.makeText(ExpenseShow.this, "Expense deleted successfully !", Toast.LENGTH_SHORT).show();

                    if (!oparamName.isEmpty()) {
                        Intent i = new Intent(ExpenseShow.this, EventShow.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("eventName", oparamName);
                        i.putExtras(bundle);
                        startActivity(i);
                        finish();
                    }
                }
                // Reached on both outcomes, after any navigation has been started.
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
        // Handle item selection
        int id = item.getItemId();

        // Sends the selected row's id, payer and description with the event name and sort, then
        // finishes this screen so it is not left behind ExpenseEdit.
        if (id == R.id.action_edit) {
            Intent i = new Intent(this, ExpenseEdit.class);
            String eventName = oparamName;

            Bundle bundle = new Bundle();
            bundle.putString("eventName", eventName);
            bundle.putString("lblExpId", olv_lblExpId);
            bundle.putString("lblExpBy", olv_lblExpBy);
            bundle.putString("lblExpDescr", olv_lblExpDescr);
            bundle.putString("SortByItem", oparamSortByItem);
            i.putExtras(bundle);
            startActivity(i);
            finish();
            return true;

        } else if (id == R.id.action_del) {

            // showDialog declares Exception; anything thrown is printed and the item is still
            // reported as handled.
            try {
                showDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;

        }

        return super.onOptionsItemSelected(item);
    }


    /*Adapter Class for parsing the List of User Info from ArrayList Map*/
    class CustomAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<HashMap<String, Object>> data;

        CustomAdapter(Context appcontext, ArrayList<HashMap<String, Object>> d) {
            this.context = appcontext;
            this.data = d;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is given and keeps its six TextViews in a
            // ViewHolder tag, so recycled rows skip findViewById; inflating with a null parent
            // means the layout root's layout params are not applied.
            if (convertView == null) {
                holder = new ViewHolder();
                //get the layout
                convertView = LayoutInflater.from(context).inflate(R.layout.expenseshow_info, null);
                //access the strings by their id
                holder.Descr = (TextView) convertView.findViewById(R.id.lblDescr);
                holder.Amount = (TextView) convertView.findViewById(R.id.lblAmount);
                holder.Date = (TextView) convertView.findViewById(R.id.lblDate);
                holder.ExpId = (TextView) convertView.findViewById(R.id.lblExpId);
                holder.ExpBy = (TextView) convertView.findViewById(R.id.lblExpby);
                holder.ShareBy = (TextView) convertView.findViewById(R.id.lblShareby);
                //set the holder tag in along with the user data
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.Descr.setText(data.get(position).get("Descr").toString().trim());

            // The Amount value, a Double, is turned to text and parsed back, then shown with two
            // decimals after the currency sign, e.g. 12.5 shows as the sign then " 12.50".
            String otxtAmount = String.format(Locale.getDefault(), "%.2f", (Double.parseDouble(data.get(position).get("Amount").toString())));
            String oMsg = EventShow.Currency_Sign + " " + otxtAmount;
            holder.Amount.setText(oMsg);

            holder.Date.setText(data.get(position).get("Date").toString().trim());
            holder.ExpId.setText(data.get(position).get("ExpId").toString().trim());
            holder.ExpBy.setText(data.get(position).get("ExpBy").toString().trim());

            String otxtShareBy = data.get(position).get("ShareBy").toString().trim();
            holder.ShareBy.setText(otxtShareBy);

            // track the most wrapped lines of the share-by text for the list height
            oHeight_listViewItem = 31;
            // Counts wrapped lines by assuming 44 characters per line: a 100-character share-by
            // text gives ceil(100/44) = 3 lines, while 44 characters or fewer adds nothing. Only
            // the largest count across rows is kept, and 31 is the height getListViewSize adds per
            // counted line.
            int oCheckLength = 44;
            if (otxtShareBy.length() > oCheckLength) {
                int oLines = (int) Math.ceil(otxtShareBy.length() / (double) oCheckLength);
                if (oLines > oMaxLines_listView) {
                    oMaxLines_listView = oLines;
                }
            }

            return convertView;
        }

        /*Helper Class for Holding the Strings */
        class ViewHolder {
            TextView Descr;
            TextView Amount;
            TextView Date;
            TextView ExpId;
            TextView ExpBy;
            TextView ShareBy;
        }
    }


}
