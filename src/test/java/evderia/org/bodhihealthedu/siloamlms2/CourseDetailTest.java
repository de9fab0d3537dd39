/*
 * Drives CourseDetailActivity against the LmsStub site after a fresh sign-in. It covers the topics
 * and subtopics shown, the summary dialog, self-enrolment with and without a key, the completion
 * toggle, and the reload after returning from a player. setUp clears the CommonData statics the
 * screen reads or sets, because they outlive each test. Most checks poll the rendered text through
 * waitFor, since the screen fetches its data and then updates on the main looper. Helpers find
 * rows by their subtopic_name text and other views by depth-first search.
 */
package evderia.org.bodhihealthedu.siloamlms2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.net.URL;
import java.util.Collections;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import evderia.org.bodhihealthedu.Adapter.AccessCourseSubTopicAdapter;
import evderia.org.bodhihealthedu.AppDriver;
import evderia.org.bodhihealthedu.Model.SubTopicData;
import evderia.org.bodhihealthedu.Utils.CommonData;
import stubs.LmsStub;

/** Course detail with its contents, self-enrolment and completion marks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class CourseDetailTest {
    LmsStub site;
    ActivityController<CourseDetailActivity> controller;

    @Before
    public void setUp() throws Exception {
        site = AppDriver.site();
        AppDriver.signIn();
        CommonData.isSelfEnroll = false;
        CommonData.isFromVideoPlayer = false;
        // Reset to 0 so the first test can show that opening the screen stores 101.
        CommonData.courseId = 0;
    }

    @Test
    public void enrolledCourseShowsTopicsSummaryAndUnavailableNotice() throws Exception {
        CourseDetailActivity a = open(101, 11, "", 1);
        assertEquals(101, CommonData.courseId);
        // Numbering restarts in each topic and counts from 1, so Certificate, the seventh subtopic
        // of Core skills, shows as "7.  Certificate".
        waitFor(a, "7.  Certificate");
        String s = shown(a);
        for (String t : new String[]{"Introduction", "Core skills", "1.  Entry quiz", "Quiz", "No. of Qns 10", "2.  Welcome talk",
                "Video", "Document", "Book", "Scorm", "Certificate"})
            assertTrue(t + " in\n" + s, s.contains(t));
        // An enrolled course (status 1) shows no enrol button.
        assertFalse(s, s.contains("ENROL"));

        // Only the second topic offers a summary. Clicking it opens a dialog whose WebView holds
        // the summary HTML.
        assertEquals(View.GONE, find(a.findViewById(R.id.all_course), v -> v.getId() == R.id.summary_info, 0).getVisibility());
        View second = find(a.findViewById(R.id.all_course), v -> v.getId() == R.id.summary_info, 1);
        assertEquals(View.VISIBLE, second.getVisibility());
        second.performClick();
        assertTrue(dialogData().contains("Hand hygiene (100%) and vital signs."));

        // Certificate is not available yet, so clicking it shows the restriction dialog and starts
        // no screen.
        row(a, "Certificate").performClick();
        assertTrue(dialogData().contains("Not available unless"));
        // A single pass over the looper records any screen start that would have been posted,
        // before the null check.
        AppDriver.waitUntil(() -> true);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Topics replaced and refreshed: each row shows its new topic's subtopics.
        Collections.reverse(a.fragment.topicDataArrayList);
        a.fragment.onMethodCallback();
        HomeActivity2Test.frames();
        String first = AppDriver.texts(((RecyclerView) a.findViewById(R.id.all_course)).findViewHolderForAdapterPosition(0).itemView);
        assertTrue(first, first.contains("Core skills") && first.contains("Hand washing") && !first.contains("Entry quiz"));
    }

    @Test
    public void enrolWithoutKeyAndSiteError() throws Exception {
        // Course 103 has no enrolment key, so the key field is hidden and the click enrols
        // directly at the site.
        CourseDetailActivity a = open(103, 13, "", 0);
        assertEquals("Not enrolled", status(a));
        assertEquals(View.GONE, a.findViewById(R.id.inputPasskey).getVisibility());
        a.findViewById(R.id.enroll_now).performClick();
        // Antenatal notes belongs to course 103's contents, so its appearance shows the list
        // loaded after enrolling.
        waitFor(a, "Antenatal notes");
        assertTrue(site.enrolled("student", 103));
        assertEquals("Enrolled", status(a));
        assertTrue(CommonData.isSelfEnroll);
        // The enrol card is hidden once the course is enrolled.
        assertEquals(View.GONE, a.findViewById(R.id.card_view2).getVisibility());

        // Reset first so the false check below reflects only course 102.
        CommonData.isSelfEnroll = false;
        // Course 102 refuses self-enrolment. The site's message is shown, and both the status and
        // the flag stay unchanged.
        CourseDetailActivity locked = open(102, 12, "", 0);
        locked.findViewById(R.id.enroll_now).performClick();
        waitFor(locked, "Self enrolment is not open for this course");
        assertFalse(site.enrolled("student", 102));
        assertEquals("Not enrolled", status(locked));
        assertFalse(CommonData.isSelfEnroll);
    }

    @Test
    public void enrolWithKey() throws Exception {
        // A non-empty passKey shows the key field. The screen checks the typed key before
        // enrolling: an empty or wrong key gives a message and leaves the course unenrolled.
        CourseDetailActivity a = open(104, 14, "care2024", 0);
        EditText key = a.findViewById(R.id.inputPasskey);
        assertEquals(View.VISIBLE, key.getVisibility());
        a.findViewById(R.id.enroll_now).performClick();
        waitFor(a, "Please enter Enrolment Key...");
        key.setText("care2023");
        a.findViewById(R.id.enroll_now).performClick();
        waitFor(a, "Wrong Enrolment key...");
        // A wrong key leaves the site's enrolment record unchanged.
        assertFalse(site.enrolled("student", 104));
        key.setText("care2024");
        a.findViewById(R.id.enroll_now).performClick();
        // "No. of Qns 8" belongs to course 104's contents, so its appearance shows the list
        // reloaded after enrolling.
        waitFor(a, "No. of Qns 8");
        assertTrue(site.enrolled("student", 104));
        assertEquals("Enrolled", status(a));
    }

    @Test
    public void completionMarkTogglesAndShowsSiteException() throws Exception {
        CourseDetailActivity a = open(101, 11, "", 1);
        waitFor(a, "7.  Certificate");
        // The model behind the Entry quiz row. The waits below poll its image URL, which the
        // screen updates after the site replies.
        SubTopicData quiz = a.fragment.topicDataArrayList.get(0).getSubTopicData().get(0);
        row(a, "Entry quiz").findViewById(R.id.ivActivityCompletion).performClick();
        AppDriver.waitUntil(() -> quiz.getActivityCompletionImageUrl().endsWith("completion-y.png"));
        // After the first click the site holds state 1 for module 201, and after the second click
        // 0: the mark toggles.
        assertEquals(1, site.completion("student", 201));
        assertEquals(1, quiz.getActivityCompletionState());
        row(a, "Entry quiz").findViewById(R.id.ivActivityCompletion).performClick();
        AppDriver.waitUntil(() -> quiz.getActivityCompletionImageUrl().endsWith("completion-n.png"));
        assertEquals(0, site.completion("student", 201));

        // The site refuses manual completion for Certificate (module 210). The message is shown
        // and the local state stays 0.
        row(a, "Certificate").findViewById(R.id.ivActivityCompletion).performClick();
        waitFor(a, "This activity is not available to you");
        assertEquals(0, site.completion("student", 210));
        assertEquals(0, a.fragment.topicDataArrayList.get(1).getSubTopicData().get(6).getActivityCompletionState());

        // A row bound to Hand washing, then reused for Handbook (no manual completion), has no toggle.
        RecyclerView skills = (RecyclerView) find(a.findViewById(R.id.all_course), v -> v.getId() == R.id.child_recyclerview, 1);
        AccessCourseSubTopicAdapter subtopics = (AccessCourseSubTopicAdapter) skills.getAdapter();
        // Creating a holder and binding it twice reproduces recycling: first position 0 (Hand
        // washing), then position 4 (Handbook).
        AccessCourseSubTopicAdapter.MyViewHolder holder = subtopics.createViewHolder(skills, 0);
        subtopics.bindViewHolder(holder, 0);
        subtopics.bindViewHolder(holder, 4);
        // performClick returns false when no click listener is set, so binding to Handbook must
        // clear the listener left from Hand washing.
        assertFalse(holder.itemView.findViewById(R.id.ivActivityCompletion).performClick());
    }

    @Test
    public void returnFromPlayerReloadsContents() throws Exception {
        CourseDetailActivity a = open(101, 11, "", 1);
        waitFor(a, "7.  Certificate");
        // Marks topic 202 complete for user 2 at the site directly, as a player would, before
        // returning.
        new URL(site.baseUrl + "activity_completion_from_app.php?topic_id=202&user_id=2").openStream().close();
        // With the flag set, pausing and resuming mimics coming back from a player, and the screen
        // reloads its contents.
        CommonData.isFromVideoPlayer = true;
        controller.pause().resume();
        AppDriver.waitUntil(() -> a.fragment.topicDataArrayList.size() == 2
                && a.fragment.topicDataArrayList.get(0).getSubTopicData().get(1).getActivityCompletionState() == 1);
        // The reload clears the flag, so a later resume does not fetch again.
        assertFalse(CommonData.isFromVideoPlayer);
    }

    private CourseDetailActivity open(int id, int enrolId, String key, int status) {
        controller = Robolectric.buildActivity(CourseDetailActivity.class, AppDriver.courseIntent(id, enrolId, key, status)).setup();
        return controller.get();
    }

    private static String shown(Activity a) {
        return AppDriver.texts(a.getWindow().getDecorView());
    }

    private static String status(Activity a) {
        return ((TextView) a.findViewById(R.id.course_status)).getText().toString();
    }

    private static void waitFor(Activity a, String text) throws Exception {
        AppDriver.waitUntil(() -> shown(a).contains(text));
    }

    private static String dialogData() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        // The dialog content is read from the shadow WebView's last loadDataWithBaseURL call.
        return shadowOf((WebView) d.findViewById(R.id.desc)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Matches by suffix because names are shown after a number prefix such as "1.  ".
     */
    private static View row(Activity a, String name) {
        return find(a.findViewById(R.id.all_course), v -> v.getId() == R.id.parrent_view
                && ((TextView) v.findViewById(R.id.subtopic_name)).getText().toString().endsWith(name), 0);
    }

    /** The n-th view (depth first) under root that matches. */
    private static View find(View root, Predicate<View> p, int n) {
        // The counter sits in an array so every level of the recursion shares one countdown.
        int[] left = {n};
        View v = find(root, p, left);
        assertNotNull(v);
        return v;
    }

    private static View find(View v, Predicate<View> p, int[] left) {
        // Post-decrement: a match is returned when the count is 0; otherwise the count drops and
        // the search goes on. With n = 1, the first match is skipped and the second is returned.
        if (p.test(v) && left[0]-- == 0) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), p, left);
                if (f != null) return f;
            }
        return null;
    }
}
