/*
 * Intermediate screen between the launch screen and SplashTwoActivity: it receives the token from
 * SplashActivity and forwards it unchanged. It loads two banners and one interstitial, and sets
 * the Next button enabled and green 6000 ms after creation; onDestroy releases the banners.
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

public class SplashOneActivity extends AppCompatActivity {

    private Button nextBtn;
    private InterstitialAd mInterstitialAd;
    private AdView mBannerAd, mBannerAdOne;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_splash_one);

        // Final so the click listener can capture it; it is read nowhere else in this class.
        final String token_id = getIntent().getStringExtra("token_id");

        initializeAd(SplashOneActivity.this);
        mBannerAd = findViewById(R.id.mBannerAd);
        AdRequest adRequest = new AdRequest.Builder().build();
        mBannerAd.loadAd(adRequest);

        mBannerAdOne = findViewById(R.id.mBannerAdOne);
        // The same AdRequest instance serves both banners.
        mBannerAdOne.loadAd(adRequest);

        nextBtn = findViewById(R.id.nextBtn);

        // The Handler is created on the main thread, so the runnable runs there 6000 ms after
        // creation; nothing cancels this post.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                nextBtn.setEnabled(true);
                nextBtn.setBackgroundResource(R.drawable.button_background_green);
            }
        }, 6000);

        // navigate to next screen
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SplashOneActivity.this, SplashTwoActivity.class);
                intent.putExtra("token_id", token_id);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Called right after startActivity, zero resources suppress the transition
                // animation so the switch is instant.
                overridePendingTransition(0, 0);
                // finish() keeps back from SplashTwoActivity from returning here.
                finish();
            }
        });
    }

    /**
     * Loads one interstitial and shows it on load; the field is nulled after the first load, close
     * or failure callback, so at most one is shown per call.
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

    @Override
    protected void onDestroy() {
        // Destroying each AdView releases its ad resources; the interstitial reference is only
        // cleared.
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
