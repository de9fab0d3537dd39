/*
 * Shared wrapper over the default SharedPreferences that stores the Base64 secret key under
 * CommonData.SECRET_KEY. getInstance must run once with a context before either method, because
 * myPrefs starts as null.
 */
package evderia.org.bodhihealthedu.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefUtils {

    public final static PrefUtils prefUtils = new PrefUtils();
    public static SharedPreferences myPrefs = null;

    public static PrefUtils getInstance(Context context) {
        if (myPrefs == null) {
            myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefUtils;
    }

    public void saveSecretKey(String secretKey) {
        SharedPreferences.Editor prefEditor = myPrefs.edit();
        prefEditor.putString(CommonData.SECRET_KEY, secretKey);
        // commit writes synchronously, so the key is stored before this method returns.
        prefEditor.commit();
    }

    public String getSecretKey() {
        // Returns null when nothing is saved, which EncryptDecryptUtils.getSecretKey treats as the
        // signal to generate a new key.
        return myPrefs.getString(CommonData.SECRET_KEY, null);
    }
}
