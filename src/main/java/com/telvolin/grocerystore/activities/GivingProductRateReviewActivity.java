/*
 * Lets a user rate a product with stars and a text review and submits both to the review endpoint.
 * The product id, reviewer name and reviewer email come from the launching intent and are read
 * again on each onResume. The submit button sends them with the rating and text as query
 * parameters of a POST, and the server's res.status decides whether the screen closes. A
 * non-cancelable progress dialog covers the screen while the request runs and is dismissed on each
 * outcome and on pause.
 */
package com.telvolin.grocerystore.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telvolin.grocerystore.AppController;
import com.telvolin.grocerystore.LibUtils;
import com.telvolin.grocerystore.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GivingProductRateReviewActivity   extends AppCompatActivity {
    ImageView mImgViewBack;
    RatingBar mRateBar;
    EditText mEdReview;
    Button mBtnSubmit;
    /**
     * Starts as "5" but is replaced on submit by the bar's float value, so 4 stars is sent as
     * "4.0".
     */
    String mStrRating="5";
    String mStrReview ="";
    ProgressDialog pd;
    /**
     * These hold the intent extras and are null when the launcher leaves an extra out.
     */
    private String reviewer, product_id, reviewer_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_giving_rating);
        initViews();
        mImgViewBackClickListener();
        mBtnSubmitClickListener();

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Applied once the window is attached, giving a 32-bit RGBA surface and hiding the status
        // bar.
        window.setFormat(PixelFormat.RGBA_8888);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void mBtnSubmitClickListener(){
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStrRating = String.valueOf(mRateBar.getRating());
                mStrReview = mEdReview.getText().toString();
                // Only an exactly empty review is refused, so text made only of spaces is still
                // submitted.
                if (!mStrReview.equals(""))
                    RateReviewProduct();
                else  Toast.makeText(GivingProductRateReviewActivity.this, "Kindly give some review", Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void mImgViewBackClickListener(){
        mImgViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Reads the three values from the launching intent's extras, not from preferences. Being
     * called from onResume, it picks up the same values again after each pause.
     */
    private void getValueSharefPrefs(){
        Intent intent = getIntent();
            reviewer = intent.getStringExtra("reviewer");
            product_id = intent.getStringExtra("product_id");
            reviewer_email = intent.getStringExtra("reviewer_email");

    }
    private void RateReviewProduct(){
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Rating Please Wait...");
        pd.setIndeterminate(true);
        // Non-cancelable, so the user cannot close the dialog. Only the listeners below or onPause
        // dismiss it.
        pd.setCancelable(false);
        pd.show();


        // All data travels in the URL. In the review and the reviewer name each space becomes "_/"
        // before encoding, so "good tea" is sent as "good_%2Ftea". The email is only encoded, and
        // the product id is appended as it is.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, LibUtils.ReviewProduct+"&product_id="+product_id+"&review="+Uri.encode(mStrReview.replace(" ","_/"))+"&reviewer="+Uri.encode(reviewer.replace(" ","_/"))+"&reviewer_email="+Uri.encode(reviewer_email)+"&rating="+mStrRating.replace(" ","_/"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String loginresponse) {
                        Log.d("repo", ""+loginresponse);
                        if (loginresponse != null) {
                            Log.d("jsonStr", loginresponse);
                            String res;
                            try {
                                JSONObject obj = new JSONObject(loginresponse);
                                // Expects an object "res" holding a string "status". A missing key
                                // is caught below and shown as an error.
                                res = obj.getJSONObject("res").getString("status");
                                if(res.equals("approved")){
                                    Toast.makeText(GivingProductRateReviewActivity.this, "Reviewed Successfully", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                                else if(res.equals("already reviewed")){
                                    Toast.makeText(GivingProductRateReviewActivity.this, "Reviewed Successfully", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                                else
                                {
                                    Toast.makeText(GivingProductRateReviewActivity.this, "Error Reviewing Product", Toast.LENGTH_SHORT).show();
                                }
                                // Dismissal follows finish in the success branches, so the dialog
                                // is closed on every parsed reply.
                                pd.dismiss();
                            }
                            catch (JSONException ex){
                                pd.dismiss();
                                Toast.makeText(GivingProductRateReviewActivity.this, "Error Reviewing Product", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {
                            pd.dismiss();
                            Toast.makeText(GivingProductRateReviewActivity.this, "Error Reviewing Product", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        Toast.makeText(GivingProductRateReviewActivity.this, "Error Reviewing Product", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // The body carries no parameters because the URL already holds every value.
                return new HashMap<String, String>();
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };

        final RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
        // The timeout is 60000 ms with at most one retry, and the multiplier is 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                1,
                1.0f));
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
        Log.d("stringRequest", stringRequest.toString());

    }

    private void initViews() {
        mImgViewBack = findViewById(R.id.backImage);
        mRateBar = findViewById(R.id.ratingBar);
        mEdReview = findViewById(R.id.input_review);
        mBtnSubmit = findViewById(R.id.btn_submit_rating);
        pd = new ProgressDialog(this);


    }


    @Override
    protected void onResume() {
        super.onResume();
        // The orientation lock runs before the extras are read on each resume.
        screenRotation();
        getValueSharefPrefs();
    }
    private void screenRotation(){
        // Locks the screen to its current orientation. For example, a phone held upright gets
        // SCREEN_ORIENTATION_PORTRAIT, so turning it no longer rotates the screen. An undefined
        // orientation falls back to NOSENSOR.
        int rotation = getResources().getConfiguration().orientation;
        if (rotation == Configuration.ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else if (rotation == Configuration.ORIENTATION_PORTRAIT){

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed here so the dialog does not outlive the visible screen when the user leaves
        // during a request.
        pd.dismiss();
    }
}
