/*
 * Sign-in screen. It reads the typed user name and password, checks them against the stored entry
 * through myDbAdapter, and opens Home when they match.
 */
package com.bratenix.pradeep.spendwise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class Login_signIn extends AppCompatActivity {
    EditText Name, Pass;
    Toolbar toolbar;

    myDbAdapter helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sign_in);
        setTitle("Login : Sign In");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Name = (EditText) findViewById(R.id.editName);
        Pass = (EditText) findViewById(R.id.editPass);
        helper = new myDbAdapter(this);

    }

    /**
     * Public and taking a View so that it can serve as a click handler. Both fields must be
     * non-empty before the database is queried.
     */
    public void signIn(View view) {
        String userName = Name.getText().toString();
        String password = Pass.getText().toString();

        if (!userName.isEmpty() && !password.isEmpty()) {
            String storedPassword = helper.getSinlgeEntry(userName);
            // The typed password is hashed together with the stored value, and the result must
            // equal the stored value exactly for sign-in to succeed.
            if (myDbAdapter.passwordHash(password, storedPassword).equals(storedPassword)) {
                // Both fields are cleared before Home starts. This activity is not finished, so
                // going back returns to an empty form.
                Name.setText("");
                Pass.setText("");
                Intent intent = new Intent(Login_signIn.this, Home.class);
                startActivity(intent);
            } else {
                Toast.makeText(Login_signIn.this, " User Name or Password does not match", Toast.LENGTH_LONG).show();
            }
        } else {
           Message.message(getApplicationContext(), "Enter Username/Password first");

        }
    }
}
