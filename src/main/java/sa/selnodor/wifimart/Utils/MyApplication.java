/*
 * Keeps process-wide state. onCreate stores the running instance in a static field, so any code
 * can reach it through getInstance or getAppContext, and on Android 8.0 and later it registers a
 * channel with default importance. The preference manager and the Volley queue are each built on
 * first request and then reused. addToRequestQueue tags each request with the class's simple name
 * before queueing it.
 */
package sa.selnodor.wifimart.Utils;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import sa.selnodor.wifimart.R;

/**
 * The application named in the manifest. It holds the one Volley queue every screen sends its
 * requests through and the one MyPreferenceManager, and creates the notification channel that
 * MyFirebaseMessagingService posts to.
 */
public class MyApplication extends Application {

    public static final String TAG = MyApplication.class.getSimpleName();
    private static MyApplication mInstance;
    private RequestQueue mRequestQueue;
    private MyPreferenceManager pref;

    @Override
    public void onCreate() {
        super.onCreate();
        // getAppContext reads this field, so it can only be used once onCreate has run.
        mInstance = this;
        // Notification channels exist only from API 26; older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(getString(R.string.default_notification_channel_id),
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public static Context getAppContext() {
        return mInstance.getApplicationContext();
    }

    public MyPreferenceManager getPrefManager() {
        if (pref == null) {
            pref = new MyPreferenceManager(this);
        }
        return pref;
    }

    public RequestQueue getRequestQueue() {
        // Built on the application context, so the queue holds no reference to any activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // A shared tag lets every queued request be cancelled at once through the queue's
        // cancelAll(TAG).
        req.setTag(TAG);
        getRequestQueue().add(req);
    }
}
