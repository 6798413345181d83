/*
 * Collects registration details, checks them locally and posts them as a form to the server's
 * Register endpoint through the app-wide Volley queue, then opens ActivatedActivity with the phone
 * number the server returns. The click handler validates fields in a fixed order, and only a fully
 * valid form reaches signUp. signUp shows the progress bar and disables the register button until
 * one of its two Volley listeners runs. Server rejections are read from the error body's msg text
 * and mapped to per-field Snackbars. sign_up and PhotoUploadResponseHandler do the same POST
 * synchronously with Apache HttpClient and branch on the HTTP status code instead.
 */
package sa.selnodor.wifimart.Activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import sa.selnodor.wifimart.R;
import sa.selnodor.wifimart.Utils.Api_links;
import sa.selnodor.wifimart.Utils.MyApplication;

public class RegisterActivity extends AppCompatActivity {
    /**
     * Progress indicator shown while a registration request is in flight; the Volley listeners and
     * the Apache response handler both hide it.
     */
    ProgressBar bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is picked from the saved "lang" preference. Only the exact value "Ar" selects
        // the Arabic layout, and a missing preference falls back to "En" and the English one.
        String lang = getSharedPreferences("Data", MODE_PRIVATE).getString("lang", "En");

        if (lang.equals("Ar")) {
            setContentView(R.layout.activity_register);
        } else {
            setContentView(R.layout.activity_register_en);
        }
        bar = findViewById(R.id.bar);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        findViewById(R.id.btn_register).setOnClickListener(view -> {
            String username = ((EditText) findViewById(R.id.username)).getText().toString();
            String password = ((EditText) findViewById(R.id.password)).getText().toString();
            String confirmpassword = ((EditText) findViewById(R.id.confirmpassword)).getText().toString();
            String email = ((EditText) findViewById(R.id.email)).getText().toString();
            String phone = ((EditText) findViewById(R.id.phone)).getText().toString();
            // Checks run top to bottom and stop at the first failure, so only one error shows per
            // tap. Email is never checked here and may be sent empty.
            if (username.isEmpty()) {
                ((EditText) findViewById(R.id.username)).setError("الحقل مطلوب");
            } else if (password.isEmpty()) {
                ((EditText) findViewById(R.id.password)).setError("الحقل مطلوب");
            } else if (confirmpassword.isEmpty()) {
                ((EditText) findViewById(R.id.confirmpassword)).setError("الحقل مطلوب");
            } else if (phone.isEmpty()) {
                ((EditText) findViewById(R.id.phone)).setError("الحقل مطلوب");
            } else if (!password.equals(confirmpassword)) {
                Snackbar.make(findViewById(android.R.id.content), "كلمة المرور وتأكيد كلمة المرور غير متشابهين ..!", Snackbar.LENGTH_LONG).show();
            } else if (password.length() < 6) {
                // Length is tested after the match check. A six-character password such as
                // "123456" passes, while five characters such as "12345" are rejected.
                Snackbar.make(findViewById(android.R.id.content), "كلمة المرور يجب ان تكون اكبر من 6 خانات", Snackbar.LENGTH_LONG).show();
            } else {
                // The click listener already runs on the UI thread, so runOnUiThread executes
                // signUp immediately rather than posting it.
                RegisterActivity.this.runOnUiThread(() -> signUp(username, password, confirmpassword, email, phone));
            }
        });
    }


    /**
     * Builds the same six form fields as signUp and executes the POST on the calling thread,
     * blocking until PhotoUploadResponseHandler returns. Any exception is only logged.
     */
    public void sign_up(String name, String pass, String confirm_pass, String email, String phone) {
        // Permitting everything in the thread policy keeps StrictMode from rejecting network
        // access if this runs on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        HttpParams httpParams = new BasicHttpParams();
        httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

        HttpClient httpClient = new DefaultHttpClient(httpParams);

        try {
            HttpPost httpPost = new HttpPost(Api_links.Main_Url + "Register");

            // Capacity 2 is only a starting size; the list grows to hold all six pairs.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("name", name));
            nameValuePairs.add(new BasicNameValuePair("email", email));
            nameValuePairs.add(new BasicNameValuePair("phone", phone));
            nameValuePairs.add(new BasicNameValuePair("password", pass));
            // The Firebase token is read at call time and can be null if none has been issued yet.
            nameValuePairs.add(new BasicNameValuePair("fcm_token", FirebaseInstanceId.getInstance().getToken()));
            // The language code is fixed to "ar" whichever layout language the user picked.
            nameValuePairs.add(new BasicNameValuePair("language_code", "ar"));

            // Pairs are URL-encoded as UTF-8 so non-ASCII names keep their characters in the form
            // body.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            httpClient.execute(httpPost, new PhotoUploadResponseHandler());

        } catch (Exception e) {
            Log.e(LoginActivity.class.getName(), e.getLocalizedMessage(), e);
        }
    }

    /**
     * Queues an asynchronous form POST. The bar is shown and the button disabled here, and both
     * listeners undo that so the user can try again after any reply or error. confirm_pass is
     * accepted but not sent, since the match was checked before the call.
     */
    private void signUp(String name, String pass, String confirm_pass, String email, String phone) {
        bar.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_register).setEnabled(false);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Api_links.Main_Url + "Register", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("Register", response);
                bar.setVisibility(View.GONE);
                findViewById(R.id.btn_register).setEnabled(true);
                try {
                    JSONObject jObj = new JSONObject(response);
                    try {
                        // A missing "result" key, or on success a missing user.phone, lands in the
                        // inner catch and is only printed. The button has already been re-enabled
                        // above.
                        String result = jObj.getString("result");
                        Log.e("result", result);
                        // Only the string "1" counts as success; any other value, such as "0",
                        // shows the generic invalid-data Snackbar.
                        if (result.equals("1")) {
                            bar.setVisibility(View.GONE);
                            Intent intent = new Intent(RegisterActivity.this, ActivatedActivity.class);
                            intent.putExtra("phone", jObj.getJSONObject("user").getString("phone"));
                            startActivity(intent);
                            // Finishing removes the registration screen, so going back from the
                            // activation screen does not return here.
                            finish();
                        } else {
                            Snackbar.make(findViewById(android.R.id.content), "البيانات المدخلة خاطئة ..!", Snackbar.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    // Reached when the body is not JSON; it repeats the UI reset already done
                    // before parsing.
                    bar.setVisibility(View.GONE);
                    findViewById(R.id.btn_register).setEnabled(true);
                    e.printStackTrace();
                    Log.e("getLocalizedMessage", e.getLocalizedMessage());
                    Log.e("getMessage", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                bar.setVisibility(View.GONE);
                findViewById(R.id.btn_register).setEnabled(true);

                // A timeout or connection failure has no networkResponse, so only the bar and
                // button are reset and no message is shown.
                if (error != null && error.networkResponse != null) {
                    try {
                        String bodyString = new String(error.networkResponse.data, "UTF-8");
                        Log.e("body_msg", bodyString);
                        JSONObject jsonObject = new JSONObject(bodyString);
                        // msg is read as a plain string and matched by substring. A message naming
                        // both email and phone makes two Snackbars, and since Snackbar shows one
                        // at a time the later one replaces the first.
                        if (jsonObject.getString("msg").contains("email")) {
                            Snackbar.make(findViewById(android.R.id.content), "البريد الالكتروني المدخل غير صحيح أو مُدخل مسبقاً ..!", Snackbar.LENGTH_LONG).show();
                        }
                        if (jsonObject.getString("msg").contains("phone")) {
                            Snackbar.make(findViewById(android.R.id.content), "رقم الجوال المدخل غير صحيح أو مُدخل مسبقاً ..!", Snackbar.LENGTH_LONG).show();
                        }
                        if (jsonObject.getString("msg").contains("name")) {
                            Snackbar.make(findViewById(android.R.id.content), "الاسم المدخل غير صحيح", Snackbar.LENGTH_LONG).show();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }) {

            // Volley calls this while building the request body and form-encodes the returned map.
            // The Firebase token is therefore read when the request is sent, not when the form was
            // filled.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", name);

                params.put("email", email);
                params.put("phone", phone);
                params.put("password", pass);
                params.put("fcm_token", FirebaseInstanceId.getInstance().getToken());
                params.put("language_code", "ar");

                return params;
            }

        };

        // Each attempt may wait 50,000 ms (50 s). Because retry rethrows, a timeout ends the
        // request at once whatever retry count is reported.
        strReq.setRetryPolicy(new RetryPolicy() {

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // No second attempt: the error goes to the request's error listener.
                throw error;
            }
        });

        MyApplication.getInstance().addToRequestQueue(strReq);
    }


    /**
     * Runs on the thread that executed sign_up. UI work for 400, 404 and 500 is posted with
     * runOnUiThread, while the bar update and the 200 branch run directly on that thread.
     */
    private class PhotoUploadResponseHandler implements ResponseHandler<Object> {

        @Override
        public Object handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
            HttpEntity r_entity = response.getEntity();
            int serverResponseCode = response.getStatusLine().getStatusCode();
            // The status is compared as text, so 200 becomes "200". Codes other than 200, 400, 404
            // and 500 produce no feedback.
            String status_code = "" + serverResponseCode;
            bar.setVisibility(View.GONE);
            final String responseString = EntityUtils.toString(r_entity);
            Log.e("Response_Login\u064c", responseString);
            // Unlike the Volley path, here msg is an object whose error member is checked for
            // field keys. This 400 check stands apart from the chain below, and none of that
            // chain's branches match 400.
            if (status_code.equals("400")) {
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jObj = new JSONObject(responseString);
                            String result = jObj.getString("result");
                            if (!result.equals("1")) {
                                if (jObj.getJSONObject("msg").getJSONObject("error").has("email")) {
                                    Snackbar.make(findViewById(android.R.id.content), "البريد الالكتروني المدخل غير صحيح أو مُدخل مسبقاً ..!", Snackbar.LENGTH_LONG).show();
                                }
                                if (jObj.getJSONObject("msg").getJSONObject("error").has("phone")) {
                                    Snackbar.make(findViewById(android.R.id.content), "رقم الجوال المدخل غير صحيح أو مُدخل مسبقاً ..!", Snackbar.LENGTH_LONG).show();
                                }
                                if (jObj.getJSONObject("msg").getJSONObject("error").has("name")) {
                                    Snackbar.make(findViewById(android.R.id.content), "الاسم المدخل غير صحيح أو مُدخل مسبقاً ..!", Snackbar.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
            // A 200 reply with result "1" opens ActivatedActivity with the returned phone, the
            // same as signUp's success branch.
            if (status_code.equals("200")) {
                try {
                    JSONObject jObj = new JSONObject(responseString);
                    String result = jObj.getString("result");
                    if (result.equals("1")) {
                        bar.setVisibility(View.GONE);
                        Intent intent = new Intent(RegisterActivity.this, ActivatedActivity.class);
                        intent.putExtra("phone", jObj.getJSONObject("user").getString("phone"));
                        startActivity(intent);
                        finish();
                    } else {
                        Snackbar.make(findViewById(android.R.id.content), "البيانات المدخلة خاطئة ..!", Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (status_code.equals("404")) {
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(RegisterActivity.this, "Resource not found", Toast.LENGTH_LONG).show();
                    }
                });
            } else if (status_code.equals("401")) {

            } else if (status_code.equals("500")) {
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(RegisterActivity.this, " Something is getting wrong", Toast.LENGTH_LONG).show();
                    }
                });
            }
            // sign_up ignores the handler's result, so null is returned.
            return null;
        }

    }
}
