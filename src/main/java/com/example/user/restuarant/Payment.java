/*
 * Shows the amount handed in by the caller. When the send button is tapped, it posts that amount
 * with the order number kept in the "OrderNoGenerator" preferences to the payment notification
 * service. On success it closes; otherwise it shows the service's message or an ERROR dialog.
 */
package com.example.user.restuarant;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.restuarant.commonclass.ReadJSON;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;

/**
 * Notifies the shop that the stored order, priced by the "Price" extra, has been paid.
 */
public class Payment extends AppCompatActivity {

    String webservicepath;
    double Price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        webservicepath = getResources().getString(R.string.path_webservice);
        // A missing extra gives 0, which is then both displayed and sent.
        Price = getIntent().getDoubleExtra("Price", 0);
        TextView payprice_textView = findViewById(R.id.payprice_textView);
        // Formats with grouping and two decimals: 137.5 shows as "137.50" and 1234.5 as
        // "1,234.50".
        payprice_textView.setText(new DecimalFormat("#,##0.00").format(Price));
        findViewById(R.id.sendpay_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotifyPayment();
            }
        });
    }

    private void NotifyPayment() {
        JSONObject jsonObj = new JSONObject();
        try {
            // Sends an empty string when no order number is stored, and the service's reply
            // decides the outcome.
            jsonObj.put("OrderNo", getSharedPreferences("OrderNoGenerator", Context.MODE_PRIVATE).getString("sOrderNo", ""));
            // Sends the raw double from the intent, not the formatted text.
            jsonObj.put("Price", Price);
            JSONObject c = new JSONObject(new ReadJSON().getHttpPost(webservicepath + "TYCAPP/NotifyPayment", jsonObj));
            if (c.getBoolean("Success")) {
                Toast.makeText(getApplicationContext(), "แจ้งชำระเงินสำเร็จ", Toast.LENGTH_LONG).show();
                finish();
            } else {
                new AlertDialog.Builder(this).setMessage(c.getString("Message")).setNeutralButton("ตกลง", null).show();
            }
        } catch (JSONException e) {
            new AlertDialog.Builder(this).setMessage("ERROR" + e).setNeutralButton("ตกลง", null).show();
        }
    }
}
