/*
 * Shows one product's details taken from Intent extras, lets the user choose a quantity and add
 * the product to a cart kept in SharedPreferences, and fetches the product's reviews from an API.
 * onCreate finds the views, wires the click listeners, reads the intent, then builds the image
 * gallery and the related-products strip; onResume refreshes the cart badge. The cart is stored as
 * a count under "size" plus entries "dataArray1" to "dataArrayN", each holding seven fields joined
 * by "_____". The review fetch fills three parallel lists and sets load to 1 once it has finished
 * or failed, and the rating row reads both to decide whether to open the reviews screen or fetch
 * again.
 */
package com.telvolin.grocerystore.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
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
import com.telvolin.grocerystore.adapters.GallaryAdapter;
import com.telvolin.grocerystore.adapters.SingleProductAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleProductActivity extends AppCompatActivity {
    /**
     * Set to this in layoutInitView and used as the Context for dialogs, toasts, intents and
     * adapters, so layoutInitView must run before any of those.
     */
    Activity activityClass;
    private String mStringProductName;
    private String mStringProductImage;
    /**
     * Unit price as text from the "priceArray" extra; it is parsed with BigDecimal only when the
     * product is added to the cart.
     */
    private String mStringproductPrice;
    /**
     * Unit price times chosen quantity, e.g. "2.50" times "3" gives 7.5, stored as the fourth
     * field of the cart entry.
     */
    private float mFloatTotalPrice;
    private String mStringStockQuantity;
    /**
     * Quantity text copied from the quantity view at add time, defaulting to "1" when that view is
     * empty.
     */
    private String mStrinAddtoCart;
    /**
     * Result of the cart scan: 0 when an entry with this product id is already stored, 1 when it
     * is not and a new entry should be written.
     */
    private int mCheck = 1;
    /**
     * Product id from the "idArray" extra, defaulting to 0; it is matched against field 5 of each
     * cart entry and appended to the review URL.
     */
    private int mProductId = 0;
    private ArrayList<String> mCartEntries = new ArrayList<>();
    private SharedPreferences mSharedPrefs;
    /**
     * Name of the preferences file used for every cart read and write in this screen.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    private String mStringStr;
    private RecyclerView mRecyclerView_product;
    private ArrayList<Integer> mIdArrayProducts = new ArrayList<>();
    /**
     * ratingArray, reviewArray and reviewerArray are parallel: index i of each describes the same
     * review, in API order, and all three are passed to ReviewActivity together.
     */
    private ArrayList<Integer> ratingArray = new ArrayList<>();
    private ArrayList<String> reviewArray = new ArrayList<>();
    private ArrayList<String> reviewerArray = new ArrayList<>();
    /**
     * The related-product lists below are filled from intent extras and passed in a fixed order to
     * SingleProductAdapter, so they must stay the same length and order.
     */
    private ArrayList<String> mPriceArray = new ArrayList<>();
    private ArrayList<String> mNameArrayPro = new ArrayList<>();
    RecyclerView recycler_view_images;
    /**
     * Replaced by the "newImagesArray" extra in getIntentData; imageSlider must run after that so
     * the gallery adapter holds the list that was received.
     */
    private ArrayList<String> newImagesArray = new ArrayList<>();
    private ImageView ivSearch;
    private ArrayList<String> mImageArrayPro = new ArrayList<>();
    private ArrayList<String> mDescriptionArrayPro = new ArrayList<>();
    private ArrayList<String> avgRatingArray = new ArrayList<>();
    private ArrayList<String> reviewCountArray = new ArrayList<>();
    private ArrayList<String> stock_quantityArrayComplete = new ArrayList<>();
    private ArrayList<String> stock_statusArrayComplete = new ArrayList<>();
    private ArrayList<String> mRegular_priceArray = new ArrayList<>();
    /**
     * Review count text from the intent; "0" means no review fetch is started and the rating row
     * only shows a toast.
     */
    private String mStrinReviewCount;
    private TextView mTextviewName, mTVBtnCart, mTvReviewCount
            , mTVProductDesc, mTextviewQuantity
            , mTextviewPrice, mTextviewStockQuantity,
            cartValue, mTVIncrement, mTVDecrement;
    private ImageView mImgCart;
    private LinearLayout layoutRating;

    SingleProductAdapter popular_product_adapter;
    RatingBar ratingBar;
    /**
     * Cart count last read from preferences by getCartSizeAndSetText; the cart icon uses it to
     * choose between the empty-cart dialog and the cart screen.
     */
    int mSize; // Cart Size
    /**
     * 1 once a review fetch has finished, whether by success or failure, and 0 before that; the
     * rating row uses it to tell a pending fetch from one that can be retried.
     */
    int load = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_product);

        // layoutInitView sets activityClass and the views that later steps use, intitSharedPrefs
        // must precede the first onResume, and getIntentData must precede imageSlider because it
        // supplies the image list.
        layoutInitView();
        init();
        intitSharedPrefs();
        clickListeners();
        getIntentData();
        imageSlider();
    }

    private void init() {
        recycler_view_images = findViewById(R.id.recycler_view_images);
    }

    private void imageSlider() {
        //------------------------------------------------------------------------------------------------------------------------------------------------------
        // Adapter Class Used Here [ GallaryAdapter ]
        //------------------------------------------------------------------------------------------------------------------------------------------------------

        GallaryAdapter gallaryAdapter = new GallaryAdapter(activityClass, newImagesArray);
        // Lays the images out in a single horizontal, non-reversed row.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activityClass, RecyclerView.HORIZONTAL, false);
        recycler_view_images.setLayoutManager(mLayoutManager);
        recycler_view_images.setAdapter(gallaryAdapter);

        // A tap opens SingleImageActivity with the tapped image's URL string; pos indexes
        // newImagesArray, the same list the gallery adapter displays.
        recycler_view_images.addOnItemTouchListener(new RecyclerTouchListener(activityClass, recycler_view_images, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int pos) {

                Intent intent = new Intent(activityClass, SingleImageActivity.class);
                intent.putExtra("image", newImagesArray.get(pos));
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /*
    Back Button
    */
    public void back(View v) {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored cart count each time the screen comes to the foreground; the
        // add-to-cart handler and refresh also call this directly to update the badge.
        getCartSizeAndSetText();
    }//End Of OnResume

    /*
    All Layout Hooks
   */
    public void layoutInitView() {
        activityClass = this;
        ratingBar = findViewById(R.id.ratingBar);
        mTextviewName = findViewById(R.id.nametext);
        mTvReviewCount = findViewById(R.id.tv_review_count);
        layoutRating = findViewById(R.id.layoutRating);

        TextView app_name = findViewById(R.id.app_name);
        mTVIncrement = findViewById(R.id.increment_quantity);
        mTVDecrement = findViewById(R.id.decrement_quantity);

        mTextviewPrice = findViewById(R.id.price);
        mTVBtnCart = findViewById(R.id.addtocart);
        mTVProductDesc = findViewById(R.id.descText);
        mTextviewStockQuantity = findViewById(R.id.tvStock);

        mTextviewQuantity = findViewById(R.id.quantity);

        mImgCart = findViewById(R.id.cart);
        ivSearch = findViewById(R.id.ivSearch);
        cartValue = findViewById(R.id.cartValue);
        mRecyclerView_product = findViewById(R.id.recycler_view_products);
        // One bold font, whose asset path comes from a string resource, is applied to every text
        // view on this screen.
        Typeface customfont = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_path_calibri_bold));
        mTVBtnCart.setTypeface(customfont);
        mTextviewQuantity.setTypeface(customfont);
        mTVProductDesc.setTypeface(customfont);
        mTextviewPrice.setTypeface(customfont);
        mTvReviewCount.setTypeface(customfont);
        mTextviewName.setTypeface(customfont);
        mTextviewStockQuantity.setTypeface(customfont);
        app_name.setTypeface(customfont);
        cartValue.setTypeface(customfont);
    }

    /*
    All On Click Listeners
    */
    public void clickListeners() {
        cartButtonMenuCLickListener();
        incrementImageViewClickListner();
        decrementImageViewClickListner();
        addtoCartImageViewClickListener();
        layoutRatingClickListener();
        ivSearchCLickListener();
    }

    private void layoutRatingClickListener() {
        layoutRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count "0" means there is nothing to show. Otherwise, if reviews are already
                // loaded, ReviewActivity opens; if none are loaded and load is 1, the last fetch
                // has ended, so load is reset and a new fetch starts; if load is still 0, a fetch
                // is in flight and only a toast appears.
                if (mStrinReviewCount.equals("0")) {
                    Toast.makeText(activityClass, "No Reviews Found", Toast.LENGTH_SHORT).show();
                } else {
                    if (reviewArray.size() != 0) {
                        Intent intent = new Intent(activityClass, ReviewActivity.class);
                        intent.putExtra("ratingArray", ratingArray);
                        intent.putExtra("reviewArray", reviewArray);
                        intent.putExtra("reviewerArray", reviewerArray);
                        startActivity(intent);
                    } else {
                        if (load == 1) {
                            Toast.makeText(activityClass, "Loading Data Please Wait", Toast.LENGTH_SHORT).show();
                            // Resetting load first means repeated taps during the new fetch only
                            // show the toast and do not start further requests.
                            load = 0;
                            getSingleProductReview();
                        } else {
                            Toast.makeText(activityClass, "Loading Data Please Wait", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /*
    * SearchIcon in App Bar Click Listener
    * */
    private void ivSearchCLickListener() {
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityClass, SearchingActivity.class);
                startActivity(intent);
            }
        });
    }

    /*
   * On Cart Icon Button Click Listener in App Bar
   * */
    public void cartButtonMenuCLickListener() {
        mImgCart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // mSize reflects the count read at the last onResume, so an item added on this
                // screen counts once that refresh has run.
                if (mSize == 0) {
                    //Alert Message To Show That No items are in Cart
                    alertNoProductInCart();
                } else {
                    Intent intent = new Intent(activityClass, AddToCartActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void alertNoProductInCart() {
        final AlertDialog.Builder builder1 = new AlertDialog.Builder(activityClass);
        builder1.setTitle(getResources().getString(R.string.app_name)); // Set a title for your dialog.
        builder1.setMessage(getResources().getString(R.string.no_items_in_cart));
        // Not cancelable, so only the Ok button closes the dialog.
        builder1.setCancelable(false);

        builder1.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show(); // Shows the alert dialog
    }

    /*
     Increment The Order Quantity of Cart
  */
    public void incrementImageViewClickListner() {
        mTVIncrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity view's text is parsed, raised by one and written back; this handler
                // sets no upper limit.
                String inc = mTextviewQuantity.getText().toString();
                int increment = Integer.parseInt(inc);
                increment++;
                mTextviewQuantity.setText(String.valueOf(increment));
            }
        });
    }

      /*
     Decrement The Order Quantity
     Value Should Not be Less than 1
  */

    public void decrementImageViewClickListner() {
        mTVDecrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The decrement is skipped when the text is exactly "1", so the quantity stops at
                // 1; for example, 3 becomes 2, then 1, then stays 1.
                if (!String.valueOf(mTextviewQuantity.getText()).equals("1")) {
                    String dec = mTextviewQuantity.getText().toString();
                    int increment = Integer.parseInt(dec);
                    increment--;
                    mTextviewQuantity.setText(String.valueOf(increment));
                }
            }
        });
    }

    public void addtoCartImageViewClickListener() {
        mTVBtnCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button text doubles as the stock flag: getIntentData sets it to the
                // add-to-cart string only when stock_status is "instock", so an out-of-stock
                // product falls through to the "Can't Add" toast.
                if (mTVBtnCart.getText().toString().equals(getResources().getString(R.string.add_to_cart))) {
                    mSharedPrefs = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                    // An empty quantity view is treated as 1 and also reset to show "1".
                    if (String.valueOf(mTextviewQuantity.getText()).matches("")) {
                        mStrinAddtoCart = "1";
                        mTextviewQuantity.setText("1");
                    } else {
                        mStrinAddtoCart = mTextviewQuantity.getText().toString();
                    }
                    // PRICE Calculated
                    mFloatTotalPrice = new BigDecimal(mStringproductPrice.trim()).multiply(
                            new BigDecimal(mStrinAddtoCart.trim())).floatValue();

                    // The total above is computed with BigDecimal from the trimmed strings before
                    // converting to float; a price or quantity that is not a number throws
                    // NumberFormatException there.
                    SharedPreferences.Editor editor = mSharedPrefs.edit();
                    // This local mSize shadows the field and is read fresh from preferences, so
                    // the new entry's key and the stored count build on the saved value, not on
                    // the badge.
                    int mSize = mSharedPrefs.getInt("size", 0);
                    mCheck = 1;

                    if (mSize > 0) {
                        // Entries are numbered from 1, so the loop covers dataArray1 to
                        // dataArrayN; each entry is split on "_____", and index 5 is the product
                        // id compared with mProductId.
                        for (int i = 1; i <= mSize; i++) {
                            //Add Data in the String array
                            mCartEntries.add(mSharedPrefs.getString("dataArray" + i, ""));
                            //Data From Shared preferences
                            String[] st = mSharedPrefs.getString("dataArray" + i, "").split("_____");

                            mStringStr = mStringStr + (st[0]) + (st[1])
                                    + (st[2]) + (st[3]) + (st[4]) + (st[5]) + (st[6]) + "\n ";
                            //Checking Product is Already Added in Cart
                            if (mProductId == Integer.parseInt(st[5])) {
                                // The first matching entry ends the scan, leaving mCheck at 0 so
                                // no duplicate entry is written.
                                mCheck = 0;
                                break;
                            } else {
                                mCheck = 1;
                            }
                        }
                    }
                    // mCheck is reset before the scan, so with an empty cart it is 1.
                    if (mCheck == 0) {

                        Toast.makeText(activityClass, "Already added ", Toast.LENGTH_SHORT).show();
                    }
                    if (mCheck == 1) {

                        // The new entry takes the next key: with 2 entries stored it is written as
                        // dataArray3 and size becomes 3.
                        mSize++; // If Product Is Not Added in Cart Then add one more.
                        // Field order is name, unit price, quantity, total, image, id and stock
                        // quantity, and it must match the split indexes used in the scan above,
                        // where id is read at index 5.
                        String sendData = mStringProductName + "_____"
                                + mStringproductPrice + "_____"
                                + mStrinAddtoCart + "_____"
                                + mFloatTotalPrice + "_____"
                                + mStringProductImage + "_____"
                                + mProductId + "_____"
                                + mStringStockQuantity;
                        // PUTTING DATA IN STRING ARRAY
                        editor.putInt("size", mSize);
                        editor.putString("dataArray" + mSize, sendData);
                        // apply saves in the background but updates the in-memory preferences at
                        // once, so the onResume call below already sees the new size.
                        editor.apply();
                        alertDialog();
                    }
                    // Calls onResume directly to refresh the cart badge; this also runs when the
                    // product was already in the cart.
                    onResume();
                } else {
                    Toast.makeText(activityClass, "Can't Add", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Confirms the addition; its Okay button also hides the soft keyboard, using the quantity
     * view's window token.
     */
    private void alertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                activityClass);

        // set title
        alertDialogBuilder.setTitle(getResources().getString(R.string.add_to_cart));

        // set dialog message
        alertDialogBuilder.setIcon(R.drawable.splash_img);
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.mbutton_activitySingleProduct_alertdialogue))
                .setCancelable(false)
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        //Hide Keyboard Method
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mTextviewQuantity.getWindowToken(), 0);
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // The positive button can only be styled once the dialog is shown, because the dialog's
        // buttons do not exist before that.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // change alert btn color
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(getResources().getColor(android.R.color.black));
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
            }
        });
        alertDialog.show();
    }

    /*
     Get Data Values From Intent
     and set the data on xml layout
  */
    public void getIntentData() {
        Intent intent = getIntent();
        // A missing "idArray" extra leaves mProductId at its current value, 0 on first use.
        mProductId = intent.getIntExtra("idArray", mProductId);
        mStringProductName = intent.getStringExtra("nameArray");
        mStringProductImage = intent.getStringExtra("imageArray");
        mStringproductPrice = intent.getStringExtra("priceArray");
        String mStringProductRegularPrice = intent.getStringExtra("regular_priceArray");
        String mStringProductDescription = intent.getStringExtra("descriptionArray");
        String mStringAvgRating = intent.getStringExtra("avgRating");
        mStrinReviewCount = intent.getStringExtra("reviewCount");
        String mStringStockStatus = intent.getStringExtra("stock_status");
        mStringStockQuantity = intent.getStringExtra("stock_quantity");

        // The intent list replaces the field's initial empty list and is null when the extra is
        // absent.
        newImagesArray = intent.getStringArrayListExtra("newImagesArray");

        // Lists for the related-products strip; each "Complete" extra is expected to be parallel
        // to the name list.
        mNameArrayPro = intent.getStringArrayListExtra("nameArrayComplete");
        mIdArrayProducts = intent.getIntegerArrayListExtra("idArrayComplete");

        mImageArrayPro = intent.getStringArrayListExtra("imageArrayComplete");
        mPriceArray = intent.getStringArrayListExtra("priceArrayComplete");
        mRegular_priceArray = intent.getStringArrayListExtra("regular_priceArrayComplete");
        mDescriptionArrayPro = intent.getStringArrayListExtra("descriptionArrayComplete");
        reviewCountArray = intent.getStringArrayListExtra("reviewCountArray");
        avgRatingArray = intent.getStringArrayListExtra("avgRatingArray");
        stock_statusArrayComplete = intent.getStringArrayListExtra("stock_statusArrayComplete");
        stock_quantityArrayComplete = intent.getStringArrayListExtra("stock_quantityArrayComplete");

        //IF Stock status is Instock Set BG drawable and text of cart button.
        if (mStringStockStatus.equals("instock")) {
            mTVBtnCart.setText(getResources().getText(R.string.add_to_cart));
            mTVBtnCart.setBackground(getResources().getDrawable(R.drawable.btn_bg3));
        } else {
            mTVBtnCart.setText(getResources().getText(R.string.out_of_stock));
            mTVBtnCart.setBackground(getResources().getDrawable(R.drawable.btn_bg_warning));
        }
        mTvReviewCount.setText("(" + mStrinReviewCount + ")");
        // The average rating text is parsed as a float for the stars, e.g. "4.50" shows 4.5 stars.
        ratingBar.setRating(Float.parseFloat(mStringAvgRating));
        mTextviewName.setText(mStringProductName);
        // The currency string from resources is appended after the price text.
        mTextviewPrice.setText(mStringproductPrice + getResources().getString(R.string.currency));
        // The description is passed through LibUtils.stripHtml before it is displayed.
        mTVProductDesc.setText(LibUtils.stripHtml(mStringProductDescription));
        if (mStringStockStatus.equals("instock")) {
            mTextviewStockQuantity.setText("Only " + mStringStockQuantity + " left. Order Now");
        } else {
            mTextviewStockQuantity.setText("Out of Stock");
        }
        // All Products
        if (mNameArrayPro != null) {
            generateList_product_popular();
        }

        // With a count of "0" no request is made and load stays 0, and the rating row's first
        // branch handles taps.
        if (!mStrinReviewCount.equals("0")) {
            getSingleProductReview();
        }
    }

    private void getSingleProductReview() {
        //------------------------------------------------------------------------------------------------------------------------------------------------------
        // Product reviews from the API, requested from a background thread
        //------------------------------------------------------------------------------------------------------------------------------------------------------

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // GET request whose URL is LibUtils.Single_Products followed by the product id.
                StringRequest stringRequest = new StringRequest(Request.Method.GET, LibUtils.Single_Products + mProductId,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(final String jsonStr) {
                                if (jsonStr != null) {
                                    try {
                                        Log.d("jsonStr", jsonStr);
                                        JSONObject jsonObj = new JSONObject(jsonStr);
                                        // Expects a body shaped like
                                        // {"res":{"reviews":[{"rating":..,"reviewer":..,"review":..}]}};
                                        // any missing key throws JSONException and goes to the
                                        // catch.
                                        JSONObject jsonRess = jsonObj.getJSONObject("res");
                                        JSONArray mVal2 = jsonRess.getJSONArray("reviews");
                                        Log.d("mVal", String.valueOf(mVal2));

                                        for (int i = 0; i < mVal2.length(); i++) {
                                            JSONObject jsonobject = mVal2.getJSONObject(i);
                                            int rating = jsonobject.getInt("rating");
                                            String reviewer;
                                            String review;
                                            // Every "_/" sequence in the reviewer and review text
                                            // is replaced by a space.
                                            reviewer = jsonobject.getString("reviewer").replace("_/", " ");
                                            review = jsonobject.getString("review").replace("_/", " ");
                                            ratingArray.add(rating);
                                            reviewArray.add(review);
                                            reviewerArray.add(reviewer);
                                            // load is set, and the related-products list rebuilt,
                                            // only after the last review has been added, so all
                                            // three lists are complete when load becomes 1.
                                            if (i == mVal2.length() - 1) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        load = 1;
                                                        generateList_product_popular();
                                                    }
                                                });
                                                // Ends the callback once the final element has been
                                                // handled.
                                                return;
                                            }

                                        }
                                    } catch (JSONException e) {
                                        // A parse failure still sets load to 1, so a later tap on
                                        // the rating row starts a new fetch.
                                        load = 1;
                                        e.printStackTrace();
                                        Log.d("error", e.toString());
                                        Toast.makeText(activityClass, "Data Not Loaded", Toast.LENGTH_SHORT).show();
                                    }

                                } else
                                    {

                                    load = 1;
                                        Log.e("ServiceHandler", "Couldn't get any data from the url");
                                        Toast.makeText(activityClass, "Data Not Loaded", Toast.LENGTH_SHORT).show();

                                    }

                                }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error", error.toString());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A network or server error also sets load to 1, allowing a retry
                                // from the rating row.
                                load = 1;
                                Toast.makeText(activityClass, "Data Not Loaded", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // No parameters are sent; Volley uses getParams only for request bodies,
                        // and this request is a GET.
                        Map<String, String> params = new HashMap<String, String>();

                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<>();
                        // The only header added to the request is the JSON Content-Type.
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        return headers;
                    }
                };
                // Caching is turned off so every fetch goes to the network.
                stringRequest.setShouldCache(false);
                // Uses the request queue held by the AppController singleton.
                RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
                int socketTimeout = 120000;
                // A 120000 ms timeout with one retry and a backoff multiplier of 1.0 allows two
                // attempts, the second with a 240000 ms timeout.
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
                stringRequest.setRetryPolicy(policy);
                requestQueue.add(stringRequest);
                Log.d("stringRequest", stringRequest.toString());

            }
        });

        thread.start();
    }

    public void refresh() {
        // Re-runs onResume so the cart badge shows the stored count.
        onResume();
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------
    // All Products list
    //------------------------------------------------------------------------------------------------------------------------------------------------------
    private void generateList_product_popular() {

        //------------------------------------------------------------------------------------------------------------------------------------------------------
        // Adapter Class Used Here [ SingleProductAdapter ]
        //------------------------------------------------------------------------------------------------------------------------------------------------------
        popular_product_adapter = new SingleProductAdapter(activityClass, mIdArrayProducts, mImageArrayPro, mNameArrayPro, mPriceArray
                , mDescriptionArrayPro, mRegular_priceArray, reviewCountArray, avgRatingArray, stock_statusArrayComplete, stock_quantityArrayComplete);
        // Builds a new adapter each call from ten parallel lists in a fixed order; it runs again
        // after reviews load, replacing the earlier adapter.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        mRecyclerView_product.setLayoutManager(mLayoutManager);
        mRecyclerView_product.setAdapter(popular_product_adapter);

    }

    /*
    * Init the shared preferences
    * */
    public void intitSharedPrefs() {
        // Must run before the first onResume, which reads the cart count from this object.
        mSharedPrefs = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
    }//End Of intitSharedPrefs

    /*
    * Get Value Of Cart from shared preferences
    * and set it on the cart textview
    * */
    public void getCartSizeAndSetText() {
        // "size" is the entry count written by the add-to-cart handler, 0 when nothing has been
        // stored.
        mSize = mSharedPrefs.getInt("size", 0);
        cartValue.setText(String.valueOf(mSize));
    }
}
