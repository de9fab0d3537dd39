/*
 * Sign-in is two chained GET requests. The login URL returns a token, then a site-info call with
 * that token returns the numeric user id. The session is stored and the home screen opened only
 * after both succeed; failures show a message in the status text view.
 */
package evderia.org.bodhihealthedu.siloamlms2;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import evderia.org.bodhihealthedu.Utils.AppController;
import evderia.org.bodhihealthedu.Utils.CommonData;
import evderia.org.bodhihealthedu.Utils.SessionManager;

/**
 * Signs in with user name and password, stores the session and opens the home screen.
 */
public class LoginActivity extends AppCompatActivity {
    EditText userName, password;
    TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userName = findViewById(R.id.user_name);
        password = findViewById(R.id.password);
        message = findViewById(R.id.login_message);
        findViewById(R.id.sign_in).setOnClickListener(v -> signIn());
    }

    void signIn() {
        String user = userName.getText().toString();
        String pw = password.getText().toString();
        // Checks run in order and stop at the first failure, so only one message shows at a time.
        if (user.isEmpty()) {
            message.setText("Please enter user name");
            return;
        }
        if (pw.isEmpty()) {
            message.setText("Please enter password");
            return;
        }
        if (!CommonData.isOnline(this)) {
            message.setText("No internet connection");
            return;
        }
        String url;
        try {
            // Both values are URL-encoded as UTF-8, so characters such as & or spaces in a
            // password do not break the query string.
            url = CommonData.loginUrl + URLEncoder.encode(user, "UTF-8") + "&password="
                    + URLEncoder.encode(pw, "UTF-8") + "&service=moodle_mobile_app";
        } catch (UnsupportedEncodingException e) {
            return;
        }
        message.setText("Signing in...");
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            try {
                JSONObject obj = new JSONObject(response);
                // A reply without a token key counts as a failed login. Its error text is shown,
                // or an empty string if that key is absent too.
                if (obj.has("token")) {
                    getUserId(user, pw, obj.getString("token"));
                } else {
                    message.setText(obj.optString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> message.setText("Could not reach the site"));
        AppController.getInstance().addToRequestQueue(request, "Login");
    }

    /**
     * Runs only after a token has been obtained. The site-info reply must contain an integer
     * userid; otherwise the JSONException is logged and the user stays on this screen.
     */
    void getUserId(String user, String pw, String token) {
        String url = CommonData.courseList + token + "&wsfunction=core_webservice_get_site_info&moodlewsrestformat=json";
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            try {
                int userId = new JSONObject(response).getInt("userid");
                new SessionManager(getApplicationContext()).createLoginSession(user, pw, token, String.valueOf(userId));
                startActivity(new Intent(this, HomeActivity2.class));
                // finish removes this screen, so Back from the home screen does not return here.
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> message.setText("Could not reach the site"));
        AppController.getInstance().addToRequestQueue(request, "Login");
    }
}
