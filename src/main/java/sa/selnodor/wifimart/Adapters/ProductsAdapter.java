/*
 * Shows product categories as tappable rows, each with a name in the language stored under the
 * "lang" preference and an icon fetched by Picasso. Tapping a row retitles the main screen and
 * swaps the main content area for an ItemsFragment that receives the category's name and id. The
 * previous screen is kept on the back stack.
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

import sa.selnodor.wifimart.Fragments.ItemsFragment;
import sa.selnodor.wifimart.MainActivity;
import sa.selnodor.wifimart.Models.Products;
import sa.selnodor.wifimart.R;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.MyViewHolder> {
    Context context;
    SharedPreferences prefs;
    private List<Products> productsList;

    /**
     * Holds the row's name text, icon and clickable container, each found once when the row is
     * inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView img_product;
        LinearLayout item;
        ImageView  icon;


        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name_item);
            item = (LinearLayout) view.findViewById(R.id.item);
            icon = (ImageView) view.findViewById(R.id.icon_item);
        }
    }


    public ProductsAdapter(Context context, List<Products> productsList) {
        this.context = context;
        this.productsList = productsList;
        // Reads the "Data" preferences file in private mode. The "lang" key there drives every
        // Arabic/English choice below.
        prefs = context.getSharedPreferences("Data", Context.MODE_PRIVATE);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_products, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Products products = productsList.get(position);

        // The preference is read fresh on each bind. A missing "lang" falls back to "En", so only
        // an exact "Ar" shows the Arabic name.
        if (context.getSharedPreferences("Data", Context.MODE_PRIVATE).getString("lang", "En").equals("Ar")) {
            holder.name.setText(products.getName_ar());
        } else {
            holder.name.setText(products.getEng_name());
        }
        Log.e("Photo_link :",products.getPhoto_link());

        // Picasso loads the link off the main thread and shows the fallback drawable in its place
        // if the load fails.
        Picasso.with(context).load(products.getPhoto_link()).error(R.drawable.khodra).into(holder.icon);

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context.getSharedPreferences("Data", Context.MODE_PRIVATE).getString("lang", "En").equals("Ar")) {
                    MainActivity.title.setText("المنتجات");
                } else {
                    MainActivity.title.setText("Products");
                }
                // The arguments carry the name in the current language and the category id, which
                // the new fragment reads.
                Bundle args = new Bundle();
                if (context.getSharedPreferences("Data", Context.MODE_PRIVATE).getString("lang", "En").equals("Ar")) {

                    args.putString("name", products.getName_ar());
                } else {
                    args.putString("name", products.getEng_name());
                }

                args.putString("id", products.getId());
                ItemsFragment itemsFragment = new ItemsFragment();
                itemsFragment.setArguments(args);
                // The cast requires the adapter's context to be a FragmentActivity; any other
                // context throws ClassCastException here.
                FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                // Replace current fragment by this new one
                ft.replace(R.id.contentContainer, itemsFragment);
// Add this transaction to the back stack
                ft.addToBackStack(null);

// Make the transaction
                ft.commit();
            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per entry in the list passed to the constructor.
        return productsList.size();
    }
}
