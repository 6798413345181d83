/*
 * Exercises DetailsProductsActivity for product 111 (Tomato). The first test covers the quantity
 * stepper and its running total, adding to the basket and updating the basket, the bottom bar's
 * basket badge, and the favourite toggle, all read back through the Basket database class. The
 * second test covers rating: the rating set when the screen opens starts nothing, a guest's tap
 * goes to login, and a logged-in user's empty comment is refused before a comment with its star
 * count is sent to the server. Both tests call open first, which sets the details field.
 */
package sa.selnodor.wifimart;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sa.selnodor.wifimart.Activites.DetailsProductsActivity;
import sa.selnodor.wifimart.Activites.LoginActivity;
import sa.selnodor.wifimart.Database.Basket;
import sa.selnodor.wifimart.Models.Backet;
import sa.selnodor.wifimart.Models.fav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailsTest extends ShopHost {

    /**
     * Set by open; each test calls open before using it.
     */
    DetailsProductsActivity details;

    @Test
    public void detailsShowTheProductAndItsCommentsAndKeepTheBasketAndFavourite() {
        open();
        String shown = text(details.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Fresh red tomatoes") && shown.contains("طازجة وممتازة"));
        TextView kilo = details.findViewById(R.id.txt_kilo), total = details.findViewById(R.id.txt_total);
        // The quantity starts at 1 and does not go below it, so minus leaves 1 with a total of 1 ×
        // 4.50.
        details.findViewById(R.id.mins_total).performClick();
        assertEquals("1 4.50", kilo.getText() + " " + total.getText());
        details.findViewById(R.id.plus_total).performClick();
        details.findViewById(R.id.plus_total).performClick();
        // The total is the quantity times the unit price: 3 × 4.50 = 13.50, then 2 × 4.50 = 9.00
        // after one minus.
        assertEquals("3 13.50", kilo.getText() + " " + total.getText());
        details.findViewById(R.id.mins_total).performClick();
        assertEquals("2 9.00", kilo.getText() + " " + total.getText());

        Basket basket = new Basket(details);
        TextView badge = (TextView) MainActivity.bottomBar.getTabWithId(R.id.tab_basket).getChildAt(0);
        details.findViewById(R.id.add_btn).performClick();
        assertEquals(details.getString(R.string.cart_added), ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.plus_total).performClick();
        details.findViewById(R.id.add_btn).performClick();
        // Adding a product already in the basket updates its row instead of inserting a second
        // one. The row keeps the new quantity 3, not 2 + 3, and the basket count stays 1.
        assertEquals(details.getString(R.string.cart_updated), ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) details.findViewById(R.id.nbbasket)).getText().toString());
        assertEquals(1, basket.getTables().size());
        Backet row = basket.getTables().get(0);
        // The row stores the product id, the Arabic name, the English name, the quantity and the
        // unit price.
        assertEquals("111 طماطم Tomato 3 4.50", row.getId() + " " + row.getName() + " " + row.getName_en() + " " + row.getTotal() + " " + row.getPrice());
        // The badge is the first child of the basket tab in MainActivity's static bottomBar, which
        // exists only because open set up a MainActivity first.
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        details.findViewById(R.id.fav).performClick();
        assertEquals(details.getString(R.string.favorite_added), ShadowToast.getTextOfLatestToast());
        fav favourite = basket.getFav().get(0);
        assertEquals("111 طماطم Tomato", favourite.getId() + " " + favourite.getName() + " " + favourite.getName_en());
        // A second tap on the same button removes the favourite, so the button toggles.
        details.findViewById(R.id.fav).performClick();
        assertEquals(details.getString(R.string.favorite_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(0, basket.getFav().size());
    }

    @Test
    public void ratingSendsAGuestToLoginRefusesAnEmptyCommentAndSendsAUsersComment() throws Exception {
        open();
        RatingBar stars = details.findViewById(R.id.rating);
        // The rating shown when the screen loads must not count as a user's rating, so nothing is
        // started before the first tap.
        assertNull("the product's own rating opens nothing", shadowOf(details).getNextStartedActivity());
        tapStars(stars, 2);
        // A guest's star tap sends the user to LoginActivity instead of opening the comment
        // dialog.
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        logIn();
        tapStars(stars, 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText comment = dialog.findViewById(R.id.comments);
        dialog.findViewById(R.id.btn_set_comment).performClick();
        // An empty comment is refused in the dialog, and the dialog stays open.
        assertNotNull(comment.getError());
        comment.setText("Good value");
        dialog.findViewById(R.id.btn_set_comment).performClick();
        waitFor(() -> !dialog.isShowing());
        JSONArray comments = server.product("111").getJSONArray("comments");
        // Product 111 already carries one comment on the server, so the new comment is the second,
        // at index 1, with the tapped rating of 3 stars.
        assertEquals(2, comments.length());
        assertEquals("Good value", comments.getJSONObject(1).getString("comment"));
        assertEquals(3.0, comments.getJSONObject(1).getDouble("rating"), 0);
        assertEquals(details.getString(R.string.rating_done), ShadowToast.getTextOfLatestToast());
    }

    /** Opens Tomato's details from a main screen, as the app does. */
    private void open() {
        // MainActivity is set up first so its static views, such as bottomBar, exist before the
        // details screen uses them.
        Robolectric.setupActivity(MainActivity.class);
        details = Robolectric.buildActivity(DetailsProductsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsProductsActivity.class).putExtra("id", "111")).setup().get();
        // The product is loaded after setup, so the test waits until the name appears on screen.
        waitFor(() -> text(details.getWindow().getDecorView()).contains("Tomato"));
    }
}
