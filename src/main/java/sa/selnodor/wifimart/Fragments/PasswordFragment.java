/*
 * Changes the stored user's password by posting the token with the old and new passwords to
 * "changePassword". The save tap runs the checks in order and stops at the first one that fails.
 * Only input that passes every check reaches changePassword, which reports either success or a
 * wrong current password.
 */
package sa.selnodor.wifimart.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sa.selnodor.wifimart.R;
import sa.selnodor.wifimart.Utils.Api_links;
import sa.selnodor.wifimart.Utils.MyApplication;

/**
 * Changes the stored user's password. The fields are checked as RegisterActivity checks them,
 * then posted with the user's token.
 */
public class PasswordFragment extends Fragment {
    View root, bar;
    boolean ar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Selects both the layout and the message language, and is read each time the view is
        // created.
        ar = getActivity().getSharedPreferences("Data", Context.MODE_PRIVATE).getString("lang", "En").equals("Ar");
        root = inflater.inflate(ar ? R.layout.fragment_password : R.layout.fragment_password_en, container, false);
        bar = root.findViewById(R.id.bar);
        root.findViewById(R.id.btn_save).setOnClickListener(view -> {
            String old_password = ((EditText) root.findViewById(R.id.old_password)).getText().toString();
            String password = ((EditText) root.findViewById(R.id.password)).getText().toString();
            String confirmpassword = ((EditText) root.findViewById(R.id.confirmpassword)).getText().toString();
            // The first failing check is the only one reported. For example, "abc" and "abd" get
            // the mismatch message, not the length one.
            if (old_password.isEmpty()) {
                ((EditText) root.findViewById(R.id.old_password)).setError(ar ? "الحقل مطلوب" : "Field required");
            } else if (password.isEmpty()) {
                ((EditText) root.findViewById(R.id.password)).setError(ar ? "الحقل مطلوب" : "Field required");
            } else if (confirmpassword.isEmpty()) {
                ((EditText) root.findViewById(R.id.confirmpassword)).setError(ar ? "الحقل مطلوب" : "Field required");
            } else if (!password.equals(confirmpassword)) {
                Snackbar.make(root, ar ? "كلمة المرور وتأكيد كلمة المرور غير متشابهين ..!"
                        : "Password and its confirmation do not match ..!", Snackbar.LENGTH_LONG).show();
            } else if (password.length() < 6) {
                Snackbar.make(root, ar ? "كلمة المرور يجب ان تكون اكبر من 6 خانات"
                        : "Password must be at least 6 characters", Snackbar.LENGTH_LONG).show();
            } else {
                changePassword(old_password, password);
            }
        });
        return root;
    }

    private void changePassword(String old_password, String new_password) {
        // Shown here and hidden in both callbacks.
        bar.setVisibility(View.VISIBLE);
        // Read at the time of the tap. A null stored user would throw here.
        String token = MyApplication.getInstance().getPrefManager().getUser().getToken();
        StringRequest sr = new StringRequest(Request.Method.POST, Api_links.Main_Url + "changePassword", response -> {
            Log.e("response_password", response);
            bar.setVisibility(View.GONE);
            try {
                // Any result other than "1" is reported as a wrong current password. The fields
                // are left filled in either case.
                if (new JSONObject(response).getString("result").equals("1")) {
                    Toast.makeText(getActivity(), ar ? "تم تغيير كلمة المرور بنجاح" : "Password changed successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(root, ar ? "كلمة المرور الحالية خاطئة ..!" : "The current password is wrong ..!", Snackbar.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> bar.setVisibility(View.GONE)) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("old_password", old_password);
                params.put("new_password", new_password);
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(sr);
    }
}
