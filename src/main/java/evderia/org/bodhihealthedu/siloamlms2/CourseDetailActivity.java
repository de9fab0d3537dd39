/*
 * Shows one course's image, name, HTML description and enrollment status from intent extras. It
 * hosts a CurriculumFragment built from the same extras.
 */
package evderia.org.bodhihealthedu.siloamlms2;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import evderia.org.bodhihealthedu.Utils.CommonData;

public class CourseDetailActivity extends AppCompatActivity {

    CurriculumFragment fragment;
    TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        Bundle extras = getIntent().getExtras();
        String courseName = extras.getString("courseName");
        int courseId = extras.getInt("courseId");
        int status = extras.getInt("status");
        // Stored globally because completion reports from the player and book screens read
        // CommonData.courseId.
        CommonData.courseId = courseId;

        Glide.with(this).load(extras.getString("ImageUrl")).error(R.drawable.logo).into((ImageView) findViewById(R.id.course_image));
        ((TextView) findViewById(R.id.course_name)).setText(courseName);
        ((TextView) findViewById(R.id.course_description)).setText(Html.fromHtml(extras.getString("courseDescription")));
        statusText = findViewById(R.id.course_status);
        // Status 1 shows as enrolled; any other value shows as not enrolled.
        statusText.setText(status == 1 ? "Enrolled" : "Not enrolled");

        fragment = CurriculumFragment.newInstance(courseName, courseId, extras.getInt("enrollId"), extras.getString("passKey"), status);
        getSupportFragmentManager().beginTransaction().replace(R.id.course_container, fragment).commit();
    }

    /**
     * Updates only the label text, not the status that was passed to the fragment.
     */
    public void setStatus() {
        statusText.setText("Enrolled");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the call, so the curriculum refresh runs once per return from
        // a player or book screen.
        if (CommonData.isFromVideoPlayer) {
            CommonData.isFromVideoPlayer = false;
            fragment.alreadyEnrolled();
        }
    }
}
