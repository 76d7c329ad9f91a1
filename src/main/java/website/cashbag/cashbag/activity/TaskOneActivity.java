package website.cashbag.cashbag.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import website.cashbag.cashbag.R;
import website.cashbag.cashbag.model.TaskDone;
import website.cashbag.cashbag.model.User;
import website.cashbag.cashbag.util.CashBagApplication;
import website.cashbag.cashbag.util.Utils;

/**
 * Task one screen. The done button stays hidden until the user has left the app through a banner
 * ad and then comes back, after which a ten second countdown runs.
 */
public class TaskOneActivity extends AppCompatActivity {

    private AdView mBannerAd1;
    private AdView mBannerAd2;

    private User user;
    private String token_id;
    private String deviceid;

    private Button doneBtn;

    /**
     * Set only when a banner ad takes the user out of the app. onResume reads it to decide whether
     * to start the countdown, and the first tick clears it.
     */
    private boolean isClicked = false;
    private TextView blinkText;
    private TextView waitText;

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_one);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("TASK ONE");

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        // The interstitial is requested before the banners. It shows itself as soon as it loads,
        // so it can appear over this screen at any moment.
        initializeAd(TaskOneActivity.this);

        mBannerAd1 = findViewById(R.id.adView_one);
        mBannerAd2 = findViewById(R.id.adView_two);

        // These three extras are passed on unchanged to TaskDetailActivity on success, and
        // token_id also goes to LoginActivity on logout.
        user = (User) getIntent().getSerializableExtra("userDetail");
        token_id = getIntent().getStringExtra("token_id");
        deviceid = getIntent().getStringExtra("deviceid");

        doneBtn = findViewById(R.id.doneBtn);

        // One request object is shared by both banners.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mBannerAd1.loadAd(adRequest);
        mBannerAd2.loadAd(adRequest);

        // Leaving the app through a banner ad starts the wait timer on return
        mBannerAd1.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                isClicked = true;
            }
        }); mBannerAd2.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                isClicked = true;
            }
        });

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isNetworkAvailable(TaskOneActivity.this)) {
                    // The task type is the literal "1" on this screen.
                    taskDone(TaskOneActivity.this, user.getId(), "1", token_id);
                }else{
                    Toast.makeText(TaskOneActivity.this,"Please Check Internet Settings",Toast.LENGTH_SHORT).show();
                }
            }
        });

        blinkText = findViewById(R.id.blinkText);
        Animation blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blinking_animation);
        blinkText.startAnimation(blinkAnimation);

        waitText = findViewById(R.id.waitText);
        waitText.startAnimation(blinkAnimation);
    }

    private void taskMessage(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("Browser Settings");
        builder.setIcon(R.mipmap.ic_launcher_round);
        builder.setCancelable(false);
        builder.setMessage(message);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        // Showing a dialog on a finishing activity would fail, so the dialog is skipped in that
        // case.
        if (!isFinishing()) {
            alert.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is false on the first resume, so the timer runs only after an ad left the app.
        // A second timer can start if the activity resumes again before the first tick clears the
        // flag.
        if (isClicked) {
            startTimer();
        }
    }

    private void startTimer() {
        // Ten seconds in total with one second ticks. Every tick repeats the same idempotent
        // visibility changes, and only onFinish shows the done button.
        new CountDownTimer(10000, 1000) {
            @Override
            public void onFinish() {
                if (waitText.getVisibility() == View.VISIBLE) {
                    waitText.setVisibility(View.GONE);
                }
                doneBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The flag is cleared on the first tick rather than before start(), so that a
                // later ad click can arm the timer again.
                isClicked = false;
                blinkText.setVisibility(View.INVISIBLE);
                waitText.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /**
     * Only status "1" moves on to TaskDetailActivity and closes this screen. Any other status just
     * shows the server message. A null body produces no message to the user; a network failure
     * shows an error toast.
     */
    private void taskDone(Context context, String userId, String type, final String token_id) {
        CashBagApplication.get(context).getApiService().taskDone(userId, type, token_id).enqueue(new Callback<TaskDone>() {
            @Override
            public void onResponse(Call<TaskDone> call, Response<TaskDone> response) {
                if (response.body() != null) {
                    String status = response.body().getStatus();
                    String msg = response.body().getMsg();
                    // The equalsIgnoreCase call is made on status, so a body without a status
                    // would throw here.
                    if (status.equalsIgnoreCase("1")) {
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        Intent task = new Intent(context, TaskDetailActivity.class);
                        task.putExtra("userDetail", user);
                        task.putExtra("token_id", token_id);
                        task.putExtra("deviceid",deviceid);
                        startActivity(task);
                        ((Activity) context).finish();
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<TaskDone> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.e("taskDoneError", t.getMessage());
                }
                Toast.makeText(context, "This error might be due to slow internet connection or server not responding", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Once shown, closed or failed, the reference is dropped. This makes the ad display at most
     * once for each creation of the activity.
     */
    private void initializeAd(final Context context) {
        mInterstitialAd = new InterstitialAd(context);

        mInterstitialAd.setAdUnitId(getString(R.string.instertial_ad));

        AdRequest request = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(request);

        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                mInterstitialAd = null;
            }

            @Override
            public void onAdLoaded() {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show();
                }
                // The ad is cleared right after show(), so the check above in onAdClosed never
                // sees it again.
                mInterstitialAd = null;
            }

            @Override
            public void onAdFailedToLoad(int error) {
                mInterstitialAd = null;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_logout) {
            Intent logout = new Intent(this,LoginActivity.class);
            logout.putExtra("token_id",token_id);
            startActivity(logout);
            // This clears every task screen in the back stack so that back cannot return into a
            // logged-out session.
            finishAffinity();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
