/*
 * Pages through a list of image URLs in a ViewPager, loading each with Picasso. Tapping an image
 * opens a full-screen dialog whose TouchImageView loads the same URL again.
 */
package sa.selnodor.wifimart.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import sa.selnodor.wifimart.R;
import sa.selnodor.wifimart.Utils.TouchImageView;

public class SlidingImage_Adapter extends PagerAdapter {


    /**
     * Image locations handed to Picasso; the page count equals this list's size.
     */
    private ArrayList<String> IMAGES;
    private LayoutInflater inflater;
    private Context context;
    private ImageView _imagView;


    public SlidingImage_Adapter(Context context, ArrayList<String> IMAGES) {
        this.context = context;
        this.IMAGES = IMAGES;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return IMAGES.size();
    }

    /**
     * position is final so the click listener can reuse it to load the same image into the dialog.
     */
    @Override
    public Object instantiateItem(ViewGroup view, final int position) {

        View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);

        final ImageView imageView = (ImageView) imageLayout
                .findViewById(R.id.image);


        Picasso.with(context).load(IMAGES.get(position)).into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh dialog is built on every tap and sized to the whole window before show.
                // The zoomable view is filled once the dialog is showing.
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_zoomin);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setAttributes(layoutParams);
                dialog.show();
                TouchImageView toimg = (TouchImageView) dialog.findViewById(R.id.img_zoomin);
                Picasso.with(context).load(IMAGES.get(position)).into(toimg);

            }
        });

        // Added to the container and returned as its own key, which isViewFromObject matches by
        // equality and destroyItem later removes.
        view.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, and restoreState ignores whatever it is given.
        return null;
    }

}
