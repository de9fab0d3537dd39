/*
 * Home screen with two modes, picked once in onCreate. Online with a stored login, it fetches the
 * catalog and keeps two adapters over the same data: categories, and a flat list for searching. It
 * swaps between them as the search text changes. Otherwise it hides the header and lists
 * downloaded courses from Room.
 */
package evderia.org.bodhihealthedu.siloamlms2;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import evderia.org.bodhihealthedu.Adapter.AllCourseParentAdapter;
import evderia.org.bodhihealthedu.Adapter.AllCoursesAdapter;
import evderia.org.bodhihealthedu.Adapter.AllOfflineCoursesAdapter;
import evderia.org.bodhihealthedu.DataBase.AppDatabase;
import evderia.org.bodhihealthedu.DataBase.DownloadVideo;
import evderia.org.bodhihealthedu.Model.AllCourseCategory;
import evderia.org.bodhihealthedu.Model.AllCourses;
import evderia.org.bodhihealthedu.Model.LevelData;
import evderia.org.bodhihealthedu.Model.ProfileData;
import evderia.org.bodhihealthedu.Model.SystemBadgeData;
import evderia.org.bodhihealthedu.Utils.AppController;
import evderia.org.bodhihealthedu.Utils.CommonData;
import evderia.org.bodhihealthedu.Utils.CoursesComparator;
import evderia.org.bodhihealthedu.Utils.SessionManager;

/**
 * Online: the course catalog by category, search, profile and sign-out. Offline: downloaded courses.
 */
public class HomeActivity2 extends AppCompatActivity {
    SessionManager session;
    String token;
    RecyclerView courseList;
    EditText search;
    TextView title;
    AllCourseParentAdapter parentAdapter;
    /**
     * Flat list of every course across all categories, used only while the search text is
     * non-empty.
     */
    AllCoursesAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        session = new SessionManager(getApplicationContext());
        token = session.getToken();
        courseList = findViewById(R.id.course_list);
        search = findViewById(R.id.search_course);
        title = findViewById(R.id.home_title);
        courseList.setLayoutManager(new LinearLayoutManager(this));

        // Both conditions must hold. Being offline, or online without a login, falls through to
        // downloaded courses.
        if (CommonData.isOnline(this) && session.isLoggedIn()) {
            findViewById(R.id.profile).setOnClickListener(v -> showProfile());
            findViewById(R.id.sign_out).setOnClickListener(v -> signOut());
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    showCourses();
                }
            });
            // Empty adapters go in first, so showCourses and onResume see non-null adapters before
            // the network reply arrives.
            setCourses(new ArrayList<>(), new ArrayList<>());
            loadCourses();
        } else {
            findViewById(R.id.home_header).setVisibility(View.GONE);
            title.setText("Downloaded courses");
            loadOfflineCourses();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // parentAdapter is set only in the online branch, so this reload never fires in offline
        // mode. The flag is cleared first, so one enrollment causes one reload.
        if (CommonData.isSelfEnroll && parentAdapter != null) {
            CommonData.isSelfEnroll = false;
            loadCourses();
        }
    }

    void loadCourses() {
        // The token is appended right after the courseList prefix, so that prefix must end where
        // the token value belongs.
        String url = CommonData.courseList + token + "&wsfunction=bodhiappws_get_all_courses&moodlewsrestformat=json";
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            try {
                JSONArray array = new JSONArray(response);
                ArrayList<AllCourseCategory> categories = new ArrayList<>();
                ArrayList<AllCourses> all = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    AllCourseCategory category = AllCourseCategory.fromJson(array.getJSONObject(i));
                    // Each category's courses are sorted with CoursesComparator before being added
                    // to the flat list, so search results keep that order within each category.
                    Collections.sort(category.getAllCourses(), new CoursesComparator());
                    categories.add(category);
                    all.addAll(category.getAllCourses());
                }
                // A reply that is not a JSON array, or a category missing a key, ends the parse
                // before this call, so the adapters already shown stay in place.
                setCourses(categories, all);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> VolleyLog.d("Home", "Error: " + error.getMessage()));
        AppController.getInstance().addToRequestQueue(request, "Home");
    }

    void setCourses(ArrayList<AllCourseCategory> categories, ArrayList<AllCourses> all) {
        // Both adapters are rebuilt on every load. showCourses then attaches whichever one the
        // current search text calls for.
        parentAdapter = new AllCourseParentAdapter(this, categories);
        searchAdapter = new AllCoursesAdapter(this, all);
        showCourses();
    }

    /**
     * Empty search text shows the categories; other text shows all courses filtered by name.
     */
    void showCourses() {
        String text = search.getText().toString();
        if (text.isEmpty()) {
            // The layout manager is reset each time because search mode switches the list to a
            // two-column grid.
            courseList.setLayoutManager(new LinearLayoutManager(this));
            courseList.setAdapter(parentAdapter);
        } else {
            // The grid and adapter are swapped only when entering search mode, so further typing
            // just re-filters the adapter already attached.
            if (courseList.getAdapter() != searchAdapter) {
                courseList.setLayoutManager(new GridLayoutManager(this, 2));
                courseList.setAdapter(searchAdapter);
            }
            searchAdapter.getFilter().filter(text);
        }
    }

    void showProfile() {
        StringRequest request = new StringRequest(Request.Method.GET, CommonData.getProfileUrl(token), response -> {
            try {
                ProfileData profile = ProfileData.fromJson(new JSONObject(response));
                // Dialog text is name, email and phone on separate lines, then one line per level
                // such as "Level 2 - 150 points", then one line per system badge name.
                StringBuilder text = new StringBuilder(profile.name + "\n" + profile.email + "\n" + profile.phone);
                for (LevelData level : profile.badgeData.levelData) {
                    text.append("\nLevel ").append(level.level).append(" - ").append(level.point).append(" points");
                }
                for (SystemBadgeData badge : profile.badgeData.systemBadge) {
                    text.append("\n").append(badge.name);
                }
                new AlertDialog.Builder(this).setTitle("Profile").setMessage(text).setPositiveButton("OK", null).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> VolleyLog.d("Profile", "Error: " + error.getMessage()));
        AppController.getInstance().addToRequestQueue(request, "Profile");
    }

    void signOut() {
        // The session is cleared before LoginActivity starts. The flags empty the task, so Back
        // cannot return to this screen.
        session.logoutUser(this);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Reads the downloads off the main thread and lists one entry per course.
     */
    void loadOfflineCourses() {
        // Uses the same database name and destructive fallback as OfflineVideoListActivity, so a
        // schema version change drops the stored download rows instead of failing.
        AppDatabase appDatabase = Room.databaseBuilder(getApplicationContext(), AppDatabase.class, CurriculumFragment.DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .build();
        new Thread(() -> {
            ArrayList<DownloadVideo> courses = new ArrayList<>();
            HashSet<Integer> courseIds = new HashSet<>();
            for (DownloadVideo video : appDatabase.daoAccess().fetchAllData()) {
                // HashSet.add returns false for a course id already seen, so only the first video
                // of each course is kept. For example, rows for courses 5, 5 and 7 give two
                // entries.
                if (courseIds.add(video.getCourseId())) {
                    courses.add(video);
                }
            }
            // Views are touched only back on the UI thread. An empty result changes the title but
            // still installs an empty adapter.
            runOnUiThread(() -> {
                if (courses.isEmpty()) {
                    title.setText("No downloaded courses");
                }
                courseList.setAdapter(new AllOfflineCoursesAdapter(this, courses));
            });
        }).start();
    }
}
