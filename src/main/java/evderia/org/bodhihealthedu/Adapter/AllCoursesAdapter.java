/*
 * Shows a category's courses as image tiles and opens a course's detail screen when its thumbnail
 * is tapped. Each tile's look and click result depend on two fields: status (0 not enrolled, 1
 * enrolled) and self (1 when self-enrolment is allowed). A locked course is grayed out and tapping
 * it shows a snackbar. Enrolled and self-enrollable courses launch CourseDetailActivity with the
 * course's details as extras. The Filter narrows the shown list by course name, and rows are
 * always bound from the filtered list.
 */
package evderia.org.bodhihealthedu.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import evderia.org.bodhihealthedu.Model.AllCourses;
import evderia.org.bodhihealthedu.siloamlms2.CourseDetailActivity;
import evderia.org.bodhihealthedu.siloamlms2.R;

public class AllCoursesAdapter extends RecyclerView.Adapter<AllCoursesAdapter.MyViewHolder> implements Filterable {

    private Context mContext;
    private List<AllCourses> allCoursesList;
    /**
     * Rows are bound from this list. It starts as the same object as allCoursesList and becomes a
     * separate list once a non-empty filter is published.
     */
    private List<AllCourses> allCoursesListFiltered;

    /**
     * Saturation 0 gives a grayscale filter for locked courses; saturation 1 leaves colours
     * unchanged. Both are made once here and shared by all rows.
     */
    ColorMatrix grayscaleMatrix;
    ColorMatrixColorFilter grayscaleFilter;

    ColorMatrix fullColorMatrix;
    ColorMatrixColorFilter fullColorFilter;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail, lock;
        public TextView selfEnroll;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            thumbnail = view.findViewById(R.id.thumbnail);
            lock = view.findViewById(R.id.lock);
            selfEnroll = view.findViewById(R.id.selfEnroll);
        }
    }


    public AllCoursesAdapter(Context mContext, List<AllCourses> allCoursesList) {
        this.mContext = mContext;
        this.allCoursesList = allCoursesList;
        this.allCoursesListFiltered = allCoursesList;

        grayscaleMatrix = new ColorMatrix();
        grayscaleMatrix.setSaturation(0);
        grayscaleFilter = new ColorMatrixColorFilter(grayscaleMatrix);

        fullColorMatrix = new ColorMatrix();
        fullColorMatrix.setSaturation(1);
        fullColorFilter = new ColorMatrixColorFilter(fullColorMatrix);

    }

    /**
     * While no filter has replaced the shown list, both fields point at one list, so the first
     * clear empties both. Either way, the list the caller passed in is emptied as well.
     */
    public void clearList() {
        this.allCoursesListFiltered.clear();
        this.allCoursesList.clear();
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.allcourse_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The position indexes the filtered list, so clicks and images always match what is on
        // screen.
        final AllCourses allCourses = allCoursesListFiltered.get(position);
        holder.title.setText(allCourses.getFullname());

        Glide.with(mContext).load(allCourses.getCourseimage())
                .error(R.drawable.logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .into(holder.thumbnail);

        //status 0 locked, 1 enrolled


        if (allCourses.getStatus() == 0 && allCourses.getSelf() == 0) {
            holder.lock.setVisibility(View.VISIBLE);
            holder.lock.setImageResource(R.drawable.lock24);
            holder.selfEnroll.setVisibility(View.INVISIBLE);
            holder.thumbnail.setColorFilter(grayscaleFilter);


        } else if (allCourses.getStatus() == 1) {
            holder.lock.setVisibility(View.INVISIBLE);
            holder.selfEnroll.setVisibility(View.INVISIBLE);
            holder.thumbnail.setColorFilter(fullColorFilter);


        }
        // A separate check: status 1 and status 0 can't both hold, so this case never overlaps the
        // enrolled branch. It shows the self-enrol label in full colour.
        if (allCourses.getStatus() == 0 && allCourses.getSelf() == 1) {
            holder.selfEnroll.setVisibility(View.VISIBLE);
            holder.lock.setVisibility(View.INVISIBLE);
            holder.thumbnail.setColorFilter(fullColorFilter);

        }


        // The click checks the same three cases as the display code. The course data is read when
        // the tap happens, from the item captured at bind time.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //0 locked
                if (allCourses.getStatus() == 0 && allCourses.getSelf() == 0) {
                    Snackbar.make(holder.thumbnail.getRootView(), "You are not enrolled for this topic.Please contact your administrator", Snackbar.LENGTH_SHORT).show();
                }

                //enrolled
                else if (allCourses.getStatus() == 1) {
                    Intent intent = new Intent(mContext, CourseDetailActivity.class);
                    intent.putExtra("ImageUrl", allCourses.getCourseimage());
                    intent.putExtra("courseName", allCourses.getFullname());
                    intent.putExtra("courseDescription", allCourses.getSummary());
                    intent.putExtra("courseId", allCourses.getId());
                    intent.putExtra("enrollId", allCourses.getEnrollId());
                    intent.putExtra("passKey", allCourses.getPassKey());
                    // status is passed along so the detail screen can tell an enrolled course (1)
                    // from a self-enrollable one (0); the extras are otherwise the same in both
                    // branches.
                    intent.putExtra("status", allCourses.getStatus());

                    // The shared-element transition casts the context to Activity, so this adapter
                    // must be built with an Activity context.
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation((Activity) mContext,
                                    holder.thumbnail, ViewCompat.getTransitionName(holder.thumbnail));
                    mContext.startActivity(intent, options.toBundle());
                }
                //self enrol
                else if (allCourses.getStatus() == 0 && allCourses.getSelf() == 1) {
                    Intent intent = new Intent(mContext, CourseDetailActivity.class);
                    intent.putExtra("ImageUrl", allCourses.getCourseimage());
                    intent.putExtra("courseName", allCourses.getFullname());
                    intent.putExtra("courseDescription", allCourses.getSummary());
                    intent.putExtra("courseId", allCourses.getId());
                    intent.putExtra("enrollId", allCourses.getEnrollId());
                    intent.putExtra("passKey", allCourses.getPassKey());
                    intent.putExtra("status", allCourses.getStatus());
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation((Activity) mContext,
                                    holder.thumbnail, ViewCompat.getTransitionName(holder.thumbnail));
                    mContext.startActivity(intent, options.toBundle());

                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return allCoursesListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                FilterResults filterResults = new FilterResults();
                if (charString.isEmpty()) {
                    // An empty query restores the full, unfiltered list.
                    filterResults.values = allCoursesList;


                } else {
                    List<AllCourses> filteredList = new ArrayList<>();
                    for (AllCourses row : allCoursesList) {

                        // case-insensitive match on the course name
                        if (row.getFullname().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    filterResults.values = filteredList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast requires an ArrayList. The non-empty branch always builds one; after an
                // empty query it is allCoursesList itself, so that list must also be an ArrayList
                // at runtime.
                allCoursesListFiltered = (ArrayList<AllCourses>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
