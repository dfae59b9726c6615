/*
 * Turns the cart saved in shared preferences into priced order lines, lets the user apply a coupon
 * and enter a billing address, and sends the order to the server either as cash on delivery or
 * after a PayPal payment. onCreate binds the views, loads the country, state and city assets into
 * static tables, reads the saved profile and cart, and starts a background coupon fetch. Each
 * coupon type re-prices the cart through its own display method, which fills a shared set of
 * parallel per-line lists, and then swaps in a matching list adapter. Placing an order reads those
 * lists, encodes them with the address into the request URL, and ends in a success dialog or a
 * failure dialog.
 */
package com.telvolin.grocerystore.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telvolin.grocerystore.AppController;
import com.telvolin.grocerystore.LibUtils;
import com.telvolin.grocerystore.R;
import com.telvolin.grocerystore.RecyclerTouchListener;
import com.telvolin.grocerystore.adapters.SimpleSearchAdapter;
import com.telvolin.grocerystore.adapters.PlaceOrderAdapter;
import com.telvolin.grocerystore.adapters.PlaceOrderAdapter2;
import com.telvolin.grocerystore.adapters.PlaceOrderAdapter3;
import com.telvolin.grocerystore.model.CountryModel;
import com.telvolin.grocerystore.model.StateModel;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceOrderActivity extends AppCompatActivity {
    /**
     * Name of the prefs file that holds the login state and profile fields; getSharedPrefsMethod
     * reads it, and a successful order without a coupon writes the address back to it.
     */
    public static final String UserLoggedIn = "UserLoggedInPrefs";
    /**
     * Same text as the cart prefs file that sharedPrefsInit opens, though that method passes the
     * literal string rather than this constant.
     */
    public static final String PREFS_NAME = "MyPrefs";
    public static final String MyPREFERENCES = "UserReg";
    /**
     * Static lookup tables shared by every instance of the screen. layoutInitViews replaces
     * countryArray, stateObject and cityObject with new lists before the asset loaders fill them,
     * so opening the screen again does not append a second copy of each table.
     */
    public static List<CountryModel> countryArray = new ArrayList<CountryModel>();
    public static List<StateModel> stateObject = new ArrayList<StateModel>();
    /**
     * Holds only the states of the country picked in the address dialog. The country picker
     * rebuilds it on each pick, and the state picker will not open while it is empty.
     */
    public static List<StateModel> stateObjectArray1 = new ArrayList<StateModel>();
    public static List<StateModel> cityObject = new ArrayList<StateModel>();
    /**
     * Holds only the cities of the picked state. The state picker rebuilds it, and the country
     * picker clears it, so the city picker stays closed until a state is chosen again.
     */
    public static List<StateModel> cityObjectArray1 = new ArrayList<StateModel>();
    Activity activityClass;
    LinearLayout layout_promo_code;
    TextView ed_city;
    TextView ed_country;
    TextView ed_state;
    EditText ed_postcode;
    EditText ed_shipping_address;
    /**
     * Amount of the applied coupon as text, with "-1" meaning no coupon. The promo button, the
     * discount methods and orderMethod all test for this value, so a coupon whose amount were "-1"
     * would be treated as no coupon at all.
     */
    String checked = "-1";
    /**
     * Id, code and type of the applied coupon, copied from the parallel coupon lists when an
     * entered code matches; the type decides which display method and adapter run.
     */
    String couponId = "-1";
    String couponCode = "-1";
    String couponType = "-1";
    /**
     * Total discount shown under the price, rebuilt by each display method from the per-line or
     * shipping discount it computes.
     */
    double discountToDisplay = 0;
    /**
     * Final amount including shipping, passed to PayPal by beginPayment. For example, a 1000 cart
     * with no coupon is below the free-shipping threshold and gives 1000 + 300 = 1300.
     */
    double value = 0;
    /**
     * Running sum of the line totals while a display method walks the cart; comparing it with 5000
     * decides between free shipping and the 300 flat rate.
     */
    float val;
    Typeface customfont;
    SimpleSearchAdapter countryAdapter;
    ScrollView scrollViewAllData;
    /**
     * Four parallel lists of the unexpired coupons from the server. Index i in each list describes
     * the same coupon, so the fetch adds to all four together and the promo lookup reads them by
     * the same index.
     */
    ArrayList<Integer> couponIdArray = new ArrayList<Integer>();
    ArrayList<String> couponCodeArray = new ArrayList<String>();
    ArrayList<String> couponAmountArray = new ArrayList<String>();
    ArrayList<String> couponTypeArray = new ArrayList<String>();
    /**
     * One PayPal configuration, set to the sandbox environment, is passed to both the service
     * start and the payment screen in beginPayment.
     */
    private static final PayPalConfiguration config = new PayPalConfiguration()
            .environment(PayPalConfiguration.ENVIRONMENT_SANDBOX)
            .clientId("YOUR_PAYPAL_CLIENT_ID");
    /**
     * Parallel per-line order data in cart order: product id, quantity, stored subtotal, total
     * after any per-line discount, and unit price. Each display method clears and refills all
     * five, and productsMethod and orderMethod read them by the same index.
     */
    private final ArrayList<String> mProductIdArray = new ArrayList<>();
    private final ArrayList<String> mQuantityArray = new ArrayList<>();
    private final ArrayList<String> mSubTotalArray = new ArrayList<>();
    private final ArrayList<String> mTotalCostProductArray = new ArrayList<>();
    private final ArrayList<String> mPriceArray = new ArrayList<>();
    /**
     * Raw cart strings shown by the list. callAdapter, callAdapter2 and callAdapter3 all hand this
     * same list object to a new adapter, and the display methods only append to it, so callers
     * clear it before re-pricing.
     */
    private final ArrayList<String> mCartEntries = new ArrayList<>();
    /**
     * Query-string fragment of the product lines, rebuilt from an empty string on the worker
     * thread each time orderMethod runs.
     */
    String productLines = "";
    private RecyclerView mListView;
    private TextView mTextViewUserName;
    private TextView mTextViewTotal;
    private TextView mTextViewTotal1;
    private TextView maintotalDiscount;
    private Button mButtonPlaceOrder;
    private EditText ed_promo_code;
    private Button btnApplyPromo;
    private RelativeLayout lay;
    private SharedPreferences mSharedPrefsAddToCart;
    private SharedPreferences mSharefPrefsUserLoggedInPrefs;
    private SharedPreferences.Editor mSharedPrefsEditorPREFS_NAME;
    private SharedPreferences.Editor mSharefPrefsUserLoggedInPrefsEditor;
    private AVLoadingIndicatorView mAvi;
    /**
     * Number of cart lines, read from the "size" key; the lines themselves sit under keys
     * "dataArray1" up to "dataArray" + mSize.
     */
    private int mSize;
    private Button btnAddShippingAddress;
    private String mStringStr;
    private String mStrBillingAddress = "";
    private String mStrBillingCity = "";
    private String mStrBillingPostCode = "";
    private String mStrBillingState = "";
    private String mStrBillingCountry = "";
    private String mStringTextFirstname = "";
    private String mStringTextPhone = "";
    private String mStringEmail = "";
    private String mStringPassword = "";
    private String mString_userId = "";
    private String mStringProductId = "";
    private String mStringQuantity = "";
    private String mStringTotal = "";

    /**
     * Order id from the server response; the response handlers treat an id of exactly "0" as a
     * failed order.
     */
    private String mStringOrderId = "0";
    private String method_id = "flat_rate";
    private String delivery_type;
    /**
     * Shipping price sent as text: "0" with free shipping, "300" for the flat rate, or the reduced
     * rate after a fixed-cart coupon, such as "250.0".
     */
    private String methodprice;
    private String method_title;
    /**
     * Both payment paths overwrite these two values and set_paid before calling orderMethod, so
     * these initial values are never what the order carries.
     */
    private String payment_method = "cod -OR- paypal";
    private String payment_method_title = "Cash On Delivery -OR- Paypal";
    /**
     * Order lines as JSON, filled by productsMethod; JsonInit must create the array first.
     */
    private JSONArray mJsonArr = null;
    /**
     * Set to true only after PayPal returns a confirmation, and sent as the set_paid query
     * parameter; the pay-later path sets it back to false.
     */
    private boolean set_paid = false;
    private JSONObject mJObjOrder;
    private boolean mloggedStatus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order);

        // The prefs files must be opened before getSharedPrefsMethod and displayListView read from
        // them.
        sharedPrefsInit();
        // Starting delivery values; displayListView replaces them at once from the cart total.
        delivery_type = "normal";
        method_title = "Flat_/rate";


        // Binds every view and resets the static lookup lists. It must run before the asset
        // loaders, which append to those lists, and before any step that touches a view.
        layoutInitViews();
        // Each asset loader has its own try, so a JSON error in one file still leaves the other
        // tables loaded.
        try {
            getCountryJson();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            getStateJson();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            getCityJson();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Creates the JSON array that productsMethod later writes into by index.
        JsonInit();
        // Empties the adapter list, then prices the cart with no coupon and shows it through the
        // plain adapter.
        clearArray();
        getSharedPrefsMethod();
        displayListView();
        callAdapter();
        // The fetch runs in the background. Until its response arrives the coupon lists are empty,
        // so an early tap on the promo button reports that no coupon is available.
        gettingCouponsMethod();
        usernameClickListener();
        clickListener();


    }

    public void beginPayment(View v) {
        // The PayPal service is started with the shared configuration before its payment screen
        // opens; onDestroy stops it again.
        Intent intent1 = new Intent(this, PayPalService.class);

        intent1.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        startService(intent1);
        // Converts the double total to an amount with two decimals, rounding half up, so a total
        // of 1300.0 is charged as 1300.00.
        PayPalPayment thingToBuy = new PayPalPayment(new BigDecimal(value).setScale(2, RoundingMode.HALF_UP),
                "USD", "Grocero", PayPalPayment.PAYMENT_INTENT_SALE);
        Intent intent2 = new Intent(this, PaymentActivity.class);
        intent2.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        intent2.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);
        // Request code 0 is the only one this screen uses; onActivityResult looks only at the
        // result code.
        startActivityForResult(intent2, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A confirmed payment shows the loading overlay, marks the order as paid by PayPal and
        // submits it exactly as the pay-later path does, using the prices from the last display
        // method.
        if (resultCode == Activity.RESULT_OK) {
            PaymentConfirmation confirm = data.getParcelableExtra
                    (PaymentActivity.EXTRA_RESULT_CONFIRMATION);
            if (confirm != null) {
                try {
                    // toString(4) can throw JSONException; in that case the order is not submitted
                    // and only a toast appears.
                    Log.i("sampleapp", confirm.toJSONObject().toString(4));
                    String indicator = getIntent().getStringExtra("indicator");
                    mAvi.setIndicator(indicator);
                    mAvi.setVisibility(View.VISIBLE);
                    lay.setVisibility(View.VISIBLE);
                    scrollViewAllData.setVisibility(View.GONE);
                    // Disabling the button keeps a second order from going out while the request
                    // runs; every failure path enables it again.
                    mButtonPlaceOrder.setEnabled(false);
                    payment_method = "paypal";
                    payment_method_title = "Paypal";
                    set_paid = true;
                    // Both steps read the parallel lists filled by the last display method, so the
                    // order carries the coupon pricing the user last saw.
                    productsMethod();
                    orderMethod();

                } catch (JSONException e) {
                    Toast.makeText(activityClass, "Issue occoured", Toast.LENGTH_SHORT).show();
                    Log.e("sampleapp", "an extremely unlikely failure occurred: ", e);
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Log.i(
                    "sampleapp",
                    "The user canceled.");
            Toast.makeText(activityClass, "Payment Cancelled", Toast.LENGTH_SHORT).show();
        } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
            Toast.makeText(activityClass, "An invalid Payment or PayPalConfiguration was submitted.", Toast.LENGTH_SHORT).show();
            Log.i(
                    "sampleapp",
                    "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
        }
    }

    @Override
    public void onDestroy() {
        // Stop service when done
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
    }


    private void usernameClickListener() {
        // Tapping the name shown at the top opens profile editing; this screen is not finished, so
        // it stays on the back stack.
        mTextViewUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activityClass, EditProfileActivity.class);
                startActivity(i);
            }
        });
    }

    private void gettingCouponsMethod() {
        // The thread only builds the request and adds it to the shared request queue; the response
        // and error listeners run when the queue delivers the result.
        Thread thread = new Thread(new Runnable() {
            //to run code in background
            public void run() {
                StringRequest jsonObjectRequest = new StringRequest
                        (Request.Method.GET, LibUtils.ALL_COUPONS, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String jsonStr) {
                                if (jsonStr != null) {
                                    try {
                                        Log.d("jsonStr", jsonStr);
                                        // The body must be an object whose "res" array holds
                                        // coupons with id, code, amount, discount_type and
                                        // date_expires. A missing key throws JSONException, which
                                        // ends the loop and keeps the coupons already added.
                                        JSONObject jsonObj = new JSONObject(jsonStr);
                                        JSONArray mVal2 = jsonObj.getJSONArray("res");
                                        for (int i = 0; i < mVal2.length(); i++) {
                                            JSONObject jsonobject = mVal2.getJSONObject(i);
                                            int id = jsonobject.getInt("id");
                                            String code = jsonobject.getString("code");
                                            String amount = jsonobject.getString("amount");
                                            String discount_type = jsonobject.getString("discount_type");
                                            String date_expires = jsonobject.getString("date_expires");
                                            // org.json's getString returns a JSON null as the text
                                            // "null", so coupons with no expiry date are always
                                            // kept.
                                            if (date_expires.equals("null")) {
                                                couponIdArray.add(id);
                                                couponCodeArray.add(code);
                                                couponAmountArray.add(amount);
                                                couponTypeArray.add(discount_type);
                                            } else {
                                                Calendar c = Calendar.getInstance();
                                                // Both dates are compared as yyyy-MM-dd text, whose
                                                // alphabetical order matches calendar order. Only an
                                                // expiry strictly after today is kept, so a coupon
                                                // that expires today compares equal and is dropped.
                                                // substring(0, 10) takes the date part of a longer
                                                // timestamp.
                                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                                String getCurrentDateTime = sdf.format(c.getTime());
                                                String getMyTime = date_expires.substring(0, 10);
                                                if (getCurrentDateTime.compareTo(getMyTime) < 0) {
                                                    couponIdArray.add(id);
                                                    couponCodeArray.add(code);
                                                    couponAmountArray.add(amount);
                                                    couponTypeArray.add(discount_type);
                                                } else {
                                                    // coupon has expired
                                                    Log.d("Return", "getMyTime older than getCurrentDateTime ");
                                                }
                                            }
                                            // At the last coupon the loop breaks, after that
                                            // coupon has already been checked and added.
                                            if (i == mVal2.length() - 1) {
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                    }
                                                });
                                                break;
                                            }

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Log.d("error", e.toString());
                                    }
                                } else {
                                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("Error", error.toString());
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                    }
                                });
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // no need to add anything here if we pass all data to url
                        Map<String, String> params = new HashMap<String, String>();
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() {

                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        return headers;
                    }
                };
                // With caching off, every fetch asks the server, so a coupon that has just expired
                // or been added shows up.
                jsonObjectRequest.setShouldCache(false);
                RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
                // Add the request to the RequestQueue.
                int socketTimeout = 120000;
                // 120000 ms timeout, one retry, and a backoff multiplier of 1.0, so the retry
                // waits the same 120 seconds.
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);

                jsonObjectRequest.setRetryPolicy(policy);
                requestQueue.add(jsonObjectRequest);
                Log.d("stringRequest", jsonObjectRequest.toString());
            }
        });
        thread.start();


    }

    /**
     * Layout click handler that behaves exactly like the back key.
     */
    public void back(View v) {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back always opens the cart screen and finishes this one, instead of returning to
        // whatever screen came before.
        Intent intent = new Intent(activityClass, AddToCartActivity.class);
        startActivity(intent);
        finish();
    }

    private void clearArray() {
        mCartEntries.clear();

    }

    private void getSharedPrefsMethod() {
        // Each read passes the field's current value as its default, so a missing key leaves the
        // empty-string start value. An empty billing field later makes PlaceOrderClickListener ask
        // for a shipment address.
        mloggedStatus = mSharefPrefsUserLoggedInPrefs.getBoolean("loggedIn", mloggedStatus);
        mStringTextFirstname = mSharefPrefsUserLoggedInPrefs.getString("first_name", mStringTextFirstname);
        mStringEmail = mSharefPrefsUserLoggedInPrefs.getString("useremail", mStringEmail);
        mStringPassword = mSharefPrefsUserLoggedInPrefs.getString("userpassword", mStringPassword);
        mString_userId = mSharefPrefsUserLoggedInPrefs.getString("userid", mString_userId);
        mStringTextPhone = mSharefPrefsUserLoggedInPrefs.getString("phone", mStringTextPhone);

        mStrBillingAddress = mSharefPrefsUserLoggedInPrefs.getString("address", mStrBillingAddress);
        mStrBillingCity = mSharefPrefsUserLoggedInPrefs.getString("city", mStrBillingCity);
        mStrBillingCountry = mSharefPrefsUserLoggedInPrefs.getString("country", mStrBillingCountry);
        mStrBillingState = mSharefPrefsUserLoggedInPrefs.getString("state", mStrBillingState);
        mStrBillingPostCode = mSharefPrefsUserLoggedInPrefs.getString("postcode", mStrBillingPostCode);


        mTextViewUserName.setText(mStringTextFirstname);
    }


    // no coupon applied
    public void displayListView() {
        // Prices the cart with no coupon. The totals and the five parallel lists are reset first,
        // so calling it again never counts a line twice; mCartEntries is only appended to, which
        // is why callers clear it first.
        discountToDisplay = 0;
        val = 0.0f;
        // clear arrays
        mProductIdArray.clear();
        mQuantityArray.clear();
        mSubTotalArray.clear();
        mTotalCostProductArray.clear();
        mPriceArray.clear();
//   get how many orderd products are in the cart in shared prefs
        mSize = mSharedPrefsAddToCart.getInt("size", 0);
        mStringStr = "Date Time Quiz Mistakes\n ";
        if (mSize > 0) {
            mButtonPlaceOrder.setVisibility(View.VISIBLE);
            mTextViewTotal.setVisibility(View.VISIBLE);
            mTextViewTotal1.setVisibility(View.VISIBLE);
            maintotalDiscount.setVisibility(View.VISIBLE);
            for (int i = 1; i <= mSize; i++) {
                mCartEntries.add(
                        mSharedPrefsAddToCart.getString("dataArray" + i, ""));
                // Each entry is split on five underscores. Fields 1, 2, 3 and 5 are unit price,
                // quantity, line total and product id, all seven fields go into mStringStr, and an
                // entry with fewer than seven fields throws ArrayIndexOutOfBoundsException.
                String[] st = mSharedPrefsAddToCart.getString("dataArray" + i, "").split("_____");
                mStringStr += st[0] + st[1] + st[2] + st[3] + st[4] + st[5] + st[6] + "\n ";

                String productPrice = st[1];
                mStringQuantity = st[2];
                // Spaces are removed before parsing, so a stored " 240" is read as 240.
                productPrice = productPrice.replace(" ", "");
                mStringQuantity = mStringQuantity.replace(" ", "");
                mStringTotal = st[3];
                mStringTotal = mStringTotal.replace(" ", "");
                mStringProductId = st[5];

                mProductIdArray.add(mStringProductId);
                mQuantityArray.add(mStringQuantity);
                mSubTotalArray.add(mStringTotal);
                mPriceArray.add(productPrice);
                // there is no meaning of subtotal and total for products, here we showing it as changable amount
                mTotalCostProductArray.add(mStringTotal);
                val = Float.parseFloat(mStringTotal) + val;
            }
            // Only a sum strictly above 5000 ships free. A 5000.5 cart totals 5000.5, while a cart
            // of exactly 5000 adds the 300 flat rate and totals 5300.
            if (val > 5000) {
                delivery_type = "free-shipping";
                methodprice = "0";
                method_title = "free-shipping";
                value = val + 0.0f;
                mTextViewTotal.setText(getResources().getString(R.string.total_cost_equal) + value + getResources().getString(R.string.currency));
                mTextViewTotal1.setText(getResources().getString(R.string.free_shipment));
                maintotalDiscount.setText(getResources().getString(R.string.discount_cost_equal) + discountToDisplay + getResources().getString(R.string.currency));
            } else {
                delivery_type = "normal";
                methodprice = "300";
                method_title = "Flat_/rate";
                // Flat rate case: a 1000 cart gives value 1300, which is also what beginPayment
                // charges.
                value = val + 300.0f;
                mTextViewTotal.setText(getResources().getString(R.string.total_cost_equal) + value + getResources().getString(R.string.currency));
                mTextViewTotal1.setText(getResources().getString(R.string.shipping_cost_equal) + 300 + getResources().getString(R.string.currency));
                maintotalDiscount.setText(getResources().getString(R.string.discount_cost_equal) + discountToDisplay + getResources().getString(R.string.currency));
            }
        } else {
            mButtonPlaceOrder.setVisibility(View.GONE);
            mTextViewTotal.setVisibility(View.GONE);
            mTextViewTotal1.setVisibility(View.GONE);
            maintotalDiscount.setVisibility(View.GONE);
        }
    }

    /**
     * Prices the cart for a percentage coupon, where checked holds the percent. Each line loses
     * unit price times quantity times checked / 100. Example: price 120, quantity 2 and checked 10
     * give 240 × 10 / 100 = 24.0 off, so a stored total of 240 is sent as 216 and the displayed
     * discount grows by 24.0.
     */
    public void displayListViewPercentage() {/*
        percentage case
        coupon has Amount*/
        val = 0.0f;
        // clear arrays
        mProductIdArray.clear();
        mQuantityArray.clear();
        mSubTotalArray.clear();
        mTotalCostProductArray.clear();
        mPriceArray.clear();
//   get how many orderd products are in the cart in shared prefs
        mSize = mSharedPrefsAddToCart.getInt("size", 0);
        mStringStr = "Date Time Quiz Mistakes\n ";
        if (mSize > 0) {
            // The discount total starts from zero here, because each line below adds its own
            // discount to it.
            discountToDisplay = 0;
            mButtonPlaceOrder.setVisibility(View.VISIBLE);
            mTextViewTotal.setVisibility(View.VISIBLE);
            mTextViewTotal1.setVisibility(View.VISIBLE);
            maintotalDiscount.setVisibility(View.VISIBLE);
            for (int i = 1; i <= mSize; i++) {
                mCartEntries.add(
                        mSharedPrefsAddToCart.getString("dataArray" + i, ""));
                String[] st = mSharedPrefsAddToCart.getString("dataArray" + i, "").split("_____");
                mStringStr += st[0] + st[1] + st[2] + st[3] + st[4] + st[5] + st[6] + "\n ";

                String productPrice = st[1];
                mStringQuantity = st[2];
                productPrice = productPrice.replace(" ", "");
                mStringQuantity = mStringQuantity.replace(" ", "");
                mStringTotal = st[3];
                // The discount is based on price times quantity rather than on the stored line
                // total, while the reduced total subtracts it from the stored total.
                float mStringTotalNew1 = Float.parseFloat(productPrice) * Float.parseFloat(mStringQuantity);
                mStringTotal = mStringTotal.replace(" ", "");

                // checked is parsed as a percent, so an amount of "15" takes 15 per cent of the
                // line.
                String mStringTotalNew = String.valueOf(mStringTotalNew1 * Double.parseDouble(checked) / 100);
                mStringTotalNew = mStringTotalNew.replace(" ", "");
                mStringProductId = st[5];
                discountToDisplay = discountToDisplay + Double.parseDouble(mStringTotalNew);
                // The cast to int truncates: a stored total of 99.5 less a discount of 9.95 is
                // 89.55, which is sent as 89.
                String toSendPrice = String.valueOf((int) (Double.parseDouble(mStringTotal) - Double.parseDouble(mStringTotalNew)));
                mProductIdArray.add(mStringProductId);
                mQuantityArray.add(mStringQuantity);
                mSubTotalArray.add(mStringTotal);
                mPriceArray.add(productPrice);
                // there is no meaning of subtotal and total for products, here we showing it as changable amount
                mTotalCostProductArray.add(toSendPrice);
                val = Float.parseFloat(toSendPrice) + val;
            }
            // The free-shipping test uses the discounted sum, so a coupon can drop a cart from
            // above 5000 to below it and add the 300 shipping back.
            if (val > 5000) {
                delivery_type = "free-shipping";
                method_title = "free-shipping";
                methodprice = "0";
                // value is truncated to a whole number: a discounted sum of 4523.6 plus 300 gives
                // 4823.
                value = (int) (val + 0);
                mTextViewTotal.setText(getResources().getString(R.string.total_cost_equal) + value + getResources().getString(R.string.currency));
                mTextViewTotal1.setText(getResources().getString(R.string.free_shipment));
                maintotalDiscount.setText(getResources().getString(R.string.discount_cost_equal) + discountToDisplay + getResources().getString(R.string.currency));
            } else {
                delivery_type = "normal";
                method_title = "Flat_/rate";
                methodprice = "300";
                value = (int) (val + 300);
                mTextViewTotal.setText(getResources().getString(R.string.total_cost_equal) + value + getResources().getString(R.string.currency));
                mTextViewTotal1.setText(getResources().getString(R.string.shipping_cost_equal) + 300 + getResources().getString(R.string.currency));
                maintotalDiscount.setText(getResources().getString(R.string.discount_cost_equal) + discountToDisplay + getResources().getString(R.string.currency));
            }
        } else {
            mButtonPlaceOrder.setVisibility(View.GONE);
            mTextViewTotal.setVisibility(View.GONE);
            mTextViewTotal1.setVisibility(View.GONE);
            maintotalDiscount.setVisibility(View.GONE);
        }
    }


    /**
     * Prices the cart for a fixed-cart coupon. Line prices stay as stored, and the coupon amount
     * is taken off the 300 flat-rate shipping only, so the plain adapter is used afterwards.
     */
    public void displayListViewFixedCart() {/*
        Fixed cart case
        coupon has Amount*/
        discountToDisplay = 0;
        val = 0.0f;
        // clear arrays
        mProductIdArray.clear();
        mQuantityArray.clear();
        mSubTotalArray.clear();
        mTotalCostProductArray.clear();
        mPriceArray.clear();
//   get how many orderd products are in the cart in shared prefs
        mSize = mSharedPrefsAddToCart.getInt("size", 0);
        mStringStr = "Date Time Quiz Mistakes\n ";
        if (mSize > 0) {
            mButtonPlaceOrder.setVisibility(View.VISIBLE);
            mTextViewTotal.setVisibility(View.VISIBLE);
            mTextViewTotal1.setVisibility(View.VISIBLE);
            maintotalDiscount.setVisibility(View.VISIBLE);
            for (int i = 1; i <= mSize; i++) {
                mCartEntries.add(
                        mSharedPrefsAddToCart.getString("dataArray" + i, ""));
                String[] st = mSharedPrefsAddToCart.getString("dataArray" + i, "").split("_____");
                mStringStr += st[0] + st[1] + st[2] + st[3] + st[4] + st[5] + st[6] + "\n ";

                String productPrice = st[1];
                mStringQuantity = st[2];
                productPrice = productPrice.replace(" ", "");
                mStringQuantity = mStringQuantity.replace(" ", "");
                mStringTotal = st[3];
                mStringTotal = mStringTotal.replace(" ", "");
                mStringProductId = st[5];

                mProductIdArray.add(mStringProductId);
                mQuantityArray.add(mStringQuantity);
                mSubTotalArray.add(mStringTotal);
                mPriceArray.add(productPrice);
                // there is no meaning of subtotal and total for products, here we showing it as changable amount
                mTotalCostProductArray.add(mStringTotal);
                // The same running sum as the no-coupon case; only the shipping branch below
                // differs.
                val = Float.parseFloat(mStringTotal) + val;
            }
            if (val > 5000) {
                // Shipping is free here, so the coupon, which comes off the shipping, takes nothing.
                delivery_type = "free-shipping";
                method_title = "free-shipping";
                value = val;
                methodprice = "0";
                mTextViewTotal.setText(getResources().getString(R.string.total_cost_equal) + value + getResources().getString(R.string.currency));
                mTextViewTotal1.setText(getResources().getString(R.string.free_shipment));
                maintotalDiscount.setText(getResources().getString(R.string.discount_cost_equal) + discountToDisplay + getResources().getString(R.string.currency));
            } else {
                delivery_type = "normal";
                method_title = "Flat_/rate";
                // The discount is capped at the 300 shipping fee. With checked 50 on a 1000 cart,
                // shipping is 250 and the total 1250; with checked 400, shipping is 0 and the
                // total stays 1000.
                float discount = Math.min(Float.parseFloat(checked), 300);
                value = val + (300 - discount);
                double finalPrice = 300 - discount;
                discountToDisplay = discount;
                // methodprice carries the reduced rate as double text, so 250 is sent as "250.0".
                methodprice = String.valueOf(finalPrice);

                mTextViewTotal.setText(getResources().getString(R.string.total_cost_equal) + value + getResources().getString(R.string.currency));
                mTextViewTotal1.setText(getResources().getString(R.string.shipping_cost_equal) + finalPrice + getResources().getString(R.string.currency));
                maintotalDiscount.setText(getResources().getString(R.string.discount_cost_equal) + discountToDisplay + getResources().getString(R.string.currency));
            }
        } else {
            mButtonPlaceOrder.setVisibility(View.GONE);
            mTextViewTotal.setVisibility(View.GONE);
            mTextViewTotal1.setVisibility(View.GONE);
            maintotalDiscount.setVisibility(View.GONE);
        }
    }

    /**
     * Prices the cart for a fixed-product coupon, where checked is taken off once per unit.
     * Example: quantity 3 and checked 20 give 60 off the line, so a stored total of 450 is sent as
     * 390; the int cast also drops any fraction.
     */
    public void displayListViewFixedProduct() {
        /*
        Fixed product case
        coupon has Amount*/
        discountToDisplay = 0;
        val = 0.0f;
        // clear arrays
        mProductIdArray.clear();
        mQuantityArray.clear();
        mSubTotalArray.clear();
        mTotalCostProductArray.clear();
        mPriceArray.clear();
//   get how many orderd products are in the cart in shared prefs
        mSize = mSharedPrefsAddToCart.getInt("size", 0);
        mStringStr = "Date Time Quiz Mistakes\n ";
        if (mSize > 0) {
            mButtonPlaceOrder.setVisibility(View.VISIBLE);
            mTextViewTotal.setVisibility(View.VISIBLE);
            mTextViewTotal1.setVisibility(View.VISIBLE);
            maintotalDiscount.setVisibility(View.VISIBLE);
            for (int i = 1; i <= mSize; i++) {
                mCartEntries.add(
                        mSharedPrefsAddToCart.getString("dataArray" + i, ""));
                String[] st = mSharedPrefsAddToCart.getString("dataArray" + i, "").split("_____");
                mStringStr += st[0] + st[1] + st[2] + st[3] + st[4] + st[5] + st[6] + "\n ";

                String productPrice = st[1];
                mStringQuantity = st[2];
                productPrice = productPrice.replace(" ", "");
                mStringQuantity = mStringQuantity.replace(" ", "");
                mStringTotal = st[3];
                mStringTotal = mStringTotal.replace(" ", "");

                // The per-line discount depends only on quantity and coupon amount, not on the
                // unit price.
                String mStringTotalNew1 = String.valueOf((double) (Float.parseFloat(mStringQuantity) * Float.parseFloat(checked)));

                mStringTotalNew1 = mStringTotalNew1.replace(" ", "");
                mStringProductId = st[5];
                discountToDisplay = discountToDisplay + Double.parseDouble(mStringTotalNew1);
                String toSendPrice = String.valueOf((int) (Double.parseDouble(mStringTotal) - Double.parseDouble(mStringTotalNew1)));
                mProductIdArray.add(mStringProductId);
                mQuantityArray.add(mStringQuantity);
                mSubTotalArray.add(mStringTotal);
                mPriceArray.add(productPrice);
                // there is no meaning of subtotal and total for products, here we showing it as changable amount
                mTotalCostProductArray.add(toSendPrice);
                val = Float.parseFloat(toSendPrice) + val;
            }
            // As with the percentage coupon, the threshold is tested on the discounted sum, and
            // the total is truncated to a whole number.
            if (val > 5000) {
                delivery_type = "free-shipping";
                method_title = "free-shipping";
                value = (int) (val + 0);
                methodprice = "0";
                mTextViewTotal.setText(getResources().getString(R.string.total_cost_equal) + value + getResources().getString(R.string.currency));
                mTextViewTotal1.setText(getResources().getString(R.string.free_shipment));
                maintotalDiscount.setText(getResources().getString(R.string.discount_cost_equal) + discountToDisplay + getResources().getString(R.string.currency));
            } else {
                delivery_type = "normal";
                method_title = "Flat_/rate";
                value = (int) (val + 300);
                methodprice = "300";
                mTextViewTotal.setText(getResources().getString(R.string.total_cost_equal) + value + getResources().getString(R.string.currency));
                mTextViewTotal1.setText(getResources().getString(R.string.shipping_cost_equal) + 300 + getResources().getString(R.string.currency));
                maintotalDiscount.setText(getResources().getString(R.string.discount_cost_equal) + discountToDisplay + getResources().getString(R.string.currency));
            }
        } else {
            mButtonPlaceOrder.setVisibility(View.GONE);
            mTextViewTotal.setVisibility(View.GONE);
            mTextViewTotal1.setVisibility(View.GONE);
            maintotalDiscount.setVisibility(View.GONE);
        }
    }

    private void JsonInit() {
        // Must run before productsMethod, which puts each line at its own index in this array.
        mJsonArr = new JSONArray();

    }

    private void callAdapter() {
        // Shows the stored cart lines without per-line discounts; it is used with no coupon and
        // with fixed-cart coupons, whose discount sits on the shipping.
        final PlaceOrderAdapter mPlaceOrderAdapter = new PlaceOrderAdapter(this, mCartEntries);

        final RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
                return true;
            }
        };
        mListView.setLayoutManager(mLayoutManager);

        // requireNonNull throws NullPointerException right away if the divider drawable cannot be
        // loaded, rather than failing later while drawing.
        DividerItemDecoration divider = new DividerItemDecoration(
                mListView.getContext(),
                DividerItemDecoration.VERTICAL
        );
        divider.setDrawable(
                Objects.requireNonNull(ContextCompat.getDrawable(getBaseContext(), R.drawable.custom_divider))
        );
        mListView.addItemDecoration(divider);
        mListView.setAdapter(mPlaceOrderAdapter);


    }

    private void callAdapter2() {
        // The same list setup, but the adapter also receives the percent so it can show discounted
        // lines.
        final PlaceOrderAdapter2 mPlaceOrderAdapter2 = new PlaceOrderAdapter2(this, mCartEntries, checked);

        final RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
                return true;
            }
        };
        mListView.setLayoutManager(mLayoutManager);

        DividerItemDecoration divider = new DividerItemDecoration(
                mListView.getContext(),
                DividerItemDecoration.VERTICAL
        );
        divider.setDrawable(
                Objects.requireNonNull(ContextCompat.getDrawable(getBaseContext(), R.drawable.custom_divider))
        );
        mListView.addItemDecoration(divider);
        mListView.setAdapter(mPlaceOrderAdapter2);
    }

    private void callAdapter3() {
        // The same list setup, with the per-unit fixed amount passed to the third adapter.
        final PlaceOrderAdapter3 mPlaceOrderAdapter2 = new PlaceOrderAdapter3(this, mCartEntries, checked);

        final RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
                return true;
            }
        };
        mListView.setLayoutManager(mLayoutManager);

        DividerItemDecoration divider = new DividerItemDecoration(
                mListView.getContext(),
                DividerItemDecoration.VERTICAL
        );
        divider.setDrawable(
                Objects.requireNonNull(ContextCompat.getDrawable(getBaseContext(), R.drawable.custom_divider))
        );
        mListView.addItemDecoration(divider);
        mListView.setAdapter(mPlaceOrderAdapter2);
    }

    private void clickListener() {
        // Wires the place-order, promo and add-address buttons; called last in onCreate, after the
        // views and data they use are ready.
        PlaceOrderClickListener();
        btnApplyPromoClickListener();
        btnAddShippingAddressClickListener();
    }


    private void btnAddShippingAddressClickListener() {
        btnAddShippingAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shipmentAddressMethod(activityClass);
            }
        });
    }

    private void btnApplyPromoClickListener() {
        btnApplyPromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field only shows a toast; otherwise the code is looked up in the coupon
                // lists.
                String inputCouponCode = ed_promo_code.getText().toString();
                if (inputCouponCode.equals("")) {
                    Toast.makeText(activityClass, "Enter Coupon", Toast.LENGTH_SHORT).show();
                } else {
                    // The lists are empty until the coupon fetch returns, and also when every
                    // coupon has expired; both cases report that no coupon is available.
                    if (couponAmountArray.size() > 0) {
                        // Every code is compared exactly and case-sensitively, and a later
                        // duplicate overwrites an earlier match, so the last matching coupon wins.
                        for (int i = 0; i < couponIdArray.size(); i++) {
                            if (couponCodeArray.get(i).equals(inputCouponCode)) {
                                checked = couponAmountArray.get(i);
                                couponCode = inputCouponCode;
                                couponId = couponIdArray.get(i).toString();
                                couponType = couponTypeArray.get(i);
                            }
                        }
                        // checked still being "-1" means no code matched.
                        if (checked.equals("-1")) {
                            Toast.makeText(activityClass, "Coupon Code Incorrect", Toast.LENGTH_SHORT).show();
                        } else {
                            // The promo entry is hidden as soon as a coupon is applied.
                            layout_promo_code.setVisibility(View.GONE);
                            // The adapter list is cleared so the display method can refill it
                            // without repeating lines.
                            clearArray();
                            // Each type pairs a pricing method with its adapter. Any other type
                            // leaves prices and list unchanged, though the promo entry is already
                            // hidden.
                            switch (couponType) {
                                case "percent":
                                    displayListViewPercentage();
                                    callAdapter2();
                                    break;
                                case "fixed_cart":
                                    displayListViewFixedCart();
                                    callAdapter();
                                    break;
                                case "fixed_product":
                                    displayListViewFixedProduct();
                                    callAdapter3();
                                    break;
                            }
                        }
                    } else {
                        Toast.makeText(activityClass, "No Coupon Available", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    private void PlaceOrderClickListener() {
        mButtonPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Every billing field must be non-empty, whether it came from the saved profile or
                // from the shipment dialog.
                if(mStrBillingAddress.equals("") || mStrBillingCity.equals("") || mStrBillingState.equals("") || mStrBillingPostCode.equals("") || mStrBillingCountry.equals("")){
                    Toast.makeText(activityClass, "Add Shipment Address", Toast.LENGTH_SHORT).show();
                }else {
                    // Pay now opens PayPal and submits only after a confirmation; pay later
                    // submits at once as cash on delivery. The dialog can be cancelled, which does
                    // nothing.
                    new AlertDialog.Builder(activityClass)
                            .setTitle("Payment")
                            .setMessage("Pay now or later?")
                            .setCancelable(true)
                            .setPositiveButton(R.string.pay_now, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    beginPayment(view);
                                }
                            })
                            .setNegativeButton(R.string.pay_later, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    String indicator = getIntent().getStringExtra("indicator");
                                    mAvi.setIndicator(indicator);
                                    mAvi.setVisibility(View.VISIBLE);
                                    lay.setVisibility(View.VISIBLE);
                                    scrollViewAllData.setVisibility(View.GONE);
                                    mButtonPlaceOrder.setEnabled(false);
                                    payment_method = "cod";
                                    // The title uses "_/" in place of spaces, the same
                                    // substitution orderMethod applies to the name and address
                                    // fields.
                                    payment_method_title = "Cash_/On_/Delivery";
                                    set_paid = false;
                                    // Same overlay and submit steps as after a PayPal
                                    // confirmation, but with set_paid false.
                                    productsMethod();
                                    orderMethod();

                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                }
            }

        });
    }

    private void layoutInitViews() {
        // Keeps a reference to this activity for the listeners, toasts and dialogs created later.
        activityClass = this;
        // One bold font loaded from assets is reused by every view here and in the dialogs.
        customfont = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_path_calibri_bold));
        mAvi = findViewById(R.id.avi);
        lay = findViewById(R.id.lay);
        ed_promo_code = findViewById(R.id.ed_promo_code);
        scrollViewAllData = findViewById(R.id.scrollViewAllData);
        layout_promo_code = findViewById(R.id.layout_promo_code);
        btnApplyPromo = findViewById(R.id.btnApplyPromo);
        mListView = findViewById(R.id.addtocartlist);
        mTextViewUserName = findViewById(R.id.username);
        final TextView app_name = findViewById(R.id.app_name);
        mButtonPlaceOrder = findViewById(R.id.placeorder);
        btnAddShippingAddress = findViewById(R.id.btnAddShippingAddress);
        mTextViewTotal = findViewById(R.id.maintotalprice);
        mTextViewTotal1 = findViewById(R.id.maintotalprice1);
        maintotalDiscount = findViewById(R.id.maintotalDiscount);
        mTextViewTotal.setTypeface(customfont);
        mTextViewTotal1.setTypeface(customfont);
        mTextViewUserName.setTypeface(customfont);
        maintotalDiscount.setTypeface(customfont);
        app_name.setTypeface(customfont);
        mButtonPlaceOrder.setTypeface(customfont);
        btnAddShippingAddress.setTypeface(customfont);

        // Fresh static lists so the asset loaders called next in onCreate start from empty.
        countryArray = new ArrayList<>();
        stateObject = new ArrayList<>();
        cityObject = new ArrayList<>();
    }

    private void sharedPrefsInit() {
        // The cart file, whose editor orderSuccess clears, and the profile file, whose editor
        // stores the address after an order without a coupon.
        mSharedPrefsAddToCart = PlaceOrderActivity.this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        mSharefPrefsUserLoggedInPrefs = PlaceOrderActivity.this.getSharedPreferences(UserLoggedIn, Context.MODE_PRIVATE);
        mSharedPrefsEditorPREFS_NAME = this.mSharedPrefsAddToCart.edit();
        mSharefPrefsUserLoggedInPrefsEditor = mSharefPrefsUserLoggedInPrefs.edit();
    }

    /* Collects the cart products into the JSON array mJsonArr */
    public void productsMethod() {
        // One JSON object per cart line, taken from the parallel lists at the same index. Because
        // each object is put at index i, a second call with the same number of lines overwrites
        // the earlier ones.
        for (int i = 0; i < mProductIdArray.size(); i++) {

            try {
                JSONObject pnObj = new JSONObject();

                pnObj.put("product_id", mProductIdArray.get(i));
                pnObj.put("quantity", mQuantityArray.get(i));
                pnObj.put("subtotal ", mSubTotalArray.get(i));
                pnObj.put("total", mTotalCostProductArray.get(i));
                pnObj.put("price", mPriceArray.get(i));
                mJsonArr.put(i, pnObj); //This will be the json array we need
            } catch (Exception e) {
                e.printStackTrace();
                mButtonPlaceOrder.setEnabled(true);
            }
        }
    }

    /**
     * Opens the address dialog, filled in from the saved fields with "_/" turned back into spaces.
     */
    public void shipmentAddressMethod(Activity activityClass) {

        final Dialog dialog = new Dialog(activityClass);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        dialog.setContentView(R.layout.layout_add_shipment);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_shipping_address = dialog.findViewById(R.id.tv_shipping_address);
        TextView tv_city = dialog.findViewById(R.id.tv_city);
        TextView tv_state = dialog.findViewById(R.id.tv_state);
        TextView tv_postcode = dialog.findViewById(R.id.tv_postcode);
        TextView tv_country = dialog.findViewById(R.id.tv_country);

        // The ed_ fields are bound to this dialog's views each time it opens. The picker listeners
        // are attached after this, so they always act on the dialog currently showing.
        ed_shipping_address = dialog.findViewById(R.id.ed_shipping_address);
        ed_city = dialog.findViewById(R.id.ed_city);
        ed_state = dialog.findViewById(R.id.ed_state);
        ed_postcode = dialog.findViewById(R.id.ed_postcode);
        ed_country = dialog.findViewById(R.id.ed_country);
        tv_shipping_address.setTypeface(customfont);
        tv_city.setTypeface(customfont);
        tv_state.setTypeface(customfont);
        tv_postcode.setTypeface(customfont);
        tv_country.setTypeface(customfont);
        ed_shipping_address.setTypeface(customfont);
        ed_city.setTypeface(customfont);
        ed_state.setTypeface(customfont);
        ed_postcode.setTypeface(customfont);
        ed_country.setTypeface(customfont);
        ed_shipping_address.setText(mStrBillingAddress.replace("_/", " "));
        ed_city.setText(mStrBillingCity.replace("_/", " "));
        ed_state.setText(mStrBillingState.replace("_/", " "));
        ed_country.setText(mStrBillingCountry.replace("_/", " "));
        ed_postcode.setText(mStrBillingPostCode.replace("_/", " "));
        Button btnAddAddress = dialog.findViewById(R.id.btnAddAddress);
        btnAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are stored before the check, so a partly filled form still replaces
                // the earlier address; placing the order is then refused until every field is
                // non-empty.
                mStrBillingAddress = ed_shipping_address.getText().toString();
                mStrBillingCity = ed_city.getText().toString();
                mStrBillingState = ed_state.getText().toString();
                mStrBillingPostCode = ed_postcode.getText().toString();
                mStrBillingCountry = ed_country.getText().toString();
                // checking condition for empty fields
                if (mStrBillingAddress.equals("") || mStrBillingCity.equals("") || mStrBillingState.equals("") || mStrBillingPostCode.equals("") || mStrBillingCountry.equals("")) {
                    Toast.makeText(activityClass, "Fill all", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activityClass, "Address Added Successfully", Toast.LENGTH_SHORT).show();
                    // After a complete address is saved, the add-address button is hidden, so the
                    // address can no longer be changed from this screen.
                    btnAddShippingAddress.setVisibility(View.GONE);
                    dialog.dismiss();
                }
            }
        });
        // Country, state and city are chosen through searchable pickers that depend on each other
        // in that order.
        ed_countryClickListener();
        ed_stateClickListener();
        ed_cityClickListener();
        dialog.show();
    }

    private void ed_cityClickListener() {
        ed_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city picker needs both a country and a state in the form, and draws its
                // names from cityObjectArray1.
                String selectedCountry = ed_country.getText().toString();
                String selectedState = ed_state.getText().toString();
                if (!selectedCountry.equals("") && !selectedState.equals("")) {
                    // An empty city list with both fields filled means the state shown did not
                    // come from this dialog's state picker, or has no cities.
                    if (!cityObjectArray1.isEmpty()) {
                        final Dialog dialog = new Dialog(activityClass);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        Window window = dialog.getWindow();
                        dialog.setContentView(R.layout.custom_dialog);
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        window.setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setCancelable(true);
                        final EditText txtView_search = dialog.findViewById(R.id.txtView_search);
                        final RecyclerView recyclerView = dialog.findViewById(R.id.listViewProduct);
                        // Array1 and Id1 keep the full list, while Array2 and Id2 are the filtered
                        // copy bound to the adapter. Tap positions index into the filtered copy.
                        final ArrayList<String> newCityArray1 = new ArrayList<>();
                        final ArrayList<String> newCityArray2 = new ArrayList<>();
                        final ArrayList<Integer> newCityId1 = new ArrayList<>();
                        final ArrayList<Integer> newCityId2 = new ArrayList<>();
                        for (int i = 0; i < cityObjectArray1.size(); i++) {
                            newCityArray1.add(cityObjectArray1.get(i).getName());
                            newCityArray2.add(cityObjectArray1.get(i).getName());
                            newCityId1.add(cityObjectArray1.get(i).getId());
                            newCityId2.add(cityObjectArray1.get(i).getId());
                        }

                        // create an Object for Adapter
                        countryAdapter = new SimpleSearchAdapter(activityClass, newCityArray2);
                        txtView_search.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }


                            // This method is called to notify you that, within s,
                            // the count characters beginning at start
                            // have just replaced old text that had length before
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
// filter your list from your input
                                newCityArray2.clear();
                                newCityId2.clear();
                                // The adapter is detached and then set again at the last index so
                                // the list is redrawn with the new contents. With an empty source
                                // the loop never runs, and the list stays detached.
                                recyclerView.setAdapter(null);
                                for (int i = 0; i < newCityArray1.size(); i++) {
                                    // A case-insensitive prefix match: typing "sa" keeps every
                                    // name that starts with "Sa" or "sa".
                                    if (newCityArray1.get(i).toLowerCase().startsWith(s.toString().toLowerCase())) {
                                        newCityArray2.add(newCityArray1.get(i));
                                        newCityId2.add(newCityId1.get(i));
                                    }
                                    if (i == (newCityArray1.size() - 1)) {
                                        recyclerView.setAdapter(countryAdapter);


                                    }
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {


                            }
                        });
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activityClass, LinearLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setAdapter(countryAdapter);
                        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(activityClass,
                                recyclerView, new RecyclerTouchListener.ClickListener() {
                            @Override
                            public void onClick(View view, final int position) {
                                dialog.dismiss();
                                // Because position refers to the filtered list, the chosen name
                                // matches the row that was tapped.
                                ed_city.setText(newCityArray2.get(position));

                            }

                            @Override
                            public void onLongClick(View view, int position) {

                            }
                        }));

                        dialog.show();

                    } else {
                        Toast.makeText(activityClass, "Please Select Country and State before selecting city", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // With an empty country the message asks for both; otherwise only the state is
                    // missing.
                    if (selectedCountry.equals("")) {
                        Toast.makeText(activityClass, "Please Select Country and State before selecting city", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activityClass, "Please Select State before selecting city", Toast.LENGTH_LONG).show();
                    }

                }

            }
        });
    }

    private void ed_stateClickListener() {
        ed_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedCountry = ed_country.getText().toString();
                // The state picker needs a country in the form, and draws its names from
                // stateObjectArray1.
                if (!selectedCountry.equals("")) {

                    // An empty state list means no country was picked through the country picker
                    // since the screen opened, or that country has no states; both show the same
                    // message.
                    if (!stateObjectArray1.isEmpty()) {
                        final Dialog dialog = new Dialog(activityClass);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        Window window = dialog.getWindow();
                        dialog.setContentView(R.layout.custom_dialog);
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        window.setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setCancelable(true);
                        final EditText txtView_search = dialog.findViewById(R.id.txtView_search);
                        final RecyclerView recyclerView = dialog.findViewById(R.id.listViewProduct);
                        final ArrayList<String> newStateArray1 = new ArrayList<>();
                        final ArrayList<String> newStateArray2 = new ArrayList<>();
                        final ArrayList<Integer> newStateId1 = new ArrayList<>();
                        final ArrayList<Integer> newStateId2 = new ArrayList<>();
                        // The same full and filtered list pair as the city picker, here holding
                        // state names and ids.
                        for (int i = 0; i < stateObjectArray1.size(); i++) {
                            newStateArray1.add(stateObjectArray1.get(i).getName());
                            newStateArray2.add(stateObjectArray1.get(i).getName());
                            newStateId1.add(stateObjectArray1.get(i).getId());
                            newStateId2.add(stateObjectArray1.get(i).getId());
                        }

                        // create an Object for Adapter
                        countryAdapter = new SimpleSearchAdapter(activityClass, newStateArray2);
                        txtView_search.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }


                            // This method is called to notify you that, within s,
                            // the count characters beginning at start
                            // have just replaced old text that had length before
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
// filter your list from your input
                                newStateArray2.clear();
                                newStateId2.clear();
                                recyclerView.setAdapter(null);
                                for (int i = 0; i < newStateArray1.size(); i++) {
                                    if (newStateArray1.get(i).toLowerCase().startsWith(s.toString().toLowerCase())) {
                                        newStateArray2.add(newStateArray1.get(i));
                                        newStateId2.add(newStateId1.get(i));
                                    }
                                    if (i == (newStateArray1.size() - 1)) {
                                        recyclerView.setAdapter(countryAdapter);


                                    }
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {


                            }
                        });
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activityClass, LinearLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setAdapter(countryAdapter);
                        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(activityClass,
                                recyclerView, new RecyclerTouchListener.ClickListener() {
                            @Override
                            public void onClick(View view, final int position) {
                                dialog.dismiss();
                                // Picking a state clears the city and rebuilds cityObjectArray1
                                // from the cities whose code, the state_id from cities.json,
                                // equals the picked state's id.
                                ed_state.setText(newStateArray2.get(position));
                                ed_city.setText("");
                                cityObjectArray1.clear();
                                for (int i = 0; i < cityObject.size(); i++) {

                                    StateModel stateData = new StateModel();
                                    if (cityObject.get(i).getCode() == newStateId2.get(position)) {
                                        stateData.setId(cityObject.get(i).getId());
                                        stateData.setName(cityObject.get(i).getName());
                                        stateData.setCode(cityObject.get(i).getCode());
                                        cityObjectArray1.add(stateData);
                                    }
                                }
                            }

                            @Override
                            public void onLongClick(View view, int position) {

                            }
                        }));

                        dialog.show();

                    } else {
                        Toast.makeText(activityClass, "Please Select Country before selecting State", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activityClass, "Please Select Country First", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    private void ed_countryClickListener() {
        ed_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The country picker always opens, with every country loaded from the assets.
                final Dialog dialog = new Dialog(activityClass);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Window window = dialog.getWindow();
                dialog.setContentView(R.layout.custom_dialog);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(true);
                final EditText txtView_search = dialog.findViewById(R.id.txtView_search);
                final RecyclerView recyclerView = dialog.findViewById(R.id.listViewProduct);
                final ArrayList<String> newCountryArray1 = new ArrayList<>();
                final ArrayList<String> newCountryArray2 = new ArrayList<>();
                final ArrayList<Integer> newCountryId1 = new ArrayList<>();
                final ArrayList<Integer> newCountryId2 = new ArrayList<>();
                // The same full and filtered list pair as the other pickers, here holding country
                // names and ids.
                for (int i = 0; i < countryArray.size(); i++) {
                    newCountryArray1.add(countryArray.get(i).getName());
                    newCountryArray2.add(countryArray.get(i).getName());
                    newCountryId1.add(countryArray.get(i).getId());
                    newCountryId2.add(countryArray.get(i).getId());
                }

                // create an Object for Adapter
                countryAdapter = new SimpleSearchAdapter(activityClass, newCountryArray2);
                txtView_search.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }


                    // This method is called to notify you that, within s,
                    // the count characters beginning at start
                    // have just replaced old text that had length before
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
// filter your list from your input
                        newCountryArray2.clear();
                        newCountryId2.clear();
                        recyclerView.setAdapter(null);
                        for (int i = 0; i < newCountryArray1.size(); i++) {
                            if (newCountryArray1.get(i).toLowerCase().startsWith(s.toString().toLowerCase())) {
                                newCountryArray2.add(newCountryArray1.get(i));
                                newCountryId2.add(newCountryId1.get(i));
                            }
                            if (i == (newCountryArray1.size() - 1)) {
                                recyclerView.setAdapter(countryAdapter);


                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {


                    }
                });
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activityClass, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(countryAdapter);
                recyclerView.addOnItemTouchListener(new RecyclerTouchListener(activityClass,
                        recyclerView, new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, final int position) {
                        dialog.dismiss();
                        // Picking a country clears state and city and rebuilds stateObjectArray1
                        // from the states whose code, the country_id from states.json, equals the
                        // picked country's id. cityObjectArray1 is emptied so the city picker
                        // stays closed until a state is picked.
                        ed_country.setText(newCountryArray2.get(position));
                        ed_state.setText("");
                        ed_city.setText("");
                        stateObjectArray1.clear();
                        cityObjectArray1.clear();
                        for (int i = 0; i < stateObject.size(); i++) {
                            StateModel stateData = new StateModel();
                            if (stateObject.get(i).getCode() == newCountryId2.get(position)) {
                                stateData.setId(stateObject.get(i).getId());
                                stateData.setName(stateObject.get(i).getName());
                                stateData.setCode(stateObject.get(i).getCode());
                                stateObjectArray1.add(stateData);
                            }
                        }
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));

                dialog.show();
            }
        });
    }

    // Read the country, state and city json assets

    public void getCountryJson() throws JSONException {
        // Reads the whole asset in a single read, using available() as its size. The file must
        // hold {"countries": [...]}, each entry with id, name and sortname, with the id given as
        // numeric text.
        String json = null;
        try {
            InputStream is = this.getAssets().open("countries.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        JSONObject obj = new JSONObject(json);
        JSONArray events = obj.getJSONArray("countries");
        for (int j = 0; j < events.length(); j++) {
            JSONObject cit = events.getJSONObject(j);
            CountryModel stateData = new CountryModel();
            stateData.setId(Integer.parseInt(cit.getString("id")));
            stateData.setName(cit.getString("name"));
            stateData.setSortname(cit.getString("sortname"));
            countryArray.add(stateData);
        }
    }

    /**
     * Loads states.json; the country_id of each entry is stored as the code, which the country
     * picker matches against the chosen country's id.
     */
    public void getStateJson() throws JSONException {
        String json = null;
        try {
            InputStream is = this.getAssets().open("states.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        JSONObject obj = new JSONObject(json);
        JSONArray events = obj.getJSONArray("states");
        for (int j = 0; j < events.length(); j++) {
            JSONObject cit = events.getJSONObject(j);
            StateModel stateData = new StateModel();
            stateData.setId(Integer.parseInt(cit.getString("id")));
            stateData.setName(cit.getString("name"));
            stateData.setCode(Integer.parseInt(cit.getString("country_id")));
            stateObject.add(stateData);
        }
    }

    /**
     * Loads cities.json; the state_id of each entry is stored as the code, which the state picker
     * matches against the chosen state's id.
     */
    public void getCityJson() throws JSONException {
        String json = null;
        try {
            InputStream is = this.getAssets().open("cities.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        JSONObject obj = new JSONObject(json);
        JSONArray events = obj.getJSONArray("cities");
        for (int j = 0; j < events.length(); j++) {
            JSONObject cit = events.getJSONObject(j);
            StateModel stateData = new StateModel();
            stateData.setId(Integer.parseInt(cit.getString("id")));
            stateData.setName(cit.getString("name"));
            stateData.setCode(Integer.parseInt(cit.getString("state_id")));
            cityObject.add(stateData);
        }
    }

    /**
     * Hides the loading overlay and shows a confirmation carrying the server's order id.
     */
    public void orderSuccess(Activity activityClass, String mStringOrderId) {
        mAvi.setVisibility(View.GONE);
        lay.setVisibility(View.GONE);
        // clear() followed by commit() removes every key in the cart file, including "size", so
        // the cart reads as empty afterwards.
        mSharedPrefsEditorPREFS_NAME.clear();
        mSharedPrefsEditorPREFS_NAME.commit();
        final Dialog dialog = new Dialog(activityClass);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled, so its button is the only way out, and it opens the
        // order list and finishes this screen.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        dialog.setContentView(R.layout.layout_order_success);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        TextView tv_booking_confirmed = dialog.findViewById(R.id.tv_booking_confirmed);
        TextView tv_order_id = dialog.findViewById(R.id.tv_order_id);
        TextView tv_booking_time = dialog.findViewById(R.id.tv_booking_time);
        Button btn_view_order = dialog.findViewById(R.id.btn_view_order);
        tv_booking_confirmed.setTypeface(customfont);
        tv_order_id.setTypeface(customfont);
        tv_booking_time.setTypeface(customfont);
        btn_view_order.setTypeface(customfont);
        tv_order_id.setText(getResources().getString(R.string.order_id) + mStringOrderId);
        btn_view_order.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(PlaceOrderActivity.this.activityClass, CustomerOrderActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
        dialog.show();
    }

    public void orderMethod() {
        // Coupon lines are built only when a coupon is applied, always for one coupon at index 0,
        // for example
        // "&coupon_lines[0][id]=7&coupon_lines[0][code]=SAVE&coupon_lines[0][discount]=10".
        String couponLines = "";
        if (!checked.equals("-1")) {
            for (int i = 0; i < 1; i++) {
                couponLines = couponLines + "&coupon_lines[" + i + "][id]=" + couponId;
                couponLines = couponLines + "&coupon_lines[" + i + "][code]=" + couponCode;
                couponLines = couponLines + "&coupon_lines[" + i + "][discount]=" + checked;
            }
        }
        // Effectively final copy so the runnable below can read it.
        String finalCouponLines = couponLines;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                productLines = "";
                // Each cart line adds five parameters, for example
                // "&productstring[0][product_id]=12&productstring[0][quantity]=2", read from the
                // parallel lists at the same index.
                for (int i = 0; i < mProductIdArray.size(); i++) {
                    productLines = productLines + "&productstring[" + i + "][product_id]=" + mProductIdArray.get(i);
                    productLines = productLines + "&productstring[" + i + "][quantity]=" + mQuantityArray.get(i);
                    productLines = productLines + "&productstring[" + i + "][subtotal]=" + mSubTotalArray.get(i);
                    productLines = productLines + "&productstring[" + i + "][total]=" + mTotalCostProductArray.get(i);
                    productLines = productLines + "&productstring[" + i + "][price]=" + mPriceArray.get(i).replace(" ", "");
                }
                // Both branches send the same URL; only the coupon branch appends the coupon
                // lines, and only the branch without a coupon saves the address to the profile.
                if (checked.equals("-1")) {


                    // All order data travels in the URL of the POST; getParams returns an empty
                    // map, so there is no form body.
                    StringRequest jsonObjectRequest = new StringRequest
                            (Request.Method.POST,

                                    LibUtils.Order_URL +
                                            "customerID=" + mString_userId +
                                            "&method_id=" + method_id +
                                            "&payment_method=" + payment_method +
                                            "&payment_method_title=" + payment_method_title +
                                            "&set_paid=" + set_paid +
                                            "&method_title=" + method_title +
                                            "&methodprice=" + methodprice +
                                            "&billingfirst_name=" + Uri.encode(mStringTextFirstname.replace(" ", "_/")) +
                                            "&billinglast_name=" +
                                            "&billingcompany=" +
                                            "&billingaddress_1=" + Uri.encode(mStrBillingAddress.replace(" ", "_/")) +
                                            "&billingaddress_2=" +
                                            "&billingcity=" + Uri.encode(mStrBillingCity.replace(" ", "_/")) +
                                            "&billingstate=" + Uri.encode(mStrBillingState.replace(" ", "_/")) +
                                            "&billingpostcode=" + Uri.encode(mStrBillingPostCode.replace(" ", "_/")) +
                                            "&billingcountry=" + Uri.encode(mStrBillingCountry.replace(" ", "_/")) +
                                            "&billingemail=" + Uri.encode(mStringEmail.replace(" ", "_/")) +
                                            "&billingphone=" + Uri.encode(mStringTextPhone.replace(" ", "_/")) +
                                            "&shippingfirst_name=" +
                                            "&shippinglast_name=" +
                                            "&shippingcompany=" +
                                            "&shippingaddress_1=" +
                                            "&shippingaddress_2=" +
                                            "&shippinggcity=" +
                                            "&shippingstate=" +
                                            "&shippingpostcode=" +
                                            "&shippingcountry=" + productLines, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d("repo", response + "");
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        // Success needs a "res" object whose id is not exactly
                                        // "0". A missing "res", an id of "0", or a body that is
                                        // not JSON all re-enable the button and show the failure
                                        // dialog.
                                        if (obj.has("res")) {
                                            mJObjOrder = obj.getJSONObject("res");
                                            mStringOrderId = mJObjOrder.getString("id");
                                            if (!mStringOrderId.matches("0")) {

                                                // The submitted address becomes the saved profile
                                                // address, so the next checkout starts with it
                                                // filled in.
                                                mSharefPrefsUserLoggedInPrefsEditor.putString("address", mStrBillingAddress);
                                                mSharefPrefsUserLoggedInPrefsEditor.putString("city", mStrBillingCity);
                                                mSharefPrefsUserLoggedInPrefsEditor.putString("country", mStrBillingCountry);
                                                mSharefPrefsUserLoggedInPrefsEditor.putString("state", mStrBillingState);
                                                mSharefPrefsUserLoggedInPrefsEditor.putString("postcode", mStrBillingPostCode);
                                                mSharefPrefsUserLoggedInPrefsEditor.commit(); // commit changes

                                                orderSuccess(activityClass, mStringOrderId);

                                            } else {
                                                mButtonPlaceOrder.setEnabled(true);
                                                failureMethod();
                                            }

                                        } else {
                                            mButtonPlaceOrder.setEnabled(true);
                                            failureMethod();
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        mButtonPlaceOrder.setEnabled(true);
                                        failureMethod();
                                    }

                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.d("Error.Response", String.valueOf(error));
                                    mButtonPlaceOrder.setEnabled(true);
                                    failureMethod();
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() {

                            // no need to add anything here if we pass all data to url
                            Map<String, String> params = new HashMap<String, String>();
                            return params;
                        }

                        @Override
                        public Map<String, String> getHeaders() {
                            HashMap<String, String> headers = new HashMap<>();
                            headers.put("Content-Type", "application/json; charset=utf-8");
                            return headers;
                        }

                    };
                    jsonObjectRequest.setShouldCache(false);
                    RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
                    // Add the request to the RequestQueue.
                    int socketTimeout = 120000;
                    // 120000 ms timeout with up to two retries and no backoff growth.
                    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, 1.0f);

                    jsonObjectRequest.setRetryPolicy(policy);
                    requestQueue.add(jsonObjectRequest);
                    Log.d("stringRequest", jsonObjectRequest.toString());
                } else {
                    // The same request as above, with the coupon lines appended after the product
                    // lines.
                    StringRequest jsonObjectRequest = new StringRequest
                            (Request.Method.POST,

                                    LibUtils.Order_URL +
                                            "customerID=" + mString_userId +
                                            "&method_id=" + method_id +
                                            "&payment_method=" + payment_method +
                                            "&payment_method_title=" + payment_method_title +
                                            "&set_paid=" + set_paid +
                                            "&method_title=" + method_title +
                                            "&methodprice=" + methodprice +
                                            "&billingfirst_name=" + Uri.encode(mStringTextFirstname.replace(" ", "_/")) +
                                            "&billinglast_name=" +
                                            "&billingcompany=" +
                                            "&billingaddress_1=" + Uri.encode(mStrBillingAddress.replace(" ", "_/")) +
                                            "&billingaddress_2=" +
                                            "&billingcity=" + Uri.encode(mStrBillingCity.replace(" ", "_/")) +
                                            "&billingstate=" + Uri.encode(mStrBillingState.replace(" ", "_/")) +
                                            "&billingpostcode=" + Uri.encode(mStrBillingPostCode.replace(" ", "_/")) +
                                            "&billingcountry=" + Uri.encode(mStrBillingCountry.replace(" ", "_/")) +
                                            "&billingemail=" + Uri.encode(mStringEmail.replace(" ", "_/")) +
                                            "&billingphone=" + Uri.encode(mStringTextPhone.replace(" ", "_/")) +
                                            "&shippingfirst_name=" +
                                            "&shippinglast_name=" +
                                            "&shippingcompany=" +
                                            "&shippingaddress_1=" +
                                            "&shippingaddress_2=" +
                                            "&shippinggcity=" +
                                            "&shippingstate=" +
                                            "&shippingpostcode=" +
                                            "&shippingcountry=" + productLines +
                                            finalCouponLines, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d("repo", response + "");
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        if (obj.has("res")) {
                                            mJObjOrder = obj.getJSONObject("res");
                                            mStringOrderId = mJObjOrder.getString("id");
                                            if (!mStringOrderId.matches("0")) {

                                                // On success this branch goes straight to the
                                                // confirmation and does not store the address.
                                                orderSuccess(activityClass, mStringOrderId);

                                            } else {
                                                mButtonPlaceOrder.setEnabled(true);
                                                failureMethod();
                                            }

                                        } else {
                                            mButtonPlaceOrder.setEnabled(true);
                                            failureMethod();
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        mButtonPlaceOrder.setEnabled(true);
                                        failureMethod();
                                    }

                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.d("Error.Response", String.valueOf(error));
                                    mButtonPlaceOrder.setEnabled(true);
                                    failureMethod();
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() {

                            // no need to add anything here if we pass all data to url
                            Map<String, String> params = new HashMap<String, String>();
                            return params;
                        }

                        @Override
                        public Map<String, String> getHeaders() {
                            HashMap<String, String> headers = new HashMap<>();
                            headers.put("Content-Type", "application/json; charset=utf-8");
                            return headers;
                        }

                    };
                    jsonObjectRequest.setShouldCache(false);
                    RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
                    // Add the request to the RequestQueue.
                    int socketTimeout = 120000;
                    // Same timeout and retry settings as the branch without a coupon.
                    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, 1.0f);

                    jsonObjectRequest.setRetryPolicy(policy);
                    requestQueue.add(jsonObjectRequest);
                    Log.d("stringRequest", jsonObjectRequest.toString());
                    jsonObjectRequest.setShouldCache(false);
                }
            }
        });
        thread.start();


    }

    private void failureMethod() {
        // Brings the order form back from behind the loading overlay. The callers enable the order
        // button again before calling this.
        mAvi.setVisibility(View.GONE);
        lay.setVisibility(View.GONE);
        scrollViewAllData.setVisibility(View.VISIBLE);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activityClass);
        alertDialogBuilder.setTitle(R.string.activityPlaceOrder_alertdialogue_failure);
        alertDialogBuilder.setIcon(R.drawable.splash_img);
        alertDialogBuilder.setMessage(getResources().getString(R.string.activityPlaceOrder_alertdialogue_failure));
        // The dialog cannot be cancelled; the user closes it with Ok and stays on the form to try
        // again.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
