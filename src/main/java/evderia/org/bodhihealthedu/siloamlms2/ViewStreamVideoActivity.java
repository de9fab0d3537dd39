/*
 * Plays one streamed lecture video in a full-screen VideoView and reports the topic as viewed each
 * time the screen resumes. onCreate reads the streamUrl and topicId extras and the session's token
 * and moodleId, then builds the address to play. Addresses containing amazonaws.com lose their
 * query string and pass through S3Utils.generates3ShareUrl on a worker thread; any other address
 * gets the token appended. A progress dialog stays up until the player is prepared. Touches on the
 * video toggle the media controller, the toolbar and the full-screen flag together, and onPause
 * and onResume share stopPosition to return to the same spot.
 */
package evderia.org.bodhihealthedu.siloamlms2;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;

import evderia.org.bodhihealthedu.AWS.AWSKeys;
import evderia.org.bodhihealthedu.AWS.S3Utils;
import evderia.org.bodhihealthedu.Utils.CommonData;
import evderia.org.bodhihealthedu.Utils.SessionManager;
import evderia.org.bodhihealthedu.Utils.VolleyResponseListener;
import evderia.org.bodhihealthedu.Utils.VolleyUtils;

public class ViewStreamVideoActivity extends AppCompatActivity {

    /* Full Screen Video Activity */
    private String mLectureTitle=null;
    private String mVideoFileName=null;
    private VideoView mVideoView=null;
    private MediaController mMediaController=null;
    private boolean mErrorWhilePlayback=false;
    private int mLectureID=-1,mCourseID=-1;
    private String mVideoUrl=null;
    private String mHtmlVideoUrl=null;
    int topicId;
    String token;
    String moodleId;
    Toolbar toolbar;
    ProgressDialog pDialog;
    private int mType;
    private String mStreamUrl=null;
    SessionManager session;
    /**
     * Playback offset in milliseconds, saved by onPause and sought to by onResume; it is 0 until
     * the first pause.
     */
    int stopPosition ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_lecture_video);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mVideoUrl=extras.getString("streamUrl");
            topicId=extras.getInt("topicId");
            Log.d("videoUrl@@",mVideoUrl);
        }

        session = new SessionManager(getApplicationContext());
        CommonData.isFromVideoPlayer =true;
        // When no user is logged in, token and moodleId stay null and are later concatenated into
        // URLs as the text "null".
        if(session.isLoggedIn()){
            HashMap<String, String> user = session.getUserDetails();
            token = user.get(SessionManager.KEY_TOKEN);
            moodleId = user.get(SessionManager.KEY_MOODLEID);
        }


        // mVideoUrl must have been set from the streamUrl extra; if it is null, this contains call
        // throws a NullPointerException.
        if(mVideoUrl.contains("amazonaws.com")){
            Log.d("amazon",mVideoUrl);

            // Cuts the query string from the last '?' onward, e.g. ".../siloamlms/a/b/f.mp4?X=1"
            // becomes ".../siloamlms/a/b/f.mp4". A URL with no '?' is kept whole.
            mStreamUrl =mVideoUrl.contains("?") ? mVideoUrl.substring(0,mVideoUrl.lastIndexOf("?")) : mVideoUrl;
            // Takes the path from the last "siloamlms/" up to, but not including, the last '/', so
            // ".../siloamlms/a/b/f.mp4" gives "siloamlms/a/b", and stores it in the static
            // AWSKeys.BUCKET_NAME. If "siloamlms/" is absent, lastIndexOf returns -1 and substring
            // throws.
            AWSKeys.BUCKET_NAME= mStreamUrl.substring(mStreamUrl.lastIndexOf("siloamlms/"), mStreamUrl.lastIndexOf("/"));
            Log.d("Trimwith&@@@", AWSKeys.BUCKET_NAME);

            // Generate the S3 share URL off the main thread, waiting at most 3 seconds for it
            Thread getUrlfromS3 = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // On failure the exception is only printed, and mStreamUrl keeps the
                        // trimmed address.
                        mStreamUrl = S3Utils.generates3ShareUrl(getApplicationContext(),mStreamUrl);
                        Log.d("urlfromS3@@@", mStreamUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            getUrlfromS3.start();
            try {
                // Blocks the main thread for up to 3 s. If the worker is still running after that,
                // setVideoPath below uses whatever mStreamUrl holds at that moment, normally the
                // trimmed address. An interrupt likewise just continues.
                getUrlfromS3.join(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }else{
            // Parameters are joined with '&', so the incoming URL is expected to already carry a
            // query string; "...?id=5" becomes "...?id=5&token=T&wstoken=T", with the same session
            // token in both.
            mStreamUrl =mVideoUrl+"&token="+token+"&wstoken="+token;
        }


        TextView textView=findViewById(R.id.lecture_text);

        textView.setText(mLectureTitle);

        mVideoView=findViewById(R.id.lecture_view_video_view);

        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toolbar starts hidden to match the full-screen flag, and the first touch on the
        // video brings it back.
        getSupportActionBar().hide();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });


        pDialog = new ProgressDialog(this);

        pDialog.setTitle("Tutorial Video Streaming ");
        pDialog.setMessage("Buffering...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        // Cancelable, so the user can close it with back while buffering; otherwise onPrepared
        // dismisses it.
        pDialog.show();

        try {
            // Start the MediaController
            final MediaController mediacontroller = new MediaController(
                    this);



            mVideoView.setOnTouchListener(new View.OnTouchListener() {
                // True means the next touch reveals the controls. Each ACTION_DOWN flips it, so
                // touches alternate between showing the controller indefinitely with the toolbar
                // and status bar, and hiding them again in full screen.
                boolean flag=true;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            if(flag) {
                                mediacontroller.show(0); //0 show forever
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                    showToolbar();


                            }else{
                                mediacontroller.hide();
                                hideToolbar();
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                            }
                            flag=!flag;
                            // Consuming ACTION_DOWN keeps the toggle to one change per touch;
                            // every other action returns false and is left to the view.
                            return true;

                        default: return  false;
                    }

                }
            });




            mediacontroller.setAnchorView(mVideoView);

           mVideoView.setMediaController(mediacontroller);
           mVideoView.setVideoPath(mStreamUrl);

        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }


        mVideoView.requestFocus();
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Close the progress dialog and play the video
            public void onPrepared(MediaPlayer mp) {
                pDialog.dismiss();
                mVideoView.start();

            }
        });


    }


    @Override
    protected void onPause() {
        super.onPause();
        // Read before pausing so onResume can seek back to the same millisecond.
        stopPosition=mVideoView.getCurrentPosition();
        mVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mVideoView != null){
            mVideoView.seekTo(stopPosition);
        }

        // Sent on every resume, including the first one right after onCreate. The URL is
        // CommonData.activitycompletion followed by topicId, then course_id from
        // CommonData.courseId and user_id from the session's moodleId.
        _loadAPI(CommonData.activitycompletion+topicId+"&course_id="+CommonData.courseId+"&user_id="+moodleId);


    }

    @Override
    public void onBackPressed() {
        // The buffering dialog is closed first so it is not left attached to a finishing activity.
        if (pDialog.isShowing()){
            pDialog.dismiss();
        }
        mVideoView.pause();

        super.onBackPressed();
    }


    void hideToolbar(){
        getSupportActionBar().hide();
    }

    void showToolbar(){
        getSupportActionBar().show();
    }


    /**
     * A GET through VolleyUtils whose success and error are only printed to standard output, so
     * the result of the completion report never changes the screen.
     */
    public void _loadAPI( String URL) {

        VolleyUtils.GET_METHOD(this, URL, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                System.out.println("Error" +  message);
            }

            @Override
            public void onResponse(Object response) {
                System.out.println("SUCCESS" + response);
            }
        });


    }
}
