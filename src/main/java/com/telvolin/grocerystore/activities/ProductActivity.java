/*
 * Shows one category's products in a list, fetched page by page from the shop server with Volley
 * and reordered by price on request. onCreate reads the category id, count and slug from the
 * launching intent, builds an adapter over the *Sorted lists and requests the first page.
 * Scrolling to the bottom while idle requests the next page at an offset 20 higher, until the
 * offset reaches the category count. Each response appends the products that have a price and a
 * stock quantity to parallel unsorted lists and gallery lists, then rebuilds the sorted lists from
 * all of them in the chosen order and rebinds the adapter. The sort radio buttons rebuild the
 * sorted lists the same way through sortMethod, and a header badge and cart icon follow the cart
 * size stored in the MyPrefs preference file.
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
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telvolin.grocerystore.AppController;
import com.telvolin.grocerystore.ConnectivityReceiver;
import com.telvolin.grocerystore.JobCandidateSorter;
import com.telvolin.grocerystore.LibUtils;
import com.telvolin.grocerystore.ObjectSerializer;
import com.telvolin.grocerystore.R;
import com.telvolin.grocerystore.SortingHotelModelClass;
import com.telvolin.grocerystore.adapters.ProductActivityAdapter;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every per-product list here is parallel: index i of each list in a group describes the same
 * product. Any code that adds, drops or reorders a product must touch every list of that group in
 * the same step, or the adapter will pair one product's name with another's price or images.
 */
public class ProductActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Name of the preference file whose int "size" drives the cart badge and the empty-cart check
     * on the cart icon.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Name of the preference file holding the serialized forAll lists, which are reloaded and
     * written back on every successful page response.
     */
    public static final String MainProducts = "ProductListPreference";
    SharedPreferences sharedpreferences, mainProductsPreference;
    /**
     * Opened once in intitSharedPrefs and reused for every page write; each batch of puts ends in
     * commit.
     */
    SharedPreferences.Editor mainProductsPreferenceEditor;
    /**
     * Created in checkNetworkConnection over the *Sorted lists, or replaced in
     * getFromSharedPreference by one over the unsorted lists. It stays null when the activity
     * starts offline.
     */
    ProductActivityAdapter madapter;
    Activity activityClass;
    /**
     * Cart size last read from preferences in onResume; 0 makes the cart icon show a dialog
     * instead of opening AddToCartActivity.
     */
    int mSize;
    private ImageView ivSearch;
    private TextView cartValue;
    private AVLoadingIndicatorView mAvi;
    private LinearLayout layout_products;
    /**
     * Category to list, taken from the intent extra "idArray" and placed straight after the
     * product URL in every page request.
     */
    private int mCategoryId = 0;
    /**
     * mCategoryOffset is the offset sent with each page request. It is 1 for the first page,
     * raised by 20 before each further page, and lowered by 20 again when a later page fails. mId
     * is scratch for the product being parsed.
     */
    private int mId, mCategoryOffset = 1;
    /** True while a page request is out, so that scrolling asks for no page twice. */
    private boolean mLoadingPage;
    /**
     * Scratch fields that hold the product being parsed, or the stored row being matched, before
     * it is appended to the lists.
     */
    private String mTitle, mPrice, mCategories, mCategorySlug, mDescription, mRegularPrice,
            stock_status, stock_quantity, average_rating, review_count;
    /**
     * The plain lists hold the kept products in arrival order across every page loaded so far. The
     * forAll lists are loaded from the MainProducts preference file and saved back to it.
     */
    private ArrayList<Integer> mIdArray = new ArrayList<>(), mIdArrayforAll = new ArrayList<>();
    private ArrayList<String> mPriceArray = new ArrayList<>(), mPriceArrayforAll = new ArrayList<>();
    private ArrayList<String> mSlugNameArray = new ArrayList<>(), mSlugNameArrayforAll = new ArrayList<>();

    /**
     * More parallel per-product lists of the same two kinds. mImageArray holds each product's
     * first image URL, or an empty string when the product has no images, so it keeps one entry
     * per product.
     */
    private ArrayList<String> mRegular_priceArray = new ArrayList<>(), mRegular_priceArrayforAll = new ArrayList<>(), mNameArray = new ArrayList<>(), mNameArrayforAll = new ArrayList<>(), mImageArray = new ArrayList<>(), mImageArrayforAll = new ArrayList<>(), mDescriptionArray = new ArrayList<>(), stock_statusArrayPro = new ArrayList<>(), stock_statusArrayProforAll = new ArrayList<>(), stock_quantityArrayPro = new ArrayList<>(), stock_quantityArrayProforAll = new ArrayList<>(), average_ratingArrayPro = new ArrayList<>(), average_ratingArrayProforAll = new ArrayList<>(), review_countArrayPro = new ArrayList<>(), review_countArrayProforAll = new ArrayList<>(), mDescriptionArrayforAll = new ArrayList<>();
    /**
     * mCategoryCount bounds paging: the scroll listener asks for another page only while
     * mCategoryOffset is below it. A count of 0 therefore stops paging after the first page.
     */
    private int mCategoryCount, mCategoryParent;
    /**
     * The "res" array of the latest response. The parsing loop compares each index with its last
     * index to decide when to rebuild the sorted lists.
     */
    private JSONArray mVal;
    private Button buttonFilterType;
    private ImageView mImageCart;
    /**
     * Running image count for the product being parsed. It is reset at that product's first image,
     * so it ends as the product's image count.
     */
    int countPopularGalleryImagesSale = 0;
    ArrayList<String> mArrayListProductGallerySale = new ArrayList<>();
    /**
     * Per-product gallery bookkeeping, each list aligned with mIdArray: the running total of
     * images so far, the product's own image count, and its start offset in the flat list
     * mArrayListProductGallerySale.
     */
    ArrayList<Integer> mArrayListProductTotalNumberOfAllGallerySale = new ArrayList<>(), mArrayListCurrentProductGallerySale = new ArrayList<>(), mArrayListProductLastGalleryPositionSale = new ArrayList<>();

    /**
     * Copies of the gallery lists handed to the adapter. The flat image list is copied unchanged,
     * while the three per-product lists are permuted together with the products.
     */
    ArrayList<String> mArrayListProductGallerySaleSort = new ArrayList<>();
    ArrayList<Integer> mArrayListProductTotalNumberOfAllGallerySaleSort = new ArrayList<>(), mArrayListCurrentProductGallerySaleSort = new ArrayList<>(), mArrayListProductLastGalleryPositionSaleSort = new ArrayList<>();

    private ListView mgridView;
    /**
     * The lists read by the adapter that checkNetworkConnection creates. They are only ever
     * cleared and refilled in place, never reassigned, so that adapter keeps seeing the current
     * rows; assigning a new list to one of these fields would leave the adapter showing the old
     * list.
     */
    private ArrayList<Integer> mIdArraySorted = new ArrayList<>(), mIdArrayforAllSorted = new ArrayList<>();
    private ArrayList<String> mPriceArraySorted = new ArrayList<>(), mPriceArrayforAllSorted = new ArrayList<>();
    private ArrayList<String> mSlugNameArraySorted = new ArrayList<>(), mSlugNameArrayforAllSorted = new ArrayList<>();
    private ArrayList<String> mRegular_priceArraySorted = new ArrayList<>(), mRegular_priceArrayforAllSorted = new ArrayList<>(), mNameArraySorted = new ArrayList<>(), mNameArrayforAllSorted = new ArrayList<>(), mImageArraySorted = new ArrayList<>(), mImageArrayforAllSorted = new ArrayList<>(), mDescriptionArraySorted = new ArrayList<>(), stock_statusArrayProSorted = new ArrayList<>(), stock_statusArrayProforAllSorted = new ArrayList<>(), stock_quantityArrayProSorted = new ArrayList<>(), stock_quantityArrayProforAllSorted = new ArrayList<>(), average_ratingArrayProSorted = new ArrayList<>(), average_ratingArrayProforAllSorted = new ArrayList<>(), review_countArrayProSorted = new ArrayList<>(), review_countArrayProforAllSorted = new ArrayList<>(), mDescriptionArrayforAllSorted = new ArrayList<>();

    RadioGroup radio_sort;
    RadioButton radio_recommended, radio_highest_to_lowest, radio_lowest_to_highest;

    int sort = 0; //(sort=0) =recommended, (sort=1) =highest to lowest, (sort=2) =lowest to highest

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        layoutInitView();
        intitSharedPrefs();
        clickListeners();
        getIntentData();

        gridViewScrollListener();
        // Resets mCategoryOffset to 1, so the first request is treated as a first page and shows
        // the spinner.
        clearAllArray();
        // madapter has not been created yet at this point, so this binds the list view to no
        // adapter until checkNetworkConnection sets one.
        clearAllSorted();
        // Builds the adapter and sends the first page request, or only shows a toast when offline.
        checkNetworkConnection();

        radioGroupSortClickListener();
    }

    /**
     * All three buttons get the same handler. It reads whichever button the group reports as
     * checked and picks the sort by comparing that button's label with the three sort string
     * resources, so the radio labels must use exactly those strings. A match hides the group,
     * shows the choice on the filter button, and rebuilds the sorted lists from the unsorted lists
     * already loaded; no new request is sent.
     */
    private void radioGroupSortClickListener() {
        radio_recommended.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get selected radio button from radioGroup
                int id = radio_sort.getCheckedRadioButtonId();

                // find the radiobutton by returned id
                RadioButton radioButtonSort = findViewById(id);

                // The sort is chosen by label text rather than by view id. A label that matches
                // none of the three strings changes nothing and leaves the group visible.
                if (radioButtonSort.getText().toString().equals(getResources().getString(R.string.checked_by_recommended))) {
                    radio_sort.setVisibility(View.GONE);
                    buttonFilterType.setText(getResources().getString(R.string.checked_by_recommended));
                    sort = 0;
                    // clearAllSorted must run before sortMethod, because sortMethod only appends.
                    // Without it, the old order would stay at the front of every sorted list and
                    // each product would be shown twice.
                    clearAllSorted();
                    sortMethod();
                } else if (radioButtonSort.getText().toString().equals(getResources().getString(R.string.checked_by_highest_to_lowest))) {
                    radio_sort.setVisibility(View.GONE);
                    buttonFilterType.setText(getResources().getString(R.string.checked_by_highest_to_lowest));
                    sort = 1;
                    clearAllSorted();
                    sortMethod();
                } else if (radioButtonSort.getText().toString().equals(getResources().getString(R.string.checked_by_lowest_to_highest))) {
                    radio_sort.setVisibility(View.GONE);
                    buttonFilterType.setText(getResources().getString(R.string.checked_by_lowest_to_highest));
                    sort = 2;
                    clearAllSorted();
                    sortMethod();
                }
            }
        });

        // Identical to the handler above, so a click on any button applies whichever button the
        // group now reports as checked.
        radio_highest_to_lowest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get selected radio button from radioGroup
                int id = radio_sort.getCheckedRadioButtonId();

                // find the radiobutton by returned id
                RadioButton radioButtonSort = findViewById(id);

                if (radioButtonSort.getText().toString().equals(getResources().getString(R.string.checked_by_recommended))) {
                    radio_sort.setVisibility(View.GONE);
                    buttonFilterType.setText(getResources().getString(R.string.checked_by_recommended));
                    sort = 0;
                    clearAllSorted();
                    sortMethod();
                } else if (radioButtonSort.getText().toString().equals(getResources().getString(R.string.checked_by_highest_to_lowest))) {
                    radio_sort.setVisibility(View.GONE);
                    buttonFilterType.setText(getResources().getString(R.string.checked_by_highest_to_lowest));
                    sort = 1;
                    clearAllSorted();
                    sortMethod();
                } else if (radioButtonSort.getText().toString().equals(getResources().getString(R.string.checked_by_lowest_to_highest))) {
                    radio_sort.setVisibility(View.GONE);
                    buttonFilterType.setText(getResources().getString(R.string.checked_by_lowest_to_highest));
                    sort = 2;
                    clearAllSorted();
                    sortMethod();
                }
            }
        });

        // Third copy of the same handler; a change to how the sort is chosen has to be made in all
        // three.
        radio_lowest_to_highest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get selected radio button from radioGroup
                int id = radio_sort.getCheckedRadioButtonId();

                // find the radiobutton by returned id
                RadioButton radioButtonSort = findViewById(id);

                if (radioButtonSort.getText().toString().equals(getResources().getString(R.string.checked_by_recommended))) {
                    radio_sort.setVisibility(View.GONE);
                    buttonFilterType.setText(getResources().getString(R.string.checked_by_recommended));
                    sort = 0;
                    clearAllSorted();
                    sortMethod();
                } else if (radioButtonSort.getText().toString().equals(getResources().getString(R.string.checked_by_highest_to_lowest))) {
                    radio_sort.setVisibility(View.GONE);
                    buttonFilterType.setText(getResources().getString(R.string.checked_by_highest_to_lowest));
                    sort = 1;
                    clearAllSorted();
                    sortMethod();
                } else if (radioButtonSort.getText().toString().equals(getResources().getString(R.string.checked_by_lowest_to_highest))) {
                    radio_sort.setVisibility(View.GONE);
                    buttonFilterType.setText(getResources().getString(R.string.checked_by_lowest_to_highest));
                    sort = 2;
                    clearAllSorted();
                    sortMethod();
                }
            }
        });
    }

    /**
     * Goes through onBackPressed so that the flag it sets in LibUtils is set on this path too.
     */
    public void back(View v) {
        onBackPressed();
    }

    private void ivSearchCLickListener() {
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens SearchingActivity with no extras. This activity is not finished, so it
                // stays on the back stack with its loaded pages.
                Intent intent = new Intent(activityClass, SearchingActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every return to the front, so the badge and the empty-cart check follow any
        // change to the stored size made while this activity was hidden.
        super.onResume();
        getSizeAddToCartValue();
    }

    public void layoutInitView() {
        // Set first, because the listeners, dialogs and adapters all use activityClass as their
        // Context.
        activityClass = this;
        buttonFilterType = findViewById(R.id.buttonFilterType);
        ivSearch = findViewById(R.id.ivSearch);
        cartValue = findViewById(R.id.cartValue);
        TextView app_name = findViewById(R.id.app_name);
        layout_products = findViewById(R.id.layout_products);
        mImageCart = findViewById(R.id.cart);
        mAvi = findViewById(R.id.avi);
        mgridView = findViewById(R.id.listViewProduct);
        radio_sort = findViewById(R.id.radio_sort);
        radio_recommended = findViewById(R.id.radio_recommended);
        radio_highest_to_lowest = findViewById(R.id.radio_highest_to_lowest);
        radio_lowest_to_highest = findViewById(R.id.radio_lowest_to_highest);

        // The font path comes from a string resource and is loaded from the app's assets.
        // Typeface.createFromAsset throws when that asset is missing, which would stop onCreate
        // here.
        Typeface customfont = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_path_calibri_bold));
        app_name.setTypeface(customfont);
        cartValue.setTypeface(customfont);
        radio_recommended.setTypeface(customfont);
        radio_highest_to_lowest.setTypeface(customfont);
        radio_lowest_to_highest.setTypeface(customfont);
        buttonFilterType.setTypeface(customfont);

        // Starts on the recommended label to match the initial sort value.
        buttonFilterType.setText(getResources().getString(R.string.checked_by_recommended));
    }

    private void clickListeners() {
        addToCartButtonCLickListener();
        ivSearchCLickListener();
        buttonFilterTypeClickListener();
    }

    private void buttonFilterTypeClickListener() {
        buttonFilterType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows the radio group; choosing a sort in the group hides it again.
                radio_sort.setVisibility(View.VISIBLE);

            }
        });
    }


    private void addToCartButtonCLickListener() {
        mImageCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mSize is refreshed in onResume, so this check uses the size stored when the
                // activity last came to the front.
                if (mSize == 0) {
                    alertNoProductInCart();
                } else {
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
        // Not cancelable, so the dialog closes only through its single Ok button.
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


    private void getIntentData() {
        Intent intent = getIntent();
        // Each int extra falls back to the field's current value, which is 0 at startup. With a
        // missing "countArray", mCategoryCount stays 0 and the scroll listener never asks for a
        // second page, because 1 < 0 is false.
        mCategoryId = intent.getIntExtra("idArray", mCategoryId);
        mCategoryParent = intent.getIntExtra("parentArray", mCategoryParent);
        mCategoryCount = intent.getIntExtra("countArray", mCategoryCount);
        // getStringExtra has no fallback, so mCategorySlug is null when the extra is absent.
        mCategorySlug = intent.getStringExtra("slugArray");
    }

    public void refresh() {
        // Repeats onResume's work, so mSize and the badge re-read the stored cart size.
        onResume();
    }

    private void intitSharedPrefs() {
        // Both files are private to the app. The editor is kept so every page response writes
        // through the same one, and all of this must happen before onResume reads
        // sharedpreferences.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        mainProductsPreference = getSharedPreferences(MainProducts, Context.MODE_PRIVATE);
        mainProductsPreferenceEditor = mainProductsPreference.edit();
    }

    private void getSizeAddToCartValue() {
        // A missing "size" key counts as an empty cart.
        mSize = sharedpreferences.getInt("size", 0);
        cartValue.setText(String.valueOf(mSize));
    }

    private void gridViewScrollListener() {
        mgridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With threshold 1 the next page is requested only once the very last row is
                // visible: with 20 rows, getLastVisiblePosition must reach 19.
                int threshold = 1;
                int count = mgridView.getCount();
                // When offline, scrolling does nothing, and the next page is asked for again only
                // on a later idle scroll after the connection returns.
                boolean isConnected = ConnectivityReceiver.isConnected();

                if (isConnected) {
                    // The check runs only when scrolling stops, so a fling leads to at most one
                    // check.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        if (mgridView.getLastVisiblePosition() >= count - threshold) {
                            // Trace with a category count of 45: the offset goes 1, 21, 41 and
                            // then 61, because the check runs before the increment; at 61 no
                            // further page is requested. mLoadingPage keeps a second idle event
                            // from sending another request while one is in flight.
                            if (mCategoryOffset < mCategoryCount && !mLoadingPage) {
                                Log.i("GR", "loading more data");
                                // load the next page of products
                                mCategoryOffset = mCategoryOffset + 20;
                                // The offset is raised before the call because
                                // gettingProductsMethod reads it to build the URL; the error
                                // listener lowers it again if the request fails.
                                gettingProductsMethod();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.d("GridView", "firstVisibleItem" + firstVisibleItem + "\n" + "LastVisibleItem" + totalItemCount);
            }
        });
    }

    private void clearAllArray() {
        // Empties every unsorted list and resets the offset to 1, so the next request is treated
        // as a first page. The four gallery lists are not cleared here.
        mCategoryOffset = 1;
        mIdArray.clear();
        mIdArrayforAll.clear();
        mPriceArray.clear();
        mPriceArrayforAll.clear();
        mSlugNameArray.clear();
        mSlugNameArrayforAll.clear();
        mRegular_priceArray.clear();
        mRegular_priceArrayforAll.clear();
        mNameArray.clear();
        mNameArrayforAll.clear();
        mImageArray.clear();
        mImageArrayforAll.clear();
        mDescriptionArray.clear();
        mDescriptionArrayforAll.clear();
        stock_statusArrayPro.clear();
        stock_statusArrayProforAll.clear();
        stock_quantityArrayPro.clear();
        stock_quantityArrayProforAll.clear();
        average_ratingArrayPro.clear();
        average_ratingArrayProforAll.clear();
        review_countArrayPro.clear();
        review_countArrayProforAll.clear();
    }

    /**
     * A price such as "12.50" as whole cents, so the sort compares decimal prices too.
     * Double.parseDouble throws NumberFormatException on "".
     */
    private static int priceInCents(String price) {
        // Math.round returns a long that is narrowed to int. "12.50" gives 1250, and "0.1", whose
        // product with 100 is slightly above 10, still gives 10.
        return (int) Math.round(Double.parseDouble(price) * 100);
    }

    private void clearAllSorted() {
        // Empties every list the adapter reads and then re-sets the same adapter, so the list view
        // rebinds to the now empty lists; callers refill them right after. The unsorted lists are
        // left intact, which is what lets sortMethod rebuild any order without a new request.
        mIdArraySorted.clear();
        mIdArrayforAllSorted.clear();
        mPriceArraySorted.clear();
        mPriceArrayforAllSorted.clear();
        mSlugNameArraySorted.clear();
        mSlugNameArrayforAllSorted.clear();
        mRegular_priceArraySorted.clear();
        mRegular_priceArrayforAllSorted.clear();
        mNameArraySorted.clear();
        mNameArrayforAllSorted.clear();
        mImageArraySorted.clear();
        mImageArrayforAllSorted.clear();
        mDescriptionArraySorted.clear();
        mDescriptionArrayforAllSorted.clear();
        stock_statusArrayProSorted.clear();
        stock_statusArrayProforAllSorted.clear();
        stock_quantityArrayProSorted.clear();
        stock_quantityArrayProforAllSorted.clear();
        average_ratingArrayProSorted.clear();
        average_ratingArrayProforAllSorted.clear();
        review_countArrayProSorted.clear();
        review_countArrayProforAllSorted.clear();

        mgridView.setAdapter(madapter);
        mArrayListProductGallerySaleSort.clear();
        mArrayListProductTotalNumberOfAllGallerySaleSort.clear();
        mArrayListCurrentProductGallerySaleSort.clear();
        mArrayListProductLastGalleryPositionSaleSort.clear();
    }

    private void checkNetworkConnection() {
        // The adapter is built only when online and always over the *Sorted lists, which later
        // responses refill in place. Offline, no request is made and madapter stays null.
        boolean isConnected = ConnectivityReceiver.isConnected();
        Log.d("connectedORNot", String.valueOf(isConnected));
        if (isConnected) {
            madapter = new ProductActivityAdapter(activityClass,
                    mIdArraySorted,
                    mNameArraySorted,
                    mImageArraySorted,
                    mPriceArraySorted,
                    mDescriptionArraySorted,
                    mRegular_priceArraySorted,
                    review_countArrayProSorted,
                    average_ratingArrayProSorted,
                    stock_statusArrayProSorted,
                    stock_quantityArrayProSorted,
                    mArrayListProductGallerySaleSort,
                    mArrayListCurrentProductGallerySaleSort,
                    mArrayListProductLastGalleryPositionSaleSort,
                    mArrayListProductTotalNumberOfAllGallerySaleSort);
            gettingProductsMethod();
        } else {
            Toast.makeText(activityClass, getResources().getString(R.string.toastText_Internet_Connectivty_Issue), Toast.LENGTH_SHORT).show();
        }
        // Runs in both branches, registering this activity through the
        // ConnectivityReceiverListener interface it implements.
        AppController.getInstance().setConnectivityListener((ConnectivityReceiver.ConnectivityReceiverListener) activityClass);
    }

    /**
     * Rebuilds this category's list from the saved forAll lists instead of the network. Each list
     * is loaded from its key, with a serialized empty list as the default, so a missing key yields
     * an empty list. Rows whose stored slug matches mCategorySlug are appended to the unsorted
     * lists, and a new adapter over those lists and the unsorted gallery lists replaces madapter.
     * The gallery lists are not filled here.
     */
    private void getFromSharedPreference() {
        try {
            mIdArrayforAll = (ArrayList<Integer>) ObjectSerializer.deserialize(mainProductsPreference.getString("idArrayforAll", ObjectSerializer.serialize(new ArrayList<Integer>())));
            mNameArrayforAll = (ArrayList<String>) ObjectSerializer.deserialize(mainProductsPreference.getString("nameArrayforAll", ObjectSerializer.serialize(new ArrayList<String>())));
            mSlugNameArrayforAll = (ArrayList<String>) ObjectSerializer.deserialize(mainProductsPreference.getString("slugNameArrayforAll", ObjectSerializer.serialize(new ArrayList<String>())));
            mImageArrayforAll = (ArrayList<String>) ObjectSerializer.deserialize(mainProductsPreference.getString("imageArrayforAll", ObjectSerializer.serialize(new ArrayList<String>())));
            mRegular_priceArrayforAll = (ArrayList<String>) ObjectSerializer.deserialize(mainProductsPreference.getString("regular_priceArrayforAll", ObjectSerializer.serialize(new ArrayList<String>())));
            mDescriptionArrayforAll = (ArrayList<String>) ObjectSerializer.deserialize(mainProductsPreference.getString("descriptionArrayforAll", ObjectSerializer.serialize(new ArrayList<String>())));
            mPriceArrayforAll = (ArrayList<String>) ObjectSerializer.deserialize(mainProductsPreference.getString("priceArrayforAll", ObjectSerializer.serialize(new ArrayList<String>())));
            stock_statusArrayProforAll = (ArrayList<String>) ObjectSerializer.deserialize(mainProductsPreference.getString("stock_statusArrayProforAll", ObjectSerializer.serialize(new ArrayList<String>())));
            stock_quantityArrayProforAll = (ArrayList<String>) ObjectSerializer.deserialize(mainProductsPreference.getString("stock_quantityArrayProforAll", ObjectSerializer.serialize(new ArrayList<String>())));
            average_ratingArrayProforAll = (ArrayList<String>) ObjectSerializer.deserialize(mainProductsPreference.getString("average_ratingArrayProforAll", ObjectSerializer.serialize(new ArrayList<String>())));
            review_countArrayProforAll = (ArrayList<String>) ObjectSerializer.deserialize(mainProductsPreference.getString("review_countArrayProforAll", ObjectSerializer.serialize(new ArrayList<String>())));

            // The loop runs to the size of the id list, so every other forAll list must be at
            // least as long, or get throws IndexOutOfBoundsException.
            for (int i = 0; i < mIdArrayforAll.size(); i++) {
                mCategories = mSlugNameArrayforAll.get(i);
                // String.matches treats the slug as a regular expression that must match the whole
                // stored slug: "fruit" matches "fruit" but not "fruits".
                if (mCategories.matches(mCategorySlug)) {
                    mId = mIdArrayforAll.get(i);
                    mTitle = mNameArrayforAll.get(i);
                    mPrice = mPriceArrayforAll.get(i);
                    mRegularPrice = mRegular_priceArrayforAll.get(i);
                    mCategories = mSlugNameArrayforAll.get(i);
                    mDescription = mDescriptionArrayforAll.get(i);
                    stock_status = stock_statusArrayProforAll.get(i);
                    stock_quantity = stock_quantityArrayProforAll.get(i);
                    average_rating = average_ratingArrayProforAll.get(i);
                    review_count = review_countArrayProforAll.get(i);

                    //using gallery
                    mImageArray.add(mImageArrayforAll.get(i));

                    mIdArray.add(mId);
                    mNameArray.add(mTitle);
                    mPriceArray.add(mPrice);
                    mSlugNameArray.add(mCategories);
                    mRegular_priceArray.add(mRegularPrice);
                    mDescriptionArray.add(mDescription);
                    stock_statusArrayPro.add(stock_status);
                    stock_quantityArrayPro.add(stock_quantity);
                    average_ratingArrayPro.add(average_rating);
                    review_countArrayPro.add(review_count);
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        // This replaces the adapter over the sorted lists, so later calls to clearAllSorted rebind
        // this adapter instead.
        madapter = new ProductActivityAdapter(activityClass,
                mIdArray,
                mNameArray,
                mImageArray,
                mPriceArray,
                mDescriptionArray,
                mRegular_priceArray,
                review_countArrayPro,
                average_ratingArrayPro,
                stock_statusArrayPro,
                stock_quantityArrayPro,
                mArrayListProductGallerySale,
                mArrayListCurrentProductGallerySale,
                mArrayListProductLastGalleryPositionSale,
                mArrayListProductTotalNumberOfAllGallerySale);
        mgridView.setAdapter(madapter);

    }

    /**
     * Sends one GET for the page at mCategoryOffset and returns at once. The listeners run later
     * on the main thread: the response listener appends the page's products, rebuilds the sorted
     * lists, saves the forAll lists and rebinds the adapter, and the error listener rolls the
     * offset back. mLoadingPage is set here and cleared by whichever listener runs.
     */
    public void gettingProductsMethod() {
        mLoadingPage = true;

        // Only the first page swaps the list for the spinner; later pages load behind the rows
        // already shown.
        if (mCategoryOffset == 1) {
            mAvi.setVisibility(View.VISIBLE);
            mAvi.show();
            layout_products.setVisibility(View.GONE);
        }

        // The category id is appended straight after LibUtils.product_url, so that URL has to end
        // where an id can follow. The offset travels as the mCategoryOffset query parameter.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, LibUtils.product_url + mCategoryId + "&mCategoryOffset=" + mCategoryOffset,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonStr) {

                        // A null body skips parsing but still hides the spinner and rebinds the
                        // adapter.
                        if (jsonStr != null) {
                            try {

                                Log.d("jsonStr", jsonStr);

                                JSONObject jsonObject = new JSONObject(jsonStr);
                                // getJSONArray throws JSONException when "res" is missing, which
                                // jumps to the catch below with no products added.
                                mVal = jsonObject.getJSONArray("res");

                                Log.d("mVal", String.valueOf(mVal));

                                //getting stored values from shared preferences
                                mIdArrayforAll = (ArrayList<Integer>) ObjectSerializer.deserialize(mainProductsPreference.getString("idArrayforAll", ObjectSerializer.serialize(new ArrayList<Integer>())));
                                mNameArrayforAll = (ArrayList<String>) ObjectSerializer.deserialize(mainProductsPreference.getString("nameArrayforAll", ObjectSerializer.serialize(new ArrayList<String>())));
                                mSlugNameArrayforAll = (ArrayList<String>) ObjectSerializer.deserialize(mainProductsPreference.getString("slugNameArrayforAll", ObjectSerializer.serialize(new ArrayList<String>())));
                                mImageArrayforAll = (ArrayList<String>) ObjectSerializer.deserialize(mainProductsPreference.getString("imageArrayforAll", ObjectSerializer.serialize(new ArrayList<String>())));
                                mRegular_priceArrayforAll = (ArrayList<String>) ObjectSerializer.deserialize(mainProductsPreference.getString("regular_priceArrayforAll", ObjectSerializer.serialize(new ArrayList<String>())));
                                mDescriptionArrayforAll = (ArrayList<String>) ObjectSerializer.deserialize(mainProductsPreference.getString("descriptionArrayforAll", ObjectSerializer.serialize(new ArrayList<String>())));
                                mPriceArrayforAll = (ArrayList<String>) ObjectSerializer.deserialize(mainProductsPreference.getString("priceArrayforAll", ObjectSerializer.serialize(new ArrayList<String>())));


                                for (int i = 0; i < mVal.length(); i++) {
                                    JSONObject jsonobject = mVal.getJSONObject(i);

                                    // Each getInt or getString throws JSONException on a missing
                                    // key, ending the loop for the rest of the page. A JSON null
                                    // comes back from getString as the text "null", which the
                                    // check below relies on.
                                    mId = jsonobject.getInt("id");
                                    mTitle = jsonobject.getString("name");
                                    mPrice = jsonobject.getString("price");
                                    mRegularPrice = jsonobject.getString("regular_price");
                                    mDescription = jsonobject.getString("description");
                                    mCategories = jsonobject.getString("categories");
                                    stock_status = jsonobject.getString("stock_status");
                                    stock_quantity = jsonobject.getString("stock_quantity");
                                    average_rating = jsonobject.getString("average_rating");
                                    review_count = jsonobject.getString("rating_count");


                                    //Hiding out of stock products
                                    if ((stock_quantity.equals("null")) || mPrice == null || mPrice.equals("")) {

                                    } else {
                                        JSONArray imageArray1 = jsonobject.getJSONArray("images");

                                        Log.d("imageArray1", imageArray1.toString());

                                        // Only the first image's src goes into mImageArray. When
                                        // "images" is empty, an empty entry keeps it in step.
                                        for (int j = 0; j < imageArray1.length(); j++) {
                                            JSONObject jsonObject1 = imageArray1.getJSONObject(j);
                                            if (j == 0) {
                                                // Only the first image is kept for the list row; the
                                                // full set goes into the gallery lists below.
                                                mImageArray.add(jsonObject1.getString("src"));
                                            }
                                        }
                                        if (imageArray1.length() == 0) {
                                            mImageArray.add("");
                                        }


                                        // Each product's gallery is tracked with four lists that
                                        // must stay index-aligned with mIdArray.
                                        // mArrayListProductGallerySale is one flat list of every
                                        // image URL. The other three hold, per product, its image
                                        // count, its start offset in that flat list, and the
                                        // running total up to and including it. Example: product A
                                        // has 3 images and B has 2. The flat list holds A at 0..2
                                        // and B at 3..4. The counts are [3, 2], the starts are [0,
                                        // 3] and the totals are [3, 5].
                                        JSONArray imageArray1Sale = jsonobject.getJSONArray("images");

                                        if (imageArray1Sale.length() > 0) {
                                            for (int k = 0; k < imageArray1Sale.length(); k++) {
                                                if (k == 0) {
                                                    // The counter restarts at each product's first
                                                    // image, so after the last image it holds that
                                                    // product's image count.
                                                    countPopularGalleryImagesSale = 0;
                                                }
                                                countPopularGalleryImagesSale = countPopularGalleryImagesSale + 1;
                                                JSONObject jsonObjectforimageSale = imageArray1Sale.getJSONObject(k);

                                                String proimage = jsonObjectforimageSale.getString("src");

                                                // Images are added in response order, so each
                                                // product's images sit next to each other in the
                                                // flat list.
                                                mArrayListProductGallerySale.add(proimage);

                                                // The bookkeeping is written once, at the last
                                                // image, after the count is final.
                                                if (k == imageArray1Sale.length() - 1) {
                                                    mArrayListCurrentProductGallerySale.add(countPopularGalleryImagesSale);

                                                    // The first product ever recorded starts at offset
                                                    // 0, and its count becomes the first running total.
                                                    if (mArrayListProductTotalNumberOfAllGallerySale.size() == 0) {
                                                        mArrayListProductTotalNumberOfAllGallerySale.add(countPopularGalleryImagesSale);
                                                        mArrayListProductLastGalleryPositionSale.add(0);
                                                    } else {
                                                        int mProductGalleryPositionSaleSizeArray = mArrayListProductTotalNumberOfAllGallerySale.size();
                                                        // The previous running total is this product's start
                                                        // offset in the flat list. With totals [3] and 2 new
                                                        // images, the start is 3 and the new total is 5.
                                                        int mProductGalleryTotalNumAllSize = mArrayListProductTotalNumberOfAllGallerySale.get(mProductGalleryPositionSaleSizeArray - 1);

                                                        //current position calculation
                                                        mArrayListProductLastGalleryPositionSale.add(mProductGalleryTotalNumAllSize);

                                                        //all image += current position + all image
                                                        if (countPopularGalleryImagesSale == 0) {
                                                            mArrayListProductTotalNumberOfAllGallerySale.add(mProductGalleryTotalNumAllSize);
                                                        } else {
                                                            mArrayListProductTotalNumberOfAllGallerySale.add(mProductGalleryTotalNumAllSize + countPopularGalleryImagesSale);
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // For a product with no images, the three per-product
                                            // lists still get one entry each so they stay aligned
                                            // with mIdArray, with a count of 0.
                                            countPopularGalleryImagesSale = 0;
                                            mArrayListCurrentProductGallerySale.add(countPopularGalleryImagesSale);

                                            // Same bookkeeping as in the image branch, but with a
                                            // count of 0: the start offset equals the previous
                                            // total and the total does not grow, so totals [3, 5]
                                            // gain a start of 5 and a total of 5.
                                            if (mArrayListProductTotalNumberOfAllGallerySale.size() == 0) {
                                                mArrayListProductTotalNumberOfAllGallerySale.add(countPopularGalleryImagesSale);
                                                mArrayListProductLastGalleryPositionSale.add(0);
                                            } else {
                                                int mProductGalleryPositionSaleSizeArray = mArrayListProductTotalNumberOfAllGallerySale.size();
                                                int mProductGalleryTotalNumAllSize = mArrayListProductTotalNumberOfAllGallerySale.get(mProductGalleryPositionSaleSizeArray - 1);

                                                //current position calculation
                                                mArrayListProductLastGalleryPositionSale.add(mProductGalleryTotalNumAllSize);

                                                //all image += current position + all image
                                                if (countPopularGalleryImagesSale == 0) {
                                                    mArrayListProductTotalNumberOfAllGallerySale.add(mProductGalleryTotalNumAllSize);
                                                } else {
                                                    mArrayListProductTotalNumberOfAllGallerySale.add(mProductGalleryTotalNumAllSize + countPopularGalleryImagesSale);
                                                }
                                            }
                                        }


                                        // Appended after the image and gallery entries, so every
                                        // list gains exactly one entry for this product. The slug
                                        // stored is mCategorySlug from the intent, not the
                                        // "categories" value parsed above.
                                        mIdArray.add(mId);
                                        mNameArray.add(mTitle);
                                        mPriceArray.add(mPrice);
                                        mSlugNameArray.add(mCategorySlug);
                                        mRegular_priceArray.add(mRegularPrice);
                                        mDescriptionArray.add(mDescription);
                                        stock_statusArrayPro.add(stock_status);
                                        stock_quantityArrayPro.add(stock_quantity);
                                        average_ratingArrayPro.add(average_rating);
                                        review_countArrayPro.add(review_count);

                                    }
                                        // Building the sorted lists runs once per page, while
                                        // handling the last entry of the response, whether or not
                                        // that entry passes the stock filter. The sorted lists are
                                        // emptied first and refilled from the unsorted lists, which
                                        // by then hold every kept product of every page.
                                        if (i == mVal.length() - 1) {
                                            // Empties the lists the adapter reads and rebinds it
                                            // before they are refilled below.
                                            clearAllSorted();

                                            //popular sale
                                            int gallerySize = mArrayListProductGallerySale.size();

                                            Log.d("gallerySize", "" + gallerySize);

                                            for (int imageIndex = 0; imageIndex < gallerySize; imageIndex++) {
                                                mArrayListProductGallerySaleSort.add(mArrayListProductGallerySale.get(imageIndex));
                                            }

                                            // Recommended order is arrival order, so each index is
                                            // copied straight across.
                                            if (sort == 0) {
                                                for (int kk = 0; kk < mIdArray.size(); kk++) {
                                                    mIdArraySorted.add(mIdArray.get(kk));
                                                    mNameArraySorted.add(mNameArray.get(kk));
                                                    mPriceArraySorted.add(mPriceArray.get(kk));
                                                    mSlugNameArraySorted.add(mSlugNameArray.get(kk));
                                                    mRegular_priceArraySorted.add(mRegular_priceArray.get(kk));
                                                    mDescriptionArraySorted.add(mDescriptionArray.get(kk));
                                                    stock_statusArrayProSorted.add(stock_statusArrayPro.get(kk));
                                                    stock_quantityArrayProSorted.add(stock_quantityArrayPro.get(kk));
                                                    average_ratingArrayProSorted.add(average_ratingArrayPro.get(kk));
                                                    review_countArrayProSorted.add(review_countArrayPro.get(kk));

                                                    // These three values are read only for logging; the
                                                    // Sort lists get the same values just below.
                                                    int total_num = mArrayListProductTotalNumberOfAllGallerySale.get(kk);
                                                    int current_product = mArrayListCurrentProductGallerySale.get(kk);
                                                    int last_product = mArrayListProductLastGalleryPositionSale.get(kk);

                                                    Log.d("total_num", total_num + "");
                                                    Log.d("current_product", current_product + "");
                                                    Log.d("last_product", last_product + "");

                                                    mImageArraySorted.add(mImageArray.get(kk));
                                                    mArrayListProductTotalNumberOfAllGallerySaleSort.add(mArrayListProductTotalNumberOfAllGallerySale.get(kk));
                                                    mArrayListCurrentProductGallerySaleSort.add(mArrayListCurrentProductGallerySale.get(kk));
                                                    mArrayListProductLastGalleryPositionSaleSort.add(mArrayListProductLastGalleryPositionSale.get(kk));
                                                }
                                            } else if (sort == 1) {
                                                // Each entry pairs a price in cents with the
                                                // product's index and id. The sorter's order is then
                                                // mapped back to rows by matching ids.
                                                ArrayList<SortingHotelModelClass> priceEntries = new ArrayList<>();
                                                for (int jj = 0; jj < mIdArray.size(); jj++) {

                                                    SortingHotelModelClass sortingHotelModelClass = new SortingHotelModelClass(priceInCents(mPriceArray.get(jj)), jj, mIdArray.get(jj));
                                                    priceEntries.add(sortingHotelModelClass);
                                                }

                                                JobCandidateSorter sorter = new JobCandidateSorter(priceEntries);
                                                ArrayList<SortingHotelModelClass> sortedEntries = sorter.getSortedByPrice();

                                                // Walking the sorter's result from its end gives the
                                                // reverse of the lowest-to-highest branch below,
                                                // which walks it from the start.
                                                for (int jj = sortedEntries.size() - 1; jj >= 0; jj--) {
                                                    SortingHotelModelClass entry = sortedEntries.get(jj);
                                                    System.out.println(entry);
                                                    // Every row whose id equals the entry's id is
                                                    // copied. With distinct ids each row is copied once,
                                                    // but two rows that share an id would each be copied
                                                    // twice. Each entry scans all rows, so n rows take
                                                    // n*n comparisons.
                                                    for (int kk = mIdArray.size() - 1; kk >= 0; kk--) {

                                                        if (entry.getId() == mIdArray.get(kk)) {
                                                            mIdArraySorted.add(mIdArray.get(kk));
                                                            mNameArraySorted.add(mNameArray.get(kk));
                                                            mPriceArraySorted.add(mPriceArray.get(kk));
                                                            mSlugNameArraySorted.add(mSlugNameArray.get(kk));
                                                            mRegular_priceArraySorted.add(mRegular_priceArray.get(kk));
                                                            mDescriptionArraySorted.add(mDescriptionArray.get(kk));
                                                            stock_statusArrayProSorted.add(stock_statusArrayPro.get(kk));
                                                            stock_quantityArrayProSorted.add(stock_quantityArrayPro.get(kk));
                                                            average_ratingArrayProSorted.add(average_ratingArrayPro.get(kk));
                                                            review_countArrayProSorted.add(review_countArrayPro.get(kk));

                                                            // Image and gallery entries are copied from the same
                                                            // index, so a row keeps its own start offset into
                                                            // the unchanged flat list.
                                                            mImageArraySorted.add(mImageArray.get(kk));

                                                            int total_num = mArrayListProductTotalNumberOfAllGallerySale.get(kk);
                                                            int current_product = mArrayListCurrentProductGallerySale.get(kk);
                                                            int last_product = mArrayListProductLastGalleryPositionSale.get(kk);

                                                            Log.d("total_num", total_num + "");
                                                            Log.d("current_product", current_product + "");
                                                            Log.d("last_product", last_product + "");

                                                            mArrayListProductTotalNumberOfAllGallerySaleSort.add(mArrayListProductTotalNumberOfAllGallerySale.get(kk));
                                                            mArrayListCurrentProductGallerySaleSort.add(mArrayListCurrentProductGallerySale.get(kk));
                                                            mArrayListProductLastGalleryPositionSaleSort.add(mArrayListProductLastGalleryPositionSale.get(kk));
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Same entries as in the branch above, but the
                                                // sorter's result is walked forward.
                                                ArrayList<SortingHotelModelClass> priceEntries = new ArrayList<>();
                                                for (int jj = 0; jj < mIdArray.size(); jj++) {

                                                    SortingHotelModelClass sortingHotelModelClass = new SortingHotelModelClass(priceInCents(mPriceArray.get(jj)), jj, mIdArray.get(jj));
                                                    priceEntries.add(sortingHotelModelClass);
                                                }

                                                JobCandidateSorter sorter = new JobCandidateSorter(priceEntries);
                                                ArrayList<SortingHotelModelClass> sortedEntries = sorter.getSortedByPrice();

                                                for (SortingHotelModelClass entry : sortedEntries) {
                                                    System.out.println(entry);
                                                    for (int kk = 0; kk < mIdArray.size(); kk++) {

                                                        // Same id matching as above, scanning rows from the
                                                        // start.
                                                        if (entry.getId() == mIdArray.get(kk)) {
                                                            mIdArraySorted.add(mIdArray.get(kk));
                                                            mNameArraySorted.add(mNameArray.get(kk));
                                                            mPriceArraySorted.add(mPriceArray.get(kk));
                                                            mSlugNameArraySorted.add(mSlugNameArray.get(kk));
                                                            mRegular_priceArraySorted.add(mRegular_priceArray.get(kk));
                                                            mDescriptionArraySorted.add(mDescriptionArray.get(kk));
                                                            stock_statusArrayProSorted.add(stock_statusArrayPro.get(kk));
                                                            stock_quantityArrayProSorted.add(stock_quantityArrayPro.get(kk));
                                                            average_ratingArrayProSorted.add(average_ratingArrayPro.get(kk));
                                                            review_countArrayProSorted.add(review_countArrayPro.get(kk));

                                                            mImageArraySorted.add(mImageArray.get(kk));

                                                            int total_num = mArrayListProductTotalNumberOfAllGallerySale.get(kk);
                                                            int current_product = mArrayListCurrentProductGallerySale.get(kk);
                                                            int last_product = mArrayListProductLastGalleryPositionSale.get(kk);

                                                            Log.d("total_num", total_num + "");
                                                            Log.d("current_product", current_product + "");
                                                            Log.d("last_product", last_product + "");

                                                            mArrayListProductTotalNumberOfAllGallerySaleSort.add(mArrayListProductTotalNumberOfAllGallerySale.get(kk));
                                                            mArrayListCurrentProductGallerySaleSort.add(mArrayListCurrentProductGallerySale.get(kk));
                                                            mArrayListProductLastGalleryPositionSaleSort.add(mArrayListProductLastGalleryPositionSale.get(kk));
                                                        }
                                                    }
                                                }
                                            }

                                        }


                                }


                                //saving values into shared preferences

                                mainProductsPreferenceEditor.putString("idArrayforAll", ObjectSerializer.serialize(mIdArrayforAll));
                                mainProductsPreferenceEditor.putString("nameArrayforAll", ObjectSerializer.serialize(mNameArrayforAll));
                                mainProductsPreferenceEditor.putString("imageArrayforAll", ObjectSerializer.serialize(mImageArrayforAll));
                                mainProductsPreferenceEditor.putString("regular_priceArrayforAll", ObjectSerializer.serialize(mRegular_priceArrayforAll));
                                mainProductsPreferenceEditor.putString("priceArrayforAll", ObjectSerializer.serialize(mPriceArrayforAll));
                                mainProductsPreferenceEditor.putString("descriptionArrayforAll", ObjectSerializer.serialize(mDescriptionArrayforAll));
                                mainProductsPreferenceEditor.putString("slugNameArrayforAll", ObjectSerializer.serialize(mSlugNameArrayforAll));
                                mainProductsPreferenceEditor.putString("stock_statusArrayProforAll", ObjectSerializer.serialize(stock_statusArrayProforAll));
                                mainProductsPreferenceEditor.putString("stock_quantityArrayProforAll", ObjectSerializer.serialize(stock_quantityArrayProforAll));
                                mainProductsPreferenceEditor.putString("average_ratingArrayProforAll", ObjectSerializer.serialize(average_ratingArrayProforAll));
                                mainProductsPreferenceEditor.putString("review_countArrayProforAll", ObjectSerializer.serialize(review_countArrayProforAll));
                                // commit writes synchronously, so the file is stored before the
                                // spinner is hidden.
                                mainProductsPreferenceEditor.commit();
                                mAvi.hide();
                                // Setting the same adapter again makes the list view rebind to the
                                // refilled sorted lists.
                                mgridView.setAdapter(madapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.d("error", e.toString());
                                mAvi.hide();
                                mgridView.setAdapter(madapter);
                            } catch (IOException | ClassNotFoundException e) {
                                e.printStackTrace();
                                mAvi.hide();
                                mgridView.setAdapter(madapter);
                            }

                        } else {
                            mAvi.hide();
                            mgridView.setAdapter(madapter);
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                        // Runs after the success path and both catches, so the layout reappears
                        // and paging unlocks whatever happened to the body.
                        layout_products.setVisibility(View.VISIBLE);
                        mLoadingPage = false;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error hides the spinner and restores the layout, and steps a later
                // page's offset back so that the next scroll asks for that page again.
                if (mCategoryOffset > 1) {
                    mCategoryOffset = mCategoryOffset - 20;
                }
                mLoadingPage = false;
                // The spinner is hidden with GONE rather than hide(), and the list view is not
                // rebound here.
                mAvi.setVisibility(View.GONE);
                layout_products.setVisibility(View.VISIBLE);
                Toast.makeText(activityClass, "Please Check Internet Connection!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Returns an empty map, so no form fields are added.
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                // The only header sent with each page request.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // Caching is off, so each page is fetched from the server rather than from Volley's cache.
        stringRequest.setShouldCache(false);
        // Each call adds to the app's one request queue.
        RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        // A 60 s timeout with one retry. DefaultRetryPolicy grows the timeout by the 1.0
        // multiplier, so the retry waits up to 120 s, or about three minutes in all before the
        // error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                1,
                1.0f));
        requestQueue.add(stringRequest);

        Log.d("stringRequest", stringRequest.toString());
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    /**
     * Rebuilds the sorted lists from the unsorted ones in the order set by sort, without a network
     * request. It only appends, so callers must run clearAllSorted first, as the radio handlers
     * do. Each branch copies the flat gallery list unchanged and then copies rows in arrival,
     * reversed-sorter or sorter order, matching the rebuild in the response listener; a change to
     * one has to be mirrored in the other.
     */
    private void sortMethod() {

        if (sort == 0) {
            //popular sale
            int gallerySize = mArrayListProductGallerySale.size();

            Log.d("gallerySize", "" + gallerySize);

            for (int imageIndex = 0; imageIndex < gallerySize; imageIndex++) {
                mArrayListProductGallerySaleSort.add(mArrayListProductGallerySale.get(imageIndex));
            }

            // Arrival order, one copy per row.
            for (int kk = 0; kk < mIdArray.size(); kk++) {
                mIdArraySorted.add(mIdArray.get(kk));
                mNameArraySorted.add(mNameArray.get(kk));
                mPriceArraySorted.add(mPriceArray.get(kk));
                mSlugNameArraySorted.add(mSlugNameArray.get(kk));
                mRegular_priceArraySorted.add(mRegular_priceArray.get(kk));
                mDescriptionArraySorted.add(mDescriptionArray.get(kk));
                stock_statusArrayProSorted.add(stock_statusArrayPro.get(kk));
                stock_quantityArrayProSorted.add(stock_quantityArrayPro.get(kk));
                average_ratingArrayProSorted.add(average_ratingArrayPro.get(kk));
                review_countArrayProSorted.add(review_countArrayPro.get(kk));

                // The image and gallery entries follow the same index as the rest of the row, so
                // the lists stay aligned.
                mImageArraySorted.add(mImageArray.get(kk));

                int total_num = mArrayListProductTotalNumberOfAllGallerySale.get(kk);
                int current_product = mArrayListCurrentProductGallerySale.get(kk);
                int last_product = mArrayListProductLastGalleryPositionSale.get(kk);

                Log.d("total_num", total_num + "");
                Log.d("current_product", current_product + "");
                Log.d("last_product", last_product + "");

                mArrayListProductTotalNumberOfAllGallerySaleSort.add(mArrayListProductTotalNumberOfAllGallerySale.get(kk));
                mArrayListCurrentProductGallerySaleSort.add(mArrayListCurrentProductGallerySale.get(kk));
                mArrayListProductLastGalleryPositionSaleSort.add(mArrayListProductLastGalleryPositionSale.get(kk));
            }
        } else if (sort == 1) {
            //popular sale
            int gallerySize = mArrayListProductGallerySale.size();

            Log.d("gallerySize", "" + gallerySize);

            for (int imageIndex = 0; imageIndex < gallerySize; imageIndex++) {
                mArrayListProductGallerySaleSort.add(mArrayListProductGallerySale.get(imageIndex));
            }
            ArrayList<SortingHotelModelClass> priceEntries = new ArrayList<>();
            for (int jj = 0; jj < mIdArray.size(); jj++) {

                // Prices are parsed again for every row, so an unparsable price in any kept
                // product throws NumberFormatException out of the click handler.
                SortingHotelModelClass sortingHotelModelClass = new SortingHotelModelClass(priceInCents(mPriceArray.get(jj)), jj, mIdArray.get(jj));
                priceEntries.add(sortingHotelModelClass);
            }

            JobCandidateSorter sorter = new JobCandidateSorter(priceEntries);
            ArrayList<SortingHotelModelClass> sortedEntries = sorter.getSortedByPrice();

            // Same backward walk as the response listener's highest-to-lowest branch.
            for (int jj = sortedEntries.size() - 1; jj >= 0; jj--) {
                SortingHotelModelClass entry = sortedEntries.get(jj);
                System.out.println(entry);
                for (int kk = mIdArray.size() - 1; kk >= 0; kk--) {

                    // Rows are matched by id, not by the index stored in the entry, so two rows
                    // sharing an id would both be copied for each of their entries.
                    if (entry.getId() == mIdArray.get(kk)) {
                        mIdArraySorted.add(mIdArray.get(kk));
                        mNameArraySorted.add(mNameArray.get(kk));
                        mPriceArraySorted.add(mPriceArray.get(kk));
                        mSlugNameArraySorted.add(mSlugNameArray.get(kk));
                        mRegular_priceArraySorted.add(mRegular_priceArray.get(kk));
                        mDescriptionArraySorted.add(mDescriptionArray.get(kk));
                        stock_statusArrayProSorted.add(stock_statusArrayPro.get(kk));
                        stock_quantityArrayProSorted.add(stock_quantityArrayPro.get(kk));
                        average_ratingArrayProSorted.add(average_ratingArrayPro.get(kk));
                        review_countArrayProSorted.add(review_countArrayPro.get(kk));

                        mImageArraySorted.add(mImageArray.get(kk));

                        int total_num = mArrayListProductTotalNumberOfAllGallerySale.get(kk);
                        int current_product = mArrayListCurrentProductGallerySale.get(kk);
                        int last_product = mArrayListProductLastGalleryPositionSale.get(kk);

                        Log.d("total_num", total_num + "");
                        Log.d("current_product", current_product + "");
                        Log.d("last_product", last_product + "");

                        mArrayListProductTotalNumberOfAllGallerySaleSort.add(mArrayListProductTotalNumberOfAllGallerySale.get(kk));
                        mArrayListCurrentProductGallerySaleSort.add(mArrayListCurrentProductGallerySale.get(kk));
                        mArrayListProductLastGalleryPositionSaleSort.add(mArrayListProductLastGalleryPositionSale.get(kk));
                    }
                }
            }
        } else {
            //popular sale
            int gallerySize = mArrayListProductGallerySale.size();

            Log.d("gallerySize", "" + gallerySize);

            for (int imageIndex = 0; imageIndex < gallerySize; imageIndex++) {
                mArrayListProductGallerySaleSort.add(mArrayListProductGallerySale.get(imageIndex));
            }
            ArrayList<SortingHotelModelClass> priceEntries = new ArrayList<>();

            // Entries are built the same way as in the branch above.
            for (int jj = 0; jj < mIdArray.size(); jj++) {

                SortingHotelModelClass sortingHotelModelClass = new SortingHotelModelClass(priceInCents(mPriceArray.get(jj)), jj, mIdArray.get(jj));
                priceEntries.add(sortingHotelModelClass);
            }

            JobCandidateSorter sorter = new JobCandidateSorter(priceEntries);
            ArrayList<SortingHotelModelClass> sortedEntries = sorter.getSortedByPrice();

            // Forward walk of the sorter's result, matching rows by id.
            for (SortingHotelModelClass entry : sortedEntries) {
                System.out.println(entry);
                for (int kk = 0; kk < mIdArray.size(); kk++) {

                    if (entry.getId() == mIdArray.get(kk)) {
                        mIdArraySorted.add(mIdArray.get(kk));
                        mNameArraySorted.add(mNameArray.get(kk));
                        mPriceArraySorted.add(mPriceArray.get(kk));
                        mSlugNameArraySorted.add(mSlugNameArray.get(kk));
                        mRegular_priceArraySorted.add(mRegular_priceArray.get(kk));
                        mDescriptionArraySorted.add(mDescriptionArray.get(kk));
                        stock_statusArrayProSorted.add(stock_statusArrayPro.get(kk));
                        stock_quantityArrayProSorted.add(stock_quantityArrayPro.get(kk));
                        average_ratingArrayProSorted.add(average_ratingArrayPro.get(kk));
                        review_countArrayProSorted.add(review_countArrayPro.get(kk));

                        mImageArraySorted.add(mImageArray.get(kk));

                        int total_num = mArrayListProductTotalNumberOfAllGallerySale.get(kk);
                        int current_product = mArrayListCurrentProductGallerySale.get(kk);
                        int last_product = mArrayListProductLastGalleryPositionSale.get(kk);

                        Log.d("total_num", total_num + "");
                        Log.d("current_product", current_product + "");
                        Log.d("last_product", last_product + "");

                        // Only the per-product gallery values move with the row; the flat list was
                        // copied as it was at the start of this branch.
                        mArrayListProductTotalNumberOfAllGallerySaleSort.add(mArrayListProductTotalNumberOfAllGallerySale.get(kk));
                        mArrayListCurrentProductGallerySaleSort.add(mArrayListCurrentProductGallerySale.get(kk));
                        mArrayListProductLastGalleryPositionSaleSort.add(mArrayListProductLastGalleryPositionSale.get(kk));
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed has started finishing the activity. sentFromCategory is a
        // static field, so the value outlives this screen.
        LibUtils.sentFromCategory = "BackPressed";
    }
}
