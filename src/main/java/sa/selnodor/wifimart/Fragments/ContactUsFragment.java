/*
 * Shows a contact form in the Arabic or English layout, chosen by the stored lang preference. It
 * checks that the message, email and topic fields are filled, then posts them with the user's name
 * to the sendMsg endpoint through the app's shared Volley queue. A progress bar shows while the
 * request is pending and is hidden on each reply or error path. On a true status the fragment
 * resets MainActivity's title and drawer selection and swaps in the home fragment; otherwise it
 * shows a failure toast.
 */
package sa.selnodor.wifimart.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sa.selnodor.wifimart.MainActivity;
import sa.selnodor.wifimart.R;
import sa.selnodor.wifimart.Utils.Api_links;
import sa.selnodor.wifimart.Utils.MyApplication;

public class ContactUsFragment extends Fragment {
    View root;
    ProgressBar bar;
    SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Prefs file "Data" with key lang defaulting to "En"; only the exact value "Ar" selects
        // the Arabic layout.
        prefs = getActivity().getSharedPreferences("Data",Context.MODE_PRIVATE);

        if (prefs.getString("lang","En").equals("Ar")){
            root = inflater.inflate(R.layout.fragment_contact_us, container, false);
        }else {
            root = inflater.inflate(R.layout.fragment_contact_us_en, container, false);
        }
        bar = (ProgressBar) root.findViewById(R.id.bar);
        root.findViewById(R.id.send_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are read at click time and kept final so getParams can use them when
                // Volley builds the body.
                final String msg = ((EditText)root.findViewById(R.id.msg)).getText().toString() ;
                final String email = ((EditText)root.findViewById(R.id.email)).getText().toString() ;
                final String topic = ((EditText)root.findViewById(R.id.topic)).getText().toString() ;

              // Fields are checked in order msg, email, topic; only the first empty one gets an
              // error and no request is sent. Text is not trimmed, so spaces count as filled.
              if (msg.isEmpty()){
                  ((EditText)root.findViewById(R.id.msg)).setError("الحقل مطلوب");
              }else if (email.isEmpty()){
                  ((EditText)root.findViewById(R.id.email)).setError("الحقل مطلوب");

              } else if (topic.isEmpty()){
                  ((EditText)root.findViewById(R.id.topic)).setError("الحقل مطلوب");
              }else {
                  bar.setVisibility(View.VISIBLE);
                  // POST to Api_links.Main_Url_2 followed by sendMsg; parameters go as a form body
                  // via getParams.
                  StringRequest sr = new StringRequest(Request.Method.POST, Api_links.Main_Url_2 + "sendMsg", new Response.Listener<String>() {
                      @Override
                      public void onResponse(String response) {
                          Log.e("response_contact_us", response);
                          // A screen the user has left shows nothing.
                          if (!isAdded()) {
                              return;
                          }
                          // The reply must be JSON with a status string; only the literal "true"
                          // counts as success, and a non-JSON reply lands in the catch block with
                          // the same failure toast.
                          try {
                              JSONObject jsonObject = new JSONObject(response);
                              String status_sucsess = jsonObject.getString("status");
                              if (status_sucsess.equals("true")) {
                                  bar.setVisibility(View.GONE);
                                  // MainActivity's title and drawer are static fields; getItem(0)
                                  // to getItem(4) need at least five menu items, or getItem
                                  // throws.
                                  MainActivity.title.setText("الرئيسية");

                                  MainActivity.navigationView.getMenu().getItem(0).setChecked(true);
                                  MainActivity.navigationView.getMenu().getItem(1).setChecked(false);
                                  MainActivity.navigationView.getMenu().getItem(2).setChecked(false);
                                  MainActivity.navigationView.getMenu().getItem(3).setChecked(false);
                                  MainActivity.navigationView.getMenu().getItem(4).setChecked(false);
                                  Toast.makeText(getActivity(), "تم ارسال الرسالة بنجاح", Toast.LENGTH_SHORT).show();
                                  // Replaces this fragment in contentContainer with the home
                                  // fragment, so the form is left after a successful send.
                                  getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, new HomeMahmoudFragment()).commit();

                              } else {

                                  Toast.makeText(getActivity(), "تعذر ارسال الرسالة", Toast.LENGTH_SHORT).show();
                                  bar.setVisibility(View.GONE);
                              }
                          } catch (JSONException e) {
                              e.printStackTrace();
                              Toast.makeText(getActivity(), "تعذر ارسال الرسالة", Toast.LENGTH_SHORT).show();
                              bar.setVisibility(View.GONE);
                          }
                      }
                  }, new Response.ErrorListener() {
                      @Override
                      public void onErrorResponse(VolleyError error) {
                          // A network or server error only hides the bar; the user sees no
                          // message.
                          bar.setVisibility(View.GONE);

                      }
                  }) {
                      @Override
                      protected Map<String, String> getParams() throws AuthFailureError {
                          Map<String, String> params = new HashMap<>();
                          params.put("msg_txt", msg);
                          params.put("msg_phone", email);
                          params.put("msg_email", email);
                          params.put("msg_sub", topic);
                          // The user name comes from the user saved by the app's preference
                          // manager.
                          params.put("msg_user_name", MyApplication.getInstance().getPrefManager().getUser().getName());
                          params.put("msg_country", "");

                          return params;
                      }
                  };
                  // The request runs on the application-wide queue, so its reply can arrive after
                  // the user has left this screen.
                  MyApplication.getInstance().addToRequestQueue(sr);
              }

            }
        });
        return root;
    }

}
