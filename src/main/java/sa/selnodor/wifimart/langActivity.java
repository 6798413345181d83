/*
 * Shows a full-screen language picker with no title bar. It saves "Ar" or "En" under "lang" in the
 * "Data" preferences, then opens `LoginActivity`, whose screens read that key.
 */
package sa.selnodor.wifimart;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ctrlplusz.anytextview.AnyTextView;

import sa.selnodor.wifimart.Activites.LoginActivity;

public class langActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // `requestWindowFeature` has to be called before `setContentView`, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lang);


        // Later screens read "lang" with default "En", so only the exact value "Ar" selects Arabic.
        final SharedPreferences.Editor data = getSharedPreferences("Data", MODE_PRIVATE).edit();

        ((AnyTextView) findViewById(R.id.ar_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.putString("lang", "Ar");
                // `apply` updates the in-memory preferences at once and writes to disk later, so
                // the next screen already sees the new value.
                data.apply();

                // Both buttons share one editor, and each click overwrites the same key before
                // navigating.
                startActivity(new Intent(langActivity.this, LoginActivity.class));

            }
        });

        ((AnyTextView) findViewById(R.id.en_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                data.putString("lang", "En");
                data.apply();
                startActivity(new Intent(langActivity.this, LoginActivity.class));


            }
        });

    }
}
