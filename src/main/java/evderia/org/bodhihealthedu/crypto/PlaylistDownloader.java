/*
 * Downloads a playlist, resolves each non-comment line to a segment URL, and appends the segments
 * in order into one file under dir. Network and disk work run on a new thread. Listener callbacks
 * are posted to the main thread: start, then progress after each segment, then finish.
 */
package evderia.org.bodhihealthedu.crypto;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PlaylistDownloader {

    public interface DownloadListener {
        void onStartDownload(String fileName);

        void onProgressUpdate(int percent);

        void onPostExecute();
    }

    private final String url;
    private final DownloadListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PlaylistDownloader(String url, DownloadListener listener) {
        this.url = url;
        this.listener = listener;
    }

    /**
     * Fetches the playlist and its segments on a worker thread and joins them into dir/name.
     */
    public void download(final String dir, final String name) throws IOException {
        new Thread(() -> {
            try {
                handler.post(() -> listener.onStartDownload(name));
                URL base = new URL(url);
                List<URL> segments = new ArrayList<>();
                BufferedReader reader = new BufferedReader(new InputStreamReader(base.openStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    // Blank lines and lines starting with # are playlist tags or comments. Only
                    // the remaining lines name segments.
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        // Each entry is resolved against the playlist URL, so a relative entry
                        // such as seg1.ts becomes a sibling of the playlist file.
                        segments.add(new URL(base, line));
                    }
                }
                reader.close();
                new File(dir).mkdirs();
                OutputStream out = new FileOutputStream(new File(dir, name));
                byte[] buffer = new byte[8192];
                for (int i = 0; i < segments.size(); i++) {
                    InputStream in = segments.get(i).openStream();
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                    in.close();
                    // Progress counts finished segments, not bytes. With 4 segments the posted
                    // values are 25, 50, 75 and 100; integer division rounds down, so 1 of 3 gives
                    // 33. An empty playlist skips both the loop and the division.
                    final int percent = (i + 1) * 100 / segments.size();
                    handler.post(() -> listener.onProgressUpdate(percent));
                }
                out.close();
                handler.post(listener::onPostExecute);
            } catch (IOException e) {
                Log.e("PlaylistDownloader", "download failed", e);
            }
        }).start();
    }
}
