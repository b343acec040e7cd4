/*
 * Shows one event's expenses grouped by a chosen column (Person, Category or Date) in a tabbed
 * ViewPager, with a toolbar spinner to switch the grouping. onCreate reads the event name and sort
 * key from the intent extras and fills the static SpendBy_MemList from the sort column before it
 * builds the pager adapter and tabs. Choosing another spinner entry restarts this activity with
 * the new key, and "Total" opens ExpenseShow instead. Edit and delete read the selected expense
 * from the static olv_ fields. Whether the menu's edit item is visible decides what back and the
 * toolbar label do.
 */
package com.bratenix.pradeep.spendwise;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ExpenseShow_SortBy extends AppCompatActivity {

    Toolbar toolbar;
    myDbAdapter helper;
    Cursor cursor;
    /**
     * Spinner position of the sort key this screen was opened with, used so onItemSelected ignores
     * a selection of the entry already shown.
     */
    int currentItem=0;
    /**
     * Static, so other classes can read the current event name and sort key without a reference to
     * this activity.
     */
    public static String oparamName;
    public static String oparamSortByItem;
    /**
     * Stays null until onCreateOptionsMenu runs, and onBackPressed and the label click call
     * findItem on it.
     */
    static Menu myMenu;
    static TextView lv_lblExpDescr, lv_lblExpDate, lv_lblExpId, lv_lblExpBy;
    /**
     * Id, spender, description and date of the selected expense as strings, reset to null in
     * onCreate and passed to the delete and edit actions.
     */
    static String olv_lblExpDescr, olv_lblExpDate, olv_lblExpId, olv_lblExpBy;

    /**
     * Holds one trimmed value of the sort column per cursor row, in cursor order, keeping
     * duplicates as the query returns them.
     */
    public static List<CharSequence> SpendBy_MemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_show_sortby);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        helper=new myDbAdapter(this);
        // The field is static, so it is cleared here to drop any menu left by an earlier instance.
        myMenu=null;
        lv_lblExpDescr=new TextView(this);
        olv_lblExpDescr=null;
        lv_lblExpDate=new TextView(this);
        olv_lblExpDate=null;
        lv_lblExpId=new TextView(this);
        olv_lblExpId=null;
        lv_lblExpBy=new TextView(this);
        olv_lblExpBy=null;
        // Both extras must be present, because oparamSortByItem is dereferenced with equals and
        // trim further down.
        Bundle bundle = this.getIntent().getExtras();
        oparamName = bundle.getString("eventName");
        oparamSortByItem=bundle.getString("SortByItem");

        // A fresh list replaces the static one so values from an earlier instance are not carried
        // over.
        SpendBy_MemList=new ArrayList<>();
        int Cnt_getSpendByNames =0;//position of the next item in SpendBy_MemList
        Cursor cursor_getSortByItem=helper.Get_ExpSortBy_Items(oparamName, oparamSortByItem);
        //fills SpendBy_MemList with the values of the selected sort column
        if (cursor_getSortByItem != null  ) {
            // The cursor is closed after the loop, whether or not it has any row.
            if  (cursor_getSortByItem.moveToFirst()) {
                while (cursor_getSortByItem.isAfterLast() == false) {
                    // The column read matches the sort key, and an unknown key falls back to
                    // SpendBy; for example, key "Category" with rows "Food " and "Travel" gives
                    // ["Food", "Travel"].
                    if (oparamSortByItem.equals("Person"))
                        SpendBy_MemList.add(Cnt_getSpendByNames, cursor_getSortByItem.getString(cursor_getSortByItem.getColumnIndex("SpendBy")).trim());
                    else if (oparamSortByItem.equals("Category"))
                        SpendBy_MemList.add(Cnt_getSpendByNames, cursor_getSortByItem.getString(cursor_getSortByItem.getColumnIndex("Category")).trim());
                    else if (oparamSortByItem.equals("Date"))
                        SpendBy_MemList.add(Cnt_getSpendByNames, cursor_getSortByItem.getString(cursor_getSortByItem.getColumnIndex("Date")).trim());
                    else SpendBy_MemList.add(Cnt_getSpendByNames, cursor_getSortByItem.getString(cursor_getSortByItem.getColumnIndex("SpendBy")).trim());
                    // The counter always equals the list size, so add at that index appends.
                    Cnt_getSpendByNames++;
                    cursor_getSortByItem.moveToNext();
                }
            }
            cursor_getSortByItem.close();
        }
        //-----------------------------------------------------------------------

        final List<String> list = new ArrayList<String>();
        // The order of these entries fixes the spinner positions 0 to 3 that currentItem is
        // compared with.
        list.add("Total");
        list.add("Person");
        list.add("Category");
        list.add("Date");

        final Spinner toolbar_SortBy = (Spinner) findViewById(R.id.toolbar_SortBy);
        // The popup rows are drawn black on white and the closed spinner's text white.
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, list) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView text = (TextView) view.findViewById(android.R.id.text1);
                text.setTextColor(Color.BLACK);
                text.setBackgroundColor(Color.parseColor("#FFFFFF"));
                return view;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView text= ((TextView) view.findViewById(android.R.id.text1));
                text.setTextColor(Color.WHITE);
                return view;
            }
        };
        toolbar_SortBy.setAdapter(adapter2);
        // Selects the entry equal to the trimmed sort key; if none matches, the spinner and
        // currentItem both stay at 0 ("Total").
        for(int i=0; i<list.size();i++){
            if(oparamSortByItem.trim().equals(list.get(i))){
                toolbar_SortBy.setSelection(i);
                currentItem=i;
                break;
            }
        }
        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        ExpenseShow_SortBy_FragmentPagerAdapter pagerAdapter=new ExpenseShow_SortBy_FragmentPagerAdapter(getSupportFragmentManager(), ExpenseShow_SortBy.this);
        viewPager.setAdapter(pagerAdapter); //ViewPager needs PagerAdapter.

        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        // The tabs take their titles and count from the pager's adapter, so the adapter must be
        // set first.
        tabLayout.setupWithViewPager(viewPager);

        toolbar_SortBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner reports its initial selection once it is laid out, and this check
                // keeps that first call from relaunching the screen.
                if(currentItem!=position) {
                    // The row view is cast to TextView and matched on its text, not its position.
                    TextView spinner_item_text=(TextView) view;
                    if(spinner_item_text.getText().toString().equals("Total")){
                        Intent i = new Intent(ExpenseShow_SortBy.this, ExpenseShow.class);
                        String eventName=oparamName;
                        Bundle bundle=new Bundle();
                        bundle.putString("eventName",eventName );
                        i.putExtras(bundle);
                        startActivity(i);
                        finish(); //Call once you redirect to another activity
                    }
                    // Each grouping restarts this activity with a new SortByItem and finishes the
                    // current one, so only one copy stays on the back stack.
                    if(spinner_item_text.getText().toString().equals("Person")){
                        Intent i = new Intent(ExpenseShow_SortBy.this, ExpenseShow_SortBy.class);
                        String eventName=oparamName;
                        Bundle bundle=new Bundle();
                        bundle.putString("eventName",eventName );
                        bundle.putString("SortByItem", "Person");
                        i.putExtras(bundle);
                        startActivity(i);
                        finish(); //Call once you redirect to another activity
                    }
                    if(spinner_item_text.getText().toString().equals("Category")){
                        Intent i = new Intent(ExpenseShow_SortBy.this, ExpenseShow_SortBy.class);
                        String eventName=oparamName;
                        Bundle bundle=new Bundle();
                        bundle.putString("eventName",eventName );
                        bundle.putString("SortByItem", "Category");
                        i.putExtras(bundle);
                        startActivity(i);
                        finish(); //Call once you redirect to another activity
                    }
                    if(spinner_item_text.getText().toString().equals("Date")){
                        Intent i = new Intent(ExpenseShow_SortBy.this, ExpenseShow_SortBy.class);
                        String eventName=oparamName;
                        Bundle bundle=new Bundle();
                        bundle.putString("eventName",eventName );
                        bundle.putString("SortByItem", "Date");
                        i.putExtras(bundle);
                        startActivity(i);
                        finish(); //Call once you redirect to another activity
                    }
                    // Recorded even though finish was called above, so a repeated callback for the
                    // same position does nothing.
                    currentItem=position;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Title and subtitle are cleared so the custom label and spinner are the only toolbar
        // content.
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setSubtitle(null);

        final TextView toolbar_leftArrow= (TextView) findViewById(R.id.toolbar_leftArrow);
        toolbar_leftArrow.setText(Html.fromHtml("<b>Expense Details</b>"));
        toolbar_leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible edit item marks that an expense is selected; the tap then only leaves
                // that mode, and otherwise it goes back to ExpenseShow.
                if (myMenu.findItem(R.id.action_edit).isVisible()) {
                    getSupportActionBar().setTitle(null);
                    getSupportActionBar().setSubtitle(null);

                    TextView toolbar_leftArrow = (TextView) findViewById(R.id.toolbar_leftArrow);
                    toolbar_leftArrow.setText(Html.fromHtml("<b>Expense Details</b>"));
                    Spinner toolbar_SortBy = (Spinner) findViewById(R.id.toolbar_SortBy);
                    toolbar_SortBy.setVisibility(View.VISIBLE);
                    myMenu.findItem(R.id.action_edit).setVisible(false);
                    myMenu.findItem(R.id.action_del).setVisible(false);
                }
                else {
                    Intent i = new Intent(ExpenseShow_SortBy.this, ExpenseShow.class);
                    String eventName=oparamName;
                    Bundle bundle=new Bundle();
                    bundle.putString("eventName",eventName );
                    i.putExtras(bundle);
                    startActivity(i);
                    finish(); //Call once you redirect to another activity
                }
            }
        });

    }
    @Override
    public void onBackPressed() {
        // Mirrors the label click: it first leaves selection mode, and only when no expense is
        // selected does it go back to ExpenseShow.
        if (myMenu.findItem(R.id.action_edit).isVisible()) {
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
        }
        else {
            Intent i = new Intent(ExpenseShow_SortBy.this, ExpenseShow.class);
            String eventName=oparamName;
            Bundle bundle=new Bundle();
            bundle.putString("eventName",eventName );
            i.putExtras(bundle);
            startActivity(i);
            finish(); //Call once you redirect to another activity
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_expenseshow_sortby, menu);
        // Kept so that back and the label click can check and change the edit and delete items
        // later.
        myMenu=menu;
        return true;
    }
    //-------------------------------------- On "Exp. Del." menu item click ---------------------------
    public void showDialog () throws Exception {
        // Asks for confirmation before deleting. "Yes" deletes the expense, then its share
        // records, and dismisses the dialog on every path.
        final AlertDialog.Builder builder=new AlertDialog.Builder(ExpenseShow_SortBy.this);
        builder.setMessage(Html.fromHtml("<b>Delete</b><br /><br />Are you sure to delete this expense?"));
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Matches the expense by event, id, spender and description, and a count of zero
                // or less is taken as nothing deleted.
                int oDelEventExp= helper.delEventExpense(oparamName, olv_lblExpId, olv_lblExpBy, olv_lblExpDescr);
                if(oDelEventExp<=0)
                    Toast.makeText(ExpenseShow_SortBy.this, "Event : '"+oparamName+"'\nExpense By : '"+olv_lblExpBy+"'\nExpense : '"+olv_lblExpDescr+"' not deleted !", Toast.LENGTH_SHORT).show();
                else
                {
                    int oDelEventExpShareBy= helper.delEventExpShareBy(oparamName, olv_lblExpId, olv_lblExpBy, olv_lblExpDescr);
                    // A zero count here only adds a warning toast, and the success toast and
                    // navigation below still follow.
                    if(oDelEventExpShareBy<=0)
                        Toast.makeText(ExpenseShow_SortBy.this, "Event : '"+oparamName+"'\nExpense By : '"+olv_lblExpBy+"'\nExpense : '"+olv_lblExpDescr+"'\n Share By record/s not deleted !", Toast.LENGTH_SHORT).show();
                    Toast.makeText(ExpenseShow_SortBy.this, "Expense deleted successfully !", Toast.LENGTH_SHORT).show();
                    // With a non-empty event name the user is moved to EventShow, and this screen
                    // is closed.
                    if (!oparamName.isEmpty()) {
                        Intent i = new Intent(ExpenseShow_SortBy.this, EventShow.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("eventName", oparamName);
                        i.putExtras(bundle);
                        startActivity(i);
                        finish();//Call once you redirect to another activity
                    }
                }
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

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Passes the selected expense's keys and the current sort key to ExpenseEdit, then closes
        // this screen.
        if (id == R.id.action_edit) {
            Intent i = new Intent(this, ExpenseEdit.class);
            String eventName=oparamName;
            Bundle bundle=new Bundle();
            bundle.putString("eventName",eventName );
            bundle.putString("lblExpId",olv_lblExpId );
            bundle.putString("lblExpBy",olv_lblExpBy );
            bundle.putString("lblExpDescr",olv_lblExpDescr );
            bundle.putString("SortByItem",oparamSortByItem );
            i.putExtras(bundle);
            startActivity(i);
            finish(); //Call once you redirect to another activity
            return false;
        }
        // showDialog declares Exception, so it is caught here, and the item is reported as handled
        // either way.
        if (id == R.id.action_del) {
            try {
                showDialog();//---Delete confirmation
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        // Any other menu item is left to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
