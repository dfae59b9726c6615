/*
 * Shows one row per product, with image, name, price, rating, review count and stock, and lets the
 * user add an in-stock product to a cart kept in the "MyPrefs" SharedPreferences. Row data comes
 * from parallel lists that share one index. onCreateViewHolder opens the preferences and their
 * editor, which every click handler later uses. A click reads the stored cart entries to find one
 * with the same product name. When none matches, it appends a new entry, bumps the stored size and
 * shows a dialog whose Okay button calls refresh() on the hosting SingleProductActivity.
 */
package com.telvolin.grocerystore.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvolin.grocerystore.R;
import com.telvolin.grocerystore.activities.SingleProductActivity;

import java.util.ArrayList;

public class SingleProductAdapter extends RecyclerView.Adapter<SingleProductAdapter.ViewHolder> {
    private Context context;
    /**
     * Result of the duplicate scan in the click handler: 1 means no cart entry has this product's
     * name, 0 means one was found.
     */
    private int mCheck=1;
    private ArrayList<Integer> idArray;
    private ArrayList<String> name;
    private ArrayList<String> price;
    private ArrayList<String> stock_quantityArrayPro;
    private ArrayList<String> stock_statusArrayPro;
    private ArrayList<String> review_countArrayPro;
    private ArrayList<String> average_ratingArrayPro;
    private ArrayList<String> imageArray;
    private ArrayList<String> descriptionArray;
    private ArrayList<String> regularPrice;
    private float ftotalprice;
    private String cartDetails;
    private ArrayList<String> arrayListAddToCart = new ArrayList<String>();
    /**
     * Preferences file that holds the cart: an int "size" plus string entries "dataArray1" through
     * "dataArray<size>".
     */
    private static final String PREFS_NAME = "MyPrefs";
    private SharedPreferences.Editor editor;
    private SharedPreferences addtocart;
    /**
     * Quantity written into each new cart entry; the click handler always resets it to "1".
     */
    private String mstrinaddtocart="1";


    // Constructor
    public SingleProductAdapter(Context context, ArrayList<Integer> idArray, ArrayList<String> data, ArrayList<String> name, ArrayList<String> price, ArrayList<String> descript, ArrayList<String> regularPrice,
                                ArrayList<String> review_countArrayPro, ArrayList<String> average_ratingArrayPro, ArrayList<String> stock_statusArrayPro, ArrayList<String> stock_quantityArrayPro) {
        // Each list is indexed by adapter position, so every list needs at least name.size()
        // entries, because getItemCount counts the name list.
        this.imageArray = data;
        this.idArray = idArray;
        this.name = name;
        this.price = price;
        this.descriptionArray=descript;
        this.regularPrice = regularPrice;
        this.review_countArrayPro = review_countArrayPro;
        this.average_ratingArrayPro = average_ratingArrayPro;
        this.stock_statusArrayPro = stock_statusArrayPro;
        this.stock_quantityArrayPro = stock_quantityArrayPro;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_single_adapter, parent, false);
        // The preferences and editor are set here rather than in the constructor, and click
        // handlers rely on them; RecyclerView always creates a holder before binding it.
        addtocart = context.getSharedPreferences(PREFS_NAME, 0);
        editor=addtocart.edit();
        return new ViewHolder(v);
    }



    // Bind to the ViewHolder
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // An empty URL shows the default drawable directly; otherwise Glide loads the URL with
        // that drawable as placeholder.
        if(imageArray.get(position).equals("")){
            holder.image.setImageResource(R.drawable.def_img);
        }else
            Glide.with(context).load(imageArray.get(position)).placeholder(R.drawable.def_img).into(holder.image);

        holder.tv_review_count.setText("("+review_countArrayPro.get(position)+")");
        // The average rating must parse as a float, for example "4.5"; a non-numeric string throws
        // NumberFormatException during binding.
        holder.ratingBar.setRating(Float.parseFloat(average_ratingArrayPro.get(position)));
        holder.mtextView_price.setText(price.get(position)+context.getResources().getString(R.string.currency));
        holder.mtextView_name.setText(name.get(position));

        // Only the exact status "instock" counts as available, and the button label set here is
        // what the click handler later tests to decide whether adding is allowed.
        if(stock_statusArrayPro.get(position).equals("instock")){
            holder.tvStock.setText("Only "+stock_quantityArrayPro.get(position)+" left. Order Now");
            holder.addtocartimage.setText(context.getResources().getText(R.string.add_to_cart));
            holder.addtocartimage.setBackground((context.getResources().getDrawable(R.drawable.btn_bg3)));
        }else {
            holder.tvStock.setText("Out of Stock");
            holder.addtocartimage.setText(context.getResources().getText(R.string.out_of_stock));
            holder.addtocartimage.setBackground((context.getResources().getDrawable(R.drawable.btn_bg_warning)));
        }


        holder.addtocartimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Availability is judged by comparing the button text with the add_to_cart string,
                // so the in-stock branch above must keep setting that label.
                if(holder.addtocartimage.getText().toString().equals(context.getResources().getString(R.string.add_to_cart))){
                    mstrinaddtocart="1";
                    // Total is price times quantity; with price "2.5" and quantity "1" this gives
                    // 2.5f, later written as "2.5".
                    ftotalprice = (Float.parseFloat(price.get(position)) * Float.parseFloat(mstrinaddtocart));

                    // A missing "size" key reads as 0, so an empty cart skips the scan and the
                    // product is added straight away.
                    int mSize = addtocart.getInt("size", 0);
                    mCheck = 1;
                    if(mSize>0){
                        // Entry keys are 1-based, so the loop runs from 1 to mSize inclusive,
                        // matching the "dataArray" + mSize key written below.
                        for(int i=1; i<=mSize; i++) {
                            arrayListAddToCart.add(addtocart.getString("dataArray" + i, ""));
                            // Entries are split on "_____" and indexes 0 to 6 are read, so every
                            // stored entry must hold the seven fields written below.
                            String[] addToCartArray = addtocart.getString("dataArray" + i, "").split("_____");
                            cartDetails = cartDetails + addToCartArray[0] + addToCartArray[1] + addToCartArray[2] + addToCartArray[3] + addToCartArray[4] + addToCartArray[5] + addToCartArray[6] + "\n ";
                            // Duplicates are found by product name alone, and the loop stops at
                            // the first match.
                            if (name.get(position).equals(addToCartArray[0])) {
                                mCheck = 0;
                                break;
                            } else {
                                mCheck = 1;
                            }
                        }
                    }

                    if(mCheck==0 ){
                        Toast.makeText(context, "Already added ", Toast.LENGTH_SHORT).show();
                    }
                    if (mCheck == 1){
                        // A new entry goes to the next free slot: with size 3 it is stored as
                        // "dataArray4" and size becomes 4.
                        ++mSize;
                        String sendData=null;
                        // Field order (name, price, quantity, total, image, id, stock quantity)
                        // must match the index order the duplicate scan reads back.
                        sendData = name.get(position) + "_____"
                                + price.get(position) + "_____"
                                + mstrinaddtocart + "_____"
                                + ftotalprice + "_____"
                                + imageArray.get(position) + "_____"
                                + idArray.get(position)+ "_____"
                                + stock_quantityArrayPro.get(position);
                        editor.putInt("size", mSize);
                        editor.putString("dataArray" + mSize, sendData);
                        // commit() writes synchronously, so the new size and entry are stored
                        // before the dialog's refresh reads the cart.
                        editor.commit();


                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                        alertDialogBuilder.setTitle(v.getResources().getString(R.string.add_to_cart));
                        alertDialogBuilder.setIcon(R.drawable.splash_img);
                        alertDialogBuilder.setMessage(context.getResources().getString(R.string.mbutton_activitySingleProduct_alertdialogue));
                        alertDialogBuilder.setCancelable(false);
                        // Casting the context means this adapter must be built with a
                        // SingleProductActivity, otherwise pressing Okay throws
                        // ClassCastException.
                        alertDialogBuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ((SingleProductActivity)context).refresh();
                            }
                        });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        // Dialog buttons exist only once the dialog is shown, so the positive
                        // button is restyled in the show listener.
                        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(android.R.color.black));
                                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
                            }
                        });
                        alertDialog.show();
                    }


                }else {
                    // Reached when the button shows the out-of-stock label, so nothing is stored.
                    Toast.makeText(context, "Can't Add", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }



    @Override
    public int getItemCount() {
        // Row count comes from the name list alone, which bounds every position used with the
        // other lists.
        return name.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView image;
        private TextView mtextView_name, tvStock, tv_review_count;
        private TextView mtextView_price;
        private Button addtocartimage;
        RatingBar ratingBar;



        /**
         * Looks up the row views and gives the text views and the button the bold Calibri font
         * from assets; creating it needs the adapter's context, hence the inner class.
         */
        private ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.grid_image);
            mtextView_name = itemView.findViewById(R.id.nametext);
            mtextView_price = itemView.findViewById(R.id.grid_price);
            addtocartimage = itemView.findViewById(R.id.addToCartBtn);
            ratingBar =itemView.findViewById(R.id.ratingBar);
            tv_review_count = itemView.findViewById(R.id.tv_review_count);
            tvStock = itemView.findViewById(R.id.tvStock);


            Typeface customfont1 = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_path_calibri));
            Typeface customfont2 = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_path_calibri_bold));
            mtextView_price.setTypeface(customfont2);
            mtextView_name.setTypeface(customfont2);
            addtocartimage.setTypeface(customfont2);
            tv_review_count.setTypeface(customfont2);
            tvStock.setTypeface(customfont2);
        }
    }
}
