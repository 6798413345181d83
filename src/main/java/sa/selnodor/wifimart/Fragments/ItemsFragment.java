/*
 * Shows a two-column grid of one category's products, fetched with a single request that sends no
 * page number. onCreateView picks an Arabic or English layout from the "lang" preference, sets the
 * title from the "name" argument, reads the category from "id", binds the adapter to a fresh list,
 * and then calls prebare_data. The request's listener fills that same list and notifies the
 * adapter, and both the success and error listeners hide the loading indicator.
 */
package sa.selnodor.wifimart.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ctrlplusz.anytextview.AnyTextView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.FlipInTopXAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sa.selnodor.wifimart.Adapters.ProAdapter;
import sa.selnodor.wifimart.Models.Items_Products;
import sa.selnodor.wifimart.R;
import sa.selnodor.wifimart.Utils.Api_links;
import sa.selnodor.wifimart.Utils.MyApplication;

public class ItemsFragment extends Fragment {




    View root;
    RecyclerView list_products;
    /**
     * Replaced in onCreateView before the adapter is built; from then on the listener adds to this
     * field, which is the adapter's own list.
     */
    List<Items_Products> productsList = new ArrayList<>();
    ProAdapter productsAdapter;
    /**
     * Sent as the category_id query value; set from the "id" argument in onCreateView.
     */
    String id_cat = "";

    AnyTextView name_cat ;
    SharedPreferences prefs ;

    AVLoadingIndicatorView loading ;




    public ItemsFragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        prefs = getActivity().getSharedPreferences("Data", Context.MODE_PRIVATE);

        // Only "Ar" selects the Arabic layout; the default "En" and any other value select the
        // English one.
        if (prefs.getString("lang", "En").equals("Ar"))
            root = inflater.inflate(R.layout.fragment_items, container, false);
        else
            root = inflater.inflate(R.layout.fragment_items_en, container, false);


        loading = (AVLoadingIndicatorView)root.findViewById(R.id.loading);

        name_cat = (AnyTextView)root.findViewById(R.id.name_cat);




        // Arguments are required: a null bundle throws NullPointerException at the title line, and
        // a missing "name" shows as the text "null".
        Bundle bundle = this.getArguments();


        if (prefs.getString("lang", "En").equals("Ar"))
            name_cat.setText("قائمة "+bundle.getString("name"));
        else
            name_cat.setText("List  "+bundle.getString("name"));

        id_cat = bundle.getString("id");

        productsList = new ArrayList<>();
        list_products = (RecyclerView) root.findViewById(R.id.list_products);
        productsAdapter = new ProAdapter(getActivity(), productsList);
        GridLayoutManager manager_most_rating = new GridLayoutManager(getActivity(), 2);

        list_products.setLayoutManager(manager_most_rating);
        // New items flip in from the top and overshoot slightly as they are added to the grid.
        FlipInTopXAnimator animator = new FlipInTopXAnimator();
        animator.setInterpolator(new OvershootInterpolator());
        list_products.setItemAnimator(animator);

        list_products.setAdapter(productsAdapter);


        prebare_data();


        return root;
    }

    public void prebare_data(){

        // No page parameter is sent; of the reply, only result and Products are read.
        StringRequest request = new StringRequest(Request.Method.GET, Api_links.Main_Url + "productsByCategory?category_id=" + id_cat, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Log.e("response_home_prod", s);

                // Hidden first, so the indicator clears even if parsing fails.
                loading.hide();

                try {

                    JSONObject r = new JSONObject(s);
                    String result = r.getString("result");

                    if (result.equals("1")) {
                        JSONArray jsonArray = r.getJSONArray("Products");
                        // The toast uses the application context, which stays valid even if the
                        // fragment has already detached.
                        if (jsonArray.length() == 0) {
                            Toast.makeText(MyApplication.getAppContext(), "لا يوجد منتجات", Toast.LENGTH_SHORT).show();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject main = jsonArray.getJSONObject(i);

                            Log.e("or_idk" , main.getString("photo_link"));

                            Items_Products items = new Items_Products(
                                    main.getString("product_id"),
                                    main.getString("product_name"),
                                    main.getString("product_name_en"),
                                    main.getString("product_text"),
                                    main.getString("main_cat_id"),
                                    main.getString("sub_cat_id"),
                                    main.getString("product_img"),
                                    main.getString("product_view"),
                                    main.getString("product_comment"),
                                    main.getString("product_active"),
                                    main.getString("product_price"),
                                    main.getString("product_omla"),
                                    main.getString("product_date"),
                                    main.getString("sup_id"),
                                    main.getString("product_slider"),
                                    main.getString("photo_link"),
                                    main.getString("users"),
                                    main.getString("comments"),
                                    main.getString("photos"),
                                    main.getString("rating")
                            );

                            productsList.add(items);
                        }

                        productsAdapter.notifyDataSetChanged();



                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                loading.hide();
            } }) ;

        request.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                1,
                1));
        MyApplication.getInstance().addToRequestQueue(request);

        // Runs right after the request is queued, before any reply arrives; the listener fills and
        // redraws the list later.
        productsAdapter.notifyDataSetChanged();

    }


}
