/*
 * Shows a full-screen splash page with two banner ads and an interstitial ad that is shown once it
 * loads, then forwards the caller's token to SplashThreeActivity. onCreate reads "token_id",
 * starts the interstitial load, loads both banners with a single request, and waits 6000 ms before
 * enabling the next button. The button's listener starts the next splash with the token and
 * finishes this one with no animation. onDestroy destroys the banners before calling super.
 */
package website.cashbag.cashbag.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import website.cashbag.cashbag.R;

public class SplashTwoActivity extends AppCompatActivity {
    private Button nextBtn;
    private InterstitialAd mInterstitialAd;
    private AdView mBannerAd, mBannerAdOne;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and up the window may lay out under the status and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_splash_two);
        // Captured as final for the click listener; it stays null when the launching intent
        // carries no token.
        final String token = getIntent().getStringExtra("token_id");

        // Interstitial Ad initialization
        initializeAd(this);

        mBannerAd = findViewById(R.id.mBannerAd);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mBannerAd.loadAd(adRequest);

        mBannerAdOne = findViewById(R.id.mBannerAdOne);
        mBannerAdOne.loadAd(adRequest);

        nextBtn = findViewById(R.id.nextBtn);

        // Runs on the main thread after six seconds, and is the only place where the button is
        // enabled and its background changed.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                //enable button
                nextBtn.setEnabled(true);
                nextBtn.setBackgroundResource(R.drawable.button_background_green);
            }
        }, 6000);

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is passed along unchanged so the next splash can hand it to login.
                Intent i = new Intent(SplashTwoActivity.this, SplashThreeActivity.class);
                i.putExtra("token_id", token);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                overridePendingTransition(0,0);
                // Finishing here means Back from the next splash does not return to this one.
                finish();
            }
        });
    }

    // Interstitial Ad initialization
    private void initializeAd(final Context context) {

        // The ad is shown straight from onAdLoaded, and the field is nulled on load, close or
        // failure, so one instance is shown at most once.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(getString(R.string.instertial_ad));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                mInterstitialAd = null;
            }

            public void onAdLoaded() {
                // This guards against the field having been cleared in onDestroy while the load
                // was still pending.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show();
                }
                mInterstitialAd = null;
            }

            public void onAdFailedToLoad(int errorCode) {
                mInterstitialAd = null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        if (mBannerAdOne != null) {
            mBannerAdOne.destroy();
        }
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }

        super.onDestroy();
    }
}
