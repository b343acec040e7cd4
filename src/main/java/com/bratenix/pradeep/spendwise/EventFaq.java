/*
 * Shows a fixed FAQ as an expandable list of questions whose answer lines appear when a question
 * is opened. onCreate sets up the toolbar and calls prepareListData, which fills an ordered list
 * of question strings and a map from each question to its answer lines. It then hands both
 * collections to the inner adapter, which turns them into group rows and child rows. The adapter
 * keeps the same collection objects, so the data must be prepared before the adapter is built.
 * Both the toolbar label and the back key leave this screen by starting Home and finishing this
 * activity.
 */
package com.bratenix.pradeep.spendwise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventFaq extends AppCompatActivity {

    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    /**
     * Question texts in display order. A group position in the adapter is an index into this list.
     */
    List<String> listDataHeader;
    /**
     * Answer lines keyed by the exact question text. Every header must have an entry here, or the
     * adapter's getChildrenCount throws a NullPointerException when it reads the missing list. Two
     * questions with identical text would share one key, so the later put would win and both
     * groups would show the same answer.
     */
    HashMap<String, List<String>> listDataChild;
    android.support.v7.widget.Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_faq);
        toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setSupportActionBar(toolbar);
        // Title and subtitle are cleared so the toolbar shows only the custom label set below.
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setSubtitle(null);
        TextView toolbar_leftArrow = (TextView) findViewById(R.id.toolbar_leftArrow);
        toolbar_leftArrow.setText(Html.fromHtml("FAQ"));
        // Tapping the label behaves like the back key: it opens Home and finishes this activity,
        // so this screen is not left underneath Home.
        toolbar_leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(EventFaq.this, Home.class);
                startActivity(i);
                finish();
            }
        });
        
        // get the listview
        expListView = (ExpandableListView) findViewById(R.id.lvExp);

        // preparing list data
        prepareListData();

        // Must come after prepareListData, because the adapter stores the collection fields as
        // they are at this moment. Built any earlier, it would hold nulls and fail on its first
        // count.
        listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);

        // setting list adapter
        expListView.setAdapter(listAdapter);

    }

    /**
     * Replaces the default back behaviour, which would return to whichever activity was below.
     * Home is always started explicitly, and finish removes this FAQ screen.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(EventFaq.this, Home.class);
        startActivity(i);
        finish();

    }

    /*
    * Preparing the list data
    */
    private void prepareListData() {
        // Fresh collections on each call, so a repeated call does not append a second copy of
        // every question.
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();


        listDataHeader.add("What is SpendWise");
        List<String> Ans_01 = new ArrayList<String>();
        Ans_01.add("It is an Event wise Expense Manager");
        Ans_01.add("An event could be a party,a trip or monthly expenses etc");
        Ans_01.add("Event has at least one member and one Admin ");
        // Each answer ends with a single-space line, which renders as a blank spacer row under the
        // answer's text.
        Ans_01.add(" ");




        listDataHeader.add("What is Admin");
        List<String> Ans_02 = new ArrayList<String>();
        Ans_02.add("Admin manages the expenses and deposits given by other members");
        Ans_02.add(" ");

        listDataHeader.add("How to change Admin");
        List<String> Ans_03 = new ArrayList<String>();
        Ans_03.add("Long press on person in Event Details");
        Ans_03.add(" ");


        listDataHeader.add("How to create an event");
        List<String> Ans_04 = new ArrayList<String>();
        Ans_04.add("Click on plus sign at the bottom");
        Ans_04.add("page 1 : Enter event details and ");
        // The leading spaces indent this line under the previous step, so one step can read across
        // two rows.
        Ans_04.add("               Click right arrow on the top");
        Ans_04.add("page 2 : Click 'Add member' icon at the bottom");
        Ans_04.add("page 2 : Enter member details and");
        Ans_04.add("               Click 'Ok' to save");
        Ans_04.add("page 2 : Click a member to select Admin");
        Ans_04.add("page 2 : Click on 'Right Tick' on the top");
        Ans_04.add("               to save new event ");
        Ans_04.add(" ");


        listDataHeader.add("How to Edit/Delete event");
        List<String> Ans_05 = new ArrayList<String>();
        Ans_05.add("Select event from the home page ");
        Ans_05.add("Select 'edit/delete' from menu on the top");
        Ans_05.add(" ");


        listDataHeader.add("How to change event image");
        List<String> Ans_06 = new ArrayList<String>();
        Ans_06.add("Select event from the home page ");
        Ans_06.add("Select 'Change Image' from menu on the top");
        Ans_06.add(" ");


        listDataHeader.add("How to Add member");
        List<String> Ans_07 = new ArrayList<String>();
        Ans_07.add("Select event from the home page ");
        Ans_07.add("Select 'Add person' from menu on the top");
        Ans_07.add(" ");


        listDataHeader.add("How to Edit/Delete member");
        List<String> Ans_08 = new ArrayList<String>();
        Ans_08.add("Select the event from home page ");
        Ans_08.add("Long press person's name in Event Details");
        Ans_08.add("Click on edit/delete icons on the top");
        Ans_08.add(" ");



        listDataHeader.add("How to see member's Deposit/Dues/Refund etc");
        List<String> Ans_09 = new ArrayList<String>();
        Ans_09.add("Click on person's name in Event Details");
        Ans_09.add("You can edit details ");
        Ans_09.add(" ");



        listDataHeader.add("How to Add expenses");
        List<String> Ans_10 = new ArrayList<String>();
        Ans_10.add("Click the plus sign next to member's name in Event Details");
        Ans_10.add(" ");


        listDataHeader.add("How to Edit/Delete expense");
        List<String> Ans_11 = new ArrayList<String>();
        Ans_11.add("Select 'Total Expenses' item in Event Details");
        Ans_11.add("Long press on an expense in Expense Details");
        Ans_11.add("Click on edit/delete icons on the top");
        Ans_11.add(" ");



        listDataHeader.add("How to view expenses Total/Person/Category/Date wise");
        List<String> Ans_12 = new ArrayList<String>();
        Ans_12.add("Select Total/Person/Category or Date");
        Ans_12.add("from the Dropdown list on the top in Expense Details");
        Ans_12.add(" ");


        listDataHeader.add("How to quickly view event/members details");
        List<String> Ans_13 = new ArrayList<String>();
        Ans_13.add("Select 'View details' from home page menu");
        Ans_13.add("  to view all events/members");
        Ans_13.add("Select 'View details' from event details");
        Ans_13.add("  to view particular event/members");
        Ans_13.add(" ");


        listDataHeader.add("How to Add/Edit/Delete category");
        List<String> Ans_14 = new ArrayList<String>();
        Ans_14.add("Select 'Settings' from home page menu on the top/right");
        Ans_14.add("Click 'Category Update' ");
        Ans_14.add("- click plus sign on top/right to add category ");
        Ans_14.add("- long press a category to edit/delete");
        Ans_14.add(" ");


        listDataHeader.add("How to change event currency");
        List<String> Ans_15 = new ArrayList<String>();
        Ans_15.add("Edit event details and change the currency'");
        Ans_15.add(" ");


        listDataHeader.add("How to add shortcut to mobile's home");
        List<String> Ans_16 = new ArrayList<String>();
        Ans_16.add("Select event from the home page ");
        Ans_16.add("Select 'Add shortcut to home' from menu on the top");
        Ans_16.add(" ");


        listDataHeader.add("How to share expenses");
        List<String> Ans_17 = new ArrayList<String>();
        Ans_17.add("Select event from the home page ");
        Ans_17.add("Select 'Share Expenses' from menu on the top");
        Ans_17.add("You have to 'Export Expenses' first !' ");
        Ans_17.add(" ");


        listDataHeader.add("How to export expenses");
        List<String> Ans_18 = new ArrayList<String>();
        Ans_18.add("Select event from the home page ");
        Ans_18.add("Select 'Export Expenses' from menu on the top");
        Ans_18.add("You may 'Share Expenses' after creating the file !' ");
        Ans_18.add(" ");


        listDataHeader.add("How to change default currency");
        List<String> Ans_19 = new ArrayList<String>();
        Ans_19.add("Select 'Settings' from home page menu on the top");
        Ans_19.add("Click on Currency dropdown list and select currency ");
        Ans_19.add(" ");



        // Pairs answers with questions by position, so it relies on the add order above. Index 0
        // is the first header added, "What is SpendWise", and it gets Ans_01. If a question is
        // inserted or reordered, these indices must shift to match, or answers will appear under
        // the wrong questions. A header with no put here makes its group throw when it is counted.
        listDataChild.put(listDataHeader.get(0), Ans_01); // Header, Child data
        listDataChild.put(listDataHeader.get(1), Ans_02);
        listDataChild.put(listDataHeader.get(2), Ans_03);
        listDataChild.put(listDataHeader.get(3), Ans_04);
        listDataChild.put(listDataHeader.get(4), Ans_05);
        listDataChild.put(listDataHeader.get(5), Ans_06);
        listDataChild.put(listDataHeader.get(6), Ans_07);
        listDataChild.put(listDataHeader.get(7), Ans_08);
        listDataChild.put(listDataHeader.get(8), Ans_09);
        listDataChild.put(listDataHeader.get(9), Ans_10);
        listDataChild.put(listDataHeader.get(10), Ans_11);
        listDataChild.put(listDataHeader.get(11), Ans_12);
        listDataChild.put(listDataHeader.get(12), Ans_13);
        listDataChild.put(listDataHeader.get(13), Ans_14);
        listDataChild.put(listDataHeader.get(14), Ans_15);
        listDataChild.put(listDataHeader.get(15), Ans_16);
        listDataChild.put(listDataHeader.get(16), Ans_17);
        listDataChild.put(listDataHeader.get(17), Ans_18);
        listDataChild.put(listDataHeader.get(18), Ans_19);



    }


   /**
    * Inner adapter that reads the question list and the answer map. Groups are the questions and
    * children are their answer lines.
    */
   public class ExpandableListAdapter extends BaseExpandableListAdapter {

        private Context _context;
        private List<String> _listDataHeader; // header titles
        // child data in format of header title, child title
        private HashMap<String, List<String>> _listDataChild;

        /**
         * Keeps the given collections and the context without copying them, so changes made to
         * them later show up on the next redraw.
         */
        ExpandableListAdapter(Context context, List<String> listDataHeader,
                             HashMap<String, List<String>> listChildData) {
            this._context = context;
            this._listDataHeader = listDataHeader;
            this._listDataChild = listChildData;
        }

        @Override
        public Object getChild(int groupPosition, int childPosititon) {
            // Looks up the group's question text first, then uses it as the map key to find the
            // answer list and index the child. For example, group 1, child 0 resolves to "What is
            // Admin", then to "Admin manages the expenses and deposits given by other members".
            return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                    .get(childPosititon);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // The id is only the position within its group, so the same id repeats across groups.
            // hasStableIds returns false to match this.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            final String childText = (String) getChild(groupPosition, childPosition);

            // A recycled row is reused as is, and a new row is inflated only when none is offered.
            // The text is set again below in both cases, so a reused row never shows stale
            // content.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null parent means the root layout parameters in the item XML
                // are not applied.
                convertView = infalInflater.inflate(R.layout.activity_event_faq_list_item, null);
            }

            TextView txtListChild = (TextView) convertView
                    .findViewById(R.id.lblListItem);

            txtListChild.setText(childText);
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The count includes the trailing spacer line. "What is Admin" therefore reports 2
            // children: its one sentence plus the blank row.
            return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                    .size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this._listDataHeader.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // One group per question. All 19 questions added in prepareListData appear, in that
            // order.
            return this._listDataHeader.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            String headerTitle = (String) getGroup(groupPosition);
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.activity_event_faq_list_group, null);
            }

            TextView lblListHeader = (TextView) convertView
                    .findViewById(R.id.lblListHeader);

            // Bold is applied on every bind, not only when the row is inflated. This keeps header
            // rows consistent whether they are new or recycled.
            lblListHeader.setTypeface(null, Typeface.BOLD);
            lblListHeader.setText(headerTitle);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Answer rows accept selection, so the list treats taps on them as child clicks rather
            // than ignoring them.
            return true;
        }
    }
}
