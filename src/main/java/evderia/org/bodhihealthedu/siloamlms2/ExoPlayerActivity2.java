/*
 * Plays one topic stream full screen. Links on amazonaws.com are swapped for a signed share URL
 * fetched on a helper thread; other links get the session token appended. Completion is reported
 * on every resume.
 */
package evderia.org.bodhihealthedu.siloamlms2;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import evderia.org.bodhihealthedu.AWS.AWSKeys;
import evderia.org.bodhihealthedu.AWS.S3Utils;
import evderia.org.bodhihealthedu.Utils.CommonData;
import evderia.org.bodhihealthedu.Utils.SessionManager;

public class ExoPlayerActivity2 extends AppCompatActivity {
    ExoPlayer player;
    String mStreamUrl;
    int topicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String videoUrl = getIntent().getStringExtra("streamUrl");
        topicId = getIntent().getIntExtra("topicId", 0);
        CommonData.isFromVideoPlayer = true;

        if (videoUrl.contains("amazonaws.com")) {
            // Drops any query string before the bucket path is cut out, so .../a/b.mp4?x=1 becomes
            // .../a/b.mp4.
            mStreamUrl = videoUrl.contains("?") ? videoUrl.substring(0, videoUrl.lastIndexOf("?")) : videoUrl;
            // The bucket value runs from the last occurrence of that fixed path segment up to, but
            // not including, the last slash. It is written to the shared AWSKeys.BUCKET_NAME
            // field.
            AWSKeys.BUCKET_NAME = mStreamUrl.substring(mStreamUrl.lastIndexOf("siloamlms/"), mStreamUrl.lastIndexOf("/"));
            Thread getUrlfromS3 = new Thread(() -> {
                try {
                    mStreamUrl = S3Utils.generates3ShareUrl(getApplicationContext(), mStreamUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            getUrlfromS3.start();
            try {
                // Waits at most 3 seconds. If the helper has not finished by then, mStreamUrl
                // still holds the unsigned URL when playback is set up.
                getUrlfromS3.join(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            String token = new SessionManager(getApplicationContext()).getToken();
            // The same session token is appended as both token and wstoken, and the leading &
            // expects videoUrl to already carry a query string.
            mStreamUrl = videoUrl + "&token=" + token + "&wstoken=" + token;
        }

        player = new ExoPlayer.Builder(this).build();
        ((StyledPlayerView) findViewById(R.id.player_view)).setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(mStreamUrl));
        player.prepare();
        player.play();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BookActivityWebView.reportCompletion(this, topicId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
