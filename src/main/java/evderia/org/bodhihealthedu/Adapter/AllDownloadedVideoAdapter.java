/*
 * Shows each saved offline video as a row with its file name and course name, and opens the
 * offline player screen when a row is tapped. The adapter works directly on the list given to its
 * constructor. removeItem and restoreItem change that same list and then tell the RecyclerView
 * which position changed. getData hands that list back to callers.
 */
package evderia.org.bodhihealthedu.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import evderia.org.bodhihealthedu.DataBase.DownloadVideo;
import evderia.org.bodhihealthedu.siloamlms2.R;
import evderia.org.bodhihealthedu.siloamlms2.ViewOfflineVideoActivity;

public class AllDownloadedVideoAdapter extends RecyclerView.Adapter<AllDownloadedVideoAdapter.MyViewHolder> {

    private Activity mContext;
    /**
     * Holds the caller's list itself, not a copy, so edits from either side change what is shown
     * here once a notify call follows.
     */
    private List<DownloadVideo> allDownloadedVideoList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, courseName;
        public ImageView thumbnail;
        public LinearLayout linearLayout;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.video_name);
            courseName = view.findViewById(R.id.course_name);
            linearLayout = view.findViewById(R.id.lyt_parent);
            thumbnail = view.findViewById(R.id.imageView);
        }
    }

    public AllDownloadedVideoAdapter(Activity mContext, List<DownloadVideo> allDownloadedVideoList) {
        this.mContext = mContext;
        this.allDownloadedVideoList = allDownloadedVideoList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_offline_video, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final DownloadVideo downloadVideo = allDownloadedVideoList.get(position);
        // The title is the part of the path after the last slash. For example,
        // "/storage/a/lesson1.mp4" gives "lesson1.mp4". A path with no slash gives lastIndexOf -1,
        // so the start is 0 and the whole path shows.
        holder.title.setText(downloadVideo.getVideoPath().substring(downloadVideo.getVideoPath().lastIndexOf("/") + 1));
        holder.courseName.setText(downloadVideo.getCourseName());

        // The listener captures this row's item, so a click opens the video that was bound when
        // the row was last bound.
        holder.linearLayout.setOnClickListener((View v) -> {
            Snackbar.make(holder.linearLayout, "Loading Video....", Snackbar.LENGTH_LONG).show();
            Intent intent = new Intent(mContext, ViewOfflineVideoActivity.class);
            Log.d("@@going", "offline");
            // The path, key and topic id are passed to the player activity as extras under these
            // exact key strings.
            intent.putExtra("streamUrl", downloadVideo.getVideoPath());
            intent.putExtra("secretKey", downloadVideo.getSecretKey());
            intent.putExtra("topicId", downloadVideo.getTopicId());
            mContext.startActivity(intent);
        });
    }

    /**
     * The item is removed from the shared list before notifying, so the RecyclerView sees a size
     * already one smaller. The position must be in 0..size-1, or List.remove throws.
     */
    public void removeItem(int position) {
        allDownloadedVideoList.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        notifyItemRemoved(position);
    }

    /**
     * This reverses removeItem: inserting at the same position, for example after an undo, puts
     * the row back where it was. The position may be from 0 to size.
     */
    public void restoreItem(int position, DownloadVideo item) {
        allDownloadedVideoList.add(position, item);
        // notify item added by position
        notifyItemInserted(position);
    }


    @Override
    public int getItemCount() {
        return allDownloadedVideoList.size();
    }

    /**
     * Returns the live list, so any change made by a caller needs a matching notify call on this
     * adapter.
     */
    public List<DownloadVideo> getData() {
        return allDownloadedVideoList;
    }

}
