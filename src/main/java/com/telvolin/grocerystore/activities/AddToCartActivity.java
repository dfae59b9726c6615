/*
 * Shows the shopping cart stored in the "MyPrefs" preferences, where a "size" count names how many
 * 1-based keys "dataArray1" to "dataArrayN" hold entry strings whose fields are joined by "_____".
 * Every onResume clears the in-memory list and total, reloads the entries into a RecyclerView and
 * sums field 3 of each as the sub total. delete removes one key, shifts later keys down, lowers
 * "size" and reloads through onResume. Checkout needs a connection and goes to SigninActivity or
 * PlaceOrderActivity depending on the "loggedIn" flag in the "UserLoggedInPrefs" preferences.
 */
package com.telvolin.grocerystore.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvolin.grocerystore.ConnectivityReceiver;
import com.telvolin.grocerystore.LibUtils;
import com.telvolin.grocerystore.R;
import com.telvolin.grocerystore.adapters.AddToCartAdapter;

import java.util.ArrayList;

public class AddToCartActivity extends AppCompatActivity {

    public static final String UserLoggedIn= "UserLoggedInPrefs";
    private RecyclerView recyclerView;
    Activity activityClass;
    private Button btnGoShopping;
    private LinearLayout linearLayout;
    SharedPreferences userLoggedInPrefs;
    /**
     * Entry count read from the "size" preference on each load or delete.
     */
    private int mSize;
    AddToCartAdapter adapter;
    private Button mbtnCheckOut;
    private TextView mTextViewTotal;
    SharedPreferences addtocart;

    private Boolean mUserLoggedIn = false;
    /**
     * Running sum of field 3 of every loaded entry; reset to zero by clearAll before each reload.
     */
    private Float mStringTotalPrice=0.0f;
    /**
     * Raw entry strings handed to the adapter; cleared before each reload so resuming does not
     * append duplicates.
     */
    private final ArrayList<String> mCartEntries=new ArrayList<String>();
    SharedPreferences.Editor editor;
    public final String PREFS_NAME = "MyPrefs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_to_cart);
        layoutinitViews();
        sharedPrefsInit();
        clickListeners();
    }

    //    when user clicks on back button from tool bar
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // clear the previous data from the arraylist and set the total price to zero/0
        clearAll();
        // setting up the list of items which is gonna display
        displayListView();
        // calculate total price again with items which is left in the array
        calculatetotalprice();

    }
    public void back()
    {
        onBackPressed();
    }

    //    when user clicks on back button
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Records in the static LibUtils.sentFromCategory that this screen was left by back
        // navigation.
        LibUtils.sentFromCategory="BackPressed";
        finish();
    }
    public void back(View v)
    {
        onBackPressed();
    }
    public void refresh()
    {
        // Calls onResume directly to clear, reload and re-total without a lifecycle change.
        onResume();
    }
    public void layoutinitViews() {
        activityClass = this;
        recyclerView = findViewById(R.id.addtocartlist);
        TextView app_name = findViewById(R.id.app_name);
        mbtnCheckOut = findViewById(R.id.checkout);
        linearLayout = findViewById(R.id.rlv);
        btnGoShopping = findViewById(R.id.btnGoShopping);
        mTextViewTotal = findViewById(R.id.maintotalprice);

        //set fonts for views
        Typeface customfont=Typeface.createFromAsset(getAssets(),
                getResources().getString(R.string.font_path_calibri_bold));
        mTextViewTotal.setTypeface(customfont);
        mbtnCheckOut.setTypeface(customfont);
        btnGoShopping.setTypeface(customfont);
        app_name.setTypeface(customfont);

    }

    public void sharedPrefsInit() {
        addtocart = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        editor = addtocart.edit();
        userLoggedInPrefs = getSharedPreferences(UserLoggedIn, MODE_PRIVATE);
    }

    public void clickListeners()
    {
        btnCheckoutClickListner();
        btnGoShoppingClickListner();
    }
    private void btnGoShoppingClickListner()
    {
        btnGoShopping.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddToCartActivity.this, MainActivity.class);
                // Starts MainActivity in a new task with the old task cleared, so back navigation
                // does not return to the cart.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); // To clean up all activities
                startActivity(intent);


            }
        });
    }
    /* Is Button Checkout Click Listner */
    public void btnCheckoutClickListner(){
        mbtnCheckOut.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // get Internet status
                boolean isConnected = ConnectivityReceiver.isConnected();

                if(isConnected) {
                    // Read on every click, so a sign-in made after this screen opened is honoured.
                    mUserLoggedIn=userLoggedInPrefs.getBoolean("loggedIn",false);
                    Intent intent = null;
                    if(mUserLoggedIn==false) {
                        intent =new Intent(activityClass, SigninActivity.class);
                        intent.putExtra("send_to","place_order");
                    }
                    else {
                        intent =new Intent(activityClass, PlaceOrderActivity.class);
                        String username="";
                        String useremail="";
                        String userid="";
                        username=userLoggedInPrefs.getString("first_name",username);
                        useremail=userLoggedInPrefs.getString("useremail",useremail);
                        // Missing preferences fall back to the empty strings set above.
                        userid=userLoggedInPrefs.getString("userid",userid);
                        intent.putExtra("username",username);
                        intent.putExtra("useremail",useremail);
                        intent.putExtra("userid",userid);
                    }
                    startActivity(intent);
                    // Closes the cart; reopening it reloads the entries from preferences.
                    finish();
                } else {
                    // Offline checkout only shows a toast and keeps the cart open.
                    Toast.makeText(activityClass, "Connect to Internet", Toast.LENGTH_SHORT).show(); }
            }
        });

    }

    /* This Fuction Clear All the values of arraylist and string */
    public void clearAll(){

        mCartEntries.clear();
        mStringTotalPrice =Float.valueOf("0");
    }

    /* This Fuction Displayed the values of arraylist and string */
    public void displayListView() {
        // Keys are 1-based, so a size of 3 means dataArray1 to dataArray3.
        mSize=addtocart.getInt("size", 0);


        StringBuilder mStr = new StringBuilder("Date Time Quiz Mistakes\n ");

        if (mSize > 0) {
            for (int i = 1; i <= mSize; i++) {
                mCartEntries.add(addtocart.getString("dataArray" + i, ""));
                // Each entry must have at least seven "_____"-separated fields, otherwise indexing
                // st fails.
                final String st[] = addtocart.getString("dataArray" + i, "").split("_____");
                mStr.append(st[0]).append("").append(st[1]).append("").append(st[2]).append("").append(st[3]).append("").append(st[4]).append("").append(st[5]).append("").append(st[6]).append("\n");
                // Field 3 must parse as a float; entries with 2.5 and 4 there give a total of 6.5.
                mStringTotalPrice =Float.parseFloat(st[3])+ mStringTotalPrice;
            }


            // Vertical list with scrolling allowed explicitly.
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return true;
                }
            };


            recyclerView.setLayoutManager(mLayoutManager);
            adapter = new AddToCartAdapter(this, mCartEntries);
            recyclerView.setAdapter(adapter);


        }
        // An empty cart hides the checkout button, the total row and the list, leaving the
        // go-shopping button.
        if (mSize == 0) {
            mbtnCheckOut.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
        else
        {
            mbtnCheckOut.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /* This Fuction is to Calculate the totalprice of the items, while the items are in the cart*/

    public void calculatetotalprice() {
        // Shown as, for example, "Sub total : 6.5$".
        mTextViewTotal.setText("Sub total : " + mStringTotalPrice.toString()+"$");

    }
    /* This Function is used for deleting specified position row from the list and shared preference */

    public void delete(int pos)
    {
        editor = addtocart.edit();
        // pos is the zero-based row and keys are 1-based, so row 0 maps to dataArray1.
        int position=pos+1;
        mSize=addtocart.getInt("size", 0);
        editor.remove("dataArray"+position);
        editor.apply();

        // Only the pass where i equals the deleted key does any work.
        for(int i=1;i<=mSize;i++)
        {


            if(i==position)
            {
                int j, k;
                // Copies each following entry one key down; with size 3 and key 1 removed,
                // dataArray2 moves to 1, dataArray3 moves to 2, then dataArray3 is removed. When
                // the last key is deleted this loop does not run, and only the earlier remove
                // applies.
                for(j = i; j<mSize;)
                {
                    k=j+1;
                    String oldvalue = addtocart.getString("dataArray" + k, "");
                    editor.putString("dataArray" + j, oldvalue);
                    editor.commit();
                    // The last key now duplicates the one below it, so it is removed.
                    if(k==mSize) {
                        editor.remove("dataArray" + k);
                        editor.apply();
                    }
                    j++;
                }

                // Stores the smaller count, then onResume rebuilds the list and the total from the
                // shifted keys.
                editor.putInt("size", (mSize - 1));
                editor.commit();
                onResume();
            }
        }
    }


}
