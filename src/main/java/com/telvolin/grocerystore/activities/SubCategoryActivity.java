/*
 * Shows one category's subcategories in a two-column grid and that category's priced products in a
 * one-column list, with a cart count badge. onCreate reads the category id and parallel
 * subcategory lists from the launching Intent and keeps the subcategories whose parent id matches.
 * If a connection is reported, it then fetches products with a Volley GET. The response handler
 * appends each priced product to index-aligned lists, builds gallery index lists, and attaches
 * ProductCategoryAdapter when it reaches the last JSON entry. The badge comes from the "size" key
 * of the "MyPrefs" preferences and is re-read on every resume.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telvolin.grocerystore.AppController;
import com.telvolin.grocerystore.ConnectivityReceiver;
import com.telvolin.grocerystore.LibUtils;
import com.telvolin.grocerystore.R;
import com.telvolin.grocerystore.RecyclerTouchListener;
import com.telvolin.grocerystore.adapters.ProductCategoryAdapter;
import com.telvolin.grocerystore.adapters.SubcategoryListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Many parallel lists share an index here: entry n of each product list describes the same
 * product, and entry n of each filtered subcategory list describes the same subcategory, so every
 * add or remove must touch all lists of a group together.
 */
public class SubCategoryActivity extends AppCompatActivity {
    /**
     * Cart item count read from the "size" preference; a value of 0 makes the cart icon show a
     * dialog instead of opening the cart screen.
     */
    int mSize;
    /**
     * Set to this in layoutInitView and used as the Context for toasts, dialogs, intents and
     * layout managers, so it must be set before checkNetworkConnection can show a toast.
     */
    Activity activityClass;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Sent as the mCategoryOffset query parameter of the product request; nothing in this class
     * changes it from 1.
     */
    private int mCategoryOffset = 1;
    private TextView cartValue;
    private RecyclerView gridView,rvCategoryProducts;
    /**
     * Holds the "res" array of the latest response; the parsing loop compares its index with this
     * array's length to find the last entry.
     */
    private JSONArray mVal;
    /**
     * mCategoryId starts at 0, which is also the default when the Intent lacks "idArray"; mId is
     * overwritten for each product while parsing.
     */
    private int mId, mCategoryId = 0;
    /**
     * Scratch values for the product currently being parsed, overwritten on each loop pass before
     * being copied into the product lists.
     */
    private String mTitle, mPrice, mRegularPrice, mDescription, mCategories,
            average_rating,stock_status,stock_quantity;
    private String review_count;
    /**
     * The first three lists are replaced by Intent extras and are index-aligned with the string
     * lists from the Intent; mIdArray, mParentArray and mCountArray hold only the matching
     * subcategories, filled by setValuesAdapter.
     */
    private ArrayList<Integer> mCategoryIdSub = new ArrayList<>(),
            mCategoryCount = new ArrayList<>(),
            mCategoryParentSub = new ArrayList<>(),
            mIdArray = new ArrayList<>(),
            mParentArray = new ArrayList<>(),
            mCountArray = new ArrayList<>();
    /**
     * mCategory* lists and mImageArrayRec come from the Intent and cover all subcategories;
     * mNameArray, mSlugArray, mDescriptionArray and mImageArray are the filtered lists aligned
     * with mIdArray.
     */
    private ArrayList<String> mCategoryName = new ArrayList<>(),
            mCategoryDescription = new ArrayList<>(),
            mCategorySlug = new ArrayList<>(),
            mNameArray = new ArrayList<>(),
            mSlugArray = new ArrayList<>(),
            mDescriptionArray = new ArrayList<>(),
            mImageArray = new ArrayList<>(),
            mImageArrayRec = new ArrayList<>();
    /**
     * Flat list of every image URL of every priced product in response order; a product's images
     * are found through the count, offset and total lists below.
     */
    ArrayList<String> mArrayListProductGallerySale= new ArrayList<>();  //For Sale
    ArrayList<Integer>mArrayListProductTotalNumberOfAllGallerySale= new ArrayList<>();   //For Sale
    /**
     * One image count per priced product.
     */
    ArrayList<Integer>mArrayListCurrentProductGallerySale= new ArrayList<>();
    /**
     * Start offset of each priced product's images within mArrayListProductGallerySale.
     */
    ArrayList<Integer>mArrayListProductLastGalleryPositionSale= new ArrayList<>();
    /**
     * Image counter for the product being parsed, reset on its first image.
     */
    int countPopularGalleryImagesSale=0;    //For Sale
    /**
     * mIdArrayProducts gets one entry per priced product in response order; mIdArrayforAllProducts
     * keeps a repeated id only once, moved to the end.
     */
    private ArrayList<Integer> mIdArrayProducts = new ArrayList<>(),
            mIdArrayforAllProducts = new ArrayList<>();
    /**
     * The *Products lists align with mIdArrayProducts and feed the adapter; the *forAllProducts
     * lists align with mIdArrayforAllProducts.
     */
    private ArrayList<String> mPriceArrayProducts = new ArrayList<>(),
            mPriceArrayforAllProducts = new ArrayList<>(),
            mSlugNameArrayProducts = new ArrayList<>(),
            mSlugNameArrayforAllProducts = new ArrayList<>(),
            mRegular_priceArrayProducts = new ArrayList<>(),
            mRegular_priceArrayforAllProducts = new ArrayList<>(),
            mNameArrayProducts = new ArrayList<>(),
            mNameArrayforAllProducts = new ArrayList<>(),
            mImageArrayProducts = new ArrayList<>(),
            mImageArrayforAllProducts = new ArrayList<>(),
            mDescriptionArrayProducts = new ArrayList<>(),
            stock_statusArrayProProducts = new ArrayList<>(),
            stock_quantityArrayProProducts = new ArrayList<>(),
            average_ratingArrayProProducts = new ArrayList<>(),
    review_countArrayProProducts = new ArrayList<>(),
            mDescriptionArrayforAllProducts = new ArrayList<>();
    private ImageView mImageCart,ivSearch;
    SubcategoryListAdapter subCatAdapter;
    ProductCategoryAdapter madapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);
        // The order matters. layoutInitView must run before intializationSharedPrefs, which writes
        // to cartValue, and before clickListeners, which attach to the found views.
        // getIntentValues must run before setValuesAdapter, which filters the Intent lists by
        // mCategoryId.
        getIntentValues();
        layoutInitView();
        intializationSharedPrefs();
        clickListeners();
        setValuesAdapter();
        // Runs last, so the subcategory grid is set up whether or not the product request can
        // start; with no connection only a toast appears and the product list stays empty.
        checkNetworkConnection();
    }
    private void checkNetworkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        String INTERNET_CONNECTION_STATUS = String.valueOf(isConnected);
        Log.d("connectedORNot", INTERNET_CONNECTION_STATUS);
        if (isConnected) {
            gettingProductsMethod();
        } else {
            Toast.makeText(activityClass, getResources().getString(R.string.toastText_Internet_Connectivty_Issue), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Builds the URL by appending mCategoryId and the offset to LibUtils.product_url; for example,
     * id 12 and offset 1 append "12&mCategoryOffset=1". It then queues the request on the shared
     * AppController queue. Parsed products are appended to the existing lists, so calling this
     * again adds to what is already held.
     */
    public void gettingProductsMethod() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, LibUtils.product_url + mCategoryId + "&mCategoryOffset=" + mCategoryOffset,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonStr) {
                        if (jsonStr != null) {
                            try {
                                Log.d("jsonStr", jsonStr);
                                JSONObject jsonObject = new JSONObject(jsonStr);
                                // getJSONArray throws if "res" is missing or not an array, which
                                // ends in the catch block without attaching the product adapter.
                                mVal = jsonObject.getJSONArray("res");
                                Log.d("mVal", String.valueOf(mVal));
                                for (int i = 0; i < mVal.length(); i++) {
                                    JSONObject jsonobject = mVal.getJSONObject(i);
                                    // Each getInt or getString throws if its key is absent. That
                                    // stops the loop, so products already appended stay in the
                                    // lists, but the adapter is never attached unless the last
                                    // index was reached.
                                    mId = jsonobject.getInt("id");
                                    mTitle = jsonobject.getString("name");
                                    mPrice = jsonobject.getString("price");
                                    mRegularPrice = jsonobject.getString("regular_price");
                                    mDescription = jsonobject.getString("description");
                                    mCategories = jsonobject.getString("categories");
                                    stock_status = jsonobject.getString("stock_status");
                                    stock_quantity = jsonobject.getString("stock_quantity");
                                    average_rating= jsonobject.getString("average_rating");
                                    review_count= jsonobject.getString("rating_count");
                                    // Only products with a non-empty price enter any list; skipped
                                    // products still count toward the last-index check below.
                                    if (mPrice !=null && !mPrice.equals("")){
                                        // Getting sale gallery images
                                        JSONArray image = jsonobject.getJSONArray("images");
                                        // Each priced product adds one entry to each of the three
                                        // gallery index lists: its image count, the start offset
                                        // of its images in mArrayListProductGallerySale, and the
                                        // running total of images so far. For products with 3 and
                                        // 2 images, the counts become [3, 2], the offsets [0, 3]
                                        // and the totals [3, 5].
                                        if (image.length() > 0) {
                                            // The first image (k == 0) also becomes the product's
                                            // thumbnail in mImageArrayProducts and resets the
                                            // counter; every image, the first included, goes into
                                            // the flat gallery list.
                                            for (int k=0; k<image.length();k++) {
                                                if (k == 0) {
                                                    JSONObject jsonObjectforimageSale = image.getJSONObject(k);
                                                    String proimage = jsonObjectforimageSale.getString("src");
                                                    mImageArrayProducts.add(proimage);
                                                    countPopularGalleryImagesSale=0;
                                                }
                                                countPopularGalleryImagesSale=countPopularGalleryImagesSale+1;
                                                JSONObject jsonObjectforimageSale = image.getJSONObject(k);
                                                String proimage = jsonObjectforimageSale.getString("src");
                                                mArrayListProductGallerySale.add(proimage);
                                                // On the last image the product's count is recorded.
                                                // The first product gets offset 0 and a total equal
                                                // to its count; each later product starts at the
                                                // previous running total.
                                                if (k==image.length()-1) {
                                                    mArrayListCurrentProductGallerySale.add(countPopularGalleryImagesSale);
                                                    if (mArrayListProductTotalNumberOfAllGallerySale.size() == 0) {
                                                        mArrayListProductTotalNumberOfAllGallerySale.add(countPopularGalleryImagesSale);
                                                        mArrayListProductLastGalleryPositionSale.add(0);
                                                    } else {
                                                        int totalSize = mArrayListProductTotalNumberOfAllGallerySale.size();
                                                        int totalPrevious = mArrayListProductTotalNumberOfAllGallerySale.get(totalSize - 1);
                                                        mArrayListProductLastGalleryPositionSale.add(totalPrevious);
                                                        if (countPopularGalleryImagesSale == 0){
                                                            mArrayListProductTotalNumberOfAllGallerySale.add(totalPrevious);
                                                        }else {
                                                            mArrayListProductTotalNumberOfAllGallerySale.add(countPopularGalleryImagesSale + totalPrevious);
                                                        }
                                                    }
                                                }
                                            }
                                        }else {
                                            // A priced product with no images gets an empty
                                            // thumbnail and a count of 0, and its offset and total
                                            // both equal the previous total, so the lists stay
                                            // aligned. For example, after totals [3], it adds
                                            // count 0, offset 3 and total 3.
                                            mImageArrayProducts.add("");
                                            countPopularGalleryImagesSale = 0;
                                            mArrayListCurrentProductGallerySale.add(countPopularGalleryImagesSale);
                                            if (mArrayListProductTotalNumberOfAllGallerySale.size()==0) {
                                                mArrayListProductTotalNumberOfAllGallerySale.add(countPopularGalleryImagesSale);
                                                mArrayListProductLastGalleryPositionSale.add(0);
                                            } else {
                                                int totalSize = mArrayListProductTotalNumberOfAllGallerySale.size();
                                                int totalPrevious = mArrayListProductTotalNumberOfAllGallerySale.get(totalSize - 1);
                                                mArrayListProductLastGalleryPositionSale.add(totalPrevious);
                                                if (countPopularGalleryImagesSale == 0){
                                                    mArrayListProductTotalNumberOfAllGallerySale.add(totalPrevious);
                                                }else {
                                                    mArrayListProductTotalNumberOfAllGallerySale.add(countPopularGalleryImagesSale + totalPrevious);
                                                }
                                            }
                                        }
                                        // Getting product data values
                                        mIdArrayProducts.add(mId);
                                        // Each of these lists gets exactly one entry per priced
                                        // product, in the same order as mImageArrayProducts, so
                                        // the adapter can use one position for all of them.
                                        mNameArrayProducts.add(mTitle);
                                        mPriceArrayProducts.add(mPrice);
                                        mRegular_priceArrayProducts.add(mRegularPrice);
                                        mDescriptionArrayProducts.add(mDescription);
                                        stock_statusArrayProProducts.add(stock_status);
                                        stock_quantityArrayProProducts.add(stock_quantity);
                                        average_ratingArrayProProducts.add(average_rating);
                                        review_countArrayProProducts.add(review_count);
                                        // Moves an already listed product to the end instead of adding it twice
                                        int count=0;
                                        int idArraySize = mIdArrayforAllProducts.size();
                                        if (mIdArrayforAllProducts.contains(mId)){
                                            for (int j = 0; j< mIdArrayforAllProducts.size(); j++) {
                                                // Entries appended during this loop sit at index
                                                // idArraySize-count or later, and this bound keeps
                                                // the loop from matching them again. For ids [4, 9]
                                                // and mId 4: j=0 matches, 4 is removed and
                                                // re-appended to give [9, 4], and count becomes 1.
                                                // At j=1 the check 1 < 2-1 fails, so the loop ends.
                                                if (j < idArraySize -count) {
                                                    if (mIdArrayforAllProducts.get(j).equals(mId)) {
                                                        mIdArrayforAllProducts.remove(j);
                                                        mNameArrayforAllProducts.remove(j);
                                                        mPriceArrayforAllProducts.remove(j);
                                                        // The slug and image lists may be shorter than the
                                                        // id list, so they are shortened only when they have
                                                        // an entry at j.
                                                        if (j < mSlugNameArrayforAllProducts.size()) {
                                                            mSlugNameArrayforAllProducts.remove(j);
                                                        }
                                                        mRegular_priceArrayforAllProducts.remove(j);
                                                        mDescriptionArrayforAllProducts.remove(j);
                                                        if (j < mImageArrayforAllProducts.size()) {
                                                            mImageArrayforAllProducts.remove(j);
                                                        }
                                                        mIdArrayforAllProducts.add(mId);
                                                        mNameArrayforAllProducts.add(mTitle);
                                                        mPriceArrayforAllProducts.add(mPrice);
                                                        mRegular_priceArrayforAllProducts.add(mRegularPrice);
                                                        mDescriptionArrayforAllProducts.add(mDescription);
                                                        count++;
                                                    }
                                                }                                           }

                                        }
                                        else {
                                            mIdArrayforAllProducts.add(mId);
                                            mNameArrayforAllProducts.add(mTitle);
                                            mPriceArrayforAllProducts.add(mPrice);
                                            mRegular_priceArrayforAllProducts.add(mRegularPrice);
                                            mDescriptionArrayforAllProducts.add(mDescription);
                                        }
                                    }
                                    // The adapter is created once, when the final array entry is
                                    // processed, whether or not that entry had a price; an empty
                                    // "res" array never reaches this call.
                                    if (i== mVal.length()-1){
                                        setValuesProductAdapter();
                                    }
                                }
                            } catch (JSONException e) {
                                // A parse failure is only logged; the user sees no message and the
                                // product list is not attached.
                                e.printStackTrace();
                                String error = e.toString();
                                Log.d("error", error);
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including a timeout after the retry, ends here with a toast
                // and leaves the lists unchanged.
                Toast.makeText(activityClass, "Please Check Internet Connection!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The request sends no parameters; everything it needs is in the URL.
                Map<String, String> parmv = new HashMap<>();
                return parmv;
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // Caching is disabled, so each call goes to the server rather than reusing a stored
        // response.
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        // A 60-second timeout, at most one retry, and a backoff multiplier of 1, so the retry uses
        // the same timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1));
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow goes through onBackPressed, so it also writes the LibUtils flag.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Written after super.onBackPressed into a static shared through LibUtils; this activity
        // only writes it.
        LibUtils.sentFromCategory = "BackPressed";
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored cart count each time the activity returns to the foreground, for
        // example after the cart screen changed "size".
        intializationSharedPrefs();
    }

    public void refresh() {
        // Re-reads the cart count after an add from the product list.
        onResume();
    }

    public void getIntentValues() {
        // SubCategory values
        Intent intent = getIntent();
        // Uses the field's current value, 0, as the default when "idArray" is absent.
        mCategoryId = intent.getIntExtra("idArray", mCategoryId);
        // These list extras are null when absent, and setValuesAdapter calls size and get on them,
        // so the launching Intent must supply all of these lists with equal lengths and matching
        // order.
        mCategoryParentSub = intent.getIntegerArrayListExtra("parentArraySub");
        mCategoryIdSub = intent.getIntegerArrayListExtra("idArraySub");
        mCategoryCount = intent.getIntegerArrayListExtra("countArraySub");
        mCategoryName = intent.getStringArrayListExtra("nameArraySub");
        mCategorySlug = intent.getStringArrayListExtra("slugArraySub");
        mCategoryDescription = intent.getStringArrayListExtra("descriptionArraySub");
        mImageArrayRec = intent.getStringArrayListExtra("imageArraySub");
    }

    public void layoutInitView() {
        activityClass = this;
        gridView = findViewById(R.id.listViewSubCategory);
        rvCategoryProducts = findViewById(R.id.rvCategoryProducts);
        mImageCart = findViewById(R.id.cart);
        ivSearch = findViewById(R.id.ivSearch);
        cartValue = findViewById(R.id.cartValue);
        TextView app_name= findViewById(R.id.app_name);
        TextView textcategory= findViewById(R.id.textcategory);
        TextView tvProducts= findViewById(R.id.tvProducts);
        // The font path comes from a string resource and the font file is loaded from assets; it
        // is applied to the four header and badge texts.
        Typeface customfont = Typeface.createFromAsset(getAssets(),getResources().getString(R.string.font_path_calibri_bold));
        textcategory.setTypeface(customfont);
        tvProducts.setTypeface(customfont);
        cartValue.setTypeface(customfont);
        app_name.setTypeface(customfont);
    }

    public void clickListeners() {
        // Each listener attaches to a view found in layoutInitView, so this must run after it.
        addToCartButtonCLickListener();
        listViewClickListener();
        ivSearchCLickListener();
    }

    private void ivSearchCLickListener() {
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            Intent intent = new Intent(activityClass, SearchingActivity.class);
            startActivity(intent);
            }
        });
    }

    public void back(View v) {
        onBackPressed();
    }
    private void addToCartButtonCLickListener() {
        mImageCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mSize holds the value last read by intializationSharedPrefs, which runs again in
                // onResume.
                if (mSize==0){
                    alertNoProductInCart();
                }else{
                    Intent intent = new Intent(activityClass, AddToCartActivity.class);
                    startActivity(intent);
                }
            }
        });
    }
    private void alertNoProductInCart() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activityClass);
        builder1.setTitle(getResources().getString(R.string.app_name));
        builder1.setMessage(getResources().getString(R.string.no_items_in_cart));
        // Not cancelable, so the dialog closes only through its Ok button.
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
    public void listViewClickListener() {
        gridView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), gridView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Intent intent = new Intent(SubCategoryActivity.this, ProductActivity.class);
                intent.putExtra("idArray", mIdArray.get(position));//int
                intent.putExtra("nameArray", mNameArray.get(position));//string
                intent.putExtra("slugArray", mSlugArray.get(position));
                intent.putExtra("parentArray", mParentArray.get(position));//int
                intent.putExtra("descriptionArray", mDescriptionArray.get(position));
                intent.putExtra("imageArray", mImageArray.get(position));
                intent.putExtra("countArray", mCountArray.get(position));//int
                // Passes the full name list from the Intent, not only the subcategories shown in
                // the grid.
                intent.putExtra("catname", mCategoryName);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }
    public void intializationSharedPrefs(){
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Defaults to 0 when no "size" is stored, which shows 0 on the badge and makes the cart
        // icon show the empty-cart dialog.
        mSize=sharedpreferences.getInt("size", 0);
        cartValue.setText(String.valueOf(mSize));
    }
    //Adapter For Adding and Retrieving the Categories and it's details
    public void setValuesAdapter() {
        // The adapter is built from the still-empty filtered lists, which are filled below before
        // the adapter is attached to the grid.
        subCatAdapter = new SubcategoryListAdapter(SubCategoryActivity.this, mIdArray, mNameArray, mParentArray, mDescriptionArray, mCountArray, mImageArray);
        for (int i = 0; i < mCategoryParentSub.size(); i++) {
            // Keeps only entries whose parent id equals mCategoryId, copying each field from the
            // same index of every Intent list. For example, parents [5, 7, 5] with category 5 keep
            // indices 0 and 2.
            int mParent = mCategoryParentSub.get(i);
            if (mParent == mCategoryId) {
                int mId = mCategoryIdSub.get(i);
                String mName = mCategoryName.get(i);
                String mSlug = mCategorySlug.get(i);
                String mDescription = mCategoryDescription.get(i);
                int mCount = mCategoryCount.get(i);
                String mImage = mImageArrayRec.get(i);
                mIdArray.add(mId);
                mNameArray.add(mName);
                mSlugArray.add(mSlug);
                mParentArray.add(mParent);
                mDescriptionArray.add(mDescription);
                mCountArray.add(mCount);
                mImageArray.add(mImage);
            }
        }
        runOnUiThread(new Runnable() {
            public void run() {
                // Two columns for the subcategory cells.
                gridView.setLayoutManager(new GridLayoutManager(activityClass,2));
                gridView.setAdapter(subCatAdapter);
            }
        });
    }
    public void setValuesProductAdapter() {
         // Passes every aligned product list and the four gallery lists; they stay aligned because
         // each priced product adds exactly one entry to each per-product list.
         madapter = new ProductCategoryAdapter(activityClass, mIdArrayProducts, mNameArrayProducts,
                mImageArrayProducts, mPriceArrayProducts, mDescriptionArrayProducts, mRegular_priceArrayProducts,
                 review_countArrayProProducts, average_ratingArrayProProducts, stock_statusArrayProProducts, stock_quantityArrayProProducts,
                 mArrayListProductGallerySale, mArrayListCurrentProductGallerySale, mArrayListProductLastGalleryPositionSale, mArrayListProductTotalNumberOfAllGallerySale);
        runOnUiThread(new Runnable() {
            public void run() {
                // One column for product rows; a later call replaces both the layout manager and
                // the adapter.
                rvCategoryProducts.setLayoutManager(new GridLayoutManager(activityClass, 1));
                rvCategoryProducts.setAdapter(madapter);
            }
        });
    }
}
