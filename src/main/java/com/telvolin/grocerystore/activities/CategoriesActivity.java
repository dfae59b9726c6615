/*
 * Shows the store's top-level product categories in a list, fetched by one POST request and cached
 * in shared preferences. onCreate wires the views, reads the login flag and cart size, empties the
 * in-memory lists, then starts the fetch only when ConnectivityReceiver reports a connection. The
 * response is split into parallel lists for top-level categories (parent 0) and for subcategories,
 * which the adapter and click handler read by the same position. Tapping a category opens
 * SubCategoryActivity when any subcategory names it as parent, otherwise ProductActivity. The cart
 * and search icons open their own screens.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telvolin.grocerystore.AppController;
import com.telvolin.grocerystore.ConnectivityReceiver;
import com.telvolin.grocerystore.LibUtils;
import com.telvolin.grocerystore.ObjectSerializer;
import com.telvolin.grocerystore.R;
import com.telvolin.grocerystore.adapters.CategoryListAdapter;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener{
    /**
     * Scratch values for the entry being parsed; each loop pass overwrites them before they are
     * copied into the lists.
     */
    private int mId=0 , mParent=0, mCount=0;
    /**
     * Preference file names: MyPREFERENCES holds the cart size under "size", UserLoggedIn the
     * "loggedIn" flag, and MainCategories receives the serialized category lists after each fetch.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    public static final String UserLoggedIn = "UserLoggedInPrefs" ;
    public static final String MainCategories = "CategoriesListPreference" ;
    private ListView mListView;
    /**
     * The "res" array of the last parsed response.
     */
    private JSONArray mVal;
    private String mName1, mName, mSlug, mDescription, mImage;
    CategoryListAdapter categoryListAdapter;
    /**
     * One entry per subcategory, holding that subcategory's parent id, so mIdArray2.get(i) is the
     * parent of mIdArraySub.get(i); a parent with several children appears several times.
     */
    private final ArrayList<Integer> mIdArray2 = new ArrayList<>();
    /**
     * Top-level lists are parallel: the same index across mIdArray through mImageArray describes
     * one category and matches its row position in the list view.
     */
    private final ArrayList<Integer> mIdArray = new ArrayList<>();
    private final ArrayList<Integer> mParentArray = new ArrayList<>();
    private final ArrayList<Integer> mCountArray = new ArrayList<>();
    /**
     * Subcategory lists are parallel in the same way, index for index with mIdArray2.
     */
    private final ArrayList<Integer> mIdArraySub = new ArrayList<>();
    private final ArrayList<Integer> mParentArraySub = new ArrayList<>();
    private final ArrayList<Integer> mCountArraySub = new ArrayList<>();
    private final ArrayList<String> mNameArray = new ArrayList<>();
    private final ArrayList<String> mSlugArray = new ArrayList<>();
    private final ArrayList<String> mDescriptionArray = new ArrayList<>();
    private final ArrayList<String> mImageArray = new ArrayList<>();
    private final ArrayList<String> mImageArraySub = new ArrayList<>();
    private final ArrayList<String> mNameArraySub = new ArrayList<>();
    private final ArrayList<String> mSlugArraySub = new ArrayList<>();
    private final ArrayList<String> mDescriptionArraySub = new ArrayList<>();
    Activity activityClass;
    private ImageView mImageCart;
    private ImageView ivSearch;
    private TextView cartValue;
    /**
     * Login flag read from "loggedIn"; stays false until that key has been stored.
     */
    private boolean mloggedStatus=false;
    private SharedPreferences mSharedPrefsUserLoggedIn;
    SharedPreferences sharedpreferences,mainCategoriesPreference;
    SharedPreferences.Editor mainCategoriesPreferenceEditor;
    private AVLoadingIndicatorView mAvi;
    private LinearLayout layout_categories;
    /**
     * Cart item count shown on the badge and used to decide whether the cart can open.
     */
    int mSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must exist before getSharedPrefrencesSize writes the badge,
        // preferences must be opened before they are read, and the lists are emptied before
        // checkConnection starts the fetch that fills them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        layoutInitView();
        sharedPrefsInit();
        getSharedPrefs();
        getSharedPrefrencesSize();
        clearAllArrays();
        checkConnection();
        clickListeners();
    }

    /**
     * Takes a View so it can act as a click handler; it only delegates to onBackPressed.
     */
    public void back(View v)
    {
        onBackPressed();
    }



    /**
     * Opens three private preference files; the MainCategories editor is kept in a field because
     * the fetch callback reuses it to save the lists.
     */
    private void sharedPrefsInit()
    {
        mSharedPrefsUserLoggedIn = getSharedPreferences(UserLoggedIn,
                Context.MODE_PRIVATE);
        sharedpreferences = getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);
        mainCategoriesPreference = getSharedPreferences(MainCategories,
                Context.MODE_PRIVATE);
        mainCategoriesPreferenceEditor = mainCategoriesPreference.edit();
    }
    private void getSharedPrefs()
    {
        // The current field value is the default, so the flag is false on first run until the key
        // exists.
        mloggedStatus=mSharedPrefsUserLoggedIn.getBoolean("loggedIn",mloggedStatus);
    }

    @Override
    protected void onResume() {
        // Re-reads preferences so the cart badge reflects changes made on other screens, e.g. a
        // "size" of 3 written elsewhere shows 3 on return; categories are not fetched again here.
        super.onResume();
        sharedPrefsInit();
        getSharedPrefs();
        getSharedPrefrencesSize();
    }

    private void layoutInitView()
    {
        // activityClass is the Context later used by the click listeners and the empty-cart
        // dialog.
        activityClass=this;
        layout_categories = findViewById(R.id.layout_categories);
        mListView = findViewById(R.id.listViewCategory);
        mAvi = findViewById(R.id.avi);
        mImageCart = findViewById(R.id.cart);
        ivSearch = findViewById(R.id.ivSearch);
        cartValue=findViewById(R.id.cartValue);
        TextView app_name=findViewById(R.id.app_name);
        TextView textcategory=findViewById(R.id.textcategory);
        // The font comes from an asset path held in a string resource and is applied to three text
        // views.
        Typeface customfont = Typeface.createFromAsset(getAssets(),getResources().getString(R.string.font_path_calibri_bold));
        textcategory.setTypeface(customfont);
        app_name.setTypeface(customfont);
        cartValue.setTypeface(customfont);
    }

    private void clickListeners()
    {
        addToCartButtonCLickListener();
        listViewClickListener();
        ivSearchCLickListener();
    }

    private void addToCartButtonCLickListener()
    {
        mImageCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mSize is refreshed in onCreate and onResume; at zero a dialog is shown instead
                // of opening the cart.
                if(mSize==0)
                {
                    alertNoProductInCart();
                }
                else
                {
                    Intent intent=new Intent(activityClass, AddToCartActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void alertNoProductInCart()
    {
        // Not cancelable, so only the Ok button dismisses it.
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
    private void ivSearchCLickListener()
    {
        ivSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent=new Intent(activityClass,SearchingActivity.class);
                startActivity(intent);
            }
        });
    }

    private void  listViewClickListener()
    {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l)
            {
                // Count subcategories whose parent is the clicked category
                int count=0;
                // Worked example: with mIdArray2 = [5, 5, 9] and a tapped category of id 5, count
                // becomes 2 and SubCategoryActivity opens; for id 7, count stays 0 and
                // ProductActivity opens.
                for(int i=0;i<mIdArray2.size();i++)
                {
                    Log.d("Array1",mIdArray.get(0).toString());
                    Log.d("Array2",mIdArray2.get(0).toString());
                    // matches treats the id string as a regular expression; for digit-only strings
                    // this acts as equality, so "5" matches "5" but not "15".
                    if(mIdArray.get(pos).toString().matches(mIdArray2.get(i).toString()))
                    {
                        count++;
                    }
                }
                if(count>0)
                {
                    // All subcategory lists are passed whole, together with the tapped category
                    // id; no filtering by parent is done here.
                    Intent intent = new Intent(CategoriesActivity.this, SubCategoryActivity.class);
                    intent.putExtra("idArraySub", mIdArraySub);
                    intent.putExtra("nameArraySub", mNameArraySub);
                    intent.putExtra("slugArraySub", mSlugArraySub);
                    intent.putExtra("parentArraySub", mParentArraySub);
                    intent.putExtra("descriptionArraySub", mDescriptionArraySub);
                    intent.putExtra("imageArraySub", mImageArraySub);
                    intent.putExtra("countArraySub", mCountArraySub);
                    intent.putExtra("idArray", mIdArray.get(pos));
                    startActivity(intent);
                }
                else {
                    // Only the tapped category's values at pos are passed, one extra per field.
                    Intent intent = new Intent(CategoriesActivity.this, ProductActivity.class);
                    intent.putExtra("idArray", mIdArray.get(pos));
                    intent.putExtra("nameArray", mNameArray.get(pos));
                    intent.putExtra("slugArray", mSlugArray.get(pos));
                    intent.putExtra("parentArray", mParentArray.get(pos));
                    intent.putExtra("descriptionArray", mDescriptionArray.get(pos));
                    intent.putExtra("imageArray", mImageArray.get(pos));
                    intent.putExtra("countArray", mCountArray.get(pos));
                    startActivity(intent);
                }
            }
        });
    }
    private void clearAllArrays()
    {
        // Resets the scratch values and every list so a fetch starts from empty state.
        mCount=0;
        mId=0;
        mParent=0;
        mIdArray.clear();
        mIdArray2.clear();
        mIdArraySub.clear();
        mNameArray.clear();
        mNameArraySub.clear();
        mParentArray.clear();
        mParentArraySub.clear();
        mSlugArraySub.clear();
        mSlugArray.clear();
        mDescriptionArray.clear();
        mImageArray.clear();
        mImageArraySub.clear();
        mDescriptionArraySub.clear();
        mCountArray.clear();
        mCountArraySub.clear();
    }

    private void checkConnection() {
        // The adapter is built over the same list objects the response fills, so entries added
        // later appear once it is set on the list view. Offline, only a toast shows and the
        // adapter stays null.
        boolean isConnected = ConnectivityReceiver
                .isConnected();
        Log.d("connectedORNot",String.valueOf(isConnected));
        if(isConnected)
        {
            categoryListAdapter=new CategoryListAdapter(CategoriesActivity.this,mIdArray,mNameArray,mParentArray,mDescriptionArray,mCountArray,mImageArray);
            gettingCategoriesData();
        }
        else {
            Toast.makeText(CategoriesActivity.this,getResources().getString(R.string.toastText_Internet_Connectivty_Issue),
                    Toast.LENGTH_SHORT).show();
        }

        // Registered whether or not a connection was found.
        AppController.getInstance().setConnectivityListener(this);
    }


    private void getSharedPrefrencesSize()
    {
        // Defaults to 0 when no cart size has been stored.
        mSize=sharedpreferences.getInt("size", 0);
        cartValue.setText(String.valueOf(mSize));
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }
    private void gettingCategoriesData()
    {
        // The category layout stays hidden behind the loader until a response or error callback
        // shows it again.
        mAvi.setVisibility(View.VISIBLE);
        layout_categories.setVisibility(View.GONE);
        mAvi.show();

        // The thread only builds and enqueues the request; the response and error listeners do the
        // parsing and view updates.
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                        LibUtils.applist_url,
                        new com.android.volley.Response.Listener<String>() {
                            @Override
                            public void onResponse(String jsonStr) {
                                if (jsonStr != null) {
                                    try {
                                        JSONObject jsonObject = null;
                                        Log.d("jsonStr", jsonStr);
                                        jsonObject = new JSONObject(jsonStr);
                                        // getJSONArray throws JSONException if "res" is absent,
                                        // which lands in the catch below.
                                        mVal = jsonObject.getJSONArray("res");
                                        Log.d("mVal", String.valueOf(mVal));
                                        // With no categories the empty list replaces the loader.
                                        if (mVal.length() == 0) {
                                            mListView.setAdapter(categoryListAdapter);
                                            mAvi.hide();
                                            layout_categories.setVisibility(View.VISIBLE);
                                        }

                                        for (int i = 0; i < mVal.length(); i++) {
                                            JSONObject jsonobject = mVal.getJSONObject(i);
                                            mId = jsonobject.getInt("id");
                                            mName1 = jsonobject.getString("name");
                                            // Strips a leftover HTML entity fragment, for example
                                            // "Fruits &amp; Veg" becomes "Fruits & Veg". The
                                            // unmodified mName1 is still used for the
                                            // "Uncategorized" check.
                                            mName=mName1.replace("amp;","");
                                            mSlug = jsonobject.getString("slug");
                                            mParent = jsonobject.getInt("parent");
                                            mDescription = jsonobject.getString("description");
                                            // Every entry must carry an "image" object with a
                                            // "src" string; otherwise parsing stops with
                                            // JSONException.
                                            JSONObject imageObject = jsonobject.getJSONObject("image");
                                            mImage = imageObject.getString("src");
                                            mCount = jsonobject.getInt("count");
                                            // Entries named exactly "Uncategorized" join neither
                                            // group, but they still count toward the loop index.
                                            if (!mName1.equals("Uncategorized")) {
                                                // Parent 0 marks a top-level category; any other
                                                // parent makes the entry a subcategory.
                                                if (mParent == 0) {
                                                    mIdArray.add(mId);
                                                    mNameArray.add(mName);
                                                    mSlugArray.add(mSlug);
                                                    mParentArray.add(mParent);
                                                    mDescriptionArray.add(mDescription);
                                                    mCountArray.add(mCount);
                                                    mImageArray.add(mImage);
                                                } else {
                                                    // The parent id is stored at the same index as the
                                                    // subcategory's own fields, which the click
                                                    // handler's count relies on.
                                                    mIdArray2.add(mParent);
                                                    mIdArraySub.add(mId);
                                                    mNameArraySub.add(mName);
                                                    mSlugArraySub.add(mSlug);
                                                    mParentArraySub.add(mParent);
                                                    mDescriptionArraySub.add(mDescription);
                                                    mImageArraySub.add(mImage);
                                                    mCountArraySub.add(mCount);
                                                }
                                            }

                                            // After the last entry, persist all lists and show them
                                            if (i == mVal.length() - 1) {
                                                // The check uses the loop index rather than list
                                                // sizes, so it runs even when the last entry was
                                                // skipped as Uncategorized; with an empty array it
                                                // never runs and the previously saved lists stay.
                                                // Clearing and committing first removes all keys
                                                // from the earlier save.
                                                mainCategoriesPreferenceEditor.clear();
                                                mainCategoriesPreferenceEditor.commit();
                                                // serialize can throw IOException, caught below;
                                                // since the clear was already committed, a failure
                                                // here leaves the preference file empty.
                                                mainCategoriesPreferenceEditor.putString("idArray", ObjectSerializer.serialize(mIdArray));
                                                mainCategoriesPreferenceEditor.putString("nameArray", ObjectSerializer.serialize(mNameArray));
                                                mainCategoriesPreferenceEditor.putString("slugArray", ObjectSerializer.serialize(mSlugArray));
                                                mainCategoriesPreferenceEditor.putString("parentArray", ObjectSerializer.serialize(mParentArray));
                                                mainCategoriesPreferenceEditor.putString("descriptionArray", ObjectSerializer.serialize(mDescriptionArray));
                                                mainCategoriesPreferenceEditor.putString("imageArray", ObjectSerializer.serialize(mImageArray));
                                                mainCategoriesPreferenceEditor.putString("imageArraySub", ObjectSerializer.serialize(mImageArraySub));
                                                mainCategoriesPreferenceEditor.putString("countArray", ObjectSerializer.serialize(mCountArray));
                                                mainCategoriesPreferenceEditor.putString("idArray2", ObjectSerializer.serialize(mIdArray2));
                                                mainCategoriesPreferenceEditor.putString("idArraySub", ObjectSerializer.serialize(mIdArraySub));
                                                mainCategoriesPreferenceEditor.putString("nameArraySub", ObjectSerializer.serialize(mNameArraySub));
                                                mainCategoriesPreferenceEditor.putString("slugArraySub", ObjectSerializer.serialize(mSlugArraySub));
                                                mainCategoriesPreferenceEditor.putString("parentArraySub", ObjectSerializer.serialize(mParentArraySub));
                                                mainCategoriesPreferenceEditor.putString("descriptionArraySub", ObjectSerializer.serialize(mDescriptionArraySub));
                                                mainCategoriesPreferenceEditor.putString("countArraySub", ObjectSerializer.serialize(mCountArraySub));
                                                // The second commit writes all fifteen keys in one
                                                // step.
                                                mainCategoriesPreferenceEditor.commit();
                                                // Adapter, loader and layout are updated on the UI
                                                // thread.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mListView.setAdapter(categoryListAdapter);
                                                        mAvi.hide();
                                                        layout_categories.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            }
                                        }
                                    } catch (final JSONException | IOException e) {
                                        // As on a network error, the list shows what was read.
                                        mListView.setAdapter(categoryListAdapter);
                                        mAvi.hide();
                                        layout_categories.setVisibility(View.VISIBLE);
                                        e.printStackTrace();
                                    }
                                } else {
                                    // With a null body the loader is hidden but the category
                                    // layout stays hidden.
                                    mAvi.hide();
                                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                                }
                            }
                        },
                        new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a request error the list shows whatever the lists already
                                // hold, which is empty after clearAllArrays.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListView.setAdapter(categoryListAdapter);
                                        mAvi.hide();
                                        layout_categories.setVisibility(View.VISIBLE);
                                    }
                                });
                            }


                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // The POST body carries no form parameters.
                        Map<String, String> params = new HashMap<String, String>();
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        // Declares a JSON content type on every request.
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        return headers;
                    }
                };


                // Caching is off, so each launch of this screen fetches the categories again.
                stringRequest.setShouldCache(false);
                // Each fetch goes on the app's one request queue.
                final RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
                // Timeout starts at 120000 ms with one retry and a backoff multiplier of 1.0.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
                requestQueue.add(stringRequest);
                Log.d("stringRequest",stringRequest.toString());

            }

        });

        thread.start();
    }
}
