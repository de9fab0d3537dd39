/*
 * Signs in, opens course 101 and clicks each contents row in turn. For each row it checks which
 * screen starts and the URL that screen loads or plays. For rows with a module id, it also checks
 * that the site records the view. Each started screen is built, checked, then paused, stopped and
 * destroyed before the next click, so only one viewer is live at a time. A second test starts the
 * stream player directly with a storage URL that has no query.
 */
package evderia.org.bodhihealthedu.siloamlms2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import evderia.org.bodhihealthedu.AppDriver;
import evderia.org.bodhihealthedu.Utils.CommonData;
import evderia.org.bodhihealthedu.Utils.SessionManager;
import stubs.LmsStub;

/** Each contents row opens its viewer with the URL it must load or play. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class ContentViewersTest {
    LmsStub site;
    CourseDetailActivity course;

    @Before
    public void setUp() throws Exception {
        site = AppDriver.site();
        AppDriver.signIn();
        // Cleared so a value left by an earlier test does not make the course screen reload its
        // contents on resume.
        CommonData.isFromVideoPlayer = false;
        course = Robolectric.buildActivity(CourseDetailActivity.class, AppDriver.courseIntent(101, 11, "", 1)).setup().get();
        // Waits until the contents have loaded as far as the Certificate row, the last route.
        AppDriver.waitUntil(() -> row("Certificate") != null);
    }

    @Test
    public void eachRowOpensItsViewerWithItsUrlAndReportsCompletion() throws Exception {
        // t is the session token that signIn stored. File URLs carry it twice, as token and as
        // wstoken.
        String s = site.baseUrl, t = new SessionManager(RuntimeEnvironment.getApplication()).getToken();
        // s3 keeps the site's port but uses the host localhost. The Bed making playlist URL is
        // expected on it.
        String tok = "&token=" + t + "&wstoken=" + t, s3 = "http://localhost:" + java.net.URI.create(s).getPort() + "/";
        // Each route holds the row name, the expected screen class (null when none starts), the
        // expected URL, and the module id whose view the site must record (0 skips that check).
        Object[][] routes = {
                {"Entry quiz", QuizActivityWebView.class, s + "mod/quiz/view.php?id=201", 0},
                {"Welcome talk", WebViewActivity.class, s + "vimeo/lecture.mp4", 202},
                {"Video with questions", VideoJsActivityWebView.class, s + "mod/videojs/view.php?id=203", 203},
                {"Hand washing", ViewStreamVideoActivity.class, s + "pluginfile.php/204/mod_resource/content/clip.avi?forcedownload=1" + tok, 204},
                {"Vital signs", ExoPlayerActivity2.class, s + "pluginfile.php/205/mod_resource/content/lecture.mp4?forcedownload=1" + tok, 205},
                {"Bed making", ExoPlayerActivity2.class, s3 + "siloamlms/videos/lesson.m3u8?forcedownload=1" + tok, 206},
                {"Care notes", PdfViewerActivity.class, s + "pluginfile.php/207/mod_resource/content/notes.pdf?forcedownload=1" + tok + "&filetype=pdf", 207},
                {"Handbook", BookActivityWebView.class, s + "mod/book/view.php?id=208", 208},
                {"Skills lab", ScormActivityWebView.class, s + "mod/scorm/view.php?id=209", 209},
                {"Certificate", null, null, 0}, // not yet available: a dialog, no screen
        };
        for (Object[] r : routes) {
            String name = (String) r[0];
            assertTrue(name, row(name).performClick());
            // Robolectric records started intents instead of launching them.
            // getNextStartedActivity also removes the intent from the queue, so each click is
            // checked on its own.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (r[1] == null) {
                assertNull(name, started);
                continue;
            }
            assertEquals(name, ((Class<?>) r[1]).getName(), started.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            ActivityController<Activity> screen = Robolectric.buildActivity((Class<Activity>) r[1], started).setup();
            Activity a = screen.get();
            assertEquals(name, r[2], loaded(a));
            int cmid = (Integer) r[3];
            // Polled rather than asserted once, because the view report may reach the site after
            // setup returns.
            if (cmid != 0) AppDriver.waitUntil(() -> viewed(cmid));
            if (a instanceof PdfViewerActivity) {
                assertEquals("Care notes", ((PdfViewerActivity) a).getSupportActionBar().getTitle());
                // Waits for the download thread and rendering to finish. The site's notes.pdf must
                // render as two pages.
                AppDriver.waitUntil(() -> ((PdfViewerActivity) a).pages.getChildCount() == 2);
            }
            if (a instanceof QuizActivityWebView) {
                assertEquals(name, ((QuizActivityWebView) a).getSupportActionBar().getTitle());
            }
            // Ends this screen's lifecycle before the next row is clicked.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void storageStreamWithoutQueryPlaysUnsigned() {
        String url = "https://bucket.s3.amazonaws.com/siloamlms/videos/clip.avi"; // not fetched: signing fails here, playback is a shadow
        // Topic 204 matches the Hand washing row.
        Intent open = new Intent(course, ViewStreamVideoActivity.class).putExtra("streamUrl", url).putExtra("topicId", 204);
        assertEquals(url, loaded(Robolectric.buildActivity(ViewStreamVideoActivity.class, open).setup().get()));
    }

    private boolean viewed(int cmid) {
        try {
            return site.viewed("student", cmid);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The URL the started screen loads or plays. */
    private static String loaded(Activity a) {
        // QuizActivityWebView is not a WebViewActivity, so it needs its own branch.
        // VideoJsActivityWebView is a WebViewActivity, so the next branch catches it.
        if (a instanceof QuizActivityWebView) return shadowOf(((QuizActivityWebView) a).webView).getLastLoadedUrl();
        if (a instanceof WebViewActivity) return shadowOf(((WebViewActivity) a).webView).getLastLoadedUrl();
        if (a instanceof ExoPlayerActivity2) return ((ExoPlayerActivity2) a).player.getCurrentMediaItem().localConfiguration.uri.toString();
        // PdfViewerActivity keeps the URL only in its intent, so it is read from there.
        if (a instanceof PdfViewerActivity) return a.getIntent().getStringExtra("filePath");
        // Any other screen is treated as a VideoView player, and its shadow records the path that
        // was set.
        return shadowOf((VideoView) a.findViewById(R.id.lecture_view_video_view)).getVideoPath();
    }

    /** The contents row (parrent_view) showing the given name. */
    private View row(String name) {
        return find(course.getWindow().getDecorView(), name);
    }

    private static View find(View v, String name) {
        // Matches a row when any text under it contains the name. The first such row in
        // depth-first order wins.
        if (v.getId() == R.id.parrent_view && AppDriver.texts(v).contains(name)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }
}
