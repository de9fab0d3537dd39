/*
 * Lets an adapter report back to its host, either as a general notification or as a click with a
 * position and optional extra values.
 */
package evderia.org.bodhihealthedu.Utils;

public interface AdapterCallback {
    void onMethodCallback();
    void onItemClick(int pos, Object... args);

}
