/*
 * Builds a store home screen from three server calls: an auto-advancing slider of active offers, a
 * row of top categories for one section, and a two-column product grid filled page by page.
 * onCreateView resolves the section id, empties the shared product list, then runs initView before
 * initSlider, because initView creates the slider adapter that initSlider hands to the pager.
 * Reaching the bottom of the scroll view asks getProducts for the next page until TOTAL_PAGES is
 * passed, and isLoading keeps page requests from overlapping. Lists, adapters, the progress bar
 * and the page counters are static, so every instance shares them.
 */
package sa.selnodor.wifimart.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.ScrollView;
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
import com.viewpagerindicator.CirclePageIndicator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sa.selnodor.wifimart.Activites.LargeSectionActivity;
import sa.selnodor.wifimart.Adapters.ProAdapter;
import sa.selnodor.wifimart.Adapters.SliderImageAdapter;
import sa.selnodor.wifimart.Models.ImageModel;
import sa.selnodor.wifimart.Models.Items_Products;
import sa.selnodor.wifimart.New.Adapters.MainCategoriesAdapter;
import sa.selnodor.wifimart.New.Adapters.SubCategoriesAdapter;
import sa.selnodor.wifimart.New.Model.MainCategoryModel;
import sa.selnodor.wifimart.New.Model.SubCategoryModel;
import sa.selnodor.wifimart.R;
import sa.selnodor.wifimart.Utils.Api_links;
import sa.selnodor.wifimart.Utils.MyApplication;

public class HomeMahmoudFragment extends Fragment {

    /**
     * Made in initSlider and cancelled in onPause; a cancelled Timer accepts no new tasks, so
     * initSlider builds a fresh one each time it runs.
     */
    Timer swipeTimer;



    /**
     * Filled in server order by getMainCategories; the adapter holds this same list, so adding
     * then notifying is enough to redraw the row.
     */
    ArrayList<MainCategoryModel> MainCategoriesList;
    RecyclerView rvMainCategories;
    MainCategoriesAdapter mMainCategoriesAdapter;

    /**
     * Static and public, so one list and adapter are shared across instances; initView replaces
     * both each time a view is created.
     */
    public static ArrayList<SubCategoryModel> SubCategoriesList;
    public RecyclerView rvSubCategories;
    public  static SubCategoriesAdapter mSubCategoriesAdapter;


    /**
     * currentPagePager holds the index the next timer tick will show, not the page on screen;
     * NUM_PAGES is re-read from the adapter on every tick because offers arrive after the timer
     * has started.
     */
    static ViewPager mPager;
    static int currentPagePager = 0;
    static int NUM_PAGES = 0;


    /**
     * Static so they outlive a single view; initView rebinds the bar, scroll view, grid and
     * adapter each time. ProductsList is created once with the class and only cleared in this
     * file, so the adapter and this field keep pointing at the same list.
     */
    public static ProgressBar bar;
    public static ScrollView mScrollView;
    public static RecyclerView rvProducts;
    public static ProAdapter productsAdapters;
    public static ArrayList<Items_Products> ProductsList = new ArrayList<>();

    /**
     * First page number in the server's paging; getProducts replaces the list only when
     * currentPage equals it, and appends otherwise.
     */
    private static final int PAGE_START = 1;
    /**
     * Set by the scroll listener before a page request and cleared in both the success and error
     * listeners of getProducts, so a failed page does not block later bottom hits.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Overwritten from the "pages" field of every product response. Only pages up to this value
     * are requested on scroll.
     */
    public static int TOTAL_PAGES = 1;
    /**
     * Advanced by the scroll listener; onCreateView empties ProductsList but leaves this counter
     * as it was.
     */
    public static int currentPage = PAGE_START;

    ArrayList<ImageModel> imageModelArrayList;
    SliderImageAdapter mSliderImageAdapter;
    View view;


    /**
     * The "lang" entry, defaulting to "En", chooses which name and title fields each parser reads.
     */
    SharedPreferences prefs;
    String idLargeSection;


    public HomeMahmoudFragment() {
        // Required empty public constructor
    }

    /**
     * Reads arguments and preferences before initView, because initView starts getMainCategories,
     * which builds its URL from idLargeSection.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view =  inflater.inflate(R.layout.fragment_home_mahmoud, container, false);
        prefs = getActivity().getSharedPreferences("Data", Context.MODE_PRIVATE);

        // Arguments are optional; without them, or without an "id" entry, the id stays null and
        // the activity's first store id is used below.
        if (getArguments() != null) {
            idLargeSection = getArguments().getString("id");
        }

        // The static list survives the previous view, so it is emptied before the new adapter
        // binds to it; otherwise products from the last visit would show again.
        ProductsList.clear();

        if(idLargeSection == null)
            idLargeSection = LargeSectionActivity.firstStoreId;


        // Order matters: initView creates mSliderImageAdapter, and initSlider reads that field for
        // the pager and the timer.
        initView(view);
        initSlider(view);

        return view;
    }


    private void initView(View view) {
        bar = (ProgressBar) view.findViewById(R.id.bar);

        mScrollView = (ScrollView) view.findViewById(R.id.sv_main);
        rvMainCategories = (RecyclerView) view.findViewById(R.id.rv_main_categories);
        // reverseLayout is true, so items are laid out from the end and the first category sits at
        // the right edge in a left-to-right layout.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, true);
        rvMainCategories.setLayoutManager(mLayoutManager);

        MainCategoriesList = new ArrayList<>();
        mMainCategoriesAdapter = new MainCategoriesAdapter(getContext(), MainCategoriesList);
        rvMainCategories.setAdapter(mMainCategoriesAdapter);


        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, true);
        rvSubCategories = (RecyclerView) view.findViewById(R.id.rv_sub_categories);
        rvSubCategories.setLayoutManager(mLayoutManager1);

        SubCategoriesList = new ArrayList<>();
        mSubCategoriesAdapter = new SubCategoriesAdapter(getContext(), SubCategoriesList);
        rvSubCategories.setAdapter(mSubCategoriesAdapter);


        rvProducts = (RecyclerView) view.findViewById(R.id.rv_products);
        productsAdapters = new ProAdapter(getActivity(), ProductsList);
        // The grid sits inside mScrollView, so paging follows the scroll view's position rather
        // than the RecyclerView's own scrolling.
        GridLayoutManager manager_most_rating = new GridLayoutManager(getActivity(), 2);
        rvProducts.setLayoutManager(manager_most_rating);
        rvProducts.setAdapter(productsAdapters);

        // Fires on every scroll step of the whole tree, so the bottom test below runs often and
        // must stay cheap.
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                // The scroll view's last child is its content; diff is how far that content's
                // bottom lies below the visible bottom edge.
                View view = mScrollView.getChildAt(mScrollView.getChildCount() - 1);

                // Example: content bottom 2400, view height 900 and scrollY 1500 give 0, the exact
                // bottom; at scrollY 1480 diff is 20 and nothing loads.
                int diff = (view.getBottom() - (mScrollView.getHeight() + mScrollView
                        .getScrollY()));

                // reached the bottom: load the next page
                if (diff == 0 && !isLoading) {
                    // The counter advances before the bound check. With TOTAL_PAGES 3, bottom
                    // hits request pages 2 and 3; later hits push it beyond and request nothing.
                    currentPage ++;

                    if (currentPage != PAGE_START && currentPage <= TOTAL_PAGES) {

                        // Further events at the bottom wait until this page has answered.
                        isLoading = true;
                        getProducts(currentPage+"");

                    }

                }
            }


        });

        // Created before getOffers is queued, because its listener adds to this list and notifies
        // this adapter.
        imageModelArrayList = new ArrayList<ImageModel>();
        mSliderImageAdapter = new SliderImageAdapter(getContext(), imageModelArrayList, "");

        // Both calls are asynchronous: initView returns at once, and Volley delivers the responses
        // on the main thread, where the lists are filled.
        getOffers();
        getMainCategories();


    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops further slider ticks, so no page changes are posted while the fragment is paused.
        swipeTimer.cancel();
    }

    private void initSlider(View view) {


        mPager = (ViewPager) view.findViewById(R.id.pager);
        mPager.setAdapter(mSliderImageAdapter);
        CirclePageIndicator indicator = (CirclePageIndicator)
                view.findViewById(R.id.indicator);

        indicator.setViewPager(mPager);

        // Converts dp to pixels: a 5 dp radius on a screen with density 2 becomes 10 px.
        final float density = getResources().getDisplayMetrics().density;

        //Set circle indicator radius
        indicator.setRadius(5 * density);


        // Built on the main thread inside onCreateView, so runnables posted to it run there; the
        // Timer thread must not touch the ViewPager directly.
        final Handler handler = new Handler();
        final Runnable update = new Runnable() {
            public void run() {
                // Trace with 3 offers: ticks show pages 0, 1 and 2 and leave the counter at 3; the
                // next tick sees 3 equal to NUM_PAGES, resets it to 0 and shows page 0 again.
                NUM_PAGES =mSliderImageAdapter.getCount();

                if (currentPagePager == NUM_PAGES) {
                    currentPagePager = 0;
                }
                mPager.setCurrentItem(currentPagePager++, true);
            }
        };

        swipeTimer = new Timer();
        // The first tick comes after 10 s, then one every 10 s; each tick only posts update to the
        // main-thread handler.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        }, 10000, 10000);

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The counter points at the page after the shown one, as update's post-increment
                // leaves it, so the timer goes on from the page the user chose.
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
     * POSTs to the slider endpoint with no body parameters; the reply is an object whose "data"
     * array lists the offers.
     */
    private void getOffers() {
        StringRequest request = new StringRequest(Request.Method.POST, Api_links.Main_Url_2+"slider", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("slider" , s);
                try {
                    JSONObject r = new JSONObject(s);

                    JSONArray jsonArray = r.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);

                        String id  = obj.getString("adv_id");

                        String title = "";
                        String desc = "";

                        // Any language value other than "En" selects the unsuffixed title and
                        // description fields.
                        if (prefs.getString("lang", "En").equals("En"))
                        {
                            title  = obj.getString("adv_title_en");
                            desc  = obj.getString("adv_disc_en");
                        }
                        else
                        {
                            title  = obj.getString("adv_title");
                            desc  = obj.getString("adv_disc");
                        }
                        String img  = obj.getString("adv_img");
                        String link  = obj.getString("adv_url");
                        String active =  obj.getString("adv_active");
                        // The image URL is BASE_MEDIA followed by the adv_img path from the
                        // response.
                        String Url = Api_links.BASE_MEDIA + img;

                        // Only offers whose adv_active is the string "1" reach the slider; the
                        // rest are parsed and dropped. A missing key throws JSONException and ends
                        // the loop at that entry.
                        if (active.equals("1")){
                            ImageModel imageModel = new ImageModel();
                            imageModel.setImage_drawable("", Url, title, desc);

                            imageModelArrayList.add(imageModel);

                        }


                    }
                    mSliderImageAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only replies that carry a body are logged; timeouts and connection failures have
                // no networkResponse and pass silently.
                if (error != null && error.networkResponse != null) {
                    String body;
                    try {
                        body = new String(error.networkResponse.data, "UTF-8");

                        Log.e("body_msg", body);

                    } catch (UnsupportedEncodingException e1) {
                        Toast.makeText(getContext(), e1.getMessage() + "rwwr", Toast.LENGTH_SHORT).show();
                        e1.printStackTrace();
                    }
                }
            } }){
            // Replaces Volley's header-driven caching, so this response is cached for two minutes
            // whatever the server's cache headers say.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String str = null;


                    // Parsing the headers first keeps fields such as the ETag; a null result, as
                    // for no-store or no-cache replies, is replaced by an empty entry so the reply
                    // is cached anyway.
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }
                    final long cacheHitButRefreshed = 2 * 60 * 1000; // the cache entry expires after 2 minutes
                    long now = System.currentTimeMillis();
                    final long softExpire = now + cacheHitButRefreshed;
                    // softTtl and ttl are equal, so a cached reply counts as fresh for two minutes
                    // and then as a full miss, with no window in which a stale copy is served
                    // while a refresh runs.
                    final long ttl = softExpire;
                    cacheEntry.data = response.data;
                    cacheEntry.softTtl = softExpire;
                    cacheEntry.ttl = ttl;
                    String headerValue;
                    headerValue = response.headers.get("Date");
                    if (headerValue != null) {
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    headerValue = response.headers.get("Last-Modified");
                    if (headerValue != null) {
                        cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    cacheEntry.responseHeaders = response.headers;
                    // The charset comes from the Content-Type header, with Volley's default when
                    // the header names none.
                    str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    return Response.success(str, cacheEntry);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

        };
        // A 500000 ms timeout, one retry and multiplier 1: Volley adds timeout × multiplier on
        // each retry, so the retry may wait up to 1000000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                1,
                1));
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * GETs the top categories of the current section and fills the horizontal category row.
     */
    private void getMainCategories() {
        // The bar is shared with getProducts, so whichever of their responses arrives first hides
        // it.
        bar.setVisibility(View.VISIBLE);
        // The section id is added as a path segment; a null idLargeSection would appear as the
        // text "null" in the URL.
        StringRequest request = new StringRequest(Request.Method.GET, Api_links.Main_Url_2+"topCategory/"+idLargeSection, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Log.e("response_home" , s);
                try {

                    // Hidden before parsing, so it also disappears when the body is not valid
                    // JSON.
                    bar.setVisibility(View.GONE);

                    // This endpoint answers with a bare JSON array, while the slider and product
                    // calls wrap their data in an object.
                    JSONArray r = new JSONArray(s);

                    for (int i = 0; i < r.length(); i++) {
                        JSONObject obj = r.getJSONObject(i);

                        String id  = obj.getString("id");
                        String img  = obj.getString("photo_link");
                        // getString coerces a nested value to its JSON text, so the model receives
                        // sub_categories unparsed.
                        String subCategories  = obj.getString("sub_categories");
                        String name = "";

                        if (prefs.getString("lang", "En").equals("En"))
                            name  = obj.getString("eng_name");
                        else
                            name  = obj.getString("name_ar");

                        MainCategoryModel categoryModel = new MainCategoryModel(id, name, img, subCategories);

                        MainCategoriesList.add(categoryModel);
                    }

                    mMainCategoriesAdapter.notifyDataSetChanged();



                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                bar.setVisibility(View.GONE);

            } }){
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String str = null;

                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }
                    final long cacheHitButRefreshed = 2 * 60 * 1000; // the cache entry expires after 2 minutes
                    long now = System.currentTimeMillis();
                    final long softExpire = now + cacheHitButRefreshed;
                    final long ttl = softExpire;
                    cacheEntry.data = response.data;
                    cacheEntry.softTtl = softExpire;
                    cacheEntry.ttl = ttl;
                    String headerValue;
                    headerValue = response.headers.get("Date");
                    if (headerValue != null) {
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    headerValue = response.headers.get("Last-Modified");
                    if (headerValue != null) {
                        cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    cacheEntry.responseHeaders = response.headers;
                    str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    return Response.success(str, cacheEntry);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                1,
                1));
        MyApplication.getInstance().addToRequestQueue(request);

    }

    /**
     * Fetches one page of products for the category in SubCategoriesAdapter.selectedId, read when
     * the call is made. Page PAGE_START replaces the list, any later page appends, and every reply
     * resets TOTAL_PAGES.
     */
    public void getProducts(final String page) {
        bar.setVisibility(View.VISIBLE);
        String url = Api_links.Main_Url + "productsByCategory?category_id="+ SubCategoriesAdapter.selectedId + "&page="+page;
        Log.e("url" , url);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Log.e("response_home_prod" , s);




                // Cleared before parsing, so a malformed reply still lets the scroll listener
                // request another page.
                bar.setVisibility(View.GONE);
                isLoading = false;


                // Compares the shared counter, not the page argument: a call for page "1" while
                // currentPage is 3 appends instead of replacing.
                if(currentPage == PAGE_START){
                    ProductsList.clear();
                }

                try {
                    JSONObject r = new JSONObject(s);
                    String result = r.getString("result");

                    // Read before the result check, so a reply whose result is not "1" still
                    // updates the page bound.
                    TOTAL_PAGES = Integer.valueOf(r.getString("pages"));

                    Log.e("TOTAL_PAGES" ,""+TOTAL_PAGES);

                    // Only result "1" adds items; any other value leaves the list unchanged, or
                    // empty if this was the first page.
                    if(result.equals("1")) {
                        JSONArray jsonArray = r.getJSONArray("Products");
                        if (jsonArray.length() == 0) {
                            Toast.makeText(MyApplication.getAppContext(), "لا يوجد منتجات", Toast.LENGTH_SHORT).show();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject main = jsonArray.getJSONObject(i);

                            Items_Products items = new Items_Products(
                                    main.getString("product_id"),
                                    main.getString("product_name"),
                                    main.getString("product_name_en"),
                                    main.getString("product_text"),
                                    main.getString("main_cat_id"),
                                    main.getString("sub_cat_id"),
                                    main.getString("product_img"),
                                    main.getString("product_view"),
                                    main.getString("product_comment"),
                                    main.getString("product_active"),
                                    main.getString("product_price"),
                                    main.getString("product_omla"),
                                    main.getString("product_date"),
                                    main.getString("sup_id"),
                                    main.getString("product_slider"),
                                    main.getString("photo_link"),
                                    main.getString("users"),
                                    main.getString("comments"),
                                    main.getString("photos"),
                                    main.getString("rating")
                            );

                            ProductsList.add(items);
                        }

                        productsAdapters.notifyDataSetChanged();

                        // Any page number above zero gets the nudge; the 200 ms delay lets the
                        // grid lay out its new rows first, and ScrollView.scrollTo stops at the
                        // content bottom.
                        if (Integer.valueOf(page) > 0)
                        {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // scroll a bit further to reveal the newly loaded items
                                    mScrollView.scrollTo(0, mScrollView.getScrollY()+150);

                                }
                            },200);
                        }
                    }


                }  catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                bar.setVisibility(View.GONE);
                isLoading = false;

            } });
        request.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                1,
                1));
        MyApplication.getInstance().addToRequestQueue(request);

    }

}
