/*
 * Shows categories in a horizontal row, their sub categories in a second row and products in a
 * two-column grid. The categories are fetched with a GET to "categoryIndex" and the first one is
 * marked selected. The sub category and product lists, their adapters and the loading indicator
 * are statics that the other adapters reach directly. onCreateView therefore clears the shared
 * lists, resets the adapter's selected index and replaces the adapters, so the statics point at
 * the newest view.
 */
package sa.selnodor.wifimart.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sa.selnodor.wifimart.Adapters.CategoriesNewAdapter;
import sa.selnodor.wifimart.Adapters.NewSubCategoriesAdapter;
import sa.selnodor.wifimart.Adapters.ProAdapter;
import sa.selnodor.wifimart.Models.Categories;
import sa.selnodor.wifimart.Models.Items_Products;
import sa.selnodor.wifimart.R;
import sa.selnodor.wifimart.Utils.Api_links;
import sa.selnodor.wifimart.Utils.MyApplication;

/**
 * Categories in a row, the first selected. CategoriesNewAdapter fills the selected category's sub
 * categories into subCategoriesList, and NewSubCategoriesAdapter loads their products into
 * subCategoryProducts; both reach these statics, which belong to the newest view.
 */
public class NewHomeFragment extends Fragment {
    /**
     * The list instances are never replaced, only cleared, so they outlive any single view. Each
     * onCreateView binds new adapters to them.
     */
    public static List<Categories> subCategoriesList = new ArrayList<>();
    public static NewSubCategoriesAdapter subCategoriesAdapter;
    public static List<Items_Products> subCategoryProducts = new ArrayList<>();
    public static ProAdapter productsAdapters;
    /**
     * Hidden when the category answer arrives or the request fails.
     */
    public static AVLoadingIndicatorView loading;
    List<Categories> productsList = new ArrayList<>();
    CategoriesNewAdapter categoriesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_new_home, container, false);
        loading = v.findViewById(R.id.loading);
        // Categories get a new list on each view creation, so categories from an earlier view do
        // not pile up.
        productsList = new ArrayList<>();
        // Cleared before the new adapters bind to them, so the sub categories and products of an
        // earlier selection are not shown.
        subCategoriesList.clear();
        subCategoryProducts.clear();
        // The adapter's selected index is static; the new list starts with its first row selected.
        CategoriesNewAdapter.pos = 0;

        RecyclerView list_cat = v.findViewById(R.id.list_cat);
        list_cat.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        categoriesAdapter = new CategoriesNewAdapter(getActivity(), productsList);
        list_cat.setAdapter(categoriesAdapter);

        RecyclerView list_sub = v.findViewById(R.id.list_sub);
        list_sub.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        subCategoriesAdapter = new NewSubCategoriesAdapter(getActivity(), subCategoriesList);
        list_sub.setAdapter(subCategoriesAdapter);

        RecyclerView list_products = v.findViewById(R.id.list_products);
        // Two products per row.
        list_products.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        productsAdapters = new ProAdapter(getActivity(), subCategoryProducts);
        list_products.setAdapter(productsAdapters);

        // Runs after all three adapters exist, so the callback can notify categoriesAdapter.
        prebare_data();
        return v;
    }

    public void prebare_data() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Api_links.Main_Url + "categoryIndex", response -> {
            Log.e("response_new_home", response);
            loading.hide();
            try {
                JSONObject jsonObj = new JSONObject(response);
                if (jsonObj.getString("result").equals("1")) {
                    JSONArray itemObj = jsonObj.getJSONArray("data");
                    for (int i = 0; i < itemObj.length(); i++) {
                        JSONObject cat = itemObj.getJSONObject(i);
                        // i == 0 marks only the first category as selected, which matches the
                        // index reset to 0 above.
                        productsList.add(new Categories(cat.getString("cat_id"), cat.getString("cat_name"), cat.getString("cat_name_en"),
                                cat.getString("cat_root"), cat.getString("is_root"), cat.getString("cat_active"),
                                cat.getString("photo_link"), cat.getString("sub_category"), "", i == 0));
                    }
                    categoriesAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> loading.hide());
        // The same policy as HomeFragment's request for categoryIndex.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1));
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }
}
