/*
 * Drives the basket screen from filled rows to a placed order. openBasket fills the Basket
 * database with two products priced from the test server and opens MainActivity with the "basket"
 * extra. pickSlot, coupon and tapMap stand in for the user's spinners, the coupon dialog and a map
 * tap. The tests check row quantities and the total, then how a delivery fee and a coupon change
 * that total and what order JSON reaches the server. They also check the order of refusals: no
 * login, no address, no slot, and a full slot. After the server has taken an order, the basket and
 * the saved coupon are cleared and the previous orders are shown.
 */
package sa.selnodor.wifimart;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;

import sa.selnodor.wifimart.Activites.LoginActivity;
import sa.selnodor.wifimart.Database.Basket;
import sa.selnodor.wifimart.Fragments.BasketFragment;
import sa.selnodor.wifimart.Fragments.MyBasketFragment;
import sa.selnodor.wifimart.Utils.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends ShopHost {

    /**
     * Puts 111 Tomato (4.50) × 2 and 121 Apple (8.00) × 1 in the basket and opens it as the "basket" extra does, with
     * the location allowed.
     */
    static MainActivity openBasket() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Basket basket = new Basket(RuntimeEnvironment.getApplication());
        for (String[] row : new String[][]{{"111", "2"}, {"121", "1"}}) {
            JSONObject p = server.product(row[0]);
            basket.insert_Basket(row[0], p.getString("product_name"), p.getString("product_name_en"), row[1],
                    p.getString("product_price"), p.getString("product_img"));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("basket", "true")).setup().get();
        Spinner days = activity.findViewById(R.id.days_spinner);
        // More than one entry in the day spinner is taken as a sign that the delivery days have
        // loaded.
        waitFor(() -> days.getCount() > 1);
        return activity;
    }

    /** Picks the day, then the time with this label, as a user does with the two spinners. */
    static void pickSlot(MainActivity activity, String day, String time) {
        Spinner days = activity.findViewById(R.id.days_spinner), times = activity.findViewById(R.id.time_spinner);
        for (int i = 0; i < days.getCount(); i++) {
            if (day.equals(days.getItemAtPosition(i))) days.setSelection(i);
        }
        waitFor(() -> day.equals(days.getSelectedItem()) && times.getCount() > 1);
        for (int i = 0; i < times.getCount(); i++) {
            if (time.equals(times.getItemAtPosition(i))) times.setSelection(i);
        }
        waitFor(() -> time.equals(times.getSelectedItem()));
    }

    static void coupon(MainActivity activity, String code) {
        activity.findViewById(R.id.tv_promo_code).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_code)).setText(code);
        dialog.findViewById(R.id.btn_done).performClick();
        // Returns once the dialog's done button is enabled again; the tests then read the toast
        // and the total that the coupon answer produced.
        waitFor(() -> dialog.findViewById(R.id.btn_done).isEnabled());
    }

    /** A tap at (x, y) on the map's view, as a finger does. */
    static void tapMap(View map, float x, float y) {
        // Both events use the same down time, and the up comes 50 ms later at the same point, so
        // the map reads them as one tap and not a drag.
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void rowsQuantitiesAndTotal() throws Exception {
        MainActivity activity = openBasket();
        RecyclerView list = activity.findViewById(R.id.list_products);
        assertEquals("Tomato\n4.50\nSAR\n2\nApple\n8.00\nSAR\n1\n", text(list));
        // 2 × 4.50 + 1 × 8.00 = 17.00.
        assertEquals("17.00", BasketFragment.txt_kilo.getText().toString());

        View apple = list.findViewHolderForAdapterPosition(1).itemView;
        apple.findViewById(R.id.plus_total).performClick();
        assertEquals("2", ((TextView) apple.findViewById(R.id.txt_kilo)).getText().toString());
        // Apple at 2 adds 8.00: 9.00 + 16.00 = 25.00.
        assertEquals("25.00", BasketFragment.txt_kilo.getText().toString());
        apple.findViewById(R.id.mins_total).performClick();
        apple.findViewById(R.id.mins_total).performClick();
        // The second minus stops at 1, so the total goes back to 17.00, and the saved quantities
        // match the rows.
        assertEquals("1", ((TextView) apple.findViewById(R.id.txt_kilo)).getText().toString());
        assertEquals("1", new Basket(activity).get_q("121"));
        assertEquals("2", new Basket(activity).get_q("111"));
        assertEquals("17.00", BasketFragment.txt_kilo.getText().toString());
    }

    @Test
    public void slotFeeCouponMapAndPaymentReachTheServer() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(24.7136);
        here.setLongitude(46.6753);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        logIn();
        MainActivity activity = openBasket();

        pickSlot(activity, "Monday", "10:00 AM - 02:00 PM");
        assertEquals("10.50", ((TextView) activity.findViewById(R.id.txt_total)).getText().toString());
        // Monday's slot costs 10.50, the same price the working-times list shows, and it is added
        // to the basket: 17.00 + 10.50 = 27.50.
        assertEquals("27.50", BasketFragment.txt_kilo.getText().toString());

        coupon(activity, "OLD20");
        assertEquals("The coupon has expired", ShadowToast.getTextOfLatestToast());
        // An expired coupon only raises a toast and leaves the total unchanged.
        assertEquals("27.50", BasketFragment.txt_kilo.getText().toString());
        coupon(activity, "SAVE10");
        assertEquals("25.80", BasketFragment.txt_kilo.getText().toString()); // 17.00 less 10% is 15.30, then the fee

        View map = activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer)
                .getChildFragmentManager().findFragmentById(R.id.map).getView();
        tapMap(map, map.getWidth() / 4f, map.getHeight() / 4f); // north-west of the GPS point
        activity.findViewById(R.id.rbtn_bank_card).performClick();
        ((TextView) activity.findViewById(R.id.address)).setText("Olaya Street 12");
        activity.findViewById(R.id.order_btn).performClick();
        // The server already holds one order, so a count of two means the new order arrived; it is
        // the one at index 1.
        waitFor(() -> server.orders().length() == 2);

        JSONObject order = server.orders().getJSONObject(1);
        JSONArray items = order.getJSONArray("items");
        assertEquals("111 2 121 1", items.getJSONObject(0).getString("product_id") + " " + items.getJSONObject(0).getString("product_qty")
                + " " + items.getJSONObject(1).getString("product_id") + " " + items.getJSONObject(1).getString("product_qty"));
        assertEquals(BasketRulesTest.date(DayOfWeek.MONDAY), order.getString("delivery_date"));
        assertEquals("10:00 AM - 02:00 PM", order.getString("delivery_time"));
        assertEquals("SAVE10", order.getString("promocode"));
        // The order's total is the discounted basket price, 15.30, without the 10.50 delivery fee
        // that the on-screen total includes.
        assertEquals("15.30", order.getString("total"));
        assertEquals("card", order.getString("payment_type"));
        assertEquals("Olaya Street 12", order.getString("delevier_address"));
        double lat = order.getDouble("lat"), lng = order.getDouble("lng");
        // The sent point must lie north of and west of the GPS fix, within a small box, which
        // matches a tap at the map's upper-left quarter.
        assertTrue(order.toString(), lat > 24.7136 && lat < 24.8 && lng < 46.6753 && lng > 46.6);

        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof MyBasketFragment);
        assertEquals("Previous Orders", MainActivity.title.getText().toString());
        assertEquals(0, new Basket(activity).getTables().size());
        // After the order goes through, the basket rows and the saved coupon are both cleared, so
        // the next basket starts with no discount.
        assertNull(MyApplication.getInstance().getPrefManager().getCouponCode());

        // The new order on top, the delivered one below; scrolling reuses the lower row for the top one.
        RecyclerView orders = activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer).getView().findViewById(R.id.list_products);
        waitFor(() -> orders.getChildCount() == 2);
        RecyclerView.ViewHolder delivered = orders.findViewHolderForAdapterPosition(1);
        assertEquals(View.VISIBLE, delivered.itemView.findViewById(R.id.tv_rate).getVisibility());
        orders.getAdapter().bindViewHolder(delivered, 0);
        // Binding position 0, the new order, into the delivered order's row must hide tv_rate
        // again, so a reused row does not keep another order's rate button.
        assertEquals(View.GONE, delivered.itemView.findViewById(R.id.tv_rate).getVisibility());
    }

    @Test
    public void orderIsRefusedWithoutLoginAddressTimeOrRoom() throws Exception {
        MainActivity activity = openBasket();
        activity.findViewById(R.id.order_btn).performClick();
        // The login check comes first: a guest gets an alert, and its positive button starts
        // LoginActivity once the main looper has run.
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please log in first", shadowOf(login).getMessage().toString());
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        logIn();
        activity.findViewById(R.id.order_btn).performClick();
        // Once the user is logged in, the address is checked before the slot, so each click
        // reports only the first missing item.
        assertEquals("Please write your address", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.address)).setText("Olaya Street 12");
        activity.findViewById(R.id.order_btn).performClick();
        assertEquals("Please choose a delivery day and time", ShadowToast.getTextOfLatestToast());

        pickSlot(activity, "Wednesday", "08:00 PM - 11:00 PM");
        activity.findViewById(R.id.order_btn).performClick();
        String full = activity.getString(R.string.max_number_of_order);
        // The Wednesday evening slot is full, so the server refuses the order with the
        // max_number_of_order message.
        waitFor(() -> full.equals(ShadowToast.getTextOfLatestToast()));
        // Only the order that was already on the server remains.
        assertEquals(1, server.orders().length());
    }
}
