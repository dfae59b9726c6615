/*
 * Shows the logged-in customer's orders in a list and opens the tapped order's line items in a
 * detail screen. onCreate reads the user id, first name and email from preferences, then
 * getOrderMethod posts to the order endpoint with that id and fills parallel per-order lists
 * (total, discount, number, status, shipping) plus mJsonArr, which holds each order's line_items
 * array at the same index. A tap stores the row index in mSelectedPosition, and goToOrderDetails
 * turns that order's line items into per-product lists and sends them, with the order's own
 * values, to ViewOrderDetailsActivity. Every back path goes through onBackPressed, which restarts
 * MainActivity as the root of a fresh task.
 */
package com.telvolin.grocerystore.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telvolin.grocerystore.AppController;
import com.telvolin.grocerystore.LibUtils;
import com.telvolin.grocerystore.R;
import com.telvolin.grocerystore.RecyclerTouchListener;
import com.telvolin.grocerystore.adapters.CustomerOrderAdapter;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerOrderActivity extends AppCompatActivity {
    /**
     * Name of the private preferences file that holds the logged-in user's id, first name and
     * email.
     */
    public  static final String UserLoggedIn = "UserLoggedInPrefs";
    /**
     * These are the defaults used when a key is missing from preferences, so a user with no stored
     * id is requested as customer "0".
     */
    private String mStringUserId = "0", mStringUserName = "", mStringUserEmail = "";
    /**
     * These scratch values hold the current order inside the parse loop and are overwritten on
     * each iteration; the per-order lists below keep the real data.
     */
    private  String mTotalPrice;
    private  String discount_total;
    private  String mOrderNumber;
    private  String mStatus;
    private  String mString_totalShipp;
    /**
     * These are parallel per-order lists: index i in each, and in mJsonArr, is the i-th order of
     * the response, so one row position selects from all of them.
     */
    private  final ArrayList<String> mTotalPriceArray = new ArrayList<>();
    private final ArrayList<String> discount_totalArray= new ArrayList<>();
    private  final ArrayList<String> mOrderNumberArray = new ArrayList<>();
    private  final ArrayList<String> mStatusArray = new ArrayList<>();
    private  final ArrayList<String> mArray_totalShipp = new ArrayList<>();
    /**
     * Gets a 0 for every parsed order, so the adapter receives zero as each order's quantity.
     */
    private final ArrayList<Integer> mQuantityArray = new ArrayList<>();
    /**
     * Per-product lists for the selected order, cleared and rebuilt on each tap. Index k in each
     * describes the same line item.
     */
    private final ArrayList<String> proName = new ArrayList<>();
    private final ArrayList<String> proPrice = new ArrayList<>();
    private final ArrayList<String> proID = new ArrayList<>();
    private final ArrayList<String> proTotalPrice = new ArrayList<>();
    private final ArrayList<String> proSubTotalPrice = new ArrayList<>();
    private final ArrayList<Integer> proQuantity = new ArrayList<>();
    private final ArrayList<String> proImage = new ArrayList<>();
    private RecyclerView mOrderlistView;
    SharedPreferences userLoggedInPrefs;
    private AVLoadingIndicatorView mAvi;
    CustomerOrderAdapter customerOrderAdapter;
    /**
     * Holds one line_items array per order at that order's index. It is null until clearArrays
     * sets an empty array.
     */
    private JSONArray mJsonArr = null;
    /**
     * Index of the last tapped row, written by the click listener before goToOrderDetails reads
     * it.
     */
    private int mSelectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_order);
        // Must run first: getOrderMethod shows mAvi and listClickListener uses mOrderlistView,
        // both looked up here.
        layoutInitView();
        sharedPrefsInit();
        // Runs before getOrderMethod so the request URL and parameter carry the stored user id
        // rather than the default "0".
        getSharedPrefsValue();
        // This adapter is not attached to the list; the response handler builds and attaches a new
        // one once the lists are filled.
        callAdapter();
        // Must precede getOrderMethod, since the response handler writes into mJsonArr with put
        // and needs an array rather than null.
        clearArrays();
        getOrderMethod();
        listClickListener();
    }

    /**
     * Public with a View parameter so it can serve as a click handler; it leads to the same
     * restart of MainActivity as the system back key.
     */
    public void back(View v){
        onBackPressed();
    }
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    private void clearArrays(){
        mTotalPriceArray.clear();
        discount_totalArray.clear();
        mOrderNumberArray.clear();
        mStatusArray.clear();
        mArray_totalShipp.clear();
        mQuantityArray.clear();
        // Replaced rather than cleared, because JSONArray has no clear method and put(i, ...)
        // later fills indices from 0.
        mJsonArr = new JSONArray();
    }
    private void layoutInitView(){
        TextView app_name = findViewById(R.id.app_name);
        mOrderlistView = findViewById(R.id.orderlist);
        mAvi = findViewById(R.id.avi);
        Typeface customfont = Typeface.createFromAsset(getApplicationContext().getAssets(), getResources().getString(R.string.font_path_calibri_bold));
        app_name.setTypeface(customfont);
    }
    private void sharedPrefsInit(){
        userLoggedInPrefs = getSharedPreferences(UserLoggedIn, MODE_PRIVATE);
    }
    private void getSharedPrefsValue(){
        // The keys read are "userid", "first_name" and "useremail", and each falls back to the
        // field's current value.
        mStringUserId = userLoggedInPrefs.getString("userid", mStringUserId);
        mStringUserName = userLoggedInPrefs.getString("first_name", mStringUserName);
        mStringUserEmail = userLoggedInPrefs.getString("useremail", mStringUserEmail);
    }
    private void listClickListener(){
        mOrderlistView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), mOrderlistView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Stored first because goToOrderDetails takes the row from this field, not from a
                // parameter.
                mSelectedPosition = position;
                goToOrderDetails();
            }
            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }
    private void callAdapter(){
        // Passes the per-order lists in adapter order: number, status, quantity, total and
        // discount.
        customerOrderAdapter = new CustomerOrderAdapter(CustomerOrderActivity.this, mOrderNumberArray, mStatusArray, mQuantityArray, mTotalPriceArray, discount_totalArray);
    }
    /**
     * Shows the spinner, then starts a thread whose only work is to build the POST and add it to
     * the shared Volley queue. The listeners parse the reply, and each exit path, whether empty,
     * error, parse failure or success, hides the spinner.
     */
    public void getOrderMethod() {
        mAvi.setVisibility(View.VISIBLE);
        mAvi.show();
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                // The user id goes both into the URL, appended to user_order_Url, and into the
                // body parameter customerid.
                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                        LibUtils.user_order_Url + mStringUserId,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("repo", ""+response);
                                if (response != null) {
                                    // Extract JSON array from the response
                                    JSONArray val;
                                    JSONObject jsonobjectforVal = null;
                                    try {
                                        Log.d("response", response);
                                        JSONObject jsonObject = new JSONObject(response);
                                        // Expects a top-level object with an array under "res". A
                                        // missing key or non-JSON body throws into the catch
                                        // below.
                                        val = jsonObject.getJSONArray("res");
                                        Log.d("val", String.valueOf(val));
                                        // With no orders the list gets no layout manager or
                                        // adapter, and only the toast and hidden spinner show the
                                        // result.
                                        if (val.length() == 0) {
                                            Toast.makeText(CustomerOrderActivity.this, "No orders found for this user", Toast.LENGTH_SHORT).show();
                                            mAvi.hide();
                                        }
                                        else {
                                            for (int i = 0; i < val.length(); i++) {
                                                jsonobjectforVal = val.getJSONObject(i);

                                                // Every field is read with a throwing getter, so one
                                                // order missing, say, "shipping_total" ends the loop
                                                // there. Orders before it stay in the lists, but the
                                                // list is never attached because that happens only
                                                // at the last index.
                                                mTotalPrice = jsonobjectforVal.getString("total");
                                                discount_total = jsonobjectforVal.getString("discount_total");
                                                mOrderNumber = jsonobjectforVal.getString("number");
                                                mString_totalShipp = jsonobjectforVal.getString("shipping_total");
                                                mStatus = jsonobjectforVal.getString("status");
                                                JSONArray line_itemsArray = jsonobjectforVal.getJSONArray("line_items");

                                                    mTotalPriceArray.add(mTotalPrice);
                                                    discount_totalArray.add(discount_total);
                                                    mOrderNumberArray.add(mOrderNumber);
                                                    // Quantity is fixed at 0 here and is not derived
                                                    // from line_items.
                                                    mQuantityArray.add(0);
                                                    mStatusArray.add(mStatus);
                                                    mArray_totalShipp.add(mString_totalShipp);
                                                    // Putting at index i keeps each order's line items
                                                    // aligned with its row: with 3 orders, indices 0, 1
                                                    // and 2 of mJsonArr match rows 0, 1 and 2.
                                                    mJsonArr.put(i, line_itemsArray);
                                                    // The layout manager and adapter are set once, after
                                                    // the last order is stored; with 3 orders that
                                                    // happens when i is 2.
                                                    if (i == val.length() - 1) {
                                                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false) {
                                                            @Override
                                                            public boolean canScrollVertically() {
                                                                return true;
                                                            }
                                                        };
                                                        mOrderlistView.setLayoutManager(mLayoutManager);

                                                        callAdapter();
                                                        mOrderlistView.setAdapter(customerOrderAdapter);
                                                        mAvi.hide();
                                                    }

                                            }
                                        }
                                    }
                                    catch (JSONException e) {
                                        // Only the spinner is reset on a parse failure. Any orders
                                        // added before the failure remain in the lists.
                                        e.printStackTrace();
                                        mAvi.hide();
                                    }
                                }
                            else {
                                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                                    mAvi.hide();
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Called on network failure, an HTTP error status, or when the
                                // retry below also times out.
                                Log.d("Error.Response", String.valueOf(error));
                                mAvi.hide();
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        // Each space in the user id becomes "_/", so "12 3" is sent as "12_/3".
                        params.put("customerid", mStringUserId.replace(" ", "_/"));
                        Log.d("params", params.toString());

                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        return headers;
                    }
                };
                // With caching off, each visit fetches the orders again instead of using a stored
                // reply.
                stringRequest.setShouldCache(false);
                RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
                // The timeout is 120000 ms with at most one retry. Volley raises the retry's
                // timeout by the current timeout times the multiplier 1.0.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        120000,
                        1,
                        1.0f));
                requestQueue.add(stringRequest);
                Log.d("stringRequest", stringRequest.toString());

            }
        });
        thread.start();

    }
    /**
     * Builds the detail data for the row in mSelectedPosition from its stored line_items and
     * starts ViewOrderDetailsActivity once every item is read. The product lists are cleared first
     * so a second tap does not append to the first order's items.
     */
    public void goToOrderDetails(){
        proName.clear();
        proID.clear();
        proPrice.clear();
        proQuantity.clear();
        proSubTotalPrice.clear();
        proImage.clear();
        proTotalPrice.clear();
        JSONArray val;
        String proNameString, proIDString, propriceString, prototalString, mSubTotalPrice, proimage;
        int proquantityString;

        try {
            // A row index beyond the stored orders makes getJSONArray throw, and the outer catch
            // then leaves the screen unchanged.
            val = mJsonArr.getJSONArray(mSelectedPosition);
            if (val.length() == 0) {
                Toast.makeText(CustomerOrderActivity.this, "No Products found for this order", Toast.LENGTH_SHORT).show();
                mAvi.hide();
            }
            else {
                for (int i = 0; i < val.length(); i++) {
                    // Each item has its own try, so a bad item is skipped while the rest load. If
                    // the last item fails, the intent is never started, because the launch is tied
                    // to that index.
                    try {
                        JSONObject jsonobjectforVal = val.getJSONObject(i);

                        // All fields, including the image source, are read before anything is
                        // appended, so a failing item adds to none of the lists and they stay the
                        // same length.
                        proNameString = jsonobjectforVal.getString("name");
                        proIDString = jsonobjectforVal.getString("product_id");
                        propriceString = jsonobjectforVal.getString("price");
                        prototalString = jsonobjectforVal.getString("total");
                        mSubTotalPrice = jsonobjectforVal.getString("subtotal");
                        proquantityString = jsonobjectforVal.getInt("quantity");
                        JSONArray image = jsonobjectforVal.getJSONArray("images");

                        // One image a product, so that the image list stays in step with the others.
                        for (int k = 0; k < Math.min(image.length(), 1); k++) {
                            JSONObject jsonObject = image.getJSONObject(k);
                            proimage = jsonObject.getString("src");
                            proImage.add(proimage);
                        }
                        // An item with no images still adds one entry. For example, items with 2,
                        // 0 and 1 images add three entries to proImage.
                        if (image.length() == 0) {
                            proImage.add("");
                        }

                        proName.add(proNameString);
                        proID.add(proIDString);
                        proPrice.add(propriceString);
                        proTotalPrice.add(prototalString);
                        proSubTotalPrice.add(mSubTotalPrice);
                        proQuantity.add(proquantityString);

                        // The detail screen is launched once, after the final item is appended;
                        // for a 4-item order that is when i is 3.
                        if (i == val.length() - 1) {
                            Intent intent = new Intent(CustomerOrderActivity.this, ViewOrderDetailsActivity.class);

                            // ArrayList values go through the Serializable overload of putExtra,
                            // so the receiver must read them back as serializable extras.
                            intent.putExtra("proName", proName);
                            intent.putExtra("proID",proID);
                            intent.putExtra("userName",mStringUserName);
                            intent.putExtra("userEmail",mStringUserEmail);
                            intent.putExtra("proPrice",proPrice);
                            intent.putExtra("proTotalPrice",proTotalPrice);
                            intent.putExtra("proSubTotalPrice",proSubTotalPrice);
                            intent.putExtra("proQuantity",proQuantity);
                            intent.putExtra("proImage",proImage);
                            // The order-level values come from the per-order lists at the same
                            // index as the line items, so all of them describe the tapped order.
                            intent.putExtra("proShippment", mArray_totalShipp.get(mSelectedPosition));
                            intent.putExtra("proPrice1", mTotalPriceArray.get(mSelectedPosition));
                            intent.putExtra("proDiscount", discount_totalArray.get(mSelectedPosition));
                            intent.putExtra("orderId", mOrderNumberArray.get(mSelectedPosition));
                            intent.putExtra("mStatusArray", mStatusArray.get(mSelectedPosition));

                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(CustomerOrderActivity.this, MainActivity.class);
        // Clearing the task makes MainActivity the only activity left, so this screen is finished
        // instead of staying on the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
