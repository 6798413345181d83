package sa.selnodor.wifimart;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;
import sa.selnodor.wifimart.Models.User;
import sa.selnodor.wifimart.Utils.MyApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * What every test shares: the stand-in shop server on a free port of this machine, which the
 * app reaches through the "shop.base" setting, fresh for each test, and a way to wait for the
 * app's answers from it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopHost {

    static ShopServer server;

    @Before
    public void startServer() throws IOException {
        if (server == null) {
            server = ShopServer.start(0);
            System.setProperty("shop.base", server.base());
        }
        server.reset();
    }

    @After
    public void stopQueue() {
        MyApplication.getInstance().getRequestQueue().stop();
    }

    /**
     * Stores the seed's active user as a login would.
     */
    static void logIn() {
        MyApplication.getInstance().getPrefManager().storeUser(new User("1", "seedtoken0500000001",
                "user1@shop.example", "Test User", "0500000001", "1", server.base() + "uploads/users/default.png"));
    }

    /**
     * Opens the main screen on store 1 and picks a drawer item, as a user does.
     */
    static MainActivity openFromDrawer(int item) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("id", "1")).setup().get();
        MainActivity.navigationView.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /**
     * Runs the main thread's work until the condition holds, as answers from the server arrive.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * All the text a view and its children show, one piece a line.
     */
    static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t.length() > 0) {
                out.append(t).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
