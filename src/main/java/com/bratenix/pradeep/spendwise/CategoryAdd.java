/*
 * Lets the user enter a new category name in a full-screen popup, checks it against the names
 * already stored, and saves it. onCreate first loads every stored name into CategoryList. It then
 * builds the popup and wires its listeners, and last it posts the showAtLocation call so that it
 * runs once the root layout is attached. The OK handler reads CategoryList for its duplicate
 * check. A successful OK and Cancel both leave by starting CategoryShow and finishing this
 * activity.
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
public class CategoryAdd extends AppCompatActivity {
    /**
     * Used only during onCreate, and closed as soon as the names have been read.
     */
    Cursor cursor;
    myDbAdapter helper;
    /**
     * Public and static, but onCreate replaces it with a fresh list, so it holds the trimmed names
     * from the latest load. The checks compare with String.equals, so "food" and "Food" count as
     * different names.
     */
    public static List<String> CategoryList= new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_add);

        // Database helper used for the fetch below and for the insert in the OK handler.
        helper = new myDbAdapter(this);

        // Get savedEntries from database table
        CategoryList = new ArrayList<String>();

        cursor = helper.CategoryAdd_fetchCategory();
        // Each row's Name column is trimmed before it is added, so the duplicate checks compare
        // trimmed names. A null cursor or an empty result leaves the list empty, and then no entry
        // is flagged as a duplicate.
        if (cursor!=null && cursor.moveToFirst())
        {
            while (!cursor.isAfterLast())
            {
                CategoryList.add(cursor.getString(cursor.getColumnIndex("Name")).trim());
                cursor.moveToNext();
            }
        }
        if (cursor!=null) cursor.close();

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.activity_category_add);

        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);

        View popupView    = inflater.inflate(R.layout.activity_category_add_popup,null);

        final PopupWindow     popupWindow;
        // MATCH_PARENT on both sides makes the popup cover the whole window.
        popupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        final EditText      pop_txtCategory;
        final TextView      pop_lblErrMsg,btnPopCancel,btnPopOkay;

        pop_txtCategory = (EditText)popupView.findViewById(R.id.editcategory);
        pop_lblErrMsg = (TextView) popupView.findViewById(R.id.ErrMsg);
        btnPopCancel = (TextView) popupView.findViewById(R.id.btnPopCancel);
        btnPopOkay = (TextView) popupView.findViewById(R.id.btnPopOkay);

        // Touching the field hides any earlier error and clears the literal text "Name". That text
        // is treated as a placeholder here and in the OK check, not as a value. Returning false
        // lets the EditText still handle the touch normally.
        pop_txtCategory.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pop_lblErrMsg.setVisibility(View.GONE);

                if (pop_txtCategory.getText().toString().equals("Name"))
                {
                    pop_txtCategory.setText("");
                }
                return false;
            }
        });

        // Warns as soon as the field loses focus if its text equals a stored name. It only shows
        // the message and blocks nothing; the OK handler repeats the check before saving.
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
                Intent i = new Intent(CategoryAdd.this, CategoryShow.class);
                startActivity(i);
                finish();
                // finish only schedules the end of the activity, so the popup window is dismissed
                // here as well.
                popupWindow.dismiss();
            }
        });

        btnPopOkay.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onClick(View v) {
                Long oRetVal;
                String  oValOk="Y";

                // Valiations to be checked if everything is Ok
                String  oCategory   =   pop_txtCategory.getText().toString().trim();
                // oValOk starts as "Y", and each failed check sets it to "N" and shows its
                // message. Example: stored ["Food","Rent"], input "  Food " trims to "Food",
                // matches the first entry, and nothing is inserted.
                if (oCategory.equals("Name") || oCategory.isEmpty())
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
                        if (CategoryList.get(i).equals(oCategory))
                        {
                            oValOk="N";
                            String oMsg="Category already added !";
                            pop_lblErrMsg.setText(oMsg);
                            pop_lblErrMsg.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }

                if (oValOk.equals("Y"))
                {
                    //  Add to SQLLite db
                    // The stored text is the trimmed value the checks used. A non-positive return
                    // is treated as a failed insert, and either way the screen goes back to
                    // CategoryShow.
                    oRetVal = helper.CategoryAdd_insert_CategoryRec(oCategory);
                    // A return of 0 or less is reported as not added. In both cases the screen
                    // then goes back to CategoryShow.
                    if (oRetVal <= 0) {
                        Toast.makeText(CategoryAdd.this, "Category  = " + oCategory + " not added !", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(CategoryAdd.this, "Category added successfully !", Toast.LENGTH_SHORT).show();
                    }

                    Intent i = new Intent(CategoryAdd.this, CategoryShow.class);
                    startActivity(i);
                    finish();
                    popupWindow.dismiss();
                }
            }
        });

        // Focusable lets the EditText in the popup take keyboard input.
        popupWindow.setFocusable(true);
        popupWindow.update();

        // To prevent dismissing popup if the area outside popup window is touched. When set to true, popup window will be automatically dismissed.
        popupWindow.setOutsideTouchable(false);

        // Resize the popup when the soft keyboard is shown
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Display popup at the center of activity_category_add
        findViewById(R.id.activity_category_add).post(new Runnable() {
            // Runs after the root view is attached to a window, because showAtLocation needs that
            // window's token to show the popup.
            public void run() {
                popupWindow.showAtLocation ((View) findViewById(R.id.activity_category_add), Gravity.CENTER, 0, 0);
            }
        });

    }
}
