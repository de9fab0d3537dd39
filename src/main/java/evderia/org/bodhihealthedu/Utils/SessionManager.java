/*
 * Keeps login state in a private preference file. createLoginSession writes the login flag,
 * username, password, token and mdlId together. getUserDetails and getToken read these back, and
 * isLoggedIn checks the flag. logoutUser removes web cookies and wipes the whole file. One editor
 * is created in the constructor and reused by every write.
 */
package evderia.org.bodhihealthedu.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.HashMap;

public class SessionManager {

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    /**
     * 0 is the value of Context.MODE_PRIVATE.
     */
    int PRIVATE_MODE = 0;
    private static final String PREF_NAME = "EvderiaLmsPref";

    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";

    // User name (make variable public to access from outside)
    public static final String KEY_USERNAME = "name@!";

    // Password (make variable public to access from outside)
    public static final String KEY_PASSWORD = "password@!";

    public static final String KEY_TOKEN = "token@!";

    public static final String KEY_MOODLEID = "mdl_id";

    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void createLoginSession(String name, String password, String token, String mdlId){

        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_USERNAME, name);
        editor.putString(KEY_PASSWORD, password);
        editor.putString(KEY_TOKEN, token);
        editor.putString(KEY_MOODLEID, mdlId);
        // All five values are committed together and synchronously, so isLoggedIn and getToken see
        // them as soon as this returns.
        editor.commit();
    }

    public void checkLogin(){
        isLoggedIn();
    }

    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user = new HashMap<String, String>();
        // The map always has the four keys; any key that was never stored maps to null.
        user.put(KEY_USERNAME, pref.getString(KEY_USERNAME, null));
        user.put(KEY_PASSWORD, pref.getString(KEY_PASSWORD, null));
        user.put(KEY_TOKEN, pref.getString(KEY_TOKEN, null));
        user.put(KEY_MOODLEID, pref.getString(KEY_MOODLEID, null));
        return user;
    }

    /**
     * Clear session details
     * */
    public void logoutUser(Context context){

        // API 22 and above calls removeAllCookies with no callback, then flush to persist the
        // change. Older versions must create the CookieSyncManager before calling removeAllCookie.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP_MR1) {  // for api22 and above
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {    // for api lower than api22
            CookieSyncManager.createInstance(context);
            CookieManager.getInstance().removeAllCookie();
        }

        // clear removes every key in this file, including the login flag, so isLoggedIn returns
        // false afterwards.
        editor.clear();
        editor.commit();

    }

    public boolean isLoggedIn(){
        return pref.getBoolean(IS_LOGIN, false);
    }

    public String getToken() {
        HashMap<String, String> user = getUserDetails();
        // Null when no session was created or after logoutUser.
        return user.get(KEY_TOKEN);
    }

}
