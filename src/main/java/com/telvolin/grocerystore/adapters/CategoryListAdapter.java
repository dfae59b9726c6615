/*
 * Lists category names through a plain ArrayAdapter, showing one text row for each entry of
 * nameArray. The other category lists passed to the constructor are kept in fields alongside it.
 */
package com.telvolin.grocerystore.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telvolin.grocerystore.R;

import java.util.ArrayList;

public class CategoryListAdapter extends ArrayAdapter<String> {
    private ArrayList<Integer> idArray = new ArrayList<>();
    private ArrayList<String> nameArray = new ArrayList<>();
    private ArrayList<Integer> parentArray = new ArrayList<>();
    private ArrayList<String> categoryImage = new ArrayList<>();
    private ArrayList<Integer> countArray = new ArrayList<>();
    private Context c;
    private ArrayList<String> descripArray;


    public CategoryListAdapter(Context context, ArrayList<Integer> idArray, ArrayList<String> nameArray, ArrayList<Integer> parentArray, ArrayList<String> descripArray, ArrayList<Integer> countArray, ArrayList<String> categoryImage) {
        // Passing nameArray to the superclass makes the adapter's count follow that list. The rows
        // themselves come from getView, which inflates list_view_adapter.
        super(context, R.layout.activity_categories, nameArray);
        this.c = context;
        this.idArray = idArray;
        this.nameArray = nameArray;
        this.parentArray = parentArray;
        this.descripArray = descripArray;
        this.countArray = countArray;
        this.categoryImage = categoryImage;

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Only a null convertView inflates a new row, and
        // because no parent is given, the root's XML layout parameters are not applied.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_view_adapter, null);
        }

        TextView nameText = convertView.findViewById(R.id.nametext);


        Typeface fonttitle = Typeface.createFromAsset(c.getAssets(), c.getResources().getString(R.string.font_path_calibri));

        // The name is set on every call because a recycled row still holds the text of its earlier
        // position.
        nameText.setText(nameArray.get(position));
        return convertView;

    }

}
