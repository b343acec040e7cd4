/*
 * Edits one stored category name in a full-screen popup. onCreate reads the name to edit from the
 * "Category" intent extra and loads every stored name into CategoryList, then looks up the chosen
 * row. If the row is missing, it shows a toast and returns to CategoryShow without building the
 * popup. Otherwise the field is prefilled, and the trimmed value is kept in pop_txtCategory_old.
 * The OK handler uses that old value both to allow keeping the same name and to pick the record to
 * update. A successful OK and Cancel both return to CategoryShow and finish.
 */
package com.bratenix.pradeep.spendwise;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("NullableProblems")
public class CategoryEdit extends AppCompatActivity {
    Cursor cursor;
    myDbAdapter helper;
    /**
     * Rebuilt in each onCreate with the trimmed name of every stored category, including the one
     * being edited.
     */
    public static List<String> CategoryList= new ArrayList<String>();
    /**
     * Name passed in by the caller. It is used only for the lookup and for the not-found message.
     */
    String oparamCategory;
    /**
     * The trimmed name as loaded, set only when the lookup finds the row. It selects the record to
     * update and exempts the unchanged name from the duplicate check.
     */
    String pop_txtCategory_old;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_edit);

        helper = new myDbAdapter(this);

        // Get savedEntries from database table
        CategoryList = new ArrayList<String>();
        // Needs an extras Bundle holding "Category", as CategoryShow's edit action supplies.
        // getExtras returns null for an intent started without extras.
        oparamCategory =  getIntent().getExtras().getString("Category");

        /** EXPL : CategoryEdit refers to CategoryAdd "fetch all category"
         */
        cursor = helper.CategoryAdd_fetchCategory();
        // A null or empty result leaves the list empty, so the OK handler then finds no clashes.
        if (cursor!=null && cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                CategoryList.add(cursor.getString(cursor.getColumnIndex("Name")).trim());
                cursor.moveToNext();
            }
        }
        if (cursor!=null) cursor.close();

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.activity_category_edit);

        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);

        View popupView    = inflater.inflate(R.layout.activity_category_edit_popup,null);

        final PopupWindow     popupWindow;
        popupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        final EditText      pop_txtCategory;
        final TextView      pop_lblErrMsg,btnPopCancel,btnPopOkay;

        pop_txtCategory = (EditText)popupView.findViewById(R.id.editcategory);
        pop_lblErrMsg = (TextView) popupView.findViewById(R.id.ErrMsg);
        btnPopCancel = (TextView) popupView.findViewById(R.id.btnPopCancel);
        btnPopOkay = (TextView) popupView.findViewById(R.id.btnPopOkay);

        Cursor cursor_SelCategory;
        // Only the first row of the lookup is read.
        cursor_SelCategory = helper.CategoryEdit_getCategory(oparamCategory);
        if (cursor_SelCategory!=null && cursor_SelCategory.moveToFirst())
        {
            // Trimmed before display, so pop_txtCategory_old matches the trimmed entries in
            // CategoryList.
            pop_txtCategory.setText(cursor_SelCategory.getString(cursor_SelCategory.getColumnIndex("Name")).trim());
            pop_txtCategory_old = pop_txtCategory.getText().toString();
            cursor_SelCategory.close();
        }
        else
        {
            // finish does not end onCreate, so it returns here before the popup is built and posted.
            if (cursor_SelCategory!=null) cursor_SelCategory.close();
            Toast.makeText(CategoryEdit.this, "Category '" + oparamCategory  + "' not found !", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(CategoryEdit.this, CategoryShow.class);
            startActivity(i);
            finish();
            return;
        }

        pop_txtCategory.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pop_lblErrMsg.setVisibility(View.GONE);

                // The literal "Name" is treated as a placeholder: it is cleared on touch and
                // rejected by the OK check.
                if (pop_txtCategory.getText().toString().equals("Name"))
                {
                    pop_txtCategory.setText("");
                }
                return false;
            }
        });

        // Shows the duplicate warning when focus leaves the field. It only informs; the OK handler
        // makes the final decision and exempts the original name.
        pop_txtCategory.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                {
                    if (!CategoryList.isEmpty())
                    {
                        for (int i=0; i < CategoryList.size(); i++)
                        {
                            if (CategoryList.get(i).equals(pop_txtCategory.getText().toString()))
                            {
                                String oMsg="Category already added !";
                                pop_lblErrMsg.setText(oMsg);
                                pop_lblErrMsg.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }
                }
            }
        });

        btnPopCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CategoryEdit.this, CategoryShow.class);
                startActivity(i);
                finish();
                popupWindow.dismiss();
            }
        });

        btnPopOkay.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onClick(View v) {
                long oRetVal;
                String  oValOk="Y";

                // Valiations to be checked if everything is Ok
                String  oCategory_New   =   pop_txtCategory.getText().toString().trim();
                // Same empty and placeholder checks as when adding a category, done on the trimmed
                // text.
                if (oCategory_New.equals("Name") || oCategory_New.isEmpty())
                {
                    String oMsg="Please enter Category";
                    pop_lblErrMsg.setText(oMsg);
                    pop_lblErrMsg.setVisibility(View.VISIBLE);
                    oValOk="N";
                }

                if (!CategoryList.isEmpty())
                {
                    for (int i=0; i < CategoryList.size(); i++)
                    {
                        // A match blocks the save only when it differs from the original name.
                        // Example: original "Food", stored ["Food","Travel"]. Saving "Travel"
                        // fails with "Category already exists !", while "Food" or "Groceries"
                        // passes. The break sits inside the inner if, so a match with the original
                        // does not stop the loop.
                        if (CategoryList.get(i).equals(oCategory_New))
                        {
                            if (!CategoryList.get(i).equals(pop_txtCategory_old))
                            {
                                oValOk="N";
                                String oMsg="Category already exists !";
                                pop_lblErrMsg.setText(oMsg);
                                pop_lblErrMsg.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }
                }
                if (oValOk.equals("Y"))
                {
                    // Untrimmed text, used only in the failure toast. The update itself gets the
                    // trimmed oCategory_New.
                    String oAddCategory_Name = pop_txtCategory.getText().toString();
                    // The old name selects the record and the new name replaces it. A result of 0
                    // or less is reported as not updated, and the screen returns to CategoryShow
                    // either way.
                    oRetVal = helper.CategoryEdit_Upd_CategoryRec(pop_txtCategory_old,oCategory_New);
                    if (oRetVal <= 0) {
                        Toast.makeText(CategoryEdit.this, "Category  '" + oAddCategory_Name + "' not updated !", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(CategoryEdit.this, "Category updated successfully !", Toast.LENGTH_SHORT).show();
                    }

                    Intent i = new Intent(CategoryEdit.this, CategoryShow.class);
                    startActivity(i);
                    finish();
                    popupWindow.dismiss();

                }
            }
        });

        // Focusable lets the EditText in the popup receive keyboard input.
        popupWindow.setFocusable(true);
        popupWindow.update();

        // To prevent dismissing popup if the area outside popup window is touched. When set to true, popup window will be automatically dismissed.
        popupWindow.setOutsideTouchable(false);

        // Resize the popup when the soft keyboard is shown
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Display popup at the center of activity_category_edit
        findViewById(R.id.activity_category_edit).post(new Runnable() {
            // Deferred until the root view is attached, because showAtLocation needs its window
            // token.
            public void run() {
                popupWindow.showAtLocation ((View) findViewById(R.id.activity_category_edit), Gravity.CENTER, 0, 0);
            }
        });

    }
}
