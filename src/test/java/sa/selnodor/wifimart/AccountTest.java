/*
 * Drives the register, activation, login and reset screens through Robolectric against the test
 * server inherited from ShopHost. Each test checks both what the screens show and what the
 * server's user records hold afterwards. The helpers fill a screen's fields, click its button and
 * return the activity; waitForStart waits until that screen starts another one and checks its
 * class. The seed data the assertions rely on: 0500000001 is an active user, "Test User", with
 * password 123456, and 0500000002 is inactive with activation code 4321.
 */
package sa.selnodor.wifimart;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import sa.selnodor.wifimart.Activites.ActivatedActivity;
import sa.selnodor.wifimart.Activites.LargeSectionActivity;
import sa.selnodor.wifimart.Activites.LoginActivity;
import sa.selnodor.wifimart.Activites.RegisterActivity;
import sa.selnodor.wifimart.Activites.ResetActivity;
import sa.selnodor.wifimart.Models.User;
import sa.selnodor.wifimart.Utils.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends ShopHost {

    /**
     * The new screen starts only after a network reply, hence the wait. peek leaves the intent
     * queued, then get removes it, so a later check sees only newer starts.
     */
    static Intent waitForStart(Activity activity, Class<?> screen) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Text of the activity's own view tree, for messages shown inside the screen rather than as
     * toasts.
     */
    static String shown(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    static RegisterActivity registerForm(String name, String email, String phone, String password, String confirm) {
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        type(activity, R.id.username, name);
        type(activity, R.id.email, email);
        type(activity, R.id.phone, phone);
        type(activity, R.id.password, password);
        type(activity, R.id.confirmpassword, confirm);
        activity.findViewById(R.id.btn_register).performClick();
        return activity;
    }

    static LoginActivity login(String phone, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        type(activity, R.id.phone, phone);
        type(activity, R.id.password, password);
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }

    /**
     * Extras come in key, value pairs: activation("phone", "x", "login", "login") puts two extras.
     * An odd count would index past the end for the last key.
     */
    static ActivatedActivity activation(String... extras) {
        Intent intent = new Intent(MyApplication.getAppContext(), ActivatedActivity.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // buildActivity is used because it accepts the intent that carries the extras.
        return Robolectric.buildActivity(ActivatedActivity.class, intent).setup().get();
    }

    @Test
    public void newAccountOpensActivationWithItsPhone() throws Exception {
        RegisterActivity activity = registerForm("Sara", "sara@shop.example", "0500000009", "secret1", "secret1");

        // The phone typed at registration is passed on to activation, and the server record must
        // hold the typed name and password.
        assertEquals("0500000009", waitForStart(activity, ActivatedActivity.class).getStringExtra("phone"));
        JSONObject user = server.user("0500000009");
        assertEquals("Sara", user.getString("name"));
        assertEquals("secret1", user.getString("password"));
        // A new account stays inactive until its code is entered.
        assertEquals("0", user.getString("is_active"));
    }

    @Test
    public void registerRefusesMissingFieldsBadPasswordsAndTakenPhone() {
        // An empty required field gets its error message set on the field itself. This screen's
        // messages are checked in Arabic.
        RegisterActivity activity = registerForm("", "a@shop.example", "0500000009", "secret1", "secret1");
        assertEquals("الحقل مطلوب", ((EditText) activity.findViewById(R.id.username)).getError().toString());

        activity = registerForm("Sara", "a@shop.example", "", "secret1", "secret1");
        assertEquals("الحقل مطلوب", ((EditText) activity.findViewById(R.id.phone)).getError().toString());

        RegisterActivity unequal = registerForm("Sara", "a@shop.example", "0500000009", "secret1", "secret2");
        waitFor(() -> shown(unequal).contains("كلمة المرور وتأكيد كلمة المرور غير متشابهين ..!"));

        // Five characters is refused. The button is enabled again afterwards, and no record exists
        // for the phone after either refused form.
        RegisterActivity shortOne = registerForm("Sara", "a@shop.example", "0500000009", "12345", "12345");
        waitFor(() -> shown(shortOne).contains("كلمة المرور يجب ان تكون اكبر من 6 خانات"));
        assertTrue(shortOne.findViewById(R.id.btn_register).isEnabled());
        assertNull(server.user("0500000009"));

        // 0500000001 is already in the seed data, so the server refuses it and no next screen
        // starts.
        RegisterActivity taken = registerForm("Sara", "a@shop.example", "0500000001", "secret1", "secret1");
        waitFor(() -> shown(taken).contains("رقم الجوال المدخل غير صحيح أو مُدخل مسبقاً ..!"));
        assertNull(shadowOf(taken).getNextStartedActivity());
    }

    @Test
    public void activationRefusesWrongCodeThenTheRightOneOpensLogin() throws Exception {
        ActivatedActivity activity = activation("phone", "0500000002");
        // Any code other than the stored 4321 is refused, and the account stays inactive.
        type(activity, R.id.code_et, "1111");
        activity.findViewById(R.id.login_btn).performClick();
        waitFor(() -> "The input code is incorrect !".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("0", server.user("0500000002").getString("is_active"));

        // The stored code activates the account and leads on to login.
        type(activity, R.id.code_et, "4321");
        activity.findViewById(R.id.login_btn).performClick();
        waitForStart(activity, LoginActivity.class);
        assertEquals("1", server.user("0500000002").getString("is_active"));
    }

    @Test
    public void activationFromLoginAndSendAgainEachGetAFreshCode() throws Exception {
        // Opened from login with the "login" extra, the screen sends a new code at once. The wait
        // ends when the stored code is no longer the seeded 4321.
        ActivatedActivity activity = activation("phone", "0500000002", "login", "login");
        waitFor(() -> !"4321".equals(server.user("0500000002").optString("code")));
        String sent = server.user("0500000002").getString("code");
        waitFor(() -> "Code Send Successfully ".equals(ShadowToast.getTextOfLatestToast()));

        // Send again must replace that code a second time.
        activity.findViewById(R.id.tv_send_again).performClick();
        waitFor(() -> !sent.equals(server.user("0500000002").optString("code")));
    }

    @Test
    public void aRefusedCallIsSentOnceAndEndsTheWait() throws Exception {
        // From here each call is answered with 401 and counted. Three screens make one call each,
        // so any retry would push the count above 3.
        AtomicInteger calls = refuseWith(401);
        ActivatedActivity activity = activation("phone", "0500000002", "login", "login");
        waitFor(() -> "There is an problem !".equals(ShadowToast.getTextOfLatestToast()));
        // After the error, the progress dialog must be closed rather than left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ResetActivity reset = Robolectric.setupActivity(ResetActivity.class);
        type(reset, R.id.code_et, "0500000001");
        reset.findViewById(R.id.login_btn).performClick();
        waitFor(() -> "The input Phone is incorrect !".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        RegisterActivity register = registerForm("Sara", "sara@shop.example", "0500000009", "secret1", "secret1");
        // The register screen shows its wait with a progress bar and a disabled button, so both
        // must be restored.
        waitFor(() -> register.findViewById(R.id.btn_register).isEnabled());
        assertEquals(View.GONE, register.findViewById(R.id.bar).getVisibility());
        assertEquals(3, calls.get());
    }

    @Test
    public void goodLoginStoresTheUserAndOpensTheStores() {
        LoginActivity activity = login("0500000001", "123456");

        // A good login stores the user from the reply before opening the stores screen.
        waitForStart(activity, LargeSectionActivity.class);
        User user = MyApplication.getInstance().getPrefManager().getUser();
        assertEquals("1", user.getId());
        assertEquals("seedtoken0500000001", user.getToken());
        assertEquals("Test User", user.getName());
        assertEquals("user1@shop.example", user.getMail());
        assertEquals("0500000001", user.getPhone());
        // Login finishes itself, so going back does not return to it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswordAndSendsInactiveToActivation() {
        // Login's field errors are in English, unlike the register screen's.
        LoginActivity activity = login("", "123456");
        assertEquals("Field required", ((EditText) activity.findViewById(R.id.phone)).getError().toString());
        activity = login("0500000001", "");
        assertEquals("Field required", ((EditText) activity.findViewById(R.id.password)).getError().toString());

        LoginActivity wrong = login("0500000001", "654321");
        waitFor(() -> shown(wrong).contains("Wrong phone number or password ..!"));
        assertNull(shadowOf(wrong).getNextStartedActivity());
        // A refused login stores no user.
        assertNull(MyApplication.getInstance().getPrefManager().getUser());

        // The inactive seed user is sent to activation with the "login" extra, which makes that
        // screen send a new code, still without storing a user.
        LoginActivity inactive = login("0500000002", "123456");
        Intent next = waitForStart(inactive, ActivatedActivity.class);
        assertEquals("0500000002", next.getStringExtra("phone"));
        assertEquals("login", next.getStringExtra("login"));
        assertNull(MyApplication.getInstance().getPrefManager().getUser());
    }

    @Test
    public void resetRefusesUnknownPhoneAndSendsANewPasswordThatLogsIn() throws Exception {
        ResetActivity activity = Robolectric.setupActivity(ResetActivity.class);
        // An unknown phone is refused with a toast and nothing starts.
        type(activity, R.id.code_et, "0500000999");
        activity.findViewById(R.id.login_btn).performClick();
        waitFor(() -> "Phone number is not registered".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        type(activity, R.id.code_et, "0500000001");
        activity.findViewById(R.id.login_btn).performClick();
        waitForStart(activity, LoginActivity.class);
        assertEquals("Password Sent To your Phone Successfully ", ShadowToast.getTextOfLatestToast());
        // The new password is read from the server record. It must differ from the seeded one and
        // must be accepted by login.
        String password = server.user("0500000001").getString("password");
        assertNotEquals("123456", password);

        waitForStart(login("0500000001", password), LargeSectionActivity.class);
    }
}
