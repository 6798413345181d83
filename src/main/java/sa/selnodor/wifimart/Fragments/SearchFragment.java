/*
 * Shows the products held in MainActivity.json_ar_se as a two-column animated grid. onCreateView
 * inflates the layout, hands a fresh empty list to a ProAdapter and attaches it to the
 * RecyclerView, then calls prebare_data. prebare_data fills that same list from the static array
 * and tells the adapter to redraw. Nothing is fetched here, so the array must already hold the
 * data when the view is created.
 */
package sa.selnodor.wifimart.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.FlipInTopXAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sa.selnodor.wifimart.Adapters.ProAdapter;
import sa.selnodor.wifimart.MainActivity;
import sa.selnodor.wifimart.Models.Items_Products;
import sa.selnodor.wifimart.R;

public class SearchFragment extends Fragment {
    List<Items_Products> productsList = new ArrayList<>();
    RecyclerView list_products;
    ProAdapter productsAdapter;
    AVLoadingIndicatorView loading;

    public SearchFragment() {

    }

    @SuppressWarnings("unused")
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search, container, false);

        loading = (AVLoadingIndicatorView) view.findViewById(R.id.loading);
        // A new list on every view creation means a recreated view starts empty instead of adding
        // the same products a second time.
        productsList = new ArrayList<>();
        list_products = (RecyclerView) view.findViewById(R.id.list_products);
        // The adapter keeps this exact list object, so items that prebare_data adds to
        // productsList appear in the grid once notifyDataSetChanged runs.
        productsAdapter = new ProAdapter(getActivity(), productsList);
        // Two columns, so the products are laid out in pairs of cells per row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        list_products.setLayoutManager(manager);


        // Added items flip in from the top, and the overshoot interpolator makes each flip swing
        // slightly past its end before it settles.
        FlipInTopXAnimator animator = new FlipInTopXAnimator();
        animator.setInterpolator(new OvershootInterpolator());

        list_products.setItemAnimator(animator);
        list_products.setAdapter(productsAdapter);

        // This must run after setAdapter, because prebare_data notifies productsAdapter and adds
        // to the list that adapter already holds.
        prebare_data();


        return view;
    }

    public void prebare_data() {

        // The loader is hidden before parsing because the data is already in memory and there is
        // nothing to wait for.
        loading.hide();


        Items_Products products;
        // The static array must be set before this runs, since its length is read right away.
        JSONArray json_ar = MainActivity.json_ar_se;

        try {
            for (int i = 0; i < json_ar.length(); i++) {
                JSONObject likeObject = json_ar.getJSONObject(i);
                // Each of the twenty keys is read with getString, so a single missing key throws
                // and stops the loop at that object.
                products = new Items_Products(
                        likeObject.getString("product_id"),
                        likeObject.getString("product_name"),
                        likeObject.getString("product_name_en"),
                        likeObject.getString("product_text"),
                        likeObject.getString("main_cat_id"),
                        likeObject.getString("sub_cat_id"),
                        likeObject.getString("product_img"),
                        likeObject.getString("product_view"),
                        likeObject.getString("product_comment"),
                        likeObject.getString("product_active"),
                        likeObject.getString("product_price"),
                        likeObject.getString("product_omla"),
                        likeObject.getString("product_date"),
                        likeObject.getString("sup_id"),
                        likeObject.getString("product_slider"),
                        likeObject.getString("photo_link"),
                        likeObject.getString("users"),
                        likeObject.getString("comments"),
                        likeObject.getString("photos"),
                        likeObject.getString("rating")

                );
                productsList.add(products);

            }
        } catch (JSONException e) {
            // Products added before the bad object stay in the list, so the grid can show only
            // part of the array.
            e.printStackTrace();
        }
        // This runs after the catch, so the grid redraws with whatever was parsed even when
        // parsing failed partway.
        productsAdapter.notifyDataSetChanged();
    }


}
