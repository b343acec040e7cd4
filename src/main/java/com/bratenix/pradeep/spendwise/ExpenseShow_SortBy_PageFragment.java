/*
 * Shows one page of an event's expenses, filtered to the member at this page's position in
 * ExpenseShow_SortBy.SpendBy_MemList and grouped by the sort-by item chosen in that activity.
 * onCreateView reads the event name, sort type and member from the activity's static fields and
 * puts the member's total in a label. It then copies each expense row from the database into a
 * list of maps that CustomAdapter renders. A long press writes the pressed row's labels back into
 * the activity's static fields and switches its toolbar to edit and delete mode. getListViewSize
 * then fixes the list's height from the rows' measured heights plus extra space for long share-by
 * texts, which getView counts in static fields.
 */
package com.bratenix.pradeep.spendwise;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Each instance is one tab page, and its page number is 1-based, so page 1 shows the first member
 * of the list.
 */
public class ExpenseShow_SortBy_PageFragment extends Fragment {

    /**
     * 1-based page number taken from the arguments; onCreateView subtracts one from it to index
     * the member list.
     */
    private int mPage;
    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * Pixel height added for each extra text line; getView sets it to 31 before getListViewSize
     * reads it.
     */
    static int oHeight_listViewItem = 0;
    /**
     * Extra height last computed by getListViewSize; it is static, so every page shares it.
     */
    static int oAddlHeight_listView = 0;
    /**
     * Largest line count of any share-by text in the list being measured; getListViewSize resets
     * it and getView raises it.
     */
    static int oMaxLines_listView = 0;
    String otabSortByType, tabName, oEventName;
    public myDbAdapter helper;
    ListView listView;
    Cursor cursor;
    ArrayList<HashMap<String, Object>> memlist;
    CustomAdapter adapter;

    /**
     * The page number goes into the arguments bundle rather than a field, so Android restores it
     * when it recreates the fragment.
     */
    public static ExpenseShow_SortBy_PageFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        ExpenseShow_SortBy_PageFragment fragment = new ExpenseShow_SortBy_PageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance, because a fragment built with no arguments has a
        // null bundle here.
        mPage = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.activity_expense_show_sortby_fragmt, container, false);

        helper = new myDbAdapter(getActivity());
        TextView lblTotAmt;

        oEventName = ExpenseShow_SortBy.oparamName;
        otabSortByType = ExpenseShow_SortBy.oparamSortByItem;
        // mPage - 1 turns the 1-based page into a list index, so page 3 reads the member at index
        // 2.
        tabName = ExpenseShow_SortBy.SpendBy_MemList.get(mPage-1).toString();

        lblTotAmt = (TextView) view.findViewById(R.id.lblTotAmt);
        // The total query is read from its first row's oTotAmount column; if it has no row, the
        // label keeps its layout text. The cursor is closed in either case.
        Cursor cursorTotExp = helper.get_EventTotExp_SortBy(oEventName, otabSortByType,tabName);
        if ((cursorTotExp != null) && (cursorTotExp.moveToFirst())) {
            // Two decimals with the device locale's separator, so 1234.5 shows as 1234.50 in an
            // English locale.
            String otxtAmount = String.format(Locale.getDefault(), "%.2f", cursorTotExp.getDouble(cursorTotExp.getColumnIndex("oTotAmount")));
            String oMsg = EventShow.Currency_Sign + " " + otxtAmount;
            lblTotAmt.setText(oMsg);
        }
        if (cursorTotExp != null) {
            cursorTotExp.close();
        }

        cursor = helper.fetchExpRec_SortBy(oEventName, otabSortByType, tabName);
        listView = (ListView) view.findViewById(R.id.listView);
        memlist = new ArrayList();

        // The adapter keeps a reference to memlist, so the rows added below are the ones it shows
        // once it is set on the list.
        adapter = new CustomAdapter(getActivity(), memlist);
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {

                int oid_ExpenseRec = cursor.getInt(cursor.getColumnIndex("_id"));
                String olblDescr = cursor.getString(cursor.getColumnIndex("Descr")).trim();
                double olblAmount = cursor.getDouble(cursor.getColumnIndex("Amount"));
                String olblDate = cursor.getString(cursor.getColumnIndex("Date")).trim();
                String olblExpBy = cursor.getString(cursor.getColumnIndex("SpendBy")).trim();
                String olblShareByAll = cursor.getString(cursor.getColumnIndex("ShareByAll"));

                HashMap<String, Object> mapRead = new HashMap<>();
                mapRead.put("Descr", olblDescr);
                mapRead.put("Amount", olblAmount);
                mapRead.put("Date", olblDate);
                mapRead.put("ExpId", oid_ExpenseRec);
                mapRead.put("ExpBy", olblExpBy);
                // Descr, Date and SpendBy are trimmed as they are read, but ShareByAll is compared
                // as it is, so only an exact Y means the expense is shared by all.
                if (olblShareByAll.equals("Y")) {
                    mapRead.put("ShareBy", "Share By : All");
                } else {
                    // Otherwise the names sharing this expense are fetched and joined with commas
                    // and no spaces. A comma is added only when another row follows, so names A, B
                    // and C give A,B,C, and no rows leave nothing after the label.
                    String oShareByNames = "";
                    Long oFindid_ExpRec = Long.valueOf(oid_ExpenseRec);
                    Cursor cursor_ShareByNames = helper.fetchShow_ShareByNames(oFindid_ExpRec, oEventName, olblExpBy);
                    if ((cursor_ShareByNames != null) && (cursor_ShareByNames.moveToFirst())) {
                        while (!cursor_ShareByNames.isAfterLast()) {
                            oShareByNames = oShareByNames + cursor_ShareByNames.getString(cursor_ShareByNames.getColumnIndex("ShareBy")).trim();
                            cursor_ShareByNames.moveToNext();
                            if (!cursor_ShareByNames.isAfterLast()) {
                                oShareByNames = oShareByNames + ",";
                            }
                        }
                    }
                    if (cursor_ShareByNames != null) {
                        cursor_ShareByNames.close();
                    }
                    mapRead.put("ShareBy", "Share By : " + oShareByNames);
                }
                // Each map holds Descr, Amount as a Double, Date, ExpId, ExpBy and ShareBy, the
                // keys getView reads.
                memlist.add(mapRead);

                cursor.moveToNext();
            }
        }
        cursor.close();

        listView.setAdapter(adapter);
        // A long press copies the pressed row's text from its views, not from memlist, into the
        // host activity's static fields.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                ExpenseShow_SortBy.lv_lblExpDescr = (TextView) view.findViewById(R.id.lblDescr);
                ExpenseShow_SortBy.olv_lblExpDescr = ExpenseShow_SortBy.lv_lblExpDescr.getText().toString();
                ExpenseShow_SortBy.lv_lblExpDate = (TextView) view.findViewById(R.id.lblDate);
                ExpenseShow_SortBy.olv_lblExpDate = ExpenseShow_SortBy.lv_lblExpDate.getText().toString();
                ExpenseShow_SortBy.lv_lblExpId = (TextView) view.findViewById(R.id.lblExpId);
                ExpenseShow_SortBy.olv_lblExpId = ExpenseShow_SortBy.lv_lblExpId.getText().toString();
                ExpenseShow_SortBy.lv_lblExpBy = (TextView) view.findViewById(R.id.lblExpby);
                ExpenseShow_SortBy.olv_lblExpBy = ExpenseShow_SortBy.lv_lblExpBy.getText().toString();

                TextView toolbar_leftArrow = (TextView) getActivity().findViewById(R.id.toolbar_leftArrow);
                // The toolbar shows the description in bold with the date on a line below it.
                toolbar_leftArrow.setText(Html.fromHtml("<b>" + ExpenseShow_SortBy.olv_lblExpDescr + "</b>" + "<br />" + "<font size='6pt'>" + ExpenseShow_SortBy.olv_lblExpDate + "</font>"));

                Spinner toolbar_SortBy = (Spinner) getActivity().findViewById(R.id.toolbar_SortBy);
                // Hiding the sort spinner and showing the edit and delete items switches the
                // toolbar to act on the pressed row; ExpenseShow_SortBy.myMenu must already hold
                // the activity's menu.
                toolbar_SortBy.setVisibility(View.GONE);

                ExpenseShow_SortBy.myMenu.findItem(R.id.action_edit).setVisible(true);
                ExpenseShow_SortBy.myMenu.findItem(R.id.action_del).setVisible(true);
                // Returning true consumes the press, so no normal click is delivered after it.
                return true;

            }

        });

        // Called after setAdapter, because getListViewSize returns early when the list has no
        // adapter.
        getListViewSize(listView);
        return view;

    }

    /**
     * Computes a height that fits every row and sets it as the list's layout height.
     */
    public static void getListViewSize(ListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter == null) {
            //no adapter set, nothing to measure
            return;
        }

        //measure each item of the adapter to sum up the list height
        int totalHeight = 0;
        int listWidth = myListView.getMeasuredWidth();
        // Reset before the loop so the getView calls below record only this list's longest
        // share-by text, which is why the extra height is taken after the loop.
        oMaxLines_listView = 0;
        for (int size = 0; size < myListAdapter.getCount(); size++) {
            // Passing no recycled view makes getView inflate a fresh row each time, and each call
            // also updates the static line count and item height.
            View listItem = myListAdapter.getView(size, null, myListView);
            listItem.measure(
                    View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            );
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        // Adds item height times max lines for every row: with 4 rows and a longest share-by text
        // of 3 lines, 31 * 3 * 4 = 372 pixels are added. When the max stays 0, nothing is added.
        oAddlHeight_listView = (oHeight_listViewItem * oMaxLines_listView) * myListAdapter.getCount();
        // One divider sits between each pair of rows, hence count - 1, so 4 rows with 2-pixel
        // dividers add 6 pixels.
        params.height = oAddlHeight_listView + totalHeight + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));
        myListView.setLayoutParams(params);
        Log.i("height of listItem:", String.valueOf(totalHeight));
    }

    /**
     * Renders the memlist maps as rows, reusing inflated rows through a ViewHolder stored in each
     * row's tag.
     */
    class CustomAdapter extends BaseAdapter {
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
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id; the long-click listener does not use it and reads
            // the row's ExpId label.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder viewHolder;

            // A null view means there is no row to recycle, so one is inflated and its six labels
            // are cached in the tag so later calls skip findViewById.
            if (view == null) {

                viewHolder = new ViewHolder();

                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflated with no parent, so layout parameters from the row's root element are
                // not applied.
                view = inflater.inflate(R.layout.expenseshow_sortby_fragmt_info, null);
                viewHolder.Descr = (TextView) view.findViewById(R.id.lblDescr);
                viewHolder.Amount = (TextView) view.findViewById(R.id.lblAmount);
                viewHolder.Date = (TextView) view.findViewById(R.id.lblDate);
                viewHolder.ExpId = (TextView) view.findViewById(R.id.lblExpId);
                viewHolder.ExpBy = (TextView) view.findViewById(R.id.lblExpby);
                viewHolder.ShareBy = (TextView) view.findViewById(R.id.lblShareby);

                view.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.Descr.setText(data.get(i).get("Descr").toString().trim());
            // Amount is stored as a Double, which %.2f requires; a String value here would throw.
            String otxtAmount = String.format(Locale.getDefault(), "%.2f", data.get(i).get("Amount"));
            String oMsg = EventShow.Currency_Sign + " " + otxtAmount;
            viewHolder.Amount.setText(oMsg);
            viewHolder.Date.setText(data.get(i).get("Date").toString().trim());
            viewHolder.ExpId.setText(data.get(i).get("ExpId").toString().trim());
            viewHolder.ExpBy.setText(data.get(i).get("ExpBy").toString().trim());
            String otxtShareBy = data.get(i).get("ShareBy").toString().trim();
            viewHolder.ShareBy.setText(otxtShareBy);

            //for getting max height of a listview record
            oHeight_listViewItem = 31;
            // Share-by texts are counted as 44 characters per line when estimating how many lines
            // they wrap to.
            if (otxtShareBy.length() > 44) {
                int oLines = (int) Math.ceil((double) otxtShareBy.length() / 44);
                // The count is static and only raised here; getListViewSize resets it before
                // measuring, so it keeps the largest line count of the list being measured. Texts
                // of 44 characters or fewer leave it unchanged. A 100-character text gives
                // ceil(100 / 44) = 3 lines.
                if (oLines > oMaxLines_listView) {
                    oMaxLines_listView = oLines;
                }
            }

            return view;
        }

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
