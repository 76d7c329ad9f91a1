/*
 * Checks the dashboard using the user from BackendTestCase.user and token "t-1". The wallet fields
 * show that user's amounts, and the task line's colour follows the ad view status. The back key
 * asks before exiting, and the logout item on five screens opens LoginActivity with the token and
 * finishes the screen. The expected strings are the ones user() sets, so changing that helper
 * changes these assertions.
 */
package website.cashbag.cashbag.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import website.cashbag.cashbag.BackendTestCase;
import website.cashbag.cashbag.R;
import website.cashbag.cashbag.model.Question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashBoardActivityTest extends BackendTestCase {

    private static DashBoardActivity open(String adViewStatus) {
        // taskIntent already adds a "Pending" user; this extra replaces it with one that has the
        // requested status.
        Intent intent = taskIntent(DashBoardActivity.class, "t-1").putExtra("userDetail", user(adViewStatus));
        return Robolectric.buildActivity(DashBoardActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsWalletAndOpensTaskDetail() {
        DashBoardActivity dashboard = open("Pending");

        // Each expected text comes straight from user(): all total, total, final amount, then
        // today's and yesterday's counts, in constructor order.
        assertEquals("250.00", text(dashboard, R.id.alltotalWallet));
        assertEquals("120.00", text(dashboard, R.id.totalAmountWallet));
        assertEquals("95.50", text(dashboard, R.id.finalamountWallet));
        assertEquals("3", text(dashboard, R.id.todaysIncomeWallet));
        assertEquals("7", text(dashboard, R.id.yesterdayIncomeWallet));

        dashboard.findViewById(R.id.goToTask).performClick();
        // The token and device id set by taskIntent must reach TaskDetailActivity unchanged.
        Intent detail = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("t-1", detail.getStringExtra("token_id"));
        assertEquals("device-1", detail.getStringExtra("deviceid"));
    }

    @Test
    public void taskLineIsRedWhilePendingElseGreen() {
        // Colours are read from resources, so the test follows any change to the colour values.
        int red = RuntimeEnvironment.getApplication().getResources().getColor(R.color.c_fire_brick);
        int green = RuntimeEnvironment.getApplication().getResources().getColor(R.color.c_cadmium_green);
        // "Pending" must give red; "Completed" is the one other status tried, and it must give
        // green.
        assertEquals(red, ((TextView) open("Pending").findViewById(R.id.taskView)).getCurrentTextColor());
        assertEquals(green, ((TextView) open("Completed").findViewById(R.id.taskView)).getCurrentTextColor());
    }

    @Test
    public void backAsksBeforeExit() {
        DashBoardActivity dashboard = open("Pending");
        // Calls onBackPressed directly; the activity must finish only after the dialog is
        // confirmed.
        dashboard.onBackPressed();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you really want to exit ?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button confirms the exit; idle lets its click handler run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void logoutOpensLoginWithTheTokenAndClearsTheStack() {
        // One intent carries every extra any of the five screens reads, so it fits them all.
        for (Class<? extends Activity> screen : Arrays.asList(DashBoardActivity.class, TaskDetailActivity.class,
                TaskOneActivity.class, TaskTwoActivity.class, TaskThreeActivity.class)) {
            Intent intent = taskIntent(screen, "t-1").putExtra("youtubeLink", "https://video.example/task.mp4")
                    .putExtra("task", "TASK ONE").putExtra("question", new Question("Q", "a", "b", "c", "d", "1"));
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Lets posts queued during startup finish before the menu is used.
            shadowOf(Looper.getMainLooper()).idle();
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            // performIdentifierAction routes through the screen's onOptionsItemSelected and
            // returns true when the item is handled.
            assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_logout, 0));

            Intent login = shadowOf(activity).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals("t-1", login.getStringExtra("token_id"));
            assertTrue(activity.isFinishing());
        }
    }
}
