/*
 * Splash screen that animates its image into place and then routes the user. When online, it asks
 * a version-check endpoint whether the app is under maintenance or out of date, and either shows a
 * blocking popup or moves on. When offline, or if that request fails, it goes straight to
 * HomeActivity2. Moving on means HomeActivity2 for a logged-in session and LoginActivity
 * otherwise, finishing the splash in both cases. The fields filled from the server answer are
 * shared between checkAppVersion and showUpdatePopup.
 */
package evderia.org.bodhihealthedu.siloamlms2;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import evderia.org.bodhihealthedu.Utils.AppController;
import evderia.org.bodhihealthedu.Utils.CommonData;
import evderia.org.bodhihealthedu.Utils.SessionManager;

public class Welcome extends AppCompatActivity {
    SessionManager session;
    /**
     * Filled by ButterKnife.bind in onCreate; it must stay non-private so the generated binding
     * can assign it.
     */
    @BindView(R.id.feature_image)
    ImageView featureImage;


    @BindView(R.id.welcome_root)
    ConstraintLayout root;

    public static final String MY_PREFS_NAME = "loginToken";

    int maintenance;
    String updateUrl,message,version,forceUpdate,currentVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);


        // Must run before animate, which reads root.
        ButterKnife.bind(this);

        session = new SessionManager(getApplicationContext());



        // Immersive sticky mode hides the status and navigation bars, which reappear only briefly
        // after a swipe.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);


        try {
            // versionName of the installed package; it stays null if the lookup fails.
            currentVersion = getApplicationContext().getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            Log.d("currentVersion@@",currentVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        animate();
        if (CommonData.isOnline(this)) {
            checkAppVersion();
        } else {
            startOfflineActivity();
        }


    }



    /**
     * Overloads the framework startActivity(Intent), which it calls inside. The CLEAR_TOP |
     * NEW_TASK flags plus finish keep the splash off the back stack.
     */
    void startActivity(){
        if (session.isLoggedIn()) {
            Intent home=new Intent(this,HomeActivity2.class);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
            finish();
        }else{

            Intent login=new Intent(this,LoginActivity.class);
            login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(login);
            finish();

        }
    }

    void startOfflineActivity(){
        Intent home=new Intent(this,HomeActivity2.class);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
        finish();
    }

    /**
     * Expects the keys maintenance (int), version, update and updateurl, plus maintenancemessage
     * when maintenance is 1, otherwise message. A missing key throws JSONException and the splash
     * stays. A network error goes on as when offline.
     */
    private void checkAppVersion() {
        StringRequest versionRequest = new StringRequest(Request.Method.GET,   CommonData.appVersionCheck, response -> {

            Log.d("updatee", response);

            try {
                JSONObject responseOBj= new JSONObject(response);

                maintenance =responseOBj.getInt("maintenance");
                version=responseOBj.getString("version");
                forceUpdate=responseOBj.getString("update");
                updateUrl=responseOBj.getString("updateurl");

               if(maintenance == 1){
                   message=responseOBj.getString("maintenancemessage");
                   showUpdatePopup(updateUrl,maintenance,message);
               }else {

                   message=responseOBj.getString("message");
                   // Exact string comparison: any difference, such as "1.2" against "1.2.0",
                   // counts as outdated and shows the popup, even when the installed build is
                   // newer.
                   if (currentVersion.equals(version)) {
                       startActivity();
                   }else {
                       showUpdatePopup(updateUrl,maintenance,message);
                   }
               }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, error -> {
            VolleyLog.d("Check", "Error: " + error.getMessage());
            startOfflineActivity();
        });

        // The "Check" tag is what onDestroy uses to cancel this request.
        AppController.getInstance().addToRequestQueue(versionRequest,"Check");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A version answer that comes after the splash is gone must not open its popup.
        AppController.getInstance().getRequestQueue().cancelAll("Check");
    }

void showUpdatePopup(String updateUrl, int maintenance, String message){
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    View dialogView = getLayoutInflater().inflate(R.layout.popup_update, null);
    builder.setView(dialogView);
    AlertDialog alertDialog= builder.create();
    Button btnConfirm=dialogView.findViewById(R.id.btn_confirm);
    ImageView close=dialogView.findViewById(R.id.close);
    TextView headerText=dialogView.findViewById(R.id.header1);
    // In maintenance, the CLOSE button dismisses the popup and finishes the splash, so the app is
    // not entered.
    if(maintenance == 1) {
        headerText.setText("On Maintenance");
        btnConfirm.setText("CLOSE");
        btnConfirm.setOnClickListener(v -> {
            alertDialog.dismiss();
            finish();

        });
    }else {
        headerText.setText("Please Update");
        btnConfirm.setText("UPDATE");
        // UPDATE opens updateUrl with ACTION_VIEW and leaves the popup showing, so returning to
        // the app shows it again.
        btnConfirm.setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW,  Uri.parse(updateUrl)));

        });
    }

    TextView summaryText=dialogView.findViewById(R.id.summary_text);
    summaryText.setText(message);

    // forceUpdate comes from the field set by checkAppVersion, not from a parameter. A value of
    // "1", or maintenance, hides and disables the close icon, so this non-cancelable dialog can
    // only be left through its button.
    if(forceUpdate.equals("1") || maintenance == 1){
        close.setVisibility(View.INVISIBLE);
        close.setEnabled(false);
    }else{
        close.setVisibility(View.VISIBLE);
        close.setEnabled(true);
    }

    alertDialog.setCancelable(false);
    alertDialog.show();

    // When enabled, the close icon drops the popup and continues exactly as when the versions
    // match.
    close.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            alertDialog.cancel();
            startActivity();
        }
    });
}

    void animate(){
        ConstraintSet set = new ConstraintSet();
        set.clone(root);

        float ratio=0.39F;
        set.setVerticalBias(R.id.feature_image, ratio);

        Transition changeBounds = new ChangeBounds();
        changeBounds.setInterpolator(new DecelerateInterpolator());
        changeBounds.setDuration(500);

        // beginDelayedTransition must come before applyTo so the transition records the old
        // bounds. featureImage then animates to the new vertical bias of 0.39 over 500 ms, slowing
        // toward the end.
        TransitionManager.beginDelayedTransition(root, changeBounds);
        set.applyTo(root);

    }



}
