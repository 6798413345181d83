/*
 * Opens store 1's main screen at a fixed phone size and checks, from the server's answers, the
 * offers pager, the category strip with its sub categories and the first products. It then pages
 * the product list by scrolling the ScrollView to its bottom, sending the scroll events by hand,
 * and waits for each load to finish before scrolling again.
 */
package sa.selnodor.wifimart;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StoreHomeTest extends ShopHost {

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void storeHomeShowsActiveOffersItsCategoriesAndEveryPageOfProducts() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("id", "1")).setup().get();
        View home = activity.findViewById(R.id.contentContainer);
        // Waits until both texts show, since the screen fills in as separate answers arrive; the
        // rest is then read from one snapshot.
        waitFor(() -> text(home).contains("Tomato") && text(home).contains("Fast delivery"));
        String shown = text(home);
        assertTrue(shown, shown.contains("Vegetable sale"));
        assertEquals(2, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
        assertTrue(shown, shown.contains("Vegetables & Fruits") && shown.contains("Dairy") && !shown.contains("Bakery"));
        assertTrue(shown, shown.contains("\nVegetables\n") && shown.contains("\nFruits\n") && !shown.contains("Milk"));
        assertTrue(shown, shown.contains("Carrot") && !shown.contains("Onion") && !shown.contains("Apple"));

        ScrollView scroll = home.findViewById(R.id.sv_main);
        RecyclerView products = home.findViewById(R.id.rv_products);
        scrollToEnd(scroll);
        scrollToEnd(scroll); // a second event at the bottom while page 2 loads asks for nothing more
        waitForCalls();
        // The two bottom events sent during one load fetched a single page, so once every call is
        // done the count stands at 8.
        assertEquals(8, products.getAdapter().getItemCount());
        scrollToEnd(scroll);
        // A third bottom event, sent after that load finished, fetches the next page and raises
        // the count to 9.
        waitFor(() -> products.getAdapter().getItemCount() == 9);
        // An equal child count means each of the 9 rows exists as a laid-out view, not only as an
        // adapter item.
        assertEquals(9, products.getChildCount());
        assertTrue(text(home).contains("Zucchini"));
        assertTrue(text(home).contains("Tomato"));

        // Scrolling the category strip binds the selected category's row again, as here.
        RecyclerView categories = home.findViewById(R.id.rv_main_categories);
        categories.getAdapter().bindViewHolder(categories.findViewHolderForAdapterPosition(0), 0);
        // A condition that holds at once still idles the main looper once, so any work the
        // rebinding posted runs before the checks.
        waitFor(() -> true);
        // Rebinding the selected category must neither reload nor clear the products, so both
        // counts stay at 9.
        assertEquals(9, products.getAdapter().getItemCount());
        assertEquals(9, products.getChildCount());
    }

    /**
     * Scrolls to the bottom and tells the scroll listeners, as the window does on its next drawing
     * (which Robolectric does not make).
     */
    private static void scrollToEnd(ScrollView scroll) {
        // The child's bottom minus the viewport height is the largest scroll offset, so this lands
        // exactly on the bottom.
        scroll.scrollTo(0, scroll.getChildAt(0).getBottom() - scroll.getHeight());
        // dispatchOnScrollChanged is not public API, so it is reached through reflection.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
    }
}
