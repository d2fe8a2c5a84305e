/*
 * Tab page that only inflates the activity_fragmentetc layout and returns it, with no state or
 * listeners of its own.
 */
package com.example.user.restuarant;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragmentetc extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_fragmentetc, container, false);
    }
}
