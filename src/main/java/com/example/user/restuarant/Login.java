/*
 * Posts the typed e-mail and password to the login service. On success it saves the returned user
 * fields in the "UserInfo" preferences and restarts the main screen. A refusal shows the service's
 * Message and stores nothing. A reply that cannot be parsed, or that lacks a field, shows an ERROR
 * dialog.
 */
package com.example.user.restuarant;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.example.user.restuarant.commonclass.ReadJSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with e-mail and password and keeps the user in the "UserInfo" preferences that
 * FragmentService and DetailProductActivity read.
 */
public class Login extends AppCompatActivity {

    EditText email_editText, password_editText;
    String webservicepath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        webservicepath = getResources().getString(R.string.path_webservice);
        email_editText = findViewById(R.id.email_editText);
        password_editText = findViewById(R.id.password_editText);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignIn();
            }
        });
    }

    private void SignIn() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("Email", email_editText.getText().toString());
            jsonObj.put("Password", password_editText.getText().toString());
            JSONObject c = new JSONObject(new ReadJSON().getHttpPost(webservicepath + "TYCAPP/Login", jsonObj));
            // Returns before any editor is opened, so a wrong password leaves the stored user as
            // it was.
            if (!c.getBoolean("Success")) {
                new AlertDialog.Builder(this).setMessage(c.getString("Message")).setNeutralButton("ตกลง", null).show();
                return;
            }
            // All fields are staged on one editor and written together by commit. If any getter
            // below throws for a missing field, commit is never reached and nothing is saved.
            SharedPreferences.Editor editor = getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit();
            editor.putInt("sId", c.getInt("Id"));
            editor.putString("sName", c.getString("Name"));
            editor.putString("sAddress", c.getString("Address"));
            editor.putString("sEmail", c.getString("Email"));
            editor.putString("sMobilePhoneNumber", c.getString("MobilePhoneNumber"));
            editor.putString("sStatus", c.getString("Status"));
            editor.putString("sUserGroup", c.getString("UserGroup"));
            // commit writes synchronously, so the values are stored before the main screen's tabs
            // read them.
            editor.commit();
            // CLEAR_TASK with NEW_TASK drops the existing back stack. No earlier main screen,
            // built for the signed-out state, stays underneath.
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        } catch (JSONException e) {
            new AlertDialog.Builder(this).setMessage("ERROR" + e).setNeutralButton("ตกลง", null).show();
        }
    }
}
