/*
 * A ViewPager adapter that makes one ImageView page per URL, loaded by Glide with a default
 * placeholder. The page view itself is the key that ViewPager keeps, so creating, matching and
 * removing a page all deal in that one view.
 */
package com.telvolin.grocerystore.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.telvolin.grocerystore.R;

import java.util.ArrayList;

/**
 * The home screen's slider: one page per image URL.
 */
public class SlidingImage_Adapter extends PagerAdapter {
    private final ArrayList<String> imageUrls;
    private final Context context;

    public SlidingImage_Adapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity check, since instantiateItem returns the page view as its key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without attaching, because PagerAdapter expects instantiateItem to add the page
        // to the container itself, as done below.
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.slide_image_item, container, false);
        Glide.with(context).load(imageUrls.get(position)).placeholder(R.drawable.def_img).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
