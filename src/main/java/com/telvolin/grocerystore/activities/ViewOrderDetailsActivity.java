/*
 * Shows the products of a single order, which the launching Intent supplies as parallel lists,
 * along with total, shipping, discount and order number headers. Tapping a product in a completed
 * order opens a rating and review screen. onCreate copies every extra into fields and fills the
 * headers, then callAdapter hands the lists to OrdersAdapter. A tap stores its position in
 * mSelectedPosition, and reviewProduct reads the product id at that same index, so proID must line
 * up with the displayed lists.
 */
package com.telvolin.grocerystore.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvolin.grocerystore.R;
import com.telvolin.grocerystore.RecyclerTouchListener;
import com.telvolin.grocerystore.adapters.OrdersAdapter;

import java.util.ArrayList;

public class ViewOrderDetailsActivity extends AppCompatActivity {
    private RecyclerView mOrderlistView;
    OrdersAdapter customerOrderAdapter;
    TextView mTotal,mTotalShip,tv_total_discount;
    /**
     * These defaults are replaced in onCreate by the Intent's lists, so a missing extra leaves the
     * field null rather than empty.
     */
    private ArrayList<String> proName = new ArrayList<>();
    private ArrayList<String> proID = new ArrayList<>();
    private ArrayList<String> proPrice = new ArrayList<>();
    private ArrayList<String> proImage = new ArrayList<>();
    private ArrayList<String> proTotalPrice = new ArrayList<>();
    private ArrayList<String> proSubTotalPrice = new ArrayList<>();
    private ArrayList<Integer> proQuantity = new ArrayList<>();
    private String userName = "abc",userEmail="";
    private String mStatusArray="";
    /**
     * Written by the row tap handler just before reviewProduct reads it as an index into proID.
     */
    private int mSelectedPosition=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_order_details);

        mTotal = findViewById(R.id.maintotalprice);
        mTotalShip = findViewById(R.id.maintotalprice1);
        tv_total_discount = findViewById(R.id.maintotalDiscount);
        TextView app_name = findViewById(R.id.app_name);
        TextView tv_order_id = findViewById(R.id.tv_order_id);
        Intent intent = getIntent();
        Typeface customfont = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_path_calibri_bold));
        userName = intent.getStringExtra("userName");
        userEmail = intent.getStringExtra("userEmail");
        // Holds the order status, which is compared against the exact lowercase string "completed"
        // when a row is tapped.
        mStatusArray = intent.getStringExtra("mStatusArray");
        proID = intent.getStringArrayListExtra("proID");
        proName = intent.getStringArrayListExtra("proName");
        proPrice = intent.getStringArrayListExtra("proPrice");
        proTotalPrice= intent.getStringArrayListExtra("proTotalPrice");
        proSubTotalPrice= intent.getStringArrayListExtra("proSubTotalPrice");
        proImage = intent.getStringArrayListExtra("proImage");
        proQuantity= intent.getIntegerArrayListExtra("proQuantity");

        String proDiscount = intent.getStringExtra("proDiscount");
        String proShippment = intent.getStringExtra("proShippment");
        // The extra named "proPrice1" supplies the amount shown on the total cost line.
        String proShippmentPrice = intent.getStringExtra("proPrice1");
        String orderId = intent.getStringExtra("orderId");
        // Each header joins the label text, the raw extra and the currency suffix with no
        // formatting, so a total sent as "12.5" prints exactly as sent.
        mTotal.setText(getResources().getString(R.string.total_cost_equal) + proShippmentPrice+ getResources().getString(R.string.currency));
        mTotalShip.setText(getResources().getString(R.string.shipping_cost_equal) + proShippment+ getResources().getString(R.string.currency));
        tv_total_discount.setText(getResources().getString(R.string.discount_cost_equal) + proDiscount + getResources().getString(R.string.currency));
        tv_order_id.setText(getResources().getString(R.string.order_number) + orderId);
        app_name.setTypeface(customfont);
        tv_order_id.setTypeface(customfont);
        mTotal.setTypeface(customfont);
        mTotalShip.setTypeface(customfont);
        mOrderlistView = findViewById(R.id.orderlist);
        callAdapter();

    }
    /**
     * Delegates to onBackPressed, the same action onSupportNavigateUp takes for the toolbar up
     * button.
     */
    public void back(View v)
    {
        onBackPressed();
    }
    @Override
    public boolean onSupportNavigateUp(){
        // Returning true reports the up navigation as handled.
        onBackPressed();
        return true;
    }
    private void callAdapter(){
        // The arguments map by position onto the adapter's parameters: names fill the order-number
        // slot, unit prices the status slot and subtotals the total-price slot. The adapter counts
        // rows from the subtotal list and shows subtotal divided by quantity as the unit price.
        customerOrderAdapter = new OrdersAdapter(this,proName,proPrice,proQuantity,proSubTotalPrice,proImage);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
         };
        mOrderlistView.setLayoutManager(mLayoutManager);
        mOrderlistView.setAdapter(customerOrderAdapter);
        // The position handed to onClick is later used by reviewProduct to index proID.
        mOrderlistView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), mOrderlistView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The position is stored before the status check so that reviewProduct reads this
                // row. The check is case-sensitive, so a status such as "Completed" does not open
                // the review screen.
                mSelectedPosition = position;
                // Only completed orders can be reviewed
                if(mStatusArray.equals("completed")){
                    reviewProduct();
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }
    /**
     * Sends the reviewer name, the email and the tapped product's id to
     * GivingProductRateReviewActivity; extras that were missing from this screen's Intent are
     * passed on as null.
     */
    private void reviewProduct(){
        Intent url = new Intent(ViewOrderDetailsActivity.this, GivingProductRateReviewActivity.class);
        url.putExtra("reviewer",userName);
        url.putExtra("product_id", proID.get(mSelectedPosition));
        url.putExtra("reviewer_email",userEmail);
        startActivity(url);
    }
}
