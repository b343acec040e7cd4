/*
 * Stores an event-expense-sharing app's data in one SQLite database of seven tables: system
 * settings, logins, events, members, categories, expenses and per-member expense shares. A single
 * adapter wraps them. Each data method opens the database through the nested SQLiteOpenHelper,
 * runs one query, insert, update or delete, and returns a Cursor, a row id, a count or a status
 * string. Members, expenses and shares point to their event by the event's name string, and share
 * rows also hold their expense row's _id, so renaming an event means rewriting that name in every
 * table that stores it. Most read methods move the returned Cursor to its first row before handing
 * it back. The helper creates every table on first open, drops and recreates them all when the
 * version number rises, and keeps the database file under the external storage directory.
 */
package com.bratenix.pradeep.spendwise;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Every method here goes through the one helper created in the constructor, so all of them work
 * against the same database file.
 */
public class myDbAdapter{
    /**
     * The tag comes from the nested helper class, so log lines written from this adapter appear
     * under the helper's simple name.
     */
    private static final String TAG = myDbHelper.class.getSimpleName();
    myDbHelper myhelper;


    /**
     * Building the helper does not open the database; the file is opened or created on the first
     * getWritableDatabase call made by one of the methods below.
     */
    public myDbAdapter(Context context)
    {
        myhelper = new myDbHelper(context);
    }


    /**
     * Adds one settings row and returns its new _id, or -1 when SQLiteDatabase.insert fails.
     * Nothing here stops a second row from being added, and the two SysMas update methods below
     * change every row they find.
     */
    public long Home_insert_SysMas_Info(String SysName,String SysVersion,String InstallDate,String SysCurrency,String SysDateFormat,String Sys_FirstTimeSW)
    {
        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(myDbHelper.SysMas_Col_NAME, SysName);
        contentValues.put(myDbHelper.SysMas_Col_VERSION, SysVersion);
        contentValues.put(myDbHelper.SysMas_Col_INSTALLDATE, InstallDate);
        contentValues.put(myDbHelper.SysMas_Col_CURRENCY, SysCurrency);
        contentValues.put(myDbHelper.SysMas_Col_DATEFORMAT, SysDateFormat);
        contentValues.put(myDbHelper.SysMas_Col_FIRSTTIMESW, Sys_FirstTimeSW);

        long id = dbb.insert(myDbHelper.SysMas_TABLE_NAME, null , contentValues);
        return id;
    }

    /**
     * Reads the install date, currency, date format and first-time switch from every SysMas row,
     * with the cursor placed on the first row. When the table is empty, moveToFirst returns false
     * and getCount is 0, so the caller should check for that before reading columns.
     */
    public Cursor Home_get_SysMas_Info()throws SQLException
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        String[] columns = {myDbHelper.SysMas_Col_INSTALLDATE,myDbHelper.SysMas_Col_CURRENCY,myDbHelper.SysMas_Col_DATEFORMAT,myDbHelper.SysMas_Col_FIRSTTIMESW };
        String orderby  = null;
        String groupby  = null;
        String where    = null;
        Cursor mCursor = Event_dbb.query(myDbHelper.SysMas_TABLE_NAME, columns, where, null, groupby, null, orderby);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        Event_dbb.close();
        return mCursor;
    }


    /**
     * Returns only the currency column of the settings rows. The first row is the one already
     * positioned for reading.
     */
    public Cursor Home_get_SysMas_DefaultCurrency()throws SQLException
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        String[] columns = {myDbHelper.SysMas_Col_CURRENCY};
        String orderby  = null;
        String groupby  = null;
        String where    = null;
        Cursor mCursor = Event_dbb.query(myDbHelper.SysMas_TABLE_NAME, columns, where, null, groupby, null, orderby);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        Event_dbb.close();
        return mCursor;
    }

    /**
     * The null where clause makes the update apply to every SysMas row. The return value is the
     * number of rows changed, which is 0 if no settings row has been inserted yet.
     */
    public int Home_upd_SysMas_DefaultCurrency(String new_DefaultCurrency)
    {
        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.SysMas_Col_CURRENCY, new_DefaultCurrency);
        int updateCount = dbb.update(myDbHelper.SysMas_TABLE_NAME, contentValues, null, null);
        dbb.close();
        return updateCount;
    }

    /**
     * Sets the first-time switch on every settings row, using the same whole-table update as the
     * currency method above. Returns how many rows were changed.
     */
    public int Home_upd_SysMas_FirstTimeSw(String new_Sys_FirstTimeSW)
    {
        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.SysMas_Col_FIRSTTIMESW, new_Sys_FirstTimeSW);
        int updateCount = dbb.update(myDbHelper.SysMas_TABLE_NAME, contentValues, null, null);
        dbb.close();
        return updateCount;
    }


    /**
     * Counts category rows by running a plain select and taking getCount. An empty table gives 0.
     * The cursor is closed here because only the number leaves the method.
     */
    public int Home_get_TotCategories()
    {
        int oTotRecs =0;
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        String[] columns = {myDbHelper.CatgMas_Col_UID, myDbHelper.CatgMas_Col_NAME};
        String orderby  = null;
        String groupby  = null;
        String where    = null;
        Cursor mCursor = Event_dbb.query(myDbHelper.CatgMas_TABLE_NAME, columns, where, null, groupby, null, orderby);
        if (mCursor != null) {oTotRecs=mCursor.getCount(); mCursor.close();}
        Event_dbb.close();
        return oTotRecs;
    }

    /**
     * The order clause names the Name column literally; it matches CatgMas_Col_NAME, so categories
     * come back alphabetically.
     */
    public Cursor fetchAllCategory()
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        String[] columns = {myDbHelper.CatgMas_Col_UID, myDbHelper.CatgMas_Col_NAME};
        String orderby  = "Name ASC ";
        String groupby  = null;
        String where    = null;
        Cursor mCursor = Event_dbb.query(myDbHelper.CatgMas_TABLE_NAME, columns, where, null, groupby, null, orderby);
        if (mCursor != null) {mCursor.moveToFirst();}
        Event_dbb.close();
        return mCursor;
    }

    /**
     * Seeds the category table from the fixed list. One ContentValues object is reused and its
     * Name entry is overwritten on each pass, so every insert carries exactly one name. Calling
     * this twice inserts the list twice, because there is no check for existing names.
     */
    public long Home_insert_RecCatg()
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        String[] Category = { "Drink","Entertainment","Food","Hill Station","Hotel","Medical","Miscellaneuos","Parking","Shopping","Toll","Travel"};
        // Only the id of the last insert survives the loop. With the eleven names listed, the
        // result is the _id of the "Travel" row, or -1 if that final insert failed.
        long id = -1 ;
        for ( int i = 0 ; i < Category.length ; i++)
        {
            contentValues.put(myDbHelper.CatgMas_Col_NAME, Category[i]);
            id = Event_dbb.insert(myDbHelper.CatgMas_TABLE_NAME, null , contentValues);
        }
        Event_dbb.close();
        return id;
    }

    /**
     * Returns the literal "EXIST" or "NOT EXIST", so callers must compare against these exact
     * strings. The " Name=?" filter uses SQLite's default binary comparison, so names that differ
     * only in letter case count as different events.
     */
    public String check_EventRec(String txtEventName)throws SQLException
    {
        SQLiteDatabase db= myhelper.getWritableDatabase();
        String Ochk = "EXIST";
        Cursor cursor=db.query( myDbHelper.Event_TABLE_NAME, null, " Name=?",new String[]{txtEventName},null, null, null);
        if(cursor.getCount()<1)
        {
            cursor.close();
            Ochk =  "NOT EXIST";
        }
        cursor.close();
        db.close();
        return Ochk;
    }

    /**
     * Returns every event with its currency, in whatever order SQLite yields them, since no order
     * clause is given.
     */
    public Cursor Home_get_AllEvents()
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        String[] columns = {myDbHelper.Event_Col_UID, myDbHelper.Event_Col_IMGADDR, myDbHelper.Event_Col_NAME ,myDbHelper.Event_Col_DESCR,myDbHelper.Event_Col_DATE,myDbHelper.Event_Col_TOTEXP,myDbHelper.Event_Col_CURRENCY };
        String orderby  = null;
        String groupby  = null;
        String where    = null;
        Cursor mCursor = Event_dbb.query(myDbHelper.Event_TABLE_NAME, columns, where, null, groupby, null, orderby);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        Event_dbb.close();
        return mCursor;
    }

    /**
     * A null or empty search text lists all events. Any other text becomes a DISTINCT LIKE
     * '%text%' match on the name: "goa" finds "Goa Trip", because SQLite's LIKE ignores ASCII
     * letter case. A % or _ inside the text acts as a wildcard. Neither branch projects the
     * currency column.
     */
    public Cursor Home_get_EventsByName(String inputText) throws SQLException
    {
        Log.w(TAG, String.valueOf(inputText));
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        Cursor mCursor =null;
        if (inputText == null  ||  inputText.length () == 0)
        {
            mCursor = Event_dbb.query(myDbHelper.Event_TABLE_NAME, new String[] {myDbHelper.Event_Col_UID,myDbHelper.Event_Col_IMGADDR,myDbHelper.Event_Col_NAME,
                            myDbHelper.Event_Col_DESCR,myDbHelper.Event_Col_DATE,myDbHelper.Event_Col_TOTEXP
                    },
                    null, null, null, null, null);
        }else
        {
            mCursor = Event_dbb.query(true, myDbHelper.Event_TABLE_NAME, new String[] {myDbHelper.Event_Col_UID,myDbHelper.Event_Col_IMGADDR,myDbHelper.Event_Col_NAME,
                            myDbHelper.Event_Col_DESCR,myDbHelper.Event_Col_DATE,myDbHelper.Event_Col_TOTEXP
                    },
                    myDbHelper.Event_Col_NAME + " like ?", new String[]{"%" + inputText + "%"},
                    null, null, null, null);
        }
        if (mCursor != null) {mCursor.moveToFirst();}
        Event_dbb.close();
        return mCursor;
    }

    /**
     * Fetches one event by its exact name, with every column the edit screens need, including
     * DateSort and the export file name. DISTINCT collapses fully identical rows.
     */
    public Cursor get_EventRec(String inputText) throws SQLException
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        Cursor mCursor = Event_dbb.query(true, myDbHelper.Event_TABLE_NAME, new String[] {myDbHelper.Event_Col_UID,myDbHelper.Event_Col_NAME,
                        myDbHelper.Event_Col_PLACES, myDbHelper.Event_Col_DESCR,myDbHelper.Event_Col_DATE,myDbHelper.Event_Col_CURRENCY,
                        myDbHelper.Event_Col_IMGADDR,myDbHelper.Event_Col_TOTEXP , myDbHelper.Event_Col_DATE_SORT,myDbHelper.Event_Col_XLSNAME
                },
                myDbHelper.Event_Col_NAME + " = ?", new String[]{String.valueOf(inputText)},
                null, null, null, null);
        if (mCursor != null) {mCursor.moveToFirst();}
        Event_dbb.close();
        return mCursor;
    }

    /**
     * Removes the event row or rows with this name. Members, expenses and shares are untouched;
     * they have their own delete methods keyed by the same event name.
     */
    public int EventShow_del_Event(String eventname)
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        String[] args = {eventname};
        int count = Event_dbb.delete(myDbHelper.Event_TABLE_NAME, myDbHelper.Event_Col_NAME + " = ?",args);
        Event_dbb.close();
        return count;
    }

    /**
     * Changes the image address of every event row carrying this name. Returns the number of rows
     * changed, or 0 if the name is unknown.
     */
    public int EventShow_ChngImg_updEventImgAddr(String EventName,String ImgAddr)
    {
        SQLiteDatabase db = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.Event_Col_IMGADDR, ImgAddr);
        String[] whereArgs= {EventName};
        int count1 = db.update(myDbHelper.Event_TABLE_NAME, contentValues, myDbHelper.Event_Col_NAME + " = ?",whereArgs );
        db.close();
        return count1;
    }

    /**
     * The argument "*" lists all events; any other value is matched exactly against the name. Both
     * branches sort by DateSort descending as text. For yyyyMMdd strings that order is newest
     * first, because text order and date order agree. A null name throws at the equals call.
     */
    public Cursor ViewDetails_get_AllEvents(String EventName)
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        Cursor mCursor;
        if (EventName.equals("*"))
        {
            String[] columns = {myDbHelper.Event_Col_UID, myDbHelper.Event_Col_IMGADDR, myDbHelper.Event_Col_NAME ,myDbHelper.Event_Col_DESCR,myDbHelper.Event_Col_PLACES,myDbHelper.Event_Col_DATE,myDbHelper.Event_Col_TOTEXP };
            String orderby  = myDbHelper.Event_Col_DATE_SORT + " DESC ";
            String groupby  = null;
            String where    = null;
            mCursor = Event_dbb.query(myDbHelper.Event_TABLE_NAME, columns, where, null, groupby, null, orderby);
        }
        else
        {
            String[] columns = {myDbHelper.Event_Col_UID, myDbHelper.Event_Col_IMGADDR, myDbHelper.Event_Col_NAME ,myDbHelper.Event_Col_DESCR,myDbHelper.Event_Col_PLACES,myDbHelper.Event_Col_DATE,myDbHelper.Event_Col_TOTEXP };
            String orderby  = myDbHelper.Event_Col_DATE_SORT + " DESC ";
            String groupby  = null;
            String where    = myDbHelper.Event_Col_NAME + " = ? ";
            mCursor = Event_dbb.query(myDbHelper.Event_TABLE_NAME, columns, where, new String[]{EventName}, groupby, null, orderby);
        }
        if (mCursor != null) {mCursor.moveToFirst();}
        Event_dbb.close();
        return mCursor;
    }

    /**
     * Renames an event and rewrites its places, description, date, currency and DateSort, locating
     * the row by the old name. Only EventMas is touched here; edit_EventMemRec carries a rename
     * over to the member, expense and share tables.
     */
    public int edit_EventRec(String valName_old,String valName_new,String valPlaces_new,String valDescr_new,String valDate_new,String valCurrency_new,String valDate_Sort_new)
    {
        SQLiteDatabase db = myhelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.Event_Col_NAME, valName_new);
        contentValues.put(myDbHelper.Event_Col_PLACES, valPlaces_new);
        contentValues.put(myDbHelper.Event_Col_DESCR, valDescr_new);

        // Locale.US pins the MMM field to English month abbreviations whatever the device
        // language, which is what the Jan to Dec checks in insert_ExpenseRec expect.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        Date myDate = new Date();
        // Parsing and re-formatting normalises any text SimpleDateFormat accepts into dd-MMM-yyyy,
        // for example turning a one-digit day into a two-digit one. If parsing fails, the empty
        // catch leaves myDate at the current moment, so today's date is stored instead.
        try { myDate = dateFormat.parse(valDate_new);}
        catch (ParseException e) {}
        contentValues.put(myDbHelper.Event_Col_DATE,dateFormat.format(myDate));

        contentValues.put(myDbHelper.Event_Col_CURRENCY, valCurrency_new);

        contentValues.put(myDbHelper.Event_Col_DATE_SORT, valDate_Sort_new);

        String[] whereArgs= {valName_old};
        int count = db.update(myDbHelper.Event_TABLE_NAME, contentValues,  myDbHelper.Event_Col_NAME + " = ?",whereArgs );
        db.close();
        return count;

    }

    /**
     * Takes the event with the highest _id (order "_id DESC", limit "1") and returns its image
     * address. It returns "*" when there are no events, and null when that row's ImgAddr is null.
     */
    public String get_LastImg(){
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        Cursor cursor = Event_dbb.query(myDbHelper.Event_TABLE_NAME, new String[] { myDbHelper.Event_Col_IMGADDR }, null, null, null, null,
                "_id DESC", "1");

        String oimgAddr="*";
        if (cursor != null && cursor.moveToFirst()) {
            oimgAddr = cursor.getString(0);
        }
        cursor.close();
        // closing connection
        Event_dbb.close();
        return oimgAddr;
    }

    /**
     * Inserts an event, converting the numeric fields from text. The date goes through the same
     * parse-or-today normalisation as edit_EventRec, and DateSort and the export name are stored
     * as given.
     */
    public long insert_EventRec(String Name,String Places,String Descr,String Date,String Currency,String Adminsw,String ImgAddr,
                                String Status,String TotMem,String TotExp,String Date_Sort,String XlsName)
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(myDbHelper.Event_Col_NAME, Name);
        contentValues.put(myDbHelper.Event_Col_PLACES, Places);
        contentValues.put(myDbHelper.Event_Col_DESCR, Descr);


        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        Date myDate = new Date();
        try { myDate = dateFormat.parse(Date);}
        catch (ParseException e) {}

        contentValues.put(myDbHelper.Event_Col_DATE,dateFormat.format(myDate));

        contentValues.put(myDbHelper.Event_Col_CURRENCY, Currency);
        contentValues.put(myDbHelper.Event_Col_ADMINSW, Adminsw);
        contentValues.put(myDbHelper.Event_Col_IMGADDR, ImgAddr);

        // Status and member count keep only digit characters before parseInt: "3 members" becomes
        // 3, and "-2" becomes 2 because the sign is stripped. Text with no digits leaves an empty
        // string, and parseInt then throws NumberFormatException.
        int oStatus = Integer.parseInt( Status.replaceAll("[\\D]",""));
        int oTotMem = Integer.parseInt(TotMem.replaceAll("[\\D]",""));
        // The expense total keeps digits and dots, so "1,250.50" becomes 1250.5. Text with no
        // digits, or with more than one dot left over, makes parseDouble throw.
        double oTotExp = Double.parseDouble(TotExp.replaceAll("[^\\d.]",""));

        contentValues.put(myDbHelper.Event_Col_STATUS, oStatus );
        contentValues.put(myDbHelper.Event_Col_TOTMEM, oTotMem );
        contentValues.put(myDbHelper.Event_Col_TOTEXP, oTotExp );
        contentValues.put(myDbHelper.Event_Col_DATE_SORT, Date_Sort );
        contentValues.put(myDbHelper.Event_Col_XLSNAME, XlsName );
        long id = Event_dbb.insert(myDbHelper.Event_TABLE_NAME, null , contentValues);
        Event_dbb.close();
        return id;
    }

    /**
     * Lists the members of one event, matched exactly by event name, with deposit, contact
     * details, admin switch and icon colour.
     */
    public Cursor get_EventMem(String inputText) throws SQLException
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        Cursor mCursor = Event_dbb.query(true, myDbHelper.MemMas_TABLE_NAME, new String[] {myDbHelper.MemMas_Col_UID,myDbHelper.MemMas_Col_MEMNAME,
                        myDbHelper.MemMas_Col_DEPOSIT, myDbHelper.MemMas_Col_MOBILE,myDbHelper.MemMas_Col_EMAIL,myDbHelper.MemMas_Col_ADMINSW, myDbHelper.MemMas_Col_ICONCOLOR
                },
                myDbHelper.MemMas_Col_EVENT + " = ?", new String[]{String.valueOf(inputText)},
                null, null, null, null);
        if (mCursor != null) {mCursor.moveToFirst();}
        Event_dbb.close();
        return mCursor;
    }

    /**
     * Returns a deposit total that depends on whether the member is the event's admin. For a
     * member whose Adminsw is "N", it is that member's own deposit sum. For the admin, it is the
     * sum of every other member's deposits. Example: admin A 500, B 300 and C 200 give A a total
     * of 500 (300 + 200) and B a total of 300.
     */
    public Cursor get_MemDeposit(String EventName ,String txtMemName) throws SQLException
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        String where = myDbHelper.MemMas_Col_EVENT + " = ? AND " +myDbHelper.MemMas_Col_MEMNAME + " = ?";
        String[] whereArgs = { EventName, txtMemName };

        // This first query only finds the member's admin switch, which decides which subquery is
        // built below. If no member matches, the cursor is empty and the getString call that
        // follows throws.
        Cursor mCursor_AdminSw = Event_dbb.query(myDbHelper.MemMas_TABLE_NAME, new String[] {myDbHelper.MemMas_Col_ADMINSW
                },
                where, whereArgs,
                null, null, null);
        if (mCursor_AdminSw != null) {mCursor_AdminSw.moveToFirst();}
        String[] MCols;

        if (mCursor_AdminSw.getString(mCursor_AdminSw.getColumnIndex(myDbHelper.MemMas_Col_ADMINSW)).equals("N") )
        {
            MCols = new String[] {myDbHelper.MemMas_Col_ADMINSW , "(SELECT SUM("+myDbHelper.MemMas_Col_DEPOSIT+") FROM "+ myDbHelper.MemMas_TABLE_NAME + " WHERE " + myDbHelper.MemMas_Col_EVENT
                    + " = ? AND ("+ myDbHelper.MemMas_Col_MEMNAME + " = ?)) AS oTotAmount "};
        }
        else
        {
            MCols = new String[] {myDbHelper.MemMas_Col_ADMINSW,"(SELECT SUM("+myDbHelper.MemMas_Col_DEPOSIT+") FROM "+ myDbHelper.MemMas_TABLE_NAME + " WHERE " + myDbHelper.MemMas_Col_EVENT
                    + " = ? AND ("+ myDbHelper.MemMas_Col_MEMNAME + " != ?)) AS oTotAmount "};
        }
        // the sub-query parameters come before the WHERE parameters
        String[] depositArgs = { EventName, txtMemName, EventName, txtMemName };
        // The main query projects the scalar subquery onto each row matching the same event and
        // member, so every returned row carries the same oTotAmount. The four-element argument
        // array fills the subquery's two placeholders and then the where clause's two.
        Cursor mCursor = Event_dbb.query(myDbHelper.MemMas_TABLE_NAME,MCols,where, depositArgs,
                null, null, null );

        if (mCursor != null) {mCursor.moveToFirst();}
        Event_dbb.close();
        mCursor_AdminSw.close();
        return mCursor;
    }

    /**
     * Makes one member the event's admin in two steps. Every member of the event is first set to
     * "N", then the named member is set to "Y". The result counts only the second update, so 0
     * means the name matched nobody and the event is left with no admin. If two members share the
     * name, both become admin.
     */
    public int EventShow_updAdmin(String EventName,String MemberName)
    {
        SQLiteDatabase db = myhelper.getWritableDatabase();

        ContentValues contentValues1 = new ContentValues();
        contentValues1.put(myDbHelper.MemMas_Col_ADMINSW, "N");
        String where1= myDbHelper.MemMas_Col_EVENT + " = ? ";
        String[] whereArgs1= {EventName};

        db.update(myDbHelper.MemMas_TABLE_NAME, contentValues1, where1,whereArgs1 );

        ContentValues contentValues2 = new ContentValues();
        contentValues2.put(myDbHelper.MemMas_Col_ADMINSW, "Y");
        String where2= myDbHelper.MemMas_Col_EVENT + " = ? AND " + myDbHelper.MemMas_Col_MEMNAME + " = ? ";
        String[] whereArgs2= {EventName,MemberName};
        int count2 = db.update(myDbHelper.MemMas_TABLE_NAME, contentValues2, where2,whereArgs2 );

        return count2;
    }

    /**
     * Deletes the member rows matching both the event and the member name. Share and expense rows
     * that name this member stay in place.
     */
    public int EventShow_delMember(String EventName , String MemberName)
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        String where= myDbHelper.MemMas_Col_EVENT + " = ? AND " + myDbHelper.MemMas_Col_MEMNAME + " = ? ";
        String[] whereArgs= {EventName,MemberName};
        int count = Event_dbb.delete(myDbHelper.MemMas_TABLE_NAME, where,whereArgs );
        Event_dbb.close();
        return count;
    }

    /**
     * Removes every member of the event. Together with EventShow_del_Event, EventShow_del_EventExp
     * and EventShow_del_EventShareBy, this clears everything stored under one event name.
     */
    public int EventShow_del_EventMem(String eventname)
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        String where= myDbHelper.MemMas_Col_EVENT + " = ?" ;
        String[] whereArgs= {eventname};
        int count=  Event_dbb.delete(myDbHelper.MemMas_TABLE_NAME, where,whereArgs );

        Event_dbb.close();
        return count;
    }

    /**
     * Same filter as get_EventMem but with a different column order, so callers should look
     * columns up with getColumnIndex rather than fixed positions.
     */
    public Cursor ViewDetails_get_EventMem(String EventName)throws SQLException
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        Cursor mCursor = Event_dbb.query(true, myDbHelper.MemMas_TABLE_NAME, new String[] {myDbHelper.MemMas_Col_UID,myDbHelper.MemMas_Col_MEMNAME,
                        myDbHelper.MemMas_Col_ADMINSW,myDbHelper.MemMas_Col_DEPOSIT, myDbHelper.MemMas_Col_MOBILE,myDbHelper.MemMas_Col_EMAIL,myDbHelper.MemMas_Col_ICONCOLOR
                },
                myDbHelper.MemMas_Col_EVENT + " = ?", new String[]{String.valueOf(EventName)},
                null, null, null, null);
        if (mCursor != null) {mCursor.moveToFirst();}
        Event_dbb.close();
        return mCursor;
    }

    /**
     * Carries an event rename into the member, expense and share tables and overwrites every
     * member's Date with the normalised new date. The returned count covers only the member rows;
     * the expense and share updates' counts are discarded.
     */
    public int edit_EventMemRec(String valName_old,String valName_new,String valDate_new)
    {
        SQLiteDatabase db = myhelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.MemMas_Col_EVENT, valName_new);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        Date myDate = new Date();
        try { myDate = dateFormat.parse(valDate_new);}
        catch (ParseException e) {}
        contentValues.put(myDbHelper.MemMas_Col_DATE,dateFormat.format(myDate));

        String[] whereArgs= {valName_old};
        int count = db.update(myDbHelper.MemMas_TABLE_NAME, contentValues,  myDbHelper.MemMas_Col_EVENT + " = ?",whereArgs );
        // One ContentValues serves both the ExpMas and ShareBy updates because ExpMas_Col_EVENT
        // and ShareBy_Col_EVENT are the same string, "EventName". The same old-name argument
        // drives all three updates.
        ContentValues eventValues = new ContentValues();
        eventValues.put(myDbHelper.ExpMas_Col_EVENT, valName_new);
        db.update(myDbHelper.ExpMas_TABLE_NAME, eventValues, myDbHelper.ExpMas_Col_EVENT + " = ?", whereArgs);
        db.update(myDbHelper.ShareBy_TABLE_NAME, eventValues, myDbHelper.ShareBy_Col_EVENT + " = ?", whereArgs);
        db.close();
        return count;

    }

    /**
     * Inserts a member for an event. The date is normalised like the other inserts, and each money
     * or count field is reduced to digits (and dots for amounts) before parsing. Any of those
     * fields left without digits makes the parse throw before the insert happens.
     */
    public long insert_MemRec(String AddMem_Event,String AddMem_Date ,String AddMem_Name,String AddMem_Deposit,String AddMem_Mobile,
                              String AddMem_EMail, String AddMem_AdminSw,String AddMem_NoOfExp,
                              String AddMem_IconColor,String AddMem_AmtExpend,String AddMem_AmtShareBy,String AddMem_AmtDueRefund)
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(myDbHelper.MemMas_Col_EVENT, AddMem_Event);

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        Date myDate = new Date();
        try { myDate = dateFormat.parse(AddMem_Date);}
        catch (ParseException e) {}
        contentValues.put(myDbHelper.MemMas_Col_DATE,dateFormat.format(myDate));

        contentValues.put(myDbHelper.MemMas_Col_MEMNAME, AddMem_Name);
        contentValues.put(myDbHelper.MemMas_Col_DEPOSIT, Double.parseDouble(AddMem_Deposit.replaceAll("[^\\d.]","")));
        contentValues.put(myDbHelper.MemMas_Col_MOBILE, AddMem_Mobile);
        contentValues.put(myDbHelper.MemMas_Col_EMAIL, AddMem_EMail);
        contentValues.put(myDbHelper.MemMas_Col_ADMINSW, AddMem_AdminSw);
        contentValues.put(myDbHelper.MemMas_Col_NOOFEXP, Integer.parseInt(AddMem_NoOfExp.replaceAll("[\\D]","")));
        contentValues.put(myDbHelper.MemMas_Col_ICONCOLOR, AddMem_IconColor);
        contentValues.put(myDbHelper.MemMas_Col_AMTEXPEND, Double.parseDouble(AddMem_AmtExpend.replaceAll("[^\\d.]","")));
        contentValues.put(myDbHelper.MemMas_Col_AMTSHAREBY, Double.parseDouble(AddMem_AmtShareBy.replaceAll("[^\\d.]","")));
        contentValues.put(myDbHelper.MemMas_Col_AMTDUEREFUND, Double.parseDouble(AddMem_AmtDueRefund.replaceAll("[^\\d.]","")));
        long id = Event_dbb.insert(myDbHelper.MemMas_TABLE_NAME, null , contentValues);
        Event_dbb.close();
        return id;
    }


    /**
     * The total is a scalar subquery in the column list, and the single argument binds to its
     * placeholder because the outer query has no where clause. Every ExpMas row, from any event,
     * carries the same oTotAmount, so the caller reads the first row. Example: expenses of 100 and
     * 250 for the event give 350. An empty table returns no rows, and an event with no expenses
     * yields a NULL sum.
     */
    public Cursor get_EventTotExp(String eventName)throws SQLException
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        String[] MCols = new String[] {myDbHelper.ExpMas_Col_UID, myDbHelper.ExpMas_Col_EVENT,
                myDbHelper.ExpMas_Col_DESCR , "(SELECT SUM("+myDbHelper.ExpMas_Col_AMOUNT+") FROM "+ myDbHelper.ExpMas_TABLE_NAME + " WHERE " + myDbHelper.ExpMas_Col_EVENT
                + " = ?) AS oTotAmount "};
        Cursor mCursor = Event_dbb.query(myDbHelper.ExpMas_TABLE_NAME,MCols,null, new String[]{String.valueOf(eventName)},
                null, null, null );

        if (mCursor != null) {mCursor.moveToFirst();}
        Event_dbb.close();
        return mCursor;
    }

    /**
     * Uses the same projection trick as get_EventTotExp, summing only the amounts this member paid
     * within the event. The two arguments fill the subquery's event and spender placeholders in
     * that order.
     */
    public Cursor get_MemAmtExpend(String EventName ,String txtMemName) throws SQLException
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();

        String[]MCols = new String[] {myDbHelper.ExpMas_Col_UID,"(SELECT SUM("+myDbHelper.ExpMas_Col_AMOUNT+") FROM "+ myDbHelper.ExpMas_TABLE_NAME + " WHERE " + myDbHelper.ExpMas_Col_EVENT
                + " = ? AND "+ myDbHelper.ExpMas_Col_SPENDBY + " = ?) AS oTotAmount "};
        Cursor mCursor = Event_dbb.query(myDbHelper.ExpMas_TABLE_NAME,MCols,null, new String[]{String.valueOf(EventName), String.valueOf(txtMemName)},
                null, null, null );

        if (mCursor != null) {mCursor.moveToFirst();}
        Event_dbb.close();
        return mCursor;
    }

    /**
     * Removes every expense row of the event. The matching share rows are removed separately by
     * EventShow_del_EventShareBy.
     */
    public int EventShow_del_EventExp(String eventname)
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        String where= myDbHelper.ExpMas_Col_EVENT + " = ?" ;
        String[] whereArgs= {eventname};
        int count=  Event_dbb.delete(myDbHelper.ExpMas_TABLE_NAME, where,whereArgs );
        Event_dbb.close();
        return count;
    }

    /**
     * Lists one event's expenses, newest first. The order works because DateSort holds yyyyMMdd
     * text built in insert_ExpenseRec, where text order matches date order.
     */
    public Cursor fetchExpenseRec(String inputText) throws SQLException
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        Cursor mCursor = Event_dbb.query(myDbHelper.ExpMas_TABLE_NAME ,
                new String[]{myDbHelper.ExpMas_Col_UID,myDbHelper.ExpMas_Col_SPENDBY ,myDbHelper.ExpMas_Col_DATE,myDbHelper.ExpMas_Col_DESCR,
                        myDbHelper.ExpMas_Col_CATEGORY,myDbHelper.ExpMas_Col_SHAREBYALL,myDbHelper.ExpMas_Col_AMOUNT , myDbHelper.ExpMas_Col_DATE_SORT },
                myDbHelper.ExpMas_Col_EVENT + " = ?",
                new String[]{String.valueOf(inputText)}, null, null, myDbHelper.ExpMas_Col_DATE_SORT + " DESC", null);
        if (mCursor != null)  {mCursor.moveToFirst();}
        Event_dbb.close();
        return mCursor;
    }

    /**
     * A row is removed only when id, event, spender and description all match, so a changed
     * description stops the delete and the method returns 0.
     */
    public int delEventExpense(String eventname , String lblExpId, String lblExpBy, String lblExpDescr )
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        String where= myDbHelper.ExpMas_Col_UID + " = ? AND " + myDbHelper.ExpMas_Col_EVENT + " = ? AND " + myDbHelper.ExpMas_Col_SPENDBY  + " = ? AND " + myDbHelper.ExpMas_Col_DESCR + " = ?";
        String[] whereArgs= {(lblExpId.toString()),eventname,lblExpBy,lblExpDescr};
        int count=  Event_dbb.delete(myDbHelper.ExpMas_TABLE_NAME, where,whereArgs );
        Event_dbb.close();
        return count;
    }
    /**
     * Sums this member's share amounts for the event from ShareBy, but projects that sum over
     * ExpMas rows. An ExpMas table with no rows therefore returns no row at all, even when ShareBy
     * has data.
     */
    public Cursor get_MemAmtShareBy(String EventName ,String txtMemName) throws SQLException
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();

        String[]MCols = new String[] {myDbHelper.ExpMas_Col_UID,"(SELECT SUM("+myDbHelper.ShareBy_Col_AMOUNT+") FROM "+ myDbHelper.ShareBy_TABLE_NAME + " WHERE " + myDbHelper.ShareBy_Col_EVENT
                + " = ? AND "+ myDbHelper.ShareBy_Col_SHAREBY + " = ?) AS oTotAmount "};
        Cursor mCursor = Event_dbb.query(myDbHelper.ExpMas_TABLE_NAME,MCols,null, new String[]{String.valueOf(EventName), String.valueOf(txtMemName)},
                null, null, null );

        if (mCursor != null) {mCursor.moveToFirst();}
        Event_dbb.close();
        return mCursor;
    }

    /**
     * Clears every share row belonging to the event, matched by event name.
     */
    public int EventShow_del_EventShareBy(String eventname)
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();

        String where2= myDbHelper.ShareBy_Col_EVENT + " = ?" ;
        String[] whereArgs2= {eventname};
        int count  = Event_dbb.delete(myDbHelper.ShareBy_TABLE_NAME, where2,whereArgs2 );
        Event_dbb.close();
        return count;
    }

    /**
     * The GROUP BY on expense id and spender yields one row per distinct (expense, payer) pair in
     * which this member holds a share. Columns are aliased oExpRecID and oExpRec_SpendBy, so
     * callers must read them by those names.
     */
    public Cursor EventShowDel_getTShareBy_ID_SpendBy( String EventName , String MemberName )
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        String where= myDbHelper.ShareBy_Col_EVENT + " = ? AND " + myDbHelper.ShareBy_Col_SHAREBY + " = ? ";
        String[] whereArgs = { EventName,MemberName};
        Cursor mCursor = Event_dbb.query(myDbHelper.ShareBy_TABLE_NAME,
                new String[]{  myDbHelper.ShareBy_Col_ID_EXPREC +" AS oExpRecID", myDbHelper.ShareBy_Col_SPENDBY + " AS oExpRec_SpendBy"},
                where,whereArgs,myDbHelper.ShareBy_Col_ID_EXPREC +"," +myDbHelper.ShareBy_Col_SPENDBY , null, null);
        if (mCursor != null) {mCursor.moveToFirst();}

        Event_dbb.close();

        return mCursor;
    }

    /**
     * Sums the share amounts of one expense for one payer. The expense id is a Long joined
     * directly into the SQL text as a number, while the payer is bound through the placeholder.
     * The sum repeats on every ShareBy row, so only the first row is needed.
     */
    public Cursor EventShowDel_getShareBy_ID_SpendBy_Amount( String EventName , String MemberName ,Long ExpRecID, String ExpRec_SpendBy)
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        String[] MCols = new String[] {"(SELECT SUM("+myDbHelper.ShareBy_Col_AMOUNT+") FROM "+ myDbHelper.ShareBy_TABLE_NAME + " WHERE " + myDbHelper.ShareBy_Col_ID_EXPREC  + " = " +ExpRecID
                + " AND " +myDbHelper.ShareBy_Col_SPENDBY  + " = ? ) AS oTotAmount "};

        Cursor mCursor = Event_dbb.query(myDbHelper.ShareBy_TABLE_NAME,MCols, null, new String[]{String.valueOf(ExpRec_SpendBy)},null, null, null );
        if (mCursor != null) {mCursor.moveToFirst();}
        Event_dbb.close();
        return mCursor;
    }

    /**
     * Counts the share rows of one expense for one payer, with the count repeated on every ShareBy
     * row under the alias oCount. Here the expense id is written as a quoted literal rather than a
     * bare number.
     */
    public Cursor EventShowDel_getShareBy_ID_SpendBy_Count( String EventName , String MemberName ,Long ExpRecID, String ExpRec_SpendBy)
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        String[] MCols = new String[] {"(SELECT Count("+myDbHelper.ShareBy_Col_AMOUNT+") FROM "+ myDbHelper.ShareBy_TABLE_NAME + " WHERE " + myDbHelper.ShareBy_Col_ID_EXPREC  + " = '" +ExpRecID
                + "' AND " +myDbHelper.ShareBy_Col_SPENDBY  + " = ? ) AS oCount "};

        Cursor mCursor = Event_dbb.query(myDbHelper.ShareBy_TABLE_NAME,MCols, null, new String[]{String.valueOf(ExpRec_SpendBy)},null, null, null );
        if (mCursor != null) {mCursor.moveToFirst();}
        Event_dbb.close();
        return mCursor;
    }


    /**
     * Deletes all share rows where this member is the sharer within the event. The other members'
     * rows for the same expenses are left in place.
     */
    public int EventShowDel_delShareBy( String EventName , String MemberName )
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        String where2= myDbHelper.ShareBy_Col_EVENT + " = ? AND " + myDbHelper.ShareBy_Col_SHAREBY + " = ? ";
        String[] whereArgs2 = { EventName,MemberName};
        int count = Event_dbb.delete(myDbHelper.ShareBy_TABLE_NAME, where2,whereArgs2 );

        Event_dbb.close();
        return count;
    }

    /**
     * Writes the same new amount into every share row of the given expense and payer. It is
     * therefore a uniform reset across all remaining sharers, not a change to one member's row.
     * Returns the number of rows changed.
     */
    public int EventShowDel_ResetShareBy(String EventName , String MemberName ,Long ExpRecID, String ExpRec_SpendBy,Double ShareBy_New_Amount)
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.ShareBy_Col_AMOUNT, ShareBy_New_Amount);
        String where = myDbHelper.ShareBy_Col_ID_EXPREC + " = ? AND " + myDbHelper.ShareBy_Col_SPENDBY + " = ? ";
        String[] whereArgs= {ExpRecID.toString(),ExpRec_SpendBy};
        int count =Event_dbb.update(myDbHelper.ShareBy_TABLE_NAME, contentValues, where,whereArgs );

        return count;
    }

    /**
     * Lists who shares one expense and how much each owes, filtered by expense id, event and payer
     * together.
     */
    public Cursor fetchShow_ShareByNames(Long oFindid_ExpRec,String txtEvent,String txtExpBy) throws SQLException
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        String where = myDbHelper.ShareBy_Col_ID_EXPREC + " = ? AND " +myDbHelper.ShareBy_Col_EVENT + " = ? AND " +myDbHelper.ShareBy_Col_SPENDBY + " = ?" ;
        String[] whereArgs = { oFindid_ExpRec.toString(),txtEvent, txtExpBy };
        Cursor mCursor =
                Event_dbb.query(myDbHelper.ShareBy_TABLE_NAME, new String[]{myDbHelper.ShareBy_Col_SHAREBY,myDbHelper.ShareBy_Col_AMOUNT}, where,
                        whereArgs, null, null, null);
        if (mCursor != null) {  mCursor.moveToFirst(); }
        Event_dbb.close();
        return mCursor;
    }


    /**
     * Deletes an expense's share rows using the same four-part match as delEventExpense. The
     * description is compared against ShareBy's own Descr column, copied there at insert time.
     */
    public int delEventExpShareBy(String eventname , String lblExpId, String lblExpBy, String lblExpDescr )
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        String where2= myDbHelper.ShareBy_Col_ID_EXPREC + " = ? AND " +myDbHelper.ShareBy_Col_EVENT + " = ? AND " +myDbHelper.ShareBy_Col_SPENDBY + " = ? AND "
                + myDbHelper.ShareBy_Col_DESCR + " = ?";
        String[] whereArgs2= {(lblExpId.toString()),eventname,lblExpBy,lblExpDescr};

        int count=   Event_dbb.delete( myDbHelper.ShareBy_TABLE_NAME, where2,whereArgs2 );
        Event_dbb.close();
        return count;
    }

    /**
     * Stores the login name with a freshly salted hash; passing null as the stored value makes
     * passwordHash create a new salt. Returns the new _id, or -1 on failure.
     */
    public long insertData(String name, String pass)
    {
        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.Login_Col_NAME, name);
        contentValues.put(myDbHelper.Login_Col_PASSWORD,passwordHash(pass, null));
        long id = dbb.insert(myDbHelper.Login_TABLE_NAME, null , contentValues);
        return id;
    }

    // The password is stored as "salt:hash" (PBKDF2, Base64); the stored value's salt is reused to
    // check a typed password, a new random salt is made for a new one.
    public static String passwordHash(String pass, String stored)
    {
        // A 16-byte salt encodes to 24 Base64 characters, and the 32-byte (256-bit) hash to 44. A
        // stored value is therefore 24 + 1 + 44 = 69 characters.
        byte[] salt = new byte[16];
        // Checking a password means calling this with the stored string and comparing the result
        // to that string. The same salt gives the same output only when the typed password
        // matches. Stored values without a ":" get a random salt instead, so they can never
        // compare equal.
        if (stored != null && stored.contains(":")) salt = Base64.decode(stored.split(":")[0], Base64.NO_WRAP);
        else new SecureRandom().nextBytes(salt);
        try {
            // PBKDF2 with HMAC-SHA1 runs 10000 iterations. Asking for a 256-bit key gives the 32
            // hash bytes kept after the colon.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(pass.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds a plain-text listing of every login row. Each line holds the id, name, stored
     * salt:hash string and a literal 0, separated by three spaces and ending in " \n".
     */
    public String getData()
    {
        SQLiteDatabase db = myhelper.getWritableDatabase();
        String[] columns = {myDbHelper.Login_Col_UID,myDbHelper.Login_Col_NAME,myDbHelper.Login_Col_PASSWORD};
        Cursor cursor =db.query(myDbHelper.Login_TABLE_NAME,columns,null,null,null,null,null);
        StringBuffer buffer= new StringBuffer();
        while (cursor.moveToNext())
        {
            int cid =cursor.getInt(cursor.getColumnIndex(myDbHelper.Login_Col_UID));
            String name =cursor.getString(cursor.getColumnIndex(myDbHelper.Login_Col_NAME));
            String  password =cursor.getString(cursor.getColumnIndex(myDbHelper.Login_Col_PASSWORD));
            int Mobile=0;
            buffer.append(cid+ "   " + name + "   " + password +  "   " + Mobile  + " \n");
        }
        cursor.close();
        db.close();
        return buffer.toString();
    }


    /**
     * Returns the stored salt:hash string of the first row with this name, or the literal "NOT
     * EXIST" when none matches. A caller verifies a login by passing the returned value to
     * passwordHash along with the typed password.
     */
    public String getSinlgeEntry(String userName)
    {
        SQLiteDatabase db = myhelper.getWritableDatabase();
        Cursor cursor=db.query(myDbHelper.Login_TABLE_NAME, null, " Name=?", new String[]{userName}, null, null, null);
        String password = "NOT EXIST";
        if(cursor.getCount()<1)
        {
            cursor.close();
            return "NOT EXIST";
        }
        else
        {
            cursor.moveToFirst();
            password = cursor.getString(cursor.getColumnIndex(myDbHelper.Login_Col_PASSWORD));
            cursor.close();
        }
        return password;
    }

    /**
     * Deletes every login row with this name and returns how many went.
     */
    public int delete(String uname)
    {
        SQLiteDatabase db = myhelper.getWritableDatabase();
        String[] whereArgs= {uname};
        int count =db.delete(myDbHelper.Login_TABLE_NAME ,myDbHelper.Login_Col_NAME + " = ?",whereArgs);
        return count;
    }

    /**
     * Renames the login rows matching the old name. The stored hash does not include the name, so
     * the existing password still checks out after the rename.
     */
    public int updateName(String oldName, String newName)
    {
        SQLiteDatabase db = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.Login_Col_NAME,newName);
        String[] whereArgs= {oldName};
        int count = db.update(myDbHelper.Login_TABLE_NAME,contentValues, myDbHelper.Login_Col_NAME+" = ?",whereArgs);
        return count;
    }

    /**
     * Returns a raw SELECT * cursor over all events, positioned before the first row, so the
     * caller iterates with moveToNext.
     */
    public Cursor Event_getAllData() {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        String buildSQL = "SELECT * FROM " + myDbHelper.Event_TABLE_NAME ;
        Log.d(TAG, "getAllData SQL: " + buildSQL);
        return Event_dbb.rawQuery(buildSQL, null);
    }

    /**
     * Lists events as "id   name   places" lines. The id column index is looked up with
     * Login_Col_UID, which works because every table's id column is named "_id".
     */
    public String Event_getData()
    {
        SQLiteDatabase db = myhelper.getWritableDatabase();
        String[] columns = {myDbHelper.Event_Col_UID,myDbHelper.Event_Col_NAME,myDbHelper.Event_Col_PLACES};
        Cursor cursor =db.query(myDbHelper.Event_TABLE_NAME,columns,null,null,null,null,null);
        StringBuffer buffer= new StringBuffer();
        while (cursor.moveToNext())
        {
            int cid =cursor.getInt(cursor.getColumnIndex(myDbHelper.Login_Col_UID));
            String name =cursor.getString(cursor.getColumnIndex(myDbHelper.Event_Col_NAME));
            String  places =cursor.getString(cursor.getColumnIndex(myDbHelper.Event_Col_PLACES));
            buffer.append(cid+ "   " + name + "   " +   places  + " \n");
        }
        cursor.close();
        db.close();
        return buffer.toString();
    }

    /**
     * Inserts an expense and derives its DateSort key from the raw date text. Returns the new _id,
     * which insert_ShareByExpRec then stores in each share row.
     */
    public long insert_ExpenseRec(String txtEventName,String txtDate,String txtSpendBy, String txtDescr,
                                  String txtCategory,String txtShareByAll,Double txtAmount)
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(myDbHelper.ExpMas_Col_EVENT, txtEventName);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        Date myDate = new Date();
        try { myDate = dateFormat.parse(txtDate);}
        catch (ParseException e) {}
        contentValues.put(myDbHelper.ExpMas_Col_DATE,dateFormat.format(myDate));
        contentValues.put(myDbHelper.ExpMas_Col_SPENDBY, txtSpendBy);
        contentValues.put(myDbHelper.ExpMas_Col_DESCR, txtDescr);
        contentValues.put(myDbHelper.ExpMas_Col_CATEGORY, txtCategory);
        contentValues.put(myDbHelper.ExpMas_Col_SHAREBYALL, txtShareByAll);
        contentValues.put(myDbHelper.ExpMas_Col_AMOUNT, txtAmount);

        // The month abbreviation is read from characters 3 to 5, so the text must be exactly
        // dd-MMM-yyyy with a two-digit day. Shorter text throws StringIndexOutOfBoundsException.
        // Any abbreviation not matched from Jan to Nov, including a misspelt one, falls through to
        // "12".
        String oMth;
        if (txtDate.substring(3,6).equals("Jan")) {  oMth= "01"; }
        else if (txtDate.substring(3,6).equals("Feb")) {  oMth="02";}
        else if (txtDate.substring(3,6).equals("Mar")) {  oMth="03";}
        else if (txtDate.substring(3,6).equals("Apr")) {  oMth="04";}
        else if (txtDate.substring(3,6).equals("May")) {  oMth="05";}
        else if (txtDate.substring(3,6).equals("Jun")) {  oMth= "06";}
        else if (txtDate.substring(3,6).equals("Jul")) {  oMth= "07"; }
        else if (txtDate.substring(3,6).equals("Aug")) {  oMth="08";}
        else if (txtDate.substring(3,6).equals("Sep")) {  oMth="09";}
        else if (txtDate.substring(3,6).equals("Oct")) {  oMth="10";}
        else if (txtDate.substring(3,6).equals("Nov")) {  oMth= "11"; }
        else { oMth= "12"; }
        // The key joins the year (characters 7 to 10), the month number and the day (characters 0
        // to 1). Day "05", month "Aug" and year YYYY give "YYYY0805", which sorts correctly as
        // text. It is built from the raw text, so when parsing failed above, Date holds today
        // while DateSort still follows the given text.
        String oDateSort =txtDate.substring(7,11)+oMth+txtDate.substring(0,2);
        contentValues.put(myDbHelper.ExpMas_Col_DATE_SORT,oDateSort);

        long id = Event_dbb.insert(myDbHelper.ExpMas_TABLE_NAME, null , contentValues);
        Event_dbb.close();
        return id;
    }


    /**
     * Stores one person's share of an expense. A full split inserts one such row per sharer, all
     * with the same expense id, event, payer, description and category. Returns the share row's
     * _id.
     */
    public long insert_ShareByExpRec(Long id_ExpenseRec,String txtEventName , String txtDate  , String txtSpendBy
            , String txtDescr, String txtCategory
            , String txtShareBy , Double otxtShareBy_Amt )
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(myDbHelper.ShareBy_Col_ID_EXPREC, id_ExpenseRec);
        contentValues.put(myDbHelper.ShareBy_Col_EVENT,txtEventName);
        contentValues.put(myDbHelper.ShareBy_Col_SPENDBY,txtSpendBy);
        contentValues.put(myDbHelper.ShareBy_Col_SHAREBY,txtShareBy);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        Date myDate = new Date();
        try { myDate = dateFormat.parse(txtDate);}
        catch (ParseException e) {}
        contentValues.put(myDbHelper.ShareBy_Col_DATE,dateFormat.format(myDate));

        contentValues.put(myDbHelper.ShareBy_Col_DESCR,txtDescr);
        contentValues.put(myDbHelper.ShareBy_Col_CATEGORY,txtCategory);
        contentValues.put(myDbHelper.ShareBy_Col_AMOUNT,otxtShareBy_Amt);

        long id = Event_dbb.insert(myDbHelper.ShareBy_TABLE_NAME, null , contentValues);
        Event_dbb.close();
        return id;
    }


    /**
     * Loads one expense for editing using the same four-part match as delEventExpense. The caller
     * gets an empty cursor if any of the four values has changed since the list was read.
     */
    public Cursor fetchEdit_ExpRec(String txtExpenseId,String txtEvent,String txtExpBy,String txtExpDescr) throws SQLException
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        String where = myDbHelper.ExpMas_Col_UID + " = ? AND " +myDbHelper.ExpMas_Col_EVENT + " = ? AND " +myDbHelper.ExpMas_Col_SPENDBY + " = ? AND "
                +myDbHelper.ExpMas_Col_DESCR + " = ?" ;
        String[] whereArgs = { txtExpenseId,txtEvent, txtExpBy,txtExpDescr };
        Cursor mCursor =
                Event_dbb.query(myDbHelper.ExpMas_TABLE_NAME, new String[]{myDbHelper.ExpMas_Col_UID,myDbHelper.ExpMas_Col_EVENT,
                                myDbHelper.ExpMas_Col_SPENDBY, myDbHelper.ExpMas_Col_DATE,myDbHelper.ExpMas_Col_DESCR, myDbHelper.ExpMas_Col_CATEGORY,
                                myDbHelper.ExpMas_Col_SHAREBYALL,myDbHelper.ExpMas_Col_AMOUNT}, where,
                        whereArgs, null, null, null);
        if (mCursor != null) {  mCursor.moveToFirst(); }
        Event_dbb.close();
        return mCursor;
    }

    /**
     * Loads the sharer names and amounts belonging to the expense being edited, matched on expense
     * id, event, payer and description.
     */
    public Cursor fetchEdit_ExpSharByRec(String txtExpenseId,String txtEvent,String txtExpBy,String txtExpDescr) throws SQLException
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        String where = myDbHelper.ShareBy_Col_ID_EXPREC + " = ? AND " +myDbHelper.ShareBy_Col_EVENT + " = ? AND " + myDbHelper.ShareBy_Col_SPENDBY + " = ? AND "
                +myDbHelper.ShareBy_Col_DESCR + " = ?" ;
        String[] whereArgs = { txtExpenseId,txtEvent, txtExpBy,txtExpDescr };
        Cursor mCursor =
                Event_dbb.query(myDbHelper.ShareBy_TABLE_NAME, new String[]{myDbHelper.ShareBy_Col_SHAREBY,myDbHelper.ShareBy_Col_AMOUNT}, where,
                        whereArgs, null, null, null);
        if (mCursor != null) {  mCursor.moveToFirst(); }
        Event_dbb.close();
        return mCursor;
    }



    /**
     * Rewrites one expense found by its old id, event, payer and description. Unlike
     * insert_ExpenseRec, DateSort is taken as supplied rather than derived from the date. Share
     * rows are not touched here, so their copied description and payer stay as they were.
     */
    public int Update_EventExpense(String oldEventName , String oldExpenseId, String oldExpendBy, String oldExpDescr
            ,String newEventName ,String newDate , String newSpendBy, String newDescr,String newCategory
            ,String newShareByAll,Double newAmount,String newDateSort)
    {
        SQLiteDatabase db = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.ExpMas_Col_EVENT, newEventName);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        Date myDate = new Date();
        try { myDate = dateFormat.parse(newDate);}
        catch (ParseException e) {}
        contentValues.put(myDbHelper.ExpMas_Col_DATE,dateFormat.format(myDate));

        contentValues.put(myDbHelper.ExpMas_Col_SPENDBY, newSpendBy);
        contentValues.put(myDbHelper.ExpMas_Col_DESCR, newDescr);
        contentValues.put(myDbHelper.ExpMas_Col_CATEGORY, newCategory);
        contentValues.put(myDbHelper.ExpMas_Col_SHAREBYALL, newShareByAll);
        contentValues.put(myDbHelper.ExpMas_Col_AMOUNT, newAmount);
        contentValues.put(myDbHelper.ExpMas_Col_DATE_SORT, newDateSort);

        String[] whereArgs= {oldExpenseId, oldEventName,oldExpendBy,oldExpDescr};
        String where = myDbHelper.ExpMas_Col_UID + " = ? AND " +myDbHelper.ExpMas_Col_EVENT + " = ? AND " +myDbHelper.ExpMas_Col_SPENDBY + " = ? AND " + myDbHelper.ExpMas_Col_DESCR + " = ?";
        int count = db.update(myDbHelper.ExpMas_TABLE_NAME, contentValues, where,whereArgs );
        db.close();
        return count;
    }

    /**
     * Returns the distinct group headings for an event: payers, categories or dates, produced by
     * grouping on that column. An unrecognised sort type falls back to grouping by payer. Dates
     * are listed newest first by DateSort; every row with the same Date has the same DateSort when
     * both came from insert_ExpenseRec.
     */
    public Cursor Get_ExpSortBy_Items(String EventName,String SortByType)throws SQLException
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        Cursor mCursor = null;
        String[] whereArgs = { String.valueOf(EventName) };
        if (SortByType.equals("Person"))
        {
            mCursor = Event_dbb.query(myDbHelper.ExpMas_TABLE_NAME, new String[]{myDbHelper.ExpMas_Col_SPENDBY }, myDbHelper.ExpMas_Col_EVENT + " = ?", whereArgs, myDbHelper.ExpMas_Col_SPENDBY, null, myDbHelper.ExpMas_Col_SPENDBY + " ASC");
        }
        else if (SortByType.equals("Category"))
        {
            mCursor = Event_dbb.query(myDbHelper.ExpMas_TABLE_NAME, new String[]{myDbHelper.ExpMas_Col_CATEGORY }, myDbHelper.ExpMas_Col_EVENT + " = ?", whereArgs, myDbHelper.ExpMas_Col_CATEGORY, null, myDbHelper.ExpMas_Col_CATEGORY + " ASC");
        }
        else if (SortByType.equals("Date"))
        {
            mCursor = Event_dbb.query(myDbHelper.ExpMas_TABLE_NAME, new String[]{myDbHelper.ExpMas_Col_DATE }, myDbHelper.ExpMas_Col_EVENT + " = ?", whereArgs, myDbHelper.ExpMas_Col_DATE, null, myDbHelper.ExpMas_Col_DATE_SORT + " DESC");
        }
        else //Person
        {
            mCursor = Event_dbb.query(myDbHelper.ExpMas_TABLE_NAME, new String[]{myDbHelper.ExpMas_Col_SPENDBY }, myDbHelper.ExpMas_Col_EVENT + " = ?", whereArgs, myDbHelper.ExpMas_Col_SPENDBY, null, myDbHelper.ExpMas_Col_SPENDBY + " ASC");
        }
        if (mCursor != null) {  mCursor.moveToFirst(); }
        Event_dbb.close();
        return mCursor;
    }

    /**
     * Sums one group's expenses. tabName is one heading from Get_ExpSortBy_Items (a payer,
     * category or date string) and fills the subquery's second placeholder. Example: Food expenses
     * of 120 and 80 give an oTotAmount of 200 on every ExpMas row.
     */
    public Cursor get_EventTotExp_SortBy(String eventName,String SortByType,String tabName)throws SQLException
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        String[]MCols;
        if (SortByType.equals("Person"))
        {
            MCols = new String[] {myDbHelper.ExpMas_Col_UID, myDbHelper.ExpMas_Col_EVENT,
                    myDbHelper.ExpMas_Col_DESCR , "(SELECT SUM("+myDbHelper.ExpMas_Col_AMOUNT+") FROM "+ myDbHelper.ExpMas_TABLE_NAME + " WHERE " + myDbHelper.ExpMas_Col_EVENT
                    + " = ? AND " + myDbHelper.ExpMas_Col_SPENDBY + " = ? ) AS oTotAmount "};
        }
        else if (SortByType.equals("Category"))
        {
            MCols = new String[] {myDbHelper.ExpMas_Col_UID, myDbHelper.ExpMas_Col_EVENT,
                    myDbHelper.ExpMas_Col_DESCR , "(SELECT SUM("+myDbHelper.ExpMas_Col_AMOUNT+") FROM "+ myDbHelper.ExpMas_TABLE_NAME + " WHERE " + myDbHelper.ExpMas_Col_EVENT
                    + " = ? AND " + myDbHelper.ExpMas_Col_CATEGORY + " = ? ) AS oTotAmount "};
        }
        else if (SortByType.equals("Date"))
        {
            MCols = new String[] {myDbHelper.ExpMas_Col_UID, myDbHelper.ExpMas_Col_EVENT,
                    myDbHelper.ExpMas_Col_DESCR , "(SELECT SUM("+myDbHelper.ExpMas_Col_AMOUNT+") FROM "+ myDbHelper.ExpMas_TABLE_NAME + " WHERE " + myDbHelper.ExpMas_Col_EVENT
                    + " = ? AND " + myDbHelper.ExpMas_Col_DATE + " = ? ) AS oTotAmount "};
        }
        else
        {
            MCols = new String[] {myDbHelper.ExpMas_Col_UID, myDbHelper.ExpMas_Col_EVENT,
                    myDbHelper.ExpMas_Col_DESCR , "(SELECT SUM("+myDbHelper.ExpMas_Col_AMOUNT+") FROM "+ myDbHelper.ExpMas_TABLE_NAME + " WHERE " + myDbHelper.ExpMas_Col_EVENT
                    + " = ? AND " + myDbHelper.ExpMas_Col_SPENDBY + " = ? ) AS oTotAmount "};
        }

        Cursor mCursor = Event_dbb.query(myDbHelper.ExpMas_TABLE_NAME,MCols,null, new String[]{String.valueOf(eventName), String.valueOf(tabName)},
                null, null, null );

        if (mCursor != null) {mCursor.moveToFirst();}
        Event_dbb.close();
        return mCursor;
    }
    /**
     * Lists the expenses inside one group, such as one payer's or one category's, filtered on
     * event plus the group column. No order clause is given, so rows come back in table order.
     */
    public Cursor fetchExpRec_SortBy(String EventName,String SortByType,String tabName) throws SQLException
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        String oWhere ="";
        String[] whereArgs = { String.valueOf(EventName), String.valueOf(tabName) };
        Cursor mCursor = null;
        if (SortByType.equals("Person"))
        {
            oWhere = myDbHelper.ExpMas_Col_EVENT + " = ? AND  " + myDbHelper.ExpMas_Col_SPENDBY + " = ?";
            mCursor = Event_dbb.query(myDbHelper.ExpMas_TABLE_NAME ,
                    new String[]{myDbHelper.ExpMas_Col_UID,myDbHelper.ExpMas_Col_DESCR,myDbHelper.ExpMas_Col_AMOUNT, myDbHelper.ExpMas_Col_DATE, myDbHelper.ExpMas_Col_SHAREBYALL,
                            myDbHelper.ExpMas_Col_SPENDBY},
                    oWhere,
                    whereArgs, null, null, null,null);
        }
        else if (SortByType.equals("Category"))
        {
            oWhere = myDbHelper.ExpMas_Col_EVENT + " = ? AND  " + myDbHelper.ExpMas_Col_CATEGORY + " = ?";
            mCursor = Event_dbb.query(myDbHelper.ExpMas_TABLE_NAME ,
                    new String[]{myDbHelper.ExpMas_Col_UID,myDbHelper.ExpMas_Col_DESCR,myDbHelper.ExpMas_Col_AMOUNT, myDbHelper.ExpMas_Col_DATE, myDbHelper.ExpMas_Col_SHAREBYALL,
                            myDbHelper.ExpMas_Col_SPENDBY},
                    oWhere,
                    whereArgs, null, null, null,null);
        }
        else if (SortByType.equals("Date"))
        {
            oWhere = myDbHelper.ExpMas_Col_EVENT + " = ? AND  " + myDbHelper.ExpMas_Col_DATE + " = ?";
            mCursor = Event_dbb.query(myDbHelper.ExpMas_TABLE_NAME ,
                    new String[]{myDbHelper.ExpMas_Col_UID,myDbHelper.ExpMas_Col_DESCR,myDbHelper.ExpMas_Col_AMOUNT, myDbHelper.ExpMas_Col_DATE, myDbHelper.ExpMas_Col_SHAREBYALL,
                            myDbHelper.ExpMas_Col_SPENDBY},
                    oWhere,
                    whereArgs, null, null, null,null);
        }
        else
        {
            oWhere = myDbHelper.ExpMas_Col_EVENT + " = ? AND  " + myDbHelper.ExpMas_Col_SPENDBY + " = ?";
            mCursor = Event_dbb.query(myDbHelper.ExpMas_TABLE_NAME ,
                    new String[]{myDbHelper.ExpMas_Col_UID,myDbHelper.ExpMas_Col_DESCR,myDbHelper.ExpMas_Col_AMOUNT, myDbHelper.ExpMas_Col_DATE, myDbHelper.ExpMas_Col_SHAREBYALL,
                            myDbHelper.ExpMas_Col_SPENDBY},
                    oWhere,
                    whereArgs, null, null, null,null);
        }

        if (mCursor != null) {mCursor.moveToFirst();}
        Event_dbb.close();
        return mCursor;
    }


    /**
     * Returns the same group headings as Get_ExpSortBy_Items, with two differences: the fallback
     * is by category, and dates run oldest first. The literal "Date" in the date branch is the
     * same column as ExpMas_Col_DATE.
     */
    public Cursor get_ExpStats_EventTotExp_SortBy_Title(String EventName, String SortByType)throws SQLException
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        Cursor mCursor =null;
        String[] whereArgs = { String.valueOf(EventName) };

        if (SortByType.equals("Category"))
        {
            mCursor = Event_dbb.query(myDbHelper.ExpMas_TABLE_NAME, new String[]{myDbHelper.ExpMas_Col_CATEGORY }, myDbHelper.ExpMas_Col_EVENT + " = ?", whereArgs, myDbHelper.ExpMas_Col_CATEGORY, null, myDbHelper.ExpMas_Col_CATEGORY+ " ASC");
        }
        else if (SortByType.equals("Person"))
        {
            mCursor = Event_dbb.query(myDbHelper.ExpMas_TABLE_NAME, new String[]{myDbHelper.ExpMas_Col_SPENDBY }, myDbHelper.ExpMas_Col_EVENT + " = ?", whereArgs, myDbHelper.ExpMas_Col_SPENDBY, null, myDbHelper.ExpMas_Col_SPENDBY + " ASC");
        }
        else if (SortByType.equals("Date"))
        {
            mCursor = Event_dbb.query(myDbHelper.ExpMas_TABLE_NAME, new String[]{"Date" }, myDbHelper.ExpMas_Col_EVENT + " = ?", whereArgs, myDbHelper.ExpMas_Col_DATE, null, myDbHelper.ExpMas_Col_DATE_SORT + " ASC");
        }
        else
        {
            mCursor = Event_dbb.query(myDbHelper.ExpMas_TABLE_NAME, new String[]{myDbHelper.ExpMas_Col_CATEGORY }, myDbHelper.ExpMas_Col_EVENT + " = ?", whereArgs, myDbHelper.ExpMas_Col_CATEGORY, null, myDbHelper.ExpMas_Col_CATEGORY + " ASC");
        }

        if (mCursor != null) {mCursor.moveToFirst();}
        Event_dbb.close();
        return mCursor;
    }

    /**
     * Works like get_EventTotExp_SortBy but names the sum column after the grouping, as
     * oTotAmount_Person, oTotAmount_Category or oTotAmount_Date. Callers must read the alias
     * matching the sort type; the fallback filters by payer and names its column
     * oTotAmount_Category.
     */
    public Cursor get_ExpStats_EventTotExp_SortBy_Amount(String EventName,String SortByType,String tabName)throws SQLException
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        String[]MCols;
        if (SortByType.equals("Person"))
        {
            MCols = new String[] {myDbHelper.ExpMas_Col_UID, myDbHelper.ExpMas_Col_EVENT,
                    myDbHelper.ExpMas_Col_DESCR , "(SELECT SUM("+myDbHelper.ExpMas_Col_AMOUNT+") FROM "+ myDbHelper.ExpMas_TABLE_NAME + " WHERE " + myDbHelper.ExpMas_Col_EVENT
                    + " = ? AND " + myDbHelper.ExpMas_Col_SPENDBY + " = ? ) AS oTotAmount_Person "};
        }
        else if (SortByType.equals("Category"))
        {
            MCols = new String[] {myDbHelper.ExpMas_Col_UID, myDbHelper.ExpMas_Col_EVENT,
                    myDbHelper.ExpMas_Col_DESCR , "(SELECT SUM("+myDbHelper.ExpMas_Col_AMOUNT+") FROM "+ myDbHelper.ExpMas_TABLE_NAME + " WHERE " + myDbHelper.ExpMas_Col_EVENT
                    + " = ? AND " + myDbHelper.ExpMas_Col_CATEGORY + " = ? ) AS oTotAmount_Category "};
        }
        else if (SortByType.equals("Date"))
        {
            MCols = new String[] {myDbHelper.ExpMas_Col_UID, myDbHelper.ExpMas_Col_EVENT,
                    myDbHelper.ExpMas_Col_DESCR , "(SELECT SUM("+myDbHelper.ExpMas_Col_AMOUNT+") FROM "+ myDbHelper.ExpMas_TABLE_NAME + " WHERE " + myDbHelper.ExpMas_Col_EVENT
                    + " = ? AND " + myDbHelper.ExpMas_Col_DATE + " = ? ) AS oTotAmount_Date "};
        }
        else
        {
            MCols = new String[] {myDbHelper.ExpMas_Col_UID, myDbHelper.ExpMas_Col_EVENT,
                    myDbHelper.ExpMas_Col_DESCR , "(SELECT SUM("+myDbHelper.ExpMas_Col_AMOUNT+") FROM "+ myDbHelper.ExpMas_TABLE_NAME + " WHERE " + myDbHelper.ExpMas_Col_EVENT
                    + " = ? AND " + myDbHelper.ExpMas_Col_SPENDBY + " = ? ) AS oTotAmount_Category "};
        }

        Cursor mCursor = Event_dbb.query(myDbHelper.ExpMas_TABLE_NAME,MCols,null, new String[]{String.valueOf(EventName), String.valueOf(tabName)},
                null, null, null );

        if (mCursor != null) {mCursor.moveToFirst();}
        Event_dbb.close();
        return mCursor;
    }



    /**
     * Fetches one member's editable details by event and member name. The first row is the one
     * positioned for reading.
     */
    public Cursor MemberEdit_getMemDetails(String EventName , String MemberName)throws SQLException
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        Cursor mCursor = Event_dbb.query(true, myDbHelper.MemMas_TABLE_NAME, new String[] {myDbHelper.MemMas_Col_UID,myDbHelper.MemMas_Col_MEMNAME,
                        myDbHelper.MemMas_Col_DEPOSIT, myDbHelper.MemMas_Col_MOBILE,myDbHelper.MemMas_Col_EMAIL,myDbHelper.MemMas_Col_ADMINSW,myDbHelper.MemMas_Col_ICONCOLOR
                },
                myDbHelper.MemMas_Col_EVENT + " = ? AND "+myDbHelper.MemMas_Col_MEMNAME + " = ? "
                , new String[]{String.valueOf(EventName), String.valueOf(MemberName)}, null, null, null, null);
        if (mCursor != null) {mCursor.moveToFirst();}
        Event_dbb.close();
        return mCursor;
    }

    /**
     * Updates a member's deposit, mobile and e-mail. The deposit is stripped to digits and dots
     * before parsing, so "Rs 500" is stored as 500.0. Returns the number of rows changed.
     */
    public int MemberEdit_updMemRec(String EventName , String MemberName, String Deposit, String Mobile, String EMail )
    {
        SQLiteDatabase db = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.MemMas_Col_DEPOSIT,Double.parseDouble(Deposit.replaceAll("[^\\d.]","")));
        contentValues.put(myDbHelper.MemMas_Col_MOBILE,Mobile);
        contentValues.put(myDbHelper.MemMas_Col_EMAIL,EMail);

        String where= myDbHelper.MemMas_Col_EVENT + " = ? AND " + myDbHelper.MemMas_Col_MEMNAME + " = ? ";
        String[] whereArgs= {EventName,MemberName};
        int count = db.update(myDbHelper.MemMas_TABLE_NAME, contentValues, where,whereArgs );
        return count;
    }

    /**
     * Categories in alphabetical order for the category list screen. The query is the same as
     * fetchAllCategory's.
     */
    public Cursor CategoryShow_get_CategoryRec()
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        String[] columns = {myDbHelper.CatgMas_Col_UID, myDbHelper.CatgMas_Col_NAME};
        String orderby  = "Name ASC ";
        String groupby  = null;
        String where    = null;
        Cursor mCursor = Event_dbb.query(myDbHelper.CatgMas_TABLE_NAME, columns, where, null, groupby, null, orderby);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        Event_dbb.close();
        return mCursor;
    }

    /**
     * Categories in table order, with no sort applied.
     */
    public Cursor CategoryAdd_fetchCategory()
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        String[] columns = {myDbHelper.CatgMas_Col_UID, myDbHelper.CatgMas_Col_NAME};
        String orderby  = null ;
        String groupby  = null;
        String where    = null;
        Cursor mCursor = Event_dbb.query(myDbHelper.CatgMas_TABLE_NAME, columns, where, null, groupby, null, orderby);
        if (mCursor != null) {mCursor.moveToFirst();}
        Event_dbb.close();
        return mCursor;
    }

    /**
     * Adds a category and returns its _id. The table has no unique constraint, so an existing name
     * is inserted again.
     */
    public long CategoryAdd_insert_CategoryRec(String oAddCategory_Name)
    {
        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.CatgMas_Col_NAME,oAddCategory_Name);
        long id = dbb.insert(myDbHelper.CatgMas_TABLE_NAME, null , contentValues);
        return id;
    }

    /**
     * Counts expense rows across all events that use this category. Any value above 0 means
     * deleting or renaming the category would leave expenses pointing at a name no longer in the
     * category table.
     */
    public int CategoryShow_chkCatgUsed_InExpRec(String txtCategory)
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        String[] columns = {myDbHelper.ExpMas_Col_CATEGORY};
        String orderby  =null;
        String groupby  = null;
        String where    = myDbHelper.ExpMas_Col_CATEGORY + " = ? ";
        Cursor mCursor = Event_dbb.query(myDbHelper.ExpMas_TABLE_NAME, columns, where, new String[]{String.valueOf(txtCategory)}, groupby, null, orderby);
        int oTotRecs =0;
        if (mCursor != null) {oTotRecs=mCursor.getCount(); mCursor.close();}
        Event_dbb.close();
        return oTotRecs;
    }


    /**
     * Looks up a category by its exact name. An empty cursor means no category has that name.
     */
    public Cursor CategoryEdit_getCategory(String txtCategory)throws SQLException
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        String where = myDbHelper.CatgMas_Col_NAME + " = ? ";
        String[] whereArgs = { txtCategory };
        Cursor mCursor = Event_dbb.query(myDbHelper.CatgMas_TABLE_NAME, new String[]{myDbHelper.CatgMas_Col_NAME},where,
                whereArgs, null, null, null);
        if (mCursor != null) {  mCursor.moveToFirst(); }
        Event_dbb.close();
        return mCursor;
    }


    /**
     * Deletes every category row with this name, which removes all copies if the name was added
     * more than once.
     */
    public int CategoryShow_delCategory(String olv_lblCategory)
    {
        SQLiteDatabase Event_dbb = myhelper.getWritableDatabase();
        String where2 = myDbHelper.CatgMas_Col_NAME + " = ? ";
        String[] whereArgs2 = { olv_lblCategory };
        int count = Event_dbb.delete(myDbHelper.CatgMas_TABLE_NAME, where2, whereArgs2 );
        Event_dbb.close();
        return count;
    }

    /**
     * Renames the category in CatgMas only. Expense and share rows keep the old text in their
     * Category columns.
     */
    public int CategoryEdit_Upd_CategoryRec(String oldCatgName,String newCatgName)
    {
        SQLiteDatabase db = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.CatgMas_Col_NAME,newCatgName);
        String[] whereArgs= {oldCatgName};
        int count = db.update(myDbHelper.CatgMas_TABLE_NAME,contentValues, myDbHelper.CatgMas_Col_NAME+" = ?",whereArgs);
        return count;
    }

    /**
     * Records the export file name on the event's row or rows, matched by event name. Returns the
     * number of rows changed.
     */
    public int ExpExport_updEventXlsName(String EventName,String XlsName)
    {
        SQLiteDatabase db = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(myDbHelper.Event_Col_XLSNAME, XlsName);
        String[] whereArgs= {EventName};
        int count1 = db.update(myDbHelper.Event_TABLE_NAME, contentValues, myDbHelper.Event_Col_NAME + " = ?",whereArgs );
        db.close();
        return count1;
    }

    /**
     * Owns the schema: table and column names, CREATE and DROP statements, and the lifecycle
     * callbacks SQLiteOpenHelper calls when the file is first opened or its version changes.
     */
    public static class myDbHelper extends SQLiteOpenHelper {

        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, and here
         * that drops every table and all its data.
         */
        static final int DATABASE_Version = 1;
        private static final String DATABASE_NAME = "SpendWise";

        //TABLE NAMEs
        private static final String SysMas_TABLE_NAME = "SysMas";
        private static final String Login_TABLE_NAME = "LoginMas";
        private static final String Event_TABLE_NAME = "EventMas";
        private static final String MemMas_TABLE_NAME = "MemMas";
        private static final String CatgMas_TABLE_NAME= "CatgMas";
        private static final String ExpMas_TABLE_NAME= "ExpMas";
        private static final String ShareBy_TABLE_NAME= "ShareBy";

        //TABLE_COMMON _id
        private static final String SysMas_Col_UID = "_id";
        private static final String Login_Col_UID = "_id";
        private static final String Event_Col_UID = "_id";
        private static final String MemMas_Col_UID ="_id";
        private static final String CatgMas_Col_UID ="_id";
        /**
         * Expense ids are the values stored in ShareBy's id_ExpRec column, which ties each share
         * row to its expense.
         */
        public static final String ExpMas_Col_UID ="_id";
        public static final String ShareBy_Col_UID = "_id";

        // TABLE_SysMas  Columns
        public static final String SysMas_Col_NAME ="sysName";
        public static final String SysMas_Col_VERSION ="sysVersion";
        public static final String SysMas_Col_INSTALLDATE="sysInstallDate";
        public static final String SysMas_Col_CURRENCY="sysCurrency";
        public static final String SysMas_Col_DATEFORMAT="sysDateFormat";
        public static final String SysMas_Col_FIRSTTIMESW="sysFirstTimeSW";

        // TABLE_LOGIN  Columns
        private static final String Login_Col_NAME ="Name";
        private static final String Login_Col_PASSWORD= "Password";

        // TABLE_EVENT  Columns
        public static final String Event_Col_NAME = "Name";
        public static final String Event_Col_PLACES = "Places";
        public static final String Event_Col_DESCR = "Descr";
        public static final String Event_Col_DATE = "Date";
        public static final String Event_Col_CURRENCY = "Currency";
        public static final String Event_Col_ADMINSW = "Adminsw";
        public static final String Event_Col_IMGADDR = "ImgAddr";
        public static final String Event_Col_STATUS = "Status";
        public static final String Event_Col_TOTMEM = "TotMem";
        public static final String Event_Col_TOTEXP = "TotExp";
        public static final String Event_Col_DATE_SORT = "DateSort";
        public static final String Event_Col_XLSNAME = "xlsName";

        // TABLE_MEMMAS   Columns
        public static final String MemMas_Col_EVENT = "EventName";
        public static final String MemMas_Col_DATE = "Date";
        public static final String MemMas_Col_MEMNAME = "MemName";
        public static final String MemMas_Col_DEPOSIT = "Deposit";
        public static final String MemMas_Col_MOBILE = "Mobile";
        public static final String MemMas_Col_EMAIL = "EMail";
        public static final String MemMas_Col_ADMINSW = "Adminsw";
        public static final String MemMas_Col_NOOFEXP = "NoOfExp";
        public static final String MemMas_Col_ICONCOLOR= "IconColor";
        public static final String MemMas_Col_AMTEXPEND = "AmtExpend";
        public static final String MemMas_Col_AMTSHAREBY = "AmtShareBy";
        public static final String MemMas_Col_AMTDUEREFUND = "AmtDueRefund";

        // TABLE_CATEGORY   Columns
        public static final String CatgMas_Col_NAME ="Name";

        // TABLE_EXPENSE   Columns
        public static final String ExpMas_Col_EVENT ="EventName";
        public static final String ExpMas_Col_SPENDBY ="SpendBy";
        public static final String ExpMas_Col_DATE ="Date";
        public static final String ExpMas_Col_DESCR ="Descr";
        public static final String ExpMas_Col_CATEGORY="Category";
        public static final String ExpMas_Col_SHAREBYALL="ShareByAll";
        public static final String ExpMas_Col_AMOUNT="Amount";

        public static final String ExpMas_Col_DATE_SORT="DateSort";

        // TABLE_SHAREBY   Columns
        public static final String ShareBy_Col_ID_EXPREC ="id_ExpRec";
        /**
         * This holds the same "EventName" string as ExpMas_Col_EVENT and MemMas_Col_EVENT, which
         * lets one ContentValues rename the event in several tables.
         */
        public static final String ShareBy_Col_EVENT="EventName";
        public static final String ShareBy_Col_SPENDBY="SpendBy";
        public static final String ShareBy_Col_SHAREBY="ShareBy";
        public static final String ShareBy_Col_DATE="Date";
        public static final String ShareBy_Col_DESCR ="Descr";
        public static final String ShareBy_Col_CATEGORY ="Category";
        public static final String ShareBy_Col_AMOUNT ="Amount";


        /**
         * Read once when the class loads. Joined with DATABASE_NAME, it gives SQLiteOpenHelper an
         * absolute file path, so the database sits at the root of external storage instead of the
         * app's private databases directory.
         */
        public final static String DATABASE_FILE_PATH = Environment.getExternalStorageDirectory().getPath();

        // CREATE QUERY for creating new Table
        private static final String CREATE_SysMas_TABLE ="CREATE TABLE " +SysMas_TABLE_NAME+" ("+SysMas_Col_UID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+ SysMas_Col_NAME+" VARCHAR(255) ,"+SysMas_Col_VERSION+" VARCHAR(25) "+
                ",sysInstallDate DATE,"+SysMas_Col_CURRENCY+" VARCHAR(100),"+SysMas_Col_DATEFORMAT+" VARCHAR(20),"+SysMas_Col_FIRSTTIMESW+" VARCHAR(10) "+");";

        /**
         * Login rows hold a name and the 69-character salt:hash string. SQLite does not enforce
         * VARCHAR lengths, so the declared size limits nothing.
         */
        private static final String CREATE_Login_TABLE ="CREATE TABLE "+Login_TABLE_NAME+" ("+Login_Col_UID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+ Login_Col_NAME+" VARCHAR(255) ,"+Login_Col_PASSWORD+" VARCHAR(225) );";

        /**
         * Event rows also cache the member count and expense total. DOUBLE columns get REAL
         * affinity in SQLite, and DateSort is sized for the eight-character yyyyMMdd key.
         */
        private static final String CREATE_Event_TABLE = "CREATE TABLE " +Event_TABLE_NAME+" ("+Event_Col_UID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
                +Event_Col_NAME+" VARCHAR(255) ,"+Event_Col_PLACES+" VARCHAR(225) ,"+Event_Col_DESCR+" VARCHAR(225) ,"+Event_Col_DATE+" DATE ,"
                +Event_Col_CURRENCY+" VARCHAR(100) ,"+Event_Col_ADMINSW+" VARCHAR(1) DEFAULT 'N'"
                +","+ Event_Col_IMGADDR+" VARCHAR(255) "+" ,"+Event_Col_STATUS+" INTEGER " +" DEFAULT 0"
                +" ,"+ Event_Col_TOTMEM+" INTEGER"+" DEFAULT 0"
                +"  ,"+ Event_Col_TOTEXP+" DOUBLE"+" DEFAULT 0.00"
                +"  ,"+ Event_Col_DATE_SORT+" VARCHAR(8)"
                +","+ Event_Col_XLSNAME+" VARCHAR(255)"+" );";


        /**
         * Member rows are tied to an event by its name in EventName. The money columns default to
         * 0.00 and Adminsw defaults to "N", so new members are not admins unless set otherwise.
         */
        private static final String CREATE_MemMas_TABLE = "CREATE TABLE " +MemMas_TABLE_NAME+" ("+MemMas_Col_UID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
                +MemMas_Col_EVENT+" VARCHAR(255),"+MemMas_Col_DATE+" DATE "+","+MemMas_Col_MEMNAME+" VARCHAR(255) "+","+MemMas_Col_DEPOSIT+" DOUBLE"
                +" DEFAULT 0.00 "+ ","+MemMas_Col_MOBILE+" VARCHAR(25) "+","+MemMas_Col_EMAIL+" VARCHAR(100) "+","+MemMas_Col_ADMINSW+" VARCHAR(1)" +" DEFAULT 'N'"+","+
                MemMas_Col_NOOFEXP +" INTEGER "+" DEFAULT 0 "+","
                +MemMas_Col_ICONCOLOR+" VARCHAR(12) "+","+MemMas_Col_AMTEXPEND+" DOUBLE"
                +" DEFAULT 0.00 "+","+MemMas_Col_AMTSHAREBY+" DOUBLE"+" DEFAULT 0.00 "
                +","+MemMas_Col_AMTDUEREFUND+" DOUBLE"+" DEFAULT 0.00 "+" );";


        /**
         * No UNIQUE constraint on Name, which is why category inserts and deletes can involve
         * several rows with the same name.
         */
        private static final String CREATE_CatgMas_TABLE = "CREATE TABLE " +CatgMas_TABLE_NAME+" ("+CatgMas_Col_UID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+ CatgMas_Col_NAME+" VARCHAR(255));";

        /**
         * Expenses default ShareByAll to "Y". DateSort holds the yyyyMMdd text that the list and
         * statistics queries sort on.
         */
        private static final String CREATE_ExpMas_TABLE = "CREATE TABLE " +ExpMas_TABLE_NAME+" ("+ExpMas_Col_UID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
                +ExpMas_Col_EVENT+" VARCHAR(255)"+","+ ExpMas_Col_SPENDBY+" VARCHAR(255)"+","+ ExpMas_Col_DATE+" DATE"+","+ExpMas_Col_DESCR+" VARCHAR(255)"
                +","+ ExpMas_Col_CATEGORY+" VARCHAR(255)"+","+ExpMas_Col_SHAREBYALL+" VARCHAR(1)"+" DEFAULT 'Y' "+","+ExpMas_Col_AMOUNT
                +" DOUBLE"+" DEFAULT 0.00 "+","+ ExpMas_Col_DATE_SORT+" VARCHAR(8)"+" );";

        /**
         * Each share row keeps its expense's _id in id_ExpRec. It also copies the event, payer,
         * date, description and category, and the delete and fetch methods above match on those
         * copies.
         */
        private static final String CREATE_ShareBy_TABLE = "CREATE TABLE " +ShareBy_TABLE_NAME+" ("+ShareBy_Col_UID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
                +ShareBy_Col_ID_EXPREC+" LONG "+","+ShareBy_Col_EVENT+" VARCHAR(255)"
                +","+ ShareBy_Col_SPENDBY+" VARCHAR(255)"+","+ ShareBy_Col_SHAREBY+" VARCHAR(255)"+","+ ShareBy_Col_DATE+" DATE"
                +","+ ShareBy_Col_DESCR+" VARCHAR(255)"+","+ShareBy_Col_CATEGORY+" VARCHAR(255)"
                +","+ShareBy_Col_AMOUNT+" DOUBLE"+" DEFAULT 0.00"+");";
        // DROP QUERY for deleting Table if it is already exist
        private static final String DROP_SysMas_TABLE ="DROP TABLE IF EXISTS " +SysMas_TABLE_NAME;
        /**
         * The DROP statements use IF EXISTS so onUpgrade does not fail when a table is missing.
         */
        private static final String DROP_Login_TABLE ="DROP TABLE IF EXISTS " +Login_TABLE_NAME;
        private static final String DROP_Event_TABLE ="DROP TABLE IF EXISTS " +Event_TABLE_NAME;
        private static final String DROP_MemMas_TABLE ="DROP TABLE IF EXISTS " +MemMas_TABLE_NAME;
        private static final String DROP_CatgMas_TABLE ="DROP TABLE IF EXISTS " +CatgMas_TABLE_NAME;
        private static final String DROP_ExpMas_TABLE ="DROP TABLE IF EXISTS " +ExpMas_TABLE_NAME;
        private static final String DROP_ShareBy_TABLE ="DROP TABLE IF EXISTS " +ShareBy_TABLE_NAME;


        /**
         * Statement that adds an integer Mobile column to the login table.
         */
        private static final String ALTER_Login_TABLE ="ALTER"
                + " TABLE " + Login_TABLE_NAME
                +" ADD COLUMN "+"Mobile INTEGER ;";

        /**
         * Kept so onCreate and onUpgrade can report progress and errors through Message.message.
         */
        private Context context;

        /**
         * The absolute path passed as the name decides where the file is opened. With version 1,
         * the first open of a missing file triggers onCreate.
         */
        public myDbHelper(Context context) {
            super(context,DATABASE_FILE_PATH + "/" + DATABASE_NAME,null, DATABASE_Version);
            this.context = context;
        }

        /**
         * Creates the seven tables in sequence. If one statement throws, the tables after it are
         * not created and the error is only reported through Message.message, so a later open does
         * not retry creation.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            try
            {
                db.execSQL(CREATE_SysMas_TABLE);
                db.execSQL(CREATE_Login_TABLE);
                db.execSQL(CREATE_Event_TABLE);
                db.execSQL(CREATE_MemMas_TABLE);
                db.execSQL(CREATE_CatgMas_TABLE);
                db.execSQL(CREATE_ExpMas_TABLE);
                db.execSQL(CREATE_ShareBy_TABLE);
                Message.message(context,  "Database created "+ DATABASE_FILE_PATH + "/" + DATABASE_NAME);
            }
            catch (Exception e)
            {

                Message.message(context,""+e);
            }
        }


        /**
         * Drops every table and then rebuilds the schema by calling onCreate, so all stored
         * events, members, expenses and logins are lost on a version increase.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try
            {
                Message.message(context, "OnUpgrade");
                db.execSQL(DROP_SysMas_TABLE);
                db.execSQL(DROP_Login_TABLE);
                db.execSQL(DROP_Event_TABLE);
                db.execSQL(DROP_MemMas_TABLE);
                db.execSQL(DROP_CatgMas_TABLE);
                db.execSQL(DROP_ExpMas_TABLE);
                db.execSQL(DROP_ShareBy_TABLE);

                onCreate(db);
            }
            catch (Exception e)
            {
                Message.message(context,""+e);
            }
        }
        /**
         * The empty override replaces SQLiteOpenHelper's default, which throws when the stored
         * version is higher than DATABASE_Version. An older code version therefore opens a newer
         * file as it is.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
        }
        /**
         * Runs an SQL script stored in the app's assets. An empty file name is only logged, read
         * errors are logged rather than thrown, and the reader is closed in the finally block
         * whatever happens.
         */
        private void readAndExecuteSQLScript(SQLiteDatabase db, Context ctx, String fileName)
        {
            if (TextUtils.isEmpty(fileName))
            {
                Log.d(TAG, "SQL script file name is empty");
            }
            else
            {
                Log.d(TAG, "Script found. Executing...");
                AssetManager assetManager = ctx.getAssets();
                BufferedReader reader = null;

                try
                {
                    InputStream is = assetManager.open(fileName);
                    InputStreamReader isr = new InputStreamReader(is);
                    reader = new BufferedReader(isr);
                    executeSQLScript(db, reader);
                }
                catch (IOException e)
                {
                    Log.e(TAG, "IOException:", e);
                }
                finally
                    {
                    if (reader != null)
                    {
                         try
                         {
                            reader.close();
                        }
                        catch (IOException e)
                        {
                            Log.e(TAG, "IOException:", e);
                        }
                    }
                }
            }
        }
        /**
         * Gathers lines until one ends with a semicolon, then executes the gathered text as one
         * statement. A statement split over several lines therefore runs as a unit. A semicolon
         * followed by trailing spaces does not end a statement, and a final statement with no
         * closing semicolon is never executed.
         */
        private void executeSQLScript(SQLiteDatabase db, BufferedReader reader) throws IOException {
            String line;
            StringBuilder statement = new StringBuilder();
            while ((line = reader.readLine()) != null)
            {
                statement.append(line);
                statement.append("\n");
                if (line.endsWith(";"))
                {
                    db.execSQL(statement.toString());
                    statement = new StringBuilder();
                }
            }
        }



    }

}
