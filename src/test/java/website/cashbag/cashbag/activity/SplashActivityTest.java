/*
 * Launches SplashActivity through the app's launcher intent and checks how its token request ends.
 * A good answer opens SplashOneActivity with a token and finishes the splash. Refused credentials
 * or a stopped server show the slow-connection error dialog, whose positive button tries again,
 * and no active network gives its own message. A different server version clears the saved
 * preferences and offers an update through a market link. Each test shapes the backend by editing
 * data or stopping the server before launch.
 */
package website.cashbag.cashbag.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import website.cashbag.cashbag.BackendTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends BackendTestCase {

    private SplashActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // Uses the launch intent the package manager resolves for this app.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = (SplashActivity) Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Advances the main looper four seconds so the splash's delayed work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return splash;
    }

    /**
     * The error dialog is a support AlertDialog, while the update offer is a platform AlertDialog,
     * so the dialog's type tells the two apart.
     */
    private static android.support.v7.app.AlertDialog errorDialog() {
        // Waits for that type, since the dialog appears only after the reply.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void startGetsTokenAndOpensFirstAdScreen() {
        SplashActivity splash = launch();

        Intent next = nextStartedActivity(splash);
        assertEquals(SplashOneActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getStringExtra("token_id"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedCredentialsShowErrorAndTryAgainAsksAgain() {
        // Changing the accepted password makes the backend refuse the credentials the app sends.
        data.setProperty("api.password", "changed");
        SplashActivity splash = launch();

        android.support.v7.app.AlertDialog dialog = errorDialog();
        assertEquals("This error might be due to slow internet connection or server not responding", message(dialog));

        // Restored before the retry, so the second attempt succeeds and the next screen opens.
        data.setProperty("api.password", "YOUR_API_PASSWORD");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(SplashOneActivity.class.getName(), nextStartedActivity(splash).getComponent().getClassName());
    }

    @Test
    public void serverThatDoesNotAnswerShowsError() {
        // With the server stopped the connection fails, and the same message as for refused
        // credentials is expected.
        backend.stop();
        launch();

        assertEquals("This error might be due to slow internet connection or server not responding", message(errorDialog()));
    }

    @Test
    public void noNetworkShowsError() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what Utils.isNetworkAvailable treats as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        launch();

        assertEquals("No Internet connection.Please check Internet Setting.", message(errorDialog()));
    }

    @Test
    public void anotherVersionClearsPreferencesAndOffersUpdate() {
        // A server version that differs from the app's own triggers the update path.
        data.setProperty("app.version", "2.0");
        // A saved flag that lets the test prove the mismatch clears the default preferences.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("savelogin", true).apply();
        SplashActivity splash = launch();

        // The update offer is a platform AlertDialog, unlike the error dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A New Update is Available", shadowOf(dialog).getTitle().toString());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(splash).contains("savelogin"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent market = nextStartedActivity(splash);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Only the scheme of the store link is checked.
        assertEquals("market", market.getData().getScheme());
    }
}
