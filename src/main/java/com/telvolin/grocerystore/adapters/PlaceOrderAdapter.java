/*
 * Shows cart entry strings as rows of a RecyclerView list, where each string packs one row's
 * fields together with a five-underscore separator. onCreateViewHolder inflates the
 * placeorder_list layout, and the holder looks up its five views and applies the bold font once.
 * onBindViewHolder then splits the entry for a position, fills those views and loads the image
 * with Glide. The list passed in is held by reference, and getItemCount reads its size on each
 * call.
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

public class PlaceOrderAdapter extends RecyclerView.Adapter<PlaceOrderAdapter.MyViewHolder> {
    private ArrayList<String> cartEntries;
    private Context context;

    public PlaceOrderAdapter(Context mContext, ArrayList<String> entries) {
        this.context = mContext;
        this.cartEntries = entries;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so an entry's id changes whenever entries before it are added or
        // removed.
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

        // Fields: name, price, quantity, total price, image URL
        String cartEntry = cartEntries.get(position);
        // The separator is five underscores read as a regular expression, and split drops trailing
        // empty parts, so an entry whose image URL is empty yields four parts and reading index 4
        // throws.
        String[] entryFields = cartEntry.split("_____");


        holder.mTextView_name.setText(entryFields[0]);
        // Price and total are shown exactly as stored, with the currency string appended and no
        // rounding or formatting.
        holder.mTextView_price.setText(entryFields[1] + context.getResources().getString(R.string.currency));
        holder.mTextView_quantity.setText(entryFields[2]);
        holder.mTextView_totalPrice.setText(entryFields[3] + context.getResources().getString(R.string.currency));


        // The def_img drawable shows while the image loads.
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

            // MyViewHolder is an inner class, so it reads the adapter's context here; the font is
            // loaded from assets once per created holder, not on every bind.
            Typeface customfont2 = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_path_calibri_bold));
            mTextView_name.setTypeface(customfont2);
            mTextView_price.setTypeface(customfont2);
            mTextView_quantity.setTypeface(customfont2);
            mTextView_totalPrice.setTypeface(customfont2);

        }
    }
}
