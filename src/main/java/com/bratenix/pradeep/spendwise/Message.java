/*
 * Shows the given text as a long-duration toast in the given context.
 */
package com.bratenix.pradeep.spendwise;

import android.content.Context;
import android.widget.Toast;

public class Message {
    public static void message(Context context,String message){
        Toast.makeText(context,message,Toast.LENGTH_LONG).show();
    }
}
