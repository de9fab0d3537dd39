/*
 * Sends a GET string request through the shared AppController queue with the tag GET. It passes
 * the response body, or the error's text, to the listener.
 */
package evderia.org.bodhihealthedu.Utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

public class VolleyUtils {

    public static void GET_METHOD(Context context, String url, final VolleyResponseListener listener) {
        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> listener.onResponse(response),
                error -> listener.onError(error.toString()));
        AppController.getInstance().addToRequestQueue(request, "GET");
    }
}
