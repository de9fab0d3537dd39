/*
 * Drives LoginActivity's fields and sign-in button against the local site and checks its three
 * outcomes. Good credentials save the session and open home, a wrong password shows the site's
 * error, and an empty field shows a local message without any request.
 */
package evderia.org.bodhihealthedu.siloamlms2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import evderia.org.bodhihealthedu.AppDriver;
import evderia.org.bodhihealthedu.Utils.SessionManager;

/** Sign-in against the stand-in site. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    LoginActivity login;

    @Before
    public void setUp() throws Exception {
        // Only the effect of this call is needed here; the returned object is not kept.
        AppDriver.site();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private String signIn(String user, String password) {
        ((EditText) login.findViewById(R.id.user_name)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in).performClick();
        // Reads the message right after the click, which only suits messages set synchronously,
        // such as the empty-field checks; results that come from the site are waited for.
        return message();
    }

    private String message() {
        return ((TextView) login.findViewById(R.id.login_message)).getText().toString();
    }

    private SessionManager session() {
        // Builds a new SessionManager each time, so each check reads the stored values as they are
        // now.
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void goodCredentialsStoreSessionAndOpenHome() throws Exception {
        signIn("student", "secret");
        // Waiting for home's catalog also shows that the saved token works against the site.
        HomeActivity2Test.waitForCatalog(AppDriver.next(HomeActivity2.class));
        assertTrue(login.isFinishing());
        HashMap<String, String> user = session().getUserDetails();
        assertTrue(session().isLoggedIn());
        assertEquals("student", user.get(SessionManager.KEY_USERNAME));
        assertEquals("secret", user.get(SessionManager.KEY_PASSWORD));
        // The student's id in the site data, which the site-info call returns as userid.
        assertEquals("2", user.get(SessionManager.KEY_MOODLEID));
        assertFalse(user.get(SessionManager.KEY_TOKEN).isEmpty());
    }

    @Test
    public void wrongPasswordShowsSiteError() throws Exception {
        signIn("student", "wrong");
        AppDriver.waitUntil(() -> message().equals("Invalid login, please try again"));
        assertFalse(session().isLoggedIn());
        assertFalse(login.isFinishing());
        // Queries the application's shadow, so a start made from any context of the app is seen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void emptyFieldSaysSoAndSendsNothing() throws Exception {
        assertEquals("Please enter user name", signIn("", "secret"));
        assertEquals("Please enter password", signIn("student", ""));
        // The sleep and the extra looper run give any late background answer time to arrive and
        // post. The repeated check would then catch a message that such an answer overwrote.
        Thread.sleep(300);
        AppDriver.waitUntil(() -> true);
        assertEquals("Please enter password", message());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
