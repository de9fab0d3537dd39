/*
 * Shows a lecture page in a WebView and reports the topic as viewed on each resume. The WebView is
 * built in code with the application context, given JavaScript and a WebChromeClient, and placed
 * first in the web_container layout. Its lifecycle is driven by hand: onResume and onPause forward
 * to it, and onBackPressed and onDestroy detach and destroy it. The page URL and topicId come from
 * the mLectureUrl and topicId extras, and the user id comes from the logged-in session.
 */
package evderia.org.bodhihealthedu.siloamlms2;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;

import evderia.org.bodhihealthedu.Utils.CommonData;
import evderia.org.bodhihealthedu.Utils.SessionManager;
import evderia.org.bodhihealthedu.Utils.VolleyResponseListener;
import evderia.org.bodhihealthedu.Utils.VolleyUtils;

public class WebViewActivity extends AppCompatActivity {
    WebView webView,webView2;
    String vimeoUrl;
    int topicId;
    ProgressDialog progressDialog;
    Toolbar toolbar;

    SessionManager session ;
    String token,moodleId;
    private FrameLayout mWebContainer;
    String userName,password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Log.d("here","webview");
        webView2 = findViewById(R.id.webView2);

        mWebContainer = findViewById(R.id.web_container);

        // Because this activity creates the WebView itself, it owns it and removes it from
        // mWebContainer and destroys it when the screen closes.
        webView = new WebView(getApplicationContext());

        webView.setBackgroundColor(Color.BLACK);

        // Index 0 places it beneath any other children already in the container.
        mWebContainer.addView(webView, 0);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        CommonData.isFromVideoPlayer =true;



        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        session = new SessionManager(getApplicationContext());
        // Only moodleId is read here, so token is never set in this class, and moodleId stays null
        // when no user is logged in.
        if(session.isLoggedIn()){
            HashMap<String, String> user = session.getUserDetails();

            moodleId = user.get(SessionManager.KEY_MOODLEID);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            vimeoUrl=extras.getString("mLectureUrl");
            topicId=extras.getInt("topicId");

        }

        webView.loadUrl(vimeoUrl);

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {

                Log.d("finish","videourl"); }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String requestedUrl) {
                // Returning false lets this WebView load each navigated link itself instead of
                // handing it to another app.
                return false;
            }
        });




    }




    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the page's processing together with the activity, after which the same
        // completion call as the video screen is sent.
        webView.onResume();

        _loadAPI(CommonData.activitycompletion+topicId+"&course_id="+CommonData.courseId+"&user_id="+moodleId);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the page's processing while the activity is not in the foreground.
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from the container before destroy, so the view hierarchy no
        // longer holds it.
        mWebContainer.removeView(webView);
        webView.destroy();
    }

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

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // super.onBackPressed runs first; the container is then emptied and the WebView destroyed.
        mWebContainer.removeAllViews();

        webView.destroy();

       finish();

    }
}
