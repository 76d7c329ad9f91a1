/*
 * Checks how TaskDetailActivity takes the next task from the backend and what its button starts.
 * Tasks one and three open TaskThreeActivity with a "task" title and a Question, and task two
 * opens TaskTwoActivity with the video link. Once all three are done, the button opens a web page
 * built from the device id and token. Between steps each task is marked done through the API, so
 * the backend serves the next one.
 */
package website.cashbag.cashbag.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import website.cashbag.cashbag.BackendTestCase;
import website.cashbag.cashbag.R;
import website.cashbag.cashbag.model.Question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskDetailActivityTest extends BackendTestCase {

    @Test
    public void taskDetailDispatchesEachTaskThenTheWebTask() throws IOException {
        String token = token();

        // Task one's quiz comes from the data file; option2, "Mars", is the right one, so answer
        // is "2".
        Intent one = startTaskFromDetail(token, R.string.task_one);
        assertEquals(TaskThreeActivity.class.getName(), one.getComponent().getClassName());
        assertEquals("TASK ONE", one.getStringExtra("task"));
        Question question = (Question) one.getSerializableExtra("question");
        assertEquals("Which planet is known as the red planet?", question.getQuestion());
        assertEquals("Mars", question.getOption2());
        assertEquals("2", question.getAnswer());
        // Marked done through the API so the next detail screen gets task two.
        finishTask("1", token);

        Intent two = startTaskFromDetail(token, R.string.task_two);
        assertEquals(TaskTwoActivity.class.getName(), two.getComponent().getClassName());
        // Compared against the data file itself, so the link can change without editing the test.
        assertEquals(data.getProperty("task.2.youtubelink"), two.getStringExtra("youtubeLink"));
        finishTask("2", token);

        Intent three = startTaskFromDetail(token, R.string.task_three);
        assertEquals(TaskThreeActivity.class.getName(), three.getComponent().getClassName());
        assertEquals("TASK THREE", three.getStringExtra("task"));
        assertEquals("3", ((Question) three.getSerializableExtra("question")).getAnswer());
        finishTask("3", token);

        // After three finished tasks the button label switches to the web task.
        Intent web = startTaskFromDetail(token, R.string.task_web);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // deviceid comes from taskIntent and token from the backend; the rest of the address is
        // fixed.
        assertEquals("https://portal.example/s3Ds!$ddSDg@g/loginbyapp.aspx?deviceid=device-1&sno=1&token=" + token,
                web.getDataString());
    }

    @Test
    public void webTaskOpensInChromeWhereItsSchemeResolves() throws IOException {
        // Registers a browser activity that accepts the googlechrome scheme, so that scheme
        // resolves on this device.
        ComponentName chrome = new ComponentName("com.android.chrome", "com.android.chrome.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("googlechrome");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(chrome);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(chrome, filter);
        String token = token();
        // All three tasks are done, so the button offers the web task.
        for (String task : new String[]{"1", "2", "3"}) {
            finishTask(task, token);
        }

        Intent web = startTaskFromDetail(token, R.string.task_web);
        // When a handler for the scheme exists, the page is wrapped in a navigate?url= link
        // instead of being opened as a plain https view.
        assertTrue(web.getDataString().startsWith("googlechrome://navigate?url=https://portal.example/"));
    }

    @Test
    public void otherMessageIsToastedAndTheButtonKeepsItsText() {
        // The backend refuses an unknown token, so the task request fails.
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class,
                taskIntent(TaskDetailActivity.class, "unknown-token")).setup().get();

        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid token", ShadowToast.getTextOfLatestToast());
        // The button must still show "No Task" after the refusal.
        assertEquals("No Task", ((Button) detail.findViewById(R.id.taskBtn)).getText().toString());
    }
}
