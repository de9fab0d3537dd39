/*
 * Robolectric tests of HomeActivity2 against the local LMS server. Most tests start through
 * home(), which signs in, builds the activity, waits until the catalog holds its two categories
 * and then runs frames() so that the rows exist. The helpers list, row and course walk the nested
 * lists by adapter position: the outer category list, each category's inner course row, and one
 * view inside a course item. The tests check lock icons and clicks, search switching between
 * adapters, the profile dialog, sign out, the offline list built from the Room database, and the
 * catalog reload after self enrolment.
 */
package evderia.org.bodhihealthedu.siloamlms2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import evderia.org.bodhihealthedu.Adapter.AllCourseParentAdapter;
import evderia.org.bodhihealthedu.Adapter.AllCoursesAdapter;
import evderia.org.bodhihealthedu.Adapter.AllOfflineCoursesAdapter;
import evderia.org.bodhihealthedu.AppDriver;
import evderia.org.bodhihealthedu.DataBase.AppDatabase;
import evderia.org.bodhihealthedu.DataBase.DownloadVideo;
import evderia.org.bodhihealthedu.Utils.CommonData;
import evderia.org.bodhihealthedu.Utils.SessionManager;
import stubs.LmsStub;

@RunWith(RobolectricTestRunner.class)
public class HomeActivity2Test {
    /**
     * The server object shared with the tests: they read its baseUrl and ask it whether a user is
     * enrolled.
     */
    LmsStub site;

    @Before
    public void setUp() throws Exception {
        site = AppDriver.site();
        // The flag is static, so a true value left by the self-enrol test would otherwise carry
        // into the next test's onResume.
        CommonData.isSelfEnroll = false;
    }

    /** Runs the looper with frames, so the lists lay out their rows. */
    static void frames() {
        // Advancing the paused main looper by 200 ms runs the posted layout passes. Until then,
        // findViewHolderForAdapterPosition returns null for rows that were not laid out, and the
        // helpers below would throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    static RecyclerView list(HomeActivity2 home) {
        // The same view holds the category list, the flat search results or the offline list,
        // depending on which adapter is set; tests tell the modes apart by adapter class.
        return home.findViewById(R.id.course_list);
    }

    /** Waits until the catalog's two categories have loaded. */
    static void waitForCatalog(HomeActivity2 home) throws Exception {
        // A count of 2 means the network answer has arrived and been bound, since the site data
        // has two categories, Nursing and Midwifery.
        AppDriver.waitUntil(() -> list(home).getAdapter().getItemCount() == 2);
    }

    /** The catalog once loaded, laid out. */
    static ActivityController<HomeActivity2> home() throws Exception {
        AppDriver.signIn();
        // setup() drives the activity through create, start, postCreate, resume and visible, so
        // its first load starts here.
        ActivityController<HomeActivity2> c = Robolectric.buildActivity(HomeActivity2.class).setup();
        waitForCatalog(c.get());
        frames();
        return c;
    }

    /** The course row of the category at index cat. */
    static RecyclerView row(HomeActivity2 home, int cat) {
        // Each category's view holder carries its own horizontal RecyclerView. Position 0 is
        // Nursing and 1 is Midwifery, in the order the catalog lists them.
        return list(home).findViewHolderForAdapterPosition(cat).itemView.findViewById(R.id.recycler_view_list);
    }

    static View course(RecyclerView row, int i, int id) {
        // Position i counts within one course row, after the sorting checked in the first test.
        return row.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    @Test
    public void catalogSortedWithLooksLockedSaysSoEnrolledOpens() throws Exception {
        HomeActivity2 home = home().get();
        assertTrue(list(home).getAdapter() instanceof AllCourseParentAdapter);
        String shown = AppDriver.texts(list(home));
        // Nursing lists Patient Safety (locked) first; sorted, the enrolled Basic Nursing comes first.
        assertEquals("Nursing\nBasic Nursing\nPatient Safety\nMidwifery\nAntenatal Care\nSelf Enrol\nNeonatal Care\nSelf Enrol", shown);
        RecyclerView nursing = row(home, 0), midwifery = row(home, 1);
        // The lock is hidden for the enrolled Basic Nursing and shown for Patient Safety.
        // Antenatal Care, a self-enrol course, also shows no lock; it shows the Self Enrol label
        // instead.
        assertEquals(View.INVISIBLE, course(nursing, 0, R.id.lock).getVisibility());
        assertEquals(View.VISIBLE, course(nursing, 1, R.id.lock).getVisibility());
        assertEquals(View.INVISIBLE, course(midwifery, 0, R.id.lock).getVisibility());

        // Clicking a locked course only shows a message in the activity's own window; the null
        // check below proves that no activity was started.
        course(nursing, 1, R.id.thumbnail).performClick();
        frames();
        assertTrue(AppDriver.texts(home.getWindow().getDecorView())
                .contains("You are not enrolled for this topic.Please contact your administrator"));
        assertNull(shadowOf(home).getNextStartedActivity());

        course(nursing, 0, R.id.thumbnail).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), open.getComponent().getClassName());
        // Every extra comes from the catalog entry for Basic Nursing; status is 1 because the
        // server reports enrolled courses with status 1.
        assertEquals(101, open.getIntExtra("courseId", 0));
        assertEquals("Basic Nursing", open.getStringExtra("courseName"));
        assertEquals(11, open.getIntExtra("enrollId", 0));
        assertEquals(1, open.getIntExtra("status", -1));
        assertEquals("<p>Foundations of care.</p>", open.getStringExtra("courseDescription"));
    }

    @Test
    public void searchFiltersAllCategoriesAndEmptyBringsThemBack() throws Exception {
        HomeActivity2 home = home().get();
        TextView search = home.findViewById(R.id.search_course);
        // Upper-case "CARE" matches Antenatal Care and Neonatal Care, which sit in the same
        // category. The match therefore ignores case, and the results are shown flat in an
        // AllCoursesAdapter.
        search.setText("CARE");
        AppDriver.waitUntil(() -> list(home).getAdapter() instanceof AllCoursesAdapter && list(home).getAdapter().getItemCount() == 2);
        // "nurs" matches only Basic Nursing: the category name Nursing is not itself a result, and
        // Patient Safety does not contain the text.
        search.setText("nurs");
        AppDriver.waitUntil(() -> list(home).getAdapter().getItemCount() == 1);
        frames();
        assertEquals("Basic Nursing", AppDriver.texts(list(home)));
        // Only frames() runs before the check, so clearing the text must bring back the
        // two-category adapter without waiting for another background answer.
        search.setText("");
        frames();
        assertTrue(list(home).getAdapter() instanceof AllCourseParentAdapter);
        assertEquals(2, list(home).getAdapter().getItemCount());
    }

    @Test
    public void profileShowsNameMailPhoneLevelsBadges() throws Exception {
        HomeActivity2 home = home().get();
        home.findViewById(R.id.profile).performClick();
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        String shown = AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The expected values are the profile fields of user student in the site data. Passing
        // shown as the message prints the dialog's texts if a value is missing.
        for (String s : new String[]{"Asha Student", "student@lms.example", "9000000001", "2", "120", "First Steps"})
            assertTrue(shown, shown.contains(s));
    }

    @Test
    public void signOutClearsSessionAndOpensLogin() throws Exception {
        HomeActivity2 home = home().get();
        home.findViewById(R.id.sign_out).performClick();
        // The session is cleared synchronously in the click handler; a fresh SessionManager reads
        // the stored state.
        assertFalse(new SessionManager(home).isLoggedIn());
        assertTrue(home.isFinishing());
        AppDriver.next(LoginActivity.class);
    }

    @Test
    public void offlineListsEachDownloadedCourseOnceAndOpensItsVideos() throws Exception {
        AppDatabase db = AppDriver.database();
        // Two videos share course 101, so three rows must give two course entries. The entries
        // appear in the order in which each course first appears.
        db.daoAccess().insertAll(video(101, "Basic Nursing", "Welcome talk"), video(101, "Basic Nursing", "Vital signs"),
                video(103, "Antenatal Care", "Antenatal notes"));
        db.close();
        // With no active network the app builds the offline list from the database instead of the
        // catalog, so this test needs no sign-in.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class).setup().get();
        AppDriver.waitUntil(() -> list(home).getAdapter() instanceof AllOfflineCoursesAdapter);
        frames();
        assertEquals("Downloaded courses", ((TextView) home.findViewById(R.id.home_title)).getText().toString());
        // Two items, not three, confirms that the videos are grouped by course.
        assertEquals(2, list(home).getAdapter().getItemCount());
        assertEquals("Basic Nursing", ((TextView) course(list(home), 0, R.id.title)).getText().toString());
        assertEquals("Antenatal Care", ((TextView) course(list(home), 1, R.id.title)).getText().toString());
        course(list(home), 1, R.id.thumbnail).performClick();
        assertEquals(103, AppDriver.next(OfflineVideoListActivity.class).getIntent().getIntExtra("courseId", 0));
    }

    static DownloadVideo video(int courseId, String course, String name) {
        DownloadVideo v = new DownloadVideo();
        v.setCourseId(courseId);
        v.setCourseName(course);
        v.setSubtopicName(name);
        // Only the path is set; no file is written, and listing the courses does not need one.
        v.setVideoPath(RuntimeEnvironment.getApplication().getFilesDir() + "/" + name + ".mp4");
        return v;
    }

    @Test
    public void resumeAfterSelfEnrolReloadsCatalogAndClearsFlag() throws Exception {
        ActivityController<HomeActivity2> c = home();
        SessionManager session = new SessionManager(c.get());
        // The Moodle user id saved at sign-in. The request that follows calls the site's
        // self-enrol function with the session's own token, so the server side changes before the
        // app learns of it.
        String mdl = session.getUserDetails().get(SessionManager.KEY_MOODLEID);
        // What CurriculumFragment.enrollNow does for Antenatal Care (enrolid 13), then sets the flag.
        new java.net.URL(site.baseUrl + "webservice/rest/server.php?wstoken=" + session.getToken()
                + "&wsfunction=bodhiappws_for_self_enrol&enrolid=13&userid=" + mdl + "&moodlewsrestformat=json").openStream().close();
        // Confirms the enrolment on the server before the flag tells the app to reload.
        assertTrue(site.enrolled("student", 103));
        CommonData.isSelfEnroll = true;
        // Pausing and resuming runs onResume, which, with the flag set, reloads the catalog and
        // clears the flag synchronously, as the next assertion shows.
        c.pause().resume();
        assertFalse(CommonData.isSelfEnroll);
        HomeActivity2 home = c.get();
        // frames() runs inside the wait because the reload rebinds the rows. The Self Enrol label
        // hides once Antenatal Care comes back with status 1.
        AppDriver.waitUntil(() -> {
            frames();
            return course(row(home, 1), 0, R.id.selfEnroll).getVisibility() == View.INVISIBLE;
        });
        // Now enrolled, Antenatal Care stays first in the Midwifery row.
        assertEquals("Antenatal Care", ((TextView) course(row(home, 1), 0, R.id.title)).getText().toString());
    }
}
