package sa.selnodor.wifimart;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;
import sa.selnodor.wifimart.Models.User;
import sa.selnodor.wifimart.Utils.Api_links;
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
    static HttpServer refusing;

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
        if (refusing != null) {
            refusing.stop(0);
            refusing = null;
            Api_links.Main_Url = server.base() + "ApiFinal/wifimarket/public/api/";
            Api_links.Main_Url_2 = server.base() + "api/";
        }
    }

    /**
     * Points the app's calls, until the test ends, at a server on this machine that answers each
     * with this status and a JSON body, and counts them.
     */
    static AtomicInteger refuseWith(int status) throws IOException {
        AtomicInteger calls = new AtomicInteger();
        refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", exchange -> {
            calls.incrementAndGet();
            byte[] body = "{\"result\":\"0\",\"status\":false,\"msg\":\"refused\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.getResponseHeaders().set("WWW-Authenticate", "Code realm=\"shop\"");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        String base = "http://127.0.0.1:" + refusing.getAddress().getPort() + "/";
        Api_links.Main_Url = base + "ApiFinal/wifimarket/public/api/";
        Api_links.Main_Url_2 = base + "api/";
        return calls;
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

    /**
     * Taps a rating bar on the given star as a finger does, down and then up.
     */
    static void tapStars(RatingBar bar, int stars) {
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (stars - 0.1f) / bar.getNumStars();
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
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
     * Runs the main thread's work until every call the app has made is answered and its answer
     * handled.
     */
    static void waitForCalls() {
        Set<?> calls = ReflectionHelpers.getField(MyApplication.getInstance().getRequestQueue(), "mCurrentRequests");
        waitFor(() -> {
            synchronized (calls) {
                return calls.isEmpty();
            }
        });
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
