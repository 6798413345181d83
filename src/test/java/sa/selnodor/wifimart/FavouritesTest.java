/*
 * Checks the favourites tab, filling it straight through the Basket database class before opening
 * it. Rows show the English names, or the Arabic ones when the saved "lang" preference is "Ar". A
 * row's close button removes that favourite from the list and the database, and tapping a row
 * opens its details. An empty list shows the no-favourites message. Every list is measured and
 * laid out by hand, because RecyclerView creates and binds rows only during layout.
 */
package sa.selnodor.wifimart;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import sa.selnodor.wifimart.Activites.DetailsProductsActivity;
import sa.selnodor.wifimart.Database.Basket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavouritesTest extends ShopHost {

    /** Opens MainActivity and taps the favourites tab; returns the list once laid out. */
    private static RecyclerView openFavourites(MainActivity activity) {
        activity.findViewById(R.id.tab_fav).performClick();
        waitFor(() -> activity.findViewById(R.id.list_products) != null);
        RecyclerView rv = activity.findViewById(R.id.list_products);
        // Without this layout pass the list would have no children, and text(rv) would read
        // nothing.
        layout(rv);
        return rv;
    }

    /**
     * A fixed 1080 × 4000 pass is tall enough for every row these tests add, so all rows are
     * attached at once.
     */
    private static void layout(View rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
    }

    @Test
    public void favouritesAreListedRemovedAndOpened() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Basket basket = new Basket(activity);
        basket.insert_fav("111", "طماطم", "Tomato", "1", "4.50", server.base() + "uploads/p111.png");
        basket.insert_fav("121", "تفاح", "Apple", "1", "8.00", server.base() + "uploads/p121.png");
        basket.insert_fav("122", "موز", "Banana", "1", "6.00", server.base() + "uploads/p122.png");

        RecyclerView rv = openFavourites(activity);
        // The empty message stays hidden while there are favourites to list.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_fav).getVisibility());
        assertEquals("Tomato\nApple\nBanana\n", text(rv));

        // Removing the first row twice: the rows left must know their new positions.
        removeFirst(rv);
        assertEquals("Apple\nBanana\n", text(rv));
        removeFirst(rv);
        assertEquals("Banana\n", text(rv));
        assertEquals(1, basket.getFav().size());
        // The database row left is 122 (Banana), so the removals deleted the right rows and not
        // just the views.
        assertEquals("122", basket.getFav().get(0).getId());

        // The lin view is the row's tap target, and the id of the row it belongs to travels as the
        // "id" extra.
        rv.getChildAt(0).findViewById(R.id.lin).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsProductsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("122", next.getStringExtra("id"));
    }

    private static void removeFirst(RecyclerView rv) {
        rv.getChildAt(0).findViewById(R.id.close).performClick();
        layout(rv);
        // The looper is run two seconds ahead so the removal animations finish; the second layout
        // then reads the rows in their final places.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the row animations end
        layout(rv);
    }

    @Test
    public void inArabicTheArabicNamesAreListed() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The language is saved before the tab is opened, so the list reads "Ar" when it binds its
        // rows and shows the Arabic name.
        activity.getSharedPreferences("Data", Context.MODE_PRIVATE).edit().putString("lang", "Ar").commit();
        new Basket(activity).insert_fav("121", "تفاح", "Apple", "1", "8.00", server.base() + "uploads/p121.png");
        assertEquals("تفاح\n", text(openFavourites(activity)));
    }

    @Test
    public void noFavouritesShowsTheMessage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = openFavourites(activity);
        // The adapter is empty, and the no-favourites message appears in its place.
        assertEquals(0, rv.getAdapter().getItemCount());
        String shown = text(activity.findViewById(R.id.contentContainer));
        assertTrue(shown, shown.contains(activity.getString(R.string.lbl_no_fav)));
    }
}
