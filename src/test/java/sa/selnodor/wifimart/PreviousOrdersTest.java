/*
 * Walks a logged-in user through the previous-orders screen against the shop server. The single
 * order row shows its date, its delivered status and a rate link, and its detail screen lists the
 * whole order. Rating it from a dialog reaches the server and hides the link. Each return to the
 * list goes through openOrders again, because every visit puts a new fragment in the content
 * container.
 */
package sa.selnodor.wifimart;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PreviousOrdersTest extends ShopHost {

    /** Opens the previous orders from the drawer and waits for the rows. */
    static RecyclerView openOrders(MainActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Keeping the current fragment lets the wait tell the new orders fragment apart from
        // whatever the container held before.
        Fragment before = manager.findFragmentById(R.id.contentContainer);
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_orders, 0);
        // The wait needs both a new fragment and its status_my_basket view, since the list is then
        // read from that fragment's view.
        waitFor(() -> manager.findFragmentById(R.id.contentContainer) != before
                && manager.findFragmentById(R.id.contentContainer).getView().findViewById(R.id.status_my_basket) != null);
        return manager.findFragmentById(R.id.contentContainer).getView().findViewById(R.id.list_products);
    }

    @Test
    public void ordersShowTheirStatusOpenTheirLinesAndADeliveredOneIsRated() throws Exception {
        logIn();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = openOrders(activity);
        assertEquals(1, list.getAdapter().getItemCount());
        String row = text(list);
        assertTrue(row, row.contains("2020-01-03 18:20:00") && row.contains("Delivery was done") && row.contains("Rate your order"));

        list.getChildAt(0).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.onBackPressed(); // leaves the order before its answer
        // Lets the abandoned order's call be answered and handled with its screen already gone,
        // before the list is opened again.
        waitForCalls();
        list = openOrders(activity);
        list.getChildAt(0).performClick();
        View screen = activity.findViewById(R.id.contentContainer);
        waitFor(() -> text(screen).contains("Apple"));
        // Totals: 2 × 4.50 for Tomato plus 1 × 8.00 for Apple gives 17.00, and the 15.00 delivery
        // fee brings it to 32.00.
        assertEquals("Order status\nDelivery was done\nAddress\nKing Fahd Road, Riyadh\nPayment\nCash on delivery\n"
                + "Delivery date\n (04-01-2020) 09:00 AM - 12:00 PM\nProducts total\n17.00 SAR\nDelivery fee\n15.00 SAR\n"
                + "Total\n32.00 SAR\nTomato\n4.50\nSAR\n2\nApple\n8.00\nSAR\n1\n", text(screen));

        activity.onBackPressed();
        list = openOrders(activity);
        list.getChildAt(0).findViewById(R.id.tv_rate).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.rBar_quality)).setRating(4);
        ((TextView) rating.findViewById(R.id.et_code)).setText("Fresh and on time");
        rating.findViewById(R.id.btn_rate).performClick();
        // Waiting for the dialog to close lets the rating call finish before the toast and the
        // server's record are checked.
        waitFor(() -> !rating.isShowing());
        assertEquals(activity.getString(R.string.send_done_rating), ShadowToast.getTextOfLatestToast());
        JSONObject sent = server.orders().getJSONObject(0).getJSONObject("rating");
        assertEquals(4, sent.getDouble("quality"), 0);
        assertEquals("Fresh and on time", sent.getString("notes"));

        list = openOrders(activity);
        // A fresh list shows the rated order without its rate link.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_rate).getVisibility());
    }
}
