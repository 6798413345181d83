/*
 * Opens the drawer's items in turn and checks where each leads. Working times lists each day with
 * its time slots and prices, and when no server answers, the progress bar is still hidden. Terms
 * shows its fragment and title, logging out clears the saved user and moves to LoginActivity, and
 * the language item starts langActivity.
 */
package sa.selnodor.wifimart;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import sa.selnodor.wifimart.Activites.LoginActivity;
import sa.selnodor.wifimart.Fragments.TermsFragment;
import sa.selnodor.wifimart.Utils.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends ShopHost {

    @Test
    public void workingTimesShowEachDayWithItsSlotsAndPrices() {
        MainActivity activity = openFromDrawer(R.id.nav_working_time);
        waitFor(() -> activity.findViewById(R.id.rv_days) != null);
        RecyclerView days = activity.findViewById(R.id.rv_days);
        // Four days come back from the server; the list is then measured and laid out at 1080 ×
        // 4000 so that every row is created and bound before its text is read.
        waitFor(() -> days.getAdapter().getItemCount() == 4);
        days.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        days.layout(0, 0, 1080, 4000);

        assertEquals(activity.getString(R.string.nav_working_time), MainActivity.title.getText().toString());
        // Each day is followed by its slots, and each slot by its price and currency; Saturday and
        // Wednesday have two slots, and Sunday and Monday one.
        assertEquals("Saturday\n09:00 AM - 12:00 PM\n15\nSAR\n04:00 PM - 08:00 PM\n20\nSAR\n"
                + "Sunday\n09:00 AM - 12:00 PM\n15\nSAR\n"
                + "Monday\n10:00 AM - 02:00 PM\n10.50\nSAR\n"
                + "Wednesday\n04:00 PM - 08:00 PM\n20\nSAR\n08:00 PM - 11:00 PM\n25\nSAR\n", text(days));
    }

    @Test
    public void workingTimesWithNoAnswerEndTheWait() throws Exception {
        refuseWith(200);
        // Both calls come from ShopHost; after them the request gets no answer, and the test
        // passes only once the progress bar is GONE.
        refusing.stop(0); // no server answers at all
        MainActivity activity = openFromDrawer(R.id.nav_working_time);
        waitFor(() -> activity.findViewById(R.id.bar).getVisibility() == View.GONE);
    }

    @Test
    public void termsOpen() {
        MainActivity activity = openFromDrawer(R.id.nav_terms);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof TermsFragment);
        assertEquals(activity.getString(R.string.nav_terms), MainActivity.title.getText().toString());
        String shown = text(activity.findViewById(R.id.contentContainer));
        assertTrue(shown, shown.contains(activity.getString(R.string.lbl_terms)));
    }

    @Test
    public void logOutForgetsTheUserAndOpensLogin() {
        logIn();
        MainActivity activity = openFromDrawer(R.id.nav_logout);
        // Logging out clears the saved user, starts LoginActivity and finishes MainActivity, so
        // the user cannot go back into the signed-in screen.
        assertNull(MyApplication.getInstance().getPrefManager().getUser());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void languageOpensTheLanguageScreen() {
        MainActivity activity = openFromDrawer(R.id.nav_lang);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(langActivity.class.getName(), next.getComponent().getClassName());
    }
}
