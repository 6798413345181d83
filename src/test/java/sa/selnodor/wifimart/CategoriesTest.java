/*
 * Drives MainActivity's two category browsers, opened from the drawer, and checks what each shows
 * as the user moves down from categories to subcategories to products. The first test walks the
 * older screen, where one list_products list is refilled at each level, and then leaves while a
 * request is still out. The second test works the newer screen: list_cat holds the categories,
 * list_sub holds subcategory chips, and the products follow the chosen chip. Both tests find and
 * click rows through tap.
 */
package sa.selnodor.wifimart;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.Comparator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CategoriesTest extends ShopHost {

    @Test
    public void aCategoryShowsItsSubCategoriesAndASubCategoryItsProducts() {
        MainActivity activity = openFromDrawer(R.id.nav_categories);
        View content = activity.findViewById(R.id.contentContainer);
        waitFor(() -> text(content).contains("Dairy"));
        String shown = text(content);
        assertTrue(shown, shown.contains("Vegetables & Fruits"));
        // The top level lists four categories; the count is read from the adapter, so rows that
        // are not laid out still count.
        assertEquals(4, ((RecyclerView) content.findViewById(R.id.list_products)).getAdapter().getItemCount());
        // java.util.Timer names its threads "Timer-N", so substring(6) drops the six-character
        // prefix and the highest N is the newest timer, here taken to be the slider's. For
        // example, with "Timer-2" and "Timer-5" alive, "Timer-5" is kept; get() throws if no such
        // thread exists.
        Thread slider = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-"))
                .max(Comparator.comparingInt(t -> Integer.parseInt(t.getName().substring(6)))).get();

        tap(content, R.id.list_products, "Dairy");
        waitFor(() -> !slider.isAlive()); // the slider stops with the screen
        shown = text(content);
        // Dairy's subcategories replace the category rows, so Fruits from the first level must be
        // gone.
        assertTrue(shown, shown.contains("Milk") && shown.contains("Cheese") && !shown.contains("Fruits"));

        tap(content, R.id.list_products, "Cheese");
        waitFor(() -> text(content).contains("White Cheese"));
        shown = text(content);
        assertTrue(shown, !shown.contains("Laban"));
        assertEquals("Products", MainActivity.title.getText().toString());

        activity.onBackPressed();
        waitFor(() -> text(content).contains("Butter"));
        ((RecyclerView) content.findViewById(R.id.list_products)).getChildAt(2).performClick(); // Butter, with no products
        // Runs the fragment switch from the Butter tap now, so the back press below leaves
        // Butter's screen while its request is still pending.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.onBackPressed(); // leaves before the answer
        // The test ends only after the late answer comes back to a screen that has already been
        // left.
        waitForCalls();
    }

    @Test
    public void newHomeShowsTheSelectedCategorysSubCategoriesAndTheSelectedChipsProducts() {
        View content = openFromDrawer(R.id.nav_browse).findViewById(R.id.contentContainer);
        waitFor(() -> text(content).contains("Tomato"));
        String shown = text(content);
        // The newline on each side matches only a row that reads exactly Vegetables or Fruits, not
        // the category row "Vegetables & Fruits".
        assertTrue(shown, shown.contains("Beverages") && shown.contains("\nVegetables\n") && shown.contains("\nFruits\n"));

        tap(content, R.id.list_cat, "Dairy");
        waitFor(() -> text(content).contains("Fresh Milk"));
        shown = text(content);
        // Choosing Dairy shows its chips and the first chip's products (Fresh Milk, Laban), but
        // not Cheese's White Cheese and nothing left over from the previous category.
        assertTrue(shown, shown.contains("Laban") && shown.contains("Cheese") && !shown.contains("White Cheese") && !shown.contains("Tomato"));

        tap(content, R.id.list_sub, "Cheese");
        waitFor(() -> text(content).contains("White Cheese"));
        shown = text(content);
        assertTrue(shown, !shown.contains("Laban"));

        tap(content, R.id.list_cat, "Vegetables & Fruits");
        waitFor(() -> text(content).contains("Tomato"));
        tap(content, R.id.list_sub, "Fruits");
        waitFor(() -> text(content).contains("Apple"));
        TextView vegetables = ((RecyclerView) content.findViewById(R.id.list_sub)).getChildAt(0).findViewById(R.id.name_item);
        assertEquals("Vegetables", vegetables.getText().toString());
        // After Fruits is chosen, the Vegetables chip at index 0 must be drawn in
        // R.color.uselitem, so only one chip looks selected.
        assertEquals("one chip selected", content.getResources().getColor(R.color.uselitem), vegetables.getCurrentTextColor());

        // Scrolling the category strip binds the selected category's row again, as here.
        RecyclerView categories = content.findViewById(R.id.list_cat);
        categories.getAdapter().bindViewHolder(categories.findViewHolderForAdapterPosition(0), 0);
        waitFor(() -> true);
        // The rebind must not reset the chosen chip, so Fruits' Apple must still be listed.
        assertTrue(text(content), text(content).contains("Apple"));
    }

    /** Taps the row of a list that shows the name, then lets the screen settle. */
    static void tap(View content, int list, String name) {
        RecyclerView rv = content.findViewById(list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Only rows currently attached are searched, and the appended "\n" makes the match
            // cover the whole first line of the row. For example, tapping "Vegetables" does not
            // pick the row "Vegetables & Fruits".
            if (text(rv.getChildAt(i)).startsWith(name + "\n")) {
                rv.getChildAt(i).performClick();
                waitFor(() -> true);
                return;
            }
        }
        // The failure message carries the text of every attached row, so a row that is misnamed or
        // not laid out shows up in the test report.
        throw new AssertionError("no row " + name + " in " + text(rv));
    }
}
