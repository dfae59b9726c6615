/*
 * Lists a product's reviews passed in by the launching intent. Three parallel lists of ratings,
 * review texts and reviewer names, where one index describes one review, are handed to
 * ReviewAdapter and shown in a vertical list.
 */
package com.telvolin.grocerystore.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvolin.grocerystore.R;
import com.telvolin.grocerystore.adapters.ReviewAdapter;

import java.util.ArrayList;

public class ReviewActivity extends AppCompatActivity {
    RecyclerView recyclerViewRating;
    /**
     * These initial empty lists are replaced in onCreate by the intent's lists, which are null
     * when an extra is absent.
     */
    private ArrayList<Integer> ratingArray = new ArrayList<>();
    private ArrayList<String> reviewArray = new ArrayList<>();
    private ArrayList<String> reviewerArray = new ArrayList<>();
    ReviewAdapter reviewAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        recyclerViewRating = findViewById(R.id.recycler_view_rating);
        Intent intent = getIntent();
        // The extra keys "ratingArray", "reviewArray" and "reviewerArray" must match the ones used
        // by the launcher.
        ratingArray =  intent.getIntegerArrayListExtra("ratingArray");
        reviewArray =  intent.getStringArrayListExtra("reviewArray");
        reviewerArray =  intent.getStringArrayListExtra("reviewerArray");
        setReviewData();
    }
    private void setReviewData(){
        // The adapter is given the three lists in the order ratings, texts, reviewers, plus this
        // activity as context.
        reviewAdapter = new ReviewAdapter(ratingArray, reviewArray, reviewerArray, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerViewRating.setLayoutManager(mLayoutManager);
        recyclerViewRating.setAdapter(reviewAdapter);
    }
}
