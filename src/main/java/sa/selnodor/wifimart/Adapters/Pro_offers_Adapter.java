/*
 * Binds offer products to RecyclerView rows and turns taps on a row into actions. Each bind fills
 * the name, price and rating, and marks the favourite star from the local Basket store. It also
 * attaches listeners: a rating change by a signed-in user opens a comment dialog that posts the
 * comment and rating through the app's Volley queue, a row tap opens the product details screen,
 * and the favourite and basket buttons write to the local store. The Basket instance is set while
 * holders are built, so it exists before any bind uses it.
 */
package sa.selnodor.wifimart.Adapters;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ctrlplusz.anytextview.AnyEditTextView;
import com.ctrlplusz.anytextview.AnyTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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

public class Pro_offers_Adapter extends RecyclerView.Adapter<Pro_offers_Adapter.MyViewHolder> {
    Context context;
    /**
     * Local store for favourites and basket rows. It is assigned in the holder constructor, not in
     * the adapter's constructor, so it stays null until RecyclerView creates the first holder.
     */
    Basket basketrt;

    /**
     * Held by reference, not copied, so the caller's later edits show only after a notify call on
     * this adapter.
     */
    private List<Items_Products> productsList;

    /**
     * Caches the row's views once per inflated row, so each bind reuses them without looking them
     * up again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, price;
        public ImageView img_item, img_fav;
        public LinearLayout item, basket, fav;
        public MaterialRatingBar rating;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name_item);
            price = (TextView) view.findViewById(R.id.price_item);
            img_item = (ImageView) view.findViewById(R.id.img_item);
            item = (LinearLayout) view.findViewById(R.id.item);
            rating = (MaterialRatingBar) view.findViewById(R.id.rating);
            basket = (LinearLayout) view.findViewById(R.id.basket);
            fav = (LinearLayout) view.findViewById(R.id.fav);
            img_fav = (ImageView) view.findViewById(R.id.img_fav);
            // Each new holder replaces the shared Basket with a fresh one built from the adapter's
            // context. Binds and click handlers read whichever instance is current.
            basketrt = new Basket(context);
        }
    }


    public Pro_offers_Adapter(Context context, List<Items_Products> productsList) {
        this.context = context;
        this.productsList = productsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pro_offers, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Items_Products products = productsList.get(position);
        // getDisplayLanguage names the default locale's language in that same language, so this
        // match holds only when the device runs in Arabic. Every other language shows the English
        // name.
        if (Locale.getDefault().getDisplayLanguage().equals("العربية")) {
            holder.name.setText(products.getProduct_name());

        } else {
            holder.name.setText(products.getProduct_name_en());

        }
        holder.price.setText(products.getProduct_price());
        // The rating arrives as text and must parse as a float; for example "3.5" gives three and
        // a half stars. A null or non-numeric value throws here.
        holder.rating.setRating(Float.parseFloat(products.getRating()));
        // The platform listener tells a user's tap or finished drag from a bind setting the
        // product's rating, so rebinding a recycled row opens neither the dialog nor login.
        holder.rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, final float rating, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                // No stored user means not signed in, so the login screen opens and no dialog is
                // shown.
                if (MyApplication.getInstance().getPrefManager().getUser() == null) {
                    context.startActivity(new Intent(context, LoginActivity.class));

                } else {
                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dialog_comments);
                    // Created now but shown only once a non-empty comment is sent. Both response
                    // paths dismiss it.
                    final ProgressDialog progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("جاري التقييم");
                    // Copies the dialog window's attributes and widens them to full width with
                    // content height. They are applied after show, at the end of this branch.
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

                    layoutParams.copyFrom(dialog.getWindow().getAttributes());
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    MaterialRatingBar ratbar = (MaterialRatingBar) dialog.findViewById(R.id.rating);
                    // The dialog's bar starts at the row's new value, the one the user just
                    // picked. The value actually sent is read from the dialog's bar, so the user
                    // can still change it.
                    ratbar.setRating(holder.rating.getRating());

                    AnyTextView save = (AnyTextView) dialog.findViewById(R.id.btn_set_comment);
                    save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Read at tap time. An empty comment only flags the field and sends
                            // nothing, so the user can retry with the dialog still open.
                            final String comment = ((AnyEditTextView) dialog.findViewById(R.id.comments)).getText().toString();
                            if (comment.isEmpty()) {
                                ((AnyEditTextView) dialog.findViewById(R.id.comments)).setError("الحقل مطلوب");
                            } else {
                                progressDialog.show();
                                // Posts form fields to the makeACommentToTarget endpoint under the
                                // shared base URL. Both callbacks close the progress and comment
                                // dialogs before reporting.
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, Api_links.Main_Url + "makeACommentToTarget", new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        progressDialog.dismiss();
                                        dialog.dismiss();
                                        JSONObject res;
                                        try {
                                            res = new JSONObject(response);
                                            // Only a "result" of "1" counts as success; any other
                                            // value, or a body that is not JSON, shows the failure
                                            // toast.
                                            if (res.getString("result").equals("1")) {
                                                Toast.makeText(context, "تم التقييم بنجاح", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(context, "حدثت مشكلة", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(context, "حدثت مشكلة", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // A network or server error closes both dialogs and shows
                                        // the failure toast.
                                        progressDialog.dismiss();
                                        dialog.dismiss();
                                        Toast.makeText(context, "حدثت مشكلة", Toast.LENGTH_SHORT).show();


                                    }
                                }) {
                                    @Override
                                    protected Map<String, String> getParams() throws AuthFailureError {
                                        Map<String, String> map = new HashMap<>();
                                        // getParams runs when Volley builds the request body, so
                                        // the token comes from whatever user is stored at that
                                        // moment, not when the dialog opened.
                                        map.put("token", MyApplication.getInstance().getPrefManager().getUser().getToken());
                                        map.put("product_id", products.getProduct_id());
                                        map.put("comment", comment);
                                        // The float becomes text by concatenation, so four stars
                                        // are sent as "4.0".
                                        map.put("rating", "" + ((MaterialRatingBar) dialog.findViewById(R.id.rating)).getRating());
                                        return map;

                                    }
                                };
                                // Queued on the app-wide Volley queue. Its listeners run on the
                                // main thread, which is why they can dismiss dialogs and show
                                // toasts.
                                MyApplication.getInstance().addToRequestQueue(stringRequest);

                            }
                        }
                    });
                    dialog.show();
                    // Applies the widened attributes now that the dialog is showing.
                    dialog.getWindow().setAttributes(layoutParams);

                }
            }
        });
        // A row tap hands the product's fields to the details screen as extras, picking the name
        // by the same locale test as the bind.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DetailsProductsActivity.class);
                if (Locale.getDefault().getDisplayLanguage().equals("العربية")) {
                    intent.putExtra("name", products.getProduct_name());

                } else {
                    intent.putExtra("name", products.getProduct_name_en());

                }
                intent.putExtra("id", products.getProduct_id());
                intent.putExtra("img", products.getPhotos());
                intent.putExtra("img_1", products.getProduct_img());
                intent.putExtra("price", products.getProduct_price());
                intent.putExtra("rating", products.getRating());
                intent.putExtra("desc", products.getProduct_text());
                // The comments value is passed as its toString text, so the details screen
                // receives a string, not the object.
                intent.putExtra("comments", products.getComments().toString());
                intent.putExtra("img", products.getPhotos());
                // NEW_TASK lets startActivity work even when the adapter's context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);

            }
        });
        // A star is set to full when the product id matches any stored favourite id, and starts
        // empty, since holders are reused.
        holder.img_fav.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fav_empty));
        // A linear scan over all stored favourites. One match is enough to show the full star;
        // later matches set the same image again.
        for (int i = 0; i < basketrt.getFav().size(); i++) {
            if (products.getProduct_id().equals(basketrt.getFav().get(i).getId())) {
                holder.img_fav.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.full_star));

            }
        }
        holder.fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The star and toast change only when insert_fav reports success. If it returns
                // false, the row keeps its current star.
                if (basketrt.insert_fav(products.getProduct_id(), products.getProduct_name(), products.getProduct_name_en(), products.getProduct_price(), "1", products.getProduct_img())) {
                    holder.img_fav.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.full_star));
                    Toast.makeText(context,"تم الإضافة للمفضلة",Toast.LENGTH_SHORT).show();

                }
            }
        });
        holder.basket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A product already in the basket gets its quantity raised by one and its line
                // total recomputed. Otherwise a new row starts at quantity 1 with the unit price.
                if (basketrt.search_id_basket(products.getProduct_id())) {
                    // The price and stored quantity must parse as integers. For price "5" and
                    // stored quantity "2", the row becomes quantity "3" with total "15".
                    if (basketrt.update_basket(products.getProduct_id(), products.getProduct_name(), products.getProduct_name_en(), "" + (Integer.parseInt(basketrt.get_q(products.getProduct_id())) + 1), "" + Integer.parseInt(products.getProduct_price()) * ((Integer.parseInt(basketrt.get_q(products.getProduct_id())) + 1)))) {
                        Toast.makeText(context, "تم تحديث السلة", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    // Stores quantity "1" and, as the total, the unit price itself, which equals
                    // price times one.
                    if (basketrt.insert_Basket(products.getProduct_id(), products.getProduct_name(), products.getProduct_name_en(), "1", products.getProduct_price(), products.getProduct_img())) {
                        Toast.makeText(context, "تم الاضافة للسلة", Toast.LENGTH_SHORT).show();

                    }
                }
                // The badge shows the number of stored basket rows, not the sum of quantities. It
                // is reset after every tap whether or not the write succeeded, and
                // MainActivity.bottomBar must already be set up.
                MainActivity.bottomBar.getTabWithId(R.id.tab_basket).setBadgeCount(basketrt.getTables().size());

            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the caller's list as it is now, since the adapter holds it directly.
        return productsList.size();
    }
}
