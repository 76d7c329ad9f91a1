package website.cashbag.cashbag.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import website.cashbag.cashbag.model.Question;
import website.cashbag.cashbag.model.TaskDone;
import website.cashbag.cashbag.model.User;
import website.cashbag.cashbag.util.CashBagApplication;
import website.cashbag.cashbag.util.Utils;

/**
 * Quiz task screen. Picking an option locks all options. Submit highlights the correct answer and
 * reveals the done button. The same screen serves task one or task three, depending on the "task"
 * extra.
 */
public class TaskThreeActivity extends AppCompatActivity {

    private Question question;
    private TextView txtQuen;
    public RadioButton aOption;
    public RadioButton bOption;
    public RadioButton cOption;
    public RadioButton dOption;
    public RadioGroup group;
    private Button submitBtn;
    private Button btnTaskDone;
    private int chosenOption;
    private int correctOption;
    private AdView mBannerAd;
    private AdView mBannerAdOne;

    private User user;
    private String token_id;
    private String deviceid;

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_three);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title doubles as the task selector in the done handler. If the extra were missing,
        // task.equalsIgnoreCase there would throw.
        final String task = getIntent().getStringExtra("task");
        toolbar.setTitle(task);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        initializeAd(TaskThreeActivity.this);

        mBannerAd = findViewById(R.id.mBannerAd);
        mBannerAdOne = findViewById(R.id.mBannerAdOne);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mBannerAd.loadAd(adRequest);
        mBannerAdOne.loadAd(adRequest);

        user = (User) getIntent().getSerializableExtra("userDetail");
        token_id = getIntent().getStringExtra("token_id");
        deviceid = getIntent().getStringExtra("deviceid");

        // The question is required. Its answer must parse as an integer, or parseInt below throws
        // in onCreate.
        question = (Question) getIntent().getSerializableExtra("question");

        txtQuen = findViewById(R.id.txtQuen);
        group = findViewById(R.id.options);

        aOption = findViewById(R.id.option_a);
        bOption = findViewById(R.id.option_b);
        cOption = findViewById(R.id.option_c);
        dOption = findViewById(R.id.option_d);

        submitBtn = findViewById(R.id.btnSubmit);
        btnTaskDone = findViewById(R.id.btnTaskDone);

        // This only recolours the submit button after six seconds. It does not enable submit and
        // does not block it before the delay. The Runnable can still fire after the activity has
        // finished.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                submitBtn.setBackgroundResource(R.drawable.button_background_green);
            }
        }, 6000);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The correct answer is revealed whether or not an option was chosen first,
                // because submit is not disabled anywhere in this code.
                setRadioGreenColor();
            }
        });

        btnTaskDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isNetworkAvailable(TaskThreeActivity.this)) {
                    // Only the exact title "TASK ONE", with case ignored, reports type "1". Every
                    // other title reports type "3".
                    if(task.equalsIgnoreCase("TASK ONE")) {
                        taskDone(TaskThreeActivity.this, user.getId(), "1", token_id);
                    }else{
                        taskDone(TaskThreeActivity.this, user.getId(), "3", token_id);
                    }
                }else{
                    Toast.makeText(TaskThreeActivity.this,"Please Check Internet Settings",Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextView blinkText = findViewById(R.id.blinkText);
        Animation blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blinking_animation);
        blinkText.startAnimation(blinkAnimation);

        txtQuen.setText("Q: " + question.getQuestion());

        aOption.setText("  " + question.getOption1());
        bOption.setText("  " + question.getOption2());
        cOption.setText("  " + question.getOption3());
        dOption.setText("  " + question.getOption4());

        // The answer must be 1 to 4 to match a button. Any other number makes setRadioGreenColor
        // return early, which leaves the done button hidden.
        correctOption = Integer.parseInt(question.getAnswer());

        aOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Option numbers 1 to 4 map to buttons a to d, in the same order as the answer
                // numbering.
                chosenOption = 1;
                setRadioColor();
                // Options are locked right after the first pick, so chosenOption can be set only
                // once for each screen.
                disableButton();
            }
        });

        bOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosenOption = 2;
                setRadioColor();
                disableButton();
            }
        });

        cOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosenOption = 3;
                setRadioColor();
                disableButton();
            }
        });

        dOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosenOption = 4;
                setRadioColor();
                disableButton();
            }
        });
    }

    public void setRadioColor() {
        RadioButton radioButton;
        // Values outside 1 to 4, including the default 0, change nothing.
        switch (chosenOption) {
            case 1:
                radioButton = aOption;
                break;
            case 2:
                radioButton = bOption;
                break;
            case 3:
                radioButton = cOption;
                break;
            case 4:
                radioButton = dOption;
                break;
            default:
                return;
        }

        radioButton.setBackgroundColor(getResources().getColor(R.color.c_cornflower_blue));
        submitBtn.setEnabled(true);
    }

    public void setRadioGreenColor() {
        RadioButton radioButton;
        // An unmatched answer returns early, so the screen stays on submit with no way to finish
        // the task.
        switch (correctOption) {
            case 1:
                radioButton = aOption;
                break;
            case 2:
                radioButton = bOption;
                break;
            case 3:
                radioButton = cOption;
                break;
            case 4:
                radioButton = dOption;
                break;
            default:
                return;
        }

        radioButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        btnTaskDone.setVisibility(View.VISIBLE);
        submitBtn.setVisibility(View.GONE);
    }

    public void disableButton() {
        aOption.setEnabled(false);
        bOption.setEnabled(false);
        cOption.setEnabled(false);
        dOption.setEnabled(false);
    }

    /**
     * This matches TaskOneActivity.taskDone. Only status "1" goes on to TaskDetailActivity and
     * closes this screen.
     */
    private void taskDone(Context context, String userId, String type, final String token_id) {
        CashBagApplication.get(context).getApiService().taskDone(userId, type, token_id).enqueue(new Callback<TaskDone>() {
            @Override
            public void onResponse(Call<TaskDone> call, Response<TaskDone> response) {
                if (response.body() != null) {
                    String status = response.body().getStatus();
                    String msg = response.body().getMsg();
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
     * The interstitial shows itself on load and is then discarded, so it appears at most once for
     * each creation of the activity.
     */
    private void initializeAd(final Context context) {
        mInterstitialAd = new InterstitialAd(context);

        mInterstitialAd.setAdUnitId(getString(R.string.instertial_ad));

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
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
            // finishAffinity removes the whole task stack, so back cannot return to this quiz
            // after logout.
            finishAffinity();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
