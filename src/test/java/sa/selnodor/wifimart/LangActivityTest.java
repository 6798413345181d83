/*
 * Checks that the language screen offers English and Arabic, and that choosing Arabic saves "Ar"
 * as "lang" in the "Data" preferences and then starts LoginActivity.
 */
package sa.selnodor.wifimart;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import sa.selnodor.wifimart.Activites.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LangActivityTest extends ShopHost {

    @Test
    public void choosingArabicKeepsItAndOpensLogin() {
        langActivity activity = Robolectric.setupActivity(langActivity.class);
        String shown = text(activity.getWindow().getDecorView());
        assertTrue(shown, shown.contains("English") && shown.contains("العربية"));

        activity.findViewById(R.id.ar_btn).performClick();

        // The choice is saved under the same "Data"/"lang" key that FavouritesTest sets to switch
        // the names to Arabic.
        assertEquals("Ar", activity.getSharedPreferences("Data", Context.MODE_PRIVATE).getString("lang", null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
