/*
 * Sends the signed-in user's id, with the old and new passwords typed on the screen, to the web
 * service and acts on its reply. onCreate reads the service base path and wires the button.
 * ChangePassword builds the JSON body and posts it through ReadJSON on the main thread. On success
 * it closes the screen; otherwise it shows the service's message.
 */
package com.example.user.restuarant;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.user.restuarant.commonclass.ReadJSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the signed-in user's password.
 */
public class ChangePassWord extends AppCompatActivity {

    EditText oldpassword_editText, newpassword_editText;
    String webservicepath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass_word);
        // Lets the blocking post in ChangePassword run on the main thread, where the click handler
        // calls it. Without this the network call throws, ReadJSON returns an empty reply and the
        // screen shows the ERROR dialog.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        webservicepath = getResources().getString(R.string.path_webservice);
        oldpassword_editText = findViewById(R.id.oldpassword_editText);
        newpassword_editText = findViewById(R.id.newpassword_editText);
        findViewById(R.id.changepassword_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePassword();
            }
        });
    }

    private void ChangePassword() {
        JSONObject jsonObj = new JSONObject();
        try {
            // The id is the one Login stored. With nobody signed in, getInt falls back to 0, and 0
            // is what the service receives.
            jsonObj.put("Id", getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getInt("sId", 0));
            jsonObj.put("OldPassword", oldpassword_editText.getText().toString());
            jsonObj.put("NewPassword", newpassword_editText.getText().toString());
            // An empty reply from a failed call makes this constructor throw a JSONException,
            // which is handled by the catch below.
            JSONObject c = new JSONObject(new ReadJSON().getHttpPost(webservicepath + "TYCAPP/ChangePassword", jsonObj));
            if (c.getBoolean("Success")) {
                Toast.makeText(getApplicationContext(), "เปลี่ยนรหัสผ่านสำเร็จ", Toast.LENGTH_LONG).show();
                finish();
            } else {
                // A refused change, such as a wrong current password, keeps the screen open and
                // shows the service's own Message.
                new AlertDialog.Builder(this).setMessage(c.getString("Message")).setNeutralButton("ตกลง", null).show();
            }
        } catch (JSONException e) {
            new AlertDialog.Builder(this).setMessage("ERROR" + e).setNeutralButton("ตกลง", null).show();
        }
    }
}
