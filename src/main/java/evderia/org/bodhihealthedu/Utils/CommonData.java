/*
 * Shared constants and static helpers. It holds the cipher settings used by EncryptDecryptUtils,
 * the preference key used by PrefUtils, and server endpoint strings built from baseUrl. It also
 * offers keyboard and connectivity helpers. The mutable static fields courseId, isFromVideoPlayer
 * and isSelfEnroll are process-wide state that any class can read or change.
 */
package evderia.org.bodhihealthedu.Utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CommonData {

    //key generation information
    public static final String KEY_SPEC_ALGORITHM = "AES";
    public static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
    public static final String PROVIDER = "BC";
    public static final String TEMP_FILE_NAME = "temp";
    /**
     * Key size in bits passed to KeyGenerator in EncryptDecryptUtils.getSecretKey.
     */
    public static final int OUTPUT_KEY_LENGTH = 256;
    public static final String DIR_NAME = "Audio";
    public static final String SECRET_KEY = "SECRET_KEY";

    public static int courseId;
    /**
     * Read from the system property lms.baseUrl, with a built-in fallback. The endpoint strings
     * below are built once when the class initializes, so changing baseUrl later does not update
     * them. getProfileUrl and getActivityCompletionUrl read baseUrl again on every call.
     */
    public static String baseUrl = System.getProperty("lms.baseUrl", "https://lms.example/");
    /**
     * Each prefix ends with a query parameter name, so callers append the value directly, for
     * example the username after loginUrl.
     */
    public static String loginUrl = baseUrl+"login/token.php?username=";
    public static String courseList = baseUrl+"webservice/rest/server.php?wstoken=";
    public static String courseDetail = baseUrl+"webservice/rest/server.php?wstoken=";
    public static String activitycompletion = baseUrl+"activity_completion_from_app.php?topic_id=";
    public static String enrollNow = baseUrl+"webservice/rest/server.php?wstoken=";
    public static String appVersionCheck = baseUrl+"uob_nursing/v1/index.php/appversion";
    public static String downloadInfoBaseUrl = System.getProperty("lms.downloadInfoBaseUrl", "https://lms-test.example/");

    public static Boolean isFromVideoPlayer = false;
    public static final String FILE_NAME = "audio.mp3";
    public static final String FILE_EXT = ".mp4";
    public static boolean isSelfEnroll = false;

    public static String getProfileUrl(String token) {
        return baseUrl+"webservice/rest/server.php?wstoken="+token+"&wsfunction=bodhiappws_get_profile&moodlewsrestformat=json";
    }

    /**
     * For example, courseId 5, contextInstanceId 12 and completionStatus 1 give
     * "...&courseid=5&cmid=12&moodlewsrestformat=json&completionstate=1". The token and the
     * numbers are inserted without URL encoding.
     */
    public static String getActivityCompletionUrl(String token, int courseId, int contextInstanceId, int completionStatus) {
        return baseUrl+"webservice/rest/server.php?wstoken="+token+"&wsfunction=bodhiappws_update_activity_completion_status_manually&courseid="+courseId+"&cmid="+contextInstanceId+"&moodlewsrestformat=json&completionstate="+completionStatus;
    }

    public static String getMp4Url(String url) {

        return "https://" + url.split("::")[0];
    }

    public static String getVimeoUrl(String url) {

        // Same split as getMp4Url, but with no scheme added.
        return url.split("::")[0];
    }

    /**
     * Builds the app's external files directory plus "/asha/". The trailing slash lets callers
     * append file names directly.
     */
    public static String getBasePath(Context context) {

        return context.getExternalFilesDir(null)
                .getAbsolutePath() + "/asha" + "/";

    }

    public static void hideKeyboard(Activity activity) {
        // Check if no view has focus:
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // When nothing has focus, a fresh View is created only to get a window token for
        // hideSoftInputFromWindow.
        if (view == null) {
            view = new View(activity);
        }
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isOnline(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // isConnectedOrConnecting is also true while a connection is still being set up, so true
        // does not mean traffic can flow yet.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

}
