/*
 * Sends debug messages to logcat under a fixed tag; the concatenation turns a null message into
 * "null".
 */
package evderia.org.bodhihealthedu.Utils;

public class Log {

    public static void log(String msg) {
        android.util.Log.d("Nzm", "" + msg);
    }
}
