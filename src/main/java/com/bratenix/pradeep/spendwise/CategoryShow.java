/*
 * Lists every stored category and drives adding, editing and deleting through the toolbar menu.
 * onCreate reads the names into memlist, which backs CustomAdapter, then sizes the ListView to fit
 * all its rows. A long press on a row stores that row's name in olv_lblCategory, shows the edit
 * and delete actions and hides action_save. Leaving that mode does the reverse, through the
 * toolbar's left-arrow text or the Back key; outside that mode, both go to AppSettings. A tip
 * image shows until a Categ marker is appended to Home.oSys_FirstTimeSW and saved through the
 * helper.
 */
package com.bratenix.pradeep.spendwise;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryShow extends AppCompatActivity {

    Cursor  cursor;
    myDbAdapter helper;
    /**
     * Backing list for CustomAdapter. Each entry is a map with the single key "Category", which
     * holds a trimmed name.
     */
    ArrayList<HashMap<String, Object>> memlist = new ArrayList<HashMap<String, Object>>();

    CustomAdapter adapter;
    ListView listView;

    /**
     * Set only in onCreateOptionsMenu. The long-press, left-arrow and Back handlers dereference
     * it, so they rely on the menu having been created.
     */
    Menu myMenu;
    Toolbar toolbar;
    ImageView   opicTip_Category;

    /**
     * olv_lblCategory holds the name of the last long-pressed row, and both the edit and delete
     * actions act on it.
     */
    String  oparamName,olv_lblCategory;
    TextView lv_lblCategory;

    /**
     * Inputs to the extra-height term in getListViewSize. All three start at 0.
     */
    static int oHeight_listViewItem = 0;
    static int oAddlHeight_listView= 0;
    static int oMaxLines_listView= 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_show);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        helper = new myDbAdapter(this);

        // Get values from database table
        cursor = helper.CategoryShow_get_CategoryRec();
        listView = (ListView) findViewById(R.id.listView);

        memlist = new ArrayList<HashMap<String, Object>>();
        // The adapter keeps this same list object, so the rows added below are what it shows once
        // setAdapter runs.
        adapter = new CustomAdapter(this, memlist);

        if (cursor!=null && cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                // Names are trimmed on read, so the row text taken on a long press is the trimmed
                // stored name.
                String olblCategory=cursor.getString(cursor.getColumnIndex("Name")).trim();

                HashMap<String, Object> mapRead = new HashMap<String, Object>();

                mapRead.put("Category", olblCategory);
                memlist.add(mapRead);

                cursor.moveToNext();
            }
        }
        if (cursor!=null) cursor.close();
        listView.setAdapter(adapter);

        setTitle(Html.fromHtml("Category"));
        toolbar.setSubtitle(Html.fromHtml("<small></small>"));
        setSupportActionBar(toolbar);

        // To display <smaller> text in ActionBar
        getSupportActionBar().setTitle(null);
        // Title and subtitle are cleared from the action bar; the toolbar_leftArrow TextView
        // carries the visible heading instead.
        getSupportActionBar().setSubtitle(null);

        TextView toolbar_leftArrow = (TextView)findViewById(R.id.toolbar_leftArrow);
        toolbar_leftArrow.setText(Html.fromHtml("Category"));
        toolbar_leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first press only records that the tip has been seen. It appends the marker
                // to Home.oSys_FirstTimeSW and saves it, with a toast if the save returns 0 or
                // less. Later presses leave edit mode if the edit action shows, and otherwise open
                // AppSettings and finish.
                if (!Home.oSys_FirstTimeSW.contains(Home.oSys_FirstTimeSW_Categ))
                {
                    Home.oSys_FirstTimeSW = Home.oSys_FirstTimeSW + Home.oSys_FirstTimeSW_Categ;
                    if (helper.Home_upd_SysMas_FirstTimeSw(Home.oSys_FirstTimeSW) <= 0) {
                        Toast.makeText(CategoryShow.this,"Error : FirstTimeSW not set to " + Home.oSys_FirstTimeSW,Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    // Leaving edit mode restores the heading and shows only the add action.
                    if (myMenu.findItem(R.id.action_edit).isVisible())         // If Category edit icons are visible
                    {
                        getSupportActionBar().setTitle(null);
                        getSupportActionBar().setSubtitle(null);
                        TextView toolbar_leftArrow = (TextView)findViewById(R.id.toolbar_leftArrow);
                        toolbar_leftArrow.setText(Html.fromHtml("Category"));

                        myMenu.findItem(R.id.action_save).setVisible(true);
                        myMenu.findItem(R.id.action_edit).setVisible(false);
                        myMenu.findItem(R.id.action_del).setVisible(false);
                    }
                    else
                    {
                        Intent i = new Intent(CategoryShow.this, AppSettings.class);
                        startActivity(i);
                        finish();
                    }
                }
            }
        });

        // On long press
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // The name comes from the pressed row's label rather than from memlist.
                lv_lblCategory = (TextView) view.findViewById(R.id.lblCategory);
                olv_lblCategory = lv_lblCategory.getText().toString();

                getSupportActionBar().setTitle(null);
                getSupportActionBar().setSubtitle(null);
                TextView toolbar_leftArrow = (TextView)findViewById(R.id.toolbar_leftArrow);
                toolbar_leftArrow.setText(Html.fromHtml( "" + olv_lblCategory ));

                myMenu.findItem(R.id.action_save).setVisible(false);
                myMenu.findItem(R.id.action_edit).setVisible(true);
                myMenu.findItem(R.id.action_del).setVisible(true);

                // Returning true consumes the long press, so it does not fall through to a regular
                // item click.
                return true;
            }
        });

        // Called in onCreate before the first layout pass, when the list's measured width may
        // still be 0. Rows are measured with UNSPECIFIED, so that width does not limit them.
        getListViewSize(listView);

        opicTip_Category = (ImageView)findViewById(R.id.picTip_Category);
        // The tip shows at 70% opacity until the Categ marker is part of Home.oSys_FirstTimeSW.
        if (!Home.oSys_FirstTimeSW.contains(Home.oSys_FirstTimeSW_Categ))
        {
            opicTip_Category.setAlpha((float)0.7);
            opicTip_Category.setVisibility(View.VISIBLE);
        }

        opicTip_Category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tip records it as seen, saves the switch and hides the tip. Once the
                // marker is present, taps do nothing.
                if (!Home.oSys_FirstTimeSW.contains(Home.oSys_FirstTimeSW_Categ))
                {
                    Home.oSys_FirstTimeSW = Home.oSys_FirstTimeSW + Home.oSys_FirstTimeSW_Categ;
                    if (helper.Home_upd_SysMas_FirstTimeSw(Home.oSys_FirstTimeSW) <= 0) {
                        Toast.makeText(CategoryShow.this,"Error : oSys_FirstTimeSW_Categ not set to " + Home.oSys_FirstTimeSW_Categ,Toast.LENGTH_SHORT).show();
                    }
                    opicTip_Category.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onBackPressed() // Overridden method - Called on clicking Hardware Back key
    {
        // Follows the same steps as the toolbar left arrow. The first press only marks the tip as
        // seen and does not leave the screen; after that, Back leaves edit mode, or else goes to
        // AppSettings.
        if (!Home.oSys_FirstTimeSW.contains(Home.oSys_FirstTimeSW_Categ))
        {
            Home.oSys_FirstTimeSW = Home.oSys_FirstTimeSW + Home.oSys_FirstTimeSW_Categ;
            if (helper.Home_upd_SysMas_FirstTimeSw(Home.oSys_FirstTimeSW) <= 0) {
                Toast.makeText(CategoryShow.this,"Error : FirstTimeSW not set to " + Home.oSys_FirstTimeSW,Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            if (myMenu.findItem(R.id.action_edit).isVisible())         // If Category edit icons are visible
            {
                getSupportActionBar().setTitle(null);
                getSupportActionBar().setSubtitle(null);
                TextView toolbar_leftArrow = (TextView)findViewById(R.id.toolbar_leftArrow);
                toolbar_leftArrow.setText(Html.fromHtml("Category"));

                myMenu.findItem(R.id.action_save).setVisible(true);
                myMenu.findItem(R.id.action_edit).setVisible(false);
                myMenu.findItem(R.id.action_del).setVisible(false);
            }
            else
            {
                Intent i = new Intent(CategoryShow.this, AppSettings.class);
                startActivity(i);
                finish();
            }
        }
    }


    // CustomAdapter for the category list
    class CustomAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<HashMap<String, Object>> data;

        /**
         * Keeps a reference to the caller's list, not a copy.
         */
        CustomAdapter(Context context, ArrayList<HashMap<String, Object>> data){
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
            // The row position doubles as the item id.
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A row is inflated only when no convertView is passed in, and its
            // ViewHolder is cached in the tag so findViewById runs once per row view.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(context).inflate(R.layout.categoryshow_info, null);
                holder.Category = (TextView) convertView.findViewById(R.id.lblCategory);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every map needs a non-null "Category" value, else toString throws; onCreate puts one
            // in each entry.
            holder.Category.setText(data.get(position).get("Category").toString().trim());
            return convertView;
        }

        class ViewHolder {
            TextView Category;
        }
    }

    /**
     * Sets the ListView's height to the total height of all its rows, so the list itself needs no
     * scrolling. If there is no adapter, the height is left unchanged.
     */
    public static void getListViewSize(ListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter != null) {

            int totalHeight = 0;
            int listWidth = myListView.getMeasuredWidth();
            // Each row is built fresh through the adapter and measured with no height limit, so
            // getMeasuredHeight gives its natural height.
            for (int size = 0; size < myListAdapter.getCount(); size++) {
                View listItem = myListAdapter.getView(size, null, myListView);

           /*
                 Only the LayoutParams matters here and is intended to affect the way the ListView
                 is displayed, not its child. Instead of measuring the ListView, it is the
                 list item that needs to be measured.
            */

                listItem.measure(View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = myListView.getLayoutParams();
            // EXPL : Additional height for multiline list items

            oAddlHeight_listView = oHeight_listViewItem * oMaxLines_listView * myListAdapter.getCount();

            // Height = extra term + summed row heights + one divider between each pair of rows.
            // Example: 3 rows of 48 px and a 2 px divider, with the extra term 0 because its
            // inputs start at 0: 0 + 144 + 2*(3-1) = 148.
            params.height = oAddlHeight_listView + totalHeight + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));
            myListView.setLayoutParams(params);
            Log.i("height of listItem:", String.valueOf(totalHeight));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_categoryshow, menu);

        // Kept so the handlers can switch actions between the normal and edit modes.
        myMenu = menu;
        return true;
    }

    /**
     * Asks for confirmation before deleting the row named in olv_lblCategory.
     */
    public void showDialog() throws Exception{
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage (Html.fromHtml("<b>Delete</b><br /><br />Are you sure to delete this category?"));

        // Add the buttons
        /** EXPL : Add a "Yes" button or an "No" button of YES or No" by setting the button behavior
         *         with setPositiveButton() and setNegativeButton()
         */
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // EXPL : Confirm Delete Option is clicked
                int oDelCategory = helper.CategoryShow_delCategory(olv_lblCategory);

                // A result of 0 or less means nothing was deleted, and the list stays as it is.
                // Otherwise CategoryShow is started again and this one finishes, which reloads the
                // list without the deleted name.
                if (oDelCategory <= 0) {
                    Toast.makeText(CategoryShow.this, "Category : '" + olv_lblCategory + "' not deleted !", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(CategoryShow.this, "Category deleted successfully !", Toast.LENGTH_SHORT).show();

                    Intent i;
                        i = new Intent(CategoryShow.this, CategoryShow.class);
                        startActivity(i);
                        finish();
                }
                dialog.dismiss();

            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // EXPL : Cancel Delete option is clicked
                dialog.dismiss();
            }
        });

        builder.show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Starts true, so the three handled actions report the click as consumed; any other id
        // goes to the superclass.
        boolean oRetVal = true;

        if (id == R.id.action_edit)
        {
            Intent i;

            i = new Intent(CategoryShow.this, CategoryEdit.class);
            Bundle bundle = new Bundle();
            // Passes the selected name under "Category", the key CategoryEdit reads.
            bundle.putString("Category", olv_lblCategory);
            i.putExtras(bundle);
            startActivity(i);
            finish();
        } else if (id == R.id.action_del) {
            try {
                // showDialog declares Exception, so any failure is only printed.
                showDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.action_save) {
            Intent i;
            // The add action opens CategoryAdd and finishes this screen; CategoryAdd returns here
            // by starting a new CategoryShow.
            i = new Intent(CategoryShow.this, CategoryAdd.class);
            startActivity(i);
            finish();
        }
        else
            {
            /** EXPL : Super.onOptionsItemSelected(item) returns TRUE or FALSE
             *         onOptionsItemSelected() is also a function implemented by default in android
             */
            oRetVal =  super.onOptionsItemSelected(item);

        }
            return oRetVal;

    }


}
