/*
 * Runs a sign-in screen with three panels, one each for logging in, registering and requesting a
 * password reset, chosen by radio buttons. Each action button checks its input, swaps the form for
 * a loading overlay, disables the buttons and starts a thread that adds a Volley GET request to
 * the app-wide queue, with the values in the URL query. The response listeners run on the main
 * thread and parse the JSON. On a successful login or registration they write the user's details
 * to the "UserLoggedInPrefs" preferences and open the screen named by the "send_to" extra. On
 * failure they restore the form and show a toast.
 */
package com.telvolin.grocerystore.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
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
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the view references, the values read from the form and from the server, and one
 * preferences editor. Click handlers and the main-thread network callbacks read and write these
 * same fields, so they act as the state shared by every method below.
 */
public class SigninActivity extends AppCompatActivity {
    /**
     * The login and registration buttons are disabled together while any request runs. The forget
     * button is also disabled during a password-reset request.
     */
    private Button mBtnLogin, mBtnRegisteration, mBtnForgetPass;
    private EditText mEdtTxtUserName, mEdtTxtPassword, mEdRegFirstName, mEdRegEmail, mEdRegPhone, mEdRegPassword, mEdforgetUserEmail;
    private RelativeLayout lay;
    /**
     * mStringUserId starts at "0", the id the sign-in response uses for an unknown user. The name
     * and password fields are filled on each login click, before the request URL is built from
     * them.
     */
    private String mStringUserName, mStringPassword, mStringUserEmail = "", first_name = "", mStringUserId = "0";
    /**
     * The billing fields default to empty strings and only a successful sign-in response fills
     * them. Registration writes whatever they hold into the preferences.
     */
    private String mStrBillingAddress = "", mStrBillingCity = "", mStrBillingPostCode = "", mStrBillingState = "", mStrBillingCountry = "";
    private JSONObject mJsonObjData, mJsonObjCustomer, mJsonObjBillingArray;
    /**
     * Editor over the "UserLoggedInPrefs" file, created once in sharedPrefsInit. Both sign-in and
     * registration stage values through it and call commit, so it must exist before any button can
     * be clicked.
     */
    private SharedPreferences.Editor mSharedPrefsEditorUserLogged;
    /**
     * Name of the preferences file. It is public so other screens can open the same file and read
     * the login keys written here.
     */
    public static final String UserLoggedIn = "UserLoggedInPrefs";
    private RadioButton radioButtonSignUp, radioButtonSignIn, radioButtonForget;
    /**
     * Set to this activity in layoutInitView. The response callbacks use it as the Context for
     * toasts and intents.
     */
    Activity activityClass;
    private LinearLayout mLinearLayout, mLinearLayoutForgetPassword;
    private RadioGroup mRadioGroupSignInorUp;
    private String mStringforgetUserEmail;
    String mStringTextPhone;
    private ScrollView scrollViewReg;
    /**
     * Loading indicator, shown by showAnimation and hidden by hideAnimation together with the
     * "lay" overlay.
     */
    AVLoadingIndicatorView avi_animation;
    /**
     * Destination key read from the launching intent. After a successful login or registration it
     * picks the next screen: "place_order", "user_orders", "main" or "profile", or "" to just
     * close this one.
     */
    String send_to = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        gettingIntentMethod();
        layoutInitView();
        sharedPrefsInit();
        clickListeners();

    }

    /**
     * Public and taking a View, so it can be bound from a layout onClick attribute. It closes the
     * screen through onBackPressed.
     */
    public void back(View view) {
        onBackPressed();
    }

    /**
     * getStringExtra gives null when the launching intent has no "send_to" extra. The value is
     * only used later, as the routing key after a successful request.
     */
    private void gettingIntentMethod() {
        Intent intent = getIntent();
        send_to = intent.getStringExtra("send_to");
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    //**************SIGN IN FUNCTION********************************************************************************
    public void validateUserMethod() {
        // The worker thread only builds the request and adds it to the shared Volley queue. The
        // network call runs on Volley's own threads, and both listeners are delivered on the main
        // thread, which is why they can change views and show toasts directly.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Username and password are appended to the base URL after Uri.encode. For
                // example, "ann lee" becomes "ann%20lee" and "a&b" becomes "a%26b", so spaces and
                // ampersands cannot split the query. The untrimmed text is sent; trimming was only
                // used for the emptiness check.
                StringRequest stringRequest = new StringRequest(Request.Method.GET, LibUtils.userNamePasswordValidationUrl + Uri.encode(mStringUserName) + "&password=" + Uri.encode(mStringPassword),

                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                Log.d("repo", "" + response);
                                JSONObject obj = null;
                                try {
                                    // A body that is not JSON throws here and lands in the outer
                                    // catch. That catch restores the form and reports "User Name
                                    // not Found".
                                    obj = new JSONObject(response);
                                    // Expected shape: a "data" object holding "user_email" and a
                                    // "user_data" object, whose "res" array holds customer
                                    // records. A response without "data" is treated as a failed
                                    // lookup.
                                    if (obj.has("data")) {
                                        mJsonObjData = obj.getJSONObject("data");
                                        mStringUserEmail = mJsonObjData.getString("user_email");

                                        JSONObject user_data = mJsonObjData.getJSONObject("user_data");
                                        // The inner try covers the customer record. A missing key
                                        // such as "billing", "phone" or "postcode" ends in its
                                        // catch with the same message as an unknown user. A
                                        // missing "user_email" or "user_data" is caught by the
                                        // outer try instead.
                                        try {
                                            if (user_data.has("res")) {
                                                JSONArray jsonArray = user_data.getJSONArray("res");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    // The id and first name are read from the record at
                                                    // index 0 of the "res" array.
                                                    mJsonObjCustomer = jsonArray.getJSONObject(0);
                                                    mStringUserId = mJsonObjCustomer.getString("id");
                                                    first_name = mJsonObjCustomer.getString("first_name");
                                                    // matches is a whole-string regex match, so only an
                                                    // id that is exactly "0" counts as no user. Ids such
                                                    // as "10" or "07" take the success path.
                                                    if (!mStringUserId.matches("0")) {
                                                        mJsonObjBillingArray = mJsonObjCustomer.getJSONObject("billing");
                                                        mStringTextPhone = mJsonObjBillingArray.getString("phone");
                                                        mStrBillingAddress = mJsonObjBillingArray.getString("address_1");
                                                        mStrBillingState = mJsonObjBillingArray.getString("state");
                                                        mStrBillingCity = mJsonObjBillingArray.getString("city");
                                                        mStrBillingCountry = mJsonObjBillingArray.getString("country");
                                                        mStrBillingPostCode = mJsonObjBillingArray.getString("postcode");
                                                        // All login values are staged in the editor and
                                                        // written together by commit. commit writes
                                                        // synchronously, so the data is stored before the
                                                        // next screen starts and reads it. The password is
                                                        // stored as typed under "userpassword".
                                                        mSharedPrefsEditorUserLogged.putBoolean("loggedIn", true);
                                                        mSharedPrefsEditorUserLogged.putString("userid", mStringUserId);
                                                        mSharedPrefsEditorUserLogged.putString("first_name", first_name);
                                                        mSharedPrefsEditorUserLogged.putString("useremail", mStringUserEmail);
                                                        mSharedPrefsEditorUserLogged.putString("userpassword", mStringPassword);
                                                        mSharedPrefsEditorUserLogged.putString("phone", mStringTextPhone);
                                                        mSharedPrefsEditorUserLogged.putString("address", mStrBillingAddress);
                                                        mSharedPrefsEditorUserLogged.putString("city", mStrBillingCity);
                                                        mSharedPrefsEditorUserLogged.putString("country", mStrBillingCountry);
                                                        mSharedPrefsEditorUserLogged.putString("state", mStrBillingState);
                                                        mSharedPrefsEditorUserLogged.putString("postcode", mStrBillingPostCode);
                                                        mSharedPrefsEditorUserLogged.commit();
                                                        Toast.makeText(activityClass, "Successfully Logged In", Toast.LENGTH_SHORT).show();
                                                        // "place_order", "user_orders" and "profile" each
                                                        // open their screen and finish this one. "main"
                                                        // starts MainActivity with NEW_TASK and CLEAR_TASK,
                                                        // which clears the whole task, this activity
                                                        // included, so no finish call is made. "" only
                                                        // closes this screen.
                                                        switch (send_to) {
                                                            case "place_order": {
                                                                Intent intent = new Intent(activityClass, PlaceOrderActivity.class);
                                                                startActivity(intent);
                                                                finish();
                                                                break;
                                                            }
                                                            case "user_orders": {
                                                                Intent intent = new Intent(activityClass, CustomerOrderActivity.class);
                                                                startActivity(intent);
                                                                finish();
                                                                break;
                                                            }
                                                            case "main": {
                                                                Intent intent = new Intent(activityClass, MainActivity.class);
                                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                startActivity(intent);
                                                                break;
                                                            }
                                                            case "profile": {
                                                                Intent intent = new Intent(SigninActivity.this, EditProfileActivity.class);
                                                                startActivity(intent);
                                                                finish();
                                                                break;
                                                            }
                                                            case "": {
                                                                finish();
                                                                break;
                                                            }
                                                        }
                                                    } else {
                                                        // An id of "0" means the server knows no such user.
                                                        // The loader is hidden and both buttons are
                                                        // re-enabled so the user can try again.
                                                        hideAnimation();
                                                        mBtnLogin.setEnabled(true);
                                                        mBtnRegisteration.setEnabled(true);
                                                        Toast.makeText(SigninActivity.this, "User Name not Found", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            } else {
                                                // A "user_data" object without a "res" array is
                                                // treated the same way as an unknown user.
                                                hideAnimation();
                                                mBtnLogin.setEnabled(true);
                                                mBtnRegisteration.setEnabled(true);
                                                Toast.makeText(SigninActivity.this, "User Name not Found", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            hideAnimation();
                                            mBtnLogin.setEnabled(true);
                                            mBtnRegisteration.setEnabled(true);
                                            Toast.makeText(SigninActivity.this, "User Name not Found", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        mBtnLogin.setEnabled(true);
                                        mBtnRegisteration.setEnabled(true);
                                        hideAnimation();
                                        Toast.makeText(SigninActivity.this, "User Name not Found", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    mBtnLogin.setEnabled(true);
                                    mBtnRegisteration.setEnabled(true);
                                    hideAnimation();
                                    Toast.makeText(SigninActivity.this, "User Name not Found", Toast.LENGTH_SHORT).show();
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Connection failures, timeouts and HTTP error codes all arrive
                                // here. They show the same not-found message as a rejected login.
                                error.printStackTrace();
                                mBtnLogin.setEnabled(true);
                                mBtnRegisteration.setEnabled(true);
                                hideAnimation();
                                Toast.makeText(SigninActivity.this, "User Name not Found", Toast.LENGTH_SHORT).show();
                            }
                        }

                ) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> param = new HashMap<String, String>();


                        return param;
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        // The declared Content-Type goes out as a header even though this GET
                        // carries no body.
                        HashMap<String, String> headers = new HashMap<String, String>();

                        headers.put("Content-Type", "application/json; charset=utf-8");

                        return headers;
                    }

                };
                // Caching is off, so each attempt reaches the server instead of reusing a stored
                // response for the same URL.
                stringRequest.setShouldCache(false);
                RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
                // The timeout is 120000 ms, with one retry and a backoff multiplier of 1.0. On a
                // retry Volley adds current timeout times multiplier, so the second attempt waits
                // 240000 ms. A stalled connection can therefore take about six minutes before the
                // error listener runs and the form comes back.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
                requestQueue.add(stringRequest);
            }
        });


        // start returns at once. The click handler has already shown the loader and disabled the
        // buttons, so the form stays locked until a listener calls hideAnimation.
        thread.start();

    }


    //**********Fogot Password Method***********************************************
    public void FogetPasswordMethod() {
        // Requests a password reset for the email typed in the reset panel. It uses the same
        // threading as sign-in: a worker thread adds the request to the queue and the listeners
        // run on the main thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Only the email is sent, Uri-encoded and appended to the reset URL.
                StringRequest stringRequest = new StringRequest(Request.Method.GET, LibUtils.ForgetPassword + Uri.encode(mStringforgetUserEmail),

                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                Log.d("repo", "" + response);
                                JSONObject obj = null;
                                try {
                                    obj = new JSONObject(response);
                                    // The "res" value picks the message. "success" and "Not Found"
                                    // get their own toasts and any other value gets a generic
                                    // error. In every branch all three buttons are re-enabled and
                                    // the loader is hidden.
                                    if (obj.has("res")) {

                                        String res = obj.getString("res");
                                        mBtnLogin.setEnabled(true);
                                        mBtnRegisteration.setEnabled(true);
                                        mBtnForgetPass.setEnabled(true);
                                        hideAnimation();
                                        if (res.equals("success")) {
                                            Toast.makeText(activityClass, "Password sent successfully", Toast.LENGTH_SHORT).show();
                                        } else if (res.equals("Not Found")) {
                                            Toast.makeText(activityClass, "Email not found", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(SigninActivity.this, "Someerror found", Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        mBtnLogin.setEnabled(true);
                                        mBtnRegisteration.setEnabled(true);
                                        mBtnForgetPass.setEnabled(true);
                                        hideAnimation();
                                        Toast.makeText(SigninActivity.this, "Someerror found", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    // A body that is not JSON is reported as "Check Internet", the
                                    // same message as a transport error below.
                                    e.printStackTrace();
                                    mBtnLogin.setEnabled(true);
                                    mBtnRegisteration.setEnabled(true);
                                    mBtnForgetPass.setEnabled(true);
                                    hideAnimation();
                                    Toast.makeText(SigninActivity.this, "Check Internet", Toast.LENGTH_SHORT).show();
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                error.printStackTrace();
                                mBtnLogin.setEnabled(true);
                                mBtnRegisteration.setEnabled(true);
                                mBtnForgetPass.setEnabled(true);
                                hideAnimation();
                                Toast.makeText(SigninActivity.this, "Check Internet", Toast.LENGTH_SHORT).show();
                            }
                        }

                ) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> param = new HashMap<String, String>();


                        return param;
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>();

                        headers.put("Content-Type", "application/json; charset=utf-8");

                        return headers;
                    }

                };
                // As with sign-in, caching is off and the same 120000 ms timeout with one retry
                // applies.
                stringRequest.setShouldCache(false);
                RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
                requestQueue.add(stringRequest);
                // Logs the request description after it has been queued, so the request may
                // already be in flight.
                Log.d("stringRequest", stringRequest.toString());
            }
        });


        thread.start();

    }

    private void clickListeners() {

        clickListenersBtnRegisteration();
        clickListnerForgetPass();

        clickListenersBtnLogin();
        radioButtonSignInClickListener();
        radioButtonSignUpClickListener();
        radioButtonForgetClickListener();
    }

    private void clickListnerForgetPass() {
        // The emptiness check uses trimmed text, but the untrimmed value stored in
        // mStringforgetUserEmail is what FogetPasswordMethod sends. A blank entry only shows a
        // toast and starts no request.
        mBtnForgetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mStringforgetUserEmail = mEdforgetUserEmail.getText().toString();
                if (mEdforgetUserEmail.getText().toString().trim().isEmpty()) {
                    Toast.makeText(SigninActivity.this, "Enter Email", Toast.LENGTH_SHORT).show();
                } else {
                    showAnimation();
                    mBtnLogin.setEnabled(false);
                    mBtnRegisteration.setEnabled(false);
                    mBtnForgetPass.setEnabled(false);
                    FogetPasswordMethod();
                }
            }
        });
    }

    private void radioButtonSignUpClickListener() {
        // Each of the three radio handlers shows one panel and hides the other two, so only one of
        // the login, registration and reset panels is visible after any radio click.
        radioButtonSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLinearLayout.setVisibility(View.GONE);
                mLinearLayoutForgetPassword.setVisibility(View.GONE);
                scrollViewReg.setVisibility(View.VISIBLE);
            }
        });
    }

    private void radioButtonSignInClickListener() {
        radioButtonSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLinearLayout.setVisibility(View.VISIBLE);
                mLinearLayoutForgetPassword.setVisibility(View.GONE);
                scrollViewReg.setVisibility(View.GONE);
            }
        });
    }

    private void radioButtonForgetClickListener() {
        radioButtonForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLinearLayout.setVisibility(View.GONE);
                scrollViewReg.setVisibility(View.GONE);
                mLinearLayoutForgetPassword.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showAnimation() {
        // Replaces the form with the loading overlay: it shows the indicator and "lay" and hides
        // the radio group and all three panels. The registration first-name field is also hidden
        // on its own, and hideAnimation shows it again.
        avi_animation.show();
        avi_animation.setVisibility(View.VISIBLE);
        lay.setVisibility(View.VISIBLE);
        mRadioGroupSignInorUp.setVisibility(View.GONE);
        scrollViewReg.setVisibility(View.GONE);
        mLinearLayoutForgetPassword.setVisibility(View.GONE);
        mLinearLayout.setVisibility(View.GONE);
        mEdRegFirstName.setVisibility(View.GONE);

    }

    private void hideAnimation() {
        // Undoes showAnimation. The panel that comes back is chosen from the checked radio button,
        // not from which request ran: sign-in shows the login panel, forget shows the reset panel,
        // and anything else shows registration.
        avi_animation.hide();
        avi_animation.setVisibility(View.GONE);
        lay.setVisibility(View.GONE);
        mRadioGroupSignInorUp.setVisibility(View.VISIBLE);
        mEdRegFirstName.setVisibility(View.VISIBLE);
        if (radioButtonSignIn.isChecked()) {
            mLinearLayout.setVisibility(View.VISIBLE);
        } else if (radioButtonForget.isChecked()) {
            mLinearLayoutForgetPassword.setVisibility(View.VISIBLE);
        } else {
            scrollViewReg.setVisibility(View.VISIBLE);
        }
    }

    private void clickListenersBtnLogin() {

        // Both fields are checked after trim, so whitespace-only input such as "   " counts as
        // empty and only shows a toast.
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored in fields because validateUserMethod builds its URL from them on the
                // worker thread, and the response listener saves the password to preferences.
                mStringUserName = mEdtTxtUserName.getText().toString();
                mStringPassword = mEdtTxtPassword.getText().toString();
                if (mEdtTxtUserName.getText().toString().trim().isEmpty() || mEdtTxtPassword.getText().toString().trim().isEmpty()) {
                    Toast.makeText(SigninActivity.this, "Enter User Name & password", Toast.LENGTH_SHORT).show();
                } else {
                    showAnimation();
                    mBtnLogin.setEnabled(false);
                    mBtnRegisteration.setEnabled(false);
                    validateUserMethod();
                }
            }
        });

    }

    private void clickListenersBtnRegisteration() {

        // Checks run in order: all four fields non-empty after trim, then the email accepted by
        // LibUtils.isEmailValid, then the password length. The request is sent only when all three
        // pass, and each failure shows its own toast.
        mBtnRegisteration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String reg_first_name = mEdRegFirstName.getText().toString();
                final String reg_email = mEdRegEmail.getText().toString();
                final String reg_phone = mEdRegPhone.getText().toString();
                final String reg_password = mEdRegPassword.getText().toString();

                if (mEdRegFirstName.getText().toString().trim().isEmpty() || mEdRegEmail.getText().toString().trim().isEmpty()
                        || mEdRegPhone.getText().toString().trim().isEmpty() || mEdRegPassword.getText().toString().trim().isEmpty()) {
                    Toast.makeText(SigninActivity.this, "Enter User Name & password", Toast.LENGTH_SHORT).show();
                } else {
                    if (LibUtils.isEmailValid(reg_email)) {
                        // length() > 5 means at least six characters. "abc12" (5) is rejected and
                        // "abc123" (6) is accepted. Spaces count toward the length because the
                        // untrimmed value is checked.
                        if (reg_password.length() > 5) {
                            showAnimation();
                            mBtnLogin.setEnabled(false);
                            mBtnRegisteration.setEnabled(false);
                            registerMethod(reg_first_name, reg_email, reg_phone, reg_password);
                        } else {
                            Toast.makeText(SigninActivity.this, "Password must be of 6 and more than that", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activityClass, "Email Invalid", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

    }

    private void registerMethod(final String reg_first_name, final String reg_email, final String reg_phone, final String reg_password) {
        // Sends the registration request with the same thread and queue pattern as sign-in. The
        // parameters are final so the inner classes can capture them and save them to preferences
        // on success.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // In each value, spaces become "_/" before Uri.encode, which then encodes the
                // slash. For example, first name "Ann Lee" becomes "Ann_/Lee" and then
                // "Ann_%2FLee" in the URL. last_name is always sent empty.
                StringRequest stringRequest = new StringRequest(Request.Method.GET, LibUtils.user_Registration_Url + "email=" + Uri.encode(reg_email.replace(" ", "_/")) + "&password=" + Uri.encode(reg_password.replace(" ", "_/")) + "&first_name=" + Uri.encode(reg_first_name.replace(" ", "_/")) + "&last_name=&phone=" + Uri.encode(reg_phone.replace(" ", "_/")),

                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                Log.d("repo", "" + response);
                                JSONObject obj = null;
                                try {
                                    obj = new JSONObject(response);
                                    // Success needs a "code" field equal to the string "200",
                                    // followed by a "user_id". Any other code falls through to the
                                    // message branches below.
                                    if (obj.has("code")) {
                                        String status_code = obj.getString("code");
                                        if (status_code.equals("200")) {
                                            String user_id = obj.getString("user_id");
                                            Toast.makeText(activityClass, "Successfully Signed Up", Toast.LENGTH_SHORT).show();
                                            // Stores the typed values, password included, under
                                            // the same keys sign-in uses. Later screens therefore
                                            // read one set of keys whichever way the user got in.
                                            mSharedPrefsEditorUserLogged.putBoolean("loggedIn", true);
                                            mSharedPrefsEditorUserLogged.putString("userid", user_id);
                                            mSharedPrefsEditorUserLogged.putString("first_name", reg_first_name);
                                            mSharedPrefsEditorUserLogged.putString("useremail", reg_email);
                                            mSharedPrefsEditorUserLogged.putString("userpassword", reg_password);
                                            mSharedPrefsEditorUserLogged.putString("phone", reg_phone);
                                            // The registration response has no billing data. These
                                            // fields keep their empty defaults unless a sign-in
                                            // response earlier in this activity filled them.
                                            mSharedPrefsEditorUserLogged.putString("address", mStrBillingAddress);
                                            mSharedPrefsEditorUserLogged.putString("city", mStrBillingCity);
                                            mSharedPrefsEditorUserLogged.putString("country", mStrBillingCountry);
                                            mSharedPrefsEditorUserLogged.putString("state", mStrBillingState);
                                            mSharedPrefsEditorUserLogged.putString("postcode", mStrBillingPostCode);
                                            mSharedPrefsEditorUserLogged.commit();
                                            // Uses the same routing as after sign-in. "main"
                                            // clears the task instead of calling finish, and ""
                                            // only closes this screen.
                                            switch (send_to) {
                                                case "place_order": {
                                                    Intent intent = new Intent(activityClass, PlaceOrderActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                    break;
                                                }
                                                case "user_orders": {
                                                    Intent intent = new Intent(activityClass, CustomerOrderActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                    break;
                                                }
                                                case "main": {
                                                    Intent intent = new Intent(activityClass, MainActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(intent);
                                                    break;
                                                }
                                                case "profile": {
                                                    Intent intent = new Intent(activityClass, EditProfileActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                    break;
                                                }
                                                case "": {
                                                    finish();
                                                    break;
                                                }
                                            }
                                        } else {
                                            // The server's "message" is shown as sent. Without
                                            // one, a fixed hint about the email and phone number
                                            // is shown instead.
                                            if (obj.has("message")) {
                                                String message = obj.getString("message");
                                                Toast.makeText(activityClass, "" + message, Toast.LENGTH_SHORT).show();
                                                mBtnLogin.setEnabled(true);
                                                mBtnRegisteration.setEnabled(true);
                                                hideAnimation();
                                            } else {
                                                Toast.makeText(activityClass, "Change email and Phone number", Toast.LENGTH_SHORT).show();
                                                mBtnLogin.setEnabled(true);
                                                mBtnRegisteration.setEnabled(true);
                                                hideAnimation();
                                            }
                                        }
                                    } else {
                                        if (obj.has("message")) {
                                            String message = obj.getString("message");
                                            Toast.makeText(activityClass, "" + message, Toast.LENGTH_SHORT).show();
                                            mBtnLogin.setEnabled(true);
                                            mBtnRegisteration.setEnabled(true);
                                            hideAnimation();
                                        } else {
                                            Toast.makeText(activityClass, "Change email and Phone number", Toast.LENGTH_SHORT).show();
                                            mBtnLogin.setEnabled(true);
                                            mBtnRegisteration.setEnabled(true);
                                            hideAnimation();
                                        }
                                    }
                                } catch (JSONException e) {
                                    // Parse failures end here with the fixed hint, and so does a
                                    // "200" code without a "user_id", because getString throws for
                                    // a missing key.
                                    e.printStackTrace();
                                    mBtnLogin.setEnabled(true);
                                    mBtnRegisteration.setEnabled(true);
                                    hideAnimation();
                                    Toast.makeText(activityClass, "Change email and Phone number", Toast.LENGTH_SHORT).show();
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Transport and HTTP errors show the same fixed hint as a rejected
                                // registration.
                                error.printStackTrace();
                                mBtnLogin.setEnabled(true);
                                mBtnRegisteration.setEnabled(true);
                                hideAnimation();
                                Toast.makeText(activityClass, "Change email and Phone number", Toast.LENGTH_SHORT).show();
                            }
                        }

                ) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> param = new HashMap<String, String>();


                        return param;
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>();

                        // This request declares form encoding, while sign-in and reset declare
                        // JSON. Since all three are GET requests, none of them sends a body for
                        // either type to describe.
                        headers.put("Content-Type", "application/x-www-form-urlencoded");

                        return headers;
                    }

                };
                stringRequest.setShouldCache(false);
                RequestQueue requestQueue = AppController.getInstance().getRequestQueue();
                // Same policy as the other requests: 120000 ms first, one retry at 240000 ms.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
                requestQueue.add(stringRequest);
            }
        });
        thread.start();

    }

    private void sharedPrefsInit() {
        // Opens the app-private preferences file and keeps a single editor for the life of the
        // activity. Nothing is read from the file here.
        SharedPreferences mSharedPrefsUserLoggedIn = getSharedPreferences(UserLoggedIn, Context.MODE_PRIVATE);
        mSharedPrefsEditorUserLogged = mSharedPrefsUserLoggedIn.edit();
    }

    private void layoutInitView() {
        // Must run before any listener fires. The callbacks use activityClass as their Context,
        // and every handler uses the views bound below.
        activityClass = this;
        mRadioGroupSignInorUp = findViewById(R.id.radioGroupSignInorUp);
        radioButtonSignUp = findViewById(R.id.radioSignUp);
        radioButtonSignIn = findViewById(R.id.radioSignIn);
        radioButtonForget = findViewById(R.id.radioforgetPass);
        mBtnLogin = findViewById(R.id.login);
        mBtnRegisteration = findViewById(R.id.reg);
        mBtnForgetPass = findViewById(R.id.sendPassword);
        TextView app_name = findViewById(R.id.app_name);
        TextView tv_password = findViewById(R.id.tv_password);
        TextView tv_name = findViewById(R.id.tv_name);
        TextView tv_email = findViewById(R.id.tv_email);
        TextView tv_phone = findViewById(R.id.tv_phone);
        TextView tv_email_forget = findViewById(R.id.tv_email_forget);
        TextView tv_email_phone = findViewById(R.id.tv_email_phone);
        TextView tv_login_password = findViewById(R.id.tv_login_password);
        TextView tv_welcome = findViewById(R.id.tv_welcome);

        mEdtTxtUserName = findViewById(R.id.user_data_userName);
        mEdforgetUserEmail = findViewById(R.id.user_email);
        mEdtTxtPassword = findViewById(R.id.user_data_password);
        mEdRegFirstName = findViewById(R.id.reg_first_name);
        mEdRegEmail = findViewById(R.id.reg_email);
        mEdRegPhone = findViewById(R.id.reg_phone);
        mEdRegPassword = findViewById(R.id.reg_password);
        avi_animation = findViewById(R.id.avi);
        lay = findViewById(R.id.lay);
        mLinearLayout = findViewById(R.id.ly);
        mLinearLayoutForgetPassword = findViewById(R.id.lyForgetPass);
        scrollViewReg = findViewById(R.id.scrollViewReg);
        //--------------font applying------------------------
        Typeface customfont = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_path_calibri_bold));
        // One typeface, loaded from the asset path named in the string resource, is shared by all
        // the buttons, labels and inputs below.
        mBtnLogin.setTypeface(customfont);
        mBtnRegisteration.setTypeface(customfont);
        app_name.setTypeface(customfont);
        tv_phone.setTypeface(customfont);
        tv_email.setTypeface(customfont);
        tv_password.setTypeface(customfont);
        tv_email_forget.setTypeface(customfont);
        tv_name.setTypeface(customfont);
        tv_email_phone.setTypeface(customfont);
        tv_login_password.setTypeface(customfont);
        tv_welcome.setTypeface(customfont);
        mEdtTxtUserName.setTypeface(customfont);
        mEdtTxtPassword.setTypeface(customfont);
        mEdRegFirstName.setTypeface(customfont);
        mEdRegEmail.setTypeface(customfont);
        mEdRegPhone.setTypeface(customfont);
        mEdRegPassword.setTypeface(customfont);

        // Shows the panel matching the radio button checked in the layout. It makes the same
        // three-way choice as hideAnimation, so a new panel would need to be added in both places.
        if (radioButtonSignIn.isChecked()) {
            mLinearLayout.setVisibility(View.VISIBLE);
            scrollViewReg.setVisibility(View.GONE);
            mLinearLayoutForgetPassword.setVisibility(View.GONE);
        } else if (radioButtonForget.isChecked()) {
            mLinearLayout.setVisibility(View.GONE);
            scrollViewReg.setVisibility(View.GONE);
            mLinearLayoutForgetPassword.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutForgetPassword.setVisibility(View.GONE);
            mLinearLayout.setVisibility(View.GONE);
            scrollViewReg.setVisibility(View.VISIBLE);
        }
    }

}
