/*
 * Shows a list of products as RecyclerView rows and ties each row to the local basket and
 * favourites kept by Basket. The "lang" value in the "Data" preferences picks both the row layout
 * and which product name is shown. The quantity buttons and the add-to-basket icon either update
 * an existing basket row or insert a new one, and then set the basket tab badge on MainActivity's
 * bottom bar to the basket's row count. When the user changes a rating, the app opens a comment
 * dialog that posts to the server through Volley, or opens login if no user is stored. The shared
 * Basket field is first set when a view holder is built, so binding relies on onCreateViewHolder
 * having run first.
 */
package sa.selnodor.wifimart.Adapters;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ctrlplusz.anytextview.AnyEditTextView;
import com.ctrlplusz.anytextview.AnyTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONException;
import org.json.JSONObject;

import sa.selnodor.wifimart.Activites.DetailsProductsActivity;
import sa.selnodor.wifimart.Activites.LoginActivity;
import sa.selnodor.wifimart.Database.Basket;
import sa.selnodor.wifimart.MainActivity;
import sa.selnodor.wifimart.Models.Items_Products;
import sa.selnodor.wifimart.R;
import sa.selnodor.wifimart.Utils.Api_links;
import sa.selnodor.wifimart.Utils.MyApplication;

public class ProAdapter extends RecyclerView.Adapter<ProAdapter.MyViewHolder> {
    /**
     * Used for toasts, dialogs, intents and Glide loads, and handed to every Basket the view
     * holders create.
     */
    Context context;
    /**
     * Reassigned in each MyViewHolder constructor, so every new holder replaces it with a fresh
     * Basket over the same context.
     */
    Basket basketrt;
    /**
     * Read for the "lang" key. It defaults to "En", and only the exact value "Ar" selects the
     * Arabic layout and names.
     */
    SharedPreferences prefs;

  /**
   * Stored by reference in the constructor. getItemCount and each bind read it directly.
   */
  private   List<Items_Products> productsList;

    @Override
    public ProAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View itemView;
        if (prefs.getString("lang","En").equals("Ar")){
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_pro, parent, false);
        }else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_pro_en, parent, false);
        }


        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Rows for products already in the basket show the quantity stepper with the stored
        // quantity. Other rows hide the stepper with INVISIBLE, which keeps its space, and reset
        // the counter to "1" so a recycled row doesn't show the previous product's count.
        final Items_Products product = productsList.get(position);
        if (basketrt.search_id_basket(product.getProduct_id())){
            holder.llPlus.setVisibility(View.VISIBLE);
            holder.icPlusOne.setVisibility(View.GONE);
            holder.txt_kilo.setText(basketrt.get_q(product.getProduct_id()));
        }else {
            holder.llPlus.setVisibility(View.INVISIBLE);
            holder.icPlusOne.setVisibility(View.VISIBLE);
            holder.txt_kilo.setText("1");

        }
        if (prefs.getString("lang","En").equals("Ar")) {
            holder.name.setText(product.getProduct_name());
        }else{
            holder.name.setText(product.getProduct_name_en());
        }
        holder.price.setText(product.getProduct_price());
        // Float.parseFloat throws on null or non-numeric rating text, so a product's rating must
        // be a number string.
        holder.rating.setRating(Float.parseFloat(product.getRating()));
        holder.plus_total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen counter goes up first. A product already in the basket then has
                // its stored quantity raised by one, independent of the counter, and its price
                // re-formatted through Double, so "12" is stored as "12.0". A new product is
                // inserted with the already raised counter, so 1 becomes 2 and is inserted as
                // quantity 2.
                int q = Integer.parseInt(holder.txt_kilo.getText().toString());
                holder.txt_kilo.setText("" + (q+1));
                if (basketrt.search_id_basket(product.getProduct_id())) {
                    if (basketrt.update_basket(product.getProduct_id(), product.getProduct_name(),product.getProduct_name_en(), "" +
                                    (Integer.valueOf(basketrt.get_q(product.getProduct_id())) + 1),
                            "" + Double.parseDouble(product.getProduct_price()))) {
                        Toast.makeText(context, context.getString(R.string.cart_updated), Toast.LENGTH_SHORT).show();

                    }


                } else {

                    if (basketrt.insert_Basket(product.getProduct_id(), product.getProduct_name(),product.getProduct_name_en(), holder.txt_kilo.getText().toString(), product.getProduct_price(), product.getProduct_img())) {

                        Toast.makeText(context, context.getString(R.string.cart_added), Toast.LENGTH_SHORT).show();

                    }
                }
                // The badge shows the size of the list returned by getTables, which counts rows
                // and not units.
                MainActivity.bottomBar.getTabWithId(R.id.tab_basket).setBadgeCount(basketrt.getTables().size());
            }
        });

        holder.mins_total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At a count of 1, minus removes the product outright and swaps the stepper back
                // to the single plus icon. The counter stays at "1" for the next add, and the
                // early return skips the update below.
                int q = Integer.parseInt(holder.txt_kilo.getText().toString());

                if (q == 1){
                    basketrt.DeleteBasket(product.getProduct_id());
                    holder.icPlusOne.setVisibility(View.VISIBLE);
                    holder.llPlus.setVisibility(View.INVISIBLE);
                    MainActivity.bottomBar.getTabWithId(R.id.tab_basket).setBadgeCount(basketrt.getTables().size());
                    return;
                }
                // A count above 1 drops by one on screen. For example, 3 shows 2, and the stored
                // quantity is lowered by one.
                if (q > 0)
                    holder.txt_kilo.setText("" + (q-1));

                if (basketrt.search_id_basket(product.getProduct_id())) {
                    if (basketrt.update_basket(product.getProduct_id(), product.getProduct_name(),product.getProduct_name_en(), "" +
                                    (Integer.valueOf(basketrt.get_q(product.getProduct_id())) - 1),
                            "" + Double.parseDouble(product.getProduct_price()))) {
                        Toast.makeText(context, context.getString(R.string.cart_updated), Toast.LENGTH_SHORT).show();

                    }


                } else {

                    if (basketrt.insert_Basket(product.getProduct_id(), product.getProduct_name(),product.getProduct_name_en(), holder.txt_kilo.getText().toString(), product.getProduct_price(), product.getProduct_img())) {

                        Toast.makeText(context, context.getString(R.string.cart_added), Toast.LENGTH_SHORT).show();

                    }
                }
                MainActivity.bottomBar.getTabWithId(R.id.tab_basket).setBadgeCount(basketrt.getTables().size());
            }
        });


        // The platform listener tells a user's tap or finished drag from a bind setting the
        // product's rating, so rebinding a recycled row opens neither the dialog nor login.
        holder.rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                // A missing stored user sends the tap to LoginActivity. Otherwise the comment
                // dialog opens.
                if (MyApplication.getInstance().getPrefManager().getUser() == null) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dialog_comments);
                    final ProgressDialog progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("جاري التقييم");
                    // The dialog window's attributes are copied and widened to full width, then
                    // applied only after dialog.show() at the end of this branch.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    MaterialRatingBar ratingBar_ = dialog.findViewById(R.id.rating);
                    // The dialog's bar starts at the value the user just picked, because the row's
                    // bar has already changed.
                    ratingBar_.setRating(holder.rating.getRating());

                    AnyTextView btn = dialog.findViewById(R.id.btn_set_comment);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final String comment = ((AnyEditTextView) dialog.findViewById(R.id.comments)).getText().toString();
                            // An empty comment marks the field with an error and sends no request.
                            if (comment.isEmpty()) {
                                ((AnyEditTextView) dialog.findViewById(R.id.comments)).setError("الحقل مطلوب");
                            } else {
                                progressDialog.show();
                                // The server reply must be JSON whose "result" is "1" to count as
                                // success. Any other value gives the problem toast, and so does a
                                // missing key, because getString throws a JSONException that the
                                // catch handles.
                                StringRequest request = new StringRequest(Request.Method.POST, Api_links.Main_Url + "makeACommentToTarget", new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // Both dialogs are dismissed before parsing, so a
                                        // malformed reply still closes them and shows the problem
                                        // message.
                                        progressDialog.dismiss();
                                        dialog.dismiss();
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            if (jsonObject.getString("result").equals("1")) {
                                                Toast.makeText(context, context.getString(R.string.rating_done), Toast.LENGTH_SHORT).show();

                                            } else {
                                                Toast.makeText(context, context.getString(R.string.an_problem), Toast.LENGTH_SHORT).show();

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(context, context.getString(R.string.an_problem), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        progressDialog.dismiss();
                                        dialog.dismiss();
                                        Toast.makeText(context, context.getString(R.string.an_problem), Toast.LENGTH_SHORT).show();
                                    }
                                }) {
                                    @Override
                                    protected Map<String, String> getParams() throws AuthFailureError {
                                        // The token and both dialog values are read when Volley
                                        // builds the body, so edits the user made to the dialog's
                                        // bar are sent. The rating goes out as float text, such as
                                        // "4.0".
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("token", MyApplication.getInstance().getPrefManager().getUser().getToken());
                                        map.put("product_id", product.getProduct_id());
                                        map.put("comment", comment);
                                        map.put("rating", "" + ((MaterialRatingBar) dialog.findViewById(R.id.rating)).getRating());
                                        return map;
                                    }
                                };
                                MyApplication.getInstance().addToRequestQueue(request);
                            }
                        }
                    });
                    dialog.show();
                    dialog.getWindow().setAttributes(lp);
                }

            }
        });
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The details screen receives the product id and image path as the "id" and
                // "img_1" extras.
                Intent detail=new Intent(context, DetailsProductsActivity.class);
                detail.putExtra("id", product.getProduct_id());
                detail.putExtra("img_1",product.getProduct_img());
                detail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(detail);
            }
        });
        // Linear scan of the favourites. The first matching id fills the heart and marks the
        // holder as favourite; a recycled holder starts empty.
        holder.img_fav.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_fav_empty));
        holder.is_fav = false;
        for(int i=0;i<basketrt.getFav().size();i++){
            if (product.getProduct_id().equals(basketrt.getFav().get(i).getId())){
                holder.img_fav.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_fav_fill));
                holder.is_fav= true;
                break;
            }
        }

        holder.img_fav_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                  // is_fav reflects the heart as set at bind time or by the last tap. Removal
                  // always clears it. Adding sets it only when insert_fav returns true, and stores
                  // the photo link joined with the image path and a quantity of "1".
                  if (holder.is_fav){
                      basketrt.Delete_fav(product.getProduct_id());
                      holder.img_fav.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_fav_empty));
                      Toast.makeText(context, context.getString(R.string.favorite_deleted), Toast.LENGTH_SHORT).show();
                      holder.is_fav = false;
                  }else {
                      if (basketrt.insert_fav(product.getProduct_id(), product.getProduct_name(),product.getProduct_name_en(), product.getProduct_price(), "1",product.getPhoto_link()+product.getProduct_img())) {
                          holder.img_fav.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_fav_fill));
                          Toast.makeText(context, context.getString(R.string.favorite_added), Toast.LENGTH_SHORT).show();
                          holder.is_fav = true;
                      }
                  }

            }
        });
        holder.img_basket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This adds the counter's amount to the stored quantity, so a stored "2" with a
                // counter of 3 becomes "5". Parsing the stored value as a double also accepts text
                // such as "2.0".
                if (basketrt.search_id_basket(product.getProduct_id())) {
                    // stored quantity is kept as a whole number so later integer parsing works
                    if (basketrt.update_basket(product.getProduct_id(), product.getProduct_name(),product.getProduct_name_en(), "" +
                                    (int) (Double.parseDouble(basketrt.get_q(product.getProduct_id())) + Integer.valueOf(holder.txt_kilo.getText().toString())),
                            "" + Double.parseDouble(product.getProduct_price()))) {
                        Toast.makeText(context, context.getString(R.string.cart_updated), Toast.LENGTH_SHORT).show();

                    }


                } else {

                    if (basketrt.insert_Basket(product.getProduct_id(), product.getProduct_name(),product.getProduct_name_en(), holder.txt_kilo.getText().toString(), product.getProduct_price(), product.getProduct_img())) {

                        Toast.makeText(context, context.getString(R.string.cart_added), Toast.LENGTH_SHORT).show();

                    }
                }
                MainActivity.bottomBar.getTabWithId(R.id.tab_basket).setBadgeCount(basketrt.getTables().size());

            }
        });

        // This reveals the stepper. An existing basket row gains one unit. Otherwise the product
        // is inserted with the counter, which bind left at "1" for products not in the basket.
        holder.icPlusOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.llPlus.setVisibility(View.VISIBLE);
                holder.icPlusOne.setVisibility(View.GONE);
                if (basketrt.search_id_basket(product.getProduct_id())) {
                    if (basketrt.update_basket(product.getProduct_id(), product.getProduct_name(),product.getProduct_name_en(), "" +
                                    (Integer.valueOf(basketrt.get_q(product.getProduct_id())) + 1),
                            "" + Double.parseDouble(product.getProduct_price()))) {
                        Toast.makeText(context, context.getString(R.string.cart_updated), Toast.LENGTH_SHORT).show();

                    }


                } else {

                    if (basketrt.insert_Basket(product.getProduct_id(), product.getProduct_name(),product.getProduct_name_en(), holder.txt_kilo.getText().toString(), product.getProduct_price(), product.getProduct_img())) {

                        Toast.makeText(context, context.getString(R.string.cart_added), Toast.LENGTH_SHORT).show();

                    }
                }
                MainActivity.bottomBar.getTabWithId(R.id.tab_basket).setBadgeCount(basketrt.getTables().size());

            }
        });
        // A null image path loads nothing and shows the logo, so a recycled row drops the last
        // product's image. Otherwise the logo serves as both placeholder and error image.
        if (product.getProduct_img() != null) {
            // The logo stands in while the image loads and whenever loading fails.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.logo_contact);
            requestOptions.error(R.drawable.logo_contact);
            Glide.with(context).setDefaultRequestOptions(requestOptions).load(product.getProduct_img()).into(holder.img_item);
        } else {
            Glide.with(context).clear(holder.img_item);
            holder.img_item.setImageResource(R.drawable.logo_contact);
        }

    }
    @Override
    public int getItemCount() {
        // The row count follows the backing list's current size.
        return productsList.size();
    }
    /**
     * Holds one row's views. img_fav_ and img_fav both look up R.id.img_fav, so the heart's
     * listener and its drawable sit on the same view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, price;
        public ImageView img_item;
        ImageView img_fav_,icPlusOne;
        ImageView img_basket;
        LinearLayout llPlus;
        public ImageView img_fav;
        public MaterialRatingBar rating;
        /**
         * Favourite flag used by the heart toggle, reset on every bind before the favourites scan.
         */
        boolean is_fav = false;
        public RelativeLayout item;
        TextView  txt_kilo;
        public ImageView plus_total;
        public ImageView mins_total;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name_item);
            price = view.findViewById(R.id.price_item);
            img_item = view.findViewById(R.id.img_item);
            txt_kilo = view.findViewById(R.id.txt_kilo);
            mins_total = view.findViewById(R.id.mins_total);
            plus_total = view.findViewById(R.id.plus_total);
            item = view.findViewById(R.id.item);
            rating = view.findViewById(R.id.rating);
            img_fav_ = view.findViewById(R.id.img_fav);
            img_basket = view.findViewById(R.id.img_basket);
            img_fav = view.findViewById(R.id.img_fav);
            icPlusOne = view.findViewById(R.id.ic_plus);
            llPlus = view.findViewById(R.id.ll_plus);

            // The shared adapter field is set from each holder built here, so it is non-null once
            // the first row is created.
            basketrt = new Basket(context);
        }
    }


    /**
     * The preferences come from the private "Data" file, the same place the "lang" key is read
     * from during create and bind.
     */
    public ProAdapter(Context context, List<Items_Products> productsList) {
        this.context = context;
        this.productsList = productsList;
        prefs=context.getSharedPreferences("Data", Context.MODE_PRIVATE);

    }

}
