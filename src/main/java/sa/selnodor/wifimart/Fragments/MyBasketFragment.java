/*
 * Loads the stored user's previous orders by posting the user's token to "myOrders" and lists them
 * with My_BasketAdapter. Each time the view is created, a fresh list and adapter are built and a
 * new request starts. The response callback appends one MyBasket per order and notifies the
 * adapter.
 */
package sa.selnodor.wifimart.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sa.selnodor.wifimart.Adapters.My_BasketAdapter;
import sa.selnodor.wifimart.Models.MyBasket;
import sa.selnodor.wifimart.R;
import sa.selnodor.wifimart.Utils.Api_links;
import sa.selnodor.wifimart.Utils.MyApplication;

/**
 * The stored user's previous orders. The user is read without a check, so this screen is opened
 * only for a logged-in user (MainActivity sends a guest to LoginActivity).
 */
public class MyBasketFragment extends Fragment {
    List<MyBasket> productsList = new ArrayList<>();
    My_BasketAdapter basketAdapter;
    View bar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my_basket, container, false);
        bar = root.findViewById(R.id.bar);
        // A new list is made on every view creation before the adapter is bound to it. This keeps
        // a recreated view from appending orders onto those of an earlier view.
        productsList = new ArrayList<>();
        RecyclerView list_products = root.findViewById(R.id.list_products);
        list_products.setLayoutManager(new LinearLayoutManager(getActivity()));
        // My_BasketAdapter casts its context to MainActivity, the activity hosting this fragment.
        basketAdapter = new My_BasketAdapter(getActivity(), productsList);
        list_products.setAdapter(basketAdapter);
        // Runs after bar and basketAdapter are set, because both callbacks use them.
        prebare_data();
        return root;
    }

    public void prebare_data() {
        // Read when the request is built. A null user would throw at this point.
        String token = MyApplication.getInstance().getPrefManager().getUser().getToken();
        StringRequest sr = new StringRequest(Request.Method.POST, Api_links.Main_Url + "myOrders", response -> {
            Log.e("response_my_orders", response);
            bar.setVisibility(View.GONE);
            try {
                JSONObject res = new JSONObject(response);
                // Any result other than "1" leaves the list empty with the bar hidden.
                if (res.getString("result").equals("1")) {
                    JSONArray orders = res.getJSONArray("orders");
                    for (int i = 0; i < orders.length(); i++) {
                        JSONObject o = orders.getJSONObject(i);
                        // Every key is read with getString or getJSONArray, so one missing key
                        // aborts parsing at that order. "items" is kept as the raw array for the
                        // adapter.
                        productsList.add(new MyBasket(o.getString("id"), o.getString("name"), o.getString("total"),
                                o.getString("tax"), o.getString("percantage"), o.getString("profit"), o.getString("discount"),
                                o.getString("created_at"), o.getString("created_by"), o.getString("delevier_address"),
                                o.getString("geo"), o.getString("pay_to"), o.getString("pay_from"), o.getString("payment_type"),
                                o.getString("invoice_type"), o.getString("delivered"), o.getString("promocode"),
                                o.getString("updated_at"), o.getJSONArray("items")));
                    }
                    basketAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> bar.setVisibility(View.GONE)) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The token is the only parameter the server receives.
                params.put("token", token);
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(sr);
    }
}
