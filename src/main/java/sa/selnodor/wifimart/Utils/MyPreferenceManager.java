/*
 * Wraps one private SharedPreferences file holding contact details, a bank id, coupon data, the
 * first-launch flag and the logged-in user. Every setter writes through the single editor made in
 * the constructor and commits at once, so a value is on disk before the setter returns. Getters
 * read straight from the preferences, each with its own default when a key was never written, and
 * clear wipes the whole file.
 */
package sa.selnodor.wifimart.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import sa.selnodor.wifimart.Models.User;

public class MyPreferenceManager {
    private String TAG = MyPreferenceManager.class.getSimpleName();
    // Shared Preferences
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    // Shared pref file name
    private static final String PREF_NAME = "souk";
    private static final String idbanc = "banc";

    private static final String Contact_name = "cn";
    private static final String Contact_email = "ct";
    private static final String Contact_city = "cc";
    private static final String Contact_area = "car";
    private static final String Contact_adress = "adreess";
    private static final String Contact_phone = "phone";

    private static final String KEY_IS_ACTIVE = "IS_ACTIVE";
    private static final String KEY_PHOTO = "PHOTO";
    // Shared COUPON shared pref
    private static final String KEY_COUPON = "COUPON";
    private static final String KEY_COUPON_CODE = "COUPON_CODE";

    // All Shared Preferences Keys
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String KEY_USER_token = "USER_token";
    private static final String KEY_USER_mail = "USER_mail";
    private static final String KEY_USER_name = "USER_name";
    private static final String KEY_USER_phone = "USER_phone";


    private static final String KEY_USER_ID = "user_id";


    // Constructor
    public MyPreferenceManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is kept for the object's life, and every setter and clear reuses it.
        editor = pref.edit();
    }


    public void Contact_name(String name_id) {
        editor.putString(Contact_name, name_id);
        // commit writes synchronously, so a getter called right after sees the new value even from
        // a new instance of this class.
        editor.commit();
    }

    public String get_Contact_name() {
        // Unset contact fields come back as an empty string rather than null, so callers cannot
        // tell a blank value from a missing one.
        String Key_id = pref.getString(Contact_name, "");
        return Key_id;
    }

    public String get_Contact_email() {
        String Key_id = pref.getString(Contact_email, "");
        return Key_id;
    }

    public String get_Contact_city() {
        String Key_id = pref.getString(Contact_city, "");

        return Key_id;
    }

    public String get_Contact_area() {
        String Key_id = pref.getString(Contact_area, "");

        return Key_id;
    }

    public String get_Contact_adress() {
        String Key_id = pref.getString(Contact_adress, "");

        return Key_id;
    }

    public String get_Contact_phone() {
        String Key_id = pref.getString(Contact_phone, "");

        return Key_id;
    }


    public String get_IS_ACTIVE() {
        String Key_id = pref.getString(KEY_IS_ACTIVE, "");

        return Key_id;
    }

    public String get_PHOTO() {
        String Key_id = pref.getString(KEY_PHOTO, "");

        return Key_id;
    }

    public int get_Contact_banc() {
        // Returns 0 until setIdbanc has been called.
        int Key_id = pref.getInt(idbanc, 0);

        return Key_id;
    }

    public void Contact_email(String email_id) {
        editor.putString(Contact_email, email_id);
        editor.commit();
    }

    public void setIdbanc(int id) {
        editor.putInt(idbanc, id);
        editor.commit();
    }

    public void Contact_city(String city_id) {
        editor.putString(Contact_city, city_id);
        editor.commit();
    }

    public void Contact_area(String area_id) {
        editor.putString(Contact_area, area_id);
        editor.commit();
    }

    public void Contact_adress(String adress_id) {
        editor.putString(Contact_adress, adress_id);
        editor.commit();
    }

    public void Contact_phone(String phone_id) {
        editor.putString(Contact_phone, phone_id);
        editor.commit();
    }

    //////COUPON
    public void storeCoupon(String c) {
        editor.putString(KEY_COUPON, c);
        editor.commit();
    }

    public void clearCoupon() {
        editor.remove(KEY_COUPON);
        editor.commit();
    }

    public String getCoupon() {
        // Yields null when no coupon was stored or after clearCoupon, so callers must null-check.
        if (pref.getString(KEY_COUPON, null) != null) {
            String c = pref.getString(KEY_COUPON, null);
            return c;
        }
        return null;
    }

    ///////coupon code
    public void storeCouponCode(String c) {
        editor.putString(KEY_COUPON_CODE, c);
        editor.commit();
    }

    public String getCouponCode() {
        if (pref.getString(KEY_COUPON_CODE, null) != null) {
            String c = pref.getString(KEY_COUPON_CODE, null);
            return c;
        }
        return null;
    }

    public void clearCouponCode() {
        editor.remove(KEY_COUPON_CODE);
        editor.commit();
    }


    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so the flag reads as first launch until setFirstTimeLaunch(false) is
        // stored.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }


    /**
     * All seven user fields go into one commit, so they are written together, and the is-active
     * and photo values share their keys with get_IS_ACTIVE and get_PHOTO.
     */
    public void storeUser(User user) {
        editor.putString(KEY_USER_ID, user.getId());
        editor.putString(KEY_USER_token, user.getToken());
        editor.putString(KEY_USER_mail, user.getMail());
        editor.putString(KEY_USER_phone, user.getPhone());
        editor.putString(KEY_USER_name, user.getName());
        editor.putString(KEY_IS_ACTIVE, user.getIs_Active());
        editor.putString(KEY_PHOTO, user.getImg_user());
        editor.commit();
    }

    public User getUser() {

        // A user counts as logged in only when the id key exists; the other fields may still come
        // back null if they were stored as null.
        if (pref.getString(KEY_USER_ID, null) != null) {
            String id, token, name, email, phone, Is_Active, Img_user;
            id = pref.getString(KEY_USER_ID, null);
            token = pref.getString(KEY_USER_token, null);
            name = pref.getString(KEY_USER_name, null);
            email = pref.getString(KEY_USER_mail, null);
            phone = pref.getString(KEY_USER_phone, null);
            Is_Active = pref.getString(KEY_IS_ACTIVE, null);
            Img_user = pref.getString(KEY_PHOTO, null);


            // The arguments run id, token, email, name, phone, which is not the order the values
            // were read above, so any change to the User constructor must keep this order matched.
            User user = new User(id, token, email, name, phone, Is_Active, Img_user);
            return user;
        }
        return null;
    }

    public void clear() {
        // Removes every key in the file, not only the user, so contact data, coupons and the bank
        // id are lost and isFirstTimeLaunch returns true again.
        editor.clear();
        editor.commit();
    }


}
