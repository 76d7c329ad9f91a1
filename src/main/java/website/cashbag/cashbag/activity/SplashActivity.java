/*
 * Launch screen: reads the installed versionName, and 4000 ms after creation asks the token
 * endpoint, via the Retrofit API service, for a token and the current version name. On status "1"
 * with matching versions it opens SplashOneActivity carrying the token. On a version mismatch it
 * wipes the default shared preferences and shows a non-cancelable update dialog. On any failure it
 * shows a retry dialog that sends the request again. The delayed request is cancelled in
 * onDestroy, and the window ignores touches while a request is pending.
 */
package website.cashbag.cashbag.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import website.cashbag.cashbag.R;
import website.cashbag.cashbag.model.TokenResponse;
import website.cashbag.cashbag.util.CashBagApplication;
import website.cashbag.cashbag.util.Utils;

public class SplashActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    /**
     * Stays null if the package lookup fails; equalsIgnoreCase(null) is false, so that case leads
     * to the update dialog.
     */
    private String currentVersion = null;
    /**
     * Kept as a field so onDestroy can remove the pending delayed request.
     */
    private Handler secondSplash;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_splash);

        ImageView logo = findViewById(R.id.logo);
        progressBar = findViewById(R.id.progressBar_splash);
        // Lifts StrictMode thread checks for the main thread, so disk or network work done on it
        // is not reported or penalized.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo inf = manager.getPackageInfo(this.getPackageName(), 0);
            currentVersion = inf.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }

        // The request starts 4000 ms after creation while the logo animation runs; the network
        // check happens when the runnable fires, not at creation.
        secondSplash = new Handler();
        secondSplash.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Utils.isNetworkAvailable(SplashActivity.this)) {
                    getTokenRes(SplashActivity.this, currentVersion, "YOUR_API_USER", "YOUR_API_PASSWORD");
                } else {
                    tryAgain(SplashActivity.this, "No Internet connection.Please check Internet Setting.");
                }

            }
        }, 4000);

        Animation myAnimation = AnimationUtils.loadAnimation(this, R.anim.splashanimation);
        logo.startAnimation(myAnimation);
    }

    private void getTokenRes(final Context context, final String version, String name, String password) {
        progressBar.setVisibility(View.VISIBLE);
        showLoading();

        CashBagApplication.get(context)
                .getApiService()
                .tokenResponse(name, password)
                .enqueue(new Callback<TokenResponse>() {
                    @Override
                    public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                        progressBar.setVisibility(View.GONE);
                        hideLoading();

                        if (response.body() != null) {
                            // Only "1" counts as success; any other status goes to the retry
                            // dialog, like a transport error.
                            if (response.body().getStatus().equalsIgnoreCase("1")) {
                                String token_id = response.body().getTokenId();
                                String versionStr = response.body().getVersionName();

                                // Case-insensitive match: server "1.2" with installed "1.2"
                                // proceeds, while "1.3" with "1.2" leads to the update prompt. The
                                // server value is the receiver, so a null versionStr would throw.
                                if (!versionStr.equalsIgnoreCase(version)) {
                                    // clear() removes every key in the default store, including
                                    // the remembered login that LoginActivity keeps there.
                                    SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                                    SharedPreferences.Editor editor = loginPreferences.edit();
                                    editor.clear();
                                    editor.apply();

                                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setTitle("A New Update is Available");
                                    // Neither back nor an outside touch closes it; the only button
                                    // opens the store listing, and this screen offers no other way
                                    // forward.
                                    builder.setCancelable(false);
                                    builder.setMessage("New Version available, select update to update our app");
                                    builder.setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // An ACTION_VIEW with a market: URI needs an app that
                                            // handles that scheme, or startActivity throws.
                                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.freerecharge.freerecharge")));
                                            dialogInterface.dismiss();
                                        }
                                    });
                                    final AlertDialog checkDialog = builder.create();
                                    // Skipped when the activity is finishing, since showing a
                                    // dialog then can fail.
                                    if (!isFinishing()) {
                                        checkDialog.show();
                                    }

                                } else {
                                    Intent intent = new Intent(context, SplashOneActivity.class);
                                    intent.putExtra("token_id", token_id);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    // finish() removes the splash, so back from the next screen
                                    // does not return here.
                                    finish();
                                }
                            } else {
                                tryAgain(context, "This error might be due to slow internet connection or server not responding");
                            }
                        } else {
                            tryAgain(context, "This error might be due to slow internet connection or server not responding");
                        }
                    }

                    @Override
                    public void onFailure(Call<TokenResponse> call, Throwable t) {
                        if (t.getMessage() != null) {
                            Log.e("tokenError", t.getMessage());
                        }
                        progressBar.setVisibility(View.GONE);
                        hideLoading();
                        tryAgain(context, "This error might be due to slow internet connection or server not responding");
                    }
                });
    }

    /**
     * Builds a non-cancelable error dialog whose only button retries. Offline, it dismisses itself
     * and calls tryAgain again with the same message, so the user stays in this loop until the
     * network returns or a request is sent.
     */
    private void tryAgain(final Context context, final String msg) {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle("Error Message");
        builder.setIcon(R.mipmap.ic_launcher_round);
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The network is checked at tap time; getTokenRes only enqueues, so calling it
                // before dismiss does not delay the request.
                if (Utils.isNetworkAvailable(SplashActivity.this)) {
                    getTokenRes(SplashActivity.this, currentVersion, "YOUR_API_USER", "YOUR_API_PASSWORD");
                    dialogInterface.dismiss();
                } else {
                    dialogInterface.dismiss();
                    tryAgain(context, msg);
                }

            }
        });
        final android.support.v7.app.AlertDialog checkDialog = builder.create();
        if (!isFinishing())
            checkDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending 4000 ms runnable so a request and its dialogs don't start after this
        // activity is gone; a request already enqueued is not cancelled.
        secondSplash.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * FLAG_NOT_TOUCHABLE blocks all input to the window until hideLoading clears it in the
     * callback.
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
}
