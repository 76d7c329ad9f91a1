/*
 * Drives LoginActivity against the local backend. A valid login of the first mobile number opens
 * the dashboard with the token and a User. Empty fields get field errors and start nothing, and
 * wrong passwords and unknown tokens are toasted. Remember-me stores only the mobile number,
 * credentials use HTTPS by default and stay out of the log, and the eye button toggles password
 * masking. Each screen gets a backend token and six seconds of looper time before any input.
 */
package website.cashbag.cashbag.activity;

import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import website.cashbag.cashbag.BackendTestCase;
import website.cashbag.cashbag.R;
import website.cashbag.cashbag.model.User;
import website.cashbag.cashbag.network.api.ApiService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends BackendTestCase {

    /**
     * Advances six seconds so delayed startup work runs before the fields are touched.
     */
    private LoginActivity open(String token) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("token_id", token);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return login;
    }

    /**
     * Types into both fields and clicks without waiting; each caller then waits for a started
     * activity or a toast.
     */
    private static void logIn(LoginActivity login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.editText_username_login)).setText(mobile);
        ((EditText) login.findViewById(R.id.editText_password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void loginOpensDashboardWithTheUser() throws IOException {
        String token = token();
        LoginActivity login = open(token);
        logIn(login, "9000000001", "secret1");

        // Waits for the async login reply before reading the intent.
        Intent dashboard = nextStartedActivity(login);
        assertEquals(DashBoardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals(token, dashboard.getStringExtra("token_id"));
        User user = (User) dashboard.getSerializableExtra("userDetail");
        assertEquals("1", user.getId());
        // The User is built from the login reply; "95.50" and "Pending" are the values the backend
        // returns for this user.
        assertEquals("95.50", user.getFinalamt());
        assertEquals("Pending", user.getAdviewstatus());
        assertEquals("Login Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldsAreMarkedAndNothingIsSent() throws IOException {
        LoginActivity login = open(token());
        EditText mobile = login.findViewById(R.id.editText_username_login);
        EditText password = login.findViewById(R.id.editText_password);

        // Each empty field is tried on its own, and the check at the end proves that neither click
        // started an activity.
        logIn(login, "", "secret1");
        assertEquals("Enter Mobile Number", mobile.getError().toString());
        logIn(login, "9000000001", "");
        assertEquals("Enter password", password.getError().toString());
        // Null means neither click led to a startActivity call.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void refusedLoginToastsTheMessage() throws IOException {
        LoginActivity login = open(token());
        logIn(login, "9000000001", "wrong");
        // Waits for any toast, then checks its text.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong mobile number or password", ShadowToast.getTextOfLatestToast());

        // A correct password with an unknown token must still be refused, and the server's own
        // message must be shown.
        logIn(open("unknown-token"), "9000000001", "secret1");
        waitUntil(() -> "Invalid token".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rememberMeKeepsOnlyTheMobileNumberAndUncheckingForgetsIt() throws IOException {
        LoginActivity login = open(token());
        ((CheckBox) login.findViewById(R.id.rememberMeCheckBox)).setChecked(true);
        logIn(login, "9000000002", "secret2");
        // Waits for the dashboard to start before reading loginPreferences.
        nextStartedActivity(login);
        // The test reads the activity's loginPreferences field directly; it must hold no password
        // key.
        assertFalse(login.loginPreferences.contains("password"));

        // A fresh screen must fill in the saved number, leave the password empty and keep the box
        // checked.
        LoginActivity next = open(token());
        assertEquals("9000000002", ((EditText) next.findViewById(R.id.editText_username_login)).getText().toString());
        assertEquals("", ((EditText) next.findViewById(R.id.editText_password)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.rememberMeCheckBox)).isChecked());

        ((CheckBox) next.findViewById(R.id.rememberMeCheckBox)).setChecked(false);
        logIn(next, "9000000002", "secret2");
        nextStartedActivity(next);
        LoginActivity third = open(token());
        assertEquals("", ((EditText) third.findViewById(R.id.editText_username_login)).getText().toString());
        assertFalse(((CheckBox) third.findViewById(R.id.rememberMeCheckBox)).isChecked());
    }

    @Test
    public void credentialsGoOverHttpsByDefaultAndStayOutOfTheLog() throws IOException {
        // Clears the local URL so the factory uses its default; the old value is put back right
        // after, or the login below would miss the backend.
        String url = System.clearProperty("cashbag.api.url");
        // request() builds the HTTP request without sending it, so its URL can be checked offline.
        assertTrue(ApiService.Factory.create().loginResponse("t", "d", "9000000001", "secret1").request().url().isHttps());
        System.setProperty("cashbag.api.url", url);

        LoginActivity login = open(token());
        logIn(login, "9000000001", "secret1");
        nextStartedActivity(login);
        // ShadowLog holds the Log calls made during the test; none may contain the password.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("secret1"));
        }
    }

    @Test
    public void eyeButtonShowsAndHidesThePassword() throws IOException {
        LoginActivity login = open(token());
        EditText password = login.findViewById(R.id.editText_password);
        ImageButton eye = login.findViewById(R.id.visibleImageButton);

        // The first click unmasks the password; the second restores PasswordTransformationMethod.
        eye.performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        eye.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
