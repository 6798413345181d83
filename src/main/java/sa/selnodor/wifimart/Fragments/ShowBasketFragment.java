/*
 * Shows one order's details and products by posting the cart id from the fragment arguments to the
 * getOrderProducts endpoint. onCreateView looks up the labels and sets up a BasketAdapter over an
 * empty list, then calls request. When the response arrives, the "cart" object fills the status,
 * address, payment, date and price labels, and the "products" array fills the list, with names and
 * times chosen by the "lang" value in the "Data" preferences. checkStatus turns the numeric status
 * code into text in that language.
 */
package sa.selnodor.wifimart.Fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sa.selnodor.wifimart.Adapters.BasketAdapter;
import sa.selnodor.wifimart.Models.Backet;
import sa.selnodor.wifimart.R;
import sa.selnodor.wifimart.Utils.Api_links;
import sa.selnodor.wifimart.Utils.MyApplication;

public class ShowBasketFragment extends Fragment {

    View view;
    public static RecyclerView list_products;
    public BasketAdapter basketAdapter;
    List<Backet> productsList = new ArrayList<>();
    SharedPreferences prefs;
    TextView tvOrderStatus, tvNameReq, tvPaymentType, tvDate, tvTotalCart,
            tvDelPrice, tvTotalPrice;
    ProgressBar bar;
    NumberFormat f = NumberFormat.getNumberInstance(Locale.ENGLISH);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.fragment_show_basket, container, false);
        // The "lang" key in these preferences is checked on each response to choose between Arabic
        // and English text.
        prefs = getActivity().getSharedPreferences("Data", getActivity().MODE_PRIVATE);


        productsList = new ArrayList<>();
        tvOrderStatus = (TextView) view.findViewById(R.id.tv_order_status);
        bar = (ProgressBar) view.findViewById(R.id.bar);
        tvNameReq = (TextView) view.findViewById(R.id.tv_name_req);
        tvPaymentType = (TextView) view.findViewById(R.id.tv_payment_type);
        tvDate = (TextView) view.findViewById(R.id.tv_date);
        tvTotalCart = (TextView) view.findViewById(R.id.tv_total_cart);
        tvDelPrice = (TextView) view.findViewById(R.id.tv_del_price);
        tvTotalPrice = (TextView) view.findViewById(R.id.tv_total_price);

        list_products = (RecyclerView) view.findViewById(R.id.list_products);

        // The adapter gets the same list object that the response handler adds to.
        basketAdapter = new BasketAdapter(getActivity(), productsList, "show");

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        list_products.setLayoutManager(manager);

        list_products.setAdapter(basketAdapter);

        // The labels stay empty until the POST returns, because everything on screen comes from
        // the server.
        request();


        return view;
    }


    /**
     * Sends the order request, which Volley runs off the main thread; the listeners below then run
     * back on the main thread.
     */
    public void request() {

        bar.setVisibility(View.VISIBLE);


        StringRequest request = new StringRequest(Request.Method.POST, Api_links.Main_Url + "getOrderProducts", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A screen the user has left shows nothing.
                if (!isAdded()) {
                    return;
                }
                // The bar is hidden before parsing, so it also goes away when the body turns out
                // to be malformed.
                bar.setVisibility(View.GONE);

                Log.e("getOrderProducts", response);
                try {


                    // The response is expected to hold a "cart" object with the order summary and
                    // a "products" array with one entry per line item.
                    JSONObject object = new JSONObject(response);

                    JSONObject object1 = object.getJSONObject("cart");
                    // All seven cart fields are read before any label is set, so if one is missing
                    // the JSONException leaves every label unchanged.
                    String cart_status = object1.getString("cart_status");
                    String address = object1.getString("address");
                    String payment_type = object1.getString("payment_type");
                    String cart_date = object1.getString("cart_date_res");
                    String time = object1.getString("time");
                    Double delivery_cost = object1.getDouble("delivery_cost");
                    Double total_price = object1.getDouble("total_price");
                    // For example, a cart_date of 2020-01-05 and a time of 4:30 PM give "
                    // (2020-01-05) 4:30 PM" in English.
                    String dateTime = " (" + cart_date + ") ";
                    if (prefs.getString("lang", "En").equals("Ar")) {
                        // With Arabic chosen, the AM and PM markers are replaced by Arabic
                        // abbreviations padded with spaces.
                        dateTime += time.replaceAll("PM", " م ").replaceAll("AM", " ص ");
                    } else {
                        dateTime += time;
                    }
                    // The grand total is the delivery cost plus the cart total, for example 15.0 +
                    // 100.5 = 115.5, which is shown as "115.50".
                    Double total_price_xx = delivery_cost + total_price;
                    tvDate.setText(dateTime);
                    // Locale.ENGLISH keeps Western digits and a dot as the decimal separator even
                    // on an Arabic device, followed by the localized currency string.
                    tvDelPrice.setText(String.format(Locale.ENGLISH, "%.2f", delivery_cost) + " " + getString(R.string.sar));
                    tvTotalCart.setText(String.format(Locale.ENGLISH, "%.2f", total_price) + " " + getString(R.string.sar));
                    tvTotalPrice.setText(String.format(Locale.ENGLISH, "%.2f", total_price_xx) + " " + getString(R.string.sar));

                    checkStatus(cart_status);
                    tvNameReq.setText(address);
                    // Any payment_type other than exactly "cash" is shown as card.
                    if (payment_type.equals("cash")) {

                        tvPaymentType.setText(R.string.cash);
                    } else {
                        tvPaymentType.setText(R.string.card);

                    }


                    // This array is read only after the cart labels are set, so a missing
                    // "products" key leaves the summary shown and the list empty.
                    JSONArray jsonArray = object.getJSONArray("products");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String product_id = jsonObject.getString("product_id");
                        String product_qty = jsonObject.getString("product_qty");
                        String product_price = jsonObject.getString("product_price");
                        String product_img = jsonObject.getString("product_img");
                        String product_name;
                        // The Arabic name is used only when lang is "Ar"; any other value,
                        // including the default "En", uses product_name_en.
                        if (prefs.getString("lang", "En").equals("Ar")) {
                            product_name = jsonObject.getString("product_name");
                        } else {
                            product_name = jsonObject.getString("product_name_en");
                        }


                        // The chosen name is passed twice, and the image path is turned into a
                        // full URL by adding the media base in front of it.
                        Backet products = new Backet(product_id, product_name, product_name, product_qty, product_price, Api_links.BASE_MEDIA + product_img);

                        productsList.add(products);

                    }


                    // A single redraw after the loop shows every parsed product at once.
                    basketAdapter.notifyDataSetChanged();


                } catch (JSONException e) {
                    // Items added before a malformed product stay in the list, but no redraw is
                    // triggered here.
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error only the bar is hidden, so the labels and list stay
                // empty.
                bar.setVisibility(View.GONE);


            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<>();
                // Volley calls this while it builds the POST body, so the fragment must have been
                // created with arguments that hold an "id" string.
                String cart_id = getArguments().getString("id");
                map.put("cart_id", cart_id);

                return map;
            }
        };
        // The request goes onto the shared application queue and request returns at once.
        MyApplication.getInstance().addToRequestQueue(request);


    }


    /**
     * Sets the status label for codes "1" to "5", in Arabic when lang is "Ar" and in English
     * otherwise.
     */
    public void checkStatus(String status) {

        if (prefs.getString("lang", "En").equals("Ar")) {
            // The Arabic branch uses the same five codes as the English branch below, in the same
            // order.
            if (status.equals("1")) {
                tvOrderStatus.setText("تم استلام الطلب");
            } else if (status.equals("2")) {
                tvOrderStatus.setText("قيد التجهيز");
            } else if (status.equals("3")) {
                tvOrderStatus.setText("في الطريق");
            } else if (status.equals("4")) {
                tvOrderStatus.setText("تم التسليم");
            } else if (status.equals("5")) {
                tvOrderStatus.setText("ملغي");
            }
        } else {
            // A code outside "1" to "5" matches no branch, so the label keeps the text it had
            // before.
            if (status.equals("1")) {
                tvOrderStatus.setText("Send the order");
            } else if (status.equals("2")) {
                tvOrderStatus.setText("Preparing order");
            } else if (status.equals("3")) {
                tvOrderStatus.setText("In the way");
            } else if (status.equals("4")) {
                tvOrderStatus.setText("Delivery was done");
            } else if (status.equals("5")) {
                tvOrderStatus.setText("Canceled");
            }
        }


    }


}
