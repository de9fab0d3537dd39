/*
 * Reuses the quiz web view screen for a book topic, and reports that topic as completed each time
 * the screen comes to the foreground.
 */
package evderia.org.bodhihealthedu.siloamlms2;

import android.content.Context;
import android.os.Bundle;

import evderia.org.bodhihealthedu.Utils.CommonData;
import evderia.org.bodhihealthedu.Utils.SessionManager;
import evderia.org.bodhihealthedu.Utils.VolleyResponseListener;
import evderia.org.bodhihealthedu.Utils.VolleyUtils;

public class BookActivityWebView extends QuizActivityWebView {
    int topicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topicId = getIntent().getIntExtra("topicId", 0);
        // Makes CourseDetailActivity refresh the curriculum through alreadyEnrolled on its next
        // onResume.
        CommonData.isFromVideoPlayer = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        reportCompletion(this, topicId);
    }

    /**
     * Sends a GET to the activity completion endpoint with the topic id, the shared
     * CommonData.courseId and the stored user id; the result is only printed. ExoPlayerActivity2
     * calls this too.
     */
    static void reportCompletion(Context context, int topicId) {
        String moodleId = new SessionManager(context.getApplicationContext()).getUserDetails().get(SessionManager.KEY_MOODLEID);
        VolleyUtils.GET_METHOD(context, CommonData.activitycompletion + topicId + "&course_id=" + CommonData.courseId + "&user_id=" + moodleId, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                System.out.println("Error" + message);
            }

            @Override
            public void onResponse(Object response) {
                System.out.println("SUCCESS" + response);
            }
        });
    }
}
