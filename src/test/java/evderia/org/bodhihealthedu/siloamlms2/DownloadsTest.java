/*
 * Covers downloads from course 101's contents, plus the offline list and the offline player. A tap
 * on a row's download icon must store the served bytes encrypted under external files, add one
 * database row holding a Base64 key, and switch the icon to trash. Other tests seed encrypted
 * files and rows directly. They check deletion from the contents screen, swipe-to-delete with undo
 * in OfflineVideoListActivity, and that offline playback uses a decrypted temporary copy removed
 * on destroy. Each test opens its own handle on the app's database and closes it afterwards.
 */
package evderia.org.bodhihealthedu.siloamlms2;

import static evderia.org.bodhihealthedu.AppDriver.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import evderia.org.bodhihealthedu.AppDriver;
import evderia.org.bodhihealthedu.DataBase.AppDatabase;
import evderia.org.bodhihealthedu.DataBase.DownloadVideo;
import evderia.org.bodhihealthedu.Utils.CommonData;
import evderia.org.bodhihealthedu.Utils.EncryptDecryptUtils;
import evderia.org.bodhihealthedu.Utils.FileUtils;
import stubs.LmsStub;

/**
 * A 2000dp tall screen keeps every contents row laid out, so icon() finds them without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DownloadsTest {
    private LmsStub site;
    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        site = AppDriver.site();
        AppDriver.signIn();
        CommonData.isFromVideoPlayer = false;
        db = AppDriver.database();
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void downloadsSiteFileEncryptedRecordedAndReported() throws Exception {
        assertDownload("Vital signs", 205, LmsStub.file("lecture.mp4"));
        // Polled, since the download report may reach the site after the row is stored.
        waitUntil(() -> reported(205, "Vital signs"));
    }

    @Test
    public void downloadsVideoWithQuestionsOverHttps() throws Exception {
        assertDownload("Video with questions", 203, LmsStub.file("lecture.mp4"));
    }

    @Test
    public void downloadsHlsPlaylistJoinedEncryptedRecordedAndReported() throws Exception {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        // The playlist has three segments. The stored file must hold their bytes joined in order,
        // before encryption.
        for (int i = 0; i < 3; i++) all.write(LmsStub.file("lesson" + i + ".ts"));
        assertDownload("Bed making", 206, all.toByteArray());
        waitUntil(() -> reported(206, "Bed making"));
    }

    private boolean reported(int topicId, String name) {
        try {
            return site.reported("student", 101, topicId, name);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void trashIconConfirmedDeletesFileAndRow() throws Exception {
        DownloadVideo v = seed(101, 205, "Vital signs", LmsStub.file("lecture.mp4"));
        Activity a = openCourse();
        // A seeded row makes the icon show trash once the contents load.
        waitUntil(() -> drawable(icon(a, "Vital signs")) == R.drawable.trash96);
        icon(a, "Vital signs").performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming deletes the file and the row, and the icon goes back to download.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> drawable(icon(a, "Vital signs")) == R.drawable.download96);
        assertFalse(new File(v.getVideoPath()).exists());
        assertTrue(db.daoAccess().fetchAllData().isEmpty());
    }

    @Test
    public void offlineListSwipeRemovesWithUndo() throws Exception {
        DownloadVideo first = seed(101, 205, "Vital signs", LmsStub.file("lecture.mp4"));
        seed(101, 206, "Bed making", LmsStub.file("lesson0.ts"));
        // A row in course 102 must not appear in course 101's list.
        seed(102, 220, "Other course", LmsStub.file("lesson1.ts"));
        Activity a = Robolectric.buildActivity(OfflineVideoListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OfflineVideoListActivity.class).putExtra("courseId", 101)).setup().get();
        RecyclerView list = a.findViewById(R.id.offline_video_list);
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        String texts = AppDriver.texts(list);
        assertTrue(texts, texts.contains("Vital signs") && texts.contains("Bed making") && !texts.contains("Other course"));

        // A swipe removes the row from the adapter at once. The file and database row are only
        // removed if the snackbar closes without undo.
        swipe(list, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        waitUntil(() -> a.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        View undo = a.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("UNDO", ((TextView) undo).getText().toString());
        undo.performClick();
        // Advances the looper by five seconds so the snackbar's timeout passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(new File(first.getVideoPath()).exists());
        assertEquals(3, db.daoAccess().fetchAllData().size());

        swipe(list, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Polled, because the row is removed only after the snackbar is dismissed.
        waitUntil(() -> db.daoAccess().getDownloadedVideos(101).size() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(new File(first.getVideoPath()).exists());
        // Position 0 held Vital signs, so only Bed making (206) remains.
        assertEquals(206, db.daoAccess().getDownloadedVideos(101).get(0).getTopicId());
    }

    @Test
    public void offlinePlaybackDecryptsToTempFileDeletedWhenLeft() throws Exception {
        DownloadVideo v = seed(101, 205, "Vital signs", LmsStub.file("lecture.mp4"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ViewOfflineVideoActivity.class)
                .putExtra("streamUrl", v.getVideoPath()).putExtra("secretKey", v.getSecretKey()).putExtra("topicId", 205);
        ActivityController<ViewOfflineVideoActivity> c = Robolectric.buildActivity(ViewOfflineVideoActivity.class, i).setup();
        VideoView video = c.get().findViewById(R.id.lecture_view_video_view);
        // The shadow records the path handed to the VideoView, which is the decrypted temporary
        // file, not the stored one.
        File temp = new File(shadowOf(video).getVideoPath());
        assertNotEquals(new File(v.getVideoPath()), temp);
        assertArrayEquals(LmsStub.file("lecture.mp4"), FileUtils.readFile(temp.getPath()));
        c.pause().stop().destroy();
        assertFalse(temp.exists());
    }

    /**
     * Reads row 0 after waiting for exactly one row, so the database must hold no other download.
     */
    private void assertDownload(String name, int topicId, byte[] served) throws Exception {
        Activity a = openCourse();
        assertEquals(R.drawable.download96, drawable(icon(a, name)));
        icon(a, name).performClick();
        waitUntil(() -> drawable(icon(a, name)) == R.drawable.trash96 && db.daoAccess().fetchAllData().size() == 1);
        DownloadVideo row = db.daoAccess().fetchAllData().get(0);
        assertEquals(101, row.getCourseId());
        assertEquals(topicId, row.getTopicId());
        File file = new File(row.getVideoPath());
        // Downloads must land under getExternalFilesDir.
        assertTrue(file.getPath(), file.getPath().startsWith(RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath()));
        byte[] stored = FileUtils.readFile(file.getPath());
        // The stored bytes differ from the served ones, yet decrypt back to them with the stored
        // key.
        assertFalse(java.util.Arrays.equals(served, stored));
        SecretKey key = new SecretKeySpec(Base64.decode(row.getSecretKey(), Base64.NO_WRAP), "AES");
        assertArrayEquals(served, EncryptDecryptUtils.decode(key, stored));
    }

    private DownloadVideo seed(int courseId, int topicId, String name, byte[] plain) throws Exception {
        SecretKey key = EncryptDecryptUtils.getInstance(RuntimeEnvironment.getApplication()).getSecretKey();
        // Builds the path from the base path, then Module_<course>/Lesson_<topic>, with the file
        // named after the subtopic, such as Module_101/Lesson_205/Vital signs.
        File f = new File(CommonData.getBasePath(RuntimeEnvironment.getApplication()) + "Module_" + courseId + "/Lesson_" + topicId, name);
        f.getParentFile().mkdirs();
        FileUtils.saveFile(EncryptDecryptUtils.encode(key, plain, null), f.getPath());
        DownloadVideo v = new DownloadVideo();
        v.setCourseId(courseId);
        v.setModuleId(courseId);
        v.setTopicId(topicId);
        v.setCourseName("Course " + courseId);
        v.setSubtopicName(name);
        v.setVideoPath(f.getPath());
        // The key is stored as NO_WRAP Base64, the form ViewOfflineVideoActivity decodes.
        v.setSecretKey(Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP));
        db.daoAccess().insertAll(v);
        return v;
    }

    private Activity openCourse() throws Exception {
        Activity a = Robolectric.buildActivity(CourseDetailActivity.class, AppDriver.courseIntent(101, 11, "", 1)).setup().get();
        // Waits for a late row so that the icons of all rows can be inspected.
        waitUntil(() -> icon(a, "Bed making") != null);
        return a;
    }

    /** The download/trash icon of the contents row named name, null until shown. */
    private static ImageView icon(Activity a, String name) {
        View label = find(a.getWindow().getDecorView(), name);
        while (label != null && label.getId() != R.id.parrent_view) label = (View) label.getParent();
        return label == null ? null : label.findViewById(R.id.download);
    }

    private static View find(View v, String name) {
        if (v.getId() == R.id.subtopic_name && ((TextView) v).getText().toString().endsWith(name)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int drawable(ImageView icon) {
        // Returns 0 while the icon is missing, hidden or empty, so waits keep polling. Otherwise
        // it returns the resource id the drawable was loaded from.
        return icon == null || icon.getVisibility() != View.VISIBLE || icon.getDrawable() == null ? 0
                : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** Swipes the row as ItemTouchHelper does: through the callback the activity attached. */
    private static void swipe(RecyclerView list, int position) throws Exception {
        // No drag gesture is simulated. Instead the attached callback's onSwiped is called
        // directly, reading the callback from ItemTouchHelper's private field by reflection.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
                f.setAccessible(true);
                ((ItemTouchHelper.Callback) f.get(list.getItemDecorationAt(i)))
                        .onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
                return;
            }
        }
        fail("no swipe handler attached");
    }
}
