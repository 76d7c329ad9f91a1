package website.cashbag.cashbag.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import website.cashbag.cashbag.BackendTestCase;
import website.cashbag.cashbag.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TaskOneActivityTest extends BackendTestCase {

    @Test
    public void adClickThenCountdownShowsDoneWhichReportsTaskOne() throws IOException {
        String token = token();
        ActivityController<TaskOneActivity> controller = Robolectric.buildActivity(TaskOneActivity.class,
                taskIntent(TaskOneActivity.class, token)).setup();
        TaskOneActivity task = controller.get();
        View done = task.findViewById(R.id.doneBtn);

        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, done.getVisibility());

        task.findViewById(R.id.adView_one).performClick();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, task.findViewById(R.id.waitText).getVisibility());
        assertEquals(View.GONE, done.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, done.getVisibility());

        done.performClick();
        Intent detail = nextStartedActivity(task);
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Task 1 Completed Successfully", ShadowToast.getTextOfLatestToast());
    }
}
