/*
 * Shows a list of products from parallel lists that share one position index, and stores cart
 * entries in SharedPreferences. Each row gets its name, price, image, rating, review count and
 * stock text from the same index in every list. The cart button scans the stored entries for a
 * product with the same name, and if none is found it appends a new entry and shows a dialog that
 * ends by calling refresh on the hosting activity. Tapping a row opens SingleProductActivity with
 * the chosen product's fields, its slice of the shared gallery and lists of all the other
 * products.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvolin.grocerystore.R;
import com.telvolin.grocerystore.activities.SubCategoryActivity;
import com.telvolin.grocerystore.activities.SingleProductActivity;

import java.util.ArrayList;

/**
 * Every list passed in is read with the same position, so each must hold at least getItemCount()
 * entries, and that count is the size of idArray.
 */
public class ProductCategoryAdapter extends RecyclerView.Adapter<ProductCategoryAdapter.ViewHolder> {
    private static final String PREFS_NAME = "MyPrefs";
    /**
     * Cart lookup flag: 1 means no stored entry has this product's name and 0 means one was found.
     * It is set again on every tap.
     */
    private int mCheck=1;
    /**
     * The editor and the preferences are assigned in each ViewHolder constructor, so they stay
     * null until the first holder is created.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences addtocart;
    private ArrayList<String> arrayListAddToCart = new ArrayList<>();
    /**
     * Quantity for a new cart entry, kept as text. Each tap sets it to "1".
     */
    private String mstrinaddtocart = "1", cartData;
    private float ftotalprice;
    private Context mContext;

    /**
     * The following lists hold the products other than the tapped one and are sent to the next
     * screen. They are fields reused across taps and are cleared before each fill.
     */
    private ArrayList<Integer> idArrayFinal = new ArrayList<>();
    private ArrayList<String> nameFinal = new ArrayList<>();
    private ArrayList<String> reviewCountArray = new ArrayList<>();
    private ArrayList<String> avgRatingArray = new ArrayList<>();
    private ArrayList<String> imageArrayFinal = new ArrayList<>();
    private ArrayList<String> priceFinal = new ArrayList<>();
    private ArrayList<String> regularPriceFinal = new ArrayList<>();
    private ArrayList<String> descriptionArrayFinal = new ArrayList<>();
    private ArrayList<String> stock_statusArrayComplete = new ArrayList<>();
    private ArrayList<String> stock_quantityArrayComplete = new ArrayList<>();
    private ArrayList<Integer> idArray;
    private ArrayList<String> nameArray;
    private ArrayList<String> imageArray;
    private ArrayList<String> priceArray;
    private ArrayList<String> descripArray;
    private ArrayList<String> regular_priceArray;

    private ArrayList<String> review_countArrayPro;

    private ArrayList<String> average_ratingArrayPro;
    //stock status - instock / outofstock
    private ArrayList<String> stock_statusArrayPro;
    private ArrayList<String> stock_quantityArrayPro;
    /**
     * One flat list of the gallery image URLs for all products.
     */
    private ArrayList<String> mArrayListProductGallery = new ArrayList<>();
    /**
     * For each product position, the number of gallery images it owns.
     */
    private ArrayList<Integer> mArrayListCurrentProductGallery= new ArrayList<>();
    /**
     * For each product position, the index in the flat gallery list where its images start.
     */
    private ArrayList<Integer> mArrayListProductLastGalleryPosition = new ArrayList<>();
    private ArrayList<Integer> mArrayListProductTotalNumberOfAllGallery= new ArrayList<>();



    /**
     * Keeps the lists passed in by reference, with no copy.
     */
    public ProductCategoryAdapter(Context context,
                                  ArrayList<Integer> idArray,
                                  ArrayList<String> nameArray,
                                  ArrayList<String> imgArray,
                                  ArrayList<String> priceArray,
                                  ArrayList<String> descripArray,
                                  ArrayList<String> regular_priceArray,
                                  ArrayList<String> review_countArrayPro,
                                  ArrayList<String> average_ratingArrayPro,
                                  ArrayList<String> stock_statusArrayPro,
                                  ArrayList<String> stock_quantityArrayPro,
                                  ArrayList<String> mArrayListProductGallery,
                                  ArrayList<Integer> mArrayListCurrentProductGallery,
                                  ArrayList<Integer> mArrayListProductLastGalleryPosition,
                                  ArrayList<Integer> mArrayListProductTotalNumberOfAllGallery) {
        mContext = context;
        this.idArray = idArray;
        this.nameArray = nameArray;
        this.imageArray = imgArray;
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
    public ProductCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_list_view, parent, false);

        return new ProductCategoryAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ProductCategoryAdapter.ViewHolder holder1, final int position) {
        holder1.textView.setText(nameArray.get(position));
        holder1.textView2.setText(priceArray.get(position) + mContext.getResources().getString(R.string.currency));
        Glide.with(mContext).load(imageArray.get(position)).placeholder(R.drawable.def_img).into(holder1.imageView);

        //set review count and Avg Rating
        holder1.tv_review_count.setText("(" + review_countArrayPro.get(position) + ")");
        // The rating text must parse as a float, or parseFloat throws NumberFormatException.
        holder1.ratingBar.setRating(Float.parseFloat(average_ratingArrayPro.get(position)));


        //stock status
        if (stock_statusArrayPro.get(position).equals("instock")) {
            // Any status other than exactly "instock" falls to the out-of-stock text.
            holder1.tvStock.setText("Only "+stock_quantityArrayPro.get(position)+" left. Order Now");
        }else {
            holder1.tvStock.setText("Out of Stock");
        }

        holder1.addtocartimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mstrinaddtocart = "1";
                String sendData = "";
                // Total is price times quantity, for example "2.5" times "1" gives 2.5.
                ftotalprice = Float.parseFloat(priceArray.get(position)) * Float.parseFloat(mstrinaddtocart);
                // "size" counts the stored cart entries, which sit under keys dataArray1 through
                // dataArray<size>.
                int mSize = addtocart.getInt("size", 0);
                mCheck = 1;
                if (mSize > 0) {
                    // The loop is 1-based to match the key numbering, so with size 3 it reads
                    // dataArray1, dataArray2 and dataArray3.
                    for (int i = 1; i <= mSize; i++) {
                        arrayListAddToCart.add(addtocart.getString("dataArray" + i, ""));
                        // Fields 0 to 6 are read, so every stored entry must split into at least
                        // seven fields.
                        String st[] = addtocart.getString("dataArray" + i, "").split("_____");
                        cartData += st[0] + st[1] + st[2] + st[3] + st[4] + st[5] + st[6] + "\n ";

                        // Duplicates are found by product name only, not by id.
                        if (nameArray.get(position).equals(st[0])) {
                            // mCheck is reset before the scan; break leaves it at 0 once a match
                            // is found.
                            mCheck = 0;
                            break;
                        } else {
                            mCheck = 1;
                        }
                    }
                }

                // After the scan mCheck is either 0 or 1, so exactly one of these two branches
                // runs.
                if (mCheck == 0) {
                    Toast.makeText(mContext, "Already added ", Toast.LENGTH_SHORT).show();
                }
                if (mCheck == 1) {
                    // The new entry takes the next key, so with 3 stored entries it is saved as
                    // dataArray4 and size becomes 4.
                    mSize += 1;
                    // Fields are joined with "_____": name, price, quantity, total, image, id and
                    // stock quantity; for example "Milk_____2.5_____1_____2.5_____url_____7_____40".
                    sendData = nameArray.get(position) + "_____" + priceArray.get(position) + "_____" + mstrinaddtocart + "_____" + ftotalprice + "_____" + imageArray.get(position) + "_____" + idArray.get(position) + "_____" + stock_quantityArrayPro.get(position);

                    // The count and the entry go into the same apply(), so both are written
                    // together and the write runs in the background.
                    editor.putInt("size", mSize);
                    editor.putString("dataArray" + mSize, sendData);
                    editor.apply();

                    //show add to cart alert
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                    alertDialogBuilder.setTitle(view.getResources().getString(R.string.add_to_cart));
                    alertDialogBuilder.setIcon(R.drawable.splash_img);
                    // setCancelable(false) leaves the Okay button as the only way to close the
                    // dialog.
                    alertDialogBuilder.setMessage(mContext.getResources().getString(R.string.mbutton_activitySingleProduct_alertdialogue)).setCancelable(false)
                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                // The cast needs this adapter's context to be a
                                // SubCategoryActivity, or it throws ClassCastException.
                                public void onClick(DialogInterface dialog, int id) {
                                    ((SubCategoryActivity) mContext).refresh();

                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    // Styling happens in the show listener because getButton returns the button
                    // only after the dialog has been shown.
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            Button btnPositive = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                            btnPositive.setTextColor(mContext.getResources().getColor(android.R.color.black));
                            btnPositive.setAllCaps(false);
                        }
                    });
                    alertDialog.show();
                }
            }
        });

          holder1.layout_products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SingleProductActivity.class);

                // Example: a count of 3 and a start of 5 copy gallery entries 5, 6 and 7 into
                // newImagesArray.
                int currentProductGallerySize = mArrayListCurrentProductGallery.get(position);
                int currentProductLast = mArrayListProductLastGalleryPosition.get(position);

                ArrayList<String> newImagesArray = new ArrayList<>();
                for (int i = currentProductLast; i < currentProductGallerySize + currentProductLast; i++) {
                    newImagesArray.add(mArrayListProductGallery.get(i));
                }

                // The selected product's values are sent as single extras. The other products
                // follow as list extras with keys ending in "Complete" or "Array".
                intent.putExtra("idArray", idArray.get(position));
                intent.putExtra("nameArray", nameArray.get(position));
                intent.putExtra("imageArray", imageArray.get(position));
                intent.putExtra("priceArray", priceArray.get(position));
                intent.putExtra("descriptionArray", descripArray.get(position));
                intent.putExtra("regular_priceArray", regular_priceArray.get(position));
                intent.putExtra("avgRating",average_ratingArrayPro.get(position));
                intent.putExtra("reviewCount", review_countArrayPro.get(position));
                intent.putExtra("stock_status", stock_statusArrayPro.get(position));
                intent.putExtra("stock_quantity", stock_quantityArrayPro.get(position));
                intent.putExtra("newImagesArray", newImagesArray);

                //final arrays
                idArrayFinal.clear();
                // These fields keep their contents between taps, so without clearing, each tap
                // would add to the lists from the last one.
                nameFinal.clear();
                reviewCountArray.clear();
                avgRatingArray.clear();
                imageArrayFinal.clear();
                priceFinal.clear();
                regularPriceFinal.clear();
                descriptionArrayFinal.clear();
                stock_statusArrayComplete.clear();
                stock_quantityArrayComplete.clear();

                //fill array which need to send to the next activity
                for (int i = 0; i < idArray.size(); i++) {
                    // Every index except the tapped one is kept, in order. For example, with five
                    // products and position 2 tapped, the lists hold items 0, 1, 3 and 4.
                    if (i != position) {
                        idArrayFinal.add(idArray.get(i));
                        nameFinal.add(nameArray.get(i));
                        imageArrayFinal.add(imageArray.get(i));
                        priceFinal.add(priceArray.get(i));
                        regularPriceFinal.add(regular_priceArray.get(i));
                        descriptionArrayFinal.add(descripArray.get(i));

                        //new review, avg and  stock status
                        reviewCountArray.add(review_countArrayPro.get(i));
                        avgRatingArray.add(average_ratingArrayPro.get(i));
                        stock_statusArrayComplete.add(stock_statusArrayPro.get(i));
                        stock_quantityArrayComplete.add(stock_quantityArrayPro.get(i));
                    }
                }

                // ArrayList is Serializable, so putExtra stores these lists as Serializable
                // extras.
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

                mContext.startActivity(intent);
            }
        });
    }
        @Override
    public int getItemCount() {
        return idArray.size();
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    /**
     * The holder is an inner class, not static, so its constructor can reach mContext and set the
     * adapter's shared preference fields.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView, textView2, tv_review_count, tvStock;
        Button addtocartimage;
        ImageView imageView;
        RatingBar ratingBar;
        LinearLayout layout_products;

        private ViewHolder(View itemView) {
            super(itemView);
            // Mode 0 is Context.MODE_PRIVATE.
            addtocart = mContext.getSharedPreferences(PREFS_NAME, 0);
            editor = addtocart.edit();
            textView = itemView.findViewById(R.id.nametext);
            textView2 = itemView.findViewById(R.id.grid_price);
            layout_products = itemView.findViewById(R.id.layout_products);
            imageView = itemView.findViewById(R.id.grid_image);
            addtocartimage = itemView.findViewById(R.id.addToCartBtn);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            tv_review_count = itemView.findViewById(R.id.tv_review_count);
            tvStock = itemView.findViewById(R.id.tvStock);

            // Every new holder loads the bold font from assets and applies it to the row's texts
            // and button.
            Typeface customfont2 = Typeface.createFromAsset(mContext.getAssets(),
                    mContext.getResources().getString(R.string.font_path_calibri_bold));
            textView.setTypeface(customfont2);
            textView2.setTypeface(customfont2);
            tvStock.setTypeface(customfont2);
            tv_review_count.setTypeface(customfont2);
            addtocartimage.setTypeface(customfont2);
        }
    }
    
    
    
}
