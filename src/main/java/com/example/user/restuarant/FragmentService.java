/*
 * Profile tab that shows the signed-in user's name, address, email and phone, all read once from
 * the UserInfo preferences in onCreateView. A stored sId above 0 counts as signed in and reveals
 * the details, the change-password link and the sign-out button; otherwise only the sign-in button
 * is shown. The link opens ChangePassWord and the sign-in button opens Login. The sign-out button
 * opens SingOut after a yes/no dialog.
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
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.example.user.restuarant.commonclass.ReadJSON;

public class FragmentService extends Fragment {
    private View rootView;

    //Profile
    private TextView firstname_textView,addr_textView,email_textView,mobilephonenumber_textView,ChanngePassword_pro_textView;

    //BUTTON
    private Button Sigin_profile_button,singout_button;

    //URL
    private String resultJson,url;
    String webservicepath;

    //RESULT
    int IdUserInfo;
    String Address,Email,MobilePhoneNumber,Name,Status,UserGroup;

    //JSON
    private ReadJSON readJson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview =  inflater.inflate(R.layout.activity_fragment_service, container, false);
        // Applies a permit-all StrictMode thread policy to the thread running this method.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy
                    = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // The keyboard setting applies to the host activity's whole window, not only to this
        // fragment's views.
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        //-----------CONNECT STRING WEB SERVICE PATH------------
        webservicepath = getResources().getString(R.string.path_webservice);

        //CONNECT TO XML
        firstname_textView = rootview.findViewById(R.id.firstname_textView);
        addr_textView = rootview.findViewById(R.id.addr_textView);
        email_textView = rootview.findViewById(R.id.email_textView);
        mobilephonenumber_textView = rootview.findViewById(R.id.mobilephonenumber_textView);
        Sigin_profile_button = rootview.findViewById(R.id.Sigin_profile_button);
        singout_button = rootview.findViewById(R.id.singout_button);
        ChanngePassword_pro_textView = rootview.findViewById(R.id.ChanngePassword_pro_textView);

        //UNDERLINE TEXT
        SpannableString content = new SpannableString("เปลี่ยนรหัสผ่าน");
        // The underline span covers the whole label, from index 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        ChanngePassword_pro_textView.setText(content);

        // Both buttons start hidden so that exactly one of them is shown after the sign-in check
        // below.
        Sigin_profile_button.setVisibility(View.GONE);
        singout_button.setVisibility(View.GONE);

        //----------------------START PROFILE--------------------------------------------

        SharedPreferences Ticket = this.getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // 0 is the default when no user has been stored, so it reads as signed out; every string
        // field defaults to empty.
        IdUserInfo =  Ticket.getInt("sId",0);
        Address = Ticket.getString("sAddress","");
        Email = Ticket.getString("sEmail","");
        MobilePhoneNumber = Ticket.getString("sMobilePhoneNumber","");
        Name = Ticket.getString("sName","");
        Status = Ticket.getString("sStatus","");
        UserGroup = Ticket.getString("sUserGroup","");

        // Only a positive id counts as signed in; zero or a negative stored id shows the sign-in
        // button instead.
        if(IdUserInfo>0 ){
            firstname_textView.setText(Name);
            addr_textView.setText(Address);
            email_textView.setText(Email);
            // The link is made visible only here; when signed out, it keeps the visibility set in
            // the layout.
            ChanngePassword_pro_textView.setVisibility(View.VISIBLE);
            mobilephonenumber_textView.setText(MobilePhoneNumber);
            singout_button.setVisibility(View.VISIBLE);
        }
        else{
            Sigin_profile_button.setVisibility(View.VISIBLE);
        }
        //----------------------ENDPROFILE------------------------------------------------
        ChanngePassword_pro_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChangePassWord.class);
                startActivity(intent);
            }
        });
        Sigin_profile_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Login.class);
                startActivity(intent);
            }
        });
        singout_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                adb.setMessage("ออกจากระบบ ?");
                // The yes choice sits on the negative button. It opens SingOut and finishes the
                // host activity, removing it from the back stack.
                adb.setNegativeButton("ใช่", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        Intent intent = new Intent(getActivity(), SingOut.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                });
                // The no choice does nothing beyond closing the dialog.
                adb.setNeutralButton("ไม่", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                adb.show();
            }
        });
        return rootview;
    }

}
