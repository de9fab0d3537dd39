/*
 * Reads the encrypted file named by the "streamUrl" extra and decrypts the whole file in memory
 * with the Base64 key from "secretKey". It writes the plain bytes to a temporary file in app
 * storage, points the VideoView at that file and starts playback.
 */
package evderia.org.bodhihealthedu.siloamlms2;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import javax.crypto.spec.SecretKeySpec;

import evderia.org.bodhihealthedu.Utils.CommonData;
import evderia.org.bodhihealthedu.Utils.EncryptDecryptUtils;
import evderia.org.bodhihealthedu.Utils.FileUtils;

/**
 * Decrypts a downloaded video into a temporary file, plays it, and deletes that file when left.
 */
public class ViewOfflineVideoActivity extends AppCompatActivity {

    /**
     * Created in onCreate and removed in onDestroy. Every video uses the same file name.
     */
    private File tempFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_lecture_video);
        VideoView videoView = findViewById(R.id.lecture_view_video_view);
        String path = getIntent().getStringExtra("streamUrl");
        // NO_WRAP matches how downloads store the key, as a single-line Base64 string.
        byte[] key = Base64.decode(getIntent().getStringExtra("secretKey"), Base64.NO_WRAP);
        tempFile = new File(getFilesDir(), CommonData.TEMP_FILE_NAME + CommonData.FILE_EXT);
        try {
            // Any failure while reading, decrypting or saving is only logged. The player stays
            // idle and the screen stays open.
            byte[] plain = EncryptDecryptUtils.decode(new SecretKeySpec(key, CommonData.KEY_SPEC_ALGORITHM), FileUtils.readFile(path));
            FileUtils.saveFile(plain, tempFile.getPath());
            videoView.setVideoPath(tempFile.getPath());
            videoView.start();
        } catch (Exception e) {
            Log.e("ViewOfflineVideo", "cannot play " + path, e);
        }
    }

    @Override
    protected void onDestroy() {
        // Deleting here, before super, removes the decrypted copy even when playback failed.
        // File.delete just returns false if the file was never written.
        tempFile.delete();
        super.onDestroy();
    }
}
