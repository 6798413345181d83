/*
 * Shows the subcategories of the chosen main category as chips and loads the products of the
 * selected one into the home screen's shared product list. Selection lives in nowclicked and in
 * the static selectedId; binding the selected row sets selectedId and calls getProducts for page
 * 1, so every rebind of that row, whether after a tap here or after the main category adapter
 * rebuilds the list, sends a fresh request. getProducts answers through Volley callbacks that
 * check the answer still matches the current selection, then replace the product list, update
 * TOTAL_PAGES and hide the progress bar.
 */
package sa.selnodor.wifimart.New.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ctrlplusz.anytextview.AnyTextView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sa.selnodor.wifimart.Models.Items_Products;
import sa.selnodor.wifimart.New.Model.SubCategoryModel;
import sa.selnodor.wifimart.R;
import sa.selnodor.wifimart.Utils.Api_links;
import sa.selnodor.wifimart.Utils.MyApplication;

import static sa.selnodor.wifimart.Fragments.HomeMahmoudFragment.ProductsList;
import static sa.selnodor.wifimart.Fragments.HomeMahmoudFragment.TOTAL_PAGES;
import static sa.selnodor.wifimart.Fragments.HomeMahmoudFragment.bar;
import static sa.selnodor.wifimart.Fragments.HomeMahmoudFragment.currentPage;
import static sa.selnodor.wifimart.Fragments.HomeMahmoudFragment.mScrollView;
import static sa.selnodor.wifimart.Fragments.HomeMahmoudFragment.productsAdapters;

public class SubCategoriesAdapter extends RecyclerView.Adapter<SubCategoriesAdapter.SubCategoriesHolder> {

    List<SubCategoryModel> SubCategoryList;
    Context mContext;
    /**
     * Public so the main category adapter can reset it to 0 when it rebuilds the list.
     */
    public int nowclicked = 0;
    /**
     * Static, so it is shared by every instance; getProducts reads it both to build the URL and to
     * detect answers for an older selection.
     */
    public static String selectedId;

    public SubCategoriesAdapter(Context mContext, List<SubCategoryModel> SubCategoryList) {
        this.mContext = mContext;
        this.SubCategoryList = SubCategoryList;
    }

    @NonNull
    @Override
    public SubCategoriesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_card, parent, false);
        SubCategoriesHolder holder = new SubCategoriesHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final SubCategoriesHolder holder, final int position) {
        final SubCategoryModel mCategory = SubCategoryList.get(position);
        holder.tvCategoryName.setText(mCategory.getName());
        final String id = mCategory.getId();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId = id;
                // No request is sent here; notifyDataSetChanged rebinds the rows, and the bind of
                // the newly selected row calls getProducts.
                nowclicked = position;
                TOTAL_PAGES = 10;
                currentPage = 1;
                notifyDataSetChanged();
            }
        });
        if (nowclicked == position) {
            // Set again on bind because the main category adapter selects row 0 by index alone,
            // without supplying an id.
            selectedId = id;
            holder.tvCategoryName.setTextColor(mContext.getResources().getColor(android.R.color.white));
            holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.shapebutton3));
            // A request goes out on each bind of this row, so a bind caused by scrolling it back
            // into view loads page 1 again.
            getProducts("1");
        } else {
            holder.tvCategoryName.setTextColor(mContext.getResources().getColor(R.color.uselitem));
            holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.subcatselected));
        }

    }

    @Override
    public int getItemCount() {
        return SubCategoryList.size();
    }

    public class SubCategoriesHolder extends RecyclerView.ViewHolder {
        AnyTextView tvCategoryName;

        public SubCategoriesHolder(@NonNull View itemView) {
            super(itemView);
            tvCategoryName = itemView.findViewById(R.id.name_item);
        }
    }

    public void getProducts(String page) {

        bar.setVisibility(View.VISIBLE);
        // The id and page go into the query as given; for example, selectedId 12 and page 1 append
        // productsByCategory?category_id=12&page=1 to Main_Url.
        String url = Api_links.Main_Url + "productsByCategory?category_id=" + selectedId + "&page=" + page;
        Log.e("url", url);
        // Captured so the callback can compare the id this request was made for with the selection
        // when the answer arrives.
        final String requested = selectedId;
        StringRequest request = new StringRequest(StringRequest.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response_home_prod", response);
                        // A late answer for a subcategory no longer selected is dropped.
                        if (!requested.equals(selectedId)) {
                            return;
                        }
                        // Only a current answer hides the bar; a dropped stale answer leaves it
                        // visible for the newer request to hide.
                        bar.setVisibility(View.GONE);
                        // currentPage is set to 1 right here, so the branch below runs on every
                        // answer: the list is cleared and the page scrolled to the top, and this
                        // response's products replace any shown rather than being appended.
                        currentPage = 1;
                        if (currentPage == 1) {
                            ProductsList.clear();
                            productsAdapters.notifyDataSetChanged();
                            mScrollView.scrollTo(0, 0);
                            mScrollView.invalidate();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String result = jsonObject.getString("result");
                            // Read before result is checked, so TOTAL_PAGES changes even when
                            // result is not "1"; a non-numeric value raises NumberFormatException,
                            // which the JSONException handler below does not catch.
                            TOTAL_PAGES = Integer.valueOf(jsonObject.getString("pages"));
                            Log.e("TOTAL_PAGES", TOTAL_PAGES + "");
                            // Any result other than "1" leaves the product list empty after the
                            // clear above.
                            if (result.equals("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("Products");

                                // An empty array still counts as success: the no-product toast
                                // shows and the list stays empty.
                                if (jsonArray.length() == 0) {
                                    Toast.makeText(MyApplication.getAppContext(), mContext.getString(R.string.no_product), Toast.LENGTH_SHORT).show();
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject product = jsonArray.getJSONObject(i);
                                    Items_Products products;

                                    // Every key is read with getString, so a missing key throws
                                    // JSONException and ends the loop in the catch; products added
                                    // before it stay in the list.
                                    products = new Items_Products(product.getString("product_id"),
                                            product.getString("product_name"),
                                            product.getString("product_name_en"),
                                            product.getString("product_text"),
                                            product.getString("main_cat_id"),
                                            product.getString("sub_cat_id"),
                                            product.getString("product_img"),
                                            product.getString("product_view"),
                                            product.getString("product_comment"),
                                            product.getString("product_active"),
                                            product.getString("product_price"),
                                            product.getString("product_omla"),
                                            product.getString("product_date"),
                                            product.getString("sup_id"),
                                            product.getString("product_slider"),
                                            product.getString("photo_link"),
                                            product.getString("users"),
                                            product.getString("comments"),
                                            product.getString("photos"),
                                            product.getString("rating")
                                    );
                                    ProductsList.add(products);
                                }
                                productsAdapters.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the bar is hidden and the product list keeps whatever it
                        // showed before; no message is shown.
                        bar.setVisibility(View.GONE);
                    }
                });
        // Volley's retry policy takes the initial timeout in milliseconds, so an attempt may wait
        // up to 500000 ms (500 s) before the default retry count and backoff multiplier apply.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(request);
    }
}
