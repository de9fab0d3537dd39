/*
 * Lists offline courses as cards, one card per DownloadVideo entry, with the course name as the
 * title. Tapping a card's thumbnail opens the screen that lists that course's videos. Each entry
 * in the given list becomes its own card, so a caller that wants one card per course must pass one
 * entry per course. The course id is the only value handed to the next screen.
 */
package evderia.org.bodhihealthedu.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import evderia.org.bodhihealthedu.DataBase.DownloadVideo;
import evderia.org.bodhihealthedu.siloamlms2.OfflineVideoListActivity;
import evderia.org.bodhihealthedu.siloamlms2.R;

public class AllOfflineCoursesAdapter extends RecyclerView.Adapter<AllOfflineCoursesAdapter.MyViewHolder> {

    private Context mContext;
    private List<DownloadVideo> allCoursesList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail,lock;
        public TextView selfEnroll;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            thumbnail = view.findViewById(R.id.thumbnail);
            lock = view.findViewById(R.id.lock);
            selfEnroll = view.findViewById(R.id.selfEnroll);
        }
    }

    public AllOfflineCoursesAdapter(Context mContext, List<DownloadVideo> allCoursesList) {
        this.mContext = mContext;
        this.allCoursesList = allCoursesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.allcourse_offilne_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final DownloadVideo downloadVideo = allCoursesList.get(position);
        holder.title.setText(downloadVideo.getCourseName());
        // The thumbnail shows the app logo through error() when loading does not succeed. Results
        // are cached on disk under DiskCacheStrategy.ALL and requested at high priority.
        Glide.with(mContext).load("")
               .error(R.drawable.logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .into(holder.thumbnail);
        // Only the thumbnail reacts to taps, not the whole card. The listener captures this row's
        // entry.
        holder.thumbnail.setOnClickListener(view -> {
           Intent intent = new Intent(mContext, OfflineVideoListActivity.class);
           // The course id from this entry is sent under the key courseId so the next screen can
           // pick which course's videos to show.
           intent.putExtra("courseId",downloadVideo.getCourseId());
           mContext.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return allCoursesList.size();
    }
}
