/*
 * Shows product reviews in a RecyclerView from three parallel lists of ratings, review texts and
 * user names, all read at the same position. Each row shows the star rating, shows the review text
 * with HTML removed or hides it when empty, and shows the user name or "User" when none is given.
 */
package com.telvolin.grocerystore.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvolin.grocerystore.LibUtils;
import com.telvolin.grocerystore.R;

import java.util.ArrayList;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.MyViewHolder> {

    Context context;
    ArrayList<String> mArrayReview = new ArrayList<>();
    ArrayList<Integer> mArrayListRating = new ArrayList<>();
    ArrayList<String> mArrayUserName = new ArrayList<>();

    /**
     * Keeps the three lists passed in by reference. Their order matches the order of the
     * constructor's parameters, with ratings first.
     */
    public ReviewAdapter(ArrayList<Integer> arrayListRating, ArrayList<String> arrayReview, ArrayList<String> arrayUserName, Context context) {
        mArrayListRating = arrayListRating;
        mArrayReview = arrayReview;
        mArrayUserName = arrayUserName;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rate_review_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The Integer rating is turned into text and then parsed, so 4 becomes "4" and then 4.0
        // stars.
        holder.mRatingBar.setRating(Float.parseFloat(mArrayListRating.get(position).toString()));

        // Visibility is set on both branches because recycled rows may arrive hidden or shown from
        // an earlier binding.
        if (!mArrayReview.get(position).equals("")) {
            holder.mTvUserReview.setVisibility(View.VISIBLE);
            holder.mTvUserReview.setText("User Review : "+ LibUtils.stripHtml(mArrayReview.get(position)));
        } else {
            // GONE removes the review view from the layout, so no blank space is left.
            holder.mTvUserReview.setVisibility(View.GONE);
        }

        // An empty name shows the fixed label "User".
        if (mArrayUserName.get(position).equals("")) {
            holder.mTvUserName.setText("User");
        } else {
            holder.mTvUserName.setText(mArrayUserName.get(position));
        }

    }

    @Override
    public int getItemCount() {
        // The count comes from the review list, so the rating and user name lists must be at least
        // that long.
        return mArrayReview.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvUserName, mTvVendorReply, mTvUserReview, mTvDate;
        public ImageView mImageview_User;
        RatingBar mRatingBar;


        /**
         * Only the rating bar, the review text and the user name are looked up, so mTvVendorReply,
         * mTvDate and mImageview_User stay null.
         */
        public MyViewHolder(View view) {
            super(view);

            mRatingBar = view.findViewById(R.id.ratingSingleReview);
            mTvUserReview = view.findViewById(R.id.tvReview);
            mTvUserName = view.findViewById(R.id.tvReviewer);


        }
    }

}
