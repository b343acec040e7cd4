/*
 * Builds a per-member expense summary for one event and shows it as five side-by-side list
 * columns: name, spent, deposit, shared amount and due/refund. onCreate queries myDbAdapter for
 * the event's members, then for each member runs three more queries and folds the results into a
 * row map and into running totals. The rows go into memlist, which all five CustomAdapter
 * instances share. Each adapter renders a different key of the same row, so position i in every
 * column belongs to the same member. The toolbar label and the back key both return to EventShow
 * with the event name.
 */
package com.bratenix.pradeep.spendwise;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ExpenseSummary extends AppCompatActivity {

    myDbAdapter helper;
    ListView listViewPerson, listViewSpend, listViewDeposit, listViewShareBy, listViewDueRefund;
    TextView col_TotAmtSpend, col_TotAmtDeposit, col_TotAmtShareBy, col_TotAmtDueRefund;
    CustomAdapter adapter1, adapter2, adapter3, adapter4, adapter5;
    /**
     * Static and reassigned just before each adapter is built; each CustomAdapter copies the value
     * into its own field, so later reassignments do not change adapters already created.
     */
    static String olistViewType = "Person";
    /**
     * One map per member with keys MemName, MemExpenses, MemDeposit, MemShareBy and MemDueRefund;
     * every amount is stored as a pre-formatted string, and CustomAdapter reads these keys back.
     */
    ArrayList<HashMap<String, Object>> memlist = new ArrayList<HashMap<String, Object>>();


    Cursor cursor;
    Toolbar toolbar;
    String oEventName, oEventDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_summary);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        helper = new myDbAdapter(this);
        Bundle bundle = getIntent().getExtras(); // oEventName is the event name
        oEventName = bundle.getString("eventName");
        oEventDate = bundle.getString("eventDate");
        // One row per member of the event; the MemName column of each row drives the three
        // per-member queries below.
        cursor = helper.get_EventMem(oEventName);

        listViewPerson = (ListView) findViewById(R.id.listViewPerson);
        listViewSpend = (ListView) findViewById(R.id.listViewSpend);
        listViewDeposit = (ListView) findViewById(R.id.listViewDeposit);
        listViewShareBy = (ListView) findViewById(R.id.listViewShareBy);
        listViewDueRefund = (ListView) findViewById(R.id.listViewDueRefund);
        memlist = new ArrayList<HashMap<String, Object>>();
        double oAmtExpend = 0, oTotAmtExpend = 0; //oAmtExpend=Amount spend by each member
        String txtoAmtExpend = "";
        double oAmtDeposit = 0, oTotAmtDeposit = 0;
        String txtoAmtMemDeposit = "";
        double oAmtShareby = 0, oTotAmtShareby = 0;
        String txtoMemShareBy = "";

        double oTotAmtDueRefund = 0;

        // When the event has no members, memlist stays empty, every list is blank, both totals
        // show 0.00 and the due/refund total is left empty.
        if (cursor.moveToFirst()) {
            do {
                // The trimmed name is both the lookup key for the queries below and the text shown
                // in the Person column.
                String oName = cursor.getString(cursor.getColumnIndex("MemName")).trim();

                {
                    // Read total expense against member
                    Cursor cursorAmtExpend = helper.get_MemAmtExpend(oEventName, oName);

                    if (cursorAmtExpend != null) {
                        if (cursorAmtExpend.moveToFirst()) {
                            //Get total expense by each member
                            oAmtExpend = cursorAmtExpend.getDouble(cursorAmtExpend.getColumnIndex("oTotAmount"));
                            oTotAmtExpend = oTotAmtExpend + oAmtExpend;
                            txtoAmtExpend = String.format(Locale.getDefault(), "%.2f", oAmtExpend);
                        }
                        cursorAmtExpend.close();
                    }


                    Cursor cursorDeposit = helper.get_MemDeposit(oEventName, oName);

                    if (cursorDeposit != null) {
                        if (cursorDeposit.moveToFirst()) {
                            //Get total deposit by each member
                            oAmtDeposit = cursorDeposit.getDouble(cursorDeposit.getColumnIndex("oTotAmount"));
                            // Adminsw marks the admin row; when it is "Y" the deposit is negated
                            // before it is displayed, totalled and used in the due/refund sum, so
                            // a stored 1000 becomes -1000.00.
                            String oAdminSwitch = cursorDeposit.getString(cursorDeposit.getColumnIndex("Adminsw"));
                            if (oAdminSwitch.equals("Y")) {
                                oAmtDeposit = oAmtDeposit * -1;
                                txtoAmtMemDeposit = String.format(Locale.getDefault(), "%.2f", oAmtDeposit);
                                oTotAmtDeposit = oTotAmtDeposit + oAmtDeposit;
                            } else {
                                oTotAmtDeposit = oTotAmtDeposit + oAmtDeposit;
                                txtoAmtMemDeposit = String.format(Locale.getDefault(), "%.2f", oAmtDeposit);
                            }

                        }
                        cursorDeposit.close();
                    }


                    // Read the amount spent by whom by each member
                    Cursor cursorAmtShareBy = helper.get_MemAmtShareBy(oEventName, oName);

                    if (cursorAmtShareBy != null) {
                        if (cursorAmtShareBy.moveToFirst()) {

                            oAmtShareby = cursorAmtShareBy.getDouble(cursorAmtShareBy.getColumnIndex("oTotAmount"));
                            oTotAmtShareby = oTotAmtShareby + oAmtShareby;
                            txtoMemShareBy = String.format(Locale.getDefault(), "%.2f", oAmtShareby);
                        }
                        cursorAmtShareBy.close();
                    }

                    // Worked example: spent 300, deposit 200 and share 400 give 300 + 200 - 400 =
                    // 100, which is formatted as 100.00 and shown as +100.00 in green. A share of
                    // 600 would give -100.00 in red.
                    double oAmtDueRefund = oAmtExpend + oAmtDeposit - oAmtShareby;
                    oTotAmtDueRefund = oTotAmtDueRefund + oAmtDueRefund;


                    // Formatted with the default locale, so the decimal separator follows the
                    // device. A negative value still begins with "-", which the DueRefund column
                    // tests for.
                    String txtoAmtDueRefund = String.format(Locale.getDefault(), "%.2f", oAmtDueRefund);


                    HashMap<String, Object> mapRead = new HashMap<String, Object>();
                    mapRead.put("MemName", oName);
                    mapRead.put("MemExpenses", txtoAmtExpend);
                    mapRead.put("MemDeposit", txtoAmtMemDeposit);
                    mapRead.put("MemShareBy", txtoMemShareBy);
                    mapRead.put("MemDueRefund", txtoAmtDueRefund);
                    memlist.add(mapRead);

                }

            }

            while (cursor.moveToNext());

        }


        col_TotAmtSpend = (TextView) findViewById(R.id.col_TotAmtSpend);

        // Totals are prefixed with the currency sign held statically on EventShow.
        String oMsg = EventShow.Currency_Sign + " " + String.format(Locale.getDefault(), "%.2f", oTotAmtExpend);
        col_TotAmtSpend.setText(oMsg);

        col_TotAmtDeposit = (TextView) findViewById(R.id.col_TotAmtDeposit);
        col_TotAmtDeposit.setText("");


        col_TotAmtShareBy = (TextView) findViewById(R.id.col_TotAmtShareBy);
        oMsg = EventShow.Currency_Sign + " " + String.format(Locale.getDefault(), "%.2f", oTotAmtShareby);
        col_TotAmtShareBy.setText(oMsg);


        col_TotAmtDueRefund = (TextView) findViewById(R.id.col_TotAmtDueRefund);

        // An exact zero total is shown as an empty cell, not as 0.00.
        if (oTotAmtDueRefund == 0) {
            col_TotAmtDueRefund.setText("");
        } else {
            oMsg = EventShow.Currency_Sign + " " + String.format(Locale.getDefault(), "%.2f", oTotAmtDueRefund);
            col_TotAmtDueRefund.setText(oMsg);
        }

        Home.AddedToArray_YN="Y";
        cursor.close();

        // All five adapters share the same memlist, so they always have the same count and row
        // order; only the stored view type differs.
        olistViewType = "Person";
        adapter1 = new CustomAdapter(this, memlist, olistViewType);
        listViewPerson.setAdapter(adapter1);

        olistViewType = "Spend";
        adapter2 = new CustomAdapter(this, memlist, olistViewType);
        listViewSpend.setAdapter(adapter2);

        olistViewType = "Deposit";
        adapter3 = new CustomAdapter(this, memlist, olistViewType);
        listViewDeposit.setAdapter(adapter3);

        olistViewType = "ShareBy";
        adapter4 = new CustomAdapter(this, memlist, olistViewType);
        listViewShareBy.setAdapter(adapter4);

        olistViewType = "DueRefund";
        adapter5 = new CustomAdapter(this, memlist, olistViewType);
        listViewDueRefund.setAdapter(adapter5);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Title and subtitle are cleared so that only the custom toolbar_leftArrow text shows the
        // event.
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setSubtitle(null);

        TextView toolbar_leftArrow = (TextView) findViewById(R.id.toolbar_leftArrow);
        // The event name is rendered in bold, with the event date on a second line below it.
        toolbar_leftArrow.setText(Html.fromHtml("<b>" + oEventName + "</b><br /><<font size='6pt'>" + oEventDate + "</font>"));
        toolbar_leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the event name is passed back; finish() removes this summary from the back
                // stack, so returning does not stack repeated copies.
                Intent i = new Intent(ExpenseSummary.this, EventShow.class);
                Bundle bundle = new Bundle();
                bundle.putString("eventName", oEventName);
                i.putExtras(bundle);
                startActivity(i);
                ExpenseSummary.this.finish();
            }
        });


    }

    @Override
    public void onBackPressed() {
        // Mirrors the toolbar tap. Because super.onBackPressed() is never called, the back key
        // does nothing when the event name is empty.
        if (!oEventName.isEmpty()) {
            Intent i = new Intent(this, EventShow.class);
            Bundle bundle = new Bundle();
            bundle.putString("eventName", oEventName);
            i.putExtras(bundle);
            startActivity(i);
            ExpenseSummary.this.finish();
        }
    }


    /**
     * Renders one column of the summary; otxtlistViewType chooses which key of each row map is
     * displayed in the single TextView.
     */
    class CustomAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<HashMap<String, Object>> data;
        private String otxtlistViewType;


        CustomAdapter(Context context, ArrayList<HashMap<String, Object>> data, String olistViewType) {
            this.context = context;
            this.data = data;
            this.otxtlistViewType = olistViewType;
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
        public View getView(int position, View item, ViewGroup parent) {

            ViewHolder holder;

            // A new row is inflated only when no recycled view is supplied; a recycled view
            // carries its ViewHolder in the tag, which avoids a findViewById on every bind.
            if (item == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                item = inflater.inflate(R.layout.expense_summary_info, null);
                holder.txtMemName = (TextView) item.findViewById(R.id.TextView1);
                item.setTag(holder);
            } else {
                holder = (ViewHolder) item.getTag();
            }

            // Text resource based on the selection
            if (otxtlistViewType.equals("Person")){
                holder.txtMemName.setText(data.get(position).get("MemName").toString());
            }
            else  if (otxtlistViewType.equals("Spend")){
                holder.txtMemName.setText(data.get(position).get("MemExpenses").toString());
            }else  if (otxtlistViewType.equals("Deposit")){
                holder.txtMemName.setText(data.get(position).get("MemDeposit").toString());
            }else  if (otxtlistViewType.equals("ShareBy")){
                holder.txtMemName.setText(data.get(position).get("MemShareBy").toString());
            }else  if (otxtlistViewType.equals("DueRefund")){
                String oDueRefAmt= data.get(position).get("MemDueRefund").toString();
                int  oTextColor;
                // The first character decides the colour. Negative amounts keep their own "-" and
                // turn red; every other amount, zero included, gets a "+" prefix and turns green.
                if (oDueRefAmt.substring(0,1).equals("-"))  {
                    holder.txtMemName.setText(oDueRefAmt);
                    oTextColor = ContextCompat.getColor(ExpenseSummary.this, R.color.colorRed);
                } else {
                    holder.txtMemName.setText("+" + oDueRefAmt);
                    oTextColor = ContextCompat.getColor(ExpenseSummary.this, R.color.colorGreen);
                }
                     holder.txtMemName.setTextColor  (oTextColor);

            }

            return item;
        }

        /**
         * Caches the row's only TextView so that recycled rows can be rebound directly.
         */
        class ViewHolder {
            TextView txtMemName;
        }
    }

}
