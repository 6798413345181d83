/*
 * Logs a user in by phone and password, posting to "Login" together with the device's Firebase
 * token. onCreate picks the Arabic or English layout and wires register, reset, guest skip and
 * login buttons. The login tap checks that both fields are filled before calling login. login then
 * branches on the answer's "result" value.
 */
package sa.selnodor.wifimart.Activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sa.selnodor.wifimart.Models.User;
import sa.selnodor.wifimart.R;
import sa.selnodor.wifimart.Utils.Api_links;
import sa.selnodor.wifimart.Utils.MyApplication;

/**
 * Login by phone and password. A "result" of "1" stores the answered user and opens the stores,
 * "2" (not activated) opens the activation screen, any other shows a wrong-data message.
 */
public class LoginActivity extends AppCompatActivity {
    ProgressBar bar;
    boolean ar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ar selects both the layout and the language of every message. It is read only here, so a
        // language change takes effect the next time the activity is created.
        ar = getSharedPreferences("Data", MODE_PRIVATE).getString("lang", "En").equals("Ar");
        setContentView(ar ? R.layout.activity_login : R.layout.activity_login_en);
        bar = findViewById(R.id.bar);
        findViewById(R.id.register).setOnClickListener(v -> startActivity(new Intent(this, RegisterActivity.class)));
        findViewById(R.id.forget_password).setOnClickListener(v -> startActivity(new Intent(this, ResetActivity.class)));
        // A guest goes on to the stores without logging in.
        findViewById(R.id.skip).setOnClickListener(v -> startActivity(new Intent(this, LargeSectionActivity.class)));
        findViewById(R.id.login_btn).setOnClickListener(view -> {
            // The fields are read on each tap. The phone is checked first, so when both are empty
            // only the phone field shows an error.
            String phone = ((EditText) findViewById(R.id.phone)).getText().toString();
            String password = ((EditText) findViewById(R.id.password)).getText().toString();
            if (phone.isEmpty()) {
                ((EditText) findViewById(R.id.phone)).setError(ar ? "الحقل مطلوب" : "Field required");
            } else if (password.isEmpty()) {
                ((EditText) findViewById(R.id.password)).setError(ar ? "الحقل مطلوب" : "Field required");
            } else {
                login(phone, password);
            }
        });
    }

    private void login(String phone, String password) {
        // Shown before the request and hidden in both the success and error callbacks.
        bar.setVisibility(View.VISIBLE);
        // A POST whose form body comes from the getParams override below.
        StringRequest strReq = new StringRequest(Request.Method.POST, Api_links.Main_Url + "Login", response -> {
            Log.e("Login", response);
            bar.setVisibility(View.GONE);
            try {
                JSONObject jObj = new JSONObject(response);
                // The result is compared as text. For example, "0" or any other value shows the
                // wrong-data message, and a missing key throws and only prints the stack trace.
                String result = jObj.getString("result");
                if (result.equals("1")) {
                    JSONObject user = jObj.getJSONObject("user");
                    // All seven user keys must be present. One missing key throws before
                    // storeUser, so nothing is saved and the screen stays open.
                    MyApplication.getInstance().getPrefManager().storeUser(new User(user.getString("id"), user.getString("token"),
                            user.getString("email"), user.getString("name"), user.getString("phone"), user.getString("type"),
                            user.getString("photo_link")));
                    startActivity(new Intent(this, LargeSectionActivity.class));
                    // finish runs only after a successful login, so Back from the stores does not
                    // return here. The guest skip does not finish, so Back from the stores returns
                    // to this screen.
                    finish();
                } else if (result.equals("2")) {
                    // ActivatedActivity sends a fresh code at once when "login" is "login".
                    Intent intent = new Intent(this, ActivatedActivity.class);
                    intent.putExtra("phone", phone);
                    intent.putExtra("login", "login");
                    // Login is not finished here, so leaving the activation screen returns to this
                    // one.
                    startActivity(intent);
                } else {
                    Snackbar.make(findViewById(android.R.id.content), ar ? "رقم الجوال أو كلمة المرور خاطئة ..!"
                            : "Wrong phone number or password ..!", Snackbar.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> bar.setVisibility(View.GONE)) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("phone", phone);
                params.put("password", password);
                // Volley calls getParams when it builds the body, so the token is read at send
                // time.
                params.put("fcm_token", FirebaseInstanceId.getInstance().getToken());
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(strReq);
    }
}
