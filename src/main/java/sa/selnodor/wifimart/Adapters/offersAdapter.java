/*
 * Lists offers with a title, old and new price and an image, along with controls that write to the
 * local Basket store: a plus-one button, a plus/minus stepper, a basket button and a favourite
 * heart. Each click that changes the basket checks for the product with search_id_basket. It then
 * either sets a new quantity through update_basket or adds a row with insert_Basket, and
 * afterwards sets the badge on MainActivity.bottomBar's basket tab to the row count from
 * getTables(). The row layout, item_offers for "Ar" and item_offers_en otherwise, is chosen when
 * the holder is created. Tapping the row opens DetailsProductsActivity.
 */
package sa.selnodor.wifimart.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.List;

import sa.selnodor.wifimart.Activites.DetailsProductsActivity;
import sa.selnodor.wifimart.Database.Basket;
import sa.selnodor.wifimart.MainActivity;
import sa.selnodor.wifimart.Models.OffersModel;
import sa.selnodor.wifimart.R;
import sa.selnodor.wifimart.Utils.FontsSingleton;

public class offersAdapter extends RecyclerView.Adapter<offersAdapter.OffersHolder> {
    Context mContext;
    List<OffersModel> OffersList;
    /**
     * One Basket, built from mContext, serves every holder and every click handler in this
     * adapter.
     */
    Basket basketrt;
    /**
     * Used only in onCreateViewHolder to pick the row layout.
     */
    SharedPreferences prefs;

    public offersAdapter(Context mContext, List<OffersModel> OffersList) {
        this.mContext = mContext;
        this.OffersList = OffersList;
        prefs= mContext.getSharedPreferences("Data", Context.MODE_PRIVATE);
        basketrt=new Basket(mContext);
    }

    public class OffersHolder extends RecyclerView.ViewHolder {
        TextView tvTitle,tvAmount,tvLabelOldPrice,tvOldPrice,tvLabelNewPrice,tvNewPrice,tvCurrency2,tvCurrency;
        ImageView ivProduct,icPlus,icMinus,icBasket,icFav,icPlusOne;
        LinearLayout llPlus;
        /**
         * Whether the product now bound to this holder is a favourite; recomputed on each bind and
         * flipped by the heart click.
         */
        boolean is_fav=false;

        /**
         * Views are found and fonts applied once per holder; binding only changes text, images and
         * visibility.
         */
        public OffersHolder(View itemView) {
            super(itemView);
            tvTitle=(TextView)itemView.findViewById(R.id.tv_title);
            tvAmount=(TextView)itemView.findViewById(R.id.tv_amount);
            tvLabelOldPrice=(TextView) itemView.findViewById(R.id.tv_label_old_price);
            tvOldPrice=(TextView) itemView.findViewById(R.id.tv_old_price);
            tvLabelNewPrice=(TextView) itemView.findViewById(R.id.tv_label_new_price);
            tvNewPrice=(TextView) itemView.findViewById(R.id.tv_new_price);
            tvCurrency2=(TextView) itemView.findViewById(R.id.tv_currency2);
            tvCurrency=(TextView) itemView.findViewById(R.id.tv_currency);
            ivProduct=(ImageView) itemView.findViewById(R.id.iv_product);
            icPlus=(ImageView) itemView.findViewById(R.id.ic_plus);
            icMinus=(ImageView) itemView.findViewById(R.id.ic_minus);
            icBasket=(ImageView) itemView.findViewById(R.id.ic_basket);
            icFav=(ImageView) itemView.findViewById(R.id.ic_fav);
            icPlusOne=(ImageView) itemView.findViewById(R.id.ic_plus_one);
            llPlus=(LinearLayout) itemView.findViewById(R.id.ll_plus);
            tvTitle.setTypeface(FontsSingleton.getInstance(mContext).getBahijSansBold());
            tvAmount.setTypeface(FontsSingleton.getInstance(mContext).getBahijSansLight());
            tvLabelOldPrice.setTypeface(FontsSingleton.getInstance(mContext).getBahijSansLight());
            tvOldPrice.setTypeface(FontsSingleton.getInstance(mContext).getBahijSansLight());
            tvLabelNewPrice.setTypeface(FontsSingleton.getInstance(mContext).getBahijSansBold());
            tvNewPrice.setTypeface(FontsSingleton.getInstance(mContext).getBahijSansBold());
            tvCurrency.setTypeface(FontsSingleton.getInstance(mContext).getBahijSansLight());
            tvCurrency2.setTypeface(FontsSingleton.getInstance(mContext).getBahijSansBold());
        }
    }

    @Override
    public OffersHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The language is read when each holder is created, so holders made earlier keep their
        // layout after "lang" changes.
        if (prefs.getString("lang","En").equals("Ar")){
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.item_offers, parent, false);
            return new OffersHolder(view);

        }else{
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.item_offers_en, parent, false);
            return new OffersHolder(view);
        }


    }

    @Override
    public void onBindViewHolder(final OffersHolder holder, int position) {
        final OffersModel mOffers=OffersList.get(position);
        holder.tvTitle.setText(mOffers.getTitle());
        holder.tvOldPrice.setText(mOffers.getOldPrice());
        holder.tvNewPrice.setText(mOffers.getNewPrice());
        // When the product is already in the basket, the stepper is shown in place of the plus-one
        // button, with the stored quantity. Otherwise a reused holder goes back to the plus-one
        // button and a count of 1.
        if(basketrt.search_id_basket(mOffers.getProductId())==true){
            holder.llPlus.setVisibility(View.VISIBLE);
            holder.icPlusOne.setVisibility(View.GONE);
            holder.tvAmount.setText(basketrt.get_q(mOffers.getProductId()));

        }else{
            holder.llPlus.setVisibility(View.INVISIBLE);
            holder.icPlusOne.setVisibility(View.VISIBLE);
            holder.tvAmount.setText("1");
        }
        // Glide loads the offer image into ivProduct asynchronously.
        Glide.with(mContext).load(mOffers.getImage()).into(holder.ivProduct);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext,DetailsProductsActivity.class);
                // The details screen receives the product id, image, title, new and old price and
                // details, with "where" set to "offers".
                intent.putExtra("id",mOffers.getProductId());
                intent.putExtra("where","offers");
                intent.putExtra("img_1",mOffers.getImage());
                intent.putExtra("name",mOffers.getTitle());
                intent.putExtra("price",mOffers.getNewPrice());
                intent.putExtra("oldPrice",mOffers.getOldPrice());
                intent.putExtra("details",mOffers.getDetails());
                // setFlags replaces any flags already on the intent with FLAG_ACTIVITY_CLEAR_TASK
                // alone.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(intent);
            }
        });
        holder.icPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus starts from the count on screen, not the stored one, and shows it one
                // higher: "2" becomes "3".
                int val = Integer.parseInt(holder.tvAmount.getText().toString());
                val++;
                holder.tvAmount.setText(""+val);
                if(basketrt.search_id_basket(mOffers.getProductId())==true){
                    String id_product=mOffers.getProductId();
                    String name_product=mOffers.getTitle();
                    String name_en_product=mOffers.getTitle();
                    // For a stored product, the quantity becomes the stored value plus one, so
                    // stored "2" is saved as "3". total_price is the unit new price passed through
                    // Double, so "15" becomes "15.0".
                    String quantity_product=""+ (Integer.parseInt(basketrt.get_q(mOffers.getProductId())) + 1) ;
                    String total_price=""+(Double.parseDouble(mOffers.getNewPrice()));
                    if(basketrt.update_basket(id_product,name_product,name_en_product,quantity_product,total_price)==true){
                        Toast.makeText(mContext,"تم تحديث السلة",Toast.LENGTH_SHORT).show();

                    }
                }else{
                    String id_product=mOffers.getProductId();
                    String name_product=mOffers.getTitle();
                    String name_en_product=mOffers.getTitle();
                    // A product not yet stored is inserted with the count already raised on
                    // screen: a row showing 1 is inserted with "2".
                    String quantity_product=holder.tvAmount.getText().toString();
                    String total_price=mOffers.getNewPrice();
                    String photo_link=mOffers.getImage();

                    if(basketrt.insert_Basket(id_product,name_product,name_en_product,quantity_product,total_price,photo_link)==true){
                        Toast.makeText(mContext,"تم الاضافة للسلة",Toast.LENGTH_SHORT).show();

                    }
                }
                // The badge counts basket rows, not the sum of their quantities.
                MainActivity.bottomBar.getTabWithId(R.id.tab_basket).setBadgeCount(basketrt.getTables().size());
            }
        });
        holder.icMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus also reads the count from the screen, so that text must stay a plain
                // integer or parseInt throws.
                int val = Integer.parseInt(holder.tvAmount.getText().toString());
                // At 1, minus removes the product from the basket, brings back the plus-one
                // button and refreshes the badge before it returns.
                if (val == 1) {
                   basketrt.DeleteBasket(mOffers.getProductId());
                    holder.icPlusOne.setVisibility(View.VISIBLE);
                    holder.llPlus.setVisibility(View.INVISIBLE);
                    MainActivity.bottomBar.getTabWithId(R.id.tab_basket).setBadgeCount(basketrt.getTables().size());
                    return;
                }
                else{
                // Here val is above 1 or at most 0; only a positive val is lowered and shown.
                if (val > 0) {
                    val--;
                    holder.tvAmount.setText("" + val);
                }
                if (basketrt.search_id_basket(mOffers.getProductId()) == true) {
                    String id_product = mOffers.getProductId();
                    String name_product = mOffers.getTitle();
                    String name_en_product = mOffers.getTitle();
                    // For a stored product, the quantity becomes the stored value minus one:
                    // stored "3" is saved as "2".
                    String quantity_product = "" + (Integer.parseInt(basketrt.get_q(mOffers.getProductId())) - 1);
                    String total_price = "" + (Double.parseDouble(mOffers.getNewPrice()));
                    if (basketrt.update_basket(id_product, name_product, name_en_product, quantity_product, total_price) == true) {
                        Toast.makeText(mContext, "تم تحديث السلة", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    String id_product = mOffers.getProductId();
                    String name_product = mOffers.getTitle();
                    String name_en_product = mOffers.getTitle();
                    // A product not yet stored is inserted with the count already lowered on
                    // screen: a row showing 3 is inserted with "2".
                    String quantity_product = holder.tvAmount.getText().toString();
                    String total_price = mOffers.getNewPrice();
                    String photo_link = mOffers.getImage();
                    if (basketrt.insert_Basket(id_product, name_product, name_en_product, quantity_product, total_price, photo_link) == true) {
                        Toast.makeText(mContext, "تم الاضافة للسلة", Toast.LENGTH_SHORT).show();
                    }
                }
                }
                MainActivity.bottomBar.getTabWithId(R.id.tab_basket).setBadgeCount(basketrt.getTables().size());
            }
        });
        holder.icPlusOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plus-one swaps to the stepper before writing to the basket.
                holder.llPlus.setVisibility(View.VISIBLE);
                holder.icPlusOne.setVisibility(View.GONE);
                if(basketrt.search_id_basket(mOffers.getProductId())==true){
                    String id_product=mOffers.getProductId();
                    String name_product=mOffers.getTitle();
                    String name_en_product=mOffers.getTitle();
                    // For a stored product, the new quantity is the stored value plus one plus the
                    // shown count: stored 2 and showing 1 give 4.
                    String quantity_product="" + (Integer.parseInt(basketrt.get_q(mOffers.getProductId())) +1 + Integer.valueOf(holder.tvAmount.getText().toString()));
                    String total_price=""+ (Double.parseDouble(mOffers.getNewPrice()));
                    if(basketrt.update_basket(id_product,name_product,name_en_product,quantity_product,total_price)==true){
                        Toast.makeText(mContext,"تم تحديث السلة",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    String id_product=mOffers.getProductId();
                    String name_product=mOffers.getTitle();
                    String name_en_product=mOffers.getTitle();
                    // Otherwise the product is inserted with the shown count, which is "1" after a
                    // bind that found it absent.
                    String quantity_product=holder.tvAmount.getText().toString();
                    String total_price=mOffers.getNewPrice();
                    String photo_link=mOffers.getImage();
                    if(basketrt.insert_Basket(id_product,name_product,name_en_product,quantity_product,total_price,photo_link)==true){
                        Toast.makeText(mContext,"تم الاضافة للسلة",Toast.LENGTH_SHORT).show();
                    }
                }
                MainActivity.bottomBar.getTabWithId(R.id.tab_basket).setBadgeCount(basketrt.getTables().size());
            }
        });

        // Favourite state is found on each bind by matching the product id against every entry of
        // getFav(), starting from an empty heart, since holders are reused.
        holder.icFav.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_fav_empty));
        holder.is_fav=false;
        // The loop doesn't stop at the first match; one match anywhere leaves the heart filled and
        // is_fav true.
        for (int i=0;i<basketrt.getFav().size();i++){
            if (mOffers.getProductId().equals(basketrt.getFav().get(i).getId())){
                holder.icFav.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_fav_fill));
                holder.is_fav=true;
            }
        }

        holder.icBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For a stored product, the shown count is added to the stored quantity: stored 2
                // and showing 3 are saved as 5. The last argument is the price string built from
                // the new price.
                if(basketrt.search_id_basket(mOffers.getProductId())==true)
                {
                    if(basketrt.update_basket(mOffers.getProductId(),mOffers.getTitle(),mOffers.getTitle(),""+(Integer.parseInt(basketrt.get_q(mOffers.getProductId()))+Integer.valueOf(holder.tvAmount.getText().toString())),""+(Double.parseDouble(mOffers.getNewPrice()))*( Integer.parseInt(basketrt.get_q(mOffers.getId()))+Integer.valueOf(holder.tvAmount.getText().toString())))==true)
                    {
                        Toast.makeText(mContext,"تم تحديث السلة",Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    String id_product=mOffers.getProductId();
                    String name_product=mOffers.getTitle();
                    String name_en_product=mOffers.getTitle();
                    // A product not yet stored is inserted with the shown count and the unit new
                    // price as total_price.
                    String quantity_product=holder.tvAmount.getText().toString();
                    String total_price=mOffers.getNewPrice();
                    String photo_link=mOffers.getImage();

                    if(basketrt.insert_Basket(id_product,name_product,name_en_product,quantity_product,total_price,photo_link)==true){
                        Toast.makeText(mContext,"تم الاضافة للسلة",Toast.LENGTH_SHORT).show();
                    }
                }
                // The badge is refreshed after either branch, with the same row count as the other
                // buttons.
                MainActivity.bottomBar.getTabWithId(R.id.tab_basket).setBadgeCount(basketrt.getTables().size());
            }

        });

        holder.icFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal resets the heart and flag whatever Delete_fav does. Adding changes them
                // only when insert_fav returns true, so a failed add leaves the heart empty. The
                // favourite is stored with "1" as its quantity.
                if (holder.is_fav){
                    basketrt.Delete_fav(mOffers.getProductId());
                    holder.icFav.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_fav_empty));
                    Toast.makeText(mContext,"تم الحذف من المفضلة",Toast.LENGTH_SHORT).show();
                    holder.is_fav=false;
                }else{
                    if(basketrt.insert_fav(mOffers.getProductId(),mOffers.getTitle(),mOffers.getTitle(),mOffers.getNewPrice(),"1",mOffers.getImage())==true){
                        holder.icFav.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_fav_fill));
                        Toast.makeText(mContext,"تم الإضافة للمفضلة",Toast.LENGTH_SHORT).show();
                        holder.is_fav=true;
                    }
                }
            }
        });
    }



    @Override
    public int getItemCount() {
        // The count follows the caller's list; the basket and favourite state play no part in it.
        return OffersList.size();
    }
}
