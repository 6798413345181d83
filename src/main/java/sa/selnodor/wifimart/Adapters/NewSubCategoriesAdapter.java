/*
 * Shows subcategory chips in a RecyclerView and moves the highlight between them using each
 * Categories item's selected flag and the pos index. A tap flips the flags and rebinds the two
 * affected rows. Binding a selected row clears NewHomeFragment's shared product list and fetches
 * that category's products. prebare_data fills the static list from the productsByCategory
 * response and refreshes NewHomeFragment.productsAdapters, so those static fields and
 * NewHomeFragment.loading must be set up before any chip binds.
 */
package sa.selnodor.wifimart.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sa.selnodor.wifimart.Fragments.NewHomeFragment;
import sa.selnodor.wifimart.Models.Categories;
import sa.selnodor.wifimart.Models.Items_Products;
import sa.selnodor.wifimart.R;
import sa.selnodor.wifimart.Utils.Api_links;
import sa.selnodor.wifimart.Utils.MyApplication;

/**
 * Subcategory chips. Binding the selected row also reloads NewHomeFragment.subCategoryProducts from
 * the server for that row's category.
 */
public class NewSubCategoriesAdapter extends RecyclerView.Adapter<NewSubCategoriesAdapter.MyViewHolder> {
    Context context;
    private List<Categories> productsList;
    /**
     * Index of the selected row. It starts at 0, so the first tap clears row 0's flag; if another
     * row starts selected, that row keeps its flag after the first tap.
     */
    int pos;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        LinearLayout item;
        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name_item);
            item = view.findViewById(R.id.item);

        }
    }
    SharedPreferences prefs;
    public NewSubCategoriesAdapter(Context context, List<Categories> productsList) {
        this.context = context;
        this.productsList = productsList;
        prefs=context. getSharedPreferences("Data", Context.MODE_PRIVATE);
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_card, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final NewSubCategoriesAdapter.MyViewHolder holder, final int position) {
        final Categories products = productsList.get(position);



        // Both branches set the color and background because holders are reused and must not keep
        // a previous row's look.
        if (products.isSelected()){
            holder.name.setTextColor(context.getResources().getColor(android.R.color.white));
            holder.item.setBackground(context.getResources().getDrawable(R.drawable.shapebutton3));
        }else {
            holder.name.setTextColor(context.getResources().getColor(R.color.uselitem));
            holder.item.setBackground(context.getResources().getDrawable(R.drawable.subcatselected));
        }

        SharedPreferences pref = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        // "Ar" shows getCat_name; any other saved language, including the default "En", shows
        // getCat_name_en.
        if (pref.getString("lang", "En").equals("Ar")) {
            holder.name.setText(products.getCat_name());
        } else {
            holder.name.setText(products.getCat_name_en());
        }
        // Only the selected chip loads its products into the shared list.
        if (products.isSelected()) {
            // This runs on every bind of the selected row, so scrolling that chip back into view,
            // or any notify of it, also clears and refetches the products.
            NewHomeFragment.subCategoryProducts.clear();
            NewHomeFragment.productsAdapters.notifyDataSetChanged();
            prebare_data(products.getCat_id());
        }


        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deselect the old row before moving pos. Both notifyItemChanged calls rebind
                // rows; the newly selected one requests its products.
                productsList.get(pos).setSelected(false);
                notifyItemChanged(pos);

                // position is the index captured at bind time. For example, tapping the already
                // selected row with pos 2 clears row 2, sets it again, and its rebind refetches
                // its products.
                pos = position;

                productsList.get(pos).setSelected(true);

                notifyItemChanged(pos);

            }
        });

    }

    @Override
    public int getItemCount() {
        return productsList.size();
    }

    /**
     * Shows the shared loading indicator, then GETs productsByCategory for the given category id.
     * Both the success and the error listener hide the indicator again.
     */
    public void prebare_data(final String sub_id){
        NewHomeFragment.loading.show();
        // prebare item category
        StringRequest sr = new StringRequest(Request.Method.GET, Api_links.Main_Url+"productsByCategory?category_id="+sub_id, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("response_home_prod",response);
                NewHomeFragment.loading.hide();
                // Clearing again on reply keeps this reply from appending to items that an earlier
                // reply for another chip may have added.
                NewHomeFragment.subCategoryProducts.clear();
                NewHomeFragment.productsAdapters.notifyDataSetChanged();

                //parsing the received json
                try {

                    JSONObject res = new JSONObject(response);
                    // Only result "1" fills the list. Any other result leaves it empty, since it
                    // was already cleared, and the grid told, above.
                    if (res.getString("result").equals("1")) {

                        JSONArray products = res.getJSONArray("Products");
                        // An empty Products array shows a short toast, and the list stays empty.
                        if (products.length()==0){
                            Toast.makeText(context,"لا يوجد منتجات",Toast.LENGTH_SHORT).show();
                        }


                        for (int i = 0; i < products.length(); i++) {
                            JSONObject product = products.getJSONObject(i);
                            Log.e("or_idk",product.getString("photo_link"));
                            // Each getString throws JSONException when a key is missing. The catch
                            // then ends the loop: items already added stay in the list, and the
                            // notify after the loop is skipped.
                            Items_Products products1 = new Items_Products(product.getString("product_id"),
                                    product.getString("product_name"),product.getString("product_name_en"), product.getString("product_text"),
                                    product.getString("main_cat_id"),product.getString("sub_cat_id"), product.getString("product_img")
                                    , product.getString("product_view"), product.getString("product_comment"),
                                    product.getString("product_active"), product.getString("product_price"),product.getString("product_omla")
                                    , product.getString("product_date"), product.getString("sup_id"),product.getString("product_slider"),product.getString("photo_link"),
                                    product.getString("users"),product.getString("comments"),product.getString("photos"),product.getString("rating"));

                            NewHomeFragment.subCategoryProducts.add(products1);
                        }
                        NewHomeFragment.productsAdapters.notifyDataSetChanged();
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                NewHomeFragment.loading.hide();
            }
        });


        // The timeout is 500000 ms. With Volley's defaults of one retry and a backoff multiplier
        // of 1, the retry's timeout grows to 500000 + 500000 × 1 = 1000000 ms.
        sr.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(sr);

    }


}
