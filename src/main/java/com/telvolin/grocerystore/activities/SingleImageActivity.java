/*
 * Shows one image, named by the "image" string extra, in a zoomable view that supports pinch zoom.
 * Glide loads it and shows def_img until it arrives.
 */
package com.telvolin.grocerystore.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.jsibbold.zoomage.ZoomageView;
import com.telvolin.grocerystore.R;

public class SingleImageActivity extends AppCompatActivity {
    ZoomageView zoomageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_image);
        zoomageView = findViewById(R.id.myZoomageView);
        // The extra holds the image location as a string and is passed to Glide unchanged.
        String image = getIntent().getStringExtra("image");
        Glide.with(this)
                .load(image)
                .placeholder(R.drawable.def_img)
                .into(zoomageView);
    }
}
