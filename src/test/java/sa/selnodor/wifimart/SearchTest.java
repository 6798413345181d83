/*
 * Types juice into the main screen's search box and checks that the content area then lists only
 * juice products and that the title switches to the search title.
 */
package sa.selnodor.wifimart;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchTest extends ShopHost {

    @Test
    public void searchShowsTheMatchingProducts() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((EditText) activity.findViewById(R.id.search_et)).setText("juice");
        activity.findViewById(R.id.search_btn).performClick();

        View content = activity.findViewById(R.id.contentContainer);
        // Results come from the server, so the check waits for one known match first.
        waitFor(() -> text(content).contains("Mango Juice"));
        String shown = text(content);
        assertTrue(shown, shown.contains("Orange Juice") && !shown.contains("Tomato") && !shown.contains("Apple"));
        assertEquals(activity.getString(R.string.main_search_title), MainActivity.title.getText().toString());
    }
}
