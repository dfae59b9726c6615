/*
 * Runs a product search screen: the user types a term, and pressing the search button sends it to
 * a search endpoint through Volley and lists the matching products. Each accepted term is also
 * saved to a preference file under numbered keys. When the field gains focus, up to six of the
 * most recent terms are shown, and tapping one copies it back into the field. The search press,
 * the Volley callback and clearAll share one group of parallel result lists: clearAll empties
 * them, the callback appends one entry per listed product to each, and the lists are then handed
 * to SearchProductsAdapter. onCreate finds the views before it sets the adapter, the preferences
 * and the listeners, because every later step uses those views.
 */
package com.telvolin.grocerystore.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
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
import com.telvolin.grocerystore.adapters.SearchProductsAdapter;
import com.telvolin.grocerystore.adapters.SimpleSearchAdapter;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds screen state that the focus listener, the search button and the Volley callbacks all
 * share. Volley delivers responses on the main thread, so these fields are only touched there.
 */
public class SearchingActivity extends AppCompatActivity {

    /**
     * Set to this in layoutInitView and used as the Context for toasts, the result adapter and the
     * list divider.
     */
    Activity activityClass;
    private ImageView mImageBack;
    private Button mBtnSearch;
    EditText customEditText;
    private RecyclerView mgridView;
    private AVLoadingIndicatorView mAvi;
    private RelativeLayout mRelativeLayoutR1;
    /**
     * The text of the field as it was when the search button was last pressed, before it is
     * lowercased.
     */
    private String mStringSearchData;
    TextView mTvTitle;
    RecyclerView mRecycleViewSearches;
    SimpleSearchAdapter simpleSearchAdapter;
    SearchProductsAdapter popular_product_adapter;
    /**
     * The list handed to simpleSearchAdapter, holding at most six past terms, newest first. The
     * code only clears and refills it and never reassigns it, so the adapter keeps the same
     * instance.
     */
    ArrayList<String> ArrayListSearches = new ArrayList<String>();
    /**
     * Every stored term read from preferences, oldest first, in key order searched1, searched2,
     * and so on.
     */
    ArrayList<String> ArrayListSearchesAll = new ArrayList<String>();
    /**
     * Name of a second preference file, opened in intitSharedPrefs into sharedpreferences.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedpreferences;

    /**
     * Holds an int "size" plus one string per saved term, stored under the keys "searched1" to
     * "searched" + size.
     */
    SharedPreferences myPrefsSearch;    //this is for user search.
    SharedPreferences.Editor mEditorSearches;
    /**
     * Gates the history tap handler so it acts only once each time the field gains focus.
     */
    int count = 0;
    /** The history list's one tap handler, replaced each time the list is rebuilt. */
    RecyclerTouchListener searchesTouchListener;
    /**
     * Count of saved terms, loaded from preferences each time the field gains focus. A search
     * increments it and uses the new value as the key of the term it stores. For example, with
     * size 4 loaded, the next search writes "searched5" and sets size to 5.
     */
    int size = 0;
    private ArrayList<Integer> mIdArray = new ArrayList<>();
    /**
     * mId and the String fields below are scratch values for the product being parsed in
     * onResponse, and each JSON element overwrites them.
     */
    private int mId;
    private String mPrice;
    private String mTitle;
    private ArrayList<String> mPriceArray = new ArrayList<>();
    private ArrayList<String> mRegular_priceArray = new ArrayList<>();
    private ArrayList<String> mSale_priceArray = new ArrayList<>();
    private ArrayList<String> mNameArray = new ArrayList<>();
    private ArrayList<String> mImageArray = new ArrayList<String>();
    private ArrayList<String> stock_statusArrayPro = new ArrayList<>();
    private ArrayList<String> stock_quantityArrayPro = new ArrayList<>();
    private ArrayList<String> average_ratingArrayPro = new ArrayList<>();
    private ArrayList<String> review_countArrayPro = new ArrayList<>();
    private ArrayList<String> mDescriptionArray = new ArrayList<>();

    private String mRegularPrice;
    private String sale_price;
    private String mDescriptionPro;
    private String mshort_descriptionPro;
    private String stock_status;
    private String stock_quantity;
    private String average_rating;
    private String review_count;
    /**
     * Image count of the product being parsed, set back to zero at the start of each product's
     * image loop.
     */
    int countPopularGalleryImages = 0;

    /**
     * Index i of this list and of the other per-product result lists (images, names, prices,
     * descriptions, stock, rating, review count) always describes the same listed product. That
     * holds because the lists are appended together, or not at all, for each product.
     */
    private ArrayList<Integer> mIdArrayProducts = new ArrayList<>();
    private ArrayList<Integer> mIdArrayforAll = new ArrayList<>();
    private ArrayList<String> mPriceArrayforAll = new ArrayList<>();
    private ArrayList<String> mSlugNameArrayforAll = new ArrayList<>();
    private ArrayList<String> mRegular_priceArrayforAll = new ArrayList<>();
    private ArrayList<String> mSale_priceArrayforAll = new ArrayList<>();
    private ArrayList<String> mNameArrayPro = new ArrayList<>();
    private ArrayList<String> mNameArrayforAll = new ArrayList<>();
    private ArrayList<String> mImageArrayPro = new ArrayList<String>();
    private ArrayList<String> mImageArrayforAll = new ArrayList<String>();
    private ArrayList<String> mDescriptionArrayPro = new ArrayList<>();
    private ArrayList<String> mshort_descriptionArrayPro = new ArrayList<>();
    private ArrayList<String> mDescriptionArrayforAll = new ArrayList<>();
    /**
     * All listed products' image URLs in one flat list. The three Integer lists below give, per
     * product, the image count, the start offset in this list and the running end offset.
     */
    ArrayList<String> mArrayListProductGallery = new ArrayList<>();
    ArrayList<Integer> mArrayListProductTotalNumberOfAllGallery = new ArrayList<>();
    ArrayList<Integer> mArrayListCurrentProductGallery = new ArrayList<>();
    ArrayList<Integer> mArrayListProductLastGalleryPosition = new ArrayList<>();

    /**
     * The setup calls run in a fixed order. The views must exist before the listeners use them,
     * and the history adapter and preferences must exist before the focus listener can fill or
     * read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searching);

        layoutInitView();
        initSimpleAdapter();
        intitSharedPrefs();
        clickListeners();
        customEditTextFocusListener();
    }

    private void customEditTextFocusListener() {

        customEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Each time the field gains focus the history list is rebuilt from preferences.
                // Losing focus does nothing here.
                if(hasFocus){
                    //previously searched data to add to the adapter
                    mRecycleViewSearches.setVisibility(View.VISIBLE);
                    mTvTitle.setVisibility(View.VISIBLE);
                    ArrayListSearches.clear();
                    ArrayListSearchesAll.clear();
                    count = 0;
                    // Defaults to 0 when nothing has been saved yet, and then no history is shown
                    // beyond the title.
                    size = myPrefsSearch.getInt("size", 0);
                    if(size > 0){
                        // The keys are 1-based, so i runs from 1 to size inclusive. A missing key
                        // reads as an empty string and is still added.
                        for(int i = 1; i <= size; i++){
                            String st = myPrefsSearch.getString("searched"+i, "");
                            ArrayListSearchesAll.add(st);
                            // Once the last key is read, the full list is walked backwards, so the
                            // newest terms come first.
                            if(i == size){
                                for(int j = ArrayListSearchesAll.size(); j > 0; j--){
                                    // Keeps only the first six taken from the end. For example,
                                    // with size 8 the shown list is searched8 down to searched3.
                                    if(ArrayListSearches.size() < 6){
                                        ArrayListSearches.add(ArrayListSearchesAll.get(j-1));
                                    }
                                    // The last backward step (j == 1) is where the list is
                                    // complete, so the layout manager, the adapter and the tap
                                    // handler are attached only then.
                                    if(j == 1){
                                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(SearchingActivity.this, RecyclerView.VERTICAL, false);
                                        mRecycleViewSearches.setLayoutManager(mLayoutManager);
                                        mRecycleViewSearches.setAdapter(simpleSearchAdapter);

                                        // The previous handler is removed before a new one is
                                        // added, so repeated focus changes leave just one tap
                                        // handler on the list.
                                        mRecycleViewSearches.removeOnItemTouchListener(searchesTouchListener);
                                        mRecycleViewSearches.addOnItemTouchListener(searchesTouchListener = new RecyclerTouchListener(SearchingActivity.this, mRecycleViewSearches, new RecyclerTouchListener.ClickListener() {
                                            @Override
                                            public void onClick(View view, int position) {

                                                // count is reset when the field gains focus, so only
                                                // the first tap on a past search after that fills the
                                                // field and hides the list.
                                                if(count==0) {
                                                    count++;
                                                    // position indexes the newest-first list that the
                                                    // adapter shows, so it picks the term the user
                                                    // tapped.
                                                    customEditText.setText(ArrayListSearches.get(position));
                                                    ArrayListSearches.clear();
                                                    ArrayListSearchesAll.clear();
                                                    // Detaching the adapter and hiding the title and
                                                    // list closes the history panel until the field
                                                    // gains focus again.
                                                    mRecycleViewSearches.setAdapter(null);
                                                    mTvTitle.setVisibility(View.GONE);
                                                    mRecycleViewSearches.setVisibility(View.GONE);
                                                }
                                            }

                                            @Override
                                            public void onLongClick(View view, int position) {

                                            }
                                        }));

                                    }
                                }
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * Up navigation goes the same way as the back key, and returning true marks it as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void refresh(){
        onResume();
    }

    /**
     * Opens two preference files. Only the user-search file is read and written in this file,
     * through myPrefsSearch and its editor.
     */
    private void intitSharedPrefs() {
        //shared prefs
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        myPrefsSearch = getSharedPreferences(LibUtils.SHAREDPREFUSERSEARCH, MODE_PRIVATE);
        mEditorSearches = myPrefsSearch.edit();
    }

    /**
     * Every listener here uses views, so layoutInitView must run first.
     */
    private void clickListeners() {
        backButtonClickListener();
        searchBtnClickListener();
        cancelBtnClickListener();
        cancelBtnClickListener2();
    }

    private void cancelBtnClickListener2() {

        // clears the text when the drawable at the right end of the field is tapped
        customEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acting only on ACTION_UP clears the text once per tap rather than once for each
                // touch event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables() is the drawable at the right end of the
                    // field. A tap within that drawable's width of the field's right edge counts
                    // as a tap on it.
                    if (event.getRawX() >= (customEditText.getRight() - customEditText.getCompoundDrawables()[2].getBounds().width())) {
                        customEditText.setText("");
                        // Returning true consumes the tap. Every other touch returns false, so the
                        // field still handles focus and cursor placement itself.
                        return true;
                    }
                }
                return false;
            }

        });
    }

    private void cancelBtnClickListener() {

    }

    /**
     * Looks up every view the screen uses and stores them in fields for the listeners and
     * callbacks.
     */
    public void layoutInitView() {
        activityClass = this;

        mImageBack = findViewById(R.id.back);
        mBtnSearch = findViewById(R.id.btn_search);
        customEditText =  findViewById(R.id.txtView_search);
        mAvi = findViewById(R.id.avi);
        mgridView =  findViewById(R.id.listViewProduct);
        mRelativeLayoutR1 =  findViewById(R.id.r1);
        mTvTitle =  findViewById(R.id.title_search);
        mRecycleViewSearches =  findViewById(R.id.recycler_view_searches);

        // r1 holds the loading indicator and stays hidden until a search starts.
        mRelativeLayoutR1.setVisibility(View.GONE);

    }

    private void initSimpleAdapter() {
        // Wraps the history list once, and later rebuilds only refill that same list.
        simpleSearchAdapter = new SimpleSearchAdapter(this, ArrayListSearches);
    }

    private void backButtonClickListener() {
        mImageBack .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchingActivity.this.onBackPressed();
            }
        });

    }

    private void searchBtnClickListener() {
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //clear array lists...
                clearAll();

                // Closes the history panel in the same way that picking a past term does.
                ArrayListSearches.clear();
                ArrayListSearchesAll.clear();
                mRecycleViewSearches.setAdapter(null);
                mTvTitle.setVisibility(View.GONE);
                mRecycleViewSearches.setVisibility(View.GONE);

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the pressed button's window token to hide the keyboard.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                // requireNonNull throws a NullPointerException if the field returns no Editable.
                mStringSearchData = Objects.requireNonNull(customEditText.getText()).toString();
                // An empty field shows one toast, 1 or 2 characters show the three-letter toast,
                // and only 3 or more characters start a search. For example, "ab" is rejected.
                if(mStringSearchData.length() == 0) {
                    Toast.makeText(SearchingActivity.this, getResources().getString(R.string.toast_searchActivity_noValue), Toast.LENGTH_SHORT).show();
                } else if(mStringSearchData.length() >= 3) {

                    // Lowercases the term and turns each space into "_/", which is turned back
                    // into a space when stored. So "Green Tea" becomes "green_/tea" and is stored
                    // as "green tea".
                    String searchString = customEditText.getText().toString().toLowerCase().replace(" ", "_/");
                    //for user search...
                    size++;

                    if(!searchString.equals(" ") && !searchString.equals("")){
                        // commit writes the new count and term straight away, so the next focus
                        // change can read them.
                        mEditorSearches.putInt("size", size);
                        mEditorSearches.putString("searched"+size, searchString.replace("_/", " "));
                        mEditorSearches.commit();
                    }

                    mRelativeLayoutR1.setVisibility(View.VISIBLE);
                    // The loading indicator's style name comes from the "indicator" extra of the
                    // Intent that started this activity.
                    String indicator = getIntent().getStringExtra("indicator");
                    mAvi.setIndicator(indicator);
                    mAvi.setVisibility(View.VISIBLE);
                    // Sends the original-case text, not the lowercased term that was stored.
                    SearchMethod(mStringSearchData);
                } else {
                    Toast.makeText(activityClass, "At least enter 3 letters", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Empties all the result and gallery lists. mIdArray is also replaced with a new list.
     */
    private void clearAll() {
        mIdArray.clear();
        mPriceArray.clear();
        mRegular_priceArray.clear();
        mNameArray.clear();
        mImageArray.clear();
        mDescriptionArray.clear();
        stock_statusArrayPro.clear();
        stock_quantityArrayPro.clear();
        average_ratingArrayPro.clear();
        review_countArrayPro.clear();

        mIdArray = new ArrayList<>();
        mPriceArray.clear();
        mRegular_priceArray.clear();
        mSale_priceArray.clear();
        mNameArray.clear();

        stock_statusArrayPro.clear();
        stock_quantityArrayPro.clear();
        average_ratingArrayPro.clear();
        review_countArrayPro.clear();

        mDescriptionArray.clear();

        mIdArrayProducts.clear();
        mIdArrayforAll.clear();
        mPriceArrayforAll.clear();
        mSlugNameArrayforAll.clear();
        mRegular_priceArrayforAll.clear();
        mSale_priceArrayforAll.clear();
        mNameArrayPro.clear();
        mNameArrayforAll.clear();
        mImageArrayPro.clear();
        mImageArrayforAll.clear();
        mDescriptionArrayPro.clear();
        mshort_descriptionArrayPro.clear();
        mDescriptionArrayforAll.clear();
        mArrayListProductGallery.clear();
        mArrayListProductTotalNumberOfAllGallery.clear();
        mArrayListCurrentProductGallery.clear();
        mArrayListProductLastGalleryPosition.clear();
    }

    /**
     * Sends one POST whose response either fills the result lists and shows them or ends in the
     * no-products dialog. Every path of the callbacks hides the loading overlay.
     */
    private void SearchMethod(final String mSearchId) {

            // The search term is appended to the URL, encoded. The form params are empty, so the term
            // travels only in the URL.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, LibUtils.searchSingleProduct + Uri.encode(mSearchId),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String jsonStr) {
                            Log.d("repo",""+jsonStr);
                            // A null body skips parsing and goes straight to the no-products
                            // dialog.
                            if (jsonStr != null) {
                                try {
                                    Log.d("jsonStr",jsonStr);
                                    JSONObject reader = new JSONObject(jsonStr);
                                    // A body without a "res" array throws a JSONException, which
                                    // is handled like an empty result.
                                    JSONArray jsonArray = reader.getJSONArray("res");

                                    if (jsonArray.length() > 0){
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonobject = jsonArray.getJSONObject(i);

                                            // getInt and getString throw if a key is missing, so
                                            // one incomplete product stops parsing for the whole
                                            // response.
                                            mId = jsonobject.getInt("id");
                                            mTitle = jsonobject.getString("name");
                                            mPrice = jsonobject.getString("price");
                                            mRegularPrice = jsonobject.getString("regular_price");
                                            sale_price = jsonobject.getString("sale_price");
                                            mDescriptionPro = jsonobject.getString("description");
                                            mshort_descriptionPro = jsonobject.getString("short_description");

                                            stock_status = jsonobject.getString("stock_status");
                                            // getString turns a JSON null into the text "null",
                                            // and that text is what the filter below checks for.
                                            stock_quantity = jsonobject.getString("stock_quantity");
                                            average_rating = jsonobject.getString("average_rating");
                                            review_count = jsonobject.getString("rating_count");

                                            // only products with a stock quantity and a price are listed
                                            if(!stock_quantity.equals("null") && mPrice != null && !mPrice.equals("")){
                                                // The first image becomes the product's thumbnail.
                                                // When there is none, an empty string is added so
                                                // the thumbnail list stays aligned with the other
                                                // lists.
                                                JSONArray jsonArrayGallery = jsonobject.getJSONArray("images");
                                                if (jsonArrayGallery.length() > 0) {
                                                    JSONObject jsonObjectGallery = jsonArrayGallery.getJSONObject(0);
                                                    mImageArrayPro.add(jsonObjectGallery.getString("src"));
                                                } else {
                                                    mImageArrayPro.add("");
                                                }

                                                // Products that fail the filter add nothing to any
                                                // list, so the indexes stay aligned.
                                                mIdArrayProducts.add(mId);
                                                mNameArrayPro.add(mTitle);
                                                mPriceArray.add(mPrice);

                                                // The next block flattens every listed product's
                                                // images into one shared gallery list. Per product
                                                // it records the image count in
                                                // mArrayListCurrentProductGallery, the start offset in
                                                // mArrayListProductLastGalleryPosition and the
                                                // running end in
                                                // mArrayListProductTotalNumberOfAllGallery. For
                                                // example, with 3, 0 and 2 images the lists become
                                                // [3,0,2], [0,3,3] and [3,3,5], and the third
                                                // product's images sit at gallery indices 3 and 4.
                                                JSONArray jsonArray1 = jsonobject.getJSONArray("images");
                                                if (jsonArray1.length() > 0) {
                                                    for (int k = 0; k < jsonArray1.length(); k++) {
                                                        if (k == 0) {
                                                            countPopularGalleryImages = 0;
                                                        }
                                                        countPopularGalleryImages = countPopularGalleryImages + 1;
                                                        JSONObject innerObj = jsonArray1.getJSONObject(k);
                                                        String proimage = innerObj.getString("src");
                                                        mArrayListProductGallery.add(proimage);

                                                        // The counts are recorded only after the product's
                                                        // last image has been added.
                                                        if (k == (jsonArray1.length() - 1)) {
                                                            mArrayListCurrentProductGallery.add(countPopularGalleryImages);

                                                            // The first product with a recorded gallery starts
                                                            // at offset 0 and ends at its own image count.
                                                            if (mArrayListProductTotalNumberOfAllGallery.size() == 0) {
                                                                mArrayListProductTotalNumberOfAllGallery.add(countPopularGalleryImages);
                                                                mArrayListProductLastGalleryPosition.add(0);
                                                            } else {
                                                                // A later product starts at the previous product's
                                                                // end and ends at that value plus its own count.
                                                                int sizeObj = mArrayListProductTotalNumberOfAllGallery.size();
                                                                int lastProductGalleryPosition = mArrayListProductTotalNumberOfAllGallery.get(sizeObj - 1);
                                                                mArrayListProductLastGalleryPosition.add(lastProductGalleryPosition);
                                                                if (countPopularGalleryImages == 0) {
                                                                    mArrayListProductTotalNumberOfAllGallery.add(lastProductGalleryPosition);
                                                                } else {
                                                                    mArrayListProductTotalNumberOfAllGallery.add((lastProductGalleryPosition + countPopularGalleryImages));
                                                                }
                                                            }

                                                        }
                                                    }
                                                } else {
                                                    // A product with no images records a count of 0, and
                                                    // its start and end both equal the previous end.
                                                    countPopularGalleryImages = 0;

                                                    mArrayListCurrentProductGallery.add(countPopularGalleryImages);

                                                    if (mArrayListProductTotalNumberOfAllGallery.size() == 0) {
                                                        mArrayListProductTotalNumberOfAllGallery.add(countPopularGalleryImages);
                                                        mArrayListProductLastGalleryPosition.add(0);

                                                    } else {
                                                        int sizeObj = mArrayListProductTotalNumberOfAllGallery.size();
                                                        int lastProductGalleryPosition = mArrayListProductTotalNumberOfAllGallery.get(sizeObj - 1);
                                                        mArrayListProductLastGalleryPosition.add(lastProductGalleryPosition);

                                                        if (countPopularGalleryImages == 0) {
                                                            mArrayListProductTotalNumberOfAllGallery.add(lastProductGalleryPosition);
                                                        } else {
                                                            mArrayListProductTotalNumberOfAllGallery.add((lastProductGalleryPosition + countPopularGalleryImages));
                                                        }
                                                    }

                                                }

                                                // The remaining fields are appended in the same pass
                                                // as the id and name, which keeps index i in step
                                                // across the lists.
                                                mRegular_priceArray.add(mRegularPrice);
                                                mSale_priceArray.add(sale_price);
                                                mDescriptionArrayPro.add(mDescriptionPro);
                                                mshort_descriptionArrayPro.add(mshort_descriptionPro);

                                                stock_statusArrayPro.add(stock_status);
                                                stock_quantityArrayPro.add(stock_quantity);
                                                average_ratingArrayPro.add(average_rating);
                                                review_countArrayPro.add(review_count);
                                                mIdArrayforAll.size();
                                            }

                                            // The adapter is built only after the last array
                                            // element is processed, so it sees every listed
                                            // product. If the filter dropped every product, it is
                                            // still built with empty lists and no dialog appears.
                                            if (i == (jsonArray.length() - 1)) {
                                                mRelativeLayoutR1.setVisibility(View.GONE);
                                                mAvi.setVisibility(View.GONE);
                                                // The result lists themselves are passed to the
                                                // adapter, so clearAll before a new search also
                                                // empties what the adapter was given.
                                                popular_product_adapter = new SearchProductsAdapter(activityClass, mIdArrayProducts, mImageArrayPro, mNameArrayPro, mPriceArray, mDescriptionArrayPro, mRegular_priceArray, review_countArrayPro, average_ratingArrayPro, stock_statusArrayPro, stock_quantityArrayPro, mArrayListProductGallery, mArrayListCurrentProductGallery, mArrayListProductLastGalleryPosition, mArrayListProductTotalNumberOfAllGallery);

                                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false) {
                                                };

                                                mgridView.setLayoutManager(mLayoutManager);
                                                // The RecyclerView lives on across searches, so the
                                                // divider is added only the first time to avoid
                                                // stacking a new one each search.
                                                if (mgridView.getItemDecorationCount() == 0) {
                                                    mgridView.addItemDecoration(new DividerItemDecoration(activityClass, DividerItemDecoration.VERTICAL));
                                                }
                                                mgridView.setAdapter(popular_product_adapter);
                                            }
                                        }
                                    } else {

                                       //alert customized dialog...
                                        mRelativeLayoutR1.setVisibility(View.GONE);
                                        // An empty "res" array shows the no-products dialog.
                                        mAvi.setVisibility(View.GONE);
                                        alertDialog();
                                    }

                                } catch (final JSONException e) {
                                    // Malformed JSON is treated the same as a search with no
                                    // results.
                                    e.printStackTrace();
                                    Log.d("error", e.toString());
                                    //alert customized dialog...
                                    mRelativeLayoutR1.setVisibility(View.GONE);
                                    mAvi.setVisibility(View.GONE);
                                    alertDialog();
                                }
                            } else {
                                // A null body also ends in the no-products dialog.
                                mRelativeLayoutR1.setVisibility(View.GONE);
                                mAvi.setVisibility(View.GONE);
                                alertDialog();
                                Log.e("ServiceHandler", "Couldn't get any data from the url");
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or server errors show a connection toast, not the no-products
                    // dialog.
                    mRelativeLayoutR1.setVisibility(View.GONE);
                    mAvi.setVisibility(View.GONE);
                    Toast.makeText(SearchingActivity.this, "Please Check Internet Connection!", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // No form fields are sent in the body.
                    Map<String, String> params = new HashMap<>();

                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    // Declares a form-encoded body.
                    params.put("Content-Type", "application/x-www-form-urlencoded");
                    return params;
                }
            };


            // Caching is turned off, so each search reaches the server.
            stringRequest.setShouldCache(false);
            // Uses the app-wide queue from AppController, not a queue per screen.
            RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
            //60 sec timeout to wait for server response...
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    60000,
                    1,
                    1.0f));
            // The retry policy allows one retry. With a multiplier of 1.0, Volley doubles the
            // timeout for the second try: 60000 + 60000 × 1 = 120000 ms.
            requestQueue.add(stringRequest);

    }

    public void alertDialog(){
        // Skips the dialog when the activity is closing, so it is not shown over a window that is
        // going away.
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Alert!!!");
        alertDialogBuilder.setIcon(R.drawable.splash_img);
        alertDialogBuilder.setMessage("No Products Found related to this Search...");
        alertDialogBuilder.setCancelable(true);

        // The button has no action of its own. AlertDialog buttons close the dialog by default.
        alertDialogBuilder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        // The button is styled in onShow because AlertDialog.getButton returns null until the
        // dialog is shown.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(android.R.color.black));
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
            }
        });
        alertDialog.show();
    }
}
