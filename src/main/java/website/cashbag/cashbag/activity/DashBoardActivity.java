/*
 * Shows the signed-in user's wallet figures and ad-view status, taken from the User, token and
 * device id that the launching Intent carries under "userDetail", "token_id" and "deviceid".
 * onCreate fills the text views, starts a banner load and an interstitial load, and wires the task
 * card to open TaskDetailActivity with the same three extras, but keeps that card unclickable for
 * the first 6000 ms. Back asks for confirmation before finishing. Logout returns to LoginActivity
 * carrying only the token. Destroying this screen finishes every activity below it that shares its
 * affinity.
 */
package website.cashbag.cashbag.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import website.cashbag.cashbag.R;
import website.cashbag.cashbag.model.User;

public class DashBoardActivity extends AppCompatActivity {

    /**
     * Read once in onCreate and passed on unchanged to TaskDetailActivity; onCreate dereferences
     * it without a null check, so the launching Intent must carry "userDetail".
     */
    private User user;
    /**
     * Both come from the launching Intent and are forwarded as they are; token_id is also the only
     * extra handed back to LoginActivity on logout.
     */
    private String token_id, deviceid;
    private TextView allearningWallet, totalAmountWallet, finalBalanceWallet, todaysIncomeWallet, yesterdayIncomeWallet, taskView;
    private CardView taskCardView;
    /**
     * Rebuilt on each back press; the No button dismisses whichever dialog was created last.
     */
    private AlertDialog confirmDialog;
    private AlertDialog.Builder alertDialogBuilder;
    private InterstitialAd mInterstitialAd;
    private AdView mBannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("DASHBOARD");
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
        }

        // The interstitial load starts before the extras are read; its listener shows the ad as
        // soon as it loads.
        initializeAd(DashBoardActivity.this);

        // These keys must match the ones LoginActivity puts on the Intent, or the fields stay
        // null.
        user = (User) getIntent().getSerializableExtra("userDetail");
        token_id = getIntent().getStringExtra("token_id");
        deviceid = getIntent().getStringExtra("deviceid");

        mBannerAd = findViewById(R.id.banner_ad_dashboard);
        AdRequest adRequest = new AdRequest.Builder().build();
        mBannerAd.loadAd(adRequest);

        allearningWallet = findViewById(R.id.alltotalWallet);
        totalAmountWallet = findViewById(R.id.totalAmountWallet);
        finalBalanceWallet = findViewById(R.id.finalamountWallet);

        todaysIncomeWallet = findViewById(R.id.todaysIncomeWallet);
        yesterdayIncomeWallet = findViewById(R.id.yesterdayIncomeWallet);

        taskView = findViewById(R.id.taskView);

        // Setting TextView fields
        allearningWallet.setText(user.getAlltotal());
        // Values go straight from the User into the views with no formatting or null handling.
        totalAmountWallet.setText(user.getTotalamt());
        finalBalanceWallet.setText(user.getFinalamt());

        todaysIncomeWallet.setText(user.getTodayaddview());
        yesterdayIncomeWallet.setText(user.getYesterdayaddview());

        taskCardView = findViewById(R.id.goToTask);

        // Only the status "Pending", in any letter case, paints the task label red; any other
        // value, e.g. "Done", paints it green. A null status would throw here.
        if (user.getAdviewstatus().equalsIgnoreCase("Pending")) {
            taskView.setTextColor(getResources().getColor(R.color.c_fire_brick));
        } else {
            taskView.setTextColor(getResources().getColor(R.color.c_cadmium_green));
        }

        taskCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DashBoardActivity.this, TaskDetailActivity.class);
                intent.putExtra("userDetail", user);
                intent.putExtra("token_id", token_id);
                intent.putExtra("deviceid", deviceid);
                startActivity(intent);
            }
        });
        // setOnClickListener makes the view clickable, so this call must come after it; the card
        // then ignores taps until the delayed runnable below turns clicking back on.
        taskCardView.setClickable(false);

        // The Handler is created on the main thread in onCreate, so the runnable runs there 6000
        // ms after creation.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                taskCardView.setClickable(true);
            }
        }, 6000);
    }

    /**
     * Loads one interstitial and shows it from onAdLoaded. The field is set to null after the
     * first load, close or failure callback, so at most one interstitial is shown per call and
     * later callbacks find nothing to show.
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
                                          public void onAdFailedToLoad(int i) {
                                              mInterstitialAd = null;
                                          }
                                      }
        );
    }

    @Override
    public void onBackPressed() {

        // super is never called, so the default back behaviour happens only through finish() on
        // "yes".
        alertDialogBuilder = new AlertDialog.Builder(DashBoardActivity.this);
        alertDialogBuilder.setMessage("Do you really want to exit ?");
        alertDialogBuilder.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmDialog.dismiss();
            }
        });

        confirmDialog = alertDialogBuilder.create();
        // Touches outside the dialog don't dismiss it; the builder's cancelable flag stays at its
        // default, so the back key still can.
        confirmDialog.setCanceledOnTouchOutside(false);
        // Showing a dialog on a finishing activity can fail with a window error, so the show is
        // skipped then.
        if (!isFinishing()) {
            confirmDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Finishes this activity and those below it with the same affinity, so leaving the
        // dashboard by any path closes the app's stack.
        finishAffinity();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_logout) {
            // Only the token is passed; user and device id are dropped, and finishAffinity clears
            // the older activities so back from the login screen won't return here.
            Intent intent = new Intent(DashBoardActivity.this, LoginActivity.class);
            intent.putExtra("token_id", token_id);
            startActivity(intent);
            finishAffinity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
