/*
 * Runs the app's home screen, which lists the user's events two to a row. onCreate first loads the
 * system settings row, or inserts defaults when none exists. It then seeds categories if the table
 * is empty, reads all events with their expense totals into row maps, and hands those maps to
 * CustomAdapter. Bundled drawables are drawn at once, while files under the imageDir folder on
 * external storage are decoded by ImageDownloaderTask. Tapping a cell, choosing a search match or
 * most menu items starts another activity and finishes this one, so the list is rebuilt only when
 * Home is created again.
 */
package com.bratenix.pradeep.spendwise;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Also resets the public static member and expense lists on each onCreate.
 */
public class Home extends AppCompatActivity {

    Toolbar toolbar;
    ListView listView;
    EditText txtMyFilter;
    ImageButton FAB;
    /**
     * Each element is one list row: keys Image1, Name1, Date1 and TotExp1 describe the left cell,
     * and the same keys ending in 2 describe the right cell. The adapter keeps this same list
     * object, so rows added after the adapter is built still show.
     */
    private ArrayList<HashMap<String, Object>> eventlist = new ArrayList<>();
    private CustomAdapter adapter;
    static final int MY_PERMISSIONS_REQUEST_WRITE_CALENDAR = 1;
    static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    /**
     * Count of category rows; a value of zero makes onCreate seed the table.
     */
    int Catg_TotRecs;
    Cursor cursor;

    public static String oAppName = "SpendWise";
    public static String oAppVersion = "1.00";

    /**
     * Public static state that onCreate resets to an empty or "N" value every time Home is
     * created; this file writes it but never reads it.
     */
    public static String AddedToArray_YN = "";
    public static List<CharSequence> MemList_ShareBy = new ArrayList<CharSequence>();// Added By
    public static List<String> MemList_ShareBy_YN = new ArrayList<String>();// Added By
    public static List<CharSequence> MemList_ExpenseBy = new ArrayList<CharSequence>();// Expense By
    public static List<String> ExpenseBy_Person = new ArrayList<String>();
    public static List<Double> ExpenseBy_Amt = new ArrayList<Double>();

    public static String osysName = "SpendWise";
    public static String osysVersion = "1.00";
    public static String oSys_DefaultCurrency = "";
    public static String oSys_DateFormat = "";
    /**
     * A string of one-character flag codes. Each code below is appended once its first-time
     * message has been handled, and contains() tests for it. For example, "*" becomes "*1" after
     * the currency prompt and "*10" after the trial flag.
     */
    public static String oSys_FirstTimeSW = "";
    public static String oSys_FirstTimeSW_TrialMsg = "0";
    public static String oSys_FirstTimeSW_setCurrencyMsg = "1";
    public static String oSys_FirstTimeSW_Categ = "2";
    public static String oSys_FirstTimeSW_Person = "3";
    public static String oSys_FirstTimeSW_Person_Admin = "4";
    public static String oSys_FirstTimeSW_Expenses = "5";
    public static String oSys_FirstTimeSW_Stats = "6";
    public static String oSys_FirstTimeSW_EventAdd = "7";

    String oTrialOver = "N";
    String oInstallDate = "";

    /**
     * Number of events loaded into the list, counted in the pairing loop; View Details refuses to
     * open while it is zero.
     */
    int oTotEvents = 0;

    private myDbAdapter helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setTitle("Event Expense Manager");

        helper = new myDbAdapter(this);
        Date myDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", java.util.Locale.US);

        // A first row means settings already exist. No row is treated as a first run: defaults are
        // set in memory and inserted with today's date in dd-MMM-yyyy form.
        Cursor cursor_InstallDate = helper.Home_get_SysMas_Info();
        if (cursor_InstallDate != null && cursor_InstallDate.moveToFirst()) {
            oInstallDate = cursor_InstallDate.getString(cursor_InstallDate.getColumnIndex("sysInstallDate"));
            oSys_DefaultCurrency = cursor_InstallDate.getString(cursor_InstallDate.getColumnIndex("sysCurrency"));
            oSys_DateFormat = cursor_InstallDate.getString(cursor_InstallDate.getColumnIndex("sysDateFormat"));
            oSys_FirstTimeSW = cursor_InstallDate.getString(cursor_InstallDate.getColumnIndex("sysFirstTimeSW"));
        } else {
            oSys_DefaultCurrency = "India-INR(₹)";
            oSys_DateFormat = "dd-MMM-yyyy";
            oSys_FirstTimeSW = "*";

            myDate = new Date();
            oInstallDate = dateFormat.format(myDate);

            // A non-positive id only raises a toast; the screen carries on with the in-memory
            // defaults, and the insert is attempted again on the next launch because the row is
            // still missing.
            long myId = helper.Home_insert_SysMas_Info(osysName, osysVersion, oInstallDate, oSys_DefaultCurrency, oSys_DateFormat, oSys_FirstTimeSW);
            if (myId <= 0) {
                Toast.makeText(Home.this, "Error : Creating System Info ", Toast.LENGTH_SHORT).show();
            }
        }
        // Closed here because only the four strings copied above are needed from it.
        if (cursor_InstallDate != null) cursor_InstallDate.close();
        ///////// android.support.v7.widget.Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Starts every visit to Home with empty shared member and expense lists.
        AddedToArray_YN = "N";
        MemList_ShareBy = new ArrayList<CharSequence>();// Added By
        MemList_ShareBy_YN = new ArrayList<String>();// Added By Y or N
        MemList_ExpenseBy = new ArrayList<CharSequence>();// Expense By
        ExpenseBy_Person = new ArrayList<String>();
        ExpenseBy_Amt = new ArrayList<Double>();

        FAB = (ImageButton) findViewById(R.id.imageButton);
        // SCREEN blending lightens the button's background toward the given orange rather than
        // replacing it.
        FAB.getBackground().setColorFilter(Color.parseColor("#FF5922"), PorterDuff.Mode.SCREEN);
        FAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Home.this, EventAdd.class);
                startActivity(i);
                // Home finishes after launching EventAdd, so it is not kept underneath; it must be
                // started again to show the new event.
                finish();
            }
        });

        Catg_TotRecs = helper.Home_get_TotCategories();
        // Seeds categories only when none exist. The success toast appears when the returned id is
        // zero or more.
        if (Catg_TotRecs == 0) {
            long catId = helper.Home_insert_RecCatg();
            if (catId >= 0) {
                Toast.makeText(Home.this, "Category Table updated successfully !", Toast.LENGTH_SHORT).show();
            }
        }

        cursor = helper.Home_get_AllEvents();
        listView = (ListView) findViewById(R.id.listView);
        eventlist = new ArrayList<HashMap<String, Object>>();
        // The adapter is created before any rows exist; it reads eventlist by reference, and
        // setAdapter comes after the loop below.
        adapter = new CustomAdapter(this, eventlist);
        String getCurrency_Sign;
        String Currency_Sign;

        // Builds one map per row from two consecutive events. Three events give rows (e1, e2) and
        // (e3, plus sign); four give (e1, e2) and (e3, e4) with no plus cell.
        if (cursor != null && cursor.moveToFirst()) {
            // Each list row holds two events
            while (!cursor.isAfterLast()) {   // If the cursor is NOT pointed past the last record
                oTotEvents = oTotEvents + 1;
                String oimgAddr = cursor.getString(cursor.getColumnIndex("ImgAddr"));
                oimgAddr = oimgAddr.trim();
                String oName = cursor.getString(cursor.getColumnIndex("Name"));
                oName = oName.trim();
                String oDate = cursor.getString(cursor.getColumnIndex("Date"));
                getCurrency_Sign = cursor.getString(cursor.getColumnIndex("Currency"));
                // The sign is the text between the first "(" and the first ")", so "India-INR(₹)"
                // gives "₹". Empty parentheses give an empty string, which is replaced by a space
                // so the amount keeps a separator.
                Currency_Sign = getCurrency_Sign.substring(getCurrency_Sign.indexOf("(") + 1, getCurrency_Sign.indexOf(")"));
                if (Currency_Sign.isEmpty()) {
                    Currency_Sign = " ";
                }

                // Looks up this event's total by name. When a row exists, the amount is formatted
                // to two decimals in the device locale, so 1234.5 shows as "₹ 1234.50"; when none
                // exists, the text is "₹ 0".
                Cursor cursorTotExp = helper.get_EventTotExp(oName);
                String oTotExp1;
                String oTotExp2;
                if (cursorTotExp != null && cursorTotExp.moveToFirst()) {
                    String otxtAmount = String.format(java.util.Locale.getDefault(), "%.2f", cursorTotExp.getDouble(cursorTotExp.getColumnIndex("oTotAmount")));
                    oTotExp1 = Currency_Sign + " " + otxtAmount;
                    cursorTotExp.close();
                } else {
                    oTotExp1 = Currency_Sign + " " + "0";
                }
                ///////// Row - 1
                HashMap<String, Object> mapRead = new HashMap<String, Object>();
                // Names starting with "img_event" are bundled drawables; any other name is a file
                // name in the external imageDir folder.
                if (oimgAddr.substring(0, 9).equals("img_event")) {
                    int drawableID = getResources().getIdentifier(oimgAddr, "drawable", getPackageName());
                    // getIdentifier returns 0 when no drawable has that name, so the row falls
                    // back to the default event image instead of failing later in getView.
                    if (drawableID == 0) {
                        oimgAddr = "img_event_00";
                    }
                    mapRead.put("Image1", oimgAddr);
                } else {
                    // Checks for the file at load time so that a deleted picture shows the default
                    // image rather than an empty cell.
                    if (isFilePresent(oimgAddr)) {
                        mapRead.put("Image1", oimgAddr);
                    } else {
                        oimgAddr = "img_event_00";
                        mapRead.put("Image1", oimgAddr);
                    }
                }
                mapRead.put("Name1", oName);
                mapRead.put("Date1", oDate);
                mapRead.put("TotExp1", oTotExp1);

                // Moves to the event for the right-hand cell of the same row.
                cursor.moveToNext();

                if (!cursor.isAfterLast()) {
                    oTotEvents = oTotEvents + 1;
                    // pointing to second record
                    oimgAddr = cursor.getString(cursor.getColumnIndex("ImgAddr"));
                    oimgAddr = oimgAddr.trim();
                    oName = cursor.getString(cursor.getColumnIndex("Name"));
                    oName = oName.trim();
                    oDate = cursor.getString(cursor.getColumnIndex("Date"));
                    getCurrency_Sign = cursor.getString(cursor.getColumnIndex("Currency"));
                    Currency_Sign = getCurrency_Sign.substring(getCurrency_Sign.indexOf("(") + 1, getCurrency_Sign.indexOf(")"));
                    if (Currency_Sign.isEmpty()) {
                        Currency_Sign = " ";
                    }

                    Cursor cursorTotExp2 = helper.get_EventTotExp(oName);
                    if (cursorTotExp2 != null && cursorTotExp2.moveToFirst()) {
                        String otxtAmount = String.format(java.util.Locale.getDefault(), "%.2f", cursorTotExp2.getDouble(cursorTotExp2.getColumnIndex("oTotAmount")));
                        oTotExp2 = Currency_Sign + " " + otxtAmount;
                        cursorTotExp2.close();
                    } else {
                        oTotExp2 = Currency_Sign + " " + "0";
                    }
                    ///////// Row - 2
                    if (oimgAddr.substring(0, 9).equals("img_event")) {
                        int drawableID = getResources().getIdentifier(oimgAddr, "drawable", getPackageName());
                        if (drawableID == 0) {
                            oimgAddr = "img_event_00";
                        }
                        mapRead.put("Image2", oimgAddr);
                    } else {
                        if (isFilePresent(oimgAddr)) {
                            mapRead.put("Image2", oimgAddr);
                        } else {
                            oimgAddr = "img_event_00";
                            mapRead.put("Image2", oimgAddr);
                        }
                    }
                    mapRead.put("Name2", oName);
                    mapRead.put("Date2", oDate);
                    mapRead.put("TotExp2", oTotExp2);
                    // The row is added only once both cells are filled; the cursor then steps past
                    // the pair.
                    eventlist.add(mapRead);
                    cursor.moveToNext();
                } else {
                    // Odd number of events: the right cell shows the plus sign
                    int drawableID = getResources().getIdentifier("img_event_plus", "drawable", getPackageName());
                    if (drawableID == 0) {
                        mapRead.put("Image2", "img_event_00");
                    } else {
                        mapRead.put("Image2", "img_event_plus");
                    }
                    mapRead.put("Name2", "");
                    mapRead.put("Date2", "");
                    mapRead.put("TotExp2", "");
                    eventlist.add(mapRead);
                    // Leaves the loop here because the cursor is already past the last event.
                    break;
                }
            }// While
        } else {
            // Runs only when there are no events. If the trial flag "0" is missing and the
            // currency flag "1" is also missing, "1" is appended, saved and the currency dialog is
            // shown. "0" is then appended and saved too, so on the next empty launch neither block
            // runs.
            if (!oSys_FirstTimeSW.contains(oSys_FirstTimeSW_TrialMsg)) {
                if (!oSys_FirstTimeSW.contains(oSys_FirstTimeSW_setCurrencyMsg)) {
                    // Set oSys_FirstTimeSW_setCurrencyMsg
                    oSys_FirstTimeSW = oSys_FirstTimeSW + oSys_FirstTimeSW_setCurrencyMsg;
                    long id = helper.Home_upd_SysMas_FirstTimeSw(oSys_FirstTimeSW);
                    if (id <= 0) {
                        Toast.makeText(Home.this, "Error : oSys_FirstTimeSW_setCurrencyMsg not set to " + oSys_FirstTimeSW_setCurrencyMsg, Toast.LENGTH_SHORT).show();
                    }
                    // Offers the settings screen for changing the default currency; No just closes
                    // the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("SpendWise");
                    builder.setMessage("Default Currency is \n" + oSys_DefaultCurrency + "\n\nWant to change?");
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent i = new Intent(Home.this, AppSettings.class);
                            startActivity(i);
                            finish();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    // The message view exists only after show(), so the text size is set
                    // afterwards.
                    TextView textView = (TextView) alert.findViewById(android.R.id.message);
                    textView.setTextSize(20);
                }
                // Set TrialMsg
                oSys_FirstTimeSW = oSys_FirstTimeSW + oSys_FirstTimeSW_TrialMsg;
                long id = helper.Home_upd_SysMas_FirstTimeSw(oSys_FirstTimeSW);
                if (id <= 0) {
                    Toast.makeText(Home.this, "Error : oSys_FirstTimeSW_TrialMsg not set to " + oSys_FirstTimeSW_TrialMsg, Toast.LENGTH_SHORT).show();
                }
            }

            // Swaps the list area for the no-events layout.
            LinearLayout LL_listView = (LinearLayout) findViewById(R.id.LL_listView);
            LinearLayout LL_NoEventView = (LinearLayout) findViewById(R.id.LL_NoEventView);
            LL_listView.setVisibility(View.GONE);
            LL_NoEventView.setVisibility(View.VISIBLE);
        }
        // All values have already been copied into the row maps, so the list does not need the
        // cursor.
        if (cursor != null) cursor.close();
        listView.setScrollingCacheEnabled(false);
        listView.setAdapter(adapter);
        // The adapter forwards cell clicks through performItemClick with the tapped LL_Left or
        // LL_Right view. The view id therefore tells which cell was hit, and any other view id is
        // ignored.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int position, long id) {
                long noID = view.getId();
                Intent i;
                String eventName;
                //Create the bundle
                Bundle bundle = new Bundle();

                if (noID == R.id.LL_Left) {
                    eventName = ((HashMap) adapter.getItem(position)).get("Name1").toString();
                    // An empty name is the plus-sign placeholder; "*" is excluded as well, so
                    // neither opens an event.
                    if (eventName.equals("") || eventName.equals("*") || eventName.isEmpty()) {
                        // Do Nothing
                    } else {
                        // Opens the event's detail screen, passing its trimmed name as the
                        // "eventName" extra.
                        i = new Intent(Home.this, EventShow.class);
                        //Add the parameters to bundle as
                        bundle.putString("eventName", eventName);
                        //Add the bundle to the intent.
                        i.putExtras(bundle);

                        cursor.close();
                        eventlist.clear();
                        startActivity(i);
                        finish();
                    }
                } else if (noID == R.id.LL_Right) {
                    eventName = ((HashMap) adapter.getItem(position)).get("Name2").toString();
                    if (eventName.equals("") || eventName.equals("*") || eventName.isEmpty()) {
                        // Do Nothing
                    } else {
                        i = new Intent(Home.this, EventShow.class);
                        //Add the parameters to bundle as
                        bundle.putString("eventName", eventName);
                        //Add the bundle to the intent.
                        i.putExtras(bundle);

                        startActivity(i);
                        finish();
                    }
                }
            }
        });
        ///////////////////////// EditText View
        setSupportActionBar(toolbar);
        // The arrow is shown only in search mode and acts as its close button.
        final TextView toolbar_leftArrow = (TextView) findViewById(R.id.toolbar_leftArrow);
        txtMyFilter = (EditText) findViewById(R.id.myFilter);

        toolbar_leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtMyFilter.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state, so here it hides the keyboard that was
                // forced open when search mode started.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                toolbar_leftArrow.setVisibility(View.GONE);
                // Restores the title that was cleared when search mode began.
                getSupportActionBar().setTitle("Event Expense Manager");
            }
        });

        txtMyFilter = (EditText) findViewById(R.id.myFilter);
        txtMyFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change that leaves non-empty text runs a name query and opens a new dialog
                // of matches. Typing "ab" therefore opens one dialog after "a" and another after
                // "ab". With no matches, the dialog shows only its title.
                String searchString = txtMyFilter.getText().toString();

                final int searchStringLen = searchString.length();
                if (searchStringLen > 0) {
                    List<String> listItems = new ArrayList<String>();
                    Cursor cursor = helper.Home_get_EventsByName(searchString);
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {   // If the cursor is NOT pointed past the last record
                            listItems.add(cursor.getString(cursor.getColumnIndex("Name")).trim());
                            cursor.moveToNext();
                        }
                    }
                    cursor.close();

                    // The dialog needs an array; the item index passed to onClick indexes this
                    // same array.
                    final CharSequence[] items = listItems.toArray(new CharSequence[listItems.size()]);
                    AlertDialog.Builder builder = new AlertDialog.Builder(Home.this);
                    builder.setTitle("Select Event!");

                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // Leaves search mode and toggles the keyboard closed before
                            // navigating.
                            txtMyFilter.setVisibility(View.GONE);
                            txtMyFilter.clearFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                            String eventName = items[item].toString();
                            Intent i;
                            // Uses the same placeholder rule as the list, so an empty or "*" name
                            // is ignored.
                            if (eventName.equals("") || eventName.equals("*") || eventName.isEmpty()) {
                                //Do Nothing
                            } else {
                                i = new Intent(Home.this, EventShow.class);
                                //Create the bundle
                                Bundle bundle = new Bundle();
                                //Add the parameters to bundle as
                                bundle.putString("eventName", eventName);
                                //Add the bundle to the intent.
                                i.putExtras(bundle);
                                startActivity(i);
                                dialog.dismiss();
                                finish();
                            }
                        }
                    });
                    builder.show();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Do Nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                //Do Nothing
            }
        });

    } // onCreate

    /**
     * Builds <external storage>/imageDir/<fileName> and reports whether that path exists; the name
     * is used as given, so any subfolder in it is kept.
     */
    public boolean isFilePresent(String fileName) {
        File sdcard = Environment.getExternalStorageDirectory();
        File folder = new File(sdcard.getAbsolutePath(), "/imageDir");

        String ofile = folder.getAbsolutePath() + "/" + fileName;
        File file = new File(ofile);
        return file.exists();
    }

    /**
     * Returns null when the file is missing, cannot be read or cannot be decoded; failures are
     * only printed. The stream is closed in finally even when decoding throws.
     */
    public Bitmap loadImageFromExrnalStorage(String FileName) {
        Bitmap b = null;
        try {
            File sdcard = Environment.getExternalStorageDirectory();
            File folder = new File(sdcard.getAbsolutePath(), "/imageDir");

            File f = new File(folder, FileName);
            FileInputStream fis = new FileInputStream(f);
            try {
                b = BitmapFactory.decodeStream(fis);
            } finally {
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return b;
    }

    /**
     * Closes Home directly rather than going through the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            // Enters search mode: the title is cleared to make room, and the filter box and back
            // arrow are shown.
            getSupportActionBar().setTitle(null);
            TextView toolbar_leftArrow = (TextView) findViewById(R.id.toolbar_leftArrow);

            txtMyFilter = (EditText) findViewById(R.id.myFilter);
            txtMyFilter.setVisibility(View.VISIBLE);
            txtMyFilter.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard up for typing into the filter; the back arrow later
            // toggles it off.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            toolbar_leftArrow.setVisibility(View.VISIBLE);

        }

        // Settings, feedback, details and FAQ return true so the item counts as handled. Search
        // falls through to the superclass call at the end.
        if (id == R.id.action_settings) {
            Intent i = new Intent(Home.this, AppSettings.class);
            startActivity(i);
            finish();
            return true;
        } else if (id == R.id.action_send_feedback) {
            // Opens a share chooser addressed to the feedback address, with subject and body from
            // string resources.
            Intent _Intent = new Intent(android.content.Intent.ACTION_SEND);
            _Intent.setType("text/html");
            _Intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getString(R.string.mail_feedback_email)});
            _Intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.mail_feedback_subject));
            _Intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.mail_feedback_message));
            startActivity(Intent.createChooser(_Intent, getString(R.string.title_send_feedback)));
            return true;
        } else if (id == R.id.action_viewdetails) {
            // "_ShowAll_" is passed as the event name to request details for every event; with no
            // events, only a hint toast appears.
            if (oTotEvents > 0) {
                Intent i = new Intent(Home.this, ViewDetails.class);
                //Create the bundle
                Bundle bundle = new Bundle();
                //Add the parameters to bundle as
                bundle.putString("eventName", "_ShowAll_");
                //Add the bundle to the intent.
                i.putExtras(bundle);
                startActivity(i);
                finish();
            } else {
                Toast.makeText(this, "No event yet!\nClick on 'Plus Sign' to add event !", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (id == R.id.action_faq) {
            Intent i = new Intent(Home.this, EventFaq.class);
            startActivity(i);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Decodes an imageDir file on a background thread. It keeps only a weak reference to the
     * target view, so a finished task does nothing if the view is gone.
     */
    class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        private final WeakReference<ImageView> imageViewReference;

        ImageDownloaderTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return loadImageFromExrnalStorage(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task shows the placeholder instead of its result.
            if ((isCancelled())) bitmap = null;
            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    if (bitmap != null) {
                        int multWidth = 180;
                        int multHeight = 180;
                        DisplayMetrics metrics = getResources().getDisplayMetrics();
                        // Scales to 180 units adjusted by the screen's horizontal dpi over the
                        // default 160. At 320 xdpi, both sides become 360 pixels. xdpi is used for
                        // both sides, so the result is square.
                        int wo = Math.round(multWidth * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
                        int ho = Math.round(multHeight * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
                        bitmap = Bitmap.createScaledBitmap(bitmap, wo, ho, true);
                        imageView.setImageBitmap(bitmap);
                    } else {
                        // A missing or undecodable file shows the default event image.
                        Drawable placeholder = imageView.getContext().getResources().getDrawable(R.drawable.img_event_00);
                        imageView.setImageDrawable(placeholder);
                    }
                }
            }
        }
    }

    /**
     * Binds each row map to a two-cell row layout; getCount is the number of rows, not events.
     */
    class CustomAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, Object>> data;

        LinearLayout LL_Left;
        LinearLayout LL_Right;

        private Context context;

        CustomAdapter(Context c, ArrayList<HashMap<String, Object>> objects) {
            context = c;
            data = objects;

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
            // Positions serve as ids, since rows carry no database key.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Holder pattern: lookups run only when a row view is first inflated, and recycled
            // views reuse the holder stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.eventhome_info, null);

                holder.imgIcon1 = (ImageView) convertView.findViewById(R.id.imgIcon1);
                holder.txtName1 = (TextView) convertView.findViewById(R.id.txtName1);
                holder.txtDate1 = (TextView) convertView.findViewById(R.id.txtDate1);
                holder.txtTotExp1 = (TextView) convertView.findViewById(R.id.txtTotExp1);

                holder.imgIcon2 = (ImageView) convertView.findViewById(R.id.imgIcon2);
                holder.txtName2 = (TextView) convertView.findViewById(R.id.txtName2);
                holder.txtDate2 = (TextView) convertView.findViewById(R.id.txtDate2);
                holder.txtTotExp2 = (TextView) convertView.findViewById(R.id.txtTotExp2);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ////////Row 1
            LL_Left = (LinearLayout) convertView.findViewById(R.id.LL_Left);
            LL_Right = (LinearLayout) convertView.findViewById(R.id.LL_Right);
            String oimgAddr1 = data.get(position).get("Image1").toString();
            // Bundled images load synchronously by resource name and are scaled to the same
            // dpi-based square as the background task. The cast works because onCreate only stores
            // names that resolved to a drawable.
            if (oimgAddr1.substring(0, 9).equals("img_event")) {
                int drawableID = getResources().getIdentifier(oimgAddr1, "drawable", getPackageName());
                Drawable myDrawable = ResourcesCompat.getDrawable(getResources(), drawableID, null);
                Bitmap _bitmap = ((BitmapDrawable) myDrawable).getBitmap();
                int multWidth = 180;
                int multHeight = 180;
                int wo = _bitmap.getWidth();
                int ho = _bitmap.getHeight();
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                wo = Math.round(multWidth * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
                ho = Math.round(multHeight * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
                _bitmap = Bitmap.createScaledBitmap(_bitmap, wo, ho, true);
                holder.imgIcon1.setImageBitmap(_bitmap);
            } else {
                // File images are decoded off the UI thread; each bind starts a new task for this
                // holder's view.
                String FileName = oimgAddr1;
                ImageDownloaderTask imgDownld = new ImageDownloaderTask(holder.imgIcon1);
                imgDownld.execute(FileName);
            }

            holder.txtName1.setText(data.get(position).get("Name1").toString().trim());
            holder.txtDate1.setText(data.get(position).get("Date1").toString());
            holder.txtTotExp1.setText(data.get(position).get("TotExp1").toString());

            ////////Row 2
            oimgAddr1 = data.get(position).get("Image2").toString();
            // The plus placeholder "img_event_plus" also starts with "img_event", so it takes the
            // drawable branch.
            if (oimgAddr1.substring(0, 9).equals("img_event")) {
                int drawableID = getResources().getIdentifier(oimgAddr1, "drawable", getPackageName());
                Drawable myDrawable = ResourcesCompat.getDrawable(context.getResources(), drawableID, null);

                Bitmap _bitmap = ((BitmapDrawable) myDrawable).getBitmap();
                int multWidth = 180;
                int multHeight = 180;
                int wo = _bitmap.getWidth();
                int ho = _bitmap.getHeight();
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                wo = Math.round(multWidth * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
                ho = Math.round(multHeight * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
                _bitmap = Bitmap.createScaledBitmap(_bitmap, wo, ho, true);
                holder.imgIcon2.setImageBitmap(_bitmap);
            } else {
                String FileName = oimgAddr1;
                ImageDownloaderTask imgDownld = new ImageDownloaderTask(holder.imgIcon2);
                imgDownld.execute(FileName);
            }

            holder.txtName2.setText(data.get(position).get("Name2").toString().trim());
            holder.txtDate2.setText(data.get(position).get("Date2").toString());
            holder.txtTotExp2.setText(data.get(position).get("TotExp2").toString());

            // Routes each cell's click into the ListView's item listener with the cell as the
            // view, which lets onItemClick choose Name1 or Name2 by the view's id.
            convertView.findViewById(R.id.LL_Left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ListView) parent).performItemClick(view, position, 0);
                }
            });
            convertView.findViewById(R.id.LL_Right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ListView) parent).performItemClick(view, position, 0);
                }
            });
            return convertView;
        }

        /**
         * Caches both cells' views for one row layout.
         */
        class ViewHolder {
            TextView txtName1, txtDate1, txtTotExp1;
            ImageView imgIcon1;

            TextView txtName2, txtDate2, txtTotExp2;
            ImageView imgIcon2;
        }
    } // CustomAdapter

} // Home
