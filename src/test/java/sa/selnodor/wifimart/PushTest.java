/*
 * Feeds the messaging service its messages directly and checks the notifications it posts. A
 * message without a body posts none. One with a body posts a notification on the default channel
 * that opens the main screen.
 */
package sa.selnodor.wifimart;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import sa.selnodor.wifimart.FirebaseService.MyFirebaseMessagingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends ShopHost {

    @Test
    public void aNotificationMessageIsShownAndOpensTheMainScreen() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        // With a null body nothing is posted.
        service.onMessageReceived(new RemoteMessage("shop", null));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        service.onMessageReceived(new RemoteMessage("shop", "Your order is on the way"));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Your order is on the way", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The channel comes from the default_notification_channel_id string and must exist in the
        // manager.
        String channel = service.getString(R.string.default_notification_channel_id);
        assertEquals(channel, shown.getChannelId());
        assertNotNull(manager.getNotificationChannel(channel));
        // The saved intent behind the content PendingIntent names MainActivity.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }
}
