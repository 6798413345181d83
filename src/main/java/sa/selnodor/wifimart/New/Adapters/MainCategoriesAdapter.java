/*
 * Shows the main categories as a list and drives the home screen's subcategory and product lists
 * through static state on HomeMahmoudFragment. A tap records the row, resets the shared paging
 * counters, scrolls the page to the top and rebinds every row. The selected row's bind then
 * empties the products, refills the shared subcategory list and points the subcategory adapter at
 * its first entry, whose bind in turn loads products. The shared lists, adapters and scroll view
 * must exist before any row here is bound.
 */
package sa.selnodor.wifimart.New.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ctrlplusz.anytextview.AnyTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sa.selnodor.wifimart.Fragments.HomeMahmoudFragment;
import sa.selnodor.wifimart.New.Model.MainCategoryModel;
import sa.selnodor.wifimart.New.Model.SubCategoryModel;
import sa.selnodor.wifimart.R;

import static sa.selnodor.wifimart.Fragments.HomeMahmoudFragment.ProductsList;
import static sa.selnodor.wifimart.Fragments.HomeMahmoudFragment.SubCategoriesList;
import static sa.selnodor.wifimart.Fragments.HomeMahmoudFragment.TOTAL_PAGES;
import static sa.selnodor.wifimart.Fragments.HomeMahmoudFragment.currentPage;
import static sa.selnodor.wifimart.Fragments.HomeMahmoudFragment.mScrollView;
import static sa.selnodor.wifimart.Fragments.HomeMahmoudFragment.mSubCategoriesAdapter;
import static sa.selnodor.wifimart.Fragments.HomeMahmoudFragment.productsAdapters;

public class MainCategoriesAdapter extends RecyclerView.Adapter<MainCategoriesAdapter.MainCategoriesHolder> {

    /**
     * Held by reference, so changes made to the caller's list appear here after a notify.
     */
    List<MainCategoryModel> MainCategoryList;
    Context mContext;
    SharedPreferences prefs;
    /**
     * Starts at 0, so the first category counts as selected before any tap.
     */
    int nowclicked = 0;
    public String selectedId = null;
    /**
     * True until the selected row has rebuilt the subcategories, at the start and after each tap;
     * a later bind of that row, as scrolling the strip makes, keeps them.
     */
    boolean rebuild = true;

    public MainCategoriesAdapter(Context mContext, List<MainCategoryModel> MainCategoryList) {
        this.mContext = mContext;
        this.MainCategoryList = MainCategoryList;
    }

    @NonNull
    @Override
    public MainCategoriesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cat, parent, false);
        MainCategoriesHolder holder = new MainCategoriesHolder(v);
        // Assigned here and read in onBindViewHolder; RecyclerView creates a holder before binding
        // it, so prefs is set by the first bind.
        prefs = mContext.getSharedPreferences("Data", Context.MODE_PRIVATE);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MainCategoriesHolder holder, final int position) {
        final MainCategoryModel mCategory = MainCategoryList.get(position);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.logo_contact);
        Glide.with(mContext).setDefaultRequestOptions(options).load(mCategory.getImage()).into(holder.ivCategoryImage);
        Log.e("mCategory.getImage()", mCategory.getImage());
        holder.tvCategoryName.setText(mCategory.getName());
        final String id = mCategory.getId();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId = id;
                // This is the position captured when the row was bound, so the highlight follows
                // the row's index at that bind.
                nowclicked = position;
                rebuild = true;
                // Resets the shared paging counters (total 10, current 1) before the rows rebind,
                // so paging left over from the previous category is not carried into the new one.
                TOTAL_PAGES = 10;
                currentPage = 1;
                mScrollView.scrollTo(0, 0);
                mScrollView.invalidate();
                notifyDataSetChanged();
            }
        });
        // The first bind of the selected row after a tap, or at the start, clears the products and
        // rebuilds the subcategories from this category's JSON.
        if (nowclicked == position) {
            holder.tvCategoryName.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            // Later binds of the selected row stop here after recolouring, leaving the
            // subcategories and products as they are.
            if (!rebuild) {
                return;
            }
            // Cleared before parsing, so a JSONException below does not make the next bind try
            // again; only another tap sets it back to true.
            rebuild = false;
            ProductsList.clear();
            productsAdapters.notifyDataSetChanged();
            try {
                SubCategoriesList.clear();
                // Pointing the subcategory adapter at its first row makes that row the one bound
                // as selected, and its bind requests that subcategory's products.
                HomeMahmoudFragment.mSubCategoriesAdapter.nowclicked = 0;
                JSONArray SubCategories = new JSONArray(mCategory.getSubCategories());
                for (int i = 0; i < SubCategories.length(); i++) {
                    JSONObject mSubCategory = SubCategories.getJSONObject(i);
                    String Id = mSubCategory.getString("id");
                    String parent_id = mSubCategory.getString("parent_id");
                    String name="";
                    // The "lang" preference defaults to "En"; any other stored value picks the
                    // Arabic name.
                    if (prefs.getString("lang","En").equals("En")){
                        name= mSubCategory.getString("eng_name");
                    }else {
                        name=mSubCategory.getString("name_ar");
                    }
                    SubCategoryModel subCategory = new SubCategoryModel(Id, name, parent_id, "");
                    SubCategoriesList.add(subCategory);

                }
                mSubCategoriesAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            holder.tvCategoryName.setTextColor(mContext.getResources().getColor(R.color.cat));
        }
    }

    @Override
    public int getItemCount() {
        return MainCategoryList.size();
    }

    public class MainCategoriesHolder extends RecyclerView.ViewHolder {
        AnyTextView tvCategoryName;
        CircleImageView ivCategoryImage;

        public MainCategoriesHolder(@NonNull View itemView) {
            super(itemView);
            tvCategoryName = itemView.findViewById(R.id.title_cat);
            ivCategoryImage = itemView.findViewById(R.id.img_cat);

        }
    }
}
