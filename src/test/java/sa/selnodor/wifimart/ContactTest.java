/*
 * Checks the contact form opened from the drawer: a guest is sent to LoginActivity, empty fields
 * are refused one at a time, and a complete message reaches the server with the logged-in user's
 * name. After sending, the app returns to the home fragment and resets the drawer's checked item.
 * A message sent just before the user leaves must still arrive without pulling the user back home.
 * A message the server refuses leaves the form open with its progress bar hidden.
 */
package sa.selnodor.wifimart;

import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sa.selnodor.wifimart.Activites.LoginActivity;
import sa.selnodor.wifimart.Fragments.ContactUsFragment;
import sa.selnodor.wifimart.Fragments.HomeMahmoudFragment;
import sa.selnodor.wifimart.Fragments.TermsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactTest extends ShopHost {

    /**
     * Used only after logIn; a guest is sent to LoginActivity instead, so R.id.send_msg would
     * never appear.
     */
    private static MainActivity openContact() {
        MainActivity activity = openFromDrawer(R.id.nav_contact);
        waitFor(() -> activity.findViewById(R.id.send_msg) != null);
        return activity;
    }

    @Test
    public void missingFieldsAreRefusedAndAMessageReachesTheServer() throws Exception {
        MainActivity guest = openFromDrawer(R.id.nav_contact);
        // Without a logged-in user, choosing Contact starts LoginActivity instead of showing the
        // form.
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        logIn();
        MainActivity activity = openContact();
        EditText msg = activity.findViewById(R.id.msg), email = activity.findViewById(R.id.email),
                topic = activity.findViewById(R.id.topic);

        // Fields are checked in a fixed order: message, then email, then topic. Each click flags
        // only the first empty field, so the error for the next field appears only once the
        // earlier one is filled.
        activity.findViewById(R.id.send_msg).performClick();
        assertNotNull(msg.getError());
        msg.setText("Do you sell saffron?");
        activity.findViewById(R.id.send_msg).performClick();
        assertNotNull(email.getError());
        email.setText("sara@shop.example");
        activity.findViewById(R.id.send_msg).performClick();
        assertNotNull(topic.getError());
        // No validation failure reaches the server.
        assertEquals(0, server.messages().length());

        topic.setText("Spices");
        activity.findViewById(R.id.send_msg).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof HomeMahmoudFragment);
        assertEquals(1, server.messages().length());
        JSONObject sent = server.messages().getJSONObject(0);
        assertEquals("Do you sell saffron?", sent.getString("msg_txt"));
        assertEquals("sara@shop.example", sent.getString("msg_email"));
        assertEquals("Spices", sent.getString("msg_sub"));
        assertEquals("Test User", sent.getString("msg_user_name"));
        // After a successful send, the toolbar title shows the home screen's title.
        assertEquals("الرئيسية", MainActivity.title.getText().toString());
        // The drawer's first item is checked again and Contact is unchecked, so the menu matches
        // the home screen shown.
        assertTrue(MainActivity.navigationView.getMenu().getItem(0).isChecked());
        assertFalse(MainActivity.navigationView.getMenu().findItem(R.id.nav_contact).isChecked());

        MainActivity left = openContact();
        type(left, R.id.msg, "And cardamom?");
        type(left, R.id.email, "sara@shop.example");
        type(left, R.id.topic, "Spices");
        left.findViewById(R.id.send_msg).performClick();
        // The Terms item is chosen right after the send click, before the server can answer.
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_terms, 0); // leaves before the answer
        left.getSupportFragmentManager().executePendingTransactions();
        waitForCalls();
        // The second message still arrives, and the late answer leaves the user on Terms instead
        // of switching to home.
        assertEquals(2, server.messages().length());
        assertTrue(left.getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof TermsFragment);
    }

    @Test
    public void aMessageTheServerRefusesKeepsTheForm() {
        logIn();
        // A message made only of spaces passes the form's empty check, so it is sent and the
        // server refuses it.
        MainActivity activity = openContact();
        ((EditText) activity.findViewById(R.id.msg)).setText("   ");
        ((EditText) activity.findViewById(R.id.email)).setText("sara@shop.example");
        ((EditText) activity.findViewById(R.id.topic)).setText("Spices");
        activity.findViewById(R.id.send_msg).performClick();
        waitFor(() -> "تعذر ارسال الرسالة".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof ContactUsFragment);
        // The progress bar is hidden again after the refusal, and the form keeps its place in
        // contentContainer.
        assertEquals(View.GONE, activity.findViewById(R.id.bar).getVisibility());
        assertEquals(0, server.messages().length());
    }
}
