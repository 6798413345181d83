/*
 * Lists stores as rows, each with a bold name and a Glide image with rounded corners. Tapping a
 * row starts the main screen for that store, passing the store's id as an extra with the
 * CLEAR_TASK flag set.
 */
package sa.selnodor.wifimart.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import sa.selnodor.wifimart.Database.Basket;
import sa.selnodor.wifimart.MainActivity;
import sa.selnodor.wifimart.Models.StoreModel;
import sa.selnodor.wifimart.R;
import sa.selnodor.wifimart.Utils.FontsSingleton;
import sa.selnodor.wifimart.Utils.MyApplication;

public class StoresAdapter extends RecyclerView.Adapter<StoresAdapter.StoresHolder> {

    Context mContext;
    List<StoreModel> StoresList;
    SharedPreferences prefs;
    Basket basketrt;
    boolean is_fav = false;
    /**
     * Keeps the caller's list by reference and opens the "Data" preferences and a Basket store
     * from the same context.
     */
    public StoresAdapter(Context context, List<StoreModel> mstorelist) {
        this.mContext = context;
        StoresList = mstorelist;
        prefs = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        basketrt = new Basket(context);
    }

    @Override
    public StoresHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_large_store, parent, false);
        return new StoresHolder(view);
    }

    @Override
    public void onBindViewHolder(final StoresHolder holder, int position) {
        final StoreModel mStrores = StoresList.get(position);

        holder.tvStoreName.setText(mStrores.getName());

        // RoundedCorners takes its radius in pixels, so 25 gives the same pixel rounding on every
        // screen density.
        RequestOptions requestOptions = new RequestOptions()
                .transforms(new RoundedCorners(25));

        Glide.with(mContext)
                .load(mStrores.getImageUrl())
                .apply(requestOptions)
                .into(holder.ivStore);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent is built from the application context but started from the adapter's
                // context. The id extra tells the main screen which store to show.
                Intent intent = new Intent(MyApplication.getAppContext(), MainActivity.class);
                intent.putExtra("id", mStrores.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return StoresList.size();
    }


    /**
     * An inner, non-static holder, so it can read the adapter's context to set the font.
     */
    public class StoresHolder extends RecyclerView.ViewHolder {
        LinearLayout llPlus;
        TextView tvStoreName;
        ImageView ivStore;

        public StoresHolder(View itemView) {
            super(itemView);

            tvStoreName = (TextView) itemView.findViewById(R.id.tv_store_name);
            ivStore = (ImageView) itemView.findViewById(R.id.iv_store);


            // The font is set once per inflated row rather than per bind, because it does not vary
            // by store.
            tvStoreName.setTypeface(FontsSingleton.getInstance(mContext).getBahijSansBold());

        }
    }
}
