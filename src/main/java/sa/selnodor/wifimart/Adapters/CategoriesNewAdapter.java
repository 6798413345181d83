package sa.selnodor.wifimart.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ctrlplusz.anytextview.AnyTextView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sa.selnodor.wifimart.Fragments.NewHomeFragment;
import sa.selnodor.wifimart.Models.Categories;
import sa.selnodor.wifimart.R;

/**
 * Category items with exactly one selected. The first bind of the selected one, at the start and
 * after a tap, refills NewHomeFragment's sub-category list from that category's JSON.
 */
public class CategoriesNewAdapter extends RecyclerView.Adapter<CategoriesNewAdapter.MyViewHolder> {
    SharedPreferences prefs;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public AnyTextView title_cat;
        public LinearLayout card;
        public CircleImageView img_product;

        public MyViewHolder(View view) {
            super(view);
            title_cat = (AnyTextView) view.findViewById(R.id.title_cat);
            img_product = (CircleImageView) view.findViewById(R.id.img_cat);
            card = (LinearLayout) view.findViewById(R.id.card);

        }
    }
    /**
     * pos is static, so it is shared by every instance and kept when the adapter is recreated. It
     * holds the selected row's index, starting at 0, and must stay a valid index for the current
     * list.
     */
    public static int pos = 0;
    /**
     * True until the selected row has filled the sub-categories, at the start and after each tap;
     * a later bind of that row, as scrolling the strip makes, keeps them and their selection.
     */
    boolean rebuild = true;
    private List<Categories> productsList;
    Context context;

    public CategoriesNewAdapter(Context context, List<Categories> productsList) {
        this.context = context;
        this.productsList = productsList;
        prefs  = context.getSharedPreferences("Data", Context.MODE_PRIVATE);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cat, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder,final int position) {
        final Categories products = productsList.get(position);
        // to set the categories names
        if (context.getSharedPreferences("Data", Context.MODE_PRIVATE).getString("lang" ,"En").equals("Ar")){
            holder.title_cat.setText(products.getCat_name());

        }
        else {
            holder.title_cat.setText(products.getCat_name_en());

        }
        Log.e("Photo_link :",products.getPhoto_link());
        Picasso.with(context).load(products.getPhoto_link()).error(R.drawable.khodra).into(holder.img_product);
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // move the selection from the previously selected category to this one
                Log.e("ee",products.getCat_name());
                Log.e("ee",""+position);
                // The old row is deselected before the new one is selected. Both rows are rebound,
                // and rebinding the newly selected row reloads the sub-categories. Tapping the row
                // that is already selected leaves it selected.
                productsList.get(pos).setSelected(false);
                notifyItemChanged(pos);
                pos = position;
                productsList.get(pos).setSelected(true);
                rebuild = true;
                notifyItemChanged(pos);
                // The colour changes right away, without waiting for the rebind.
                holder.title_cat.setTextColor(context.getResources().
                        getColor(R.color.colorPrimary));
            }
        });

        if (products.isSelected()) {
            holder.title_cat.setTextColor(context.getResources().
                    getColor(R.color.colorPrimary));
            if (!rebuild) {
                return;
            }
            rebuild = false;
            try {
                // The list is cleared first, and its adapter told, so each fill replaces its
                // contents instead of appending, and an empty array shows no chips. The chips'
                // selected index goes back to the first. A JSONException partway through leaves
                // only the entries parsed so far.
                NewHomeFragment.subCategoriesList.clear();
                NewHomeFragment.subCategoriesAdapter.pos = 0;
                NewHomeFragment.subCategoriesAdapter.notifyDataSetChanged();
                // parse the sub categories of the selected category into the home sub category list, selecting the first
                JSONArray array = new JSONArray(products.getSub_category());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // Only the first sub-category is created selected. Every object must have all
                    // the keys read here, or JSONException is thrown.
                    if (i == 0) {
                        Categories product = new Categories(object.getString("cat_id"), object.getString("cat_name") ,
                                object.getString("cat_name_en"), object.getString("cat_root"), object.getString("is_root"),
                                object.getString("cat_active"), object.getString("photo_link"), "..", object.getString("products"),true);
                         NewHomeFragment.subCategoriesList.add(product);
                        NewHomeFragment.subCategoriesAdapter.notifyDataSetChanged();

                    }
                    else {
                        Categories product = new Categories(object.getString("cat_id"), object.getString("cat_name") ,
                                object.getString("cat_name_en"), object.getString("cat_root"), object.getString("is_root"),
                                object.getString("cat_active"), object.getString("photo_link"), "..", object.getString("products"),false);
                         NewHomeFragment.subCategoriesList.add(product);
                        NewHomeFragment.subCategoriesAdapter.notifyDataSetChanged();

                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {

            // Holders are recycled, so unselected rows must reset their colour.
            holder.title_cat.setTextColor(context.getResources().
                    getColor(R.color.cat));
        }
    }

    @Override
    public int getItemCount() {
        return productsList.size();
    }
}
