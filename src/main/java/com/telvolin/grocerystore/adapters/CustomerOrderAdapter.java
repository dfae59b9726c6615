/*
 * Shows customer orders from parallel lists, one row for each entry of totalPriceArray, so every
 * other list must be at least that long. Each row shows the labelled order number and the status
 * with its first letter capitalized and coloured by value. It also shows the item quantity unless
 * it is zero, and the total price with the currency suffix. The view holder reads the adapter's
 * context for its font, so holders are only made by this adapter.
 */
package com.telvolin.grocerystore.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvolin.grocerystore.R;

import java.util.ArrayList;

public class CustomerOrderAdapter extends RecyclerView.Adapter<CustomerOrderAdapter.MyViewHolder> {
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView_orderid;
        TextView mTextView_status;
        TextView mTextView_quantity;
        TextView mTextView_totalPrice;

        MyViewHolder(View view) {
            super(view);
            mTextView_orderid = view.findViewById(R.id.order_id);
            mTextView_status = view.findViewById(R.id.order_status);
            mTextView_quantity = view.findViewById(R.id.orderQuantity);
            mTextView_totalPrice = view.findViewById(R.id.totalOrderPrice);

            // Every new holder loads the bold font from assets again.
            Typeface customfont = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_path_calibri_bold));
            mTextView_orderid.setTypeface(customfont);
            mTextView_status.setTypeface(customfont);
            mTextView_quantity.setTypeface(customfont);
            mTextView_totalPrice.setTypeface(customfont);
        }
    }

    private Context context;
    private ArrayList<String> totalPriceArray;
    private ArrayList<String> orderNumberArray;
    private ArrayList<String> statusArray;
    private ArrayList<Integer> quantityArray;
    private ArrayList<String> discount_total;

    public CustomerOrderAdapter(Context mContext, ArrayList<String> orderNumberArray, ArrayList<String> statusArray, ArrayList<Integer> quantityArray, ArrayList<String> totalPriceArray, ArrayList<String> discount_total) {
        context = mContext;
        this.totalPriceArray = totalPriceArray;
        this.orderNumberArray = orderNumberArray;
        this.statusArray = statusArray;
        this.quantityArray = quantityArray;
        this.discount_total = discount_total;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public CustomerOrderAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customerorder_list2, parent, false);

        return new CustomerOrderAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.mTextView_orderid.setText(context.getResources().getString(R.string.order_number) + orderNumberArray.get(position));
        // Capitalizes the first character, so "completed" becomes "Completed". An empty status has
        // no first character, and substring then throws.
        String cap = statusArray.get(position).substring(0, 1).toUpperCase() + statusArray.get(position).substring(1);
        // matches needs the whole string to match, and these patterns have no special characters.
        // Only an exact "Completed" turns green and "Cancelled" red; any other status is blue.
        if (cap.matches("Completed")) {
            holder.mTextView_status.setTextColor(context.getResources().getColor(R.color.green));
        } else if (cap.matches("Cancelled")) {
            holder.mTextView_status.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.mTextView_status.setTextColor(context.getResources().getColor(R.color.blue));
        }
        holder.mTextView_status.setText(cap);
        // Zero is tested through the string form of the Integer. INVISIBLE keeps the view's layout
        // space, and the else branch resets VISIBLE because a recycled holder may still be hidden
        // from an earlier row.
        if (quantityArray.get(position).toString().equals("0")) {
            holder.mTextView_quantity.setVisibility(View.INVISIBLE);
        } else {
            holder.mTextView_quantity.setVisibility(View.VISIBLE);
            holder.mTextView_quantity.setText(context.getResources().getString(R.string.quatity_number) + quantityArray.get(position).toString());
        }
        // Shows the total string as given, with no number formatting.
        holder.mTextView_totalPrice.setText(totalPriceArray.get(position) + context.getResources().getString(R.string.currency));
    }

    @Override
    public int getItemCount() {
        // The row count comes from totalPriceArray alone.
        return totalPriceArray.size();
    }}
