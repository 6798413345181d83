/*
 * Asks the server to send a forgotten password to a phone number. The screen reads the number,
 * shows a progress dialog and fires a GET through the shared Volley queue. Each outcome is
 * reported with a Toast in the language stored under "lang". Both listeners dismiss the dialog,
 * and a confirmed reset opens LoginActivity.
 */
package sa.selnodor.wifimart.Activites;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ctrlplusz.anytextview.AnyEditTextView;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import sa.selnodor.wifimart.R;
import sa.selnodor.wifimart.Utils.Api_links;
import sa.selnodor.wifimart.Utils.MyApplication;

public class ResetActivity extends AppCompatActivity {

    /**
     * Holds the "Data" preferences so the language can be rechecked each time a message is shown.
     */
    SharedPreferences prefs;
    /**
     * Shown before each request and dismissed by whichever listener runs.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("Data", MODE_PRIVATE);

        if (prefs.getString("lang", "En").equals("Ar")) {
            setContentView(R.layout.activity_reset);
        } else {
            setContentView(R.layout.activity_reset_en);
        }

        progressDialog = new ProgressDialog(this);

        // The button with id register starts LoginActivity without finishing this screen.
        findViewById(R.id.register).setOnClickListener(v -> startActivity(new Intent(ResetActivity.this, LoginActivity.class)));

        findViewById(R.id.login_btn).setOnClickListener(view -> {
            // The number comes from the field with id code_et and is only checked for being empty.
            String phone = ((AnyEditTextView) findViewById(R.id.code_et)).getText().toString();

            if (phone.isEmpty()) {
                if (prefs.getString("lang", "En").equals("Ar")) {
                    Toast.makeText(this, "حقل رقم الجوال مطلوب !", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Phone Number Field Requierd !", Toast.LENGTH_SHORT).show();
                }


            } else {
                progressDialog.show();
                ResetActivity.this.Send_API_Reset(phone);
            }
        });
    }

    /**
     * Sends a GET with no body; the phone number travels only in the URL path.
     */
    public void Send_API_Reset(String phone) {
        // The number is appended to the path as typed, without URL encoding.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                Api_links.Main_Url_2 + "resetPassword/" + phone, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("response", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // status is compared as text, and org.json's getString also turns a JSON true
                    // into "true". Any other value shows the not-registered message, while a body
                    // without status only prints a stack trace.
                    if (jsonObject.getString("status").equals("true")) {
                        if (prefs.getString("lang", "En").equals("Ar")) {
                            Toast.makeText(ResetActivity.this, "تم إرسال كلمة مرورك إلى جوالك بنجاح", Toast.LENGTH_SHORT).show();
                            // LoginActivity is started without finishing this screen, so going
                            // back returns here.
                            startActivity(new Intent(ResetActivity.this, LoginActivity.class));

                        } else {
                            Toast.makeText(ResetActivity.this, "Password Sent To your Phone Successfully ", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(ResetActivity.this, LoginActivity.class));

                        }


                    } else {
                        if (prefs.getString("lang", "En").equals("Ar")) {
                            Toast.makeText(ResetActivity.this, "رقم الجوال غير مسجل", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ResetActivity.this, "Phone number is not registered", Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();

                // Only a 401 whose body parses as JSON shows a message. Timeouts, other status
                // codes and non-JSON bodies end with the dialog dismissed and no text.
                if (error != null && error.networkResponse != null) {
                    try {
                        String bodyString = new String(error.networkResponse.data, "UTF-8");
                        Log.e("body_msg", bodyString);
                        // Parsed only to reject bodies that are not JSON
                        new JSONObject(bodyString);
                        if (error.networkResponse.statusCode == 401) {
                            if (prefs.getString("lang", "En").equals("Ar")) {
                                Toast.makeText(ResetActivity.this, "رقم الجوال المدخل خاطئ !", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ResetActivity.this, "The input Phone is incorrect !", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }) {
        };

        // Same policy as registration: each attempt may wait 50,000 ms, and a rethrown error means
        // there is only one attempt.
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
}
