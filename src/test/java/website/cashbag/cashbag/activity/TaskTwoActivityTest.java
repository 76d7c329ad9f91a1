package website.cashbag.cashbag.activity;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import website.cashbag.cashbag.BackendTestCase;
import website.cashbag.cashbag.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TaskTwoActivityTest extends BackendTestCase {

    @Test
    public void videoEndShowsDoneWhichReportsTaskTwo() throws IOException {
        String token = token();
        finishTask("1", token);
        TaskTwoActivity video = Robolectric.buildActivity(TaskTwoActivity.class,
                startTaskFromDetail(token, R.string.task_two)).setup().get();
        VideoView player = video.findViewById(R.id.videoView);
        assertEquals(data.getProperty("task.2.youtubelink"), shadowOf(player).getVideoURIString());
        View done = video.findViewById(R.id.doneBtn);
        assertEquals(View.GONE, done.getVisibility());

        shadowOf(player).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();

        Intent detail = nextStartedActivity(video);
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Task 2 Completed Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("3", api().taskResponse("1", token).execute().body().getTaskno());
    }
}
