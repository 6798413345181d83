/*
 * Lists top-level product categories in a RecyclerView and, on a tap, opens a
 * SubCategoriesFragment for the tapped category. Each bind chooses the Arabic or English name from
 * the "lang" preference and loads the category icon with Picasso. The tap handler sets the shared
 * MainActivity title, packs the name, sub-category data and id into a Bundle, and swaps the new
 * fragment into contentContainer. The adapter's context must be a FragmentActivity, because the
 * tap casts it to reach the support fragment manager.
 */
package sa.selnodor.wifimart.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import sa.selnodor.wifimart.Fragments.SubCategoriesFragment;
import sa.selnodor.wifimart.MainActivity;
import sa.selnodor.wifimart.Models.Categories;
import sa.selnodor.wifimart.R;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.MyViewHolder> {
    SharedPreferences prefs;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        LinearLayout item;
        ImageView icon;
        public ImageView img_product;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name_item);
            item = (LinearLayout) view.findViewById(R.id.item);
            icon = (ImageView) view.findViewById(R.id.icon_item);

        }
    }

    private List<Categories> productsList;
    Context context;

    public CategoriesAdapter(Context context, List<Categories> productsList) {
        this.context = context;
        this.productsList = productsList;
        prefs  = context.getSharedPreferences("Data", Context.MODE_PRIVATE);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same item_products layout serves both languages; only the bound text differs.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_products, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Categories products = productsList.get(position);
        // to set the categories names
        SharedPreferences prefs  = context.getSharedPreferences("Data", Context.MODE_PRIVATE);

        // Only an exact "Ar" selects cat_name. Any other value, or no stored value, shows
        // cat_name_en.
        if (prefs.getString("lang" ,"En").equals("Ar")){
            holder.name.setText(products.getCat_name());

        }
        else {
            holder.name.setText(products.getCat_name_en());

        }
        Log.e("Photo_link :",products.getPhoto_link());
        // If the image load fails, Picasso shows the khodra drawable instead.
        Picasso.with(context).load(products.getPhoto_link()).error(R.drawable.khodra).into(holder.icon);
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The language is read again when the row is tapped, so the title and the passed
                // name follow the setting at tap time, not at bind time.
                if (context.getSharedPreferences("Data", Context.MODE_PRIVATE).getString("lang", "En").equals("Ar")) {
                    // This sets the static MainActivity title to the Arabic heading string, or to
                    // "Products" for any other language.
                    MainActivity.title.setText("\u0627\u0644\u0645\u0646\u062a\u062c\u0627\u062a");
                }
                else {
                    MainActivity.title.setText("Products");

                }
                Bundle bundle = new Bundle();
                if (context.getSharedPreferences("Data", Context.MODE_PRIVATE).getString("lang", "En").equals("Ar"))
                {
                    bundle.putString("name",products.getCat_name());
                }
                else {
                    bundle.putString("name",products.getCat_name_en());

                }
                // send all sub categories to the next fragment
                bundle.putString("sub",products.getSub_category());
                bundle.putString("id",products.getCat_id());
                SubCategoriesFragment secondFragment = new SubCategoriesFragment();
                secondFragment.setArguments(bundle);
                // The cast throws ClassCastException unless the adapter was built with a
                // FragmentActivity context.
                FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.contentContainer, secondFragment);
                // Adding the transaction to the back stack lets Back undo the replace and show
                // this category list again.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return productsList.size();
    }
}
