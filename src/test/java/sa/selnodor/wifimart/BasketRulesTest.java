/*
 * Checks the basket screen's money and date rules. getDateFromDay turns an English weekday name
 * into the next date on that day, counting today, as dd-MM-yyyy. The total line takes a stored
 * percentage coupon off the product sum and adds the chosen slot's fee. Arabic slot labels must
 * come back as their day, fee, date and time on the sent order, and status codes 1 to 5 must give
 * the same label in the orders list and the order detail in both languages. OrderTest.openBasket
 * shows Tomato, 2 at 4.50, and Apple, 1 at 8.00.
 */
package sa.selnodor.wifimart;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.Locale;

import sa.selnodor.wifimart.Adapters.My_BasketAdapter;
import sa.selnodor.wifimart.Fragments.BasketFragment;
import sa.selnodor.wifimart.Fragments.ShowBasketFragment;
import sa.selnodor.wifimart.Models.MyBasket;
import sa.selnodor.wifimart.Utils.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class BasketRulesTest extends ShopHost {

    static String date(DayOfWeek day) {
        // nextOrSame counts today: on a Saturday, SATURDAY gives today's date.
        return LocalDate.now().with(TemporalAdjusters.nextOrSame(day)).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    @Test
    public void getDateFromDayGivesTheNextDateOnThatWeekdayCountingToday() {
        BasketFragment fragment = new BasketFragment();
        for (DayOfWeek day : DayOfWeek.values()) {
            assertEquals(day.toString(), date(day), fragment.getDateFromDay(day.getDisplayName(TextStyle.FULL, Locale.ENGLISH)));
        }
        // Only English day names are recognised; an Arabic name gives null.
        assertNull(fragment.getDateFromDay("السبت"));
    }

    @Test
    public void totalsFollowQuantitiesSlotFeeAndAStoredCoupon() throws Exception {
        MyApplication.getInstance().getPrefManager().storeCoupon("10");
        MyApplication.getInstance().getPrefManager().storeCouponCode("SAVE10");
        MainActivity activity = OrderTest.openBasket();
        TextView fee = activity.findViewById(R.id.txt_total);
        assertEquals("15.30", BasketFragment.txt_kilo.getText().toString()); // (9.00 + 8.00) less 10%
        assertEquals("Discount10%", ((TextView) activity.findViewById(R.id.tv_promo_code)).getText().toString());

        OrderTest.pickSlot(activity, "Saturday", "04:00 PM - 08:00 PM");
        // The Saturday 04:00-08:00 PM slot costs 20: 15.30 + 20 = 35.30.
        assertEquals("20 35.30", fee.getText() + " " + BasketFragment.txt_kilo.getText());
        OrderTest.pickSlot(activity, "Monday", "Choose a time"); // a new day drops the old fee
        assertEquals(" 15.30", fee.getText() + " " + BasketFragment.txt_kilo.getText());
        OrderTest.pickSlot(activity, "Monday", "10:00 AM - 02:00 PM");
        // The Monday morning slot costs 10.50: 15.30 + 10.50 = 25.80.
        assertEquals("10.50 25.80", fee.getText() + " " + BasketFragment.txt_kilo.getText());

        RecyclerView list = activity.findViewById(R.id.list_products);
        View tomato = list.getChildAt(0), apple = list.getChildAt(1);
        // Tomato goes from 2 to 3 at 4.50: (13.50 + 8.00) × 0.9 = 19.35, plus the 10.50 fee gives
        // 29.85.
        tomato.findViewById(R.id.plus_total).performClick(); // Tomato × 3
        assertEquals("29.85", BasketFragment.txt_kilo.getText().toString());
        // Removing Apple: 13.50 × 0.9 = 12.15, plus 10.50 gives 22.65.
        apple.findViewById(R.id.close).performClick();
        assertEquals("22.65", BasketFragment.txt_kilo.getText().toString());
    }

    @Test
    @Config(qualifiers = "ar")
    public void arabicSlotLabelsGiveTheirDayFeeDateAndTime() throws Exception {
        // Both the Arabic resources and the app's own lang setting in the Data preferences are
        // switched.
        MyApplication.getInstance().getSharedPreferences("Data", Context.MODE_PRIVATE).edit().putString("lang", "Ar").commit();
        logIn();
        MainActivity activity = OrderTest.openBasket();
        TextView fee = activity.findViewById(R.id.txt_total);
        Spinner days = activity.findViewById(R.id.days_spinner), times = activity.findViewById(R.id.time_spinner);
        StringBuilder fees = new StringBuilder();
        // Index 0 of each spinner is the placeholder, so both loops start at 1. Picking the
        // placeholder time first clears the previous day's fee.
        for (int d = 1; d < days.getCount(); d++) {
            String day = (String) days.getItemAtPosition(d);
            OrderTest.pickSlot(activity, day, "اختر الوقت");
            fees.append(day);
            for (int t = 1; t < times.getCount(); t++) {
                OrderTest.pickSlot(activity, day, (String) times.getItemAtPosition(t));
                fees.append(' ').append(fee.getText());
            }
            fees.append(';');
        }
        // Saturday has two slots at 15 and 20, Sunday one at 15, Monday one at 10.50, and
        // Wednesday two at 20 and 25.
        assertEquals("السبت 15 20;الأحد 15;الإثنين 10.50;الأربعاء 20 25;", fees.toString());

        // The Arabic label, extra spaces included, must reach the order as the English time and
        // the next Saturday's date.
        OrderTest.pickSlot(activity, "السبت", "04:00  م  - 08:00  م ");
        ((TextView) activity.findViewById(R.id.address)).setText("شارع العليا");
        activity.findViewById(R.id.order_btn).performClick();
        // The server already holds one order, so the new one is the second.
        waitFor(() -> server.orders().length() == 2);
        JSONObject order = server.orders().getJSONObject(1);
        assertEquals(date(DayOfWeek.SATURDAY) + " 04:00 PM - 08:00 PM", order.getString("delivery_date") + " " + order.getString("delivery_time"));
    }

    /**
     * Fills every field the test does not read with zeros and blanks; only the id, the name and
     * the status vary.
     */
    static MyBasket order(String id, String name, String status) {
        return new MyBasket(id, name, "0", "0", "0", "0", "0", "2020-01-03 18:20:00", "1", "", "", "", "", "cash", "",
                status, "", "", new JSONArray());
    }

    @Test
    public void statusCodesGiveTheirLabelsInTheListAndTheOrder() {
        logIn();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShowBasketFragment show = new ShowBasketFragment();
        Bundle id = new Bundle();
        id.putString("id", "1");
        show.setArguments(id);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, show).commit();
        waitFor(() -> show.getView() != null && text(show.getView()).contains("Apple"));
        TextView label = show.getView().findViewById(R.id.tv_order_status);
        // Order 6 has status 4 like order 4 but passes "rated" as its name, which should hide the
        // rate link.
        My_BasketAdapter adapter = new My_BasketAdapter(activity, Arrays.asList(order("1", "", "1"), order("2", "", "2"),
                order("3", "", "3"), order("4", "", "4"), order("5", "", "5"), order("6", "rated", "4")));

        for (String lang : new String[]{"En", "Ar"}) {
            activity.getSharedPreferences("Data", Context.MODE_PRIVATE).edit().putString("lang", lang).commit();
            StringBuilder rows = new StringBuilder(), labels = new StringBuilder();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // A fresh holder for each row is bound directly, so no layout or scrolling is
                // needed.
                My_BasketAdapter.MyViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
                adapter.bindViewHolder(holder, i);
                rows.append(holder.status_my_basket.getText()).append(holder.tv_rate.getVisibility() == View.VISIBLE ? "+rate;" : ";");
            }
            for (String code : new String[]{"1", "2", "3", "4", "5"}) {
                // checkStatus sets the label on the shown order's view for each code in turn.
                show.checkStatus(code);
                labels.append(label.getText()).append(';');
            }
            String expected = lang.equals("En") ? "Send the order;Preparing order;In the way;Delivery was done;Canceled;"
                    : "تم استلام الطلب;قيد التجهيز;في الطريق;تم التسليم;ملغي;";
            assertEquals(expected, labels.toString());
            String[] names = expected.split(";");
            // Each row shows the same label as the detail. Only status 4 without the rated name
            // adds the rate link.
            assertEquals(names[0] + ";" + names[1] + ";" + names[2] + ";" + names[3] + "+rate;" + names[4] + ";" + names[3] + ";",
                    rows.toString());
        }
    }
}
