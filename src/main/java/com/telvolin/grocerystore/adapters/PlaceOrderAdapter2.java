/*
 * Shows cart entry strings as RecyclerView rows in the same way as PlaceOrderAdapter, but replaces
 * each row's stored total with one reduced by a percentage that is given as a string at
 * construction. onBindViewHolder splits an entry on five underscores and fills name, price and
 * quantity as stored. It then parses price, quantity, the percentage and the stored total to
 * compute the shown total, and loads the image with Glide. The holder is inflated from the
 * placeorder_list layout, finds its views and sets the bold font when it is created.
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

public class PlaceOrderAdapter2 extends RecyclerView.Adapter<PlaceOrderAdapter2.MyViewHolder> {
    /**
     * Parsed with Double.parseDouble on every bind, so a null or non-numeric value throws there
     * rather than in the constructor.
     */
    String checkedNew;
    private ArrayList<String> cartEntries;
    private Context context;

    public PlaceOrderAdapter2(Context mContext, ArrayList<String> entries, String checked) {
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


        // Price and quantity must parse as floats, so a part holding currency text or other
        // non-numeric text throws NumberFormatException.
        float newFloatPrice = Float.parseFloat(entryFields[1]);
        float newFloatQuantity = Float.parseFloat(entryFields[2]);

        // checkedNew is a percentage of price * quantity taken off the total
        double newTotalDouble = newFloatPrice * newFloatQuantity;
        double newdouble1 = Double.parseDouble(checkedNew);
        double newdouble2 = newTotalDouble * newdouble1;
        // Worked example: price 50, quantity 2 and checkedNew "10" give 50*2=100, then 100*10=1000
        // and 1000/100=10 off; the product is taken in float before it is widened to double.
        double newCheckedDouble = newdouble2 / 100;
        String mStringTotalNew = String.valueOf(newCheckedDouble);
        String newdoublemStringTotalNew = mStringTotalNew.replace(" ", "");

        String mStringTotal = entryFields[3];
        String newStringmStringTotal = mStringTotal.replace(" ", "");
        // Spaces are stripped from the stored total before parsing, so a total such as "1 000"
        // reads as 1000 instead of throwing.
        double newFloatmStringTotal = Double.parseDouble(newStringmStringTotal);
        double newfinaldouble = Double.parseDouble(newdoublemStringTotalNew);

        double newfinal = newFloatmStringTotal - newfinaldouble;
        // The cast drops the fraction toward zero, so a stored total of 100 with 10 off shows 90,
        // while 99.5 would show 99.
        int finalnewoutPutint = (int) (newfinal);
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

            // The holder reaches the adapter's context because it is an inner class, and it loads
            // the font once per created holder; the order in which the four views are styled has
            // no effect.
            Typeface customfont2 = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_path_calibri_bold));
            mTextView_price.setTypeface(customfont2);
            mTextView_name.setTypeface(customfont2);
            mTextView_quantity.setTypeface(customfont2);
            mTextView_totalPrice.setTypeface(customfont2);

        }
    }
}
