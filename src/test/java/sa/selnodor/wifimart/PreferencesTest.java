/*
 * Checks that the preference manager keeps a stored user, a coupon and a coupon code until they
 * are cleared. Values go in through the application's shared manager. The coupon, the code and
 * then everything are cleared in turn, and each clear is checked on its own.
 */
package sa.selnodor.wifimart;

import org.junit.Test;

import sa.selnodor.wifimart.Models.User;
import sa.selnodor.wifimart.Utils.MyApplication;
import sa.selnodor.wifimart.Utils.MyPreferenceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PreferencesTest extends ShopHost {

    @Test
    public void userAndCouponsAreKeptUntilCleared() {
        MyPreferenceManager prefs = MyApplication.getInstance().getPrefManager();
        assertNull(prefs.getUser());

        prefs.storeUser(new User("7", "tok7", "mail@shop.example", "Name Seven", "0500000007", "1", "photo.png"));
        prefs.storeCoupon("10");
        prefs.storeCouponCode("SAVE10");
        // A second manager built on the same context must return the user, so the stored values
        // outlive the object that stored them.
        User user = new MyPreferenceManager(MyApplication.getAppContext()).getUser();
        assertEquals("7 tok7 mail@shop.example Name Seven 0500000007 1 photo.png", user.getId() + " " + user.getToken() + " "
                + user.getMail() + " " + user.getName() + " " + user.getPhone() + " " + user.getIs_Active() + " " + user.getImg_user());
        assertEquals("10", prefs.getCoupon());
        assertEquals("SAVE10", prefs.getCouponCode());

        prefs.clearCoupon();
        assertNull(prefs.getCoupon());
        // Clearing the coupon leaves the code in place, since each has its own clear.
        assertEquals("SAVE10", prefs.getCouponCode());
        prefs.clearCouponCode();
        assertNull(prefs.getCouponCode());

        prefs.storeCoupon("10");
        prefs.storeCouponCode("SAVE10");
        // clear() wipes the user as well as both coupon values.
        prefs.clear();
        assertNull(prefs.getUser());
        assertNull(prefs.getCoupon());
        assertNull(prefs.getCouponCode());
    }
}
