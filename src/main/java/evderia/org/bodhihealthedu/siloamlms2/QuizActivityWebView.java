/*
 * Shows a quiz page in a WebView with JavaScript enabled. The toolbar title comes from the
 * "quizName" extra and the page from the "webUrl" extra. No completion report is sent from this
 * screen.
 */
package evderia.org.bodhihealthedu.siloamlms2;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class QuizActivityWebView extends AppCompatActivity {
    WebView webView;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("quizName"));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        webView = findViewById(R.id.webView2);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("webUrl"));
    }
}
