/*
 * Builds the home screen: a two-column grid of categories under an image slider that advances on
 * its own, both filled by Volley requests queued through MyApplication. onCreateView creates the
 * empty lists and their adapters before it fires the slider and category requests, so each
 * response appends to a list its adapter already holds and then calls notifyDataSetChanged. The
 * slider advances on a Timer whose ticks are posted to a Handler; initSlider creates the timer and
 * onDestroyView cancels it. A static page counter is shared by the timer callback and the
 * page-change listener. The "lang" preference, "En" by default, selects the English title and
 * slider captions.
 */
package sa.selnodor.wifimart.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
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
import com.ctrlplusz.anytextview.AnyTextView;
import com.viewpagerindicator.CirclePageIndicator;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.recyclerview.animators.FlipInTopXAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sa.selnodor.wifimart.Adapters.CategoriesAdapter;
import sa.selnodor.wifimart.Adapters.SliderImageAdapter;
import sa.selnodor.wifimart.Models.Categories;
import sa.selnodor.wifimart.Models.ImageModel;
import sa.selnodor.wifimart.R;
import sa.selnodor.wifimart.Utils.Api_links;
import sa.selnodor.wifimart.Utils.MyApplication;

public class HomeFragment extends Fragment {
    SharedPreferences prefs;
    RecyclerView list_products;
    AVLoadingIndicatorView loading;
    CategoriesAdapter productsAdapter;
    List<Categories> productsList = new ArrayList<>();

    //slider_start
    static int currentPagePager = 0;
    /**
     * These are static, so they are shared by every HomeFragment instance and outlive a single
     * view. The pager is each instance's own.
     */
    static int NUM_PAGES = 0;
    /**
     * Bound in initSlider; the Update runnable reads it on every timer tick.
     */
    ViewPager mPager;
    ArrayList<ImageModel> imageModelArrayList;
    SliderImageAdapter mSliderImageAdapter;
    /**
     * Null until initSlider runs, which happens on every onCreateView; onDestroyView cancels it.
     */
    Timer swipeTimer;
    //slider_end

    public HomeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_home, container, false);

        // Kept in a field because the slider response reads the language later; only "En" replaces
        // the title, and any other value keeps the layout's own text.
        prefs = getActivity().getSharedPreferences("Data", Context.MODE_PRIVATE);
        if (prefs.getString("lang", "En").equals("En")) {
            AnyTextView title_fra = v.findViewById(R.id.title_fra);
            title_fra.setText("Main Categories");
        }
        loading = v.findViewById(R.id.loading);
        // A fresh list for each new view, so categories loaded for an earlier view are not
        // appended to again.
        productsList = new ArrayList<>();
        list_products = (RecyclerView) v.findViewById(R.id.list_products);
        productsAdapter = new CategoriesAdapter(getActivity(), productsList);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        list_products.setLayoutManager(mLayoutManager);
        FlipInTopXAnimator slideInLeftAnimator = new FlipInTopXAnimator();
        slideInLeftAnimator.setInterpolator(new OvershootInterpolator());
        list_products.setItemAnimator(slideInLeftAnimator);
        list_products.setAdapter(productsAdapter);

        // The slider list and adapter must exist before getOffers is called, since its response
        // appends to this list and notifies this adapter.
        imageModelArrayList = new ArrayList<ImageModel>();
        mSliderImageAdapter = new SliderImageAdapter(getContext(), imageModelArrayList, "");
        getOffers();
        prebare_data();
        initSlider(v);

        return v;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The slider's timer ends with its view; the next view starts its own in initSlider.
        swipeTimer.cancel();
    }

    private void initSlider(View v) {

        mPager = v.findViewById(R.id.pager);
        mPager.setAdapter(mSliderImageAdapter);

        CirclePageIndicator indicator = v.findViewById(R.id.indicator);

        indicator.setViewPager(mPager);

        // Converts dp to pixels, so on a screen with density 2.0 the indicator dots get a radius
        // of 10 px.
        final float density = getResources().getDisplayMetrics().density;

        indicator.setRadius(5 * density);

        // Auto start of viewpager
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Read again on each tick, so slides that arrive after the timer starts are
                // included; with 3 pages the ticks show pages 0, 1 and 2, and the next tick finds
                // the counter at 3 and starts again at 0.
                NUM_PAGES = mSliderImageAdapter.getCount();
                if (currentPagePager == NUM_PAGES) {
                    currentPagePager = 0;
                }
                mPager.setCurrentItem(currentPagePager++, true);
            }
        };
        // The timer fires on its own thread and only posts Update to the handler, which belongs to
        // the thread that ran initSlider; the first move comes 3 seconds after setup, then one
        // every 3 seconds.
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000L, 3000L);


        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Points the shared counter that Update reads on its next tick at the page after
                // the selected one, as Update's post-increment does.
                currentPagePager = position + 1;

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });

    }

    /**
     * Fetches the categories with a GET; only a "result" of "1" fills the grid, and any other
     * value leaves the list as it was.
     */
    public void prebare_data() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                Api_links.Main_Url + "categoryIndex",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("response_home", response);
                        // Hidden before parsing, so the spinner stops whether the reply holds
                        // categories, another result code, or malformed JSON.
                        loading.hide();
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.getString("result").equals("1")) {
                                JSONObject subcatgory = new JSONObject();
                                JSONArray itemObj = jsonObj.getJSONArray("data");
                                for (int i = 0; i < itemObj.length(); i++) {
                                    subcatgory = itemObj.getJSONObject(i);
                                    final String cat_id = subcatgory.getString("cat_id");
                                    final String cat_name = subcatgory.getString("cat_name");
                                    final String cat_name_en = subcatgory.getString("cat_name_en");
                                    final String cat_root = subcatgory.getString("cat_root");
                                    final String is_root = subcatgory.getString("is_root");
                                    final String cat_active = subcatgory.getString("cat_active");
                                    final String photo_link = subcatgory.getString("photo_link");
                                    final String sub_category = subcatgory.getString("sub_category");
                                    // The last two arguments are the same for every item; the
                                    // other eight come straight from the item's fields.
                                    Categories items = new Categories(cat_id, cat_name, cat_name_en,cat_root, is_root, cat_active, photo_link, sub_category,"", false);
                                    productsList.add(items);
                                }
                                productsAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The categories added before the faulty item are still shown.
                            productsAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.hide();
            }
        });
        // Waits up to 500 seconds per attempt and retries once with a backoff multiplier of 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000,
                1,
                1));
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Fetches the slider entries with a POST and adds only those whose adv_active is "1"; the
     * caption is taken from the English or the default fields according to the saved language.
     */
    private void getOffers() {

        StringRequest request = new StringRequest(Request.Method.POST, Api_links.Main_Url_2 + "slider", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("slider", response);
                try {

                    JSONObject obj = new JSONObject(response);
                    JSONArray array = obj.getJSONArray("data");

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        String adv_id = item.getString("adv_id");
                        String adv_title = null;
                        String adv_disc = null;
                        if (prefs.getString("lang", "En").equals("En")) {
                            adv_title = item.getString("adv_title_en");
                            adv_disc = item.getString("adv_disc_en");
                        } else {
                            adv_title = item.getString("adv_title");
                            adv_disc = item.getString("adv_disc");
                        }
                        String adv_img = item.getString("adv_img");
                        String adv_url = item.getString("adv_url");
                        String adv_active = item.getString("adv_active");
                        // The image address is the media base with adv_img appended to it.
                        String image_url = Api_links.BASE_MEDIA + adv_img;

                        if (adv_active.equals("1")) {
                            ImageModel item_model = new ImageModel();
                            item_model.setImage_drawable("", image_url, adv_title, adv_disc);
                            imageModelArrayList.add(item_model);
                        }

                    }
                    // Called after the whole loop, so the pager and its indicator refresh once
                    // with every active slide.
                    mSliderImageAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    // A parse failure part way through drops the remaining items and skips the
                    // notify, so slides already added are not yet shown.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors that carry no server response are dropped without a log; those that have
                // one log their body, decoded as UTF-8.
                if (error != null && error.networkResponse != null) {
                    try {
                        String body_msg = new String(error.networkResponse.data, "UTF-8");
                        Log.e("body_msg", body_msg);
                    } catch (UnsupportedEncodingException e) {
                        Toast.makeText(getContext(), e.getMessage() + "rwwr", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    return;
                }
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    if (cacheEntry == null) {
                        // Used when the headers give no cache information, so the reply is still
                        // stored.
                        cacheEntry = new Cache.Entry();
                    }
                    final long cacheHitButRefreshed = 2 * 60 * 1000; // cache entry stays valid for 2 minutes
                    long now = System.currentTimeMillis();
                    final long softExpire = now + cacheHitButRefreshed;
                    cacheEntry.data = response.data;
                    // Setting both expiries to the same moment means a repeat call within two
                    // minutes is answered from the cache with no network trip, and after that the
                    // entry is fully expired and refetched; a reply stored at time t serves until
                    // t plus 120000 ms.
                    cacheEntry.softTtl = softExpire;
                    cacheEntry.ttl = softExpire;
                    String headerValue;
                    headerValue = response.headers.get("Date");
                    if (headerValue != null) {
                        // Date and Last-Modified are copied when present, so later revalidation
                        // can send them back to the server.
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    headerValue = response.headers.get("Last-Modified");
                    if (headerValue != null) {
                        cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    cacheEntry.responseHeaders = response.headers;
                    // The body is decoded with the charset named in the response headers.
                    return Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers)), cacheEntry);
                } catch (UnsupportedEncodingException e) {
                    // Volley passes this error to the error listener above.
                    return Response.error(new ParseError(e));
                }
            }
        };
        // Same timeout and single retry as the category request.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1));
        MyApplication.getInstance().addToRequestQueue(request);

    }
}
