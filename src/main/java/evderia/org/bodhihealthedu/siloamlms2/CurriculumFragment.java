/*
 * Shows a course's curriculum, or an enrolment card when the user is not yet enrolled, choosing
 * between them from the status and passKey handed in through newInstance. When enrolled, a
 * background task downloads the course contents as JSON. It matches video modules against
 * downloads recorded in the local Room database and hands the resulting topic list to a
 * RecyclerView adapter. Enrolment goes through a Volley request; on success it clears cookies,
 * sets status to 1 and loads the contents the same way. The adapter calls back through onItemClick
 * to send an activity-completion change to the server, and through onMethodCallback to redraw from
 * the shared topic list.
 */
package evderia.org.bodhihealthedu.siloamlms2;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;

import cz.msebera.android.httpclient.util.EncodingUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import evderia.org.bodhihealthedu.Adapter.AccessCourseTopicAdapter;
import evderia.org.bodhihealthedu.DataBase.AppDatabase;
import evderia.org.bodhihealthedu.DataBase.DownloadVideo;
import evderia.org.bodhihealthedu.Model.SubTopicData;
import evderia.org.bodhihealthedu.Model.TopicData;
import evderia.org.bodhihealthedu.Utils.AdapterCallback;
import evderia.org.bodhihealthedu.Utils.AppController;
import evderia.org.bodhihealthedu.Utils.CommonData;
import evderia.org.bodhihealthedu.Utils.SessionManager;

public class CurriculumFragment extends Fragment implements AdapterCallback {

    @BindView(R.id.all_course)
    RecyclerView parrentRecyclerView;
    @BindView(R.id.rootLayout)
    CoordinatorLayout coordinatorLayout;
    /**
     * Recreated on every setAdapter call and null until the first content load finishes;
     * onRegisterCompletionSuccess and onMethodCallback both use it.
     */
    AccessCourseTopicAdapter topicAdapter;
    @BindView(R.id.courseName)
    TextView courseHeading;
    String courseName;
    @BindView(R.id.enrollMessage)
    TextView enrollTitle;
    @BindView(R.id.card_view)
    CardView enrollViewDetails;
    @BindView(R.id.inputPasskey)
    EditText etPasskey;
    @BindView(R.id.enroll_now)
    Button enrollNow;
    /**
     * Goes into the course-contents URL and is passed to every adapter built in setAdapter.
     */
    int courseId;
    @BindView(R.id.card_view2)
    View enrollNowView;
    /**
     * Starts at -1 from the constructor; onCreate replaces it with the argument value, which
     * getInt reads as 0 when the key is absent.
     */
    int enrollId;
    /**
     * 1 means already enrolled; 0 with an empty passKey means self-enrolment without a key; any
     * other combination takes the passkey path. It is saved and restored across recreation, so a
     * completed enrolment survives even though the original argument still holds the old value.
     */
    int status;
    @BindView(R.id.webView1)
    WebView webView;

    String userName;
    String password;
    SessionManager session;
    /**
     * Shared by both AsyncTasks: each replaces it in onPreExecute and dismisses it in
     * onPostExecute, so overlapping tasks dismiss whichever Snackbar was created last.
     */
    Snackbar snackbar;

    private static final String TAG = "Course Detail Activity";
    String userToken;
    ProgressBar progressBar2;
    String userId;
    String passKey;

    private AppDatabase appDatabase;
    /**
     * Name of the Room database file whose downloaded-video rows PreviewCourseDetailTask reads.
     */
    static final String DATABASE_NAME = "Download_vd";
    /**
     * Shared topic list: cleared in PreviewCourseDetailTask.onPreExecute, filled in its
     * doInBackground, handed to the adapter in onPostExecute, and re-applied by onMethodCallback.
     */
    ArrayList<TopicData> topicDataArrayList;

    Activity activity;
    ViewGroup rootLayout;

    /**
     * Packs the five values into arguments so they survive fragment recreation; onCreate reads
     * them back under the same keys.
     */
    public static CurriculumFragment newInstance(String courseName, int courseId, int enrollId, String passKey, int status) {
        CurriculumFragment fragment = new CurriculumFragment();
        Bundle args = new Bundle();
        args.putString("courseName", courseName);
        args.putInt("courseId", courseId);
        args.putInt("enrollId", enrollId);
        args.putString("passKey", passKey);
        args.putInt("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Cached so onCreateView can find the activity's root_view, which every Snackbar here is
        // attached to. It also gives the adapter and the completion task a Context.
        this.activity = (Activity) context;
    }

    /**
     * Defaults for when no arguments are supplied; onCreate overwrites them when arguments exist.
     */
    public CurriculumFragment() {
        // Required empty public constructor
        enrollId = -1;
        status = 0;
        topicDataArrayList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            courseName = getArguments().getString("courseName");
            courseId = getArguments().getInt("courseId");
            enrollId = getArguments().getInt("enrollId");
            passKey = getArguments().getString("passKey");
            status = getArguments().getInt("status");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("CurriculumFragment", "************************Logging... onSavedInstanceState called");
        // Persisting status keeps an enrolment made in enrollNow across recreation; the global
        // CommonData.isSelfEnroll flag is saved alongside it.
        outState.putInt("status", status);
        outState.putBoolean("isSelfEnroll", CommonData.isSelfEnroll);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Runs after onCreate, so a saved status takes precedence over the argument value. For
        // example, the arguments say 0 but the user has since enrolled, so the saved 1 makes the
        // fragment show contents directly.
        if (savedInstanceState != null) {
            Log.d("CurriculumFragment", "************************Logging... savedInstanceState not null");
            if (savedInstanceState.containsKey("status")) {
                status = savedInstanceState.getInt("status");
            }
            if (savedInstanceState.containsKey("isSelfEnroll")) {
                CommonData.isSelfEnroll = savedInstanceState.getBoolean("isSelfEnroll");
            }
        }

        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_curriculum, container, false);
        // Binding must come before any use of the view fields below; the visibility methods and
        // the click listener all rely on it.
        ButterKnife.bind(this, fragmentView);
        session = new SessionManager(inflater.getContext());

        // Snackbars attach to the activity's view rather than to this fragment's layout.
        rootLayout = activity.findViewById(R.id.root_view);

        // The token and KEY_MOODLEID value feed the web-service URLs; the username and password
        // feed the WebView login post further down.
        HashMap<String, String> user = session.getUserDetails();
        userToken = user.get(SessionManager.KEY_TOKEN);
        userId = user.get(SessionManager.KEY_MOODLEID);

        userName = user.get(SessionManager.KEY_USERNAME);
        password = user.get(SessionManager.KEY_PASSWORD);

        webView.setWebChromeClient(new WebChromeClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);

        // Built on each view creation. fallbackToDestructiveMigration drops and recreates the
        // tables when the schema version changes instead of failing. The instance is queried off
        // the main thread in PreviewCourseDetailTask and passed to the adapter.
        appDatabase = Room.databaseBuilder(inflater.getContext(), AppDatabase.class, DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .build();


        // Picks the initial UI. For example, status 0 with passKey "" shows the card without the
        // key field, while status 0 with a non-empty passKey, or any status other than 0 or 1,
        // shows the key field. Every path except status 1 reads passKey, so it is expected to be
        // set through newInstance.
        if (status == 1) {
            // already enrolled
            alreadyEnrolled();

        } else if (status == 0 && passKey.isEmpty()) {
            // self enrollment without passkey
            selfEnrollWithoutPasskey();
        } else {
            //self enrolment with pass key
            selfEnrollWithPasskey();

        }

        // With no course key the request goes straight out; otherwise the typed text must equal
        // passKey on the device before enrollNow is called.
        enrollNow.setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            if (passKey.isEmpty()) {
                enrollNow(userToken, enrollId, userId);
            } else {
                String entPasskey = etPasskey.getText().toString();
                Log.d("@@passkey", entPasskey);
                // matches("") is true only for empty text, so blank input gets its own message
                // instead of "Wrong Enrolment key".
                if (!entPasskey.matches("")) {
                    if (entPasskey.equals(passKey)) {
                        enrollNow(userToken, enrollId, userId);
                    } else {
                        Snackbar.make(rootLayout, "Wrong Enrolment key...", Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    Log.d("Clicked@@@", "blank");
                    Snackbar.make(rootLayout, "Please enter Enrolment Key...", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        // Form body built from the session's stored username and password, each URI-encoded, for
        // the login post to the site's login path.
        String postData = "username=" + Uri.encode(userName) + "&password=" + Uri.encode(password);

        webView.postUrl(CommonData.baseUrl + "login/", EncodingUtils.getBytes(postData, "base64"));

        // Returning false keeps every navigation inside this WebView; onPageFinished syncs cookies
        // to storage after each load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                CookieSyncManager.getInstance().sync();
            }
        });

        return fragmentView;
    }

    /**
     * Hides both enrolment cards and starts the content download; called from onCreateView and
     * again after a successful enrolment.
     */
    void alreadyEnrolled() {
        enrollViewDetails.setVisibility(View.GONE);
        enrollNowView.setVisibility(View.GONE);

        // the logged URL leaves out the user token
        Log.d("Url@@@", CommonData.courseDetail + "&wsfunction=bodhiappws_get_course_contents_by_courseid&courseid=" + courseId + "&moodlewsrestformat=json");
        new PreviewCourseDetailTask().execute(CommonData.courseDetail + userToken + "&wsfunction=bodhiappws_get_course_contents_by_courseid&courseid=" + courseId + "&moodlewsrestformat=json");
    }

    /**
     * Both self-enrol variants show the enrolment cards and differ only in whether the key field
     * is visible, which decides what enrollNow sends as passkey.
     */
    void selfEnrollWithoutPasskey() {
        enrollViewDetails.setVisibility(View.VISIBLE);
        enrollNowView.setVisibility(View.VISIBLE);
        etPasskey.setVisibility(View.GONE);
        courseHeading.setText(courseName);
    }

    void selfEnrollWithPasskey() {
        courseHeading.setText(courseName);
        enrollViewDetails.setVisibility(View.VISIBLE);
        enrollNowView.setVisibility(View.VISIBLE);
        etPasskey.setVisibility(View.VISIBLE);
    }

    /**
     * Only a successful server response changes the adapter's row. On failure the row stays as it
     * was, and the task has already shown any error message.
     */
    private void onRegisterCompletionSuccess(int index, boolean isSuccess, int completionState, String completionUrl, int courseId, int topicId) {
        if (isSuccess) {
            topicAdapter.updateCompletionState(index, topicId, completionState, completionUrl);
        }
    }

    /**
     * A microtask to register completion to server
     */
    private class UpdateActivityCompletionTask extends AsyncTask<Object, String, Void> {

        /**
         * Filled from params in doInBackground and read in onPostExecute on the main thread; if
         * the request fails, isSuccess stays false.
         */
        boolean isSuccess = false;
        String exception = "";
        int index = 0;
        int completionState = 0;
        String completionUrl;
        Context context;
        int courseId = -1;
        int topicId = -1;
        int moduleId = -1;

        @Override
        protected void onPreExecute() {
            snackbar = Snackbar.make(rootLayout, "Updating...", Snackbar.LENGTH_SHORT);
            snackbar.show();
        }

        @Override
        protected Void doInBackground(Object... params) {
            // The parameter order is fixed by onItemClick: context, courseId, topicId, moduleId,
            // completionState, completionUrl, position. Each int arrives boxed as an Integer and
            // is unboxed by the cast.
            index = (int) params[6];
            completionUrl = (String) params[5];
            completionState = (int) params[4];
            moduleId = (int) params[3];
            topicId = (int) params[2];
            courseId = (int) params[1];
            context = (Context) params[0];
            try {

                SessionManager session = new SessionManager(context);
                String userToken = session.getToken();

                // CommonData assembles the request URL from the current token and the requested
                // completion state.
                String completionRequestUrl = CommonData.getActivityCompletionUrl(userToken, courseId, moduleId, completionState);
                URL url = new URL(completionRequestUrl);
                Log.d("Request URL: ", "courseId=" + courseId + ", moduleId=" + moduleId + ", completionState=" + completionState);
                HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();

                InputStream in = new BufferedInputStream(
                        urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder result = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                reader.close();
                urlConnection.disconnect();
                String re = result.toString();
                Log.d("Respons@@", re);

                // Success means the completion object carries completionstate; the server's
                // completionimage then replaces the URL the adapter passed in. Otherwise the
                // object's exception text becomes the message shown in onPostExecute.
                JSONObject jo = new JSONObject(re);
                isSuccess = jo.getJSONObject("completion").has("completionstate");
                if (isSuccess) {
                    completionUrl = jo.getJSONObject("completion").getString("completionimage");
                } else {
                    exception = jo.getJSONObject("completion").getString("exception");
                }
            } catch (Exception e) {
                System.out.println(e.getMessage());
                exception = e.getMessage();
            }


            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            snackbar.dismiss();
            // The null check matters because getMessage can return null.
            if (exception != null && !exception.isEmpty()) {
                snackbar = Snackbar.make(rootLayout, exception, Snackbar.LENGTH_SHORT);
                snackbar.show();
            }

            onRegisterCompletionSuccess(index, isSuccess, completionState, completionUrl, courseId, topicId);
        }
    }

    /**
     * Downloads and parses course contents into topicDataArrayList. It always ends by building a
     * fresh adapter, even when the request fails, in which case the list is empty or partial.
     */
    private class PreviewCourseDetailTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            topicDataArrayList.clear();

            snackbar = Snackbar.make(rootLayout, "Getting course detail...", Snackbar.LENGTH_SHORT);
            snackbar.show();
        }

        @Override
        protected String doInBackground(String... url) {
            try {
                // Downloaded-video rows are read here because Room refuses main-thread queries by
                // default; they are matched to video modules below.
                List<DownloadVideo> downloadVideoList = appDatabase.daoAccess().fetchAllData();

                URL apiurl = new URL(url[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) apiurl
                        .openConnection();

                InputStream in = new BufferedInputStream(
                        urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder result = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                reader.close();
                urlConnection.disconnect();
                String re = result.toString();
                Log.d("Respons@@", re);

                // Expects a JSON array of topics, each holding a modules array.
                JSONArray ja = new JSONArray(re);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jd = ja.getJSONObject(i);
                    TopicData topicData = new TopicData();
                    topicData.setTopiIndexId(jd.getInt("indexid"));
                    topicData.setTopicId(jd.getInt("id"));
                    topicData.setTopicName(jd.getString("name"));
                    topicData.setTopicSummery(jd.getString("summary"));

                    JSONArray subTopicArray = jd.getJSONArray("modules");
                    ArrayList<SubTopicData> subTopicDataArrayList = new ArrayList<>();
                    for (int j = 0; j < subTopicArray.length(); j++) {
                        JSONObject subTopicObject = subTopicArray.getJSONObject(j);
                        SubTopicData subData = new SubTopicData();

                        int contentType = subTopicObject.getInt("contenttype");

                        // A module is kept only when visible is the string "1" and contenttype is
                        // 1 to 5. For example, a module with visible "0", or with contenttype 6,
                        // never reaches the adapter, so a topic may end up with an empty list.
                        if (subTopicObject.getString("visible").equals("1")) {
                            if (contentType == 1 || contentType == 2 || contentType == 3 || contentType == 4 || contentType == 5) {

                                subData.setSubTopicIndexId(subTopicObject.getInt("subindexid"));
                                subData.setSubtopicId(subTopicObject.getInt("id"));
                                subData.setSubTopicUrl(subTopicObject.getString("url"));
                                subData.setSubTopicFileUrlLog(subTopicObject.getString("fileurl_log"));
                                subData.setAvailable(subTopicObject.getString("available"));
                                subData.setAvailableInfo(subTopicObject.getString("availableinfo"));
                                subData.setSubTopicName(subTopicObject.getString("name"));
                                subData.setSubTopicContentType(subTopicObject.getInt("contenttype"));
                                subData.setActivityCompletionImageUrl(subTopicObject.getString("completionimage"));
                                // A JSON null completionstate becomes 0.
                                subData.setActivityCompletionState(subTopicObject.isNull("completionstate") ? 0 : subTopicObject.getInt("completionstate"));
                                subData.setActivityCompletionInfo(subTopicObject.getInt("completioninfo"));
                                // Type 1 carries a question count and is marked not downloaded.
                                // Type 2 is marked downloaded when a stored row's topic id equals
                                // this module's id, taking that row's path and key; a later
                                // matching row overwrites an earlier one. Types 3 to 5 keep
                                // SubTopicData's defaults for these fields.
                                if (subTopicObject.getInt("contenttype") == 1) {
                                    subData.setQuestioCount(subTopicObject.getString("ques_count"));
                                    subData.setDownloaded(false);

                                } else if (subTopicObject.getInt("contenttype") == 2) {
                                    subData.setVideoDuration(subTopicObject.getString("video_duration"));
                                    for (int k = 0; k < downloadVideoList.size(); k++) {
                                        Log.d("downloadSize@@@", "" + downloadVideoList.size());
                                        Log.d("downloadId@@@", "" + downloadVideoList.get(k).getTopicId());
                                        if (downloadVideoList.get(k).getTopicId() == subTopicObject.getInt("id")) {
                                            subData.setDownloaded(true);
                                            subData.setPath(downloadVideoList.get(k).getVideoPath());
                                            subData.setSecretKey(downloadVideoList.get(k).getSecretKey());
                                        }
                                    }
                                }
                                // These keys are read for every kept module, so a missing
                                // ques_count or timelimit throws and ends parsing of all remaining
                                // topics.
                                subData.setSubTopicAvailableInfo(subTopicObject.getString("availableinfo"));
                                subData.setSubTopicQnsCount(subTopicObject.getString("ques_count"));
                                subData.setSubTopicTimeLimit(subTopicObject.getInt("timelimit"));

                                subTopicDataArrayList.add(subData);
                            }

                        }

                    }
                    topicData.setSubTopicData(subTopicDataArrayList);
                    topicDataArrayList.add(topicData);

                }
                Log.d("FinalDataList@@@", "" + topicDataArrayList.size());
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            snackbar.dismiss();
            // Builds a new adapter even after a failure, so the list shows exactly what was
            // parsed.
            setAdapter(topicDataArrayList);
        }

    }

    /**
     * Replaces any previous adapter; passing this as the callback routes row clicks to onItemClick
     * and refresh requests to onMethodCallback.
     */
    public void setAdapter(ArrayList<TopicData> previewTopicList) {
        topicAdapter = new AccessCourseTopicAdapter(previewTopicList, courseId, courseName, activity, appDatabase, progressBar2, this);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        parrentRecyclerView.setLayoutManager(layoutManager);
        parrentRecyclerView.setItemAnimator(new DefaultItemAnimator());
        parrentRecyclerView.setAdapter(topicAdapter);


    }


    /**
     * The typed key is sent as passkey on both paths, including the keyless one where the field is
     * hidden; the server reply decides the outcome.
     */
    void enrollNow(String userToken, int enrolId, String userId) {
        Snackbar enrolling = Snackbar.make(rootLayout, "Enrolling in course...", Snackbar.LENGTH_SHORT);
        enrolling.show();
        String enrolUrl = CommonData.enrollNow + userToken + "&wsfunction=bodhiappws_for_self_enrol&enrolid=" + enrolId + "&userid=" + userId + "&passkey=" + Uri.encode(etPasskey.getText().toString()) + "&moodlewsrestformat=json";
        Log.d(TAG, "enrolid=" + enrolId + "&userid=" + userId);

        // Creating volley request obj
        StringRequest enrolRequest = new StringRequest(Request.Method.GET,
                enrolUrl, response -> {
            Log.d(TAG, "******************************************************" + response);
            enrolling.dismiss();
            try {
                // The reply is a JSON array whose first object carries either enrol or error. An
                // enrol value other than "1" leaves the screen unchanged without any message.
                JSONArray jsonArray = new JSONArray(response);
                JSONObject enrolResult = jsonArray.getJSONObject(0);
                if (enrolResult.has("enrol")) {
                    if (enrolResult.getString("enrol").equals("1")) {
                        // removeAllCookies and flush exist from API 22; older devices go through
                        // CookieSyncManager instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            CookieManager.getInstance().removeAllCookies(null);
                            CookieManager.getInstance().flush();
                        } else {
                            CookieSyncManager.createInstance(activity);
                            CookieManager.getInstance().removeAllCookie();
                        }

                        // status is set to 1 before CourseDetailActivity is notified and before
                        // alreadyEnrolled runs, so a later onSaveInstanceState stores the enrolled
                        // state.
                        CommonData.isSelfEnroll = true;
                        status = 1;
                        if (activity instanceof CourseDetailActivity) {
                            ((CourseDetailActivity) activity).setStatus();
                        }

                        alreadyEnrolled();

                    }

                } else if (enrolResult.has("error")) {
                    String error = enrolResult.getString("error");
                    Snackbar.make(rootLayout, error, Snackbar.LENGTH_SHORT).show();
                }


            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }, error -> {
            // Network or HTTP errors only dismiss the progress Snackbar; nothing else is shown to
            // the user.
            VolleyLog.d(TAG, "Error: " + error.getMessage());
            Log.d("errorr@@", String.valueOf(error.getMessage()));
            enrolling.dismiss();
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(enrolRequest, "");
    }

    @Override
    public void onMethodCallback() {
        Log.d("Metod call in activity", "#####");
        topicAdapter.setItems(topicDataArrayList);
        topicAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position, Object... object) {
        // Adds the activity at the front and position at the end so the order matches the indices
        // read in UpdateActivityCompletionTask.doInBackground. object must hold courseId, topicId,
        // moduleId, completionState and completionUrl, in that order.
        new UpdateActivityCompletionTask().execute(this.activity, object[0], object[1], object[2], object[3], object[4], position);
    }
}
