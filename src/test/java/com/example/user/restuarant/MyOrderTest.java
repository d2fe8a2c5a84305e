/*
 * Drives the MyOrder screen through an order's life against the test web service. It covers a
 * pending order's lines and total, deleting a line, confirming and cancelling. It also covers the
 * priced panels at status 3, the payment notice at status 4, shipping details at status 6 and
 * delivery confirmation at status 7. Orders are placed through DetailProductActivity, and each
 * stage is set by posting to the service before MyOrder is opened again.
 */
package com.example.user.restuarant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URI;

public class MyOrderTest extends ShopTest {

    /** Places an order of two lines through DetailProductActivity and returns its number. */
    static String placeOrder() {
        // Signing in comes first because, as ProductTest shows, DetailProductActivity otherwise
        // refuses to add the line.
        signIn();
        addToOrder("1", 2);
        addToOrder("3", 1);
        // Reads the number the add flow kept in "OrderNoGenerator", the same key Payment sends.
        return prefs("OrderNoGenerator").getString("sOrderNo", "");
    }

    static String text(MyOrder order, int id) {
        return ((TextView) order.findViewById(id)).getText().toString();
    }

    static int shown(MyOrder order, int id) {
        return order.findViewById(id).getVisibility();
    }

    int status(String orderNo) throws Exception {
        // Reads the status id of the order's first status entry. An order with no entry makes this
        // throw.
        return get("GetOrderStatus/" + orderNo).getJSONArray("GetOrderStatusResult").getJSONObject(0).getInt("Id");
    }

    /** Places an order, confirms it and lets the shop price it: status 3, waiting for payment. */
    String waitingForPayment(int deliveryPrice, int discount) throws Exception {
        String orderNo = placeOrder();
        // The customer's confirmation comes first, which moves the order to status 2 as the first
        // test shows.
        post("TYCAPP/ComfirmOrder", "{OrderNo:" + orderNo + "}");
        // Sets status 3 with the delivery price and discount that the screen later adds and
        // subtracts.
        post("Admin/OrderStatus", "{OrderNo:" + orderNo + ",StatusId:3,DeliveryPrice:" + deliveryPrice + ",Discount:" + discount + "}");
        return orderNo;
    }

    @Test
    public void pendingOrderShowsItsLinesAndTotalThenDeletesAndConfirms() throws Exception {
        String orderNo = placeOrder();
        MyOrder order = start(MyOrder.class, new Intent());
        assertEquals(orderNo, text(order, R.id.OrderNo_textView));
        // Adds both lines: 2 × 45.00 = 90.00 for product 1, plus 7.50 for product 3, gives 97.50.
        assertEquals("97.50", text(order, R.id.Total_textView));
        assertEquals(View.VISIBLE, shown(order, R.id.StandbyOrder_textView));
        ListView list = order.findViewById(R.id.order_listView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("กาแฟเย็น", ((TextView) row.findViewById(R.id.Name_textview)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.Quantity_textView)).getText().toString());
        assertEquals("45.00", ((TextView) row.findViewById(R.id.QuantityForPer_textView)).getText().toString());
        assertEquals("90.00", ((TextView) row.findViewById(R.id.price_textview)).getText().toString());
        // The second line has no image, so its row shows the platform's report-image drawable.
        View noImage = list.getAdapter().getView(1, null, list);
        assertEquals(android.R.drawable.ic_menu_report_image,
                shadowOf(((ImageView) noImage.findViewById(R.id.myorder_imageview)).getDrawable()).getCreatedFromResId());

        noImage.findViewById(R.id.delete_imageView).performClick();
        // The negative button of the confirmation dialog is the one that goes ahead with the
        // delete.
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(order.isFinishing());
        // Deleting finishes the screen and starts MyOrder again, so the reloaded copy is opened
        // from the intent it started.
        order = start(MyOrder.class, next(order));
        assertEquals(1, ((ListView) order.findViewById(R.id.order_listView)).getAdapter().getCount());
        // Only the 90.00 line remains, so the total drops by 7.50.
        assertEquals("90.00", text(order, R.id.Total_textView));

        order.findViewById(R.id.Confrim_button).performClick();
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        // Confirming moves the order to status 2 on the service.
        assertEquals(2, status(orderNo));
        order = start(MyOrder.class, next(order));
        assertEquals(View.VISIBLE, shown(order, R.id.AcceptedOrder_textView));
        // Once the order is accepted, the accepted notice shows and the action buttons are hidden.
        assertEquals(View.GONE, shown(order, R.id.button_linearLayout));
    }

    @Test
    public void cancellingClearsTheStoredOrder() throws Exception {
        String orderNo = placeOrder();
        MyOrder order = start(MyOrder.class, new Intent());
        order.findViewById(R.id.cancel_button).performClick();
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling a pending order clears the stored number, and the service returns no status
        // for it any more.
        assertEquals("", prefs("OrderNoGenerator").getString("sOrderNo", ""));
        assertEquals(0, get("GetOrderStatus/" + orderNo).getJSONArray("GetOrderStatusResult").length());

        orderNo = placeOrder();
        order = start(MyOrder.class, new Intent());
        // The order is confirmed while the screen still shows it as pending, so the cancel reaches
        // the service after confirmation.
        post("TYCAPP/ComfirmOrder", "{OrderNo:" + orderNo + "}");
        order.findViewById(R.id.cancel_button).performClick();
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        // The cancel is refused: the screen stays open and the stored number is kept.
        assertFalse(order.isFinishing());
        assertEquals(orderNo, prefs("OrderNoGenerator").getString("sOrderNo", ""));
    }

    @Test
    public void laterStatusesShowTheirPanels() throws Exception {
        String orderNo = waitingForPayment(50, 10);
        MyOrder order = start(MyOrder.class, new Intent());
        assertEquals("97.50", text(order, R.id.price_textView));
        assertEquals("50.00", text(order, R.id.delivery_textView));
        assertEquals("10.00", text(order, R.id.discount_textView));
        // 97.50 for the goods, plus 50.00 delivery, minus 10.00 discount, gives 137.50.
        assertEquals("137.50", text(order, R.id.qty_textView));
        assertTrue(text(order, R.id.BankDetail_textView).contains("123-4-56789-0"));
        assertEquals(View.VISIBLE, shown(order, R.id.payprice_Linaer));
        // At this status the payment panel replaces the plain total.
        assertEquals(View.GONE, shown(order, R.id.maintotal_LinearLayout));
        order.findViewById(R.id.notifyPAy_button).performClick();
        Intent payment = next(order);
        assertEquals(Payment.class.getName(), payment.getComponent().getClassName());
        // Payment receives the amount as a double extra, 137.5, not as the formatted text.
        assertEquals(137.5, payment.getDoubleExtra("Price", 0), 0);

        // Sets status 6, with a tracking type and tracking number.
        post("Admin/OrderStatus", "{OrderNo:" + orderNo + ",StatusId:6,TrackingType:EMS,TrackingNo:EF123456789TH}");
        order = start(MyOrder.class, new Intent());
        assertEquals(View.VISIBLE, shown(order, R.id.Tracking_RE));
        assertEquals("EF123456789TH", text(order, R.id.TrackingNo_textView));
        assertEquals("137.50", text(order, R.id.Total2_textView));
        // The tracking icon opens WebViewActivity with an http URL in the "FacebookInboxURL"
        // extra.
        order.findViewById(R.id.track_trace_imageView).performClick();
        Intent web = next(order);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("FacebookInboxURL").startsWith("http"));
        order.findViewById(R.id.ConfirmDelivery_button).performClick();
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(7, status(orderNo));
        // Confirming delivery moves the order to status 7 and also clears the stored order number.
        assertEquals("", prefs("OrderNoGenerator").getString("sOrderNo", ""));

        order = start(MyOrder.class, new Intent());
        // With no stored order, MyOrder shows this dialog, and its button closes the screen.
        assertEquals("ไม่มีรายการสินค้า", dialogMessage());
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(order.isFinishing());
    }

    @Test
    public void notifyPaymentMovesTheOrderToStatus4() throws Exception {
        // No discount this time: 97.50 + 50.00 - 0 = 147.50.
        String orderNo = waitingForPayment(50, 0);
        // Built through a controller instead of start, so the same instance can be paused and
        // resumed later.
        ActivityController<MyOrder> screen = Robolectric.buildActivity(MyOrder.class).setup();
        MyOrder order = screen.get();
        order.findViewById(R.id.notifyPAy_button).performClick();
        Payment payment = start(Payment.class, next(order));
        assertEquals("147.50", ((TextView) payment.findViewById(R.id.payprice_textView)).getText().toString());
        payment.findViewById(R.id.sendpay_button).performClick();
        // Sending the notice closes Payment.
        assertTrue(payment.isFinishing());
        assertEquals(4, status(orderNo));
        // After a pause and resume, the earlier MyOrder shows the status 4 panels: the waiting
        // notice appears and the pay prompt is hidden.
        screen.pause().resume();
        assertEquals(View.VISIBLE, shown(order, R.id.waitAdminconfrimpay_textView));
        assertEquals(View.GONE, shown(order, R.id.waitconfrimpay_textView));
        assertEquals(View.GONE, shown(order, R.id.plesebuttopay_Linearlayout));

        // A second notice for the same order, now past status 3, is refused with the service's
        // message.
        payment = start(Payment.class, new Intent().putExtra("Price", 147.5));
        payment.findViewById(R.id.sendpay_button).performClick();
        assertEquals("สถานะรายการสั่งซื้อไม่ถูกต้อง", dialogMessage());

        // A shop that reports status 3 but no order detail leaves no price to pay.
        webService.stop();
        URI service = URI.create(path);
        HttpServer shop = HttpServer.create(new InetSocketAddress(service.getHost(), service.getPort()), 0);
        shop.createContext("/", exchange -> {
            // Status requests get status 3 in the unquoted JSON form that org.json accepts. Every
            // other request gets an empty object, so no price can be found.
            byte[] reply = (exchange.getRequestURI().getPath().contains("GetOrderStatus") ? "{GetOrderStatusResult:[{Id:3}]}" : "{}").getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            // Closing the exchange ends the reply so that the blocking client call returns.
            exchange.close();
        });
        shop.start();
        order = start(MyOrder.class, new Intent());
        order.findViewById(R.id.notifyPAy_button).performClick();
        // stop(0) shuts the server at once; the blocking calls made by the tap have already
        // finished.
        shop.stop(0);
        // Instead of opening Payment, MyOrder reports the missing amount in a toast.
        assertEquals("ไม่พบยอดชำระเงิน", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webViewLoadsTheGivenPage() {
        WebViewActivity web = start(WebViewActivity.class, new Intent().putExtra("FacebookInboxURL", "http://127.0.0.1/track"));
        // The shadow records the last URL passed to loadUrl.
        assertEquals("http://127.0.0.1/track", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
