/*
 * Lists a user's basket orders in a RecyclerView and styles each row's status label from the
 * order's delivered code and the saved language. Tapping a row opens ShowBasketFragment with the
 * order id in its arguments, swapped into MainActivity's content container. Delivered orders whose
 * name is empty get a rate link that opens a rating dialog. The dialog's send button posts five
 * star ratings and a note to the rateCart endpoint through the app's Volley queue. The dialog
 * field is shared between the method that builds the dialog and the response listener, which
 * closes it on success.
 */
package sa.selnodor.wifimart.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sa.selnodor.wifimart.Fragments.ShowBasketFragment;
import sa.selnodor.wifimart.MainActivity;
import sa.selnodor.wifimart.Models.MyBasket;
import sa.selnodor.wifimart.R;
import sa.selnodor.wifimart.Utils.Api_links;
import sa.selnodor.wifimart.Utils.FontsSingleton;
import sa.selnodor.wifimart.Utils.MyApplication;

public class My_BasketAdapter extends RecyclerView.Adapter<My_BasketAdapter.MyViewHolder> {
Context context;
    private List<MyBasket> productsList;
    /**
     * Opened once in the constructor from the "Data" file. onBindViewHolder reads its "lang" key
     * with a default of "En", so any value other than "Ar" selects the English labels.
     */
    SharedPreferences prefs;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name,date_my_baseket,name_item,status_my_basket,tv_rate;
        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name_item);
            date_my_baseket = view.findViewById(R.id.date_my_baseket);
            name_item = view.findViewById(R.id.name_item);
            status_my_basket = view.findViewById(R.id.status_my_basket);
            tv_rate = view.findViewById(R.id.tv_rate);

        }
    }
    /**
     * The context is later cast to MainActivity in replaceFragment and is used to inflate the
     * rating dialog, so it must be that activity rather than an application context.
     */
    public My_BasketAdapter(Context context, List<MyBasket> productsList) {

        this.context = context;
        this.productsList = productsList;
        prefs=context. getSharedPreferences("Data", Context.MODE_PRIVATE);
    }
    @Override
    public My_BasketAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mybasket, parent, false);

        return new My_BasketAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final My_BasketAdapter.MyViewHolder holder, int position) {
        // The listeners below capture this final reference, so each one acts on the order that was
        // bound when it was set.
        final MyBasket products = productsList.get(position);
        holder.date_my_baseket.setText(products.getCreated_by());
        holder.name_item.setText(products.getCreated_at());
        // A fresh Bundle is made on each bind and carries the order id under "id". replaceFragment
        // attaches it as the new fragment's arguments.
        final Bundle bundle = new Bundle();
        bundle.putString("id", products.getId());
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A new fragment is created on each click, so each opened screen gets only this
                // row's id.
                replaceFragment(new ShowBasketFragment(),bundle);
            }
        });
        // A reused holder may still show an earlier row's rate link; only a delivered order
        // without a rating shows it again below.
        holder.tv_rate.setVisibility(View.GONE);
        // Both language branches use the same codes 1 to 5 with the same colors and backgrounds;
        // only the label text differs. A code outside 1 to 5 matches no branch, so the status view
        // keeps the text and style from its previous bind.
        if (prefs.getString("lang","En").equals("Ar")){
if (products.getDelivered().equals("1")){
   holder.status_my_basket.setText("تم استلام الطلب");
   holder.status_my_basket.setTextColor(ContextCompat.getColor(context,R.color.my_basket));
    holder.status_my_basket.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_my_basket3));
}else if (products.getDelivered().equals("2")) {
    holder.status_my_basket.setText("قيد التجهيز");
    holder.status_my_basket.setTextColor(ContextCompat.getColor(context,R.color.my_basket));
    holder.status_my_basket.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_my_basket3));
}else if (products.getDelivered().equals("3")){
    holder.status_my_basket.setText("في الطريق");
    holder.status_my_basket.setTextColor(ContextCompat.getColor(context,R.color.white));
    holder.status_my_basket.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_my_basket));
}else if (products.getDelivered().equals("4")){
    holder.status_my_basket.setText("تم التسليم");
    holder.status_my_basket.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_my_basket2));
    holder.status_my_basket.setTextColor(ContextCompat.getColor(context,R.color.white));
            // The rate link appears only when getName() is an empty string. For example, code "4"
            // with name "" shows it, while any non-empty name leaves it hidden after the reset
            // above.
            if (products.getName().isEmpty()){
                holder.tv_rate.setVisibility(View.VISIBLE);
                holder.tv_rate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertRatingProduct(products.getId());
                    }
                });
            }
}else if (products.getDelivered().equals("5")){
    holder.status_my_basket.setText("ملغي");
    holder.status_my_basket.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_my_basket2));
    holder.status_my_basket.setTextColor(ContextCompat.getColor(context,R.color.red));
}
        }else {
if (products.getDelivered().equals("1")){
    holder.status_my_basket.setText("Send the order");
    holder.status_my_basket.setTextColor(ContextCompat.getColor(context,R.color.my_basket));
    holder.status_my_basket.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_my_basket3));
}else if (products.getDelivered().equals("2")) {
    holder.status_my_basket.setText("Preparing order");
    holder.status_my_basket.setTextColor(ContextCompat.getColor(context,R.color.my_basket));
    holder.status_my_basket.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_my_basket3));
}else if (products.getDelivered().equals("3")){
    holder.status_my_basket.setText("In the way");
    holder.status_my_basket.setTextColor(ContextCompat.getColor(context,R.color.white));
    holder.status_my_basket.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_my_basket));
}else if (products.getDelivered().equals("4")){
    holder.status_my_basket.setText("Delivery was done");
    holder.status_my_basket.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_my_basket2));
    holder.status_my_basket.setTextColor(ContextCompat.getColor(context,R.color.white));
    // The rule matches the Arabic branch: a code-4 order with an empty getName() reveals the rate
    // link and points it at this order's id.
    if (products.getName().isEmpty()){

        holder.tv_rate.setVisibility(View.VISIBLE);

        holder.tv_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertRatingProduct(products.getId());
            }
        });
    }
}else if (products.getDelivered().equals("5")){
    holder.status_my_basket.setText("Canceled");
    holder.status_my_basket.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_my_basket2));
    holder.status_my_basket.setTextColor(ContextCompat.getColor(context,R.color.red));
}
        }


    }
    @Override
    public int getItemCount() {
        return productsList.size();
    }
    /**
     * Casting context to MainActivity throws ClassCastException for any other context. The
     * arguments are set before the transaction commits, and addToBackStack lets Back return to the
     * basket list.
     */
    public void replaceFragment(Fragment someFragment,Bundle b) {
        FragmentManager fragmentManager = ((MainActivity)context).getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        someFragment.setArguments(b);
        transaction.replace(R.id.contentContainer, someFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Both fields hold the most recently built dialog. The response listener reads
     * mRatingAlertDialog later to close the dialog once the server accepts the rating.
     */
    Button btnSendRating;
    AlertDialog mRatingAlertDialog;
    private void alertRatingProduct(final String idCart) {
        // A theme id of 0 makes the builder use the context's default alert dialog theme.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context,0);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_rating, null);
        mBuilder.setView(view);

        final RatingBar rBarContact = (RatingBar) view.findViewById(R.id.rBar_contact);
        final RatingBar rBarQuality = view.findViewById(R.id.rBar_quality);
        final RatingBar rBarEase = view.findViewById(R.id.rBar_ease);
        final RatingBar rBarHandle = view.findViewById(R.id.rBar_handle);
        final RatingBar rBarTratment = view.findViewById(R.id.rBar_tratment);

        // The note field has the id et_code in dialog_rating, and its text is sent under "notes".
        final EditText etNote = view.findViewById(R.id.et_code);

        TextView tvContact = (TextView) view.findViewById(R.id.tv_contact);
        TextView tvQuality = view.findViewById(R.id.tv_quality);
        TextView tvEase = view.findViewById(R.id.tv_ease);
        TextView tvHandle = view.findViewById(R.id.tv_handle);
        TextView tvTratment = view.findViewById(R.id.tv_tratment);
        TextView tvNote = view.findViewById(R.id.tv_note);
        btnSendRating = (Button) view.findViewById(R.id.btn_rate);
        btnSendRating.setTypeface(FontsSingleton.getInstance(context).getBahijSansBold());
        tvContact.setTypeface(FontsSingleton.getInstance(context).getBahijSansLight());
        tvQuality.setTypeface(FontsSingleton.getInstance(context).getBahijSansLight());
        tvEase.setTypeface(FontsSingleton.getInstance(context).getBahijSansLight());
        tvHandle.setTypeface(FontsSingleton.getInstance(context).getBahijSansLight());
        tvTratment.setTypeface(FontsSingleton.getInstance(context).getBahijSansLight());
        tvNote.setTypeface(FontsSingleton.getInstance(context).getBahijSansLight());
        btnSendRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The object is built on each click, so the ratings reflect the bars at send time.
                // getRating() returns a float such as 3.5, and put only throws for NaN or infinite
                // numbers. Example: {"contact":4,"quality":3.5,...,"notes":"text"}.
                final JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put("contact",rBarContact.getRating());
                    jsonObject.put("quality",rBarQuality.getRating());
                    jsonObject.put("ease",rBarEase.getRating());
                    jsonObject.put("handle",rBarHandle.getRating());
                    jsonObject.put("tratment",rBarTratment.getRating());
                    jsonObject.put("notes",etNote.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The URL is Api_links.Main_Url followed by rateCart, and getParams below supplies
                // the form fields.
                StringRequest postRequest = new StringRequest(Request.Method.POST, Api_links.Main_Url+"rateCart",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.e("rateCart",response);
                                // response
                                try {
                                    JSONObject jsonObject1=new JSONObject(response);
                                    // A status of "false" shows an error toast and keeps the
                                    // dialog open for another try; any other status counts as
                                    // success and cancels it. A reply that lacks a status key or
                                    // isn't JSON throws JSONException and is only logged, so no
                                    // toast appears.
                                    if (jsonObject1.getString("status").equals("false")){
                                        Toast.makeText(context,context.getString(R.string.an_error),Toast.LENGTH_SHORT).show();
                                    }else {
                                        Toast.makeText(context,context.getString(R.string.send_done_rating),Toast.LENGTH_LONG).show();
                                        mRatingAlertDialog.cancel();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener()
                        {
                            @Override
                            public void onErrorResponse(VolleyError error)
                            {
                                // The handler logs the server's error body only when a network
                                // response exists. Timeouts and connection errors carry none, so
                                // nothing is shown and the dialog stays open.
                                if (error != null && error.networkResponse != null) {
                                    try {
                                        String body_msg = new String(error.networkResponse.data, "UTF-8");
                                        Log.e("body_msg", body_msg);
                                    } catch (UnsupportedEncodingException e) {
                                        // Couldn't properly decode data to string
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError
                    {
                        Map<String, String>  params = new HashMap<String, String>();
                        // Concatenating with "" makes the value a String, so a null token would be
                        // sent as the text null.
                        params.put("token", "" + MyApplication.getInstance().getPrefManager().getUser().getToken());
                        params.put("cart_id",idCart);
                        // The whole ratings object is sent as one JSON string in the rating field,
                        // not as separate form fields.
                        params.put("rating",jsonObject.toString());
                        return params;
                    }
                };
                // add it to the RequestQueue
                MyApplication.getInstance().addToRequestQueue(postRequest);


            }
        });
        // The field is assigned after the click listener is set but before show(), so it is ready
        // before any send can complete.
        mRatingAlertDialog = mBuilder.create();
        mRatingAlertDialog.setCanceledOnTouchOutside(true);
        // A transparent window background leaves only the dialog_rating layout's own background
        // visible.
        mRatingAlertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mRatingAlertDialog.show();
    }

}
