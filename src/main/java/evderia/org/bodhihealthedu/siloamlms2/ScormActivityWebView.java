/*
 * A BookActivityWebView under its own class name, with no behaviour added.
 */
package evderia.org.bodhihealthedu.siloamlms2;

public class ScormActivityWebView extends BookActivityWebView {
}
