/*
 * Gives the Robolectric tests one route to the LmsStub site, a signed-in session, the intent that
 * opens a course, the app's download database, and control of the main looper. signIn fetches a
 * token and then the user id over HTTP and stores them with SessionManager, so screens that call
 * the site find a session. waitUntil and next let background work and posted messages finish
 * before a test asserts.
 */
package evderia.org.bodhihealthedu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.room.Room;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import evderia.org.bodhihealthedu.DataBase.AppDatabase;
import evderia.org.bodhihealthedu.Utils.SessionManager;
import evderia.org.bodhihealthedu.siloamlms2.CourseDetailActivity;
import stubs.AppStart;
import stubs.LmsStub;

/** What the tests share: the stand-in site, a signed-in session, and waiting on the main looper. */
public class AppDriver {

    /** Starts the stand-in site (once) with its data as loaded from stubs/resources. */
    public static LmsStub site() throws Exception {
        LmsStub site = LmsStub.start();
        site.reset();
        return site;
    }

    /** Signs "student" in at the site and stores the session as LoginActivity does. */
    public static void signIn() throws Exception {
        // Uses the Moodle web-service endpoints: login/token.php returns the token, and
        // core_webservice_get_site_info returns the user id for that token.
        String base = site().baseUrl;
        String token = new JSONObject(get(base + "login/token.php?username=student&password=secret&service=moodle_mobile_app")).getString("token");
        String userId = new JSONObject(get(base + "webservice/rest/server.php?wstoken=" + token
                + "&wsfunction=core_webservice_get_site_info&moodlewsrestformat=json")).getString("userid");
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("student", "secret", token, userId);
    }

    /**
     * Reads the whole response as one string. The "\A" delimiter matches only at the start of
     * input, so next() returns everything. An empty body makes next() throw.
     */
    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** The intent AllCoursesAdapter sends to open a course. */
    public static Intent courseIntent(int courseId, int enrollId, String passKey, int status) {
        return new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class)
                .putExtra("ImageUrl", LmsStub.start().baseUrl + "theme/course.png").putExtra("courseName", "Course " + courseId)
                .putExtra("courseDescription", "<p>About it.</p>").putExtra("courseId", courseId)
                .putExtra("enrollId", enrollId).putExtra("passKey", passKey).putExtra("status", status);
    }

    /** The download database the app's screens open, with queries allowed on the test thread. */
    public static AppDatabase database() {
        // fallbackToDestructiveMigration drops old tables on a schema mismatch instead of failing
        // to open.
        return Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class, "Download_vd")
                .fallbackToDestructiveMigration().allowMainThreadQueries().build();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) throws Exception {
        // The loop idles before each check, so a condition that holds once pending work has run
        // returns without sleeping. With 20 ms sleeps it polls about 500 times before the
        // assertion fails.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs every task queued on the main looper, including results that background threads
            // have posted.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits for the next screen the app starts and starts it, as the system would. */
    public static <T extends Activity> T next(Class<T> type) throws Exception {
        // A one-element array lets the lambda hand the found intent back, because a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The message is the started class name, so a wrong screen shows up in the failure.
        assertTrue(started[0].getComponent().getClassName(), started[0].getComponent().getClassName().equals(type.getName()));
        // setup() drives the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** The visible texts under a view, joined by new lines. */
    public static String texts(View view) {
        return String.join("\n", AppStart.texts(view, new java.util.ArrayList<>()));
    }
}
