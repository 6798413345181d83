/*
 * Opens the stores list and waits for the server's two stores. It checks their order and the first
 * store id the screen records, then taps the second row and checks that MainActivity starts for
 * store 2.
 */
package sa.selnodor.wifimart;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import sa.selnodor.wifimart.Activites.LargeSectionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoresTest extends ShopHost {

    @Test
    public void storesListShowsTheServersStoresAndATapOpensThatStore() {
        // The static is cleared first so that the check on it below proves this run set it.
        LargeSectionActivity.firstStoreId = null;
        LargeSectionActivity activity = Robolectric.setupActivity(LargeSectionActivity.class);
        RecyclerView list = activity.findViewById(R.id.list_stores);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Measuring and laying out gives the RecyclerView real child views; without it, text and
        // getChildAt find no rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        String shown = text(list);
        assertTrue(shown, shown.indexOf("Central Market") < shown.indexOf("Neighbourhood Market") && shown.startsWith("Central Market"));
        assertEquals("1", LargeSectionActivity.firstStoreId);

        list.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id"));
    }
}
