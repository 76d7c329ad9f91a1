/*
 * Base class for the Robolectric tests that talk to a local HTTP backend. Before each test it
 * loads the data properties, starts a BackendServer on a free port and points the app at it
 * through the cashbag.api.url system property; after each test it stops the server. Tests may edit
 * data before launching a screen, and the backend's answers follow those edits. The helpers run
 * the main looper so that Retrofit callbacks posted to it execute, and they build the users and
 * intents the screens read.
 */
package website.cashbag.cashbag;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import website.cashbag.cashbag.activity.TaskDetailActivity;
import website.cashbag.cashbag.model.User;
import website.cashbag.cashbag.network.api.ApiService;
import website.cashbag.cashbag.util.CashBagApplication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against the backend stand-in of stubs/backend on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {

    protected Properties data;
    protected BackendServer backend;

    @Before
    public void startBackend() throws IOException {
        // Setting -Dbackend.data selects another data file; otherwise the file under stubs/backend
        // is read.
        data = BackendServer.load(System.getProperty("backend.data", "stubs/backend/backend.properties"));
        // Port 0 lets the OS pick a free port; url() then reports the real address.
        backend = new BackendServer(data, 0);
        // This must be set before the app first builds its ApiService. LoginActivityTest shows
        // that the factory falls back to an https default when the property is unset.
        System.setProperty("cashbag.api.url", backend.url());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds, while the app's calls go to the backend. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The budget is ten seconds. Each pass runs pending main-looper tasks, then sleeps 10 ms
        // so the backend and HTTP threads can answer.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Fails the test instead of looping forever when the condition never holds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static Intent nextStartedActivity(Activity activity) {
        // Peeks first, because getNextStartedActivity removes the intent it returns.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static ApiService api() {
        return CashBagApplication.get(RuntimeEnvironment.getApplication()).getApiService();
    }

    protected static String token() throws IOException {
        // Sends the credentials the data file accepts; SplashActivityTest changes api.password to
        // make this same exchange fail.
        return api().tokenResponse("YOUR_API_USER", "YOUR_API_PASSWORD").execute().body().getTokenId();
    }

    /** Marks the user's next task done, as a finished task screen does. */
    protected static void finishTask(String taskNo, String token) throws IOException {
        // User id "1" matches the id from user(...). The call is synchronous, so the task is
        // already marked when the next screen asks for its task.
        api().taskDone("1", taskNo, token).execute();
    }

    /** The first user of the data file, as LoginActivity hands it on. */
    protected static User user(String adViewStatus) {
        // Arguments follow the User constructor order. The amounts and counts are what
        // DashBoardActivityTest expects on screen, for example "95.50" as the final amount.
        return new User("1", "Asha Rao", "9000000001", "250.00", "120.00", "95.50", "3", "7", adViewStatus);
    }

    /** Opens task detail as the dashboard does, waits for the button's label and clicks it. */
    protected static Intent startTaskFromDetail(String token, int label) {
        // setup() drives the activity to the resumed state, so its task request has already been
        // sent.
        Activity detail = Robolectric.buildActivity(TaskDetailActivity.class, taskIntent(TaskDetailActivity.class, token)).setup().get();
        Button taskBtn = detail.findViewById(R.id.taskBtn);
        // Waits until the backend reply has set the expected label, for example R.string.task_two
        // once task one is done.
        waitUntil(() -> taskBtn.getText().toString().equals(detail.getString(label)));
        // Advances the main looper's clock six seconds so delayed work posted by the screen runs
        // before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        taskBtn.performClick();
        // Returns the intent the click started, or null if it started none.
        return shadowOf(detail).getNextStartedActivity();
    }

    /**
     * The three extras the task screens read; the user carries the "Pending" ad view status.
     */
    protected static Intent taskIntent(Class<?> screen, String token) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("userDetail", user("Pending")).putExtra("token_id", token).putExtra("deviceid", "device-1");
    }
}
