/*
 * Tests the Welcome splash, which asks the server's appversion endpoint and acts on the answer.
 * The same version routes to login or home according to the session. A different version shows an
 * update dialog that can be closed unless update is 1, maintenance shows a dialog that finishes
 * the app, and a failed check or no network goes home. Each test changes fields of site.app before
 * starting Welcome.
 */
package evderia.org.bodhihealthedu.siloamlms2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import evderia.org.bodhihealthedu.AppDriver;
import evderia.org.bodhihealthedu.Utils.CommonData;
import stubs.LmsStub;

/** The splash's version check: route on, update, maintenance, offline. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    LmsStub site;
    /**
     * Set by start(), so the tests can check whether the splash is finishing.
     */
    Welcome welcome;

    @Before
    public void setUp() throws Exception {
        site = AppDriver.site();
    }

    private Welcome start() {
        return welcome = Robolectric.buildActivity(Welcome.class).setup().get();
    }

    /** Starts Welcome and waits for its popup (a new one). */
    private AlertDialog popup() throws Exception {
        // Remembers the latest dialog first, because ShadowAlertDialog keeps the last one shown.
        // Waiting for a different instance ties the dialog to this start, which
        // otherVersionAsksForUpdate relies on when it calls popup twice.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        start();
        AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void sameVersionRoutesBySession() throws Exception {
        // With no saved session the matching version routes to LoginActivity; after signIn, a new
        // Welcome routes to HomeActivity2.
        start();
        AppDriver.next(LoginActivity.class);
        AppDriver.signIn();
        start();
        HomeActivity2Test.waitForCatalog(AppDriver.next(HomeActivity2.class));
    }

    @Test
    public void otherVersionAsksForUpdate() throws Exception {
        // Any version other than the app's own triggers the update dialog, which shows the message
        // field.
        site.app.put("version", "2.0");
        AlertDialog dialog = popup();
        String texts = AppDriver.texts(dialog.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Please Update") && texts.contains(site.app.getString("message")));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.close).getVisibility());
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Confirming opens the update URL with ACTION_VIEW; the dialog stays, so close can still
        // be clicked.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(site.app.getString("updateurl"), view.getDataString());
        dialog.findViewById(R.id.close).performClick(); // optional update: close routes on
        AppDriver.next(LoginActivity.class);

        // With update set to "1" the update is forced: close is hidden and disabled, so there is
        // no way past the dialog.
        site.app.put("update", "1");
        dialog = popup();
        assertNotEquals(View.VISIBLE, dialog.findViewById(R.id.close).getVisibility());
        assertFalse(dialog.findViewById(R.id.close).isEnabled());
    }

    @Test
    public void maintenanceCloses() throws Exception {
        // With maintenance at 1, the server drops "message" and sends "maintenancemessage", which
        // the dialog must show.
        site.app.put("maintenance", 1);
        AlertDialog dialog = popup();
        String texts = AppDriver.texts(dialog.getWindow().getDecorView());
        assertTrue(texts, texts.contains("On Maintenance") && texts.contains(site.app.getString("maintenancemessage")));
        assertNotEquals(View.VISIBLE, dialog.findViewById(R.id.close).getVisibility());
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertTrue(welcome.isFinishing());
        // Confirming the maintenance dialog only finishes the splash; nothing else is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void failedVersionCheckGoesHome() throws Exception {
        String check = CommonData.appVersionCheck;
        CommonData.appVersionCheck = site.baseUrl + "uob_nursing/v1/index.php/none"; // answered 404
        // The static URL is restored in finally, because it would otherwise point later tests in
        // the same JVM at the failing path.
        try {
            start();
            AppDriver.next(HomeActivity2.class);
        } finally {
            CommonData.appVersionCheck = check;
        }
    }

    @Test
    public void leftBeforeTheAnswerShowsNoPopup() throws Exception {
        site.app.put("version", "2.0");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Robolectric.buildActivity(Welcome.class).create().destroy(); // before the main looper delivers the answer
        // Fifty rounds of idling and 20 ms sleeps, about one second, give the background request
        // time to finish and its answer a chance to post to a destroyed activity.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void offlineGoesHome() throws Exception {
        // With no network the splash skips the version check. The differing version would have
        // shown a popup, so finishing and going home proves the check was not made.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        site.app.put("version", "2.0"); // a version check would show the popup instead
        start();
        assertTrue(welcome.isFinishing());
        AppDriver.next(HomeActivity2.class);
    }
}
