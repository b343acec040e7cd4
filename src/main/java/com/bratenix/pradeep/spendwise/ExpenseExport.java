/*
 * Builds an Excel .xls report of one event's expenses when the activity opens, saves it under the
 * external storage folder SpendWiseDoc, records the file name in the database and offers to share
 * it. onCreate reads the event name and the previous export name from the intent extras, derives a
 * timestamped file name and calls saveExcelFile. saveExcelFile queries myDbAdapter section by
 * section (event details, event total, per-member balances, individual expenses) and writes each
 * section into one Apache POI sheet, using a shared running row counter. It then deletes the
 * previous export, writes the new file and shows a dialog that returns the user to EventShow,
 * optionally through a share chooser. readExcelFile parses such a file back and toasts every cell,
 * and two static helpers test the external storage state.
 */
package com.bratenix.pradeep.spendwise;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Activity that does all its work in onCreate; the screen stays open only until the user answers
 * the dialog, or until EventShow replaces it when the event record is missing.
 */
public class ExpenseExport extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created inside saveExcelFile and reused there for every query; onCreate does not set it.
     */
    myDbAdapter helper;
    /**
     * oparamName is the event name from the extras and is the key for every database query and the
     * share text; xlsFileName is the generated export name passed to saveExcelFile.
     */
    String oparamName, xlsFileName;
    /**
     * Name of the earlier export to delete; saveExcelFile takes a parameter of the same name that
     * shadows this field inside the method.
     */
    String xlsfileName_Old = "";
    /**
     * Kept as a field because the dialog's Yes listener reads it to build the share stream after
     * saveExcelFile has returned.
     */
    File savedFileName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_export);

            // The extras carry the event name and the name of the export made last time; an empty
            // old name means nothing is deleted before the new file is written.
            Bundle bundle = getIntent().getExtras();
            oparamName = bundle.getString("eventName");
            xlsfileName_Old = bundle.getString("xlsfileName_Old");

            // Get time of day and Year details
            //------------------------------------
            Date date = new Date();
            // A GregorianCalendar in the default time zone and locale, so the timestamp below uses
            // device-local time.
            Calendar calendar = new GregorianCalendar();

            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added to get the usual month number.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // HOUR_OF_DAY gives 0 to 23, so morning and evening exports differ in the name.
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);

            // Default prefix, kept when the event name fails the letter check below.
            xlsFileName = "Exp_";

            // Extract 1st 3 alphabet from Event Name & append excel filename
            String oFName = oparamName;
            // Names longer than 3 characters are cut to their first three plus "_", so "Party"
            // becomes "Par_"; a name of exactly 3 characters stays as it is, and shorter names
            // then fail the length test.
            if (oFName.length() > 3)
                oFName = oFName.substring(0, 3) + "_";

            String oAlphas = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            // Each of the first three characters must be an ASCII letter A to Z after
            // upper-casing, so "Par_" gives the prefix "Par__" and "Abc" gives "Abc_", while "12
            // Trip" or "Ümit" keep "Exp_".
            if (oFName.length() >= 3 &&
                    oAlphas.indexOf(oFName.toUpperCase().substring(0, 1)) >= 0 &&
                    oAlphas.indexOf(oFName.toUpperCase().substring(1, 2)) >= 0 &&
                    oAlphas.indexOf(oFName.toUpperCase().substring(2, 3)) >= 0) {
                xlsFileName = oFName + "_";
            }


            // The fields are joined without padding or separators, so hour 9, minute 5 and second
            // 7 add "957"; two different times can therefore produce the same digits.
            xlsFileName += year + "" + month + "" + day + "" + hour + "" + minute + "" + second;
            xlsFileName += ".xls";

            // The outcome reaches the user through the toasts and the dialog inside saveExcelFile
            // rather than through its return value.
            saveExcelFile(ExpenseExport.this, xlsFileName, xlsfileName_Old);

    }


    /**
     * Required by View.OnClickListener; this screen handles no view clicks here.
     */
    @Override
    public void onClick(View v) {

    }

    //------
    // Access Excel file
    //------

    private boolean saveExcelFile(Context context, String fileName, String xlsfileName_Old) {

        // check if available and not read only
        if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
            // Returns before any query or toast when storage is not mounted read-write, so the
            // user sees no message in this case.
            return false;
        }

        // Becomes true only after the workbook has been written and the database update has been
        // attempted; the final toast depends on it.
        boolean success = false;

        //New Workbook
        Workbook workbook = new HSSFWorkbook();

        // The cell and column width variables are reused by every section below, and each section
        // sets its own width of 4200 before use.
        Cell c = null;
        int oColWidth = 0;


        //New Sheet
        Sheet sheet1 = null;
        // All sections share this one sheet, stacked vertically.
        sheet1 = workbook.createSheet("Event_Expenses");


        // -----------
        // Load Event
        // -----------

        int oRowNum = 0;
        // oRowNum is the running row index shared by all sections; each section starts two rows
        // below the last row of the previous one, which leaves one blank row between them.
        int oColNum = 0;

        // The adapter is built with this activity as its context.
        helper = new myDbAdapter(this);

        Cursor cursorEventRec = helper.get_EventRec(oparamName);
        // moveToFirst returns false for an empty result, so a missing event takes the else branch
        // just like a null cursor.
        if (cursorEventRec != null && cursorEventRec.moveToFirst()) {

            //Cell style for header row
            CellStyle cs_Hdg = workbook.createCellStyle();
            // The lime fill shows only because the SOLID_FOREGROUND pattern is set on the next
            // line; without a pattern POI writes no fill.
            cs_Hdg.setFillForegroundColor(HSSFColor.LIME.index);
            cs_Hdg.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

            //Heading Header tow
            oRowNum = 2;
            // Column widths in POI are in 1/256ths of a character, so 4200 is roughly 16
            // characters.
            oColWidth = 4200;
            // The event header goes on row index 2, leaving the first two rows empty; its details
            // go on row 3.
            Row row = sheet1.createRow(oRowNum);
            oColNum = 0;
            c = row.createCell(oColNum);            //0
            sheet1.setColumnWidth(oColNum, oColWidth);
            c.setCellValue("Event Name");
            c.setCellStyle(cs_Hdg);

            oColNum++;                              //1
            sheet1.setColumnWidth(oColNum, oColWidth);
            c = row.createCell(oColNum);
            c.setCellValue("Description");
            c.setCellStyle(cs_Hdg);

            oColNum++;                              //2
            sheet1.setColumnWidth(oColNum, oColWidth);
            c = row.createCell(oColNum);
            c.setCellValue("Date");
            c.setCellStyle(cs_Hdg);

            oColNum++;                              //3
            sheet1.setColumnWidth(oColNum, oColWidth);
            c = row.createCell(oColNum);
            c.setCellValue("Todo/Places");
            c.setCellStyle(cs_Hdg);


            //Details Header Row
            oRowNum++;

            oColNum = 0;

            //Cell style for details row
            CellStyle cs_Dtl = workbook.createCellStyle();
            cs_Dtl.setFillForegroundColor(HSSFColor.WHITE.index);
            cs_Dtl.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

            row = sheet1.createRow(oRowNum);
            oColNum = 0;
            c = row.createCell(oColNum);            //0
            sheet1.setColumnWidth(oColNum, oColWidth);
            // Values are read by column name; only the first row of the event cursor is exported.
            c.setCellValue(cursorEventRec.getString((cursorEventRec.getColumnIndex("Name"))));
            c.setCellStyle(cs_Dtl);

            oColNum++;                              //1
            sheet1.setColumnWidth(oColNum, oColWidth);
            c = row.createCell(oColNum);
            c.setCellValue(cursorEventRec.getString((cursorEventRec.getColumnIndex("Descr"))));
            c.setCellStyle(cs_Dtl);

            oColNum++;                              //2
            sheet1.setColumnWidth(oColNum, oColWidth);
            c = row.createCell(oColNum);
            c.setCellValue(cursorEventRec.getString((cursorEventRec.getColumnIndex("Date"))));
            c.setCellStyle(cs_Dtl);

            oColNum++;                              //3
            sheet1.setColumnWidth(oColNum, oColWidth);
            c = row.createCell(oColNum);
            c.setCellValue(cursorEventRec.getString((cursorEventRec.getColumnIndex("Places"))));
            c.setCellStyle(cs_Dtl);

            // Closed here because the else branch handles its own close.
            cursorEventRec.close();
        } else {
            // After starting EventShow and calling finish() the method returns, so no file is
            // written. With an empty event name it goes on; because oRowNum stays 0 here, the
            // totals header lands on row 2.
            if (cursorEventRec != null) cursorEventRec.close();
            // Shown before either outcome: leaving for EventShow or continuing with an empty event
            // name.
            Toast.makeText(ExpenseExport.this, "Error : Event " + oparamName + " info. not available !", Toast.LENGTH_SHORT).show();
            if (!oparamName.isEmpty()) {
                Intent i = new Intent(ExpenseExport.this, EventShow.class);
                Bundle bundle = new Bundle();

                //Add your data to bundle

                bundle.putString("eventName", oparamName);

                //Add the bundle to the intent
                i.putExtras(bundle);

                //Fire the second activity
                startActivity(i);
                finish();
                return false;
            }

        }


        // -----------------------
        // Load Total Expenses
        // -----------------------

        Cursor cursorTotExp = helper.get_EventTotExp(oparamName);

        // The total section is written only when the total query returns a row; otherwise oRowNum
        // is unchanged and the members section follows directly on from the event section.
        if (cursorTotExp != null && cursorTotExp.moveToFirst()) {

            // "oTotAmount" is the column alias the total queries return; the same alias is read
            // for member sums below.
            double oEventTotAmount = cursorTotExp.getDouble((cursorTotExp.getColumnIndex("oTotAmount")));
            // Formatted to two decimals with the device locale and stored as text, so a locale
            // with comma decimals writes "12,50" and spreadsheet formulas see strings rather than
            // numbers.
            String otxtAmount = String.format(Locale.getDefault(), "%.2f", oEventTotAmount);

            //Cell style for Total Expend header row
            CellStyle cs_Hdg2 = workbook.createCellStyle();
            cs_Hdg2.setFillForegroundColor(HSSFColor.LIME.index);
            cs_Hdg2.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

            //Total Expend Header Row
            oRowNum = oRowNum + 2;
            oColWidth = 4200;
            // With the event section present this is row 5 and the amount goes on row 6.
            Row row2 = sheet1.createRow(oRowNum);
            oColNum = 0;
            c = row2.createCell(oColNum);            //0
            sheet1.setColumnWidth(oColNum, oColWidth);
            c.setCellValue("Total Exp");
            c.setCellStyle(cs_Hdg2);


            //Total Expend Detail Row
            oRowNum++;
            oColNum = 0;

            //Cell style for Total Expend details row
            CellStyle cs_Dtl2 = workbook.createCellStyle();
            cs_Dtl2.setFillForegroundColor(HSSFColor.WHITE.index);
            cs_Dtl2.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

            row2 = sheet1.createRow(oRowNum);
            oColNum = 0;
            c = row2.createCell(oColNum);            //0
            sheet1.setColumnWidth(oColNum, oColWidth);
            c.setCellValue(otxtAmount);
            c.setCellStyle(cs_Dtl2);


        }
        // Closed in both cases, including a cursor that was non-null but empty.
        if (cursorTotExp != null) cursorTotExp.close();

        //------------------------------------
        // Load Members, amount expend & share by
        //------------------------------------

        double oAmtExpend = 0.00;
        // These totals are declared outside the member loop, so they keep their values from one
        // member to the next and are replaced only when the matching query returns a row.
        String txtoAmtExpend = "";

        double oAmtDeposit = 0.00;
        String txtoAmtDeposit = "";

        double oAmtShareby = 0.00;
        String txtoAmtShareby = "";

        // Holds the admin flag read with the member's deposit; it also decides the Admin column in
        // each member row.
        String oAdminSwitch = "N";

        Cursor cursorMem = helper.get_EventMem(oparamName);

        // The members section, like the others, is skipped entirely when there are no rows, and
        // then no header is written either.
        if (cursorMem != null && cursorMem.moveToFirst()) {

            //Cell style for Members header row
            CellStyle cs_Hdg3 = workbook.createCellStyle();
            cs_Hdg3.setFillForegroundColor(HSSFColor.LIME.index);
            cs_Hdg3.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

            CellStyle cs_Dtl3 = workbook.createCellStyle();
            cs_Dtl3.setFillForegroundColor(HSSFColor.WHITE.index);
            cs_Dtl3.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

            //Heading Header tow
            oRowNum = oRowNum + 2;
            oColWidth = 4200;
            Row row3 = sheet1.createRow(oRowNum);
            oColNum = 0;
            c = row3.createCell(oColNum);            //0
            sheet1.setColumnWidth(oColNum, oColWidth);
            c.setCellValue("Member Name");
            c.setCellStyle(cs_Hdg3);

            oColNum++;                              //1

            c = row3.createCell(oColNum);
            sheet1.setColumnWidth(oColNum, oColWidth);
            c.setCellValue("Admin");
            c.setCellStyle(cs_Hdg3);

            oColNum++;                              //2

            c = row3.createCell(oColNum);
            sheet1.setColumnWidth(oColNum, oColWidth);
            c.setCellValue("Mobile");
            c.setCellStyle(cs_Hdg3);

            oColNum++;                              //3

            c = row3.createCell(oColNum);
            sheet1.setColumnWidth(oColNum, oColWidth);
            c.setCellValue("E-Mail");
            c.setCellStyle(cs_Hdg3);

            oColNum++;                              //4

            c = row3.createCell(oColNum);
            sheet1.setColumnWidth(oColNum, oColWidth);
            c.setCellValue("Amount Expend");
            c.setCellStyle(cs_Hdg3);

            oColNum++;                              //5

            c = row3.createCell(oColNum);
            sheet1.setColumnWidth(oColNum, oColWidth);
            c.setCellValue("Deposit Amount");
            c.setCellStyle(cs_Hdg3);

            oColNum++;                              //6

            c = row3.createCell(oColNum);
            sheet1.setColumnWidth(oColNum, oColWidth);
            c.setCellValue("Amount Share By");
            c.setCellStyle(cs_Hdg3);

            oColNum++;                              //7

            c = row3.createCell(oColNum);
            sheet1.setColumnWidth(oColNum, oColWidth);
            c.setCellValue("Due/Refund Amount");
            c.setCellStyle(cs_Hdg3);



            // One sheet row per member, below the header row; each member triggers three extra
            // queries keyed by event name and member name.
            while (!cursorMem.isAfterLast()) {
                // Names are trimmed before being used as query keys and written, so stored names
                // with surrounding spaces still match trimmed values in the other queries only if
                // those are stored trimmed.
                String oName = cursorMem.getString(cursorMem.getColumnIndex("MemName")).trim();
                String oMobile = cursorMem.getString(cursorMem.getColumnIndex("Mobile")).trim();
                String oEmail = cursorMem.getString(cursorMem.getColumnIndex("EMail")).trim();

                // Load amount spend
                Cursor cursorAmtExpend = helper.get_MemAmtExpend(oparamName, oName);
                // Sum of what this member spent in the event.
                if (cursorAmtExpend != null && cursorAmtExpend.moveToFirst()) {
                    oAmtExpend = cursorAmtExpend.getDouble((cursorAmtExpend.getColumnIndex("oTotAmount")));
                    txtoAmtExpend = String.format(Locale.getDefault(), "%.2f", oAmtExpend);
                }
                if (cursorAmtExpend != null) cursorAmtExpend.close();

                // Load deposit amount
                Cursor cursorDeposit = helper.get_MemDeposit(oparamName, oName);
                if (cursorDeposit != null && cursorDeposit.moveToFirst()) {
                    oAmtDeposit = cursorDeposit.getDouble((cursorDeposit.getColumnIndex("oTotAmount")));

                    // The deposit query also carries the member's admin flag as "Adminsw".
                    oAdminSwitch = cursorDeposit.getString(cursorDeposit.getColumnIndex("Adminsw"));

                    // For the admin the deposit is negated, since in the balance below it then
                    // counts against the member: admin deposit 200 becomes -200.
                    if (oAdminSwitch.equals("Y")) {
                        oAmtDeposit = oAmtDeposit * -1;
                        txtoAmtDeposit = String.format(Locale.getDefault(), "%.2f", oAmtDeposit);
                    } else {
                        txtoAmtDeposit = String.format(Locale.getDefault(), "%.2f", oAmtDeposit);
                    }
                }
                if (cursorDeposit != null) cursorDeposit.close();

                // Load amount share by
                Cursor cursorAmtShareBy = helper.get_MemAmtShareBy(oparamName, oName);
                // The member's share of expenses split among members.
                if (cursorAmtShareBy != null && cursorAmtShareBy.moveToFirst()) {
                    oAmtShareby = cursorAmtShareBy.getDouble((cursorAmtShareBy.getColumnIndex("oTotAmount")));
                    txtoAmtShareby = String.format(Locale.getDefault(), "%.2f", oAmtShareby);
                }
                if (cursorAmtShareBy != null) cursorAmtShareBy.close();


                // Balance = spent + deposit - share; for spent 300, deposit 200 and share 250 this
                // is 250, and for the admin with the same numbers it is 300 - 200 - 250 = -150.
                double oAmtDueRefund = 0.00;
                String txtoAmtDueRefund = "";

                // Due/Refund amount
                oAmtDueRefund = oAmtExpend + oAmtDeposit - oAmtShareby;

                txtoAmtDueRefund = String.format(Locale.getDefault(), "%.2f", oAmtDueRefund);


                //Write Member Details into excel file

                oRowNum++;

                oColNum = 0;

                // Each member row is created at the next index, directly below the header or the
                // previous member.
                row3 = sheet1.createRow(oRowNum);
                oColNum = 0;
                c = row3.createCell(oColNum);            //0
                sheet1.setColumnWidth(oColNum, oColWidth);
                c.setCellValue(oName);
                c.setCellStyle(cs_Dtl3);

                oColNum++;                              //1
                c = row3.createCell(oColNum);
                sheet1.setColumnWidth(oColNum, oColWidth);

                // Starts as empty text so non-admin members get a blank Admin cell rather than no
                // cell.
                c.setCellValue("");
                if (oAdminSwitch.equals("Y")) {
                    c.setCellValue("Admin");
                } // Mark Admin Event
                c.setCellStyle(cs_Dtl3);

                oColNum++;                              //2
                c = row3.createCell(oColNum);
                sheet1.setColumnWidth(oColNum, oColWidth);
                c.setCellValue(oMobile);
                c.setCellStyle(cs_Dtl3);


                oColNum++;                              //3
                c = row3.createCell(oColNum);
                sheet1.setColumnWidth(oColNum, oColWidth);
                c.setCellValue(oEmail);
                c.setCellStyle(cs_Dtl3);

                oColNum++;                              //4
                c = row3.createCell(oColNum);
                sheet1.setColumnWidth(oColNum, oColWidth);
                // All amount cells hold the formatted strings, not numeric values.
                c.setCellValue(txtoAmtExpend);
                c.setCellStyle(cs_Dtl3);

                oColNum++;                              //5
                c = row3.createCell(oColNum);
                sheet1.setColumnWidth(oColNum, oColWidth);
                c.setCellValue(txtoAmtDeposit);
                c.setCellStyle(cs_Dtl3);

                oColNum++;                              //6
                c = row3.createCell(oColNum);
                sheet1.setColumnWidth(oColNum, oColWidth);
                c.setCellValue(txtoAmtShareby);
                c.setCellStyle(cs_Dtl3);

                oColNum++;                              //7
                c = row3.createCell(oColNum);
                sheet1.setColumnWidth(oColNum, oColWidth);
                c.setCellValue(txtoAmtDueRefund);
                c.setCellStyle(cs_Dtl3);


                // Advancing the cursor is what ends the loop; isAfterLast becomes true after the
                // last member.
                cursorMem.moveToNext();
            }


        }
        // Closed whether or not any member rows were written.
        if (cursorMem != null) cursorMem.close();

        //------------------------------------
        // Load Expenses
        //------------------------------------

        Cursor cursorExp = helper.fetchExpenseRec(oparamName);
        // The expenses section lists each expense record of the event in cursor order.
        if (cursorExp != null && cursorExp.moveToFirst()) {

            //Cell style for Expenses header row
            CellStyle cs_Hdg4 = workbook.createCellStyle();
            cs_Hdg4.setFillForegroundColor(HSSFColor.LIME.index);
            cs_Hdg4.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

            CellStyle cs_Dtl4 = workbook.createCellStyle();
            cs_Dtl4.setFillForegroundColor(HSSFColor.WHITE.index);
            cs_Dtl4.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

            //Header tow for Expenses

            oRowNum = oRowNum + 2;
            oColWidth = 4200;
            // Placed two rows below the last member row, or below the total row when no members
            // were written.
            Row row3 = sheet1.createRow(oRowNum);
            oColNum = 0;
            c = row3.createCell(oColNum);            //0
            sheet1.setColumnWidth(oColNum, oColWidth);
            c.setCellValue("Date");
            c.setCellStyle(cs_Hdg4);

            oColNum++;                              //1

            c = row3.createCell(oColNum);
            sheet1.setColumnWidth(oColNum, oColWidth);
            c.setCellValue("Category");
            c.setCellStyle(cs_Hdg4);

            oColNum++;                              //2

            c = row3.createCell(oColNum);
            sheet1.setColumnWidth(oColNum, oColWidth);
            c.setCellValue("Descr");
            c.setCellStyle(cs_Hdg4);

            oColNum++;                              //3
            c = row3.createCell(oColNum);
            sheet1.setColumnWidth(oColNum, oColWidth);
            c.setCellValue("Spend By");
            c.setCellStyle(cs_Hdg4);

            oColNum++;                              //4

            c = row3.createCell(oColNum);
            sheet1.setColumnWidth(oColNum, oColWidth);
            c.setCellValue("Amount");
            c.setCellStyle(cs_Hdg4);

            oColNum++;                              //5

            c = row3.createCell(oColNum);
            sheet1.setColumnWidth(oColNum, oColWidth);
            c.setCellValue("Share By");
            c.setCellStyle(cs_Hdg4);


            //Write Exp details into excel file

            while (!cursorExp.isAfterLast()) {
                // The record id links this expense to its share-by names in the dependent table.
                int oid_ExpenseRec = cursorExp.getInt(cursorExp.getColumnIndex("_id"));
                String txtSpendBy = cursorExp.getString(cursorExp.getColumnIndex("SpendBy")).trim();
                String txtDate = cursorExp.getString(cursorExp.getColumnIndex("Date")).trim();
                String txtDescr = cursorExp.getString(cursorExp.getColumnIndex("Descr")).trim();
                String txtCategory = cursorExp.getString(cursorExp.getColumnIndex("Category")).trim();


                // "N" means the expense is split among listed members; any other value is shown as
                // "All".
                String txtShareByAll = cursorExp.getString(cursorExp.getColumnIndex("ShareByAll"));

                String txtShareByNames = "";

                if (txtShareByAll.equals("N")) {

                    // Fetch share by names from dependent table by resp expense record & add into share by member list

                    Long oFindid_ExpRec = (long) oid_ExpenseRec;

                    // The share-by names are looked up by expense id, event name and the member
                    // who spent it.
                    Cursor cursor_ShareByNames = helper.fetchShow_ShareByNames(oFindid_ExpRec, oparamName, txtSpendBy);

                    // An empty result leaves the Share By cell blank.
                    if (cursor_ShareByNames != null && cursor_ShareByNames.moveToFirst()) {
                        while (cursor_ShareByNames.isAfterLast() == false) {


                            // Names are appended in cursor order and joined by commas.
                            txtShareByNames = txtShareByNames + cursor_ShareByNames.getString(cursor_ShareByNames.getColumnIndex("ShareBy")).trim();


                            cursor_ShareByNames.moveToNext();

                            // The comma is added only when another row follows, so three names
                            // give "A,B,C" with no trailing comma.
                            if (!(cursor_ShareByNames.isAfterLast())) {
                                txtShareByNames = txtShareByNames + ",";
                            }
                        }
                        cursor_ShareByNames.close();
                    }
                } else {
                    txtShareByNames = "All";
                }

                double oAmount = cursorExp.getDouble((cursorExp.getColumnIndex("Amount")));
                // Same two-decimal, locale-dependent text format as the other amounts.
                String txtAmount = String.format(Locale.getDefault(), "%.2f", oAmount);


                // Each expense gets the next row below the header.
                oRowNum++;

                oColNum = 0;

                row3 = sheet1.createRow(oRowNum);
                oColNum = 0;                            //0
                c = row3.createCell(oColNum);
                sheet1.setColumnWidth(oColNum, oColWidth);
                c.setCellValue(txtDate);
                c.setCellStyle(cs_Dtl4);

                oColNum++;                              //1
                c = row3.createCell(oColNum);
                sheet1.setColumnWidth(oColNum, oColWidth);
                c.setCellValue(txtCategory);
                c.setCellStyle(cs_Dtl4);

                oColNum++;                              //2
                c = row3.createCell(oColNum);
                sheet1.setColumnWidth(oColNum, oColWidth);
                c.setCellValue(txtDescr);
                c.setCellStyle(cs_Dtl4);

                oColNum++;                              //3
                c = row3.createCell(oColNum);
                sheet1.setColumnWidth(oColNum, oColWidth);
                c.setCellValue(txtSpendBy);
                c.setCellStyle(cs_Dtl4);


                oColNum++;                              //4
                c = row3.createCell(oColNum);
                sheet1.setColumnWidth(oColNum, oColWidth);
                c.setCellValue(txtAmount);
                c.setCellStyle(cs_Dtl4);

                oColNum++;                              //5
                c = row3.createCell(oColNum);
                sheet1.setColumnWidth(oColNum, oColWidth);
                c.setCellValue(txtShareByNames);
                c.setCellStyle(cs_Dtl4);

                // Moves to the next expense; the loop ends after the last one.
                cursorExp.moveToNext();

            }
        }
        if (cursorExp != null) cursorExp.close();


        // save it on SDcard, if exists
        String rootDirectory = Environment.getExternalStorageDirectory().toString();
        // The export folder sits at the root of external storage and is shared with readExcelFile.
        File directory = new File(rootDirectory + "/SpendWiseDoc");
        // The result is ignored: the call fails harmlessly when the folder already exists, and a
        // real failure surfaces when the file stream is opened below.
        directory.mkdir();

        // Delete Old file (none yet: an empty name would be the folder itself)
        File oldFile = new File(directory, xlsfileName_Old);
        // The previous export named by the caller, if any, is deleted before the new file is
        // written. The delete result is not checked.
        if (!xlsfileName_Old.isEmpty()) oldFile.delete();

        // Kept in the field so the share listener can attach it later.
        savedFileName = new File(directory, fileName);

        FileOutputStream os = null;

        try {
            // FileOutputStream creates the file or truncates an existing file of the same name.
            os = new FileOutputStream(savedFileName);
            workbook.write(os);

            // Stores the new file name against the event so a later export can pass it back as the
            // old name; the return value is the number of rows updated.
            int recCount = helper.ExpExport_updEventXlsName(oparamName, fileName);
            // A zero count only produces a warning; the file stays written and the export still
            // counts as successful.
            if (recCount <= 0) {
                Toast.makeText(ExpenseExport.this, "Error : Excel File : " + fileName + "\n" +
                        "not saved in the database !", Toast.LENGTH_SHORT).show();
            }
            // Set once the file is written and the database updated, so a later failure in the
            // dialog setup does not report the file as not created.
            success = true;

            // The dialog is the only way the screen moves on after a successful export; until a
            // button is pressed the activity stays open.
            AlertDialog.Builder builder = new AlertDialog.Builder(ExpenseExport.this);
            builder.setTitle("Export Expense");

            String oMsg = "Expense exported with file name :" + fileName;

            oMsg = oMsg + "\n\nWant to share exported expenses?";

            builder.setMessage(oMsg);

            // Negative - No
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                // No opens EventShow for this event and closes this screen; with an empty event
                // name nothing happens and the screen stays open.
                public void onClick(DialogInterface dialog, int id) {

                    if (!oparamName.isEmpty()) {
                        Intent i = new Intent(ExpenseExport.this, EventShow.class);
                        Bundle bundle = new Bundle();

                        //Add your data to bundle

                        bundle.putString("eventName", oparamName);

                        //Add the bundle to the intent
                        i.putExtras(bundle);

                        //Fire the second activity
                        startActivity(i);
                        finish();
                    }
                }
            });

            // Positive - Yes
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                // Yes starts EventShow first and then the share chooser, so the chooser appears
                // above EventShow.
                public void onClick(DialogInterface dialog, int id) {

                    if (!oparamName.isEmpty()) {
                        Intent i = new Intent(ExpenseExport.this, EventShow.class);
                        Bundle bundle = new Bundle();

                        //Add your data to bundle

                        bundle.putString("eventName", oparamName);

                        //Add the bundle to the intent
                        i.putExtras(bundle);

                        //Fire the second activity
                        startActivity(i);
                    }


                    // Share exported Expenses

                    Intent h = new Intent(android.content.Intent.ACTION_SEND);
                    // The MIME type for legacy .xls files, which limits the chooser to apps that
                    // accept it.
                    h.setType("application/vnd.ms-excel");

                    h.putExtra(android.content.Intent.EXTRA_SUBJECT, oparamName + "  Expenses File");

                    h.putExtra(android.content.Intent.EXTRA_TEXT, oparamName + "  Expenses" );

                    // The file is attached as a file Uri built from its path in external storage.
                    h.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(savedFileName));
                    startActivity(Intent.createChooser(h, "Share Via"));
                    // Closes this screen whether or not the event name was empty.
                    finish();


                }
            });

            AlertDialog alert = builder.create();
            alert.show();

            // The message view exists only after show(), which is why the text size is changed
            // here and not on the builder.
            TextView textView = (TextView) alert.findViewById(android.R.id.message);
            textView.setTextSize(20);


        } catch (IOException e) {
            // Write errors leave success false, so the user sees the error toast below.
            e.printStackTrace();
        } catch (Exception e) {
            // Any other exception in this block, including one after the flag is set, is only
            // printed.
            e.printStackTrace();
        } finally {
            // The stream is closed whatever happened above, and errors from close are ignored.
            try {
                if (null != os) {
                    os.close();
                    os = null;
                }
            } catch (Exception e) {
            }
        }

        // Notify user with result

        if (!success) {
            // Failures are reported to the user only by this toast; the caught exceptions are
            // only printed.
            Toast.makeText(ExpenseExport.this, "Error : \n" + "Event " + oparamName + "\n" + "excel file not created !", Toast.LENGTH_SHORT).show();
        }

        // True once the file is written, even if the database name update reported zero rows.
        return success;
    }


    /**
     * Reads an export from the same SpendWiseDoc folder and shows every cell of the first sheet as
     * a separate toast; nothing is returned.
     */
    private static void readExcelFile(Context context, String fileName) {
        if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
            // Skips silently when storage is not mounted read-write, the same test saveExcelFile
            // uses.
            return;
        }

        try {
            String rootDirectory = Environment.getExternalStorageDirectory().toString();
            File directory = new File(rootDirectory + "/SpendWiseDoc");
            // Created if missing so the path is consistent with saveExcelFile, though a missing
            // folder cannot contain the file anyway.
            directory.mkdir();

            // fileName is resolved inside the export folder only.
            File readFile = new File(directory, fileName);

            // Creating Input Stream
            FileInputStream myInput = new FileInputStream(readFile);

            // Create a POIFSFileSystem object
            POIFSFileSystem myFileSystem = new POIFSFileSystem(myInput);

            // Create a workbook using the File System
            HSSFWorkbook myWorkBook = new HSSFWorkbook(myFileSystem);

            // Get the first sheet from workbook
            HSSFSheet mySheet = myWorkBook.getSheetAt(0);

            /** We now need something to iterate through the cells.**/
            Iterator<Row> rowIter = mySheet.rowIterator();


            // Only rows and cells that exist in the file are visited; empty rows and cells are
            // skipped by POI's iterators.
            while (rowIter.hasNext()) {
                HSSFRow myRow = (HSSFRow) rowIter.next();
                Iterator<Cell> cellIter = myRow.cellIterator();
                while (cellIter.hasNext()) {
                    HSSFCell myCell = (HSSFCell) cellIter.next();
                    // Shows the cell's text form; a sheet with many cells queues one toast per
                    // cell.
                    Toast.makeText(context, "cell Value: " + myCell.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // A missing or unreadable file is only printed, with no message to the user.
            e.printStackTrace();
        }

    }

    /* Checks if external storage is mounted read-only */
    public static boolean isExternalStorageReadOnly() {
        // Returns true only for the read-only mounted state; an unmounted or missing card gives
        // false here.
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is mounted for read and write */
    public static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        // Returns true only when storage is mounted read-write, so any other state makes the
        // callers skip their work.
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }




}
