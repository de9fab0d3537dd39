/*
 * Lists the downloaded videos of one course and lets the user swipe a row away. The row leaves the
 * list at once. The file and database row are deleted only if the undo snackbar closes without its
 * action being pressed.
 */
package evderia.org.bodhihealthedu.siloamlms2;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.List;

import evderia.org.bodhihealthedu.Adapter.AllDownloadedVideoAdapter;
import evderia.org.bodhihealthedu.DataBase.AppDatabase;
import evderia.org.bodhihealthedu.DataBase.DownloadVideo;

public class OfflineVideoListActivity extends AppCompatActivity {

    private AppDatabase appDatabase;
    private AllDownloadedVideoAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_video_list);
        recyclerView = findViewById(R.id.offline_video_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final int courseId = getIntent().getIntExtra("courseId", 0);
        appDatabase = Room.databaseBuilder(this, AppDatabase.class, CurriculumFragment.DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .build();

        // Room rejects queries on the main thread by default, so the load runs on a new thread and
        // the adapter is built back on the UI thread.
        new Thread(() -> {
            final List<DownloadVideo> videos = appDatabase.daoAccess().getDownloadedVideos(courseId);
            runOnUiThread(() -> {
                adapter = new AllDownloadedVideoAdapter(this, videos);
                recyclerView.setAdapter(adapter);
            });
        }).start();

        // Accepts swipes in either horizontal direction. onMove returns false, so drag moves are
        // refused.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder vh, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                final int position = viewHolder.getAdapterPosition();
                // The item and position are captured before removal, so UNDO can put the same
                // object back at the same index.
                final DownloadVideo item = adapter.getData().get(position);
                adapter.removeItem(position);
                Snackbar snackbar = Snackbar.make(recyclerView, "Video removed", Snackbar.LENGTH_LONG);
                snackbar.setAction("UNDO", v -> adapter.restoreItem(position, item));
                snackbar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar bar, int event) {
                        // Any dismissal except the UNDO action commits the delete, whether by
                        // timeout, by swipe, or by a newer snackbar replacing this one.
                        if (event != DISMISS_EVENT_ACTION) {
                            new Thread(() -> {
                                // Deletion runs on a worker thread because Room calls are not
                                // allowed on the main thread. The file at the stored path is
                                // removed before the row.
                                new File(item.getVideoPath()).delete();
                                appDatabase.daoAccess().delete(item);
                            }).start();
                        }
                    }
                });
                snackbar.show();
            }
        }).attachToRecyclerView(recyclerView);
    }
}
