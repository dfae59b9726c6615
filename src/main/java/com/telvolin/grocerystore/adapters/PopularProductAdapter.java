/*
 * Shows product cards from parallel lists, where index i in every list describes the same product
 * and the id list sets the item count. Tapping a card opens SingleProductActivity with that
 * product's fields, its slice of one flat gallery list, and every other product's fields as
 * "Complete" lists. The cart button reads a cart stored in the "MyPrefs" preferences as a "size"
 * count plus entries "dataArray1" to "dataArrayN". If the product's name is already there it shows
 * a toast; otherwise it appends an entry and shows a dialog that calls MainActivity.refresh.
 * onCreateViewHolder sets up the preferences fields that the click handlers use, so a holder must
 * be created before any click.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvolin.grocerystore.R;
import com.telvolin.grocerystore.activities.MainActivity;
import com.telvolin.grocerystore.activities.SingleProductActivity;

import java.util.ArrayList;

public class PopularProductAdapter extends RecyclerView.Adapter<PopularProductAdapter.ViewHolder> {

    /**
     * Assigned in onCreateViewHolder rather than in the constructor; the add-to-cart handler
     * writes through it.
     */
    private SharedPreferences.Editor editor;
    /**
     * Lists from here to stock_quantityArrayPro are parallel: each must hold at least as many
     * entries as mIdArrayProducts, or a bind or a tap reads past the end.
     */
    private ArrayList<String> mImageArrayPro;
    private ArrayList<Integer> mIdArrayProducts;
    private ArrayList<String> mNameArrayPro;
    private ArrayList<String> mPriceArray;
    private ArrayList<String> mDescriptionArrayPro;
    private ArrayList<String> mRegular_priceArray;
    private ArrayList<String> review_countArrayPro;
    private ArrayList<String> average_ratingArrayPro;
    private ArrayList<String> stock_statusArrayPro;
    private ArrayList<String> stock_quantityArrayPro;
    private Context context;
    private SharedPreferences addtocart;
    private static final String PREFS_NAME = "MyPrefs";
    /**
     * Match flag for the cart scan: 1 means the product was not found, 0 means a stored entry has
     * the same name. It is reset to 1 on every add-to-cart click.
     */
    private int mCheck = 1;
    private ArrayList<String> arrayListAddToCart = new ArrayList<>();
    private float ftotalprice;
    private String str;
    /**
     * Quantity written into a new cart entry; it is set back to "1" on each click, so a product is
     * always added with quantity 1.
     */
    private String mstrinaddtocart = "1";
    /**
     * Buffers for the related-products extras, reused across taps and emptied before each refill.
     */
    private ArrayList<String> imageArrayFinal = new ArrayList<>();
    private ArrayList<String> nameFinal = new ArrayList<>();
    private ArrayList<String> priceFinal = new ArrayList<>();
    private ArrayList<String> regularPriceFinal = new ArrayList<>();
    private ArrayList<String> descriptionArrayFinal = new ArrayList<>();
    private ArrayList<Integer> idArrayFinal = new ArrayList<>();
    private ArrayList<String> reviewCountArray = new ArrayList<>();
    private ArrayList<String> avgRatingArray = new ArrayList<>();
    private ArrayList<String> stock_statusArrayComplete = new ArrayList<>();
    private ArrayList<String> stock_quantityArrayComplete = new ArrayList<>();

    /**
     * One flat list of gallery image URLs for all products; the next two lists give, per product,
     * how many images it owns and where its slice starts.
     */
    private ArrayList<String> mArrayListProductGallery = new ArrayList<>();
    private ArrayList<Integer> mArrayListCurrentProductGallery = new ArrayList<>();
    private ArrayList<Integer> mArrayListProductLastGalleryPosition = new ArrayList<>();
    private ArrayList<Integer> mArrayListProductTotalNumberOfAllGallery = new ArrayList<>();

    /**
     * Stores the caller's list objects themselves, so later changes to those lists show up in the
     * adapter. The Activity is kept as context and is later cast to MainActivity by the cart
     * dialog.
     */
    public PopularProductAdapter(Activity mainActivity, ArrayList<Integer> mIdArrayProducts,
                                 ArrayList<String> mImageArrayPro, ArrayList<String> mNameArrayPro,
                                 ArrayList<String> mPriceArray,
                                 ArrayList<String> mDescriptionArrayPro, ArrayList<String> mRegular_priceArray,
                                 ArrayList<String> review_countArrayPro,
                                 ArrayList<String> average_ratingArrayPro, ArrayList<String> stock_statusArrayPro,
                                 ArrayList<String> stock_quantityArrayPro,
                                 ArrayList<String> mArrayListProductGallery,
                                 ArrayList<Integer> mArrayListCurrentProductGallery,
                                 ArrayList<Integer> mArrayListProductLastGalleryPosition,
                                 ArrayList<Integer> mArrayListProductTotalNumberOfAllGallery) {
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
        context = mainActivity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_product_list_item, parent,
                false);
        // The same private preferences file is opened each time a holder is created, so every
        // holder writes to one shared cart.
        addtocart = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = addtocart.edit();
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // An empty URL shows the bundled default image; any other value is loaded by Glide, with
        // the same image as placeholder while loading.
        if (mImageArrayPro.get(position).equals("")) {
            holder.image.setImageResource(R.drawable.def_img);
        } else {
            Glide.with(context).load(mImageArrayPro.get(position)).placeholder(R.drawable.def_img).into(holder.image);
        }

        // The currency string resource is appended after the raw price text, so "2.50" becomes
        // "2.50" followed by that suffix.
        holder.mtextView_price.setText(mPriceArray.get(position) + context.getResources()
                .getString(R.string.currency));

        // Only the exact string "instock" shows the quantity; any other status, including
        // "InStock" or an empty string, shows "Out of Stock".
        if (stock_statusArrayPro.get(position).equals("instock"))
            holder.tvStock.setText("Only " + stock_quantityArrayPro.get(position) + " left. Order Now");
        else
            holder.tvStock.setText("Out of Stock");

        holder.mtextView_name.setText(mNameArrayPro.get(position));

        holder.tv_review_count.setText("(" + review_countArrayPro.get(position) + ")");

        // The rating text is parsed as a float, so an empty or non-numeric rating makes
        // Float.parseFloat throw while binding.
        holder.ratingBar.setRating(Float.parseFloat(average_ratingArrayPro.get(position)));


        // Uses the position captured at bind time to pick the product and its gallery slice.
        holder.layout_products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int currentProductGallerySize = mArrayListCurrentProductGallery.get(position);
                int currentProductLast = mArrayListProductLastGalleryPosition.get(position);

                ArrayList<String> newImagesArray = new ArrayList<>();

                // Each product's images are a slice of one flat gallery list: the start offset
                // comes from mArrayListProductLastGalleryPosition and the count from
                // mArrayListCurrentProductGallery. With a start of 4 and a count of 3, indices 4, 5
                // and 6 are copied. The slice must lie within mArrayListProductGallery.
                for (int i = currentProductLast; i < currentProductLast + currentProductGallerySize; i++) {
                    newImagesArray.add(mArrayListProductGallery.get(i));
                }


                // The tapped product's fields go as single values under keys ending in "Array",
                // even though each holds one item.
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


                // pass extra data
                intent.putExtra("newImagesArray", newImagesArray);

                // Emptied first so that extras from an earlier tap do not carry over into this
                // intent.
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

                // all other products, passed as related products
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


                // Starts the detail screen from the adapter's context, which is the Activity given
                // to the constructor.
                context.startActivity(intent);
            }
        });
        // Adds the bound product to the stored cart unless an entry with the same name is already
        // present.
        holder.addtocartimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mstrinaddtocart = "1";

                // The line total is price times quantity; with quantity "1" and price "2.5" it is
                // 2.5. A price that is not a number makes parseFloat throw before the cart is
                // touched.
                ftotalprice = Float.parseFloat(mPriceArray.get(position)) * Float.parseFloat(mstrinaddtocart);

                // Reads 0 when no cart has been stored yet, which skips the scan and leads
                // straight to adding entry 1.
                int mSize = addtocart.getInt("size", 0);
                mCheck = 1;
                if (mSize > 0) {
                    // Entries are numbered from 1, so the loop runs 1 to mSize inclusive and stops
                    // at the first entry whose first field equals the product name. Matching is by
                    // name, not by id.
                    for (int i = 1; i <= mSize; i++) {
                        arrayListAddToCart.add(addtocart.getString("dataArray" + i, ""));
                        // Entries are joined with "_____", and each must split into at least six
                        // fields, because st[0] to st[5] are read.
                        String[] st = addtocart.getString("dataArray" + i, "").split("_____");
                        str += st[0] + st[1] + st[2] + st[3] + st[4] + st[5] + "\n ";
                        if (mNameArrayPro.get(position).equals(st[0])) {
                            mCheck = 0;
                            break;
                        } else {
                            mCheck = 1;
                            continue;
                        }
                    }
                }
                // The two checks cannot both pass, because mCheck holds either 0 or 1.
                if (mCheck == 0) {
                    Toast.makeText(context, "Already added ", Toast.LENGTH_SHORT).show();
                }
                if (mCheck == 1) {
                    // The new entry takes the next number: with size 3 it is stored under
                    // "dataArray4" and size becomes 4.
                    mSize++;
                    // Seven fields, as the cart reads them: name, price, quantity, total, image,
                    // id, stock quantity.
                    String sendData = mNameArrayPro.get(position) + "_____" +
                            mPriceArray.get(position) + "_____" + mstrinaddtocart + "_____"
                            + ftotalprice + "_____" + mImageArrayPro.get(position) +
                            "_____" + mIdArrayProducts.get(position) + "_____" + stock_quantityArrayPro.get(position);
                    editor.putInt("size", mSize);
                    editor.putString("dataArray" + mSize, sendData);
                    // commit writes synchronously, so the new entry and the new size are saved
                    // before the dialog appears and refresh runs.
                    editor.commit();

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle(v.getResources().getString(R.string.add_to_cart));
                    alertDialogBuilder.setIcon(R.drawable.splash_img);
                    alertDialogBuilder.setMessage(context.getResources().getString(R.string
                            .mbutton_activitySingleProduct_alertdialogue));
                    // Not cancelable, so the dialog closes only through "Okay", which always
                    // triggers the refresh.
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("Okay",
                            new DialogInterface.OnClickListener() {
                                // Tells the hosting MainActivity to reload; the context passed to
                                // the constructor has to be a MainActivity for this cast to
                                // succeed.
                                public void onClick(DialogInterface dialog, int id) {
                                    ((MainActivity) context).refresh();
                                }
                            });
                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    // The positive button exists only once the dialog is shown, so its colour and
                    // letter case are set in this listener.
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).
                                    setTextColor(context.getResources().getColor(android.R.color.black));
                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).
                                    setAllCaps(false);
                        }
                    });
                    alertDialog.show();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The item count comes from the id list alone, so the other lists must be at least this
        // long.
        return mIdArrayProducts.size();
    }

    /**
     * Looks up each card's views once per holder and applies the regular and bold fonts.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private Button addtocartimage;
        private TextView mtextView_price;
        private TextView mtextView_name;
        private LinearLayout layout_products;
        private TextView tvStock;
        private TextView tv_review_count;
        RatingBar ratingBar;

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

            // Both fonts are loaded from assets at paths held in string resources, once for each
            // new holder; only the review count uses the regular font.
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
