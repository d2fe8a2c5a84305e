/*
 * Shows the customer's current order and moves it through its statuses by calling a web service.
 * The order number comes from the OrderNoGenerator shared preferences. CheckStatus reads the
 * order's status. For codes 1 to 6 it loads the product rows into MyArrListTotal, binds them
 * through ImageAdapter and shows the panels for that status; any other code clears the stored
 * order and closes the screen. Button handlers ask for confirmation, then post the order number to
 * confirm, cancel or confirm delivery, and a row's delete icon posts that item's Id. Each
 * successful post relaunches the activity from its own intent so the new instance re-reads the
 * status, and onResume re-runs CheckStatus whenever the screen comes back to the front.
 */
package com.example.user.restuarant;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.restuarant.commonclass.ReadJSON;
import com.example.user.restuarant.commonclass.ShowFullSizePhoto;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen holds the whole order flow, and the status code in StatusId decides which views are
 * shown and which actions are offered.
 */
public class MyOrder extends AppCompatActivity{

    /**
     * Replaced with a fresh ReadJSON by most request methods before use; ComfirmOrder instead
     * reuses whichever instance the last request left here.
     */
    private ReadJSON readJson;
    /**
     * webservicepath is the base that every endpoint name is appended to; url and resultJson are
     * scratch values overwritten by each request method before it reads them.
     */
    String webservicepath,url,resultJson;
    Button Confrim_button,cancel_button,notifyPAy_button,ConfirmDelivery_button;
    TextView OrderNo_textView,Total_textView,StandbyOrder_textView,AcceptedOrder_textView,
            waitconfrimpay_textView, waitAdminconfrimpay_textView,price_textView,delivery_textView,discount_textView,
            BankDetail_textView,qty_textView,price2_textView,delivery2_textView,discount2_textView,Total2_textView,waitsend_textView,send_textView,
            TrackingType_textView,TrackingNo_textView,TrackingDate_textView;
    ListView order_listView;
    LinearLayout button_linearLayout,Admin_LinearLayout,BankDetail_LinerLayout,
                plesebuttopay_Linearlayout,total_Linaer,payprice_Linaer,Status4_LinearLayout,maintotal_LinearLayout;
    RelativeLayout Tracking_RE;
    ImageView track_trace_imageView;
    /**
     * StatusId holds the last status parsed by CheckStatus and is read by ImageAdapter and
     * onResume as well; it stays 0 until a status has been parsed.
     */
    int IdOrderNo,StatusId;
    /**
     * The reply fields are filled by GetOrderDetailPay, GetBankAccount and GetDelivery, and each
     * keeps its previous value, null at first, when a reply cannot be parsed; OrderNo and
     * CreateDate come from the stored order.
     */
    String OrderNo,AllPrice,TotalPrice,DeliveryPrice,Discount,BankDetail,TrackingType,TrackingNo,CreateDateTracking,
            CreateDate,NamePay;
    /**
     * One map per product, keyed by the JSON field names; getData clears and refills this list in
     * place, and every ImageAdapter built in CheckStatus holds this same list.
     */
    private ArrayList<HashMap<String, String>> MyArrListTotal = new ArrayList<HashMap<String, String>>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_order);

        // Lifting the thread policy lets the web service calls in this activity, all made
        // synchronously from onCreate, onResume and click handlers, run on the UI thread; on
        // GINGERBREAD or older the block is skipped.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        webservicepath = getResources().getString(R.string.path_webservice);
        Confrim_button=findViewById(R.id.Confrim_button);
        cancel_button=findViewById(R.id.cancel_button);
        OrderNo_textView=findViewById(R.id.OrderNo_textView);
        Total_textView=findViewById(R.id.Total_textView);
        order_listView=findViewById(R.id.order_listView);
        button_linearLayout=findViewById(R.id.button_linearLayout);
        StandbyOrder_textView=findViewById(R.id.StandbyOrder_textView);
        AcceptedOrder_textView=findViewById(R.id.AcceptedOrder_textView);
        Admin_LinearLayout=findViewById(R.id.Admin_LinearLayout);
        waitconfrimpay_textView=findViewById(R.id.waitconfrimpay_textView);
        qty_textView=findViewById(R.id.qty_textView);
        price_textView=findViewById(R.id.price_textView);
        delivery_textView=findViewById(R.id.delivery_textView);
        discount_textView=findViewById(R.id.discount_textView);
        maintotal_LinearLayout=findViewById(R.id.maintotal_LinearLayout);
        payprice_Linaer=findViewById(R.id.payprice_Linaer);
        notifyPAy_button=findViewById(R.id.notifyPAy_button);
        BankDetail_textView=findViewById(R.id.BankDetail_textView);
        BankDetail_LinerLayout=findViewById(R.id.BankDetail_LinerLayout);
        plesebuttopay_Linearlayout=findViewById(R.id.plesebuttopay_Linearlayout);
        waitAdminconfrimpay_textView=findViewById(R.id.waitAdminconfrimpay_textView);
        total_Linaer=findViewById(R.id.total_Linaer);
        Status4_LinearLayout=findViewById(R.id.Status4_LinearLayout);
        price2_textView=findViewById(R.id.price2_textView);
        delivery2_textView=findViewById(R.id.delivery2_textView);
        discount2_textView=findViewById(R.id.discount2_textView);
        Total2_textView=findViewById(R.id.Total2_textView);
        waitsend_textView=findViewById(R.id.waitsend_textView);
        track_trace_imageView=findViewById(R.id.track_trace_imageView);

        TrackingType_textView=findViewById(R.id.TrackingType_textView);
        TrackingNo_textView=findViewById(R.id.TrackingNo_textView);
        TrackingDate_textView=findViewById(R.id.TrackingDate_textView);
        Tracking_RE=findViewById(R.id.Tracking_RE);
        send_textView=findViewById(R.id.send_textView);
        ConfirmDelivery_button=findViewById(R.id.ConfirmDelivery_button);

        // The stored order has the keys sId, sCreateDate and sOrderNo, which default to 0 and ""
        // when nothing is saved; CancelProduct, ConfirmDelivery and the fallback branch of
        // CheckStatus clear this same file.
        SharedPreferences Ticket2 = getApplication().getSharedPreferences("OrderNoGenerator", Context.MODE_PRIVATE);
        IdOrderNo = Ticket2 .getInt("sId", 0);
        CreateDate = Ticket2 .getString("sCreateDate", "");
        OrderNo = Ticket2 .getString("sOrderNo", "");

        OrderNo_textView.setText(OrderNo);

        // Each confirmation dialog here runs its action from the negative button and does nothing
        // from the neutral one, so closing the dialog leaves the order unchanged.
        ConfirmDelivery_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder adb = new AlertDialog.Builder(MyOrder.this);
                adb.setMessage("ยืนยันรับสินค้า");
                adb.setNegativeButton("ใช่", new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // ConfirmDelivery relaunches this activity and finishes this one on
                        // success, and keeps it open on a failure.
                        ConfirmDelivery();
                    }});
                adb.setNeutralButton("ไม่",new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                adb.show();
            }
        });

        // ComfirmOrder relies on readJson already being set, which the CheckStatus call at the end
        // of onCreate does before any button can be pressed.
        Confrim_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder adb = new AlertDialog.Builder(MyOrder.this);
                adb.setMessage("ยืนยันการสั่งซื้อ");
                adb.setNegativeButton("ใช่", new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ComfirmOrder();
                    }});
                adb.setNeutralButton("ไม่",new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                adb.show();
            }
        });
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder adb = new AlertDialog.Builder(MyOrder.this);
                adb.setMessage("ยกเลิกการสั่งซื้อ");
                adb.setNegativeButton("ใช่", new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // On success CancelProduct clears the stored order, relaunches this
                        // activity and finishes this one, and the new one reads OrderNo "" and
                        // IdOrderNo 0. A failure keeps this one open with its message.
                        CancelProduct();
                    }});
                adb.setNeutralButton("ไม่",new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                adb.show();
            }
        });

        notifyPAy_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyOrder.this, Payment.class);
                // AllPrice is set only by GetOrderDetailPay, which CheckStatus calls in statuses 3
                // to 6. This button is made visible in status 3. A value such as "1250.00" becomes
                // 1250.0. AllPrice stays null while no order detail has been read.
                if (AllPrice == null) {
                    Toast.makeText(getApplicationContext(), "ไม่พบยอดชำระเงิน", Toast.LENGTH_LONG).show();
                    return;
                }
                double Price = Double.parseDouble(AllPrice);
                intent.putExtra("Price", Price);
                startActivity(intent);
            }
        });

        // Opens a fixed tracking page in WebViewActivity; no order data travels with the intent,
        // so the user reads the tracking number from Tracking_RE.
        track_trace_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyOrder.this, WebViewActivity.class);
                intent.putExtra("FacebookInboxURL", "http://track.thailandpost.co.th/tracking/default.aspx");
                startActivity(intent);
            }
        });
        // This runs before onResume, so on a first open with a status from 1 to 6 the status and
        // rows are fetched twice, here and again in onResume; if CheckStatus finishes the activity
        // here, onResume is skipped.
        CheckStatus();
    }

    /**
     * Fetches the product rows of OrderNo, rebuilds MyArrListTotal and writes the sum of their
     * TotalPrice values to Total_textView; callers bind a new adapter after it returns.
     */
    private void getData() {
        readJson = new ReadJSON();
        url = webservicepath+"GetOrderProductByOrderNo/"+OrderNo;
        resultJson="GetOrderProductByOrderNoResult";
        // Clearing before the request keeps a refresh from appending to the old rows; a parse
        // failure partway leaves only the rows read so far, and Total_textView keeps its earlier
        // text.
        MyArrListTotal.clear();
        String jsonResult = readJson.getHttpGet(url);
        Double Total =0.0;
        // The pattern groups thousands and always keeps two decimals, so a sum of 1234.5 shows as
        // 1,234.50 and an empty order shows 0.00.
        DecimalFormat df = new DecimalFormat("#,##0.00");
        try {
            JSONObject jsonObMain = new JSONObject(jsonResult);
            JSONArray data=jsonObMain.getJSONArray(resultJson);
            for (int i = 0 ; i < data.length() ; i++){
                JSONObject c = data.getJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("ProductName", c.getString("ProductName"));
                map.put("Qty", c.getString("Qty"));
                map.put("TotalPrice", c.getString("TotalPrice"));
                map.put("Price",  c.getString("Price"));
                map.put("ImageUrl", c.getString("ImageUrl"));
                map.put("Id", c.getString("Id"));
                MyArrListTotal.add(map);
                // Each row's TotalPrice text is parsed and added; rows "120" and "80.5" give
                // 200.5, displayed as 200.50.
                Total =Total+Double.parseDouble(c.getString("TotalPrice"));
            }
            Total_textView.setText(df.format(Total));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("error",e.toString());
        }
    }

    /**
     * Posts the item Id to DeleteProduct; on success the activity relaunches so the list is
     * rebuilt without that item, otherwise the server's message is shown, and a JSONException
     * while building the request returns silently.
     */
    private void delete(String Id) {
        readJson = new ReadJSON();
        url = webservicepath+"TYCAPP/DeleteProduct";
        JSONObject jsonObj = new JSONObject();
        String resultServer;
        try {
            jsonObj.put("Id", Id);
            resultServer = readJson.getHttpPost(url, jsonObj);
        } catch (JSONException e) {
            return ;
        }

        try {
            JSONObject jsonObjRs = new JSONObject(resultServer);
            String Message = "";
            boolean Success=false;
            // Message and Success are read from the reply's top-level keys; a reply with no keys
            // leaves Success false, so the failure dialog shows an empty message, while a missing
            // key throws into the catch below.
            for (int i = 0; i < jsonObjRs.length(); i++) {
                Message = jsonObjRs.getString("Message");
                Success = jsonObjRs.getBoolean("Success");
            }
            if(Success) {
                // Starting getIntent again creates a new instance that re-reads the stored order
                // and status; finish removes this one so the back stack holds a single copy.
                startActivity(getIntent());
                finish();
            }else{
                android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(this);
                adb.setMessage(Message);
                adb.setNeutralButton("ตกลง",new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                adb.show();
            }

        } catch (JSONException e) {
            android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(this);
            adb.setMessage("ERROR" + e);
            adb.setNegativeButton("OK", null);
            adb.show();
        }
    }

    /**
     * Binds each map of the list to a gut_my_order row; getItem and getItemId both return the
     * position, so row data is always looked up in MyArr by index.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<HashMap<String, String>> MyArr = new ArrayList<HashMap<String, String>>();
        String Price;
        Double price=0.0;
        DecimalFormat df = new DecimalFormat("#,###.00");
        public ImageAdapter(Context c, ArrayList<HashMap<String, String>> list) {
            context = c;
            MyArr=list;
        }

        public int getCount() {
            return MyArr.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled view is reused as it is, and every text view and the image are set again
            // below, so no text from an earlier row stays.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gut_my_order, null);
            }

            final ImageView myorder_imageview=convertView.findViewById(R.id.myorder_imageview);
            final TextView Name_textview=convertView.findViewById(R.id.Name_textview);
            final TextView Quantity_textView=convertView.findViewById(R.id.Quantity_textView);
            final TextView price_textview=convertView.findViewById(R.id.price_textview);
            final TextView id_textView=convertView.findViewById(R.id.id_textView);
            final TextView QuantityForPer_textView=convertView.findViewById(R.id.QuantityForPer_textView);

            id_textView.setText(MyArr.get(position).get("Id"));
            Quantity_textView.setText(MyArr.get(position).get("Qty"));
            Name_textview.setText(MyArr.get(position).get("ProductName"));
            price_textview.setText(MyArr.get(position).get("TotalPrice"));
            QuantityForPer_textView.setText(MyArr.get(position).get("Price"));
            final String url = MyArr.get(position).get("ImageUrl");
            // A JSON null arrives here as the text "null" through getString, and such a row gets
            // the stock image without any Picasso load.
            if(!url.equals("null")) {
                try {
                    Picasso
                            .with(context)
                            .load(url)
                            .placeholder(R.drawable.download)   // optional
                            .error(R.drawable.download)      // optional
                            .into(myorder_imageview);
                    // Tapping a loaded image opens it full size through ShowFullSizePhoto, using
                    // the same URL string this row was bound with.
                    myorder_imageview.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            new ShowFullSizePhoto().ShowPhoto(url,MyOrder.this);
                        }
                    });
                }catch (Exception e){
                    // A load that throws at once falls back to the stock image; the click listener
                    // is only attached when no exception occurred.
                    myorder_imageview.setImageResource(android.R.drawable.ic_menu_report_image);
                }
            }else{
                myorder_imageview.setImageResource(android.R.drawable.ic_menu_report_image);
            }

            ImageView delete_imageView =convertView.findViewById(R.id.delete_imageView);
            // For statuses 2 to 6 the delete icon is hidden, so items can be removed only while
            // the order is in status 1 or a code that is not listed here.
            if(StatusId ==2){
                delete_imageView.setVisibility(View.GONE);
            }else if(StatusId ==3){
                delete_imageView.setVisibility(View.GONE);
            }else if(StatusId ==4){
                delete_imageView.setVisibility(View.GONE);
            }else if(StatusId ==5){
                delete_imageView.setVisibility(View.GONE);
            }else if(StatusId ==6){
                delete_imageView.setVisibility(View.GONE);
            }

            delete_imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(MyOrder.this);
                    // position is final and captured by the listener, so the dialog names and
                    // deletes the row this view was bound for when getView ran.
                    adb.setMessage("ลบรายการ "+MyArr.get(position).get("ProductName"));
                    adb.setNegativeButton("ใช่", new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            delete(MyArr.get(position).get("Id"));
                        }});
                    adb.setNeutralButton("ไม่",new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    adb.show();
                }
            });
            return convertView;
        }

    }

    /**
     * Posts OrderNo to DeleteOrder; a JSONException while building the request returns without any
     * message.
     */
    private void CancelProduct() {
        readJson = new ReadJSON();
        url = webservicepath+"TYCAPP/DeleteOrder";
        JSONObject jsonObj = new JSONObject();
        String resultServer;
        try {
            jsonObj.put("OrderNo", OrderNo);
            resultServer = readJson.getHttpPost(url, jsonObj);
        } catch (JSONException e) {
            return ;
        }

        try {
            JSONObject jsonObjRs = new JSONObject(resultServer);
            String Message = "";
            boolean Success=false;
            // The same top-level Message and Success keys as in delete; no keys means Success
            // stays false and an empty message is shown.
            for (int i = 0; i < jsonObjRs.length(); i++) {
                Message = jsonObjRs.getString("Message");
                Success = jsonObjRs.getBoolean("Success");
            }
            if(Success) {
                // The stored order is cleared and committed before the relaunch, so the new
                // instance starts without this order.
                SharedPreferences settings = getSharedPreferences("OrderNoGenerator", Context.MODE_PRIVATE);
                settings.edit().clear().commit();
                Toast.makeText(getApplicationContext(),
                        "ยกเลิกการสั่งซื้อสำเร็จ", Toast.LENGTH_LONG).show();
                startActivity(getIntent());
                finish();
            }else{
                android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(this);
                adb.setMessage(Message);
                adb.setNegativeButton("OK", new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }});
                adb.show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(this);
            adb.setMessage("ERROR" + e);
            adb.setNegativeButton("OK", new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }});
            adb.show();
        }
    }

    /**
     * Posts OrderNo to ComfirmOrder through the readJson left by an earlier request; it must not
     * run before CheckStatus or another request has set that field.
     */
    private void ComfirmOrder() {
        url = webservicepath+"TYCAPP/ComfirmOrder";
        JSONObject jsonObj = new JSONObject();
        String resultServer;
        try {
            jsonObj.put("OrderNo", OrderNo);
            resultServer = readJson.getHttpPost(url, jsonObj);
        } catch (JSONException e) {
            return ;
        }

        try {
            JSONObject jsonObjRs = new JSONObject(resultServer);
            String Message = "";
            boolean Success=false;
            for (int i = 0; i < jsonObjRs.length(); i++) {
                Message = jsonObjRs.getString("Message");
                Success = jsonObjRs.getBoolean("Success");
            }
            if(Success) {
                Toast.makeText(getApplicationContext(),
                        "ยืนยันการสั่งซื้อสำเร็จ", Toast.LENGTH_LONG).show();
                // Hiding both buttons before the relaunch keeps them from being pressed again
                // while the new instance starts.
                Confrim_button.setVisibility(View.GONE);
                cancel_button.setVisibility(View.GONE);
                startActivity(getIntent());
                finish();
            }else{
                android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(this);
                adb.setMessage(Message);
                adb.setNegativeButton("ตกลง", new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing the failure dialog reruns CheckStatus, so the panels follow
                        // whatever status the server now holds.
                        CheckStatus();
                    }});
                adb.show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(this);
            adb.setMessage("ERROR" + e);
            adb.setNegativeButton("OK", new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }});
            adb.show();
        }
    }

    /**
     * Reads the order status, hides every status panel, then shows the panels for that status and
     * loads what they need: rows for 1 to 6, payment amounts for 3 to 6, the bank account for 3
     * and delivery tracking for 6.
     */
    private void CheckStatus() {
        readJson = new ReadJSON();
        url = webservicepath+"GetOrderStatus/"+OrderNo;
        resultJson="GetOrderStatusResult";
        String jsonResult = readJson.getHttpGet(url);
        try {
            JSONObject jsonObMain = new JSONObject(jsonResult);
            JSONArray data=jsonObMain.getJSONArray(resultJson);
            // When the reply lists several statuses the last one wins; an empty list leaves
            // StatusId unchanged, and on a first open that is 0, which goes to the fallback
            // branch.
            for (int i = 0 ; i < data.length() ; i++){
                JSONObject c = data.getJSONObject(i);
                StatusId = c.getInt("Id");
            }

            // A refresh may find a later status, so the panels of the one shown before are reset.
            for (View panel : new View[]{StandbyOrder_textView, AcceptedOrder_textView, Admin_LinearLayout,
                    waitconfrimpay_textView, notifyPAy_button, payprice_Linaer, BankDetail_LinerLayout,
                    plesebuttopay_Linearlayout, waitAdminconfrimpay_textView, Status4_LinearLayout,
                    waitsend_textView, send_textView, Tracking_RE}) {
                panel.setVisibility(View.GONE);
            }
            // The main total is shown by default and hidden only in status 3, where
            // payprice_Linaer carries the amounts read by GetOrderDetailPay.
            maintotal_LinearLayout.setVisibility(View.VISIBLE);
            if(StatusId ==1){
                getData();
                order_listView.setAdapter(new ImageAdapter(getApplication(),MyArrListTotal));
                StandbyOrder_textView.setVisibility(View.VISIBLE);
            }else if(StatusId ==2){
                button_linearLayout.setVisibility(View.GONE);
                getData();
                order_listView.setAdapter(new ImageAdapter(getApplication(),MyArrListTotal));
                AcceptedOrder_textView.setVisibility(View.VISIBLE);
                Admin_LinearLayout.setVisibility(View.VISIBLE);
            }else if(StatusId ==3){
                button_linearLayout.setVisibility(View.GONE);
                getData();
                order_listView.setAdapter(new ImageAdapter(getApplication(),MyArrListTotal));
                waitconfrimpay_textView.setVisibility(View.VISIBLE);
                notifyPAy_button.setVisibility(View.VISIBLE);
                // AllPrice is read here before the pay button can be pressed, so notifyPAy_button
                // sends the amount of this order.
                GetOrderDetailPay();
                payprice_Linaer.setVisibility(View.VISIBLE);
                GetBankAccount();
                BankDetail_LinerLayout.setVisibility(View.VISIBLE);
                plesebuttopay_Linearlayout.setVisibility(View.VISIBLE);
                maintotal_LinearLayout.setVisibility(View.GONE);
            }else if(StatusId ==4){
                button_linearLayout.setVisibility(View.GONE);
                waitAdminconfrimpay_textView.setVisibility(View.VISIBLE);
                getData();
                order_listView.setAdapter(new ImageAdapter(getApplication(),MyArrListTotal));
                // From status 4 on, the amounts go to Status4_LinearLayout and total_Linaer is
                // hidden, since the payment detail replaces the plain total.
                GetOrderDetailPay();
                total_Linaer.setVisibility(View.GONE);
                Status4_LinearLayout.setVisibility(View.VISIBLE);
            }else if(StatusId ==5){
                button_linearLayout.setVisibility(View.GONE);
                getData();
                order_listView.setAdapter(new ImageAdapter(getApplication(),MyArrListTotal));
                GetOrderDetailPay();
                total_Linaer.setVisibility(View.GONE);
                Status4_LinearLayout.setVisibility(View.VISIBLE);
                waitsend_textView.setVisibility(View.VISIBLE);
            }else if(StatusId ==6){
                button_linearLayout.setVisibility(View.GONE);
                send_textView.setVisibility(View.VISIBLE);
                getData();
                order_listView.setAdapter(new ImageAdapter(getApplication(),MyArrListTotal));
                GetOrderDetailPay();
                total_Linaer.setVisibility(View.GONE);
                Status4_LinearLayout.setVisibility(View.VISIBLE);
                // Tracking fields are fetched only in status 6, after the order is shown as sent.
                GetDelivery();
                Tracking_RE.setVisibility(View.VISIBLE);
            }else{
                // Any code outside 1 to 6 ends the flow: the stored order is cleared, and the next
                // open reads OrderNo "" and IdOrderNo 0.
                SharedPreferences settings = getSharedPreferences("OrderNoGenerator", Context.MODE_PRIVATE);
                settings.edit().clear().commit();
                finish();
            }
        } catch (JSONException e) {
            // A reply that is not the expected JSON leaves StatusId as it was and changes no
            // panel, since the reset loop runs only after a status list is read.
            e.printStackTrace();
            Log.e("error",e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(StatusId !=0) {
            CheckStatus();
        }else{
            Confrim_button.setVisibility(View.GONE);
            cancel_button.setVisibility(View.GONE);
            android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(this);
            adb.setTitle(getResources().getText(R.string.app_name));
            adb.setMessage("ไม่มีรายการสินค้า");
            adb.setNegativeButton("ตกลง", new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            adb.show();
        }
    }

    /**
     * Reads the payment amounts of OrderNo, with the last row winning, and writes the same values
     * into both the status 3 panel and the status 4 to 6 panel; qty_textView receives AllPrice.
     */
    private void GetOrderDetailPay() {
        readJson = new ReadJSON();
        String rqsurl = webservicepath+"GetOrderDetailByOrderNo/"+OrderNo;
        String strResult="GetOrderDetailByOrderNoResult";
        String jsonResult = readJson.getHttpGet(rqsurl);
        try {
            JSONObject jsonObjMain = new JSONObject(jsonResult);
            JSONArray data=jsonObjMain.getJSONArray(strResult);
            for (int i1 = 0 ; i1 < data.length() ; i1++){
                JSONObject c = data.getJSONObject(i1);
                AllPrice=c.getString("AllPrice");
                TotalPrice=c.getString("TotalPrice");
                DeliveryPrice=c.getString("DeliveryPrice");
                Discount=c.getString("Discount");
                NamePay=c.getString("Name");
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        // These run even after a parse failure, so the views show the values kept from an earlier
        // read, or null ones before any read.
        qty_textView.setText(AllPrice);
        price_textView.setText(TotalPrice);
        delivery_textView.setText(DeliveryPrice);
        discount_textView.setText(Discount);
        price2_textView.setText(TotalPrice);
        delivery2_textView.setText(DeliveryPrice);
        discount2_textView.setText(Discount);
        Total2_textView.setText(AllPrice);
    }

    /**
     * Reads the bank details for OrderNo and shows the last row's BankDetail; on a parse failure
     * the previous value stays.
     */
    private void GetBankAccount() {
        readJson = new ReadJSON();
        String rqsurl = webservicepath+"GetBankAccount/"+OrderNo;
        String strResult="GetBankAccountResult";
        String jsonResult = readJson.getHttpGet(rqsurl);
        try {
            JSONObject jsonObjMain = new JSONObject(jsonResult);
            JSONArray data=jsonObjMain.getJSONArray(strResult);
            for (int i1 = 0 ; i1 < data.length() ; i1++){
                JSONObject c = data.getJSONObject(i1);
                BankDetail=c.getString("BankDetail");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        BankDetail_textView.setText(BankDetail);
    }

    /**
     * Reads the delivery record of OrderNo into TrackingType, TrackingNo and CreateDateTracking,
     * taking the last row; CreateDateTracking is separate from the order's CreateDate read from
     * the stored order.
     */
    private void GetDelivery() {
        readJson = new ReadJSON();
        String rqsurl = webservicepath+"GetDelivery/"+OrderNo;
        String strResult="GetDeliveryResult";
        String jsonResult = readJson.getHttpGet(rqsurl);
        try {
            JSONObject jsonObjMain = new JSONObject(jsonResult);
            JSONArray data=jsonObjMain.getJSONArray(strResult);
            for (int i1 = 0 ; i1 < data.length() ; i1++){
                JSONObject c = data.getJSONObject(i1);
                TrackingType=c.getString("TrackingType");
                TrackingNo=c.getString("TrackingNo");
                CreateDateTracking=c.getString("CreateDate");
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        TrackingType_textView.setText(TrackingType);
        TrackingNo_textView.setText(TrackingNo);
        TrackingDate_textView.setText(CreateDateTracking);
    }

    /**
     * Posts OrderNo to ConfirmDelivery. On success it clears the stored order and relaunches, so
     * the new instance opens without an order; a refused or unparsable reply only shows a toast
     * and leaves the screen as it is.
     */
    private void ConfirmDelivery() {
        readJson = new ReadJSON();
        url = webservicepath+"TYCAPP/ConfirmDelivery";
        JSONObject jsonObj = new JSONObject();
        String resultServer;
        try {
            jsonObj.put("OrderNo", OrderNo);
            resultServer = readJson.getHttpPost(url, jsonObj);
        } catch (JSONException e) {
            return ;
        }


        try {
            JSONObject jsonObjRs = new JSONObject(resultServer);
            String Message = "";
            boolean Success=false;
            // Same top-level Message and Success keys as the other posts; here Message is read but
            // only Success decides which toast is shown.
            for (int i = 0; i < jsonObjRs.length(); i++) {
                Message = jsonObjRs.getString("Message");
                Success = jsonObjRs.getBoolean("Success");
            }
            if(Success) {
                SharedPreferences settings = getSharedPreferences("OrderNoGenerator", Context.MODE_PRIVATE);
                settings.edit().clear().commit();
                Toast.makeText(getApplicationContext(),
                        "ขอบคุณที่ใช้บริการ", Toast.LENGTH_LONG).show();
                startActivity(getIntent());
                finish();
            }else{
                Toast.makeText(getApplicationContext(),
                        "ยืนยันรับสินค้าไม่สำเร็จ!!!", Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(),
                    "ยืนยันรับสินค้าไม่สำเร็จ!!!", Toast.LENGTH_LONG).show();
        }
    }

}
