/*
 * Drives the store's home screen: it checks for a network connection, then fetches three JSON
 * lists through the app's shared Volley queue and uses them to fill an auto-advancing image slider
 * and two horizontal product rows. The featured-product fetch runs first. When its row is built it
 * starts the sale-product fetch, and only the sale result switches the loading layout off and the
 * main layout on. Each product list is stored as many parallel ArrayLists that grow together, so
 * index i in every list describes the same kept product, and these lists are handed to a
 * PopularProductAdapter. Login state and the cart count are read from SharedPreferences at
 * creation and again on every resume, and they decide what the sign-in card, the cart icon and the
 * drawer items do.
 */
package com.telvolin.grocerystore.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.navigation.NavigationView;
import com.telvolin.grocerystore.AppController;
import com.telvolin.grocerystore.LibUtils;
import com.telvolin.grocerystore.R;
import com.telvolin.grocerystore.adapters.PopularProductAdapter;
import com.telvolin.grocerystore.adapters.SlidingImage_Adapter;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles drawer menu picks itself, in onNavigationItemSelected. Most other fields are
 * per-instance state that the network callbacks fill and the adapters read.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Names of the three preference files opened in sharedPrefsInit. The login file holds
     * "loggedIn" and "first_name", the general file holds the cart "size" and is wiped on logout,
     * and the categories file is opened here together with an editor.
     */
    public static final String UserLoggedIn = "UserLoggedInPrefs";
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String MainCategories = "CategoriesListPreference";
    /**
     * Both fields are static, so the slider position and page count outlive this instance. A
     * MainActivity restarted by errorAlert or by the Home drawer item keeps the old page index
     * until it slides again.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    /**
     * Set to this in initViews and used as the Context for every dialog and Intent here, so any
     * method that builds a dialog needs initViews to have run first.
     */
    Activity activityClass;
    /**
     * Holds 1 while the drawer is fully open and 0 otherwise. A toolbar tap opens the drawer only
     * when this is 0, and the drawer's slide callback keeps it in step.
     */
    int opened = 0;
    Button login;
    RecyclerView mRecyclerView_cat, mRecyclerView_product, recycler_view_sale_products;
    LinearLayout layout_view_all_departments, layoutCreateAccount;
    /**
     * Cart item count read from the "size" key. When it is zero, the cart icon and the cart drawer
     * item show a dialog instead of opening the cart.
     */
    int mSize;
    CardView layout_if_not_logged_in;
    SharedPreferences.Editor mainCategoriesPreferenceEditor;
    SharedPreferences mainCategoriesPreference, sharedpreferences;
    DrawerLayout drawer;
    ImageView toolbar;
    PopularProductAdapter popular_product_adapter;
    NavigationView navigationView;
    private RelativeLayout mLinearLayout_animation;
    private LinearLayout mLinearLayout_main;

    private ImageView mImageCart, ivSearch;
    private TextView mSearchTextView, cartValue, app_name, textView_view_all_departments;
    private int mId = 0;
    /**
     * Featured-product lists. These lists, together with mPriceArray, mRegular_priceArray,
     * mSale_priceArray and the ...Pro lists below, get exactly one entry per kept product, in
     * response order.
     */
    private final ArrayList<Integer> mIdArrayProducts = new ArrayList<>();
    /**
     * The ...forAll lists hold one entry per distinct product id. When an id repeats, that product
     * is moved to the end with its newest values.
     */
    private final ArrayList<Integer> mIdArrayforAll = new ArrayList<>();
    private final ArrayList<String> mPriceArrayforAll = new ArrayList<>();
    private final ArrayList<String> mSlugNameArrayforAll = new ArrayList<>();
    /** Advances the slider; replaced when the slider is set up again, cancelled at onDestroy. */
    private Timer swipeTimer;
    private final ArrayList<String> mRegular_priceArrayforAll = new ArrayList<>();
    private final ArrayList<String> mSale_priceArrayforAll = new ArrayList<>();

    private final ArrayList<String> mNameArrayPro = new ArrayList<>();
    private final ArrayList<String> mNameArrayforAll = new ArrayList<>();
    private final ArrayList<String> mImageArrayPro = new ArrayList<>();
    private final ArrayList<String> mImageArrayforAll = new ArrayList<>();
    private final ArrayList<String> mDescriptionArrayPro = new ArrayList<>();
    private final ArrayList<String> mshort_descriptionArrayPro = new ArrayList<>();
    private final ArrayList<String> stock_statusArrayPro = new ArrayList<>();
    private final ArrayList<String> stock_quantityArrayPro = new ArrayList<>();
    private final ArrayList<String> average_ratingArrayPro = new ArrayList<>();
    private final ArrayList<String> review_countArrayPro = new ArrayList<>();
    private final ArrayList<String> mDescriptionArrayforAll = new ArrayList<>();

    /**
     * Same layout as the featured lists above. gettinSalegProductsData fills these for the sale
     * row.
     */
    private final ArrayList<Integer> mIdArrayProductsSale = new ArrayList<>();
    private final ArrayList<Integer> mIdArrayforAllSale = new ArrayList<>();
    private final ArrayList<String> mPriceArrayforAllSale = new ArrayList<>();
    private final ArrayList<String> mSlugNameArrayforAllSale = new ArrayList<>();
    private final ArrayList<String> mRegular_priceArrayforAllSale = new ArrayList<>();
    private final ArrayList<String> mSale_priceArrayforAllSale = new ArrayList<>();

    private final ArrayList<String> mNameArrayProSale = new ArrayList<>();
    private final ArrayList<String> mNameArrayforAllSale = new ArrayList<>();
    private final ArrayList<String> mImageArrayProSale = new ArrayList<>();
    private final ArrayList<String> mImageArrayforAllSale = new ArrayList<>();
    private final ArrayList<String> mDescriptionArrayProSale = new ArrayList<>();
    private final ArrayList<String> mshort_descriptionArrayProSale = new ArrayList<>();
    private final ArrayList<String> stock_statusArrayProSale = new ArrayList<>();
    private final ArrayList<String> stock_quantityArrayProSale = new ArrayList<>();
    private final ArrayList<String> average_ratingArrayProSale = new ArrayList<>();
    private final ArrayList<String> review_countArrayProSale = new ArrayList<>();
    private final ArrayList<String> mDescriptionArrayforAllSale = new ArrayList<>();

    private final ArrayList<String> mPriceArray = new ArrayList<>();
    private final ArrayList<String> mPriceArraySale = new ArrayList<>();
    private final ArrayList<String> mRegular_priceArray = new ArrayList<>();
    private final ArrayList<String> mRegular_priceArraySale = new ArrayList<>();
    private final ArrayList<String> mSale_priceArray = new ArrayList<>();
    private final ArrayList<String> mSale_priceArraySale = new ArrayList<>();
    private final ArrayList<String> mNameArray = new ArrayList<>();
    private final ArrayList<String> mImageArray = new ArrayList<>();
    private final ArrayList<String> mDescriptionArray = new ArrayList<>();
    private ArrayList<String> mSlugArray = new ArrayList<>();
    private ArrayList<String> mImageArraySub = new ArrayList<>();
    private ArrayList<String> mNameArraySub = new ArrayList<>();
    private ArrayList<String> mSlugArraySub = new ArrayList<>();
    private ArrayList<String> mDescriptionArraySub = new ArrayList<>();
    private ArrayList<Integer> mIdArray2 = new ArrayList<>();
    private ArrayList<Integer> mParentArray = new ArrayList<>();
    private ArrayList<Integer> mCountArray = new ArrayList<>();
    private ArrayList<Integer> mIdArraySub = new ArrayList<>();
    private ArrayList<Integer> mParentArraySub = new ArrayList<>();
    private ArrayList<Integer> mCountArraySub = new ArrayList<>();

    /**
     * mVal2 is reassigned by the slider fetch and by both product fetches, each time to the "res"
     * array that callback is parsing.
     */
    private JSONArray mVal, mVal2;
    /**
     * Scratch fields. Each product's values are read into these before the keep check copies them
     * into the lists, and both product parsers share them.
     */
    private String mName1, mSlug, mName, mTitle, mPrice, mRegularPrice, sale_price, mDescription, mImage, mDescriptionPro, mshort_descriptionPro, stock_status, stock_quantity, average_rating, review_count;
    private SharedPreferences mSharedPrefsUserLoggedIn;
    private ViewPager mPager;
    private CirclePageIndicator indicator;
    // for image sliders
    private final ArrayList<String> mArrayListSliderImages = new ArrayList<>();

    /**
     * Images method for Populer Items.
     */
    ArrayList<String> mArrayListProductGallery = new ArrayList<>();
    /**
     * Index lists into mArrayListProductGallery, one entry per kept product: this one holds each
     * product's end offset, the next its image count, the one after its start offset.
     */
    ArrayList<Integer> mArrayListProductTotalNumberOfAllGallery = new ArrayList<>();
    ArrayList<Integer> mArrayListCurrentProductGallery = new ArrayList<>();
    ArrayList<Integer> mArrayListProductLastGalleryPosition = new ArrayList<>();

    ArrayList<String> mArrayListProductGallerySale = new ArrayList<>();
    ArrayList<Integer> mArrayListProductTotalNumberOfAllGallerySale = new ArrayList<>();
    ArrayList<Integer> mArrayListCurrentProductGallerySale = new ArrayList<>();
    ArrayList<Integer> mArrayListProductLastGalleryPositionSale = new ArrayList<>();

    /**
     * Image count of the product being parsed: the main img plus one per entry in its images
     * array. It is set to at least 1 for every kept product.
     */
    int countPopularGalleryImages = 0;
    private String username;
    /**
     * Login flag from the "loggedIn" key. It also decides whether the drawer's logout item is
     * visible.
     */
    private boolean mloggedStatus = false;
    int countPopularGalleryImagesSale = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nav_main_activity);
        // if Run time permission is required
        RunTimePermission();
        // initViews must come before every step that follows, because it sets activityClass and
        // the view fields that the dialogs, listeners and preference readers use.
        initViews();
        init();
        // The preference files must be opened here before getSharedPrefs and
        // getSharedPrefrencesSize read them.
        sharedPrefsInit();
        getSharedPrefs();
        getSharedPrefrencesSize();
        // The slider fetch starts on its own and does not wait for the network check below. Only
        // the product fetch is gated by that check.
        getSliderImages();
        checkInternetMethod();
        // Listeners are attached last, but the views already exist, so a tap before the data
        // arrives still works. For example, the cart icon acts on the mSize read above.
        clickListener();
    }

    /**
     * getActiveNetworkInfo is used only to see whether any network is up. A null result shows a
     * non-cancellable dialog whose Try Again button runs this same check again, so the dialog
     * keeps coming back until a network appears or Cancel finishes the activity. Product loading
     * starts only on the non-null path.
     */
    private void checkInternetMethod() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null) {
            new AlertDialog.Builder(activityClass)
                    .setTitle(getResources().getString(R.string.app_name))
                    .setMessage(getResources().getString(R.string.toastText_Internet_Connectivty_Issue))
                    .setCancelable(false)
                    .setPositiveButton("Try Again!!!", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            checkInternetMethod();
                        }
                    })

                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            finish();
                        }
                    })

                    .show();
        } else {
            gettingProductsData();
        }
    }

    /**
     * Attaches every tap handler. Each view used here was found in initViews.
     */
    private void clickListener() {
        addToCartButtonCLickListener();
        ivSearchCLickListener();
        loginClickListener();
        searchTextViewClickListener();
        layout_view_all_departmentsClickListener();
        layoutCreateAccountClickListener();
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

    private void layoutCreateAccountClickListener() {
        layoutCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activityClass, SigninActivity.class);
                // Both sign-in entry points on this screen pass send_to "main". The drawer's
                // Account and Orders items open the same screen with other values.
                i.putExtra("send_to", "main");
                startActivity(i);
            }
        });
    }

    private void loginClickListener() {
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activityClass,SigninActivity.class);
                i.putExtra("send_to", "main");
                startActivity(i);
            }
        });
    }

    private void layout_view_all_departmentsClickListener() {
        layout_view_all_departments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityClass, CategoriesActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Opens the three preference files. onResume calls it again before the values are reread.
     */
    private void sharedPrefsInit() {
        mSharedPrefsUserLoggedIn = getSharedPreferences(UserLoggedIn, Context.MODE_PRIVATE);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        mainCategoriesPreference = getSharedPreferences(MainCategories, Context.MODE_PRIVATE);
        mainCategoriesPreferenceEditor = mainCategoriesPreference.edit();
    }

    private void getSharedPrefs() {
        // The current field values serve as the defaults. On first start, a missing "loggedIn" key
        // therefore reads as false and a missing "first_name" as null.
        mloggedStatus = mSharedPrefsUserLoggedIn.getBoolean("loggedIn", mloggedStatus);
        username = mSharedPrefsUserLoggedIn.getString("first_name", username);
        // The card with the sign-in and create-account buttons shows only when not logged in.
        if (mloggedStatus) {
            layout_if_not_logged_in.setVisibility(View.GONE);
        } else {
            layout_if_not_logged_in.setVisibility(View.VISIBLE);
        }
    }

    private void getSharedPrefrencesSize() {
        // A missing "size" key reads as 0. logout clears this file, so afterwards the badge shows
        // 0.
        mSize = sharedpreferences.getInt("size", 0);
        cartValue.setText(String.valueOf(mSize));
    }

    private void addToCartButtonCLickListener() {
        mImageCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mSize is the value read at the last create or resume, not a live count.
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
        android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(activityClass);
        builder1.setTitle(getResources().getString(R.string.app_name));
        builder1.setMessage(getResources().getString(R.string.no_items_in_cart));
        builder1.setCancelable(false);

        builder1.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        android.app.AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Asks for all five permissions at once if any one of them is missing.
     * ActivityCompat.requestPermissions returns immediately and the answer comes later, so
     * onCreate carries on with its setup without waiting.
     */
    private void RunTimePermission() {
        //run Time permissions
        int PERMISSION_ALL = 1;
        String[] PERMISSIONS = {
                android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_NETWORK_STATE,
                android.Manifest.permission.RECEIVE_BOOT_COMPLETED,
                android.Manifest.permission.EXPAND_STATUS_BAR,
                android.Manifest.permission.ACCESS_WIFI_STATE,
        };

        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
    }

    private void initViews() {
        activityClass = this;
        mLinearLayout_animation = findViewById(R.id.animation);
        mLinearLayout_main = findViewById(R.id.layout_main);
        layout_view_all_departments = findViewById(R.id.layout_view_all_departments);
        layout_if_not_logged_in = findViewById(R.id.layout_if_not_logged_in);
        mRecyclerView_cat = findViewById(R.id.recycler_view_cat);
        mRecyclerView_product = findViewById(R.id.recycler_view_products);
        recycler_view_sale_products = findViewById(R.id.recycler_view_sale_products);
        mImageCart = findViewById(R.id.cart);
        ivSearch = findViewById(R.id.ivSearch);
        cartValue = findViewById(R.id.cartValue);
        mSearchTextView = findViewById(R.id.search);
        app_name = findViewById(R.id.app_name);
        textView_view_all_departments = findViewById(R.id.textView_view_all_departments);
        login = findViewById(R.id.login);
        layoutCreateAccount = findViewById(R.id.layoutCreateAccount);

        drawer = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar);

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A tap opens the left drawer only when the flag says it is not already open. It also
        // shows the logout item only to a logged-in user.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opened == 0) {
                    opened = 1;
                    drawer.openDrawer(Gravity.LEFT);
                    Menu navMenuLogIn = navigationView.getMenu();
                    navMenuLogIn.findItem(R.id.nav_logout).setVisible(mloggedStatus);
                }
            }
        });

        // onDrawerSlide fires while the drawer moves. The flag becomes 1 only at an offset of
        // exactly 1.0 (fully open) and 0 at any other offset, so once the user starts closing the
        // drawer the toolbar can open it again. The logout item's visibility is refreshed on every
        // slide event in both branches.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (slideOffset == 1.0) {
                    opened = 1;
                    Menu navMenuLogIn = navigationView.getMenu();
                    navMenuLogIn.findItem(R.id.nav_logout).setVisible(mloggedStatus);
                } else {
                    opened = 0;
                    Menu navMenuLogIn = navigationView.getMenu();
                    navMenuLogIn.findItem(R.id.nav_logout).setVisible(mloggedStatus);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    private void searchTextViewClickListener() {
        mSearchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activityClass, SearchingActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The background thread only builds the request and adds it to the queue, then ends; the
     * download runs on the queue's own threads. Each "image" string in the response's "res" array
     * is appended to the slider list in order, and imageSlider runs once after the loop. A failed
     * request is ignored. On a parse error, the images already appended stay in the list but
     * imageSlider is not called.
     */
    private void getSliderImages() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                StringRequest stringRequest = new StringRequest(Request.Method.GET, LibUtils.ImageSlider_api, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("repo", "" + response);
                        try {
                            JSONArray js = new JSONObject(response).getJSONArray("res");
                            mVal2 = js;
                            for (int i = 0; i < mVal2.length(); i++) {
                                String mStringSliderImage = js.getJSONObject(i).getString("image");
                                mArrayListSliderImages.add(mStringSliderImage);
                            }
                            imageSlider();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {

                };
                // Caching is off, so every start downloads fresh slider data.
                stringRequest.setShouldCache(false);

                RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
                int socketTimeout = 120000; // 2 minutes
                // Each attempt may wait up to the 120000 ms timeout. The retry count and the
                // backoff multiplier are the library defaults.
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                stringRequest.setRetryPolicy(policy);
                requestQueue.add(stringRequest);

                Log.d("stringRequest", stringRequest.toString());
            }
        });
        thread.start();
    }


    /**
     * Shown by both product fetches on a parse error, on a null body and from their error
     * listeners. Try Again starts a new MainActivity with NEW_TASK | CLEAR_TASK, which removes
     * every activity in the task, so loading starts over from onCreate. Cancel finishes only this
     * activity.
     */
    private void errorAlert() {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(activityClass);
        alertDialogBuilder.setTitle("Internet Connection Problem");
        alertDialogBuilder.setIcon(R.drawable.splash_img);
        alertDialogBuilder.setMessage(getResources().getString(R.string.eror));
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton(
                "Try Again",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent intent = new Intent(activityClass, com.telvolin.grocerystore.activities.MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });

        alertDialogBuilder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                    }
                });
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        // show alert
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((android.app.AlertDialog) dialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(android.R.color.black));
                ((android.app.AlertDialog) dialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).setAllCaps(false);

                ((android.app.AlertDialog) dialog).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(android.R.color.black));
                ((android.app.AlertDialog) dialog).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
            }
        });
        alertDialog.show();
    }

    /**
     * Must run before imageSlider, which uses both of these views.
     */
    private void init() {
        mPager = findViewById(R.id.pager);

        indicator = findViewById(R.id.indicator);
    }

    /**
     * Builds a new adapter over the current slider list on each call and binds the indicator to
     * the pager. The indicator radius is 5 dp converted to pixels with the screen density.
     */
    private void imageSlider() {
        mPager.setAdapter(new SlidingImage_Adapter(activityClass, mArrayListSliderImages));
        indicator.setViewPager(mPager);
        final float density = getResources().getDisplayMetrics().density;

        //Set circle indicator radius
        indicator.setRadius(5 * density);
        // NUM_PAGES is the point where the automatic advance wraps back to the first page.
        NUM_PAGES = mArrayListSliderImages.size();
        // Auto start of viewpager
        final Handler handler = new Handler();
        // Update shows currentPage and then increments it, wrapping it to 0 first once it reaches
        // NUM_PAGES. With 3 images the ticks show pages 0, 1, 2, 0, 1 and so on.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        // Timer tasks run off the main thread, so each tick posts Update to the Handler created
        // here. The first tick comes after 3000 ms, then one every 3000 ms. A new timer replaces
        // the last one on every call.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // A manual swipe sets currentPage to the page shown. The next tick re-selects the page
            // the user chose, and the tick after that moves on from there.
            @Override
            public void onPageSelected(int position) {
                currentPage = position;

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
     * Fetches the featured list and fills the featured parallel lists; the thread only enqueues,
     * and the callback below does the parsing. The row is built on the UI thread exactly once: at
     * the first entry that has a "data" key, ignoring any entries after it, or else after the last
     * entry. Building it is what starts the sale fetch. If "res" is empty the loop never runs, so
     * neither row is built and the loading layout is never switched off.
     */
    private void gettingProductsData() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                StringRequest stringRequest = new StringRequest(Request.Method.GET, LibUtils.Featured_Products, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonStr) {
                        if (jsonStr != null) {
                            try {
                                Log.d("jsonStr", jsonStr);
                                JSONObject jsonObject = new JSONObject(jsonStr);
                                mVal2 = jsonObject.getJSONArray("res");
                                Log.d("mVal", String.valueOf(mVal2));
                                for (int i = 0; i < mVal2.length(); i++) {
                                    JSONObject jsonobject = mVal2.getJSONObject(i);
                                    // An entry with a "data" key ends parsing, and the row is
                                    // built from the products kept so far.
                                    if (jsonobject.has("data")) {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                generateList_product_popular();
                                            }
                                        });
                                        break;
                                    } else {
                                        // getInt and getString throw when a key is missing, which
                                        // jumps to the catch below. Products already added stay in
                                        // the lists, but the row is never built and the error
                                        // dialog shows instead.
                                        mId = jsonobject.getInt("id");
                                        mTitle = jsonobject.getString("name");

                                        mPrice = jsonobject.getString("price");
                                        mRegularPrice = jsonobject.getString("regular_price");
                                        sale_price = jsonobject.getString("sale_price");
                                        mDescriptionPro = jsonobject.getString("description");
                                        mshort_descriptionPro = jsonobject.getString("short_description");
                                        stock_status = jsonobject.getString("stock_status");
                                        stock_quantity = jsonobject.getString("stock_quantity");
                                        average_rating = jsonobject.getString("average_rating");
                                        review_count = jsonobject.getString("review_count");

                                        // A product is kept only if its stock_quantity is not the
                                        // text "null" and its price is not empty. org.json's
                                        // getString returns "null" for a JSON null. A skipped
                                        // product adds nothing to any list, so every list stays
                                        // aligned.
                                        if (!stock_quantity.equals("null")  && (mPrice !=  null && !mPrice.equals(""))) {
                                            mImageArrayPro.add(jsonobject.getString("img"));
                                            mIdArrayProducts.add(mId);
                                            mNameArrayPro.add(mTitle);
                                            mPriceArray.add(mPrice);
                                            // Each product's gallery is its main img first, then
                                            // each src from images, so its count is images.length
                                            // + 1. Example: product A with 2 images adds 3 entries
                                            // (count 3, start 0, end 3). Product B with no images
                                            // then adds 1 (count 1, start 3, end 4). The end list
                                            // becomes [3, 4] and the start list [0, 3].
                                            JSONArray image = jsonobject.getJSONArray("images");
                                            if (image.length() > 0) {
                                                for (int k = 0; k < image.length(); k++) {
                                                    if (k == 0) {
                                                        countPopularGalleryImages = 0;
                                                        countPopularGalleryImages = countPopularGalleryImages + 1;
                                                        mArrayListProductGallery.add(jsonobject.getString("img"));
                                                    }
                                                    countPopularGalleryImages = countPopularGalleryImages + 1;
                                                    String proimage = image.getJSONObject(k).getString("src");
                                                    mArrayListProductGallery.add(proimage);
                                                    // The three index lists are written only at the
                                                    // product's last image, so each still gets one entry
                                                    // per kept product.
                                                    if (k == image.length() - 1) {
                                                        mArrayListCurrentProductGallery.add(countPopularGalleryImages);
                                                        // The first product starts at offset 0. Each later
                                                        // product starts where the previous one ended and
                                                        // ends at that offset plus its own count.
                                                        if (mArrayListProductTotalNumberOfAllGallery.size() == 0) {
                                                            mArrayListProductTotalNumberOfAllGallery.add(countPopularGalleryImages);
                                                            mArrayListProductLastGalleryPosition.add(0);
                                                        } else {
                                                            int totalSize = mArrayListProductTotalNumberOfAllGallery.size();
                                                            int totalPrevious = mArrayListProductTotalNumberOfAllGallery.get(totalSize - 1);
                                                            mArrayListProductLastGalleryPosition.add(totalPrevious);
                                                            if (countPopularGalleryImages == 0) {
                                                                mArrayListProductTotalNumberOfAllGallery.add(totalPrevious);
                                                            } else
                                                                mArrayListProductTotalNumberOfAllGallery.add(countPopularGalleryImages + totalPrevious);
                                                        }
                                                    }
                                                }
                                            } else {
                                                // With an empty images array, the gallery holds only
                                                // the main img, giving a count of 1.
                                                countPopularGalleryImages = 0;
                                                countPopularGalleryImages = countPopularGalleryImages + 1;
                                                mArrayListProductGallery.add(jsonobject.getString("img"));
                                                mArrayListCurrentProductGallery.add(countPopularGalleryImages);
                                                if (mArrayListProductTotalNumberOfAllGallery.size() == 0) {
                                                    mArrayListProductTotalNumberOfAllGallery.add(countPopularGalleryImages);
                                                    mArrayListProductLastGalleryPosition.add(0);
                                                } else {
                                                    int totalSize = mArrayListProductTotalNumberOfAllGallery.size();
                                                    int totalPrevious = mArrayListProductTotalNumberOfAllGallery.get(totalSize - 1);
                                                    mArrayListProductLastGalleryPosition.add(totalPrevious);
                                                    if (countPopularGalleryImages == 0) {
                                                        mArrayListProductTotalNumberOfAllGallery.add(totalPrevious);
                                                    } else
                                                        mArrayListProductTotalNumberOfAllGallery.add(countPopularGalleryImages + totalPrevious);
                                                }
                                            }

                                            // The remaining per-product lists are appended after
                                            // the gallery work, so each still gets exactly one
                                            // entry for this product.
                                            mRegular_priceArray.add(mRegularPrice);
                                            mSale_priceArray.add(sale_price);
                                            mDescriptionArrayPro.add(mDescriptionPro);
                                            mshort_descriptionArrayPro.add(mshort_descriptionPro);
                                            stock_statusArrayPro.add(stock_status);
                                            stock_quantityArrayPro.add(stock_quantity);
                                            average_ratingArrayPro.add(average_rating);
                                            review_countArrayPro.add(review_count);

                                            // Keeps one entry per id in the forAll lists. The
                                            // bound idArraySize - count limits the scan to entries
                                            // that existed before this product, so an entry
                                            // re-added at the end during this pass is not matched
                                            // again. Example: ids [7, 9, 4] and another 9 give [7,
                                            // 4, 9], with the new values at the end.
                                            int count = 0;
                                            int idArraySize = mIdArrayforAll.size();
                                            //for all items
                                            if (mIdArrayforAll.contains(mId)) {
                                                for (int j = 0; j < mIdArrayforAll.size(); j++) {
                                                    if (j < idArraySize - count) {
                                                        if (mIdArrayforAll.get(j).equals(mId)) {
                                                            mIdArrayforAll.remove(j);
                                                            mNameArrayforAll.remove(j);
                                                            mPriceArrayforAll.remove(j);
                                                            // This class never appends to the slug list, so its
                                                            // removal is guarded by its size.
                                                            if (j < mSlugNameArrayforAll.size()) {
                                                                mSlugNameArrayforAll.remove(j);
                                                            }
                                                            mRegular_priceArrayforAll.remove(j);
                                                            mSale_priceArrayforAll.remove(j);
                                                            mDescriptionArrayforAll.remove(j);
                                                            mImageArrayforAll.remove(j);
                                                            mIdArrayforAll.add(mId);
                                                            mNameArrayforAll.add(mTitle);
                                                            mPriceArrayforAll.add(mPrice);
                                                            mRegular_priceArrayforAll.add(mRegularPrice);
                                                            mSale_priceArrayforAll.add(sale_price);
                                                            mDescriptionArrayforAll.add(mDescription);
                                                            mImageArrayforAll.add(jsonobject.getString("img"));
                                                            count++;
                                                        }
                                                    }
                                                }
                                            } else {
                                                mIdArrayforAll.add(mId);
                                                mNameArrayforAll.add(mTitle);
                                                mPriceArrayforAll.add(mPrice);
                                                mRegular_priceArrayforAll.add(mRegularPrice);
                                                mSale_priceArrayforAll.add(sale_price);
                                                mDescriptionArrayforAll.add(mDescription);
                                                mImageArrayforAll.add(jsonobject.getString("img"));
                                            }
                                        }
                                    }
                                    // This check is reached for kept and skipped entries alike, so
                                    // the row is built once after the last entry, whatever that
                                    // entry held.
                                    if (i == mVal2.length() - 1) {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                generateList_product_popular();
                                            }
                                        });
                                        break;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.d("error", e.toString());
                                // Runs straight from the catch. Products parsed before the failure
                                // remain in the lists.
                                errorAlert();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                            errorAlert();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures and timeouts end here, after the retry policy is used
                        // up. The dialog is posted to the UI thread.
                        Log.d("Error", error.toString());
                        runOnUiThread(new Runnable() {
                            public void run() {
                                errorAlert();
                            }
                        });
                    }
                }) {

                    // Returns an empty map, so the request adds no form parameters.
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        return headers;
                    }
                };
                // Caching is off, so the featured list is downloaded fresh each time.
                stringRequest.setShouldCache(false);

                // Each call adds to the app's one request queue.
                RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
                int socketTimeout = 120000; // 2 minutes
                // Same 120000 ms timeout and default retry settings as the slider request.
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                stringRequest.setRetryPolicy(policy);
                requestQueue.add(stringRequest);

                Log.d("stringRequest", stringRequest.toString());
            }
        });
        thread.start();
    }

    /**
     * Same parsing as gettingProductsData, but against the sale endpoint and into the ...Sale
     * lists. It is started only from generateList_product_popular, so it runs after the featured
     * row has been built. It shares mId, mVal2 and the other scratch fields with the featured
     * parse. Its result, not the featured one, is what reveals the main layout.
     */
    private void gettinSalegProductsData() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                StringRequest stringRequest = new StringRequest(Request.Method.GET, LibUtils.sale_products, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonStr) {
                        if (jsonStr != null) {
                            try {
                                Log.d("jsonStr", jsonStr);
                                JSONObject jsonObject = new JSONObject(jsonStr);
                                mVal2 = jsonObject.getJSONArray("res");
                                Log.d("mVal", String.valueOf(mVal2));
                                for (int i = 0; i < mVal2.length(); i++) {
                                    JSONObject jsonobject = mVal2.getJSONObject(i);
                                    // As in the featured parse, a "data" entry stops parsing and
                                    // builds the sale row from the products kept so far.
                                    if (jsonobject.has("data")) {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                sale_popular_products_method();
                                            }
                                        });
                                        break;
                                    } else {
                                        mId = jsonobject.getInt("id");
                                        mTitle = jsonobject.getString("name");

                                        mPrice = jsonobject.getString("price");
                                        mRegularPrice = jsonobject.getString("regular_price");
                                        sale_price = jsonobject.getString("sale_price");
                                        mDescriptionPro = jsonobject.getString("description");
                                        mshort_descriptionPro = jsonobject.getString("short_description");
                                        stock_status = jsonobject.getString("stock_status");
                                        stock_quantity = jsonobject.getString("stock_quantity");
                                        average_rating = jsonobject.getString("average_rating");
                                        review_count = jsonobject.getString("review_count");

                                        // Same keep rule as the featured list: the stock_quantity
                                        // text is not "null" and the price is not empty.
                                        if (!stock_quantity.equals("null") && (mPrice !=  null && !mPrice.equals(""))) {
                                            mImageArrayProSale.add(jsonobject.getString("img"));
                                            mIdArrayProductsSale.add(mId);
                                            mNameArrayProSale.add(mTitle);
                                            mPriceArraySale.add(mPrice);
                                            // Gallery and offset lists follow the same scheme as
                                            // the featured parse, using this fetch's own counter
                                            // and lists.
                                            JSONArray image = jsonobject.getJSONArray("images");
                                            if (image.length() > 0) {
                                                for (int k = 0; k < image.length(); k++) {
                                                    if (k == 0) {
                                                        countPopularGalleryImagesSale = 0;
                                                        countPopularGalleryImagesSale = countPopularGalleryImagesSale + 1;
                                                        mArrayListProductGallerySale.add(jsonobject.getString("img"));
                                                    }
                                                    countPopularGalleryImagesSale = countPopularGalleryImagesSale + 1;
                                                    String proimage = image.getJSONObject(k).getString("src");
                                                    mArrayListProductGallerySale.add(proimage);
                                                    if (k == image.length() - 1) {
                                                        mArrayListCurrentProductGallerySale.add(countPopularGalleryImagesSale);
                                                        if (mArrayListProductTotalNumberOfAllGallerySale.size() == 0) {
                                                            mArrayListProductTotalNumberOfAllGallerySale.add(countPopularGalleryImagesSale);
                                                            mArrayListProductLastGalleryPositionSale.add(0);
                                                        } else {
                                                            int totalSize = mArrayListProductTotalNumberOfAllGallerySale.size();
                                                            int totalPrevious = mArrayListProductTotalNumberOfAllGallerySale.get(totalSize - 1);
                                                            mArrayListProductLastGalleryPositionSale.add(totalPrevious);
                                                            if (countPopularGalleryImagesSale == 0) {
                                                                mArrayListProductTotalNumberOfAllGallerySale.add(totalPrevious);
                                                            } else
                                                                mArrayListProductTotalNumberOfAllGallerySale.add(countPopularGalleryImagesSale + totalPrevious);
                                                        }
                                                    }
                                                }
                                            } else {
                                                countPopularGalleryImagesSale = 0;
                                                countPopularGalleryImagesSale = countPopularGalleryImagesSale + 1;
                                                mArrayListProductGallerySale.add(jsonobject.getString("img"));
                                                mArrayListCurrentProductGallerySale.add(countPopularGalleryImagesSale);
                                                if (mArrayListProductTotalNumberOfAllGallerySale.size() == 0) {
                                                    mArrayListProductTotalNumberOfAllGallerySale.add(countPopularGalleryImagesSale);
                                                    mArrayListProductLastGalleryPositionSale.add(0);
                                                } else {
                                                    int totalSize = mArrayListProductTotalNumberOfAllGallerySale.size();
                                                    int totalPrevious = mArrayListProductTotalNumberOfAllGallerySale.get(totalSize - 1);
                                                    mArrayListProductLastGalleryPositionSale.add(totalPrevious);
                                                    if (countPopularGalleryImagesSale == 0) {
                                                        mArrayListProductTotalNumberOfAllGallerySale.add(totalPrevious);
                                                    } else
                                                        mArrayListProductTotalNumberOfAllGallerySale.add(countPopularGalleryImagesSale + totalPrevious);
                                                }
                                            }

                                            mRegular_priceArraySale.add(mRegularPrice);
                                            mSale_priceArraySale.add(sale_price);
                                            mDescriptionArrayProSale.add(mDescriptionPro);
                                            mshort_descriptionArrayProSale.add(mshort_descriptionPro);
                                            stock_statusArrayProSale.add(stock_status);
                                            stock_quantityArrayProSale.add(stock_quantity);
                                            average_ratingArrayProSale.add(average_rating);
                                            review_countArrayProSale.add(review_count);

                                            int count = 0;
                                            int idArraySize = mIdArrayforAllSale.size();
                                            //for all items
                                            if (mIdArrayforAllSale.contains(mId)) {
                                                for (int j = 0; j < mIdArrayforAllSale.size(); j++) {
                                                    if (j < idArraySize - count) {
                                                        if (mIdArrayforAllSale.get(j).equals(mId)) {
                                                            mIdArrayforAllSale.remove(j);
                                                            mNameArrayforAllSale.remove(j);
                                                            mPriceArrayforAllSale.remove(j);
                                                            if (j < mSlugNameArrayforAllSale.size()) {
                                                                mSlugNameArrayforAllSale.remove(j);
                                                            }
                                                            mRegular_priceArrayforAllSale.remove(j);
                                                            mSale_priceArrayforAllSale.remove(j);
                                                            mDescriptionArrayforAllSale.remove(j);
                                                            mImageArrayforAllSale.remove(j);
                                                            mIdArrayforAllSale.add(mId);
                                                            mNameArrayforAllSale.add(mTitle);
                                                            mPriceArrayforAllSale.add(mPrice);
                                                            mRegular_priceArrayforAllSale.add(mRegularPrice);
                                                            mSale_priceArrayforAllSale.add(sale_price);
                                                            mDescriptionArrayforAllSale.add(mDescription);
                                                            mImageArrayforAllSale.add(jsonobject.getString("img"));
                                                            count++;
                                                        }
                                                    }
                                                }
                                            } else {
                                                mIdArrayforAllSale.add(mId);
                                                mNameArrayforAllSale.add(mTitle);
                                                mPriceArrayforAllSale.add(mPrice);
                                                mRegular_priceArrayforAllSale.add(mRegularPrice);
                                                mSale_priceArrayforAllSale.add(sale_price);
                                                mDescriptionArrayforAllSale.add(mDescription);
                                                mImageArrayforAllSale.add(jsonobject.getString("img"));
                                            }
                                        }
                                    }
                                    // Builds the sale row once after the last entry. If "res" is
                                    // empty, the loading layout stays shown.
                                    if (i == mVal2.length() - 1) {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                sale_popular_products_method();
                                            }
                                        });
                                        break;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.d("error", e.toString());
                                // A parse error leaves the sale row unbuilt, and the loading and
                                // main layouts are not switched.
                                errorAlert();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                            errorAlert();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error", error.toString());
                        runOnUiThread(new Runnable() {
                            public void run() {
                                errorAlert();
                            }
                        });
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        return headers;
                    }
                };
                stringRequest.setShouldCache(false);

                RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
                int socketTimeout = 120000; // 2 minutes
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                stringRequest.setRetryPolicy(policy);
                requestQueue.add(stringRequest);

                Log.d("stringRequest", stringRequest.toString());
            }
        });
        thread.start();
    }

    /**
     * Starts the sale fetch before building the featured row. The loading and main layouts are
     * switched only when the sale result arrives.
     */
    private void generateList_product_popular() {
        gettinSalegProductsData();
        // The gallery lists are passed in the order images, counts, start offsets and end offsets,
        // matching the order in which the parser fills them.
        popular_product_adapter = new PopularProductAdapter(activityClass, mIdArrayProducts, mImageArrayPro, mNameArrayPro, mPriceArray,
                mDescriptionArrayPro, mRegular_priceArray, review_countArrayPro, average_ratingArrayPro, stock_statusArrayPro, stock_quantityArrayPro, mArrayListProductGallery, mArrayListCurrentProductGallery, mArrayListProductLastGalleryPosition, mArrayListProductTotalNumberOfAllGallery);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false) {
        };
        mRecyclerView_product.setLayoutManager(mLayoutManager);
        mRecyclerView_product.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView_product.setAdapter(popular_product_adapter);
    }

    /**
     * The last step of loading: it hides the loading layout, shows the main layout, sets up the
     * sale row and applies the bold font from assets to three text views. After this,
     * popular_product_adapter refers to the sale adapter; the featured row keeps the adapter it
     * was given.
     */
    private void sale_popular_products_method() {
        mLinearLayout_animation.setVisibility(View.GONE);
        mLinearLayout_main.setVisibility(View.VISIBLE);

        popular_product_adapter = new PopularProductAdapter(activityClass, mIdArrayProductsSale, mImageArrayProSale, mNameArrayProSale, mPriceArraySale,
                mDescriptionArrayProSale, mRegular_priceArraySale, review_countArrayProSale, average_ratingArrayProSale, stock_statusArrayProSale, stock_quantityArrayProSale, mArrayListProductGallerySale, mArrayListCurrentProductGallerySale, mArrayListProductLastGalleryPositionSale, mArrayListProductTotalNumberOfAllGallerySale);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false) {
        };
        recycler_view_sale_products.setLayoutManager(mLayoutManager);
        recycler_view_sale_products.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recycler_view_sale_products.setAdapter(popular_product_adapter);

        Typeface customfont = Typeface.createFromAsset(getAssets(),
                getResources().getString(R.string.font_path_calibri_bold));

        app_name.setTypeface(customfont);
        textView_view_all_departments.setTypeface(customfont);
        cartValue.setTypeface(customfont);
    }

    /**
     * Only the login flag is reset in the login file, while the whole general file, cart size
     * included, is cleared. refresh then rereads both, so the sign-in card reappears and the badge
     * shows 0.
     */
    private void logout() {
        mSharedPrefsUserLoggedIn.edit().putBoolean("loggedIn", false).apply();
        sharedpreferences.edit().clear().apply();
        refresh();
    }

    /**
     * Returns false at the first permission that is not granted. A null context, a null array or
     * an empty array returns true, so no request is made.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen's name in the static LibUtils.sentFromCategory each time it comes to
        // the front.
        LibUtils.sentFromCategory = "MainActivity";

        // Preferences are reread here so that values written while another screen was in front
        // show on return. On first start this repeats what onCreate has just done.
        sharedPrefsInit();
        getSharedPrefs();
        getSharedPrefrencesSize();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the timer's background ticks, so nothing more is posted to the slider
        // after the activity is gone.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs onResume again to reread the login and cart preferences without restarting the
     * activity. logout relies on this.
     */
    public void refresh() {
        onResume();
    }

    /**
     * Home restarts MainActivity with a cleared task, which reloads everything. Cart follows the
     * same zero-count rule as the cart icon. Account and Orders open their screens for a logged-in
     * user, and otherwise go to sign-in with a send_to value. Logout clears the preferences.
     * Returning true marks the item as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            case R.id.nav_home:
                Intent intentHome = new Intent(activityClass, MainActivity.class);
                intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentHome);
                break;

            case R.id.nav_cart:
                if(mSize == 0){
                    alertNoProductInCart();
                }else{
                    Intent intent = new Intent(activityClass, AddToCartActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.nav_account:
                if(mloggedStatus){
                    Intent i = new Intent(activityClass, EditProfileActivity.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(activityClass, SigninActivity.class);
                    i.putExtra("send_to", "profile");
                    startActivity(i);
                }
                break;

            case R.id.nav_order:
                if(mloggedStatus){
                    Intent o = new Intent(activityClass, CustomerOrderActivity.class);
                    startActivity(o);
                }else {
                    Intent o = new Intent(activityClass, SigninActivity.class);
                    o.putExtra("send_to", "user_orders");
                    startActivity(o);
                }
                break;

            case R.id.nav_logout:
                logout();
                break;
        }
        // The drawer is closed after every pick, including logout and any id not listed above.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
