/*
 * Collects a mobile number and password, validates them, and posts them with the token from the
 * launching Intent and the device's ANDROID_ID to the login endpoint through the app's Retrofit
 * API service. A response with status "1" is turned into a User and handed to DashBoardActivity in
 * a fresh task; otherwise the server message or a generic network error is toasted. A "remember
 * me" preference stores only the mobile number. The screen also loads two banners and one
 * interstitial, and toggles password visibility. While a request is pending the window ignores
 * touches, and both callbacks restore it.
 */
package website.cashbag.cashbag.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import website.cashbag.cashbag.R;
import website.cashbag.cashbag.model.LoginResponse;
import website.cashbag.cashbag.model.User;
import website.cashbag.cashbag.util.CashBagApplication;
import website.cashbag.cashbag.util.Utils;

public class LoginActivity extends AppCompatActivity {

    /**
     * Tracks the password toggle: false means the field is masked; each tap on visibleButton flips
     * it.
     */
    private boolean isVisible;
    private EditText usernameET, passwordET;
    private ProgressBar progressBar;
    /**
     * userName and password hold the values from the latest submit; android_id is read once in
     * onCreate.
     */
    private String userName, password, android_id;
    private Button btnLogin;
    /**
     * Default shared preferences, using the keys "savelogin", "username" and "password";
     * SplashActivity clears this whole store when the installed version differs from the server's.
     */
    public SharedPreferences loginPreferences;
    private CheckBox rememberMeCheckBox;
    private InterstitialAd mInterstitialAd;
    private AdView mBannerAd, mBannerAdOne;
    private ImageButton visibleButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and up the window may draw under the status and navigation bars.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_login);

        initializeAd(LoginActivity.this);
        mBannerAd = findViewById(R.id.banner_ad_login);
        mBannerAdOne = findViewById(R.id.banner_ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        mBannerAd.loadAd(adRequest);
        // One AdRequest instance is reused for both banners.
        mBannerAdOne.loadAd(adRequest);

        // Local and effectively final so the click listener can capture it; it is null if the
        // Intent lacks it, and is sent to the API as is.
        String token_id = getIntent().getStringExtra("token_id");
        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        loginPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        rememberMeCheckBox = findViewById(R.id.rememberMeCheckBox);

        usernameET = findViewById(R.id.editText_username_login);
        passwordET = findViewById(R.id.editText_password);

        // With "savelogin" true the number field is prefilled; the password field reads a key that
        // the submit path removes, so it gets the "" default unless something else has written it.
        if (loginPreferences.getBoolean("savelogin", false)) {
            usernameET.setText(loginPreferences.getString("username", ""));
            passwordET.setText(loginPreferences.getString("password", ""));
            rememberMeCheckBox.setChecked(true);
        }

        progressBar = findViewById(R.id.progressBar_login);

        isVisible = false;

        visibleButton = findViewById(R.id.visibleImageButton);
        visibleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the transformation method: HideReturns shows plain text,
                // PasswordTransformation masks it; the icon follows the new state.
                if (!isVisible) {
                    passwordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    visibleButton.setImageResource(R.drawable.ic_visibility);
                    isVisible = true;
                } else {
                    passwordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    visibleButton.setImageResource(R.drawable.ic_visibility_off);
                    isVisible = false;
                }
            }
        });

        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty checks run before the network check, so a missing field is flagged even
                // offline; the number is checked first, so with both empty only the number field
                // gets the error.
                if (usernameET.getText().length() == 0 || usernameET.getText().toString().equals("")) {
                    usernameET.setError("Enter Mobile Number");
                    usernameET.requestFocus();
                } else if (passwordET.getText().length() == 0 || passwordET.getText().toString().equals("")) {
                    passwordET.setError("Enter password");
                    passwordET.requestFocus();
                } else {
                    if (Utils.isNetworkAvailable(LoginActivity.this)) {

                        userName = usernameET.getText().toString();
                        password = passwordET.getText().toString();

                        // save the mobile number (never the password) before logging in when "remember me" is checked, else forget it
                        if (rememberMeCheckBox.isChecked()) {
                            loginPreferences.edit().putBoolean("savelogin", true).apply();
                            loginPreferences.edit().putString("username", userName).apply();
                            loginPreferences.edit().remove("password").apply();
                        } else {
                            // Unchecked clears all three keys in one commit.
                            loginPreferences.edit().remove("savelogin").remove("username").remove("password").apply();
                        }

                        loginResponse(LoginActivity.this, token_id, android_id, userName, password);
                    } else {
                        Toast.makeText(LoginActivity.this, "Internet Not Available..Please check Internet setting", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Nothing else in this class enables btnLogin, so this runnable, 6000 ms after creation,
        // is the only place code turns it on and green.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                btnLogin.setEnabled(true);
                btnLogin.setBackgroundResource(R.drawable.button_background_green);
            }
        }, 6000);
    }

    /**
     * enqueue returns at once and Retrofit delivers onResponse or onFailure on the main thread on
     * Android. The progress bar and touch blocking set here are undone first thing in both
     * callbacks.
     */
    private void loginResponse(final Context context, final String token_id, final String deviceid, final String username, final String password) {
        progressBar.setVisibility(View.VISIBLE);
        showLoading();

        CashBagApplication.get(context)
                .getApiService()
                .loginResponse(token_id, deviceid, username, password)
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                        progressBar.setVisibility(View.GONE);
                        hideLoading();

                        // Retrofit gives a null body for non-success HTTP codes, so those fall to
                        // the generic message below.
                        if (response.body() != null) {

                            String res_status = response.body().getStatus();
                            String res_msg = response.body().getMsg();

                            // Only status "1" counts as success; any other value shows the
                            // server's message, and a null status would throw.
                            if (res_status.equalsIgnoreCase("1")) {
                                String res_id = response.body().getId();
                                String res_name = response.body().getName();
                                String res_userid = response.body().getUserid();
                                String res_alltotal = response.body().getAlltotal();
                                String res_totalamount = response.body().getTotalamt();
                                String res_finalamount = response.body().getFinalamt();
                                String res_today_add_view = response.body().getTodayaddview();
                                String res_yesterday_add_view = response.body().getYesterdayaddview();
                                String res_ad_view_status = response.body().getAdviewstatus();

                                // The argument order must match the User constructor, since every
                                // value is a String and a swap would not be caught at compile
                                // time.
                                User user = new User(res_id, res_name, res_userid, res_alltotal, res_totalamount, res_finalamount, res_today_add_view, res_yesterday_add_view, res_ad_view_status);

                                Intent intent = new Intent(context, DashBoardActivity.class);
                                intent.putExtra("userDetail", user);
                                intent.putExtra("token_id", token_id);
                                // Uses the field android_id, which is the same value passed in as
                                // deviceid.
                                intent.putExtra("deviceid", android_id);

                                // CLEAR_TASK together with NEW_TASK drops this login screen and
                                // everything under it, so back from the dashboard cannot reach it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                // A toast outlives the activity, so the server message still shows
                                // after the screen switch.
                                Toast.makeText(context, res_msg, Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                Toast.makeText(context, res_msg, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, "This error might be due to slow internet connection or server not responding", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        // Log.e throws on a null message, hence the guard.
                        if (t.getMessage() != null) {
                            Log.e("loginError", t.getMessage());
                        }
                        progressBar.setVisibility(View.GONE);
                        hideLoading();
                        Toast.makeText(context, "This error might be due to slow internet connection or server not responding", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the whole window ignore touches, so no second submit can start
     * while a request is pending; hideLoading must follow on every path.
     */
    private void showLoading() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        );
    }

    private void hideLoading() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Loads one interstitial and shows it on load; the field is nulled after the first callback,
     * so at most one is shown per call.
     */
    private void initializeAd(Context context) {

        mInterstitialAd = new InterstitialAd(context);

        mInterstitialAd.setAdUnitId(getString(R.string.instertial_ad));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
                                          @Override
                                          public void onAdClosed() {
                                              mInterstitialAd = null;
                                          }

                                          @Override
                                          public void onAdLoaded() {
                                              if (mInterstitialAd != null) {
                                                  mInterstitialAd.show();
                                              }
                                              mInterstitialAd = null;
                                          }

                                          @Override
                                          public void onAdFailedToLoad(int ignored) {
                                              mInterstitialAd = null;
                                          }
                                      }
        );
    }
}
