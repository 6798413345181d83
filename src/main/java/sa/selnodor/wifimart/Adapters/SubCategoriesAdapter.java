/*
 * Shows Categories as rows from item_products, each with a localized name and an icon, and opens
 * an ItemsFragment for the tapped category. The "lang" value in the "Data" preferences picks
 * between getCat_name and getCat_name_en. It is read when a row is bound and again when it is
 * tapped, and the tap also uses it to choose the Arabic or English text for MainActivity.title.
 * The tap puts a Bundle with "name" and "id" into a new ItemsFragment, swaps it into
 * R.id.contentContainer and adds the change to the back stack. The context passed in must be a
 * FragmentActivity, because the click handler casts it to reach the support fragment manager.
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
import sa.selnodor.wifimart.Models.Categories;
import sa.selnodor.wifimart.R;

public class SubCategoriesAdapter
        extends RecyclerView.Adapter<SubCategoriesAdapter.MyViewHolder> {

    /**
     * The adapter reads the caller's list by position, so edits the caller makes appear only after
     * the caller notifies the adapter.
     */
    private List<Categories> productsList;
    Context context;

    SharedPreferences prefs;
     /**
      * Looks up the row's views once per holder, so binding doesn't search the layout again.
      */
     public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView img_product;
         ImageView icon;
        LinearLayout item;
        public MyViewHolder(View view) {
            super(view);
            name = (TextView)view.findViewById(R.id.name_item);
              item=(LinearLayout)view.findViewById(R.id.item);
              icon=(ImageView)view.findViewById(R.id.icon_item);
        }
    }


    public SubCategoriesAdapter(Context context, List<Categories> productsList) {
        this.context=context;
        this.productsList = productsList;
        // "Data" is the same preferences file that bind and click read "lang" from.
        prefs = context.getSharedPreferences("Data", Context.MODE_PRIVATE);

    }

    @Override
    public SubCategoriesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_products, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Categories products = productsList.get(position);

        SharedPreferences prefs = context.getSharedPreferences("Data", Context.MODE_PRIVATE);

        // With no "lang" stored, the default is "En", so only an exact "Ar" shows the Arabic name.
        if(prefs.getString("lang","En").equals("Ar")){
            holder.name.setText(products.getCat_name());
        }else{
            holder.name.setText(products.getCat_name_en());

        }
        Log.e("Photo_link :",products.getPhoto_link());
        // Picasso loads the photo asynchronously into icon and shows R.drawable.khodra if the load
        // fails.
        Picasso.with(context)
                .load(products.getPhoto_link())
                .error(R.drawable.khodra)
                .into(holder.icon);
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The language is read again at tap time, so a change made after binding still
                // decides the title and the bundle's name.
                if(context.getSharedPreferences("Data", Context.MODE_PRIVATE).getString("lang","En").equals("Ar")){

                    MainActivity.title.setText("المنتجات");

                }else{
                    MainActivity.title.setText("Products");

                }

                Bundle mBundle = new Bundle();
                if(context.getSharedPreferences("Data", Context.MODE_PRIVATE).getString("lang","En").equals("Ar")){

                    mBundle.putString("name",products.getCat_name());

                }else{
                    mBundle.putString("name", products.getCat_name_en());
                }
                // The bundle carries the name in the current language under "name" and the
                // category id under "id".
                mBundle.putString("id", products.getCat_id());

                ItemsFragment mFragment = new ItemsFragment();
                mFragment.setArguments(mBundle);
                // This cast fails unless the adapter was built with a FragmentActivity context.
                FragmentTransaction transaction = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.contentContainer, mFragment);
                // With the transaction on the back stack, pressing back brings this list back.
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });

    }

    @Override
    public int getItemCount() {
        return productsList.size();
    }
}
