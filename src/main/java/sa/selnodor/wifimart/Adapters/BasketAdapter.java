/*
 * Shows the shopping basket rows in a RecyclerView and keeps the Basket database, the
 * BasketFragment total and the main tab badge in step with each edit. onCreateViewHolder picks the
 * Arabic or English row layout from the "lang" preference. onBindViewHolder fills the row and
 * wires four taps: remove, open details, plus and minus. Each edit writes through Basket, updates
 * the row text or the in-memory Backet list, and then calls the static
 * BasketFragment.getTotalPrice to recompute the total. Removal notifies the static
 * BasketFragment.basketAdapter, not this instance, so it refreshes whichever adapter that field
 * holds.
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ctrlplusz.anytextview.AnyTextView;

import java.util.List;

import sa.selnodor.wifimart.Activites.DetailsProductsActivity;
import sa.selnodor.wifimart.Database.Basket;
import sa.selnodor.wifimart.Fragments.BasketFragment;
import sa.selnodor.wifimart.MainActivity;
import sa.selnodor.wifimart.Models.Backet;
import sa.selnodor.wifimart.R;

public class BasketAdapter extends RecyclerView.Adapter<BasketAdapter.MyViewHolder> {
    /**
     * When this equals "show", rows are bound read-only, with the remove, plus and minus controls
     * hidden. Null or any other value leaves those controls as the layout defines them.
     */
    String where;
    SharedPreferences prefs;
    Basket basket;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public AnyTextView name, total, price;
        public ImageView mins_total, plus_total, close, img;
        public LinearLayout linearLayout;

        public MyViewHolder(View view) {
            super(view);
            name = (AnyTextView) view.findViewById(R.id.name_item);
            this.total = (AnyTextView) view.findViewById(R.id.txt_kilo);
            this.price = (AnyTextView) view.findViewById(R.id.price);
            mins_total = (ImageView) view.findViewById(R.id.mins_total);
            plus_total = (ImageView) view.findViewById(R.id.plus_total);
            close = (ImageView) view.findViewById(R.id.close);
            img = (ImageView) view.findViewById(R.id.img);
            linearLayout = (LinearLayout) view.findViewById(R.id.lin);
            // This assigns the adapter's shared basket field, and each new holder replaces it with
            // a fresh Basket. Holders are built before any bind, so the field is set before a
            // click listener can use it.
            basket = new Basket(context);

        }

    }

    private List<Backet> productsList;
    Context context;

    /**
     * The list reference is stored as given, so removals in the close listener also change the
     * caller's list.
     */
    public BasketAdapter(Context context, List<Backet> productsList, String where) {
        this.context = context;
        this.productsList = productsList;
        this.where = where;
        prefs = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only a "lang" of exactly "Ar" picks item_basket. Any other value, including the "En"
        // default when nothing is stored, picks item_basket_en.
        View itemView = !prefs.getString("lang", "En").equals("Ar") ? LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_basket_en, parent, false) : LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_basket, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Backet products = productsList.get(position);
        if (prefs.getString("lang", "En").equals("Ar")) {

            holder.name.setText(products.getName());
        } else {
            holder.name.setText(products.getName_en());
        }
        if (where != null) {
            if (where.equals("show")) {
                holder.close.setVisibility(View.GONE);
                holder.mins_total.setVisibility(View.GONE);
                holder.plus_total.setVisibility(View.GONE);
            }

        }
        holder.price.setText(products.getPrice());
        holder.total.setText(products.getTotal());
        Log.e("img_basket", products.getImg());
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.logo_contact);
        // Glide shows logo_contact while the product image loads.
        Glide.with(context).setDefaultRequestOptions(requestOptions).load(products.getImg()).into(holder.img);
        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database row is deleted before the list is touched, so getTables() below
                // already counts the remaining rows without this one.
                basket.DeleteBasket(products.getId());
                productsList.remove(position);
                BasketFragment.basketAdapter.notifyItemRemoved(position);
                BasketFragment.basketAdapter.notifyItemRangeChanged(position, productsList.size());
                // When the last row goes, the fragment's quantity text is reset to "0" and the
                // whole basket table is cleared as well.
                if (productsList.size() == 0) {
                    // delete all
                    BasketFragment.txt_kilo.setText("0");
                    basket.delete_all();
                }
                BasketFragment.getTotalPrice();
                // The badge shows how many rows Basket returns; for example, three rows left gives
                // a badge of 3.
                MainActivity.bottomBar.getTabWithId(R.id.tab_basket).setBadgeCount(basket.getTables().size());
            }
        });
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DetailsProductsActivity.class);
                intent.putExtra("id", products.getId());
                intent.putExtra("img_1", products.getImg());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        });

        holder.plus_total.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The current count comes from the row text, not the model, and text that is not
                // an integer throws NumberFormatException. For a row showing 2, plus becomes 3.
                int plus = Integer.parseInt(holder.total.getText().toString()) + 1;
                holder.total.setText("" + plus);
                products.setTotal("" + plus);
                // For an id that is already stored, the new stored quantity is get_q plus one,
                // worked out independently of the display. For example, a stored "4" becomes "5"
                // even if the row shows 3. The price goes through Double.parseDouble, so "12" is
                // stored as "12.0".
                if (basket.search_id_basket(products.getId())) {
                    if (basket.update_basket(products.getId(), products.getName(), products.getName_en(),
                            "" + (Integer.parseInt(basket.get_q(products.getId()))+1), "" + Double.parseDouble(products.getPrice()))) {
                        Toast.makeText(context, context.getString(R.string.cart_updated), Toast.LENGTH_SHORT).show();
                        holder.total.setText("" + plus);
                    }
                } else {
                    // An id that is not yet stored is inserted with the already incremented row
                    // text as its quantity.
                    if (basket.insert_Basket(products.getId(), products.getName(), products.getName_en(),
                            holder.total.getText().toString(), products.getPrice(), products.getImg()
                    )) {
                        Toast.makeText(context, context.getString(R.string.cart_added), Toast.LENGTH_SHORT).show();
                    }
                }
                // The total is recomputed whether or not the write succeeded; a failed update or
                // insert only skips the toast.
                BasketFragment.getTotalPrice();

            }
        });
        holder.mins_total.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A displayed 1 stays 1, so minus never takes a row to zero, while 3 becomes 2. A
                // value of 0 or below is left unchanged and is still written back below.
                int min = Integer.parseInt(holder.total.getText().toString());
                if (min == 1) {
                    holder.total.setText("1");
                } else if (min > 0) {
                    min--;
                    holder.total.setText("" + min);
                    products.setTotal("" + min);
                }
                // The stored quantity is the one on display.
                if (basket.search_id_basket(products.getId())) {

                    if (basket.update_basket(products.getId(), products.getName(), products.getName_en(),
                            "" + min, "" + Double.parseDouble(products.getPrice()))) {
                        holder.total.setText("" + min);
                        Toast.makeText(context, context.getString(R.string.cart_updated), Toast.LENGTH_SHORT).show();

                    }
                } else {
                    // When the id is missing from storage, the row is inserted with the count now
                    // shown; a displayed 1 inserts a quantity of 1.
                    if (basket.insert_Basket(products.getId(), products.getName(), products.getName_en(),
                            holder.total.getText().toString(), products.getPrice(), products.getImg()
                    )) {
                        Toast.makeText(context, context.getString(R.string.cart_added), Toast.LENGTH_SHORT).show();
                    }
                }
                BasketFragment.getTotalPrice();

            }
        });

    }

    @Override
    public int getItemCount() {
        return productsList.size();
    }
}
