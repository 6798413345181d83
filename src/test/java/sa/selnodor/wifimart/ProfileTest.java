/*
 * Tests the profile tab. A guest is sent to login, while a logged-in user's name and email edits,
 * a refused phone number, a picked photo and a password change all go through the shop server.
 * Each of those tests logs in the seed user 0500000001 and opens the tab with openProfile. It then
 * compares the server's record for that phone with the user kept in preferences. The password test
 * ends by logging in again with the new password.
 */
package sa.selnodor.wifimart;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import sa.selnodor.wifimart.Activites.LargeSectionActivity;
import sa.selnodor.wifimart.Activites.LoginActivity;
import sa.selnodor.wifimart.Models.User;
import sa.selnodor.wifimart.Utils.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends ShopHost {

    /**
     * Builds the main screen and taps the profile tab, waiting until the form with its save button
     * is shown.
     */
    private static MainActivity openProfile() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_profile).performClick();
        waitFor(() -> activity.findViewById(R.id.save_profile) != null);
        return activity;
    }

    @Test
    public void aGuestIsSentToLogin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_profile).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editsAreSavedOnTheServerAndStored() {
        logIn();
        MainActivity activity = openProfile();
        // The form starts from the user that logIn stored.
        assertEquals("Test User", ((EditText) activity.findViewById(R.id.username)).getText().toString());
        assertEquals("user1@shop.example", ((EditText) activity.findViewById(R.id.email)).getText().toString());
        assertEquals("0500000001", ((EditText) activity.findViewById(R.id.phone)).getText().toString());

        type(activity, R.id.username, "Sara Ali");
        type(activity, R.id.email, "sara@shop.example");
        activity.findViewById(R.id.save_profile).performClick();
        // Waiting on the stored name lets the save call finish and its answer be handled before
        // anything is compared.
        waitFor(() -> "Sara Ali".equals(MyApplication.getInstance().getPrefManager().getUser().getName()));

        JSONObject onServer = server.user("0500000001");
        assertEquals("Sara Ali", onServer.optString("name"));
        assertEquals("sara@shop.example", onServer.optString("email"));
        User stored = MyApplication.getInstance().getPrefManager().getUser();
        assertEquals("sara@shop.example", stored.getMail());
        // Saving the profile keeps the login token.
        assertEquals("seedtoken0500000001", stored.getToken());
    }

    @Test
    public void aTakenPhoneIsRefusedAndNothingStored() {
        logIn();
        MainActivity activity = openProfile();
        // 0500000002 is taken by another user. The save must fail and leave both the stored user
        // and the server record for 0500000001 as they were.
        type(activity, R.id.phone, "0500000002");
        activity.findViewById(R.id.save_profile).performClick();
        waitFor(() -> text(activity.getWindow().getDecorView()).contains("رقم الجوال المدخل غير صحيح"));
        assertEquals("0500000001", MyApplication.getInstance().getPrefManager().getUser().getPhone());
        assertEquals("1", server.user("0500000001").optString("id"));
    }

    @Test
    public void aPickedPhotoIsUploaded() throws Exception {
        logIn();
        MainActivity activity = openProfile();
        File photo = new File(activity.getFilesDir(), "me.png");
        // A real 40 × 30 PNG lets the uploaded file be decoded and measured afterwards.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        // Read permission is granted up front so that the image button goes straight to the picker
        // checked below.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        activity.findViewById(R.id.img_btn).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picker's result hands back a file URI, and the save below uploads it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        activity.findViewById(R.id.save_profile).performClick();
        waitFor(() -> !server.user("0500000001").optString("photo_link").endsWith("default.png"));

        String link = server.user("0500000001").optString("photo_link");
        // The server names the upload uploads/users/u1_….png for user 1.
        assertTrue(link, link.startsWith("uploads/users/u1_") && link.endsWith(".png"));
        // The stored image becomes the server base plus the new link.
        waitFor(() -> MyApplication.getInstance().getPrefManager().getUser().getImg_user().equals(server.base() + link));
        try (InputStream in = new URL(server.base() + link).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            // Decoding the served file at 40 × 30 shows that the whole image arrived.
            assertEquals(40, uploaded.getWidth());
            assertEquals(30, uploaded.getHeight());
        }
    }

    @Test
    public void thePasswordIsCheckedChangedAndLogsIn() {
        logIn();
        MainActivity activity = openProfile();
        activity.findViewById(R.id.btn_new).performClick();
        waitFor(() -> activity.findViewById(R.id.btn_save) != null);

        // Three refusals come in turn: new passwords that differ, a matching pair under six
        // characters, and a wrong current password. None of them changes the server's password.
        type(activity, R.id.old_password, "123456");
        type(activity, R.id.password, "abcdefg");
        type(activity, R.id.confirmpassword, "abcdefh");
        activity.findViewById(R.id.btn_save).performClick();
        waitFor(() -> text(activity.getWindow().getDecorView()).contains("do not match"));
        type(activity, R.id.password, "abc");
        type(activity, R.id.confirmpassword, "abc");
        activity.findViewById(R.id.btn_save).performClick();
        waitFor(() -> text(activity.getWindow().getDecorView()).contains("at least 6 characters"));
        type(activity, R.id.old_password, "999999");
        type(activity, R.id.password, "abcdefg");
        type(activity, R.id.confirmpassword, "abcdefg");
        activity.findViewById(R.id.btn_save).performClick();
        waitFor(() -> text(activity.getWindow().getDecorView()).contains("current password is wrong"));
        assertEquals("123456", server.user("0500000001").optString("password"));

        type(activity, R.id.old_password, "123456");
        activity.findViewById(R.id.btn_save).performClick();
        // With the right current password the server stores abcdefg, and the success toast
        // follows.
        waitFor(() -> "abcdefg".equals(server.user("0500000001").optString("password")));
        waitFor(() -> "Password changed successfully".equals(ShadowToast.getTextOfLatestToast()));

        // Logging in with the new password finishes the login screen and opens
        // LargeSectionActivity.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.phone, "0500000001");
        type(login, R.id.password, "abcdefg");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> login.isFinishing());
        assertEquals(LargeSectionActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
