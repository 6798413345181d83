/*
 * Shows one product and lets the user set a quantity, favourite it, add it to the basket and rate
 * it with a comment. The layout is picked from the "lang" preference. The product's data comes
 * either from intent extras, when a "where" extra is present, or from a GET request in get_Data.
 * The fields id, name, name_en, pricee and img_1 are shared state: onCreate or the get_Data
 * response writes them, and the favourite, basket and rating handlers read them when pressed, so a
 * press made before the response arrives uses the defaults. The quantity lives only as text in
 * txt_kilo, and txt_total is recomputed from it and the unit price after loading and on each plus
 * or minus press.
 */
package sa.selnodor.wifimart.Activites;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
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

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sa.selnodor.wifimart.Adapters.CommentsAdapter;
import sa.selnodor.wifimart.Adapters.SlidingImage_Adapter;
import sa.selnodor.wifimart.Database.Basket;
import sa.selnodor.wifimart.MainActivity;
import sa.selnodor.wifimart.Models.Comments;
import sa.selnodor.wifimart.R;
import sa.selnodor.wifimart.Utils.Api_links;
import sa.selnodor.wifimart.Utils.MyApplication;

public class DetailsProductsActivity extends AppCompatActivity {

    /**
     * txt_kilo holds the chosen quantity as integer text, txt_total the quantity times unit price,
     * and basket_total the header basket count that the add handler parses back into an int.
     */
    TextView txt_total, decs, price, name_item, basket_total, price_item;
    TextView txt_kilo;
    ImageView plus_total, mins_total;
    CircleIndicator indicator;
    LinearLayout fav;
    String productId;

    RecyclerView rv_comments;
    CommentsAdapter commentsAdapter;


    Basket basket;
    ImageView img_fav;
    MaterialRatingBar rating;
    /**
     * Kept in step with the icon in img_fav; the favourite toggle reads it to choose between
     * delete and insert.
     */
    boolean is_fav = false;

    /**
     * Image URLs for the slider; each load path adds the single main image and then rebuilds the
     * adapter from this list.
     */
    ArrayList<String> ImagesArray = new ArrayList<>();
    ViewPager mPager;
    SharedPreferences prefs;
    ArrayList<Comments> arrayList = new ArrayList<>();
    String id = "";
    String name = "";
    String name_en = "";
    String img_1 = "";
    /**
     * Unit price as text; the "0.0" default parses to 0, so a total computed before the price
     * arrives shows 0.00.
     */
    String pricee = "0.0";
    String comments = "";

    /**
     * Parses prices with the English locale, so "12.50" reads as 12.5 whatever the device locale
     * is.
     */
    NumberFormat f = NumberFormat.getNumberInstance(Locale.ENGLISH);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the exact value "Ar" picks the Arabic layout; a missing key falls back to "En" and
        // the English layout.
        prefs = getSharedPreferences("Data", MODE_PRIVATE);
        if (prefs.getString("lang", "En").equals("Ar")) {
            setContentView(R.layout.activity_details_products);
        } else {
            setContentView(R.layout.activity_details_products_en);
        }

        // The launching intent must carry extras with an "id" string, since getExtras() returns
        // null when there are none and this call would then throw.
        productId = getIntent().getExtras().getString("id");
        id = productId;
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        basket = new Basket(this);
        txt_kilo = (TextView) findViewById(R.id.txt_kilo);
        name_item = (TextView) findViewById(R.id.name_item);
        txt_total = (TextView) findViewById(R.id.txt_total);
        decs = (TextView) findViewById(R.id.decs);
        price = (TextView) findViewById(R.id.price);
        rating = (MaterialRatingBar) findViewById(R.id.rating);
        price_item = (TextView) findViewById(R.id.price_item);
        img_fav = (ImageView) findViewById(R.id.img_fav);
        basket_total = (TextView) findViewById(R.id.nbbasket);
        plus_total = (ImageView) findViewById(R.id.plus_total);
        mins_total = (ImageView) findViewById(R.id.mins_total);
        fav = (LinearLayout) findViewById(R.id.fav);
        rv_comments = (RecyclerView) findViewById(R.id.rv_comments);
        commentsAdapter = new CommentsAdapter(this, arrayList);
        rv_comments.setLayoutManager(new LinearLayoutManager(this));
        rv_comments.setAdapter(commentsAdapter);


        // Marks the page as a favourite when any stored favourite row has the same id; the loop
        // stops at the first match.
        for (int i = 0; i < basket.getFav().size(); i++) {
            if (id.equals(basket.getFav().get(i).getId())) {
                img_fav.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.ic_fav_fill));
                is_fav = true;
                break;
            }
        }


        // Sets the icon from the flag, so the empty icon shows when the scan above found no match.
        if (is_fav) {
            img_fav.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                    R.drawable.ic_fav_fill));
        } else {
            img_fav.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                    R.drawable.ic_fav_empty));
        }


        // When the product is already in the basket, the quantity starts from the stored quantity
        // instead of the layout's default.
        if (basket.search_id_basket(productId)) {
            txt_kilo.setText(basket.get_q(productId));
        }

        // The delete path flips the flag without checking a result; the insert path flips it only
        // when insert_fav reports success, so a failed insert leaves the icon empty.
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_fav) {
                    basket.Delete_fav(id);
                    img_fav.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                            R.drawable.ic_fav_empty));
                    Toast.makeText(DetailsProductsActivity.this, getString(R.string.favorite_deleted), Toast.LENGTH_SHORT).show();
                    is_fav = false;
                } else {
                    // Stores the current quantity and line-total texts with the names and image
                    // known at press time.
                    if (basket.insert_fav(id, name, name_en, txt_kilo.getText().toString(), txt_total.getText().toString(), img_1)) {
                        img_fav.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                                R.drawable.ic_fav_fill));
                        Toast.makeText(DetailsProductsActivity.this, getString(R.string.favorite_added), Toast.LENGTH_SHORT).show();
                        is_fav = true;
                    }
                }
            }
        });
        // The header count starts as the number of basket rows and is then kept by the add
        // handler's own arithmetic.
        basket_total.setText(basket.size_basket() + "");
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The header counter is parsed from its own text and goes up by one only when the
                // press inserts a new basket row below, not when it updates one.
                int count = Integer.parseInt(basket_total.getText().toString()) + (basket.search_id_basket(id) ? 0 : 1);
                basket_total.setText(count + "");

                // An existing row is updated with the new quantity, otherwise a row is inserted;
                // both store pricee, the unit price, not the displayed total.
                if (basket.search_id_basket(id)) {
                    if (basket.update_basket(id, name, name_en, txt_kilo.getText().toString() + "", pricee)) {
                        Toast.makeText(DetailsProductsActivity.this, getString(R.string.cart_updated), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    img_fav.buildDrawingCache();
                    img_fav.getDrawingCache();
                    if (basket.insert_Basket(id, name, name_en, txt_kilo.getText().toString(), pricee, img_1)) {
                        Toast.makeText(DetailsProductsActivity.this, getString(R.string.cart_added), Toast.LENGTH_SHORT).show();
                    }
                }
                // Sets the main screen's basket tab badge through MainActivity's static bottomBar,
                // so this depends on that field having been set by MainActivity.
                MainActivity.bottomBar.getTabWithId(R.id.tab_basket).setBadgeCount(basket.getTables().size());
            }
        });

        plus_total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with quantity "2" and pricee "12.50", total becomes 3 and txt_total
                // shows "37.50".
                int total = Integer.parseInt(txt_kilo.getText().toString()) + 1;
                txt_kilo.setText(total + "");

                double pricee2 = 0;
                try {
                    // If the price text can't be parsed, pricee2 stays 0 and the total shows 0.00.
                    pricee2 = f.parse(pricee).doubleValue();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                txt_total.setText("" + String.format("%.2f", total * pricee2));


            }
        });
        mins_total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int total = Integer.parseInt(txt_kilo.getText().toString());
                // The quantity never goes below 1: at 1 it is rewritten as "1" and the total is
                // left as it was.
                if (total == 1) {
                    txt_kilo.setText("1");
                } else if (total > 0) {
                    total = total - 1;
                    txt_kilo.setText(total + "");

                    double pricee2 = 0;
                    try {
                        pricee2 = f.parse(pricee).doubleValue();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    txt_total.setText("" + String.format("%.2f", total * pricee2));
                }
            }
        });

        findViewById(R.id.basket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the main screen with a "basket" extra of "true" instead of finishing back
                // to it.
                Intent intent = new Intent(DetailsProductsActivity.this, MainActivity.class);
                intent.putExtra("basket", "true");
                startActivity(intent);
            }
        });


        mPager = (ViewPager) findViewById(R.id.pager);

        // A local bound to the same view as the rating field; it is used only to attach the
        // listener.
        MaterialRatingBar rating = (MaterialRatingBar) findViewById(R.id.rating);
        // The platform listener tells a user's tap or finished drag from the page setting the
        // product's rating, and only the user's change opens the dialog or the login screen.
        rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                // A user that isn't signed in is sent to the login screen instead of the comment
                // dialog.
                if (MyApplication.getInstance().getPrefManager().getUser() == null) {
                    startActivity(new Intent(DetailsProductsActivity.this, LoginActivity.class));
                } else {
                    final Dialog dialog = new Dialog(DetailsProductsActivity.this);
                    dialog.setContentView(R.layout.dialog_comments);
                    final ProgressDialog progressDialog = new ProgressDialog(DetailsProductsActivity.this);
                    progressDialog.setMessage(getString(R.string.rating));
                    // The layout params are copied from the dialog window and widened to full
                    // width, then applied after show() at the end of this branch.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    MaterialRatingBar dialogRating = dialog.findViewById(R.id.rating);
                    MaterialRatingBar pageRating = findViewById(R.id.rating);
                    // The dialog's bar starts from the page bar, which already holds the value the
                    // user just picked.
                    dialogRating.setRating(pageRating.getRating());
                    ((AnyTextView) dialog.findViewById(R.id.btn_set_comment)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final String comment = ((AnyEditTextView) dialog.findViewById(R.id.comments)).getText().toString();
                            // An empty comment only marks the field with an error, and no request
                            // is sent.
                            if (comment.isEmpty()) {
                                ((AnyEditTextView) dialog.findViewById(R.id.comments)).setError(getString(R.string.required_field));
                            } else {
                                // The progress dialog stays up until the success or error callback
                                // dismisses it together with the comment dialog.
                                progressDialog.show();
                                StringRequest sr = new StringRequest(Request.Method.POST,
                                        Api_links.Main_Url + "makeACommentToTarget", new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        progressDialog.dismiss();
                                        dialog.dismiss();

                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            // Success is the "result" field equal to the string
                                            // "1"; any other value, or a body that isn't valid
                                            // JSON, shows the generic problem message.
                                            if (jsonObject.getString("result").equals("1")) {
                                                Toast.makeText(getApplicationContext(), getString(R.string.rating_done), Toast.LENGTH_SHORT).show();

                                            } else {
                                                Toast.makeText(getApplicationContext(), getString(R.string.there_problem), Toast.LENGTH_SHORT).show();

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(getApplicationContext(), getString(R.string.there_problem), Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // A network or server error closes both dialogs without
                                        // any message.
                                        progressDialog.dismiss();
                                        dialog.dismiss();
                                    }
                                }) {
                                    //adding parameters to send
                                    @Override
                                    protected Map<String, String> getParams() throws AuthFailureError {
                                        Map<String, String> parameters = new HashMap<>();
                                        // Reads the stored user again here; the listener checked
                                        // earlier that a user was present.
                                        parameters.put("token", MyApplication.getInstance().getPrefManager().getUser().getToken());
                                        parameters.put("product_id", id);
                                        parameters.put("comment", comment);
                                        parameters.put("rating", ((MaterialRatingBar) dialog.findViewById(R.id.rating)).getRating() + "");
                                        return parameters;
                                    }
                                };
                                MyApplication.getInstance().addToRequestQueue(sr);
                            }
                        }
                    });
                    dialog.show();

                    dialog.getWindow().setAttributes(lp);
                }
            }
        });


        // With a "where" extra the product comes entirely from intent extras and no request is
        // made; both name fields take the same "name" extra, and txt_total is not computed on this
        // path.
        if (getIntent().hasExtra("where")) {
            id = getIntent().getStringExtra("id");
            pricee = getIntent().getStringExtra("price");
            img_1 = getIntent().getStringExtra("img_1");
            name = getIntent().getStringExtra("name");
            name_en = getIntent().getStringExtra("name");

            decs.setText(getIntent().getStringExtra("details"));
            price.setText(pricee);
            name_item.setText(name);

            ImagesArray.add(img_1);

            // The slider gets a one-image list, and the indicator is bound after the adapter so it
            // can read the page count.
            mPager.setAdapter(new SlidingImage_Adapter(DetailsProductsActivity.this, ImagesArray));
            indicator.setViewPager(mPager);

        } else {
            get_Data();
        }

    }

    /**
     * Fetches the product by the intent's "id" and fills the views and shared fields from the
     * "product" object of the response.
     */
    public void get_Data() {
        StringRequest sr = new StringRequest(Request.Method.GET, Api_links.Main_Url + "showAProduct?id=" + getIntent().getExtras().getString("id"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);

                    // The language only chooses which name is displayed; the lines below then set
                    // name to product_name and name_en to product_name_en whatever the language,
                    // and those are what the basket and favourites receive.
                    if (prefs.getString("lang", "En").equals("Ar")) {
                        name_item.setText(obj.getJSONObject("product").getString("product_name"));
                        name = obj.getJSONObject("product").getString("product_name");
                    } else {
                        name_item.setText(obj.getJSONObject("product").getString("product_name_en"));
                        name = obj.getJSONObject("product").getString("product_name_en");
                    }
                    name = obj.getJSONObject("product").getString("product_name");
                    name_en = obj.getJSONObject("product").getString("product_name_en");
                    // Replaces the intent's id with the server's product_id, which the favourite,
                    // basket and rating handlers then use.
                    id = obj.getJSONObject("product").getString("product_id");
                    price.setText(obj.getJSONObject("product").getString("product_price"));
                    pricee = obj.getJSONObject("product").getString("product_price");
                    JSONArray jsonArrayy = obj.getJSONObject("product").getJSONArray("comments");
                    comments = jsonArrayy.toString();
                    // Each comment's text, rating and user object are appended to the list the
                    // adapter already holds, and the single notify afterwards redraws them.
                    for (int i = 0; i < jsonArrayy.length(); i++) {
                        JSONObject comment = jsonArrayy.getJSONObject(i);
                        arrayList.add(new Comments(comment.getString("comment"), comment.getString("rating"), comment.getJSONObject("user")));
                    }
                    commentsAdapter.notifyDataSetChanged();
                    decs.setText(Html.fromHtml(obj.getJSONObject("product").getString("product_text")));
                    // Setting the rating from code reports fromUser as false, so the rating
                    // listener returns without opening the dialog.
                    rating.setRating(Float.parseFloat(obj.getJSONObject("product").getString("rating")));
                    img_1 = obj.getJSONObject("product").getString("product_img");

                    // Example: with the default quantity "1" and price "12.50", the total shows
                    // 12.50; a quantity restored from the basket is used as it stands.
                    int total = Integer.parseInt(txt_kilo.getText().toString());
                    double pricee2 = 0;
                    pricee2 = f.parse(pricee).doubleValue();
                    txt_total.setText("" + String.format("%.2f", total * pricee2));

                    ImagesArray.add(img_1);

                    mPager.setAdapter(new SlidingImage_Adapter(DetailsProductsActivity.this, ImagesArray));
                    indicator.setViewPager(mPager);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A failed request leaves the page with its layout defaults and shows no message.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // The response callbacks run once the queued request completes, which can be after the
        // user has already pressed the buttons.
        MyApplication.getInstance().addToRequestQueue(sr);
    }
}
