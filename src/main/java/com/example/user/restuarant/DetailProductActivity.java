/*
 * Screen that shows one product, fetched from the web service by the id in the launching intent,
 * and lets a signed-in user add a chosen quantity of it to an order. onCreate wires the views and
 * reads the user id from the UserInfo preferences. It reads the cached order number from the
 * OrderNoGenerator preferences, calling OrderNoGenerator to fetch and cache one when none is
 * stored, and then loads the product with getData. The add button calls Order, which posts the
 * order number, the user id, the product id that getData filled in and the picked quantity. Every
 * web call is made directly from onCreate or a click handler, on the main thread.
 */
package com.example.user.restuarant;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.restuarant.commonclass.ReadJSON;
import com.example.user.restuarant.commonclass.ShowFullSizePhoto;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailProductActivity extends AppCompatActivity {

    TextView productdetail_name_textView,productdetail_detail_textView,productdetail_price_textView;
    ImageView productdetail_imageView;
    Button productdetail_addtoorder_button;
    NumberPicker numberPicker;
    //URL
    String url,webservicepath;

    //JSON
    private ReadJSON readJson;

    //RESULT
    String resultJson;

    //Uservalue
    private int number;
    /**
     * Text form of the picked quantity, sent as Qty. It and number stay null and 0 until the
     * picker is first moved, because only the change listener sets them.
     */
    String numQuantity;

    //OrderGeNerator
    private int IdOrderNo,IdUserInfo;
    /**
     * OrderNo is read from preferences in onCreate or filled in by OrderNoGenerator. Order sends
     * it as is, so an empty string goes out if neither supplied one.
     */
    String CreateDate,OrderNo;

    //FillDataFromDB
    String Id,Brand,SalePriceVatInc,ImgURL,Idproduct,Name,ProductId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_product);
        // Sets a permit-all thread policy so the web calls made below and in the click handlers
        // can run on the main thread without StrictMode stopping them.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy
                    = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        //-----------CONNECT STRING WEB SERVICE PATH------------
        webservicepath = getResources().getString(R.string.path_webservice);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //CONNECT TO XML
        productdetail_name_textView = this.findViewById(R.id.productdetail_name_textView);
        productdetail_detail_textView = this.findViewById(R.id.productdetail_detail_textView);
        productdetail_price_textView = this.findViewById(R.id.productdetail_price_textView);
        productdetail_imageView = this.findViewById(R.id.productdetail_imageView);
        numberPicker = this.findViewById(R.id.numberPicker);
        productdetail_addtoorder_button = this.findViewById(R.id.productdetail_addtoorder_button);
        // GET PRODUCT ID AND USER INFO
        Idproduct = getIntent().getStringExtra("Id");

        // A stored sId of 0, which is also the default when the key is absent, is what the add
        // button treats as signed out.
        SharedPreferences User = getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        IdUserInfo = User.getInt("sId", 0);

          // NUMBER PICKER
        // Range 0..20 with wrap. The add button rejects 0, so quantities that can be ordered are
        // 1..20.
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(20);
        numberPicker.setWrapSelectorWheel(true);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                number = numberPicker.getValue();
                numQuantity = String.valueOf(number);
            }
        });

        productdetail_addtoorder_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Quantity is checked before sign-in, so a signed-out user who left the picker at
                // 0 sees the quantity message rather than the sign-in one.
                if (number == 0) {
                    Toast.makeText(getApplication(), "กรุณาใส่จำนวนใหม่", Toast.LENGTH_LONG).show();

                } else if ( IdUserInfo != 0) {
                    Order();
                } else{
                    Toast.makeText(getApplication(), "กรุณาเข้าสู่ระบบก่อนสั่งซื้อ", Toast.LENGTH_SHORT).show();
                }
            }
        });

//stored order number
        SharedPreferences Ticket2 = getApplication().getSharedPreferences("OrderNoGenerator", Context.MODE_PRIVATE);
        // The order number is cached across launches; a stored sId of 0 means nothing is cached
        // yet and triggers a fetch below. OrderNoGenerator and getData both run before the button
        // can be pressed, so Order sees OrderNo and ProductId already set.
        IdOrderNo = Ticket2.getInt("sId", 0);
        CreateDate = Ticket2.getString("sCreateDate", "");
        OrderNo = Ticket2.getString("sOrderNo", "");
        //generate
        if (IdOrderNo == 0) {OrderNoGenerator();}
        //FillData
        getData();

    }

    /**
     * Fetches the product with a blocking GET. If the array holds several entries, the last one's
     * fields win. On a JSON error the fields stay null, the text views are given null and the add
     * button is disabled.
     */
    private void getData() {
        readJson  = new ReadJSON();
        // For example, with an Id extra of 15 the request goes to the service path followed by
        // GetProductById/15; a null extra yields GetProductById/null.
        String rqsurl = webservicepath+"GetProductById/"+Idproduct;
        String strResult = "GetProductByIdResult";
        String jsonResult =  readJson.getHttpGet(rqsurl);
        JSONObject JSonObjMain ;
        JSONArray arrayProject ;
        try {
            JSonObjMain = new JSONObject(jsonResult);
            arrayProject = JSonObjMain.getJSONArray(strResult);
            for (int i = 0; i < arrayProject.length(); i++) {
                JSONObject c = arrayProject.getJSONObject(i);
                Brand = c.getString("Brand");
                SalePriceVatInc = c.getString("SalePriceVatInc");
                // ProductId, not the intent's Idproduct, is what Order sends, so the id used for
                // ordering comes from the server's reply.
                ProductId = c.getString("Id");
                ImgURL = c.getString("ImgURL");
                Name   = c.getString("Name");
            }
            // getString returns the text null for a JSON null, hence the string comparison
            // alongside the null check. With no usable URL, Picasso is not called and the view
            // keeps its current image.
            if(ImgURL != null && !ImgURL.equals("null")){
                Picasso.with(getApplication())
                        .load(ImgURL)
                        .placeholder(R.drawable.download)
                        .error(R.drawable.download)
                        .into(productdetail_imageView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // With the button disabled, Order cannot run after a bad reply has left ProductId and
            // Name unset.
            productdetail_addtoorder_button.setEnabled(false);
        }
        productdetail_name_textView.setText(Brand);
        productdetail_detail_textView.setText(Name);
        productdetail_price_textView.setText(SalePriceVatInc);
        //fullsize zoom
        productdetail_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener reads ImgURL when tapped, so it uses whatever value getData left in
                // the field.
                new ShowFullSizePhoto().ShowPhoto(ImgURL, DetailProductActivity.this);
            }
        });

    }

    /**
     * Posts order number, user id, product id and quantity, then shows a success dialog, the
     * server's message, or the error when the reply can't be read.
     */
    private void Order() {

        readJson = new ReadJSON();
        url = webservicepath + "TYCAPP/AddProduct";
        JSONObject Food = new JSONObject();
        String resultServer;

        try {
            Food.put("OrderNo",OrderNo);
            Food.put("OrderUser",IdUserInfo);
            Food.put("ProductId",ProductId);
            Food.put("Qty",numQuantity);
            resultServer = readJson.getHttpPost(url, Food);
        } catch (JSONException e) {
            // A failed put returns without any message to the user and without posting.
            return;
        }

        JSONObject jsonObjRs;
        try {
            jsonObjRs = new JSONObject(resultServer);
            String msg = "";
            Boolean check = false;
            // Each pass reads the same two keys, so the outcome equals a single read. An empty
            // reply object skips the loop and leaves check false, which gives the failure dialog
            // with an empty message. A missing Success or Message key throws and lands in the
            // error dialog below.
            for (int i = 0; i < jsonObjRs.length(); i++) {
                check = jsonObjRs.getBoolean("Success");
                msg = jsonObjRs.getString("Message");
            }
            if(check == true){
                AlertDialog.Builder adb = new AlertDialog.Builder(this);
                adb.setMessage("เพิ่มรายการ "+Name+" สำเร็จ");
                // The negative button opens MyOrder and leaves this screen on the stack, while the
                // neutral one closes this screen.
                adb.setNegativeButton("รายการของฉัน", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        Intent intent = new Intent(getApplication(), MyOrder.class);
                        startActivity(intent);
                    }
                });
                adb.setNeutralButton("กลับ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                adb.show();
            }
            else{
                AlertDialog.Builder adb = new AlertDialog.Builder(this);
                adb.setMessage(msg);
                adb.setNeutralButton("ตกลง", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                adb.show();
            }
        } catch (JSONException e) {
            // The exception's text is appended to the dialog message so the parse error is shown
            // to the user.
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setMessage("ERROR" + e);
            adb.setNeutralButton("ตกลง", null);
            adb.show();
        }
    }
    /**
     * Fetches a fresh order number and caches its id, creation date and number in the preferences
     * that onCreate reads. As in getData, the last array entry wins. An empty array stores Id 0,
     * so the next launch fetches again, while a JSON error stores nothing.
     */
    private void OrderNoGenerator() {
        readJson = new ReadJSON();

        url = webservicepath+"GetOrderNoGenerator";
        resultJson = "GetOrderNoGeneratorResult";

        String jsonResult =  readJson.getHttpGet(url);
        JSONObject jsonObMain ;
        JSONArray arrayProject ;
        int Id = 0;

        try {
            jsonObMain = new JSONObject(jsonResult);
            arrayProject = jsonObMain.getJSONArray(resultJson);
            for (int i = 0; i < arrayProject.length(); i++) {
                JSONObject c = arrayProject.getJSONObject(i);
                // The fields are set as well as stored, so Order in this session uses them without
                // rereading preferences.
                CreateDate = c.getString("CreateDate");
                Id = c.getInt("Id");
                OrderNo = c.getString("OrderNo");
            }
            SharedPreferences sp = this.getSharedPreferences("OrderNoGenerator", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("sId", Id);
            editor.putString("sCreateDate", CreateDate);
            editor.putString("sOrderNo", OrderNo);
            // commit writes synchronously and returns after the store, before getData runs.
            editor.commit(); // commit changes
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
