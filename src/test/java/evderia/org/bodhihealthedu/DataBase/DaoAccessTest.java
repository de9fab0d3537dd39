/*
 * Exercises the downloads table in the app's Room database: rows are inserted, read back per
 * course, and removed by entity and by topic. The second test writes a file, encrypts it in place
 * with the key from EncryptDecryptUtils, and checks that the same key decrypts it exactly after
 * the Base64 round trip used for storage.
 */
package evderia.org.bodhihealthedu.DataBase;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import evderia.org.bodhihealthedu.AppDriver;
import evderia.org.bodhihealthedu.Utils.EncryptDecryptUtils;
import evderia.org.bodhihealthedu.Utils.FileUtils;

/** The downloads table through the given DaoAccess_Impl, and the download encryption round trip. */
@RunWith(RobolectricTestRunner.class)
public class DaoAccessTest {

    /**
     * Module id is set equal to course id. The subtopic name is the last path segment, so
     * "/v/Intro" gives "Intro".
     */
    private static DownloadVideo video(int course, int topic, String path) {
        DownloadVideo v = new DownloadVideo();
        v.setUserId(2);
        v.setModuleId(course);
        v.setCourseId(course);
        v.setTopicId(topic);
        v.setSecretKey("key" + topic);
        v.setVideoPath(path);
        v.setCourseName("Course " + course);
        v.setSubtopicName(new File(path).getName());
        return v;
    }

    @Test
    public void insertFetchAndDelete() {
        AppDatabase db = AppDriver.database();
        DaoAccess dao = db.daoAccess();
        // Topic 11 appears in two courses so the deleteSingleVideo check later covers rows in
        // both.
        dao.insertAll(video(101, 10, "/v/Intro"), video(101, 11, "/v/Skills"), video(102, 11, "/v/Safety"));

        List<DownloadVideo> basic = dao.getDownloadedVideos(101);
        assertEquals(2, basic.size());
        // The order of rows from getDownloadedVideos is not fixed here, so the Intro row is picked
        // by its topic.
        DownloadVideo intro = basic.get(0).getTopicId() == 10 ? basic.get(0) : basic.get(1);
        // slNo is assigned when the row is inserted, so a stored row has a positive value.
        assertTrue(intro.getSlNo() > 0);
        assertEquals(Arrays.asList(2, 101, 10, "key10", "/v/Intro", "Course 101", "Intro"),
                Arrays.asList(intro.getUserId(), intro.getCourseId(), intro.getTopicId(), intro.getSecretKey(),
                        intro.getVideoPath(), intro.getCourseName(), intro.getSubtopicName()));
        assertTrue(dao.getDownloadedVideos(999).isEmpty());

        dao.delete(intro);
        assertEquals(1, dao.getDownloadedVideos(101).size());
        // After Intro is deleted, two rows remain overall: Skills in course 101 and Safety in
        // course 102.
        assertEquals(2, dao.fetchAllData().size());

        dao.deleteSingleVideo(11); // every row of the topic, in any course
        assertTrue(dao.fetchAllData().isEmpty());
        db.close();
    }

    /** A download is encrypted in place with getSecretKey and played back with the stored Base64 key. */
    @Test
    public void encryptedFileDecryptsWhole() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // 1007 bytes is not a multiple of the 16-byte AES block, so the decrypted length must come
        // back exactly.
        byte[] plain = new byte[1000 + 7];
        // i * 31 cast to byte gives a varied pattern. For example, i = 9 gives 279, which is
        // stored as 23.
        for (int i = 0; i < plain.length; i++) plain[i] = (byte) (i * 31);
        File file = new File(context.getFilesDir(), "clip.mp4");
        FileUtils.saveFile(plain, file.getPath());

        SecretKey key = EncryptDecryptUtils.getInstance(context).getSecretKey();
        FileUtils.saveFile(EncryptDecryptUtils.encode(key, FileUtils.readFile(file.getPath()), file.getPath()), file.getPath());
        assertFalse(Arrays.equals(plain, FileUtils.readFile(file.getPath())));

        // Mirrors storage: the key is kept as a NO_WRAP Base64 string and decoded again before
        // use.
        byte[] stored = Base64.decode(Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP), Base64.NO_WRAP);
        assertArrayEquals(plain, EncryptDecryptUtils.decode(new SecretKeySpec(stored, "AES"), FileUtils.readFile(file.getPath())));
    }
}
