/*
 * Hosts the store's screens. The drawer, the bottom bar and a successful search each hand a
 * fragment to show, which sets the title and replaces contentContainer. showForUser sends a guest
 * to LoginActivity instead of showing the fragment. A search stores its product array in
 * json_ar_se before SearchFragment is created to read it. Permission results that reach the
 * activity are passed on to every attached fragment.
 */
package sa.selnodor.wifimart;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.roughike.bottombar.BottomBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sa.selnodor.wifimart.Activites.LoginActivity;
import sa.selnodor.wifimart.Database.Basket;
import sa.selnodor.wifimart.Fragments.BasketFragment;
import sa.selnodor.wifimart.Fragments.ContactUsFragment;
import sa.selnodor.wifimart.Fragments.FavouriteFragment;
import sa.selnodor.wifimart.Fragments.HomeFragment;
import sa.selnodor.wifimart.Fragments.HomeMahmoudFragment;
import sa.selnodor.wifimart.Fragments.MyBasketFragment;
import sa.selnodor.wifimart.Fragments.NewHomeFragment;
import sa.selnodor.wifimart.Fragments.ProfileFragment;
import sa.selnodor.wifimart.Fragments.RequestSpecialOrderFragment;
import sa.selnodor.wifimart.Fragments.SearchFragment;
import sa.selnodor.wifimart.Fragments.TermsFragment;
import sa.selnodor.wifimart.Fragments.WorkingTimeFragment;
import sa.selnodor.wifimart.Utils.Api_links;
import sa.selnodor.wifimart.Utils.FontsSingleton;
import sa.selnodor.wifimart.Utils.MyApplication;

/**
 * The store's main screen: a drawer and a bottom bar swap fragments into contentContainer. The
 * "id" extra is the store the home shows; "basket"="true" opens the basket. The statics belong to
 * the newest instance and are read by the fragments and adapters.
 */
public class MainActivity extends AppCompatActivity {
    public static TextView title;
    public static BottomBar bottomBar;
    /**
     * Items 0 to 4 are home, categories, previous orders, browse and special order; callers check
     * them by index.
     */
    public static NavigationView navigationView;
    /**
     * The products array of the last search, read by SearchFragment.
     */
    public static JSONArray json_ar_se;
    DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Reassigned on each onCreate, so fragments always reach the newest instance's title view.
        title = findViewById(R.id.title);
        title.setTypeface(FontsSingleton.getInstance(this).getBahijSansBold());
        drawer = findViewById(R.id.drawer_layout);
        findViewById(R.id.menu_btn).setOnClickListener(v -> drawer.openDrawer(GravityCompat.START));
        findViewById(R.id.search_btn).setOnClickListener(v -> {
            String word = ((EditText) findViewById(R.id.search_et)).getText().toString();
            // An empty word sends no request, but a word of only spaces is not empty and is sent.
            if (!word.isEmpty()) {
                search(word);
            }
        });

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(item -> {
            // The drawer closes for every item before the item is handled.
            drawer.closeDrawer(GravityCompat.START);
            switch (item.getItemId()) {
                case R.id.nav_home:
                    // home() is built anew for each tap, so it reads the activity's current "id"
                    // extra.
                    show(home(), item.getTitle());
                    break;
                case R.id.nav_categories:
                    show(new HomeFragment(), item.getTitle());
                    break;
                case R.id.nav_orders:
                    // Orders and contact read the stored user, so a guest is sent to the login
                    // screen.
                    showForUser(new MyBasketFragment(), item.getTitle());
                    break;
                case R.id.nav_browse:
                    show(new NewHomeFragment(), item.getTitle());
                    break;
                case R.id.nav_special_order:
                    show(new RequestSpecialOrderFragment(), item.getTitle());
                    break;
                case R.id.nav_working_time:
                    show(new WorkingTimeFragment(), item.getTitle());
                    break;
                case R.id.nav_contact:
                    showForUser(new ContactUsFragment(), item.getTitle());
                    break;
                case R.id.nav_terms:
                    show(new TermsFragment(), item.getTitle());
                    break;
                case R.id.nav_lang:
                    startActivity(new Intent(this, langActivity.class));
                    // Returning false leaves the item unchecked, because this item opens another
                    // activity rather than a fragment.
                    return false;
                case R.id.nav_logout:
                    // The stored user is cleared before the login screen opens. finish keeps Back
                    // from returning to the logged-out store screen.
                    MyApplication.getInstance().getPrefManager().clear();
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                    return false;
            }
            // True marks the tapped item as the drawer's checked item.
            return true;
        });

        bottomBar = findViewById(R.id.bottomBar);
        bottomBar.setItems(R.xml.bottombar_tabs);
        // The badge shows the number of rows in the local Basket, read once when the activity is
        // created.
        bottomBar.getTabWithId(R.id.tab_basket).setBadgeCount(new Basket(this).getTables().size());
        // Called at once for the first tab, which shows the home.
        bottomBar.setOnTabSelectListener(tabId -> {
            // Tab ids other than the four handled here do nothing.
            if (tabId == R.id.tab_home) {
                show(home(), getString(R.string.tab_home));
            } else if (tabId == R.id.tab_basket) {
                show(new BasketFragment(), getString(R.string.tab_basket));
            } else if (tabId == R.id.tab_fav) {
                show(new FavouriteFragment(), getString(R.string.tab_fav));
            } else if (tabId == R.id.tab_profile) {
                showForUser(new ProfileFragment(), getString(R.string.tab_profile));
            }
        });
        // Written with "true".equals so that a missing extra gives false instead of throwing.
        // Selecting the basket tab runs the listener, which replaces the home that the first-tab
        // call has already shown.
        if ("true".equals(getIntent().getStringExtra("basket"))) {
            bottomBar.selectTabWithId(R.id.tab_basket);
        }
    }

    /**
     * The home on the store of the "id" extra; without one HomeMahmoudFragment takes the first store.
     */
    private Fragment home() {
        Bundle bundle = new Bundle();
        // A missing extra puts null under "id".
        bundle.putString("id", getIntent().getStringExtra("id"));
        Fragment fragment = new HomeMahmoudFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void show(Fragment fragment, CharSequence name) {
        title.setText(name);
        // No back stack entry is added, so Back leaves the activity instead of returning to the
        // previous fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentContainer, fragment).commit();
    }

    /**
     * For screens that read the stored user without a check: a guest goes to the login instead.
     */
    private void showForUser(Fragment fragment, CharSequence name) {
        if (MyApplication.getInstance().getPrefManager().getUser() == null) {
            // The current fragment and title stay, and this activity remains below the login
            // screen.
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            show(fragment, name);
        }
    }

    private void search(String word) {
        StringRequest sr = new StringRequest(Request.Method.POST, Api_links.Main_Url + "search", response -> {
            Log.e("response_search", response);
            try {
                JSONObject res = new JSONObject(response);
                // Any other result keeps the current screen and the previous json_ar_se.
                if (res.getString("result").equals("1")) {
                    // Assigned before SearchFragment is created so that it reads the new array.
                    json_ar_se = res.getJSONArray("Products");
                    show(new SearchFragment(), getString(R.string.main_search_title));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> Log.e("search", "" + error)) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("word", word);
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(sr);
    }

    /**
     * Fragments ask for permissions through the activity (ActivityCompat), so the answer is handed
     * on to them here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every attached fragment receives every result, so each fragment has to check the
        // requestCode itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
