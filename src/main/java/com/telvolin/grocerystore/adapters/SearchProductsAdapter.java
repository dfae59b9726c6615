/*
 * Shows search results as product cards and lets the user open a product or add it to a cart kept
 * in SharedPreferences. The constructor takes parallel lists indexed by row position, plus one
 * flat gallery list that the three integer lists slice per product. onCreateViewHolder opens the
 * "MyPrefs" store, which the add-to-cart listener bound in onBindViewHolder reads and writes.
 * Tapping a card starts SingleProductActivity with that product's fields and lists of every other
 * product. Adding appends a delimited entry unless a cart entry with the same name exists, then
 * shows a dialog whose button calls refresh() on SearchingActivity.
 */
package com.telvolin.grocerystore.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvolin.grocerystore.R;
import com.telvolin.grocerystore.activities.SearchingActivity;
import com.telvolin.grocerystore.activities.SingleProductActivity;

import java.util.ArrayList;

public class SearchProductsAdapter extends RecyclerView.Adapter<SearchProductsAdapter.ViewHolder> {
    /**
     * Parallel per-product lists: index i in each describes the same product, so every list must
     * be at least as long as mIdArrayProducts.
     */
    private ArrayList<String> mNameArrayPro, mDescriptionArrayPro, mRegular_priceArray, review_countArrayPro, average_ratingArrayPro, stock_statusArrayPro, stock_quantityArrayPro;
    /**
     * The gallery lists hold, per product, its image count, its start offset into
     * mArrayListProductGallery, and a total that this adapter never reads.
     */
    private ArrayList<Integer> mIdArrayProducts, mArrayListCurrentProductGallery, mArrayListProductLastGalleryPosition, mArrayListProductTotalNumberOfAllGallery;
    /**
     * 1 means the product still has to be added to the cart and 0 means a cart entry with the same
     * name was found; the add listener resets it on each tap.
     */
    private int mCheck = 1;
    private ArrayList<String> arrayListAddToCart = new ArrayList<>();
    private float ftotalprice;
    private String str;
    private SharedPreferences addtocart;
    private SharedPreferences.Editor editor;
    /**
     * Quantity for a new cart entry, kept as a string so it can go straight into the stored entry
     * text; the add listener resets it to "1" on each tap.
     */
    private String mstrinaddtocart = "1";
    /**
     * The *Final lists are scratch buffers refilled on each card tap with every product except the
     * tapped one.
     */
    private ArrayList<String> mImageArrayPro, imageArrayFinal = new ArrayList<>(), nameFinal = new ArrayList<>();
    private ArrayList<String> mPriceArray, priceFinal = new ArrayList<>(), regularPriceFinal = new ArrayList<>(), descriptionArrayFinal = new ArrayList<>();
    private ArrayList<Integer> idArrayFinal = new ArrayList<>();
    private ArrayList<String> reviewCountArray = new ArrayList<>();
    private ArrayList<String> avgRatingArray = new ArrayList<>();
    private ArrayList<String> stock_statusArrayComplete = new ArrayList<>(), stock_quantityArrayComplete = new ArrayList<>();
    private ArrayList<String> mArrayListProductGallery = new ArrayList<>();
    private static final String PREFS_NAME = "MyPrefs";
    private Context context;

    public SearchProductsAdapter(Activity activityClass, ArrayList<Integer> mIdArrayProducts, ArrayList<String> mImageArrayPro, ArrayList<String> mNameArrayPro, ArrayList<String> mPriceArray, ArrayList<String> mDescriptionArrayPro, ArrayList<String> mRegular_priceArray, ArrayList<String> review_countArrayPro, ArrayList<String> average_ratingArrayPro, ArrayList<String> stock_statusArrayPro, ArrayList<String> stock_quantityArrayPro, ArrayList<String> mArrayListProductGallery, ArrayList<Integer> mArrayListCurrentProductGallery, ArrayList<Integer> mArrayListProductLastGalleryPosition, ArrayList<Integer> mArrayListProductTotalNumberOfAllGallery) {

        this.mImageArrayPro = mImageArrayPro;
        this.mIdArrayProducts = mIdArrayProducts;
        this.mNameArrayPro = mNameArrayPro;
        this.mPriceArray = mPriceArray;
        this.mDescriptionArrayPro = mDescriptionArrayPro;
        this.mRegular_priceArray = mRegular_priceArray;
        this.review_countArrayPro = review_countArrayPro;
        this.average_ratingArrayPro = average_ratingArrayPro;
        this.stock_statusArrayPro = stock_statusArrayPro;
        this.stock_quantityArrayPro = stock_quantityArrayPro;

        this.mArrayListProductGallery = mArrayListProductGallery;
        this.mArrayListCurrentProductGallery = mArrayListCurrentProductGallery;
        this.mArrayListProductLastGalleryPosition = mArrayListProductLastGalleryPosition;
        this.mArrayListProductTotalNumberOfAllGallery = mArrayListProductTotalNumberOfAllGallery;
        this.context = activityClass;
    }

    @NonNull
    @Override
    public SearchProductsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_view, parent, false);
        // The add-to-cart listeners bound later use addtocart and editor, so they must be set
        // here; RecyclerView always creates a holder before binding it.
        addtocart = context.getSharedPreferences(PREFS_NAME, 0);
        editor = addtocart.edit();
        return new SearchProductsAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // An empty URL shows the default image directly; otherwise Glide shows the same image
        // while loading.
        if (mImageArrayPro.get(position).equals("")) {
            holder.image.setImageResource(R.drawable.def_img);
        } else {
            Glide.with(context)
                    .load(mImageArrayPro.get(position))
                    .placeholder(R.drawable.def_img)
                    .into(holder.image);
        }

        holder.mtextView_price.setText(mPriceArray.get(position) + context.getResources().getString(R.string.currency));
        // Only the exact status "instock" shows the quantity; any other value, including an
        // unknown one, reads as out of stock.
        if (stock_statusArrayPro.get(position).equals("instock")) {
            holder.tvStock.setText("Only " + stock_quantityArrayPro.get(position) + " left. Order Now");
        } else {
            holder.tvStock.setText("Out of Stock");
        }

        holder.mtextView_name.setText(mNameArrayPro.get(position));
        holder.tv_review_count.setText("(" + review_countArrayPro.get(position) + ")");
        // Float.parseFloat throws NumberFormatException if the rating text is not a number, and
        // NullPointerException if it is null.
        holder.ratingBar.setRating(Float.parseFloat(average_ratingArrayPro.get(position)));

        // The listener captures this bind's position, so it reads the lists at that index when
        // tapped.
        holder.layout_products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This product's images are currentProductGallerySize entries starting at offset
                // currentProductLast in the flat gallery list. For example, size 3 and offset 5 copy
                // entries 5, 6 and 7.
                int currentProductGallerySize = mArrayListCurrentProductGallery.get(position);
                int currentProductLast = mArrayListProductLastGalleryPosition.get(position);
                ArrayList<String> newImagesArray = new ArrayList<>();
                // The gallery list must hold at least currentProductLast +
                // currentProductGallerySize entries, or get() throws IndexOutOfBoundsException.
                for (int i = currentProductLast; i < currentProductLast + currentProductGallerySize; i++) {
                    newImagesArray.add(mArrayListProductGallery.get(i));
                }

                Intent intent = new Intent(context, SingleProductActivity.class);

                intent.putExtra("idArray", mIdArrayProducts.get(position));
                intent.putExtra("nameArray", mNameArrayPro.get(position));
                intent.putExtra("imageArray", mImageArrayPro.get(position));
                intent.putExtra("priceArray", mPriceArray.get(position));
                intent.putExtra("descriptionArray", mDescriptionArrayPro.get(position));
                intent.putExtra("regular_priceArray", mRegular_priceArray.get(position));
                intent.putExtra("avgRating", average_ratingArrayPro.get(position));
                intent.putExtra("reviewCount", review_countArrayPro.get(position));
                intent.putExtra("stock_status", stock_statusArrayPro.get(position));
                intent.putExtra("stock_quantity", stock_quantityArrayPro.get(position));
                intent.putExtra("newImagesArray", newImagesArray);

                // The buffers are fields, so they are cleared first; otherwise each tap would
                // stack onto the last one's lists.
                idArrayFinal.clear();
                nameFinal.clear();
                imageArrayFinal.clear();
                priceFinal.clear();
                reviewCountArray.clear();
                avgRatingArray.clear();
                regularPriceFinal.clear();
                descriptionArrayFinal.clear();
                stock_statusArrayComplete.clear();
                stock_quantityArrayComplete.clear();

                // Skipping the tapped index yields lists one shorter than the input, for example 5
                // results give 4 related products.
                for (int i = 0; i < mIdArrayProducts.size(); i++) {
                    if (i != position) {
                        idArrayFinal.add(mIdArrayProducts.get(i));
                        nameFinal.add(mNameArrayPro.get(i));
                        imageArrayFinal.add(mImageArrayPro.get(i));
                        priceFinal.add(mPriceArray.get(i));
                        regularPriceFinal.add(mRegular_priceArray.get(i));
                        descriptionArrayFinal.add(mDescriptionArrayPro.get(i));
                        reviewCountArray.add(review_countArrayPro.get(i));
                        avgRatingArray.add(average_ratingArrayPro.get(i));
                        stock_statusArrayComplete.add(stock_statusArrayPro.get(i));
                        stock_quantityArrayComplete.add(stock_quantityArrayPro.get(i));
                    }
                }
                // The ArrayList extras go through putExtra(String, Serializable), since ArrayList
                // is Serializable.
                intent.putExtra("idArrayComplete", idArrayFinal);
                intent.putExtra("nameArrayComplete", nameFinal);
                intent.putExtra("imageArrayComplete", imageArrayFinal);
                intent.putExtra("priceArrayComplete", priceFinal);
                intent.putExtra("descriptionArrayComplete", descriptionArrayFinal);
                intent.putExtra("regular_priceArrayComplete", regularPriceFinal);

                intent.putExtra("reviewCountArray", reviewCountArray);
                intent.putExtra("avgRatingArray", avgRatingArray);
                intent.putExtra("stock_statusArrayComplete", stock_statusArrayComplete);
                intent.putExtra("stock_quantityArrayComplete", stock_quantityArrayComplete);

                context.startActivity(intent);

            }
        });

        holder.addtocartimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mstrinaddtocart = "1";
                // With quantity "1" the total equals the unit price, for example "2.5" gives 2.5;
                // a price that is not a number throws here.
                ftotalprice = Float.parseFloat(mPriceArray.get(position)) * Float.parseFloat(mstrinaddtocart);

                // Entries live under keys "dataArray1" to "dataArrayN", 1-based, with N stored
                // under "size"; a missing count reads as 0.
                int mSize = addtocart.getInt("size", 0);
                mCheck = 1;
                if (mSize > 0) {
                    // The scan stops at the first entry whose name field equals this product's
                    // name, so duplicates are found by name, not by id.
                    for (int i = 1; i <= mSize; i++) {
                        arrayListAddToCart.add(addtocart.getString("dataArray" + i, ""));

                        // Cart entries are stored as "name_____price_____quantity_____total_____image_____id_____stock"
                        String[] st = addtocart.getString("dataArray" + i, "").split("_____");
                        // Every stored entry needs at least six fields or the index reads throw
                        // ArrayIndexOutOfBoundsException.
                        str = str + st[0] + st[1] + st[2] + st[3] + st[4] + st[5] + "\n" + " ";

                        if (mNameArrayPro.get(position).equals(st[0])) {
                            mCheck = 0;
                            break;
                        } else {
                            mCheck = 1;
                        }

                    }
                }
                // mCheck is reset before the scan, so an empty cart always takes the add.
                if (mCheck == 0) {
                    Toast.makeText(context, "Already added ", Toast.LENGTH_SHORT).show();
                }

                if (mCheck == 1) {
                    // The new entry goes under the next free key, for example size 3 writes
                    // "dataArray4" and stores size 4.
                    mSize++;

                    // Seven fields, for example: "Milk_____2.5_____1_____2.5_____url_____12_____40".
                    String sendData = mNameArrayPro.get(position) + "_____" + mPriceArray.get(position) + "_____" + mstrinaddtocart
                            + "_____" + ftotalprice + "_____" + mImageArrayPro.get(position) + "_____" + mIdArrayProducts.get(position) + "_____" + stock_quantityArrayPro.get(position);

                    editor.putInt("size", mSize);
                    editor.putString("dataArray" + mSize, sendData);
                    // commit() writes to disk before returning, so the entry is saved before the
                    // dialog appears and refresh() reads the store.
                    editor.commit();

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                    alertDialogBuilder.setTitle(v.getResources().getString(R.string.add_to_cart));
                    alertDialogBuilder.setIcon(R.drawable.splash_img);
                    alertDialogBuilder.setMessage(context.getResources().getString(R.string.mbutton_activitySingleProduct_alertdialogue));
                    // Not cancelable, so the dialog closes only through "Okay", which always
                    // triggers the refresh.
                    alertDialogBuilder.setCancelable(false);

                    alertDialogBuilder.setPositiveButton("Okay",
                            new DialogInterface.OnClickListener() {

                                // The adapter's context is the SearchingActivity that created it.
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    ((SearchingActivity) context).refresh();
                                }
                            });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    // getButton returns the button only once the dialog is shown, so the styling
                    // is done in the show listener.
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            Button okayButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                            okayButton.setTextColor(context.getResources().getColor(android.R.color.black));
                            okayButton.setAllCaps(false);
                        }
                    });
                    alertDialog.show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the id list alone; the other lists are read at the same positions
        // and must be at least as long.
        return mIdArrayProducts.size();
    }

    /**
     * Inner, not static, because it reads the adapter's context to load the typefaces.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        RatingBar ratingBar;
        private TextView mtextView_name, tv_review_count;
        private TextView mtextView_price, tvStock;

        private Button addtocartimage;
        private LinearLayout layout_products;

        private ViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.grid_image);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            tv_review_count = itemView.findViewById(R.id.tv_review_count);
            mtextView_name = itemView.findViewById(R.id.nametext);
            tvStock = itemView.findViewById(R.id.tvStock);
            mtextView_price = itemView.findViewById(R.id.grid_price);
            addtocartimage = itemView.findViewById(R.id.addToCartBtn);
            layout_products = itemView.findViewById(R.id.layout_products);

            // Both typefaces are loaded from assets once per holder, when it is created, not on
            // every bind.
            Typeface customfont = Typeface.createFromAsset(context.getAssets(),
                    context.getResources().getString(R.string.font_path_calibri));

            Typeface customfont2 = Typeface.createFromAsset(context.getAssets(),
                    context.getResources().getString(R.string.font_path_calibri_bold));
            tvStock.setTypeface(customfont2);
            mtextView_name.setTypeface(customfont2);
            addtocartimage.setTypeface(customfont2);
            mtextView_price.setTypeface(customfont2);
            tv_review_count.setTypeface(customfont);

        }
    }
}
