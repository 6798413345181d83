/*
 * Lists the saved favourite products and lets each row be removed or opened. Each row shows the
 * Arabic or English name, chosen from the "lang" preference, and an image loaded by Picasso.
 * Removal deletes the favourite through Basket, then updates the list and the static
 * FavouriteFragment views. Opening a row starts DetailsProductsActivity with the product id and
 * image.
 */
package sa.selnodor.wifimart.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ctrlplusz.anytextview.AnyTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

import sa.selnodor.wifimart.Activites.DetailsProductsActivity;
import sa.selnodor.wifimart.Database.Basket;
import sa.selnodor.wifimart.Fragments.FavouriteFragment;
import sa.selnodor.wifimart.Models.fav;
import sa.selnodor.wifimart.R;

public class FavAdapter extends RecyclerView.Adapter<FavAdapter.MyViewHolder> {
    SharedPreferences prefs;
    Basket basket;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public AnyTextView name_item;
        public ImageView close,img;
        public LinearLayout lin;

        public MyViewHolder(View view) {
            super(view);
            name_item = (AnyTextView) view.findViewById(R.id.name_item);
            close = (ImageView) view.findViewById(R.id.close);
            img = (ImageView) view.findViewById(R.id.img);
            lin = (LinearLayout) view.findViewById(R.id.lin);
            // The adapter's basket is assigned whenever a holder is created, so it exists before
            // any close tap uses it.
            basket = new Basket(context);
        }
    }

    private List<fav> productsList;
    Context context;

    public FavAdapter(Context context, List<fav> productsList) {
        this.context = context;
        this.productsList = productsList;
        prefs = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fav, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final fav products = productsList.get(position);
        if (prefs.getString("lang", "En").equals("Ar")) {
            holder.name_item.setText(products.getName());

        } else {
            holder.name_item.setText(products.getName_en());
        }
        Log.e("products.getImg()", products.getImg());
        // The first match of a fixed site prefix is cut from the image URL before loading, so
        // Picasso gets the rest of the link. The value logged above is the URL before that cut.
        Picasso.with(context).load(products.getImg().replaceFirst("https://shop.example/","")).into(holder.img);
    holder.close.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The favourite is deleted from storage first. Then the item is dropped from the list,
            // the view at that index is removed from FavouriteFragment.list_products, and the
            // shared favAdapter is told about the removal and the shift of the rows after it.
            basket.Delete_fav(products.getId());
            productsList.remove(position);
            FavouriteFragment.list_products.removeViewAt(position);
            FavouriteFragment.favAdapter.notifyItemRemoved(position);
            FavouriteFragment.favAdapter.notifyItemRangeChanged(position, productsList.size());
        }
    });

    holder.lin.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, DetailsProductsActivity.class);
            intent.putExtra("id", products.getId());
            // The intent carries the unmodified image URL as img_1, not the trimmed one used for
            // the thumbnail.
            intent.putExtra("img_1", products.getImg());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    });

    }

    @Override
    public int getItemCount() {
        return productsList.size();
    }
}
