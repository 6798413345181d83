/*
 * Shows the subcategories of one category in a two-column grid. The category name and a JSON array
 * string of subcategories come from the fragment arguments. Each array entry becomes a Categories
 * object, with only the first one marked selected. The list is fully built before the adapter is
 * created, so the grid starts with every parsed entry and no later redraw is needed.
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

import com.ctrlplusz.anytextview.AnyTextView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.FlipInTopXAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sa.selnodor.wifimart.Adapters.SubCategoriesAdapter;
import sa.selnodor.wifimart.MainActivity;
import sa.selnodor.wifimart.Models.Categories;
import sa.selnodor.wifimart.R;

public class SubCategoriesFragment extends Fragment {
    List<Categories> productsList = new ArrayList<>();
    RecyclerView list_products;
    SubCategoriesAdapter productsAdapter;
    AVLoadingIndicatorView loading;

    public SubCategoriesFragment() {

    }

    @SuppressWarnings("unused")
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sub_categories, container, false);
        // This sets the shared toolbar title held statically by MainActivity to a fixed Arabic
        // heading, whatever language is chosen.
        MainActivity.title.setText("التصنيفات الفرعية");

        // The arguments must hold "name" and "sub" strings, or the calls below fail.
        Bundle b = getArguments();

        AnyTextView name = (AnyTextView) view.findViewById(R.id.name_sub);
        name.setText(b.getString("name"));

        loading = (AVLoadingIndicatorView) view.findViewById(R.id.loading);

        productsList = new ArrayList<>();

        try {

            // "sub" must be a JSON array string. An empty array gives an empty grid with nothing
            // selected.
            JSONArray jsonArray = new JSONArray(b.getString("sub"));


            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // only the first sub category starts selected
                if (i == 0) {

                    // Every object must have all eight keys read here. The eighth constructor
                    // argument is always the literal "..", not a value from the JSON.
                    Categories products = new Categories(jsonObject.getString("cat_id"), jsonObject.getString("cat_name"), jsonObject.getString("cat_name_en"), jsonObject.getString("cat_root"), jsonObject.getString("is_root"), jsonObject.getString("cat_active"), jsonObject.getString("photo_link"), "..", jsonObject.getString("products"), true);

                    productsList.add(products);

                } else {

                    // Apart from the last argument, false instead of true, this matches the
                    // first-entry case above.
                    Categories products = new Categories(jsonObject.getString("cat_id"), jsonObject.getString("cat_name"), jsonObject.getString("cat_name_en"), jsonObject.getString("cat_root"), jsonObject.getString("is_root"), jsonObject.getString("cat_active"), jsonObject.getString("photo_link"), "..", jsonObject.getString("products"), false);

                    productsList.add(products);
                }


            }


        } catch (JSONException e) {
            // Subcategories parsed before a malformed entry are kept, so the grid can show only
            // part of the array.
            e.printStackTrace();
        }


        list_products = (RecyclerView) view.findViewById(R.id.list_products);
        // The adapter is created after parsing, so it starts with the full list and needs no
        // notifyDataSetChanged.
        productsAdapter = new SubCategoriesAdapter(getActivity(), productsList);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        list_products.setLayoutManager(manager);

        FlipInTopXAnimator animator = new FlipInTopXAnimator();
        animator.setInterpolator(new OvershootInterpolator());

        list_products.setItemAnimator(animator);

        list_products.setAdapter(productsAdapter);

        // The loader is hidden only after the list is built and bound.
        loading.hide();


        return view;
    }


}
