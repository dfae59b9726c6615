/*
 * Binds cart rows from "_____"-joined entry strings and lets the user raise, lower or remove each
 * item's quantity. Changes are written back to the "MyPrefs" shared preferences under keys
 * "dataArray1", "dataArray2" and so on. Displayed values come from cartEntries, but each quantity
 * change rereads the stored entry at position plus one, recomputes its total from the stored unit
 * price and calls the hosting activity's refresh. Removal goes through that activity's delete
 * method, so the adapter never edits cartEntries itself, and the context passed in must be an
 * AddToCartActivity.
 */
package com.telvolin.grocerystore.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvolin.grocerystore.R;
import com.telvolin.grocerystore.activities.AddToCartActivity;

import java.math.BigDecimal;
import java.util.ArrayList;

public class AddToCartAdapter extends RecyclerView.Adapter<AddToCartAdapter.MyViewHolder> {
    /**
     * Holds the last value read from the stored "size" key, the count of saved cart entries.
     */
    private int  size;
    private String mstrinaddtocart = "1";
    /**
     * Shared by all rows' click handlers and reassigned by each new view holder. Every holder
     * opens the same "MyPrefs" file, so each assignment yields equivalent access.
     */
    private SharedPreferences addtocart;
    private ArrayList<String> arrayListAddToCart = new ArrayList<>();
    private SharedPreferences.Editor editor;
    private static final String PREFS_NAME = "MyPrefs";
    private String str;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView_name;
        TextView mTextView_quantity;
        TextView mTextView_totalPrice;
        ImageView addtocartimage;
        ImageView imageViewIncrement;
        ImageView imageViewDecrement;
        ImageView delete_image_view;


        MyViewHolder(View view) {
            super(view);

            // Assigns the adapter-wide preferences and editor, which is why a holder must be
            // created through this adapter after context is set.
            addtocart = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            editor = addtocart.edit();
            mTextView_name = view.findViewById(R.id.addtocart_name);
            mTextView_quantity = view.findViewById(R.id.addtocart_quantity);
            mTextView_totalPrice = view.findViewById(R.id.addtocart_totalPrice);
            addtocartimage = view.findViewById(R.id.addtocart_image);
            imageViewIncrement = view.findViewById(R.id.increment_quantity);
            imageViewDecrement = view.findViewById(R.id.decrement_quantity);
            delete_image_view = view.findViewById(R.id.delete_image_view);

            Typeface fonttitle = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_path_calibri));
            Typeface customfont = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_path_calibri_bold));
            mTextView_name.setTypeface(customfont);
            mTextView_quantity.setTypeface(customfont);
            mTextView_totalPrice.setTypeface(customfont);
        }
    }
    private Context context;
    private ArrayList<String> cartEntries;
    /**
     * Stores the line total from the last quantity change as a float, which is written into the
     * stored entry as text.
     */
    private float ftotalprice;

    public AddToCartAdapter(Context mContext, ArrayList<String> entries) {
        context = mContext;
        cartEntries = entries;
    }

    @Override
    public AddToCartAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.addtocart_list, parent, false);

        return new AddToCartAdapter.MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Display entries need at least five fields: index 0 is the name, 2 the quantity, 3 the
        // line total and 4 the image URL.
        String entryFields[] = cartEntries.get(position).split("_____");
        holder.mTextView_name.setText(entryFields[0]);
        holder.mTextView_quantity.setText(entryFields[2]);
        holder.mTextView_totalPrice.setText(entryFields[3] + context.getResources().getString(R.string.currency));
        // Glide shows def_img until the image at the entry's URL loads.
        Glide.with(context).load(entryFields[4]).
                placeholder(R.drawable.def_img)
                .into(holder.addtocartimage);
        holder.imageViewDecrement.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_minus_cart));
        holder.imageViewIncrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored cart entries are keyed from 1
                int itemIndex = position + 1;
                // The stored entry must have seven fields, with an integer stock count last. A
                // missing key yields an empty string, and this split then leaves too few fields.
                String stCheck[] = addtocart.getString("dataArray" + itemIndex, "").split("_____");
                String entryText = "";
                entryText = entryText + stCheck[0] + stCheck[1] + stCheck[2] + stCheck[3] + stCheck[4] + stCheck[5] + stCheck[6]  + "\n ";
                int quantityOfStock = Integer.parseInt(stCheck[6]);
                int quantityAdded = Integer.parseInt(holder.mTextView_quantity.getText().toString());

                // Example: with stock 5, a row showing 4 goes to 5, while a row already at 5 gets
                // the limit toast and nothing is written.
                if (quantityAdded < quantityOfStock) {
                    String incrementQuantity = holder.mTextView_quantity.getText().toString().trim();
                    int newQuantity = Integer.parseInt(incrementQuantity) + 1;
                    holder.mTextView_quantity.setText(String.valueOf(newQuantity));
                    arrayListAddToCart.add(addtocart.getString("dataArray" + itemIndex, ""));
                    String[] st = addtocart.getString("dataArray" + itemIndex, "").split("_____");
                    str = str + st[0] + st[1] + st[2] + st[3] + st[4] + st[5] + st[6] + "\n ";
                    String price = st[1];
                    mstrinaddtocart = holder.mTextView_quantity.getText().toString();
                    holder.imageViewDecrement.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_minus_cart));
                    // Multiplying the stored unit price text by the new quantity as BigDecimal,
                    // for example "2.50" times "3", gives exactly 7.5 before the conversion to
                    // float.
                    ftotalprice = new BigDecimal(price.trim()).multiply(new BigDecimal(mstrinaddtocart.trim())).floatValue();
                    // Rebuilds the seven-field entry with only the quantity and line total
                    // replaced, so fields 0, 1, 4, 5 and 6 pass through unchanged.
                    String sendData = st[0] + "_____" + st[1] + "_____" + mstrinaddtocart + "_____" + ftotalprice + "_____" + st[4] + "_____" + st[5] + "_____" + st[6] ;
                    editor.putString("dataArray" + itemIndex, sendData);
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so the refresh call that follows already sees the new entry.
                    editor.apply();
                    ((AddToCartActivity) context).refresh();
                } else {
                    Toast.makeText(context, "Maximum Stock Quantity Limit Reached", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.imageViewDecrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int itemIndex = position + 1;
                // A row at quantity 1 is removed instead of dropping to 0, so this button never
                // stores a zero quantity.
                if (String.valueOf(holder.mTextView_quantity.getText()).trim().equals("1")) {
                    size = addtocart.getInt("size", 0);
                    if (size > 0) {
                        for (int j = 1; j <= size; j++) {
                            arrayListAddToCart.add(addtocart.getString("dataArray" + j, ""));
                        }
                    }
                    ((AddToCartActivity) context).delete(position);

                } else {
                    String incrementQuantity = holder.mTextView_quantity.getText().toString().trim();
                    // Repeats the increment branch's rewrite with the quantity lowered by one; no
                    // stock check applies when lowering.
                    int newQuantity = Integer.parseInt(incrementQuantity) - 1;
                    holder.mTextView_quantity.setText(String.valueOf(newQuantity));
                    arrayListAddToCart.add(addtocart.getString("dataArray" + itemIndex, ""));
                    String[] st = addtocart.getString("dataArray" + itemIndex, "").split("_____");
                    str = str + st[0] + st[1] + st[2] + st[3] + st[4] + st[5] + st[6] + "\n ";
                    String price = st[1];
                    mstrinaddtocart = holder.mTextView_quantity.getText().toString();
                    holder.imageViewDecrement.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_minus_cart));
                    ftotalprice = new BigDecimal(price.trim()).multiply(new BigDecimal(mstrinaddtocart.trim())).floatValue();
                    String sendData = st[0] + "_____" + st[1] + "_____" + mstrinaddtocart + "_____" + ftotalprice + "_____" + st[4] + "_____" + st[5] + "_____" + st[6] ;
                    editor.putString("dataArray" + itemIndex, sendData);
                    editor.apply();
                    ((AddToCartActivity) context).refresh();
                }

            }
        });
        holder.delete_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete button removes the row at any quantity, using the same activity call
                // as a decrement from 1.
                size = addtocart.getInt("size", 0);
                if (size > 0) {
                    for (int j = 1; j <= size; j++) {
                        arrayListAddToCart.add(addtocart.getString("dataArray" + j, ""));
                    }
                }
                ((AddToCartActivity) context).delete(position);
            }
        });
    }
    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so an item's id changes when rows before it are removed.
        return position;
    }
    @Override
    public int getItemCount() {
        // The row count follows cartEntries, not the stored "size" value.
        return cartEntries.size();
    }

}
