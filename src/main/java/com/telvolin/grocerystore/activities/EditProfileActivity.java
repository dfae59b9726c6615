/*
 * Shows the signed-in user's saved profile and billing address in an editable form and sends
 * changes to a web server. onCreate binds the views, reads the "UserLoggedInPrefs" store into
 * string fields, copies those into the form, attaches listeners, and then loads country, state and
 * city tables from bundled JSON assets into static lists. Choosing a country filters the states by
 * country id into stateObjectArray1, and choosing a state filters the cities by state id into
 * cityObjectArray1, so the three pickers only work in that order. The update button checks the
 * form, copies the field text into the same string fields through valuestorage, and sends a Volley
 * GET; a successful reply is written back to the prefs store.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.navigation.NavigationView;
import com.telvolin.grocerystore.AppController;
import com.telvolin.grocerystore.LibUtils;
import com.telvolin.grocerystore.R;
import com.telvolin.grocerystore.RecyclerTouchListener;
import com.telvolin.grocerystore.adapters.SimpleSearchAdapter;
import com.telvolin.grocerystore.model.CountryModel;
import com.telvolin.grocerystore.model.StateModel;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the navigation drawer's item listener, registered on navigationView in
 * layoutInitView.
 */
public class EditProfileActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    DrawerLayout drawer;
    ImageView toolbar;
    /**
     * Cart item count, read once from the "size" key of MyPrefs in onCreate. Zero makes both the
     * cart icon and the drawer's cart entry show a dialog instead of opening the cart screen.
     */
    int mSize;

    /**
     * Shared by all three pickers. Each picker click replaces it with a new adapter over that
     * dialog's filtered name list, and the search watcher reattaches whichever adapter is current.
     */
    SimpleSearchAdapter countryAdapter;
    /**
     * Every country from countries.json. layoutInitView swaps in a fresh list before the assets
     * are loaded, so recreating the activity does not append a second copy.
     */
    public static List<CountryModel> countryArray = new ArrayList<>();

    /**
     * Every state from states.json, with the code field holding the state's country id.
     */
    public static List<StateModel> stateObject = new ArrayList<>();
    /**
     * States whose code matches the chosen country's id. It is cleared and refilled only when a
     * country is picked, and the state picker will not open while it is empty.
     */
    public static List<StateModel> stateObjectArray1 = new ArrayList<>();

    /**
     * Every city from cities.json, with the code field holding the city's state id.
     */
    public static List<StateModel> cityObject = new ArrayList<>();
    /**
     * Cities whose code matches the chosen state's id. It is cleared and refilled only when a
     * state is picked, and the city picker will not open while it is empty.
     */
    public static List<StateModel> cityObjectArray1 = new ArrayList<>();

    NavigationView navigationView;

    /**
     * Country, state and city are TextViews that open picker dialogs when tapped. Postcode and
     * address are EditTexts the user types into.
     */
    TextView ed_country, ed_state, ed_city;
    EditText ed_postcode, ed_shipping_address;
    /**
     * Two stores are used. UserLoggedInPrefs holds the login flag, profile and billing data.
     * MyPrefs holds the cart size and is wiped on logout.
     */
    SharedPreferences mSharedPrefsUserLoggedIn;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String UserLoggedIn = "UserLoggedInPrefs";
    TextView cartValue;
    /**
     * Set to this activity and used as the Context for dialogs, toasts and intents created inside
     * anonymous listeners.
     */
    Activity activityClass;

    // UsernamePassword Shared Prefs Strings
    private String mStringTextPhone;
    private String mStringTextEmail;
    private String mStringTextPassword;
    private String mStringTextFirstName;
    private String mStringEmailToSend;
    /**
     * Defaults to "0". A server reply whose id is "0" is treated as a failure in updateUserMethod.
     */
    private String mStringUserId = "0";

    // Billing Info Strings
    private String mStrBillingAddress = "";
    /**
     * getSharedPrefs passes these empty-string defaults to getString as fallbacks, so a missing
     * billing key leaves the field empty.
     */
    private String mStrBillingCity = "";
    private String mStrBillingPostCode = "";
    private String mStrBillingState = "";
    private String mStrBillingCountry = "";

    //Shared Prefs Editor
    private SharedPreferences.Editor mSharedPrefsEditorUserLoggedIn;


    // Layout Variables
    private EditText mEditTextFirstName, mEdtTxtPassword, mEdtTextPhone, mEdtTextEmail;
    TextView tv_city, tv_state, tv_postcode, tv_country, tv_shipping_address;
    private Button mBtnUpdateProfile, mImageView;
    /**
     * Read from the "loggedIn" key. It decides whether the user image logs out, whether the
     * drawer's logout item is visible, and where the orders entry leads.
     */
    private boolean mloggedStatus = false;

    private ImageView imageViewCart;

    /**
     * Set to 1 while the drawer is fully open and 0 otherwise. The toolbar click opens the drawer
     * only when this is 0.
     */
    int opened = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order is required. Views must be bound before prefs are read into them, both prefs
        // stores must exist before getSharedPrefs and the cart count read, and listeners reference
        // views that layoutInitView assigns.
        setContentView(R.layout.nav_edit_profile_activity);
        layoutInitView();
        sharedPrefsInit();
        getSharedPrefs();
        setValueInTextViews();
        clickListener();
        getSharedPrefrencesSize();

        // Each asset loader has its own try, so a JSON error in one table still lets the next
        // table load. They run after layoutInitView has reset the static lists, so each load
        // starts from an empty list.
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

    }

    private void getSharedPrefrencesSize() {
        // A missing "size" key counts as an empty cart. The count is shown in the cart badge.
        mSize = sharedpreferences.getInt("size", 0);
        cartValue.setText(String.valueOf(mSize));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up action is handled the same way as the back button.
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * mImageView is the Button bound to R.id.userimage. A click logs the user out, but only when
     * mloggedStatus is true; otherwise it does nothing.
     */
    private void ImageViewClickListener() {

        //Logout
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mloggedStatus) {
                    logout();
                }
            }
        });
    }

    private void logout() {
        // Only the "loggedIn" flag is set to false; the profile and billing keys stay in that
        // store. All of MyPrefs, including the cart size, is cleared. CLEAR_TASK together with
        // NEW_TASK makes MainActivity the root of a fresh task, so Back cannot return to this
        // screen.
        mSharedPrefsUserLoggedIn.edit().putBoolean("loggedIn", false).apply();
        sharedpreferences.edit().clear().apply();
        Intent i = new Intent(activityClass, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    private void layoutInitView() {
        // Assigned first because the anonymous listeners created below and in clickListener use it
        // as their Context.
        activityClass = this;
        cartValue = findViewById(R.id.cartValue);
        mImageView = findViewById(R.id.userimage);
        imageViewCart = findViewById(R.id.cart);
        mBtnUpdateProfile = findViewById(R.id.update_profile);
        mEditTextFirstName = findViewById(R.id.username);
        mEdtTxtPassword = findViewById(R.id.password);
        mEdtTextPhone = findViewById(R.id.phone);
        mEdtTextEmail = findViewById(R.id.email);
        TextView app_name = findViewById(R.id.app_name);

        // The font file path comes from a string resource. The same Typeface is applied to the
        // labels, the billing fields, the button, the app title, and the email, name and password
        // fields.
        Typeface customfont = Typeface.createFromAsset(getAssets(), this.getResources().getString(R.string.font_path_calibri_bold));

        tv_shipping_address = findViewById(R.id.tv_shipping_address);
        tv_city = findViewById(R.id.tv_city);
        tv_state = findViewById(R.id.tv_state);
        tv_postcode = findViewById(R.id.tv_postcode);
        tv_country = findViewById(R.id.tv_country);

        ed_shipping_address = findViewById(R.id.ed_shipping_address);
        ed_city = findViewById(R.id.ed_city);
        ed_state = findViewById(R.id.ed_state);
        ed_postcode = findViewById(R.id.ed_postcode);
        ed_country = findViewById(R.id.ed_country);


        // These three full tables are replaced here, before onCreate's asset loaders append to
        // them. The filtered lists are not touched here.
        countryArray = new ArrayList<>();
        stateObject = new ArrayList<>();
        cityObject = new ArrayList<>();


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

        mBtnUpdateProfile.setTypeface(customfont);
        app_name.setTypeface(customfont);
        mEdtTextEmail.setTypeface(customfont);
        mEditTextFirstName.setTypeface(customfont);
        mEdtTxtPassword.setTypeface(customfont);

        drawer = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar);

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // Opening the drawer also refreshes the logout item's visibility from mloggedStatus. While
        // opened is 1 a second tap does nothing, and the drawer listener below clears the flag.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opened == 0) {
                    opened = 1;
                    drawer.openDrawer(Gravity.LEFT);
                    navigationView.getMenu().findItem(R.id.nav_logout).setVisible(mloggedStatus);

                }
            }
        });


        // A slideOffset of exactly 1.0 means fully open and sets opened to 1. Any other offset,
        // including a partly open drawer, sets it to 0. Both branches refresh logout visibility,
        // so it follows mloggedStatus during every drag.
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
                // Each slide offset is logged under the "state" tag.
                Log.d("state", String.valueOf(slideOffset));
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

    private void sharedPrefsInit() {
        // Shared Preferences
        mSharedPrefsUserLoggedIn = getSharedPreferences(UserLoggedIn, Context.MODE_PRIVATE);
        // MyPrefs holds only the cart size on this screen and is the store that logout clears.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // A single editor is created here and reused in updateUserMethod's success branch, which
        // commits through it.
        mSharedPrefsEditorUserLoggedIn = mSharedPrefsUserLoggedIn.edit();
    }

    private void clickListener() {
        // Must run after layoutInitView, because each helper calls setOnClickListener on a view
        // bound there.
        btnRegisterationClickListener();
        ImageViewClickListener();
        imageViewCartClickListener();
        ed_countryClickListener();
        ed_stateClickListener();
        ed_cityClickListener();
    }

    /**
     * The city picker needs both the country and state text filled and a non-empty
     * cityObjectArray1. Text restored from prefs does not fill that list; only picking a state
     * does.
     */
    private void ed_cityClickListener() {
        ed_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String country = ed_country.getText().toString();
                final String state = ed_state.getText().toString();
                // Worked cases: country "X" and state "Y" with matching cities opens the dialog;
                // country "X" and state "Y" with no filtered cities shows the country-and-state
                // toast; an empty country shows the same toast; country "X" with an empty state
                // shows the state-only toast.
                if (!country.equals("") && !state.equals("")) {
                    if (!cityObjectArray1.isEmpty()) {

                        final Dialog dialog = new Dialog(activityClass);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        Window window = dialog.getWindow();
                        dialog.setContentView(R.layout.custom_dialog);
                        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                        window.setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setCancelable(true);

                        final EditText txtView_search = dialog.findViewById(R.id.txtView_search);

                        final RecyclerView recyclerView = dialog.findViewById(R.id.listViewProduct);

                        // The "1" lists keep the full set of names and ids. The "2" lists are what
                        // the adapter shows and are rebuilt on every keystroke. Names and ids are
                        // added at the same index, so a tapped position maps to both.
                        final ArrayList<String> newCityArray1 = new ArrayList<String>();
                        final ArrayList<String> newCityArray2 = new ArrayList<String>();
                        final ArrayList<Integer> newCityId1 = new ArrayList<Integer>();
                        final ArrayList<Integer> newCityId2 = new ArrayList<Integer>();

                        for (int i = 0; i < cityObjectArray1.size(); i++) {
                            newCityArray1.add(cityObjectArray1.get(i).getName());
                            newCityArray2.add(cityObjectArray1.get(i).getName());
                            newCityId1.add(cityObjectArray1.get(i).getId());
                            newCityId2.add(cityObjectArray1.get(i).getId());
                        }

                        // The adapter is built over newCityArray2 itself, so clearing and
                        // refilling that list in place changes what the dialog shows.
                        countryAdapter = new SimpleSearchAdapter(activityClass, newCityArray2);

                        txtView_search.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                                // The filter is a case-insensitive prefix match over the full
                                // list. Typing "ne" over ["New York", "Newark", "Boston"] leaves
                                // ["New York", "Newark"]. The adapter is detached while the lists
                                // are rebuilt and reattached when the loop reaches the last index
                                // of the full list.
                                newCityArray2.clear();
                                newCityId2.clear();
                                recyclerView.setAdapter(null);
                                for (int i = 0; i < newCityArray1.size(); i++) {
                                    if (newCityArray1.get(i).toLowerCase().startsWith(s.toString().toLowerCase())) {
                                        newCityArray2.add(newCityArray1.get(i));
                                        newCityId2.add(newCityId1.get(i));
                                    }
                                    if (i == newCityArray1.size() - 1) {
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
                        // The position reported here is an index into the currently filtered list,
                        // so newCityArray2 at that position is the name the user actually tapped.
                        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(activityClass, recyclerView,
                                new RecyclerTouchListener.ClickListener() {
                                    @Override
                                    public void onClick(View view, int position) {
                                        dialog.dismiss();
                                        // Only the city name is written to the field. The id list
                                        // is kept in step but is not used for cities.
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
                } else if (country.equals("")) {
                    Toast.makeText(activityClass, "Please Select Country and State before selecting city", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activityClass, "Please Select State before selecting city", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The state picker needs a country in the text field and a non-empty stateObjectArray1. That
     * list is filled only when a country is picked in its picker.
     */
    private void ed_stateClickListener() {
        ed_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String country = ed_country.getText().toString();
                if (!country.equals("")) {
                    if (!stateObjectArray1.isEmpty()) {
                        final Dialog dialog = new Dialog(activityClass);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        Window window = dialog.getWindow();
                        dialog.setContentView(R.layout.custom_dialog);
                        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                        window.setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setCancelable(true);

                        final EditText txtView_search = dialog.findViewById(R.id.txtView_search);

                        final RecyclerView recyclerView = dialog.findViewById(R.id.listViewProduct);

                        // The same pattern as the city picker: full lists ending in 1, filtered
                        // lists ending in 2, with names and ids kept index-aligned.
                        final ArrayList<String> newStateArray1 = new ArrayList<String>();
                        final ArrayList<String> newStateArray2 = new ArrayList<String>();
                        final ArrayList<Integer> newStateId1 = new ArrayList<Integer>();
                        final ArrayList<Integer> newStateId2 = new ArrayList<Integer>();

                        for (int i = 0; i < stateObjectArray1.size(); i++) {
                            newStateArray1.add(stateObjectArray1.get(i).getName());
                            newStateArray2.add(stateObjectArray1.get(i).getName());
                            newStateId1.add(stateObjectArray1.get(i).getId());
                            newStateId2.add(stateObjectArray1.get(i).getId());
                        }

                        // The adapter is bound to newStateArray2, which the watcher below clears
                        // and refills in place.
                        countryAdapter = new SimpleSearchAdapter(activityClass, newStateArray2);

                        txtView_search.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                                // Same case-insensitive prefix filter as the city picker. The
                                // matching state ids are carried along so a tap can still find the
                                // right id.
                                newStateArray2.clear();
                                newStateId2.clear();
                                recyclerView.setAdapter(null);
                                for (int i = 0; i < newStateArray1.size(); i++) {
                                    if (newStateArray1.get(i).toLowerCase().startsWith(s.toString().toLowerCase())) {
                                        newStateArray2.add(newStateArray1.get(i));
                                        newStateId2.add(newStateId1.get(i));
                                    }
                                    // Reattaching the adapter at the last index means it is
                                    // rebound once per keystroke, after the filtered lists are
                                    // complete.
                                    if (i == newStateArray1.size() - 1) {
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
                        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(activityClass, recyclerView,
                                new RecyclerTouchListener.ClickListener() {
                                    @Override
                                    public void onClick(View view, int position) {
                                        // Picking a state clears the city text and rebuilds
                                        // cityObjectArray1. It copies every city whose code, its
                                        // state id, equals the id at the same filtered position.
                                        // For example, a state with id 12 selects every city
                                        // loaded with state_id 12.
                                        dialog.dismiss();
                                        ed_state.setText(newStateArray2.get(position));
                                        ed_city.setText("");
                                        cityObjectArray1.clear();
                                        for (int i = 0; i < cityObject.size(); i++) {
                                            // A fresh StateModel is created on every pass, but it
                                            // is only added to the list when the code matches.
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

    /**
     * The country picker has no precondition. It always opens over the full countryArray loaded
     * from the asset.
     */
    private void ed_countryClickListener() {
        ed_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(activityClass);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                Window window = dialog.getWindow();
                dialog.setContentView(R.layout.custom_dialog);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(true);

                final EditText txtView_search = dialog.findViewById(R.id.txtView_search);

                final RecyclerView recyclerView = dialog.findViewById(R.id.listViewProduct);

                // As in the other pickers, the full lists end in 1 and the filtered lists end in
                // 2. The id lists let a tapped country be matched against each state's country id.
                final ArrayList<String> newCountryArray1 = new ArrayList<String>();
                final ArrayList<String> newCountryArray2 = new ArrayList<String>();
                final ArrayList<Integer> newCountryId1 = new ArrayList<Integer>();
                final ArrayList<Integer> newCountryId2 = new ArrayList<Integer>();

                for (int i = 0; i < countryArray.size(); i++) {
                    newCountryArray1.add(countryArray.get(i).getName());
                    newCountryArray2.add(countryArray.get(i).getName());
                    newCountryId1.add(countryArray.get(i).getId());
                    newCountryId2.add(countryArray.get(i).getId());
                }

                // countryAdapter now points at the country list, so the watcher below reattaches
                // this adapter.
                countryAdapter = new SimpleSearchAdapter(activityClass, newCountryArray2);

                txtView_search.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // Case-insensitive prefix filter over all country names. An empty query
                        // matches every name, so clearing the search box restores the full list.
                        newCountryArray2.clear();
                        newCountryId2.clear();
                        recyclerView.setAdapter(null);
                        for (int i = 0; i < newCountryArray1.size(); i++) {
                            if (newCountryArray1.get(i).toLowerCase().startsWith(s.toString().toLowerCase())) {
                                newCountryArray2.add(newCountryArray1.get(i));
                                newCountryId2.add(newCountryId1.get(i));
                            }
                            if (i == newCountryArray1.size() - 1) {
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
                recyclerView.addOnItemTouchListener(new RecyclerTouchListener(activityClass, recyclerView, new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // Picking a country clears the state and city text and both filtered
                        // lists, so cities of a previously chosen state are no longer offered. It
                        // then fills stateObjectArray1 with the states whose country id equals the
                        // tapped country's id.
                        dialog.dismiss();
                        ed_country.setText(newCountryArray2.get(position));
                        ed_state.setText("");
                        ed_city.setText("");
                        stateObjectArray1.clear();
                        cityObjectArray1.clear();
                        for (int i = 0; i < stateObject.size(); i++) {
                            StateModel stateData = new StateModel();
                            // newCountryId2 at this position is the id of the tapped country,
                            // because ids were filtered together with the names.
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

    /**
     * The cart count is read in onCreate only. An empty cart shows a dialog; otherwise the cart
     * screen is opened.
     */
    private void imageViewCartClickListener() {
        imageViewCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSize == 0) {
                    alertNoProductInCart();
                } else {
                    Intent intent = new Intent(activityClass, AddToCartActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * A non-cancellable dialog with one Ok button. Its title is the app name and its message is
     * the no-items text.
     */
    private void alertNoProductInCart() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activityClass);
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

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /* Button Registeration click listener */
    private void btnRegisterationClickListener() {
        // Each empty field gets its own inline error first, so every missing value is marked at
        // once. A single combined check below then decides whether to submit.
        mBtnUpdateProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (TextUtils.isEmpty(mEdtTxtPassword.getText())) {
                    mEdtTxtPassword.setError("Password is required!");
                }
                if (TextUtils.isEmpty(mEdtTextPhone.getText())) {
                    mEdtTextPhone.setError("Phone is required!");
                }
                if (TextUtils.isEmpty(mEdtTextEmail.getText())) {
                    mEdtTextEmail.setError("Email is required!");
                }
                if (TextUtils.isEmpty(mEditTextFirstName.getText())) {
                    mEditTextFirstName.setError("User Name is required!");
                }
                if (TextUtils.isEmpty(ed_city.getText())) {
                    ed_city.setError("City is required!");
                }
                if (TextUtils.isEmpty(ed_postcode.getText())) {
                    ed_postcode.setError("Postal Code is required!");
                }
                if (TextUtils.isEmpty(ed_shipping_address.getText())) {
                    ed_shipping_address.setError("Address is required!");
                }
                // The password-space toast sits in the else branch of the state check, so it only
                // appears when the state field is filled.
                if (TextUtils.isEmpty(ed_state.getText())) {
                    ed_state.setError("State is required!");
                } else if (mEdtTxtPassword.getText().toString().contains(" ")) {
                    Toast.makeText(activityClass, "Password cannot have space", Toast.LENGTH_SHORT).show();
                }

                // The request goes out only when all eight fields listed here are non-empty and
                // the password contains no space. If any is empty, only the "Incomplete data"
                // toast follows the inline errors.
                if (TextUtils.isEmpty(mEdtTxtPassword.getText()) || TextUtils.isEmpty(mEdtTextEmail.getText()) ||
                        TextUtils.isEmpty(mEditTextFirstName.getText()) || TextUtils.isEmpty(ed_state.getText())
                        || TextUtils.isEmpty(ed_shipping_address.getText()) || TextUtils.isEmpty(ed_postcode.getText())
                        || TextUtils.isEmpty(ed_city.getText()) || TextUtils.isEmpty(mEdtTextPhone.getText())) {

                    Toast.makeText(activityClass, "Incomplete data", Toast.LENGTH_SHORT).show();

                } else if (!mEdtTxtPassword.getText().toString().contains(" ")) {
                    // The button is disabled so repeated taps cannot send duplicate requests.
                    // Every failure path in updateUserMethod enables it again; the success path
                    // leaves it disabled.
                    mBtnUpdateProfile.setEnabled(false);
                    valuestorage();
                }
            }
        });
    }


    /* Retrieving Data Stored in Shared Preferences */
    private void getSharedPrefs() {

        // Retrieving Shared Preferences Data
        mloggedStatus = mSharedPrefsUserLoggedIn.getBoolean("loggedIn", mloggedStatus);
        // Each getString passes the field's current value as its fallback, so a missing key leaves
        // that field at its initial value.
        mStringTextPhone = mSharedPrefsUserLoggedIn.getString("phone", mStringTextPhone);
        mStringTextEmail = mSharedPrefsUserLoggedIn.getString("useremail", mStringTextEmail);
        mStringTextPassword = mSharedPrefsUserLoggedIn.getString("userpassword", mStringTextPassword);
        mStringTextFirstName = mSharedPrefsUserLoggedIn.getString("first_name", mStringTextFirstName);
        mStringUserId = mSharedPrefsUserLoggedIn.getString("userid", mStringUserId);

        // Getting Billing info stored in Shared Preferences
        mStrBillingAddress = mSharedPrefsUserLoggedIn.getString("address", mStrBillingAddress);
        mStrBillingCity = mSharedPrefsUserLoggedIn.getString("city", mStrBillingCity);
        mStrBillingCountry = mSharedPrefsUserLoggedIn.getString("country", mStrBillingCountry);
        mStrBillingState = mSharedPrefsUserLoggedIn.getString("state", mStrBillingState);
        mStrBillingPostCode = mSharedPrefsUserLoggedIn.getString("postcode", mStrBillingPostCode);
    }

    /* Updating data at Layout Views on Edit Profile page  */
    private void setValueInTextViews() {

        // Each stored value has "_/" replaced with a space, which reverses the space encoding that
        // updateUserMethod applies before sending. A stored "12_/Main_/St" is shown as "12 Main
        // St".
        mEdtTextEmail.setText(mStringTextEmail.replace("_/", " "));
        mEdtTextPhone.setText(mStringTextPhone.replace("_/", " "));
        mEditTextFirstName.setText(mStringTextFirstName.replace("_/", " "));
        mEdtTxtPassword.setText(mStringTextPassword.replace("_/", " "));

        // Billing info
        ed_shipping_address.setText(mStrBillingAddress.replace("_/", " "));
        ed_city.setText(mStrBillingCity.replace("_/", " "));
        ed_state.setText(mStrBillingState.replace("_/", " "));
        ed_country.setText(mStrBillingCountry.replace("_/", " "));
        ed_postcode.setText(mStrBillingPostCode.replace("_/", " "));
    }

    /* Sending Data to Web Server and retrieving data from the Web Server accordingly*/


    public void updateUserMethod() {

        // The background thread only builds the request and adds it to the shared Volley queue
        // from AppController; the reply arrives later in the listeners below.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // All data travels in the query string of a GET request. Each value has its spaces
                // replaced with "_/" and is then passed through Uri.encode, so "12 Main St"
                // becomes "12_%2FMain_%2FSt". The last name, company, second address line and
                // every shipping parameter are sent empty. The same email and first name fill both
                // the main and billing parameters.
                StringRequest stringRequest = new StringRequest(Request.Method.GET, LibUtils.user_Update_Url +
                        "mainemail=" + Uri.encode(mStringEmailToSend.replace(" ", "_/")) +
                        "&mainfirst_name=" + Uri.encode(mStringTextFirstName.replace(" ", "_/")) +
                        "&mainpassword=" + Uri.encode(mStringTextPassword.replace(" ", "_/")) +
                        "&mainlast_name=&mainusername=&customerID=" + Uri.encode(mStringUserId.replace(" ", "_/")) +
                        "&billingfirst_name=" + Uri.encode(mStringTextFirstName.replace(" ", "_/")) +
                        "&billinglast_name=&billingcompany=" +
                        "&billingaddress_1=" + Uri.encode(mStrBillingAddress.replace(" ", "_/")) +
                        "&billingaddress_2=&billingcity=" + Uri.encode(mStrBillingCity.replace(" ", "_/")) +
                        "&billingstate=" + Uri.encode(mStrBillingState.replace(" ", "_/")) +
                        "&billingpostcode=" + Uri.encode(mStrBillingPostCode.replace(" ", "_/")) +
                        "&billingcountry=" + Uri.encode(mStrBillingCountry.replace(" ", "_/")) +
                        "&billingemail=" + Uri.encode(mStringEmailToSend.replace(" ", "_/")) +
                        "&billingphone=" + Uri.encode(mStringTextPhone.replace(" ", "_/")) +
                        "&shippingfirst_name=" +
                        "&shippinglast_name=" +
                        "&shippingcompany=" +
                        "&shippingaddress_1=" +
                        "&shippingaddress_2=" +
                        "&shippinggcity=" +
                        "&shippingstate=" +
                        "&shippingpostcode=" +
                        "&shippingcountry=", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("repo", ""+response);
                        try {
                            // A "res" object means the server returned a customer, whose "id"
                            // decides success. A "message" string carries a named refusal.
                            // Anything else is a generic failure.
                            JSONObject obj = new JSONObject(response);

                            if (obj.has("res")) {

                                JSONObject mJsonObjCustomer = obj.getJSONObject("res");

                                //Extracting CustomerId
                                mStringUserId = mJsonObjCustomer.getString("id");

                                // matches with the pattern "0" is true only for the exact string
                                // "0", so any other id counts as success.
                                if (!mStringUserId.matches("0")) {
                                    // Every value that was sent is written back to the login
                                    // store, and loggedIn is set to true. The email stored is the
                                    // one sent, or the previously stored email if the sent value
                                    // is empty. commit writes synchronously, before the success
                                    // dialog appears.
                                    mSharedPrefsEditorUserLoggedIn.putBoolean("loggedIn", true);
                                    mSharedPrefsEditorUserLoggedIn.putString("userid", mStringUserId);
                                    mSharedPrefsEditorUserLoggedIn.putString("first_name", mStringTextFirstName);

                                    if (mStringEmailToSend.equals("")) {
                                        mSharedPrefsEditorUserLoggedIn.putString("useremail", mStringTextEmail);
                                    } else {
                                        mSharedPrefsEditorUserLoggedIn.putString("useremail", mStringEmailToSend);
                                    }

                                    mSharedPrefsEditorUserLoggedIn.putString("userpassword", mStringTextPassword);
                                    mSharedPrefsEditorUserLoggedIn.putString("phone", mStringTextPhone);
                                    mSharedPrefsEditorUserLoggedIn.putString("address", mStrBillingAddress);
                                    mSharedPrefsEditorUserLoggedIn.putString("city", mStrBillingCity);
                                    mSharedPrefsEditorUserLoggedIn.putString("country", mStrBillingCountry);
                                    mSharedPrefsEditorUserLoggedIn.putString("state", mStrBillingState);
                                    mSharedPrefsEditorUserLoggedIn.putString("postcode", mStrBillingPostCode);
                                    mSharedPrefsEditorUserLoggedIn.commit();
                                    successAlertDialog();
                                } else {
                                    // An id of "0" is a failure: the button is enabled again and
                                    // the generic error dialog is shown.
                                    mBtnUpdateProfile.setEnabled(true);
                                    failureAlertDialog("Error Found");
                                }
                            } else if (obj.has("message")) {

                                // "Phone Exists" and "Email Exists" are passed through as the
                                // failure text. Any other message falls back to "Error Found".
                                if ((obj.getString("message").equals("Phone Exists"))) {
                                    mBtnUpdateProfile.setEnabled(true);
                                    failureAlertDialog("Phone Exists");
                                } else if ((obj.getString("message").equals("Email Exists"))) {
                                    mBtnUpdateProfile.setEnabled(true);
                                    failureAlertDialog("Email Exists");
                                } else {
                                    mBtnUpdateProfile.setEnabled(true);
                                    failureAlertDialog("Error Found");
                                }
                            } else {
                                mBtnUpdateProfile.setEnabled(true);
                                failureAlertDialog("Error Found");
                            }

                        } catch (JSONException e) {
                            // A reply that is not valid JSON, or that lacks "id" inside "res",
                            // ends here with the same generic failure and the button enabled
                            // again.
                            e.printStackTrace();
                            mBtnUpdateProfile.setEnabled(true);
                            failureAlertDialog("Error Found");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors, timeouts and error status codes all show the generic
                        // failure and enable the button again.
                        mBtnUpdateProfile.setEnabled(true);
                        failureAlertDialog("Error Found")
                        ;
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // No body parameters are added; everything is already in the URL.
                        return new HashMap<>();
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<>();
                        // The header declares a JSON content type, although the request carries no
                        // body.
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        return headers;
                    }
                };
                // Caching is turned off so each update reaches the server. The retry policy allows
                // 120000 ms, one retry and a backoff multiplier of 1. Volley grows the timeout by
                // timeout times multiplier, so the retry may wait up to 240000 ms.
                stringRequest.setShouldCache(false);
                RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1));
                requestQueue.add(stringRequest);
            }
        });
        thread.start();

    }

    /**
     * The same string resource is used for both the title and the message. Ok only dismisses the
     * dialog, and the update button stays disabled afterwards.
     */
    public void successAlertDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activityClass);
        // set title
        alertDialogBuilder.setTitle(R.string.activityUserInfo_alertdialogue_Success);
        // set dialog icon
        alertDialogBuilder.setIcon(R.drawable.splash_img);
        // set dialog message
        alertDialogBuilder.setMessage(getResources().getString(R.string.activityUserInfo_alertdialogue_Success));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        // The positive button exists only once the dialog is shown, so its black text and
        // non-capitalised label are set in an OnShowListener.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(android.R.color.black));
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
            }
        });
        alertDialog.show();
    }

    /**
     * The message is the failure string resource with s appended directly, with no separator, for
     * example the resource text followed by "Email Exists".
     */
    public void failureAlertDialog(String s) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activityClass);
        // set title
        alertDialogBuilder.setTitle(R.string.activityUserInfo_alertdialogue_failure);
        // set dialog icon
        alertDialogBuilder.setIcon(R.drawable.splash_img);
        // set dialog message
        alertDialogBuilder.setMessage(getResources().getString(R.string.activityUserInfo_alertdialogue_failure) + s);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Copies the current form text into the fields that updateUserMethod reads when it builds the
     * URL, so it must run before that call. The email goes into mStringEmailToSend, not
     * mStringTextEmail, which still holds the previously stored address.
     */
    public void valuestorage() {

        mStringTextPassword = String.valueOf(mEdtTxtPassword.getText());
        mStringTextPhone = String.valueOf(mEdtTextPhone.getText());
        mStringEmailToSend = String.valueOf(mEdtTextEmail.getText());
        mStringTextFirstName = String.valueOf(mEditTextFirstName.getText());

        //Billing info
        mStrBillingAddress = String.valueOf(ed_shipping_address.getText());
        mStrBillingCity = String.valueOf(ed_city.getText());
        mStrBillingCountry = ed_country.getText().toString();
        mStrBillingState = String.valueOf(ed_state.getText());
        mStrBillingPostCode = String.valueOf(ed_postcode.getText());

        updateUserMethod();
    }


    /**
     * Home restarts MainActivity as the root of a new task. Cart follows the same empty-cart rule
     * as the cart icon. Orders opens the order list when logged in; otherwise it opens sign-in
     * with the extra "send_to" set to "user_orders". Logout uses the same logout routine as the
     * user image.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.nav_home:

                Intent i = new Intent(activityClass, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                break;
            case R.id.nav_cart:
                if (mSize == 0) {
                    alertNoProductInCart();
                } else {
                    Intent intent = new Intent(activityClass, AddToCartActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_order:
                if (mloggedStatus) {
                    Intent o = new Intent(activityClass, CustomerOrderActivity.class);
                    startActivity(o);
                } else {
                    Intent o = new Intent(activityClass, SigninActivity.class);
                    o.putExtra("send_to", "user_orders");
                    startActivity(o);
                }
                break;
            case R.id.nav_logout:
                logout();
                break;
        }

        // The drawer is looked up again and closed for every item, including items not matched by
        // the switch. Returning true marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Reads the whole asset in one read into a buffer sized by available(), decodes it as UTF-8,
     * and walks the "countries" array. Ids are stored as strings and parsed with Integer.parseInt,
     * so a non-numeric id throws NumberFormatException rather than the JSONException that onCreate
     * catches.
     */
    public void getCountryJson() throws JSONException {
        String json = null;
        try {
            InputStream inputStream = getAssets().open("countries.json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();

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
     * Same reading steps for states.json. Each state's country_id is stored in the code field,
     * which the country picker compares against the chosen country's id.
     */
    public void getStateJson() throws JSONException {
        String json = null;
        try {
            InputStream inputStream = getAssets().open("states.json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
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
     * Same reading steps for cities.json. Each city's state_id is stored in the code field, which
     * the state picker compares against the chosen state's id to fill cityObjectArray1.
     */
    public void getCityJson() throws JSONException {
        String json = null;
        try {
            InputStream inputStream = getAssets().open("cities.json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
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
}
