/*
 * Fetches the product catalogue from the web service each time the tab's view is built and shows
 * it as a two-line list of name and price. Each row from the service becomes one map in MyArrList.
 * That list backs both the SimpleAdapter and the click handler, so a tapped row's position indexes
 * straight into the map that holds its Id.
 */
package com.example.user.restuarant;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.user.restuarant.commonclass.ReadJSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Home tab. It lists the shop's products, and a tap on one opens DetailProductActivity with its
 * "Id".
 */
public class FragmentHome extends Fragment {

    /**
     * Belongs to the fragment, not to the view, so it outlives view rebuilds; each build empties
     * it first.
     */
    private ArrayList<HashMap<String, String>> MyArrList = new ArrayList<HashMap<String, String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.activity_fragment_home, container, false);
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        String webservicepath = getResources().getString(R.string.path_webservice);

        // onCreateView can run again for the same fragment when the pager rebuilds its page.
        // Without the clear, every product would be appended a second time.
        MyArrList.clear();
        // Blocking GET, allowed on the main thread by the policy set above. A failed call returns
        // an empty string.
        String jsonResult = new ReadJSON().getHttpGet(webservicepath + "GetProduct");
        try {
            JSONArray data = new JSONObject(jsonResult).getJSONArray("GetProductResult");
            for (int i = 0; i < data.length(); i++) {
                JSONObject c = data.getJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Id", c.getString("Id"));
                // The shown name joins brand and name with one space, for example Brand "Nestle"
                // and Name "X" give "Nestle X".
                map.put("Name", c.getString("Brand") + " " + c.getString("Name"));
                map.put("SalePriceVatInc", c.getString("SalePriceVatInc"));
                MyArrList.add(map);
            }
        } catch (JSONException e) {
            // An empty or malformed reply is only logged here. MyArrList stays empty, so the list
            // shows no rows instead of the screen failing.
            e.printStackTrace();
        }

        ListView product_listView = rootview.findViewById(R.id.product_listView);
        product_listView.setAdapter(new SimpleAdapter(getActivity(), MyArrList, android.R.layout.simple_list_item_2,
                new String[]{"Name", "SalePriceVatInc"}, new int[]{android.R.id.text1, android.R.id.text2}));
        product_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DetailProductActivity.class);
                // The adapter and this handler share MyArrList, so tapping position 1 sends the Id
                // of the second product received.
                intent.putExtra("Id", MyArrList.get(position).get("Id"));
                startActivity(intent);
            }
        });
        return rootview;
    }
}
