/*
 * Base for Robolectric tests of the shop app. Before each test it starts a local HTTP server, and
 * after the test it stops it. Subclasses use the helpers to drive the app: signIn fills the
 * UserInfo preferences, start builds an activity, next reads the intent that activity launched,
 * and get or post query the server through the app's ReadJSON. showTab, pressDialog and addToOrder
 * idle the main looper, so posted work runs before the test checks the result.
 */
package com.example.user.restuarant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.user.restuarant.commonclass.ReadJSON;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;

import webservice.WebService;

/** Starts the web service stand-in on the app's path_webservice for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {

    String path;
    WebService webService;

    @Before
    public void startWebService() throws Exception {
        path = RuntimeEnvironment.getApplication().getString(R.string.path_webservice);
        // The server binds the port taken from path_webservice, so the app's requests, built from
        // the same string, reach it; the string must name its port explicitly, because URI.getPort
        // gives -1 otherwise.
        webService = new WebService(URI.create(path).getPort());
        webService.start();
    }

    @After
    public void stopWebService() {
        // Stopping frees the port, so the next test's startWebService can bind it again.
        webService.stop();
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The stand-in's user, stored as Login stores it. */
    static void signIn() {
        // Id 1 is the only user the server accepts as OrderUser, so orders placed after this call
        // can be added to.
        prefs("UserInfo").edit().putInt("sId", 1).putString("sName", "สมชาย ใจดี").commit();
    }

    /**
     * The call is appended as is, so it carries its own argument, as in "GetProductById/1"; a
     * reply that is not a JSON object makes the constructor throw.
     */
    JSONObject get(String call) throws Exception {
        return new JSONObject(new ReadJSON().getHttpGet(path + call));
    }

    JSONObject post(String call, String json) throws Exception {
        return new JSONObject(new ReadJSON().getHttpPost(path + call, new JSONObject(json)));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass fills in the component, so callers can pass a bare Intent holding only extras;
        // setup runs the lifecycle up to a resumed, visible activity.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    static Intent next(Activity activity) {
        // Each call removes the intent it returns, so repeated calls walk through the launched
        // activities in order and give null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    static Fragment showTab(MainActivity main, int position) {
        ViewPager pager = main.findViewById(R.id.pager);
        pager.setCurrentItem(position);
        // Lets the pager's posted work run before the fragment for the position is fetched.
        idle();
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String dialogMessage() {
        // Reads the newest dialog only, and only one that shows its text in android.R.id.message,
        // as an AlertDialog with a message does; with any other layout findViewById gives null and
        // this throws.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * which is a DialogInterface button constant such as BUTTON_POSITIVE; both framework and
     * support AlertDialogs are handled, and any other dialog fails the cast.
     */
    static void pressDialog(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(which)).performClick();
        idle();
    }

    /** Picks a quantity of a product in DetailProductActivity and presses its add button. */
    static DetailProductActivity addToOrder(String productId, int qty) {
        DetailProductActivity detail = start(DetailProductActivity.class, new Intent().putExtra("Id", productId));
        NumberPicker picker = detail.findViewById(R.id.numberPicker);
        picker.setValue(qty);
        // NumberPicker.setValue does not notify its OnValueChangeListener, so the listener is
        // called by hand, with 0 as the old value, to let the activity see the quantity.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, qty);
        // The activity is returned so the caller can check the dialog or the next intent the press
        // led to.
        detail.findViewById(R.id.productdetail_addtoorder_button).performClick();
        return detail;
    }
}
