/*
 * Callback pair for a request: either an error message string or the raw response.
 */
package evderia.org.bodhihealthedu.Utils;

public interface VolleyResponseListener {
    void onError(String message);

    void onResponse(Object response);
}
