/*
 * Walks the three ad screens in order, starting from an intent that carries token "t-1". On each
 * screen it checks that the next button starts disabled and becomes enabled after six seconds of
 * main-looper time. It then checks that a click starts the expected next screen with the token
 * forwarded and finishes the current screen. The last hop lands on LoginActivity.
 */
package website.cashbag.cashbag.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import website.cashbag.cashbag.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    @Test
    public void adScreensUnlockAfterSixSecondsAndPassTheTokenToLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashOneActivity.class).putExtra("token_id", "t-1");
        Class<? extends Activity> shown = SplashOneActivity.class;
        // Each pass builds the screen from the intent the previous click started, so the token
        // must survive every hop to reach LoginActivity.
        for (Class<? extends Activity> next : Arrays.asList(SplashTwoActivity.class, SplashThreeActivity.class, LoginActivity.class)) {
            Activity screen = Robolectric.buildActivity(shown, intent).setup().get();
            Button nextBtn = screen.findViewById(R.id.nextBtn);
            assertFalse(nextBtn.isEnabled());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertTrue(nextBtn.isEnabled());

            nextBtn.performClick();
            intent = shadowOf(screen).getNextStartedActivity();
            assertEquals(next.getName(), intent.getComponent().getClassName());
            assertEquals("t-1", intent.getStringExtra("token_id"));
            assertTrue(screen.isFinishing());
            shown = next;
        }
    }
}
