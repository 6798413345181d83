/*
 * Runs the account activation screen. It picks the Arabic or English layout and messages from the
 * "lang" preference, then sends the typed code with the "phone" extra to the activation endpoint,
 * or asks the server to resend the code. `Send_API_Activate` and `ReActivate` share `prefs` and
 * the one `progressDialog`. Each listener dismisses the dialog that was shown before its request
 * was queued. The launching intent must carry a "phone" extra, because both requests read it from
 * `getExtras()`.
 */
package sa.selnodor.wifimart.Activites;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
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

public class ActivatedActivity extends AppCompatActivity {
    TextView tvSendAgain;
    ProgressDialog progressDialog;
    SharedPreferences prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("Data", MODE_PRIVATE);

        // Only the exact value "Ar" selects the Arabic layout. A missing key falls back to "En"
        // and gets the English layout.
        if (prefs.getString("lang", "En").equals("Ar")) {
            setContentView(R.layout.activity_activated);
        }else {
            setContentView(R.layout.activity_activated_en);

        }
        // The dialog must exist before the possible `ReActivate` call just below, which shows it
        // at once.
        progressDialog = new ProgressDialog(this);

        // A resend is sent automatically on open only when the "login" extra equals "login". The
        // null checks let the screen open without that extra.
        if (getIntent().getExtras()!=null && getIntent().getExtras().getString("login")!=null){
            if (getIntent().getExtras().getString("login").equals("login")){
                ReActivate();
            }
        }




        // Leaves for `LoginActivity` without sending any request.
        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(ActivatedActivity.this, LoginActivity.class));
            }
        });

        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Code = ((AnyEditTextView) findViewById(R.id.code_et)).getText().toString();

                // An empty code is rejected locally, so no request is sent and no dialog is shown.
                if (Code.isEmpty()) {
                    if (prefs.getString("lang", "En").equals("Ar")) {
                        Toast.makeText(ActivatedActivity.this, "حقل الرمز مطلوب !", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(ActivatedActivity.this, "Code Field Requierd !", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    // `Send_API_Activate` does not show the dialog itself, so the caller shows it
                    // here and the listeners dismiss it.
                    progressDialog.show();
                    Send_API_Activate(Code);


                }
            }
        });
        tvSendAgain = (TextView) findViewById(R.id.tv_send_again);
        tvSendAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReActivate();
            }
        });

    }


    /**
     * Sends a GET with the code and the intent's "phone" as query parameters. For example, code
     * 1234 becomes "activation?code=1234&phone=<phone>" appended to `Api_links.Main_Url`.
     */
    public void Send_API_Activate(String Code) {

        StringRequest request = new StringRequest(Request.Method.GET, Api_links.Main_Url + "activation?code=" + Code+"&phone="+getIntent().getExtras().getString("phone"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        progressDialog.dismiss();
                        // The response body is not read, so any successful response counts as
                        // activation and moves on to login.
                        if (prefs.getString("lang", "En").equals("Ar")) {
                            Toast.makeText(ActivatedActivity.this, "تم التفعيل بنجاح", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(ActivatedActivity.this, LoginActivity.class));
                        }else {
                            Toast.makeText(ActivatedActivity.this, "Activated Successfully ", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(ActivatedActivity.this, LoginActivity.class));
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();

                // Errors without an HTTP reply, such as no connection or a timeout, have a null
                // `networkResponse` and show no message.
                if (error != null && error.networkResponse != null) {

                    String body = null;

                    //get response body and parse with appropriate encoding
                    try {
                        body = new String(error.networkResponse.data, "UTF-8");
                        Log.e("body_msg", body);

                        // The body must parse as JSON before the status check runs. A non-JSON
                        // body jumps to the `JSONException` branch and shows no toast.
                        JSONObject jsonObject = new JSONObject(body);

                        // Only a 401 shows a message, which is read as a wrong code. Other status
                        // codes are just logged above.
                        if (error.networkResponse.statusCode == 401){
                            if (prefs.getString("lang", "En").equals("Ar")) {
                                Toast.makeText(ActivatedActivity.this, "الرمز المدخل خاطئ !", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(ActivatedActivity.this, "The input code is incorrect !", Toast.LENGTH_SHORT).show();

                            }
                        }

                    } catch (UnsupportedEncodingException e) {
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                }
            }

        });
        MyApplication.getInstance().addToRequestQueue(request);

    }

    /**
     * Asks the server to resend the activation code for the intent's phone. Unlike
     * `Send_API_Activate`, this method shows the progress dialog itself.
     */
    public void ReActivate(){
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.GET, Api_links.Main_Url + "reActivation?phone="+getIntent().getExtras().getString("phone"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        progressDialog.dismiss();
                        if (prefs.getString("lang", "En").equals("Ar")) {
                            Toast.makeText(ActivatedActivity.this, "تم الارسال بنجاح", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(ActivatedActivity.this, "Code Send Successfully ", Toast.LENGTH_SHORT).show();

                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();

                if (error != null && error.networkResponse != null) {

                    String body = null;

                    //get response body and parse with appropriate encoding
                    try {
                        body = new String(error.networkResponse.data, "UTF-8");
                        Log.e("body_msg", body);

                        JSONObject jsonObject = new JSONObject(body);

                        // The 401 case here gets a general failure message instead of the
                        // wrong-code text.
                        if (error.networkResponse.statusCode == 401){
                            if (prefs.getString("lang", "En").equals("Ar")) {
                                Toast.makeText(ActivatedActivity.this, "هناك خطأ ما , الرجاء المحاولة مرة اخرى !", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(ActivatedActivity.this, "There is an problem !", Toast.LENGTH_SHORT).show();

                            }
                        }

                    } catch (UnsupportedEncodingException e) {
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                }else {
                    // Reached when there is no HTTP response at all, so nothing is shown to the
                    // user.
                    Log.e("eeee","eeee");
                }
            }

        });


        // The custom policy gives each attempt a 50000 ms timeout. Because `retry` rethrows, the
        // request is sent only once.
        request.setRetryPolicy(new RetryPolicy() {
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
        MyApplication.getInstance().addToRequestQueue(request);
    }
}
