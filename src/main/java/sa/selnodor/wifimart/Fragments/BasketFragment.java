/*
 * Shows the shopping basket with its running total and lets a logged-in user place a delivery
 * order. Basket rows come from the local Basket store, and a delivery day and time slot are picked
 * from a server-supplied schedule. The delivery point is the last known device location or a map
 * tap, and an optional coupon discount can be applied. prepareData and getTotalPrice recompute the
 * total from the static productsList, the selected slot's price and the stored coupon percentage,
 * and write it to txt_kilo; onCreateView must run first because both read the views and adapter it
 * assigns. request posts the order and, on success, empties the basket and switches to the
 * previous-orders screen.
 */
package sa.selnodor.wifimart.Fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.ctrlplusz.anytextview.AnyButton;
import com.ctrlplusz.anytextview.AnyEditTextView;
import com.ctrlplusz.anytextview.AnyTextView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.FlipInTopXAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sa.selnodor.wifimart.Activites.LoginActivity;
import sa.selnodor.wifimart.Adapters.BasketAdapter;
import sa.selnodor.wifimart.Database.Basket;
import sa.selnodor.wifimart.MainActivity;
import sa.selnodor.wifimart.Models.Backet;
import sa.selnodor.wifimart.R;
import sa.selnodor.wifimart.Utils.Api_links;
import sa.selnodor.wifimart.Utils.FontsSingleton;
import sa.selnodor.wifimart.Utils.MyApplication;

/**
 * Most basket state lives in static fields so that the static total methods can reach it. Each
 * onCreateView reassigns them, so they refer to the views of the most recently created view
 * hierarchy.
 */
public class BasketFragment extends Fragment {


    public static RecyclerView list_products;
    /**
     * Rows shown by the adapter. It is rebuilt from the Basket store in onCreateView and summed by
     * both total methods.
     */
    static List<Backet> productsList = new ArrayList<>();
    /**
     * Preferences file "Data". Its "lang" key chooses between the Arabic ("Ar") and English
     * layouts and texts, defaulting to "En".
     */
    static SharedPreferences prefs;
    static Basket basket;
    public static BasketAdapter basketAdapter;
    public static AnyTextView txt_kilo;
    /**
     * Basket subtotal, the sum of price times quantity, before delivery and coupon. It is
     * recomputed by prepareData and getTotalPrice.
     */
    static double total_price;
    /**
     * Holds the same subtotal as total_price, but is assigned only in prepareData and never
     * includes the delivery price.
     */
    static double total_price_without_delivery;
    View root;
    ProgressDialog progressDialog;
    /**
     * Delivery price of the selected time slot, as a decimal string. It is reset to "0.0" whenever
     * the day or slot selection is cleared, and is added on top of the displayed total.
     */
    static String price = "0.0";
    /**
     * English-locale number parser for prices, quantities and coupon percentages, so a value like
     * "1,250.5" is read as 1250.5 whatever the device locale.
     */
    static NumberFormat f = NumberFormat.getNumberInstance(Locale.ENGLISH);
    /**
     * Request code passed to startActivityForResult when showSettingsAlert opens the system
     * location settings.
     */
    public static int REQUEST_OPEN_LOCATION_SETTING = 110;
    GoogleMap mMap;
    Spinner timeSpinner;
    /**
     * Delivery coordinates as strings, sent as lat and lng with the order. They stay empty until
     * the last known location arrives or the user taps the map.
     */
    String lat = "";
    String lan = "";
    Button btnDone;
    MarkerOptions marker;
    AlertDialog mRatingAlertDialog;
    /**
     * Delivery date in dd-MM-yyyy form, taken from getDateFromDay, or null when no time slot is
     * chosen. request refuses to send while it is null.
     */
    String dateSelected;
    /**
     * Parsed delivery response: keys "0" to "6", each holding an array of time slots with id,
     * from, to and price fields.
     */
    JSONObject DaysResult;
    SupportMapFragment mapfragment;
    RadioButton rbtnCash, rbtnBankCard;
    /**
     * Sent as payment_type; the radio buttons switch it between "cash" and "card".
     */
    String paymentType = "cash";
    /**
     * Set once a location has been chosen, so a late last-location callback does not move a marker
     * the user already placed.
     */
    boolean open;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Array of product_id and quantity objects, rebuilt on each call to request and sent as
     * products.
     */
    JSONArray bas = new JSONArray();
    TextView total;
    /**
     * Coupon code from the preference manager; it is sent as coupon when not null.
     */
    String code = null;
    Spinner daysSpinner;
    ArrayAdapter<String> spinnerDaysAdapter;
    ArrayAdapter<String> spinnerTimesAdapter;
    List<String> listTimes;
    /**
     * These id lists are kept parallel to their spinners. Index 0 holds "-1" for the first entry,
     * and each later index holds the id of the entry at the same spinner position.
     */
    List<String> listTimesIDs;
    List<String> listDays;
    List<String> listDaysIDs;
    private FusedLocationProviderClient mFusedLocationClient;
    static TextView tvPromoCode;
    TextView tvHintMap;

    /**
     * Inflates the layout for the stored language and wires the spinners, payment buttons, coupon
     * link, map and order button. It then loads the basket total and starts the delivery schedule
     * request. The listeners are attached before the asynchronous responses can change the
     * spinners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        prefs = getActivity().getSharedPreferences("Data", Context.MODE_PRIVATE);

        // Arabic uses fragment_basket and any other value uses fragment_basket_en, so both layouts
        // must contain every id looked up below.
        if (prefs.getString("lang", "En").equals("Ar")) {
            root = inflater.inflate(R.layout.fragment_basket, container, false);

        } else {
            root = inflater.inflate(R.layout.fragment_basket_en, container, false);
        }

        timeSpinner = (Spinner) root.findViewById(R.id.time_spinner);
        daysSpinner = (Spinner) root.findViewById(R.id.days_spinner);
        rbtnCash = (RadioButton) root.findViewById(R.id.rbtn_cash);
        tvHintMap = (TextView) root.findViewById(R.id.tv_hint_map);
        rbtnBankCard = (RadioButton) root.findViewById(R.id.rbtn_bank_card);
        tvPromoCode = (TextView) root.findViewById(R.id.tv_promo_code);
        tvPromoCode.setTypeface(FontsSingleton.getInstance(getContext()).getBahijSansLight());
        tvHintMap.setTypeface(FontsSingleton.getInstance(getContext()).getBahijSansLight());

        // The time spinner starts with the entries of array_time. The days listener replaces them
        // with a prompt followed by the chosen day's slots.
        listTimes = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.array_time)));
        listTimesIDs = new ArrayList<>();
        listTimesIDs.add("-1");
        spinnerTimesAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, listTimes);
        spinnerTimesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeSpinner.setAdapter(spinnerTimesAdapter);

        // Day entries start from array_day, and getDays appends one label for each day present in
        // the server response.
        listDays = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.array_day)));
        listDaysIDs = new ArrayList<>();
        listDaysIDs.add("-1");
        spinnerDaysAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, listDays);
        spinnerDaysAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        daysSpinner.setAdapter(spinnerDaysAdapter);


        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.ordering));

        txt_kilo = (AnyTextView) root.findViewById(R.id.txt_kilo);
        basket = new Basket(getActivity());

        // A fresh list is created before prepareData so that rows from the Basket store are not
        // appended to those of an earlier view.
        productsList = new ArrayList<>();
        list_products = (RecyclerView) root.findViewById(R.id.list_products);
        basketAdapter = new BasketAdapter(getActivity(), productsList, "");
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list_products.setLayoutManager(layoutManager);
        FlipInTopXAnimator flipInTopXAnimator = new FlipInTopXAnimator();
        flipInTopXAnimator.setInterpolator(new OvershootInterpolator());
        list_products.setItemAnimator(flipInTopXAnimator);
        list_products.setAdapter(basketAdapter);
        // prepareData reads txt_kilo, basket, basketAdapter and tvPromoCode through static fields,
        // so they must be assigned above this call.
        prepareData();

        // The map is a child fragment of this layout. map() must follow this lookup because it
        // calls getMapAsync on it.
        mapfragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);


        // Only a check event changes paymentType, so the last checked button wins. If neither
        // button is touched, it stays "cash".
        rbtnCash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    paymentType = "cash";
                }
            }
        });

        rbtnBankCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    paymentType = "card";
                }
            }
        });

        tvPromoCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertPromoCode();
            }
        });


        map();

        total = (TextView) root.findViewById(R.id.txt_total);
        AnyButton order_btn = (AnyButton) root.findViewById(R.id.order_btn);
        order_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ordering needs a logged-in user; without one, a login prompt is shown. A missing
                // location only produces a warning toast, and request still runs its own checks
                // for address and date.
                if (MyApplication.getInstance().getPrefManager().getUser() != null) {

                    if (lan.isEmpty() && lat.isEmpty()) {
                        Toast.makeText(getActivity(), getString(R.string.problem_with_locationg), Toast.LENGTH_LONG).show();
                    }
                    request();
                } else {
                    pleaseLoginAlert();
                }


            }
        });

        // The fetch is asynchronous, so the day listener set up below is already in place when the
        // day labels arrive.
        getDays();

        daysSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Changing the day invalidates any chosen slot. The slot list, its ids and the
                // delivery price are reset and the total recomputed before the new slots are
                // loaded.
                spinnerTimesAdapter.clear();
                listTimesIDs.clear();
                price = "0.0";
                getTotalPrice();
                listTimesIDs.add("-1");
                spinnerTimesAdapter.add(getString(R.string.select_time));
                spinnerTimesAdapter.notifyDataSetChanged();
                timeSpinner.setSelection(0);
                TextView total = (TextView) root.findViewById(R.id.txt_total);
                total.setText("");

                // Position 0 is the first day entry, whose id is "-1". Choosing it leaves only the
                // select-time prompt.
                if (i == 0) {
                } else {
                    try {
                        // The id at the same position is the key into DaysResult. For example, if
                        // the server returned keys "1" and "3", listDaysIDs is ["-1","1","3"], so
                        // position 2 reads the slots under "3".
                        String id = listDaysIDs.get(i);
                        JSONArray Days = DaysResult.getJSONArray("" + id);
                        for (int x = 0; x < Days.length(); x++) {
                            JSONObject object = Days.getJSONObject(x);
                            String sunID = object.getString("id");
                            String sunFrom = object.getString("from");
                            String sunTo = object.getString("to");
                            listTimesIDs.add(sunID);
                            String Time;
                            String newTime;
                            Time = sunFrom + " - " + sunTo;
                            // In Arabic mode the AM and PM suffixes are replaced by Arabic
                            // markers. request reverses this replacement before sending
                            // delivery_time.
                            if (prefs.getString("lang", "En").equals("Ar")) {
                                newTime = Time.replaceAll("PM", " م ").replaceAll("AM", " ص ");
                            } else {
                                newTime = Time;

                            }
                            spinnerTimesAdapter.add(newTime);
                        }

                        spinnerTimesAdapter.notifyDataSetChanged();
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the select-time prompt, so it clears the date and the delivery
                // price.
                if (i == 0) {
                    dateSelected = null;
                    price = "0.0";
                    getTotalPrice();
                    TextView total = (TextView) root.findViewById(R.id.txt_total);
                    total.setText("");
                } else {
                    try {
                        String daysIndex = "";
                        // The selected day label, in Arabic or English, gives two things: the key
                        // into DaysResult (Saturday "0" through Friday "6") and the English
                        // weekday name passed to getDateFromDay. A label matching no case leaves
                        // daysIndex empty and dateSelected unchanged.
                        switch ((String) daysSpinner.getSelectedItem()) {
                            case "السبت":
                                daysIndex = "0";
                                dateSelected = getDateFromDay("Saturday");
                                break;
                            case "الأحد":
                                daysIndex = "1";
                                dateSelected = getDateFromDay("Sunday");
                                break;
                            case "الإثنين":
                                daysIndex = "2";
                                dateSelected = getDateFromDay("Monday");
                                break;
                            case "الثلاثاء":
                                daysIndex = "3";
                                dateSelected = getDateFromDay("Tuesday");
                                break;
                            case "الأربعاء":
                                daysIndex = "4";
                                dateSelected = getDateFromDay("Wednesday");
                                break;
                            case "الخميس":
                                daysIndex = "5";
                                dateSelected = getDateFromDay("Thursday");
                                break;
                            case "الجمعة":
                                daysIndex = "6";
                                dateSelected = getDateFromDay("Friday");
                                break;
                            case "Saturday":
                                daysIndex = "0";
                                dateSelected = getDateFromDay("Saturday");
                                break;
                            case "Sunday":
                                daysIndex = "1";
                                dateSelected = getDateFromDay("Sunday");
                                break;
                            case "Monday":
                                daysIndex = "2";
                                dateSelected = getDateFromDay("Monday");
                                break;
                            case "Tuesday":
                                daysIndex = "3";
                                dateSelected = getDateFromDay("Tuesday");
                                break;
                            case "Wednesday":
                                daysIndex = "4";
                                dateSelected = getDateFromDay("Wednesday");
                                break;
                            case "Thursday":
                                daysIndex = "5";
                                dateSelected = getDateFromDay("Thursday");
                                break;
                            case "Friday":
                                daysIndex = "6";
                                dateSelected = getDateFromDay("Friday");
                                break;
                        }

                        Log.d("dateSelected", dateSelected);
                        JSONArray Days = DaysResult.getJSONArray(daysIndex);
                        // Spinner position i corresponds to slot i - 1 because position 0 is the
                        // prompt. For example, picking the second slot (i = 2) reads element 1;
                        // its price is shown in txt_total and added to the total.
                        JSONObject object = Days.getJSONObject(i - 1);
                        price = object.getString("price");
                        total.setText(price);
                        Log.e("price", price);
                        getTotalPrice();

                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Offers the location settings screen when location is switched off; the rest of the
        // screen still loads.
        if (!isLocationEnabled(getContext())) {

            showSettingsAlert();

        }

        // Reapplies a coupon stored earlier. For example, a subtotal of 200 with discount "10" and
        // price "15" shows 200 × 0.9 + 15 = 195.00.
        if (MyApplication.getInstance().getPrefManager().getCoupon() != null) {

            String car = MyApplication.getInstance().getPrefManager().getCoupon();
            try {
                double newTotalPrice = total_price * ((100 - f.parse(car).doubleValue()) / 100);
                String formattedNewTotalPrice = String.format(Locale.ENGLISH, "%.2f", (newTotalPrice + Double.valueOf(price)));

                txt_kilo.setText(formattedNewTotalPrice);

                if (prefs.getString("lang", "En").equals("Ar")) {

                    tvPromoCode.setText(" نسبة الخصم " + car + "%");

                } else {

                    tvPromoCode.setText("Discount" + car + "%");

                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return root;
    }

    /**
     * Appends the stored basket rows to productsList and sums price times quantity into both
     * subtotals. It then shows the subtotal with two decimals and, when a coupon percentage is
     * stored, the discounted subtotal plus the delivery price. For example, rows at "12.5" × "2"
     * and "3" × "4" give 25 + 12 = 37.00. A value that f cannot parse raises ParseException, which
     * stops the sum at that row and skips the display updates.
     */
    public static void prepareData() {

        total_price = 0.0;
        total_price_without_delivery = 0.0;
        // addAll appends, so productsList must be empty beforehand or rows appear twice;
        // onCreateView creates a fresh list just before calling this.
        productsList.addAll(basket.getTables());

        try {
            for (int i = 0; i < productsList.size(); i++) {
                total_price += f.parse(productsList.get(i).getPrice()).doubleValue() * f.parse(productsList.get(i).getTotal()).doubleValue();
                total_price_without_delivery += f.parse(productsList.get(i).getPrice()).doubleValue() * f.parse(productsList.get(i).getTotal()).doubleValue();

            }

            // Without a coupon, the total shown here excludes the delivery price; getTotalPrice
            // adds it.
            txt_kilo.setText(String.format(Locale.ENGLISH, "%.2f", total_price));
            basketAdapter.notifyDataSetChanged();

            if (MyApplication.getInstance().getPrefManager().getCoupon() != null) {

                String car = MyApplication.getInstance().getPrefManager().getCoupon();
                // The discount is a percentage: the subtotal is multiplied by (100 − discount) /
                // 100, and the delivery price is added afterwards, so delivery is never
                // discounted.
                double newTotalPrice = total_price * ((100 - f.parse(car).doubleValue()) / 100);
                String formattedNewTotalPrice = String.format(Locale.ENGLISH, "%.2f", (newTotalPrice + Double.valueOf(price)));

                txt_kilo.setText(formattedNewTotalPrice);

                if (prefs.getString("lang", "En").equals("Ar")) {

                    tvPromoCode.setText(" نسبة الخصم " + car + "%");

                } else {

                    tvPromoCode.setText("Discount" + car + "%");

                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Once the map is ready, it centres on the last known location at zoom 15 with a marker, and a
     * tap can choose another delivery point at zoom 17. Both paths write lat and lan. The tap
     * clears earlier markers first, so only one marker stays visible.
     */
    public void map() {
        mapfragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (googleMap == null) {
                } else {

                    mMap = googleMap;
                    mMap.clear(); //clear old markers

                    mFusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // getLastLocation can yield null, for example with no recent fix; lat
                            // and lan then stay as they were.
                            if (location != null) {
                                if (!open) {
                                    lat = "" + location.getLatitude();
                                    lan = "" + location.getLongitude();

                                    open = true;
                                    LatLng startLocation = new LatLng(location.getLatitude(), location.getLongitude());
                                    mMap.moveCamera(CameraUpdateFactory.newLatLng(startLocation));
                                    CameraPosition cameraPosition = new CameraPosition.Builder().target(startLocation).zoom(15).build();
                                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                    marker = new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.mark));
                                    mMap.addMarker(marker);
                                }
                            }
                        }
                    });

                    mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {

                            mMap.clear();

                            lat = "" + latLng.latitude;
                            lan = "" + latLng.longitude;

                            // Marking the location as chosen stops a still-pending last-location
                            // callback from replacing the tapped point.
                            open = true;
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(17).build();
                            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            marker = new MarkerOptions().position(new LatLng(latLng.latitude, latLng.longitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.mark));
                            mMap.addMarker(marker);
                        }
                    });
                    mMap.getUiSettings().setZoomControlsEnabled(true);
                    // From Android 6 on, the my-location layer is enabled only when fine-location
                    // permission is granted; otherwise the permission is requested. Below Android
                    // 6, neither step runs.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                            mMap.setMyLocationEnabled(true);
                        } else {
                            checkLocationPermission();
                        }
                    }
                }
            }
        });
    }


    /**
     * Recomputes total_price from productsList without reloading the Basket store, and shows it
     * plus the delivery price. With a stored coupon, it shows the discounted subtotal plus the
     * delivery price instead. For example, subtotal 37 with price "10" shows 47.00, and with
     * discount "20" it shows 37 × 0.8 + 10 = 39.60. It also refreshes the adapter.
     */
    public static void getTotalPrice() {

        try {
            total_price = 0.0;
            for (int i = 0; i < productsList.size(); i++) {
                total_price += f.parse(productsList.get(i).getPrice()).doubleValue() * f.parse(productsList.get(i).getTotal()).doubleValue();
            }
            String formattedNewTotalPrice = String.format(Locale.ENGLISH, "%.2f", (total_price + Double.valueOf(price)));
            txt_kilo.setText(formattedNewTotalPrice);


            if (MyApplication.getInstance().getPrefManager().getCoupon() != null) {

                String car = MyApplication.getInstance().getPrefManager().getCoupon();
                double newTotalPrice = total_price * ((100 - f.parse(car).doubleValue()) / 100);
                String formattedNewTotalPrice2 = String.format(Locale.ENGLISH, "%.2f", (newTotalPrice + Double.valueOf(price)));

                txt_kilo.setText(formattedNewTotalPrice2);

                if (prefs.getString("lang", "En").equals("Ar")) {

                    tvPromoCode.setText(" نسبة الخصم " + car + "%");

                } else {

                    tvPromoCode.setText("Discount" + car + "%");

                }
            }

            basketAdapter.notifyDataSetChanged();

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }


    /**
     * Requests fine-location permission when it is not granted, using
     * MY_PERMISSIONS_REQUEST_LOCATION. If the system says a rationale should be shown, an
     * explanation dialog comes first and its OK button makes the request.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                new AlertDialog.Builder(getActivity())
                        .setTitle("Location Permission Needed")
                        .setMessage("This app needs the Location permission, please accept to use location functionality")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }


    /**
     * Handles the answer to the location request. When granted, it enables the my-location layer
     * at once and reruns map() after 1000 ms; when denied, it shows a toast. mMap must already be
     * set, which holds because the request is made only from map()'s ready callback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted.
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        // reload the map shortly after the permission is granted
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                map();
                            }
                        }, 1000);

                        // Runs before the delayed rerun, on the map instance already held.
                        mMap.setMyLocationEnabled(true);
                    }

                } else {

                    // permission denied
                    Toast.makeText(getActivity(), "permission denied", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }


    /**
     * Fetches a JSON array by GET and shows the "text" field of its first object in txt_total.
     * Errors, an empty array or malformed JSON leave the view unchanged.
     */
    public void GetPrice() {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://store.example/ApiFinals/getPrice.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONArray res = new JSONArray(response);
                            JSONObject object = res.getJSONObject(0);

                            TextView total = (TextView) root.findViewById(R.id.txt_total);
                            total.setText(object.getString("text"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        );

        MyApplication.getInstance().getRequestQueue().add(stringRequest);


    }

    /**
     * Posts to the delivery endpoint and walks the keys "0" to "6" in numeric order. For each key
     * present, it appends the key to listDaysIDs and the localized day name to the day spinner,
     * keeping both lists in the same order whatever order the response uses.
     */
    private void getDays() {


        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, Api_links.Main_Url_2 + "delivery",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("delivery", response);
                        try {
                            JSONObject resultsData = new JSONObject(response);
                            // Stored before the loop so that the spinner listeners can read the
                            // slot arrays by the same keys.
                            DaysResult = resultsData;

                            for (int i = 0; i < 7; i++) {

                                if (resultsData.has(String.valueOf(i))) {

                                    String index = String.valueOf(i);
                                    listDaysIDs.add(index);

                                    JSONArray Days = resultsData.getJSONArray(String.valueOf(i));

                                    String dayName = "";
                                    switch (index) {
                                        case "0":
                                            dayName = getString(R.string.sat);
                                            break;

                                        case "1":
                                            dayName = getString(R.string.sun);
                                            break;

                                        case "2":
                                            dayName = getString(R.string.mon);
                                            break;

                                        case "3":
                                            dayName = getString(R.string.Tu);
                                            break;

                                        case "4":
                                            dayName = getString(R.string.We);
                                            break;

                                        case "5":
                                            dayName = getString(R.string.Th);
                                            break;

                                        case "6":
                                            dayName = getString(R.string.Fr);
                                            break;

                                    }
                                    spinnerDaysAdapter.add(dayName);
                                    spinnerDaysAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Without a network response, for example on a timeout or with no
                        // connection, there is no body to log.
                        if (error == null || error.networkResponse == null) {
                            return;
                        }
                        String body = null;
                        try {
                            //get response body and parse with appropriate encoding
                            body = new String(error.networkResponse.data, "UTF-8");
                            Log.e("body_msg", body);
                        } catch (UnsupportedEncodingException e) {
                            Toast.makeText(getContext(), e.getMessage() + "rwwr", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }) {
            // Overrides the expiry from the server's cache headers: the entry is marked fresh and
            // valid for one minute from now, while Date, Last-Modified and the raw headers are
            // still recorded. The body is decoded with the charset named in the response headers.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }
                    final long cacheExpired = 1 * 60 * 1000; // in 1 minute this cache entry expires
                    long now = System.currentTimeMillis();
                    final long softExpire = now + cacheExpired;
                    final long ttl = now + cacheExpired;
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
                    final String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    return Response.success(jsonString, cacheEntry);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

        };

        // Initial timeout of 500,000 ms, with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }


    /**
     * Builds the order request and queues it only after validation. getParams assembles the body
     * when Volley sends the request, so the address, location, date, slot and payment type are
     * read at that moment. The progress dialog is shown first and hidden on each exit: validation
     * failure, success or error response.
     */
    public void request() {

        progressDialog.show();

        // rebuild the product list for this order
        bas = new JSONArray();

        // Position i of productsList is paired with position i of basket.getTables(), so both must
        // list the same rows in the same order. The id and quantity sent come from the basket.
        for (int i = 0; i < productsList.size(); i++) {

            JSONObject object_trip = new JSONObject();
            try {
                object_trip.put("product_id", "" + basket.getTables().get(i).getId());
                object_trip.put("quantity", basket.getTables().get(i).getTotal());
                bas.put(object_trip);
                Log.e("bas", bas.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A coupon code stored by the promo dialog is sent with the order when present.
        if (MyApplication.getInstance().getPrefManager().getCouponCode() != null) {

            code = MyApplication.getInstance().getPrefManager().getCouponCode();
        }

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, Api_links.Main_Url + "createCartRequest",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        progressDialog.hide();
                        Log.e("respo_or", response);
                        try {
                            JSONObject res = new JSONObject(response);
                            // A result of "0" means the server rejected the order; the basket is
                            // kept and a generic error toast is shown.
                            if (res.getString("result").equals("0")) {
                                Toast.makeText(getActivity(), "حدث خطأ",
                                        Toast.LENGTH_SHORT).show();

                            } else {

                                // On success the coupon is consumed: both stored values are
                                // cleared, the promo label is reset and the basket emptied. The
                                // tab badge is then set from the basket size after delete_all, and
                                // the previous-orders fragment replaces this one with navigation
                                // item 2 checked.
                                MyApplication.getInstance().getPrefManager().clearCoupon();
                                MyApplication.getInstance().getPrefManager().clearCouponCode();

                                if (prefs.getString("lang", "En").equals("Ar")) {
                                    tvPromoCode.setText("هل لديك كوبون خصم ؟ إضغط هنا");
                                } else {
                                    tvPromoCode.setText("Do you have a discount coupon?");
                                }

                                basket.delete_all();
                                MainActivity.bottomBar.getTabWithId(R.id.tab_basket).setBadgeCount((basket.getTables().size()));

                                if (prefs.getString("lang", "En").equals("Ar")) {
                                    MainActivity.title.setText("طلباتي السابقة");
                                } else {
                                    MainActivity.title.setText("Previous Orders");
                                }
                                replaceFragment(new MyBasketFragment());
                                MainActivity.navigationView.getMenu().getItem(0).setChecked(false);
                                MainActivity.navigationView.getMenu().getItem(2).setChecked(true);
                                MainActivity.navigationView.getMenu().getItem(1).setChecked(false);
                                MainActivity.navigationView.getMenu().getItem(3).setChecked(false);
                                MainActivity.navigationView.getMenu().getItem(4).setChecked(false);

                                Toast.makeText(getActivity(), getString(R.string.send_done), Toast.LENGTH_LONG).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.hide();
                        if (error == null || error.networkResponse == null) {
                            return;
                        }
                        String body = null;
                        try {
                            //get response body and parse with appropriate encoding
                            body = new String(error.networkResponse.data, "UTF-8");
                            Log.e("body_msg", body);

                            JSONObject resultErr = new JSONObject(body);
                            // The error body is read as an object whose "msg" object holds an
                            // "error" string. The capacity message is replaced by a localized
                            // string, and any other message is shown as sent. A body not in this
                            // form is only logged.
                            String msg = resultErr.getJSONObject("msg").getString("error");

                            if (msg.contains("We reached maximum number of orders at this time")){

                                Toast.makeText(getActivity(), getString(R.string.max_number_of_order), Toast.LENGTH_LONG).show();

                            }else {

                                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                            }


                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }) {

            // token comes from the logged-in user, which the order button checked before calling
            // request. delivery_date is the dd-MM-yyyy string from getDateFromDay.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", "" + MyApplication.getInstance().getPrefManager().getUser().getToken());
                params.put("address", ((AnyEditTextView) root.findViewById(R.id.address)).getText().toString());
                params.put("lat", lat);
                params.put("lng", lan);
                params.put("products", bas.toString());
                params.put("delivery_date", dateSelected);
                // The slot label is sent back with the Arabic markers turned into PM and AM. The
                // space-padded markers make the round trip exact, so "10:00 AM - 12:00 PM" comes
                // back unchanged.
                params.put("delivery_time", ((String) timeSpinner.getSelectedItem()).replaceAll(" م ", "PM").replaceAll(" ص ", "AM"));
                params.put("payment_type", paymentType);

                if (code != null) {
                    params.put("coupon", code);

                    Log.e("coupon", code);
                }
                return params;
            }

        };

        // The request is queued only when an address was typed and a slot date chosen. Otherwise
        // the dialog is hidden and the matching prompt shown.
        if (!((AnyEditTextView) root.findViewById(R.id.address)).getText().toString().isEmpty()) {
            if (dateSelected != null) {
                MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
            } else {
                progressDialog.hide();
                Toast.makeText(getActivity(), getString(R.string.please_select_time),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            progressDialog.hide();
            Toast.makeText(getActivity(), getString(R.string.please_add_area),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Swaps the fragment in contentContainer and adds the change to the back stack.
     * commitAllowingStateLoss lets this run from a network callback even after the activity has
     * saved its state, but the transaction is then not restored.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.contentContainer, someFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns, as dd-MM-yyyy, the date of the first day from today onward (today included) whose
     * English weekday name equals day. It returns null if none of the seven dates matches. For
     * example, if today is a Tuesday and day is "Friday", the loop checks today, Wednesday and
     * Thursday, then returns the fourth date (i = 3); asking for "Tuesday" returns today's date.
     */
    public String getDateFromDay(String day) {

        String DATE_FORMAT = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.DAY_OF_WEEK);
        // Setting DAY_OF_WEEK to its current value leaves the calendar on today, so the search
        // starts from today.
        c.set(Calendar.DAY_OF_WEEK, today);

        String s[] = new String[7];

        for (int i = 0; i < 7; i++) {

            // Each date is formatted before the calendar advances, so s[i] is today plus i days.
            s[i] = sdf.format(c.getTime());
            c.add(Calendar.DATE, 1);
            if (day.equals(s[i])) {
            } else {
            }
            Log.d("Days" + i, "date :" + s[i]);

            try {
                // The formatted date is parsed back and formatted with EEEE in English, which
                // yields the full weekday name compared against day.
                Date inputDate = sdf.parse(s[i]);
                SimpleDateFormat outputFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                String toBePrinted = outputFormat.format(inputDate);
                Log.d("asd", "----------:: " + toBePrinted);

                if (day.equals(toBePrinted)) {

                    return s[i];

                }


            } catch (ParseException e) {
                e.printStackTrace();

            }
        }
        return null;
    }


    /**
     * Dialog offering the system location settings. The settings screen is started with
     * REQUEST_OPEN_LOCATION_SETTING, and cancel just closes the dialog.
     */
    public void showSettingsAlert() {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getContext());

        // Setting Dialog Title
        alertDialog.setTitle(getString(R.string.gps_setting));

        // Setting Dialog Message
        alertDialog.setMessage(getString(R.string.gps_message));

        // On pressing Settings button
        alertDialog.setPositiveButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, REQUEST_OPEN_LOCATION_SETTING);
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Shown when the order button is pressed without a logged-in user. The positive button opens
     * LoginActivity, and cancel closes the dialog.
     */
    public void pleaseLoginAlert() {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getContext());

        // Setting Dialog Title
        alertDialog.setTitle(getString(R.string.anotiation));

        // Setting Dialog Message
        alertDialog.setMessage(getString(R.string.please_login));

        // On pressing login button
        alertDialog.setPositiveButton(getString(R.string.login), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * From Android 4.4 the LOCATION_MODE setting decides. If it cannot be read, locationMode stays
     * 0, which is LOCATION_MODE_OFF, so the result is false. Before 4.4, any non-empty list of
     * allowed providers counts as enabled.
     */
    public boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }


    /**
     * Opens the coupon dialog. For a logged-in user, the done button posts the entered code and
     * user id to checkCoupon. A "true" status stores the discount percentage and code in the
     * preference manager, shows the discounted total and closes the dialog, and later totals
     * reapply the stored discount. Any other status shows the server's message in the current
     * language.
     */
    private void alertPromoCode() {
        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext(), 0);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View mView;

        if (prefs.getString("lang", "En").equals("Ar")) {
            mView = inflater.inflate(R.layout.dialog_promo_code, null);
        } else {
            mView = inflater.inflate(R.layout.dialog_promo_code_en, null);
        }

        mBuilder.setView(mView);
        final EditText etNote = (EditText) mView.findViewById(R.id.et_code);
        final TextView tvNote = (TextView) mView.findViewById(R.id.tv_note);

        btnDone = (Button) mView.findViewById(R.id.btn_done);
        final ProgressBar bar = (ProgressBar) mView.findViewById(R.id.bar);

        etNote.setTypeface(FontsSingleton.getInstance(getContext()).getBahijSansLight());
        tvNote.setTypeface(FontsSingleton.getInstance(getContext()).getBahijSansLight());


        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (MyApplication.getInstance().getPrefManager().getUser() != null) {

                    bar.setVisibility(View.VISIBLE);
                    // The button stays disabled while the check is in flight, and both response
                    // paths re-enable it.
                    btnDone.setEnabled(false);

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, Api_links.Main_Url_2 + "checkCoupon", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            bar.setVisibility(View.GONE);
                            btnDone.setEnabled(true);

                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                if (jsonObject.getString("status").equals("true")) {

                                    JSONObject coupon = jsonObject.getJSONObject("coupon");
                                    String car = coupon.getString("discount");
                                    MyApplication.getInstance().getPrefManager().storeCoupon(car);
                                    MyApplication.getInstance().getPrefManager().storeCouponCode(etNote.getText().toString());

                                    // Same rule as the other totals: subtotal × (100 − discount) /
                                    // 100 plus the delivery price. For example, 150 with "20" and
                                    // price "0.0" gives 120.00.
                                    double newTotalPrice = total_price * ((100 - f.parse(car).doubleValue()) / 100);
                                    String formattedNewTotalPrice = String.format(Locale.ENGLISH, "%.2f", (newTotalPrice + Double.valueOf(price)));

                                    Log.e("newPrice",formattedNewTotalPrice);

                                    txt_kilo.setText(formattedNewTotalPrice);

                                    if (prefs.getString("lang", "En").equals("Ar")) {

                                        Toast.makeText(getContext(), "تم إدخال الكوبون بنجاح", Toast.LENGTH_SHORT).show();
                                        tvPromoCode.setText(" نسبة الخصم " + car + "%");

                                    } else {

                                        Toast.makeText(getContext(), "Code Entered Successfully ", Toast.LENGTH_SHORT).show();
                                        tvPromoCode.setText("Discount" + car + "%");
                                    }

                                    // mRatingAlertDialog is assigned at the end of alertPromoCode,
                                    // before the button can be tapped.
                                    mRatingAlertDialog.cancel();

                                } else {

                                    if (prefs.getString("lang", "En").equals("Ar")) {
                                        String msg = jsonObject.getString("errorMsg");
                                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                    } else {
                                        String msg = jsonObject.getString("errorMsg_en");
                                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            bar.setVisibility(View.GONE);
                            btnDone.setEnabled(true);

                            if (error == null || error.networkResponse == null) {
                                return;
                            }
                            String body = null;
                            try {
                                // get response body and parse with appropriate encoding
                                body = new String(error.networkResponse.data, "UTF-8");
                                Log.e("body_msg", body);

                                JSONObject resultErr = new JSONObject(body);
                                final int statusCode = error.networkResponse.statusCode;

                                // Only a 401 status gets a message. Other statuses, and errors
                                // without a response, just re-enable the button and log.
                                if (statusCode == 401) {

                                    if (prefs.getString("lang", "En").equals("Ar")) {

                                        Toast.makeText(getContext(), "هناك خطأ ما , الرجاء المحاولة مرة اخرى !", Toast.LENGTH_SHORT).show();

                                    } else {
                                        Toast.makeText(getContext(), "There is an problem !", Toast.LENGTH_SHORT).show();

                                    }

                                }


                            } catch (UnsupportedEncodingException e) {
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    ) {
                        //here I want to post data to sever
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();

                            params.put("coupon", etNote.getText().toString());


                            // getParams runs when the request body is built, so the user is
                            // checked again here. If the user is gone by then, the dialog closes,
                            // a sign-in toast is posted to the UI thread, and the body carries
                            // only the coupon.
                            if (MyApplication.getInstance().getPrefManager().getUser() != null) {

                                params.put("user_id", MyApplication.getInstance().getPrefManager().getUser().getId());

                            } else {

                                if (prefs.getString("lang", "En").equals("Ar")) {

                                    mRatingAlertDialog.cancel();

                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(getActivity(), "الرجاء تسجيل الدخول للإستفادة من الخصومات", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    mRatingAlertDialog.cancel();

                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(getActivity(), "Please sign in to take advantage of discounts", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                            }

                            return params;
                        }
                    };

                    MyApplication.getInstance().addToRequestQueue(stringRequest);
                } else {

                    // Without a logged-in user no request is made; the dialog closes and a sign-in
                    // toast appears in the current language.
                    if (prefs.getString("lang", "En").equals("Ar")) {
                        mRatingAlertDialog.cancel();

                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getActivity(), "الرجاء تسجيل الدخول للإستفادة من الخصومات", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        mRatingAlertDialog.cancel();

                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getActivity(), "Please sign in to take advantage of discounts", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
        mRatingAlertDialog = mBuilder.create();
        // Tapping outside closes the dialog. The transparent window background leaves only the
        // inflated layout's own background visible.
        mRatingAlertDialog.setCanceledOnTouchOutside(true);
        mRatingAlertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mRatingAlertDialog.show();
    }


}
