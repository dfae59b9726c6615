/*
 * Shows the products of one order, one row for each entry of totalPriceArray. Each row has its top
 * text, a computed unit price, the quantity, the line total and a product image loaded by Glide.
 * The constructor's lists are taken by position, so a caller may pass product data in slots named
 * for orders. The status field shows a price computed from the total and quantity lists.
 */
package com.telvolin.grocerystore.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvolin.grocerystore.R;

import java.util.ArrayList;

public class OrdersAdapter  extends RecyclerView.Adapter<OrdersAdapter.MyViewHolder>  {
    private Context context;
    private ArrayList<String> totalPriceArray;
    private ArrayList<String> orderNumberArray;
    private ArrayList<String> statusArray;
    private ArrayList<Integer> quantityArray;
    private ArrayList<String> proImage;


    public OrdersAdapter(Context mContext,ArrayList<String> orderNumberArray,ArrayList<String> statusArray,ArrayList<Integer> quantityArray,ArrayList<String> totalPriceArray,ArrayList<String> proImage) {
        context = mContext;
        this.totalPriceArray  = totalPriceArray;
        this.proImage  = proImage;
        this.orderNumberArray  = orderNumberArray;
        this.statusArray  = statusArray;
        this.quantityArray  = quantityArray;

    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView_orderid;
        TextView mTextView_status;
        ImageView mimageView_pro_image;
        TextView mTextView_quantity;
        TextView mTextView_totalPrice;

        /**
         * Uses the adapter's context to load the bold font, so holders must be created by this
         * adapter.
         */
        MyViewHolder(View view) {
            super(view);
            mTextView_orderid = view.findViewById(R.id.order_id);
            mTextView_status = view.findViewById(R.id.order_status);
            mimageView_pro_image = view.findViewById(R.id.pro_image);
            mTextView_quantity = view.findViewById(R.id.orderQuantity);
            mTextView_totalPrice = view.findViewById(R.id.totalOrderPrice);

            Typeface customfont = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_path_calibri_bold));
            mTextView_orderid.setTypeface(customfont);
            mTextView_status.setTypeface(customfont);
            mTextView_quantity.setTypeface(customfont);
            mTextView_totalPrice.setTypeface(customfont);
        }
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customerorder_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The first constructor list is shown here as given, with no label.
        holder.mTextView_orderid.setText(orderNumberArray.get(position));
        // Unit price shown in the status field: total divided by quantity
        holder.mTextView_status.setText(Float.valueOf(totalPriceArray.get(position))/quantityArray.get(position)  + context.getResources().getString(R.string.currency));
        // The quantity is always shown, even when it is zero, unlike in CustomerOrderAdapter.
        holder.mTextView_quantity.setText(context.getResources().getString(R.string.quatity_number)+quantityArray.get(position).toString());
        holder.mTextView_totalPrice.setText(totalPriceArray.get(position)  + context.getResources().getString(R.string.currency));
        // def_img shows until the image loads; proImage must be at least as long as
        // totalPriceArray.
        Glide.with(context).load(proImage.get(position)).placeholder(R.drawable.def_img).into(holder.mimageView_pro_image);

    }

    @Override
    public int getItemCount() {
        // The row count comes from totalPriceArray, and the other lists are indexed by the same
        // position.
        return totalPriceArray.size();
    }
}
