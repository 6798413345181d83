/*
 * Fetches the store list from the second API base with a GET to "stores" and shows it through
 * StoresAdapter. onCreate binds the adapter to storesList before getStores runs, so the response
 * callback only has to append rows and notify the adapter. The progress bar is hidden whether the
 * request succeeds or fails. Once the response has been parsed, the first store's id is kept in a
 * static field for screens opened later.
 */
package sa.selnodor.wifimart.Activites;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sa.selnodor.wifimart.Adapters.StoresAdapter;
import sa.selnodor.wifimart.Models.StoreModel;
import sa.selnodor.wifimart.R;
import sa.selnodor.wifimart.Utils.Api_links;
import sa.selnodor.wifimart.Utils.FontsSingleton;
import sa.selnodor.wifimart.Utils.MyApplication;

/**
 * Lists the stores; tapping one opens MainActivity on it (StoresAdapter does).
 */
public class LargeSectionActivity extends AppCompatActivity {
    /**
     * The first listed store's id, the store HomeMahmoudFragment and SliderImageAdapter fall back on.
     */
    public static String firstStoreId;
    /**
     * The adapter keeps this same list instance, so rows appended in getStores appear after
     * notifyDataSetChanged; assigning a new list here would leave the adapter showing the old one.
     */
    List<StoreModel> storesList = new ArrayList<>();
    StoresAdapter storesAdapter;
    View bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_section);
        ((TextView) findViewById(R.id.title)).setTypeface(FontsSingleton.getInstance(this).getBahijSansBold());
        bar = findViewById(R.id.bar);
        RecyclerView list_stores = findViewById(R.id.list_stores);
        list_stores.setLayoutManager(new LinearLayoutManager(this));
        storesAdapter = new StoresAdapter(this, storesList);
        list_stores.setAdapter(storesAdapter);
        getStores();
    }

    private void getStores() {
        // The language is read once per request. "Ar" selects name_ar, and any other value selects
        // eng_name, including the "En" default used when no language was saved.
        boolean ar = getSharedPreferences("Data", MODE_PRIVATE).getString("lang", "En").equals("Ar");
        StringRequest request = new StringRequest(Request.Method.GET, Api_links.Main_Url_2 + "stores", response -> {
            Log.e("stores", response);
            // Hidden before parsing, so a malformed body or a status other than "true" still
            // clears the progress bar.
            bar.setVisibility(View.GONE);
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.getString("status").equals("true")) {
                    JSONArray array = obj.getJSONArray("data");
                    // Each element must carry id, a name and photo_link. A missing key throws
                    // JSONException, which ends the loop, and the adapter is then not notified.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject store = array.getJSONObject(i);
                        storesList.add(new StoreModel(store.getString("id"), store.getString(ar ? "name_ar" : "eng_name"),
                                store.getString("photo_link")));
                    }
                    // An empty data array leaves firstStoreId unchanged. It stays at its earlier
                    // value, which is null before any successful load.
                    if (!storesList.isEmpty()) {
                        firstStoreId = storesList.get(0).getId();
                    }
                    storesAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> bar.setVisibility(View.GONE));
        // Volley delivers the callbacks on the main thread, which is why they can change views
        // directly.
        MyApplication.getInstance().addToRequestQueue(request);
    }
}
