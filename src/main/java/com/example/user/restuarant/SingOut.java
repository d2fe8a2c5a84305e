/*
 * Runs entirely in onCreate and has no layout. It wipes every key in the "UserInfo" preferences
 * with a synchronous commit, then restarts the main screen in a fresh task and finishes itself.
 */
package com.example.user.restuarant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Signs out: clears the stored user and opens the main screen anew. It has no layout.
 */
public class SingOut extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().clear().commit();
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }
}
