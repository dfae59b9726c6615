/*
 * Shows a list of subcategories, one row each with a name and an image. Rows come from parallel
 * lists built in the constructor and indexed by adapter position. Binding reads only the id, name
 * and image lists; the parent, description and count lists are stored but not read here. Images
 * load through Glide, with a default drawable for an empty URL.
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

public class SubcategoryListAdapter extends RecyclerView.Adapter<SubcategoryListAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<Integer> idArray;
    /**
     * The lists run in parallel by position, so nameArray and SubcategoryImage need at least as
     * many entries as idArray.
     */
    private ArrayList<String> nameArray, descripArray, SubcategoryImage;
    private ArrayList<Integer> parentArray, countArray;
    private Context context;


    // Constructor
    public SubcategoryListAdapter(Context context, ArrayList<Integer> idArray, ArrayList<String> nameArray,
                            ArrayList<Integer> parentArray, ArrayList<String> descripArray,
                            ArrayList<Integer> countArray, ArrayList<String> SubcategoryImage) {
        this.context = context;
        this.idArray = idArray;
        this.nameArray = nameArray;
        this.parentArray = parentArray;
        this.descripArray = descripArray;
        this.countArray = countArray;
        this.SubcategoryImage=SubcategoryImage;

    }


    // Inflate the layout when ViewHolder created
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_cat_item,parent,false);
        return new ViewHolder(v);
    }


    // Bind to the ViewHolder
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.nameText.setText(nameArray.get(position));

        // Clearing Glide first cancels any load started when this recycled view showed another
        // row, so it can't replace the default image set next.
        if(SubcategoryImage.get(position).equals("")){
            Glide.with(context).clear(holder.imageView);
            holder.imageView.setImageResource(R.drawable.def_img);
        }else
            Glide.with(context).load(SubcategoryImage.get(position)).placeholder(R.drawable.def_img).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        // Row count comes from idArray, so it bounds the positions used to read the name and image
        // lists.
        return idArray.size();
    }


    // ViewHolder holding the subcategory item views
    class ViewHolder extends RecyclerView.ViewHolder  {
        TextView nameText ;
        ImageView imageView ;


        private ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.sub_cat_name);
            imageView = itemView.findViewById(R.id.iv_sub_cat);

            // The font is created from assets once per holder, using the adapter's context, and
            // applied only to the name text.
            Typeface customfont = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_path_calibri));
            nameText.setTypeface(customfont);

        }
    }
}
