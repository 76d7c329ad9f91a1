/*
 * Fetches the user's current task from the server and turns a single button into the way into that
 * task. onCreate reads the serialized User, token and device id from the intent, loads the ads,
 * and calls taskResponse if the network is up. The callback stores either question fields or a
 * video link and sets the button label to one of four string resources. The click handler branches
 * on that label text, so the label and the stored fields have to be set together. While the
 * request is pending, the window ignores touches, and the button is enabled after six seconds
 * whether or not a reply has arrived.
 */
package website.cashbag.cashbag.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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
import website.cashbag.cashbag.model.Question;
import website.cashbag.cashbag.model.TaskResponse;
import website.cashbag.cashbag.model.User;
import website.cashbag.cashbag.util.CashBagApplication;
import website.cashbag.cashbag.util.Utils;

public class TaskDetailActivity extends AppCompatActivity {
    /**
     * These are written only by the taskResponse callback and read by the click listener, so they
     * stay null until a successful reply arrives.
     */
    private String token_id, answer, question, option1, option2, option3, option4, youtubelink,
            taskNo, deviceid;
    private User user;
    private ProgressBar progressBar;
    private Button taskBtn;
    private InterstitialAd mInterstitialAd;
    private AdView mBannerAd, mBannerAdOne;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("TASK DETAIL");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }


        // Ads Initialization
        initializeAd(this);

        mBannerAd = findViewById(R.id.mBannerAd);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mBannerAd.loadAd(adRequest);

        mBannerAdOne = findViewById(R.id.mBannerAdOne);
        mBannerAdOne.loadAd(adRequest);

        // This must not be null, because user.getId() is dereferenced both when the request is
        // made and when the web URL is built.
        user = (User) getIntent().getSerializableExtra("userDetail");
        token_id = getIntent().getStringExtra("token_id");
        deviceid = getIntent().getStringExtra("deviceid");
        progressBar = findViewById(R.id.progressBar);
        taskBtn = findViewById(R.id.taskBtn);

        // When offline no request is sent, so the task fields stay null and the label is never set
        // by this code.
        if (Utils.isNetworkAvailable(this)) {
            taskResponse(this, user.getId(), token_id);
        } else {
            Toast.makeText(this, "Please Check Internet Settings", Toast.LENGTH_SHORT).show();
        }

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                //enable button
                taskBtn.setEnabled(true);
                taskBtn.setBackgroundResource(R.drawable.button_background_green);
            }
        }, 6000);

        taskBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice rests entirely on the current label, compared ignoring case with the
                // task string resources, and a label matching none of them makes the click do
                // nothing.
                if (taskBtn.getText().toString().equalsIgnoreCase(getString(R.string.task_one))) {
                    // Tasks one and three both open TaskThreeActivity with the cached question,
                    // and the "task" extra is what tells them apart.
                    Question question1 = new Question(question, option1, option2, option3, option4
                            , answer);
                    startActivity(new Intent(TaskDetailActivity.this, TaskThreeActivity.class)
                            .putExtra("userDetail", user).putExtra("token_id", token_id)
                            .putExtra("deviceid", deviceid).putExtra("question", question1)
                            .putExtra("task", "TASK ONE"));
                    // finish() drops this screen so Back from the task does not return to a stale
                    // task detail.
                    finish();
                } else if (taskBtn.getText().toString().equalsIgnoreCase(getString(R.string.task_two))) {
                    startActivity(new Intent(TaskDetailActivity.this, TaskTwoActivity.class)
                            .putExtra("userDetail", user).putExtra("token_id", token_id)
                            .putExtra("deviceid", deviceid).putExtra("youtubeLink", youtubelink));
                    finish();
                } else if (taskBtn.getText().toString().equalsIgnoreCase(getString(R.string.task_three))) {
                    Question question1 = new Question(question, option1, option2, option3, option4
                            , answer);
                    startActivity(new Intent(TaskDetailActivity.this, TaskThreeActivity.class)
                            .putExtra("userDetail", user).putExtra("token_id", token_id)
                            .putExtra("deviceid", deviceid).putExtra("question", question1)
                            .putExtra("task", "TASK THREE"));
                    finish();
                } else if (taskBtn.getText().toString().equalsIgnoreCase(getString(R.string.task_web))) {
                    String url = "https://portal.example/s3Ds!$ddSDg@g/loginbyapp.aspx?deviceid=" + deviceid + "&sno=" + user.getId() + "&token=" + token_id;
                    // The device id, user id and token are appended as query parameters in that
                    // order before the URL is handed to open().
                    open(TaskDetailActivity.this, url);
                }
            }
        });
    }

    // Opens the url in Chrome if available, otherwise in the default handler
    void open(Context context, String url) {
        try {

            // The first attempt wraps the target in a browser-specific navigate scheme. If no
            // installed app resolves it, the data is swapped for the plain URL so the default
            // handler opens it instead.
            Uri myUri = Uri.parse("googlechrome://navigate?url=" + url);
            Intent intent = new Intent(Intent.ACTION_VIEW, myUri);
            // NEW_TASK together with CLEAR_TASK starts the viewer in a fresh task, and
            // finishAffinity then closes this activity and those below it in the task. The cast
            // needs the context to be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                intent.setData(Uri.parse(url));
            }
            context.startActivity(intent);
            ((Activity) context).finishAffinity();
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            Toast.makeText(context, "Please Try Again", Toast.LENGTH_LONG).show();
        }
    }

    private void taskResponse(final Context context, String userid, String token_id) {
        // The spinner and the touch block are both undone in onResponse and in onFailure, so every
        // outcome unlocks the screen.
        progressBar.setVisibility(View.VISIBLE);
        showLoading();
        Call<TaskResponse> call = CashBagApplication.get(context).getApiService()
                .taskResponse(userid, token_id);
        call.enqueue(new Callback<TaskResponse>() {
            @Override
            public void onResponse(Call<TaskResponse> call, Response<TaskResponse> response) {
                progressBar.setVisibility(View.GONE);
                hideLoading();
                // A null body leaves the label and fields unchanged after the spinner is hidden.
                if (response.body() != null) {
                    String status = response.body().getStatus();
                    String msg = response.body().getMsg();
                    // Status "1" means a task is pending. taskNo "1" or "3" caches a question, "2"
                    // caches a video link, and any other value leaves the label as it was.
                    if (status.equalsIgnoreCase("1")) {
                        taskNo = response.body().getTaskno();
                        if (taskNo.equalsIgnoreCase("1")) {
                            taskBtn.setText(getString(R.string.task_one));
                            question = response.body().getQuestion().toString();
                            option1 = response.body().getOption1().toString();
                            option2 = response.body().getOption2().toString();
                            option3 = response.body().getOption3().toString();
                            option4 = response.body().getOption4().toString();
                            answer = response.body().getAnswer().toString();
                        } else if (taskNo.equalsIgnoreCase("2")) {
                            taskBtn.setText(getString(R.string.task_two));
                            youtubelink = response.body().getYoutubelink().toString();
                        } else if (taskNo.equalsIgnoreCase("3")) {
                            taskBtn.setText(getString(R.string.task_three));
                            question = response.body().getQuestion().toString();
                            option1 = response.body().getOption1().toString();
                            option2 = response.body().getOption2().toString();
                            option3 = response.body().getOption3().toString();
                            option4 = response.body().getOption4().toString();
                            answer = response.body().getAnswer().toString();
                        }
                    } else {
                        // Any other status is checked against this exact completion message,
                        // ignoring case, and a match switches the button to the web task. Any
                        // other message is shown as a long toast.
                        if (msg.equalsIgnoreCase("Application Task Completed Successfully.")) {
                            taskBtn.setText(getString(R.string.task_web));
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<TaskResponse> call, Throwable t) {
                // A Throwable can have a null message, so logging only happens when there is text
                // to log.
                if (t.getMessage() != null) {
                    Log.e("taskError", t.getMessage());
                }
                progressBar.setVisibility(View.GONE);
                hideLoading();
            }
        });
    }

    private void showLoading() {
        // FLAG_NOT_TOUCHABLE makes the window ignore taps until hideLoading clears it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void hideLoading() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    // Interstitial Ad initialization
    private void initializeAd(final Context context) {

        // This works as in the splash screens: the ad is shown once on load, and the reference is
        // cleared on load, close or failure.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(getString(R.string.instertial_ad));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                mInterstitialAd = null;
            }

            public void onAdLoaded() {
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Logout reopens LoginActivity with only the token and clears the task's activities
            // through finishAffinity, so the user and device id are not carried over.
            case R.id.action_logout:
                startActivity(new Intent(this, LoginActivity.class)
                        .putExtra("token_id", token_id));
                finishAffinity();
                return true;
        }
        // Other menu items go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
