/*
 * Shows a list of strings, one per row, in the cat_name text of the simple_layout_item layout,
 * with no click handling.
 */
package com.telvolin.grocerystore.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvolin.grocerystore.R;

import java.util.ArrayList;

public class SimpleSearchAdapter extends RecyclerView.Adapter<SimpleSearchAdapter.MyViewHolder> {
    private ArrayList<String> mArrayListCatName;
    private Context context;

    /**
     * The list is kept by reference, so changes to it appear only after the caller notifies the
     * adapter.
     */
    public SimpleSearchAdapter(Context context, ArrayList<String> mArrayListCatName) {

        this.mArrayListCatName = mArrayListCatName;
        this.context = context;

    }

    @NonNull
    @Override
    public SimpleSearchAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_layout_item, parent, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.mcat_name.setText(mArrayListCatName.get(position));


    }

    @Override
    public int getItemCount() {
        // The row count is the list's size, so an empty list shows no rows and a null list throws
        // here.
        return mArrayListCatName.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mcat_name;

        public MyViewHolder(@NonNull View view) {
            super(view);
            mcat_name = view.findViewById(R.id.cat_name);

        }
    }
}
