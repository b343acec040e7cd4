/*
 * Shows the details and members of one event, or of every event, as a single list. Each event row
 * from myDbAdapter triggers a member query, and each member becomes one map in eventlist. Only the
 * first member row of an event carries the event's details, flagged "Y"; later rows carry "N" and
 * empty strings. CustomAdapter renders each map and hides the event header on "N" rows.
 * getListViewSize then fixes the list's height to the measured height of all rows plus dividers.
 * The toolbar arrow and the back key return to Home in the show-all case, or otherwise to
 * EventShow for the event.
 */
package com.bratenix.pradeep.spendwise;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ViewDetails extends AppCompatActivity {

    ListView listView;
    CustomAdapter adapter;
    /**
     * Event cursor and the current member cursor. The member cursor is reopened once per event and
     * closed before each reopen and after the loop.
     */
    Cursor cursorEventRec, cursorMemRec;
    /**
     * One map per member row, with keys EventShow, EventName, EventDate, EventDescr, EventPlaces,
     * MemName, MemAdminSw, MemDeposit and MemMobile, plus MemEMail. The adapter reads every key,
     * so each map must carry all of them.
     */
    ArrayList<HashMap<String, Object>> eventlist = new ArrayList<HashMap<String, Object>>();
    myDbAdapter helper;
    String oparamName;
    Toolbar toolbar;
    /**
     * Shared sizing values for getListViewSize; while they stay at zero, the extra height they add
     * is zero.
     */
    static int oHeight_listViewItem = 0;
    static int oAddlHeight_listView = 0;
    static int oMaxLines_listView = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_details);

        //***************************
        // establish link to toolbar
        //***************************
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //************************************************
        // get parameters (joined group) passed via Bundle
        //************************************************
        Bundle bundle = this.getIntent().getExtras();
        // "_ShowAll_" selects every event; any other value is taken as one event name. The extras
        // must be present or this line fails.
        oparamName = bundle.getString("eventName");

        //********************************
        // read data of selected event(s)
        //********************************
        helper = new myDbAdapter(this);
        // The sentinel is turned into "*" for the helper.
        if (oparamName.equals("_ShowAll_")) {
            cursorEventRec = helper.ViewDetails_get_AllEvents("*");
        }else{
            cursorEventRec = helper.ViewDetails_get_AllEvents(oparamName);
        }

        //***************************************
        // Find reference to listView in the XML
        //***************************************
        listView = (ListView) findViewById(R.id.listView);
        //***************************************
        // populate read event data
        //***************************************
        eventlist = new ArrayList<HashMap<String, Object>>();
        // The adapter keeps a reference to eventlist, not a copy, so the rows added below appear
        // once it is attached.
        adapter = new CustomAdapter(this, eventlist);
        // Name of the last event whose header was put into a row. An event with no members adds no
        // rows at all, so its details are never shown. Two consecutive event rows with the same
        // name share one header.
        String otxtEventName_Old = "";
        if (cursorEventRec != null) {
            if (cursorEventRec.moveToFirst()) {
                do {
                    String otxtEventName = cursorEventRec.getString(cursorEventRec.getColumnIndex("Name")).trim();
                    String otxtEventDate = cursorEventRec.getString(cursorEventRec.getColumnIndex("Date")).trim();
                    String otxtEventDescr = cursorEventRec.getString(cursorEventRec.getColumnIndex("Descr")).trim();
                    String otxtEventPlaces = cursorEventRec.getString(cursorEventRec.getColumnIndex("Places")).trim();

                    //***************************************
                    // get all members of current group
                    //***************************************
                    if (cursorMemRec != null) cursorMemRec.close();
                    // Each event gets its own member query, so the previous cursor is closed first
                    // to avoid leaving it open.
                    cursorMemRec = helper.ViewDetails_get_EventMem(otxtEventName);
                    if (cursorMemRec != null) {
                        if (cursorMemRec.moveToFirst()) {
                            do {
                                HashMap<String, Object> mapRead = new HashMap<String, Object>();
                                if (otxtEventName_Old.equals(otxtEventName)) {
                                    // group details already shown: leave them empty
                                    mapRead.put("EventShow", "N");
                                    mapRead.put("EventName", "");
                                    mapRead.put("EventDate", "");
                                    mapRead.put("EventDescr", "");
                                    mapRead.put("EventPlaces", "");
                                }else {
                                    // + add details of current group (not members)
                                    mapRead.put("EventShow", "Y");
                                    mapRead.put("EventName", otxtEventName);
                                    mapRead.put("EventDate", otxtEventDate);
                                    mapRead.put("EventDescr", otxtEventDescr);
                                    mapRead.put("EventPlaces", otxtEventPlaces);
                                    // Updated only when a header row is emitted, so the event's
                                    // remaining members fall into the "N" branch.
                                    otxtEventName_Old = otxtEventName;
                                }
                                // add all members of current group
                                String txtMemName = cursorMemRec.getString(cursorMemRec.getColumnIndex("MemName")).trim();
                                String txtMemAdminSw = cursorMemRec.getString(cursorMemRec.getColumnIndex("Adminsw")).trim();
                                // Deposit is stored as a Double in the map; the adapter turns it
                                // back into a number from its string form.
                                double txtMemDeposit = cursorMemRec.getDouble(cursorMemRec.getColumnIndex("Deposit"));
                                String txtMemMobile = cursorMemRec.getString(cursorMemRec.getColumnIndex("Mobile")).trim();
                                String txtMemEMail = cursorMemRec.getString(cursorMemRec.getColumnIndex("EMail")).trim();
                                mapRead.put("MemName", txtMemName);
                                mapRead.put("MemAdminSw", txtMemAdminSw);
                                mapRead.put("MemDeposit", txtMemDeposit);
                                mapRead.put("MemMobile", txtMemMobile);
                                mapRead.put("MemEMail", txtMemEMail);
                                eventlist.add(mapRead);
                            } while (cursorMemRec.moveToNext());
                        }
                    }
                } while (cursorEventRec.moveToNext());
            }
        }
        // Closes the cursor from the last event, which the loop leaves open.
        if (cursorMemRec != null) {
            cursorMemRec.close();
        }
        if (cursorEventRec != null) {
            cursorEventRec.close();
        }

        //**********************************
        // assign adapter to listView
        //**********************************
        listView.setAdapter(adapter);

        //******************************************************************
        // show title & subtitle of Toolbar
        //******************************************************************
        setSupportActionBar(toolbar);
        // Title and subtitle are cleared so that only the custom toolbar text view labels the
        // screen.
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setSubtitle(null);

        //**********************************************************************
        // using explicitely defined textview (toolbar_layout) instead of title
        //**********************************************************************
        TextView toolbar_leftArrow = (TextView) findViewById(R.id.toolbar_leftArrow);
        toolbar_leftArrow.setText(Html.fromHtml("View Details"));

        //**********************************************************************
        // allow click on the left arrow to go back
        //**********************************************************************
        toolbar_leftArrow.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // With an empty event name that is not the sentinel, the arrow does nothing.
                if (oparamName.equals("_ShowAll_")) {
                    Intent i = new Intent(ViewDetails.this, Home.class);
                    startActivity(i);
                    finish();
                }else{
                    if (!oparamName.isEmpty()) {
                        Intent i = new Intent(ViewDetails.this, EventShow.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("eventName", oparamName);
                        i.putExtras(bundle);
                        startActivity(i);
                        finish();
                    }
                }
            }
        });

        //*******************************************************************
        // Show complete listView (listitems included: data & separator lines
        //*******************************************************************
        getListViewSize(listView);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour and does not call super. It navigates like the
        // toolbar arrow. With an empty event name, back does nothing.
        if (oparamName.equals("_ShowAll_")) {
            Intent i = new Intent(ViewDetails.this, Home.class);
            startActivity(i);
            finish();
        }else{
            if (!oparamName.isEmpty()) {
                Intent i = new Intent(ViewDetails.this, EventShow.class);
                Bundle bundle = new Bundle();
                bundle.putString("eventName", oparamName);
                i.putExtras(bundle);
                startActivity(i);
                finish();
            }
        }
    }

    /**
     * Sets a ListView's height so that every row is laid out at once rather than scrolled. With no
     * adapter, it returns without changing the layout.
     */
    public static void getListViewSize(ListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter == null) {
            // nothing to measure
            return;
        }
        //set listAdapter in loop for getting final size
        int totalHeight = 0;
        // Each row is built fresh through getView with no recycled view. It is measured with the
        // list's width as an unspecified hint and an unspecified height, and the heights are
        // summed.
        int listWidth = myListView.getMeasuredWidth();
        for (int size = 0; size < myListAdapter.getCount(); size++) {
            View listItem = myListAdapter.getView(size, null, myListView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }
        // set total height of listView
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        // The result is fixed height = extra + sum of rows + divider height × (rows − 1). Three
        // rows of 100 px with 2 px dividers give 300 + 4 = 304 px when the extra is zero.
        oAddlHeight_listView = (oHeight_listViewItem * oMaxLines_listView) * myListAdapter.getCount();
        params.height =  oAddlHeight_listView + totalHeight + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));

        myListView.setLayoutParams(params);
        // print height of adapter on log
        Log.i("height of listItem:", String.valueOf(totalHeight));
    }

    /**
     * Renders each member map as one row with an event header section above the member fields. It
     * uses the ViewHolder pattern to avoid repeated lookups on recycled rows.
     */
    class CustomAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<HashMap<String, Object>> data;
        /**
         * Overwritten on every getView call; it points to the header section of the row being
         * bound.
         */
        LinearLayout LL_EventDetails;

        // constructor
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
            return position;
        }

        class ViewHolder {
            TextView txtEventName, txtEventDate, txtEventDescr, txtEventPlaces, txtMemName, txtMemDeposit, txtMemMobile, txtMemEMail;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ViewHolder object
            ViewHolder holder;
            // A new row is inflated and its TextViews are cached in a holder stored as the tag.
            // Recycled rows reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.viewdetails_info, null);
                holder.txtEventName = (TextView) convertView.findViewById(R.id.txtEventName);
                holder.txtEventDate = (TextView) convertView.findViewById(R.id.txtEventDate);
                holder.txtEventDescr = (TextView) convertView.findViewById(R.id.txtEventDescr);
                holder.txtEventPlaces = (TextView) convertView.findViewById(R.id.txtEventPlaces);
                holder.txtMemName = (TextView) convertView.findViewById(R.id.txtMemName);
                holder.txtMemDeposit = (TextView) convertView.findViewById(R.id.txtMemDeposit);
                holder.txtMemMobile = (TextView) convertView.findViewById(R.id.txtMemMobile);
                holder.txtMemEMail = (TextView) convertView.findViewById(R.id.txtMemEMail);
                // flag for later
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //***************************
            // event details
            //***************************
            String otxtEventShow = data.get(position).get("EventShow").toString().trim();
            // Every key is read with toString, so a map missing any key would throw here.
            String otxtEventName = "Event : "+data.get(position).get("EventName").toString().trim();
            String otxtEventDate = data.get(position).get("EventDate").toString().trim();
            String otxtEventDescr = "Descr : "+data.get(position).get("EventDescr").toString().trim();

            // The places text is split on commas, and each part goes on its own indented line.
            // "A,B" gives the label, then "   A", then "   B".
            String otxtEventPlaces="To do list / Places to visit : ";
            String CurrentString = data.get(position).get("EventPlaces").toString().trim();
            String[] separated = CurrentString.split(",");
            for (int i=0; i< separated.length; i++){
                otxtEventPlaces = otxtEventPlaces + "\n"+"   "+ separated[i];
            }

            //***************************
            // member details
            //***************************
            String txtMemName = data.get(position).get("MemName").toString().trim();
            // An admin flag of exactly "Y" appends " (Admin)" to the displayed name.
            String txtMemAdminSw = data.get(position).get("MemAdminSw").toString();
            if (txtMemAdminSw.equals("Y")){
                txtMemName = txtMemName + " (Admin)";
            }
            // The Double stored in the map is turned into a string and parsed back. It is then
            // shown with two decimals in the device locale: 12.5 becomes "12.50", or "12,50" where
            // a comma is the decimal mark.
            double dblMemDeposit = Double.parseDouble(data.get(position).get("MemDeposit").toString());
            String otxtAmount = String.format(Locale.getDefault(), "%.2f", dblMemDeposit);
            String txtMemDeposit = "Deposit : "+otxtAmount;
            String txtMemMobile = "Mobile  : "+data.get(position).get("MemMobile").toString().trim();
            String txtMemEMail = "Email    : "+data.get(position).get("MemEMail").toString().trim();

            //******************************************
            // general (activate header according to flag)
            //******************************************
            LL_EventDetails = (LinearLayout) convertView.findViewById(R.id.LL_EventDetails);
            // Recycled rows may come from either kind of row, so both branches set the visibility.
            // GONE makes a hidden header take no space.
            if (otxtEventShow.equals("Y")) {
                LL_EventDetails.setVisibility(View.VISIBLE);
                holder.txtEventName.setText(otxtEventName);
                holder.txtEventDate.setText(otxtEventDate);
                holder.txtEventDescr.setText(otxtEventDescr);
                holder.txtEventPlaces.setText(otxtEventPlaces);
            }else{
                LL_EventDetails.setVisibility(View.GONE);
            }

            holder.txtMemName.setText(txtMemName);
            holder.txtMemDeposit.setText(txtMemDeposit);
            holder.txtMemMobile.setText(txtMemMobile);
            holder.txtMemEMail.setText(txtMemEMail);

            // return the main view object
            return convertView;
        }
    }
}
