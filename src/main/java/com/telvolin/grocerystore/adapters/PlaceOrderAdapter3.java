/*
 * Shows cart entry strings as RecyclerView rows in the placeorder_list layout, replacing each
 * row's stored total with one reduced by a fixed amount per unit of quantity. The amount arrives
 * as a string at construction. onBindViewHolder splits the entry on five underscores and fills
 * name, price and quantity as stored. It then computes the new total from quantity, that amount
 * and the stored total, and loads the image with Glide. The holder finds its views and applies the
 * bold font once when it is created.
 */
package com.telvolin.grocerystore.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvolin.grocerystore.R;

import java.util.ArrayList;

public class PlaceOrderAdapter3 extends RecyclerView.Adapter<PlaceOrderAdapter3.MyViewHolder> {
    /**
     * Read with Float.parseFloat on every bind; unlike the value in PlaceOrderAdapter2, it is an
     * amount per unit, not a percentage.
     */
    String checkedNew;
    private ArrayList<String> cartEntries;
    private Context context;


    public PlaceOrderAdapter3(Context mContext, ArrayList<String> entries, String checked) {
        this.context = mContext;
        this.cartEntries = entries;
        this.checkedNew = checked;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.placeorder_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        String cartEntry = cartEntries.get(position);
        String[] entryFields = cartEntry.split("_____");

        holder.mTextView_name.setText(entryFields[0]);

        holder.mTextView_price.setText(entryFields[1] + context.getResources().getString(R.string.currency));

        holder.mTextView_quantity.setText(entryFields[2]);


        // Price is shown but is not used in the total; only quantity enters the reduction.
        float newFloatQuantity = Float.parseFloat(entryFields[2]);

        // Example: quantity 3 and checkedNew "5" give 3*5=15 off; the product is taken in float
        // before it is widened to double.
        double newTotalDouble = newFloatQuantity * Float.parseFloat(checkedNew);
        String mStringTotalNew = String.valueOf(newTotalDouble);
        String newdoublemStringTotalNew = mStringTotalNew.replace(" ", "");

        String mStringTotal = entryFields[3];
        String newStringmStringTotal = mStringTotal.replace(" ", "");
        // Spaces are removed so that a stored total such as "1 500" parses; otherwise parseDouble
        // would throw.
        double newFloatmStringTotal = Double.parseDouble(newStringmStringTotal);
        double newfinaldouble = Double.parseDouble(newdoublemStringTotalNew);

        double newfinal = newFloatmStringTotal - newfinaldouble;
        // With a stored total of "150", 150-15=135 is shown as 135; the cast truncates toward
        // zero, so -2.5 would show -2.
        int finalnewoutPutint = (int) (newfinal);
        // The text shown is the discounted total, as in PlaceOrderAdapter2.
        holder.mTextView_totalPrice.setText(String.valueOf(finalnewoutPutint) + context.getResources().getString(R.string.currency));


        Glide
                .with(context)
                .load(entryFields[4])
                .placeholder(R.drawable.def_img)
                .into(holder.addtocartimage);


    }

    @Override
    public int getItemCount() {
        return cartEntries.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView_name;
        TextView mTextView_price;
        TextView mTextView_quantity;
        TextView mTextView_totalPrice;
        ImageView addtocartimage;

        MyViewHolder(View view) {
            super(view);
            mTextView_name = view.findViewById(R.id.addtocart_name);
            mTextView_price = view.findViewById(R.id.addtocart_price);
            mTextView_quantity = view.findViewById(R.id.addtocart_quantity);
            mTextView_totalPrice = view.findViewById(R.id.addtocart_totalPrice);
            addtocartimage = view.findViewById(R.id.addtocart_image);

            // Reads the adapter's context because MyViewHolder is an inner class; the font is
            // loaded once per created holder rather than on every bind.
            Typeface customfont2 = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_path_calibri_bold));
            mTextView_price.setTypeface(customfont2);
            mTextView_name.setTypeface(customfont2);
            mTextView_quantity.setTypeface(customfont2);
            mTextView_totalPrice.setTypeface(customfont2);

        }
    }
}
