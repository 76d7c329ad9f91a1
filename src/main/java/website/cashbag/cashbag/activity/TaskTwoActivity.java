/*
 * Runs the video task: it plays the link from the launching intent in a VideoView, loads two
 * banner ads and an interstitial, and reveals the done button when playback reaches its end. A
 * click on that button, when a network is up, reports task "2" for the user through the shared
 * ApiService. A reply with status "1" opens TaskDetailActivity with the same user, token and
 * device id and finishes this screen; any other status only toasts the server's message. The
 * extras are held in fields so that the async callback and the logout menu can pass them on.
 */
package website.cashbag.cashbag.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import android.widget.VideoView;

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
 * Video task screen. It plays the task's video link; the done button shows once the video has
 * played to its end, and reports task "2".
 */
public class TaskTwoActivity extends AppCompatActivity {

    /**
     * Both banners load with the one AdRequest built in onCreate.
     */
    private AdView mBannerAd;
    private AdView mBannerAdOne;

    /**
     * Read from the launching intent's extras and forwarded unchanged to TaskDetailActivity on
     * success; token_id also goes to LoginActivity on logout.
     */
    private User user;
    private String token_id;
    private String deviceid;

    /**
     * Kept as a field because the completion listener, which runs later, is the only place in this
     * code that makes it visible.
     */
    private Button doneBtn;

    /**
     * Every listener callback sets this to null, so once the ad has loaded, failed or closed, no
     * later event can show it again.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_two);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("TASK TWO");

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        // The interstitial shows itself over this screen as soon as its load finishes.
        initializeAd(TaskTwoActivity.this);

        mBannerAd = findViewById(R.id.mBannerAd);
        mBannerAdOne = findViewById(R.id.mBannerAdOne);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mBannerAd.loadAd(adRequest);
        mBannerAdOne.loadAd(adRequest);

        // These keys match the ones passed to TaskDetailActivity below, so the two screens can
        // hand the values back and forth.
        user = (User) getIntent().getSerializableExtra("userDetail");
        token_id = getIntent().getStringExtra("token_id");
        deviceid = getIntent().getStringExtra("deviceid");
        // The video link is parsed as a URI and streamed by the VideoView itself.
        String youtubeLink = getIntent().getStringExtra("youtubeLink");

        doneBtn = findViewById(R.id.doneBtn);

        VideoView videoView = findViewById(R.id.videoView);
        // Registered before playback starts. In this code the done button appears only through
        // this callback, after the player reports the end of the clip.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                doneBtn.setVisibility(View.VISIBLE);
            }
        });
        videoView.setVideoURI(Uri.parse(youtubeLink));
        videoView.start();

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks connectivity first so that no request is queued while offline; in that
                // case the toast is the only feedback.
                if (Utils.isNetworkAvailable(TaskTwoActivity.this)) {
                    // Type "2" tells the server which task was finished; the tests mark the video
                    // task done the same way with finishTask("2", token).
                    taskDone(TaskTwoActivity.this, user.getId(), "2", token_id);
                } else {
                    Toast.makeText(TaskTwoActivity.this, "Please Check Internet Settings", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Retrofit delivers the callbacks on Android's main thread, which the toasts and startActivity
     * need. The context passed in must be this Activity, because it is cast to Activity to finish
     * it.
     */
    private void taskDone(Context context, String userId, String type, final String token_id) {
        CashBagApplication.get(context).getApiService().taskDone(userId, type, token_id).enqueue(new Callback<TaskDone>() {
            @Override
            public void onResponse(Call<TaskDone> call, Response<TaskDone> response) {
                // A missing body, such as on an HTTP error status, is ignored: no toast is shown
                // and the screen stays open.
                if (response.body() != null) {
                    String status = response.body().getStatus();
                    String msg = response.body().getMsg();
                    // Status "1" means success. For example, status "1" with msg "Task done"
                    // toasts that text, opens TaskDetailActivity and finishes this screen.
                    if (status.equalsIgnoreCase("1")) {
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        Intent task = new Intent(context, TaskDetailActivity.class);
                        task.putExtra("userDetail", user);
                        task.putExtra("token_id", token_id);
                        task.putExtra("deviceid", deviceid);
                        // The next screen receives the same three extras this one received.
                        startActivity(task);
                        ((Activity) context).finish();
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<TaskDone> call, Throwable t) {
                // Only a non-null message is logged; the toast is shown either way.
                if (t.getMessage() != null) {
                    Log.e("taskDoneError", t.getMessage());
                }
                Toast.makeText(context, "This error might be due to slow internet connection or server not responding", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Creates the interstitial, starts its load, then attaches the listener. Loading runs
     * asynchronously, so the listener set right after loadAd handles the result.
     */
    private void initializeAd(final Context context) {
        mInterstitialAd = new InterstitialAd(context);

        mInterstitialAd.setAdUnitId(getString(R.string.instertial_ad));

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            // Drops the reference once the ad is closed.
            public void onAdClosed() {
                mInterstitialAd = null;
            }

            @Override
            public void onAdLoaded() {
                // Shows the ad at most once. The field is cleared right after, so any later
                // onAdLoaded or onAdClosed finds null.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show();
                }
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
        // The menu's action_logout item is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logout passes only the token to LoginActivity. finishAffinity closes this activity and
        // the ones below it in the task, so Back cannot return to a logged-in screen.
        if (item.getItemId() == R.id.action_logout) {
            Intent logout = new Intent(this, LoginActivity.class);
            logout.putExtra("token_id", token_id);
            startActivity(logout);
            finishAffinity();
            return true;
        }

        // Any other item falls back to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
