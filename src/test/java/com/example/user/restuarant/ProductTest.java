/*
 * Checks the product side against the test web service. It covers the home list and the Id a tap
 * passes on, and the empty list when the service is down. It also covers the detail screen with
 * its full-size photo, and the add-to-order button's checks in the order it makes them.
 */
package com.example.user.restuarant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProductTest extends ShopTest {

    @Test
    public void homeListsProductsAndOpensTheTappedOne() {
        MainActivity main = start(MainActivity.class, new Intent());
        ListView list = showTab(main, 0).getView().findViewById(R.id.product_listView);
        // The test service offers three products.
        assertEquals(3, list.getAdapter().getCount());
        // Tapping the second row must pass that row's Id, "2", to DetailProductActivity.
        shadowOf(list).performItemClick(1);
        Intent intent = next(main);
        assertEquals(DetailProductActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("Id"));
    }

    @Test
    public void withTheServiceDownTheListIsEmpty() {
        // With no service, FragmentHome gets an empty reply, fails to parse it, and builds its
        // list from an empty MyArrList.
        webService.stop();
        ListView list = showTab(start(MainActivity.class, new Intent()), 0).getView().findViewById(R.id.product_listView);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void detailShowsTheProductAndItsImageAtFullSize() {
        DetailProductActivity detail = start(DetailProductActivity.class, new Intent().putExtra("Id", "1"));
        assertEquals("Nestle", ((TextView) detail.findViewById(R.id.productdetail_name_textView)).getText().toString());
        assertEquals("กาแฟเย็น", ((TextView) detail.findViewById(R.id.productdetail_detail_textView)).getText().toString());
        assertEquals("45.00", ((TextView) detail.findViewById(R.id.productdetail_price_textView)).getText().toString());
        detail.findViewById(R.id.productdetail_imageView).performClick();
        Dialog photo = ShadowDialog.getLatestDialog();
        assertTrue(photo.isShowing());
        // The photo dialog's content holds an ImageView as its first child.
        assertTrue(((ViewGroup) photo.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);
    }

    @Test
    public void addButtonChecksQuantityThenSignInThenAddsTheLine() throws Exception {
        // A quantity of 0 is rejected with a toast before anything else is checked.
        addToOrder("1", 0);
        assertEquals("กรุณาใส่จำนวนใหม่", ShadowToast.getTextOfLatestToast());
        addToOrder("1", 2);
        // A user who is not signed in gets a sign-in toast.
        assertEquals("กรุณาเข้าสู่ระบบก่อนสั่งซื้อ", ShadowToast.getTextOfLatestToast());
        String orderNo = prefs("OrderNoGenerator").getString("sOrderNo", "");
        // Even so, an order number was already generated and stored, and the first one is
        // "OR00001".
        assertEquals("OR00001", orderNo);

        signIn();
        DetailProductActivity detail = addToOrder("1", 2);
        assertEquals("เพิ่มรายการ กาแฟเย็น สำเร็จ", dialogMessage());
        // The service now holds the line, with quantity 2, under that order number.
        JSONObject line = get("GetOrderProductByOrderNo/" + orderNo).getJSONArray("GetOrderProductByOrderNoResult").getJSONObject(0);
        assertEquals("2", line.getString("Qty"));
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        // The result dialog's negative button leads on to MyOrder.
        assertEquals(MyOrder.class.getName(), next(detail).getComponent().getClassName());

        addToOrder("99", 1);
        // An unknown product id gets the service's not-found message in a dialog.
        assertEquals("ไม่พบสินค้า", dialogMessage());

        webService.stop();
        // This taps the button on the screen for product 1 again, now with the service stopped.
        detail.findViewById(R.id.productdetail_addtoorder_button).performClick();
        // The empty reply fails to parse, so the screen shows an ERROR dialog.
        assertTrue(dialogMessage().startsWith("ERROR"));
    }
}
