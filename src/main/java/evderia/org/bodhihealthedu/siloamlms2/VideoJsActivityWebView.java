/*
 * A WebViewActivity under its own class name, with no behaviour added.
 */
package evderia.org.bodhihealthedu.siloamlms2;

public class VideoJsActivityWebView extends WebViewActivity {
}
