/*
 * Covers the profile screen signed in and signed out, and the screens it leads to. Login stores
 * the user in "UserInfo", SingOut clears it, and ChangePassWord changes the password on the
 * service. Tabs 1 and 2 both serve as the profile screen, because FragmentProfile is the same
 * screen as FragmentService.
 */
package com.example.user.restuarant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends ShopTest {

    static View profile(MainActivity main) {
        // Tab 1 holds FragmentService.
        return showTab(main, 1).getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheSignInButtonAloneOrTheSignedInUser() {
        MainActivity main = start(MainActivity.class, new Intent());
        View view = profile(main);
        // Signed out, only the sign-in button shows; the sign-out button and the change-password
        // link are hidden.
        assertEquals(View.VISIBLE, view.findViewById(R.id.Sigin_profile_button).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.singout_button).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ChanngePassword_pro_textView).getVisibility());
        view.findViewById(R.id.Sigin_profile_button).performClick();
        assertEquals(Login.class.getName(), next(main).getComponent().getClassName());

        // Seeds the preferences directly, as Login would. A new main screen is then opened so the
        // tab reads the seeded values.
        prefs("UserInfo").edit().putInt("sId", 1).putString("sName", "สมชาย ใจดี").putString("sEmail", "somchai@example.com").commit();
        main = start(MainActivity.class, new Intent());
        // Tab 2, FragmentProfile, shows the same user fields.
        view = showTab(main, 2).getView();
        assertEquals("สมชาย ใจดี", text(view, R.id.firstname_textView));
        assertEquals("somchai@example.com", text(view, R.id.email_textView));
        assertEquals(View.GONE, view.findViewById(R.id.Sigin_profile_button).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.singout_button).getVisibility());
        view.findViewById(R.id.ChanngePassword_pro_textView).performClick();
        assertEquals(ChangePassWord.class.getName(), next(main).getComponent().getClassName());
    }

    /**
     * Types two values into the given fields and taps the button, a pattern the login and
     * change-password screens share.
     */
    static void fill(Activity activity, int first, String a, int second, String b, int button) {
        ((EditText) activity.findViewById(first)).setText(a);
        ((EditText) activity.findViewById(second)).setText(b);
        activity.findViewById(button).performClick();
    }

    @Test
    public void signInStoresTheUserAndShowsTheFilledProfile() {
        Login login = start(Login.class, new Intent());
        fill(login, R.id.email_editText, "somchai@example.com", R.id.password_editText, "wrong", R.id.login_button);
        assertEquals("อีเมลหรือรหัสผ่านไม่ถูกต้อง", dialogMessage());
        // A refused login stores nothing, so sId keeps its default of 0.
        assertEquals(0, prefs("UserInfo").getInt("sId", 0));

        fill(login, R.id.email_editText, "somchai@example.com", R.id.password_editText, "1234", R.id.login_button);
        assertEquals(1, prefs("UserInfo").getInt("sId", 0));
        // A successful login also stores fields such as the phone number and the user group.
        assertEquals("0812345678", prefs("UserInfo").getString("sMobilePhoneNumber", ""));
        assertEquals("2", prefs("UserInfo").getString("sUserGroup", ""));
        assertTrue(login.isFinishing());
        Intent intent = next(login);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The intent Login started opens MainActivity, whose profile tab then shows the stored
        // address and phone.
        View view = profile(start(MainActivity.class, intent));
        assertEquals("99 ถนนสุขุมวิท กรุงเทพฯ", text(view, R.id.addr_textView));
        assertEquals("0812345678", text(view, R.id.mobilephonenumber_textView));
    }

    @Test
    public void signOutClearsTheUserAndOpensTheMainScreenAnew() {
        signIn();
        MainActivity main = start(MainActivity.class, new Intent());
        profile(main).findViewById(R.id.singout_button).performClick();
        // The sign-out dialog's negative button goes ahead; main then finishes and starts SingOut.
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
        SingOut singOut = start(SingOut.class, next(main));
        // SingOut has cleared the preferences, so sId is back to its default.
        assertEquals(0, prefs("UserInfo").getInt("sId", 0));
        assertEquals(MainActivity.class.getName(), next(singOut).getComponent().getClassName());
    }

    @Test
    public void changePasswordRefusesAWrongCurrentOneThenChangesIt() throws Exception {
        signIn();
        ChangePassWord change = start(ChangePassWord.class, new Intent());
        fill(change, R.id.oldpassword_editText, "wrong", R.id.newpassword_editText, "5678", R.id.changepassword_button);
        // A wrong current password keeps the screen open with the service's message.
        assertEquals("รหัสผ่านเดิมไม่ถูกต้อง", dialogMessage());
        fill(change, R.id.oldpassword_editText, "1234", R.id.newpassword_editText, "5678", R.id.changepassword_button);
        assertEquals("เปลี่ยนรหัสผ่านสำเร็จ", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        // The service now accepts a login with the new password, so the change was stored there.
        assertTrue(post("TYCAPP/Login", "{Email:'somchai@example.com',Password:'5678'}").getBoolean("Success"));
    }
}
