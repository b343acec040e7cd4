/*
 * Shows one event's expenses as a pie chart grouped by category, person or date, with the event
 * name and grouping passed in as intent extras. onCreate first queries the distinct group titles,
 * then queries one total per title, and feeds the two parallel lists into the chart. Changing the
 * grouping in the toolbar spinner, or tapping the chart to switch between percent and amount
 * display, starts a fresh instance of this activity with new extras and finishes the current one.
 * Shared static state is read and written here: the grouping and event name, the percent flag in
 * EventShow, and the first-time-tips string in Home. The back key and the toolbar label first
 * record that the tips were seen, and only on a later press return to EventShow.
 */
package com.bratenix.pradeep.spendwise;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Both chart-selection callbacks below only write to the log; all navigation is done by the view
 * click listeners and the spinner listener in onCreate.
 */
public class ExpenseStats extends AppCompatActivity implements OnChartValueSelectedListener {
    /**
     * Set again from the extras on every onCreate; the listeners read it to rebuild the intent for
     * the next screen.
     */
    public static String oparamName;
    /**
     * Expected to be "Category", "Person" or "Date"; any other value makes the column lookups fall
     * back to the Category columns.
     */
    public static String oparamSortByItem;

    Toolbar toolbar;
    Spinner toolbar_SortBy;
    myDbAdapter helper;
    String oparamDate;
    Cursor cursor;
    /**
     * Spinner index that matched the grouping when the activity was created; it stays 0 if nothing
     * matched.
     */
    int currentItem = 0;
    /**
     * Running sum of all slice amounts, shown in the centre of the chart.
     */
    double oTotExpenses = 0;

    /**
     * Parallel to PieChart_Amounts: the amount at index h is the total for the title at index h.
     */
    public static List<String> PieChart_Titles = new ArrayList<>();
    public static List<Double> PieChart_Amounts = new ArrayList<Double>();

    LinearLayout LL_picTip_ExpStats;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_stats);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        helper = new myDbAdapter(this);

        // receiving values from the calling intent
        Bundle bundle = getIntent().getExtras();
        // Both extras are read with no null check, so callers must always supply eventName and
        // SortByItem.
        oparamName = bundle.getString("eventName");
        oparamSortByItem = bundle.getString("SortByItem");

        /********************* Db Title *****************************/

        PieChart_Titles = new ArrayList<>();
        // The static lists are replaced, not cleared, so each new instance starts from empty
        // lists.
        PieChart_Amounts = new ArrayList<Double>();

        // Get the event's Date
        cursor = helper.get_EventRec(oparamName);
        String oEventName = oparamName;
        // The cursor's current row is read directly, with no moveToFirst call here.
        String oEventDate = cursor.getString(cursor.getColumnIndex("Date"));
        oparamDate = oEventDate;

        // Append event title to the Toolbar title
        this.setTitle(Html.fromHtml("<b>" + oEventName + "</b>"));
        toolbar.setSubtitle(Html.fromHtml("<small>" + oEventDate + "</small>"));
        cursor.close();

        String othisTitle;
        int Cnt_getTitles = 0;

        // Fill the title list
        cursor = helper.get_ExpStats_EventTotExp_SortBy_Title(oparamName, oparamSortByItem);
        // Titles are collected in the cursor's row order, and that order becomes the slice order;
        // the Person grouping reads the SpendBy column.
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                if (oparamSortByItem.equals("Category")) {
                    // The trimmed title is later passed back as the key for the amount query, so
                    // totals depend on that query matching the trimmed value.
                    othisTitle = cursor.getString(cursor.getColumnIndex("Category")).trim();
                    PieChart_Titles.add(Cnt_getTitles, othisTitle);
                } else if (oparamSortByItem.equals("Person")) {
                    othisTitle = cursor.getString(cursor.getColumnIndex("SpendBy")).trim();
                    PieChart_Titles.add(Cnt_getTitles, othisTitle);
                } else if (oparamSortByItem.equals("Date")) {
                    othisTitle = cursor.getString(cursor.getColumnIndex("Date")).trim();
                    PieChart_Titles.add(Cnt_getTitles, othisTitle);
                } else {
                    othisTitle = cursor.getString(cursor.getColumnIndex("Category")).trim();
                    PieChart_Titles.add(Cnt_getTitles, othisTitle);
                }

                // The counter always equals the list size, so add(index, ...) simply appends.
                Cnt_getTitles ++;
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }

    /**************** Fill the Amounts list *********************/

        String otabName = "";
        double oTotalExp = 0;

    /** no titles found **/
        if (PieChart_Titles.isEmpty()) {
            // With no rows, one blank title with amount 0 is inserted, so the chart still gets a
            // single entry and the centre total reads 0.00.
            PieChart_Titles.add(0, "");
            PieChart_Amounts.add(0, 0D);
        } else {
    /** total amount for each title **/
            for (int h=0; h < PieChart_Titles.size(); h++) {
                otabName = PieChart_Titles.get(h);

                // The result column name depends on the grouping: oTotAmount_Category,
                // oTotAmount_Person or oTotAmount_Date.
                cursor = helper.get_ExpStats_EventTotExp_SortBy_Amount(oparamName, oparamSortByItem, otabName);

                if (oparamSortByItem.equals("Category")) {
                    oTotalExp = cursor.getDouble(cursor.getColumnIndex("oTotAmount_Category"));
                    // h grows in step with the list, so this also appends and keeps amounts
                    // aligned with titles.
                    PieChart_Amounts.add(h, oTotalExp);
                } else if (oparamSortByItem.equals("Person")) {
                    oTotalExp = cursor.getDouble(cursor.getColumnIndex("oTotAmount_Person"));
                    PieChart_Amounts.add(h, oTotalExp);
                } else if (oparamSortByItem.equals("Date")) {
                    oTotalExp = cursor.getDouble(cursor.getColumnIndex("oTotAmount_Date"));
                    PieChart_Amounts.add(h, oTotalExp);
                } else {
                    oTotalExp = cursor.getDouble(cursor.getColumnIndex("oTotAmount_Category"));
                    PieChart_Amounts.add(h, oTotalExp);
                }
                cursor.close();
            }
        }

        // ########################### sort by spinner #########################################
        List<String> list = new ArrayList<String>();
        // The order of these entries sets the spinner positions that the matching loop below
        // compares against.
        list.add("Category");
        list.add("Person");
        list.add("Date");

        toolbar_SortBy = (Spinner) findViewById(R.id.toolbar_SortBy);

        // getDropDownView builds each row through super.getView, so dropdown rows use the same
        // layout as the closed spinner but show black text on white.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this.getApplicationContext(),
                android.R.layout.simple_spinner_dropdown_item, list) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view.findViewById(android.R.id.text1);

                tv.setTextColor(Color.BLACK);
                tv.setBackgroundColor(Color.parseColor("#ffffff"));

                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The closed spinner shows white text so it reads against the toolbar.
                View view = super.getView(position, convertView, parent);

                TextView tv = (TextView) view.findViewById(android.R.id.text1);

                tv.setTextColor(Color.WHITE);

                return view;
            }
        };

        toolbar_SortBy.setAdapter(dataAdapter);

        // The selection is set before the listener is attached, and currentItem records it, so the
        // spinner's first selection callback is ignored instead of relaunching the screen.
        for (int i=0; i < list.size(); i++) {
            if (oparamSortByItem.trim().equals(list.get(i))) {
                toolbar_SortBy.setSelection(i);
                currentItem = i;
                break;
            }
        }


        toolbar_SortBy = (Spinner) findViewById(R.id.toolbar_SortBy);

        toolbar_SortBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Only a real change of entry relaunches; reselecting the current entry does
                // nothing.
                if (currentItem != position) {
                    TextView spinner_item_text = (TextView) selectedItemView;
                    // Each branch restarts this activity for the same event with the chosen
                    // grouping, then calls finish so earlier stats screens are not kept on the
                    // back stack; unknown text falls back to Category.
                    if (spinner_item_text.getText().toString().equals("Category")) {
                        // call the activity
                        Intent i = new Intent(ExpenseStats.this, ExpenseStats.class);
                        String oeventName = oparamName;
                        Bundle bundle = new Bundle();
                        bundle.putString("eventName", oeventName);  // Focused Title is Category
                        bundle.putString("SortByItem", "Category");
                        i.putExtras(bundle);
                        startActivity(i);
                        finish();
                    }
                    else if (spinner_item_text.getText().toString().equals("Person")) {
                        // call the activity
                        Intent i = new Intent(ExpenseStats.this, ExpenseStats.class);
                        String oeventName = oparamName;
                        Bundle bundle = new Bundle();
                        bundle.putString("eventName", oeventName);  // Focused Title is Person
                        bundle.putString("SortByItem", "Person");
                        i.putExtras(bundle);
                        startActivity(i);
                        finish();
                    }
                    else if (spinner_item_text.getText().toString().equals("Date")) {
                        // call the activity
                        Intent i = new Intent(ExpenseStats.this, ExpenseStats.class);
                        String oeventName = oparamName;
                        Bundle bundle = new Bundle();
                        bundle.putString("eventName", oeventName);  // Focused Title is Date
                        bundle.putString("SortByItem", "Date");
                        i.putExtras(bundle);
                        startActivity(i);
                        finish();
                    }
                    else {
                        // call the activity
                        Intent i = new Intent(ExpenseStats.this, ExpenseStats.class);
                        String oeventName = oparamName;
                        Bundle bundle = new Bundle();
                        bundle.putString("eventName", oeventName);  // Default Title is Category
                        bundle.putString("SortByItem", "Category");
                        i.putExtras(bundle);
                        startActivity(i);
                        finish();
                    }

                    // This runs after finish, so it only affects the instance that is already
                    // closing.
                    currentItem = position;

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // ########################### sort by spinner #########################################

        // ==========================TOOL BAR==============================================

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is registered a second time, and the action bar title and subtitle set
        // earlier are cleared, so the visible heading comes from toolbar_leftArrow.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setSubtitle(null);

        //set custom view on toolbar
        TextView toolbar_leftArrow = (TextView) findViewById(R.id.toolbar_leftArrow);

        toolbar_leftArrow.setText(Html.fromHtml("<b>Statistics</b>"));
        toolbar_leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap while the tips marker is missing only appends the marker and saves
                // it; a later tap, once the marker is present, navigates back to EventShow.
                if (!Home.oSys_FirstTimeSW.contains(Home.oSys_FirstTimeSW_Stats)) {
                    Home.oSys_FirstTimeSW = Home.oSys_FirstTimeSW + Home.oSys_FirstTimeSW_Stats;
                    // The in-memory flag has already been extended at this point; a result of zero
                    // or less from the update only shows a toast.
                    if (helper.Home_upd_SysMas_FirstTimeSw(Home.oSys_FirstTimeSW) <= 0) {
                        Toast.makeText(ExpenseStats.this, "Error : oSys_FirstTimeSW_Stats not set to " + Home.oSys_FirstTimeSW_Stats, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // With an empty event name the tap does nothing and the screen stays open.
                    if (!oparamName.isEmpty()) {
                        // call the event-show activity
                        Intent i = new Intent(ExpenseStats.this, EventShow.class);
                        String oeventName = oparamName;
                        Bundle bundle = new Bundle();
                        bundle.putString("eventName", oeventName);
                        i.putExtras(bundle);
                        startActivity(i);
                        finish();
                    }
                }
            }
        });
        // ==================================================================

        PieChart pieChart = (PieChart) findViewById(R.id.piechart);

        // The display mode comes from the static flag in EventShow, which the chart click below
        // flips before relaunching.
        if (EventShow.oPieChart_ShowPercent.equals("Y")) {
            pieChart.setUsePercentValues(true);
        } else {
            pieChart.setUsePercentValues(false);
        }

        ArrayList<Entry> yvalues = new ArrayList<Entry>();
        for (int g=0; g < PieChart_Amounts.size(); g++) {
            // Each Double goes through its string form to become a float, e.g. 12.5 becomes "12.5"
            // and then 12.5f, with the list index as the x index; the total sums these float
            // values.
            yvalues.add(new Entry(Float.parseFloat(PieChart_Amounts.get(g).toString()), g));
            oTotExpenses = oTotExpenses + Float.parseFloat(PieChart_Amounts.get(g).toString());
        }

        // The data set label is empty, so the legend shows only the slice titles.
        PieDataSet dataSet = new PieDataSet(yvalues, "");

        ArrayList<String> xVals = new ArrayList<String>();
        int d;
        for (d=0; d < PieChart_Titles.size(); d++) {
            xVals.add(PieChart_Titles.get(d));
        }

        // Titles and entries are paired by index, which is why the two lists must stay the same
        // length.
        PieData data = new PieData(xVals, dataSet);

        if (EventShow.oPieChart_ShowPercent.equals("Y")) {
            // Percent mode shows slice values with a percent sign; otherwise amounts are shown
            // with zero decimal places.
            data.setValueFormatter(new PercentFormatter());
        } else {
            data.setValueFormatter(new DefaultValueFormatter(0));
        }

        dataSet.setSliceSpace(5f);

        pieChart.setData(data);

        pieChart.setDescription("Expenses");
        pieChart.setDescriptionPosition(10f, 10f);

        Legend l=pieChart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        l.setForm(Legend.LegendForm.SQUARE);

        // the hole effect
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleRadius(54f);
        pieChart.setTransparentCircleRadius(58f);

        // add multiple colors
        dataSet.setColors(ColorTemplate.VORDIPLOM_COLORS);

        data.setValueTextSize(13f);
        data.setValueTextColor(Color.DKGRAY);

        // The total is formatted to two decimals in the device locale; e.g. slices of 12.5 and 30
        // give "42.50".
        pieChart.setCenterText("Total Expenses\n" + String.format(Locale.getDefault(), "%.2f", oTotExpenses));

        pieChart.animateXY(1400, 1400);

        pieChart.setOnTouchListener(null);

        // a click toggles between percent and amount display and reloads the activity
        pieChart.setClickable(true);
        // A tap toggles percent mode and restarts this activity with the spinner's current
        // grouping.
        pieChart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String oSortByItem = "";

                // call the activity
                Intent i = new Intent(ExpenseStats.this, ExpenseStats.class);
                String oeventName = oparamName;
                Bundle bundle = new Bundle();
                bundle.putString("eventName", oeventName);
                toolbar_SortBy = (Spinner) findViewById(R.id.toolbar_SortBy);
                // The grouping is read from the spinner, so it matches the entry on screen.
                oSortByItem = toolbar_SortBy.getSelectedItem().toString();
                bundle.putString("SortByItem", oSortByItem);
                i.putExtras(bundle);

                // The flag is flipped before startActivity so the new instance reads the new mode
                // in its onCreate.
                if (EventShow.oPieChart_ShowPercent.equals("Y")) {
                    EventShow.oPieChart_ShowPercent = "N";
                } else {
                    EventShow.oPieChart_ShowPercent = "Y";
                }

                startActivity(i);
                finish();
            }
        });


        /******** support for picture tips ************/

        LL_picTip_ExpStats = (LinearLayout) findViewById(R.id.LL_picTip_ExpStats);

        // check if the first time flag is set or not
        if (!Home.oSys_FirstTimeSW.contains(Home.oSys_FirstTimeSW_Stats)) {
            // The translucent tip overlay appears only while the first-time string lacks the stats
            // marker.
            LL_picTip_ExpStats.setAlpha(0.7f);
            LL_picTip_ExpStats.setVisibility(View.VISIBLE);
        }

        // Tapping the overlay records the marker and hides it; once the marker is present, taps do
        // nothing.
        LL_picTip_ExpStats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check if the first time flag is set or not
                if (!Home.oSys_FirstTimeSW.contains(Home.oSys_FirstTimeSW_Stats)) {
                    Home.oSys_FirstTimeSW = Home.oSys_FirstTimeSW + Home.oSys_FirstTimeSW_Stats;
                    if (helper.Home_upd_SysMas_FirstTimeSw(Home.oSys_FirstTimeSW) <= 0) {
                        Toast.makeText(ExpenseStats.this, "Error : oSys_FirstTimeSW_Stats not set to " + Home.oSys_FirstTimeSW_Stats,
                                Toast.LENGTH_SHORT).show();
                    }
                    LL_picTip_ExpStats.setVisibility(View.GONE);
                }
            }
        });

    }


    @Override
    public void onBackPressed() {
        // Behaves like the toolbar label: the first press only records the tips marker and stays
        // on the screen, and a later press opens EventShow.
        if (!Home.oSys_FirstTimeSW.contains(Home.oSys_FirstTimeSW_Stats)) {
            Home.oSys_FirstTimeSW = Home.oSys_FirstTimeSW + Home.oSys_FirstTimeSW_Stats;
            if (helper.Home_upd_SysMas_FirstTimeSw(Home.oSys_FirstTimeSW) <= 0) {
                Toast.makeText(ExpenseStats.this, "Error : oSys_FirstTimeSW_Stats not set to " + Home.oSys_FirstTimeSW_Stats,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // With an empty event name the back press is swallowed and the activity stays open.
            if (!oparamName.isEmpty()) {
                // call the event-show activity
                Intent i = new Intent(ExpenseStats.this, EventShow.class);
                String oeventName = oparamName;
                Bundle bundle = new Bundle();
                bundle.putString("eventName", oeventName);
                i.putExtras(bundle);
                startActivity(i);
                finish();
            }
        }

    }


    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // A null entry is ignored so the log call below never dereferences it.
        if (e == null)
            return;
        Log.i("VAL SELECTED",
                "Value: " + e.getVal() + ", xIndex: " + e.getXIndex()
                        + ", DataSet index: " + dataSetIndex);
    }

    @Override
    public void onNothingSelected() {
        // Only logs; clearing a selection has no other effect.
        Log.i("PieChart", "nothing selected");
    }


}
