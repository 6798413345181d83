/*
 * Exercises one product row of store 1's home grid. Its plus and minus buttons step the local
 * basket and the bottom bar's badge, and its heart adds and removes a favourite. Its stars send a
 * guest to login and a user to a comment dialog whose text reaches the server. tomatoRow opens the
 * screen, waits for the server's products and stores the activity in the field that each test then
 * uses. The last test switches the grid to another subcategory to check a rebound row.
 */
package sa.selnodor.wifimart;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sa.selnodor.wifimart.Activites.LoginActivity;
import sa.selnodor.wifimart.Database.Basket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductRowsTest extends ShopHost {

    /**
     * Set by tomatoRow; the tests read views and strings from it afterwards.
     */
    MainActivity activity;

    @Test
    public void aRowStepsTheBasketAndTheBadgeAndTogglesTheFavourite() {
        View row = tomatoRow();
        Basket basket = new Basket(activity);
        TextView badge = (TextView) MainActivity.bottomBar.getTabWithId(R.id.tab_basket).getChildAt(0);
        assertEquals(View.GONE, badge.getVisibility());

        // The first tap puts Tomato (id 111) in the basket with quantity 1, swaps in the stepper
        // and makes the badge show 1.
        row.findViewById(R.id.ic_plus).performClick();
        assertEquals("1", basket.get_q("111"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_plus).getVisibility());
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Two plus taps take the quantity 1 → 2 → 3, and one minus takes it back to 2, both in the
        // basket and in txt_kilo.
        row.findViewById(R.id.plus_total).performClick();
        row.findViewById(R.id.plus_total).performClick();
        assertEquals("3", basket.get_q("111"));
        assertEquals("3", ((TextView) row.findViewById(R.id.txt_kilo)).getText().toString());
        row.findViewById(R.id.mins_total).performClick();
        assertEquals("2", basket.get_q("111"));
        assertEquals("2", ((TextView) row.findViewById(R.id.txt_kilo)).getText().toString());
        assertEquals("Tomato", basket.getTables().get(0).getName_en());
        // Two more minus taps go 2 → 1 → 0. At zero the product leaves the basket, the plus icon
        // returns and the badge hides.
        row.findViewById(R.id.mins_total).performClick();
        row.findViewById(R.id.mins_total).performClick();
        assertFalse(basket.search_id_basket("111"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ic_plus).getVisibility());
        assertEquals(View.GONE, badge.getVisibility());

        // The heart toggles: the first tap stores Tomato as a favourite and the second removes it,
        // each with its own toast.
        row.findViewById(R.id.img_fav).performClick();
        assertEquals(activity.getString(R.string.favorite_added), ShadowToast.getTextOfLatestToast());
        assertEquals(1, basket.getFav().size());
        assertEquals("Tomato", basket.getFav().get(0).getName_en());
        row.findViewById(R.id.img_fav).performClick();
        assertEquals(activity.getString(R.string.favorite_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(0, basket.getFav().size());
    }

    @Test
    public void ratingARowSendsAGuestToLoginAndAUsersCommentToTheServer() throws Exception {
        View row = tomatoRow();
        // Without a stored user, tapping two stars starts the login screen and opens no comment
        // dialog.
        tapStars(row.findViewById(R.id.rating), 2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());

        logIn();
        tapStars(row.findViewById(R.id.rating), 5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        EditText comment = dialog.findViewById(R.id.comments);
        // Sending an empty comment sets an error on the field, and the dialog stays open for the
        // second try.
        dialog.findViewById(R.id.btn_set_comment).performClick();
        assertNotNull(comment.getError());
        comment.setText("Very fresh");
        dialog.findViewById(R.id.btn_set_comment).performClick();
        waitFor(() -> !dialog.isShowing());
        // Two comments after one send means the product already had one, so the new comment is at
        // index 1.
        JSONArray comments = server.product("111").getJSONArray("comments");
        assertEquals(2, comments.length());
        JSONObject sent = comments.getJSONObject(1);
        assertEquals("Very fresh", sent.getString("comment"));
        assertEquals(5.0, sent.getDouble("rating"), 0);
        assertEquals(activity.getString(R.string.rating_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowBoundToAnotherProductOpensNothingAndShowsThatProductsHeart() {
        View row = tomatoRow();
        row.findViewById(R.id.img_fav).performClick();
        // Picking Fruits rebinds the grid's first row to Apple, and binding must not start any
        // screen.
        CategoriesTest.tap(activity.findViewById(R.id.contentContainer), R.id.rv_sub_categories, "Fruits");
        RecyclerView grid = activity.findViewById(R.id.rv_products);
        waitFor(() -> text(grid).startsWith("Apple\n"));
        assertNull("binding the row opens nothing", shadowOf(activity).getNextStartedActivity());

        // Apple's heart is unset even though Tomato's was set, so this tap adds Apple, giving two
        // favourites.
        grid.getChildAt(0).findViewById(R.id.img_fav).performClick();
        assertEquals(activity.getString(R.string.favorite_added), ShadowToast.getTextOfLatestToast());
        assertEquals(2, new Basket(activity).getFav().size());
    }

    /** Opens store 1's home, whose grid starts with Tomato (111, 4.50). */
    private View tomatoRow() {
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("id", "1")).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_products);
        // The products come from the server, so rows exist only after its answer is handled.
        waitFor(() -> grid.getChildCount() > 0);
        View row = grid.getChildAt(0);
        assertTrue(text(row), text(row).startsWith("Tomato\n"));
        return row;
    }
}
