/*
 * Shows a course's topics as a vertical list, each row holding a nested
 * AccessCourseSubTopicAdapter for that topic's subtopics. The course id and name, database,
 * progress bar and callback are passed unchanged into every nested adapter. Completion changes
 * arrive through updateCompletionState, which edits the shared TopicData objects and then rebinds
 * every row. setItems swaps the backing list but does not refresh the view, so a notify call must
 * follow it.
 */
package evderia.org.bodhihealthedu.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import evderia.org.bodhihealthedu.DataBase.AppDatabase;
import evderia.org.bodhihealthedu.Model.TopicData;
import evderia.org.bodhihealthedu.Utils.AdapterCallback;
import evderia.org.bodhihealthedu.Utils.MyDividerItemDecoration;
import evderia.org.bodhihealthedu.siloamlms2.R;

public class AccessCourseTopicAdapter extends RecyclerView.Adapter<AccessCourseTopicAdapter.MyViewHolder> {


    private List<TopicData> topicList;
    private int courseId;
    private String courseName;
    private Activity activity;
    private AdapterCallback mAdapterCallback;
    private AppDatabase appDatabase;
    private ProgressBar progressBar;

    /**
     * Here position indexes the subtopic list of the first topic whose id matches, not this
     * adapter's rows. If no topic matches, nothing changes. A position outside that topic's
     * subtopics throws IndexOutOfBoundsException. notifyDataSetChanged rebinds every row, and that
     * rebind pushes the edited subtopic list into the nested adapters.
     */
    public void updateCompletionState(int position, int topicId, int state, String url) {
        for (int i = 0; i < topicList.size(); i++) {
            if (topicList.get(i).getTopicId() == topicId) {
                TopicData topic = topicList.get(i);

                topic.getSubTopicData().get(position).setActivityCompletionState(state);
                topic.getSubTopicData().get(position).setActivityCompletionImageUrl(url);
                notifyDataSetChanged();

                break;
            }
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView topicName;
        public RecyclerView subTopicRecyclerView;
        /**
         * Cached on the holder so that the layout manager, animator and divider are attached only
         * once per holder and do not pile up on rebinds.
         */
        public AccessCourseSubTopicAdapter subTopicAdapter;
        public ImageView info;

        public MyViewHolder(View view) {
            super(view);
            topicName = view.findViewById(R.id.topic_name);
            subTopicRecyclerView = view.findViewById(R.id.child_recyclerview);
            info = view.findViewById(R.id.summary_info);

        }
    }


    /**
     * The list is kept by reference, so later changes to the caller's list show up on the next
     * bind.
     */
    public AccessCourseTopicAdapter(List<TopicData> topicList, int courseId, String courseName, Activity activity
            , AppDatabase appDatabase, ProgressBar progressbar , AdapterCallback mAdapterCallback) {
        this.topicList = topicList;
        this.activity = activity;
        this.courseId = courseId;
        this.courseName = courseName;
        this.appDatabase = appDatabase ;
        this.progressBar = progressbar ;
        this.mAdapterCallback = mAdapterCallback;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_recyclerview_preview, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final TopicData topicData = topicList.get(position);
        holder.topicName.setText(topicData.getTopicName());


        // The nested adapter is built once per holder and afterwards given the bound topic's
        // subtopics and id, which setItems may have replaced, before it is refreshed.
        if (holder.subTopicAdapter == null) {
            holder.subTopicAdapter = new AccessCourseSubTopicAdapter(activity, courseId, topicData.getTopicId(), courseName, topicData.getSubTopicData() ,appDatabase , progressBar,mAdapterCallback );
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
            holder.subTopicRecyclerView.setLayoutManager(mLayoutManager);
            holder.subTopicRecyclerView.setItemAnimator(new DefaultItemAnimator());
            holder.subTopicRecyclerView.addItemDecoration(new MyDividerItemDecoration(activity, DividerItemDecoration.VERTICAL, 0));
            holder.subTopicRecyclerView.setAdapter(holder.subTopicAdapter);
        } else {
            // The nested adapter's fields are set directly instead of building a new adapter. With
            // one view type per position, this branch runs only when a holder is rebound at its
            // own position.
            holder.subTopicAdapter.subTopicList = topicData.getSubTopicData();
            holder.subTopicAdapter.topicId = topicData.getTopicId();
            holder.subTopicAdapter.notifyDataSetChanged();
        }

        // The info icon is never shown for the first topic, even when it has a summary. Other
        // topics show it only when the summary is non-null and non-empty.
        if (position != 0 && topicData.getTopicSummery() != null && !topicData.getTopicSummery().isEmpty()) {
            holder.info.setVisibility(View.VISIBLE);
        } else {
            holder.info.setVisibility(View.GONE);
        }


        // The listener is set again on every bind, so it always captures the topicData of the row
        // being bound.
        holder.info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                LayoutInflater inflater = activity.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.summary_popup, null);
                dialogBuilder.setView(dialogView);
                ImageView cancelImg = dialogView.findViewById(R.id.close);
                WebView description = dialogView.findViewById(R.id.desc);
                // The summary is rendered as HTML with no base URL, so relative links inside it
                // have nothing to resolve against.
                description.loadDataWithBaseURL(null, topicData.getTopicSummery(), "text/html", "UTF-8", null);
                final AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();
                cancelImg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();

                    }
                });

            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type. RecyclerView then reuses a
        // holder only at the position it was made for, so a nested adapter never shows another
        // topic's subtopics.
        return position;
    }


    @Override
    public int getItemCount() {
        return topicList.size();
    }

    /**
     * Replaces the backing list without notifying; the caller must call a notify method afterwards
     * or the rows stay stale.
     */
    public void setItems(List<TopicData> list) {
        topicList = list;
    }


}
