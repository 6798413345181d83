/*
 * Feeds a ViewPager slider built from ImageModel entries; each page shows an image loaded with
 * Glide plus a title and details in the app's custom fonts. The where value, fixed at
 * construction, decides what a tap does. "offers" opens the main screen for the first store id
 * held by LargeSectionActivity, and "offer_fragment" opens the details screen for the tapped
 * entry's id. Any other value ignores taps.
 */
package sa.selnodor.wifimart.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import sa.selnodor.wifimart.Activites.DetailsProductsActivity;
import sa.selnodor.wifimart.Activites.LargeSectionActivity;
import sa.selnodor.wifimart.MainActivity;
import sa.selnodor.wifimart.Models.ImageModel;
import sa.selnodor.wifimart.R;
import sa.selnodor.wifimart.Utils.FontsSingleton;
import sa.selnodor.wifimart.Utils.MyApplication;

public class SliderImageAdapter extends PagerAdapter {


    private ArrayList<ImageModel> imageModelArrayList;
    /**
     * Must not be null, since each tap calls equals on it.
     */
    String where;
    private LayoutInflater inflater;
    private Context context;

    public SliderImageAdapter(Context context, ArrayList<ImageModel> imageModelArrayList, String where) {
        this.where = where;
        this.context = context;
        this.imageModelArrayList = imageModelArrayList;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page view is also the key returned by instantiateItem, so removing it from the
        // container is the only cleanup needed.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageModelArrayList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {

        View imageLayout = inflater.inflate(R.layout.item_image_slider, view, false);

        final ImageModel mImage = imageModelArrayList.get(position);

        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.img);
        TextView title = (TextView) imageLayout.findViewById(R.id.tv_title);
        TextView description = (TextView) imageLayout.findViewById(R.id.tv_detailes);
        description.setTypeface(FontsSingleton.getInstance(context).getBahijSansLight());
        title.setTypeface(FontsSingleton.getInstance(context).getBahijSansBold());

        Glide.with(context).load(mImage.getImage_drawable()).into(imageView);
        title.setText(mImage.getTitle());
        description.setText(mImage.getDetails());

        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if(where.equals("offers")){
                Intent intent = new Intent(MyApplication.getAppContext(), MainActivity.class);
                intent.putExtra("where", "offers");
                intent.putExtra("id", LargeSectionActivity.firstStoreId);
                context.startActivity(intent);
            } else if(where.equals("offer_fragment")){
                Intent intent = new Intent(context, DetailsProductsActivity.class);
                intent.putExtra("id", mImage.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
            }
        });


        // The page must be in the container before the pager can match the returned key to it
        // through isViewFromObject.
        view.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Keys are the page views themselves, so a view matches only its own key.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null keeps no pager state across recreation, and restoreState accordingly does
        // nothing.
        return null;
    }
}
