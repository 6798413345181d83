/*
 * Lists the delivery schedule for each weekday that the delivery_all endpoint returns.
 * onCreateView sets up a vertical RecyclerView over an empty dayModel list, then calls getDays.
 * getDays posts the request and turns each weekday key "0" to "6" in the response into one
 * dayModel holding that day's raw JSON array text. Its custom parseNetworkResponse overrides the
 * server's cache rules so a response is reused for two minutes, and the retry policy allows very
 * long waits.
 */
package sa.selnodor.wifimart.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sa.selnodor.wifimart.Adapters.daysAdapter;
import sa.selnodor.wifimart.Models.dayModel;
import sa.selnodor.wifimart.R;
import sa.selnodor.wifimart.Utils.Api_links;
import sa.selnodor.wifimart.Utils.MyApplication;

public class WorkingTimeFragment extends Fragment {
    View view;
    daysAdapter mDaysAdapter;
    RecyclerView rvDays;
    /**
     * This list is shared with mDaysAdapter; the response handler adds to it and notifies the
     * adapter.
     */
    ArrayList<dayModel> DaysList;
    ProgressBar bar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.fragment_working_time, container, false);

        bar = (ProgressBar) view.findViewById(R.id.bar);
        rvDays = (RecyclerView) view.findViewById(R.id.rv_days);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        rvDays.setLayoutManager(mLinearLayoutManager);
        DaysList = new ArrayList<>();
        // The adapter receives the list object directly, so later additions show up after each
        // notify.
        mDaysAdapter = new daysAdapter(getContext(), DaysList);
        rvDays.setAdapter(mDaysAdapter);

        // The list stays empty until the POST succeeds.
        getDays();
        return view;
    }

    /**
     * Sends the schedule request and fills DaysList from the reply. The listeners run on the main
     * thread after Volley finishes the request in the background.
     */
    private void getDays() {
        bar.setVisibility(View.VISIBLE);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Api_links.Main_Url_2 + "delivery_all",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(final String response) {
                        Log.e("delivery", response);

                        String tag;
                        try {

                            // The bar is hidden before parsing, and the catch below hides it as
                            // well, so it goes away on both outcomes.
                            bar.setVisibility(View.GONE);

                            // the response holds one array per weekday, keyed "0" to "6"
                            JSONObject jsonObject = new JSONObject(response);
                            // Missing keys are skipped, so entries stay in weekday order but may
                            // be fewer than seven; for example, keys "0", "2" and "5" give three
                            // rows in that order.
                            for (int i = 0; i < 7; i++) {
                                if (jsonObject.has(String.valueOf(i))) {
                                    tag = String.valueOf(i);
                                    JSONArray dayArry = jsonObject.getJSONArray(String.valueOf(i));
                                    // The same key string is passed as both of the first two
                                    // arguments, and the day's array is kept as JSON text for the
                                    // adapter to use.
                                    dayModel mDayModel = new dayModel(tag, tag, dayArry.toString());
                                    DaysList.add(mDayModel);
                                    // Notifying inside the loop redraws once per day added, not
                                    // once at the end.
                                    mDaysAdapter.notifyDataSetChanged();
                                }
                            }

                        } catch (JSONException e) {
                            // A non-object body or a non-array day value ends parsing here, and
                            // days already added stay in the list.
                            bar.setVisibility(View.GONE);
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        bar.setVisibility(View.GONE);
                        // A timeout or lost connection gives no networkResponse, so there is no
                        // body to log.
                        if (error == null || error.networkResponse == null) {
                            return;
                        }
                        String body;
                        //get response body and parse with appropriate encoding
                        try {
                            // A server error body is decoded as UTF-8 and only logged; nothing is
                            // shown to the user.
                            body = new String(error.networkResponse.data, "UTF-8");
                            Log.e("body_msg", body);
                        } catch (UnsupportedEncodingException e) {
                            Toast.makeText(getContext(), e.getMessage() + "rwwr", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }
        ) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The server's cache headers may produce no entry, so a blank one is created
                    // and filled in by hand below.
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }
                    final long cacheHitButRefreshed = 2 * 60 * 1000; // cache entry is kept for 2 minutes, then expires
                    final long now = System.currentTimeMillis();
                    // If the response arrives at time T ms, softExpire is T + 120,000.
                    final long softExpire = now + cacheHitButRefreshed;
                    cacheEntry.data = response.data;
                    cacheEntry.softTtl = softExpire;
                    // ttl equals softTtl, so there is no period where cached data is shown while a
                    // refresh runs; once two minutes pass, the entry is simply expired.
                    cacheEntry.ttl = softExpire;
                    String headerValue;
                    headerValue = response.headers.get("Date");
                    if (headerValue != null) {
                        // The server date and Last-Modified are kept only when those headers
                        // exist; otherwise the blank entry's defaults remain.
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    headerValue = response.headers.get("Last-Modified");
                    if (headerValue != null) {
                        cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    cacheEntry.responseHeaders = response.headers;
                    // The charset comes from the Content-Type header, falling back to Volley's
                    // default when the header names none.
                    final String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    return Response.success(jsonString, cacheEntry);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }
        };
        // The first attempt may wait 500,000 ms. With one retry and a multiplier of 1.0, Volley
        // doubles that to 1,000,000 ms for the second attempt.
        strReq.setRetryPolicy(new DefaultRetryPolicy(50 * 10000, 1, 1.0f));
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(strReq);

    }
}
