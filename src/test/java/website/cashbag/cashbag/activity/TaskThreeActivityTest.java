package website.cashbag.cashbag.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import website.cashbag.cashbag.BackendTestCase;
import website.cashbag.cashbag.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class TaskThreeActivityTest extends BackendTestCase {

    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void quizMarksTheAnswerAndReportsTaskOne() throws IOException {
        String token = token();
        TaskThreeActivity quiz = Robolectric.buildActivity(TaskThreeActivity.class,
                startTaskFromDetail(token, R.string.task_one)).setup().get();
        assertEquals("Q: Which planet is known as the red planet?", ((TextView) quiz.findViewById(R.id.txtQuen)).getText().toString());

        RadioButton picked = quiz.findViewById(R.id.option_c);
        picked.performClick();
        assertEquals(quiz.getResources().getColor(R.color.c_cornflower_blue), background(picked));
        for (int option : new int[]{R.id.option_a, R.id.option_b, R.id.option_c, R.id.option_d}) {
            assertFalse(quiz.findViewById(option).isEnabled());
        }

        quiz.findViewById(R.id.btnSubmit).performClick();
        assertEquals(quiz.getResources().getColor(R.color.colorPrimary), background(quiz.findViewById(R.id.option_b)));
        assertEquals(View.GONE, quiz.findViewById(R.id.btnSubmit).getVisibility());
        View done = quiz.findViewById(R.id.btnTaskDone);
        assertEquals(View.VISIBLE, done.getVisibility());

        done.performClick();
        Intent detail = nextStartedActivity(quiz);
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(token, detail.getStringExtra("token_id"));
        assertEquals("Task 1 Completed Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("2", api().taskResponse("1", token).execute().body().getTaskno());
    }

    @Test
    public void refusedReportOrNoNetworkKeepsTheScreen() throws IOException {
        Intent taskThree = startTaskFromDetail(token(), R.string.task_one).putExtra("task", "TASK THREE");
        TaskThreeActivity quiz = Robolectric.buildActivity(TaskThreeActivity.class, taskThree).setup().get();
        quiz.findViewById(R.id.btnSubmit).performClick();

        quiz.findViewById(R.id.btnTaskDone).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Task 3 is not your next task", ShadowToast.getTextOfLatestToast());

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        quiz.findViewById(R.id.btnTaskDone).performClick();
        assertEquals("Please Check Internet Settings", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(quiz).getNextStartedActivity());
    }
}
