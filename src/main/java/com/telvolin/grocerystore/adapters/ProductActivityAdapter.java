/*
 * Shows each product as a list row and acts on two kinds of taps. Row data comes from parallel
 * lists, each read at the row's position. The add-to-cart button scans the cart kept in
 * SharedPreferences. It appends an entry only when no stored entry has the same product name, then
 * shows a dialog whose Okay button asks the hosting ProductActivity to refresh. Tapping the row
 * opens SingleProductActivity with the chosen product's fields and its slice of the shared gallery
 * list. It also passes every other product in list order.
 */
package com.telvolin.grocerystore.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telvolin.grocerystore.R;
import com.telvolin.grocerystore.activities.ProductActivity;
import com.telvolin.grocerystore.activities.SingleProductActivity;

import java.util.ArrayList;

/**
 * Every parallel list must hold at least getCount() entries, because getView and both click
 * handlers index them with the same position.
 */
public class ProductActivityAdapter extends BaseAdapter {
    /**
     * Parallel lists: entry i of each list describes the same product. Prices and ratings are
     * numeric strings that are parsed with Float.parseFloat.
     */
    private ArrayList<Integer> idArray;
    private ArrayList<String> nameArray;
    private ArrayList<String> imageArray;
    private ArrayList<String> priceArray;
    private ArrayList<String> descripArray;
    private ArrayList<String> regular_priceArray;
    private ArrayList<String> review_countArrayPro;
    private ArrayList<String> average_ratingArrayPro;
    private ArrayList<String> stock_statusArrayPro;
    private ArrayList<String> stock_quantityArrayPro;
    private Context mContext;

    /**
     * The cart is stored in this preferences file as an int "size" plus string entries
     * "dataArray1" through "dataArray<size>", numbered from 1.
     */
    private static final String PREFS_NAME = "MyPrefs";
    private SharedPreferences addtocart;
    private String str;
    private SharedPreferences.Editor editor;
    /**
     * Result of the cart scan: 1 means the product may be added, and 0 means an entry with the
     * same name was found.
     */
    private int mCheck = 1;
    private ArrayList<String> arrayListAddToCart = new ArrayList<String>();
    private float ftotalprice;
    /**
     * The quantity written into each new cart entry, which is reset to "1" on every click.
     */
    private String mstrinaddtocart = "1";

    /**
     * Scratch lists that are cleared and refilled on every row tap to hold all products except the
     * tapped one.
     */
    private ArrayList<String> imageArrayFinal = new ArrayList<String>();
    private ArrayList<String> nameFinal = new ArrayList<String>();
    private ArrayList<String> reviewCountArray = new ArrayList<String>();
    private ArrayList<String> avgRatingArray = new ArrayList<String>();
    private ArrayList<String> stock_statusArrayComplete = new ArrayList<String>();
    private ArrayList<String> stock_quantityArrayComplete = new ArrayList<String>();
    private ArrayList<String> priceFinal = new ArrayList<String>();
    private ArrayList<String> regularPriceFinal = new ArrayList<String>();
    private ArrayList<String> descriptionArrayFinal = new ArrayList<String>();
    private ArrayList<Integer> idArrayFinal = new ArrayList<Integer>();

    /**
     * The flat gallery list for all products and, per position, that product's image count and its
     * start index in the flat list.
     */
    private ArrayList<String> mArrayListProductGallery = new ArrayList<String>();
    private ArrayList<Integer> mArrayListCurrentProductGallery = new ArrayList<Integer>();
    private ArrayList<Integer> mArrayListProductLastGalleryPosition = new ArrayList<Integer>();
    private ArrayList<Integer> mArrayListProductTotalNumberOfAllGallery = new ArrayList<Integer>();

    /**
     * Stores the given list references as they are, so later changes the caller makes to these
     * lists show up in the rows.
     */
    public ProductActivityAdapter(Context c, ArrayList<Integer> idArray, ArrayList<String> nameArray, ArrayList<String> imgArray, ArrayList<String> priceArray, ArrayList<String> descripArray, ArrayList<String> regular_priceArray, ArrayList<String> review_countArrayPro, ArrayList<String> average_ratingArrayPro, ArrayList<String> stock_statusArrayPro, ArrayList<String> stock_quantityArrayPro, ArrayList<String> mArrayListProductGallery, ArrayList<Integer> mArrayListCurrentProductGallery, ArrayList<Integer> mArrayListProductLastGalleryPosition, ArrayList<Integer> mArrayListProductTotalNumberOfAllGallery) {
        mContext = c;
        this.idArray = idArray;
        this.nameArray = nameArray;
        imageArray = imgArray;
        this.priceArray = priceArray;
        this.descripArray = descripArray;
        this.regular_priceArray = regular_priceArray;
        this.review_countArrayPro = review_countArrayPro;
        this.average_ratingArrayPro = average_ratingArrayPro;
        this.stock_statusArrayPro = stock_statusArrayPro;
        this.stock_quantityArrayPro = stock_quantityArrayPro;

        this.mArrayListProductGallery = mArrayListProductGallery;
        this.mArrayListCurrentProductGallery = mArrayListCurrentProductGallery;
        this.mArrayListProductLastGalleryPosition = mArrayListProductLastGalleryPosition;
        this.mArrayListProductTotalNumberOfAllGallery = mArrayListProductTotalNumberOfAllGallery;

    }

    @Override
    public int getCount() {
        // The row count comes from the name list alone.
        return nameArray.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not looked up through getItem. Each handler reads the parallel lists directly
        // by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder {
        ImageView imageView;
        TextView textView, textView2, tv_review_count, tvStock;
        RatingBar ratingBar;
        LinearLayout layout_products;
        Button addtocartimage;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated only when there is no recycled view. Otherwise the holder is
        // recovered from the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.product_list_view, null);

            // The preferences and editor are fetched only while inflating a row. The cart click
            // handler relies on at least one row having been inflated.
            addtocart = mContext.getSharedPreferences(PREFS_NAME, 0);
            editor = addtocart.edit();

            holder.textView = convertView.findViewById(R.id.nametext);
            holder.textView2 = convertView.findViewById(R.id.grid_price);
            holder.layout_products = convertView.findViewById(R.id.layout_products);
            holder.imageView = convertView.findViewById(R.id.grid_image);
            holder.addtocartimage = convertView.findViewById(R.id.addToCartBtn);

            holder.ratingBar = convertView.findViewById(R.id.ratingBar);
            holder.tv_review_count = convertView.findViewById(R.id.tv_review_count);
            holder.tvStock = convertView.findViewById(R.id.tvStock);

            // Storing the holder lets the else branch reuse it when this view is recycled.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Typeface typeFaces;
        Typeface typeFace2;
        typeFaces = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.font_path_calibri));
        typeFace2 = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.font_path_calibri_bold));

        holder.textView.setTypeface(typeFace2);
        holder.textView2.setTypeface(typeFace2);
        holder.tvStock.setTypeface(typeFace2);
        holder.tv_review_count.setTypeface(typeFace2);


        holder.textView.setText(nameArray.get(position));
        holder.addtocartimage.setTypeface(typeFace2);
        holder.textView2.setText(priceArray.get(position) + mContext.getResources().getString(R.string.currency));
        Glide.with(mContext).load(imageArray.get(position)).placeholder(R.drawable.def_img).into(holder.imageView);

        holder.tv_review_count.setText("(" + review_countArrayPro.get(position) + ")");

        // Throws NumberFormatException if the rating string is not numeric, and an empty string
        // counts as not numeric.
        float rtf = Float.parseFloat(average_ratingArrayPro.get(position));
        holder.ratingBar.setRating(rtf);

        // Only the exact string "instock" shows the remaining quantity. Any other status is shown
        // as out of stock.
        if (stock_statusArrayPro.get(position).equals("instock")) {
            holder.tvStock.setText("Only " + stock_quantityArrayPro.get(position) + " left. Order Now");
        } else {
            holder.tvStock.setText("Out of Stock");
        }

        holder.addtocartimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mstrinaddtocart = "1";

                // With the quantity fixed at "1", the total equals the unit price. For example, a
                // price of "2.50" gives 2.5.
                ftotalprice = Float.parseFloat(priceArray.get(position)) * Float.parseFloat(mstrinaddtocart);
                // A missing "size" key reads as 0, so a first add skips the scan.
                int mSize = addtocart.getInt("size", 0);
                mCheck = 1;
                if (mSize > 0) {
                    // Look through the stored cart entries for this product
                    for (int i = 1; i <= mSize; i++) {

                        String mStr = "dataArray" + i;
                        arrayListAddToCart.add(addtocart.getString(mStr, ""));
                        String dataArray = addtocart.getString(mStr, "");
                        // The scan reads fields 0 to 5, so every stored entry must split into at
                        // least six parts. Entries written below have seven.
                        String[] st = dataArray.split("_____");

                        str = str + st[0] + st[1] + st[2] + st[3] + st[4] + st[5] + "\n ";
                        // A duplicate is detected by comparing product names, not ids, and the
                        // scan stops at the first match.
                        if (nameArray.get(position).equals(st[0])) {
                            mCheck = 0;
                            break;
                        } else {
                            mCheck = 1;
                        }
                    }
                }
                // mCheck is reset before the scan, so an empty cart always takes the add.
                if (mCheck == 0) {
                    Toast.makeText(mContext, "Already added ", Toast.LENGTH_SHORT).show();
                }
                if (mCheck == 1) {

                    // The new entry takes the next number. For example, with size 3 it is written
                    // as "dataArray4" and size becomes 4.
                    mSize = mSize + 1;
                    // Cart entry layout is name, price, quantity, total, image, id and stock
                    // quantity, joined by "_____".
                    String sendData = nameArray.get(position) + "_____" + priceArray.get(position) + "_____" + mstrinaddtocart + "_____" + ftotalprice + "_____" + imageArray.get(position) + "_____" + idArray.get(position) + "_____" + stock_quantityArrayPro.get(position);


                    // The count and the entry go into one apply(), so they are saved together, in
                    // the background.
                    editor.putInt("size", mSize);
                    editor.putString("dataArray" + mSize, sendData);
                    editor.apply();

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                    alertDialogBuilder.setTitle(v.getResources().getString(R.string.add_to_cart));

                    alertDialogBuilder.setIcon(R.drawable.splash_img);
                    alertDialogBuilder.setMessage(mContext.getResources().getString(R.string.mbutton_activitySingleProduct_alertdialogue));

                    // The dialog cannot be cancelled, so it closes only through Okay, which always
                    // triggers the refresh.
                    alertDialogBuilder.setCancelable(false);


                    // This handler casts the context to ProductActivity, so it fails with a
                    // ClassCastException when hosted in any other context.
                    alertDialogBuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            ((ProductActivity) mContext).refresh();
                        }
                    });

                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    // The positive button is styled once the dialog is shown, because AlertDialog
                    // creates its buttons only at that point.
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(final DialogInterface dialog) {
                            final AlertDialog alert = (AlertDialog) dialog;
                            final Button btn2 = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                            btn2.setTextColor(mContext.getResources().getColor(android.R.color.black));
                            btn2.setAllCaps(false);
                        }
                    });


                    alertDialog.show();
                }
            }
        });


        holder.layout_products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The detail screen gets the tapped product's single values plus lists describing
                // the rest of the catalogue.
                Intent intent = new Intent(mContext, SingleProductActivity.class);

                // mArrayListProductGallery is one flat list for all products. This product's images
                // are the entries from last up to last + size. For example, last = 3 and size = 2
                // gives indexes 3 and 4.
                int currentProductGallerySize = mArrayListCurrentProductGallery.get(position);
                int currentProductLast = mArrayListProductLastGalleryPosition.get(position);


                ArrayList<String> newImagesArray = new ArrayList<String>();

                // Every index from last to last + size - 1 must exist in the flat gallery list, or
                // get throws IndexOutOfBoundsException. A size of 0 gives an empty list.
                for (int i = currentProductLast; i < (currentProductLast + currentProductGallerySize); i++) {

                    newImagesArray.add(mArrayListProductGallery.get(i));

                }


                intent.putExtra("idArray", idArray.get(position));
                intent.putExtra("nameArray", nameArray.get(position));
                intent.putExtra("imageArray", imageArray.get(position));
                intent.putExtra("priceArray", priceArray.get(position));
                intent.putExtra("descriptionArray", descripArray.get(position));
                intent.putExtra("regular_priceArray", regular_priceArray.get(position));
                intent.putExtra("avgRating", average_ratingArrayPro.get(position));
                intent.putExtra("reviewCount", review_countArrayPro.get(position));
                intent.putExtra("stock_status", stock_statusArrayPro.get(position));
                intent.putExtra("stock_quantity", stock_quantityArrayPro.get(position));
                intent.putExtra("newImagesArray", newImagesArray);


                // Clearing first keeps entries from an earlier tap out of this intent.
                idArrayFinal.clear();
                nameFinal.clear();
                reviewCountArray.clear();
                avgRatingArray.clear();
                imageArrayFinal.clear();
                priceFinal.clear();
                regularPriceFinal.clear();
                descriptionArrayFinal.clear();
                stock_statusArrayComplete.clear();
                stock_quantityArrayComplete.clear();

                // Copies every position except the tapped one and keeps the order. For example,
                // with four products and position 1 tapped, the lists hold products 0, 2 and 3.
                for (int i = 0; i < idArray.size(); i++) {
                    if (i != position) {
                        idArrayFinal.add(idArray.get(i));
                        nameFinal.add(nameArray.get(i));
                        imageArrayFinal.add(imageArray.get(i));
                        priceFinal.add(priceArray.get(i));
                        regularPriceFinal.add(regular_priceArray.get(i));
                        descriptionArrayFinal.add(descripArray.get(i));
                        reviewCountArray.add(review_countArrayPro.get(i));
                        avgRatingArray.add(average_ratingArrayPro.get(i));
                        stock_statusArrayComplete.add(stock_statusArrayPro.get(i));
                        stock_quantityArrayComplete.add(stock_quantityArrayPro.get(i));

                    }
                }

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

                // Starting an activity from a non-Activity context would need
                // FLAG_ACTIVITY_NEW_TASK, so the adapter expects an Activity context here too.
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

}
