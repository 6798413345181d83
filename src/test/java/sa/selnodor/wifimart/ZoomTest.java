/*
 * Opens product 111's details and waits for its image pager. It then taps the image and checks
 * that a showing dialog holds a TouchImageView.
 */
package sa.selnodor.wifimart;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import sa.selnodor.wifimart.Activites.DetailsProductsActivity;
import sa.selnodor.wifimart.Utils.TouchImageView;

import static org.junit.Assert.assertTrue;

public class ZoomTest extends ShopHost {

    @Test
    public void tappingTheProductImageOpensTheZoom() {
        Intent intent = new Intent().putExtra("id", "111");
        DetailsProductsActivity activity = Robolectric.buildActivity(DetailsProductsActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        // The pager has no adapter until the product's answer arrives and is handled.
        waitFor(() -> pager.getAdapter() != null);
        // Layout makes the pager create its page views, so the image below can be found and
        // clicked.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 800);

        pager.findViewById(R.id.image).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        assertTrue(zoom.findViewById(R.id.img_zoomin) instanceof TouchImageView);
    }
}
